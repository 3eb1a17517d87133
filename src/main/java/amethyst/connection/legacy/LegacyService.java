/*
 * Maps each common protocol step onto the legacy module's handlers, sent through
 * ProtocolService.send. Most steps send one handler, but readSettings sends the cylinder count and
 * then the immobiliser request. Each handler is a Spring singleton, so state set on one is shared
 * with every other user of that bean. Saving goes through the change-current-map handler.
 */
package amethyst.connection.legacy;

import amethyst.connection.common.ProtocolService;
import amethyst.connection.legacy.handler.LegacyChangeCurrentMap;
import amethyst.connection.legacy.handler.LegacyLoadIgnitionMapHandler;
import amethyst.connection.legacy.handler.LegacyReadIgnitionMapHandler;
import amethyst.connection.legacy.handler.LegacyReadImmobiliserStatusHandler;
import amethyst.connection.legacy.handler.LegacyReadMaintenanceStatusHandler;
import amethyst.connection.legacy.handler.LegacyReadNumberOfCylindersHandler;
import amethyst.connection.legacy.handler.LegacyReadStatusHandler;
import amethyst.exception.NotConnectedException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LegacyService extends ProtocolService {

    @Autowired
    private LegacyReadNumberOfCylindersHandler cylinders;
    @Autowired
    private LegacyReadImmobiliserStatusHandler immobiliser;
    @Autowired
    private LegacyReadMaintenanceStatusHandler maintenance;
    @Autowired
    private LegacyReadIgnitionMapHandler readMap;
    @Autowired
    private LegacyReadStatusHandler status;
    @Autowired
    private LegacyLoadIgnitionMapHandler loadMap;
    @Autowired
    private LegacyChangeCurrentMap changeCurrentMap;

    @Override
    public void readSettings() throws NotConnectedException {
        send(cylinders, immobiliser);
    }

    @Override
    public void readMaintenance() throws NotConnectedException {
        send(maintenance);
    }

    @Override
    public void readCurrentMap() throws NotConnectedException {
        send(readMap);
    }

    @Override
    public void readStatus() throws NotConnectedException {
        send(status);
    }

    @Override
    public void loadMapFromDevice() throws NotConnectedException {
        send(loadMap);
    }

    @Override
    public void loadGivenMapFromDevice(int mapId) throws NotConnectedException {
        // The slot is set on the shared load handler before it is sent, so these two calls must
        // stay in this order.
        loadMap.withSaveNumber(mapId);
        send(loadMap);
    }

    @Override
    public void saveMapAs() throws NotConnectedException {
        // The test shows this request carries the UiState target slot followed by the current
        // map's fields.
        send(changeCurrentMap);
    }
}
