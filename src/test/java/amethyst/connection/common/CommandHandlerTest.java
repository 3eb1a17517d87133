/*
 * Runs handlers through the CommandHandler with a USBService subclass that records each request,
 * returns the reply the test sets and notes stream resets. JUnit makes a new instance per test, so
 * each test gets its own Spring context and fresh domain beans. The tests check request bytes,
 * parsing into those beans, and that wrong, malformed or short replies keep the earlier values and
 * reset the stream.
 */
package amethyst.connection.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amethyst.connection.legacy.handler.LegacyChangeCurrentMap;
import amethyst.connection.legacy.handler.LegacyReadIgnitionMapHandler;
import amethyst.connection.legacy.handler.LegacyReadNumberOfCylindersHandler;
import amethyst.connection.lowspeed.handler.ReadStatusHandler;
import amethyst.connection.usb.USBService;
import amethyst.domain.Configuration;
import amethyst.domain.IgnitionMap;
import amethyst.domain.Mode;
import amethyst.domain.Status;
import amethyst.domain.UiState;
import amethyst.utils.ReadBuffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Handlers through the CommandHandler, with the replies given here in place of the module.
 */
class CommandHandlerTest {

    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("amethyst");
    private final CommandHandler commandHandler = context.getBean(CommandHandler.class);
    private final List<byte[]> sent = new ArrayList<>();
    private byte[] reply;
    private boolean reset;

    @BeforeEach
    void replyHere() {
        // Swaps the USB service before each test, so no HID device is touched. The subclass still
        // runs USBService's field initializers, which register it with the shared bus.
        commandHandler.setUsb(new USBService() {
            @Override
            public boolean isConnected() {
                // Always reports a connection, so the handlers never take the not-connected path.
                return true;
            }

            @Override
            public void send(byte[] request) {
                sent.add(request);
            }

            @Override
            public ReadBuffer readBytes(int length) {
                // The whole reply is returned whatever length is asked for, so a short reply stays
                // short.
                return new ReadBuffer(reply);
            }

            @Override
            public void resetStream() {
                reset = true;
            }
        });
    }

    /**
     * Casts each int to a byte, so 200 becomes -56 and -3 becomes 0xFD. This lets the tests write
     * signed and unsigned values alike.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    @Test
    void legacyReplyIsParsedAndAWrongEchoIsRejected() throws Exception {
        Configuration configuration = context.getBean(Configuration.class);
        LegacyReadNumberOfCylindersHandler handler = context.getBean(LegacyReadNumberOfCylindersHandler.class);
        int code = handler.getCommandType().getCode();

        // The reply echoes the command code and then gives a count of 6. The request is the code
        // byte alone.
        reply = bytes(code, 6);
        commandHandler.processAndSend(handler);
        assertArrayEquals(bytes(code), sent.get(0));
        assertEquals(6, configuration.getCylindersCount());

        // An echo one above the command is rejected: the count stays 6 and the stream is reset.
        reply = bytes(code + 1, 8);
        commandHandler.processAndSend(handler);
        assertEquals(6, configuration.getCylindersCount());
        assertTrue(reset);
    }

    @Test
    void changeCurrentMapSendsTheMapToTheTargetSlotAndRejectsAFailure() throws Exception {
        IgnitionMap map = context.getBean(IgnitionMap.class);
        map.setOffset(-2);
        map.setCentrifugal(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});
        map.setVacuum(new int[] {1, 2, 3, 4, 5, 6, 7, 8});
        map.setAdvanceMax(30);
        map.setDwell(40);
        map.setRpmLimit(0x1234);
        // Slot 5 should follow the code byte in the request.
        context.getBean(UiState.class).setSaveMap(5);
        LegacyChangeCurrentMap handler = context.getBean(LegacyChangeCurrentMap.class);
        int code = handler.getCommandType().getCode();

        reply = bytes(code, 1);
        commandHandler.processAndSend(handler);

        // Expected layout, 29 bytes: code, slot 5, offset -2, 14 centrifugal bytes, 8 vacuum
        // bytes, advance 30, dwell 40, and rpm limit 0x1234 high byte first.
        assertArrayEquals(bytes(code, 5, -2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                1, 2, 3, 4, 5, 6, 7, 8, 30, 40, 0x12, 0x34), sent.get(0));
        // A stream reset is expected after this exchange as well.
        assertTrue(reset);
    }

    @Test
    void legacyReadMapTakesTheCentrifugalBytesUnsigned() throws Exception {
        // A 28-byte reply: a leading 1, offset -3, 14 centrifugal bytes starting at 200, 8 vacuum
        // bytes, 31, 40 and 0x157C. The first centrifugal byte must come back as 200, not -56.
        reply = bytes(1, -3, 200, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                0, 1, 2, 3, 4, 5, 6, 7, 31, 40, 0x15, 0x7C);
        commandHandler.processAndSend(context.getBean(LegacyReadIgnitionMapHandler.class));
        assertEquals(200, context.getBean(IgnitionMap.class).getCentrifugal()[0]);
    }

    @Test
    void lowSpeedStatusSplitsMapAndModeAndRejectsMalformedData() throws Exception {
        Status status = context.getBean(Status.class);
        ReadStatusHandler handler = context.getBean(ReadStatusHandler.class);

        // Worked reply: 0x32 gives map 3 from its high nibble and mode 2, RUNNING, from its low
        // nibble. 0x0BB8 is 3000 rpm, and -3 is the advance offset.
        reply = bytes(0x32, 0x0B, 0xB8, 40, -3, 12, 2, 11);
        commandHandler.processAndSend(handler);
        assertEquals(3, status.getMapId());
        assertEquals(Mode.RUNNING, status.getMode());
        assertEquals(3000, status.getRpm());
        assertEquals(-3, status.getAdvanceOffset());

        // Three malformed replies follow: map 0 in the high nibble, 10000 rpm as 0x2710, and mode
        // 15 in the low nibble. After each one the earlier map, rpm and offset must remain.
        reply = bytes(0x02, 0x0B, 0xB8, 40, 0, 0, 0, 0);
        commandHandler.processAndSend(handler);
        reply = bytes(0x32, 0x27, 0x10, 40, 0, 0, 0, 0);
        commandHandler.processAndSend(handler);
        reply = bytes(0x3F, 0x0B, 0xB8, 40, 0, 0, 0, 0);
        commandHandler.processAndSend(handler);
        assertEquals(3, status.getMapId());
        assertEquals(3000, status.getRpm());
        assertEquals(-3, status.getAdvanceOffset());
    }

    @Test
    void aShortReplyResetsTheStream() throws Exception {
        // Only two of the eight status bytes arrive, so reading stops early and the stream must be
        // reset.
        reply = bytes(0x32, 0x0B);
        commandHandler.processAndSend(context.getBean(ReadStatusHandler.class));
        assertTrue(reset);
    }
}
