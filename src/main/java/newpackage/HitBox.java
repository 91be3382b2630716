package newpackage;

/**
 * A box in the -1..1 space that GameCanvas fills in its constructor: a width, a centre x and y, and
 * a height, kept as they are given.
 */
public final class HitBox {
    private float width;
    private float x;
    private float y;
    private float height;

    /**
     * Argument order is width, x, y, height; callers must pass them in that order.
     */
    public HitBox(float width, float x, float y, float height) {
        this.width = width;
        this.x = x;
        this.y = y;
        this.height = height;
    }
}
