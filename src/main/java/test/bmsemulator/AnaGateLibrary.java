/*
 * Runs a TCP client for a CAN gateway. The constructor starts a reader thread, which connects to
 * CAN_PORT, sends the open request and then loops, reading length-prefixed frames and handing each
 * one to decodeCANMessage. Every outgoing request is built by makeMessage, filled with
 * little-endian payload fields by put32Bit, sealed by addCRC and written by sendMessage, after
 * which the shared cmdid counter is advanced. Confirmations (high command byte 0x82) update
 * openAck or are logged, while data indications go to the subclass's dataDecoder once
 * setupCompleted is set. The socket and stream fields are shared between the reader thread and
 * callers, and are nulled on failure so that the loop reconnects.
 */
package test.bmsemulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Client for the AnaGate CAN gateway, talking to it over a TCP socket.
 *
 **/
public abstract class AnaGateLibrary implements AnaGateConstants,Runnable{
	
		/**
		 * Command id written into bytes 4–5 of each request; startTCP resets it to 1, and it is
		 * advanced after every request except the data acknowledgement, which echoes the id it is
		 * given.
		 */
		private short cmdid;
		private InputStream inStream;
		private OutputStream outStream;
		private Socket anaSocket;
		private String hostname;
		/**
		 * Set true by run when the thread starts; stop, closeTCP or a failed connect clear it,
		 * which ends the read loop.
		 */
		private boolean running;
		private Thread myThread;
		/**
		 * Raised after a data telegram has been handed to dataDecoder.
		 */
		private boolean newMessage;
		/**
		 * True only after an open confirmation with status 0; AnaGateMessageSender checks it
		 * before it configures the gateway.
		 */
		private boolean openAck;
		/**
		 * Gates the delivery of data indications to dataDecoder; until a caller sets it, received
		 * CAN data is dropped.
		 */
		private boolean setupCompleted;


		/**
		 * Blocks for about three seconds inside startTCP, so construction returns only after the
		 * reader thread has had time to connect and open.
		 */
		public AnaGateLibrary(String hostname) throws InterruptedException{
			this.hostname = hostname;
			this.anaSocket = null;
			this.openAck = false;
			this.newMessage = false;
			this.setupCompleted = false;
			this.myThread = new Thread(this);
			this.startTCP();
		}
		
		public void stop(){
			// The read loop checks this flag only between frames.
			this.running=false;
			if(this.myThread!=null){
				this.myThread.interrupt();
				this.myThread=null;
			}
		}
		
		/**
		 * Connection errors end the loop, because running is cleared; read errors drop the socket
		 * and reconnect.
		 */
		@Override
		public void run() {
			this.running=true;
			while(this.running){
				// The socket is null on the first pass and after a read or write failure, so this
				// branch also handles reconnection.
				if(this.anaSocket==null){
					try{
							this.anaSocket = new Socket(hostname, CAN_PORT);
							this.anaSocket.setTcpNoDelay(true);
							// A zero timeout makes reads block until data arrives or the stream
							// ends.
							this.anaSocket.setSoTimeout(0);
							this.outStream = this.anaSocket.getOutputStream();
							this.inStream = this.anaSocket.getInputStream();
							// Opens the CAN session as soon as the streams exist; the confirmation
							// comes back through the read below.
							this.anagateOpen();
						}catch (Exception e){
							// Clearing running here makes a failed connect end the thread instead
							// of retrying.
							this.anaSocket=null;
							this.running=false;
							System.out.println("AnaGate connection ERROR");
						}
				}

				if(this.anaSocket!=null){
					try {
							// The first two bytes are the little-endian length of the rest of the
							// frame: command, id, payload and CRC.
							int r1 = this.inStream.read();
							int r2 = this.inStream.read();
							if (r1 < 0 || r2 < 0) throw new IOException("Connection closed by gateway");
							byte b1 = (byte) r1;
							byte b2 = (byte) r2;
							// Example: bytes 0x0C 0x00 give plen 12, so pbuf holds 14 bytes.
							int plen = (b1 & 0xFF) | ((b2 & 0xFF) << 8);

							// The length bytes stay at the front so that decodeCANMessage sees the
							// same layout that makeMessage produces.
							byte[] pbuf = new byte[plen + 2];
							pbuf[0]=b1;
							pbuf[1]=b2;
							int tread = 0;
								// Loops until plen bytes have been read; an end-of-stream read
								// ends the frame with an error.
								while (tread != plen){
									int read = this.inStream.read(pbuf, tread+2,plen-tread);
									if (read == -1)
										throw new IOException("Connection closed by gateway");
									tread = tread + read;
								}
								StringBuilder sb = new StringBuilder("Receiving: [");
								for(int i=0;i<pbuf.length;i++){
									sb.append(Integer.toHexString(pbuf[i] & 0xFF) + " ");
								}
								sb.append("++++");
								System.out.println(sb.toString());
								this.decodeCANMessage(pbuf);
					} catch (IOException e) {
						e.printStackTrace();
						try {
							// A closed or null socket leads to the reconnect branch on the next
							// pass, provided running is still set.
							this.anaSocket.close();
						} catch (Exception e1) { }
						this.anaSocket = null;
					}
				}
			}//end of while
			// After the loop, a close request is tried on whatever stream remains; failures are
			// ignored because the socket may already be null.
			try {
				anagateClose();
			} catch (Exception e) { }
			try {
				anaSocket.close();
			} catch (Exception e) { }
			
		}

		public void anagateOpen(){
			System.out.println("AnaGate connection OPEN");
			// Empty-payload request; success shows up later, when decodeCANMessage sets openAck.
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_OPEN_REQ, this.cmdid);
			addCRC(msg);
			this.sendMessage(msg);
			this.cmdid++;
		}

		public void anagateClose(){
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_CLOSE_REQ, this.cmdid);
			addCRC(msg);
			this.sendMessage(msg);
			this.cmdid++;
		}
		

		public void anagateGetInfo(){
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_INFO_REQ, this.cmdid);
			addCRC(msg);
			this.sendMessage(msg);
			this.cmdid++;
		}
		
		
		public void anagateDIOWrite(boolean output0,boolean output1,boolean output2,boolean output3){
			byte[] msg = makeMessage(4, OP_ANAGATE_CAN_DIO_WRITE_REQ, this.cmdid);
			// The four outputs are packed into the low nibble of the first payload byte: output0
			// and output2 set give 1 + 4 = 5; the other three payload bytes are zero.
			byte out= (byte) ((output0?1:0) + (output1?2:0) 
							+ (output2?4:0) + (output3?8:0));
			msg[6]=out;
			msg[7]=(byte) 0;
			msg[8]=(byte) 0;
			msg[9]=(byte) 0;
			addCRC(msg);
			this.sendMessage(msg);
			this.cmdid++;
		}
			
		public void anagateDIORead(){
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_DIO_READ_REQ, this.cmdid);
			addCRC(msg);
			this.sendMessage(msg);
			this.cmdid++;
		}
		
		public void anagateSendCANData(int deviceID,boolean remoteFlag,boolean extendedFlag
				,byte[] data){
			// The payload is a 4-byte little-endian CAN id at offset 6, a flag byte at 10 (bit 0
			// extended, bit 1 remote), then data from 11; remote frames carry no data bytes.
			// Example: 8 data bytes give a 13-byte payload and a 20-byte frame.
			int dlen = data.length;
			if(remoteFlag) dlen=0;
			byte[] msg = makeMessage(dlen + 5, OP_ANAGATE_CAN_DATA_REQ, 
					this.cmdid);
			put32Bit(deviceID, msg, 6);
			msg[10] = (byte) ((extendedFlag ? 1 : 0) + (remoteFlag ? 2 : 0));
			System.arraycopy(data, 0, msg, 11, dlen);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		
		public void anagateAckData(int ackCmdId){
			// Uses the id supplied by the caller instead of cmdid, so the counter is not advanced;
			// the payload is a single status byte of 0.
			byte[] msg = makeMessage(1, OP_ANAGATE_CAN_DATA_CNF, ackCmdId);
			msg[6] = 0;
			addCRC(msg);
			sendMessage(msg);
		}
		

		public void anagateSetConfig(boolean dataConfirm, boolean dataIndication){
			byte[] msg = makeMessage(2, OP_ANAGATE_CAN_SET_CONFIG_REQ, this.cmdid);
			msg[6] = (byte) (dataConfirm ? 1 : 0);
			msg[7] = (byte) (dataIndication ? 1 : 0);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		

		public void anagateGetConfig(){
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_CONFIG_REQ, this.cmdid);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		

		public void anagateSetGlobals(int mode, int baudrate, boolean termination,
				boolean highspeed, boolean timestamp){
			byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_GLOBALS_REQ, this.cmdid);
			// The frame is built before validation, but an invalid mode or baud rate throws before
			// anything is sent, so cmdid is unchanged.
			if ((mode < 0) || (mode > 2)) { throw new IllegalArgumentException(
					"Mode must be 0 (standard), 1 (loopback) or 2 (listen).");
			}
			msg[6] = (byte) mode;

			boolean okbaud = false;
			for (int i = 0; i < BAUDRATES.length; i++) { if (BAUDRATES[i] == baudrate) okbaud = true; }
			if (!okbaud) { throw new IllegalArgumentException("Illegal value for baud rate."); }
			// Example: 125000 is written as 48 E8 01 00 into bytes 7–10.
			put32Bit(baudrate, msg, 7);

			msg[11] = (byte) (termination ? 1 : 0);
			msg[12] = (byte) (highspeed ? 1 : 0);
			msg[13] = (byte) (timestamp ? 1 : 0);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		

		public void anagateGetGlobals(){
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_GLOBALS_REQ, this.cmdid);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		

		public void anagateSetFilters(int flt1Mask, int flt1Value, int flt1From,
				int flt1To, int flt2Mask, int flt2Value, int flt2From, int flt2To,
				int flt3Mask, int flt3Value, int flt3From, int flt3To, int flt4Mask,
				int flt4Value, int flt4From, int flt4To){
			// The 64-byte payload holds mask and value for the four filters, interleaved at
			// offsets 6–37, then the from/to pairs at 38–69, each as 32-bit little-endian.
			byte[] msg = makeMessage(64, OP_ANAGATE_CAN_SET_FILTER_REQ, this.cmdid);
			put32Bit(flt1Mask, msg, 6);
			put32Bit(flt1Value, msg, 10);
			put32Bit(flt1From, msg, 38);
			put32Bit(flt1To, msg, 42);
			put32Bit(flt2Mask, msg, 14);
			put32Bit(flt2Value, msg, 18);
			put32Bit(flt2From, msg, 46);
			put32Bit(flt2To, msg, 50);
			put32Bit(flt3Mask, msg, 22);
			put32Bit(flt3Value, msg, 26);
			put32Bit(flt3From, msg, 54);
			put32Bit(flt3To, msg, 58);
			put32Bit(flt4Mask, msg, 30);
			put32Bit(flt4Value, msg, 34);
			put32Bit(flt4From, msg, 62);
			put32Bit(flt4To, msg, 66);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		

		public void anagateGetFilters(){
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_FILTER_REQ, this.cmdid);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		

		public void anagateSetTime(int seconds, int micros){
			byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_TIME_REQ, this.cmdid);
			put32Bit(seconds,msg,6);
			put32Bit(micros,msg,10);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		

		/* 
		 * the following statements send the restart command through the socket
		 */
		
		public void anagateRestart(){
			byte[] msg = makeMessage(0, OP_ANAGATE_CAN_RESTART_REQ, this.cmdid);
			addCRC(msg);
			sendMessage(msg);
			cmdid++;
		}
		/*
		 * this method decodes anagate messages
		 */
		private void decodeCANMessage(byte[] inBuf){
			int buflen = inBuf.length;
			// Frames shorter than an empty-payload frame (7 bytes) are dropped.
			if(buflen < 7) return;
			int len = (inBuf[0] & 0xFF) + ((inBuf[1] & 0xFF)<<8);
			// Low byte of the command code; the switch below uses it only after checking that the
			// high byte is 0x82.
			int cmd = inBuf[2];
			byte inCrc = inBuf[buflen-1];
			byte crc = 0;
			// The CRC is recomputed over the same range that addCRC uses; a mismatching frame is
			// silently dropped.
			for(int i=2;i<buflen-1;i++){
				crc = (byte) (crc ^ inBuf[i]);
			}
			if(crc != inCrc) return;
			// Data indications (0x0203) longer than 11 bytes reach dataDecoder only after setup
			// has completed; the single & still evaluates every operand, which here has no side
			// effects.
			if(this.setupCompleted & (inBuf[3] &  0xFF) == 2 & 
					(inBuf[2] &  0xFF)==3 & inBuf.length>11){
				this.dataDecoder(inBuf);
				this.newMessage = true;
			}
			// Byte 6 of a confirmation holds its status.
			if((inBuf[3] &  0xFF)==0x82) switch(cmd){
			case 0x01:
				if((inBuf[6] &  0xFF)==0){
					this.openAck=true;
					System.out.println("Open command was successful!");
				}
				else if((inBuf[6] &  0xFF)==0xFF){
					this.openAck=false;
					// This exception is not caught by run's IOException handler, so it ends the
					// reader thread.
					throw new IllegalArgumentException("WARNING!: Open command was NOT successful");
				}
				else if((inBuf[6] &  0xFF)==1){
					this.openAck=false;
					System.out.println("WARNING!: Maximum number of simultaneous connections reached");
				}
				break;		
			case 0x02:
				System.out.println("Close command was successful!");
				break;
			case 0x05:
				if((inBuf[6] &  0xFF)==0xFF){
					System.out.println("WARNING!: Set Config command was NOT successful\t");
				}
				break;
			case 0x07:	
				if((inBuf[6] &  0xFF)==0xFF){
					System.out.println("WARNING!: Set Globals command was NOT successful.");
				}
				break;
			case 0x08:
				// Byte 14 is read, so the frame must be longer than 14 bytes.
				if((inBuf[6] &  0xFF)==0 && buflen > 14){
					// Decoding Get Globals command
					System.out.println("Get Globals:");
					// On the wire the baud rate is little-endian at bytes 8–11; reversing it suits
					// byteArrayToInt's big-endian order, so 48 E8 01 00 becomes {00,01,E8,48},
					// which is 125000.
					byte[] baudR = {inBuf[11],inBuf[10],inBuf[9],inBuf[8]};
					System.out.println("Mode: "+(inBuf[7] &  0xFF));
					System.out.println(
							"CANbus baudRate: "
										+ byteArrayToInt(baudR)
										+ "\n"
										+ "Termination: "
										+ (inBuf[12] &  0xFF)
										+ "\n"
										+ "Highspeed: "
										+ (inBuf[13] &  0xFF)
										+ "\n"
										+ "Timestamp: "
										+ (inBuf[14] &  0xFF));
				}
				break;
			case 0x09:
				if((inBuf[6] &  0xFF)==0x02){
					System.out.println("WARNING!: Error reading internal memory");
				}
				break;
			case 0x20:
				if((inBuf[6] &  0xFF)==0xFF){
					System.out.println("WARNING!: Set Filter command was NOT successful.");
				}
				else if((inBuf[6] &  0xFF)==0){
					System.out.println("Set Filter command was successful.");
				}
				break;
			case 0x21:
				// Index 70 is read, hence buflen > 70; response fields start at 7, one byte later
				// than the request offsets, because byte 6 is the status.
				if((inBuf[6] &  0xFF)==0 && buflen > 70){			
					System.out.println("Filters:");
					byte[] maskF1 = {inBuf[10],inBuf[9],inBuf[8],inBuf[7]};
					byte[] valueF1 = {inBuf[14],inBuf[13],inBuf[12],inBuf[11]};
					byte[] maskF2 = {inBuf[18],inBuf[17],inBuf[16],inBuf[15]};
					byte[] valueF2 = {inBuf[22],inBuf[21],inBuf[20],inBuf[19]};
					byte[] maskF3 = {inBuf[26],inBuf[25],inBuf[24],inBuf[23]};
					byte[] valueF3 = {inBuf[30],inBuf[29],inBuf[28],inBuf[27]};
					byte[] maskF4 = {inBuf[34],inBuf[33],inBuf[32],inBuf[31]};
					byte[] valueF4 = {inBuf[38],inBuf[37],inBuf[36],inBuf[35]};
					byte[] startF1 = {inBuf[42],inBuf[41],inBuf[40],inBuf[39]};
					byte[] endF1 = {inBuf[46],inBuf[45],inBuf[44],inBuf[43]};
					// Filter 2 to 4 start and end come from bytes 47..70.
					byte[] startF2 = {inBuf[50],inBuf[49],inBuf[48],inBuf[47]};
					byte[] endF2 = {inBuf[54],inBuf[53],inBuf[52],inBuf[51]};
					byte[] startF3 = {inBuf[58],inBuf[57],inBuf[56],inBuf[55]};
					byte[] endF3 = {inBuf[62],inBuf[61],inBuf[60],inBuf[59]};
					byte[] startF4 = {inBuf[66],inBuf[65],inBuf[64],inBuf[63]};
					byte[] endF4 = {inBuf[70],inBuf[69],inBuf[68],inBuf[67]};
					System.out.println(
							"Filter 1 mask: "
										+ byteArrayToInt(maskF1)
										+ "\t"
										+ "Filter 1 value: "
										+ byteArrayToInt(valueF1)
										+ "\n"
										+ "Filter 2 mask: "
										+ byteArrayToInt(maskF2)
										+ "\t"
										+ "Filter 2 value: "
										+ byteArrayToInt(valueF2)
										+ "\n"
										+ "Filter 3 mask: "
										+ byteArrayToInt(maskF3)
										+ "\t"
										+ "Filter 3 value: "
										+ byteArrayToInt(valueF3)
										+ "\n"
										+ "Filter 4 mask: "
										+ byteArrayToInt(maskF4)
										+ "\t"
										+ "Filter 4 value: "
										+ byteArrayToInt(valueF4)
										+ "\n"
										+ "Filter 1 start: "
										+ byteArrayToInt(startF1)
										+ "\t"
										+ "Filter 1 end: "
										+ byteArrayToInt(endF1)
										+ "\n"
										+ "Filter 2 start: "
										+ byteArrayToInt(startF2)
										+ "\t"
										+ "Filter 2 end: "
										+ byteArrayToInt(endF2)
										+ "\n"
										+ "Filter 3 start: "
										+ byteArrayToInt(startF3)
										+ "\t"
										+ "Filter 3 end: "
										+ byteArrayToInt(endF3)
										+ "\n"
										+ "Filter 4 start: "
										+ byteArrayToInt(startF4)
										+ "\t"
										+ "Filter 4 end: "
										+ byteArrayToInt(endF4)
										+ "\n");
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Called on the reader thread with the whole frame, including the length bytes and the
		 * CRC.
		 */
		public abstract void dataDecoder(byte[] telegram);
			
			
		/*
		 * this method sends a message through the socket
		 */
		private void sendMessage(byte[] m){
			StringBuilder sb = new StringBuilder("Sending: [");
			for(int i=0;i<m.length;i++){
				sb.append(Integer.toHexString(m[i] & 0xFF) + " ");
			}
			sb.append("]");
			System.out.println(sb.toString());
			// Without an open stream the frame is only logged and then dropped.
			if (this.outStream != null){
					try {
					this.outStream.write(m);
					this.outStream.flush();
				} catch (IOException e) {
					// On a write failure the streams and socket are closed and nulled, so the run
					// loop finds a null socket and reconnects.
					try {
						this.outStream.close();
						this.inStream.close();
					} catch (Exception e1) { }
					this.outStream=null;
					this.inStream=null;
					try{
						anaSocket.close();
					}catch(Exception e2){}
					anaSocket=null;
				}
			}
		}
		/*
		 * this method assembles the message in the format compatible with AnaGate
		 * Message length | Command Code | Message ID
		 */
		private byte[] makeMessage(int length, int cmdCode, int cmdID){
			// The frame is the payload length plus 7 bytes: the two length bytes hold length + 5,
			// then the command code and id, each low byte first, the payload from index 6 and the
			// CRC last. Example: length 2 gives a 9-byte array with length bytes 07 00.
			byte[] rv = new byte[length + 7];
			int len5 = length + 5;
			rv[0]= (byte) (len5 & 0xFF);
			rv[1]= (byte) ((len5 & 0xFF00) >> 8) ;
			rv[2]= (byte) (cmdCode & 0xFF);
			rv[3]= (byte) ((cmdCode & 0xFF00) >> 8);
			rv[4]= (byte) (cmdID & 0xFF);
			rv[5]= (byte) ((cmdID & 0xFF00) >> 8);
			return rv;
		}
		/*
		 * this method assembles the message in the format compatible with AnaGate
		 * Message length | Command Code | Message ID COMPACT FORM
		 */
		private byte[] makeMessage(int length, 
								boolean request, 
								int opcode, 
								int cmdID){
			// Example: a request with opcode 0x05 gives 0x0205; a confirmation gives 0x8205.
			int cmdCode = request ? 0x0200 : 0x8200;
			cmdCode  = cmdCode | (opcode & 0xFF);
			return makeMessage(length, cmdCode, cmdID);
		}
		/*
		 * this method adds the CRC to the end of the message
		 */
		private void addCRC(byte[] m){
			// XOR of the bytes from index 2 up to the one before the last, which leaves out the
			// length bytes; it must run after every payload byte has been written, or the gateway
			// sees a wrong CRC.
			byte crc = 0;
			for(int i=2;i<(m.length-1);i++){
			crc=(byte) (crc ^ m[i]);
			}
			m[(m.length)-1]=crc;
		}
		
		private void put32Bit(int v, byte[] array, int pos) {
			// Little-endian: the lowest byte goes to pos.
			array[pos] = (byte) (v & 0xFF);
			array[pos + 1] = (byte) ((v & 0xFF00) >> 8);
			array[pos + 2] = (byte) ((v & 0xFF0000) >> 16);
			array[pos + 3] = (byte) ((v & 0xFF000000) >> 24);
		}
		
		
		public void startTCP() throws InterruptedException{
			
			// The thread is started only while the session is not acknowledged and not running.
			if (!this.openAck && !running){
				this.myThread.start();
				System.out.println("starting the com.");
			}
			
			this.cmdid = 1;
			// The wait gives the reader thread time to connect and send the open request; if the
			// connect failed, running is false and no info request is sent.
			Thread.sleep(3000);
			if(!running){
				System.out.println("Stopping the app.");
				return;
			}
			
			this.anagateGetInfo();
		}
		
		
		public void closeTCP(){
			// Closing the socket makes the blocked read in run fail; with running cleared, run
			// then leaves its loop.
			this.running = false;
			this.openAck = false;
			try { 
				this.outStream.close();
				this.inStream.close();
			}catch (Exception ex) { }
			try {
				this.anaSocket.close();
				System.out.println("TCPSocket close");
			} catch (Exception ex) { 
				
			}
			this.outStream = null;
			this.inStream = null;
			this.anaSocket = null;
		}
		public boolean getOpenAck() {
			return openAck;
		}

		public boolean getSetupCompleted() {
			return setupCompleted;
		}
		public void setSetupCompleted(boolean completed){
			setupCompleted = completed;
		}

		public boolean getNewMessage() {
			return newMessage;
		}

		public boolean getRunning() {
			return running;
		}
		

		public static int byteArrayToInt(byte[] array) {
			int value = 0;
			for (int i = 0; i < array.length; i++) {
				// Big-endian: the first element is the most significant byte, so
				// {0x00,0x01,0xE8,0x48} gives 125000.
				int shift = (array.length - 1 - i) * 8;
				value += (array[i] & 0x000000FF) << shift;
			}
			return value;
		}
}
