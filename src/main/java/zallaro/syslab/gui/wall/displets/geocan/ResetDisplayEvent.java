package zallaro.syslab.gui.wall.displets.geocan;

import java.awt.event.ActionEvent;

/**
 * Tells the viewer that the display has to be reset
 *
 */
public class ResetDisplayEvent extends ActionEvent
{
  /**
   * Adds no state; receivers tell it apart from other ActionEvents by its class.
   */
  public ResetDisplayEvent(Object source, int id, String command)
  {
    super(source,id,command);
  }
}
