package newpackage;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: sets up MicroEmulator's headless 360x640 device once a test JVM, starts the MIDlet
 * in it and drives its canvas with frames, keys and taps.
 */
final class Phone {
    static EasterEggChallenge midlet;
    static GameCanvas canvas;
    static Image screen;
    /**
     * Headless.main runs once per JVM, and the test classes share it.
     */
    private static boolean hostReady;

    static void host() {
        if (!hostReady) {
            // Every tap and pixel coordinate in the tests assumes this 360x640 screen.
            Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "360", "640"});
            hostReady = true;
        }
    }

    /** A new MIDlet, started as the phone starts it; returns the canvas it shows. */
    static GameCanvas start() throws InterruptedException {
        host();
        midlet = new EasterEggChallenge();
        midlet.startApp();
        // The canvas appears asynchronously, so this waits up to 100 x 20 ms = 2 s. If none
        // appears, canvas is null.
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(20);
        }
        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        // Off-screen image that frames paints into and pixel reads from. It is replaced on every
        // start.
        screen = Image.createImage(360, 640);
        return canvas;
    }

    static void frames(int count) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < count; i++) {
            canvas.paint(g);
        }
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    static void key(int gameAction) {
        // Maps a game action to this device's key code.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static void tap(int x, int y) {
        // A tap is a press followed by a release at the same point.
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }
}
