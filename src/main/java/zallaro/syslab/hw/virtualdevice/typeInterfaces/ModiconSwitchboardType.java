package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Interface class for Modicon switchboard systems
 */
public interface ModiconSwitchboardType {
	// Basic values and functions
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	/**
	 * Every method declares throws Exception. The connector methods below always take a busbar
	 * name together with a connector ID, so a connector is addressed by the pair. hasConnector
	 * only says a connector may be present, so a true result does not by itself promise that the
	 * other connector calls succeed. disconnect and connect report failure only by throwing, since
	 * both return void.
	 */
	public String getComponentName() throws Exception;
	public LNPL getComponentLogicalNameplate() throws Exception;
	public PNPL getComponentPhysicalNameplate() throws Exception;
	public HLTH getComponentHealth() throws Exception;
	/**
	 * Busbar and line names may be plain integer strings when the device has no naming, so callers
	 * should treat them as opaque keys.
	 */
	public GPSL getGPSLocation() throws Exception;
	  
	/**
         * Get a list of available Busbar names. Busbars are identified
         * by Strings. There may be intrinsically no support for naming busbars,
         * in which case this method may return ascending, 1-indexed 
         * integers (think "Busbar 1").
         * @return list of Strings containing names of available Busbars
         */
	public String[] getBusbarNames() throws Exception;

        /**
         * Get a list of available Line names. Lines are identified
         * by Strings. There may be intrinsically no support for naming lines,
         * in which case this method may return ascending, 1-indexed 
         * integers (think "Line 1").
         * @return list of Strings containing names of available lines
         */
	public String[] getLineNames() throws Exception;

        /**
         * Get the specific name of a connector, represented by its ID.
         * that ID may be a running integer (the connectorID according to
         * IEC61850), or a naming comforming to some local convention.
         * In an implementation with no support for naming connectors
         * (think "Busbar 1") a simple integer string should be returned.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose name is to be returned
         * @return specific name of connector
         */
        public String getConnectorName(String busbar, String connector)
            throws Exception;

        /**
         * Get the logical nameplate of the connector, represented by its ID.
         * that ID may be a running integer (the connectorID according to
         * IEC61850), or a naming comforming to some local convention.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose logical nameplate is to be returned
         * @return logical nameplate of connector
         */
        public LNPL getConnectorLogicalNameplate(String busbar, String connector) throws Exception;

        /**
         * Get the physical nameplate of the circuit breaker connector, 
         * represented by its ID. that ID may be a running integer (the connectorID 
         * according to IEC61850), or a naming comforming to some local convention.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose physical nameplate is to be returned
         * @return physical nameplate of connector
         */	
        public PNPL getConnectorPhysicalNameplate(String busbar, String connector) 
                throws Exception;
     
        /**
         * Checks whether a connector may be present.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID to check
         * @return whether the connector may be present
         */	
        public boolean hasConnector(String busbar, String connector) 
            throws Exception;
        
        /**
         * Get the health state of the circuit breaker, 
         * represented by its ID. that ID may be a running integer (the connectorID 
         * according to IEC61850), or a naming comforming to some local convention.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose health state is to be returned
         * @return health state of connector
         */        
        public HLTH getConnectorHealth(String busbar, String connector) 
            throws Exception;
        
        /**
         * Check if a circuit breaker, represented by its ID, is currently connected.
         * that ID may be a running integer (the connectorID according to
         * IEC61850), or a naming comforming to some local convention.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose connectedness is to be returned
         * @return information about breaker, possibly including reason for
         *         unavailability or threshold being exceeded
         */	  
        public CompositeBoolean isConnected(String busbar, String connector)
            throws Exception;

        /**
         * Check if a circuit breaker, represented by its ID, has recently 
         * tripped, that is, been disconnected due to over-(or under-)voltage,
         * -current, -power, -temperature, -exposure, or whatever.
         * that ID may be a running integer (the connectorID according to
         * IEC61850), or a naming comforming to some local convention.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose trippedness is to be returned
         * @return information about breaker, possibly including reason for
         *         unavailability or threshold being exceeded
         */	  
        public CompositeBoolean hasTripped(String busbar, String connector)
            throws Exception;
        
        /**
         * Query if connector, represented by its ID, is allowed to 
         * be disconnected.
         * that ID may be a running integer (the circuitBreakerID according to
         * IEC61850), or a naming comforming to some local convention.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose disconnectability is to be returned
         * @return information about breaker, possibly including reason for
         *         unavailability or threshold being exceeded
         */	  
        public CompositeBoolean canDisconnect(String busbar, String connector)
                throws Exception;
        
        /**
         * Query if connector, represented by its ID, is allowed to 
         * be connected.
         * that ID may be a running integer (the circuitBreakerID according to
         * IEC61850), or a naming comforming to some local convention.
         * @param busbar Busbar to which connector is connected
         * @param connector connector ID whose connectability is to be returned
         * @return information about breaker, possibly including reason for
         *         unavailability or threshold being exceeded
         */	  
        public CompositeBoolean canConnect(String busbar, String connector)
                throws Exception;

        /**
         * Attempt to disconnect circuit breaker represented by its ID. That ID
         * may be a running integer (the circuitBreakerID according to
         * IEC61850), or a naming comforming to some local convention.
         * If the disconnection attempt fails, this function will throw an
         * exception containing the reason for failure.
         * @param busbar Busbar to which connector is connected
         * @param connector ID of the circuit breaker to disconnect
         */
        public void disconnect(String busbar, String connector) throws Exception;
        
        /**
         * Attempt to connect circuit breaker represented by its ID. That ID
         * may be a running integer (the circuitBreakerID according to
         * IEC61850), or a naming comforming to some local convention.
         * If the connection attempt fails, this function will throw an
         * exception containing the reason for failure.
         * @param busbar Busbar to which connector is connected
         * @param connector ID of the circuit breaker to connect
         */
        public void connect(String busbar, String connector) throws Exception;
}
