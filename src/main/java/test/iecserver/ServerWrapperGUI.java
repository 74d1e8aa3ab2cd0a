package test.iecserver;

import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import zallaro.syslab.hw.nativelib.flexcomm.JNI61850Server;

/**
 * Demonstration program of the JNI61850Server class.
 * Program creates a server and enables to start and stop it without having to restart the program every time.
 */
@SuppressWarnings("serial")
public class ServerWrapperGUI extends JFrame implements ActionListener,Runnable  {
	private JButton stab,stob;
	private JTextArea state,err;
	private boolean running;
	private JNI61850Server svr;
	private String cfgfile=""; // data model XML file
	private String cfgpath=""; //path of the location where to find the data model XML file
	private int port=8089;
	private Thread thr; // thread to monitor the server state

	/**
	 * Constructor, which creates the GUI and starts the server thread.
	 */
	private ServerWrapperGUI() {

		Container cp=getContentPane();
		LayoutManager lm=new BoxLayout(cp,BoxLayout.X_AXIS);
		cp.setLayout(lm);

		stab=new JButton("start"); // start button
		stob=new JButton("stop"); // stop button
		state=new JTextArea("Server state",1,50); // field where the state is displayed
		err=new JTextArea("Last error",1,50); // field where the last error message is displayed

		cp.add(stab);
		cp.add(state);
		cp.add(stob);
		cp.add(err);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		stab.addActionListener(this);
		stob.addActionListener(this);

		// The frame is packed before it is shown, so it opens at the size its four components
		// need.
		pack();
		setVisible(true);

		try {
			// The server is built once, and both buttons reuse it. The monitor thread is started
			// only if construction succeeds; otherwise the message goes to the err field.
			svr=new JNI61850Server(null,null,cfgfile,cfgpath,port);
			running=true;
			thr=new Thread(this);
			thr.start();
		}
		catch (IOException ex) {
			err.setText(ex.getMessage());
			ex.printStackTrace();
		}

	}

	/**
	 * Start the server wrapper program.
	 * 
	 * @param args command line parameters (none).
	 */
	public static void main(String[] args) {
		new ServerWrapperGUI();
	}

	// the button listener
	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		// The same listener serves both buttons, so the source is compared by identity.
		if(o==stab) {
			// A failed start or stop only updates the err field. The state field shows the outcome
			// at the next one-second poll.
			try {svr.start();}
			catch (IOException ex) {
				err.setText(ex.getMessage());
			}
		}
		else if(o==stob) {
			try {svr.stop();}
			catch (IOException ex) {
				err.setText(ex.getMessage());
			}
		}
	}

	// graphical updater (runs at 1 Hz)
	public void run() {
		while(running) {
			try {
				Thread.sleep(1000);
				// The state is shown as the raw integer the server returns.
				int st=svr.getServerState();
				state.setText("Server state="+st);
			}
			catch (InterruptedException e) {
				// This restores the interrupt flag and clears running, which ends the polling
				// loop.
				Thread.currentThread().interrupt();
				running=false;
			}
		}
	}

}
