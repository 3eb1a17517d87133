/*
 * Sends selector byte 1 for the centrifugal table and stores the six unsigned values returned at
 * indexes 6 to 11 of the IgnitionMap centrifugal array, after the six written by
 * ReadCentrifugalHandler0.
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
public class ReadCentrifugalHandler1 extends AbstractHandler {

    @Autowired
    private IgnitionMap ignitionMap;

    public ReadCentrifugalHandler1() {
        super(LowSpeedCommand.READ_CENTRIFUGAL, 6);
    }

    @Override
    public void buildRequest(Buffer buffer) {
        buffer.addUByte(1);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        int[] newCentrifugal = response.getUArray(6);
        int[] currentCentrifugal = ignitionMap.getCentrifugal();
        for (int i = 0; i < 6; i++) {
            // Offset by 6, so the array must hold at least 12 entries; reply value 0 lands at
            // index 6 and value 5 at index 11.
            currentCentrifugal[i + 6] = newCentrifugal[i];
        }

        logger.debug(ignitionMap.toString());
    }
}
