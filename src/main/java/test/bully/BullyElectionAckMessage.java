package test.bully;

import java.net.InetAddress;

/**
 * Carries no host name: the peer comes from the sender address passed in, and the encoding stops
 * at byte 10.
 */
public class BullyElectionAckMessage extends BullyMessage {
	public static final int MTYPE_ElectionAck=3; 

	/**
	 * peer must not be null; its text form becomes the peer string.
	 */
	public BullyElectionAckMessage(byte[] mb, InetAddress peer) {
		this.peer=peer.toString();
		int	nc1=mb[1]&0xff;
		int	nc2=mb[2]&0xff;
		nodeclass=nc1+(256*nc2);
		int	nr1=mb[3]&0xff;
		int	nr2=mb[4]&0xff;
		noderank=nr1+(256*nr2);
		macaddress=0;
		for (int i=0; i<6; i++) {
			macaddress+=(long)(mb[5+i]&0xff);
			if (i!=5)
				macaddress<<=8;
		} // end of for (int i=0; i<6; i++)
	} // end of BullyElectionAckMessage(byte[], InetAddress)
	
	/**
	 * Leaves peer null, so getPeer returns null for messages built this way.
	 */
	public BullyElectionAckMessage(int nodeclass, int noderank, long macaddress) {
		this.nodeclass=nodeclass;
		this.noderank=noderank;
		this.macaddress=macaddress;
	} // end of BullyElectionAckMessage(int, int, long)
	
	public byte[] getByteArray() {
		// Only bytes 0-10 are written; the rest of the 32-byte buffer stays zero.
		byte[] rv=new byte[32];
		rv[0]=(byte)MTYPE_ElectionAck;
		rv[1]=(byte)(nodeclass&0xff);
		rv[2]=(byte)((nodeclass>>8)&0xff);
		rv[3]=(byte)(noderank&0xff);
		rv[4]=(byte)((noderank>>8)&0xff);
		for (int i=0; i<6; i++) {
			rv[5+i]=(byte)((macaddress>>(8*(5-i)))&0xff);
		} // end of for (int i=0; i<6; i++)
		return rv;
	} // end of getByteArray()

	public String toString() {
		return "BullyElectionAckMessage/class="+nodeclass+"/rank="+noderank+"/address="+(macaddress&0xffffffffffffL);
	} // end of toString()
 
} // end of class BullyElectionAckMessage
