package zallaro.syslab.hw.pollserver.b2b;

import java.io.IOException;
import java.io.InputStream;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads packets from the slave's serial stream and hands each valid one to a
 * parser.
 * 
 * The packet format is:
 *  START code (0xA5)
 *  mt      (one byte)
 *  dt      (one byte)
 *  payload (two bytes, low byte first)
 *  chksum  (one byte, see getChecksum())
 *  END code ('Z')
 * 
 * Packets with a wrong checksum or end code are dropped, and the reader
 * hunts for the next start code.
 */
public class DSpaceStreamReader implements Runnable, SerialPortEventListener
  {
    private static final Logger log = LogManager.getLogger(DSpaceStreamReader.class);
    
    /** Start code of a packet. */
    public static final int START_CODE= 0xA5;
    /** End code of a packet. */
    public static final int END_CODE= 'Z';
    
    private DSpaceParser parser;
    private InputStream inputStream;
    /**
     * volatile so that a stop() from another thread is seen by the run loop outside the lock.
     */
    private volatile boolean running;
    
    /** Bytes of the current packet after the start code: mt, dt, lo, hi, chk, end. */
    private char[] packet= new char[6];
    /** Number of bytes in packet; -1 while hunting for a start code. */
    private int fill= -1;
    
    public DSpaceStreamReader(DSpaceParser parser)
      {
        this.parser= parser;
        this.running= true;
      }
    
    /**
     * Set the stream to read packets from.
     */
    public void setInputStream(InputStream inputStream)
      {
        this.inputStream= inputStream;
      }
    
    /**
     * Stop reading. The run() loop returns after its current wait.
     */
    public void stop()
      {
        // The flag is set before the notify, and run() checks it again under the lock, so a stop
        // can never be followed by another wait.
        running= false;
        synchronized (this)
          {
            notifyAll();
          }
      }
    
    /**
     * Checksum of a message: the 8 bit sum of mtype, dtype and the two payload
     * bytes.
     * 
     * @param message the four message chars {mt, dt, lo, hi}
     * @return the checksum byte
     */
    public static char getChecksum(char[] message)
      {
        int sum= 0;
        for (int i= 0; i < 4; i++)
            sum+= message[i] & 0xFF;
        // For bytes 0x80, 0x90, 0x01 and 0x02 the sum is 0x113, so the checksum is 0x13.
        return (char) (sum & 0xFF);
      }
    
    /**
     * Wakes the reading loop when the serial port reports new data.
     */
    @Override
    public void serialEvent(SerialPortEvent event)
      {
        if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE)
          {
            synchronized (this)
              {
                notifyAll();
              }
          }
      }
    
    @Override
    public void run()
      {
        while (running)
          {
            try
              {
                int b= -1;
                // Reading only when available() > 0 keeps read() from blocking, so stop() takes
                // effect within about 50 ms.
                if (inputStream != null && inputStream.available() > 0)
                    b= inputStream.read();
                if (b < 0)
                  {
                    /* Nothing to read: wait for a data event (or poll again shortly). */
                    synchronized (this)
                      {
                        if (running)
                            wait(50);
                      }
                    continue;
                  }
                receiveByte(b);
              }
            catch (IOException e)
              {
                log.error(e.getMessage(), e);
                // Nothing in this class sets running back to true, so an I/O error ends this
                // reader for good.
                running= false;
              }
            catch (InterruptedException e)
              {
                // Restores the interrupt flag for the code that owns the thread.
                Thread.currentThread().interrupt();
                running= false;
              }
          }
      }
    
    /**
     * Feed one byte to the packet state machine.
     */
    private void receiveByte(int b)
      {
        if (fill < 0)
          {
            /* Hunting for the start code. */
            if (b == START_CODE)
                fill= 0;
            return;
          }
        packet[fill++]= (char) b;
        if (fill < packet.length)
            return;
        
        // The state resets before validation, so after a dropped packet the hunt starts at the
        // next byte. A start code inside the dropped bytes is not looked at again.
        fill= -1;
        // A fresh array, so the parser may keep it while packet is refilled.
        char[] message= new char[] { packet[0], packet[1], packet[2], packet[3] };
        // The end code is checked first; a packet that fails both checks is logged as missing its
        // end code.
        if (packet[5] != END_CODE)
          {
            log.warn("Dropped packet without end code");
            return;
          }
        if (packet[4] != getChecksum(message))
          {
            log.warn("Dropped packet with wrong checksum");
            return;
          }
        parser.parseRawMessage(message);
      }
  }
