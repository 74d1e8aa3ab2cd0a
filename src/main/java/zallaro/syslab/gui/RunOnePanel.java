/*
 * Launches the one-panel GUI's main with a fixed syslab-03 hardware configuration path.
 */
package zallaro.syslab.gui;

import zallaro.syslab.gui.onepanel.OnePanelGaiaGUI;

public class RunOnePanel {

    public static void main(String[] args) {
        OnePanelGaiaGUI.main(new String[] { "conf/syslab-03/hardware.xml" });
    }
}
