package zallaro.syslab.model.datatypes;

/**
 * Properties describing how to access/interact with the model.
 * Available options:
 * DontCare - Don't care about how to access the model,
 * Enocean -  Ensure you can connect with an EnOcean maschine (E.g. TCM320), 
 * Dali -  Ensure you can connect with a Dali gateway, 
 * IrTrans -  Ensure you can connect with a IR maschine.
 */
public enum HardwareSystem
{
	/**
	 * Constant order is also the ordinal order, so inserting or reordering constants changes
	 * ordinal-based values.
	 */
	DontCare,
	Enocean,
	Dali,
	IrTrans
}
