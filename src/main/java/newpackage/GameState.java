/*
 * Static fields that all classes share: the current state number, screen size, pixel offsets and a
 * sound flag.
 */
package newpackage;

import java.util.Random;

public final class GameState {
	static int offsetX=0, offsetY=0;
	static float screenWidth;
    static float screenHeight;
    public static int state;
	public static boolean soundEnabled = true;

	static {
		new Random();
	}

}
