package game.ui2;

import app.ui.Painter;
import app.ui.UiConstants;
import data.Actor;
import data.Hero;
import data.TileMap;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import net.PacketSender;
import text.AccountStore;
import text.Sprite;

/**
 * Play screen. Keeps a slot cursor over four rows of up to ten slots and turns each tick's keys
 * into moves, slot actions, menus and server requests.
 */
public final class GameScreen implements UiConstants, Screen {
    public byte mode;
    public byte selectedSlot = -1;
    public boolean busy;

    public byte cellPad = 5;
    public byte mapMode;
    public boolean hasTarget;
    public byte bonusLevel;
    public boolean isOver;
    private byte blinkPeriod;
    public byte animFrame;
    private boolean autoAttack = false;
    private boolean dirty = false;
    private boolean loaded = false;
    private boolean busy2 = false;
    private int lastItemRef;
    private int bottomRowY;
    private Sprite digitFont;
    public byte anchorX;


    private static GameScreen instance;

    /**
     * Only codes 9, 18, 11, 12 and 13 send anything. Code 9 sends request 6 when enabled, else 8.
     * Code 18 sends pet command 6 when a pet exists, else 5.
     */
    private static void handleAction(final byte i, final boolean enabled) {
        switch (i) {
            case 9: {
                if (enabled) {
                    PacketSender.instance.sendModeRequest((byte) 6, GameData.getInstance().pingTime);
                    break;
                }
                PacketSender.instance.sendModeRequest((byte) 8, GameData.getInstance().pingTime);
                break;
            }
            case 18: {
                if (GameData.getInstance().hasPet) {
                    PacketSender.instance.sendPetCommand((byte) 6, GameData.getInstance().frameDelay);
                    break;
                }
                PacketSender.instance.sendPetCommand((byte) 5, GameData.getInstance().frameDelay);
                break;
            }
            case 11: {
                PacketSender.instance.sendByteString((byte) 0);
                break;
            }
            case 12: {
                PacketSender.instance.sendByteCommand((byte) 0);
                break;
            }
            case 13: {
                PacketSender.instance.sendIntByte(GameData.getInstance().loadStep, (byte) 4);
                break;
            }
        }
    }



    // Draws the digits of a number from a sprite font; the style byte sets the digit spacing,
    // styles 3 and 4 also draw a sign frame in front of the number.
    public static void drawNumber(final Graphics graphics, final int number, final int x, final int y, final byte b, final Sprite digitFont) {
        final StringBuffer sb = new StringBuffer(Integer.toString(number));
        // x is where the number ends: the start moves 7 px left per digit. For example, 123 at x
        // 100 starts at 79.
        int x2 = x - sb.length() * 7;
        if (3 == b || 4 == b) {
            // Frame 10 is the sign frame, drawn 14 px before the first digit.
            digitFont.drawFrame(graphics, 10, 0, x2 - 14, y);
        }

        for (int i = 0; i < sb.length(); ++i) {
            // A digit character minus '0' gives frame 0 to 9.
            digitFont.drawFrame(graphics, sb.charAt(i) - '0', 0, x2, y);
            // Style 2 steps 16 px, style 1 19 px, and styles 3 and 4 12 px per digit.
            if (2 == b) x2 += 16;
            else if (1 == b) x2 += 19;
            else if (3 == b || 4 == b) x2 += 12;
        }
    }

    public static void drawImageFrame(final Graphics graphics, final int n, final int n2, final int n3, final Sprite sprite) {
        sprite.drawFrame(graphics, n, 0, n2, n3);
    }

    /**
     * Draws each digit as a 3x5 cell from cursorImage at column digit*3, over a 4x6 block drawn
     * one pixel higher, and advances 4 px. For example, 42 at n2 10 puts '4' at 10 and '2' at 14.
     */
    public static void drawSmallNumber(final Graphics graphics, final int n, final int n2, final int n3) {
        final StringBuffer sb = new StringBuffer(Integer.toString(n));
        int n4 = n2;
        for (int i = 0; i < sb.length(); ++i) {
            final int n5 = sb.charAt(i) - '0';
            graphics.drawRGB(GameData.getInstance().offsets, 0, 4, n4, n3 - 1, 4, 6, true);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            Painter.drawImageRegion(GameData.getInstance().cursorImage, n4, n3, n5 * 3, 0, 3, 5, 0, 20);
            n4 += 4;
        }
    }

    public final void drawIcon(Graphics g, int d, int x, int y) {
        // Frames are offset by one, so d 0 draws frame 1.
        this.digitFont.drawFrame(g, d + 1, 0, x, y);
    }

    // Splits a number into its decimal digits.
    public static byte[] nameForKey(final int n) {
        final StringBuffer sb = new StringBuffer(Integer.toString(n));
        final byte[] array = new byte[sb.length()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (byte)(sb.charAt(i) - '0');
        }
        return array;
    }

    // Slot indices: 0-9 own skills, 10-19 own items, 20-29 and 30-39 the other side's skills and items.
    public final int moveCursor(byte dir) {
        switch (dir) {
            case 1: {
                if (this.selectedSlot >= 10 && this.selectedSlot < 20) {
                    if (Hero.instance.skillSlots != null) {
                        if (this.selectedSlot - 10 > Hero.instance.skillSlots.length - 1) {
                            this.selectedSlot = (byte)(Hero.instance.skillSlots.length - 1);
                        }
                        else {
                            this.selectedSlot -= 10;
                        }
                    }
                    else if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.skillSlots != null) {
                        this.selectedSlot = (byte)(GameData.getInstance().networkClient.skillSlots.length - 1 + 20);
                    }
                    break;
                }
                else if (this.selectedSlot >= 30) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.skillSlots != null) {
                        if (this.selectedSlot - 30 > GameData.getInstance().networkClient.skillSlots.length - 1) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.skillSlots.length - 1 + 20);
                        }
                        else {
                            this.selectedSlot -= 10;
                        }
                    }
                    else if (Hero.instance.skillSlots != null) {
                        this.selectedSlot = (byte)(Hero.instance.skillSlots.length - 1);
                    }
                    break;
                }
                break;
            }
            case 2: {
                if (this.selectedSlot < 10) {
                    if (Hero.instance.itemSlots != null) {
                        if (this.selectedSlot > Hero.instance.itemSlots.length - 1) {
                            this.selectedSlot = (byte)(Hero.instance.itemSlots.length - 1 + 10);
                        }
                        else {
                            this.selectedSlot += 10;
                        }
                    }
                    else if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.itemSlots != null) {
                        this.selectedSlot = (byte)(GameData.getInstance().networkClient.itemSlots.length - 1 + 30);
                    }
                    break;
                }
                else if (this.selectedSlot >= 20 && this.selectedSlot < 30) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.itemSlots != null) {
                        if (this.selectedSlot - 20 > GameData.getInstance().networkClient.itemSlots.length - 1) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.itemSlots.length - 1 + 30);
                        }
                        else {
                            this.selectedSlot += 10;
                        }
                    }
                    else if (Hero.instance.itemSlots != null) {
                        this.selectedSlot = (byte)(Hero.instance.itemSlots.length - 1 + 10);
                    }
                    break;
                }
                break;
            }
            case 3: {
                if (this.selectedSlot < 10) {
                    if (Hero.instance.skillSlots != null && this.selectedSlot > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 20) {
                    if (Hero.instance.itemSlots != null && this.selectedSlot % 10 > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 30) {
                    // The other side's rows run mirrored, so direction 3 raises the index there.
                    // At the row's end the cursor crosses back to the own last skill, or to the
                    // own last item when there are no skills.
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.skillSlots != null && this.selectedSlot - 20 < GameData.getInstance().networkClient.skillSlots.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    if (Hero.instance.skillSlots != null) {
                        this.selectedSlot = (byte)(Hero.instance.skillSlots.length - 1);
                        break;
                    }
                    if (Hero.instance.itemSlots != null) {
                        this.selectedSlot = (byte)(Hero.instance.itemSlots.length - 1 + 10);
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 40) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.itemSlots != null && this.selectedSlot - 30 < GameData.getInstance().networkClient.itemSlots.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    if (Hero.instance.itemSlots != null) {
                        this.selectedSlot = (byte)(Hero.instance.itemSlots.length - 1 + 10);
                        break;
                    }
                    if (Hero.instance.skillSlots != null) {
                        this.selectedSlot = (byte)(Hero.instance.skillSlots.length - 1);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 4: {
                if (this.selectedSlot < 10) {
                    if (Hero.instance.skillSlots != null && this.selectedSlot < Hero.instance.skillSlots.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    // Past the end of the own skill row, direction 4 crosses to the other side's
                    // last skill, which is the nearest slot in the mirrored layout. With no other
                    // skills it crosses to the other side's last item; with no network client it
                    // stays put.
                    if (GameData.getInstance().networkClient != null) {
                        if (GameData.getInstance().networkClient.skillSlots != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.skillSlots.length - 1 + 20);
                            break;
                        }
                        if (GameData.getInstance().networkClient.itemSlots != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.itemSlots.length - 1 + 30);
                            break;
                        }
                    }
                    break;
                }
                else if (this.selectedSlot < 20) {
                    if (Hero.instance.itemSlots != null && this.selectedSlot - 10 < Hero.instance.itemSlots.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    if (GameData.getInstance().networkClient != null) {
                        if (GameData.getInstance().networkClient.itemSlots != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.itemSlots.length - 1 + 30);
                            break;
                        }
                        if (GameData.getInstance().networkClient.skillSlots != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.skillSlots.length - 1 + 20);
                            break;
                        }
                    }
                    break;
                }
                else if (this.selectedSlot < 30) {
                    // In the mirrored rows, direction 4 walks toward index 0 and stops there (slot
                    // 20 or 30).
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.skillSlots != null && this.selectedSlot % 10 > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 40) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.itemSlots != null && this.selectedSlot % 10 > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
        return this.selectedSlot;
    }

    /**
     * True only when the index maps to an existing entry of its row. Null rows and indices of 40
     * or more give false.
     */
    private static boolean hasItemAt(final byte b) {
        if (b < 10) {
            if (Hero.instance.skillSlots != null && b < Hero.instance.skillSlots.length) {
                return true;
            }
        }
        else if (b < 20) {
            if (Hero.instance.itemSlots != null && b - 10 < Hero.instance.itemSlots.length) {
                return true;
            }
        }
        else if (b < 30) {
            if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.skillSlots != null && b - 20 < GameData.getInstance().networkClient.skillSlots.length) {
                return true;
            }
        }
        else if (b < 40 && GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.itemSlots != null && b - 30 < GameData.getInstance().networkClient.itemSlots.length) {
            return true;
        }
        return false;
    }

    public static byte calcSwipeDirection(final byte b, final byte b2, final byte b3, final byte b4, final byte b5, final byte b6) {
        int sum = 0;
        int sum2 = 0;
        final byte clampOdd = Actor.clampOdd(b3);
        final byte clampOdd2 = Actor.clampOdd(b6);
        byte b7 = 0;
        byte b8 = (byte)(-clampOdd / 2);
        while (b7 < clampOdd) {
            byte b9 = (byte)(-clampOdd2 / 2);
            while (b7 < clampOdd2) {
                if (b + b8 < b4 + b9) {
                    sum2 += b4 + b9 - (b + b8);
                }
                else if (b + b8 > b4 + b7) {
                    sum2 += b4 + b9 - (b + b8);
                }
                ++b7;
                ++b9;
            }
            if (b2 < b5) {
                sum = clampOdd2 * (b2 - b5);
            }
            else if (b2 > b5) {
                sum = clampOdd2 * (b2 - b5);
            }
            ++b7;
            ++b8;
        }
        // The axis with the larger total wins, and ties go to the second axis. The first axis
        // returns 1 when positive, else 2; the second returns 4 when zero or positive, else 3.
        if (Math.abs(sum) > Math.abs(sum2)) {
            if (sum > 0) {
                return 1;
            }
            return 2;
        }
        else {
            if (sum2 >= 0) {
                return 4;
            }
            return 3;
        }
    }

    // Returns the direction key opposite to the given one (first <-> fourth, second <-> third).
    private static int getOppositeSlot(final int n) {
        // -1 when there are no direction keys or n is not one of them.
        int result = -1;
        if (GameCanvas.getInstance().skillKeys != null) {
            if (n == GameCanvas.getInstance().skillKeys[0]) {
                result = GameCanvas.getInstance().skillKeys[3];
            }
            else if (n == GameCanvas.getInstance().skillKeys[1]) {
                result = GameCanvas.getInstance().skillKeys[2];
            }
            else if (n == GameCanvas.getInstance().skillKeys[2]) {
                result = GameCanvas.getInstance().skillKeys[1];
            }
            else if (n == GameCanvas.getInstance().skillKeys[3]) {
                result = GameCanvas.getInstance().skillKeys[0];
            }
        }
        return result;
    }

    /**
     * Does nothing for an empty index (-1) or while the hero is frozen.
     */
    private void useSlot(final int n) {
        if (n == -1 || Hero.instance.frozen) {
            return;
        }
        // Each animFrame value owns a block of 13 rows in scoreTable. For example, animFrame 2 and
        // n 4 give row 30. Column 4 holds the entry's kind and column 0 its code.
        byte b = (byte)(this.animFrame * 13 + n);
        // Only kind-1 entries move the hero here. Their codes 1 to 4 map to moveStep 1, 3, 4, 2.
        if (GameData.getInstance().scoreTable[b][4] != 1) {
            return;
        }
        switch (GameData.getInstance().scoreTable[b][0]) {
            case 1: {
                moveStep((byte)1);
                break;
            }
            case 2: {
                moveStep((byte)3);
                break;
            }
            case 3: {
                moveStep((byte)4);
                break;
            }
            case 4: {
                moveStep((byte)2);
                break;
            }
        }
    }

    public final void activateSlot(final int n) {
        // -1 means nothing was pressed this tick.
        if (n == -1) {
            return;
        }
        byte b = (byte)(this.animFrame * 13 + n);
        // Kind 2 uses the skill with true, kind 3 with false, and kind 1 runs a menu action by its
        // code. Any other kind does nothing.
        if (GameData.getInstance().scoreTable[b][4] == 2) {
            Hero.instance.useSkillSlot(true, b);
        }
        else {
            if (GameData.getInstance().scoreTable[b][4] != 1) {
                if (GameData.getInstance().scoreTable[b][4] != 3) {
                    return;
                }
                final Hero instance = Hero.instance;
                final byte b2 = b;
                instance.useSkillSlot(false, b2);
            }
            else {
                switch (GameData.getInstance().scoreTable[b][0]) {
                    case 25:
                        dirty = true;
                        break;
                    case 26:
                        loaded = true;
                        break;
                    case 24:
                        // The assignment toggles flipFlag and the branch tests its new value.
                        // Turning it on removes state 3. Turning it off clears the selection (only
                        // with a network client) and adds state 3.
                        if (AccountStore.flipFlag = !AccountStore.flipFlag) {
                            removeState((short)3);
                            break;
                        }
                        if (GameData.getInstance().networkClient != null) Hero.instance.clearSelection();
                        addState((short)3);
                        break;
                    case 19:
                        // Without a guild name, only a toast is shown and nothing is sent.
                        if (Hero.instance.guildName != null && !Hero.instance.guildName.equals("")) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.instance.sendSwitchAction((byte)1, (byte)1, 1);
                            break;
                        }
                        GameCanvas.getInstance().showToast("Bạn chưa gia nhập bang nào");
                        break;
                    case 17:
                        openPrompt((byte)35, "Đội ngũ");
                        return;
                    case 16:
                        openPrompt((byte)(-7), "Thông tin nhân vật");
                        return;
                    case 15:
                        // layerByte takes the current rowHeight before the equipment prompt opens
                        // and its request goes out.
                        GameData.getInstance().layerByte = GameData.getInstance().rowHeight;
                        openPrompt((byte)10, "Trang bị");
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.instance.sendEquipAction((byte)1, (byte)0, 0);
                        return;
                    case 14:
                        openPrompt((byte)63, "Nhiệm vụ");
                        return;
                    case 9:
                        // Pre-increment, then wrap: tabIndex cycles 0 to 4. For example, 4 becomes
                        // 5, which fails the test and gives 0.
                        AccountStore.tabIndex = (byte)((++AccountStore.tabIndex < 5) ? AccountStore.tabIndex : 0);
                        break;
                    case 6:
                        ScreenManager.getInstance().showScreen((byte)3);
                        MenuScreen.getInstance().enterState((byte)42, "Cuộc trò chuyện");
                        MenuScreen.getInstance().dirty2 = true;
                        MenuScreen.getInstance().updateListCount();
                        break;
                    case 5:
                        ComposeForm.getInstance().buildScreen((byte)40);
                        return;
                    case 8:
                        startMenu();
                        return;
                    case 18:
                        GameData.getInstance().worldId = 1;
                        openPrompt((byte)(-31), ComposeForm.friendLabel);
                        return;
                    case 22:
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.instance.requestMailList();
                        openPrompt((byte)(-36), "Hộp thư");
                        break;
                }
            }
        }
    }

    /**
     * Mode 1 routes later ticks to the map-key branch of tickSelection. When isSameKind holds for
     * minRow, the map opens directly. Otherwise it is requested from the server and screen 4 opens
     * while the panel waits.
     */
    public final void startMenu() {
        this.mode = 1;
        this.mapMode = 1;
        if (isSameKind((byte)1, TileMap.instance.minRow)) {
            openMap();
        }
        else {
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendMultiByteInt((byte)0, TileMap.instance.pathCount, TileMap.instance.minRow, 0);
            GameScreen.instance.open((byte)4);
        }
    }

    /**
     * The three flags are cleared at the start of every call, so dirty and loaded stay set only
     * until the next tick.
     */
    private void tickSelection() {
        this.autoAttack = false;
        this.dirty = false;
        this.loaded = false;
        // Auto attack needs autoFight, targetMode 1, and neither this screen nor GameConfig busy.
        if (AccountStore.autoFight && Hero.instance.targetMode == 1 && !GameScreen.instance.busy && !GameConfig.isBusy) {
            this.autoAttack = true;
        }
        switch (this.mode) {
            case 1: {
                // Each soft key is checked as fired before down. Release runs the action and
                // resets the style; press only highlights it.
                if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
                    onMapKey(65536);
                    GameCanvas.getInstance().leftStyle = 0;
                    return;
                }
                if (GameCanvas.getInstance().isKeyDown(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
                    GameCanvas.getInstance().leftStyle = 1;
                    return;
                }
                if (GameCanvas.getInstance().isKeyFired(131072)) {
                    onMapKey(131072);
                    GameCanvas.getInstance().rightStyle = 0;
                    return;
                }
                if (GameCanvas.getInstance().isKeyDown(131072)) {
                    GameCanvas.getInstance().rightStyle = 1;
                    return;
                }
                // Maps the held direction key to a map key code: skillKeys[0] to 1, [1] to 3, [2]
                // to 4, [3] to 2, and -1 when none is held. The first match in that order wins.
                // This is the same mapping moveStep uses at 582 and useSlot uses for its table
                // codes.
                final byte b = (byte)(GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[0]) ? 1 : (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[1]) ? 3 : (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[2]) ? 4 : ((byte)(GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[3]) ? 2 : -1)))));
                if (b != -1) {
                    onMapKey(b);
                    return;
                }
                break;
            }
            case 0: {
                boolean autoMoved = false;
                // Movement input is read only while input is enabled and the hero is not frozen.
                if (Hero.instance.inputEnabled && !Hero.instance.frozen) {
                    if (AccountStore.autoTarget) {
                        // Auto-target retreat. While targetMode is 1, holding a direction key for
                        // lastSaveTime latches it in retreatTimer. Any other targetMode drops the
                        // latch.
                        if (Hero.instance.targetMode == 1) {
                            for (int i = 0; i < GameCanvas.getInstance().skillKeys.length; ++i) {
                                if (GameCanvas.getInstance().isKeyHeldFor(GameCanvas.getInstance().skillKeys[i], Hero.instance.lastSaveTime)) {
                                    Hero.instance.retreating = true;
                                    Hero.instance.retreatTimer = GameCanvas.getInstance().skillKeys[i];
                                    break;
                                }
                            }
                        }
                        else {
                            Hero.instance.retreating = false;
                            Hero.instance.retreatTimer = -1;
                        }
                    }
                    // A latched direction keeps moving the hero with no key held. Pressing the key
                    // opposite the latched one clears the latch and ends this tick without moving.
                    // Holding any other direction key re-latches onto that key.
                    if (AccountStore.autoTarget && Hero.instance.retreating) {
                        for (int i = 0; i < GameCanvas.getInstance().skillKeys.length; ++i) {
                            if ((GameCanvas.getInstance().skillKeys[i] & getOppositeSlot(Hero.instance.retreatTimer)) != 0x0) {
                                if (GameCanvas.getInstance().isKeyDown(GameCanvas.getInstance().skillKeys[i]) || GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[i]) || GameCanvas.getInstance().isKeyFired(GameCanvas.getInstance().skillKeys[i])) {
                                    new StringBuffer("Remove Keep:").append(Hero.instance.retreatTimer);
                                    Hero.instance.retreating = false;
                                    Hero.instance.retreatTimer = -1;
                                    return;
                                }
                            }
                            else {
                                if (!GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[i])) {
                                    continue;
                                }
                                if ((GameCanvas.getInstance().skillKeys[i] & getOppositeSlot(Hero.instance.retreatTimer)) != 0x0) {
                                    new StringBuffer("Remove Keep:").append(Hero.instance.retreatTimer);
                                    Hero.instance.retreating = false;
                                    Hero.instance.retreatTimer = -1;
                                    return;
                                }
                                Hero.instance.retreatTimer = GameCanvas.getInstance().skillKeys[i];
                                break;
                            }
                        }
                    }
                    // Only one move per tick, in the same key order as above. A move returns
                    // before any soft key is looked at.
                    if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[0]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[0])) {
                        moveStep((byte)1);
                        autoMoved = true;
                    }
                    else if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[1]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[1])) {
                        moveStep((byte)3);
                        autoMoved = true;
                    }
                    else if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[2]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[2])) {
                        moveStep((byte)4);
                        autoMoved = true;
                    }
                    else if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[3]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[3])) {
                        moveStep((byte)2);
                        autoMoved = true;
                    }
                }
                // A tick that moved the hero ignores soft keys, menu keys and slots.
                if (autoMoved) {
                    return;
                }
                if (GameCanvas.getInstance().isKeyFired(131072)) {
                    GameCanvas.getInstance().rightStyle = 0;
                    Hero.instance.onRightSoftKey();
                    return;
                }
                if (GameCanvas.getInstance().isKeyDown(131072)) {
                    GameCanvas.getInstance().rightStyle = 1;
                    return;
                }
                if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
                    // While action menu -30 is active, the soft key goes to that menu. Otherwise
                    // the left soft key opens it, provided the hero is free in mode 0.
                    if (isActive(-30)) {
                        Hero.instance.handleMenuAction();
                        return;
                    }
                    if (GameCanvas.getInstance().isKeyFired(65536)) {
                        if (GameScreen.instance.mode == 0 && !Hero.instance.frozen) {
                            // The fresh queue starts with capacity 1 and grows by one element at a
                            // time.
                            GameData.getInstance().messageQueue = new Vector<>(1, 1);
                            ScreenManager.getInstance().showScreen((byte)4);
                            ActionMenu.getInstance().open((byte)(-30));
                            return;
                        }
                        Hero.instance.handleMenuAction();
                        return;
                    }
                    else if (GameCanvas.getInstance().isKeyFired(262144)) {
                        // With bonusLevel 0 this key only sets dirty for this tick.
                        if (GameData.getInstance().bonusLevel != 0) {
                            Hero.instance.handleMenuAction();
                            return;
                        }
                        dirty = true;
                        return;
                    }
                }
                else {
                    // Reached only when no soft key fired. The checks run in this order and the
                    // first match ends the tick.
                    if (GameCanvas.getInstance().isKeyDown(2048) || (GameCanvas.getInstance().isKeyFired(262144) && GameData.getInstance().lastItemRef <= 0)) {
                        dirty = true;
                        return;
                    }
                    if (GameCanvas.getInstance().isKeyDown(512)) {
                        advanceAnimation();
                        return;
                    }
                    if (GameCanvas.getInstance().isKeyDown(1024)) {
                        loaded = true;
                        return;
                    }
                    if (GameCanvas.getInstance().isKeyDown(1)) {
                        ScreenManager.getInstance().showScreen((byte)3);
                        MenuScreen.getInstance().enterState((byte)42, "Cuộc trò chuyện");
                        MenuScreen.getInstance().dirty2 = true;
                        MenuScreen.getInstance().updateListCount();
                        return;
                    }
                    // The pressed slot and the held slot are both handled in the same tick. Each
                    // method ignores -1.
                    activateSlot((int)GameCanvas.getInstance().getPressedIndex());
                    useSlot(GameCanvas.getInstance().getHeldIndex());
                    return;
                }
                break;
            }
        }
    }


}
