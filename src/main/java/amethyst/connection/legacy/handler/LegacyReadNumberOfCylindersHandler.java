/*
 * Reads the engine's cylinder count into the shared Configuration bean from a two-byte reply: the
 * echoed command byte, then the count.
 */
package amethyst.connection.legacy.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.legacy.LegacyCommand;
import amethyst.domain.Configuration;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LegacyReadNumberOfCylindersHandler extends AbstractHandler {

    @Autowired
    private Configuration configuration;

    public LegacyReadNumberOfCylindersHandler() {
        super(LegacyCommand.READ_NUMBER_OF_CYLINDERS, 2);
    }

    @Override
    public void handleResponse(ReadBuffer buffer) {
        verifyCommand(buffer.getUByte());
        // The count is stored as sent, with no range check.
        configuration.setCylinders(buffer.getUByte());
        logger.debug(configuration.toString());
    }
}
