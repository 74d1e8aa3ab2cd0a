package zallaro.syslab.hw.pollserver.pv;

/**
 * This is a container class for a response frame received via the
 * PowerLynx protocol. The frame is filled byte by byte; the getters
 * only return data belonging to the frame's message type.
 *
 */
public class PowerLynxCANFrameObject
{
    public static final int PAYLOAD_LOOP    =  0;
    public static final int PAYLOAD_END     =  1;
    public static final int PAYLOAD_FAILURE = -1;
    
    public static final int MSGTYPE_PINGRESPONSE = 0;
    public static final int MSGTYPE_NODEINFORESPONSE = 1;
    public static final int MSGTYPE_CANRESPONSE = 2;
    
    /**
     * Expected payload byte counts; setSize accepts only these three values and setMsgType then
     * checks the type against the size.
     */
    private static final int SIZE_PINGRESPONSE = 0;
    private static final int SIZE_NODEINFORESPONSE = 29;
    private static final int SIZE_CANRESPONSE = 10;
    
    /**
     * Wire codes for the message types; these differ from the public MSGTYPE_ numbers, and
     * getMessageType returns the wire code.
     */
    private static final byte MTYPE_PINGRESPONSE = (byte)0x95;
    private static final byte MTYPE_NODEINFORESPONSE = (byte)0x93;
    private static final byte MTYPE_CANRESPONSE = (byte)0x81;
    /**
     * The first payload byte of a CAN response must equal this value or the frame is rejected.
     */
    private static final byte CAN_DOCUMENTNUMBER = (byte)0xc8;

    public static final byte CAN_DTYPEID_UNKNOWN = (byte)0x00;
    public static final byte CAN_DTYPEID_BOOLEAN = (byte)0x01;
    public static final byte CAN_DTYPEID_INT8    = (byte)0x02;
    public static final byte CAN_DTYPEID_INT16   = (byte)0x03;
    public static final byte CAN_DTYPEID_INT32   = (byte)0x04;
    public static final byte CAN_DTYPEID_UINT8   = (byte)0x05;
    public static final byte CAN_DTYPEID_UINT16  = (byte)0x06;
    public static final byte CAN_DTYPEID_UINT32  = (byte)0x07;
    public static final byte CAN_DTYPEID_FLOAT   = (byte)0x08;
 
    // Attributes of all frames
    private int sourceAddress = -1;
    private int destinationAddress = -1;
    private int dataSize = -1;
    private byte messageType = -1;
    
    // Attributes of nodeinfo message
    private StringBuffer productNumber;
    private StringBuffer serialNumber;
    
    // Attributes of CAN response/request messages
    private int moduleID;
    private int pIndex;
    private int pSubIndex;
    private boolean errorBit;
    private int dataTypeID;
    private int data;
    
    // Temporary attributes used to assemble address
    private int tmpSrc = -1;
    private int tmpDest = -1;
    
    // Size counter: used to monitor filling of a frame
    private int sizeCounter = 0;
    /**
     * When setting the message type this determines which
     * data elements are returned by the relevant getters.
     * @return byte 
     */
    public byte getMessageType()
    {
        return messageType;
    }
    /**
     * Returns the source address of this frame.
     * @return int
     */
    public int getSourceAddress()
    {
        return sourceAddress;
    }
    
    /**
     * Returns the product number from the inverter response.
     * This will only be non-null (a String) if
     * the frame is a nodeinfo response.
     * 
     * @return product number as string (null if not a nodeinfo response)
     */
    public String getProductNumber()
    {
        if(messageType == MTYPE_NODEINFORESPONSE)
            return productNumber.toString();
        else
            return null;
    }
    
    /**
     * Returns the serial number from the inverter response.
     * This will only be non-null (a String) if
     * the frame is a nodeinfo response.
     * 
     * @return serial number as string (null if not a nodeinfo response) 
     */
    public String getSerialNumber()
    {
        if(messageType == MTYPE_NODEINFORESPONSE)
            return serialNumber.toString();
        else
            return null;
    }

    /**
     * This returns the internal module ID.
     * @return int -1 if not a Canresponse message
     */
    public int getModuleID()
    {
        if(messageType == MTYPE_CANRESPONSE)
            return moduleID;
        else
            return -1;
    }

    /**
     * Returns the parameter ID returned by the inverter response.
     * @return -1 if not a Canresponse message
     */
    public int getParameterIndex()
    {
        if(messageType == MTYPE_CANRESPONSE)
            return pIndex;
        else
            return -1;
    }

    /**
     * Returns the parameter sub ID returned by the inverter response.
     * @return -1 if not a Canresponse message
     */
    public int getParameterSubIndex()
    {
        if(messageType == MTYPE_CANRESPONSE)
            return pSubIndex;
        else
            return -1;
    }
    /**
     * When constructing a response object this will indicate
     * whether the error bit is set. 
     * @return boolean
     */
    public boolean hasErrorBit()
    {
        if(messageType == MTYPE_CANRESPONSE)
            return errorBit;
        else
            return false;
    }
    
    /**
     * Returns the data type ID from the response.
     * @return -1 if not a Canresponse message
     */
    public int getDataTypeID()
    {
        if(messageType == MTYPE_CANRESPONSE)
            return dataTypeID;
        else
            return -1;
    }
    
    /**
     * Returns the raw data from parameter return as a
     * CAN-formatted int.
     * 
     * @return int -1 if not a Canresponse message
     */
    public int getCANData()
    {
        if(messageType == MTYPE_CANRESPONSE)
            return data;
        else
            return -1;
    }
    
    public void setSrcAdr1(byte b1)
    {
        this.tmpSrc = b1;
    }
    
    public void setSrcAdr2(byte b2)
    {
        // Both bytes are taken unsigned, high byte first; for example 0x01 then 0x85 gives 389.
        this.sourceAddress = (this.tmpSrc & 0xff) * 256 + (b2 & 0xff);
        tmpSrc = -1;
    }

    public void setDestAdr1(byte b1)
    {
        this.tmpDest = b1;
    }
    
    public void setDestAdr2(byte b2)
    {
        // Same rule as the source address: unsigned high byte times 256 plus the low byte.
        this.destinationAddress = (tmpDest & 0xff) * 256 + (b2 & 0xff);
        tmpDest = -1;
    }
    
    /**
     * Performs two things:
     * <ol>
     * <li> Sets the exact data size (only used internally)
     * <li> Returns true if the size is valid according to PowerLynx
     */
    public boolean setSize(byte s)
    {
        // The size byte is signed, so values of 0x80 and above become negative and are always
        // rejected.
        dataSize = s;
        if( dataSize != SIZE_PINGRESPONSE &&
            dataSize != SIZE_CANRESPONSE &&
            dataSize != SIZE_NODEINFORESPONSE)
                return false;
        
        return true;
    }
    
    /**
     * Performs two things:
     * <ol>
     * <li> Sets the exact frame type
     * <li> Returns true if the size corresponds to the message type
     */
    public boolean setMsgType(byte mt)
    {
        // The type is stored even when the check fails, so the getters follow it although the
        // reader drops the frame.
        messageType = mt;
        
        // Requires setSize to have been called first, because the type is checked against the
        // stored size.
        if(messageType == MTYPE_PINGRESPONSE &&
                dataSize == SIZE_PINGRESPONSE)
            return true;
        else if(messageType == MTYPE_NODEINFORESPONSE &&
                dataSize == SIZE_NODEINFORESPONSE)
            return true;
        else if(messageType == MTYPE_CANRESPONSE &&
                dataSize == SIZE_CANRESPONSE)
            return true;
        
        return false;
    }
    
    /**
     * Performs two things:
     * <ol>
     * <li> Stores the next payload byte in the proper attribute
     * <li> Returns whether the payload is complete, still incomplete or invalid
     */
    public int addPayload(byte v)
    {
        switch(messageType)
        {
            case MTYPE_CANRESPONSE:
                // Initialize attributes between messages
                if(sizeCounter == 0)
                {
                    moduleID = -1;
                    pIndex = -1;
                    pSubIndex = -1;
                    errorBit = false;
                    dataTypeID = CAN_DTYPEID_UNKNOWN;
                    data = 0;
                } // end initialization if

                sizeCounter++;
                if(sizeCounter == 1)
                {
                    // Both sides are masked to 0..255 so the signed byte compares as unsigned.
                    if( (v & 0xff) != (CAN_DOCUMENTNUMBER & 0xff)) // CAN_DOCUMENTNUMBER
                        return PAYLOAD_FAILURE;
                }
                else if(sizeCounter == 3)
                    moduleID = v >> 4;
                else if(sizeCounter == 4) // parameters
                    pIndex = v;
                else if(sizeCounter == 5) // parameters
                    pSubIndex = v;
                else if(sizeCounter == 6) // 'data' field
                {
                    // Masking with 0xd0 tests bits 7, 6 and 4 at once; for example 0x48 passes
                    // with data type 8 and no error bit.
                    if( (v & 0xd0) != 0x40) // bit 6 must be set, bits 7 and 4 cleared
                        return PAYLOAD_FAILURE;
                    
                    if((v & 0x20) != 0)
                        errorBit = true;
                    
                    dataTypeID = v & 0x0f;
                }
                else if(sizeCounter >= 7 && sizeCounter <=10)
                {
                    // Bytes 7 to 10 are assembled little-endian; for example 0x01 0x02 0x00 0x00
                    // gives 0x0201, or 513.
                    if(sizeCounter == 7)
                        data += v & 0x000000ff;
                    
                    if(sizeCounter == 8)
                        data += (v & 0x000000ff) << 8;
                    
                    if(sizeCounter == 9)
                        data += (v & 0x000000ff) << 16;
                    
                    if(sizeCounter == 10)
                        data += (v & 0x000000ff) << 24;
                }
                
                if(sizeCounter == SIZE_CANRESPONSE)
                    return PAYLOAD_END; // reached end of CAN response message
                else
                    return PAYLOAD_LOOP; // more payload bytes expected

            case MTYPE_NODEINFORESPONSE:
                if(sizeCounter == 0)
                {
                    productNumber = new StringBuffer();
                    serialNumber = new StringBuffer();
                }
                sizeCounter++;

                // Bytes 1 to 11 hold the product number, byte 12 is skipped, bytes 13 to 23 hold
                // the serial number, and bytes 24 to 29 are read and discarded.
                if(sizeCounter <= 11) // product numbers are 11 bytes only
                    productNumber.append((char)v);
                else if(sizeCounter >= 13 && sizeCounter <= 23) // serial numbers are 11 bytes only
                    serialNumber.append((char)v);
                
                // go to end of payload if we are at the final element
                if(sizeCounter == SIZE_NODEINFORESPONSE)
                    return PAYLOAD_END;
                else
                    return PAYLOAD_LOOP;

            case MTYPE_PINGRESPONSE:
                // there should be no payload: failure returned
                return PAYLOAD_FAILURE;
            
            default:
                // unknown message type: failure returned
                return PAYLOAD_FAILURE;
        }
    }
    
} // end FrameObject class
