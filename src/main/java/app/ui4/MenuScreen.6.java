/*
 * Drives a list-style menu screen whose data sits in the shared GameWorld singleton, mostly its
 * soundQueue and notifyList. The loader methods cache an entry count in itemCount2 and the
 * selected entry's text. They then call setCommand with 4 when there is content and usually 100
 * when the list is empty. The private draw helpers turn the cached selection, scroll offset,
 * visible-row count (mode2) and box geometry into panels, hint boxes and scroll bars through
 * Painter, PanelPainter, ListPanel and GameScreen. handleTouch sends taps to the fire and key
 * handlers and switches focus between GameWorld's two player panels, while the dialog helpers
 * build a TextMenu and open it with setCommand(1, 0, 2).
 */
package app.ui4;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.text.Sprite;
import app.text.TextLine;
import app.text.TextPager;
import app.text.TextWrapper;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.UiLabels;
import app.ui3.UiText;
import game.sprite2.ItemDef;
import game.sprite2.SaveData;
import game.sprite2.StoreRecord;
import game.sprite2.UnitData;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
   public boolean open;
   public boolean busy;
   /**
    * Row of the highlight inside the visible window; adjustScroll moves it together with
    * scrollOffset2.
    */
   public short selectedIndex;
   /**
    * Offset of the first visible entry; adjustScroll keeps it from running past the end of the
    * list.
    */
   public short scrollOffset2;
   /**
    * Number of visible rows; it is passed as visibleRows to adjustScroll and sets the clip height
    * in drawContent.
    */
   public byte mode2;
   public byte state;
   public byte subState;
   public byte menuType;
   private short clipHeight;
   private int timer;
   private short rowOffset;
   private byte inputMode;
   private byte animIndex;
   private byte animDelay;
   private byte animCounter;
   public String title2 = "";
   private String title = "";
   private String message = "";
   private int itemCount;
   private String[] options;
   private String note;
   private String[] lines;
   /**
    * Cached entry count; the loaders set it to 0 when their list is null or empty.
    */
   public short itemCount2;
   private byte headIndex;
   private byte bodyIndex;
   private byte animFrame;
   private byte animSpeed;
   private byte footIndex;
   private byte accessoryIndex;
   private byte hintIndex;
   public byte page;
   public byte pageCount;
   public boolean dirty;
   public byte tab;
   public TextMenu dialog;
   public byte category;
   public boolean locked;
   public Vector items;
   /**
    * Wrapped text that drawContent draws at the top of the box when it is non-null.
    */
   private TextWrapper selectedObject;
   private short anchorX;
   private short anchorY;
   private short markerX;
   private short markerY;
   public byte tabMode;
   public static byte lastMode;
   public boolean ready;
   /**
    * Set by drawField and drawLines when the hint box goes above the selected row instead of below
    * it.
    */
   private boolean flagW;
   /**
    * Arrow and row-gap geometry that drawSettings recomputes on every paint.
    */
   private short hitLeft;
   private short hitRight;
   private short hitTop;
   private short hitWidth;
   /**
    * drawSettings uses index 0 and 1 as the left and right selection arrows.
    */
   private Sprite[] animations;
   private short arrowWidth;
   private short arrowHeight;
   /**
    * Outer box geometry; handleTouch splits boxWidth2 into left and right tap halves.
    */
   private int boxX2;
   private int boxY2;
   private int boxTop;
   private int boxWidth2;
   private int boxHeight2;
   /**
    * Vertical step used after each player panel and as the unit of the drawContent scroll bar.
    */
   private int lineSpacing;
   /**
    * Y where drawContent starts its rows; contentHeight is measured from it.
    */
   private int contentLeft;
   private int contentHeight;
   private String buttonText;
   private String bottomHint;
   private String bottomHintAlt;
   /**
    * Layout maps handed to the effect and music panels' paint; each panel is drawn only when its
    * map is non-null.
    */
   private Hashtable buttonMap;
   private Hashtable listMap;

   public final void loadList(byte mode) {
      // A null or empty queue zeroes the count and selects command 100; otherwise filterMessages
      // appends the matches.
      if(GameWorld.getInstance().soundQueue == null || GameWorld.getInstance().soundQueue.isEmpty()) {
         this.itemCount2 = 0;
         this.setCommand(1, 100, 2);
         return;
      }

      this.filterMessages();
   }

   /**
    * Drops the collected entries and the shared image cache so the next filterMessages call starts
    * from an empty list.
    */
   private void resetList() {
      this.items = null;
      this.itemCount2 = 0;
      GameWorld.getInstance().imageCache = null;
      this.setCommand(1, 100, 2);
      this.resetState();
   }

   // Collects the entries that belong to the current tab
   private void filterMessages() {
      if(GameWorld.getInstance().soundQueue != null) {
         // The offsets array is built once and reused; openThread, by contrast, rebuilds it on
         // every call.
         if(GameWorld.getInstance().xOffsets == null) {
            GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(), (short)GameConfig.fontHeightByte, 1144385017);
         }

         for(byte i = 0; i < GameWorld.getInstance().soundQueue.size(); ++i) {
            UnitData mail = (UnitData)GameWorld.getInstance().soundQueue.elementAt(i);
            // Only entries whose flags equal tabMode are kept, e.g. with tabMode 2 an entry with
            // flags 2 is added and one with flags 1 is skipped.
            if(this.tabMode == mail.flags) {
               // The Vector is created on the first match only, so items stays null when nothing
               // matches.
               if(this.items == null) {
                  this.items = new Vector(1, 1);
               }

               PanelPainter.getInstance();
               PanelPainter.showMessage(mail.level, "prop");
               this.items.addElement(mail);
            }
         }

         // With no match, itemCount2 and the command are left as they were before the call.
         if(this.items != null) {
            this.itemCount2 = (short)this.items.size();
            this.setCommand(1, 4, 2);
         }
      }

   }

   public final void openMessage(short index) {
      // The cast to StoreRecord and the index lookup are unchecked, so index must be a valid
      // position in soundQueue.
      GameWorld.getInstance().dragMode = 3;
      this.state = 3;
      StoreRecord mail = (StoreRecord)GameWorld.getInstance().soundQueue.elementAt(index);
      this.itemCount = mail.exp;
      this.title = mail.name;
      // Wraps the record's text to the pager width; resetScroll follows so the new lines are shown
      // from the top.
      this.lines = TextPager.wrapText(mail.text, TextPager.getTextWidth());
      this.resetScroll();
      this.setCommand(1, 100, 2);
   }

   /**
    * Recounts the queue, clamps the scroll for the given index, then takes the description of the
    * now-selected entry as the message.
    */
   public final void selectItem(short index) {
      if(GameWorld.getInstance().soundQueue != null && !GameWorld.getInstance().soundQueue.isEmpty()) {
         this.itemCount2 = (short)GameWorld.getInstance().soundQueue.size();
         this.adjustScroll((int)this.itemCount2, index, (short)this.mode2);
         String content = ((ItemDef)GameWorld.getInstance().soundQueue.elementAt(this.getSelectedIndex())).description;
         this.message = content;
         Cell.getInstance().pageState = 1;
      } else {
         this.message = "";
         this.itemCount2 = 0;
      }

      // Command 4 is set in both branches here, unlike refreshList, which switches to 100 when the
      // queue is empty.
      this.setCommand(1, 4, 2);
   }

   /**
    * Builds four labelled lines (soundName, title, description, iconName) joined by newlines and
    * shows them in a MessageScreen.
    */
   public final void showDetails(short index) {
      if(GameWorld.getInstance().soundQueue != null && !GameWorld.getInstance().soundQueue.isEmpty()) {
         ItemDef mail = (ItemDef)GameWorld.getInstance().soundQueue.elementAt(index);
         this.title = mail.name;
         StringBuffer buffer = new StringBuffer();
         buffer.append((new StringBuffer("Ngày：")).append(mail.soundName).toString());
         buffer.append("\n");
         buffer.append((new StringBuffer("Tiêu đề：")).append(this.title).toString());
         buffer.append("\n");
         buffer.append((new StringBuffer("Người gửi：")).append(mail.description).toString());
         buffer.append("\n");
         buffer.append((new StringBuffer("Đính kèm：")).append(mail.iconName).toString());
         // setText is called on MessageScreen.getInstance() right after this new MessageScreen is
         // constructed.
         new MessageScreen("Thư", 0, this.menuType);
         MessageScreen.getInstance().setText(buffer.toString());
      } else {
         this.setCommand(1, 100, 2);
      }
   }

   /**
    * Keeps the window valid after the list shrinks: an index past the last entry first pulls
    * scrollOffset2 back, or else selectedIndex when the offset is already 0.
    */
   public final void adjustScroll(int count, short index, short visibleRows) {
      if(index > count - 1) {
         if(this.scrollOffset2 > 0) {
            --this.scrollOffset2;
         } else if(this.selectedIndex > 0) {
            --this.selectedIndex;
         }
      }

      // When the window runs past the end, the offset drops and the highlight rises by one, so
      // scrollOffset2 + selectedIndex stays the same. For example, with count 5, visibleRows 4 and
      // offset 2, the offset becomes 1.
      if(count > visibleRows && this.scrollOffset2 + visibleRows > count) {
         --this.scrollOffset2;
         ++this.selectedIndex;
      }

   }

   /**
    * Same refresh as selectItem, but reads a SaveData title and selects command 100 when the queue
    * is empty.
    */
   public final void refreshList() {
       if(GameWorld.getInstance().soundQueue != null && !GameWorld.getInstance().soundQueue.isEmpty()) {
           this.itemCount2 = (short)GameWorld.getInstance().soundQueue.size();
           if(GameWorld.getInstance().xOffsets == null) {
               GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(), GameConfig.fontHeightByte, 1144385017);
           }

           this.adjustScroll((int)this.itemCount2, this.getSelectedIndex(), (short)this.mode2);
           SaveData mail = (SaveData)GameWorld.getInstance().soundQueue.elementAt(this.getSelectedIndex());
           // A null element leaves the previous message in place.
           if(mail != null) {
               this.message = mail.title;
           }

           this.setCommand(1, 4, 2);
       } else {
           this.message = "";
           this.itemCount2 = 0;
           this.setCommand(1, 100, 2);
       }
   }

   // Draws a hint box beside the selected row; near the last row it is placed above
   private void drawField(Graphics graphics, String shopName, String username, boolean scroll) {
       // Header height plus one font height per row; e.g. font 12 and selectedIndex 2 give 12 + 16
       // + 24 = 52.
       short rowY = (short)(GameConfig.fontHeightByte + 16 + GameConfig.fontHeightByte * this.selectedIndex);
       // flagW only changes at the first or last visible row, so the box keeps its side while the
       // highlight moves through the middle.
       if(this.selectedIndex == 0) {
           this.flagW = false;
       } else if(this.selectedIndex == (short)this.mode2 - 1) {
           this.flagW = true;
       }

       short width;
       short height;
       short x2;
       // In scroll mode the width adds room for the level label, when username is non-empty, and 7
       // px per character of shopName plus padding.
       if(scroll) {
           height = (short)((GameConfig.fontHeightByte > 8 ? GameConfig.fontHeightByte : 8) + 8);
           width = (short)((username.equals("")?0:8 + GameConfig.uiFont.stringWidth(new StringBuffer("cấp").append(username).toString())) + shopName.length() * 7 + 18 + 12);
       } else {
           height = (short)GameConfig.fontHeightByte;
           width = (short)(GameConfig.uiFont.stringWidth(shopName) + 12);
       }

       // Narrow text still gets a 40 px box.
       if(width < 40) {
           width = 40;
       }

       short y2 = (short)(rowY + GameConfig.fontHeightByte);
       if(this.flagW) {
           y2 = (short)(rowY - height - 2);
       }

       // Right-aligns the box 12 px from the edge given by typeShort, which the code uses as the
       // full clip width.
       x2 = (short)(GameConfig.typeShort - 12 - width);
       PanelPainter.getInstance();
       PanelPainter.drawPanelFrame(graphics, x2, y2, width, height);
       graphics.setColor(16777215);
       // In scroll mode both strings go through Integer.parseInt, so shopName and any non-empty
       // username must be decimal numbers.
       if(scroll) {
           if(!username.equals("")) {
               graphics.drawString("cấp", x2 + 6, y2 + 4, 20);
               PanelPainter.getInstance();
               PanelPainter.drawSmallNumber(Integer.parseInt(username), x2 + 6 + GameConfig.uiFont.stringWidth("cấp") + 3, y2 + (height - 8) / 2);
           }

           this.drawPopup(graphics, Integer.parseInt(shopName), x2 + 6 + (username.equals("")?0:GameConfig.uiFont.stringWidth(new StringBuffer("cấp").append(username).toString()) + 6 + 5), y2 + (height - 8) / 2, false);
       } else {
           graphics.drawString(shopName, (short)(x2 + (width - GameConfig.uiFont.stringWidth(shopName)) / 2), y2 + 1, 20);
       }

   }

   // Draws a wrapped hint box below the selected row, or above it when there is no room
   private void drawLines(Graphics graphics, String[] lines2) {
       // The label in lines2[0] narrows the wrap width, and only lines2[1] is wrapped.
       String[] wrapped = TextPager.wrapText(lines2[1], TextPager.getTextWidth() - GameConfig.uiFont.stringWidth(lines2[0]));
       // Width follows the first wrapped line only.
       short width = (short)(GameConfig.uiFont.stringWidth(wrapped[0]) + 12);
       short x2 = (short)(GameConfig.typeShort - 12 - width);
       short height = (short)(GameConfig.fontHeightByte * wrapped.length + 2 + 2);
       short rowY = (short)(GameConfig.fontHeightByte + 16 + GameConfig.fontHeightByte * this.selectedIndex);
       short y2;
       // Goes below when the space left under the row fits the box. For example, clipHeight 200,
       // rowY 180 and height 28 leave only 20 px, so the box goes above.
       if(this.clipHeight - rowY >= height) {
           y2 = (short)(rowY + GameConfig.fontHeightByte);
           this.flagW = false;
       } else {
           this.flagW = true;
           y2 = (short)(rowY - GameConfig.fontHeightByte - height);
       }

       PanelPainter.getInstance();
       boolean showAbove = this.flagW;
       PanelPainter.drawPanelFrame(graphics, x2, y2, width, height);
       graphics.setColor(16777215);

       for(short i = 0; i < wrapped.length; ++i) {
           graphics.drawString(wrapped[i], x2 + 6, y2 + i * GameConfig.fontHeightByte + 2, 20);
       }

   }

   private void drawInfoPanel(Graphics graphics) {
       // Info screen: a header, a bordered box, then four text lines one font height apart
       // starting at y 43.
       this.drawHeader(graphics, this.title2, this.itemCount2, this.getSelectedIndex(), this.mode2);
       int[] borderColors = new int[]{3577037, 144472, 1670071};
       ListPanel.getInstance().drawBorderedBox(4, 38, UiLabels.topY, GameConfig.weightShort - 38 - 30, borderColors);
       graphics.setColor(0);
       graphics.drawString(UiText.infoLines[0], 19, 43, 20);
       // The second info line has the version string appended.
       graphics.drawString((new StringBuffer()).append(UiText.infoLines[1]).append(GameConfig.versionString).toString(), 19, 43 + GameConfig.fontHeightByte, 20);
       graphics.drawString(UiText.infoLines[2], 19, 43 + (GameConfig.fontHeightByte << 1), 20);
       graphics.drawString(UiText.infoLines[3], 19, 43 + GameConfig.fontHeightByte * 3, 20);
   }

   private void drawSettings(Graphics graphics) {
       // Settings screen: a list panel, a caption, a bordered box and a scroll bar, followed by
       // the setting rows.
       GameScreen.getInstance().drawPanel(graphics, this.itemCount2, 17, this.getSelectedIndex(), this.mode2);
       ListPanel.getInstance().drawCaption("Thiết lập", 16762434, UiLabels.centerY, 0, UiLabels.contentHeight);
       int[] borderColors = new int[]{3577037, 144472, 1670071};
       ListPanel.getInstance().drawBorderedBox(2, 36, UiLabels.topY, GameConfig.weightShort - 38 - 30 - 2, borderColors);
       GameScreen.getInstance().setScrollBar(GameConfig.typeShort - 12, 33, GameConfig.weightShort - 30, 5, UiText.viewLabels.length, this.animIndex);
       byte boxLeft = 30;
       short textWidth = (short)(boxLeft + GameConfig.uiFont.stringWidth("Chặn người chơi") + 20);
       short boxWidth = (short)(GameConfig.typeShort - textWidth - 40);
       short boxHeight = (short)(GameConfig.fontHeightByte + 5);
       // Splits the height left over after six boxes into six gaps. For example, weightShort 320
       // and font 12 give boxHeight 17 and hitWidth (240 - 102) / 6 = 23, so the row pitch is 40.
       this.hitWidth = (short)((GameConfig.weightShort - 50 - 30 - boxHeight * 6) / 6);
       this.hitLeft = (short)(textWidth - this.arrowWidth - 2);
       this.hitRight = (short)(textWidth + boxWidth + this.arrowWidth + 2);
       this.hitTop = 52;
       // Clips to the settings area so rows shifted by animDelay are cut at its edges.
       graphics.setClip(30, 50, GameConfig.typeShort, GameConfig.weightShort - 40 - 50);

       for(int i = 0; i < UiText.viewLabels.length; ++i) {
           Painter.drawFrame((int)textWidth, 50 + (boxHeight + this.hitWidth) * i, boxWidth, boxHeight, new int[]{13295955, 144473, 7716072}, true);
           Painter.drawRoundRect((int)textWidth, (int)50 + (boxHeight + this.hitWidth) * this.animCounter, boxWidth - 1, boxHeight - 1, 2, 2, 16711680);
           // The row at animCounter gets the animated arrows; the other rows draw fixed frames 0
           // and 2 of the first sprite.
           if(this.animCounter == i) {
               this.animations[0].paint(graphics, (int)this.hitLeft + (int)this.arrowWidth, 50 + (boxHeight + this.hitWidth) * i + 2 + (this.arrowHeight >> 1));
               this.animations[1].paint(graphics, (int)this.hitRight - (int)this.arrowWidth, 50 + (boxHeight + this.hitWidth) * i + 2 + (this.arrowHeight >> 1));
           } else {
               this.animations[0].paintFrame(graphics, 0, 0, (int)this.hitLeft + (int)this.arrowWidth, 50 + (boxHeight + this.hitWidth) * i + 2 + (this.arrowHeight >> 1));
               this.animations[0].paintFrame(graphics, 2, 0, (int)this.hitRight - (int)this.arrowWidth, 50 + (boxHeight + this.hitWidth) * i + 2 + (this.arrowHeight >> 1));
           }

           // Labels move up by animDelay rows, matching the values drawn below.
           Painter.drawShadowedText(UiText.viewLabels[i], boxLeft, 50 + (boxHeight + this.hitWidth) * (i - this.animDelay), 16766720, 0, 20);
       }

       // Each of the seven value rows picks its text from a table by its own index field, at the
       // same shifted y as its label.
       Painter.drawTextAligned(UiText.displayModes[this.animSpeed], textWidth, 50 + (boxHeight + this.hitWidth) * (0 - this.animDelay), boxWidth, boxHeight, (short)3, 0);
       Painter.drawTextAligned(UiText.openCloseLabels[this.headIndex], textWidth, 50 + (boxHeight + this.hitWidth) * (1 - this.animDelay), boxWidth, boxHeight, (short)3, 0);
       Painter.drawTextAligned(UiText.columnHeaders[this.footIndex], textWidth, 50 + (boxHeight + this.hitWidth) * (2 - this.animDelay), boxWidth, boxHeight, (short)3, 0);
       Painter.drawTextAligned(UiText.openCloseLabels[this.bodyIndex], textWidth, 50 + (boxHeight + this.hitWidth) * (3 - this.animDelay), boxWidth, boxHeight, (short)3, 0);
       Painter.drawTextAligned(UiText.openCloseLabels[this.animFrame], textWidth, 50 + (boxHeight + this.hitWidth) * (4 - this.animDelay), boxWidth, boxHeight, (short)3, 0);
       Painter.drawTextAligned(UiText.openCloseLabels[this.accessoryIndex], textWidth, 50 + (boxHeight + this.hitWidth) * (5 - this.animDelay), boxWidth, boxHeight, (short)3, 0);
       Painter.drawTextAligned(UiText.openCloseLabels[this.hintIndex], textWidth, 50 + (boxHeight + this.hitWidth) * (6 - this.animDelay), boxWidth, boxHeight, (short)3, 0);
       // Restores the full-screen clip for later drawing.
       graphics.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
   }

   public final void openThread() {
      if(GameWorld.getInstance().soundQueue != null && !GameWorld.getInstance().soundQueue.isEmpty()) {
         this.itemCount2 = (short)GameWorld.getInstance().soundQueue.size();
         this.setCommand(1, 4, 2);
         // Rebuilds the offsets array on every call, even when one already exists.
         GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(), (short)GameConfig.fontHeightByte, 1144385017);
         this.adjustScroll((int)this.itemCount2, this.getSelectedIndex(), (short)this.mode2);
      } else {
         this.itemCount2 = 0;
         this.setCommand(1, 100, 2);
      }

      GameWorld.getInstance().dragMode = 1;
      // mode2 is assigned after adjustScroll, so the check above uses the row count in effect
      // before this call.
      this.mode2 = GameConfig.levelByte;
   }

   private void handleTouch() {
       // A tap on the left half of the box runs the fire action and one on the right half runs the
       // key handler; because of the else-if, a tap triggers at most one of them, and either way
       // both panels are deactivated first.
       if(GameScreen.getInstance().consumeTapInRect((int)this.boxX2, (int)this.boxY2, (int)this.boxWidth2 >> 1, (int)this.boxHeight2)) {
           if(GameWorld.getInstance().effectPlayer != null) {
               GameWorld.getInstance().effectPlayer.setActive(false);
           }

           if(GameWorld.getInstance().musicPlayer != null) {
               GameWorld.getInstance().musicPlayer.setActive(false);
           }

           this.handleFireAction();
           TextPager.enabled = true;
       } else if(GameScreen.getInstance().consumeTapInRect((int)this.boxX2 + ((int)this.boxWidth2 >> 1), (int)this.boxY2, (int)this.boxWidth2 >> 1, (int)this.boxHeight2)) {
           if(GameWorld.getInstance().effectPlayer != null) {
               GameWorld.getInstance().effectPlayer.setActive(false);
           }

           if(GameWorld.getInstance().musicPlayer != null) {
               GameWorld.getInstance().musicPlayer.setActive(false);
           }

           this.handleKeyPress();
           TextPager.enabled = true;
       }

       // An active panel forwards the press and, if it reports focus, activates the selection.
       if(GameWorld.getInstance().musicPlayer != null) {
           if(GameWorld.getInstance().musicPlayer.active) {
               GameWorld.getInstance().musicPlayer.onPointerPressed();
               if(GameWorld.getInstance().musicPlayer.focused) {
                   this.activateSelection();
               }
           } else {
               GameWorld.getInstance().musicPlayer.onPointerPressed();
               if(GameWorld.getInstance().musicPlayer.active) {
                   if(GameWorld.getInstance().effectPlayer != null) {
                       GameWorld.getInstance().effectPlayer.setActive(false);
                   }

                   TextPager.enabled = false;
                   GameWorld.resourceLoader.setVisible(true);
               }
           }
       }

       if(GameWorld.getInstance().effectPlayer != null) {
           GameWorld.getInstance().effectPlayer.getCellIndex();
           if(GameWorld.getInstance().effectPlayer.active) {
               GameWorld.getInstance().effectPlayer.onPointerPressed();
               if(GameWorld.getInstance().effectPlayer.focused) {
                   this.activateSelection();
               }
           } else {
               GameWorld.getInstance().effectPlayer.onPointerPressed();
               if(GameWorld.getInstance().effectPlayer.active) {
                   if(GameWorld.getInstance().musicPlayer != null) {
                       GameWorld.getInstance().musicPlayer.setActive(false);
                   }

                   TextPager.enabled = false;
               }
           }
       }
   }

   // Vẽ nội dung
   private void drawContent(Graphics graphics) {
      GameScreen.getInstance();
      GameScreen.drawTextBox(graphics, this.title2);
      int[] borderColors = new int[]{7218, 14480127, 5483489};
      // Draws the outer frame, then the inner frame at boxTop, 4 px shorter.
      Painter.drawFrame(this.boxX2, this.boxY2, this.boxWidth2, this.boxHeight2, borderColors, true);
      Painter.drawFrame(this.boxX2, this.boxTop, this.boxWidth2, this.boxHeight2 - 4, borderColors, true);
      int startY = this.boxY2;
      // The first clip allows mode2 rows below the title.
      graphics.setClip(0, 25 + GameConfig.fontHeightByte, GameConfig.typeShort, this.mode2 * GameConfig.fontHeightByte);
      if(this.selectedObject != null) {
          TextWrapper wrapper = selectedObject;
          int wrapY = startY + 2;
          int wrapX = boxHeight2 - 8;
          int wrapWidth = 14;
          Graphics graphics1 = graphics;
          TextWrapper textWrapper = wrapper;
          TextPager.drawShadowText(graphics1, textWrapper.lines, 14, wrapY, wrapX, textWrapper.lineCount, 20);
      }
      // The list, options and panels are clipped to the inner box.
      Painter.setClip(this.boxX2, this.boxTop, this.boxWidth2, this.boxHeight2 - 8);
      int contentTop = this.contentLeft;
      int rowY = this.contentLeft;
      if(GameWorld.getInstance().notifyList != null && !GameWorld.getInstance().notifyList.isEmpty()) {
          this.anchorX = (short)rowY;
          String targetLabel = "Mục tiêu: ";

          for(byte index = 0; index < GameWorld.getInstance().notifyList.size(); ++index) {
              // The selected row is highlighted only while it lies inside the visible band between
              // the header and the bottom bar.
              if(rowY > GameConfig.fontHeightByte + 16 && rowY < GameConfig.weightShort - 17 - 16 && this.selectedIndex == index) {
                  ListPanel.getInstance().drawFilledBox(12, (int)rowY, TextPager.getTextWidth(), (int)GameConfig.fontHeightByte);
              }

              // The first row carries the red target label, and every row's text is shifted right
              // by that label's width.
              if(index == 0) {
                  TextPager.drawOutlineText(graphics, 0, 16711680, targetLabel, 14, rowY, 20);
              }
              TextLine line = (TextLine)GameWorld.getInstance().notifyList.elementAt(index);
              TextPager.drawOutlineText(graphics, 16777215, line.style, line.text, 14 + GameConfig.uiFont.stringWidth(targetLabel), rowY, 20);
              rowY += GameConfig.fontHeightByte;
          }
      }

      graphics.setColor(16711680);
      if(this.options != null) {
         // The first option is drawn outlined and the rest plain, each advancing font height plus
         // 2.
         for(short k = 0; k < this.options.length; ++k) {
            if(k == 0) {
                TextPager.drawOutlineText(graphics, 0, 16711680, this.options[k], 14, rowY, 20);
                rowY += GameConfig.fontHeightByte + 2;
            } else {
                graphics.drawString(this.options[k], 14, rowY, 20);
                rowY += GameConfig.fontHeightByte + 2;
            }
         }
      }

      int barY;
      if(GameWorld.getInstance().musicPlayer != null && this.listMap != null) {
         // Moves the music panel to the current row and refreshes it only when its y changed and
         // it is active.
         if(GameWorld.getInstance().musicPlayer.y != rowY) {
            GameWorld.getInstance().musicPlayer.y = rowY;
            if(GameWorld.getInstance().musicPlayer.active) {
                GameWorld.getInstance().musicPlayer.refresh();
            }
         }

         GameWorld.getInstance().musicPlayer.paint(this.listMap);
         rowY += this.lineSpacing;
      }

      // The effect panel sits one font height below its button text.
      if(GameWorld.getInstance().effectPlayer != null && this.buttonMap != null) {
         Painter.drawOutlinedText(this.buttonText, 14, rowY, 16711680, 20);
         barY = rowY + GameConfig.fontHeightByte;
         if(GameWorld.getInstance().effectPlayer.y != barY) {
            GameWorld.getInstance().effectPlayer.y = barY;
            if(GameWorld.getInstance().effectPlayer.active) {
                GameWorld.getInstance().effectPlayer.refresh();
            }
         }

         GameWorld.getInstance().effectPlayer.paint(this.buttonMap);
         rowY = barY + this.lineSpacing;
      }

      this.contentHeight = rowY - this.contentLeft;
      // The guard avoids division by zero. For example, contentHeight 200, lineSpacing 20 and
      // boxHeight2 100 give a total of 10 + 1 - 5 + 1 = 7, and contentLeft 0 with boxTop 40 gives
      // position 2.
      if(this.contentHeight != 0 && this.lineSpacing != 0) {
         GameScreen.getInstance().setScrollBar(GameConfig.typeShort - 18, this.boxTop, this.boxTop + this.boxHeight2 - 8, 1, this.contentHeight / this.lineSpacing + 1 - this.boxHeight2 / this.lineSpacing + 1, (this.boxTop - this.contentLeft) / this.lineSpacing);
      }

      Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
      // Bottom hint is shown only while one of the panels is active
      if((GameWorld.getInstance().musicPlayer != null && GameWorld.getInstance().musicPlayer.active) || (GameWorld.getInstance().effectPlayer != null && GameWorld.getInstance().effectPlayer.active)) {
          // Devices with a pointer get the alternate hint; both hints are centred 30 px above the
          // bottom edge.
          if(GameScreen.getInstance().hasPointer) {
              Painter.drawOutlinedText(this.bottomHintAlt, (GameConfig.typeShort >> 1) - (GameConfig.uiFont.stringWidth(this.bottomHintAlt) >> 1), GameConfig.weightShort - 30, 49407, 20);
          } else {
              Painter.drawOutlinedText(this.bottomHint, (GameConfig.typeShort >> 1) - (GameConfig.uiFont.stringWidth(this.bottomHint) >> 1), GameConfig.weightShort - 30, 49407, 20);
          }
      }

      GameScreen.getInstance();
      GameScreen.finishDraw();
   }

   /**
    * Wraps a TextMenu built from the given text and passes the screen's menuType through to it.
    */
   public final void openDialog(String text, int payload, short width, byte type, int colorIdx) {
      this.dialog = new TextMenu();
      this.dialog.showMenu(text, payload, width, this.menuType, type, colorIdx);
      this.setCommand(1, 0, 2);
   }

   // Parses a menu string: a leading entry count, then entries of the form "#S<c>F<text>[<label>]"
   public final void parseMenu(String data) {
      this.dialog = new TextMenu();
      this.dialog.columns = 0;
      this.dialog.maxLineWidth = 0;
      // The count is the first character only, so at most 9 entries, each taking three slots:
      // marker, text and label.
      this.dialog.lines = new String[Integer.parseInt(data.substring(0, 1)) * 3];
      String rest = data.substring(1);

      for(byte index = 0; index < rest.length(); ++index) {
         // Worked case: "1#SaFhello[ok]" leaves rest "#SaFhello[ok]", which gives the slots "a",
         // "hello" and "ok" and leaves rest empty.
         int markerStart = rest.indexOf("#S");
         this.dialog.lines[index * 3] = rest.substring(markerStart + 2, markerStart + 3);
         String tail = rest.substring(markerStart + 3);
         int fIndex = tail.indexOf("F");
         int openBracket = tail.indexOf("[");
         this.dialog.lines[index * 3 + 1] = tail.substring(fIndex + 1, openBracket);
         int closeBracket = tail.indexOf("]");
         this.dialog.lines[index * 3 + 2] = tail.substring(openBracket + 1, closeBracket);
         rest = tail.substring(closeBracket + 1);
         int width = GameConfig.uiFont.stringWidth(this.dialog.lines[index * 3 + 2]);
         // Columns are sized in 16 px units from the widest label; e.g. width 50 against 48 gives
         // columns 5.
         if(this.dialog.columns << 4 < width) {
             this.dialog.columns = (byte)(width / 16 + 2);
         }

         if(this.dialog.maxLineWidth < width) {
             this.dialog.maxLineWidth = (short)width;
         }

         // Parsing ends once nothing is left after the last closing bracket.
         if(rest.length() <= 0) {
            break;
         }
      }

      // Height is one font height per entry plus 16; the menu is centred horizontally by its
      // widest label and vertically with an extra 8 px.
      this.dialog.menuWidth = (short)(GameConfig.fontHeightByte * (this.dialog.lines.length / 3) + 16);
      this.dialog.textX = (short)((GameConfig.typeShort - this.dialog.maxLineWidth) / 2);
      this.dialog.topY = (short)((GameConfig.weightShort - this.dialog.menuWidth) / 2 + 8);
      this.dialog.mode = 100;
      this.setCommand(1, 0, 2);
   }

   public final void showNotice(String text, short icon, int color) {
      this.dialog = new TextMenu();
      // A single-line notice: cursor, offset and timer are reset and layout runs before menuType
      // and mode 2 are assigned.
      this.dialog.cursor = 0;
      this.dialog.offset = 0;
      this.dialog.timer = 0;
      this.dialog.icon = icon;
      this.dialog.color = color;
      this.dialog.lines = new String[1];
      this.dialog.lines[0] = text;
      this.dialog.layout();
      this.dialog.menuType = this.menuType;
      this.dialog.mode = 2;
      this.setCommand(1, 0, 2);
   }

}
