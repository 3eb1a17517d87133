package amethyst.exception;

/**
 * A reply that is short or not the one expected.
 */
public class StreamException extends RuntimeException {

    public StreamException(String message) {
        super(message);
    }
}
