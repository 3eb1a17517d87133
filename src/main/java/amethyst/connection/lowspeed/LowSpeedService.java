/*
 * Carries out the common protocol steps on the low-speed module, sending several handlers per step
 * in a fixed order through ProtocolService.send. Reading or loading a map sends the map handler
 * first, then the two centrifugal parts and the two vacuum parts. Settings add the trigger edge
 * after cylinders and immobiliser. Maintenance reads firmware version and device type before the
 * maintenance status. Saving sends nothing and only logs a warning.
 */
package amethyst.connection.lowspeed;

import amethyst.connection.common.ProtocolService;
import amethyst.connection.lowspeed.handler.LoadIgnitionMapHandler;
import amethyst.connection.lowspeed.handler.ReadCentrifugalHandler0;
import amethyst.connection.lowspeed.handler.ReadCentrifugalHandler1;
import amethyst.connection.lowspeed.handler.ReadDeviceTypeHandler;
import amethyst.connection.lowspeed.handler.ReadFirmwareVersionHandler;
import amethyst.connection.lowspeed.handler.ReadImmobiliserStatusHandler;
import amethyst.connection.lowspeed.handler.ReadMaintenanceStatusHandler;
import amethyst.connection.lowspeed.handler.ReadMapHandler;
import amethyst.connection.lowspeed.handler.ReadNumberOfCylindersHandler;
import amethyst.connection.lowspeed.handler.ReadStatusHandler;
import amethyst.connection.lowspeed.handler.ReadTriggerEdgeHandler;
import amethyst.connection.lowspeed.handler.ReadVacuumHandler0;
import amethyst.connection.lowspeed.handler.ReadVacuumHandler1;
import amethyst.exception.NotConnectedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The low-speed module sends a map's settings and its centrifugal and vacuum tables in parts.
 */
@Component
public class LowSpeedService extends ProtocolService {

    private static final Logger logger = LoggerFactory.getLogger(LowSpeedService.class);
    @Autowired
    private ReadNumberOfCylindersHandler cylinders;
    @Autowired
    private ReadImmobiliserStatusHandler immobiliser;
    @Autowired
    private ReadTriggerEdgeHandler triggerEdge;
    @Autowired
    private ReadFirmwareVersionHandler firmwareVersion;
    @Autowired
    private ReadDeviceTypeHandler deviceType;
    @Autowired
    private ReadMaintenanceStatusHandler maintenance;
    @Autowired
    private ReadMapHandler readMap;
    @Autowired
    private ReadStatusHandler status;
    @Autowired
    private LoadIgnitionMapHandler loadMap;
    @Autowired
    private ReadCentrifugalHandler0 centrifugal0;
    @Autowired
    private ReadCentrifugalHandler1 centrifugal1;
    @Autowired
    private ReadVacuumHandler0 vacuum0;
    @Autowired
    private ReadVacuumHandler1 vacuum1;

    @Override
    public void readSettings() throws NotConnectedException {
        send(cylinders, immobiliser, triggerEdge);
    }

    @Override
    public void readMaintenance() throws NotConnectedException {
        send(firmwareVersion, deviceType, maintenance);
    }

    @Override
    public void readCurrentMap() throws NotConnectedException {
        // send walks the handlers in order and stops at the first exception, so a
        // NotConnectedException midway leaves the later table parts unread.
        send(readMap, centrifugal0, centrifugal1, vacuum0, vacuum1);
    }

    @Override
    public void readStatus() throws NotConnectedException {
        send(status);
    }

    @Override
    public void loadMapFromDevice() throws NotConnectedException {
        // The same four table parts follow the load handler as in readCurrentMap, so a loaded slot
        // is read in full rather than only its settings.
        send(loadMap, centrifugal0, centrifugal1, vacuum0, vacuum1);
    }

    @Override
    public void loadGivenMapFromDevice(int mapId) throws NotConnectedException {
        // The slot is set on the shared load handler before the full load sequence runs. Any other
        // caller of loadMapFromDevice uses this same handler bean.
        loadMap.withSaveNumber(mapId);
        loadMapFromDevice();
    }

    /**
     * This step declares no NotConnectedException and touches no handler, so it returns normally
     * even with no module connected.
     */
    @Override
    public void saveMapAs() {
        logger.warn("The low-speed module has no command to write a map; nothing was saved");
    }
}
