package zallaro.syslab.comm.typebased.interfaces;

/**
 * 
 * This interface extends ModiconSwitchboard with functions for reading values from the DEIF panel instruments.
 *
 */
public interface StandardSubstation extends ModiconSwitchboard, DEIFPanelInstrument {

}
