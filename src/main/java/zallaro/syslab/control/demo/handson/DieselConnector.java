/*
 * Connects to one diesel generator set over RMI and, when run as a program, starts it, samples its
 * state, then stops it. connect builds the transport details from fixed host, port, interface and
 * unit names and hands them to a fresh client, which main then drives through getClient.
 */
package zallaro.syslab.control.demo.handson;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;

public class DieselConnector {
	
	private RMITransportDetails rmiTrD;
	private boolean connected;
	private DEIFDieselGensetRMIClient client;
	
	public boolean connect() {
		String server = "syslab-02";
		int port = 1099;
		String interfaceName = "typebased_RMI_Diesel";
		String svrname = "genset1";

		rmiTrD = new RMITransportDetails(server, port, interfaceName, svrname);
		DEIFDieselGensetRMIClient rmiDiC = new DEIFDieselGensetRMIClient();

		try {
			rmiDiC.setTransportDetails(rmiTrD);
			// connected is true only when setTransportDetails returns without a
			// CommunicationException. The client is stored either way, so getClient is non-null
			// after any connect call and null before one.
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		
		client = rmiDiC;
		
		return connected;
	}

	public static void main(String[] args) {
		PrintStream out = System.out;
		DieselConnector conn = new DieselConnector();
		conn.connect();
		// A failed connect does not stop the program; main goes on and issues the start command
		// anyway.
		if( conn.connected ) out.println("connected!");
		try {
			conn.getClient().startGenset();
			
			out.println("---------Starting the generator");
			// Takes five samples 5 seconds apart, about 25 seconds of running. An interrupt
			// restores the flag and leaves the loop, after which stopGenset is still sent.
			for(int i=0; i<5; i++) {
				out.println("running: " + conn.getClient().isGensetRunning().value);
				out.println("g mode: " + conn.getClient().getCurrentGensetMode().getShortDescription());
				out.println("r mode: " + conn.getClient().getCurrentRunningMode().getShortDescription());
				out.println("bb freq: " + conn.getClient().getBusbarFrequency().value);
				out.println("bb voltage: " + conn.getClient().getBusbarInterphaseVoltages().getPhaseAB().value);
				out.println("g freq: " + conn.getClient().getGensetFrequency().value);
				out.println("g voltage: " + conn.getClient().getGensetInterphaseVoltages().getPhaseAB().value);
				out.println("g breaker: " + conn.getClient().isGeneratorBreakerClosed().value);
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			
			conn.getClient().stopGenset();
			
			out.println("---------Stopping the generator");
			// Takes up to 10 samples, each after a 5 second wait, so about 50 seconds at most. The
			// loop ends early once the set reports it is no longer running.
			for(int i=0; i<10; i++) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
				out.println("running: " + conn.getClient().isGensetRunning().value);
				out.println("g mode: " + conn.getClient().getCurrentGensetMode().getShortDescription());
				out.println("r mode: " + conn.getClient().getCurrentRunningMode().getShortDescription());
				out.println("freq: " + conn.getClient().getBusbarFrequency().value);
				out.println("voltage: " + conn.getClient().getBusbarInterphaseVoltages().getPhaseAB().value);				
				out.println("g breaker: " + conn.getClient().isGeneratorBreakerClosed().value);
				if( !conn.getClient().isGensetRunning().value ) break;
			}
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

	public DEIFDieselGensetRMIClient getClient() {
		return client;
	}
}
