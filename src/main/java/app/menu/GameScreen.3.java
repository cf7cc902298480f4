/*
 * Turns per-tick key input on the main game screen into movement packets, menu actions and cursor
 * moves, and draws numbers from sprite digit frames. updateState is the dispatcher. In state 0 it
 * moves the player from direction keys or a latched long press, and it handles soft keys and page
 * keys. Otherwise it hands the pressed and held menu slots to handleSoftKey and performMenuSlot.
 * In state 1, which startBattle enters, it forwards keys to handleAction. Menu slots resolve
 * through GameState.hitboxes rows indexed by animFrame*13 plus the slot, where column 4 picks the
 * kind of entry and column 0 the action code, while moveCursor walks selectedIndex across four
 * ten-wide bands backed by the player's and the viewport's slot arrays.
 */
package app.menu;

import app.game.GameConfig;
import app.grid.InitGroupAe;
import app.grid.Sprite;
import app.protocol.PacketSender;
import game.sprite.BattleUnit;
import game.sprite.Player;
import game.sprite.TileMap;
import game.ui.Painter;
import game.ui.UiConstants;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
* Main game screen: number drawing, slot cursor navigation, menu shortcuts
* and per-tick input handling.
*/
public final class GameScreen implements UiConstants, Screen {

    /**
     * Input mode read by updateState: 0 takes movement and menu keys, 1 (set by startBattle)
     * routes keys to handleAction, and any other value leaves input unhandled.
     */
    public byte state;
    /**
     * Cursor position for moveCursor and hasItemAt: 0-9 index slotsLeft, 10-19 slotsRight, 20-29
     * mainViewport.mainLeft and 30-39 mainViewport.mainRight, each as band base plus array index;
     * -1 means nothing is selected yet.
     */
    public byte selectedIndex = -1;
    /**
     * While true, updateState never raises autoAttack.
     */
    public boolean autoMode;
    /**
     * Static instance used by startBattle and updateState, which read its state and call
     * handleCommand on it rather than on this.
     */
    private static GameScreen instance;
    public byte depth = 5;
    public byte direction;
    public boolean hasTarget;
    public byte dropRate;
    public boolean autoTarget;
    private byte subState;
    /**
     * Menu page number: slot lookups add it times 13 to the slot index, so each page spans 13
     * hitbox rows.
     */
    public byte animFrame;
    /**
     * Recomputed at the start of every updateState call: true only while InitGroupAe.enabled is
     * set, the player is in mode 1, autoMode is off and GameConfig.isDisabledAs is off.
     */
    private boolean autoAttack = 1 < 0;
    /**
     * One-tick request flag: set by soft key handling or by menu code 25, and cleared again at the
     * start of the next updateState.
     */
    private boolean buyListed = 3 < 0;
    /**
     * Has the same one-tick lifetime as buyListed; set by key code 1024 or by menu code 26.
     */
    private boolean buyListedAlt = 4 < 0;
    private boolean canInteract = 1 < 0;
    private int scrollX;
    private int scrollY;
    private Sprite ingameButton;
    public byte viewMode;

    /**
     * Maps a menu action code to a packet; codes other than 9, 11, 12, 13 and 18 send nothing. For
     * 9 the flag picks request type 6 or 8, both carrying the current battleTurn; for 18 the
     * isEmoting state picks type 6 or 5 with the current emoteIndex.
     */
    private static void sendMenuAction(byte action, boolean flag) {
        switch (action) {
            case 9:
                if (flag) {
                    PacketSender.sendTradeRequest((byte) 6, app.game.GameState.getInstance().battleTurn);
                } else {
                    PacketSender.sendTradeRequest((byte) 8, app.game.GameState.getInstance().battleTurn);
                }
                break;
            case 11:
                PacketSender.sendTypeOwner((byte) 0);
                break;
            case 12:
                PacketSender.sendType6((byte) 0);
                break;
            case 13:
                PacketSender.sendType24833(app.game.GameState.getInstance().sessionId, (byte) 4);
                break;
            case 18:
                if (app.game.GameState.getInstance().isEmoting) {
                    PacketSender.sendTypeInt11298((byte) 6, app.game.GameState.getInstance().emoteIndex);
                } else {
                    PacketSender.sendTypeInt11298((byte) 5, app.game.GameState.getInstance().emoteIndex);
                }
                break;
        }
    }

    // =========================================================================
    // Number drawing (sprite-based digits)
    // =========================================================================

    public static void drawNumberAligned(Graphics g, int value, int x, int y, byte align, Sprite sprite) {
        // Digits are painted as sprite frames from the decimal text of value. The start is pulled
        // left by 7 pixels per digit, and the step per digit depends on align: 2 uses 16, 1 uses
        // 19, 3 and 4 use 12. Example: value 123 at x=100 starts at 79; align 2 paints at 79, 95
        // and 111, while align 3 first paints frame 10 at 65 and then the digits at 79, 91 and
        // 103.
        StringBuffer sb = new StringBuffer(Integer.toString(value));
        int x2 = x - (sb.length() * 7);
        if (3 == align || 4 == align) {
            sprite.paintFrame(g, 10, 0, x2 - 14, y);
        }
        for (int i = 0; i < sb.length(); i++) {
            // Subtracting '0' turns each decimal character into its frame number 0-9.
            sprite.paintFrame(g, sb.charAt(i) - '0', 0, x2, y);
            if (2 == align) {
                x2 += 16;
            } else if (1 == align) {
                x2 += 19;
            } else if (3 == align || 4 == align) {
                x2 += 12;
            }
        }
    }

    /**
     * Paints one frame of the given sprite at (x, y) with the second frame argument fixed at 0;
     * the caller picks the frame.
     */
    public static void drawDigit(Graphics g, int frame, int x, int y, Sprite sprite) {
        sprite.paintFrame(g, frame, 0, x, y);
    }

    /**
     * Each digit takes a 4-pixel-wide cell. First a 4x6 block from GameState.frameIndexes is drawn
     * one pixel higher with alpha processing. Then the glyph from cursorImage is drawn, using
     * digit*3 as its horizontal offset and a 3x5 size. Example: 47 at x=10 uses offset 12 at x=10
     * and offset 21 at x=14.
     */
    public static void drawSmallNumber(Graphics g, int value, int x, int y) {
        StringBuffer stringBuffer = new StringBuffer(Integer.toString(value));
        int drawX = x;
        for (int i = 0; i < stringBuffer.length(); i++) {
            int digit = stringBuffer.charAt(i) - '0';
            // drawRGB reads from offset 0 with scanline 4, so frameIndexes must hold at least 24
            // ints (five full rows of 4 plus a last row of 4).
            g.drawRGB(app.game.GameState.getInstance().frameIndexes, 0, 4, drawX, y - 1, 4, 6, true);
            Painter.drawRegion(app.game.GameState.getInstance().cursorImage, drawX, y, digit * 3, 0, 3, 5, 0, 20);
            drawX += 4;
        }
    }

    /**
     * Frame numbers are shifted by one, so value 0 paints frame 1 of ingameButton and value n
     * paints frame n+1.
     */
    public final void drawNumberOffset(Graphics g, int value, int x, int y) {
        ingameButton.paintFrame(g, value + 1, 0, x, y);
    }

    /**
     * Splits the decimal text of value into one byte per digit by subtracting 48, the character
     * code of '0'; for example 305 gives {3, 0, 5}.
     */
    public static byte[] digitsOf(int value) {
        StringBuffer stringBuffer = new StringBuffer(Integer.toString(value));
        byte[] digits = new byte[stringBuffer.length()];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = (byte) (stringBuffer.charAt(i) - 48);
        }
        return digits;
    }

    // =========================================================================
    // Menu slot cursor navigation
    // =========================================================================

    /**
     * Moves the selection between the player's slot rows (0-9, 10-19)
     * and the viewport's rows (20-29, 30-39).
     */
    public final int moveCursor(byte b) {
        // Direction codes 1-4 move within or between the four bands; any other code falls through
        // and returns selectedIndex unchanged.
        switch (b) {
            // Code 1 moves from a right band to the matching left band, 10-19 to 0-9 and 30-39 to
            // 20-29, clamping to the last slot when the target row is shorter. Example: index 15
            // with a 3-entry slotsLeft becomes 2, and with 8 entries it becomes 5. If the target
            // array is null, the cursor jumps to the last slot of the other group's left row;
            // indexes already in a left band, or -1, stay put.
            case 1:
                if (selectedIndex >= 10 && selectedIndex < 20) {
                    if (Player.current.slotsLeft != null) {
                        if (selectedIndex - 10 > Player.current.slotsLeft.length - 1) {
                            selectedIndex = (byte) (Player.current.slotsLeft.length - 1);
                        } else {
                            selectedIndex -= 10;
                        }
                    } else if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainLeft != null) {
                        selectedIndex = (byte) (20 + (app.game.GameState.getInstance().mainViewport.mainLeft.length - 1));
                    }
                } else if (selectedIndex >= 30) {
                    if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainLeft != null) {
                        if (selectedIndex - 30 > app.game.GameState.getInstance().mainViewport.mainLeft.length - 1) {
                            selectedIndex = (byte) (20 + (app.game.GameState.getInstance().mainViewport.mainLeft.length - 1));
                        } else {
                            selectedIndex -= 10;
                        }
                    } else if (Player.current.slotsLeft != null) {
                        selectedIndex = (byte) (Player.current.slotsLeft.length - 1);
                    }
                }
                return selectedIndex;

            // Code 2 mirrors code 1, moving left bands to right bands. Math.max also lets the
            // unset cursor enter: -1 becomes 10 on the first press. Example: index 7 with a
            // 4-entry slotsRight clamps to 13.
            case 2:
                if (selectedIndex < 10) {
                    if (Player.current.slotsRight != null) {
                        if (selectedIndex > Player.current.slotsRight.length - 1) {
                            selectedIndex = (byte) (10 + (Player.current.slotsRight.length - 1));
                        } else {
                            selectedIndex = (byte) (Math.max(selectedIndex, 0) + 10);
                        }
                    } else if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainRight != null) {
                        selectedIndex = (byte) (30 + (app.game.GameState.getInstance().mainViewport.mainRight.length - 1));
                    }
                } else if (selectedIndex >= 20 && selectedIndex < 30) {
                    if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainRight != null) {
                        if (selectedIndex - 20 > app.game.GameState.getInstance().mainViewport.mainRight.length - 1) {
                            selectedIndex = (byte) (30 + (app.game.GameState.getInstance().mainViewport.mainRight.length - 1));
                        } else {
                            selectedIndex += 10;
                        }
                    } else if (Player.current.slotsRight != null) {
                        selectedIndex = (byte) (10 + (Player.current.slotsRight.length - 1));
                    }
                }
                return selectedIndex;

            // Code 3 decrements inside the player bands but stops at the band's first slot, while
            // inside the viewport bands it increments up to the row's last entry. Past that end it
            // jumps to the last slot of a player row: slotsLeft first from 20-29, slotsRight first
            // from 30-39.
            case 3:
                if (selectedIndex < 10) {
                    if (Player.current.slotsLeft != null && selectedIndex > 0) {
                        selectedIndex--;
                    }
                } else if (selectedIndex < 20) {
                    if (Player.current.slotsRight != null && (selectedIndex % 10) > 0) {
                        selectedIndex--;
                    }
                } else if (selectedIndex < 30) {
                    if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainLeft != null && selectedIndex - 20 < app.game.GameState.getInstance().mainViewport.mainLeft.length - 1) {
                        selectedIndex++;
                    } else if (Player.current.slotsLeft != null) {
                        selectedIndex = (byte) (Player.current.slotsLeft.length - 1);
                    } else if (Player.current.slotsRight != null) {
                        selectedIndex = (byte) (10 + (Player.current.slotsRight.length - 1));
                    }
                } else if (selectedIndex < 40) {
                    if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainRight != null && selectedIndex - 30 < app.game.GameState.getInstance().mainViewport.mainRight.length - 1) {
                        selectedIndex++;
                    } else if (Player.current.slotsRight != null) {
                        selectedIndex = (byte) (10 + (Player.current.slotsRight.length - 1));
                    } else if (Player.current.slotsLeft != null) {
                        selectedIndex = (byte) (Player.current.slotsLeft.length - 1);
                    }
                }
                return selectedIndex;

            // Code 4 reverses code 3. It increments through a player band, so -1 steps to 0. Past
            // the last entry, or when the row is null, it jumps to the last viewport slot,
            // preferring mainLeft from 0-9 and mainRight from 10-19. Inside the viewport bands it
            // decrements down to the band's first slot.
            case 4:
                if (selectedIndex < 10) {
                    if (Player.current.slotsLeft != null && selectedIndex < Player.current.slotsLeft.length - 1) {
                        selectedIndex++;
                    } else {
                        if (app.game.GameState.getInstance().mainViewport != null) {
                            if (app.game.GameState.getInstance().mainViewport.mainLeft != null) {
                                selectedIndex = (byte) (20 + (app.game.GameState.getInstance().mainViewport.mainLeft.length - 1));
                            } else if (app.game.GameState.getInstance().mainViewport.mainRight != null) {
                                selectedIndex = (byte) (30 + (app.game.GameState.getInstance().mainViewport.mainRight.length - 1));
                            }
                        }
                    }
                } else if (selectedIndex < 20) {
                    if (Player.current.slotsRight != null && selectedIndex - 10 < Player.current.slotsRight.length - 1) {
                        selectedIndex++;
                    } else {
                        if (app.game.GameState.getInstance().mainViewport != null) {
                            if (app.game.GameState.getInstance().mainViewport.mainRight != null) {
                                selectedIndex = (byte) (30 + (app.game.GameState.getInstance().mainViewport.mainRight.length - 1));
                            } else if (app.game.GameState.getInstance().mainViewport.mainLeft != null) {
                                selectedIndex = (byte) (20 + (app.game.GameState.getInstance().mainViewport.mainLeft.length - 1));
                            }
                        }
                    }
                } else if (selectedIndex < 30) {
                    if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainLeft != null && (selectedIndex % 10) > 0) {
                        selectedIndex--;
                    }
                } else if (selectedIndex < 40) {
                    if (app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainRight != null && (selectedIndex % 10) > 0) {
                        selectedIndex--;
                    }
                }
                return selectedIndex;
        }
        return selectedIndex;
    }

    // =========================================================================
    // Item presence check
    // =========================================================================
    /** Check if a slot has an item at the given index */
    private static boolean hasItemAt(byte index) {
        // Uses the same four ten-wide bands as moveCursor and compares the offset within the band
        // against the length of the backing array; a null array or an index of 40 or more gives
        // false.
        if (index < 10) {
            return Player.current.slotsLeft != null && index < Player.current.slotsLeft.length;
        }
        if (index < 20) {
            return Player.current.slotsRight != null && (index - 10) < Player.current.slotsRight.length;
        }
        if (index < 30) {
            return app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainLeft != null && (index - 20) < app.game.GameState.getInstance().mainViewport.mainLeft.length;
        }
        if (index < 40) {
            return app.game.GameState.getInstance().mainViewport != null && app.game.GameState.getInstance().mainViewport.mainRight != null && (index - 30) < app.game.GameState.getInstance().mainViewport.mainRight.length;
        }
        return false;
    }

    /**
     * Calculate the hit direction between two units.
     * Returns 1 or 2 when the offset on the second axis outweighs the first, otherwise 4 or 3.
     */
    public static byte calcHitDirection(byte attackerIdx, byte attackerDir, byte attackerHp, byte targetIdx, byte targetDir, byte targetHp) {
        // Both loops step through offsets centred on zero. For a size of 3 the offsets are -1, 0
        // and 1, because Java division truncates and -3/2 is -1. side sums
        // (targetIdx+targetOffset) minus (attackerIdx+attackerOffset) over every pair, and equal
        // positions add nothing. direction is not summed: each outer pass assigns the same product
        // of targetHalf and (attackerDir minus targetDir), and it stays 0 when the dirs match.
        int direction = 0;
        int side = 0;
        byte attackerHalf = BattleUnit.makeOdd(attackerHp);
        byte targetHalf = BattleUnit.makeOdd(targetHp);

        byte step = 0;
        byte attackerOffset = (byte) (-attackerHalf / 2);
        while (step < attackerHalf) {
            byte targetOffset = (byte) (-targetHalf / 2);
            byte targetStep = 0;
            while (targetStep < targetHalf) {
                if (attackerIdx + attackerOffset < targetIdx + targetOffset) {
                    side += (targetIdx + targetOffset) - (attackerIdx + attackerOffset);
                } else if (attackerIdx + attackerOffset > targetIdx + targetOffset) {
                    side += (targetIdx + targetOffset) - (attackerIdx + attackerOffset);
                }
                targetStep++;
                targetOffset++;
            }
            if (attackerDir < targetDir) {
                direction = targetHalf * (attackerDir - targetDir);
            } else if (attackerDir > targetDir) {
                direction = targetHalf * (attackerDir - targetDir);
            }
            step++;
            attackerOffset++;
        }
        // Example where makeOdd gives 1 for both: the offsets are 0, so side is
        // targetIdx-attackerIdx and direction is attackerDir-targetDir. With attackerIdx 2,
        // targetIdx 5, attackerDir 3 and targetDir 1, side is 3 and direction is 2. Since 2 is not
        // above 3 and side is non-negative, the result is 4; equal magnitudes also fall to the
        // side test.
        if (Math.abs(direction) > Math.abs(side)) {
            return direction > 0 ? (byte) 1 : (byte) 2;
        }
        if (side >= 0) {
            return (byte) 4;
        }
        return (byte) 3;
    }

    /** Returns the key code paired with the given one in slotIds (0 with 3, 1 with 2), or -1. */
    private static int oppositeKey(int key) {
        // Reads slotIds of the app.game GameScreen, which needs at least four entries; a null
        // array or an unmatched key leaves -1. If two entries share a key code, the earlier
        // comparison wins.
        int opposite = -1;
        if (app.game.GameScreen.getInstance().slotIds != null) {
            if (key == app.game.GameScreen.getInstance().slotIds[0]) {
                opposite = app.game.GameScreen.getInstance().slotIds[3];
            } else if (key == app.game.GameScreen.getInstance().slotIds[1]) {
                opposite = app.game.GameScreen.getInstance().slotIds[2];
            } else if (key == app.game.GameScreen.getInstance().slotIds[2]) {
                opposite = app.game.GameScreen.getInstance().slotIds[1];
            } else if (key == app.game.GameScreen.getInstance().slotIds[3]) {
                opposite = app.game.GameScreen.getInstance().slotIds[0];
            }
        }
        return opposite;
    }

    // ====================================================================
    // performMenuSlot
    // ====================================================================
    private void performMenuSlot(int slotIndex) {
        // Called every tick with the held slot, so a held movement entry keeps sending moves; -1
        // means no slot, and nothing happens while the player is locked. Example: animFrame 2 and
        // slot 5 read hitboxes row 31; the sum is cast to byte, so it must stay within byte range.
        if (slotIndex != -1 && !Player.current.locked) {
            byte index = (byte)(this.animFrame * 13 + slotIndex);
            // Only rows whose column 4 is 1 are action entries. Codes 1-4 in column 0 map to
            // sendMove 1, 3, 4 and 2, the same order updateState uses for slotIds 0 to 3. Higher
            // codes do nothing here and are left to handleSoftKey.
            if (app.game.GameState.getInstance().hitboxes[index][4] == 1) {
                switch (app.game.GameState.getInstance().hitboxes[index][0]) {
                    case 1:
                        sendMove((byte) 1);
                        break;
                    case 2:
                        sendMove((byte) 3);
                        break;
                    case 3:
                        sendMove((byte) 4);
                        break;
                    case 4:
                        sendMove((byte) 2);
                }
            }
        }
    }

    // ====================================================================
    // handleSoftKey(int slotIndex)
    // ====================================================================
    public final void handleSoftKey(int slotIndex) {
        // Runs once per press, with the same row lookup as performMenuSlot but without the locked
        // check. Column 4 picks the kind: 2 and 3 pass the row to useSkillSlot with true and
        // false, and 1 runs the menu code in column 0.
        if (slotIndex != -1) {
            byte actualIndex = (byte) (this.animFrame * 13 + slotIndex);
            if (app.game.GameState.getInstance().hitboxes[actualIndex][4] == 2) {
                Player.current.useSkillSlot(true, actualIndex);
            } else if (app.game.GameState.getInstance().hitboxes[actualIndex][4] == 1) {
                switch (app.game.GameState.getInstance().hitboxes[actualIndex][0]) {
                    case 5:
                        Cell.getInstance().openPanel((byte)40);
                        break;
                    case 6:
                        // Same sequence as key code 1 in updateState: switch to screen 3, show
                        // message 42, mark PlayerStats pending, then refresh it.
                        app.game.ScreenManager.getInstance().openScreen((byte)3);
                        PlayerStats.getInstance().showMessage((byte)42, "Cuộc trò chuyện");
                        PlayerStats.getInstance().pending = true;
                        PlayerStats.getInstance().refresh();
                        break;
                    case 8:
                        startBattle();
                        break;
                    case 9:
                        // Cycles tabIndex through 0-4, wrapping back to 0 once the incremented
                        // byte reaches 5.
                        InitGroupAe.tabIndex = (byte)(InitGroupAe.tabIndex + 1);
                        if (InitGroupAe.tabIndex >= 5) {
                            InitGroupAe.tabIndex = 0;
                        }
                        break;
                    case 14:
                        openDialog((byte) 63, "Nhiệm vụ");
                        break;
                    case 15:
                        // slotIndex is copied from strengthBase before the dialog opens; then the
                        // panel is marked open and an equip action packet with type 1 is sent.
                        app.game.GameState.getInstance().slotIndex = app.game.GameState.getInstance().strengthBase;
                        openDialog((byte) 10, "Trang bị");
                        app.game.GameScreen.getInstance().setPanelOpen(true);
                        PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                        break;
                    case 16:
                        openDialog((byte) -7, "Thông tin nhân vật");
                        break;
                    case 17:
                        openDialog((byte) 35, "Đội ngũ");
                        break;
                    case 18:
                        app.game.GameState.getInstance().critChance = 1;
                        openDialog((byte) -31, Cell.caption);
                        break;
                    case 19:
                        // A null or empty guildName only shows a bubble; otherwise the panel is
                        // marked open and a switch action packet is sent.
                        if (Player.current.guildName == null || Player.current.guildName.equals("")) {
                            app.game.GameScreen.getInstance().showBubble("Bạn chưa gia nhập bang nào");
                            break;
                        } else {
                            app.game.GameScreen.getInstance().setPanelOpen(true);
                            PacketSender.sendSwitchAction((byte) 1, (byte) 1, 1);
                            break;
                        }
                    case 22:
                        app.game.GameScreen.getInstance().setPanelOpen(true);
                        PacketSender.sendAction23814();
                        openDialog((byte) -36, "Hộp thư");
                        break;
                    case 24:
                        // The assignment inside the condition flips InitGroupAe.toggled and tests
                        // the new value. Turning it on removes active state 3. Turning it off
                        // clears the player's target when a viewport exists, then adds active
                        // state 3.
                        if (InitGroupAe.toggled = !InitGroupAe.toggled) {
                            removeActiveState((short) 3);
                        } else {
                            if (app.game.GameState.getInstance().mainViewport != null) {
                                Player.current.clearTarget();
                            }
                            addActiveState((short) 3);
                        }
                        break;
                    case 25:
                        // Both flags last only until the next updateState clears them.
                        buyListed = true;
                        break;
                    case 26:
                        buyListedAlt = true;
                }
            } else if (app.game.GameState.getInstance().hitboxes[actualIndex][4] == 3) {
                Player.current.useSkillSlot(false, actualIndex);
            }
        }
    }

    /**
     * Setting state to 1 makes the next updateState take its state 1 branch; direction is set to
     * 1. canEnter with TileMap's valueY chooses the path. If it allows entry, the map loads
     * directly. Otherwise the panel is marked open, a pet stat packet carries valueX and valueY,
     * and the static instance gets handleCommand 4.
     */
    public final void startBattle() {
        state = 1;
        direction = 1;
        if (canEnter((byte)1, TileMap.instance.valueY)) {
            loadMap();
        } else {
            app.game.GameScreen.getInstance().setPanelOpen(true);
            PacketSender.sendPetStat((byte) 0, TileMap.instance.valueX, TileMap.instance.valueY, 0);
            instance.handleCommand((byte) 4);
        }
    }

    // =========================================================================
    // State Update (main per-tick state machine)
    // =========================================================================
    private void updateState() {
        // The three flags are cleared first, so each stays true for at most one tick; autoAttack
        // is then set again from the current conditions.
        autoAttack = false;
        buyListed = false;
        buyListedAlt = false;
        if (InitGroupAe.enabled && Player.current.mode == 1 && !GameScreen.instance.autoMode && !GameConfig.isDisabledAs) {
            autoAttack = true;
        }
        switch (state) {
            case 0:
                boolean handled = false;
                // Labelled block, so cancelling a latch can leave it early. Any branch that sets
                // handled ends the tick before soft keys are read, and nothing in the block runs
                // unless the player is ready and not locked.
                keyCheck: {
                    if (Player.current.ready && !Player.current.locked) {
                        // With keepMove on and the player in mode 1, a long press of a direction
                        // key latches it: hasTarget becomes true and targetIndex stores that key
                        // code, and the first matching slot wins. In any other mode the latch is
                        // cleared.
                        if (InitGroupAe.keepMove) {
                            if (Player.current.mode == 1) {
                                for (int i = 0; i < app.game.GameScreen.getInstance().slotIds.length; i++) {
                                    if (app.game.GameScreen.getInstance().isKeyLongPressed(app.game.GameScreen.getInstance().slotIds[i], Player.current.lastUpdate)) {
                                        Player.current.hasTarget = true;
                                        Player.current.targetIndex = app.game.GameScreen.getInstance().slotIds[i];
                                        break;
                                    }
                                }
                            } else {
                                Player.current.hasTarget = false;
                                Player.current.targetIndex = -1;
                            }
                        }
                        // While latched, pressing, holding or releasing a key that shares bits
                        // with oppositeKey of the latched key clears the latch and ends the tick
                        // without a move. Holding any other direction key switches the latch to
                        // that key.
                        if (InitGroupAe.keepMove && Player.current.hasTarget) {
                            for (int i = 0; i < app.game.GameScreen.getInstance().slotIds.length; i++) {
                                if ((app.game.GameScreen.getInstance().slotIds[i] & oppositeKey(Player.current.targetIndex)) != 0) {
                                    if (app.game.GameScreen.getInstance().isKeyPressed(app.game.GameScreen.getInstance().slotIds[i]) || app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[i]) || app.game.GameScreen.getInstance().isKeyReleased(app.game.GameScreen.getInstance().slotIds[i])) {
                                        new StringBuffer("Remove Keep:").append(Player.current.targetIndex);
                                        Player.current.hasTarget = false;
                                        Player.current.targetIndex = -1;
                                        handled = true;
                                        break keyCheck;
                                    }
                                } else if (app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[i])) {
                                    if ((app.game.GameScreen.getInstance().slotIds[i] & oppositeKey(Player.current.targetIndex)) != 0) {
                                        new StringBuffer("Remove Keep:").append(Player.current.targetIndex);
                                        Player.current.hasTarget = false;
                                        Player.current.targetIndex = -1;
                                        handled = true;
                                        break keyCheck;
                                    }
                                    Player.current.targetIndex = app.game.GameScreen.getInstance().slotIds[i];
                                    break;
                                }
                            }
                        }
                        // A held key or the latched key drives the move. slotIds 0 to 3 are
                        // checked in that order and map to sendMove 1, 3, 4 and 2, so at most one
                        // move is sent per tick.
                        if (app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[0]) || (Player.current.hasTarget && Player.current.targetIndex == app.game.GameScreen.getInstance().slotIds[0])) {
                            sendMove((byte) 1);
                            handled = true;
                        } else if (app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[1]) || (Player.current.hasTarget && Player.current.targetIndex == app.game.GameScreen.getInstance().slotIds[1])) {
                            sendMove((byte) 3);
                            handled = true;
                        } else if (app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[2]) || (Player.current.hasTarget && Player.current.targetIndex == app.game.GameScreen.getInstance().slotIds[2])) {
                            sendMove((byte) 4);
                            handled = true;
                        } else if (app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[3]) || (Player.current.hasTarget && Player.current.targetIndex == app.game.GameScreen.getInstance().slotIds[3])) {
                            sendMove((byte) 2);
                            handled = true;
                        }
                    }
                }
                if (handled) {
                    return;
                }
                // Key code 131072 acts on release, which resets buttonStyle and calls
                // onRightSoftKey; a press only sets buttonStyle to 1.
                if (app.game.GameScreen.getInstance().isKeyReleased(131072)) {
                    app.game.GameScreen.getInstance().buttonStyle = 0;
                    Player.current.onRightSoftKey();
                    return;
                }
                if (app.game.GameScreen.getInstance().isKeyPressed(131072)) {
                    app.game.GameScreen.getInstance().buttonStyle = 1;
                    return;
                }
                // A release of 65536 or 262144 goes to onLeftSoftKey while panel -30 is open.
                // Otherwise 65536 opens screen 4 and panel -30 with a fresh banner queue, unless
                // the static instance is out of state 0 or the player is locked. A release of
                // 262144 sets buyListed when frameState is 0 and calls onLeftSoftKey otherwise.
                if (app.game.GameScreen.getInstance().isKeyReleased(65536) || app.game.GameScreen.getInstance().isKeyReleased(262144)) {
                    if (isPanel(-30)) {
                        Player.current.onLeftSoftKey();
                        return;
                    }
                    if (app.game.GameScreen.getInstance().isKeyReleased(65536)) {
                        if (instance.state != 0 || Player.current.locked) {
                            Player.current.onLeftSoftKey();
                            return;
                        }
                        // A new Vector with initial capacity 1 and increment 1 replaces any
                        // earlier banner queue before screen 4 opens.
                        app.game.GameState.getInstance().bannerQueue = new Vector<>(1, 1);
                        app.game.ScreenManager.getInstance().openScreen((byte) 4);
                        Bounds.getInstance().open((byte) -30);
                        return;
                    }
                    if (app.game.GameScreen.getInstance().isKeyReleased(262144)) {
                        if (app.game.GameState.getInstance().frameState == 0) {
                            buyListed = true;
                            return;
                        } else {
                            Player.current.onLeftSoftKey();
                            return;
                        }
                    }
                } else {
                    // With no soft key release, codes 2048, 512, 1024 and 1 are checked in that
                    // order and each ends the tick; 512 calls advanceAnimFrame.
                    if (app.game.GameScreen.getInstance().isKeyPressed(2048) || (app.game.GameScreen.getInstance().isKeyReleased(262144) && app.game.GameState.getInstance().frameTimer <= 0)) {
                        buyListed = true;
                        return;
                    }
                    if (app.game.GameScreen.getInstance().isKeyPressed(512)) {
                        advanceAnimFrame();
                        return;
                    }
                    if (app.game.GameScreen.getInstance().isKeyPressed(1024)) {
                        buyListedAlt = true;
                        return;
                    }
                    if (app.game.GameScreen.getInstance().isKeyPressed(1)) {
                        app.game.ScreenManager.getInstance().openScreen((byte) 3);
                        PlayerStats.getInstance().showMessage((byte) 42, "Cuộc trò chuyện");
                        PlayerStats.getInstance().pending = true;
                        PlayerStats.getInstance().refresh();
                        return;
                    } else {
                        // With no special key, the pressed slot runs one-shot actions and the held
                        // slot runs repeating moves; both calls accept -1 for no slot.
                        handleSoftKey(app.game.GameScreen.getInstance().getPressedSlot());
                        performMenuSlot(app.game.GameScreen.getInstance().getHeldSlot());
                        return;
                    }
                }
                break;
            case 1:
                // In state 1, a release of either soft key reaches handleAction as 65536 and
                // resets panelStyle to 0, and a press sets it to 1. Key 131072 follows the same
                // press and release pattern with buttonStyle.
                if (app.game.GameScreen.getInstance().isKeyReleased(65536) || app.game.GameScreen.getInstance().isKeyReleased(262144)) {
                    handleAction(65536);
                    app.game.GameScreen.getInstance().panelStyle = 0;
                } else if (app.game.GameScreen.getInstance().isKeyPressed(65536) || app.game.GameScreen.getInstance().isKeyPressed(262144)) {
                    app.game.GameScreen.getInstance().panelStyle = 1;
                } else {
                    if (app.game.GameScreen.getInstance().isKeyReleased(131072)) {
                        handleAction(131072);
                        app.game.GameScreen.getInstance().buttonStyle = 0;
                        return;
                    }
                    if (app.game.GameScreen.getInstance().isKeyPressed(131072)) {
                        app.game.GameScreen.getInstance().buttonStyle = 1;
                        return;
                    }
                    // Held direction keys become codes 1, 3, 4 and 2 for slotIds 0 to 3, checked
                    // in order, or -1 when none is held; only a real code reaches handleAction.
                    byte keyHeld = app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[0]) ? (byte) 1
                            : app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[1]) ? (byte) 3
                            : app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[2]) ? (byte) 4
                            : (byte) (app.game.GameScreen.getInstance().isKeyHeld(app.game.GameScreen.getInstance().slotIds[3]) ? 2 : -1);
                    if (keyHeld != -1) {
                        handleAction(keyHeld);
                    }
                }
                break;
            default:
                break;
        }
    }
}
