package game.ui2;

import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.UiConstants;
import app.ui.WindowPanel;
import data.DuelEntry;
import data.Hero;
import data.PlayerEntry;
import data.SaveData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

	public final class GameScreen implements UiConstants, Screen {
	    public byte selectedSlot = -1;
	    private int shotCount = 0;
	    private byte animFrame2;
	    public Vector[] groups;
	    private boolean hidden = false;
	    private byte keyFire = 38;

	    private boolean duelTicking;
	    private int duelTargetId;
	    private int duelTimeLeft;
	    private int duelStartCountdown;
	    private int duelDuration;
	    public byte[] buffer;
	    private short listOffset;
	    public short listSize;
	    private Sprite barSprite;
	    public int panelX;
	    public int panelY;
	    public byte panelMode;

	    private byte bottomBarY = 33;
	    /**
	     * Cycles animFrame2 through 0..12, so 13 distinct frames before it wraps.
	     */
	    public final void advanceFrame() {
	        ++this.animFrame2;
	        if (this.animFrame2 > 12) {
	            this.animFrame2 = 0;
	        }
	    }

	    public static void drawInfoPanel(Graphics g, int x, int y) {
	        GameData.getInstance().infoPanel.drawFrame(g, 0, 0, x, y);
	    }

	    /**
	     * Each digit character minus '0' picks a 5x8 glyph at column idx*5, and glyphs are spaced
	     * 7 px apart. For 305, source columns 15, 0 and 25 are drawn at x, x+7 and x+14.
	     */
	    public static void drawDigits(int value, int x, int y) {
	        StringBuffer sb = new StringBuffer(Integer.toString(value));
	        for (int i = 0; i < sb.length(); i++) {
	            int idx = sb.charAt(i) - 48;
	            // A drawing failure skips only that digit; the remaining digits are still drawn.
	            try {
	                Painter.drawImageRegion(GameData.getInstance().frameImage, x + i * 7, y, idx * 5, 0, 5, 8, 0, 20);
	            } catch (Exception ignored) {
	            }
	        }
	    }

	    /**
	     * The sign glyph comes first: column 60 of buttonImage for zero and above, column 55 of
	     * iconImage below zero. Digits then start one 7 px cell to the right, so -42 puts the sign
	     * at x, '4' at x+7 and '2' at x+14.
	     */
	    public static void drawSignedNumber(int value, int x, int y) {
	        boolean pos = true;
	        if (value < 0) {
	            value = -value;
	            pos = false;
	        }
	        StringBuffer sb = new StringBuffer(Integer.toString(value));
	        if (pos) {
	            if (GameData.getInstance().buttonImage != null) {
	                Painter.drawImageRegion(GameData.getInstance().buttonImage, x, y, 60, 0, 5, 8, 0, 20);
	            }
	        } else {
	            if (GameData.getInstance().iconImage != null) {
	                Painter.drawImageRegion(GameData.getInstance().iconImage, x, y, 55, 0, 5, 8, 0, 20);
	            }
	        }
	        for (int i = 0; i < sb.length(); i++) {
	            int idx = sb.charAt(i) - 48;
	            try {
	                if (pos) {
	                    if (GameData.getInstance().buttonImage != null) {
	                        Painter.drawImageRegion(GameData.getInstance().buttonImage, x + (i + 1) * 7, y, idx * 5, 0, 5, 8, 0, 20);
	                    }
	                } else if (GameData.getInstance().iconImage != null) {
	                    Painter.drawImageRegion(GameData.getInstance().iconImage, x + (i + 1) * 7, y, idx * 5, 0, 5, 8, 0, 20);
	                }
	            } catch (Exception ignored) {
	            }
	        }
	    }

	    /**
	     * Unlike drawDigits, a drawing exception here is not caught.
	     */
	    public static void drawSmallDigits(int value, int x, int y) {
	        StringBuffer sb = new StringBuffer(Integer.toString(value));
	        for (int i = 0; i < sb.length(); i++) {
	            int idx = sb.charAt(i) - 48;
	            Painter.drawImageRegion(GameData.getInstance().texture, x + i * 7, y, idx * 5, 0, 5, 8, 0, 20);
	        }
	    }

	    /**
	     * Centres the image vertically on a text row of fontSize height. With fontSize 14 and a 10
	     * px image, it is drawn at cy+2.
	     */
	    public static void drawCenteredImage(Image img, short cx, short cy, byte anchor) {
	        if (img != null) {
	            Painter.drawImage(img, (short) cx, (short) (cy + (GameConfig.fontSize - img.getHeight()) / 2), anchor);
	        }
	    }

	    /**
	     * Tiles the interior with 16 px wide blocks, starting one pixel in from x. The scanline of
	     * 16 matches that tile width. The last row is cut to h-py and the last column to w-2-px.
	     * With w=40 the widths are 16, 16 and 6.
	     */
	    public static void drawFrameBackground(Graphics g, int x, int y, int w, int h) {
	        int py = 0;
	        while (py < h) {
	            int rowH = GameConfig.fontSize;
	            if (py + GameConfig.fontSize > h) {
	                rowH = h - py;
	            }
	            int px = 0;
	            while (px < w - 2 - 16) {
	                int cw = 16;
	                g.drawRGB(GameData.getInstance().widths, 0, 16, x + px + 1, y + py, cw, rowH, true);
	                px += 16;
	            }
	            if (px < w - 2) {
	                int cw = w - 2 - px;
	                g.drawRGB(GameData.getInstance().widths, 0, 16, x + px + 1, y + py, cw, rowH, true);
	            }
	            py += GameConfig.fontSize;
	        }
	        // Inner border on the 1 px inset, then the outer edge with its corners left open.
	        g.setColor(12298871);
	        g.drawLine(x + 1, y + 1, x - 1 + w, y + 1);
	        g.drawLine(x + 1, y + h - 1, x - 1 + w, y + h - 1);
	        g.drawLine(x + 1, y + 1, x + 1, y + h - 1);
	        g.drawLine(x - 1 + w, y + 1, x - 1 + w, y + h - 1);
	        g.setColor(7816243);
	        g.drawLine(x + 1, y, x + w - 2, y);
	        g.drawLine(x + 1, y + h, x + w - 2, y + h);
	        g.drawLine(x, y + 1, x, y + h - 2);
	        g.drawLine(x + w, y + 1, x + w, y + h - 2);
	    }

	    /**
	     * The bar begins 19 px right of x, and that gap holds the info panel drawn at bx-19.
	     */
	    public final void drawSelectionBar(Graphics g, int index, int x, int y, int w, int h, boolean focused) {
	        short bx = (short) (x + 19);
	        int bw = w - 19;
	        g.setColor(1132395);
	        g.fillRect(bx, y, bw, h);
	        g.setColor(1132395);
	        g.drawLine(bx, y, bx + bw - 1, y);
	        g.drawLine(bx, y, bx, y + h - 1);
	        g.setColor(144473);
	        g.drawLine(bx + 1, y + 1, bx + 1 + bw - 2, y + 1);
	        g.drawLine(bx + 1, y + 2, bx + 1, y + h - 2);
	        g.setColor(5549024);
	        g.drawLine(bx + bw - 2, y + 1, bx + bw - 2, y + 1 + h - 2);
	        g.drawLine(bx + 1, y + h - 2, bx + 1 + bw - 2, y + h - 2);
	        g.setColor(14480127);
	        g.drawLine(bx, y + h - 1, bx + bw - 1, y + h - 1);
	        g.drawLine(bx + bw - 1, y, bx + bw - 1, y + h - 1);
	        // A negative index draws the bar without a number.
	        if (index >= 0) {
	            drawDigits(index, (short) (bx + 4), y + 4);
	        }
	        drawInfoPanel(g, bx - 19, y + 7);
	    }

	    public final void drawMemberEntry(Graphics g, PlayerEntry entry, short x, short y) {
	        if (entry.online) {
	            boolean ready = entry.ready;
	        } else {
	            int[] colors = GameConfig.rarityColors;
	        }
	        if (GameCanvas.getInstance().layer3 != null) {
	            JpStats.getInstance().scrollShift = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
	            String roleText = JpStats.getInstance().formatEntry(entry);
	            // Right-aligns the role text 21 px short of the screen width. It moves further
	            // left by the scroll bar width while the bar is visible.
	            short stateX = (short) (GameConfig.goldShort - GameConfig.mainFont.stringWidth(roleText) - 18 - 3);
	            int stateColor;
	            // Offline members always use rarityColors[0], whatever their role.
	            if (entry.role == 3) {
	                stateColor = entry.online ? 12912648 : GameConfig.rarityColors[0];
	            } else if (entry.role == 2) {
	                stateColor = entry.online ? 15621517 : GameConfig.rarityColors[0];
	            } else {
	                stateColor = entry.online ? 0 : GameConfig.rarityColors[0];
	            }
	            g.setColor(stateColor);
	            g.drawString(entry.name, x, y, 20);
	            if (entry.role == 1) {
	                g.drawString("Đội viên", stateX - JpStats.getInstance().scrollShift, y, 20);
	            } else if (entry.role == 2) {
	                g.drawString("Trợ thủ", stateX - JpStats.getInstance().scrollShift, y, 20);
	            } else if (entry.role == 3) {
	                g.drawString("Đội trưởng", stateX - JpStats.getInstance().scrollShift, y, 20);
	            }
	        } else {
	            String name = entry.name;
	            short cx = (short) (x + keyFire);
	            short cy = (short) (y + bottomBarY / 2 + 4);
	            boolean warn = entry.highlighted;
	            int color = 16777215;
	            if (warn) {
	                color = 16711680;
	            }
	            TextPager.drawShadowText(g, name, cx, cy - 16, color, 0, 20);
	            barSprite.drawFrame(g, 0, 0, 0, y);
	            // Both bars are clipped to the filled share of their 24 px height
	            if (entry.hp >= 0) {
	                Painter.setClip(0, y + (24 - entry.hp * 24 / entry.maxHp), 11, 24);
	                barSprite.drawFrame(g, 1, 0, 0, y);
	                // Restores the full-screen clip so later drawing is not cut to the bar.
	                g.setClip(0, 0, GameConfig.goldShort, GameConfig.diamondShort);
	            }
	            if (entry.mp > 0) {
	                Painter.setClip(24, y + (24 - entry.mp * 24 / entry.maxMp), 11, 24);
	                barSprite.drawFrame(g, 2, 0, 0, y);
	                g.setClip(0, 0, GameConfig.goldShort, GameConfig.diamondShort);
	            }
	            int avatarY = y + (bottomBarY >> 1) - 4;
	            GameData.getInstance().settingsMenu.drawFrame(g, entry.avatar, 0, 19, avatarY);
	            if (entry.online) {
	                // Moves 4 px left per digit to roughly centre the level. Level 25 gives x+10,
	                // drawn at x+14.
	                int shift = x + 18 - (Integer.toString(entry.level).length() << 2);
	                drawSmallNumber(g, entry.level, shift + 4, y + bottomBarY - 9);
	            }
	        }
	    }

	    public static void drawLines(Graphics g, String[] arr, int x, int y, byte charCount) {
	        if (arr != null) {
	            g.setColor(0);
	            for (byte i = 0; i < arr.length; i++) {
	                // Lines are stacked one fontSize apart, starting at y.
	                g.drawString(arr[i], x, y + i * GameConfig.fontSize, 20);
	            }
	        }
	    }

	    public static void drawTitleBar(Graphics g, String title, String sub, int color, String suffix) {
	        short w = GameConfig.diamondShort;
	        byte h = GameConfig.fontSize;
	        short ty = GameConfig.hpShort;
	        WindowPanel.getInstance();
	        WindowPanel.drawBackground(144472);
	        if (title != null && !title.equals("")) {
	            TextPager.drawShadowText(g, title, GameConfig.goldShort / 2, 7, GameConfig.colorTable[1], GameConfig.colorTable[0], 17);
	        }
	        g.setColor(color);
	        g.drawString(sub, GameConfig.goldShort / 2, GameConfig.fontSize + GameConfig.hpShort + 8, 17);
	        if (suffix != null && !suffix.equals("")) {
	            // Puts the suffix just right of the centred sub string: the centre plus half the
	            // sub width plus half a font width.
	            short sx = (short) ((GameConfig.goldShort + GameConfig.mainFont.stringWidth(sub) + GameConfig.fontWidth) / 2);
	            g.setColor(0);
	            g.drawString(suffix, sx, GameConfig.fontSize + GameConfig.hpShort + 8, 20);
	        }
	    }

	    /**
	     * Clearing groups and raising refreshList before the rebuild makes the list regenerate
	     * from the new entry.
	     */
	    public final void setEntry(SaveData entry) {
	        this.groups = null;
	        GameData.getInstance().refreshList = true;
	        this.buildItemDetails(entry);
	    }

	    public final void setEntryById(Hashtable map, int entry) {
	        this.groups = null;
	        GameData.getInstance().refreshList = true;
	        if (JpStats.getInstance() != null) {
	            JpStats.getInstance();
	            JpStats.setMembers(map, entry);
	        }
	        // An id missing from map gives null from Hashtable.get.
	        this.buildItemDetails((SaveData) map.get(new Integer(entry)));
	    }

	    /**
	     * Copies into an array one longer instead of changing the current one. Anyone holding the
	     * old array keeps an unchanged view.
	     */
	    private void appendGroup(Vector items) {
	        Vector[] g = this.groups;
	        Vector[] next;
	        if (g == null) {
	            next = new Vector[]{items};
	        } else {
	            next = new Vector[g.length + 1];
	            System.arraycopy(g, 0, next, 0, g.length);
	            next[g.length] = items;
	        }
	        this.groups = next;
	    }

	    // Returns the slot touched in the hero's or the selected character's slot rows, or -1
	    public final byte getState() {
	        byte slot = -1;
	        // The hero's rows start shotCount px right of maxHpBase. Each row is 72 px of 9 px
	        // cells, and slots are numbered 10 per row. A touch at hx=20, hy=12 gives slot
	        // 2+10=12.
	        if ((Hero.instance.upperSlots != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxHpBase + shotCount, GameData.maxMpBase, 72, 9))
	                || (Hero.instance.lowerSlots != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxHpBase + shotCount, GameData.maxMpBase + 9, 72, 9))) {
	            int hx = GameCanvas.getInstance().x - GameData.maxHpBase - shotCount;
	            int hy = GameCanvas.getInstance().y - GameData.maxMpBase;
	            slot = (byte) (hx / 9 + (hy / 9) * 10);
	            if (hasItemAt(slot)) {
	                // selectedSlot changes only when an item exists there; otherwise the result is
	                // -1.
	                selectedSlot = slot;
	            } else {
	                slot = -1;
	            }
	        }
	        // The other character's rows are measured leftwards from maxSpBase and numbered from
	        // 20. If both areas match, this result replaces the hero's.
	        if (GameData.getInstance().networkClient != null
	                && ((GameData.getInstance().networkClient.upperSlots != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxSpBase - 72, GameData.maxExpBase, 72, 9))
	                || (GameData.getInstance().networkClient.lowerSlots != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxSpBase - 72, GameData.maxExpBase + 9, 72, 9)))) {
	            int hx = GameData.maxSpBase - GameCanvas.getInstance().x;
	            int hy = GameCanvas.getInstance().y - GameData.maxExpBase;
	            slot = (byte) (hx / 9 + (hy / 9) * 10 + 20);
	            if (hasItemAt(slot)) {
	                selectedSlot = slot;
	            } else {
	                slot = -1;
	            }
	        }
	        return slot;
	    }

	    public static void initDuelZone(DuelEntry entry) {
	        // Every entry starts at zoneState 2. Only the hero's own entry becomes 1, with an
	        // effect that starts at level 0 and counts upward.
	        entry.zoneState = 2;
	        if (entry.roleId == Hero.instance.roleId) {
	            // The conceal image is loaded once and then reused.
	            if (GameData.getInstance().shadowImage == null) {
	                GameData.getInstance().shadowImage = ResourceLoader.load("conceal", "ingame");
	            }
	            entry.zoneState = 1;
	            entry.effectKind = 1;
	            entry.effectLevel = 0;
	            entry.effectSign = 1;
	        } else if (GameData.getInstance().scheduleIndex == entry.roleId) {
	            Hero.instance.clearSelection();
	        }
	    }

	    public static void doNothing() {
	    }

	    public static void setZoneRules(DuelEntry entry) {
	        // The hero's effect switches to counting down from level 3, while other entries drop
	        // to zoneState 0.
	        if (entry.roleId == Hero.instance.roleId) {
	            entry.effectKind = 2;
	            entry.effectLevel = 3;
	            entry.effectSign = -1;
	        } else {
	            entry.zoneState = 0;
	        }
	    }

	    public final void startDuel(int targetId, byte maxCorpses, byte stunRequired, short zoneSize) {
	        if (GameData.getInstance().menuCache == null) {
	            // With no cache or no entry, it returns before touching any duel field, so the
	            // previous duel state stays.
	            return;
	        }
	        DuelEntry entry = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(targetId));
	        if (entry == null) {
	            return;
	        }
	        this.duelTargetId = targetId;
	        // Arguments are in seconds and stored in milliseconds, with the timer stopped.
	        // stunRequired 5 gives a 5000 ms countdown and a toast reading 5.
	        this.duelTicking = false;
	        this.duelTimeLeft = zoneSize * 1000;
	        this.duelStartCountdown = stunRequired * 1000;
	        this.duelDuration = maxCorpses * 1000;
	        GameCanvas.getInstance().showToast(new StringBuffer().append(this.duelStartCountdown / 1000).append(" giây sau bắt đầu quyết đấu").toString());
	    }

	    public final void endDuel(boolean notify) {
	        this.duelTicking = false;
	        this.duelTimeLeft = 0;
	        if (notify) {
	            GameCanvas.getInstance().showToast("Quyết đấu kết thúc");
	        }
	        if (GameData.getInstance().menuCache != null) {
	            DuelEntry entry = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(this.duelTargetId));
	            if (entry != null) {
	                entry.dueling = false;
	                // When the duel target is the scheduled one, selection moves to the network
	                // client.
	                if (this.duelTargetId == GameData.getInstance().scheduleIndex) {
	                    Hero.instance.selectNpc(GameData.getInstance().networkClient);
	                }
	            }
	        }
	        // Reset last, because the lookup above still needs the old id.
	        this.duelTargetId = -1;
	    }
	}
