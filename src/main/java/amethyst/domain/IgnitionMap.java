/*
 * Holds one ignition map as a Spring component: its number, offset, centrifugal and vacuum tables,
 * maximum advance, dwell, RPM limit and a type string. apply overwrites this instance with another
 * map's values, and the RPM panel reads the RPM limit from it to scale its gauge.
 */
package amethyst.domain;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.stereotype.Component;

@Component
public class IgnitionMap {

  private int mapNumber = 1;
  private int offset = 0;
  /**
   * Default sizes are 14 centrifugal and 8 vacuum entries, but the setters accept arrays of any
   * length and keep them as given.
   */
  private int[] centrifugal = new int[14];
  private int[] vacuum = new int[8];
  private int advanceMax = 0;
  private int dwell;
  private int rpmLimit = 0;
  private String type;

  String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int[] getCentrifugal() {
    return centrifugal;
  }

  /**
   * Boxed input is unboxed by ArrayUtils.toPrimitive, which throws NullPointerException on a null
   * element.
   */
  public void setCentrifugal(Integer[] centrifugal) {
    this.centrifugal = ArrayUtils.toPrimitive(centrifugal);
  }

  public void setCentrifugal(int[] centrifugal) {
    this.centrifugal = centrifugal;
  }

  public int[] getVacuum() {
    return vacuum;
  }

  public void setVacuum(Integer[] vacuum) {
    this.vacuum = ArrayUtils.toPrimitive(vacuum);
  }

  public void setVacuum(int[] vacuum) {
    this.vacuum = vacuum;
  }

  public int getDwell() {
    return dwell;
  }

  public void setDwell(int dwell) {
    this.dwell = dwell;
  }

  public int getRpmLimit() {
    return rpmLimit;
  }

  public void setRpmLimit(int rpmLimit) {
    this.rpmLimit = rpmLimit;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getMapNumber() {
    return mapNumber;
  }

  public void setMapNumber(int mapNumber) {
    this.mapNumber = mapNumber;
  }

  public int getAdvanceMax() {
    return advanceMax;
  }

  public void setAdvanceMax(int advanceMax) {
    this.advanceMax = advanceMax;
  }

  /**
   * Copies field by field through the setters; the int[] overloads store the source's arrays, so
   * afterwards both maps share the same centrifugal and vacuum arrays and an edit to one shows in
   * the other.
   */
  public void apply(IgnitionMap map) {
    setCentrifugal(map.getCentrifugal());
    setDwell(map.getDwell());
    setAdvanceMax(map.getAdvanceMax());
    setMapNumber(map.getMapNumber());
    setOffset(map.getOffset());
    setRpmLimit(map.getRpmLimit());
    setType(map.getType());
    setVacuum(map.getVacuum());
  }

  @Override
  public String toString() {
    return "IgnitionMap{" +
        "mapNumber=" + mapNumber +
        ", offset=" + offset +
        ", centrifugal=" + Arrays.toString(centrifugal) +
        ", vacuum=" + Arrays.toString(vacuum) +
        ", advanceMax=" + advanceMax +
        ", dwell=" + dwell +
        ", rpmLimit=" + rpmLimit +
        ", type='" + type + '\'' +
        '}';
  }
}
