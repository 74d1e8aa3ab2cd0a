/*
 * Prints a device proxy's node name and config ID. It then lists its VDs with their type, subtype,
 * CIFs and CSIs with access information, followed by its CIFs with their type and CSIs with their
 * type. Each listed item is checked against the matching reverse lookup: by VD type, by VD type
 * and subtype, by CIF name, by CSI type and by CIF type. A "Back check ... failed!" line is
 * printed when the lookup result does not contain the item.
 */
package test.core;

import java.io.PrintStream;
import java.util.Hashtable;

import zallaro.syslab.comm.proxy.DeviceProxyXMLRPCClient;

public class DeviceProxyClientTest {
	public static void main(String[] args) {
	    // The first argument, if any, replaces localhost as the proxy host.
	    String host = "localhost";
	    if(args.length > 0) 
	      host = args[0];
	    
	    PrintStream out = System.out;
	    
		out.println("Host: " + host);
	    DeviceProxyXMLRPCClient client = new DeviceProxyXMLRPCClient(host);
	    out.println("Node: " + client.getNodeName());
	    out.println("Config ID: " + client.getConfigID());
	    out.println("VDs:");
	    
	    for(String vd: client.getVDs()) {
	      String vdType = client.getVDType(vd);
	      String vdSubType = client.getVDSubType(vd);

	      out.println(" " + vd + " (" + vdType + " " + vdSubType + ")");

	      // back check by the vd type functions
	      if (!client.getVDsByVDType(vdType).contains(vd)) {
	          out.println(" Back check (getVDsByVDType) failed!");
	      }
	      // Prints the same message as the type-only check, so the output does not show which of
	      // the two lookups failed.
	      if (!client.getVDsByVDType(vdType, vdSubType).contains(vd)) {
	          out.println(" Back check (getVDsByVDType) failed!");
	      }
	      
	      for(String cif: client.getCIFsForVD(vd)) {
	        out.println("  " + cif);

	      	// back check by the cif name function
	        if (!client.getVDsByCIFName(cif).contains(vd)) {
	          out.println("  Back check (getVDsByCIFName) failed!");
	        }
	        
	        for(String csi: client.getCSIsForVD(vd, cif)) {
	          Hashtable<String, String> ai = client.getAccessInformation(vd, cif, csi);
	          out.println("   " + csi + " " + ai);
	        }
	      }
	    }
	    
	    out.println("CIFs:");
	    for(String cif: client.getCIFs()) {
	      String cifType = client.getCIFType(cif);      
	      out.println(" " + cif + " (" + cifType + ")");
	      
	      for(String csi: client.getCSIsForCIF(cif)) {
	        String csiType = client.getCSIType(cif, csi);      
	        out.println("  " + csi + " (" + csiType + ")");
	        
	      	// back check by the csi type functions
	        if (!client.getCSIsForCIFByType(cif, csiType).contains(csi.substring(0, csi.indexOf(":")))) {
	          out.println("  Back check (getCSIsForCIFByType) failed!");
	        }
		   }
	      	// back check by the cif type function
	        if (!client.getCIFsByCIFType(cifType).contains(cif)) {
	          out.println(" Back check (getCIFsByCIFType) failed!");
	        }
	    }
	}
}
