/*
 * Provides the master's control window, which shows the selectlet containers of all slave managers
 * in one grid and rebuilds that grid whenever a manager reports a change.
 */
package zallaro.syslab.gui.wall;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

public class MonitorWallGUI extends JFrame implements SlaveChangeListener, ActionListener{

	@SuppressWarnings("serial")
	private Vector<RemoteSlaveManager> slaveManagers = new Vector<RemoteSlaveManager>();

	// Grid rows and columns for a given number of screens (index is count - 1).
	private static final int[] gridHeight = new int[]{1,1,1,2,2,2,2,2,3}; 
	private static final int[] gridWidth = new int[]{1,2,3,2,3,3,4,4,3};

	public MonitorWallGUI(GraphicsConfiguration gc) {
		super(gc);

		pack();
		setVisible(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setTitle("Monitor Wall Control GUI");
	}

	public void addSlaveManager(RemoteSlaveManager rsm){
		slaveManagers.add(rsm);
		rsm.addSlaveChangeListener(this);
	}

	// Rebuild the grid of selectlets of all remote screens.
	@Override
	public void slaveChange(RemoteSlaveManager rsm, String[] displays) {

		// Screens are counted over all managers, not just the one that changed.
		int dlen = 0;
		Enumeration<RemoteSlaveManager> sen = slaveManagers.elements(); 
		while(sen.hasMoreElements()){
			dlen += sen.nextElement().getNumScreens();
		}

		Container cp = getContentPane();
		cp.removeAll();
		
		// Up to nine screens use the tables: 5 screens read index 4, giving 2 rows by 3 columns.
		// Beyond that, rows grow as needed with ceil(sqrt(n)) columns, so 10 screens give 4
		// columns and 3 rows.
		GridLayout gl = dlen <= gridHeight.length
				? new GridLayout(gridHeight[dlen-1],gridWidth[dlen-1])
				: new GridLayout(0,(int)Math.ceil(Math.sqrt(dlen)));
		cp.setLayout(gl);
		
		sen = slaveManagers.elements();
		while(sen.hasMoreElements()){
			SelectletContainer[] scs = sen.nextElement().getSelectletContainers();
			for(int j=0;j<scs.length;j++){
				// Empty slots are skipped, and pack then resizes the window to the new grid.
				if(scs[j]!=null){
					cp.add(scs[j]);
					scs[j].addActionListener(this);
				}
			}
		}

		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		System.out.println("unwritten actionlistener in Monitorwallgui");
		
	}
}
