/*
 * Stand-in for the Nokia UI API's Sound (no registry serves it).
 * A device: silent, keeps its tune and whether it plays; accepts null data.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    private final byte[] data;
    private boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loop) {
        playing = true;
        System.out.println("Sound.play loop=" + loop + " bytes=" + (data == null ? -1 : data.length));
    }

    public void stop() {
        playing = false;
    }
}
