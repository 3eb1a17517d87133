/*
 * Stand-in for the USB HID library (com.codeminders:hidapi) that plays the ignition module, so the
 * program runs with no module and no USB device. Not the library itself: only the members the
 * program calls.
 *
 * The module answers both protocols from its own state: 8 map slots, the current map, and the
 * engine and settings values. What a driver does to a real module (plug it in, pull it out, turn
 * the map switch, rev the engine, change its settings) is read from the properties file named by
 * the system property "module.file" on every call; see stubs/module.properties. Values go out as
 * they are, even ones a module would never send.
 */
package com.codeminders.hidapi;

import amethyst.connection.common.Command;
import amethyst.connection.legacy.LegacyCommand;
import amethyst.connection.lowspeed.LowSpeedCommand;
import amethyst.utils.Buffer;
import amethyst.utils.ReadBuffer;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Properties;

public class HIDDevice {

    private static final Slot[] slots = new Slot[16];
    private static int current = 1;
    private static int lastSwitch = -1;
    /** The map that the last READ_IGNITION_MAP or LOAD_MAP answered; its tables are sent in parts. */
    private static int selected = 1;
    private final boolean legacy;
    private final ArrayDeque<byte[]> pending = new ArrayDeque<>();

    static {
        for (int slot = 0; slot < slots.length; slot++) {
            slots[slot] = new Slot(slot);
        }
    }

    HIDDevice(boolean legacy) {
        this.legacy = legacy;
    }

    static Properties driver() {
        Properties driver = new Properties();
        String file = System.getProperty("module.file");
        if (file != null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
                driver.load(reader);
            } catch (IOException e) {
                // no readable file: the module is not plugged in
            }
        }
        return driver;
    }

    static boolean plugged(Properties driver) {
        return Boolean.parseBoolean(driver.getProperty("plugged"));
    }

    private static int value(Properties driver, String key, int otherwise) {
        return Integer.parseInt(driver.getProperty(key, String.valueOf(otherwise)).trim());
    }

    public int write(byte[] report) throws IOException {
        Properties driver = driver();
        if (!plugged(driver))
            throw new IOException("device not connected");
        int switchPosition = value(driver, "map", current);
        if (switchPosition != lastSwitch) {
            current = switchPosition;
            lastSwitch = switchPosition;
        }
        ReadBuffer request = new ReadBuffer(Arrays.copyOfRange(report, 1, report.length));
        int code = request.getUByte();
        Buffer reply = new Buffer();
        Command command = find(legacy ? LegacyCommand.values() : LowSpeedCommand.values(), code);
        if (command != null) {
            answer(command, request, driver, reply);
            pending.add(reply.build());
        }
        return report.length;
    }

    /** Null for a code that no command has: the module does not answer it. */
    private static Command find(Command[] commands, int code) {
        for (Command command : commands) {
            if (command.getCode() == code)
                return command;
        }
        return null;
    }

    /** Both protocols name their common commands alike; the legacy replies echo the command first. */
    private void answer(Command command, ReadBuffer request, Properties driver, Buffer reply) {
        if (legacy && command != LegacyCommand.READ_IGNITION_MAP)
            reply.addUByte(command);
        switch (command.name()) {
            case "CHANGE_CURRENT_MAP":
                current = request.getUByte();
                slots[current].store(request);
                reply.addUByte(0);
                break;
            case "LOAD_MAP":
                selected = request.getUByte();
                slots[selected].send(selected, legacy, reply);
                break;
            case "READ_IGNITION_MAP":
                selected = current;
                slots[current].send(current, legacy, reply);
                break;
            case "READ_CENTRIFUGAL":
                sendPart(slots[selected].centrifugal, request.getUByte(), reply);
                break;
            case "READ_VACUUM":
                sendPart(slots[selected].vacuum, request.getUByte(), reply);
                break;
            case "READ_DEVICE_TYPE":
                reply.addUByte(value(driver, "sensorType", 1));
                break;
            case "READ_FIRMWARE_VERSION":
                for (String number : driver.getProperty("firmware", "1.0.0").split("\\D+")) {
                    reply.addUByte(Integer.parseInt(number));
                }
                break;
            case "READ_IMMOBILISER":
            case "READ_IMMOBILISER_STATUS":
                reply.addUByte(value(driver, "immobiliser", 0));
                break;
            case "READ_MAINTENANCE_STATUS":
                if (legacy) {
                    byte[] version = driver.getProperty("version", "1.0").getBytes();
                    for (int i = 0; i < 32; i++) {
                        reply.addUByte(i < version.length ? version[i] : 0);
                    }
                    reply.addUByte(value(driver, "sensorType", 1));
                }
                reply.addUByte(value(driver, "temperature", 40));
                reply.addUByte(legacy ? value(driver, "highestTemperature", 60) : value(driver, "voltage", 13));
                reply.addUShort(value(driver, "upTime", 120));
                reply.addUShort(value(driver, "cycles", 1000));
                reply.addUShort(value(driver, "bootCycles", 10));
                break;
            case "READ_NUMBER_OF_CYLINDERS":
                reply.addUByte(value(driver, "cylinders", 4));
                break;
            case "READ_STATUS":
                reply.addUByte(legacy ? current : current << 4 | value(driver, "mode", 2));
                addEngine(driver, reply);
                if (legacy)
                    reply.addUByte(value(driver, "mode", 2));
                break;
            case "READ_TRIGGER_EDGE":
                reply.addUByte(value(driver, "triggerEdge", 1));
                break;
        }
    }

    /** rpm, vacuum, then the advance from the offset, the centrifugal and vacuum tables, and in all. */
    private static void addEngine(Properties driver, Buffer reply) {
        int rpm = value(driver, "rpm", 0);
        int vacuum = value(driver, "vacuum", 0);
        Slot map = slots[current];
        int centrifugalAdvance = map.centrifugal[Math.min(rpm / 500, map.centrifugal.length - 1)];
        int vacuumAdvance = map.vacuum[Math.min(vacuum / 32, map.vacuum.length - 1)];
        reply.addUShort(rpm);
        reply.addUByte(vacuum);
        reply.addByte(map.offset);
        reply.addByte(centrifugalAdvance);
        reply.addByte(vacuumAdvance);
        reply.addByte(map.offset + centrifugalAdvance + vacuumAdvance);
    }

    /** Part 0 is entries 0 to 5, part 1 entries 6 to 11; missing entries go out as 0. */
    private static void sendPart(int[] table, int part, Buffer reply) {
        for (int i = part * 6; i < part * 6 + 6; i++) {
            reply.addUByte(i < table.length ? table[i] : 0);
        }
    }

    /** The next reply as one input report, padded with zeros; -1 once the module is pulled out. */
    public int readTimeout(byte[] buffer, int milliseconds) {
        if (!plugged(driver()))
            return -1;
        byte[] reply = pending.poll();
        if (reply == null) {
            try {
                Thread.sleep(milliseconds);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
        Arrays.fill(buffer, (byte) 0);
        System.arraycopy(reply, 0, buffer, 0, Math.min(reply.length, buffer.length));
        return buffer.length;
    }

    public void close() throws IOException {
        pending.clear();
    }

    /** One stored map. */
    private static final class Slot {
        int offset;
        int[] centrifugal = new int[14];
        int[] vacuum = new int[8];
        int advanceMax;
        int dwell = 40;
        int rpmLimit;

        Slot(int number) {
            offset = number - 4;
            for (int i = 0; i < centrifugal.length; i++) {
                centrifugal[i] = number + 2 * i;
            }
            for (int i = 0; i < vacuum.length; i++) {
                vacuum[i] = i;
            }
            advanceMax = 30 + number;
            rpmLimit = 5000 + 500 * number;
        }

        void store(ReadBuffer request) {
            offset = request.getByte();
            centrifugal = request.getUArray(14);
            vacuum = request.getArray(8);
            advanceMax = request.getUByte();
            dwell = request.getUByte();
            rpmLimit = request.getUShort();
        }

        /** Legacy: the whole map; low-speed: the settings alone, the tables go in parts. */
        void send(int number, boolean legacy, Buffer reply) {
            reply.addUByte(number);
            reply.addByte(offset);
            if (legacy) {
                reply.addUbytes(centrifugal);
                reply.addUbytes(vacuum);
            }
            reply.addUByte(advanceMax);
            reply.addUByte(dwell);
            reply.addUShort(rpmLimit);
        }
    }
}
