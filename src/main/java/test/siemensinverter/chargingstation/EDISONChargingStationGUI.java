/*
 * Shows a full-screen Swing dashboard with a GRID panel and an Inverters panel, each a GridLayout
 * of labels in which some cells are replaced by slider panels for set points. The constructor
 * builds the components, then opens an undecorated, maximized frame and starts a thread that calls
 * recalculate and repaint every 500 ms. setValues writes actual set points and states of charge
 * into labels as text. recalculate parses that text back, compares it with slider values and a 90%
 * threshold, and recolors the labels with normal or alarm colors. getValues returns the four
 * slider set points, and close ends the process after a one-second pause.
 */
package test.siemensinverter.chargingstation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EDISONChargingStationGUI extends JPanel implements Runnable
{
	
	// Some (cool) colours to work with
	public static final Color GREEN = new Color(50, 205, 50);
	public static final Color RED = new Color(255, 52, 0);
	public static final Color YELLOW = new Color(248, 240, 0);
	public static final Color GOLD = new Color(255, 215, 0);
	public static final Color BLUE = new Color (0, 52, 252);
	
	private static final Color GREEN1 = new Color(154, 205, 50);
	
	// Grid 
	private String[][] gridArrayLabels =
	       {
	               {"", "Set Point: ", "0", "kW", ""}, 
	               {"", "Actual set point: ", "0", "kW", ""}
	       };
	       
	/**
	 * Colors used when the matching flag is true; row and column indices mirror gridArrayLabels.
	 */
	private static final Color[][] gridArrayColors = 
		{
				{Color.WHITE, YELLOW, YELLOW, YELLOW, Color.WHITE},
				{Color.WHITE, GOLD, GOLD, GOLD, Color.WHITE}
		};
	       
	/**
	 * Differs from gridArrayColors only at [1][2], so only the actual grid set point can turn red.
	 */
	private static final Color[][] gridArrayAlarmColors = 
		{
				{Color.WHITE, YELLOW, YELLOW, YELLOW, Color.WHITE},
				{Color.WHITE, GOLD, RED, GOLD, Color.WHITE}
		};
	
	// Battery Inverters 
	private String[][] inverterArrayLabels =
	       {
	               {"", "B1", "B2", "B3", ""}, 
	               {"Set Point: ", "0", "0", "0", "kW"},
	               {"Actual set point: ", "0", "0", "0", "kW"},
	               {"SOC: ", "0", "0", "0", "%"}
	       };
	       
	private static final Color[][] inverterArrayColors = 
		{
				{Color.WHITE, GREEN1, GREEN1, GREEN1, Color.WHITE},
				{YELLOW, YELLOW, YELLOW, YELLOW, YELLOW},
				{GOLD, GOLD, GOLD, GOLD, GOLD},
				{GREEN, GREEN, GREEN, GREEN, GREEN}
		};
	
	/**
	 * Row 2 turns orange and row 3 turns red in columns 1 to 3 when their flags are false;
	 * recalculate never recolors the other cells.
	 */
	private static final Color[][] inverterArrayAlarmColors = 
		{
				{null, GREEN1, GREEN1, GREEN1, null},
				{YELLOW, YELLOW, Color.YELLOW, YELLOW, YELLOW},
				{GOLD, Color.ORANGE, Color.ORANGE, Color.ORANGE, GOLD},
				{GREEN, RED, RED, RED, GREEN}
		};
	       
	// Constants
		private static final Dimension MINIMUM_SIZE = new Dimension(600, 200);
		private static final Dimension PREFERRED_SIZE = new Dimension(1000, 650);
		private static final Dimension MAXIMUM_SIZE = new Dimension(1600, 700);
	    private static final int FONT_SIZE = 35;
	    
	  // Components to be used in the program
	    private JLabel[][] gridArray;
	    /**
	     * Every cell gets a JLabel, but the cells replaced by slider bars or the logo are never
	     * added to a panel, so those labels are not displayed.
	     */
	    private JLabel[][] inverterArray;   
	    private JLabel EDISONLabel;
	    /**
	     * gridBar has one entry for the grid set point and batteryBar three for B1 to B3; both are
	     * read through getSliderValue.
	     */
	    public sliderBarPanel[] gridBar; 
	    public sliderBarPanel[] batteryBar;  
	    /**
	     * Filled by recalculate: true keeps the normal color, false selects the alarm color.
	     */
	    private boolean[] gridFlags;
	    private boolean[] inverterFlags;
	
	    private JFrame frame;
	    private boolean running;
	    private boolean closing;
	    
	    // Data variables 
	    private Double gridActual;
	    private Double b1Actual,b2Actual,b3Actual;
	    private Double b1SOC,b2SOC,b3SOC;
	    private Double gridSet;
	    
	    private Icon EDISONIcon;
	    private URL where;
	    
	    @Override
		public Dimension getMinimumSize()
		{
			return MINIMUM_SIZE;
		}

		@Override
		public Dimension getPreferredSize()
		{
			return PREFERRED_SIZE;
		}

		@Override
		public Dimension getMaximumSize()
		{
			return MAXIMUM_SIZE;
		}
		
		/**
		 * buildGUI must come before startGUI, because the frame packs this panel and the refresh
		 * thread reads gridBar, batteryBar and the flag arrays that buildGUI creates.
		 */
		public EDISONChargingStationGUI()
		{
			// Inherited stuff
			super();
			// Building graphics
			buildGUI();
			// Showing graphics
			startGUI();
		}
		
		private void buildGUI()
		{
			
			closing = false;
			//Use the native look & feel - really nice!
	        setNativeLookAndFeel();
	        
	        // Sets background colour of frame
			setBackground(Color.WHITE);
			
			Font curFont = getFont();
			Font newFont2 = new Font(curFont.getFontName(), curFont.getStyle(), FONT_SIZE);
	    try {
				where = new URL("http://www.chargingproject.example/css/img/logo_2.gif");
	        EDISONIcon = new ImageIcon(where);
			} catch (MalformedURLException e) {
				System.out.println("Icon NOT loaded");
			}
	        // If the URL is malformed, EDISONIcon stays null and the label shows no image.
	        EDISONLabel = new JLabel(EDISONIcon, JLabel.CENTER);
			
	    	/*** GRID ARRAY ***/
				JPanel gridArrayPanel = new JPanel();
		       
		       	// Determine array size
		    int numGridRows = gridArrayLabels.length;
		    int numGridColumns = gridArrayLabels[0].length;
		    // (2-1)*(5-4) = 1 flag, for the single grid comparison made in recalculate.
		    gridFlags = new boolean[(numGridRows-1)*(numGridColumns-4)];
		       
		       	// Make array and add elements
		    gridArray = new JLabel[numGridRows][numGridColumns];
		       
		   	// create set point bars
		    gridBar = new sliderBarPanel[numGridColumns-4];
		       
			// Make layout
			gridArrayPanel.setLayout(new GridLayout(numGridRows, numGridColumns));
			// Font size 35 is shared by the labels and slider panels of this panel.
			Font f = gridArrayPanel.getFont().deriveFont(Font.PLAIN, (float)FONT_SIZE);
			
		    // set labels of the grid array.
		    for (int i = 0; i < numGridRows; i++) 
		    {
		        for (int j = 0; j < numGridColumns; j++) 
		        {
		        		gridArray[i][j] = new JLabel(gridArrayLabels[i][j]);
		        		gridArray[i][j].setFocusable(false);
		        		gridArray[i][j].setFocusTraversalKeysEnabled(false);
		        		gridArray[i][j].setBorder(null);
		        		if (j == 1)
		        			gridArray[i][j].setHorizontalAlignment(SwingConstants.RIGHT);
		        		if (j == 2)
		        			gridArray[i][j].setHorizontalAlignment(SwingConstants.CENTER);		      		    			
		        		
		        		// In row 0 the logo takes column 4 and a 0 to 100 slider takes column 2,
		        		// so gridBar[j-2] is always gridBar[0].
		        		if ((j == 4) && (i == 0))
		            gridArrayPanel.add(EDISONLabel);
		        		else if ((j == 2) && (i == 0)) 
		        		{
		        			gridBar[j-2] = new sliderBarPanel(100);
		        			gridBar[j-2].setFocusable(true); // them has to be true!
		        			gridBar[j-2].setAlignmentX(0.5f);
		                gridBar[j-2].setFont(f);		                
		                gridBar[j-2].setOpaque(true);
		                gridBar[j-2].setBackground(gridArrayColors[i][j]);
		                gridArrayPanel.add(gridBar[j-2]);
		        		}	
		        		else
		        		{
		        			gridArray[i][j].setFont(f);
		        			gridArray[i][j].setAlignmentY(0.5f);
				        	gridArray[i][j].setAlignmentX(0.5f);	
				        	gridArray[i][j].setOpaque(true);
				        	gridArray[i][j].setBackground(gridArrayColors[i][j]);
			            gridArrayPanel.add(gridArray[i][j]);
		        		}
		        }
		    }
		    
			gridArrayPanel.setFont(newFont2);
		       gridArrayPanel.setBorder(BorderFactory.createTitledBorder(
		           BorderFactory.createEtchedBorder(), 
		           "GRID", TitledBorder.TOP,
					     TitledBorder.TOP));
		
		/*** INVERTER ARRAY ***/
			JPanel inverterArrayPanel = new JPanel();
		       
			// Determine array size
		    int numInvRows = inverterArrayLabels.length;
		    int numInvColumns = inverterArrayLabels[0].length;
		    // (4-2)*(5-2) = 6 flags: three for set-point checks and three for state-of-charge
		    // checks.
		    inverterFlags = new boolean[(numInvRows-2)*(numInvColumns-2)];
		       
			// Make array and add elements
		    inverterArray = new JLabel[numInvRows][numInvColumns];
		       
		   	// create set point bars
		    batteryBar = new sliderBarPanel[numInvColumns-2];
		       
			// Make layout
			inverterArrayPanel.setLayout(new GridLayout(numInvRows, numInvColumns));
			Font f2 = inverterArrayPanel.getFont().deriveFont(Font.PLAIN, (float)FONT_SIZE);
			
		    // set labels of the inverter array.
		    for (int i = 0; i < numInvRows; i++) 
		    {
		        for (int j = 0; j < numInvColumns; j++) 
		        {
		        		inverterArray[i][j] = new JLabel(inverterArrayLabels[i][j]);
		        		
		        		inverterArray[i][j].setBorder(null);
		        		if (j == 0)
		        		{
		        			inverterArray[i][j].setHorizontalAlignment(SwingConstants.RIGHT);		      		    			
		        			inverterArrayPanel.add(inverterArray[i][j]);
		        		}
		        		if ((j > 0) && (j < numInvColumns-1))
		        		{
		        			// Row 1 holds the B1 to B3 slider bars, with a 0 to 30 range, in place
		        			// of labels; batteryBar[j-1] maps column 1 to B1.
		        			if (i == 1)
		        			{
			        			batteryBar[j-1] = new sliderBarPanel(30);
			        			batteryBar[j-1].setFocusable(true); // them has to be true!
			        			batteryBar[j-1].setAlignmentX(0.5f);
			        			batteryBar[j-1].setFont(f2);		                
			        			batteryBar[j-1].setOpaque(true);
			        			batteryBar[j-1].setBackground(inverterArrayColors[i][j]);
			        			inverterArrayPanel.add(batteryBar[j-1]);	   
		        			}
		        			else
	        				{
		        				inverterArray[i][j].setHorizontalAlignment(SwingConstants.CENTER);
				        		inverterArray[i][j].setOpaque(true);
				        		inverterArray[i][j].setFont(f2);
				        		inverterArray[i][j].setAlignmentY(0.5f);
				        		inverterArray[i][j].setAlignmentX(0.5f);			        		
				        		inverterArray[i][j].setBackground(inverterArrayColors[i][j]);
				        		inverterArrayPanel.add(inverterArray[i][j]);
	        				}
		        		}

		        		else
		        		{
		        			inverterArray[i][j].setOpaque(true);
		        			inverterArray[i][j].setFont(f2);
		        			inverterArray[i][j].setAlignmentY(0.5f);
				        	inverterArray[i][j].setAlignmentX(0.5f);	
				        	inverterArray[i][j].setBackground(inverterArrayColors[i][j]);
				        	inverterArrayPanel.add(inverterArray[i][j]);
		        		}
		        }
		    }
			inverterArrayPanel.setFont(newFont2);
		       inverterArrayPanel.setBorder(BorderFactory.createTitledBorder(
		           BorderFactory.createEtchedBorder(), 
		           "Inverters", TitledBorder.TOP,
					     TitledBorder.TOP));
		
		// Stacks the GRID panel above the Inverters panel.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		gridArrayPanel.setOpaque(false);
		inverterArrayPanel.setOpaque(false);
		
		add(gridArrayPanel);
		add(inverterArrayPanel);
		setFont(newFont2);
		setBorder(BorderFactory.createTitledBorder(
		           BorderFactory.createEtchedBorder(), 
		           "EDISON Charging Station", TitledBorder.DEFAULT_JUSTIFICATION,
					     TitledBorder.DEFAULT_POSITION));

		}
		
		/**
		 * Called every 500 ms from run. It reads slider values and label text, updates gridFlags
		 * and inverterFlags, then recolors the label cells that hold measurements. Each label it
		 * parses must hold text that Double.parseDouble accepts, or NumberFormatException escapes.
		 */
		public void recalculate()
		{
			 int cont = 0;
			 
			 // Set gridFlags ----------------------------------------------------------------
			 // verify if the set point is lower than grids max capability. 
		       gridSet = gridBar[0].getSliderValue();
		       // The flag stays true (GOLD) only while the actual grid value is below the slider
		       // set point: with a set point of 50, an actual 40.0 stays GOLD, while 50.0 or more
		       // turns the cell RED.
		       if (Double.parseDouble(gridArray[1][2].getText()) < gridSet)
		     	  gridFlags[0] = true;
		      else
		     	  gridFlags[0] = false;

		   // recalculate and set new background:
		   // Grid
		   for(int i=1; i < gridArray.length; i++)
		   {
		       // With 2 rows and 5 columns this visits only [1][2], matching gridFlags[0]; the
		       // length check keeps cont inside gridFlags if the tables are resized.
		       for(int j=2; j < gridArray[0].length-2; j++)
		       {
		       			if (gridFlags.length > cont)
		       				// so that it doesn't set values for the row and columns in the inverter
		       				gridArray[i][j].setBackground((gridFlags[cont] ? gridArrayColors[i][j] : gridArrayAlarmColors[i][j]));
		           cont++;
		       }
		   }      

		   // Set inverterFlags array -------------------------------------------------------
			
			// verify if set point is lower than set point limit of inverter
			for(int i=1; i < inverterFlags.length-2; i++)
			{
				// i runs from 1 to 3 (inverterFlags.length-2 = 4): flag i-1 is true when battery
				// i's slider is at or below its actual set point in row 2. For example, slider 20
				// against 25.0 stays GOLD, while 28 turns ORANGE.
				if(batteryBar[i-1].getSliderValue() > Double.parseDouble(inverterArray[2][i].getText()))
				{
					inverterFlags[i-1] = false;
				}
				else
					inverterFlags[i-1] = true;
			}
			
		   // verify if battery SOC is at least 90%
		   for(int i=3; i < inverterFlags.length; i++)
		   {
		       // i runs from 3 to 5 and reads battery i-2's state of charge: 90.0 or more keeps
		       // flag i true, while 85.0 sets it false and turns that cell RED.
		       if(Double.parseDouble(inverterArray[3][i-2].getText()) >= 90.0)
		    	   inverterFlags[i] = true;
		       else
		    	   inverterFlags[i] = false;
		   }
		   
		   cont = 0;
		   // Inverter
		   for(int i=2; i < inverterArray.length; i++)
		   {
		       // cont walks row 2 and then row 3 over columns 1 to 3, so flags 0 to 2 color the
		       // actual set points and flags 3 to 5 the states of charge.
		       for(int j = 1; j < inverterArray[0].length-1; j++)
		       {
		       		if (inverterFlags.length > cont)
		       			inverterArray[i][j].setBackground((inverterFlags[cont] ? inverterArrayColors[i][j] : inverterArrayAlarmColors[i][j]));
		       		cont++;
		       }
		   }
		}
		
		public void setValues(Double gridInstrument, Double gridActual, Double b1Actual, Double b2Actual, Double b3Actual,
				Double b1SOC, Double b2SOC, Double b3SOC) {
		 this.gridActual = gridActual; this.b1Actual = b1Actual; this.b2Actual = b2Actual; this.b3Actual = b3Actual;
		 this.b1SOC = b1SOC; this.b2SOC = b2SOC; this.b3SOC = b3SOC;
		 // set inverter values.
		 gridArray[1][2].setText(Double.toString(this.gridActual));
		 inverterArray[2][1].setText(Double.toString(this.b1Actual));
		 inverterArray[2][2].setText(Double.toString(this.b2Actual));
		 inverterArray[2][3].setText(Double.toString(this.b3Actual));
		 inverterArray[3][1].setText(Double.toString(this.b1SOC));
		 inverterArray[3][2].setText(Double.toString(this.b2SOC));
		 inverterArray[3][3].setText(Double.toString(this.b3SOC));
		 // The colors do not change here; they follow on the next recalculate pass of the run
		 // loop.
		 repaint();
	 }
		
		/**
		 * Order is grid, B1, B2, B3, taken from the cached slider values.
		 */
		public double[] getValues()
		{
			// grid, b1, b2, b3
			double[] data = {gridBar[0].getSliderValue(), batteryBar[0].getSliderValue(),
					batteryBar[1].getSliderValue(), batteryBar[2].getSliderValue()};

			return data;
		}
		
		public void setAlarms(boolean[] alarms) {
		}
		
		/**
		 * Called from buildGUI before the child components are created, so they all use the
		 * platform look and feel; on failure the default stays and only a message is printed.
		 */
		public static void setNativeLookAndFeel() 
		{
	        try 
	        {
	            UIManager.setLookAndFeel(
	            	UIManager.getSystemLookAndFeelClassName());
	        } 
		catch (Exception e) 
	        {
			    System.out.println("Error setting NativeLookAndFeel: " + e);
	        }
		}
	
		public boolean getClosing()
	{
		return closing;
	}
	
	public void close()
	{
		// closing turns true a full second before System.exit ends the JVM, so getClosing reports
		// it during that pause; an interrupt cuts the pause short, but the exit still happens.
		closing = true;
		try 
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e) 
		{
			Thread.currentThread().interrupt();
		}
		System.out.println("Closing.");
		System.exit(0);
	}
	
	@Override
	public void run() 
	{
		// Loops every 500 ms until its thread is interrupted; the interrupt flag is restored
		// before the loop ends.
		running = true;
		while (running) 
		{
			recalculate();
			repaint();
			try 
			{
				Thread.sleep(500);
			} 
			catch (InterruptedException e) 
			{
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}
	
	/**
	 * Starts the GUI.
	 */
	public void startGUI()
	{
		// Creates frame to show content
        frame = new JFrame();
        Container cp = frame.getContentPane();
        cp.add(this);
        // Closing the window exits the JVM, which close() also does after its pause.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setUndecorated(true);
        frame.setResizable(true);       
        frame.setBackground(Color.WHITE);
		// Size the frame to its contents, then maximize it.
        frame.pack();
        // pack first sizes the frame from getPreferredSize, 1000 by 650, then the frame is
        // maximized over the screen.
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

        frame.setLocationRelativeTo(null);
		// Shows graphics
        frame.setVisible(true);
        // Lets GUI run in separate thread.
        (new Thread(this)).start();

		}
	
	/**
	 * Panel with a set point slider and a label showing its value.
	 */
	
	public class sliderBarPanel extends JPanel implements ChangeListener
	{
		// top label
		private JLabel valueLabel;
		
		private double value;
		
		// value bar
		private JSlider setValueBar;
		
		/**
		 * Two-row GridLayout puts cells in add order: the value label on top, the slider below.
		 */
		public sliderBarPanel(int max)
		{
			super();
			value = new Double(0);
			
			// sets some fonts
			Font curFont = getFont();
			Font newFont = new Font(curFont.getFontName(), curFont.getStyle(), 25);
			Font newFont2 = new Font(curFont.getFontName(), curFont.getStyle(), FONT_SIZE);
			
			// sets layout
			setLayout(new GridLayout(2, 1, 1, 1));

			// sets bar
			setValueBar = new JSlider(JSlider.HORIZONTAL);
           	setValueBar.setMaximum(max); 
           	setValueBar.setOpaque(false);
			setValueBar.setValue(0);
			setValueBar.setFont(newFont);
			// Tick spacing uses integer division: max 100 gives major 20 and minor 5, and max 30
			// gives major 6 and minor 1.
			setValueBar.setMajorTickSpacing(max/5);
			setValueBar.setMinorTickSpacing(max/20);
			setValueBar.setPaintTicks(true);
			setValueBar.setPaintLabels(true);
			setValueBar.addChangeListener(this);
			
			// sets label
			valueLabel = new JLabel("" + setValueBar.getValue());
			valueLabel.setFont(newFont2);
			valueLabel.setHorizontalAlignment(JLabel.CENTER);

			// sets border 
			Border border = LineBorder.createGrayLineBorder();
			
			// adds bar and label
			add(valueLabel, 0.5f);
			add(setValueBar);
			setBorder(border);
			setVisible(true);
		}

		public double getSliderValue()
		{
			return value;
		}

		
		@Override
		public void stateChanged(ChangeEvent e) 
		{
			if(e.getSource() == setValueBar)
			{
				// value caches the slider position, so getSliderValue, called from the refresh
				// thread, returns the last change; the label then shows it with a leading space,
				// such as " 25.0", though it starts as "0".
				value = (double)setValueBar.getValue();
				valueLabel.setText(" " + value);
			}
		}
	}
}
