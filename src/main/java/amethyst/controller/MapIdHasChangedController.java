/*
 * Reacts to each status update by comparing the current map id with the last one seen; when it has
 * changed to a value from 1 to 8, it has the delegate's service load that map from the device and
 * publishes MapModelEvent.UPDATED.
 */
package amethyst.controller;

import amethyst.domain.Status;
import amethyst.domain.events.MapModelEvent;
import amethyst.domain.events.StatusModelEvent;
import amethyst.exception.NotConnectedException;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventBus;
import amethyst.utils.bus.EventHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MapIdHasChangedController {

  private final EventBus bus = Bus.getInstance(this);

  @Autowired
  private AmethystProtocolDelegate delegate;

  @Autowired
  private Status status;

  private int lastMapId = -1;

  @EventHandler
  public void onStatusModelEventChange(StatusModelEvent event) throws NotConnectedException {
    // -1 means no id has been seen yet, so the first event only records the id and never triggers
    // a load.
    if (lastMapId == -1) {
      lastMapId = status.getMapId();
      return;
    }

    if (status.getMapId() != lastMapId && mapInScope()) {
      delegate.getService().loadGivenMapFromDevice(status.getMapId());
      bus.publish(MapModelEvent.UPDATED);
    }

    lastMapId = status.getMapId();
  }

  private boolean mapInScope() {
    return status.getMapId() > 0 && status.getMapId() < 9;
  }

}
