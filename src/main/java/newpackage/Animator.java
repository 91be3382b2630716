package newpackage;

/**
 * Made once by the GameCanvas constructor with the canvas it belongs to; the canvas keeps no
 * reference to it.
 */
public final class Animator {
    /**
     * Only stored here; the canvas it was built with.
     */
    private GameCanvas game;

    public Animator(GameCanvas game) {
        this.game = game;
    }
}
