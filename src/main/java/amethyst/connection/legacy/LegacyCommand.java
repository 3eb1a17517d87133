/*
 * Codes 1 to 7 of the legacy module's commands. getCode gives the byte that starts a request, and
 * valueOf(short) maps a code back to its command.
 */
package amethyst.connection.legacy;

import amethyst.connection.common.Command;

public enum LegacyCommand implements Command {
    CHANGE_CURRENT_MAP(1),
    LOAD_MAP(2),
    READ_IGNITION_MAP(3),
    READ_IMMOBILISER(4),
    READ_MAINTENANCE_STATUS(5),
    READ_NUMBER_OF_CYLINDERS(6),
    READ_STATUS(7);

    private final int code;

    LegacyCommand(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Null for a code that no command has.
     */
    public static LegacyCommand valueOf(short code) {
        // Linear scan over the seven constants: code 5 gives READ_MAINTENANCE_STATUS, while 0 or 8
        // gives null.
        for (LegacyCommand command : values()) {
            if (command.code == code)
                return command;
        }
        return null;
    }
}
