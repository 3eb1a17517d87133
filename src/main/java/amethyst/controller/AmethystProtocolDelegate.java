/*
 * Returns the legacy service when the last search opened the legacy product, and the low-speed
 * service otherwise, including before any module is found. It asks USBService on every call.
 */
package amethyst.controller;

import amethyst.connection.common.ProtocolService;
import amethyst.connection.legacy.LegacyService;
import amethyst.connection.lowspeed.LowSpeedService;
import amethyst.connection.usb.USBService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Picks the protocol of the kind of module that is connected.
 */
@Component
public class AmethystProtocolDelegate {

  @Autowired
  private USBService usb;
  @Autowired
  private LegacyService legacyService;
  @Autowired
  private LowSpeedService lowSpeedService;

  public ProtocolService getService() {
    return usb.isLegacy() ? legacyService : lowSpeedService;
  }
}
