/*
 * Sends a LOAD_MAP request carrying one map number and copies the six-byte reply into the injected
 * IgnitionMap. The number sent is the one-shot value set through withSaveNumber when there is one,
 * otherwise the load map held in UiState. buildRequest clears the one-shot value, so
 * withSaveNumber must be called again before each request that should use it.
 */
package amethyst.connection.lowspeed.handler;

import amethyst.connection.legacy.AbstractHandler;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.domain.IgnitionMap;
import amethyst.domain.UiState;
import amethyst.utils.Buffer;
import amethyst.utils.ReadBuffer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LoadIgnitionMapHandler extends AbstractHandler {
    @Autowired
    private IgnitionMap ignitionMap;
    @Autowired
    private UiState uiState;
    /**
     * Pending one-shot map number; null means buildRequest falls back to UiState.
     */
    private Integer mapId;

    public LoadIgnitionMapHandler() {
        super(LowSpeedCommand.LOAD_MAP, 6);
    }

    @Override
    public void buildRequest(Buffer b) {
        if (mapId != null) {
            b.addUByte(mapId);
            // Cleared after use: withSaveNumber(3) makes the next request send 3, and the one
            // after send uiState.getLoadMap() again.
            mapId = null;
        } else {
            b.addUByte(uiState.getLoadMap());
        }
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        // This local mapId shadows the field, so decoding the reply leaves any pending one-shot
        // value untouched.
        int mapId = response.getUByte();
        int advanceOffset = response.getByte();
        int advanceMax = response.getUByte();
        int advanceDwell = response.getUByte();
        int rpmLimit = response.getUShort();

        ignitionMap.setMapNumber(mapId);
        ignitionMap.setOffset(advanceOffset);
        ignitionMap.setAdvanceMax(advanceMax);
        ignitionMap.setDwell(advanceDwell);
        ignitionMap.setRpmLimit(rpmLimit);

        logger.debug(ignitionMap.toString());
    }

    public void withSaveNumber(Integer mapId) {
        this.mapId = mapId;
    }
}
