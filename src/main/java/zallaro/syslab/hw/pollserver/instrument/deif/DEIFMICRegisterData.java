package zallaro.syslab.hw.pollserver.instrument.deif;

/**
 * Register layout of the DEIF MIC meter.
 * Values are 16 bit integers on the CT secondary side starting at 0x0130, energy counters are
 * 32 bit integers starting at 0x0156. The MIC has no harmonic distortion registers.
 * All arrays are indexed like {@link DEIFInstrumentRegisterData#_REGISTERNAMES}.
 */
public class DEIFMICRegisterData extends DEIFInstrumentRegisterData {

	/** Modbus holding register address of each value; -1 if the meter does not provide it. */
	private static final int[] _ADDRESSES = {
		304, 305, 306, 307, 308, 309,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		310, 311, 312, 313, 314, 315,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		316, 317, 318, 319, 320, 321,	// Ampavg, AmpN, P1, P2, P3, Psum
		322, 323, 324, 325, 326, 327,	// Q1, Q2, Q3, Qsum, S1, S2
		328, 329, 330, 331, 332, 333,	// S3, Ssum, PF1, PF2, PF3, PFavg
		334, 335, 342, 344, 346, 348,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		-1, -1	// Uthd, Ithd
	};

	/** Factor that turns the raw value into the unit used by the poll servers (Hz, V, A, kW, kVAr, kVA, kWh, %). */
	private static final double[] _FACTORS = {
		0.01, 0.1, 0.1, 0.1, 0.1, 0.1,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		0.1, 0.1, 0.1, 0.001, 0.001, 0.001,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		0.001, 0.001, 0.001, 0.001, 0.001, 0.001,	// Ampavg, AmpN, P1, P2, P3, Psum
		0.001, 0.001, 0.001, 0.001, 0.001, 0.001,	// Q1, Q2, Q3, Qsum, S1, S2
		0.001, 0.001, 0.001, 0.001, 0.001, 0.001,	// S3, Ssum, PF1, PF2, PF3, PFavg
		0.1, 0.1, 0.1, 0.1, 0.1, 0.1,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		0.1, 0.1	// Uthd, Ithd
	};

	/** Register size: 2 = int16, 4 = int32 (high word first), -4 = float (two words). */
	private static final int[] _SIZES = {
		2, 2, 2, 2, 2, 2,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		2, 2, 2, 2, 2, 2,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		2, 2, 2, 2, 2, 2,	// Ampavg, AmpN, P1, P2, P3, Psum
		2, 2, 2, 2, 2, 2,	// Q1, Q2, Q3, Qsum, S1, S2
		2, 2, 2, 2, 2, 2,	// S3, Ssum, PF1, PF2, PF3, PFavg
		2, 2, 4, 4, 4, 4,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
		2, 2	// Uthd, Ithd
	};

	/** Values that the meter reports on the CT secondary side and that must be multiplied by the CT factor. */
	private static final boolean[] _CTMULTIPLY = {
		false, false, false, false, false, false,	// Freq, Volt1, Volt2, Volt3, Voltphavg, Volt12
		false, false, false, true, true, true,	// Volt23, Volt31, Voltavg, Amp1, Amp2, Amp3
		true, true, true, true, true, true,	// Ampavg, AmpN, P1, P2, P3, Psum
		true, true, true, true, true, true,	// Q1, Q2, Q3, Qsum, S1, S2
		true, true, false, false, false, false,	// S3, Ssum, PF1, PF2, PF3, PFavg
		false, false, true, true, true, true,	// Uimb, Iimb, kW-imp, kW-exp, kVAr-imp, kVAr-exp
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
		-1, -1	// Uthd, Ithd
	};

	/** Read requests as {start address, number of registers}. */
	private static final int[][] _REQUESTBLOCKS = { { 304, 32 }, { 342, 8 } };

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
	 * them must change together.
	 */
	public DEIFMICRegisterData() {
		super();
	}

	@Override
	public String getDeviceType() {
		return "DEIF MIC";
	}

	@Override
	public int[] getRegisterAddresses() {
		// Addresses are consecutive because the 16 bit values take one register each. The energy
		// counters take two, hence 342, 344, 346 and 348. Uthd and Ithd are -1 because the meter
		// has no such registers, and their request ID is -1 as well.
		return _ADDRESSES;
	}

	@Override
	public double[] getRegisterFactors() {
		// For example, a raw frequency of 5000 times 0.01 gives 50.00 Hz.
		return _FACTORS;
	}

	@Override
	public int[] getRegisterSizes() {
		return _SIZES;
	}

	@Override
	public boolean[] getRegisterCTMultiplierRequirements() {
		// Currents, powers and energies are secondary side values and need the CT factor.
		// Voltages, frequency, power factors and imbalances do not.
		return _CTMULTIPLY;
	}

	@Override
	public int[] getRegisterRequestIDs() {
		return _REQUESTIDS;
	}

	@Override
	public int[][] getRequestBlocks() {
		// Block {304, 32} covers 304 to 335 and ends with Iimb. Block {342, 8} covers 342 to 349,
		// the four energy counters.
		return _REQUESTBLOCKS;
	}

	@Override
	public int[] getSignificantDecimals() {
		return _DECIMALS;
	}
}
