/*
 * Receives broadcast log messages and stores each one as an event through EventLogger. Each event
 * holds the sender, the fixed category "broadcast", the message text and the tags joined by
 * commas. Property payloads go through the same path, using their toString text as the message.
 */
package test.core;

import java.io.IOException;
import java.util.Properties;

import zallaro.syslab.comm.bcast.BroadcastLogListener;
import zallaro.syslab.comm.bcast.BroadcastLogReceiver;
import zallaro.syslab.db.events.EventLogger;

public class BroadcastLogEventLogger implements BroadcastLogListener {
	private EventLogger eventLogger;
	/** Receivers are held only weakly; this one, and through it the logger, is kept here. */
	private static BroadcastLogReceiver blr;

	/**
	 * Opens the event store, then registers this instance with the receiver, passing 0 as the
	 * second argument.
	 */
	public BroadcastLogEventLogger() throws IOException {
		eventLogger = new EventLogger("/var/lib/simpledb", "broadcast-log");
		blr = new BroadcastLogReceiver();
		blr.addBroadcastLogListener(this, 0);
	}

	public void logReceived(long time, String sender, byte[] senderIP,
			int level, int flags, String message, String[] tags) {
	    // set-up tag string
	    String tagString = "";
	    // Tags are joined with commas only between items: {"a","b"} gives "a,b", and an empty
	    // array leaves the initial string unchanged.
	    for(int i = 0;i < tags.length;i++) {
	      if(i > 0) 
	        tagString += ",";
	      tagString += tags[i];
	    }      
		
	    try {
			// A write failure is printed and that message is dropped; nothing is thrown back to
			// the receiver.
			eventLogger.logEvent(sender, "broadcast", message, tagString);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void propsReceived(long time, String sender, byte[] senderIP,
			int level, int flags, Properties payload, String[] tags) {
        logReceived(time, sender, senderIP, level, flags, payload.toString(), tags);
	}

	public static void main(String[] args) {
		try {
			new BroadcastLogEventLogger();			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
