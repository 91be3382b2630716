package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit dialog (state 12); ending the MIDlet ends its emulator context, so each test starts one. */
public class ExitDialogTest {

    @Test
    public void rightSoftKeyAndNoReturnToTheMenu() throws Exception {
        GameCanvas canvas = Phone.start();
        GameState.state = 12;
        Phone.frames(1);
        // -7 is the right soft key; it closes the dialog to the main menu (state 2).
        canvas.keyPressed(-7);
        assertEquals(2, GameState.state);
        GameState.state = 12;
        Phone.tap(335, 622);
        // "No" also returns to state 2, and the MIDlet below stays current.
        assertEquals(2, GameState.state);
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void leftSoftKeyAndYesEndTheMidlet() throws Exception {
        Phone.start();
        GameState.state = 12;
        // -6 is the left soft key; it ends the MIDlet at once, so none is current.
        Phone.canvas.keyPressed(-6);
        assertNull(MIDletBridge.getCurrentMIDlet());

        // The MIDlet above has ended, so a new one is started before the tap.
        Phone.start();
        GameState.state = 12;
        // the press alone ends it; the release would then reach a MIDlet that is gone
        Phone.canvas.pointerPressed(40, 620);
        assertNull(MIDletBridge.getCurrentMIDlet());
    }
}
