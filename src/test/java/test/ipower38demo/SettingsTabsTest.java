package test.ipower38demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import test.ipower38demo.tabs.PowerCapTab;
import test.ipower38demo.tabs.PowerCutPlannedTab;
import test.ipower38demo.tabs.PowerCutUrgentTab;
import test.ipower38demo.tabs.PowerMaxTab;
import test.ipower38demo.tabs.PowerReserveTab;
import test.ipower38demo.tabs.VArSupportTab;
import test.ipower38demo.tabs.VoltageSupportTab;

/**
 * The service tabs of IPowerServicesDemo, built as the demo builds them, lay out on the
 * shared form grid (a widget outside the grid fails the layout). Skipped without a display.
 */
public class SettingsTabsTest {

	@Test
	public void everyTabLaysOutWithItsOwnTitle() {
		// the tabs use AWT labels, which need a display
		assumeFalse(GraphicsEnvironment.isHeadless());
		AbstractSettingsTab[] tabs = new AbstractSettingsTab[] { new PowerCutPlannedTab(), new PowerCutUrgentTab(),
				new PowerReserveTab(), new PowerCapTab(), new PowerMaxTab(), new VoltageSupportTab(),
				new VArSupportTab() };
		Set<String> titles = new HashSet<String>();
		for (AbstractSettingsTab tab : tabs) {
			titles.add(tab.getTabTitle());
			tab.setSize(1000, 400);
			tab.doLayout();
			assertTrue(tab.getPreferredSize().width > 0);
			for (Component c : tab.getComponents()) {
				assertTrue(tab.getTabTitle() + ": " + c, c.getX() >= 0 && c.getY() >= 0);
			}
		}
		assertEquals(tabs.length, titles.size());
	}

	/** Each widget of the PowerMax tab has a cell of its own. */
	@Test
	public void powerMaxWidgetsDoNotOverlap() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		PowerMaxTab tab = new PowerMaxTab();
		tab.setSize(tab.getPreferredSize());
		tab.doLayout();
		Component[] cs = tab.getComponents();
		for (int i = 0; i < cs.length; i++) {
			for (int j = i + 1; j < cs.length; j++) {
				assertFalse(cs[i] + " / " + cs[j], cs[i].getBounds().intersects(cs[j].getBounds()));
			}
		}
	}
}
