/*
 * Sends selector byte 0 for the vacuum table and copies six values into indexes 0 to 5 of the
 * IgnitionMap vacuum array; ReadVacuumHandler1 fills the entries after that.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.IgnitionMap;
import amethyst.utils.Buffer;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadVacuumHandler0 extends AbstractHandler {

    @Autowired
    private IgnitionMap ignitionMap;

    public ReadVacuumHandler0() {
        super(LowSpeedCommand.READ_VACUUM, 6);
    }

    @Override
    public void buildRequest(Buffer buffer) {
        buffer.addUByte(0);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        // Read with getArray, not the getUArray the centrifugal handlers use.
        final int[] newVacuum = response.getArray(6);
        final int[] currentVacuum = ignitionMap.getVacuum();
        for (int i = 0; i < 6; i++) {
            // Writes into the array getVacuum returns rather than replacing it.
            currentVacuum[i] = newVacuum[i];
        }

        logger.debug(ignitionMap.toString());
    }
}
