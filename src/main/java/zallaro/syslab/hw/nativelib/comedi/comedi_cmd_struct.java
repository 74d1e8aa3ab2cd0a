/*
 * Wraps a native command record: subdevice, flags, a source and argument pair for each of start,
 * scan begin, convert, scan end and stop, plus a channel list and a data buffer with their
 * lengths. Every accessor forwards nativePtr and this wrapper to comediJNI, and nothing here
 * checks that a source fits its argument or that a length fits its buffer. The lists travel as
 * pointer wrappers: setters pass only an address, getters return new non-owning wrappers, or null
 * for address 0. Owned native memory comes only from the no-argument constructor and is released
 * once through delete or finalize.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
*	cmd: used to submit commands
*/
public class comedi_cmd_struct {
  private long nativePtr;
  protected boolean ownsNative;

  /**
   * Wraps an existing address; pass cMemoryOwn true only when this object must free it, because
   * delete calls comediJNI's release exactly when the flag is set.
   */
  protected comedi_cmd_struct(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(comedi_cmd_struct obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  /**
   * Falls back to delete, so an owned command never deleted explicitly is released when the
   * collector finalizes this object.
   */
  protected void finalize() {
    delete();
  }

	/**
	 * After this returns nativePtr is 0, and any later setter or getter passes address 0 to
	 * comediJNI.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				comediJNI.delete_comedi_cmd_struct(nativePtr);
			}
			nativePtr = 0;
		}
	}

  public void setSubdev(long value) {
    comediJNI.comedi_cmd_struct_subdev_set(nativePtr, this, value);
  }

  public long getSubdev() {
    return comediJNI.comedi_cmd_struct_subdev_get(nativePtr, this);
  }

  public void setFlags(long value) {
    comediJNI.comedi_cmd_struct_flags_set(nativePtr, this, value);
  }

  public long getFlags() {
    return comediJNI.comedi_cmd_struct_flags_get(nativePtr, this);
  }

  public void setStart_src(long value) {
    comediJNI.comedi_cmd_struct_start_src_set(nativePtr, this, value);
  }

  public long getStart_src() {
    return comediJNI.comedi_cmd_struct_start_src_get(nativePtr, this);
  }

  public void setStart_arg(long value) {
    comediJNI.comedi_cmd_struct_start_arg_set(nativePtr, this, value);
  }

  public long getStart_arg() {
    return comediJNI.comedi_cmd_struct_start_arg_get(nativePtr, this);
  }

  public void setScan_begin_src(long value) {
    comediJNI.comedi_cmd_struct_scan_begin_src_set(nativePtr, this, value);
  }

  public long getScan_begin_src() {
    return comediJNI.comedi_cmd_struct_scan_begin_src_get(nativePtr, this);
  }

  public void setScan_begin_arg(long value) {
    comediJNI.comedi_cmd_struct_scan_begin_arg_set(nativePtr, this, value);
  }

  public long getScan_begin_arg() {
    return comediJNI.comedi_cmd_struct_scan_begin_arg_get(nativePtr, this);
  }

  public void setConvert_src(long value) {
    comediJNI.comedi_cmd_struct_convert_src_set(nativePtr, this, value);
  }

  public long getConvert_src() {
    return comediJNI.comedi_cmd_struct_convert_src_get(nativePtr, this);
  }

  public void setConvert_arg(long value) {
    comediJNI.comedi_cmd_struct_convert_arg_set(nativePtr, this, value);
  }

  public long getConvert_arg() {
    return comediJNI.comedi_cmd_struct_convert_arg_get(nativePtr, this);
  }

  public void setScan_end_src(long value) {
    comediJNI.comedi_cmd_struct_scan_end_src_set(nativePtr, this, value);
  }

  public long getScan_end_src() {
    return comediJNI.comedi_cmd_struct_scan_end_src_get(nativePtr, this);
  }

  public void setScan_end_arg(long value) {
    comediJNI.comedi_cmd_struct_scan_end_arg_set(nativePtr, this, value);
  }

  public long getScan_end_arg() {
    return comediJNI.comedi_cmd_struct_scan_end_arg_get(nativePtr, this);
  }

  public void setStop_src(long value) {
    comediJNI.comedi_cmd_struct_stop_src_set(nativePtr, this, value);
  }

  public long getStop_src() {
    return comediJNI.comedi_cmd_struct_stop_src_get(nativePtr, this);
  }

  public void setStop_arg(long value) {
    comediJNI.comedi_cmd_struct_stop_arg_set(nativePtr, this, value);
  }

  public long getStop_arg() {
    return comediJNI.comedi_cmd_struct_stop_arg_get(nativePtr, this);
  }

  public void setChanlist(SWIGTYPE_p_unsigned_int value) {
    // Only the list's address is sent; its count is the separate field set through
    // setChanlist_len, which this call leaves as it was.
    comediJNI.comedi_cmd_struct_chanlist_set(nativePtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getChanlist() {
    long cPtr = comediJNI.comedi_cmd_struct_chanlist_get(nativePtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public void setChanlist_len(long value) {
    comediJNI.comedi_cmd_struct_chanlist_len_set(nativePtr, this, value);
  }

  public long getChanlist_len() {
    return comediJNI.comedi_cmd_struct_chanlist_len_get(nativePtr, this);
  }

  public void setData(SWIGTYPE_p_unsigned_short value) {
    // Like the channel list, the data buffer goes by address alone, and its length stays in the
    // field set by setData_len.
    comediJNI.comedi_cmd_struct_data_set(nativePtr, this, SWIGTYPE_p_unsigned_short.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_short getData() {
    long cPtr = comediJNI.comedi_cmd_struct_data_get(nativePtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_short(cPtr, false);
  }

  public void setData_len(long value) {
    comediJNI.comedi_cmd_struct_data_len_set(nativePtr, this, value);
  }

  public long getData_len() {
    return comediJNI.comedi_cmd_struct_data_len_get(nativePtr, this);
  }

  /**
   * Allocates through comediJNI and takes ownership, making this the only constructor whose object
   * frees native memory on delete.
   */
  public comedi_cmd_struct() {
    this(comediJNI.new_comedi_cmd_struct(), true);
  }
}
