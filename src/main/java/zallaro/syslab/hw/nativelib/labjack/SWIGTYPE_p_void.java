package zallaro.syslab.hw.nativelib.labjack;

/**
 * Placeholder for void pointers.
 *
 */
public class SWIGTYPE_p_void
{
  private long swigCPtr;
  
  /**
   * The second argument is not used; only the native address is stored.
   */
  protected SWIGTYPE_p_void(long cPtr, boolean futureUse)
  {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_void()
  {
    swigCPtr = 0;
  }
  
  /**
   * returns the memory address of the underlying native
   * pointer.
   */
  public static long getCPtr(SWIGTYPE_p_void obj)
  {
    // A null wrapper maps to address 0, which the native calls receive as a null handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public boolean isNullPtr()
  {
    return swigCPtr == 0;
  }
}
