/*
 * Unchecked exception with neither message nor cause, marking a refused authorisation.
 */
package zallaro.syslab.platform.accesscontrol.api;

public class AuthorisationException extends RuntimeException {
  private static final long serialVersionUID = 8961764954707540972L;

  public AuthorisationException() {
  }
}
