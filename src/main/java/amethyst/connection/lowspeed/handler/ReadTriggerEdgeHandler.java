/*
 * Reads one unsigned byte and records in Configuration whether the trigger edge is rising.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.Configuration;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadTriggerEdgeHandler extends AbstractHandler {

    @Autowired
    private Configuration configuration;

    public ReadTriggerEdgeHandler() {
        super(LowSpeedCommand.READ_TRIGGER_EDGE, 1);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        final int triggerEdge = response.getUByte();
        // Only the value 1 means rising; 0 and every other value, such as 2, set the flag false.
        configuration.setTriggerEdgeIsRising(triggerEdge == 1);

        logger.debug(configuration.toString());
    }
}
