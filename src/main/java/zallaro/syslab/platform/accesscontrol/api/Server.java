package zallaro.syslab.platform.accesscontrol.api;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Write operations take the acting management account first and can report a refusal as
 * PermissionException.
 */
public interface Server extends ClientServerApi {
  /**
   * non-null enumeration of accounts
   */
  public Collection<Account> getAccounts();

  public Collection<OperationalAccount> getOperationalAccounts();

  public Collection<ManagementAccount> getManagementAccounts();

  /**
   * 
   * @param string
   * @return the account with the given username, if any. Otherwise NULL
   */
  public Account getAccount(String string);

  /**
   * 
   * @param username
   * @param password
   */
  public boolean verifyPassword(String username, String password);

  /**
   * Set the given password for the username if allowed. For example,
   * managementAccount may change/set all users but NOT all other managers.
   * If a regular operator calls this method the same rules also apply (can
   * only set his password)
   * 
   * @param managementAccount
   * @param username
   * @param password
   */
  public void setPassword(ManagementAccount managementAccount,
      String username, String password);

  /**
   * The account exceptions are checked alongside PermissionException, so callers must handle both
   * outcomes.
   */
  public void addAccount(ManagementAccount managementAccount,
      Account account) throws AccountAlreadyExistsException, PermissionException;

  public void updateAccount(ManagementAccount managementAccount,
      Account account) throws AccountDoesNotExistException, PermissionException;

  public void removeAccount(ManagementAccount managementAccount,
      Account account) throws PermissionException;

  public boolean canRemoveAccount(ManagementAccount managementAccount,
      Account oldAccount);

  public void addReservation(final ManagementAccount managementAccount,
      final Reservation reservation) throws PermissionException;

  public void removeReservation(ManagementAccount managementAccount,
      Reservation reservation) throws PermissionException;

  /**
   * Looks up a reservation by the UUID returned from Reservation.getId.
   */
  public Reservation getReservation(UUID id);

  public boolean canModifyReservation(ManagementAccount managementAccount,
      Reservation reservation);

  /**
   * One overload bounds the start and end separately; the other takes a single from/to period.
   */
  public Set<Resource> getResources(final OperationalAccount account,
      final Date begins_before, final Date begins_after, Date ends_before, Date ends_after);

  public Set<Resource> getResources(OperationalAccount account, Date from,
      Date to);
}
