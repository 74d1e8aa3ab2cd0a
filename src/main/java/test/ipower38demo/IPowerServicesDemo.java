/*
 * Starts the demo window. main schedules frame construction on the Swing event thread. The
 * constructor places a tabbed pane of seven settings tabs at the top and, below it, a panel that
 * stacks a slider box over a gauge box. Each tab builds its own controls in its constructor; the
 * frame only asks it for a title.
 */
package test.ipower38demo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import zallaro.syslab.gui.widgets.Gauge2;

import test.ipower38demo.tabs.PowerCapTab;
import test.ipower38demo.tabs.PowerCutPlannedTab;
import test.ipower38demo.tabs.PowerCutUrgentTab;
import test.ipower38demo.tabs.PowerMaxTab;
import test.ipower38demo.tabs.PowerReserveTab;
import test.ipower38demo.tabs.VArSupportTab;
import test.ipower38demo.tabs.VoltageSupportTab;

public class IPowerServicesDemo extends JFrame {

	private JPanel contentPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// invokeLater makes construction and display run on the event dispatch thread. Any
		// exception thrown while building the frame is printed rather than passed on.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					IPowerServicesDemo frame = new IPowerServicesDemo();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public IPowerServicesDemo() {
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Window at screen position (100, 100), sized 1024 by 768; it cannot be resized.
		setBounds(100, 100, 1024, 768);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// NORTH gives the tabbed pane its preferred height, and the CENTER panel takes the rest of
		// the window.
		contentPane.add(tabbedPane, BorderLayout.NORTH);

		// One variable is reused for each tab; addTab passes the tab's title, no icon and no
		// tooltip. The call order sets the tab order.
		AbstractSettingsTab newTab;

		newTab = new PowerCutPlannedTab();
		tabbedPane.addTab(newTab.getTabTitle(), null, newTab, null);

		newTab = new PowerCutUrgentTab();
		tabbedPane.addTab(newTab.getTabTitle(), null, newTab, null);

		newTab = new PowerReserveTab();
		tabbedPane.addTab(newTab.getTabTitle(), null, newTab, null);

		newTab = new PowerCapTab();
		tabbedPane.addTab(newTab.getTabTitle(), null, newTab, null);

		newTab = new PowerMaxTab();
		tabbedPane.addTab(newTab.getTabTitle(), null, newTab, null);

		newTab = new VoltageSupportTab();
		tabbedPane.addTab(newTab.getTabTitle(), null, newTab, null);

		newTab = new VArSupportTab();
		tabbedPane.addTab(newTab.getTabTitle(), null, newTab, null);

		JPanel panel = new JPanel();
		contentPane.add(panel, BorderLayout.CENTER);
		// Y_AXIS stacks the slider panel above the gauge panel.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel slidersPanel = new JPanel();
		slidersPanel.setBorder(new TitledBorder(null, "Sliders", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.add(slidersPanel);
		slidersPanel.setLayout(new BoxLayout(slidersPanel, BoxLayout.X_AXIS));

		// Each slider sits in its own JPanel, whose default FlowLayout shows it at preferred size
		// inside the horizontal box.
		JPanel panel_2 = new JPanel();
		slidersPanel.add(panel_2);

		JSlider slider_1 = new JSlider();
		panel_2.add(slider_1);

		JPanel panel_3 = new JPanel();
		slidersPanel.add(panel_3);

		JSlider slider_2 = new JSlider();
		panel_3.add(slider_2);

		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(null, "JPanel title", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.add(panel_1);

		JPanel panel_4 = new JPanel();
		panel_1.add(panel_4);
		// X_AXIS places the two Gauge2 widgets side by side.
		panel_4.setLayout(new BoxLayout(panel_4, BoxLayout.X_AXIS));
		Gauge2 gauge = new Gauge2(0, 10, 2, 10, "Blah", Color.black);
		panel_4.add(gauge);

		Gauge2 gaugeb = new Gauge2(0, 10, 2, 10, "Blubb", Color.blue);
		panel_4.add(gaugeb);
	}

}
