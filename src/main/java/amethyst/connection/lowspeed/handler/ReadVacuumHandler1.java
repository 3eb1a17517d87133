/*
 * Sends selector byte 1 for the vacuum table and stores the first two values of the reply at
 * indexes 6 and 7 of the IgnitionMap vacuum array, after the six written by ReadVacuumHandler0.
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
public class ReadVacuumHandler1 extends AbstractHandler {

    @Autowired
    private IgnitionMap ignitionMap;

    public ReadVacuumHandler1() {
        super(LowSpeedCommand.READ_VACUUM, 6);
    }

    @Override
    public void buildRequest(Buffer buffer) {
        buffer.addUByte(1);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        final int[] newVacuum = response.getArray(2);
        final int[] currentVacuum = ignitionMap.getVacuum();
        for (int i = 0; i < 2; i++) {
            // Offset by 6, so the array must hold at least 8 entries; reply value 0 goes to index
            // 6 and value 1 to index 7.
            currentVacuum[i + 6] = newVacuum[i];
        }

        logger.debug(ignitionMap.toString());
    }
}
