/*
 * Wraps a native calibration record behind a raw address, and each getter and setter passes
 * nativePtr and this wrapper to a comediJNI call. Only the public constructor asks comediJNI for a
 * new record and marks it owned, so only such objects let delete or finalize release native
 * memory; wrappers built with ownsNative false just borrow an address.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_calibration_t {
  private long nativePtr;
  protected boolean ownsNative;

  protected comedi_calibration_t(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(comedi_calibration_t obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownsNative before the native release and zeroes nativePtr afterward, so a second call,
   * including one from finalize, releases nothing twice.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        comediJNI.delete_comedi_calibration_t(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void setDriver_name(String value) {
    comediJNI.comedi_calibration_t_driver_name_set(nativePtr, this, value);
  }

  public String getDriver_name() {
    return comediJNI.comedi_calibration_t_driver_name_get(nativePtr, this);
  }

  public void setBoard_name(String value) {
    comediJNI.comedi_calibration_t_board_name_set(nativePtr, this, value);
  }

  public String getBoard_name() {
    return comediJNI.comedi_calibration_t_board_name_get(nativePtr, this);
  }

  public void setSettings(comedi_calibration_setting_t value) {
    comediJNI.comedi_calibration_t_settings_set(nativePtr, this, comedi_calibration_setting_t.getCPtr(value), value);
  }

  public comedi_calibration_setting_t getSettings() {
    long cPtr = comediJNI.comedi_calibration_t_settings_get(nativePtr, this);
    // A zero address becomes null; any other address gets a new wrapper built with ownsNative
    // false, so deleting it never frees the settings memory.
    return (cPtr == 0) ? null : new comedi_calibration_setting_t(cPtr, false);
  }

  public void setNum_settings(long value) {
    comediJNI.comedi_calibration_t_num_settings_set(nativePtr, this, value);
  }

  public long getNum_settings() {
    return comediJNI.comedi_calibration_t_num_settings_get(nativePtr, this);
  }

  public comedi_calibration_t() {
    this(comediJNI.new_comedi_calibration_t(), true);
  }

}
