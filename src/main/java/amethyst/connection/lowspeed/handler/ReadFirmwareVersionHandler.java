/*
 * Turns a three-byte reply into a version string stored on MaintenanceStatus.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.MaintenanceStatus;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadFirmwareVersionHandler extends AbstractHandler {

    @Autowired
    private MaintenanceStatus maintenanceStatus;

    public ReadFirmwareVersionHandler() {
        // The 3 matches the three bytes read in handleResponse.
        super(LowSpeedCommand.READ_FIRMWARE_VERSION, 3);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        // The three unsigned bytes are read in the fixed order major, minor, debug.
        final short major = response.getUByte();
        final short minor = response.getUByte();
        final short debug = response.getUByte();

        // Joined with hyphens, so bytes 1, 4 and 0 give "1-4-0".
        maintenanceStatus.setVersion(String.format("%d-%d-%d", major, minor, debug));

        logger.debug(maintenanceStatus.toString());
    }
}
