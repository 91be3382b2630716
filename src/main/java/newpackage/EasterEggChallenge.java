/*
 * Entry point for the game: the first startApp call builds the GameCanvas, shows it and runs it on
 * its own thread. pauseApp moves state 5, the state that continue and retry return to, into state
 * 10, the pause menu.
 */
package newpackage;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EasterEggChallenge extends MIDlet {
    private GameCanvas game;
    public boolean gamestart;

    public EasterEggChallenge() { }

    protected void destroyApp(boolean unconditional) { }

    protected void pauseApp() {
        try {
            if (GameState.state == 5) {
                GameState.state = 10;
            }
        } catch (Exception e) {
        }
        
    }

	public void startApp() {
		try {
		// gamestart stops a second startApp call, as happens on resume after a pause, from
		// creating another canvas and thread.
		if(!gamestart){
            game = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(game);
			Thread t = new Thread(game);
            t.start();
            gamestart = true;
		}
		} catch (Exception e) {
		}
	}
}
