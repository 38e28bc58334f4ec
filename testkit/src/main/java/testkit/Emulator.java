package testkit;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletTimer;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Drives one MIDlet in MicroEmulator, headless, in this JVM: keys through MIDletBridge,
 * the MIDlet's fields by reflection, screenshots from the device display image.
 * Key codes are MicroEmulator's defaults (Nokia's).
 */
public final class Emulator {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    private Emulator() {
    }

    /** Starts midletClass from appClassPath (a jar or class folder) on a width x height screen, RMS in memory. */
    public static void start(String appClassPath, int width, int height, String midletClass, String... more) {
        System.setProperty("java.awt.headless", "true");
        final List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--logCallLocation", "false",
                "--resizableDevice", String.valueOf(width), String.valueOf(height), "--appclasspath", appClassPath));
        args.addAll(Arrays.asList(more));
        args.add(midletClass);
        Thread t = new Thread(new Runnable() {
            public void run() {
                Headless.main(args.toArray(new String[0]));
            }
        }, "emulator");
        t.setDaemon(true);
        t.start();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return MIDletBridge.getCurrentMIDlet() != null && current() != null;
            }
        }, 20000);
    }

    /** Ends the running MIDlet and starts its class anew in a fresh class loader; RMS stays. */
    public static void restart() {
        final MIDlet old = midlet();
        try {
            MIDletBridge.getMIDletAccess(old).destroyApp(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return midlet() != null && midlet() != old && current() != null;
            }
        }, 20000);
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(midlet());
    }

    /** The running MIDlet's display, or null once it has ended. */
    public static DisplayAccess display() {
        MIDletAccess a = MIDletBridge.getMIDletAccess();
        return a == null ? null : a.getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess d = display();
        return d == null ? null : d.getCurrent();
    }

    /** Keys sent after the MIDlet has ended go nowhere. */
    public static void press(int code) {
        DisplayAccess d = display();
        if (d != null) {
            d.keyPressed(code);
        }
    }

    public static void release(int code) {
        DisplayAccess d = display();
        if (d != null) {
            d.keyReleased(code);
        }
    }

    /** Presses and releases a key, holding it for ms. */
    public static void tap(int code, long ms) {
        press(code);
        sleep(ms);
        release(code);
        sleep(ms);
    }

    public static void tap(int code) {
        tap(code, 120);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Polls until cond holds; fails the test after timeoutMs. */
    public static void waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            wakeTimers();
            sleep(20);
        }
    }

    /**
     * Wakes MicroEmulator's MIDlet timers. A timer thread that found no task checks again only
     * after it has let go of its task list, so the wake-up of a first schedule() can fall in
     * between, and then it waits for good (on a busy machine 005's game timer never ran).
     */
    private static void wakeTimers() {
        try {
            for (Object timers : ((Map<?, ?>) get(MIDletTimer.class, "midlets")).values().toArray()) {
                for (Object t : ((Map<?, ?>) timers).keySet().toArray()) {
                    Object list = get(t, "tasks");
                    synchronized (list) {
                        list.notifyAll();
                    }
                }
            }
        } catch (Exception e) {
            // the map changed under us: the next poll wakes them
        }
    }

    /** A class of the running MIDlet, as its own class loader sees it. */
    public static Class<?> appClass(String name) {
        try {
            return Class.forName(name, true, midlet().getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of target (a Class for a static field), looked up through its superclasses. */
    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static int getInt(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    /** Calls a method of target (a Class for a static method) by name and argument count. */
    public static Object call(Object target, String name, Object... args) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private static Field field(Object target, String name) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    /** What the device screen shows now, once the device has drawn its first image. */
    public static BufferedImage screen() {
        final J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        waitFor(() -> d.getDisplayImage() != null, 20000);
        java.awt.Image img = ((J2SEMutableImage) d.getDisplayImage()).getImage();
        BufferedImage out = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics g = out.getGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return out;
    }
}
