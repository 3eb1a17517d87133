package amethyst.connection.common;

import amethyst.utils.Buffer;
import amethyst.utils.ReadBuffer;

/**
 * One command: the payload it sends after the command byte and how it reads the reply.
 */
public interface Handler {

    void buildRequest(Buffer buffer);

    void handleResponse(ReadBuffer response);

    Command getCommandType();

    int getResponseLength();
}
