/*
 * Keeps the cursor, row and scroll state of one menu panel and fills in the caption, colour,
 * amount and wrapped detail text for whatever entry the cursor lands on. Key handlers such as
 * moveCursor, scroll and navigate change the position fields, then hand off by panelType to
 * selectItem, refreshSelection, checkQuestState or refreshTasks, which end in a setPosition call.
 * Most data is shared through the GameState singleton, read from its craftTable, questLog,
 * enchantTable and queue fields. The player-list methods rebuild and edit GameState's eventQueue
 * and set it back to null whenever it ends up with no entries. List openers follow one order:
 * reset the cursor, set itemCount2 from a collection size, and call adjustScroll only when that
 * list has entries.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.SharedFont;
import app.grid.TextRenderer;
import game.sprite.Assets;
import game.sprite.Player;
import game.sprite.PlayerEntry;
import game.sprite.PlayerSave;
import game.sprite.TaskInfo;
import game.ui.InventoryGrid;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
    public boolean visible;
    public static String hint;
    /**
     * Cursor row inside the visible window. navigate treats -1 as no row chosen yet, and the next
     * left or right key sets it to 0.
     */
    public short selectedRow;
    /**
     * scroll uses this as the number of rows scrolled past the top. navigate uses it as a page
     * flag instead, 0 for the primary list and 1 for the secondary or extra list.
     */
    public short scrollOffset2;
    public byte visibleRows;
    /**
     * Rows per window in scroll. Moving down past row maxRows - 1 scrolls the list rather than
     * moving the cursor.
     */
    private byte maxRows;
    public byte lockFlag;
    public byte mode;
    public byte panelType;
    private byte cursorStepA;
    private byte cursorStepB;
    public String headerText = "";
    private String helpText = "";
    private String caption2 = "";
    /**
     * Caption colour. selectItem, refreshSelection and updateSelection each overwrite it, and it
     * drops to 0 when no entry is found.
     */
    private int detailValue;
    public byte viewMode;
    private String[] detailLines;
    public short itemCount2;
    public byte tabIndex;
    /**
     * Slot cursor for moveCursor. Values 0 to 7 are grid slots where up and down step by 4 and
     * wrap, and 8 is a position off the grid that is reached by moving left.
     */
    public byte slotCursor;
    private byte actionTag;
    /**
     * Column within a row of GameConfig.maxSlots. scroll's left and right cases change it and wrap
     * it.
     */
    private byte baseY;
    public boolean active;
    public byte alignment;
    public int offsetX;
    public int offsetY;
    private short altIcon;
    public Dialog2 renderer;
    private boolean closing = false;
    public byte level;
    /**
     * Quantity of the selected entry. It is reset to 0 on every selectItem call and set only for
     * panel types -35, -72 and -11.
     */
    private int amount;
    public boolean busyFlag;
    public Vector taskEntries;
    public TabMenu cursor = new TabMenu();
    public TextScroller menu;
    private Image background;
    private short listY;
    private short boxX;
    private short contentWidth;
    public byte stage;
    public boolean confirmed = false;
    public InventoryGrid button;
    public static String title;
    public byte questMode;
    private boolean awaitingDig;
    public static byte lastKey;
    public byte buttonAlign;
    public boolean busy;
    /**
     * Entries keyed by Integer index. For task types 0 to 2 the selection refresh methods read
     * these first and use spriteSetA's index.
     */
    private Hashtable cache2;
    /**
     * Entries keyed by Integer index, read with spriteSetB's index. Used as the fallback on page 0
     * and as the only source on page 1.
     */
    private Hashtable activeEntries;
    private boolean dirty2;

    /**
     * Clears the scroll state first, then sends each entry's iconId to ItemDetail.showInfo in
     * Hashtable enumeration order, which is unspecified. A null table only resets the scroll.
     */
    public final void loadList(Hashtable entries) {
        resetScrollState();
        if (entries != null) {
            Enumeration e = entries.elements();
            while (e.hasMoreElements()) {
                PlayerSave entry = (PlayerSave) e.nextElement();
                ItemDetail.getInstance();
                ItemDetail.showInfo(entry.iconId, "prop");
            }
        }
    }

    /**
     * Direction codes are 1 up, 2 down, 3 left and 4 right. Any other code skips the switch but
     * still reselects the item at the current slot.
     */
    private void moveCursor(int dir) {
        switch (dir) {
            case 2: // DOWN
                if (slotCursor == 8) return;
                // Down adds 4 and wraps within 0 to 7, so slot 5 becomes 9 and then 1. Up works
                // the same way in reverse, so slot 2 becomes -2 and then 6.
                slotCursor += 4;
                if (slotCursor > 7) slotCursor -= 8;
                break;
            case 1: // UP
                if (slotCursor == 8) return;
                slotCursor -= 4;
                if (slotCursor < 0) slotCursor += 8;
                break;
            case 3: // LEFT
                // Left does nothing while the cursor is off the grid or lockFlag is set.
                if (slotCursor != 8 && lockFlag == 0) {
                    slotCursor--;
                    if (panelType == -5) {
                        if (slotCursor < 0) slotCursor = 7;
                    } else {
                        // Outside panel -5, moving left from the first column (slots 0 or 4) gives
                        // -1 or 3, so the cursor leaves the grid to slot 8. It then returns after
                        // buildText and never calls selectItem. Panel -5 instead wraps from 0 to
                        // 7.
                        if (slotCursor < 0 || slotCursor == 3) {
                            slotCursor = 8;
                            if (panelType == -7) this.buildText(0);
                            else this.buildText(4);
                            return;
                        }
                    }
                    break;
                }
                return;
            case 4: // RIGHT
                if (lockFlag != 0) return;
                // Right from the off-grid slot 8 goes back to slot 0, and right from slot 7 wraps
                // to 0.
                if (slotCursor == 8) slotCursor = 0;
                else { slotCursor++; if (slotCursor > 7) slotCursor = 0; }
                break;
            default: break;
        }
        // Panels -7 and -5 read slot contents from the quest log, and every other panel reads them
        // from the craft table.
        if (panelType == -7 || panelType == -5) {
            this.selectItem(GameState.getInstance().questLog, slotCursor);
        } else {
            this.selectItem(GameState.getInstance().craftTable, slotCursor);
        }
    }

    /**
     * Looks up the entry stored under Integer(index), fills in its caption, colour, amount and
     * detail lines, and picks a setPosition call from panelType, stage, cursor state and whether
     * an entry was found.
     */
    public final void selectItem(Hashtable hashtable, int index) {
        GameState.getInstance().mapVisible = false;
        if (ItemDetail.getInstance().overlay != null) {
            ItemDetail.getInstance().overlay = null;
        }
        // These are cleared up front so that an index with no entry leaves an empty caption and no
        // detail text behind.
        this.amount = 0;
        this.detailLines = null;
        this.caption2 = "";
        if (hashtable != null) {
            if (hashtable.containsKey(new Integer(index))) {
                PlayerSave save = (PlayerSave)hashtable.get(new Integer(index));
                // Category 0 always uses the item's own colour. Any other category falls back to
                // rarityColors[0] when grade is 0, so category 2 with grade 0 gets
                // rarityColors[0].
                this.detailValue = (save.category == 0) ? save.color : (save.grade == 0) ? GameConfig.rarityColors[0] : save.color;
                StringBuffer nameBuffer = new StringBuffer();
                nameBuffer.append(save.name);
                // An upgrade level of 3 gives a caption of the name followed by " +3". Level 0 or
                // below adds nothing.
                if (save.upgradeLevel > 0) {
                    nameBuffer.append(" +").append(save.upgradeLevel);
                }
                this.caption2 = nameBuffer.toString();
                ItemDetail.getInstance();
                ItemDetail.loadStats(save.statsId);
                // Panel 10 never gets detail text. An empty description hands the table and index
                // to ItemDetail instead of wrapping text.
                if (this.panelType != 10) {
                    String detailText;
                    if ((detailText = save.description).equals("")) {
                        this.detailLines = null;
                        ItemDetail.getInstance().setSourceData(hashtable, index);
                    } else {
                        // The wrap width is the screen width minus two frame heights minus 12. For
                        // example, a width of 240 with a frame height of 10 gives 208.
                        this.detailLines = TextRenderer.wrapText(TextRenderer.expandTokens(detailText), GameConfig.screenWidth - 2 * MenuPanel.getInstance().frameHeight - 12);
                    }
                }
                if (this.panelType == -35) {
                    this.amount = save.quantity;
                    this.setPosition(1, 4, 2);
                } else if (this.panelType == -72) {
                    this.amount = save.quantity;
                    // Stage 0 checks the enchant table at the button's index and stage 2 checks
                    // the craft table at the animator's index. A null table, or any other stage,
                    // makes no setPosition call here.
                    switch (this.stage) {
                        case 0: {
                            if (GameState.getInstance().enchantTable != null) {
                                if (GameState.getInstance().enchantTable.containsKey(new Integer(this.button.currentIndex()))) {
                                    this.setPosition(1, 4, 2);
                                    break;
                                }
                                this.setPosition(1, 100, 2);
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (GameState.getInstance().craftTable != null) {
                                if (GameState.getInstance().craftTable.containsKey(new Integer(GameState.getInstance().animator.currentIndex()))) {
                                    this.setPosition(1, 4, 2);
                                    break;
                                }
                                this.setPosition(1, 100, 2);
                                break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else if (this.panelType != 9) {
                    if (this.panelType == -7) {
                        this.setPosition(1, 19, 2);
                    } else {
                        // Panel -11 returns early, so the viewMode 3 override below never applies
                        // to it.
                        if (this.panelType == -11) {
                            this.amount = save.quantity;
                            if (save.usable != 0) {
                                this.setPosition(1, 4, 2);
                            } else {
                                this.setPosition(1, 22, 2);
                            }
                            this.resetScrollState();
                            return;
                        }
                        if (this.cursor.active) {
                            this.setPosition(1, 100, 2);
                        } else if (this.awaitingDig && this.actionTag == 4) {
                            this.setPosition(1, 0, 2);
                        } else {
                            this.setPosition(1, 4, 2);
                        }
                    }
                } else {
                    this.setPosition(1, 4, 2);
                }
            } else if (this.panelType == -35) {
                if (Player.current.hasTarget) {
                    this.setPosition(1, 1, 2);
                } else {
                    this.setPosition(1, 4, 2);
                }
            } else if (GameState.getInstance().busyState != 0
                    || (this.panelType != 10 || this.tabIndex != 1) && this.panelType != 33 && this.panelType != 36 && this.panelType != 37 && this.panelType != 39 || this.cursor.active) {
                this.setPosition(1, 100, 2);
            } else {
                this.setPosition(1, 4, 2);
            }
        } else if ((GameState.getInstance().busyState != 0 || (this.panelType != 10 || this.tabIndex != 1) && this.panelType != 36 && this.panelType != 37 && this.panelType != 39 || this.cursor.active)
                && this.panelType != -35) {
            this.setPosition(1, 100, 2);
        } else {
            this.setPosition(1, 4, 2);
        }
        // viewMode 3 overrides whatever position was chosen above.
        if (this.viewMode == 3) {
            this.setPosition(1, 4, 2);
        }
        this.resetScrollState();
    }

    public final void openQuestList() {
        this.headerText = "Nhi\u1ec7m v\u1ee5";
        this.resetCursor();
        // The cursor's selected tab picks the list. Tab 0 shows GameState's quest queue and any
        // other tab shows taskEntries.
        this.questMode = this.cursor.selectedIndex;
        if (this.questMode == 0) {
            if (GameState.getInstance().questQueue != null && !GameState.getInstance().questQueue.isEmpty()) {
                this.itemCount2 = (short)GameState.getInstance().questQueue.size();
                this.adjustScroll(this.itemCount2, this.getCursorIndex(), (short)this.visibleRows);
                this.setPosition(1, 4, 2);
            } else {
                this.itemCount2 = 0;
                this.setPosition(1, 100, 2);
            }
        } else if (this.taskEntries == null) {
            this.itemCount2 = 0;
            this.setPosition(1, 23, 2);
        } else {
            this.itemCount2 = (short)this.taskEntries.size();
            this.setPosition(1, 20, 2);
        }
        // The line x-offsets are recomputed after each list switch and stored in shared state for
        // drawing.
        GameState.getInstance().xOffsets = Painter.layoutLines(TextRenderer.getContentWidth(), (short)GameConfig.fontHeight, 1144385017);
    }

    /**
     * Same as the task-entry branch of openQuestList, except that the position is always 4 whether
     * or not any entries exist.
     */
    public final void reloadList() {
        this.resetCursor();
        if (this.taskEntries == null) {
            this.itemCount2 = 0;
        } else {
            this.itemCount2 = (short)this.taskEntries.size();
        }
        this.setPosition(1, 4, 2);
        GameState.getInstance().xOffsets = Painter.layoutLines(TextRenderer.getContentWidth(), (short)GameConfig.fontHeight, 1144385017);
    }

    private void navigate(byte direction) {
        // Reads the first TaskInfo in eventQueue, so the queue must hold at least one element
        // before this is called.
        Hashtable primary = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).primaryItems;
        Hashtable secondary = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).secondaryItems;
        Hashtable extra = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).extraItems;
        byte type;
        // A type 2 task with no primary items ignores all navigation, including the refresh at the
        // end.
        if ((type = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).type) == 2 && primary == null) {
            return;
        }
        switch (direction) {
            case 3: {
                // Left starts an unset row (-1) at 0, otherwise steps back and stops at 0.
                if (this.selectedRow == -1) {
                    this.selectedRow = 0;
                } else if (this.selectedRow > 0) {
                    --this.selectedRow;
                }
                this.resetScrollState();
                break;
            }
            case 4: {
                // On page 0 with primary items, right stops at the last primary index. Otherwise
                // the limit comes from secondary, then extra. For example, with secondary size 2
                // and extra size 5, row 1 still advances to 2 through the extra check.
                if (this.scrollOffset2 == 0 && primary != null) {
                    if (this.selectedRow == -1) {
                        this.selectedRow = 0;
                    } else if (this.selectedRow < primary.size() - 1) {
                        ++this.selectedRow;
                    }
                } else if (secondary != null && this.selectedRow < secondary.size() - 1) {
                    ++this.selectedRow;
                } else if (extra != null && this.selectedRow < extra.size() - 1) {
                    ++this.selectedRow;
                }
                this.resetScrollState();
                break;
            }
            case 1: {
                // Up returns to page 0 only when there is a primary list and a second list to
                // leave. The row is clamped, so row 4 against 3 primary items becomes 2.
                if (type != 2 && (secondary != null || extra != null)) {
                    if (primary != null) {
                        this.scrollOffset2 = 0;
                        if (this.selectedRow > primary.size() - 1) {
                            this.selectedRow = (short)(primary.size() - 1);
                        }
                        this.resetScrollState();
                        break;
                    }
                    break;
                }
                break;
            }
            case 2: {
                if (type != 2 && (secondary != null || extra != null)) {
                    if (primary != null) {
                        // Down moves from page 0 to page 1. The row is clamped to the last
                        // secondary index when it exceeds it, otherwise to the last extra index
                        // when that is exceeded.
                        if (this.scrollOffset2 == 0) {
                            this.scrollOffset2 = 1;
                            if (secondary != null && this.selectedRow > secondary.size() - 1) {
                                this.selectedRow = (short)(secondary.size() - 1);
                            } else if (extra != null && this.selectedRow > extra.size() - 1) {
                                this.selectedRow = (short)(extra.size() - 1);
                            }
                        }
                        this.resetScrollState();
                        break;
                    }
                    break;
                }
                break;
            }
            default:
                break;
        }
        this.refreshSelection();
    }

    /**
     * Rebuilds the caption and colour from the first task in eventQueue. Indexes come from
     * spriteSetA and spriteSetB when those are active, and default to 0 otherwise.
     */
    private void refreshSelection() {
        SharedFont.getInstance();
        SharedFont.release();
        this.layoutPanel((short)0);
        byte type = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).type;
        this.helpText = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).title;
        int color = 0;
        String s = "";
        byte primaryIndex = 0;
        byte secondaryIndex = 0;
        if (GameState.getInstance().spriteSetA != null && GameState.getInstance().spriteSetA.active) {
            primaryIndex = GameState.getInstance().spriteSetA.currentIndex();
        }
        if (GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
            secondaryIndex = GameState.getInstance().spriteSetB.currentIndex();
        }
        SharedFont.getInstance();
        new StringBuffer().append("_type 0:").append(type);
        SharedFont.release();
        switch (type) {
            case 0:
            case 1: {
                // For types 0 and 1, page 0 prefers cache2 and falls back to activeEntries, while
                // page 1 uses activeEntries only. Each lookup expects its key to exist in the
                // table.
                if (this.scrollOffset2 == 0) {
                    if (this.cache2 != null) {
                        String description = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).description;
                        color = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).color;
                        s = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).name;
                        break;
                    }
                    if (this.activeEntries != null) {
                        String description = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).description;
                        color = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).color;
                        s = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).name;
                        break;
                    }
                    break;
                } else {
                    if (this.activeEntries != null) {
                        String description = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).description;
                        color = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).color;
                        s = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).name;
                        break;
                    }
                    break;
                }
            }
            // Type 2 reads cache2 only. Other types leave colour 0 and an empty caption.
            case 2: {
                if (this.cache2 != null) {
                    String description = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).description;
                    color = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).color;
                    s = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).name;
                    break;
                }
                break;
            }
            default:
                break;
        }
        this.detailValue = color;
        this.caption2 = s;
    }

    /**
     * Same lookup as refreshSelection without the font release first. It is public, so it can be
     * called from outside the navigation keys.
     */
    public final void updateSelection() {
        this.layoutPanel((short)0);
        byte type = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).type;
        this.helpText = ((TaskInfo)GameState.getInstance().eventQueue.elementAt(0)).title;
        int color = 0;
        String s = "";
        byte primaryIndex = 0;
        byte secondaryIndex = 0;

        if (GameState.getInstance().spriteSetA != null && GameState.getInstance().spriteSetA.active) {
            primaryIndex = GameState.getInstance().spriteSetA.currentIndex();
        }
        if (GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
            secondaryIndex = GameState.getInstance().spriteSetB.currentIndex();
        }
        SharedFont.getInstance();
        new StringBuffer().append("_type 0:").append(type);
        SharedFont.release();
        switch (type) {
            case 0:
            case 1: {
                if (this.scrollOffset2 == 0) {
                    if (this.cache2 != null) {
                        String description = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).description;
                        color = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).color;
                        s = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).name;
                        break;
                    }
                    if (this.activeEntries != null) {
                        String description = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).description;
                        color = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).color;
                        s = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).name;
                        break;
                    }
                    break;
                } else {
                    if (this.activeEntries != null) {
                        String description = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).description;
                        color = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).color;
                        s = ((PlayerSave)this.activeEntries.get(new Integer(secondaryIndex))).name;
                        break;
                    }
                    break;
                }
            }
            case 2: {
                if (this.cache2 != null) {
                    String description = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).description;
                    color = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).color;
                    s = ((PlayerSave)this.cache2.get(new Integer(primaryIndex))).name;
                    break;
                }
                break;
            }
            default:
                break;
        }
        this.detailValue = color;
        this.caption2 = s;
    }

    public final void openBranch() {
        // Does nothing while rewardQueue is null. Otherwise it sizes the list from the queue,
        // relays out the lines and sets loginState to 9.
        if (GameState.getInstance().rewardQueue != null) {
            this.resetCursor();
            this.itemCount2 = (short)GameState.getInstance().rewardQueue.size();
            GameState.getInstance().xOffsets = Painter.layoutLines(TextRenderer.getContentWidth(), (short)GameConfig.fontHeight, 1144385017);
            GameState.getInstance().loginState = 9;
        }
    }

    public final void setEntries(Vector stack) {
        this.resetCursor();
        // A null or empty list sets the count to 0 and skips adjustScroll.
        if (stack == null || stack.isEmpty()) {
            this.itemCount2 = 0;
            this.setPosition(1, 4, 2);
            return;
        }
        this.itemCount2 = (short)stack.size();
        this.adjustScroll(this.itemCount2, this.getCursorIndex(), (short)this.visibleRows);
        this.setPosition(1, 4, 2);
    }

    /**
     * Moves the list cursor and then reselects through the handler for this panel type.
     */
    private void scroll(byte direction) {
        switch (direction) {
            // Up moves within the window first and scrolls only once the cursor is on the top row.
            case 1: {
                if (this.selectedRow > 0) {
                    --this.selectedRow;
                } else if (this.scrollOffset2 != 0) {
                    --this.scrollOffset2;
                }
                break;
            }
            case 2: {
                // Down is tried first and undone when the draw offset goes past slotIndex - 1.
                // When the cursor passes maxRows - 1 the list scrolls instead, so with maxRows 5,
                // row 4 stays at 4 and scrollOffset2 goes up by one.
                ++this.selectedRow;
                if (this.getDrawOffset() > GameState.getInstance().slotIndex - 1) {
                    --this.selectedRow;
                } else if (this.selectedRow > this.maxRows - 1) {
                    --this.selectedRow;
                    ++this.scrollOffset2;
                }
                break;
            }
            case 3: {
                --this.baseY;
                // Left from column 0 wraps to the last column. If that slot is past the last item,
                // it uses slotIndex % maxSlots - 1, so maxSlots 4 with slotIndex 10 gives column
                // 1.
                if (this.baseY < 0) {
                    this.baseY = (byte)(GameConfig.maxSlots - 1);
                    if (this.getDrawOffset() > GameState.getInstance().slotIndex - 1) {
                        this.baseY = (byte)(GameState.getInstance().slotIndex % GameConfig.maxSlots - 1);
                    }
                }
                break;
            }
            case 4: {
                ++this.baseY;
                // Right wraps to column 0 past the last column, or past the last item.
                if (this.baseY > GameConfig.maxSlots - 1 || this.getDrawOffset() > GameState.getInstance().slotIndex - 1) {
                    this.baseY = 0;
                    break;
                }
                break;
            }
            default:
                break;
        }
        // Panels -35 and -72 select from the enchant table, 33 and 58 run their own refresh, and
        // every other panel selects from the craft table.
        if (this.panelType == -35 || this.panelType == -72) {
            this.selectItem(GameState.getInstance().enchantTable, this.getDrawOffset());
            return;
        }
        if (this.panelType == 33) {
            this.checkQuestState();
            return;
        }
        if (this.panelType == 58) {
            this.refreshTasks();
            return;
        }
        this.selectItem(GameState.getInstance().craftTable, this.getDrawOffset());
    }

    /**
     * Rebuilds eventQueue from scratch out of mailTable, keeping only entries in the current
     * player's zone and skipping the player's own id. mailTable must be non-null.
     */
    private void collectPlayers() {
        Enumeration enumeration = GameState.getInstance().mailTable.elements();
        GameState.getInstance().eventQueue = null;
        while (enumeration.hasMoreElements()) {
            Assets sprite;
            if ((sprite = (Assets)enumeration.nextElement()).zoneId != Player.current.zoneId || sprite.playerId == Player.current.playerId) continue;
            if (GameState.getInstance().eventQueue == null) {
                // The queue is created only when the first match is found, so no matches leaves it
                // null.
                GameState.getInstance().eventQueue = new Vector(1, 1);
            }
            GameState.getInstance().eventQueue.addElement(toPlayerSlot(sprite));
        }
        this.resetCursor();
        if (GameState.getInstance().eventQueue != null) {
            this.itemCount2 = (short)GameState.getInstance().eventQueue.size();
        } else {
            this.itemCount2 = 0;
            // With nobody nearby, a bubble message is shown and position 100 is set. adjustScroll
            // still runs with a count of 0.
            GameScreen.getInstance().showBubble("Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i g\u1ea7n \u0111\u00e2y");
            this.setPosition(1, 100, 2);
        }
        this.adjustScroll(this.itemCount2, this.getCursorIndex(), (short)this.visibleRows);
    }

    private static PlayerEntry toPlayerSlot(Assets sprite) {
        PlayerEntry playerEntry;
        (playerEntry = new PlayerEntry()).avatarId = sprite.avatarId;
        playerEntry.playerId = sprite.playerId;
        playerEntry.classId = sprite.classId;
        playerEntry.displayName = sprite.displayName;
        // Only onlineState 1 counts as online. Every new entry starts out visible.
        playerEntry.online = sprite.onlineState == 1;
        playerEntry.visible = true;
        return playerEntry;
    }

    /**
     * Ignores players from other zones. There is no check for an existing entry with the same
     * playerId, so two calls for one player add two entries.
     */
    public final void addPlayer(Assets sprite) {
        if (sprite.zoneId != Player.current.zoneId) {
            return;
        }
        if (GameState.getInstance().eventQueue == null) {
            GameState.getInstance().eventQueue = new Vector(1, 1);
        }
        // handleBack runs before the append, and the new entry goes at the end so existing indexes
        // keep their places.
        this.handleBack();
        GameState.getInstance().eventQueue.addElement(toPlayerSlot(sprite));
        this.itemCount2 = (short)GameState.getInstance().eventQueue.size();
    }

    public final void removePlayer(Assets sprite) {
        if (sprite.zoneId != Player.current.zoneId) {
            return;
        }
        // A null eventQueue means there is nothing to remove. Only the first entry with a matching
        // playerId is removed.
        if (GameState.getInstance().eventQueue == null) {
            return;
        }
        for (short index = 0; index < GameState.getInstance().eventQueue.size(); ++index) {
            PlayerEntry item;
            if ((item = (PlayerEntry)GameState.getInstance().eventQueue.elementAt(index)).playerId != sprite.playerId) continue;
            // handleBack runs before the entry is taken out of the queue.
            this.handleBack();
            GameState.getInstance().eventQueue.removeElementAt(index);
            // The last removal sets the queue back to null and sets position 100.
            if (GameState.getInstance().eventQueue.isEmpty()) {
                this.itemCount2 = 0;
                GameState.getInstance().eventQueue = null;
                this.setPosition(1, 100, 2);
            } else {
                this.itemCount2 = (short)GameState.getInstance().eventQueue.size();
                // When the removed index is at or before the cursor's index, the cursor moves back
                // one so it stays on the same entry. It moves within the window first, then by one
                // scrolled row.
                if (index <= this.getCursorIndex()) {
                    if (this.selectedRow > 0) {
                        --this.selectedRow;
                    } else if (this.scrollOffset2 > 0) {
                        --this.scrollOffset2;
                    }
                }
            }
            this.adjustScroll(this.itemCount2, this.getCursorIndex(), (short)this.visibleRows);
            return;
        }
    }

}
