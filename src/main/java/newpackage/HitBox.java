package newpackage;

/**
 * A box in the -1..1 space that GameCanvas fills in its constructor: two position values and two
 * size values, kept as they are given.
 */
public final class HitBox {
    private float x;
    private float y;
    private float width;
    private float height;

    public HitBox(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
