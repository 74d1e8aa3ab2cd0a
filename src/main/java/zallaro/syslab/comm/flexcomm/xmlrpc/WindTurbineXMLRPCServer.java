/*
 * Serves a wind turbine's readings and commands over XML-RPC by registering itself with an Apache
 * XML-RPC web server and answering each call from the WindTurbineVirtualDevice held in forward.
 * Most getters ask the device for a measurement and pass it through a DataTranslatorVDToIEC
 * conversion into the reply type. When the device throws FunctionNotSupportedException, one of the
 * private factory methods at the bottom builds a zero-valued placeholder carrying NOIMPLQUALITY
 * instead. Some calls skip the device entirely and return a placeholder, null or NaN. No method
 * reads its instance argument, and every device call depends on the constructor having set
 * forward.
 */
package zallaro.syslab.comm.flexcomm.xmlrpc;

import java.util.Hashtable;
import java.util.Map;

import org.apache.xmlrpc.webserver.WebServer;

import zallaro.syslab.comm.flexcomm.api.WindTurbineServerAPI;
import zallaro.syslab.comm.flexcomm.datatypes.ASS;
import zallaro.syslab.comm.flexcomm.datatypes.BCR;
import zallaro.syslab.comm.flexcomm.datatypes.CMD;
import zallaro.syslab.comm.flexcomm.datatypes.CTE;
import zallaro.syslab.comm.flexcomm.datatypes.DEL;
import zallaro.syslab.comm.flexcomm.datatypes.DPL;
import zallaro.syslab.comm.flexcomm.datatypes.INC;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.MV;
import zallaro.syslab.comm.flexcomm.datatypes.Quality;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.SPS;
import zallaro.syslab.comm.flexcomm.datatypes.STV;
import zallaro.syslab.comm.flexcomm.datatypes.TMS;
import zallaro.syslab.comm.flexcomm.datatypes.Timestamp;
import zallaro.syslab.comm.flexcomm.datatypes.WYE;
import zallaro.syslab.comm.flexcomm.translators.DataTranslatorVDToIEC;
import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.comm.shared.XMLRPCServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.WTGSServerConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;

public class WindTurbineXMLRPCServer extends XMLRPCServerBase implements WindTurbineServerAPI{


	/**
	 * Path suffix passed to register, under which this server is exposed on the web server.
	 */
	public static final String serverURITail = "WindTurbineServer";
	/**
	 * Quality attached to placeholders returned when the device does not support a reading or when
	 * this server does no conversion for it.
	 */
	private static final Quality NOIMPLQUALITY = new Quality(2, 16);
	/**
	 * Quality attached to the readings this server returns without asking the device, and to
	 * rejected commands.
	 */
	private static final Quality ILLEGALQUALITY = new Quality(2, 4);
	/**
	 * Device that every call reads from or commands; set once in the constructor.
	 */
	private WindTurbineVirtualDevice forward;
	
	
	/**
	 * The device is checked and cast before registration, and its configuration is checked after
	 * it. A device whose configuration is not a WTGSServerConfig makes the constructor throw
	 * IllegalArgumentException.
	 */
	public WindTurbineXMLRPCServer(VirtualDevice fwd, WebServer server, String cifname,String serverName, int wsPort){
		this.forward = (WindTurbineVirtualDevice) checkForward(fwd, WindTurbineVirtualDevice.class);
		register(server,cifname,serverURITail,serverName,wsPort,this);
		
		// Check that we have been instantiated with the correct kind of configuration:
		CommonDeviceConfig cdc = this.forward.getNodeConfiguration();
		if (cdc instanceof WTGSServerConfig){
			return;
		} else { throw new IllegalArgumentException("Tried to instantiate WindTurbineXMLRPCServer with the wrong type of device configuration: "+cdc.getClass().getCanonicalName());}
		
	}
	
	/**
	 * Delegates shutdown to the base class.
	 */
	public void stop(){
		stopServerImpl();
	}
	
	public String[] getLNInstances(String LNName){
		return null;
	}
	public String[] getListOfLNs(){
		return null;
	}
	/**
	 * Always a placeholder; the device is not asked.
	 */
	public CTE getNetActiveEnergy(String instance){
		return noImplCTE();
	}
	public CTE getNetReactiveEnergy(String instance){
		return noImplCTE();
	}
	public BCR getActiveEnergyExport(String instance){
		// Each energy counter is requested from the device with a null argument and turned into a
		// BCR. An unsupported function yields a zero BCR with NOIMPLQUALITY.
		try {return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getActiveEnergyExport(null));
		} catch (FunctionNotSupportedException e) {return noImplBCR();}
	}
	public BCR getActiveEnergyImport(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getActiveEnergyImport(null));
		} catch (FunctionNotSupportedException e) {return noImplBCR();}
	}
	public MV getActivePowerOutput(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACActivePower());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public ASS getAlarmStatus(String instance){
		try {return DataTranslatorVDToIEC.ALRMsToASS(forward.getAlarms(null));
		} catch (FunctionNotSupportedException e) {return noImplASS();}
	}
	public MV getBaroPressure(String instance){
		// The device is asked for the reading at argument 0, as is the wind speed in
		// getNacelleWindSpeed.
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getAirPressure(0));
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public DEL getGeneratorInterphaseVoltages(String instance){
		try {return DataTranslatorVDToIEC.DELVToDEL(forward.getACVoltages());
		} catch (FunctionNotSupportedException e) {return noImplDEL();}
	}
	public WYE getGeneratorP(String instance){
		// The total from the device is passed, together with the device's matrix from getPMatrix,
		// to the three-phase conversion. If either call is unsupported, the whole WYE becomes the
		// all-zero placeholder. getPhaseActivePower builds the same result.
		try {return DataTranslatorVDToIEC.CompositeMeasurementToWYE3(forward.getACActivePower(),forward.getPMatrix());
		} catch (FunctionNotSupportedException e) {return noImplWYE();}
	}
	public WYE getGeneratorQ(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToWYE3(forward.getACReactivePower(), forward.getPMatrix());
		} catch (FunctionNotSupportedException e) {return noImplWYE();}
	}
	public MV getGeneratorRPM(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getGeneratorRPM());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public MV getFrequency(String instance) {return null;
	}
	public MV getGridFrequency(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACFrequency());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public DEL getInterphaseVoltages(String instance) {return null;
	}	
	public DEL getGridInterphaseVoltages(String instance){
		// Same source and conversion as getGeneratorInterphaseVoltages; both read
		// forward.getACVoltages.
		try {return DataTranslatorVDToIEC.DELVToDEL(forward.getACVoltages());
		} catch (FunctionNotSupportedException e) {return noImplDEL();}
	}
	public MV getHorizontalWindDirection(String instance){
		// Returns an MV of 0.0 with ILLEGALQUALITY without asking the device;
		// getHorizontalWindSpeed and getTemperature do the same.
		try {return illegalMV();
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public MV getHorizontalWindSpeed(String instance){
		try {return illegalMV();
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public MV getNacelleWindSpeed(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getWindSpeed(0));
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public TMS getOldestAlarmTimestamp(String instance){
		return noImplTMS();
	}
	public WYE getPhaseActivePower(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToWYE3(forward.getACActivePower(), forward.getPMatrix());
		} catch (FunctionNotSupportedException e) {return noImplWYE();}
	}
	public WYE getPhaseCurrents(String instance){
		return noImplWYE();
	}
	public WYE getPhaseReactivePower(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToWYE3(forward.getACReactivePower(), forward.getPMatrix());
		} catch (FunctionNotSupportedException e) {return noImplWYE();}
	}
	public BCR getReactiveEnergyExport(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getReactiveEnergyExport(null));
		} catch (FunctionNotSupportedException e) {return noImplBCR();}
	}
	public BCR getReactiveEnergyImport(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToBCR(forward.getReactiveEnergyImport(null));
		} catch (FunctionNotSupportedException e) {return noImplBCR();}
	}
	public MV getReactivePowerOutput(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACReactivePower());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public MV getRotorRPM(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getRotorRPM());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public double getSensorAltitude(String instance){
		// Always NaN; a primitive double has no quality field to carry a placeholder.
		return Double.NaN;
	}
	public MV getTemperature(String instance){
		try {return illegalMV();
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public MV getTotalActivePower(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACActivePower());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public MV getTotalPowerFactor(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACPowerFactor());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public MV getTotalReactivePower(String instance){
		try {return DataTranslatorVDToIEC.CompositeMeasurementToMV(forward.getACReactivePower());
		} catch (FunctionNotSupportedException e) {return noImplMV();}
	}
	public INS getTurbinePhysicalHealth(String instance){
		try {return DataTranslatorVDToIEC.HLTHToINS(forward.getComponentHealth());
		} catch (FunctionNotSupportedException e) {return noImplINS();}
	}
	public DPL getTurbinePhysicalNameplate(String instance){
		// Unlike the other device reads, this one has no placeholder fallback.
		return DataTranslatorVDToIEC.PNPLToDPL(forward.getComponentPhysicalNameplate());
	}
	public STV getTurbineStatus(String instance){
		try {return DataTranslatorVDToIEC.WindTurbineStateToSTV(forward.getTurbineStatus());
		} catch (FunctionNotSupportedException e) {return noImplSTV();}
	}
	public SPS isProxy(String instance){
		// Always reports false, with a default Quality and Timestamp.
		return new SPS(false,new Quality(),new Timestamp());
	}
	
	// Command: status 1 starts the unit, status 2 stops it. Over XML-RPC the command and its
	// actual status (INC) arrive as plain maps, so their fields are read by key.
	public CMD turbineCommand(String instance, Hashtable<String,Object> h){
		Map<?,?> i;
		// A value under "actSt" that is not a Map is rejected as an illegal command, and so is a
		// missing one on the next line.
		try {i = (Map<?,?>) h.get("actSt");} catch (ClassCastException e) {return illegalCMD();}
		if (i == null) return illegalCMD();
		// On success the request is echoed back: a CMD as it is, a plain map copied into a CMD.
		CMD c = h instanceof CMD ? (CMD) h : illegalCMD();
		if (c != h) c.putAll(h);
		// Validity must equal the Integer 1. A Long 1, a String or a missing key fails equals, and
		// the command is rejected without touching the device.
		if (Integer.valueOf(1).equals(i.get("validity"))){
			Object s = i.get("stVal");
			// A non-Integer stVal maps to 0 and falls to default. For example, actSt {validity: 1,
			// stVal: 2} calls stopUnit and returns the request, while stVal 3 or "2" returns a
			// fresh illegalCMD and the device is left alone.
			switch (s instanceof Integer ? (Integer) s : 0){
			case 1:
				forward.startUnit(); return c;
			case 2:
				forward.stopUnit(); return c;
			default: return illegalCMD();	
			}
		}
		// Reached when validity is not 1.
		return illegalCMD();		
	}
	
	
	private CTE noImplCTE(){
		SPC manRs = new SPC(false, NOIMPLQUALITY, new Timestamp());
		INS insVal = new INS(0, NOIMPLQUALITY, new Timestamp());
		// The same INS instance fills both the second and third slots, as it also does in
		// noImplTMS.
		return new CTE(manRs,insVal,insVal);
	}

	private TMS noImplTMS(){
		SPC manRs = new SPC(false, NOIMPLQUALITY, new Timestamp());
		INS insVal = new INS(0, NOIMPLQUALITY, new Timestamp());
		return new TMS(manRs,insVal,insVal);

	}
	private BCR noImplBCR(){
		return new BCR(0, 0.0f, NOIMPLQUALITY, new Timestamp());
	}
	private MV noImplMV(){
		return new MV(0.0, NOIMPLQUALITY, new Timestamp());
	}
	private MV illegalMV(){
		return new MV(0.0, ILLEGALQUALITY, new Timestamp());
	}
	private CMD illegalCMD(){
		// Both parts carry zero values and ILLEGALQUALITY, which is how a rejected command is
		// reported back to the caller.
		INC inc = new INC(0, 0, ILLEGALQUALITY, new Timestamp());
		INS ins = new INS(0, ILLEGALQUALITY, new Timestamp());
		return new CMD(inc, ins);
	}
	private WYE noImplWYE(){
		// All nine numeric fields are zero.
		return new WYE(0, 0, 0, 0, 0, 0, 0, 0,0 , NOIMPLQUALITY, new Timestamp());
	}
	private DEL noImplDEL(){
		return new DEL(0, 0, 0, 0, 0, 0,0 , NOIMPLQUALITY, new Timestamp());
	}
	private STV noImplSTV(){
		INS insVal = new INS(0, NOIMPLQUALITY, new Timestamp());
		// One INS instance is shared by both slots.
		return new STV(insVal, insVal);
	}
	private INS noImplINS(){
		return new INS(0,NOIMPLQUALITY,new Timestamp());
	}	
	private ASS noImplASS(){
		// An empty status array, so the reply lists no alarms.
		int[] stval = new int[0];
		return new ASS(stval,NOIMPLQUALITY,new Timestamp());
	}

	
	
	
	
	
}
