/*
 * Gives weather readings from a station with several instruments at a known height and GPS
 * location. Instruments can be listed all at once or filtered by a type taken from
 * getSupportedInstrumentTypes. Each quantity can then be read either by position or by an
 * instrument name from those lists.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

public interface MeteorologyStationRole {
    public static final String SUBTYPE_METEOROLOGYSTATION = "MeteorologyStation";

    public CommonDeviceConfig getNodeConfiguration();
       
    public double getHeightAboveGround();
    
    public GPSL getMeteoGPSLocation();
    
    public String[] getInstrumentNames();
    
    public String[] getSupportedInstrumentTypes();

    public String[] getInstrumentNamesForType(String instrumentType);

    /**
     * Each quantity has an int and a String overload; both return the same kind of reading and
     * differ only in how the instrument is picked.
     */
    public CompositeMeasurement getAirTemperature(int index);

    public CompositeMeasurement getAirTemperature(String instrumentName);

    public CompositeMeasurement getWindSpeed(int instrumentIndex);

    public CompositeMeasurement getWindSpeed(String instrumentName);

    public CompositeMeasurement getWindDirection(int instrumentIndex);

    public CompositeMeasurement getWindDirection(String instrumentName);

    public CompositeMeasurement getAirPressure(int instrumentIndex);

    public CompositeMeasurement getAirPressure(String instrumentName);

    public CompositeMeasurement getRelativeHumidity(int instrumentIndex);

    public CompositeMeasurement getRelativeHumidity(String instrumentName);

    public CompositeMeasurement getInsolation(int instrumentIndex);

    public CompositeMeasurement getInsolation(String instrumentName);
}
