/*
 * Wraps a native device-info record holding a version code, a subdevice count, driver and board
 * names, read and write subdevice numbers and an unused int-pointer field. Each accessor hands
 * nativePtr and this wrapper to comediJNI and returns its answer unchanged. The read and write
 * subdevice numbers are exchanged as int, while the other numeric fields use long. Objects made
 * with the public constructor own their record, and delete releases it at most once.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
*	devinfo: used to get info about a board's capabilities
*/
public class comedi_devinfo_struct {
  /**
   * Native address; 0 after delete, when accessors go on passing 0 to comediJNI.
   */
  private long nativePtr;
  protected boolean ownsNative;

  protected comedi_devinfo_struct(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(comedi_devinfo_struct obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

	/**
	 * Synchronized with the finalizer's call; dropping ownsNative before the release and zeroing
	 * nativePtr after it keep a repeat call from freeing again.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				comediJNI.delete_comedi_devinfo_struct(nativePtr);
			}
			nativePtr = 0;
		}
	}

  public void setVersion_code(long value) {
    comediJNI.comedi_devinfo_struct_version_code_set(nativePtr, this, value);
  }

  public long getVersion_code() {
    return comediJNI.comedi_devinfo_struct_version_code_get(nativePtr, this);
  }

  public void setN_subdevs(long value) {
    comediJNI.comedi_devinfo_struct_n_subdevs_set(nativePtr, this, value);
  }

  public long getN_subdevs() {
    return comediJNI.comedi_devinfo_struct_n_subdevs_get(nativePtr, this);
  }

  public void setDriver_name(String value) {
    comediJNI.comedi_devinfo_struct_driver_name_set(nativePtr, this, value);
  }

  public String getDriver_name() {
    return comediJNI.comedi_devinfo_struct_driver_name_get(nativePtr, this);
  }

  public void setBoard_name(String value) {
    comediJNI.comedi_devinfo_struct_board_name_set(nativePtr, this, value);
  }

  public String getBoard_name() {
    return comediJNI.comedi_devinfo_struct_board_name_get(nativePtr, this);
  }

  public void setRead_subdevice(int value) {
    comediJNI.comedi_devinfo_struct_read_subdevice_set(nativePtr, this, value);
  }

  public int getRead_subdevice() {
    return comediJNI.comedi_devinfo_struct_read_subdevice_get(nativePtr, this);
  }

  public void setWrite_subdevice(int value) {
    comediJNI.comedi_devinfo_struct_write_subdevice_set(nativePtr, this, value);
  }

  public int getWrite_subdevice() {
    return comediJNI.comedi_devinfo_struct_write_subdevice_get(nativePtr, this);
  }

  public void setUnused(SWIGTYPE_p_int value) {
    // A null value is sent as address 0.
    comediJNI.comedi_devinfo_struct_unused_set(nativePtr, this, SWIGTYPE_p_int.getCPtr(value));
  }

  public SWIGTYPE_p_int getUnused() {
    long cPtr = comediJNI.comedi_devinfo_struct_unused_get(nativePtr, this);
    // Returns null for address 0, otherwise a new wrapper that does not own the memory.
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  /**
   * The only path that sets ownsNative true, so only these objects free their record.
   */
  public comedi_devinfo_struct() {
    this(comediJNI.new_comedi_devinfo_struct(), true);
  }

}
