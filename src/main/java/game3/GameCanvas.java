/*
 * Runs a fixed-tick game canvas: a thread loop that, about every 100 ms, latches key and pointer
 * input, advances a scrolling message banner and up to three toasts, updates the layered views and
 * repaints them. Key events become single bits through keyToFlag and are gathered in pressed,
 * released and held masks under a lock on keyTimes. Each tick copies these into the snapshot masks
 * that isKeyDown, isKeyFired and isKeyHeld read, so game code sees one stable set of inputs per
 * tick. Pointer coordinates are latched the same way and read back through touch and tap tests,
 * some of which consume the tick's tap. Painting walks ScreenManager's layer order first to last,
 * while updating walks it last to first, so a layer listed later can stop earlier ones from
 * updating. The remaining methods draw buttons, scroll bars and panels, and fill GameData's two
 * lookup tables from a stream and copy them into DuelEntry objects.
 */
package game3;

import app.ui.ScrollBar;
import app.ui.Painter;
import app.ui.UiConstants;
import app.ui.UiText;
import app.ui.WindowPanel;

import data.DuelEntry;
import data.Tables;

import game.ui2.GameView;
import game.ui2.MenuScreen;

import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javak.microedition.lcdui.Kalvaz;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.Static;

public final class GameCanvas extends Kalvaz implements Runnable {
    /**
     * Set by the constructor and cleared by clears; getInstance returns it, and run uses it to
     * test taps for toast dismissal.
     */
    private static GameCanvas instance;
    private long frameStart;
    /**
     * Time in milliseconds that the last tick's work took, measured from frameStart; run sleeps
     * for whatever is left of 100 ms.
     */
    public long frameDelta;
    private long lastFrameStart;
    private static boolean active;
    private static long tickCount;
    /**
     * Counts ticks and is reset to 0 if it overflows to a negative value, so readers never see a
     * negative count.
     */
    public static long globalTicks;
    public GameView layer1;
    public GameView layer3;
    public GameView layer7;
    public GameView layer6;
    public GameView layer4;
    public GameView layer5;
    public GameView layer11;
    public static Graphics graphics;
    /**
     * Raw masks written by the key callbacks: bits pressed since the last tick, bits released
     * since the last tick, and bits currently down.
     */
    private int pressedBits;
    private int releasedBits;
    private int heldBits;
    /**
     * Per-tick snapshots taken in run: firedBits from releasedBits, prevHeldBits from heldBits,
     * currentBits from pressedBits. Game code reads only these.
     */
    private int firedBits;
    private int prevHeldBits;
    private int currentBits;
    /**
     * Maps a key bit to the time it was pressed. Its monitor also guards the raw masks, so the key
     * callbacks and the tick copy never interleave.
     */
    private Hashtable keyTimes = new Hashtable(1);
    public int keyUp = -1;
    public int keyLeft = -3;
    public int keyDown = -2;
    public int keyRight = -4;
    public int keyFire = -5;
    public int keySoftLeft = -6;
    public int keySoftRight = -7;
    public int keyMenu = -8;
    /**
     * Digit codes 48 to 57 followed by '*' and '#'. Each index lines up with the same index in
     * altKeyCodes1 and altKeyCodes2, so all three arrays must keep 12 entries.
     */
    private int[] keyCodes = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, '*', '#'};
    private static int[] altKeyCodes1;
    private static int[] altKeyCodes2;
    public byte leftStyle;
    public byte rightStyle;
    private boolean layer1Hidden;
    public Vector toasts;
    private long lastFrameMillis;
    public int[] skillKeys;
    public byte[] skillMap;
    /**
     * Coordinates of the last press and of the last drag or release; both reset to -1 after each
     * tick copies them into hitX/hitY and tapX/tapY.
     */
    private int pressX = -1;
    private int pressY = -1;
    /**
     * Live press point while the finger is down, read by isTouchInArea; drags and releases set it
     * back to -1.
     */
    private int touchX = -1;
    private int touchY = -1;
    private int dragX = -1;
    private int dragY = -1;
    public int hitX = -1;
    public int hitY = -1;
    private int tapX = -1;
    private int tapY = -1;
    public boolean touching;
    public boolean pointerEnabled;
    /**
     * Set to true on every tick while pointer events are supported; the consuming tests clear it,
     * so only the first matching test in a tick answers true.
     */
    public boolean tapped;
    private short msgX;
    private byte msgHeight;
    private short msgSpeed;
    /**
     * Banner state: 0 idle, 1 sliding in and opening, 2 scrolling text, 3 closing and sliding out.
     * States 1 and 3 advance in PAINT, state 2 in run.
     */
    public byte msgState;
    private short msgScroll;
    /**
     * Queue of banner texts; index 0 is the one being scrolled.
     */
    private String[] msgLines;
    public boolean panelOpen;
    private short panelX;
    private short panelY;
    private Sprite panelWidget = null;
    private int panelSel = -1;
    private int panelFlag = 0;
    /**
     * Panel sprite anchor height; setPanelOpen places the sprite half a row (14 px) above
     * Painter.clipBottom.
     */
    private int panelRowHeight = 28;
    /**
     * Origin and size of the last drawn button pair, reused by the button tap tests; width and
     * height start at 50 by 22 until a draw call resizes them.
     */
    private int btnX;
    private int btnY;
    private int btnX2;
    public boolean scrollVisible;
    public short scrollX;
    public short scrollTop;
    public short scrollBottom;
    /**
     * Scroll bar geometry from the last setScrollBar or updateScrollBar call, in pixels.
     */
    private short scrollTrack;
    private short thumbLength;
    private short thumbPos;
    public byte columns;
    private short textWidth;
    /**
     * Scratch widths of the wrapped toast lines, sized by the text length, which is at least the
     * number of wrapped lines.
     */
    private int[] lineWidths;
    private int btnOffset = 0;
    private int btnWidth = 50;
    private int btnHeight = 22;

    static {
        // cinitclone must run here so the alternate key tables exist before any instance maps a
        // key.
        Static.regClass(16);
        cinitclone();
    }

    public GameCanvas() {
        // Full-screen mode is set first so that getWidth and getHeight report the full display.
        this.setFullScreenMode(true);
        short width = (short) this.getWidth();
        short height = (short) this.getHeight();
        // Layout values below are derived only when the size differs from the stored one. For
        // example, width 176 gives strengthByte 176/16 - 2 = 9 and mpByte 8.
        if (GameConfig.screenWidth != width || GameConfig.screenHeight != height) {
            GameConfig.screenWidth = width;
            GameConfig.screenHeight = height;
            if (GameConfig.platform != null && GameConfig.platform.length() > 0) {
                String platformLower = GameConfig.platform.toLowerCase();
                // Three listed platform names force a 176 by 208 logical screen, overriding the
                // reported size.
                if (platformLower.indexOf("nokian70") >= 0 || platformLower.indexOf("nokian72") >= 0 || platformLower.indexOf("nokia7610") >= 0) {
                    GameConfig.screenWidth = 176;
                    GameConfig.screenHeight = 208;
                }
            }
            short logicalWidth = GameConfig.screenWidth;
            short logicalHeight = GameConfig.screenHeight;
            GameConfig.strengthByte = (byte) (GameConfig.screenWidth / 16 - 2);
            if (logicalWidth > 210) {
                GameConfig.mpByte = 10;
            } else {
                GameConfig.mpByte = 8;
            }

            // Rows of text that fit after 81 px of fixed chrome. Height 208 with fontSize 16 gives
            // 127/16 = 7, and playerRank is then raised to its floor of 10.
            int playerRankLevel = (GameConfig.screenHeight - 38 - 31 - 12) / GameConfig.fontSize;
            GameConfig.playerLevelByte = (byte) playerRankLevel;
            GameConfig.playerRank = (byte) (GameConfig.playerLevelByte < 10 ? 10 : GameConfig.playerLevelByte);
            // With height 208 and fontSize 16 this is (208 - 66)/2 = 71.
            GameConfig.hpShort = (short) ((GameConfig.screenHeight - (GameConfig.fontSize * 2 + 34)) / 2);
            GameConfig.tokenShort = GameConfig.screenHeight;
        }

        instance = this;
        if (this.hasPointerEvents()) {
            this.pointerEnabled = true;
        } else {
            this.pointerEnabled = false;
        }

        // Seeds the tick timer so that the first pass of run measures elapsed time from
        // construction.
        this.lastFrameMillis = (int) System.currentTimeMillis();
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    /**
     * Pointer callbacks only record coordinates. run latches them once per tick, so a press and a
     * release within one tick are both seen in that tick.
     */
    protected final void pointerPressed(int pointerX, int pointerY) {
        this.touching = true;
        this.pressX = pointerX;
        this.pressY = pointerY;
        this.touchX = pointerX;
        this.touchY = pointerY;
    }

    protected final void pointerReleased(int pointerX, int pointerY) {
        this.touching = false;
        this.dragX = pointerX;
        this.dragY = pointerY;
        this.touchX = -1;
        this.touchY = -1;
    }

    /**
     * A drag stores its point in the same slot as a release, so tap tests see the last dragged or
     * released point.
     */
    protected final void pointerDragged(int pointerX, int pointerY) {
        this.touching = true;
        this.dragX = pointerX;
        this.dragY = pointerY;
        this.touchX = -1;
        this.touchY = -1;
    }

    /**
     * Drops this tick's pointer result, so no later test in the same tick can match it.
     */
    public final void clearTouch() {
        this.tapped = false;
        this.tapY = -1;
        this.tapX = -1;
        this.hitY = -1;
        this.hitX = -1;
    }

    /**
     * Tests the latched press point against a box anchored at 0,0 of size width by height; the
     * press is not consumed.
     */
    public final boolean isTouchIn(int x, int y, int width, int height) {
        return this.tapped && this.hitX >= 0 && this.hitX <= width && this.hitY >= 0 && this.hitY <= height;
    }

    /**
     * x2 and y2 are a width and a height. The box is tested against the press point, and a hit
     * clears tapped so other tests in the same tick fail.
     */
    public final boolean consumeTouchIn(int x1, int y1, int x2, int y2) {
        if (this.tapped && this.hitX >= x1 && this.hitX <= x1 + x2 && this.hitY >= y1 && this.hitY <= y1 + y2) {
            this.tapped = false;
            return true;
        }
        return false;
    }

    /**
     * True while the pointer is held down inside the box; x2 and y2 are a width and a height. The
     * press is not consumed, so a held press answers on every tick.
     */
    public final boolean isTouchInArea(int x1, int y1, int x2, int y2) {
        return this.touching && this.touchX >= x1 && this.touchX <= x1 + x2 && this.touchY >= y1 && this.touchY <= y1 + y2;
    }

    /**
     * Tests the release or drag point against a box from 0,0 to x2,y2 and consumes the tap on a
     * hit. A point of -1 means no release this tick and never matches.
     */
    public final boolean consumeTapIn(int x1, int y1, int x2, int y2) {
        if (this.tapped && this.tapX >= 0 && this.tapX <= x2 && this.tapY >= 0 && this.tapY <= y2) {
            this.tapped = false;
            return true;
        }
        return false;
    }

    /**
     * Like consumeTapIn but with a box at x1,y1 sized x2 by y2; it consumes the tap on a hit.
     */
    public final boolean isTapIn(int x1, int y1, int x2, int y2) {
        if (this.tapped && this.tapX >= x1 && this.tapX <= x1 + x2 && this.tapY >= y1 && this.tapY <= y1 + y2) {
            this.tapped = false;
            return true;
        }
        return false;
    }

    /**
     * Converts the press point plus the map scroll offset into 16-pixel cell indexes. For example,
     * hitX 40 with screenX 100 gives cell column 140/16 = 8. Returns null when there was no press
     * this tick.
     */
    public final byte[] getHitCell(boolean doConsume) {
        int x = this.hitX;
        int y = this.hitY;
        if (x == -1) {
            return null;
        } else {
            byte[] cell = new byte[]{(byte) ((x + GameData.getInstance().screenX) / 16), (byte) ((y + GameData.getInstance().screenY) / 16)};
            return cell;
        }
    }

    @Override
    public final void KeyPressed(int keyCode) {
        // The mapping runs outside the lock, since it reads only key tables.
        int keyFlag = this.keyToFlag(keyCode);
        synchronized (this.keyTimes) {
            // Clearing the held mask and the timers first means only the most recent key counts as
            // held, so pressing a second key ends the hold on the first.
            this.heldBits = 0;
            this.keyTimes.clear();
            this.pressedBits |= keyFlag;
            this.heldBits |= keyFlag;
            this.keyTimes.put(new Integer(keyFlag), new Long(System.currentTimeMillis()));
        }
    }

    @Override
    public final void KeyReleased(int keyCode) {
        int keyFlag = this.keyToFlag(keyCode);
        synchronized (this.keyTimes) {
            // A key released within the same tick it was pressed still appears in both pressedBits
            // and releasedBits, so the tick reports it as down and fired.
            this.releasedBits |= keyFlag;
            this.heldBits &= ~keyFlag;
            this.keyTimes.remove(new Integer(keyFlag));
        }
    }

    /**
     * Empties every raw and snapshot mask; keyTimes is left as it is.
     */
    public final void clearKeys() {
        this.pressedBits = 0;
        this.currentBits = 0;
        this.releasedBits = 0;
        this.firedBits = 0;
        this.heldBits = 0;
        this.prevHeldBits = 0;
    }

    // Maps a raw key code (or one of its alternative codes) to a single key bit.
    private int keyToFlag(int keyCode) {
        // If no table entry matches, the raw code is kept and tested against the direction and
        // soft key fields. A code listed in the digit tables wins over a field that holds the same
        // value, because the switch checks digits first.
        int normalizedKey = keyCode;

        for (int index = 0; index < this.keyCodes.length; ++index) {
            // Reads both alternate tables unguarded, so after clears has set them to null any key
            // event throws a NullPointerException.
            if (this.keyCodes[index] == keyCode || keyCode == altKeyCodes1[index] || keyCode == altKeyCodes2[index]) {
                normalizedKey = this.keyCodes[index];
                break;
            }
        }

        // Digits 0 to 9 map to bits 1 through 512, '#' to 1024, '*' to 2048, the four directions
        // to 4096 through 32768 and the soft, fire and menu keys to 65536 through 524288. An
        // unknown key gives 0.
        switch (normalizedKey) {
            case 35:
                return 1024;
            case 42:
                return 2048;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            default:
                // The key fields are public, so reassigning them remaps the keys at runtime.
                if (normalizedKey == this.keySoftLeft) {
                    return 65536;
                } else if (normalizedKey == this.keySoftRight) {
                    return 131072;
                } else if (normalizedKey == this.keyFire) {
                    return 262144;
                } else if (normalizedKey == this.keyMenu) {
                    return 524288;
                } else if (normalizedKey == this.keyUp) {
                    return 4096;
                } else if (normalizedKey == this.keyDown) {
                    return 8192;
                } else if (normalizedKey == this.keyLeft) {
                    return 16384;
                } else {
                    return normalizedKey == this.keyRight ? 32768 : 0;
                }
        }
    }

    public final boolean isKeyDown(int keyBit) {
        return (this.currentBits & keyBit) != 0;
    }

    public final boolean isKeyFired(int keyBit) {
        return (this.firedBits & keyBit) != 0;
    }

    public final boolean isKeyHeld(int keyBit) {
        return (this.prevHeldBits & keyBit) != 0;
    }

    /**
     * Needs both the per-tick held snapshot and a press time in keyTimes. Because KeyPressed
     * clears the timers, only the latest pressed key can pass, for example after holdMs 500 ms of
     * holding.
     */
    public final boolean isKeyHeldFor(int keyBit, long holdMs) {
        boolean flag = false;
        if (this.isKeyHeld(keyBit)) {
            long now = System.currentTimeMillis();
            // Reads keyTimes without its lock, while the key callbacks may change it.
            if (this.keyTimes.containsKey(new Integer(keyBit)) && now - (Long) this.keyTimes.get(new Integer(keyBit)) >= holdMs) {
                flag = true;
            }
        }

        return flag;
    }

    public final int getFiredKeys() {
        return this.firedBits;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Clearing on every change of state stops a key pressed before a pause from firing after it.
     */
    public final void setActive(boolean state) {
        if (active != state) {
            this.clearKeys();
        }

        active = state;
    }

    @Override
    protected final void PAINT(Graphics graphics) {
        // The static graphics is what drawScrollTrack draws with, so scroll bar helpers work only
        // during a paint.
        GameCanvas.graphics = graphics;
        // The size is refreshed on every paint, but the layout values from the constructor are not
        // recomputed.
        GameConfig.screenWidth = (short) this.getWidth();
        GameConfig.screenHeight = (short) this.getHeight();

        try {
            graphics.setFont(GameConfig.mainFont);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

            // Layers paint in layerOrder order, so later ids draw on top. Several ids share one
            // view: 1 and 2 share layer1; 3 and 9 share layer3; 5, 8 and 10 share layer5.
            for (int i = 0; i < ScreenManager.getInstance().layerOrder.length; ++i) {
                switch (ScreenManager.getInstance().layerOrder[i]) {
                    case 1:
                    case 2:
                        if (!this.layer1Hidden && this.layer1 != null) {
                            this.layer1.paint(graphics);
                        }
                        break;
                    case 3:
                    case 9:
                        if (this.layer3 != null) {
                            this.layer3.paint(graphics);
                        }
                        break;
                    case 4:
                        if (this.layer4 != null) {
                            this.layer4.paint(graphics);
                        }
                        break;
                    case 5:
                    case 8:
                    case 10:
                        if (this.layer5 != null) {
                            this.layer5.paint(graphics);
                        }
                        break;
                    case 6:
                        if (this.layer6 != null) {
                            this.layer6.paint(graphics);
                        }
                        break;
                    case 7:
                        if (this.layer7 != null) {
                            this.layer7.paint(graphics);
                        }
                        break;
                    case 11:
                        if (this.layer11 != null) {
                            this.layer11.paint(graphics);
                        }
                }
            }

            if (this.toasts != null) {
                synchronized(this.toasts) {
                    int offsetY = 0;

                    // At most the first three toasts are drawn, stacked downward. Each one is
                    // pushed below the previous by its height plus 8 px of frame and 2 px of gap.
                    for (int i = 0; i < Math.min(this.toasts.size(), 3); ++i) {
                        ArrayUtil toast = (ArrayUtil)this.toasts.elementAt(i);
                        // The frame extends half a character width past the text on each side and
                        // 4 px above and below it.
                        Painter.drawFramedBoxBottom(toast.x - (GameConfig.fontWidth >> 1), toast.y - 4 + offsetY, toast.width + GameConfig.fontWidth, toast.height + 8, new int[]{7220, 14873343, 5549025}, true, (byte)1);

                        for (byte line = 0; line < toast.lines.length; ++line) {
                            Painter.drawText(toast.lines[line], toast.x, toast.y + line * GameConfig.fontSize + offsetY, toast.color, 20);
                        }

                        offsetY += toast.height + 8 + 2;
                    }
                }
            }

            if (this.msgState != 0) {
                Graphics g = graphics;
                // The banner row is cameraY divided by 16.
                short msgY = (short)(GameData.getInstance().cameraY / 16);
                if (this.msgState == 1) {
                    // Sliding in moves left by msgSpeed on each paint. Once at x 0 the strip grows
                    // 4 px on each paint until it is a full font height, then the text starts
                    // scrolling.
                    this.msgX = (short)(this.msgX - this.msgSpeed);
                    if (this.msgX <= 0) {
                        this.msgX = 0;
                        this.msgHeight = (byte)(this.msgHeight + 4);
                        if (this.msgHeight >= GameConfig.fontSize) {
                            this.msgHeight = (byte) GameConfig.fontSize;
                            this.msgState = 2;
                        }
                    }
                } else if (this.msgState == 3) {
                    // Closing shrinks the strip 4 px on each paint to a 1 px line, then slides it
                    // left at twice the entry speed. Once fully off screen the banner goes idle
                    // and the queue is dropped.
                    this.msgHeight = (byte)(this.msgHeight - 4);
                    if (this.msgHeight <= 0) {
                        this.msgHeight = 1;
                        this.msgX = (short)(this.msgX - (this.msgSpeed << 1));
                        if (this.msgX <= -GameConfig.screenWidth) {
                            this.msgState = 0;
                            this.msgX = (short)(-GameConfig.screenWidth);
                            this.msgLines = null;
                        }
                    }
                }

                // The strip is centred vertically within one text row at its current height.
                Painter.drawTiled(g, (byte)3, this.msgX, msgY + (GameConfig.fontSize - this.msgHeight) / 2, GameConfig.screenWidth, this.msgHeight);
                Font msgFont = g.getFont();
                g.setFont(GameConfig.mainFont);
                if (this.msgState == 2) {
                    g.setColor(16711680);
                    // The text starts at the right edge and moves left as msgScroll, advanced in
                    // run, grows more negative.
                    g.drawString(this.msgLines[0], GameConfig.screenWidth + this.msgScroll, msgY, 20);
                }

                g.setFont(msgFont);
            }

            if (this.panelOpen) {
                this.drawPanel(graphics, this.panelWidget, this.panelSel, 0, this.panelX, this.panelY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When there are more lines than visibleCount, it draws a window of visibleCount lines
     * starting at offset, so offset + visibleCount must not exceed the line count. Otherwise it
     * draws every line from the first. Lines are placed at x 12 and the caller's font is restored
     * afterwards.
     */
    public static void drawLines(Graphics graphics, String[] lines, int x, int y, short offset, byte visibleCount, byte flags) {
        if (lines != null) {
            Font linesFont = graphics.getFont();
            graphics.setFont(GameConfig.mainFont);
            short lineX = 12;
            graphics.setColor(16762434);
            if (lines.length > visibleCount) {
                for (byte row = 0; row < visibleCount; ++row) {
                    graphics.drawString(lines[row + offset], lineX, y + row * GameConfig.fontSize, 20);
                }
            } else {
                for (byte row = 0; row < lines.length; ++row) {
                    graphics.drawString(lines[row], lineX, y + row * GameConfig.fontSize, 20);
                }
            }

            graphics.setFont(linesFont);
        }
    }

    public final void addMessage(String message) {
        // A line that is collapsing has finished and is dropped.
        if (this.msgState == 3) {
            this.msgLines = null;
        }
        // Messages queue behind the one being shown. run removes the head when it has scrolled
        // past and closes the banner after the last one.
        if (this.msgLines == null) {
            this.msgLines = new String[1];
            this.msgLines[0] = message;
        } else {
            String[] linesCopy = this.msgLines;
            this.msgLines = new String[linesCopy.length + 1];
            System.arraycopy(linesCopy, 0, this.msgLines, 0, linesCopy.length);
            this.msgLines[linesCopy.length] = message;
        }

        // A fifth of the screen width per paint, so 240 px takes five paints to slide in.
        this.msgSpeed = (short)(GameConfig.screenWidth / 5);
        // Only an idle or closing banner restarts from the right edge; a banner already opening or
        // scrolling keeps its place and shows the new text in turn.
        if (this.msgState == 0 || this.msgState == 3) {
            this.msgState = 1;
            this.msgHeight = 1;
            this.msgX = GameConfig.screenWidth;
        }

    }

    /**
     * Appends to a list capped at playerRank entries by dropping the oldest. With playerRank 10,
     * the eleventh notice removes the first.
     */
    public final void queueNotice(String msg) {
        if (GameData.getInstance().rankList == null) {
            GameData.getInstance().rankList = new Vector(1, 1);
            GameData.getInstance().rankList.addElement(msg);
        } else {
            GameData.getInstance().rankList.addElement(msg);
            if (GameData.getInstance().rankList.size() > GameConfig.playerRank) {
                GameData.getInstance().rankList.removeElementAt(0);
            }
        }

        // Refreshes the menu only when it shows panel type 42, so a notice arriving on another
        // panel is stored but not pushed to the screen.
        if (this.layer3 != null && MenuScreen.getInstance().getPanelType() == 42) {
            MenuScreen.getInstance().dirty2 = false;
            MenuScreen.getInstance().refreshChatCount();
            MenuScreen.getInstance().onMessageAdded((byte)5);
        }

    }

    /**
     * Opening loads the panel sprite and anchors it at the screen centre, half a row above the
     * clip bottom. Closing releases the sprite. PAINT draws it while panelOpen is set.
     */
    public final void setPanelOpen(boolean state) {
        if (state) {
            this.panelWidget = ResourceLoader.loadSprite(0, ResourceLoader.resolveName("tortoise", "tortoise"), "tortoise", "tortoise", "ingame");
            if (GameConfig.sideByte == 1) {
                this.panelX = (short)(GameConfig.screenWidth / 2);
                this.panelY = (short)(Painter.clipBottom - (this.panelRowHeight >> 1));
            } else {
                this.panelX = (short)(GameConfig.screenWidth / 2);
                this.panelY = (short)(Painter.clipBottom - (this.panelRowHeight >> 1));
            }
        } else if (this.panelWidget != null) {
            this.panelWidget = null;
        }

        this.panelOpen = state;
    }

    public final void drawPanel(Graphics graphics, Sprite sprite, int spriteType, int sequence, int x, int y) {
        int seq = sequence;
        Graphics gfx = graphics;
        // A sequence of -1 draws the sprite without animating. Otherwise it switches to the
        // requested sequence only when it differs, so an ongoing animation is not restarted, and
        // advances one frame per call.
        if (sprite != null && sequence != -1) {
            if (sprite.getSequence() != seq) {
                sprite.setSequence(seq);
            }

            sprite.advance();
        }

        if (sprite != null) {
            sprite.drawAll(gfx, x, y);
        }

    }

    @Override
    public final void run() {
        try {
            // Work runs only once at least 100 ms have passed since the last tick; until then the
            // loop keeps re-reading the clock.
            while(ScreenManager.running) {
                this.frameStart = System.currentTimeMillis();
                int elapsedMs;
                if ((elapsedMs = (int)(this.frameStart - this.lastFrameMillis)) >= 100L) {
                    ++tickCount;
                    ++globalTicks;
                    if (tickCount < 0L) {
                        tickCount = 0L;
                    }

                    if (globalTicks < 0L) {
                        globalTicks = 0L;
                    }

                    // Snapshots the raw masks and clears the edge masks under the same lock the
                    // key callbacks use, so a key event lands wholly in one tick.
                    synchronized (this.keyTimes) {
                        this.currentBits = this.pressedBits;
                        this.prevHeldBits = this.heldBits;
                        this.firedBits = this.releasedBits;
                        this.pressedBits = 0;
                        this.releasedBits = 0;
                    }
                    // The tick's press point becomes hitX/hitY and the release or drag point
                    // becomes tapX/tapY. The raw slots are then emptied so a point is reported for
                    // one tick only.
                    if (this.pointerEnabled) {
                        this.hitX = this.pressX;
                        this.hitY = this.pressY;
                        this.touchX = this.touchX;
                        this.touchY = this.touchY;
                        this.tapX = this.dragX;
                        this.tapY = this.dragY;
                        this.pressX = this.pressY = this.dragX = this.dragY = -1;
                        this.tapped = true;
                    }

                    if (this.msgState == 2) {
                        // Scrolling ends once the text has moved past its own width plus the
                        // screen width. For example, a 100 px text on a 176 px screen stops after
                        // about 70 ticks of 4 px.
                        if (this.msgScroll >= -(GameConfig.mainFont.stringWidth(this.msgLines[0]) + GameConfig.screenWidth)) {
                            this.msgScroll = (short)(this.msgScroll - 4);
                        } else {
                            this.msgScroll = 0;
                            // The last message switches to closing; otherwise the head is removed
                            // and the next message scrolls in from the right.
                            if (this.msgLines.length <= 1) {
                                this.msgState = 3;
                            } else {
                                String[] oldLines = this.msgLines;
                                this.msgLines = new String[oldLines.length - 1];
                                System.arraycopy(oldLines, 1, this.msgLines, 0, this.msgLines.length);
                            }
                        }
                    }

                    try {
                        boolean updateFlag1 = true;
                        boolean updateFlag2 = true;

                        // Updates run in reverse layer order. A layer5 view stops the layer3 and
                        // layer7 views listed before it, and a layer6 view stops layer1. With
                        // order {1, 3, 5}, layer5 updates, layer3 is skipped and layer1 still
                        // updates.
                        for (int i = ScreenManager.getInstance().layerOrder.length - 1; i >= 0 && i < ScreenManager.getInstance().layerOrder.length; --i) {
                            switch (ScreenManager.getInstance().layerOrder[i]) {
                                case 1:
                                case 2:
                                    if (updateFlag2 && this.layer1 != null) {
                                        this.layer1.update(elapsedMs);
                                    }
                                    break;
                                case 3:
                                case 9:
                                    if (updateFlag1 && this.layer3 != null) {
                                        this.layer3.update(elapsedMs);
                                    }
                                    break;
                                case 4:
                                    if (this.layer4 != null) {
                                        this.layer4.update(elapsedMs);
                                    }
                                    break;
                                case 5:
                                case 8:
                                case 10:
                                    if (this.layer5 != null) {
                                        this.layer5.update(elapsedMs);
                                        updateFlag1 = false;
                                    }
                                    break;
                                case 6:
                                    if (this.layer6 != null) {
                                        this.layer6.update(elapsedMs);
                                        updateFlag2 = false;
                                    }
                                    break;
                                case 7:
                                    if (updateFlag1 && this.layer7 != null) {
                                        this.layer7.update(elapsedMs);
                                    }
                                    break;
                                case 11:
                                    if (this.layer11 != null) {
                                        this.layer11.update(elapsedMs);
                                    }
                            }
                        }

                        // serviceRepaints waits for PAINT to finish, so drawing and the next tick
                        // never overlap.
                        this.repaint();
                        this.serviceRepaints();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (this.toasts != null) {
                        // Only the first three toasts count down. A toast stays while its
                        // countdown is at least 10, then a tap or any key dismisses it, and it
                        // expires once the count goes below 0. From 30, it is locked for 20 ticks
                        // and gone after 31.
                        for (int i = 0; i < Math.min(this.toasts.size(), 3); ++i) {
                            ArrayUtil toast = (ArrayUtil)this.toasts.elementAt(i);
                            --toast.countdown;
                            // The tap test runs whenever the countdown is not negative, so it can
                            // consume the tick's tap even while the toast stays because its
                            // countdown is still 10 or more.
                            if (toast.countdown >= 0 && (!instance.consumeTapIn(0, 0, GameConfig.screenWidth, GameConfig.screenHeight) && instance.currentBits == 0 || toast.countdown >= 10)) {
                                continue;
                            }

                            // Removing at most one toast per tick keeps the indexes valid after
                            // removeElementAt.
                            this.toasts.removeElementAt(i);
                            break;
                        }

                        if (this.toasts.isEmpty()) {
                            // An empty list is set to null so that PAINT and this loop skip toasts
                            // entirely.
                            this.toasts = null;
                        }
                    }

                    long now = System.currentTimeMillis();
                    this.lastFrameMillis = this.frameStart;
                    // frameDelta is the time this tick's work took; sleeping the rest of 100 ms
                    // keeps ticks about 100 ms apart.
                    this.frameDelta = now - this.frameStart;
                    long previousFrameStart = this.lastFrameStart;
                    this.lastFrameStart = now;
                    if (this.frameDelta < 100L) {
                        Thread.sleep(100L - this.frameDelta);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public final void setLayer1Hidden(boolean hidden) {
        this.layer1Hidden = hidden;
    }

    /**
     * Maps a single pressed key to a slot index: digits 1 to 9 give 0 to 8, and up, left, right
     * and down give 9, 10, 11 and 12. Two keys in the same tick or any other key give -1.
     * keyMaskOf is its inverse.
     */
    public final byte getKeyIndex(boolean valid) {
        byte keyIndex = -1;
        switch (this.currentBits) {
            case 2:
                keyIndex = 0;
                break;
            case 4:
                keyIndex = 1;
                break;
            case 8:
                keyIndex = 2;
                break;
            case 16:
                keyIndex = 3;
                break;
            case 32:
                keyIndex = 4;
                break;
            case 64:
                keyIndex = 5;
                break;
            case 128:
                keyIndex = 6;
                break;
            case 256:
                keyIndex = 7;
                break;
            case 512:
                keyIndex = 8;
                break;
            case 4096:
                keyIndex = 9;
                break;
            case 8192:
                keyIndex = 12;
                break;
            case 16384:
                keyIndex = 10;
                break;
            case 32768:
                keyIndex = 11;
        }

        return keyIndex;
    }

    /**
     * The same digit slots as getKeyIndex, but 0 gives 9, '*' gives 10 and '#' gives 11. Direction
     * keys give -1.
     */
    public final byte getKeyIndexFromT() {
        byte keyIndex = -1;
        switch (this.currentBits) {
            case 1:
                keyIndex = 9;
                break;
            case 2:
                keyIndex = 0;
                break;
            case 4:
                keyIndex = 1;
                break;
            case 8:
                keyIndex = 2;
                break;
            case 16:
                keyIndex = 3;
                break;
            case 32:
                keyIndex = 4;
                break;
            case 64:
                keyIndex = 5;
                break;
            case 128:
                keyIndex = 6;
                break;
            case 256:
                keyIndex = 7;
                break;
            case 512:
                keyIndex = 8;
                break;
            case 1024:
                keyIndex = 11;
                break;
            case 2048:
                keyIndex = 10;
        }

        return keyIndex;
    }

    /**
     * Returns the key bit for a slot index from 0 to 12, in the numbering of getKeyIndex; any
     * other index gives -1.
     */
    public static int keyMaskOf(byte index) {
        int mask = -1;
        switch (index) {
            case 0:
                mask = 2;
                break;
            case 1:
                mask = 4;
                break;
            case 2:
                mask = 8;
                break;
            case 3:
                mask = 16;
                break;
            case 4:
                mask = 32;
                break;
            case 5:
                mask = 64;
                break;
            case 6:
                mask = 128;
                break;
            case 7:
                mask = 256;
                break;
            case 8:
                mask = 512;
                break;
            case 9:
                mask = 4096;
                break;
            case 10:
                mask = 16384;
                break;
            case 11:
                mask = 32768;
                break;
            case 12:
                mask = 8192;
        }

        return mask;
    }

    /**
     * Checks the directions first, then digits 1 to 9, so with several keys held the first one
     * found in that order wins. Indexes follow keyMaskOf.
     */
    public final byte getHeldIndex() {
        if (this.isKeyHeld(4096)) {
            return 9;
        } else if (this.isKeyHeld(16384)) {
            return 10;
        } else if (this.isKeyHeld(32768)) {
            return 11;
        } else if (this.isKeyHeld(8192)) {
            return 12;
        } else if (this.isKeyHeld(2)) {
            return 0;
        } else if (this.isKeyHeld(4)) {
            return 1;
        } else if (this.isKeyHeld(8)) {
            return 2;
        } else if (this.isKeyHeld(16)) {
            return 3;
        } else if (this.isKeyHeld(32)) {
            return 4;
        } else if (this.isKeyHeld(64)) {
            return 5;
        } else if (this.isKeyHeld(128)) {
            return 6;
        } else if (this.isKeyHeld(256)) {
            return 7;
        } else {
            return (byte)((byte)(this.isKeyHeld(512) ? 8 : -1));
        }
    }

    /**
     * Same priority and numbering as getHeldIndex but reads the keys pressed in the last tick.
     */
    public final byte getPressedIndex() {
        if (this.isKeyDown(4096)) {
            return 9;
        } else if (this.isKeyDown(16384)) {
            return 10;
        } else if (this.isKeyDown(32768)) {
            return 11;
        } else if (this.isKeyDown(8192)) {
            return 12;
        } else if (this.isKeyDown(2)) {
            return 0;
        } else if (this.isKeyDown(4)) {
            return 1;
        } else if (this.isKeyDown(8)) {
            return 2;
        } else if (this.isKeyDown(16)) {
            return 3;
        } else if (this.isKeyDown(32)) {
            return 4;
        } else if (this.isKeyDown(64)) {
            return 5;
        } else if (this.isKeyDown(128)) {
            return 6;
        } else if (this.isKeyDown(256)) {
            return 7;
        } else {
            return (byte)((byte)(this.isKeyDown(512) ? 8 : -1));
        }
    }

    /**
     * Maps a single key pressed in the last tick, digits 0 to 9, straight to index 0 to 9.
     */
    public final byte getFiredIndex() {
        byte firedIndex = -1;
        switch (this.currentBits) {
            case 1:
                firedIndex = 0;
                break;
            case 2:
                firedIndex = 1;
                break;
            case 4:
                firedIndex = 2;
                break;
            case 8:
                firedIndex = 3;
                break;
            case 16:
                firedIndex = 4;
                break;
            case 32:
                firedIndex = 5;
                break;
            case 64:
                firedIndex = 6;
                break;
            case 128:
                firedIndex = 7;
                break;
            case 256:
                firedIndex = 8;
                break;
            case 512:
                firedIndex = 9;
        }

        return firedIndex;
    }

    public final boolean hasFiredKeys() {
        return this.firedBits != 0;
    }

    // An action index of 100 marks an empty button slot.
    public final void drawButtons(byte leftAction, byte rightAction, boolean visible) {
        if (visible) {
            short leftWidth = 0;
            short rightWidth = 0;
            short boxHeight = (short)(GameConfig.fontSize + 6);
            short boxY = (short)(GameConfig.screenHeight - boxHeight - 7);
            if (leftAction != 100) {
                // append(10) adds the characters "10", so the box is the label width plus the
                // width of two digits. Left boxes sit 10 px from the edge with the text 8 px
                // further in.
                leftWidth = (short)GameConfig.mainFont.stringWidth(new StringBuffer().append(UiText.actionMenu[leftAction]).append(10).toString());
                Painter.drawFramedBox(10, boxY, leftWidth, boxHeight, this.leftStyle == 0 ? new int[]{9074794, 334119, 1132395} : new int[]{3890540, 334119}, true);
                Painter.drawText(UiText.actionMenu[leftAction], 18, boxY + (boxHeight - GameConfig.fontSize) / 2, 49407, 20);
            }

            if (rightAction != 100) {
                rightWidth = (short)GameConfig.mainFont.stringWidth(new StringBuffer().append(UiText.actionMenu[rightAction]).append(10).toString());
                // Right boxes end 10 px from the right edge.
                short rightX = (short)(GameConfig.screenWidth - 10 - rightWidth);
                Painter.drawFramedBox(rightX, boxY, rightWidth, boxHeight, this.rightStyle == 0 ? new int[]{9074794, 334119, 1132395} : new int[]{3890540, 334119}, true);
                Painter.drawText(UiText.actionMenu[rightAction], rightX + 8, boxY + (boxHeight - GameConfig.fontSize) / 2, 49407, 20);
            }

            if (leftAction != 100 || rightAction != 100) {
                // Tap areas for isTapLeftButton and isTapRightButton become the wider of the two
                // boxes plus 12, by the box height plus 10.
                this.setButtonSize(Math.max(leftWidth, rightWidth) + 12, boxHeight + 10);
            }
        }

    }

    public final void drawButtonsAt(byte leftAction, byte rightAction, boolean visible, int x, int y, int width) {
        if (visible) {
            // Records the left button origin for isTapBtnLeft. Each tap zone is half the given
            // width, one text row plus 4 px tall.
            this.btnY = y - 2;
            byte padding = 4;
            this.setButtonSize(width / 2, GameConfig.fontSize + padding);
            short textY = (short)(this.btnY + 2);
            if (leftAction != 100) {
                this.btnX = x + 3;
                short leftTextX = (short)(this.btnX + 4);
                Painter.drawFramedBox(this.btnX, this.btnY, GameConfig.mainFont.stringWidth(UiText.actionMenu[leftAction]) + 9, GameConfig.fontSize + 2, new int[]{1509632, 334119, 1132395}, true);
                Painter.drawText(UiText.actionMenu[leftAction], leftTextX + 1, textY - 1, 49407, 20);
            }

            if (rightAction != 100) {
                // The right box is right-aligned 12 px inside the area. isTapBtnRight mirrors btnX
                // rather than reading btnX2.
                this.btnX2 = x + width - GameConfig.mainFont.stringWidth(UiText.actionMenu[rightAction]) - 12;
                short rightTextX = (short)(this.btnX2 + 4);
                Painter.drawFramedBox(this.btnX2, this.btnY, GameConfig.mainFont.stringWidth(UiText.actionMenu[rightAction]) + 9, GameConfig.fontSize + 2, new int[]{1509632, 334119, 1132395}, true);
                Painter.drawText(UiText.actionMenu[rightAction], rightTextX + 1, textY - 1, 49407, 20);
            }
        }

    }

    /**
     * Centres a framed box of the given size on the screen.
     */
    public static void drawBox(int width, int height) {
        short boxX = (short)((GameConfig.screenWidth - width) / 2);
        short boxY = (short)((GameConfig.screenHeight - height) / 2);
        Painter.drawFramedBoxBottom(boxX, boxY, width, height, new int[]{78678, 3577293, 144471, 1067115, 13098726}, true, (byte)1);
    }

    private void updateScrollBar(int visible, int total, int pos) {
        // Hidden when everything fits. Otherwise the track spans the fixed panel area. With
        // fontSize 16 and height 208, top is 34, bottom 175 and track 121; visible 5 of total 20
        // gives a thumb of 30, and pos 15 gives 15*91/15 = 91, the end of the track.
        if (visible >= total) {
            this.scrollVisible = false;
        } else {
            this.scrollVisible = true;
            short top = (short)(GameConfig.fontSize + 5 + 13);
            short bottom = (short)(GameConfig.screenHeight - 17 - 3 - 13);
            this.scrollX = (short)(GameConfig.screenWidth - 12);
            this.scrollTop = top;
            this.scrollBottom = bottom;
            this.scrollTrack = (short)(bottom - top - 20);
            this.thumbLength = (short)(this.scrollTrack * visible / total);
            // pos runs from 0 to total - visible here; a pos beyond that places the thumb past the
            // track.
            this.thumbPos = (short)(pos * (this.scrollTrack - this.thumbLength) / (total - visible));
            drawScrollTrack(this.scrollX, top, bottom, (short)(this.thumbLength - 1), this.thumbPos);
        }
    }

    public final void setScrollBar(int x, int y, int bottom, int visible, int total, int pos) {
        if (visible >= total) {
            this.scrollVisible = false;
        } else {
            this.scrollVisible = true;
            this.scrollX = (short)x;
            this.scrollTop = (short)y;
            this.scrollBottom = (short)bottom;
            // Here pos runs from 0 to total - 1 and the thumb is lengthened so the last position
            // reaches the end of the track. With track 121, visible 5 and total 20, the space is
            // 91, corrected is 86 and thumbLength is 34; pos 19 lands at 86, ending at 120.
            this.scrollTrack = (short)(bottom - y - 20);
            short thumbLen = (short)(this.scrollTrack * visible / total);
            short trackSpace = (short)(this.scrollTrack - thumbLen);
            short corrected = (short)((total - 1) * trackSpace / total);
            this.thumbLength = (short)(this.scrollTrack - corrected - 1);
            this.thumbPos = (short)(pos * trackSpace / total);
            drawScrollTrack((short)x, (short)y, (short)bottom, this.thumbLength, this.thumbPos);
        }
    }

    /**
     * Draws the up arrow (frame 0) at the top and the down arrow (frame 1) at the bottom, then the
     * groove between them, then the thumb offset by thumbPos, using the static graphics from the
     * current paint.
     */
    private static void drawScrollTrack(short x, short top, short bottom, short thumbLength, short thumbPos) {
        byte barWidth = ScrollBar.barWidth;
        byte margin = ScrollBar.barMargin;
        int totalHeight = bottom - top;
        int baseOffset = top - 2;
        ScrollBar.arrowImages.drawFrame(graphics, 0, 0, x, baseOffset + (margin >> 1) + margin);
        ScrollBar.arrowImages.drawFrame(graphics, 0, 1, x, baseOffset + totalHeight - margin);
        Painter.drawFramedBox(x - ((barWidth - 4) >> 1) - 1, baseOffset + (margin >> 1) + margin, barWidth - 2, totalHeight - (margin >> 1) - (margin << 1), new int[]{144472, 1066859, 1670071}, true);
        Painter.drawFramedBox(x - ((barWidth - 4) >> 1), baseOffset + 6 + thumbPos + margin, barWidth - 4, thumbLength - (margin << 1) + barWidth, new int[]{1066859, 1670071, 3577037}, true);
    }

    public final void addColoredMessage(String textMessage, int displayWidth) {
        this.showToast(textMessage);
    }

    public final void showToast(String text) {

        // Each toast carries its own text lines, colour, box and countdown.
        ArrayUtil toastTimer = new ArrayUtil(this, (byte)0);

        toastTimer.color = 16642234;
        toastTimer.lines = new String[text.length()];
        // Wrap width is the screen less 24 px and two character widths.
        this.textWidth = (short)(GameConfig.screenWidth - 24 - (GameConfig.fontWidth << 1));
        toastTimer.lines = TextPager.wrapText(text, this.textWidth);
        this.lineWidths = new int[text.length()];

        for(int i = 0; i < toastTimer.lines.length; ++i) {
            this.lineWidths[i] = GameConfig.mainFont.stringWidth(toastTimer.lines[i]);
        }

        // A toast narrower than the wrap width is centred at its own width; a wider one is centred
        // at the wrap width.
        if (ArrayUtil.totalWidth(this.lineWidths) <= this.textWidth) {
            toastTimer.x = (short)(GameConfig.screenWidth - ArrayUtil.totalWidth(this.lineWidths) >> 1);
            toastTimer.width = ArrayUtil.totalWidth(this.lineWidths);
        } else {
            toastTimer.x = (short)(GameConfig.screenWidth - this.textWidth >> 1);
            toastTimer.width = this.textWidth;
        }

        toastTimer.y = (short)(GameConfig.screenHeight / 3);
        toastTimer.height = (short)(toastTimer.lines.length * GameConfig.fontSize);
        // 30 ticks at about 100 ms each; run counts it down.
        toastTimer.countdown = 30;
        if (this.toasts == null) {
            this.toasts = new Vector(1, 1);
        }

        this.toasts.addElement(toastTimer);
    }

    /**
     * Shared by both button draws, so the tap tests use whichever size was drawn last.
     */
    private void setButtonSize(int width, int height) {
        this.btnWidth = width;
        this.btnHeight = height;
    }

    /**
     * Bottom-left corner zone, tested against the press point and consumed on a hit.
     */
    public final boolean isTapLeftButton() {
        return this.consumeTouchIn(0, GameConfig.screenHeight - this.btnHeight, this.btnWidth, this.btnHeight);
    }

    public final boolean isTapRightButton() {
        return this.consumeTouchIn(GameConfig.screenWidth - this.btnWidth, GameConfig.screenHeight - this.btnHeight, this.btnWidth, this.btnHeight);
    }

    /**
     * Matches a press strictly inside the screen and outside the box on any side; coordinates of 0
     * or -1 never count. A hit consumes the tap.
     */
    public final boolean isTapOutside(int x, int y, int width, int height) {
        if (this.tapped && (this.hitX > 0 && this.hitX < x || this.hitX > x + width && this.hitX < GameConfig.screenWidth || this.hitY < y && this.hitY > 0 || this.hitY < GameConfig.screenHeight && this.hitY > y + height)) {
            this.tapped = false;
            return true;
        } else {
            return false;
        }
    }

    public final boolean isTapBtnLeft() {
        return this.consumeTouchIn(this.btnX, this.btnY, this.btnWidth, this.btnHeight);
    }

    public final boolean isTapBtnRight() {
        return this.consumeTouchIn(GameConfig.screenWidth - this.btnWidth - this.btnX, this.btnY, this.btnWidth, this.btnHeight);
    }

    public static void drawFullBox() {
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * Each of the 13 key slots, in keyMaskOf order, whose scoreTable row has column 4 equal to 1
     * and a skill number from 1 to 4 in column 0 binds that key's bit to skillKeys. A later key
     * with the same skill number overwrites an earlier one, and an unbound skill stays 0.
     */
    public final void buildSkillMap() {
        this.skillKeys = new int[4];
        byte[] slots = new byte[9];
        int[] masks = new int[]{2, 4, 8, 16, 32, 64, 128, 256, 512, 4096, 16384, 32768, 8192};

        for (byte key = 0; key < 13; ++key) {
            boolean assigned = false;
            if (GameData.getInstance().scoreTable[key][4] == 1) {
                if (GameData.getInstance().scoreTable[key][0] == 1) {
                    this.skillKeys[0] = masks[key];
                    assigned = true;
                } else if (GameData.getInstance().scoreTable[key][0] == 2) {
                    this.skillKeys[1] = masks[key];
                    assigned = true;
                } else if (GameData.getInstance().scoreTable[key][0] == 3) {
                    this.skillKeys[2] = masks[key];
                    assigned = true;
                } else if (GameData.getInstance().scoreTable[key][0] == 4) {
                    this.skillKeys[3] = masks[key];
                    assigned = true;
                }
            }

            // Digit slots 0 to 8 keep their own index unless bound to a skill, in which case they
            // are marked -1.
            if (key < 9) {
                if (!assigned) {
                    slots[key] = key;
                } else {
                    slots[key] = -1;
                }
            }
        }

        byte spare = 0;
        // Among the first four digit slots, each freed slot is given the next direction slot (9 to
        // 12) that has no skill, searching from the slot index onward. For example, if digit 1 is
        // a skill and up is not, slot 0 becomes 9. Freed slots from 4 on stay -1.
        for (byte slot = 0; slot < 9; ++slot) {
            if (slots[slot] == -1) {
                spare = (byte)Math.max(spare, slot);
                while(slot < 4 && spare < 4) {
                    if (GameData.getInstance().scoreTable[spare + 9][0] != 1 && GameData.getInstance().scoreTable[spare + 9][0] != 4 && GameData.getInstance().scoreTable[spare + 9][0] != 2 && GameData.getInstance().scoreTable[spare + 9][0] != 3) {
                        slots[slot] = (byte)(spare + 9);
                        ++spare;
                        break;
                    }

                    ++spare;
                }
            }
        }

        this.skillMap = slots;
    }

    /**
     * Draws the panel background, then the scroll bar down the right edge from y + 16 to 35 px
     * above the bottom.
     */
    public final void drawHud(Graphics graphics, int total, int y, int pos, int visible) {
        WindowPanel.getInstance();
        WindowPanel.drawBackground(144472);
        this.setScrollBar(GameConfig.screenWidth - 12, y + 16, GameConfig.screenHeight - 35, visible, total, pos);
    }

    public final void drawTitledPanel(Graphics graphics, String title, int color, int total, int pos, int visible) {
        // Passes total 0 to drawHud, so its bar is hidden for any non-negative visible;
        // updateScrollBar then draws the bar for the real total.
        this.drawHud(graphics, 0, GameConfig.fontSize, pos, visible);
        graphics.setColor(0);
        graphics.drawString(title, GameConfig.screenWidth / 2, 10, 17);
        this.updateScrollBar(visible, total, pos);
    }

    public final void drawTitledPanelB(Graphics graphics, String title, int color, int total, int pos, int visible) {
        drawTitle(graphics, title);
        // Total 0 likewise hides this bar, leaving updateScrollBar to draw the real one.
        this.setScrollBar(GameConfig.screenWidth - 12, GameConfig.fontSize + 16, GameConfig.screenHeight - 35, visible, 0, pos);
        graphics.setColor(color);
        this.updateScrollBar(visible, total, pos);
    }

    public static void drawTitle(Graphics graphics, String title) {
        WindowPanel.getInstance();
        WindowPanel.drawBackground(144472);
        short width = GameConfig.screenWidth;
        // The framed body starts at y 38 and leaves 31 px at the bottom.
        int height = GameConfig.screenHeight - 38 - 31;
        WindowPanel.getInstance().drawTooltip(title, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
        WindowPanel.getInstance().drawFramedBox(0, 38, width, height, new int[]{3577037, 144472, 1670071});
    }

    public final void showNotify() {
    }

    public final void hideNotify() {
    }

    /**
     * Allocates the [2][2][type][2] table on first use and marks every pair -1. It must run before
     * loadDgData, which writes into the table without allocating it.
     */
    public static void initDgTable() {
        if (GameData.hitboxTable == null) {
            GameData.hitboxTable = new int[2][2][Tables.dgTypes.length][2];
        }

        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 2; ++j) {
                for (int k = 0; k < Tables.dgTypes.length; ++k) {
                    GameData.hitboxTable[i][j][k][0] = -1;
                    GameData.hitboxTable[i][j][k][1] = -1;
                }
            }
        }

    }

    public static void loadDgData(DataInputStream stream) {
        try {
            // The leading byte is read and discarded.
            stream.readByte();

            // Four records fill the 2 by 2 table. Each starts with two 1-based bytes, and the
            // second one read selects the first dimension. Each type then gets two shorts.
            for (int entry = 0; entry < 4; ++entry) {
                byte subIndex = (byte)(stream.readByte() - 1);
                byte groupIndex = (byte)(stream.readByte() - 1);

                for (int type = 0; type < Tables.dgTypes.length; ++type) {
                    GameData.hitboxTable[groupIndex][subIndex][type][0] = stream.readShort();
                    GameData.hitboxTable[groupIndex][subIndex][type][1] = stream.readShort();
                }
            }
        } catch (Throwable t) {
            // Rethrows the stream failure unchanged, so an IOException escapes without a throws
            // clause.
            throw rethrow(t);
        }
    }

    /**
     * The entry's race (armorType) and gender (weaponType) pick the record, both 1-based; a null
     * entry is ignored.
     */
    public static void applyDgTable(DuelEntry entry) {
        if (entry != null) {
            for (int type = 0; type < Tables.dgTypes.length; ++type) {
                entry.setValues((short)Tables.dgTypes[type], (short)GameData.hitboxTable[entry.armorType - 1][entry.weaponType - 1][type][0], (short)GameData.hitboxTable[entry.armorType - 1][entry.weaponType - 1][type][1]);
            }
        }

    }

    /**
     * Allocates four rows of [type][2] on first use and marks every pair -1; loadDhData needs it
     * first.
     */
    public static void initDhTable() {
        if (GameData.hitboxData == null) {
            GameData.hitboxData = new int[4][Tables.dhTypes.length][2];
        }

        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < Tables.dhTypes.length; ++j) {
                GameData.hitboxData[i][j][0] = -1;
                GameData.hitboxData[i][j][1] = -1;
            }
        }

    }

    public static void loadDhData(DataInputStream stream) {
        try {
            // count records follow, each with a 1-based row byte from 1 to 4 and then two shorts
            // per type.
            byte count = stream.readByte();

            for (int entry = 0; entry < count; ++entry) {
                byte channel = stream.readByte();

                for (int type = 0; type < Tables.dhTypes.length; ++type) {
                    GameData.hitboxData[channel - 1][type][0] = stream.readShort();
                    GameData.hitboxData[channel - 1][type][1] = stream.readShort();
                    // Types whose table entry is -1 or 2 carry one more byte, which is skipped to
                    // stay aligned with the stream.
                    if (Tables.dhTypes[type] == -1 || Tables.dhTypes[type] == 2) {
                        stream.readByte();
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void applyDhTable(DuelEntry entry) {
        if (entry != null) {
            for (int type = 0; type < Tables.dhTypes.length; ++type) {
                // dirCount is 1-based and picks one of the four rows, so it must be 1 to 4.
                entry.setValues((short)Tables.dhTypes[type], (short)GameData.hitboxData[entry.dirCount - 1][type][0], (short)GameData.hitboxData[entry.dirCount - 1][type][1]);
            }
        }

    }

    /**
     * Also marks the canvas active; clears undoes both steps.
     */
    public static void cinitclone() {
        active = true;
        altKeyCodes1 = new int[]{109, 114, 116, 121, 102, 103, 104, 118, 98, 110, 117, 106};
        altKeyCodes2 = new int[]{109, 114, 116, 122, 102, 103, 104, 118, 98, 110, 117, 106};
    }

    /**
     * Resets every static, after which key mapping fails until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        active = false;
        tickCount = 0L;
        globalTicks = 0L;
        graphics = null;
        altKeyCodes1 = null;
        altKeyCodes2 = null;
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so a checked throwable passes
        // without being declared. The caller's throw statement is never reached.
        throw (T) thrown;
    }
}
