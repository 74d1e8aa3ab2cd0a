package zallaro.syslab.gui.wall;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.util.StringPair;

/**
 * Object containing the {@link DispletSelector} and the {@link AbstractSelectlet}
 * for a particular display.
 */
public class SelectletContainer extends JPanel implements ActionListener {
	private static final Logger log = LogManager.getLogger(SelectletContainer.class);
	/** Listeners of a change in the selectlet state. */
	protected EventListenerList actionListenerList = null;
	/** {@link DispletSelector} choosing which {@link AbstractDisplet} to display. */
	private DispletSelector selector;
	/** Active {@link AbstractSelectlet}. */
	private AbstractSelectlet selectlet;
	/** String description of active {@link AbstractDisplet} */
	private String displet;
	
	/** Active {@link AbstractDisplet}. */
	private AbstractDisplet displetInstance;
	/** Class of active {@link AbstractSelectlet}. */
	private Class<?extends AbstractSelectlet> selectletClass;
	/** The remote display controlled by this container. */
	private RemoteSecondaryDisplay display;
	/** {@link DispletDispatcher} containing all the {@link AbstractDisplet}s. */
	private DispletDispatcher dispatcher;
	/** Registered name at the RMI server */
	private String rmiName;
	
	/**
	 * Getter for preferred {@link Dimension}.
	 * @return Preferred {@link Dimension}.
	 */
	public Dimension getPreferredSize(){
		return new Dimension(280,380);
	}
	
	/**
	 * Class constructor. Takes the remote display, the available {@link AbstractDisplet}
	 * classes and the {@link DispletDispatcher}, which contains all the {@link AbstractDisplet}s.
	 */
	public SelectletContainer(RemoteSecondaryDisplay display, Vector<StringPair> displetClasses, 
			DispletDispatcher dispatcher){
		this.display = display;
		this.dispatcher= dispatcher;
		selectlet = null;
		rmiName = null;
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		selector = new DispletSelector(displetClasses);
		selector.addActionListener(this);
		add(selector);
		// Sends a synthetic selector event so the initially chosen displet and its selectlet are
		// set up during construction, exactly as on a user choice.
		actionPerformed(new ActionEvent(selector, 0, null));
	}
	
	/**
	 * Sets up the chosen displet; synchronized, since each pick comes in a thread of its own and a
	 * quick second pick must wait until the first is on the screen.
	 */
	public synchronized void actionPerformed(ActionEvent arg0) {
		Object src = arg0.getSource();
		if(src == selector){
			// The previous selectlet panel is removed first so that only one selectlet is ever
			// shown below the selector.
			if(selectlet!=null)
				remove(selectlet);
			selectlet = null;
			displet = selector.getCurrentDisplet();
			// A dummy displet serves only to find the selectlet class; the displet itself is
			// created on the remote display.
			displetInstance = dispatcher.getDummyDisplet(selector.getCurrentDispletClass());
			selectletClass = displetInstance.getSelectletClass();
			try {
				// Selectlet classes must provide a public constructor taking one AbstractDisplet;
				// any reflective failure ends the whole process.
				Constructor<?> constructor = selectletClass.getConstructor(AbstractDisplet.class);
				selectlet = (AbstractSelectlet) constructor.newInstance(displetInstance);
			} catch(SecurityException e){
				e.printStackTrace();
				log.error(e.getMessage(), e);
				System.exit(1);
			} catch(NoSuchMethodException e) {
				System.out.println("Selectlet class '"+selectletClass.getName()+
						"' needs to have a constructor of type '"+
						selectletClass.getSimpleName()+"(AbstractDisplet a)'.\n" +
						"Cannot instantiate. Exiting.");
				System.exit(1);
			} catch(IllegalArgumentException e){
				e.printStackTrace();
				log.error(e.getMessage(), e);
				System.exit(1);
			} catch(InstantiationException e){
				e.printStackTrace();
				log.error(e.getMessage(), e);
				System.exit(1);
			} catch(IllegalAccessException e){
				e.printStackTrace();
				log.error(e.getMessage(), e);
				System.exit(1);
			} catch(InvocationTargetException e){
				// Reports the exception thrown by the selectlet constructor itself when there is
				// one, rather than the reflective wrapper.
				if(e.getCause() == null){
					e.printStackTrace();
					log.error(e.getMessage(), e);
				} else{
					e.getCause().printStackTrace();
					log.error(e.getCause().getMessage(), e.getCause());
				}
				System.exit(1);
			}
			if(selectlet != null){
				add(selectlet);
				validate();
				repaint();
			}
			System.out.println(display.getName()+": set displet="+displet);
			try {
				// The name returned by the remote display is passed with the host name so the
				// selectlet can reach the displet's stub; on a remote error the selectlet keeps no
				// stub name.
				rmiName = display.setDisplet(selector.getCurrentDispletClass());
				String hostname = display.getHostName();
				if(selectlet != null)
					selectlet.setStubName(rmiName, hostname);
			} catch(RemoteException e){
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			fireActionListener(new ActionEvent(this,0,null));
		}
	}

	/**
	 * Adds a listener to the selectlet state.
	 * @param listener {@link ActionListener} to be added.
	 */
	public void addActionListener(ActionListener listener) {
		if(actionListenerList == null)
			actionListenerList = new EventListenerList();
		actionListenerList.add(ActionListener.class, listener);
	}   

	private void fireActionListener(ActionEvent e) {
		if(actionListenerList == null)
			return;
		Object[] listeners = actionListenerList.getListenerList();   
		// EventListenerList stores class and listener pairs, so the walk steps by two, from the
		// end toward the start.
		for(int i=listeners.length-2; i>=0; i-=2)
			if(listeners[i]==ActionListener.class)
				((ActionListener)listeners[i+1]).actionPerformed(e);     
	}
}
