/*
 * Finds and talks to the module over USB HID. A scheduled task calls lookForModule every second.
 * An opened device is kept in a volatile field, and send, readBytes and resetStream each read that
 * field once at the start of the call. A failed write or read closes that device, clears the field
 * and publishes DISCONNECTED, so a later search can open a module again. The legacy product id is
 * tried first, and the flag it sets tells the protocol delegate which protocol to use.
 */
package amethyst.connection.usb;

import amethyst.domain.events.ConnectionStateChangedEvent;
import amethyst.utils.ReadBuffer;
import amethyst.utils.bus.Bus;
import amethyst.utils.bus.EventBus;

import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The module's USB HID connection. Requests go out as one output report (report id 0 first);
 * replies are collected from input reports.
 */
@Component
public class USBService {

    public static final int VENDOR_ID = 0x04D8;
    public static final int LEGACY_PRODUCT_ID = 0xF0A1;
    public static final int LOW_SPEED_PRODUCT_ID = 0xF0A2;
    private static final int REPORT_SIZE = 64;
    private static final int READ_TIMEOUT_MILLIS = 1000;
    private static final Logger logger = LoggerFactory.getLogger(USBService.class);
    private final EventBus bus = Bus.getInstance(this);
    private volatile HIDDevice device;
    private volatile boolean legacy;

    /**
     * Looks for the module about once a second while the program runs.
     */
    public void start() {
        // Initial delay 0 runs the first search at once. A fixed delay means a slow open pushes
        // back the next search instead of overlapping it.
        Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(this::lookForModule, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Opens the module if none is open yet, trying the legacy kind first.
     */
    public void lookForModule() {
        if (device != null)
            return;
        HIDDevice opened = open(LEGACY_PRODUCT_ID);
        // The flag is set before the low-speed attempt, so it is false when the low-speed module
        // opened or when nothing did.
        legacy = opened != null;
        if (opened == null)
            opened = open(LOW_SPEED_PRODUCT_ID);
        if (opened == null)
            return;
        // The device is stored after the legacy flag, so a thread that sees the new device and
        // then reads the flag sees the matching kind.
        device = opened;
        logger.info("Connected to the {} module", legacy ? "legacy" : "low-speed");
        bus.publish(ConnectionStateChangedEvent.CONNECTED);
    }

    private HIDDevice open(int productId) {
        try {
            // A failed open is turned into null, so lookForModule can try the next product id.
            return HIDManager.getInstance().openById(VENDOR_ID, productId, null);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isConnected() {
        return device != null;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public void send(byte[] request) {
        HIDDevice current = device;
        if (current == null)
            return;
        // A report is 65 bytes: a zero report id in slot 0, then the request, zero-padded. For
        // example, the 29-byte legacy change-map request fills bytes 1 to 29. A request over 64
        // bytes makes arraycopy throw.
        byte[] report = new byte[REPORT_SIZE + 1];
        System.arraycopy(request, 0, report, 1, request.length);
        try {
            current.write(report);
        } catch (IOException e) {
            // disconnect acts only while this device is still the open one, so a failure seen by
            // two threads is handled once.
            disconnect(current, e);
        }
    }

    /**
     * Returns fewer bytes than asked for when the module stays quiet for the read timeout.
     */
    public ReadBuffer readBytes(int length) {
        HIDDevice current = device;
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] report = new byte[REPORT_SIZE];
        // One deadline covers the whole reply. The check runs before each read, and each read may
        // wait up to a second, so a call can last nearly two seconds.
        long deadline = System.currentTimeMillis() + READ_TIMEOUT_MILLIS;
        while (current != null && reply.size() < length && System.currentTimeMillis() < deadline) {
            // A negative count is a failure. Zero means the wait ran out, and the loop tries again
            // until the deadline.
            int read = current.readTimeout(report, READ_TIMEOUT_MILLIS);
            if (read < 0) {
                disconnect(current, new IOException("read failed"));
                break;
            }
            reply.write(report, 0, read);
        }
        byte[] bytes = reply.toByteArray();
        // Input reports come in 64-byte units, so a 3-byte reply arrives as a padded 64-byte
        // report and is cut to 3. A reply shorter than asked is returned as is.
        return new ReadBuffer(bytes.length > length ? Arrays.copyOf(bytes, length) : bytes);
    }

    /**
     * Drops whatever input is still pending.
     */
    public void resetStream() {
        HIDDevice current = device;
        byte[] report = new byte[REPORT_SIZE];
        // Reads with a 50 ms wait until a read returns nothing or fails, discarding leftovers so
        // the next reply starts at its own first byte. A failure here does not disconnect.
        while (current != null && current.readTimeout(report, 50) > 0) {
            // dropped
        }
    }

    private void disconnect(HIDDevice failed, IOException cause) {
        // Skips a device that has already been dropped, so a newer connection opened since then is
        // not closed.
        if (device != failed)
            return;
        device = null;
        try {
            failed.close();
        } catch (IOException e) {
            logger.debug("Closing the module failed", e);
        }
        logger.warn("Module disconnected: {}", cause.getMessage());
        bus.publish(ConnectionStateChangedEvent.DISCONNECTED);
    }
}
