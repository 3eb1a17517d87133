/*
 * Asks the device to load a stored map and copies the returned map into the shared IgnitionMap
 * bean. The slot comes from a one-shot override set by withSaveNumber, or else from UiState.
 */
package amethyst.connection.legacy.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.legacy.LegacyCommand;
import amethyst.domain.IgnitionMap;
import amethyst.domain.UiState;
import amethyst.utils.Buffer;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LegacyLoadIgnitionMapHandler extends AbstractHandler {

    @Autowired
    private IgnitionMap map;
    @Autowired
    private UiState uiState;
    private Integer mapId;

    public LegacyLoadIgnitionMapHandler() {
        // 29 is the echoed command byte plus the same 28-byte map body that
        // LegacyReadIgnitionMapHandler reads.
        super(LegacyCommand.LOAD_MAP, 29);
    }

    @Override
    public void buildRequest(Buffer buffer) {
        if (mapId != null) {
            buffer.addUByte(mapId);
            // Cleared after use so only the next request uses the override; later requests fall
            // back to UiState.
            mapId = null;
        } else {
            buffer.addUByte(uiState.getLoadMap());
        }
    }

    @Override
    public void handleResponse(ReadBuffer buffer) {
        verifyCommand(buffer.getUByte());
        map.setMapNumber(buffer.getUByte());
        map.setOffset(buffer.getByte());
        map.setCentrifugal(buffer.getUArray(14));
        map.setVacuum(buffer.getArray(8));
        map.setAdvanceMax(buffer.getUByte());
        map.setDwell(buffer.getUByte());
        map.setRpmLimit(buffer.getUShort());
        logger.debug(map.toString());
    }

    public void withSaveNumber(Integer mapId) {
        this.mapId = mapId;
    }
}
