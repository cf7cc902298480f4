package game.ui2;

import app.ui.BoxFrame;
import app.ui.ListView;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.SelectionBar;
import app.ui.TabMenu;
import app.ui.TextBox;
import data.DialogEntry;
import data.PlayerSettings;
import data.Session;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import text.Selector;
import text.Sprite;
import text.TextSegment;
import text.TextUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu screen: lists, dialogs, option prompts and the per-frame
 * input handling that drives them.
 */
public final class MenuScreen implements Screen {
    /** True while the screen processes input and updates. */
    private boolean active2 = false;
    public boolean visible;
    /** Highlighted row inside the visible page. */
    public short selectedIndex;
    /** First list row shown on the page. */
    public short pageOffset;
    /** Number of rows that fit on one page. */
    public byte pageSize;
    private byte listStyle;
    private byte itemCount;
    public byte state;
    public byte mode;
    /** Identifier of the currently open panel kind. */
    public byte panelType;
    private int listY;
    /** Horizontal offset of the highlighted row's scrolling text. */
    private short scrollOffset;
    private byte scrollSpeed;
    /** Width reserved for the scroll bar, or 0 when it is hidden. */
    public int barOffset;
    /** Soft key settings; 100 marks a key as disabled. */
    private byte[] softKeys;
    private String title = "";
    private String subtitle = "";
    private int lineCount;
    private String[] options;
    private String optionTag;
    /** Word-wrapped lines of the open dialog. */
    private String[] dialogLines;
    public short optionCount;
    private byte baseOffset;
    public boolean enabled;
    public int timeLeft;
    public byte category;
    public int focusIndex;
    public MenuPanel popup;
    private int frameCounter;
    public boolean dirty;
    private boolean pending;
    public Vector items;
    public TabMenu cursor = new TabMenu();
    public ScrollBar scrollBar;
    private Selector selector;
    public static MenuScreen instance;
    private short baseY;
    private short panelX;
    public byte columnIndex;
    public int updateTick;
    public ListView detailList;
    private byte tabIndex;
    public byte phase;
    public Sprite[] buttons;
    public static byte lastKey;
    public byte slotIndex;
    public byte slotCount;
    public boolean locked;
    private short textOffset;
    private Sprite[] arrowImages;
    private boolean menuOpen;
    private byte holdFrames;
    private boolean hasData;
    private short scrollX;
    private short textWidth;
    private short clipWidth;
    public byte statusChoice;
    private int equipIndex;
    public int tick;

    public final void openPopup(String text, int id, int extra, byte style) {
        popup = new MenuPanel();
        popup.open(text, id, panelType, (short) style);
        setSoftKeys(1, 0, 2);
    }

    public final void handleAction() {
        // The popup, menuOpen and pendingAction are cleared before dispatch, so the panel code
        // below sees no popup still open.
        popup = null;
        menuOpen = false;
        GameData.getInstance().pendingAction = 0;
        switch (panelType) {
            case -72:
            case -35:
                showItem(GameData.getInstance().itemTable, detailList.getSelection());
                return;
            case -70:
            case 36:
            case 37:
            case 38:
                showItem(GameData.getInstance().propertyTable, GameData.getInstance().propertyList.getSelection());
                return;
            case -48:
                // The middle soft key gets 4 only while there is a list to act on. Otherwise 100
                // disables it.
                if (items != null) {
                    setSoftKeys(1, 4, 2);
                    break;
                }
                setSoftKeys(1, 100, 2);
                return;
            case -43:
            case 64:
                return;
            case -39:
                switch (GameConfig.tabMode) {
                    case 2:
                        {
                            TabMenu categoryMenu;
                            // In tab mode 2, the table key is the category menu index boxed as an
                            // Integer. In mode 3, it is the tab name at the cursor's index.
                            byte index = (categoryMenu = GameData.getInstance().categoryMenu).index;
                            showItem((Hashtable) GameData.getInstance().categoryTables.get(new Integer(index)), GameData.getInstance().categoryList.getSelection());
                            return;
                        }
                    case 3:
                        {
                            TabMenu menu;
                            String key = GameData.getInstance().tabNames[(menu = getInstance().cursor).index];
                            showItem((Hashtable) GameData.getInstance().tabTables.get(key), GameData.getInstance().propertyList.getSelection());
                            return;
                        }
                    default:
                        return;
                }
            case -31:
                setSoftKeys(1, 4, 2);
                return;
            case -11:
                showItem(GameData.getInstance().propertyTable, GameData.getInstance().propertyList.getSelection());
                return;
            case 10:
                refreshList();
                return;
            case 31:
                setSoftKeys(1, 100, 100);
                return;
            case 35:
            case 42:
                setSoftKeys(1, 4, 2);
                return;
            case 39:
                updateButtons();
                return;
            case 58:
                closeDetail();
                return;
            case 61:
                if (phase == 0) {
                    setSoftKeys(1, 4, 2);
                    return;
                }
                break;
            case 63:
                if (phase == 0) {
                    if (GameData.getInstance().messageSet != null) {
                        setSoftKeys(1, 4, 2);
                        return;
                    }
                    setSoftKeys(1, 100, 2);
                    return;
                }
                break;
            default:
                if (GameData.getInstance().pendingList != null) {
                    setSoftKeys(1, 4, 2);
                    return;
                }
                if (GameData.getInstance().dialogQueue != null) {
                    setSoftKeys(1, 0, 2);
                    return;
                }
                setSoftKeys(1, 100, 2);
                break;
        }
    }

    public final void showDialog(String heading, String text) {
        enterPanel((byte) 1, heading);
        if (GameData.getInstance().portrait != null) {
            GameConfig.portraitHeight = GameData.getInstance().portrait.imageHeight;
            GameConfig.portraitWidth = GameData.getInstance().portrait.imageWidth;
            // For example, a 48x64 portrait gives a centre X of 48 (24 + 24) and a bottom of 124
            // (40 + 64 + 20). Without a portrait, the previous GameConfig values are kept.
            GameConfig.portraitCenterX = (short) (24 + (GameConfig.portraitWidth >> 1));
            GameConfig.portraitBottom = (short) (40 + GameConfig.portraitHeight + 20);
        }
        GameData.getInstance().optionSelected = true;
        GameData.getInstance().bannerImage = Painter.createBuffer(TextUtil.viewWidth(), (short) GameConfig.fontSize, 1144385017);
        // Text starts 12 px right of the portrait's right edge, which is 84 for the 48 px example.
        // Its width leaves 18 px spare on the right.
        GameConfig.textLeft = (short) (GameConfig.portraitCenterX + 12 + (GameConfig.portraitWidth >> 1));
        GameConfig.textTop = 52;
        GameConfig.textWidth = GameConfig.GOLD - GameConfig.textLeft - 12 - 6;
        // The text area is four lines high.
        GameConfig.textHeight = GameConfig.fontSize << 2;
        if (text == null) {
            dialogLines = null;
        } else {
            // Lines are wrapped 6 px narrower than the text area to allow inner padding. A null
            // text leaves no lines to draw.
            dialogLines = TextUtil.wrap(TextUtil.format(text), GameConfig.textWidth - 6);
        }
        setSoftKeys(1, 100, 2);
        refresh();
        GameData.getInstance().dialogText = null;
        GameData.getInstance().categoryList = null;
        GameData.getInstance().dialogIndex = 0;
        GameData.getInstance().categoryList = null;
    }

    /** Shows the last queued dialog entry. */
    public final void nextDialog() {
        GameData.getInstance().queueIndex = 0;
        // dialogQueue must be non-empty, because only its last entry is shown and an empty queue
        // fails on elementAt(-1).
        byte count = (byte) GameData.getInstance().dialogQueue.size();
        DialogEntry entry = (DialogEntry) GameData.getInstance().dialogQueue.elementAt(count - 1);
        // The side text box is built only when more than one entry is queued.
        if (count - 1 != 0) {
            dialogLines = TextUtil.wrap(TextUtil.format(entry.text), GameConfig.textWidth - 6 - 2);
            TextBox textBox = GameData.textBox;
            String text = TextUtil.format(entry.text);
            int left = (GameConfig.GOLD >> 2) - 12;
            int width = (GameConfig.GOLD >> 2) - 12;
            short minHeight = GameConfig.portraitHeight;
            TextBox.shown = false;
            TextBox.left = (short) left;
            TextBox.top = 40;
            textBox.width = (short) width;
            textBox.height = (short) minHeight;
            if (text != null) {
                TextBox.lines = TextUtil.wrap(text, textBox.width - 6);
                textBox.width = (short) width;
                short linesHeight = (short) (12 + GameConfig.fontSize * TextBox.lines.length);
                // The box is as tall as the portrait or as its lines plus 12, whichever is larger.
                // For example, 3 lines at a font size of 16 give 60, so a 64 px portrait wins.
                textBox.height = (short) (minHeight > linesHeight ? minHeight : linesHeight);
            }
            textBox.frame = new BoxFrame(TextBox.left, TextBox.top, textBox.width, textBox.height, textBox.color, textBox.background, textBox.border, textBox.style);
            // top is advanced past this box so the next one stacks below it.
            TextBox.top += textBox.height;
        }
        // The prop list is loaded only when its first id is non-zero.
        if (entry.propIds != null && entry.propIds[0] != 0) {
            for (byte i = 0; i < entry.propIds.length; i++) {
                GameState.getInstance();
                GameState.loadResource(entry.propIds[i], "prop");
            }
        }
        // The entry's saved cursor and page are restored before the options are built.
        selectedIndex = (short) entry.selection;
        pageOffset = (short) entry.scroll;
        if (entry.options != null) {
            showOptions(entry.options, entry.optionTag, (byte) 0);
        } else {
            optionCount = 0;
            options = null;
            setSoftKeys(1, 100, 2);
        }
        updateScroll();
    }

    public final void showOptions(String[] options, String optionTag, byte style) {
        // options[0] becomes the title, so the array must have at least one element.
        setTitle(options[0], (short) (GameConfig.GOLD - 38));
        this.options = options;
        this.optionTag = optionTag;
        optionCount = (short) options.length;
        layoutOptions();
        // The cursor index is read before the list is rebuilt, so the list can come back on the
        // restored row.
        initList(options.length, getCursorIndex(), (short) listStyle);
        setSoftKeys(1, 0, 2);
    }

    /** Keeps the cursor on its row when a message arrives in the shown channel and the list is full. */
    public final void onMessageAdded(byte type) {
        int channel;
        // Message types 5 and 12 both map to channel 7. Any type not listed maps to channel 0.
        switch (type) {
            case 0:
                channel = 6;
                break;
            case 1:
                channel = 1;
                break;
            case 2:
                channel = 3;
                break;
            case 3:
                channel = 5;
                break;
            case 4:
                channel = 4;
                break;
            case 5:
                channel = 7;
                break;
            case 10:
                channel = 2;
                break;
            case 12:
                channel = 7;
                break;
            case 20:
                channel = 8;
                break;
            default:
                channel = 0;
                break;
        }
        // Channels 0 and 1 both count publicChat. A list longer than 127 entries wraps when its
        // size is cast to byte.
        byte count = 0;
        if (GameData.getInstance().channel == 0) {
            if (GameData.getInstance().publicChat != null) {
                count = (byte) GameData.getInstance().publicChat.size();
            }
        } else if (GameData.getInstance().channel == 6) {
            if (GameData.getInstance().privateChat != null) {
                count = (byte) GameData.getInstance().privateChat.size();
            }
        } else if (GameData.getInstance().channel == 2) {
            if (GameData.getInstance().areaChat != null) {
                count = (byte) GameData.getInstance().areaChat.size();
            }
        } else if (GameData.getInstance().channel == 5) {
            if (GameData.getInstance().guildChat != null) {
                count = (byte) GameData.getInstance().guildChat.size();
            }
        } else if (GameData.getInstance().channel == 4) {
            if (GameData.getInstance().teamChat != null) {
                count = (byte) GameData.getInstance().teamChat.size();
            }
        } else if (GameData.getInstance().channel == 1) {
            if (GameData.getInstance().publicChat != null) {
                count = (byte) GameData.getInstance().publicChat.size();
            }
        } else if (GameData.getInstance().channel == 3) {
            if (GameData.getInstance().tradeChat != null) {
                count = (byte) GameData.getInstance().tradeChat.size();
            }
        } else if (GameData.getInstance().channel == 8) {
            if (GameData.getInstance().systemChat != null) {
                count = (byte) GameData.getInstance().systemChat.size();
            }
        } else if (GameData.getInstance().channel == 7 && GameData.getInstance().noticeChat != null) {
            count = (byte) GameData.getInstance().noticeChat.size();
        }
        // This applies only when the message lands in the channel on screen. With 20 or more
        // messages, the cursor moves up one step so it stays on the same message: first within the
        // page, then by page offset. When both are already 0, only the scrolling text is reset.
        if (channel == GameData.getInstance().channel) {
            if (count >= 20) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                if (pageOffset > 0) {
                    pageOffset--;
                    return;
                }
                scrollOffset = 0;
                return;
            }
            // With fewer than 20 messages, a cursor left at -1 is brought back onto the first row.
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }
    }

    /** Draws one page of the list; the highlighted row scrolls when it is wider than the view. */
    private void drawList(Graphics graphics, Vector rows, int top) {
        short lineWidth = 0;
        int clipTop = 6 + cursor.top;
        int areaWidth = GameConfig.GOLD - 24;
        int areaHeight = GameConfig.DIAMOND - clipTop - 31;
        itemCount = (byte) rows.size();
        byte visibleRows;
        // The visible row count is the smaller of the item count and pageSize. Lists over 127 rows
        // wrap in the byte cast.
        if (itemCount > this.pageSize) {
            visibleRows = this.pageSize;
        } else {
            visibleRows = itemCount;
        }
        // Both the highlight and the clip shrink by the scroll bar width while the bar is shown.
        barOffset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
        if (selectedIndex != -1) {
            SelectionBar.getInstance().fill(12, top + selectedIndex * GameConfig.fontSize, TextUtil.viewWidth() - barOffset, GameConfig.fontSize);
        }
        Painter.setClip(12, clipTop, areaWidth - barOffset, areaHeight);
        byte channel = GameData.getInstance().channel;
        // Channels 7 and 8 hold plain Strings. All other channels hold Vectors of TextSegment, and
        // mixing them up fails the cast.
        if (channel != 7 && GameData.getInstance().channel != 8) {
            // rows of icon and text segments
            for (byte row = 0; row < visibleRows; row++) {
                // Rows are read at row + pageOffset, so pageOffset plus the visible row count must
                // not exceed rows.size().
                Vector segments = (Vector) rows.elementAt(row + pageOffset);
                int x = 12;
                int y = top + row * GameConfig.fontSize;
                for (byte i = 0; i < segments.size(); i++) {
                    TextSegment segment;
                    if ((segment = (TextSegment) segments.elementAt(i)).kind == 2) {
                        // selectedIndex is relative to the page, so it is compared with the
                        // on-page row, not the list index.
                        if (selectedIndex == row) {
                            // Icon segments count 14 px toward the highlighted row's width, the
                            // same step the pen advances.
                            lineWidth += 14;
                            int iconX = x + scrollOffset + 7;
                            GameData.getInstance().iconSheet.drawFrame(graphics, segment.icon, 0, iconX, y + 7);
                        } else {
                            GameData.getInstance().iconSheet.drawFrame(graphics, segment.icon, 0, x + 7, y + 7);
                        }
                        x += 14;
                    } else if (segment.kind == 1) {
                        graphics.setColor(segment.color);
                        if (selectedIndex == row) {
                            Painter.drawString(segment.text, x + scrollOffset, y, segment.color, 20);
                            lineWidth += GameConfig.font.stringWidth(segment.text);
                        } else {
                            Painter.drawString(segment.text, x, y, segment.color, 20);
                        }
                        x += GameConfig.font.stringWidth(segment.text);
                    }
                }
            }
        } else {
            // plain string rows
            for (byte row = 0; row < visibleRows; row++) {
                String line = (String) rows.elementAt(row + pageOffset);
                int x = 12;
                if (selectedIndex == row) {
                    x = scrollOffset + 12;
                    lineWidth = (short) GameConfig.font.stringWidth(line);
                }
                Painter.drawString(line, x, top + row * GameConfig.fontSize, 16711680, 20);
            }
        }
        // Only the highlighted row adds to lineWidth, so the marquee runs only when that row is
        // wider than the view. Each draw moves it left by scrollStep. Once it has moved past its
        // own width it restarts at the right edge. For example, with lineWidth 300 and a step of
        // 2, it resets on the 151st draw at -302.
        if (lineWidth > TextUtil.viewWidth()) {
            scrollOffset -= GameState.getInstance().scrollStep;
            if (-scrollOffset > lineWidth) {
                scrollOffset = (short) (GameConfig.GOLD - 12);
            }
        }
        GameCanvas.getInstance();
        GameCanvas.resetClip();
    }

    /** Index of the selected row in the whole list. */
    public final short getCursorIndex() {
        // For example, row 2 on a page starting at 5 gives 7.
        return (short) (selectedIndex + pageOffset);
    }

    /** Position in the inventory of the selected entry of the given type, or -1. */
    public final byte findInventoryIndex(byte type) {
        byte count = 0;
        byte index = 0;
        int found = 0;
        Enumeration entries = GameData.getInstance().pendingTasks.elements();
        while (entries.hasMoreElements()) {
            PlayerSettings entry;
            // Types are stored one-based, hence type + 1. The result counts all entries up to the
            // (cursor + 1)-th match, not just the matches. For example, with the cursor at 1 and
            // entries match, other, match, it returns 2.
            if ((entry = (PlayerSettings) entries.nextElement()).bagType == type + 1) {
                count++;
            }
            if (count == getCursorIndex() + 1) {
                found = 1;
                break;
            }
            index++;
        }
        if (found != 0) {
            return index;
        }
        return -1;
    }

    /** Position in {@link #items} of the selected entry of the given type, or -1. */
    public final byte findEntryIndex(byte type) {
        byte count = 0;
        byte index = 0;
        int found = 0;
        Enumeration entries = items.elements();
        while (entries.hasMoreElements()) {
            PlayerSettings entry;
            // This is the same lookup as findInventoryIndex, but over items and by listType.
            if ((entry = (PlayerSettings) entries.nextElement()).listType == type + 1) {
                count++;
            }
            if (count == getCursorIndex() + 1) {
                found = 1;
                break;
            }
            index++;
        }
        if (found != 0) {
            return index;
        }
        return -1;
    }

    public final byte getItemOffset() {
        // For example, a base of 4, cursor 3 and column step 10 give 34. The result is cast to
        // byte, so it wraps above 127.
        return (byte) (baseOffset + getCursorIndex() * GameConfig.columnStep);
    }

    @Override
    public final void update(int dt) {
        // DialogView, then an open popup (unless menuOpen), then PopupView each take the whole
        // update and return early. While one is up, no animation, key, touch or panel handling
        // runs below.
        if (active2) {
            // listY counts down by dt until it is no longer positive. The held-key scroll below
            // waits for it to reach 0.
            if (listY > 0) {
                listY -= dt;
            }
            GameState.getInstance().tick();
            if (DialogView.getInstance() != null) {
                DialogView.getInstance().handleInput();
                return;
            }
            if (!menuOpen && popup != null) {
                popup.update();
                return;
            }
            if (PopupView.getInstance() != null) {
                PopupView.getInstance().update(dt);
                return;
            }
            if (Session.current != null) {
                // advance the session animation frame every few ticks
                Session session = Session.current;
                session.frameTick++;
                // The session frame advances only when frameTick passes 6, that is on every
                // seventh update. Frame wraps to 0 once it reaches frameCount.
                if (session.frameTick > 6) {
                    session.frameTick = 0;
                    session.frame++;
                    if (session.frame >= session.frameCount) {
                        session.frame = 0;
                        // nextInt() % 3 lies in -2..2, so frameCount ends up 0..3: -2 gives 1, -1
                        // gives 0, 0 gives 1, 1 gives 2 and 2 gives 3. A frameCount of 0 makes the
                        // next frame advance re-roll at once.
                        session.frameCount = (byte) Math.abs(new Random().nextInt() % 3 + 1);
                        new Random().nextInt();
                        new Random().nextInt();
                    }
                }
            }
            if (GameData.getInstance().portrait != null) {
                if (!GameData.getInstance().optionSelected) {
                    // timeOfDay counts down by dt. When it runs out, the option is marked selected
                    // and the middle soft key is enabled with 0 instead of the disabling 100.
                    if (GameData.getInstance().timeOfDay > 0) {
                        GameData.getInstance().timeOfDay -= dt;
                    } else {
                        GameData.getInstance().optionSelected = true;
                        setSoftKeys(1, 0, 2);
                    }
                } else if (hasData && GameData.getInstance().timeOfDay <= 0) {
                    // scroll the text left and wrap once it has fully left the clip
                    short end = (short) (textWidth - clipWidth);
                    scrollX -= 2;
                    if (scrollX <= -(end + clipWidth)) {
                        scrollX = clipWidth;
                    }
                }
            }
            // A fired 65536 or 262144 runs onCommand. Holding 65536 without a fire only sets
            // leftStyle to 1 for the pressed look.
            if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                    // 131072 works the same way on the right: a fire resets rightStyle and runs
                    // processAction, and holding it sets rightStyle to 1.
                    if (GameCanvas.getInstance().isKeyFired(131072)) {
                        GameCanvas.getInstance().rightStyle = 0;
                        processAction();
                    } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                        GameCanvas.getInstance().rightStyle = 1;
                    } else if (GameCanvas.getInstance().isKeyDown(4096)) {
                        // Direction keys move the cursor only in state 0. Panel -127 in state 3
                        // instead passes 1 to 4 for up, down, left and right to navigateList.
                        if (state == 0) {
                            moveUp();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 1);
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(8192)) {
                        if (state == 0) {
                            moveDown();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 2);
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(16384)) {
                        if (state == 0) {
                            moveLeft();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 3);
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(32768)) {
                        if (state == 0) {
                            moveRight();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 4);
                        }
                    } else if (GameCanvas.getInstance().isKeyHeld(4)) {
                        if (state == 0) {
                            switch (panelType) {
                                case -44:
                                    if (GameData.getInstance().pendingList != null && (state == 0 || dialogLines != null || listY <= 0)) {
                                        // A negative scrollOffset sets speed -4, an offset of 2 or
                                        // more sets 2, and an offset of 0 or 1 stops the scroll.
                                        if (scrollOffset < 0) {
                                            scrollSpeed = -4;
                                            break;
                                        }
                                        if (scrollOffset >= 2) {
                                            scrollSpeed = 2;
                                            break;
                                        }
                                        scrollSpeed = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (GameCanvas.getInstance().isKeyHeld(256)) {
                        if (state == 0) {
                            switch (panelType) {
                                case -44:
                                    if (GameData.getInstance().pendingList != null && (state == 0 || dialogLines != null)) {
                                        scrollSpeed = 4;
                                        listY = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(32)) {
                        // consumed without an action
                    } else if (GameCanvas.getInstance().isKeyDown(2)) {
                        if (state == 0) {
                            cycleStatLeft();
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(8)) {
                        if (state == 0) {
                            cycleStatRight();
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(1)) {
                        openTaskDialog();
                    }
                } else {
                    GameCanvas.getInstance().leftStyle = 1;
                }
            } else {
                GameCanvas.getInstance().leftStyle = 0;
                onCommand();
            }
            if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
                if (GameCanvas.getInstance().isTapLeftButton()) {
                    // softKeys[1] guards the left tap and softKeys[2] the right. A value of 100
                    // makes the tap do nothing. An open DialogView takes the tap before this
                    // screen does.
                    if (softKeys[1] != 100) {
                        if (DialogView.getInstance() != null) {
                            DialogView.getInstance().confirmSelection();
                        } else {
                            onCommand();
                        }
                    }
                } else if (GameCanvas.getInstance().isTapRightButton()) {
                    if (softKeys[2] != 100) {
                        if (DialogView.getInstance() != null) {
                            DialogView.getInstance().goBack();
                        } else {
                            processAction();
                        }
                    }
                } else if (GameCanvas.getInstance().isTouchIn(0, 0, GameConfig.GOLD, GameConfig.DIAMOND)) {
                    handleInput2();
                }
            }
            if (GameData.getInstance().npcView != null) {
                GameData.getInstance().npcView.setState(0);
                GameData.getInstance().npcView.step();
            }
            switch (this.panelType) {
                // The first key found down picks the slot: 2, 4, 8, ... 256 give equip index 0 to
                // 7. Only one slot is taken per update, and 512 closes the menu. This case always
                // returns, skipping everything after the switch.
                case -81:
                    if (GameCanvas.getInstance().isKeyDown(2)) {
                        equipIndex = 0;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(4)) {
                        equipIndex = 1;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(8)) {
                        equipIndex = 2;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(16)) {
                        equipIndex = 3;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(32)) {
                        equipIndex = 4;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(64)) {
                        equipIndex = 5;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(128)) {
                        equipIndex = 6;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(256)) {
                        equipIndex = 7;
                        syncToEquip(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(512)) {
                        GameState.getInstance().closeMenu();
                    }
                    return;
                case -50:
                    if (GameData.getInstance().effectCount > 0 && GameData.getInstance().effectView != null) {
                        GameData.getInstance().effectView.setState(0);
                        GameData.getInstance().effectView.step();
                        return;
                    }
                    break;
                case 10:
                case 11:
                    // buttons needs at least three entries, because indices 1 and 2 are animated.
                    if (buttons != null) {
                        buttons[1].animate();
                        buttons[2].animate();
                        return;
                    }
                    break;
                case 60:
                    if (arrowImages != null) {
                        arrowImages[0].animate();
                        arrowImages[1].animate();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
