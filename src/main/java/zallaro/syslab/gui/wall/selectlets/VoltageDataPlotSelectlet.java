/*
 * Builds a two-tab Swing control panel that drives a remote data-plot displet over RMI.
 * setStubName must run first: it looks up the remote stub, fetches the channel names and rebuilds
 * one plot checkbox plus one mean checkbox and period field per channel. The Plot tab sends the
 * whole channel selection, the legend flag, the history length and the update interval to the stub
 * as the user acts. The Mean tab is laid out again each time it is selected, enabling only
 * channels ticked on the Plot tab, and it sends an array of mean periods with zero for unused
 * channels.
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

//Dataplot selectlets
/**
 * A selectlet for toggling the display of channels in a multiple-line plot.
 * The channels are added as checkboxes, and clicking one will call
 * selectActiveChannels on the corresponding remote displet.
 * Additionally, a textfield can be used to change the data update rate of the
 * displet.
 */
public class VoltageDataPlotSelectlet extends AbstractSelectlet implements ActionListener {

    private static final Logger log = LogManager.getLogger(VoltageDataPlotSelectlet.class);

    private static final String MEAN_TAB_TITLE = "Mean";
    private static final String PLOT_TAB_TITLE = "Plot";

    private JTextField updateIntervalTF = null;
    private JTextField timeIntervalTF = null;
    private JPanel plotSelectorPanel = null;
    private JPanel plotPanel = null;
    private JButton commitButton;
    private JButton timeCommitButton;
    private JCheckBox legendSelector;
    /**
     * Remote end of the displet, assigned only in setStubName, so every handler that calls it
     * expects that lookup to have succeeded first.
     */
    private DataPlotSelectletInterface stub = null;
    /**
     * Channel names from the remote stub; it starts empty so the constructor builds no boxes.
     * boxes, meanBoxes and meanPeriods are recreated together at this length, which lets
     * rebuildTabPane index all three with one counter.
     */
    private String[] channelLabels = new String[0];
    private JCheckBox[] boxes = new JCheckBox[0];
    /**
     * Last values parsed from the two text fields; a failed parse keeps the previous value, and
     * the defaults match the fields' initial text.
     */
    private int updateTime_ms = 1000;
    private int historyTime_s = 600;

    private JTabbedPane tabPane;
    private JPanel meanPanel;
    private JPanel meanSelectorPanel = null;
    private JCheckBox[] meanBoxes = new JCheckBox[0];
    private JTextField[] meanPeriods;
    private JButton meanCommitButton;

    /**
     * Create a dataplot selectlet
     * @param displet the displet that the selectlet controls
     */
    public VoltageDataPlotSelectlet(AbstractDisplet displet) {
        super();

        this.setLayout(new BorderLayout());

        tabPane = new JTabbedPane();

        plotPanel = new JPanel();
        plotPanel.setName(PLOT_TAB_TITLE);
        plotPanel.setLayout(new BorderLayout());

        plotSelectorPanel = new JPanel();
        meanSelectorPanel = new JPanel();
        meanPanel = new JPanel();

        // The row count is fixed at ten and GridLayout adds columns as needed, e.g. 25 channels
        // give (25+9)/10 = 3 columns.
        plotSelectorPanel.setLayout(new GridLayout(10, 2));
        // With no stub yet this builds zero-length arrays and the mean commit button; setStubName
        // rebuilds them once the channel names are known.
        updateCheckboxes();

        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));

        JPanel timeInterval = new JPanel();
        timeInterval.setLayout(new BoxLayout(timeInterval, BoxLayout.X_AXIS));
        timeIntervalTF = new JTextField("600");
        timeInterval.add(new JLabel("Enter history length (s) :  "));
        timeInterval.add(timeIntervalTF);
        timeCommitButton = new JButton("Commit");
        timeCommitButton.addActionListener(this);

        JPanel updateInterval = new JPanel();
        updateInterval.setLayout(new BoxLayout(updateInterval, BoxLayout.X_AXIS));
        updateIntervalTF = new JTextField("1000");
        updateInterval.add(new JLabel("Enter Update Interval (ms) :  "));
        updateInterval.add(updateIntervalTF);
        commitButton = new JButton("Commit");
        commitButton.addActionListener(this);

        JPanel utilPanel2 = new JPanel();
        legendSelector = new JCheckBox("Show Legend", false);
        legendSelector.addActionListener(this);
        utilPanel2.add(legendSelector);

        inputPanel.add(utilPanel2);
        inputPanel.add(timeInterval);
        inputPanel.add(timeCommitButton);
        inputPanel.add(updateInterval);
        inputPanel.add(commitButton);

        plotPanel.add(plotSelectorPanel, BorderLayout.CENTER);
        plotPanel.add(inputPanel, BorderLayout.PAGE_END);
        plotPanel.setName(PLOT_TAB_TITLE);

        meanPanel.setName(MEAN_TAB_TITLE);

        tabPane.add(plotPanel, PLOT_TAB_TITLE);
        tabPane.add(meanPanel, MEAN_TAB_TITLE);
        // The Mean tab is rebuilt each time it becomes selected, so its enabled rows follow the
        // Plot tab checkboxes at that moment.
        tabPane.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                if((e.getSource().equals(tabPane))){
                    if((tabPane.getSelectedComponent().getName() != null) && (tabPane.getSelectedComponent().getName().equals(MEAN_TAB_TITLE)))
                        rebuildTabPane();
                }
            }
        });

        add(tabPane, BorderLayout.CENTER);
    }



    /**
     * Shared by every mean checkbox, every period field (which fires on Enter) and the mean commit
     * button, so any of them resends the whole period array. A channel contributes its parsed
     * period only when its mean box is ticked; otherwise, or when the text is not an integer, it
     * sends 0. Example: three channels, the first ticked with "500", the second unticked and the
     * third ticked with "abc" give [500, 0, 0] and turn the third field red.
     */
    private class MeanChangedListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent e){
            int[] periods = new int[meanPeriods.length];
            for(int i=0; i<meanPeriods.length; i++){
                try{
                    if(meanBoxes[i] != null && meanBoxes[i].isSelected()){
                        periods[i] = Integer.parseInt(meanPeriods[i].getText());
                        meanPeriods[i].setBackground(Color.WHITE);
                    }else{
                        periods[i] = 0;
                    }
                }catch(NumberFormatException ex){
                    System.out.println("Parse error while reading mean period.");
                    meanPeriods[i].setBackground(Color.RED);
                    periods[i] = 0;
                }
            }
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
     * Discards and recreates all per-channel widgets, so earlier selections and typed periods are
     * lost and new boxes start unticked with period "0". The mean widgets are only created here;
     * rebuildTabPane places them on the panel.
     */
    private void updateCheckboxes(){
        //Rebuild plot and mean ui from scratch.
        plotSelectorPanel.removeAll();
        meanSelectorPanel.removeAll();
        if(channelLabels != null){
            boxes = new JCheckBox[channelLabels.length];
            meanBoxes = new JCheckBox[channelLabels.length];
            meanPeriods = new JTextField[channelLabels.length];
            MeanChangedListener listener = new MeanChangedListener();
            for (int i = 0; i < channelLabels.length; i++) {
                boxes[i] = new JCheckBox(channelLabels[i], false);
                boxes[i].addActionListener(this);
                plotSelectorPanel.add(boxes[i]);
                meanBoxes[i] = new JCheckBox(channelLabels[i],false);
                meanBoxes[i].addActionListener(listener);
                meanPeriods[i] = new JTextField("0");
                meanPeriods[i].setColumns(8);
                meanPeriods[i].addActionListener(listener);
                meanPeriods[i].setHorizontalAlignment(JTextField.RIGHT);
            }

            meanCommitButton = new JButton("Commit Changes");
            meanCommitButton.addActionListener(listener);
        }
    }

    @Override
    public boolean isSelfPainter() {
        return false;
    }

    @Override
    public void paintSelectlet(Graphics2D g) {
    }

    /**
     * Handles the Plot tab controls only; the mean widgets have their own listener and never
     * arrive here.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
	Object o = e.getSource();

	if (o == commitButton) {
	    // Get the new update time, and commit it to the server
	    try {
		// parseInt runs before the assignment, so a bad entry keeps the old updateTime_ms, marks
		// the field red and never reaches the stub; any integer, including zero or a negative one,
		// is sent as typed.
		updateTime_ms = Integer.parseInt(updateIntervalTF.getText());
		updateIntervalTF.setBackground(Color.white);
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
	    // Get the new interval length, and commit it to the server
	    try {
		// Same parse-then-send pattern as the update interval, here in seconds.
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
	    // This branch is tested before the generic JCheckBox branch because the legend toggle is
	    // also a checkbox and would otherwise be reported as a channel selection.
	    try {
		stub.setLegendVisible(legendSelector.isSelected());
	    } catch (RemoteException ex) {
		System.out.println("Remote error while commmunicating to displet: ");
		ex.printStackTrace();
                log.error(ex.getMessage(), ex);
	    }
	} else if (o instanceof JCheckBox) {
	    // The user has clicked a checkbox. Commit the complete new selection to the displet.
	    boolean[] active = new boolean[boxes.length];
	    // Sends the state of every channel, not just the clicked one, e.g. ticking the second of
	    // three with the others off gives [false, true, false].
	    for (int i = 0; i < boxes.length; i++) {
		active[i] = boxes[i].isSelected();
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
     * Lays out the Mean tab as a grid: a header in row 0, one row per channel from row 1, and the
     * commit button spanning both columns below them, e.g. three channels put the button in row 4.
     * Channels not ticked on the Plot tab are unticked and disabled here, so the next mean commit
     * sends 0 for them, but this method itself sends nothing.
     */
    private void rebuildTabPane(){
        meanPanel.removeAll();

        if(meanBoxes != null){
            GridBagLayout layout = new GridBagLayout();
            meanPanel.setLayout(layout);
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;

            JLabel text = new JLabel("Mean data");
            c.gridx = 0;
            c.gridy = 0;
            meanPanel.add(text, c);
            text = new JLabel("Mean Period (ms)");
            c.gridx = 1;
            c.gridy = 0;
            meanPanel.add(text,c);

            int j=1;
            for(int i=0; i<meanBoxes.length; i++){
                if(!boxes[i].isSelected()){
                    meanBoxes[i].setSelected(false);
                    meanBoxes[i].setEnabled(false);
                    meanPeriods[i].setEnabled(false);
                }else{
                    meanBoxes[i].setEnabled(true);
                    meanPeriods[i].setEnabled(true);
                }

                c.gridx = 0;
                c.gridy = j;
                meanPanel.add(meanBoxes[i], c);
                c.gridx = 1;
                c.gridy = j++;
                meanPanel.add(meanPeriods[i],c);
            }

            c.gridx = 0;
            c.gridy = j;
            c.gridwidth = 2;
            meanPanel.add(meanCommitButton,c);
        }
    }


    /**
     * Looks up the remote object at //hostname:1099/rmiName. A failed lookup is only logged and
     * leaves o null, which then fails the type check, so any lookup failure surfaces as a
     * ClassCastException.
     */
    @Override
    public void setStubName(String rmiName, String hostname) {
	Object o = null;
        int bindPort = 1099;

	try {
	    o = Naming.lookup("//" + hostname + ":" + bindPort + "/" + rmiName);
	} catch (Exception e) {
	    e.printStackTrace();
            log.error(e.getMessage(), e);
	}

	if (o instanceof DataPlotSelectletInterface) {
	    stub = (DataPlotSelectletInterface) o;
	} else {
	    throw new ClassCastException("Server instance is of wrong type.");
	}
	try {
	    // A null name array leaves the previous widgets in place; on a remote failure the error is
	    // logged and the stub is kept without new channels.
	    channelLabels = stub.getChannelNames();
            if(channelLabels!=null)
                updateCheckboxes();
	} catch (RemoteException e) {
	    e.printStackTrace();
            log.error(e.getMessage(), e);
	}

	// Forces the grid to place the newly added checkboxes right away.
	plotSelectorPanel.getLayout().layoutContainer(plotSelectorPanel);
    }
}
