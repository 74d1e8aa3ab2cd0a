/*
 * Wraps one circuit breaker of a substation, addressed by busbar and bay index, around a shared
 * RMI switchboard client. The indices are given directly or found by matching names against the
 * server's busbar and bay lists. close and open both go through setStatus, which checks the
 * current state, asks the server whether the switch is allowed, sends the command, then polls once
 * a second until the new state shows up.
 */
package zallaro.syslab.control.demo.handson;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

public class Breaker {
	private StandardSubstationRMIClient switchboardClient;
	private int bayNo;
	private int busbarNo;

	/**
	 * @param switchboardClient
	 * @param busbarNo
	 * @param bayNo
	 */
	public Breaker(StandardSubstationRMIClient switchboardClient, int busbarNo, int bayNo) {
		this.switchboardClient = switchboardClient;
		this.bayNo = bayNo;
		this.busbarNo = busbarNo;
	}
	
	/**
	 * Finds each index by an exact equals match on the name. The loops don't stop at a hit, so if
	 * names repeat, the last matching index wins. A name that isn't found leaves its index at -1,
	 * which raises IllegalArgumentException; the bay is checked before the busbar.
	 */
	public Breaker(StandardSubstationRMIClient switchboardClient, String busbarName, String bayName) {
		this.switchboardClient = switchboardClient;
		this.bayNo = -1;
		this.busbarNo = -1;
		try {
			int nBus = switchboardClient.getNumBusbars();
			int nBay = switchboardClient.getNumBays();
	
			for(int i = 0; i < nBus; i++){
				if(switchboardClient.getBusbarName(i).equals(busbarName))
					busbarNo = i;
			}
	
			for(int j = 0; j < nBay; j++){
				if(switchboardClient.getBayName(j).equals(bayName))
					bayNo = j;
			}
		} catch (Exception e) {
			// An exception here is only printed, so any index still at -1 afterwards is reported
			// by the IllegalArgumentException checks below.
			System.out.println("Connection problem in 'Breaker' constructor: Could not reach remote server.");
		}
		if(bayNo == -1)
			throw new IllegalArgumentException("no such bay: '" + bayName + "'");
		if(busbarNo == -1)
			throw new IllegalArgumentException("no such busbar: '" + busbarName + "'");
	}

	public boolean isClosed() throws InternalServerException, CommunicationException {
		return switchboardClient.isBreakerClosed(busbarNo, bayNo).value;
	}

	public void close() throws InternalServerException, CommunicationException {
		setStatus(true);
	}

	public void open() throws InternalServerException, CommunicationException {
		setStatus(false);
	}

	/**
	 * @param close if true close the breaker otherwise open it
	 * @throws CommunicationException 
	 * @throws InternalServerException 
	 */
	public void setStatus(boolean close) throws InternalServerException, CommunicationException {
		// Does nothing when the breaker already has the requested state. Otherwise the server's
		// permission check must pass, or a RuntimeException naming the breaker is thrown before
		// any command is sent.
		if(close){
			boolean closed = isClosed();
			if (!closed) {
				boolean b = switchboardClient.canBreakerClose(busbarNo, bayNo).value;
				if (!b) {
					throw new RuntimeException("can't close breaker: " + getName());
				} else {
					switchboardClient.closeBreaker(busbarNo, bayNo);
					// check whether breaker has been closed:
					int tries = 0;
					// Polls at most 10 times, one second apart, so a breaker that stays open fails
					// after roughly ten seconds. An interrupted sleep also ends in a
					// RuntimeException.
					do {
						tries++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							throw new RuntimeException("interrupted");
						}
						closed = isClosed();
						if (closed) break;
						if (tries >= 10) throw new RuntimeException("breaker didn't close: " + getName());
					} while (true);
				}
			}
		}else{
			// Despite its name, open first holds isClosed(), so only a breaker that is currently
			// closed gets the open command.
			boolean open = isClosed();
			if (open) {
				boolean b = switchboardClient.canBreakerOpen(busbarNo, bayNo).value;
				if (!b) {
					throw new RuntimeException("can't open breaker: " + getName());
				} else {
					switchboardClient.openBreaker(busbarNo, bayNo);
					// check whether breaker has been opened:
					int tries = 0;
					do {
						tries++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							throw new RuntimeException("interrupted");
						}
						open = !isClosed();
						if (open) break;
						if (tries >= 10) throw new RuntimeException("breaker didn't open: " + getName());
					} while (true);
				}
			}
		}
	}

	private String getName() throws InternalServerException, CommunicationException {
		return switchboardClient.getBreakerName(busbarNo, bayNo);
	}
}
