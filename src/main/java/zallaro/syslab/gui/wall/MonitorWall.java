/*
 * Starts a monitor wall either as a slave that puts a full-screen display on every local screen,
 * or as a master that also opens the control GUI and connects to slave hosts. In both modes the
 * local screens are served through a LocalDisplayManager; in master mode screen 0 is kept for the
 * GUI, and one RemoteSlaveManager is created for the local host and one for each slave address,
 * each added to the GUI.
 */
package zallaro.syslab.gui.wall;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Application for handling displets and their parameters.
 * 
 */
public class MonitorWall {

	private LocalSecondaryDisplay[] secondaryDisplays;
	private RemoteSlaveManager[] slaveManagers;
	private DispletDispatcher dispatcher = new DispletDispatcher();
	private MonitorWallGUI gui;

	private MonitorWall(InetAddress[] slaves) {

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		GraphicsDevice[] gs = ge.getScreenDevices();

		// One slot per slave plus slot 0 for this machine; in slave mode only slot 0 exists and
		// stays empty.
		int slavesLength = slaves==null?1:slaves.length+1;		
		
		slaveManagers = new RemoteSlaveManager[slavesLength];
		
		// Master mode starts local displays at device 1, leaving device 0 for the control GUI.
		int firstLocDisp = slaves==null?0:1;

		Vector<LocalSecondaryDisplay> secondaryDisps = new Vector<LocalSecondaryDisplay>();

		for (int i = firstLocDisp; i < gs.length; i++) {
			LocalSecondaryDisplay fr = new LocalSecondaryDisplay(i,"",gs[i].getDefaultConfiguration());
			secondaryDisps.add(fr);
		}
		
		secondaryDisplays = new LocalSecondaryDisplay[secondaryDisps.size()];
		for (int i = 0; i < secondaryDisps.size(); i++) {
			secondaryDisplays[i] = secondaryDisps.elementAt(i);
		}
		
		// Create RMI server
		try{
			new LocalDisplayManager(dispatcher, secondaryDisplays);
		} catch(RemoteException e){
			System.out.println("Cannot initialise display server: "+e.getMessage());
			System.exit(1);
		}
		
		// Set up GUI
		if(slaves != null){
			gui = new MonitorWallGUI(gs[0].getDefaultConfiguration());
			// Set up the local slave
			InetAddress local = null;
			try {
				local = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				System.out.println("Cannot resolve localhost. Exiting.");
				System.exit(1);
			}
			slaveManagers[0] = new RemoteSlaveManager(dispatcher, local, "00");
			gui.addSlaveManager(slaveManagers[0]);
		}
		
		// Set up the remote slaves
		String prefix;
		for(int j=1;j<slavesLength;j++){
			// Remote prefixes start at 03 and are zero-padded below 10: j = 1 gives "03", j = 8
			// gives "10"; the local host uses "00".
			prefix = 2+j<10?"0":"";
			prefix += 2+j;
			slaveManagers[j] = new RemoteSlaveManager(dispatcher, slaves[j-1],prefix);
			gui.addSlaveManager(slaveManagers[j]);
		}
		
	}

	public static void main(String[] args) {

		// Handle command line arguments
		boolean error = false;
		boolean slave = false;
		InetAddress[] slaves = null;
		if (args.length < 1) {
			error = true;
		} else if(args[0].equals("-slave")){
			slave = true;
			if(args.length > 1){
				error = true;
			}
		} else if(args[0].equals("-master")){
			slave = false;
			// "-master" with no addresses gives an empty array and a master that manages only this
			// machine.
			slaves = new InetAddress[args.length-1];
			for(int i=1;i<args.length;i++){
				try {
					InetAddress ia = InetAddress.getByName(args[i]);
					slaves[i-1] = ia;
					// Each address must answer within 3000 ms before any window is opened.
					if(!ia.isReachable(3000)){
						System.out.println("IP address '"+args[i]+"' cannot be reached.");
						System.exit(1);
					}
				} catch (UnknownHostException e) {
					System.out.println("IP address '"+args[i]+"' cannot be resolved.");
					System.exit(1);
				} catch (IOException e) {
					System.out.println("IP address '"+args[i]+"' cannot be reached.");
					System.exit(1);
				}
			}
		} else {
			error = true;
		}
		if (error) {
			PrintStream out = System.out;
			out.println("Usage:\nMonitorWall -slave\n  or\nMonitorWall -master [slave_ip1] [slave_ip2] [...]");
			System.exit(1);
		}
		
		// Start the thing
		if(slave){
			new MonitorWall(null);
		} else {
			new MonitorWall(slaves);
		}
	}
}
