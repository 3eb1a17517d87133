/*
 * Reads the firmware version and usage counters into the shared MaintenanceStatus bean after
 * checking the echoed command byte.
 */
package amethyst.connection.legacy.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.legacy.LegacyCommand;
import amethyst.domain.MaintenanceStatus;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LegacyReadMaintenanceStatusHandler extends AbstractHandler{

    @Autowired
    private MaintenanceStatus maintenanceStatus;

    public LegacyReadMaintenanceStatusHandler() {
        // 42 bytes: one command byte, a 32-byte version string, three single-byte readings and
        // three unsigned shorts of two bytes each.
        super(LegacyCommand.READ_MAINTENANCE_STATUS, 42);
    }

    @Override
    public void handleResponse(ReadBuffer buffer) {
        verifyCommand(buffer.getUByte());
        // The version field is fixed at 32 bytes, so the following readings start at offset 33 of
        // the reply.
        maintenanceStatus.setVersion(buffer.getString(32));
        maintenanceStatus.setVacuumSensorType(buffer.getUByte());
        maintenanceStatus.setCurrentTemp(buffer.getUByte());
        maintenanceStatus.setHighestTemp(buffer.getUByte());
        maintenanceStatus.setUpTime(buffer.getUShort());
        maintenanceStatus.setNumberOfCycles(buffer.getUShort());
        maintenanceStatus.setBootCycles(buffer.getUShort());
        logger.debug(maintenanceStatus.toString());
    }

}
