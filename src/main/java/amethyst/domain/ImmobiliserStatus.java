/*
 * Immobiliser modes by reply code 0 to 2; valueOf maps any other code, -1 included, to UNKNOWN.
 */
package amethyst.domain;

public enum ImmobiliserStatus {
  DISABLED(0),
  ENABLED(1),
  MAP_SELECT(2),
  UNKNOWN(-1);

  private final int code;

  ImmobiliserStatus(int code) {
    this.code = code;
  }

  public static ImmobiliserStatus valueOf(int code) {
    for (ImmobiliserStatus status : values()) {
      if (status.code == code)
        return status;
    }
    return UNKNOWN;
  }
}
