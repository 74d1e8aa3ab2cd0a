package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.devices.ConnType;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Interface defining an electrical interconnection with an undefined number of connection paths.
 */
public interface ElectricalInterconnection {

	/**
	 * Get node configuration information for this device
	 * 
	 * @return electrical interconnection node configuration
	 * @throws Exception if information is temporarily unavailable
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	/**
	 * Get all the names of the busbars in the grid. This name is unique in the physical grid connection.
	 *
	 * @return busbar names as a list of strings
	 * @throws Exception if names are unavailable
	 */
	String[] getBusbarNames() throws Exception;

	/**
	 * Get names for all line connectors in the grid. This does not include transformer connections. Line names combines
	 * the endpoints of a line. Like this: from --> to. This name is unique in the physical grid connection, so the pair
	 * can be (mis)used as a naming scheme for the transformer.
	 *
	 * @return list of line names
	 * @throws Exception if not available
	 */
	String[] getLineNames() throws Exception;

	/**
	 * Checks if there is a connector between node1 and node2 in the direction from node1.
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return true if a connector exists from node1 to node2.
	 * @throws Exception if connection is or unknown
	 */
	boolean hasConnector(String fromBus, String toBus) throws Exception;

	/**
	 * When a connector exists in a grid you can find the connector name from the starting point and the direction.
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return connector name as a string
	 * @throws Exception if no connector exists on node1 to node2 or the info is or unavailable
	 */
	String getConnectorName(String fromBus, String toBus) throws Exception;

	/**
	 * Get the connector type from the connector name
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return connection type as an enum
	 * @throws Exception if information is or unavailable
	 */
	ConnType getConnectorType(String fromBus, String toBus) throws Exception;

	/**
	 * Get the logical nameplate values for the grid breaker seen from the grid side of the breaker
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return nameplate as a structure of LNPL type
	 * @throws Exception if not available
	 */
	LNPL getConnectorLogicalNameplate(String fromBus, String toBus) throws Exception;

	/**
	 * Get the physical nameplate values for the grid breaker
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return nameplate as a structure of PNPL type
	 * @throws Exception if not available
	 */
	PNPL getConnectorPhysicalNameplate(String fromBus, String toBus) throws Exception;

	/**
	 * Get the health structure for a connector. This should be representative for the action of closing or opening a connector.
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return health as a structure of HLTH type
	 * @throws Exception if not available
	 */
	HLTH getConnectorHealth(String fromBus, String toBus) throws Exception;

	/**
	 * Checks if the connector is closed
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return true if connector is closed
	 * @throws Exception if signal not available
	 */
	CompositeBoolean isConnected(String fromBus, String toBus) throws Exception;

	/**
	 * Check if a connector has been tripped. In this case a reset is required before the connector can be closed.
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return true if connector has tripped
	 * @throws Exception if signal not available
	 */
	CompositeBoolean hasTripped(String fromBus, String toBus) throws Exception;

	/**
	 * Checks if the connector can be opened. Tripping the breaker is always possible. for instance a direct tap that cannot be tripped by means of a circuit breaker will result in a return value of false.
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return true if connector can be opened
	 * @throws Exception if signal not available
	 */
	CompositeBoolean canDisconnect(String fromBus, String toBus) throws Exception;

	/**
	 * Checks if the connector can be closed
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @return true if connector can be closed
	 * @throws Exception if signal not available
	 */
	CompositeBoolean canConnect(String fromBus, String toBus) throws Exception;

	/**
	 * Opens the connector if condition allows it
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @throws Exception if command not available
	 */
	void disconnect(String fromBus, String toBus) throws Exception;

	/**
	 * Closes the connector
	 *
	 * @param fromBus starting node
	 * @param toBus end node - often, but not always the grid
	 * @throws Exception if command not available
	 */
	void connect(String fromBus, String toBus) throws Exception;
}
