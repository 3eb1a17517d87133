/*
 * Base for the legacy protocol handlers. It holds the command and the fixed response length that
 * CommandHandler reads, and supplies an empty request payload by default. It also gives subclasses
 * checks for the echoed command byte and for a result code.
 */
package amethyst.connection.legacy;

import amethyst.connection.common.Command;
import amethyst.connection.common.Handler;
import amethyst.exception.StreamException;
import amethyst.utils.Buffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHandler implements Handler {

    protected static final Logger logger = LoggerFactory.getLogger(AbstractHandler.class);
    private static final int SUCCESS = 0;
    private final Command command;
    private final int responseLength;

    protected AbstractHandler(final Command command, final int responseLength) {
        this.command = command;
        this.responseLength = responseLength;
    }

    /**
     * Maps the first response byte back to a LegacyCommand. Any mismatch with this handler's
     * command throws, and CommandHandler answers that by resetting the stream.
     */
    protected void verifyCommand(final short commandCode) throws StreamException {
        LegacyCommand receivedLegacyCommand = LegacyCommand.valueOf(commandCode);
        if (receivedLegacyCommand != getCommandType())
            throw new StreamException("Bad response. Expected " + getCommandType().name() + " but got " + receivedLegacyCommand);
    }

    /**
     * Only 0 counts as success; any other code throws.
     */
    protected void assertSuccess(final short result) {
        if (result != SUCCESS)
            throw new StreamException(getCommandType().name() + " failed with " + result);
    }

    @Override
    public void buildRequest(Buffer buffer) {
    }

    @Override
    public Command getCommandType() {
        return command;
    }

    @Override
    public int getResponseLength() {
        return responseLength;
    }
}
