/*
 * Polls an inverter through a SimoregPollServer every 1.5 seconds on its own thread, logging DC
 * readings, limits, mode and alarms to standard output and optionally to a file. Each loop pass
 * calls recalculate first, which refreshes the cached operating state and mode, and only then
 * picks a command from them. The checks run in a fixed priority: bit 0x80 of the operating state,
 * then bit 0x100, then mode 4, then mode 5. A state with both bits set only gets the 0x80 branch.
 */
package test.siemensinverter;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class HangTest implements Runnable {

	private SimoregPollServer cli;
	private boolean running;
	private PrintWriter owr;
	
	private double UdcSet = Double.NaN;
	private double IdcSet = Double.NaN;
	private double Udc, Idc;
	
	private int imode = -1;
	
	int tst = 0;
	
	/**
	 * If the log file cannot be opened, the stack trace is printed and owr stays null, so output
	 * goes only to standard output. The poll server is started before any loop runs.
	 */
	private HangTest(String ip, String outfile) {
		owr = null;
		if(outfile!=null) {
			try {
				owr = new PrintWriter (new FileWriter (outfile));
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		cli = new SimoregPollServer(ip, owr);
		cli.start();
	}
	
	@Override
	public void run() {
		running = true;
		while(running) {
			recalculate();
			if((tst&0x80)!=0) {
				confirm();
				
				setUSetpoint(250.0);
				setISetpoint(-1.0);
			}
			else if((tst&0x100)!=0) {
				bmsOFF();
			}
			else if(imode == 4) {
				sendStart();
			} else if(imode == 5) {
				setUSetpoint(340.0);
				setISetpoint(-3.0);
			}
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	private void setUSetpoint(double U) {
		cli.setUdc(U);
		UdcSet = U;
		System.out.println(System.currentTimeMillis() + ": Setting Uset to " + UdcSet);
	}
	private void setISetpoint(double I) {
		cli.setIdc(I);
		IdcSet = I;
		System.out.println(System.currentTimeMillis() + ": Setting Iset to " + IdcSet);
	}

	private void sendStart() {
		System.out.println(System.currentTimeMillis() + ": start battery command");
		cli.startBattery();	
	}
	
	private void sendStop() {
		System.out.println(System.currentTimeMillis() + ": stop battery command");
		cli.stopBattery();	
	}

	private void clearAlarms() {
		System.out.println(System.currentTimeMillis() + ": clear alarms command");
		cli.clearAllAlarms();
	}
	
	private void confirm() {
		System.out.println(System.currentTimeMillis() + ": confirm reset command");
		cli.confirmReset();
	}

	private void bmsON() {
		System.out.println(System.currentTimeMillis() + ": bms on command");
		cli.setBMSOn();
	}
	private void bmsOFF() {
		System.out.println(System.currentTimeMillis() + ": bms off command");
		cli.setBMSOff();
	}

	
	public void recalculate() {
		Udc = cli.getDCVoltage();
		Idc = cli.getDCCurrent();
		
		imode = cli.getInverterMode();
		ALRM alarms[] = cli.getAlarms();
		StringBuffer sb = new StringBuffer();
		// Each alarm ends with " ### " and every alarm after the first is also preceded by it, so
		// two alarms give "(a) x ###  ### (b) y ### ".
		for(int i=0; i<alarms.length; ++i) {
			if(i>0)
				sb.append(" ### ");
			sb.append("(");
			sb.append(alarms[i].getAlarmID());
			sb.append(") ");
			sb.append(alarms[i].getDescription());
			sb.append(" ### ");
		}
		tst = cli.getOperatingState();
		
		StringBuffer obf = new StringBuffer();
		
		obf.append(System.currentTimeMillis()+": ");
		// These values are read from cli again rather than taken from the cached Udc and Idc, so a
		// log line can differ from the values read moments earlier.
		obf.append("Pdc="+(cli.getDCPower()));
		obf.append(",Udc="+cli.getDCVoltage());
		obf.append(",Ulim,inv="+cli.getInverterULimit());
		obf.append(",Ulim,bms="+cli.getBMSUdcLimit());
		obf.append(",Idc="+cli.getDCCurrent());
		obf.append(",Ilim,inv="+cli.getInverterILimit());
		obf.append(",Ilim,bms="+cli.getBMSIcLimit());
		obf.append(",mode="+cli.getInverterMode());
		obf.append(",alarms="+sb.toString());
		
		System.out.println(obf.toString());
		if(owr!=null) {
			owr.println(obf.toString());
			owr.flush();
		}
		
	}
	
	public static void main(String[] args) {
		PrintStream out = System.out;
		if((args.length!=1)&&(args.length!=2)) {
			out.println("Wrong number of parameters! Usage: HangTest <hostname_or_ip> [logfile]");
			System.exit(1);
		}
		String ip = args[0];
		HangTest htest;
		if(args.length==2) {
			htest = new HangTest(ip, args[1]);
		} else {
			htest = new HangTest(ip, null);
		}
		// The started thread is not a daemon, so the program keeps running after main returns.
		new Thread(htest).start();
	}
	
}
