package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class represents a three-phase wye measured value (phases A, B, C and neutral). The angle representing each 
 * component may be positive, negative, or Timestamp referenced depending on relative 
 * attached angular reference.
 * 
 */

public class WYE extends Hashtable<String,Object>{
	private static final long serialVersionUID = -7093615276520319782L;
	
	// Constant values
	private static final String _TYPE = "type";
	private static final Object __type = "WYE";
	
	/** Unknown angular reference */
	public static final int ANGREF_UNKNOWN = 0;
	/** VA : Positive phase sequence value for magnitude; va for angle */
	public static final int ANGREF_VA = 1;
	/** VB : Positive phase sequence value for magnitude; vb for angle */
	public static final int ANGREF_VB = 2;
	/** VC : Positive phase sequence value for magnitude; vc for angle */
	public static final int ANGREF_VC = 3;
	/** AA : Positive phase sequence value for magnitude; aa for angle */
	public static final int ANGREF_AA = 4;
	/** AB : Positive phase sequence value for magnitude; ab for angle */
	public static final int ANGREF_AB = 5;
	/** AC : Positive phase sequence value for magnitude; ac for angle */
	public static final int ANGREF_AC = 6;
	/** VAB : Transmission positive component for magnitude; va - vb for angle */
	public static final int ANGREF_VAB = 7;
	/** VBC : Transmission positive component for magnitude; vb - vc for angle */
	public static final int ANGREF_VBC = 8;
	/** VCA : Transmission positive component for magnitude; vc - va for angle */
	public static final int ANGREF_VCA = 9;
	/** Voltage other */
	public static final int ANGREF_VOTHER = 10;
	/** Current other */
	public static final int ANGREF_AOTHER = 11;
	
	
	/**
	 * These keys are the names the getters read back. Renaming one breaks any reader that uses the
	 * table directly.
	 */
	private static final String _ANGREF = "angRef";
	private static final String _PHSAMAG = "phsAMag";
	private static final String _PHSBMAG = "phsBMag";
	private static final String _PHSCMAG = "phsCMag";
	private static final String _NEUTMAG = "neutMag";
	private static final String _PHSAANG = "phsAAng";
	private static final String _PHSBANG = "phsBAng";
	private static final String _PHSCANG = "phsCAng";
	private static final String _NEUTANG = "neutAng";
	
		
	/**
	 * Default Constructor
	 * 
	 * @param magA magnitude of phase A
	 * @param angA angle of phase A
	 * @param magB magnitude of phase B
	 * @param angB angle of phase B
	 * @param magC magnitude of phase C
	 * @param angC angle of phase C
	 * @param magN magnitude of the neutral
	 * @param angN angle of the neutral
	 * @param angref angular reference: One of: WYE.ANGREF_VA,WYE.ANGREF_VB,WYE.ANGREF_VC,
	 * 							 WYE.ANGREF_AA,WYE.ANGREF_AB,WYE.ANGREF_AC,WYE.ANGREF_VAB,WYE.ANGREF_VBC,
	 * 							 WYE.ANGREF_VCA,WYE.ANGREF_VOTHER,WYE.ANGREF_AOTHER or WYE.ANGREF_UNKNOWN
	 * @param q attached data quality flags
	 * @param ts attached timestamp information
	 */
	public WYE(double magA, double angA, double magB, double angB, 
			double magC, double angC, double magN, double angN, int angref, Quality q, Timestamp ts) {
		
		// angref is stored as an Integer without checking that it is one of the ANGREF constants.
		// getAngularReference returns whatever int was given.
		put(_TYPE,__type);
		put(_ANGREF,angref);
		
		// phase and neutral magnitudes and angles
		put(_PHSAMAG,magA);
		put(_PHSAANG,angA);
		put(_PHSBMAG,magB);
		put(_PHSBANG,angB);
		put(_PHSCMAG,magC);
		put(_PHSCANG,angC);
		put(_NEUTMAG,magN);
		put(_NEUTANG,angN);
		
		// Timestamp attributes
		put("secondSinceEpoch",ts.getSeconds());
		// The timestamp and quality keys have the same names as in MV, SPC and SPS, so code that
		// reads these attributes can treat all four alike. A null ts or q throws
		// NullPointerException before the table is complete.
		put("fractionOfSecond",ts.getFracSeconds());	
		put("timeAccuracy",ts.getAccuracy());	
		put("clockFailure",ts.hasClockFailed());
		put("clockNotSynchronized",ts.isClockDesynchronized());
		
		// Quality attributes
		put("validity",q.getValidity());
		put("detailQual",q.getDetailQuality());
		put("source",q.getSource());
		put("test",q.isTest());
		put("operatorBlocked",q.isBlockedByOperator());

	}

	
	/**
	 * Get the type name string ("WYE")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the complex measured value phase A magnitude
	 */
	public double getPhaseAMagnitude() {
		// Unboxing throws NullPointerException if the key was removed through the Hashtable API.
		return (Double)get(_PHSAMAG);
	}	
	
	
	/**
	 * Get the complex measured value phase A angle
	 */
	public double getPhaseAAngle() {
		return (Double)get(_PHSAANG);
	}	
	
	
	/**
	 * Get the complex measured value phase B magnitude
	 */
	public double getPhaseBMagnitude() {
		return (Double)get(_PHSBMAG);
	}	
	
	
	/**
	 * Get the complex measured value phase B angle
	 */
	public double getPhaseBAngle() {
		return (Double)get(_PHSBANG);
	}	
	
	
	/**
	 * Get the complex measured value phase C magnitude
	 */
	public double getPhaseCMagnitude() {
		return (Double)get(_PHSCMAG);
	}	
	
	
	/**
	 * Get the complex measured value phase C angle
	 */
	public double getPhaseCAngle() {
		return (Double)get(_PHSCANG);
	}	
	
	
	/**
	 * Get the complex measured value neutral magnitude
	 */
	public double getNeutralMagnitude() {
		return (Double)get(_NEUTMAG);
	}	
	
	
	/**
	 * Get the complex measured value neutral angle
	 */
	public double getNeutralAngle() {
		return (Double)get(_NEUTANG);
	}	
	
	
	/**
	 * Get the angular reference. One of: WYE.ANGREF_VA, WYE.ANGREF_VB, WYE.ANGREF_VC, WYE.ANGREF_AA, 
	 * WYE.ANGREF_AB, WYE.ANGREF_AC, WYE.ANGREF_VAB, WYE.ANGREF_VBC, WYE.ANGREF_VCA, 
	 * WYE.ANGREF_VOTHER,  WYE.ANGREF_AOTHER or WYE.ANGREF_UNKNOWN.
	 */
	public int getAngularReference() {
		// The value may lie outside 0-11 if the constructor was given such an int.
		return (Integer)get(_ANGREF);
	}	
	
	
	/**
	 * Get the numeric representation of the number of seconds since epoch the 1st January 1970
	 */
	public int getSecondsSinceEpoch() {
		return (Integer)get("secondSinceEpoch");
	}
	
	
	/**
	 * Get the time fraction of the second
	 */
	public int getFractionOfSecond() {
		return (Integer)get("fractionOfSecond");
	}
	
	
	/**
	 * Get the time accuracy as a number of significant bits (0-24) after which
	 * the time is considered to be a fraction of the second
	 */
	public int getTimeAccuracy() {
		return (Integer)get("timeAccuracy");
	}
	
	
	/**
	 * Check if the timestamp reporting clock has failed.
	 */
	public boolean hasClockFailed() {
		return (Boolean)get("clockFailure");
	}

	
	/**
	 * Check if the time is not synchronized. Time uncertainty is reported in the time accuracy.
	 */
	public boolean isClockDesynchronized() {
		return (Boolean)get("clockNotSynchronized");
	}
	
	
	/**
	 * Get an integer value representing the validity of the data
	 */
	public int getValidity() {
		return (Integer)get("validity");
	}
	
	
	/**
	 * Get an integer value representing the detailed quality of the data
	 */
	public int getDetailQuality() {
		return (Integer)get("detailQual");
	}
	
	
	/**
	 * Get an integer value representing the source of the data
	 */
	public int getDataSource() {
		return (Integer)get("source");
	}
	
	
	/**
	 * Get an boolean flag used in order to be able to distinguish simulation from real data 
	 * values in a transmitted data stream.
	 */
	public boolean isTest() {
		return (Boolean)get("test");
	}
	
	
	/**
	 * Get a boolean flag indicating that a human operator has blocked the WYE from updating.
	 */
	public boolean isOperatorBlocked() {
		return (Boolean)get("operatorBlocked");
	}
}
