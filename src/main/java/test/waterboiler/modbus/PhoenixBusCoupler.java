package test.waterboiler.modbus;

import java.net.InetAddress;
import java.net.UnknownHostException;

import net.wimpi.modbus.io.ModbusTCPTransaction;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadInputRegistersResponse;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;
import net.wimpi.modbus.msg.WriteMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.msg.WriteSingleRegisterResponse;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;

public class PhoenixBusCoupler {

	// Connection variables
	private String MODBUS_IP;

	// Modbus Connection
	private TCPMasterConnection connection;

	/**
	 * Static fields, so every instance shares one connection flag and debug setting; the
	 * latest constructor wins for debug.
	 */
	private static boolean connected;
	private static boolean debug;

	/* To create a new instance of PhoenixBusCoupler */
	public PhoenixBusCoupler(String ip) {
		MODBUS_IP = ip;
	}

	public PhoenixBusCoupler(String ip, boolean dbg) {
		debug = dbg;
		MODBUS_IP = ip;

	}

	/* To start the connection */
	public void startConnection() {
	
		
		InetAddress addr = null;
		try {
			// On lookup failure addr stays null and the connection is still attempted.
			addr = InetAddress.getByName(MODBUS_IP);
		} catch (UnknownHostException e) {

			System.out.println("Impossible to find the host:" + e.getMessage());
			e.printStackTrace();
		}
		try {
			connection = new TCPMasterConnection(addr);
			// Port 502 is the standard Modbus TCP port.
			connection.setPort(502);
			try {

				connection.connect();
				connected = true;
				if (debug)
					System.out.println("Connected to " + addr.toString() + ":" + connection.getPort());
			} catch (Exception e) {
				connected = false;
				System.out.println("Impossible to connect to " + addr.toString() + ":" + connection.getPort() + "Error: "
						+ e.getMessage());
			}

		} catch (Exception e) {
			// Throws a NullPointerException if the constructor is what failed.
			connection.close();
			connected = false;
			System.out.println("Connection Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/* To close the connection */
	public void closeConnection() {
		// close connection
		try {
			connection.close();
			connected = false;
			if (debug)
				System.out.println("Connection Closed");

		} catch (Exception ex) {
			System.out.println("Error:" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/*
	 * Auxiliary Method to write register value. Called by setRegisterValue
	 */
	private void writeRegisterValue(PhoenixRegister register, int value) {

		try {

			// Each read or write opens and closes its own connection.
			startConnection();
			WriteSingleRegisterRequest write = new WriteSingleRegisterRequest(register.getAddress(), new SimpleRegister(value));

			final ModbusTCPTransaction trans = new ModbusTCPTransaction(connection);
			trans.setRequest(write);
			// Write...
			trans.execute();
			// Response
			final WriteSingleRegisterResponse response = (WriteSingleRegisterResponse) trans.getResponse();

			// First ack then set
			register.setValue(response.getRegisterValue());
			register.setTimestamp(System.currentTimeMillis());

			closeConnection();
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
	}

	/*
	 * Auxiliary Method to read register value. Called by getRegisterValue
	 */
	private int readRegisterValue(PhoenixRegister register) {

		try {

			startConnection();
			// Read register value. Also available: multiple registers...
			ReadInputRegistersRequest read = new ReadInputRegistersRequest(register.getAddress(),
					register.getRegisterToRead());

			final ModbusTCPTransaction trans = new ModbusTCPTransaction(connection);
			trans.setRequest(read);
			if (debug) {
				System.out.println("Request: " + read.getHexMessage());
			}
			// Write...
			trans.execute();

			// Response
			final ReadInputRegistersResponse response = (ReadInputRegistersResponse) trans.getResponse();

			if (debug) {
				System.out.println("Response: " + response.getHexMessage());
			}
			// Get register.
			register.setValue(response.getRegisterValue(register.getRegisterOffset()));
			register.setTimestamp(System.currentTimeMillis());
			closeConnection();
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
		// On any failure the register's previous value is returned, so a failed read cannot be
		// told from one that succeeded.
		return register.getValue();
	}

	/*
	 * Auxiliary Method to read multiple registers value. Called by
	 * getMultipleRegistersValue
	 */
	private PhoenixRegister[] readMultipleRegistersValue(PhoenixRegister initialRegister,
			PhoenixRegister finalRegister) {

		// Inclusive count: addresses 10 to 13 give 4 registers. If the final address is lower, the
		// array size is negative and this throws before the try block.
		int reqRef = (finalRegister.getAddress() - initialRegister.getAddress()) + 1;
		PhoenixRegister[] registers = new PhoenixRegister[reqRef];
		try {

			startConnection();

			// This reads holding registers; the single-register read uses input registers.
			ReadMultipleRegistersRequest read = new ReadMultipleRegistersRequest(initialRegister.getAddress(),
					reqRef);

			final ModbusTCPTransaction trans = new ModbusTCPTransaction(connection);
			trans.setRequest(read);
			if (debug) {
				System.out.println("Request: " + read.getHexMessage());
			}
			// Write...
			trans.execute();

			// Response
			final ReadMultipleRegistersResponse response = (ReadMultipleRegistersResponse) trans.getResponse();

			if (debug) {
				System.out.println("Response: " + response.getHexMessage());
			}
			// Get register.
			for (int i = 0; i < registers.length; i++) {
				registers[i] = new PhoenixRegister();
				registers[i].setAddress(initialRegister.getAddress() + i);
				registers[i].setValue(response.getRegisterValue(i));
				registers[i].setTimestamp(System.currentTimeMillis());
			}

			closeConnection();
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
		// On failure the array is returned with null entries.
		return registers;
	}

	/*
	 * Auxiliary Method to write multiple registers value. Called by
	 * setMultipleRegistersValue
	 */
	private void writeMultipleRegistersValue(PhoenixRegister[] registers, int[] values) {
		try {
			if (registers.length == values.length) {
				Register[] reg = new Register[values.length];
				for (int i = 0; i < values.length; i++) {
					reg[i] = new SimpleRegister(values[i]);
				}
				startConnection();

				// First one is the initial register address...
				WriteMultipleRegistersRequest write = new WriteMultipleRegistersRequest(registers[0].getAddress(), reg);
				final ModbusTCPTransaction trans = new ModbusTCPTransaction(connection);

				trans.setRequest(write);
				if (debug) {
					System.out.println("Request: " + write.getHexMessage());
				}
				// Write...
				trans.execute();

				// Response
				final WriteMultipleRegistersResponse response = (WriteMultipleRegistersResponse) trans.getResponse();

				if (debug) {
					System.out.println("Response: " + response.getHexMessage());
				}
				// Set values...
				for (int i = 0; i < registers.length; i++) {
					registers[i].setValue(values[i]);
					registers[i].setTimestamp(System.currentTimeMillis());
				}
				closeConnection();
			}
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
	}

	/* Public Methods */
	/*
	 * When the user uses the set method, a command to write a value in that
	 * register is sent.
	 */
	public void setRegisterValue(PhoenixRegister register, int value) {

		writeRegisterValue(register, value);
		if (debug) {
			System.out.println(
					"Set Method executed. The Value written is: " + value + " in register " + register.getAddress());
		}
	}

	/*
	 * When the user uses the value method, a command to read that register is sent.
	 */
	public int getRegisterValue(PhoenixRegister register) {
		int newValue = readRegisterValue(register);
		if (debug) {
			System.out
					.println("Get Method executed. The Value read is: " + newValue + " in register " + register.getAddress());
		}
		return newValue;
	}

	/*
	 * Reads all consecutive registers from the initial register to the final one,
	 * because in Modbus the registers have to be consecutive.
	 */
	public PhoenixRegister[] getMultipleRegistersValue(PhoenixRegister initRegister, PhoenixRegister finRegister) {
		PhoenixRegister[] registers = readMultipleRegistersValue(initRegister, finRegister);

		if (debug) {
			System.out.println("Get Method executed with initial register: " + initRegister.getAddress()
					+ " and final Register: " + finRegister.getAddress());
		}
		return registers;
	}

	/*
	 * Writes multiple registers. This method needs an array of values and an
	 * array with the corresponding registers. The order of the values must be the
	 * same of the registers.
	 */

	public void setMultipleRegistersValue(PhoenixRegister[] registers, int[] values) {

		// The lengths are checked here and again in writeMultipleRegistersValue.
		if (registers.length == values.length) {
			writeMultipleRegistersValue(registers, values);
		} else
			System.err.println(
					" Error: The number of registers should be equal to the number of values that you want to write ");
		if (debug) {
			// With debug on and lengths that differ, this can run past the end of registers.
			for (int i = 0; i < values.length; i++) {
				System.out.println(
						"Set Method executed. The Value written is: " + values[i] + " in register " + registers[i].getAddress());

			}
		}
	}
}
