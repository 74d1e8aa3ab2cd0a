/*
 * Identifies a controllable resource by an identity and the host that runs it, with a text form
 * identity : host that setName can parse back. Equality and hashing use both fields and tolerate
 * nulls, while ordering compares the text forms.
 */
package zallaro.syslab.platform.accesscontrol.api;

import java.io.Serializable;

public class Resource implements Serializable, Comparable<Resource> {
  private static final long serialVersionUID = -8063516627473087124L;

  /**
   * <ul>
   * <li>XRD2500
   * <li>Turbine
   * <li>9999
   * </ul>
   */
  private String identity;

  /**
   * The spaces around the colon are part of the separator, so XRD2500:PXI1 is rejected by setName.
   */
  private static final String SPLITTER = " : ";

  /**
   * host name of the running process that uses this model.
   * 
   * <ul>
   * <li>PXI1
   * <li>localhost
   * </ul>
   */
  private String host;

  /**
   * Create a resource using a given host
   * 
   * @param identity
   * @param host
   */
  public Resource(final String identity, final String host) {
    this.identity = identity;
    this.host = host;
  }

  /**
   * Parses the name through setName, and so throws on a malformed name.
   */
  public Resource(final String name) {
    this.setName(name);
  }

  /**
   * Get this resources Identity.
   * 
   * @return non-null identity
   */
  public String getIdentity() {
    return identity;
  }

  public void setIdentity(final String identity) {
    this.identity = identity;
  }

  /**
   * 
   * @return host non-null
   */
  public String getHost() {
    return host;
  }

  public void setHost(final String host) {
    this.host = host;
  }

  /**
   * 
   * @return identity : host
   */
  public String getName() {
    return this.getIdentity() + SPLITTER + this.host;
  }

  public void setName(final String name) {
    // The separator holds no regex metacharacters, so it matches literally; XRD2500  :  PXI1
    // splits into XRD2500 and PXI1 once both parts are trimmed. No separator or several separators
    // give a count other than two and are rejected, and since trailing empty parts are dropped, x
    // followed by the separator also fails.
    final String[] n = name.split(SPLITTER);
    if (n.length != 2) {
      throw new IllegalArgumentException("Resource name cannot be: " + name + ". Must be of the format 'identity : host'");
    }
    this.identity = n[0].trim();
    this.host = n[1].trim();
  }

  @Override
  public String toString() {
    return this.getIdentity() + SPLITTER + host;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final Resource other = (Resource)obj;
    if ((this.identity != other.identity) && ((this.identity == null) || !this.identity.equals(other.identity))) {
      return false;
    }
    if ((this.host != other.host) && ((this.host == null) || !this.host.equals(other.host))) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Seed 5 and multiplier 89, with a null field counting as 0, matching the null-tolerant
    // equals.
    int hash = 5;
    hash = 89 * hash + ((this.identity != null) ? this.identity.hashCode() : 0);
    hash = 89 * hash + ((this.host != null) ? this.host.hashCode() : 0);
    return hash;
  }

  @Override
  public int compareTo(final Resource other) {
    // A null argument yields -1; otherwise the order follows the identity : host strings character
    // by character.
    if (other == null) {
      return -1;
    }
    return toString().compareTo(other.toString());
  }
}
