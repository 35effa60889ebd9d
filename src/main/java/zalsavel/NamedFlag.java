/*
 * Immutable pairing of a name with whether it is required.
 */
package zalsavel;

public final class NamedFlag {

  public final String name;
  
  public final boolean required;

  NamedFlag(String name, boolean required) {
    this.name = name;
    this.required = required;
  }
}
