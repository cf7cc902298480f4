package game.ui2;

import app.ui.BagPanel;
import app.ui.ItemGrid;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import data.Actor;
import data.CatalogEntry;
import data.Hero;
import data.ItemInfo;
import data.Npc;
import data.PlayerSettings;
import data.SaveData;
import data.ScriptData;
import data.TileMap;
import data.UnitData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import java.util.Hashtable;
import java.util.Vector;
import net.GameServer;
import net.GameWorld;
import net.PacketSender;
import text.AccountStore;
import text.FontManager;
import text.TextLayout;
import text.TextPager;
import text.TextSegment;

/**
 * Menu screen whose onCommand opens per-panel option dialogs through GameScreen.sendDialog, always
 * passing panelType as the dialog's owner.
 */
public final class MenuScreen implements GameView {
    public boolean paused;
    public boolean visible;
    public static String title;
    public short selectedIndex;
    public short pageOffset;
    public byte state;
    public byte mode2;
    public byte pendingCount;
    public byte panelType;
    private byte cursorAxis;
    private byte[] buffer3;
    public String title2 = "";
    private String[] itemNames;
    private byte mode;
    public byte depth;
    /**
     * Read by panel 60, which saves each of the seven entries one lower than stored.
     */
    private byte[] buffer;
    private byte cacheKey;
    public byte screenState;
    private String detailText;
    public byte cursor2;
    private byte labelMode;
    public boolean active3;
    public byte column;
    public int cursorX;
    public int cursorY;
    public MenuPanel popup;
    private boolean busy = false;
    private boolean categoryMode = false;
    public Vector items;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    private TextLayout activeSelector;
    public byte category;
    public ItemGrid currentEntry;
    public static String cancelLabel;
    public byte phase;
    public BagPanel listView;
    public ItemGrid cancelButton;
    /**
     * Set by panel 11 on its lastKey 1 path; while true, panel 39 sends the gem action instead of
     * building its menu.
     */
    private boolean locked;
    public static byte lastKey;
    private static byte flagA;
    public byte slotIndex;
    public int activeIndex;
    private int col3Width;
    private Hashtable effects;
    private Hashtable blockItems;
    private byte friendCount;
    private byte descLength;
    private int anchorX2;
    /**
     * Read by panel -49 in heading/body pairs, so its length is twice the number of rows.
     */
    public String[] labels;
    private boolean dirty;

    // Shows the option menu for the selected entry of the current panel, or runs the panel's direct action.
    public final void onCommand() {
        // Nothing in this method runs while buffer3[1] is 100; every other value falls through to
        // the switch on panelType.
        if (buffer3[1] != 100) {
            String[] options = null;
            switch (this.panelType) {
                case -127:
                    TextPager.pageIndex = 0;
                    if (state == 0) {
                        if (buffer3[1] == 12) {
                            removeSelected((byte) 0, (byte) 0);
                            if (activeSelector != null) {
                                activeSelector = null;
                            }
                            // Every exit from the reward panel does the same clean-up: layer 3 is
                            // closed and effects, blockItems and both reward fields on GameData
                            // are nulled, so a later opening starts with no leftover reward state.
                            ScreenManager.getInstance().closeLayer(3);
                            effects = null;
                            blockItems = null;
                            GameData.getInstance().rewardGrid = null;
                            GameData.getInstance().rewardSource = null;
                            return;
                        }
                        if (buffer3[1] == 13) {
                            if (GameData.getInstance().rewardGrid != null) {
                                // When a reward grid exists, a selection is required only while
                                // effects is non-null. Otherwise the grid's selected index,
                                // possibly unset, is passed on.
                                if (!GameData.getInstance().rewardGrid.isSelected() && effects != null) {
                                    GameCanvas.getInstance().showToast("Ch\u1ecdn ph\u1ea7n th\u01b0\u1edfng");
                                    return;
                                }
                                removeSelected((byte) 1, GameData.getInstance().rewardGrid.getSelectedItemIndex());
                                if (activeSelector != null) {
                                    activeSelector = null;
                                }
                                ScreenManager.getInstance().closeLayer(3);
                                effects = null;
                                blockItems = null;
                                GameData.getInstance().rewardGrid = null;
                                GameData.getInstance().rewardSource = null;
                                return;
                            }
                            removeSelected((byte) 1, (byte) 0);
                            if (activeSelector != null) {
                                activeSelector = null;
                            }
                            ScreenManager.getInstance().closeLayer(3);
                            effects = null;
                            blockItems = null;
                            GameData.getInstance().rewardGrid = null;
                            GameData.getInstance().rewardSource = null;
                            return;
                        }
                        // Sub-action 0 stays inside the panel. It moves to state 3 with the cursor
                        // and page reset to zero, then refreshes the properties and selection for
                        // entry 0.
                        if (buffer3[1] == 0) {
                            if (activeSelector != null) {
                                activeSelector = null;
                            }
                            state = 3;
                            selectedIndex = 0;
                            pageOffset = 0;
                            refreshProperties((short) 0);
                            updateSelection();
                            return;
                        }
                        if (buffer3[1] == 20) {
                            // While GameScreen is busy the transfer is refused with a toast and
                            // isPaused is left unchanged.
                            if (GameScreen.getInstance().busy) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng th\u1ec3 d\u1ecbch chuy\u1ec3n trong chi\u1ebfn \u0111\u1ea5u");
                                return;
                            }
                            GameData.getInstance().isPaused = false;
                            // Entry 0 of actorList must be a CatalogEntry. Its number is the
                            // destination, and values[selectedIndex] is the second int, so
                            // selectedIndex has to be within values.
                            int mapId = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).number;
                            int value = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).values[selectedIndex];
                            GameCanvas.getInstance().setPanelOpen(true);
                            GameWorld.getInstance();
                            // The send is bracketed by beginTransition and endTransition; keep the
                            // packet between the two calls.
                            GameWorld.beginTransition();
                            PacketSender.getInstance();
                            PacketSender.sendTwoInts(mapId, value);
                            GameWorld.getInstance();
                            GameWorld.endTransition();
                            return;
                        }
                        if (buffer3[1] == 4) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, new String[]{"Nh\u1eadn nhi\u1ec7m v\u1ee5"}, (byte) 5);
                            return;
                        }
                        return;
                    }
                    // In state 3 only sub-action 13 does anything. It sends the cursor position as
                    // the chosen reward index, narrowed to a byte.
                    if (state == 3 && buffer3[1] == 13) {
                        removeSelected((byte) 1, (byte) selectedIndex);
                        ScreenManager.getInstance().closeLayer(3);
                        effects = null;
                        blockItems = null;
                        GameData.getInstance().rewardGrid = null;
                        GameData.getInstance().rewardSource = null;
                        return;
                    }
                    return;
                case -113:
                case -46:
                    {
                        GameScreen.getInstance();
                        // The options are the names of the last ScriptData on bulletList; an empty
                        // bulletList makes elementAt(-1) throw.
                        GameScreen.sendDialog(this.panelType, ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, (byte) 5);
                        return;
                    }
                case -91:
                    {
                        Integer skillId;
                        // The cursor's entry in skillList is unboxed into intValue and also stored
                        // as TileMap's score before anything else happens.
                        int intValue = skillId = (Integer) GameData.getInstance().skillList.elementAt(getCursorIndex());
                        TileMap.getInstance().score = intValue;
                        if (skillId != null) {
                            // When pathCount equals GameScreen's scale, the target is resolved
                            // locally from effectCache and no packet is sent. Otherwise the panel
                            // is marked open and a locate request goes out with the same scale,
                            // maxRow and id.
                            if (TileMap.getInstance().pathCount == GameScreen.getInstance().scale) {
                                Actor actor;
                                if ((actor = (Npc) GameData.getInstance().effectCache.get(skillId)) != null) {
                                    FontManager.getInstance();
                                    FontManager.release();
                                    GameScreen.getInstance();
                                    // The selection is cleared only when the cached actor stands
                                    // on the current target tile. Fonts are released in both the
                                    // found and not-found branches.
                                    if (GameScreen.isCurrentTarget(actor.tileX, actor.tileY)) {
                                        GameScreen.getInstance().clearSelection();
                                        return;
                                    }
                                } else {
                                    FontManager.getInstance();
                                    FontManager.release();
                                }
                                return;
                            }
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.requestLocate((byte) 7, GameScreen.getInstance().scale, TileMap.getInstance().maxRow, intValue);
                            return;
                        }
                        return;
                    }
                case -83:
                    {
                        PacketSender.getInstance();
                        PacketSender.sendSelection((byte) getCursorIndex());
                        ScreenManager.getInstance().closeLayer(9);
                        return;
                    }
                case -82:
                    {
                        GameScreen screen = GameScreen.getInstance();
                        getCursorIndex();
                        // The selection is saved as emptyBytes() before resetState and onCommand2
                        // run; the getCursorIndex result on the line above is not used.
                        screen.saveSelection(emptyBytes());
                        resetState();
                        onCommand2();
                        return;
                    }
                case -81:
                    onCommand2();
                    clearList();
                    // break leaves the switch and reaches the single return at the end, the same
                    // as the other cases' direct returns.
                    break;
                case -72:
                    switch (category) {
                        case 0:
                            // The dialog opens only when questTable has an entry for the grid's
                            // selected index; categories other than 0 and 2 show nothing.
                            if (GameData.getInstance().questTable != null && GameData.getInstance().questTable.containsKey(new Integer(currentEntry.getSelectedItemIndex()))) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, new String[]{"Mua v\u1eadt ph\u1ea9m", "Xem thu\u1ed9c t\u00ednh"},
                                        (byte) 5);
                            }
                            return;
                        case 2:
                            // Category 2 looks up the animator's selection in inventoryMenu, not
                            // the currentEntry grid used by category 0.
                            if (GameData.getInstance().inventoryMenu != null && GameData.getInstance().inventoryMenu.containsKey(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, new String[]{"Xem thu\u1ed9c t\u00ednh"}, (byte) 5);
                            }
                            return;
                        default:
                            return;
                    }
                case -51:
                    if (GameData.getInstance().dropdownList != null) {
                        // Each dropdownList element is a String[]; its column 1 becomes the option
                        // text, in list order.
                        String[] menu = new String[GameData.getInstance().dropdownList.size()];
                        for (int i = 0; i < menu.length; i++) {
                            menu[i] = ((String[]) GameData.getInstance().dropdownList.elementAt(i))[1];
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case -50:
                    {
                        // A difficultyByte of 0 takes priority over barWidth. With a non-zero
                        // difficultyByte and a barWidth other than 1 or 2, options stays null and
                        // sendDialog receives null.
                        if (GameData.getInstance().difficultyByte == 0) {
                            Vector vector;
                            (vector = new Vector<>()).addElement("K\u1ebft h\u00f4n");
                            vector.addElement("H\u01b0\u1edbng d\u1eabn k\u1ebft h\u00f4n");
                            vector.addElement("Quay l\u1ea1i");
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        } else if (GameData.getInstance().mapView.barWidth == 1) {
                            Vector vector;
                            (vector = new Vector<>()).addElement("Chat ri\u00eang");
                            vector.addElement("Chia tay");
                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                            vector.addElement("Quay l\u1ea1i");
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        } else if (GameData.getInstance().mapView.barWidth == 2) {
                            Vector vector;
                            (vector = new Vector<>()).addElement("Chat ri\u00eang");
                            vector.addElement("Giao d\u1ecbch");
                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                            vector.addElement("C\u01b0\u1ee1ng ch\u1ebf ly h\u00f4n");
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case -49:
                    {
                        String receiver = "";
                        // labels is read as pairs: index 2k holds the heading and 2k+1 the body.
                        // For example, cursor 3 reads labels[6] and labels[7]. When the heading
                        // lacks the marker text, its first two characters are cut off to form the
                        // receiver; otherwise the receiver stays empty.
                        if (labels[getCursorIndex() << 1].indexOf("Ch\u01b0a s\u1eed d\u1ee5ng") == -1) {
                            receiver = labels[getCursorIndex() << 1].substring(2);
                        }
                        ComposeForm.getInstance().openLetter(receiver, labels[(getCursorIndex() << 1) + 1]);
                        return;
                    }
                case -48:
                    {
                        if (items != null) {
                            byte pageMode = computeSlotMode();
                            Vector vector = new Vector<>();
                            // Tab 0 returns early when its slot count is zero. With a negative
                            // findEntryIndex no member entries are added, but the page entries
                            // below still are.
                            if (activeIndex == 0) {
                                if (GameData.slotCounts[activeIndex] == 0) {
                                    return;
                                }
                                byte index = findEntryIndex((byte) activeIndex);
                                if (index >= 0) {
                                    PlayerSettings member = (PlayerSettings) items.elementAt(index);
                                    vector.addElement("Ki\u1ec3m tra");
                                    if (member.vibrate) {
                                        vector.addElement("Chat ri\u00eang");
                                        vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                    }
                                    vector.addElement("R\u1eddi kh\u1ecfi");
                                    vector.addElement("Quay l\u1ea1i");
                                }
                            } else {
                                byte index;
                                if (activeIndex == 1 && (index = findEntryIndex((byte) activeIndex)) >= 0) {
                                    PlayerSettings member = (PlayerSettings) items.elementAt(index);
                                    // On tab 1 the member entries depend on Hero's targetSlot.
                                    // Slot 0 gets one more entry before the last one than slot 1,
                                    // and any other targetSlot adds no member entries.
                                    if (Hero.instance.targetSlot == 0) {
                                        vector.addElement("Ki\u1ec3m tra");
                                        if (member.vibrate) {
                                            vector.addElement("Chat ri\u00eang");
                                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                        }
                                        vector.addElement("V\u1ee9t b\u1ecf");
                                        vector.addElement("Quay l\u1ea1i");
                                    } else if (Hero.instance.targetSlot == 1) {
                                        vector.addElement("Ki\u1ec3m tra");
                                        if (member.vibrate) {
                                            vector.addElement("Chat ri\u00eang");
                                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                        }
                                        vector.addElement("Quay l\u1ea1i");
                                    }
                                }
                            }
                            // pageMode 2 and 3 each append one entry, and 4 appends both with the
                            // mode-3 entry first. Other modes add nothing. Because options are
                            // positional, entries added here always follow the member entries.
                            if (pageMode == 2) {
                                vector.addElement("Trang ti\u1ebfp");
                            } else if (pageMode == 3) {
                                vector.addElement("Trang cu\u1ed1i");
                            } else if (pageMode == 4) {
                                vector.addElement("Trang cu\u1ed1i");
                                vector.addElement("Trang ti\u1ebfp");
                            }
                            // When items is null, options stays null and the dialog is still sent
                            // with it.
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case -47:
                    {
                        GameScreen.getInstance();
                        // filterOptions narrows the top script's names using the key "01245"; an
                        // empty bulletList throws here as well.
                        GameScreen.sendDialog(this.panelType, filterOptions(((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, "01245"),
                                (byte) 5);
                        return;
                    }
                case -44:
                    // Only sub-action 4 opens a dialog for this panel.
                    if (buffer3[1] == 4) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, (byte) 5);
                        return;
                    }
                    return;
                case -43:
                    {
                        String[] menu = null;
                        // Config values 3 and 21 to 25 share one menu and 10 has its own. Any
                        // other value opens no dialog.
                        switch (GameConfig.flagByte) {
                            case 3:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                            case 25:
                                menu = new String[]{"C\u1ea5t v\u00e0o", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            case 10:
                                menu = new String[]{"L\u1ea5y ra", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            default:
                                break;
                        }
                        if (menu != null) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case -39:
                    {
                        String[] menu = null;
                        switch (GameConfig.flagByte) {
                            case 2:
                                // With no videoPlayer, phaseByte falls back to 0. dirty adds a
                                // middle entry, so the third option of the dirty menu matches the
                                // second of the plain one.
                                if (GameData.getInstance().videoPlayer != null) {
                                    GameData.getInstance().phaseByte = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                                } else {
                                    GameData.getInstance().phaseByte = 0;
                                }
                                if (dirty) {
                                    menu = new String[]{"Mua", "Mua nhi\u1ec1u", "Xem thu\u1ed9c t\u00ednh"};
                                    break;
                                }
                                menu = new String[]{"Mua", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            case 3:
                                menu = new String[]{"B\u00e1n", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            default:
                                break;
                        }
                        if (menu != null) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case -38:
                    {
                        if (GameData.getInstance().actorList == null) {
                            return;
                        }
                        GameScreen.getInstance();
                        byte type = this.panelType;
                        // The array is declared with three null slots and filled right away; all
                        // four entries are set before sendDialog sees them.
                        String[] menu = {"Ki\u1ec3m tra", null, null, null};
                        menu[1] = "Th\u00eam b\u1ea1n";
                        menu[2] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                        menu[3] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                        GameScreen.sendDialog(type, menu, (byte) 5);
                        return;
                    }
                case -37:
                    // A packet goes out only when the choice differs from GameData's chosenIndex,
                    // and chosenIndex is updated first so sendIndexChange sees the new value.
                    if (selectedIndex != GameData.getInstance().chosenIndex) {
                        GameData.getInstance().chosenIndex = (byte) selectedIndex;
                        PacketSender.getInstance();
                        PacketSender.sendIndexChange();
                        setBytes(1, 100, 2);
                        return;
                    }
                    return;
                case -36:
                    {
                        String[] menu;
                        if (GameData.getInstance().actorList != null) {
                            ItemInfo info;
                            // Rows with senderType 0 get three options; any other senderType
                            // inserts one more before the last, shifting the final option from
                            // index 2 to 3.
                            if ((info = (ItemInfo) GameData.getInstance().actorList.elementAt(getCursorIndex())).senderType == 0) {
                                menu = new String[]{"Ki\u1ec3m tra", "Vi\u1ebft th\u01b0", "X\u00f3a"};
                            } else {
                                menu = new String[]{"Ki\u1ec3m tra", "Vi\u1ebft th\u01b0", "Tr\u1ea3 l\u1eddi",
                                        "X\u00f3a"};
                            }
                        } else {
                            // With no actorList only a single option is shown.
                            menu = new String[]{"Vi\u1ebft th\u01b0"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case -35:
                    handleShopEvent((byte) 5);
                    return;
                case -33:
                case -32:
                    {
                        String[] menu;
                        if (GameData.getInstance().actorList != null) {
                            byte pageMode = computeSlotMode();
                            GameData.getInstance().actorList.elementAt(getCursorIndex());
                            Vector vector = new Vector<>();
                            // Panel -32 and panel -33 differ only in the first entry; the rest of
                            // the menu, including the page entries, is shared.
                            if (this.panelType == -32) {
                                vector.addElement("Th\u00eam ds \u0111en");
                            } else {
                                vector.addElement("Th\u00eam k\u1ebb th\u00f9");
                            }
                            vector.addElement("X\u00f3a");
                            if (pageMode == 2) {
                                vector.addElement("Trang ti\u1ebfp");
                            } else if (pageMode == 3) {
                                vector.addElement("Trang cu\u1ed1i");
                            } else if (pageMode == 4) {
                                vector.addElement("Trang cu\u1ed1i");
                                vector.addElement("Trang ti\u1ebfp");
                            }
                            menu = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                menu[i] = (String) vector.elementAt(i);
                            }
                        } else if (this.panelType == -32) {
                            menu = new String[]{"Th\u00eam ds \u0111en"};
                        } else {
                            menu = new String[]{"Th\u00eam k\u1ebb th\u00f9"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case -31:
                    {
                        String[] menu;
                        if (GameData.getInstance().actorList != null) {
                            byte pageMode = computeSlotMode();
                            // The cursor row must be a PlayerSettings; its vibrate flag adds two
                            // entries right after the first two.
                            PlayerSettings member = (PlayerSettings) GameData.getInstance().actorList.elementAt(getCursorIndex());
                            Vector vector;
                            (vector = new Vector<>()).addElement("Ki\u1ec3m tra");
                            vector.addElement("Th\u00eam b\u1ea1n");
                            if (member.vibrate) {
                                vector.addElement("Chat ri\u00eang");
                                vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                            }
                            vector.addElement("G\u1eedi th\u01b0");
                            vector.addElement("X\u00f3a");
                            if (pageMode == 2) {
                                vector.addElement("Trang ti\u1ebfp");
                            } else if (pageMode == 3) {
                                vector.addElement("Trang cu\u1ed1i");
                            } else if (pageMode == 4) {
                                vector.addElement("Trang cu\u1ed1i");
                                vector.addElement("Trang ti\u1ebfp");
                            }
                            menu = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                menu[i] = (String) vector.elementAt(i);
                            }
                        } else {
                            // With no actorList only one option is offered.
                            menu = new String[]{"Th\u00eam b\u1ea1n"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case -25:
                    {
                        // The assignment inside the condition toggles isConnected and then tests
                        // the new value. Turning it on clears the cache table, resets the counters
                        // and starts a PingThread. Turning it off closes the panel and stores a
                        // report.
                        if (GameConfig.isConnected = !GameConfig.isConnected) {
                            GameConfig.cacheTable.clear();
                            GameConfig.retryCount = -1;
                            GameConfig.deadlineMs = 0L;
                            GameConfig.startMs = 0L;
                            GameConfig.endMs = 0L;
                            GameConfig.errorCode = 0;
                            GameCanvas.getInstance().setPanelOpen(true);
                            new PingThread(this).start();
                            return;
                        }
                        GameCanvas.getInstance().setPanelOpen(false);
                        // The report holds two derived numbers. The first is deadlineMs /
                        // (retryCount + 1 - (maxRetries - errorCode)). The second is retryCount -
                        // errorCode + 1. For example, retryCount 9, maxRetries 10, errorCode 10
                        // and deadlineMs 500 give 500 / 10 = 50 and 9 - 10 + 1 = 0.
                        String report = new StringBuffer("\u8fde\u63a5\u65b9\u5f0f:")
                                .append("\nSOCKET \u8fde\u63a5\n\u53d1\u9001\u6b21\u6570:").append(GameConfig.retryCount)
                                .append("\n\u5e73\u5747\u5ef6\u8fdf:")
                                .append(GameConfig.deadlineMs / (GameConfig.retryCount + 1 - (GameConfig.maxRetries - GameConfig.errorCode)))
                                .append("ms\n\u4e22\u5305\u6b21\u6570:").append(GameConfig.retryCount - GameConfig.errorCode + 1)
                                .append("\u6b21").toString();
                        // The report is keyed by retryCount, so a later report with the same count
                        // replaces the earlier one in cacheTable.
                        GameConfig.cacheTable.put(new Integer(GameConfig.retryCount), report);
                        return;
                    }
                case -24:
                    ScreenManager.getInstance().closeLayer(3);
                    ScreenManager.getInstance().openLayer((byte) 4);
                    // Layer 3 closes before layer 4 opens, and then ActionMenu opens with -19.
                    ActionMenu.getInstance().open((byte) -19);
                    return;
                case -22:
                    {
                        // Layers 9, 3 and 4 are closed before exitToMenu runs.
                        ScreenManager.getInstance().closeLayer(9);
                        ScreenManager.getInstance().closeLayer(3);
                        ScreenManager.getInstance().closeLayer(4);
                        GameWorld.getInstance();
                        GameWorld.exitToMenu();
                        return;
                    }
                case -20:
                    {
                        enterState((byte) -22, "Th\u01b0\u01a1ng th\u00e0nh n\u1ea1p ti\u1ec1n");
                        // enterState runs before the packet is sent, so the new state and label
                        // are in place while the reply is pending.
                        String optionId = ((String[]) GameData.getInstance().blockedUsers.elementAt(getInstance().getCursorIndex()))[0];
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        // The first column of the cursor's blockedUsers row must parse as a byte.
                        // inputOptions[1] and [2] must parse as int, or a NumberFormatException
                        // escapes here. inputOptions[2] is sent both as text and as a number.
                        PacketSender.sendRecharge(Byte.parseByte(optionId), GameData.getInstance().inputOptions[0], GameData.getInstance().inputOptions[2], Integer.parseInt(GameData.getInstance().inputOptions[1]),
                                Integer.parseInt(GameData.getInstance().inputOptions[2]), GameData.getInstance().searchText, GameData.getInstance().inputText);
                        return;
                    }
                case -18:
                    ComposeForm.getInstance().buildScreen((byte) -19);
                    return;
                case -16:
                    {
                        GameServer.pendingRequest = null;
                        GameData.getInstance().blockedUsers.elementAt(getInstance().getCursorIndex());
                        if (GameData.titleString != null) {
                            String titleText = GameData.titleString;
                        }
                        GameCanvas.getInstance().setPanelOpen(true);
                        // A null or empty passwordText takes the empty-code path. passwordText is
                        // nulled after either send, so the next call starts without a code.
                        if (GameData.getInstance().passwordText != null && !GameData.getInstance().passwordText.equals("")) {
                            PacketSender.getInstance();
                            String code = GameData.getInstance().passwordText;
                            String version = GameConfig.versionString;
                            PacketSender.sendCode(code);
                        } else {
                            PacketSender.getInstance();
                            String version = GameConfig.versionString;
                            PacketSender.sendEmptyCode();
                        }
                        GameData.getInstance().passwordText = null;
                        return;
                    }
                case -15:
                    {
                        GameData.getInstance();
                        String[] row;
                        // Column 1 of the cursor's keyListeners row must parse into -128..127;
                        // Byte.parseByte throws on anything outside that range or non-numeric.
                        byte choice = Byte.parseByte((row = (String[]) GameData.keyListeners.elementAt(getInstance().getCursorIndex()))[1]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendChoice((byte) 0, choice);
                        return;
                    }
                case -11:
                    if (GameData.getInstance().animator != null && GameData.getInstance().animator.isSelected()) {
                        if (buffer3[1] == 22) {
                            // itemTable is keyed by the tab's selected index and yields a
                            // Hashtable of SaveData keyed by the grid's selected index. Both keys
                            // must be present, or the price lookup fails.
                            Hashtable hashtable = (Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected()));
                            GameData.getInstance().roomId = 1;
                            int price = ((SaveData) hashtable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).price;
                            // Points equal to the price are enough; for example, 100 points cover
                            // a price of 100.
                            if (GameConfig.points >= price) {
                                confirmSpend();
                                return;
                            }
                            GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m");
                            return;
                        }
                        String[] menu = {"Mua 1 c\u00e1i", "Mua nhi\u1ec1u"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case -10:
                    {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendIndex((short) ((byte[]) null)[getCursorIndex()]);
                        GameData.getInstance().seasonByte = ((byte[]) null)[getCursorIndex()];
                        this.mode2 = (byte) selectedIndex;
                        pendingCount = (byte) pageOffset;
                        enterState((byte) -11, itemNames[getCursorIndex()]);
                        return;
                    }
                case -7:
                    if (phase == 3) {
                        new DialogView("Thu\u1ed9c t\u00ednh nh\u00e2n v\u1eadt", 16762434, this.panelType);
                        if (Hero.instance.skillRows != null && !Hero.instance.skillRows.equals("") && Hero.instance.skillRowsAlt != null && Hero.instance.buffRows != null
                                && !Hero.instance.buffRows.equals("") && Hero.instance.buffRowsAlt != null) {
                            // Cursor positions up to and including friendCount read skillRows.
                            // When buffRows is also present, higher positions up to friendCount +
                            // descLength read buffRows, and positions beyond that show nothing.
                            if (getCursorIndex() <= friendCount) {
                                DialogView.getInstance().setText(Hero.instance.skillRows[getCursorIndex()][1]);
                                return;
                            }
                            int secondIndex;
                            if ((secondIndex = getCursorIndex() - friendCount) <= descLength) {
                                DialogView.getInstance().setText(Hero.instance.buffRows[getCursorIndex()][1]);
                                return;
                            }
                            return;
                        }
                        // With only skillRows present, cursor positions above friendCount show
                        // nothing.
                        if (Hero.instance.skillRows != null && !Hero.instance.skillRows.equals("") && Hero.instance.skillRowsAlt != null) {
                            if (getCursorIndex() <= friendCount) {
                                DialogView.getInstance().setText(Hero.instance.skillRows[getCursorIndex()][1]);
                                return;
                            }
                            return;
                        }
                        if (Hero.instance.buffRows != null && !Hero.instance.buffRows.equals("") && Hero.instance.buffRowsAlt != null && getCursorIndex() <= descLength) {
                            DialogView.getInstance().setText(Hero.instance.buffRows[getCursorIndex()][1]);
                            return;
                        }
                    }
                    return;
                case -6:
                    if (GameData.getInstance().dropList != null && GameData.getInstance().dropList.containsKey(new Integer(listView.getSelectedId()))) {
                        String[] menu = {"Xem thu\u1ed9c t\u00ednh"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case -5:
                    {
                        GameData.getInstance();
                        String[] menu = {"C\u01b0\u1eddng h\u00f3a", "Ki\u1ec3m tra"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case 1:
                    // The whole case is skipped unless isNight is set.
                    if (!GameData.getInstance().isNight) {
                        return;
                    }
                    // With an httpClient present, serverType is reset to 0 before the chosen id is
                    // worked out.
                    if (GameData.getInstance().httpClient != null) {
                        GameData.getInstance().serverType = 0;
                        byte count = (byte) GameData.getInstance().bulletList.size();
                        ScriptData script = (ScriptData) GameData.getInstance().bulletList.elementAt(count - 1);
                        int selectedId;
                        // With exactly one script on bulletList the id comes from that script's
                        // values at the cursor. With more than one it is the top script's count.
                        // An empty bulletList makes elementAt(count - 1) throw.
                        if ((selectedId = count == 1 ? script.values[getInstance().getCursorIndex()] : script.count) == 800001) {
                            // Id 800001 opens ComposeForm in mode 2 instead of sending the menu
                            // choice.
                            ComposeForm.getInstance().composeMode = 2;
                            ComposeForm.getInstance().buildScreen((byte) -42);
                            return;
                        }
                        // Both indexes are narrowed to byte before widening back to short, so only
                        // the low eight bits survive as a signed value. For example, a
                        // selectedIndex of 300 is sent as 44, and 200 is sent as -56.
                        PacketSender.getInstance().sendMenuChoice((short) (byte) selectedIndex, (short) (byte) pageOffset, 0);
                        return;
                    }
                    // Without an httpClient, frameDelta 0 accepts and 1 declines for soundClient's
                    // targetId, each after closing layer 3. Other values do nothing.
                    switch (GameData.getInstance().soundClient.frameDelta) {
                        case 0:
                            {
                                ScreenManager.getInstance().closeLayer(3);
                                PacketSender.getInstance();
                                PacketSender.sendAccept(GameData.getInstance().soundClient.targetId);
                                return;
                            }
                        case 1:
                            {
                                ScreenManager.getInstance().closeLayer(3);
                                PacketSender.getInstance();
                                PacketSender.sendDecline(GameData.getInstance().soundClient.targetId);
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                case 9:
                    // screenState 2 gets two options and 0 gets one, both with dialog type 10
                    // rather than 5. screenState 1 shows nothing.
                    if (screenState == 2) {
                        String[] menu = {"\u0110\u1eb7t v\u1eadt ph\u1ea9m", "Xem v\u1eadt ph\u1ea9m"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 10);
                        return;
                    }
                    if (screenState == 0) {
                        String[] menu = {"Xem v\u1eadt ph\u1ea9m"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 10);
                        return;
                    }
                    return;
                case 10:
                    // This panel reacts only to sub-action 4. A non-zero loseByte replaces the
                    // menu with the static title and one more option.
                    if (buffer3[1] == 4) {
                        if (GameData.getInstance().loseByte == 0) {
                            if (screenState == 1) {
                                options = new String[]{"Xem thu\u1ed9c t\u00ednh", "Trang b\u1ecb", "\u0110\u1ee5c l\u1ed7",
                                        "Kh\u1ea3m \u0111\u00e1", "Th\u00e1o \u0111\u00e1", "Di chuy\u1ec3n",
                                        "V\u1ee9t b\u1ecf", "Quay l\u1ea1i"};
                            } else if (screenState == 0) {
                                options = new String[]{"Xem thu\u1ed9c t\u00ednh", "Th\u00e1o xu\u1ed1ng", "Quay l\u1ea1i"};
                            }
                        } else {
                            options = new String[]{title, "Xem chi ti\u1ebft"};
                        }
                        // screenState 2 never opens the dialog, even when options were built.
                        if (screenState != 2) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, options, (byte) 5);
                            return;
                        }
                    }
                    return;
                case 11:
                    // lastKey 1 and 2 both require canUseSlot on the selected hole. Any other
                    // lastKey does nothing.
                    if (lastKey == 1) {
                        if (canUseSlot((int) cancelButton.getSelectedItemIndex())) {
                            labelMode = 4;
                            // locked is the flag case 39 checks first, so after this it takes the
                            // send path instead of building the item menu.
                            locked = true;
                            GameData.getInstance().selectedSlot = cancelButton.getSelectedItemIndex();
                            enterState((byte) 39, "\u0110\u1eb7c th\u00f9 v\u1eadt ph\u1ea9m");
                            return;
                        }
                        GameCanvas.getInstance()
                                .showToast("Ch\u1ec9 c\u00f3 th\u1ec3 kh\u1ea3m l\u1ed7 tr\u1ed1ng, vui l\u00f2ng ch\u1ecdn l\u1ea1i");
                        return;
                    }
                    if (lastKey == 2) {
                        if (canUseSlot((int) cancelButton.getSelectedItemIndex())) {
                            byte slot = (byte) GameData.getInstance().optionIndex;
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            // Action 2 sends a zero seed together with the selected hole; the slot
                            // comes from GameData's optionIndex.
                            PacketSender.sendGemAction(slot, (byte) 2, 0, cancelButton.getSelectedItemIndex());
                            return;
                        }
                        GameCanvas.getInstance()
                                .showToast("Ch\u1ec9 c\u00f3 l\u1ed7 \u0111\u00e3 kh\u1ea3m m\u1edbi c\u00f3 th\u1ec3 g\u1ee1\uff01");
                        return;
                    }
                    return;
                case 21:
                case 22:
                case 33:
                    {
                        int petId = 0;
                        // While busy, petId stays 0 and is compared with totalTime as is.
                        // categoryMode chooses whether the id is read from Hero's skillTable or
                        // from inventoryMenu.
                        if (!busy) {
                            if (categoryMode) {
                                petId = ((SaveData) Hero.instance.skillTable.get(new Integer(getItemOffset()))).lastSeen;
                            } else {
                                petId = ((SaveData) GameData.getInstance().inventoryMenu.get(new Integer(getItemOffset()))).lastSeen;
                            }
                        }
                        String[] menu;
                        if (Hero.instance.totalTime == petId) {
                            menu = new String[]{"Thu h\u1ed3i s\u1ee7ng v\u1eadt"};
                        } else {
                            menu = new String[]{"Tri\u1ec7u ho\u00e1n s\u1ee7ng v\u1eadt"};
                        }
                        // In screenState 0, an entry in skillTable at cursor2 - 8 replaces the
                        // menu chosen above. For example, cursor2 8 looks up key 0.
                        if (screenState == 0 && (SaveData) Hero.instance.skillTable.get(new Integer(cursor2 - 8)) != null) {
                            menu = new String[]{"S\u1ee7ng v\u1eadt thu h\u1ed3i",
                                    "S\u1ee7ng v\u1eadt chi\u1ebfn \u0111\u1ea5u"};
                        }
                        // As in the item panels, screenState 2 suppresses the dialog.
                        if (screenState != 2) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case 31:
                    {
                        byte count = (byte) GameData.getInstance().bulletList.size();
                        if (GameData.getInstance().inventoryMenu != null && (SaveData) GameData.getInstance().inventoryMenu.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex())) != null) {
                            // The trade check applies only when the selected inventory item
                            // exists; with no selection, only the depth test below can open a
                            // dialog.
                            if (title2.indexOf("\u5b58") == -1 && title2.indexOf("") == -1 && title2.indexOf("\u552e") == -1
                                    && ((SaveData) GameData.getInstance().inventoryMenu.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).premium != 0) {
                                GameCanvas.getInstance().showToast("V.P kh\u00f4ng th\u1ec3 giao d\u1ecbch");
                            } else {
                                String[] names = ((ScriptData) GameData.getInstance().bulletList.elementAt(count - 1)).names;
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, names, (byte) 5);
                            }
                        }
                        // depth 3 opens its own single-option dialog; it can follow the dialog
                        // opened just above.
                        if (depth == 3) {
                            String[] menu = {"G\u1eedi th\u01b0"};
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case 34:
                    if (GameData.getInstance().actorList != null) {
                        PlayerSettings member;
                        boolean isSelf = (member = (PlayerSettings) GameData.getInstance().actorList.elementAt(getCursorIndex())).playerName.equals(Hero.instance.nickname);
                        // Only classType 1, 2 and 3 build a menu; other values send a null options
                        // array. classType 3 leaves out the last entry in both the other-member
                        // and self branches.
                        if (Hero.instance.classType == 3 || Hero.instance.classType == 2 || Hero.instance.classType == 1) {
                            Vector vector = new Vector<>();
                            if (!isSelf) {
                                vector.addElement("Ki\u1ec3m tra");
                                vector.addElement("M\u1eddi v\u00e0o \u0111\u1ed9i");
                                if (member.vibrate) {
                                    vector.addElement("Chat ri\u00eang");
                                    vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                }
                                vector.addElement("Th\u00eam b\u1ea1n");
                                vector.addElement("Th\u00eam t\u00ean \u0111en");
                                vector.addElement("Qu\u1ea3n l\u00fd bang");
                                vector.addElement("Th\u00f4ng tin bang");
                                if (Hero.instance.classType != 3) {
                                    vector.addElement("R\u1eddi bang");
                                }
                                options = new String[vector.size()];
                                for (short i = 0; i < vector.size(); i++) {
                                    options[i] = (String) vector.elementAt(i);
                                }
                            } else {
                                vector.addElement("M\u1eddi v\u00e0o \u0111\u1ed9i");
                                vector.addElement("Qu\u1ea3n l\u00fd bang");
                                vector.addElement("Th\u00f4ng tin bang");
                                if (Hero.instance.classType == 2 || Hero.instance.classType == 1) {
                                    vector.addElement("R\u1eddi bang");
                                }
                                options = new String[vector.size()];
                                for (short i = 0; i < vector.size(); i++) {
                                    options[i] = (String) vector.elementAt(i);
                                }
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 35:
                    {
                        // isInParty 0 needs no member lookup. For 1, 2 and 3 a negative
                        // findInventoryIndex leaves options null.
                        if (Hero.instance.isInParty == 0) {
                            options = new String[]{"M\u1eddi t\u1ed5 \u0111\u1ed9i"};
                        } else if (Hero.instance.isInParty == 1) {
                            byte memberIndex;
                            if ((memberIndex = findInventoryIndex(slotIndex)) >= 0) {
                                PlayerSettings member;
                                // In state 1 the two-entry menu needs both a different player and
                                // vibrate; your own row, or an offline one, gets only the single
                                // entry.
                                if (!(member = (PlayerSettings) GameData.getInstance().partyList.elementAt(memberIndex)).playerName.equals(Hero.instance.nickname) && member.vibrate) {
                                    options = new String[]{"Ki\u1ec3m tra", "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else {
                                    options = new String[]{"R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                }
                            }
                        } else if (Hero.instance.isInParty == 2) {
                            byte memberIndex;
                            if ((memberIndex = findInventoryIndex(slotIndex)) >= 0) {
                                PlayerSettings member;
                                if ((member = (PlayerSettings) GameData.getInstance().partyList.elementAt(memberIndex)).playerName.equals(Hero.instance.nickname)) {
                                    options = new String[]{"M\u1eddi t\u1ed5 \u0111\u1ed9i",
                                            "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else if (member.gamma != 3 && member.gamma != 2) {
                                    if (!member.vibrate) {
                                        options = new String[]{"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean", "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                    } else {
                                        options = new String[]{"Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                    }
                                } else if (!member.vibrate) {
                                    options = new String[]{"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else {
                                    options = new String[]{"Ki\u1ec3m tra", "Th\u00eam b\u1ea1n"};
                                }
                            }
                        } else {
                            byte memberIndex;
                            if (Hero.instance.isInParty == 3 && (memberIndex = findInventoryIndex(slotIndex)) >= 0) {
                                PlayerSettings member;
                                if ((member = (PlayerSettings) GameData.getInstance().partyList.elementAt(memberIndex)).playerName.equals(Hero.instance.nickname)) {
                                    options = new String[]{"M\u1eddi t\u1ed5 \u0111\u1ed9i",
                                            "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else if (member.gamma == 2) {
                                    if (!member.vibrate) {
                                        options = new String[]{"H\u1ee7y \u0111\u1ed9i ph\u00f3",
                                                "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                    } else {
                                        options = new String[]{"Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
                                                "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                                "H\u1ee7y \u0111\u1ed9i ph\u00f3",
                                                "Chuy\u1ec3n \u0111\u1ed9i tr\u01b0\u1edfng",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                    }
                                } else if (!member.vibrate) {
                                    options = new String[]{"B\u1ed5 nhi\u1ec7m tr\u1ee3 th\u1ee7",
                                            "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "X\u00f3a \u0111\u1ed9i vi\u00ean", "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else {
                                    options = new String[]{"Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
                                            "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "B\u1ed5 nhi\u1ec7m tr\u1ee3 th\u1ee7",
                                            "Chuy\u1ec3n \u0111\u1ed9i tr\u01b0\u1edfng",
                                            "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                }
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case 36:
                    if (GameData.getInstance().loseByte == 0) {
                        int extra = 0;
                        // extra widens the option array by one slot when layerByte is at most 40;
                        // for example, layerByte 40 gives extra 1 and 41 gives 0.
                        if (GameData.getInstance().layerByte <= 40) {
                            extra = 1;
                        }
                        if (GameData.getInstance().inventoryMenu != null && !GameData.getInstance().inventoryMenu.isEmpty()) {
                            if ((SaveData) GameData.getInstance().inventoryMenu.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex())) != null) {
                                (options = new String[extra + 5])[0] = "Xem thu\u1ed9c t\u00ednh";
                                options[1] = "S\u1eed d\u1ee5ng";
                                options[2] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
                                options[3] = "Di chuy\u1ec3n";
                                options[4] = "V\u1ee9t b\u1ecf";
                                options[5] = "Quay l\u1ea1i";
                            } else {
                                (options = new String[extra + 1])[0] = "S\u1eafp x\u1ebfp";
                            }
                        } else if (extra == 1) {
                            options = new String[1];
                        }
                    } else {
                        options = new String[]{title, "Xem chi ti\u1ebft"};
                    }
                    if (screenState != 2) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 37:
                case 38:
                    if (GameData.getInstance().loseByte == 0) {
                        int extra = 0;
                        if (GameData.getInstance().layerByte <= 40) {
                            extra = 1;
                        }
                        if (GameData.getInstance().inventoryMenu != null && !GameData.getInstance().inventoryMenu.isEmpty()) {
                            if ((SaveData) GameData.getInstance().inventoryMenu.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex())) != null) {
                                (options = new String[extra + 4])[0] = "Xem thu\u1ed9c t\u00ednh";
                                options[1] = "S\u1eed d\u1ee5ng";
                                options[2] = "Di chuy\u1ec3n";
                                options[3] = "V\u1ee9t b\u1ecf";
                                options[4] = "Quay l\u1ea1i";
                            } else {
                                (options = new String[extra + 1])[0] = "S\u1eafp x\u1ebfp";
                            }
                        } else if (extra == 1) {
                            options = new String[1];
                        }
                    } else {
                        options = new String[]{title, "Xem chi ti\u1ebft"};
                    }
                    if (screenState != 2) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 39:
                    if (locked) {
                        GameData.getInstance();
                        // While optionByte is unset, the gem state is requested first and no gem
                        // action is sent on this press.
                        if (!GameData.optionByte) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.requestGemState();
                            return;
                        }
                        byte slot = (byte) GameData.getInstance().optionIndex;
                        // The seed comes from the animator's selected inventory item and the hole
                        // from cancelButton's grid; action 3 sends both.
                        int seed = ((SaveData) GameData.getInstance().inventoryMenu.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).seed;
                        byte hole = getInstance().cancelButton.getSelectedItemIndex();
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendGemAction(slot, (byte) 3, seed, (byte) hole);
                        return;
                    }
                    if (GameData.getInstance().loseByte == 0) {
                        int extra = 0;
                        if (GameData.getInstance().layerByte <= 40) {
                            extra = 1;
                        }
                        if (GameData.getInstance().inventoryMenu != null && !GameData.getInstance().inventoryMenu.isEmpty()) {
                            SaveData item;
                            if ((item = (SaveData) GameData.getInstance().inventoryMenu.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))) != null) {
                                // Items marked usable get one more entry at index 1; every later
                                // option moves down by one.
                                if (item.usable) {
                                    (options = new String[extra + 5])[0] = "Xem thu\u1ed9c t\u00ednh";
                                    options[1] = "S\u1eed d\u1ee5ng";
                                    options[2] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
                                    options[3] = "Di chuy\u1ec3n";
                                    options[4] = "V\u1ee9t b\u1ecf";
                                    options[5] = "Quay l\u1ea1i";
                                } else {
                                    (options = new String[extra + 4])[0] = "Xem thu\u1ed9c t\u00ednh";
                                    options[1] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
                                    options[2] = "Di chuy\u1ec3n";
                                    options[3] = "V\u1ee9t b\u1ecf";
                                    options[4] = "Quay l\u1ea1i";
                                }
                            } else {
                                (options = new String[extra + 1])[0] = "S\u1eafp x\u1ebfp";
                            }
                        } else if (extra == 1) {
                            options = new String[1];
                        }
                    } else {
                        options = new String[]{title, "Xem chi ti\u1ebft"};
                    }
                    if (screenState != 2) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 42:
                    {
                        // selectedIndex -1 stands for the channel header rather than a message.
                        // Its options depend only on which channel list exists, on announceText,
                        // or on party state.
                        if (selectedIndex == -1) {
                            if (GameData.getInstance().chatHistory == 8) {
                                if (GameData.getInstance().systemChatList != null) {
                                    options = new String[]{"X\u00f3a h\u1ebft tin"};
                                }
                            } else if (GameData.getInstance().chatHistory == 7) {
                                if (GameData.getInstance().noticeChatList != null) {
                                    options = new String[]{"X\u00f3a h\u1ebft tin"};
                                }
                            } else if (GameData.getInstance().chatHistory == 0) {
                                if (GameData.getInstance().enemyList != null) {
                                    options = new String[]{"X\u00f3a h\u1ebft tin"};
                                }
                            } else if (GameData.getInstance().chatHistory == 4) {
                                if (Hero.instance.announceText.length() > 0) {
                                    options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n"};
                                }
                            } else if (GameData.getInstance().chatHistory != 5 || Hero.instance.isInParty > 0) {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n"};
                            }
                            if (options != null) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, options, (byte) 5);
                                return;
                            }
                            return;
                        }
                        // In each channel the cursor row is a Vector whose element 0 is a
                        // TextSegment. Rows whose altText equals Hero's nickname get the short
                        // menu, and rows with flags 11 get the two-entry menu.
                        if (GameData.getInstance().chatHistory == 0) {
                            if (GameData.getInstance().enemyList != null && (GameData.getInstance().enemyList == null || !((TextSegment) ((Vector) GameData.getInstance().enemyList
                                    .elementAt(getCursorIndex())).elementAt(0)).altText.equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(getCursorIndex())).elementAt(0)).flags == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra",
                                            null, null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    // classType 2 or higher appends one entry at the end of the
                                    // nine-entry menu, giving ten.
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin"};
                            }
                            // A non-null tooltip on the row always appends one more entry last,
                            // after any other additions.
                            if (GameData.getInstance().enemyList != null
                                    && ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().chatHistory == 2) {
                            if (GameData.getInstance().worldChatList != null && (GameData.getInstance().worldChatList == null || !((TextSegment) ((Vector) GameData.getInstance().worldChatList
                                    .elementAt(getCursorIndex())).elementAt(0)).altText.equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().worldChatList.elementAt(getCursorIndex())).elementAt(0)).flags == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n",
                                            "Ki\u1ec3m tra", null, null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().worldChatList != null
                                    && ((TextSegment) ((Vector) GameData.getInstance().worldChatList.elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().chatHistory == 6) {
                            if (GameData.getInstance().npcList != null && (GameData.getInstance().npcList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(getCursorIndex())).elementAt(0)).flags == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Ki\u1ec3m tra", "K\u00eanh ph\u00e1t ng\u00f4n",
                                            "Chat ri\u00eang", null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "Th\u00eam t\u00ean \u0111en";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n"};
                            }
                            if (GameData.getInstance().npcList != null
                                    && ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().chatHistory == 4) {
                            // The guild channel has no flags-11 branch. Here classType above 0,
                            // not 2 or above, decides whether the extra entry is appended.
                            if (GameData.getInstance().guildChatList != null && (GameData.getInstance().guildChatList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().guildChatList.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                String[] menu = {"Chat ri\u00eang", "Ki\u1ec3m tra", null, null, null, null,
                                        null, null};
                                menu[2] = "Th\u00eam b\u1ea1n";
                                menu[3] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                menu[4] = "G\u1eedi th\u01b0";
                                menu[5] = "Th\u00eam t\u00ean \u0111en";
                                menu[6] = "Th\u00eam k\u1ebb th\u00f9";
                                menu[7] = "X\u00f3a h\u1ebft tin";
                                options = menu;
                                if (Hero.instance.classType > 0) {
                                    String[] previous = options;
                                    options = new String[options.length + 1];
                                    System.arraycopy(previous, 0, options, 0, previous.length);
                                    options[previous.length] = "K\u00eanh ph\u00e1t ng\u00f4n";
                                }
                            } else {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().guildChatList != null && ((TextSegment) ((Vector) GameData.getInstance().guildChatList.elementAt(getCursorIndex()))
                                    .elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().chatHistory == 5) {
                            // The team channel gates its extra entry on isInParty above 0 instead
                            // of classType.
                            if (GameData.getInstance().teamChatList != null && (GameData.getInstance().teamChatList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().teamChatList.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                String[] menu = {"Chat ri\u00eang", "Ki\u1ec3m tra", null, null, null,
                                        null, null};
                                menu[2] = "Th\u00eam b\u1ea1n";
                                menu[3] = "G\u1eedi th\u01b0";
                                menu[4] = "Th\u00eam t\u00ean \u0111en";
                                menu[5] = "Th\u00eam k\u1ebb th\u00f9";
                                menu[6] = "X\u00f3a h\u1ebft tin";
                                options = menu;
                                if (Hero.instance.isInParty > 0) {
                                    String[] previous = options;
                                    options = new String[options.length + 1];
                                    System.arraycopy(previous, 0, options, 0, previous.length);
                                    options[previous.length] = "K\u00eanh ph\u00e1t ng\u00f4n";
                                }
                            } else {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().teamChatList != null && ((TextSegment) ((Vector) GameData.getInstance().teamChatList.elementAt(getCursorIndex()))
                                    .elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().chatHistory == 1) {
                            if (GameData.getInstance().friendList != null && (GameData.getInstance().friendList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(getCursorIndex())).elementAt(0)).flags
                                        == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang",
                                            "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra", null,
                                            null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n",
                                        "X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().friendList != null && ((TextSegment) ((Vector) GameData.getInstance().friendList
                                    .elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().chatHistory != 3) {
                            if (GameData.getInstance().chatHistory == 8) {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            } else if (GameData.getInstance().chatHistory == 7) {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            }
                        } else {
                            if (GameData.getInstance().areaChatList != null && (GameData.getInstance().areaChatList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().areaChatList.elementAt(getCursorIndex()))
                                    .elementAt(0)).altText.equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().areaChatList.elementAt(getCursorIndex())).elementAt(0)).flags
                                        == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi",
                                            "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang",
                                            "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra",
                                            null, null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n",
                                        "X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().areaChatList != null && ((TextSegment) ((Vector) GameData.getInstance().areaChatList
                                    .elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case 58:
                    {
                        // screenState 1 reads inventoryMenu and screenState 0 reads equippedItems
                        // at the same offset. Other states, or a missing item, leave options null.
                        if ((SaveData) GameData.getInstance().inventoryMenu.get(new Integer(getItemOffset())) != null && screenState == 1) {
                            options = new String[]{"S\u1eed d\u1ee5ng", "V\u1ee9t b\u1ecf", "Quay l\u1ea1i"};
                        } else if ((SaveData) GameData.getInstance().equippedItems.get(new Integer(getItemOffset())) != null && screenState == 0) {
                            options = new String[]{"G\u1ee1 xu\u1ed1ng", "So s\u00e1nh", "Quay l\u1ea1i"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case 60:
                    // Each of the seven buffer entries is saved one lower than stored, so a stored
                    // 1 is saved as 0 and a stored 0 as -1. Entries must stay in this order
                    // because saveSettings takes them positionally.
                    AccountStore.saveSettings((byte) (buffer[0] - 1), (byte) (buffer[1] - 1), (byte) (buffer[2] - 1), (byte) (buffer[3] - 1),
                            (byte) (buffer[4] - 1), (byte) (buffer[5] - 1), (byte) (buffer[6] - 1));
                    // onCommand2 runs before eventTable and cachedList are dropped, so anything it
                    // does still sees the old tables.
                    onCommand2();
                    GameData.getInstance().eventTable = null;
                    GameData.getInstance().cachedList = null;
                    return;
                case 61:
                    {
                        if (phase != 0 && phase != 1) {
                            // Phase 2 needs paused to be false and a non-empty gemList. A socket
                            // seed of 0 gets only the first option, and a non-zero seed adds a
                            // second.
                            if (phase == 2 && !paused && GameData.getInstance().gemList != null && !GameData.getInstance().gemList.isEmpty()) {
                                SaveData item;
                                if ((item = (SaveData) GameData.getInstance().gemList.elementAt(getCursorIndex())) != null) {
                                    if (item.seed == 0) {
                                        GameScreen.getInstance();
                                        GameScreen.sendDialog(this.panelType, new String[]{"Kh\u1ea3m \u0111\u00e1"}, (byte) 5);
                                        return;
                                    }
                                    GameScreen.getInstance();
                                    GameScreen.sendDialog(this.panelType, new String[]{"Kh\u1ea3m \u0111\u00e1", "Ki\u1ec3m tra"}, (byte) 5);
                                }
                                return;
                            }
                            return;
                        }
                        // Phase 0 reads logList and phase 1 reads eventQueue. The cursor row must
                        // be a UnitData.
                        Vector skills = GameData.getInstance().logList;
                        if (phase == 1) {
                            skills = GameData.getInstance().eventQueue;
                        }
                        if (paused) {
                            // The cost check compares Hero's rank with the row's range and
                            // sessionTick with its timer. Only a timer shortfall stops the flow.
                            if (Hero.instance.rank < ((UnitData) skills.elementAt(getInstance().getCursorIndex())).range) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m k\u1ef9 n\u0103ng");
                            }
                            if (Hero.sessionTick < ((UnitData) skills.elementAt(getInstance().getCursorIndex())).timer) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 s\u00f2");
                                return;
                            }
                            // Layer 7 is opened before the confirm dialog is shown. The message
                            // embeds the row's range and timer values, and 19 is the confirm's id.
                            ScreenManager.getInstance().openLayer((byte) 7);
                            TradeWindow.getInstance().showConfirm((byte) 19,
                                    new StringBuffer("Th\u0103ng c\u1ea5p k\u1ef9 n\u0103ng n\u00e0y ti\u00eau hao ")
                                    .append(((UnitData) skills.elementAt(getInstance().getCursorIndex())).range)
                                    .append(" \u0111i\u1ec3m k\u1ef9 n\u0103ng,v\u00e0 ")
                                    .append(((UnitData) skills.elementAt(getInstance().getCursorIndex())).timer)
                                    .append(" s\u00f2, x\u00e1c nh\u1eadn t\u0103ng c\u1ea5p?").toString(), (byte) 2);
                            return;
                        }
                        // When visible, the menus drop their leading entry. In both layouts, rows
                        // that are not active and have a positive kindCode get one extra entry in
                        // third place.
                        if (this.visible) {
                            if (skills != null && !skills.isEmpty()) {
                                if (!((UnitData) skills.elementAt(getCursorIndex())).active && ((UnitData) skills.elementAt(getCursorIndex())).kindCode > 0) {
                                    GameScreen.getInstance();
                                    GameScreen.sendDialog(this.panelType,
                                            new String[]{"N\u00e2ng c\u1ea5p", "\u0110\u1eb7t ph\u00edm t\u1eaft",
                                            "T\u1ea9y \u0111i\u1ec3m"}, (byte) 5);
                                    return;
                                }
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, new String[]{"N\u00e2ng c\u1ea5p", "T\u1ea9y \u0111i\u1ec3m"}, (byte) 5);
                                return;
                            }
                            return;
                        }
                        if (skills != null && !skills.isEmpty()) {
                            if (!((UnitData) skills.elementAt(getCursorIndex())).active && ((UnitData) skills.elementAt(getCursorIndex())).kindCode > 0) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType,
                                        new String[]{"Ki\u1ec3m tra", "N\u00e2ng c\u1ea5p",
                                        "\u0110\u1eb7t ph\u00edm t\u1eaft", "T\u1ea9y \u0111i\u1ec3m"}, (byte) 5);
                                return;
                            }
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType,
                                    new String[]{"Ki\u1ec3m tra", "N\u00e2ng c\u1ea5p", "T\u1ea9y \u0111i\u1ec3m"},
                                    (byte) 5);
                            return;
                        }
                        return;
                    }
                case 63:
                    {
                        // Sub-action 23 only requests the list and 20 transfers using the items
                        // list. Every other value builds a menu from cardList at the same cursor.
                        if (buffer3[1] == 23) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.requestList();
                            return;
                        }
                        if (buffer3[1] == 20) {
                            if (GameScreen.getInstance().busy) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng th\u1ec3 d\u1ecbch chuy\u1ec3n trong chi\u1ebfn \u0111\u1ea7u");
                                return;
                            }
                            // The destination comes from items, not cardList, so items must be in
                            // step with the cursor here.
                            int mapId = ((CatalogEntry) items.elementAt(getCursorIndex())).number;
                            GameCanvas.getInstance().setPanelOpen(true);
                            GameWorld.getInstance();
                            GameWorld.beginTransition();
                            PacketSender.getInstance();
                            PacketSender.sendTeleport((byte) 3, mapId);
                            GameWorld.getInstance();
                            GameWorld.endTransition();
                            return;
                        }
                        byte cardType = ((CatalogEntry) GameData.getInstance().cardList.elementAt(getCursorIndex())).type;
                        String[] menu = {"Ki\u1ec3m tra", "V\u1ee9t b\u1ecf"};
                        // Unlocked cards append one entry after the two fixed ones.
                        if (((CatalogEntry) GameData.getInstance().cardList.elementAt(getCursorIndex())).unlocked) {
                            String[] previous = menu;
                            menu = new String[menu.length + 1];
                            System.arraycopy(previous, 0, menu, 0, previous.length);
                            menu[previous.length] = "Giao d\u1ecbch";
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case 64:
                    // flagA 0 requests the list and 1 builds the menu. The two tests are separate
                    // ifs, but only one can match a single value.
                    if (flagA == 0) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.requestList();
                    }
                    if (flagA == 1) {
                        byte pageMode = computeSlotMode();
                        Vector vector;
                        (vector = new Vector<>()).addElement("S\u1eed d\u1ee5ng");
                        vector.addElement("Thu\u1ed9c t\u00ednh V.P");
                        vector.addElement("Quay l\u1ea1i");
                        if (pageMode == 2) {
                            vector.addElement("Trang ti\u1ebfp");
                        } else if (pageMode == 3) {
                            vector.addElement("Trang cu\u1ed1i");
                        } else if (pageMode == 4) {
                            vector.addElement("Trang cu\u1ed1i");
                            vector.addElement("Trang ti\u1ebfp");
                        }
                        String[] menu = new String[vector.size()];
                        for (short i = 0; i < vector.size(); i++) {
                            menu[i] = (String) vector.elementAt(i);
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case 65:
                    // This panel always switches to state 64 with its label and shows no menu.
                    enterState((byte) 64, "K\u1ef9 n\u0103ng sinh ho\u1ea1t");
                    return;
                default:
                    break;
            }
            return;
        }
    }
}
