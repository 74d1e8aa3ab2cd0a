/*
 * Holds the latest readings of one inverter plus bounded histories of status and fault messages.
 * setInverterState replaces every reading at once, and when commOK is false each numeric reading
 * becomes NaN, each text reading "n/a" and gridOn -1, so a failed poll never leaves earlier values
 * behind. The serial number is set separately and is untouched by these updates.
 */
package zallaro.syslab.hw.pollserver.pv;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class SMAPVInverterState {

	/** Number of messages to be buffered */
	private static final int MSGBUF = 100;

	/**
	 * Result of the last setInverterState call, and false before any call.
	 */
	private boolean commOK;
	
	private double Etotal;
	private String Error;
	private double fAC;
	private int gridOn;
	private double hOn;
	private double hTotal;
	private double Iac;
	private double Ipv;
	private String opMode;
	private double Pac;
	private double Riso;
	private String serialNumber;
	private double Uac;
	private double Upv;
	private double Zac;

	/**
	 * Newest message sits at the head, and each deque is capped at MSGBUF entries.
	 */
	private Deque<String> statusMessages = new LinkedBlockingDeque<String>(); 
	private Deque<String> faultMessages = new LinkedBlockingDeque<String>(); 
	
	public void setSerialNumber(String sn) {
		serialNumber = sn;
	}
	
	public void setInverterState(boolean commOK, double Etotal, String Error, 
			double fAC, int gridOn, double hOn, double hTotal, double Iac, 
			double Ipv, String opMode, double Pac, double Riso, 
			double Uac, double Upv, double Zac, String[] status, String[] events) {
		
		this.commOK = commOK;
		
		this.Etotal = commOK ? Etotal : Double.NaN;
		this.Error = commOK ? Error : "n/a";
		this.fAC = commOK ? fAC : Double.NaN; 
		// An int cannot hold NaN, so -1 marks an unknown grid state.
		this.gridOn = commOK ? gridOn : -1;
		this.hOn = commOK ? hOn : Double.NaN;
		this.hTotal = commOK ? hTotal : Double.NaN;
		this.Iac = commOK ? Iac : Double.NaN;
		this.Ipv = commOK ? Ipv : Double.NaN;
		this.opMode = commOK ? opMode : "n/a";
		this.Pac = commOK ? Pac : Double.NaN;
		this.Riso = commOK ? Riso : Double.NaN;
		this.Uac = commOK ? Uac : Double.NaN; 
		this.Upv = commOK ? Upv : Double.NaN;
		this.Zac = commOK ? Zac : Double.NaN;
		
		// Each message is pushed to the front, and once the deque holds more than 100 the oldest
		// at the back is dropped, so with 100 stored and 3 new the 3 oldest go. Messages are kept
		// even when commOK is false.
		if (status != null && status.length > 0) {
			for (String st : status) {
				statusMessages.addFirst(st);
				if (statusMessages.size() > MSGBUF) {
					statusMessages.removeLast();
				}
			}
		}
		if (events != null && events.length > 0) {
			for (String st : events) {
				faultMessages.addFirst(st);
				if (faultMessages.size() > MSGBUF) {
					faultMessages.removeLast();
				}
			}
		}
	}
	
	public boolean isCommOK() {
		return commOK;
	}

	public double getEtotal() {
		return Etotal;
	}

	public String getError() {
		return Error;
	}

	public double getfAC() {
		return fAC;
	}

	public int getGridOn() {
		return gridOn;
	}

	public double gethOn() {
		return hOn;
	}

	public double gethTotal() {
		return hTotal;
	}

	public double getIac() {
		return Iac;
	}

	public double getIpv() {
		return Ipv;
	}

	public String getOpMode() {
		return opMode;
	}

	public double getPac() {
		return Pac;
	}

	public double getRiso() {
		return Riso;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public double getUac() {
		return Uac;
	}

	public double getUpv() {
		return Upv;
	}

	public double getZac() {
		return Zac;
	}
	
	
}
