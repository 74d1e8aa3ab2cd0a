package zallaro.syslab.control.demo.handson.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import zallaro.syslab.comm.bcast.BroadcastLogSender;
import zallaro.syslab.control.agent.SyslabGatewayAgent;
import zallaro.syslab.control.demo.handson.Startup;

/**
 * A simple GUI for a hands-on workshop 
 */
public class MainWindow extends JFrame implements Runnable {

	private Startup syslab;
	private BroadcastLogSender bs;

	/** Status of the RES */
	enum Status {
		Unknown, Failure, Stopped, Stopping, Running, Starting
	};

	// Status of the RES
	private Status status = Status.Unknown;

	// Message area
	private JLabel messageLabel;

	// Status Icons
	private JLabel unknownLabel;

	private JLabel failureLabel;

	private JLabel stoppedLabel;

	private JLabel startingLabel;

	private JLabel runningLabel;

	private JLabel stoppingLabel;
	
	// Breaker status fields
	private JLabel vmh_dump_status;
	private JLabel vmh_diesel_status;
	private JLabel vmh_xbar_status;
	private JLabel xbar_vmh_status;
	private JLabel xbar_flx_status;
	private JLabel flx_xbar_status;
	private JLabel flx_gaia_status;
	private JLabel flx_pv_status;
	
	// Status information fields
	private JLabel gaiaStatus;
	private JLabel pvStatus;
	private JLabel dieselStatus;
	private JLabel dumpStatus;

	/** Thread on which the (long) startup process is running. */
	Thread startThread = null;


	public MainWindow(boolean jmode) {
		
		// Send update to the broadcast log channel
		this.bs = new BroadcastLogSender("HandsOnCtrlr", new String[] { "HANDSON" });
		// The second argument is passed through as given; jmode only chooses the text of the
		// start-up notice.
		this.bs.send(jmode ? "Controller initialising..." : "Workshop GUI v1.00 starting...", 2);

		// Create the GUI framework
		createGUI();
		
		// Create reference to the controller
		try {
			// If Startup throws, syslab stays null; the window still opens, but Start and Stop
			// then fail in their worker threads and the polling loop throws on every pass.
			this.syslab = new Startup(jmode);
		} catch (Exception e) {
			warning(e.getMessage());
		}

		// Set initial status
		setStatus(Status.Unknown);

		// Send update to broadcast log channel
		this.bs.send("...ready.", 2);
	}

	/**
	 * Creates the GUI.
	 */
	private void createGUI() {

		setTitle("GUI for SYSLAB hands-on workshop");

		// Close application upon closing the MainWindow.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// ===================================================================
		// Add panels to MainWindow
		JPanel cpanel = new JPanel();
		cpanel.setLayout(new BoxLayout(cpanel, BoxLayout.Y_AXIS)); // "Box" layout
		cpanel.setOpaque(true);
		cpanel.setBorder(new BevelBorder(5));
		setContentPane(cpanel);

		// Add four panels
		JPanel statusPanel = newBoxPanel(-1, cpanel, 5);
		JPanel buttonPanel = newBoxPanel(-1, cpanel, 5);
		JPanel messagePanel = newBoxPanel(-1, cpanel, 5);
		JPanel deviceInfoPanel = newBoxPanel(-1, cpanel, 5);

		// ===================================================================
		// Set message panel
		this.messageLabel = new JLabel();
		this.messageLabel.setMinimumSize(new Dimension(320, 30));
		this.messageLabel.setText("Hallo erstmal..");
		messagePanel.add(this.messageLabel);

		// Define actions for start and stop
		StartAction startAction = new StartAction();
		StopAction stopAction = new StopAction();

		// ===================================================================
		// Create Button panel
		// Create Start/Stop button
		JButton startButton = new JButton();
		startButton.setText("Start");
		startButton.setMnemonic(KeyEvent.VK_S);
		startButton.addActionListener(startAction);
		JButton stopButton = new JButton();
		stopButton.setMnemonic(KeyEvent.VK_P);
		stopButton.setText("Stop");
		stopButton.addActionListener(stopAction);

		// Add buttons to Button panel
		buttonPanel.add(startButton);
		buttonPanel.add(stopButton);

		// ===================================================================
		// Create status panel
		this.unknownLabel = newJLabel(statusPanel, "Unknown", null, 4);
		this.failureLabel = newJLabel(statusPanel, "Failure", null, 4);
		this.stoppedLabel = newJLabel(statusPanel, "Stopped", null, 4);
		this.startingLabel = newJLabel(statusPanel, "Starting", null, 4);
		this.runningLabel = newJLabel(statusPanel, "Running", null, 4);
		this.stoppingLabel = newJLabel(statusPanel, "Stopping", null, 4);

		// ===================================================================
		// Device info panel
		JPanel gaiaPanel = newBoxPanel(-2, deviceInfoPanel, 5);
		JPanel pvPanel = newBoxPanel(-2, deviceInfoPanel, 5);
		JPanel dieselPanel = newBoxPanel(-2, deviceInfoPanel, 5);
		JPanel dumpPanel = newBoxPanel(-2, deviceInfoPanel, 5);
		JPanel breakerPanel = newBoxPanel(-2, deviceInfoPanel, 5);

		// =============
		// Breaker status
		flx_pv_status = new JLabel("Unknown");
		flx_gaia_status = new JLabel("Unknown");
		flx_xbar_status = new JLabel("Unknown");
		xbar_flx_status = new JLabel("Unknown");
		xbar_vmh_status = new JLabel("Unknown");
		vmh_xbar_status = new JLabel("Unknown");
		vmh_diesel_status = new JLabel("Unknown");
		vmh_dump_status= new JLabel("Unknown");	


		// =============
		// Add devices to device panel
		newJLabel(gaiaPanel, "Gaia status", Color.BLUE, 0);
		this.gaiaStatus =  newJLabel(gaiaPanel, "Unknown", null, 0);
		newJLabel(pvPanel, "PV status", Color.BLUE, 0);
		this.pvStatus =  newJLabel(pvPanel, "Unknown", null, 0);
		newJLabel(dieselPanel, "Diesel status", Color.BLUE, 0);
		this.dieselStatus =  newJLabel(dieselPanel, "Unknown", null, 0);
		newJLabel(dumpPanel, "Dump load status", Color.BLUE, 0);
		this.dumpStatus =  newJLabel(dumpPanel, "Unknown", null, 0);
		
		newJLabel(breakerPanel, "Breaker status", Color.BLUE, 0);
		// The labels are added in this order, not the order they were created in, so this list
		// alone sets the order on screen.
		breakerPanel.add(xbar_flx_status);
		breakerPanel.add(xbar_vmh_status);
		breakerPanel.add(flx_xbar_status);
		breakerPanel.add(flx_pv_status);
		breakerPanel.add(flx_gaia_status);
		breakerPanel.add(vmh_xbar_status);
		breakerPanel.add(vmh_diesel_status);
		breakerPanel.add(vmh_dump_status);		

	}

	// Helper methods to simplify creation of GUI components
	/**
	 * Helper method to create a new JLabel.
	 * 
	 * @param panel
	 * @param text
	 * @param color
	 * @param border
	 *            if 0 or less then no border - otherwise the value is used as
	 *            the BevelBorder type
	 * @return
	 */
	private JLabel newJLabel(JComponent panel, String text, Color color, int border) {
		JLabel jl = new JLabel(text);
		if (color != null)
			jl.setForeground(color);
		// A border value of 0 or less means no border; 4 is the bevel type used for the status
		// row.
		if (border > 0)
			jl.setBorder(new BevelBorder(border));
		if (panel != null)
			panel.add(jl);
		return jl;
	}
	
	public void run() {
		getContentPane().validate();
		// Sizing and showing happen here rather than in the constructor, so the frame appears only
		// once run is called.
		pack();
		setVisible(true);
		
		// Start thread polling the status of the devices
		(new DetermineDeviceStatus()).start();
	}


	/**
	 * Helper method to create a JPanel in a simple manner.
	 * 
	 * @param orientation
	 *            -2 for a vertical BoxLayout, -1 for a FlowLayout; any other
	 *            value keeps the default layout
	 * @param panel
	 * @param border
	 * @return
	 */
	private JPanel newBoxPanel(int orientation, JPanel panel, int border) {
		JPanel jp = new JPanel();
		jp.setOpaque(true);
		switch (orientation) {
		case -2:
			LayoutManager lo = new BoxLayout(jp, BoxLayout.Y_AXIS);
			jp.setLayout(lo);
			break;
		case -1:
			// FlowLayout is given the orientation value, -1, as its alignment argument.
			lo = new FlowLayout(orientation);
			jp.setLayout(lo);
			break;
		}
		if (panel != null)
			panel.add(jp);
		if (border > 0)
			jp.setBorder(new BevelBorder(border));
		return jp;
	}

	// ******************************************************************************
	// Set status methods
	// ******************************************************************************
	/**
	 * Set the displayed status of the system.
	 * 
	 * @param newStatus
	 */
	public void setStatus(Status newStatus) {
		// Remove highlight of current status
		this.unknownLabel.setForeground(Color.BLACK);
		this.failureLabel.setForeground(Color.BLACK);
		this.stoppedLabel.setForeground(Color.BLACK);
		this.startingLabel.setForeground(Color.BLACK);
		this.runningLabel.setForeground(Color.BLACK);
		this.stoppingLabel.setForeground(Color.BLACK);

		// Set new status and highlight the new status
		this.status = newStatus;
		// Covers every Status constant; the default branch is reached only if a constant is added
		// without its own case.
		switch (this.status) {
		case Unknown:
			this.unknownLabel.setForeground(Color.RED);
			break;
		case Failure:
			this.failureLabel.setForeground(Color.RED);
			break;
		case Stopped:
			this.stoppedLabel.setForeground(Color.RED);
			break;
		case Starting:
			this.startingLabel.setForeground(Color.RED);
			break;
		case Running:
			this.runningLabel.setForeground(Color.RED);
			break;
		case Stopping:
			this.stoppingLabel.setForeground(Color.RED);
			break;
		default:
			throw new RuntimeException("Unknown status: " + newStatus);
		}
	}

	// ******************************************************************************
	// Message methods
	// ******************************************************************************
	/**
	 * Shows a warning message in the message line. The message will be shown in
	 * the color Color.RED
	 * 
	 * @param msg
	 */
	public void warning(String msg) {
		this.messageLabel.setForeground(Color.RED);
		this.messageLabel.setText(msg);
	}

	/**
	 * Shows an information message in the message line. The message will be shown
	 * in the color Color.BLACK.
	 * 
	 * @param msg
	 */
	public void info(String msg) {
		this.messageLabel.setForeground(Color.BLACK);
		this.messageLabel.setText(msg);
	}

	// ******************************************************************************
	// Action listeners for pressing Start button and Stop button
	// ******************************************************************************
	/**
	 * Action executed when the Start button is pressed.
	 */
	private class StartAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Only a Stopped system can be started, so a second press while Starting or Running
			// does not start another thread.
			if (status == Status.Stopped) {
				// Create an anonymous class implementing a Runnable.
				Runnable starter = new Runnable() {
					public void run() {
						Thread.currentThread().setName("Starter");
						try {
							// startup runs off the event thread so the window stays responsive
							// while it works.
							syslab.startup();
							// This can run after the Starting status set below, since the thread
							// has already started; if Stop interrupted the start, it can also
							// overwrite Stopped with Running.
							setStatus(Status.Running);
							info("Started");
						} catch (Exception e) {
							// On failure the display stays at Starting, and Start remains refused
							// until Stop has succeeded.
							warning("Exception occurred while trying to start: " + e.getMessage());
							e.printStackTrace();
						}
					}
				};

				// Spawn a new thread on the anonymous class to start all
				// devices
				startThread = new Thread(starter);
				startThread.start();

				// Give feedback to the user
				info("Trying to start..");
				// The status is set after the thread starts, so a very fast startup could be
				// overwritten back to Starting.
				setStatus(Status.Starting);
			} else {
				// System is not in Stopped mode, so skip the Start method
				warning("System cannot be started: it must be in Stopped mode");
			}
		}
	}

	/**
	 * Action executed when the Stop button is pressed.
	 */
	private class StopAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (startThread != null) {
				// Interrupting only asks the starter to stop; startup may ignore it and finish on
				// its own.
				startThread.interrupt();
			}
			// Stop is allowed from any status except Stopped, including Unknown and Failure, which
			// is the only way to reach Stopped.
			if (status != Status.Stopped) {
				// RES is not stopped, so is ok to stop RES
				Runnable stopper = new Runnable() {
					public void run() {
						try {
							Thread.currentThread().setName("Stopper");
							
							// Stop RES
							syslab.shutdown();
							
							// Set status Stopped
							setStatus(Status.Stopped);
							
							// Give feedback to the user
							info("Stopped");
						} catch (Exception e) {
							// A failed shutdown is only printed, so the display stays at Stopping.
							System.out.println("Error while trying to stop the system: " + e.getMessage());
						}
					}
				};
				// Spawn a new thread on the Runnable
				(new Thread(stopper)).start();

				// Give feedback immediatly to the user
				info("Trying to stop..");
				setStatus(Status.Stopping);
			} else {
				// RES is already stopped, so skip the stop method (but give
				// feedback to the user)
				warning("System cannot be stopped: it must not be in Stopped mode");
			}
		}
	}

	/**
	 * Main method which creates the GUI for the hands-on workshop.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		boolean jmode = false;
		// Only a single argument equal to "true", in any letter case, turns on jmode.
		if (args.length == 1 && args[0].equalsIgnoreCase("true"))
			jmode = true;

		try {
			// Initialize the gateway
			SyslabGatewayAgent.initializeGateway(null);

			// Create MainWindow (and the controllers)
			MainWindow mw = new MainWindow(jmode);
			// Show the MainWindow and start polling the devices
			mw.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// ==============================================================================================
	// Loop which checks the status of relevant devices until interrupted
	// ==============================================================================================
	private class DetermineDeviceStatus extends Thread {
		/**
		 * Labels are updated from this thread rather than the Swing event thread.
		 */
		public void run() {
			Thread.currentThread().setName("DetermineDeviceStatus");

			// Check status of various devices every second
			while (!isInterrupted()) {
				// One try wraps every reading, so the first failing device leaves the labels after
				// it unchanged for this pass.
				try {
					// Check status of breakers
					xbar_flx_status.setText("xbar -> flex: " + sts(syslab.getXbar_flx_breaker().isClosed()));
					xbar_vmh_status.setText("xbar -> vmh: " + sts(syslab.getXbar_vmh_breaker().isClosed()));
					vmh_xbar_status.setText("vmh -> xbar: " + sts(syslab.getVmh_xbar_breaker().isClosed()));
					vmh_diesel_status.setText("vmh -> diesel: " + sts(syslab.getVmh_diesel_breaker().isClosed()));
					vmh_dump_status.setText("vmh -> dump: " + sts(syslab.getVmh_dump_breaker().isClosed()));
					flx_xbar_status.setText("flex -> xbar: " + sts(syslab.getFlx_xbar_breaker().isClosed()));
					flx_pv_status.setText("flex -> pv: " + sts(syslab.getFlx_pv_breaker().isClosed()));
					flx_gaia_status.setText("flex -> gaia: " + sts(syslab.getFlx_gaia_breaker().isClosed()));
					
					// Gaia
					gaiaStatus.setText("Status: " + syslab.getGaia().getTurbineStatus().getStatus().status);
					
					// PV
					pvStatus.setText("Power of Inverter 0: " + syslab.getPv()[0].getACActivePower().value);
					
					// Diesel
					dieselStatus.setText("Status: " + actv(syslab.getDiesel().isGensetRunning().value));
					
					// Dump status
					dumpStatus.setText("Power: " + syslab.getDump().getActivePower().value);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Wait a 1 second before next check
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// The interrupt flag is set again before returning, although returning already
					// ends the loop.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		public String sts(boolean closed) {
			return closed ? "closed" : "open";
		}
		public String actv(boolean active) {
			return active ? "active" : "inactive";
		}
	}
}
