package zallaro.syslab.gui.onepanel;

import javax.swing.JPanel;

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
}
