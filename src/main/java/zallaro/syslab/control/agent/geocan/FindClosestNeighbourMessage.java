package zallaro.syslab.control.agent.geocan;

import jade.core.AID;

// this is a 'please return to me the closest you can find' message.
// the receiving agent responds with a ReturnClosestNeighbourMessage,
// or a NoCloserNeighbourMessage if it found nothing closer.
public class FindClosestNeighbourMessage extends GeoCANMessage {
	private final Position pos;  // the position being requested.
	/**
	 * The receiver only reports a neighbour strictly closer than this; Double.MAX_VALUE lets any
	 * distance win.
	 */
	private final double bestResult; // best result so far.
	public FindClosestNeighbourMessage(AID receiver, Position pos, double bestResult) {
		super(16);
		this.addReceiver(receiver);
		this.pos = pos;
		this.bestResult = bestResult;
		// Checked only when assertions are enabled, after the receiver has been added.
		assert(receiver != null);
		assert(pos != null);
	}
	public Position getPos() { return pos; }
	public double getBestResult() { return bestResult; }
}
