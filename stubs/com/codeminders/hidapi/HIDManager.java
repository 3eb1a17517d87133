/*
 * Stand-in for the USB HID library (com.codeminders:hidapi) that plays the ignition module; see
 * HIDDevice. Not the library itself: only the members the program calls.
 */
package com.codeminders.hidapi;

import amethyst.connection.usb.USBService;

import java.util.Properties;

/**
 * Finds the module while the driver's file says it is plugged in, under the product id of the
 * protocol the file names.
 */
public class HIDManager {

    private static final HIDManager INSTANCE = new HIDManager();

    public static HIDManager getInstance() {
        return INSTANCE;
    }

    public HIDDevice openById(int vendorId, int productId, String serialNumber) throws HIDDeviceNotFoundException {
        Properties driver = HIDDevice.driver();
        boolean legacy = "legacy".equals(driver.getProperty("protocol", "legacy"));
        int modulesProductId = legacy ? USBService.LEGACY_PRODUCT_ID : USBService.LOW_SPEED_PRODUCT_ID;
        if (!HIDDevice.plugged(driver) || vendorId != USBService.VENDOR_ID || productId != modulesProductId)
            throw new HIDDeviceNotFoundException(String.format("no device %04x:%04x", vendorId, productId));
        return new HIDDevice(legacy);
    }
}
