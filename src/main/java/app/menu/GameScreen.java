/*
 * Paints the in-game HUD: a bottom bar with an eight-slot action row, on-screen buttons and a
 * ten-segment experience bar, a top panel with the player's HP and MP gauges, level digits, buff
 * icons and the current target's portrait and meters, plus a cast timer and level badges. Each
 * call reads live values from Player.current and the GameState and GameCanvas singletons, so the
 * class itself keeps mostly layout offsets, sprites and selection state. Within a method, order
 * matters because later drawing covers earlier drawing where they overlap. drawSlots and
 * drawTopPanel catch and print any exception, so a bad index or missing sprite cuts that part of
 * the frame short instead of ending painting.
 */
package app.menu;

import app.game.GameCanvas;
import app.game.GameConfig;
import app.game.GameState;
import app.game.ScreenManager;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.Sprite;
import game.sprite.MonsterSprite;
import game.sprite.Player;
import game.sprite.PoolEntry;
import game.ui.Painter;
import game.ui.UiConstants;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
    implements UiConstants, Screen
{
    /**
     * A value of -1 means no status icon is highlighted, and drawTopPanel returns before drawing a
     * box. Values 0 to 19 address the player's status row, with the tens digit as row and the
     * units digit as column. Values of 20 and above address the target's row.
     */
    public byte selectedIcon = -1;
    private short timerBarWidth;
    public byte hudState = 0;
    /**
     * Ids of buff icons drawn left to right in the top panel; null draws none.
     */
    private short[] buffIds;
    private byte effectState;
    private Image stateIconImage;
    /**
     * Sprite frame indexes for the player's level digits; drawTopPanel draws only arrays of length
     * one or two.
     */
    public byte[] levelDigits;
    /**
     * Each entry selects a 7-pixel-wide column of stateIconImage, drawn under the target's meters.
     */
    public byte[] targetStates;
    /**
     * Selects skillBars[0] or skillBars[1] in drawPortrait and is passed to drawSlots as the line,
     * which shifts every slot index by 13 per line.
     */
    public byte mode;
    private boolean hidden = false;
    public short barOffset;
    public byte slotSpacing;
    public byte barStyle;
    public short leftOffset;
    private Sprite barSprite;
    private Sprite frameSprite;
    private Sprite buttonSprite3;
    public Sprite[] skillBars;
    private Sprite cursorSprite;
    public int pix_nextX;
    public int pix_nextY;
    private int buttonsImgOfffset;
    private int chatButOffset;
    private int cmdButOffset;
    private int configButOffset;
    private int cmdY;
    private int playerImageOfffset;
    private boolean dirty;
    private Sprite ingameButton;
    private String levelNumKey = "playerlevelnum";
    public byte page;
    private byte iconAreaX = 38;
    private byte iconAreaY = 33;
    private byte levelNumberY = 34;
    /**
     * Reset to 20 at the start of drawTopPanel and added to every x position in that panel.
     */
    private int cmdX = 0;
    public Vector[] messageLists;

    /**
     * y is the top edge of the command bar; the portrait and slots are drawn first and the frame
     * and experience bar after them.
     */
    private void drawBottomBar(Graphics g)
    {
        int y = GameConfig.SCREEN_H - GameConfig.CMD_BAR_HEIGHT;
        drawPortrait(g, leftOffset, y + 23 + playerImageOfffset - GameConfig.BAR_INSET);
        drawSlots(g, leftOffset, y + playerImageOfffset, mode);
        Painter.drawFrame(0, GameConfig.SCREEN_H - GameConfig.CMD_BAR_HEIGHT, GameConfig.SCREEN_W, GameConfig.CMD_BAR_HEIGHT, new int[] {
            7292680, 7292680
        }, true);
        // experience bar made of ten segments
        byte filled;
        // Counts fully earned tenths, e.g. exp 45 of 100 gives 450 / 100 = 4, capped at 10 when
        // exp passes expMax.
        if((filled = (byte)((10 * Player.current.exp) / Player.current.expMax)) >= 10)
            filled = 10;
        // Screen width less nine 3-pixel gaps and a margin, split ten ways, e.g. width 240 gives
        // 213 / 10 = 21.
        byte w = (byte)((GameConfig.SCREEN_W - 27) / 10);
        short h = (short)(GameConfig.CMD_BAR_HEIGHT - 2);
        // Centres ten segments and nine gaps, (w + 3) * 10 - 3 wide; with w = 21 that is 237, so
        // left = (240 - 237) / 2 = 1.
        short left = (short)((GameConfig.SCREEN_W - ((w + 3) * 10 - 3)) / 2);
        g.setColor(3547651);
        short x = left;
        for(int i = 0; i < 10; i++)
        {
            g.fillRect(x, GameConfig.SCREEN_H - h - 1, w, h);
            x = (short)(x + 3 + w);
        }

        // Proportional pixels over SCREEN_W - 30 plus 3 per filled segment to step over the gaps,
        // e.g. width 240, exp 45 of 100: 4 * 3 + 210 * 45 / 100 = 106.
        int wi = filled * 3 + ((GameConfig.SCREEN_W - 30) * Player.current.exp) / Player.current.expMax;
        // A full bar is filled across all ten segments.
        if(Player.current.exp >= Player.current.expMax)
            wi = (w + 3) * 10 - 3;
        // With zero experience no fill or highlight lines are drawn.
        if(wi > 0)
        {
            g.setColor(16770198);
            g.fillRect(left, GameConfig.SCREEN_H - GameConfig.CMD_BAR_HEIGHT + 1, wi, h);
            g.setColor(12156208);
            g.drawLine(left, GameConfig.SCREEN_H - GameConfig.CMD_BAR_HEIGHT + 1, wi - left, GameConfig.SCREEN_H - GameConfig.CMD_BAR_HEIGHT + 1);
            g.setColor(16500270);
            g.drawLine(left, GameConfig.SCREEN_H - GameConfig.CMD_BAR_HEIGHT + 2, wi - left, GameConfig.SCREEN_H - GameConfig.CMD_BAR_HEIGHT + 2);
        }
        // The gaps are repainted in the frame colour after the fill, so one continuous fill
        // rectangle shows as separate segments.
        g.setColor(7292680);
        short sep = left;
        for(int z = 0; z < 10; z++)
        {
            g.fillRect(sep + w, GameConfig.SCREEN_H - h - 1, 3, h);
            sep = (short)(sep + 3 + w);
        }

        // Devices with a pointer get on-screen buttons from cursorSprite frames 2 to 5 at
        // precomputed offsets.
        if(GameCanvas.getInstance().hasPointer)
        {
            cursorSprite.paintFrame(g, 2, 0, pix_nextX, pix_nextY);
            cursorSprite.paintFrame(g, 5, 0, buttonsImgOfffset, pix_nextY);
            cursorSprite.paintFrame(g, 3, 0, chatButOffset, cmdY);
            cursorSprite.paintFrame(g, 4, 0, configButOffset, cmdY);
        }
    }

    /**
     * Mode 0 draws skillBars[0] at the given x plus 176; any other mode draws skillBars[1] at
     * leftOffset plus 176 and ignores x.
     */
    public final void drawPortrait(Graphics g, int x, int y)
    {
        if(mode == 0)
        {
            skillBars[0].paintAt(g, x + 176, y);
            return;
        } else
        {
            skillBars[1].paintAt(g, leftOffset + 176, y);
            return;
        }
    }

    /**
     * Draws eight slot backgrounds slotSpacing apart, then each slot's icon and cooldown overlay,
     * then the slot number labels.
     */
    public final void drawSlots(Graphics g, int px, int py, byte lineIndex)
    {
        int left = px;
        for(byte i = 0; i < 8; i++)
        {
            skillBars[0].paintFrame(g, 0, 0, left, py);
            left += slotSpacing;
        }

        // Icons start half a spacing left of the backgrounds, less 3 pixels, and py moves up 23 so
        // icons sit above the background row.
        int baseX = px - (slotSpacing / 2 - 3);
        py -= 23;
        for(byte i = 0; i < 8; i++)
        {
            int t = GameCanvas.getInstance().slotOrder[i] + lineIndex * 13;
            try
            {
                // Column 4 of the hitbox entry picks the slot kind: 2 takes its cooldown from the
                // spawnQueue entry indexed by column 3, 3 takes it from columns 1 and 2, and 1
                // with a nonzero column 0 draws only the icon.
                if(GameState.getInstance().hitboxes[t][4] == 2)
                {
                    int x = baseX + i * slotSpacing + barStyle;
                    // Icon images are built from hudOffsets on first use and cached in hudIcons; a
                    // zero or negative offset leaves the cache empty.
                    if(GameState.getInstance().hudIcons[t] == null && GameState.getInstance().hudOffsets[t] > 0)
                        GameState.getInstance().hudIcons[t] = ResourceLoader.loadTextImage(String.valueOf(GameState.getInstance().hudOffsets[t]), ScreenManager.getLargeFont());
                    Painter.drawImage(GameState.getInstance().hudIcons[t], x - 1, py + 3, 20);
                    PoolEntry ce;
                    // The entry's own cooldown is shown when positive and at least the global
                    // itemCooldown; otherwise the global cooldown is shown if it is running.
                    if((ce = (PoolEntry)GameState.getInstance().spawnQueue.elementAt(GameState.getInstance().hitboxes[t][3])).maxHp > 0 && ce.maxHp >= Player.current.itemCooldown)
                    {
                        // Overlay height out of 16 pixels, drawn up from the icon's bottom, e.g.
                        // maxHp 750 against exp 1500 gives 750 * 16 / 1500 = 8.
                        int ph = (ce.maxHp << 4) / ce.exp;
                        // The frameHeights rows (scan length 16) are blended with alpha over the
                        // icon to darken the part still cooling down.
                        g.drawRGB(GameState.getInstance().frameHeights, 0, 16, x - 1, py + 16 - ph + 3, 16, ph, true);
                    } else
                    if(Player.current.itemCooldown > 0)
                    {
                        // The global cooldown is scaled against 1500, e.g. 750 gives 8 pixels.
                        int ph = (Player.current.itemCooldown << 4) / 1500;
                        g.drawRGB(GameState.getInstance().frameHeights, 0, 16, x - 1, py + 16 - ph + 3, 16, ph, true);
                    }
                } else
                if(GameState.getInstance().hitboxes[t][4] == 3)
                {
                    int x = baseX + i * slotSpacing + barStyle;
                    if(GameState.getInstance().hudIcons[t] == null && GameState.getInstance().hudOffsets[t] > 0)
                        GameState.getInstance().hudIcons[t] = ResourceLoader.loadTextImage(String.valueOf(GameState.getInstance().hudOffsets[t]), ScreenManager.getLargeFont());
                    Painter.drawImage(GameState.getInstance().hudIcons[t], x - 1, py + 3, 20);
                    if(GameState.getInstance().hitboxes[t][1] > 0 && GameState.getInstance().hitboxes[t][1] >= Player.current.skillCooldown)
                    {
                        int ph = (GameState.getInstance().hitboxes[t][1] << 4) / GameState.getInstance().hitboxes[t][2];
                        g.drawRGB(GameState.getInstance().frameHeights, 0, 16, x - 1, py + 16 - ph + 3, 16, ph, true);
                    } else
                    if(Player.current.skillCooldown > 0)
                    {
                        int ph = (Player.current.skillCooldown << 4) / 1500;
                        g.drawRGB(GameState.getInstance().frameHeights, 0, 16, x - 1, py + 16 - ph + 3, 16, ph, true);
                    }
                    // A zero in column 5 draws the locked overlay over the skill icon.
                    if(GameState.getInstance().hitboxes[t][5] == 0)
                        Painter.drawLayer(GameCanvas.lockedSlotImage, (byte)2, x - 1, py + 3 + 1, 16, 16);
                } else
                if(GameState.getInstance().hitboxes[t][4] == 1 && GameState.getInstance().hitboxes[t][0] != 0)
                {
                    int x = baseX + i * slotSpacing + barStyle;
                    if(GameState.getInstance().hudIcons[t] == null && GameState.getInstance().hudOffsets[t] > 0)
                        GameState.getInstance().hudIcons[t] = ResourceLoader.loadTextImage(String.valueOf(GameState.getInstance().hudOffsets[t]), ScreenManager.getSmallFont());
                    Painter.drawImage(GameState.getInstance().hudIcons[t], x - 1, py + 3, 20);
                }
            }
            catch(Exception e)
            {
                // The error is printed and the loop continues with the next slot.
                e.printStackTrace();
            }
        }

        // Number labels are drawn for nine entries of slotOrder, placed with the same x formula as
        // the icons.
        for(byte i = 0; i < 9; i++)
        {
            int x = baseX + i * slotSpacing + barStyle;
            drawNumberOffset(g, GameCanvas.getInstance().slotOrder[i], x - 1, py + 2);
        }

    }

    /**
     * Draws a 25-pixel bar centred on x with its top 5 pixels above y; the fill is cur * 24 / max,
     * e.g. 50 of 100 gives 12, and cur of zero or less leaves it empty.
     */
    public static void drawProgressBar(Graphics g, int x, int y, int cur, int max, int color1, int color2)
    {
        x -= 12;
        y -= 5;
        g.setColor(14540253);
        g.fillRect(x, y, 25, 2);
        g.setColor(7816243);
        g.drawRect(x - 1, y - 1, 26, 3);
        if(cur > 0)
        {
            int length = (cur * 24) / max;
            g.setColor(color1);
            g.drawLine(x, y, x + length, y);
            g.setColor(color2);
            g.drawLine(x, y + 1, x + length, y + 1);
        }
    }

    /**
     * Draws a 39-pixel meter that fills leftward from xc on fixed rows 10 to 13 over a background
     * at row 9, e.g. 20 of 40 gives 19 pixels; nothing is drawn when cur is zero.
     */
    private static void drawRedMeter(Graphics g, int cur, int max, int xc, int yc)
    {
        if(cur != 0)
        {
            int h = (cur * 39) / max;
            g.setColor(6693141);
            g.fillRect(xc - 39 - 1, 9, 41, 6);
            g.setColor(16732931);
            g.drawLine(xc, 10, xc - h, 10);
            g.setColor(16431000);
            g.drawLine(xc, 11, xc - h, 11);
            g.setColor(16732931);
            g.drawLine(xc, 12, xc - h, 12);
            g.setColor(16732931);
            g.drawLine(xc, 13, xc - h, 13);
        }
    }

    /**
     * Same as drawRedMeter but green and on fixed rows 16 to 21, under the red meter.
     */
    private static void drawGreenMeter(Graphics g, int cur, int max, int xc, int yc)
    {
        if(cur != 0)
        {
            int h = (cur * 39) / max;
            g.setColor(6693141);
            g.fillRect(xc - 39 - 1, 16, 41, 6);
            g.setColor(1876985);
            g.drawLine(xc, 17, xc - h, 17);
            g.setColor(10410495);
            g.drawLine(xc, 18, xc - h, 18);
            g.setColor(1876985);
            g.drawLine(xc, 19, xc - h, 19);
            g.setColor(1876985);
            g.drawLine(xc, 20, xc - h, 20);
        }
    }

    private void drawTopPanel(Graphics g)
    {
        try
        {
            cmdX = 20;
            barSprite.paintFrame(g, 0, 0, cmdX, 0);
            int value = Player.current.hp;
            int maxValue = Player.current.hpMax;
            if(value >= 0)
            {
                // The clip reveals the filled HP frame from the bottom up: hp 40 of 100 gives 25 -
                // 10 = 15, so the clip starts at row 18.
                Painter.setClip(cmdX + 2, 3 + (25 - (value * 25) / maxValue), 12, 25);
                barSprite.paintFrame(g, 1, 0, cmdX, 0);
                // The full-screen clip is restored so nothing drawn later is cut.
                g.setClip(0, 0, GameConfig.SCREEN_W, GameConfig.SCREEN_H);
            }
            value = Player.current.mp;
            maxValue = Player.current.mpMax;
            if(value > 0)
            {
                Painter.setClip(cmdX + 28, 3 + (25 - (value * 25) / maxValue), 12, 25);
                barSprite.paintFrame(g, 2, 0, cmdX, 0);
                g.setClip(0, 0, GameConfig.SCREEN_W, GameConfig.SCREEN_H);
            }
            GameState.getInstance().footerMenu.paintFrame(g, Player.current.portraitFrame, 0, 41, 15);
            // One digit is drawn 2 pixels left of sx; two digits are drawn 4 pixels left and 1
            // pixel right of it.
            int sx = barOffset + 2 + cmdX;
            int sy = levelNumberY - 8;
            if(levelDigits.length == 1)
            {
                ingameButton.paintFrame(g, levelDigits[0], 0, sx - 2, sy + 9);
            } else
            if(levelDigits.length == 2)
            {
                ingameButton.paintFrame(g, levelDigits[0], 0, sx - 4, sy + 9);
                ingameButton.paintFrame(g, levelDigits[1], 0, sx + 1, sy + 9);
            }
            int xcut = 50 + cmdX;
            if(buffIds != null)
            {
                // Each buff takes 10 pixels even when its icon is null, so later icons keep their
                // place.
                for(int i = 0; i < buffIds.length; i++)
                {
                    Image icon;
                    if((icon = getIconImage(buffIds[i])) != null)
                        Painter.drawImage(icon, xcut, 6, 20);
                    xcut += 10;
                }

            }
            Player.current.drawBars(g, (short)(GameState.statusX + cmdX), GameState.statusY);
            if(GameState.getInstance().frameCounter >= 0)
            {
                // The target panel is right-aligned with a width taken from width / 16 + 4, e.g.
                // width 320 gives 24 and xc = SCREEN_W - 27.
                int width2 = GameState.getInstance().width / 16 + 4;
                int xc;
                int ax = (xc = GameConfig.SCREEN_W - 3 - width2) - 12;
                int cx = xc - 25 - 3;
                // A flashing monster target (kind 3) uses frame row 1 of the target frame sprite.
                if(GameState.getInstance().mainViewport != null && GameState.getInstance().mainViewport.kind == 3 && ((MonsterSprite)GameState.getInstance().mainViewport).hitFlash)
                    buttonSprite3.paintFrame(g, 0, 1, xc, 3);
                else
                    buttonSprite3.paintFrame(g, 0, 0, xc, 3);
                if(GameState.getInstance().mainViewport != null)
                {
                    // Frame state 3 shows the target's own sprite with its mp meter; otherwise the
                    // portrait comes from footerMenu, or from a 12 by 23 banner column chosen by
                    // stateTicks while the target is in state 5.
                    if(GameState.getInstance().frameState == 3)
                    {
                        GameState.getInstance().mainViewport.sprite.paintFrame(g, 0, 0, ax, 15);
                        drawGreenMeter(g, GameState.getInstance().mainViewport.mp, GameState.getInstance().mainViewport.mpMax, cx, 17);
                    } else
                    {
                        if(GameState.getInstance().mainViewport.state != 5)
                            GameState.getInstance().footerMenu.paintFrame(g, GameState.getInstance().mainViewport.portraitFrame, 0, ax, 15);
                        else
                            Painter.drawRegion(GameState.getInstance().bannerImage, ax, 15, GameState.getInstance().mainViewport.stateTicks * 12, 0, 12, 23, 0, 3);
                        if(GameState.getInstance().mainViewport.isEnemy)
                        {
                            drawGreenMeter(g, GameState.getInstance().mainViewport.mp, GameState.getInstance().mainViewport.mpMax, cx, 17);
                        } else
                        {
                            // percentage bar, 30 pixels wide, filled from the right
                            int percent = GameState.getInstance().mainViewport.mp;
                            // For non-enemies mp is a percentage on a 30-pixel track: 50 gives 50
                            // * 30 / 100 - 1 = 14 filled pixels from cx leftward, and the rest, up
                            // to cx - 29, is drawn in dark colours.
                            int length = (percent * 30) / 100 - 1;
                            g.setColor(14702615);
                            g.drawLine(cx + 1, 18, cx + 1, 19);
                            if(percent != 0)
                            {
                                g.drawLine(cx, 19, cx - length, 19);
                                g.setColor(14702615);
                                g.drawLine(cx, 17, cx - length, 17);
                                g.setColor(16775016);
                                g.drawLine(cx, 18, cx - length, 18);
                                g.setColor(16736258);
                                g.drawLine(cx, 20, cx - length, 20);
                            }
                            g.setColor(424284);
                            g.drawLine(cx - 30, 18, cx - 30, 19);
                            if(percent != 100)
                            {
                                g.drawLine(cx - length - 1, 19, cx - 29, 19);
                                g.setColor(424284);
                                g.drawLine(cx - length - 1, 17, cx - 29, 17);
                                g.setColor(4325002);
                                g.drawLine(cx - length - 1, 18, cx - 29, 18);
                                g.setColor(428112);
                                g.drawLine(cx - length - 1, 20, cx - 29, 20);
                            }
                        }
                    }
                    // The red hp meter is drawn for every target, after the mp or percentage
                    // section.
                    drawRedMeter(g, GameState.getInstance().mainViewport.hp, GameState.getInstance().mainViewport.hpMax, cx, 10);
                    if(targetStates != null)
                    {
                        int ox = cx;
                        // States are drawn from last to first, stepping 6 pixels left from cx.
                        for(int index = targetStates.length - 1; index >= 0; index--)
                        {
                            Painter.drawRegion(stateIconImage, ox, 20, targetStates[index] * 7, 0, 7, 9, 0, 20);
                            ox -= 6;
                        }

                    }
                    // The target panel position is stored statically so the selection box below
                    // can line up with the target's status row.
                    GameState.targetStatusX = (short)xc;
                    GameState.targetStatusY = 30;
                    GameState.getInstance().mainViewport.drawAt(g, GameState.targetStatusX, GameState.targetStatusY);
                } else
                if(GameState.getInstance().dialogView != null && GameState.getInstance().dialogView.visible)
                {
                    GameState.getInstance().dialogView.sprite.paintFrame(g, 0, 0, ax, 15);
                    drawGreenMeter(g, 1, 1, cx, 17);
                    drawRedMeter(g, 1, 1, cx, 10);
                } else
                if(GameState.getInstance().listView != null)
                {
                    drawGreenMeter(g, 1, 1, cx, 17);
                    drawRedMeter(g, 1, 1, cx, 10);
                    GameState.getInstance().listView.sprite.paintFrame(g, 0, 0, ax, 15);
                } else
                if(GameState.getInstance().hudView != null)
                    GameState.getInstance().hudView.sprite.paintFrame(g, 0, 0, ax, 15);
            }
            if(selectedIcon < 0)
                return;
            g.setColor(3067381);
            // icons 20 and above belong to the target's state row
            if(selectedIcon / 10 >= 2)
            {
                // Target row x steps 9 left per units digit from targetStatusX, e.g. 23 gives
                // targetStatusX - 27 - 9 in the first row.
                g.drawRect(GameState.targetStatusX - (selectedIcon % 10) * 9 - 9, GameState.targetStatusY - 1 + ((selectedIcon - 20) / 10) * 9, 9, 9);
                return;
            }
            // Player row, e.g. 12 gives column 2 and row 1: x = statusX - 1 + 18 + cmdX, y =
            // statusY - 1 + 9.
            g.drawRect(GameState.statusX - 1 + (selectedIcon % 10) * 9 + cmdX, GameState.statusY - 1 + (selectedIcon / 10) * 9, 9, 9);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void drawTimer(Graphics g)
    {
        // With no cast in progress no gauge or digits are drawn.
        if(Player.current.castDuration <= 0)
        {
            SharedFont.getInstance();
            SharedFont.release();
            return;
        }
        // The bar is centred and placed at 9/14 of the screen height; its fill grows as castTimer
        // falls, e.g. width 100, timer 1500 of 3000 gives 100 - 50 = 50.
        int xc = (GameConfig.SCREEN_W - timerBarWidth) / 2;
        int yc = (GameConfig.SCREEN_H * 9) / 14;
        drawGauge(g, xc, yc, timerBarWidth - (Player.current.castTimer * timerBarWidth) / Player.current.castDuration, timerBarWidth);
        // remaining time as seconds and tenths
        int seconds = Player.current.castTimer / 1000;
        int tenths = Player.current.castTimer % 1000 / 100;
        int y = yc + 9;
        StringBuffer buffer = new StringBuffer(Integer.toString(seconds));
        int x = xc;
        for(int j = 0; j < buffer.length(); j++)
        {
            // Each digit's char minus '0' picks a 3-pixel column of cursorImage, drawn over a 4 by
            // 6 backing from frameIndexes.
            int imgIndex = buffer.charAt(j) - 48;
            g.drawRGB(GameState.getInstance().frameIndexes, 0, 4, x, y - 1, 4, 6, true);
            Painter.drawRegion(GameState.getInstance().cursorImage, x, y, imgIndex * 3, 0, 3, 5, 0, 20);
            x += 4;
        }

        // A 1-pixel separator from column 30 of cursorImage goes before the tenths digit.
        if(tenths >= 0)
        {
            g.drawRGB(GameState.getInstance().frameIndexes, 0, 4, x, y - 1, 1, 6, true);
            Painter.drawRegion(GameState.getInstance().cursorImage, x, y, 30, 0, 1, 5, 0, 20);
            x++;
            buffer = new StringBuffer(Integer.toString(tenths));
            for(int j = 0; j < buffer.length(); j++)
            {
                int imgIndex = buffer.charAt(j) - 48;
                g.drawRGB(GameState.getInstance().frameIndexes, 0, 4, x, y - 1, 4, 6, true);
                Painter.drawRegion(GameState.getInstance().cursorImage, x, y, imgIndex * 3, 0, 3, 5, 0, 20);
                x += 4;
            }

        }
    }

    /**
     * Draws a white border, a track and edge lines across max pixels, then the fill lines and body
     * across cur pixels.
     */
    public static void drawGauge(Graphics g, int x, int y, int cur, int max)
    {
        g.setColor(16777215);
        g.fillRect(x - 1, y - 1, max + 2, 9);
        g.setColor(12952426);
        g.fillRect(x, y, max, 6);
        g.setColor(13072133);
        g.drawLine(x, y, x + max - 1, y);
        g.setColor(8865578);
        g.drawLine(x, y + 1, x + max - 1, y + 1);
        g.setColor(16753699);
        g.drawLine(x, y + 6, x + max - 1, y + 6);
        g.setColor(556194);
        g.drawLine(x, y + 1, x + cur - 1, y + 1);
        g.setColor(5830653);
        g.fillRect(x, y + 2, cur, 3);
        g.setColor(1819385);
        g.drawLine(x, y + 5, x + cur - 1, y + 5);
    }

    /**
     * World coordinates become screen coordinates by subtracting the view position; level 0 or
     * less draws nothing, 1 to 2 uses frame 0, 3 to 4 frame 1, 5 to 6 frame 2 and 7 or more frame
     * 3.
     */
    private void drawLevelIcon(Graphics g, int x, int y, byte level, boolean center)
    {
        x -= GameState.getInstance().posX;
        y -= GameState.getInstance().posY;
        int frame;
        if(level <= 0)
            frame = -1;
        else
        if(level <= 2)
            frame = 0;
        else
        if(level <= 4)
            frame = 1;
        else
        if(level <= 6)
            frame = 2;
        else
            frame = 3;
        if(frame >= 0)
        {
            if(center)
            {
                // center draws with listMenu, otherwise with tabMenu; the frame is set only when
                // it differs from the current one.
                if(GameState.getInstance().listMenu.getFrame() != frame)
                    GameState.getInstance().listMenu.setFrame(frame);
                GameState.getInstance().listMenu.paintAt(g, x, y);
                return;
            }
            if(GameState.getInstance().tabMenu.getFrame() != frame)
                GameState.getInstance().tabMenu.setFrame(frame);
            GameState.getInstance().tabMenu.paintAt(g, x, y);
        }
    }
}
