package zallaro.syslab.hw.pollserver.wind.gaia;

import java.util.Stack;

import zallaro.syslab.util.DynamicCircularBuffer;

/**
 * 
 * Organiserer poll-rotationen. Indeholder et Stack, hvorfra polls kan
 * hentes. Hvis der ikke er flere polls i rotationen, bliver de regulre polls
 * hentet ind i denne rotation; er der ingen, blokeres der indtil en poll
 * tilfjes.
 */
public class PollRotation extends Stack<GaiaRequest> {
	private static final long serialVersionUID = -2778863419318076714L;
	/** De regulre polls */
	private DynamicCircularBuffer<GaiaRequest> continuousPolls = new DynamicCircularBuffer<GaiaRequest>();

	/** Tilfjer en regulr poll */
	public synchronized void addContinuousPoll(GaiaRequest r) {
		continuousPolls.add(r);
		notify();
	}

	/** Tilfjer det gaia-request, p toppen af stack'en */
	public synchronized void addOneShotPoll(GaiaRequest r) {
		this.push(r);
		notify();
	}

	/**
	 * Lgger den nste regulre poll p stack'en. Returnerer false, hvis der
	 * ingen regulre polls er.
	 */
	private boolean addStandardPoll() {
		if (continuousPolls.isEmpty())
			return false;
		GaiaRequest o = continuousPolls.getNext();
		if (o != null) {

			push(o);
			return true;
		}
		return false;
	}

	/**
	 * Finder det nste Gaia-request, der skal bruges p den nste rotation
	 * 
	 * @return GaiaRequest nste request i standardrotationen
	 */
	public synchronized GaiaRequest getNextPoll() {
		GaiaRequest retval = null;
		while (empty()) {
			if (!addStandardPoll()) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		if (!empty()) {
			retval = pop();
		}
		return retval;
	}
}
