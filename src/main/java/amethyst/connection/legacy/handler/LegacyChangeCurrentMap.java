/*
 * Sends the current IgnitionMap to the device under the map slot chosen in UiState, then checks
 * the two-byte reply. The reply is an echoed command byte followed by a result code, where
 * anything but 0 is a failure.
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
public class LegacyChangeCurrentMap extends AbstractHandler {

    @Autowired
    private IgnitionMap map;
    @Autowired
    private UiState uiState;

    public LegacyChangeCurrentMap() {
        super(LegacyCommand.CHANGE_CURRENT_MAP, 2);
    }

    @Override
    public void buildRequest(Buffer buffer) {
        // Field order is the wire layout after the command byte: target slot, offset, centrifugal
        // and vacuum curves, advance limit, dwell, then RPM limit.
        buffer.addUByte(uiState.getTargetMap());
        buffer.addByte(map.getOffset());
        buffer.addUbytes(map.getCentrifugal());
        buffer.addUbytes(map.getVacuum());
        buffer.addUByte(map.getAdvanceMax());
        buffer.addUByte(map.getDwell());
        buffer.addUShort(map.getRpmLimit());
        logger.debug(map.toString());
    }

    @Override
    public void handleResponse(ReadBuffer response) {
        verifyCommand(response.getUByte());
        assertSuccess(response.getUByte());
    }
}
