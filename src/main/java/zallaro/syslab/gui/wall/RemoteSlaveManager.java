package zallaro.syslab.gui.wall;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.util.StringPair;

/**
 * Class handling a group of slave displays.
 * @see RemoteSecondaryDisplay
 */
public class RemoteSlaveManager implements Runnable, ActionListener {
	private static final Logger log = LogManager.getLogger(RemoteSlaveManager.class);
	/** Time to wait for next connection attempt */
	private static final long RETRY_INTV = 5000;
	/** Remote host name. */
	private String hostname;
	/** {@link Thread} to handle this instance. */
	private Thread myt;
	/** Indicates that the {@link Thread} is running. */
	private boolean running;
	private SlaveRMIInterface server;
	private String namePrefix;
	private String[] screenNames;
	private RemoteSecondaryDisplay[] remoteDisplays;
	private SelectletContainer[] selectletContainers;
	private boolean screenChange;
	private Vector<SlaveChangeListener> listeners;
	private Vector<StringPair> displetClasses;
	private DispletDispatcher dispatcher;
	
	/**
	 * Class constructor.
	 * @param dispatcher {@link DispletDispatcher} of local display.
	 * @param address Remote host address.
	 * @param namePrefix Prefix of remote display names.
	 */
	public RemoteSlaveManager(DispletDispatcher dispatcher, InetAddress address, String namePrefix){
		this.namePrefix = namePrefix;
		this.dispatcher = dispatcher;
		listeners = new Vector<SlaveChangeListener>();
		hostname = address.getHostAddress();
		screenNames = new String[0];
		displetClasses = new Vector<StringPair>();
		remoteDisplays = new RemoteSecondaryDisplay[0];
		selectletContainers = new SelectletContainer[0];
		screenChange = false;
		myt = new Thread(this);
		myt.start();
	}	
	
	/**
	 * Main method of the {@link Runnable} interface.
	 */
	public void run(){ 
		// The manager reconnects on its own: a failed connect or any remote call error clears
		// connected and schedules the next attempt RETRY_INTV (5000 ms) later, while the loop
		// itself polls once per second.
		boolean connected = false;
		long nextConnected = 0;
		running = true;
		while(running){
			if(!connected){
				if(System.currentTimeMillis() >= nextConnected){
					try {
						connect();
						connected = true;
					} catch(Exception e){
						e.printStackTrace();
						log.error(e.getMessage(), e);
						nextConnected = System.currentTimeMillis() + RETRY_INTV;
					}
				}
			} else{
				try {
					// Check for change
					int nd = server.getNumberOfDisplays();
					// The screen set is rebuilt only when the remote display count differs from
					// the local one, so a slave that keeps its count but changes its screens is
					// not picked up.
					if(nd != screenNames.length){
						screenChange = true;
						screenNames = new String[nd];
						displetClasses = server.getDispletClasses();
						remoteDisplays = new RemoteSecondaryDisplay[nd];
						selectletContainers = new SelectletContainer[nd];
						StringBuilder sb = new StringBuilder();
						for(int k = 0; k < nd; k++){
							int screenNumber = k+1;
							// Numbers are 1-based and padded to two digits, so with prefix "A" the
							// third screen is "Screen A03" and the twelfth "Screen A12".
							screenNames[k] = "Screen "+namePrefix+(screenNumber<10?"0":"")+screenNumber;
							remoteDisplays[k] = new RemoteSecondaryDisplay(screenNames[k], server, hostname);
							sb.append(screenNames[k]);
						}
						System.out.println(sb.toString());
					}
					// The remote names must be set before the selectlet containers are built,
					// since each container calls setDisplet on its display during construction.
					if(screenChange){
						// Set up selectlet and content classes
						System.out.println("screenChange");
						server.setDisplayNames(screenNames);
						for(int k = 0; k < nd; k++){
							SelectletContainer sc = new SelectletContainer(remoteDisplays[k], displetClasses, dispatcher);
							sc.addActionListener(this);
							selectletContainers[k] = sc;
						}
					}
				} catch(Exception e){
					e.printStackTrace();
					log.error(e.getMessage(), e);
					connected = false;
					screenNames = new String[0];
					screenChange = false;
					nextConnected = System.currentTimeMillis() + RETRY_INTV;
				}
			}
			// Listeners are told outside the try block; a pass whose remote calls failed clears the
			// change, so the screen set is rebuilt after the next connect.
			if(screenChange){
				screenChange = false;
				Enumeration<SlaveChangeListener> en = listeners.elements();
				while(en.hasMoreElements())
					en.nextElement().slaveChange(this, screenNames);
			}
			// An interrupt ends the loop for good and restores the interrupt flag; there is no
			// other way to stop this thread.
			try {
			    Thread.sleep(1000);
			} catch(InterruptedException e){
				Thread.currentThread().interrupt();
			    running=false;
			    break;
			}
		}
	}
	
	/**
	 * Establishes connection to server.
	 */
	private void connect() throws Exception {
		Object object = null;
		// The lookup uses the standard RMI registry port 1099 and the fixed binding name
		// "SlaveWall".
		int bindPort = 1099;
		try {
			object = Naming.lookup("//"+hostname+":"+bindPort+"/SlaveWall");
		} catch(Exception e){
			// Lookup, type and ping failures are all rethrown so that run treats them alike and
			// retries.
			throw new MissingResourceException("Could not find server: "+e.getMessage(), "SlavePrimaryDisplay", "");
		}
		if(!(object instanceof SlaveRMIInterface)){
			throw new ClassCastException("Server instance is of wrong type.");
		} else{
			server = (SlaveRMIInterface) object;
		}
		try {
			if(!server.ping())
				throw new MissingResourceException("Could not establish connection to server.","SlavePrimaryDisplay","");
		} catch(RemoteException e){
			throw new MissingResourceException("Could not establish connection to server.","SlavePrimaryDisplay","");
		}
	}
	
	public void addSlaveChangeListener(SlaveChangeListener scl){
		listeners.add(scl);
	}
	
	/**
	 * Returns 0 until the first successful poll after connecting.
	 */
	public int getNumScreens(){
		return screenNames.length;
	}
	
	public SelectletContainer[] getSelectletContainers(){
		return selectletContainers;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
	
}
