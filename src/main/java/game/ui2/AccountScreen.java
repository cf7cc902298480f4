/*
 * Runs the pre-game front end as one state machine keyed by the byte field state. The states are
 * splash, title, sliding main menu, server list, login, register, security, help, about, two
 * confirmations, character select and creation. setState clears shared flags, then loads or frees
 * each screen's sprites, grids and text. update first honours the public pending flags, then turns
 * touches into synthetic key releases in handleInput, then handles the current state's keys. paint
 * draws that state, then the popup, then three softkey images. Fields such as focusIndex,
 * selectedIndex, listGrid and textLines change meaning per state, so a state's setState branch
 * must run before update or paint use them.
 */
package game.ui2;

import app.ui.Cell;
import app.ui.Grid;
import app.ui.ImageIndex;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.UiConstants;
import app.ui.WindowPanel;
import data.Actor;
import data.DuelEntry;
import data.SlotCache;
import game.CMidlet;
import game3.ArrayUtil;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.GameWorld;
import net.PacketSender;
import net.ServerConnection;
import text.AccountStore;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Static;

/**
 * Only one screen is tracked at a time: the constructor publishes itself for getInstance, and
 * show, clears and cinitclone null that reference. reset must be called before setState or paint,
 * because it allocates the softkeys array that both of them write or read.
 */
public final class AccountScreen implements GameView {
    /**
     * Gate for update: while false no pending flag, touch or key is processed, although paint
     * still draws the current state.
     */
    private boolean visible = false;
    /**
     * Per-frame step of the menu slide-in; slideMenu adds menuScrollStep + 1 to it every frame and
     * setState sets it back to zero.
     */
    private int slideVelocity;
    /**
     * Class names spliced into the four class texts built by refreshCreateInfo; genderName is
     * recomputed only while classIndex is 1.
     */
    private String className;
    private String genderName;
    /**
     * Class texts rebuilt on every refreshCreateInfo call; the one matching classIndex is wrapped
     * into textLines when the class row has focus.
     */
    private String classBio0;
    private String classBio1;
    private String classBio2;
    private String classBio3;
    /**
     * Set true on entering the server list and character select, and false on entering the main
     * menu, login and security screens.
     */
    public boolean busy;
    /**
     * Current screen id. It is -1 until the first setState, and any value without a case leaves
     * paint drawing only the black fill, popup and softkeys.
     */
    public byte state = -1;
    /**
     * Server rows that fit on screen, computed in enterServerList; appendDigitKey also writes 11
     * into it.
     */
    private byte visibleRows;
    /**
     * Cursor row inside the visible server window in state 3, or the character slot 0 to 2 in
     * state 10. setState keeps it while charSelected is true, so the chosen slot survives the trip
     * to creation and back.
     */
    private short selectedIndex;
    /**
     * Its meaning depends on the state: scroll offset of the server list, field 0 to 6 of the
     * login form, row 0 to 2 of the security screen, or field 0 to 1 of the register form.
     */
    public short focusIndex;
    /**
     * Wrapped text drawn by the security, register and creation screens; while null,
     * scrollNameText does nothing.
     */
    private String[] textLines;
    private Image accountIcon;
    private Image softkeyImage;
    /**
     * Set by showMessage and the help pages. When it is set and the middle softkey is shown on a
     * keypad device, paint calls GameCanvas.drawFullBox before the delete hint.
     */
    private boolean dirty;
    /**
     * Four bytes allocated by initCharacterSlots. Index 0 is the slot chosen for creation or
     * deletion and is sent with the create request; indexes 1 to 3 are zeroed on entering
     * creation.
     */
    public byte[] savedSlot;
    public String username = "";
    /**
     * remember and showPassword are restored from AccountStore in the login state; showPassword
     * decides whether the check image is drawn in the box beside the "Lưu mật khẩu" label.
     */
    public boolean remember;
    public boolean showPassword;
    public String password = "";
    /**
     * Receives typed digits and letters whenever focusIndex is neither 0 nor 1.
     */
    private String phone = "";
    /**
     * Icon indexes for the left, middle and right softkeys. -1 hides a softkey, and any other
     * value n selects the 24-pixel-high strip starting at y = n * 24 in softkeyImage.
     */
    private byte[] softkeys;
    /**
     * Maps a slot number, as an Integer, to its DuelEntry. initCharacterSlots creates it empty and
     * leaving character select sets it to null. Paint and input in state 10 read it, so it must be
     * non-null there.
     */
    public Hashtable characterSlots;
    /**
     * Single modal message panel; in most states the back key closes it instead of leaving the
     * screen, and the register form ignores number keys while it is shown.
     */
    public MenuPanel popup;
    /**
     * Slot choice phase: 0 after selectDefaultSlot, 2 after an empty slot is chosen, and 3 when
     * the next choice lands on an occupied slot.
     */
    private byte slotState;
    /**
     * Three x,y pairs placed around the screen middle, built once on the first move from an empty
     * slot to an occupied one.
     */
    private int[] slotBounds;
    /**
     * Description offset lowered by one each frame in scrollNameText and reset to 0 once it passes
     * the full text height.
     */
    private short scrollOffset;
    /**
     * Focused row of the creation form: 0 name, 1 race, 2 gender, 3 class.
     */
    public byte focusField;
    /**
     * raceIndex and genderIndex wrap within 0 to 1 and classIndex within 0 to 3; refreshCreateInfo
     * stores each plus one into the preview character.
     */
    private byte raceIndex;
    private byte genderIndex;
    private byte classIndex;
    /**
     * Character name shown in the name row and sent with the create request; it is emptied on
     * entering character select.
     */
    public String newName = "";
    /**
     * Milliseconds left before a pending multi-tap letter is committed in the register form; in
     * the creation state the same counter pauses the description scroll.
     */
    private int multiTapTimer;
    /**
     * Server count used by drawServerList to cap the drawn rows and to size the scroll bar.
     */
    private short slotCount;
    /**
     * Last constructed screen, static so other code can reach it; show, clears and the static
     * initialiser set it to null.
     */
    private static AccountScreen instance;
    private Image logoImage;
    private Image splashImage;
    /**
     * Whole seconds since splashStart. update writes it in state 0 and paint reads it to pick the
     * splash or the logo image.
     */
    private long splashElapsed;
    private long splashStart;
    private String[] tutorialLines;
    private Sprite loadingSprite;
    private String pressAnyKeyLabel = "pressanykey";
    private Sprite[] menuSprites;
    private Sprite[] titleEffects;
    private Sprite titleHeader;
    private Sprite[] titleFrontSprites;
    private Sprite logoSprite;
    /**
     * A value of 0 draws the focused menu cell as a still frame; any other value draws the
     * animated titleFrontSprites entry with that index instead.
     */
    private int highlightIndex;
    /**
     * Added, together with 1, to slideVelocity each frame, so the slide speeds up by 16 pixels per
     * frame.
     */
    private int menuScrollStep = 15;
    private int slideRightX;
    private int slideLeftX;
    /**
     * gridCol selects one of the four menu rows (0 to 3) and gridRow one of the two columns (0 to
     * 1); both wrap when moved past an end.
     */
    private byte gridCol;
    private byte gridRow;
    /**
     * Action id of each menu cell, always 2 * gridCol + gridRow. update maps 0 to a direct login
     * or account request, 1 to login, 2 register, 3 security, 4 about, 5 help, 6 home-page confirm
     * and 7 exit confirm.
     */
    private final byte[][] gridCells = new byte[][] { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 } };
    /**
     * Frame numbers of titleFrontSprites[0] for the four rows of the left and right menu columns.
     */
    private int[] leftMenuFrames;
    private int[] rightMenuFrames;
    /**
     * Sequence given to each of the eight titleFrontSprites, and the still frame used for the
     * focused cell, both indexed by 2 * gridCol + gridRow.
     */
    private int[] menuFrameOrder;
    /**
     * leftHighlightSlots[i] is i and rightHighlightSlots[i] is i + 1. paint skips a column frame
     * when the focused cell id minus i equals this value, which happens exactly when the focused
     * cell is 2i on the left or 2i + 1 on the right.
     */
    private int[] leftHighlightSlots;
    private int[] rightHighlightSlots;
    /**
     * cellSize << 2 (56) is each column's distance from the screen centre and cellSize << 3 (112)
     * the gap between the columns; rowHeight spaces the menu rows.
     */
    private byte cellSize = 14;
    private byte rowHeight = 20;
    /**
     * Y of the first menu row, 9/19 of the screen height; a 320-pixel height gives 151.
     */
    private int menuTopY;
    private int leftColumnX;
    private int rightColumnX;
    private Sprite accountSprite;
    private String accountsSpriteName = "accounts";
    private int tabWidth;
    private int tabHeight;
    /**
     * Y of the check-box row, 4 pixels below the 58-pixel input grid; checkX is the x of its box.
     */
    private int inputY;
    private int checkX;
    /**
     * Panel geometry from layoutForms: a top panel from y 38 down to just below the check row, and
     * a bottom panel starting 4 pixels lower and ending 31 pixels above the screen bottom.
     */
    private short panelX;
    private short panelWidth;
    private short topPanelHeight;
    private short bottomPanelY;
    private short bottomPanelHeight;
    /**
     * Four-row, one-column grid inside the bottom panel that holds the login action rows or the
     * security rows.
     */
    private Grid formGrid;
    /**
     * accountSprite frames drawn in the formGrid rows; layoutForms sets four ids and the security
     * state replaces them with three.
     */
    private short[] formSpriteIds;
    /**
     * Geometry of the highlight panel drawn over a focused formGrid row, whose y is cursorBaseY +
     * cursorStepY * row.
     */
    private short cursorX;
    private short cursorBaseY;
    private short cursorWidth;
    private short cursorHeight;
    private short cursorStepY;
    /**
     * Indexed by focusIndex to turn login focus 3 to 6 into formGrid rows 0 to 3. Only entries 3
     * to 6 are read, since drawLogin draws the panel only when focusIndex > 2.
     */
    private short[] cursorRowOffsets;
    private int labelX;
    private int labelYAccount;
    private int labelYPassword;
    /**
     * Touch boxes of the account and password input cells, copied from listGrid column 2 in
     * layoutForms.
     */
    private short tabAccountX;
    private short tabAccountY;
    private short tabPasswordX;
    private short tabPasswordY;
    private short tabHitWidth;
    private short tabHitHeight;
    private Image goldCheckImage;
    private Image roleLandImage1;
    private Image roleLandImage2;
    private short[] roleSlotWidths;
    private Sprite roleSprite;
    private short[] roleSpriteFrames;
    private String charScriptName = "char_script";
    /**
     * listGrid rows that get the focus frame for focusField 0 to 3: rows 2, 4, 6 and 8.
     */
    private short[] focusRows;
    private int rolePreviewX;
    private short rolePreviewY;
    private short rolePreviewWidth;
    private short rolePreviewHeight;
    /**
     * While false, creation ignores the navigation keys. It is cleared when a create is tried
     * without a name and set again when that message is dismissed.
     */
    private boolean canCreate;
    private int nameBoxY;
    private int nameBoxHeight;
    private int descriptionWidth;
    private Sprite[] createSprites;
    private String arrowSpriteName = "littlearrow";
    private short arrowPadX = 9;
    private short arrowPadY = 15;
    private short nameFieldWidth;
    private short nameFieldHeight;
    /**
     * listGrid rows of the race, gender and class value cells, used for touch hits on focusField 1
     * to 3.
     */
    private short[] classRowIndices;
    /**
     * True from choosing an empty slot until entering the game or going back; while true, setState
     * keeps selectedIndex.
     */
    private boolean charSelected;
    /**
     * Preview character of the creation screen; it is static and rebuilt on each entry to state
     * 11.
     */
    private static DuelEntry newCharacter;
    /**
     * Grid shared by three layouts: a 2x2 login and register grid, one row per server, and eight
     * creation rows. Each screen rebuilds it on entry, so touch and paint code read whichever
     * layout the current state built.
     */
    private Grid listGrid = null;
    /**
     * Scrolling text of the help or about page, rebuilt by showHelp.
     */
    private ScrollBar helpText;
    private short[] slotWeights;
    /**
     * Number of server names; serverRowHeight is the list grid height, at fontSize + 6 pixels per
     * row.
     */
    private short serverCount;
    private int iconColor;
    private short serverRowHeight;
    /**
     * Requests honoured at the start of update in the order resume, server list, character create.
     * setState clears all three, so only one of them is acted on per frame.
     */
    public boolean pendingServerList;
    public boolean pendingCharCreate;
    public boolean pendingResume;
    private Effect effectFront;
    private Effect effectBack;
    /**
     * False until the main menu is first entered; on later entries the background effects are
     * recreated.
     */
    private boolean introPlayed;
    private boolean logoFinished;
    private int lastKeyPressed;
    /**
     * Position in the letter cycle of lastKeyPressed.
     */
    private byte multiTapIndex;
    /**
     * Time in ms that the multi-tap timer restarts from on each key press.
     */
    private int multiTapTimeout = 1000;
    /**
     * Letter chosen by multi-tap but not yet in the field; appendText adds it and clearMultiTap
     * drops it.
     */
    private String pendingChar = "";
    /**
     * Working copy of the focused field while a digit key is processed; callers load it from
     * username, password or phone and write it back afterwards.
     */
    private String inputBuffer = "";
    /**
     * Small hop applied when an occupied slot is chosen; updateBounce steps it once per frame
     * through phases 0 to 5.
     */
    private boolean bounceActive;
    private short bounceOffsetX;
    private short bounceOffsetY;
    private byte bouncePhase;
    /**
     * Grids rebuilt on every paint of character select. handleInput in state 10 reads
     * charSelectGrid, so at least one paint must run before the first touch there.
     */
    private Grid charSelectGrid;
    private Grid charInfoGrid;
    private Grid classGrid;

    /**
     * Returns null before construction and after show, clears or cinitclone.
     */
    public static AccountScreen getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance as the one getInstance returns.
     */
    public AccountScreen() {
        instance = this;
    }

    /**
     * Drops the static instance; the object's own fields keep their values.
     */
    @Override
    public final void show() {
        instance = null;
    }

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Allocates softkeys and loads their image before anything calls setSoftkeys, then loads,
     * resets and saves the account store in that order.
     */
    @Override
    public final void reset() {
        busy = false;
        softkeys = new byte[3];
        softkeyImage = ResourceLoader.loadImage("softkey", "loading");
        setSoftkeys((byte) -1, (byte) -1, (byte) -1);
        AccountStore.load();
        AccountStore.reset();
        AccountStore.save();
    }

    /**
     * Leaves the current screen and enters newState. Shared fields are reset first, then the case
     * loads what the target screen needs. state is assigned last, so code inside a case still sees
     * the previous value, except in case 1, which assigns it early.
     */
    public final void setState(byte newState) {
        // Cleared so the pending request that may have led here is not acted on again next frame.
        pendingCharCreate = false;
        pendingServerList = false;
        pendingResume = false;
        slideVelocity = 0;
        // Keeps the chosen slot when creation returns to character select.
        if (!charSelected) {
            selectedIndex = 0;
        }
        focusIndex = 0;
        GameCanvas.getInstance().leftStyle = 0;
        GameCanvas.getInstance().rightStyle = 0;
        // Any open message is dropped and all softkeys are hidden; the cases that need softkeys
        // set them again.
        popup = null;
        setSoftkeys((byte) -1, (byte) -1, (byte) -1);
        TextPager.resetScrollOffset();
        switch (newState) {
            case 0: { // Splash
            	AccountScreen self = this;
                // Images are loaded only when absent, and clearSplash frees them again when the
                // splash is left.
                if (splashImage == null) {
                    self.splashImage = ResourceLoader.loadImage(GameConfig.partnerCode, GameConfig.gameName);
                }
                if (self.logoImage == null) {
                    self.logoImage = ResourceLoader.loadImage("17game", "logo");
                }
                Painter.renderer = ResourceLoader.createSprite(0,
                		ResourceLoader.resourceKey("Transparency", "Transparency"), "Transparency", "Transparency", "ui");
                // Start time that update uses to compute splashElapsed.
                self.splashStart = System.currentTimeMillis();
                break;
            }
            case 1: { // Press any key
            	AccountScreen self = this;
                // Frees the splash images, then builds the background effects and the title
                // sprites.
                clearSplash();
                self.initEffects();
                self.loadTitleSprites();
                this.state = newState;
                // Opens the connection and starts the account session while the title is shown.
                startSession();
                break;
            }
            case 2: { // Main menu
                busy = false;
                // The first entry comes from the slide-in, whose effects from state 1 keep
                // running; later entries recreate the effects.
                if (introPlayed) {
                    initEffects();
                }
                introPlayed = true;
                loadMenuLayout();
                break;
            }
            case 3: { // Server list
                // Lays out the server grid and sends request byte 4; busy stays true until another
                // state clears it.
                busy = true;
                enterServerList();
                PacketSender.instance.sendChatByte((byte) 4);
                break;
            }
            case 4: { // Login
            	AccountScreen self = this;
                busy = false;
                // Refreshes the stored account before choosing what to prefill.
                AccountStore.load();
                // With the stored flag on, all four stored values are restored. With it off, only
                // the username is kept, the password is blank and remember is false. An empty
                // store gives blank fields with showPassword true in both branches.
                if (AccountStore.savedShowPassword) {
                    if (AccountStore.savedUsername != null) {
                        self.username = AccountStore.savedUsername;
                        self.password = AccountStore.savedPassword;
                        self.remember = AccountStore.savedRemember;
                        self.showPassword = AccountStore.savedShowPassword;
                    } else {
                        self.username = "";
                        self.password = "";
                        self.remember = false;
                        self.showPassword = true;
                    }
                } else {
                	if (AccountStore.savedUsername != null) {
                		self.username = AccountStore.savedUsername;
                		self.password = "";
                	} else {
                		self.username = "";
                		self.password = "";
                	}
                	self.remember = false;
                    self.showPassword = true;
                }
                // loadAccount then copies the stored username and password back whenever a
                // username is stored, so the password blanked above is filled again in that case.
                self.layoutForms();
                self.loadAccount();
                // Focus starts on the login action row, formGrid row 1.
                self.focusIndex = 3;
                self.setSoftkeys((byte) 0, (byte) -1, (byte) 1);
                break;
            }
            case 5: { // Account security
            	AccountScreen self = this;
                busy = false;
                layoutForms();
                // Three security rows, drawn with these accountSprite frames.
                self.formSpriteIds = new short[] { 6, 7, 3 };
                StringBuffer sb;
                (sb = new StringBuffer())
						.append("Sau khi tài khoản của bạn được liên kết với điện thoại, bạn có thể sử dụng chức năng lấy lại mật khẩu để lấy lại tài khoản và mật khẩu của mình");
                // Wrapped to the panel width less one font width.
                self.textLines = TextPager.wrapText(sb.toString(), self.panelWidth - GameConfig.fontWidth);
                self.focusIndex = 0;
                self.setSoftkeys((byte) 0, (byte) -1, (byte) 1);
                break;
            }
            case 6: { // Help
                showHelp(newState);
                dirty = true;
                break;
            }
            case 7: { // Quit confirm
                // Exit confirmation; update case 7 handles its keys.
                showMessage("Xác nhận thoát trò chơi？", (byte) 0, (byte) 1);
                break;
            }
            case 8: { // Home page confirm
                // handleHomeConfirm handles this popup's keys.
                showMessage("Xác nhận vào trang chủ", (byte) 0, (byte) 1);
                break;
            }
            case 9: { // Register
            	AccountScreen self = this;
                // The register form starts empty; textLines holds the 6 to 11 character rule shown
                // in the bottom panel.
                username = "";
                self.password = "";
                self.layoutForms();
                StringBuffer sb;
                (sb = new StringBuffer())
						.append("Xin điền tài khoản và mật khẩu\nTài khoản và mật khẩu từ 6-11 ký tự");
                self.textLines = TextPager.wrapText(sb.toString(), self.panelWidth);
                self.setSoftkeys((byte) 0, (byte) -1, (byte) 1);
                break;
            }
            case 10: { // Character select
            	// Entering character select clears the stored account data and the whole creation
            	// layout, so state 11 rebuilds that layout from scratch.
            	busy = true;
                AccountStore.clear();
            	AccountScreen self = this;
            	AccountScreen self1 = this;
            	roleSprite = null;
            	self1.createSprites = null;
                self1.roleSpriteFrames = null;
                self1.focusRows = null;
                self1.classRowIndices = null;
                self1.roleSlotWidths = null;
                self1.textLines = null;
                self1.rolePreviewX = 0;
                self1.rolePreviewY = 0;
                self1.rolePreviewHeight = 0;
                self1.rolePreviewWidth = 0;
                self1.nameBoxHeight = 0;
                self1.descriptionWidth = 0;
                self1.nameBoxY = 0;
                instance.newName = "";
                // The land images for empty slots are kept across visits.
                if (self.roleLandImage1 == null) {
                    self.roleLandImage1 = ResourceLoader.loadImage("role_land1", "loading");
                }
                if (self.roleLandImage2 == null) {
                    self.roleLandImage2 = ResourceLoader.loadImage("role_land2", "loading");
                }
                // Sends request byte 5.
                PacketSender.instance.sendChatByte((byte) 5);
                AccountScreen self2 = this;
                // Releases every title and menu sprite and both effects. Returning to state 1 or 2
                // reloads them through loadTitleSprites, loadMenuLayout and initEffects.
                loadingSprite = null;
                self2.logoImage = null;
                self2.menuSprites = null;
                self2.titleEffects = null;
                self2.titleHeader = null;
                self2.titleFrontSprites = null;
                self2.leftMenuFrames = null;
                self2.rightMenuFrames = null;
                self2.menuFrameOrder = null;
                self2.logoSprite = null;
                self2.effectBack = null;
                self2.effectFront = null;
                self2.leftHighlightSlots = null;
                self2.rightHighlightSlots = null;
                // Clearing GameData's hint and label text makes drawLogin fall back to the typed
                // username and password.
                GameData.getInstance().hintText = null;
                GameData.getInstance().labelText = null;
                break;
            }
            case 11: { // Create character
                enterCreateCharacter();
                break;
            }
            case 13: { // About
                showHelp(newState);
                dirty = true;
                break;
            }
            case 14: { // Menu slide-in
            	AccountScreen self = this;
                // Refreshes the screen stack and loads the menu layout, then parks the left column
                // at x 0 and the right column at the screen's right edge so slideMenu can move
                // them inward.
                ScreenManager.getInstance();
                ScreenManager.refresh();
                self.loadMenuLayout();
                self.slideLeftX = 0;
                self.slideRightX = GameConfig.screenWidth;
                // Target x of each column is 56 pixels left or right of centre, so 64 and 176 on a
                // 240-wide screen.
                self.leftColumnX = (GameConfig.screenWidth >> 1) - (self.cellSize << 2);
                self.rightColumnX = (GameConfig.screenWidth >> 1) + (self.cellSize << 2);
                break;
            }
            case 15: { // Display settings hint
            	AccountScreen self = this;
                // Shows the display-settings hint wrapped to the screen width minus two font
                // widths; handleSoftkeyChoice then waits for one of two choices.
                clearSplash();
                ScreenManager.getInstance();
                ScreenManager.refresh();
                self.tutorialLines = TextPager.wrapText(
                		"Làm theo chỉ dẫn Bảng - Cài đặt - Hệ thống để sửa hiệu quả hiển thị",
                        GameConfig.screenWidth - (GameConfig.fontWidth << 1));
                break;
            }
            default:
                break;
        }
        this.state = newState;
    }

    /**
     * Starts the account session. It sets up the sender only once, sends and flushes packet 661,
     * prepares the account store and finally sends request byte 1. With no store handle, a new
     * name is made from the current time in ms and autoLogin is turned on. Otherwise autoLogin is
     * turned off and lastUser cleared.
     */
    private static void startSession() {
    	PacketSender sender;
        if (!(sender = PacketSender.instance).initialized) {
            sender.initConnection();
        }
        ServerConnection.beginPacket((short) 661);
        ServerConnection.getInstance().flushIfActive();
        AccountStore.prepare();
        if (AccountStore.storeHandle == null) {
            long timestamp = System.currentTimeMillis();
            AccountStore.setCurrentName(new StringBuffer().append(timestamp).toString());
            GameData.lastUser = String.valueOf(timestamp);
            GameData.autoLogin = true;
        } else {
            GameData.autoLogin = false;
            GameData.lastUser = null;
        }
        PacketSender.instance.sendChatByte((byte) 1);
    }

    /**
     * Frees the splash and logo images and zeroes the elapsed time, so a later splash starts from
     * zero.
     */
    private void clearSplash() {
        logoImage = null;
        splashImage = null;
        splashElapsed = 0L;
    }

    /**
     * Waits on the display hint. Key mask 0x40000 or 0x10000 sets loginMode 1 and 0x20000 sets
     * loginMode 0; either choice clears the screen stack and moves to the title. Any other key
     * leaves the hint on screen.
     */
    private void handleSoftkeyChoice() {
       int fired;
        if ((fired = GameCanvas.getInstance().getFiredKeys()) != 0x40000 && fired != 0x10000) {
            if (fired == 0x20000) {
                AccountStore.loginMode = 0;
                ScreenManager.getInstance();
                ScreenManager.clearStack();
                setState((byte) 1);
                return;
            }
        } else {
            AccountStore.loginMode = 1;
            ScreenManager.getInstance();
            ScreenManager.clearStack();
            setState((byte) 1);
        }
    }

    /**
     * Resets the screen origin and puts the camera one screen width plus 50 pixels to the right,
     * at the screen height. It then makes the front and back effects with types 3 and 6, each with
     * a variant from ArrayUtil.randomBetween(0, 2).
     */
    private void initEffects() {
        GameData.getInstance().screenX = 0;
        GameData.getInstance().screenY = 0;
        GameData.getInstance().cameraX = (short) (GameConfig.screenWidth + 50);
        GameData.getInstance().cameraY = GameConfig.screenHeight;
        effectFront = new Effect();
        effectBack = new Effect();
        effectFront.setup((byte) 3, (byte) ArrayUtil.randomBetween(0, 2));
        effectBack.setup((byte) 6, (byte) ArrayUtil.randomBetween(0, 2));
    }

    /**
     * Creates each title sprite only when it is null, so re-entering the title keeps running
     * animations; the character-select case nulls them to free memory.
     */
    private void loadTitleSprites() {
        int index;
        if (loadingSprite == null) {
            loadingSprite = ResourceLoader.createSprite(1,
            		ResourceLoader.resourceKey(pressAnyKeyLabel, pressAnyKeyLabel), pressAnyKeyLabel, pressAnyKeyLabel,
                    "loading");
            loadingSprite.setSequence(0);
        }
        if (menuSprites == null) {
            menuSprites = new Sprite[2];
            // Two layers keyed by the current screen name, given sequences 1 and 2.
            for (index = 0; index < menuSprites.length; ++index) {
                menuSprites[index] = ResourceLoader.createSprite(1,
                		ResourceLoader.resourceKey(ScreenManager.currentName(), String.valueOf(index)), ScreenManager.currentName(),
                        ScreenManager.currentName(), "loading");
            }
            menuSprites[0].setSequence(1);
            menuSprites[1].setSequence(2);
        }
        if (logoSprite == null) {
            logoSprite = ResourceLoader.createSprite(1,
            		ResourceLoader.resourceKey("logo", "logo"), "logo", "logo", "loading");
            // The logo plays its first sequence once; updateTitleSprites and update switch it to
            // sequence 1 when it finishes.
            logoSprite.setRepeatCount(1);
            logoSprite.setSequence(0);
        }
        if (titleHeader == null) {
            titleHeader = ResourceLoader.createSprite(1,
            		ResourceLoader.resourceKey("title_he", "title_he"), "title_he",
                    "title_he", "loading");
            titleHeader.setSequence(0);
        }
    }

    /**
     * Draws the title backdrop in order: the fill, two layered menu sprites at the centre, the
     * header at the bottom-right corner point and the logo at one sixth of the height. The key
     * prompt follows in state 1 only, then the back and front effects on top.
     */
    private void drawTitle() {
        Painter.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 4574703);
        menuSprites[0].drawFrame(GameCanvas.graphics, 0, 0, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1);
        menuSprites[0].draw(GameCanvas.graphics, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1);
        menuSprites[1].draw(GameCanvas.graphics, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1);
        titleHeader.draw(GameCanvas.graphics, GameConfig.screenWidth, GameConfig.screenHeight);
        logoSprite.draw(GameCanvas.graphics, GameConfig.screenWidth >> 1, GameConfig.screenHeight / 6);
        if (state == 1) {
            loadingSprite.draw(GameCanvas.graphics, 0, GameConfig.screenHeight);
        }
        if (effectBack != null) {
            effectBack.render(GameCanvas.graphics);
        }
        if (effectFront != null) {
            effectFront.render(GameCanvas.graphics);
        }
    }

    /**
     * Slide-in frame: the title, then each column's four frames at the current slide x, one
     * rowHeight apart.
     */
    private void drawMenuFrames() {
        int index;
        drawTitle();
        for (index = 0; index < leftMenuFrames.length; ++index) {
            titleFrontSprites[0].drawFrame(GameCanvas.graphics, leftMenuFrames[index], 0, slideLeftX,
                    menuTopY + index * rowHeight);
        }
        for (index = 0; index < rightMenuFrames.length; ++index) {
            titleFrontSprites[0].drawFrame(GameCanvas.graphics, rightMenuFrames[index], 0, slideRightX,
                    menuTopY + index * rowHeight);
        }
    }

    /**
     * Advances the sprites and moves both columns inward at a speed that grows by menuScrollStep +
     * 1 each frame. On a 240-wide screen the speeds are 16, 32 and 48, so the left x goes 16, 48,
     * 96 and the right x 224, 192, 144. On the third frame both pass their targets 64 and 176, are
     * snapped to them, and the main menu starts.
     */
    private void slideMenu() {
        updateTitleSprites();
        slideVelocity += 1;
        slideVelocity += menuScrollStep;
        slideLeftX += slideVelocity;
        slideRightX -= slideVelocity;

        if (slideLeftX >= leftColumnX && slideRightX <= rightColumnX) {
            slideLeftX = leftColumnX;
            slideRightX = rightColumnX;
            setState((byte) 2);
            AccountScreen self = this;
            // Slide positions are zeroed after the switch; state 2 paints from leftColumnX and
            // rightColumnX instead.
            slideLeftX = 0;
            self.slideRightX = 0;
        }
    }

    /**
     * Sets the menu frame tables, builds the eight front sprites and two highlight effects once,
     * and recomputes menuTopY and both column x values for the current screen size.
     */
    private void loadMenuLayout() {
        loadTitleSprites();
        leftMenuFrames = new int[] {3, 9, 12, 18};
        rightMenuFrames = new int[] {0, 6, 15, 21};
        menuFrameOrder = new int[] { 4, 1, 10, 7, 13, 16, 19, 22 };
        leftHighlightSlots = new int[] {0, 1, 2, 3};
        rightHighlightSlots = new int[] {1, 2, 3, 4};
        if (titleFrontSprites == null) {
            titleFrontSprites = new Sprite[8];
            for (int index = 0; index < titleFrontSprites.length; ++index) {
                titleFrontSprites[index] = ResourceLoader.createSprite(1,
                		ResourceLoader.resourceKey("title_front", String.valueOf(index)),
                        "title_front", "title_front", "loading");
            }
            // Front sprite i plays sequence menuFrameOrder[i], so entry 2 * gridCol + gridRow
            // animates that cell.
            for (int index = 0; index < titleFrontSprites.length; ++index) {
                titleFrontSprites[index].setSequence(menuFrameOrder[index]);
            }
        }
        if (titleEffects == null) {
            titleEffects = new Sprite[2];
            for (int index = 0; index < titleEffects.length; ++index) {
                titleEffects[index] = ResourceLoader.createSprite(1,
                		ResourceLoader.resourceKey("title_effect", String.valueOf(index)),
                        "title_effect", "title_effect", "loading");
            }
            titleEffects[0].setSequence(0);
            titleEffects[1].setSequence(1);
        }
        menuTopY = GameConfig.screenHeight * 9 / 19;
        leftColumnX = (GameConfig.screenWidth >> 1) - (cellSize << 2);
        rightColumnX = (GameConfig.screenWidth >> 1) + (cellSize << 2);
    }

    /**
     * Advances every loaded title and menu sprite by one frame; null groups are skipped, so this
     * works both before and after the menu sprites exist.
     */
    private void updateTitleSprites() {
    	int ii;
        if (menuSprites != null) {
            menuSprites[0].advance();
            menuSprites[1].advance();
        }
        if (titleHeader != null) {
            titleHeader.advance();
        }
        if (titleEffects != null) {
            titleEffects[0].advance();
            titleEffects[1].advance();
        }
        if (titleFrontSprites != null) {
            for (ii = 0; ii < titleFrontSprites.length; ii++) {
                titleFrontSprites[ii].advance();
            }
        }
        if (logoSprite != null) {
            logoSprite.advance();
            if (logoSprite.isFinished()) {
                logoFinished = true;
            }
            // once the intro sequence has played, the logo loops sequence 1
            if (logoFinished) {
                logoSprite.setSequence(1);
                logoFinished = false;
            }
        }
    }

    /**
     * Builds the help text (type 6) or about text (type 13) and appends a support block ending in
     * GameConfig.versionString. The result goes into a ScrollBar at (12, 44) that is screenWidth -
     * 24 wide and screenHeight - 69 tall, which is 251 on a 320-high screen. Only the right
     * softkey is shown.
     */
    private void showHelp(byte type) {
        StringBuffer sb = new StringBuffer();
        if (type == 13) {
            sb.append(
				"Nhà phát hành: Phạm Quốc Bảo\nFanpage: Long Tinh Truyền Thuyết\nGroup: Long tinh 2 - Example Studio");
        } else if (type == 6) {
            sb.append(
                    "Hướng dẫn thao tác:[Phím trái] [Phím giữa] Đồng ý, công kích, nhặt vật phẩm, khóa NPC hoặc những chức năng khác [Phím phải] Bảng, hủy & trở lại [Phím điều hướng] điều khiển hướng di chuyển của nhân vật; [1-8] tương ứng các phím tắt kỹ năng, [9] đổi phím tắt; [0] chức năng chat; [#] thay đổi toàn bộ mục tiêu; [*] đổi mục tiêu bạn;năng chat; [#] thay đổi toàn bộ mục tiêu; [*] đổi mục tiêu bạn");
        }
        sb.append("\n");
        sb.append("\n");
        sb.append("Thông tin hỗ trợ");
        sb.append("\n");
        sb.append("------");
        sb.append("\n");
        sb.append("Phiên bản số：");
        sb.append(GameConfig.versionString);
        sb.append("\n");
        int height = GameConfig.screenHeight - 38 - 31;
        helpText = new ScrollBar(sb.toString(), 12, 44, GameConfig.screenWidth - 24, height, 16762434,
                (byte) 0);
        setSoftkeys((byte) -1, (byte) -1, (byte) 1);
    }

    /**
     * Draws the canvas title and the help ScrollBar; showHelp must have built helpText first.
     */
    private void drawTitled(Graphics graphics, String title) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, title);
        helpText.paint(graphics);
    }

    /**
     * Home-page confirm: mask 65536 or 262144 opens GameConfig.serverUrl and exits the app, and
     * 131072 returns to the main menu.
     */
    private void handleHomeConfirm() {
        if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
            if (GameCanvas.getInstance().isKeyFired(131072)) {
                setState((byte) 2);
                return;
            }
        } else {
            ArrayUtil.openUrl(CMidlet.getInstance(), GameConfig.serverUrl);
            CMidlet.getInstance().exitApp();
        }
    }

    /**
     * Clears to black, draws the current state, then the popup, then the softkeys, so the softkeys
     * stay on top of every screen.
     */
    @Override
    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        switch (state) {
            case 0: {
                Painter.setColor(16777215);
                Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                Painter.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 16777215);
                // The splash image shows for the first 3 seconds, then the logo; with no splash
                // image the logo shows throughout.
                if (splashElapsed < 3L && splashImage != null) {
                    Painter.drawImage(splashImage, UiConstants.centerX, UiConstants.centerY, 3);
                    break;
                }
                Painter.drawImage(logoImage, UiConstants.centerX, UiConstants.centerY, 3);
                break;
            }
            case 1:
                drawTitle();
                break;
            // The exit and home-page confirm states reuse the menu drawing, with their popup drawn
            // over it afterwards.
            case 2:
            case 7:
            case 8: {
                drawTitle();
                for (int i = 0; i < leftMenuFrames.length; i++) {
                    // Skips the frame of the focused cell so it is drawn only once, at the
                    // highlight position below. For example, focused cell (gridCol 1, gridRow 1)
                    // has id 3; in the right column at i = 1, 3 - 1 = 2 equals
                    // rightHighlightSlots[1], so that frame is skipped.
                    if (gridCells[gridCol][gridRow] - i != leftHighlightSlots[i]) {
                        titleFrontSprites[0].drawFrame(GameCanvas.graphics, leftMenuFrames[i], 0, leftColumnX,
                                menuTopY + i * rowHeight);
                    }
                }
                for (int i = 0; i < rightMenuFrames.length; i++) {
                    if (gridCells[gridCol][gridRow] - i != rightHighlightSlots[i]) {
                        titleFrontSprites[0].drawFrame(GameCanvas.graphics, rightMenuFrames[i], 0, rightColumnX,
                                menuTopY + i * rowHeight);
                    }
                }
                // offsetY moves down one row per gridCol. offsetX is (gridRow * cellSize) << 3, so
                // 0 or 112, which is exactly rightColumnX - leftColumnX.
                int offsetY = gridCol * rowHeight;
                int offsetX = gridRow * cellSize << 3;
                // Uses a still frame from menuFrameOrder while highlightIndex is 0 and the
                // animated sprite otherwise.
                if (highlightIndex == 0) {
                    titleFrontSprites[0].drawFrame(GameCanvas.graphics, menuFrameOrder[2 * gridCol + gridRow], 0,
                            leftColumnX + offsetX, menuTopY + offsetY);
                } else {
                    titleFrontSprites[highlightIndex].draw(GameCanvas.graphics, leftColumnX + offsetX, menuTopY + offsetY);
                }
                // Both highlight effects follow the focused cell; the first starts cellSize * 3 +
                // 4 pixels to its left.
                titleEffects[0].draw(GameCanvas.graphics, leftColumnX - cellSize * 3 - 4 + offsetX, menuTopY + offsetY);
                titleEffects[1].draw(GameCanvas.graphics, leftColumnX + offsetX, menuTopY + 2 + offsetY);
                Painter.drawText(new StringBuffer("Phiên bản:").append(GameConfig.versionString).toString(),
                        GameConfig.screenWidth >> 1, GameConfig.screenHeight, 16777215, 33);
                break;
            }
            case 3:
                drawServerList(graphics);
                break;
            case 4:
                drawLogin(graphics);
                break;
            case 5:
                drawSecurity(graphics);
                break;
            case 6:
                drawTitled(graphics, "Trợ giúp");
                break;
            case 9:
                drawLogin(graphics);
                break;
            case 10:
                drawCharacterSelect(graphics);
                break;
            case 11:
                drawCreateCharacter(graphics);
                break;
            case 13:
                drawTitled(graphics, "Giới thiệu");
                break;
            case 14:
                drawMenuFrames();
                break;
            case 15: {
                Painter.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0);
                TextPager.drawScrollingLines(tutorialLines, GameConfig.fontWidth,
                        (GameConfig.screenHeight >> 1) - (GameConfig.fontSize << 1),
                        (GameConfig.screenHeight >> 1) - (GameConfig.fontSize << 1), 16777215, 20);
                Painter.drawText("Đẹp", 2, GameConfig.screenHeight, 16777215, 36);
                Painter.drawText("Thường", GameConfig.screenWidth - 2, GameConfig.screenHeight, 16777215, 40);
                break;
            }
            default:
                break;
        }
        if (popup != null) {
            popup.paint(graphics);
        }
        // Softkey images are 54x24 strips at the bottom left, bottom centre and bottom right. The
        // clip is reset first so a state's own clip cannot cut them.
        byte[] keys = softkeys;
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (keys[0] != -1) {
            Painter.drawImageRegion(softkeyImage, 0, GameConfig.screenHeight - 24, 0, keys[0] * 24, 54, 24, 0, 20);
        }
        if (keys[1] != -1) {
            // Touch devices get the middle icon; keypad devices get a red text hint for the star
            // key instead.
            if (GameCanvas.getInstance().pointerEnabled) {
                Painter.drawImageRegion(softkeyImage, (GameConfig.screenWidth - 55) / 2, GameConfig.screenHeight - 24,
                        0, keys[1] * 24, 54, 24, 0, 20);
            } else {
                if (dirty) {
                    GameCanvas.getInstance();
                    GameCanvas.drawFullBox();
                }
                Painter.setColor(16711680);
                Painter.drawText("Phím * xóa", GameConfig.screenWidth / 2, GameConfig.screenHeight - 3, 16711680, 33);
            }
        }
        if (keys[2] != -1) {
            Painter.drawImageRegion(softkeyImage, GameConfig.screenWidth - 55, GameConfig.screenHeight - 24, 0,
                    keys[2] * 24, 54, 24, 0, 20);
        }
    }

    /**
     * Draws the screen title through WindowPanel's tooltip.
     */
    private static void drawHeader(Graphics graphics, String title) {
        WindowPanel.getInstance().drawTooltip(title, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
    }

    /**
     * Shows text in the single popup, creating it on first use, marks dirty and sets the left and
     * right softkeys. Passing -1 for both leaves no softkey while a server reply is awaited.
     */
    public final void showMessage(String text, byte leftKey, byte rightKey) {
        if (popup == null) {
            popup = new MenuPanel();
        }
        popup.showPanel(text, -1, (short) 0, this.state, (byte) 1, -1);
        dirty = true;
        setSoftkeys(leftKey, (byte) -1, rightKey);
    }

    /**
     * Per-frame logic that does nothing while hidden. Pending flags are checked first, then touch
     * input, then the current state's keys and animation, with delta as the elapsed time.
     */
    @Override
    public final void update(int delta) {
        if (visible) {
            // Resume restarts the session and returns to the main menu. Because setState clears
            // every pending flag, the other two requests are dropped on that frame.
            if (pendingResume) {
                startSession();
                setState((byte) 2);
            } else if (pendingServerList) {
                setState((byte) 3);
            } else if (pendingCharCreate) {
                setState((byte) 10);
            }
            handleInput();
            switch (state) {
                case 0: {
                    // Elapsed time is in whole seconds. With a splash image the screen lasts 6 s
                    // (3 s splash, then 3 s logo); without one it shows 3 s of logo.
                    splashElapsed = (System.currentTimeMillis() - splashStart) / 1000L;
                    int duration = 6;
                    if (splashImage == null) {
                        duration = 3;
                    }
                    if (splashElapsed >= duration) {
                        setState((byte) 1);
                    }
                    return;
                }
                case 1: {
                    // Any key starts the menu slide-in, and the prompt sprite is then dropped so
                    // it is no longer advanced or drawn.
                    if (GameCanvas.getInstance().hasFiredKeys()) {
                        setState((byte) 14);
                        loadingSprite = null;
                    }
                    if (loadingSprite != null) {
                        loadingSprite.advance();
                    }
                    if (menuSprites != null) {
                        menuSprites[0].advance();
                        menuSprites[1].advance();
                    }
                    if (titleHeader != null) {
                        titleHeader.advance();
                    }
                    if (logoSprite != null) {
                        logoSprite.advance();
                        if (logoSprite.isFinished()) {
                            logoFinished = true;
                        }
                        if (logoFinished) {
                            logoSprite.setSequence(1);
                            logoFinished = false;
                        }
                    }
                    if (effectBack != null) {
                        effectBack.update(delta);
                    }
                    if (effectFront != null) {
                        effectFront.update(delta);
                        return;
                    }
                    return;
                }
                case 2:
                    // Menu keys are ignored while a panel is open, such as the login wait message;
                    // the effects still animate.
                    if (!GameCanvas.getInstance().panelOpen) {
                        updateTitleSprites();
                        switch (GameCanvas.getInstance().getFiredKeys()) {
                            case 65536:
                            case 262144:
                                dirty = false;
                                // Acts on the focused cell's id.
                                switch (gridCells[gridCol][gridRow]) {
                                    case 0: {
                                        // Cell 0 loads the stored account. With a stored username
                                        // it logs in using the stored credentials. With only typed
                                        // values it shows a message that offers just the right
                                        // softkey. With neither, it requests a new account.
                                        loadAccount();
                                        if (username != null && !username.equals("")
                                                || password != null && !password.equals("")) {
                                            if (AccountStore.savedUsername != null) {
                                                GameCanvas.getInstance().setPanelOpen(true);
                                                showMessage("Đang đăng nhập", (byte) -1, (byte) -1);
                                                PacketSender.getInstance().sendChatByte((byte) 3);
                                                PacketSender.getInstance().sendNameAndFlag(AccountStore.savedUsername,
                                                        AccountStore.savedPassword, (byte) 1);
                                                PacketSender.getInstance();
                                                String[][] t = ImageIndex.imageTable;
                                                break;
                                            }
                                            showMessage("Đang đăng nhập", (byte) -1, (byte) 1);
                                            break;
                                        }
                                        // no account yet: request a quick account from the server
                                        showMessage("Đang đăng nhập", (byte) -1, (byte) -1);
                                        GameCanvas.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance();
                                        // Packet 667 carries the version string, the int 1 and the
                                        // partner code as text. A write failure is only printed,
                                        // and the wait message stays up.
                                        try {
                                            DataOutputStream stream;
                                            (stream = ServerConnection.beginPacket((short) 667))
                                                    .writeUTF(GameConfig.versionString);
                                            stream.writeInt(1);
                                            stream.writeUTF(String.valueOf(GameConfig.partnerCode));
                                            ServerConnection.getInstance().flushIfActive();
                                            break;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            break;
                                        }
                                    }
                                    case 1:
                                        setState((byte) 4);
                                        break;
                                    case 2:
                                        setState((byte) 9);
                                        break;
                                    case 3:
                                        setState((byte) 5);
                                        break;
                                    case 4:
                                        setState((byte) 13);
                                        break;
                                    case 5:
                                        setState((byte) 6);
                                        break;
                                    case 6:
                                        setState((byte) 8);
                                        break;
                                    case 7:
                                        setState((byte) 7);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Back closes the popup and shows only the left softkey.
                            case 131072:
                                if (popup != null) {
                                    popup = null;
                                    setSoftkeys((byte) 0, (byte) -1, (byte) -1);
                                }
                                break;
                            default:
                                break;
                        }
                        // Held direction keys (isKeyDown) move the focus with wrap-around and set
                        // highlightIndex to the new cell id; for example, gridCol 3 plus mask 8192
                        // wraps to 0. A fired direction key then sets highlightIndex back to 0.
                        if (GameCanvas.getInstance().isKeyDown(4096)) {
                            gridCol--;
                            if (gridCol < 0) {
                                gridCol = 3;
                            }
                            highlightIndex = 2 * gridCol + gridRow;
                        } else if (GameCanvas.getInstance().isKeyDown(8192)) {
                            gridCol++;
                            if (gridCol > 3) {
                                gridCol = 0;
                            }
                            highlightIndex = 2 * gridCol + gridRow;
                        } else if (GameCanvas.getInstance().isKeyDown(16384)) {
                            gridRow--;
                            if (gridRow < 0) {
                                gridRow = 1;
                            }
                            highlightIndex = 2 * gridCol + gridRow;
                        } else if (GameCanvas.getInstance().isKeyDown(32768)) {
                            gridRow++;
                            if (gridRow > 1) {
                                gridRow = 0;
                            }
                            highlightIndex = 2 * gridCol + gridRow;
                        }
                        if (GameCanvas.getInstance().isKeyFired(4096) || GameCanvas.getInstance().isKeyFired(8192)
                                || GameCanvas.getInstance().isKeyFired(16384)
                                || GameCanvas.getInstance().isKeyFired(32768)) {
                            highlightIndex = 0;
                        }
                    }
                    if (effectBack != null) {
                        effectBack.update(delta);
                    }
                    if (effectFront != null) {
                        effectFront.update(delta);
                        return;
                    }
                    return;
                case 3:
                    // In the server list the cursor moves inside the visible window first, and the
                    // window scrolls only at its ends. The server number is selectedIndex +
                    // focusIndex.
                    if (!GameCanvas.getInstance().panelOpen) {
                        switch (GameCanvas.getInstance().getFiredKeys()) {
                            case 4096:
                                if (selectedIndex > 0) {
                                    selectedIndex--;
                                    return;
                                }
                                if (focusIndex > 0) {
                                    focusIndex--;
                                    return;
                                }
                                break;
                            case 8192:
                                // Down stops the cursor at the last visible row,
                                // min(itemFlags.length, visibleRows) - 1, then scrolls until
                                // focusIndex is serverCount - visibleRows. With 10 servers and 6
                                // rows, the cursor reaches 5 and the offset 4, so server 9 is the
                                // last one reachable.
                                if (selectedIndex < (GameConfig.itemFlags.length > visibleRows ? (int) visibleRows
                                        : GameConfig.itemFlags.length) - 1) {
                                    selectedIndex++;
                                    return;
                                }
                                if (focusIndex < serverCount - visibleRows) {
                                    focusIndex++;
                                    return;
                                }
                                break;
                            case 65536:
                            case 262144:
                                // An open server (itemFlags true) records the window position and
                                // becomes the current server and account-store name. It also sets
                                // GameConfig.expShort from itemIds and sends the login. A closed
                                // server only shows a message.
                                if (GameConfig.itemFlags[selectedIndex + focusIndex]) {
                                    GameCanvas.getInstance().setPanelOpen(true);
                                    showMessage("Đang đăng nhập hệ thống", (byte) -1, (byte) -1);
                                    if (GameConfig.serverSelection == null) {
                                        GameConfig.serverSelection = new byte[2];
                                    }
                                    GameConfig.serverSelection[0] = (byte) selectedIndex;
                                    GameConfig.serverSelection[1] = (byte) focusIndex;
                                    AccountStore.setCurrentName(GameConfig.currentServer =
                                            GameConfig.itemNames[selectedIndex + focusIndex]);
                                    GameConfig.expShort = GameConfig.itemIds[selectedIndex + focusIndex];
                                    PacketSender.getInstance();
                                    PacketSender.sendLogin();
                                    return;
                                }
                                showMessage("Sever này hiện đang đóng", (byte) -1, (byte) 1);
                                setSoftkeys((byte) 0, (byte) -1, (byte) 1);
                                return;
                            case 131072:
                                // Back leaves for the main menu and resets the screen stack, or
                                // closes the popup if one is shown.
                                if (popup == null) {
                                    setState((byte) 2);
                                    ScreenManager.getInstance();
                                    ScreenManager.resetScreens();
                                    return;
                                }
                                popup = null;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    return;
                case 4:
                    if (!GameCanvas.getInstance().panelOpen) {
                        handleLoginInput();
                        return;
                    }
                    return;
                case 5:
                    // Security screen: up and down cycle 0 to 2. Fire deactivates the canvas and
                    // opens ComposeForm channel 2, 3 or 4 for the focused row; fire on an inactive
                    // canvas only reactivates it.
                    if (!GameCanvas.getInstance().panelOpen) {
                        switch (GameCanvas.getInstance().getFiredKeys()) {
                            case 4096:
                                focusIndex--;
                                if (focusIndex < 0) {
                                    focusIndex = 2;
                                    return;
                                }
                                break;
                            case 8192:
                                focusIndex++;
                                if (focusIndex > 2) {
                                    focusIndex = 0;
                                    return;
                                }
                                break;
                            case 65536:
                            case 262144: {
                                GameCanvas.getInstance();
                                if (GameCanvas.isActive()) {
                                    switch (focusIndex) {
                                        case 0:
                                            GameCanvas.getInstance().setActive(false);
                                            ComposeForm.getInstance().openChannel("Khóa SĐT", (byte) 2);
                                            return;
                                        case 1:
                                            GameCanvas.getInstance().setActive(false);
                                            ComposeForm.getInstance().openChannel("Lấy lại mật khẩu", (byte) 3);
                                            return;
                                        case 2:
                                            GameCanvas.getInstance().setActive(false);
                                            ComposeForm.getInstance().openChannel("Đổi mật khẩu", (byte) 4);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                                GameCanvas.getInstance().setActive(true);
                                return;
                            }
                            // Back returns to the menu when the canvas is active; otherwise it
                            // only reactivates the canvas.
                            case 131072: {
                                GameCanvas.getInstance();
                                if (GameCanvas.isActive()) {
                                    setState((byte) 2);
                                    return;
                                }
                                GameCanvas.getInstance().setActive(true);
                                break;
                            }
                            default:
                                break;
                        }
                        return;
                    }
                    return;
                case 6:
                case 13: {
                    // Help and about pages scroll with up and down and return to the main menu on
                    // 131072.
                    switch (GameCanvas.getInstance().getFiredKeys()) {
                        case 4096:
                            helpText.scrollUp();
                            return;
                        case 8192:
                            helpText.scrollDown();
                            return;
                        case 131072:
                            setState((byte) 2);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                case 7: {
                    // Exit confirm: fire hides the softkeys and hands off to screen 7 with
                    // TradeWindow message 15; back returns to the menu.
                    if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                        if (GameCanvas.getInstance().isKeyFired(131072)) {
                            setState((byte) 2);
                            return;
                        }
                    } else {
                        setSoftkeys((byte) -1, (byte) -1, (byte) -1);
                        ScreenManager.getInstance().show((byte) 7);
                        TradeWindow.getInstance().showMessage((byte) 15, "Muốn vào website chứ?", (byte) 2);
                    }
                    return;
                }
                case 8:
                    handleHomeConfirm();
                    return;
                case 9:
                    // Commits the pending multi-tap letter once the timer runs out, even while a
                    // panel is open.
                    if (multiTapTimer > 0) {
                        multiTapTimer -= delta;
                        if (multiTapTimer <= 0) {
                            commitField();
                        }
                    }
                    if (!GameCanvas.getInstance().panelOpen) {
                        handleRegisterInput();
                        return;
                    }
                    return;
                case 10:
                    // Animates every character in the slot table and the selection bounce, then
                    // reads keys unless a panel is open.
                    if (characterSlots != null) {
                        Enumeration entries = characterSlots.elements();
                        while (entries.hasMoreElements()) {
                            DuelEntry actor;
                            if ((actor = (DuelEntry) entries.nextElement()) != null) {
                                actor.update();
                                actor.updateTick(delta);
                            }
                        }
                    }
                    if (bounceActive) {
                        updateBounce();
                    }
                    if (!GameCanvas.getInstance().panelOpen) {
                        handleCharSelectInput();
                        return;
                    }
                    return;
                case 11:
                    // scrollNameText consumes multiTapTimer first; then the creation keys are read
                    // and the two arrow sprites advanced.
                    scrollNameText(delta);
                    if (!GameCanvas.getInstance().panelOpen) {
                        handleCreateInput();
                    }
                    if (createSprites != null) {
                        createSprites[0].advance();
                        createSprites[1].advance();
                    }
                    break;
                case 14:
                    // slideMenu switches to state 2 itself once both columns arrive.
                    slideMenu();
                    if (effectBack != null) {
                        effectBack.update(delta);
                    }
                    if (effectFront != null) {
                        effectFront.update(delta);
                        return;
                    }
                    return;
                case 15:
                    handleSoftkeyChoice();
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Turns touches into key releases, so the key handling in update serves taps too. The
     * per-state part runs only while pointer input is enabled and a touch is pending, and a tap on
     * the left or right soft button wins over any screen area. Tapping an item that already has
     * focus sends a soft-left release to activate it, while tapping another item only moves focus.
     * The scroll-bar check at the end runs on every call while the canvas scroll bar is shown.
     */
    private void handleInput() {
        if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
            if (GameCanvas.getInstance().isTapLeftButton()) {
                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
            } else if (GameCanvas.getInstance().isTapRightButton()) {
                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftRight);
            } else {
                switch (state) {
                case (byte) 1: {
                    // Any tap on the title counts as a keyLeft release, which update treats like
                    // any other key.
                    if (GameCanvas.getInstance().consumeTouchIn(0, 0, GameConfig.screenWidth, GameConfig.screenHeight)) {
                        GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyLeft);
                    }
                    break;
                }
                case (byte) 2: {
                    // Eight menu hit boxes, each 56 wide and one rowHeight tall, centred on its
                    // cell: x starts at the column x minus 28, and y at menuTopY - 10 plus one
                    // rowHeight per row. On a 240x320 screen the first left box spans x 36 to 92
                    // and y 141 to 161.
                    if (GameCanvas.getInstance().consumeTouchIn(leftColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1), cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 0) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 0;
                            gridRow = 0;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    } else if (GameCanvas.getInstance().consumeTouchIn(leftColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1) + rowHeight, cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 2) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 1;
                            gridRow = 0;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    } else if (GameCanvas.getInstance().consumeTouchIn(leftColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1) + (rowHeight << 1), cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 4) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 2;
                            gridRow = 0;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    } else if (GameCanvas.getInstance().consumeTouchIn(leftColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1) + rowHeight * 3, cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 6) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 3;
                            gridRow = 0;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    } else if (GameCanvas.getInstance().consumeTouchIn(rightColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1), cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 1) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 0;
                            gridRow = 1;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    } else if (GameCanvas.getInstance().consumeTouchIn(rightColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1) + rowHeight, cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 3) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 1;
                            gridRow = 1;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    } else if (GameCanvas.getInstance().consumeTouchIn(rightColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1) + (rowHeight << 1), cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 5) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 2;
                            gridRow = 1;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    } else if (GameCanvas.getInstance().consumeTouchIn(rightColumnX - (cellSize << 1),
                            menuTopY - (rowHeight >> 1) + rowHeight * 3, cellSize << 2, rowHeight)) {
                        if (gridCells[gridCol][gridRow] == 7) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            gridCol = 3;
                            gridRow = 1;
                        }
                        highlightIndex = gridCol * 2 + gridRow;
                    }
                    // Any tap anywhere then resets highlightIndex to the still frame.
                    if (GameCanvas.getInstance().isTapIn(0, 0, GameConfig.screenWidth, GameConfig.screenHeight)) {
                        highlightIndex = 0;
                    }
                    break;
                }
                case (byte) 3: {
                	// A tap on row ii selects it, and a tap on the already selected row activates
                	// it; ii is a window position, like selectedIndex.
                	for (int ii = 0; ii < this.serverCount; ii++) {
                        if (GameCanvas.getInstance().consumeTouchIn(listGrid.getCell(ii + 1, 1).getX(),listGrid.getCell(ii + 1, 1).getY(),
                        		listGrid.getCell(ii + 1, 1).getWidth(), listGrid.getCell(ii + 1, 1).getHeight())) {
                            if (selectedIndex == ii) {
                                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                            } else {
                                selectedIndex = (short) ii;
                            }
                        }
                    }
                    break;
                }
                case (byte) 4:
                case (byte) 9: {
                    // Commits any pending multi-tap letter before a tap can move focus to another
                    // field.
                    commitField();
                    if (GameCanvas.getInstance().consumeTouchIn(tabAccountX, tabAccountY, tabHitWidth, tabHitHeight)) {
                        if (focusIndex == 0) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            focusIndex = 0;
                        }
                    } else if (GameCanvas.getInstance().consumeTouchIn(tabPasswordX, tabPasswordY, tabHitWidth, tabHitHeight)) {
                        if (focusIndex == 1) {
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                        } else {
                            focusIndex = 1;
                        }
                    } else if (GameCanvas.getInstance().consumeTouchIn(checkX, inputY, GameConfig.fontWidth, GameConfig.fontSize)) {
                        // The check-box hit area is one font width by one font size at (checkX,
                        // inputY); a tap there focuses the box and sends a soft-left release.
                        focusIndex = 2;
                        GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                    }
                    // In the login state formGrid rows 1 to 4 are focus 3 to 6, so a tap on row 2
                    // maps to focusIndex 4.
                    if (state == 4) {
                    	for (int row = 1; row <= 4; row++) {
                            if (GameCanvas.getInstance().consumeTouchIn(formGrid.getCell(row, 1).getX(), formGrid.getCell(row, 1).getY(),
                            		formGrid.getCell(row, 1).getWidth(), formGrid.getCell(row, 1).getHeight())) {
                                int index;
                                if ((index = row + 2) == focusIndex) {
                                    GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                                } else {
                                	focusIndex = (short) index;
                                }
                            }
                        }
                    }
                    break;
                }
                case (byte) 5: {
                    // Security rows 1 to 3 map to focusIndex 0 to 2.
                    for (int ii = 1; ii <= 3; ii++) {
                    	if (GameCanvas.getInstance().consumeTouchIn(formGrid.getCell(ii, 1).getX(), formGrid.getCell(ii, 1).getY(),
                    			formGrid.getCell(ii, 1).getWidth(), formGrid.getCell(ii, 1).getHeight())) {
                            int row;
                            if ((row = ii - 1) == focusIndex) {
                                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keySoftLeft);
                            } else {
                            	focusIndex = (short) row;
                            }
                        }
                    }
                    break;
                }
                case (byte) 6:
                case (byte) 13: {
                    // The help ScrollBar handles its own pointer input.
                    helpText.handlePointer();
                    break;
                }
                case (byte) 10: {
                	// Slot boxes are charSelectGrid row 1, columns 2 to 4, which give slots 0 to
                	// 2.
                	for (int ii = 2; ii < 5; ii++) {
                        if (GameCanvas.getInstance().consumeTouchIn(charSelectGrid.getCell(1, ii).getX(),charSelectGrid.getCell(1, ii).getY(),
                        		charSelectGrid.getCell(1, ii).getWidth(), charSelectGrid.getCell(1, ii).getHeight())) {
                            selectSlot((short) (byte) (ii - 2));
                        }
                    }
                	 // The middle softkey area sends keyMenu only while the middle softkey is
                	 // shown and the selected slot holds a character.
                	 if (GameCanvas.getInstance().consumeTouchIn((GameConfig.screenWidth - 55) / 2, GameConfig.screenHeight - 24, 55, 24)
                             && softkeys[1] != -1 && characterSlots.containsKey(new Integer(selectedIndex))) {
                         GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyMenu);
                     }
                    break;
                }
                case (byte) 11: {
                    // A tap on the name field focuses it and sends a keyFire release.
                    if (GameCanvas.getInstance().consumeTouchIn(listGrid.getCell(2, 1).getX(),listGrid.getCell(2, 1).getY(), nameFieldWidth, nameFieldHeight)) {
                        focusField = 0;
                        GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyFire);
                    }
                    int ii;
                    // Each value row splits into quarters: the left quarter sends keyLeft, the
                    // right quarter keyRight, and the middle half only focuses the row.
                    for (ii = 0; ii < 3; ii++) {
                        if (GameCanvas.getInstance().consumeTouchIn(listGrid.getCell(classRowIndices[ii], 1).getX(), listGrid.getCell(classRowIndices[ii], 1).getY(),
                        		 nameFieldWidth >> 2, nameFieldHeight)) {
                            focusField = (byte) (ii + 1);
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyLeft);
                        }
                    }
                    for (ii = 0; ii < 3; ii++) {
                        if (GameCanvas.getInstance().consumeTouchIn(listGrid.getCell(classRowIndices[ii], 1).getX() + nameFieldWidth - (nameFieldWidth >> 2),
                        		listGrid.getCell(classRowIndices[ii], 1).getY(), nameFieldWidth >> 2, nameFieldHeight)) {
                            focusField = (byte) (ii + 1);
                            GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyRight);
                        }
                    }
                    for (ii = 0; ii < 3; ii++) {
                        if (GameCanvas.getInstance().consumeTouchIn(listGrid.getCell(classRowIndices[ii], 1).getX() + (nameFieldWidth >> 2),
                        		listGrid.getCell(classRowIndices[ii], 1).getY(), nameFieldWidth >> 1, nameFieldHeight)) {
                            focusField = (byte) (ii + 1);
                        }
                    }
                    // Refreshes the description for whatever focus the tap left.
                    refreshCreateInfo();
                    break;
                }
                default:
                    break;
                }
            }
        }
        // While the canvas scroll bar is shown, a tap on the upper half of its track sends keyUp
        // and one on the lower half keyDown. Each hit box is three bar widths wide, starts one bar
        // width left of scrollX and extends barMargin past the track.
        if (GameCanvas.getInstance().scrollVisible) {
            byte barWidth = ScrollBar.barWidth;
            byte barMargin = ScrollBar.barMargin;
            short scrollX = GameCanvas.getInstance().scrollX;
            short scrollTop = GameCanvas.getInstance().scrollTop;
            int trackHeight = GameCanvas.getInstance().scrollBottom - GameCanvas.getInstance().scrollTop;
            int hitWidth = barWidth * 3;
            if (GameCanvas.getInstance().isTouchInArea(scrollX - barWidth, scrollTop - barMargin, hitWidth, (trackHeight >> 1) + barMargin)) {
                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyUp);
            } else if (GameCanvas.getInstance().isTouchInArea(scrollX - barWidth, scrollTop + (trackHeight >> 1) - barMargin, hitWidth,
                    (trackHeight >> 1) + barMargin)) {
                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyDown);
            } else if (GameCanvas.getInstance().consumeTouchIn(scrollX - barWidth, scrollTop - barMargin, hitWidth,
                    (trackHeight >> 1) + barMargin)) {
                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyUp);
            } else if (GameCanvas.getInstance().consumeTouchIn(scrollX - barWidth, scrollTop + (trackHeight >> 1) - barMargin, hitWidth,
                    (trackHeight >> 1) + barMargin)) {
                GameCanvas.getInstance().KeyReleased(GameCanvas.getInstance().keyDown);
            }
        }
        // The touch is marked as handled so it is not replayed next frame.
        GameCanvas.getInstance().touching = false;
    }

    // Multi-tap text entry on the phone keypad
    private void appendDigitKey(int digit, byte flag) {
        // Applies one multi-tap step for digit 0 to 9 to inputBuffer, capped at 11 characters.
        // Digits 0 and 1 flush the pending letter and append the digit at once. Other keys cycle
        // through their digit and letters: pressing 2 within multiTapTimeout gives pending "2",
        // then "a", then "b", then "c". Pressing a different key first commits the pending letter.
        visibleRows = 11;
        if (inputBuffer.length() < 11) {
        	String[] keys = { "" };
            switch (digit) {
                case 0: {
                    if (pendingChar.length() > 0) {
                        appendText(pendingChar, (byte) 11);
                    }
                    appendText("0", (byte) 11);
                    return;
                }
                case 1: {
                    if (pendingChar.length() > 0) {
                        appendText(pendingChar, (byte) 11);
                    }
                    appendText("1", (byte) 11);
                    return;
                }
                case 2: {
                    keys = new String[] { "2", "a", "b", "c" };
                    break;
                }
                case 3: {
                    keys = new String[] { "3", "d", "e", "f" };
                    break;
                }
                case 4: {
                    keys = new String[] { "4", "g", "h", "i" };
                    break;
                }
                case 5: {
                    keys = new String[] { "5", "j", "k", "l" };
                    break;
                }
                case 6: {
                    keys = new String[] { "6", "m", "n", "o" };
                    break;
                }
                case 7: {
                    keys = new String[] { "7", "p", "q", "r", "s" };
                    break;
                }
                case 8: {
                    keys = new String[] { "8", "t", "u", "v" };
                    break;
                }
                case 9: {
                    keys = new String[] { "9", "w", "x", "y", "z" };
                    break;
                }
                default:
                    break;
            }
            // Pressing the same key within the timeout advances the cycle, wrapping back to the
            // digit after the last letter.
            if (multiTapTimer > 0) {
                if (lastKeyPressed != digit) {
                    multiTapIndex = 0;
                    appendText(pendingChar, (byte) 11);
                } else {
                    multiTapIndex++;
                    if (multiTapIndex > keys.length - 1) {
                        multiTapIndex = 0;
                    }
                }
            } else {
                multiTapIndex = 0;
            }
            // Checked again because committing the previous letter may have filled the field; at
            // the cap the multi-tap state is cleared and the key ignored.
            if (inputBuffer.length() < 11) {
                lastKeyPressed = digit;
                pendingChar = keys[multiTapIndex];
                multiTapTimer = multiTapTimeout;
                return;
            }
        }
        clearMultiTap();
    }

    /**
     * Appends only while the buffer is shorter than maxLength, and always ends the multi-tap
     * cycle.
     */
    private void appendText(String text, byte maxLength) {
        if (inputBuffer.length() < maxLength) {
            inputBuffer = new StringBuffer().append(inputBuffer).append(text).toString();
        }
        clearMultiTap();
    }

    /**
     * Writes the pending letter into the focused field: username for focus 0, password for 1,
     * phone otherwise. It appends to inputBuffer, so that buffer must still hold the same field's
     * text, as it does right after handleRegisterInput.
     */
    private void commitField() {
        if (pendingChar.length() > 0) {
            if (focusIndex == 0) {
                appendText(pendingChar, (byte) 11);
                username = inputBuffer;
                return;
            }
            if (focusIndex == 1) {
                appendText(pendingChar, (byte) 11);
                password = inputBuffer;
                return;
            }
            appendText(pendingChar, (byte) 11);
            phone = inputBuffer;
        }
    }

    /**
     * Ends the letter cycle and drops any pending letter.
     */
    private void clearMultiTap() {
        multiTapTimer = 0;
        lastKeyPressed = 0;
        pendingChar = "";
    }

    /**
     * Removes the last character of the focused field and leaves empty fields alone; the pending
     * letter is not touched, so callers also call clearMultiTap.
     */
    private void deleteChar() {
        if (focusIndex == 0 && username.length() > 0) {
            username = username.substring(0, username.length() - 1);
            return;
        }
        if (focusIndex == 1 && password.length() > 0) {
            password = password.substring(0, password.length() - 1);
            return;
        }
        if (focusIndex == 2 && phone.length() > 0) {
            phone = phone.substring(0, phone.length() - 1);
        }
    }

    /**
     * Copies appearance and identity values into a slot entry without checking any of them.
     */
    public static void fillCharacter(DuelEntry entry, int roleId, String nick, byte dirCount, short level, byte weaponType, byte armorType) {
        entry.roleId = roleId;
        entry.weaponType = weaponType;
        entry.nick = nick;
        entry.dirCount = dirCount;
        entry.level = level;
        entry.armorType = armorType;
    }

    /**
     * Allocates savedSlot once and starts an empty slot table; it must run before creation, which
     * writes into savedSlot.
     */
    public final void initCharacterSlots() {
    	AccountScreen self = this;
        if (savedSlot == null) {
            self.savedSlot = new byte[4];
        }
        self.dirty = false;
        characterSlots = new Hashtable<Integer, DuelEntry>(3);
    }

    private static void beginPanel() {
        WindowPanel.getInstance();
        WindowPanel.drawBackground(144472);
    }

    /**
     * Copies the stored username and password when a username is stored; otherwise the fields are
     * left as they are.
     */
    public final void loadAccount() {
        AccountStore.load();
        if (AccountStore.savedUsername != null) {
            username = AccountStore.savedUsername;
            password = AccountStore.savedPassword;
        }
    }

    /**
     * Lays out the login, register and security screens. It loads their images once, builds a 2x2
     * listGrid for the two input rows and a four-row formGrid in the bottom panel, and derives
     * every label, tab and cursor position from those cells. With inputY 110, fontSize 12 and a
     * 320-high screen, this gives topPanelHeight 88, bottomPanelY 130, bottomPanelHeight 159 and
     * innerHeight 151.
     */
    private void layoutForms() {
        if (accountIcon == null) {
            accountIcon = ResourceLoader.loadImage("accountNum", "loading");
        }
        if (goldCheckImage == null) {
            goldCheckImage = ResourceLoader.loadImage("gou", "loading");
        }
        if (accountSprite == null) {
            accountSprite = ResourceLoader.createSprite(1,
                    ResourceLoader.resourceKey(accountsSpriteName, accountsSpriteName), accountsSpriteName,
                    accountsSpriteName, "loading");
        }
    	short width = (short) (GameConfig.screenWidth - 24);
    	listGrid = new Grid((short) 12, (short) 44, width,(short) 58, (short) 2, (short) 2, UiConstants.tileSizes, UiConstants.barWidths);
    	 tabWidth = 56;
         tabHeight = 22;
         Cell cell;
         inputY = (cell = listGrid.getCell(1, 1)).y + 58 + 4;
         Cell cell2;
         // The two half-tab terms cancel, so checkX equals the centre x of the first icon cell.
         checkX = (cell2 = listGrid.getCell(1, 1)).centerX - (tabWidth >> 1) + (tabWidth >> 1);
         panelX = 6;
         panelWidth = (short) (GameConfig.screenWidth - (panelX << 1));
         topPanelHeight = (short) (inputY + GameConfig.fontSize + 4 - 38);
         bottomPanelY = (short) (38 + topPanelHeight + 4);
         bottomPanelHeight = (short) (GameConfig.screenHeight - bottomPanelY - 31);
         final short innerY = (short) (bottomPanelY + 4);
         final short innerWidth = (short) (GameConfig.screenWidth - 24);
         short innerHeight = (short) (bottomPanelHeight - 8);
         // A short screen can make the inner height negative, so it is raised to 20 to keep the
         // grid's rows usable.
         if (innerHeight < 20) {
             innerHeight = 20;
         }
         formGrid = new Grid((short) 12, innerY, innerWidth, innerHeight, (short) 4, (short) 1, UiConstants.cornerSizes,
                 new short[] { 100 });
         formSpriteIds = new short[] { 2, 3, 4, 5 };
         cursorX = 12;
         Cell cell4;
         cursorBaseY = (short) ((cell4 = formGrid.getCell(1, 1)).centerY - 10);
         cursorWidth = innerWidth;
         cursorHeight = 20;
         Cell cell6;
         Cell cell7;
         // Vertical distance between formGrid rows, used to step the highlight panel.
         cursorStepY = (short) ((cell6 = formGrid.getCell(2, 1)).centerY - (cell7 = formGrid.getCell(1, 1)).centerY);
         cursorRowOffsets = new short[] { 0, 0, 0, 0, 1, 2, 3 };
         Cell cell8;
         // Typed text starts 2 pixels into the input cell and 6 pixels above the cell's centre
         // line.
         labelX = (cell8 = listGrid.getCell(1, 2)).x + 2;
         Cell cell9;
         labelYAccount = (cell9 = listGrid.getCell(1, 2)).centerY - 7 + 1;
         Cell cell10;
         labelYPassword = (cell10 = listGrid.getCell(2, 2)).centerY - 7 + 1;
         Cell cell11;
         tabAccountX = (cell11 = listGrid.getCell(1, 2)).x;
         Cell cell12;
         tabAccountY = (cell12 = listGrid.getCell(1, 2)).y;
         Cell cell13;
         tabPasswordX = (cell13 = listGrid.getCell(2, 2)).x;
         Cell cell14;
         tabPasswordY = (cell14 = listGrid.getCell(2, 2)).y;
         Cell cell15;
         tabHitWidth = (cell15 = listGrid.getCell(1, 2)).width;
         Cell cell16;
         tabHitHeight = (cell16 = listGrid.getCell(1, 2)).height;
    }

    /**
     * Draws the login form (state 4) or the register form (state 9); both share the top panel with
     * its icon tabs and input boxes.
     */
    private void drawLogin(Graphics graphics) {
        beginPanel();
        drawHeader(graphics, state == 4 ? "Đăng nhập" : "Đăng ký");
        Painter.drawFramedBox(panelX, 38, panelWidth, topPanelHeight, new int[] { 1066859, 1670071 }, true);
        for (int i = 0; i < 2; i++) {
        	Cell cell;
        	Cell cell2;
            Painter.drawFramedBox((cell = listGrid.getCell(i + 1, 1)).centerX - (tabWidth >> 1), (cell2 = listGrid.getCell(i + 1, 1)).centerY - (tabHeight >> 1), tabWidth, tabHeight,
                    i == 0 ? UiConstants.buttonColors : UiConstants.highlightColors, true);
            Cell cell5;
            Cell cell6;
            Cell cell7;
            Cell cell8;
            Painter.drawFramedBox((cell5 = listGrid.getCell(i + 1, 2)).x,
					  (cell6 = listGrid.getCell(i + 1, 2)).y + 4,
					  (cell7 = listGrid.getCell(i + 1, 2)).width,
					  (cell8 = listGrid.getCell(i + 1, 2)).height - 8,
					  					 UiConstants.shadowColors, true);
            Cell cell9;
            Cell cell10;
            accountSprite.drawFrame(graphics, i, 0, (cell9 = listGrid.getCell(i + 1, 1)).centerX, (cell10 = listGrid.getCell(i + 1, 1)).centerY);
        }
        String hintText;
        String labelText;
        // Login shows GameData's hint and label text when both are set, and the typed fields
        // otherwise; register shows GameData's valueText and descriptionText.
        if (GameData.getInstance().hintText != null && GameData.getInstance().labelText != null) {
            hintText = GameData.getInstance().hintText;
            labelText = GameData.getInstance().labelText;
        } else {
            hintText = AccountScreen.getInstance().username;
            labelText = AccountScreen.getInstance().password;
        }
        String valueA = state == 4 ? hintText : GameData.getInstance().valueText;
        String valueB = state == 4 ? labelText : GameData.getInstance().descriptionText;
        if (valueA != null && !valueA.equals("")) {
            drawDigits(valueA, labelX, labelYAccount);
        }
        if (valueB != null && !valueB.equals("")) {
            drawDigits(valueB, labelX, labelYPassword);
        }
        Painter.drawFramedBox(panelX, bottomPanelY, panelWidth, bottomPanelHeight, new int[] { 1066859, 1670071 }, true);
        if (state == 4) {
            Painter.drawText("Lưu mật khẩu", GameConfig.screenWidth >> 1, inputY, 16762434, 17);
            // The box border changes colour when the check box has focus (focusIndex 2).
            Painter.drawFramedBox(checkX, inputY, 15, 15, new int[] { focusIndex == 2 ? 15864081 : 16777215, 0 }, true);
            if (showPassword && goldCheckImage != null) {
                Painter.drawImage(goldCheckImage, checkX + 2, inputY + 2, 20);
            }
            // Highlight panel behind the focused action row, cursorRowOffsets[focusIndex] rows
            // down; focus 5 gives row 2.
            if (focusIndex > 2) {
                WindowPanel.getInstance().drawPanel(cursorX, cursorBaseY + cursorStepY * cursorRowOffsets[focusIndex], cursorWidth, cursorHeight);
            }
            for (int i = 1; i <= 4; i++) {
            	Cell cell12;
            	Cell cell13;
                accountSprite.drawFrame(graphics, formSpriteIds[i - 1], 0, (cell12 = formGrid.getCell(i, 1)).centerX, (cell13 = formGrid.getCell(i, 1)).centerY);
            }
        } else if (state == 9) {
            // Register shows its rule text in the bottom panel instead of action rows.
            TextPager.drawScrollingLines(textLines, panelX + 4, bottomPanelY + 4, bottomPanelHeight - (GameConfig.fontSize >> 1), 16762434, 20);
        }
        // Outlines the focused input box.
        if (focusIndex == 0 || focusIndex == 1) {
            for (int i = 0; i < 2; i++) {
                if (focusIndex == i) {
                	Cell cell14;
                	Cell cell15;
                	Cell cell16;
                	Cell cell17;
                    Painter.drawFramedBox((cell14 = listGrid.getCell(i + 1, 2)).x,  (cell15 = listGrid.getCell(i + 1, 2)).y + 4,
                    		(cell16 = listGrid.getCell(i + 1, 2)).width,  (cell17 = listGrid.getCell(i + 1, 2)).height - 8, new int[] { 3947763 }, false);
                }
            }
        }
    }

    /**
     * Register keys: the delete keys erase a character, and up and down switch between the two
     * fields after committing the pending letter. Fire toggles the ComposeForm register form, and
     * back leaves or closes the popup. After that, a fired digit 0 to 9 goes through multi-tap on
     * the focused field.
     */
    private void handleRegisterInput() {
        switch (GameCanvas.getInstance().getFiredKeys()) {
            case 2048:
            case 0x80000: {
                deleteChar();
                clearMultiTap();
                break;
            }
            case 4096: {
                commitField();
                focusIndex--;
                if (focusIndex < 0) {
                    focusIndex = 1;
                }
                clearMultiTap();
                break;
            }
            case 8192: {
                commitField();
                focusIndex++;
                if (focusIndex > 1) {
                    focusIndex = 0;
                }
                clearMultiTap();
                break;
            }
            // Fire on an active canvas deactivates it and opens ComposeForm channel 1; fire on an
            // inactive canvas only reactivates it.
            case 0x10000:
            case 0x40000: {
                GameCanvas.getInstance();
                if (GameCanvas.isActive()) {
                    GameCanvas.getInstance().setActive(false);
                    ComposeForm.getInstance().openChannel("Đăng ký", (byte) 1);
                    break;
                }
                GameCanvas.getInstance().setActive(true);
                break;
            }
            case 0x20000: {
                GameCanvas.getInstance();
                if (GameCanvas.isActive()) {
                    if (popup == null) {
                        setState((byte) 2);
                        break;
                    }
                    popup = null;
                    setSoftkeys((byte) 0, (byte) -1, (byte) 1);
                    break;
                }
                GameCanvas.getInstance().setActive(true);
                break;
            }
            default:
                break;
        }
        AccountScreen self = this;
        byte index;
        // Digits are ignored while a popup is shown. inputBuffer is loaded from the focused field
        // before appendDigitKey and copied back after it, and the keys are cleared so the digit is
        // not handled twice.
        if (popup == null && (index = GameCanvas.getInstance().getFiredIndex()) != -1 && index <= 9) {
            byte digit = index;
            AccountScreen self1 = self;
            if (self.focusIndex == 0) {
                self1.inputBuffer = self1.username;
                self1.appendDigitKey(digit, (byte) 11);
                self1.username = self1.inputBuffer;
            } else if (self1.focusIndex == 1) {
                self1.inputBuffer = self1.password;
                self1.appendDigitKey(digit, (byte) 11);
                self1.password = self1.inputBuffer;
            } else {
                self1.inputBuffer = self1.phone;
                self1.appendDigitKey(digit, (byte) 11);
                self1.phone = self1.inputBuffer;
            }
            GameCanvas.getInstance().clearKeys();
        }
    }

    /**
     * Login keys work over seven focus positions: 0 and 1 are the input fields, 2 the check box,
     * and 3 to 6 the four action rows.
     */
    private void handleLoginInput() {
        switch (GameCanvas.getInstance().getFiredKeys()) {
            case 2048:
            case 0x80000: {
                deleteChar();
                clearMultiTap();
                return;
            }
            // Up and down cycle 0 to 6 with wrap, committing any pending letter first.
            case 4096: {
                commitField();
                if (focusIndex >= 0) {
                    focusIndex--;
                    if (focusIndex < 0) {
                        focusIndex = 6;
                    }
                }
                clearMultiTap();
                return;
            }
            case 8192: {
                commitField();
                if (focusIndex < 7) {
                    focusIndex++;
                    if (focusIndex > 6) {
                        focusIndex = 0;
                    }
                }
                clearMultiTap();
                return;
            }
            // Mask 0x4000 steps up through action rows 4 to 6 without wrapping; 0x8000 steps down
            // from the box or any action row and stops at 6.
            case 0x4000: {
                if (focusIndex > 3) {
                    focusIndex--;
                    return;
                }
                return;
            }
            case 0x8000: {
                if (focusIndex > 2) {
                    focusIndex++;
                    if (focusIndex > 6) {
                        focusIndex = 6;
                        return;
                    }
                    return;
                }
                return;
            }
            // Back leaves for the main menu, or closes the popup and restores the softkeys; on an
            // inactive canvas it only reactivates the canvas.
            case 0x20000: {
                GameCanvas.getInstance();
                if (GameCanvas.isActive()) {
                    if (popup == null) {
                        setState((byte) 2);
                        return;
                    }
                    popup = null;
                    setSoftkeys((byte) 0, (byte) -1, (byte) 1);
                    return;
                }
                GameCanvas.getInstance().setActive(true);
                return;
            }
            case 0x10000:
            case 0x40000: {
                GameCanvas.getInstance();
                if (GameCanvas.isActive()) {
                    // Commits the pending letter before acting on the focused item.
                    commitField();
                    switch (focusIndex) {
                        default: {
                            return;
                        }
                        // Row 6 hands off to screen 7 with TradeWindow message 104.
                        case 6: {
                            ScreenManager.getInstance().show((byte) 7);
                            TradeWindow.getInstance().showMessage((byte) 104, "您是否修复游戏并退出游戏？", (byte) 2);
                            return;
                        }
                        case 5: {
                            setState((byte) 9);
                            return;
                        }
                        case 4: {
                            GameCanvas.getInstance().setActive(false);
                            ComposeForm.getInstance().openChannel("Đổi mật khẩu", (byte) 4);
                            return;
                        }
                        // Login needs both fields to be 6 to 11 characters long; a username such
                        // as "abc12" (5 characters) shows the length message instead. On success a
                        // wait message with no softkeys is shown, the panel is opened, and request
                        // byte 3 and the credentials are sent.
                        case 3: {
                        	if (username.length() >= 6 && username.length() <= 11
                        	        && password.length() >= 6 && password.length() <= 11) {
                                AccountScreen self = this;
                                GameCanvas.getInstance().setPanelOpen(true);
                                self.showMessage("Đang đăng nhập", (byte) -1, (byte) -1);
                                PacketSender.instance.sendChatByte((byte) 3);
                                PacketSender.instance.sendNameAndFlag(self.username, self.password, (byte) 1);
                                PacketSender sender = PacketSender.instance;
                                String[][] t = ImageIndex.imageTable;
                                return;
                            }
                            showMessage("Tài khoản t\u1eeb 6-11 k\u00fd t\u1ef1", (byte) -1, (byte) 1);
                            return;
                        }
                        // Toggling the box needs a password of 6 to 11 characters, and it also
                        // sets remember.
                        case 2: {
                            if (password.length() >= 6 && password.length() <= 11) {
                                remember = true;
                                showPassword = !showPassword;
                                return;
                            }
                            showMessage("M\u1eadt kh\u1ea9u t\u1eeb 6-11 k\u00fd t\u1ef1", (byte) -1, (byte) 1);
                            return;
                        }
                        // Either input field opens the ComposeForm login form on channel 0.
                        case 1:
                        case 0: {
                            GameCanvas.getInstance().setActive(false);
                            ComposeForm.getInstance().openChannel("\u0110\u0103ng nh\u1eadp", (byte) 0);
                            return;
                        }
                    }
                }
                GameCanvas.getInstance().setActive(true);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Security screen: the explanation text sits in the top panel and three rows in the bottom
     * panel, with the highlight on row focusIndex.
     */
    private void drawSecurity(Graphics graphics) {
        beginPanel();
        drawHeader(graphics, "Bảo mật tài khoản");
        Painter.drawFramedBox(panelX, 38, panelWidth, topPanelHeight, new int[] { 1066859, 1670071 }, true);
        TextPager.drawScrollingLines(textLines, panelX + 4, 38 + GameConfig.fontSize, topPanelHeight - (GameConfig.fontSize >> 1), 16762434, 20);
        Painter.drawFramedBox(panelX, bottomPanelY, panelWidth, bottomPanelHeight, new int[] { 3577037, 144472, 1066859, 1670071 }, true);
        WindowPanel.getInstance().drawPanel(cursorX, cursorBaseY + cursorStepY * focusIndex, cursorWidth, cursorHeight);
        for (int i = 1; i <= 3; i++) {
        	Cell cell5;
        	Cell cell6;
            accountSprite.drawFrame(graphics, formSpriteIds[i - 1], 0, (cell5 = formGrid.getCell(i, 1)).centerX, (cell6 = formGrid.getCell(i, 1)).centerY);
        }
    }

    /**
     * Lays out the server list as one grid row per server name at (28, 50), screenWidth - 56 wide.
     * Each row is weighted 100 / serverCount, so 3 servers get 33 each. There must be at least one
     * server name, because the weight divides by serverCount.
     */
    private void enterServerList() {
        // The labels drawn beside open servers come from UiConstants.tabLabels through
        // GameConfig.skillNames.
        GameConfig.skillNames = UiConstants.tabLabels;
        serverCount = (short) GameConfig.itemNames.length;
        short width = (short) (GameConfig.screenWidth - 56);
        serverRowHeight = (short) (serverCount * (GameConfig.fontSize + 6));
        slotWeights = new short[serverCount];
        for (short i = 0; i < serverCount; i++) {
            slotWeights[i] = (short) (100 / serverCount);
        }
        listGrid = new Grid((short) 28, (short) 50, width, serverRowHeight, serverCount, (short) 1, slotWeights,new short[] { 100 });
        slotCount = serverCount;
        focusIndex = 0;
        // Rows that fit between the title and the softkeys: (screenHeight - 81) / (fontSize + 6),
        // which is 13 for a 320-high screen and a 12-pixel font.
        visibleRows = (byte)((GameConfig.screenHeight - 38 - 12 - 31) / (GameConfig.fontSize + 6));
        setSoftkeys((byte) 0, (byte) -1, (byte) 1);
    }

    /**
     * Draws up to visibleRows rows starting at server focusIndex, clipped to the list area.
     */
    private void drawServerList(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, "Chọn máy chủ");
        Painter.setClip(12, 44, GameConfig.screenWidth - 24, GameConfig.screenHeight - 38 - 31 - 12);
        short visible = visibleRows;
        short scroll = focusIndex;
        // With fewer servers than rows, every server is drawn and the scroll offset is ignored.
        if (visible > slotCount) {
            visible = slotCount;
            scroll = 0;
        }
        for (int i = 0; i < visible; i++) {
        	Cell cell;
        	Cell cell2;
        	Cell cell3;
        	Cell cell4;
            // The box colour marks the selected window row.
            Painter.drawFramedBox((cell = listGrid.getCell(i + 1, 1)).x, (cell2 = listGrid.getCell(i + 1, 1)).y, (cell3 = listGrid.getCell(i + 1, 1)).width,
            		(cell4 = listGrid.getCell(i + 1, 1)).height - 2, new int[] { 144472, i == selectedIndex ? 1066859 : 1670071 }, true);
            int shadowColor;
            int textColor;
            // Open and closed servers use different text and shadow colours.
            if (GameConfig.itemFlags[i + scroll]) {
                shadowColor = 5006916;
                textColor = 4642587;
            } else {
                shadowColor = 8288376;
                textColor = 13092807;
            }
            Cell cell5;
            Cell cell6;
            TextPager.drawShadowText(graphics, GameConfig.itemNames[i + scroll], (cell5 = listGrid.getCell(i + 1, 1)).x, (cell6 = listGrid.getCell(i + 1, 1)).y, textColor, shadowColor, 20);
            // An open server whose itemData is 1, 2 or 3 gets skillNames[itemData - 1] at the
            // row's right edge, in the matching frameColors entry.
            if (GameConfig.itemData[i + scroll] == 1 && GameConfig.itemFlags[i + scroll]) {
            	iconColor = UiConstants.frameColors[0];
             	Cell cell7;
             	Cell cell8;
             	Cell cell9;
                Painter.drawText(GameConfig.skillNames[0],
            		(cell7 = listGrid.getCell(i + 1, 1)).x + (cell8 = listGrid.getCell(i + 1, 1)).width,
            		(cell9 = listGrid.getCell(i + 1, 1)).y,
           iconColor, 24);
            } else if (GameConfig.itemData[i + scroll] == 2 && GameConfig.itemFlags[i + scroll]) {
            	iconColor = UiConstants.frameColors[1];
             	Cell cell7;
             	Cell cell8;
             	Cell cell9;
                Painter.drawText(GameConfig.skillNames[1],
            		(cell7 = listGrid.getCell(i + 1, 1)).x + (cell8 = listGrid.getCell(i + 1, 1)).width,
            		(cell9 = listGrid.getCell(i + 1, 1)).y,
           iconColor, 24);
			} else if (GameConfig.itemData[i + scroll] == 3 && GameConfig.itemFlags[i + scroll]) {
				iconColor = UiConstants.frameColors[2];
                Cell cell7;
                Cell cell8;
                Cell cell9;
                Painter.drawText(GameConfig.skillNames[2],
            		(cell7 = listGrid.getCell(i + 1, 1)).x + (cell8 = listGrid.getCell(i + 1, 1)).width,
            		(cell9 = listGrid.getCell(i + 1, 1)).y,
            		iconColor, 24);
			}
        }
        int index = 12 + GameConfig.screenWidth - 24 - 8;
        int index2 = GameConfig.screenHeight - 38 - 31 - 12;
        // Scroll bar at x = screenWidth - 20 with slotCount - visibleRows + 1 positions; 20
        // servers and 13 rows give 8.
        GameCanvas.getInstance().setScrollBar(index, 44, index2 + 44, 1, slotCount - this.visibleRows + 1, this.focusIndex);
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    // Draws the text with the glyph strip image, 8x15 glyphs at a 9 pixel pitch
    private void drawDigits(String text, int x, int y) {
        // Maps '0' to '9' onto glyphs 0 to 9 and 'a' to 'z' onto 10 to 35: 'a' gives 97 - 48 = 49,
        // which minus 39 is 10. Each glyph is cut from the strip at x = glyph * 8.
        StringBuffer sb = new StringBuffer(text);
        for (int i = 0; i < sb.length(); i++) {
            int digit;
            if ((digit = sb.charAt(i) - 48) >= 49) {
                digit -= 39;
            }
            Painter.drawImageRegion(accountIcon, x, y, digit << 3, 0, 8, 15, 0, 20);
            x += 9;
        }
    }

    /**
     * Applies race, gender and class to the preview as index plus one in armorType, weaponType and
     * dirCount. It then reapplies the canvas tables and restarts the animation. Finally it
     * rebuilds the class texts and wraps the one for the focused row into textLines.
     */
    public final void refreshCreateInfo() {
        if (newCharacter != null) {
            newCharacter.armorType = (byte) (raceIndex + 1);
            newCharacter.weaponType = (byte) (genderIndex + 1);
            newCharacter.dirCount = (byte) (classIndex + 1);
            GameCanvas.getInstance();
            GameCanvas.applyDgTable(newCharacter);
            GameCanvas.getInstance();
            GameCanvas.applyDhTable(newCharacter);
            newCharacter.refreshAnimFlag(true);
        }
        byte raceCopy = raceIndex;
        className = Actor.statusName((byte) (classIndex + 1));
        // The second class text uses an alternate name: statusName(1) for race 0 and statusName(2)
        // otherwise. It is refreshed only while classIndex is 1.
        if (classIndex == 1) {
            genderName = raceIndex == 0 ? Actor.statusName(classIndex) : Actor.statusName((byte) (classIndex + 1));
        }
        classBio0 = new StringBuffer(
                "Với chiến chùy và kiếm sắc trên tay ở họ toát lên vẻ đẹp tuyệt vời khi chiến đấu. Họ luôn dũng cảm xông pha ở đầu trận tuyến dùng tấm thân mình đồng da sắt chống chọi lại đường kiếm kẻ thù, đồng thời tung ra đòn tấn công khiến kẻ thù hồn bay phách lạc, ")
                        .append(className)
                        .append(
                                " chính là những chiến binh mạnh mẽ nhất từ trước tới giờ, trên chiến trường họ luôn là những nhân vật nổi bật nhất, lấy mạng địch thủ dễ như trở bàn tay.")
                        .toString();
        classBio1 = new StringBuffer(
                "Không bạo lực và nóng nảy như ").append(genderName)
                        .append(
                                ", Sái Hầu không thích dùng thân chống lại đòn tấn công của kẻ địch họ cho rằng cách đó có vẻ rất anh dũng nhưng thực ra lại không hiệu quả. Họ giỏi sử dụng mọi vật có lợi xung quanh để giúp ích cho mình và tìm cơ hội để diệt kẻ thù. Họ chính là những sát thủ mà địch thủ căm hận nhất. Đơn giản đến nhẹ nhàng, nguyên tắc mà không câu nệ, đối với ")
                        .append(className)
                        .append(
                                " đó mới là đánh giá chân thực nhất. Trên chiến trường họ thường âm thầm thực hiện những nhiệm vụ vô cùng nguy hiểm cần sự kín đáo, sau khi chiến thắng học cũng không nhận hết công lao về mình. Họ chính là những anh hùng thầm lặng trên trận tuyến.")
                        .toString();
        classBio2 = new StringBuffer("Thần bí, cao quý, tự nhiên, hoa lệ. ")
                .append(className)
                .append(
                        "Chỉ có người với sức mạnh tinh thần mạnh mẽ mới có thể trở thành chủ nhân của những ngôn từ hình dung này, đó chính là ")
                .append(className)
                .append(
                        ". Hiểu biết sâu sắc về tinh linh tự nhiên, lập nên hiệp ước, giúp bản thân có được pháp thuật và lực tấn công mạnh mẽ, họ dần dà có được sức mạnh thậm chí có thể hủy diệt thiên địa. Trên chiến trường, họ chính là những nhân vật khiến kẻ địch kiêng dè, sợ hãi nhất, một vài ")
                .append(className)
                .append(" chỉ trong chớp mắt có thể tiêu diệt cả đội quân. ")
                .toString();
        classBio3 = new StringBuffer(
                "là hiện diện cao quý nhất của Truyền Nhân Rồng, mãi mãi mong manh và mạnh mẽ, bí ẩn và công khai. ")
                        .append(className)
                        .append(
                                "Tín ngưỡng có ở khắp mọi nơi, cho dù là truyền nhân của rồng hay con của ác ma cũng không ngoại lệ, một bộ phận người trong hai tộc đã vượt qua tính ngưỡng của họ, ngộ được bản chất của sinh mệnh, từ đó có được năng lực sử dụng ma pháp để tăng cường hoặc thay đổi sinh mệnh. Thậm chí có thể cứu sống được những người đứng bên bờ vực cái chết.  Họ có thể biến những sức mạnh này thành kỹ năng sát thương vô cùng đáng sợ. Họ cùng lúc có được năng lực hùng mạnh và khả năng hồi phục sinh mệnh. Có được năng lực gia trì hùng mạnh và năng lực hồi phục, ")
                        .append(className)
                        .append(
                                " thường là trung tâm của cả đội thậm chí là cả trận chiến, để bảo vệ tộc, họ sẵn sàng hiến dâng toàn bộ khả năng tín ngưỡng của mình.")
                        .toString();
        // The focused row picks the text: the name hint, the text for the current race, the gender
        // prompt, or the class text for classIndex 0 to 3.
        if (focusField == 0) {
            textLines = TextPager.wrapText("Nhấn phím 0 để sửa hoặc đặt tên", descriptionWidth - 6);
        } else if (focusField == 1) {
            if (raceIndex == 0) {
                textLines = TextPager.wrapText(
                        "Truyền Nhân Rồng cũng là hậu duệ của Long Tộc vừa lương thiện nhưng cũng có phần hiếu thắng, thời thượng cổ họ từng liên thủ với Thần Tộc đánh bại Ma Tộc, sau đó nhờ trí tuệ vượt trội đã sinh sống phát triển trên Thần Long Đại Lục, trở thành chủ nhân của nơi này.",
                        descriptionWidth - 3);
            } else {
                textLines = TextPager.wrapText(
                        "Hậu duệ của Ma Tộc, từ khi sinh ra đã khắc cốt ghi tâm mối thù hận giữa Nhân Tộc và Ma Tộc. Họ có khả năng thích nghi hoàn cảnh cực tốt, năng lực sinh tồn mãnh liệt và luôn tâm niệm ý chí phục",
                        descriptionWidth - 3);
            }
        } else if (focusField == 2) {
            textLines = TextPager.wrapText("Vui lòng chọn giới tính", descriptionWidth);
        } else if (focusField == 3) {
            if (classIndex == 0) {
                textLines = TextPager.wrapText(classBio0, descriptionWidth);
            } else if (classIndex == 1) {
                textLines = TextPager.wrapText(classBio1, descriptionWidth);
            } else if (classIndex == 2) {
                textLines = TextPager.wrapText(classBio2, descriptionWidth);
            } else if (classIndex == 3) {
                textLines = TextPager.wrapText(classBio3, descriptionWidth);
            }
        }
        // A new text starts scrolling from the top.
        if (textLines != null) {
            TextPager.resetScrollOffset();
        }
    }

    /**
     * Enters creation. It makes a random preview character and derives the indices from it, then
     * loads the name-row and arrow sprites. Next it lays out eight rows on the right half and the
     * preview and description boxes on the left. Last it picks new random indices, and
     * refreshCreateInfo applies them to the preview. savedSlot must already exist, via
     * initCharacterSlots.
     */
    private void enterCreateCharacter() {
        String s = "";
        byte weaponByte = (byte) ArrayUtil.randomBetween(1, 2);
        byte dirByte = (byte) ArrayUtil.randomBetween(1, 4);
        byte armorByte = (byte) ArrayUtil.randomBetween(1, 2);
        fillCharacter(newCharacter = new DuelEntry(), 0, s, dirByte, (short) 0, weaponByte, armorByte);
        GameCanvas.getInstance();
        GameCanvas.applyDgTable(newCharacter);
        GameCanvas.getInstance();
        GameCanvas.applyDhTable(newCharacter);
        textLines = null;
        focusField = 0;
        // Clears the extra slot bytes; index 0 keeps the slot chosen in character select.
        savedSlot[1] = 0;
        savedSlot[2] = 0;
        savedSlot[3] = 0;
        raceIndex = (byte) (newCharacter.armorType - 1);
        genderIndex = (byte) (newCharacter.weaponType - 1);
        classIndex = (byte) (newCharacter.dirCount - 1);
        setSoftkeys((byte) 2, (byte) -1, (byte) 1);
        newCharacter.setStateWith((byte) 0, (byte) 2, (byte) 1);
        newCharacter.updateTick(0);
        canCreate = true;
        roleSprite = ResourceLoader.createSprite(1, ResourceLoader.resourceKey(charScriptName, charScriptName),
                charScriptName, charScriptName, "loading");
        createSprites = new Sprite[2];
        for (int i = 0; i < createSprites.length; i++) {
            createSprites[i] = ResourceLoader.createSprite(1,
                    ResourceLoader.resourceKey(arrowSpriteName, String.valueOf(i)), arrowSpriteName, arrowSpriteName,
                    "loading");
        }
        createSprites[0].setSequence(1);
        createSprites[1].setSequence(3);
        // Label frame for each odd row: row 1 uses frame 0, row 3 frame 1, row 5 frame 2 and row 7
        // frame 3. Only odd indexes are read.
        roleSpriteFrames = new short[] { 0, 0, 0, 1, 0, 2, 0, 3 };
        focusRows = new short[] { 2, 4, 6, 8 };
        classRowIndices = new short[] { 4, 6, 8 };
        focusField = 0;
        roleSlotWidths = new short[8];
        for (int i = 0; i < 8; i++) {
            roleSlotWidths[i] = 12;
        }
        // The grid starts one font width left of centre and ends 14 pixels from the right edge.
        // With width 240 and font width 12 it sits at x 108 and is 118 wide, leaving a preview box
        // 82 wide at x 16.
        short gridX = (short) ((GameConfig.screenWidth >> 1) - GameConfig.fontWidth);
        short gridWidth = (short) (GameConfig.screenWidth - ((GameConfig.screenWidth >> 1) - GameConfig.fontWidth) - 12 - 2);
        short gridHeight = (short) (GameConfig.fontSize << 3);
        listGrid = new Grid(gridX, (short) 44, gridWidth, gridHeight, (short) 8, (short) 1, roleSlotWidths,
                new short[] { 100 });
        nameFieldWidth = listGrid.getCell(1, 1).width;
        nameFieldHeight = listGrid.getCell(1, 1).height;
        rolePreviewX = 16;
        rolePreviewY = listGrid.getCell(1, 1).centerY;
        rolePreviewWidth = (short) (GameConfig.screenWidth - gridWidth - 24 - rolePreviewX);
        rolePreviewHeight = (short) (listGrid.getCell(8, 1).centerY - rolePreviewY);
        Cell last = listGrid.getCell(8, 1);
        // The description box fills the space from 8 pixels under the last row down to 39 pixels
        // above the screen bottom.
        nameBoxHeight = GameConfig.screenHeight - 31 - 8 - (last.y + last.height + 8);
        descriptionWidth = last.x + last.width - 12 - 4;
        nameBoxY = last.y + last.height + 8;
        // New random indices replace the ones read from the preview; the call below writes them
        // back so the preview and the rows agree.
        raceIndex = (byte) ArrayUtil.randomBetween(0, 2);
        genderIndex = (byte) ArrayUtil.randomBetween(0, 2);
        classIndex = (byte) ArrayUtil.randomBetween(0, 4);
        refreshCreateInfo();
    }

    /**
     * Draws the creation screen: framed rows with labels, values and arrows, the focus frame, the
     * animated preview and the scrolling description. The clip leaves out the bottom 38 pixels.
     */
    private void drawCreateCharacter(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, "Tạo nhân vật");
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight - 38);
        Cell first = listGrid.getCell(1, 1);
        Painter.drawFramedBox(first.x, first.y, first.width, (first.height << 3) + 4, new int[] { 144472, 1066859 }, true);
        for (int row = 1; row <= 8; row++) {
            Cell cell = listGrid.getCell(row, 1);
            // Even rows hold values with still arrow frames, except the name row 2; odd rows only
            // draw their label frame.
            if (row % 2 == 0) {
                Painter.drawFramedBox(cell.x + 2, cell.y, cell.width - 4, cell.height, new int[] { 46579, 1670071 }, true);
                if (row != 2) {
                    createSprites[0].drawFrame(graphics, 0, 0, cell.x + 2 + arrowPadX, cell.y + (arrowPadY >> 1));
                    createSprites[0].drawFrame(graphics, 2, 0, cell.x + cell.width - arrowPadX - 2, cell.y + (arrowPadY >> 1));
                }
            } else if (row % 2 == 1) {
                roleSprite.drawFrame(graphics, roleSpriteFrames[row], 0, cell.x + 2, cell.y + 1);
                continue;
            }
            String text;
            if (row == 2) {
                text = newName;
            } else {
                Cell label = listGrid.getCell(row - 1, 1);
                // Race and gender rows show "n/2" at the right end of the label row with the value
                // centred; the class row shows "n/4" and the name from Actor.statusName.
                if (row == 4) {
                    Painter.drawText(new StringBuffer().append(raceIndex + 1).append("/2").toString(),
                            label.x + label.width, label.y, 16762434, 24);
                    Painter.drawTextCentered(raceIndex == 0 ? "Truyền Nhân Rồng" : "Ác Ma", cell.x, cell.y,
                            cell.centerX, cell.centerY, cell.width, cell.height, (short) 0, 16762434);
                    continue;
                }
                if (row == 6) {
                    Painter.drawText(new StringBuffer().append(genderIndex + 1).append("/2").toString(),
                            label.x + label.width, label.y, 16762434, 24);
                    Painter.drawTextCentered(genderIndex == 0 ? "Nam" : "Nữ", cell.x, cell.y, cell.centerX,
                            cell.centerY, cell.width, cell.height, (short) 0, 16762434);
                    continue;
                }
                if (row != 8) {
                    continue;
                }
                Painter.drawText(new StringBuffer().append(classIndex + 1).append("/4").toString(),
                        label.x + label.width, label.y, 16762434, 24);
                text = Actor.statusName((byte) (classIndex + 1));
            }
            Painter.drawTextCentered(text, cell.x, cell.y, cell.centerX, cell.centerY, cell.width, cell.height,
                    (short) 0, 16762434);
        }
        // The focused row gets a frame, and for rows 1 to 3 animated arrows are drawn over the
        // still ones.
        for (int i = 0; i < 4; i++) {
            if (focusField == i) {
                Cell cell = listGrid.getCell(focusRows[focusField], 1);
                Painter.drawFramedBox(cell.x + 2, cell.y, cell.width - 4, cell.height, new int[] { 16770048 }, false);
                if (i != 0) {
                    createSprites[0].draw(graphics, cell.x + 2 + arrowPadX, cell.y + (arrowPadY >> 1));
                    createSprites[1].draw(graphics, cell.x + cell.width - arrowPadX - 2, cell.y + (arrowPadY >> 1));
                }
            }
        }
        Painter.drawFramedBox(rolePreviewX, rolePreviewY, rolePreviewWidth, rolePreviewHeight,
                new int[] { 144472, 1066859 }, true);
        // The preview is drawn at the box's centre x and three quarters of its height.
        if (newCharacter != null) {
            newCharacter.renderAt(graphics, rolePreviewX + (rolePreviewWidth >> 1),
                    rolePreviewY + (rolePreviewHeight >> 1) + (rolePreviewHeight >> 2));
        }
        Painter.drawFramedBox(rolePreviewX - 1, nameBoxY, descriptionWidth, nameBoxHeight,
                new int[] { 144472, 1066859 }, true);
        TextPager.drawScrollingLines(textLines, rolePreviewX + 2, nameBoxY, nameBoxHeight - 8, 16762434, 20);
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * Handles the creation keys in two switches. The first runs only while canCreate is true. Mask
     * 1 opens ComposeForm screen 19, up and down move focusField within 0 to 3 without wrapping,
     * and left and right cycle the focused value with wrap. The second switch handles back, mask
     * 262144 on the name row, and the create key.
     */
    private void handleCreateInput() {
    	if (newCharacter != null) {
            newCharacter.update();
        }
        if (canCreate) {
            switch (GameCanvas.getInstance().getFiredKeys()) {
                default: {
                    break;
                }
                case 1: {
                    GameCanvas.getInstance().setActive(false);
                    ComposeForm.getInstance().buildScreen((byte) 19);
                    break;
                    }
                case 4096: {
                    if (focusField > 0) {
                        focusField--;
                    }
                    refreshCreateInfo();
                    break;
                }
                case 8192: {
                    if (focusField < 3) {
                        focusField++;
                    }
                    refreshCreateInfo();
                    break;
                }
                // For example, classIndex 0 with mask 0x4000 becomes 3, and 0x8000 from 3 returns
                // to 0.
                case 0x4000: {
                    if (focusField == 1) {
                        raceIndex--;
                        if (raceIndex < 0) {
                            raceIndex = 1;
                        }
                    } else if (focusField == 2) {
                        genderIndex--;
                        if (genderIndex < 0) {
                            genderIndex = 1;
                        }
                    } else if (focusField == 3) {
                        classIndex--;
                        if (classIndex < 0) {
                            classIndex = 3;
                        }
                    }
                    refreshCreateInfo();
                    break;
                }
                case 0x8000: {
                    if (focusField == 1) {
                        raceIndex++;
                        if (raceIndex > 1) {
                            raceIndex = 0;
                        }
                    } else if (focusField == 2) {
                        genderIndex++;
                        if (genderIndex > 1) {
                            genderIndex = 0;
                        }
                    } else if (focusField == 3) {
                        classIndex++;
                        if (classIndex > 3) {
                            classIndex = 0;
                        }
                    }
                    refreshCreateInfo();
                    break;
                }
            }
        }
        switch (GameCanvas.getInstance().getFiredKeys()) {
            default: {
                return;
            }
            // Back goes to character select when no popup is shown; otherwise it dismisses the
            // popup and re-enables navigation. On an inactive canvas it only reactivates the
            // canvas.
            case 131072: {
                GameCanvas.getInstance();
                if (GameCanvas.isActive()) {
                    if (popup == null) {
                        setState((byte) 10);
                        return;
                    }
                    canCreate = true;
                    popup = null;
                    setSoftkeys((byte) 2, (byte) -1, (byte) 1);
                    return;
                } else {
                    GameCanvas.getInstance().setActive(true);
                    return;
                }
            }
            case 262144: {
                if (focusField == 0) {
                    GameCanvas.getInstance().setActive(false);
                    ComposeForm.getInstance().buildScreen((byte) 19);
                    break;
                }
                break;
            }
            // Mask 65536 with no popup: on the name row an empty name opens the name form; on
            // other rows it shows a message and blocks navigation. A set name sends request byte 6
            // with the name, race, class, gender and savedSlot[0], then waits.
            case 65536: {
                if (popup == null) {
                    GameCanvas.getInstance();
                    if (GameCanvas.isActive()) {
                        if (focusField == 0) {
                            if (newName.equals("")) {
                                GameCanvas.getInstance().setActive(false);
                                ComposeForm.getInstance().buildScreen((byte) 19);
                                return;
                            }
                            PacketSender.instance.sendChatByte((byte) 6);
                            PacketSender sender = PacketSender.instance;
                            PacketSender.sendBytesAndName(newName, raceIndex, classIndex, genderIndex,
                                    instance.savedSlot[0]);
                            GameCanvas.getInstance().setPanelOpen(true);
                            showMessage("Đang tạo nhân vật", (byte) -1, (byte) -1);
                            return;
                        }
                        if (focusField != 1 && focusField != 2 && focusField != 3) {
                            break;
                        }
                        if (newName.equals("")) {
                            canCreate = false;
                            showMessage("Vui lòng nhập tên", (byte) 0, (byte) 1);
                            return;
                        }
                        PacketSender.instance.sendChatByte((byte) 6);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendBytesAndName(newName, raceIndex, classIndex, genderIndex,
                                instance.savedSlot[0]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        showMessage("Đang tạo nhân vật", (byte) -1, (byte) -1);
                        return;
                    }
                    GameCanvas.getInstance().setActive(true);
                    return;
                }
                // With the popup shown, the same key dismisses it, reopens the name form and
                // clears SlotCache slots 1, 4, 5 and 6.
                GameCanvas.getInstance();
                if (GameCanvas.isActive()) {
                    canCreate = true;
                    popup = null;
                    GameCanvas.getInstance().setPanelOpen(false);
                    GameCanvas.getInstance().setActive(false);
                    ComposeForm.getInstance().buildScreen((byte) 19);
                    SlotCache.getInstance().clearSlot(1);
                    SlotCache.getInstance().clearSlot(4);
                    SlotCache.getInstance().clearSlot(5);
                    SlotCache.getInstance().clearSlot(6);
                    setSoftkeys((byte) 2, (byte) -1, (byte) 1);
                    return;
                }
                GameCanvas.getInstance().setActive(true);
                return;
            }
        }
    }

    /**
     * Scrolls the description up one pixel per frame once any multi-tap wait is over; 5 lines of
     * 12-pixel text wrap the offset to 0 after 60 frames.
     */
    private void scrollNameText(int delta) {
        if (textLines != null && textLines.length * GameConfig.fontSize > 0) {
            if (multiTapTimer > 0) {
                multiTapTimer -= delta;
                return;
            }
            scrollOffset -= 1;
            if (-scrollOffset >= 0 + textLines.length * GameConfig.fontSize) {
                scrollOffset = 0;
            }
        }
    }

    /**
     * Picks the slot to highlight when character select opens. It takes the stored last slot if it
     * holds a character, else the lower-numbered occupied other slot, else slot 0; lastSlot 1 with
     * slot 0 empty and slot 2 used gives 2. It also resets the bounce and slotState.
     */
    public final void selectDefaultSlot() {
        slotState = 0;
        bounceActive = false;
        bounceOffsetX = 0;
        bounceOffsetY = 0;
        bouncePhase = 0;
        dirty = false;
        if ((DuelEntry) characterSlots.get(new Integer(AccountStore.lastSlot)) != null) {
            selectedIndex = (short) AccountStore.lastSlot;
            return;
        }
        // otherwise pick the first other slot that holds a character
        byte[] slots;
        if (AccountStore.lastSlot == 0) {
            slots = new byte[] { 1, 2 };
        } else if (AccountStore.lastSlot == 1) {
            slots = new byte[] { 0, 2 };
        } else {
            slots = new byte[] { 0, 1 };
        }
        // index becomes -1 when a slot is found, which skips the fallback below.
        int index = 0;
        for (byte b = 0; b < slots.length; b++) {
            if (characterSlots.containsKey(new Integer(slots[b]))) {
                selectedIndex = (short) slots[b];
                index = -1;
                break;
            }
        }
        if (index == 0) {
            selectedIndex = 0;
        }
    }

    /**
     * Advances the bounce by one step per frame. From (0,0), phase 0 gives (1,2), (2,3), (3,4) and
     * then moves to phase 1. The next steps give (-1,1), (-2,0), (-2,-1) and (-1,0). Phase 5 then
     * resets to (0,0) and stops.
     */
    private void updateBounce() {
        if (bouncePhase == 5) {
            bouncePhase = 0;
            bounceOffsetX = 0;
            bounceOffsetY = 0;
            bounceActive = false;
            return;
        }
        if (bouncePhase == 0) {
            bounceOffsetX++;
            bounceOffsetY++;
            if (bounceOffsetX == 1) {
                bounceOffsetY++;
            }
            if (bounceOffsetX == 3) {
                bouncePhase = 1;
                return;
            }
        } else {
            if (bouncePhase == 1) {
                bouncePhase = 2;
                bounceOffsetX -= 4;
                bounceOffsetY -= 3;
                return;
            } else if (bouncePhase == 2) {
                bouncePhase = 3;
                bounceOffsetX--;
                bounceOffsetY--;
                return;
            } else if (bouncePhase == 3) {
                bouncePhase = 4;
                bounceOffsetY--;
                return;
            } else if (bouncePhase == 4) {
                bouncePhase = 5;
                bounceOffsetX++;
                bounceOffsetY++;
                return;
            }
        }
    }

    /**
     * Draws character select: a framed middle band (rows weighted 14, 76, 10), three slot boxes
     * across its top half, land images for empty slots, each occupied slot's character, and an
     * info table for the selected slot. All grids are rebuilt on every call.
     */
    private void drawCharacterSelect(Graphics graphics) {
        beginPanel();
        drawHeader(graphics, "Chọn nhân vật");
        classGrid = new Grid((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, (short) 3, (short) 1,
                new short[] { 14, 76, 10 }, new short[] { 100 });
        Cell cell17;
        short left = (short) (((cell17 = classGrid.getCell(2, 1)).x) + 8);
        Cell cell18;
        short top = (cell18 = classGrid.getCell(2, 1)).y;
        Cell cell19;
        short panelW = (short) ((cell19 = classGrid.getCell(2, 1)).width - 16);
        Cell cell20;
        short panelH = (cell20 = classGrid.getCell(2, 1)).height;
        Painter.drawFramedBox(left, top, panelW, panelH, new int[] { 3577037, 144472, 1066859,
                1670071 }, true);
        // Two rows by five columns weighted 2, 32, 32, 32, 2: columns 2 to 4 of row 1 hold slots 0
        // to 2, and row 2 holds the info table.
        charSelectGrid = new Grid(left, top, panelW, panelH, (short) 2, (short) 5, new short[] { 50, 50},
        		new short[] { 2, 32, 32, 32, 2 });

        Cell cell21;
        // Slot boxes are 90% of the cell width and 70% of its height, centred in the cell; the
        // selected box swaps its two colours.
        short bw2 = (short) ((cell21 = charSelectGrid.getCell(1, 2)).width * 90 / 100);
        Cell cell22;
        short bh2 = (short)((cell22 = charSelectGrid.getCell(1, 2)).height * 70 / 100);

        Cell cell23;
        Cell cell24;
        Cell cell25;
        Cell cell26;
        Painter.drawFramedBox((short) ((cell23 = charSelectGrid.getCell(1, 2)).x + ((cell24 = charSelectGrid.getCell(1, 2)).width - bw2) / 2),(short)((cell25 = charSelectGrid.getCell(1, 2)).y + ((cell26 = charSelectGrid.getCell(1, 2)).height - bh2) / 2), bw2, bh2,
                new int[] { selectedIndex == 0 ? 5483489 : 7218, selectedIndex == 0 ? 7218 : 5483489 }, true);
        Cell cell27;
        short bw3 = (short) ((cell27 = charSelectGrid.getCell(1, 3)).width * 90 / 100);
        Cell cell28;
        short bh3 = (short)((cell28 =charSelectGrid.getCell(1, 3)).height * 70 / 100);

        Cell cell29;
        Cell cell30;
        Cell cell31;
        Cell cell32;
        Painter.drawFramedBox((short) ((cell29 = charSelectGrid.getCell(1, 3)).x + ((cell30 = charSelectGrid.getCell(1, 3)).width - bw3) / 2),(short)((cell31 = charSelectGrid.getCell(1, 3)).y + ((cell32 = charSelectGrid.getCell(1, 3)).height - bh3) / 2), bw3, bh3,
                new int[] { selectedIndex == 1 ? 5483489 : 7218, selectedIndex == 1 ? 7218 : 5483489 }, true);
        Cell cell33;
        short bw4 = (short)((cell33 = charSelectGrid.getCell(1, 4)).width * 90 / 100);
        Cell cell34;
        short bh4 = (short)((cell34 = charSelectGrid.getCell(1, 4)).height * 70 / 100);

        Cell cell35;
        Cell cell36;
        Cell cell37;
        Cell cell38;
        Painter.drawFramedBox((short) ((cell35 = charSelectGrid.getCell(1, 4)).x + ((cell36 = charSelectGrid.getCell(1, 4)).width - bw4) / 2),(short)((cell37 = charSelectGrid.getCell(1, 4)).y + ((cell38 = charSelectGrid.getCell(1, 4)).height - bh4) / 2), bw4, bh4,
                new int[] { selectedIndex == 2 ? 5483489 : 7218, selectedIndex == 2 ? 7218 : 5483489 }, true);

        for (byte i = 0; i < 3; i++) {
            DuelEntry entry;
            if ((entry = (DuelEntry) characterSlots.get(new Integer(i))) == null) {
                Cell cell39;
                short slotX = (cell39 = charSelectGrid.getCell(1, i + 2)).centerX;
                Cell cell40;
                short slotY = (short) ((cell40 = charSelectGrid.getCell(1, i + 2)).centerY + 20);
                // An empty slot shows a land image, the first for the selected slot and the second
                // otherwise, placed using the middle slot's box height.
                if (selectedIndex == i) {
                    Painter.drawImage(roleLandImage1, slotX - (roleLandImage1.getWidth() >> 1),
                            slotY - (bh3 >> 1) + (roleLandImage1.getHeight() >> 1), 0);
                } else {
                    Painter.drawImage(roleLandImage2, slotX - (roleLandImage2.getWidth() >> 1),
                            slotY - (bh3 >> 1) + (roleLandImage2.getHeight() >> 1), 0);
                }
            }
        }
        short rowX; short rowY; short rowW; short rowH;
        Cell cell41;
        rowX = (short) ((cell41 = charSelectGrid.getCell(2, 1)).x + 8);
        Cell cell42;
        rowY = (cell42 = charSelectGrid.getCell(2, 1)).y;
        Cell cell43;
        Cell cell44;
        Cell cell45;
        Cell cell46;
        Cell cell47;
        // The info area spans all five columns of row 2 less 16 pixels, and is 16 pixels shorter
        // than the row.
        rowW = (short) ((cell43 = charSelectGrid.getCell(2, 1)).width + (cell44 = charSelectGrid.getCell(2, 2)).width + (cell45 = charSelectGrid.getCell(2, 3)).width + (cell46 = charSelectGrid.getCell(2, 4)).width + (cell47 = charSelectGrid.getCell(2, 5)).width - 16);
        Cell cell48;
        rowH = (short) ((cell48 = charSelectGrid.getCell(2, 1)).height - 16);
        Painter.drawFramedBox(rowX, rowY, rowW, rowH, new int[] { 144472, 1066859 }, true);
        // Each occupied slot stores its draw point, 20 pixels under the cell centre, in its entry
        // before the entry is rendered.
        for (byte i = 0; i < 3; i++) {
            DuelEntry entry;
            if ((entry = (DuelEntry) characterSlots.get(new Integer(i))) != null) {
                Cell cell49;
                entry.entryX = (cell49 = charSelectGrid.getCell(1, i + 2)).centerX;
                Cell cell50;
                entry.entryY = (short)((cell50 = charSelectGrid.getCell(1, i + 2)).centerY + 20);
                entry.renderAt(graphics, (int) entry.entryX, (int) entry.entryY);
            }
        }

        Actor actor;
        // Info for the selected slot: name, level, Actor.statusName(dirCount) and a race label
        // chosen by armorType 1 or any other value.
        if ((actor = (DuelEntry) characterSlots.get(new Integer(selectedIndex))) != null) {
            graphics.setColor(8142636);
            String nick = actor.nick;
            short level = actor.level;
            String statusText = Actor.statusName(actor.dirCount);
            String classText = actor.armorType == 1 ? "Truyền Nhân Rồng" : "Ác Ma";
            String[] labels = { "Tên：", "Cấp：", "Phái：", "Tộc：" };
            String[] values = { nick, new StringBuffer().append(level).toString(), statusText, classText };
            charInfoGrid = new Grid(rowX, rowY, rowW, rowH, (short) 4, (short) 2, new short[] { 25, 25, 25, 25 },
                    new short[] { 30, 70 });
            for (int index = 0; index < labels.length; index++) {
            	Cell cell52;
            	Cell cell53;
            	Cell cell54;
            	Cell cell55;
            	Cell cell56;
            	Cell cell57;
                Painter.drawTextCentered(labels[index], (cell52 = charInfoGrid.getCell(index + 1, 1)).x, (cell53 = charInfoGrid.getCell(index + 1, 1)).y,
                		(cell54 = charInfoGrid.getCell(index + 1, 1)).centerX, (cell55 = charInfoGrid.getCell(index + 1, 1)).centerY,(cell56 =  charInfoGrid.getCell(index + 1, 1)).width, (cell57 = charInfoGrid.getCell(index + 1, 1)).height,(short) 0, 16762434);
                Cell cell58;
                Cell cell59;
                Cell cell60;
                Cell cell61;
                // Value boxes take their size from row 1, column 2; every row has the same weight.
                Painter.drawFramedBox((cell58 = charInfoGrid.getCell(index + 1, 2)).x,
                		(cell59 = charInfoGrid.getCell(index + 1, 2)).y + 2,
                			   (cell60 = charInfoGrid.getCell(1, 2)).width,
                			   (cell61 = charInfoGrid.getCell(1, 2)).height - 4, new int[] { 46579, 1670071 }, true);
                Cell cell62;
                Cell cell63;
                Cell cell64;
                Cell cell65;
                Cell cell66;
                Cell cell67;
                Painter.drawTextCentered(values[index], (cell62 = charInfoGrid.getCell(index + 1, 2)).x,(cell63 = charInfoGrid.getCell(index + 1, 2)).y,
                		(cell64 = charInfoGrid.getCell(index + 1, 2)).centerX,
                			 (cell65 = charInfoGrid.getCell(index + 1, 2)).centerY,
                			 (cell66 = charInfoGrid.getCell(index + 1, 2)).width, (cell67 = charInfoGrid.getCell(index + 1, 2)).height, (short) 0, 16762434);
            }
            // Keypad devices get the star-key delete hint under the table.
            if (!GameCanvas.getInstance().pointerEnabled) {
                Cell cell68;
                Cell cell69;
                Painter.drawText("Nhấn * để xóa", GameConfig.screenWidth / 2, (cell68 = charInfoGrid.getCell(4, 1)).height + (cell69 = charInfoGrid.getCell(4, 1)).y, 0xFF0000, 17);
            }
        }
        // Runs on each paint so the softkeys follow whether the selected slot is occupied.
        setSlot(selectedIndex);
        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
    }

    private void handleCharSelectInput() {
        switch (GameCanvas.getInstance().getFiredKeys()) {
        // Back with no popup returns to the server list, then drops the slot table after setState;
        // with a popup shown it only closes it.
        case 0x20000: {
            if (popup == null) {
                charSelected = false;
                setState((byte) 3);
                AccountScreen self = this;
                characterSlots = null;
                return;
            }
            popup = null;
            return;
        }
        // Delete asks for confirmation through screen 7 and TradeWindow message 100, and only for
        // an occupied slot; deleteSelectedCharacter sends the actual request.
        case 2048:
        case 0x80000: {
            if (characterSlots.containsKey(new Integer(selectedIndex))) {
                ScreenManager.getInstance().show((byte) 7);
                TradeWindow.getInstance().showMessage((byte) 100,
                        new StringBuffer("Có chắc chắn xóa nhân vật: ")
                                .append(((DuelEntry) characterSlots.get(new Integer(selectedIndex))).nick)
                                .append(" ？")
                                .toString(),
                        (byte) 2);
                return;
            }
            return;
        }
        case 0x10000:
        case 0x40000: {
            if (popup == null) {
                // An empty slot is remembered in savedSlot[0] and opens creation with charSelected
                // set, so the slot is kept when creation returns here.
                if (characterSlots == null || !characterSlots.containsKey(new Integer(selectedIndex))) {
                    savedSlot[0] = (byte) selectedIndex;
                    charSelected = true;
                    AccountScreen.getInstance().setState((byte) 11);
                    return;
                }
                // An occupied slot shows a wait message, then sends request byte 7 and packet 620
                // with the role id. It marks the connection ready and stores the slot as the last
                // one used if it changed.
                GameCanvas.getInstance().setPanelOpen(true);
                showMessage("Đang vào trò chơi", (byte) -1, (byte) -1);
                GameWorld.getInstance();
                GameWorld.enterWorld();
                PacketSender.instance.sendChatByte((byte) 7);
                PacketSender sender = PacketSender.instance;
                int myRoleId = ((DuelEntry) characterSlots.get(new Integer(selectedIndex))).roleId;
                try {
                    DataOutputStream stream;
                    (stream = ServerConnection.beginPacket((short) 620)).writeInt(myRoleId);
                    ServerConnection.getInstance().flushIfActive();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                ServerConnection.getInstance().ready = true;
                GameWorld.getInstance();
                GameWorld.leaveWorld();
                charSelected = false;
                if (selectedIndex != AccountStore.lastSlot) {
                    AccountStore.setSlot((byte) selectedIndex);
                }
                return;
            }
            break;
        }
        // Left and right wrap across slots 0 to 2 and select the new slot.
        case 0x4000: {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 2;
            }
            selectSlot(selectedIndex);
            return;
        }
        case 0x8000: {
            selectedIndex++;
            if (selectedIndex > 2) {
                selectedIndex = 0;
            }
            selectSlot(selectedIndex);
            return;
        }
        default:
            break;
        }
    }

    /**
     * Shows a wait message and sends packet 611 with the selected character's role id; the
     * selected slot must hold a character, because its entry is read directly.
     */
    public final void deleteSelectedCharacter() {
        GameCanvas.getInstance().setPanelOpen(true);

        showMessage("Đang x\u00f3a\u2026", (byte) -1, (byte) -1);

        savedSlot[0] = (byte) selectedIndex;
        PacketSender sender = PacketSender.instance;
        int roleId = ((DuelEntry) characterSlots.get(new Integer(selectedIndex))).roleId;

        try {
            DataOutputStream os = ServerConnection.beginPacket((short) 611);
            os.writeInt(roleId);
            ServerConnection.getInstance().flushIfActive();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Selects a slot and updates the softkeys. An occupied slot restarts the bounce, and if the
     * previous choice was empty (slotState 2) it moves to slotState 3 and builds slotBounds once.
     * An empty slot sets slotState to 2.
     */
    public final void selectSlot(short index) {
        setSlot(index);
        if (characterSlots != null && characterSlots.containsKey(new Integer(index))) {
            if (slotState == 2) {
                slotState = 3;
                AccountScreen self = this;
                if (slotBounds == null) {
                    self.slotBounds = new int[] {
                        (GameConfig.screenWidth - 43) / 2 + 7, 50,
                        (GameConfig.screenWidth - 43) / 2 - 60 + 7, 65,
                        (GameConfig.screenWidth - 43) / 2 + 60 + 7, 65 };
                }
            }
            bounceActive = true;
            bounceOffsetX = 0;
            bounceOffsetY = 0;
            bouncePhase = 0;
            return;
        }
        slotState = 2;
    }

    /**
     * The middle softkey 3 appears only for an occupied slot; otherwise left icon 2 and right icon
     * 1 are shown.
     */
    private void setSlot(short slot) {
        this.selectedIndex = slot;
        if (characterSlots != null && !characterSlots.isEmpty() && characterSlots.containsKey(new Integer(slot))) {
            setSoftkeys((byte) 0, (byte) 3, (byte) 1);
            return;
        }
        setSoftkeys((byte) 2, (byte) -1, (byte) 1);
    }

    /**
     * Needs the softkeys array that reset allocates.
     */
    public final void setSoftkeys(byte left, byte middle, byte right) {
    	softkeys[0] = left;
    	softkeys[1] = middle;
    	softkeys[2] = right;
    }

	/**
	 * Clears both static references; clears does the same.
	 */
	public static void cinitclone() {
	    instance = null;
	    newCharacter = null;
	}

	public static void clears() {
	    instance = null;
	    newCharacter = null;
	}

	static {
	    // Registers the class with Static under id 34 and clears the statics when the class loads.
	    Static.regClass(34);
	    cinitclone();
	}
}
