/*
 * Starts one game through the main menu's play row and tests it with the MenuController reached by
 * reflection, which holds the walker's direction and the gift flags. Each frame the walker moves
 * STEP and turns near 0.6 and -0.52. Passing the waiting gift scores a point and sends the gift to
 * the other end. Touching the runner leads to game over (state 8) and keeps the higher best score.
 * Pause (state 10) can be entered from a soft key or from the host. Game over and congratulations
 * (state 11) each offer menu and retry. The last test checks the pixel order that scaleImage
 * produces.
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Play, pause, game over, congratulations, and the gift pulse's scaling. */
public class PlayTest {
    /**
     * The walker's per-frame move (checked in the first test) and the ball's (checked in the
     * obstacle test).
     */
    private static final float STEP = 0.03f;
    private static final float EPS = 0.0001f;
    /** Screen y of the pause menu rows at x 180: main menu, continue, retry. */
    private static final int[] PAUSE_ROW_Y = {323, 397, 470};

    private static GameCanvas canvas;
    /**
     * Read once from GameCanvas's private menuController field; play() sets its walker direction
     * and gift flags before each test.
     */
    private static MenuController m;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Phone.start();
        m = (MenuController) field("menuController");
    }

    /**
     * Reads a private GameCanvas field by name from the shared canvas.
     */
    private static Object field(String name) throws Exception {
        java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    /** Play from the main menu's first row; the walker heads up and the gift waits at the bottom. */
    private static void play() {
        GameState.state = 2;
        canvas.menuIndex = 1;
        Phone.key(Canvas.FIRE);
        assertEquals(5, GameState.state);
        // Pinned so each game starts heading up with the gift at the bottom, whatever the previous
        // test left behind.
        m.walkerDirection = 1;
        m.giftAtTop = false;
        m.giftAtBottom = true;
    }

    /** One frame with the runner kept off to the right. */
    private static void frameClear() {
        // 1.8 is the runner x that a restart sets (checked in pauseAndChoose and the game-over
        // test), far enough right that the runner never reaches the walker.
        canvas.runnerX = 1.8f;
        Phone.frames(1);
    }

    @Test
    public void walkerStepsTurnsAtTheEndsAndFireFlipsIt() {
        play();
        float top = 0, bottom = 0;
        // 120 frames of 0.03 cover 3.6 units, about three lengths of the 1.12-wide track from
        // -0.52 to 0.6, so both ends are reached more than once.
        for (int i = 0; i < 120; i++) {
            float before = canvas.walkerY;
            frameClear();
            assertEquals(STEP, Math.abs(canvas.walkerY - before), EPS);
            top = Math.max(top, canvas.walkerY);
            bottom = Math.min(bottom, canvas.walkerY);
        }
        // Each turn point may pass its end by at most two steps: top lands in 0.6 to 0.66, bottom
        // in -0.58 to -0.52.
        assertTrue(top > 0.6f - EPS && top < 0.6f + 2 * STEP);
        assertTrue(bottom < -0.52f && bottom > -0.52f - 2 * STEP);
        float before = canvas.walkerY;
        frameClear();
        float direction = canvas.walkerY - before;
        // FIRE during play reverses the walker's direction at once and leaves the state at 5.
        Phone.key(Canvas.FIRE);
        before = canvas.walkerY;
        frameClear();
        assertEquals(-direction, canvas.walkerY - before, EPS);
        assertEquals(5, GameState.state);
    }

    @Test
    public void passingTheWaitingGiftScoresAndSendsItToTheOtherEnd() {
        play();
        // The first 30 frames head up, away from the gift waiting at the bottom, so no point is
        // scored.
        for (int i = 0; i < 30; i++) {
            frameClear();
        }
        assertEquals(0, canvas.boyScore);
        while (canvas.boyScore == 0 && canvas.walkerY > -0.6f) {
            frameClear();
        }
        assertEquals(1, canvas.boyScore);
        assertTrue(canvas.walkerY < -0.5f);
        assertTrue(m.giftAtTop && !m.giftAtBottom);
        while (canvas.boyScore == 1 && canvas.walkerY < 0.7f) {
            frameClear();
        }
        assertEquals(2, canvas.boyScore);
        assertTrue(canvas.walkerY > 0.45f);
        assertTrue(m.giftAtBottom && !m.giftAtTop);

        // Starting from 130, passing the gift at the top gives 131 and moves the game to
        // congratulations (state 11) in the same frame.
        play();
        canvas.boyScore = 130;
        canvas.walkerY = 0.45f;
        m.giftAtTop = true;
        m.giftAtBottom = false;
        frameClear();
        assertEquals(131, canvas.boyScore);
        assertEquals(11, GameState.state);
    }

    @Test
    public void runnerEndsTheGameAndTheBestScoreKeepsTheHighest() {
        play();
        canvas.bestBoyScore = 5;
        canvas.boyScore = 7;
        // Runner placed one STEP from the walker in x and y, so the next frame ends the game; the
        // best score 5 is replaced by 7.
        canvas.runnerX = STEP;
        canvas.runnerY = canvas.walkerY + STEP;
        Phone.frames(1);
        assertEquals(8, GameState.state);
        assertEquals(7, canvas.bestBoyScore);
        play();
        // The best score stays 7 after a game with the lower score 3.
        canvas.boyScore = 3;
        frameClear();
        assertEquals(7, canvas.bestBoyScore);
    }

    @Test
    public void secondObstacleMovesOnlyPastFifteen() {
        play();
        // The ball stays at its start x of -1.8 at score 15 and moves one STEP on the first frame
        // at 16.
        canvas.boyScore = 15;
        frameClear();
        assertEquals(-1.8f, canvas.ballX, EPS);
        canvas.boyScore = 16;
        frameClear();
        assertEquals(-1.8f + STEP, canvas.ballX, EPS);
    }

    @Test
    public void softKeyHidingAndTheHostPause() {
        play();
        canvas.keyPressed(-7);
        assertEquals(10, GameState.state);
        play();
        canvas.hideNotify();
        assertEquals(10, GameState.state);
        play();
        // The host pausing the MIDlet has to pause the game as well; the frame after it paints the
        // pause screen.
        Phone.midlet.pauseApp();
        assertEquals(10, GameState.state);
        Phone.frames(1);
    }

    /** Pauses a game in progress, chooses pause row 1..3 by keys or a tap, and checks the result. */
    private static void pauseAndChoose(int row, boolean byTap) {
        play();
        for (int i = 0; i < 10; i++) {
            frameClear();
        }
        canvas.boyScore = 4;
        // Saved so that continue (row 2) can be checked to keep them, while retry (row 3) resets
        // walker to 0, runner to 1.8 and score to 0.
        float walker = canvas.walkerY, runner = canvas.runnerX;
        canvas.keyPressed(-7);
        if (byTap) {
            Phone.tap(180, PAUSE_ROW_Y[row - 1]);
        } else {
            // Expects the pause cursor to start on row 1, so row - 1 DOWN presses reach the chosen
            // row.
            for (int i = 1; i < row; i++) {
                Phone.key(Canvas.DOWN);
            }
            Phone.key(Canvas.FIRE);
        }
        // Main menu (row 1) leads to state 2; continue and retry both lead back to play (state 5).
        assertEquals(row == 1 ? 2 : 5, GameState.state);
        boolean kept = row != 3;
        assertEquals(kept ? walker : 0f, canvas.walkerY, EPS);
        assertEquals(kept ? runner : 1.8f, canvas.runnerX, EPS);
        assertEquals(kept ? 4 : 0, canvas.boyScore);
    }

    @Test
    public void pauseMenuKeysAndTaps() {
        for (int row = 1; row <= 3; row++) {
            pauseAndChoose(row, false);
            pauseAndChoose(row, true);
        }
    }

    @Test
    public void gameOverAndCongratulationsButtonsAndSoftKeys() {
        int[] screens = {8, 11};
        for (int i = 0; i < screens.length; i++) {
            GameState.state = screens[i];
            Phone.frames(1);
            // Left button at (40, 626) and left soft key (-6) go to the menu; right button at
            // (310, 626) and right soft key (-7) start a fresh game.
            Phone.tap(40, 626);
            assertEquals(2, GameState.state);
            GameState.state = screens[i];
            canvas.walkerY = 0.3f;
            canvas.runnerX = 0.5f;
            canvas.boyScore = 9;
            Phone.tap(310, 626);
            assertEquals(5, GameState.state);
            assertEquals(0f, canvas.walkerY, EPS);
            assertEquals(1.8f, canvas.runnerX, EPS);
            assertEquals(0, canvas.boyScore);
            GameState.state = screens[i];
            canvas.walkerY = 0.3f;
            canvas.keyPressed(-7);
            assertEquals(5, GameState.state);
            assertEquals(0f, canvas.walkerY, EPS);
            GameState.state = screens[i];
            canvas.keyPressed(-6);
            assertEquals(2, GameState.state);
        }
    }

    @Test
    public void scaleImageCopiesSourcePixelsInOrderAtOnePointThree() {
        int w = 24, h = 16;
        int[] source = new int[w * h];
        for (int i = 0; i < source.length; i++) {
            // The low 24 bits hold each source pixel's index, so an output pixel shows which
            // source pixel it was copied from.
            source[i] = 0xFF000000 | i;
        }
        Image scaled = GameCanvas.scaleImage(Image.createRGBImage(source, w, h, true), 2.0, 2.0);
        int nw = scaled.getWidth(), nh = scaled.getHeight();
        // The asserted size is 24 and 16 times 1.3 with the fraction dropped (31.2 gives 31, 20.8
        // gives 20), not times the 2.0 passed in.
        assertEquals(31, nw);
        assertEquals(20, nh);
        int[] out = new int[nw * nh];
        scaled.getRGB(out, 0, nw, 0, 0, nw, nh);
        int lastRow = 0;
        for (int y = 0; y < nh; y++) {
            int row = (out[y * nw] & 0xFFFFFF) / w;
            // Source rows and columns each advance by 0 or 1, start at 0 and finish at the last
            // one, so none is skipped or reordered.
            assertTrue(row == lastRow || row == lastRow + 1);
            lastRow = row;
            int lastColumn = 0;
            for (int x = 0; x < nw; x++) {
                int index = out[y * nw + x] & 0xFFFFFF;
                assertEquals(row, index / w);
                assertTrue(index % w == lastColumn || index % w == lastColumn + 1);
                lastColumn = index % w;
            }
            assertEquals(w - 1, lastColumn);
        }
        assertEquals(h - 1, lastRow);
        // The top-left output pixel is source pixel 0 with its opaque alpha kept.
        assertEquals(0xFF000000, out[0]);
    }
}
