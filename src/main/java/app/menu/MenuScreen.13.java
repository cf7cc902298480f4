/*
 * Turns a confirm press on the current menu into its effect. openMenu switches on menuType and,
 * depending on the screen kind, builds a list of option labels and hands it to the static
 * GameScreen.showPopup, sends a request through the static PacketSender methods, or opens and
 * closes ScreenManager layers. Most branches read shared state from the GameState singleton,
 * Player.current and GameConfig, and use getCursorIndex or selectedRow to find the row the player
 * picked. Element 1 of actionCodes acts as a second selector inside several branches, and
 * subState, stage, viewTab and the busy flags narrow the choice further. Many branches that send a
 * request first switch on the MessageCenter waiting indicator.
 */
package app.menu;

import app.game.GameConfig;
import game.core.GameState;
import game.core.MessageCenter;
import app.game.ScreenManager;
import app.protocol.PacketSender;
import app.protocol.ServerSession;
import app.protocol.SoundPlayer;
import game.render.Animation;
import game.render.EffectLayer;
import app.grid.InitGroupAe;
import app.grid.SharedFont;
import app.grid.TextLine;
import game.sprite.CharacterData;
import game.sprite.Image2;
import game.sprite.ItemData;
import game.sprite.ItemEntry;
import game.sprite.ItemInfo;
import game.sprite.MapObject;
import game.sprite.NpcSprite2;
import game.sprite.Player;
import game.sprite.TileMap;
import game.sprite.UnitDef;
import game.widget.IconGrid;
import game.widget.ListMenu;
import app.menu.ScrollMenu;
import game.ui.TabMenu;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the cursor position, the current menu kind and a set of byte flags that openMenu reads to
 * decide what a confirm press does. title, statusText, lastKey and bagMode are static, so every
 * instance shares one value of each.
 */
public final class MenuScreen implements MenuView {
    public boolean visible;
    public boolean dirty;
    /**
     * Static label that cases 10, 36, 37, 38 and 39 place first in the popup, followed by "Xem chi
     * tiết", whenever GameState.viewMode is not 0.
     */
    public static String title;
    /**
     * Row picked in list-style menus. In openMenu it indexes the teleport targets in case -127, is
     * sent as the reward index in state 3, and is compared with selectedLayout in case -37. Case
     * 42 treats the value -1 as "no message row under the cursor".
     */
    public short selectedRow;
    /**
     * Second cursor coordinate. Case 1 sends it alongside selectedRow, case -10 copies it into
     * colCount, and entering reward state 3 resets it to 0.
     */
    public short scrollOffset2;
    public byte visibleRows;
    /**
     * Sub-state for menuType -127: 0 handles the dialog buttons through actionCodes[1], and 3 is
     * the list mode entered when actionCodes[1] is 0.
     */
    public byte state;
    public byte mode2;
    public byte colCount;
    /**
     * Selects the branch taken by openMenu and is passed to showPopup as the first argument, so
     * the popup is tagged with the menu that opened it.
     */
    public byte menuType;
    private byte activeColumn;
    /**
     * Only element 1 is read here, so the array must be non-null and at least two long before
     * openMenu runs. Its value 100 blocks every action; other values such as 0, 4, 12, 13, 20, 22
     * and 23 pick sub-actions inside individual cases.
     */
    private byte[] actionCodes;
    public String headerText = "";
    private String[] labels;
    private byte editMode;
    public byte actionType;
    /**
     * Case 60 reads its first seven bytes and subtracts one from each before passing them on, so
     * it must hold at least seven entries.
     */
    private byte[] buffer;
    private byte brightnessLevel;
    /**
     * Narrows several popups: the value 2 suppresses the popup in cases 10, 21, 22, 33, 36 to 39,
     * while 0 and 1 choose between equipped and bag variants in cases 9, 10, 21 and 58.
     */
    public byte subState;
    private String fullText;
    /**
     * In the pet branch, column minus 8 is the key looked up in Player.current.buffMap. For
     * example, column 10 reads buff slot 2.
     */
    public byte column;
    /**
     * Set to 4 when a gem insertion starts in case 11; openMenu never reads it back.
     */
    private byte actionTag;
    public boolean dirty2;
    public byte level;
    public int flagV;
    public int secondaryValue;
    public MenuHost host;
    /**
     * busy and busy2 choose where the pet id comes from in cases 21, 22 and 33. busy keeps it at
     * 0, otherwise busy2 reads buffMap and the default reads bagItems.
     */
    private boolean busy = false;
    private boolean busy2 = false;
    /**
     * List of rows for some menus. Case -48 reads CharacterData from it and case 63 reads Image2
     * map entries, both by cursor or slot index.
     */
    public Vector entries;
    /**
     * In case -11, its selected index picks which exchange table in GameState.exchangeTables
     * supplies the item price.
     */
    public TabMenu cursor = new TabMenu();
    public ScrollMenu renderer;
    /**
     * Dropped on the reward and list-mode exits of menuType -127 state 0.
     */
    private Animation anim;
    /**
     * Tab of the shop screen in case -72: 0 checks shopItems against button, 2 checks bagItems
     * against bagGrid, and any other tab does nothing.
     */
    public byte viewTab;
    public IconGrid button;
    public static String statusText;
    /**
     * Step of multi-step screens. Case -7 only acts in stage 3, while case 61 uses stage 0 for
     * main skills, stage 1 for sub skills and stage 2 for the gem list.
     */
    public byte stage;
    public ListMenu menu2;
    /**
     * Grid whose current index is the socket slot in the gem branches of cases 11 and 39.
     */
    public IconGrid actionButton;
    /**
     * Set by case 11 when a socket is chosen for insertion. While it is true, case 39 sends the
     * gem insert request instead of building the bag popup.
     */
    private boolean awaitingDig;
    /**
     * Chooses the gem operation in case 11: 1 starts an insertion and 2 removes a gem; other
     * values do nothing.
     */
    public static byte lastKey;
    /**
     * Mode of case 64: 0 requests the list from the server and 1 shows the use popup with paging
     * entries.
     */
    private static byte bagMode;
    public byte selectedMember;
    /**
     * In case -48 it picks which member group is shown: 0 needs a non-zero
     * GameState.memberCounts[0], and 1 varies the options by Player.current.targetType.
     */
    public int alternateIndex;
    private int totalRows;
    /**
     * cache2 and activeEntries are both cleared whenever the reward dialog of menuType -127
     * closes. A non-null cache2 makes a reward selection mandatory before submitting.
     */
    private Hashtable cache2;
    private Hashtable activeEntries;
    /**
     * Number of base stat rows; case -7 uses it as the boundary between baseStats and extraStats
     * under one cursor.
     */
    private byte bufferXLength;
    private byte bufferZLength;
    private int pendingIndex;
    /**
     * Stored in pairs: row i keeps its display text at index 2i and the value passed second to
     * ComposeForm.open at index 2i + 1.
     */
    public String[] entries2;
    /**
     * When true, the shop popup of case -39 gains the extra "Mua nhiều" option between buy and
     * view.
     */
    private boolean busyFlag;

    /**
     * Runs the confirm action for the current menuType. Each case either returns early or falls to
     * the final return, and nothing is returned to the caller. Results reach the player through
     * popups, layer changes, packets sent to the server and fields written into GameState.
     */
    public final void openMenu() {
        // Code 100 in actionCodes[1] cancels every action before the switch is reached, whatever
        // the menu type.
        if (this.actionCodes[1] == 100) {
            return;
        }
        // Shared result of the popup-building cases. A case that reaches showPopup without
        // assigning it passes null as the option list.
        String[] options = null;
        switch (this.menuType) {
            // Reward and teleport dialog. EffectLayer.tick is reset to 0 on every confirm in this
            // menu, before any state or action check.
            case -127: {
                EffectLayer.tick = 0;
                if (this.state == 0) {
                    // Code 12 sends choice 0 with index 0 and then tears the dialog down. The same
                    // teardown follows each submit path: drop anim, close layer 3, clear cache2
                    // and activeEntries, and null the reward grid and data in GameState. The
                    // choice is sent before the grid is cleared, because the submit path reads the
                    // grid's current index.
                    if (this.actionCodes[1] == 12) {
                        this.sendRewardChoice((byte)0, (byte)0);
                        if (this.anim != null) {
                            this.anim = null;
                        }
                        ScreenManager.getInstance().closeLayer(3);
                        this.cache2 = null;
                        this.activeEntries = null;
                        GameState.getInstance().rewardGrid = null;
                        GameState.getInstance().rewardData = null;
                        return;
                    }
                    // Code 13 submits choice 1. With a reward grid present, the grid's current
                    // index is sent. Without one, index 0 is sent.
                    if (this.actionCodes[1] == 13) {
                        if (GameState.getInstance().rewardGrid != null) {
                            // When a reward list exists but nothing is selected, only a message is
                            // shown, so the dialog stays open with all its state intact for
                            // another try.
                            if (!GameState.getInstance().rewardGrid.hasSelection() && this.cache2 != null) {
                                MessageCenter.getInstance().showMessage("Chọn phần thưởng");
                                return;
                            }
                            this.sendRewardChoice((byte)1, GameState.getInstance().rewardGrid.currentIndex());
                            if (this.anim != null) {
                                this.anim = null;
                            }
                            ScreenManager.getInstance().closeLayer(3);
                            this.cache2 = null;
                            this.activeEntries = null;
                            GameState.getInstance().rewardGrid = null;
                            GameState.getInstance().rewardData = null;
                            return;
                        }
                        this.sendRewardChoice((byte)1, (byte)0);
                        if (this.anim != null) {
                            this.anim = null;
                        }
                        ScreenManager.getInstance().closeLayer(3);
                        this.cache2 = null;
                        this.activeEntries = null;
                        GameState.getInstance().rewardGrid = null;
                        GameState.getInstance().rewardData = null;
                        return;
                    }
                    // Code 0 switches the dialog into list state 3 with the cursor and scroll both
                    // at the top. scrollTo and refreshSelection then redraw from row 0.
                    if (this.actionCodes[1] == 0) {
                        if (this.anim != null) {
                            this.anim = null;
                        }
                        this.state = 3;
                        this.selectedRow = 0;
                        this.scrollOffset2 = 0;
                        this.scrollTo((short)0);
                        this.refreshSelection();
                        return;
                    }
                    // Code 20 teleports: the first listItems entry supplies the map id and its
                    // targets array supplies the destination at selectedRow, so selectedRow must
                    // be below targets.length. Nothing is sent during battle.
                    if (this.actionCodes[1] == 20) {
                        if (GameScreen.getInstance().inBattle) {
                            MessageCenter.getInstance().showMessage("Không thể dịch chuyển trong chiến đấu");
                            return;
                        }
                        GameState.getInstance().autoMove = false;
                        int mapId = ((Image2)GameState.getInstance().listItems.elementAt(0)).id;
                        int target = ((Image2)GameState.getInstance().listItems.elementAt(0)).targets[this.selectedRow];
                        // The waiting indicator is raised, then sound is paused only for the
                        // duration of the send call and resumed immediately after it returns, not
                        // when a reply arrives.
                        MessageCenter.getInstance().setWaiting(true);
                        SoundPlayer.getInstance();
                        SoundPlayer.pause();
                        PacketSender.getInstance();
                        PacketSender.sendTeleport(mapId, target);
                        SoundPlayer.getInstance();
                        SoundPlayer.resume();
                        return;
                    }
                    if (this.actionCodes[1] == 4) {
                        GameScreen.getInstance();
                        GameScreen.showPopup(this.menuType, new String[]{"Nhận nhiệm vụ"}, (byte)5);
                        return;
                    }
                    return;
                }
                // In list state 3, code 13 sends the highlighted row as the reward index,
                // truncated to a byte, and runs the teardown.
                if (this.state == 3 && this.actionCodes[1] == 13) {
                    this.sendRewardChoice((byte)1, (byte)this.selectedRow);
                    ScreenManager.getInstance().closeLayer(3);
                    this.cache2 = null;
                    this.activeEntries = null;
                    GameState.getInstance().rewardGrid = null;
                    GameState.getInstance().rewardData = null;
                    return;
                }
                return;
            }
            // Shows the options of the dialog at the top of GameState.dialogStack, the element at
            // size - 1. An empty stack makes elementAt throw.
            case -113:
            case -46: {
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, ((UnitDef)GameState.getInstance().dialogStack.elementAt(GameState.getInstance().dialogStack.size() - 1)).options, (byte)5);
                return;
            }
            // Walks to a chosen NPC: the Integer at the cursor in npcIds is copied into
            // TileMap.counter.
            case -91: {
                Integer npcId;
                int intValue = npcId = (Integer)GameState.getInstance().npcIds.elementAt(this.getCursorIndex());
                TileMap.getInstance().counter = intValue;
                if (npcId != null) {
                    // When TileMap.frameCount equals the current id, the NPC is looked for
                    // locally. If the sprite exists and findPath succeeds, auto-walk starts.
                    // Otherwise only the shared font is refreshed and nothing else happens.
                    if (TileMap.getInstance().frameCount == GameScreen.getInstance().currentId) {
                        MapObject npc;
                        if ((npc = (NpcSprite2)GameState.getInstance().npcs.get(npcId)) != null) {
                            SharedFont.getInstance();
                            SharedFont.refresh();
                            GameScreen.getInstance();
                            if (GameScreen.findPath(npc.tileX, npc.tileY)) {
                                GameScreen.getInstance().startAutoWalk();
                                return;
                            }
                        } else {
                            SharedFont.getInstance();
                            SharedFont.refresh();
                        }
                        return;
                    }
                    // For any other map, the server is asked to locate the NPC with request type
                    // 7, the current id, TileMap.flagB and the NPC id, with the waiting indicator
                    // on.
                    MessageCenter.getInstance().setWaiting(true);
                    PacketSender.getInstance();
                    PacketSender.sendFindNpc((byte)7, GameScreen.getInstance().currentId, TileMap.getInstance().flagB, intValue);
                    return;
                }
                return;
            }
            // Sends the cursor index narrowed to a byte as the menu choice, then closes layer 9.
            case -83: {
                PacketSender.getInstance();
                PacketSender.sendMenuChoice((byte)this.getCursorIndex());
                ScreenManager.getInstance().closeLayer(9);
                return;
            }
            // Hands the screen an empty byte block, clears the labels and only then sends the
            // queued commands. The getCursorIndex result is discarded.
            case -82: {
                GameScreen screen = GameScreen.getInstance();
                this.getCursorIndex();
                screen.applyData(this.emptyBytes());
                this.clearLabels();
                this.sendCommands();
                return;
            }
            // Sends the queued commands before resetting the page, then breaks to the final
            // return.
            case -81: {
                this.sendCommands();
                this.resetPage();
                break;
            }
            case -72: {
                switch (this.viewTab) {
                    case 0: {
                        // A popup appears only when the shop map holds an item keyed by the
                        // button's current index, so an empty cell gives no reaction.
                        if (GameState.getInstance().shopItems != null && GameState.getInstance().shopItems.containsKey(new Integer(this.button.currentIndex()))) {
                            GameScreen.getInstance();
                            GameScreen.showPopup(this.menuType, new String[]{"Mua vật phẩm", "Xem thuộc tính"}, (byte)5);
                        }
                        return;
                    }
                    case 2: {
                        if (GameState.getInstance().bagItems != null && GameState.getInstance().bagItems.containsKey(new Integer(GameState.getInstance().bagGrid.currentIndex()))) {
                            GameScreen.getInstance();
                            GameScreen.showPopup(this.menuType, new String[]{"Xem thuộc tính"}, (byte)5);
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
            // Each linkOptions entry is a String array whose element 1 is the label shown. For
            // example, three entries give a three-label popup in list order.
            case -51: {
                if (GameState.getInstance().linkOptions != null) {
                    String[] items = new String[GameState.getInstance().linkOptions.size()];
                    for (int index = 0; index < items.length; index++) {
                        items[index] = ((String[])GameState.getInstance().linkOptions.elementAt(index))[1];
                    }
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            // Marriage menu: marriageState 0 offers the three start options. Otherwise
            // partner.mode 1 or 2 picks one of two four-option lists. Any other mode leaves
            // options null.
            case -50: {
                if (GameState.getInstance().marriageState == 0) {
                    Vector vector;
                    (vector = new Vector<>()).addElement("Kết hôn");
                    vector.addElement("Hướng dẫn kết hôn");
                    vector.addElement("Quay lại");
                    options = new String[vector.size()];
                    for (short s = 0; s < vector.size(); s++) {
                        options[s] = (String)vector.elementAt(s);
                    }
                } else if (GameState.getInstance().partner.mode == 1) {
                    Vector vector;
                    (vector = new Vector<>()).addElement("Chat riêng");
                    vector.addElement("Chia tay");
                    vector.addElement("Mời tổ đội");
                    vector.addElement("Quay lại");
                    options = new String[vector.size()];
                    for (short s = 0; s < vector.size(); s++) {
                        options[s] = (String)vector.elementAt(s);
                    }
                } else if (GameState.getInstance().partner.mode == 2) {
                    Vector vector;
                    (vector = new Vector<>()).addElement("Chat riêng");
                    vector.addElement("Giao dịch");
                    vector.addElement("Mời tổ đội");
                    vector.addElement("Cưỡng chế ly hôn");
                    options = new String[vector.size()];
                    for (short s = 0; s < vector.size(); s++) {
                        options[s] = (String)vector.elementAt(s);
                    }
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, options, (byte)5);
                return;
            }
            // Edits a stored entry. The display text is at 2 × cursor. For example, cursor 3 reads
            // entries2[6] and entries2[7]. Text containing "Chưa sử dụng" yields an empty prefill,
            // and any other text is passed without its first two characters.
            case -49: {
                String text = "";
                if (this.entries2[this.getCursorIndex() << 1].indexOf("Chưa sử dụng") == -1) {
                    text = this.entries2[this.getCursorIndex() << 1].substring(2);
                }
                ComposeForm.getInstance().open(text, this.entries2[(this.getCursorIndex() << 1) + 1]);
                return;
            }
            // Member list. computeLayoutMode gives the paging mode, which adds page labels after
            // the member options: 2 adds "Trang tiếp", 3 adds "Trang cuối", 4 adds both, and any
            // other value adds none.
            case -48: {
                if (this.entries != null) {
                    byte pageMode = computeLayoutMode();
                    Vector vector = new Vector<>();
                    if (this.alternateIndex == 0) {
                        // An empty group 0 ends the action with no popup at all.
                        if (GameState.memberCounts[this.alternateIndex] == 0) {
                            return;
                        }
                        byte slot = this.findMemberSlot((byte)this.alternateIndex);
                        // A negative slot means no member row matched, so only the paging labels,
                        // if any, are offered.
                        if (slot >= 0) {
                            CharacterData member = (CharacterData)this.entries.elementAt(slot);
                            vector.addElement("Kiểm tra");
                            if (member.online) {
                                vector.addElement("Chat riêng");
                                vector.addElement("Mời tổ đội");
                            }
                            vector.addElement("Rời khỏi");
                            vector.addElement("Quay lại");
                        }
                    } else {
                        byte slot;
                        if (this.alternateIndex == 1 && (slot = this.findMemberSlot((byte)this.alternateIndex)) >= 0) {
                            CharacterData member = (CharacterData)this.entries.elementAt(slot);
                            // Player.current.targetType 0 adds the "Vứt bỏ" option, 1 omits it,
                            // and any other value adds no member options.
                            if (Player.current.targetType == 0) {
                                vector.addElement("Kiểm tra");
                                if (member.online) {
                                    vector.addElement("Chat riêng");
                                    vector.addElement("Mời tổ đội");
                                }
                                vector.addElement("Vứt bỏ");
                                vector.addElement("Quay lại");
                            } else if (Player.current.targetType == 1) {
                                vector.addElement("Kiểm tra");
                                if (member.online) {
                                    vector.addElement("Chat riêng");
                                    vector.addElement("Mời tổ đội");
                                }
                                vector.addElement("Quay lại");
                            }
                        }
                    }
                    // Example: an online member in group 0 with pageMode 4 yields Kiểm tra, Chat
                    // riêng, Mời tổ đội, Rời khỏi, Quay lại, Trang cuối and Trang tiếp, seven
                    // labels.
                    if (pageMode == 2) {
                        vector.addElement("Trang tiếp");
                    } else if (pageMode == 3) {
                        vector.addElement("Trang cuối");
                    } else if (pageMode == 4) {
                        vector.addElement("Trang cuối");
                        vector.addElement("Trang tiếp");
                    }
                    options = new String[vector.size()];
                    for (short s = 0; s < vector.size(); s++) {
                        options[s] = (String)vector.elementAt(s);
                    }
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, options, (byte)5);
                return;
            }
            // Shows the top dialog's options after passing them through mapIndices with the
            // pattern "01245".
            case -47: {
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, this.mapIndices(((UnitDef)GameState.getInstance().dialogStack.elementAt(GameState.getInstance().dialogStack.size() - 1)).options, "01245"), (byte)5);
                return;
            }
            // Only action code 4 shows the top dialog's options; every other code does nothing.
            case -44: {
                if (this.actionCodes[1] == 4) {
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, ((UnitDef)GameState.getInstance().dialogStack.elementAt(GameState.getInstance().dialogStack.size() - 1)).options, (byte)5);
                    return;
                }
                return;
            }
            // Storage popup: screen types 3 and 21 to 25 offer storing, type 10 offers taking out,
            // and other screen types show nothing.
            case -43: {
                String[] items = null;
                switch (GameConfig.screenType) {
                    case 3:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25: {
                        items = new String[]{"Cất vào", "Xem thuộc tính"};
                        break;
                    }
                    case 10: {
                        items = new String[]{"Lấy ra", "Xem thuộc tính"};
                        break;
                    }
                    default:
                        break;
                }
                if (items != null) {
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            case -39: {
                String[] items = null;
                switch (GameConfig.screenType) {
                    // The shop grid's current index, or 0 without a grid, is written to
                    // GameState.shopSelection before the popup opens.
                    case 2: {
                        if (GameState.getInstance().shopGrid != null) {
                            GameState.getInstance().shopSelection = GameState.getInstance().shopGrid.currentIndex();
                        } else {
                            GameState.getInstance().shopSelection = 0;
                        }
                        if (this.busyFlag) {
                            items = new String[]{"Mua", "Mua nhiều", "Xem thuộc tính"};
                            break;
                        }
                        items = new String[]{"Mua", "Xem thuộc tính"};
                        break;
                    }
                    case 3: {
                        items = new String[]{"Bán", "Xem thuộc tính"};
                        break;
                    }
                    default:
                        break;
                }
                if (items != null) {
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            // Player menu: nothing happens without a listItems list. Otherwise the same four
            // labels are shown whichever row is picked.
            case -38: {
                if (GameState.getInstance().listItems == null) {
                    return;
                }
                GameScreen.getInstance();
                byte type = this.menuType;
                String[] items = new String[]{"Kiểm tra", null, null, null};
                items[1] = "Thêm bạn";
                items[2] = "Mời tổ đội";
                items[3] = "Mời vào đội";
                GameScreen.showPopup(type, items, (byte)5);
                return;
            }
            // Choosing the layout already selected does nothing. A different row is stored in
            // GameState, reported to the server with sendSelection, and then setPosition(1, 100,
            // 2) is applied.
            case -37: {
                if (this.selectedRow != GameState.getInstance().selectedLayout) {
                    GameState.getInstance().selectedLayout = (byte)this.selectedRow;
                    PacketSender.getInstance();
                    PacketSender.sendSelection();
                    this.setPosition(1, 100, 2);
                    return;
                }
                return;
            }
            // Mail popup: entries of kind 0 get check, write and delete. Other kinds also get "Trả
            // lời". With no mail list, only writing a new letter is offered.
            case -36: {
                String[] items;
                if (GameState.getInstance().listItems != null) {
                    ItemInfo mail;
                    if ((mail = (ItemInfo)GameState.getInstance().listItems.elementAt(this.getCursorIndex())).kind == 0) {
                        items = new String[]{"Kiểm tra", "Viết thư", "Xóa"};
                    } else {
                        items = new String[]{"Kiểm tra", "Viết thư", "Trả lời", "Xóa"};
                    }
                } else {
                    items = new String[]{"Viết thư"};
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, items, (byte)5);
                return;
            }
            // Forwards the confirm as key event 5 instead of opening a popup.
            case -35: {
                this.handleKeyEvent((byte)5);
                return;
            }
            // Two list menus share one builder: -32 adds to the "ds đen" list and -33 to the "kẻ
            // thù" list. The discarded elementAt still throws if the cursor is past the list end.
            case -33:
            case -32: {
                String[] items;
                if (GameState.getInstance().listItems != null) {
                    byte pageMode = computeLayoutMode();
                    GameState.getInstance().listItems.elementAt(this.getCursorIndex());
                    Vector vector = new Vector<>();
                    if (this.menuType == -32) {
                        vector.addElement("Thêm ds đen");
                    } else {
                        vector.addElement("Thêm kẻ thù");
                    }
                    vector.addElement("Xóa");
                    if (pageMode == 2) {
                        vector.addElement("Trang tiếp");
                    } else if (pageMode == 3) {
                        vector.addElement("Trang cuối");
                    } else if (pageMode == 4) {
                        vector.addElement("Trang cuối");
                        vector.addElement("Trang tiếp");
                    }
                    items = new String[vector.size()];
                    for (short s = 0; s < vector.size(); s++) {
                        items[s] = (String)vector.elementAt(s);
                    }
                } else if (this.menuType == -32) {
                    items = new String[]{"Thêm ds đen"};
                } else {
                    items = new String[]{"Thêm kẻ thù"};
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, items, (byte)5);
                return;
            }
            // Friend list. Being online adds chat and team invite. Example: an offline friend with
            // pageMode 4 gets Kiểm tra, Thêm bạn, Gửi thư, Xóa, Trang cuối and Trang tiếp, six
            // labels.
            case -31: {
                String[] items;
                if (GameState.getInstance().listItems != null) {
                    byte pageMode = computeLayoutMode();
                    CharacterData member = (CharacterData)GameState.getInstance().listItems.elementAt(this.getCursorIndex());
                    Vector vector;
                    (vector = new Vector<>()).addElement("Kiểm tra");
                    vector.addElement("Thêm bạn");
                    if (member.online) {
                        vector.addElement("Chat riêng");
                        vector.addElement("Mời tổ đội");
                    }
                    vector.addElement("Gửi thư");
                    vector.addElement("Xóa");
                    if (pageMode == 2) {
                        vector.addElement("Trang tiếp");
                    } else if (pageMode == 3) {
                        vector.addElement("Trang cuối");
                    } else if (pageMode == 4) {
                        vector.addElement("Trang cuối");
                        vector.addElement("Trang tiếp");
                    }
                    items = new String[vector.size()];
                    for (short s = 0; s < vector.size(); s++) {
                        items[s] = (String)vector.elementAt(s);
                    }
                } else {
                    items = new String[]{"Thêm bạn"};
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, items, (byte)5);
                return;
            }
            case -25: {
                // Toggles the connection test; when it stops, the statistics are stored
                if (!(GameConfig.pingTesting = !GameConfig.pingTesting)) {
                    // Stopping the test also drops the waiting indicator that the start branch
                    // raised.
                    MessageCenter.getInstance().setWaiting(false);
                    // The average divides the summed delay by the number of replies that counted:
                    // pingSent + 1 sends minus the (pingExpected - pingReceived) still
                    // outstanding. For example, pingSent 9, pingExpected 10, pingReceived 8 and
                    // pingTotalDelay 800 give 800 / (10 - 2) = 100 ms, and the loss count is 9 - 8
                    // + 1 = 2. When no reply has counted, the divisor is zero and the average is
                    // shown as 0 ms.
                    long replies = GameConfig.pingSent + 1 - (GameConfig.pingExpected - GameConfig.pingReceived);
                    String string3 = "\u8fde\u63a5\u65b9\u5f0f:" + "\nSOCKET \u8fde\u63a5" + "\n\u53d1\u9001\u6b21\u6570:" + GameConfig.pingSent + "\n\u5e73\u5747\u5ef6\u8fdf:" + (replies == 0 ? 0L : GameConfig.pingTotalDelay / replies) + "ms" + "\n\u4e22\u5305\u6b21\u6570:" + (GameConfig.pingSent - GameConfig.pingReceived + 1) + "\u6b21";
                    // Each report is stored under the send count reached when the test stopped, so
                    // repeated tests with different counts keep separate entries until the next
                    // start clears them.
                    GameConfig.pingResults.put(new Integer(GameConfig.pingSent), string3);
                    return;
                }
                // Starting the test wipes earlier reports and counters. pingSent begins at -1,
                // which is why the report adds 1 to it to count sends. The PingThread is given
                // this screen and runs on its own thread.
                GameConfig.pingResults.clear();
                GameConfig.pingSent = -1;
                GameConfig.pingTotalDelay = 0L;
                GameConfig.pingSendTime = 0L;
                GameConfig.pingReceiveTime = 0L;
                GameConfig.pingReceived = 0;
                MessageCenter.getInstance().setWaiting(true);
                new PingThread(this).start();
                return;
            }
            // Replaces layer 3 with layer 4 and shows the option menu with type -19.
            case -24: {
                ScreenManager.getInstance().closeLayer(3);
                ScreenManager.getInstance().openLayer((byte)4);
                OptionMenu2.getInstance().show((byte)-19);
                return;
            }
            // Closes layers 9, 3 and 4 in that order and then restarts sound.
            case -22: {
                ScreenManager.getInstance().closeLayer(9);
                ScreenManager.getInstance().closeLayer(3);
                ScreenManager.getInstance().closeLayer(4);
                SoundPlayer.getInstance();
                SoundPlayer.start();
                return;
            }
            // The screen first switches to menu -22 and then sends the recharge request. The first
            // field of the option under the cursor must parse as a byte, and rechargeInfo[1] and
            // rechargeInfo[2] must parse as ints, otherwise the parse throws before anything is
            // sent.
            case -20: {
                this.showMenu((byte)-22, "Thương thành nạp tiền");
                String choice = ((String[])GameState.getInstance().rechargeOptions.elementAt(MenuScreen.getInstance().getCursorIndex()))[0];
                MessageCenter.getInstance().setWaiting(true);
                PacketSender.getInstance();
                PacketSender.sendRecharge(Byte.parseByte(choice), GameState.getInstance().rechargeInfo[0], GameState.getInstance().rechargeInfo[2], Integer.parseInt(GameState.getInstance().rechargeInfo[1]), Integer.parseInt(GameState.getInstance().rechargeInfo[2]), GameState.getInstance().cardSerial, GameState.getInstance().cardPin);
                return;
            }
            case -18: {
                ComposeForm.getInstance().show((byte)-19);
                return;
            }
            // Clears the last server result and raises the waiting indicator. A non-empty giftCode
            // is sent as a code; otherwise a code request is sent. giftCode is nulled afterwards
            // in both cases, so each code is submitted once.
            case -16: {
                ServerSession.lastResult = null;
                GameState.getInstance().rechargeOptions.elementAt(MenuScreen.getInstance().getCursorIndex());
                if (GameState.lastCode != null) {
                    String lastCode = GameState.lastCode;
                }
                MessageCenter.getInstance().setWaiting(true);
                if (GameState.getInstance().giftCode != null && !GameState.getInstance().giftCode.equals("")) {
                    PacketSender.getInstance();
                    String code = GameState.getInstance().giftCode;
                    String account = GameConfig.account;
                    PacketSender.sendCode(code);
                } else {
                    PacketSender.getInstance();
                    String account = GameConfig.account;
                    PacketSender.sendCodeRequest();
                }
                GameState.getInstance().giftCode = null;
                return;
            }
            // The chosen entry's element 1 must parse as a byte; it is sent as the choice with
            // group 0.
            case -15: {
                GameState.getInstance();
                String[] entry;
                byte choice = Byte.parseByte((entry = (String[])GameState.choiceList.elementAt(MenuScreen.getInstance().getCursorIndex()))[1]);
                MessageCenter.getInstance().setWaiting(true);
                PacketSender.getInstance();
                PacketSender.sendChoice((byte)0, choice);
                return;
            }
            // Exchange purchase, only when a bag cell is selected. Action code 22 prices the item
            // from the table of the tab under cursor. Example: 50 points against a price of 80
            // shows the not-enough-points message. purchaseMode is set to 1 before the check
            // either way.
            case -11: {
                if (GameState.getInstance().bagGrid != null && GameState.getInstance().bagGrid.hasSelection()) {
                    if (this.actionCodes[1] == 22) {
                        Hashtable table = (Hashtable)GameState.getInstance().exchangeTables.get(new Integer(this.cursor.getSelectedIndex()));
                        GameState.getInstance().purchaseMode = 1;
                        int price = ((ItemEntry)table.get(new Integer(GameState.getInstance().bagGrid.currentIndex()))).price;
                        if (GameConfig.points >= price) {
                            this.confirmSell();
                            return;
                        }
                        MessageCenter.getInstance().showMessage("Không đủ điểm");
                        return;
                    }
                    // Without code 22, the player picks between buying one and buying several.
                    String[] items = new String[]{"Mua 1 cái", "Mua nhiều"};
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            case -10: {
                MessageCenter.getInstance().setWaiting(true);
                PacketSender.getInstance();
                PacketSender.sendCategory((short)((byte[])null)[this.getCursorIndex()]);
                GameState.getInstance().selectedCategory = ((byte[])null)[this.getCursorIndex()];
                // The current row and scroll offset are saved into mode2 and colCount before the
                // menu switches to -11, titled with the label of the chosen row.
                this.mode2 = (byte)this.selectedRow;
                this.colCount = (byte)this.scrollOffset2;
                this.showMenu((byte)-11, this.labels[this.getCursorIndex()]);
                return;
            }
            case -7: {
                if (this.stage == 3) {
                    // Stats are looked up only in stage 3. A cursor at bufferXLength or beyond
                    // reads extraStats from its first entry.
                    new TextScreen("Thuộc tính nhân vật", 16762434, this.menuType);
                    // With both stat sets present, one cursor runs through base rows and then
                    // extra rows. Example: bufferXLength 5 and cursor 7 give offset 2 and show
                    // extraStats[2][1]. Each row's element 1 is the text shown.
                    if (Player.current.baseStats != null && !Player.current.baseStats.equals("") && Player.current.baseStatValues != null && Player.current.extraStats != null && !Player.current.extraStats.equals("") && Player.current.extraStatValues != null) {
                        if (this.getCursorIndex() < this.bufferXLength) {
                            TextScreen.getInstance().setText(Player.current.baseStats[this.getCursorIndex()][1]);
                            return;
                        }
                        int offset;
                        if ((offset = this.getCursorIndex() - this.bufferXLength) <= this.bufferZLength) {
                            TextScreen.getInstance().setText(Player.current.extraStats[offset][1]);
                            return;
                        }
                        return;
                    }
                    // With only base stats present, the cursor indexes baseStats directly.
                    if (Player.current.baseStats != null && !Player.current.baseStats.equals("") && Player.current.baseStatValues != null) {
                        if (this.getCursorIndex() <= this.bufferXLength) {
                            TextScreen.getInstance().setText(Player.current.baseStats[this.getCursorIndex()][1]);
                            return;
                        }
                        return;
                    }
                    // With only extra stats present, the cursor indexes extraStats directly, with
                    // no base offset.
                    if (Player.current.extraStats != null && !Player.current.extraStats.equals("") && Player.current.extraStatValues != null && this.getCursorIndex() <= this.bufferZLength) {
                        TextScreen.getInstance().setText(Player.current.extraStats[this.getCursorIndex()][1]);
                        return;
                    }
                }
                return;
            }
            case -6: {
                // The equipment viewer offers its popup only when an item is keyed by menu2's
                // selected index.
                if (GameState.getInstance().viewedEquipment != null && GameState.getInstance().viewedEquipment.containsKey(new Integer(this.menu2.getSelectedIndex()))) {
                    String[] items = new String[]{"Xem thuộc tính"};
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            case -5: {
                GameState.getInstance();
                String[] items = new String[]{"Cường hóa", "Kiểm tra"};
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, items, (byte)5);
                return;
            }
            // NPC dialog and invitation answers. Nothing happens while GameState.canInteract is
            // false.
            case 1: {
                if (!GameState.getInstance().canInteract) {
                    return;
                }
                // With a pending dialog, dialogState is reset and the option id is taken from
                // optionIds at the cursor when the stack depth is 1, or from the top dialog's
                // defaultId when it is deeper. Id 800001 opens the compose form in mode 2 instead
                // of sending anything.
                if (GameState.getInstance().pendingDialog != null) {
                    GameState.getInstance().dialogState = 0;
                    byte depth = (byte)GameState.getInstance().dialogStack.size();
                    UnitDef dialog = (UnitDef)GameState.getInstance().dialogStack.elementAt(depth - 1);
                    int id;
                    if ((id = depth == 1 ? dialog.optionIds[MenuScreen.getInstance().getCursorIndex()] : dialog.defaultId) == 800001) {
                        ComposeForm.getInstance().mode = 2;
                        ComposeForm.getInstance().show((byte)-42);
                        return;
                    }
                    // Each coordinate is narrowed to a byte and widened back to short, so values
                    // above 127 wrap. For example, row 200 is sent as -56.
                    PacketSender.getInstance().sendMenuAction((short)(byte)this.selectedRow, (short)(byte)this.scrollOffset2, 0);
                    return;
                }
                // Invitation kind 0 accepts and kind 1 declines, both after closing layer 3. Other
                // kinds do nothing.
                switch (GameState.getInstance().pendingInvite.kind) {
                    case 0: {
                        ScreenManager.getInstance().closeLayer(3);
                        PacketSender.getInstance();
                        PacketSender.sendAccept(GameState.getInstance().pendingInvite.targetId);
                        return;
                    }
                    case 1: {
                        ScreenManager.getInstance().closeLayer(3);
                        PacketSender.getInstance();
                        PacketSender.sendDecline(GameState.getInstance().pendingInvite.targetId);
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            // Trade window: subState 2 offers placing and viewing items, subState 0 viewing only.
            // Both use popup style 10 instead of the usual 5.
            case 9: {
                if (this.subState == 2) {
                    String[] items = new String[]{"Đặt vật phẩm", "Xem vật phẩm"};
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)10);
                    return;
                }
                if (this.subState == 0) {
                    String[] items = new String[]{"Xem vật phẩm"};
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)10);
                    return;
                }
                return;
            }
            case 10: {
                // Equipment popup, only for action code 4. In view mode 0, subState 1 gives the
                // eight bag-item actions and subState 0 the three equipped-item actions. subState
                // 2 suppresses the popup.
                if (this.actionCodes[1] == 4) {
                    if (GameState.getInstance().viewMode == 0) {
                        if (this.subState == 1) {
                            options = new String[]{"Xem thuộc tính", "Trang bị", "Đục lỗ", "Khảm đá", "Tháo đá", "Di chuyển", "Vứt bỏ", "Quay lại"};
                        } else if (this.subState == 0) {
                            options = new String[]{"Xem thuộc tính", "Tháo xuống", "Quay lại"};
                        }
                    } else {
                        options = new String[]{title, "Xem chi tiết"};
                    }
                    if (this.subState != 2) {
                        GameScreen.getInstance();
                        GameScreen.showPopup(this.menuType, options, (byte)5);
                        return;
                    }
                }
                return;
            }
            // Gem sockets: lastKey 1 needs checkSocket to pass for the chosen slot, then records
            // the slot in GameState.gemSlot, sets awaitingDig and opens menu 39 so the player
            // picks the gem from the bag.
            case 11: {
                if (lastKey == 1) {
                    if (this.checkSocket((int)this.actionButton.currentIndex())) {
                        this.actionTag = 4;
                        this.awaitingDig = true;
                        GameState.getInstance().gemSlot = this.actionButton.currentIndex();
                        this.showMenu((byte)39, "Đặc thù vật phẩm");
                        return;
                    }
                    MessageCenter.getInstance().showMessage("Chỉ có thể khảm lỗ trống, vui lòng chọn lại");
                    return;
                }
                // lastKey 2 sends gem action 2 with item code 0 for the chosen slot, again only
                // after checkSocket passes.
                if (lastKey == 2) {
                    if (this.checkSocket((int)this.actionButton.currentIndex())) {
                        byte itemId = (byte)GameState.getInstance().gemItemId;
                        MessageCenter.getInstance().setWaiting(true);
                        PacketSender.getInstance();
                        PacketSender.sendGemAction(itemId, (byte)2, 0, this.actionButton.currentIndex());
                        return;
                    }
                    MessageCenter.getInstance().showMessage("Chỉ có lỗ đã khảm mới có thể gỡ！");
                    return;
                }
                return;
            }
            // Pet popup: the pet id of the item under the draw offset decides between recall and
            // summon. With busy set, the id stays 0 and is compared as is with activePetId.
            case 21:
            case 22:
            case 33: {
                int petId = 0;
                if (!this.busy) {
                    if (this.busy2) {
                        petId = ((ItemEntry)Player.current.buffMap.get(new Integer(this.getDrawOffset()))).petId;
                    } else {
                        petId = ((ItemEntry)GameState.getInstance().bagItems.get(new Integer(this.getDrawOffset()))).petId;
                    }
                }
                String[] items;
                if (Player.current.activePetId == petId) {
                    items = new String[]{"Thu hồi sủng vật"};
                } else {
                    items = new String[]{"Triệu hoán sủng vật"};
                }
                // In subState 0, a buff entry at column - 8 replaces the choice with the two fixed
                // pet options.
                if (this.subState == 0 && (ItemEntry)Player.current.buffMap.get(new Integer(this.column - 8)) != null) {
                    items = new String[]{"Sủng vật thu hồi", "Sủng vật chiến đấu"};
                }
                if (this.subState != 2) {
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            // Shows the top dialog's options for a bag item that passes the trade lock test, and
            // otherwise a lock message.
            case 31: {
                byte depth = (byte)GameState.getInstance().dialogStack.size();
                if (GameState.getInstance().bagItems != null && (ItemEntry)GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagGrid.currentIndex())) != null) {
                    if (this.headerText.indexOf("\u5b58") == -1 && this.headerText.indexOf("") == -1 && this.headerText.indexOf("\u552e") == -1 && ((ItemEntry)GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagGrid.currentIndex()))).tradeLock != 0) {
                        MessageCenter.getInstance().showMessage("V.P không thể giao dịch");
                    } else {
                        String[] items = ((UnitDef)GameState.getInstance().dialogStack.elementAt(depth - 1)).options;
                        GameScreen.getInstance();
                        GameScreen.showPopup(this.menuType, items, (byte)5);
                    }
                }
                // Separately, actionType 3 then shows a popup holding only "Gửi thư", after the
                // item check above has run.
                if (this.actionType == 3) {
                    String[] items = new String[]{"Gửi thư"};
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            // Guild member menu, built only when Player.current.classType is 1, 2 or 3. Any other
            // class leaves options null. Class 3 never sees "Rời bang" on other members. On its
            // own row, only classes 1 and 2 do.
            case 34: {
                if (GameState.getInstance().listItems != null) {
                    CharacterData member;
                    boolean isSelf = (member = (CharacterData)GameState.getInstance().listItems.elementAt(this.getCursorIndex())).name.equals(Player.current.nickname);
                    if (Player.current.classType == 3 || Player.current.classType == 2 || Player.current.classType == 1) {
                        // Example: another online member viewed by class 2 gives nine labels: Kiểm
                        // tra, Mời vào đội, Chat riêng, Mời tổ đội, Thêm bạn, Thêm tên đen, Quản
                        // lý bang, Thông tin bang and Rời bang.
                        Vector vector = new Vector<>();
                        if (!isSelf) {
                            vector.addElement("Kiểm tra");
                            vector.addElement("Mời vào đội");
                            if (member.online) {
                                vector.addElement("Chat riêng");
                                vector.addElement("Mời tổ đội");
                            }
                            vector.addElement("Thêm bạn");
                            vector.addElement("Thêm tên đen");
                            vector.addElement("Quản lý bang");
                            vector.addElement("Thông tin bang");
                            if (Player.current.classType != 3) {
                                vector.addElement("Rời bang");
                            }
                            options = new String[vector.size()];
                            for (short s = 0; s < vector.size(); s++) {
                                options[s] = (String)vector.elementAt(s);
                            }
                        } else {
                            vector.addElement("Mời vào đội");
                            vector.addElement("Quản lý bang");
                            vector.addElement("Thông tin bang");
                            if (Player.current.classType == 2 || Player.current.classType == 1) {
                                vector.addElement("Rời bang");
                            }
                            options = new String[vector.size()];
                            for (short s = 0; s < vector.size(); s++) {
                                options[s] = (String)vector.elementAt(s);
                            }
                        }
                    }
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, options, (byte)5);
                    return;
                }
                return;
            }
            // Team menu by Player.current.mode. Mode 0 only invites. Modes 1 to 3 find the picked
            // member through findItemSlot and build the options from whether it is the player, its
            // role and whether it is online. A negative slot leaves options null.
            case 35: {
                if (Player.current.mode == 0) {
                    options = new String[]{"Mời tổ đội"};
                } else if (Player.current.mode == 1) {
                    byte slot;
                    if ((slot = this.findItemSlot(this.selectedMember)) >= 0) {
                        CharacterData member;
                        if (!(member = (CharacterData)GameState.getInstance().teamMembers.elementAt(slot)).name.equals(Player.current.nickname) && member.online) {
                            options = new String[]{"Kiểm tra", "Rời khỏi đội"};
                        } else {
                            options = new String[]{"Rời khỏi đội"};
                        }
                    }
                } else if (Player.current.mode == 2) {
                    byte slot;
                    if ((slot = this.findItemSlot(this.selectedMember)) >= 0) {
                        CharacterData member;
                        // In mode 2, members with role 2 or 3 get a shorter list without the
                        // removal option.
                        if ((member = (CharacterData)GameState.getInstance().teamMembers.elementAt(slot)).name.equals(Player.current.nickname)) {
                            options = new String[]{"Mời tổ đội", "Rời khỏi đội"};
                        } else if (member.role != 3 && member.role != 2) {
                            if (!member.online) {
                                options = new String[]{"Vị trí người chơi", "Xóa đội viên", "Rời khỏi đội"};
                            } else {
                                options = new String[]{"Kiểm tra", "Chat riêng", "Thêm bạn", "Xóa đội viên"};
                            }
                        } else if (!member.online) {
                            options = new String[]{"Vị trí người chơi", "Rời khỏi đội"};
                        } else {
                            options = new String[]{"Kiểm tra", "Thêm bạn"};
                        }
                    }
                } else {
                    byte slot;
                    // In mode 3, role 2 members get "Hủy đội phó" in place of "Bổ nhiệm trợ thủ".
                    // The online state decides whether the chat and check entries appear.
                    if (Player.current.mode == 3 && (slot = this.findItemSlot(this.selectedMember)) >= 0) {
                        CharacterData member;
                        if ((member = (CharacterData)GameState.getInstance().teamMembers.elementAt(slot)).name.equals(Player.current.nickname)) {
                            options = new String[]{"Mời tổ đội", "Vị trí người chơi", "Rời khỏi đội"};
                        } else if (member.role == 2) {
                            if (!member.online) {
                                options = new String[]{"Hủy đội phó", "Vị trí người chơi", "Xóa đội viên"};
                            } else {
                                options = new String[]{"Kiểm tra", "Chat riêng", "Thêm bạn", "Vị trí người chơi", "Hủy đội phó", "Chuyển đội trưởng", "Xóa đội viên"};
                            }
                        } else if (!member.online) {
                            options = new String[]{"Bổ nhiệm trợ thủ", "Vị trí người chơi", "Xóa đội viên", "Rời khỏi đội"};
                        } else {
                            options = new String[]{"Kiểm tra", "Chat riêng", "Thêm bạn", "Vị trí người chơi", "Bổ nhiệm trợ thủ", "Chuyển đội trưởng", "Xóa đội viên"};
                        }
                    }
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, options, (byte)5);
                return;
            }
            case 36: {
                if (GameState.getInstance().viewMode == 0) {
                    int extra = 0;
                    // Players at level 40 or below get one extra element in the sort options
                    // array.
                    if (GameState.getInstance().playerLevel <= 40) {
                        extra = 1;
                    }
                    if (GameState.getInstance().bagItems != null && !GameState.getInstance().bagItems.isEmpty()) {
                        // An occupied bag cell gives six actions including "Đặt phím tắt". An
                        // empty cell gives an array that starts with "Sắp xếp" and has the length
                        // set above.
                        if ((ItemEntry)GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagGrid.currentIndex())) != null) {
                            (options = new String[6])[0] = "Xem thuộc tính";
                            options[1] = "Sử dụng";
                            options[2] = "Đặt phím tắt";
                            options[3] = "Di chuyển";
                            options[4] = "Vứt bỏ";
                            options[5] = "Quay lại";
                        } else {
                            (options = new String[extra + 1])[0] = "Sắp xếp";
                        }
                    } else if (extra == 1) {
                        options = new String[1];
                    }
                } else {
                    options = new String[]{title, "Xem chi tiết"};
                }
                if (this.subState != 2) {
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, options, (byte)5);
                    return;
                }
                return;
            }
            case 37:
            case 38: {
                // Same as case 36 but with five actions, without "Đặt phím tắt".
                if (GameState.getInstance().viewMode == 0) {
                    int extra = 0;
                    if (GameState.getInstance().playerLevel <= 40) {
                        extra = 1;
                    }
                    if (GameState.getInstance().bagItems != null && !GameState.getInstance().bagItems.isEmpty()) {
                        if ((ItemEntry)GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagGrid.currentIndex())) != null) {
                            (options = new String[5])[0] = "Xem thuộc tính";
                            options[1] = "Sử dụng";
                            options[2] = "Di chuyển";
                            options[3] = "Vứt bỏ";
                            options[4] = "Quay lại";
                        } else {
                            (options = new String[extra + 1])[0] = "Sắp xếp";
                        }
                    } else if (extra == 1) {
                        options = new String[1];
                    }
                } else {
                    options = new String[]{title, "Xem chi tiết"};
                }
                if (this.subState != 2) {
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, options, (byte)5);
                    return;
                }
                return;
            }
            case 39: {
                // Second step of gem insertion started in case 11. Until GameState.gemReady is
                // true, only a gem query is sent and awaitingDig stays set, so a later confirm
                // repeats this branch. Once ready, gem action 3 is sent with the bag item's code
                // and the socket slot.
                if (this.awaitingDig) {
                    GameState.getInstance();
                    if (!GameState.gemReady) {
                        MessageCenter.getInstance().setWaiting(true);
                        PacketSender.getInstance();
                        PacketSender.sendGemQuery();
                        return;
                    }
                    byte itemId = (byte)GameState.getInstance().gemItemId;
                    int code = ((ItemEntry)GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagGrid.currentIndex()))).code;
                    byte slot = MenuScreen.getInstance().actionButton.currentIndex();
                    MessageCenter.getInstance().setWaiting(true);
                    PacketSender.getInstance();
                    PacketSender.sendGemAction(itemId, (byte)3, code, (byte)slot);
                    return;
                }
                if (GameState.getInstance().viewMode == 0) {
                    int extra = 0;
                    if (GameState.getInstance().playerLevel <= 40) {
                        extra = 1;
                    }
                    if (GameState.getInstance().bagItems != null && !GameState.getInstance().bagItems.isEmpty()) {
                        ItemEntry item;
                        if ((item = (ItemEntry)GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagGrid.currentIndex()))) != null) {
                            // The item's usable flag adds "Sử dụng", so usable items get six
                            // actions and others five.
                            if (item.usable) {
                                (options = new String[6])[0] = "Xem thuộc tính";
                                options[1] = "Sử dụng";
                                options[2] = "Đặt phím tắt";
                                options[3] = "Di chuyển";
                                options[4] = "Vứt bỏ";
                                options[5] = "Quay lại";
                            } else {
                                (options = new String[5])[0] = "Xem thuộc tính";
                                options[1] = "Đặt phím tắt";
                                options[2] = "Di chuyển";
                                options[3] = "Vứt bỏ";
                                options[4] = "Quay lại";
                            }
                        } else {
                            (options = new String[extra + 1])[0] = "Sắp xếp";
                        }
                    } else if (extra == 1) {
                        options = new String[1];
                    }
                } else {
                    options = new String[]{title, "Xem chi tiết"};
                }
                if (this.subState != 2) {
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, options, (byte)5);
                    return;
                }
                return;
            }
            case 42: {
                // No message row picked: channels 8, 7 and 0 offer clearing all when their list
                // exists. Channel 4 offers "Kênh phát ngôn" only if Player.current.text is
                // non-empty. Channel 5 offers it only when Player.current.mode is above 0, and the
                // remaining channels always offer it. A null result shows no popup.
                if (this.selectedRow == -1) {
                    if (GameState.getInstance().chatChannel == 8) {
                        if (GameState.getInstance().serverMessages != null) {
                            options = new String[]{"Xóa hết tin"};
                        }
                    } else if (GameState.getInstance().chatChannel == 7) {
                        if (GameState.getInstance().noticeMessages != null) {
                            options = new String[]{"Xóa hết tin"};
                        }
                    } else if (GameState.getInstance().chatChannel == 0) {
                        if (GameState.getInstance().generalMessages != null) {
                            options = new String[]{"Xóa hết tin"};
                        }
                    } else if (GameState.getInstance().chatChannel == 4) {
                        if (Player.current.text.length() > 0) {
                            options = new String[]{"Kênh phát ngôn"};
                        }
                    } else if (GameState.getInstance().chatChannel != 5 || Player.current.mode > 0) {
                        options = new String[]{"Kênh phát ngôn"};
                    }
                    if (options != null) {
                        GameScreen.getInstance();
                        GameScreen.showPopup(this.menuType, options, (byte)5);
                        return;
                    }
                    return;
                }
                // Each channel list holds rows that are Vectors whose element 0 is a TextLine. Its
                // sender decides between the full list for another player's line and the short
                // list for the player's own line. Type 11 lines get reply and chat instead.
                if (GameState.getInstance().chatChannel == 0) {
                    if (GameState.getInstance().generalMessages != null && (GameState.getInstance().generalMessages == null || !((TextLine)((Vector)GameState.getInstance().generalMessages.elementAt(this.getCursorIndex())).elementAt(0)).sender.equals(Player.current.nickname))) {
                        if (((TextLine)((Vector)GameState.getInstance().generalMessages.elementAt(this.getCursorIndex())).elementAt(0)).type == 11) {
                            options = new String[]{"Trả lời", "Trò chuyện"};
                        } else {
                            String[] items = new String[]{"Chat riêng", "Kênh phát ngôn", "Kiểm tra", null, null, null, null, null, null};
                            items[3] = "Thêm bạn";
                            items[4] = "Mời tổ đội";
                            items[5] = "Gửi thư";
                            items[6] = "Thêm tên đen";
                            items[7] = "Thêm kẻ thù";
                            items[8] = "Xóa hết tin";
                            options = items;
                            // classType 2 or above appends "Mời vào đội", and an attachment then
                            // appends "Xem vật phẩm". Example: another player's plain line with an
                            // attachment seen by class 2 gives 9 + 1 + 1 = 11 labels.
                            if (Player.current.classType >= 2) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Mời vào đội";
                            }
                        }
                    } else {
                        options = new String[]{"Kênh phát ngôn", "Xóa hết tin"};
                    }
                    if (GameState.getInstance().generalMessages != null && ((TextLine)((Vector)GameState.getInstance().generalMessages.elementAt(this.getCursorIndex())).elementAt(0)).attachment != null) {
                        String[] previous = options;
                        options = new String[options.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Xem vật phẩm";
                    }
                } else if (GameState.getInstance().chatChannel == 2) {
                    if (GameState.getInstance().mapMessages != null && (GameState.getInstance().mapMessages == null || !((TextLine)((Vector)GameState.getInstance().mapMessages.elementAt(this.getCursorIndex())).elementAt(0)).sender.equals(Player.current.nickname))) {
                        if (((TextLine)((Vector)GameState.getInstance().mapMessages.elementAt(this.getCursorIndex())).elementAt(0)).type == 11) {
                            options = new String[]{"Trả lời", "Trò chuyện"};
                        } else {
                            String[] items = new String[]{"Chat riêng", "Kênh phát ngôn", "Kiểm tra", null, null, null, null, null, null};
                            items[3] = "Thêm bạn";
                            items[4] = "Mời tổ đội";
                            items[5] = "Gửi thư";
                            items[6] = "Thêm tên đen";
                            items[7] = "Thêm kẻ thù";
                            items[8] = "Xóa hết tin";
                            options = items;
                            if (Player.current.classType >= 2) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Mời vào đội";
                            }
                        }
                    } else {
                        options = new String[]{"Kênh phát ngôn", "Xóa hết tin"};
                    }
                    if (GameState.getInstance().mapMessages != null && ((TextLine)((Vector)GameState.getInstance().mapMessages.elementAt(this.getCursorIndex())).elementAt(0)).attachment != null) {
                        String[] previous = options;
                        options = new String[options.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Xem vật phẩm";
                    }
                } else if (GameState.getInstance().chatChannel == 6) {
                    // The system channel uses a six-label list for other players' lines and only
                    // "Kênh phát ngôn" for the player's own lines.
                    if (GameState.getInstance().systemMessages != null && (GameState.getInstance().systemMessages == null || !((TextLine)((Vector)GameState.getInstance().systemMessages.elementAt(this.getCursorIndex())).elementAt(0)).sender.equals(Player.current.nickname))) {
                        if (((TextLine)((Vector)GameState.getInstance().systemMessages.elementAt(this.getCursorIndex())).elementAt(0)).type == 11) {
                            options = new String[]{"Trả lời", "Trò chuyện"};
                        } else {
                            String[] items = new String[]{"Kiểm tra", "Kênh phát ngôn", "Chat riêng", null, null, null};
                            items[3] = "Thêm bạn";
                            items[4] = "Mời tổ đội";
                            items[5] = "Thêm tên đen";
                            options = items;
                            if (Player.current.classType >= 2) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Mời vào đội";
                            }
                        }
                    } else {
                        options = new String[]{"Kênh phát ngôn"};
                    }
                    if (GameState.getInstance().systemMessages != null && ((TextLine)((Vector)GameState.getInstance().systemMessages.elementAt(this.getCursorIndex())).elementAt(0)).attachment != null) {
                        String[] previous = options;
                        options = new String[options.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Xem vật phẩm";
                    }
                } else if (GameState.getInstance().chatChannel == 4) {
                    // The guild channel has no type 11 branch, and any classType above 0 appends
                    // "Kênh phát ngôn" at the end of the list.
                    if (GameState.getInstance().guildMessages != null && (GameState.getInstance().guildMessages == null || !((TextLine)((Vector)GameState.getInstance().guildMessages.elementAt(this.getCursorIndex())).elementAt(0)).sender.equals(Player.current.nickname))) {
                        String[] items = new String[]{"Chat riêng", "Kiểm tra", null, null, null, null, null, null};
                        items[2] = "Thêm bạn";
                        items[3] = "Mời tổ đội";
                        items[4] = "Gửi thư";
                        items[5] = "Thêm tên đen";
                        items[6] = "Thêm kẻ thù";
                        items[7] = "Xóa hết tin";
                        options = items;
                        if (Player.current.classType > 0) {
                            String[] previous = options;
                            options = new String[options.length + 1];
                            System.arraycopy(previous, 0, options, 0, previous.length);
                            options[previous.length] = "Kênh phát ngôn";
                        }
                    } else {
                        options = new String[]{"Xóa hết tin"};
                    }
                    if (GameState.getInstance().guildMessages != null && ((TextLine)((Vector)GameState.getInstance().guildMessages.elementAt(this.getCursorIndex())).elementAt(0)).attachment != null) {
                        String[] previous = options;
                        options = new String[options.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Xem vật phẩm";
                    }
                } else if (GameState.getInstance().chatChannel == 5) {
                    // The team channel appends "Kênh phát ngôn" only while Player.current.mode is
                    // above 0, matching the check for an empty row.
                    if (GameState.getInstance().teamMessages != null && (GameState.getInstance().teamMessages == null || !((TextLine)((Vector)GameState.getInstance().teamMessages.elementAt(this.getCursorIndex())).elementAt(0)).sender.equals(Player.current.nickname))) {
                        String[] items = new String[]{"Chat riêng", "Kiểm tra", null, null, null, null, null};
                        items[2] = "Thêm bạn";
                        items[3] = "Gửi thư";
                        items[4] = "Thêm tên đen";
                        items[5] = "Thêm kẻ thù";
                        items[6] = "Xóa hết tin";
                        options = items;
                        if (Player.current.mode > 0) {
                            String[] previous = options;
                            options = new String[options.length + 1];
                            System.arraycopy(previous, 0, options, 0, previous.length);
                            options[previous.length] = "Kênh phát ngôn";
                        }
                    } else {
                        options = new String[]{"Xóa hết tin"};
                    }
                    if (GameState.getInstance().teamMessages != null && ((TextLine)((Vector)GameState.getInstance().teamMessages.elementAt(this.getCursorIndex())).elementAt(0)).attachment != null) {
                        String[] previous = options;
                        options = new String[options.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Xem vật phẩm";
                    }
                } else if (GameState.getInstance().chatChannel == 1) {
                    if (GameState.getInstance().worldMessages != null && (GameState.getInstance().worldMessages == null || !((TextLine)((Vector)GameState.getInstance().worldMessages.elementAt(this.getCursorIndex())).elementAt(0)).sender.equals(Player.current.nickname))) {
                        if (((TextLine)((Vector)GameState.getInstance().worldMessages.elementAt(this.getCursorIndex())).elementAt(0)).type == 11) {
                            options = new String[]{"Trả lời", "Trò chuyện"};
                        } else {
                            String[] items = new String[]{"Chat riêng", "Kênh phát ngôn", "Kiểm tra", null, null, null, null, null, null};
                            items[3] = "Thêm bạn";
                            items[4] = "Mời tổ đội";
                            items[5] = "Gửi thư";
                            items[6] = "Thêm tên đen";
                            items[7] = "Thêm kẻ thù";
                            items[8] = "Xóa hết tin";
                            options = items;
                            if (Player.current.classType >= 2) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Mời vào đội";
                            }
                        }
                    } else {
                        options = new String[]{"Kênh phát ngôn", "Xóa hết tin"};
                    }
                    if (GameState.getInstance().worldMessages != null && ((TextLine)((Vector)GameState.getInstance().worldMessages.elementAt(this.getCursorIndex())).elementAt(0)).attachment != null) {
                        String[] previous = options;
                        options = new String[options.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Xem vật phẩm";
                    }
                } else if (GameState.getInstance().chatChannel != 3) {
                    if (GameState.getInstance().chatChannel == 8) {
                        options = new String[]{"Xóa hết tin"};
                    } else if (GameState.getInstance().chatChannel == 7) {
                        options = new String[]{"Xóa hết tin"};
                    }
                } else {
                    // The private channel builds the same lists as the general and world channels.
                    if (GameState.getInstance().privateMessages != null && (GameState.getInstance().privateMessages == null || !((TextLine)((Vector)GameState.getInstance().privateMessages.elementAt(this.getCursorIndex())).elementAt(0)).sender.equals(Player.current.nickname))) {
                        if (((TextLine)((Vector)GameState.getInstance().privateMessages.elementAt(this.getCursorIndex())).elementAt(0)).type == 11) {
                            options = new String[]{"Trả lời", "Trò chuyện"};
                        } else {
                            String[] items = new String[]{"Chat riêng", "Kênh phát ngôn", "Kiểm tra", null, null, null, null, null, null};
                            items[3] = "Thêm bạn";
                            items[4] = "Mời tổ đội";
                            items[5] = "Gửi thư";
                            items[6] = "Thêm tên đen";
                            items[7] = "Thêm kẻ thù";
                            items[8] = "Xóa hết tin";
                            options = items;
                            if (Player.current.classType >= 2) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Mời vào đội";
                            }
                        }
                    } else {
                        options = new String[]{"Kênh phát ngôn", "Xóa hết tin"};
                    }
                    if (GameState.getInstance().privateMessages != null && ((TextLine)((Vector)GameState.getInstance().privateMessages.elementAt(this.getCursorIndex())).elementAt(0)).attachment != null) {
                        String[] previous = options;
                        options = new String[options.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Xem vật phẩm";
                    }
                }
                // Unlike the empty-row branch, this call runs even when no option was set.
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, options, (byte)5);
                return;
            }
            case 58: {
                // Item slot popup at the draw offset: a bag item in subState 1 gets use and
                // discard, an equipped item in subState 0 gets remove and compare. Otherwise
                // options stay null.
                if ((ItemEntry)GameState.getInstance().bagItems.get(new Integer(this.getDrawOffset())) != null && this.subState == 1) {
                    options = new String[]{"Sử dụng", "Vứt bỏ", "Quay lại"};
                } else if ((ItemEntry)GameState.getInstance().equippedItems.get(new Integer(this.getDrawOffset())) != null && this.subState == 0) {
                    options = new String[]{"Gỡ xuống", "So sánh", "Quay lại"};
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, options, (byte)5);
                return;
            }
            case 60: {
                // The seven buffer bytes are shifted down by one before use. For example, buffer
                // values 1 to 7 arrive as 0 to 6. Commands are then sent and the cached x offsets
                // and 3D tiles are released.
                InitGroupAe.apply((byte)(this.buffer[0] - 1), (byte)(this.buffer[1] - 1), (byte)(this.buffer[2] - 1), (byte)(this.buffer[3] - 1), (byte)(this.buffer[4] - 1), (byte)(this.buffer[5] - 1), (byte)(this.buffer[6] - 1));
                this.sendCommands();
                GameState.getInstance().xOffsets = null;
                GameState.getInstance().mapTiles3D = null;
                return;
            }
            case 61: {
                // Stage 2 without visible shows the gem list popup, offering "Kiểm tra" only for
                // gems whose code is non-zero. Stages other than 0, 1 and 2 do nothing.
                if (this.stage != 0 && this.stage != 1) {
                    if (this.stage == 2 && !this.visible && GameState.getInstance().gemItems != null && !GameState.getInstance().gemItems.isEmpty()) {
                        ItemEntry gem;
                        if ((gem = (ItemEntry)GameState.getInstance().gemItems.elementAt(this.getCursorIndex())) != null) {
                            if (gem.code == 0) {
                                GameScreen.getInstance();
                                GameScreen.showPopup(this.menuType, new String[]{"Khảm đá"}, (byte)5);
                                return;
                            }
                            GameScreen.getInstance();
                            GameScreen.showPopup(this.menuType, new String[]{"Khảm đá", "Kiểm tra"}, (byte)5);
                        }
                        return;
                    }
                    return;
                }
                Vector skills = GameState.getInstance().mainSkills;
                if (this.stage == 1) {
                    skills = GameState.getInstance().subSkills;
                }
                // With visible set, an upgrade needs both enough skill points and enough money.
                // Example: a cost of 3 points against 2 points stops at the first message. When
                // both suffice, layer 7 opens a confirm dialog quoting both costs.
                if (this.visible) {
                    if (Player.current.skillPoints < ((ItemData)skills.elementAt(MenuScreen.getInstance().getCursorIndex())).skillPointCost) {
                        MessageCenter.getInstance().showMessage("Không đủ điểm kỹ năng");
                        return;
                    }
                    if (Player.money < ((ItemData)skills.elementAt(MenuScreen.getInstance().getCursorIndex())).moneyCost) {
                        MessageCenter.getInstance().showMessage("Không đủ sò");
                        return;
                    }
                    ScreenManager.getInstance().openLayer((byte)7);
                    ConfirmDialog.getInstance().show((byte)19,
                            new StringBuffer("Thăng cấp kỹ năng này tiêu hao ")
                            .append(((ItemData)skills.elementAt(MenuScreen.getInstance().getCursorIndex())).skillPointCost)
                            .append(" điểm kỹ năng,và ")
                            .append(((ItemData)skills.elementAt(MenuScreen.getInstance().getCursorIndex())).moneyCost)
                            .append(" sò, xác nhận tăng cấp?").toString(), (byte)2);
                    return;
                }
                // With dirty set, the list omits "Kiểm tra". In both lists, only active skills
                // with level above 0 get "Đặt phím tắt".
                if (this.dirty) {
                    if (skills != null && !skills.isEmpty()) {
                        if (!((ItemData)skills.elementAt(this.getCursorIndex())).passive && ((ItemData)skills.elementAt(this.getCursorIndex())).level > 0) {
                            GameScreen.getInstance();
                            GameScreen.showPopup(this.menuType, new String[]{"Nâng cấp", "Đặt phím tắt", "Tẩy điểm"}, (byte)5);
                            return;
                        }
                        GameScreen.getInstance();
                        GameScreen.showPopup(this.menuType, new String[]{"Nâng cấp", "Tẩy điểm"}, (byte)5);
                        return;
                    }
                    return;
                }
                if (skills != null && !skills.isEmpty()) {
                    if (!((ItemData)skills.elementAt(this.getCursorIndex())).passive && ((ItemData)skills.elementAt(this.getCursorIndex())).level > 0) {
                        GameScreen.getInstance();
                        GameScreen.showPopup(this.menuType, new String[]{"Kiểm tra", "Nâng cấp", "Đặt phím tắt", "Tẩy điểm"}, (byte)5);
                        return;
                    }
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, new String[]{"Kiểm tra", "Nâng cấp", "Tẩy điểm"}, (byte)5);
                    return;
                }
                return;
            }
            case 63: {
                // Action code 23 requests the list from the server. Code 20 teleports to the map
                // of the entry under the cursor with request type 3, refused during battle, with
                // sound paused around the send.
                if (this.actionCodes[1] == 23) {
                    MessageCenter.getInstance().setWaiting(true);
                    PacketSender.getInstance();
                    PacketSender.requestList();
                    return;
                }
                if (this.actionCodes[1] == 20) {
                    if (GameScreen.getInstance().inBattle) {
                        MessageCenter.getInstance().showMessage("Không thể dịch chuyển trong chiến đầu");
                        return;
                    }
                    int mapId = ((Image2)this.entries.elementAt(this.getCursorIndex())).id;
                    MessageCenter.getInstance().setWaiting(true);
                    SoundPlayer.getInstance();
                    SoundPlayer.pause();
                    PacketSender.getInstance();
                    PacketSender.sendTeleportTo((byte)3, mapId);
                    SoundPlayer.getInstance();
                    SoundPlayer.resume();
                    return;
                }
                // Quest item popup: tradable items gain "Giao dịch" after check and discard.
                byte type = ((Image2)GameState.getInstance().questItems.elementAt(this.getCursorIndex())).type;
                String[] items = new String[]{"Kiểm tra", "Vứt bỏ"};
                if (((Image2)GameState.getInstance().questItems.elementAt(this.getCursorIndex())).tradable) {
                    String[] previous = items;
                    items = new String[items.length + 1];
                    System.arraycopy(previous, 0, items, 0, previous.length);
                    items[previous.length] = "Giao dịch";
                }
                GameScreen.getInstance();
                GameScreen.showPopup(this.menuType, items, (byte)5);
                return;
            }
            case 64: {
                // bagMode 0 requests the list from the server. bagMode 1 shows use, properties and
                // back, followed by the page labels that computeLayoutMode selects.
                if (bagMode == 0) {
                    MessageCenter.getInstance().setWaiting(true);
                    PacketSender.getInstance();
                    PacketSender.requestList();
                }
                if (bagMode == 1) {
                    byte pageMode = computeLayoutMode();
                    Vector vector;
                    (vector = new Vector<>()).addElement("Sử dụng");
                    vector.addElement("Thuộc tính V.P");
                    vector.addElement("Quay lại");
                    if (pageMode == 2) {
                        vector.addElement("Trang tiếp");
                    } else if (pageMode == 3) {
                        vector.addElement("Trang cuối");
                    } else if (pageMode == 4) {
                        vector.addElement("Trang cuối");
                        vector.addElement("Trang tiếp");
                    }
                    String[] items = new String[vector.size()];
                    for (short s = 0; s < vector.size(); s++) {
                        items[s] = (String)vector.elementAt(s);
                    }
                    GameScreen.getInstance();
                    GameScreen.showPopup(this.menuType, items, (byte)5);
                    return;
                }
                return;
            }
            // Switches this screen to menu 64 with its title instead of showing a popup.
            case 65: {
                this.showMenu((byte)64, "Kỹ năng sinh hoạt");
                return;
            }
            // Menu types not listed do nothing on confirm.
            default:
                break;
        }
        return;
    }
}
