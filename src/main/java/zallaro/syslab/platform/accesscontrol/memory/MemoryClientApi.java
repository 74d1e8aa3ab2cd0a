/*
 * Holds a host-local mirror of the server's reservations and accounts and answers open, close and
 * block requests from it. sync pulls every reservation from the server, keeps only resources on
 * this host, strips their host to null and replaces the local reservation and account sets
 * wholesale. Permission checks then match reservations by account name, time window and allowed
 * rights, while block and unblock keep a map of which account holds each resource and until when.
 * Most methods synchronize on the instance, with extra locks on the collections they read or
 * change.
 */
package zallaro.syslab.platform.accesscontrol.memory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.platform.accesscontrol.AccessControl;
import zallaro.syslab.platform.accesscontrol.SHA1Impl;
import zallaro.syslab.platform.accesscontrol.api.Account;
import zallaro.syslab.platform.accesscontrol.api.ClientApi;
import zallaro.syslab.platform.accesscontrol.api.ClientServerApi;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.api.TimeSource;
import zallaro.syslab.platform.accesscontrol.common.AbstractClientApi;
import zallaro.syslab.platform.accesscontrol.db.DatabaseBackedServer;

/**
 * Maintains the accounts and the reservations for first-level (i.e. host =
 * null) resources of the local host.
 * 
 * 
 */
public class MemoryClientApi extends AbstractClientApi {
	private static final Logger log = LogManager.getLogger(MemoryClientApi.class);

	private static final String LOCAL_HOST_NAME;
	
	static {
		// The host name is resolved once per class: the system property wins, else the machine's
		// host name; if that lookup fails the name stays null, so no resource host equals it in
		// sync.
		String temp = null;
		try {
			AccessControl.init();
			temp = System.getProperty("accesscontrol.client.hostname");
			if (temp == null) {
				temp = InetAddress.getLocalHost().getHostName();
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		LOCAL_HOST_NAME = temp;
	}
	
	/**
	 * Maps a resource to the account holding a block on it; a new block replaces the old entry,
	 * and entries are only removed by unblock, not when they expire.
	 */
	private Map<Resource, Blocking> blockedResources = new HashMap<Resource, Blocking>();

	/**
	 * Replaced wholesale by sync, which also swaps this HashSet for an ArrayList.
	 */
	private Collection<Reservation> reservations = new HashSet<Reservation>();

	/**
	 * Only assigned by sync, so it stays null until the first sync; sync must run before
	 * authenticate.
	 */
	private Set<Account> accounts;

	public MemoryClientApi() {
		this(null, null);
	}

	public MemoryClientApi(ClientServerApi server) {
		this(server, null);
	}

	public MemoryClientApi(ClientServerApi server, TimeSource timeSource) {
		// Without a server, a DatabaseBackedServer is created as the source that sync reads from.
		super(server == null ? new DatabaseBackedServer() : server, timeSource);
	}

	private boolean isReservationValid(Reservation reservation, Date now,
			boolean needOpen, boolean needClose, boolean needBlockUnblock) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(now); // sets calendar time/date using 'now' property value

		// Calendar numbers Sunday 1 through Saturday 7, so the index runs from 0 for Sunday to 6
		// for Saturday; a Wednesday gives 4 - 1 = 3. The allowed-days array therefore needs seven
		// entries.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (!reservation.getAllowedDays()[dayOfWeek])
			return false;
		// Each requested right must be allowed by the reservation; a flag passed as false skips
		// its check.
		if (needOpen && !reservation.isAllowOpen())
			return false;
		if (needClose && !reservation.isAllowClose())
			return false;
		if (needBlockUnblock && !reservation.isAllowBlockUnblock())
			return false;
		return true;
	}

	@Override
	protected boolean haveReservation(Resource resource,
			OperationalAccount operationalAccount, boolean needOpen,
			boolean needClose, boolean needBlockUnblock) {
		// Local resources carry a null host after sync, so the lookup key is rebuilt with the same
		// identity and a null host to match by equals.
		Resource checkResource = new Resource(resource.getIdentity(), null);
		synchronized (this) {
			Date now = timeSource.now();
			// A reservation grants the request only if it covers now, lists the resource, allows
			// today's weekday and allows every requested right.
			for (Reservation reservation : getReservationsIntersectingNowForAccount(
					operationalAccount, now))
				if (reservation.getReservedResources().contains(checkResource)
						&& isReservationValid(reservation, now, needOpen,
								needClose, needBlockUnblock))
					return true;
			return false;
		}
	}

	protected synchronized Collection<Reservation> getReservationsIntersectingNowForAccount(
			OperationalAccount operationalAccount, Date now) {
		Collection<Reservation> result = new ArrayList<Reservation>();
		// Both bounds are inclusive: a reservation that starts or stops exactly at now still
		// counts.
		synchronized (reservations) {
			for (Reservation reservation : reservations)
				if (reservation.getOperationalAccount().getUsername()
						.equals(operationalAccount.getUsername())
						&& !reservation.getStartDate().after(now)
						&& !reservation.getStopDate().before(now))
					result.add(reservation);
		}
		return result;
	}

	/**
	 * Records which account holds a block and until when; a null until never expires.
	 */
	class Blocking {
		public OperationalAccount operationalAccount;
		public Date until;

		public Blocking(OperationalAccount operationalAccount, Date until) {
			this.operationalAccount = operationalAccount;
			this.until = until;
		}
	}

	@Override
	public Collection<Reservation> getReservations() {
		// Returns the current collection itself; a later sync swaps in a new collection instead of
		// changing this one.
		return reservations;
	}

	@Override
	public synchronized ClientApi.REQUEST_OUTCOME block(Resource resource,
			OperationalAccount operationalAccount, Date until) {
		// Blocking needs a reservation covering now with the block/unblock right.
		if (!haveReservation(resource, operationalAccount, false, false, true))
			return ClientApi.REQUEST_OUTCOME.NO_PERMISSION;
		synchronized (blockedResources) {
			// Only an unexpired block by another account refuses; the same account blocking again
			// overwrites its own entry and end time.
			if (isResourceBlocked(resource, operationalAccount))
				return ClientApi.REQUEST_OUTCOME.BLOCKED_BY_OTHER;
			blockedResources.put(resource, new Blocking(operationalAccount,
					until));
		}
		return ClientApi.REQUEST_OUTCOME.ACCEPTED;
	}

	@Override
	protected boolean haveReservation(Resource resource, String username,
			boolean needOpen, boolean needClose, boolean needBlockUnblock,
			Date from, Date to) {
		// Unlike the other overload, the reservation must cover the whole span from..to, resources
		// match by identity regardless of host, and the weekday is not checked.
		for (Reservation reservation : reservations) {
			if (reservation.getOperationalAccount().getUsername()
					.equals(username)
					&& !reservation.getStartDate().after(from)
					&& !reservation.getStopDate().before(to)) {
				for (Resource rsrc : reservation.getReservedResources()) {
					if (rsrc.getIdentity().equals(resource.getIdentity())) {
						boolean result = true;
						if (needOpen)
							result = result && reservation.isAllowOpen();
						if (needClose)
							result = result && reservation.isAllowClose();
						if (needBlockUnblock)
							result = result
									&& reservation.isAllowBlockUnblock();
						// A matching resource whose reservation lacks a right does not end the
						// search; another reservation can still grant it.
						if (result)
							return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public synchronized ClientApi.REQUEST_OUTCOME unblock(Resource resource,
			OperationalAccount operationalAccount) {
		if (!haveReservation(resource, operationalAccount, false, false, true))
			return ClientApi.REQUEST_OUTCOME.NO_PERMISSION;
		synchronized (blockedResources) {
			// Any entry held by another account refuses the unblock, even one whose end time has
			// passed, since expiry is not checked here; removing a missing entry still returns
			// ACCEPTED.
			Blocking b = blockedResources.get(resource);
			if ((b != null)
					&& !operationalAccount.getUsername().equals(
							b.operationalAccount.getUsername()))
				return ClientApi.REQUEST_OUTCOME.BLOCKED_BY_OTHER;
			blockedResources.remove(resource);
		}
		return ClientApi.REQUEST_OUTCOME.ACCEPTED;
	}

	@Override
	protected synchronized boolean isResourceBlocked(Resource resource,
			OperationalAccount account) {
		Blocking blocking = blockedResources.get(resource);
		if (blocking == null) {
			return false;
		}
		Date until = blocking.until;
		// An expired block no longer counts, but its entry stays in the map.
		if (until != null && timeSource.now().after(until)) {
			return false;
		}
		OperationalAccount blocker = blocking.operationalAccount;
		// A block never stops the account that placed it.
		return !account.getUsername().equals(blocker.getUsername());
	}

	@Override
	public synchronized void sync() {
		Collection<Reservation> serverReservations = server.getReservations();
		Collection<Reservation> newReservations = new ArrayList<Reservation>();
		Set<Account> newAccounts = new HashSet<Account>();
		for(Reservation reservation : serverReservations){
			// Each reservation object returned by the server is changed in place: its creator is
			// cleared, local resources lose their host, and its resource set is replaced below.
			reservation.setCreatedBy(null);
			OperationalAccount operationalAccount = reservation.getOperationalAccount();
			// Accounts are collected before the local-resource filter, so an account whose
			// reservations hold no local resources is still kept.
			if(!newAccounts.contains(operationalAccount))
				newAccounts.add(operationalAccount);
			
			Set<Resource> resources = new HashSet<Resource>();
			for(Resource resource : reservation.getReservedResources()){
				if(resource.getHost().equals(LOCAL_HOST_NAME)){ // Resources on other hosts than LOCAL_HOST_NAME can be ignored
					resource.setHost(null); // Local resources are kept without a host
					resources.add(resource);
				}
			}
			if(resources.isEmpty())
				continue; // No resources on local host are reserved so it can be ignored
			reservation.setReservedResources(resources);
			newReservations.add(reservation);
		}
		// Both collections are replaced while the lock is held; blockedResources is untouched, so
		// blocks survive a sync.
		reservations = newReservations;
		accounts = newAccounts;
	}

	@Override
	public boolean authenticate(String username, String password) {
		// The stored password is compared with SHA1Impl.encode of the given one as UTF-8 bytes
		// through MessageDigest.isEqual; the first account with a matching name and value returns
		// true.
		for(Account account : accounts)
			if(account.getUsername().equals(username) && MessageDigest.isEqual(
					account.getPassword().getBytes(StandardCharsets.UTF_8),
					SHA1Impl.encode(password).getBytes(StandardCharsets.UTF_8))){
				return true;
			}
		return false;
	}
}
