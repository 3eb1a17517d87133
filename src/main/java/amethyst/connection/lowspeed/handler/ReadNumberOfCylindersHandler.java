/*
 * Reads a one-byte reply and stores it unchanged as the cylinder count in the injected
 * Configuration, then logs the whole configuration.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.Configuration;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadNumberOfCylindersHandler extends AbstractHandler {

    @Autowired
    private Configuration configuration;

    public ReadNumberOfCylindersHandler() {
        // The 1 matches the single byte read; buildRequest is not overridden, leaving the request
        // to AbstractHandler.
        super(LowSpeedCommand.READ_NUMBER_OF_CYLINDERS, 1);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        configuration.setCylinders(response.getUByte());

        logger.debug(configuration.toString());
    }
}
