package amethyst.domain;

/**
 * The module's running mode, as its status reply codes it.
 */
public enum Mode {
  STOPPED(0),
  CRANKING(1),
  RUNNING(2),
  RPM_LIMIT(3),
  UNKNOWN(-1);

  private final int code;

  Mode(int code) {
    this.code = code;
  }

  public static Mode valueOf(int code) {
    for (Mode mode : values()) {
      if (mode.code == code)
        return mode;
    }
    return UNKNOWN;
  }
}
