/*
 * Holds the latest live readings as a Spring component: active map id, RPM, vacuum, the vacuum,
 * centrifugal and offset parts of advance with their total, and the mode. The map-id controller
 * reads getMapId and the RPM panel reads getRpm when a StatusModelEvent arrives.
 */
package amethyst.domain;

import org.springframework.stereotype.Component;

@Component
public class Status {

  /**
   * Only ids 1 to 8 make the map-id controller load a map; 0 is the value before any update.
   */
  private int mapId;
  private int rpm;
  private int vacuum;
  private int advanceVacuum;
  private int advanceCentrifugal;
  private int advanceOffset;
  /**
   * Stored as given; nothing here sums the three advance parts into it.
   */
  private int advanceTotal;
  /**
   * Null until setMode is called, and toString then prints null.
   */
  private Mode mode;

  public int getMapId() {
    return mapId;
  }

  public void setMapId(int mapId) {
    this.mapId = mapId;
  }

  public int getRpm() {
    return rpm;
  }

  public void setRpm(int rpm) {
    this.rpm = rpm;
  }

  public int getVacuum() {
    return vacuum;
  }

  public void setVacuum(int vacuum) {
    this.vacuum = vacuum;
  }

  public int getAdvanceVacuum() {
    return advanceVacuum;
  }

  public void setAdvanceVacuum(int advanceVacuum) {
    this.advanceVacuum = advanceVacuum;
  }

  public int getAdvanceCentrifugal() {
    return advanceCentrifugal;
  }

  public void setAdvanceCentrifugal(int advanceCentrifugal) {
    this.advanceCentrifugal = advanceCentrifugal;
  }

  public int getAdvanceOffset() {
    return advanceOffset;
  }

  public void setAdvanceOffset(int advanceOffset) {
    this.advanceOffset = advanceOffset;
  }

  public int getAdvanceTotal() {
    return advanceTotal;
  }

  public void setAdvanceTotal(int advanceTotal) {
    this.advanceTotal = advanceTotal;
  }

  public Mode getMode() {
    return mode;
  }

  public void setMode(Mode mode) {
    this.mode = mode;
  }

  @Override
  public String toString() {
    return "Status{" +
        "mapId=" + mapId +
        ", rpm=" + rpm +
        ", vacuum=" + vacuum +
        ", advanceVacuum=" + advanceVacuum +
        ", advanceCentrifugal=" + advanceCentrifugal +
        ", advanceOffset=" + advanceOffset +
        ", advanceTotal=" + advanceTotal +
        ", mode=" + mode +
        '}';
  }
}
