/*
 * Wraps a native range record of int min, int max and long flags, forwarding every get and set
 * with nativePtr to comediJNI; the no-argument constructor makes an owned record that delete or
 * finalize frees once, after which accessors pass address 0.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
*	comedi_krange: range info with min, max and flags
*/
public class comedi_krange_struct {
  private long nativePtr;
  protected boolean ownsNative;

  protected comedi_krange_struct(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(comedi_krange_struct obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

	/**
	 * Synchronized so finalize and an explicit call cannot both release; borrowed records are only
	 * detached.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				comediJNI.delete_comedi_krange_struct(nativePtr);
			}
			nativePtr = 0;
		}
	}

  public void setMin(int value) {
    // No check keeps min at or below max; values go to comediJNI as given.
    comediJNI.comedi_krange_struct_min_set(nativePtr, this, value);
  }

  public int getMin() {
    return comediJNI.comedi_krange_struct_min_get(nativePtr, this);
  }

  public void setMax(int value) {
    comediJNI.comedi_krange_struct_max_set(nativePtr, this, value);
  }

  public int getMax() {
    return comediJNI.comedi_krange_struct_max_get(nativePtr, this);
  }

  public void setFlags(long value) {
    comediJNI.comedi_krange_struct_flags_set(nativePtr, this, value);
  }

  public long getFlags() {
    return comediJNI.comedi_krange_struct_flags_get(nativePtr, this);
  }

  public comedi_krange_struct() {
    this(comediJNI.new_comedi_krange_struct(), true);
  }

}
