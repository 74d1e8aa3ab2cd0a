/*
 * Wraps a native buffer-configuration record. The no-argument constructor allocates the record
 * through comediJNI and owns it, and the getters and setters read or write its fields directly in
 * native memory. delete frees the memory at most once, and only when this object owns it; after
 * that the stored address is zero.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_bufconfig_struct {
	/**
	 * Address of the native record; 0 after delete, or when the wrapper was built around address
	 * 0.
	 */
	private long swigCPtr;
	/**
	 * True only for records this object allocated. Wrappers built around existing addresses pass
	 * false and never free them.
	 */
	protected boolean swigCMemOwn;

	protected comedi_bufconfig_struct(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(comedi_bufconfig_struct obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Lets garbage collection free owned memory if delete was never called. A later second call
	 * does nothing, because delete zeroes the address.
	 */
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0 && swigCMemOwn) {
			swigCMemOwn = false;
			comediJNI.delete_comedi_bufconfig_struct(swigCPtr);
		}
		swigCPtr = 0;
	}

	public void setSubdevice(long value) {
		comediJNI.comedi_bufconfig_struct_subdevice_set(swigCPtr, this, value);
	}

	public long getSubdevice() {
		return comediJNI.comedi_bufconfig_struct_subdevice_get(swigCPtr, this);
	}

	public void setFlags(long value) {
		comediJNI.comedi_bufconfig_struct_flags_set(swigCPtr, this, value);
	}

	public long getFlags() {
		return comediJNI.comedi_bufconfig_struct_flags_get(swigCPtr, this);
	}

	public void setMaximum_size(long value) {
		comediJNI.comedi_bufconfig_struct_maximum_size_set(swigCPtr, this,
				value);
	}

	public long getMaximum_size() {
		return comediJNI.comedi_bufconfig_struct_maximum_size_get(swigCPtr,
				this);
	}

	public void setSize(long value) {
		comediJNI.comedi_bufconfig_struct_size_set(swigCPtr, this, value);
	}

	public long getSize() {
		return comediJNI.comedi_bufconfig_struct_size_get(swigCPtr, this);
	}

	public void setUnused(SWIGTYPE_p_unsigned_int value) {
		comediJNI.comedi_bufconfig_struct_unused_set(swigCPtr, this,
				SWIGTYPE_p_unsigned_int.getCPtr(value));
	}

	public SWIGTYPE_p_unsigned_int getUnused() {
		long cPtr = comediJNI.comedi_bufconfig_struct_unused_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
	}

	public comedi_bufconfig_struct() {
		this(comediJNI.new_comedi_bufconfig_struct(), true);
	}

}
