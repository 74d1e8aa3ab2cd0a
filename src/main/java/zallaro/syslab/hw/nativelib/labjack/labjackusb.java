/*
 * Static layer over labjackusbJNI. Each method passes its arguments to the native call of the same
 * name. Device handles go down as raw pointer values via SWIGTYPE_p_void.getCPtr, and the pointer
 * from OpenDevice comes back up wrapped in a handle object.
 */
package zallaro.syslab.hw.nativelib.labjack;

/**
 * Implementing the constants interface makes values such as U12_PRODUCT_ID reachable as labjackusb
 * members too.
 */
public class labjackusb implements labjackusbConstants
{
  public static float LJUSB_GetLibraryVersion()
  {
    return labjackusbJNI.LJUSB_GetLibraryVersion();
  }

  public static long LJUSB_GetDevCount(long ProductID)
  {
    return labjackusbJNI.LJUSB_GetDevCount(ProductID);
  }

  public static SWIGTYPE_p_void LJUSB_OpenDevice(long DevNum,long dwReserved, long ProductID)
  {
    long cPtr = labjackusbJNI.LJUSB_OpenDevice(DevNum,dwReserved,ProductID);
    // A zero pointer becomes null rather than a wrapper, so callers must test for null before
    // calling isNullPtr, as LabjackNative.open does.
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr,false);
  }

  /**
   * Returns the count of bytes written; LabjackNative.write treats any count other than len as
   * fatal.
   */
  public static long LJUSB_Write(SWIGTYPE_p_void hDevice,byte[] data,long len)
  {
    // getCPtr maps a null handle to 0, so a closed or never-opened handle reaches native code as a
    // zero pointer.
    return labjackusbJNI.LJUSB_Write(SWIGTYPE_p_void.getCPtr(hDevice),data,len);
  }

  /**
   * Returns the count of bytes read, which LabjackNative.read uses to size its result array.
   */
  public static long LJUSB_Read(SWIGTYPE_p_void hDevice, byte[] data, long len)
  {
    return labjackusbJNI.LJUSB_Read(SWIGTYPE_p_void.getCPtr(hDevice),data,len);
  }

  public static long LJUSB_Stream(SWIGTYPE_p_void hDevice, SWIGTYPE_p_unsigned_char pBuff, long count) {
    return labjackusbJNI.LJUSB_Stream(SWIGTYPE_p_void.getCPtr(hDevice), SWIGTYPE_p_unsigned_char.getCPtr(pBuff), count);
  }

  public static void LJUSB_CloseDevice(SWIGTYPE_p_void hDevice)
  {
    labjackusbJNI.LJUSB_CloseDevice(SWIGTYPE_p_void.getCPtr(hDevice));
  }

  public static boolean LJUSB_IsHandleValid(SWIGTYPE_p_void hDevice)
  {
    return labjackusbJNI.LJUSB_IsHandleValid(SWIGTYPE_p_void.getCPtr(hDevice));
  }

  public static boolean LJUSB_AbortPipe(SWIGTYPE_p_void hDevice, long Pipe)
  {
    return labjackusbJNI.LJUSB_AbortPipe(SWIGTYPE_p_void.getCPtr(hDevice),Pipe);
  }

  public static long LJUSB_BulkRead(SWIGTYPE_p_void hDevice, short endpoint, SWIGTYPE_p_unsigned_char pBuff, long count)
  {
    return labjackusbJNI.LJUSB_BulkRead(SWIGTYPE_p_void.getCPtr(hDevice),endpoint,SWIGTYPE_p_unsigned_char.getCPtr(pBuff),count);
  }

  public static long LJUSB_BulkWrite(SWIGTYPE_p_void hDevice, short endpoint, SWIGTYPE_p_unsigned_char pBuff, long count)
  {
    return labjackusbJNI.LJUSB_BulkWrite(SWIGTYPE_p_void.getCPtr(hDevice),endpoint,SWIGTYPE_p_unsigned_char.getCPtr(pBuff),count);
  }

}
