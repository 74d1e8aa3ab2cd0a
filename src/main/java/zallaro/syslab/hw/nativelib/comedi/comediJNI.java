/*
 * Declares the Java entry points into the Comedi data-acquisition C library. Every member is a
 * static native method whose body lives in a native library, and that library must be loaded
 * before the first call or the JVM throws UnsatisfiedLinkError. Native objects travel through Java
 * as long addresses. A new_ method returns one, the matching field _get/_set methods and library
 * calls take it first, and the matching delete_ method takes it last. Library constants are read
 * through _get calls at run time. Device work starts from the handle comedi_open returns and ends
 * with comedi_close on that handle.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
 * The class has no public modifier, so only classes in this package can call these methods
 * directly. It also has no static initializer, so whichever code loads the native library must do
 * so before any member here is first used. There are no fields and everything is static, so the
 * class keeps no Java-side state; all state, including the last error comedi_errno reports, lives
 * on the native side.
 */
class comediJNI {
  /**
   * cr_pack combines a channel number, a range index and an analogue reference into one packed
   * channel specifier, and cr_pack_flags also takes a value for flag bits. The range index is a
   * position in the subdevice's range table, counted by comedi_get_n_ranges or found by
   * comedi_find_range, not a voltage. The packed result is what chanlist entries and chanspec
   * fields hold.
   */
  public final static native long cr_pack(long jarg1, long jarg2, long jarg3);
  public final static native long cr_pack_flags(long jarg1, long jarg2, long jarg3, long jarg4);
  /**
   * cr_chan, cr_range and cr_aref each take a packed specifier of the kind cr_pack returns and
   * pull one part back out, so a value built from channel c, range r and reference a yields c, r
   * and a again as long as each part fits its field.
   */
  public final static native long cr_chan(long jarg1);
  public final static native long cr_range(long jarg1);
  public final static native long cr_aref(long jarg1);
  /**
   * new_chanlist allocates a native array of the given number of packed specifiers and returns its
   * address; delete_chanlist frees it. Nothing in these declarations carries the length, so every
   * index passed to chanlist_getitem or chanlist_setitem must stay below the count given here. The
   * array must also outlive any struct that still stores its address.
   */
  public final static native long new_chanlist(int jarg1);
  public final static native void delete_chanlist(long jarg1);
  /**
   * The item accessors take both the raw address and the chanlist object holding it; passing the
   * object as an argument keeps it reachable for the whole native call, so it cannot be collected
   * while the item is being read or written.
   */
  public final static native long chanlist_getitem(long jarg1, chanlist jarg1_, int jarg2);
  public final static native void chanlist_setitem(long jarg1, chanlist jarg1_, int jarg2, long jarg3);
  /**
   * chanlist_cast returns the address of the array's first element, the kind of value that
   * comedi_cmd_struct_chanlist_set and comedi_trig_struct_chanlist_set take. chanlist_frompointer
   * goes the other way and accepts an address obtained elsewhere, such as from a chanlist getter;
   * such an array was not allocated by new_chanlist through that call, so only its creator should
   * pass it to delete_chanlist.
   */
  public final static native long chanlist_cast(long jarg1, chanlist jarg1_);
  public final static native long chanlist_frompointer(long jarg1);
  /**
   * Each _get method in this run returns a library constant at run time rather than at compile
   * time. Java therefore cannot inline these values, they cannot serve as case labels in a switch
   * statement, and every call crosses into native code, so callers that test them often can read
   * them once and keep the results.
   */
  public final static native int CR_FLAGS_MASK_get();
  public final static native int CR_ALT_FILTER_get();
  public final static native int CR_DITHER_get();
  public final static native int CR_DEGLITCH_get();
  public final static native int CR_ALT_SOURCE_get();
  public final static native int CR_EDGE_get();
  public final static native int CR_INVERT_get();
  /**
   * The AREF_ values are the analogue reference choices for the third argument of cr_pack and the
   * aref parameters of comedi_data_read and comedi_data_write. Which of them a subdevice accepts
   * can be checked against its SDF_GROUND, SDF_COMMON, SDF_DIFF and SDF_OTHER flag bits.
   */
  public final static native int AREF_GROUND_get();
  public final static native int AREF_COMMON_get();
  public final static native int AREF_DIFF_get();
  public final static native int AREF_OTHER_get();
  public final static native int GPCT_RESET_get();
  public final static native int GPCT_SET_SOURCE_get();
  public final static native int GPCT_SET_GATE_get();
  public final static native int GPCT_SET_DIRECTION_get();
  public final static native int GPCT_SET_OPERATION_get();
  public final static native int GPCT_ARM_get();
  public final static native int GPCT_DISARM_get();
  public final static native int GPCT_GET_INT_CLK_FRQ_get();
  public final static native int GPCT_INT_CLOCK_get();
  public final static native int GPCT_EXT_PIN_get();
  public final static native int GPCT_NO_GATE_get();
  public final static native int GPCT_UP_get();
  public final static native int GPCT_DOWN_get();
  public final static native int GPCT_HWUD_get();
  public final static native int GPCT_SIMPLE_EVENT_get();
  public final static native int GPCT_SINGLE_PERIOD_get();
  public final static native int GPCT_SINGLE_PW_get();
  public final static native int GPCT_CONT_PULSE_OUT_get();
  public final static native int GPCT_SINGLE_PULSE_OUT_get();
  /**
   * INSN_ values go into the field set by comedi_insn_struct_insn_set and select what
   * comedi_do_insn or comedi_do_insnlist performs. The INSN_MASK_ values are bit masks against
   * which such an instruction code can be tested with a bitwise AND, for example to see whether it
   * reads or writes.
   */
  public final static native int INSN_MASK_WRITE_get();
  public final static native int INSN_MASK_READ_get();
  public final static native int INSN_MASK_SPECIAL_get();
  public final static native int INSN_READ_get();
  public final static native int INSN_WRITE_get();
  public final static native int INSN_BITS_get();
  public final static native int INSN_CONFIG_get();
  public final static native int INSN_GTOD_get();
  public final static native int INSN_WAIT_get();
  public final static native int INSN_INTTRIG_get();
  public final static native int TRIG_BOGUS_get();
  public final static native int TRIG_DITHER_get();
  public final static native int TRIG_DEGLITCH_get();
  public final static native int TRIG_CONFIG_get();
  public final static native int CMDF_PRIORITY_get();
  public final static native int TRIG_RT_get();
  public final static native int TRIG_WAKE_EOS_get();
  public final static native int CMDF_WRITE_get();
  public final static native int TRIG_WRITE_get();
  public final static native int CMDF_RAWDATA_get();
  public final static native int COMEDI_EV_START_get();
  public final static native int COMEDI_EV_SCAN_BEGIN_get();
  public final static native int COMEDI_EV_CONVERT_get();
  public final static native int COMEDI_EV_SCAN_END_get();
  public final static native int COMEDI_EV_STOP_get();
  /**
   * TRIG_ROUND_MASK selects the rounding bits inside a command's flags. Compare (flags &
   * TRIG_ROUND_MASK) against TRIG_ROUND_NEAREST, TRIG_ROUND_DOWN, TRIG_ROUND_UP or
   * TRIG_ROUND_UP_NEXT rather than testing single bits, since the choices are values within that
   * mask rather than independent flags.
   */
  public final static native int TRIG_ROUND_MASK_get();
  public final static native int TRIG_ROUND_NEAREST_get();
  public final static native int TRIG_ROUND_DOWN_get();
  public final static native int TRIG_ROUND_UP_get();
  public final static native int TRIG_ROUND_UP_NEXT_get();
  /**
   * The TRIG_ source values fill the _src fields of comedi_cmd_struct. comedi_get_cmd_src_mask
   * fills each of those fields with every source the subdevice supports, so a caller can test
   * support with (mask & TRIG_TIMER) != 0 before narrowing the field to one choice.
   */
  public final static native int TRIG_ANY_get();
  public final static native int TRIG_INVALID_get();
  public final static native int TRIG_NONE_get();
  public final static native int TRIG_NOW_get();
  public final static native int TRIG_FOLLOW_get();
  public final static native int TRIG_TIME_get();
  public final static native int TRIG_TIMER_get();
  public final static native int TRIG_COUNT_get();
  public final static native int TRIG_EXT_get();
  public final static native int TRIG_INT_get();
  public final static native int TRIG_OTHER_get();
  /**
   * SDF_ values are bits of the flags returned by comedi_get_subdevice_flags and held in
   * comedi_subdinfo_struct. Test each with a bitwise AND, because more than one can be set at
   * once.
   */
  public final static native int SDF_BUSY_get();
  public final static native int SDF_BUSY_OWNER_get();
  public final static native int SDF_LOCKED_get();
  public final static native int SDF_LOCK_OWNER_get();
  public final static native int SDF_MAXDATA_get();
  public final static native int SDF_FLAGS_get();
  public final static native int SDF_RANGETYPE_get();
  public final static native int SDF_MODE0_get();
  public final static native int SDF_MODE1_get();
  public final static native int SDF_MODE2_get();
  public final static native int SDF_MODE3_get();
  public final static native int SDF_MODE4_get();
  public final static native int SDF_CMD_get();
  public final static native int SDF_READABLE_get();
  public final static native int SDF_WRITABLE_get();
  public final static native int SDF_WRITEABLE_get();
  public final static native int SDF_INTERNAL_get();
  public final static native int SDF_RT_get();
  public final static native int SDF_GROUND_get();
  public final static native int SDF_COMMON_get();
  public final static native int SDF_DIFF_get();
  public final static native int SDF_OTHER_get();
  public final static native int SDF_DITHER_get();
  public final static native int SDF_DEGLITCH_get();
  public final static native int SDF_MMAP_get();
  public final static native int SDF_RUNNING_get();
  public final static native int SDF_LSAMPL_get();
  public final static native int SDF_PACKED_get();
  /**
   * COMEDI_SUBD_ values are what comedi_get_subdevice_type returns and what
   * comedi_find_subdevice_by_type searches for.
   */
  public final static native int COMEDI_SUBD_UNUSED_get();
  public final static native int COMEDI_SUBD_AI_get();
  public final static native int COMEDI_SUBD_AO_get();
  public final static native int COMEDI_SUBD_DI_get();
  public final static native int COMEDI_SUBD_DO_get();
  public final static native int COMEDI_SUBD_DIO_get();
  public final static native int COMEDI_SUBD_COUNTER_get();
  public final static native int COMEDI_SUBD_TIMER_get();
  public final static native int COMEDI_SUBD_MEMORY_get();
  public final static native int COMEDI_SUBD_CALIB_get();
  public final static native int COMEDI_SUBD_PROC_get();
  /**
   * COMEDI_INPUT, COMEDI_OUTPUT and COMEDI_OPENDRAIN are direction values for the last argument of
   * comedi_dio_config.
   */
  public final static native int COMEDI_INPUT_get();
  public final static native int COMEDI_OUTPUT_get();
  public final static native int COMEDI_OPENDRAIN_get();
  public final static native int INSN_CONFIG_ANALOG_TRIG_get();
  public final static native int INSN_CONFIG_ALT_SOURCE_get();
  public final static native int INSN_CONFIG_DIGITAL_TRIG_get();
  public final static native int INSN_CONFIG_BLOCK_SIZE_get();
  public final static native int INSN_CONFIG_TIMER_1_get();
  public final static native int INSN_CONFIG_FILTER_get();
  public final static native int INSN_CONFIG_CHANGE_NOTIFY_get();
  /**
   * The field accessors follow one pattern for every struct below. The first long is the struct's
   * address, the second argument is the Java object owning it, kept reachable for the call, and
   * setters take the new value last. Fields that hold addresses in C, such as chanlist and data
   * here, are read and written as long addresses too, so a setter stores only the address, and the
   * memory it points to must stay allocated while the struct may still be used.
   */
  public final static native void comedi_trig_struct_subdev_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_subdev_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_mode_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_mode_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_flags_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_flags_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_n_chan_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_n_chan_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_chanlist_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_chanlist_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_data_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_data_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_n_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_n_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_trigsrc_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_trigsrc_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_trigvar_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_trigvar_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_trigvar1_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_trigvar1_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_data_len_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_data_len_get(long jarg1, comedi_trig_struct jarg1_);
  public final static native void comedi_trig_struct_unused_set(long jarg1, comedi_trig_struct jarg1_, long jarg2);
  public final static native long comedi_trig_struct_unused_get(long jarg1, comedi_trig_struct jarg1_);
  /**
   * new_comedi_trig_struct returns the address of a newly allocated struct and
   * delete_comedi_trig_struct releases one. Every other new_ and delete_ pair below works the same
   * way, and an address must not be passed to any method after its delete_ call.
   */
  public final static native long new_comedi_trig_struct();
  public final static native void delete_comedi_trig_struct(long jarg1);
  /**
   * A comedi_insn_struct describes one instruction. insn holds an INSN_ code, n the number of
   * samples, data the address of a sample buffer of at least n elements, subdev the subdevice
   * index and chanspec a value built with cr_pack.
   */
  public final static native void comedi_insn_struct_insn_set(long jarg1, comedi_insn_struct jarg1_, long jarg2);
  public final static native long comedi_insn_struct_insn_get(long jarg1, comedi_insn_struct jarg1_);
  public final static native void comedi_insn_struct_n_set(long jarg1, comedi_insn_struct jarg1_, long jarg2);
  public final static native long comedi_insn_struct_n_get(long jarg1, comedi_insn_struct jarg1_);
  public final static native void comedi_insn_struct_data_set(long jarg1, comedi_insn_struct jarg1_, long jarg2);
  public final static native long comedi_insn_struct_data_get(long jarg1, comedi_insn_struct jarg1_);
  public final static native void comedi_insn_struct_subdev_set(long jarg1, comedi_insn_struct jarg1_, long jarg2);
  public final static native long comedi_insn_struct_subdev_get(long jarg1, comedi_insn_struct jarg1_);
  public final static native void comedi_insn_struct_chanspec_set(long jarg1, comedi_insn_struct jarg1_, long jarg2);
  public final static native long comedi_insn_struct_chanspec_get(long jarg1, comedi_insn_struct jarg1_);
  public final static native void comedi_insn_struct_unused_set(long jarg1, comedi_insn_struct jarg1_, long jarg2);
  public final static native long comedi_insn_struct_unused_get(long jarg1, comedi_insn_struct jarg1_);
  public final static native long new_comedi_insn_struct();
  public final static native void delete_comedi_insn_struct(long jarg1);
  /**
   * n_insns must match the number of entries in the instruction array whose address insns_set
   * stores, because comedi_do_insnlist relies on that count to walk the array.
   */
  public final static native void comedi_insnlist_struct_n_insns_set(long jarg1, comedi_insnlist_struct jarg1_, long jarg2);
  public final static native long comedi_insnlist_struct_n_insns_get(long jarg1, comedi_insnlist_struct jarg1_);
  public final static native void comedi_insnlist_struct_insns_set(long jarg1, comedi_insnlist_struct jarg1_, long jarg2, comedi_insn_struct jarg2_);
  public final static native long comedi_insnlist_struct_insns_get(long jarg1, comedi_insnlist_struct jarg1_);
  public final static native long new_comedi_insnlist_struct();
  public final static native void delete_comedi_insnlist_struct(long jarg1);
  /**
   * A comedi_cmd_struct can be filled by comedi_get_cmd_src_mask or comedi_get_cmd_generic_timed,
   * adjusted, checked with comedi_command_test and started with comedi_command. Each _src field
   * takes a TRIG_ value and the matching _arg field its argument, such as a period in nanoseconds
   * for TRIG_TIMER or a count for TRIG_COUNT.
   */
  public final static native void comedi_cmd_struct_subdev_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_subdev_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_flags_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_flags_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_start_src_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_start_src_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_start_arg_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_start_arg_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_scan_begin_src_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_scan_begin_src_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_scan_begin_arg_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_scan_begin_arg_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_convert_src_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_convert_src_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_convert_arg_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_convert_arg_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_scan_end_src_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_scan_end_src_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_scan_end_arg_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_scan_end_arg_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_stop_src_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_stop_src_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_stop_arg_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_stop_arg_get(long jarg1, comedi_cmd_struct jarg1_);
  /**
   * chanlist stores the address of a packed specifier array, such as one from chanlist_cast, and
   * chanlist_len stores its length. The two are set separately, so replacing the array means
   * updating both.
   */
  public final static native void comedi_cmd_struct_chanlist_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_chanlist_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_chanlist_len_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_chanlist_len_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_data_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_data_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native void comedi_cmd_struct_data_len_set(long jarg1, comedi_cmd_struct jarg1_, long jarg2);
  public final static native long comedi_cmd_struct_data_len_get(long jarg1, comedi_cmd_struct jarg1_);
  public final static native long new_comedi_cmd_struct();
  public final static native void delete_comedi_cmd_struct(long jarg1);
  public final static native void comedi_chaninfo_struct_subdev_set(long jarg1, comedi_chaninfo_struct jarg1_, long jarg2);
  public final static native long comedi_chaninfo_struct_subdev_get(long jarg1, comedi_chaninfo_struct jarg1_);
  public final static native void comedi_chaninfo_struct_maxdata_list_set(long jarg1, comedi_chaninfo_struct jarg1_, long jarg2);
  public final static native long comedi_chaninfo_struct_maxdata_list_get(long jarg1, comedi_chaninfo_struct jarg1_);
  public final static native void comedi_chaninfo_struct_flaglist_set(long jarg1, comedi_chaninfo_struct jarg1_, long jarg2);
  public final static native long comedi_chaninfo_struct_flaglist_get(long jarg1, comedi_chaninfo_struct jarg1_);
  public final static native void comedi_chaninfo_struct_rangelist_set(long jarg1, comedi_chaninfo_struct jarg1_, long jarg2);
  public final static native long comedi_chaninfo_struct_rangelist_get(long jarg1, comedi_chaninfo_struct jarg1_);
  public final static native void comedi_chaninfo_struct_unused_set(long jarg1, comedi_chaninfo_struct jarg1_, long jarg2);
  public final static native long comedi_chaninfo_struct_unused_get(long jarg1, comedi_chaninfo_struct jarg1_);
  public final static native long new_comedi_chaninfo_struct();
  public final static native void delete_comedi_chaninfo_struct(long jarg1);
  public final static native void comedi_rangeinfo_struct_range_type_set(long jarg1, comedi_rangeinfo_struct jarg1_, long jarg2);
  public final static native long comedi_rangeinfo_struct_range_type_get(long jarg1, comedi_rangeinfo_struct jarg1_);
  public final static native void comedi_rangeinfo_struct_range_ptr_set(long jarg1, comedi_rangeinfo_struct jarg1_, long jarg2);
  public final static native long comedi_rangeinfo_struct_range_ptr_get(long jarg1, comedi_rangeinfo_struct jarg1_);
  public final static native long new_comedi_rangeinfo_struct();
  public final static native void delete_comedi_rangeinfo_struct(long jarg1);
  /**
   * comedi_krange_struct keeps min and max as int, unlike comedi_range, whose min and max are
   * double, so the two range structs are not interchangeable.
   */
  public final static native void comedi_krange_struct_min_set(long jarg1, comedi_krange_struct jarg1_, int jarg2);
  public final static native int comedi_krange_struct_min_get(long jarg1, comedi_krange_struct jarg1_);
  public final static native void comedi_krange_struct_max_set(long jarg1, comedi_krange_struct jarg1_, int jarg2);
  public final static native int comedi_krange_struct_max_get(long jarg1, comedi_krange_struct jarg1_);
  public final static native void comedi_krange_struct_flags_set(long jarg1, comedi_krange_struct jarg1_, long jarg2);
  public final static native long comedi_krange_struct_flags_get(long jarg1, comedi_krange_struct jarg1_);
  public final static native long new_comedi_krange_struct();
  public final static native void delete_comedi_krange_struct(long jarg1);
  public final static native void comedi_subdinfo_struct_type_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_type_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_n_chan_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_n_chan_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_subd_flags_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_subd_flags_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_timer_type_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_timer_type_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_len_chanlist_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_len_chanlist_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_maxdata_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_maxdata_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_flags_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_flags_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_range_type_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_range_type_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_settling_time_0_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_settling_time_0_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native void comedi_subdinfo_struct_unused_set(long jarg1, comedi_subdinfo_struct jarg1_, long jarg2);
  public final static native long comedi_subdinfo_struct_unused_get(long jarg1, comedi_subdinfo_struct jarg1_);
  public final static native long new_comedi_subdinfo_struct();
  public final static native void delete_comedi_subdinfo_struct(long jarg1);
  /**
   * driver_name and board_name cross as Java Strings, converted at the JNI boundary.
   * read_subdevice and write_subdevice are int where the other fields are long, the same type that
   * comedi_get_read_subdevice and comedi_get_write_subdevice return.
   */
  public final static native void comedi_devinfo_struct_version_code_set(long jarg1, comedi_devinfo_struct jarg1_, long jarg2);
  public final static native long comedi_devinfo_struct_version_code_get(long jarg1, comedi_devinfo_struct jarg1_);
  public final static native void comedi_devinfo_struct_n_subdevs_set(long jarg1, comedi_devinfo_struct jarg1_, long jarg2);
  public final static native long comedi_devinfo_struct_n_subdevs_get(long jarg1, comedi_devinfo_struct jarg1_);
  public final static native void comedi_devinfo_struct_driver_name_set(long jarg1, comedi_devinfo_struct jarg1_, String jarg2);
  public final static native String comedi_devinfo_struct_driver_name_get(long jarg1, comedi_devinfo_struct jarg1_);
  public final static native void comedi_devinfo_struct_board_name_set(long jarg1, comedi_devinfo_struct jarg1_, String jarg2);
  public final static native String comedi_devinfo_struct_board_name_get(long jarg1, comedi_devinfo_struct jarg1_);
  public final static native void comedi_devinfo_struct_read_subdevice_set(long jarg1, comedi_devinfo_struct jarg1_, int jarg2);
  public final static native int comedi_devinfo_struct_read_subdevice_get(long jarg1, comedi_devinfo_struct jarg1_);
  public final static native void comedi_devinfo_struct_write_subdevice_set(long jarg1, comedi_devinfo_struct jarg1_, int jarg2);
  public final static native int comedi_devinfo_struct_write_subdevice_get(long jarg1, comedi_devinfo_struct jarg1_);
  public final static native void comedi_devinfo_struct_unused_set(long jarg1, comedi_devinfo_struct jarg1_, long jarg2);
  public final static native long comedi_devinfo_struct_unused_get(long jarg1, comedi_devinfo_struct jarg1_);
  public final static native long new_comedi_devinfo_struct();
  public final static native void delete_comedi_devinfo_struct(long jarg1);
  public final static native void comedi_devconfig_struct_board_name_set(long jarg1, comedi_devconfig_struct jarg1_, String jarg2);
  public final static native String comedi_devconfig_struct_board_name_get(long jarg1, comedi_devconfig_struct jarg1_);
  public final static native void comedi_devconfig_struct_options_set(long jarg1, comedi_devconfig_struct jarg1_, long jarg2);
  public final static native long comedi_devconfig_struct_options_get(long jarg1, comedi_devconfig_struct jarg1_);
  public final static native long new_comedi_devconfig_struct();
  public final static native void delete_comedi_devconfig_struct(long jarg1);
  public final static native void comedi_bufconfig_struct_subdevice_set(long jarg1, comedi_bufconfig_struct jarg1_, long jarg2);
  public final static native long comedi_bufconfig_struct_subdevice_get(long jarg1, comedi_bufconfig_struct jarg1_);
  public final static native void comedi_bufconfig_struct_flags_set(long jarg1, comedi_bufconfig_struct jarg1_, long jarg2);
  public final static native long comedi_bufconfig_struct_flags_get(long jarg1, comedi_bufconfig_struct jarg1_);
  public final static native void comedi_bufconfig_struct_maximum_size_set(long jarg1, comedi_bufconfig_struct jarg1_, long jarg2);
  public final static native long comedi_bufconfig_struct_maximum_size_get(long jarg1, comedi_bufconfig_struct jarg1_);
  public final static native void comedi_bufconfig_struct_size_set(long jarg1, comedi_bufconfig_struct jarg1_, long jarg2);
  public final static native long comedi_bufconfig_struct_size_get(long jarg1, comedi_bufconfig_struct jarg1_);
  public final static native void comedi_bufconfig_struct_unused_set(long jarg1, comedi_bufconfig_struct jarg1_, long jarg2);
  public final static native long comedi_bufconfig_struct_unused_get(long jarg1, comedi_bufconfig_struct jarg1_);
  public final static native long new_comedi_bufconfig_struct();
  public final static native void delete_comedi_bufconfig_struct(long jarg1);
  public final static native void comedi_bufinfo_struct_subdevice_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_subdevice_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native void comedi_bufinfo_struct_bytes_read_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_bytes_read_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native void comedi_bufinfo_struct_buf_write_ptr_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_buf_write_ptr_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native void comedi_bufinfo_struct_buf_read_ptr_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_buf_read_ptr_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native void comedi_bufinfo_struct_buf_write_count_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_buf_write_count_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native void comedi_bufinfo_struct_buf_read_count_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_buf_read_count_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native void comedi_bufinfo_struct_bytes_written_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_bytes_written_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native void comedi_bufinfo_struct_unused_set(long jarg1, comedi_bufinfo_struct jarg1_, long jarg2);
  public final static native long comedi_bufinfo_struct_unused_get(long jarg1, comedi_bufinfo_struct jarg1_);
  public final static native long new_comedi_bufinfo_struct();
  public final static native void delete_comedi_bufinfo_struct(long jarg1);
  /**
   * UNIT_ values are what comedi_range's unit field holds and what comedi_find_range takes as its
   * unit argument.
   */
  public final static native int RF_EXTERNAL_get();
  public final static native int UNIT_volt_get();
  public final static native int UNIT_mA_get();
  public final static native int UNIT_none_get();
  public final static native int COMEDI_CB_EOS_get();
  public final static native int COMEDI_CB_EOA_get();
  public final static native int COMEDI_CB_BLOCK_get();
  public final static native int COMEDI_CB_EOBUF_get();
  public final static native int COMEDI_CB_ERROR_get();
  public final static native int COMEDI_CB_OVERFLOW_get();
  /**
   * comedi_range carries min and max as double and unit as a UNIT_ value. comedi_get_range returns
   * the address of one, and comedi_to_phys and comedi_from_phys convert raw codes against it.
   */
  public final static native void comedi_range_min_set(long jarg1, comedi_range jarg1_, double jarg2);
  public final static native double comedi_range_min_get(long jarg1, comedi_range jarg1_);
  public final static native void comedi_range_max_set(long jarg1, comedi_range jarg1_, double jarg2);
  public final static native double comedi_range_max_get(long jarg1, comedi_range jarg1_);
  public final static native void comedi_range_unit_set(long jarg1, comedi_range jarg1_, long jarg2);
  public final static native long comedi_range_unit_get(long jarg1, comedi_range jarg1_);
  public final static native long new_comedi_range();
  public final static native void delete_comedi_range(long jarg1);
  /**
   * comedi_sv_t holds the settings that comedi_sv_init stores and comedi_sv_measure uses: device
   * handle, subdevice, channel, range index, analogue reference, sample count n and maxdata.
   */
  public final static native void comedi_sv_t_dev_set(long jarg1, comedi_sv_t jarg1_, long jarg2);
  public final static native long comedi_sv_t_dev_get(long jarg1, comedi_sv_t jarg1_);
  public final static native void comedi_sv_t_subdevice_set(long jarg1, comedi_sv_t jarg1_, long jarg2);
  public final static native long comedi_sv_t_subdevice_get(long jarg1, comedi_sv_t jarg1_);
  public final static native void comedi_sv_t_chan_set(long jarg1, comedi_sv_t jarg1_, long jarg2);
  public final static native long comedi_sv_t_chan_get(long jarg1, comedi_sv_t jarg1_);
  public final static native void comedi_sv_t_range_set(long jarg1, comedi_sv_t jarg1_, int jarg2);
  public final static native int comedi_sv_t_range_get(long jarg1, comedi_sv_t jarg1_);
  public final static native void comedi_sv_t_aref_set(long jarg1, comedi_sv_t jarg1_, int jarg2);
  public final static native int comedi_sv_t_aref_get(long jarg1, comedi_sv_t jarg1_);
  public final static native void comedi_sv_t_n_set(long jarg1, comedi_sv_t jarg1_, int jarg2);
  public final static native int comedi_sv_t_n_get(long jarg1, comedi_sv_t jarg1_);
  public final static native void comedi_sv_t_maxdata_set(long jarg1, comedi_sv_t jarg1_, long jarg2);
  public final static native long comedi_sv_t_maxdata_get(long jarg1, comedi_sv_t jarg1_);
  public final static native long new_comedi_sv_t();
  public final static native void delete_comedi_sv_t(long jarg1);
  /**
   * COMEDI_OOR_NUMBER is one of the choices for comedi_set_global_oor_behavior.
   */
  public final static native int COMEDI_OOR_NUMBER_get();
  /**
   * comedi_open takes a device file path and returns the device handle that the library calls
   * below take as their first long. The handle stays valid until comedi_close is called on it and
   * must not be used afterwards. When opening fails, comedi_errno and comedi_strerror describe
   * why.
   */
  public final static native long comedi_open(String jarg1);
  public final static native int comedi_close(long jarg1);
  /**
   * comedi_loglevel, comedi_errno and comedi_set_global_oor_behavior take no device handle, so
   * their settings and results apply to the library as a whole rather than to one open device.
   */
  public final static native int comedi_loglevel(int jarg1);
  public final static native void comedi_perror(String jarg1);
  /**
   * comedi_strerror turns a number from comedi_errno into a message, so read comedi_errno right
   * after the failing call, before another library call can replace it.
   */
  public final static native String comedi_strerror(int jarg1);
  public final static native int comedi_errno();
  public final static native int comedi_fileno(long jarg1);
  public final static native int comedi_set_global_oor_behavior(int jarg1);
  /**
   * Subdevice indexes run from 0 to one less than comedi_get_n_subdevices, and channel indexes
   * from 0 to one less than comedi_get_n_channels for that subdevice; the methods below take both
   * as long.
   */
  public final static native int comedi_get_n_subdevices(long jarg1);
  public final static native int comedi_get_version_code(long jarg1);
  public final static native String comedi_get_driver_name(long jarg1);
  public final static native String comedi_get_board_name(long jarg1);
  /**
   * comedi_get_read_subdevice and comedi_get_write_subdevice return int, so a negative result can
   * report that the device has no such subdevice.
   */
  public final static native int comedi_get_read_subdevice(long jarg1);
  public final static native int comedi_get_write_subdevice(long jarg1);
  public final static native int comedi_get_subdevice_type(long jarg1, long jarg2);
  /**
   * comedi_find_subdevice_by_type searches for a subdevice of the given COMEDI_SUBD_ type,
   * starting at the index in its last argument. Passing 0 finds the first match; passing one more
   * than a previous match finds the next. A negative result means none was found.
   */
  public final static native int comedi_find_subdevice_by_type(long jarg1, int jarg2, long jarg3);
  public final static native int comedi_get_subdevice_flags(long jarg1, long jarg2);
  public final static native int comedi_get_n_channels(long jarg1, long jarg2);
  /**
   * comedi_range_is_chan_specific and comedi_maxdata_is_chan_specific report whether ranges or
   * maxdata differ per channel. When they do not, the channel argument of comedi_get_n_ranges,
   * comedi_get_range and comedi_get_maxdata can be any valid channel.
   */
  public final static native int comedi_range_is_chan_specific(long jarg1, long jarg2);
  public final static native int comedi_maxdata_is_chan_specific(long jarg1, long jarg2);
  /**
   * comedi_get_maxdata returns the largest raw sample value for a channel. A 12-bit converter has
   * 2^12 = 4096 codes, so it gives 4095. comedi_to_phys and comedi_from_phys need this value to
   * scale between raw codes and a range's min and max.
   */
  public final static native long comedi_get_maxdata(long jarg1, long jarg2, long jarg3);
  public final static native int comedi_get_n_ranges(long jarg1, long jarg2, long jarg3);
  public final static native long comedi_get_range(long jarg1, long jarg2, long jarg3, long jarg4);
  /**
   * comedi_find_range looks for a range on a channel that uses the given UNIT_ value and covers
   * both min and max, returning its index or a negative value when none does. The index is what
   * cr_pack and the range parameters below expect.
   */
  public final static native int comedi_find_range(long jarg1, long jarg2, long jarg3, long jarg4, double jarg5, double jarg6);
  /**
   * Buffer sizes are counted in bytes. What comedi_set_buffer_size can set is limited by the value
   * comedi_get_max_buffer_size reports, which comedi_set_max_buffer_size changes.
   */
  public final static native int comedi_get_buffer_size(long jarg1, long jarg2);
  public final static native int comedi_get_max_buffer_size(long jarg1, long jarg2);
  public final static native int comedi_set_buffer_size(long jarg1, long jarg2, long jarg3);
  /**
   * comedi_do_insnlist runs every instruction in a list in one request, while comedi_do_insn runs
   * a single one. Both take the struct's address with its owning object and return a negative
   * value on failure.
   */
  public final static native int comedi_do_insnlist(long jarg1, long jarg2, comedi_insnlist_struct jarg2_);
  public final static native int comedi_do_insn(long jarg1, long jarg2, comedi_insn_struct jarg2_);
  /**
   * comedi_lock reserves a subdevice for this device handle and comedi_unlock releases it, so the
   * reservation lasts only for the span between the two calls.
   */
  public final static native int comedi_lock(long jarg1, long jarg2);
  public final static native int comedi_unlock(long jarg1, long jarg2);
  /**
   * comedi_to_phys maps a raw code onto the range linearly as min + (max - min) * code / maxdata.
   * With min -10, max 10 and maxdata 4095, code 1024 gives -10 + 20 * 1024 / 4095, about -4.999.
   * Codes 0 and maxdata are out-of-range cases whose result follows
   * comedi_set_global_oor_behavior. comedi_from_phys goes the other way and takes the physical
   * double first.
   */
  public final static native double comedi_to_phys(long jarg1, long jarg2, comedi_range jarg2_, long jarg3);
  public final static native long comedi_from_phys(double jarg1, long jarg2, comedi_range jarg3_, long jarg4);
  /**
   * comedi_sampl_to_phys and comedi_sampl_from_phys convert whole buffers. The first and third
   * longs are buffer addresses, each followed by its stride, and the last int is the sample count,
   * so both buffers must hold that many samples at their strides.
   */
  public final static native int comedi_sampl_to_phys(long jarg1, int jarg2, long jarg3, int jarg4, long jarg5, comedi_range jarg5_, long jarg6, int jarg7);
  public final static native int comedi_sampl_from_phys(long jarg1, int jarg2, long jarg3, int jarg4, long jarg5, comedi_range jarg5_, long jarg6, int jarg7);
  /**
   * comedi_data_read reads one sample, taking subdevice, channel, range index and aref in that
   * order. Java passes primitives by value, so the sample comes back through the long[] argument,
   * which needs room for at least one element. The int result is negative on failure.
   */
  public final static native int comedi_data_read(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, long[] jarg6);
  /**
   * comedi_data_read_n reads the number of samples given in its last argument into the array, so
   * the array must be at least that long.
   */
  public final static native int comedi_data_read_n(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, long[] jarg6, long jarg7);
  /**
   * comedi_data_read_hint selects channel, range and aref without returning a sample, preparing
   * the input for a following comedi_data_read with the same settings.
   */
  public final static native int comedi_data_read_hint(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5);
  /**
   * comedi_data_read_delayed takes the arguments of comedi_data_read plus a wait in nanoseconds
   * between selecting the input and sampling it, for inputs that need settling time.
   */
  public final static native int comedi_data_read_delayed(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, long[] jarg6, long jarg7);
  /**
   * comedi_data_write sends one raw code, which must lie between 0 and comedi_get_maxdata for that
   * channel; comedi_from_phys can compute it from a physical value.
   */
  public final static native int comedi_data_write(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  /**
   * comedi_dio_config sets one channel of a digital subdevice to a direction value. On subdevices
   * with selectable directions, configure a channel as output before calling comedi_dio_write on
   * it.
   */
  public final static native int comedi_dio_config(long jarg1, long jarg2, long jarg3, long jarg4);
  /**
   * comedi_dio_read returns the channel's bit through the first element of the long[] argument,
   * for the same by-value reason as comedi_data_read.
   */
  public final static native int comedi_dio_read(long jarg1, long jarg2, long jarg3, long[] jarg4);
  public final static native int comedi_dio_write(long jarg1, long jarg2, long jarg3, long jarg4);
  /**
   * comedi_dio_bitfield writes the channels whose bits are set in the write mask from the array's
   * first element, then reads every channel's state back into that element, so a mask of 0 only
   * reads. For example, mask 0b0101 with bits 0b0001 drives channel 0 high and channel 2 low and
   * leaves channel 1 alone.
   */
  public final static native int comedi_dio_bitfield(long jarg1, long jarg2, long jarg3, long[] jarg4);
  /**
   * comedi_dio_bitfield2 adds a base channel as its last argument, so bit 0 of the mask and of the
   * bits refers to that channel instead of channel 0.
   */
  public final static native int comedi_dio_bitfield2(long jarg1, long jarg2, long jarg3, long[] jarg4, long jarg5);
  /**
   * comedi_sv_init fills a comedi_sv_t for a device handle, subdevice and channel,
   * comedi_sv_update refreshes its derived settings, and comedi_sv_measure writes a measured value
   * to the double at the address in its last long. That address must point at writable native
   * memory, not at a Java variable.
   */
  public final static native int comedi_sv_init(long jarg1, comedi_sv_t jarg1_, long jarg2, long jarg3, long jarg4);
  public final static native int comedi_sv_update(long jarg1, comedi_sv_t jarg1_);
  public final static native int comedi_sv_measure(long jarg1, comedi_sv_t jarg1_, long jarg2);
  /**
   * comedi_get_cmd_src_mask and comedi_get_cmd_generic_timed write into a comedi_cmd_struct the
   * caller has allocated. The generic_timed variant also takes a channel list length and a scan
   * period in nanoseconds and fills in sources for a timed acquisition.
   */
  public final static native int comedi_get_cmd_src_mask(long jarg1, long jarg2, long jarg3, comedi_cmd_struct jarg3_);
  public final static native int comedi_get_cmd_generic_timed(long jarg1, long jarg2, long jarg3, comedi_cmd_struct jarg3_, long jarg4, long jarg5);
  /**
   * comedi_cancel stops a command running on the subdevice.
   */
  public final static native int comedi_cancel(long jarg1, long jarg2);
  public final static native int comedi_command(long jarg1, long jarg2, comedi_cmd_struct jarg2_);
  /**
   * comedi_command_test may rewrite fields of the struct it checks and returns nonzero when it
   * does or rejects them. Callers typically run it, inspect the struct, and repeat until it
   * returns 0 before passing the same struct to comedi_command.
   */
  public final static native int comedi_command_test(long jarg1, long jarg2, comedi_cmd_struct jarg2_);
  public final static native int comedi_poll(long jarg1, long jarg2);
  public final static native int comedi_set_max_buffer_size(long jarg1, long jarg2, long jarg3);
  /**
   * comedi_get_buffer_contents reports how many bytes wait unread in a subdevice's buffer, and
   * comedi_mark_buffer_read hands back the given number of bytes once processed. The order is:
   * read the count, process that much data, then mark it. comedi_get_buffer_offset gives the
   * position where unread data starts.
   */
  public final static native int comedi_get_buffer_contents(long jarg1, long jarg2);
  public final static native int comedi_mark_buffer_read(long jarg1, long jarg2, long jarg3);
  public final static native int comedi_get_buffer_offset(long jarg1, long jarg2);
  public final static native void comedi_caldac_t_subdevice_set(long jarg1, comedi_caldac_t jarg1_, long jarg2);
  public final static native long comedi_caldac_t_subdevice_get(long jarg1, comedi_caldac_t jarg1_);
  public final static native void comedi_caldac_t_channel_set(long jarg1, comedi_caldac_t jarg1_, long jarg2);
  public final static native long comedi_caldac_t_channel_get(long jarg1, comedi_caldac_t jarg1_);
  public final static native void comedi_caldac_t_value_set(long jarg1, comedi_caldac_t jarg1_, long jarg2);
  public final static native long comedi_caldac_t_value_get(long jarg1, comedi_caldac_t jarg1_);
  public final static native long new_comedi_caldac_t();
  public final static native void delete_comedi_caldac_t(long jarg1);
  public final static native int CS_MAX_AREFS_LENGTH_get();
  public final static native void comedi_calibration_setting_t_subdevice_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_subdevice_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native void comedi_calibration_setting_t_channels_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_channels_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native void comedi_calibration_setting_t_num_channels_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_num_channels_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native void comedi_calibration_setting_t_ranges_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_ranges_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native void comedi_calibration_setting_t_num_ranges_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_num_ranges_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native void comedi_calibration_setting_t_arefs_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_arefs_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native void comedi_calibration_setting_t_num_arefs_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_num_arefs_get(long jarg1, comedi_calibration_setting_t jarg1_);
  /**
   * caldacs_set stores the address of a caldac array together with its owning object, and
   * num_caldacs must hold that array's length. The same pairing applies to channels and
   * num_channels, ranges and num_ranges, and arefs and num_arefs.
   */
  public final static native void comedi_calibration_setting_t_caldacs_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2, comedi_caldac_t jarg2_);
  public final static native long comedi_calibration_setting_t_caldacs_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native void comedi_calibration_setting_t_num_caldacs_set(long jarg1, comedi_calibration_setting_t jarg1_, long jarg2);
  public final static native long comedi_calibration_setting_t_num_caldacs_get(long jarg1, comedi_calibration_setting_t jarg1_);
  public final static native long new_comedi_calibration_setting_t();
  public final static native void delete_comedi_calibration_setting_t(long jarg1);
  public final static native void comedi_calibration_t_driver_name_set(long jarg1, comedi_calibration_t jarg1_, String jarg2);
  public final static native String comedi_calibration_t_driver_name_get(long jarg1, comedi_calibration_t jarg1_);
  public final static native void comedi_calibration_t_board_name_set(long jarg1, comedi_calibration_t jarg1_, String jarg2);
  public final static native String comedi_calibration_t_board_name_get(long jarg1, comedi_calibration_t jarg1_);
  /**
   * settings_set and num_settings_set follow the same address-and-count pairing for a
   * calibration's array of comedi_calibration_setting_t.
   */
  public final static native void comedi_calibration_t_settings_set(long jarg1, comedi_calibration_t jarg1_, long jarg2, comedi_calibration_setting_t jarg2_);
  public final static native long comedi_calibration_t_settings_get(long jarg1, comedi_calibration_t jarg1_);
  public final static native void comedi_calibration_t_num_settings_set(long jarg1, comedi_calibration_t jarg1_, long jarg2);
  public final static native long comedi_calibration_t_num_settings_get(long jarg1, comedi_calibration_t jarg1_);
  public final static native long new_comedi_calibration_t();
  public final static native void delete_comedi_calibration_t(long jarg1);
  /**
   * comedi_parse_calibration_file returns the address of a parsed comedi_calibration_t.
   * comedi_apply_parsed_calibration applies it, and comedi_cleanup_calibration releases it once no
   * longer needed; the address must not be used after cleanup. comedi_get_default_calibration_path
   * gives a file name to parse for a device.
   */
  public final static native long comedi_parse_calibration_file(String jarg1);
  /**
   * comedi_apply_parsed_calibration takes device handle, subdevice, channel, range index and aref,
   * then the parsed calibration's address and owning object, and applies the matching setting.
   */
  public final static native int comedi_apply_parsed_calibration(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, long jarg6, comedi_calibration_t jarg6_);
  public final static native String comedi_get_default_calibration_path(long jarg1);
  public final static native void comedi_cleanup_calibration(long jarg1, comedi_calibration_t jarg2_);
  /**
   * comedi_apply_calibration takes the same selection arguments but a file path last and parses
   * the file itself, so the caller keeps no parsed calibration and has nothing to clean up.
   */
  public final static native int comedi_apply_calibration(long jarg1, long jarg2, long jarg3, long jarg4, long jarg5, String jarg6);
}
