/*
 * Drives a game menu screen: it tracks a selected row inside a scrolling window, or a cursor on an
 * eight-slot ring, over game data held in the GameWorld singleton. Key handlers move the selection
 * and then call showEntry, which looks up the Actor under the selection in a Hashtable keyed by
 * Integer, builds its title and wrapped description, and picks the soft-key command through
 * setCommand. The list-opening methods call resetState, set itemCount2 to the list size, then set
 * commands and layout. Several methods read the first ExchangeInfo in GameWorld's dualTargets, so
 * that vector must hold an element when they run; loadRecentPlayers and addPlayer rebuild that
 * same vector with Profile entries.
 */
package app.ui4;

import app.game2.AlertManager;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.text.FontHolder;
import app.text.TextPager;
import app.ui3.BoardGrid;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import game.sprite2.Actor;
import game.sprite2.ExchangeInfo;
import game.sprite2.Hero;
import game.sprite2.LevelData;
import game.sprite2.Player;
import game.sprite2.Profile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {

    public boolean active;
    public boolean visible;
    public static String statusText;
    /**
     * Row of the selection inside the visible window; scrollOffset2 is added to it to reach the
     * row in the whole list. Some paths set it to -1 to mean no row is selected.
     */
    public short selectedIndex;
    /**
     * Index of the first visible row in moveCursor and moveGrid. scrollEntries uses it as a page
     * number, 0 or 1.
     */
    public short scrollOffset2;
    /**
     * Number of rows visible at once, used by moveCursor as the window size.
     */
    public byte mode2;
    private byte tabIndex;
    public byte state;
    public byte filterMode;
    public byte navState;
    private short scrollOffset;
    private byte animIndex;
    private byte animDelay;
    private byte mode;
    public String title2 = "";
    private String title = "";
    private String message = "";
    /**
     * Set by showEntry and reloadSelection from the shown actor's mood, or from an armor color, to
     * go with message.
     */
    private int itemCount;
    public byte itemType;
    /**
     * Wrapped description lines of the shown actor; null when the actor has no text or the key is
     * missing.
     */
    private String[] lines;
    public short itemCount2;
    public byte listType;
    /**
     * Cursor on an eight-slot ring (0 to 7); the value 8 means the cursor has left the ring and
     * the info text is shown instead.
     */
    public byte cursor2;
    private byte commandId;
    private byte colAnchor;
    public boolean hasMore;
    public int rowHeight;
    public byte frameType;
    public int height;
    public int width;
    private short threshold;
    public TextMenu dialog;
    private boolean loaded = false;
    public byte level;
    /**
     * Stage number of the shown actor, kept only for navStates -35, -72 and -11; showEntry resets
     * it to 0 otherwise.
     */
    private int amount;
    public boolean confirmed;
    public Vector items;
    public TabMenu tabs = new TabMenu();
    public ScrollText controller;
    private Image background;
    private short anchorX;
    private short listX;
    private short cellWidth;
    private short bodyBox;
    private short lineHeight2;
    public byte bgIndex;
    public boolean locked = false;
    public BoardGrid target;
    public static String lastMessage;
    public byte tabMode;
    private boolean busy;
    public static byte action;
    public byte rowIndex;
    public int actionCount;
    public byte menuType;
    public boolean expanded;
    /**
     * Actors keyed by the effect player's cell index; read whenever the effect player is enabled.
     */
    private Hashtable buttonMap;
    /**
     * Actors keyed by the music player's cell index; used as the fallback when the effect side
     * gives no entry.
     */
    private Hashtable listMap;
    private boolean pendingUpdate;

    /**
     * Only navState -127 does anything. The selected actor is taken from buttonMap or listMap
     * according to the first dualTargets entry's kindCode, and a MessageScreen is then opened for
     * it.
     */
    private void activateSelection() {
        switch (navState) {
            case -127:
                {
                    int mood = 0;
                    String text = "";
                    String name = "";
                    byte effectCell = 0;
                    byte musicCell = 0;
                    // A player that is missing or disabled leaves its cell index at 0.
                    if (GameWorld.getInstance().musicPlayer != null && GameWorld.getInstance().musicPlayer.enabled) {
                        musicCell = GameWorld.getInstance().musicPlayer.getCellIndex();
                    }
                    if (GameWorld.getInstance().effectPlayer != null && GameWorld.getInstance().effectPlayer.enabled) {
                        effectCell = GameWorld.getInstance().effectPlayer.getCellIndex();
                    }
                    // Kinds 0, 1 and 2 run the same lookup. Any other kind leaves text, name and
                    // mood empty, so the steps below take the empty-text path.
                    switch (((ExchangeInfo) GameWorld.getInstance().dualTargets.elementAt(0)).kindCode) {
                        case 0:
                        case 1:
                            {
                                // The effect side takes priority. Its break leaves the switch, so
                                // listMap is only read when the effect player is not enabled or
                                // buttonMap is null.
                                if (buttonMap != null && GameWorld.getInstance().effectPlayer != null && GameWorld.getInstance().effectPlayer.enabled) {
                                    text = ((Actor) buttonMap.get(new Integer(effectCell))).text;
                                    mood = ((Actor) buttonMap.get(new Integer(effectCell))).mood;
                                    name = ((Actor) buttonMap.get(new Integer(effectCell))).actorName;
                                    break;
                                }
                                if (listMap != null && GameWorld.getInstance().musicPlayer != null && GameWorld.getInstance().musicPlayer.enabled) {
                                    text = ((Actor) listMap.get(new Integer(musicCell))).text;
                                    mood = ((Actor) listMap.get(new Integer(musicCell))).mood;
                                    name = ((Actor) listMap.get(new Integer(musicCell))).actorName;
                                }
                                break;
                            }
                        case 2:
                            {
                                if (buttonMap != null && GameWorld.getInstance().effectPlayer != null && GameWorld.getInstance().effectPlayer.enabled) {
                                    text = ((Actor) buttonMap.get(new Integer(effectCell))).text;
                                    mood = ((Actor) buttonMap.get(new Integer(effectCell))).mood;
                                    name = ((Actor) buttonMap.get(new Integer(effectCell))).actorName;
                                    break;
                                }
                                if (listMap != null && GameWorld.getInstance().musicPlayer != null && GameWorld.getInstance().musicPlayer.enabled) {
                                    text = ((Actor) listMap.get(new Integer(musicCell))).text;
                                    mood = ((Actor) listMap.get(new Integer(musicCell))).mood;
                                    name = ((Actor) listMap.get(new Integer(musicCell))).actorName;
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    // With the music player enabled, empty text makes GameScreen start a duel from
                    // listMap at the current music cell, and the new message screen counts its
                    // entries; otherwise the actor's text is shown directly.
                    if (GameWorld.getInstance().musicPlayer != null && GameWorld.getInstance().musicPlayer.enabled) {
                        if (text.equals("")) {
                            GameScreen.getInstance().startDuelFromTable(listMap, GameWorld.getInstance().musicPlayer.getCellIndex());
                            new MessageScreen(name, mood, (byte) -127);
                            MessageScreen.getInstance().countEntries();
                        } else {
                            new MessageScreen(name, mood, (byte) -127);
                            MessageScreen.getInstance().setText(text);
                        }
                    }
                    // Same handling on the effect side with buttonMap. The return ends the method
                    // after the duel path has run.
                    if (GameWorld.getInstance().effectPlayer != null && GameWorld.getInstance().effectPlayer.enabled) {
                        if (text.equals("")) {
                            GameScreen.getInstance().startDuelFromTable(buttonMap, GameWorld.getInstance().effectPlayer.getCellIndex());
                            new MessageScreen(name, mood, (byte) -127);
                            MessageScreen.getInstance().countEntries();
                            return;
                        }
                        new MessageScreen(name, mood, (byte) -127);
                        MessageScreen.getInstance().setText(text);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Direction 2 moves down; any other value moves up. Nothing moves while state is 2. The row
     * count comes from a source chosen by navState.
     */
    private void moveCursor(byte direction) {
        if (state != 2) {
            short count;
            if (navState == 60) {
                GameWorld.getInstance();
                count = (byte) (((Object[]) null).length - 1);
            } else {
                if (navState == 35) {
                    count = (short) GameWorld.keyBytes[rowIndex];
                } else if (navState == -48) {
                    count = (short) GameWorld.seedBytes[actionCount];
                } else {
                    count = itemCount2;
                }
                // An empty list leaves the selection unchanged.
                if (count == 0) {
                    return;
                }
            }
            // Example with count 10 and mode2 4: down from selectedIndex 3 keeps it at 3 and
            // scrolls, with scrollOffset2 going 1, 2 and so on. When scrollOffset2 reaches 7 (10 -
            // 4 + 1), both values wrap to 0, back to the first row.
            if (direction == 2) {
                // The last selectable window row is mode2 - 1 when the list is longer than the
                // window, otherwise count - 1.
                if (selectedIndex < (mode2 < count ? mode2 - 1 : count - 1)) {
                    selectedIndex++;
                } else {
                    selectedIndex = (short) (mode2 - 1);
                    scrollOffset2++;
                    if (scrollOffset2 >= count - mode2 + 1) {
                        scrollOffset2 = 0;
                        selectedIndex = 0;
                    }
                }
            } else if (selectedIndex <= 0) {
                selectedIndex = 0;
                scrollOffset2--;
                if (scrollOffset2 < 0) {
                    scrollOffset2 = (short) (mode2 < count ? count - mode2 : 0);
                    selectedIndex = navState == 42 ? (short) -1 : (short) (mode2 < count ? mode2 - 1 : count - 1);
                }
            } else {
                selectedIndex--;
            }
            // Clears scrollOffset so the previous row's scrolled position does not carry over to
            // the new row.
            scrollOffset = 0;
        }
    }

    /**
     * Pops the top LevelData off dropList and restores the screen that matches the kind of the new
     * top entry. dropList needs at least two entries for the lookup below.
     */
    public final void popScreen() {
        GameWorld.resourceLoader.setActive(false);
        GameWorld.getInstance().dropList.removeElementAt(GameWorld.getInstance().dropList.size() - 1);
        byte size = (byte) GameWorld.getInstance().dropList.size();
        // Kinds 10, 31 and 11 drop both caches before loading the next step. Kinds 10 and 11 also
        // re-enter a state taken from the audio manager. Other kinds only get the loader
        // deactivated and the pop.
        switch (((LevelData) GameWorld.getInstance().dropList.elementAt(size - 1)).kind) {
        case 10:
            GameWorld.getInstance().imageCache = null;
            GameWorld.getInstance().petCache = null;
            enterState(GameWorld.getInstance().audioManager.currentTrack(), GameWorld.getInstance().audioManager.trackIndex);
            loadNextStep();
            return;
        // Kind 13 keeps petCache, registers each pet's image as a "prop" entry, then resets and
        // enters state -39 with the nickname.
        case 13:
            GameWorld.getInstance().imageCache = null;
            if (GameWorld.getInstance().petCache != null) {
                Enumeration enumeration = GameWorld.getInstance().petCache.elements();
                while (enumeration.hasMoreElements()) {
                    GameScreen.getInstance();
                    GameScreen.addEntry(((Actor) enumeration.nextElement()).imageName, "prop");
                }
            }
            resetState();
            enterState((byte) -39, GameWorld.getInstance().nickname);
            return;
        case 31:
            GameWorld.getInstance().imageCache = null;
            GameWorld.getInstance().petCache = null;
            loadNextStep();
            break;
        case 11:
            GameWorld.getInstance().imageCache = null;
            GameWorld.getInstance().petCache = null;
            enterState((byte) 1, GameWorld.getInstance().audioManager.currentTrack());
            loadNextStep();
            return;
        default:
            break;
        }
    }

    /**
     * listType 0 shows the map monster at the ring cursor. listType 1 shows the pet at the grid
     * position.
     */
    public final void refreshEntry() {
        if (this.listType == 0) {
            showEntry(GameWorld.getInstance().mapMonsters, cursor2);
        }
        if (this.listType == 1) {
            showEntry(GameWorld.getInstance().petCache, getScrollOffset());
        }
    }

    /**
     * A null table only resets the scroll. Otherwise each actor's image name is registered with
     * GameScreen as a "prop" entry.
     */
    public final void showEntries(Hashtable table) {
        resetScroll();
        if (table != null) {
            Enumeration enumeration = table.elements();
            while (enumeration.hasMoreElements()) {
                Actor actor = (Actor) enumeration.nextElement();
                GameScreen.getInstance();
                GameScreen.addEntry(actor.imageName, "prop");
            }
        }
    }

    /**
     * Moves cursor2 around an eight-slot ring and then shows the entry under it. Cases 1 and 2
     * jump four slots to the opposite side (6 + 4 = 10 wraps to 2), and do nothing while the
     * cursor is parked on 8.
     */
    private void turnCursor(int arg) {
        switch (arg) {
        case 1:
            if (cursor2 == 8) {
                return;
            }
            cursor2 = (byte) (cursor2 - 4);
            if (cursor2 < 0) {
                cursor2 += 8;
            }
            break;
        case 2:
            if (cursor2 == 8) {
                return;
            }
            cursor2 = (byte) (cursor2 + 4);
            if (cursor2 > 7) {
                cursor2 -= 8;
            }
            break;
        case 3:
            // Stepping back is only allowed in state 0.
            if (cursor2 == 8 || state != 0) {
                return;
            }
            cursor2--;
            // In navState -5 the ring wraps from 0 to 7. Elsewhere, stepping below 0 or onto slot
            // 3 parks the cursor on 8 and builds info text (type 0 for navState -7, type 4
            // otherwise); it returns without showing an entry.
            if (this.navState == -5) {
                if (cursor2 < 0) {
                    cursor2 = 7;
                }
            } else if (cursor2 < 0 || cursor2 == 3) {
                cursor2 = 8;
                if (this.navState == -7) {
                    buildInfoText(0);
                    return;
                } else {
                    buildInfoText(4);
                    return;
                }
            }
            break;
        case 4:
            if (state != 0) {
                return;
            }
            // Stepping forward from the parked value 8 re-enters the ring at 0, and 7 wraps to 0.
            if (cursor2 == 8) {
                cursor2 = 0;
            } else {
                cursor2++;
                if (cursor2 > 7) {
                    cursor2 = 0;
                }
            }
            break;
        default:
            break;
        }
        // navStates -7 and -5 read map monsters; every other state reads the pet cache.
        if (this.navState == -7 || this.navState == -5) {
            showEntry(GameWorld.getInstance().mapMonsters, cursor2);
        } else {
            showEntry(GameWorld.getInstance().petCache, cursor2);
        }
    }

    /**
     * Clears the previous entry's amount, text and title first, so a missing key or a null table
     * leaves an empty display. Only the command is then chosen.
     */
    public final void showEntry(Hashtable table, int key) {
        GameWorld.getInstance().isDead = false;
        if (GameScreen.getInstance().eventQueue != null) {
            GameScreen.getInstance().eventQueue = null;
        }
        amount = 0;
        lines = null;
        message = "";
        if (table != null) {
            if (table.containsKey(new Integer(key))) {
                Actor actor = (Actor) table.get(new Integer(key));
                // Takes mood, except when colorType is non-zero and kind is 0; that case uses the
                // first armor color.
                if (actor.colorType == 0) {
                    itemCount = actor.mood;
                } else if (actor.kind == 0) {
                    itemCount = GameConfig.armorColors[0];
                } else {
                    itemCount = actor.mood;
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append(actor.actorName);
                // An upgrade level above 0 is appended to the name; for example upgradeLevel 3
                // turns name "X" into "X +3".
                if (actor.upgradeLevel > 0) {
                    buffer.append(" +");
                    buffer.append(actor.upgradeLevel);
                }
                message = buffer.toString();
                GameScreen.getInstance();
                GameScreen.setWeaponSlot(actor.levelValue);
                // navState 10 never builds a description. An empty text hands the same table and
                // key to GameScreen to start a duel. Otherwise the tagged text is wrapped to
                // typeShort minus twice the frame height minus 12.
                if (this.navState != 10) {
                    if (actor.text.equals("")) {
                        lines = null;
                        GameScreen.getInstance().startDuelFromTable(table, key);
                    } else {
                        lines = TextPager.wrapText(TextPager.parseTags(actor.text), GameConfig.typeShort - 2 * ListPanel.getInstance().frameHeight - 12);
                    }
                }
                // The command chosen here depends on navState. Each branch calls setCommand(1,
                // code, 2), and only the middle code differs.
                if (this.navState == -35) {
                    this.amount = actor.stageNumber;
                    setCommand(1, 4, 2);
                } else if (this.navState == -72) {
                    this.amount = actor.stageNumber;
                    switch (bgIndex) {
                    case 0:
                        if (GameWorld.getInstance().skillCache != null) {
                            if (GameWorld.getInstance().skillCache.containsKey(new Integer(target.getCellIndex()))) {
                                setCommand(1, 4, 2);
                            } else {
                                setCommand(1, 100, 2);
                            }
                        }
                        break;
                    case 2:
                        if (GameWorld.getInstance().petCache != null) {
                            if (GameWorld.getInstance().petCache.containsKey(new Integer(GameWorld.getInstance().soundPlayer.getCellIndex()))) {
                                setCommand(1, 4, 2);
                                break;
                            }
                            setCommand(1, 100, 2);
                        }
                        break;
                    default:
                        break;
                    }
                } else if (this.navState == 9) {
                    setCommand(1, 4, 2);
                } else if (this.navState == -7) {
                    setCommand(1, 19, 2);
                } else if (this.navState == -11) {
                    this.amount = actor.stageNumber;
                    if (actor.skillType != 0) {
                        setCommand(1, 4, 2);
                    } else {
                        setCommand(1, 22, 2);
                    }
                    resetScroll();
                    return;
                } else if (tabs.focused) {
                    setCommand(1, 100, 2);
                } else if (busy && commandId == 4) {
                    setCommand(1, 0, 2);
                } else {
                    setCommand(1, 4, 2);
                }
            } else if (this.navState == -35) {
                if (Hero.GameState.rewardReady) {
                    setCommand(1, 1, 2);
                } else {
                    setCommand(1, 4, 2);
                }
            } else if (GameWorld.getInstance().dayByte != 0
                    || (this.navState != 10 || this.listType != 1) && this.navState != 33 && this.navState != 36 && this.navState != 37 && this.navState != 39
                    || tabs.focused) {
                setCommand(1, 100, 2);
            } else {
                setCommand(1, 4, 2);
            }
        } else if ((GameWorld.getInstance().dayByte != 0
                || (this.navState != 10 || this.listType != 1) && this.navState != 36 && this.navState != 37 && this.navState != 39
                || tabs.focused) && this.navState != -35) {
            setCommand(1, 100, 2);
        } else {
            setCommand(1, 4, 2);
        }
        // itemType 3 forces code 4 on every path that reaches here.
        if (itemType == 3) {
            setCommand(1, 4, 2);
        }
        resetScroll();
    }

    /**
     * Tab 0 counts the music queue; other tabs count the items vector. Each case picks its own
     * command code.
     */
    public final void openQuestList() {
        title2 = "Nhi\u1ec7m v\u1ee5";
        resetState();
        tabMode = tabs.selected;
        if (tabMode == 0) {
            if (GameWorld.getInstance().musicQueue != null && !GameWorld.getInstance().musicQueue.isEmpty()) {
                itemCount2 = (short) GameWorld.getInstance().musicQueue.size();
                // The three-argument overload passes the total count, the current selection and
                // the window size.
                setCommand(itemCount2, getSelectedIndex(), (short) mode2);
                setCommand(1, 4, 2);
            } else {
                itemCount2 = 0;
                setCommand(1, 100, 2);
            }
        } else if (items == null) {
            itemCount2 = 0;
            setCommand(1, 23, 2);
        } else {
            itemCount2 = (short) items.size();
            setCommand(1, 20, 2);
        }
        // The row layout is rebuilt from the text width and font height, the same way openList and
        // openBranchList rebuild it.
        GameWorld.getInstance().xOffsets = Painter.buildLayout(TextPager.getTextWidth(), (short) GameConfig.fontHeightByte, 1144385017);
    }

    /**
     * Both branches use command code 4; only itemCount2 differs, becoming 0 when items is null.
     */
    public final void openList() {
        resetState();
        if (items == null) {
            itemCount2 = 0;
            setCommand(1, 4, 2);
        } else {
            itemCount2 = (short) items.size();
            setCommand(1, 4, 2);
        }
        GameWorld.getInstance().xOffsets = Painter.buildLayout(TextPager.getTextWidth(), (short) GameConfig.fontHeightByte, 1144385017);
    }

    /**
     * Pages through the first dualTargets entry. scrollOffset2 0 is the skills page, and 1 is the
     * skillCounts page or, without counts, the actions page. Directions 1 and 2 switch pages, and
     * 3 and 4 move the selection within the current page.
     */
    private void scrollEntries(byte direction) {
        Hashtable skills = ((ExchangeInfo) GameWorld.getInstance().dualTargets.elementAt(0)).skills;
        Hashtable counts = ((ExchangeInfo) GameWorld.getInstance().dualTargets.elementAt(0)).skillCounts;
        Hashtable actions = ((ExchangeInfo) GameWorld.getInstance().dualTargets.elementAt(0)).actions;
        byte kindCode = ((ExchangeInfo) GameWorld.getInstance().dualTargets.elementAt(0)).kindCode;
        // Kind 2 with no skills ignores the key completely, including the final refresh.
        if (kindCode != 2 || skills != null) {
            switch (direction) {
            case 1:
                // Pages switch only for kinds other than 2 with skills and a second page present.
                // The selection is clamped to the new page's size; for example row 5 moving to a
                // counts page of 3 becomes row 2.
                if (kindCode != 2 && (counts != null || actions != null) && skills != null) {
                    scrollOffset2 = 0;
                    if (selectedIndex > skills.size() - 1) {
                        selectedIndex = (short) (skills.size() - 1);
                    }
                    resetScroll();
                }
                break;
            case 2:
                if (kindCode != 2 && (counts != null || actions != null) && skills != null) {
                    if (scrollOffset2 == 0) {
                        scrollOffset2 = 1;
                        if (counts != null && selectedIndex > counts.size() - 1) {
                            selectedIndex = (short) (counts.size() - 1);
                        } else if (actions != null && selectedIndex > actions.size() - 1) {
                            selectedIndex = (short) (actions.size() - 1);
                        }
                    }
                    resetScroll();
                }
                break;
            case 3:
                // -1 means no row is selected; stepping up selects the first row instead of
                // moving.
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                } else if (selectedIndex > 0) {
                    selectedIndex--;
                }
                resetScroll();
                break;
            case 4:
                // Down stops at the last row of the current page. The counts table decides the
                // limit of page 1 whenever it exists.
                if (scrollOffset2 == 0 && skills != null) {
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                    } else if (selectedIndex < skills.size() - 1) {
                        selectedIndex++;
                    }
                } else if (counts != null) {
                    if (selectedIndex < counts.size() - 1) {
                        selectedIndex++;
                    }
                } else if (actions != null && selectedIndex < actions.size() - 1) {
                    selectedIndex++;
                }
                resetScroll();
                break;
            default:
                break;
            }
            // Any direction, even an unknown one, refreshes the shown entry.
            updateSelection();
        }
    }

    private void updateSelection() {
        FontHolder.getInstance();
        FontHolder.reset();
        reloadSelection();
    }

    /**
     * Resets the offset, takes the title from the first dualTargets entry, and copies the mood and
     * name of the actor at the effect or music cell into itemCount and message. A player that is
     * absent or disabled makes its cell 0.
     */
    public final void reloadSelection() {
        setOffset((short) 0);
        byte kindCode = ((ExchangeInfo) GameWorld.getInstance().dualTargets.elementAt(0)).kindCode;
        title = ((ExchangeInfo) GameWorld.getInstance().dualTargets.elementAt(0)).title;
        int num = 0;
        String str1 = "";
        byte musicCell = 0;
        byte effectCell = 0;
        if (GameWorld.getInstance().musicPlayer != null && GameWorld.getInstance().musicPlayer.enabled) {
            musicCell = GameWorld.getInstance().musicPlayer.getCellIndex();
        }
        if (GameWorld.getInstance().effectPlayer != null && GameWorld.getInstance().effectPlayer.enabled) {
            effectCell = GameWorld.getInstance().effectPlayer.getCellIndex();
        }
        FontHolder.getInstance();
        StringBuffer buffer = new StringBuffer();
        buffer.append("_type 0:");
        buffer.append(kindCode);
        FontHolder.reset();
        switch (kindCode) {
        case 0:
        case 1:
            // For kinds 0 and 1, page 0 prefers buttonMap and falls back to listMap, while page 1
            // reads listMap only. Kind 2 reads buttonMap only.
            if (scrollOffset2 == 0) {
                if (buttonMap != null) {
                    String text = ((Actor) buttonMap.get(new Integer(effectCell))).text;
                    num = ((Actor) buttonMap.get(new Integer(effectCell))).mood;
                    str1 = ((Actor) buttonMap.get(new Integer(effectCell))).actorName;
                    break;
                }
                if (listMap != null) {
                    String text = ((Actor) listMap.get(new Integer(musicCell))).text;
                    num = ((Actor) listMap.get(new Integer(musicCell))).mood;
                    str1 = ((Actor) listMap.get(new Integer(musicCell))).actorName;
                }
                break;
            }
            if (listMap != null) {
                String text = ((Actor) listMap.get(new Integer(musicCell))).text;
                num = ((Actor) listMap.get(new Integer(musicCell))).mood;
                str1 = ((Actor) listMap.get(new Integer(musicCell))).actorName;
            }
            break;
        case 2:
            if (buttonMap != null) {
                String text = ((Actor) buttonMap.get(new Integer(effectCell))).text;
                num = ((Actor) buttonMap.get(new Integer(effectCell))).mood;
                str1 = ((Actor) buttonMap.get(new Integer(effectCell))).actorName;
            }
            break;
        default:
            break;
        }
        itemCount = num;
        message = str1;
    }

    /**
     * Does nothing while notifyList is null. Otherwise it sizes the list from it, rebuilds the
     * layout and sets dragMode 9, without changing commands.
     */
    public final void openBranchList() {
        if (GameWorld.getInstance().notifyList != null) {
            resetState();
            itemCount2 = (short) GameWorld.getInstance().notifyList.size();
            GameWorld.getInstance().xOffsets = Painter.buildLayout(TextPager.getTextWidth(), (short) GameConfig.fontHeightByte, 1144385017);
            GameWorld.getInstance().dragMode = 9;
        }
    }

    /**
     * Only the vector's size is taken; the vector itself is not stored here. A null or empty
     * vector gives a zero count.
     */
    public final void setItems(Vector vector) {
        resetState();
        if (vector == null || vector.isEmpty()) {
            itemCount2 = 0;
            setCommand(1, 4, 2);
        } else {
            itemCount2 = (short) vector.size();
            setCommand(itemCount2, getSelectedIndex(), (short) mode2);
            setCommand(1, 4, 2);
        }
    }

    /**
     * Moves over a grid whose columns are tracked by colAnchor and whose rows by selectedIndex
     * plus scrollOffset2. It then shows the entry at the linear position getScrollOffset returns;
     * stateFlag holds the number of items.
     */
    private void moveGrid(byte direction) {
        switch (direction) {
        case 1:
            if (selectedIndex > 0) {
                selectedIndex--;
            } else if (scrollOffset2 != 0) {
                scrollOffset2--;
            }
            break;
        case 2:
            // Moving down is undone when it passes the last item. Past the visible rows (tabIndex)
            // the selection stays on the bottom row and the view scrolls instead.
            selectedIndex++;
            if (getScrollOffset() > GameWorld.getInstance().stateFlag - 1) {
                selectedIndex--;
            } else if (selectedIndex > tabIndex - 1) {
                selectedIndex--;
                scrollOffset2++;
            }
            break;
        case 3:
            // Left from column 0 wraps to the last column. If that lands past the last item, it
            // goes to the last filled column of the partial row: with stateFlag 10 and 4 slots, 10
            // % 4 - 1 = 1.
            colAnchor--;
            if (colAnchor < 0) {
                colAnchor = (byte) (GameConfig.slotCountByte - 1);
                if (getScrollOffset() > GameWorld.getInstance().stateFlag - 1) {
                    colAnchor = (byte) (GameWorld.getInstance().stateFlag % GameConfig.slotCountByte - 1);
                }
            }
            break;
        case 4:
            // Right wraps to column 0 past the last column or past the last item.
            colAnchor++;
            if (colAnchor > GameConfig.slotCountByte - 1 || getScrollOffset() > GameWorld.getInstance().stateFlag - 1) {
                colAnchor = 0;
            }
            break;
        default:
            break;
        }
        // navStates -35 and -72 show skills, 33 and 58 use their own refresh, and all others show
        // pets.
        if (this.navState == -35 || this.navState == -72) {
            showEntry(GameWorld.getInstance().skillCache, getScrollOffset());
        } else if (this.navState == 33) {
            loadEntry();
        } else if (this.navState == 58) {
            updateAvailability();
        } else {
            showEntry(GameWorld.getInstance().petCache, getScrollOffset());
        }
    }

    /**
     * Rebuilds dualTargets from the shop table's players. It stays null when no player qualifies,
     * which triggers a message and command code 100.
     */
    private void loadRecentPlayers() {
        Enumeration enumeration = GameWorld.getInstance().shopTable.elements();
        GameWorld.getInstance().dualTargets = null;
        while (enumeration.hasMoreElements()) {
            Player player = (Player) enumeration.nextElement();
            // same team, but not the local hero
            if (player.team == Hero.GameState.team && player.id != Hero.GameState.id) {
                if (GameWorld.getInstance().dualTargets == null) {
                    GameWorld.getInstance().dualTargets = new Vector(1, 1);
                }
                GameWorld.getInstance().dualTargets.addElement(createEntry(player));
            }
        }
        resetState();
        if (GameWorld.getInstance().dualTargets != null) {
            itemCount2 = (short) GameWorld.getInstance().dualTargets.size();
        } else {
            itemCount2 = 0;
            AlertManager.getInstance().showMessage("Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i g\u1ea7n \u0111\u00e2y");
            setCommand(1, 100, 2);
        }
        // The count is applied even when it is 0.
        setCommand(itemCount2, getSelectedIndex(), (short) mode2);
    }

    /**
     * Copies the player's display fields into a new Profile. A flagSet of 1 becomes true, and
     * boolB is always set.
     */
    private static Profile createEntry(Player player) {
        Profile profile = new Profile();
        profile.text = player.text;
        profile.id = player.id;
        profile.kindCode = player.kindCode;
        profile.shortValue = player.shortValue;
        profile.flagSet = player.flagSet == 1;
        profile.boolB = true;
        return profile;
    }

    /**
     * Only the team is checked here, so unlike loadRecentPlayers the hero's own id is not
     * excluded. prepareList runs before the append, and the count is refreshed afterwards.
     */
    public final void addPlayer(Player player) {
        if (player.team == Hero.GameState.team) {
            if (GameWorld.getInstance().dualTargets == null) {
                GameWorld.getInstance().dualTargets = new Vector(1, 1);
            }
            prepareList();
            GameWorld.getInstance().dualTargets.addElement(createEntry(player));
            itemCount2 = (short) GameWorld.getInstance().dualTargets.size();
        }
    }
}
