/*
 * Wraps a native buffer-status record holding a subdevice number, bytes read and written, and the
 * buffer's read/write pointers and counts. Each accessor passes the stored address and this object
 * to comediJNI, which reads or writes that field in native memory. Memory made by the public
 * constructor is owned and released by delete or finalize. A record wrapped through the protected
 * constructor with cMemoryOwn set to false is never freed here.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_bufinfo_struct {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected comedi_bufinfo_struct(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(comedi_bufinfo_struct obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so that two threads, the finalizer among them, cannot both free the record.
	 * Ownership is cleared before the native free, and the address is zeroed even for records this
	 * object does not own.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0 && swigCMemOwn) {
			swigCMemOwn = false;
			comediJNI.delete_comedi_bufinfo_struct(swigCPtr);
		}
		swigCPtr = 0;
	}

	public void setSubdevice(long value) {
		comediJNI.comedi_bufinfo_struct_subdevice_set(swigCPtr, this, value);
	}

	public long getSubdevice() {
		return comediJNI.comedi_bufinfo_struct_subdevice_get(swigCPtr, this);
	}

	public void setBytes_read(long value) {
		comediJNI.comedi_bufinfo_struct_bytes_read_set(swigCPtr, this, value);
	}

	public long getBytes_read() {
		return comediJNI.comedi_bufinfo_struct_bytes_read_get(swigCPtr, this);
	}

	public void setBuf_write_ptr(long value) {
		comediJNI.comedi_bufinfo_struct_buf_write_ptr_set(swigCPtr, this, value);
	}

	public long getBuf_write_ptr() {
		return comediJNI.comedi_bufinfo_struct_buf_write_ptr_get(swigCPtr, this);
	}

	public void setBuf_read_ptr(long value) {
		comediJNI.comedi_bufinfo_struct_buf_read_ptr_set(swigCPtr, this, value);
	}

	public long getBuf_read_ptr() {
		return comediJNI.comedi_bufinfo_struct_buf_read_ptr_get(swigCPtr, this);
	}

	public void setBuf_write_count(long value) {
		comediJNI.comedi_bufinfo_struct_buf_write_count_set(swigCPtr, this,
				value);
	}

	public long getBuf_write_count() {
		return comediJNI.comedi_bufinfo_struct_buf_write_count_get(swigCPtr,
				this);
	}

	public void setBuf_read_count(long value) {
		comediJNI.comedi_bufinfo_struct_buf_read_count_set(swigCPtr, this,
				value);
	}

	public long getBuf_read_count() {
		return comediJNI.comedi_bufinfo_struct_buf_read_count_get(swigCPtr,
				this);
	}

	public void setBytes_written(long value) {
		comediJNI.comedi_bufinfo_struct_bytes_written_set(swigCPtr, this, value);
	}

	public long getBytes_written() {
		return comediJNI.comedi_bufinfo_struct_bytes_written_get(swigCPtr, this);
	}

	public void setUnused(SWIGTYPE_p_unsigned_int value) {
		comediJNI.comedi_bufinfo_struct_unused_set(swigCPtr, this,
				SWIGTYPE_p_unsigned_int.getCPtr(value));
	}

	/**
	 * Returns a non-owning view into this record's unused array, or null if the native side
	 * reports address 0. The view keeps no link to this object, so it must not be used after this
	 * record is deleted or collected.
	 */
	public SWIGTYPE_p_unsigned_int getUnused() {
		long cPtr = comediJNI.comedi_bufinfo_struct_unused_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
	}

	public comedi_bufinfo_struct() {
		this(comediJNI.new_comedi_bufinfo_struct(), true);
	}

}
