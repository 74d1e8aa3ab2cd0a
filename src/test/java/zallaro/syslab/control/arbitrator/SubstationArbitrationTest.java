package zallaro.syslab.control.arbitrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import zallaro.syslab.control.arbitrator.api.BRECommunicationAPI;
import zallaro.syslab.control.arbitrator.api.DERServiceCommunicationAPI;
import zallaro.syslab.control.arbitrator.common.Utils;
import zallaro.syslab.control.arbitrator.data.RegulationIntent;
import zallaro.syslab.control.arbitrator.data.RegulationPermission;

/**
 * The SimpleScenario set-up (registry on 10101, directory, substation, DER agent) with the
 * test acting as the BRE: the substation grants intents only while its per-second schedule stays
 * within its 10 kW capacity.
 */
public class SubstationArbitrationTest implements BRECommunicationAPI {
	/**
	 * add() throws once 8 permissions are queued. Each request takes its permission before the
	 * next request is made.
	 */
	private final BlockingQueue<RegulationPermission> permissions = new ArrayBlockingQueue<>(8);
	// the agents' own threads (and the AsciiGraph threads they start) belong to this group
	private final ThreadGroup group = new ThreadGroup("arbitrator");
	private SubstationDirectory directory;
	private SubstationAgent substation;
	private DERAgent der;

	@Override
	public void setPermission(RegulationPermission permission) {
		permissions.add(permission);
	}

	@After
	public void tearDown() throws Exception {
		group.interrupt();
		// Forced unexport, even with calls in progress. It includes this test, which is exported
		// as BRE1.
		for (Object o : new Object[] { this, directory, substation, der })
			UnicastRemoteObject.unexportObject((java.rmi.Remote) o, true);
	}

	private RegulationPermission request(DERServiceCommunicationAPI derService, RegulationIntent ri) throws Exception {
		derService.activateRegulation(ri);
		// poll gives null after 10 s, and the next line then fails instead of blocking.
		RegulationPermission rp = permissions.poll(10, TimeUnit.SECONDS);
		assertEquals(ri.getId(), rp.getRegulationID());
		return rp;
	}

	@Test(timeout = 30000)
	public void substationGrantsIntentsOnlyWithinCapacity() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		Utils.initRMIRegistry();
		directory = new SubstationDirectory("SubstationDirectory1");
		substation = new SubstationAgent("Substation1");
		der = new DERAgent("DER1", "SubstationDirectory1", "BRE1");
		for (Runnable r : new Runnable[] { directory, substation, der })
			new Thread(group, r).start();
		// Exported on an anonymous port and published under the BRE name the DER agent was given.
		Utils.publishObjectWithRetry("BRE1", UnicastRemoteObject.exportObject(this, 0));
		DERServiceCommunicationAPI derService = (DERServiceCommunicationAPI) Utils.lookupObjectWithRetry("DER1");

		// Start of the next whole second plus 60 s. For example, now = 1 234 567 ms gives (1234 +
		// 60) * 1000 = 1 294 000 ms.
		long t = (System.currentTimeMillis() / 1000 + 60) * 1000;
		// Arguments are ID, start in ms, duration in s and power in W, so this books 8 kW for 10
		// s.
		RegulationPermission first = request(derService, new RegulationIntent(1, t, 10, 8000.0));
		assertTrue(first.isPermissionGranted());
		assertEquals(8000.0, first.getRegulationIntent().getPowerDelta(), 0.0);
		// overlaps the last 5 s of the first intent: 12 kW > 10 kW
		RegulationPermission second = request(derService, new RegulationIntent(2, t + 5000, 10, 4000.0));
		assertFalse(second.isPermissionGranted());
		assertNull(second.getRegulationIntent());
		// starts in the second the first one ends (the end second is exclusive); the denied one
		// was not booked
		assertTrue(request(derService, new RegulationIntent(3, t + 10000, 5, 4000.0)).isPermissionGranted());
		// 12 kW alone exceeds the capacity, though nothing is booked in those seconds yet
		assertFalse(request(derService, new RegulationIntent(4, t + 20000, 5, 12000.0)).isPermissionGranted());
	}
}
