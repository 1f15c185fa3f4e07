/*
 * Boots X_Inline in headless MicroEmulator on a 352 x 416 device and polls until a GameCanvas is
 * the current screen. From then on it is the tests' handle on that canvas. press sends a key
 * through the emulator's display and waits until it is handled. get, set, call and waitFor reach
 * the canvas's private members by name through reflection.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts X_Inline in MicroEmulator headless, as the README's headless start does, presses the
// phone keys and reads the canvas's fields. The emulator loads the MIDlet's classes itself, so
// the canvas is reached by reflection.
final class Emulator {
    /**
     * Key codes as the emulator delivers them: negative for the arrows, the soft keys and fire;
     * the character codes of * and # for STAR and POUND.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int STAR = 42, POUND = 35;

    final Object canvas;

    private Emulator(Object canvas) {
        this.canvas = canvas;
    }

    static Emulator start() throws Exception {
        Headless.main(new String[]{"--resizableDevice", "352", "416", "X_Inline"});
        // The MIDlet gets 20 seconds to show its canvas; after that start fails with an
        // AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null) {
                Displayable current = Display.getDisplay(midlet).getCurrent();
                // The canvas is matched by class name because the emulator's own class loader
                // loads the MIDlet classes, so a GameCanvas reference here would be a different
                // class.
                if (current != null && current.getClass().getName().equals("GameCanvas")) {
                    return new Emulator(current);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game did not start");
    }

    // Sends the key the way the emulator does and returns once its event thread has handled it.
    void press(int keyCode) throws Exception {
        // One press is handled per painted frame, so wait for the next paint first.
        set("keyReady", false);
        waitFor("keyReady", true);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // callSerially runs after the events queued before it, so the latch opens once both key
        // events are handled. If it never opens, press still returns after 5 seconds.
        final CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        handled.await(5, TimeUnit.SECONDS);
    }

    Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    int getInt(String name) throws Exception {
        // Number covers byte, short and int fields alike.
        return ((Number) get(name)).intValue();
    }

    Object call(String name, Object... args) throws Exception {
        for (Method m : canvas.getClass().getDeclaredMethods()) {
            // Methods are matched by name and argument count only, so the first method found with
            // that count is invoked. Boxed arguments are unboxed for primitive parameters.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    void waitFor(String name, Object value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // equals compares the boxed type as well as the value, so a byte field must be waited for
        // with a Byte; Integer 1 never matches it and the wait runs into its 20 seconds.
        while (!value.equals(get(name))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " stayed " + get(name) + ", expected " + value);
            }
            Thread.sleep(20);
        }
    }

    private Field field(String name) throws Exception {
        // getDeclaredField sees the fields of GameCanvas itself only, not those of its
        // superclasses.
        Field f = canvas.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
