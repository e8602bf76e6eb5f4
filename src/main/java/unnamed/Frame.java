/*
 * Holds one rectangle of an image as four public ints, and set overwrites all four at once without
 * checking size or sign.
 */
package unnamed;

/**
 * A rectangle of an image: origin x, y and size width, height.
 */
public final class Frame {
    public int x;
    public int y;
    public int width;
    public int height;

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
