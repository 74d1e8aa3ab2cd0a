/*
 * Wraps a native record of trigger settings: subdevice, mode, flags, channel count, a channel list
 * pointer, a data pointer, n, trigger source, two trigger variables, a data length and a pointer
 * field. Scalar fields pass straight through comediJNI as long values. Pointer fields go out as
 * addresses taken from their wrappers and come back as new non-owning wrappers, or null for
 * address 0. Only instances created with ownership set free the native memory.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_trig_struct {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn false the object views a record owned elsewhere; with true it frees that
   * record on delete.
   */
  protected comedi_trig_struct(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(comedi_trig_struct obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and zeroes the address after, so a second call,
   * including the one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        comediJNI.delete_comedi_trig_struct(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSubdev(long value) {
    comediJNI.comedi_trig_struct_subdev_set(swigCPtr, this, value);
  }

  public long getSubdev() {
    return comediJNI.comedi_trig_struct_subdev_get(swigCPtr, this);
  }

  public void setMode(long value) {
    comediJNI.comedi_trig_struct_mode_set(swigCPtr, this, value);
  }

  public long getMode() {
    return comediJNI.comedi_trig_struct_mode_get(swigCPtr, this);
  }

  public void setFlags(long value) {
    comediJNI.comedi_trig_struct_flags_set(swigCPtr, this, value);
  }

  public long getFlags() {
    return comediJNI.comedi_trig_struct_flags_get(swigCPtr, this);
  }

  public void setN_chan(long value) {
    comediJNI.comedi_trig_struct_n_chan_set(swigCPtr, this, value);
  }

  public long getN_chan() {
    return comediJNI.comedi_trig_struct_n_chan_get(swigCPtr, this);
  }

  /**
   * Passes only value's address and does not touch n_chan; set the channel count separately with
   * setN_chan.
   */
  public void setChanlist(SWIGTYPE_p_unsigned_int value) {
    comediJNI.comedi_trig_struct_chanlist_set(swigCPtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getChanlist() {
    long cPtr = comediJNI.comedi_trig_struct_chanlist_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  /**
   * Likewise passes only an address and leaves data_len unchanged; set that with setData_len.
   */
  public void setData(SWIGTYPE_p_unsigned_short value) {
    comediJNI.comedi_trig_struct_data_set(swigCPtr, this, SWIGTYPE_p_unsigned_short.getCPtr(value));
  }

  /**
   * Address 0 yields null; otherwise the wrapper is created with false and never frees the data.
   */
  public SWIGTYPE_p_unsigned_short getData() {
    long cPtr = comediJNI.comedi_trig_struct_data_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_short(cPtr, false);
  }

  public void setN(long value) {
    comediJNI.comedi_trig_struct_n_set(swigCPtr, this, value);
  }

  public long getN() {
    return comediJNI.comedi_trig_struct_n_get(swigCPtr, this);
  }

  public void setTrigsrc(long value) {
    comediJNI.comedi_trig_struct_trigsrc_set(swigCPtr, this, value);
  }

  public long getTrigsrc() {
    return comediJNI.comedi_trig_struct_trigsrc_get(swigCPtr, this);
  }

  public void setTrigvar(long value) {
    comediJNI.comedi_trig_struct_trigvar_set(swigCPtr, this, value);
  }

  public long getTrigvar() {
    return comediJNI.comedi_trig_struct_trigvar_get(swigCPtr, this);
  }

  public void setTrigvar1(long value) {
    comediJNI.comedi_trig_struct_trigvar1_set(swigCPtr, this, value);
  }

  public long getTrigvar1() {
    return comediJNI.comedi_trig_struct_trigvar1_get(swigCPtr, this);
  }

  public void setData_len(long value) {
    comediJNI.comedi_trig_struct_data_len_set(swigCPtr, this, value);
  }

  public long getData_len() {
    return comediJNI.comedi_trig_struct_data_len_get(swigCPtr, this);
  }

  public void setUnused(SWIGTYPE_p_unsigned_int value) {
    comediJNI.comedi_trig_struct_unused_set(swigCPtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  /**
   * Same mapping as getChanlist: null for address 0, else a non-owning wrapper.
   */
  public SWIGTYPE_p_unsigned_int getUnused() {
    long cPtr = comediJNI.comedi_trig_struct_unused_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  /**
   * Asks comediJNI for a new native record and takes ownership of it.
   */
  public comedi_trig_struct() {
    this(comediJNI.new_comedi_trig_struct(), true);
  }

}
