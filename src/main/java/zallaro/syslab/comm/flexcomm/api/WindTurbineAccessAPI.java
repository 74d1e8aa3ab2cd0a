/*
 * Declares read access and one command call for wind turbines, with every method taking a turbine
 * identifier string, on top of the basic 61850 interface. Readings come back as the
 * Hashtable-based datatype wrappers (MV, WYE, DEL, BCR, CTE, ASS, TMS, STV), which carry value,
 * quality and timestamp entries; only the sensor altitude is a plain double. Which identifiers are
 * accepted, and what an unknown one yields, is decided by each implementation.
 */
package zallaro.syslab.comm.flexcomm.api;

import java.util.Hashtable;

import zallaro.syslab.comm.flexcomm.datatypes.ASS;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.CMD;
import zallaro.syslab.comm.flexcomm.datatypes.CTE;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.STV;
import zallaro.syslab.comm.flexcomm.datatypes.TMS;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;

public interface WindTurbineAccessAPI extends Basic61850API
{
    public DPL getTurbinePhysicalNameplate(String turbineId);
    public INS getTurbinePhysicalHealth(String turbineId);
    public SPS isProxy(String turbineId);
    public STV getTurbineStatus(String turbineId);
    /**
     * The command goes in as a loose key/value table rather than a typed wrapper, and the returned
     * CMD pairs an INC actual status with an INS old status.
     */
    public CMD turbineCommand(String turbineId, Hashtable<String,Object> cmd);

    public MV   getActivePowerOutput(String turbineId);
    public MV   getReactivePowerOutput(String turbineId);
    public MV   getRotorRPM(String turbineId);
    public MV   getGeneratorRPM(String turbineId);
    public WYE  getGeneratorP(String turbineId);
    public WYE  getGeneratorQ(String turbineId);
    public DEL  getGeneratorInterphaseVoltages(String turbineId);
    public MV   getNacelleWindSpeed(String turbineId);             // m/s
    /**
     * Unlike the other sensor readings this is a bare double, so no quality or timestamp comes
     * with it.
     */
    public double getSensorAltitude(String turbineId);             // m
    public MV   getHorizontalWindSpeed(String turbineId);          // m/s
    public MV   getHorizontalWindDirection(String turbineId);      // deg
    public MV   getTemperature(String turbineId);                  // degC
    public MV   getBaroPressure(String turbineId);                 // Pa

    /**
     * The ASS result holds a list of alarm status codes together with their count.
     */
    public ASS  getAlarmStatus(String turbineId);
    public TMS  getOldestAlarmTimestamp(String turbineId);
    
    /**
     * Net energies use CTE, while the export and import counters below use BCR, whose value is
     * packed into a byte array and unpacked by getValue.
     */
    public CTE  getNetActiveEnergy(String turbineId);             // Wh
    public CTE  getNetReactiveEnergy(String turbineId);           // VAh
    public BCR  getActiveEnergyExport(String turbineId);          // Wh
    public BCR  getReactiveEnergyExport(String turbineId);        // VAh
    public BCR  getActiveEnergyImport(String turbineId);          // Wh
    public BCR  getReactiveEnergyImport(String turbineId);        // VAh

    public MV   getFrequency(String turbineId);                   // Hz
    public WYE  getPhaseActivePower(String turbineId);            // W
    public MV   getTotalActivePower(String turbineId);            // W
    public WYE  getPhaseReactivePower(String turbineId);          // VAr
    public MV   getTotalReactivePower(String turbineId);          // VAr
    public MV   getTotalPowerFactor(String turbineId);
    public DEL  getInterphaseVoltages(String turbineId);          // kV
    public WYE  getPhaseCurrents(String turbineId);               // A
}
