/*
 * Wraps a native calibration setting that pairs a subdevice with lists of channels, ranges and
 * analog references and with a list of calibration DAC entries; each list is a pointer plus a
 * separate count field. Accessors call comediJNI directly on the stored address, and the pointer
 * getters return non-owning wrappers, or null for address 0. Java does not tie the counts to the
 * pointers, so code that sets a list pointer must set its matching count as well.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_calibration_setting_t {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected comedi_calibration_setting_t(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(comedi_calibration_setting_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0 && swigCMemOwn) {
			swigCMemOwn = false;
			comediJNI.delete_comedi_calibration_setting_t(swigCPtr);
		}
		swigCPtr = 0;
	}

	public void setSubdevice(long value) {
		comediJNI.comedi_calibration_setting_t_subdevice_set(swigCPtr, this,
				value);
	}

	public long getSubdevice() {
		return comediJNI.comedi_calibration_setting_t_subdevice_get(swigCPtr,
				this);
	}

	/**
	 * Stores only the address of the given array, so that memory must stay allocated for as long
	 * as this setting uses it. Passing null stores address 0.
	 */
	public void setChannels(SWIGTYPE_p_unsigned_int value) {
		comediJNI.comedi_calibration_setting_t_channels_set(swigCPtr, this,
				SWIGTYPE_p_unsigned_int.getCPtr(value));
	}

	public SWIGTYPE_p_unsigned_int getChannels() {
		long cPtr = comediJNI.comedi_calibration_setting_t_channels_get(
				swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
	}

	public void setNum_channels(long value) {
		comediJNI.comedi_calibration_setting_t_num_channels_set(swigCPtr, this,
				value);
	}

	public long getNum_channels() {
		return comediJNI
				.comedi_calibration_setting_t_num_channels_get(swigCPtr, this);
	}

	public void setRanges(SWIGTYPE_p_unsigned_int value) {
		comediJNI.comedi_calibration_setting_t_ranges_set(swigCPtr, this,
				SWIGTYPE_p_unsigned_int.getCPtr(value));
	}

	public SWIGTYPE_p_unsigned_int getRanges() {
		long cPtr = comediJNI
				.comedi_calibration_setting_t_ranges_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
	}

	public void setNum_ranges(long value) {
		comediJNI.comedi_calibration_setting_t_num_ranges_set(swigCPtr, this,
				value);
	}

	public long getNum_ranges() {
		return comediJNI.comedi_calibration_setting_t_num_ranges_get(swigCPtr,
				this);
	}

	public void setArefs(SWIGTYPE_p_unsigned_int value) {
		comediJNI.comedi_calibration_setting_t_arefs_set(swigCPtr, this,
				SWIGTYPE_p_unsigned_int.getCPtr(value));
	}

	public SWIGTYPE_p_unsigned_int getArefs() {
		long cPtr = comediJNI
				.comedi_calibration_setting_t_arefs_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
	}

	public void setNum_arefs(long value) {
		comediJNI.comedi_calibration_setting_t_num_arefs_set(swigCPtr, this,
				value);
	}

	public long getNum_arefs() {
		return comediJNI.comedi_calibration_setting_t_num_arefs_get(swigCPtr,
				this);
	}

	/**
	 * Unlike the array setters, this passes the wrapper object along with its address. Only the
	 * address of the first entry is stored, so num_caldacs must hold the number of entries.
	 */
	public void setCaldacs(comedi_caldac_t value) {
		comediJNI.comedi_calibration_setting_t_caldacs_set(swigCPtr, this,
				comedi_caldac_t.getCPtr(value), value);
	}

	/**
	 * The returned wrapper does not own the entry, so dropping or deleting it never frees memory
	 * belonging to this setting.
	 */
	public comedi_caldac_t getCaldacs() {
		long cPtr = comediJNI.comedi_calibration_setting_t_caldacs_get(
				swigCPtr, this);
		return (cPtr == 0) ? null : new comedi_caldac_t(cPtr, false);
	}

	public void setNum_caldacs(long value) {
		comediJNI.comedi_calibration_setting_t_num_caldacs_set(swigCPtr, this,
				value);
	}

	public long getNum_caldacs() {
		return comediJNI.comedi_calibration_setting_t_num_caldacs_get(swigCPtr,
				this);
	}

	public comedi_calibration_setting_t() {
		this(comediJNI.new_comedi_calibration_setting_t(), true);
	}

}
