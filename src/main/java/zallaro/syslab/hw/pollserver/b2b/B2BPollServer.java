package zallaro.syslab.hw.pollserver.b2b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.TooManyListenersException;
import java.util.Vector;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceErrorMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceMCInitMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDOpModeMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDOpStatusMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDPACMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDQACMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDUACMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDUDCMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSDfACMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSEOtherMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSRChksumMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSROKMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSRUnknownDTMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSRUnsuppOPMessage;
import zallaro.syslab.hw.pollserver.b2b.messages.DSpaceSRValueOOBMessage;

/**
 * Polling server for a DSpace slave on a serial line.
 */
public class B2BPollServer implements DSpaceParser, DSpaceSender, DSpaceReceiveListener
  {
    private static final Logger log = LogManager.getLogger(B2BPollServer.class);

    /* Message types for classifying incoming messages. */
    private static final Class<?>[] slaveReplyMsgTypes= { DSpaceSROKMessage.class,
                            DSpaceSRChksumMessage.class, DSpaceSRValueOOBMessage.class,
                            DSpaceSRUnknownDTMessage.class, DSpaceSRUnsuppOPMessage.class };
    private static final Class<?>[] slaveDataMsgTypes= { DSpaceSDPACMessage.class,
                            DSpaceSDQACMessage.class, DSpaceSDfACMessage.class,
                            DSpaceSDUACMessage.class, DSpaceSDUDCMessage.class,
                            DSpaceSDOpModeMessage.class, DSpaceSDOpStatusMessage.class };
    private static final Class<?>[] slaveErrorMsgTypes= { DSpaceSEOtherMessage.class };
    
    /* This is where the default 5-second timeout is set. */
    private static final long UNKNOWN_TIME = 5000;
    
    private Vector<DSpaceReceiveListener> receiveListeners;
    private Vector<DSpaceSendAckListener> sendAckListeners;
    private Vector<DSpaceSendErrListener> sendErrListeners;
    
    private SerialPort serialPort;
    private CommPortIdentifier defaultPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread readerThread;
    private DSpaceStreamReader reader;
    private DSpacePinger pinger;
    
    private Vector<DSpaceMessage> initExpect;
    
    private String port;
    private int bits;
    private int baud;
    private int stop;
    private int parity;
    
    private char[] slaveReplyIDs;
    private char[] slaveDataIDs;
    private char[] slaveErrorIDs;
    
    private boolean initState;
    private boolean simulate;
    
    private boolean known_Pac, known_Qac, known_Uac, known_Udc, known_fac;
    private boolean known_opmode, known_opstate;
    private long timestamp_Pac, timestamp_Qac, timestamp_Uac, timestamp_Udc, timestamp_fac,
        timestamp_opmode, timestamp_opstate;
    private double Pac, Qac, Uac, Udc, fac;
    private int opmode, opstate;
    
    private boolean running;
    
    /**
     * Construct the poll server and, unless simulating, open the serial
     * port and initialise the slave.
     */
    public B2BPollServer(boolean simulate, String port, int baud, int bits, int stop, int parity)
      throws IOException
      {
        this.simulate= simulate;
        
        /* Prepare the listener vectors. */
        receiveListeners= new Vector<DSpaceReceiveListener>();
        sendAckListeners= new Vector<DSpaceSendAckListener>();
        sendErrListeners= new Vector<DSpaceSendErrListener>();
        
        /* Indicate that we are initialising. */
        initState= true;
        
        /* Write the port parameters. */
        this.port= port;
        this.bits= bits;
        this.baud= baud;
        this.stop= stop;
        this.parity= parity;
        
        /* Set the initial "known" flags. */
        known_Pac= false; known_Qac= false;
        known_Uac= false; known_Udc= false;
        known_fac= false; known_opmode= false;
        known_opstate= false;
        
        /* Set the timeout timestamps. */
        timestamp_Pac= -1; timestamp_Qac= -1;
        timestamp_Uac= -1; timestamp_Udc= -1;
        timestamp_fac= -1; timestamp_opmode= -1;
        timestamp_opstate= -1;
        
        /* Initialize the arrays for receiving data packets. */
        initializeClassCollection();
        
        /* Keep the measurement values up to date from received data packets. */
        addReceiveListener(this);
        
        if (!simulate)
          {
            /* Create the vector for initialisation expect handles. */
            initExpect= new Vector<DSpaceMessage>();
            
            /* Setup the reader that passes received packets to this parser.
             * This is needed to wait for the slave to initialize. */
            reader= new DSpaceStreamReader(this);
            if (openPort(reader) != 0)
                throw new IOException("Could not open serial port " + port + ".");
            reader.setInputStream(inputStream);
            readerThread= new Thread(reader);
            readerThread.start();
            
            /* Setup the initialization expect. */
            initExpect.add(new DSpaceSROKMessage());
            
            /* Send the slave initialiser. */
            this.sendMessage(new DSpaceMCInitMessage());
            
            /* Block until expecting handles are true, or a timeout occurs. */
            int be= this.blockExpect(5000);
            
            if (be == -1)
              {
                stop();
                throw new IOException("Slave initialisation failed.");
              }
            
            initState= false;
            
            /* Create the pinger thread. */
            pinger= new DSpacePinger(this);
          }
      }
    
    /**
     * Stop processing and clean up.
     */
    public void stop()
      {
        /* Stop the running flag. */
        running= false;
        
        /* Destroy the reader object. */
        if (readerThread != null)
          {
            reader.stop();
            readerThread.interrupt();
            reader= null;
          }
        
        /* Destroy the pinger object. */
        if (pinger != null)
          {
            pinger.stop();
            pinger= null;
          }
        
        /* Close the serial port and its streams. */
        if (serialPort != null)
          {
            try
              {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
              }
            catch (IOException e)
              {
                log.error(e.getMessage(), e);
              }
            serialPort.removeEventListener();
            serialPort.close();
            serialPort= null;
          }
      }
    
    /**
     * Load the classes that describe the slave's implemented message types.
     * Then query each one for its designated identifier that is returned on
     * slave console for easy debugging of the message handling mechanism.
     */
    private void initializeClassCollection()
      {
        /* Initialize the array for all possible slave replies and retrieve
         * their unique identifier characters. */
        slaveReplyIDs= new char[slaveReplyMsgTypes.length];
        for (int i= 0; i < slaveReplyMsgTypes.length; i++)
          {
            DSpaceMessage msg;
            Constructor<? extends DSpaceMessage> ctor;
            try
              {
                /* Create constructor instance for empty send message. */
                ctor= (Constructor<? extends DSpaceMessage>) slaveReplyMsgTypes[i].getConstructor();
                
                /* Instantiate the message class. */
                msg= ctor.newInstance();
                
                /* Store away the data type. */
                slaveReplyIDs[i]= msg.getDtype();
              }
            catch (NoSuchMethodException e)
              {
                e.printStackTrace();
                log.error(e.getMessage(), e);
              }
            catch (InstantiationException e)
              {
                e.printStackTrace();
              }
            catch (IllegalAccessException e)
              {
                e.printStackTrace();
                log.error(e.getMessage(), e);
              }
            catch (InvocationTargetException e)
              {
                e.printStackTrace();
              }
          }
        
        /* Initialize the array for all possible slave data. */
        slaveDataIDs= new char[slaveDataMsgTypes.length];
        for (int i= 0; i < slaveDataMsgTypes.length; i++)
          {
            DSpaceMessage msg;
            Constructor<? extends DSpaceMessage> ctor;
            try
              {
                /* Create constructor instance for empty send message. */
                ctor= (Constructor<? extends DSpaceMessage>) slaveDataMsgTypes[i].getConstructor();
                
                /* Instantiate the message class. */
                msg= ctor.newInstance();
                
                /* Store away the data type. */
                slaveDataIDs[i]= msg.getDtype();
              }
            catch (NoSuchMethodException e)
              {
                e.printStackTrace();
                log.error(e.getMessage(), e);
              }
            catch (InstantiationException e)
              {
                e.printStackTrace();
              }
            catch (IllegalAccessException e)
              {
                e.printStackTrace();
                log.error(e.getMessage(), e);
              }
            catch (InvocationTargetException e)
              {
                e.printStackTrace();
              }
          }
        
        /* Initialize the array for all possible slave errors. */
        slaveErrorIDs= new char[slaveErrorMsgTypes.length];
        for (int i= 0; i < slaveErrorMsgTypes.length; i++)
          {
            DSpaceMessage msg;
            Constructor<? extends DSpaceMessage> ctor;
            try
              {
                /* Create constructor instance for empty send message. */
                ctor= (Constructor<? extends DSpaceMessage>) slaveErrorMsgTypes[i].getConstructor();
                
                /* Instantiate the message class. */
                msg= ctor.newInstance();
                
                /* Store away the data type. */
                slaveErrorIDs[i]= msg.getDtype();
              }
            catch (NoSuchMethodException e)
              {
                e.printStackTrace();
                log.error(e.getMessage(), e);
              }
            catch (InstantiationException e)
              {
                e.printStackTrace();
              }
            catch (IllegalAccessException e)
              {
                e.printStackTrace();
                log.error(e.getMessage(), e);
              }
            catch (InvocationTargetException e)
              {
                e.printStackTrace();
              }
          }
      }
    
    /**
     * Blocks until the expect handles have been given a value, or a timeout
     * is reached. The call will timeout after a specified amount of time. The
     * timeout is reached when the call has not returned before the given amount
     * of time expires.
     * 
     * @param timeout_ms The timeout in milliseconds.
     * @return 0 - timeout not reached, -1 - timeout reached or interrupted.
     */
    private int blockExpect(long timeout_ms)
      {
        long t= System.currentTimeMillis();
        
        while (!initExpect.isEmpty())
          {
            try
              {
                Thread.sleep(100);
              }
            catch(InterruptedException e)
              {
                Thread.currentThread().interrupt();
                return -1;
              }
            
            /* Check if the timeout occured. */
            if (System.currentTimeMillis() - t > timeout_ms)
                return -1;
          }
        
        return 0;
      }
    
    /**
     * Add a listener for received data.
     * 
     * @param listener Object that implements DSpaceReceiveListener.
     *                 
     * @see DSpaceReceiveListener
     */
    public void addReceiveListener(DSpaceReceiveListener listener)
      {
        if(!receiveListeners.contains(listener))
            receiveListeners.add(listener);
      }
    
    /**
     * Add a listener for send acknolegdements.
     * 
     * @param listener
     * 
     * @see DSpaceSendAckListener
     */
    public void addSendAckListener(DSpaceSendAckListener listener)
      {
        if(!sendAckListeners.contains(listener))
            sendAckListeners.add(listener);
      }
    
    /**
     * Add a listener for erroneous data sending.
     * 
     * @param listener Object that implements DSpaceSendErrListener.
     * 
     * @see DSpaceSendErrListener
     */
    public void addSendErrListener(DSpaceSendErrListener listener)
      {
        if(!sendErrListeners.contains(listener))
            sendErrListeners.add(listener);
      }
    
    /**
     * Remove a listener from the receive queue.
     * 
     * @param listener
     */
    public void removeReceiveListener(DSpaceReceiveListener listener)
      {
        if (receiveListeners.contains(listener))
            receiveListeners.remove(listener);
      }
    
    /**
     * Remove a listener from the send acknowledgement queue.
     * 
     * @param listener
     */
    public void removeSendAckListener(DSpaceSendAckListener listener)
      {
        if (sendAckListeners.contains(listener))
            sendAckListeners.remove(listener);
      }
    
    /**
     * Remove a listener from the erroneous send queue.
     * 
     * @param listener
     */
    public void removeSendErrListener(DSpaceSendErrListener listener)
      {
        if (sendErrListeners.contains(listener))
            sendErrListeners.remove(listener);
      }
    
    /**
     * Notify all interested listeners of a received message.
     * 
     * This is only called in case of data received. No I/O errors are handled
     * by the receive queue.
     * 
     * @param message
     * 
     * @see DSpaceReceiveListener
     * @see DSpaceSendErrListener
     */
    
    protected void notifyReceiveListeners(DSpaceMessage message)
      {
        for(DSpaceReceiveListener receiveListener : receiveListeners)
          {
            receiveListener.messageReceived(message);
          }
      }
    
    /**
     * Notify all interested listeners of a send acknowledgement.
     * 
     * @param message
     * 
     * @see DSpaceSendAckListener
     */
    protected void notifySendAckListeners(DSpaceMessage message)
      {
        for(DSpaceSendAckListener sendAckListener : sendAckListeners)
          {
            sendAckListener.sentMessageAcknowledged(message);
          }
      }
    
    /**
     * Notify all interested listeners of a send error.
     * 
     * @param exception
     * 
     * @see DSpaceSendErrListener
     */
    protected void notifySendErrListeners(DSpaceException exception)
      {
        for(DSpaceSendErrListener sendErrListener : sendErrListeners)
          {
            sendErrListener.sentMessageFailure(exception);
          }
      }
    
    /**
     * Send a message over the serial line.
     */
    public void sendMessage(DSpaceMessage message)
      {
        try
          {
            char[] dp= message.getDataPacket();
            
            for (int i= 0; i < dp.length; i++)
              {
                outputStream.write((byte) dp[i]);
              }
          }
        catch (IOException ex)
          {
            ex.printStackTrace();
            log.error(ex.getMessage(), ex);
          }
      }
    
    /**
     * Implements DSpaceParser's parseRawMessage() function. The data type of
     * the packet is matched against the identifiers of the known message
     * classes for its message type, and a message object of the matching
     * class is created from the buffer. Replies are passed to
     * notifySendAckListeners, data and error packets to notifyReceiveListeners.
     */
    public void parseRawMessage(char[] buf)
      {
        /* Determine the message type and data type. */
        char mtype= buf[0];
        char dtype= buf[1];
        
        /* Returned message object.*/
        DSpaceMessage decoded= null;
        Class<? extends DSpaceMessage> msgClass= null;
        
        /* This switch will find out the superclass type of the message and initialise
         * a message object, decoded, thereby parsing the data along the way if the message
         * contains any. */
        switch (mtype)
          {
            case '\u0002': /* Slave queue it's response. */
              /* Which data class is the message? */
              for (int i= 0; !(msgClass != null) & (i < slaveReplyMsgTypes.length); i++)
                  if (dtype == slaveReplyIDs[i])
                    try
                      {
                        Constructor<? extends DSpaceMessage>  c= (Constructor<? extends DSpaceMessage>)
                            slaveReplyMsgTypes[i].getConstructor(char[].class);
                        decoded= c.newInstance(new Object[] { buf });
                      }
                    catch (NoSuchMethodException e)
                      {
                        e.printStackTrace();
                        log.error(e.getMessage(), e);
                      }
                    catch (InstantiationException e)
                      {
                        e.printStackTrace();
                      }
                    catch (IllegalAccessException e)
                      {
                        e.printStackTrace();
                        log.error(e.getMessage(), e);
                      }
                    catch (InvocationTargetException e)
                      {
                        e.printStackTrace();
                      }
              
              /* Notify send acknowledge listeners. */
              if (decoded != null) this.notifySendAckListeners(decoded);
              
              break;
              
            case '\u0003': /* New data from slave. */
              /* Which data class is the message? */
              for (int i= 0; !(msgClass != null) & (i < slaveDataMsgTypes.length); i++)
                  if (dtype == slaveDataIDs[i])
                    try
                      {
                        Constructor<? extends DSpaceMessage>  c= (Constructor<? extends DSpaceMessage>)
                            slaveDataMsgTypes[i].getConstructor(char[].class);
                        decoded= c.newInstance(new Object[] { buf });
                      }
                    catch (NoSuchMethodException e)
                      {
                        e.printStackTrace();
                        log.error(e.getMessage(), e);
                      }
                    catch (InstantiationException e)
                      {
                        e.printStackTrace();
                      }
                    catch (IllegalAccessException e)
                      {
                        e.printStackTrace();
                        log.error(e.getMessage(), e);
                      }
                    catch (InvocationTargetException e)
                      {
                        e.printStackTrace();
                      }
              
              /* Notify receive listeners. */
              if (decoded != null) this.notifyReceiveListeners(decoded);
              
              break;
              
            case '\u0004': /* Slave encountered an error. */
              /* Which data class is the message? */
              for (int i= 0; !(msgClass != null) & (i < slaveErrorMsgTypes.length); i++)
                  if (dtype == slaveErrorIDs[i])
                    try
                      {
                        Constructor<? extends DSpaceMessage>  c= (Constructor<? extends DSpaceMessage>)
                            slaveErrorMsgTypes[i].getConstructor(char[].class);
                        decoded= c.newInstance(new Object[] { buf });
                      }
                    catch (NoSuchMethodException e)
                      {
                        e.printStackTrace();
                        log.error(e.getMessage(), e);
                      }
                    catch (InstantiationException e)
                      {
                        e.printStackTrace();
                      }
                    catch (IllegalAccessException e)
                      {
                        e.printStackTrace();
                        log.error(e.getMessage(), e);
                      }
                    catch (InvocationTargetException e)
                      {
                        e.printStackTrace();
                      }
              
              /* Notify receive listeners. */
              if (decoded != null) this.notifyReceiveListeners(decoded);
              
              break;
            
          }
        
        /* Does the initializer expect this message? */
        if (initState)
          {
            if (initExpect.size() > 0 && decoded != null)
              {
                if (decoded.getClass().equals(initExpect.elementAt(0).getClass()))
                    /* Expect handle satisfied. Remove it from the collection. */
                    initExpect.remove(0);
              }
          }
        else
          {
            /* Is this an error message? Replies were already passed to the ack listeners above. */
            if (decoded != null)
              {
                if (decoded instanceof DSpaceErrorMessage)
                    /* Notify send fail listeners. */
                    this.notifySendErrListeners(new DSpaceException(decoded));
              }
          }
        
        if (decoded != null)
            System.out.println("received " + decoded.toString());
      }
    
    /**
     * Open a serial port based on Port Identifier.
     * 
     * @param rec_listener SerialPortEventListener instance
     * 
     * @return 0 on success, -1 if the port could not be opened
     */
    public int openPort(SerialPortEventListener rec_listener)
      {		
        /* Construct a CommPortIdentifier from the configured port name */
        try
          {
            defaultPort= CommPortIdentifier.getPortIdentifier(port);
          }
        catch (Exception e)
          {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            return -1;
          }
        
        /* Open the port */
        try
          {
            serialPort= (SerialPort) defaultPort.open("ComControl", 2000);
          }
        catch (PortInUseException e)
          {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            return -1;
          }

        /* Initialize serial I/O streams */
        try
          {
            inputStream= serialPort.getInputStream();
            outputStream= serialPort.getOutputStream();
          }
        catch (IOException e)
          {
            e.printStackTrace();
            log.error(e.getMessage(), e);
          }

        /* Add event listeners */
        try
          {
            serialPort.addEventListener(rec_listener);
        }
        catch (TooManyListenersException e)
          {
            e.printStackTrace();
            log.error(e.getMessage(), e);
          }

        /* Set notifyOnDataAvailable to true to allow event
         * driven input notification
         */
        serialPort.notifyOnDataAvailable(true);

        try
          {
            /* Set the port parameters AFTER opening it */
            serialPort.setSerialPortParams(baud, bits, stop, parity);
          }
        catch (Exception e)
          {
            e.printStackTrace();
            log.error(e.getMessage(), e);
          }
        
        return 0;
      }
    
    /**
     * Update the real-time measurement values. See: UNKNOWN_TIME.
     */
    public void messageReceived(DSpaceMessage message)
      {
        /* Start a timestamp if a new message came in. */
        if (message instanceof DSpaceSDPACMessage)
          {
            Pac= ((DSpaceSDPACMessage) message).getACActivePower();
            known_Pac= true;
            timestamp_Pac= System.currentTimeMillis();
          }
        else if (message instanceof DSpaceSDQACMessage)
          {
            Qac= ((DSpaceSDQACMessage) message).getACReactivePower();
            known_Qac= true;
            timestamp_Qac= System.currentTimeMillis();
          }
        else if (message instanceof DSpaceSDUACMessage)
          {
            Uac= ((DSpaceSDUACMessage) message).getACVoltage();
            known_Uac= true;
            timestamp_Uac= System.currentTimeMillis();
          }
        else if (message instanceof DSpaceSDUDCMessage)
          {
            Udc= ((DSpaceSDUDCMessage) message).getDCVoltage();
            known_Udc= true;
            timestamp_Udc= System.currentTimeMillis();
          }
        else if (message instanceof DSpaceSDfACMessage)
          {
            fac= ((DSpaceSDfACMessage) message).getACFrequency();
            known_fac= true;
            timestamp_fac= System.currentTimeMillis();
          }
        else if (message instanceof DSpaceSDOpModeMessage)
          {
            opmode= ((DSpaceSDOpModeMessage) message).getOperationalMode();
            known_opmode= true;
            timestamp_opmode= System.currentTimeMillis();
          }
        else if (message instanceof DSpaceSDOpStatusMessage)
          {
            opstate= ((DSpaceSDOpStatusMessage) message).getOperationalStatus();
            known_opstate= true;
            timestamp_opstate= System.currentTimeMillis();
          }
      }
    
    
    /***
     * 
     *  From now on are host functions
     * 
     ***/
    
    
    public double getActivePower()
      {
        if (simulate)
            return Math.random()*5+5;
        
        if (known_Pac)
          {
            if (System.currentTimeMillis()-timestamp_Pac <= UNKNOWN_TIME)
                return Pac;
            else
                known_Pac= false;
          }
        if (!known_Pac)
            throw new RuntimeException("Active power reading unknown.");
        return Double.NaN;
      }
    
    public double getReactivePower()
      {
        if (simulate)
            return -(Math.random()*3+3);
        
        if (known_Qac)
          {
            if (System.currentTimeMillis()-timestamp_Qac <= UNKNOWN_TIME)
                return Qac;
            else
                known_Qac= false;
          }
        if (!known_Qac)
            throw new RuntimeException("Reactive power reading unknown.");
        return Double.NaN;
      }
    
    public double getACVoltage()
      {    
        if (simulate)
            return Math.random()*40+380;
        
        if (known_Uac)
          {
            if (System.currentTimeMillis()-timestamp_Uac <= UNKNOWN_TIME)
                return Uac;
            else
                known_Uac= false;
          }
        if (!known_Uac)
            throw new RuntimeException("AC voltage reading unknown.");
        return Double.NaN;
      }
    
    public double getDCVoltage()
      {
        if (simulate)
            return Math.random()*30+640;
        
        if (known_Udc)
          {
            if (System.currentTimeMillis()-timestamp_Udc <= UNKNOWN_TIME)
                return Udc;
            else
                known_Udc= false;
          }
        if (!known_Udc)
            throw new RuntimeException("DC voltage reading unknown.");
        return Double.NaN;
      }
    
    public double getACFrequency()
      {
        if (simulate)
            return Math.random()*0.5+50;
        
        if (known_fac)
          {
            if (System.currentTimeMillis()-timestamp_fac <= UNKNOWN_TIME)
                return fac;
            else
                known_fac= false;
          }
        if (!known_fac)
            throw new RuntimeException("AC frequency reading unknown.");
        return Double.NaN;
      }
    
    public int getOpMode()
      {
        if (simulate)
            return 0;
        
        if (known_opmode)
          {
            if (System.currentTimeMillis()-timestamp_opmode <= UNKNOWN_TIME)
                return opmode;
            else
                known_opmode= false;
          }
        if (!known_opmode)
            throw new RuntimeException("Operational mode reading unknown.");
        return Integer.MIN_VALUE;
      }
    
    public int getOpStatus()
      {
        if (simulate)
            return 2;
        
        if (known_opstate)
          {
            if (System.currentTimeMillis()-timestamp_opstate <= UNKNOWN_TIME)
                return opstate;
            else
                known_opstate= false;
          }
        if (!known_opstate)
            throw new RuntimeException("Operational status reading unknown.");
        return Integer.MIN_VALUE;
      }
  }
