/*
 * Hosts up to ten registered screens and drives them from a timer firing every 100 ms: each tick
 * steps a state machine in gameState (0 before setup, 1 during initScreens, 2 or 4 running, 3
 * paused), updates the overlay and current screen, then repaints. A screen switch unloads the old
 * screen at once and loads the new one on its own thread while paint shows a loading message. The
 * flags busy, loading, painting and pendingSlot are shared by the timer thread, the loader thread
 * and the key and visibility callbacks, and they defer or drop work that would overlap. startLoop
 * must run before stopLoop.
 */
package unnamed;

import Engine.Midlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas2 extends MainCanvas {
    /**
     * Key currently held down; while it is nonzero, further presses are ignored, so only one key
     * is handled at a time until its release clears it.
     */
    private int heldKey = 0;
    /**
     * Bumped once per sampling window of just over a second; as a byte it wraps from 127 to -128.
     */
    private byte frameCounter = 0;
    /**
     * Slot whose switch was requested while a tick was updating; -1 means none, and the next tick
     * performs it.
     */
    private byte pendingSlot = -1;
    private long currentTime = 0;
    private long tickCount = 0;
    private long lastSampleTime = 0;
    /**
     * Ten fixed slots; register fills the first empty one.
     */
    private Screen[] slots = new Screen[10];
    private Screen overlayScreen;
    private Screen currentScreen = null;
    /**
     * Screen being loaded, checked by paint through isReady to decide whether to draw the loading
     * message.
     */
    private Screen loadingScreen = null;
    /**
     * Cleared by hideNotify and stopLoop; ticks do nothing while it is false.
     */
    private boolean running = true;
    /**
     * True only while a tick runs updateScreens, so switches requested from inside an update are
     * deferred.
     */
    private boolean busy = false;
    /**
     * Set from the start of a switch until the loader thread finishes; it blocks input, updates
     * and normal rendering.
     */
    private boolean loading = false;
    /**
     * Re-entrancy guard for paint; ticks also skip while it is set.
     */
    private boolean painting = false;
    /**
     * When true, hiding the canvas neither pauses the game nor releases sound.
     */
    private boolean soundSuppressed = false;
    private Timer timer;
    private byte gameState = 0;

    private boolean frozen = false;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public SoundPlayer soundPlayer;

    /**
     * Started by startLoop; its run body does nothing.
     */
    private Thread workerThread = new Thread() {
        public final void run() {}
    };

    public MainCanvas2(Midlet midlet) {
        byte counter = 0;

        // Empties all ten slots, then creates the sound player muted according to the menu's sound
        // setting and returns.
        while(true) {
            if (counter >= 10) {
                this.overlayScreen = null;
                this.gameState = 0;
                this.painting = false;
                this.soundPlayer = new SoundPlayer();
                this.soundPlayer.setMuted(!MenuUi.isSoundOn());
                return;
            }

            this.slots[counter] = null;
            ++counter;
        }
    }

    /**
     * The screen learns its slot index and owner here, which showScreen and toGameAction rely on;
     * with all ten slots full the screen is silently not registered.
     */
    public final void register(Screen screen) {
        byte index = 0;

        try {
            do {
                if (this.slots[index] == null) {
                    this.slots[index] = screen;
                    this.slots[index].slotIndex = index;
                    this.slots[index].owner = this;
                    return;
                }
            } while((index = (byte)(index + 1)) < 10);

        } catch (Exception e) {
            ;
        }
    }

    public final void showScreen(Screen screen) {
        // A screen that was never registered still has slotIndex -1.
        this.switchToSlot(screen.slotIndex);
    }

    /**
     * Ignored while a load is in progress and deferred through pendingSlot while a tick is
     * updating; otherwise it unloads the current screen and starts loading the target.
     */
    private void switchToSlot(byte slotIndex) {
        try {
            if (this.loading) {
                return;
            } else if (this.busy) {
                this.pendingSlot = slotIndex;
                return;
            } else {
                this.loading = true;
                int target = 0;

                // register sets slotIndex to the array index, so a registered screen is found at
                // its own slot; if nothing matches, target stays 0.
                for(int i = 0; i < 10; ++i) {
                    if (this.slots[i] != null && this.slots[i].slotIndex == slotIndex) {
                        target = i;
                        this.loadingScreen = this.slots[target];
                        Thread.sleep(30L);
                        break;
                    }
                }

                // The old screen is unloaded and dropped before the new one becomes current, so
                // both are not held at once.
                if (this.currentScreen != null) {
                    this.currentScreen.unload();
                    this.currentScreen = null;
                    System.gc();
                }

                if (this.slots[target] != null) {
                    this.currentScreen = this.slots[target];
                }

                // Loading runs on its own thread, so the caller (a tick or a key handler) returns
                // at once while ticks keep repainting the loading message.
                Thread loader = new Thread() {
                    private final MainCanvas2 game;

                    {
                        this.game = MainCanvas2.this;
                    }

                    public final void run() {
                        this.game.loadingScreen = this.game.currentScreen;
                        try {
                            this.game.currentScreen.load();
                        } catch (Exception e) {
                            ;
                        }
                        // These are reset even when load threw, so the canvas cannot stay stuck in
                        // the loading state.
                        this.game.loading = false;
                        this.game.pendingSlot = -1;
                        this.game.loadingScreen = null;
                    }
                };
                loader.start();
                // Clears the held key so the next press is accepted on the new screen even if the
                // triggering key's release is filtered out.
                this.heldKey = 0;
            }

        } catch (Exception e) {
            ;
        }

        System.gc();
    }

    public final void startLoop() {
        this.timer = new Timer();
        // First tick after 1 ms, then every 100 ms on the timer's own thread.
        this.timer.schedule(this.tickTask, 1L, 100L);
        this.workerThread.start();
    }

    /**
     * Calls timer.cancel, so startLoop must have run first; tickTask is nulled, so the loop cannot
     * be restarted on this canvas.
     */
    public final void stopLoop() {
        this.running = false;
        this.timer.cancel();
        this.timer = null;
        this.tickTask.cancel();
        this.tickTask = null;
        this.workerThread = null;
        this.soundPlayer.reset();
        this.soundPlayer = null;
    }

    public TimerTask tickTask = new TimerTask() {
        private final MainCanvas2 game;

        {
            this.game = MainCanvas2.this;
        }

        public final void tick() {
            try {
                // The first tick runs screen setup once; state 1 makes later ticks fall through
                // both branches until it finishes and sets 2.
                if (this.game.gameState == 0) {
                    this.game.gameState = 1;
                    this.game.initScreens(this.game);
                    this.game.gameState = 2;
                } else if (this.game.gameState == 2 || this.game.gameState == 4 || this.game.gameState == 3) {
                    if (!this.game.running) {
                        return;
                    }

                    if (this.game.painting) {
                        return;
                    }

                    // With no screen, a load in progress or the pause state, only a repaint
                    // happens, so paint shows the loading or pause message.
                    if (this.game.currentScreen == null || this.game.loading || this.game.gameState == 3) {
                        this.game.repaint();
                        this.game.serviceRepaints();
                        return;
                    }

                    // A deferred switch runs here, outside the busy window, and consumes the whole
                    // tick.
                    if (this.game.pendingSlot != -1) {
                        this.game.switchToSlot(this.game.pendingSlot);
                        this.game.pendingSlot = -1;
                        return;
                    }

                    // busy brackets update and repaint so that any switch a screen requests during
                    // its update is deferred rather than unloading it mid-update.
                    this.game.busy = true;
                    this.game.currentTime = System.currentTimeMillis();
                    this.game.updateScreens();
                    this.game.repaint();
                    this.game.serviceRepaints();
                    this.game.busy = false;
                    this.game.tickCount++;
                    // At 100 ms per tick about ten ticks are counted per window; once more than
                    // 1000 ms have passed since the last sample, the count restarts and
                    // frameCounter steps.
                    if (this.game.currentTime - this.game.lastSampleTime > 1000L) {
                        this.game.tickCount = 0;
                        this.game.lastSampleTime = this.game.currentTime;
                        this.game.frameCounter++;
                    }

                    return;
                }

            } catch (Exception e) {
                ;
            }
        }

        public final void run() {
            this.tick();
        }
    };

    /**
     * Drops nested calls; the finally block always clears the flag, even after an exception.
     */
    public final void paint(Graphics g) {
        if (this.painting) {
            return;
        }

        this.painting = true;

        try {
            g.setFont(smallFont);
            // Normal rendering needs no pending or loading switch, a current screen and no freeze;
            // the overlay is drawn after the current screen, so it appears on top.
            if (this.pendingSlot == -1 && !this.loading && this.currentScreen != null && !this.frozen) {
                if (this.gameState == 3) {
                    // Pause prompt on a black 176x208 area, centred at x 88.
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    g.setColor(255, 255, 255);
                    g.drawString("按任意键继续", 88, 98, Graphics.TOP | Graphics.HCENTER);
                } else {
                    this.currentScreen.render(g);
                    if (this.overlayScreen != null) {
                        this.overlayScreen.render(g);
                    }
                }
            } else if ((!this.frozen || this.currentScreen == null || !this.currentScreen.isReady()) && (this.overlayScreen == null || !this.overlayScreen.isReady()) && (this.loadingScreen == null || !this.loadingScreen.isReady())) {
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString("读取中...", 88, 98, Graphics.TOP | Graphics.HCENTER);
            }
        } catch (Exception e) {
            ;
        } finally {
            this.painting = false;
        }
    }

    public final int getGameAction(int action) {
        // The soft keys are passed through unmapped
        switch(action) {
            case -7:
            case -6:
                return action;
            default:
                // Other key codes get the platform's game action mapping.
                return super.getGameAction(action);
        }
    }

    /**
     * Accepts a press only when no other key is held and the canvas is idle; while paused any key
     * resumes sound and moves to state 4, which ticks treat as running, without forwarding the
     * key.
     */
    public final void keyPressed(int key) {
        try {
            if (this.heldKey != 0) {
                return;
            } else if (this.currentScreen != null && !this.loading && this.pendingSlot == -1 && !this.frozen) {
                this.heldKey = key;
                if (this.gameState == 3) {
                    this.soundPlayer.resume();
                    this.gameState = 4;
                } else {
                    if (this.overlayScreen != null) {
                        this.overlayScreen.onKeyPressed(key);
                    }

                    // The overlay sees the key before the current screen.
                    this.currentScreen.onKeyPressed(key);
                }

            }
        } catch (Exception e) {
            ;
        }
    }

    public final void keyReleased(int key) {
        try {
            // Cleared unconditionally, so a key pressed before a switch or pause does not block
            // later presses.
            this.heldKey = 0;
            if (this.currentScreen != null && !this.loading && this.pendingSlot == -1 && !this.frozen) {
                if (this.gameState != 3) {
                    if (this.overlayScreen != null) {
                        this.overlayScreen.onKeyReleased(key);
                    }
                    this.currentScreen.onKeyReleased(key);
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Skipped while paused; the overlay updates before the current screen.
     */
    private void updateScreens() {
        try {
            if (this.currentScreen == null) {
                return;
            } else if (this.gameState == 3) {
                return;
            } else {
                if (this.overlayScreen != null) {
                    this.overlayScreen.update();
                }

                this.currentScreen.update();
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Runs once per hide thanks to the running check; a held key is released first so screens do
     * not keep acting on it.
     */
    public final void hideNotify() {
        if (!this.running) {
            return;
        }

        this.running = false;
        if (this.heldKey != 0) {
            this.keyReleased(this.heldKey);
        }

        if (this.overlayScreen != null) {
            this.overlayScreen.onHide();
        }

        if (this.currentScreen != null) {
            this.currentScreen.onHide();
        }

        // Unless sound is suppressed, hiding pauses the game in state 3, so after showNotify the
        // pause prompt stays until a key is pressed.
        if (!this.soundSuppressed) {
            this.gameState = 3;
            if (this.soundPlayer != null) {
                this.soundPlayer.release();
            }
        }
    }

    /**
     * Restores running and notifies screens; gameState is left as hideNotify set it.
     */
    public final void showNotify() {
        if (this.running) {
            return;
        }

        this.running = true;
        if (this.overlayScreen != null) {
            this.overlayScreen.onShow();
        }

        if (this.currentScreen != null) {
            this.currentScreen.onShow();
        }

        this.heldKey = 0;
    }

    public final void setSoundSuppressed(boolean suppressed) {
        if (this.soundSuppressed == suppressed) {
            return;
        }

        this.soundSuppressed = suppressed;
    }

    /**
     * Static accessors expose private state to other classes in the package; each setter returns
     * the value it stored.
     */
    public static Screen setLoadingScreen(MainCanvas2 canvas, Screen screen) {
        canvas.loadingScreen = screen;
        return screen;
    }

    public static Screen getCurrentScreen(MainCanvas2 canvas) {
        return canvas.currentScreen;
    }

    public static boolean setLoading(MainCanvas2 canvas, boolean value) {
        canvas.loading = value;
        return value;
    }

    public static byte setPendingSlot(MainCanvas2 canvas, byte value) {
        canvas.pendingSlot = value;
        return value;
    }

    public static byte getGameState(MainCanvas2 canvas) {
        return canvas.gameState;
    }

    public static byte setGameState(MainCanvas2 canvas, byte value) {
        canvas.gameState = value;
        return value;
    }

    public static boolean isRunning(MainCanvas2 canvas) {
        return canvas.running;
    }

    public static boolean isPainting(MainCanvas2 canvas) {
        return canvas.painting;
    }

    public static boolean isLoading(MainCanvas2 canvas) {
        return canvas.loading;
    }

    public static byte getPendingSlot(MainCanvas2 canvas) {
        return canvas.pendingSlot;
    }

    public static void switchSlot(MainCanvas2 canvas, byte slotIndex) {
        canvas.switchToSlot(slotIndex);
    }

    public static boolean setBusy(MainCanvas2 canvas, boolean value) {
        canvas.busy = value;
        return value;
    }

    public static long setCurrentTime(MainCanvas2 canvas, long value) {
        canvas.currentTime = value;
        return value;
    }

    public static void refreshAll(MainCanvas2 canvas) {
        canvas.updateScreens();
    }

    /**
     * Postfix increment: returns the count before it is bumped.
     */
    public static long nextTickCount(MainCanvas2 canvas) {
        return canvas.tickCount++;
    }

    public static long getCurrentTime(MainCanvas2 canvas) {
        return canvas.currentTime;
    }

    public static long setTickCount(MainCanvas2 canvas, long value) {
        canvas.tickCount = value;
        return value;
    }

    public static long setLastSampleTime(MainCanvas2 canvas, long value) {
        canvas.lastSampleTime = value;
        return value;
    }

    public static long getLastSampleTime(MainCanvas2 canvas) {
        return canvas.lastSampleTime;
    }

    /**
     * Returns the value before the increment.
     */
    public static byte nextFrameCounter(MainCanvas2 canvas) {
        return canvas.frameCounter++;
    }
}
