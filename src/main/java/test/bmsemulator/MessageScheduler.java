package test.bmsemulator;

/**
 * Runs in a thread, invoking the Message Builder to build a new
 * message on the correct schedule and invoke the Message Sender
 * when a message is ready to send.
 *
 */
public class MessageScheduler implements Runnable {

	/** The MessageBuilder that builds the frames */
	private MessageBuilder builder;
	/** The MessageSender that has to be informed of changes */
	private MessageSender sender;
	/** The frame intervals */
	private long[] FRAME_INTERVAL =
		{500,	//State
   		  500,	//Problem
   		  200,	//Current limits
   		  1000,	//Cell voltage
   		  1000, //Cell temp
   		  };
	/** Scheduling next activation of frames */
	private long[] frameSched;
	/** Whether to run at all */
	private boolean running;
	/** The thread that will do the actual work */
	private Thread myThread;

	/**
	 * Creates a scheduler for the given MessageBuilder and
	 * MessageSender
	 *
	 * @param b		The MessageBuilder that renders the frames
	 * @param s		The MessageSender that does the sending
	 */
	public MessageScheduler(MessageBuilder b, MessageSender s) {
		sender = s;
		builder = b;
		frameSched = new long[FRAME_INTERVAL.length];
		running = false;
	}

	/**
	 * Start the scheduler - does all initialisation that is needed and
	 * starts the worker thread
	 */
	public void start() {
		long ct = System.currentTimeMillis();
		for (int i = 0; i < frameSched.length; i++) {
			// The first send of each frame happens one interval after start, not immediately.
			frameSched[i] = ct + FRAME_INTERVAL[i];
		}
		running = true;
		sender.start();
		myThread = new Thread(this);
		myThread.start();
	}

	/**
	 * Sends out the given frame possessed by the builder.
	 *
	 * @param i		Frame to send out
	 */
	private void sendFrame(int i) {
		byte[] fr = null; //From the builder
		byte[] se = null; //As needed for sending out
		switch(i) {
		case -1: //Init frame
			fr = builder.getInitFrame();
			se = fr;
			break;
		case 0: //ST1
			fr = builder.getFrame1();
			// Throws NullPointerException if the builder frame is still invalid, which is why the
			// UI primes every value first.
			se = new byte[fr.length + 2];
			// Two leading bytes carry the address high and low bytes, which MessageSender strips
			// off again: here 0x0102.
			se[0] = 1;
			se[1] = 2;
			System.arraycopy(fr, 0, se, 2, fr.length);
			break;
		case 1: //ST2
			fr = builder.getFrame2();
			se = new byte[fr.length + 2];
			se[0] = 1;
			se[1] = 1;
			System.arraycopy(fr, 0, se, 2, fr.length);
			break;
		case 2: //ST3
			fr = builder.getFrame3();
			se = new byte[fr.length + 2];
			se[0] = 1;
			se[1] = 0;
			System.arraycopy(fr, 0, se, 2, fr.length);
			break;
		case 3: //ST4
			fr = builder.getFrame4();
			se = new byte[fr.length + 2];
			se[0] = 1;
			se[1] = 3;
			System.arraycopy(fr, 0, se, 2, fr.length);
			break;
		case 4: //ST5
			fr = builder.getFrame5();
			se = new byte[fr.length + 2];
			se[0] = 1;
			se[1] = 4;
			System.arraycopy(fr, 0, se, 2, fr.length);
			break;
		default:
			break;
		}
		if (se != null) sender.send(se);
	}

	/** Sets up all the data needed for transmission and enters the loop
	 * that invokes the frames.
	 */
	public void run() {
		//Waiting until we can send ..
		while(running && !sender.canSend()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				return;
			}
		}

		//Send the init frame
		sendFrame(-1);

		//The loop
		while (running) {
			long ct = System.currentTimeMillis();
			//Finding when next we have to do something
			long minT = Long.MAX_VALUE;
			for (int i = 0; i < frameSched.length; i++) {
				// minT is read before the schedule advances, so a frame just sent makes dt 0 and
				// the loop runs again at once, which is harmless.
				minT = Math.min(minT, frameSched[i]);
				if (frameSched[i] <= ct) {
					sendFrame(i);
					// Adding the interval instead of using now + interval keeps a steady rate;
					// after a stall, late frames are sent back to back to catch up.
					frameSched[i] += FRAME_INTERVAL[i];
				}
			}
			long dt = Math.max(0, minT - ct);
			try {
				Thread.sleep(dt);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				return;
			}
		}
	}
}
