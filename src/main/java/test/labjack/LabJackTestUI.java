/*
 * Shows a Swing window with two gauges for active and reactive power, one power setpoint slider
 * and Power and Error buttons, and links them to a LabJack device through a background thread. The
 * constructor builds the GUI, loads the native library and then starts the thread, whose run()
 * loop polls the device every 250 ms. Swing listeners write the shared power flag and
 * sliderValues. The polling thread reads those, writes them to the device, and feeds the readings
 * back into the gauges and button colours.
 */
package test.labjack;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.gui.widgets.Gauge;
import zallaro.syslab.hw.nativelib.labjack.SWIGTYPE_p_void;

public class LabJackTestUI implements ActionListener, ChangeListener, Runnable {
	private static PrintStream out =	System.out;
	private JFrame frame;
	private JPanel panel;
	private static final String CHECKBOXSTRING	= "Enabled";
	private static final String[] buttonTexts	= {"Power", "Error"};
	/**
	 * Group index per button; -1 puts the button in no ButtonGroup.
	 */
	private static final int[]		buttonGroups					= {-1, -1};
	/**
	 * True makes a JToggleButton that keeps its selected state; false makes a plain JButton.
	 */
	private static final boolean[] buttonToggle					= {true, false};
	//No groups here
	private static final String[][]	dialTexts =			{{"P [kW]"}, {"Q [kVAr"}};
	/**
	 * Per dial: {min, yellow min, green min, green max, yellow max, max}, used in that order by
	 * buildGUI.
	 */
	private static final double[][] dialRanges =		{{0, 0, 0, 36, 36, 36}, {-40, -40, -40, 40, 40, 40}};
	/**
	 * Per dial, two tick counts that are passed to Gauge in reversed order.
	 */
	private static final int[][]	dialTicks =			{{11, 6}, {9, 4}};
	private static final String[] sliderParams =	{"P"};
	private static final String[] sliderUnits =		{"kW"};
	/**
	 * Subtracted from the slider reading in stateChanged; zero here, so it has no effect.
	 */
	private static final double[] sliderDefaults =	{0};
	/**
	 * Per slider: {min, max, step} in physical units; the JSlider itself counts integer steps from
	 * min.
	 */
	private static final double[][] sliderRanges =	{{0, 36, 0.1}};
	/**
	 * Label positions in physical units, converted to slider steps in buildGUI.
	 */
	private static final double[][] sliderTicks  =	{{0, 10, 20, 30, 36}};
	
	/**
	 * The repo arrays are indexed in parallel with the static tables above, so index i of each
	 * refers to the same control.
	 */
	private AbstractButton[] buttonRepo;
	private ButtonGroup[] buttonGroupRepo;
	private Gauge[] dialRepo;
	private double[][] dialValues;
	private JSlider[] sliderRepo;
	private JCheckBox[] sliderEnableRepo;
	private JPanel[] sliderPanelRepo;
	private double[] sliderValues;
	//libraries
	private static final String LABJACKLIB="labjackusb_wrap";
	//colors
	private static final Color buttonGreen=	 Color.green.darker().brighter();
	private static final Color buttonRed=		Color.red.darker().brighter();
	private static final Color buttonGray=		Color.gray;
	//threads
	private Thread myThread;
	//mobile load states
	private boolean power;
	private boolean powerfb;
	private boolean error;
	
	private LabJackTestUI(){
		buildGUI();
		//initialize
		this.power=false;
		// Loaded after the GUI exists but before the thread starts, so it is in place before run()
		// first talks to the device.
		System.loadLibrary(LABJACKLIB);
		//Thread
		this.myThread=new Thread(this);
		myThread.start();
	}
	
	

	private void buildGUI() {
		this.frame=new JFrame("Mobile load");
		this.panel=new JPanel();
		this.frame.getContentPane().add(panel);
		this.panel.setLayout(new BorderLayout());
		JPanel buttonPanel=new JPanel();
		JPanel dialPanel=new JPanel();
		JPanel sliderPanel=new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		dialPanel.setLayout(new BoxLayout(dialPanel, BoxLayout.X_AXIS));
		//Build buttonRepo
		int numBtn=buttonTexts.length;
		this.buttonRepo=new AbstractButton[numBtn];
		//Build buttonGroups
		int numGrp=-1;
		// All groups are -1 here, so numGrp stays -1 and buttonGroupRepo gets length 0.
		for(int i=0;i<numBtn;i++){
			if(buttonGroups[i]>numGrp){
				numGrp=buttonGroups[i];
			}
		}
		this.buttonGroupRepo=new ButtonGroup[numGrp+1];
		for(int i=0;i<=numGrp;i++){
			buttonGroupRepo[i]=new ButtonGroup();
		}
		//Init buttons
		for(int i=0;i<numBtn;i++){
			if(buttonToggle[i]){
				buttonRepo[i]=new JToggleButton(buttonTexts[i]);
				if(buttonGroups[i]>=0){
					buttonGroupRepo[buttonGroups[i]].add(buttonRepo[i]);
				}
			}else{
				buttonRepo[i]=new JButton(buttonTexts[i]);
			}
			buttonPanel.add(buttonRepo[i]);
			buttonRepo[i].addActionListener(this);
			buttonRepo[i].setContentAreaFilled(false);
			buttonRepo[i].setOpaque(true);
		}
		//Init dials
		int numDial=dialTexts.length;
		this.dialValues=new double[numDial][];
		this.dialRepo=new Gauge[numDial];
		for(int i=0;i<numDial;i++){
			String[] dti=dialTexts[i];
			int dtil=dti.length;
			dialValues[i]=new double[dtil];
			// A single label selects the one-value Gauge constructor; both dials here take this
			// branch.
			if(dtil==1){
				dialRepo[i]=new Gauge(dialRanges[i][5], dialRanges[i][0],
						225, -45, dialTicks[i][1], dialTicks[i][0],
						1, 4, dti[0]);
			}else if(dtil>1){
				dialRepo[i]=new Gauge(dialRanges[i][5], dialRanges[i][0],
					225, -45, dialTicks[i][1], dialTicks[i][0],
					1, 4, dtil, dti);
			}
			dialRepo[i].setValue(0);
			dialRepo[i].setGreenmaxvalue(dialRanges[i][3]);
			dialRepo[i].setYellowmaxvalue(dialRanges[i][4]);
			dialRepo[i].setGreenminvalue(dialRanges[i][2]);
			dialRepo[i].setYellowminvalue(dialRanges[i][1]);
			dialRepo[i].setPreferredSize(new Dimension(150, 150));
		}
		//Overwrite layout
		GridLayout lp1=new GridLayout(1,2);
		lp1.setHgap(0);
		lp1.setVgap(0);
		dialPanel.add(dialRepo[0]);
		dialPanel.add(dialRepo[1]);
		dialPanel.setLayout(lp1);
		// Init Sliders
		sliderPanel.setLayout(new GridLayout(1,1));
		int numSl=sliderParams.length;
		this.sliderValues=new double[numSl];
		this.sliderPanelRepo=new JPanel[numSl];
		this.sliderRepo=new JSlider[numSl];
		this.sliderEnableRepo=new JCheckBox[numSl];
		for(int i=0;i<numSl;i++){
			this.sliderValues[i]=sliderRanges[i][0];
			JPanel slp=new JPanel();
			JLabel sll=new JLabel(sliderUnits[i]);
			JCheckBox slc=new JCheckBox(CHECKBOXSTRING, false);
			// Number of integer steps across the range, truncated by the cast; 36 kW at 0.1 kW
			// gives about 360 steps.
			int sliderResolution=(int) ((sliderRanges[i][1]-sliderRanges[i][0])/sliderRanges[i][2]);
			JSlider sls=new JSlider(0, sliderResolution, 0);
			sls.addChangeListener(this);
			Dictionary<Integer, JComponent> sld=new Hashtable<Integer, JComponent>();
			for(int j=0;j<sliderTicks[i].length;j++){
				// Converts a tick from kW to a step index, e.g. 20 kW is about step 200.
				int tickPos=(int) ((sliderTicks[i][j]-sliderRanges[i][0])/sliderRanges[i][2]);
				sld.put(new Integer(tickPos), new JLabel(Double.toString(sliderTicks[i][j])));
			}
			sls.setLabelTable(sld);
			sls.setPaintLabels(true);
			slp.setLayout(new BoxLayout(slp, BoxLayout.X_AXIS));
			slp.add(slc);
			slp.add(sls);
			slp.add(sll);
			slp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), sliderParams[i], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
			this.sliderPanelRepo[i]=slp;
			sliderPanel.add(slp);
			this.sliderRepo[i]=sls;
			this.sliderEnableRepo[i]=slc;
			// The slider and its checkbox start disabled; run() enables the slider and ticks the
			// box once polling begins.
			sls.setEnabled(false);
			slc.setEnabled(false);
		}
		
		// This final layout overrides the earlier BorderLayout and stacks the dials, slider and
		// buttons from top to bottom.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(dialPanel);
		panel.add(sliderPanel);
		panel.add(buttonPanel);
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	
	
	public static void main(String[] args) {
		new LabJackTestUI();
	}



	@Override
	public void actionPerformed(ActionEvent e) {
		Object src=e.getSource();
		int numBtn=this.buttonRepo.length;
		for(int i=0;i<numBtn;i++){
			if(src==this.buttonRepo[i]){
				switch(i){
				case 0:
					// Only button 0 is handled; the polling thread picks up the new state on its
					// next cycle.
					this.power=buttonRepo[i].isSelected();
					break;
				}
			}
		}
	}



	@Override
	public void stateChanged(ChangeEvent e) {//should only be sliders
		Object s=e.getSource();
		int numSli=this.sliderRepo.length;
		for(int i=0;i<numSli;i++){
			JSlider sl=this.sliderRepo[i];
			if(s==sl){
				// Value = min - default + step count * step, e.g. position 125 gives 0 - 0 + 125 *
				// 0.1, about 12.5 kW.
				sliderValues[i]=(sliderRanges[i][0]-sliderDefaults[i])+(((double)sl.getValue())*sliderRanges[i][2]);
				out.println("sliderValues["+i+"]="+sliderValues[i]);
			}
		}
	}



	@Override
	public void run() {
		while(true){
			// Runs at the start of each outer pass, so it runs again after a failed connection
			// too.
			this.sliderEnableRepo[0].setSelected(true);
			this.sliderRepo[0].setEnabled(true);
			try {
				SWIGTYPE_p_void handle=LabJackTest.open();
				while(true){
					//read from labJack
					double [] w;
					w=LabJackTest.readDiffAIs(handle, 0, 0, 0, 0);
					// Both inputs are scaled by 8, and Q is taken as sqrt(I² - P²); for example,
					// I=5 and P=3 give Q=4.
					double p=8*w[0];
					double i=8*w[1];
					double q=Math.sqrt(i*i-p*p);
					out.println("I="+i+", P="+p+", Q="+q);
					// Java initialises these arrays to false, so only the entries set below
					// differ.
					boolean[] DDirections=new boolean[16];
					//all false- input
					boolean[] IODirections=new boolean[4];
					//first two are false- input
					boolean[] DSetpoints=new boolean[16];
					//all false - no pull-up
					boolean[] IOSetpoints=new boolean[4];
					//first two are false - no pull-up
					DSetpoints[0]=this.power;
					DDirections[0]=false;
					IODirections[2]=true;
					IODirections[3]=true;
					boolean[][] d=LabJackTest.readWriteDIOs(handle, DDirections, DSetpoints, 
							IODirections, IOSetpoints, true);
					boolean[] IOStates=d[3];//last ones are flexible i.e. FIO and EIO
					this.powerfb=IOStates[2];
					this.error=IOStates[3];
					// Power turns green when feedback is present and Error turns red when the
					// error line is set; otherwise both are grey.
					this.buttonRepo[0].setBackground((this.powerfb?buttonGreen:buttonGray));
					this.buttonRepo[1].setBackground((this.error?buttonRed:buttonGray));
					//set slider output to labJack
					double ao0=this.sliderValues[0]/8.0;
					double ao1=0;
					LabJackTest.writeAOs(handle, ao0, ao1);
					//update gauges ... only p and q active in this example
					if(!this.powerfb){
						p=0;
						q=0;
					}
					this.dialRepo[0].setValue(p);
					this.dialRepo[1].setValue(q);
					this.panel.repaint();
					// Sets the cycle to about four device updates per second.
					Thread.sleep(250);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and ends the thread, which is the only way out of
				// the loops.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
