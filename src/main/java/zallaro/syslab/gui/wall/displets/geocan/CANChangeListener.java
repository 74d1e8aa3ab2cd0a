package zallaro.syslab.gui.wall.displets.geocan;

import java.awt.geom.Rectangle2D;

/**
 * interface to get notified of CAN changes received via UDP.
 */
public interface CANChangeListener
{
  /**
   * Called on the CANVisListener receive thread, not the Swing event thread.
   */
  public void nodeMoved(String name, Rectangle2D.Double area);
  public void nodeLeft(String name);
    
}
