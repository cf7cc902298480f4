package game.ui2;

import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import data.ItemInfo;
import data.SaveData;
import data.ShopData;
import data.UnitData;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import text.Sprite;
import text.TextLayout;
import text.TextPager;
import text.TextSegment;
import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.UiConstants;
import app.ui.UiText;
import app.ui.WindowPanel;

public final class MenuScreen implements GameView {
   public boolean visible;
   public short selectedIndex;
   public short pageOffset;
   public byte visibleRows;
   public byte state;
   public byte cursor2;
   public byte panelType;
   private short listHeight;
   private int listY;
   private short scrollOffset;
   private byte scrollSpeed;
   private byte cursorAxis;
   private byte pageCount;
   private byte extraState;
   public String title2 = "";
   private String checkText = "";
   private String message = "";
   private int frameCounter;
   private String[] itemNames;
   private String statusText;
   private String[] detailLines;
   public short itemCount3;
   private byte columnCount2;
   private byte arrowState;
   private byte cursorRowB;
   private byte cursorRowC;
   private byte cacheKey;
   private byte bufferState;
   private byte badgeIcon;
   public byte lastAction;
   public byte column;
   public boolean enabled;
   public byte mode2;
   public MenuPanel popup;
   public byte cursorIndex;
   public boolean dirty2;
   public Vector items;
   private TextLayout activeSelector;
   private short iconX;
   private short iconY;
   private short hintX;
   private short hintY;
   public byte phase;
   public static byte lastKey;
   public boolean expanded;
   private boolean alignRight;
   private short itemX;
   private short itemY;
   private short baseY;
   private short rowGap;
   private Sprite[] arrowImages;
   private short arrowWidth;
   private short arrowHeight;
   private int boxX2;
   private int boxY2;
   private int contentX;
   private int bottomY;
   private int boxHeight;
   private int rowHeight;
   private int contentTop;
   private int contentHeight3;
   private String headerText;
   private String bottomHint;
   private String bottomHintAlt;
   private Hashtable effects;
   private Hashtable blockItems;

   /**
    * An empty or missing actor list clears the count and shows the empty-list command set (middle
    * code 100); otherwise the list is rebuilt from the units.
    */
   public final void refreshList(byte type) {
      if (GameData.getInstance().actorList == null || GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = 0;
         this.setCommands(1, 100, 2);
      } else {
         this.filterItems();
      }
   }

   private void reset5() {
      this.items = null;
      this.itemCount3 = 0;
      GameData.getInstance().hudCache = null;
      this.setCommands(1, 100, 2);
      this.resetState3();
   }

   /**
    * Collects the units whose dir equals the current phase. If none match, items stays null and
    * itemCount3 and the commands keep their previous values.
    */
   private void filterItems() {
      if (GameData.getInstance().actorList != null) {
         // The shared xPositions array is built once, on first use, sized to the widest text line
         // and the font height.
         if (GameData.getInstance().xPositions == null) {
            GameData.getInstance()
               .xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
         }

         for (byte i = 0; i < GameData.getInstance().actorList.size(); i++) {
            UnitData unit = (UnitData)GameData.getInstance().actorList.elementAt(i);
            if (this.phase == unit.dir) {
               // The vector is created only when the first unit matches, so a null items means
               // nothing has been collected.
               if (this.items == null) {
                  this.items = new Vector(1, 1);
               }

               GameScreen.getInstance();
               GameScreen.showConfirm(unit.offset, "prop");
               this.items.addElement(unit);
            }
         }

         if (this.items != null) {
            this.itemCount3 = (short)this.items.size();
            // Middle code 4 is the command set for a non-empty list; 100 is the one for an empty
            // list.
            this.setCommands(1, 4, 2);
         }
      }
   }

   /**
    * Switches to the detail view (touchMode 3, state 3) for the shop at index. The note is wrapped
    * to the widest text line, and scrolling starts again from the top.
    */
   public final void openItem(short index) {
      GameData.getInstance().touchMode = 3;
      this.state = 3;
      ShopData shop = (ShopData)GameData.getInstance().actorList.elementAt(index);
      this.frameCounter = shop.price;
      this.checkText = shop.shopName;
      this.detailLines = TextPager.wrapText(shop.shopNote, TextPager.getMaxTextWidth());
      this.resetScroll();
      this.setCommands(1, 100, 2);
   }

   public final void showSubtitle(short index) {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = (short)GameData.getInstance().actorList.size();
         this.adjustScroll(this.itemCount3, index, (short)this.visibleRows);
         // Runs after adjustScroll so the description comes from the corrected cursor position.
         this.message = ((ItemInfo)GameData.getInstance().actorList.elementAt(this.getCursorIndex())).itemDesc;
         ComposeForm.getInstance().selectedType = 1;
      } else {
         this.message = "";
         this.itemCount3 = 0;
      }

      this.setCommands(1, 4, 2);
   }

   public final void showDetail(short index) {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         ItemInfo info = (ItemInfo)GameData.getInstance().actorList.elementAt(index);
         this.checkText = info.itemName;
         // Four labelled lines joined by "\n": soundName, the item name, itemDesc and iconName, in
         // that order.
         StringBuffer buffer = new StringBuffer();
         buffer.append("Ngày：" + info.soundName);
         buffer.append("\n");
         buffer.append("Tiêu đề：" + this.checkText);
         buffer.append("\n");
         buffer.append("Người gửi：" + info.itemDesc);
         buffer.append("\n");
         buffer.append("Đính kèm：" + info.iconName);
         new DialogView("Thư", 0, this.panelType);
         DialogView.getInstance().setText(buffer.toString());
      } else {
         this.setCommands(1, 100, 2);
      }
   }

   /**
    * Keeps the page and the selection valid after the list shrinks. If the cursor is past the last
    * item, the page scrolls up one row, or the selection moves up when the page is already at the
    * top.
    */
   public final void adjustScroll(int count, short cursor, short rows) {
      if (cursor > count - 1) {
         if (this.pageOffset > 0) {
            this.pageOffset--;
         } else if (this.selectedIndex > 0) {
            this.selectedIndex--;
         }
      }

      // Stops a long list from showing rows past its end. Example: count 10, rows 5, pageOffset 6
      // gives 6 + 5 > 10, so pageOffset becomes 5 and selectedIndex grows by 1, which keeps the
      // same item selected.
      if (count > rows && this.pageOffset + rows > count) {
         this.pageOffset--;
         this.selectedIndex++;
      }
   }

   public final void selectCurrent() {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = (short)GameData.getInstance().actorList.size();
         if (GameData.getInstance().xPositions == null) {
            GameData.getInstance()
               .xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), GameConfig.fontSize, 1144385017);
         }

         this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
         // Reads the entry at the cursor only after adjustScroll has pulled the cursor back into
         // range.
         SaveData save = (SaveData)GameData.getInstance().actorList.elementAt(this.getCursorIndex());
         if (save != null) {
            this.message = save.title;
         }

         this.setCommands(1, 4, 2);
      } else {
         this.message = "";
         this.itemCount3 = 0;
         this.setCommands(1, 100, 2);
      }
   }

   // Draws a small box next to the selected row; flips above the row near the bottom of the list.
   private void drawField(Graphics g, String value, String level, boolean numeric) {
      // Top of the selected row. Example: fontSize 12, selectedIndex 2 gives 12 + 16 + 24 = 52.
      short rowY = (short)(GameConfig.fontSize + 16 + this.selectedIndex * GameConfig.fontSize);
      // alignRight only changes on the first and last visible rows. On the rows between, the box
      // keeps the side it last had, so it does not jump while the cursor moves.
      if (this.selectedIndex == 0) {
         this.alignRight = false;
      } else if (this.selectedIndex == this.visibleRows - 1) {
         this.alignRight = true;
      }

      boolean above = this.alignRight;
      // An empty level leaves out the "cấp" prefix and its width.
      boolean noLevel = level.equals("");
      short frameHeight;
      short frameWidth;
      if (numeric) {
         // Numeric boxes are at least 8 px tall for the digits plus 8 px padding. Each digit
         // counts 7 px, and 30 px covers the margins.
         frameHeight = (short)((GameConfig.fontSize > 8 ? GameConfig.fontSize : (byte)8) + 8);
         frameWidth = (short)(
            (noLevel ? 0 : GameConfig.mainFont.stringWidth(new StringBuffer("cấp").append(level).toString()) + 8)
               + value.length() * 7
               + 18
               + 12
         );
      } else {
         frameHeight = (short)GameConfig.fontSize;
         frameWidth = (short)(GameConfig.mainFont.stringWidth(value) + 12);
      }

      // Short values still get a 40 px box.
      if (frameWidth < 40) {
         frameWidth = 40;
      }

      short frameY = (short)(rowY + GameConfig.fontSize);
      if (above) {
         frameY = (short)(rowY - frameHeight - 2);
      }

      // The box is right-aligned, 12 px from the screen's right edge.
      short frameX = (short)(GameConfig.goldShort - 12 - frameWidth);
      GameScreen.getInstance();
      GameScreen.drawFrameBackground(g, frameX, frameY, frameWidth, frameHeight);
      g.setColor(16777215);
      if (numeric) {
         if (!noLevel) {
            g.drawString("cấp", frameX + 6, frameY + 4, 20);
            GameScreen.getInstance();
            // In numeric mode both level and value are passed to Integer.parseInt, so they must
            // hold only digits. Anything else throws NumberFormatException.
            GameScreen.drawDigits(Integer.parseInt(level), frameX + 6 + GameConfig.mainFont.stringWidth("cấp") + 3, frameY + (frameHeight - 8) / 2);
         }

         this.drawCenteredMessage(
            g,
            Integer.parseInt(value),
            frameX + 6 + (noLevel ? 0 : GameConfig.mainFont.stringWidth(new StringBuffer("cấp").append(level).toString()) + 6 + 5),
            frameY + (frameHeight - 8) / 2,
            false
         );
         return;
      }

      g.drawString(value, (short)(frameX + (frameWidth - GameConfig.mainFont.stringWidth(value)) / 2), frameY + 1, 20);
   }

   /**
    * parts[0] is a label whose width is taken off the wrap width, and parts[1] is the text that
    * gets wrapped. The box width follows the first wrapped line only.
    */
   private void drawWrapped(Graphics g, String[] parts) {
      String[] lines = TextPager.wrapText(parts[1], TextPager.getMaxTextWidth() - GameConfig.mainFont.stringWidth(parts[0]));
      short width = (short)(GameConfig.mainFont.stringWidth(lines[0]) + 12);
      short x = (short)(GameConfig.goldShort - 12 - width);
      short height = (short)(GameConfig.fontSize * lines.length + 4);
      short rowY = (short)(GameConfig.fontSize + 16 + this.selectedIndex * GameConfig.fontSize);
      short y;
      // The box goes below the row when listHeight leaves room for it; otherwise it goes above.
      // alignRight records which side was chosen.
      if (this.listHeight - rowY >= height) {
         y = (short)(rowY + GameConfig.fontSize);
         this.alignRight = false;
      } else {
         this.alignRight = true;
         y = (short)(rowY - GameConfig.fontSize - height);
      }

      GameScreen.getInstance();
      GameScreen.drawFrameBackground(g, x, y, width, height);
      g.setColor(16777215);

      for (short i = 0; i < lines.length; i++) {
         g.drawString(lines[i], x + 6, y + i * GameConfig.fontSize + 2, 20);
      }
   }

   private void drawInfo(Graphics g) {
      this.drawHeaderBar(g, this.title2, this.itemCount3, this.getCursorIndex(), this.visibleRows);
      WindowPanel.getInstance()
         .drawFramedBox(4, 38, UiConstants.cardInsetY, GameConfig.diamondShort - 38 - 30, new int[]{3577037, 144472, 1670071});
      g.setColor(0);
      g.drawString(UiText.publisherInfo[0], 19, 43, 20);
      g.drawString(new StringBuffer().append(UiText.publisherInfo[1]).append(GameConfig.versionString).toString(), 19, 43 + GameConfig.fontSize, 20);
      g.drawString(UiText.publisherInfo[2], 19, 43 + (GameConfig.fontSize << 1), 20);
      g.drawString(UiText.publisherInfo[3], 19, 43 + GameConfig.fontSize * 3, 20);
   }

   private void drawSettings(Graphics g) {
      GameCanvas.getInstance().drawHud(g, this.itemCount3, 17, this.getCursorIndex(), this.visibleRows);
      WindowPanel.getInstance().drawTooltip("Thiết lập", 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
      WindowPanel.getInstance()
         .drawFramedBox(2, 36, UiConstants.cardInsetY, GameConfig.diamondShort - 38 - 30 - 2, new int[]{3577037, 144472, 1670071});
      GameCanvas.getInstance()
         .setScrollBar(GameConfig.goldShort - 12, 33, GameConfig.diamondShort - 30, 5, UiText.displayOptions.length, this.cursorAxis);
      // The value column starts after the width of the longest label plus 20 px, and leaves 40 px
      // on the right for the arrows.
      short valueX = (short)(30 + GameConfig.mainFont.stringWidth("Chặn người chơi") + 20);
      short valueWidth = (short)(GameConfig.goldShort - valueX - 40);
      short valueHeight = (short)(GameConfig.fontSize + 5);
      // Splits the space left over after six value boxes evenly into six gaps.
      this.rowGap = (short)((GameConfig.diamondShort - 50 - 30 - valueHeight * 6) / 6);
      // itemX and itemY are the x positions of the left and right arrows, each placed just outside
      // the value box.
      this.itemX = (short)(valueX - this.arrowWidth - 2);
      this.itemY = (short)(valueX + valueWidth + this.arrowWidth + 2);
      this.baseY = 52;
      // Clips to the option area so rows shifted by pageCount do not draw over the header or
      // footer.
      g.setClip(30, 50, GameConfig.goldShort, GameConfig.diamondShort - 40 - 50);

      for (int i = 0; i < UiText.displayOptions.length; i++) {
         Painter.drawFramedBox(valueX, 50 + (valueHeight + this.rowGap) * i, valueWidth, valueHeight, new int[]{13295955, 144473, 7716072}, true);
         Painter.drawRoundRect(valueX, 50 + (valueHeight + this.rowGap) * this.extraState, valueWidth - 1, valueHeight - 1, 2, 2, 16711680);
         // The selected row gets full arrow sprites; other rows draw frames 0 and 2 of the first
         // sprite.
         if (this.extraState == i) {
            this.arrowImages[0]
               .draw(g, this.itemX + this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
            this.arrowImages[1]
               .draw(g, this.itemY - this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
         } else {
            this.arrowImages[0]
               .drawFrame(g, 0, 0, this.itemX + this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
            this.arrowImages[0]
               .drawFrame(g, 2, 0, this.itemY - this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
         }

         Painter.drawTextShadow(
            UiText.displayOptions[i], 30, 50 + (valueHeight + this.rowGap) * (i - this.pageCount), 16766720, 0, 20
         );
      }

      // Seven fixed rows show their current value, each shifted by pageCount. Each byte field
      // indexes its text table and must stay within that table's length.
      Painter.drawTextAligned(
         UiText.appearanceOptions[this.cursorRowC], valueX, 50 + (valueHeight + this.rowGap) * (0 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.columnCount2], valueX, 50 + (valueHeight + this.rowGap) * (1 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.rankingColumns[this.cacheKey], valueX, 50 + (valueHeight + this.rowGap) * (2 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.arrowState], valueX, 50 + (valueHeight + this.rowGap) * (3 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.cursorRowB], valueX, 50 + (valueHeight + this.rowGap) * (4 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.bufferState], valueX, 50 + (valueHeight + this.rowGap) * (5 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.badgeIcon], valueX, 50 + (valueHeight + this.rowGap) * (6 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      // Restores the full-screen clip for later drawing.
      g.setClip(0, 0, GameConfig.goldShort, GameConfig.diamondShort);
   }

   public final void showList() {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = (short)GameData.getInstance().actorList.size();
         this.setCommands(1, 4, 2);
         // Unlike the other list views, this always rebuilds xPositions instead of building it
         // only once.
         GameData.getInstance()
            .xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
         // adjustScroll uses visibleRows as it was before this call; the new value is set below.
         this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
      } else {
         this.itemCount3 = 0;
         this.setCommands(1, 100, 2);
      }

      GameData.getInstance().touchMode = 1;
      this.visibleRows = GameConfig.playerLevelByte;
   }

   private void handleInput() {
      // The box splits into two halves of width bottomY / 2. The left half runs handleKeyRelease
      // and the right half handleCommand. Either tap first clears the selection on both players.
      if (GameCanvas.getInstance().consumeTouchIn(this.boxX2, this.boxY2, this.bottomY >> 1, this.boxHeight)) {
         if (GameData.getInstance().musicPlayer != null) {
            GameData.getInstance().musicPlayer.setSelected(false);
         }

         if (GameData.getInstance().soundPlayer != null) {
            GameData.getInstance().soundPlayer.setSelected(false);
         }

         this.handleKeyRelease();
         TextPager.showArrows = true;
      } else if (GameCanvas.getInstance().consumeTouchIn(this.boxX2 + (this.bottomY >> 1), this.boxY2, this.bottomY >> 1, this.boxHeight)) {
         if (GameData.getInstance().musicPlayer != null) {
            GameData.getInstance().musicPlayer.setSelected(false);
         }

         if (GameData.getInstance().soundPlayer != null) {
            GameData.getInstance().soundPlayer.setSelected(false);
         }

         this.handleCommand();
         TextPager.showArrows = true;
      }

      if (GameData.getInstance().soundPlayer != null) {
         if (GameData.getInstance().soundPlayer.selected) {
            GameData.getInstance().soundPlayer.handlePointer();
            if (GameData.getInstance().soundPlayer.highlighted) {
               this.openTaskDialog();
            }
         } else {
            // When a tap selects one player, the other is deselected, so at most one has focus.
            // showArrows stays off while a player has focus.
            GameData.getInstance().soundPlayer.handlePointer();
            if (GameData.getInstance().soundPlayer.selected) {
               if (GameData.getInstance().musicPlayer != null) {
                  GameData.getInstance().musicPlayer.setSelected(false);
               }

               TextPager.showArrows = false;
               GameData.activePanel.setVisible(true);
            }
         }
      }

      if (GameData.getInstance().musicPlayer != null) {
         GameData.getInstance().musicPlayer.getSelectedItemIndex();
         if (GameData.getInstance().musicPlayer.selected) {
            GameData.getInstance().musicPlayer.handlePointer();
            if (GameData.getInstance().musicPlayer.highlighted) {
               this.openTaskDialog();
            }
         } else {
            GameData.getInstance().musicPlayer.handlePointer();
            if (GameData.getInstance().musicPlayer.selected) {
               if (GameData.getInstance().soundPlayer != null) {
                  GameData.getInstance().soundPlayer.setSelected(false);
               }

               TextPager.showArrows = false;
            }
         }
      }
   }

   private void drawPage(Graphics g) {
      GameCanvas.getInstance();
      GameCanvas.drawTitle(g, this.title2);
      Painter.drawFramedBox(this.boxX2, this.boxY2, this.bottomY, this.boxHeight, new int[]{7218, 14480127, 5483489}, true);
      Painter.drawFramedBox(this.boxX2, this.contentX, this.bottomY, this.boxHeight - 4, new int[]{7218, 14480127, 5483489}, true);
      g.setClip(0, GameConfig.fontSize + 25, GameConfig.goldShort, this.visibleRows * GameConfig.fontSize);
      if (this.activeSelector != null) {
         TextPager.drawPagedSegments(g, this.activeSelector.segments, 14, this.boxY2 + 2, this.boxHeight - 8, this.activeSelector.lineCount, 20);
      }

      Painter.setClip(this.boxX2, this.contentX, this.bottomY, this.boxHeight - 8);
      // y adds up each section's height from contentTop downward. Each player is placed at the
      // running y.
      int y = this.contentTop;
      if (GameData.getInstance().mailList != null && !GameData.getInstance().mailList.isEmpty()) {
         this.iconX = (short)y;
         String label = "Mục tiêu: ";

         for (byte i = 0; i < GameData.getInstance().mailList.size(); i++) {
            if (y > GameConfig.fontSize + 16
               && y < GameConfig.diamondShort - 17 - 16
               && this.selectedIndex == i) {
               WindowPanel.getInstance().drawPanel(12, y, TextPager.getMaxTextWidth(), GameConfig.fontSize);
            }

            if (i == 0) {
               TextPager.drawOutlinedText(g, 0, 16711680, label, 14, y, 20);
            }

            TextSegment segment = (TextSegment)GameData.getInstance().mailList.elementAt(i);
            TextPager.drawOutlinedText(g, 16777215, segment.size, segment.text, 14 + GameConfig.mainFont.stringWidth(label), y, 20);
            y += GameConfig.fontSize;
         }
      }

      g.setColor(16711680);
      if (this.itemNames != null) {
         for (short i = 0; i < this.itemNames.length; i++) {
            if (i == 0) {
               TextPager.drawOutlinedText(g, 0, 16711680, this.itemNames[i], 14, y, 20);
               y += GameConfig.fontSize + 2;
            } else {
               g.drawString(this.itemNames[i], 14, y, 20);
               y += GameConfig.fontSize + 2;
            }
         }
      }

      if (GameData.getInstance().soundPlayer != null && this.blockItems != null) {
         // A player's originY is changed, and refreshed only if it is selected, just when the
         // layout has actually moved.
         if (GameData.getInstance().soundPlayer.originY != y) {
            GameData.getInstance().soundPlayer.originY = y;
            if (GameData.getInstance().soundPlayer.selected) {
               GameData.getInstance().soundPlayer.refresh();
            }
         }

         GameData.getInstance().soundPlayer.paint(this.blockItems);
         y += this.rowHeight;
      }

      if (GameData.getInstance().musicPlayer != null && this.effects != null) {
         Painter.drawText(this.headerText, 14, y, 16711680, 20);
         int listTop = y + GameConfig.fontSize;
         if (GameData.getInstance().musicPlayer.originY != listTop) {
            GameData.getInstance().musicPlayer.originY = listTop;
            if (GameData.getInstance().musicPlayer.selected) {
               GameData.getInstance().musicPlayer.refresh();
            }
         }

         GameData.getInstance().musicPlayer.paint(this.effects);
         y = listTop + this.rowHeight;
      }

      this.contentHeight3 = y - this.contentTop;
      // Skipped when there is no content or no row height, since both are used as divisors.
      if (this.contentHeight3 != 0 && this.rowHeight != 0) {
         GameCanvas.getInstance()
            .setScrollBar(
               GameConfig.goldShort - 18,
               this.contentX,
               this.contentX + this.boxHeight - 8,
               1,
               this.contentHeight3 / this.rowHeight + 1 - this.boxHeight / this.rowHeight + 1,
               (this.contentX - this.contentTop) / this.rowHeight
            );
      }

      Painter.setClip(0, 0, GameConfig.goldShort, GameConfig.diamondShort);
      // The bottom hint shows only while a player has focus. Pointer devices get the alternate
      // text.
      if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected
         || GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
         if (GameCanvas.getInstance().pointerEnabled) {
            Painter.drawText(
               this.bottomHintAlt,
               (GameConfig.goldShort >> 1) - (GameConfig.mainFont.stringWidth(this.bottomHint) >> 1),
               GameConfig.diamondShort - 30,
               49407,
               20
            );
         } else {
            Painter.drawText(
               this.bottomHint,
               (GameConfig.goldShort >> 1) - (GameConfig.mainFont.stringWidth(this.bottomHint) >> 1),
               GameConfig.diamondShort - 30,
               49407,
               20
            );
         }
      }

      GameCanvas.getInstance();
      GameCanvas.drawFullBox();
   }

   public final void showPopup(String text, int value, short icon, byte kind, int extra) {
      this.popup = new MenuPanel();
      this.popup.showPanel(text, value, icon, this.panelType, kind, extra);
      this.setCommands(1, 0, 2);
   }

   // Spec format: a leading entry count, then entries of "#S<c>...F<text>[<label>]".
   public final void showPopupSpec(String spec) {
      this.popup = new MenuPanel();
      MenuPanel panel = this.popup;
      panel.lineCount = 0;
      panel.textWidth = 0;
      panel.lines = new String[Integer.parseInt(spec.substring(0, 1)) * 3];
      String rest = spec.substring(1);

      for (byte i = 0; i < rest.length(); i++) {
         int markerIndex = rest.indexOf("#S");
         panel.lines[i * 3] = rest.substring(markerIndex + 2, markerIndex + 3);
         String entry = rest.substring(markerIndex + 3);
         int fieldIndex = entry.indexOf("F");
         int openIndex = entry.indexOf("[");
         panel.lines[i * 3 + 1] = entry.substring(fieldIndex + 1, openIndex);
         int closeIndex = entry.indexOf("]");
         panel.lines[i * 3 + 2] = entry.substring(openIndex + 1, closeIndex);
         // Parsing carries on after the closing "]"; the loop ends once nothing is left.
         rest = entry.substring(closeIndex + 1);
         int width = GameConfig.mainFont.stringWidth(panel.lines[i * 3 + 2]);
         // lineCount is counted in 16 px units plus 2 of padding. Example: a 40 px label gives 40
         // / 16 + 2 = 4.
         if (panel.lineCount << 4 < width) {
            panel.lineCount = (byte)(width / 16 + 2);
         }

         if (panel.textWidth < width) {
            panel.textWidth = (short)width;
         }

         if (rest.length() <= 0) {
            break;
         }
      }

      // Height is one font row per entry plus 16 px. The panel is centred, with the text 8 px
      // below the top.
      panel.height = (short)(panel.lines.length / 3 * GameConfig.fontSize + 16);
      panel.textX = (short)((GameConfig.goldShort - panel.textWidth) / 2);
      panel.textY = (short)((GameConfig.diamondShort - panel.height) / 2 + 8);
      panel.mode = 100;
      this.setCommands(1, 0, 2);
   }

   public final void showMessage(String text, short icon, int color) {
      this.popup = new MenuPanel();
      MenuPanel panel = this.popup;
      panel.subState = 0;
      panel.selectedIndex = 0;
      panel.selectedSub = 0;
      panel.iconId = icon;
      panel.color = color;
      panel.lines = new String[1];
      panel.lines[0] = text;
      panel.initLayout();
      panel.action = this.panelType;
      panel.mode = 2;
      this.setCommands(1, 0, 2);
   }

   public final void showDialog(String text, short icon, int color) {
      this.popup = new MenuPanel();
      MenuPanel panel = this.popup;
      panel.subState = 0;
      panel.selectedIndex = 0;
      panel.selectedSub = 0;
      panel.iconId = 0;
      panel.color = 0;
      panel.lines = new String[1];
      panel.lines[0] = text;
      // Panel size follows the facing and itemWidth values from GameScreen. startY leaves 52 px
      // above the bottom edge, plus the panel height.
      panel.panelY = (short)(2 * (GameScreen.getInstance().facing + 2));
      panel.panelWidth = (short)(8 * (GameScreen.getInstance().itemWidth + 2));
      panel.startX = (short)((GameConfig.goldShort - panel.panelWidth) / 2);
      panel.startY = (short)(GameConfig.diamondShort - panel.panelY - 10 - 30 - 12);
      panel.rowHeight = GameConfig.fontSize;
      int width;
      // Text wider than the screen scrolls sideways.
      if ((width = GameConfig.mainFont.stringWidth(panel.lines[0]) + 18) > GameConfig.goldShort) {
         panel.slideWidth = (short)width;
         // Scrolling text starts at the right screen edge and covers the measured width plus 18 px
         // padding.
         panel.slideX = GameConfig.goldShort;
         panel.state = 1;
      } else {
         panel.state = 0;
      }

      panel.action = this.panelType;
      panel.mode = 19;
      panel.scrollBar = new ItemGrid(panel.startX, panel.startY, panel.panelWidth, panel.panelY, 16, true);
      this.setCommands(1, 0, 2);
   }
}
