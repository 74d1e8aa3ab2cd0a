/*
 * Runs a two-day simulation in a Swing window at five minutes of simulated time per real second.
 * Each step looks up load, fossil, wind and EV samples read from CSV files. It sends the EV value
 * as a power setpoint to a battery over RMI, retrying a lost connection with back-off, and sends
 * the same step as a UDP packet to three loopback ports. The buttons only change state, day and
 * time; the ticker thread started by start reads them each second, sends, advances time and
 * updates the buttons and labels.
 */
package zallaro.syslab.control.demo.edison;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.api.LithiumBatteryAccessAPI;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;

public class DayTickerGUI extends JFrame implements Runnable, ActionListener {
	private JButton startButton, stopButton, reset1Button, reset2Button;
	private JLabel dayLabel,timeLabel;

	private static final int STATE_STOPPED=1;
	private static final int STATE_RUNNING=2;
	
	public static final int CMD_DATA=1;
	public static final int CMD_RESET=2;
	private static final int TSKEW=60*60*8;//8 hour offset between simulation time and displayed time
	private static final double LOADFACTOR=1.0/5.0;//share of "total" load
	private static final double EVFACTOR=0.214;
	private static final String DATADIR=System.getProperty("edison.workshop.dir", "/home/demo/Projects/EDISON/Workshop_Aug2010");

	private Thread myThread;
	private boolean running;
	/**
	 * state is written by actionPerformed on the Swing event thread and read by run on the ticker
	 * thread; time counts simulated seconds from the start of day 1.
	 */
	private int state, time, day;
	private DatagramSocket ds;
	private byte[] buf;
	private double[] winddata, fossildata, evdata, loaddata;
	private LithiumBatteryRMIClient rmiWTC;
	private RMITransportDetails rmiTrD;
	private boolean connected;
	/**
	 * Reconnect bookkeeping: nextConnected is the earliest time send retries, and backOffStep is
	 * the last wait added.
	 */
	private long lastConnected;
	private long nextConnected;
	private long backOffStep;
	/**
	 * The same object as rmiWTC, used through the battery API for setP.
	 */
	private LithiumBatteryAccessAPI cli;
	

	/**
	 * Builds the window and loads the data but starts no thread, and state begins as
	 * STATE_STOPPED, so nothing is sent until start has run and Start is pressed.
	 */
	private DayTickerGUI() {
		super("EDISON two-day simulation");

		Container c=this.getContentPane();

		try {
			ds=new DatagramSocket();//any free local port
		} catch(SocketException e) {
			e.printStackTrace();
		}

		rmiTrD=new RMITransportDetails(
				System.getProperty("edison.ev.host", "ev-host.example"),
				1099,//port
				"typebased_RMI_EVBattery",//interfaceName
				"edison1"//svrname
				);
		rmiWTC=new LithiumBatteryRMIClient();

		try {
			rmiWTC.setTransportDetails(rmiTrD);
			connected=true;
		} catch(CommunicationException e) {
			// A failed first connect schedules a retry 1 s later; send performs the retries.
			connected=false;
			lastConnected=System.currentTimeMillis();
			backOffStep=1000;
			nextConnected=lastConnected+backOffStep;
		}

		cli=rmiWTC;

		buf=new byte[128];
		
		day=1;
		time=0;
		state=STATE_STOPPED;
		myThread=null;

		buildGUI(c);
		this.reset1Button.setEnabled(false);
		this.stopButton.setEnabled(false);

		winddata=readCSV(DATADIR+"/fossil.csv");
		fossildata=readCSV(DATADIR+"/fossil.csv");
		loaddata=readCSV(DATADIR+"/load.csv");
		evdata=readCSV(DATADIR+"/evload.csv");
		
		this.pack();
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setVisible(true);
	}

	private void buildGUI(final Container c) {
		c.setLayout(new GridLayout(3, 2));
		
		startButton=new JButton("Start");
		stopButton=new JButton("Stop");
		reset1Button=new JButton("Reset to day 1");
		reset2Button=new JButton("Reset to day 2");
		dayLabel=new JLabel("Day "+day);
		timeLabel=new JLabel("Time "+convertTime(time));

		c.add(startButton);
		c.add(stopButton);
		c.add(reset1Button);
		c.add(reset2Button);
		c.add(dayLabel);
		c.add(timeLabel);

		startButton.addActionListener(this);
		stopButton.addActionListener(this);
		reset1Button.addActionListener(this);
		reset2Button.addActionListener(this);
	}

	/**
	 * Formats seconds as HH:MM without wrapping the hours: 29700 gives 08:15. Callers reduce t
	 * modulo a day first.
	 */
	private String convertTime(int t) {
		int hour=t/3600;
		int min=(t/60)%60;
		
		return (hour<10?"0":"")+hour+":"+(min<10?"0":"")+min;
	}

	/**
	 * Expects one number per line. It returns null on an IOException, while a non-numeric line
	 * throws NumberFormatException out of the method. For a missing file isr is still null, so the
	 * close in the handler throws, and that exception is swallowed.
	 */
	double[] readCSV(String file) {
		Vector<Double> v=new Vector<Double>();
		String line="";

		BufferedReader isr=null;

		try {
			isr=new BufferedReader(new FileReader(file));
			while(line!=null) {
				line=isr.readLine();
				if(line!=null) v.add(Double.valueOf(line));
			}
			isr.close();
		} catch(IOException e) {
			try {
				isr.close();
			} catch(Exception e1) {
			}
			e.printStackTrace();
			return null;
		}

		double[] rv=new double[v.size()];
		Iterator<Double> it=v.iterator();
		int wi=0;
		while(it.hasNext()) {
			rv[wi++]=it.next().doubleValue();
		}
		return rv;
	}

	/**
	 * Little-endian counterpart of the displets' get32Bit: 10000 is written as 10 27 00 00.
	 */
	private void put32Bit(int v, byte[] array, int pos) {
		array[pos]=(byte)(v&0xFF);
		array[pos+1]=(byte)((v&0xFF00)>>8);
		array[pos+2]=(byte)((v&0xFF0000)>>16);
		array[pos+3]=(byte)((v&0xFF000000)>>24);
	}
	
	private void send(int day, int time, double load, double fossil, double wind, double ev, double exchange) {
		send(CMD_DATA,day,time,load,fossil,wind,ev,exchange);
	}
	
	private void send(int cmd, int day, int time) {
		send(cmd,day,time,0,0,0,0,0);
	}

	private void send(int op, int day, int time, double load, double fossil, double wind, double ev, double exchange) {
		// Retries only after the back-off time has passed. Each failed retry grows the step by
		// half, capped at 3000 ms, so the waits run 1500, 2250, 3000, 3000 ms.
		if(!connected && System.currentTimeMillis()>=nextConnected) {
			try {
				rmiWTC.setTransportDetails(rmiTrD);
				connected=true;
			} catch(CommunicationException e) {
				backOffStep=Math.min(3000l, backOffStep*3l/2l);
				nextConnected+=backOffStep;
			}
		}
		if(connected) {
			try {
				// Every packet also drives the battery with ev, so a reset packet, whose values
				// are all 0, sets it to 0. Only a CommunicationException drops the connection;
				// other errors are printed and the next call tries again.
				this.cli.setP(ev);
			} catch(Exception e) {
				e.printStackTrace();
				if(e instanceof CommunicationException) {
					connected=false;
					lastConnected=System.currentTimeMillis();
					backOffStep=1000;
					nextConnected=lastConnected+backOffStep;
				}
			}
		}

		// The packet holds header, command, day, time and time+TSKEW, then five fields scaled by
		// 1000 and rounded through float, so a load of 2.5 becomes 2500.
		buf[0]=(byte)0xA5;//header
		buf[1]=(byte)op;
		buf[2]=(byte)day;
		put32Bit(time,buf,3);
		put32Bit(time+TSKEW,buf,7);	//shifted time
		put32Bit(Math.round((float)load*1000.0f),buf,11);
		put32Bit(Math.round((float)fossil*1000.0f),buf,15);
		put32Bit(Math.round((float)wind*1000.0f),buf,19);
		put32Bit(Math.round((float)ev*1000.0f),buf,23);
		put32Bit(Math.round((float)exchange*1000.0f),buf,27);//global
		
		try {
			// The same bytes go to three loopback ports; the plot displets listen on the first.
			DatagramPacket pack=new DatagramPacket(buf,buf.length,
					InetAddress.getByAddress(new byte[]{127,0,0,1}),59544);
			ds.send(pack);
			pack=new DatagramPacket(buf,buf.length,
					InetAddress.getByAddress(new byte[]{127,0,0,1}),59545);
			ds.send(pack);
			pack=new DatagramPacket(buf,buf.length,
					InetAddress.getByAddress(new byte[]{127,0,0,1}),59546);
			ds.send(pack);
		} catch(UnknownHostException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		if(o.equals(startButton)) {
			state=STATE_RUNNING;
		} else if(o.equals(stopButton)) {
			state=STATE_STOPPED;
		} else if(o.equals(reset1Button)) {
			state=STATE_STOPPED;
			day=1;
			time=0;
			// The reset packet makes listening displets clear their traces.
			send(CMD_RESET,day,time);
		} else if(o.equals(reset2Button)) {
			day=2;
			time=60*60*24;
			state=STATE_STOPPED;
			send(CMD_RESET,day,time);
		}
	}
	
	private void start() {
		myThread=new Thread(this);
		myThread.start();
	}

	public void run() {
		running=true;
		while(running) {
			if(state==STATE_RUNNING) {
				// One CSV row per 5 minutes of simulated time. The final step uses ix=576 (2
				// days), so each file needs at least 577 rows.
				int ix=time/300;
				// The last argument is the grid exchange: with load 20, ev 5, wind 2 and fossil 1
				// it is 20/5 + 0.214*5 - 2 - 1 = 2.07.
				send(day,time,LOADFACTOR*loaddata[ix],fossildata[ix],winddata[ix],EVFACTOR*evdata[ix],
						LOADFACTOR*loaddata[ix]+EVFACTOR*evdata[ix]-winddata[ix]-fossildata[ix]);
			}
			
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
				running=false;
				return;
			}

			// Time advances after the send and the sleep, so the labels set below already show the
			// next step's time.
			if(state==STATE_RUNNING) time+=300;//five minutes of simulated time every second
			day=(time/(60*60*24))+1;
			// When time reaches 172800 s the run stops, time is pinned to the end of day 2, and
			// that final sample is sent once with day 3.
			if(day>2 && state==STATE_RUNNING) {
				state=STATE_STOPPED;
				day=3;
				time=60*60*24*2;
				int ix=time/300;
				send(day,time,LOADFACTOR*loaddata[ix],fossildata[ix],winddata[ix],EVFACTOR*evdata[ix],
						LOADFACTOR*loaddata[ix]+EVFACTOR*evdata[ix]-winddata[ix]-fossildata[ix]);
			}

			if(state==STATE_RUNNING) {
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
			}
			if(state==STATE_STOPPED) {
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
			}
			if(day==1 && time==0) reset1Button.setEnabled(false);
			else reset1Button.setEnabled(true);
			if(day==2 && time==60*60*24) reset2Button.setEnabled(false);
			else reset2Button.setEnabled(true);
			dayLabel.setText("Day "+day);
			// The shown time is shifted by TSKEW and wrapped to one day: time 0 and time 86400
			// both show 08:00.
			timeLabel.setText("Time "+convertTime((time+TSKEW)%(60*60*24)));
		}
	}

	/**
	 * Without start the buttons still change state, but no packets are ever sent.
	 */
	public static void main(String[] args) {
		DayTickerGUI g=new DayTickerGUI();
		g.start();
	}
}
