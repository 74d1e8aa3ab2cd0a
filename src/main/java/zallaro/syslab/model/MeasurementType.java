package zallaro.syslab.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.util.Hashtable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A kind of measurement. The short name is the token used in the MeasurementName text forms, and
 * the physical unit is a display unit. An empty unit means none is given.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility=Visibility.NONE,
				fieldVisibility=Visibility.ANY, 
				getterVisibility=Visibility.NONE,
				isGetterVisibility=Visibility.NONE,
				setterVisibility=Visibility.NONE)
public enum MeasurementType {
    ActiveACPower("P", "kW"),				// Active Power
    ActiveACPowerPhaseA("Pa", "kW"),		// Active Power on Phase A
    ActiveACPowerPhaseB("Pb", "kW"),		// Active Power on Phase B
    ActiveACPowerPhaseC("Pc", "kW"),		// Active Power on Phase C
    ActiveACPowerSetPoint("Pset", "kW"),	// Active Power Set-point
    ActiveDCPower("Pdc", "kW"),			// DC Power dissipated at Pdc point
    ApparentPower("S", "kVA"),			// Apparent Power
    ApparentPowerPhaseA("Sa", "kVA"),		// Apparent Power on Phase A
    ApparentPowerPhaseB("Sb", "kVA"),		// Apparent Power on Phase B
    ApparentPowerPhaseC("Sc", "kVA"),		// Apparent Power on Phase C
    ReactivePower("Q", "kVAr"),			// Reactive Power
    ReactivePowerPhaseA("Qa", "kVAr"),	// Reactive Power on Phase A
    ReactivePowerPhaseB("Qb", "kVAr"),	// Reactive Power on Phase B
    ReactivePowerPhaseC("Qc", "kVAr"),	// Reactive Power on Phase C
	Voltage("U", "V"),					// Voltage at Interconnect 
	VoltagePhaseA("Ua", "V"),			// Voltage at Phase A
	VoltagePhaseB("Ub", "V"),			// Voltage at Phase B
	VoltagePhaseC("Uc", "V"),			// Voltage at Phase C
	InterphaseVoltage("Ui", "V"),		// Voltage across Interphase
	VoltagePhaseAB("Uab", "V"),		// Voltage at Phase AB
	VoltagePhaseBC("Ubc", "V"),		// Voltage at Phase BC
	VoltagePhaseCA("Uca", "V"),		// Voltage at Phase CA    
	DCVoltage("Udc", "V"),				// Voltage on DC Link/Socket
    Current("I", "A"),					// Current on Interconnect
    CurrentPhaseA("Ia", "A"),			// Current at Phase A 
    CurrentPhaseB("Ib", "A"),			// Current at Phase B 
    CurrentPhaseC("Ic", "A"),			// Current at Phase C 
    NeutralCurrent("In", "A"),			// Current at Neutral
    PowerFactor("PF", ""),				// Power Factor
    PowerFactorPhaseA("PFa", ""),		// Power Factor on Phase A
    PowerFactorPhaseB("PFb", ""),		// Power Factor on Phase B
    PowerFactorPhaseC("PFc", ""),		// Power Factor on Phase C
    ActiveEnergy("EA", "kWh"),			// Active Energy income
    ReactiveEnergy("ER", "kVArh"),		// Reactive Energy income
    Imbalance("Imbalance", ""),			// Phase Imbalance
    THD("THD", ""),						// Harmonic Distortion Factor
    Frequency("f", "Hz"),				// Frequency data
    Temperature("Temp", "degree C"),	// Temperature values
    DB("DB", "Hz"),						// Deadband   
    Kp("Kp", ""),						// Control gain
    Ki("Ki", ""),						// Integral gain
	Setpoint("ref", "-"),				// First loop set point
	RoundsPerMinute("RPM", "1/min"),	// Windturbine rotor Rounds Per Minute
	RunMode("runmode","" ),				// Boolean value that specifies whether in maintenance mode/automatic mode
	Status("status",""),				// Status of the software
	BreakerState("Breaker",""),			// State of the breaker
	WindSpeed("Windspeed", "m/s"),		// Wind Speed
	WindDirection("Winddirection", "deg"), // Wind Direction
	AirPressure("Airpressure", "mbar"), // Air pressure
	Humidity("Humidity", ""),			// Relative humidity
	SolarIrradiation("SolarIrradiation", "W/m^2"), // Solar Irradiation
	Insolation("Insolation", ""),		// Insolation (solar radiation)
	Angle("phi","rad"),					// Angle, radians, fx phase angle
	AnglePhaseA("phia", "rad"),
	AnglePhaseB("phiB", "rad"),
	AnglePhaseC("phic", "rad"),	
	AngleDeg("phideg","rad"),
	AngleDegPhaseA("phidega", "rad"),
	AngleDegPhaseB("phidegb", "rad"),
	AngleDegPhaseC("phidegc", "rad"),
	DCVoltages("Usdc", "V"),			// Voltage at Super Capacitor DC terminals
	DCCurrents("Isdc", "A"),			// Current at Super Capacitor DC terminals
	DCPower("Pdc", "kW"),				// DC Power dissipated at Pdc point
	Duration("t","s"),					// generic duration
	Rated("Rated", ""),                 // Rated
    Other("Other", "");					// Other measurement not specified among the listed types above

    /**
     * Utility to make a look-up of type by shortName.
     */
    private static Hashtable<String, MeasurementType> shortNamesMap = new Hashtable<String, MeasurementType>(); 
    static {
            // Enum constants are created before this map is initialized, so the constructor cannot
            // register itself. The map is filled here once all constants exist.
            for (MeasurementType mt : MeasurementType.values()) {
                    if (shortNamesMap.contains(mt.getShortName())) {
                            throw new IllegalStateException("MeasurementType may not have two entries with the same short name");
                    }
                    else {
                            // Hashtable rejects null keys, so every constant needs a non-null
                            // short name or class initialization fails.
                            shortNamesMap.put(mt.getShortName(), mt);
                    }
            }
    }

    /**
     * Matches the short name exactly and case-sensitively. An unknown name throws
     * IllegalArgumentException instead of returning null, and MeasurementName relies on that
     * exception when it probes tokens.
     */
    public static MeasurementType lookup(String shortName) {
            // Hashtable.get(null) would throw NullPointerException; this check keeps the failure
            // an IllegalArgumentException, like any other bad name.
            if (shortName == null) {
                    throw new IllegalArgumentException("Not a legal name for MeasurementType: " + null);
            }

            MeasurementType m = shortNamesMap.get(shortName);
            if (m == null) {
                    throw new IllegalArgumentException("Not a short name for MeasurementType: " + shortName);
            }
            else {
                    return m;
            }
    }
	private String shortName;
	private String physicalUnit;

	private MeasurementType(String shortName, String physicalUnit) {
		this.shortName = shortName;
		this.physicalUnit = physicalUnit;
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * The setter is private, so nothing outside the enum can change a short name after the lookup
	 * map is built.
	 */
	private void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getPhysicalUnit() {
		return physicalUnit;
	}

	private void setPhysicalUnit(String physicalUnit) {
		this.physicalUnit = physicalUnit;
	}
}
