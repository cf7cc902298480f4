package game.ui2;

import data.Actor;
import data.Hero;
import data.PlayerSettings;
import data.SaveData;
import data.ShopData;
import data.UnitData;
import game3.GameCanvas;
import game.core.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.TextPager;
import app.ui.Grid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;
import app.ui.WindowPanel;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Menu screen: draws the team, friends, relation, mail, guild and ranking panels and builds their rows.
public final class MenuScreen implements Screen {
   private boolean active2 = false;
   public boolean visible;
   public short selectedIndex;
   public short pageOffset;
   public byte visibleRows;
   private boolean compactLayout = false;
   private byte pageSize;
   private byte itemCount;
   public byte state;
   public byte mode2;
   public byte panelType;
   private short listHeight;
   public int bottomInset;
   public String title2 = "";
   private String checkText = "";
   private String message = "";
   private int frameCounter;
   private static String[] sharedLabels;
   private String[] detailLines;
   public short itemCount3;
   private String detailText;
   public byte lastAction;
   private byte baseOffset;
   public boolean active3;
   public int countdown;
   public byte column;
   public int cursorX;
   public int cursorY;
   public Dialog2 popup;
   private boolean hasData;
   public Vector items;
   public TabMenu cursor = new TabMenu();
   public ScrollBar itemList;
   private String[] headerLabels;
   public byte phase;
   private int bonusValue;
   public byte selectedTab;
   private int bonusCount;
   public int activeIndex;
   private String subtitle;
   private int panelWidth;
   private Grid layout;
   private int col0Width;
   private int col1Width;
   private int col2Width;
   private int col3Width;
   public byte columnIndex;
   private byte rankType;
   private byte rankIndex;
   private short boxX;
   private short boxY;
   private short boxW;
   private short boxH;

   private void drawHeader(Graphics g2d, String title) {
      GameCanvas.getInstance();
      GameCanvas.drawTitle(g2d, title);
      short gridTop = (short)(GameConfig.fontSize + 3);
      this.drawItemGrid(g2d, GameData.getInstance().eventTable, gridTop, GameConfig.hpShort, this.baseOffset, this.selectedIndex, this.pageOffset, (byte)1);
      Painter.drawFramedBox(((Grid) null).cell(2, 1).x + 12 + 2, ((Grid) null).cell(2, 1).y + GameConfig.fontSize, ((Grid) null).cell(2, 1).width - 24 - 4, this.bonusValue, new int[]{7218, 14480127, 5483489}, true);
      Painter.drawText(this.message, GameConfig.goldShort / 2, ((Grid) null).cell(2, 1).y + GameConfig.fontSize + 2, 16762434, 17);
      this.setBytes(1, 0, 2);
   }

   private void drawTeam(Graphics g2d) {
      this.drawTabHeader(g2d, "Đội");
      this.selectedTab = this.cursor.selected;
      GameData.getInstance();
      // The list is drawn only when keyBuffer has a nonzero entry for the selected tab, so
      // selectedTab must be inside keyBuffer.
      if(GameData.keyBuffer[this.selectedTab] != 0) {
         short listTop = (short)(this.cursor.totalHeight + 4 * 2);
         this.drawItemList(g2d, this.panelType, GameData.getInstance().pendingTasks, (short)12, listTop, this.selectedIndex, this.pageOffset, this.visibleRows);
      }

   }

   private void drawFriends(Graphics g2d) {
      this.drawTabHeader(g2d, "Bạn bè");
      this.bonusCount = this.cursor.selected;
      int listTop = this.cursor.totalHeight + (GameConfig.fontSize + 2 * 2);
      // The first row is derived from worldId in steps of 20. For example, worldId 1 gives 0 and
      // worldId 3 gives 40.
      short first = (short)((GameData.getInstance().worldId - 1) * 20);
      // Caps the page at 20 rows, matching the step used for first.
      byte pageRows = this.visibleRows > 20 ? (byte)20 : this.visibleRows;
      int row = 0;
      int headerHeight = GameConfig.fontSize + 2;
      // bottomInset is recomputed on every draw, so right-aligned text moves left by the scroll
      // bar width only while the bar is visible.
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      Painter.drawFramedBox(10, this.cursor.totalHeight + 2, this.layout.cell(2, 1).width - 12 - 8 - this.bottomInset, headerHeight, new int[]{5483489}, true);
      Painter.drawText("Tên nick", 12, this.cursor.totalHeight + 2, 0, 20);
      Painter.drawText("cấp", GameConfig.goldShort >> 1, this.cursor.totalHeight + 2, 0, 17);
      Painter.drawText("Phái", GameConfig.goldShort - 12 - this.bottomInset, this.cursor.totalHeight + 2, 0, 24);
      // The highlight bar is placed at listTop + selectedIndex * fontSize, so selectedIndex is a
      // visible row, not a list index.
      if(this.hasData && GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty() && GameData.getInstance().xPositions != null) {
         WindowPanel.getInstance().drawPanel(10, listTop + this.selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth() + 3 * 2 - this.bottomInset, GameConfig.fontSize);
      }

      if(this.panelType == -31 && this.hasData && this.itemCount3 != 0) {
         for(short index = first; index < first + this.itemCount3; ++index) {
            this.drawBuddyRow((PlayerSettings)GameData.getInstance().actorList.elementAt(index), (short)(listTop + row * GameConfig.fontSize), index, this.selectedIndex);
            ++row;
         }
      }

      if((this.panelType == -32 || this.panelType == -33) && this.hasData && GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         // Longer lists draw a fixed page of pageRows shifted by pageOffset. The index passed for
         // highlighting stays unshifted, so selectedIndex is compared against on-screen positions.
         if(this.itemCount3 > pageRows) {
            for(short index = first; index < first + pageRows; ++index) {
               int entry = index + this.pageOffset;
               this.drawBuddyRow((PlayerSettings)GameData.getInstance().actorList.elementAt(entry), (short)(GameConfig.fontSize + 2 * 2 + row * GameConfig.fontSize), index, this.selectedIndex);
               ++row;
            }
         } else {
            for(short index = first; index < first + this.itemCount3; ++index) {
               this.drawBuddyRow((PlayerSettings)GameData.getInstance().actorList.elementAt(index), (short)(listTop + row * GameConfig.fontSize), index, this.selectedIndex);
               ++row;
            }
         }
      }
   }

   private void drawRelations(Graphics g2d) {
      this.drawTabHeader(g2d, "Quan hệ thầy trò");
      this.activeIndex = this.cursor.selected;
      int listTop = this.cursor.totalHeight + 4 * 2;
      // Same gate as in drawTeam, on saveBuffer indexed by the selected tab.
      if(this.hasData && GameData.saveBuffer[this.activeIndex] != 0) {
         this.drawItemList(g2d, this.panelType, this.items, (short)12, (short)listTop, this.selectedIndex, this.pageOffset, this.visibleRows);
      }

   }

   private void drawMail(Graphics canvas, Vector mails) {
      this.drawTitledHeader(canvas, "Thư");
      int listTop = 38 + GameConfig.fontSize + 2 * 2;
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      Painter.drawFramedBox(8, 39, GameConfig.goldShort - 12 - 4 - this.bottomInset, GameConfig.fontSize + 2 * 2, new int[]{5483489}, true);
      Painter.drawText(UiConstants.headerTitles[0], 12, 41, 16762434, 20);
      Painter.drawText(UiConstants.headerTitles[1], 6 + (GameConfig.goldShort - 12) - 6 - this.bottomInset, 41, 16762434, 24);
      this.drawItemList(canvas, this.panelType, mails, (short)12, (short)listTop, this.selectedIndex, this.pageOffset, this.visibleRows);
      short screenWidth = GameConfig.goldShort;
      byte barWidth = ScrollBar.barWidth;
      short screenHeight = GameConfig.diamondShort;
   }

   private void showRelationDetail() {
      // The layout must exist before cell(2, 1) is read below.
      this.createLayout();
      if(GameData.getInstance().difficultyByte > 0) {
         // The value order must match UiConstants.profileLabels. armorType 1 picks the first
         // faction name, any other value the second.
         String[] values = new String[]{GameData.getInstance().mapView.nick, GameData.getInstance().mapView.level + "", Actor.statusName(GameData.getInstance().mapView.dirCount), GameData.getInstance().mapView.armorType == 1?"Truyền Nhân Rồng":"Ác Ma", GameData.getInstance().mapView.status};
         this.boxX = 16;
         this.boxY = 46;
         this.boxW = (short)((GameConfig.goldShort >> 1) - GameConfig.fontWidth - this.boxX - 2 * 2);
         // Uses at least 113. A panel 105 or taller gets its height plus 8, so 120 becomes 128.
         this.boxH = (short)(105 > WindowPanel.getInstance().totalHeight ? 113 : WindowPanel.getInstance().totalHeight + 8);
         WindowPanel.getInstance().initTable(UiConstants.profileLabels, values, this.boxX + this.boxW + 2, this.boxY + 2);
         // Space left below the profile box: the screen height minus 38 top, 31 bottom, 12
         // margins, boxH and 4. For example, 320 with boxH 113 gives 122. It is used as the height
         // of the detail text box and its scroll area.
         this.panelWidth = GameConfig.diamondShort - 38 - 31 - 2 * 6 - this.boxH - 2 * 2;
         int textTop = this.boxY + this.boxH + 2 * 2;
         this.buildDetailText();
         this.itemList = new ScrollBar(this.detailText, this.layout.cell(2, 1).x + 12 + 2 * 2, textTop, this.layout.cell(2, 1).width - 3 * 8, this.panelWidth, 16762434, (byte)0);
      }

      this.setBytes(1, 4, 2);
   }

   /**
    * Builds four label/value lines from loveLabels 0 to 3, each ending in a newline. It always
    * returns true.
    */
   private boolean buildDetailText() {
      StringBuffer sb = new StringBuffer();
      sb.append(UiConstants.loveLabels[0]);
      sb.append(GameData.getInstance().mapView.hpValue);
      sb.append("\n");
      sb.append(UiConstants.loveLabels[1]);
      sb.append(GameData.getInstance().mapView.mpValue);
      sb.append("\n");
      sb.append(UiConstants.loveLabels[2]);
      sb.append(GameData.getInstance().mapView.atkValue);
      sb.append("\n");
      sb.append(UiConstants.loveLabels[3]);
      sb.append(GameData.getInstance().mapView.defValue);
      sb.append("\n");
      this.detailText = sb.toString();
      return true;
   }

   private void drawRelationStatus(Graphics g2d) {
      // difficultyByte 1 picks the first subtitle, any other value the second. The box and detail
      // are drawn only when the value is positive.
      if(GameData.getInstance().difficultyByte == 1) {
         this.subtitle = "Quan hệ yêu đương";
      } else {
         this.subtitle = "Quan hệ hôn nhân";
      }

      GameCanvas.getInstance();
      GameCanvas.drawTitle(g2d, this.subtitle);
      if(GameData.getInstance().difficultyByte > 0) {
         Painter.drawFramedBox(this.boxX, this.boxY, this.boxW, this.boxH, new int[]{11301955, 14995858}, true);
         int centerX = this.boxX + (this.boxW >> 1);
         // Three quarters of the way down the box. For example, boxH 113 puts the figure at boxY +
         // 56 + 28 = boxY + 84.
         int centerY = this.boxY + (this.boxH >> 1) + (this.boxH >> 2);
         GameData.getInstance().mapView.renderAt(g2d, centerX, centerY);
         WindowPanel.getInstance().drawTable();
         int textX = this.layout.cell(2, 1).x + 12;
         int textWidth = this.layout.cell(2, 1).width - 24;
         Painter.drawFramedBox(textX, this.boxY + this.boxH + 2, textWidth, this.panelWidth, new int[]{12026667, 14995858, 14995858, 16642234}, true);
         this.buildDetailText();
         this.itemList.paint(g2d);
      }

   }

   private void drawTabHeader(Graphics canvas, String title) {
      WindowPanel.getInstance();
      WindowPanel.drawBackground(144472);
      WindowPanel.getInstance().drawTooltip(title, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
      this.cursor.paint(canvas);
      WindowPanel.getInstance().drawFramedBox(this.layout.cell(2, 1).x, this.cursor.totalHeight, this.layout.cell(2, 1).width, GameConfig.diamondShort - this.cursor.totalHeight - 31, new int[]{3577037, 144472, 1670071});
      int barX = this.layout.cell(2, 1).x + this.layout.cell(2, 1).width - ScrollBar.barWidth - 2;
      int top = this.cursor.totalHeight;
      int height = GameConfig.diamondShort - this.cursor.totalHeight - 31;
      // The scroll bar runs from below the tab strip to 31 pixels above the bottom, matching the
      // framed box above.
      GameCanvas.getInstance().setScrollBar(barX, top, top + height, this.visibleRows, (int)this.itemCount3, (int)this.getCursorIndex());
   }

   private void drawTitledHeader(Graphics g2d, String title) {
      WindowPanel.getInstance();
      WindowPanel.drawBackground(144472);
      short width = GameConfig.goldShort;
      int height = GameConfig.diamondShort - 38 - 31;
      WindowPanel.getInstance().drawTooltip(title, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
      WindowPanel.getInstance().drawFramedBox(0, 38, width, height, new int[]{3577037, 144472, 1670071});
      // Centers the bar on the right margin: 6 + (width - 12) minus half the bar width.
      int barX = 6 + (GameConfig.goldShort - 12) - (ScrollBar.barWidth >> 1);
      int barHeight = GameConfig.diamondShort - 38 - 31;
      GameCanvas.getInstance().setScrollBar(barX, 38, barHeight + 38, this.visibleRows, this.itemCount3, this.getCursorIndex());
   }

   private void createLayout() {
      this.layout = new Grid((short)0, (short)0, GameConfig.goldShort, GameConfig.diamondShort, (short)4, (short)1, new short[]{5 * 2, 3 * 4, 11 * 6, 3 * 4}, new short[]{100});
   }

   /**
    * Acts only when the selected tab differs from bonusCount. The switch stores the new tab before
    * dispatching, so calling again with the same tab sends no second request. Tab n sends request
    * (1, n+1) and enters panelType -31, -32 or -33, which are the values drawFriends checks.
    */
   private void onTabChanged() {
      byte selected = this.cursor.selected;
      if(this.bonusCount != selected) {
         switch(this.bonusCount = selected) {
         case 0:
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendByteByteString((byte)1, (byte)1, "");
            this.enterState((byte)-31, "Danh sách bạn");
            return;
         case 1:
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendByteByteString((byte)1, (byte)2, "");
            this.enterState((byte)-32, "Sổ đen ");
            return;
         case 2:
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendByteByteString((byte)1, (byte)3, "");
            this.enterState((byte)-33, "Truy n\u00e3 ");
            break;
         default:
            break;
         }
      }

   }

   /**
    * A row with vibrate set is drawn in the bright color with its values. Otherwise it is drawn in
    * grey with "--" placeholders. The row is highlighted when selected equals rowIndex.
    */
   private void drawBuddyRow(PlayerSettings player, short y, short rowIndex, short selected) {
      int nameWidth = (GameConfig.goldShort >> 1) - 12;
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      TextPager.drawScrollingText(player.playerName, 12, y, nameWidth, player.vibrate?16762434:12697792, 1, selected == rowIndex);
      if(this.panelType == -48) {
         Painter.drawText(player.vibrate?player.volume + "":"-- ", GameConfig.goldShort >> 1, y, player.vibrate?16762434:12697792, 17);
         String faction = "";
         if(player.vibrate) {
            faction = Actor.statusName(player.difficulty);
         }

         Painter.drawText(player.vibrate?faction:"--", GameConfig.goldShort - 12 - this.bottomInset, y, player.vibrate?16762434:12697792, 24);
      } else {
         Painter.drawText(player.vibrate?player.volume + "":"-- ", GameConfig.goldShort >> 1, y, player.vibrate?16762434:12697792, 17);
         String faction = "";
         if(player.vibrate) {
            faction = Actor.statusName(player.difficulty);
         }

         Painter.drawText(player.vibrate?faction:"--", GameConfig.goldShort - 12 - this.bottomInset, y, player.vibrate?16762434:12697792, 24);
      }

   }

   /**
    * When the whole list fits on screen, rows is clamped to the list size and the offset reset to
    * 0, so elementAt(row + offset) stays in range. Otherwise pageOffset plus visibleRows must not
    * exceed the size.
    */
   private void drawRankList(Vector entries, Graphics g2d) {
      this.drawBanner(g2d, this.title2, entries != null?entries.size():0, this.getCursorIndex(), this.visibleRows);
      this.cursor.paint(g2d);
      if(entries != null && !entries.isEmpty()) {
         short offset = this.pageOffset;
         short rowTop = (short)(70 + GameConfig.fontSize);
         short highlightTop = (short)(70 + GameConfig.fontSize);
         short selected = this.selectedIndex;
         g2d.setColor(0);
         g2d.drawString("Loại thư", 12 + 4, rowTop - GameConfig.fontSize, 20);
         g2d.drawString("Tiêu đề", GameConfig.goldShort / 2, rowTop - GameConfig.fontSize, 17);
         g2d.drawString("Người gửi", GameConfig.goldShort - 12 - 3 * GameConfig.fontSize, rowTop - GameConfig.fontSize, 20);
         WindowPanel.getInstance().drawPanel(12, highlightTop + selected * GameConfig.fontSize, TextPager.getMaxTextWidth(), GameConfig.fontSize);
         int rows = this.visibleRows;
         byte rowHeight = GameConfig.fontSize;
         if(rows > entries.size()) {
            rows = entries.size();
            offset = 0;
         }

         for(short row = 0; row < rows; ++row) {
            SaveData entry = (SaveData)entries.elementAt(row + offset);
            // The title is right-aligned by subtracting its width plus 12 pixels of padding from
            // the right margin.
            short titleWidth = (short)(GameConfig.mainFont.stringWidth(entry.title) + 6 * 2);
            g2d.setColor(entry.playTime);
            // entry.race indexes sharedLabels directly, so it must be a valid index into that
            // array.
            g2d.drawString(sharedLabels[entry.race], 12 + 4, (short)(rowTop + row * GameConfig.fontSize), 20);
            g2d.drawString(entry.map, GameConfig.goldShort / 2, (short)(rowTop + row * GameConfig.fontSize), 17);
            g2d.drawString(entry.title, GameConfig.goldShort - 12 - titleWidth, (short)(rowTop + row * GameConfig.fontSize), 20);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 4, true);
      }
   }

   private void drawSocialContent(Vector items, Graphics g2d) {
      this.drawBanner(g2d, this.title2, items != null?items.size():0, this.getCursorIndex(), this.visibleRows);
      this.drawItemList(g2d, this.panelType, items, (short)12, (short)(GameConfig.fontSize + 4 * 4), this.selectedIndex, this.pageOffset, this.visibleRows);
      // touchMode picks the extra detail drawn under the list. Cases 1, 4 and 8 index items with
      // getCursorIndex, which must be below items.size().
      switch(GameData.getInstance().touchMode) {
      case 1:
         if(items != null && ((UnitData)items.elementAt(this.getCursorIndex())).extra != 0) {
            this.drawField(g2d, ((UnitData)items.elementAt(this.getCursorIndex())).extra + "", "", true);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 2: {
         StringBuffer levelText = new StringBuffer();
         // A level of -1 is shown as "-".
         if(Hero.instance.level == -1) {
            levelText.append("-");
         } else {
            levelText.append(Hero.instance.level);
         }

         levelText.append("/");
         levelText.append(Hero.instance.maxLevel);
         // Right-anchored (anchor 24 is RIGHT|TOP) past the centered title, plus room for the
         // width of "200/200" and 5 pixels, so the level text stays clear of the title.
         short textX = (short)(GameConfig.goldShort / 2 + GameConfig.mainFont.stringWidth(Hero.instance.title) / 2 + GameConfig.mainFont.stringWidth("200/200") + 5);
         TextPager.drawShadowText(g2d, levelText.toString(), textX, 2, GameConfig.colorTable[1], GameConfig.colorTable[0], 24);
         this.drawWorldChannel(g2d, GameData.getInstance().worldId, GameData.getInstance().channelId);
         return;
      }
      case 3:
         if(this.state == 3) {
            GameScreen.getInstance();
            GameScreen.drawTitleBar(g2d, " ", "Kiểm tra", 0, "");
            g2d.setColor(this.frameCounter);
            g2d.drawString(this.checkText, GameConfig.goldShort / 2, 2, 17);
            items.elementAt(this.getCursorIndex());
            short linesTop = (short)(GameConfig.fontSize + 3 + 13);
            short linesHeight = (short)(GameConfig.hpShort - 26);
            this.drawTextList(g2d, this.detailLines, linesTop, linesHeight);
            short detailTop = (short)(GameConfig.fontSize + 3 + GameConfig.hpShort + 3 + GameConfig.fontSize + 2 + 3 + 13);
            this.drawShopDetail(g2d, (ShopData)items.elementAt(this.getCursorIndex()), detailTop, (short)(this.listHeight - 3 - 13 - detailTop));
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 4:
         if(items != null) {
            int exp = ((SaveData)items.elementAt(this.getCursorIndex())).exp;
            short hp = ((SaveData)items.elementAt(this.getCursorIndex())).hp;
            this.drawField(g2d, exp + "", hp + "", true);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 5:
      case 6:
         if(GameData.getInstance().actorList != null && !this.message.equals("")) {
            this.drawField(g2d, this.message, "", false);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 7:
         this.drawWorldChannel(g2d, GameData.getInstance().worldId, GameData.getInstance().channelId);
         return;
      case 8:
         if(items != null) {
            this.drawField(g2d, ((SaveData)items.elementAt(this.getCursorIndex())).name, "", false);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 9:
         if(items != null) {
            this.drawWrapped(g2d, (String[])items.elementAt(this.getCursorIndex()));
         }
         break;
      default:
         break;
      }
   }

   private void setItems(Vector vector) {
      this.resetState3();
      // A null or empty vector leaves itemCount3 at 0 and still sets the same (1, 4, 2) bytes.
      if(vector != null && !vector.isEmpty()) {
         this.itemCount3 = (short)vector.size();
         // Rows that fit between the 38-pixel top frame, the 31-pixel bottom reserve and the
         // header line. For example, with diamondShort 320 and fontSize 16: (320-38-31-12-16+4)/16
         // = 227/16 = 14.
         this.visibleRows = (byte)((GameConfig.diamondShort - 38 - 31 - 12 - GameConfig.fontSize + 2 * 2) / GameConfig.fontSize);
         this.setBytes(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
         this.setBytes(1, 4, 2);
      } else {
         this.itemCount3 = 0;
         this.setBytes(1, 4, 2);
      }

   }

   private void drawGuild(Graphics canvas) {
      this.drawTitledHeader(canvas, "Bang hội");
      int listTop = 38 + GameConfig.fontSize + 2 * 2;
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      Painter.drawFramedBox(8, 39, GameConfig.goldShort - 12 - 4 - this.bottomInset, GameConfig.fontSize + 2 * 2, new int[]{5483489}, true);
      Painter.drawText("Nhân vật", 12, 41, 16762434, 20);
      Painter.drawText("cấp", GameConfig.goldShort >> 1, 41, 16762434, 17);
      Painter.drawText("Chức vụ", 6 + (GameConfig.goldShort - 12) - 6 - this.bottomInset, 41, 16762434, 24);
      this.drawItemList(canvas, this.panelType, GameData.getInstance().actorList, (short)12, (short)(listTop + 1), this.selectedIndex, this.pageOffset, this.visibleRows);
   }

   /**
    * The index string is parsed both as an int and as a byte, so it must be 0 to 127 or
    * Byte.parseByte throws NumberFormatException. In the selectionList entry, [0] is the rank key
    * and [1] the title prefix. In the binding entry, [2] is the category and [0] the column sent
    * to the server.
    */
   private void loadRanking(String index) {
      this.resetState3();
      this.title2 = new StringBuffer().append(((String[])GameData.getInstance().selectionList.elementAt(Integer.parseInt(index)))[1]).append("\u6392\u884c\u699c").toString();
      byte rank = Byte.parseByte(((String[])GameData.getInstance().selectionList.elementAt(Integer.parseInt(index)))[0]);
      this.rankType = rank;
      // rankType and rankIndex are kept so advancePhase can look up the same binding again and
      // read its flag at [3].
      this.rankIndex = Byte.parseByte(index);
      // actionBindings is keyed by Integer, so the rank key must be present. A missing key makes
      // get return null.
      Vector bindings = (Vector)GameData.getInstance().actionBindings.get(new Integer(rank));
      byte category = Byte.parseByte(((String[])bindings.elementAt(Integer.parseInt(index)))[2]);
      byte column = Byte.parseByte(((String[])bindings.elementAt(Integer.parseInt(index)))[0]);
      this.columnIndex = column;
      GameCanvas.getInstance().setPanelOpen(true);
      PacketSender.sendFiveBytes((byte)1, category, column, (byte)0, (byte)0);
   }

   /**
    * Must run after loadRanking, which sets rankType and rankIndex. A flag of 1 selects
    * setBytes(1, 4, 2). Any other flag, or missing labels or observers, selects setBytes(1, 100,
    * 2).
    */
   public final void advancePhase() {
      if(GameData.getInstance().buttonLabels != null && GameData.getInstance().observerList != null) {
         this.itemCount3 = (short)GameData.getInstance().observerList.size();
         this.visibleRows = (byte)((GameConfig.diamondShort - 38 - 31 - 12 - GameConfig.fontSize + 2 * 2) / GameConfig.fontSize);
         byte flag = Byte.parseByte(((String[])((Vector)GameData.getInstance().actionBindings.get(new Integer(this.rankType))).elementAt(this.rankIndex))[3]);
         if(flag != 1) {
            this.setBytes(1, 100, 2);
            return;
         }

         this.setBytes(1, 4, 2);
      } else {
         this.itemCount3 = 0;
         this.setBytes(1, 100, 2);
      }

   }

   private void drawTable(Graphics g2d) {
      this.drawTitledHeader(g2d, this.title2);
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      // The four columns take 1/8, 3/8, 1/4 and 1/4 of the width. For example, 200 gives 25, 75,
      // 50 and 50; integer division can drop a few pixels.
      int tableWidth = GameConfig.goldShort - 12 - 4 - this.bottomInset - 2 * 2;
      this.col0Width = tableWidth / 8;
      this.col1Width = tableWidth * 3 / 8;
      this.col2Width = tableWidth / 4;
      this.col3Width = tableWidth / 4;
      int listTop = 38 + GameConfig.fontSize + 2 * 2;
      if(GameData.getInstance().buttonLabels != null) {
         Painter.drawFramedBox(8, 39, GameConfig.goldShort - 12 - 4 - this.bottomInset, GameConfig.fontSize + 2 * 2, new int[]{5483489}, true);
         Painter.drawText(GameData.getInstance().buttonLabels[0], 12 + (this.col0Width >> 1), 41, 16762434, 17);
         Painter.drawText(GameData.getInstance().buttonLabels[1], 12 + this.col0Width + 1, 41, 16762434, 20);
         Painter.drawText(GameData.getInstance().buttonLabels[2], 12 + this.col0Width + this.col1Width, 41, 16762434, 20);
         // The last label is right-aligned at the sum of all four column widths.
         Painter.drawText(GameData.getInstance().buttonLabels[3], 12 + this.col0Width + this.col1Width + this.col2Width + this.col3Width, 41, 16762434, 24);
      }

      if(GameData.getInstance().observerList != null) {
         this.drawItemList(g2d, this.panelType, GameData.getInstance().observerList, (short)12, (short)(listTop + 1), this.selectedIndex, this.pageOffset, this.visibleRows);
      }

   }

   /**
    * After this call, advancePhase takes its empty branch and drawTable skips both the header and
    * the list.
    */
   public static void clearData() {
      GameData.getInstance().menuLabels = null;
      GameData.getInstance().buttonLabels = null;
      GameData.getInstance().selectionList = null;
      GameData.getInstance().dropdownList = null;
      GameData.getInstance().listenerList = null;
      GameData.getInstance().observerList = null;
      GameData.getInstance().keyBindings = null;
      GameData.getInstance().actionBindings = null;
   }

   /**
    * options must be non-null. Its length is cast to a byte for layoutPanel, and phase restarts at
    * 0.
    */
   public final void setOptions(String[] options) {
      this.phase = 0;
      this.headerLabels = options;
      this.layoutPanel((byte)this.headerLabels.length);
   }
}
