package amethyst.utils.bus;

/**
 * The one event bus that every part of the program shares.
 */
public final class Bus {

    private static final EventBus INSTANCE = new EventBus();

    private Bus() {
    }

    /**
     * Registers the listener's handlers and returns the shared bus.
     */
    public static EventBus getInstance(Object listener) {
        INSTANCE.register(listener);
        return INSTANCE;
    }
}
