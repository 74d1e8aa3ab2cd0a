package zallaro.syslab.gui.onepanel;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Abstract class of a GUI.
 */
public abstract class OnePanelAbstractGUI extends JPanel {

    /**
     * Mode codes passed to GUI constructors; the applet uses MODE_ONEPANELGUI.
     */
    public static final int MODE_STANDALONE = 0;
    public static final int MODE_ONEPANELGUI = 1;
    public static final int MODE_MONITORWALL = 2;

    public abstract void recalculate();

    /**
     * Runs recalculate on the Swing event thread and waits for it, so a poll never runs alongside a
     * click or a typed setpoint. Returns false if the waiting thread was interrupted.
     */
    public boolean recalculateOnEventThread() {
        return onEventThread(new Runnable() {
            public void run() {
                recalculate();
            }
        });
    }

    /**
     * Runs poll on the Swing event thread and waits for it; an error in it is printed. Returns false
     * if the waiting thread was interrupted, with its interrupt flag set again.
     */
    static boolean onEventThread(Runnable poll) {
        try {
            SwingUtilities.invokeAndWait(poll);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return true;
    }
}
