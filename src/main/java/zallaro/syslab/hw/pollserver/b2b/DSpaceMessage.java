package zallaro.syslab.hw.pollserver.b2b;

/**
 * This is the basic message type. Note, that this is
 * only an abstract class.
 */
public abstract class DSpaceMessage
  {
    protected char mtype, dtype;
    protected char[] messageData;
    protected int payloadData;
    
    /**
     * Construct a DSpaceMessage from values in
     * mtype (message type) and dtype (data type) fields.
     */
    protected DSpaceMessage(char mtype, char dtype)
      {
        // Four chars hold mtype, dtype and two payload bytes; payload bytes start at zero.
        this.messageData= new char[4];
        this.mtype= mtype;
        this.dtype= dtype;
        /* Copy the two fields into the internal buffer. */
        messageData[0]= mtype;
        messageData[1]= dtype;
      }
    
    /**
     * Construct a new DSpaceMessage from a character array.
     * This one uses a buffer rather than strong placement of values.
     * @param msgBuf
     */
    protected DSpaceMessage(char[] msgBuf)
      {
        // The given buffer is used as is, so it must hold at least four entries.
        this.messageData= msgBuf;
        this.mtype= messageData[0];
        this.dtype= messageData[1];
        // Payload is two bytes, low byte first; e.g. bytes 0x34 and 0x12 give 0x1234.
        this.payloadData= (messageData[2] & 0xFF) + ((messageData[3] & 0xFF) << 8);
      }
    
    public abstract String getMessageType();
    
    /**
     * Get the raw data from the message. For example, if you
     * want to send a message to the parser, you would get the
     * raw data (if you need it that is) and insert things
     * manually there. Afterwards you send the data using an
     * appropriate object.
     * 
     * @return the internal message buffer
     */
    public char[] getRawData() { return messageData; }
    
    /**
     * Get the type of data associated with this message.
     * 
     * @return the data type
     */
    public char getDtype() { return dtype; }
    
    /**
     * Output the message data as a packet.
     * 
     * The data format is:
     *  START code
     *  mt      (one byte)
     *  dt      (one byte)
     *  payload (two bytes)
     *  chksum  (one byte)
     *  END code
     */
    public char[] getDataPacket()
      {
        // Seven chars: start code, mtype, dtype, payload low, payload high, checksum, end code.
        char[] rv= new char[7];
        
        rv[0]= '\u00a5'; /* Start code. */
        rv[1]= mtype;
        rv[2]= dtype;
        rv[3]= (char) (payloadData & 0xFF);
        rv[4]= (char) ((payloadData >> 8) & 0xFF);
        // Checksum is computed over the internal buffer, not over the packet being built.
        rv[5]= DSpaceStreamReader.getChecksum(messageData);
        rv[6]= 'Z'; /* End code. */
        
        return rv;
      }
  }
