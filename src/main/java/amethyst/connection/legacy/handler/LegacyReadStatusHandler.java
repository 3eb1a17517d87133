/*
 * Polls live ignition readings and copies them into the shared Status bean, but only when map,
 * mode and RPM pass a sanity check. Otherwise the fields keep their last accepted values and the
 * bad frame is logged.
 */
package amethyst.connection.legacy.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.legacy.LegacyCommand;
import amethyst.domain.Mode;
import amethyst.domain.Status;
import amethyst.utils.ReadBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LegacyReadStatusHandler extends AbstractHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyReadStatusHandler.class);

    @Autowired
    private Status status;

    public LegacyReadStatusHandler() {
        // 10 bytes: command echo, map id, two-byte RPM, vacuum, four signed advance values, then
        // mode.
        super(LegacyCommand.READ_STATUS, 10);
    }

    @Override
    public void handleResponse(ReadBuffer buffer) {
        verifyCommand(buffer.getUByte());
        // All fields are read before validating, so the whole frame is consumed either way.
        short mapId = buffer.getUByte();
        int rpm = buffer.getUShort();
        short vacuum = buffer.getUByte();
        byte advanceOffset = buffer.getByte();
        byte advanceCentrifugal = buffer.getByte();
        byte advanceVacuum = buffer.getByte();
        byte advanceTotal = buffer.getByte();
        Mode mode = Mode.valueOf(buffer.getUByte());

        if (dataIsCorrect(mapId, mode, rpm)) {
            status.setMapId(mapId);
            status.setRpm(rpm);
            status.setVacuum(vacuum);
            status.setAdvanceOffset(advanceOffset);
            status.setAdvanceCentrifugal(advanceCentrifugal);
            status.setAdvanceVacuum(advanceVacuum);
            status.setAdvanceTotal(advanceTotal);
            status.setMode(mode);
        } else {
            LOGGER.error("Received malformed data: mapId: {}, mode: {}, rpm: {}", mapId, mode, rpm);
        }
        logger.debug(status.toString());
    }

    /**
     * Accepts map ids 1 to 8, RPM 0 to 9999 and any mode other than UNKNOWN. For example, map 9 or
     * RPM 10000 rejects the whole frame.
     */
    private boolean dataIsCorrect(int currentMap, Mode mode, int rpm) {
        return mode != Mode.UNKNOWN && rpm >= 0 && rpm < 10000 && currentMap > 0 && currentMap < 9;
    }
}
