/*
 * Codes 1 to 11 of the low-speed module's commands. Unlike the legacy enum, it has no lookup from
 * a code back to a command and no write-map command.
 */
package amethyst.connection.lowspeed;

import amethyst.connection.common.Command;

public enum LowSpeedCommand implements Command {
    LOAD_MAP(1),
    READ_CENTRIFUGAL(2),
    READ_DEVICE_TYPE(3),
    READ_FIRMWARE_VERSION(4),
    READ_IMMOBILISER_STATUS(5),
    READ_MAINTENANCE_STATUS(6),
    READ_IGNITION_MAP(7),
    READ_NUMBER_OF_CYLINDERS(8),
    READ_STATUS(9),
    READ_TRIGGER_EDGE(10),
    READ_VACUUM(11);

    private final int code;

    LowSpeedCommand(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
