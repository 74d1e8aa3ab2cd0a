/*
 * Builds a Swing window that shows the state of the communication links and the measured power of
 * each unit, and lets the user pick a per-unit multiplier. The constructor sets up the state
 * arrays and then assembles four stacked panels. After that, callers push state in through
 * setAvailable and setValue. Each of these looks up a name in CONTACT or UNITS and recolours the
 * lamp at that index; setValue also updates the unit's progress bar. Slider moves come back
 * through stateChanged, which rewrites the label paired with that slider.
 */
package zallaro.syslab.control.demo.ipower.wp2;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WP2DemoControlGUI extends JFrame implements ChangeListener, ActionListener {

	private static final long serialVersionUID = 3735835721008457992L;
	/**
	 * The index of each name here is shared by values, pgbarvec, the second lamp row and the
	 * slider rows, and setValue matches names against it exactly.
	 */
	private static final String[] UNITS = {"Danfoss", "Grundfos", "Aalborg","Base load"};
	/**
	 * The index of each name here selects the lamp in the first row, and setAvailable throws for
	 * any name not listed.
	 */
	private static final String[] CONTACT = {"Whiteboard","Dumpload","Battery","Substn 319","Substn 715","Substn 117"};
	/**
	 * Row 0 holds one lamp per CONTACT entry and row 1 one per UNITS entry, in the same order. The
	 * lamp array width is taken from row 0, so row 0 must stay the longest.
	 */
	private static final String[][] LAMPARRAYTEXTS =
			{
				{
					"Whiteboard\nonline",
					"Dumpload\nonline",
					"Battery\nonline",
					"Substn 319\nonline",
					"Substn 715\nonline",
					"Substn 117\nonline"

				},
				{
					"Danfoss\nupdate",
					"Grundfos\nupdate",
					"Aalborg\nupdate",
					"Baseload\nupdate"
				}
			};

	/**
	 * These are the tick labels shown under each multiplier slider, paired by position with
	 * MPLIER_VALUES, so both arrays need the same length and order.
	 */
	private static final String[] MPLIER_LABELS = {"0.01","0.1","1","10","100"};

	/**
	 * Slider positions where the labels sit. Position divided by 100 is a base-10 exponent, so
	 * -200 gives 10^-2 = 0.01 and 200 gives 10^2 = 100.
	 */
	private static final Integer[] MPLIER_VALUES = {-200,-100,0,100,200};

	/**
	 * Power in kW that fills a bar. Bars run from 0 to 10000, so 250 kW maps to 10000 and 1 kW
	 * maps to 40.
	 */
	private static final double MAXBARPWR = 250.0;

	/**
	 * Last availability reported by setAvailable, indexed like CONTACT.
	 */
	private boolean[] contact;
	
	/**
	 * Last value per UNITS index. NaN means unknown.
	 */
	private double[] values;

	private JPanel commPanel;

	private JPanel gridCfgPanel;

	private JPanel gridBtnPanel;

	private JPanel gridVisPanel;

	private JPanel unitCfgPanel;

	private JPanel baseProfilePanel;

	private JTextArea[][] lampArray;

	/**
	 * Lets stateChanged find the readout label that belongs to the slider that fired.
	 */
	private Hashtable<JSlider, JLabel> sliderlabels;

	/**
	 * Progress bars in UNITS order, so setValue can pick one by index.
	 */
	private Vector<JProgressBar> pgbarvec;
 

	public WP2DemoControlGUI() {
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		pgbarvec = new Vector<JProgressBar>();
		contact = new boolean[CONTACT.length];
		values = new double[UNITS.length];
		// Every unit starts as unknown until its first setValue.
		Arrays.fill(values, Double.NaN);
		sliderlabels = new Hashtable<JSlider,JLabel>();		
		// Runs last because it fills pgbarvec and sliderlabels, which must already exist.
		buildGUI();		
	}

	private void buildGUI() {	
		// - comms lamps -
		commPanel = new JPanel();
		int numLampRows = LAMPARRAYTEXTS.length;
		int numLampColumns = LAMPARRAYTEXTS[0].length;
		lampArray = new JTextArea[numLampRows][numLampColumns];
		for(int i=0; i<numLampRows; i++) {
			for(int j=0; j<numLampColumns; j++) {
				// Rows shorter than row 0 leave null cells, and nothing is added to the panel for
				// them.
				if(j<LAMPARRAYTEXTS[i].length) {
					lampArray[i][j] = new JTextArea(LAMPARRAYTEXTS[i][j]);
					lampArray[i][j].setAlignmentY(JTextArea.CENTER_ALIGNMENT);
					lampArray[i][j].setAlignmentX(JTextArea.CENTER_ALIGNMENT);
					lampArray[i][j].setBorder(new LineBorder(Color.BLACK));
					commPanel.add(lampArray[i][j]);
				}
			}
		}
		commPanel.setLayout(new GridLayout(numLampRows,numLampColumns));
		commPanel.setBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),	"Communications", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION ));

		// - grid configuration -
		gridBtnPanel = new JPanel();
		gridBtnPanel.setLayout(new BoxLayout(gridBtnPanel,BoxLayout.Y_AXIS));
		gridVisPanel = new JPanel();
		gridCfgPanel = new JPanel();
		gridCfgPanel.setLayout(new BoxLayout(gridCfgPanel,BoxLayout.X_AXIS));
		gridCfgPanel.add(gridBtnPanel);
		gridCfgPanel.add(gridVisPanel);
		gridCfgPanel.setBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),	"Grid configuration", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION ));

		// - unit configuration -
		unitCfgPanel = new JPanel();
		
		unitCfgPanel.setBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),	"Unit configuration", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION ));
	
		// Each unit forms one parallel row in the vertical sequence, and each kind of control
		// forms one column in the horizontal sequence. Every component is added to both its row
		// and its column.
		GroupLayout ucplayout = new GroupLayout(unitCfgPanel);
		unitCfgPanel.setLayout(ucplayout);
		ucplayout.setAutoCreateGaps(true);
		ucplayout.setAutoCreateContainerGaps(true);

		GroupLayout.SequentialGroup sgh, sgv;
		GroupLayout.ParallelGroup pgnames, pgbars, pgmpliers, pgmplabels, pgcaplbls, pgcapfields, pgdlbtns, pgbatbtns;
		sgh = ucplayout.createSequentialGroup();
		sgv = ucplayout.createSequentialGroup();
		pgnames = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgbars = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgmpliers = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgmplabels = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgcaplbls = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgcapfields = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgdlbtns = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		pgbatbtns = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.ParallelGroup[] unitlines = new GroupLayout.ParallelGroup[UNITS.length];
		// The groups are held by reference, so rows and components added after this call still
		// count.
		ucplayout.setVerticalGroup(sgv);		
		for(int i=0; i<UNITS.length; i++) {
			unitlines[i] = ucplayout.createParallelGroup(GroupLayout.Alignment.LEADING);
			sgv.addGroup(unitlines[i]);
		}
		ucplayout.setHorizontalGroup(
				sgh.addGroup(pgnames)
				.addGroup(pgbars)
				.addGroup(pgmpliers)
				.addGroup(pgmplabels)
				.addGroup(pgcaplbls)
				.addGroup(pgcapfields)
				.addGroup(pgdlbtns)
				.addGroup(pgbatbtns))
				;
		
		// A single label table is shared by every slider.
		Dictionary<Integer,JComponent> mplierLabels = new Hashtable<Integer,JComponent>();
		for(int i=0; i<MPLIER_LABELS.length; i++) {
			mplierLabels.put(MPLIER_VALUES[i], new JLabel(MPLIER_LABELS[i]));
		}
		

		for(int i=0; i<UNITS.length; i++) {
			JLabel pgname = new JLabel(UNITS[i]);
			JProgressBar pgbar = new JProgressBar(new DefaultBoundedRangeModel(0, 0, 0, 10000));
			pgbarvec.add(pgbar);
			pgbar.setStringPainted(true);

			// The slider runs from -200 to 200 and starts at 0, which means 10^0 = 1 and matches
			// the initial text "x 1.00".
			JSlider pgmplier = new JSlider(new DefaultBoundedRangeModel( 0, 0, -200, 200));
			pgmplier.addChangeListener(this);
			pgmplier.setLabelTable(mplierLabels);
			pgmplier.setPaintLabels(true);

			JLabel pgmplabel = new JLabel("x 1.00");
			sliderlabels.put(pgmplier, pgmplabel);

			JLabel  pgcaplbl = new JLabel("Cap");
			JTextField pgcapfield = new JTextField("100");

			JCheckBox pgdlbtn = new JCheckBox("DL");
			JCheckBox pgbatbtn = new JCheckBox("Bat");
			
			// Adding each component to its unit row here and to its column below places it on both
			// axes.
			unitlines[i].addComponent(pgname);
			unitlines[i].addComponent(pgbar);
			unitlines[i].addComponent(pgmplier);
			unitlines[i].addComponent(pgmplabel);
			unitlines[i].addComponent(pgcaplbl);
			unitlines[i].addComponent(pgcapfield);
			unitlines[i].addComponent(pgdlbtn);
			unitlines[i].addComponent(pgbatbtn);
			
			pgnames.addComponent(pgname);
			pgbars.addComponent(pgbar);
			pgmpliers.addComponent(pgmplier);
			pgmplabels.addComponent(pgmplabel);
			pgcaplbls.addComponent(pgcaplbl);
			pgcapfields.addComponent(pgcapfield);
			pgdlbtns.addComponent(pgdlbtn);
			pgbatbtns.addComponent(pgbatbtn);
		}

		// - base load -
		baseProfilePanel = new JPanel();
		baseProfilePanel.setLayout(new GridLayout(1,4));
		baseProfilePanel.setBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),	"Base load profile", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION ));
		JButton bpstart = new JButton("Start");
		JButton bppause = new JButton("Pause");
		JButton bpresume = new JButton("Resume");
		JButton bpreset = new JButton("Reset");
		// All four buttons report to actionPerformed on this frame.
		bpstart.addActionListener(this);
		bppause.addActionListener(this);
		bpresume.addActionListener(this);
		bpreset.addActionListener(this);
		baseProfilePanel.add(bpstart);
		baseProfilePanel.add(bppause);
		baseProfilePanel.add(bpresume);
		baseProfilePanel.add(bpreset);
		
		
		

		Container c = getContentPane();
		c.setLayout( new BoxLayout( c, BoxLayout.Y_AXIS ) );

		c.add( commPanel );
		c.add( gridCfgPanel );
		c.add( unitCfgPanel );
		c.add( baseProfilePanel );

		// Sizes the frame to the preferred sizes of the four panels.
		pack();

	}

	/**
	 * Matches target case-sensitively against CONTACT and colours that lamp green or red. An
	 * unknown name throws IllegalArgumentException, and a null target fails on target.equals with
	 * a NullPointerException.
	 */
	public void setAvailable(String target, boolean available) {
		for( int i=0; i<CONTACT.length; i++ ) {
			if( target.equals(CONTACT[i])) {
				contact[i] = available;
				lampArray[0][i].setBackground(available?Color.GREEN:Color.RED);
				return;
			}
		}
		throw new IllegalArgumentException( "target " + target + " not known.");
	}

	/**
	 * NaN marks the unit as unknown: its lamp turns red and its bar becomes indeterminate with the
	 * text "Unknown". Any other value is scaled onto the bar, for example 50 kW gives
	 * round(50*10000/250) = 2000 (a fifth full) with the text "50.00 kW". The bar's model clamps
	 * results outside 0..10000.
	 */
	public void setValue(String target, double value, long time) {
		for( int i=0; i<UNITS.length; i++ ) {
			if( target.equals(UNITS[i])) {
				values[i] = value;
				lampArray[1][i].setBackground(Double.isNaN(value)?Color.RED:Color.GREEN);
				JProgressBar pb = pgbarvec.elementAt(i);
				if(!Double.isNaN(value)) {
					pb.setValue((int) Math.round(value*10000.0/MAXBARPWR));
					pb.setIndeterminate(false);
					pb.setString(String.format("%1$.4g kW",value));
				} else {
					pb.setIndeterminate(true);
					pb.setString("Unknown");
				}
				return;
			}
		}
		throw new IllegalArgumentException( "target " + target + " not known.");		
	}

	/**
	 * Builds and shows the frame on the event dispatch thread. Any exception from construction is
	 * only printed.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					WP2DemoControlGUI frame = new WP2DemoControlGUI();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		Object o = event.getSource();
		if(o instanceof JSlider) {
			JLabel lbl = sliderlabels.get((JSlider)o);
			double frn = Math.pow(10.0, ((JSlider)o).getValue() / 100.0);
			String tf = String.format("x %1$.3g",frn);
			// Caps the text at six characters. For example, position -200 formats to "x 0.0100",
			// which is cut to "x 0.01".
			tf = tf.substring(0,Math.min(tf.length(),6));
			lbl.setText(tf);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
	}
}
