/*
 * Static JDBC helpers for three kinds of data: accounts with an encoded password and a created_by
 * parent, management permissions on resource/host pairs in accountsXresources, and reservations in
 * reservationsXresources. A reservation holds a time window, seven weekday flags, action flags and
 * its resources. Each method works on a Connection supplied by the caller and prepares its own
 * statements. The only shared state is the UTC Calendar used for every timestamp read and write.
 * Read methods turn joined rows into objects by grouping on a key, the username or reservation id,
 * and add one Resource for each row whose name and host are both non-null.
 */
package zallaro.syslab.platform.accesscontrol.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.sql.DataSource;

import org.postgresql.jdbc3.Jdbc3PoolingDataSource;

import zallaro.syslab.platform.accesscontrol.AccessControl;
import zallaro.syslab.platform.accesscontrol.SHA1Impl;
import zallaro.syslab.platform.accesscontrol.api.Account;
import zallaro.syslab.platform.accesscontrol.api.ManagementAccount;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.PermissionException;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.common.NameOnlyOperationalAccount;

public class DatabaseAccess {

    /**
     * Builds a pooled PostgreSQL data source from system properties formed as prefix plus
     * "server", "database", "user", "password" and "maxconnections"; for example prefix "db."
     * reads "db.server". A missing maxconnections property gives 10, while a non-numeric one makes
     * parseInt throw NumberFormatException.
     */
    public static DataSource createDataSource(String prefix) {
        Jdbc3PoolingDataSource source = new Jdbc3PoolingDataSource();
        // AccessControl.init() runs for every prefix that does not start with "console.", so
        // "console.db." skips it and "db." runs it; a null prefix throws NullPointerException
        // here.
        if (!prefix.startsWith("console.")) {
            AccessControl.init();
        }
        source.setServerName(System.getProperty(prefix + "server"));
        source.setDatabaseName(System.getProperty(prefix + "database"));
        source.setUser(System.getProperty(prefix + "user"));
        source.setPassword(System.getProperty(prefix + "password"));
        source.setMaxConnections(Integer.parseInt(System.getProperty(prefix + "maxconnections", "10")));
        return source;
    }

    /**
     * The plain password from the account is passed through SHA1Impl.encode before it is stored,
     * which is the same encoding checkAccount and setPassword apply, so those methods compare and
     * write matching values.
     */
    public static void addAccount(Connection connection, Account accountToAdd) throws SQLException {
        PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO accounts (username, management, created_by, password) VALUES (?, ?, ?, ?)");
        // The index advances after each bind, so the order of the setX calls must follow the
        // column order in the INSERT.
        int i = 1;
        preparedStatement.setString(i++, accountToAdd.getUsername());
        preparedStatement.setBoolean(i++, accountToAdd.isManagement());
        preparedStatement.setString(i++, accountToAdd.getCreatedBy());
        preparedStatement.setString(i++, SHA1Impl.encode(accountToAdd.getPassword()));
        preparedStatement.executeUpdate();
    }

    /**
     * Same insert as addAccount, but the password is stored exactly as the account holds it, for
     * callers that already have the encoded value, such as one read back through getAccounts, so
     * it is not encoded twice.
     */
    public static void addAccountEncryptedPW(Connection connection, Account accountToAdd) throws SQLException {
        PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO accounts (username, management, created_by, password) VALUES (?, ?, ?, ?)");
        int i = 1;
        preparedStatement.setString(i++, accountToAdd.getUsername());
        preparedStatement.setBoolean(i++, accountToAdd.isManagement());
        preparedStatement.setString(i++, accountToAdd.getCreatedBy());
        preparedStatement.setString(i++, accountToAdd.getPassword());
        preparedStatement.executeUpdate();
    }

    /**
     * Wraps the account's resource collection in an iterator that simply delegates, including
     * remove, so the iterator overload does the insert work.
     */
    public static void addPermissions(Connection connection, ManagementAccount account) throws SQLException {
        final Iterator<Resource> resources = account.getResources().iterator();
        addPermissions(connection, account.getUsername(), new Iterator<Resource>() {

            public boolean hasNext() {
                return resources.hasNext();
            }

            public Resource next() {
                return resources.next();
            }

            public void remove() {
                resources.remove();
            }
        });
    }

    /**
     * One prepared INSERT is reused for every resource: the username is bound once at index 1,
     * indexes 2 and 3 are rebound each pass, and there is one executeUpdate per resource. An empty
     * iterator inserts nothing. If an insert fails partway, rows already inserted stay unless the
     * caller's connection runs inside a transaction.
     */
    public static void addPermissions(Connection connection, String username, Iterator<Resource> resources) throws SQLException {
        PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO accountsXresources (username, resource_name, host_name) VALUES (?, ?, ?)");
        preparedStatement.setString(1, username);
        while (resources.hasNext()) {
            Resource resource = resources.next();
            preparedStatement.setString(2, resource.getIdentity());
            preparedStatement.setString(3, resource.getHost());
            preparedStatement.executeUpdate();
        }
    }

    /**
     * Feeds the iterator overload a single-element iterator, so exactly one permission row is
     * inserted for the given resource.
     */
    public static void addPermission(Connection connection, ManagementAccount account, final Resource resource) throws SQLException {
        addPermissions(connection, account.getUsername(), new Iterator<Resource>() {

            // Starts false; once next() sets it, hasNext() reports the end.
            boolean moved;

            public boolean hasNext() {
                return !moved;
            }

            public Resource next() {
                moved = true;
                return resource;
            }

            public void remove() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });
    }
    /**
     * Passed to every setTimestamp and getTimestamp call so the driver converts reservation times
     * in UTC whatever the JVM default time zone is.
     */
    public static final Calendar DATABASE_TIMEZONE = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    /**
     * If the reservation has no id, a random UUID is generated and written back into the
     * reservation before any insert, so the caller can see the stored id afterwards. The
     * reservation row is inserted first, then one reservationsXresources row per reserved
     * resource.
     */
    public static void addReservation(Connection connection, Reservation reservation) throws SQLException {
        PreparedStatement preparedStatement;
        UUID id = reservation.getId();
        if (id == null) {
            id = UUID.randomUUID();
            reservation.setId(id);
        }
        preparedStatement = connection.prepareStatement("INSERT INTO reservations (id, username, startDate, stopDate, allow_sunday, allow_monday, allow_tuesday, allow_wednesday, allow_thursday, allow_friday, allow_saturday, allow_open, allow_close, allow_block_unblock, created_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        int i = 1;
        preparedStatement.setString(i++, id.toString());
        preparedStatement.setString(i++, reservation.getOperationalAccount().getUsername());
        // Start and stop dates are converted to Timestamps and bound using the UTC calendar, which
        // matches how getReservations reads them back.
        preparedStatement.setTimestamp(i++, new Timestamp(reservation.getStartDate().getTime()), DATABASE_TIMEZONE);
        preparedStatement.setTimestamp(i++, new Timestamp(reservation.getStopDate().getTime()), DATABASE_TIMEZONE);
        // Indexes 0 to 6 of getAllowedDays map in order to allow_sunday through allow_saturday.
        // After the loop i is 12, ready for allow_open. An array with fewer than seven entries
        // throws ArrayIndexOutOfBoundsException.
        for (int j = 0; j < 7; j++) {
            preparedStatement.setBoolean(i++, reservation.getAllowedDays()[j]);
        }
        preparedStatement.setBoolean(i++, reservation.isAllowOpen());
        preparedStatement.setBoolean(i++, reservation.isAllowClose());
        preparedStatement.setBoolean(i++, reservation.isAllowBlockUnblock());
        preparedStatement.setString(i++, reservation.getCreatedBy());
        preparedStatement.executeUpdate();

        // A resource with a null host is inserted with only reservation_id and resource_name.
        // getReservations and getResourcesForReservation skip rows whose host_name is null, so
        // such resources are not returned by them.
        for (Resource resource : reservation.getReservedResources()) {
            String sql;
            if (resource.getHost() != null) {
                sql = "INSERT INTO reservationsXresources (reservation_id, resource_name, host_name) VALUES (?, ?, ?)";
            } else {
                sql = "INSERT INTO reservationsXresources (reservation_id, resource_name) VALUES (?, ?)";
            }
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, id.toString());
            preparedStatement.setString(2, resource.getIdentity());
            // The third parameter is bound only when the three-column SQL was chosen, keeping the
            // bind count equal to the placeholder count.
            if (resource.getHost() != null) {
                preparedStatement.setString(3, resource.getHost());
            }
            preparedStatement.executeUpdate();
        }
    }

    /**
     * Converts a false result from hasPermission into a PermissionException that carries the
     * account and resource.
     */
    public static void checkPermission(Connection connection, ManagementAccount account, Resource resource) throws PermissionException, SQLException {
        if (!hasPermission(connection, account, resource)) {
            throw new PermissionException(account, resource);
        }
    }

    /**
     * Matches on username only, so the password is ignored; returns true as soon as one row
     * exists.
     */
    public static boolean existsAccount(Connection connection, Account account) throws SQLException {
        PreparedStatement preparedStatement;
        ResultSet resultSet;

        preparedStatement = connection.prepareStatement("SELECT * FROM accounts WHERE username = ?");
        preparedStatement.setString(1, account.getUsername());
        resultSet = preparedStatement.executeQuery();

        return resultSet.next();
    }

    /**
     * The accounts table is LEFT OUTER JOINed with accountsXresources, so an account with no
     * permissions still yields one row. A non-null username filters on it exactly. management=true
     * keeps only management accounts and operational=true keeps only the others. With both true
     * the two clauses contradict and no rows return; with both false every account is returned.
     */
    public static Collection<Account> getAccounts(Connection connection, String username, boolean management, boolean operational) throws SQLException {
        PreparedStatement statement;
        ResultSet resultSet;

        Map<String, Account> result = new TreeMap<String, Account>();

        String sqlGetAccounts = "SELECT accounts.username AS username"
                + "  ,accounts.created_by AS created_by"
                + " ,accounts.management AS management"
                + " ,accounts.password AS password"
                + " ,accountsXresources.resource_name AS resource_name"
                + " ,accountsXresources.host_name AS host_name"
                + " FROM accounts "
                + " LEFT OUTER JOIN accountsXresources ON accounts.username = accountsXresources.username"
                + " WHERE 1 = 1";

        // The "WHERE 1 = 1" seed lets each optional clause begin with AND whether or not an
        // earlier one was added. Username is the only bound parameter, which is why it always uses
        // index 1.
        if (username != null) {
            sqlGetAccounts += " AND accounts.username = ?";
        }
        if (management) {
            sqlGetAccounts += " AND accounts.management = true";
        }
        if (operational) {
            sqlGetAccounts += " AND accounts.management = false";
        }
        statement = connection.prepareStatement(sqlGetAccounts);
        if (username != null) {
            statement.setString(1, username);
        }

        resultSet = statement.executeQuery();
        // The join gives one row per permission. Rows are grouped by username in a TreeMap, so a
        // management account "bob" with two permissions arrives as two rows but becomes one
        // ManagementAccount holding two resources, and results come out sorted by username.
        while (resultSet.next()) {
            String receivedUsername = resultSet.getString("username");

            String created_by = resultSet.getString("created_by");
            boolean is_management = resultSet.getBoolean("management");
            String password = resultSet.getString("password");

            Account account = result.get(receivedUsername);
            if (account == null) {
                if (is_management) {
                    account = new ManagementAccount(receivedUsername, created_by, password);
                } else {
                    // The two constructors take their arguments in different orders:
                    // ManagementAccount gets created_by before password, while
                    // NameOnlyOperationalAccount gets password before created_by.
                    account = new NameOnlyOperationalAccount(receivedUsername, password, created_by);
                }
                result.put(receivedUsername, account);
            }
            // Joined resource columns are ignored for operational accounts. For management
            // accounts a resource is added only when both name and host are non-null, so the
            // all-null row of an account without permissions adds nothing.
            if (is_management) {
                String resource_identity = resultSet.getString("resource_name");
                String resource_host = resultSet.getString("host_name");
                if (null != resource_identity && resource_host != null) {
                    ((ManagementAccount) account).getResources().add(new Resource(resource_identity, resource_host));
                }
            }
        }

        return result.values();
    }

    public static Collection<Account> getAccounts(Connection connection, String username) throws SQLException {
        return getAccounts(connection, username, false, false);
    }

    /**
     * Passing operational=true means every returned account is non-management and was built as a
     * NameOnlyOperationalAccount, which is what lets the cast succeed. A null username returns all
     * operational accounts.
     */
    public static Collection<OperationalAccount> getOperationalAccounts(Connection connection, String username) throws SQLException {
        ArrayList<OperationalAccount> operationalAccounts = new ArrayList<OperationalAccount>();
        for (Account account : getAccounts(connection, username, false, true)) {
            operationalAccounts.add((OperationalAccount) account);
        }
        return operationalAccounts;
    }

    /**
     * Returns null when nothing matches and the single account otherwise. getAccounts groups by
     * username, so a non-null name gives at most one entry. A null username selects every account,
     * though, and throws IllegalStateException once two or more are stored.
     */
    public static Account lookupAccount(Connection connection, String username) throws SQLException {
        ArrayList<Account> result = new ArrayList<Account>(getAccounts(connection, username));
        switch (result.size()) {
            case 0:
                return null;
            case 1:
                return result.get(0);
            default:
                throw new IllegalStateException("More than one result on a key'ed lookup");
        }
    }

    /**
     * Rethrows SQLException unchecked so the lookup can be used inside Iterator methods, which
     * cannot declare checked exceptions.
     */
    public static Account lookupAccountRuntimeException(Connection connection, String username) {
        try {
            return lookupAccount(connection, username);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Lazily walks the created_by chain, starting from the named account and then moving to its
     * creator and that creator's creator. The walk stops when created_by is null or the lookup
     * finds nothing. For example, if c was created by b, b by a, and a has no creator, the walk
     * yields c, b, a. Each call to iterator() starts a fresh walk with a new lookup.
     */
    public static Iterable<Account> parentPath(final Connection connection, final String username) {
        return new Iterable<Account>() {

            public Iterator<Account> iterator() {
                final Account first = lookupAccountRuntimeException(connection, username);
                return new Iterator<Account>() {

                    Account nextAccount = first;

                    public boolean hasNext() {
                        return nextAccount != null;
                    }

                    // The parent is looked up before the current account is returned, so each step
                    // costs one query, made one element ahead. Calling next() after hasNext() is
                    // false throws NullPointerException on nxt.
                    public Account next() {
                        Account nxt = nextAccount;
                        String parent = nxt.getCreatedBy();
                        nextAccount = parent == null
                                ? null
                                : lookupAccountRuntimeException(connection, parent);
                        return nxt;
                    }

                    public void remove() {
                        throw new Error("Not implemented");
                    }
                };
            }
        };
    }

    /**
     * Moves every account whose created_by equals oldParent to newParent and returns the number of
     * rows changed. A null oldParent compares with SQL "= NULL", which matches no row, so it
     * returns 0.
     */
    public static int reparent(Connection connection, String oldParent, String newParent) throws SQLException {
        String sql = "UPDATE accounts SET created_by = ? WHERE created_by = ?";
        PreparedStatement statement = connection.prepareStatement(sql);
        statement.setString(1, newParent);
        statement.setString(2, oldParent);
        return statement.executeUpdate();
    }

    /**
     * Works like getAccounts but always restricts to management accounts and gathers them in a
     * HashMap, so the order is unspecified. created_by and password are read only from the first
     * row of each username, because every joined row repeats them.
     */
    public static Collection<ManagementAccount> getManagementAccounts(Connection connection, String username) throws SQLException {
        PreparedStatement statement;
        ResultSet resultSet;

        Map<String, ManagementAccount> result = new HashMap<String, ManagementAccount>();

        String sqlGetAccounts = "SELECT accounts.username, accounts.created_by, accounts.password, accountsXresources.resource_name, accountsXresources.host_name "
                + " FROM accounts "
                + "LEFT OUTER JOIN accountsXresources "
                + "ON accounts.username = accountsXresources.username "
                + "WHERE accounts.management = true";
        if (username != null) {
            sqlGetAccounts += " AND accounts.username = ?";
        }
        statement = connection.prepareStatement(sqlGetAccounts);
        if (username != null) {
            statement.setString(1, username);
        }

        resultSet = statement.executeQuery();
        while (resultSet.next()) {
            String receivedUsername = resultSet.getString("username");

            ManagementAccount managementAccount = result.get(receivedUsername);
            if (managementAccount == null) {

                String created_by = resultSet.getString("created_by");
                String password = resultSet.getString("password");

                managementAccount = new ManagementAccount(receivedUsername, created_by, password);

                result.put(receivedUsername, managementAccount);
            }
            String resource_identity = resultSet.getString("resource_name");
            String resource_host = resultSet.getString("host_name");
            if (null != resource_identity && resource_host != null) {
                Resource resource = new Resource(resource_identity, resource_host);
                managementAccount.resources.add(resource);
            }
        }

        return result.values();
    }

    /**
     * Each non-null bound adds one condition. "Before" bounds are inclusive (<=) and "after"
     * bounds are exclusive (>). For example, begins_before=T with ends_after=T returns the
     * reservations active at T: those with startDate <= T and stopDate > T.
     */
    public static Collection<Reservation> getReservations(Connection connection, OperationalAccount account, Date begins_before, Date begins_after, Date ends_before, Date ends_after, UUID idmatch) throws SQLException {
        PreparedStatement preparedStatement;
        ResultSet resultSet;

        Map<UUID, Reservation> result = new HashMap<UUID, Reservation>();

        String sql = "SELECT * FROM reservations "
                + " LEFT OUTER JOIN reservationsXresources "
                + "ON reservations.id = reservationsXresources.reservation_id "
                + "LEFT OUTER JOIN accounts "
                + "ON accounts.username = reservations.username";

        Collection<String> wheres = new ArrayList<String>();
        if (account != null) {
            wheres.add("reservations.username = ?");
        }
        if (begins_before != null) {
            wheres.add("startDate <= ?");
        }
        if (begins_after != null) {
            wheres.add("startDate > ?");
        }
        if (ends_before != null) {
            wheres.add("stopDate <= ?");
        }
        if (ends_after != null) {
            wheres.add("stopDate > ?");
        }
        if (idmatch != null) {
            wheres.add("reservations.id = ?");
        }

        // With no filters the SQL has no WHERE, so every reservation is returned.
        if (wheres.size() > 0) {
            sql += " WHERE " + join(" AND ", wheres);
        }
        preparedStatement = connection.prepareStatement(sql);
        // Parameters must be bound in exactly the order their conditions were added to wheres,
        // since each ? is positional.
        int i = 1;
        if (account != null) {
            preparedStatement.setString(i++, account.getUsername());
        }
        if (begins_before != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(begins_before.getTime()), DATABASE_TIMEZONE);
        }
        if (begins_after != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(begins_after.getTime()), DATABASE_TIMEZONE);
        }
        if (ends_before != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(ends_before.getTime()), DATABASE_TIMEZONE);
        }
        if (ends_after != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(ends_after.getTime()), DATABASE_TIMEZONE);
        }
        if (idmatch != null) {
            preparedStatement.setString(i++, idmatch.toString());
        }

        resultSet = preparedStatement.executeQuery();

        // The join gives one row per reserved resource. Rows are grouped by reservation id, so the
        // scalar columns are read only when an id is first seen.
        while (resultSet.next()) {
            UUID id = UUID.fromString(resultSet.getString("id"));

            Reservation reservation = result.get(id);
            if (reservation == null) {

                String username = resultSet.getString("username");
                String password = resultSet.getString("password");
                // The operational account is rebuilt from the joined accounts row with a null
                // created_by. If no account row matches, the LEFT JOIN leaves password null.
                OperationalAccount operationalAccount = new NameOnlyOperationalAccount(username, password, null);
                Date startDate = resultSet.getTimestamp("startDate", DATABASE_TIMEZONE);
                Date stopDate = resultSet.getTimestamp("stopDate", DATABASE_TIMEZONE);

                boolean allowSunday = resultSet.getBoolean("allow_sunday");
                boolean allowMonday = resultSet.getBoolean("allow_monday");
                boolean allowTuesday = resultSet.getBoolean("allow_tuesday");
                boolean allowWednesday = resultSet.getBoolean("allow_wednesday");
                boolean allowThursday = resultSet.getBoolean("allow_thursday");
                boolean allowFriday = resultSet.getBoolean("allow_friday");
                boolean allowSaturday = resultSet.getBoolean("allow_saturday");

                // The weekday array is built Sunday through Saturday, the same order
                // addReservation writes it in.
                reservation = new Reservation(operationalAccount, startDate, stopDate, new boolean[]{allowSunday, allowMonday, allowTuesday, allowWednesday, allowThursday, allowFriday, allowSaturday}, new HashSet<Resource>());

                reservation.setAllowOpen(resultSet.getBoolean("allow_open"));
                reservation.setAllowClose(resultSet.getBoolean("allow_close"));
                reservation.setAllowBlockUnblock(resultSet.getBoolean("allow_block_unblock"));
                reservation.setCreatedBy(resultSet.getString("created_by"));
                reservation.setId(id);

                result.put(reservation.getId(), reservation);
            }
            String resource_identity = resultSet.getString("resource_name");
            String resource_host = resultSet.getString("host_name");
            // Rows without a resource, or with a null host, add nothing, so a reservation with no
            // resources still comes back with an empty set.
            if (null != resource_identity && resource_host != null) {
                Resource resource = new Resource(resource_identity, resource_host);
                reservation.getReservedResources().add(resource);
            }
        }

        // Values come from a HashMap, so the order of the returned reservations is unspecified.
        return result.values();
    }

    /**
     * Needs a reservation whose id is set, since getId().toString() is called directly. Rows
     * missing a name or host are skipped, and duplicates collapse in the HashSet.
     */
    public static Collection<Resource> getResourcesForReservation(Connection connection, Reservation reservation) throws SQLException {
        PreparedStatement preparedStatement;
        ResultSet resultSet;

        preparedStatement = connection.prepareStatement("SELECT resource_name, host_name FROM reservationsXresources WHERE reservation_id = ?");
        preparedStatement.setString(1, reservation.getId().toString());
        resultSet = preparedStatement.executeQuery();
        Collection<Resource> resources = new HashSet<Resource>();
        while (resultSet.next()) {
            String resource_identity = resultSet.getString("resource_name");
            String resource_host = resultSet.getString("host_name");
            if (null != resource_identity && resource_host != null) {
                resources.add(new Resource(resource_identity, resource_host));
            }
        }
        return resources;
    }

    /**
     * For a ManagementAccount this returns the resources it is directly permitted on. For any
     * other account it returns the distinct resources across all of that user's reservations,
     * whatever their dates.
     */
    public static Set<Resource> getUserPermissions(Connection connection, Account accountToRemove) throws SQLException {
        PreparedStatement preparedStatement;
        ResultSet resultSet;

        String sql;
        if (accountToRemove instanceof ManagementAccount) {
            sql = "SELECT resource_name, host_name FROM accountsXresources WHERE username = ?";
        } else {
            sql = "SELECT DISTINCT reservationsXresources.resource_name, reservationsXresources.host_name "
                    + " FROM reservationsXresources "
                    + "JOIN reservations ON reservations.id = reservationsXresources.reservation_id"
                    + " WHERE username = ?";
        }
        preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1, accountToRemove.getUsername());
        resultSet = preparedStatement.executeQuery();
        Set<Resource> resources = new HashSet<Resource>();
        while (resultSet.next()) {
            String resource_identity = resultSet.getString("resource_name");
            String resource_host = resultSet.getString("host_name");
            if (null != resource_identity && resource_host != null) {
                resources.add(new Resource(resource_identity, resource_host));
            }
        }
        return resources;
    }

    /**
     * The username "root" returns true without a query. Any other account needs an exact match of
     * username, resource name and host. A null host binds SQL "= NULL", which never matches, so it
     * returns false.
     */
    public static boolean hasPermission(Connection connection, ManagementAccount account, Resource resource) throws SQLException {
        if (account.username.equals("root")) {
            return true;
        }
        PreparedStatement preparedStatement;
        ResultSet resultSet;

        preparedStatement = connection.prepareStatement("SELECT * FROM accountsXresources WHERE username = ? AND resource_name = ? AND host_name = ?");
        preparedStatement.setString(1, account.username);
        preparedStatement.setString(2, resource.getIdentity());
        preparedStatement.setString(3, resource.getHost());

        resultSet = preparedStatement.executeQuery();

        return resultSet.next();
    }

    /**
     * Deletes every permission row for the username; the number of rows deleted is not reported.
     */
    public static void removeAllPermissions(Connection connection, String username) throws SQLException {
        PreparedStatement preparedStatement;

        preparedStatement = connection.prepareStatement("DELETE FROM accountsXresources WHERE username = ?");
        preparedStatement.setString(1, username);
        preparedStatement.executeUpdate();
    }

    public static void removeAllPermissions(Connection connection, ManagementAccount account) throws SQLException {
        removeAllPermissions(connection, account.getUsername());
    }

    /**
     * Deletes only the row matching all three of username, resource name and host.
     */
    public static void removePermission(Connection connection, ManagementAccount account, Resource resource) throws SQLException {
        PreparedStatement preparedStatement;

        preparedStatement = connection.prepareStatement("DELETE FROM accountsXresources WHERE username = ? AND resource_name = ? AND host_name = ?");
        preparedStatement.setString(1, account.username);
        preparedStatement.setString(2, resource.getIdentity());
        preparedStatement.setString(3, resource.getHost());
        preparedStatement.executeUpdate();
    }

    /**
     * A null reservation drops the WHERE clause and deletes every row in reservations. Otherwise
     * only the row with the reservation's id is deleted. This statement deletes only from
     * reservations and not from reservationsXresources.
     */
    public static void removeReservation(Connection connection, Reservation reservation) throws SQLException {
        PreparedStatement preparedStatement;
        String sql = "DELETE FROM reservations";
        if (reservation != null) {
            sql += " WHERE id = ?";
        }
        preparedStatement = connection.prepareStatement(sql);
        if (reservation != null) {
            preparedStatement.setString(1, reservation.getId().toString());
        }
        preparedStatement.executeUpdate();
    }

    /**
     * As with removeReservation, a null account drops the WHERE clause and deletes every row in
     * accounts.
     */
    public static void removeAccount(Connection connection, Account accountToRemove) throws SQLException {
        PreparedStatement preparedStatement;
        String sql = "DELETE FROM accounts";
        if (accountToRemove != null) {
            sql += " WHERE username = ?";
        }

        preparedStatement = connection.prepareStatement(sql);
        if (accountToRemove != null) {
            preparedStatement.setString(1, accountToRemove.getUsername());
        }
        preparedStatement.executeUpdate();
    }

    /**
     * The new password is encoded the same way as in addAccount, so checkAccount will match it
     * afterwards. An unknown username updates zero rows without error.
     */
    public static void setPassword(Connection connection, String accountToSet, String password) throws SQLException {
        String sql = "UPDATE accounts SET password = ? WHERE username = ?";
        PreparedStatement statement;
        statement = connection.prepareStatement(sql);
        int i = 1;
        statement.setString(i++, SHA1Impl.encode(password));
        statement.setString(i++, accountToSet);
        statement.executeUpdate();
    }

    /**
     * Uses the same filters as getReservations except the id, but here the "after" bounds are
     * inclusive (>=). A reservation whose stopDate equals ends_after is included here but excluded
     * by getReservations. DISTINCT and the HashSet both remove repeated name/host pairs.
     */
    public static Set<Resource> getResources(Connection connection, OperationalAccount account, Date begins_before, Date begins_after, Date ends_before, Date ends_after) throws SQLException {
        PreparedStatement preparedStatement;
        ResultSet resultSet;
        String sql = "SELECT DISTINCT reservationsXresources.resource_name, reservationsXresources.host_name "
                + "FROM reservationsXresources "
                + "JOIN reservations ON reservations.id = reservationsXresources.reservation_id";

        Collection<String> wheres = new ArrayList<String>();
        if (account != null) {
            wheres.add("username = ?");
        }
        if (begins_before != null) {
            wheres.add("startDate <= ?");
        }
        if (begins_after != null) {
            wheres.add("startDate >= ?");
        }
        if (ends_before != null) {
            wheres.add("stopDate <= ?");
        }
        if (ends_after != null) {
            wheres.add("stopDate >= ?");
        }
        if (wheres.size() > 0) {
            sql += " WHERE " + join(" AND ", wheres);
        }
        preparedStatement = connection.prepareStatement(sql);
        int i = 1;
        if (account != null) {
            preparedStatement.setString(i++, account.getUsername());
        }
        if (begins_before != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(begins_before.getTime()), DATABASE_TIMEZONE);
        }
        if (begins_after != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(begins_after.getTime()), DATABASE_TIMEZONE);
        }
        if (ends_before != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(ends_before.getTime()), DATABASE_TIMEZONE);
        }
        if (ends_after != null) {
            preparedStatement.setTimestamp(i++, new Timestamp(ends_after.getTime()), DATABASE_TIMEZONE);
        }

        resultSet = preparedStatement.executeQuery();

        Set<Resource> resources = new HashSet<Resource>();
        while (resultSet.next()) {
            String resource_identity = resultSet.getString("resource_name");
            String resource_host = resultSet.getString("host_name");
            if (null != resource_identity && resource_host != null) {
                resources.add(new Resource(resource_identity, resource_host));
            }
        }
        return resources;
    }

    /**
     * Puts the joiner only between elements: ["a = ?", "b = ?"] with " AND " gives "a = ? AND b =
     * ?". An empty collection gives an empty string, which callers avoid by checking the size
     * first.
     */
    private static String join(String joiner, Collection<String> bits) {
        StringBuffer stringBuffer = new StringBuffer();
        boolean isFirst = true;
        for (String bit : bits) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuffer.append(joiner);
            }
            stringBuffer.append(bit);
        }
        return stringBuffer.toString();
    }

    /**
     * True when a row matches the username and the encoded form of the account's password, so the
     * account must hold the plain password. One carrying an already-stored value, such as from
     * getAccounts, would be encoded a second time.
     */
    public static boolean checkAccount(Connection connection, Account account) throws SQLException {
        PreparedStatement preparedStatement;
        ResultSet resultSet;

        preparedStatement = connection.prepareStatement("SELECT * FROM accounts WHERE username = ? and password = ?");
        preparedStatement.setString(1, account.getUsername());
        preparedStatement.setString(2, SHA1Impl.encode(account.getPassword()));
        resultSet = preparedStatement.executeQuery();

        return resultSet.next();
    }
}
