/*
 * Shows a loading screen over the game screen: a progress bar that climbs toward a target
 * percentage, two animated sprites, and a randomly chosen prompt text that can scroll. Callers
 * raise the target with setTargetProgress, and handleKey is called with an elapsed amount that
 * drives every timer. Once progress reaches 100 the screen switches to screen 6. The static
 * instance field is set on construction and cleared by onClose or clears.
 */
package app.menu;

import b.Static;
import b.game.CMidlet;

import javax.microedition.lcdui.Graphics;

// id:35
public final class LoadingScreen implements Screen {

    /**
     * Set by the constructor and cleared by onClose and clears, so getInstance returns null once
     * the screen has closed.
     */
    public static LoadingScreen instance;
    /**
     * Both values are percentages from 0 to 100. progress moves up toward targetProgress by
     * progressStep on each handleKey call.
     */
    private int targetProgress = 0;
    private int progress = 0;
    private int progressStep = 1;
    /**
     * Cycles through 0 to 3, advancing once every time frameTimer runs out from 200.
     */
    private byte frame;
    private int frameTimer;
    private app.grid.Sprite animA;
    private app.grid.Sprite animB;
    private int textOffset;
    private String[] lines;
    private int lineWidth;
    private int scrollX;
    private int displayTimer;

    public LoadingScreen() {
        instance = this;
        // onOpen also runs on reuse, so all reset logic lives there rather than in the
        // constructor.
        onOpen();
    }

    @Override
    public final void onOpen() {
        CMidlet.display.setCurrent(app.game.GameScreen.getInstance());
        app.game.GameScreen.getInstance().setMapHidden(true);
        app.game.GameScreen.getInstance().setPanelOpen(false);

        this.targetProgress = 0;
        this.progress = 0;
        this.frame = 0;
        this.frameTimer = 200;

        this.animA = app.grid.ResourceLoader.loadSprite(2, app.grid.ResourceLoader.resolvePath("loading1", "loading1"), "loading1", "loading1", "ui");
        this.animA.setFrame(0);

        this.animB = app.grid.ResourceLoader.loadSprite(2, app.grid.ResourceLoader.resolvePath("loading", "loading"), "loading", "loading", "ui");
        this.textOffset = 0;
        this.animB.setFrame(0);

        if (app.game.GameState.getInstance().languageNames != null) {
            // Picks a random prompt from languageNames, using an index from nextInt between 0 and
            // barHeight.
            String promptText = app.game.GameState.getInstance().languageNames[app.game.AppLauncher.nextInt(0, app.game.GameState.getInstance().barHeight)];
            this.lineWidth = (short) (app.game.GameConfig.screenW - 40);
            this.lines = app.grid.TextRenderer.wrapText(promptText, this.lineWidth);
            this.scrollX = 0;
            // windowMode seconds expressed in milliseconds. Scrolling stays off until handleKey
            // has counted this down to zero.
            this.displayTimer = app.game.GameState.getInstance().windowMode * 1000;
        }

        if (app.game.GameScreen.getInstance().effectLayer != null) {
            app.game.ScreenManager.getInstance().switchScreen(7);
        }
    }

    @Override
    public final void setActive(boolean active) {
    }

    public static LoadingScreen getInstance() {
        return instance;
    }

    @Override
    public final void paint(Graphics g) {
        game.ui.Painter.fillRect(0, 0, app.game.GameConfig.screenW, app.game.GameConfig.screenH, 13866046);
        game.ui.Painter.drawRect(0, 0, app.game.GameConfig.screenW, app.game.GameConfig.screenH, 8612165);

        if (this.animA != null) {
            this.animA.paintAt(g, app.game.GameConfig.screenW / 2, app.game.GameConfig.screenH / 2);
        }

        // The bar's top edge sits at two thirds of the screen height. With a screen height of 320,
        // 320/3 = 106 and 106<<1 = 212.
        int i = (short)(app.game.GameConfig.screenH / 3 << 1);
        int j = (short)(app.game.GameConfig.screenW - 40);
        // Fill width is proportional to progress over the inner width. For example, screenW 240
        // gives j = 200, and progress 50 gives (190*50)/100 = 95.
        int k = (short)((j - 10) * this.progress / 100);

        if (k < 0) {
            k = 0;
        }

        game.ui.Painter.drawRoundRect(20, i, j, 20, 4, 4, 16777215);
        game.ui.Painter.fillRoundRect(21, i + 1, j - 2, 18, 4, 4, 8612165);
        game.ui.Painter.drawRoundRect(21, i + 1, j - 2, 18, 4, 4, 13866046);
        game.ui.Painter.fillRect(22, i + 2, k - 3, 17, 1819385);
        game.ui.Painter.drawLine(22, i + 3, k + 20 - 2, i + 3, 5830653);
        game.ui.Painter.drawLine(22, i + 20 - 2, k + 20 - 2, i + 20 - 2, 556194);

        if (this.animB != null) {
            // Places the second sprite just past the end of the filled part, so it travels along
            // with the bar.
            int l = k + 20 + 5;
            this.animB.paintAt(g, l, i + 20);
        }

        if (this.lines != null) {
            int m = (app.game.GameConfig.screenH / 3 << 1) + 20;
            // The text window starts 20 pixels below the bar top plus a twentieth of the screen
            // height, and is two font lines tall.
            int n = m + app.game.GameConfig.screenH / 20;
            int i1 = app.game.GameConfig.screenW >> 1;
            int j1 = app.game.GameConfig.fontHeight << 1;

            game.ui.Painter.setClip(0, 0, app.game.GameConfig.screenW, app.game.GameConfig.screenH);
            game.ui.Painter.setClip(0, n, app.game.GameConfig.screenW, app.game.GameConfig.fontHeight << 1);

            // scroll the text upwards once the display delay is over and it does not fit in two lines
            if (this.displayTimer <= 0 && this.lines.length * app.game.GameConfig.fontHeight > j1) {
                this.scrollX -= 2;
                // After the text has scrolled fully above the window, it restarts just below it.
                // With 3 lines of height 16, the total is 48, which exceeds 32, so scrollX resets
                // to 32 once it drops below -48.
                if (this.scrollX < -(this.lines.length * app.game.GameConfig.fontHeight)) {
                    this.scrollX = j1;
                }
            }

            for (int k1 = 0; k1 < this.lines.length; k1++) {
                game.ui.Painter.drawText(this.lines[k1], i1, n + k1 * app.game.GameConfig.fontHeight + this.scrollX, 0, 17);
            }

            game.ui.Painter.setClip(0, 0, app.game.GameConfig.screenW, app.game.GameConfig.screenH);
        }
    }

    @Override
    public final void handleKey(int keyCode) {
        if (this.animA != null) {
            this.animA.advance();
        }
        if (this.animB != null) {
            this.animB.advance();
        }

        // keyCode is treated as elapsed time here and for displayTimer, not as a key.
        if (this.frameTimer > 0) {
            this.frameTimer -= keyCode;
        } else {
            this.frameTimer = 200;
            this.frame = (byte)(this.frame + 1);
            if (this.frame > 3) {
                this.frame = 0;
            }
        }

        int i = this.progress;
        if (this.progress < this.targetProgress) {
            this.progress += this.progressStep;
            if (this.progress > 100) {
                this.progress = 100;
            }
        } else if (this.progress >= 100) {
            app.game.ScreenManager.getInstance().switchScreen(6);
        }

        // If the connection is still not established, retries a pending action after 60000 ms have
        // passed since connectStartTime. This repeats on every tick while those conditions hold.
        if (app.game.GameConfig.netMode != 1 && app.protocol.ServerSession.getInstance().connectTime == 0L) {
            long now = System.currentTimeMillis() - app.protocol.ServerSession.getInstance().connectStartTime;
            if (app.protocol.ServerSession.getInstance().actionPending && now > 60000L) {
                app.protocol.ServerSession.getInstance().retryPending = true;
                app.protocol.ServerSession.getInstance().handleRetry();
            }
        }

        if (this.displayTimer > 0) {
            this.displayTimer -= keyCode;
        }
    }

    @Override
    public final void onClose() {
        instance = null;
    }

    public final void setTargetProgress(int target) {
        if (this.targetProgress < target) {
            // The bar first jumps to the old target and then animates to the new one. For example,
            // with progress 10 and target 30, calling this with 60 gives progress 30 and target
            // 60. Lower or equal targets are ignored.
            this.progress = this.targetProgress;
            this.targetProgress = target;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers this class under id 35 when the class is first loaded.
        Static.regClass(35);
        cinitclone();
    }
}
