package test.bully;

/**
 * Wire form shared by every message with a host name: byte 0 type, 1-2 class and 3-4 rank (low
 * byte first), 5-10 address (high byte first), 11 name length, name from 12.
 */
public class BullyCheckAckMessage extends BullyMessage {
	public static final int MTYPE_CHECKACK=5; 

	public BullyCheckAckMessage(byte[] mb) {
		// Class and rank are read as two unsigned bytes, so each round-trips only for values
		// 0..65535.
		int	nc1=mb[1]&0xff;
		int	nc2=mb[2]&0xff;
		nodeclass=nc1+(256*nc2);
		int	nr1=mb[3]&0xff;
		int	nr2=mb[4]&0xff;
		noderank=nr1+(256*nr2);
		macaddress=0;
		// Builds the 48-bit address high byte first: shifting after all but the last byte puts the
		// first byte in bits 40-47.
		for (int i=0; i<6; i++) {
			macaddress+=(long)(mb[5+i]&0xff);
			if (i!=5)
				macaddress<<=8;
		} // end of for (int i=0; i<6; i++)
		// The name length is clamped to the bytes actually present, so a short datagram yields a
		// shorter name instead of failing here.
		int	hl=Math.min(mb[11]&0xff,mb.length-12);
		peer=new String(mb,12,hl);	
	} // end of BullyCheckAckMessage(byte[] mb)
	
	public BullyCheckAckMessage(int nodeclass, int noderank, long macaddress, String host) {
		this.nodeclass=nodeclass;
		this.noderank=noderank;
		this.macaddress=macaddress;
		this.peer=host;
	} // end of BullyCheckAckMessage(int, int, long, String)
	
	public byte[] getByteArray() {
		byte[] rv=new byte[64];
		// At most 32 characters are encoded; a name with multi-byte characters can still give more
		// than 32 bytes, but 12+255 would overflow the 64-byte buffer.
		byte[] hn=peer.substring(0,Math.min(peer.length(),32)).getBytes();
		rv[0]=(byte)MTYPE_CHECKACK;
		rv[1]=(byte)(nodeclass&0xff);
		rv[2]=(byte)((nodeclass>>8)&0xff);
		rv[3]=(byte)(noderank&0xff);
		rv[4]=(byte)((noderank>>8)&0xff);
		for (int i=0; i<6; i++) {
			rv[5+i]=(byte)((macaddress>>(8*(5-i)))&0xff);
		} // end of for (int i=0; i<6; i++)
		rv[11]=(byte)Math.min(hn.length,rv.length-12);
		// Copy length is read back from the stored byte, at most the 52 bytes left after offset 12.
		System.arraycopy(hn,0,rv,12,rv[11]);
		return rv;
	} // end of getByteArray()

	public String toString() {
		return "BullyCheckAckMessage/class="+nodeclass+"/rank="+noderank+"/address="+(macaddress&0xffffffffffffL);
	} // end of toString()
 
} // end of class BullyCheckAckMessage
