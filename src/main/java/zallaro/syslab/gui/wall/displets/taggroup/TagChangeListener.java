package zallaro.syslab.gui.wall.displets.taggroup;

/**
 * interface to get notified of changes received via UDP.
 * This concerns tags and tag groups for a peer.
 *
 */
public interface TagChangeListener
{
  /**
   * Both methods are called on the TagGroupListener receive thread.
   */
  public void groupChange(String[] groups);
  public void memberChange(String groupName, String[] taggroup);
	
}
