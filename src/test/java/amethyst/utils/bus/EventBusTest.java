/*
 * Checks that Bus.getInstance hands out one shared EventBus and registers each object it is given,
 * that publish calls only the @EventHandler methods whose parameter type matches the event, and
 * that a throwing handler does not keep the other listener from its call.
 */
package amethyst.utils.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import amethyst.domain.events.ConnectionStateChangedEvent;
import amethyst.domain.events.StatusModelEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventBusTest {

    public static class Listener {
        final List<String> calls = new ArrayList<>();

        @EventHandler
        public void update(StatusModelEvent event) {
            calls.add("status");
            // The handler throws after recording, so the second listener's equal list shows that
            // the bus went on past the failure.
            throw new IllegalStateException("a failing handler");
        }

        @EventHandler
        public void update(ConnectionStateChangedEvent event) {
            calls.add("connection " + event);
        }

        public void notAHandler(ConnectionStateChangedEvent event) {
            calls.add("not a handler");
        }
    }

    @Test
    void eachHandlerGetsOnlyItsOwnEventTypeAndAFailureStopsNoOne() {
        Listener first = new Listener();
        Listener second = new Listener();
        EventBus bus = Bus.getInstance(first);
        assertEquals(bus, Bus.getInstance(second));

        bus.publish(StatusModelEvent.UPDATED);
        bus.publish(ConnectionStateChangedEvent.DISCONNECTED);

        assertEquals(List.of("status", "connection DISCONNECTED"), first.calls);
        assertEquals(first.calls, second.calls);
    }
}
