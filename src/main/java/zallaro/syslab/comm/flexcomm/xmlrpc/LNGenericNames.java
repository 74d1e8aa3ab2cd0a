package zallaro.syslab.comm.flexcomm.xmlrpc;

/**
 * Names of logical-node instances. Each _..._INSTANCES array lists the names of one node kind in a
 * fixed order. A new name constant does not join its array by itself and must be added there too.
 */
public interface LNGenericNames {
	
	/**
	 * Name representing the default LN instance.
	 */
	String LN_DEFAULT = "default";
	/**
	 * Array containing the Instances of the default LN
	 */
	String[] _LN_DEFAULT_INSTANCES = {LN_DEFAULT};
	
	/**
	 * Name for the metering LN instance representing the customer aggregation point.
	 */
	String MMTR_CUSTOMER = "Customer meter";
	
	/**
	 * Name for the metering LN instance representing the grid-side aggregation point.
	 */
	String MMTR_UTILITY = "Utility meter";
	
	/**
	 * Array containing all default instances of MMTR
	 */
	String[] _MMTR_ALL_INSTANCES = {MMTR_CUSTOMER, MMTR_UTILITY};
	
	/**
	 * Name for the control LN instance representing the grid breaker
	 */
	String XCBR_GRID = "Grid breaker";
	/**
	 * Name for the control LN instance representing the ECP breaker
	 */
	String XCBR_ECP = "ECP breaker";
	/**
	 * Name for the control LN instance representing the DER breaker
	 */
	String XCBR_DER = "DER breaker";
	/**
	 * Name for the control LN instance representing the DC breaker
	 */
	String XCBR_DC = "DC breaker";
	/**
	 * Array containing all default instances of XCBR
	 */
	String[] _XCBR_ALL_INSTANCES = {XCBR_GRID, XCBR_ECP, XCBR_DER, XCBR_DC};
	
	/**
	 * Name for the measurement LN refering to the grid-side
	 */
	String MMXU_GRID = "Grid side measurements";
	/**
	 * Name for the measurement LN referring to the busbar
	 */
	String MMXU_BUSBAR = "Busbar measurements";
	/**
	 * Name for the measurement LN referring to the ECP
	 */
	String MMXU_ECP = "ECP measurements";
	/**
	 * Name for the measurement LN referring to the DER-side
	 */
	String MMXU_DER = "DER side measurements";
	/**
	 * Name for the measurement LN referring to the Inverter
	 */
	String MMXU_INV = "Inverter measurements";
	/**
	 * Name for the measurement LN referring to the generator
	 */
	String MMXU_GEN = "Generator measurements";
	/**
	 * Array containing all default instances of MMXU
	 */
	String[] _MMXU_ALL_INSTANCES = {MMXU_GRID,MMXU_BUSBAR,MMXU_ECP,MMXU_DER, 
			MMXU_INV, MMXU_GEN};
	

}
