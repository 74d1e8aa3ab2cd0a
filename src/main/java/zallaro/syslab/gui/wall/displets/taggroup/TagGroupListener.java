/*
 * Receives tag-group broadcasts as UDP datagrams on a background thread and passes the decoded
 * names to a TagChangeListener. The constructor binds the socket and starts the thread; run loops
 * until stop clears the running flag. Each frame starts with 0xA5 0x5A and a type byte: type 1
 * lists all group names, type 2 the members of one group. Counts and lengths are single signed
 * bytes, so 127 is the largest usable value.
 */
package zallaro.syslab.gui.wall.displets.taggroup;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * listener to changes of tags and their groups on peers
 *
 */

public class TagGroupListener implements Runnable
{
	private static final Logger log = LogManager.getLogger(TagGroupListener.class);

	public static final int SOTIMEOUT = 2000;
        public static final int TAGGROUPPORT = 10176;
	private boolean running;
	DatagramSocket bRecSock;
        TagChangeListener cl;
	Thread myThread;

	public TagGroupListener(TagChangeListener cl)
	{
          System.out.println("tgl");
          this.cl = cl;
          running = true;
          try {
           // A binding failure sets running false; the thread still starts but its loop ends at
           // once.
           bRecSock = new DatagramSocket(TAGGROUPPORT);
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
          if (bRecSock != null) bRecSock.close();
          try {
            myThread.join();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          myThread = null;
	}

	public void run()
	{
          int frameStart,msgType;
          byte[] buf = new byte[1600];
          DatagramPacket p = new DatagramPacket(buf,buf.length);
          while(running){
            try {
System.out.println("set socket");
              bRecSock.receive(p);

              // Wrapping only the received length makes a read past the datagram throw
              // BufferUnderflowException, caught below, rather than reading bytes of an earlier
              // packet.
              ByteBuffer bb = ByteBuffer.wrap(buf, 0, p.getLength());
              frameStart = bb.get();
              // bb.get returns a signed byte, so the int is negative for 0xA5; (byte)0xA5 widens
              // the same way, keeping the test correct.
              if(frameStart!=(byte)0xA5) continue;
              msgType = bb.get();
              if(msgType!=(byte)0x5A) continue;
              msgType = bb.get();
              switch(msgType) {
                case 1: {
                  processGroupChangeBroadcast(bb);
                  break;
                }
                case 2: {
                  processGroupMemberBroadcast(bb);
                  break;
                }
              }
            } catch (SocketTimeoutException e) {
            } catch (BufferUnderflowException e) {
              log.error("Incomplete tag group message received", e);
            }catch(IOException e){
              e.printStackTrace();
              log.error(e.getMessage(), e);
            }
          }
      }

        /**
         * Layout: a count, then per group a length byte and that many bytes. Example: 02 03 'a'
         * 'b' 'c' 01 'x' gives groupChange(["abc","x"]). A negative count or length, or a length
         * past the remaining bytes, drops the message unreported; a count of 0 sends an empty
         * array.
         */
        private void processGroupChangeBroadcast(ByteBuffer bb) {
          // process the message
          int numGroups = (int)bb.get();
          if(numGroups<0) return;
          String[] rgroups = new String[numGroups];
          for(int i=0;i<numGroups;i++) {
            int lenGroup = (int)bb.get();
            if(lenGroup<0 || lenGroup>bb.remaining()) return;
            byte[] sbuf = new byte[lenGroup];
            for(int j=0;j<lenGroup;j++) 
              sbuf[j] = bb.get();
            String group = new String(sbuf);
            rgroups[i] = group;
          }
          cl.groupChange(rgroups);
        }

        /**
         * Layout: name length, name, member count, then per member a length and its bytes.
         * Example: 03 'g' 'r' 'p' 01 02 'h' 'i' gives memberChange("grp", ["hi"]).
         */
        private void processGroupMemberBroadcast(ByteBuffer bb) {
          // process the message
          int groupNameLen = (int)bb.get();
          if(groupNameLen<0 || groupNameLen>bb.remaining()) return;
          byte[] sbuf = new byte[groupNameLen];
          for(int i=0;i<groupNameLen;i++)
            sbuf[i] = bb.get();
          String groupName = new String(sbuf);
          int numMembers = (int)bb.get();
          if(numMembers<0) return;
          String[] rmembers = new String[numMembers];
          for(int i=0;i<numMembers;i++) {
            int lenMember = (int)bb.get();
            if(lenMember<0 || lenMember>bb.remaining()) return;
            sbuf = new byte[lenMember];
            for(int j=0;j<lenMember;j++)
              sbuf[j] = bb.get();
            String member = new String(sbuf);
            rmembers[i] = member;
          }
          cl.memberChange(groupName,rmembers);
        }

}
