/*
 * Adapts the gateway client to the MessageSender hooks: frames go out as standard CAN data frames,
 * initialisation configures the gateway only once the open has been confirmed, and canSend reports
 * true only after that setup.
 */
package test.bmsemulator;

public class AnaGateMessageSender extends MessageSender {
	/**
	 * The host comes from the bmsemulator.anagate.host system property, with a built-in default.
	 */
	private static final String HOSTNAME = System.getProperty("bmsemulator.anagate.host", "192.168.1.253");
	
	private boolean readyToSend = false;
	/**
	 * Creating the client blocks for about three seconds while it connects.
	 */
	private AnaGate lib = new AnaGate(HOSTNAME);

	public AnaGateMessageSender() throws InterruptedException {
		super();
	}
	@Override
	protected void frameSendImpl(int canid, byte[] frame) {
		// Only the low 16 bits of the id are sent, as a frame that is neither remote nor extended.
		lib.anagateSendCANData(canid&0xFFFF, false, false, frame);
	}

	@Override
	protected void initSenderImpl() {
		try {
			this.lib.anagateGetConfig();
			// If the open has not been confirmed by now, nothing is configured and readyToSend
			// stays false.
			if(this.lib.getOpenAck()){            
	            System.out.println("Emulator SetConfig.");
	            this.lib.anagateSetConfig(true, true);
	            
	            this.lib.anagateGetConfig();
	            
	            System.out.println("Emulator SetGlobals.");
	            // Standard mode, 125000 baud, termination and high speed on, timestamps off.
	            lib.anagateSetGlobals(0, 125000, true, true, false);
	             
	            this.lib.anagateGetGlobals();
	 
	            System.out.println("Emulator Initialize filters.");
	            this.lib.anagateSetFilters(0,0,0,0,0,0,0,0,
	            				            0,0,0,0,0,0,0,0);
	            this.lib.anagateGetFilters();  
	            
	            this.lib.setSetupCompleted(true);
				Thread.sleep(1000);
				
				this.readyToSend = true;
	        }
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	protected boolean canSend() {
		return this.readyToSend;
	}

}
