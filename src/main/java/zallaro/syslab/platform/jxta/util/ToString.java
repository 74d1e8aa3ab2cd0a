/*
 * Static helpers that format discovery nodes and events as one-line text and join any sequence of
 * items with a separator.
 */
package zallaro.syslab.platform.jxta.util;

import java.util.Enumeration;

import zallaro.syslab.platform.jxta.api.DiscoveredNode;
import zallaro.syslab.platform.jxta.api.DiscoveryEvent;

public class ToString {
	public static String DiscoveredNode(DiscoveredNode n) {
		return n.getName() + ":" + n.getHostId() + " @ " +
			n.getLastSeenTimestamp();
	}
	
	public static String DiscoveryEvent(DiscoveryEvent e) {
		// Gives for example "Node appeared name:host @ 1000", with the type's own toString first.
		return e.getEventType() + " " + DiscoveredNode(e.getNode());
	}

	public static <T> String join(String sep, Enumeration<T> items) {
		StringBuilder sb = new StringBuilder();
		// The separator goes before every item but the first: join(", ", [a, b]) gives "a, b", and
		// an empty sequence gives "".
		boolean needs_sep = false;
		while (items.hasMoreElements()) {
			if (needs_sep) sb.append(sep);
			else needs_sep = true;
			sb.append(items.nextElement());
		}
		return sb.toString();
	}
	
	public static <T> String join(String sep, Iterable<T> items) {
		StringBuilder sb = new StringBuilder();
		boolean needs_sep = false;
		for (T t : items) {
			if (needs_sep) sb.append(sep);
			else needs_sep = true;
			sb.append(t);
		}
		return sb.toString();
	}
}
