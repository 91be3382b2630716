/*
 * Drives the main menu through Phone on one canvas started once for the whole class, so each test
 * first puts the menu back to a known row with menu(row) instead of relying on test order. Key
 * presses and taps are checked against the screen state each row leads to. The sound row has to
 * flip canvas.soundEnabled, and GameState.soundEnabled has to follow it once a frame is painted.
 * Help, about and high score have to return to the menu (state 2) by their back button or the
 * right soft key (-7).
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Main menu, the sound setting, and the help, about and high score screens. */
public class MenuTest {
    /** Screen y of main menu rows 1..6 at x 180; row 2 is sound. */
    private static final int[] ROW_Y = {176, 246, 317, 387, 457, 528};
    /** The screen each row opens; 0 for the sound row, which opens none. */
    private static final int[] ROW_STATE = {5, 0, 7, 9, 14, 12};

    /**
     * Shared by every test; any field a test depends on is set by that test before use.
     */
    private static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Phone.start();
    }

    /**
     * Cleared to 0 so the check that only the play row sets selectedCharacter to 1 cannot pass on
     * a value left over from an earlier test.
     */
    private static void menu(int row) {
        GameState.state = 2;
        canvas.menuIndex = row;
        canvas.selectedCharacter = 0;
    }

    @Test
    public void upAndDownMoveTheCursorAndWrap() {
        menu(1);
        // The cursor wraps both ways: UP from row 1 gives 6 and DOWN from 6 gives 1.
        Phone.key(Canvas.UP);
        assertEquals(6, canvas.menuIndex);
        Phone.key(Canvas.DOWN);
        assertEquals(1, canvas.menuIndex);
        for (int row = 2; row <= 6; row++) {
            Phone.key(Canvas.DOWN);
            assertEquals(row, canvas.menuIndex);
        }
        Phone.key(Canvas.UP);
        assertEquals(5, canvas.menuIndex);
    }

    @Test
    public void fireAndTapOpenEachRowsScreen() {
        for (int row = 1; row <= 6; row++) {
            // The sound row opens no screen (ROW_STATE 0) and is covered in its own test.
            if (row == 2) {
                continue;
            }
            menu(row);
            Phone.key(Canvas.FIRE);
            assertEquals("FIRE on row " + row, ROW_STATE[row - 1], GameState.state);
            assertEquals(row == 1 ? 1 : 0, canvas.selectedCharacter);
            // The cursor goes back to row 1 before the tap, so the tap has to pick its row by y
            // and not by where the cursor is.
            menu(1);
            Phone.tap(180, ROW_Y[row - 1]);
            assertEquals("tap on row " + row, ROW_STATE[row - 1], GameState.state);
            assertEquals(row == 1 ? 1 : 0, canvas.selectedCharacter);
        }
        menu(1);
        canvas.soundEnabled = true;
        // Taps above the first row (y 40) and below the last (y 600) must hit nothing: the state
        // stays 2 and sound stays on.
        Phone.tap(180, 40);
        Phone.tap(180, 600);
        assertEquals(2, GameState.state);
        assertTrue(canvas.soundEnabled);
    }

    @Test
    public void soundRowFlipsTheSettingAndPlayKeepsItsOwnToggle() {
        menu(2);
        canvas.soundEnabled = true;
        Phone.key(Canvas.FIRE);
        assertFalse(canvas.soundEnabled);
        // GameState.soundEnabled is only checked after a painted frame, because it is expected to
        // follow the canvas flag on that frame.
        Phone.frames(1);
        assertFalse(GameState.soundEnabled);
        Phone.tap(180, ROW_Y[1]);
        assertTrue(canvas.soundEnabled);
        Phone.frames(1);
        assertTrue(GameState.soundEnabled);
        assertEquals(2, GameState.state);

        // In play (state 5) the left soft key (-6) toggles GameState.soundEnabled directly, twice
        // in a row.
        GameState.state = 5;
        canvas.keyPressed(-6);
        assertFalse(GameState.soundEnabled);
        canvas.keyPressed(-6);
        assertTrue(GameState.soundEnabled);
    }

    @Test
    public void backButtonAndRightSoftKeyLeaveHelpAboutAndHighScore() {
        int[] screens = {7, 9, 14};
        for (int i = 0; i < screens.length; i++) {
            GameState.state = screens[i];
            Phone.frames(1);
            // One frame of each screen is painted before the back-button tap at (333, 608).
            Phone.tap(333, 608);
            assertEquals(2, GameState.state);
            GameState.state = screens[i];
            canvas.keyPressed(-7);
            assertEquals(2, GameState.state);
        }
    }
}
