package zallaro.syslab.hw.pollserver.instrument.deif;

/**
 * Register layout of the DEIF AEM-180 meter.
 * All values are 32 bit integers (high word first) on the primary side, starting at address 0.
 * All arrays are indexed like {@link DEIFInstrumentRegisterData#_REGISTERNAMES}.
 */
public class DEIFAEM180RegisterData extends DEIFInstrumentRegisterData {

	/** Modbus holding register address of each value; -1 if the meter does not provide it. */
	private static final int[] _ADDRESSES = {
		0, 2, 4, 6, 8, 10,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		12, 14, 16, 18, 20, 22,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		24, 26, 28, 30, 32, 34,	// Ampavg, AmpN, P1, P2, P3, Psum
		36, 38, 40, 42, 44, 46,	// Q1, Q2, Q3, Qsum, S1, S2
		48, 50, 52, 54, 56, 58,	// S3, Ssum, PF1, PF2, PF3, PFavg
		60, 62, 64, 66, 68, 70,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		72, 74	// Uthd, Ithd
	};

	/** Factor that turns the raw value into the unit used by the poll servers (Hz, V, A, kW, kVAr, kVA, kWh, %). */
	private static final double[] _FACTORS = {
		0.001, 0.1, 0.1, 0.1, 0.1, 0.1,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		0.1, 0.1, 0.1, 0.001, 0.001, 0.001,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		0.001, 0.001, 0.001, 0.001, 0.001, 0.001,	// Ampavg, AmpN, P1, P2, P3, Psum
		0.001, 0.001, 0.001, 0.001, 0.001, 0.001,	// Q1, Q2, Q3, Qsum, S1, S2
		0.001, 0.001, 0.001, 0.001, 0.001, 0.001,	// S3, Ssum, PF1, PF2, PF3, PFavg
		0.1, 0.1, 0.1, 0.1, 0.1, 0.1,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		0.1, 0.1	// Uthd, Ithd
	};

	/** Register size: 2 = int16, 4 = int32 (high word first), -4 = float (two words). */
	private static final int[] _SIZES = {
		4, 4, 4, 4, 4, 4,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		4, 4, 4, 4, 4, 4,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		4, 4, 4, 4, 4, 4,	// Ampavg, AmpN, P1, P2, P3, Psum
		4, 4, 4, 4, 4, 4,	// Q1, Q2, Q3, Qsum, S1, S2
		4, 4, 4, 4, 4, 4,	// S3, Ssum, PF1, PF2, PF3, PFavg
		4, 4, 4, 4, 4, 4,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		4, 4	// Uthd, Ithd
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
		1, 1	// Uthd, Ithd
	};

	/** Read requests as {start address, number of registers}. */
	private static final int[][] _REQUESTBLOCKS = { { 0, 64 }, { 64, 12 } };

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
	 * Every table below has one entry per name in _REGISTERNAMES, in the same order. Adding a
	 * value means adding an entry to each of them.
	 */
	public DEIFAEM180RegisterData() {
		super();
	}

	@Override
	public String getDeviceType() {
		return "DEIF AEM-180";
	}

	/**
	 * Returns the shared static table itself, so callers must not change it. Addresses step by two
	 * because every value is a 32 bit integer taking two registers.
	 */
	@Override
	public int[] getRegisterAddresses() {
		return _ADDRESSES;
	}

	/**
	 * For example, a raw frequency of 50000 times 0.001 gives 50.000 Hz, which becomes 50.00 with
	 * the two decimals from _DECIMALS.
	 */
	@Override
	public double[] getRegisterFactors() {
		return _FACTORS;
	}

	@Override
	public int[] getRegisterSizes() {
		return _SIZES;
	}

	/**
	 * All false because this meter already reports primary side values.
	 */
	@Override
	public boolean[] getRegisterCTMultiplierRequirements() {
		return _CTMULTIPLY;
	}

	@Override
	public int[] getRegisterRequestIDs() {
		return _REQUESTIDS;
	}

	/**
	 * Block {0, 64} covers registers 0 to 63 and ends with Iimb at 62 and 63. Block {64, 12}
	 * covers 64 to 75 and ends with Ithd at 74 and 75. Each value must fit wholly inside its
	 * block.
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
