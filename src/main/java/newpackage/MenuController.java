/*
 * Turns pointer events into menu choices and state changes, and draws images and digit strings at
 * points given in a -1..1 coordinate space. handlePointer switches on GameState.state. In most
 * screens it first clears game.menuIndex, hit-tests that screen's buttons to set it, and on event
 * type 2 acts on it, usually by setting GameState.state and, to start or retry play, calling
 * game.resetGame(). Pixel positions come from toScreenX/toScreenY, which scale by
 * GameState.screenWidth/screenHeight, so those must be set before any hit test or drawing.
 */
package newpackage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuController {
    GameCanvas game;
	int logoFrames = 0;
	int frameCount = 0;
    int animationFrame = 0;

	int animationTick = 0;
	int walkerDirection = 1;

    boolean giftAtTop = false;
    boolean giftAtBottom = true;
    int giftIndex;
	int pulseCounter = 0;

    MenuController(GameCanvas game) {
        this.game = game;
    }

    /**
     * Converts the -1..1 position to pixels and anchors the image at its centre, so x and y give
     * the image's midpoint rather than its top-left corner.
     */
    final void drawImage(Graphics g, Image image, float x, float y) {
        int posX = toScreenX(x);
        int posY = toScreenY(y);

        g.drawImage(image, posX, posY, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Hit tests run for every event type, so menuIndex tracks the button under the pointer while
     * it is pressed. Choices are carried out only when type is 2. States without a case are
     * ignored, and the method returns true whatever happens.
     */
    public final boolean handlePointer(int type, int x, int y) {

        switch (GameState.state) {

            case 8: { // main menu / retry pop-up
                mainMenuHit: {

                    // Starting from 0 means a point over no button leaves the index at 0, which
                    // reaches the default case and does nothing on release.
                    game.menuIndex = 0;
                    
                    // These pop-up buttons are placed in pixels from GameState.offsetX/offsetY,
                    // not in -1..1 units. With offsetX 400 the centre is at x 80, and a point is a
                    // hit when it lies within half the button width plus 5 px of that centre.
                    if (hitTest(GameState.offsetX-320, ((GameState.offsetY)-14) ,
                            (game.menuButtons[0].getWidth()* 0.5f)*1.0f ,(game.menuButtons[0].getHeight()*0.5f)*1.0f,
                            x,y, 5.0f)) {  
                                    game.menuIndex = 1;
                    }
                    
                    // The retry button sits 270 px to the right of the main menu button. Both use
                    // the same vertical centre.
                    if (hitTest(GameState.offsetX-50, ((GameState.offsetY)-14) ,
                            (game.retryButtons[0].getWidth()* 0.5f)*1.0f ,(game.retryButtons[0].getHeight()*0.5f)*1.0f,
                            x,y, 5.0f)) {  
                                   game.menuIndex = 2;
                    }                    

                    if (type == 2) { // released

                        switch (game.menuIndex) {
                            
                            case 1: { // main menu
                                    GameState.state = 2;
                                break;
                            }

                            case 2: { // retry                                
                                  GameState.state = 5;   
                                  // resetGame is called after the state is set, so the new round
                                  // starts in the play state.
                                  game.resetGame();
                                break;
                            }

                            default:
                                break;
                        }
                    
                        // Cleared after acting so the next press begins with nothing selected.
                        game.menuIndex = 0;
                    }
                }
                break;
            }
                
            case 2: { // main menu
                mainMenuHit: {

                    game.menuIndex = 0;
					// Six rows, with centres at y = 0.45 - 0.22*i. With a 320 px screen height,
					// row 0 is at (1 - 0.45) * 160 = 88 px and row 1 at 0.77 * 160 = 123 px. Each
					// box's half-width is 1.5 times the title image width. When boxes overlap, a
					// later row overwrites an earlier one.
					for(int i=0; i<6; i++) {
						if (hitTest(toScreenX(0.0f), toScreenY(0.85f-(i*0.22f)-0.4f) ,
								(game.selectTitle.getWidth()* 1.5f) ,(game.selectTitle.getHeight()*0.5f)*1.0f,
								x,y,
								5.0f)) {  
									// Rows map to indices 1 to 6, so the sixth row gives 6, the
									// same value the exit button sets below.
									game.menuIndex = i + 1;
						}
					}

                    // exit button
                    if (hitTest(toScreenX(0.88f), toScreenY(-1.33f) ,
                            (game.selectTitle.getWidth()*0.25f) ,(game.selectTitle.getHeight()*0.25f)*1.0f,
                            x,y, 5.0f)) {  
                                    // This test comes after the row loop, so a point that also
                                    // lies inside a row still selects exit.
                                    game.menuIndex = 6;
                    }
					
                    if (type == 2) { // released

                        switch (game.menuIndex) {
							case 1:
								GameState.state = 5;
								// Menu entry 1 starts play straight away with character 1 and does
								// not go through the selection screen in state 13.
								game.selectedCharacter = 1;
								game.resetGame();
								break;
							case 2:
								// This toggles the canvas's own soundEnabled field, not
								// GameState.soundEnabled.
								if (game.soundEnabled) {
									game.soundEnabled = false;
								} else {
									game.soundEnabled = true;
								}
								break;
							case 3:
								GameState.state = 7; // HELP
								break;
							case 4:
								GameState.state = 9; // ABOUT
								break;
							case 5:
								GameState.state = 14; // HIGH SCORE
								break;
							case 6:
								GameState.state = 12; // EXIT
								break;
							default:
								break;
                        }
                    	game.menuIndex = 0;
                    }
                }
                break;
            }

            // Same two buttons, positions and actions as state 8.
            case 11: { // main menu / retry pop-up
                mainMenuHit: {

                    game.menuIndex = 0;
                    
                    if (hitTest(GameState.offsetX-320, ((GameState.offsetY)-14) ,
                            (game.menuButtons[0].getWidth()* 0.5f)*1.0f ,(game.menuButtons[0].getHeight()*0.5f)*1.0f,
                            x,y, 5.0f)) {  
                                    game.menuIndex = 1;
                    }
                    
                    if (hitTest(GameState.offsetX-50, ((GameState.offsetY)-14) ,
                            (game.retryButtons[0].getWidth()* 0.5f)*1.0f ,(game.retryButtons[0].getHeight()*0.5f)*1.0f,
                            x,y, 5.0f)) {  
                                   game.menuIndex = 2;
                    }  

                    if (type == 2) { // released

                        switch (game.menuIndex) {
                            
                            case 1: { // main menu
                                GameState.state = 2;
                                break;
                            }

                            case 2: { // retry                                
                                  GameState.state = 5;  
                                  game.resetGame();
                                break;
                            }

                            default:
                                break;
                        }
                    
                        game.menuIndex = 0;
                    }
                }
                break;
            }            

            case 10: { // pause menu
                mainMenuHit: {

                    game.menuIndex = 0;
                    // Three stacked buttons 0.23 units apart. With a 320 px screen height their
                    // centres are at 161, 198 and 235 px.
                    if (hitTest(toScreenX(0.0f), toScreenY(-0.01000002f) ,
                            (game.selectTitle.getWidth()*0.5f) ,(game.selectTitle.getHeight()*0.5f)*1.0f,
                            x,y, 5.0f)) {  
                                    game.menuIndex = 1;
                    }
                    if (hitTest(toScreenX(0.0f), toScreenY(-0.24000001f) ,
                            (game.selectTitle.getWidth()*0.5f) ,(game.selectTitle.getHeight()*0.5f)*1.0f,
                            x,y, 5.0f)) {  
                                    game.menuIndex = 2; 
                    } 
					if (hitTest(toScreenX(0.0f), toScreenY(-0.47f) ,
							(game.selectTitle.getWidth()*0.5f) ,(game.selectTitle.getHeight()*0.5f)*1.0f,
							x,y, 5.0f)) {  
									game.menuIndex = 3;
					}
                    if (type == 2) { // released

                        switch (game.menuIndex) {
                            
                            case 1: { // main menu                                
                                GameState.state = 2;
                                break;
                            }

                            case 2: { // continue
                                // Continue sets state 5 without calling resetGame, so play resumes
                                // where it stopped. Retry below also resets the game.
                                GameState.state = 5;
                                break;
                            }

							case 3: { // retry                                
                                    GameState.state = 5;   
                                    game.resetGame();
                                    break;
                            }
							
                            default:
                            break;
                        }
                        game.menuIndex = 0;
                    }
                }
                break;
            }
                
            case 12: { // exit dialog
                mainMenuHit: {

                    // In the exit dialog there is no menuIndex and no check for type 2, so any
                    // event inside a button acts at once.
                    if (hitTest(GameState.offsetX-320, GameState.offsetY-20 ,
                            (game.menuButtons[0].getWidth()* 0.5f)*1.0f ,(game.menuButtons[0].getHeight()*0.5f)*1.0f,
                            x,y, 5.0f)) {
                            game.exitApp();
                    }  
                
                    // This button uses a tolerance of 1 px instead of 5, so its hit box is smaller
                    // than the box of the exit button above.
                    if (hitTest(GameState.offsetX-25, GameState.offsetY-18 ,
                            (game.menuButtons[0].getWidth()* 0.5f)*1.0f ,(game.menuButtons[0].getHeight()*0.5f)*1.0f,
                            x,y, 1.0f)) {
                            GameState.state = 2;
                    }                       
                    
                }

                break;
            }
                
            case 13: { // start menu
                mainMenuHit: {

                    // The two character images are centred at 0.3 and 0.7 of the screen width.
                    // With a 240 px width that is 72 and 168 px.
                    if (hitTest(toScreenX(-0.4f)  , toScreenY(0.0f) ,
                            (game.boySelector[0].getWidth()* 0.5f) ,(game.boySelector[0].getHeight()* 0.5f),
                            x,y, 5.0f)) {
                                    game.selectedCharacter = 1;

                    }

                    if (hitTest(toScreenX(0.4f)  , toScreenY(0.0f) ,
                            (game.girlSelector[0].getWidth()* 0.5f) ,(game.girlSelector[0].getHeight()* 0.5f),
                            x,y, 5.0f)) {
                                    game.selectedCharacter = 2;

                    }

                    if (hitTest(toScreenX(0.85f), toScreenY(-0.9f) ,
                            (game.backButton.getWidth()/2) ,(game.backButton.getHeight()/2),
                            x,y, 5.0f)) {
                            // Back takes effect on any event type, not only on release.
                            GameState.state = 2;
                    }                     


                    if (type == 2) { // released

                        // selectedCharacter is not cleared on this screen, so on release a value
                        // of 1 or 2 left from an earlier choice also starts play.
                        switch (game.selectedCharacter) {
                            
                            case 1: { // boy                                
                                  GameState.state = 5;
                                  game.resetGame();
								  break;
                            }

                            case 2: { // girl                                     
                                GameState.state = 5;
                                game.resetGame();
								break;
                            }

                            default:
                            break;
                        }
                    }
                }

                break;
            }

            case 9: { // about screen
                backHit: {

                    game.menuIndex = 0;
                    
                    // With a 240x320 screen the back button centre maps to (1.85 * 240 / 2, 1.9 *
                    // 320 / 2) = (222, 304). Its half-size uses integer division of the image
                    // size.
                    if (hitTest(toScreenX(0.85f), toScreenY(-0.9f) ,
                            (game.backButton.getWidth()/2) ,(game.backButton.getHeight()/2),
                            x,y, 5.0f)) {
                            // 100 is a value that no other button on this screen uses, so only the
                            // back button reaches case 100.
                            game.menuIndex = 100;
                    }                    

                    if (type == 2) { // released

                        switch (game.menuIndex) {
                            
                            case 100: { // go back                                
                                  GameState.state = 2;
                                break;
                            }

                            default:
                            break;
                        }
                    
                        game.menuIndex = 0;
                    }                   
                }

                break;
            }
                
            case 14: { // high score
                backHit: {

                    game.menuIndex = 0;

                    if (hitTest(toScreenX(0.85f), toScreenY(-0.9f) ,
                            (game.backButton.getWidth()/2) ,(game.backButton.getHeight()/2),
                            x,y, 5.0f)) {
                            game.menuIndex = 100;
                    }

                    if (type == 2) { // released

                        switch (game.menuIndex) {

                            case 100: { // go back
                                  GameState.state = 2;
                                break;
                            }

                            default:
                            break;
                        }

                        game.menuIndex = 0;
                    }
                }

                break;
            }               
                
            case 7: { // help screen

                backHit: {

                    game.menuIndex = 0;
                    
                    if (hitTest(toScreenX(0.85f), toScreenY(-0.9f) ,
                            (game.backButton.getWidth()/2) ,(game.backButton.getHeight()/2),
                            x,y, 5.0f)) {
                            game.menuIndex = 100;
                    }                    

                    if (type == 2) { // released

                        switch (game.menuIndex) {
                            
                            case 100: { // go back                                
                                  GameState.state = 2;
                                break;
                            }

                            default:
                            break;
                        }
                    
                        game.menuIndex = 0;
                    }                   
                }

                break;
            }
        }

        
        return true;        
    }

    /**
     * Draws the back button at (0.85, -0.9), the same point the back hit tests in states 7, 9, 13
     * and 14 use. The two must be changed together.
     */
    final void drawBackButton(Graphics g) {

        drawImage(g, game.backButton, 0.85f, -0.9f);
    }

    // true when the point lies within the box around the centre, widened by tolerance
    static boolean hitTest(float cenX, float cenY, float sizeX, float sizeY, float posX, float posY, float tolerance) {

        // Both edges count as hits. For centre (100, 50), size (20, 10) and tolerance 5, the point
        // (125, 50) hits, because |25| <= 25, while (126, 50) misses.
        return ( Math.abs(posX - cenX) <= (sizeX+tolerance)  && Math.abs(posY - cenY) <= (sizeY+tolerance) );
    }

    // maps -1..1 to screen pixels, left to right
    private static int toScreenX(float x) {

        // With a 240 px width, -1 maps to 0, 0 to 120 and 1 to 240. The int cast drops any
        // fraction, rounding toward zero.
        return (int) ( ((x+1)*GameState.screenWidth)/2.0f );
    }

    // maps 1..-1 to screen pixels, top to bottom
    private static int toScreenY(float y) {

        // The y axis is flipped. With a 320 px height, 1 maps to 0, 0 to 160 and -1 to 320.
        return (int) ( ((1.0f- y)*GameState.screenHeight )/2.0f );
    }

    /**
     * Draws each character as a glyph image, spaced one glyph width apart. X and Y are -1..1
     * coordinates of the first glyph's centre.
     */
    final void drawText(Graphics g, String text, float X, float Y) {

        final int charWidth = game.fontImages[0].getWidth();        
        // Converts the glyph width in pixels to -1..1 units. A 12 px glyph on a 240 px screen
        // gives 12 / 240 * 2 = 0.1, so glyphs are drawn 12 px apart.
        final float gap = (charWidth / GameState.screenWidth) * 2.0f;

        for (int i=0; i<text.length(); i++) {

            // The glyph index is the character code minus 47: '/' gives 0 and '0' gives 1.
            // Characters with no glyph draw nothing but still take up their slot, because the
            // offset uses i.
            final int ordinal = text.charAt(i) - 47;
            
            // '.' gives -1 and is drawn with glyph 0, the same image as '/'.
            if (ordinal == -1) {
                drawImage(g, game.fontImages[0], X + (gap*i), Y);
            }
            
            if (ordinal >= 0 && ordinal < game.fontImages.length) {
                drawImage(g, game.fontImages[ordinal], X + (gap*i), Y);
            }
        }
    }
}
