package zallaro.syslab.hw.pollserver.instrument.deif;

/**
 * Register layout of the DEIF MIC-2 meter.
 * Values are floats on the primary side (two words each) starting at 0x4000, energy counters are
 * 32 bit integers starting at 0x4048 and the distortion values 16 bit integers starting at 0x4100.
 * All arrays are indexed like {@link DEIFInstrumentRegisterData#_REGISTERNAMES}.
 */
public class DEIFMIC2RegisterData extends DEIFInstrumentRegisterData {

	/** Modbus holding register address of each value; -1 if the meter does not provide it. */
	private static final int[] _ADDRESSES = {
		16384, 16386, 16388, 16390, 16392, 16394,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		16396, 16398, 16400, 16402, 16404, 16406,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		16408, 16410, 16412, 16414, 16416, 16418,	// Ampavg, AmpN, P1, P2, P3, Psum
		16420, 16422, 16424, 16426, 16428, 16430,	// Q1, Q2, Q3, Qsum, S1, S2
		16432, 16434, 16436, 16438, 16440, 16442,	// S3, Ssum, PF1, PF2, PF3, PFavg
		16444, 16446, 16456, 16458, 16460, 16462,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		16640, 16644	// Uthd, Ithd
	};

	/** Factor that turns the raw value into the unit used by the poll servers (Hz, V, A, kW, kVAr, kVA, kWh, %). */
	private static final double[] _FACTORS = {
		1.0, 1.0, 1.0, 1.0, 1.0, 1.0,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		1.0, 1.0, 1.0, 1.0, 1.0, 1.0,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		1.0, 1.0, 0.001, 0.001, 0.001, 0.001,	// Ampavg, AmpN, P1, P2, P3, Psum
		0.001, 0.001, 0.001, 0.001, 0.001, 0.001,	// Q1, Q2, Q3, Qsum, S1, S2
		0.001, 0.001, 1.0, 1.0, 1.0, 1.0,	// S3, Ssum, PF1, PF2, PF3, PFavg
		1.0, 1.0, 0.1, 0.1, 0.1, 0.1,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		0.01, 0.01	// Uthd, Ithd
	};

	/** Register size: 2 = int16, 4 = int32 (high word first), -4 = float (two words). */
	private static final int[] _SIZES = {
		-4, -4, -4, -4, -4, -4,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		-4, -4, -4, -4, -4, -4,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		-4, -4, -4, -4, -4, -4,	// Ampavg, AmpN, P1, P2, P3, Psum
		-4, -4, -4, -4, -4, -4,	// Q1, Q2, Q3, Qsum, S1, S2
		-4, -4, -4, -4, -4, -4,	// S3, Ssum, PF1, PF2, PF3, PFavg
		-4, -4, 4, 4, 4, 4,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		2, 2	// Uthd, Ithd
	};

	/** Values that the meter reports on the CT secondary side and that must be multiplied by the CT factor. */
	private static final boolean[] _CTMULTIPLY = {
		false, false, false, false, false, false,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		false, false, false, false, false, false,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		false, false, false, false, false, false,	// Ampavg, AmpN, P1, P2, P3, Psum
		false, false, false, false, false, false,	// Q1, Q2, Q3, Qsum, S1, S2
		false, false, false, false, false, false,	// S3, Ssum, PF1, PF2, PF3, PFavg
		false, false, false, false, false, false,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		false, false	// Uthd, Ithd
	};

	/** Index of the request block in _REQUESTBLOCKS that reads each register; -1 if not read. */
	private static final int[] _REQUESTIDS = {
		0, 0, 0, 0, 0, 0,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		0, 0, 0, 0, 0, 0,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		0, 0, 0, 0, 0, 0,	// Ampavg, AmpN, P1, P2, P3, Psum
		0, 0, 0, 0, 0, 0,	// Q1, Q2, Q3, Qsum, S1, S2
		0, 0, 0, 0, 0, 0,	// S3, Ssum, PF1, PF2, PF3, PFavg
		0, 0, 1, 1, 1, 1,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		2, 2	// Uthd, Ithd
	};

	/** Read requests as {start address, number of registers}. */
	private static final int[][] _REQUESTBLOCKS = { { 16384, 64 }, { 16456, 8 }, { 16640, 6 } };

	/** Number of decimals each value is rounded to. */
	private static final int[] _DECIMALS = {
		2, 1, 1, 1, 1, 1,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		1, 1, 1, 2, 2, 2,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		2, 2, 2, 2, 2, 2,	// Ampavg, AmpN, P1, P2, P3, Psum
		2, 2, 2, 2, 2, 2,	// Q1, Q2, Q3, Qsum, S1, S2
		2, 2, 3, 3, 3, 3,	// S3, Ssum, PF1, PF2, PF3, PFavg
		1, 1, 1, 1, 1, 1,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		1, 1	// Uthd, Ithd
	};

	/**
	 * Each table below holds one entry per name in _REGISTERNAMES, in the same order, so all of
	 * them must grow or shrink together.
	 */
	public DEIFMIC2RegisterData() {
		super();
	}

	@Override
	public String getDeviceType() {
		return "DEIF MIC-2";
	}

	@Override
	public int[] getRegisterAddresses() {
		// Floats and energy counters take two registers each, and the distortion values take one.
		// The gaps 16448 to 16455 and 16464 to 16639 are never read.
		return _ADDRESSES;
	}

	@Override
	public double[] getRegisterFactors() {
		// Floats arrive in the target unit except the power values, which are scaled by 0.001:
		// 12500.0 becomes 12.5 kW. A raw distortion value of 235 times 0.01 gives 2.35 %.
		return _FACTORS;
	}

	@Override
	public int[] getRegisterSizes() {
		return _SIZES;
	}

	@Override
	public boolean[] getRegisterCTMultiplierRequirements() {
		// All false because the values are read on the primary side.
		return _CTMULTIPLY;
	}

	@Override
	public int[] getRegisterRequestIDs() {
		return _REQUESTIDS;
	}

	/**
	 * Block 16384 with 64 registers ends at 16447 with Iimb. Block 16456 with 8 registers ends at
	 * 16463 with kVAr-exp. Block 16640 with 6 registers ends at 16645 and holds Uthd at 16640 and
	 * Ithd at 16644.
	 */
	@Override
	public int[][] getRequestBlocks() {
		return _REQUESTBLOCKS;
	}

	@Override
	public int[] getSignificantDecimals() {
		return _DECIMALS;
	}
}
