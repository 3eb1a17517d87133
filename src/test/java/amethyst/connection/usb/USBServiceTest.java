/*
 * Drives USBService through a connect, a live read and a pull-out by rewriting the properties file
 * that the HIDDevice in stubs/ rereads on every call, and checks what a CommandHandler send does
 * in each state. The recorder is on the bus before the first lookForModule, so it sees every
 * ConnectionStateChangedEvent, and the exact two-event list expected at the end shows that the
 * failed first search published none.
 */
package amethyst.connection.usb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amethyst.connection.common.CommandHandler;
import amethyst.connection.legacy.handler.LegacyReadNumberOfCylindersHandler;
import amethyst.domain.Configuration;
import amethyst.domain.events.ConnectionStateChangedEvent;
import amethyst.exception.NotConnectedException;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The connection state against the module stand-in in stubs/.
 */
class USBServiceTest {

    public static class Recorder {
        final List<ConnectionStateChangedEvent> events = new ArrayList<>();

        @EventHandler
        public void record(ConnectionStateChangedEvent event) {
            events.add(event);
        }
    }

    @TempDir
    Path folder;

    @Test
    void aPluggedModuleAnswersAndAnUnpluggedOneDisconnects() throws Exception {
        // Nothing is written to this file yet; HIDDevice treats a file it cannot read as a module
        // that is not plugged in, so the first lookForModule finds nothing.
        Path module = folder.resolve("module.properties");
        System.setProperty("module.file", module.toString());
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("amethyst");
        USBService usb = context.getBean(USBService.class);
        CommandHandler commandHandler = context.getBean(CommandHandler.class);
        LegacyReadNumberOfCylindersHandler cylinders = context.getBean(LegacyReadNumberOfCylindersHandler.class);
        Recorder recorder = new Recorder();
        Bus.getInstance(recorder);

        usb.lookForModule();
        assertFalse(usb.isConnected());
        assertThrows(NotConnectedException.class, () -> commandHandler.processAndSend(cylinders));

        Files.writeString(module, "protocol=legacy\nplugged=true\ncylinders=4\n");
        usb.lookForModule();
        assertTrue(usb.isLegacy());
        // The count changes after connecting, with no new lookForModule, so the 8 can only come
        // from the device at send time, since HIDDevice rereads the file on each write.
        Files.writeString(module, "protocol=legacy\nplugged=true\ncylinders=8\n");
        commandHandler.processAndSend(cylinders);
        assertEquals(8, context.getBean(Configuration.class).getCylindersCount());

        // Once the module is unplugged, HIDDevice.write throws; the test expects that first send
        // not to throw but to publish DISCONNECTED, and only the send after it to raise
        // NotConnectedException.
        Files.writeString(module, "protocol=legacy\nplugged=false\n");
        commandHandler.processAndSend(cylinders);
        assertEquals(List.of(ConnectionStateChangedEvent.CONNECTED, ConnectionStateChangedEvent.DISCONNECTED),
                recorder.events);
        assertThrows(NotConnectedException.class, () -> commandHandler.processAndSend(cylinders));
    }
}
