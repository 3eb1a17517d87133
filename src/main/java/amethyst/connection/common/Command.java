package amethyst.connection.common;

/**
 * A protocol command; its code is the first byte of every request.
 */
public interface Command {

    String name();

    int getCode();
}
