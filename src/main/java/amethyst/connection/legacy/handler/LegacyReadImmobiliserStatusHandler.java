/*
 * Reads the immobiliser state into the shared Configuration bean from a two-byte reply. The reply
 * is an echoed command byte, then a status code that ImmobiliserStatus.valueOf turns into an enum
 * value.
 */
package amethyst.connection.legacy.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.legacy.LegacyCommand;
import amethyst.domain.Configuration;
import amethyst.domain.ImmobiliserStatus;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LegacyReadImmobiliserStatusHandler extends AbstractHandler {

    @Autowired
    private Configuration configuration;

    public LegacyReadImmobiliserStatusHandler() {
        super(LegacyCommand.READ_IMMOBILISER, 2);
    }

    @Override
    public void handleResponse(ReadBuffer buffer) {
        // A wrong echo throws before Configuration is touched.
        verifyCommand(buffer.getUByte());
        configuration.setImmobiliserStatus(ImmobiliserStatus.valueOf(buffer.getUByte()));
        logger.debug(configuration.toString());
    }
}
