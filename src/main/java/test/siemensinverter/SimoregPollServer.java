/*
 * Pairs a SimoregModbusPollThread with a second loop that turns register data into an alarm list
 * and turns timed command requests into the Cmd1 control word. start() launches this object's loop
 * and a new poll thread; runReality then, every 100 ms, decodes the error and alarm registers into
 * activeAlarms and calls doFlanking. Command methods only add time-stamped entries to
 * commandQueue; doFlanking rebuilds the bit word from the entries still inside their window and
 * queues it on the poll thread when it changes, so each command becomes a pulse lasting its flank
 * duration. Getters forward to the poll thread's stored values.
 */
package test.siemensinverter;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public class SimoregPollServer implements Runnable {

  private static final String REF_INV="inv";

  /**
   * Alarm ID n is tested against bit n-1 of the 64-bit word built in runReality: IDs 1 to 32 come
   * from the error registers, IDs 33 to 64 from the alarm registers.
   */
  private static final ALRM _ALARMS[]=new ALRM[]{
    new ALRM(1,"Secondary AC breaker not open",REF_INV),
    new ALRM(2,"Shunt breaker not open",REF_INV),
    new ALRM(3,"DC breaker not open",REF_INV),
    new ALRM(4,"No connection to OP",REF_INV),
    new ALRM(5,"Unable to reset SIMOREG fault",REF_INV),
    new ALRM(6,"Emergency stop active",REF_INV),
    new ALRM(7,"Battery voltage <Vmin",REF_INV),
    new ALRM(8,"Battery voltage >Vmax",REF_INV),
    new ALRM(9,"Internal SIMOREG fault",REF_INV),
    new ALRM(10,"Voltage difference across DC breaker",REF_INV),
    new ALRM(11,"Secondary AC breaker not closed",REF_INV),
    new ALRM(12,"Shunt breaker not closed",REF_INV),
    new ALRM(13,"DC breaker not closed",REF_INV),
    new ALRM(14,"Isolation fault",REF_INV),
    new ALRM(15,"Voltage ramp down failed",REF_INV),
    new ALRM(16,"Wrong battery polarity",REF_INV),
    new ALRM(17,"No data from BMS",REF_INV),
    new ALRM(18,"All BMS signals open",REF_INV),
    new ALRM(19,"Voltage setpoint mismatch",REF_INV),
    new ALRM(20,"PFC breaker not closed",REF_INV),
    new ALRM(21,"PFC breaker not open",REF_INV),
    new ALRM(22,"Switch off power",REF_INV),
    new ALRM(23,"Voltage setpoint too low",REF_INV),
    new ALRM(24,"Request for reset",REF_INV),
    new ALRM(25,"Overtemperature",REF_INV),
    new ALRM(26,"Loss of AC power",REF_INV),
    new ALRM(34,"Station overtemperature",REF_INV),
    new ALRM(36,"Alarm in AC/DC converter",REF_INV),
    new ALRM(37,"Voltage ramp down",REF_INV),
    new ALRM(38,"Charging complete",REF_INV),
    new ALRM(39,"Please reset E-Stop",REF_INV),
    new ALRM(40,"Stopped by SYSLAB",REF_INV),
    new ALRM(41,"Stopped by OP",REF_INV),
    new ALRM(42,"Battery not connected",REF_INV),
    new ALRM(43,"BMS status faulty",REF_INV),    
    new ALRM(57,"Limit 450V",REF_INV),
    new ALRM(58,"Limit 0V",REF_INV),
    new ALRM(59,"Limit 210A",REF_INV),
    new ALRM(60,"Limit 0.5A",REF_INV),
    new ALRM(61,"Limit Imin",REF_INV),
    new ALRM(62,"Limit Imax",REF_INV),
    new ALRM(63,"Vmax>Vmin",REF_INV)};
  
  /**
   * Loop thread for run(); the poll thread and its Runnable below stay null in simulation mode.
   */
  private Thread myThreadObj;
  private Thread modThreadObj;
  private SimoregModbusPollThread modThreadImpl;
  /**
   * Set in run() and cleared only when this thread is interrupted during a sleep.
   */
  private boolean running;
  /**
   * Never set to true in this class, so start() always creates the poll thread.
   */
  private boolean simulate=false;
  
  /**
   * Rebuilt on every runReality pass; getAlarms hands out a copy.
   */
  private Vector<ALRM> activeAlarms=new Vector<ALRM>();
  
  private String ip;
  private PrintWriter outfile=null;
  /**
   * Pending command pulses keyed by insertion time in ms, so doFlanking visits them oldest first;
   * the concurrent map lets command methods add entries while the loop iterates and removes.
   */
  private SortedMap<Long,FlankedCommandEntry> commandQueue=new ConcurrentSkipListMap<Long,FlankedCommandEntry>();
  /**
   * Last Cmd1 word queued on the poll thread; it starts at 0, so the first doFlanking pass sends
   * ALLDISABLED whenever that is non-zero.
   */
  private int lastCmd=0;

  /**
   * One command pulse, active from flankStart to flankEnd inclusive; e.g. start 5000 with duration
   * 120 stays active through 5120.
   */
  class FlankedCommandEntry {
      private BitMappedCommand cmd;
      private long flankStart;
      private long flankEnd;
      
      public FlankedCommandEntry(BitMappedCommand cmd) {
        this(cmd,System.currentTimeMillis());
      }
      public FlankedCommandEntry(BitMappedCommand cmd, long start) {
        this.cmd=cmd;
        flankStart=start;
        flankEnd=flankStart+cmd.getFlankDuration();
      }

      public BitMappedCommand getCommand() {
        return cmd;
      }
      
      public long getFlankStart() {
        return flankStart;
      }

      public long getFlankEnd() {
        return flankEnd;
      }
    }

  

  public SimoregPollServer(String ip, PrintWriter outfile) {
    this.ip=ip;
    this.outfile=outfile;
  }
  
  /**
   * This loop starts before the poll thread exists; a getValue call in that gap throws and is
   * swallowed by runReality's catch, skipping the pass. An earlier poll thread is interrupted and
   * replaced.
   */
  public void start() {
    myThreadObj=new Thread(this);
    myThreadObj.start();
    if (!simulate) {
      
      if (modThreadObj!=null) {
        if (modThreadObj.isAlive()) modThreadObj.interrupt();
        modThreadObj=null;
        modThreadImpl=null;
      }
      modThreadImpl=new SimoregModbusPollThread(ip,outfile);
      modThreadObj=new Thread(modThreadImpl);
      modThreadObj.start();
    }
  }
  
  /**
   * Interrupts are how both loops end: each catches InterruptedException, clears its running flag
   * and restores the interrupt status.
   */
  public void stop() {
    if (modThreadObj!=null) modThreadObj.interrupt();
    if (myThreadObj!=null) myThreadObj.interrupt();
  }
  
  
  public void run() {
    running=true;
    if (simulate) runSimulation();
    else runReality();
  }
  
  private void runSimulation() {
    while (running) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        running=false;
      }
    }    
  }

  /**
   * Any exception in a pass, such as the IllegalArgumentException from getValue, skips the rest of
   * that pass, doFlanking included.
   */
  private void runReality() {
    long st=System.currentTimeMillis();
    while (running) {
      try {
        // the registers are byte-swapped; rebuild one bit word per error/alarm pair
        int err1=(int)modThreadImpl.getValue("Error1");
        int err2=(int)modThreadImpl.getValue("Error2");
        // Error1's high byte lands in bits 0-7 and its low byte in 8-15, Error2's high byte in
        // 16-23 and low byte in 24-31; e.g. Error1 = 0x2000 sets bit 5, alarm ID 6. Stale
        // registers read as NaN and cast to 0, so they report no alarm.
        int err=((err1&0xff00)>>8)|((err1&0xff)<<8)|((err2&0xff00)<<8)|((err2&0xff)<<24);
        int alm1=(int)modThreadImpl.getValue("Alarm1");
        int alm2=(int)modThreadImpl.getValue("Alarm2");
        int alm=((alm1&0xff00)>>8)|((alm1&0xff)<<8)|((alm2&0xff00)<<8)|((alm2&0xff)<<24);
        // The error word fills bits 0-31, masked so its sign bit does not spread, and the alarm
        // word fills 32-63; e.g. alarm ID 34 is bit 33, set by Alarm1 = 0x0200.
        long erralm=(err&0xffffffffL)|(((long)alm)<<32);
        activeAlarms.clear();
        for (int i=0;i<_ALARMS.length;i++) {
          long mask=1l<<(_ALARMS[i].getAlarmID()-1);
          if ((erralm&mask)!=0) activeAlarms.add(_ALARMS[i]);
        }
        if (System.currentTimeMillis()>=st) {
          st+=1000;
        }
        doFlanking();
      } catch (Exception e) {}
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        running=false;          
      }
    }    
  }
  
  /**
   * Rebuilds the word from ALLDISABLED on every call, so a bit stays changed only while an entry
   * covering it is inside its window; entries are applied oldest first, and later ones override
   * earlier ones for the same bits.
   */
  private void doFlanking() {
    long refTime=System.currentTimeMillis();
    boolean enable=false;
    Set<Long> timestamps=commandQueue.keySet();
    Iterator<Long> en=timestamps.iterator();
    int resultWord=SimoregModbusPollThread.ALLDISABLED;
    while (en.hasNext()) {
      Long cmdtime=en.next();
      FlankedCommandEntry fce=commandQueue.get(cmdtime);
      enable=false;
      BitMappedCommand bmc=fce.getCommand();
      if (refTime>=fce.flankStart && refTime<=fce.flankEnd) {
        // An active entry is enabled only if none of its exclude-on bits are set in the word built
        // so far and, when it has an exclude-off map, at least one of those bits is set; e.g. with
        // exclude-on 0x0100, an earlier entry that set 0x0100 keeps this one disabled.
        if ((bmc.getExcludeOnMap()&resultWord)==0) {
          if ((bmc.getExcludeOffMap()&resultWord)!=0 || bmc.getExcludeOffMap()==0) {
            enable=true;
          } 
        }
      }
      // Enabled: inverted commands clear their bits, others set them. Disabled: the opposite,
      // which returns the bits to their idle state.
      if (enable) resultWord=(bmc.isInverted()?resultWord&(~bmc.getEnableMap()):resultWord|bmc.getEnableMap());
      else resultWord=(bmc.isInverted()?resultWord|bmc.getEnableMap():resultWord&(~bmc.getEnableMap()));
    }
    // Only changes are sent, so a lone pulse causes two writes: one when it starts and one after
    // it ends.
    if (resultWord!=lastCmd) {
      modThreadImpl.insertValueCommand("Cmd1",resultWord);
      lastCmd=resultWord;
    }
    // Expired entries are removed only after the word is built, so an entry is still applied on
    // the call where refTime equals flankEnd.
    en=timestamps.iterator();
    while (en.hasNext()) {
      Long cmdtime=en.next();
      FlankedCommandEntry fce=commandQueue.get(cmdtime);
      if (refTime>fce.flankStart && refTime>fce.flankEnd) commandQueue.remove(cmdtime);
    }
  }

  /**
   * Fixed results: no register is read for AC power or the setpoint flags, and only the P setpoint
   * is reported as enabled.
   */
  public double getACActivePower() {
    return 0.0d;
  }


  public boolean isPSetpointEnabled() {
    return true;
  }
  
  public boolean isfSetpointEnabled() {
    return false;
  }
  
  public boolean isQSetpointEnabled() {
    return false;
  }
  
  public boolean isUSetpointEnabled() {
    return false;
  }
  
  /**
   * setP, setU and setf change no state and queue nothing.
   */
  public void setP(double value) {
  }
  
  public void setU(double value) {

  }
    
  public void setf(double value) {}  
  
  /**
   * Bumps the key by 1 ms until it is free, so two commands in the same millisecond both stay
   * queued; the bumped key is also the flank start, delaying that pulse by 1 ms.
   */
  private void insertCommand(BitMappedCommand bmc) {
    long ct=System.currentTimeMillis();
    while (commandQueue.containsKey(ct)) ct++;
    commandQueue.put(ct,new FlankedCommandEntry(bmc,ct));
  }
  
  /**
   * Each battery command only queues a pulse; its bit reaches the device when runReality next
   * calls doFlanking, within about 100 ms.
   */
  public void startBattery() {
    insertCommand(SimoregModbusPollThread.CMD_START);
  }
  
  public void stopBattery() {
    insertCommand(SimoregModbusPollThread.CMD_STOP);
  }
  
  public void confirmReset() {
    insertCommand(SimoregModbusPollThread.CMD_CONFIRM);
  }
  
  public void clearAllAlarms() {
    insertCommand(SimoregModbusPollThread.CMD_CLRERR);
  }
  
  public void setBMSOn() {
    insertCommand(SimoregModbusPollThread.CMD_BMSON);
  }

  public void setBMSOff() {
    insertCommand(SimoregModbusPollThread.CMD_BMSOFF);
  }
  
  /**
   * Fixed false; no register backs this state.
   */
  public boolean isBattRunning() {
    return false;
  }
  
  /**
   * Getters pass through scaled values, NaN when the register is stale, and throw if the poll
   * thread has not been created.
   */
  public double getDCPower() {
    return modThreadImpl.getValue("P_dc");
  }
  
  public double getDCVoltage() {
    return modThreadImpl.getValue("U_dc_ex");
  }
  
  public double getDCVoltageInt() {
    return modThreadImpl.getValue("U_dc_in");
  }
  
  public double getDCCurrent() {
    return modThreadImpl.getValue("I_dc");
  }
    
  public double getInverterULimit() {
    return modThreadImpl.getValue("U_lim_o");
  }
  
  public double getInverterILimit() {
    return modThreadImpl.getValue("I_lim_o");
  }

  /**
   * These three state queries return a fixed false and read no register.
   */
  public boolean isDCContactorClosed() {
    return false;
  }
  
  public boolean isPCSReady() {
    return false;
  }
  
  public boolean isPCSRunning() {
    return false;
  }
  
  public double getBMSUdcLimit() {
    return modThreadImpl.getValue("U_lim_b");
  }
  
  public double getBMSIcLimit() {
    return modThreadImpl.getValue("I_lim_bc");
  }

  public double getBMSIdLimit() {
    return modThreadImpl.getValue("I_lim_bd");
  }
  
  public double getInverterTemp() {
    return modThreadImpl.getValue("Temp");
  }
      
  /**
   * A stale NumAlm casts from NaN to 0, so stale data reads as no alarms.
   */
  public int getNumberOfAlarms() {
    return (int)modThreadImpl.getValue("NumAlm");
  }
  
  /**
   * Copies the list built by the last runReality pass.
   */
  public ALRM[] getAlarms() {
    return activeAlarms.toArray(new ALRM[activeAlarms.size()]);
  }
  
  public int getInverterMode() {
    return (int)modThreadImpl.getValue("Mode");
  }
  
  /**
   * The setpoint is scaled and queued on the poll thread at once, while the NEWDATA bit reaches
   * Cmd1 only at the next doFlanking, so the value is queued ahead of the bit.
   */
  public void setUdc(double value) {
    modThreadImpl.insertValueCommand("U_dc_set", value);
    insertCommand(SimoregModbusPollThread.CMD_NEWDATA);
  }
  
  public void setIdc(double value) {
    modThreadImpl.insertValueCommand("I_dc_set", value);
    insertCommand(SimoregModbusPollThread.CMD_NEWDATA);
  }

    
  /**
   * Builds a status word: 0x20 when any alarm is counted, 0x80 for mode 0, 0x100 for mode 3. With
   * stale data both reads are NaN cast to 0, giving 0x80.
   */
  public int getOperatingState() {
    int w=0;
    if (getNumberOfAlarms()>0) w|=0x20;
    if (getInverterMode()==0) w|=0x80;
    if (getInverterMode()==3) w|=0x100;
    return w;
  }
}
