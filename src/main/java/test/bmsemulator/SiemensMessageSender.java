/*
 * Sends CAN frames through SiemensCANGatewayLibrary, each as a standard data frame with its ID cut
 * to 16 bits. Creating the sender starts the library's connection thread. initSenderImpl waits one
 * second and then sets the flag that canSend reports.
 */
package test.bmsemulator;

/**
 * An implementation that sends CAN frames through the Siemens CAN gateway.
 * 
 */
public class SiemensMessageSender extends MessageSender {

    private static final String HOSTNAME = System.getProperty("bmsemulator.siemens.host", "192.168.1.254");

    private boolean readyToSend = false;

    private SiemensCANGatewayLibrary lib = new SiemensCANGatewayLibrary(HOSTNAME);

    @Override
    protected void frameSendImpl(int canid, byte[] frame) {
        lib.siemensSendCANData(canid & 0xFFFF, false, false, frame);
    }

    @Override
    protected void initSenderImpl() {
        try {
            Thread.sleep(1000);
            readyToSend = true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected boolean canSend() {
        return readyToSend;
    }

}
