package zallaro.syslab.hw.nativelib.modbus;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * Represents a grouped Modbus request.
 */
public class ModbusGroupedRequest {
	/**
	 * Kept in insertion order. getAddress and getLength assume requests arrive in ascending
	 * address order, as groupRequests guarantees by sorting.
	 */
	private LinkedList<ModbusRequest> requests = new LinkedList<ModbusRequest>();
	private int grouping, maxlength;
	
	/**
	 * Creates a new grouped request.
	 *
	 * @param grouping maximum distance between requests
	 * @param maxlength maximum number of requests in a group
	 */
	public ModbusGroupedRequest(int grouping, int maxlength) {
		this.grouping = grouping;
		this.maxlength = maxlength;
	}
	
	/** 
	 * Attempts to add a request to this group.
	 * @param request individual request
	 * @return true if possible and it was added
	 */
	public boolean add(ModbusRequest request) {
		if (this.requests.size() < this.maxlength) {
			// The distance is checked only against the last added request, so a group can span
			// more than grouping. For example, with grouping 30, addresses 0, 30 and 60 all join,
			// giving length 61.
			if (this.requests.isEmpty() || (request.getAddress() - this.requests.getLast().getAddress()) <= this.grouping) {
				this.requests.add(request);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the number of requests grouped in this group.
	 * @return number of requests
	 */
	public int size() {
		return this.requests.size();
	}
	
	/**
	 * Returns the original individual requests from the collection that was used to produce this grouped request.
	 * @return request collection
	 */
	public List<ModbusRequest> getRequest() {
		return this.requests;
	}
	
	/**
	 * Returns the address to start this request at. The length to request is given by the difference of the groups's last request minus the first address, plus one. 
	 */
	public int getAddress() {
		return this.requests.getFirst().getAddress();
	}
	
	/**
	 * Returns the length of this grouped request. This value represents the difference of the groups's last request minus the first address, plus one.
	 */
	public int getLength() {
		// Example: addresses 88, 89, 90, 95 give 95 - 88 + 1 = 8. An empty group throws
		// NoSuchElementException.
		return this.requests.getLast().getAddress() - this.requests.getFirst().getAddress() + 1;
		}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("[");
			if (this.requests.size() > 0) {
				for (ModbusRequest request : this.requests) {
					builder.append(request.getAddress());
					builder.append(",");		
				}
				// delete last
				builder.deleteCharAt(builder.length() - 1);
			}
		builder.append("] ");
		
		// getLength and getFirst throw NoSuchElementException on an empty group, even though the
		// loop above handles that case.
		builder.append(this.getLength());
		builder.append("@");
		builder.append(this.requests.getFirst().getAddress());
		
		return builder.toString();
	}
}
