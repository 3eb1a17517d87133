/*
 * Sends selector byte 0 for the centrifugal table and writes the six unsigned values returned into
 * indexes 0 to 5 of the IgnitionMap centrifugal array, leaving indexes 6 onward to
 * ReadCentrifugalHandler1.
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
public class ReadCentrifugalHandler0 extends AbstractHandler {
    @Autowired
    private IgnitionMap ignitionMap;

    public ReadCentrifugalHandler0() {
        super(LowSpeedCommand.READ_CENTRIFUGAL, 6);
    }

    @Override
    public void buildRequest(Buffer buffer) {
        buffer.addUByte(0);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        int[] newCentrifugal = response.getUArray(6);
        int[] currentCentrifugal = ignitionMap.getCentrifugal();
        for (int i = 0; i < 6; i++) {
            // Copies element by element into the array getCentrifugal returns instead of replacing
            // that array.
            currentCentrifugal[i] = newCentrifugal[i];
        }

        logger.debug(ignitionMap.toString());
    }
}
