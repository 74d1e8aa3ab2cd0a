/*
 * Wraps a native instruction-list record with a count and an insns field holding a
 * comedi_insn_struct address. setInsns passes both the address and the Java wrapper to comediJNI,
 * and getInsns returns a new non-owning wrapper, or null for address 0. Only the no-argument
 * constructor makes an owning object.
 */
package zallaro.syslab.hw.nativelib.comedi;

public class comedi_insnlist_struct {
  private long nativePtr;
  protected boolean ownsNative;

  protected comedi_insnlist_struct(long cPtr, boolean cMemoryOwn) {
    ownsNative = cMemoryOwn;
    nativePtr = cPtr;
  }

  protected static long getCPtr(comedi_insnlist_struct obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        comediJNI.delete_comedi_insnlist_struct(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void setN_insns(long value) {
    comediJNI.comedi_insnlist_struct_n_insns_set(nativePtr, this, value);
  }

  public long getN_insns() {
    return comediJNI.comedi_insnlist_struct_n_insns_get(nativePtr, this);
  }

  public void setInsns(comedi_insn_struct value) {
    // The count is set separately through setN_insns; this call leaves it untouched, and a null
    // value sends address 0.
    comediJNI.comedi_insnlist_struct_insns_set(nativePtr, this, comedi_insn_struct.getCPtr(value), value);
  }

  public comedi_insn_struct getInsns() {
    long cPtr = comediJNI.comedi_insnlist_struct_insns_get(nativePtr, this);
    return (cPtr == 0) ? null : new comedi_insn_struct(cPtr, false);
  }

  public comedi_insnlist_struct() {
    this(comediJNI.new_comedi_insnlist_struct(), true);
  }

}
