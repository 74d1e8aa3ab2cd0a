package zallaro.syslab.platform.accesscontrol.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.platform.accesscontrol.api.ClientApi;
import zallaro.syslab.platform.accesscontrol.api.ClientServerApi;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.api.TimeSource;

/**
 * Common part of the client APIs: the open/close/block decisions, made from the reservations and
 * blocks that the subclass keeps (in memory or in a database), and the periodic sync with the server.
 */
public abstract class AbstractClientApi implements ClientApi {
	private static final Logger log = LogManager.getLogger(AbstractClientApi.class);

	/** The server holding all accounts and reservations. */
	protected ClientServerApi server;

	/** The source of the current time. */
	protected TimeSource timeSource;

	private ScheduledFuture<?> syncTask;

	/**
	 * @param server the server to sync with
	 * @param timeSource the source of the current time; null means {@link TimeSource#global}
	 */
	public AbstractClientApi(ClientServerApi server, TimeSource timeSource) {
		this.server = server;
		this.timeSource = timeSource == null ? TimeSource.global : timeSource;
	}

	/**
	 * Does the account hold a reservation of the resource valid now, with the needed rights?
	 */
	protected abstract boolean haveReservation(Resource resource, OperationalAccount operationalAccount,
			boolean needOpen, boolean needClose, boolean needBlockUnblock);

	/**
	 * Does the named user hold a reservation of the resource covering the whole period from..to,
	 * with the needed rights?
	 */
	protected abstract boolean haveReservation(Resource resource, String username,
			boolean needOpen, boolean needClose, boolean needBlockUnblock, Date from, Date to);

	/**
	 * Is the resource blocked by an account other than the given one?
	 */
	protected abstract boolean isResourceBlocked(Resource resource, OperationalAccount account);

	@Override
	public abstract Collection<Reservation> getReservations();

	@Override
	public ClientServerApi getServerApi() {
		return server;
	}

	@Override
	public REQUEST_OUTCOME canOpen(Resource resource, OperationalAccount account) {
		// The block check comes first, so a blocked resource reports BLOCKED_BY_OTHER even to an
		// account with no reservation.
		if (isResourceBlocked(resource, account))
			return REQUEST_OUTCOME.BLOCKED_BY_OTHER;
		if (!haveReservation(resource, account, true, false, false))
			return REQUEST_OUTCOME.NO_PERMISSION;
		return REQUEST_OUTCOME.ACCEPTED;
	}

	@Override
	public REQUEST_OUTCOME canClose(Resource resource, OperationalAccount account) {
		// Same order as canOpen: blocking by another account outranks a missing close right.
		if (isResourceBlocked(resource, account))
			return REQUEST_OUTCOME.BLOCKED_BY_OTHER;
		if (!haveReservation(resource, account, false, true, false))
			return REQUEST_OUTCOME.NO_PERMISSION;
		return REQUEST_OUTCOME.ACCEPTED;
	}

	@Override
	public REQUEST_OUTCOME canBlock(Resource resource, OperationalAccount account) {
		// Same order as canOpen: blocking by another account outranks a missing block right.
		if (isResourceBlocked(resource, account))
			return REQUEST_OUTCOME.BLOCKED_BY_OTHER;
		if (!haveReservation(resource, account, false, false, true))
			return REQUEST_OUTCOME.NO_PERMISSION;
		return REQUEST_OUTCOME.ACCEPTED;
	}

	/**
	 * May the account block the resource from now until the given date? A null date means
	 * the same as {@link #canBlock(Resource, OperationalAccount)}.
	 */
	@Override
	public REQUEST_OUTCOME canBlock(Resource resource, OperationalAccount account, Date until) {
		if (until == null)
			return canBlock(resource, account);
		if (isResourceBlocked(resource, account))
			return REQUEST_OUTCOME.BLOCKED_BY_OTHER;
		// Uses the username overload, so the reservation must cover the whole span from now to
		// until, not just the current moment.
		if (!haveReservation(resource, account.getUsername(), false, false, true, timeSource.now(), until))
			return REQUEST_OUTCOME.NO_PERMISSION;
		return REQUEST_OUTCOME.ACCEPTED;
	}

	/**
	 * Unblocks each of the resources.
	 * @return the resources that could not be unblocked
	 */
	@Override
	public Iterator<Resource> unblock(Iterator<Resource> resources, OperationalAccount account) {
		List<Resource> failed = new ArrayList<Resource>();
		while (resources.hasNext()) {
			Resource resource = resources.next();
			REQUEST_OUTCOME outcome = unblock(resource, account);
			// ALREADY_UNBLOCKED counts as success, so unblocking a resource that is not blocked is
			// not reported as failed.
			if (outcome != REQUEST_OUTCOME.ACCEPTED && outcome != REQUEST_OUTCOME.ALREADY_UNBLOCKED)
				failed.add(resource);
		}
		return failed.iterator();
	}

	/**
	 * Syncs with the server now and then every periodInSeconds on the scheduler.
	 */
	@Override
	public synchronized void start(ScheduledExecutorService scheduler, long periodInSeconds) {
		// Cancel any earlier task first, so calling start twice replaces the sync rather than
		// running two at once.
		stop();
		// The initial delay is 0, so the first sync runs at once. scheduleAtFixedRate rejects a
		// period of 0 or less with IllegalArgumentException.
		syncTask = scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// A periodic task that throws is never run again by the executor, so every failure
				// is caught and logged here to keep syncing.
				try {
					sync();
				} catch (Exception e) {
					log.warn("Access control sync failed: " + e.getMessage(), e);
				}
			}
		}, 0, periodInSeconds, TimeUnit.SECONDS);
	}

	@Override
	public synchronized void stop() {
		if (syncTask != null) {
			// cancel(false) does not interrupt a sync that is already running; it only stops the
			// later runs.
			syncTask.cancel(false);
			syncTask = null;
		}
	}
}
