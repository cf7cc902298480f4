/*
 * Draws a loading screen with a spinner, a progress bar and a wrapped scene hint that scrolls when
 * it is taller than two lines. Callers raise the goal with setTargetProgress, and update moves the
 * shown progress toward it one step per call. When progress reaches 100, update switches
 * ScreenManager to state 6. hide, which the constructor also calls, resets the counters, loads
 * both sprites and picks the hint. update also flushes a dirty network session that has been idle
 * for over a minute.
 */
package app.ui4;

import app.ui.Static;
import c.game.CMidlet;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.game2.MathUtil;
import app.game2.ScreenManager;
import app.net.NetworkSession;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextPager;
import app.ui3.Painter;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen implements Screen {

    public static LoadingScreen instance;

    private int targetProgress;
    private int progress;
    private int progressStep;
    private byte frame;
    private int frameTimer;
    private Sprite loadingSpinner;
    private Sprite loadingAnim;
    private int hintIndex;
    private String[] lines;
    private int lineWidth;
    private int scrollX;
    private int hintTimer;

    public LoadingScreen() {
        this.targetProgress = 0;
        this.progress = 0;
        this.progressStep = 1;
        instance = this;
        hide();
    }

    public static LoadingScreen getInstance() {
        return instance;
    }

    /**
     * The goal only rises, and the bar first snaps to the old goal: with target 30, progress 10, a
     * call with 60 sets progress 30 and target 60, and a call with 20 is ignored.
     */
    public final void setTargetProgress(int value) {
        if (this.targetProgress < value) {
            this.progress = this.targetProgress;
            this.targetProgress = value;
        }
    }

    @Override
    public final void show() {
        instance = null;
    }

    @Override
    public final void hide() {
        // Puts GameScreen on the display with its map hidden and dialog closed before the loading
        // state is reset.
        CMidlet.display.setCurrent(GameScreen.getInstance());
        GameScreen.getInstance().setMapHidden(true);
        GameScreen.getInstance().setDialogShown(false);
        this.targetProgress = 0;
        this.progress = 0;
        this.frame = 0;
        this.frameTimer = 200;
        this.loadingSpinner = ImageLoader.loadSprite(2, ImageLoader.loadData("loading1", "loading1"),
                "loading1", "loading1", "ui");
        this.loadingSpinner.play(0);
        this.loadingAnim = ImageLoader.loadSprite(2, ImageLoader.loadData("loading", "loading"),
                "loading", "loading", "ui");
        this.hintIndex = 0;
        this.loadingAnim.play(0);

        // When there are no scene names, lines keeps whatever value it already had.
        if (GameWorld.getInstance().sceneNames != null) {
            String hint = GameWorld.getInstance().sceneNames[MathUtil.randomBetween(0,
                    GameWorld.getInstance().sceneLayer)];
            this.lineWidth = (short) (GameConfig.typeShort - 40);
            this.lines = TextPager.wrapText(hint, this.lineWidth);
            this.scrollX = 0;
            // sceneMode gives the delay in seconds before the hint may scroll, and update counts
            // it down in milliseconds.
            this.hintTimer = GameWorld.getInstance().sceneMode * 1000;
        }

        if (GameScreen.getInstance().menuLayer != null) {
            ScreenManager.getInstance().setState(7);
        }
    }

    @Override
    public final void paint(Graphics g) {
        Painter.fillRect(0, 0, GameConfig.typeShort, GameConfig.weightShort, 13866046);
        Painter.drawRect(0, 0, GameConfig.typeShort, GameConfig.weightShort, 8612165);

        if (this.loadingSpinner != null) {
            this.loadingSpinner.paint(g, GameConfig.typeShort / 2, GameConfig.weightShort / 2);
        }

        // The bar sits two thirds down the screen: a height of 320 gives 106 * 2 = 212.
        short barY = (short) (((GameConfig.weightShort / 3) << 1));
        short barWidth = (short) (GameConfig.typeShort - 40);
        // angle is the filled width in pixels: a width of 240 gives barWidth 200, and at progress
        // 50 this is 190 * 50 / 100 = 95.
        short angle = (short) ((barWidth - 10) * this.progress / 100);
        if (angle < 0) {
            angle = 0;
        }

        Painter.drawRoundRect(20, barY, barWidth, 20, 4, 4, 16777215);
        Painter.fillRoundRect(21, barY + 1, barWidth - 2, 18, 4, 4, 8612165);
        Painter.drawRoundRect(21, barY + 1, barWidth - 2, 18, 4, 4, 13866046);
        Painter.fillRect(22, barY + 2, angle - 3, 17, 1819385);
        Painter.drawLine(22, barY + 3, angle + 20 - 2, barY + 3, 5830653);
        Painter.drawLine(22, barY + 20 - 2, angle + 20 - 2, barY + 20 - 2, 556194);

        if (this.loadingAnim != null) {
            // Draws the animation 5 pixels past the end of the fill, level with the bar's bottom
            // edge.
            this.loadingAnim.paint(g, angle + 20 + 5, barY + 20);
        }

        if (this.lines != null) {
            int startY = barY + 20 + GameConfig.weightShort / 20;
            int centerX = GameConfig.typeShort >> 1;
            int viewHeight = GameConfig.fontHeightByte << 1;
            Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
            // Clips to two text lines below the bar so scrolling hint lines outside that band are
            // hidden.
            Painter.setClip(0, startY, GameConfig.typeShort, GameConfig.fontHeightByte << 1);

            // scroll the hint text once its display delay has run out and it does not fit
            if (this.hintTimer <= 0 && this.lines.length * GameConfig.fontHeightByte > viewHeight) {
                // scrollX is a vertical offset that shrinks by 2 per paint call, not per elapsed
                // time. With 4 lines of height 16 the text is 64 tall, so it scrolls; once the
                // offset passes -64 it resets to 32 and the text comes back in from the bottom.
                this.scrollX -= 2;
                if (this.scrollX < -(this.lines.length * GameConfig.fontHeightByte)) {
                    this.scrollX = viewHeight;
                }
            }

            for (int i = 0; i < this.lines.length; i++) {
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each line is centred on
                // centerX.
                Painter.drawString(this.lines[i], centerX, startY + i * GameConfig.fontHeightByte + this.scrollX, 0, 17);
            }

            Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
        }
    }

    @Override
    public final void setVisible(boolean visible) {
    }

    @Override
    public final void update(int dt) {
        if (this.loadingSpinner != null) {
            this.loadingSpinner.update();
        }

        Sprite sprite = this.loadingSpinner;

        if (this.loadingAnim != null) {
            this.loadingAnim.update();
        }

        // The timer may go below zero, and the reset to 200 ms happens on the next call, so frame
        // cycles through 0 to 3.
        if (this.frameTimer > 0) {
            this.frameTimer -= dt;
        } else {
            this.frameTimer = 200;
            this.frame++;
            if (this.frame > 3) {
                this.frame = 0;
            }
        }

        int current = this.progress;

        // Progress may exceed a target below 100 by at most one step and is capped at 100.
        if (this.progress < this.targetProgress) {
            this.progress += this.progressStep;
            if (this.progress > 100) {
                this.progress = 100;
            }
        } else if (this.progress >= 100) {
            // This branch runs only once progress has reached the goal and the goal is at least
            // 100.
            ScreenManager.getInstance().setState(6);
        }

        // This only applies when sideByte is not 1 and the session has no startTime. A dirty
        // session idle for more than 60 seconds is marked pending and processed right away.
        if (GameConfig.sideByte != 1 && NetworkSession.getInstance().startTime == 0L) {
            long elapsed = System.currentTimeMillis() - NetworkSession.getInstance().lastTime;
            if (NetworkSession.getInstance().dirty && elapsed > 60000L) {
                NetworkSession.getInstance().pending = true;
                NetworkSession.getInstance().processPending();
            }
        }

        if (this.hintTimer > 0) {
            this.hintTimer -= dt;
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static reference that the constructor stored.
     */
    public static void clears() {
        instance = null;
    }

    static {
        // Registers this class with Static under id 35 when the class loads, then runs the empty
        // cinitclone hook.
        Static.regClass(35);
        cinitclone();
    }
}
