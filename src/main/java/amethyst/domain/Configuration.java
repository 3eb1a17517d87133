/*
 * Holds the module's configuration (cylinder count, immobiliser status and trigger edge) as a
 * Spring component; the module settings panel writes the first two from its controls and reads
 * them back into them.
 */
package amethyst.domain;

import org.springframework.stereotype.Component;

@Component
public class Configuration {

  private int cylindersCount;
  private ImmobiliserStatus immobiliserStatus;
  /**
   * Starts false, so the edge reads as not rising until it is set.
   */
  private boolean triggerEdgeIsRising = false;

  public Configuration() { }

  /**
   * Public route to the package-private setCylindersCount; both store the same field.
   */
  public void setCylinders(int cylindersCount) {
    this.setCylindersCount(cylindersCount);
  }

  public int getCylindersCount() {
    return cylindersCount;
  }

  void setCylindersCount(int cylindersCount) {
    this.cylindersCount = cylindersCount;
  }

  public ImmobiliserStatus getImmobiliserStatus() {
    return immobiliserStatus;
  }

  public void setImmobiliserStatus(ImmobiliserStatus immobiliserStatus) {
    this.immobiliserStatus = immobiliserStatus;
  }

  public boolean isTriggerEdgeRising() {
    return triggerEdgeIsRising;
  }

  public void setTriggerEdgeIsRising(boolean triggerEdgeIsRising) {
    this.triggerEdgeIsRising = triggerEdgeIsRising;
  }

  @Override
  public String toString() {
    return "Configuration{" +
        "cylindersCount=" + cylindersCount +
        ", immobiliserStatus=" + immobiliserStatus +
        ", triggerEdgeIsRising=" + triggerEdgeIsRising +
        '}';
  }
}
