/*
 * Wraps a native instruction record: an instruction code, a count n, a data pointer, a subdevice,
 * a channel spec and an unused pointer field, each reached through a comediJNI call with
 * nativePtr. The data buffer travels as an address only, so n and the buffer are set independently
 * and nothing here ties one to the other. Only the public constructor makes an object that owns
 * and later releases its record.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_insn_struct {
  private long nativePtr;
  protected boolean ownsNative;

  protected comedi_insn_struct(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * comedi_insnlist_struct.setInsns uses this to pass an instruction's address; a null instruction
   * becomes 0.
   */
  protected static long getCPtr(comedi_insn_struct obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownsNative before releasing, then zeroes nativePtr, so a later call or finalize does
   * nothing.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        comediJNI.delete_comedi_insn_struct(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void setInsn(long value) {
    comediJNI.comedi_insn_struct_insn_set(nativePtr, this, value);
  }

  public long getInsn() {
    return comediJNI.comedi_insn_struct_insn_get(nativePtr, this);
  }

  public void setN(long value) {
    comediJNI.comedi_insn_struct_n_set(nativePtr, this, value);
  }

  public long getN() {
    return comediJNI.comedi_insn_struct_n_get(nativePtr, this);
  }

  public void setData(SWIGTYPE_p_unsigned_int value) {
    // Sends the buffer's address only; setN is a separate call.
    comediJNI.comedi_insn_struct_data_set(nativePtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getData() {
    long cPtr = comediJNI.comedi_insn_struct_data_get(nativePtr, this);
    // Fresh non-owning wrapper per call, or null when the address is 0.
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  public void setSubdev(long value) {
    comediJNI.comedi_insn_struct_subdev_set(nativePtr, this, value);
  }

  public long getSubdev() {
    return comediJNI.comedi_insn_struct_subdev_get(nativePtr, this);
  }

  public void setChanspec(long value) {
    comediJNI.comedi_insn_struct_chanspec_set(nativePtr, this, value);
  }

  public long getChanspec() {
    return comediJNI.comedi_insn_struct_chanspec_get(nativePtr, this);
  }

  public void setUnused(SWIGTYPE_p_unsigned_int value) {
    comediJNI.comedi_insn_struct_unused_set(nativePtr, this, SWIGTYPE_p_unsigned_int.getCPtr(value));
  }

  public SWIGTYPE_p_unsigned_int getUnused() {
    long cPtr = comediJNI.comedi_insn_struct_unused_get(nativePtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_int(cPtr, false);
  }

  /**
   * Allocates through comediJNI and owns the result.
   */
  public comedi_insn_struct() {
    this(comediJNI.new_comedi_insn_struct(), true);
  }

}
