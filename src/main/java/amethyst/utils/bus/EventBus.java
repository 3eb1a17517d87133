/*
 * Delivers each event by reflection. For every listener in registration order, it scans the public
 * methods and calls those marked EventHandler whose single parameter accepts the event. The
 * copy-on-write list means a listener registered during a publish is not reached by that publish.
 * A handler that throws is logged, and delivery goes on.
 */
package amethyst.utils.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls each registered listener's {@link EventHandler} methods whose parameter type matches the
 * event, on the publishing thread.
 */
public class EventBus {

    private static final Logger logger = LoggerFactory.getLogger(EventBus.class);
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    void register(Object listener) {
        listeners.add(listener);
    }

    public void publish(Object event) {
        for (Object listener : listeners) {
            // getMethods returns only public methods, inherited ones included, so a non-public
            // handler is never called. The scan is repeated on every publish.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    invoke(listener, method, event);
                }
            }
        }
    }

    private void invoke(Object listener, Method method, Object event) {
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException e) {
            // The handler's own exception is unwrapped and logged, so one failing listener does
            // not stop the rest.
            logger.error(method + " failed on " + event, e.getCause());
        } catch (IllegalAccessException e) {
            logger.error(method + " cannot be called", e);
        }
    }
}
