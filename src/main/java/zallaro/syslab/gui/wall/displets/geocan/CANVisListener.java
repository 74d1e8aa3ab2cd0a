/*
 * Receives GeoCAN node updates as UDP datagrams on a background thread and forwards them to a
 * CANChangeListener. The constructor binds the socket and starts the thread at once, and run loops
 * until stop clears the running flag. Each packet starts with a four-byte type that selects
 * processNodeMoved or processNodeLeft. Both read fixed-size big-endian fields, recompute a CRC32
 * over every byte before the checksum and notify the listener only on a match.
 */
package zallaro.syslab.gui.wall.displets.geocan;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements a listener to listen to the CAN changes.
 *
 */
public class CANVisListener implements Runnable
{
	private static final Logger log = LogManager.getLogger(CANVisListener.class);

        // used SO_TIMEOUT
	public static final int SOTIMEOUT = 2000;

	/**
	 * Cleared by stop, or by the constructor when binding fails; run checks it after each receive
	 * or two-second timeout.
	 */
	private boolean running;

	DatagramSocket bRecSock;
        CANChangeListener cl;
	Thread myThread;

	public CANVisListener(CANChangeListener cl)
	{
          this.cl = cl;
          running = true;
          try {
            // On a binding failure running is false, yet the thread below still starts; its loop
            // then ends at once.
            bRecSock = new DatagramSocket(GeoCANConstants.GEOCAN_UDP_PORT);
            bRecSock.setSoTimeout(SOTIMEOUT);
          } catch (SocketException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
            running = false;
          }
          myThread = new Thread(this);
          myThread.start();
	}

	public void stop()
	{
          running = false;
          myThread.interrupt();
          // Closing the socket makes a blocked receive throw, so join need not wait out the
          // timeout.
          if (bRecSock != null)
            bRecSock.close();
          try {
            myThread.join();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          myThread = null;
	}

	public void run()
	{
		int type;
		byte[] buf = new byte[1600];
                // One buffer and packet are reused for every datagram, and the whole buffer is
                // wrapped, not just the received length.
                DatagramPacket p = new DatagramPacket(buf,buf.length);
		while(running){
			try {
                          bRecSock.receive(p);
System.out.println("received packet: "+p);
                                        ByteBuffer bb = ByteBuffer.wrap(buf);
					type = bb.getInt();
                                        // Types other than the two GeoCANConstants ids are
                                        // ignored.
                                        switch(type) {
                                          case GeoCANConstants.NODEMOVED_PKGID: {
                                            processNodeMoved(bb);
                                            break;
                                          }
                                          case GeoCANConstants.NODELEFT_PKGID: {
                                            processNodeLeft(bb);
                                            break;
                                          }
                                        }
			} catch (SocketTimeoutException e) {
                        }catch(IOException e){
                          e.printStackTrace();
                          log.error(e.getMessage(), e);
                        }
		}
	}

        private void processNodeMoved(ByteBuffer bb) {
          // todo: may need to check the packet version (1st byte)
          byte []stb = new byte[33];
          // The name fills a fixed 33-byte field and is read byte by byte up to the first zero
          // byte, or all 33 if none. After it come six doubles at offset 37 (area, then a point),
          // a long at 85, a flag byte at 93 and the CRC at 94.
          boolean end = false;
          int k=0;
          bb.get(stb);
          StringBuffer n = new StringBuffer();
          while(!end && k<stb.length) {
            byte u = stb[k++];
            if(u==0)
              end=true;
            else
              n.append((char)u);
          }
          String name = n.toString();
          double x = bb.getDouble();
          double y = bb.getDouble();
          double width = bb.getDouble();
          double height = bb.getDouble();
          double px = bb.getDouble();
          double py = bb.getDouble();
          Rectangle2D.Double area = new Rectangle2D.Double(x,y,width,height);
          Point2D.Double popper = new Point2D.Double(px,py);
          long lnWinnerID = bb.getLong();
          boolean endAtom = (bb.get()!=0);
          
          CRC32 crc = new CRC32();
          // The CRC covers bytes 0 to 93, packet type included. getValue returns the unsigned 32
          // bits in a long; the int cast keeps the same bits, so it compares equal to the signed
          // int read from the packet.
          crc.update(bb.array(),0,bb.position());
          int crcis = bb.getInt();
          if((int)crc.getValue()==crcis)
            cl.nodeMoved(name,area);
          else
            System.out.println("######### CRC fault ########## is="+crcis+", should="+(int)crc.getValue());
        }

        private void processNodeLeft(ByteBuffer bb) {
          // todo: may need to check the packet version (1st byte)
          byte []stb = new byte[33];
          boolean end = false;
          int k=0;
          bb.get(stb);
          StringBuffer n = new StringBuffer();
          while(!end && k<stb.length) {
            byte u = stb[k++];
            if(u==0)
              end=true;
            else
              n.append((char)u);
          }
          String name = n.toString();
          long lnWinnerID = bb.getLong();
          boolean endAtom = (bb.get()!=0);
          
          CRC32 crc = new CRC32();
          // Here the checked range is 46 bytes (4 type, 33 name, 8 long, 1 flag), and the CRC
          // follows at offset 46.
          crc.update(bb.array(),0,bb.position());
          int crcis = bb.getInt();
          if((int)crc.getValue()==crcis)
            cl.nodeLeft(name);
          else
            System.out.println("######### CRC fault ########## is="+crcis+", should="+(int)crc.getValue());
        }
}
