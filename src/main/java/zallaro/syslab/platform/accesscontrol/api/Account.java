package zallaro.syslab.platform.accesscontrol.api;

/**
 * The username is the account's unique key and, by contract, never null.
 */
public interface Account {
  /**
   * this account name, must be unique
   * <ul>
   * <li>ListLabManagers
   * <li>JohnDoe
   * <li>BadReverve
   * </ul>
   * 
   * @return non-null name
   */
  public String getUsername();

  public void setUsername(String username);

  public String getCreatedBy();

  public void setCreatedBy(String createdBy);

  /**
   * @see {@link ManagementAccount}
   */
  public boolean isManagement();

  public String getPassword();

  public void setPassword(String password);
}
