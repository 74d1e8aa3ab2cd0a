/*
 * Picks a CAN gateway from the single command-line argument, wires the chosen sender and one
 * MessageBuilder into a MessageScheduler, opens EmulatorUI on the same builder, and then starts
 * the scheduler.
 */
package test.bmsemulator;

import java.io.PrintStream;

/*
 * Entry point of the BMS emulator
 */
public class BMSEmulator {
	private MessageBuilder builder = new MessageBuilder();
	private AnaGateMessageSender senderAna;
	private SiemensMessageSender senderSiemens;
	private MessageScheduler scheduler;

	private BMSEmulator(int canInterface) throws InterruptedException {
		// Only 0 and 1 are handled; any other value leaves the scheduler null.
		if ( canInterface == 0) {
			this.senderAna = new AnaGateMessageSender();
			this.scheduler = new MessageScheduler(this.builder, this.senderAna);
			System.out.println("Starting emulator with AnaGate");
		}
		else if ( canInterface == 1) {
			this.senderSiemens = new SiemensMessageSender();
			this.scheduler = new MessageScheduler(this.builder, this.senderSiemens);
			System.out.println("Starting emulator with Siemens gateway");
		}
		// The UI and the scheduler share a single builder instance.
		new EmulatorUI(this.builder);
	}
	private void startEmulator(){
		this.scheduler.start();
	}

	public static void main(String[] args) {
		try {
			PrintStream out = System.out;
			BMSEmulator emu = null;
			if (args.length == 1) {
				// A single argument other than "0" or "1" starts nothing and prints no usage text.
				if ( args[0].compareTo("0")==0 ){
					emu = new BMSEmulator(0);
					emu.startEmulator();
				}
				else if ( args[0].compareTo("1")==0 ){
					emu = new BMSEmulator(1);
					emu.startEmulator();
				}
			}
			else {
				out.println("Wrong parameter! Usage: \n"+BMSEmulator.class.getName()+" (0 for AnaGate/1 for SiemensCANGateway)");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
