package zallaro.syslab.comm.flexcomm.datatypes;

import java.util.Hashtable;

/**
 * This class represents a three-phase delta measured value. The angle representing each 
 * component may be positive, negative, or Timestamp referenced depending on relative 
 * attached angular reference.
 * 
 */

public class DEL extends Hashtable<String,Object>{
	private static final long serialVersionUID = 6338096192788650414L;
	
	// Constant values
	private static final String _TYPE = "type";
	private static final Object __type = "DEL";
	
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
	
	
	private static final String _ANGREF = "angRef";
	private static final String _PHSABMAG = "phsABMag";
	private static final String _PHSBCMAG = "phsBCMag";
	private static final String _PHSCAMAG = "phsCAMag";
	private static final String _PHSABANG = "phsABAng";
	private static final String _PHSBCANG = "phsBCAng";
	private static final String _PHSCAANG = "phsCAAng";
	
		
	/**
	 * Default Constructor
	 * 
	 * @param magAB magnitude of phase AB
	 * @param angAB angle of phase AB
	 * @param magBC magnitude of phase BC
	 * @param angBC angle of phase BC
	 * @param magCA magnitude of phase CA
	 * @param angCA angle of phase CA
	 * @param angref angular reference: One of: DEL.ANGREF_VA,DEL.ANGREF_VB,DEL.ANGREF_VC,
	 * 							 DEL.ANGREF_AA,DEL.ANGREF_AB,DEL.ANGREF_AC,DEL.ANGREF_VAB,DEL.ANGREF_VBC,
	 * 							 DEL.ANGREF_VCA,DEL.ANGREF_VOTHER,DEL.ANGREF_AOTHER or DEL.ANGREF_UNKNOWN
	 * @param q attached data quality flags
	 * @param ts attached timestamp information
	 */
	public DEL(double magAB, double angAB, double magBC, double angBC, 
			double magCA, double angCA, int angref, Quality q, Timestamp ts) {
		
		put(_TYPE,__type);
		// The angular reference is stored as a plain int with no range check, so values outside
		// the ANGREF constants pass through unchanged.
		put(_ANGREF,angref);
		
		// delta magnitudes
		put(_PHSABMAG,magAB);
		put(_PHSABANG,angAB);
		put(_PHSBCMAG,magBC);
		put(_PHSBCANG,angBC);
		put(_PHSCAMAG,magCA);
		put(_PHSCAANG,angCA);
		
		// Timestamp attributes
		put("secondSinceEpoch",ts.getSeconds());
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
	 * Get the type name string ("DEL")
	 */
	public String getType() {
		return (String)get(_TYPE);
	}
	
	
	/**
	 * Get the complex measured value phase AB magnitude
	 */
	public double getPhaseABMagnitude() {
		return (Double)get(_PHSABMAG);
	}	
	
	
	/**
	 * Get the complex measured value phase AB angle
	 */
	public double getPhaseABAngle() {
		return (Double)get(_PHSABANG);
	}	
	
	
	/**
	 * Get the complex measured value phase BC magnitude
	 */
	public double getPhaseBCMagnitude() {
		return (Double)get(_PHSBCMAG);
	}	
	
	
	/**
	 * Get the complex measured value phase BC angle
	 */
	public double getPhaseBCAngle() {
		return (Double)get(_PHSBCANG);
	}	
	
	
	/**
	 * Get the complex measured value phase CA magnitude
	 */
	public double getPhaseCAMagnitude() {
		return (Double)get(_PHSCAMAG);
	}	
		
	
	/**
	 * Get the complex measured value phase CA angle
	 */
	public double getPhaseCAAngle() {
		return (Double)get(_PHSCAANG);
	}	
	
	
	/**
	 * Get the angular reference. One of: DEL.ANGREF_VA, DEL.ANGREF_VB, DEL.ANGREF_VC, DEL.ANGREF_AA, 
	 * DEL.ANGREF_AB, DEL.ANGREF_AC, DEL.ANGREF_VAB, DEL.ANGREF_VBC, DEL.ANGREF_VCA, 
	 * DEL.ANGREF_VOTHER,  DEL.ANGREF_AOTHER or DEL.ANGREF_UNKNOWN.
	 */
	public int getAngularReference() {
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
	 * Get a boolean flag indicating that a human operator has blocked the DEL from updating.
	 */
	public boolean isOperatorBlocked() {
		return (Boolean)get("operatorBlocked");
	}
}
