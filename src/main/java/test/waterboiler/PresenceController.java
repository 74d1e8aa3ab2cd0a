/*
 * Opens, closes and stops windows and switches a door and a water tap by writing values to
 * registers through one shared PhoenixBusCoupler. The constructor builds the coupler and one
 * PhoenixRegister per device address, and every public method then writes through that coupler.
 * Window commands are timed pulses: a command value is written, the calling thread sleeps, then 0
 * is written. Door and valve commands are single writes that stay in place until the opposite
 * method writes again.
 */
package test.waterboiler;

import test.waterboiler.modbus.PhoenixBusCoupler;
import test.waterboiler.modbus.PhoenixRegister;

public class PresenceController {
	/**
	 * The host comes from the system property waterboiler.presence.host, with a built-in fallback.
	 * It is read once when the class loads, so setting the property later does not change what the
	 * no-argument constructor uses.
	 */
	private static final String PRESENCE_CONTROLLER_IP = System.getProperty("waterboiler.presence.host", "192.168.2.23");
	// We enable windows, doors, and waterTap. The registers are as follows
	// Registers:
	// [0]: windowHallLeft 1-OPEN; 2-CLOSE;
	// [1]: windowHallRight 1-OPEN; 2-CLOSE;
	// [2]: windowRoom3 1-OPEN; 2-CLOSE;
	// [3]: door: 0-CLOSE, 1-OPEN
	// [4]: waterTap : 0 CLOSE ; 1 OPEN 
	
	private static final int WINDOW_HALL_LEFT_REGISTER_ADDRESS = 8003;
	private static final int WINDOW_HALL_RIGHT_REGISTER_ADDRESS = 8004;
	private static final int WINDOW_ROOM3_REGISTER_ADDRESS = 8005;
	private static final int DOOR_REGISTER_ADDRESS = 8006;
	private static final int WATERTAP_REGISTER_ADDRESS = 8007;
	
	private PhoenixBusCoupler presenceController;
	private PhoenixRegister doorRegister;
	private PhoenixRegister waterTapRegister;
	private PhoenixRegister windowHallLeftRegister;
	private PhoenixRegister windowHallRightRegister;
	private PhoenixRegister windowRoom3Register;

	public PresenceController() {
		this(PRESENCE_CONTROLLER_IP);
	}

	public PresenceController(String ipAddress) {
		// All five registers share this one coupler, so every write in the methods below goes
		// through it.
		presenceController = new PhoenixBusCoupler(ipAddress,false); //verbose true or false
		windowHallLeftRegister = new PhoenixRegister(WINDOW_HALL_LEFT_REGISTER_ADDRESS);
		windowHallRightRegister = new PhoenixRegister(WINDOW_HALL_RIGHT_REGISTER_ADDRESS);
		windowRoom3Register = new PhoenixRegister(WINDOW_ROOM3_REGISTER_ADDRESS);
		doorRegister = new PhoenixRegister(DOOR_REGISTER_ADDRESS);
		waterTapRegister = new PhoenixRegister(WATERTAP_REGISTER_ADDRESS);
	}

	/**
	 * The location is matched ignoring case, so "HALLL" selects the same window as "hallL". An
	 * unknown location only prints a message and writes nothing, and a null location throws at the
	 * first equalsIgnoreCase. Each known branch writes 1, holds it for 2000 ms, then writes 0, so
	 * the call blocks its thread for about two seconds.
	 */
	public void openWindow(String location) {
		if (location.equalsIgnoreCase("hallL")) {
			presenceController.setRegisterValue(windowHallLeftRegister, 1);
			try {
                        		Thread.sleep(2000);
                        	} catch (InterruptedException ee) {
                        		// On interrupt the sleep ends early and the interrupt flag is set
                        		// again. The 0 below is still written, so the pulse is only
                        		// shortened.
                        		Thread.currentThread().interrupt();
                        		}
			// Writing 0 releases the command. Without it the register would keep the value 1.
			presenceController.setRegisterValue(windowHallLeftRegister, 0);
		} else if (location.equalsIgnoreCase("hallR")) {
			presenceController.setRegisterValue(windowHallRightRegister, 1);
			try {
                        		Thread.sleep(2000);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowHallRightRegister, 0);
		} else if (location.equalsIgnoreCase("room3")) {
			presenceController.setRegisterValue(windowRoom3Register, 1);
			try {
                        		Thread.sleep(2000);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowRoom3Register, 0);
		} else {
			System.out.println("No window in the room");
		}
	}

	/**
	 * This works like openWindow, with the same location rules and a 2000 ms hold, but it writes
	 * the command value 2 before releasing with 0.
	 */
	public void closeWindow(String location) {
		if (location.equalsIgnoreCase("hallL")) {
			presenceController.setRegisterValue(windowHallLeftRegister, 2);
			try {
                        		Thread.sleep(2000);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowHallLeftRegister, 0);
		} else if (location.equalsIgnoreCase("hallR")) {
			presenceController.setRegisterValue(windowHallRightRegister, 2);
			try {
                        		Thread.sleep(2000);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowHallRightRegister, 0);
		} else if (location.equalsIgnoreCase("room3")) {
			presenceController.setRegisterValue(windowRoom3Register, 2);
			try {
                        		Thread.sleep(2000);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowRoom3Register, 0);
		} else {
			System.out.println("No window in the room");
		}
	}
	
	/**
	 * This writes the same value 2 as closeWindow but holds it for only 500 ms before writing 0.
	 * It differs from closeWindow only in that shorter pulse.
	 */
	public void stopWindow(String location) {
		if (location.equalsIgnoreCase("hallL")) {
			presenceController.setRegisterValue(windowHallLeftRegister, 2);
			try {
                        		Thread.sleep(500);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowHallLeftRegister, 0);
		} else if (location.equalsIgnoreCase("hallR")) {
			presenceController.setRegisterValue(windowHallRightRegister, 2);
			try {
                        		Thread.sleep(500);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowHallRightRegister, 0);
		} else if (location.equalsIgnoreCase("room3")) {
			presenceController.setRegisterValue(windowRoom3Register, 2);
			try {
                        		Thread.sleep(500);
                        	} catch (InterruptedException ee) {
                        		Thread.currentThread().interrupt();
                        		}
			presenceController.setRegisterValue(windowRoom3Register, 0);
		} else {
			System.out.println("No window in the room");
		}
	}

	/**
	 * The value stays set after the write, and the method returns without waiting. Only closeDoor,
	 * which writes 0, changes it back.
	 */
	public void openDoor() {
		presenceController.setRegisterValue(doorRegister, 1);
	}

	public void closeDoor() {
		presenceController.setRegisterValue(doorRegister, 0);
	}

	/**
	 * Like the door, the tap register keeps 1 until closeValve writes 0.
	 */
	public void openValve() {
		presenceController.setRegisterValue(waterTapRegister, 1);
	}

	public void closeValve() {
		presenceController.setRegisterValue(waterTapRegister, 0);
	}

}
