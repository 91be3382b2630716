/*
 * Starts a new MIDlet and compares painted pixels with the centres of its images to check the
 * opening. The logo shows through frame 24 and the splash from frame 25, with the state still 0 at
 * frame 50. The state becomes 2 on frame 51, and frame 52 draws the menu background and the
 * selected title.
 */
package newpackage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    /**
     * Centre pixel of an image, compared with the screen pixel where that image is expected.
     */
    private static int centre(javax.microedition.lcdui.Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return rgb[0];
    }

    @Test
    public void startShowsLogoThenSplashThenMainMenu() throws Exception {
        GameCanvas canvas = Phone.start();
        assertEquals(0, GameState.state);
        Phone.frames(24);
        assertEquals(centre(canvas.logoImage), Phone.pixel(180, 320));
        Phone.frames(1);
        assertEquals(centre(canvas.splashImage), Phone.pixel(180, 320));
        Phone.frames(25);
        assertEquals(0, GameState.state);
        Phone.frames(1);
        assertEquals(2, GameState.state);
        Phone.frames(1);
        assertEquals(centre(canvas.menuBackground), Phone.pixel(10, 10));
        assertEquals(centre(canvas.selectTitle), Phone.pixel(95, 176));
    }
}
