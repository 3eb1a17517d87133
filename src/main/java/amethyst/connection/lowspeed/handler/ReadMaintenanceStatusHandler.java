/*
 * Decodes an eight-byte maintenance reply into MaintenanceStatus: temperature and voltage as
 * single unsigned bytes, then uptime, cycle count and start count as unsigned shorts.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.MaintenanceStatus;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadMaintenanceStatusHandler extends AbstractHandler {

    @Autowired
    private MaintenanceStatus maintenanceStatus;

    public ReadMaintenanceStatusHandler() {
        // The 8 matches the bytes consumed in handleResponse: 1 + 1 + 2 + 2 + 2.
        super(LowSpeedCommand.READ_MAINTENANCE_STATUS, 8);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        final int temp = response.getUByte();
        final int voltage = response.getUByte();
        final int uptime = response.getUShort();
        final int cycles = response.getUShort();
        final int starts = response.getUShort();

        maintenanceStatus.setCurrentTemp(temp);
        maintenanceStatus.setVoltage(voltage);
        maintenanceStatus.setUpTime(uptime);
        // The fifth field, read as starts, is stored as boot cycles and the fourth, cycles, as
        // number of cycles; the read order alone fixes which reply bytes each setter receives.
        maintenanceStatus.setBootCycles(starts);
        maintenanceStatus.setNumberOfCycles(cycles);

        logger.debug(maintenanceStatus.toString());
    }
}
