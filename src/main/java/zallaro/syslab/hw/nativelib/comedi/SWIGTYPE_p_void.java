/*
 * Holds a native address as a long; getCPtr returns it, or 0 for a null wrapper.
 */
package zallaro.syslab.hw.nativelib.comedi;

@SuppressWarnings("all")
public class SWIGTYPE_p_void {
  private long swigCPtr;

  /**
   * The boolean argument is not used.
   */
  protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_void() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
