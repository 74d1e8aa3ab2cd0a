/*
 * Builds a two-tab Swing control panel for a remote data plot. The Plot tab has one checkbox per
 * channel plus fields for history length, update interval and legend visibility; the Mean tab has
 * a checkbox and mean-period field per channel. setStubName looks up the remote
 * DataPlotSelectletInterface in the RMI registry, fetches the channel names and rebuilds the
 * per-channel widgets. actionPerformed and MeanChangedListener parse user input and forward it to
 * that stub, marking unparsable fields red. The Mean tab is rebuilt each time it is selected, so
 * its enabled rows follow the Plot tab's checkboxes.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Naming;
import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * Plain admin GUI for an instance of the RDataPlotDisplet.
 *
 */
public class QDataPlotSelectlet extends AbstractSelectlet implements ActionListener {
	
	private static final Logger log = LogManager
			.getLogger(QDataPlotSelectlet.class);
	
	private static final String MEAN_TAB_TITLE = "Mean";
	private static final String PLOT_TAB_TITLE = "Plot";
	
	// Reference to the selectlet stub.
    private DataPlotSelectletInterface stub = null;
    // Variables
    private String[] channelLabels = new String[0];
    /**
     * boxes, meanBoxes and meanPeriods are indexed like channelLabels and are replaced together in
     * updateCheckboxes, so index i always refers to the same channel in every array.
     */
    private JCheckBox[] boxes = new JCheckBox[0];
    private JCheckBox[] meanBoxes = new JCheckBox[0];
    
    /**
     * Last committed values; the defaults 1000 ms and 10*60 = 600 s match the initial text of the
     * two input fields.
     */
    private int updateTime_ms = 1000;
    private int historyTime_s = 10*60;
	/*
	 * UI elements.
	 */
    // Tabbed pane
    private JTabbedPane tabPane;
    // Plot sub-tab
    private JTextField updateIntervalTF = null;
    private JTextField timeIntervalTF = null;
    private JPanel plotSelectorPanel = null;
    private JPanel plotPanel = null;
    
    private JButton commitButton;
    private JButton timeCommitButton;
    private JCheckBox legendSelector;
    
    // Mean Sub-Tab
    
    private JPanel meanPanel;
    private JPanel meanSelectorPanel = null;
    /**
     * One text field per channel holding the mean period that MeanChangedListener sends.
     */
    private JTextField[] meanPeriods;
    private JButton meanCommitButton;
    
	/**
	 * GUI for an data plot displet.
	 * 
	 * @param displet
	 *            Display.
	 */
	public QDataPlotSelectlet(AbstractDisplet displet) {
		
		// BorderLayout lets the tabbed pane, added in the centre, fill the whole selectlet.
		setLayout(new BorderLayout());
		
		// the tabbed pane
		tabPane = new JTabbedPane();
		
		// Create sub-panels for the tabbed pane
		plotPanel = new JPanel();
		plotPanel.setName(PLOT_TAB_TITLE);
		plotPanel.setLayout(new BorderLayout());
		plotSelectorPanel = new JPanel();
		meanSelectorPanel = new JPanel();
		meanPanel = new JPanel();
		
		// 1. Prepare UI components
		// and add them to the tabs
        
        // Plot Tab
        
        // 1.1 Channel selector
        // layout
		plotSelectorPanel.setLayout(new GridLayout(10,2));
        // create checkboxes
        updateCheckboxes();
        
        // 1.2. The configuration panel
        // prepare
        JPanel inputPanel = new JPanel();
        // The Y-axis BoxLayout stacks the legend row, history row, its commit button, update row
        // and its commit button in the order they are added.
        BoxLayout boxLayout = new BoxLayout(inputPanel, BoxLayout.Y_AXIS);
        inputPanel.setLayout(boxLayout);
    
        // 1.3. Create panel for time interval settings
        JPanel timeInterval = new JPanel();
        // create a boxlayout for time interval panel
        timeInterval.setLayout(new BoxLayout(timeInterval, BoxLayout.X_AXIS));
        // create textfield and label for time interval settings
        timeIntervalTF = new JTextField("600");
        timeInterval.add(new JLabel("Enter history length (s) :  "));
        timeInterval.add(timeIntervalTF);
       
        // create button for time interval commit
        timeCommitButton = new JButton("Commit");
        // Both commit buttons use this class's actionPerformed, which tells them apart by
        // comparing the event source with each button.
        timeCommitButton.addActionListener(this);
        
        // 1.4. Create panel for update time settings
        JPanel updateInterval = new JPanel();
        // create a boxlayout for update interval panel
        updateInterval.setLayout(new BoxLayout(updateInterval, BoxLayout.X_AXIS));
        // create textfield and label for update interval settings
        updateIntervalTF = new JTextField("1000");
        updateInterval.add(new JLabel("Enter Update Interval (ms) :  "));
        updateInterval.add(updateIntervalTF);
        
        // create button for update interval commit
        commitButton = new JButton("Commit");
        commitButton.addActionListener(this);
        
        // 1.5 Legend selector
        JPanel utilPanel2 = new JPanel();
        legendSelector = new JCheckBox("Show Legend",false);
        legendSelector.addActionListener(this);
        utilPanel2.add(legendSelector);
        inputPanel.add(utilPanel2);
        
        // add subpanels to input panel
        inputPanel.add(timeInterval);
        inputPanel.add(timeCommitButton);
        inputPanel.add(updateInterval);
        inputPanel.add(commitButton);

        // create tab panel containing channel selector and configurator
        // and add it to the tabbed pane
        plotPanel.add(plotSelectorPanel, BorderLayout.CENTER);
        // PAGE_END places the configuration controls below the channel grid.
        plotPanel.add(inputPanel, BorderLayout.PAGE_END);
        
        // Mean tab
        plotPanel.setName(PLOT_TAB_TITLE);
        // The change listener recognises the Mean tab by this component name, not by the tab
        // title.
        meanPanel.setName(MEAN_TAB_TITLE);
        
        tabPane.add(plotPanel, PLOT_TAB_TITLE);
        tabPane.add(meanPanel, MEAN_TAB_TITLE);
        
        // rebuild the mean tab whenever it gets selected
        tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The null check guards against an unnamed tab component; since both tabs are
                // named, only selecting the Mean tab triggers a rebuild.
                if (e.getSource().equals(tabPane) &&
                    !(tabPane.getSelectedComponent().getName() == null) &&
                    tabPane.getSelectedComponent().getName().equals(MEAN_TAB_TITLE)) {
                    rebuildTabPane();
                }
            }
        });
        
        add(tabPane, BorderLayout.CENTER);
	}
    
    /**
     * Shared by every mean checkbox, every period field (on Enter) and the commit button, so any
     * of them sends the full array of periods, one per channel.
     */
    private class MeanChangedListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Unchecked channels and unparsable entries are sent as 0; with three channels where
            // box 0 is checked with "500", box 1 unchecked and box 2 checked with "abc", the stub
            // gets {500, 0, 0} and field 2 turns red.
            int[] periods = new int[meanPeriods.length];
            for (int i=0; i < meanPeriods.length; i++) {
                try {
                    if (meanBoxes[i] != null && 
                            meanBoxes[i].isSelected()) {
                        // Only checked rows are parsed, so a red background on a row that is later
                        // unchecked is not reset here.
                        periods[i] = Integer.parseInt(meanPeriods[i].getText());
                        meanPeriods[i].setBackground(Color.WHITE);
                    } else {
                        periods[i] = 0;
                    }
                } catch (NumberFormatException ex) {
                    System.out.println("Parse error while reading mean period.");
                    meanPeriods[i].setBackground(Color.RED);
                    periods[i] = 0;
                }
            }
            // The array is sent even if some fields failed to parse, with those entries as 0.
            try {
                stub.setMeanPeriods(periods);
            } catch (RemoteException ex) {
                System.out.println("Remote error while commmunicating to displet: ");
                ex.printStackTrace();
                log.error(ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Rebuilds all per-channel widgets from channelLabels, dropping any earlier selections. Plot
     * checkboxes go straight into the grid, while mean widgets are only created here and placed by
     * rebuildTabPane. An empty label array gives zero-length arrays and an empty grid.
     */
    private void updateCheckboxes() {
        plotSelectorPanel.removeAll();
        meanSelectorPanel.removeAll();
        if (channelLabels != null) {
            boxes = new JCheckBox[channelLabels.length];
            meanBoxes = new JCheckBox[channelLabels.length];
            meanPeriods = new JTextField[channelLabels.length];
            // A fresh listener and commit button are made on each rebuild, so the new mean widgets
            // all share one listener.
            MeanChangedListener listener = new MeanChangedListener();
            for (int i=0; i<channelLabels.length; i++) {
                boxes[i] = new JCheckBox(channelLabels[i], false);
                boxes[i].addActionListener(this);
                plotSelectorPanel.add(boxes[i]);
                
                // create checkbox and period field for the mean tab as well
                meanBoxes[i] = new JCheckBox(channelLabels[i], false);
                meanBoxes[i].addActionListener(listener);
                // The default "0" means a checked channel whose field was never edited is sent
                // with period 0.
                meanPeriods[i] = new JTextField("0");
                meanPeriods[i].setColumns(8);
                meanPeriods[i].addActionListener(listener);
                meanPeriods[i].setHorizontalAlignment(SwingConstants.RIGHT);
            }
            meanCommitButton = new JButton("Commit Changes");
            meanCommitButton.addActionListener(listener);
            
        }
    }
    
	/**
	 * This selectlet is built from Swing components, so paintSelectlet draws nothing.
	 */
	public boolean isSelfPainter() {
    	return false;
    }
    
	public void paintSelectlet(Graphics2D g2) {
    }
	 
    /**
     * Dispatches on the identity of the event source; plot checkboxes and the legend checkbox all
     * arrive here, while mean widgets use MeanChangedListener instead.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == commitButton) {
            // The "update time" button has been clicked
            try {
                // Parsing comes first, so invalid text leaves updateTime_ms unchanged, turns the
                // field red and sends nothing.
                updateTime_ms = Integer.parseInt(updateIntervalTF.getText());
                updateIntervalTF.setBackground(Color.white);
                // updateTime_ms is assigned before the remote call, so a RemoteException still
                // leaves the local value changed.
                stub.setUpdateRate(updateTime_ms);
            } catch (NumberFormatException ex) {
                updateIntervalTF.setBackground(Color.red);
                System.out.println("Parse error while reading update time.");
            } catch (RemoteException ex) {
                System.out.println("Remote error while commmunicating to displet: ");
                ex.printStackTrace();
                log.error(ex.getMessage(), ex);
            }
        } else if (o == timeCommitButton) {
            try {
                // The history length is in seconds, matching the field's label; invalid text is
                // handled as for the update interval.
                historyTime_s = Integer.parseInt(timeIntervalTF.getText());
                timeIntervalTF.setBackground(Color.white);
                stub.setDisplayInterval(historyTime_s);
            } catch (NumberFormatException ex) {
                timeIntervalTF.setBackground(Color.red);
                System.out.println("Parse error while reading interval length.");
            } catch (RemoteException ex) {
                System.out.println("Remote error while commmunicating to displet: ");
                ex.printStackTrace();
                log.error(ex.getMessage(), ex);
            }
        } else if (o == legendSelector) {
            try {
                stub.setLegendVisible(legendSelector.isSelected());
            } catch (RemoteException ex) {
                System.out.println("Remote error while commmunicating to displet: ");
                ex.printStackTrace();
                log.error(ex.getMessage(), ex);
            }
        } else if (o instanceof JCheckBox) {
            // One of the check boxes has been clicked
            boolean[] active = new boolean[boxes.length];
            for (int i=0;i<boxes.length;i++){
                active[i]=boxes[i].isSelected();
            }
            try {
                stub.selectActiveChannels(active);
            } catch (RemoteException ex) {
                System.out.println("Remote error while commmunicating to displet: ");
                ex.printStackTrace();
                log.error(ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Lays out the Mean tab as a two-column grid: a header in row 0, one row per channel from row
     * 1, then the commit button spanning both columns; with three channels the button lands in row
     * 4.
     */
    private void rebuildTabPane() {
        meanPanel.removeAll();
        // meanBoxes starts as an empty array and is only reassigned from non-null labels, so this
        // test holds.
        if (meanBoxes != null) {
            GridBagLayout layout = new GridBagLayout();
            meanPanel.setLayout(layout);
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            
            // add headline
            JLabel text = new JLabel("Mean data");
            c.gridx = 0;
            c.gridy = 0;
            meanPanel.add(text, c);
            text = new JLabel("Mean Period (ms)");
            c.gridx = 1;
            c.gridy = 0;
            meanPanel.add(text, c);
            
            int j=1;
            for (int i=0; i<meanBoxes.length; i++) {
                // change checkbox according to corresponding value in plot panel
                if (boxes[i].isSelected() == false) {
                    meanBoxes[i].setSelected(false);
                    meanBoxes[i].setEnabled(false);
                    meanPeriods[i].setEnabled(false);
                } else {
                    // Re-enabling leaves the mean box unchecked; the user must tick it again.
                    meanBoxes[i].setEnabled(true);
                    meanPeriods[i].setEnabled(true);
                }
                // add them to panel
                c.gridx = 0;
                c.gridy = j;
                meanPanel.add(meanBoxes[i], c);
                c.gridx = 1;
                c.gridy = j++;
                meanPanel.add(meanPeriods[i], c);
            }
            // add commit button
            c.gridx = 0;
            c.gridy = j;
            // gridwidth 2 stretches the commit button across both columns.
            c.gridwidth = 2;
            meanPanel.add(meanCommitButton, c);
            
        }
    }
    
	/**
	 * Connects this panel to the remote stub registered under rmiName and rebuilds the channel
	 * checkboxes from the names it returns.
	 */
	public void setStubName(String rmiName, String hostname) {
		Object o = null;
		// Uses the standard RMI registry port, so the URL has the form //host:1099/name.
		int bindPort = 1099;
		try {
			o = Naming.lookup("//" + hostname + ":" + bindPort + "/" + rmiName);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		if (!(o instanceof DataPlotSelectletInterface)) {
			throw new ClassCastException("Server instance is of wrong type.");
		}
		stub = (DataPlotSelectletInterface) o;
        
        /*
         * Read out the channel names
         */
        try {
            // A null answer leaves channelLabels null and skips the rebuild, so the previous
            // checkboxes stay in place.
            channelLabels = stub.getChannelNames();
            if (channelLabels != null) {
                updateCheckboxes();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
        }
        
        // Lays out the grid at once so the new checkboxes get their positions.
        plotSelectorPanel.getLayout().layoutContainer(plotSelectorPanel);
	}
}
