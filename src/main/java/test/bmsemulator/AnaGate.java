/*
 * Concrete gateway client whose data decoder ignores every received data telegram.
 */
package test.bmsemulator;

public class AnaGate extends AnaGateLibrary {

	public AnaGate(String hostname) throws InterruptedException {
		super(hostname);
	}

	@Override
	public void dataDecoder(byte[] telegram) {
	}
}
