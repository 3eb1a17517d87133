/*
 * Vacuum sensor kinds by code 0 to 2; any other code, such as 7, comes back as UNKNOWN.
 */
package amethyst.domain;

public enum VacuumSensorType {
  NONE(0),
  INTERNAL(1),
  EXTERNAL(2),
  UNKNOWN(-1);

  private final int code;

  VacuumSensorType(int code) {
    this.code = code;
  }

  public static VacuumSensorType valueOf(int code) {
    for (VacuumSensorType type : values()) {
      if (type.code == code)
        return type;
    }
    return UNKNOWN;
  }
}
