/*
 * Runs the game's main loop and draws its screen on a full-screen canvas. A thread runs run(),
 * which handles at most one tick per 100 ms. Each tick takes a snapshot of the key bitmasks and
 * pointer positions that the event callbacks have collected, then moves the message ticker and
 * popups along. It then updates the screen layers from the top down and repaints them from the
 * bottom up through PAINT. Query methods such as isPressed, getPressedSlot and consumeTapInRect
 * read only that snapshot, so every handler sees the same input during one tick. The class also
 * draws shared UI parts, such as soft-key boxes, scroll bars and framed boxes, and fills
 * GameWorld's sprite slot and offset tables from a DataInputStream. The static state is set up by
 * cinitclone when the class loads and cleared by clears.
 */
package app.game2;

import app.ui.Static;
import app.ui3.FrameRenderer;
import app.ui3.Painter;
import app.ui3.Titletor;
import app.ui3.UiLabels;
import app.ui3.UiText;
import app.ui4.MenuScreen;
import app.ui4.Screen;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextPager;
import game.sprite2.Actor;
import game.sprite2.RaceTable;
import app.ui.javak.microedition.lcdui.Kalvaz;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One instance is meant to be live at a time: the constructor publishes itself through
 * currentInstance, and run() and PAINT share the input, popup and ticker fields with the event
 * callbacks.
 */
public final class GameScreen extends Kalvaz implements Runnable {
    /**
     * Set by every constructor call, so getInstance returns the screen built most recently;
     * clears() sets it back to null.
     */
    private static GameScreen currentInstance;
    /**
     * Taken at the top of each tick that is handled; it becomes lastTickTime at the end of that
     * tick, so elapsed time is measured from one tick start to the next.
     */
    private long frameStartTime;
    /**
     * Milliseconds that the last handled tick took; run() sleeps for whatever is left of 100 ms.
     */
    public long frameDuration;
    private long lastFrameTime;
    /**
     * Starts true through cinitclone; setEnabled clears all key state whenever this value changes.
     */
    private static boolean enabled;
    /**
     * Both counters grow by one per handled tick and are reset to 0 if they overflow to a negative
     * value.
     */
    private static long tickCount;
    public static long uptimeTicks;

    /* ================= Screen layers ================= */
    public Screen mapLayer;
    /**
     * Any layer may be null; PAINT and run() skip null layers. The ScreenManager layers array
     * decides which of them are drawn and updated, and in what order.
     */
    public Screen hudLayer;
    public Screen menuLayer;
    public Screen cursorLayer;
    public Screen effectLayer;
    public Screen dialogLayer;
    public Screen popupLayer;

    /**
     * Stored at the start of every PAINT so that static helpers such as drawScrollBar can draw
     * without being passed a Graphics.
     */
    public static Graphics graphics;

    // Bitmask for key states (pressed in current frame, released in current frame, being held)
    private int pressedBuffer, releasedBuffer, heldBuffer;
    /** Captured from the buffers each frame */
    private int releasedKeys, heldKeys, pressedKeys;
    /** Hold-start time per key bitmask. */
    private Hashtable keyPressTimes = new Hashtable(1);

    /**
     * Device key codes that mapKeyToBit tests after the digit keys. Alpha, Gamma, Beta and Delta
     * give 0x1000, 0x2000, 0x4000 and 0x8000; Zeta, Eta, Epsilon and Theta give 0x10000 to
     * 0x80000. They are public so they can be reassigned.
     */
    public int keyCodeAlpha = -1;
    public int keyCodeBeta = -3;
    public int keyCodeGamma = -2;
    public int keyCodeDelta = -4;
    public int keyCodeEpsilon = -5;
    public int keyCodeZeta = -6;
    public int keyCodeEta = -7;
    public int keyCodeTheta = -8;

    // Key definitions
    private int[] digitKeyCodes = {
        Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3,
        Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7,
        Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_STAR, Canvas.KEY_POUND
    };
    // Letter keys that stand in for the digit keys on keyboard devices
    private static int[] altKeyCodesA;
    /**
     * Both alternate tables line up index by index with digitKeyCodes. They are filled by
     * cinitclone and must be non-null whenever mapKeyToBit runs.
     */
    private static int[] altKeyCodesB;

    /**
     * 0 selects the three-colour frame in drawSoftKeys; any other value selects the two-colour
     * frame.
     */
    public byte leftKeyStyle;
    public byte rightKeyStyle;

    /**
     * When true, PAINT skips layer codes 1 and 2, but run() still updates the map layer.
     */
    private boolean mapHidden;

    /**
     * Queue of MathUtil popup boxes. showMultilineMessage creates it when needed and run() sets it
     * to null once it is empty; only the first three entries are drawn and aged.
     */
    public Vector popups;
    private long lastTickTime;

    /**
     * Filled by buildKeySlots with one key bit for each of the four shortcut roles, or 0 where no
     * key has that role.
     */
    public int[] shortcutKeyBits;
    /**
     * Nine entries from buildKeySlots: the key index that serves each digit slot, or -1.
     */
    public byte[] slotKeys;

    // Pointer states
    private static final int OUT_OF_PLAY_AREA = -1;

    /**
     * Press position from pointerPressed; run() copies it to tapX/tapY and resets it to -1.
     */
    private int pressX = OUT_OF_PLAY_AREA;
    private int pressY = OUT_OF_PLAY_AREA;
    /**
     * Holds a press until the next release or drag resets it to -1.
     */
    private int pendingX = OUT_OF_PLAY_AREA;
    private int pendingY = OUT_OF_PLAY_AREA;
    /**
     * Last drag or release position; run() copies it to prevX/prevY and resets it to -1.
     */
    private int dragX = OUT_OF_PLAY_AREA;
    private int dragY = OUT_OF_PLAY_AREA;

    /**
     * Press position for the current tick, or -1 when no press arrived since the last tick.
     */
    public int tapX = OUT_OF_PLAY_AREA;
    public int tapY = OUT_OF_PLAY_AREA;
    /**
     * Drag or release position for the current tick, or -1.
     */
    private int prevX = OUT_OF_PLAY_AREA;
    private int prevY = OUT_OF_PLAY_AREA;
    /**
     * True from a press until a release; a drag keeps it true.
     */
    public boolean pointerDown;
    /**
     * Taken from hasPointerEvents in the constructor; run() copies pointer input into the snapshot
     * only when it is true.
     */
    public boolean hasPointer;
    /**
     * Set true on every tick by run() when pointer events exist. The consume methods clear it, so
     * one tap triggers at most one handler per tick. On a tick with no press, tapX is -1, so hit
     * tests with non-negative bounds still fail.
     */
    public boolean tapped;

    /**
     * Left edge of the ticker band; it starts at the screen width and moves left by slideSpeed on
     * each paint.
     */
    private short slideX;
    /**
     * Current height of the ticker band, changed by 4 per paint while it opens or closes.
     */
    private byte slideStep;
    /**
     * Set by addMessage to width / 5. With a width of 176 the speed is 35, so slideX goes 176,
     * 141, 106, 71, 36, 1 and reaches 0 on the sixth paint.
     */
    private short slideSpeed;

    /**
     * States 1 and 3 advance in PAINT and state 2 advances in run(), so sliding follows the
     * repaint rate while scrolling follows the tick rate.
     */
    public byte messageState; // 0=hidden, 1=slide in, 2=scrolling, 3=slide out
    /**
     * Text offset from the right screen edge; run() lowers it by 4 per tick while in state 2.
     */
    private short scrollX;
    /**
     * Message queue: only element 0 is shown, and run() drops it once it has scrolled off.
     */
    private String[] messageLines;

    public boolean showDialog;
    /**
     * Centre used to paint dialogWidget; setDialogShown computes it.
     */
    private short dialogX, dialogY;
    private Sprite dialogWidget = null;
    private int dialogItemId = -1;
    private int dialogRow = 0;
    /**
     * Half of this value is taken from Painter.clipBottom to place the dialog vertically; the
     * default of 28 puts it 14 px above the clip bottom.
     */
    private int dialogHeight = 28;

    /**
     * Box positions saved by drawSoftKeysAt, so that clickBoxLeft and clickBoxRight hit-test the
     * boxes that were last drawn.
     */
    private int boxX, boxY, boxRightX;

    /**
     * The scroll bar fields are written by setScrollBar and updateScrollThumb; they stay unchanged
     * when the bar is hidden.
     */
    public boolean scrollBarVisible;
    public short scrollBarX;
    public short scrollBarTop, scrollBarBottom;
    private short scrollTrackLength;
    private short scrollThumbHeight, scrollThumbOffset;

    public byte gridColumns;
    /**
     * Wrap width computed in showMultilineMessage.
     */
    private short textMaxWidth;
    private int[] lineWidths;

    private int buttonSlot = 0;
    // UI buttons bounds
    private int buttonWidth = 50, buttonHeight = 22;

    static {
        Static.regClass(16);
        // Runs when the class loads, so the alternate key tables exist before any key event
        // reaches mapKeyToBit.
        cinitclone();
    }

    /**
     * Switches to full-screen mode and, if the canvas size differs from the size stored in
     * GameConfig, recomputes the layout values that depend on it.
     */
    public GameScreen() {
        setFullScreenMode(true);

        // The size is read after the switch to full screen, so it is the full-screen area.
        short w = (short) getWidth(), h = (short) getHeight();

        // Only a changed size triggers the recalculation; the same size keeps every derived value.
        if (GameConfig.typeShort != w || GameConfig.weightShort != h) {
            GameConfig.typeShort = w;
            GameConfig.weightShort = h;

            // Fixed 176x208 layout for these Nokia models
            String nokiaN70 = GameConfig.platformName;
            // A null or empty platform name skips the fixed 176 by 208 override.
            if (nokiaN70 != null && nokiaN70.length() > 0) {
                nokiaN70 = nokiaN70.toLowerCase();
                if (nokiaN70.indexOf("nokian70") >= 0 || nokiaN70.indexOf("nokian72") >= 0 || nokiaN70.indexOf("nokia7610") >= 0) {
                    GameConfig.typeShort = 176;
                    GameConfig.weightShort = 208;
                }
            }

            // Width / 16 - 2; a width of 176 gives 9.
            GameConfig.stateByte = (byte) (GameConfig.typeShort / 16 - 2);

            // 10 for widths above 210, otherwise 8.
            GameConfig.modeByte = (byte) (GameConfig.typeShort > 210 ? 10 : 8);

            // Height less 81 px, divided by the font height. With a height of 208 and a font
            // height of 16: 127 / 16 = 7.
            GameConfig.levelByte = (byte) ((GameConfig.weightShort - 38 - 31 - 12) / GameConfig.fontHeightByte);

            // Never below 10; queueNotice uses it as the cap on the notice list.
            GameConfig.typeByte = GameConfig.levelByte < 10 ? 10 : GameConfig.levelByte;

            // With a height of 208 and a font height of 16: (208 - (32 + 34)) / 2 = 71.
            GameConfig.codeShort = (short) ((GameConfig.weightShort - ((GameConfig.fontHeightByte << 1) + 34)) / 2);
            GameConfig.heightShort = GameConfig.weightShort;
        }

        currentInstance = this;

        if (hasPointerEvents()) {
            hasPointer = true;
        } else {
            hasPointer = false;
        }
        lastTickTime = (int) System.currentTimeMillis();
    }

    public static GameScreen getInstance() {
        return currentInstance;
    }

    /**
     * Only records the press; the next tick of run() turns it into tapX/tapY. If a press and a
     * release both land before that tick, the tap and the release position appear in the same
     * tick.
     */
    protected final void pointerPressed(int x, int y) {
        pointerDown = true;
        pressX = x;
        pressY = y;

        pendingX = x;
        pendingY = y;
    }

    /**
     * The release position goes into the drag fields, so the consumeDrag methods see where the
     * pointer was lifted.
     */
    protected final void pointerReleased(int x, int y) {
        pointerDown = false;
        dragX = x;
        dragY = y;

        pendingX = OUT_OF_PLAY_AREA;
        pendingY = OUT_OF_PLAY_AREA;
    }

    /**
     * A drag cancels the pending press position and keeps pointerDown true.
     */
    protected final void pointerDragged(int x, int y) {
        pointerDown = true;
        dragX = x;
        dragY = y;

        pendingX = -1;
        pendingY = -1;
    }

    /**
     * Clears only the snapshot for the current tick, so later hit tests in the same tick fail;
     * positions collected since the last tick are still taken over on the next tick.
     */
    public final void resetTouch() {
        tapX = -1;
        tapY = -1;
        prevX = -1;
        prevY = -1;
        tapped = false;
    }

    /** Checks the tap against a w*h area at the origin without consuming it. */
    public final boolean isTapInArea(int x, int y, int w, int h) {
        return (tapped && tapX >= 0 && tapX <= w && tapY >= 0 && tapY <= h);
    }

    /**
     * Bounds include both edges: x = 0 and w = 50 accept tapX from 0 to 50. Clearing tapped makes
     * every later hit test in the same tick fail.
     */
    public final boolean consumeTapInRect(int x, int y, int w, int h) {
        if (tapped && tapX >= x && tapX <= x + w && tapY >= y && tapY <= y + h) {
            tapped = false;
            return true;
        } else return false;
    }

    /** Consumes a drag ending in a w*h area at the origin. */
    public final boolean consumeDragAtOrigin(int x, int y, int w, int h) {
        // Tests prevX/prevY against 0 to w and 0 to h. It clears the same tapped flag as the tap
        // tests, so consuming a drag also blocks taps in that tick.
        if (tapped && prevX >= 0 && prevX <= w && prevY >= 0 && prevY <= h) {
            tapped = false;
            return true;
        } else return false;
    }

    /**
     * Same as consumeDragInRect's origin variant, but with the rectangle placed at x, y; edges are
     * included.
     */
    public final boolean consumeDragInRect(int x, int y, int w, int h) {
        if (tapped && prevX >= x && prevX <= x + w && prevY >= y && prevY <= y + h) {
            tapped = false;
            return true;
        } else return false;
    }

    /** Converts the last tap to a 16px map cell, or null without a tap. */
    public final byte[] getTapCell(boolean mode) {
        int tapX = this.tapX;
        int tapY = this.tapY;
        if (tapX == -1) return null;

        byte[] mapCells = new byte[] {
                (byte) ((tapX + GameWorld.getInstance().playerX) / 16),
                (byte) ((tapY + GameWorld.getInstance().playerY) / 16)
        };

        return mapCells;
    }

    @Override
    public final void KeyPressed(int code) {
        int keyBit = mapKeyToBit(code);
        // run() takes the same lock to copy and reset the buffers, so a snapshot never sees a
        // half-finished update.
        synchronized (keyPressTimes) {
            heldBuffer = 0;
            keyPressTimes.clear();
            pressedBuffer |= keyBit;
            heldBuffer |= keyBit;
            keyPressTimes.put(new Integer(keyBit), new Long(System.currentTimeMillis()));
        }
    }

    @Override
    public final void KeyReleased(int code) {
        // An unknown code maps to 0, which leaves the held mask unchanged and removes no hold
        // time.
        int keyBit = mapKeyToBit(code);
        synchronized (keyPressTimes) {
            releasedBuffer |= keyBit;
            heldBuffer &= ~keyBit;
            keyPressTimes.remove(new Integer(keyBit));
        }
    }

    /**
     * Resets both the buffers and the snapshot, but keeps the hold timestamps.
     */
    public final void clearKeyState() {
        pressedBuffer = 0;
        pressedKeys = 0;
        releasedBuffer = 0;
        releasedKeys = 0;
        heldBuffer = 0;
        heldKeys = 0;
    }

    /**
     * First maps an alternate code to the digit code at the same index, then maps digits 0 to 9 to
     * bits 0x0001 to 0x0200, pound to 0x0400 and star to 0x0800, then tries the configurable
     * codes; anything else gives 0. For example, a code equal to altKeyCodesA[3] becomes KEY_NUM3
     * and then 0x0008.
     */
    private int mapKeyToBit(int code) {
        int k = code;
        // The index i is shared by all three tables, which each hold 12 entries.
        for (int i = 0; i < digitKeyCodes.length; i++) {
            if (digitKeyCodes[i] == k || k == altKeyCodesA[i] || k == altKeyCodesB[i]) {
                k = digitKeyCodes[i];
                break;
            }
        }

        switch (k) {
            case Canvas.KEY_POUND: return 0x0400;
            case Canvas.KEY_STAR: return 0x0800;
            case Canvas.KEY_NUM0: return 0x0001;
            case Canvas.KEY_NUM1: return 0x0002;
            case Canvas.KEY_NUM2: return 0x0004;
            case Canvas.KEY_NUM3: return 0x0008;
            case Canvas.KEY_NUM4: return 0x0010;
            case Canvas.KEY_NUM5: return 0x0020;
            case Canvas.KEY_NUM6: return 0x0040;
            case Canvas.KEY_NUM7: return 0x0080;
            case Canvas.KEY_NUM8: return 0x0100;
            case Canvas.KEY_NUM9: return 0x0200;
            default: break;
        }

        // These tests run only after the digit switch, so a configurable code equal to a digit
        // code is never reached here.
        if (k == keyCodeZeta) return 0x10000;
        if (k == keyCodeEta) return 0x20000;
        if (k == keyCodeEpsilon) return 0x40000;
        if (k == keyCodeTheta) return 0x80000;

        if (k == keyCodeAlpha) return 0x1000;
        if (k == keyCodeGamma) return 0x2000;
        if (k == keyCodeBeta) return 0x4000;
        if (k == keyCodeDelta) return 0x8000;

        return 0;
    }

    /**
     * A mask with several bits is true if any one of them was pressed during this tick.
     */
    public final boolean isPressed(int keyBit) {
        return (pressedKeys & keyBit) != 0;
    }

    public final boolean isReleased(int keyBit) {
        return (releasedKeys & keyBit) != 0;
    }

    public final boolean isHeld(int keyBit) {
        return (heldKeys & keyBit) != 0;
    }

    /**
     * Needs the bit in the held snapshot and a hold time stored under exactly that bit. A combined
     * mask finds no entry, because KeyPressed stores single bits. A key pressed at time 1000 with
     * a duration of 500 qualifies from time 1500 onwards.
     */
    public final boolean isHeldFor(int keyBit, long durationMs) {
        boolean held = false;
        if (isHeld(keyBit)) {
            long currentTime = System.currentTimeMillis();
            if (keyPressTimes.containsKey(new Integer(keyBit)) && (currentTime - (Long) keyPressTimes.get(new Integer(keyBit)) >= durationMs)) {
                held = true;
            }
        }
        return held;
    }

    public final int getReleasedKeys() {
        return releasedKeys;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * State is cleared only on a real change, so calling it again with the same value keeps
     * pending input.
     */
    public final void setEnabled(boolean state) {
        if (GameScreen.enabled != state) clearKeyState();
        GameScreen.enabled = state;
    }

    @Override
    protected final void PAINT(Graphics g) {
        graphics = g;
        GameConfig.typeShort = (short) getWidth();
        GameConfig.weightShort = (short) getHeight();
        try {
            graphics.setFont(GameConfig.uiFont);
            graphics.setColor(0); // black background
            graphics.fillRect(0, 0, GameConfig.typeShort, GameConfig.weightShort);

            // Paint layers in the screen manager's order
            for (int i = 0; i < ScreenManager.getInstance().layers.length; i++) {
                switch (ScreenManager.getInstance().layers[i]) {
                    case 1:
                    case 2:
                        if (!mapHidden && mapLayer != null) {
                            mapLayer.paint(graphics);
                        }
                        break;
                    case 3:
                    case 9:
                        if (hudLayer != null) {
                            hudLayer.paint(graphics);
                        }
                        break;
                    case 4:
                        if (effectLayer != null) {
                            effectLayer.paint(graphics);
                        }
                        break;
                    case 5:
                    case 8:
                    case 10:
                        if (dialogLayer != null) {
                            dialogLayer.paint(graphics);
                        }
                        break;
                    case 6:
                        if (cursorLayer != null) {
                            cursorLayer.paint(graphics);
                        }
                        break;
                    case 7:
                        if (menuLayer != null) {
                            menuLayer.paint(graphics);
                        }
                        break;
                    case 11:
                        if (popupLayer != null) {
                            popupLayer.paint(graphics);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (popups != null) {
                synchronized (popups) {
                    int offsetY = 0;
                    // Each popup is drawn below the one before it, lower by its height plus 10;
                    // after a popup of height 32, the next starts 42 px lower.
                    for (int i = 0; i < Math.min(popups.size(), 3); i++) {
                        MathUtil p = (MathUtil) popups.elementAt(i);
                        // The frame reaches half a character width left of the text and 4 px above
                        // it, and is one character width wider and 8 px taller.
                        Painter.drawFrameWithBase(p.x - (GameConfig.charWidthByte >> 1), p.y - 4 + offsetY,
                                p.width + GameConfig.charWidthByte, p.height + 8,
                                new int[] { 7220, 14873343, 5549025 },
                                true, (byte) 1);
                        for (byte j = 0; j < p.lines.length; j++) {
                            Painter.drawOutlinedText(p.lines[j], p.x, p.y + j * GameConfig.fontHeightByte + offsetY, p.color, Graphics.LEFT | Graphics.TOP);
                        }
                        offsetY += p.height + 8 + 2;
                    }
                }
            }

            // Message ticker
            if (messageState != 0) {
                // The ticker row is taken from the camera position in 16 px units.
                short y = (short) (GameWorld.getInstance().cameraY / 16);

                // The band first moves left until its edge reaches 0, then grows 4 px per paint up
                // to the font height, and then scrolling starts.
                if (messageState == 1) { // Slide in
                    slideX -= slideSpeed;
                    if (slideX <= 0) {
                        slideX = 0;
                        slideStep += 4;
                        if (slideStep >= GameConfig.fontHeightByte) {
                            slideStep = GameConfig.fontHeightByte;
                            messageState = 2;
                        }
                    }
                } else if (messageState == 3) { // Slide out
                    // The band first shrinks to 1 px, then moves left at twice the slide speed;
                    // once it is fully off screen the queue is cleared.
                    slideStep -= 4;
                    if (slideStep <= 0) {
                        slideStep = 1;
                        slideX -= slideSpeed << 1;
                        if (slideX <= -GameConfig.typeShort) {
                            messageState = 0;
                            slideX = (short) -GameConfig.typeShort;
                            messageLines = null;
                        }
                    }
                }
                // The band is centred vertically in the font-height row: (fontHeight - slideStep)
                // / 2 from the top.
                Painter.drawTiled(graphics, (byte) 3, slideX, y + (GameConfig.fontHeightByte - slideStep) / 2,
                        GameConfig.typeShort, slideStep);
                // The caller's font is saved and restored, so the ticker does not change the font
                // seen by later drawing.
                Font originalFont = graphics.getFont();
                graphics.setFont(GameConfig.uiFont);
                // Text is drawn only while scrolling. It starts at the right screen edge and moves
                // with scrollX.
                if (messageState == 2) {
                    graphics.setColor(0xFF0000);
                    graphics.drawString(messageLines[0], GameConfig.typeShort + scrollX, y, Graphics.LEFT | Graphics.TOP);
                }
                graphics.setFont(originalFont);
            }

            // Dialogue
            if (showDialog) {
                // Passing frame 0 keeps the dialog widget on its first animation.
                drawWidget(graphics, dialogWidget, dialogItemId, 0, dialogX, dialogY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws at x 12. If there are more lines than cellHeight, it draws cellHeight lines starting
     * at startLine, so startLine + cellHeight must not exceed the array length. Otherwise it draws
     * every line from the first, and startLine is not used.
     */
    public static void drawTextLines(Graphics g, String[] msgLines, int x, int y, short startLine, byte cellHeight, byte extra) {
        if (msgLines != null) {
            Font originalFont = g.getFont();
            g.setFont(GameConfig.uiFont);
            g.setColor(16762434);
            if (msgLines.length > cellHeight) {
                for (byte j = 0; j < cellHeight; j++) {
                    g.drawString(msgLines[j + startLine], 12, y + j * GameConfig.fontHeightByte, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                for (byte j = 0; j < msgLines.length; j++) {
                    g.drawString(msgLines[j], 12, y + j * GameConfig.fontHeightByte, Graphics.LEFT | Graphics.TOP);
                }
            }
            g.setFont(originalFont);
        }
    }

    /**
     * Appends to the queue and restarts the slide-in only when the ticker is hidden or closing.
     * While "A" scrolls, adding "B" gives the queue A, B, and B shows once A has left the screen.
     */
    public final void addMessage(String message) {
        // A line that is sliding out has finished and is dropped.
        if (messageState == 3) messageLines = null;
        if (messageLines == null) {
            messageLines = new String[1];
            messageLines[0] = message;
        } else {
            String[] oldMessageLines = messageLines;
            messageLines = new String[oldMessageLines.length + 1];
            System.arraycopy(oldMessageLines, 0, messageLines, 0, oldMessageLines.length);
            messageLines[oldMessageLines.length] = message;
        }
        // Recomputed on every call, so it follows the current screen width.
        slideSpeed = (short) (GameConfig.typeShort / 5);
        if (messageState == 0 || messageState == 3) {
            messageState = 1; // Slide in
            slideStep = 1;
            slideX = GameConfig.typeShort;
        }
    }

    /**
     * Keeps at most typeByte notices (at least 10) in GameWorld's list by dropping the oldest. It
     * refreshes the menu counter only when a HUD layer exists and the menu kind is 42.
     */
    public final void queueNotice(String message) {
        if (GameWorld.getInstance().lightList == null) {
            GameWorld.getInstance().lightList = new Vector(1, 1);
            GameWorld.getInstance().lightList.addElement(message);
        } else {
            GameWorld.getInstance().lightList.addElement(message);
            if (GameWorld.getInstance().lightList.size() > GameConfig.typeByte) {
                GameWorld.getInstance().lightList.removeElementAt(0);
            }
        }
        if (hudLayer != null && MenuScreen.getInstance().getKind() == 42) {
            MenuScreen.getInstance().confirmed4 = false;
            MenuScreen.getInstance().refreshCount();
            MenuScreen.getInstance().updateCounter((byte) 5);
        }
    }

    public final void setDialogShown(boolean show) {
        // Loads a new widget on each show and drops the reference on hide, so showing the dialog
        // twice loads it twice.
        if (show) {
            dialogWidget = ImageLoader.create(0, ImageLoader.load("tortoise", "tortoise"), "tortoise", "tortoise", "ingame");
            if (GameConfig.sideByte == 1) {
                dialogX = (short) (GameConfig.typeShort / 2);
                dialogY = (short) (Painter.clipBottom - (dialogHeight >> 1));
            } else {
                dialogX = (short) (GameConfig.typeShort / 2);
                dialogY = (short) (Painter.clipBottom - (dialogHeight >> 1));
            }
        } else {
            if (dialogWidget != null) {
                dialogWidget = null;
            }
        }
        this.showDialog = show;
    }

    /**
     * An index of -1 paints without moving the animation. play is called only when the frame
     * differs, so a running animation is not restarted.
     */
    public final void drawWidget(Graphics g, Sprite w, int icon, int index, int x, int y) {
        if (w != null && index != -1) {
            if (w.getFrame() != index) {
                w.play(index);
            }
            w.update();
        }

        if (w != null) w.paintParts(g, x, y);
    }

    @Override
    public final void run() {
        try {
            while (ScreenManager.running) {
                frameStartTime = System.currentTimeMillis();

                int elapsed = (int) (frameStartTime - lastTickTime);

                // Ticks that come sooner than 100 ms after the last one are skipped without
                // sleeping.
                if (elapsed < 100) continue;

                tickCount++;
                uptimeTicks++;
                // Reset to 0 on overflow so the counters never go negative.
                if (tickCount < 0) tickCount = 0;
                if (uptimeTicks < 0) uptimeTicks = 0;

                // The press and release buffers are emptied, but the held buffer is kept, because
                // a hold lasts until KeyReleased.
                synchronized (keyPressTimes) {
                    pressedKeys = pressedBuffer;
                    heldKeys = heldBuffer;
                    releasedKeys = releasedBuffer;
                    pressedBuffer = 0;
                    releasedBuffer = 0;
                }
                // Take over the pointer events of the last frame
                if (hasPointer) {
                    tapX = pressX;
                    tapY = pressY;
                    prevX = dragX;
                    prevY = dragY;
                    pressX = OUT_OF_PLAY_AREA;
                    pressY = OUT_OF_PLAY_AREA;
                    dragX = OUT_OF_PLAY_AREA;
                    dragY = OUT_OF_PLAY_AREA;
                    tapped = true;
                }

                if (messageState == 2) {
                    // Ends once the text has moved its own width plus the screen width. For a
                    // width of 176 and text 100 px wide, scrollX falls by 4 until it drops below
                    // -276, which takes 70 ticks or about 7 s.
                    if (scrollX >= -(GameConfig.uiFont.stringWidth(messageLines[0]) + GameConfig.typeShort)) {
                        scrollX -= 4;
                    } else {
                        scrollX = 0;
                        // The last line closes the ticker; otherwise the head is dropped and the
                        // next line starts scrolling from the right edge.
                        if (messageLines.length <= 1) {
                            messageState = 3; // close
                        } else {
                            String[] oldMessageLines = messageLines;
                            messageLines = new String[oldMessageLines.length - 1];
                            System.arraycopy(oldMessageLines, 1, messageLines, 0, messageLines.length);
                        }
                    }
                }

                try {
                    // Upper layers stop the update of the layers beneath them
                    boolean updateHudAndMenu = true;
                    boolean updateMap = true;
                    for (int i = ScreenManager.getInstance().layers.length - 1; i >= 0 && i < ScreenManager.getInstance().layers.length; --i) {
                        switch (ScreenManager.getInstance().layers[i]) {
                            case 1:
                            case 2:
                                if (updateMap && mapLayer != null) {
                                    mapLayer.update(elapsed);
                                }
                                break;
                            case 3:
                            case 9:
                                if (updateHudAndMenu && hudLayer != null) {
                                    hudLayer.update(elapsed);
                                }
                                break;
                            case 4:
                                if (effectLayer != null) {
                                    effectLayer.update(elapsed);
                                }
                                break;
                            case 5:
                            case 8:
                            case 10:
                                if (dialogLayer != null) {
                                    dialogLayer.update(elapsed);
                                    updateHudAndMenu = false;
                                }
                                break;
                            case 6:
                                if (cursorLayer != null) {
                                    cursorLayer.update(elapsed);
                                    updateMap = false;
                                }
                                break;
                            case 7:
                                if (updateHudAndMenu && menuLayer != null) {
                                    menuLayer.update(elapsed);
                                }
                                break;
                            case 11:
                                if (popupLayer != null) {
                                    popupLayer.update(elapsed);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // serviceRepaints blocks until the pending PAINT has finished, so drawing
                    // completes inside the tick.
                    repaint();
                    serviceRepaints();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Timers drop by one per tick, and at most one popup is removed per tick. A timer
                // of 30 removes itself after 31 ticks; a drag or any key press can dismiss it from
                // tick 21, once the timer is below 10. The drag test runs before the timer test,
                // so it consumes a drag even when the popup cannot be dismissed yet.
                if (popups != null) {
                    for (int i = 0; i < Math.min(popups.size(), 3); i++) {
                        MathUtil p = (MathUtil) popups.elementAt(i);
                        p.timer--;
                        if (p.timer < 0 || (currentInstance.consumeDragAtOrigin(0, 0, GameConfig.typeShort, GameConfig.weightShort)
                                || currentInstance.pressedKeys != 0) && p.timer < 10) {
                            popups.removeElementAt(i);
                            break;
                        }
                    }
                    if (popups.isEmpty()) popups = null;
                }

                long currentTime = System.currentTimeMillis();
                // Start-to-start timing: the next elapsed value is measured from this tick's
                // start.
                lastTickTime = frameStartTime;

                frameDuration = currentTime - frameStartTime;

                lastFrameTime = currentTime;
                // A tick that took 30 ms sleeps for 70 ms.
                if (frameDuration < 100) {
                    Thread.sleep(100 - frameDuration);
                }
            }

        } catch (InterruptedException e) {
            // An interrupt while sleeping ends the loop, and with it the thread.
            e.printStackTrace();
        }
    }

    public void setMapHidden(boolean m) {
        mapHidden = m;
    }

    /**
     * Needs exactly one key in the pressed mask, so two keys in one tick give -1. Digits 1 to 9
     * give 0 to 8, 0x1000 gives 9, 0x4000 gives 10, 0x8000 gives 11 and 0x2000 gives 12; digit 0,
     * star and pound give -1.
     */
    public final byte getPressedIndex(boolean flag) {
        byte k = -1;
        switch (pressedKeys) {
            case 0x0002: k = 0; break;
            case 0x0004: k = 1; break;
            case 0x0008: k = 2; break;
            case 0x0010: k = 3; break;
            case 0x0020: k = 4; break;
            case 0x0040: k = 5; break;
            case 0x0080: k = 6; break;
            case 0x0100: k = 7; break;
            case 0x0200: k = 8; break;
            case 0x1000: k = 9; break;
            case 0x2000: k = 12; break;
            case 0x4000: k = 10; break;
            case 0x8000: k = 11; break;
            default: break;
        }
        return k;
    }

    /**
     * Unlike getPressedIndex, digit 0 gives 9, star gives 10 and pound gives 11; the four keys
     * above 0x0800 give -1.
     */
    public final byte getPressedSlot() {
        byte k = -1;
        switch (pressedKeys) {
            case 0x0001: k = 9; break;
            case 0x0002: k = 0; break;
            case 0x0004: k = 1; break;
            case 0x0008: k = 2; break;
            case 0x0010: k = 3; break;
            case 0x0020: k = 4; break;
            case 0x0040: k = 5; break;
            case 0x0080: k = 6; break;
            case 0x0100: k = 7; break;
            case 0x0200: k = 8; break;
            case 0x0400: k = 11; break;
            case 0x0800: k = 10; break;
            default: break;
        }
        return k;
    }

    /**
     * For slots 0 to 12 it gives the key bit that getPressedIndex maps to that slot. Any other
     * slot gives -1, a mask with every bit set, which isPressed would match on any key.
     */
    public static int slotToKeyBit(byte slot) {
        int mask = -1;
        switch (slot) {
            case 0: mask = 0x0002; break;
            case 1: mask = 0x0004; break;
            case 2: mask = 0x0008; break;
            case 3: mask = 0x0010; break;
            case 4: mask = 0x0020; break;
            case 5: mask = 0x0040; break;
            case 6: mask = 0x0080; break;
            case 7: mask = 0x0100; break;
            case 8: mask = 0x0200; break;
            case 9: mask = 0x1000; break;
            case 10: mask = 0x4000; break;
            case 11: mask = 0x8000; break;
            case 12: mask = 0x2000; break;
            default: break;
        }
        return mask;
    }

    /**
     * Slot of the first held key, so scrolling can go on without releasing.
     */
    public final byte getFirstHeldSlot() {
        if (isHeld(0x1000)) return 9;
        if (isHeld(0x4000)) return 10;
        if (isHeld(0x8000)) return 11;
        if (isHeld(0x2000)) return 12;
        if (isHeld(0x0002)) return 0;
        if (isHeld(0x0004)) return 1;
        if (isHeld(0x0008)) return 2;
        if (isHeld(0x0010)) return 3;
        if (isHeld(0x0020)) return 4;
        if (isHeld(0x0040)) return 5;
        if (isHeld(0x0080)) return 6;
        if (isHeld(0x0100)) return 7;
        if (isHeld(0x0200)) return 8;
        else return -1;
    }

    /**
     * Uses the same priority as getFirstHeldSlot and, unlike getPressedIndex, still answers when
     * several keys are pressed in one tick.
     */
    public final byte getFirstPressedSlot() {
        if (isPressed(0x1000)) return 9;
        if (isPressed(0x4000)) return 10;
        if (isPressed(0x8000)) return 11;
        if (isPressed(0x2000)) return 12;
        if (isPressed(0x0002)) return 0;
        if (isPressed(0x0004)) return 1;
        if (isPressed(0x0008)) return 2;
        if (isPressed(0x0010)) return 3;
        if (isPressed(0x0020)) return 4;
        if (isPressed(0x0040)) return 5;
        if (isPressed(0x0080)) return 6;
        if (isPressed(0x0100)) return 7;
        if (isPressed(0x0200)) return 8;
        else return -1;
    }

    /**
     * Exact match, so only a single digit key pressed alone in the tick gives a value.
     */
    public final byte getPressedDigit() {
        byte k = -1;
        switch (pressedKeys) {
            case 0x0001: k = 0; break;
            case 0x0002: k = 1; break;
            case 0x0004: k = 2; break;
            case 0x0008: k = 3; break;
            case 0x0010: k = 4; break;
            case 0x0020: k = 5; break;
            case 0x0040: k = 6; break;
            case 0x0080: k = 7; break;
            case 0x0100: k = 8; break;
            case 0x0200: k = 9; break;
            default: break;
        }
        return k;
    }

    public final boolean hasReleasedKeys() {
        return releasedKeys != 0;
    }

    // A key value of 100 means no soft key
    public final void drawSoftKeys(byte leftKey, byte rightKey, boolean openBox) {
        // Draws nothing unless openBox is set. The boxes sit 7 px above the bottom edge, 10 px in
        // from each side.
        if (openBox) {
            short w1 = 0, w2 = 0, h = (short) (GameConfig.fontHeightByte + 6);
            short y = (short) (GameConfig.weightShort - h - 7);
            if (leftKey != 100) {
                w1 = (short) GameConfig.uiFont.stringWidth(UiText.menuActions[leftKey] + 10);
                Painter.drawFrame(10, y, w1, h, leftKeyStyle == 0
                        ? new int[] { 9074794, 334119, 1132395 }
                        : new int[] { 3890540, 334119 },
                        true);
                Painter.drawOutlinedText(UiText.menuActions[leftKey], 18, y + (h - GameConfig.fontHeightByte) / 2, 0xC0FF, Graphics.LEFT | Graphics.TOP);
            }
            if (rightKey != 100) {
                w2 = (short) GameConfig.uiFont.stringWidth(UiText.menuActions[rightKey] + 10);
                short x2 = (short) (GameConfig.typeShort - 10 - w2);
                Painter.drawFrame(x2, y, w2, h, rightKeyStyle == 0
                        ? new int[] { 9074794, 334119, 1132395 }
                        : new int[] { 3890540, 334119 },
                        true);
                Painter.drawOutlinedText(UiText.menuActions[rightKey], x2 + 8, y + (h - GameConfig.fontHeightByte) / 2, 0xC0FF, Graphics.LEFT | Graphics.TOP);
            }
            if (leftKey != 100 || rightKey != 100) {
                // The hit area used by clickBottomLeft/Right becomes the wider box plus 12 and the
                // box height plus 10.
                setButtonSize(Math.max(w1, w2) + 12, h + 10);
            }
        }
    }

    /**
     * Saves the box positions for clickBoxLeft/Right and sets the hit size to half of widthBox.
     * The right box ends 3 px inside widthBox: its x is x + widthBox - textWidth - 12 and its
     * width is textWidth + 9. A key of 100 keeps its previous position.
     */
    public final void drawSoftKeysAt(byte leftKey, byte rightKey, boolean openBox,
            int x, int y, int widthBox) {
        if (openBox) {
            boxY = y - 2;
            setButtonSize(widthBox / 2, GameConfig.fontHeightByte + 4);
            short textY = (short) (boxY + 2);
            if (leftKey != 100) {
                boxX = x + 3;
                short textX = (short) (boxX + 4);
                Painter.drawFrame(boxX, boxY, GameConfig.uiFont.stringWidth(UiText.menuActions[leftKey]) + 9,
                        GameConfig.fontHeightByte + 2,
                        new int[] { 1509632, 334119, 1132395 },
                        true);
                Painter.drawOutlinedText(UiText.menuActions[leftKey], textX + 1, textY - 1, 0xC0FF, Graphics.LEFT | Graphics.TOP);
            }
            if (rightKey != 100) {
                boxRightX = x + widthBox - GameConfig.uiFont.stringWidth(UiText.menuActions[rightKey]) - 12;
                short textX = (short) (boxRightX + 4);
                Painter.drawFrame(boxRightX, boxY, GameConfig.uiFont.stringWidth(UiText.menuActions[rightKey]) + 9,
                        GameConfig.fontHeightByte + 2,
                        new int[] { 1509632, 334119, 1132395 },
                        true);
                Painter.drawOutlinedText(UiText.menuActions[rightKey], textX + 1, textY - 1, 0xC0FF, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Centred box: with a width of 176 and w = 100, the left edge is (176 - 100) / 2 = 38.
     */
    public static void drawCenteredBox(int w, int h) {
        Painter.drawFrameWithBase((short) ((GameConfig.typeShort - w) / 2), (short) ((GameConfig.weightShort - h) / 2),
                w, h, new int[] { 78678, 3577293, 144471, 1067115, 13098726 },
                true, (byte) 1);
    }

    /**
     * Uses a fixed track from fontHeight + 18 to height - 33. With a height of 208 and a font
     * height of 16, the track is 175 - 34 - 20 = 121. Showing 5 of 20 rows gives a thumb of 30,
     * and trackTop 15 gives an offset of 15 * 91 / 15 = 91.
     */
    private void updateScrollThumb(int visibleRows, int totalRows, int trackTop) {
        // Returning here also keeps totalRows - visibleRows positive for the division below.
        if (visibleRows >= totalRows) {
            scrollBarVisible = false;
            return;
        }
        scrollBarVisible = true;
        short scrollerY0 = (short) (GameConfig.fontHeightByte + 5 + 13);
        short scrollerY1 = (short) (GameConfig.weightShort - 17 - 3 - 13);
        scrollBarX = (short) (GameConfig.typeShort - 12);
        scrollBarTop = scrollerY0;
        scrollBarBottom = scrollerY1;
        scrollTrackLength = (short) (scrollerY1 - scrollerY0 - 20);
        scrollThumbHeight = (short) (scrollTrackLength * visibleRows / totalRows);
        scrollThumbOffset = (short) (trackTop * (scrollTrackLength - scrollThumbHeight) / (totalRows - visibleRows));

        drawScrollBar(scrollBarX, scrollerY0, scrollerY1, (short) (scrollThumbHeight - 1), scrollThumbOffset);
    }

    /**
     * Sizes the thumb from the track rest. For a track of 121 showing 5 of 20 rows: offset 30,
     * free 91, space 19 * 91 / 20 = 86, thumb 121 - 86 - 1 = 34; trackTop 15 gives an offset of 15
     * * 91 / 20 = 68.
     */
    public final void setScrollBar(int x, int y0, int y1, int visibleRows, int totalRows, int trackTop) {
        // Check if there's more lines to display
        if (visibleRows >= totalRows) {
            scrollBarVisible = false;
            return;
        }
        scrollBarVisible = true;
        scrollBarX = (short) x;
        scrollBarTop = (short) y0;
        scrollBarBottom = (short) y1;
        scrollTrackLength = (short) (y1 - y0 - 20);
        short offset = (short) (scrollTrackLength * visibleRows / totalRows);
        short free = (short) (scrollTrackLength - offset);
        short space = (short) ((totalRows - 1) * free / totalRows);
        scrollThumbHeight = (short) (scrollTrackLength - space - 1);
        scrollThumbOffset = (short) (trackTop * free / totalRows);
        drawScrollBar((short) x, (short) y0, (short) y1, scrollThumbHeight, scrollThumbOffset);
    }

    /**
     * Draws the two end caps from Titletor.mainBar frames 0 and 1, then the track between them,
     * then the thumb moved down by scrollerTop. The caps go to the static graphics, so a PAINT
     * must have stored one first.
     */
    private static void drawScrollBar(short scrollerX, short scrollerY0, short scrollerY1, short scrollerHeight, short scrollerTop) {
        byte dx = Titletor.MARGIN_LEFT;
        byte dy = Titletor.BORDER;
        int ly = scrollerY1 - scrollerY0;
        int top = scrollerY0 - 2;
        Titletor.mainBar.paintFrame(graphics, 0, 0, scrollerX, top + (dy >> 1) + dy);
        Titletor.mainBar.paintFrame(graphics, 0, 1, scrollerX, top + ly - dy);
        Painter.drawFrame(scrollerX - (dx - 4 >> 1) - 1, top + (dy >> 1) + dy, dx - 2, ly - (dy >> 1) - (dy << 1),
                new int[] { 144472, 1066859, 1670071 },
                true);
        Painter.drawFrame(scrollerX - (dx - 4 >> 1), top + 6 + scrollerTop + dy, dx - 4, scrollerHeight - (dy << 1) + dx,
                new int[] { 1066859, 1670071, 3577037 },
                true);
    }

    /**
     * Shows m as a popup through showMultilineMessage; how long it stays comes from the popup's
     * fixed timer.
     */
    public final void addTimedMessage(String m, int value) {
        showMultilineMessage(m);
    }

    /**
     * Wraps the text to textMaxWidth. If MathUtil.sumWidths of the line widths fits, the box takes
     * that width and is centred; otherwise it takes textMaxWidth. The box sits at one third of the
     * height and lasts 30 ticks.
     */
    public final void showMultilineMessage(String message) {
        MathUtil pop = new MathUtil(this, (byte) 0);
        pop.color = 16642234;
        pop.lines = new String[message.length()];

        // A width of 176 with a character width of 6 gives 176 - 24 - 12 = 140.
        textMaxWidth = (short) (GameConfig.typeShort - 24 - (GameConfig.charWidthByte << 1));

        pop.lines = TextPager.wrapText(message, textMaxWidth);

        lineWidths = new int[message.length()];
        for (int i = 0; i < pop.lines.length; i++) {
            lineWidths[i] = GameConfig.uiFont.stringWidth(pop.lines[i]);
        }

        if (MathUtil.sumWidths(lineWidths) <= textMaxWidth) {
            pop.x = (short) ((GameConfig.typeShort - MathUtil.sumWidths(lineWidths)) >> 1);
            pop.width = MathUtil.sumWidths(lineWidths);
        } else {
            pop.x = (short) ((GameConfig.typeShort - textMaxWidth) >> 1);
            pop.width = textMaxWidth;
        }
        pop.y = (short) (GameConfig.weightShort / 3);
        pop.height = (short) (pop.lines.length * GameConfig.fontHeightByte);
        pop.timer = 30;
        if (popups == null) popups = new Vector(1, 1);
        popups.addElement(pop);
    }

    /**
     * Shared by every click helper; it keeps the 50 by 22 default until a soft-key draw call
     * changes it.
     */
    private void setButtonSize(int w, int h) {
        buttonWidth = w;
        buttonHeight = h;
    }

    /**
     * The hit area runs from the left edge over the bottom buttonHeight rows.
     */
    public final boolean clickBottomLeft() {
        return consumeTapInRect(0, GameConfig.weightShort - buttonHeight, buttonWidth, buttonHeight);
    }

    public final boolean clickBottomRight() {
        return consumeTapInRect(GameConfig.typeShort - buttonWidth, GameConfig.weightShort - buttonHeight, buttonWidth, buttonHeight);
    }

    /**
     * All bounds are strict. For x = 20 and w = 100, a tap at 10 or 121 counts, but a tap at 0,
     * 20, 120 or 176 on a 176-wide screen does not. A tick without a press (tapX -1) never counts.
     */
    public final boolean consumeTapOutsideRect(int x, int y, int w, int h) {
        int tapX = this.tapX;
        int tapY = this.tapY;
        if (tapped && (tapX > 0 && tapX < x || tapX > x + w && tapX < GameConfig.typeShort || tapY < y && tapY > 0 || tapY < GameConfig.weightShort && tapY > y + h)) {
            tapped = false; // Mark press as consumed
            return true;
        }
        return false;
    }

    /**
     * Uses the position from the last drawSoftKeysAt call and the hit size it set.
     */
    public final boolean clickBoxLeft() {
        return consumeTapInRect(boxX, boxY, buttonWidth, buttonHeight);
    }

    public final boolean clickBoxRight() {
        // Uses the right box position stored by drawSoftKeysAt.
        return consumeTapInRect(boxRightX, boxY, buttonWidth, buttonHeight);
    }

    /**
     * Only resets the clip to the whole screen; it draws nothing.
     */
    public static void clearScreen() {
        Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
    }

    /** Maps the configured keys to the four shortcut positions and the digit slots. */
    public final void buildKeySlots() {
        // Row b of keyConfig describes the key with keyBits[b]. Column 4 equal to 1 and column 0
        // from 1 to 4 assign that key to shortcut index column 0 minus 1. keyConfig needs at least
        // 13 rows of at least 5 entries.
        shortcutKeyBits = new int[4];
        byte[] slots = new byte[9];
        // The same order as slotToKeyBit, so index b is the slot number of each key.
        int[] keyBits = { 2, 4, 8, 16, 32, 64, 128, 256, 512, 4096, 16384, 32768, 8192 };
        for (byte b = 0; b < 13; b++) {
            boolean assigned = false;
            if (GameWorld.getInstance().keyConfig[b][4] == 1) {
                if (GameWorld.getInstance().keyConfig[b][0] == 1) {
                    shortcutKeyBits[0] = keyBits[b];
                    assigned = true;
                } else if (GameWorld.getInstance().keyConfig[b][0] == 2) {
                    shortcutKeyBits[1] = keyBits[b];
                    assigned = true;
                } else if (GameWorld.getInstance().keyConfig[b][0] == 3) {
                    shortcutKeyBits[2] = keyBits[b];
                    assigned = true;
                } else if (GameWorld.getInstance().keyConfig[b][0] == 4) {
                    shortcutKeyBits[3] = keyBits[b];
                    assigned = true;
                }
            }
            // Each of the nine digit slots keeps its own key unless that key became a shortcut.
            if (b < 9) {
                if (!assigned) {
                    slots[b] = b;
                } else {
                    slots[b] = -1;
                }
            }
        }
        byte c = 0;
        // Only a taken slot below 4 is refilled, with the first of rows 9 to 12, starting at row 9
        // + b, whose column 0 is not 1 to 4. The counter c carries over, so no extra key fills two
        // slots. Taken slots from 4 up stay -1.
        for (byte b = 0; b < 9; b++) {
            if (slots[b] == -1) {
                for (c = (byte) Math.max(c, b); b < 4 && c < 4; c++) {
                    if (GameWorld.getInstance().keyConfig[c + 9][0] != 1 && GameWorld.getInstance().keyConfig[c + 9][0] != 4
                            && GameWorld.getInstance().keyConfig[c + 9][0] != 2 && GameWorld.getInstance().keyConfig[c + 9][0] != 3) {
                        slots[b] = (byte) (c + 9);
                        c++;
                        break;
                    }
                }
            }
        }
        slotKeys = slots;
    }

    /**
     * Sets the frame colour, then places the bar from top + 16 down to the height minus 35.
     */
    public final void drawListScrollBar(Graphics g, int totalRows, int top, int trackTop, int visibleRows) {
        FrameRenderer.getInstance();
        FrameRenderer.setColor(144472);
        setScrollBar(GameConfig.typeShort - 12, top + 16, GameConfig.weightShort - 35, visibleRows, totalRows, trackTop);
    }

    /**
     * The first call passes 0 total rows, which hides the bar when visibleRows is not negative.
     * updateScrollThumb then draws it with its fixed geometry when the rows do not all fit.
     */
    public final void drawTitledList(Graphics g, String title, int value, int totalRows, int trackTop, int visibleRows) {
        drawListScrollBar(g, 0, GameConfig.fontHeightByte, trackTop, visibleRows);
        g.setColor(0);
        g.drawString(title, GameConfig.typeShort / 2, 10, Graphics.HCENTER | Graphics.TOP);
        updateScrollThumb(visibleRows, totalRows, trackTop);
    }

    /**
     * As in drawTitledList, setScrollBar gets 0 total rows, and updateScrollThumb decides the
     * final bar.
     */
    public final void drawFramedList(Graphics g, String title, int color, int totalRows, int trackTop, int visibleRows) {
        drawTitleFrame(g, title);
        setScrollBar(GameConfig.typeShort - 12, GameConfig.fontHeightByte + 16, GameConfig.weightShort - 35, visibleRows, 0, trackTop);
        g.setColor(color);
        updateScrollThumb(visibleRows, totalRows, trackTop);
    }

    /**
     * The box starts at y 38 and is the height minus 69 tall, so on a 208 px screen it spans 139
     * px.
     */
    public static void drawTitleFrame(Graphics g, String title) {
        FrameRenderer.getInstance();
        FrameRenderer.setColor(144472);
        short width = GameConfig.typeShort;
        int height = GameConfig.weightShort - 38 - 31;
        FrameRenderer.getInstance().drawTitle(title, 16762434, UiLabels.titleStyle, 0, UiLabels.titleOffset);
        FrameRenderer.getInstance().drawBox(0, 38, width, height, new int[] { 3577037, 144472, 1670071 });
    }

    public final void showNotify() {
    }

    public final void hideNotify() {
    }

    /**
     * Allocates only when the table is null; in both cases every entry is reset to -1. Indexes are
     * [row - 1][column - 1][slot type][value pair].
     */
    public static void initSlotTable() {
        if (GameWorld.spriteFrames == null) GameWorld.spriteFrames = new int[2][2][RaceTable.slotTypes.length][2];
        int p, q, r;
        for (p = 0; p < 2; ++p) {
            for (q = 0; q < 2; ++q) {
                for (r = 0; r < RaceTable.slotTypes.length; ++r) {
                    GameWorld.spriteFrames[p][q][r][0] = -1;
                    GameWorld.spriteFrames[p][q][r][1] = -1;
                }
            }
        }
    }

    /**
     * Skips one leading byte and then reads exactly four records: a 1-based column byte, a 1-based
     * row byte, and two shorts per slot type. initSlotTable must run first. Row or column values
     * outside 1 to 2 throw ArrayIndexOutOfBoundsException.
     */
    public static void loadSlotTable(DataInputStream ds) {
        try {
            ds.readByte();

            for (int index = 0; index < 4; ++index) {
                byte q = (byte) (ds.readByte() - 1);
                byte p = (byte) (ds.readByte() - 1);
                for (int r = 0; r < RaceTable.slotTypes.length; ++r) {
                    GameWorld.spriteFrames[p][q][r][0] = ds.readShort();
                    GameWorld.spriteFrames[p][q][r][1] = ds.readShort();
                }
            }
        } catch (Throwable t) {
            // Lets IOException and other checked exceptions escape unchanged without a throws
            // clause.
            throw rethrow(t);
        }
    }

    /**
     * rowNum and colNum are 1-based and must be 1 or 2 to index the table.
     */
    public static void applySlotTable(Actor role) {
        if (role != null) {
            for (int r = 0; r < RaceTable.slotTypes.length; ++r) {
                role.setSlot((short) RaceTable.slotTypes[r],
                        (short) GameWorld.spriteFrames[role.rowNum - 1][role.colNum - 1][r][0],
                        (short) GameWorld.spriteFrames[role.rowNum - 1][role.colNum - 1][r][1]);
            }
        }
    }

    /**
     * Allocates the 4-group table only when it is null and resets every pair to -1.
     */
    public static void initIconTable() {
        if (GameWorld.spriteOffsets == null) GameWorld.spriteOffsets = new int[4][RaceTable.offsetTypes.length][2];
        int p, q;
        for (p = 0; p < 4; ++p) {
            for (q = 0; q < RaceTable.offsetTypes.length; ++q) {
                GameWorld.spriteOffsets[p][q][0] = -1;
                GameWorld.spriteOffsets[p][q][1] = -1;
            }
        }
    }

    /**
     * A count byte comes first; each record then holds a 1-based group byte and two shorts per
     * offset type. A count of 0 or below reads nothing more, and initIconTable must have run.
     */
    public static void loadIconTable(DataInputStream ds) {
        try {
            byte itemCount = ds.readByte();
            for (int index = 0; index < itemCount; ++index) {
                byte p = ds.readByte();
                for (int q = 0; q < RaceTable.offsetTypes.length; ++q) {
                    GameWorld.spriteOffsets[p - 1][q][0] = ds.readShort();
                    GameWorld.spriteOffsets[p - 1][q][1] = ds.readShort();
                    // These types carry one extra byte
                    if (RaceTable.offsetTypes[q] == -1 || RaceTable.offsetTypes[q] == 2) ds.readByte();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * groupNum is 1-based and must lie from 1 to 4.
     */
    public static void applyIconTable(Actor role) {
        if (role != null) {
            for (int r = 0; r < RaceTable.offsetTypes.length; ++r) {
                role.setSlot((short) RaceTable.offsetTypes[r],
                        (short) GameWorld.spriteOffsets[role.groupNum - 1][r][0],
                        (short) GameWorld.spriteOffsets[role.groupNum - 1][r][1]);
            }
        }
    }

    /**
     * Called when the class loads; it resets enabled to true and rebuilds the two 12-entry
     * alternate key tables.
     */
    public static void cinitclone() {
        enabled = true;
        altKeyCodesA = new int[] { 109, 114, 116, 121, 102, 103, 104, 118, 98, 110, 117, 106 };
        altKeyCodesB = new int[] { 109, 114, 116, 122, 102, 103, 104, 118, 98, 110, 117, 106 };
    }

    /**
     * After this call getInstance returns null and the alternate tables are gone, so cinitclone
     * must run again before key events are handled.
     */
    public static void clears() {
        currentInstance = null;
        enabled = false;
        tickCount = 0;
        uptimeTicks = 0;
        graphics = null;
        altKeyCodesA = null;
        altKeyCodesB = null;
    }

    /**
     * The cast to T is erased at run time, so t is thrown unchanged, checked or not. The
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
