package game.ui2;

import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.WindowPanel;
import data.CatalogEntry;
import data.DuelEntry;
import data.Hero;
import data.PlayerSettings;
import data.SaveData;
import data.ScriptData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import text.FontManager;
import text.TextPager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Menu screen state and navigation. Most behaviour branches on panelType, and several tables are
 * looked up by an Integer key built from a selection index.
 */
public final class MenuScreen implements Screen {
    public boolean paused;
    public boolean visible;
    public static String title;
    public short selectedIndex;
    public short pageOffset;
    public byte visibleRows;
    private byte pageSize;
    public byte state;
    public byte mode2;
    public byte panelType;
    private short scrollOffset;
    private byte scrollSpeed;
    private byte cursorAxis;
    private byte pageCount;
    public String title2 = "";
    private String checkText = "";
    private String message = "";
    private int frameCounter;
    public byte depth;
    private String[] detailLines;
    public short itemCount3;
    public byte screenState;
    public byte cursor2;
    private byte labelMode;
    private byte baseOffset;
    public boolean active3;
    public int countdown;
    public byte column;
    public int cursorX;
    public int cursorY;
    private short listTop;
    public Dialog2 popup;
    private boolean busy = false;
    public byte cursorIndex;
    private int badgeCount;
    public boolean dirty2;
    public Vector items;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    private Image backgroundImage;
    private short iconX;
    private short contentY;
    private short anchorX;
    private short panelX;
    private short panelY;
    public byte category;
    public boolean closing = false;
    public ItemGrid currentEntry;
    public static String cancelLabel;
    public byte phase;
    private boolean locked;
    public static byte lastKey;
    public byte subIndex;
    public int activeIndex;
    public byte countdownTicks;
    public boolean enabled;
    private Hashtable effects;
    private Hashtable blockItems;
    private boolean dirty;

    /**
     * Acts only when panelType is -127. The sound player is checked before the music player, and
     * the music branch returns early once it has refreshed an empty-titled entry.
     */
    private void openTaskDialog() {
        switch (this.panelType) {
            case -127:
                int playTime = 0;
                String text = "";
                String job = "";
                byte soundIndex = 0;
                // Each index stays 0 when its player is null or inactive, so the table lookups
                // below then use key 0.
                if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.active) {
                    soundIndex = GameData.getInstance().soundPlayer.getSelectedItemIndex();
                }

                byte musicIndex = 0;
                if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.active) {
                    musicIndex = GameData.getInstance().musicPlayer.getSelectedItemIndex();
                }

                // Requires actorList to be non-null with at least one element. Only the first
                // element's maxLevel decides which table is read; any value other than 0, 1 or 2
                // leaves text empty.
                switch (((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel) {
                    case 0:
                    case 1:
                        // effects is preferred over blockItems. The selected key must be present,
                        // because Hashtable.get returns null for a missing key and reading a field
                        // of it throws.
                        if (this.effects != null && GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.active) {
                            text = ((SaveData)this.effects.get(new Integer(musicIndex))).title;
                            playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).playTime;
                            job = ((SaveData)this.effects.get(new Integer(musicIndex))).job;
                        } else if (this.blockItems != null && GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.active) {
                            text = ((SaveData)this.blockItems.get(new Integer(soundIndex))).title;
                            playTime = ((SaveData)this.blockItems.get(new Integer(soundIndex))).playTime;
                            job = ((SaveData)this.blockItems.get(new Integer(soundIndex))).job;
                        }
                        break;
                    case 2:
                        if (this.effects != null && GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.active) {
                            text = ((SaveData)this.effects.get(new Integer(musicIndex))).title;
                            playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).playTime;
                            job = ((SaveData)this.effects.get(new Integer(musicIndex))).job;
                        } else if (this.blockItems != null && GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.active) {
                            text = ((SaveData)this.blockItems.get(new Integer(musicIndex))).title;
                            playTime = ((SaveData)this.blockItems.get(new Integer(musicIndex))).playTime;
                            job = ((SaveData)this.blockItems.get(new Integer(musicIndex))).job;
                        }
                        break;
                    default:
                        break;
                }

                if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.active) {
                    // An empty title means the entry has no text yet, so it is resolved by id and
                    // the dialog refreshes its items instead of being given text.
                    if (text.equals("")) {
                        GameScreen.getInstance().setEntryById(this.blockItems, GameData.getInstance().soundPlayer.getSelectedItemIndex());
                        new DialogView(job, playTime, (byte) -127);
                        DialogView.getInstance().refreshItems();
                    } else {
                        new DialogView(job, playTime, (byte) -127);
                        DialogView.getInstance().setText(text);
                    }
                }

                if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.active) {
                    if (text.equals("")) {
                        GameScreen.getInstance().setEntryById(this.effects, GameData.getInstance().musicPlayer.getSelectedItemIndex());
                        new DialogView(job, playTime, (byte) -127);
                        DialogView.getInstance().refreshItems();
                        return;
                    }
                    new DialogView(job, playTime, (byte) -127);
                    DialogView.getInstance().setText(text);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the selection one row down (direction 2) or up (any other value), wrapping at both
     * ends. Does nothing in state 2 or when the list is empty.
     */
    private void advanceIndex(byte direction) {
        if (this.state != 2) {
            short count;
            if (this.panelType == 60) {
                GameData.getInstance();
                count = (byte)(((Object[])null).length - 1);
            } else {
                if (this.panelType == 35) {
                    // The row count for panel 35 comes from keyBuffer at subIndex, and for panel
                    // -48 from saveBuffer at activeIndex. Other panels use itemCount3.
                    count = (short)GameData.keyBuffer[this.subIndex];
                } else if (this.panelType == -48) {
                    count = (short)GameData.saveBuffer[this.activeIndex];
                } else {
                    count = this.itemCount3;
                }

                if (count == 0) {
                    return;
                }
            }

            if (direction == 2) {
                // The bound is the last visible row, or the last item when there are fewer items
                // than rows. Example: with 3 items and 5 rows the bound is 2.
                if (this.selectedIndex < (this.visibleRows < count ? this.visibleRows - 1 : count - 1)) {
                    ++this.selectedIndex;
                } else {
                    this.selectedIndex = (short)(this.visibleRows - 1);
                    ++this.pageOffset;
                    // Example with 12 items and 5 rows: once pageOffset reaches 8 (12 - 5 + 1),
                    // the view wraps back to the top with pageOffset 0 and selectedIndex 0.
                    if (this.pageOffset >= count - this.visibleRows + 1) {
                        this.pageOffset = 0;
                        this.selectedIndex = 0;
                    }
                }
            } else if (this.selectedIndex <= 0) {
                this.selectedIndex = 0;
                --this.pageOffset;
                if (this.pageOffset < 0) {
                    // Wrapping up from the top lands on the last page. Example with 12 items and 5
                    // rows: pageOffset 7 and selectedIndex 4. Panel 42 uses -1 as the selection
                    // instead.
                    this.pageOffset = (short)(this.visibleRows < count ? count - this.visibleRows : 0);
                    this.selectedIndex = this.panelType == 42 ? (short) -1 : (short)(this.visibleRows < count ? this.visibleRows - 1 : count - 1);
                }
            } else {
                --this.selectedIndex;
            }

            // Cleared so the newly selected row's text starts unscrolled.
            this.scrollOffset = 0;
        }
    }

    /**
     * Drops the top entry of bulletList, then dispatches on the type of the entry now on top.
     * Requires at least two entries, otherwise elementAt(-1) throws.
     */
    public final void popScreen() {
        GameData.renderer.setVisible(false);
        GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
        byte count = (byte)GameData.getInstance().bulletList.size();
        switch (((ScriptData)GameData.getInstance().bulletList.elementAt(count - 1)).type) {
            // Types 10, 11 and 31 clear both hudCache and eventTable before restoring the previous
            // page.
            case 10:
                GameData.getInstance().hudCache = null;
                GameData.getInstance().eventTable = null;
                this.showMessage(GameData.getInstance().httpClient.getPacketText(), GameData.getInstance().httpClient.lastError);
                this.restorePreviousPage();
                return;
            case 11:
                GameData.getInstance().hudCache = null;
                GameData.getInstance().eventTable = null;
                this.enterState((byte)1, GameData.getInstance().httpClient.getPacketText());
                this.restorePreviousPage();
                return;
            // Type 13 keeps eventTable, re-shows its props, then resets and enters state -39
            // without restoring the previous page.
            case 13:
                GameData.getInstance().hudCache = null;
                if (GameData.getInstance().eventTable != null) {
                    Enumeration entries = GameData.getInstance().eventTable.elements();

                    while (entries.hasMoreElements()) {
                        GameScreen.getInstance();
                        GameScreen.showProp(((SaveData)entries.nextElement()).width, "prop");
                    }
                }

                this.resetState3();
                this.enterState((byte)-39, GameData.getInstance().userName);
                return;
            case 31:
                GameData.getInstance().hudCache = null;
                GameData.getInstance().eventTable = null;
                this.restorePreviousPage();
                break;
            default:
                break;
        }
    }

    /**
     * screenState 0 reads playerStats keyed by cursor2, and state 1 reads eventTable at the item
     * offset. Any other state leaves the view unchanged.
     */
    public final void refreshList() {
        if (this.screenState == 0) {
            this.showItem(GameData.getInstance().playerStats, this.cursor2);
        }

        if (this.screenState == 1) {
            this.showItem(GameData.getInstance().eventTable, this.getItemOffset());
        }

    }

    /**
     * The scroll is reset even when table is null. Hashtable enumeration order is unspecified, so
     * props are shown in no fixed order.
     */
    public final void showList(Hashtable table) {
        this.resetScroll();
        if (table != null) {
            Enumeration entries = table.elements();

            while (entries.hasMoreElements()) {
                SaveData entry = (SaveData)entries.nextElement();
                GameScreen.getInstance();
                GameScreen.showProp(entry.width, "prop");
            }
        }

    }

    /**
     * cursor2 covers slots 0 to 7 as two rows of four, with 8 as a separate slot. Up and down step
     * by 4 and wrap modulo 8, so slot 1 up gives 5 and slot 5 up gives 1.
     */
    private void moveSelection(int direction) {
        switch (direction) {
            case 1:
                if (this.cursor2 == 8) {
                    return;
                }

                this.cursor2 -= 4;
                if (this.cursor2 < 0) {
                    this.cursor2 = (byte)(this.cursor2 + 8);
                }
                break;
            case 2:
                if (this.cursor2 == 8) {
                    return;
                }

                this.cursor2 = (byte)(this.cursor2 + 4);
                if (this.cursor2 > 7) {
                    this.cursor2 = (byte)(this.cursor2 - 8);
                }
                break;
            case 3:
                // Left and right move only in state 0. Up and down are ignored while the cursor is
                // on slot 8.
                if (this.cursor2 == 8 || this.state != 0) {
                    return;
                }

                --this.cursor2;
                if (this.panelType == -5) {
                    if (this.cursor2 < 0) {
                        this.cursor2 = 7;
                    }
                } else if (this.cursor2 < 0 || this.cursor2 == 3) {
                    this.cursor2 = 8;
                    if (this.panelType == -7) {
                        this.buildInfoText(0);
                        return;
                    }

                    this.buildInfoText(4);
                    return;
                }
                break;
            case 4:
                if (this.state != 0) {
                    return;
                }

                // Stepping right from slot 8 always re-enters at slot 0.
                if (this.cursor2 == 8) {
                    this.cursor2 = 0;
                } else {
                    ++this.cursor2;
                    if (this.cursor2 > 7) {
                        this.cursor2 = 0;
                    }
                }
                break;
            default:
                break;
        }

        // Panels -7 and -5 read playerStats. Every other panel reads eventTable.
        if (this.panelType == -7 || this.panelType == -5) {
            this.showItem(GameData.getInstance().playerStats, this.cursor2);
        } else {
            this.showItem(GameData.getInstance().eventTable, this.cursor2);
        }

    }

    /**
     * Shows the entry stored under key and recomputes frameCounter, message, detailLines,
     * badgeCount and the setBytes state. The per-item fields are cleared first, so a missing key
     * leaves nothing from the previous item behind.
     */
    public final void showItem(Hashtable table, int key) {
        GameData.getInstance().isAttacking = false;
        if (GameScreen.getInstance().groups != null) {
            GameScreen.getInstance().groups = null;
        }

        this.badgeCount = 0;
        this.detailLines = null;
        this.message = "";
        if (table != null) {
            if (table.containsKey(new Integer(key))) {
                SaveData entry = (SaveData)table.get(new Integer(key));
                // frameCounter is playTime unless spawnY is non-zero and spawnX is zero, in which
                // case it is the first rarity colour.
                if (entry.spawnY == 0) {
                    this.frameCounter = entry.playTime;
                } else if (entry.spawnX == 0) {
                    this.frameCounter = GameConfig.rarityColors[0];
                } else {
                    this.frameCounter = entry.playTime;
                }

                StringBuffer buffer;
                (buffer = new StringBuffer()).append(entry.job);
                // The mood suffix appears only when mood is positive. Example: job "Sword" with
                // mood 3 gives "Sword +3".
                if (entry.mood > 0) {
                    buffer.append(" +");
                    buffer.append(entry.mood);
                }

                this.message = buffer.toString();
                GameScreen.getInstance();
                GameScreen.addState(entry.skin);
                // Panel 10 skips detail text, so detailLines stays null.
                if (this.panelType != 10) {
                    String entryTitle;
                    if ((entryTitle = entry.title).equals("")) {
                        this.detailLines = null;
                        GameScreen.getInstance().setEntryById(table, key);
                    } else {
                        // The wrap width is goldShort minus two ear heights minus 12. Example: 176
                        // - 2*10 - 12 = 144.
                        this.detailLines = TextPager.wrapText(TextPager.expandMarkup(entryTitle), GameConfig.goldShort - 2 * WindowPanel.getInstance().earHeight - 12);
                    }
                }

                if (this.panelType == -35) {
                    this.badgeCount = entry.exp;
                    this.setBytes(1, 4, 2);
                } else if (this.panelType == -72) {
                    this.badgeCount = entry.exp;
                    byte selectedCategory = this.category;
                    if (selectedCategory != 0) {
                        // Category 2 tests the animator's selection against eventTable, and
                        // category 0 tests currentEntry's selection against questTable. Any other
                        // category leaves setBytes untouched here.
                        if (selectedCategory == 2 && GameData.getInstance().eventTable != null) {
                            if (GameData.getInstance().eventTable.containsKey(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))) {
                                this.setBytes(1, 4, 2);
                            } else {
                                this.setBytes(1, 100, 2);
                            }
                        }
                    } else if (GameData.getInstance().questTable != null) {
                        if (GameData.getInstance().questTable.containsKey(new Integer(this.currentEntry.getSelectedItemIndex()))) {
                            this.setBytes(1, 4, 2);
                        } else {
                            this.setBytes(1, 100, 2);
                        }
                    }
                } else if (this.panelType == 9) {
                    this.setBytes(1, 4, 2);
                } else if (this.panelType == -7) {
                    this.setBytes(1, 19, 2);
                } else if (this.panelType != -70 && this.panelType == -11) {
                    this.badgeCount = entry.exp;
                    if (entry.bagSize != 0) {
                        this.setBytes(1, 4, 2);
                    } else {
                        this.setBytes(1, 22, 2);
                    }
                    this.resetScroll();
                    return;
                } else if (this.cursor.active) {
                    this.setBytes(1, 100, 2);
                } else if (this.locked && this.cursorAxis == 4) {
                    this.setBytes(1, 0, 2);
                } else {
                    this.setBytes(1, 4, 2);
                }
            } else if (this.panelType == -35) {
                if (Hero.instance.duelReady) {
                    this.setBytes(1, 1, 2);
                } else {
                    this.setBytes(1, 4, 2);
                }
            } else if (GameData.getInstance().loseByte != 0 || (this.panelType != 10 || this.screenState != 1) && this.panelType != 33 && this.panelType != 36 && this.panelType != 37 && this.panelType != 39 || this.cursor.active) {
                this.setBytes(1, 100, 2);
            } else {
                this.setBytes(1, 4, 2);
            }
        } else if ((GameData.getInstance().loseByte != 0 || (this.panelType != 10 || this.screenState != 1) && this.panelType != 36 && this.panelType != 37 && this.panelType != 39 || this.cursor.active) && this.panelType != -35) {
            this.setBytes(1, 100, 2);
        } else {
            this.setBytes(1, 4, 2);
        }

        // At depth 3 this overrides whatever setBytes state was chosen above.
        if (this.depth == 3) {
            this.setBytes(1, 4, 2);
        }

        this.resetScroll();
    }

    /**
     * phase takes the tab selected in cursor. Phase 0 lists effectList, and any other phase lists
     * items. The painter is rebuilt on every call.
     */
    public final void openTasks() {
        this.title2 = "Nhi\u1ec7m v\u1ee5";
        this.resetState3();
        this.phase = this.cursor.selected;
        if (this.phase == 0) {
            if (GameData.getInstance().effectList != null && !GameData.getInstance().effectList.isEmpty()) {
                this.itemCount3 = (short)GameData.getInstance().effectList.size();
                this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
                this.setBytes(1, 4, 2);
            } else {
                this.itemCount3 = 0;
                this.setBytes(1, 100, 2);
            }
        } else if (this.items == null) {
            this.itemCount3 = 0;
            this.setBytes(1, 23, 2);
        } else {
            this.itemCount3 = (short)this.items.size();
            this.setBytes(1, 20, 2);
        }

        GameData.getInstance().xPositions = Painter.createPainter(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /**
     * Uses the same setBytes state whether or not items is null; only the count differs.
     */
    public final void refreshTasks() {
        this.resetState3();
        if (this.items == null) {
            this.itemCount3 = 0;
            this.setBytes(1, 4, 2);
        } else {
            this.itemCount3 = (short)this.items.size();
            this.setBytes(1, 4, 2);
        }

        GameData.getInstance().xPositions = Painter.createPainter(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /**
     * Two pages share one selection: pageOffset 0 lists byCode, and 1 lists byName or else byKey.
     * Nothing happens when maxLevel is 2 and byCode is null.
     */
    private void navigateList(byte direction) {
        Hashtable byCode = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).byCode;
        Hashtable byName = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).byName;
        Hashtable byKey = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).byKey;
        byte maxLevel = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel;
        if (maxLevel != 2 || byCode != null) {
            switch (direction) {
                case 1:
                    // Page switching needs maxLevel other than 2, byCode present, and at least one
                    // of byName or byKey present.
                    if (maxLevel != 2 && (byName != null || byKey != null) && byCode != null) {
                        this.pageOffset = 0;
                        if (this.selectedIndex > byCode.size() - 1) {
                            this.selectedIndex = (short)(byCode.size() - 1);
                        }

                        this.resetScroll();
                    }
                    break;
                case 2:
                    if (maxLevel != 2 && (byName != null || byKey != null) && byCode != null) {
                        if (this.pageOffset == 0) {
                            this.pageOffset = 1;
                            // The selection is clamped to the new page's size. Example: index 5 on
                            // a 3-entry byName page becomes 2.
                            if (byName != null && this.selectedIndex > byName.size() - 1) {
                                this.selectedIndex = (short)(byName.size() - 1);
                            } else if (byKey != null && this.selectedIndex > byKey.size() - 1) {
                                this.selectedIndex = (short)(byKey.size() - 1);
                            }
                        }

                        this.resetScroll();
                    }
                    break;
                case 3:
                    // -1 means no row selected; the first move in either direction lands on row 0.
                    if (this.selectedIndex == -1) {
                        this.selectedIndex = 0;
                    } else if (this.selectedIndex > 0) {
                        --this.selectedIndex;
                    }

                    this.resetScroll();
                    break;
                case 4:
                    if (this.pageOffset == 0 && byCode != null) {
                        if (this.selectedIndex == -1) {
                            this.selectedIndex = 0;
                        } else if (this.selectedIndex < byCode.size() - 1) {
                            ++this.selectedIndex;
                        }
                    } else if (byName != null && this.selectedIndex < byName.size() - 1) {
                        ++this.selectedIndex;
                    } else if (byKey != null && this.selectedIndex < byKey.size() - 1) {
                        ++this.selectedIndex;
                    }

                    this.resetScroll();
                    break;
                default:
                    break;
            }

            this.updateSelection();
        }
    }

    /**
     * Re-reads playTime and job for the current page. With neither table present, frameCounter
     * becomes 0 and message becomes empty.
     */
    private void updateSelection() {
        FontManager.getInstance();
        FontManager.release();
        this.layoutPage((short)0);
        byte maxLevel = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel;
        this.checkText = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).name;
        int playTime = 0;
        String job = "";
        byte soundIndex = 0;
        byte musicIndex = 0;
        if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.active) {
            soundIndex = GameData.getInstance().soundPlayer.getSelectedItemIndex();
        }

        if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.active) {
            musicIndex = GameData.getInstance().musicPlayer.getSelectedItemIndex();
        }

        FontManager.getInstance();
        new StringBuffer("_type 0:").append(maxLevel);
        FontManager.release();
        switch (maxLevel) {
            case 0:
            case 1:
                // On page 0 with effects present, the key is the sound index. blockItems is always
                // keyed by the music index.
                if (this.pageOffset == 0) {
                    if (this.effects != null) {
                        String entryTitle = ((SaveData)this.effects.get(new Integer(soundIndex))).title;
                        playTime = ((SaveData)this.effects.get(new Integer(soundIndex))).playTime;
                        job = ((SaveData)this.effects.get(new Integer(soundIndex))).job;
                    } else if (this.blockItems != null) {
                        String entryTitle = ((SaveData)this.blockItems.get(new Integer(musicIndex))).title;
                        playTime = ((SaveData)this.blockItems.get(new Integer(musicIndex))).playTime;
                        job = ((SaveData)this.blockItems.get(new Integer(musicIndex))).job;
                    }
                } else if (this.blockItems != null) {
                    String entryTitle = ((SaveData)this.blockItems.get(new Integer(musicIndex))).title;
                    playTime = ((SaveData)this.blockItems.get(new Integer(musicIndex))).playTime;
                    job = ((SaveData)this.blockItems.get(new Integer(musicIndex))).job;
                }
                break;
            case 2:
                if (this.effects != null) {
                    String entryTitle = ((SaveData)this.effects.get(new Integer(soundIndex))).title;
                    playTime = ((SaveData)this.effects.get(new Integer(soundIndex))).playTime;
                    job = ((SaveData)this.effects.get(new Integer(soundIndex))).job;
                }
                break;
            default:
                break;
        }

        this.frameCounter = playTime;
        this.message = job;
    }

    /**
     * Same lookup as updateSelection, but without releasing FontManager before the layout.
     */
    public final void updateSelectionInfo() {
        this.layoutPage((short)0);
        byte maxLevel = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel;
        this.checkText = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).name;
        int playTime = 0;
        String job = "";
        byte soundIndex = 0;
        byte musicIndex = 0;
        if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.active) {
            soundIndex = GameData.getInstance().soundPlayer.getSelectedItemIndex();
        }

        if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.active) {
            musicIndex = GameData.getInstance().musicPlayer.getSelectedItemIndex();
        }

        FontManager.getInstance();
        new StringBuffer("_type 0:").append(maxLevel);
        FontManager.release();
        switch (maxLevel) {
            case 0:
            case 1:
                if (this.pageOffset == 0) {
                    if (this.effects != null) {
                        String entryTitle = ((SaveData)this.effects.get(new Integer(soundIndex))).title;
                        playTime = ((SaveData)this.effects.get(new Integer(soundIndex))).playTime;
                        job = ((SaveData)this.effects.get(new Integer(soundIndex))).job;
                    } else if (this.blockItems != null) {
                        String entryTitle = ((SaveData)this.blockItems.get(new Integer(musicIndex))).title;
                        playTime = ((SaveData)this.blockItems.get(new Integer(musicIndex))).playTime;
                        job = ((SaveData)this.blockItems.get(new Integer(musicIndex))).job;
                    }
                } else if (this.blockItems != null) {
                    String entryTitle = ((SaveData)this.blockItems.get(new Integer(musicIndex))).title;
                    playTime = ((SaveData)this.blockItems.get(new Integer(musicIndex))).playTime;
                    job = ((SaveData)this.blockItems.get(new Integer(musicIndex))).job;
                }
                break;
            case 2:
                if (this.effects != null) {
                    String entryTitle = ((SaveData)this.effects.get(new Integer(soundIndex))).title;
                    playTime = ((SaveData)this.effects.get(new Integer(soundIndex))).playTime;
                    job = ((SaveData)this.effects.get(new Integer(soundIndex))).job;
                }
                break;
            default:
                break;
        }

        this.frameCounter = playTime;
        this.message = job;
    }

    /**
     * Does nothing when mailList is null. Otherwise switches touchMode to 9.
     */
    public final void openBoard() {
        if (GameData.getInstance().mailList != null) {
            this.resetState3();
            this.itemCount3 = (short)GameData.getInstance().mailList.size();
            GameData.getInstance().xPositions = Painter.createPainter(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
            GameData.getInstance().touchMode = 9;
        }

    }

    /**
     * A null or empty list yields a zero count. The setBytes state is the same either way.
     */
    public final void showItems(Vector list) {
        this.resetState3();
        if (list != null && !list.isEmpty()) {
            this.itemCount3 = (short)list.size();
            this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
            this.setBytes(1, 4, 2);
        } else {
            this.itemCount3 = 0;
            this.setBytes(1, 4, 2);
        }

    }

    /**
     * Rows scroll by page, and baseOffset cycles across vipLevel columns. Every move is undone or
     * wrapped if getItemOffset would pass the last of layerByte items.
     */
    private void navigatePage(byte direction) {
        switch (direction) {
            case 1:
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                } else if (this.pageOffset != 0) {
                    --this.pageOffset;
                }
                break;
            case 2:
                ++this.selectedIndex;
                if (this.getItemOffset() > GameData.getInstance().layerByte - 1) {
                    --this.selectedIndex;
                } else if (this.selectedIndex > this.pageSize - 1) {
                    --this.selectedIndex;
                    ++this.pageOffset;
                }
                break;
            case 3:
                --this.baseOffset;
                if (this.baseOffset < 0) {
                    // Wrapping left normally lands on the last column. If that would be past the
                    // last item, it lands on column layerByte % vipLevel - 1, e.g. 10 % 4 - 1 = 1.
                    this.baseOffset = (byte)(GameConfig.vipLevel - 1);
                    if (this.getItemOffset() > GameData.getInstance().layerByte - 1) {
                        this.baseOffset = (byte)(GameData.getInstance().layerByte % GameConfig.vipLevel - 1);
                    }
                }
                break;
            case 4:
                ++this.baseOffset;
                if (this.baseOffset > GameConfig.vipLevel - 1 || this.getItemOffset() > GameData.getInstance().layerByte - 1) {
                    this.baseOffset = 0;
                }
                break;
            default:
                break;
        }

        // Panels -35 and -72 show questTable entries, 33 refreshes the selection, 58 updates
        // buttons, and all others show eventTable.
        if (this.panelType != -35 && this.panelType != -72) {
            if (this.panelType == 33) {
                this.refreshSelection();
            } else if (this.panelType == 58) {
                this.updateButtons();
            } else {
                this.showItem(GameData.getInstance().eventTable, this.getItemOffset());
            }
        } else {
            this.showItem(GameData.getInstance().questTable, this.getItemOffset());
        }
    }

    /**
     * Rebuilds actorList from menuCache. actorList stays null, not empty, when no teammate is
     * found, and that case shows a toast.
     */
    private void loadPlayers() {
        Enumeration players = GameData.getInstance().menuCache.elements();
        // Cleared before the loop so that entries from an earlier call never remain.
        GameData.getInstance().actorList = null;

        while (players.hasMoreElements()) {
            DuelEntry player;
            // Teammates other than the hero
            if ((player = (DuelEntry)players.nextElement()).teamId == Hero.instance.teamId && player.id != Hero.instance.id) {
                if (GameData.getInstance().actorList == null) {
                    GameData.getInstance().actorList = new Vector(1, 1);
                }

                GameData.getInstance().actorList.addElement(toPlayerEntry(player));
            }
        }

        this.resetState3();
        if (GameData.getInstance().actorList != null) {
            this.itemCount3 = (short)GameData.getInstance().actorList.size();
        } else {
            this.itemCount3 = 0;
            GameCanvas.getInstance().showToast("Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i g\u1ea7n \u0111\u00e2y");
            this.setBytes(1, 100, 2);
        }

        this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
    }

    /**
     * Copies the fields a list row needs. muted is true only when muteFlag is exactly 1, and
     * vibrate is always set.
     */
    private static PlayerSettings toPlayerEntry(DuelEntry player) {
        PlayerSettings settings;
        (settings = new PlayerSettings()).playerName = player.name;
        settings.mode = player.id;
        settings.difficulty = player.level;
        settings.volume = player.score;
        settings.muted = player.muteFlag == 1;
        settings.vibrate = true;
        return settings;
    }

    /**
     * Appends only players on the hero's team. Unlike loadPlayers, the player id is not compared
     * with the hero's, and handleAction runs before the append.
     */
    public final void addPlayer(DuelEntry player) {
        if (player.teamId == Hero.instance.teamId) {
            if (GameData.getInstance().actorList == null) {
                GameData.getInstance().actorList = new Vector(1, 1);
            }

            this.handleAction();
            GameData.getInstance().actorList.addElement(toPlayerEntry(player));
            this.itemCount3 = (short)GameData.getInstance().actorList.size();
        }
    }
}
