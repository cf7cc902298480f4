/*
 * Full-screen loading view that moves a displayed percentage toward a target set by setProgress,
 * one point per update. It switches the screen manager to screen 6 once the display has caught up
 * and reached 100. reset loads the spinner and caption sprites and picks a random combo name as a
 * tip, wrapped to fit the screen. paint draws the bar, the caption just past the filled end, and
 * the tip in a clipped two-line strip that scrolls upward after a delay. Under some conditions,
 * update also forces pending handling on a server request that has gone unanswered for over a
 * minute.
 */
package game.ui2;

import app.ui.Painter;
import game.CMidlet;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ArrayUtil;
import game3.ScreenManager;
import javax.microedition.lcdui.Graphics;
import net.ServerConnection;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;
import app.ui.Static;

public final class LoadingScreen implements GameView {
    /**
     * Set by the constructor and cleared by show and clears, so getInstance can return null
     * afterwards.
     */
    public static LoadingScreen instance;
    /**
     * Value the bar moves toward; setProgress only ever raises it.
     */
    private int targetProgress;
    /**
     * Percentage actually drawn; update clamps it at 100.
     */
    private int progress;
    /**
     * Points added per update call; fixed at 1, so going from 0 to 100 takes 100 updates.
     */
    private int progressStep;
    private byte animFrame;
    /**
     * Milliseconds left before animFrame advances; reloaded to 200 each time it runs out.
     */
    private int frameTimer;
    private Sprite spinner;
    private Sprite loadingText;
    private int loadIndex;
    private String[] tips;
    private int tipWidth;
    private int scrollX;
    private int tipTimer;

    public LoadingScreen() {
        this.targetProgress = 0;
        this.progress = 0;
        this.progressStep = 1;
        instance = this;
        this.reset();
    }

    @Override
    public final void reset() {
        CMidlet.display.setCurrent(GameCanvas.getInstance());
        GameCanvas.getInstance().setLayer1Hidden(true);
        GameCanvas.getInstance().setPanelOpen(false);
        this.targetProgress = 0;
        this.progress = 0;
        this.animFrame = 0;
        this.frameTimer = 200;
        this.spinner = ResourceLoader.loadSprite(2, ResourceLoader.resolve("loading1", "loading1"), "loading1", "loading1", "ui");
        this.spinner.setSequence(0);
        this.loadingText = ResourceLoader.loadSprite(2, ResourceLoader.resolve("loading", "loading"), "loading", "loading", "ui");
        this.loadIndex = 0;
        this.loadingText.setSequence(0);
        if (GameData.getInstance().comboNames != null) {
            // Tips stay unset when comboNames is null, and paint then skips the tip strip.
            final String combo = GameData.getInstance().comboNames[ArrayUtil.randomInt(0, GameData.getInstance().comboCount)];
            // Leaves a 20-pixel margin on each side, matching the bar width in paint; for example,
            // a 240-pixel screen wraps at 200.
            this.tipWidth = (short)(GameConfig.screenWidth - 40);
            this.tips = TextPager.wrapText(combo, this.tipWidth);
            this.scrollX = 0;
            // Delay before scrolling, in milliseconds, counted down by update; for example,
            // elementByte 3 gives 3000.
            this.tipTimer = GameData.getInstance().elementByte * 1000;
        }
        if (GameCanvas.getInstance().layer7 != null) {
            ScreenManager.getInstance().switchTo(7);
        }
    }

    @Override
    public final void setVisible(final boolean b) {
    }

    public static LoadingScreen getInstance() {
        return LoadingScreen.instance;
    }

    @Override
    public final void paint(final Graphics graphics) {
        Painter.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 13866046);
        Painter.drawRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 8612165);
        if (this.spinner != null) {
            this.spinner.draw(graphics, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
        }
        // Top of the bar sits at two thirds of the height; for example, a screen 320 high gives
        // 106 << 1 = 212.
        final short n = (short)(GameConfig.screenHeight / 3 << 1);
        final short n2 = (short)(GameConfig.screenWidth - 40);
        short n3;
        // Fill length scales the inner width by the percentage; for example, width 200 at progress
        // 50 gives 190 * 50 / 100 = 95. Negative results are clamped to 0.
        if ((n3 = (short)((n2 - 10) * this.progress / 100)) < 0) {
            n3 = 0;
        }
        Painter.drawRoundRect(20, n, n2, 20, 4, 4, 16777215);
        Painter.fillRoundRect(21, n + 1, n2 - 2, 18, 4, 4, 8612165);
        Painter.drawRoundRect(21, n + 1, n2 - 2, 18, 4, 4, 13866046);
        Painter.fillRect(22, n + 2, n3 - 3, 17, 1819385);
        Painter.drawLine(22, n + 3, n3 + 20 - 2, n + 3, 5830653);
        Painter.drawLine(22, n + 20 - 2, n3 + 20 - 2, n + 20 - 2, 556194);
        if (this.loadingText != null) {
            // The caption follows the right end of the fill, 5 pixels past it.
            this.loadingText.draw(graphics, n3 + 20 + 5, n + 20);
        }
        if (this.tips != null) {
            // The strip starts below the 20-pixel bar, plus a twentieth of the screen height.
            final int n4 = (GameConfig.screenHeight / 3 << 1) + 20 + GameConfig.screenHeight / 20;
            final int n5 = GameConfig.screenWidth >> 1;
            final int n6 = GameConfig.fontSize << 1;
            Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // The strip is two font lines high, so lines outside it are hidden while the text
            // scrolls.
            Painter.setClip(0, n4, GameConfig.screenWidth, GameConfig.fontSize << 1);
            // Scroll the tip once its delay has passed and it does not fit in two lines
            if (this.tipTimer <= 0 && this.tips.length * GameConfig.fontSize > n6) {
                this.scrollX -= 2;
                // Once the last line has left the top of the strip, text restarts two lines down
                // at n6 and scrolls in again.
                if (this.scrollX < -(this.tips.length * GameConfig.fontSize)) {
                    this.scrollX = n6;
                }
            }
            for (int i = 0; i < this.tips.length; ++i) {
                // Anchor 17 is Graphics.TOP | Graphics.HCENTER, which centres each line on n5.
                Painter.drawText(this.tips[i], n5, n4 + i * GameConfig.fontSize + this.scrollX, 0, 17);
            }
            Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
    }

    @Override
    public final void update(final int n) {
        if (this.spinner != null) {
            this.spinner.advance();
        }
        if (this.loadingText != null) {
            this.loadingText.advance();
        }
        // animFrame cycles through 0 to 3, one step each time 200 ms of the elapsed time passed in
        // n have run out.
        if (this.frameTimer > 0) {
            this.frameTimer -= n;
        }
        else {
            this.frameTimer = 200;
            ++this.animFrame;
            if (this.animFrame > 3) {
                this.animFrame = 0;
            }
        }
        final int progress = this.progress;
        // The bar only hands over to screen 6 when it has caught up and is at 100, so a target
        // below 100 leaves this screen waiting for another setProgress call.
        if (this.progress < this.targetProgress) {
            this.progress += this.progressStep;
            if (this.progress > 100) {
                this.progress = 100;
            }
        }
        else if (this.progress >= 100) {
            ScreenManager.getInstance().switchTo(6);
        }
        if (GameConfig.sideByte != 1 && ServerConnection.getInstance().lastActivity == 0L) {
            final long n2;
            // The 60-second limit is measured from the connection's startTime.
            if (ServerConnection.getInstance().pendingRequest && (n2 = System.currentTimeMillis() - ServerConnection.getInstance().startTime) > 60000L) {
                ServerConnection.getInstance().pending = true;
                ServerConnection.getInstance().processPending();
            }
        }
        if (this.tipTimer > 0) {
            this.tipTimer -= n;
        }
    }

    @Override
    public final void show() {
        LoadingScreen.instance = null;
    }

    public final void setProgress(final int n) {
        // Only increases are accepted. The display first jumps to the old target. For example,
        // with target 30 and progress 10, setProgress(60) sets progress to 30 and target to 60.
        if (this.targetProgress < n) {
            this.progress = this.targetProgress;
            this.targetProgress = n;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        LoadingScreen.instance = null;
    }

    static {
        Static.regClass(35);
        cinitclone();
    }
}
