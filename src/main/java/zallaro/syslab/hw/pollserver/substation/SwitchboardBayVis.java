/*
 * Draws a bay as a light-grey panel with its name and holds buttons whose Swing actions carry
 * switch state. The constructor makes one "on" button per busbar for the breaker joining this bay
 * to that busbar, plus a final "off" button for the bay. setData writes breaker flags into the
 * matching action and derives the bay button's open and unknown flags from all of them.
 */
package zallaro.syslab.hw.pollserver.substation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.Busbar;

public class SwitchboardBayVis extends JPanel {

  private static final long serialVersionUID = -3749541941913086761L;

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(120, 430);
  }

  private static final String TYPE_KEY = "type";
  private static final String ON_VALUE = "on";
  private static final String OFF_VALUE = "off";
  private static final String BREAKER_KEY = "breaker";
  private static final String BAY_KEY = "bay";
  private static final String CLOSED_KEY = "isClosed";
  private static final String OPEN_KEY = "isOpen";
  private static final String TRIPPED_KEY = "isTripped";
  private static final String UNKNOWN_KEY = "isUnknown";

  private static final Boolean TRUE_VALUE = Boolean.TRUE;
  private static final Boolean FALSE_VALUE = Boolean.FALSE;

  private String name;

  /**
   * Slot i serves busbars[i] and is null when no breaker links this bay to it; the extra last slot
   * always holds the bay's off button.
   */
  private JButton[] breakerButtons;
  private JLabel bayNameLabel;

  private Font[] bfonts;
  private Font[] pfonts;

  /**
   * Matching is by reference, so myBay and the busbars must be the very objects the breakers
   * return from getBay and getBusbar; the first match per busbar wins.
   */
  public SwitchboardBayVis(Bay myBay, Busbar[] busbars, Breaker[] breakers, SwitchboardPollServerWorker worker) {
    name = myBay.getName();

    bfonts = new Font[1];
    pfonts = new Font[1];
    for (int i = 0; i < 1; i++) {
      bfonts[i] = new Font("Arial", Font.BOLD, 9);
      pfonts[i] = new Font("Arial", Font.PLAIN, 9);
    }

    bayNameLabel = new JLabel(name);
    bayNameLabel.setFont(bfonts[0]);

    breakerButtons = new JButton[busbars.length + 1];

    for (int i = 0; i < busbars.length; i++) {
      Busbar myBusbar = busbars[i];
      Breaker myBreaker = null;
      for (int j = 0; myBreaker == null && j < breakers.length; j++) {

        if (breakers[j].getBay() == myBay && breakers[j].getBusbar() == myBusbar) {
          myBreaker = breakers[j];
        }
      }
      if (myBreaker != null) {
        SwitchboardAction a = new SwitchboardAction(ON_VALUE);
        a.putValue(TYPE_KEY, ON_VALUE);
        a.putValue(BREAKER_KEY, myBreaker);
        breakerButtons[i] = new JButton(a);
        breakerButtons[i].setFont(pfonts[0]);
      } else {
        // what should we do, if the breaker was not found?
        // right now, we pass along null, which setData skips
        breakerButtons[i] = null;
      }
    }
    // The off button carries the bay and no breaker, which is how setData tells it apart from
    // breaker buttons.
    SwitchboardAction a = new SwitchboardAction(OFF_VALUE);
    a.putValue(TYPE_KEY, OFF_VALUE);
    a.putValue(BAY_KEY, myBay);
    breakerButtons[busbars.length] = new JButton(a);
    breakerButtons[busbars.length].setFont(pfonts[0]);
  }

  /**
   * Only the action holding this exact breaker instance is updated, but every call rescans all
   * buttons; because the bay button comes last in the array, allOpen and unknown are complete when
   * it is reached.
   */
  public void setData(Breaker breaker, boolean isClosed, boolean isOpen, boolean isTripped) {
    boolean allOpen = true;
    boolean unknown = false;
    for (int i = 0; i < breakerButtons.length; i++) {
      JButton jb = breakerButtons[i];
      if (jb == null) {
        continue;
      }
      Action a = jb.getAction();
      Object br = a.getValue(BREAKER_KEY);
      if (br != null) {
        if (breaker == br) {
          a.putValue(CLOSED_KEY, isClosed ? TRUE_VALUE : FALSE_VALUE);
          a.putValue(OPEN_KEY, isOpen ? TRUE_VALUE : FALSE_VALUE);
          a.putValue(TRIPPED_KEY, isTripped ? TRUE_VALUE : FALSE_VALUE);
        }

        // The identity test works because only Boolean.TRUE or Boolean.FALSE is ever stored here.
        // A breaker never reported has no CLOSED_KEY and marks the bay unknown: with breaker A
        // closed and B unreported, allOpen is false and unknown is true, so the bay's OPEN_KEY
        // keeps its old value.
        Object cla = a.getValue(CLOSED_KEY);
        if (cla == TRUE_VALUE) {
          allOpen = false;
        } else if (cla == null) {
          unknown = true;
        }
      } else {
        Object bayValue = a.getValue(BAY_KEY);
        if (bayValue != null) {
          a.putValue(UNKNOWN_KEY, unknown ? TRUE_VALUE : FALSE_VALUE);
          if (!unknown) {
            a.putValue(OPEN_KEY, allOpen ? TRUE_VALUE : FALSE_VALUE);
          }
        }
      }
    }
  }

  @Override
  public void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;
    Rectangle r = g.getClipBounds();
    g.setColor(Color.lightGray);

    g.fillRect(r.x, r.y, r.x + r.width, r.y + r.height);

    // name
    g.setColor(Color.black);
    g.setFont(new Font("Arial", Font.BOLD, 18));
    g.drawString(name, 2, 18);

  }

}
