/*
 * Wraps a native record that groups a device pointer with subdevice, channel, range, aref, n and
 * maxdata values. Values are read and written one field at a time through comediJNI, so each get
 * reflects the native record. Owning instances release the record on delete or finalize;
 * non-owning ones only drop the address.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_sv_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected comedi_sv_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(comedi_sv_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        comediJNI.delete_comedi_sv_t(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDev(SWIGTYPE_p_void value) {
    comediJNI.comedi_sv_t_dev_set(swigCPtr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  /**
   * Each call builds a fresh non-owning wrapper, so two calls give distinct objects and == on them
   * is false even for the same address.
   */
  public SWIGTYPE_p_void getDev() {
    long cPtr = comediJNI.comedi_sv_t_dev_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public void setSubdevice(long value) {
    comediJNI.comedi_sv_t_subdevice_set(swigCPtr, this, value);
  }

  public long getSubdevice() {
    return comediJNI.comedi_sv_t_subdevice_get(swigCPtr, this);
  }

  public void setChan(long value) {
    comediJNI.comedi_sv_t_chan_set(swigCPtr, this, value);
  }

  public long getChan() {
    return comediJNI.comedi_sv_t_chan_get(swigCPtr, this);
  }

  /**
   * Range, aref and n travel as int, unlike subdevice, chan and maxdata, which travel as long.
   */
  public void setRange(int value) {
    comediJNI.comedi_sv_t_range_set(swigCPtr, this, value);
  }

  public int getRange() {
    return comediJNI.comedi_sv_t_range_get(swigCPtr, this);
  }

  public void setAref(int value) {
    comediJNI.comedi_sv_t_aref_set(swigCPtr, this, value);
  }

  public int getAref() {
    return comediJNI.comedi_sv_t_aref_get(swigCPtr, this);
  }

  public void setN(int value) {
    comediJNI.comedi_sv_t_n_set(swigCPtr, this, value);
  }

  public int getN() {
    return comediJNI.comedi_sv_t_n_get(swigCPtr, this);
  }

  public void setMaxdata(long value) {
    comediJNI.comedi_sv_t_maxdata_set(swigCPtr, this, value);
  }

  public long getMaxdata() {
    return comediJNI.comedi_sv_t_maxdata_get(swigCPtr, this);
  }

  /**
   * Creates a new native record and owns it.
   */
  public comedi_sv_t() {
    this(comediJNI.new_comedi_sv_t(), true);
  }

}
