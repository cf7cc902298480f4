/*
 * Runs a scrolling menu screen. Each frame, handleKey advances timers and animations. It then
 * gives the frame to the first of the open dialog, the renderer or the sub-screen that applies. If
 * none does, it maps key and pointer input to cursor, scroll and action calls, chosen by menuType
 * and state. The cursor is stored as selectedRow (a row on screen) plus scrollOffset2 (the first
 * visible item). getCursorIndex, the slot lookups and drawList all read that pair. Most other data
 * is shared through GameState and other singletons, which popMenu and refresh use to reopen or
 * reselect content.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.Sprite;
import app.grid.TextLine;
import app.grid.TextRenderer;
import game.sprite.CharacterData;
import game.sprite.Image2;
import game.sprite.PlayerSave;
import game.sprite.SessionHolder;
import game.sprite.UnitDef;
import game.ui.MenuCursor;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TextScroller;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 메뉴 화면 관리 클래스
 */
public final class MenuScreen implements Screen {

    // ==================== 필드 ====================

    private boolean running = false;
    public boolean visible;
    public boolean active;
    public static String title;

    // 화면에 표시되는 선택된 행
    public short selectedRow;
    // 스크롤 오프셋 (목록의 첫 표시 항목)
    public short scrollOffset2;
    // 표시될 행 수
    public byte visibleRows;
    /**
     * Set by drawList to the size of the list it last painted.
     */
    private byte itemCount;

    /**
     * In handleKey, 0 lets the per-menu key handlers run, and 3 together with menuType -127 routes
     * the four direction masks to navigate. moveCursor ignores input while this is 2.
     */
    public byte state;
    public byte level;
    /**
     * Picks the per-menu branches in handleKey, confirmChoice and moveCursor, for example -81,
     * -50, -44, -127, 10, 11, 35, 42, -48 and 60.
     */
    public byte menuType;

    // 입력 지연 카운터
    private int inputDelay;
    // 선택된 행의 가로 스크롤 위치
    private short scrollStart;
    /**
     * Set only by held keys in menu -44: -4 while scrollStart is negative, 2 once it is 2 or more,
     * 4 for the other held key, and otherwise 0.
     */
    private byte scrollStep;
    // 스크롤 바가 차지하는 폭
    public int barInset;

    /**
     * handleKey reads entries 1 and 2; a value of 100 disables the pointer close and other hit
     * areas.
     */
    private byte[] actionCodes;
    private String helpText = "";
    private String caption = "";
    private int amount;
    private String detailText;
    private String[] detailLines;

    /**
     * Item count that moveCursor uses for menus without their own size source.
     */
    public short totalItems;
    /**
     * refresh selects in questLog when this is 0 and in craftTable when it is 1; any other value
     * does nothing.
     */
    public byte subState;
    public byte column;
    /**
     * Added to the cursor index times GameConfig.maxSlots in getDrawOffset.
     */
    private byte baseSlot;
    public boolean dirty;
    public int elapsedTicks;
    public byte lang;
    public int index;
    public int detailValue;

    public ScrollMenu renderer;
    private int tick;
    public boolean changed;
    private boolean glow;
    /**
     * Holds CharacterData objects, searched by findMemberSlot through their partySlot values.
     */
    public Vector entries;

    public MenuCursor cursor = new MenuCursor();
    public TextScroller menu;

    /** 싱글톤 인스턴스 */
    public static MenuScreen instance;

    private short contentWidth;
    private short contentHeight;
    private short contentTop;
    public byte mode;
    public int flagValue;
    public Sprite[] icons;
    /**
     * Index into GameState.keyBytes; the byte found there is the item count moveCursor uses in
     * menu 35.
     */
    public byte keyIndex;
    /**
     * Index into GameState.saveBytes; the byte found there is the item count moveCursor uses in
     * menu -48.
     */
    public int alternateIndex;
    public byte actionDone;
    public byte pageCount;
    public boolean flag;
    private short detailOffset;
    /**
     * Both entries are animated every frame while menuType is 60, so a non-null array needs at
     * least two elements.
     */
    private Sprite[] arrowIcons;
    /**
     * While false and a renderer exists, handleKey only updates the renderer and skips all input.
     */
    private boolean confirmed;
    /**
     * PlayerSave values keyed by Integer; confirmChoice reads them with spriteSetB's current
     * index. The table sits alongside activeEntries, which confirmChoice reads with spriteSetA's
     * index.
     */
    private Hashtable cache2;
    private Hashtable activeEntries;
    private byte tabIndex;

    // 배너 텍스트 흐름 상태
    private boolean animating;
    /**
     * Ticker position in pixels. handleKey moves it left 2 per frame and wraps it back to
     * tickerStart.
     */
    private short tickerX;
    private short tickerEnd;
    private short tickerStart;

    public byte submode;
    /**
     * Set to 0..7 by the key masks of menu -81, then passed to handleAction.
     */
    private int selectedIndex;

    /**
     * 탭에 해당하는 화면의 목록이 20개 이상이면 커서를 한 칸 위로 당긴다
     */
    public final void adjustCursorForTab(byte tab) {
        // Maps the tab number to a screen type. Tabs 5 and 12 both give 7, and any unlisted tab
        // gives 0.
        int screenType;
        switch (tab) {
            case 0:
                screenType = 6;
                break;
            case 1:
                screenType = 1;
                break;
            case 2:
                screenType = 3;
                break;
            case 3:
                screenType = 5;
                break;
            case 4:
                screenType = 4;
                break;
            case 5:
                screenType = 7;
                break;
            case 10:
                screenType = 2;
                break;
            case 12:
                screenType = 7;
                break;
            case 20:
                screenType = 8;
                break;
            default:
                screenType = 0;
                break;
        }

        // Takes the size of the list that belongs to GameState's current screenType, not to the
        // tab. Types 0 and 1 both read noticeList, and a null list leaves the size at 0.
        byte listSize = 0;
        if (GameState.getInstance().screenType == 0) {
            if (GameState.getInstance().noticeList != null) {
                listSize = (byte) GameState.getInstance().noticeList.size();
            }
        } else if (GameState.getInstance().screenType == 6) {
            if (GameState.getInstance().mailList != null) {
                listSize = (byte) GameState.getInstance().mailList.size();
            }
        } else if (GameState.getInstance().screenType == 2) {
            if (GameState.getInstance().eventList != null) {
                listSize = (byte) GameState.getInstance().eventList.size();
            }
        } else if (GameState.getInstance().screenType == 5) {
            if (GameState.getInstance().rankList != null) {
                listSize = (byte) GameState.getInstance().rankList.size();
            }
        } else if (GameState.getInstance().screenType == 4) {
            if (GameState.getInstance().friendList != null) {
                listSize = (byte) GameState.getInstance().friendList.size();
            }
        } else if (GameState.getInstance().screenType == 1) {
            if (GameState.getInstance().noticeList != null) {
                listSize = (byte) GameState.getInstance().noticeList.size();
            }
        } else if (GameState.getInstance().screenType == 3) {
            if (GameState.getInstance().tradeList != null) {
                listSize = (byte) GameState.getInstance().tradeList.size();
            }
        } else if (GameState.getInstance().screenType == 8) {
            if (GameState.getInstance().chatList != null) {
                listSize = (byte) GameState.getInstance().chatList.size();
            }
        } else if (GameState.getInstance().screenType == 7 && GameState.getInstance().guildList != null) {
            listSize = (byte) GameState.getInstance().guildList.size();
        }

        // Acts only when the tab belongs to the screen now shown. With 20 or more entries the
        // cursor steps up once: row 3 at offset 5 becomes row 2, and row 0 at offset 5 becomes
        // offset 4. Row 0 at offset 0 only resets the horizontal scroll.
        if (screenType == GameState.getInstance().screenType) {
            if (listSize >= 20) {
                if (selectedRow > 0) {
                    selectedRow--;
                    return;
                }
                if (scrollOffset2 > 0) {
                    scrollOffset2--;
                    return;
                }
                scrollStart = 0;
                return;
            }
            // Shorter lists only clamp a negative row, such as the -1 that moveCursor sets for
            // menu 42, back to 0.
            if (selectedRow < 0) {
                selectedRow = 0;
            }
        }
    }

    /**
     * Paints the visible window of items starting at y = top, one fontHeight per row. For screen
     * types 7 and 8 the items are Strings; otherwise each item is a Vector of TextLine cells. Rows
     * are read at row + scrollOffset2, so the offset plus the rows shown must not pass the list
     * size.
     */
    private void drawList(Graphics graphics, Vector items, int top) {
        short textWidth = 0;
        // The clip begins 6 pixels below cursor.offset and ends 31 pixels above the bottom edge,
        // and it is 24 pixels narrower than the screen.
        int clipY = 6 + cursor.offset;
        int clipWidth = GameConfig.screenWidth - 24;
        int clipHeight = GameConfig.screenHeight - clipY - 31;
        itemCount = (byte) items.size();

        // Draws at most visibleRows rows: 3 items with 5 visible rows draws 3, and 9 items draws
        // 5.
        byte shown = itemCount > visibleRows ? visibleRows : itemCount;

        // When the scroll bar is shown, both the highlight and the clip lose its width on the
        // right.
        barInset = GameScreen.getInstance().barShown ? (int) TextScroller.barWidth : 0;

        // A selectedRow of -1 means nothing is selected, so no highlight is painted.
        if (selectedRow != -1) {
            // 선택된 행의 배경을 강조
            MenuPanel.getInstance().drawFilledPanel(12, top + selectedRow * GameConfig.fontHeight, TextRenderer.getContentWidth() - barInset, GameConfig.fontHeight);
        }
        // 텍스트가 목록 영역 밖으로 나가지 않도록 클립 설정
        Painter.setClip(12, clipY, clipWidth - barInset, clipHeight);

        if (GameState.getInstance().screenType == 7 || GameState.getInstance().screenType == 8) {
            for (byte row = 0; row < shown; row++) {
                // In plain-text lists only the selected row is shifted by scrollStart, and its
                // full string width is recorded for the overflow check.
                String text = (String) items.elementAt(row + scrollOffset2);
                int x = 12;
                if (selectedRow == row) {
                    x = scrollStart + 12;
                    textWidth = (short) GameConfig.font.stringWidth(text);
                }
                Painter.drawText(text, x, top + row * GameConfig.fontHeight, 16711680, 20);
            }
        } else {
            for (byte row = 0; row < shown; row++) {
                Vector cells = (Vector) items.elementAt(row + scrollOffset2);
                int x = 12;
                int y = top + row * GameConfig.fontHeight;

                // Cells are laid out left to right. Kind 2 paints mainMenu frame textLine.width in
                // a 14-pixel slot centred at x+7, y+7. Kind 1 draws text in its style colour and
                // advances by its string width. Other kinds draw nothing and do not move x. Only
                // the selected row is shifted and adds to textWidth.
                for (byte k = 0; k < cells.size(); k++) {
                    TextLine textLine = (TextLine) cells.elementAt(k);
                    if (textLine.kind == 2) { // 아이콘
                        if (selectedRow == row) {
                            textWidth += 14;
                            int iconX = x + scrollStart + 7;
                            GameState.getInstance().mainMenu.paintFrame(graphics, textLine.width, 0, iconX, y + 7);
                        } else {
                            GameState.getInstance().mainMenu.paintFrame(graphics, textLine.width, 0, x + 7, y + 7);
                        }
                        x += 14;
                    } else if (textLine.kind == 1) { // 텍스트
                        graphics.setColor(textLine.style);
                        if (selectedRow == row) {
                            Painter.drawText(textLine.text, x + scrollStart, y, textLine.style, 20);
                            textWidth += GameConfig.font.stringWidth(textLine.text);
                        } else {
                            Painter.drawText(textLine.text, x, y, textLine.style, 20);
                        }
                        x += GameConfig.font.stringWidth(textLine.text);
                    }
                }
            }
        }

        // 선택된 행이 영역보다 길면 가로로 흘려 보낸다
        if (textWidth > TextRenderer.getContentWidth()) {
            // textWidth counts only the selected row. While that row is wider than the content
            // area, scrollStart moves left by bannerQueue on each call. Once it has gone past the
            // whole width it restarts at screenWidth - 12, so the text comes back in from the
            // right. With a width of 200 and a step of 2, the reset happens when scrollStart
            // reaches -202.
            scrollStart -= MenuSystem.getInstance().bannerQueue;
            if (-scrollStart > textWidth) {
                scrollStart = (short) (GameConfig.screenWidth - 12);
            }
        }

        // The list is painted first, then GameScreen.clearScreen runs as the last step of each
        // draw.
        GameScreen.getInstance();
        GameScreen.clearScreen();
    }

    /**
     * 선택된 현재 커서 인덱스 가져오기
     * @return 커서 위치 (screen row + scroll offset)
     */
    public final short getCursorIndex() {
        // Index of the selected item in the full list: row 2 with offset 7 gives item 9.
        return (short) (selectedRow + scrollOffset2);
    }

    /**
     * Walks chatLog and counts entries whose flags equal slot + 1. It returns the position of the
     * entry at which the count reaches cursor index + 1, or -1 if the log has too few matches.
     * With flags 1, 2, 1, slot 0 and cursor index 1, the count reaches 2 at position 2, so the
     * result is 2.
     */
    public final byte findItemSlot(byte slot) {
        byte matches = 0;
        byte position = 0;
        boolean found = false;
        Enumeration enumeration = GameState.getInstance().chatLog.elements();
        while (enumeration.hasMoreElements()) {
            CharacterData data = (CharacterData) enumeration.nextElement();
            if (data.flags == slot + 1) {
                matches++;
            }
            if (matches == getCursorIndex() + 1) {
                found = true;
                break;
            }
            position++;
        }
        if (found) {
            return position;
        }
        return -1;
    }

    /**
     * Same search as findItemSlot, but over entries, matching partySlot against memberIdx + 1 and
     * returning the position of the cursor-th match, or -1.
     */
    public final byte findMemberSlot(byte memberIdx) {
        byte matches = 0;
        byte position = 0;
        boolean found = false;
        Enumeration enumeration = entries.elements();
        while (enumeration.hasMoreElements()) {
            CharacterData data = (CharacterData) enumeration.nextElement();
            if (data.partySlot == memberIdx + 1) {
                matches++;
            }
            if (matches == getCursorIndex() + 1) {
                found = true;
                break;
            }
            position++;
        }
        if (found) {
            return position;
        }
        return -1;
    }

    /**
     * Turns the cursor index into a slot number: baseSlot 2, index 3 and maxSlots 4 give 14.
     * refresh uses this as the craftTable selection.
     */
    public final byte getDrawOffset() {
        return (byte) (baseSlot + getCursorIndex() * GameConfig.maxSlots);
    }

    /**
     * 프레임마다 호출되어 입력과 애니메이션을 처리
     */
    @Override
    public final void handleKey(int dir) {
        // Does nothing unless running. dir is subtracted from the countdowns inputDelay and
        // goldAmount, so it acts as the elapsed step per frame.
        if (running) {
            if (inputDelay > 0) {
                inputDelay -= dir;
            }
            // MenuSystem ticks every frame, before any of the early returns below.
            MenuSystem.getInstance().tick();
            // Dialog, then the renderer (unless confirmed), then the sub-screen takes the frame in
            // that order. Each one returns at once, so only one of them updates and all later
            // input handling is skipped.
            if (Dialog.getInstance() != null) {
                Dialog.getInstance().update();
                return;
            }
            if (!confirmed && renderer != null) {
                renderer.update();
                return;
            }
            if (SubScreen.getInstance() != null) {
                SubScreen.getInstance().tick(dir);
                return;
            }

            // The counter advances mode once every 7 frames. When mode reaches the limit, it
            // returns to 0 and a new limit is drawn. The remainder mod 3 lies in -2..2, so after
            // +1 and abs the new limit lies in 0..3.
            if (SessionHolder.instance != null) {
                SessionHolder holder = SessionHolder.instance;
                holder.count++;
                if (holder.count > 6) {
                    holder.count = 0;
                    holder.mode++;
                    if (holder.mode >= holder.flag) {
                        holder.mode = 0;
                        holder.flag = (byte) Math.abs(new Random().nextInt() % 3 + 1);
                        new Random().nextInt();
                        new Random().nextInt();
                    }
                }
            }

            // While a dialogView exists and combat has not started, goldAmount counts down by dir.
            // When it reaches zero, isInCombat is set and popup (1, 0, 2) opens, which happens
            // only once. After that the banner ticker runs while animating.
            if (GameState.getInstance().dialogView != null) {
                if (!GameState.getInstance().isInCombat) {
                    if (GameState.getInstance().goldAmount > 0) {
                        GameState.getInstance().goldAmount -= dir;
                    } else {
                        GameState.getInstance().isInCombat = true;
                        openPopup(1, 0, 2);
                    }
                } else if (animating && GameState.getInstance().goldAmount <= 0) {
                    // span is the banner length. With tickerStart 10 and tickerEnd 110, the span
                    // is 100, and tickerX wraps back to 10 once it reaches -110.
                    short span = (short) (tickerEnd - tickerStart);
                    tickerX -= 2;
                    if (tickerX <= -(span + tickerStart)) {
                        tickerX = tickerStart;
                    }
                }
            }

            // The else-if chain handles at most one key action per frame. Releasing either of the
            // first two masks opens the menu, and pressing one only records leftKeyState.
            // Releasing the third mask goes back, and pressing it records rightKeyState.
            if (!GameScreen.getInstance().isKeyReleased(65536) && !GameScreen.getInstance().isKeyReleased(262144)) {
                if (!GameScreen.getInstance().isKeyPressed(65536) && !GameScreen.getInstance().isKeyPressed(262144)) {
                    if (GameScreen.getInstance().isKeyReleased(131072)) {
                        GameScreen.getInstance().rightKeyState = 0;
                        goBack();
                    } else if (GameScreen.getInstance().isKeyPressed(131072)) {
                        GameScreen.getInstance().rightKeyState = 1;
                    } else if (GameScreen.getInstance().isKeyPressed(4096)) {
                        // In state 0 each of the four masks 4096..32768 calls its own handler. In
                        // menu -127, state 3, they call navigate with directions 1 to 4.
                        if (state == 0) {
                            resolveKeyAction();
                        } else if (menuType == -127 && state == 3) {
                            navigate((byte) 1);
                        }
                    } else if (GameScreen.getInstance().isKeyPressed(8192)) {
                        if (state == 0) {
                            handleKeyPress();
                        } else if (menuType == -127 && state == 3) {
                            navigate((byte) 2);
                        }
                    } else if (GameScreen.getInstance().isKeyPressed(16384)) {
                        if (state == 0) {
                            handleKeyRelease();
                        } else if (menuType == -127 && state == 3) {
                            navigate((byte) 3);
                        }
                    } else if (GameScreen.getInstance().isKeyPressed(32768)) {
                        if (state == 0) {
                            handleKey2();
                        } else if (menuType == -127 && state == 3) {
                            navigate((byte) 4);
                        }
                    } else if (GameScreen.getInstance().isKeyHeld(4)) {
                        if (state == 0) {
                            switch (menuType) {
                                case -44:
                                    // A held key in menu -44 only adjusts the scroll step while an
                                    // event queue exists.
                                    if (GameState.getInstance().eventQueue != null && (state == 0 || detailLines != null || inputDelay <= 0)) {
                                        if (scrollStart < 0) {
                                            scrollStep = -4;
                                            break;
                                        }
                                        if (scrollStart >= 2) {
                                            scrollStep = 2;
                                            break;
                                        }
                                        scrollStep = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (GameScreen.getInstance().isKeyHeld(256)) {
                        if (state == 0) {
                            switch (menuType) {
                                case -44:
                                    if (GameState.getInstance().eventQueue != null && (state == 0 || detailLines != null)) {
                                        // The other held key sets the fastest step and clears the
                                        // input delay.
                                        scrollStep = 4;
                                        inputDelay = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (GameScreen.getInstance().isKeyPressed(32)) {
                        if (state == 0) {
                            switch (menuType) {
                                default:
                                    break;
                            }
                        }
                    } else if (GameScreen.getInstance().isKeyPressed(2)) {
                        if (state == 0) {
                            // Masks 2 and 8 rotate the alignment forward and backward, but only in
                            // state 0. Mask 1 confirms in every state.
                            rotateAlignmentForward();
                        }
                    } else if (GameScreen.getInstance().isKeyPressed(8)) {
                        if (state == 0) {
                            rotateAlignmentBackward();
                        }
                    } else if (GameScreen.getInstance().isKeyPressed(1)) {
                        confirmChoice();
                    } else {
                        switch (menuType) {
                            default:
                                break;
                        }
                    }
                } else {
                    GameScreen.getInstance().leftKeyState = 1;
                }
            } else {
                GameScreen.getInstance().leftKeyState = 0;
                openMenu();
            }

            // Pointer input is checked in the same frame, after the keys. The close and other hit
            // areas act only when actionCodes[1] or actionCodes[2] is not 100. Each one goes to
            // the dialog's soft key if a dialog exists, and otherwise opens the menu or goes back.
            // A touch anywhere else on screen goes to onTouch.
            if (GameScreen.getInstance().hasPointer && GameScreen.getInstance().pointerDown) {
                if (GameScreen.getInstance().isCloseHit()) {
                    if (actionCodes[1] != 100) {
                        if (Dialog.getInstance() != null) {
                            Dialog.getInstance().onLeftSoftKey();
                        } else {
                            openMenu();
                        }
                    }
                } else if (GameScreen.getInstance().isOtherHit()) {
                    if (actionCodes[2] != 100) {
                        if (Dialog.getInstance() != null) {
                            Dialog.getInstance().onRightSoftKey();
                        } else {
                            goBack();
                        }
                    }
                } else if (GameScreen.getInstance().isTouchInside(0, 0, GameConfig.screenWidth, GameConfig.screenHeight)) {
                    onTouch();
                }
            }

            // The left panel is reset to frame 0 and updated on every processed frame.
            if (GameState.getInstance().leftPanel != null) {
                GameState.getInstance().leftPanel.setFrame(0);
                GameState.getInstance().leftPanel.update();
            }

            // Per-menu extras. In -81, masks 2..256 select actions 0..7 and 512 cancels. In -50,
            // the right panel updates while errorCode is positive. In 10 and 11, icons 1 and 2
            // animate, so icons needs at least three entries. In 60, both arrow icons animate.
            switch (menuType) {
                case -81:
                    if (GameScreen.getInstance().isKeyPressed(2)) {
                        selectedIndex = 0;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(4)) {
                        selectedIndex = 1;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(8)) {
                        selectedIndex = 2;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(16)) {
                        selectedIndex = 3;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(32)) {
                        selectedIndex = 4;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(64)) {
                        selectedIndex = 5;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(128)) {
                        selectedIndex = 6;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(256)) {
                        selectedIndex = 7;
                        handleAction(selectedIndex);
                    } else if (GameScreen.getInstance().isKeyPressed(512)) {
                        MenuSystem.getInstance().cancel();
                    }
                    break;
                case -50:
                    if (GameState.getInstance().errorCode > 0 && GameState.getInstance().rightPanel != null) {
                        GameState.getInstance().rightPanel.setFrame(0);
                        GameState.getInstance().rightPanel.update();
                        return;
                    }
                    break;
                case 10:
                case 11:
                    if (icons != null) {
                        icons[1].animate();
                        icons[2].animate();
                        return;
                    }
                    break;
                case 60:
                    if (arrowIcons != null) {
                        arrowIcons[0].animate();
                        arrowIcons[1].animate();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 선택 키 처리: 전투 종료 메뉴에서 선택된 항목의 내용을 대화 상자로 표시
     */
    private void confirmChoice() {
        // Acts only in menu -127. It reads the type of eventQueue's first element, so the queue
        // must be non-empty here.
        switch (menuType) {
            case -127: {
                int exp = 0;
                String guildName = "";
                String cityName = "";
                byte indexB = 0;
                byte indexA = 0;

                if (GameState.getInstance().spriteSetA != null && GameState.getInstance().spriteSetA.active) {
                    indexA = GameState.getInstance().spriteSetA.currentIndex();
                }
                if (GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
                    indexB = GameState.getInstance().spriteSetB.currentIndex();
                }

                byte eventType = ((Image2) GameState.getInstance().eventQueue.elementAt(0)).type;
                // Types 0, 1 and 2 do the same lookup. An active spriteSetB with cache2 wins over
                // spriteSetA with activeEntries. The message, value and title come from the
                // PlayerSave at the set's current index. Any other type leaves an empty message,
                // empty title and 0.
                switch (eventType) {
                    case 0:
                    case 1:
                        if (cache2 != null && GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
                            guildName = ((PlayerSave) cache2.get(new Integer(indexB))).message;
                            exp = ((PlayerSave) cache2.get(new Integer(indexB))).value;
                            cityName = ((PlayerSave) cache2.get(new Integer(indexB))).title;
                            break;
                        }
                        if (activeEntries != null && GameState.getInstance().spriteSetA != null && GameState.getInstance().spriteSetA.active) {
                            guildName = ((PlayerSave) activeEntries.get(new Integer(indexA))).message;
                            exp = ((PlayerSave) activeEntries.get(new Integer(indexA))).value;
                            cityName = ((PlayerSave) activeEntries.get(new Integer(indexA))).title;
                        }
                        break;
                    case 2:
                        if (cache2 != null && GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
                            guildName = ((PlayerSave) cache2.get(new Integer(indexB))).message;
                            exp = ((PlayerSave) cache2.get(new Integer(indexB))).value;
                            cityName = ((PlayerSave) cache2.get(new Integer(indexB))).title;
                            break;
                        }
                        if (activeEntries != null && GameState.getInstance().spriteSetA != null && GameState.getInstance().spriteSetA.active) {
                            guildName = ((PlayerSave) activeEntries.get(new Integer(indexA))).message;
                            exp = ((PlayerSave) activeEntries.get(new Integer(indexA))).value;
                            cityName = ((PlayerSave) activeEntries.get(new Integer(indexA))).title;
                        }
                        break;
                    default:
                        break;
                }

                // 메시지가 없으면 항목을 선택하고 기본 대화 상자를, 있으면 메시지 대화 상자를 연다
                if (GameState.getInstance().spriteSetA != null && GameState.getInstance().spriteSetA.active) {
                    // With an empty message the entry is selected in MenuSystem and the plain
                    // dialog is shown; otherwise the dialog shows the message. The spriteSetB
                    // branch below follows the same rule and returns after the plain dialog.
                    if (guildName.equals("")) {
                        MenuSystem.getInstance().selectEntry(activeEntries, GameState.getInstance().spriteSetA.currentIndex());
                        new Dialog(cityName, exp, (byte) -127);
                        Dialog.getInstance().show();
                    } else {
                        new Dialog(cityName, exp, (byte) -127);
                        Dialog.getInstance().showMessage(guildName);
                    }
                }

                if (GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
                    if (guildName.equals("")) {
                        MenuSystem.getInstance().selectEntry(cache2, GameState.getInstance().spriteSetB.currentIndex());
                        new Dialog(cityName, exp, (byte) -127);
                        Dialog.getInstance().show();
                        return;
                    }
                    new Dialog(cityName, exp, (byte) -127);
                    Dialog.getInstance().showMessage(guildName);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * dir 2 moves down and any other value moves up.
     */
    private void moveCursor(byte dir) {
        // 상태 2에서는 커서 이동 금지
        if (state == 2) {
            return;
        }

        // The item count comes from keyBytes for menu 35, from saveBytes for -48 and from
        // totalItems otherwise. For these menus a count of 0 leaves the cursor unchanged.
        short size;
        if (menuType == 60) {
            GameState.getInstance();
            size = (byte) (((Object[]) null).length - 1);
        } else {
            if (menuType == 35) {
                size = (short) GameState.keyBytes[keyIndex];
            } else if (menuType == -48) {
                size = (short) GameState.saveBytes[alternateIndex];
            } else {
                // 일반 메뉴의 경우 totalItems 사용
                size = totalItems;
            }

            if (size == 0) {
                return;
            }
        }

        // Moving down stays on screen until the last visible row or the last item, then scrolls.
        // When the offset passes size - visibleRows, it wraps to the top. With 10 items and 4
        // rows, row 3 at offset 6 becomes offset 7, which is 7 or more, so it resets to row 0,
        // offset 0. Any move ends by resetting scrollStart, so the new row starts unshifted.
        if (dir == 2) { // 아래 방향
            if (selectedRow < (visibleRows < size ? visibleRows - 1 : size - 1)) {
                // 화면 내에서 아래로 이동
                selectedRow++;
            } else {
                // 화면 끝에서 스크롤, 끝까지 가면 처음으로
                selectedRow = (short) (visibleRows - 1);
                scrollOffset2++;
                if (scrollOffset2 >= size - visibleRows + 1) {
                    scrollOffset2 = 0;
                    selectedRow = 0;
                }
            }
        } else { // 위 방향
            // Moving up at the top row scrolls back. Going below offset 0 wraps to the last
            // window: with 10 items and 4 rows that is offset 6, row 3. In menu 42 it instead
            // wraps to row -1, meaning no selection.
            if (selectedRow <= 0) {
                // 화면 상단에서 스크롤, 처음을 지나면 끝으로
                selectedRow = 0;
                scrollOffset2--;

                if (scrollOffset2 < 0) {
                    scrollOffset2 = (short) (visibleRows < size ? size - visibleRows : 0);

                    // 메뉴 42는 선택 없음(-1)으로 돌아간다
                    if (menuType == 42) {
                        selectedRow = -1;
                    } else {
                        selectedRow = (short) (visibleRows < size ? visibleRows - 1 : size - 1);
                    }
                }
            } else {
                // 화면 내에서 위로 이동
                selectedRow--;
            }
        }

        // 가로 스크롤 위치 초기화
        scrollStart = 0;
    }

    /**
     * Hides the overlay and pops the top of messageList. It then switches on the type of the new
     * top entry, held in a local that shadows the menuType field. The list must hold at least two
     * entries when this is called.
     */
    public final void popMenu() {
        GameState.overlay.setVisible(false);
        GameState.getInstance().messageList.removeElementAt(GameState.getInstance().messageList.size() - 1);

        byte size = (byte) GameState.getInstance().messageList.size();
        byte menuType = ((UnitDef) GameState.getInstance().messageList.elementAt(size - 1)).type;
        switch (menuType) {
            // Types 10 and 11 drop the cached sprites and craft table, reopen a screen for
            // dialogView, and load the previous page. Type 10 passes the view's id and category,
            // and type 11 passes 1 and the id.
            case 10:
                GameState.getInstance().spriteCache = null;
                GameState.getInstance().craftTable = null;
                openScreen(GameState.getInstance().dialogView.getId(), GameState.getInstance().dialogView.category);
                loadPreviousPage();
                return;
            case 11:
                GameState.getInstance().spriteCache = null;
                GameState.getInstance().craftTable = null;
                openScreen((byte) 1, GameState.getInstance().dialogView.getId());
                loadPreviousPage();
                return;
            // Type 13 unloads the "prop" resource of every PlayerSave id in craftTable and leaves
            // the table itself in place. It then resets the cursor and opens screen -39 with
            // chatHeader.
            case 13:
                GameState.getInstance().spriteCache = null;
                if (GameState.getInstance().craftTable != null) {
                    Enumeration enumeration = GameState.getInstance().craftTable.elements();
                    while (enumeration.hasMoreElements()) {
                        MenuSystem.getInstance();
                        MenuSystem.unloadResource(((PlayerSave) enumeration.nextElement()).id, "prop");
                    }
                }
                resetCursor();
                openScreen((byte) -39, GameState.getInstance().chatHeader);
                return;
            // Type 31 clears both caches and loads the previous page; any other type only pops and
            // hides.
            case 31:
                GameState.getInstance().spriteCache = null;
                GameState.getInstance().craftTable = null;
                loadPreviousPage();
                break;
            default:
                break;
        }
    }

    /**
     * subState 0 selects the column in questLog, and subState 1 selects the slot from
     * getDrawOffset in craftTable.
     */
    public final void refresh() {
        if (subState == 0) {
            selectItem(GameState.getInstance().questLog, column);
        }

        if (subState == 1) {
            selectItem(GameState.getInstance().craftTable, getDrawOffset());
        }
    }
}
