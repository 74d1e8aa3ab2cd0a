package zallaro.syslab.platform.accesscontrol.api;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ScheduledExecutorService;

/**
 * AccessControl picks a memory or db implementation of this interface and routes canAccess,
 * authenticate and sync through it.
 */
public interface ClientApi {
    /**
     * AccessControl itself returns NO_PERMISSION when no user is authenticated and ERROR when no
     * client is available, without calling the implementation.
     */
    public static enum REQUEST_OUTCOME {
        ACCEPTED, NO_PERMISSION, BLOCKED_BY_OTHER, UNKNOWN_USER, WRONG_PASSWORD, ERROR, ALREADY_BLOCKED, ALREADY_UNBLOCKED, DENIED
    };

    public ClientServerApi getServerApi();

    /**
     * Represents activation of a resource.
     * 
     * @param resource
     * @param account
     * @return ACCEPTED if resource.hasOpenSupport and "all" the
     *            following conditions are "true": 1. the given account is not
     *            blocked 2. there is a "reserve" for the given resource and the
     *            time, for the given account (if the resource can only be
     *            controlled by one user, it has to be reserved). 3. invoking
     *            this method would not breach the "one user per instrument"
     *            rule. 4. invoking this method would not mean opening too many
     *            instruments for this account, for example: the account can
     *            only operate 2 instruments (resources) at the same time, and
     *            will then asks for the third. //entire config.. //conflict
     *            Resolution.. //do modifications, so the call will be accepted.
     *            5. log action 6. if instrument is blocked by someone else =>
     *            return BLOCKED_BY_OTHER 7. return ERROR if, for
     *            some reason, the request could not be resolved.
     */
    public REQUEST_OUTCOME canOpen(Resource resource, OperationalAccount account);

    /**
     * Representation of deactivation of a resource.
     * 
     * @param resource
     * @param account
     * 
     * @return ACCEPTED if the given accounted user is allowed to close the
     *         resource.
     */
    public REQUEST_OUTCOME canClose(Resource resource, OperationalAccount account);

    /**
     * Representation of blocking a resource. A resource is block the next time
     * it is open and closed.
     * 
     * Blocks are stored forever.
     * 
     * Only successfull open actions (requests) can cause resource to be
     * blocked.
     * 
     * @param resource
     * @param account
     * @return ACCEPTED if the given accounted user is allowed to block the
     *         resource.
     */
    public REQUEST_OUTCOME canBlock(Resource resource, OperationalAccount account);

    /**
     * Representation of blocking in advance
     * 
     * @param resource
     * @param account
     * @param startDate
     * @return ACCEPTED if the given accounted user is allowed to block the
     *         resource.
     */
    public REQUEST_OUTCOME canBlock(Resource resource, OperationalAccount account, Date startDate);

    /**
     * Representation of blocking a resource. A resource is blocked from
     * current or a given future time.
     * 
     * @return ACCEPTED if the given accounted user is allowed to block the
     *         resource.
     */
    public REQUEST_OUTCOME block(Resource resource, OperationalAccount account, Date startDate);

    public REQUEST_OUTCOME unblock(Resource resource, OperationalAccount account);

    public Iterator<Resource> unblock(Iterator<Resource> resource, OperationalAccount account);

    /**
     * Yields the collection of valid reservations.
     * 
     * @return list of reservations, can be empty.
     */
    public Collection<Reservation> getReservations();

    /**
     * periodInSeconds is in seconds, like AccessControl's own sync interval.
     */
    public void start(ScheduledExecutorService scheduler, long periodInSeconds);

    public void stop();

    /**
     * AccessControl calls this from its thread every syncInterval seconds. Any exception makes it
     * discard this client and connect a new one.
     */
    public void sync();

    /**
     * Receives the username and password exactly as they were passed to
     * AccessControl.authenticate.
     */
    public boolean authenticate(String username, String password);
}
