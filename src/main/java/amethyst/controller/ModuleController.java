/*
 * Drives the module from bus events. On CONNECTED it reads settings, announces the configuration,
 * reads maintenance and the current map, then announces the map. LOAD_MAP_FROM_DEVICE and
 * SAVE_MAP_AS run the matching protocol steps. A separate task polls status every 250 ms. The
 * service is fetched from the delegate for each step, so each step uses the protocol of the module
 * connected at that moment.
 */
package amethyst.controller;

import amethyst.domain.events.ConfigurationEvent;
import amethyst.domain.events.ConnectionStateChangedEvent;
import amethyst.domain.events.ControllerEvent;
import amethyst.domain.events.MapModelEvent;
import amethyst.domain.events.ModelEvent;
import amethyst.domain.events.RPMModelEvent;
import amethyst.domain.events.StatusModelEvent;
import amethyst.exception.NotConnectedException;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventBus;
import amethyst.utils.bus.EventHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads the module at connect, polls its status and carries out the settings panel's buttons.
 */
@Component
public class ModuleController {

  private static final long STATUS_PERIOD_MILLIS = 250;
  private final EventBus bus = Bus.getInstance(this);

  @Autowired
  private AmethystProtocolDelegate delegate;

  @EventHandler
  public void onConnectionStateChanged(ConnectionStateChangedEvent event) throws NotConnectedException {
    if (event != ConnectionStateChangedEvent.CONNECTED) {
      return;
    }
    delegate.getService().readSettings();
    // Listeners run synchronously on this thread, so configuration listeners finish before
    // maintenance and the map are read.
    bus.publish(ConfigurationEvent.UPDATED);
    delegate.getService().readMaintenance();
    delegate.getService().readCurrentMap();
    mapUpdated();
  }

  @EventHandler
  public void onControllerEvent(ControllerEvent event) throws NotConnectedException {
    if (event == ControllerEvent.LOAD_MAP_FROM_DEVICE) {
      delegate.getService().loadMapFromDevice();
      mapUpdated();
    } else if (event == ControllerEvent.SAVE_MAP_AS) {
      // Listeners to ModelEvent run on this thread before saveMapAs, so anything they write into
      // the shared beans is in place when the map is sent.
      bus.publish(ModelEvent.UPDATED);
      delegate.getService().saveMapAs();
    }
  }

  private void mapUpdated() {
    bus.publish(RPMModelEvent.UPDATED);
    bus.publish(MapModelEvent.UPDATED);
  }

  /**
   * Sends one status request; while disconnected it sends nothing.
   */
  public void pollStatus() {
    try {
      delegate.getService().readStatus();
      // Published only after a status read that did not throw.
      bus.publish(StatusModelEvent.UPDATED);
    } catch (NotConnectedException e) {
      // polled again on the next tick
    }
  }

  public void startPolling() {
    // The 250 ms delay counts from the end of each poll, so polls never overlap. The first poll
    // runs at once.
    Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(this::pollStatus, 0, STATUS_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
  }
}
