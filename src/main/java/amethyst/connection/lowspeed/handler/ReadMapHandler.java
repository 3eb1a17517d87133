/*
 * Decodes a six-byte ignition map reply into the injected IgnitionMap: map number, advance offset,
 * maximum advance, dwell and rpm limit, in the same layout LoadIgnitionMapHandler decodes.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.IgnitionMap;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReadMapHandler extends AbstractHandler {

    @Autowired
    private IgnitionMap ignitionMap;

    public ReadMapHandler() {
        // The 6 matches the bytes read: four single bytes plus a two-byte rpm limit.
        super(LowSpeedCommand.READ_IGNITION_MAP, 6);
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        final int mapId = response.getUByte();
        // Offset is the only field read with getByte rather than getUByte, so it is taken as a
        // signed byte.
        final int advanceOffset = response.getByte();
        final int advanceMax = response.getUByte();
        final int advanceDwell = response.getUByte();
        // The rpm limit is the last two bytes, read as one unsigned short.
        final int rpmLimit = response.getUShort();

        ignitionMap.setMapNumber(mapId);
        ignitionMap.setOffset(advanceOffset);
        ignitionMap.setAdvanceMax(advanceMax);
        ignitionMap.setDwell(advanceDwell);
        ignitionMap.setRpmLimit(rpmLimit);

        logger.debug(ignitionMap.toString());
    }
}
