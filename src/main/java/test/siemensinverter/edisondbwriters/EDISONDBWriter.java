/*
 * Samples one battery system, picked by battNumber 1 to 3, together with its switchboard meter
 * over RMI, and writes one semicolon-separated row for each writeLine call. The constructor looks
 * up the switchboard in a config file, opens both RMI clients and hands itself to a DataLogger.
 * Each writeLine then runs updateValues, which refreshes the measurement fields and rebuilds the
 * row fragments, prints the row and retries any lost link. The swbConnected and battConnected
 * flags are shared by every step: they gate the reads, decide which fields are reset to NaN or -1,
 * and are cleared when a read in updateValues fails.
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

public class EDISONDBWriter extends AbstractDBWriter implements DBWriterInterface {

   /**
    * Logger started in the constructor with this writer and the target folder, and stopped through
    * sendStop from the JVM shutdown hook.
    */
   private DataLogger datalogger = new DataLogger();
   private static final String FILEPREFIX = "EDISON-";  
   
   private static final long BACKOFF = 3000; // back-off delay in ms
   /**
    * Switchboard RMI host. The system property edison.swb117.host overrides the built-in default,
    * and edison.batt1.host to edison.batt3.host do the same for the battery hosts below.
    */
   private static final String SWB117SERVER = System.getProperty("edison.swb117.host", "10.42.241.11");
   private static final String SWB117CONFFILE = "conf/syslab11-conf.xml";
   /**
    * Switchboard unit names chosen by battNumber in connect2Swb; each must name a switchboard in
    * SWB117CONFFILE, or readConfig throws.
    */
   private static final String SWB117UNIT_EDISON1 = "117-5";
   private static final String SWB117UNIT_EDISON2 = "117-5";
   private static final String SWB117UNIT_EDISON3 = "117-4";
   
   /**
    * Meter instrument index on the switchboard that updateValues reads for each battery number.
    */
   private static final int EDISON1_INSTR = 2;
   private static final int EDISON2_INSTR = 3;
   private static final int EDISON3_INSTR = 1;
   
   private static final String BATTSERVER1 = System.getProperty("edison.batt1.host", "10.42.241.22");
   private static final String BATTUNIT1 = "edison1";
   private static final String BATTSERVER2 = System.getProperty("edison.batt2.host", "10.42.241.21");
   private static final String BATTUNIT2 = "edison1";
   private static final String BATTSERVER3 = System.getProperty("edison.batt3.host", "10.42.241.23");
   private static final String BATTUNIT3 = "edison1";

   private LithiumBatteryRMIClient battery;
   private RMITransportDetails rmiTrDBatt;
   /**
    * RMI interface name for the battery client; port is the registry port used for both the
    * battery and the switchboard connections.
    */
   private String interfaceName = "typebased_RMI_LithiumBattery";
   private int port = 1099;
   /**
    * True once setTransportDetails has succeeded and cleared when a battery read fails; while
    * false, valuesInitialization resets all battery and inverter fields and writeLine retries the
    * connection.
    */
   private boolean battConnected;
   
   private Switchboard swb;
   private StandardSubstationRMIClient substn;
   private RMITransportDetails rmiTrDSwb;
   String substnInterfaceName = "typebased_RMI_Substation";
   
   /**
    * True once the switchboard client is set up and cleared when a meter read fails; while false,
    * the AC fields are reset and writeLine retries.
    */
   private boolean swbConnected;
   
   /**
    * Row fragments rebuilt on every updateValues call and joined by writeLine. headerline is built
    * once in the constructor, and its column order must match them.
    */
   private StringBuffer headerline;
   private StringBuffer swbString;
   private StringBuffer inverterString;
   private StringBuffer bmsFlagsString;
   private StringBuffer invAlarms;
   
   private long lastConnected,nextConnected;   
   
   /**
    * Inverter operating mode and state code, -1 while no battery reading is available; written as
    * separate columns after the BMS flags.
    */
   private int imode;
   private int tst;
   
   private double vDCInv,vDCInvInt,iDCInv,pDCInv;
   private double iSet,vSet,vMaxOP,vMinOP,iMaxOP,iMinOP,tempInv,uDCHLInv,uDCLLInv;
   
   private double vAC1,vAC2,vAC3,iAC1,iAC2,iAC3,freq,activePowerAC,reactivePowerAC,aparentPowerAC;
   private double iDCBMS,vDCBMS,iMinBMS,iMaxBMS,soc,soh,vMaxCell,vMinCell,tempMaxCell,tempMinCell;
   
   /**
    * bmsFlags is the raw error word; the other fields hold its bits 0 to 10 as 0 or 1, or -1 when
    * unread.
    */
   private int cellOV,cellUV,cellOTemp,cellUTemp,bmsComm,lmuComm,iChg,idchg,shortCct,leak,voltDiff,bmsFlags;

   /**
    * Formats with at most three fraction digits using the default locale's symbols, so 230.45678
    * becomes 230.457; used for the switchboard columns and the console output.
    */
   private DecimalFormat df;
   
   /**
    * Chooses the unit names, hosts and meter instrument; only 1, 2 and 3 are mapped.
    */
   private int battNumber;
   private String path;
   
   public EDISONDBWriter(int battNumber,String path){  
      this.battNumber=battNumber;
      this.path=path;
      df = new DecimalFormat("###.###");
      
      // Both flags are still false at this point, so every measurement starts as NaN and every
      // flag and code as -1.
      valuesInitialization();
      swbConnected=false;
      battConnected=false;

      // A failed connection only leaves its flag false; writeLine retries it after each row.
      connect2Swb(battNumber);      
      connect2Inverter(battNumber);
      
      // Column order is timestamp, inverterString, swbString, bmsFlagsString, then mode, state and
      // alarms, exactly as writeLine joins them.
      headerline = new StringBuffer("TIMESTAMP;VDCBMS[V];IDCBMS[A];SOC[%];SOH[%];IchgLBMS[A];IdchgLBMS[A];VcellMaxBMS[V];VcellMinBMS[V];TCellMaxBMS[C];TCellMinBMS[C];PDCInv[kW];VDCInv[V];VDCInvInt[V];IDCInv[A];ISet[A];VSet[V];TempInv[C];VMaxOP[V];VMinOP[V];IMaxOP[A];IMinOP[A];P[kW];Q[kVAr];S[KVA];VAC1[V];VAC2[V];VAC3[V];IAC1[A];IAC2[A];IAC3[A];f[Hz];CellOV;CellUV;CellOTemp;CellUTemp;BMSComm;LMUComm;Ichg;Idchg;ShortCct;Leak;VoltDiff;InvMode;Invtst;InvAlarms");
      
      // headerline is assigned before this object is passed to the logger, so writeHeader finds it
      // set. The value returned by start is printed.
      System.out.println(datalogger.start(this,1000,10,path));
      // Stops the logger when the JVM shuts down.
      Runtime.getRuntime().addShutdownHook(new Thread(){ public void run(){ sendStop(); } });
   }   

   /**
    * Resets only the values of a source that is not connected. Measurements become NaN and BMS
    * flags, imode and tst become -1, so a missing reading stays distinct from a flag that is cleared.
    */
   private void valuesInitialization(){
      // Switchboard fields are reset only while the switchboard is disconnected, so a battery
      // outage leaves the last AC readings in place.
      if (!(swbConnected)) {
         vAC3=Double.NaN;
         vAC2=Double.NaN;
         vAC1=Double.NaN;
         iAC3=Double.NaN;
         iAC2=Double.NaN;
         iAC1=Double.NaN;
         freq=Double.NaN;
         aparentPowerAC=Double.NaN;
         reactivePowerAC=Double.NaN;
         activePowerAC=Double.NaN;
      }   
      if (!(battConnected)){
         vDCInv=Double.NaN;
         vDCInvInt=Double.NaN;
         iDCInv=Double.NaN;
         pDCInv=Double.NaN;
         iSet=Double.NaN;
         vSet=Double.NaN;
         vMaxOP=Double.NaN;
         vMinOP=Double.NaN;
         iMaxOP=Double.NaN;
         iMinOP=Double.NaN;
         uDCHLInv=Double.NaN;
         uDCLLInv=Double.NaN;
         tempInv=Double.NaN;
         iDCBMS=Double.NaN;
         vDCBMS=Double.NaN;
         iMinBMS=Double.NaN;
         iMaxBMS=Double.NaN;
         soc=Double.NaN;
         soh=Double.NaN;
         vMaxCell=Double.NaN;
         vMinCell=Double.NaN;
         tempMaxCell=Double.NaN;
         tempMinCell=Double.NaN;
         bmsFlags=-1;
         cellOV=-1;
         cellUV=-1;
         cellOTemp=-1;
         cellUTemp=-1;
         bmsComm=-1;
         lmuComm=-1;
         iChg=-1;
         idchg=-1;
         shortCct=-1;
         leak=-1;
         voltDiff=-1;
         imode=-1;
         tst=-1;
      }
   }

   /**
    * Resolves the switchboard for battNumber from the config file and creates its RMI client,
    * doing nothing while already connected. readConfig throws IllegalArgumentException when no
    * switchboard has the name, for example when battNumber is outside 1 to 3 and svrname stays
    * null, and this method does not catch it.
    */
   private void connect2Swb(int battNumber){
      if (!(swbConnected)){
         // Cleared so that readConfig's null check detects a missing unit instead of reusing an
         // earlier match.
         swb = null; 

         String svrname = null;
         if (battNumber == 1) svrname=SWB117UNIT_EDISON1;
         else if (battNumber == 2) svrname=SWB117UNIT_EDISON2;
         else if (battNumber == 3) svrname=SWB117UNIT_EDISON3;

         readConfig(SWB117CONFFILE, svrname);

         String interfaceName = "typebased_RMI_Substation";
         rmiTrDSwb = new RMITransportDetails(SWB117SERVER,port,interfaceName,svrname);
         substn = new StandardSubstationRMIClient();
         try {
            substn.setTransportDetails(rmiTrDSwb);
            // Set only when setTransportDetails returns without a CommunicationException.
            swbConnected=true;
            System.out.println("Connection to switchBoard stablished.");
         } catch (CommunicationException e) {
            e.printStackTrace();
            swbConnected=false;
            System.out.println("NO connection to switchBoard.");
            lastConnected = System.currentTimeMillis();
            nextConnected = lastConnected + BACKOFF;
         }       
      }
   }

   /**
    * Creates a fresh battery RMI client for battNumber while disconnected. For a number outside 1
    * to 3, rmiTrDBatt keeps its previous value.
    */
   private void connect2Inverter(int battNumber){   
      if (!(battConnected)) {
         if (battNumber == 1) rmiTrDBatt = new RMITransportDetails(BATTSERVER1,port,interfaceName,BATTUNIT1);
         else if (battNumber == 2) rmiTrDBatt = new RMITransportDetails(BATTSERVER2,port,interfaceName,BATTUNIT2);
         else if (battNumber == 3) rmiTrDBatt = new RMITransportDetails(BATTSERVER3,port,interfaceName,BATTUNIT3);
         battery = new LithiumBatteryRMIClient();
         try {
            battery.setTransportDetails(rmiTrDBatt);
            battConnected=true;
            System.out.println("Connection to battery stablished.");
         } catch (CommunicationException e) {
            e.printStackTrace();
            battConnected=false;
            System.out.println("NO connection to battery.");
         }
      }
   }   

   /**
    * Returns the folder given to the constructor.
    */
   protected String setFolderName(){
      return path;
   }

   /**
    * This method is type-specific.
    * updateValues reads the relevant measurements from the switchboard, the inverter
    * and its battery and formats them into string buffers. Make sure that the order
    * of the fields in the line 'headerline' matches with the corresponding strings in
    * 'inverterString', 'swbString' and 'bmsFlagsString'.
    */
   public void updateValues(){

      // Readings come only from a connected switchboard. A failed read clears the flag, so the
      // next writeLine reconnects.
      if (swbConnected){
         //EDISON 1 at instrumentation no. 2
         //EDISON 2 at instrumentation no. 3 
         //EDISON 3 at instrumentation no. 1

         int instrument=0;
         if (battNumber == 1) instrument=EDISON1_INSTR;
         else if (battNumber == 2) instrument=EDISON2_INSTR;
         else if (battNumber == 3) instrument=EDISON3_INSTR;

         // If a call throws part way through, the fields read before it hold fresh values and the
         // rest keep their earlier values in this row.
         try {
            WYEV vPhases = substn.getPhaseVoltages(instrument);
            this.vAC1=(vPhases.getPhaseA()).value;
            this.vAC2=(vPhases.getPhaseB()).value;
            this.vAC3=(vPhases.getPhaseC()).value;
            WYEA iPhases = substn.getPhaseCurrents(instrument);
            this.iAC1=(iPhases.getPhaseA()).value;
            this.iAC2=(iPhases.getPhaseB()).value;
            this.iAC3=(iPhases.getPhaseC()).value;

            this.freq=(substn.getFrequency(instrument)).value;
            this.activePowerAC=(substn.getActivePower(instrument)).value;
            this.reactivePowerAC=(substn.getReactivePower(instrument)).value;
            this.aparentPowerAC=(substn.getApparentPower(instrument)).value;
         } catch (InternalServerException e) {
            this.swbConnected=false;
            lastConnected = System.currentTimeMillis();
            nextConnected = lastConnected + BACKOFF;
         } catch (CommunicationException e) {
            this.swbConnected=false;
            lastConnected = System.currentTimeMillis();
            nextConnected = lastConnected + BACKOFF;
         }
      } else {
         // Resets the fields of every source that is disconnected at this moment, not only the
         // switchboard ones.
         valuesInitialization();
         System.out.println((new Date()).toString()+": NO measured data from SwitchBoard");
      }

      // Switchboard part of the row, in header order: P, Q, S, three voltages, three currents and
      // frequency, each formatted through df.
      swbString = new StringBuffer();  
      swbString.append(
            df.format(activePowerAC) +";"            +  //Active power
            df.format(reactivePowerAC) +";"          +  //Reactive power
            df.format(aparentPowerAC) +";"            + //Apparent power
            df.format(vAC1) +";"                      + //VAC1
            df.format(vAC2) +";"                      + //VAC2
            df.format(vAC3) +";"                    +  //VAC3
            df.format(iAC1) +";"                      + //IAC1
            df.format(iAC2) +";"                      + //IAC2
            df.format(iAC3) +";"                    +  //IAC3
            df.format(freq)                     //f            
      );         

      // Recreated every cycle, so the alarms column is empty when the battery is down or reports
      // no alarms.
      invAlarms= new StringBuffer();
      if (battConnected){              
         ALRM[] alarmsB = null;
         try {
            //BMS Data
            this.vDCBMS=(battery.getBMSDCVoltage()).value;
            this.iDCBMS=(battery.getBMSDCCurrent()).value;
            this.soc=(battery.getSOC()).value;
            this.soh=(battery.getSOH()).value;
            this.iMinBMS=(battery.getDischargeLimit()).value;
            this.iMaxBMS=(battery.getChargeLimit()).value;               
            this.vMaxCell=(battery.getMaxCellVoltage()).value;
            this.vMinCell=(battery.getMinCellVoltage()).value;
            this.tempMaxCell=(battery.getMaxCellTemp()).value;
            this.tempMinCell=(battery.getMinCellTemp()).value;
            this.bmsFlags=battery.getBMSErrorFlags();
            // Each flag is one bit of the BMS error word. For example, bmsFlags 5 (binary 101)
            // gives cellOV 1, cellUV 0 and cellOTemp 1.
            cellOV=((bmsFlags>>0) & 1);
            cellUV=((bmsFlags>>1) & 1);
            cellOTemp=((bmsFlags>>2) & 1);
            cellUTemp=((bmsFlags>>3) & 1);
            bmsComm=((bmsFlags>>4) & 1);
            lmuComm=((bmsFlags>>5) & 1);
            iChg=((bmsFlags>>6) & 1);
            idchg=((bmsFlags>>7) & 1);
            shortCct=((bmsFlags>>8) & 1);
            leak=((bmsFlags>>9) & 1);
            voltDiff=((bmsFlags>>10) & 1);
            //Inverter data
            this.vDCInv=(battery.getDCVoltage()).value;
            this.vDCInvInt=(battery.getDCVoltageInt()).value;
            this.iDCInv=(battery.getDCCurrent()).value;
            // Divided by 1000 to fit the kW column, so a reading of 2500 is written as 2.5.
            this.pDCInv=(battery.getDCPower()).value/1000.0;
            this.iSet=(battery.getIDCActualSetPoint()).value;
            this.vSet=(battery.getVDCActualSetPoint()).value;
            this.vMaxOP=battery.getInverterOPVoltmax();
            this.vMinOP=battery.getInverterOPVoltmin();
            this.iMaxOP=battery.getInverterOPIchgmax();
            this.iMinOP=battery.getInverterOPIdschgLim();
            this.tempInv=(battery.getInverterTemp()).value;
            this.tst=(battery.getCurrentOperatingState().getStatus()).status;
            this.imode=battery.getCurrentOperatingMode().getMode();
            alarmsB=battery.getAlarms();
            // Each alarm is written as (id)description followed by '#', with an extra '#' before
            // every alarm after the first; alarms 3 "A" and 5 "B" give (3)A##(5)B#.
            for (int i=0;i<alarmsB.length;i++){
               if (i>0) invAlarms.append("#");
               invAlarms.append("("); invAlarms.append(alarmsB[i].getAlarmID()); invAlarms.append(")");
               invAlarms.append(alarmsB[i].getDescription()); invAlarms.append("#");
            }
         } catch (CommunicationException e) {
            // The flag is cleared so writeLine reconnects; values read before the failure stay in
            // this row.
            e.printStackTrace();
            battConnected=false;
            System.out.println("NO connection to battery.");
         } catch (InternalServerException e){
            e.printStackTrace();
            battConnected=false;
            System.out.println("NO connection to battery.");
         }
      } else {
         valuesInitialization();
         System.out.println((new Date()).toString()+": NO measured data from EDISON Battery!");
      }

      // BMS and inverter part of the row, in header order. Unlike the switchboard part, these
      // doubles use Java's default conversion, so no rounding is applied and NaN is written as
      // NaN.
      inverterString = new StringBuffer();
      inverterString.append(
            vDCBMS  +";" + //VDCBMS
            iDCBMS  +";" + //IDCBMS
            soc     +";" + //SOC
            soh     +";" + //SOH
            iMaxBMS +";" + //IMAXBMS
            iMinBMS +";" + //IMINBMS
            vMaxCell+";" + //VCELLMAX
            vMinCell+";" + //VCELLMIN
            tempMaxCell+";"+//TCELLMAX
            tempMinCell+";"+//TCELLMIN
            pDCInv  +";" + //PDCInv
            vDCInv  +";" + //VDCInv
            vDCInvInt  +";" + //VDCInvInt
            iDCInv    +";" + //IDCInv
            iSet+";" +         //Iset
            vSet            +";" + //Vset
            tempInv         +";" + //tempInv
            vMaxOP          +";" + //vMaxOP
            vMinOP          +";" + //vMinOP
            iMaxOP          +";" + //iMaxOP
            iMinOP                 //iMinOP
      ); 

      // Flag columns in bit order 0 to 10, each 0, 1 or -1.
      bmsFlagsString = new StringBuffer();
      bmsFlagsString.append(
            cellOV  +";" + //cellOV
            cellUV +";" + //cellUV
            cellOTemp         +";" + //cellOTemp
            cellUTemp+";" + //cellUTemp 
            bmsComm+";" + //bmsComm
            lmuComm+";" + //lmuComm
            iChg +";" + //iChg
            idchg  +";" + //idchg
            shortCct         +";" + //shortCct
            leak         +";" + //leak
            voltDiff //voltDiff
      );         

      if (battNumber == 1) System.out.println((new Date()).toString()+": EDISON1");
      else if (battNumber == 2) System.out.println((new Date()).toString()+": EDISON2");
      else if (battNumber == 3) System.out.println((new Date()).toString()+": EDISON3");

      // Console trace of the same values. df rounds the doubles here, so the precision can differ
      // from the file row.
      System.out.println(
            "vDCBMS="+df.format(vDCBMS)+
            "V\tiDCBMS="+df.format(iDCBMS)+
            "A\tSOC="+df.format(soc)+
            "%\tSOH="+df.format(soh)+
            "%\tiMaxBMS="+df.format(iMaxBMS)+
            "A\tiMinBMS="+df.format(iMinBMS)+
            "A\tvMaxCell="+df.format(vMaxCell)+
            "V\tvMinCell="+df.format(vMinCell)+
            "V\ttempMaxCell="+df.format(tempMaxCell)+
            "C\ttempMinCell="+df.format(tempMinCell)+
            "C\tPDCInv="+df.format(pDCInv)+ 
            "kW\tvDCInv="+df.format(vDCInv)+
            "V\tvDCInvInt="+df.format(vDCInvInt)+
            "V\tiDCInv="+df.format(iDCInv)+
            "A\tiSet="+df.format(iSet)+
            "A\tvSet="+df.format(vSet)+
            "V\ttempInv="+df.format(tempInv)+
            "C\tvMaxOP="+df.format(vMaxOP)+
            "V\tvMinOP="+df.format(vMinOP)+
            "V\tiMaxOP="+df.format(iMaxOP)+
            "A\tiMinOP="+df.format(iMinOP)+              
            "\n"+
            "A\tcellOV="+cellOV+
            "\tcellUV="+cellUV+
            "\tcellOTemp="+cellOTemp+
            "\tcellUTemp="+cellUTemp+
            "\tbmsComm="+bmsComm+
            "\tlmuCommp="+lmuComm+
            "\tiChg="+iChg+
            "\tidchg="+idchg+
            "\tshortCct="+shortCct+
            "\tleak="+leak+
            "\tvoltDiff="+voltDiff+
            "\timode:"+imode+
            "\ttst:"+tst+
            "\tAlarms: "+invAlarms.toString()+
            "\n"+
            "ActivePower="+df.format(activePowerAC)+
            "\treactivePowerAC="+df.format(reactivePowerAC)+
            "\taparentPowerAC="+df.format(aparentPowerAC)+
            "\tVAC1="+df.format(vAC1)+
            "\tVAC2="+df.format(vAC2)+
            "\tVAC3="+df.format(vAC3)+
            "\tIAC1="+df.format(iAC1)+
            "\tIAC2="+df.format(iAC2)+
            "\tIAC3="+df.format(iAC3)+
            "\tfreq="+df.format(freq)         
      );         
   }

   /**
    * Loads the substation config and stores in swb the switchboard whose name equals unit; when
    * several match, the last one wins. Throws IllegalArgumentException when none matches, which
    * depends on swb having been set to null before the call.
    */
   private void readConfig(String configfile,String unit){
      StandardSubstationConfig configObj = 
            StandardSubstationConfig.readConfig(configfile);

      if (configObj.hasSimulatedData()) {
         // Do nothing
      }

      for (int i=0; i<configObj.getNumSwitchboards(); i++) {	 
         Switchboard s = configObj.getSwitchboard(i);
         if (s.getSwitchboardName().equals(unit)) {
            swb = configObj.getSwitchboard(i);
         }
      }
      if (swb == null) {
         throw new IllegalArgumentException("No switchboard named '" + unit + "'.");
      }
   }   

   @Override
   protected void writeHeader(long timestamp, PrintStream w) {
      // Two header lines: a fixed title, then the column names.
      w.println("Data file written by EDISONDBWriter.");
      w.println(headerline.toString());
   }

   /**
    * This method is type-specific.
    */
   @Override
   protected void writeLine(long timestamp, PrintStream w) {
      // Values are refreshed before the row is written, so each row reflects this call's reads and
      // any failures in them.
      updateValues();
      // Joins the fragments with ';' in headerline order; the timestamp passed in is written as a
      // raw number.
      w.println(timestamp + ";" + inverterString.toString() + ";" +
            swbString.toString() + ";" + bmsFlagsString.toString()+ ";" + imode+ ";" + tst+ ";" + invAlarms.toString());

      // Reconnects only after the row is written, so a restored link shows up from the next row.
      // Each attempt blocks the caller for 10 s whether or not it succeeds.
      if (!swbConnected){
         connect2Swb(battNumber);
         try {
            Thread.sleep(10000);  
         }
         catch (InterruptedException e)    {
            // Keeps the interrupt status and returns, which skips the battery reconnect attempt
            // that would follow.
            Thread.currentThread().interrupt();
            return;
         }
      }
      if (!battConnected){
         connect2Inverter(battNumber);
         try {
            Thread.sleep(10000);  
         }
         catch (InterruptedException e)    {
            // Keeps the interrupt status and returns without waiting further.
            Thread.currentThread().interrupt();
            return;
         }
      }
   }

   /** Text prepended to filenames of files written here. */
   public String getPrefix()
   {
      return FILEPREFIX;
   }

   /**
    * Called from the shutdown hook registered in the constructor.
    */
   private void sendStop()
   {
      datalogger.stop();
   }

   /**
    * One argument gives the battery number with the default folder; two give the battery number
    * and the folder. Anything else prints usage and exits with status 0, and a non-numeric battery
    * number makes Integer.parseInt throw NumberFormatException.
    */
   public static void main(String[] args){
      if (args.length ==1){
         new EDISONDBWriter(Integer.parseInt(args[0]),"/home/datauser/temp/DB/");
         System.out.println("Starting the EDISONDB writer");
      }
      else if (args.length ==2){
         new EDISONDBWriter(Integer.parseInt(args[0]),args[1].toString());
         System.out.println("Starting the EDISONDB writer");
      } else {
         System.out.println("Wrong number of parameters! Usage: \n"+EDISONDBWriter.class.getName()+" [Battery number] "+"or \n"+EDISONDBWriter.class.getName()+" [Battery number,logfile path]");
         System.exit(0);
      }
   }

   @Override
   public String[] getHeaderFields() {
      // No column descriptions are given here; rows are formatted as text in writeLine.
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
      // Returns null when disconnected or when the call fails. A failure here does not clear
      // swbConnected.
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
      }
      return null;
   }
}
