/*
 * Declares switchboard operations as constants: component identity and health, busbar and line
 * names, and connector queries and commands, ending with disconnect and connect.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * Brief enumeration summary for ModiconSwitchboard class.
 *
 */
public enum ModiconSwitchboardEnum{
	
	getNodeConfiguration,
	
	getComponentName,
	getComponentLogicalNameplate,
	getComponentPhysicalNameplate,
	getComponentHealth,
	getGPSLocation,
	
	getBusbarNames,
	getLineNames,
	getConnectorName,
	getConnectorLogicalNameplate,
	getConnectorPhysicalNameplate,
	hasConnector,
	getConnectorHealth,
	isConnected,
	hasTripped,
	canDisconnect,
	canConnect,
	disconnect,
	connect
}
