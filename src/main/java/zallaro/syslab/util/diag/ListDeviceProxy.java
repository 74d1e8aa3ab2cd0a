/*
 * Queries the device proxy on the host given as the single argument and prints what it reports. It
 * prints the node name, the virtual devices and the communication interfaces. It then prints, for
 * each device, the interfaces tied to it and, for each interface, its sub interfaces. The device
 * and interface lists are fetched once and walked again for these per-item sections, with one more
 * remote call per item. Any exception during the queries prints a stack trace and stops the
 * listing.
 */
package zallaro.syslab.util.diag;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

import zallaro.syslab.comm.proxy.DeviceProxyXMLRPCClient;

public class ListDeviceProxy {

    /** Prints SYSLAB device proxy configuration information.
     *
     */
    public static void main(String[] args) {
        PrintStream out = System.out;
        // Exactly one argument is accepted; any other count prints usage and exits with status 1.
        if (args.length != 1) {
            out.println("Usage: ListDeviceProxy <hostname>");
            System.exit(1);
        }
        String host = args[0];
        DeviceProxyXMLRPCClient client = new DeviceProxyXMLRPCClient(host);
        out.println("======= Querying device proxy on " + host);
        out.println();
        try {
            String name = client.getNodeName();
            out.println("Node name: " + name);
            out.println();
            Vector<String> vds = client.getVDs();
            out.println("Virtual devices present:");
            Iterator<String> vdit = vds.iterator();
            while (vdit.hasNext()) {
                out.println("  * " + vdit.next());
            }
            out.println();
            Vector<String> cifs = client.getCIFs();
            out.println("Communication interfaces present:");
            Iterator<String> cifit = cifs.iterator();
            while (cifit.hasNext()) {
                out.println("  * " + cifit.next());
            }
            out.println();
            out.println("Communication interfaces per device proxy:");
            // The device list fetched earlier is reused, and a fresh iterator is needed because
            // the first pass used up the old one.
            vdit = vds.iterator();
            while (vdit.hasNext()) {
                String vdx = vdit.next();
                out.print(vdx + ": ");
                Vector<String> vdCifs = client.getCIFsForVD(vdx);
                // An empty list prints (-none-) so the line does not end with just the name.
                if (vdCifs.size() == 0) {
                    out.print("(-none-)");
                }
                cifit = vdCifs.iterator();
                while (cifit.hasNext()) {
                    out.print(" " + cifit.next());
                }
                out.println();
            }
            out.println();
            out.println();
            out.println("Sub interfaces per communication interface:");
            // The interface list from the earlier query is walked again, with one sub-interface
            // query per interface.
            cifit = cifs.iterator();
            while (cifit.hasNext()) {
                String cifx = cifit.next();
                out.print(cifx + ": ");
                Vector<String> cifList = new Vector<String>();
                cifList.add(cifx);
                Vector<String> sis = client.getCSIsForCIF(cifx);
                if (sis.size() == 0) {
                    out.print("(-none-)");
                }
                Iterator<String> sist = sis.iterator();
                while (sist.hasNext()) {
                    out.print(" " + sist.next());
                }
                out.println();
            }
            out.println();
            out.println();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
