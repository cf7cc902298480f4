package game.ui2;

import app.ui.BagPanel;
import app.ui.ItemGrid;
import app.ui.OptionList;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import audio.SoundPlayer;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;
import popup.ChoiceBar;

/**
 * Screen that routes the next and previous keys by panelType and keeps the cursor, paging, tab and
 * scroll state of the open menu panel.
 */
public final class MenuScreen implements Screen {
    public boolean paused;
    public boolean visible;
    public static String caption;
    public short selectedIndex;
    public short pageOffset;
    private byte visibleRows;
    private byte rowSpacing;
    public byte state;
    public byte pendingCount;
    public byte phase;
    public byte panelType;
    private short titleId;
    private int frameCounter;
    private short textScroll;
    private byte optionIndex;
    private byte optionTop;
    private byte optionRow;
    private String inputText = "";
    private int inputCursor;
    private String[] listItems;
    private int entryCount;
    private byte focusArea;
    public byte depth;
    private byte effectIndex;
    private byte effectPhase;
    public byte subPage;
    public byte subMode;
    private byte settingIndex;
    public byte pageIndex;
    private byte markIndex;
    private byte cursorRow;
    public byte unitType;
    public int counter;
    private boolean highlightAll = true;
    public byte mode;
    public boolean confirmed;
    public TabMenu tabs = new TabMenu();
    public ScrollBar scrollBar;
    private byte[] flags;
    private Image background;
    private short panelX;
    private short panelY;
    private short panelWidth;
    private short panelHeight;
    private short contentX;
    private short contentY;
    public int timer = 0;
    private byte dialogType;
    public byte tabIndex;
    public BagPanel listView;
    public ItemGrid pager;
    private int itemId;
    private boolean tabsLocked;
    public static byte lastKey;
    private int pendingRequest;
    private int viewHeight;
    private int viewTop;
    private int scrollStep;
    private int scrollPos;
    private int contentHeight;
    private int selectedItem;
    public String[] labels;
    private ItemGrid detailList;

    /** Handles the "next" key for the current panel type. */
    private void moveNext() {
        // Set on every next key before the panel type is checked; movePrevious does not set it.
        GameCanvas.getInstance().inputDelay = 2;
        switch (panelType) {
            case -127:
                {
                    // canScroll is cleared when this press only moved focus off the choice bar, so
                    // a single press never both moves focus and scrolls the text.
                    boolean canScroll = true;
                    if (ChoiceBar.focused) {
                        canScroll = false;
                        ChoiceBar.focused = false;
                        if (GameData.getInstance().leftList != null) {
                            GameData.getInstance().leftList.setFocused(true);
                        } else if (GameData.getInstance().rightList != null) {
                            GameData.getInstance().rightList.setFocused(true);
                        } else {
                            // With neither list present, focus goes back to the choice bar, so
                            // something always holds focus.
                            ChoiceBar.focused = true;
                        }
                    } else if (GameData.getInstance().leftList != null) {
                        if (GameData.getInstance().leftList.isFocused()) {
                            GameData.getInstance().leftList.setFocused(false);
                            if (GameData.getInstance().rightList != null) {
                                GameData.getInstance().rightList.setFocused(true);
                            }
                        }
                    } else if (GameData.getInstance().rightList != null) {
                        GameData.getInstance().rightList.setFocused(true);
                    }
                    // scroll the text down while content remains below the view
                    if (contentHeight >= viewTop && scrollPos - scrollStep + contentHeight > viewHeight + viewTop - scrollStep && canScroll) {
                        scrollPos -= scrollStep;
                        return;
                    }
                    break;
                }
            case 42:
                // Falls through: clears the text scroll, then closes like the panel types below.
                textScroll = 0;
            case -113:
            case -91:
            case -51:
            case -49:
            case -46:
            case -38:
            case -36:
            case -34:
            case -33:
            case -32:
            case -31:
            case -16:
            case -15:
            case 34:
            case 35:
            case 63:
            case 64:
                closePanel((byte) 2);
                return;
            case -83:
            case -80:
            case -10:
                // When items outnumber visible rows, selectedIndex is the row inside the window
                // and pageOffset is the window start; their sum is the absolute index. Example: 10
                // items and 4 rows: selectedIndex climbs 0 to 3, then pageOffset 1 to 6, stopping
                // at index 9.
                if (visibleRows < listItems.length) {
                    if (selectedIndex < visibleRows - 1) {
                        selectedIndex++;
                        return;
                    }
                    if (selectedIndex + pageOffset < listItems.length - 1) {
                        pageOffset++;
                        return;
                    }
                    break;
                }
                if (selectedIndex < listItems.length - 1) {
                    selectedIndex++;
                    return;
                }
                break;
            case -82:
                closePanel((byte) 2);
                refreshTab();
                return;
            case -81:
                // The first press only moves focus from the tabs to the detail list.
                if (tabs.focused) {
                    detailList.setFocused(true);
                    tabs.focused = false;
                    return;
                }
                // Advances only while not on the last entry, so the list does not wrap.
                if (detailList.isFocused() && detailList.getIndex() != detailList.getCount() - 1) {
                    detailList.next();
                    return;
                }
                break;
            case -72:
            case -35:
                stepList((byte) 2);
                return;
            case -70:
                switchPage((byte) 2);
                return;
            case -50:
            case -7:
                // On tab 3 this key closes the panel instead of scrolling.
                if (tabIndex == 3) {
                    closePanel((byte) 2);
                    return;
                }
                scrollBar.scroll();
                return;
            case -48:
                // Closes only when no request is pending; otherwise the key is ignored.
                if (pendingRequest == 0) {
                    closePanel((byte) 2);
                    return;
                }
                break;
            case -47:
                {
                    closePanel((byte) 2);
                    currentIndex();
                    refresh();
                    return;
                }
            case -44:
                closePanel((byte) 2);
                return;
            case -43:
                if (GameData.getInstance().subList.isFocused()) {
                    // From the last sub entry, focus wraps up to the tabs, marked by section -1.
                    if (GameData.getInstance().subList.getIndex() == GameData.getInstance().subList.getCount() - 1) {
                        GameData.getInstance().subList.setFocused(false);
                        tabs.focused = true;
                        setSection((byte) -1);
                    } else {
                        GameData.getInstance().subList.next();
                    }
                } else if (tabs.focused) {
                    tabs.focused = false;
                    GameData.getInstance().mainList.setFocused(true);
                    // Entering the main list from the tabs always starts at index 0.
                    GameData.getInstance().mainList.setIndex((byte) 0, true);
                } else if (GameData.getInstance().mainList.isFocused()) {
                    GameData.getInstance().mainList.next();
                }
                // Every branch above ends here, so the selection and layout are rebuilt after each
                // press, even one that changed nothing.
                updateSelection();
                layout(GameConfig.layoutMode);
                return;
            case -39:
                // Focus order for this panel is sub tabs, sub list, tabs, main list. setSection
                // gets 2 for the sub list, 3 for the main list and -1 for the tabs.
                if (GameData.getInstance().subTabs.focused) {
                    GameData.getInstance().subTabs.focused = false;
                    GameData.getInstance().subList.setFocused(true);
                    GameData.getInstance().subList.setIndex((byte) 0, true);
                    setSection((byte) 2);
                    return;
                }
                if (GameData.getInstance().subList.isFocused()) {
                    if (GameData.getInstance().subList.getIndex() == GameData.getInstance().subList.getCount() - 1) {
                        GameData.getInstance().subList.setFocused(false);
                        tabs.focused = true;
                        setSection((byte) -1);
                        return;
                    }
                    GameData.getInstance().subList.next();
                    setSection((byte) 2);
                    return;
                }
                if (tabs.focused) {
                    tabs.focused = false;
                    GameData.getInstance().mainList.setFocused(true);
                    GameData.getInstance().mainList.setIndex((byte) 0, true);
                    setSection((byte) 3);
                    return;
                }
                if (GameData.getInstance().mainList.isFocused()) {
                    GameData.getInstance().mainList.next();
                    setSection((byte) 3);
                    return;
                }
                break;
            case -37:
                closePanel((byte) 2);
                resetView();
                return;
            case -26:
            case -25:
                scrollBar.scroll();
                return;
            case -19:
                // sortMode only rises while the result stays at most 1, so repeated presses stop
                // at 1.
                if (GameData.getInstance().sortMode + 1 <= 1) {
                    GameData.getInstance().sortMode++;
                    return;
                }
                break;
            case -11:
                if (tabs.focused) {
                    GameData.getInstance().mainList.setFocused(true);
                    tabs.focused = false;
                } else if (GameData.getInstance().mainList.isFocused() && GameData.getInstance().mainList.getIndex() != GameData.getInstance().mainList.getCount() - 1) {
                    GameData.getInstance().mainList.next();
                }
                showDetails((Hashtable) GameData.getInstance().tables.get(new Integer(tabs.current())), GameData.getInstance().mainList.getSelected());
                getInstance().showEntry((Hashtable) GameData.getInstance().tables.get(new Integer(tabs.current())), GameData.getInstance().mainList.getSelected());
                return;
            case -6:
                listView.next();
                return;
            case -5:
                adjustValue(2);
                return;
            case 1:
                // Acts only when tips are enabled and items exist. It uses the same windowed
                // stepping as above, then shows the tip for the new absolute index at screenHeight
                // - 38.
                if (GameData.getInstance().tipsEnabled && listItems != null) {
                    if (visibleRows < listItems.length) {
                        if (selectedIndex < visibleRows - 1) {
                            selectedIndex++;
                        } else if (selectedIndex + pageOffset < listItems.length - 1) {
                            pageOffset++;
                        }
                    } else if (selectedIndex < listItems.length - 1) {
                        selectedIndex++;
                    }
                    showTip(listItems[currentIndex()], (short) (GameConfig.screenHeight - 38));
                    return;
                }
                return;
            case 9:
                // subPage advances up to 2 and clears the selection on each step. Once at 2,
                // further presses keep calling switchPage.
                if (subPage != 2) {
                    subPage++;
                    selectedIndex = -1;
                }
                if (subPage == 2) {
                    highlightAll = true;
                    switchPage((byte) 2);
                    return;
                }
                if (subPage == 1) {
                    cursorRow = -1;
                    return;
                }
                // Reached only when subPage ends on a value other than 1 or 2.
                cursorRow = 0;
                highlightAll = false;
                return;
            case 10:
                if (tabs.focused) {
                    GameData.getInstance().mainList.setFocused(true);
                    subPage = 1;
                    tabs.focused = false;
                    showDetails(panelType != -35 && panelType != -72 ? GameData.getInstance().items : GameData.getInstance().equipment, GameData.getInstance().mainList.getSelected());
                    selectTab(tabs.current());
                    return;
                }
                if (GameData.getInstance().mainList.isFocused()) {
                    if (GameData.getInstance().mainList.getIndex() != GameData.getInstance().mainList.getCount() - 1) {
                        GameData.getInstance().mainList.next();
                        showDetails(panelType != -35 && panelType != -72 ? GameData.getInstance().items : GameData.getInstance().equipment, GameData.getInstance().mainList.getSelected());
                        return;
                    }
                    break;
                }
                if (listView.isFocused()) {
                    // The index before and after next() shows whether the list reached its end; an
                    // unchanged index means it could not advance.
                    byte previousIndex = listView.getIndex();
                    listView.next();
                    // the list did not move: hand focus back to the tabs
                    if (previousIndex == listView.getIndex()) {
                        tabs.focused = true;
                        listView.setFocused(false);
                        subPage = 2;
                        showDetails(null, 0);
                        return;
                    }
                    showDetails(GameData.getInstance().skills, listView.getIndex());
                    return;
                }
                break;
            case 11:
                // Stops at the last page, and every step refreshes the pager.
                if (pager.getIndex() < pager.getCount() - 1) {
                    pager.next();
                    pager.refresh();
                    return;
                }
                break;
            case 21:
            case 22:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
                if (tabs.focused) {
                    GameData.getInstance().mainList.setFocused(true);
                    subPage = 1;
                    tabs.focused = false;
                    showDetails(panelType != -35 && panelType != -72 ? GameData.getInstance().items : GameData.getInstance().equipment, GameData.getInstance().mainList.getSelected());
                    return;
                }
                if (GameData.getInstance().mainList.isFocused()) {
                    if (GameData.getInstance().mainList.getIndex() != GameData.getInstance().mainList.getCount() - 1) {
                        GameData.getInstance().mainList.next();
                        showDetails(panelType != -35 && panelType != -72 ? GameData.getInstance().items : GameData.getInstance().equipment, GameData.getInstance().mainList.getSelected());
                        return;
                    }
                    break;
                }
                if (listView.isFocused()) {
                    byte previousIndex = listView.getIndex();
                    listView.next();
                    if (previousIndex == listView.getIndex()) {
                        tabs.focused = true;
                        listView.setFocused(false);
                        subPage = 2;
                        showDetails(null, 0);
                        return;
                    }
                    showDetails(GameData.getInstance().skills, listView.getIndex());
                    return;
                }
                break;
            case 31:
                // Depth 3 ignores this key. The first press only moves focus from the tabs to the
                // main list; later presses advance the list.
                if (depth != 3) {
                    if (focusArea == 0) {
                        tabs.focused = false;
                        GameData.getInstance().mainList.setFocused(true);
                        focusArea = 1;
                    } else {
                        GameData.getInstance().mainList.next();
                    }
                    showEntry(GameData.getInstance().items, GameData.getInstance().mainList.getSelected());
                    return;
                }
                break;
            case 58:
                // Outside subPage 1, this enters it with the mark, selection and page offset reset
                // to 0.
                if (subPage == 1) {
                    switchPage((byte) 2);
                    return;
                }
                markIndex = 0;
                selectedIndex = 0;
                pageOffset = 0;
                subPage = 1;
                showEntry(GameData.getInstance().items, currentPage());
                return;
            case 60:
                if (optionIndex < OptionList.names.length - 1) {
                    optionIndex++;
                    // optionRow is the on-screen row, held at 5 so six rows (0 to 5) show. Once on
                    // the last row, the window top follows the cursor. Example: optionIndex 7 on
                    // row 5 gives optionTop 2, showing options 2 to 7.
                    optionRow++;
                    if (optionRow >= 5) {
                        optionRow = 5;
                    }
                    if (optionIndex > 5 && optionRow == 5) {
                        optionTop = (byte) (optionIndex - 6 + 1);
                    }
                }
                // Keeps optionIndex on the last option name, including when the list was already
                // at its end.
                if (optionIndex >= OptionList.names.length - 1) {
                    optionIndex = (byte) (OptionList.names.length - 1);
                    return;
                }
                break;
            case 61:
                if (!paused) {
                    closePanel((byte) 2);
                    return;
                }
                break;
            case 65:
                switchPage((byte) 2);
                showEntry(GameData.getInstance().items, currentPage());
                break;
            default:
                break;
        }
    }

    /** Handles the "previous" key for the current panel type. */
    private void movePrevious() {
        switch (panelType) {
            case -127:
                {
                    if (ChoiceBar.focused) {
                        // The choice bar selection stops at 0. The lists step back only when they
                        // can, left list first.
                        if (ChoiceBar.selection - 1 >= 0) {
                            ChoiceBar.selection--;
                            return;
                        }
                        break;
                    }
                    if (GameData.getInstance().leftList != null && GameData.getInstance().leftList.canGoBack) {
                        GameData.getInstance().leftList.previous();
                        return;
                    }
                    if (GameData.getInstance().rightList != null && GameData.getInstance().rightList.canGoBack) {
                        GameData.getInstance().rightList.previous();
                        return;
                    }
                    break;
                }
            case -113:
                {
                    // tabIndex stops at 0. The tab is reloaded before its list is rebuilt.
                    if (tabIndex > 0) {
                        tabIndex--;
                        reloadTab();
                        rebuildList();
                        return;
                    }
                    break;
                }
            case -81:
                {
                    if (tabs.focused) {
                        tabs.previous();
                        onTabChanged();
                        return;
                    }
                    if (detailList.canGoBack) {
                        detailList.previous();
                        return;
                    }
                    break;
                }
            case -72:
            case -35:
                stepList((byte) 3);
                return;
            case -48:
                resetSelection();
                tabs.previous();
                return;
            case -43:
                {
                    // These checks are independent, not exclusive branches, so one press can step
                    // the tabs, the sub list and the main list together. updateSelection then runs
                    // twice.
                    if (tabs.focused) {
                        tabs.previous();
                        updateSelection();
                    }
                    if (GameData.getInstance().subList.canGoBack) {
                        GameData.getInstance().subList.previous();
                    }
                    if (GameData.getInstance().mainList.canGoBack) {
                        GameData.getInstance().mainList.previous();
                    }
                    updateSelection();
                    layout(GameConfig.layoutMode);
                    return;
                }
            case -39:
                {
                    if (GameData.getInstance().subTabs.focused) {
                        GameData.getInstance().subTabs.previous();
                    }
                    if (tabs.focused) {
                        tabs.previous();
                    }
                    // Both lists can step back on one press; setSection ends at 3 whenever the
                    // main list moved.
                    if (GameData.getInstance().subList.canGoBack) {
                        GameData.getInstance().subList.previous();
                        setSection((byte) 2);
                    }
                    if (GameData.getInstance().mainList.canGoBack) {
                        GameData.getInstance().mainList.previous();
                        setSection((byte) 3);
                        return;
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                tabs.previous();
                switchTab();
                return;
            case -11:
                {
                    if (tabs.focused) {
                        tabs.previous();
                        byte tab = tabs.selected;
                        // A positive default for the new tab presets the main list index; zero or
                        // negative keeps the current one. tab must be a valid index into
                        // tabDefaults.
                        if (GameData.tabDefaults[tab] > 0) {
                            byte defaultIndex = GameData.tabDefaults[tab];
                            GameData.getInstance().mainList.setIndex(defaultIndex);
                        }
                        applyTab((int) tab);
                        showDetails(null, 0);
                        return;
                    }
                    if (GameData.getInstance().mainList.canGoBack) {
                        GameData.getInstance().mainList.previous();
                        showDetails((Hashtable) GameData.getInstance().tables.get(new Integer(tabs.selected)), GameData.getInstance().mainList.getSelected());
                        getInstance().showEntry((Hashtable) GameData.getInstance().tables.get(new Integer(tabs.selected)), GameData.getInstance().mainList.getSelected());
                        return;
                    }
                    break;
                }
            case -7:
                {
                    tabs.previous();
                    // tabIndex is kept equal to the tab selection before the tab is refreshed.
                    tabIndex = tabs.selected;
                    refreshTab();
                    getInstance().reload();
                    return;
                }
            case -6:
                listView.previous();
                return;
            case -5:
                adjustValue(3);
                return;
            case 9:
                if (subPage == 1) {
                    // settingIndex wraps from 0 to 4, covering the five entries applySetting
                    // handles, and the choice is applied at once.
                    settingIndex--;
                    highlightAll = false;
                    if (settingIndex < 0) {
                        settingIndex = 4;
                    }
                    applySetting();
                    return;
                }
                if (subPage == 0) {
                    if (cursorRow > 0) {
                        cursorRow--;
                        return;
                    }
                    break;
                }
                switchPage((byte) 3);
                return;
            case 10:
            case 33:
                {
                    // Any state other than 0 swallows this key.
                    if (state != 0) {
                        return;
                    }
                    if (tabs.focused) {
                        byte previousTab = tabs.selected;
                        tabs.previous();
                        byte newTab;
                        // The setting tab is applied only when tabs.previous() actually moved the
                        // selection.
                        if ((newTab = tabs.selected) != previousTab) {
                            settingIndex = (byte) newTab;
                            applySettingTab();
                            showDetails(null, 0);
                        }
                        return;
                    }
                    if (GameData.getInstance().mainList.canGoBack) {
                        GameData.getInstance().mainList.previous();
                        showDetails(panelType != -35 && panelType != -72 ? GameData.getInstance().items : GameData.getInstance().equipment, GameData.getInstance().mainList.getSelected());
                        return;
                    }
                    if (listView.isFocused()) {
                        listView.previous();
                        showDetails(GameData.getInstance().skills, listView.getIndex());
                        return;
                    }
                    break;
                }
            case 11:
                pager.previous();
                pager.refresh();
                return;
            case 21:
            case 22:
            case 36:
            case 37:
            case 38:
                {
                    if (tabs.focused) {
                        tabs.previous();
                        settingIndex = tabs.selected;
                        applySettingTab();
                        showDetails(null, 0);
                        return;
                    }
                    if (GameData.getInstance().mainList.canGoBack) {
                        GameData.getInstance().mainList.previous();
                        showDetails(panelType != -35 && panelType != -72 ? GameData.getInstance().items : GameData.getInstance().equipment, GameData.getInstance().mainList.getSelected());
                        return;
                    }
                    if (listView.isFocused()) {
                        listView.previous();
                        showDetails(GameData.getInstance().skills, listView.getIndex());
                        return;
                    }
                    break;
                }
            case 31:
                // tabs.previous() runs whatever has focus. With focusArea 0 the depth steps back;
                // otherwise the main list does.
                tabs.previous();
                if (focusArea == 0) {
                    if (depth > 0) {
                        depth--;
                        if (depth != 2) {
                            // Expects history to hold an entry; with an empty history the index
                            // passed here is -1. Stepping down to depth 2 leaves the history
                            // untouched.
                            GameData.getInstance().history.removeElementAt(GameData.getInstance().history.size() - 1);
                        }
                        setDepth(depth);
                    }
                } else {
                    GameData.getInstance().mainList.previous();
                }
                showEntry(GameData.getInstance().items, GameData.getInstance().mainList.getSelected());
                return;
            case 35:
                resetSelection();
                tabs.previous();
                return;
            case 39:
                {
                    if (tabs.focused && !tabsLocked) {
                        tabs.previous();
                        settingIndex = tabs.selected;
                        applySettingTab();
                        showDetails(null, 0);
                        return;
                    }
                    if (GameData.getInstance().mainList.canGoBack) {
                        GameData.getInstance().mainList.previous();
                        showDetails(panelType != -35 && panelType != -72 ? GameData.getInstance().items : GameData.getInstance().equipment, GameData.getInstance().mainList.getSelected());
                        return;
                    }
                    if (listView.isFocused()) {
                        listView.previous();
                        showDetails(GameData.getInstance().skills, listView.getIndex());
                        return;
                    }
                    break;
                }
            case 42:
                {
                    tabs.previous();
                    // Stores the new tab as lastTab and restarts with the selection and text
                    // scroll reset.
                    tabIndex = tabs.selected;
                    GameData.getInstance().lastTab = tabIndex;
                    textScroll = 0;
                    resetSelection();
                    confirmed = true;
                    start();
                    return;
                }
            case 58:
                if (state != 0) {
                    return;
                }
                if (subPage != 1) {
                    // pageIndex never goes below 0.
                    if (pageIndex >= 0) {
                        pageIndex--;
                        if (pageIndex < 0) {
                            pageIndex = 0;
                        }
                    }
                    showEntry(GameData.getInstance().pages, pageIndex);
                    return;
                }
            // Case 58 with subPage 1 falls through to here and turns the page back.
            case 65:
                switchPage((byte) 3);
                break;
            case 60:
                setRange(1, 0, 2);
                updateOptions();
                return;
            case 61:
                // When not paused, this forces focus onto the tabs and reloads only if the tab
                // really changed.
                if (!paused) {
                    tabs.focused = true;
                    tabs.previous();
                    if (tabIndex != tabs.selected) {
                        tabIndex = tabs.selected;
                        loadTab();
                        return;
                    }
                }
                break;
            case 63:
                tabs.previous();
                updateFilter();
                return;
            case 64:
                tabs.previous();
                return;
            default:
                break;
        }
    }

    /** Applies the option chosen by settingIndex. */
    private void applySetting() {
        // Maps settingIndex to a soundMode and restarts the music track with it: 0 gives 0, 1
        // gives 3, 2 gives 2, 4 gives 1. Option 3 mutes instead of setting a mode, and other
        // values do nothing.
        switch (settingIndex) {
            case 0:
                {
                    GameData.getInstance().soundMode = 0;
                    SoundPlayer.play(GameData.getInstance().musicTrack, GameData.getInstance().soundMode);
                    return;
                }
            case 1:
                {
                    GameData.getInstance().soundMode = 3;
                    SoundPlayer.play(GameData.getInstance().musicTrack, GameData.getInstance().soundMode);
                    return;
                }
            case 2:
                {
                    GameData.getInstance().soundMode = 2;
                    SoundPlayer.play(GameData.getInstance().musicTrack, GameData.getInstance().soundMode);
                    return;
                }
            case 3:
                {
                    getInstance().muteAudio();
                    SoundPlayer.trigger((byte) 10, 0);
                    return;
                }
            case 4:
                {
                    GameData.getInstance().soundMode = 1;
                    SoundPlayer.play(GameData.getInstance().musicTrack, GameData.getInstance().soundMode);
                    break;
                }
            default:
                break;
        }
    }
}
