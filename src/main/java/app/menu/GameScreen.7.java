/*
 * Builds the rows of an item's detail panel from one PlayerSave record, using GameConfig lookup
 * tables, the player's job and level from Player.ClientConfig, and flags held by the GameState
 * singleton. Each section makes a TextLine with a style, text and kind, puts it in a small Vector
 * and passes that Vector to addLines, so rows appear in the order the sections run. Stats are
 * found by id in the item's attrIds array, and the value at the same position is read from
 * attrValues, so the two arrays are kept in parallel. Enhancement tables add rounded bonus figures
 * to some rows. The panel ends with a call to buildInfoRows.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameState;
import app.game.GameView;
import app.grid.TextLine;
import app.grid.TextRenderer;
import game.sprite.BattleUnit;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.ui.UiConstants;
import java.util.Vector;

/**
 * Final class that implements both UiConstants and Screen; the member shown here fills its panel
 * through addLines, buildBonusTexts, buildResistTexts, indexOf and buildInfoRows.
 */
public final class GameScreen implements UiConstants, Screen {

   /**
    * Fills the panel top to bottom for one item. item is read without a null check, and every
    * index it supplies into GameConfig tables must be in range for that table. Sections are
    * independent and each ends in its own addLines call, so moving a block moves its rows on
    * screen.
    */
   private void buildItemDetails(PlayerSave item) {
      // The price row at the top needs both the object layer and the dialog view to exist, and a
      // sellPrice other than -1; when sellPrice is -1 the price row is built near the end from
      // shellPrice instead, so at most one price row is ever added.
      if(GameView.getInstance().objectLayer != null && GameState.getInstance().dialogView != null && item.sellPrice != -1) {
         // Vector(1, 1) starts with room for one element and grows one at a time, which fits the
         // single row it carries.
         Vector priceLines = new Vector(1, 1);
         TextLine priceLine;
         (priceLine = new TextLine()).style = 16762434;
         // sellPrice is appended as a plain integer after the label, with no unit suffix.
         priceLine.text = "Gi\u00e1 b\u00e1n ra: " + item.sellPrice;
         priceLine.kind = 1;
         priceLines.addElement(priceLine);
         this.addLines(priceLines);
      }

      if(item.sealed == 1) {
         // the sealed notice is split in two lines when it does not fit the panel
         if(GameConfig.font.stringWidth("\u0110\u00e3 phong \u1ea5n, nh\u01b0ng c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng trang b\u1ecb ch\u00fac ph\u00fac chi quang gi\u1ea3i tr\u1eeb") > TextRenderer.getContentWidth()) {
            Vector sealedLines = new Vector(1, 1);
            TextLine sealedLine;
            (sealedLine = new TextLine()).style = 16711680;
            sealedLine.text = "\u0110\u00e3 phong \u1ea5n";
            sealedLine.kind = 1;
            sealedLines.addElement(sealedLine);
            this.addLines(sealedLines);
            Vector hintLines = new Vector(1, 1);
            TextLine hintLine;
            (hintLine = new TextLine()).style = 16711680;
            hintLine.text = "Nh\u01b0ng s\u1eed d\u1ee5ng trang b\u1ecb ch\u00fac ph\u00fac chi quang gi\u1ea3i tr\u1eeb ";
            hintLine.kind = 1;
            hintLines.addElement(hintLine);
            this.addLines(hintLines);
         } else {
            // The notice fits, so the whole text goes in a single row with the same style.
            Vector sealedLines = new Vector(1, 1);
            TextLine sealedLine;
            (sealedLine = new TextLine()).style = 16711680;
            sealedLine.text = "\u0110\u00e3 phong \u1ea5n, nh\u01b0ng c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng trang b\u1ecb ch\u00fac ph\u00fac chi quang gi\u1ea3i tr\u1eeb";
            sealedLine.kind = 1;
            sealedLines.addElement(sealedLine);
            this.addLines(sealedLines);
         }
      }

      Vector nameLines = new Vector(1, 1);
      TextLine nameLine;
      (nameLine = new TextLine()).text = item.name + "(" + GameConfig.weaponTypeNames[item.typeIndex] + ")";
      nameLine.style = item.nameColor;
      nameLine.kind = 1;
      nameLine.kind = 1;
      nameLines.addElement(nameLine);
      this.addLines(nameLines);
      // -1 means the item has no label; any other value must be a valid index into
      // GameConfig.itemNames.
      if(item.itemNameIndex != -1) {
         Vector labelLines = new Vector(1, 1);
         TextLine labelLine;
         (labelLine = new TextLine()).style = 16762434;
         labelLine.text = GameConfig.itemNames[item.itemNameIndex];
         labelLine.kind = 1;
         labelLines.addElement(labelLine);
         this.addLines(labelLines);
      }

      Vector armorLines = new Vector(1, 1);
      TextLine armorLine;
      (armorLine = new TextLine()).style = 16762434;
      // Only armorType 1 to 3 adds a row, mapped one lower into armorNames, so armorType 2 reads
      // armorNames[1]; zero, negative values and values above 3 add nothing. This row uses kind 0
      // instead of 1.
      if(item.armorType > 0 && item.armorType <= 3) {
         armorLine.text = GameConfig.armorNames[item.armorType - 1];
         armorLine.kind = 0;
         armorLines.addElement(armorLine);
         this.addLines(armorLines);
      }

      Vector jobLines = new Vector(1, 1);
      TextLine jobLine = new TextLine();
      // A jobType of 10 or more picks a sect name by its last digit, so 13 reads sectTypeNames[3].
      // No style is assigned, so the row keeps whatever style a new TextLine starts with.
      if(item.jobType >= 10) {
         jobLine.text = GameConfig.sectTypeNames[item.jobType % 10];
         jobLine.kind = 0;
         jobLines.addElement(jobLine);
         this.addLines(jobLines);
      }

      // bindType 1 adds no row. Types 2 and 3 start from different base texts and append one of
      // two suffixes depending on whether bound equals 1. Any other bindType still adds a row, but
      // no text is assigned to it in this method.
      if(item.bindType != 1) {
         Vector bindLines = new Vector(1, 1);
         TextLine bindLine;
         (bindLine = new TextLine()).style = 16762434;
         if(item.bindType == 2) {
            String bindText = "Trang b\u1ecb xong kh\u00f3a";
            // The two tests are opposites, so exactly one suffix is appended.
            if(item.bound == 1) {
               bindText = bindText + "(\u0110\u00e3 kh\u00f3a)";
            }

            if(item.bound != 1) {
               bindText = bindText + "(Ch\u01b0a kh\u00f3a)";
            }

            bindLine.text = bindText;
         } else if(item.bindType == 3) {
            String bindText = "Nh\u1eb7t xong kh\u00f3a";
            if(item.bound == 1) {
               bindText = bindText + "(\u0110\u00e3 kh\u00f3a)";
            }

            if(item.bound != 1) {
               bindText = bindText + "(Ch\u01b0a kh\u00f3a)";
            }

            bindLine.text = bindText;
         }

         bindLine.kind = 1;
         bindLines.addElement(bindLine);
         this.addLines(bindLines);
      }

      Vector suitLines = new Vector(1, 1);
      TextLine suitLine = new TextLine();
      // This row needs a jobType of 10 or more that BattleUnit can describe. The style is 16762434
      // when BattleUnit.canUseSkill accepts the player's jobId for that type and 16711680
      // otherwise, so the same text appears in one of two styles.
      if(item.jobType >= 10 && BattleUnit.getDescription(item.jobType) != null) {
         if(BattleUnit.canUseSkill(Player.ClientConfig.jobId, item.jobType)) {
            suitLine.style = 16762434;
         } else {
            suitLine.style = 16711680;
         }

         suitLine.text = "Ph\u00e1i th\u00edch h\u1ee3p " + BattleUnit.getDescription(item.jobType);
         suitLine.kind = 0;
         suitLines.addElement(suitLine);
         this.addLines(suitLines);
      }

      // Same pattern, keyed on armorType but tested with BattleUnit.isInRange, and the label has a
      // colon. The Vector and TextLine are replaced first, so this row shares no object with the
      // block above.
      if(item.armorType > 0 && BattleUnit.getDescription(item.armorType) != null) {
         suitLines = new Vector(1, 1);
         suitLine = new TextLine();
         if(BattleUnit.isInRange(Player.ClientConfig.jobId, item.armorType)) {
            suitLine.style = 16762434;
         } else {
            suitLine.style = 16711680;
         }

         suitLine.text = "Ph\u00e1i th\u00edch h\u1ee3p: " + BattleUnit.getDescription(item.armorType);
         suitLine.kind = 0;
         suitLines.addElement(suitLine);
         this.addLines(suitLines);
      }

      // Padding rows are added only while isLineDirty is false, and isFrameDrawn is set right
      // after; code that reads these GameState flags depends on this pairing.
      if(!GameState.getInstance().isLineDirty) {
         // blank rows that fill the space above the details
         int remainder = PlayerStats.getInstance().rowHeight * 3 % GameConfig.fontHeight == 0?0:1;
         String[] blanks = new String[PlayerStats.getInstance().rowHeight * 3 / GameConfig.fontHeight + remainder + 1];

         for(int i = 0; i < blanks.length; ++i) {
            blanks[i] = " ";
         }

         for(byte i = 0; i < blanks.length; ++i) {
            // Each single-space string becomes its own row with kind 2, unlike the text rows,
            // which use kind 0 or 1.
            Vector blankLines = new Vector(1, 1);
            TextLine blankLine;
            (blankLine = new TextLine()).style = 16762434;
            blankLine.text = blanks[i];
            blankLine.kind = 2;
            blankLines.addElement(blankLine);
            this.addLines(blankLines);
         }

         GameState.getInstance().isFrameDrawn = true;
      }

      // 1 for short enhancement tables, 2 for long ones
      byte enhanceKind = 0;
      if(item.enhanceLevels != null) {
         // With four or fewer levels enhanceKind is 1; with five or more it is 2, so a length of 4
         // gives 1 and a length of 5 gives 2. enhanceKind stays 0 when enhanceLevels is null, and
         // the later bonus checks test enhanceKind before they index the array.
         enhanceKind = (byte)(item.enhanceLevels.length <= 4?1:2);
         Vector bonusTexts;
         // buildBonusTexts receives the three parallel arrays. A null or empty result adds
         // nothing; otherwise each returned string becomes a separate row with style 16762434.
         if((bonusTexts = buildBonusTexts(item.enhanceLevels, item.attrIds, item.attrValues)) != null && !bonusTexts.isEmpty()) {
            for(byte i = 0; i < bonusTexts.size(); ++i) {
               Vector bonusLines = new Vector(1, 1);
               TextLine bonusLine;
               (bonusLine = new TextLine()).style = 16762434;
               bonusLine.text = (String)bonusTexts.elementAt(i);
               bonusLine.kind = 1;
               bonusLines.addElement(bonusLine);
               this.addLines(bonusLines);
            }
         }
      }

      // indexOf returns the position of an id in attrIds, or -1 when the id is absent, and that
      // position is then used on attrValues. The row is added only when the lower id of the pair
      // is present, and it prints the lower value, a dash, then the upper value.
      byte physMin = indexOf((byte)25, item.attrIds);
      byte physMax = indexOf((byte)26, item.attrIds);
      if(physMin != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("C\u00f4ng k\u00edch v\u1eadt l\u00fd: ");
         buffer.append(item.attrValues[physMin]);
         buffer.append("-");
         buffer.append(item.attrValues[physMax]);
         // The range text is wrapped to the content width, and every wrapped piece goes into one
         // Vector, so a single addLines call receives all the pieces of this entry.
         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      // Same layout as the range above, built from ids 42 and 41.
      byte magicMin = indexOf((byte)42, item.attrIds);
      byte magicMax = indexOf((byte)41, item.attrIds);
      if(magicMin != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("C\u00f4ng k\u00edch ph\u00e1p thu\u1eadt: ");
         buffer.append(item.attrValues[magicMin]);
         buffer.append("-");
         buffer.append(item.attrValues[magicMax]);
         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      byte defenseIndex;
      if((defenseIndex = indexOf((byte)19, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Ph\u00f2ng ng\u1ef1 v\u1eadt l\u00fd: ");
         buffer.append(item.attrValues[defenseIndex]);
         // For short tables the bonus level is enhanceLevels[1]; for long tables it is
         // enhanceLevels[3]. A bonus is shown only when that level is above zero. For example,
         // level 3 with a value of 120 gives (3 * 120 * 10 + 50) / 100 = 3650 / 100 = 36, appended
         // as "(36)".
         if(enhanceKind != 0 && item.enhanceLevels[enhanceKind == 1?1:3] > 0) {
            // enhancement bonus, rounded to the nearest whole value
            int bonus = (item.enhanceLevels[enhanceKind == 1?1:3] * item.attrValues[defenseIndex] * 10 + 50) / 100;
            buffer.append("(");
            buffer.append(bonus);
            buffer.append(")");
         }

         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      byte hpIndex;
      // Single-value rows like this one use style 969327 and are not wrapped, so a long value
      // stays on one row.
      if((hpIndex = indexOf((byte)13, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Hp +  ");
         buffer.append(item.attrValues[hpIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte mpIndex;
      if((mpIndex = indexOf((byte)14, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Mp\t+  ");
         buffer.append(item.attrValues[mpIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte rangeIndex;
      // Like the HP and MP rows, but with style 16762434 instead of 969327.
      if((rangeIndex = indexOf((byte)39, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("C\u1ef1 ly c\u00f4ng k\u00edch: ");
         buffer.append(item.attrValues[rangeIndex]);
         TextLine line;
         (line = new TextLine()).style = 16762434;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte speedIndex;
      if((speedIndex = indexOf((byte)40, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("T\u1ed1c \u0111\u1ed9 c\u00f4ng k\u00edch\uff1a");
         // milliseconds shown as seconds with one decimal
         buffer.append(item.attrValues[speedIndex] / 1000);
         buffer.append(".");
         // For example, 1500 prints 1 then 500 / 100 = 5, giving 1.5. 2050 prints 2.0, because the
         // leftover 50 is dropped by integer division rather than rounded.
         buffer.append(item.attrValues[speedIndex] % 1000 / 100);
         buffer.append(" gi\u00e2y");
         TextLine line;
         (line = new TextLine()).style = 16762434;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      new Vector(1, 1);
      StringBuffer durabilityBuffer = new StringBuffer();
      // The durability row appears only when the maximum is nonzero, and it shows current over
      // maximum, such as 30/50.
      if(item.maxDurability != 0) {
         Vector lines = new Vector(1, 1);
         durabilityBuffer.append("\u0110\u1ed9 b\u1ec1n: ");
         durabilityBuffer.append(item.durability);
         durabilityBuffer.append("/");
         durabilityBuffer.append(item.maxDurability);
         TextLine line;
         (line = new TextLine()).style = 16762434;
         line.text = durabilityBuffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      // The required-level row is added for every item with kind 0. Its style is 16711680 only
      // when requiredLevel is above the player's level, so an equal level counts as met.
      Vector levelLines = new Vector(1, 1);
      TextLine levelLine = new TextLine();
      StringBuffer levelBuffer;
      (levelBuffer = new StringBuffer()).append("C\u1ea7n c\u1ea5p \u0111\u1ea1t \u0111\u01b0\u1ee3c: ");
      levelBuffer.append(item.requiredLevel);
      levelBuffer.append(" c\u1ea5p");
      levelLine.style = item.requiredLevel > Player.ClientConfig.level?16711680:16762434;
      levelLine.text = levelBuffer.toString();
      levelLine.kind = 0;
      levelLines.addElement(levelLine);
      this.addLines(levelLines);
      byte strengthIndex;
      // From here, each stat row follows the same pattern: find the id, append the matching
      // attrValues entry after a fixed label, and use style 969327.
      if((strengthIndex = indexOf((byte)9, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("S\u1ee9c  +  ");
         buffer.append(item.attrValues[strengthIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte agilityIndex;
      if((agilityIndex = indexOf((byte)11, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Nhanh  +  ");
         buffer.append(item.attrValues[agilityIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte vitalityIndex;
      if((vitalityIndex = indexOf((byte)7, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Th\u1ec3  +  ");
         buffer.append(item.attrValues[vitalityIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte intellectIndex;
      if((intellectIndex = indexOf((byte)8, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Tr\u00ed  +  ");
         buffer.append(item.attrValues[intellectIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte spiritIndex;
      if((spiritIndex = indexOf((byte)10, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Tinh th\u1ea7n  +  ");
         buffer.append(item.attrValues[spiritIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte luckIndex;
      if((luckIndex = indexOf((byte)12, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("May m\u1eafn  +  ");
         buffer.append(item.attrValues[luckIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte physCritIndex;
      // This row and the next two add a percent sign after the value.
      if((physCritIndex = indexOf((byte)15, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("V\u1eadt l\u00fd b\u1ea1o k\u00edch  +  ");
         buffer.append(item.attrValues[physCritIndex]);
         buffer.append("%");
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte magicCritIndex;
      if((magicCritIndex = indexOf((byte)16, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Ma ph\u00e1p b\u1ea1o k\u00edch  +  ");
         buffer.append(item.attrValues[magicCritIndex]);
         buffer.append("%");
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte dodgeIndex;
      if((dodgeIndex = indexOf((byte)18, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("C\u1ea5p n\u00e9 tr\u00e1nh  +  ");
         buffer.append(item.attrValues[dodgeIndex]);
         buffer.append("%");
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      // The resistance ranges pair lower ids 27 to 31 with upper ids 32 to 36 in the same order.
      // Each range is shown only when its lower id is present, and each is wrapped like the attack
      // ranges.
      byte holyMin = indexOf((byte)27, item.attrIds);
      byte holyMax = indexOf((byte)32, item.attrIds);
      if(holyMin != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Kh\u00e1ng Th\u1ea7n Th\u00e1nh");
         buffer.append(item.attrValues[holyMin]);
         buffer.append("-");
         buffer.append(item.attrValues[holyMax]);
         // The resistance bonus uses enhanceLevels[2] for short tables and enhanceLevels[4] for
         // long ones, applied to the integer mean of the lower and upper values. For example,
         // level 2 with 10 and 15 gives 25 / 2 = 12, then (2 * 12 * 10 + 50) / 100 = 290 / 100 =
         // 2, appended as "(2)".
         if(enhanceKind != 0 && item.enhanceLevels[enhanceKind == 1?2:4] > 0) {
            int bonus = (item.enhanceLevels[enhanceKind == 1?2:4] * ((item.attrValues[holyMin] + item.attrValues[holyMax]) / 2) * 10 + 50) / 100;
            buffer.append("(");
            buffer.append(bonus);
            buffer.append(")");
         }

         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      byte shadowMin = indexOf((byte)28, item.attrIds);
      byte shadowMax = indexOf((byte)33, item.attrIds);
      if(shadowMin != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Kh\u00e1ng \u00c1m \u1ea2nh\uff1a");
         buffer.append(item.attrValues[shadowMin]);
         buffer.append("-");
         buffer.append(item.attrValues[shadowMax]);
         // Same bonus rule and index choice as the resistance range above; every resistance range
         // shares the same enhancement level.
         if(enhanceKind != 0 && item.enhanceLevels[enhanceKind == 1?2:4] > 0) {
            int bonus = (item.enhanceLevels[enhanceKind == 1?2:4] * ((item.attrValues[shadowMin] + item.attrValues[shadowMax]) / 2) * 10 + 50) / 100;
            buffer.append("(");
            buffer.append(bonus);
            buffer.append(")");
         }

         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      byte fireMin = indexOf((byte)29, item.attrIds);
      byte fireMax = indexOf((byte)34, item.attrIds);
      if(fireMin != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Kh\u00e1ng H\u1ecfa\uff1a");
         buffer.append(item.attrValues[fireMin]);
         buffer.append("-");
         buffer.append(item.attrValues[fireMax]);
         if(enhanceKind != 0 && item.enhanceLevels[enhanceKind == 1?2:4] > 0) {
            int bonus = (item.enhanceLevels[enhanceKind == 1?2:4] * ((item.attrValues[fireMin] + item.attrValues[fireMax]) / 2) * 10 + 50) / 100;
            buffer.append("(");
            buffer.append(bonus);
            buffer.append(")");
         }

         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      byte waterMin = indexOf((byte)30, item.attrIds);
      byte waterMax = indexOf((byte)35, item.attrIds);
      if(waterMin != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Kh\u00e1ng Th\u1ee7y\uff1a");
         buffer.append(item.attrValues[waterMin]);
         buffer.append("-");
         buffer.append(item.attrValues[waterMax]);
         if(enhanceKind != 0 && item.enhanceLevels[enhanceKind == 1?2:4] > 0) {
            int bonus = (item.enhanceLevels[enhanceKind == 1?2:4] * ((item.attrValues[waterMin] + item.attrValues[waterMax]) / 2) * 10 + 50) / 100;
            buffer.append("(");
            buffer.append(bonus);
            buffer.append(")");
         }

         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      byte earthMin = indexOf((byte)31, item.attrIds);
      byte earthMax = indexOf((byte)36, item.attrIds);
      if(earthMin != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Kh\u00e1ng Th\u1ed5\uff1a");
         buffer.append(item.attrValues[earthMin]);
         buffer.append("-");
         buffer.append(item.attrValues[earthMax]);
         if(enhanceKind != 0 && item.enhanceLevels[enhanceKind == 1?2:4] > 0) {
            int bonus = (item.enhanceLevels[enhanceKind == 1?2:4] * ((item.attrValues[earthMin] + item.attrValues[earthMax]) / 2) * 10 + 50) / 100;
            buffer.append("(");
            buffer.append(bonus);
            buffer.append(")");
         }

         String[] wrapped = TextRenderer.wrapText(buffer.toString(), TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = wrapped[i];
            line.kind = 1;
            lines.addElement(line);
         }

         this.addLines(lines);
      }

      Vector resistTexts;
      // buildResistTexts receives the same three arrays as buildBonusTexts. Each string it returns
      // becomes a separate row with style 16762434, and a null or empty result adds nothing.
      if((resistTexts = buildResistTexts(item.enhanceLevels, item.attrIds, item.attrValues)) != null && !resistTexts.isEmpty()) {
         for(byte i = 0; i < resistTexts.size(); ++i) {
            Vector lines = new Vector(1, 1);
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = (String)resistTexts.elementAt(i);
            line.kind = 1;
            lines.addElement(line);
            this.addLines(lines);
         }
      }

      byte setIndex;
      // Ids 81 and 82 print their raw attrValues number after the label, with style 969327.
      if((setIndex = indexOf((byte)81, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("B\u1ed9\uff1a");
         buffer.append(item.attrValues[setIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      byte describeIndex;
      if((describeIndex = indexOf((byte)82, item.attrIds)) != -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("M\u00f4 t\u1ea3: ");
         buffer.append(item.attrValues[describeIndex]);
         TextLine line;
         (line = new TextLine()).style = 969327;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      // This is the fallback price row for items whose sellPrice is -1; it prints shellPrice
      // followed by a unit suffix.
      if(item.sellPrice == -1) {
         Vector lines = new Vector(1, 1);
         StringBuffer buffer;
         (buffer = new StringBuffer()).append("Gi\u00e1 b\u00e1n ra: ");
         buffer.append(item.shellPrice);
         buffer.append(" s\u00f2");
         TextLine line;
         (line = new TextLine()).style = 16762434;
         line.text = buffer.toString();
         line.kind = 1;
         lines.addElement(line);
         this.addLines(lines);
      }

      // A non-empty description first adds a spacer row with empty text. The description is then
      // wrapped to the content width and all its pieces go through one addLines call with style
      // 4217288.
      if(item.description != null && !item.description.equals("")) {
         Vector spacerLines = new Vector(1, 1);
         TextLine spacerLine;
         (spacerLine = new TextLine()).style = 16762434;
         spacerLine.text = "";
         spacerLine.kind = 1;
         spacerLines.addElement(spacerLine);
         this.addLines(spacerLines);
         Vector descriptionLines = new Vector(1, 1);
         String[] wrapped = TextRenderer.wrapText(item.description, TextRenderer.getContentWidth());

         for(byte i = 0; i < wrapped.length; ++i) {
            TextLine line;
            (line = new TextLine()).style = 4217288;
            line.text = wrapped[i];
            line.kind = 1;
            descriptionLines.addElement(line);
         }

         this.addLines(descriptionLines);
      }

      // buildInfoRows is called last, with the craftTable held by GameState, the item, and false.
      this.buildInfoRows(GameState.getInstance().craftTable, item, false);
   }

}
