/*
 * Wraps a native device-configuration record with a board name string and an int-pointer options
 * field, forwarding each access with nativePtr to comediJNI; only objects from the no-argument
 * constructor own and release their record.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
*	devconfig: used for devconfig
*/
public class comedi_devconfig_struct {
  private long nativePtr;
  protected boolean ownsNative;

  protected comedi_devconfig_struct(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(comedi_devconfig_struct obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				comediJNI.delete_comedi_devconfig_struct(nativePtr);
			}
			nativePtr = 0;
		}
	}

  public void setBoard_name(String value) {
    comediJNI.comedi_devconfig_struct_board_name_set(nativePtr, this, value);
  }

  public String getBoard_name() {
    return comediJNI.comedi_devconfig_struct_board_name_get(nativePtr, this);
  }

  public void setOptions(SWIGTYPE_p_int value) {
    // Sends just the options wrapper's address, or 0 when value is null.
    comediJNI.comedi_devconfig_struct_options_set(nativePtr, this, SWIGTYPE_p_int.getCPtr(value));
  }

  public SWIGTYPE_p_int getOptions() {
    long cPtr = comediJNI.comedi_devconfig_struct_options_get(nativePtr, this);
    // A zero address yields null; any other yields a fresh wrapper that never frees the options
    // memory.
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public comedi_devconfig_struct() {
    this(comediJNI.new_comedi_devconfig_struct(), true);
  }

}
