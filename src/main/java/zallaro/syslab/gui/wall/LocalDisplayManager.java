/*
 * Serves this machine's local screens over RMI so a controller can place displets on them by
 * screen name. The constructor finds or creates an RMI registry on port 1099 and binds itself as
 * SlaveWall; remote calls then look screens up by name in secDisplays and keep the displet shown
 * on each in the parallel activeDisplets array. Displet classes are accepted only when the
 * dispatcher lists them as installed, and stopServer removes the binding.
 */
package zallaro.syslab.gui.wall;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.util.StringPair;

public class LocalDisplayManager extends UnicastRemoteObject implements ActionListener, SlaveRMIInterface {
	
	private static final Logger log = LogManager.getLogger(LocalDisplayManager.class);

	private LocalSecondaryDisplay[] secDisplays;
	/**
	 * Same length and indexes as secDisplays; entry i is the displet currently on screen i, or
	 * null.
	 */
	private AbstractDisplet[] activeDisplets;
	private String serverURI;
	// Local RMI registry.
	private Registry reg = null;

	// Reference to the dispatcher, to be used to find out what displet classes are available
	private DispletDispatcher dispatcher;
	
	public LocalDisplayManager(DispletDispatcher dispatcher, LocalSecondaryDisplay[] sd) throws RemoteException {
		this.dispatcher = dispatcher;
		secDisplays = sd;
		activeDisplets = new AbstractDisplet[sd.length];

		for(int i=0;i<sd.length;i++){
			activeDisplets[i] = null;
		}

		int bindPort = 1099;
		String bindName = "localhost";

		serverURI = "//" + bindName + ":" + bindPort + "/SlaveWall";

		try {
			try {
				// getRegistry does not contact the registry, so list() probes it; if none answers
				// on the default port, a new one is created on 1099.
				reg = LocateRegistry.getRegistry();
				reg.list();
				System.out.println("Got existing registry:"+reg.toString());
			} catch (Exception e) {
				reg = LocateRegistry.createRegistry(1099);
				System.out.println("Created new registry:"+reg.toString());
			}
			System.out.println("RMI registry ready.");
		} catch (Exception e) {
			System.out.println("Exception starting RMI registry:");
			e.printStackTrace();
			log.error(e.getMessage(),e);
			System.exit(1);
		}
		try {
			// rebind replaces any earlier SlaveWall binding; a failure here or in registry setup
			// ends the process.
			Naming.rebind(serverURI, this);
			System.out.println("SlaveWall RMI server bound in registry.");
		} catch (Exception e) {
			System.out.println("Error:" + e.getMessage());
			e.printStackTrace();
			log.error(e.getMessage(),e);
			System.exit(1);
		}
	}

	public void stopServer() {
		// Only unbinds when a registry was obtained; an already missing binding is ignored.
		if (reg != null) {
			try {
				Naming.unbind(serverURI);
			} catch (NotBoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		Object o = arg0.getSource();

		if (o instanceof SelectletContainer) {
		}
	}

	// Server methods.
	// ***************
	@Override
	public boolean ping() throws RemoteException {
		// Always true; a caller learns the server is alive from the call completing.
		return true;
	}

	@Override
	public String setDispletType(String screen, String displet) throws RemoteException{
		String rv = null;
		System.out.println("setDispletType="+displet);

		for(int i=0;i<secDisplays.length;i++){

			// Every screen whose name matches gets its own new instance, and the value of the last
			// registration is returned; null comes back when no screen matches or the class is
			// rejected.
			if(secDisplays[i].getName().equals(screen)){
				if(activeDisplets[i] != null){
					// Remove the old displet from its window first.
					removeFromContainer(i, activeDisplets[i]);
					activeDisplets[i].deregisterScreen(secDisplays[i]);
				}

				AbstractDisplet ad = null;
				if (!isInstalledDisplet(displet)) {
					return null;
				}
				try {
					// Loaded without initialization until the class is known to be an
					// AbstractDisplet, then instantiated through its no-argument constructor.
					Class<?> displetClass = Class.forName(displet, false, LocalDisplayManager.class.getClassLoader());
					if (!AbstractDisplet.class.isAssignableFrom(displetClass)) {
						return null;
					}
					ad = (AbstractDisplet)displetClass.newInstance();
				} catch (ClassNotFoundException e) {
					return null;
				} catch (InstantiationException e) {
					return null;
				} catch (IllegalAccessException e) {
					return null;
				}
				activeDisplets[i] = ad;
				
				if (ad != null) {
					addToContainer(i, ad);
					// registerScreen's return value is what the remote caller receives.
					rv = ad.registerScreen(secDisplays[i]);
					secDisplays[i].validate();
					secDisplays[i].repaint();
				}
			}
		}
		return rv;
	}

	@Override
	public int getNumberOfDisplays() throws RemoteException {
		return secDisplays.length;
	}

	@Override
	public void setDisplayNames(String[] dn) throws RemoteException {
		// Names are assigned by position, so dn[i] names screen i and dn must not be longer than
		// secDisplays.
		for(int i=0;i<dn.length;i++){
			secDisplays[i].setName(dn[i]);
		}
	}

	
	private boolean isInstalledDisplet(String className){
		if (className == null) {
			return false;
		}
		String[] cn = dispatcher.getInstalledClassNames();
		for(int i=0;i<cn.length;i++){
			if(className.equals(cn[i])){
				return true;
			}
		}
		return false;
	}

	public void addToContainer(int pos,AbstractDisplet d){
		secDisplays[pos].getContentPane().add(d);
		secDisplays[pos].getContentPane().getComponents();
	}

	public void removeFromContainer(int pos, AbstractDisplet myDisplet){
		secDisplays[pos].getContentPane().remove(myDisplet);
	}
	// *************************************************
	// RMI-related server methods. *********************
	// *************************************************
	@Override
	public void repaint() {
		for(int i=0;i<secDisplays.length;i++){
			secDisplays[i].repaint();
		}
	}
	@Override
	public void validate() {
		for(int i=0;i<secDisplays.length;i++){
			secDisplays[i].validate();
		}
	}
	@Override
	public int getScreenHeight(String name){
		for(int i=0;i<secDisplays.length;i++){
			if(secDisplays[i].getName().equals(name)){
				// Returns the frame's current height, not the size stored at construction; an
				// unknown name gives 0, as for width and squareness.
				return secDisplays[i].getHeight();
			}
		}
		return 0;
	}
	@Override
	public int getScreenWidth(String name){
		for(int i=0;i<secDisplays.length;i++){
			if(secDisplays[i].getName().equals(name)){
				return secDisplays[i].getWidth();
			}
		}
		return 0;
	}
	@Override
	public double getPixelSquareness(String name) {
		for(int i=0;i<secDisplays.length;i++){
			if(secDisplays[i].getName().equals(name)){
				return secDisplays[i].getPixelSquareness();
			}
		}
		return 0;
	}
	
	@Override
	public Vector<StringPair> getDispletClasses() throws RemoteException{
		Vector<StringPair> rv = new Vector<StringPair>();
		String[] cn = dispatcher.getInstalledClassNames();
		for(int i=0;i<cn.length;i++){
			// Each pair holds the displet name read from the dispatcher's dummy instance and the
			// class name, in the dispatcher's order.
			rv.add(new StringPair(dispatcher.getDummyDisplet(cn[i]).getDispletName(),cn[i]));
		}
		return rv;
	}

}
