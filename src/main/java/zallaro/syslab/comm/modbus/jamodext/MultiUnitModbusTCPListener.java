package zallaro.syslab.comm.modbus.jamodext;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.io.ModbusTransport;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.net.TCPSlaveConnection;
import net.wimpi.modbus.procimg.ProcessImage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Modbus TCP slave listener that serves several unit ids on one port, each from the process image
 * of its own {@link MultiUnitModbusCoupler}.
 * <p>
 * jamod's request classes build their responses from the process image of the singleton
 * {@link ModbusCoupler}. Each request is therefore answered while holding the singleton's lock,
 * with the image of the coupler whose unit id the request carries swapped in. A request for a unit
 * id that no coupler has is answered with exception code 0x0B (gateway target device failed to
 * respond). The singleton's own image is restored after each request.
 */
public class MultiUnitModbusTCPListener implements Runnable {

	private static final Logger logger = LogManager.getLogger(MultiUnitModbusTCPListener.class);

	/** Modbus exception code: gateway target device failed to respond. */
	public static final int GATEWAY_TARGET_FAILED_EXCEPTION = 0x0B;

	private final MultiUnitModbusCoupler[] couplers;
	private final int poolSize;
	private int port = 502;
	private ServerSocket serverSocket;
	private ExecutorService pool;
	private Thread listener;
	private volatile boolean listening = false;
	/**
	 * stop() needs this set to close the open connections. It is synchronized because the accept
	 * thread and the workers add and remove entries while stop() iterates.
	 */
	private final Set<TCPSlaveConnection> connections = Collections.synchronizedSet(new HashSet<TCPSlaveConnection>());

	/**
	 * @param poolSize number of connections served at the same time
	 * @param couplers one coupler per unit id
	 */
	public MultiUnitModbusTCPListener(int poolSize, MultiUnitModbusCoupler[] couplers) {
		this.poolSize = poolSize;
		this.couplers = couplers;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Binds the port and starts accepting connections.
	 */
	public synchronized void start() throws IOException {
		// Binding here rather than in run() means a port already in use fails start() with an
		// IOException thrown to the caller.
		serverSocket = new ServerSocket(port);
		// At most poolSize connections are served at once. Further accepted connections wait in
		// the pool's queue and are not read meanwhile.
		pool = Executors.newFixedThreadPool(poolSize);
		listening = true;
		listener = new Thread(this, "MultiUnitModbusTCPListener:" + port);
		listener.start();
	}

	/**
	 * Closes the port and all open connections and stops the worker threads.
	 */
	public synchronized void stop() {
		listening = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			logger.warn("Could not close server socket", e);
		}
		// Iterating a synchronized set must hold its lock. Workers that remove their connection
		// wait until the loop and clear() are done.
		synchronized (connections) {
			for (TCPSlaveConnection con : connections) {
				con.close();
			}
			connections.clear();
		}
		if (pool != null) {
			// Interrupts the workers and makes later execute() calls throw. run() does not log
			// those because listening is already false.
			pool.shutdownNow();
		}
	}

	@Override
	public void run() {
		while (listening) {
			try {
				// stop() closes the server socket, which makes accept() throw. The listening check
				// below keeps that from being logged.
				Socket socket = serverSocket.accept();
				final TCPSlaveConnection con = new TCPSlaveConnection(socket);
				connections.add(con);
				pool.execute(new Runnable() {
					@Override
					public void run() {
						handle(con);
					}
				});
			} catch (IOException e) {
				if (listening) {
					logger.error("Modbus listener on port " + port + " failed", e);
				}
			} catch (RuntimeException e) {
				// the pool was shut down by stop()
				if (listening) {
					logger.error("Modbus listener on port " + port + " failed", e);
				}
			}
		}
	}

	/**
	 * Answers the requests of one connection until the peer closes it.
	 */
	private void handle(TCPSlaveConnection con) {
		ModbusTransport transport = con.getModbusTransport();
		try {
			// Checked only between requests. A worker blocked in readRequest() returns when stop()
			// closes its connection.
			while (listening) {
				ModbusRequest request = transport.readRequest();
				transport.writeMessage(createResponse(request));
			}
		} catch (ModbusIOException e) {
			// EOF means the peer closed the connection, which is the normal end.
			if (!e.isEOF() && listening) {
				logger.warn("Modbus connection failed", e);
			}
		} finally {
			con.close();
			connections.remove(con);
		}
	}

	/**
	 * Builds the response to a request from the process image of the coupler with the request's
	 * unit id.
	 */
	ModbusResponse createResponse(ModbusRequest request) {
		MultiUnitModbusCoupler coupler = getCoupler(request.getUnitID());
		// These are answered without taking the singleton's lock.
		if (coupler == null || coupler.getProcessImage() == null) {
			return request.createExceptionResponse(GATEWAY_TARGET_FAILED_EXCEPTION);
		}
		ModbusCoupler global = ModbusCoupler.getReference();
		// Every createResponse call in the JVM serializes here, so only one request at a time is
		// answered from a swapped-in image.
		synchronized (global) {
			ProcessImage previous = global.getProcessImage();
			global.setProcessImage(coupler.getProcessImage());
			try {
				return request.createResponse();
			} finally {
				// Restored even when createResponse throws, so the singleton's own image is back
				// after every request.
				global.setProcessImage(previous);
			}
		}
	}

	private MultiUnitModbusCoupler getCoupler(int unitID) {
		for (MultiUnitModbusCoupler coupler : couplers) {
			if (coupler.getUnitID() == unitID) {
				return coupler;
			}
		}
		return null;
	}
}
