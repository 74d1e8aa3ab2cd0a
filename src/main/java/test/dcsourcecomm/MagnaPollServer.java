/*
 * Polls a power supply over a serial link on a background thread and keeps the latest parsed
 * answer to each fixed query. Getters read those stored answers by query string, and setters
 * append command strings to a queue. The polling loop sends at most one queued command before each
 * query, so commands interleave with the cycle. In simulate mode no serial receiver is opened and
 * the loop never runs, so getters return fixed or random values and queued commands are never
 * sent. The constructor starts the thread, which also creates a MagnaDCSourceServer bound to this
 * instance.
 */
package test.dcsourcecomm;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Class to poll a number of data from the Magna power supply.
 * This class is designed to execute in its own thread as a
 * server; other classes can interact through get/set commands
 * with parameters.
 * 
 * FIXME/TODO: get rid of (System.|System.err).println
 * 
 *
 */
public class MagnaPollServer implements Runnable {

	/**
	 * Chosen once in the constructor and checked by every getter and by the polling loop.
	 */
	boolean simulate;
	/**
	 * Set true when run starts; the loop repeats while it stays true.
	 */
	boolean running;
	
	/**
	 * Index i here pairs with pollReplies[i] and replyStore[i], so all three arrays must keep the
	 * same length and order.
	 */
	private static final String[] pollCycle = {
		"VOLT?",
		"VOLT:TRIG?",
		"VOLT:PROT?",
		"CURR?",
		"CURR:TRIG?",
		"CURR:PROT?",
		"MEAS:VOLT?",
		"MEAS:CURR?",
		"STAT:OPER:COND?",
		"STAT:QUES:COND?",
		"OUTP?",
		"OUTP:ARM?",
		"CONT:INT?",
		"CONF:SETPT?",
		"MOD:TYPE:SEL?"};	
	/**
	 * Holds the most recent reply for each query, replaced whole after each successful exchange.
	 */
	private MagnaReplyMessage[] replyStore = new MagnaReplyMessage[pollReplies.length];
	
	/**
	 * Each class is instantiated reflectively, so it needs a public no-argument constructor, and
	 * the getters' casts must match it.
	 */
	private static final Class<?>[] pollReplies = {
		MagnaNR2Reply.class,
		MagnaNR2Reply.class,
		MagnaNR2Reply.class,
		MagnaNR2Reply.class,
		MagnaNR2Reply.class,
		MagnaNR2Reply.class,
		MagnaNR2Reply.class,
		MagnaNR2Reply.class,
		MagnaNR1Reply.class,
		MagnaNR1Reply.class,
		MagnaBoolReply.class,
		MagnaBoolReply.class,
		MagnaBoolReply.class,
		MagnaNR1Reply.class,
		MagnaModTypeReply.class};
	
	private MagnaReceiver mr;
	
	private Thread myThread;

	/**
	 * Callers' threads append here while the poll thread takes from the front, so commands go out
	 * in the order they were issued.
	 */
	private LinkedBlockingDeque<MagnaRequestMessage> cmdQueue = new LinkedBlockingDeque<MagnaRequestMessage>();
	
	/**
	 * Rounds to one fractional digit, e.g. 12.34 becomes "12.3" and 250 becomes "250.0".
	 */
	private static final DecimalFormat ONEDECIMAL = new DecimalFormat("###0.0");
	
	public static void main(String[] args) {
		// The started polling thread keeps the process alive after main returns.
		new MagnaPollServer(false);
	}
	
	public MagnaPollServer(boolean simulate) {
		this.simulate = simulate;
		if (!simulate) {
			try {
				mr = new MagnaReceiver("/dev/ttyS0", 19200, 8, 1, 0);
			} catch (IOException e) {
				e.printStackTrace();
				// Without a receiver the server cannot poll, so the process exits.
				System.exit(1);
			}
		}
		// a blank reply stands in each slot until its first poll
		for (int i=0; i<pollReplies.length; i++) {
			try {
				// If instantiation fails, the slot stays null until the first successful poll of
				// that query.
				replyStore[i] = (MagnaReplyMessage)pollReplies[i].newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Started only after every slot is filled, so early getter calls find a reply object
		// rather than an empty slot.
		myThread = new Thread(this);
		myThread.start();
	}

	@Override
	public void run() {
		
		running = true;

		try {
			// A RemoteException is only printed, and polling continues without the remote server.
			new MagnaDCSourceServer(this);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		while (running && !simulate) {

			for (int i=0; i<pollCycle.length; i++) {

				try {

					// queued commands are sent in between the poll requests
					if (cmdQueue.size()>0) {
						MagnaRequestMessage qreq = cmdQueue.takeFirst();
						// Set commands expect no answer, so no reply object is passed.
						mr.sendRequest(qreq, null);
					}
					
					// A fresh reply is filled and then swapped in, so readers never see a
					// half-filled one. On an exception the slot keeps its previous reply.
					MagnaReplyMessage reply = (MagnaReplyMessage)pollReplies[i].newInstance();
					mr.sendRequest(new MagnaRequestMessage(pollCycle[i]), reply);
					
					replyStore[i] = reply;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Linear search by exact query string; an unknown name yields null.
	 */
	private MagnaReplyMessage getReplyByParamName(String param) {
		for (int i=0; i<pollCycle.length; i++) {
			if (param.equals(pollCycle[i])) {
				return replyStore[i];
			}
		}
		return null;
	}

	
	public double getDCVoltage() {
		if (simulate) {
			// Math.random() is in [0,1), giving volts in [225,275).
			return 225 + 50 * Math.random();
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("MEAS:VOLT?")).getValue();
		}
	}
	
	public double getDCCurrent() {
		if (simulate) {
			// Gives amps in [5,10).
			return 5 + 5 * Math.random();
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("MEAS:CURR?")).getValue();
		}
	}
	
	public double getDCVoltageSetpoint() {
		if (simulate) {
			return 250.;
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("VOLT?")).getValue();			
		}
		
	}
	
	public double getDCCurrentSetpoint() {
		if (simulate) {
			return 10.;			
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("CURR?")).getValue();
		}
	}
	
	public double getDCVoltageTriggerSetpoint() {
		if (simulate) {
			return 300.;			
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("VOLT:TRIG?")).getValue();
		}
	}
	
	public double getDCCurrentTriggerSetpoint() {
		if (simulate) {
			return 5.;			
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("CURR:TRIG?")).getValue();
		}
	}
	
	public double getDCVoltageTripSetpoint() {
		if (simulate) {
			return 300.;			
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("VOLT:PROT?")).getValue();
		}
	}
	
	public double getDCCurrentTripSetpoint() {
		if (simulate) {
			return 5.;			
		} else {
			return ((MagnaNR2Reply)getReplyByParamName("CURR:PROT?")).getValue();
		}
	}

	public int getOperationRegister() {
		if (simulate) {
			// Sums to 427, with bits 0, 1, 3, 5, 7 and 8 set.
			return 1 + 2 + 8 + 32 + 128 + 256;			
		} else {
			return ((MagnaNR1Reply)getReplyByParamName("STAT:OPER:COND?")).getValue();
		}
	}
	
	public int getAlarmsRegister() {
		if (simulate) {
			// Only bit 9 is set.
			return 512;			
		} else {
			return ((MagnaNR1Reply)getReplyByParamName("STAT:QUES:COND?")).getValue();
		}
	}
	
	public boolean isOutputEnabled() {
		if (simulate) {
			return true;			
		} else {
			return ((MagnaBoolReply)getReplyByParamName("OUTP?")).getValue();
		}
	}

	public boolean isSequencerEnabled() {
		if (simulate) {
			return true;			
		} else {
			return ((MagnaBoolReply)getReplyByParamName("OUTP:ARM?")).getValue();
		}
	}

	public boolean isInternalControlEnabled() {
		if (simulate) {
			return true;			
		} else {
			return ((MagnaBoolReply)getReplyByParamName("CONT:INT?")).getValue();
		}
	}
	
	public int getSetpointSource() {
		if (simulate) {
			return 1;			
		} else {
			return ((MagnaNR1Reply)getReplyByParamName("CONF:SETPT?")).getValue();
		}	
	}
	
	public boolean isModulationEnabled() {
		if (simulate) {
			return true;			
		} else {
			return ((MagnaModTypeReply)getReplyByParamName("MOD:TYPE:SEL?")).isModEnabled();
		}		
	}
	
	public int getModulationType() {
		if (simulate) {
			return 3;			
		} else {
			// Reads the same slot as isModulationEnabled, but a poll between two calls may replace
			// it.
			return ((MagnaModTypeReply)getReplyByParamName("MOD:TYPE:SEL?")).getModType();
		}			
	}

	public void switchOn() {
		MagnaRequestMessage mrm = new MagnaRequestMessage("OUTP:START");
		// Only queued; the new state shows in the getters after the matching query is next polled.
		cmdQueue.addLast(mrm);
	}
	public void switchOff() {
		MagnaRequestMessage mrm = new MagnaRequestMessage("OUTP:STOP");
		cmdQueue.addLast(mrm);
	}
	
	public void arm() {
		MagnaRequestMessage mrm = new MagnaRequestMessage("OUTP:ARM 1");
		cmdQueue.addLast(mrm);
	}

	public void disarm() {
		MagnaRequestMessage mrm = new MagnaRequestMessage("OUTP:ARM 0");
		cmdQueue.addLast(mrm);
	}
	
	public void setDCVoltage(double d) {
		// For example, 12.34 sends "VOLT 12.3".
		MagnaRequestMessage mrm = new MagnaRequestMessage("VOLT " + ONEDECIMAL.format(d));
		cmdQueue.addLast(mrm);
	}
	
	public void setDCCurrent(double d) {
		MagnaRequestMessage mrm = new MagnaRequestMessage("CURR " + ONEDECIMAL.format(d));
		cmdQueue.addLast(mrm);
	}
	
	public void setTriggerVoltage(double d) {
		MagnaRequestMessage mrm = new MagnaRequestMessage("VOLT:TRIG " + ONEDECIMAL.format(d));
		cmdQueue.addLast(mrm);
	}
	
	public void setTriggerCurrent(double d) {
		MagnaRequestMessage mrm = new MagnaRequestMessage("CURR:TRIG " + ONEDECIMAL.format(d));
		cmdQueue.addLast(mrm);
	}
	
	public void setVoltageTrip(double d) {
		MagnaRequestMessage mrm = new MagnaRequestMessage("VOLT:PROT " + ONEDECIMAL.format(d));
		cmdQueue.addLast(mrm);
	}
	
	public void setCurrentTrip(double d) {
		MagnaRequestMessage mrm = new MagnaRequestMessage("CURR:PROT " + ONEDECIMAL.format(d));
		cmdQueue.addLast(mrm);
	}

	public void setRotaryInput() {
		// The source codes 0, 1 and 3 are the values getSetpointSource reports back; simulation
		// reports 1.
		MagnaRequestMessage mrm = new MagnaRequestMessage("CONF:SETPT 0");
		cmdQueue.addLast(mrm);
	}
	
	public void setKeypadInput() {
		MagnaRequestMessage mrm = new MagnaRequestMessage("CONF:SETPT 1");
		cmdQueue.addLast(mrm);
	}
	
	public void setRemoteInput() {
		MagnaRequestMessage mrm = new MagnaRequestMessage("CONF:SETPT 3");
		cmdQueue.addLast(mrm);
	}
	
	public void trigger() {
		MagnaRequestMessage mrm = new MagnaRequestMessage("TRIG");
		cmdQueue.addLast(mrm);
	}

	public void clearAlarms() {
		// Like every setter, it is sent only while the real polling loop runs.
		MagnaRequestMessage mrm = new MagnaRequestMessage("OUTP:PROT:CLE");
		cmdQueue.addLast(mrm);
	}
}
