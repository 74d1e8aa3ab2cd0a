package zallaro.syslab.hw.pollserver.pv;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads PowerLynx frames from an input stream and puts every complete
 * frame whose checksum matches on the incoming queue.
 * The thread only exits if
 * <ol>
 *  <li> It is flagged to exit
 *  <li> An IOException occurs while reading
 * </ol>
 * <i>Note: due to the design the thread does not exit in case of
 * trouble with the communication protocol.</i>
 */
public class PowerLynxCANReader extends PowerLynxCANBase implements Runnable {
	/**
	 * A gap longer than this between two bytes restarts the frame search, so a partial frame is
	 * never completed with later data.
	 */
	private final static long _MAXINTERBYTEDELAY = 500L;
	private InputStream inp;
	private boolean running;
	private int part_chksum;
	/**
	 * The unstuffed bytes from the address byte to the end of the payload, over which the
	 * checksum runs; 37 holds the longest frame, a node info response.
	 */
	private byte[] fcsBytes = new byte[37];
	private int fcsLen;
	
	private final int STATE_BEGIN = 0;
	private final int STATE_ADDRESS = 2;
	private final int STATE_CONTROL = 3;
	private final int STATE_SRCADR1 = 4;
	private final int STATE_SRCADR2 = 5;
	private final int STATE_DESTADR1 = 6;
	private final int STATE_DESTADR2 = 7;
	private final int STATE_SIZE = 8;
	private final int STATE_MSGTYPE = 9;
	private final int STATE_PAYLOAD = 10;
	private final int STATE_CHKSUM1 = 18;
	private final int STATE_CHKSUM2 = 19;
	private final int STATE_CHECKSUM_OK = 20;
	private final int STATE_COMPLETE = 21;
	
	private LinkedBlockingQueue<PowerLynxCANFrameObject> incoming;
	
	public PowerLynxCANReader(InputStream inp, 
		LinkedBlockingQueue<PowerLynxCANFrameObject> queue)
	{
		this.inp = inp;
		this.incoming = queue;
	}
	
	public void terminate()
	{
		this.running = false;
	}

	public void run()
	{
		this.running = true;
		long delta = System.currentTimeMillis();
		byte b, bf;
		int v;
		PowerLynxCANFrameObject frameObj = null;
		
		while(this.running)
		{
            try { 
		    	int state = STATE_BEGIN;
		    	while(state != STATE_COMPLETE)
		    	{
		    		int r = inp.read();
		    		if(r == -1)
		    			throw new IOException("end of stream");
		    		b = (byte)r;
		    		// Byte stuffing: 0x7d followed by 0x5e stands for 0x7e and by 0x5d for 0x7d;
		    		// any other follower leaves b as 0x7d and the follower is lost.
		    		if(b == (byte)0x7d)
		    		{
		                bf = (byte)inp.read();
		                if(bf == (byte)0x5e) // patch for byte value 0x7e
		                    b = (byte)0x7e;
		                else if(bf == (byte)0x5d) // patch for byte value 0x7d
		                    b = (byte)0x7d;
					}

					// error return to begin message state if 500ms delay
					if(System.currentTimeMillis()-delta > _MAXINTERBYTEDELAY)
						state = STATE_BEGIN;
						
					delta = System.currentTimeMillis();
					if(state >= STATE_ADDRESS && state <= STATE_PAYLOAD)
						fcsBytes[fcsLen++] = b;
		      							
		    		switch(state)
		    		{
						case STATE_BEGIN:
							// Cleared so that a frame abandoned partway is not queued once a later
							// frame completes.
							frameObj = null;
							fcsLen = 0;
							if(b == (byte)0x7e)
								state = STATE_ADDRESS;
						break;
								
						case STATE_ADDRESS:
							if(b == (byte)0xff)
								state = STATE_CONTROL;
							else
								state = STATE_BEGIN;
						break;
								
						case STATE_CONTROL:
							if(b == (byte)0x03)
							{
								state = STATE_SRCADR1;
								// A new object per frame, because each frame object assembles
								// exactly one payload and is handed to the queue.
								frameObj = new PowerLynxCANFrameObject();
							}
							else
								state = STATE_BEGIN;
						break;
								
						case STATE_SRCADR1:
							frameObj.setSrcAdr1(b);
							state = STATE_SRCADR2;
						break;
								
						case STATE_SRCADR2:
							frameObj.setSrcAdr2(b);
							state = STATE_DESTADR1;
						break;
								
						case STATE_DESTADR1:
							frameObj.setDestAdr1(b);
							state = STATE_DESTADR2;
						break;
								
						case STATE_DESTADR2:
							frameObj.setDestAdr2(b);
							state = STATE_SIZE;
						break;
								
						case STATE_SIZE:
							if(frameObj.setSize(b))
								state = STATE_MSGTYPE;
							else
								state = STATE_BEGIN;
						break;
								
						case STATE_MSGTYPE:
							if(frameObj.setMsgType(b))
								state = STATE_PAYLOAD;
							else
								state = STATE_BEGIN;
						break;
								
						case STATE_PAYLOAD: // payload
							v = frameObj.addPayload(b);
							if(v == PowerLynxCANFrameObject.PAYLOAD_END)
								state = STATE_CHKSUM1; // go to checksum
							else if(v == PowerLynxCANFrameObject.PAYLOAD_FAILURE)
								state = STATE_BEGIN; // return to begin
						break;
								
						case STATE_CHKSUM1: // checksum first byte
							part_chksum = b & 0xff;
							state = STATE_CHKSUM2;
						break;
								
						case STATE_CHKSUM2: // checksum second byte
							// The checksum is assembled low byte first; a frame whose checksum does
							// not match is dropped, its closing flag still awaited below.
							part_chksum += (b & 0xff) << 8;
							if(part_chksum != makeFCS(fcsBytes, 0, fcsLen))
								frameObj = null;
					
							state = STATE_CHECKSUM_OK;
						break;
								
						// Bytes are ignored until the closing 0x7e flag arrives.
						case STATE_CHECKSUM_OK: // wait for the closing flag byte
							if(b == (byte)0x7e)
								state = STATE_COMPLETE;
						break;
					}
		    	} // end while loop frame reading
				
				// when complete reading a full frame:
				if(frameObj != null)
					incoming.add(frameObj);					
            } // end try
            catch(IOException e)
            {
				// Ends the outer loop; a protocol error never gets here, it only restarts the
				// frame search.
				running = false;
            }
        } // end while running

	}
	
}
