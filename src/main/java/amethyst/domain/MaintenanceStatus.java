/*
 * Holds maintenance readings for the module as a Spring component: a version string, a vacuum
 * sensor type code, current and highest temperature, up time, cycle and boot counts, and voltage.
 */
package amethyst.domain;

import org.springframework.stereotype.Component;

@Component
public class MaintenanceStatus {

  /**
   * Empty string rather than null, so toString and callers get text before a version is set.
   */
  private String version = "";
  private int vacuumSensorType = 0;
  private int currentTemp = 0;
  private int highestTemp = 0;
  private int upTime = 0;
  private int numberOfCycles = 0;
  private int bootCycles = 0;
  /**
   * Voltage starts at -1 while every other number starts at 0, so it reads -1 until setVoltage is
   * called.
   */
  private int voltage = -1;

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * The raw int is stored and converted through VacuumSensorType.valueOf on every call, while
   * toString prints the raw code.
   */
  public VacuumSensorType getVacuumSensorType() {
    return VacuumSensorType.valueOf(vacuumSensorType);
  }

  public void setVacuumSensorType(int vacuumSensorType) {
    this.vacuumSensorType = vacuumSensorType;
  }

  public int getCurrentTemp() {
    return currentTemp;
  }

  public void setCurrentTemp(int currentTemp) {
    this.currentTemp = currentTemp;
  }

  public int getHighestTemp() {
    return highestTemp;
  }

  public void setHighestTemp(int highestTemp) {
    this.highestTemp = highestTemp;
  }

  public int getUpTime() {
    return upTime;
  }

  public void setUpTime(int upTime) {
    this.upTime = upTime;
  }

  public int getNumberOfCycles() {
    return numberOfCycles;
  }

  public void setNumberOfCycles(int numberOfCycles) {
    this.numberOfCycles = numberOfCycles;
  }

  public int getBootCycles() {
    return bootCycles;
  }

  public void setBootCycles(int bootCycles) {
    this.bootCycles = bootCycles;
  }

  public void setVoltage(int voltage) {
    this.voltage = voltage;
  }

  public int getVoltage() {
    return voltage;
  }

  @Override
  public String toString() {
    return "MaintenanceStatus{" +
        "version='" + version + '\'' +
        ", vacuumSensorType=" + vacuumSensorType +
        ", currentTemp=" + currentTemp +
        ", highestTemp=" + highestTemp +
        ", upTime=" + upTime +
        ", numberOfCycles=" + numberOfCycles +
        ", bootCycles=" + bootCycles +
        ", voltage=" + voltage +
        '}';
  }
}
