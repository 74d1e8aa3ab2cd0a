/*
 * Wraps one native calibration DAC entry with subdevice, channel and value fields, each read and
 * written through comediJNI at the stored address. Only instances made by the no-argument
 * constructor free their memory, once, in delete or finalize.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_caldac_t {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected comedi_caldac_t(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Maps a null wrapper to address 0, so callers can pass null through to native setters.
	 */
	protected static long getCPtr(comedi_caldac_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0 && swigCMemOwn) {
			swigCMemOwn = false;
			comediJNI.delete_comedi_caldac_t(swigCPtr);
		}
		swigCPtr = 0;
	}

	public void setSubdevice(long value) {
		comediJNI.comedi_caldac_t_subdevice_set(swigCPtr, this, value);
	}

	public long getSubdevice() {
		return comediJNI.comedi_caldac_t_subdevice_get(swigCPtr, this);
	}

	public void setChannel(long value) {
		comediJNI.comedi_caldac_t_channel_set(swigCPtr, this, value);
	}

	public long getChannel() {
		return comediJNI.comedi_caldac_t_channel_get(swigCPtr, this);
	}

	public void setValue(long value) {
		comediJNI.comedi_caldac_t_value_set(swigCPtr, this, value);
	}

	public long getValue() {
		return comediJNI.comedi_caldac_t_value_get(swigCPtr, this);
	}

	public comedi_caldac_t() {
		this(comediJNI.new_comedi_caldac_t(), true);
	}

}
