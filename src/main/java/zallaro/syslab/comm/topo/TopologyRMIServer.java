/*
 * Receives a topology service, but its constructor and stop do nothing.
 */
package zallaro.syslab.comm.topo;

public class TopologyRMIServer {

	public TopologyRMIServer(TopologyService topologyService) {
	}
	
	public void stop(){
	}
}
