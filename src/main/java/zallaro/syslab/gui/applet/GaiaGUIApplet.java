/*
 * Embeds the one-panel GUI in an applet: init reads the initurl parameter, and start builds the
 * panel in one-panel mode for syslab-03 with that URL.
 */
package zallaro.syslab.gui.applet;

import javax.swing.JApplet;

import zallaro.syslab.gui.onepanel.OnePanelAbstractGUI;
import zallaro.syslab.gui.onepanel.OnePanelGaiaGUI;

public class GaiaGUIApplet extends JApplet {

    private static final String _INITURL = "initurl";
    private String initURL;

    @Override
    public void init() {
        initURL = getParameter(_INITURL);
    }

    @Override
    public void start() {
        getContentPane().add(new OnePanelGaiaGUI(OnePanelAbstractGUI.MODE_ONEPANELGUI, initURL,
                "syslab-03", null));
        // Lays out the container again so the panel added after display becomes visible.
        validate();
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        initURL = null;
    }
}
