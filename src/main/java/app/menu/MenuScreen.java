/*
 * Keeps the state of one menu screen, reached through a lazily created shared instance that the
 * constructor registers and onClose clears, so the first getInstance after a close builds a fresh
 * object. The constructor derives layout sizes from the screen dimensions in GameConfig. onOpen
 * resets the vertical base, turns on the canvas overlay and allocates the three-byte buffer that
 * setPosition fills. onClose drops references held here and in the shared GameState so they can be
 * collected. sendCommands sends ScreenManager a command chosen by menuType, then, if banners are
 * queued, sends a request and steps OptionMenu2 back.
 */
package app.menu;

import b.Static;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
   private boolean active4 = false;
   public boolean visible;
   public boolean dirty;
   public static String title;
   public short selectedRow;
   public short scrollOffset;
   public byte visibleRows;
   private boolean built = false;
   private byte headCursor;
   private byte bodyCursor;
   public byte pageIndex;
   public byte pageCount;
   public byte tabIndex;
   public byte menuType;
   private short baseX;
   private int baseY;
   private short spacing;
   private byte buttonSpacing;
   private byte accessoryCursor;
   private byte lineCount;
   private byte lineCount2;
   public int amount;
   /**
    * Three bytes, allocated in onOpen and set to null in onClose: a flag, then an x and a y, each
    * narrowed to a byte by setPosition.
    */
   private byte[] actionCodes;
   public String helpText = "";
   private String[] menuItems;
   private String statusText = "";
   private String footerText = "";
   private int baseY2;
   private String[] options;
   private String helpText2;
   private int columnWidth;
   private int rowWidth;
   private int timer;
   private byte confirmMode;
   public boolean busy = false;
   public byte brightnessLevel;
   private static String[] labels;
   private String[] detailLines;
   public short itemCount;
   private byte rank;
   private byte[] buffer;
   private byte selectedSlot;
   private byte slotCount;
   private byte selectedTab;
   private byte tabCount;
   private byte selectedColumn;
   private byte columnCount;
   private byte blinkCounter;
   public byte listType;
   private String playerName;
   public byte subType;
   private byte lastKey;
   public byte resultCode;
   private byte arrowFrame;
   private byte arrowDelay;
   public boolean locked;
   public int frame;
   public byte difficulty;
   public int offsetX;
   public int offsetY;
   private short panelRowHeight;
   public MenuListener handler;
   private boolean dialog = false;
   private boolean showCursor = true;
   private boolean waiting = false;
   public byte alignment;
   private int scrollPosition;
   public boolean confirmed;
   private boolean refreshing;
   public Vector entries;
   public game.ui.TabMenu tabMenu = new game.ui.TabMenu();
   private game.ui.Layout headerLayout = null;
   public game.ui.CellGrid grid;
   private app.grid.TextWrapper textWrapper;
   /**
    * Shared screen: set by the constructor, returned by getInstance and reset to null in onClose.
    */
   public static MenuScreen instance;
   private byte[] rawBytes;
   private Image background;
   private short boxX;
   private short boxY;
   private short boxWidth;
   private short boxHeight;
   private short titleX;
   private short titleY;
   private short contentX;
   private short contentY;
   private short contentWidth;
   public byte focusMode;
   public int selectedIndex;
   public int scrollY = 0;
   public boolean closing = false;
   public game.ui.HotbarPanel hotbarPanel;
   public static String hint;
   private short cellWidth;
   private short rowHeight;
   private short focusIndex;
   private byte iconCount;
   private String[] iconNames;
   private int[] iconIds;
   public byte iconMode;
   public static String[] tabNames;
   private game.ui.Layout footerLayout;
   private short maxColumns = 6;
   private short minColumns = 1;
   /**
    * Six column widths chosen in the constructor by screen width.
    */
   private short[] cellWidth2;
   private short[] cellHeight;
   public game.ui.ListView listView;
   private short itemCount2;
   private short cursorIndex;
   public app.grid.Sprite[] sprites;
   private int spriteIndex;
   public int cellSize;
   private int cellMargin;
   public game.ui.HotbarPanel secondaryPanel;
   private int gridX;
   private int gridY;
   private int gridWidth;
   private int gridHeight;
   private int gridColumns;
   private int gridRows;
   private int gridStart;
   private int gridEnd;
   private boolean gridVisible;
   public static byte currentTab;
   private int tickCount;
   private static byte lastTab;
   private int mode2;
   public byte state;
   private byte stage;
   private byte released;
   private int pressTime;
   public int money;
   private static byte savedTab;
   private static byte savedRow;
   private String message;
   private int messageTime;
   private game.ui.Layout layout;
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int panelHeight;
   public byte leftIndex;
   public byte rightIndex;
   private byte leftCount;
   private byte rightCount;
   public boolean active;
   private boolean hidden;
   private short arrowX;
   private short arrowY;
   private short arrowWidth;
   private short arrowHeight;
   private app.grid.Sprite[] arrowIcons;
   private short dx;
   private short dy;
   private int iconX;
   private int iconY;
   private int labelX;
   private int labelY;
   private int valueX;
   private int valueY;
   private int startX;
   private int startY;
   private int listWidth;
   private int listHeight;
   private int contentOverflow;
   private String actionLabel;
   private String hintText;
   private String hintTextAlt;
   private boolean hintVisible;
   private Hashtable nameMap;
   private Hashtable idMap;
   private short popupX;
   private short popupY;
   private short popupWidth;
   private short popupHeight;
   private short popupRows;
   private short scrollStep;
   private short scrollMax;
   private String[] descriptions;
   private int headerY;
   private short tableX;
   private short tableY;
   private short tableWidth;
   private short tableHeight;
   private byte tableRows;
   private byte tableColumns;
   private int tableScroll;
   private byte labelIndexC;
   private short detailX;
   private short detailY;
   private byte detailPage;
   private boolean detailVisible;
   private short boxX2;
   private short boxY2;
   private short boxWidth2;
   public byte category;
   public String caption;
   private int rankXoff;
   private int rankYoff;
   public String[] names;
   public byte[] types;
   private Hashtable cache2;
   private Hashtable cache3;
   private byte[] levels;
   private int selectedLevel;
   private int levelCount;
   public static byte lastMenuType;
   private game.ui.HotbarPanel detailPanel;
   private int detailScroll;
   private boolean active2;
   public int bonusValue;
   public boolean enabled = true;

   /**
    * Builds a screen only when none exists, which includes the case where onClose has cleared the
    * previous one.
    */
   public static MenuScreen getInstance() {
      if(instance == null) {
         // the constructor stores itself as the instance
         new MenuScreen();
      }

      return instance;
   }

   public MenuScreen() {
      // Screens up to 250 pixels wide get {10, 50, 15, 15, 0, 10} and wider ones get {10, 40, 10,
      // 25, 5, 10}, so a width of 240 picks the first set. Both sets sum to 100.
      this.cellWidth2 = app.game.GameConfig.shortValueW <= 250?new short[]{10, 50, 15, 15, 0, 10}:new short[]{10, 40, 10, 25, 5, 10};
      this.cellHeight = new short[]{1};
      // Screen height minus 76, divided by 5 with truncation. A height of 320 gives 244 / 5 = 48.
      // A height of 72 gives -4 / 5 = 0, and heights of 70 or less give negative values.
      this.itemCount2 = (short)((app.game.GameConfig.shortValueV - 76) / 5);
      // Half the screen width less 18, so a width of 240 gives 102.
      this.cursorIndex = (short)(app.game.GameConfig.shortValueW / 2 - 18);
      this.cellSize = 22;
      this.cellMargin = 3;
      // One font height plus 6, so a font height of 12 gives 18.
      this.mode2 = app.game.GameConfig.fontHeight + 6;
      this.stage = 0;
      this.released = 0;
      this.active = true;
      this.hidden = false;
      this.dx = 9;
      this.dy = 15;
      this.actionLabel = "Có thể chọn: ";
      this.hintText = "Nhấn 0 để xem thuộc tính";
      this.hintTextAlt = "Chọn vật phẩm để xem thuộc tính";
      this.hintVisible = false;
      this.labelIndexC = 14;
      this.caption = "";
      this.active2 = false;
      this.bonusValue = 1;
      // Registering here is what lets getInstance return the object it has just built. Any direct
      // call to new MenuScreen() also replaces the shared instance.
      instance = this;
   }

   public final byte getType() {
      // menuType is also what onClose and sendCommands branch on.
      return this.menuType;
   }

   @Override
   public final void setActive(boolean active) {
      this.active4 = active;
   }

   @Override
   public final void onOpen() {
      this.baseY2 = 0;
      game.core.GameCanvas.getInstance().setOverlay(true);
      // Places baseX 18 pixels left of the right screen edge, so a width of 240 gives 222.
      this.baseX = (short)(app.game.GameConfig.shortValueW - 18);
      // A new buffer is made on every open. setPosition writes into it, so calling setPosition
      // before onOpen or after onClose throws a NullPointerException.
      this.actionCodes = new byte[3];
   }

   @Override
   public final void onClose() {
      // Clearing the shared reference makes the next getInstance build a new screen rather than
      // reuse this one's fields.
      instance = null;
      this.background = null;
      this.actionCodes = null;
      this.detailLines = null;
      this.layout = null;
      this.descriptions = null;
      // EquipPanel's state is cleared only when an EquipPanel instance currently exists.
      if(EquipPanel.getInstance() != null) {
         EquipPanel.getInstance().clearState();
      }

      // Sets to null the images, queues and tables held by the shared GameState, so closing the
      // menu stops keeping them reachable.
      game.core.GameState.getInstance().tileImages = null;
      game.core.GameState.getInstance().achievementLog = null;
      game.core.GameState.getInstance().animator = null;
      GameScreen.getInstance().layerLimit = -1;
      game.core.GameState.getInstance().messageList = null;
      game.core.GameState.getInstance().eventQueue = null;
      game.core.GameState.getInstance().loadingImage = null;
      game.core.GameState.getInstance().xOffsets = null;
      game.core.GameState.getInstance().rewardQueue = null;
      game.core.GameState.getInstance().enchantTable = null;
      game.core.GameState.getInstance().iconBaseImage = null;
      // Only menus of type 9 leave the shared sprite cache in place on close.
      if(this.menuType != 9) {
         game.core.GameState.getInstance().spriteCache = null;
      }

      if(this.textWrapper != null) {
         this.textWrapper = null;
      }

      game.core.GameState.getInstance().chatHeader = null;
      game.core.GameCanvas.getInstance().setPanelOpen(false);
      // Only release() is called here; the tabMenu reference itself stays set on this screen.
      this.tabMenu.release();
      game.ui.Tooltip.lines = null;
      if(game.core.GameState.getInstance().leftPanel != null) {
         game.core.GameState.getInstance().leftPanel = null;
      }

      if(game.core.GameState.getInstance().rightPanel != null) {
         game.core.GameState.getInstance().rightPanel = null;
      }

   }

   public final void setPosition(int id, int x, int y) {
      // Writes 1 as the flag, then stores x and y narrowed to bytes. Values above 127 wrap, so x =
      // 200 is stored as -56 and x = 300 as 44.
      this.actionCodes[0] = 1;
      this.actionCodes[1] = (byte)x;
      this.actionCodes[2] = (byte)y;
   }

   public final void sendCommands() {
      // Menu types 42 and -22 take the special branch: they set GameScreen.cheatEnabled to false
      // and send command 9, then command 3. Every other type sends the alignment byte widened to
      // int, so an alignment of -1 sends -1.
      if(this.menuType != 42 && this.menuType != -22) {
         app.game.ScreenManager.getInstance().sendCommand((int)this.alignment);
      } else {
         GameScreen.cheatEnabled = false;
         app.game.ScreenManager.getInstance().sendCommand(9);
         app.game.ScreenManager.getInstance().sendCommand(3);
      }

      // Request 4 and OptionMenu2's goBack run only when the banner queue is non-null and
      // non-empty. The null test comes first, so a missing queue is skipped without an exception.
      if(game.core.GameState.getInstance().bannerQueue != null && !game.core.GameState.getInstance().bannerQueue.isEmpty()) {
         app.game.ScreenManager.getInstance().sendRequest((byte)4);
         OptionMenu2.getInstance().goBack();
      }

      // When the canvas has no effect layer, both the login state and the button style are reset
      // to 0.
      if(game.core.GameCanvas.getInstance().effectLayer == null) {
         game.core.GameState.getInstance().loginState = 0;
         game.core.GameCanvas.getInstance().buttonStyle = 0;
      }

   }

   static {
      // Runs once, when the class is loaded and before any instance is created.
      Static.regClass(36);
      cinitclone();
   }
}
