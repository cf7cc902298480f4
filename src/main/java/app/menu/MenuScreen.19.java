/*
 * Builds, draws and drives several menu panels on an lcdui Graphics: a shortcut-setup screen with
 * a tab strip and item grid, a plan chooser, a five-slot phrase list and 20-row paged lists. Tab
 * content comes from shared singletons (GameState, ClientConfig, UiText), and the static
 * currentTab selects which source buildList loads, drawShortcutPanel paints and handleAction
 * writes into a ShortcutBar slot. buildList must run before the panel is drawn or a key is
 * handled, since it creates backButton and the row maps. For the tab that uses saved rows,
 * loadRows must run first to fill flags, entries2 and saveData. Key codes are resolved into
 * GameConfig.actionCode, which handleKeyCode and handleSubKey turn into bonusValue and a
 * setPosition target.
 */
package app.menu;

import app.game.GameConfig;
import game.core.GameScreen;
import game.core.GameState;
import game.gfx.GameSettings;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.Sprite;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import game.sprite.CharacterData;
import game.sprite.ClientConfig;
import game.sprite.ItemData;
import game.sprite.PlayerSave;
import game.ui.InventoryGrid;
import game.ui.ListRenderer;
import game.ui.MenuDialog;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.UiConstants;
import game.ui.UiText;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Menu screen: shortcut setup, plan options, common phrases and paged lists.
public final class MenuScreen implements Screen {
   public boolean isTabActive;
   public boolean opened;
   public static String title;
   public short selectedRow;
   public short scrollOffset2;
   public byte visibleRows;
   public byte mode;
   public byte subMode;
   public byte menuType;
   private short scrollPos;
   public String headerText = "";
   private static String[] cachedLabels;
   public short itemCount2;
   private byte[] buffer;
   private byte headCursor;
   private byte bodyCursor;
   private byte labelIndexC;
   private byte equipLevel;
   private byte brightnessLevel;
   private byte confirmMode;
   private byte accessoryCursor;
   public byte subState;
   private String pendingText;
   private byte pendingType;
   private byte pendingIndex;
   private byte pendingCount;
   public boolean refreshNeeded;
   public byte returnState;
   private short counter;
   public MenuAction action;
   private boolean busy = false;
   private boolean active2 = true;
   public Vector entries;
   public TabMenu cursor = new TabMenu();
   public MenuDialog dialog;
   public static MenuScreen instance;
   private short panelX;
   private short panelY;
   public byte selectedSlot;
   public static String hint;
   private byte inputMode;
   public static String[] messages;
   public ListRenderer renderer;
   private int anchorX;
   private int listTop;
   private int listWidth;
   private int listHeight;
   public static byte lastKey;
   private static byte bagMode;
   private static byte leftDrawn;
   private static byte prevPage;
   /**
    * Two arrow sprites, created once by initSettings and kept for later calls.
    */
   private Sprite[] arrowIcons;
   private int anchorX2;
   private int anchorY;
   /**
    * Row text for whichever panel is open: plain rows for the plan options, title/text pairs for
    * the phrase list, and labels for the saved-row tab.
    */
   public String[] entries2;
   /**
    * Ids for the saved-row tab; loadRows points it at UiText.itemOrder itself, so it shares that
    * array rather than copying it.
    */
   public byte[] flags;
   /**
    * Maps consecutive grid row numbers to spawn-queue items with kind > 0.
    */
   private Hashtable nameMap;
   /**
    * Maps each saved-row index to a PlayerSave built from flags, entries2 and saveData.
    */
   private Hashtable idMap;
   private byte[] saveData;
   /**
    * Cell count given to the grid; always at least 24 (see buildList).
    */
   private int listCapacity;
   private int listCount;
   /**
    * Static, so the chosen tab outlives each instance; resetState and clears set it back to 0.
    */
   public static byte currentTab;
   /**
    * Grid built by buildList; its currentIndex() is the row that handleAction uses.
    */
   private InventoryGrid backButton;
   private boolean dirty2;
   /**
    * Set by handleKeyCode and handleSubKey from an entry's extra or stage, with 0 or -1 replaced
    * by 1.
    */
   public int bonusValue;

   /**
    * Lazily loads the arrow sprites only while arrowIcons is null, then snapshots seven
    * GameSettings values into buffer on every call.
    */
   private void initSettings() {
      if (this.arrowIcons == null) {
         this.arrowIcons = new Sprite[2];

         for(int i = 0; i < this.arrowIcons.length; ++i) {
            this.arrowIcons[i] = ResourceLoader.loadSprite(1, ResourceLoader.resourcePath("littlearrow", String.valueOf(i)), "littlearrow", "littlearrow", "loading");
         }

         // The two sprites come from the same resource family and differ only by the frame shown
         // here.
         this.arrowIcons[0].setFrame(1);
         this.arrowIcons[1].setFrame(3);
      }

      // Each buffer entry is 1-based: booleans become 1 or 2 (flagV is reversed, true gives 2) and
      // counts get +1. For example flagN true gives buffer[0] = 1, and countT = 3 gives buffer[3]
      // = 4.
      this.buffer = new byte[7];
      this.buffer[0] = (byte)(GameSettings.flagN ? 1 : 2);
      this.buffer[1] = (byte)(GameSettings.flagO ? 1 : 2);
      this.buffer[2] = (byte)(GameSettings.flagV ? 2 : 1);
      this.buffer[3] = (byte)(GameSettings.countT + 1);
      this.buffer[4] = (byte)(GameSettings.countP + 1);
      this.buffer[5] = (byte)(GameSettings.flagQ ? 1 : 2);
      this.buffer[6] = (byte)(GameSettings.flagR ? 1 : 2);
      // The cursors are the buffer values minus one, so they are zero-based. From the example
      // above, headCursor = 0 and equipLevel = 3.
      this.headCursor = (byte)(this.buffer[0] - 1);
      this.bodyCursor = (byte)(this.buffer[1] - 1);
      this.labelIndexC = (byte)(this.buffer[2] - 1);
      this.equipLevel = (byte)(this.buffer[3] - 1);
      this.brightnessLevel = (byte)(this.buffer[4] - 1);
      this.confirmMode = (byte)(this.buffer[5] - 1);
      this.accessoryCursor = (byte)(this.buffer[6] - 1);
      SharedFont.getInstance();
      (new StringBuffer("blnBusiness:")).append(GameSettings.businessName);
      SharedFont.release();
   }

   /**
    * Lays out the tab strip and the list grid, and loads the rows for currentTab. It is rerun on
    * every tab change, which replaces backButton.
    */
   private void buildList() {
      this.anchorX2 = ShortcutBar.getInstance().barX;
      this.resetCursor();
      // With fontHeight 12 the gap is 14, so tabY = 67 + 12 + 4 + 14 = 97.
      int gap = GameConfig.fontHeight + 2;
      short tabY = (short)(67 + GameConfig.fontHeight + 4 + gap);
      short tabWidth = (short)(GameConfig.screenWidth - 12);
      this.cursor.setup((short)6, tabY, tabWidth, (short)32, UiConstants.tabNames, currentTab);
      this.cursor.active = true;
      // Only entries with kind > 0 get a row number, so grid rows skip the others. listCount,
      // though, is the full queue size.
      if (currentTab == 0) {
         if (GameState.getInstance().spawnQueue != null) {
            this.nameMap = new Hashtable();
            int row = 0;

            for(int i = 0; i < GameState.getInstance().spawnQueue.size(); ++i) {
               ItemData item = (ItemData)GameState.getInstance().spawnQueue.elementAt(i);
               if (item.kind > 0) {
                  this.nameMap.put(new Integer(row), item);
                  ++row;
                  ShortcutBar.getInstance();
                  ShortcutBar.loadIcon(item.width, "prop");
               }
            }

            this.listCount = GameState.getInstance().spawnQueue.size();
         } else {
            // With no spawn queue the grid still gets 24 cells.
            this.listCount = 24;
         }
      } else if (currentTab == 3) {
         // If itemList is null, listCount keeps whatever value the previous build left.
         if (ClientConfig.current.itemList != null) {
            this.listCount = ClientConfig.current.itemList.size();
         }
      } else if (currentTab != 1 && currentTab != 4) {
         if (this.flags != null) {
            this.idMap = new Hashtable();

            for(int i = 0; i < this.flags.length; ++i) {
               PlayerSave save = new PlayerSave();
               save.saveId = i;
               save.cityName = this.entries2[i];
               save.flags = (short)this.saveData[i];
               ShortcutBar.getInstance();
               ShortcutBar.loadIcon(save.flags, "sys");
               this.idMap.put(new Integer(save.saveId), save);
            }

            this.listCount = this.flags.length;
         }
      } else {
         // Tabs 1 and 4 size the grid from the shared craft count.
         this.listCount = GameState.getInstance().craftCount;
      }

      // capacity is at least 24 and otherwise rounded up past the next multiple of 8
      this.listCapacity = this.listCount <= 24 ? 24 : this.listCount + (8 - this.listCount % 8);
      this.anchorX = 12;
      // The grid starts 2 pixels below the 32-pixel tab strip.
      this.listTop = tabY + 32 + 2;
      this.listWidth = GameConfig.screenWidth - 24;
      // The bottom 31 + fontHeight pixels stay free for the assignment hint that drawShortcutPanel
      // places there.
      this.listHeight = GameConfig.screenHeight - this.listTop - 31 - GameConfig.fontHeight;
      this.backButton = new InventoryGrid(this.anchorX, this.listTop, this.listWidth, this.listHeight, this.listCapacity, false);
      this.setPosition(1, 0, 2);
   }

   /**
    * Fills the saved-row arrays by position from UiText. guildMenus and craftLevels must be at
    * least as long as itemOrder, or the copy throws.
    */
   public final void loadRows() {
      this.flags = UiText.itemOrder;
      this.saveData = new byte[this.flags.length];
      this.entries2 = new String[this.flags.length];

      for(byte i = 0; i < this.flags.length; ++i) {
         this.entries2[i] = UiText.guildMenus[i];
         this.saveData[i] = UiText.craftLevels[i];
      }

   }

   /**
    * Drops the grid, maps and shared caches and returns to tab 0, so buildList must run again
    * before the shortcut panel is drawn or used.
    */
   private void resetState() {
      GameState.getInstance().labelCache = null;
      currentTab = 0;
      this.nameMap = null;
      this.idMap = null;
      this.backButton = null;
      this.entries2 = null;
      GameState.getInstance().rowHighlight = null;
      GameState.getInstance().labelCache = null;
   }

   /**
    * Paints the shortcut-setup screen: title, frame, key hints, the ShortcutBar portrait and slots
    * at anchorY + 23, the tab strip, and the grid filled from the same source buildList used for
    * currentTab.
    */
   private void drawShortcutPanel(Graphics graphics) {
      GameScreen.getInstance();
      GameScreen.drawTitle(graphics, "Thiết lập phím tắt");
      int frameWidth = GameConfig.screenWidth - 24;
      int frameHeight = 23 + GameConfig.fontHeight + 4;
      // anchorY is also the base y for the ShortcutBar portrait and slots drawn below.
      this.anchorY = 46;
      Painter.drawFrame(12, 44, frameWidth, frameHeight, new int[]{7218, 14480127, 5483489}, true);
      String switchHint;
      // Pointer devices get no switch hint and a touch-oriented assignment hint instead of the
      // number-key text.
      if(GameScreen.getInstance().hasPointer) {
         switchHint = "";
      } else {
         switchHint = "Nhấn phím 9 để chuyển thanh kỹ năng";
      }

      // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the hint is centered on half the screen
      // width.
      Painter.drawText(switchHint, GameConfig.screenWidth >> 1, this.anchorY + 23 + 1, 16762434, 17);
      String assignHint;
      if(GameScreen.getInstance().hasPointer) {
         assignHint = "Nhấn vào từng phím tắt tương ứng để đặt phím tắt";
      } else {
         assignHint = "Nhấn phím số tương ứng để đặt phím tắt";
      }

      TextRenderer.drawAlignedText(assignHint, this.anchorX, GameConfig.screenHeight - 31 - GameConfig.fontHeight - 4, GameConfig.screenWidth - 24, 16762434, 0, true);
      ShortcutBar.getInstance().drawPortrait(graphics, this.anchorX2, this.anchorY + 23);
      ShortcutBar.getInstance().drawSlots(graphics, this.anchorX2, this.anchorY + 23, ShortcutBar.getInstance().animFrame);
      this.cursor.paint(graphics);
      if (currentTab == 0) {
         this.backButton.paint(this.nameMap);
      } else if (currentTab == 3) {
         this.backButton.paint(ClientConfig.current.itemList);
      } else if (currentTab != 1 && currentTab != 4) {
         if (currentTab == 2) {
            this.backButton.paint(this.idMap);
         }
      } else {
         this.backButton.paint(GameState.getInstance().craftTable);
      }

   }

   /**
    * Runs only when the tab strip's selection differs from currentTab. Tabs 1 and 4 open the panel
    * and send a packet first, then every change rebuilds the list for the new tab.
    */
   private void onTabChanged() {
      byte selected = this.cursor.selectedIndex;
      if (currentTab != selected) {
         currentTab = selected;
         switch(selected) {
         case 1:
            GameScreen.getInstance().setPanelOpen(true);
            PacketSender sender = PacketSender.instance;
            PacketSender.sendByteByteInt((byte)1, (byte)0, 0);
            break;
         case 4:
            GameScreen.getInstance().setPanelOpen(true);
            PacketSender targetSender = PacketSender.instance;
            PacketSender.sendTargetPosition((byte)1, (byte)0, 0, -1, (byte)0);
            break;
         default:
            break;
         }

         this.buildList();
      }

   }

   /**
    * Binds the selected grid row to a shortcut slot, and only while the tooltip is shown. How the
    * row is stored depends on currentTab.
    */
   private void handleAction(int key) {
      if (GameState.tooltip.shown) {
         // slot number on the current shortcut page
         byte slot = (byte)(GameScreen.getInstance().slotOrder[key] + ShortcutBar.getInstance().animFrame * 13);
         switch(currentTab) {
         case 0:
            byte index = this.backButton.currentIndex();
            ItemData item;
            // The grid index is looked up through nameMap's row numbering from buildList. The item
            // is then found in the spawn queue by its level, and only a hit (not -1) is bound.
            if (this.nameMap != null && (item = (ItemData)this.nameMap.get(new Integer(index))) != null) {
               int position;
               if ((position = indexOfById(GameState.getInstance().spawnQueue, item.level)) != -1) {
                  ShortcutBar.getInstance().setSlotItem(position, slot);
               }

               return;
            }

            SharedFont.getInstance();
            SharedFont.release();
            return;
         case 1:
         case 4:
            // Tabs 1 and 4 store the grid index itself, boxed, as the slot entry.
            ShortcutBar.getInstance().setSlotEntry(new Integer(this.backButton.currentIndex()), slot);
            return;
         case 2:
            // The grid index selects an id from flags. Rows are reloaded from UiText after the
            // slot is applied.
            byte id = this.flags[this.backButton.currentIndex()];
            ShortcutBar.getInstance().applySlot(slot, id);
            this.loadRows();
            break;
         default:
            break;
         }
      }

   }

   /**
    * Shows two plan rows and marks the active one, which is picked from the value of slotIds[1].
    */
   private void initPlanOptions() {
      this.entries2 = new String[]{"Phương án 1", "Phương án 2"};
      this.itemCount2 = (short)this.entries2.length;
      // For example, listAreaHeight 200 and fontHeight 12 give (200 - 20) / 12 = 15 visible rows.
      this.visibleRows = (byte)((GameConfig.listAreaHeight - 20) / GameConfig.fontHeight);
      int[] slotIds = GameScreen.getInstance().slotIds;
      int activeIndex;
      switch(slotIds[1]) {
      case 4:
         activeIndex = 3;
         break;
      case 16:
         activeIndex = 1;
         break;
      case 256:
         activeIndex = 5;
         break;
      case 4096:
         activeIndex = 2;
         break;
      case 8192:
         activeIndex = 4;
         break;
      case 16384:
         activeIndex = 0;
         break;
      default:
         activeIndex = -1;
         break;
      }

      // Of the mapped indices only 0 (value 16384) and 1 (value 16) fall inside the two entries,
      // so only those get the marker appended.
      if (activeIndex >= 0 && activeIndex < this.entries2.length) {
         this.entries2[activeIndex] = (new StringBuffer()).append(this.entries2[activeIndex]).append("(kích hoạt)").toString();
      }
      if (activeIndex > this.visibleRows) {
         this.selectedRow = (short)(this.visibleRows - 1);
         this.scrollOffset2 = (short)(activeIndex - this.visibleRows - 1);
      } else {
         this.selectedRow = (short)activeIndex;
         this.scrollOffset2 = 0;
      }

      this.setPosition(1, 10, 2);
      // Shared one-row highlight buffer, content width wide and fontHeight tall.
      GameState.getInstance().rowHighlight = Painter.filledArray(TextRenderer.getContentWidth(), (short)GameConfig.fontHeight, 1144385017);
   }

   /**
    * Draws the plan panel: caption, outer panel, two frames, the highlight bar at selectedRow,
    * then the rows.
    */
   private void drawPlanPanel(Graphics graphics) {
      this.drawCaption(graphics, this.headerText, this.itemCount2, this.getCursorIndex(), this.visibleRows);
      MenuPanel.getInstance().drawPanel(4, 38, UiConstants.wideMargin, GameConfig.screenHeight - 38 - 30, new int[]{3577037, 144472, 1670071});
      Painter.drawFrame(14, 43, TextRenderer.getContentWidth() - 4, (GameConfig.fontHeight << 1) + 10, new int[]{14995858, 16642234}, true);
      Painter.drawFrame(14, 43 + (GameConfig.fontHeight << 1) + 20, TextRenderer.getContentWidth() - 4, GameConfig.screenHeight - 38 - 5 - (GameConfig.fontHeight << 1) - 20 - 34, new int[]{14995858, 16642234}, true);
      MenuPanel.getInstance().drawFilledPanel(12, 43 + this.selectedRow * GameConfig.fontHeight, TextRenderer.getContentWidth(), GameConfig.fontHeight);
      // Centers a fixed help string horizontally using the current font's width.
      short textX = (short)((GameConfig.screenWidth - GameConfig.font.stringWidth("Đi lên trên：Phím lên")) / 2);
      short centerY = (short)(GameConfig.screenHeight / 2);
      short right = GameConfig.screenWidth;
      byte rowHeight = GameConfig.fontHeight;
      graphics.setColor(0);
      // When rows outnumber the visible space, a window starting at scrollOffset2 is drawn;
      // otherwise every row is drawn from the top.
      if (this.itemCount2 > this.visibleRows) {
         for(byte row = 0; row < this.visibleRows; ++row) {
            int y = 43 + row * GameConfig.fontHeight;
            graphics.drawString(this.entries2[row + this.scrollOffset2], 17, y, 20);
         }
      } else {
         for(byte row = 0; row < this.itemCount2; ++row) {
            int y = 43 + row * GameConfig.fontHeight;
            graphics.drawString(this.entries2[row], 17, y, 20);
         }
      }

      short scroll = this.scrollPos;
      byte rowHeight1 = GameConfig.fontHeight;
      byte rowHeight2 = GameConfig.fontHeight;
      short scroll1 = this.scrollPos;
      ShortcutBar.getInstance();
      this.getCursorIndex();
      ShortcutBar.drawStrings(graphics, new String[0], textX, centerY, (byte)20);
      // Sets the scrollbar range at x = screenWidth - 12 from the row counts and cursor index.
      GameScreen.getInstance().updateBarRange(GameConfig.screenWidth - 12, GameConfig.fontHeight + 16, GameConfig.listAreaHeight, this.visibleRows, this.itemCount2, this.getCursorIndex());
   }

   private static byte[] emptyBytes() {
      return new byte[0];
   }

   /**
    * Drops the row text and both shared caches in GameState.
    */
   private void clearLabels() {
      this.entries2 = null;
      GameState.getInstance().rowHighlight = null;
      GameState.getInstance().labelCache = null;
   }

   /**
    * Builds five phrase slots as ten strings. Saved pairs from GameSettings.menuEntries fill the
    * front with numbered titles, and the remaining slots get a numbered placeholder title and
    * empty text.
    */
   private void initPhraseList() {
      this.itemCount2 = 5;
      byte used = 0;
      this.entries2 = new String[10];
      // entries2 holds pairs: even index is the numbered title, odd index the phrase text
      if (GameSettings.menuEntries != null) {
         // For example, a menuEntries of length 4 holds two pairs. They fill entries2[0..3] as
         // titles "1." and "2.", leaving used = 2.
         for(byte i = 0; i < GameSettings.menuEntries.length / 2; ++i) {
            this.entries2[i << 1] = (new StringBuffer()).append(used + 1).append(".").append(GameSettings.menuEntries[i << 1]).toString();
            this.entries2[(i << 1) + 1] = GameSettings.menuEntries[(i << 1) + 1];
            ++used;
         }
      }

      // Counting down from slot 4 while i > used - 1: with used = 2 this fills slots 4, 3 and 2
      // with placeholders. With used = 0 it fills all five.
      for(byte i = 4; i > used - 1; --i) {
         this.entries2[i << 1] = (new StringBuffer()).append(i + 1).append(".Câu thông dụng ( Chưa sử dụng )").toString();
         this.entries2[(i << 1) + 1] = "";
      }

      this.setPosition(1, 9, 2);
      GameState.getInstance().rowHighlight = Painter.filledArray(TextRenderer.getContentWidth(), (short)GameConfig.fontHeight, 1144385017);
   }

   /**
    * Overwrites the pair at the cursor row, with the title numbered 1-based. For example, cursor
    * index 2 writes entries2[4] = "3." + name and entries2[5] = text. entries2 must already hold
    * the pair layout from initPhraseList.
    */
   public final void setRow(String name, String text) {
      this.entries2[this.getCursorIndex() << 1] = (new StringBuffer()).append(this.getCursorIndex() + 1).append(".").append(name).toString();
      this.entries2[(this.getCursorIndex() << 1) + 1] = text;
   }

   /**
    * Draws only the titles (even indices) of the phrase pairs, starting fontHeight + 16 from the
    * top, with the highlight at selectedRow.
    */
   private void drawPairList(Graphics graphics) {
      this.drawCaption(graphics, this.headerText, this.itemCount2, this.getCursorIndex(), this.visibleRows);
      MenuPanel.getInstance().drawFilledPanel(12, GameConfig.fontHeight + 16 + this.selectedRow * GameConfig.fontHeight, TextRenderer.getContentWidth(), GameConfig.fontHeight);
      graphics.setColor(0);
      if (this.itemCount2 > this.visibleRows) {
         for(byte row = 0; row < this.visibleRows; ++row) {
            int y = GameConfig.fontHeight + 16 + row * GameConfig.fontHeight;
            // + binds tighter than <<, so the index is (row + scrollOffset2) * 2, which is the
            // title of the scrolled row.
            graphics.drawString(this.entries2[row + this.scrollOffset2 << 1], 12, y, 20);
         }

         return;
      }

      for(short row = 0; row < this.itemCount2; ++row) {
         int y = GameConfig.fontHeight + 16 + row * GameConfig.fontHeight;
         graphics.drawString(this.entries2[row << 1], 12, y, 20);
      }
   }

   /**
    * Drops the row text and the highlight buffer but leaves labelCache in place.
    */
   private void releaseLists() {
      this.entries2 = null;
      GameState.getInstance().rowHighlight = null;
   }

   /**
    * For menuType 34, ranks 1 to 3 map to fixed titles; for menuType 35, a nonzero team number is
    * prefixed to a fixed word. Every other case, including team 0 or an unknown rank, gives an
    * empty string.
    */
   public final String getRankTitle(CharacterData character) {
      String rankTitle = "";
      if (this.menuType == 34) {
         switch(character.rank) {
         case 1:
            rankTitle = "Bang chúng";
            break;
         case 2:
            rankTitle = "Phó bang chủ";
            break;
         case 3:
            rankTitle = "Bang chủ";
            break;
         default:
            break;
         }
      } else if (this.menuType == 35 && character.team != 0) {
         rankTitle = (new StringBuffer()).append(character.team).append("Đội").toString();
      }

      return rankTitle;
   }

   /**
    * Computes pageCount and the row count of the current page for 20-row pages; menuType -31 pages
    * the side list instead.
    */
   private void updateListPage() {
      if (this.menuType == -31) {
         this.updateSideListPage();
         return;
      }

      // 20 rows per page
      GameState.getInstance().pageCount = (short)((this.entries.size() - 1) / 20 + 1);
      if (GameState.getInstance().rowHighlight == null) {
         GameState.getInstance().rowHighlight = Painter.filledArray(TextRenderer.getContentWidth(), (short)GameConfig.fontHeight, 1144385017);
      }

      // currentPage is treated as 1-based. For example, 45 entries on page 3 leave 45 - 2 * 20 = 5
      // rows, and an empty list on page 1 gives 0 rows. Earlier pages always show 20 rows.
      if (GameState.getInstance().currentPage >= GameState.getInstance().pageCount) {
         byte remaining = (byte)(this.entries.size() - (GameState.getInstance().currentPage - 1) * 20);
         this.itemCount2 = (short)(remaining > 20 ? 20 : remaining);
         return;
      }

      this.itemCount2 = 20;
   }

   /**
    * Same paging as updateListPage, counted over GameState.sideList.
    */
   private void updateSideListPage() {
      GameState.getInstance().pageCount = (short)((GameState.getInstance().sideList.size() - 1) / 20 + 1);
      if (GameState.getInstance().rowHighlight == null) {
         GameState.getInstance().rowHighlight = Painter.filledArray(TextRenderer.getContentWidth(), (short)GameConfig.fontHeight, 1144385017);
      }

      if (GameState.getInstance().currentPage >= GameState.getInstance().pageCount) {
         byte remaining = (byte)(GameState.getInstance().sideList.size() - (GameState.getInstance().currentPage - 1) * 20);
         this.itemCount2 = (short)(remaining > 20 ? 20 : remaining);
         return;
      }

      this.itemCount2 = 20;
   }

   /**
    * Makes one of the list renderer, sprite set B or the tab strip active according to the tab,
    * and records the tab in subState. Tab 3 leaves all three inactive.
    */
   public final void onTabSelected(int tab) {
      switch(tab) {
      case 0:
         this.renderer.setActive(true);
         GameState.getInstance().spriteSetB.setActive(false);
         this.cursor.active = false;
         this.subState = 0;
         // Choosing tab 0 also sets menuType to 10.
         this.menuType = 10;
         return;
      case 1:
         this.renderer.setActive(false);
         GameState.getInstance().spriteSetB.setActive(true);
         this.cursor.active = false;
         this.subState = 1;
         // Menu types -35 and -72 check against the enchant table; every other type checks against
         // the craft table.
         this.onItemCheck(this.menuType != -35 && this.menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().spriteSetB.currentIndex());
         return;
      case 2:
         this.renderer.setActive(false);
         GameState.getInstance().spriteSetB.setActive(false);
         this.cursor.active = true;
         this.subState = 2;
         return;
      case 3:
         this.renderer.setActive(false);
         GameState.getInstance().spriteSetB.setActive(false);
         this.cursor.active = false;
         this.subState = 3;
         break;
      default:
         break;
      }
   }

   /**
    * For codes 2 and 3, looks up the entry under the active sprite set's cursor. setPosition
    * target 4 means the entry exists and 100 means it does not; if that sprite set is missing or
    * inactive, nothing is chosen. Any other code goes to 100 and clears dirty2.
    */
   private void handleKeyCode(byte actionCode) {
      switch(actionCode) {
      case 2:
         if (GameState.getInstance().spriteSetC != null && GameState.getInstance().spriteSetC.active) {
            byte tab = GameState.getInstance().inputBuffer.selectedIndex;
            // The skin table is keyed by the input buffer's selected tab, and each inner table by
            // row index.
            Hashtable table = (Hashtable)GameState.getInstance().skinTable.get(new Integer(tab));
            byte index = GameState.getInstance().spriteSetC.currentIndex();
            if (table != null && table.containsKey(new Integer(index))) {
               PlayerSave save = (PlayerSave)table.get(new Integer(index));
               // An extra of 0 or -1 counts as none: bonusValue falls back to 1 and dirty2 stays
               // false.
               if (save.extra != 0 && save.extra != -1) {
                  this.dirty2 = true;
                  this.bonusValue = save.extra;
               } else {
                  this.dirty2 = false;
                  this.bonusValue = 1;
               }

               this.setPosition(1, 4, 2);
               break;
            }

            this.setPosition(1, 100, 2);
         }
         break;
      case 3:
         if (GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
            byte tab = this.cursor.selectedIndex;
            String category = GameState.getInstance().hintTexts[tab];
            // The sound table is keyed by the hint text of the strip's current tab rather than by
            // the tab number.
            Hashtable table = (Hashtable)GameState.getInstance().soundTable.get(category);
            byte index = GameState.getInstance().spriteSetB.currentIndex();
            if (table != null && table.containsKey(new Integer(index))) {
               this.setPosition(1, 4, 2);
               break;
            }

            this.setPosition(1, 100, 2);
         }
         break;
      default:
         this.setPosition(1, 100, 2);
         this.dirty2 = false;
         break;
      }

      // The code is recorded on every path, including those that chose no setPosition.
      GameConfig.actionCode = actionCode;
   }

   /**
    * Resolves the codes set by resolveKeyAction. Code 10 reads the texture table at sprite set C's
    * cursor, and codes 21 to 25 read the sound table at sprite set B's cursor. A stage of 0 or -1
    * gives bonusValue 1, a hit goes to setPosition target 4, and a miss or an unknown code goes to
    * 100.
    */
   private void handleSubKey(byte actionCode) {
      switch(actionCode) {
      case 10:
         byte index = GameState.getInstance().spriteSetC.currentIndex();
         if (GameState.getInstance().textureTable != null && GameState.getInstance().textureTable.containsKey(new Integer(index))) {
            PlayerSave save = (PlayerSave)GameState.getInstance().textureTable.get(new Integer(index));
            if (save.stage != 0 && save.stage != -1) {
               this.bonusValue = save.stage;
            } else {
               this.bonusValue = 1;
            }

            this.setPosition(1, 4, 2);
            return;
         }

         this.setPosition(1, 100, 2);
         return;
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
         byte tab = this.cursor.selectedIndex;
         String category = GameState.getInstance().hintTexts[tab];
         Hashtable table = (Hashtable)GameState.getInstance().soundTable.get(category);
         byte slot = GameState.getInstance().spriteSetB.currentIndex();
         if (table != null && table.containsKey(new Integer(slot))) {
            PlayerSave entry = (PlayerSave)table.get(new Integer(slot));
            if (entry.stage != 0 && entry.stage != -1) {
               this.bonusValue = entry.stage;
            } else {
               this.bonusValue = 1;
            }

            this.setPosition(1, 4, 2);
            return;
         }

         this.setPosition(1, 100, 2);
         return;
      default:
         this.setPosition(1, 100, 2);
         return;
      }
   }

   /**
    * Sets GameConfig.actionCode from what is active: with sprite set B active, strip tab 0 to 4
    * gives 21 to 25 and any other tab leaves the code unchanged. Otherwise, an active sprite set C
    * gives 10.
    */
   private void resolveKeyAction() {
      if (GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.active) {
         switch(this.cursor.selectedIndex) {
         case 0:
            GameConfig.actionCode = 21;
            return;
         case 1:
            GameConfig.actionCode = 22;
            return;
         case 2:
            GameConfig.actionCode = 23;
            return;
         case 3:
            GameConfig.actionCode = 24;
            return;
         case 4:
            GameConfig.actionCode = 25;
            break;
         default:
            break;
         }

         return;
      }

      if (GameState.getInstance().spriteSetC.active) {
         GameConfig.actionCode = 10;
      }

   }

   /**
    * Sets the static defaults and clears the instance. Unlike clears, it leaves lastKey, bagMode
    * and currentTab as they were.
    */
   public static void cinitclone() {
      title = MenuText.defaultTitle;
      cachedLabels = null;
      instance = null;
      hint = "Đổi tên tiệm";
      messages = new String[]{"Trang bị", "Thuốc", "Nguyên liệu", "Nhiệm vụ", "Bảo vật"};
      leftDrawn = 0;
      prevPage = 0;
   }

   /**
    * Nulls every static reference and zeroes every static byte, including currentTab, so the next
    * screen starts on tab 0.
    */
   public static void clears() {
      title = null;
      cachedLabels = null;
      instance = null;
      hint = null;
      messages = null;
      lastKey = 0;
      bagMode = 0;
      leftDrawn = 0;
      prevPage = 0;
      currentTab = 0;
   }
}
