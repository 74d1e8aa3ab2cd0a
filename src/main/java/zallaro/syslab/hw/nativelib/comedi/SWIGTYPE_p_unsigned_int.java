/*
 * Holds a native address as a long; chanlist.cast hands these out and chanlist.frompointer reads
 * one back through getCPtr.
 */
package zallaro.syslab.hw.nativelib.comedi;

@SuppressWarnings("all")
public class SWIGTYPE_p_unsigned_int {
  private long swigCPtr;

  protected SWIGTYPE_p_unsigned_int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_unsigned_int() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_unsigned_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
