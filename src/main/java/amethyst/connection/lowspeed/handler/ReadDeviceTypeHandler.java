/*
 * Reads a one-byte reply and stores it, read with getByte, as the vacuum sensor type in
 * MaintenanceStatus, then logs the whole status.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.MaintenanceStatus;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadDeviceTypeHandler extends AbstractHandler {

    @Autowired
    private MaintenanceStatus maintenanceStatus;

    /**
     * buildRequest is not overridden, so the request body is left to AbstractHandler.
     */
    public ReadDeviceTypeHandler() {
        super(LowSpeedCommand.READ_DEVICE_TYPE, 1);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        maintenanceStatus.setVacuumSensorType(response.getByte());

        logger.debug(maintenanceStatus.toString());
    }
}
