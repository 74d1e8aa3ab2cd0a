/*
 * Grants one operational account use of a set of resources between a start and a stop date, on
 * chosen weekdays, with separate switches for open, close and block/unblock. All fields are plain
 * mutable state, filled by the constructors or the setters. equals and hashCode judge two
 * reservations by content and ignore the id and creator, so two copies with different ids are
 * equal.
 */
package zallaro.syslab.platform.accesscontrol.api;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Reservation implements Serializable {
  private static final long serialVersionUID = 3160145290168899239L;
  private UUID id;
  private Date startDate;
  private Date stopDate;
  /**
   * One flag per weekday, all true by default; toString reads index 0 as Sunday through index 6 as
   * Saturday.
   */
  private boolean[] allowedDays = new boolean[] { true, true, true, true, true, true, true };
  private Set<Resource> reservedResources = new HashSet<Resource>();
  private OperationalAccount operationalAccount;

  public Reservation() {
  }

  /**
   * The main constructor.
   * 
   * @param operationalAccount
   * @param startDate
   * @param stopDate
   * @param allowedDays
   * @param resources
   */
  public Reservation(final OperationalAccount operationalAccount, final Date startDate, final Date stopDate,
      final boolean allowedDays[], final Set<Resource> resources) {
    // Stores the caller's array and set themselves, not copies, so later changes by the caller
    // show here; the id stays null until setId.
    this.operationalAccount = operationalAccount;
    this.startDate = startDate;
    this.stopDate = stopDate;
    this.allowedDays = allowedDays;
    this.reservedResources = resources;
  }

  /**
   * Action switches default to true, so a reservation built by either constructor permits open,
   * close and block/unblock until a setter clears them.
   */
  private boolean allowOpen = true;
  private boolean allowClose = true;
  private boolean allowBlockUnblock = true;
  private String createdBy;

  /**
   * Dates may be null on both sides, days must match element by element, the account is compared
   * with its own equals, and the resource sets must each contain the other, so their order does
   * not matter.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof Reservation)) {
      return false;
    }
    Reservation o = (Reservation) obj;
    if (this.getStartDate() == null) {
      if (o.getStartDate() != null) {
        return false;
      }
    } else {
      if (o.getStartDate() == null) {
        return false;
      }
      if (!this.startDate.equals(o.startDate)) {
        return false;
      }
    }
    if (this.getStopDate() == null) {
      if (o.getStopDate() != null) {
        return false;
      }
    } else {
      if (o.getStopDate() == null) {
        return false;
      }
      if (!this.stopDate.equals(o.stopDate)) {
        return false;
      }
    }
    if (this.getAllowedDays().length != o.getAllowedDays().length) {
      return false;
    }
    for (int i = 0; i < this.getAllowedDays().length; i++) {
      if (this.getAllowedDays()[i] != o.getAllowedDays()[i]) {
        return false;
      }
    }
    if (this.allowOpen != o.getAllowOpen()
      || this.allowClose != o.getAllowClose()
      || this.allowBlockUnblock != o.getAllowBlockUnblock()) {
      return false;
    }
    if (this.operationalAccount != null && !this.operationalAccount.equals(o.getOperationalAccount())
        || this.operationalAccount == null && o.getOperationalAccount() != null) {
      return false;
    }
    if (!o.getReservedResources().containsAll(this.reservedResources)
        || !this.reservedResources.containsAll(o.getReservedResources())) {
      return false;
    }
    return true;
  }

  /**
   * Mixes only the dates and weekday flags, a subset of what equals compares, so equal
   * reservations hash alike.
   */
  @Override
  public int hashCode() {
    int code = 0;
    if (this.getStartDate() != null) {
      code = code ^ this.getStartDate().hashCode();
    }
    if (this.getStopDate() != null) {
      code = code ^ this.getStopDate().hashCode();
    }
    for (int i = 0; i < this.getAllowedDays().length; i++) {
      // Day i sets bit 2i+1 when allowed and bit 2i when not, since + binds tighter than <<; all
      // seven days allowed gives bits 1, 3, up to 13, that is 10922.
      code = code ^ (1 << 2 * i + (this.getAllowedDays()[i] ? 1 : 0));
    }
    return code;
  }

  /**
   * @return uuid of the reservation
   */
  public UUID getId() {
    return id;
  }

  /**
   * Only way to assign the id; neither constructor sets it.
   */
  public void setId(final UUID id) {
    this.id = id;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(final Date startDate) {
    this.startDate = startDate;
  }

  public Date getStopDate() {
    return stopDate;
  }

  public void setStopDate(final Date stopDate) {
    this.stopDate = stopDate;
  }

  public boolean[] getAllowedDays() {
    return allowedDays;
  }

  public void setAllowedDays(final boolean[] allowedDays) {
    this.allowedDays = allowedDays;
  }

  public Set<Resource> getReservedResources() {
    return reservedResources;
  }

  public void setReservedResources(final Set<Resource> reservedResources) {
    this.reservedResources = reservedResources;
  }

  public OperationalAccount getOperationalAccount() {
    return operationalAccount;
  }

  public void setOperationalAccount(final OperationalAccount operationalAccount) {
    this.operationalAccount = operationalAccount;
  }

  public boolean isAllowOpen() {
    return allowOpen;
  }

  /**
   * Final getters delegate to the is-form; equals reads the other reservation's flags through
   * them.
   */
  public final boolean getAllowOpen() {
    return this.isAllowOpen();
  }

  public void setAllowOpen(final boolean allowOpen) {
    this.allowOpen = allowOpen;
  }

  public boolean isAllowClose() {
    return allowClose;
  }

  public final boolean getAllowClose() {
    return this.isAllowClose();
  }

  public void setAllowClose(final boolean allowClose) {
    this.allowClose = allowClose;
  }

  public boolean isAllowBlockUnblock() {
    return allowBlockUnblock;
  }

  public final boolean getAllowBlockUnblock() {
    return this.isAllowBlockUnblock();
  }

  public void setAllowBlockUnblock(final boolean allowBlockUnblock) {
    this.allowBlockUnblock = allowBlockUnblock;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(final String createdBy) {
    this.createdBy = createdBy;
  }

  @Override
  public String toString() {
    // Appends the id and dates, then the names of enabled actions and allowed days; a reservation
    // left at all defaults ends in OPEN CLOSE BLOCK SUN MON TUE WED THU FRI SAT.
    final StringBuffer b = new StringBuffer();
    b.append(this.getId());
    b.append(" from " + this.getStartDate());
    b.append(" to " + this.getStopDate());
    b.append(": ");
    b.append(isAllowOpen() ? " OPEN" : "");
    b.append(isAllowClose() ? " CLOSE" : "");
    b.append(isAllowBlockUnblock() ? " BLOCK" : "");
    int i = 0;
    b.append(allowedDays[i++] ? " SUN" : "");
    b.append(allowedDays[i++] ? " MON" : "");
    b.append(allowedDays[i++] ? " TUE" : "");
    b.append(allowedDays[i++] ? " WED" : "");
    b.append(allowedDays[i++] ? " THU" : "");
    b.append(allowedDays[i++] ? " FRI" : "");
    b.append(allowedDays[i++] ? " SAT" : "");
    return b.toString();
  }
}
