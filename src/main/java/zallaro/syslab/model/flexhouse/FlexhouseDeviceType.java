/*
 * Lists the FlexHouse device kinds and maps a hardware type code onto one of them. Codes that
 * match no branch fall through to Unknown after a line on standard error.
 */
package zallaro.syslab.model.flexhouse;

public enum FlexhouseDeviceType
{

    DoorSensor, MotionSensor, IndoorTemperatureSensor, OutdoorTemperatureSensor, ExtraTemperatureSensor,
	IndoorLightSensor, HeaterActuator, LightActuator, Switch, SolarRadiation, LightIntensity, WindDirection, WindSpeed,
	WaterHeaterActuator, PanelInstrument, RefrigeratorActuator, AirConditionActuator, Unknown;

    /**
     * Matching is exact and case sensitive, so "SR65" gives OutdoorTemperatureSensor while
     * "SR65Li" and "SR65d" each reach their own branch; a null code throws NullPointerException at
     * the first equals.
     */
    public static FlexhouseDeviceType mapSensorType(String tp)
    {
     	// Several codes share one type: two each lead to DoorSensor, LightActuator and
     	// IndoorTemperatureSensor.
     	if (tp.equals("SR_PIR360"))
			return MotionSensor;
		else if (tp.equals("SRW01D"))
			return DoorSensor;
		else if (tp.equals("SRW01"))
			return DoorSensor;	
		else if (tp.equals("SR04"))
			return IndoorTemperatureSensor;
		else if (tp.equals("SRC1H"))
			return HeaterActuator;
		else if (tp.equals("SRC1L"))
			return LightActuator;	 
		else if (tp.equals("DALI"))
			return LightActuator;		
		else if (tp.equals("SRC1W"))
			return WaterHeaterActuator;
		else if (tp.equals("SRC1R"))
			return RefrigeratorActuator;		
		else if (tp.equals("easyfit"))
			return Switch;		
		else if (tp.equals("SR65Li"))
			return LightIntensity;	
		else if (tp.equals("SR65"))
			return OutdoorTemperatureSensor;
		else if (tp.equals("SR65d"))
			return ExtraTemperatureSensor;
		else if (tp.equals("80spc"))
			return SolarRadiation;	
		else if (tp.equals("F2920A"))
			return IndoorTemperatureSensor;	
		else if (tp.equals("W200P"))
			return WindDirection;	
		else if (tp.equals("P2546A"))
			return WindSpeed;	
        else if (tp.equals("deif"))
            return PanelInstrument;   
        else if (tp.equals("IrTrans"))
            return AirConditionActuator;  
		else
		{
			// An unmatched code does not throw; it is printed with the class and method name and
			// mapped to Unknown.
			System.err.println(FlexhouseDeviceType.class.getName() + ": mapSensorType: " + tp);
			return Unknown;
		}
    }	

}
