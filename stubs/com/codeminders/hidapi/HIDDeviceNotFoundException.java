/*
 * Stand-in for the USB HID library (com.codeminders:hidapi) that plays the ignition module; see
 * HIDDevice. Not the library itself: only the members the program calls.
 */
package com.codeminders.hidapi;

import java.io.IOException;

public class HIDDeviceNotFoundException extends IOException {

    public HIDDeviceNotFoundException(String message) {
        super(message);
    }
}
