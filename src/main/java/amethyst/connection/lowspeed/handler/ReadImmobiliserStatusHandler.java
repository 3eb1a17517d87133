/*
 * Reads one unsigned byte, maps it to an ImmobiliserStatus and stores that in the injected
 * Configuration, replacing the earlier status.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.Configuration;
import amethyst.domain.ImmobiliserStatus;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadImmobiliserStatusHandler extends AbstractHandler {

    @Autowired
    private Configuration configuration;

    public ReadImmobiliserStatusHandler() {
        super(LowSpeedCommand.READ_IMMOBILISER_STATUS, 1);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        // The raw code goes through ImmobiliserStatus.valueOf first, so Configuration receives the
        // enum value rather than the number.
        configuration.setImmobiliserStatus(ImmobiliserStatus.valueOf(response.getUByte()));

        logger.debug(configuration.toString());
    }
}
