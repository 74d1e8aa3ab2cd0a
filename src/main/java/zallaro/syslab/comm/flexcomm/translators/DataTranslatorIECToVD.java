package zallaro.syslab.comm.flexcomm.translators;

import zallaro.syslab.comm.flexcomm.datatypes.APC;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;

/**
 * Unwraps IEC control objects into plain Java values that the virtual device can use.
 */
public class DataTranslatorIECToVD {
	
	// SPC = WRITE switchable boolean --> boolean;
	public static boolean SPCToBoolean(SPC s){
		boolean b= s.getValue();
		return b;
	}
	
	// APC = WRITE controllable real value --> double
	public static double APCToDouble(APC a){
		double d= a.getValue();
		return d;
	}
	
}
