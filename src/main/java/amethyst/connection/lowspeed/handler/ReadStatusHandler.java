/*
 * Decodes a live status reply: a packed map-and-mode byte, rpm, vacuum and four signed advance
 * values. The fields reach the injected Status only when map number, mode and rpm pass
 * dataIsCorrect; otherwise the earlier Status values stay and the rejected values are logged as an
 * error.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.Mode;
import amethyst.domain.Status;
import amethyst.utils.ReadBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadStatusHandler extends AbstractHandler {

    /**
     * Class logger used for the malformed-data error, while the inherited logger prints the debug
     * dump.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ReadStatusHandler.class);
    @Autowired
    private Status status;

    public ReadStatusHandler() {
        super(LowSpeedCommand.READ_STATUS, 9);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        final int currentMapAndMode = response.getUByte();
        // High nibble is the map and low nibble the mode, e.g. byte 35 gives map 35 >>> 4 = 2 and
        // mode 35 & 15 = 3.
        final int currentMap = (currentMapAndMode >>> 4);
        final int currentMode = currentMapAndMode & 0b00001111;
        final Mode mode = Mode.valueOf(currentMode);
        final int rpm = response.getUShort();
        final short vacuum = response.getUByte();
        final byte advanceOffset = response.getByte();
        final byte advanceCentrifugal = response.getByte();
        final byte advanceVacuum = response.getByte();
        final byte advanceTotal = response.getByte();

        if(dataIsCorrect(currentMap, mode, rpm)) {
            status.setMode(mode);
            status.setRpm(rpm);
            status.setMapId(currentMap);
            status.setVacuum(vacuum);
            status.setAdvanceOffset(advanceOffset);
            status.setAdvanceCentrifugal(advanceCentrifugal);
            status.setAdvanceVacuum(advanceVacuum);
            status.setAdvanceTotal(advanceTotal);
        } else {
            LOGGER.error("Received malformed data: mapId: {}, mode: {}, rpm: {}", currentMap, mode, rpm);
        }

        // Runs in both branches, so after rejected data it prints the unchanged earlier status.
        logger.debug(status.toString());
    }

    private boolean dataIsCorrect(int currentMap, Mode mode, int rpm) {
        // Accepts maps 1 to 8 and rpm 0 to 9999 with any mode except UNKNOWN; map 0 or rpm 10000
        // is rejected.
        return mode != Mode.UNKNOWN && rpm >= 0 && rpm < 10000 && currentMap > 0 && currentMap < 9;
    }
}
