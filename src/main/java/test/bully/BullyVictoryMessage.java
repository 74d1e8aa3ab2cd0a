package test.bully;

/**
 * Victory message of the bully protocol.
 */
public class BullyVictoryMessage extends BullyMessage {

    public static final int MTYPE_VICTORY = 2;

    /**
     * Creates a new <code>BullyVictoryMessage</code> instance.
     *
     * @param msgBytes a <code>byte[]</code> value
     */
    public BullyVictoryMessage(byte[] msgBytes) {
        // Node class and rank are each two bytes, low byte first; byte 0 holds the message type
        // and is not read here.
        int nc1 = msgBytes[1] & 0xFF;
        int nc2 = msgBytes[2] & 0xFF;
        nodeclass = nc1 + 256*nc2;
        int nr1 = msgBytes[3] & 0xFF;
        int nr2 = msgBytes[4] & 0xFF;
        noderank = nr1 + 256*nr2;

        // The six address bytes arrive most significant first; shifting after every byte but the
        // last leaves exactly 48 bits.
        macaddress = 0L;
        for(int i = 0; i < 6; i++) {
            macaddress += (long)(msgBytes[i+5] & 0xFF);
            if(i != 5)
                macaddress <<= 8;
        }
        // Byte 11 holds the host name length; it is read as a signed byte, so a length above 127
        // comes out negative.
        peer = new String(msgBytes, 12, msgBytes[11]);
    }

    public BullyVictoryMessage(int nodeclass, int noderank,
                       long macaddress, String host) {
        this.nodeclass = nodeclass;
        this.noderank = noderank;
        this.macaddress = macaddress;
        peer = host;
    }

    public byte[] getByteArray() {
        byte[] rv = new byte[64];
        // Caps the name at 32 characters; the encoded bytes are limited below to what fits in the
        // fixed 64-byte buffer, with the name starting at offset 12.
        byte[] hn = peer.substring(0, Math.min(peer.length(), 32)).getBytes();
        rv[0] = MTYPE_VICTORY;
        rv[1] = (byte)(nodeclass & 255);
        rv[2] = (byte)((nodeclass >> 8) & 255);
        rv[3] = (byte)(noderank & 255);
        rv[4] = (byte)((noderank >> 8) & 255);
        for(int i = 0; i < 6; i++) {
            rv[5+i] = (byte)((macaddress >> (8*(5-i))) & 0xFF);
        }
        // The stored length is the encoded byte count, at most the 52 bytes left in the buffer; it
        // can exceed the character count for non-ASCII names.
        rv[11] = (byte)Math.min(hn.length, rv.length - 12);
        System.arraycopy(hn, 0, rv, 12, rv[11]);
        return rv;
    }

    public String toString() {
        // Masks to 48 bits so the address prints as the six bytes actually sent.
        return "BullyVictoryMessage/class="+nodeclass+
            "/rank="+noderank+"/address="+(macaddress & 0xFFFFFFFFFFFFL);
    }
}
