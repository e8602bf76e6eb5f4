/*
 * Base for screens hosted by MainCanvas2: register sets the slot index and owner, the canvas loads
 * each one on a background thread, updates it every tick, renders it in paint and forwards keys
 * and visibility changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public byte slotIndex = -1;
    public MainCanvas2 owner;

    /**
     * Requires owner, which is set only by register.
     */
    public final int toGameAction(int keyCode) {
        return this.owner.getGameAction(keyCode);
    }

    public abstract void load();

    public abstract void unload();

    public void update() {}

    public void onKeyPressed(int keyCode) {}

    public void onKeyReleased(int keyCode) {}

    public void onShow() {}

    public void onHide() {}

    public abstract void render(Graphics g);

    /**
     * Returning false lets the canvas draw its loading message over this screen.
     */
    public boolean isReady() {
        return false;
    }
}
