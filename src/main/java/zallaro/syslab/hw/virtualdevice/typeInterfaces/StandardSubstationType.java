package zallaro.syslab.hw.virtualdevice.typeInterfaces;

/**
 * Additional type-specific interface class for standard substations.
 * All functionality is implemented inside the extended interfaces.
 * If you need to expose functionality additional to common functions from these,  
 * you can do so by adding methods to this interface and making sure they are
 * implemented inside your devices.
 */
public interface StandardSubstationType extends ModiconSwitchboardType, 
        DEIFPanelInstrumentType 
{
 
}
