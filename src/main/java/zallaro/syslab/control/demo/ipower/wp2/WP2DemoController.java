/*
 * Runs a loop about every half second that takes the latest Danfoss and Grundfos readings
 * delivered by a WhiteboardPuller, shows them in the GUI, and sends their sum as a constant power
 * setpoint to a dumpload over RMI. The constructor opens the GUI, starts the puller thread (which
 * calls newData and whiteboardAvailable) and then starts this loop's own thread. The two threads
 * share the danfoss and grundfos fields. A missing or stale reading counts as 0 kW and is shown as
 * unknown, and a lost dumpload or battery connection is retried on the next cycle.
 */
package zallaro.syslab.control.demo.ipower.wp2;

import java.util.Hashtable;

import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIClient;
import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIClient;

public class WP2DemoController implements Runnable, WhiteboardListener{

	/**
	 * newData looks these keys up among those the puller builds from each whiteboard record's
	 * source and key.
	 */
	private static final SourceKey DANFOSSKEY = new SourceKey("Danfoss", "PmeasuredSkW");
	private static final SourceKey GRUNDFOSKEY = new SourceKey("Grundfos", "PmeasuredCkW");

	/**
	 * Compared against now in run, which is in seconds.
	 */
	private static final long TIMEOUT = 1000000;
	private WhiteboardPuller puller;

	private WP2DemoControlGUI gui;

	private Thread thr;

	private RMITransportDetails dlrmiTrD;
	private boolean dlconnected;
	private SteppedDumploadRMIClient dlclient;

	private RMITransportDetails batrmiTrD;
	private boolean batconnected;
	private VRBBatteryRMIClient batclient;

	private ValueTime danfoss;
	private ValueTime grundfos;

	private double v_danfoss;
	private double v_grundfos;


	public WP2DemoController() {		
		this.gui = new WP2DemoControlGUI();
		this.gui.setVisible(true);

		this.puller = new WhiteboardPuller( this );

		this.thr = new Thread(this);
		this.thr.start();
	}

	@Override
	public void run() {
		while(!Thread.interrupted()) {			
			// Milliseconds divided by 1000, so the freshness test works in seconds.
			long now = System.currentTimeMillis()/1000;
			
			if( danfoss != null && danfoss.time > now-TIMEOUT ) {
				// The value stored here is what gets summed into the dumpload setpoint; the else
				// branch uses 0 so that a missing unit adds nothing.
				this.v_danfoss = Double.valueOf(danfoss.value);
				this.gui.setValue("Danfoss",this.v_danfoss,danfoss.time);
			} else {
				this.gui.setValue("Danfoss",Double.NaN,0);
				this.v_danfoss = 0.0;
			}

			if( grundfos != null && grundfos.time > now-TIMEOUT ) {
				this.v_grundfos = Double.valueOf(grundfos.value);
				this.gui.setValue("Grundfos",this.v_grundfos,grundfos.time);
			} else {
				this.gui.setValue("Grundfos",Double.NaN,0);
				this.v_grundfos = 0.0;
			}
			
			System.out.println(this.v_danfoss + this.v_grundfos);

			
			if( !this.dlconnected ) {
				connectDumpload();
			}			
			if( this.dlconnected ) {
				try {
					// Any failure marks the dumpload as disconnected, so the next cycle reconnects
					// before sending again.
					this.dlclient.setConstantP( this.v_danfoss +  this.v_grundfos );
				} catch (Exception e) {
					this.dlconnected = false;
				}
			}
			// Shows the connection state reached in this cycle on the Dumpload lamp.
			this.gui.setAvailable("Dumpload", dlconnected);
			
			if( !this.batconnected) {
				connectBattery();
			}			
			if( this.batconnected ) {
				// todo set battery power
			}
			this.gui.setAvailable("Battery", batconnected);			
			
			try {
				// Sets the cycle period to about 500 ms plus the time spent on work.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		WP2DemoController contoller = new WP2DemoController();
	}

	@Override
	public void newData(Hashtable<SourceKey, ValueTime> ht) {
		// Both fields are replaced on every pull. A key absent from the table yields null, which
		// run treats as no reading.
		this.danfoss = ht.get(DANFOSSKEY);
		this.grundfos = ht.get(GRUNDFOSKEY);		
	}

	@Override
	public void whiteboardAvailable(boolean b) {
		gui.setAvailable("Whiteboard", b);		
	}
	
	/**
	 * Builds a new client on every call. The connection counts as made when setTransportDetails
	 * returns without throwing, and the client is stored either way.
	 */
	public boolean connectDumpload() {
		String server = "dumpload-host.example";
		int port = 1099;
		String interfaceName = "typebased_RMI_Dumpload";
		String unit = "load1";

		this.dlrmiTrD = new RMITransportDetails( server, port, interfaceName, unit);

		SteppedDumploadRMIClient dlrmiDiC = new SteppedDumploadRMIClient();
		try {
			dlrmiDiC.setTransportDetails(this.dlrmiTrD);
			this.dlconnected = true;
		} catch (Exception e1) {
			this.dlconnected = false;
		}
		this.dlclient = dlrmiDiC;

		return this.dlconnected;
	}

	public boolean connectBattery() {
		String server = "battery-host.example";
		int port = 1099;
		String interfaceName = "typebased_RMI_Battery";
		String unit = "batt1";

		this.batrmiTrD = new RMITransportDetails( server, port, interfaceName, unit);

		VRBBatteryRMIClient batrmiDiC = new VRBBatteryRMIClient();
		try {
			batrmiDiC.setTransportDetails(this.batrmiTrD);
			this.batconnected = true;
		} catch (Exception e1) {
			this.batconnected = false;
		}
		this.batclient = batrmiDiC;

		return this.batconnected;
	}


}
