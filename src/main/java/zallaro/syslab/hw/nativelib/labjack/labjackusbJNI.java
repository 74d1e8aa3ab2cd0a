/*
 * Declares the native entry points of a LabJack USB library as static methods: the *_get methods
 * return constants such as product IDs and pipe endpoint numbers, and the rest count, open, read,
 * write, stream and close devices. Nothing here loads the native library, so it must be loaded
 * before any call or the JVM throws UnsatisfiedLinkError.
 */
package zallaro.syslab.hw.nativelib.labjack;

/**
 * Package-private, so only classes in this package can reach these bindings.
 */
class labjackusbJNI {
  public final static native double LJUSB_LINUX_LIBRARY_VERSION_get();
  public final static native int UE9_PRODUCT_ID_get();
  public final static native int U3_PRODUCT_ID_get();
  public final static native int U6_PRODUCT_ID_get();
  public final static native int U12_PRODUCT_ID_get();
  public final static native int BRIDGE_PRODUCT_ID_get();
  public final static native int UNUSED_PRODUCT_ID_get();
  public final static native int UE9_PIPE_EP1_OUT_get();
  public final static native int UE9_PIPE_EP1_IN_get();
  public final static native int UE9_PIPE_EP2_IN_get();
  public final static native int U3_PIPE_EP1_OUT_get();
  public final static native int U3_PIPE_EP2_IN_get();
  public final static native int U3_PIPE_EP3_IN_get();
  public final static native int U6_PIPE_EP1_OUT_get();
  public final static native int U6_PIPE_EP2_IN_get();
  public final static native int U6_PIPE_EP3_IN_get();
  public final static native int U12_PIPE_EP1_IN_get();
  public final static native int U12_PIPE_EP2_OUT_get();
  public final static native int BRIDGE_PIPE_EP1_IN_get();
  public final static native int BRIDGE_PIPE_EP1_OUT_get();
  /**
   * Returns the version as a float, while the version constant above is read as a double.
   */
  public final static native float LJUSB_GetLibraryVersion();
  public final static native long LJUSB_GetDevCount(long jarg1);
  public final static native long LJUSB_OpenDevice(long jarg1, long jarg2, long jarg3);
  public final static native long LJUSB_Write(long jarg1, byte[] jarg2, long jarg3);
  public final static native long LJUSB_Read(long jarg1, byte[] jarg2, long jarg3);
  public final static native long LJUSB_Stream(long jarg1, long jarg2, long jarg3);
  public final static native void LJUSB_CloseDevice(long jarg1);
  public final static native boolean LJUSB_IsHandleValid(long jarg1);
  public final static native boolean LJUSB_AbortPipe(long jarg1, long jarg2);
  /**
   * The second argument is a Java short, so any value above 32767 must be narrowed by the caller.
   */
  public final static native long LJUSB_BulkRead(long jarg1, short jarg2, long jarg3, long jarg4);
  public final static native long LJUSB_BulkWrite(long jarg1, short jarg2, long jarg3, long jarg4);
}
