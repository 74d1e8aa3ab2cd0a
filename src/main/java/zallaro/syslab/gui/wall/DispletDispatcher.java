package zallaro.syslab.gui.wall;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Knows the displet classes installed on this wall and holds one dummy instance of each, used
 * for the displet names and to find each displet's selectlet class. Only displets that have a
 * selectlet and do not contact a device when created are installed.
 */
public class DispletDispatcher {

	private static final Logger log = LogManager.getLogger(DispletDispatcher.class);

	/** Installed displets; the first one is shown on each screen at start. */
	private static final String[] INSTALLED = new String[] {
		"zallaro.syslab.gui.wall.displets.ScreenNameDisplet",
		"zallaro.syslab.gui.wall.displets.DefaultDisplet",
		"zallaro.syslab.gui.wall.displets.template.RedBlinkingCircleDisplet",
		"zallaro.syslab.gui.wall.displets.StaticImageDisplet",
		"zallaro.syslab.gui.wall.displets.WebImageDisplet",
		"zallaro.syslab.gui.wall.displets.edison.EdisonScreen1Displet",
		"zallaro.syslab.gui.wall.displets.edison.EdisonScreen2Displet",
		"zallaro.syslab.gui.wall.displets.edison.EdisonScreen3Displet",
		"zallaro.syslab.gui.wall.displets.GeoCANDisplet",
		"zallaro.syslab.gui.wall.displets.TagGroupDisplet",
		"zallaro.syslab.gui.wall.displets.BroadcastLogDisplet",
		"zallaro.syslab.gui.wall.displets.SimpleRMIBarsDisplet",
		"zallaro.syslab.gui.wall.displets.SimpleRMIBarsDERlabDisplet",
		"zallaro.syslab.gui.wall.displets.PanelInstrumentDisplet",
		"zallaro.syslab.gui.wall.displets.NiceDataPlotDisplet",
		"zallaro.syslab.gui.wall.displets.DataPlotDisplet",
		"zallaro.syslab.gui.wall.displets.QDataPlotDisplet",
		"zallaro.syslab.gui.wall.displets.VoltageDataPlotDisplet",
		"zallaro.syslab.gui.wall.displets.VoltageDropDisplet",
		"zallaro.syslab.gui.wall.displets.VoltageControlAllInOneDisplet",
		"zallaro.syslab.gui.wall.displets.SimpleLissajousDisplet",
		"zallaro.syslab.gui.wall.displets.HDTVSyslabOverviewDisplet",
		"zallaro.syslab.gui.wall.displets.SwitchboardsOverviewDisplet",
		"zallaro.syslab.gui.wall.displets.SwitchboardsControlDisplet",
		"zallaro.syslab.gui.wall.displets.FlexHouseDisplet",
		"zallaro.syslab.gui.wall.displets.FlexhouseVisSVG",
		"zallaro.syslab.gui.wall.displets.SimpleFlexHouseDisplet",
		"zallaro.syslab.gui.wall.displets.Flexhouse3Displet",
		"zallaro.syslab.gui.wall.displets.CarDataDisplet",
		"zallaro.syslab.gui.wall.displets.ChargingPostDisplet",
		"zallaro.syslab.gui.wall.displets.CommOverviewDisplet",
	};

	/** Dummy instance per installed class name, in list order. */
	private Map<String, AbstractDisplet> dummies = new LinkedHashMap<String, AbstractDisplet>();

	/**
	 * Creates one dummy instance of every installed displet; classes that cannot be created are
	 * left out.
	 */
	public DispletDispatcher() {
		// The LinkedHashMap keeps the order of INSTALLED; if the first class fails to load, the
		// next one that loads is shown first.
		for (String className : INSTALLED) {
			try {
				Class<?> c = Class.forName(className);
				// Each class needs a no-argument constructor, and that constructor runs here. A
				// class that is not a displet fails the cast and is left out like the others.
				dummies.put(className, (AbstractDisplet) c.getDeclaredConstructor().newInstance());
			} catch (Exception | LinkageError e) {
				log.error("Displet '" + className + "' not installed: " + e, e);
			}
		}
	}

	/**
	 * @return Class names of the installed displets.
	 */
	public String[] getInstalledClassNames() {
		// A new array each call; changing it does not change the installed set.
		return dummies.keySet().toArray(new String[0]);
	}

	/**
	 * @param className Class name of an installed displet.
	 * @return The dummy instance of that class, or null if it is not installed.
	 */
	public AbstractDisplet getDummyDisplet(String className) {
		// Also null for a listed class that failed to load.
		return dummies.get(className);
	}
}
