/*
 * Product IDs, pipe endpoint numbers and the native library version, each read through a getter on
 * labjackusbJNI. The initialisers are method calls, not constant expressions. So the compiler does
 * not inline them into callers, and the native getters run when this interface is first
 * initialised.
 */
package zallaro.syslab.hw.nativelib.labjack;

public interface labjackusbConstants {
  /**
   * Held as a double, while LJUSB_GetLibraryVersion returns a float.
   */
  public static final double LJUSB_LINUX_LIBRARY_VERSION = labjackusbJNI.LJUSB_LINUX_LIBRARY_VERSION_get();
  public static final int UE9_PRODUCT_ID = labjackusbJNI.UE9_PRODUCT_ID_get();
  public static final int U3_PRODUCT_ID = labjackusbJNI.U3_PRODUCT_ID_get();
  public static final int U6_PRODUCT_ID = labjackusbJNI.U6_PRODUCT_ID_get();
  /**
   * LabjackNative.open passes this ID to LJUSB_OpenDevice to select a U12.
   */
  public static final int U12_PRODUCT_ID = labjackusbJNI.U12_PRODUCT_ID_get();
  public static final int BRIDGE_PRODUCT_ID = labjackusbJNI.BRIDGE_PRODUCT_ID_get();
  public static final int UNUSED_PRODUCT_ID = labjackusbJNI.UNUSED_PRODUCT_ID_get();
  public static final int UE9_PIPE_EP1_OUT = labjackusbJNI.UE9_PIPE_EP1_OUT_get();
  public static final int UE9_PIPE_EP1_IN = labjackusbJNI.UE9_PIPE_EP1_IN_get();
  public static final int UE9_PIPE_EP2_IN = labjackusbJNI.UE9_PIPE_EP2_IN_get();
  public static final int U3_PIPE_EP1_OUT = labjackusbJNI.U3_PIPE_EP1_OUT_get();
  public static final int U3_PIPE_EP2_IN = labjackusbJNI.U3_PIPE_EP2_IN_get();
  public static final int U3_PIPE_EP3_IN = labjackusbJNI.U3_PIPE_EP3_IN_get();
  public static final int U6_PIPE_EP1_OUT = labjackusbJNI.U6_PIPE_EP1_OUT_get();
  public static final int U6_PIPE_EP2_IN = labjackusbJNI.U6_PIPE_EP2_IN_get();
  public static final int U6_PIPE_EP3_IN = labjackusbJNI.U6_PIPE_EP3_IN_get();
  /**
   * The U12 has one IN and one OUT pipe, unlike the UE9, U3 and U6 entries above, which each list
   * two IN pipes.
   */
  public static final int U12_PIPE_EP1_IN = labjackusbJNI.U12_PIPE_EP1_IN_get();
  public static final int U12_PIPE_EP2_OUT = labjackusbJNI.U12_PIPE_EP2_OUT_get();
  public static final int BRIDGE_PIPE_EP1_IN = labjackusbJNI.BRIDGE_PIPE_EP1_IN_get();
  public static final int BRIDGE_PIPE_EP1_OUT = labjackusbJNI.BRIDGE_PIPE_EP1_OUT_get();
}
