/*
 * Logs one battery unit's measurements, the AC measurements of its switchboard instrument and
 * externally supplied EV model values as semicolon-separated lines through a DataLogger. The
 * constructor uses the battery number to pick the switchboard unit and battery server, opens both
 * RMI clients, builds the header and starts the logger with this object as its writer. Each
 * writeLine call first runs updateValues, which reads the devices and rebuilds the text fragments,
 * then joins the fragments in header order and retries any lost link. The swbConnected and
 * battConnected flags are shared state: they are set on connect, cleared on read errors, and
 * decide whether fields are read or reset to NaN and -1.
 */
package test.siemensinverter.edisondbwriters;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Date;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.db.simpledb.AbstractDBWriter;
import zallaro.syslab.db.simpledb.DBWriterInterface;
import zallaro.syslab.db.simpledb.DataLogger;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

/**
 * Acts as the DataLogger's writer: it supplies the prefix, folder, header and one data line per
 * logger call.
 */
public class EVModelDBWriter extends AbstractDBWriter implements
		DBWriterInterface {
	/**
	 * Started at the end of the constructor and stopped by the shutdown hook through sendStop.
	 */
	private DataLogger datalogger = new DataLogger();
	private static final String FILEPREFIX = "EDISON-";
	/**
	 * Added to the time of a failed switchboard connect or read to give nextConnected, e.g. a
	 * failure at time t gives t + 3000 ms.
	 */
	private static final long BACKOFF = 3000;
	// SwitchBoard parameters
	private static final String SWB117SERVER = System.getProperty("edison.swb117.host", "10.42.241.11");
	/**
	 * Read by readConfig only to find the switchboard entry whose name matches the selected unit.
	 */
	private static final String SWB117CONFFILE = "conf/syslab11-conf.xml";
	/**
	 * Switchboard names chosen by battery number; batteries 1 and 2 use the same name and differ
	 * only by instrument index.
	 */
	private static final String SWB117UNIT_EDISON1 = "117-5";
	private static final String SWB117UNIT_EDISON2 = "117-5";
	private static final String SWB117UNIT_EDISON3 = "117-4";
	/**
	 * Instrument indices passed to every substation getter in updateValues, chosen by battery
	 * number.
	 */
	private static final int EDISON1_INSTR = 2;
	private static final int EDISON2_INSTR = 3;
	private static final int EDISON3_INSTR = 1;
	// Battery parameters
	private static final String BATTSERVER1 = System.getProperty("edison.batt1.host", "10.42.241.22");
	/**
	 * Unit name used for the battery server of each battery number.
	 */
	private static final String BATTUNIT1 = "edison1";
	private static final String BATTSERVER2 = System.getProperty("edison.batt2.host", "10.42.241.21");
	private static final String BATTUNIT2 = "edison1";
	private static final String BATTSERVER3 = System.getProperty("edison.batt3.host", "10.42.241.23");
	private static final String BATTUNIT3 = "edison1";
	// RMI Client
	private LithiumBatteryRMIClient battery;
	private RMITransportDetails rmiTrDBatt;
	/**
	 * Used for the battery connection; the port is also used for the switchboard connection.
	 */
	private String interfaceName = "typebased_RMI_LithiumBattery";
	private int port = 1099;
	/**
	 * True once setTransportDetails succeeded and until a battery read throws; while false,
	 * updateValues resets the battery and EV fields instead of reading them.
	 */
	private boolean battConnected;
	// SwitchBoard Client
	private Switchboard swb;
	private StandardSubstationRMIClient substn;
	private RMITransportDetails rmiTrDSwb;
	String substnInterfaceName = "typebased_RMI_Substation";
	private boolean swbConnected;
	// Datatypes
	private StringBuffer headerline;
	/**
	 * Line fragments rebuilt on every updateValues call and joined by writeLine.
	 */
	private StringBuffer swbString;
	private StringBuffer inverterString;
	private StringBuffer bmsFlagsString;
	private StringBuffer invAlarms;
	/**
	 * Both are set only when the switchboard connect or a switchboard read fails: the failure
	 * time, and that time plus BACKOFF.
	 */
	private long lastConnected;
	private long nextConnected;
	/**
	 * Inverter mode and state codes, -1 while no battery data has been read.
	 */
	private int imode;
	private int tst;
	private double vDCInv;
	private double vDCInvInt;
	private double iDCInv;
	private double pDCInv;
	private double iSet;
	private double vSet;
	private double vMaxOP;
	private double vMinOP;
	private double iMaxOP;
	private double iMinOP;
	private double tempInv;
	private double uDCHLInv;
	private double uDCLLInv;
	private double vAC1;
	private double vAC2;
	private double vAC3;
	private double iAC1;
	private double iAC2;
	private double iAC3;
	private double freq;
	private double activePowerAC;
	private double reactivePowerAC;
	private double aparentPowerAC;
	private double iDCBMS;
	private double vDCBMS;
	private double iMinBMS;
	private double iMaxBMS;
	private double soc;
	private double soh;
	private double vMaxCell;
	private double vMinCell;
	private double tempMaxCell;
	private double tempMinCell;
	/**
	 * Each flag is 0 or 1 when decoded from bmsFlags, and -1 when the battery is disconnected.
	 */
	private int cellOV;
	private int cellUV;
	private int cellOTemp;
	private int cellUTemp;
	private int bmsComm;
	private int lmuComm;
	private int iChg;
	private int idchg;
	private int shortCct;
	private int leak;
	private int voltDiff;
	private int bmsFlags;
	/**
	 * Formats with at most three fraction digits, e.g. 12.34567 becomes "12.346". NaN prints as
	 * the format's NaN symbol.
	 */
	private DecimalFormat df;
	/**
	 * Only 1, 2 and 3 select a unit; any other value leaves the switchboard name null, so
	 * readConfig finds no match and throws.
	 */
	private int battNumber;
	private String path;
	// EVmodel data
	private double evTime;
	private double evSpeed;
	private double evAccel;
	private double evPower;
	private double evEnergy;
	private double evISet;
	private String evBox;
	/**
	 * The EV columns of the data line; only the constructor and updateEVData rebuild it.
	 */
	private StringBuffer evString;

	/*
	 * Constructor
	 */
	public EVModelDBWriter(int battNumber, String path) {
		// Init variables
		this.battNumber = battNumber;
		this.path = path;
		df = new DecimalFormat("###.###");
		// Runs while both flags are still false, so every measured field starts as NaN or -1 and
		// prints that way until the first successful read.
		valuesInitialization();
		swbConnected = false;
		battConnected = false;

		/*
		 * Connects SwitchBoard
		 */
		connect2Swb(battNumber);

		/*
		 * Battery connection
		 */
		connect2Inverter(battNumber);

		// String buffer for the header line
		headerline = new StringBuffer(
				"TIMESTAMP;evBox;evTime[V];evSpeed[m/s];evAccel[m/s2];evPower[kW];evEnergy[kWh];evISet;"
						+ "VDCBMS[V];IDCBMS[A];SOC[%];SOH[%];IchgLBMS[A];IdchgLBMS[A];VcellMaxBMS[V];"
						+ "VcellMinBMS[V];TCellMaxBMS[C];TCellMinBMS[C];PDCInv[kW];VDCInv[V];VDCInvInt[V];"
						+ "IDCInv[A];ISet[A];VSet[V];TempInv[C];VMaxOP[V];VMinOP[V];IMaxOP[A];IMinOP[A];"
						+ "P[kW];Q[kVAr];S[KVA];VAC1[V];VAC2[V];VAC3[V];IAC1[A];IAC2[A];IAC3[A];f[Hz];"
						+ "CellOV;CellUV;CellOTemp;CellUTemp;BMSComm;LMUComm;Ichg;Idchg;ShortCct;Leak;VoltDiff;"
						+ "InvMode;Invtst;InvAlarms");

		// Start values EVmodel
		evString = new StringBuffer();
		// Initial EV fragment, built from the NaN values; evBox is still null here, so the first
		// column reads "null" until updateEVData is called.
		evString.append(evBox + ";" + (int) evTime + ";" + df.format(evSpeed)
				+ ";" + df.format(evAccel) + ";" + df.format(evPower) + ";"
				+ df.format(evEnergy) + ";" + df.format(evISet));

		// Start datalogger
		System.out.println(datalogger.start(this, 1000, 10, path));

		// Send stop when shutdown
		Runtime.getRuntime().addShutdownHook(new Thread() {
			// Runs on JVM shutdown so the logger is stopped before exit.
			public void run() {
				sendStop();
			}
		});
	}

	/**
	 * Replaces all EV values and rebuilds the EV fragment. evData needs at least six entries in
	 * the order time, speed, acceleration, power, energy, current set point; a shorter array
	 * throws ArrayIndexOutOfBoundsException. Time is cast to int, so 12.9 is written as 12.
	 */
	public void updateEVData(String ev, double[] evData) {
		this.evBox = ev;
		this.evTime = evData[0];
		this.evSpeed = evData[1];
		this.evAccel = evData[2];
		this.evPower = evData[3];
		this.evEnergy = evData[4];
		this.evISet = evData[5];

		// Current values EVmodel
		evString = new StringBuffer();
		evString.append(evBox + ";" + (int) evTime + ";" + df.format(evSpeed)
				+ ";" + df.format(evAccel) + ";" + df.format(evPower) + ";"
				+ df.format(evEnergy) + ";" + df.format(evISet));
	}

	/**
	 * Resets only the groups whose link is down. The EV values belong to the battery group, so a
	 * battery outage blanks them too, but evString is not rebuilt here and keeps its last text.
	 */
	private void valuesInitialization() {
		// Initialize values
		if (!swbConnected) {
			vAC3 = Double.NaN;
			vAC2 = Double.NaN;
			vAC1 = Double.NaN;
			iAC3 = Double.NaN;
			iAC2 = Double.NaN;
			iAC1 = Double.NaN;
			freq = Double.NaN;
			aparentPowerAC = Double.NaN;
			reactivePowerAC = Double.NaN;
			activePowerAC = Double.NaN;

		}
		if (!battConnected) {
			vDCInv = Double.NaN;
			vDCInvInt = Double.NaN;
			iDCInv = Double.NaN;
			pDCInv = Double.NaN;
			iSet = Double.NaN;
			vSet = Double.NaN;
			vMaxOP = Double.NaN;
			vMinOP = Double.NaN;
			iMaxOP = Double.NaN;
			iMinOP = Double.NaN;
			uDCHLInv = Double.NaN;
			uDCLLInv = Double.NaN;
			tempInv = Double.NaN;
			iDCBMS = Double.NaN;
			vDCBMS = Double.NaN;
			iMinBMS = Double.NaN;
			iMaxBMS = Double.NaN;
			soc = Double.NaN;
			soh = Double.NaN;
			vMaxCell = Double.NaN;
			vMinCell = Double.NaN;
			tempMaxCell = Double.NaN;
			tempMinCell = Double.NaN;
			// -1 marks "not read" and is distinct from the 0 and 1 that the bit decoding gives.
			bmsFlags = -1;
			cellOV = -1;
			cellUV = -1;
			cellOTemp = -1;
			cellUTemp = -1;
			bmsComm = -1;
			lmuComm = -1;
			iChg = -1;
			idchg = -1;
			shortCct = -1;
			leak = -1;
			voltDiff = -1;
			imode = -1;
			tst = -1;

			evTime = Double.NaN;
			evSpeed = Double.NaN;
			evAccel = Double.NaN;
			evPower = Double.NaN;
			evEnergy = Double.NaN;
			evISet = Double.NaN;
		}
	}

	/*
	 * SwitchBoard connection
	 */
	private void connect2Swb(int battNumber) {
		// Does nothing while connected. readConfig throws IllegalArgumentException for an unknown
		// unit, and the exception leaves this method and its caller.
		if (!swbConnected) {
			// Must be cleared first because readConfig tests swb for null after its search.
			swb = null;
			String svrname = null;
			if (battNumber == 1) {
				svrname = SWB117UNIT_EDISON1;
			} else if (battNumber == 2) {
				svrname = SWB117UNIT_EDISON2;
			} else if (battNumber == 3) {
				svrname = SWB117UNIT_EDISON3;
			}
			readConfig(SWB117CONFFILE, svrname);
			String interfaceName = "typebased_RMI_Substation";
			rmiTrDSwb = new RMITransportDetails(SWB117SERVER, port,
					interfaceName, svrname);
			substn = new StandardSubstationRMIClient();
			// The connection counts as established as soon as setTransportDetails does not throw;
			// no measurement is read here.
			try {
				substn.setTransportDetails(rmiTrDSwb);
				swbConnected = true;
				System.out.println("Connection to switchBoard stablished.");
			} catch (CommunicationException e) {
				e.printStackTrace();
				swbConnected = false;
				System.out.println("NO connection to switchBoard.");
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + BACKOFF;
			}
		}
	}

	/*
	 * Battery connection
	 */
	private void connect2Inverter(int battNumber) {
		// For a battery number other than 1 to 3, no transport details are created and the
		// previous value of rmiTrDBatt is passed to the new client.
		if (!battConnected) {
			if (battNumber == 1) {
				rmiTrDBatt = new RMITransportDetails(BATTSERVER1, port,
						interfaceName, BATTUNIT1);
			} else if (battNumber == 2) {
				rmiTrDBatt = new RMITransportDetails(BATTSERVER2, port,
						interfaceName, BATTUNIT2);
			} else if (battNumber == 3) {
				rmiTrDBatt = new RMITransportDetails(BATTSERVER3, port,
						interfaceName, BATTUNIT3);
			}
			battery = new LithiumBatteryRMIClient();
			try {
				battery.setTransportDetails(rmiTrDBatt);
				battConnected = true;
				System.out.println("Connection to battery stablished.");
			} catch (CommunicationException e) {
				e.printStackTrace();
				battConnected = false;
				System.out.println("NO connection to battery.");
			}
		}
	}

	/**
	 * Gives the DataLogger the folder path passed to the constructor.
	 */
	protected String setFolderName() {
		return path;
	}

	/**
	 * Reads the switchboard first and then the battery. Each group is either read or reset, and
	 * its fragment is always rebuilt, so writeLine finds current strings. If a read throws
	 * partway, the fields read before the error keep their new values and the rest keep their old
	 * ones. The cleared flag then makes the next call reset them.
	 */
	public void updateValues() {
		// Update Switch board
		if (swbConnected) {
			// Stays 0 when the battery number is not 1 to 3.
			int instrument = 0;
			if (battNumber == 1) {
				instrument = EDISON1_INSTR;
			} else if (battNumber == 2) {
				instrument = EDISON2_INSTR;
			} else if (battNumber == 3) {
				instrument = EDISON3_INSTR;
			}
			try {
				WYEV vPhases = substn.getPhaseVoltages(instrument);
				vAC1 = vPhases.getPhaseA().value;
				vAC2 = vPhases.getPhaseB().value;
				vAC3 = vPhases.getPhaseC().value;
				WYEA iPhases = substn.getPhaseCurrents(instrument);
				iAC1 = iPhases.getPhaseA().value;
				iAC2 = iPhases.getPhaseB().value;
				iAC3 = iPhases.getPhaseC().value;
				freq = substn.getFrequency(instrument).value;
				activePowerAC = substn.getActivePower(instrument).value;
				reactivePowerAC = substn.getReactivePower(instrument).value;
				aparentPowerAC = substn.getApparentPower(instrument).value;
			} catch (CommunicationException e) {
				// Only the flag is cleared here; the stale values are written this cycle and reset
				// on the next call.
				swbConnected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + BACKOFF;
			} catch (InternalServerException e) {
				swbConnected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + BACKOFF;
			}
		} else {
			// No SwitchBoard measurement
			valuesInitialization();
			System.out.println(new Date().toString()
					+ ": NO measured data from SwitchBoard");
		}
		// String buffer for data line
		swbString = new StringBuffer();
		// Column order P, Q, S, three phase voltages, three phase currents, frequency, as in the
		// header.
		swbString.append(df.format(activePowerAC) + ";"
				+ df.format(reactivePowerAC) + ";"
				+ df.format(aparentPowerAC) + ";" + df.format(vAC1) + ";"
				+ df.format(vAC2) + ";" + df.format(vAC3) + ";"
				+ df.format(iAC1) + ";" + df.format(iAC2) + ";"
				+ df.format(iAC3) + ";" + df.format(freq));
		// Update battery
		invAlarms = new StringBuffer();
		if (battConnected) {
			ALRM[] alarmsB = null;
			try {
				// BMS
				vDCBMS = battery.getBMSDCVoltage().value;
				iDCBMS = battery.getBMSDCCurrent().value;
				soc = battery.getSOC().value;
				soh = battery.getSOH().value;
				iMinBMS = battery.getDischargeLimit().value;
				iMaxBMS = battery.getChargeLimit().value;
				vMaxCell = battery.getMaxCellVoltage().value;
				vMinCell = battery.getMinCellVoltage().value;
				tempMaxCell = battery.getMaxCellTemp().value;
				tempMinCell = battery.getMinCellTemp().value;
				// Example decode: bmsFlags = 5 (binary 101) gives cellOV = 1, cellUV = 0,
				// cellOTemp = 1 and all higher flags 0.
				bmsFlags = battery.getBMSErrorFlags();
				// FlagsDecode: one bit per flag
				cellOV = (bmsFlags >> 0) & 0x01;
				cellUV = (bmsFlags >> 1) & 0x01;
				cellOTemp = (bmsFlags >> 2) & 0x01;
				cellUTemp = (bmsFlags >> 3) & 0x01;
				bmsComm = (bmsFlags >> 4) & 0x01;
				lmuComm = (bmsFlags >> 5) & 0x01;
				iChg = (bmsFlags >> 6) & 0x01;
				idchg = (bmsFlags >> 7) & 0x01;
				shortCct = (bmsFlags >> 8) & 0x01;
				leak = (bmsFlags >> 9) & 0x01;
				voltDiff = (bmsFlags >> 10) & 0x01;
				// Inverter
				vDCInv = battery.getDCVoltage().value;
				vDCInvInt = battery.getDCVoltageInt().value;
				iDCInv = battery.getDCCurrent().value;
				// Converts W to kW, e.g. 2500 becomes 2.5.
				pDCInv = (battery.getDCPower().value) / 1000.0;
				iSet = battery.getIDCActualSetPoint().value;
				vSet = battery.getVDCActualSetPoint().value;
				vMaxOP = battery.getInverterOPVoltmax();
				vMinOP = battery.getInverterOPVoltmin();
				iMaxOP = battery.getInverterOPIchgmax();
				iMinOP = battery.getInverterOPIdschgLim();
				tempInv = battery.getInverterTemp().value;
				tst = battery.getCurrentOperatingState().getStatus().status;
				imode = battery.getCurrentOperatingMode().getMode();
				alarmsB = battery.getAlarms();
				// Each alarm becomes "(id)description#", with an extra "#" before every alarm but
				// the first, so two alarms give "(a)x##(b)y#".
				for (int i = 0; i < alarmsB.length; i++) {
					if (i > 0)
						invAlarms.append("#");
					invAlarms.append("(");
					invAlarms.append(alarmsB[i].getAlarmID());
					invAlarms.append(")");
					invAlarms.append(alarmsB[i].getDescription());
					invAlarms.append("#");
				}
			} catch (CommunicationException e1) {
				e1.printStackTrace();
				battConnected = false;
				System.out.println("NO connection to battery.");
			} catch (InternalServerException e1) {
				e1.printStackTrace();
				battConnected = false;
				System.out.println("NO connection to battery.");
			}
		} else {// No battery measurement
			valuesInitialization();
			System.out.println(new Date().toString()
					+ ": NO measured data from EDISON Battery!");
		}
		// String buffer for data line
		inverterString = new StringBuffer();
		// Uses plain double-to-string conversion instead of df, so these columns keep full
		// precision and print NaN as "NaN". The charge limit comes before the discharge limit, as
		// in the header.
		inverterString.append(vDCBMS + ";" + iDCBMS + ";" + soc + ";" + soh
				+ ";" + iMaxBMS + ";" + iMinBMS + ";" + vMaxCell + ";"
				+ vMinCell + ";" + tempMaxCell + ";" + tempMinCell + ";"
				+ pDCInv + ";" + vDCInv + ";" + vDCInvInt + ";" + iDCInv
				+ ";" + iSet + ";" + vSet + ";" + tempInv + ";" + vMaxOP
				+ ";" + vMinOP + ";" + iMaxOP + ";" + iMinOP);
		// String buffer for data line
		bmsFlagsString = new StringBuffer();
		// Flags in ascending bit order, as in the header.
		bmsFlagsString.append(cellOV + ";" + cellUV + ";" + cellOTemp
				+ ";" + cellUTemp + ";" + bmsComm + ";" + lmuComm + ";"
				+ iChg + ";" + idchg + ";" + shortCct + ";" + leak + ";"
				+ voltDiff);
		// Battery name
		if (battNumber == 1) {
			// Console label naming the selected battery before the measurement printout.
			System.out.println(new Date().toString() + ": EDISON1");
		} else if (battNumber == 2) {
			System.out.println(new Date().toString() + ": EDISON2");
		} else if (battNumber == 3) {
			System.out.println(new Date().toString() + ": EDISON3");
		}
		// Print measurements
		System.out
				.println("vDCBMS="
						+ df.format(vDCBMS)
						+ "V\tiDCBMS="
						+ df.format(iDCBMS)
						+ "A\tSOC="
						+ df.format(soc)
						+ "%\tSOH="
						+ df.format(soh)
						+ "%\tiMaxBMS="
						+ df.format(iMaxBMS)
						+ "A\tiMinBMS="
						+ df.format(iMinBMS)
						+ "A\tvMaxCell="
						+ df.format(vMaxCell)
						+ "V\tvMinCell="
						+ df.format(vMinCell)
						+ "V\ttempMaxCell="
						+ df.format(tempMaxCell)
						+ "C\ttempMinCell="
						+ df.format(tempMinCell)
						+ "C\tPDCInv="
						+ df.format(pDCInv)
						+ "kW\tvDCInv="
						+ df.format(vDCInv)
						+ "V\tvDCInvInt="
						+ df.format(vDCInvInt)
						+ "V\tiDCInv="
						+ df.format(iDCInv)
						+ "A\tiSet="
						+ df.format(iSet)
						+ "A\tvSet="
						+ df.format(vSet)
						+ "V\ttempInv="
						+ df.format(tempInv)
						+ "C\tvMaxOP="
						+ df.format(vMaxOP)
						+ "V\tvMinOP="
						+ df.format(vMinOP)
						+ "V\tiMaxOP="
						+ df.format(iMaxOP)
						+ "A\tiMinOP="
						+ df.format(iMinOP)
						+ "\n"
						+ "A\tcellOV="
						+ cellOV
						+ "\tcellUV="
						+ cellUV
						+ "\tcellOTemp="
						+ cellOTemp
						+ "\tcellUTemp="
						+ cellUTemp
						+ "\tbmsComm="
						+ bmsComm
						+ "\tlmuCommp="
						+ lmuComm
						+ "\tiChg="
						+ iChg
						+ "\tidchg="
						+ idchg
						+ "\tshortCct="
						+ shortCct
						+ "\tleak="
						+ leak
						+ "\tvoltDiff="
						+ voltDiff
						+ "\timode:"
						+ imode
						+ "\ttst:"
						+ tst
						+ "\tAlarms: "
						+ invAlarms.toString()
						+ "\n"
						+ "ActivePower="
						+ df.format(activePowerAC)
						+ "\treactivePowerAC="
						+ df.format(reactivePowerAC)
						+ "\taparentPowerAC="
						+ df.format(aparentPowerAC)
						+ "\tVAC1="
						+ df.format(vAC1)
						+ "\tVAC2="
						+ df.format(vAC2)
						+ "\tVAC3="
						+ df.format(vAC3)
						+ "\tIAC1="
						+ df.format(iAC1)
						+ "\tIAC2="
						+ df.format(iAC2)
						+ "\tIAC3="
						+ df.format(iAC3)
						+ "\tfreq="
						+ df.format(freq));
	}

	/**
	 * Checks every switchboard in the file; if several share the name, the last match is kept.
	 * With no match, swb stays null and the method throws.
	 */
	private void readConfig(String configfile, String unit) {
		StandardSubstationConfig configObj = StandardSubstationConfig
				.readConfig(configfile);
		configObj.hasSimulatedData();
		for (int i = 0; i < configObj.getNumSwitchboards(); i++) {
			Switchboard s = configObj.getSwitchboard(i);
			if (s.getSwitchboardName().equals(unit))
				swb = configObj.getSwitchboard(i);
		}

		if (swb == null)
			throw new IllegalArgumentException("No switchboard named '" + unit
					+ "'.");

	}

	// Write header
	protected void writeHeader(long timestamp, PrintStream w) {
		// The header is one text line followed by the column names line.
		w.println("Data file written by EDISONDBWriter.");
		w.println(headerline.toString());
	}

	// Write lines
	protected void writeLine(long timestamp, PrintStream w) {
		// Refresh values
		updateValues();
		// write line
		w.println(timestamp + ";" + evString.toString() + ";"
				+ inverterString.toString() + ";" + swbString.toString() + ";"
				+ bmsFlagsString.toString() + ";" + imode + ";" + tst + ";"
				+ invAlarms.toString());
		// Check for SwitchBoard connection
		if (!swbConnected) {
			// trying to reConnect
			connect2Swb(battNumber);
			// The sleep follows every reconnect attempt, successful or not, and blocks the
			// logger's call for ten seconds.
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and returns, which skips the battery reconnect check
				// for this call.
				Thread.currentThread().interrupt();
				return;
			}
		}
		// Check for Battery connection
		if (!battConnected) {
			// trying to reConnect
			connect2Inverter(battNumber);
			// A battery reconnect adds another ten-second pause, so with both links down one call
			// can take over twenty seconds.
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	// Set filename prefix
	public String getPrefix() {
		// File name prefix handed to the DataLogger.
		return FILEPREFIX;
	}

	/*
	 * Send stop signal to DataLogger
	 */
	private void sendStop() {
		// Called only from the shutdown hook registered in the constructor.
		datalogger.stop();
	}

	/*
	 * Main
	 */
	public static void main(String[] args) {
		// Check parameter
		if (args.length == 1) {
			// The first argument is the battery number; a non-integer throws
			// NumberFormatException. Without a second argument the default folder is used.
			new EVModelDBWriter(Integer
					.parseInt(args[0]), "/home/labuser/DB/EVModel/");
			System.out.println("Starting the EDISONDB writer");
		} else if (args.length == 2) {
			new EVModelDBWriter(Integer
					.parseInt(args[0]), args[1].toString());
			System.out.println("Starting the EDISONDB writer");
		} else {
			System.out.println("Wrong number of parameters! Usage: \n"
					+ EVModelDBWriter.class.getName() + " [Battery number] "
					+ "or \n" + EVModelDBWriter.class.getName()
					+ " [Battery number,logfile path]");
			// Exits with status 0 after printing the usage text.
			System.exit(0);
		}

	}

	/**
	 * These interface methods return no column data; the output goes through writeHeader and
	 * writeLine instead.
	 */
	@Override
	public String[] getHeaderFields() {
		return null;
	}

	@Override
	public DecimalFormat[] getColumnFormats() {
		return null;
	}

	@Override
	public CompositeData[] getData() {
		return null;
	}

	@Override
	public String getUnit() {
		return "";
	}

	@Override
	public GPSL getGPSLocation() {
		// Location is asked only while the switchboard link is up. A communication or server error
		// returns null and, unlike updateValues, leaves swbConnected unchanged.
		if (swbConnected) {
			try {
				return substn.getGPSLocation();

			} catch (CommunicationException e) {
				e.printStackTrace();
				return null;
			} catch (InternalServerException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
}
