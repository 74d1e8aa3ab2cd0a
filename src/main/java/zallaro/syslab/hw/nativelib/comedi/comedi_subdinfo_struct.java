/*
 * Wraps a native record describing a subdevice: type, channel count, flags, timer type, chanlist
 * length, maxdata, range type, a settling time and a pointer field. Each accessor forwards the
 * stored address and this object to comediJNI, so nothing is cached and each get returns the
 * native value at that moment. Instances made by the no-argument constructor own the memory, while
 * those made through the protected constructor with false only view a record held elsewhere.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_subdinfo_struct {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected comedi_subdinfo_struct(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so a missing argument reaches native calls as address 0.
   */
  protected static long getCPtr(comedi_subdinfo_struct obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * When this object does not own the record, delete only zeroes the address and leaves the native
   * memory to its owner.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        comediJNI.delete_comedi_subdinfo_struct(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setType(long value) {
    comediJNI.comedi_subdinfo_struct_type_set(swigCPtr, this, value);
  }

  public long getType() {
    return comediJNI.comedi_subdinfo_struct_type_get(swigCPtr, this);
  }

  public void setN_chan(long value) {
    comediJNI.comedi_subdinfo_struct_n_chan_set(swigCPtr, this, value);
  }

  public long getN_chan() {
    return comediJNI.comedi_subdinfo_struct_n_chan_get(swigCPtr, this);
  }

  public void setSubd_flags(long value) {
    comediJNI.comedi_subdinfo_struct_subd_flags_set(swigCPtr, this, value);
  }

  public long getSubd_flags() {
    return comediJNI.comedi_subdinfo_struct_subd_flags_get(swigCPtr, this);
  }

  public void setTimer_type(long value) {
    comediJNI.comedi_subdinfo_struct_timer_type_set(swigCPtr, this, value);
  }

  public long getTimer_type() {
    return comediJNI.comedi_subdinfo_struct_timer_type_get(swigCPtr, this);
  }

  public void setLen_chanlist(long value) {
    comediJNI.comedi_subdinfo_struct_len_chanlist_set(swigCPtr, this, value);
  }

  public long getLen_chanlist() {
    return comediJNI.comedi_subdinfo_struct_len_chanlist_get(swigCPtr, this);
  }

  public void setMaxdata(long value) {
    comediJNI.comedi_subdinfo_struct_maxdata_set(swigCPtr, this, value);
  }

  public long getMaxdata() {
    return comediJNI.comedi_subdinfo_struct_maxdata_get(swigCPtr, this);
  }

  public void setFlags(long value) {
    comediJNI.comedi_subdinfo_struct_flags_set(swigCPtr, this, value);
  }

  public long getFlags() {
    return comediJNI.comedi_subdinfo_struct_flags_get(swigCPtr, this);
  }

  public void setRange_type(long value) {
    comediJNI.comedi_subdinfo_struct_range_type_set(swigCPtr, this, value);
  }

  public long getRange_type() {
    return comediJNI.comedi_subdinfo_struct_range_type_get(swigCPtr, this);
  }

  public void setSettling_time_0(long value) {
    comediJNI.comedi_subdinfo_struct_settling_time_0_set(swigCPtr, this, value);
  }

  public long getSettling_time_0() {
    return comediJNI.comedi_subdinfo_struct_settling_time_0_get(swigCPtr, this);
  }

  public void setUnused(SWIGTYPE_p_unsigned_int value) {
    comediJNI.comedi_subdinfo_struct_unused_set(swigCPtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  /**
   * Returns null when the native side reports address 0, otherwise a new wrapper created with
   * ownership false, so that wrapper never frees the memory.
   */
  public SWIGTYPE_p_unsigned_int getUnused() {
    long cPtr = comediJNI.comedi_subdinfo_struct_unused_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  /**
   * Asks comediJNI for a new native record and marks this object as its owner, so delete or
   * finalize releases it.
   */
  public comedi_subdinfo_struct() {
    this(comediJNI.new_comedi_subdinfo_struct(), true);
  }

}
