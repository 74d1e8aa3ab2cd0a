/*
 * Lets the user set a fixed power demand for a load as a fraction of its rated AC power and passes
 * that setpoint to the owning OnePanelLoadGUI. The slider runs from 0 to 10000, so each unit is
 * one ten-thousandth of the rating. stateChanged converts the position to kW, shows it, and
 * forwards it only while enableEvents is true. presetP moves the slider with events muted, so a
 * value supplied from outside is shown without being sent back. A step radio button and a step
 * readout are created only when the config reports stepped power.
 */
package zallaro.syslab.gui.onepanel.load;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.gui.onepanel.OnePanelLoadGUI;

public class FixedLoadTab extends JPanel implements ChangeListener, GenericLoadModePanel {


	private JSlider slider;
	private JRadioButton kwButton, stepButton;
	private JLabel setKWField, setStepField;
	private JLabel setKWLabel, setStepLabel;
	/**
	 * Taken from the GUI's remote config; its rated power sets the slider scale in both
	 * directions.
	 */
	private LoadServerConfig configObj;
	private OnePanelLoadGUI guiref;

	private static final DecimalFormat df = new DecimalFormat("####0.0");

	/**
	 * When false, slider changes only update the readout and are not sent to guiref.
	 */
	private boolean enableEvents;

	public FixedLoadTab(OnePanelLoadGUI gui) {
		super();

		guiref = gui;
		enableEvents = false;
		
		configObj = gui.getRemoteConfig();
		
		double pR = configObj.getRatedACPower(); // kW
		kwButton = new JRadioButton("kW (0..." + df.format(pR) + ")");
		
		boolean stepped = configObj.isSteppedP();
		if (stepped) {
			stepButton = new JRadioButton("Steps (0...255)");
			setStepField = new JLabel("---");
			setStepLabel = new JLabel("steps");
		}
		
		setKWField = new JLabel("---");
		setKWLabel = new JLabel("kW");
				
		slider = new JSlider();
		slider.setMaximum(10000);
		slider.setMinimum(0);
		slider.setMajorTickSpacing(2500);
		slider.setMinorTickSpacing(1250);
		slider.setOrientation(JSlider.HORIZONTAL);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.addChangeListener(this);
		// Moving from the default 50 to 0 fires stateChanged with events muted, so construction
		// only updates the display. setKWField must exist before this line.
		slider.setValue(0);
		enableEvents = true;
		// Labels mark quarters of the rating; with a 40 kW rating they read 0.0, 10.0, 20.0, 30.0
		// and 40.0.
		Hashtable<Integer, JLabel> h = new Hashtable<Integer, JLabel>();
		h.put(new Integer(0), new JLabel("0.0"));
		h.put(new Integer(2500), new JLabel(df.format(pR * 0.25)));
		h.put(new Integer(5000), new JLabel(df.format(pR * 0.5)));
		h.put(new Integer(7500), new JLabel(df.format(pR * 0.75)));
		h.put(new Integer(10000), new JLabel(df.format(pR)));
		slider.setLabelTable(h);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		setLayout(gbl);
		
		// The group makes the kW and step buttons mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
	
		// Every constraint field is set again for each component so no value carries over from the
		// previous one. The slider spans row 6, the buttons sit in rows 8 and 10, values go in
		// column 9 and units in column 10.
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 20;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbl.setConstraints(slider, gbc);
		add(slider);
		bg.add(kwButton);
		
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbl.setConstraints(kwButton, gbc);
		add(kwButton);
		
		if (stepped) {
			bg.add(stepButton);
			gbc.gridx = 0;
			gbc.gridy = 10;
			gbc.gridwidth = 4;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.NORTH;
			gbl.setConstraints(stepButton, gbc);
			add(stepButton);
		}

		gbc.gridx = 9;
		gbc.gridy = 8;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.FIRST_LINE_END;
		gbl.setConstraints(setKWField, gbc);
		add(setKWField);

		if (stepped) {
			gbc.gridx = 9;
			gbc.gridy = 10;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.FIRST_LINE_END;
			gbl.setConstraints(setStepField, gbc);
			add(setStepField);
		}

		gbc.gridx = 10;
		gbc.gridy = 8;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbl.setConstraints(setKWLabel, gbc);
		add(setKWLabel);

		if (stepped) {
			gbc.gridx = 10;
			gbc.gridy = 10;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.FIRST_LINE_START;
			gbl.setConstraints(setStepLabel, gbc);
			add(setStepLabel);
		}
		
		// kW mode is selected by default.
		kwButton.setSelected(true);

		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), configObj.getDeviceName(),
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
	}


	@Override
	public void stateChanged(ChangeEvent e) {
		Object o = e.getSource();
		if (o==slider) {
			int v = ((JSlider) o).getValue();
			// Example: v=2500 with a 40 kW rating gives 10.0 kW.
			double pset = (double) v * configObj.getRatedACPower() / 10000;
			setKWField.setText(df.format(pset));
			if (enableEvents) {
				guiref.setConstantP(pset);
			}
		}
	}
	
	@Override
	public void presetP(double p) {
		// Muting stops this programmatic move from being sent back as a new setpoint.
		enableEvents = false;
		// Inverse of the scaling in stateChanged, truncated to an int; 10 kW on a 40 kW rating
		// gives 2500, and stateChanged then updates the readout.
		slider.setValue((int) (p / configObj.getRatedACPower() * 10000));
		enableEvents = true;
	}
	
}
