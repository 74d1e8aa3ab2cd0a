package test.fawltygrid.ogehrke.fawltygrid;

/** 
 *
 * Represents a generic link that links two <CODE>NetworkNodes</CODE>.
 * GenericLinks may be active or inactive to reflect failures.
 * GenericLink is implemented by both CommLink and ElLink.
 */
public interface GenericLink {
	/**
	 * Returns the state of this link.
	 *
	 * @return <CODE>true</CODE> if this link is active
	 * else <CODE>false</CODE>
	 */
	public boolean isActive();

	/**
	 * Sets the active status of this link.
	 *
	 * @param active should be <CODE>true</CODE> to activate the link or <CODE>false</CODE> to
	 * deactivate the link
	 */
	public void setActive(boolean active);

	/**
	 * Returns the from-node of this link.
	 */
	public NetworkNode getFromNode();

	/**
	 * Returns the to-node of this link.
	 *
	 */
	public NetworkNode getToNode();

}
