/*
 * Wraps native memory allocated through comediJNI for a given element count, read and written by
 * index and convertible to and from SWIGTYPE_p_unsigned_int.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class chanlist {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected chanlist(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(chanlist obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      // Ownership is cleared before the native delete, so a later finalize frees nothing twice;
      // swigCPtr is zeroed either way.
      swigCMemOwn = false;
      comediJNI.delete_chanlist(swigCPtr);
    }
    swigCPtr = 0;
  }

  public chanlist(int nelements) {
    this(comediJNI.new_chanlist(nelements), true);
  }

  public long getitem(int index) {
    return comediJNI.chanlist_getitem(swigCPtr, this, index);
  }

  public void setitem(int index, long value) {
    comediJNI.chanlist_setitem(swigCPtr, this, index, value);
  }

  public SWIGTYPE_p_unsigned_int cast() {
    long cPtr = comediJNI.chanlist_cast(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public static chanlist frompointer(SWIGTYPE_p_unsigned_int t) {
    long cPtr = comediJNI.chanlist_frompointer(SWIGTYPE_p_unsigned_int.getCPtr(t));
    // Wrappers built here do not own the memory, so delete on them only zeroes the pointer.
    return (cPtr == 0) ? null : new chanlist(cPtr, false);
  }

}
