package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.devices.ConnType;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Role for a switchable link field between busbars and lines. A connector is addressed by its
 * busbar name and line name, and these names are unique but may change over time.
 */
public interface ElectricalInterconnectionRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_ELECTRICALINTERCONNECTION = "ElectricalInterconnection";

    /**
     * Missing connectors are reported in different ways: getConnectorName gives a zero-length
     * string, the object getters give null, and connect and disconnect do nothing. Callers must
     * null-check CompositeBoolean results before reading them.
     */
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * Get the list of current busbar names that can be connected to an arbitrary line
     * @return the list of current busbar names that can be connected
     */
    public String[] getBusbarNames();

    /**
     * Get the list of current line names that can be connected to an arbitrary busbar
     * @return the list of current line names that can be connected
     */
    public String[] getLineNames();
    
    /**
     * Check if the specified busbar is connected to the specified line
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return true if there is a link between the busbar and line, otherwise false
     */
    public boolean hasConnector(String busbarName, String lineName);
    
    /**
     * Get the name of the connection link if the specified busbar and line are connected. If there is no connection,
     * a zero-length string is returned
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return the (unique but not perpetually constant) name of a connecting link, or a zero-length string if no link exists
     */
    public String getConnectorName(String busbarName, String lineName);

    /**
     * Get the type of the connection link if the specified busbar and line are connected.
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return one of the enums in ConnType, or null if there is no connection
     */
    public ConnType getConnectorType(String busbarName, String lineName);
    
    /**
     * Get the logical nameplate information of a specific connection
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return the logical nameplate information of the connection, or null if there is no connection
     */
    public LNPL getConnectorLogicalNameplate(String busbarName, String lineName);

    /**
     * Get the physical nameplate information of a specific connection
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return the physical nameplate information of the connection, or null if there is no connection
     */
    public PNPL getConnectorPhysicalNameplate(String busbarName, String lineName);

    /**
     * Get the health information of a specific connection
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return the health information of the connection, or null if there is no connection
     */
    public HLTH getConnectorHealth(String busbarName, String lineName);

    /**
     * Check if the connector between the busbar and line is closed
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return true if the connector is closed. If the connector is not present, or if the connector is present but closing the connector is not possible, null is returned
     */
    public CompositeBoolean isConnected(String busbarName, String lineName);

    /**
     * Check if a connector has tripped
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return true if the connector has tripped. If the connector is not present, null is returned
     */
    public CompositeBoolean hasTripped(String busbarName, String lineName);
    
    /**
     * Check if a breaker can currently be opened
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return true if the breaker can be opened immediately. If the connector is not present, or if the connector is present but opening the connector is not possible, null is returned
     */
    public CompositeBoolean canDisconnect(String busbarName, String lineName);
    
    /**
     * Check if a breaker can currently be closed
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     * @return true if the breaker can be closed immediately. If the connector is not present, or if the connector is present but closing the connector is not possible, null is returned
     */
    public CompositeBoolean canConnect(String busbarName, String lineName);
    
    /**
     * Command a connection to disconnect. If there is no link connecting the busbar and line, no response is given.
     * If the command could not be executed (or is not accepted), an exception should be thrown.
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     */
    public void disconnect(String busbarName, String lineName);
    
    /**
     * Command a connection to connect. If there is no link connecting the busbar and line, no response is given.
     * If the command could not be executed (or is not accepted), an exception should be thrown.
     * @param busbarName the (unique but not perpetually constant) name of the busbar
     * @param lineName the (unique but not perpetually constant) name of the line
     */
    public void connect(String busbarName, String lineName);
}
