/*
 * Parses the device's current ignition map into the shared IgnitionMap bean; the request is only
 * the command byte.
 */
package amethyst.connection.legacy.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.legacy.LegacyCommand;
import amethyst.domain.IgnitionMap;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LegacyReadIgnitionMapHandler extends AbstractHandler {

    @Autowired
    IgnitionMap map;

    public LegacyReadIgnitionMapHandler() {
        super(LegacyCommand.READ_IGNITION_MAP, 28);
    }

    @Override
    public void handleResponse(ReadBuffer buffer) {
        // No echoed command byte is checked here: the first of the 28 bytes is the map number. The
        // reads must stay in wire order, since each one advances the buffer.
        map.setMapNumber(buffer.getUByte());
        map.setOffset(buffer.getByte());
        map.setCentrifugal(buffer.getUArray(14));
        map.setVacuum(buffer.getArray(8));
        map.setAdvanceMax(buffer.getUByte());
        map.setDwell(buffer.getUByte());
        map.setRpmLimit(buffer.getUShort());
        logger.debug(map.toString());
    }
}
