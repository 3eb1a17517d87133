package amethyst.exception;

/**
 * No module is connected.
 */
public class NotConnectedException extends Exception {
}
