/*
 * Full-screen canvas that runs the game loop on its own thread and turns key and pointer callbacks
 * into input snapshots taken once per tick. Callbacks only add to accumulating fields; run()
 * copies them into the "now" fields every 100 ms or more, so queries such as isKeyPressed see one
 * stable value for a whole tick. Each tick updates the layers from the top of ScreenManager's
 * order down, then forces a paint. PAINT draws the layers from the bottom up, followed by message
 * bubbles, a scrolling banner and a sprite panel. PAINT also stores its Graphics in a static
 * field, which static helpers such as drawBar draw with. Static helpers also reset palette tables
 * in GameState, fill them from a stream and apply them to Assets.
 */
package app.game;

import b.Static;
import app.javak.microedition.lcdui.Kalvaz;
import app.grid.ResourceLoader;
import app.grid.Sprite;
import app.grid.TextRenderer;
import app.menu.MenuScreen;
import app.menu.MenuView;
import game.sprite.Assets;
import game.sprite.GridConfig;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TextScroller;
import game.ui.UiConstants;
import game.ui.UiText;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Kalvaz implements Runnable {
	/**
	 * Set by the constructor and nulled by clears(), so getInstance returns null before
	 * construction and after clears().
	 */
	private static GameScreen instance;
	/**
	 * Start of the current tick, taken from System.currentTimeMillis at the top of each loop pass
	 * in run().
	 */
	private long frameStart;
	/**
	 * Milliseconds the last tick's work took; run() sleeps for what remains of 100 ms.
	 */
	public long frameTime;
	private long prevFrameStart;
	/**
	 * Set to true by cinitclone and changed through setActive, which clears the key state whenever
	 * the value flips.
	 */
	private static boolean active;
	/**
	 * Both counters go up once per tick and are reset to 0 if they ever wrap to a negative value.
	 */
	private static long tickCounter = 0;
	public static long globalTicks = 0;
	/**
	 * Each layer may be null; PAINT and run() pick a layer through the codes in ScreenManager's
	 * order array and skip null ones.
	 */
	public MenuView mapLayer;
	public MenuView objectLayer;
	public MenuView effectLayer;
	public MenuView menuLayer;
	public MenuView dialogLayer;
	public MenuView hudLayer;
	public MenuView overlayLayer;
	/**
	 * Replaced on every PAINT; static drawing helpers here draw through it, so they only work
	 * while a paint is in progress.
	 */
	public static Graphics graphics = null;
	/**
	 * pressedKeys and releasedKeys collect masks from callbacks between ticks and are cleared by
	 * run() after being copied into pressedNow and releasedNow.
	 */
	private int pressedKeys;
	private int releasedKeys;
	/**
	 * heldKeys is copied into heldNow each tick but not cleared there; it loses a bit only on
	 * KeyReleased, on a new KeyPressed or in clearKeys.
	 */
	private int heldKeys;
	private int releasedNow;
	private int heldNow;
	private int pressedNow;
	/**
	 * Maps a key mask (Integer) to its press time (Long); KeyPressed clears it first, so it holds
	 * at most one entry.
	 */
	private Hashtable keyPressTimes = new Hashtable(1);
	/**
	 * Raw codes for the soft and extra keys, matched in the default branch of mapKeyCode; they are
	 * public so they can be changed per device.
	 */
	public int keyCodeTab = -1;
	public int keyCodeSelect = -3;
	public int keyCodeClear = -2;
	public int keyCodeInfo = -4;
	public int keyCodeZoomIn = -5;
	public int keyCodeZoomOut = -6;
	public int keyCodePageUp = -7;
	public int keyCodePageDown = -8;
	// Canonical key codes: digits 0-9, '*' and '#'
	private int[] keyCodeMap = new int[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35};
	// Letter keys that stand in for the canonical keys above, index by index
	private static int[] altKeyCodesA;
	/**
	 * Second alternate table, identical to altKeyCodesA except at index 3; both must have
	 * keyCodeMap's length because mapKeyCode indexes all three with the same i.
	 */
	private static int[] altKeyCodesB;
	/**
	 * panelStyle picks the frame colours of the left button in drawButtons and buttonStyle those
	 * of the right one; 0 gives a three-colour frame, any other value a two-colour one.
	 */
	public byte panelStyle;
	public byte buttonStyle;
	/**
	 * When true PAINT skips the map layer, though run() still updates it.
	 */
	private boolean mapHidden;
	/**
	 * Message bubbles waiting to be shown; created on demand, set to null once empty, and only the
	 * first three are drawn and aged.
	 */
	public Vector messages;
	/**
	 * frameStart of the previous tick; run() compares the current time with it to enforce the 100
	 * ms minimum.
	 */
	private long lastTickTime;
	/**
	 * slotIds and slotOrder are both built by initSlots.
	 */
	public int[] slotIds;
	public byte[] slotOrder;
	/**
	 * Raw pointer positions from the callbacks, with -1 meaning none; press and drag values are
	 * moved into touch and release by run() each tick.
	 */
	private int pressX = -1;
	private int pressY = -1;
	private int clickX = -1;
	private int clickY = -1;
	private int dragX = -1;
	private int dragY = -1;
	/**
	 * Pointer position for the current tick, copied from pressX/pressY by run().
	 */
	public int touchX = -1;
	public int touchY = -1;
	private int releaseX = -1;
	private int releaseY = -1;
	public boolean pointerDown;
	public boolean hasPointer;
	/**
	 * Set by run() on every tick when pointer events are supported, and cleared by whichever hit
	 * test consumes the touch first.
	 */
	public boolean touchPending;
	/**
	 * Banner state: bannerState 0 is idle, 1 slides the band in, 2 scrolls the text and 3 shrinks
	 * the band and slides it out.
	 */
	private short bannerX;
	/**
	 * Current band height, grown or shrunk by 4 per paint between 1 and the font height.
	 */
	private byte bannerPhase;
	private short bannerSpeed;
	public byte bannerState;
	private short scrollOffset;
	/**
	 * Queue of banner texts; only element 0 is drawn, and run() drops it once it has scrolled
	 * past.
	 */
	private String[] bannerLines;
	public boolean panelOpen;
	private short panelX;
	private short panelY;
	/**
	 * Sprite shown while panelOpen is set; loaded in setPanelOpen(true) and dropped on close.
	 */
	private Sprite panel = null;
	private int panelIndex = -1;
	private int panelItemCount = 0;
	private int panelHeight = 28;
	/**
	 * Position of the button pair drawn by drawButtonsAt, used by the bubble hit tests.
	 */
	private int bubbleX;
	private int bubbleY;
	private int bubbleRightX;
	/**
	 * Scroll-bar geometry from the last updateBar or updateBarRange call; barTop holds the track
	 * length, not a coordinate.
	 */
	public boolean barVisible;
	public short barX;
	public short barTop0;
	public short barBottom;
	private short barTop;
	private short barFill;
	private short barOffset;
	public byte panelSide;
	private short wrapWidth;
	private int[] lineWidths;
	/**
	 * Hit-area size shared by the four corner and bubble hit tests, changed through setBubbleSize;
	 * it starts at 50 by 22 until a button is drawn.
	 */
	private int bubbleWidth = 0;
	private int closeWidth = 50;
	private int closeHeight = 22;

	static {
		// The static initializer ends by calling cinitclone, so the alternate key tables exist
		// before any key callback reaches mapKeyCode.
		Static.regClass(16);
		cinitclone();
	}

	public GameScreen() {
		// Full-screen mode is switched on before the size is read, so the sizes below describe the
		// whole display.
		this.setFullScreenMode(true);
		short width = (short)this.getWidth();
		short height = (short)this.getHeight();
		// Layout values are recomputed only when the size differs from the one already stored in
		// GameConfig.
		if (GameConfig.screenWidth != width || GameConfig.screenHeight != height) {
			GameConfig.screenWidth = width;
			GameConfig.screenHeight = height;
			String platform;
			// Nokia N70, N72 and 7610 always use a 176x208 layout
			if (GameConfig.platformName != null && GameConfig.platformName.length() > 0 && ((platform = GameConfig.platformName.toLowerCase()).indexOf("nokian70") >= 0 || platform.indexOf("nokian72") >= 0 || platform.indexOf("nokia7610") >= 0)) {
				GameConfig.screenWidth = 176;
				GameConfig.screenHeight = 208;
			}

			short layoutWidth = GameConfig.screenWidth;
			// One tile column per 16 pixels, minus two; a 176-pixel width gives 11 - 2 = 9
			// columns.
			GameConfig.tileColumns = (byte)(GameConfig.screenWidth / 16 - 2);
			if (layoutWidth > 210) {
				GameConfig.sizeClass = 10;
			} else {
				GameConfig.sizeClass = 8;
			}

			// Lines that fit between the 38-pixel header, the 31-pixel footer and 12 more pixels;
			// at height 208 and font height 14 this is 127 / 14 = 9 visible lines, while maxLines
			// is raised to at least 10.
			GameConfig.maxLines = (GameConfig.visibleLines = (byte)((GameConfig.screenHeight - 38 - 31 - 12) / GameConfig.fontHeight)) < 10 ? 10 : GameConfig.visibleLines;
			// Centres a box two font lines plus 34 pixels tall; height 208 and font 14 give (208 -
			// 62) / 2 = 73.
			GameConfig.dialogTop = (short)((GameConfig.screenHeight - ((GameConfig.fontHeight << 1) + 34)) / 2);
			GameConfig.viewHeight = GameConfig.screenHeight;
		}

		instance = this;
		// Without pointer support run() never copies pointer data, so touchPending stays false and
		// every touch test fails.
		if (this.hasPointerEvents()) {
			this.hasPointer = true;
		} else {
			this.hasPointer = false;
		}

		this.lastTickTime = (int)System.currentTimeMillis();
	}

	public static GameScreen getInstance() {
		return instance;
	}

	/**
	 * Only the last press before a tick is kept, because run() reads and resets pressX/pressY once
	 * per tick.
	 */
	protected final void pointerPressed(int x, int y) {
		this.pointerDown = true;
		this.pressX = x;
		this.pressY = y;
		this.clickX = x;
		this.clickY = y;
	}

	/**
	 * The release point is stored in the drag fields, so both releases and drags reach the hit
	 * tests as releaseX/releaseY.
	 */
	protected final void pointerReleased(int x, int y) {
		this.pointerDown = false;
		this.dragX = x;
		this.dragY = y;
		this.clickX = -1;
		this.clickY = -1;
	}

	protected final void pointerDragged(int x, int y) {
		this.pointerDown = true;
		this.dragX = x;
		this.dragY = y;
		this.clickX = -1;
		this.clickY = -1;
	}

	/**
	 * Clears the touch snapshot until run() takes the next one.
	 */
	public final void resetTouch() {
		this.touchX = -1;
		this.touchY = -1;
		this.releaseX = -1;
		this.releaseY = -1;
		this.touchPending = false;
	}

	public final boolean isTouchInside(int x, int y, int width, int height) {
		// Does not clear touchPending, so a later consume call can still take the same touch.
		return this.touchPending && this.touchX >= 0 && this.touchX <= width + 0 && this.touchY >= 0 && this.touchY <= height + 0;
	}

	/**
	 * The edges count as inside: x = 10 and width = 20 accept touchX from 10 to 30. Clearing
	 * touchPending means only the first matching caller in a tick gets the touch.
	 */
	public final boolean consumeTouchInside(int x, int y, int width, int height) {
		if (this.touchPending && this.touchX >= x && this.touchX <= x + width && this.touchY >= y && this.touchY <= y + height) {
			this.touchPending = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the release point instead of the press point and consumes the touch on a match.
	 */
	public final boolean isDragInside(int x, int y, int width, int height) {
		if (this.touchPending && this.releaseX >= 0 && this.releaseX <= width + 0 && this.releaseY >= 0 && this.releaseY <= height + 0) {
			this.touchPending = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same box test as consumeTouchInside, but on the release point.
	 */
	public final boolean consumeDragInside(int x, int y, int width, int height) {
		if (this.touchPending && this.releaseX >= x && this.releaseX <= x + width && this.releaseY >= y && this.releaseY <= y + height) {
			this.touchPending = false;
			return true;
		} else {
			return false;
		}
	}

	public final byte[] touchedTileCoords(boolean flag) {
		int x = this.touchX;
		int y = this.touchY;
		// -1 means no touch was recorded this tick.
		if (x == -1) {
			return null;
		} else {
			byte[] coords;
			// Adds the map scroll position and divides by the 16-pixel tile size: touchX 40 with
			// posX 100 gives 140 / 16 = tile 8. Results are cast to byte.
			return coords = new byte[]{(byte)((x + GameState.getInstance().posX) / 16), (byte)((y + GameState.getInstance().posY) / 16)};
		}
	}

	/**
	 * Wipes held state and press times before adding the new key, so only the newest key counts as
	 * held and can be long-pressed; pressedKeys keeps collecting until the next tick. An unknown
	 * code gives mask 0 and still clears the held state.
	 */
	@Override
	public final void KeyPressed(int keyCode) {
		int mask = this.mapKeyCode(keyCode);
		this.heldKeys = 0;
		this.keyPressTimes.clear();
		this.pressedKeys |= mask;
		this.heldKeys |= mask;
		this.keyPressTimes.put(new Integer(mask), new Long(System.currentTimeMillis()));
	}

	@Override
	public final void KeyReleased(int keyCode) {
		// Sets the released bit for the next tick and stops timing the key.
		int mask = this.mapKeyCode(keyCode);
		this.releasedKeys |= mask;
		this.heldKeys &= ~mask;
		this.keyPressTimes.remove(new Integer(mask));
	}

	/**
	 * Clears both the accumulators and the snapshots, so no input from before the call is
	 * reported; keyPressTimes is left as it is.
	 */
	public final void clearKeys() {
		this.pressedKeys = 0;
		this.pressedNow = 0;
		this.releasedKeys = 0;
		this.releasedNow = 0;
		this.heldKeys = 0;
		this.heldNow = 0;
	}

	// Translates a raw key code into its key bit mask
	private int mapKeyCode(int keyCode) {
		// The first table index that matches wins; a code that matches none passes through
		// unchanged to the switch below.
		int canonical = keyCode;
		for (int i = 0; i < this.keyCodeMap.length; ++i) {
			if (this.keyCodeMap[i] == keyCode || keyCode == altKeyCodesA[i] || keyCode == altKeyCodesB[i]) {
				canonical = this.keyCodeMap[i];
				break;
			}
		}

		// Digit n maps to bit n (0 to 1, 5 to 32, 9 to 512), '#' to 1024 and '*' to 2048. Soft-key
		// codes map to 4096 and up, and anything else to 0. Keycode 50 or its alternates at index
		// 2 give mask 4.
		switch(canonical) {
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
			// The soft-key fields are tested in this order, so if two of them share a code the
			// earlier test wins.
			default:
				if (canonical == this.keyCodeZoomOut) {
					return 65536;
				} else if (canonical == this.keyCodePageUp) {
					return 131072;
				} else if (canonical == this.keyCodeZoomIn) {
					return 262144;
				} else if (canonical == this.keyCodePageDown) {
					return 524288;
				} else if (canonical == this.keyCodeTab) {
					return 4096;
				} else if (canonical == this.keyCodeClear) {
					return 8192;
				} else if (canonical == this.keyCodeSelect) {
					return 16384;
				} else {
					return canonical == this.keyCodeInfo ? 32768 : 0;
				}
		}
	}

	public final boolean isKeyPressed(int mask) {
		return (this.pressedNow & mask) != 0;
	}

	public final boolean isKeyReleased(int mask) {
		return (this.releasedNow & mask) != 0;
	}

	public final boolean isKeyHeld(int mask) {
		return (this.heldNow & mask) != 0;
	}

	/**
	 * True only when the key is held and the time stored for exactly this mask is at least
	 * duration ms old: pressed at 1000, checked at 1600 with duration 500, it returns true. Press
	 * times are stored under single-key masks, so a combined mask never matches.
	 */
	public final boolean isKeyLongPressed(int mask, long duration) {
		boolean longPressed = false;
		if (this.isKeyHeld(mask)) {
			long now = System.currentTimeMillis();
			if (this.keyPressTimes.containsKey(new Integer(mask)) && now - (Long)this.keyPressTimes.get(new Integer(mask)) >= duration) {
				longPressed = true;
			}
		}

		return longPressed;
	}

	public final int getReleasedKeys() {
		return this.releasedNow;
	}

	public static boolean isActive() {
		return active;
	}

	/**
	 * Keys are cleared only when the state changes, so input made before a switch is not reported
	 * after it.
	 */
	public final void setActive(boolean value) {
		if (active != value) {
			this.clearKeys();
		}

		active = value;
	}

	@Override
	protected final void PAINT(Graphics g) {
		graphics = g;
		// The size is read again on every paint, overwriting the layout size set in the
		// constructor.
		GameConfig.screenWidth = (short)this.getWidth();
		GameConfig.screenHeight = (short)this.getHeight();

		try {
			// Fills the screen with colour 0 first, so a layer that is absent leaves a blank area.
			graphics.setFont(GameConfig.font);
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

			// The order array is walked from index 0 up, so later entries draw on top; codes with
			// no case draw nothing.
			for (int i = 0; i < ScreenManager.getInstance().order.length; ++i) {
				switch(ScreenManager.getInstance().order[i]) {
					case 1:
					case 2:
						if (!this.mapHidden && this.mapLayer != null) {
							this.mapLayer.paint(graphics);
						}
						break;
					case 3:
					case 9:
						if (this.objectLayer != null) {
							this.objectLayer.paint(graphics);
						}
						break;
					case 4:
						if (this.dialogLayer != null) {
							this.dialogLayer.paint(graphics);
						}
						break;
					case 5:
					case 8:
					case 10:
						if (this.hudLayer != null) {
							this.hudLayer.paint(graphics);
						}
						break;
					case 6:
						if (this.menuLayer != null) {
							this.menuLayer.paint(graphics);
						}
						break;
					case 7:
						if (this.effectLayer != null) {
							this.effectLayer.paint(graphics);
						}
						break;
					case 11:
						if (this.overlayLayer != null) {
							this.overlayLayer.paint(graphics);
						}
				}
			}

			if (this.messages != null) {
				// Locked on the vector itself while the first three bubbles are drawn.
				synchronized(this.messages) {
					int offsetY = 0;

					for (int i = 0; i < Math.min(this.messages.size(), 3); ++i) {
						AppLauncher bubble = (AppLauncher)this.messages.elementAt(i);
						// The frame is one character width wider than the text, half on each side,
						// and extends 4 pixels above and below it.
						Painter.drawFrameLayer(bubble.x - (GameConfig.fontCharWidth >> 1), bubble.y - 4 + offsetY, bubble.width + GameConfig.fontCharWidth, bubble.height + 8, new int[]{7220, 14873343, 5549025}, true, (byte)1);

						for (byte line = 0; line < bubble.lines.length; ++line) {
							Painter.drawText(bubble.lines[line], bubble.x, bubble.y + line * GameConfig.fontHeight + offsetY, bubble.color, 20);
						}

						// Bubbles stack downward by frame height plus a 2-pixel gap: two 28-pixel
						// bubbles put the second 38 pixels lower.
						offsetY += bubble.height + 8 + 2;
					}
				}
			}

			if (this.bannerState != 0) {
				// The banner's y is the width stored in GameState divided by 16.
				short bannerY = (short)(GameState.getInstance().width / 16);
				// State 1 slides the banner in, state 3 folds it up and slides it out
				if (this.bannerState == 1) {
					// With a 176-pixel screen the speed is 35, so x runs 176, 141, 106, 71, 36, 1,
					// then clamps at 0. After that the band grows 4 pixels per paint up to the
					// font height and state 2 begins.
					this.bannerX -= this.bannerSpeed;
					if (this.bannerX <= 0) {
						this.bannerX = 0;
						this.bannerPhase += 4;
						if (this.bannerPhase >= GameConfig.fontHeight) {
							this.bannerPhase = (byte)GameConfig.fontHeight;
							this.bannerState = 2;
						}
					}
				} else if (this.bannerState == 3) {
					// The band shrinks to 1 pixel first, then slides left at double speed until it
					// is fully off-screen. At that point the banner goes idle and its queue is
					// dropped.
					this.bannerPhase = (byte)(this.bannerPhase - 4);
					if (this.bannerPhase <= 0) {
						this.bannerPhase = 1;
						this.bannerX -= this.bannerSpeed << 1;
						if (this.bannerX <= -GameConfig.screenWidth) {
							this.bannerState = 0;
							this.bannerX = (short)-GameConfig.screenWidth;
							this.bannerLines = null;
						}
					}
				}

				// Offsetting by half the unused height keeps the band centred in a font-high strip
				// while it grows or shrinks.
				Painter.drawLayer(graphics, (byte)3, this.bannerX, bannerY + (GameConfig.fontHeight - this.bannerPhase) / 2, GameConfig.screenWidth, this.bannerPhase);
				Font previousFont = graphics.getFont();
				graphics.setFont(GameConfig.font);
				// Text is drawn only in state 2; scrollOffset drops by 4 per tick in run(), so the
				// text enters from the right edge.
				if (this.bannerState == 2) {
					graphics.setColor(16711680);
					graphics.drawString(this.bannerLines[0], GameConfig.screenWidth + this.scrollOffset, bannerY, 20);
				}

				graphics.setFont(previousFont);
			}

			if (this.panelOpen) {
				// PAINT always asks for frame 0, so drawPanel advances that sequence on each
				// paint.
				this.drawPanel(graphics, this.panel, this.panelIndex, 0, this.panelX, this.panelY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void drawTextLines(Graphics g, String[] lines, int x, int y, short firstLine, byte visibleCount, byte extra) {
		// A null array draws nothing.
		if (lines != null) {
			Font previousFont = g.getFont();
			g.setFont(GameConfig.font);
			g.setColor(16762434);
			byte line;
			if (lines.length > visibleCount) {
				for (line = 0; line < visibleCount; ++line) {
					g.drawString(lines[line + firstLine], 12, y + line * GameConfig.fontHeight, 20);
				}
			} else {
				for (line = 0; line < lines.length; ++line) {
					g.drawString(lines[line], 12, y + line * GameConfig.fontHeight, 20);
				}
			}

			g.setFont(previousFont);
		}
	}

	/**
	 * Grows the queue by one element per call, copying the old array.
	 */
	public final void addMessage(String text) {
		if (this.bannerLines == null) {
			this.bannerLines = new String[1];
			this.bannerLines[0] = text;
		} else {
			String[] previous = this.bannerLines;
			this.bannerLines = new String[previous.length + 1];
			System.arraycopy(previous, 0, this.bannerLines, 0, previous.length);
			this.bannerLines[previous.length] = text;
		}

		this.bannerSpeed = (short)(GameConfig.screenWidth / 5);
		// The banner restarts from the right edge only when idle or leaving; while it is entering
		// or scrolling, new text just waits in the queue.
		if (this.bannerState == 0 || this.bannerState == 3) {
			this.bannerState = 1;
			this.bannerPhase = 1;
			this.bannerX = GameConfig.screenWidth;
		}
	}

	public final void pushNotice(String text) {
		if (GameState.getInstance().guildList == null) {
			GameState.getInstance().guildList = new Vector(1, 1);
			GameState.getInstance().guildList.addElement(text);
		} else {
			GameState.getInstance().guildList.addElement(text);
			// Keeps the list to maxLines entries by dropping the oldest one.
			if (GameState.getInstance().guildList.size() > GameConfig.maxLines) {
				GameState.getInstance().guildList.removeElementAt(0);
			}
		}

		// When an object layer exists and the menu screen reports type 42, the menu recounts its
		// items and re-clamps its cursor so it reflects the new entry.
		if (this.objectLayer != null && MenuScreen.getInstance().getType() == 42) {
			MenuScreen.getInstance().confirmed = false;
			MenuScreen.getInstance().updateItemCount();
			MenuScreen.getInstance().clampCursor((byte)5);
		}
	}

	public final void setPanelOpen(boolean open) {
		if (open) {
			this.panel = ResourceLoader.createSprite(0, ResourceLoader.resourceName("tortoise", "tortoise"), "tortoise", "tortoise", "ingame");
			if (GameConfig.layoutMode == 1) {
				// Centred horizontally, with the panel's middle half its height above
				// Painter.clipBottom: clipBottom 180 with height 28 gives y 166.
				this.panelX = (short)(GameConfig.screenWidth / 2);
				this.panelY = (short)(Painter.clipBottom - (this.panelHeight >> 1));
			} else {
				this.panelX = (short)(GameConfig.screenWidth / 2);
				this.panelY = (short)(Painter.clipBottom - (this.panelHeight >> 1));
			}
		} else if (this.panel != null) {
			this.panel = null;
		}

		this.panelOpen = open;
	}

	public final void drawPanel(Graphics g, Sprite sprite, int index, int frame, int x, int y) {
		// Frame -1 means the animation is left alone and only painted; any other frame is selected
		// if needed and advanced by one step.
		if (sprite != null && frame != -1) {
			if (sprite.getFrame() != frame) {
				sprite.setFrame(frame);
			}

			sprite.advance();
		}

		if (sprite != null) {
			sprite.paintSequence(g, x, y);
		}

	}

	/**
	 * Each tick needs at least 100 ms since the previous one. It snapshots the input, scrolls the
	 * banner, updates the layers, paints synchronously, ages the bubbles and sleeps for the rest
	 * of the 100 ms. The loop ends when ScreenManager.running turns false, or when an
	 * InterruptedException from the sleep leaves it.
	 */
	@Override
	public final void run() {
		try {
			while(ScreenManager.running) {
				this.frameStart = System.currentTimeMillis();
				int elapsed;
				// Spins until at least 100 ms have passed since the last tick
				if ((elapsed = (int)(this.frameStart - this.lastTickTime)) < 100L) {
					continue;
				}

				++tickCounter;
				++globalTicks;
				if (tickCounter < 0L) {
					tickCounter = 0L;
				}

				if (globalTicks < 0L) {
					globalTicks = 0L;
				}

				// Pressed and released bits last exactly one tick; held bits carry over until a
				// release.
				this.pressedNow = this.pressedKeys;
				this.heldNow = this.heldKeys;
				this.releasedNow = this.releasedKeys;
				this.pressedKeys = 0;
				this.releasedKeys = 0;
				// touchPending is set on every tick, even with no touch, so the hit tests also
				// check that the coordinates are not -1.
				if (this.hasPointer) {
					this.touchX = this.pressX;
					this.touchY = this.pressY;
					this.releaseX = this.dragX;
					this.releaseY = this.dragY;
					this.pressX = -1;
					this.pressY = -1;
					this.dragX = -1;
					this.dragY = -1;
					this.touchPending = true;
				}

				if (this.bannerState == 2) {
					// The line is finished once its x (screenWidth + scrollOffset) has moved its
					// own width left of 0. With width 176 and text 100 wide this happens below
					// offset -276, about 70 ticks at 4 pixels each. Then the next queued line
					// starts, or state 3 begins if none is left.
					if (this.scrollOffset < -(GameConfig.font.stringWidth(this.bannerLines[0]) + GameConfig.screenWidth)) {
						this.scrollOffset = 0;
						if (this.bannerLines.length <= 1) {
							this.bannerState = 3;
						} else {
							String[] previous = this.bannerLines;
							this.bannerLines = new String[previous.length - 1];
							System.arraycopy(previous, 1, this.bannerLines, 0, this.bannerLines.length);
						}
					} else {
						this.scrollOffset -= 4;
					}
				}

				try {
					// Top layers are updated first; a HUD or menu layer blocks the layers below it
					int updateObjects = 1;
					boolean updateMap = true;

					// The upper bound is read again on each pass, which keeps i valid if a handler
					// replaces the order array with a shorter one. A HUD entry stops the object
					// and effect layers below it, and a menu entry stops only the map.
					for (int i = ScreenManager.getInstance().order.length - 1; i >= 0 && i < ScreenManager.getInstance().order.length; --i) {
						switch(ScreenManager.getInstance().order[i]) {
							case 1:
							case 2:
								if (updateMap && this.mapLayer != null) {
									// elapsed, the milliseconds since the previous tick, is passed
									// to every handleKey call.
									this.mapLayer.handleKey(elapsed);
								}
								break;
							case 3:
							case 9:
								if (updateObjects != 0 && this.objectLayer != null) {
									this.objectLayer.handleKey(elapsed);
								}
								break;
							case 4:
								if (this.dialogLayer != null) {
									this.dialogLayer.handleKey(elapsed);
								}
								break;
							case 5:
							case 8:
							case 10:
								if (this.hudLayer != null) {
									this.hudLayer.handleKey(elapsed);
									updateObjects = 0;
								}
								break;
							case 6:
								if (this.menuLayer != null) {
									this.menuLayer.handleKey(elapsed);
									updateMap = false;
								}
								break;
							case 7:
								if (updateObjects != 0 && this.effectLayer != null) {
									this.effectLayer.handleKey(elapsed);
								}
								break;
							case 11:
								if (this.overlayLayer != null) {
									this.overlayLayer.handleKey(elapsed);
								}
						}
					}

					// serviceRepaints waits until PAINT has finished, so each paint shows the
					// state this tick just produced.
					this.repaint();
					this.serviceRepaints();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (this.messages != null) {
					for (int i = 0; i < Math.min(this.messages.size(), 3); ++i) {
						AppLauncher bubble = (AppLauncher)this.messages.elementAt(i);
						// A new bubble lives 30 ticks, about 3 seconds at 100 ms per tick; only
						// the first three bubbles age.
						--bubble.lifetime;
						// Drops a bubble when it expires, or on a tap or key press during its last 10 ticks
						if (bubble.lifetime < 0 || (GameScreen.getInstance().isDragInside(0, 0, GameConfig.screenWidth, GameConfig.screenHeight) || GameScreen.getInstance().pressedNow != 0) && bubble.lifetime < 10) {
							// At most one bubble is removed per tick because the loop breaks after
							// a removal.
							this.messages.removeElementAt(i);
							break;
						}
					}

					if (this.messages.isEmpty()) {
						this.messages = null;
					}
				}

				long now = System.currentTimeMillis();
				// Ticks are measured start to start; if the work took 30 ms the thread sleeps 70
				// ms.
				this.lastTickTime = this.frameStart;
				this.frameTime = now - this.frameStart;
				this.prevFrameStart = now;
				if (this.frameTime < 100L) {
					Thread.sleep(100L - this.frameTime);
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final void setMapHidden(boolean hidden) {
		this.mapHidden = hidden;
	}

	/**
	 * Only an exact single-key mask matches, so two keys pressed in the same tick give -1. Digits
	 * 1-9 map to slots 0-8 and the four soft keys to 9-12; slotToMask is its inverse.
	 */
	public final byte keyToSlot(boolean flag) {
		byte slot;
		switch(this.pressedNow) {
			case 2:
				slot = 0;
				break;
			case 4:
				slot = 1;
				break;
			case 8:
				slot = 2;
				break;
			case 16:
				slot = 3;
				break;
			case 32:
				slot = 4;
				break;
			case 64:
				slot = 5;
				break;
			case 128:
				slot = 6;
				break;
			case 256:
				slot = 7;
				break;
			case 512:
				slot = 8;
				break;
			case 4096:
				slot = 9;
				break;
			case 8192:
				slot = 12;
				break;
			case 16384:
				slot = 10;
				break;
			case 32768:
				slot = 11;
				break;
			default:
				slot = -1;
		}

		return slot;
	}

	/**
	 * Like keyToSlot, but digit 0 becomes slot 9, '*' slot 10 and '#' slot 11, while soft keys
	 * give -1.
	 */
	public final byte keyToSlotAlt() {
		byte slot;
		switch(this.pressedNow) {
			case 1:
				slot = 9;
				break;
			case 2:
				slot = 0;
				break;
			case 4:
				slot = 1;
				break;
			case 8:
				slot = 2;
				break;
			case 16:
				slot = 3;
				break;
			case 32:
				slot = 4;
				break;
			case 64:
				slot = 5;
				break;
			case 128:
				slot = 6;
				break;
			case 256:
				slot = 7;
				break;
			case 512:
				slot = 8;
				break;
			case 1024:
				slot = 11;
				break;
			case 2048:
				slot = 10;
				break;
			default:
				slot = -1;
		}

		return slot;
	}

	/**
	 * Slot 3 gives 16, the mask of digit 4; slots outside 0-12 give -1.
	 */
	public static int slotToMask(byte slot) {
		switch(slot) {
			case 0:
				return 2;
			case 1:
				return 4;
			case 2:
				return 8;
			case 3:
				return 16;
			case 4:
				return 32;
			case 5:
				return 64;
			case 6:
				return 128;
			case 7:
				return 256;
			case 8:
				return 512;
			case 9:
				return 4096;
			case 10:
				return 16384;
			case 11:
				return 32768;
			case 12:
				return 8192;
			default:
				return -1;
		}
	}

	public final byte getHeldSlot() {
		// Tests single bits, so it still works when several keys are held; soft keys come before
		// digits, so 4 | 4096 gives 9.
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
			return (byte)(this.isKeyHeld(512) ? 8 : -1);
		}
	}

	public final byte getPressedSlot() {
		// Same priority as getHeldSlot, applied to this tick's pressed keys.
		if (this.isKeyPressed(4096)) {
			return 9;
		} else if (this.isKeyPressed(16384)) {
			return 10;
		} else if (this.isKeyPressed(32768)) {
			return 11;
		} else if (this.isKeyPressed(8192)) {
			return 12;
		} else if (this.isKeyPressed(2)) {
			return 0;
		} else if (this.isKeyPressed(4)) {
			return 1;
		} else if (this.isKeyPressed(8)) {
			return 2;
		} else if (this.isKeyPressed(16)) {
			return 3;
		} else if (this.isKeyPressed(32)) {
			return 4;
		} else if (this.isKeyPressed(64)) {
			return 5;
		} else if (this.isKeyPressed(128)) {
			return 6;
		} else if (this.isKeyPressed(256)) {
			return 7;
		} else {
			return (byte)(this.isKeyPressed(512) ? 8 : -1);
		}
	}

	/**
	 * Gives the digit of a single pressed digit key, i.e. the bit position of the mask: 1 gives 0
	 * and 512 gives 9. Any other mask gives -1.
	 */
	public final byte getKeyIndex() {
		byte index;
		switch(this.pressedNow) {
			case 1:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 4:
				index = 2;
				break;
			case 8:
				index = 3;
				break;
			case 16:
				index = 4;
				break;
			case 32:
				index = 5;
				break;
			case 64:
				index = 6;
				break;
			case 128:
				index = 7;
				break;
			case 256:
				index = 8;
				break;
			case 512:
				index = 9;
				break;
			default:
				index = -1;
		}

		return index;
	}

	public final boolean hasReleasedKeys() {
		return this.releasedNow != 0;
	}

	// An action of 100 means the button is not shown
	public final void drawButtons(byte leftAction, byte rightAction, boolean visible) {
		// Buttons are fontHeight + 6 tall and sit 7 pixels above the bottom: height 208 and font
		// 14 give a 20-pixel button at y 181. The left one starts at x 10 and the right one ends
		// 10 pixels from the right edge.
		if (visible) {
			short leftWidth = 0;
			short rightWidth = 0;
			short buttonHeight = (short)(GameConfig.fontHeight + 6);
			short buttonY = (short)(GameConfig.screenHeight - buttonHeight - 7);
			if (leftAction != 100) {
				// The label is measured with "10" appended to leave some padding
				leftWidth = (short)GameConfig.font.stringWidth(new StringBuffer().append(UiText.menuActions[leftAction]).append(10).toString());
				Painter.drawFrame(10, buttonY, leftWidth, buttonHeight, this.panelStyle == 0 ? new int[]{9074794, 334119, 1132395} : new int[]{3890540, 334119}, true);
				Painter.drawText(UiText.menuActions[leftAction], 18, buttonY + (buttonHeight - GameConfig.fontHeight) / 2, 49407, 20);
			}

			if (rightAction != 100) {
				rightWidth = (short)GameConfig.font.stringWidth(new StringBuffer().append(UiText.menuActions[rightAction]).append(10).toString());
				short rightX = (short)(GameConfig.screenWidth - 10 - rightWidth);
				Painter.drawFrame(rightX, buttonY, rightWidth, buttonHeight, this.buttonStyle == 0 ? new int[]{9074794, 334119, 1132395} : new int[]{3890540, 334119}, true);
				Painter.drawText(UiText.menuActions[rightAction], rightX + 8, buttonY + (buttonHeight - GameConfig.fontHeight) / 2, 49407, 20);
			}

			if (leftAction != 100 || rightAction != 100) {
				// The corner hit area becomes the wider button plus 12 by the button height plus
				// 10; consumeTouchInsideClose and isOtherHit test it.
				this.setBubbleSize(Math.max(leftWidth, rightWidth) + 12, buttonHeight + 10);
			}
		}

	}

	public final void drawButtonsAt(byte leftAction, byte rightAction, boolean visible, int x, int y, int width) {
		if (visible) {
			// Sets the shared hit area to half the given width and records where each button is
			// drawn for isBubbleCloseHit.
			this.bubbleY = y - 2;
			this.setBubbleSize(width / 2, GameConfig.fontHeight + 4);
			short textY = (short)(this.bubbleY + 2);
			if (leftAction != 100) {
				this.bubbleX = x + 3;
				short textX = (short)(this.bubbleX + 4);
				Painter.drawFrame(this.bubbleX, this.bubbleY, GameConfig.font.stringWidth(UiText.menuActions[leftAction]) + 9, GameConfig.fontHeight + 2, new int[]{1509632, 334119, 1132395}, true);
				Painter.drawText(UiText.menuActions[leftAction], textX + 1, textY - 1, 49407, 20);
			}

			if (rightAction != 100) {
				// Right-aligned 12 pixels inside the given width: x 0, width 176 and a 40-pixel
				// label put the frame at 124.
				this.bubbleRightX = x + width - GameConfig.font.stringWidth(UiText.menuActions[rightAction]) - 12;
				short textX = (short)(this.bubbleRightX + 4);
				Painter.drawFrame(this.bubbleRightX, this.bubbleY, GameConfig.font.stringWidth(UiText.menuActions[rightAction]) + 9, GameConfig.fontHeight + 2, new int[]{1509632, 334119, 1132395}, true);
				Painter.drawText(UiText.menuActions[rightAction], textX + 1, textY - 1, 49407, 20);
			}
		}

	}

	public static void drawFrame(int width, int height) {
		// Centres a box of the given size on the screen.
		Painter.drawFrameLayer((short)((GameConfig.screenWidth - width) / 2), (short)((GameConfig.screenHeight - height) / 2), width, height, new int[]{78678, 3577293, 144471, 1067115, 13098726}, true, (byte)1);
	}

	private void updateBar(int visible, int total, int offset) {
		// The bar is hidden when everything fits, which also means the divisions below only run
		// when total exceeds visible.
		if (visible >= total) {
			this.barVisible = false;
		} else {
			this.barVisible = true;
			short top = (short)(GameConfig.fontHeight + 5 + 13);
			short bottom = (short)(GameConfig.screenHeight - 17 - 3 - 13);
			this.barX = (short)(GameConfig.screenWidth - 12);
			this.barTop0 = top;
			this.barBottom = bottom;
			// With height 208 and font 14 the bar runs from 32 to 175, a 123-pixel track. Visible
			// 9 of total 20 gives a 55-pixel thumb, and offset 5 moves it 5 * 68 / 11 = 30 pixels.
			this.barTop = (short)(bottom - top - 20);
			this.barFill = (short)(this.barTop * visible / total);
			this.barOffset = (short)(offset * (this.barTop - this.barFill) / (total - visible));
			drawBar(this.barX, top, bottom, (short)(this.barFill - 1), this.barOffset);
		}
	}

	public final void updateBarRange(int x, int top, int bottom, int visible, int total, int offset) {
		if (visible >= total) {
			this.barVisible = false;
		} else {
			this.barVisible = true;
			this.barX = (short)x;
			this.barTop0 = (short)top;
			this.barBottom = (short)bottom;
			// Here the offset is scaled by free space over total: a 100-pixel track with 5 of 10
			// visible gives thumb 50 and free space 50. The gap is 45, so barFill is 54, and
			// offset 3 moves the thumb 15 pixels.
			this.barTop = (short)(bottom - top - 20);
			short thumbSize = (short)(this.barTop * visible / total);
			short freeSpace = (short)(this.barTop - thumbSize);
			short thumbGap = (short)((total - 1) * freeSpace / total);
			this.barFill = (short)(this.barTop - thumbGap - 1);
			this.barOffset = (short)(offset * freeSpace / total);
			drawBar((short)x, (short)top, (short)bottom, this.barFill, this.barOffset);
		}
	}

	private static void drawBar(short x, short top, short bottom, short thumbLength, short thumbOffset) {
		// Draws the two end caps from frames 0 and 1 of the scroll-bar image, then the track
		// between them, then the thumb shifted down by thumbOffset.
		byte barWidth = TextScroller.barWidth;
		byte margin = TextScroller.barMargin;
		int height = bottom - top;
		int trackTop = top - 2;
		TextScroller.scrollBarImage.paintFrame(graphics, 0, 0, x, trackTop + (margin >> 1) + margin);
		TextScroller.scrollBarImage.paintFrame(graphics, 0, 1, x, trackTop + height - margin);
		Painter.drawFrame(x - (barWidth - 4 >> 1) - 1, trackTop + (margin >> 1) + margin, barWidth - 2, height - (margin >> 1) - (margin << 1), new int[]{144472, 1066859, 1670071}, true);
		Painter.drawFrame(x - (barWidth - 4 >> 1), trackTop + 6 + thumbOffset + margin, barWidth - 4, thumbLength - (margin << 1) + barWidth, new int[]{1066859, 1670071, 3577037}, true);
	}

	public final void setMessage(String text, int duration) {
		this.showBubble(text);
	}

	public final void showBubble(String text) {
		AppLauncher bubble = new AppLauncher(this, (byte)0);
		bubble.color = 16642234;
		bubble.lines = new String[text.length()];
		// The wrap width leaves 12 pixels plus one character width on each side: 176 pixels with
		// 6-pixel characters gives 140.
		this.wrapWidth = (short)(GameConfig.screenWidth - 24 - (GameConfig.fontCharWidth << 1));
		bubble.lines = TextRenderer.wrapText(text, this.wrapWidth);
		this.lineWidths = new int[text.length()];

		for (int i = 0; i < bubble.lines.length; ++i) {
			this.lineWidths[i] = GameConfig.font.stringWidth(bubble.lines[i]);
		}

		// Text narrower than the wrap width gets a centred bubble of its own width; otherwise the
		// bubble takes the whole wrap width.
		if (AppLauncher.totalWidth(this.lineWidths) <= this.wrapWidth) {
			bubble.x = (short)(GameConfig.screenWidth - AppLauncher.totalWidth(this.lineWidths) >> 1);
			bubble.width = AppLauncher.totalWidth(this.lineWidths);
		} else {
			bubble.x = (short)(GameConfig.screenWidth - this.wrapWidth >> 1);
			bubble.width = this.wrapWidth;
		}

		// Bubbles start a third of the way down and live 30 ticks unless dismissed early in run().
		bubble.y = (short)(GameConfig.screenHeight / 3);
		bubble.height = (short)(bubble.lines.length * GameConfig.fontHeight);
		bubble.lifetime = 30;
		if (this.messages == null) {
			this.messages = new Vector(1, 1);
		}

		this.messages.addElement(bubble);
	}

	private void setBubbleSize(int width, int height) {
		// One size serves four hit tests, so each button draw replaces the area the others use.
		this.closeWidth = width;
		this.closeHeight = height;
	}

	public final boolean consumeTouchInsideClose() {
		// Bottom-left corner area: with the default 50 by 22 on a 208-pixel screen it accepts x
		// 0-50 and y 186-208.
		return this.consumeTouchInside(0, GameConfig.screenHeight - this.closeHeight, this.closeWidth, this.closeHeight);
	}

	public final boolean isOtherHit() {
		// Mirror of consumeTouchInsideClose in the bottom-right corner.
		return this.consumeTouchInside(GameConfig.screenWidth - this.closeWidth, GameConfig.screenHeight - this.closeHeight, this.closeWidth, this.closeHeight);
	}

	public final boolean isEdgeTouch(int x, int y, int width, int height) {
		// True when the touch is on the screen but outside the box on at least one side. The
		// comparisons are strict, so column 0 and row 0 never count; a match consumes the touch.
		if (this.touchPending && (this.touchX > 0 && this.touchX < x || this.touchX > x + width && this.touchX < GameConfig.screenWidth || this.touchY < y && this.touchY > 0 || this.touchY < GameConfig.screenHeight && this.touchY > y + height)) {
			this.touchPending = false;
			return true;
		} else {
			return false;
		}
	}

	public final boolean isBubbleCloseHit() {
		return this.consumeTouchInside(this.bubbleX, this.bubbleY, this.closeWidth, this.closeHeight);
	}

	public final boolean isBubbleOtherHit() {
		// Mirrors the left button's area horizontally by bubbleX and keeps the same row.
		return this.consumeTouchInside(GameConfig.screenWidth - this.closeWidth - this.bubbleX, this.bubbleY, this.closeWidth, this.closeHeight);
	}

	public static void clearScreen() {
		// Only resets the clip to the full screen; nothing is drawn.
		Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	public final void initSlots() {
		this.slotIds = new int[4];
		byte[] order = new byte[9];
		// Index by index these are the masks slotToMask returns for slots 0-12.
		int[] masks = new int[]{2, 4, 8, 16, 32, 64, 128, 256, 512, 4096, 16384, 32768, 8192};

		byte slot;
		for (slot = 0; slot < 13; ++slot) {
			int assigned = 0;
			// A hitbox with value 1 at index 4 and a group of 1-4 at index 0 puts its key mask
			// into slotIds[group - 1]; a later slot in the same group overwrites an earlier one.
			if (GameState.getInstance().hitboxes[slot][4] == 1) {
				if (GameState.getInstance().hitboxes[slot][0] == 1) {
					this.slotIds[0] = masks[slot];
					assigned = 1;
				} else if (GameState.getInstance().hitboxes[slot][0] == 2) {
					this.slotIds[1] = masks[slot];
					assigned = 1;
				} else if (GameState.getInstance().hitboxes[slot][0] == 3) {
					this.slotIds[2] = masks[slot];
					assigned = 1;
				} else if (GameState.getInstance().hitboxes[slot][0] == 4) {
					this.slotIds[3] = masks[slot];
					assigned = 1;
				}
			}

			// Each of the first nine slots keeps its own index in order, or -1 once it has been
			// given to a group.
			if (slot < 9) {
				if (assigned == 0) {
					order[slot] = slot;
				} else {
					order[slot] = -1;
				}
			}
		}

		for (slot = 0; slot < 9; ++slot) {
			if (order[slot] == -1) {
				for (; slot < 4; ++slot) {
					if (GameState.getInstance().hitboxes[slot + 9][0] != 1 && GameState.getInstance().hitboxes[slot + 9][0] != 4 && GameState.getInstance().hitboxes[slot + 9][0] != 2 && GameState.getInstance().hitboxes[slot + 9][0] != 3) {
						order[slot] = (byte)(slot + 9);
						++slot;
						break;
					}
				}
			}
		}

		this.slotOrder = order;
	}

	public final void drawHud(Graphics g, int total, int top, int offset, int visible) {
		MenuPanel.getInstance();
		MenuPanel.drawBackground(144472);
		// The bar spans from 16 below top to 35 above the bottom, 12 pixels from the right edge.
		this.updateBarRange(GameConfig.screenWidth - 12, top + 16, GameConfig.screenHeight - 35, visible, total, offset);
	}

	public final void drawDialog(Graphics g, String title, int color, int total, int offset, int visible) {
		this.drawHud(g, 0, GameConfig.fontHeight, offset, visible);
		g.setColor(0);
		// Anchor 17 is TOP | HCENTER, so the title is centred at the top.
		g.drawString(title, GameConfig.screenWidth / 2, 10, 17);
		// updateBar runs last, so its default geometry decides the final bar state.
		this.updateBar(visible, total, offset);
	}

	public final void drawDialogWithColor(Graphics g, String title, int color, int total, int offset, int visible) {
		drawTitle(g, title);
		this.updateBarRange(GameConfig.screenWidth - 12, GameConfig.fontHeight + 16, GameConfig.screenHeight - 35, visible, 0, offset);
		g.setColor(color);
		this.updateBar(visible, total, offset);
	}

	public static void drawTitle(Graphics g, String title) {
		MenuPanel.getInstance();
		MenuPanel.drawBackground(144472);
		short width = GameConfig.screenWidth;
		// The body panel starts at y 38 and leaves 31 pixels at the bottom, the same header and
		// footer the constructor subtracts when counting visible lines.
		int bodyHeight = GameConfig.screenHeight - 38 - 31;
		MenuPanel.getInstance().drawBanner(title, 16762434, UiConstants.centerOffset, 0, UiConstants.narrowMargin);
		MenuPanel.getInstance().drawPanel(0, 38, width, bodyHeight, new int[]{3577037, 144472, 1670071});
	}

	public final void showNotify() {
	}

	public final void hideNotify() {
	}

	public static void initPaletteGrid() {
		// Allocated once and then reset, with -1 in both values of every entry marking it unset.
		if (GameState.paletteGrid == null) {
			GameState.paletteGrid = new int[2][2][GridConfig.paletteGridSlots.length][2];
		}

		for (int row = 0; row < 2; ++row) {
			for (int col = 0; col < 2; ++col) {
				for (int slot = 0; slot < GridConfig.paletteGridSlots.length; ++slot) {
					GameState.paletteGrid[row][col][slot][0] = -1;
					GameState.paletteGrid[row][col][slot][1] = -1;
				}
			}
		}

	}

	public static void readPaletteGrid(DataInputStream stream) {
		try {
			// The first byte is read and ignored; then four records follow, each a column byte and
			// a row byte (both 1-based) and two shorts per palette slot. Column 2 with row 1 fills
			// paletteGrid[0][1]. initPaletteGrid must run first so the array exists. Values
			// outside 1-2 throw, and every exception is rethrown unchecked.
			stream.readByte();

			for (int i = 0; i < 4; ++i) {
				byte col = (byte)(stream.readByte() - 1);
				byte row = (byte)(stream.readByte() - 1);

				for (int slot = 0; slot < GridConfig.paletteGridSlots.length; ++slot) {
					GameState.paletteGrid[row][col][slot][0] = stream.readShort();
					GameState.paletteGrid[row][col][slot][1] = stream.readShort();
				}
			}

		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static void applyPaletteGrid(Assets assets) {
		if (assets != null) {
			for (int slot = 0; slot < GridConfig.paletteGridSlots.length; ++slot) {
				// gridRow and gridCol are 1-based, matching how readPaletteGrid stores its data.
				assets.setSlot((short)GridConfig.paletteGridSlots[slot], (short)GameState.paletteGrid[assets.gridRow - 1][assets.gridCol - 1][slot][0], (short)GameState.paletteGrid[assets.gridRow - 1][assets.gridCol - 1][slot][1]);
			}
		}

	}

	public static void initPaletteCache() {
		// Four groups, with every slot set to -1 until readPaletteCache fills it.
		if (GameState.paletteCache == null) {
			GameState.paletteCache = new int[4][GridConfig.paletteCacheSlots.length][2];
		}

		for (int group = 0; group < 4; ++group) {
			for (int slot = 0; slot < GridConfig.paletteCacheSlots.length; ++slot) {
				GameState.paletteCache[group][slot][0] = -1;
				GameState.paletteCache[group][slot][1] = -1;
			}
		}

	}

	public static void readPaletteCache(DataInputStream stream) {
		try {
			// A count byte comes first; each record then gives a 1-based group number, which must
			// be 1-4, followed by two shorts per slot.
			byte count = stream.readByte();

			for (int i = 0; i < count; ++i) {
				byte group = stream.readByte();

				for (int slot = 0; slot < GridConfig.paletteCacheSlots.length; ++slot) {
					GameState.paletteCache[group - 1][slot][0] = stream.readShort();
					GameState.paletteCache[group - 1][slot][1] = stream.readShort();
					// These slot types carry one extra byte that is skipped
					if (GridConfig.paletteCacheSlots[slot] == -1 || GridConfig.paletteCacheSlots[slot] == 2) {
						stream.readByte();
					}
				}
			}

		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static void applyPaletteCache(Assets assets) {
		if (assets != null) {
			for (int slot = 0; slot < GridConfig.paletteCacheSlots.length; ++slot) {
				// slotGroup is 1-based, like the group numbers in the stream.
				assets.setSlot((short)GridConfig.paletteCacheSlots[slot], (short)GameState.paletteCache[assets.slotGroup - 1][slot][0], (short)GameState.paletteCache[assets.slotGroup - 1][slot][1]);
			}
		}

	}

	public static void cinitclone() {
		// Restores static defaults; the static initializer calls it, and after clears() it must
		// run again before any key is mapped.
		active = true;
		altKeyCodesA = new int[]{109, 114, 116, 121, 102, 103, 104, 118, 98, 110, 117, 106};
		altKeyCodesB = new int[]{109, 114, 116, 122, 102, 103, 104, 118, 98, 110, 117, 106};
	}

	public static void clears() {
		// Nulls the statics, so getInstance returns null and mapKeyCode cannot read the alternate
		// tables until cinitclone runs again.
		instance = null;
		active = false;
		tickCounter = 0L;
		globalTicks = 0L;
		graphics = null;
		altKeyCodesA = null;
		altKeyCodesB = null;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so a checked exception passes through
		// with no throws clause; the declared return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
