package test.bmsemulator;

/**
 * <p>
 * Building the CAN frames from emulated data
 * All values must be set before a frame can be passed to the
 * application for transmission
 */

public class MessageBuilder {
	/** Values of ST1 frame */
    private int st1_msgCtr = 0;
    /**
     * MIN_VALUE means "not set yet"; a frame becomes valid only once all of its fields are set.
     */
    private int st1_SOC = Integer.MIN_VALUE;
    private int st1_SOH = Integer.MIN_VALUE;
    private int st1_maxTemp = Integer.MIN_VALUE;
    private int st1_packVolt = Integer.MIN_VALUE;
    private int st1_packCurr = Integer.MIN_VALUE;

    /** Values of ST2 frame */
    private int st2_state = Integer.MIN_VALUE;
    private int st2_problem = Integer.MIN_VALUE;
    private int st2_pastProblem = Integer.MIN_VALUE;

    /** Values for ST3 frame */
    private int st3_mask = 0x00;
    private int st3_disCur = Integer.MIN_VALUE;
    private int st3_chgCur = Integer.MIN_VALUE;

    /** Values for ST4 frame */
    private int st4_mask = 0x00;
    private int st4_minVolt = Integer.MIN_VALUE;
    private int st4_maxVolt = Integer.MIN_VALUE;

    /** Values for ST5 frame */
    private int st5_mask = 0x00;
    private int st5_minTemp = Integer.MIN_VALUE;

    /** Validity flags */
    private boolean st1_valid = false;
    private boolean st2_valid = false;
    private boolean st3_valid = false;
    private boolean st4_valid = false;
    private boolean st5_valid = false;

    /** Values of the state byte */
    public static final int STATE_NULLSTATE = 0;
    public static final int STATE_STARTUP = 1;
    public static final int STATE_CHARGE = 2;
    public static final int STATE_DISCHARGE = 3;
    public static final int STATE_EQUALISE = 4;
    public static final int STATE_NOBATTERY = 5;

	/** Setting the state of charge! Validity checks take place */
    public void setSOC(double d) {
    	if (d < 0 || d > 100) return;
    	// Values are rounded to whole units before they are stored.
    	st1_SOC = (int)Math.round(d);
    	validateST1();
    }

    /** Setting the state of health! Validity checks take place */
    public void setSOH(double d) {
    	if (d < 0 || d > 120) return;
    	st1_SOH = (int)Math.round(d);
    	validateST1();
    }

    /** Setting the maximum cell temperature! Validity checks take place */
    public void setMaxPackTemp(double d) {
    	if (d < 0 || d > 200) return;
    	st1_maxTemp = (int)Math.round(d);
    	validateST1();
    }

    /** Setting the Pack voltage! Validity checks take place */
    public void setPackVolt(double d) {
    	if (d < 0 || d > 1000) return;
    	// Stored in tenths of a volt: 400.0 V becomes 4000, which needs two bytes in frame 1.
    	st1_packVolt = (int)Math.round(d * 10);
    	validateST1();
    }

    /** Setting the pack current! val in amps */
    public void setPackCurr(double d) {
    	if (d < -1000 || d > 1000) return;
    	// Tenths of an amp; may be negative and is sent as a signed 16-bit value in frame 1.
    	st1_packCurr = Math.round((float)(d * 10));
    	validateST1();
    }

    /** Setting the state : valid values are STATE_NULLSTATE through STATE_NOBATTERY */
    public void setState(int i) {
    	if (i < 0 || i > 5) return;
    	// The state index becomes a one-hot bit: 1 gives 0x01 and 5 gives 0x10.
    	if (i != 0) st2_state = (1 << (i - 1));
		else st2_state = 0;
    	// Bit 0x20 is set whenever past problems exist. This is checked when the state is set, so
    	// setting the flags afterwards can change it.
    	if (st2_pastProblem != Integer.MIN_VALUE && st2_pastProblem != 0) {
			st2_state |= 0x20;
		}
    	validateST2();
    }

    /** Setting the currently active flags : valid values are 0 through 0x07FF */
    public void setProblemFlags(int i) {
    	// Only the low 11 bits are kept, matching the 11 flag buttons.
    	st2_problem = i & 0x07FF;
    	validateST2();
    }

    /** Setting the previously active flags : valid values are 0 through 0x07FF */
    public void setPastProblemFlags(int i) {
    	st2_pastProblem = i & 0x07FF;
    	if (st2_state != Integer.MIN_VALUE && st2_pastProblem == 0) {
			//Cancel restartRequired
    		st2_state &= 0xFFDF;
    	}
    	validateST2();
    }

    /** Maximum charge current */
    public void setMaxChgCurr(double d) {
    	if (d < -1000 || d > 1000) return;
    	st3_chgCur = Math.round((float)(d * 10));
    	validateST3();
    }

    /** Maximum discharge current : the sign is ignored */
    public void setMaxDisCurr(double d) {
    	if (d < -1000 || d > 1000) return;
    	// The magnitude is stored, so -150 A and 150 A give the same 1500.
    	if (d < 0) st3_disCur = Math.round((float)(d * -10));
    	else st3_disCur = Math.round((float)(d * 10));
    	validateST3();
    }

    /** Setting the maximum cell voltage */
    public void setMaxCellVolt(double d) {
    	if (d < 0 || d > 5) return;
    	// Millivolts: 3.7 V becomes 3700.
    	st4_maxVolt = Math.round((float)(d * 1000));
    	validateST4();
    }

    /** Setting the minimum cell voltage */
    public void setMinCellVolt(double d) {
    	if (d < 0 || d > 5) return;
    	st4_minVolt = Math.round((float)(d * 1000));
    	validateST4();
    }

    /** Setting the minimum cell temperature! Validity checks take place */
    public void setMinCellTemp(double d) {
    	if (d < 0 || d > 200) return;
    	st5_minTemp = (int)Math.round(d);
    	validateST5();
    }

    //Validity checks
    /** Check whether ST1 is valid */
    private void validateST1() {
    	// Validity latches: once a frame is valid it stays valid, since setters only ever replace
    	// values with in-range ones.
    	if (st1_valid) return;
    	st1_valid = (st1_SOC != Integer.MIN_VALUE &&
    				st1_SOH != Integer.MIN_VALUE &&
    				st1_maxTemp != Integer.MIN_VALUE &&
    				st1_packVolt != Integer.MIN_VALUE &&
    				st1_packCurr != Integer.MIN_VALUE);
    }
    /** Check whether ST2 is valid */
    private void validateST2() {
    	if (st2_valid) return;
    	// st2_pastProblem is not required here, so if it is still unset its MIN_VALUE bytes go out
    	// as zero.
    	st2_valid = (st2_state != Integer.MIN_VALUE &&
    				st2_problem != Integer.MIN_VALUE &&
    				st2_state != Integer.MIN_VALUE);
    }
    /** Check whether ST3 is valid */
    private void validateST3() {
    	if (st3_valid) return;
    	st3_valid = (st3_chgCur != Integer.MIN_VALUE &&
    				st3_disCur != Integer.MIN_VALUE);
    }
    /** Check whether ST4 is valid */
    private void validateST4() {
    	if (st4_valid) return;
    	st4_valid = (st4_minVolt != Integer.MIN_VALUE &&
    				st4_maxVolt != Integer.MIN_VALUE);
    }
    /** Check whether ST5 is valid */
    private void validateST5() {
    	if (st5_valid) return;
    	st5_valid = (st5_minTemp != Integer.MIN_VALUE);
    }

    //Getting the frames - all getting functions return null if insufficient
    //data are present and the frame cannot be formed.
    /** Returns the ST1 frame */
    public byte[] getFrame1() {
    	if (!st1_valid) return null;
    	byte[] rv = new byte[8];
    	// The counter wraps modulo 256 in the byte; the int itself keeps growing.
    	rv[0] = (byte)(st1_msgCtr++ & 0x00FF);
    	rv[1] = (byte)(st1_SOC & 0x00FF);
    	rv[2] = (byte)(st1_SOH & 0x00FF);
    	rv[3] = (byte)(st1_maxTemp & 0x00FF);
    	rv[4] = (byte)((st1_packVolt & 0xFF00) >> 8);
    	rv[5] = (byte)(st1_packVolt & 0x00FF);
    	// The cast to short keeps the two's-complement bytes of a negative current: -10 (-1.0 A)
    	// gives 0xFF 0xF6.
    	short pc = (short)st1_packCurr;
    	rv[6] = (byte)((pc & 0xFF00) >> 8);
    	rv[7] = (byte)(pc & 0x00FF);
    	return rv;
    }

    /** Returns the ST2 frame */
    public byte[] getFrame2() {
    	if (!st2_valid) return null;
    	byte[] rv = new byte[8];
    	rv[0] = (byte)(st2_state & 0x00FF);
    	rv[1] = (byte)((st2_problem & 0xFF00) >> 8);
    	rv[2] = (byte)(st2_problem & 0x00FF);
    	rv[3] = (byte)((st2_pastProblem & 0xFF00) >> 8);
    	rv[4] = (byte)(st2_pastProblem & 0x00FF);
    	rv[5] = 0;
    	rv[6] = 0;
    	rv[7] = 0;
    	return rv;
    }

    /** Returns the ST3 frame */
    public byte[] getFrame3() {
    	if (!st3_valid) return null;
    	byte[] rv = new byte[8];
    	rv[0] = 0x07;
    	rv[1] = (byte) 0xE6;
    	rv[2] = (byte)(st3_mask & 0x00FF);
    	rv[3] = 0;
    	rv[4] = (byte)((st3_disCur & 0xFF00) >> 8);
    	rv[5] = (byte)(st3_disCur & 0x00FF);
    	rv[6] = (byte)((st3_chgCur & 0xFF00) >> 8);
    	rv[7] = (byte)(st3_chgCur & 0x00FF);
    	return rv;
    }

    /** Returns the ST4 frame */
    public byte[] getFrame4() {
    	if (!st4_valid) return null;
    	byte[] rv = new byte[8];
    	rv[0] = 0x07;
    	rv[1] = (byte) 0xE6;
    	rv[2] = (byte)(st4_mask & 0x00FF);
    	rv[3] = 0;
    	rv[4] = (byte)((st4_minVolt & 0xFF00) >> 8);
    	rv[5] = (byte)(st4_minVolt & 0x00FF);
    	rv[6] = (byte)((st4_maxVolt & 0xFF00) >> 8);
    	rv[7] = (byte)(st4_maxVolt & 0x00FF);
    	return rv;
    }

    /** Returns the ST5 frame */
    public byte[] getFrame5() {
    	if (!st5_valid) return null;
    	byte[] rv = new byte[8];
    	rv[0] = 0x07;
    	rv[1] = (byte) 0xE6;
    	rv[2] = (byte)(st5_mask & 0x00FF);
    	rv[3] = 0;
    	rv[4] = (byte)(st5_minTemp & 0x00FF);
    	rv[5] = 0;
    	rv[6] = 0;
    	rv[7] = 0;
    	return rv;
    }

    /** Renders the instance object into a frame to be sent out at bootup */
    public byte[] getInitFrame() {
    	// Only two bytes long; sendFrame sends it unwrapped, as address 0xFFFF with no data.
    	byte[] rv = new byte[2];
    	rv[0] = (byte)0xFF;
    	rv[1] = (byte)0xFF;
    	return rv;
    }
}
