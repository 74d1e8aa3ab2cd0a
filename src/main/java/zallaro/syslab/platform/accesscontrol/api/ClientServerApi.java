package zallaro.syslab.platform.accesscontrol.api;

import java.util.Collection;
import java.util.Date;

/**
 * Reservation queries shared by clients and by Server, which extends this interface. The window
 * variant takes a reservation period and a separate time window.
 */
public interface ClientServerApi {
  /**
   * Get the collection of ALL valid reservations for all current and future time. 
   * 
   * @return list of reservations, can be empty.
   */
  public Collection<Reservation> getReservations();

  /**
   * Yields a collection of valid reservations under the time window
   * 
   * @param operationalAccount
   * @param start
   * @param stop
   * @param windowStart
   * @param windowStop
   * @return list of reservations, can be empty.
   */
  public Collection<Reservation> getReservations(OperationalAccount operationalAccount,
      Date start,Date stop, Date windowStart, Date windowStop);

}
