package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import zallaro.syslab.hw.virtualdevice.roleInterfaces.MeteorologyStationRole;

/**
 * Additional type-specific interface class for meteorology stations.
 * All functionality is implemented inside the separate roles.
 * If you need to expose functionality additional to common functions from the role,  
 * you can do so by adding methods to this interface and making sure they are
 * implemented inside your devices.
 */
public interface MeteoStationType extends MeteorologyStationRole 
{
 
}
