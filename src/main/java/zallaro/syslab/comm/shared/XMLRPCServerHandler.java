/*
 * Maps each registered handler's class to a factory that returns that same instance, so the
 * XML-RPC server reuses it for every request.
 */
package zallaro.syslab.comm.shared;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

public class XMLRPCServerHandler implements RequestProcessorFactoryFactory {
	Map<Class<?>, RequestProcessorFactory> handlers = Collections
			.synchronizedMap(new HashMap<Class<?>, RequestProcessorFactory>());

	@SuppressWarnings("rawtypes")
	public RequestProcessorFactory getRequestProcessorFactory(Class pClass)
			throws XmlRpcException {
		// Null for classes never added.
		return handlers.get(pClass);
	}

	public void addHandler(final XMLRPCServerBase handler) {
		// Keyed by runtime class, so a later handler of the same class replaces the earlier one.
		handlers.put(handler.getClass(), new RequestProcessorFactory() {
			public Object getRequestProcessor(XmlRpcRequest pRequest)
					throws XmlRpcException {
				return handler;
			}
		});
	}
}
