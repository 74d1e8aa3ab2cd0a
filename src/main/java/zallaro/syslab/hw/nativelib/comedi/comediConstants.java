/*
 * Exposes Comedi library constants to Java as int fields of an interface, each filled by calling
 * its own getter in comediJNI instead of being written as a literal, so the numbers come from the
 * native side. Every initializer is a method call, so the first read of any field initializes the
 * whole interface and runs all of these getters at once; the native code behind comediJNI must be
 * usable by then, or interface initialization fails. A class can implement the interface to use
 * the names without qualifying them.
 */
package zallaro.syslab.hw.nativelib.comedi;

/**
 * The initializers call methods, so these fields are not compile-time constants. They cannot be
 * used as switch case labels, and they are read at run time instead of being copied into calling
 * classes, so use if/else chains or maps to branch on them.
 */
public interface comediConstants {
  /**
   * Channel-spec flags: CR_FLAGS_MASK covers the flag portion of a channel spec, and the other CR_
   * values are the individual flags within it.
   */
  public final static int CR_FLAGS_MASK = comediJNI.CR_FLAGS_MASK_get();
  public final static int CR_ALT_FILTER = comediJNI.CR_ALT_FILTER_get();
  public final static int CR_DITHER = comediJNI.CR_DITHER_get();
  public final static int CR_DEGLITCH = comediJNI.CR_DEGLITCH_get();
  public final static int CR_ALT_SOURCE = comediJNI.CR_ALT_SOURCE_get();
  public final static int CR_EDGE = comediJNI.CR_EDGE_get();
  public final static int CR_INVERT = comediJNI.CR_INVERT_get();
  /**
   * Analog reference modes for a channel: ground, common, differential, or other.
   */
  public final static int AREF_GROUND = comediJNI.AREF_GROUND_get();
  public final static int AREF_COMMON = comediJNI.AREF_COMMON_get();
  public final static int AREF_DIFF = comediJNI.AREF_DIFF_get();
  public final static int AREF_OTHER = comediJNI.AREF_OTHER_get();
  /**
   * Counter/timer codes: the request codes from reset through reading the internal clock frequency
   * come first, then values grouped by what they choose: clock source or gate, count direction,
   * and counting or pulse-output mode.
   */
  public final static int GPCT_RESET = comediJNI.GPCT_RESET_get();
  public final static int GPCT_SET_SOURCE = comediJNI.GPCT_SET_SOURCE_get();
  public final static int GPCT_SET_GATE = comediJNI.GPCT_SET_GATE_get();
  public final static int GPCT_SET_DIRECTION = comediJNI.GPCT_SET_DIRECTION_get();
  public final static int GPCT_SET_OPERATION = comediJNI.GPCT_SET_OPERATION_get();
  public final static int GPCT_ARM = comediJNI.GPCT_ARM_get();
  public final static int GPCT_DISARM = comediJNI.GPCT_DISARM_get();
  public final static int GPCT_GET_INT_CLK_FRQ = comediJNI.GPCT_GET_INT_CLK_FRQ_get();
  public final static int GPCT_INT_CLOCK = comediJNI.GPCT_INT_CLOCK_get();
  public final static int GPCT_EXT_PIN = comediJNI.GPCT_EXT_PIN_get();
  public final static int GPCT_NO_GATE = comediJNI.GPCT_NO_GATE_get();
  public final static int GPCT_UP = comediJNI.GPCT_UP_get();
  public final static int GPCT_DOWN = comediJNI.GPCT_DOWN_get();
  public final static int GPCT_HWUD = comediJNI.GPCT_HWUD_get();
  public final static int GPCT_SIMPLE_EVENT = comediJNI.GPCT_SIMPLE_EVENT_get();
  public final static int GPCT_SINGLE_PERIOD = comediJNI.GPCT_SINGLE_PERIOD_get();
  public final static int GPCT_SINGLE_PW = comediJNI.GPCT_SINGLE_PW_get();
  public final static int GPCT_CONT_PULSE_OUT = comediJNI.GPCT_CONT_PULSE_OUT_get();
  public final static int GPCT_SINGLE_PULSE_OUT = comediJNI.GPCT_SINGLE_PULSE_OUT_get();
  /**
   * The INSN_MASK_ values mark the read, write and special classes of instruction, and the INSN_
   * codes after them name the individual instruction kinds.
   */
  public final static int INSN_MASK_WRITE = comediJNI.INSN_MASK_WRITE_get();
  public final static int INSN_MASK_READ = comediJNI.INSN_MASK_READ_get();
  public final static int INSN_MASK_SPECIAL = comediJNI.INSN_MASK_SPECIAL_get();
  public final static int INSN_READ = comediJNI.INSN_READ_get();
  public final static int INSN_WRITE = comediJNI.INSN_WRITE_get();
  public final static int INSN_BITS = comediJNI.INSN_BITS_get();
  public final static int INSN_CONFIG = comediJNI.INSN_CONFIG_get();
  public final static int INSN_GTOD = comediJNI.INSN_GTOD_get();
  public final static int INSN_WAIT = comediJNI.INSN_WAIT_get();
  public final static int INSN_INTTRIG = comediJNI.INSN_INTTRIG_get();
  /**
   * Command flag bits. CMDF_WRITE and TRIG_WRITE are two names, each read from its own getter, as
   * are SDF_WRITABLE and SDF_WRITEABLE further down, so Java does not tie either pair together.
   */
  public final static int TRIG_BOGUS = comediJNI.TRIG_BOGUS_get();
  public final static int TRIG_DITHER = comediJNI.TRIG_DITHER_get();
  public final static int TRIG_DEGLITCH = comediJNI.TRIG_DEGLITCH_get();
  public final static int TRIG_CONFIG = comediJNI.TRIG_CONFIG_get();
  public final static int CMDF_PRIORITY = comediJNI.CMDF_PRIORITY_get();
  public final static int TRIG_RT = comediJNI.TRIG_RT_get();
  public final static int TRIG_WAKE_EOS = comediJNI.TRIG_WAKE_EOS_get();
  public final static int CMDF_WRITE = comediJNI.CMDF_WRITE_get();
  public final static int TRIG_WRITE = comediJNI.TRIG_WRITE_get();
  public final static int CMDF_RAWDATA = comediJNI.CMDF_RAWDATA_get();
  /**
   * Event identifiers for the stages of a command: start, scan begin, each conversion, scan end
   * and stop.
   */
  public final static int COMEDI_EV_START = comediJNI.COMEDI_EV_START_get();
  public final static int COMEDI_EV_SCAN_BEGIN = comediJNI.COMEDI_EV_SCAN_BEGIN_get();
  public final static int COMEDI_EV_CONVERT = comediJNI.COMEDI_EV_CONVERT_get();
  public final static int COMEDI_EV_SCAN_END = comediJNI.COMEDI_EV_SCAN_END_get();
  public final static int COMEDI_EV_STOP = comediJNI.COMEDI_EV_STOP_get();
  /**
   * Timer rounding choices: TRIG_ROUND_MASK picks out the rounding field of a flag word so it can
   * be compared with one of the four modes below it.
   */
  public final static int TRIG_ROUND_MASK = comediJNI.TRIG_ROUND_MASK_get();
  public final static int TRIG_ROUND_NEAREST = comediJNI.TRIG_ROUND_NEAREST_get();
  public final static int TRIG_ROUND_DOWN = comediJNI.TRIG_ROUND_DOWN_get();
  public final static int TRIG_ROUND_UP = comediJNI.TRIG_ROUND_UP_get();
  public final static int TRIG_ROUND_UP_NEXT = comediJNI.TRIG_ROUND_UP_NEXT_get();
  /**
   * Trigger source kinds for command stages. TRIG_ANY and TRIG_INVALID are fetched on their own
   * and are not built in Java by combining the single sources.
   */
  public final static int TRIG_ANY = comediJNI.TRIG_ANY_get();
  public final static int TRIG_INVALID = comediJNI.TRIG_INVALID_get();
  public final static int TRIG_NONE = comediJNI.TRIG_NONE_get();
  public final static int TRIG_NOW = comediJNI.TRIG_NOW_get();
  public final static int TRIG_FOLLOW = comediJNI.TRIG_FOLLOW_get();
  public final static int TRIG_TIME = comediJNI.TRIG_TIME_get();
  public final static int TRIG_TIMER = comediJNI.TRIG_TIMER_get();
  public final static int TRIG_COUNT = comediJNI.TRIG_COUNT_get();
  public final static int TRIG_EXT = comediJNI.TRIG_EXT_get();
  public final static int TRIG_INT = comediJNI.TRIG_INT_get();
  public final static int TRIG_OTHER = comediJNI.TRIG_OTHER_get();
  /**
   * Subdevice flag bits as the native side reports them: busy and lock state, per-channel maxdata,
   * flags and range type, modes, command support, read/write direction, analog references, and
   * sample format.
   */
  public final static int SDF_BUSY = comediJNI.SDF_BUSY_get();
  public final static int SDF_BUSY_OWNER = comediJNI.SDF_BUSY_OWNER_get();
  public final static int SDF_LOCKED = comediJNI.SDF_LOCKED_get();
  public final static int SDF_LOCK_OWNER = comediJNI.SDF_LOCK_OWNER_get();
  public final static int SDF_MAXDATA = comediJNI.SDF_MAXDATA_get();
  public final static int SDF_FLAGS = comediJNI.SDF_FLAGS_get();
  public final static int SDF_RANGETYPE = comediJNI.SDF_RANGETYPE_get();
  public final static int SDF_MODE0 = comediJNI.SDF_MODE0_get();
  public final static int SDF_MODE1 = comediJNI.SDF_MODE1_get();
  public final static int SDF_MODE2 = comediJNI.SDF_MODE2_get();
  public final static int SDF_MODE3 = comediJNI.SDF_MODE3_get();
  public final static int SDF_MODE4 = comediJNI.SDF_MODE4_get();
  public final static int SDF_CMD = comediJNI.SDF_CMD_get();
  public final static int SDF_READABLE = comediJNI.SDF_READABLE_get();
  public final static int SDF_WRITABLE = comediJNI.SDF_WRITABLE_get();
  public final static int SDF_WRITEABLE = comediJNI.SDF_WRITEABLE_get();
  public final static int SDF_INTERNAL = comediJNI.SDF_INTERNAL_get();
  public final static int SDF_RT = comediJNI.SDF_RT_get();
  public final static int SDF_GROUND = comediJNI.SDF_GROUND_get();
  public final static int SDF_COMMON = comediJNI.SDF_COMMON_get();
  public final static int SDF_DIFF = comediJNI.SDF_DIFF_get();
  public final static int SDF_OTHER = comediJNI.SDF_OTHER_get();
  public final static int SDF_DITHER = comediJNI.SDF_DITHER_get();
  public final static int SDF_DEGLITCH = comediJNI.SDF_DEGLITCH_get();
  public final static int SDF_MMAP = comediJNI.SDF_MMAP_get();
  public final static int SDF_RUNNING = comediJNI.SDF_RUNNING_get();
  public final static int SDF_LSAMPL = comediJNI.SDF_LSAMPL_get();
  public final static int SDF_PACKED = comediJNI.SDF_PACKED_get();
  /**
   * Subdevice type codes, one for each kind of device section, such as analog input, digital I/O,
   * counter or calibration.
   */
  public final static int COMEDI_SUBD_UNUSED = comediJNI.COMEDI_SUBD_UNUSED_get();
  public final static int COMEDI_SUBD_AI = comediJNI.COMEDI_SUBD_AI_get();
  public final static int COMEDI_SUBD_AO = comediJNI.COMEDI_SUBD_AO_get();
  public final static int COMEDI_SUBD_DI = comediJNI.COMEDI_SUBD_DI_get();
  public final static int COMEDI_SUBD_DO = comediJNI.COMEDI_SUBD_DO_get();
  public final static int COMEDI_SUBD_DIO = comediJNI.COMEDI_SUBD_DIO_get();
  public final static int COMEDI_SUBD_COUNTER = comediJNI.COMEDI_SUBD_COUNTER_get();
  public final static int COMEDI_SUBD_TIMER = comediJNI.COMEDI_SUBD_TIMER_get();
  public final static int COMEDI_SUBD_MEMORY = comediJNI.COMEDI_SUBD_MEMORY_get();
  public final static int COMEDI_SUBD_CALIB = comediJNI.COMEDI_SUBD_CALIB_get();
  public final static int COMEDI_SUBD_PROC = comediJNI.COMEDI_SUBD_PROC_get();
  /**
   * Digital line directions, plus an open-drain output setting.
   */
  public final static int COMEDI_INPUT = comediJNI.COMEDI_INPUT_get();
  public final static int COMEDI_OUTPUT = comediJNI.COMEDI_OUTPUT_get();
  public final static int COMEDI_OPENDRAIN = comediJNI.COMEDI_OPENDRAIN_get();
  /**
   * Configuration IDs that select which setting an INSN_CONFIG instruction changes.
   */
  public final static int INSN_CONFIG_ANALOG_TRIG = comediJNI.INSN_CONFIG_ANALOG_TRIG_get();
  public final static int INSN_CONFIG_ALT_SOURCE = comediJNI.INSN_CONFIG_ALT_SOURCE_get();
  public final static int INSN_CONFIG_DIGITAL_TRIG = comediJNI.INSN_CONFIG_DIGITAL_TRIG_get();
  public final static int INSN_CONFIG_BLOCK_SIZE = comediJNI.INSN_CONFIG_BLOCK_SIZE_get();
  public final static int INSN_CONFIG_TIMER_1 = comediJNI.INSN_CONFIG_TIMER_1_get();
  public final static int INSN_CONFIG_FILTER = comediJNI.INSN_CONFIG_FILTER_get();
  public final static int INSN_CONFIG_CHANGE_NOTIFY = comediJNI.INSN_CONFIG_CHANGE_NOTIFY_get();
  /**
   * RF_EXTERNAL is a range flag for an externally supplied reference; the UNIT_ values name the
   * unit a range is measured in.
   */
  public final static int RF_EXTERNAL = comediJNI.RF_EXTERNAL_get();
  public final static int UNIT_volt = comediJNI.UNIT_volt_get();
  public final static int UNIT_mA = comediJNI.UNIT_mA_get();
  public final static int UNIT_none = comediJNI.UNIT_none_get();
  /**
   * Callback event bits: end of scan, end of acquisition, block done, end of buffer, error and
   * overflow.
   */
  public final static int COMEDI_CB_EOS = comediJNI.COMEDI_CB_EOS_get();
  public final static int COMEDI_CB_EOA = comediJNI.COMEDI_CB_EOA_get();
  public final static int COMEDI_CB_BLOCK = comediJNI.COMEDI_CB_BLOCK_get();
  public final static int COMEDI_CB_EOBUF = comediJNI.COMEDI_CB_EOBUF_get();
  public final static int COMEDI_CB_ERROR = comediJNI.COMEDI_CB_ERROR_get();
  public final static int COMEDI_CB_OVERFLOW = comediJNI.COMEDI_CB_OVERFLOW_get();
  /**
   * Upper limit on the length of an aref list, read from the native side like every other field
   * here.
   */
  public final static int CS_MAX_AREFS_LENGTH = comediJNI.CS_MAX_AREFS_LENGTH_get();
}
