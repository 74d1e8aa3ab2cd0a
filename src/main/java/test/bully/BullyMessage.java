package test.bully;

public abstract class BullyMessage {
	protected String  peer;
	protected int nodeclass;
	protected int noderank;
	protected long macaddress;

	/**
	 * Dispatches on the type byte; unknown types, including election-ack, return null, and callers
	 * must check for it.
	 */
	public static BullyMessage makeBullyMessage(byte[] mb) {
		byte mtype=mb[0];
		switch (mtype) {
		case BullyElectionMessage.MTYPE_ELECTION:
			return new BullyElectionMessage(mb);
		case 2:
			return new BullyVictoryMessage(mb);
		case BullyCheckMessage.MTYPE_CHECK:
			return new BullyCheckMessage(mb);
		case BullyCheckAckMessage.MTYPE_CHECKACK:
			return new BullyCheckAckMessage(mb);
		default:
			return null;
		} // end of switch (mtype)
	} // end of makeBullyMessage(byte[])
	
	public abstract byte[] getByteArray();
	public abstract String toString();
	public String getPeer() {
		return peer;
	} // end of getPeer()

	public long getAddress() {
		// Masks to the low 48 bits, the part carried on the wire.
		return macaddress&0xffffffffffffL;	
	} // end of getAddress()

	public int getNodeClass() {
		return nodeclass;	
	} // end of getNodeClass()

	public int getNodeRank() {
		return noderank;	
	} // end of getNodeRank()

} // end of class BullyMessage
