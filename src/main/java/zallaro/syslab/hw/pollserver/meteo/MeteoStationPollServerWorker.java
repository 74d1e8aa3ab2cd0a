package zallaro.syslab.hw.pollserver.meteo;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.model.CompositeInteger;

public class MeteoStationPollServerWorker {

	// Log4j element
	private static final Logger log = LogManager
			.getLogger(MeteoStationPollServerWorker.class);

	// Age after which data is considered old
	private static final long TIME_OLDDATA = 10000000;

	// Age after which data is considered invalid
	private static final long TIME_INVALID = 30000000;

	// Number of registers in the meteo poll server
	private static final int NUM_REGISTERS = 23;

	// Number of bytes in frame (including header and CRC)
	private static final int FRAME_SIZE = 50;

	// Decide the frame header here -- these bytes immediately precede the
	// 'meat' of the frame which contains actual values
	private static final int FRAME_HEADER = 129;

	// Registers, with the values from the data streams
	private CompositeInteger[] registers = new CompositeInteger[NUM_REGISTERS];

	// thread reader & processor
	private InputStream inputStream;
	private Thread threadReader;
	private Thread threadProcessor;
	private LinkedBlockingQueue<int[]> queue;

	/**
	 * Creates a worker that reads frames from the given serial port.
	 * 
	 * @param port
	 *            The port name.
	 */
	public MeteoStationPollServerWorker(String port) {
		// Initialize all data as bad data
		for (int i = 0; i < registers.length; i++)
			registers[i] = new CompositeInteger(Integer.MIN_VALUE, 0,
					(byte) 16, (byte) 2, (byte) 1);

		// initialize serial port
		System.setProperty("gnu.io.rxtx.SerialPorts", port);

		try {
			CommPortIdentifier defaultPort = CommPortIdentifier
					.getPortIdentifier(port);
			SerialPort serialPort = (SerialPort) defaultPort.open("ComControl",
					2000);
			serialPort.setSerialPortParams(38400, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

			inputStream = serialPort.getInputStream();
		} catch (NoSuchPortException | PortInUseException | IOException
				| UnsupportedCommOperationException e) {
			// A failure to open leaves inputStream null, so start() starts no reader and the
			// registers keep their bad data.
			System.out.format("Unable to open serial port %s\n", port);
			log.error(e.getMessage(), e);
		}

		// producer-consumer threads initialized
		queue = new LinkedBlockingQueue<int[]>();
	}

	public void start() {
		// Reads bytes from the port and collects them into frames
		threadReader = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean readingFrame = false;
				ArrayList<Integer> buffer = new ArrayList<Integer>();
				int current = 0, previous = 0;
				while (true) {
					try {
						// Frames start after two consecutive header bytes; both are kept in the
						// buffer, so FRAME_SIZE counts the header.
						while ((current = inputStream.read()) != -1) {
							if (Thread.currentThread().isInterrupted())
								return;
							if (readingFrame) {
								buffer.add(current);
								if (buffer.size() == FRAME_SIZE) {
									// offer on this unbounded queue never rejects, so a slow
									// processor lets frames pile up.
									queue.offer(ArrayUtils.toPrimitive(buffer
											.toArray(new Integer[0])));
									buffer.clear();
									readingFrame = false;
								}
							} else if (current == FRAME_HEADER
									&& previous == FRAME_HEADER) {
								buffer.add(FRAME_HEADER);
								buffer.add(FRAME_HEADER);
								readingFrame = true;
							}
							previous = current;
						}
						// After end of stream the stream is closed and the reader ends.
						inputStream.close();
						return;
					} catch (IOException e) {
						log.error(e.getMessage(), e);
					}

				}
			}
		});
		if (inputStream != null)
			threadReader.start();

		// Processes the collected frames
		threadProcessor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						int[] raw = queue.take();
						process(raw);
					}
				} catch (InterruptedException e) {
					// This thread only stops on interrupt, which stop() sends.
					return;
				}
			}

		});
		threadProcessor.start();
	}

	public void stop() {
		// The reader checks its interrupt flag after each byte read, so it ends once the next
		// byte arrives.
		threadReader.interrupt();
		threadProcessor.interrupt();
	}

	private void process(int[] raw) {
		// 50 bytes give 25 big-endian words: header word, 23 registers, checksum word.
		int[] frame = new int[raw.length / 2];
		for (int i = 0; i < frame.length; i++)
			frame[i] = (raw[i * 2] << 8) + raw[i * 2 + 1];

		long timestamp = System.currentTimeMillis() * 1000;

		// Frames failing the checksum are dropped, and registers keep aging values.
		if (crc(frame))
			for (int i = 0; i < registers.length; i++)
				registers[i] = new CompositeInteger(frame[i + 1], timestamp,
						(byte) 0, (byte) 1, (byte) 1);
	}

	/**
	 * Checks the frame checksum: the sum of all words but the last, modulo
	 * 65536, must equal the last word.
	 * 
	 * @param frame
	 *            The frame array.
	 * @return Returns true if the check sum is good.
	 */
	private boolean crc(int[] frame) {
		int check = 0;
		for (int i = 0; i < frame.length - 1; ++i)
			check += frame[i];
		// Sum of 24 words modulo 65536 against the final word; e.g. words summing to 70000 need a
		// checksum of 4464.
		return ((check % 65536) == frame[frame.length - 1]);
	}

	/**
	 * Getter for raw data
	 * 
	 * @param channel
	 *            The channel number, starting at 1.
	 * @return The data for the specified channel.
	 */
	public CompositeInteger getRawData(int channel) {
		try {
			// Channels count from 1; channel 0 or above 23 is outside the array.
			return registers[channel - 1];
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException(String.format("%s: Channel index '%d' is "
					+ "not within the permitted range (0...%d)", getClass()
					.getSimpleName(), channel, NUM_REGISTERS - 2));
		}
	}

	private int toUnsigned(int b) {
		// Maps a signed byte to 0..255, e.g. -1 becomes 255.
		return (b >= 0) ? b : 256 + b;
	}

	/**
	 * Assembles two eight-bit integers into a sixteen-bit integer.
	 * 
	 * @param MSB
	 *            Most significant byte.
	 * @param LSB
	 *            Least significant byte.
	 * @return Returns the composed integer.
	 */
	private int assembleInteger(int MSB, int LSB) {
		return toUnsigned(MSB) * 256 + toUnsigned(LSB);
	}

	/**
	 * Converts a array of integer to a frame list.
	 * 
	 * @param buffer
	 *            The array with bytes.
	 * @return A frame list with integers. Returns null when there is crc error.
	 */
	private List<Integer> convertFrame(Integer[] buffer) {
		LinkedList<Integer> frame = new LinkedList<Integer>();

		if (buffer.length % 2 == 1)
			return null;

		int check = 0;
		// The final word is left out of the sum as the checksum.
		for (int i = 0; i < (buffer.length - 1) / 2; ++i) {
			int value = assembleInteger(buffer[i * 2], buffer[i * 2 + 1]);
			frame.add(value);
			check += value;
		}
		// This check is modulo 32768, unlike crc(), which uses 65536.
		check = check % 32768;

		int crc = assembleInteger(buffer[buffer.length - 2],
				buffer[buffer.length - 1]);
		if (check == crc) {
			// remove header
			frame.removeFirst();
			return frame;
		} else
			return null;
	}
}
