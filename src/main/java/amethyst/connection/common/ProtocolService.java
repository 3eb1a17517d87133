package amethyst.connection.common;

import amethyst.exception.NotConnectedException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The handler sequences of one protocol, each sent through the CommandHandler.
 */
public abstract class ProtocolService {

    @Autowired
    private CommandHandler commandHandler;

    protected void send(Handler... handlers) throws NotConnectedException {
        for (Handler handler : handlers) {
            commandHandler.processAndSend(handler);
        }
    }

    /** Cylinders, immobiliser and, where the module has it, the trigger edge. */
    public abstract void readSettings() throws NotConnectedException;

    public abstract void readMaintenance() throws NotConnectedException;

    public abstract void readCurrentMap() throws NotConnectedException;

    public abstract void readStatus() throws NotConnectedException;

    /** Loads the slot chosen in the UI state. */
    public abstract void loadMapFromDevice() throws NotConnectedException;

    public abstract void loadGivenMapFromDevice(int mapId) throws NotConnectedException;

    /** Writes the current map to the slot chosen in the UI state. */
    public abstract void saveMapAs() throws NotConnectedException;
}
