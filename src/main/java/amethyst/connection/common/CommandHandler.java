/*
 * Runs one request/response exchange with the device over USB for a given Handler. processAndSend
 * checks the connection, writes the handler's command byte and payload into a shared buffer, sends
 * it, reads the number of bytes the handler declares and hands them back to the handler to parse.
 * The buffer and the last response are fields shared across calls, which is why the entry point is
 * synchronized.
 */
package amethyst.connection.common;

import amethyst.connection.usb.USBService;
import amethyst.exception.NotConnectedException;
import amethyst.exception.StreamException;
import amethyst.utils.Buffer;
import amethyst.utils.ReadBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommandHandler {

    private static final Logger logger = LoggerFactory.getLogger(CommandHandler.class);
    private final Buffer buffer = new Buffer();
    private ReadBuffer response;
    @Autowired
    private USBService usb;

    /**
     * Synchronized so two callers cannot interleave writes to the shared buffer, or overwrite
     * response between reading and parsing.
     */
    public synchronized void processAndSend(Handler handler) throws NotConnectedException {
        if (shouldLog(handler))
            logger.debug("Executing " + handler.getCommandType());
        checkConnection();
        buildRequest(handler);
        send(handler);
        getResponse(handler);
        verifyResponse(handler);
    }

    private boolean shouldLog(Handler handler) {
        return true;
    }

    private void verifyResponse(Handler handler) {
        try {
            if (shouldLog(handler))
                logger.debug("Received: " + response.toString());
            handler.handleResponse(response);
        } catch (StreamException e) {
            // A StreamException from parsing is caught here and not passed to the caller. The USB
            // stream is reset so leftover bytes do not shift the next response.
            usb.resetStream();
            logger.error("Resetting buffer " + e.getMessage(), e);
        }
    }

    private void getResponse(Handler handler) {
        response = getResponse(handler.getResponseLength());
    }

    private void buildRequest(Handler handler) {
        buffer.reset();
        buffer.addUByte(handler.getCommandType());
        handler.buildRequest(buffer);
    }

    private void checkConnection() throws NotConnectedException {
        if (!usb.isConnected())
            throw new NotConnectedException();
    }

    private void send(Handler handler) {
        if (shouldLog(handler))
            logger.debug("Sending: " + buffer.toString());
        usb.send(buffer.build());
    }

    private ReadBuffer getResponse(int length) {
        return usb.readBytes(length);
    }

    public void setUsb(USBService usb) {
        this.usb = usb;
    }
}
