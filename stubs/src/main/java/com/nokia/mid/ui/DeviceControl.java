/*
 * Stand-in for the Nokia UI API's DeviceControl (no registry serves it).
 * A device: lights do nothing, vibration is only logged.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
        System.out.println("vibra " + freq + " " + duration);
    }
}
