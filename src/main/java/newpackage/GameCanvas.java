/*
 * Runs a full-screen MIDP game as a state machine keyed on the shared integer GameState.state. The
 * constructor loads every image and two MIDI players. The run loop asks for a repaint about every
 * 25 ms, and paint draws the current state; in the play state (5) it also advances the simulation:
 * it moves the walker and obstacles, tests hits, scores gifts and changes state on a crash or a
 * win. Key input is handled here, pointer input goes to MenuController, and both change
 * GameState.state and menuIndex. MenuController also holds the animation counters, gift flags and
 * walkerDirection that paint reads and writes, and resetGame loads the walker frames that play
 * drawing needs.
 */
package newpackage;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Source for randomIndex, which picks the next gift frame.
     */
    private Random random = new Random();
    private MIDlet midlet;
    private MenuController menuController = null;
    private ScoreStore scoreStore;
    /**
     * One-based cursor into whichever menu is showing. Its range is 1..6 on the main menu, 1..3 on
     * pause and 1..4 in state 3. The game-over and congratulation screens highlight entries 1 and
     * 2, and the left soft key puts it back to 1.
     */
    int menuIndex = 1;
    /**
     * Three entries that loadScores fills from ScoreStore.getScore(0..2).
     */
    private int[] scoreValues;
    Image[] fontImages;
    Image background;
    Image helpImage;
    Image aboutImage;
    Image menuBackground;
    Image yesImage;
    Image noImage;
    Image textImage;
    Image selectTitle;
    Image splashImage;
    Image backButton;
    Image playImage;
    Image helpButton;
    Image exitImage;
    Image soundOnImage;
    Image soundOffImage;
    Image gameOverImage;
    Image congratsImage;
    Image[] menuButtons;
    Image[] retryButtons;
    /**
     * The main menu's sound toggle. Each main-menu paint copies it into GameState.soundEnabled,
     * which is the flag the music methods check.
     */
    boolean soundEnabled = true;
    Image scoreLabel;
    Image pauseImage;
    Image pausedImage;
    Image mainMenuImage;
    Image resumeImage;
    Image retryImage;
    private Player coinsPlayer;
    private Player goverPlayer;
    Image[] frontWalkFrames;
    Image[] backWalkFrames;
    Image[] dogFramesB;
    Image[] rabbitFramesB;
    Image[] footballFramesB;
    Image[] cycleBoyFramesB;
    Image[] dogFramesA;
    Image[] rabbitFramesA;
    Image[] footballFramesA;
    Image[] cycleBoyFramesA;
    Image[] giftFrames;
    private Image[] topBoyFrames;
    private Image[] bottomFrames;
    /**
     * Walker height in the fractional coordinates passed to MenuController.drawImage. Play bounces
     * it between about -0.52 and 0.6 in steps of 0.03.
     */
    float walkerY = 0.0f;
    /**
     * The runner enters at the right and moves left by 0.03 per play frame.
     */
    float runnerX = 1.8f;
    float runnerY = 0.2f;
    /**
     * The second obstacle enters at the left and moves right, but only once a score is above 15.
     */
    float ballX = -1.8f;
    float ballY = -0.2f;
    /**
     * Selects the runner's frame set in paint: 1..4 pick a set, and any other value, including 0
     * from nextInt(4), falls to the cycle frames.
     */
    int runnerType = 1;
    int ballType = 2;
    Image greenBar;
    Image redBar;
    /**
     * Set on a collision, so that the next play frame sends that obstacle back to its entry x
     * instead of leaving it inside the walker.
     */
    boolean runnerReset = false;
    boolean ballReset = false;
    Image[] boySelector;
    Image[] girlSelector;
    Image highScoreImage;
    Image aboutText;
    Image logoImage;
    Image highScoreText;
    /**
     * Stays 0 until a character is chosen. The values 1 and 2 decide which frames resetGame loads
     * and which of boyMode and girlMode it sets.
     */
    int selectedCharacter = 0;
    int boyScore = 0;
    int girlScore = 0;
    int bestBoyScore = 0;
    int bestGirlScore = 0;
    /**
     * Exactly one of these is set by resetGame for character 1 or 2. It decides which score
     * counter grows, is shown, and feeds the best score.
     */
    boolean boyMode = false;
    boolean girlMode = false;
    private HitBox[] hitBoxes;

    /**
     * Sets up the screen size, loads every image, builds the hit boxes and scores, and opens the
     * two MIDI players. Each stage sits in its own try, so an exception stops only the rest of
     * that stage. For example, a missing font strip makes loadFontImages throw and skips
     * everything after it in the image block, but the players are still created.
     */
    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set before the size is read, so getWidth and getHeight report the
        // whole screen rather than the area left beside the soft-key bar.
        this.setFullScreenMode(true);
        // offsetX and offsetY hold the screen size in pixels. Paint subtracts from them to place
        // bottom- and right-anchored images.
        GameState.offsetX = this.getWidth();
        GameState.offsetY = this.getHeight();
        GameState.screenWidth = GameState.offsetX;
        GameState.screenHeight = GameState.offsetY;
        // State 0 is the logo and splash sequence that paint counts through.
        GameState.state = 0;
        try {
            // The controller keeps this canvas as its game field, which paint reaches as m.game.
            this.menuController = new MenuController(this);
            this.scoreStore = new ScoreStore();
            try {
                this.boySelector = new Image[1];
                this.boySelector[0] = GameCanvas.loadImage("boySel.png");
                this.girlSelector = new Image[1];
                this.girlSelector[0] = GameCanvas.loadImage("girlSel.png");
                this.highScoreImage = GameCanvas.loadImage("highscore.png");
                this.aboutText = GameCanvas.loadImage("aboutUsText.png");
                this.highScoreText = GameCanvas.loadImage("highscoreText.png");
                this.noImage = GameCanvas.loadImage("no.png");
                this.yesImage = GameCanvas.loadImage("yes.png");
                this.textImage = GameCanvas.loadImage("text.png");
                // Index 1 holds the highlighted button and index 0 the plain one. The game-over
                // and congratulation screens pick between them by comparing menuIndex.
                this.menuButtons = new Image[2];
                this.menuButtons[1] = GameCanvas.loadImage("menu_select.png");
                this.menuButtons[0] = GameCanvas.loadImage("menu_unselect.png");
                this.retryButtons = new Image[2];
                this.retryButtons[1] = GameCanvas.loadImage("retry_select.png");
                this.retryButtons[0] = GameCanvas.loadImage("retry_unselect.png");
                this.gameOverImage = GameCanvas.loadImage("game_over.png");
                this.congratsImage = GameCanvas.loadImage("congrats.png");
                this.scoreLabel = GameCanvas.loadImage("score.png");
                this.soundOnImage = GameCanvas.loadImage("sound1.png");
                this.soundOffImage = GameCanvas.loadImage("sound2.png");
                this.playImage = GameCanvas.loadImage("play.png");
                GameCanvas.loadImage("settings.png");
                this.helpButton = GameCanvas.loadImage("help.png");
                this.pauseImage = GameCanvas.loadImage("Pause.png");
                this.pausedImage = GameCanvas.loadImage("game_paused.png");
                this.retryImage = GameCanvas.loadImage("retry.png");
                this.resumeImage = GameCanvas.loadImage("resume.png");
                this.mainMenuImage = GameCanvas.loadImage("main_menu.png");
                this.exitImage = GameCanvas.loadImage("exit.png");
                new SpriteTable();
                GameCanvas.loadImage("exit.png");
                this.menuBackground = GameCanvas.loadImage("menubg.jpg");
                this.logoImage = GameCanvas.loadImage("logo.jpg");
                this.splashImage = GameCanvas.loadImage("splash.jpg");
                this.background = GameCanvas.loadImage("bg.jpg");
                this.dogFramesB = new Image[4];
                this.dogFramesB[0] = GameCanvas.loadImage("dog4.png");
                this.dogFramesB[1] = GameCanvas.loadImage("dog5.png");
                this.dogFramesB[2] = GameCanvas.loadImage("dog6.png");
                this.dogFramesB[3] = GameCanvas.loadImage("dog7.png");
                this.rabbitFramesB = new Image[3];
                this.rabbitFramesB[0] = GameCanvas.loadImage("rabbit5.png");
                this.rabbitFramesB[1] = GameCanvas.loadImage("rabbit6.png");
                this.rabbitFramesB[2] = GameCanvas.loadImage("rabbit7.png");
                this.footballFramesB = new Image[4];
                this.footballFramesB[0] = GameCanvas.loadImage("football0.png");
                this.footballFramesB[1] = GameCanvas.loadImage("football1.png");
                this.footballFramesB[2] = GameCanvas.loadImage("football2.png");
                this.footballFramesB[3] = GameCanvas.loadImage("football3.png");
                this.cycleBoyFramesB = new Image[4];
                this.cycleBoyFramesB[0] = GameCanvas.loadImage("cycle_boy4.png");
                this.cycleBoyFramesB[1] = GameCanvas.loadImage("cycle_boy5.png");
                this.cycleBoyFramesB[2] = GameCanvas.loadImage("cycle_boy6.png");
                this.cycleBoyFramesB[3] = GameCanvas.loadImage("cycle_boy7.png");
                this.dogFramesA = new Image[4];
                this.dogFramesA[0] = GameCanvas.loadImage("dog0.png");
                this.dogFramesA[1] = GameCanvas.loadImage("dog1.png");
                this.dogFramesA[2] = GameCanvas.loadImage("dog2.png");
                this.dogFramesA[3] = GameCanvas.loadImage("dog3.png");
                this.rabbitFramesA = new Image[3];
                this.rabbitFramesA[0] = GameCanvas.loadImage("rabbit1.png");
                this.rabbitFramesA[1] = GameCanvas.loadImage("rabbit2.png");
                this.rabbitFramesA[2] = GameCanvas.loadImage("rabbit3.png");
                this.footballFramesA = new Image[4];
                this.footballFramesA[0] = GameCanvas.loadImage("football0.png");
                this.footballFramesA[1] = GameCanvas.loadImage("football1.png");
                this.footballFramesA[2] = GameCanvas.loadImage("football2.png");
                this.footballFramesA[3] = GameCanvas.loadImage("football3.png");
                this.cycleBoyFramesA = new Image[4];
                this.cycleBoyFramesA[0] = GameCanvas.loadImage("cycle_boy0.png");
                this.cycleBoyFramesA[1] = GameCanvas.loadImage("cycle_boy1.png");
                this.cycleBoyFramesA[2] = GameCanvas.loadImage("cycle_boy2.png");
                this.cycleBoyFramesA[3] = GameCanvas.loadImage("cycle_boy3.png");
                this.greenBar = GameCanvas.loadImage("greenbar.png");
                this.redBar = GameCanvas.loadImage("redbar.png");
                this.giftFrames = new Image[5];
                this.giftFrames[0] = GameCanvas.loadImage("gift1.png");
                this.giftFrames[1] = GameCanvas.loadImage("gift2.png");
                this.giftFrames[2] = GameCanvas.loadImage("gift3.png");
                this.giftFrames[3] = GameCanvas.loadImage("gift4.png");
                this.giftFrames[4] = GameCanvas.loadImage("gift5.png");
                this.helpImage = GameCanvas.loadImage("helpimg.png");
                this.aboutImage = GameCanvas.loadImage("about.jpg");
                this.selectTitle = GameCanvas.loadImage("select_t.png");
                GameCanvas.loadImage("Pause.png");
                this.backButton = GameCanvas.loadImage("backbutton.png");
                this.loadFontImages();
                new Animator(this);
                this.hitBoxes = new HitBox[3];
                this.hitBoxes[0] = new HitBox(0.2f, -0.1f, -0.28f, 0.1f);
                this.hitBoxes[1] = new HitBox(0.14f, 0.15f, -0.01f, 0.11f);
                this.hitBoxes[2] = new HitBox(0.08f, 0.4f, 0.3f, 0.12f);
                // A new int array is all zero, so resetScores runs before loadScores reads the
                // stored values back.
                this.scoreValues = new int[3];
                if (this.scoreValues[0] == 0) {
                    this.scoreStore.resetScores();
                }
                this.loadScores();
                // selectedCharacter is still 0 here, so only positions and scores are reset and no
                // walker frames are loaded yet.
                this.resetGame();
            } catch (Exception e) {
            }
            try {
                // Each player is built from a MIDI resource stream and starts out unrealized. The
                // music methods start or rebuild it later.
                this.coinsPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/coins.mid"), "audio/midi");
                this.goverPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gover.mid"), "audio/midi");
            } catch (MediaException e) {
            } catch (IOException e) {
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Cuts the font strip into 11 equal-width cells, left to right, with no gaps between them.
     * Each x offset is computed as i*width/11 rather than by adding up cell widths, so rounding
     * does not accumulate. For example, a 100-pixel strip gives cells of width 9 at x = 0, 9, 18,
     * 27 ... 90.
     */
    private void loadFontImages() {
        this.fontImages = new Image[11];
        Image fontSheet = GameCanvas.loadImage("fontstrip.png");
        for (int i = 0; i < this.fontImages.length; ++i) {
            this.fontImages[i] = Image.createImage(fontSheet, i * fontSheet.getWidth() / this.fontImages.length, 0, fontSheet.getWidth() / this.fontImages.length, fontSheet.getHeight(), 0);
        }
    }

    /**
     * Puts both obstacles back at their entry positions, parks the walker at 0 and zeroes both
     * scores, then loads frames for the chosen character. Case 1 loads the front and back walk
     * frames and sets boyMode. Case 2 loads other frames and sets girlMode, leaving
     * frontWalkFrames and backWalkFrames as they were. Images are re-read from the jar on every
     * call.
     */
    final void resetGame() {
        this.runnerReset = false;
        this.ballReset = false;
        this.runnerX = 1.8f;
        this.ballX = -1.8f;
        this.runnerY = 0.2f;
        this.ballY = -0.2f;
        this.walkerY = 0.0f;
        this.boyScore = 0;
        this.girlScore = 0;
        switch (this.selectedCharacter) {
            case 1: {
                this.frontWalkFrames = new Image[2];
                this.frontWalkFrames[0] = GameCanvas.loadImage("frontWalk1.png");
                this.frontWalkFrames[1] = GameCanvas.loadImage("frontWalk2.png");
                this.backWalkFrames = new Image[2];
                this.backWalkFrames[0] = GameCanvas.loadImage("backWalk1.png");
                this.backWalkFrames[1] = GameCanvas.loadImage("backWalk2.png");
                this.bottomFrames = new Image[2];
                this.bottomFrames[0] = GameCanvas.loadImage("bottomGirl.png");
                this.bottomFrames[1] = GameCanvas.loadImage("bottomGirl.png");
                this.boyMode = true;
                this.girlMode = false;
                break;
            }
            case 2: {
                this.topBoyFrames = new Image[2];
                this.topBoyFrames[0] = GameCanvas.loadImage("topBoy.png");
                this.topBoyFrames[1] = GameCanvas.loadImage("topBoy.png");
                this.bottomFrames = new Image[2];
                this.bottomFrames[0] = GameCanvas.loadImage("bottomBoy.png");
                this.bottomFrames[1] = GameCanvas.loadImage("bottomBoy.png");
                this.boyMode = false;
                this.girlMode = true;
            }
        }
    }

    /**
     * Plays the coin clip when GameState.soundEnabled is set. Any failure is swallowed, so a sound
     * problem never interrupts a paint.
     */
    public final void startCoinsMusic() {
        try {
            if (GameState.soundEnabled) {
                // A REALIZED player is closed and rebuilt from the resource before starting. A null
                // player skips the rebuild and throws at getState below, which the catch swallows.
                if (this.coinsPlayer != null && this.coinsPlayer.getState() == Player.REALIZED) {
                    this.coinsPlayer.deallocate();
                    this.coinsPlayer.close();
                    this.coinsPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/coins.mid"), "audio/midi");
                }
                // A clip that is already playing is not restarted.
                if (this.coinsPlayer.getState() != Player.STARTED) {
                    this.coinsPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as startCoinsMusic, for the game-over clip.
     */
    public final void startGoverMusic() {
        try {
            if (GameState.soundEnabled) {
                if (this.goverPlayer != null && this.goverPlayer.getState() == Player.REALIZED) {
                    this.goverPlayer.deallocate();
                    this.goverPlayer.close();
                    this.goverPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gover.mid"), "audio/midi");
                }
                if (this.goverPlayer.getState() != Player.STARTED) {
                    this.goverPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the game-over player is stopped. Play calls this every frame, so the clip keeps running
     * on the game-over screen and stops once play resumes.
     */
    public final void stopMusic() {
        try {
            this.goverPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Pointer events go to the controller with an action code: 0 for press, 1 for drag, 2 for
     * release.
     */
    public final void pointerPressed(int x, int y) {
        this.menuController.handlePointer(0, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        this.menuController.handlePointer(1, x, y);
    }

    public final void pointerReleased(int x, int y) {
        this.menuController.handlePointer(2, x, y);
    }

    /**
     * While a key is held during play, each repeat flips the walker's direction again.
     */
    protected final void keyRepeated(int key) {
        int gameAction = this.getGameAction(key);
        if (GameState.state == 5) {
            this.flipWalker(gameAction);
        }
    }

    protected final void keyReleased(int key) {
        this.getGameAction(key);
    }

    /**
     * Handles the soft keys by raw code first (-7 and -6), then handles game actions by state. The
     * second switch reads the state the soft-key step may have just set, so one press can both
     * change the screen and act on the new one.
     */
    protected final void keyPressed(int key) {
        int gameAction = this.getGameAction(key);
        switch (key) {
            // Key -7 steps back. Most screens return to the main menu, the main menu exits, play
            // opens the pause screen, and states 8 and 11 restart play with a reset. Afterwards
            // the cursor always goes back to 1.
            case -7: {
                switch (GameState.state) {
                    case 12: {
                        GameState.state = 2;
                        break;
                    }
                    case 2: {
                        this.exitApp();
                        break;
                    }
                    case 13: {
                        GameState.state = 2;
                        break;
                    }
                    case 14: {
                        GameState.state = 2;
                        break;
                    }
                    case 4: 
                    case 7: 
                    case 9: {
                        GameState.state = 2;
                        break;
                    }
                    case 3: {
                        GameState.state = 2;
                        break;
                    }
                    case 5: {
                        GameState.state = 10;
                        break;
                    }
                    case 11: 
                    case 8: {
                        GameState.state = 5;
                        this.resetGame();
                    }
                }
                this.menuIndex = 1;
                break;
            }
            // Key -6 confirms exit on screen 12 and returns states 8 and 11 to the menu. In play
            // it flips GameState.soundEnabled directly, which the next main-menu paint overwrites
            // from the soundEnabled field.
            case -6: {
                switch (GameState.state) {
                    case 12: {
                        this.exitApp();
                        break;
                    }
                    case 11: 
                    case 8: {
                        GameState.state = 2;
                        break;
                    }
                    case 5: {
                        GameState.soundEnabled = !GameState.soundEnabled;
                    }
                }
            }
        }
        // Game actions after the soft-key handling.
        switch (GameState.state) {
            // On character select, UP and DOWN cycle between 1 and 2. For example, 1 - 1 = 0 wraps
            // to 2, and 2 + 1 = 3 wraps to 1; from the initial 0, DOWN gives 1 and UP gives 2.
            // FIRE starts play only when 1 or 2 is selected.
            case 13: {
                switch (gameAction) {
                    case Canvas.FIRE: {
                        switch (this.selectedCharacter) {
                            case 1: {
                                GameState.state = 5;
                                this.resetGame();
                                break;
                            }
                            case 2: {
                                GameState.state = 5;
                                this.resetGame();
                                break;
                            }
                        }
                        break;
                    }
                    case Canvas.UP: {
                        this.selectedCharacter = this.selectedCharacter - 1;
                        if (this.selectedCharacter > 0) break;
                        this.selectedCharacter = 2;
                        break;
                    }
                    case Canvas.DOWN: {
                        this.selectedCharacter = this.selectedCharacter + 1;
                        if (this.selectedCharacter <= 2) break;
                        this.selectedCharacter = 1;
                    }
                }
                // Returning here keeps the select screen from reaching any cursor reset.
                return;
            }
            // Main menu. FIRE runs the entry under the cursor. Entry 1 starts play as character 1,
            // entry 2 toggles the soundEnabled field, and entries 3 to 6 open states 7, 9, 14 and
            // 12. UP from 1 wraps to 6.
            case 2: {
                switch (gameAction) {
                    case Canvas.FIRE: {
                        switch (this.menuIndex) {
                            case 1: {
                                GameState.state = 5;
                                this.selectedCharacter = 1;
                                this.resetGame();
                                break;
                            }
                            case 5: {
                                GameState.state = 14;
                                break;
                            }
                            case 2: {
                                if (this.soundEnabled) {
                                    this.soundEnabled = false;
                                    break;
                                }
                                this.soundEnabled = true;
                                break;
                            }
                            case 3: {
                                GameState.state = 7;
                                break;
                            }
                            case 4: {
                                GameState.state = 9;
                                break;
                            }
                            case 6: {
                                GameState.state = 12;
                            }
                        }
                        break;
                    }
                    case Canvas.UP: {
                        --this.menuIndex;
                        if (this.menuIndex > 0) return;
                        this.menuIndex = 6;
                        return;
                    }
                    case Canvas.DOWN: {
                        ++this.menuIndex;
                        if (this.menuIndex <= 6) return;
                        // Moving DOWN past 6 breaks out to the cursor reset below, which is how
                        // the wrap back to 1 happens.
                        break;
                    }
                    default: {
                        return;
                    }
                }
                // Reached after any FIRE or a DOWN wrap, so the cursor returns to the first entry
                // even after toggling sound.
                this.menuIndex = 1;
                return;
            }
            // Pause screen. FIRE on 1 goes to the menu, 2 resumes play with positions and scores
            // kept, and 3 restarts play through resetGame. UP and DOWN wrap within 1..3.
            case 10: {
                switch (gameAction) {
                    case Canvas.FIRE: {
                        switch (this.menuIndex) {
                            case 1: {
                                GameState.state = 2;
                                break;
                            }
                            case 2: {
                                GameState.state = 5;
                                break;
                            }
                            case 3: {
                                GameState.state = 5;
                                this.resetGame();
                            }
                        }
                        break;
                    }
                    case Canvas.UP: {
                        --this.menuIndex;
                        if (this.menuIndex > 0) return;
                        this.menuIndex = 3;
                        return;
                    }
                    case Canvas.DOWN: {
                        ++this.menuIndex;
                        if (this.menuIndex <= 3) return;
                        break;
                    }
                    default: {
                        return;
                    }
                }
                this.menuIndex = 1;
                return;
            }
            // During play every key press goes to flipWalker, which reacts only to the actions it
            // lists.
            case 5: {
                this.flipWalker(gameAction);
                return;
            }
            // State 3 keeps a four-entry cursor that wraps within 1..4.
            case 3: {
                switch (gameAction) {
                    case Canvas.FIRE: {
                        switch (this.menuIndex) {
                            case 1: 
                            case 2: 
                            case 3: 
                            case 4: {
                                GameState.state = 5;
                                // Every choice enters play without a reset.
                                this.menuIndex = 1;
                            }
                        }
                        // Runs after any FIRE, including one with the cursor outside 1..4.
                        this.menuIndex = 1;
                        return;
                    }
                    case Canvas.UP: {
                        --this.menuIndex;
                        if (this.menuIndex > 0) return;
                        this.menuIndex = 4;
                        return;
                    }
                    case Canvas.DOWN: {
                        ++this.menuIndex;
                        if (this.menuIndex <= 4) return;
                        break;
                    }
                    default: {
                        return;
                    }
                }
                this.menuIndex = 1;
            }
        }
    }

    /**
     * FIRE, RIGHT or a value of -5 flips the walker between walking up (1) and down (-1), the
     * multiplier in walkerY += 0.03 * walkerDirection.
     */
    private void flipWalker(int gameAction) {
        switch (gameAction) {
            case Canvas.FIRE: 
            case -5: 
            case Canvas.RIGHT: {
                // Any direction other than 1 becomes 1.
                if (this.menuController.walkerDirection == 1) {
                    this.menuController.walkerDirection = -1;
                    break;
                }
                this.menuController.walkerDirection = 1;
            }
        }
    }

    /**
     * Clears the screen to black and draws the current state. In play it also advances the
     * simulation one step, so game speed follows the repaint rate rather than a clock. States 8
     * and 11 have no key handling here beyond the soft keys.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        MenuController m = this.menuController;
        switch (GameState.state) {
            // logoFrames counts paints. Frames 1 to 24 show the logo and 25 to 50 show the splash.
            // Frame 51 switches to the menu without drawing, leaving one black frame.
            case 0: {
                m.logoFrames = m.logoFrames + 1;
                if (m.logoFrames > 50) {
                    GameState.state = 2;
                    break;
                }
                if (m.logoFrames < 25) {
                    m.drawImage(graphics, m.game.logoImage, 0.0f, 0.0f);
                    break;
                }
                m.drawImage(graphics, m.game.splashImage, 0.0f, 0.0f);
                break;
            }
            case 2: {
                m.drawImage(graphics, m.game.menuBackground, 0.0f, 0.0f);
                // Row i is drawn at y = 0.85 - 0.22*i - 0.4, which gives 0.45, 0.23, 0.01, -0.21,
                // -0.43 and -0.65 for the six rows. The highlight goes on before the row image, so
                // the row is drawn over it.
                int i = 0;
                while (i < 6) {
                    if (m.game.menuIndex == i + 1) {
                        m.drawImage(graphics, m.game.selectTitle, 0.0f, 0.85f - i * 0.22f - 0.4f);
                    }
                    if (i == 0) {
                        m.drawImage(graphics, m.game.playImage, 0.0f, 0.85f - i * 0.22f - 0.4f);
                    }
                    if (i == 1) {
                        if (m.game.soundEnabled) {
                            m.drawImage(graphics, m.game.soundOnImage, 0.0f, 0.85f - i * 0.22f - 0.4f);
                            // The menu's toggle reaches GameState only while the menu is being
                            // painted. This also cancels any sound change made with -6 during
                            // play.
                            GameState.soundEnabled = true;
                        } else {
                            m.drawImage(graphics, m.game.soundOffImage, 0.0f, 0.85f - i * 0.22f - 0.4f);
                            GameState.soundEnabled = false;
                        }
                    }
                    if (i == 2) {
                        m.drawImage(graphics, m.game.helpButton, 0.0f, 0.85f - i * 0.22f - 0.4f);
                    }
                    if (i == 3) {
                        m.drawImage(graphics, m.game.aboutText, 0.0f, 0.85f - i * 0.22f - 0.4f);
                    }
                    if (i == 4) {
                        m.drawImage(graphics, m.game.highScoreImage, 0.0f, 0.85f - i * 0.22f - 0.4f);
                    }
                    if (i == 5) {
                        m.drawImage(graphics, m.game.exitImage, 0.0f, 0.85f - i * 0.22f - 0.4f);
                    }
                    ++i;
                }
                break;
            }
            case 3: {
                m.drawBackButton(graphics);
                break;
            }
            case 12: {
                m.drawImage(graphics, m.game.menuBackground, 0.0f, 0.0f);
                // Pixel positions follow the screen size. On a 320x240 screen, yes sits at (4,
                // 215), no at (290, 215) and the text at (80, 120).
                graphics.drawImage(m.game.yesImage, GameState.offsetX - 316, GameState.offsetY - 25, 0);
                graphics.drawImage(m.game.noImage, GameState.offsetX - 30, GameState.offsetY - 25, 0);
                graphics.drawImage(m.game.textImage, GameState.offsetX / 4, GameState.offsetY / 2, 0);
                break;
            }
            case 10: {
                m.drawImage(graphics, m.game.menuBackground, 0.0f, 0.0f);
                int i = 0;
                while (i < 3) {
                    if (m.game.menuIndex == i + 1) {
                        // Highlight rows land at 0.62 - 0.23*(i+1) - 0.4, which is -0.01, -0.24
                        // and -0.47. These match the y values of the three entries drawn below.
                        m.drawImage(graphics, m.game.selectTitle, 0.0f, 0.62f - (i + 1) * 0.23f - 0.4f);
                    }
                    ++i;
                }
                m.drawImage(graphics, m.game.pausedImage, 0.0f, 0.22f);
                m.drawImage(graphics, m.game.mainMenuImage, 0.0f, -0.01000002f);
                m.drawImage(graphics, m.game.resumeImage, 0.0f, -0.24000001f);
                m.drawImage(graphics, m.game.retryImage, 0.0f, -0.47f);
                break;
            }
            case 13: {
                m.drawImage(graphics, m.game.menuBackground, 0.0f, 0.0f);
                // Both portraits are always drawn; this screen shows no marker for
                // selectedCharacter.
                m.drawImage(graphics, m.game.boySelector[0], -0.4f, 0.0f);
                m.drawImage(graphics, m.game.girlSelector[0], 0.4f, 0.0f);
                m.drawBackButton(graphics);
                break;
            }
            case 5: {
                // frameCount cycles through 0..11. When it is above 10 it is set back to 0.
                if (m.frameCount > 10) {
                    m.frameCount = 0;
                } else {
                    m.frameCount = m.frameCount + 1;
                }
                m.drawImage(graphics, m.game.background, 0.0f, 0.0f);
                // giftAtTop (the gift waits at 0.59) and giftAtBottom (at -0.65) are mutually
                // exclusive. Each block clears the other flag.
                if (m.giftAtTop) {
                    // On the pulse counter, paints 1 to 14 draw the gift at normal size, and the
                    // 15th draws a 1.3x copy and starts the count again. Each pulse builds a new
                    // scaled image.
                    m.pulseCounter = m.pulseCounter + 1;
                    if (m.pulseCounter < 15) {
                        m.drawImage(graphics, m.game.giftFrames[m.giftIndex], 0.0f, 0.59f);
                    } else {
                        m.drawImage(graphics, GameCanvas.scaleImage(m.game.giftFrames[m.giftIndex], 1.3f, 1.3f), 0.0f, 0.59f);
                        m.pulseCounter = 0;
                    }
                    m.giftAtBottom = false;
                }
                if (m.giftAtBottom) {
                    m.pulseCounter = m.pulseCounter + 1;
                    if (m.pulseCounter < 15) {
                        m.drawImage(graphics, m.game.giftFrames[m.giftIndex], 0.0f, -0.65f);
                    } else {
                        m.drawImage(graphics, GameCanvas.scaleImage(m.game.giftFrames[m.giftIndex], 1.3f, 1.3f), 0.0f, -0.65f);
                        m.pulseCounter = 0;
                    }
                    m.giftAtTop = false;
                }
                // animationFrame steps every 6 frames and wraps at 6. Frame indexes use % 4, % 3 or
                // % 2, so the sequences jump at the wrap.
                if (m.animationFrame > 5) {
                    m.animationFrame = 0;
                } else if (m.animationTick < 5) {
                    m.animationTick = m.animationTick + 1;
                } else {
                    m.animationTick = 0;
                    m.animationFrame = m.animationFrame + 1;
                }
                // Out-of-range runner types, such as 0, use the cycle frames.
                switch (m.game.runnerType) {
                    case 1: {
                        m.drawImage(graphics, m.game.dogFramesB[m.animationFrame % 4], m.game.runnerX, m.game.runnerY);
                        break;
                    }
                    case 2: {
                        m.drawImage(graphics, m.game.rabbitFramesB[m.animationFrame % 3], m.game.runnerX, m.game.runnerY);
                        break;
                    }
                    case 3: {
                        m.drawImage(graphics, m.game.footballFramesB[m.animationFrame % 4], m.game.runnerX, m.game.runnerY);
                        break;
                    }
                    case 4: {
                        m.drawImage(graphics, m.game.cycleBoyFramesB[m.animationFrame % 4], m.game.runnerX, m.game.runnerY);
                        break;
                    }
                    default: {
                        m.drawImage(graphics, m.game.cycleBoyFramesB[m.animationFrame % 4], m.game.runnerX, m.game.runnerY);
                    }
                }
                // Direction 1 raises walkerY and shows the back-walk frames, and -1 lowers it and
                // shows the front-walk frames. Any other direction draws no walker.
                switch (m.walkerDirection) {
                    case 1: {
                        m.drawImage(graphics, m.game.backWalkFrames[m.animationFrame % 2], 0.0f, m.game.walkerY);
                        break;
                    }
                    case -1: {
                        m.drawImage(graphics, m.game.frontWalkFrames[m.animationFrame % 2], 0.0f, m.game.walkerY);
                    }
                }
                // The second obstacle is drawn and moved only once the active score passes 15.
                if (m.game.boyScore > 15 || m.game.girlScore > 15) {
                    switch (m.game.ballType) {
                        case 1: {
                            m.drawImage(graphics, m.game.dogFramesA[m.animationFrame % 4], m.game.ballX, m.game.ballY);
                            break;
                        }
                        case 2: {
                            m.drawImage(graphics, m.game.rabbitFramesA[m.animationFrame % 3], m.game.ballX, m.game.ballY);
                            break;
                        }
                        case 3: {
                            m.drawImage(graphics, m.game.footballFramesA[m.animationFrame % 4], m.game.ballX, m.game.ballY);
                            break;
                        }
                        case 4: {
                            m.drawImage(graphics, m.game.cycleBoyFramesA[m.animationFrame % 4], m.game.ballX, m.game.ballY);
                            break;
                        }
                        default: {
                            m.drawImage(graphics, m.game.cycleBoyFramesA[m.animationFrame % 4], m.game.ballX, m.game.ballY);
                        }
                    }
                }
                // The red bar is fixed at y = 120. The green bar's top is 240 minus the sum of
                // both scores, so it rises one pixel per point; for example, a score of 20 puts it
                // at y = 220. resetGame zeroes both scores, so the sum is the active score.
                graphics.drawImage(m.game.redBar, GameState.offsetX / 20 - 10, 120, 0);
                graphics.drawImage(m.game.greenBar, GameState.offsetX / 20 - 10, 240 - m.game.boyScore - m.game.girlScore, 0);
                // Stopping the game-over clip on every play frame silences it as soon as play
                // resumes.
                m.game.stopMusic();
                Random random = new Random();
                // keep the best score of the current character
                if (m.game.boyMode) {
                    if (m.game.boyScore > m.game.bestBoyScore) {
                        m.game.bestBoyScore = m.game.boyScore;
                    }
                } else if (m.game.girlMode && m.game.girlScore > m.game.bestGirlScore) {
                    m.game.bestGirlScore = m.game.girlScore;
                }
                // These limits reverse the walker at the top and bottom of its path before the
                // move below applies.
                if (m.game.walkerY > 0.6f) {
                    m.walkerDirection = -1;
                }
                if (m.game.walkerY < -0.52f) {
                    m.walkerDirection = 1;
                }
                // From 1.5 to -1.8 the runner takes 3.3 / 0.03 = 110 frames. After a hit it
                // restarts at 1.5, not at its initial 1.8.
                m.game.runnerX -= 0.03f;
                if (m.game.runnerReset) {
                    m.game.runnerReset = false;
                    m.game.runnerX = 1.5f;
                }
                if (m.game.runnerX <= -1.8f) {
                    m.game.runnerX = 1.5f;
                    // nextInt(4) yields 0 to 3, and 0 takes the default lane at -0.4.
                    m.game.runnerType = Math.abs(random.nextInt(4));
                    switch (m.game.runnerType) {
                        case 1: {
                            m.game.runnerY = 0.0f;
                            break;
                        }
                        case 2: {
                            m.game.runnerY = 0.2f;
                            break;
                        }
                        case 3: {
                            m.game.runnerY = 0.4f;
                            break;
                        }
                        case 4: {
                            m.game.runnerY = -0.2f;
                            break;
                        }
                        default: {
                            m.game.runnerY = -0.4f;
                        }
                    }
                }
                m.game.walkerY += 0.03f * m.walkerDirection;
                // The walker's size comes from the front-walk frame, integer-divided by 3 before
                // scaling. For example, a 60-pixel-wide frame gives 0.0025 * 20 = 0.05. A hit
                // resets the runner, plays the game-over clip and opens state 8.
                if (MenuController.hitTest(0.0f, m.game.walkerY, 0.0025f * (m.game.frontWalkFrames[0].getWidth() / 3), 0.0025f * (m.game.frontWalkFrames[0].getHeight() / 3), m.game.runnerX, m.game.runnerY, 0.08f)) {
                    m.game.runnerReset = true;
                    m.game.startGoverMusic();
                    GameState.state = 8;
                }
                // gift at the top of the path
                if (MenuController.hitTest(0.0f, m.game.walkerY, 0.0025f * m.game.giftFrames[0].getWidth(), 0.0025f * m.game.giftFrames[0].getHeight(), 0.0f, 0.55f, 0.06f) && m.game.walkerY > 0.460000038 && m.game.walkerY < 0.500000059 && m.giftAtTop) {
                    if (m.game.boyMode) {
                        m.game.boyScore = m.game.boyScore + 1;
                        // The 131st point opens the congratulation state.
                        if (m.game.boyScore > 130) {
                            GameState.state = 11;
                        }
                    } else if (m.game.girlMode) {
                        m.game.girlScore = m.game.girlScore + 1;
                        if (m.game.girlScore > 130) {
                            GameState.state = 11;
                        }
                    }
                    m.giftAtTop = false;
                    m.giftAtBottom = true;
                    m.game.startCoinsMusic();
                    // randomIndex gives -4..4, and the absolute value 0..4 indexes the five gift
                    // frames.
                    m.giftIndex = Math.abs(m.game.randomIndex(0, 5));
                }
                // gift at the bottom of the path
                if (MenuController.hitTest(0.0f, m.game.walkerY, 0.0025f * m.game.giftFrames[0].getWidth(), 0.0025f * m.game.giftFrames[0].getHeight(), 0.0f, -0.6f, 0.06f) && m.game.walkerY > -0.56 && m.game.walkerY < -0.5200001 && m.giftAtBottom) {
                    if (m.game.boyMode) {
                        m.game.boyScore = m.game.boyScore + 1;
                        if (m.game.boyScore > 130) {
                            GameState.state = 11;
                        }
                    } else if (m.game.girlMode) {
                        m.game.girlScore = m.game.girlScore + 1;
                        if (m.game.girlScore > 130) {
                            GameState.state = 11;
                        }
                    }
                    m.giftAtBottom = false;
                    m.giftAtTop = true;
                    m.game.startCoinsMusic();
                    m.giftIndex = Math.abs(m.game.randomIndex(0, 5));
                }
                if (m.game.boyScore > 15 || m.game.girlScore > 15) {
                    // Once active, the second obstacle crosses from -1.8 to past 1.8 in about 120
                    // frames and then returns to the left on a new random lane. A type of 0 takes
                    // the default lane at 0.05.
                    m.game.ballX += 0.03f;
                    if (m.game.ballReset) {
                        m.game.ballReset = false;
                        m.game.ballX = -1.8f;
                    }
                    if (m.game.ballX > 1.8) {
                        m.game.ballX = -1.8f;
                        m.game.ballType = Math.abs(random.nextInt(4));
                        switch (m.game.ballType) {
                            case 1: {
                                m.game.ballY = -0.6f;
                                break;
                            }
                            case 2: {
                                m.game.ballY = -0.05f;
                                break;
                            }
                            case 3: {
                                m.game.ballY = 0.6f;
                                break;
                            }
                            case 4: {
                                m.game.ballY = 0.6f;
                                break;
                            }
                            default: {
                                m.game.ballY = 0.05f;
                            }
                        }
                    }
                    // Unlike the runner test, this one uses the full front-walk frame size, so the
                    // walker's box is three times larger here.
                    if (MenuController.hitTest(0.0f, m.game.walkerY, 0.0025f * m.game.frontWalkFrames[0].getWidth(), 0.0025f * m.game.frontWalkFrames[0].getHeight(), m.game.ballX, m.game.ballY, 0.08f)) {
                        m.game.ballReset = true;
                        GameState.state = 8;
                        m.game.startGoverMusic();
                    }
                }
                graphics.drawImage(m.game.scoreLabel, GameState.offsetX / 20 - 10, 4, 0);
                if (m.game.boyMode) {
                    m.drawText(graphics, "" + m.game.boyScore, -0.5f, 0.92f);
                } else if (m.game.girlMode) {
                    m.drawText(graphics, "" + m.game.girlScore, -0.5f, 0.92f);
                }
                // The pause icon is anchored 40 pixels in from the bottom-right corner.
                graphics.drawImage(m.game.pauseImage, GameState.offsetX - 40, GameState.offsetY - 40, 0);
                break;
            }
            case 7: {
                m.drawImage(graphics, m.game.menuBackground, 0.0f, 0.0f);
                graphics.drawImage(m.game.helpImage, 0, 0, 0);
                m.drawBackButton(graphics);
                break;
            }
            case 9: {
                m.drawImage(graphics, m.game.menuBackground, 0.0f, 0.0f);
                m.drawImage(graphics, m.game.aboutImage, 0.0f, 0.0f);
                m.drawBackButton(graphics);
                break;
            }
            case 14: {
                m.drawImage(graphics, m.game.menuBackground, 0.0f, 0.0f);
                m.drawImage(graphics, m.game.highScoreText, 0.0f, 0.2f);
                // Only bestBoyScore is drawn on this screen.
                m.drawText(graphics, "" + m.game.bestBoyScore, 0.0f, -0.25f);
                m.drawBackButton(graphics);
                break;
            }
            case 8: {
                graphics.drawImage(m.game.menuBackground, 0, 0, 0);
                // The game-over layout is in pixels relative to the screen size. The highlighted
                // Menu or Retry button follows menuIndex 1 or 2.
                graphics.drawImage(m.game.gameOverImage, GameState.offsetX / 4 + 10, GameState.offsetY / 3, 0);
                graphics.drawImage(m.game.scoreLabel, GameState.offsetX / 3 + 5, GameState.offsetY - 125, 0);
                if (m.game.boyMode) {
                    m.drawText(graphics, "" + m.game.boyScore, 0.1f, -0.0f);
                } else if (m.game.girlMode) {
                    m.drawText(graphics, "" + m.game.girlScore, 0.1f, -0.0f);
                }
                if (m.game.menuIndex == 1) {
                    graphics.drawImage(m.game.menuButtons[1], GameState.offsetX - 320, GameState.offsetY - 14, 0);
                } else {
                    graphics.drawImage(m.game.menuButtons[0], GameState.offsetX - 320, GameState.offsetY - 14, 0);
                }
                if (m.game.menuIndex == 2) {
                    graphics.drawImage(m.game.retryButtons[1], GameState.offsetX - 50, GameState.offsetY - 14, 0);
                    break;
                }
                graphics.drawImage(m.game.retryButtons[0], GameState.offsetX - 50, GameState.offsetY - 14, 0);
                break;
            }
            case 11: {
                // Uses the same button layout as game over, drawn over the play background.
                graphics.drawImage(m.game.background, 0, 0, 0);
                graphics.drawImage(m.game.congratsImage, GameState.offsetX / 5, GameState.offsetY / 8, 0);
                graphics.drawImage(m.game.scoreLabel, GameState.offsetX / 3, GameState.offsetY - 105, 0);
                if (m.game.boyMode) {
                    m.drawText(graphics, "" + m.game.boyScore, 0.1f, -0.16f);
                } else if (m.game.girlMode) {
                    m.drawText(graphics, "" + m.game.girlScore, 0.1f, -0.16f);
                }
                if (m.game.menuIndex == 1) {
                    graphics.drawImage(m.game.menuButtons[1], GameState.offsetX - 320, GameState.offsetY - 14, 0);
                } else {
                    graphics.drawImage(m.game.menuButtons[0], GameState.offsetX - 320, GameState.offsetY - 14, 0);
                }
                if (m.game.menuIndex == 2) {
                    graphics.drawImage(m.game.retryButtons[1], GameState.offsetX - 50, GameState.offsetY - 14, 0);
                    break;
                }
                graphics.drawImage(m.game.retryButtons[0], GameState.offsetX - 50, GameState.offsetY - 14, 0);
            }
        }
        // A collection after every paint keeps the many per-frame allocations, such as the pulse
        // images and Random objects, from building up.
        Runtime.getRuntime().gc();
    }

    /**
     * Drives the frame loop. repaint only queues a paint, so several requests can merge into one
     * on a slow device. An interrupt ends the loop.
     */
    public final void run() {
        try {
            while (true) {
                Thread.sleep(25);
                this.repaint();
                Runtime.getRuntime().gc();
            }
        }
        catch (InterruptedException e) {
            return;
        }
    }

    /**
     * The leading slash resolves the name from the jar root. Any failure yields null rather than
     * an exception, so a missing file shows up later, when the image is drawn or measured.
     */
    private static Image loadImage(String name) {
        try {
            String path = "/" + name;
            return Image.createImage(path);
        }
        catch (Exception e) {
            return null;
        }
    }

    // always scales by 1.3, whatever factors are passed
    public static Image scaleImage(Image src, double scaleX, double scaleY) {
        // Nearest-neighbour scaling that steps through source pixels with integer error terms
        // instead of floating point. The product is truncated, so a 7-pixel width gives nw = 9.
        // Because w < nw, a1 is 0 and a2 is 7. The column error adds 7 per output pixel and
        // advances the source whenever it reaches 9, which picks source columns 0, 0, 1, 2, 3, 3,
        // 4, 5, 6.
        int w = src.getWidth();
        int h = src.getHeight();
        int nw = (int)(1.2999999523162842 * w);
        int nh = (int)(1.2999999523162842 * h);
        int[] inPixels = new int[w * h];
        src.getRGB(inPixels, 0, w, 0, 0, w, h);
        int[] outPixels = new int[nw * nh];
        // When enlarging, jump is -w, which rewinds the w columns stepped across a row. The row
        // error rm then moves down one source row each time it reaches nh. This repeats rows the
        // same way the column error repeats columns.
        int jump = h / nh * w - w;
        int rm = h % nh;
        int ir = 0;
        int a1 = w / nw;
        int a2 = w % nw;
        int x = 0;
        int y = 0;
        int i = nh;
        while (i > 0) {
            int a = 0;
            int j = nw;
            while (j > 0) {
                outPixels[x++] = inPixels[y];
                y += a1;
                if ((a += a2) >= nw) {
                    a -= nw;
                    ++y;
                }
                --j;
            }
            y += jump;
            if ((ir += rm) >= nh) {
                ir -= nh;
                y += w;
            }
            --i;
        }
        // Passing true keeps each pixel's alpha, so transparent gift edges stay transparent.
        return Image.createRGBImage(outPixels, nw, nh, true);
    }

    /**
     * Leaving the screen during play switches to the pause state, so play does not carry on when
     * the canvas is shown again.
     */
    protected final void hideNotify() {
        if (GameState.state == 5) {
            GameState.state = 10;
        }
    }

    protected final void showNotify() {
    }

    final void exitApp() {
        // notifyDestroyed tells the platform the MIDlet has ended, and it does not call
        // destroyApp.
        this.midlet.notifyDestroyed();
    }

    private void loadScores() {
        // Copies one stored score per slot, for slots 0 to 2.
        for (int i = 0; i < this.scoreValues.length; ++i) {
            this.scoreValues[i] = this.scoreStore.getScore(i);
        }
    }

    // result may be negative; callers take the absolute value
    final int randomIndex(int min, int max) {
        // Java's % keeps the sign of the dividend, so the result falls in -4..4. The min and max
        // arguments do not enter the result.
        return this.random.nextInt() % 5;
    }
}
