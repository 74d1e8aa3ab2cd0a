/*
 * Wraps one RXTX serial port for the Gaia link. The constructor lists every port it finds and
 * resolves the named one, and open configures the port and its streams. send, receive and
 * clearQueue act only while the open flag is set, logging rather than throwing on I/O errors.
 * close releases the port and clears the flag.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.RXTXPort;
import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GaiaConnection {
  private static final Logger log = LogManager.getLogger(GaiaConnection.class);

  private static final int _DATAB = SerialPort.DATABITS_8;
  private static final int _STOPB = SerialPort.STOPBITS_1;
  private static final int _PARITY = SerialPort.PARITY_NONE;

  private boolean m_Open;

  private CommPortIdentifier defaultPort;
  private RXTXPort serialPort;
  private InputStream inputStream;
  private OutputStream outputStream;

  private static final int STANDARD_TIMEOUT = 3000;

  private int kBaud, kData, kStop, kParity;

  public GaiaConnection(String ttyport) {
    // Defaults to 9600 baud with 8 data bits, 1 stop bit and no parity.
    this(ttyport, 9600);
  }

  public GaiaConnection(String port, int baudrate) {
    this(port, baudrate, _DATAB, _STOPB, _PARITY);
  }

  public GaiaConnection(String port, int baudrate, int data, int stop, int parity) {
    kBaud = baudrate;
    kData = data;
    kStop = stop;
    kParity = parity;

    Enumeration<?> portIdentifiers = CommPortIdentifier.getPortIdentifiers();
    while (portIdentifiers.hasMoreElements()) {
      System.out.println("existing port: " + ((CommPortIdentifier) portIdentifiers.nextElement()).getName());
    }

    try {
      System.out.println("Identifying ports...:" + port);
      defaultPort = CommPortIdentifier.getPortIdentifier(port);
    } catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      // An unknown port name or a missing RXTX native library ends the whole process with exit
      // status 1.
      System.exit(1);
    } catch (java.lang.UnsatisfiedLinkError e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      System.exit(1);
    }

    m_Open = false;
  }

  public void open() throws Exception {
    try {
      // Claims the port under the owner name "ComControl", waiting up to 2000 ms if another owner
      // holds it.
      serialPort = (RXTXPort) defaultPort.open("ComControl", 2000);

      System.out.println(new Date().toString() + ": " + defaultPort.getName() + " opened for input");
    } catch (PortInUseException e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
    } catch (RuntimeException e) {
      e.printStackTrace();
      log.error(e.getMessage(), e);
      // On a runtime failure the method returns with m_Open still false, so later send and receive
      // calls do nothing.
      return;
    }

    serialPort.setSerialPortParams(kBaud, kData, kStop, kParity);

    inputStream = serialPort.getInputStream();
    outputStream = serialPort.getOutputStream();

    // Each read on the input stream gives up after 3000 ms, which bounds how long receive can
    // block.
    serialPort.enableReceiveTimeout(STANDARD_TIMEOUT);

    m_Open = true;
  }

  public void close() throws Exception {
    // Calling close on a closed or never-opened connection returns at once.
    if (!m_Open) {
      return;
    }

    serialPort.close();
    m_Open = false;
  }

  public boolean isOpen() {
    return m_Open;
  }

  public void send(GaiaRequest request) {
    if (isOpen()) {
      try {
        request.writeTo(outputStream);
        outputStream.flush();
      } catch (Exception e) {
        e.printStackTrace();
        log.error(e.getMessage(), e);
      }
    }
  }

  public GaiaResponse receive() {
    // Stays null when the link is closed or when reading or parsing fails.
    GaiaResponse retval = null;
    if (isOpen()) {
      try {
        retval = GaiaResponse.readFrom(inputStream);
      } catch (Exception e) {
        e.printStackTrace();
        log.error(e.getMessage(), e);
      }
    } else {
      System.out.println("Connection not open.");
    }
    return retval;
  }

  public void clearQueue() {
    if (isOpen()) {
      try {
        // Discards every byte already buffered without waiting for more.
        while (inputStream.available() > 0) {
          inputStream.read();
        }
      } catch (Exception e) {
        e.printStackTrace();
        log.error(e.getMessage(), e);
      }
    }
  }
}
