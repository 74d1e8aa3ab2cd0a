/*
 * Wraps a native channel-info record with a subdev number and the maxdata list, flag list, range
 * list and unused pointer fields, forwarding each access to comediJNI with nativePtr. Pointer
 * fields go in and out as SWIGTYPE_p_unsigned_int wrappers: setters send only the wrapper's
 * address, and getters wrap whatever address comes back. Only the no-argument constructor creates
 * an owned record that delete or finalize may release.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
*	comedi_chaninfo: used to get channel maxdata and flags
*	info from a board 
*
*/
public class comedi_chaninfo_struct {
  /**
   * Native address of the record; 0 means none or already released, and accessors still pass it on
   * unchanged after delete.
   */
  private long nativePtr;
  protected boolean ownsNative;

  protected comedi_chaninfo_struct(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * A null wrapper maps to 0, so callers can hand a null pointer through without a check.
   */
  protected static long getCPtr(comedi_chaninfo_struct obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

	/**
	 * Synchronized so a finalizer and an explicit call cannot both release the record; ownsNative
	 * drops first, and nativePtr is zeroed even for borrowed records.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				comediJNI.delete_comedi_chaninfo_struct(nativePtr);
			}
			nativePtr = 0;
		}
	}

  public void setSubdev(long value) {
    comediJNI.comedi_chaninfo_struct_subdev_set(nativePtr, this, value);
  }

  public long getSubdev() {
    return comediJNI.comedi_chaninfo_struct_subdev_get(nativePtr, this);
  }

  public void setMaxdata_list(SWIGTYPE_p_unsigned_int value) {
    // Only the address travels to comediJNI; a null value is sent as address 0.
    comediJNI.comedi_chaninfo_struct_maxdata_list_set(nativePtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getMaxdata_list() {
    long cPtr = comediJNI.comedi_chaninfo_struct_maxdata_list_get(nativePtr, this);
    // Each call builds a fresh non-owning wrapper, so two results are never the same object, and
    // deleting one never frees the list.
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public void setFlaglist(SWIGTYPE_p_unsigned_int value) {
    comediJNI.comedi_chaninfo_struct_flaglist_set(nativePtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getFlaglist() {
    long cPtr = comediJNI.comedi_chaninfo_struct_flaglist_get(nativePtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public void setRangelist(SWIGTYPE_p_unsigned_int value) {
    comediJNI.comedi_chaninfo_struct_rangelist_set(nativePtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getRangelist() {
    long cPtr = comediJNI.comedi_chaninfo_struct_rangelist_get(nativePtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public void setUnused(SWIGTYPE_p_unsigned_int value) {
    comediJNI.comedi_chaninfo_struct_unused_set(nativePtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getUnused() {
    long cPtr = comediJNI.comedi_chaninfo_struct_unused_get(nativePtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public comedi_chaninfo_struct() {
    this(comediJNI.new_comedi_chaninfo_struct(), true);
  }

}
