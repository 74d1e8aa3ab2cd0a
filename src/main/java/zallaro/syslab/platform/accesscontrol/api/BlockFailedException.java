/*
 * Checked exception reporting a block that failed, keeping the resource and account in public
 * fields for the handler.
 */
package zallaro.syslab.platform.accesscontrol.api;

public class BlockFailedException extends Exception {
  private static final long serialVersionUID = 2677030751833712594L;
  public Resource resource;
  public OperationalAccount account;

  /**
   * Static so the message can be built before super runs; each argument is printed through its
   * toString.
   */
  protected static String makeMessage(final Resource resource, final OperationalAccount account) {
    return "Failed to Block " + resource + " using account " + account;
  }

  public BlockFailedException(final Resource resource, final OperationalAccount account) {
    super(makeMessage(resource, account));
    this.resource = resource;
    this.account = account;
  }
}
