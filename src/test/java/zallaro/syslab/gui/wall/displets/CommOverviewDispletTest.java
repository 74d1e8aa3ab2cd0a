/*
 * Runs a fake SNMP agent whose counters grow at fixed rates with elapsed time, renders the displet
 * headlessly against it, then reads the SVG through the canvas update queue until link 02's arrows
 * change colour and checks each arrow's stroke.
 */
package zallaro.syslab.gui.wall.displets;

import static org.junit.Assert.assertTrue;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import zallaro.syslab.gui.wall.SecondaryDisplay;
import zallaro.syslab.test.HeadlessScreen;

/**
 * The communication overview polls link 02's switch (an SNMP agent on 127.0.0.2:161, link 01's
 * entry left empty) and colours link 02's arrows by the rates: 1.5 Mbit/s in, 30 kbit/s out.
 */
public class CommOverviewDispletTest {

	static {
		// The empty first entry leaves link 01 without a host; the static block runs before the
		// test method creates the displet.
		System.setProperty("commoverview.linkips", ",127.0.0.2");
	}

	private static final SecondaryDisplay SCREEN = new HeadlessScreen("Screen 01", 800, 500);

	@Test(timeout = 30000)
	public void arrowsTakeTheColoursOfTheRates() throws Exception {
		// Agent on 127.0.0.1 and 127.0.0.2: ports 1 and 2 have link 01's and link 02's MAC.
		long t0 = System.currentTimeMillis();
		Snmp agent = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/161")));
		agent.addTransportMapping(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.2/161")));
		agent.addCommandResponder(new CommandResponder() {
			public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
				PDU r = new PDU();
				r.setType(PDU.RESPONSE);
				// The response carries the request's ID so the poller can match it to its request.
				r.setRequestID(e.getPDU().getRequestID());
				double s = (System.currentTimeMillis() - t0) / 1000.0;
				for (VariableBinding vb : e.getPDU().getVariableBindings()) {
					// An OID of nine parts is answered as column 0; otherwise part nine is the
					// column and the last part the port, which picks the MAC entry at port - 1.
					int col = vb.getOid().size() == 9 ? 0 : vb.getOid().get(9), port = vb.getOid().last();
					// Counters rise linearly with elapsed seconds, so any two polls give a steady
					// rate: column 10 gains 187500 bytes/s (187500 × 8 = 1.5 Mbit/s) and the other
					// counter columns 3750 bytes/s (3750 × 8 = 30 kbit/s).
					r.add(new VariableBinding(vb.getOid(), col == 0 ? new Integer32(2)
							: col == 6 ? OctetString.fromHexString(CommOverviewDisplet.linkmacs[port - 1], ':')
							: new Counter32((long) ((col == 10 ? 187500 : 3750) * s))));
				}
				try {
					e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
							e.getSecurityName(), e.getSecurityLevel(), r, e.getMaxSizeResponsePDU(), e.getStateReference(),
							new StatusInformation());
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
		});
		agent.listen();
		CommOverviewDisplet d = new CommOverviewDisplet();
		d.setSize(800, 500);
		d.registerScreen(SCREEN);
		d.doLayout();
		try {
			JSVGCanvas canvas = (JSVGCanvas) d.getComponent(0);
			while (canvas.getUpdateManager() == null || !canvas.getUpdateManager().isRunning())
				Thread.sleep(50);
			String[] style = new String[4];
			do {
				Thread.sleep(200);
				// Document reads go through the update queue so they run on the thread that
				// changes the drawing; index 1 is link 02's uplink arrow and index 3 its downlink
				// arrow.
				canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(() -> {
					for (int i = 0; i < 2; i++) {
						style[i] = canvas.getSVGDocument().getElementById(CommOverviewDisplet.uplink_arrows[i]).getAttribute("style");
						style[i + 2] = canvas.getSVGDocument().getElementById(CommOverviewDisplet.downlink_arrows[i]).getAttribute("style");
					}
				});
			} while (!style[1].contains("stroke:#ff5500"));
			// Link 02: >= 1 Mbit/s in, >= 20 kbit/s out; link 01 has no host and stays black.
			assertTrue(style[3], style[3].contains("stroke:#00ffaa"));
			assertTrue(style[0], style[0].contains("stroke:#000000"));
			assertTrue(style[2], style[2].contains("stroke:#000000"));
		} finally {
			d.deregisterScreen(SCREEN);
			agent.close();
		}
	}
}
