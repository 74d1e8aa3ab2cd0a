/*
 * Wraps a native record made of a range type number and an untyped pointer, using a native address
 * plus an ownership flag. Accessors forward through comediJNI, and an instance frees the record
 * only if it owns it.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_rangeinfo_struct {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected comedi_rangeinfo_struct(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(comedi_rangeinfo_struct obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads, or a user call racing finalize, cannot both see the flag set and
   * free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        comediJNI.delete_comedi_rangeinfo_struct(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setRange_type(long value) {
    comediJNI.comedi_rangeinfo_struct_range_type_set(swigCPtr, this, value);
  }

  public long getRange_type() {
    return comediJNI.comedi_rangeinfo_struct_range_type_get(swigCPtr, this);
  }

  /**
   * Passes getCPtr(value), which is 0 when value is null.
   */
  public void setRange_ptr(SWIGTYPE_p_void value) {
    comediJNI.comedi_rangeinfo_struct_range_ptr_set(swigCPtr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  /**
   * A zero address maps to null; otherwise the wrapper is built with false, so it never frees the
   * memory it points to.
   */
  public SWIGTYPE_p_void getRange_ptr() {
    long cPtr = comediJNI.comedi_rangeinfo_struct_range_ptr_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public comedi_rangeinfo_struct() {
    this(comediJNI.new_comedi_rangeinfo_struct(), true);
  }

}
