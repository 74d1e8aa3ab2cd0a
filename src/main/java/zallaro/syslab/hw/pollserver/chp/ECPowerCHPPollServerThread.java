package zallaro.syslab.hw.pollserver.chp;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Stack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Worker thread maintaining the serial communication with the EC Power CHP
 * controller. Commands are queued and written to the serial port.
 * 
 * 
 */
public class ECPowerCHPPollServerThread implements Runnable {

	private static final Logger log = LogManager
			.getLogger(ECPowerCHPPollServerThread.class);


	// set to false to break main loop in run()
	private boolean running = false;
	/**
	 * Commands are taken from the bottom, so the oldest queued command is sent first: after "+"
	 * and then "12.3", "+" goes out before "12.3". Its push and remove run on different threads.
	 */
	private Stack<CHPCommand> cmdstack;
	private CommPortIdentifier defaultPort;
	private SerialPort serialPort;
	private InputStream inputStream;
	private OutputStream outputStream;
	private int baud;
	private static final int _DATA = SerialPort.DATABITS_8;
	private static final int _STOP = SerialPort.STOPBITS_1;

	/**
	 * Declared timeout that run() does not use; the port open passes 2000 ms directly.
	 */
	private static final int _TIMEOUT = 700;
	private static final char _PARITY = SerialPort.PARITY_NONE;

	/**
	 * Fails hard: if the TTY is unknown or the serial native library cannot load, the whole JVM
	 * exits with status 1.
	 */
	public ECPowerCHPPollServerThread(String tty, int _BAUD) {
		 

		Enumeration<?> portIdentifiers = CommPortIdentifier.getPortIdentifiers();

		while (portIdentifiers.hasMoreElements()) {
			System.out.println("existing port: "
					+ ((CommPortIdentifier) portIdentifiers.nextElement()).getName());
		}

		try {
			System.out.println("Identifying ports...:" + tty);
			defaultPort = CommPortIdentifier.getPortIdentifier(tty);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			System.exit(1);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			System.exit(1);
		}


		cmdstack = new Stack<CHPCommand>();
		baud = _BAUD;

	}


	public void run() {
		running = true;
		try {
			try {
				// If the port is in use, only a log entry is made and serialPort stays null; the
				// next step then throws, and the outer catch ends the thread.
				serialPort = (SerialPort) defaultPort.open("ComControl", 2000);
				System.out.println(new Date().toString() + ": "
						+ defaultPort.getName() + " opened for input");
			} catch (PortInUseException piue) {
				piue.printStackTrace();
				log.error(piue.getMessage(), piue);
			} catch (RuntimeException rte) {
				rte.printStackTrace();
				log.error(rte.getMessage(), rte);
				return;
			}
			try {
				inputStream = serialPort.getInputStream();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				log.error(ioe.getMessage(), ioe);
			}
			try {
				outputStream = serialPort.getOutputStream();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				log.error(ioe.getMessage(), ioe);
			}

			try {
				// Uses the baud passed to the constructor.
				serialPort.setSerialPortParams(baud, _DATA, _STOP, _PARITY);
			} catch (UnsupportedCommOperationException ucoe) {
				ucoe.printStackTrace();
				log.error(ucoe.getMessage(), ucoe);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}

			// Busy-waits with no sleep, so this spins one CPU core while idle. The flag is not
			// volatile, so stop() is not guaranteed to be seen.
			while (running) {
				if (!cmdstack.empty()){
					sendCommand(outputStream, cmdstack.remove(0));
				}
				
			}
			// Only reached after a clean loop exit; if an exception escapes, the port stays open.
			serialPort.close();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	private void sendCommand(OutputStream connection, CHPCommand command) {
		try {
			// Each command goes out as text ended by a carriage return, using the platform's
			// default charset.
			byte[] barr = (command.getCommandString() + "\r").getBytes();

			connection.write(barr);

			System.out.println("wrote " + command.getCommandString());
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Queues a command to be sent to the controller.
	 * 
	 * @param cmdStr
	 *            Command string, sent terminated by a carriage return.
	 */
	public void insertCommand(String cmdStr) {
		cmdstack.push(new CHPCommand(cmdStr));

	}

	
	/**
	 * Asks the loop to end after its current pass; it does not wait for the port to close.
	 */
	public void stop() {
		running = false;
	}

	/**
	 * A single command for the CHP controller.
	 * 
	 * 
	 */
	class CHPCommand {
		private String cmdStr;

		/**
		 * Creates a new CHPCommand object.
		 * 
		 * @param cmd
		 *            Command string.
		 */
		public CHPCommand(String cmd) {
			this.cmdStr= cmd;
		}

		/**
		 * @return the command string.
		 */
		public String getCommandString() {
			return cmdStr;
		}

	}

}
