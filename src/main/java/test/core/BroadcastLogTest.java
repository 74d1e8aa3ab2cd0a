/*
 * Sends one broadcast log message under the source name "TestSource": the first argument is the
 * text and the second an integer message type. Missing or non-numeric arguments throw before
 * anything is sent.
 */
package test.core;

import zallaro.syslab.comm.bcast.BroadcastLogSender;

public class BroadcastLogTest {

    private static BroadcastLogSender bs;

	public static void main(String[] args) {
		String msg = args[0];
		int mtype = Integer.valueOf(args[1]);
        bs = new BroadcastLogSender("TestSource");
		bs.send(msg,mtype);
	}
}
