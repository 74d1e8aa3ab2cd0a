/*
 * Connects to one wind turbine over RMI, waits for it to report a usable status, publishes three
 * tag groups and starts it, and can later stop it. start and stop poll the turbine status codes in
 * retry loops and share the client field, which connect replaces on each call. start connects by
 * itself through its first loop. stop uses client directly, so it needs a prior connect or start.
 */
package zallaro.syslab.control.demo.handson;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;

public class GaiaConnector{
	
	private RMITransportDetails rmiTrD;
	private boolean connected;
	private GaiaWindTurbineRMIClient client;
	
	public boolean connect() {
		String server = "syslab-03";
		int port = 1099;
		String interfaceName = "typebased_RMI_WTGS";
		String svrname = "gaia1";

		rmiTrD = new RMITransportDetails(server, port, interfaceName, svrname);
		GaiaWindTurbineRMIClient rmiDiC = new GaiaWindTurbineRMIClient();

		try {
			rmiDiC.setTransportDetails(rmiTrD);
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
		GaiaConnector conn = new GaiaConnector();

		conn.connect();
		if( conn.connected ) out.println("connected!");
		// Read in its own try, so a missing power reading is reported without skipping the other
		// values.
		try {
			out.println("active power: " + conn.getClient().getActivePower().value );
		} catch (Exception e) {
			out.println("No active power reading yet");
		}

		try {
			out.println("gen rpm: " + conn.getClient().getGeneratorRPM().value );
			out.println("status: " + conn.getClient().getTurbineStatus() );
			// A failure in any of these prints silently skips the rest.
			out.println("avail: " + conn.isAvailable() );
		} catch (Exception e) {
		}

	}


	public GaiaWindTurbineRMIClient getClient() {
		return client;
	}

	public boolean isRunning() {
		throw new RuntimeException("not yet implemented");
	}  
	
    /**
     * Treats the link as up when a status read returns without any exception; a
     * NullPointerException from a null client counts as not connected.
     */
    private boolean IsConnected(){
		try {
			client.getTurbineStatus();
			return true;
		} catch (Exception e) {
			return false;		
		}
	}
	
	/**
	 * True only for a status code other than 0; any failure to read counts as unavailable.
	 */
	private boolean isAvailable() {
		try {
			if(getClient().getTurbineStatus().getStatus().status != 0) 
		        return true;
		} catch (Exception e) {
		}
		return false;		
	}
	

	public void start(TagGroupSender tgs, String tg_enr, String[] members04, String tg_gen, String[] members05, String tg_flu, String[] members06 ) {

		// Retries connect every 500 ms, with no limit, until a status read succeeds. An interrupt
		// during the sleep, or a set interrupt flag, ends in a RuntimeException.
		int Ntry = 1;
		while(!IsConnected()) {
			connect();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new RuntimeException("interrupted");
			}
			System.out.println("GaiaConnector: Connection to Gaia, try number: " + Ntry + " * 500 ms ");
			Ntry++;
			if (Thread.currentThread().isInterrupted()) throw new RuntimeException("interrupted");
		}

		System.out.println("GaiaConnector: Connected to Gaia!");
		Ntry = 0;
		while(true) {
			Ntry++;
			// Once the turbine is available, this branch never falls through: it either returns
			// after a start or throws. The pause and reconnect below therefore only run while
			// waiting for availability.
			if (isAvailable()) {
		
				tgs.sendMembers(tg_enr,  members04);
				tgs.sendMembers(tg_gen,  members05);
				tgs.sendMembers(tg_flu,  members06);
	
				try {
		        	// All errors here are swallowed, so the start goes ahead whether or not the
		        	// alarms could be acknowledged.
		        	client.acknowledgeAlarms(client.getAlarms());
				} catch (InternalServerException  e1) {
				} catch (CommunicationException e1) {
				} catch (FunctionNotSupportedException e1) {
				} catch (Exception e1) {
				}
	
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new RuntimeException();
				}
	
				while(true) {
					// leaving this block retries the start after a pause
					attempt: {
						try {
							client.startTurbine();
							// A status other than 4, 8, 16 and 64 means the turbine did not take the
							// start, so it is retried.
							if( (client.getTurbineStatus().getStatus().status!=4) && (client.getTurbineStatus().getStatus().status!=8) && (client.getTurbineStatus().getStatus().status!=16) && (client.getTurbineStatus().getStatus().status!=64) ) break attempt;
						} catch (InternalServerException e) {
							break attempt;
						} catch (CommunicationException e) {
							break attempt;
						}
	
						// After an accepted start, polls every 500 ms and returns as soon as the
						// status is anything but 64. A status of 4, 8 or 16 right after the start
						// therefore returns on the first poll. Read errors just lead to another
						// poll.
						while(true){
							try {
								int status = client.getTurbineStatus().getStatus().status;
								System.out.println("Status: " + status);
								if (!(status == 64)) return;
							} catch (InternalServerException e) {
							} catch (CommunicationException e) {
							}

							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								throw new RuntimeException("interrupted");
							}

						}
					}
	
					try {
						// A start that was not taken is retried every 2 seconds, with no limit.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						throw new RuntimeException("interrupted");
					}
				}
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			
			System.out.println("GaiaConnector: Waiting for gaia " + Ntry);
			
			// Every tenth waiting round, about every ten seconds plus call time, drops the client
			// and connects anew. The result is printed but not required.
			if((Ntry % 10 )==0) {
				System.out.println("Reconnecting to RMI server");
				this.client = null;
				this.connect();
				System.out.println(" => "+this.connected);				
			} 
			if (Thread.currentThread().isInterrupted()) throw new RuntimeException("interrupted");
		}		
	}
	
	/**
	 * Issues stop and polls every 500 ms until the status is 1 or 0, retrying the stop command
	 * after 2 seconds on a communication or server error or a status other than 128, 1 and 0. It
	 * never times out.
	 */
	public void stop() {
		while(true) {
			// leaving this block retries the stop after a pause
			attempt: {
				try {
					client.stopTurbine();
					if( (client.getTurbineStatus().getStatus().status!=128) && (client.getTurbineStatus().getStatus().status!=1) && (client.getTurbineStatus().getStatus().status!=0) ) break attempt;
				} catch (InternalServerException e) {
					break attempt;
				} catch (CommunicationException e) {
					break attempt;
				}
				
				while(true) {
					// leaving this block waits and polls again
					check: {
						try {
							// Waits while the status is neither 1 nor 0, and on exceptions.
							if( (client.getTurbineStatus().getStatus().status!=1) && (client.getTurbineStatus().getStatus().status!=0) ) break check;
						} catch (InternalServerException e) {
							break check;
						} catch (CommunicationException e) {
							break check;
						}
						System.out.println("GaiaConnector: Stopped!");
						return;
					}
					System.out.println("GaiaConnector: waiting to stop..");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						throw new RuntimeException();
					}
				}
			}

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				throw new RuntimeException("interrupted");
			}
        }
	}

	
}
