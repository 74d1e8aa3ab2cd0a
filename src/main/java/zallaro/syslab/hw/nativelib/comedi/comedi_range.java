/*
 * Wraps a native record holding a min, a max and a unit, keeping only its address in swigCPtr and
 * no field values in Java. Each getter and setter passes that address and this object to
 * comediJNI, so reads always reflect the native record. Objects built by the public constructor
 * own the record and free it through delete, which finalize also calls.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_range {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected comedi_range(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(comedi_range obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free and the address zeroed afterwards, so
   * repeated calls free at most once; a non-owning object only drops its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        comediJNI.delete_comedi_range(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMin(double value) {
    comediJNI.comedi_range_min_set(swigCPtr, this, value);
  }

  public double getMin() {
    return comediJNI.comedi_range_min_get(swigCPtr, this);
  }

  public void setMax(double value) {
    comediJNI.comedi_range_max_set(swigCPtr, this, value);
  }

  public double getMax() {
    return comediJNI.comedi_range_max_get(swigCPtr, this);
  }

  public void setUnit(long value) {
    comediJNI.comedi_range_unit_set(swigCPtr, this, value);
  }

  public long getUnit() {
    return comediJNI.comedi_range_unit_get(swigCPtr, this);
  }

  public comedi_range() {
    this(comediJNI.new_comedi_range(), true);
  }

}
