/*
 * Empty placeholder class with no fields or methods.
 */
package zallaro.syslab.comm.topo;

public class TopologyRMIClient {
}
