/*
 * Static facade over the native comedi bindings in comediJNI: each method turns its Java wrapper
 * arguments into raw native addresses with the wrappers' getCPtr helpers, forwards them with the
 * plain numeric arguments and returns the native result. Device handles travel as SWIGTYPE_p_void
 * objects: comedi_open yields one, the device-level calls take it back, and comedi_close ends its
 * use. A native pointer result of 0 becomes null rather than a wrapper, so results of comedi_open,
 * comedi_get_range and comedi_parse_calibration_file need null checks. No state is held here; it
 * all lives behind the native handles.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
 * Implementing comediConstants makes that interface's constants reachable through this class name
 * too; the class declares no fields and every method is static.
 */
public class comedi implements comediConstants {
  /**
   * Delegates packing of channel, range index and analog reference into one long to comediJNI;
   * nothing is checked on the Java side, so out-of-range parts reach native code exactly as given.
   */
  public static long cr_pack(long chan, long rng, long aref) {
    return comediJNI.cr_pack(chan, rng, aref);
  }

  /**
   * Takes one more argument than cr_pack, flags, forwarded untouched as the fourth value.
   */
  public static long cr_pack_flags(long chan, long rng, long aref, long flags) {
    return comediJNI.cr_pack_flags(chan, rng, aref, flags);
  }

  /**
   * cr_chan, cr_range and cr_aref each forward the packed value unchanged and return whatever the
   * native side extracts; no masking or shifting happens in Java.
   */
  public static long cr_chan(long cr) {
    return comediJNI.cr_chan(cr);
  }

  public static long cr_range(long cr) {
    return comediJNI.cr_range(cr);
  }

  public static long cr_aref(long cr) {
    return comediJNI.cr_aref(cr);
  }

  /**
   * A native address of 0 becomes null, so a failed open shows up as null rather than an
   * exception; comedi_errno, comedi_strerror and comedi_perror are the calls in this class that
   * expose error details.
   */
  public static SWIGTYPE_p_void comedi_open(String fn) {
    long cPtr = comediJNI.comedi_open(fn);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Nothing on the Java side marks the wrapper as closed, so keeping a closed handle out of later
   * calls is the caller's job.
   */
  public static int comedi_close(SWIGTYPE_p_void it) {
    return comediJNI.comedi_close(SWIGTYPE_p_void.getCPtr(it));
  }

  public static int comedi_loglevel(int loglevel) {
    return comediJNI.comedi_loglevel(loglevel);
  }

  public static void comedi_perror(String s) {
    comediJNI.comedi_perror(s);
  }

  public static String comedi_strerror(int errnum) {
    return comediJNI.comedi_strerror(errnum);
  }

  public static int comedi_errno() {
    return comediJNI.comedi_errno();
  }

  public static int comedi_fileno(SWIGTYPE_p_void it) {
    return comediJNI.comedi_fileno(SWIGTYPE_p_void.getCPtr(it));
  }

  /**
   * Enum round trip: the argument's swigValue() int goes to native code and the returned int is
   * mapped back with swigToEnum, so callers get an enum constant rather than a raw number; a null
   * behavior throws NullPointerException at swigValue() before any native call.
   */
  public static comedi_oor_behavior comedi_set_global_oor_behavior(comedi_oor_behavior behavior) {
    return comedi_oor_behavior.swigToEnum(comediJNI.comedi_set_global_oor_behavior(behavior.swigValue()));
  }

  public static int comedi_get_n_subdevices(SWIGTYPE_p_void it) {
    return comediJNI.comedi_get_n_subdevices(SWIGTYPE_p_void.getCPtr(it));
  }

  public static int comedi_get_version_code(SWIGTYPE_p_void it) {
    return comediJNI.comedi_get_version_code(SWIGTYPE_p_void.getCPtr(it));
  }

  public static String comedi_get_driver_name(SWIGTYPE_p_void it) {
    return comediJNI.comedi_get_driver_name(SWIGTYPE_p_void.getCPtr(it));
  }

  public static String comedi_get_board_name(SWIGTYPE_p_void it) {
    return comediJNI.comedi_get_board_name(SWIGTYPE_p_void.getCPtr(it));
  }

  public static int comedi_get_read_subdevice(SWIGTYPE_p_void dev) {
    return comediJNI.comedi_get_read_subdevice(SWIGTYPE_p_void.getCPtr(dev));
  }

  public static int comedi_get_write_subdevice(SWIGTYPE_p_void dev) {
    return comediJNI.comedi_get_write_subdevice(SWIGTYPE_p_void.getCPtr(dev));
  }

  public static int comedi_get_subdevice_type(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_get_subdevice_type(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static int comedi_find_subdevice_by_type(SWIGTYPE_p_void it, int type, long subd) {
    return comediJNI.comedi_find_subdevice_by_type(SWIGTYPE_p_void.getCPtr(it), type, subd);
  }

  public static int comedi_get_subdevice_flags(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_get_subdevice_flags(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static int comedi_get_n_channels(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_get_n_channels(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static int comedi_range_is_chan_specific(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_range_is_chan_specific(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static int comedi_maxdata_is_chan_specific(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_maxdata_is_chan_specific(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  /**
   * Returns a long, the same type the maxdata parameters of comedi_to_phys, comedi_from_phys and
   * the sample conversions take, so the result can be passed straight through.
   */
  public static long comedi_get_maxdata(SWIGTYPE_p_void it, long subdevice, long chan) {
    return comediJNI.comedi_get_maxdata(SWIGTYPE_p_void.getCPtr(it), subdevice, chan);
  }

  public static int comedi_get_n_ranges(SWIGTYPE_p_void it, long subdevice, long chan) {
    return comediJNI.comedi_get_n_ranges(SWIGTYPE_p_void.getCPtr(it), subdevice, chan);
  }

  /**
   * Same null-on-zero rule as comedi_open: a combination of subdevice, channel and range for which
   * the native call returns 0 yields null.
   */
  public static comedi_range comedi_get_range(SWIGTYPE_p_void it, long subdevice, long chan, long range) {
    long cPtr = comediJNI.comedi_get_range(SWIGTYPE_p_void.getCPtr(it), subdevice, chan, range);
    return (cPtr == 0) ? null : new comedi_range(cPtr, false);
  }

  public static int comedi_find_range(SWIGTYPE_p_void it, long subd, long chan, long unit, double min, double max) {
    return comediJNI.comedi_find_range(SWIGTYPE_p_void.getCPtr(it), subd, chan, unit, min, max);
  }

  public static int comedi_get_buffer_size(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_get_buffer_size(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static int comedi_get_max_buffer_size(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_get_max_buffer_size(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static int comedi_set_buffer_size(SWIGTYPE_p_void it, long subdevice, long len) {
    return comediJNI.comedi_set_buffer_size(SWIGTYPE_p_void.getCPtr(it), subdevice, len);
  }

  /**
   * Both the struct's native address and its Java wrapper are handed over; passing the wrapper as
   * an argument keeps that object reachable for the whole native call. The same pattern recurs for
   * every struct-typed parameter below.
   */
  public static int comedi_do_insnlist(SWIGTYPE_p_void it, comedi_insnlist_struct il) {
    return comediJNI.comedi_do_insnlist(SWIGTYPE_p_void.getCPtr(it), comedi_insnlist_struct.getCPtr(il), il);
  }

  public static int comedi_do_insn(SWIGTYPE_p_void it, comedi_insn_struct insn) {
    return comediJNI.comedi_do_insn(SWIGTYPE_p_void.getCPtr(it), comedi_insn_struct.getCPtr(insn), insn);
  }

  public static int comedi_lock(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_lock(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static int comedi_unlock(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_unlock(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  public static double comedi_to_phys(long data, comedi_range rng, long maxdata) {
    return comediJNI.comedi_to_phys(data, comedi_range.getCPtr(rng), rng, maxdata);
  }

  public static long comedi_from_phys(double data, comedi_range rng, long maxdata) {
    return comediJNI.comedi_from_phys(data, comedi_range.getCPtr(rng), rng, maxdata);
  }

  /**
   * Bulk conversion between raw native buffers: dest and src are native pointers, and the strides
   * and n are forwarded as ints; no Java arrays are involved, so both buffers must already exist
   * on the native side.
   */
  public static int comedi_sampl_to_phys(SWIGTYPE_p_double dest, int dst_stride, SWIGTYPE_p_unsigned_short src, int src_stride, comedi_range rng, long maxdata, int n) {
    return comediJNI.comedi_sampl_to_phys(SWIGTYPE_p_double.getCPtr(dest), dst_stride, SWIGTYPE_p_unsigned_short.getCPtr(src), src_stride, comedi_range.getCPtr(rng), rng, maxdata, n);
  }

  public static int comedi_sampl_from_phys(SWIGTYPE_p_unsigned_short dest, int dst_stride, SWIGTYPE_p_double src, int src_stride, comedi_range rng, long maxdata, int n) {
    return comediJNI.comedi_sampl_from_phys(SWIGTYPE_p_unsigned_short.getCPtr(dest), dst_stride, SWIGTYPE_p_double.getCPtr(src), src_stride, comedi_range.getCPtr(rng), rng, maxdata, n);
  }

  /**
   * The caller supplies OUTPUT, a Java long array passed straight to native code as the place for
   * the sample, while the int result is forwarded separately, so sample and status arrive by
   * different routes.
   */
  public static int comedi_data_read(SWIGTYPE_p_void it, long subd, long chan, long range, long aref, long[] OUTPUT) {
    return comediJNI.comedi_data_read(SWIGTYPE_p_void.getCPtr(it), subd, chan, range, aref, OUTPUT);
  }

  /**
   * n travels alongside OUTPUT, but nothing here ties n to OUTPUT.length; sizing the array for n
   * samples is up to the caller.
   */
  public static int comedi_data_read_n(SWIGTYPE_p_void it, long subd, long chan, long range, long aref, long[] OUTPUT, long n) {
    return comediJNI.comedi_data_read_n(SWIGTYPE_p_void.getCPtr(it), subd, chan, range, aref, OUTPUT, n);
  }

  public static int comedi_data_read_hint(SWIGTYPE_p_void it, long subd, long chan, long range, long aref) {
    return comediJNI.comedi_data_read_hint(SWIGTYPE_p_void.getCPtr(it), subd, chan, range, aref);
  }

  /**
   * Differs from comedi_data_read only by nano_sec, forwarded as the last argument.
   */
  public static int comedi_data_read_delayed(SWIGTYPE_p_void it, long subd, long chan, long range, long aref, long[] OUTPUT, long nano_sec) {
    return comediJNI.comedi_data_read_delayed(SWIGTYPE_p_void.getCPtr(it), subd, chan, range, aref, OUTPUT, nano_sec);
  }

  public static int comedi_data_write(SWIGTYPE_p_void it, long subd, long chan, long range, long aref, long data) {
    return comediJNI.comedi_data_write(SWIGTYPE_p_void.getCPtr(it), subd, chan, range, aref, data);
  }

  public static int comedi_dio_config(SWIGTYPE_p_void it, long subd, long chan, long dir) {
    return comediJNI.comedi_dio_config(SWIGTYPE_p_void.getCPtr(it), subd, chan, dir);
  }

  public static int comedi_dio_read(SWIGTYPE_p_void it, long subd, long chan, long[] OUTPUT) {
    return comediJNI.comedi_dio_read(SWIGTYPE_p_void.getCPtr(it), subd, chan, OUTPUT);
  }

  public static int comedi_dio_write(SWIGTYPE_p_void it, long subd, long chan, long bit) {
    return comediJNI.comedi_dio_write(SWIGTYPE_p_void.getCPtr(it), subd, chan, bit);
  }

  /**
   * INOUT carries values both ways: the caller's array goes in and native code may write back into
   * the same array; write_mask is forwarded as given.
   */
  public static int comedi_dio_bitfield(SWIGTYPE_p_void it, long subd, long write_mask, long[] INOUT) {
    return comediJNI.comedi_dio_bitfield(SWIGTYPE_p_void.getCPtr(it), subd, write_mask, INOUT);
  }

  /**
   * Differs from comedi_dio_bitfield only by base_channel, forwarded as the last argument.
   */
  public static int comedi_dio_bitfield2(SWIGTYPE_p_void it, long subd, long write_mask, long[] INOUT, long base_channel) {
    return comediJNI.comedi_dio_bitfield2(SWIGTYPE_p_void.getCPtr(it), subd, write_mask, INOUT, base_channel);
  }

  /**
   * The sv struct goes over as address plus wrapper, while the device handle goes as its address
   * alone.
   */
  public static int comedi_sv_init(comedi_sv_t it, SWIGTYPE_p_void dev, long subd, long chan) {
    return comediJNI.comedi_sv_init(comedi_sv_t.getCPtr(it), it, SWIGTYPE_p_void.getCPtr(dev), subd, chan);
  }

  public static int comedi_sv_update(comedi_sv_t it) {
    return comediJNI.comedi_sv_update(comedi_sv_t.getCPtr(it), it);
  }

  /**
   * data is a raw native double pointer, not a Java value, so the measured result stays in native
   * memory.
   */
  public static int comedi_sv_measure(comedi_sv_t it, SWIGTYPE_p_double data) {
    return comediJNI.comedi_sv_measure(comedi_sv_t.getCPtr(it), it, SWIGTYPE_p_double.getCPtr(data));
  }

  /**
   * In this and the next two struct-taking calls, the native side gets the address of the caller's
   * comedi_cmd_struct, so it can fill in or adjust that same struct.
   */
  public static int comedi_get_cmd_src_mask(SWIGTYPE_p_void dev, long subdevice, comedi_cmd_struct INOUT) {
    return comediJNI.comedi_get_cmd_src_mask(SWIGTYPE_p_void.getCPtr(dev), subdevice, comedi_cmd_struct.getCPtr(INOUT), INOUT);
  }

  public static int comedi_get_cmd_generic_timed(SWIGTYPE_p_void dev, long subdevice, comedi_cmd_struct INOUT, long chanlist_len, long scan_period_ns) {
    return comediJNI.comedi_get_cmd_generic_timed(SWIGTYPE_p_void.getCPtr(dev), subdevice, comedi_cmd_struct.getCPtr(INOUT), INOUT, chanlist_len, scan_period_ns);
  }

  public static int comedi_cancel(SWIGTYPE_p_void it, long subdevice) {
    return comediJNI.comedi_cancel(SWIGTYPE_p_void.getCPtr(it), subdevice);
  }

  /**
   * The same comedi_cmd_struct type flows through comedi_get_cmd_generic_timed,
   * comedi_command_test and this call, so one struct can be passed along unchanged.
   */
  public static int comedi_command(SWIGTYPE_p_void it, comedi_cmd_struct cmd) {
    return comediJNI.comedi_command(SWIGTYPE_p_void.getCPtr(it), comedi_cmd_struct.getCPtr(cmd), cmd);
  }

  public static int comedi_command_test(SWIGTYPE_p_void it, comedi_cmd_struct INOUT) {
    return comediJNI.comedi_command_test(SWIGTYPE_p_void.getCPtr(it), comedi_cmd_struct.getCPtr(INOUT), INOUT);
  }

  public static int comedi_poll(SWIGTYPE_p_void dev, long subdevice) {
    return comediJNI.comedi_poll(SWIGTYPE_p_void.getCPtr(dev), subdevice);
  }

  public static int comedi_set_max_buffer_size(SWIGTYPE_p_void it, long subdev, long max_size) {
    return comediJNI.comedi_set_max_buffer_size(SWIGTYPE_p_void.getCPtr(it), subdev, max_size);
  }

  public static int comedi_get_buffer_contents(SWIGTYPE_p_void it, long subdev) {
    return comediJNI.comedi_get_buffer_contents(SWIGTYPE_p_void.getCPtr(it), subdev);
  }

  /**
   * bytes is a long forwarded unchanged; neighbouring buffer queries return plain ints.
   */
  public static int comedi_mark_buffer_read(SWIGTYPE_p_void it, long subdev, long bytes) {
    return comediJNI.comedi_mark_buffer_read(SWIGTYPE_p_void.getCPtr(it), subdev, bytes);
  }

  public static int comedi_get_buffer_offset(SWIGTYPE_p_void it, long subdev) {
    return comediJNI.comedi_get_buffer_offset(SWIGTYPE_p_void.getCPtr(it), subdev);
  }

  /**
   * Returns null when native parsing yields 0; a non-null result is the type that
   * comedi_apply_parsed_calibration and comedi_cleanup_calibration accept.
   */
  public static comedi_calibration_t comedi_parse_calibration_file(String cal_file_path) {
    long cPtr = comediJNI.comedi_parse_calibration_file(cal_file_path);
    return (cPtr == 0) ? null : new comedi_calibration_t(cPtr, false);
  }

  public static int comedi_apply_parsed_calibration(SWIGTYPE_p_void dev, long subdev, long channel, long range, long aref, comedi_calibration_t calibration) {
    return comediJNI.comedi_apply_parsed_calibration(SWIGTYPE_p_void.getCPtr(dev), subdev, channel, range, aref, comedi_calibration_t.getCPtr(calibration), calibration);
  }

  public static String comedi_get_default_calibration_path(SWIGTYPE_p_void dev) {
    return comediJNI.comedi_get_default_calibration_path(SWIGTYPE_p_void.getCPtr(dev));
  }

  /**
   * Nothing on the Java side records that the calibration was cleaned up; the wrapper object stays
   * as it was.
   */
  public static void comedi_cleanup_calibration(comedi_calibration_t calibration) {
    comediJNI.comedi_cleanup_calibration(comedi_calibration_t.getCPtr(calibration), calibration);
  }

  /**
   * Takes a path String instead of a parsed comedi_calibration_t; the String from
   * comedi_get_default_calibration_path has the matching type.
   */
  public static int comedi_apply_calibration(SWIGTYPE_p_void dev, long subdev, long channel, long range, long aref, String cal_file_path) {
    return comediJNI.comedi_apply_calibration(SWIGTYPE_p_void.getCPtr(dev), subdev, channel, range, aref, cal_file_path);
  }

}
