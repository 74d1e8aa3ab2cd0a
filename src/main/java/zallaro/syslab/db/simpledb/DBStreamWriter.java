package zallaro.syslab.db.simpledb;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.datastream.CompositeDataHandler;
import zallaro.syslab.comm.datastream.thrift.CompositeDataWrapper;
import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.iec61850.GPSL;

/**
 * Streams signed snapshots from a DBWriterInterface to an AMQP topic exchange, using the unit name
 * as routing key. write() only enqueues; a separate thread started by start() drains the queue and
 * publishes.
 */
public class DBStreamWriter implements Runnable, DataLoggerInterface {

	private static Logger log = LogManager.getLogger(DBStreamWriter.class);
	
	/**
	 * Bounded so a dead broker cannot grow memory without limit; once full, new snapshots are
	 * dropped and counted.
	 */
	private static final int QUEUE_SIZE = 5000; // size of outbox/event queue
	private static final int FIXED_BACKOFF = 5000; //ms, reconnect retry interval, set in rabbitmq driver
	/**
	 * After this many dropped or failed messages, further drops are counted but no longer logged,
	 * until a new connection resets the count.
	 */
	private static final int LOG_THROTTLE = 10; //log this many errors in log to avoid filling up the logs if broker is 'down' or whatever

	// Broker settings
	private DBWriterInterface dbWriter = null;
	private String brokerUsername;
	private String brokerPassword;
	private String brokerAddress;
	private int brokerPort;
	private String brokerVhost;
	
	private String unit;
	private String friendlyName;
	private String exchange; 

	private Connection connection;
	private Channel channel;
	
	private String[] colhdrs;

	private BlockingQueue<CompositeDataWrapper> outbox;

	/**
	 * Set and cleared from different threads without synchronization, so the loop may only see
	 * stop() through the interrupt.
	 */
	private boolean running = false;
	private Thread streamingThread;

	private int logCount = 0; 
	
	@Override
	public void run() { // blocking receive loop
		Thread.currentThread().setName("DB Streaming Writer ("+unit+")");
		
		// A stop() interrupt that lands while blocked in take() comes out as InterruptedException,
		// which the outer catch logs and, with running false, leaves without reconnecting.
		while (running && !Thread.currentThread().isInterrupted()) {
			try {
				if (connection!=null && connection.isOpen() &&
					channel!=null && channel.isOpen()) { // check connection state often

					// Blocks with no timeout, so a connection that drops while the queue is empty
					// is only noticed once the next message arrives.
					CompositeDataWrapper cdw = outbox.take(); //blocking receive and take element

					byte[] bytes = CompositeDataHandler.serialize(cdw);

					// A snapshot that cannot be serialized is dropped for good, not retried.
					if (bytes==null) {
						log.error("Unable to serialize CompositeData object: " + cdw.toString());
						continue;
					}

					try {
						channel.basicPublish(exchange, unit, null, bytes);
					} catch (IOException e) {
						log.error("Failed to send simpledb log to broker", e);
						// Goes to the tail of the queue, so a retried snapshot is sent after
						// anything queued meanwhile, and may be dropped if the queue has filled
						// up.
						addMessageForRetry(cdw);
					}

				} else { //connection is closed or null
					try {
						Thread.sleep(2000); // sleep a while before we retry
					} catch (Exception e) { log.error("Failed to sleep while reconnecting to rabbitmq", e); }

					// Rebuilds when the connection or its channel is closed or missing, and connects
					// anew when a failed connect() left no connection.
					if (connection == null && running) {
						connect();
					} else if (connection!=null &&
							(!connection.isOpen() || channel==null || !channel.isOpen()) &&
							running){ //if running, reconnect
						//just reconnect
						disconnect();
						connect();
					}
				}
			} catch (Exception e) {
				// Any other error, including a null connection in disconnect(), is handled by
				// tearing down and reconnecting. An element already taken from the queue is lost.
				log.error("Rabbitmq Streaming 'MEGA TRY CATCH' caught an error (reconnecting to rabbitmq)", e);
				if (running) {
					//just reconnect
					disconnect();
					connect();
				}
			}

		}
	}
	
	private void addMessageForRetry(CompositeDataWrapper cdw) {
		try { 
			// add() throws rather than blocks when the queue is full, which is what sends the
			// overflow to the throttled log.
			outbox.add(cdw); // try to add/retry the failed object
		} catch (Exception E) {
			if (logCount<LOG_THROTTLE) {
				log.error("TOO MANY MESSAGES WAITING IN QUEUE TO BE SENT, gave up sending message: " + cdw.toString() );
			}
		
			logCount++;
		}
	}
	
	@Override
	public void write(long time) {
		CompositeData[] cd = dbWriter.getData();
		GPSL gpsl = dbWriter.getGPSLocation();
		// Snapshot time, headers, values, names and location go into one wrapper, which is signed
		// before queuing so a retry resends the same signed bytes.
		CompositeDataWrapper cdw = CompositeDataHandler.parseData(time, colhdrs, cd, friendlyName, unit, gpsl);
		cdw = CompositeDataHandler.sign(cdw);
		try	{
			outbox.add(cdw); // put in queue for sending
		} catch (Exception e) {
			if (logCount<LOG_THROTTLE) { 
				log.error("Unable to add message to streaming queue as the queue is full! (count: " + outbox.size() + "), Exception", e); 
			}
			logCount++;
		}
	}

	public void initialize(DBWriterInterface writer, String streamingFriendlyName,
			String streamingBrokerAddress, int streamingBrokerPort, String streamingBrokerVhost,
			String brokerExchange,
			String streamingBrokerUsername, String streamingBrokerPassword)
	{
		// Must run before start() or write(): the queue, broker settings and column headers are
		// all set here, and unit comes from the writer.
		this.outbox = new ArrayBlockingQueue<CompositeDataWrapper>(QUEUE_SIZE);
		this.brokerAddress	= streamingBrokerAddress;
		this.brokerPort	= streamingBrokerPort;
		this.brokerVhost	= streamingBrokerVhost;

		this.brokerUsername = streamingBrokerUsername;
		this.brokerPassword = streamingBrokerPassword;
		
		this.dbWriter		= writer;
		this.friendlyName	= streamingFriendlyName;
		this.unit			= writer.getUnit();
		this.exchange		= brokerExchange;
		this.colhdrs 		= dbWriter.getHeaderFields();
	}

	/**
	 * Connect to AMQP broker. 
	 * On reconnect, disconnect is called before this connect, to avoid double channels/connections
	 */
	public void connect() {
		try {
			ConnectionFactory factory = new ConnectionFactory();
			factory.setUsername(brokerUsername);
			factory.setPassword(brokerPassword);
			factory.setHost(brokerAddress);
			factory.setPort(brokerPort);
			factory.setVirtualHost(brokerVhost);
			//reconnection settings
			factory.setAutomaticRecoveryEnabled(true);
			factory.setNetworkRecoveryInterval(FIXED_BACKOFF);
			connection = factory.newConnection();
			channel = connection.createChannel();

			// Declared durable and of type topic; re-declaring with different settings on an
			// existing exchange makes this fail.
			channel.exchangeDeclare(exchange, "topic", true);

			log.info("(unit: "+ unit +") Pushing simpledb logs to RabbitMQ at: "+ brokerAddress+":"+brokerPort+"/"+brokerVhost);
			// Only a successful connect re-enables the error logging silenced by LOG_THROTTLE.
			logCount = 0; //new connection, reset throttle

		} catch (IOException e) {
			log.error("Failed to connect to rabbitmq message broker, will not be pushing simpledb logs to broker!\n" +
			e.getMessage());
		} catch (TimeoutException e) {
			log.error("Timed out while connecting to rabbitmq message broker, will not be pushing simpledb logs to broker!\n" +
			e.getMessage());
		} catch (Exception e) {
			log.error("Failed to connect to rabbitmq server", e);
		}
	}

	/**
	 * Tries noisily to close all resources. (on failure we try other resources)
	 */
	private void disconnect(){
		try {
			channel.close();
		} catch (TimeoutException e) {
			log.debug("Timed out while trying to close channel",e);
		} catch (IOException e) {
			log.debug("Failed to close RabbitMQ channel",e);
		} catch (Exception e) {
			log.warn("Failed to close channel",e);
		}
		try {
			connection.close();
		} catch (Exception e) {
			log.error("Failed to close RabbitMQ connection",e);
		}
	}

	@Override
	public void start(long time) {
		// A failed connect only logs, so the thread still starts.
		connect();
		running = true;
		streamingThread = new Thread(this);
		streamingThread.start();
	}

	@Override
	public void stop() {
		// Cleared before the interrupt so the loop does not reconnect after it wakes.
		running = false;
		if(streamingThread != null){
			streamingThread.interrupt();
		}
		disconnect();
	}

	@Override
	public DBWriterInterface getWriter() {
		return dbWriter;
	}
}
