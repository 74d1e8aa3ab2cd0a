package zallaro.syslab.hw.pollserver.pv;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zallaro.syslab.config.device.PowerLynxSolarConfig;
import zallaro.syslab.config.device.solar.PowerLynxCommInterfaceData;
import zallaro.syslab.config.device.solar.SolarCommInterfaceData;
import zallaro.syslab.config.device.solar.SolarInverterData;

public class PowerLynxPVPollServerThread extends PowerLynxCANBase implements Runnable, SerialPortEventListener {

	
	private boolean running;
	
	
	/** Serial line parameters */
	private static final int _BAUD = 19200;
	private static final int _DATA = 8;
	private static final int _STOP = 1;
	private static final char _PARITY = SerialPort.PARITY_NONE;
	
	/** Names of the devices */
	private Vector<String> _DEVICENAMES;
	
	/** Network IDs and device (node) ids of the PowerLynx devices */
	private Vector<Integer> _NETWORKIDS;
	private Vector<Integer> _SUBNETIDS;
	private Vector<Integer> _NODEIDS;
	
	/** Symbolic name, index, subindex, module and multiplication factor of each register */
	private static final String[] _REGISTERNAMES = { "P_ac", "Etotal_ac", "Eday_ac", "Runtime_ac", "U_ac", "U1_grid", "U2_grid", "U3_grid",
														"f1_grid", "f2_grid", "f3_grid", "P1_grid", "P2_grid", "P3_grid", "opmode" };
	/**
	 * The five register tables are parallel arrays indexed like _REGISTERNAMES; adding a register
	 * means extending every one of them to the same length.
	 */
	private static final int[] _REGISTERIDX = { 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 10 };
	private static final int[] _REGISTERSUBIDX = { 1, 2, 4, 6, 20, 60, 61, 62, 97, 98, 99, 66, 67, 68, 2 };
	private static final byte[] _REGISTERMODULES = { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
	/**
	 * Raw CAN values are divided by these factors, so a raw reading of 3600 for Runtime_ac becomes
	 * 1.0 and 2305 for U1_grid becomes 230.5.
	 */
	private static final double[] _REGISTERFACTORS = { 1000, 1000, 1000, 3600, 1, 10, 10, 10, 1000, 1000, 
															1000, 1000, 1000, 1000, 1 };
  
	
  /**
   * Bytes of framing around the data payload: start flag, wildcard, two class bytes, command, two
   * destination bytes, size, two checksum bytes, end flag, plus one more counted in the payload.
   */
  private static final int OVERHEAD = 12;
  /**
   * Milliseconds doRequest waits for each reply; one missed reply ends that device's poll.
   */
  private static final long POLLTIMEOUT = 2000;
  
  /** A queue holding incoming messages */
  private LinkedBlockingQueue<PowerLynxCANFrameObject> incoming;
  private long lastContact[];	
	
  /** Connection to the serial line */
  private CommPortIdentifier defaultPort;
  private SerialPort serialPort;
  private InputStream inputStream;
  private OutputStream outputStream;
  private volatile boolean dataReady = false;
	
  /** The latest data read is stored herein */
  private double[][] dataStore;
	
	public PowerLynxPVPollServerThread(PowerLynxSolarConfig configObj) {
		
		_DEVICENAMES = new Vector<String>();
		_NETWORKIDS = new Vector<Integer>();
		_SUBNETIDS = new Vector<Integer>();
		_NODEIDS = new Vector<Integer>();
		
		// One slot per configured inverter, all starting at zero.
		lastContact = new long[configObj.getNumInverters()];
		
		/* Get the network ids and node ids */
		for (int i = 0; i < configObj.getNumInverters(); i++) {
			lastContact[i] = 0;
			SolarInverterData sid = configObj.getInverter(i);
			SolarCommInterfaceData scid = sid.getCommInterface();
			// Every inverter must use a PowerLynx interface; one of any other type rejects the
			// whole configuration.
			if (!(scid instanceof PowerLynxCommInterfaceData)) {
				throw new IllegalArgumentException("Inverter '" + sid.getInverterName() + 
						"' does not have a communication interface of type PowerLynxCommInterface.");
			}
			PowerLynxCommInterfaceData pcid = (PowerLynxCommInterfaceData) scid;
			
			_DEVICENAMES.add(sid.getInverterName());
			
			_NETWORKIDS.add(pcid.getNetworkID());
			_SUBNETIDS.add(pcid.getSubnetID());
			_NODEIDS.add(pcid.getNodeID());
	
			String tty = pcid.getTTYPort();
			Enumeration<?> portIdentifiers = CommPortIdentifier.getPortIdentifiers();
			while (portIdentifiers.hasMoreElements()) {
				System.out.println("existing port: " + ((CommPortIdentifier) portIdentifiers.nextElement()).getName());
			}
			try {
				System.out.println("Identifying ports...:" + tty);
				// Only the last inverter's TTY port is kept, so all inverters are polled over that
				// one port.
				defaultPort = CommPortIdentifier.getPortIdentifier(tty);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				System.exit(1);
			}			
		}
		running = false;
		
		
		// One row per device in configuration order and one column per register, matching the
		// order of _REGISTERNAMES.
		dataStore = new double[_NODEIDS.size()][_REGISTERNAMES.length];
		incoming = new LinkedBlockingQueue<PowerLynxCANFrameObject>();
	}
	
	/**
	 * Returns the latest stored value, which is NaN if that device's last poll failed and 0 before
	 * any poll. Unknown device or register names throw IllegalArgumentException.
	 */
	public double getValue(String devicename, String registername) {
		
		/* Find the device index */
		int deviceindex = -1;
		for (int i = 0; i < _DEVICENAMES.size() && deviceindex == -1; i++) {
			if (_DEVICENAMES.elementAt(i).equals(devicename)) {
				deviceindex = i;
			}
		}
		
		/* Find the register index */
		int registerindex = -1;
		for (int i = 0; i < _REGISTERNAMES.length && registerindex == -1; i++) {
			if (_REGISTERNAMES[i].equals(registername)) {
				registerindex = i;
			}
		}

		if (deviceindex != -1 && registerindex != -1) {
			return dataStore[deviceindex][registerindex];
		} else {
			throw new IllegalArgumentException("No such data.");
		}
	}

	/**
	 * Opens the port, starts the reader thread that fills the incoming queue, then polls every
	 * device in turn until stop() is called.
	 */
	public void run() {
		running = true;

		try {
			try {
				serialPort = (SerialPort)defaultPort.open("ComControl", 2000);
				System.out.println(new Date().toString() + ": " + defaultPort.getName() + " opened for input");
			} catch (PortInUseException e) {
				e.printStackTrace();
				for (double[] row : dataStore) {
					Arrays.fill(row, Double.NaN);
				}
				running = false;
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
				return;
			}
			try {
				inputStream = serialPort.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				outputStream = serialPort.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				serialPort.addEventListener(this);
			} catch (TooManyListenersException e) {
				e.printStackTrace();
			}
			serialPort.notifyOnDataAvailable(true);

			try {
				serialPort.setSerialPortParams(_BAUD, _DATA, _STOP, _PARITY);
			} catch (UnsupportedCommOperationException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			/* Start reading */
			PowerLynxCANReader scr = new PowerLynxCANReader(inputStream, incoming);
			Thread scrthread = new Thread(scr);
			scrthread.start();
							
			while (running) {
	
				for (int device = 0; device < _NODEIDS.size(); device++) {
					
					try {
						// Short pause before each device's poll; an interrupt merely cuts the
						// pause short.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// Do nothing
					}
					
					/* Do a request for all registers */
					double[] data = doRequest(outputStream, _NETWORKIDS.elementAt(device), _SUBNETIDS.elementAt(device),
																	_NODEIDS.elementAt(device), device);
	
					/* Data is not null */
					if (data != null && data.length > 0) {
						for (int i = 0; i < data.length; i++) {
							
							/* Store */
							dataStore[device][i] = data[i];
	
						}
					}
				}
			}
			/* Shut down */
			scr.terminate();
			serialPort.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends one request per register and waits for each reply in turn, relying on replies arriving
	 * in request order on the shared queue. Any timeout or exception returns all NaN for the
	 * device, never a partial mix.
	 */
	private double[] doRequest(OutputStream out, int network, int subnet, int node, int dev) {
		
		double[] retval = new double[_REGISTERNAMES.length];
		try {
			boolean timedout = false;
			for (int i = 0; !timedout && i < _REGISTERNAMES.length; i++) {
				
				byte[] request = makeCANRequest(network, subnet, node, (byte) (_REGISTERIDX[i]), 
														(byte) (_REGISTERSUBIDX[i]), _REGISTERMODULES[i]);
				
				incoming.clear();
				out.write(request);
				
				PowerLynxCANFrameObject frame = incoming.poll(POLLTIMEOUT, TimeUnit.MILLISECONDS);
				if (frame == null) {
					timedout = true;
				} else {		
					// The reply is divided by this register's factor from _REGISTERFACTORS.
					retval[i] = ((double) frame.getCANData()) / _REGISTERFACTORS[i];
				}
			}
			
			/* A missing answer invalidates all values of this device */
			if (timedout) {
				for (int i = 0; i < _REGISTERNAMES.length; i++) {
					retval[i] = Double.NaN;
				}
			}
		} catch (Exception e) {
			for (int i = 0; i < _REGISTERNAMES.length; i++) {
				retval[i] = Double.NaN;
			}
		}
		return retval;		
	}
	
	/**
	 * Polling ends after the current pass over the devices, then the reader is terminated and the
	 * port closed.
	 */
	public void stop() {
		running = false;
	}
	
	/**
	 * Make a ping request.
	 * 
	 * @param netid 	The network ID
	 * @param subnetid The subnet ID
	 * @param nodeid 	The node ID
	 */
	private static byte[] makePingRequest(int netid, int subnetid, int nodeid) {

		// Packs the address into 16 bits: subnet in the low nibble, network in the next nibble,
		// node in the high byte. For example net 1, subnet 2, node 5 gives 0x0512.
		char destination = (char) (((subnetid & 0xf) | ((netid & 0xf) << 4)) | ((nodeid & 0xff) << 8));
		
		int datasize = 0;
		
		/* Allocate the packets byte array */
		byte[] b = new byte[OVERHEAD + datasize];
		
		/* Start of ASCII packet */
		b[0] = (byte) (0x7e);
		
		/* Wildcard space */
		b[1] = (byte) (0xff);
		
		/* Message class */
		b[2] = (byte) (0x03);
		b[3] = (byte) (0x00);
		
		
		/* Command */
		b[4] = (byte) (0x02);
		
		/* Destination */
		b[5] = (byte) (destination & 0xff);
		b[6] = (byte) ((destination & 0xff00) >> 8);
		
		/* Data size */
		b[7] = (byte) datasize;
		
		/* Request present values */
		b[8] = (byte) (0x15);
		
		/* Compute the checksum */
		char fcs = makeFCS(b, 0x01, 8);
		b[9] = (byte) ((fcs & 0xff));
		b[10] = (byte) ((fcs & 0xff00) >> 8);
		
		/* End of ASCII frame */
		b[11] = (byte) (0x7e);
		
		return b;
	}

	/**
	 * Make an info request.
	 * 
	 * @param netid 	The network ID
	 * @param subnetid The subnet ID
	 * @param nodeid 	The node ID
	 */
	private static byte[] makeInfoRequest(int netid, int subnetid, int nodeid) {

		char destination = (char) (((subnetid & 0xf) | ((netid & 0xf) << 4)) | ((nodeid & 0xff) << 8));
		
		int datasize = 29;
		
		/* Allocate the packets byte array */
		byte[] b = new byte[OVERHEAD + datasize];
		
		/* Start of ASCII packet */
		b[0] = (byte) (0x7e);
		
		/* Wildcard space */
		b[1] = (byte) (0xff);
		
		/* Message class */
		b[2] = (byte) (0x03);
		b[3] = (byte) (0x00);
		
		/* Command */
		b[4] = (byte) (0x02);
		
		/* Destination */
		b[5] = (byte) (destination & 0xff);
		b[6] = (byte) ((destination & 0xff00) >> 8);
		
		/* Data size */
		b[7] = (byte) datasize;
		
		/* Request info */
		b[8] = (byte) (0x13);
		// The 29-byte payload is the 0x13 command followed by 28 bytes of 0xff.
		for (int i = 9; i <= 9 + 28; i++) {
			b[i] = (byte) (0xff);
		}
		
		/* Compute the checksum */
		char fcs = makeFCS(b, 0x01, 9 + 28);
		b[10 + 28] = (byte) ((fcs & 0xff));
		b[11 + 28] = (byte) ((fcs & 0xff00) >> 8);
		
		/* End of ASCII frame */
		b[12 + 28] = (byte) (0x7e);
		
		return b;
	}
	
	/**
	 * Make a CAN request.
	 * 
	 * @param netid 	The network ID
	 * @param subnetid The subnet ID
	 * @param nodeid 	The node ID
	 */
	private static byte[] makeCANRequest(int netid, int subnetid, int nodeid, byte index, byte subindex, byte modaddress) {

		// Same 16-bit destination packing as in makePingRequest.
		char destination = (char) (((subnetid & 0xf) | ((netid & 0xf) << 4)) | ((nodeid & 0xff) << 8));
		
		int datasize = 10;
		
		/* Allocate the packets byte array */
		byte[] b = new byte[OVERHEAD + datasize];
		
		/* Start of ASCII packet */
		b[0] = (byte) (0x7e);
		
		/* Wildcard space */
		b[1] = (byte) (0xff);
		
		/* Message class */
		b[2] = (byte) (0x03);
		b[3] = (byte) (0x00);
		
		/* Command */
		b[4] = (byte) (0x02);
		
		/* Destination */
		b[5] = (byte) (destination & 0xff);
		b[6] = (byte) ((destination & 0xff00) >> 8);
		
		/* Data size */
		b[7] = (byte) datasize;
		
		/* Extended command & information tag */
		b[8] = (byte) (0x01);
		b[9] = (byte) (0xc8);
		
		/* Data */
		b[10] = modaddress;
		b[11] = (byte) (0xd0);
		b[12] = index;
		b[13] = subindex;
		b[14] = (byte) (0x80);
		b[15] = (byte) 0x00;
		b[16] = (byte) 0x00;
		b[17] = (byte) 0x00;
		b[18] = (byte) 0x00;		
		
		
		/* Compute the checksum */
		char fcs = makeFCS(b, 0x01, 18);
		b[19] = (byte) ((fcs & 0xff));
		b[20] = (byte) ((fcs & 0xff00) >> 8);
		
		/* End of ASCII frame */
		b[21] = (byte) (0x7e);
		
		return b;	
	}
	
	/**
	 * Only DATA_AVAILABLE sets a flag; the line and status events are ignored. Reading itself is
	 * done by the reader thread.
	 */
	public void serialEvent(SerialPortEvent event) {
		switch (event.getEventType()) {
		case SerialPortEvent.BI:
		case SerialPortEvent.OE:
		case SerialPortEvent.FE:
		case SerialPortEvent.PE:
		case SerialPortEvent.CD:
		case SerialPortEvent.CTS:
		case SerialPortEvent.DSR:
		case SerialPortEvent.RI:
			break;
		case SerialPortEvent.DATA_AVAILABLE:
			dataReady = true;
			break;
		}
	}
	
}
