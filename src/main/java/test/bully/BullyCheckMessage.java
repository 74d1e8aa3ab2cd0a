package test.bully;

public class BullyCheckMessage extends BullyMessage {
	public static final int MTYPE_CHECK=4; 

	/**
	 * Same layout as the check-ack message; only the type byte differs.
	 */
	public BullyCheckMessage(byte[] mb) {
		int	nc1=mb[1]&0xff;
		int	nc2=mb[2]&0xff;
		nodeclass=nc1+(256*nc2);
		int	nr1=mb[3]&0xff;
		int	nr2=mb[4]&0xff;
		noderank=nr1+(256*nr2);
		macaddress=0;
		// Address bytes arrive high byte first; the shift is skipped after the last byte so it
		// ends in bits 0-7.
		for (int i=0; i<6; i++) {
			macaddress+=(long)(mb[5+i]&0xff);
			if (i!=5)
				macaddress<<=8;
		} // end of for (int i=0; i<6; i++)
		// Clamped to the remaining bytes so a truncated packet gives a shorter name instead of an
		// exception here.
		int	hl=Math.min(mb[11]&0xff,mb.length-12);
		peer=new String(mb,12,hl);	
	} // end of BullyCheckMessage(byte[] mb)
	
	public BullyCheckMessage(int nodeclass, int noderank, long macaddress, String host) {
		this.nodeclass=nodeclass;
		this.noderank=noderank;
		this.macaddress=macaddress;
		this.peer=host;
	} // end of BullyCheckMessage(int, int, long, String)
	
	public byte[] getByteArray() {
		byte[] rv=new byte[64];
		// Name is cut to 32 characters so header plus name fits in 64 bytes for single-byte
		// encodings.
		byte[] hn=peer.substring(0,Math.min(peer.length(),32)).getBytes();
		rv[0]=(byte)MTYPE_CHECK;
		rv[1]=(byte)(nodeclass&0xff);
		rv[2]=(byte)((nodeclass>>8)&0xff);
		rv[3]=(byte)(noderank&0xff);
		rv[4]=(byte)((noderank>>8)&0xff);
		for (int i=0; i<6; i++) {
			rv[5+i]=(byte)((macaddress>>(8*(5-i)))&0xff);
		} // end of for (int i=0; i<6; i++)
		rv[11]=(byte)Math.min(hn.length,rv.length-12);
		// Uses the stored length byte as the copy count, at most the 52 bytes left after offset 12.
		System.arraycopy(hn,0,rv,12,rv[11]);
		return rv;
	} // end of getByteArray()

	public String toString() {
		return "BullyCheckMessage/class="+nodeclass+"/rank="+noderank+"/address="+(macaddress&0xffffffffffffL);
	} // end of toString()
 
} // end of class BullyCheckMessage
