package zallaro.syslab.hw.nativelib.modbus;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Utility class with functions for modbus requests.
 */
public class ModbusRequestUtils {
	private static final int MODBUS_GROUP_SIZE = 30;
	private static final int MODBUS_GROUP_MAXLEN = 100;
	
	/**
	 * Groups a collection of Modbus requests using some default parameters.
	 * 
	 * @param requests individual requests
	 * @return list of the minimal amount of grouped requests
	 */
	public static List<ModbusGroupedRequest> groupRequests(List<ModbusRequest> requests) {
		return groupRequests(requests, MODBUS_GROUP_SIZE, MODBUS_GROUP_MAXLEN);
	}
	
	/** 
	 * Orders a collection of requests and attempts to group them to minimize requests
	 * that should be sent.
	 * 
	 * @param requests individual requests
	 * @param grouping maximum distance between requests to be grouped
	 * @param maxlength maximum number of requests in a single group
	 * @return list of the minimal amount of grouped requests
	 */
	public static List<ModbusGroupedRequest> groupRequests(List<ModbusRequest> requests, int grouping, int maxlength) {
		List<ModbusGroupedRequest> groups = new LinkedList<ModbusGroupedRequest>();
		
		// The input is copied before sorting, so the caller's list keeps its order.
		LinkedList<ModbusRequest> tempRequests = new LinkedList<ModbusRequest>(requests);
		Collections.sort(tempRequests, new Comparator<ModbusRequest>(){
			@Override
			public int compare(ModbusRequest reg1, ModbusRequest reg2) {
				return Integer.compare(reg1.getAddress(), reg2.getAddress());
			}
		});
		
		// Greedy pass: each request joins the current group or starts a new one. An empty group
		// accepts any first request as long as maxlength is at least 1; otherwise add always
		// fails, empty groups are emitted and requests are dropped.
		ModbusGroupedRequest group = new ModbusGroupedRequest(grouping, maxlength);
		while(tempRequests.size() > 0) {
			ModbusRequest request = tempRequests.removeFirst();
			if(!group.add(request)) {
				groups.add(group);
				group = new ModbusGroupedRequest(grouping, maxlength);
				group.add(request);
			}
		}
		
		// Empty input returns an empty list rather than one empty group.
		if (group.size() > 0) {
			groups.add(group);
		}
		
		return groups;
	}

}
