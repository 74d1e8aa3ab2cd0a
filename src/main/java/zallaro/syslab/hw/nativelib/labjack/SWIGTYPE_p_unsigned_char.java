package zallaro.syslab.hw.nativelib.labjack;

/**
 * Placeholder for unsigned char pointers (byte buffers).
 *
 */
public class SWIGTYPE_p_unsigned_char
{
  private long swigCPtr;
  
  /**
   * The second argument is not used; only the native address is stored.
   */
  protected SWIGTYPE_p_unsigned_char(long cPtr, boolean futureUse)
  {
    // futureUse is ignored; only the address is kept.
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_unsigned_char()
  {
    swigCPtr = 0;
  }
  
  /**
   * returns the memory address of the underlying native
   * pointer.
   */
  public static long getCPtr(SWIGTYPE_p_unsigned_char obj)
  {
    // A null wrapper yields address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
