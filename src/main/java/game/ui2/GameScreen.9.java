package game.ui2;

import data.Actor;
import data.Hero;
import data.SaveData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import text.TextPager;
import text.TextSegment;
import app.ui.UiConstants;

/**
 * Screen that describes items as groups of TextSegment objects, each group passed to appendGroup
 * in display order.
 */
public final class GameScreen implements UiConstants, Screen {

    // Builds the text lines that describe an item's price, binding, stats, requirements and notes.
    private void buildItemLines(SaveData item) {
        byte tier = 0;
        Vector lines = null;
        Vector group = null;
        TextSegment segment = null;

        GameCanvas canvas = GameCanvas.getInstance();

        // A price line appears here only when exp is not -1 and both canvas.layer3 and the HTTP
        // client exist. When exp is -1, the price from item.time is shown near the end instead. In
        // any other case no price line is shown.
        if (canvas.layer3 != null && GameData.getInstance().httpClient != null) {
            if (item.exp != -1) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = "Giá bán ra: " + item.exp;
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);
            }
        }

        if (item.xp == 1) {
            Font font = GameConfig.mainFont;

            // The width of this string decides the branch, so the single-line text in the else
            // branch must stay the same literal.
            String sealedNotice = "Đã phong ấn, nhưng có thể sử dụng trang bị chúc phúc chi quang giải trừ";

            // Too wide for one line: show the notice in two parts
            if (font.stringWidth(sealedNotice) > TextPager.getMaxTextWidth()) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16711680;
                segment.text = "Đã phong ấn";
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);

                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16711680;
                segment.text = "Nhưng sử dụng trang bị chúc phúc chi quang giải trừ ";
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);
            } else {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16711680;
                segment.text = "Đã phong ấn, nhưng có thể sử dụng trang bị chúc phúc chi quang giải trừ";
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);
            }
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        // item.gender indexes rarityNames and must lie within it. The segment size comes from
        // item.playTime rather than a fixed value.
        segment.text = item.job + "(" + GameConfig.rarityNames[item.gender] + ")";
        segment.size = item.playTime;
        segment.kind = 1;
        segment.kind = 1;
        group.addElement(segment);
        appendGroup(group);

        if (item.trackId != -1) {
            group = new Vector(1, 1);
            segment = new TextSegment();
            segment.size = 16762434;
            // trackId -1 means no slot line. Any other value must index equipSlotNames.
            segment.text = GameConfig.equipSlotNames[item.trackId];
            segment.kind = 1;
            group.addElement(segment);
            appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        segment.size = 16762434;
        // Modes 1 to 3 map to armorNames[0] to armorNames[2]. Other modes add nothing, and the
        // prepared segment is dropped.
        if (item.mode > 0 && item.mode <= 3) {
            segment.text = GameConfig.armorNames[item.mode - 1];
            segment.kind = 0;
            group.addElement(segment);
            appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        // Any vip of 10 or more uses its last digit, so 23 selects weaponTypeNames[3].
        if (item.vip >= 10) {
            segment.text = GameConfig.weaponTypeNames[item.vip % 10];
            segment.kind = 0;
            group.addElement(segment);
            appendGroup(group);
        }

        // Slot 1 gets no binding line. Slots 2 and 3 get their own text. Rank 1 adds the locked
        // suffix, and any other rank adds the unlocked one.
        if (item.slot != 1) {
            group = new Vector(1, 1);
            segment = new TextSegment();
            segment.size = 16762434;
            if (item.slot == 2) {
                String lockText = "Trang bị xong khóa";
                if (item.rank == 1) {
                    lockText += "(Đã khóa)";
                }
                if (item.rank != 1) {
                    lockText += "(Chưa khóa)";
                }
                segment.text = lockText;
            } else if (item.slot == 3) {
                String lockText = "Nhặt xong khóa";
                if (item.rank == 1) {
                    lockText += "(Đã khóa)";
                }
                if (item.rank != 1) {
                    lockText += "(Chưa khóa)";
                }
                segment.text = lockText;
            }
            segment.kind = 1;
            group.addElement(segment);
            appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        // This line is shown only when levelLabel returns a label. Its size depends on whether the
        // hero's job passes canAttackType.
        if (item.vip >= 10) {
            if (Actor.levelLabel(item.vip) != null) {
                if (Actor.canAttackType(Hero.instance.jobId, item.vip)) {
                    segment.size = 16762434;
                } else {
                    segment.size = 16711680;
                }

                segment.text = "Phái thích hợp " + Actor.levelLabel(item.vip);
                segment.kind = 0;
                group.addElement(segment);
                appendGroup(group);
            }
        }

        // Same pattern for the mode value, but checked with canAttackLevel instead.
        if (item.mode > 0 && Actor.levelLabel(item.mode) != null) {
            if (Actor.canAttackLevel(Hero.instance.jobId, item.mode)) {
                segment.size = 16762434;
            } else {
                segment.size = 16711680;
            }

            segment.text = "Phái thích hợp: " + Actor.levelLabel(item.mode);
            segment.kind = 0;
            group.addElement(segment);
            appendGroup(group);
        }

        if (!GameData.getInstance().isSearching) {
            // Reserves blank rows: ceil(slotCount * 3 / fontSize) plus one extra row. With
            // slotCount 5 and fontSize 12, 15 / 12 gives 1, the remainder 3 adds 1, and the extra
            // row makes 3. GameConfig.fontSize must not be zero.
            String[] blankLines = new String[((PlayerStats
                    .getInstance().slotCount * 3 % GameConfig.fontSize) == 0 ? 0 : 1)
                    + (PlayerStats.getInstance().slotCount * 3 / GameConfig.fontSize)
                    + 1];

            for (int i = 0; i < blankLines.length; ++i) {
                blankLines[i] = " ";
            }

            for (byte i = 0; i < blankLines.length; ++i) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = blankLines[i];
                // Kind 2 is used only for these reserved rows. Every other segment built here is
                // kind 0 or 1.
                segment.kind = 2;
                group.addElement(segment);
                appendGroup(group);
            }

            // Set only after the reserved rows are appended, and only when not searching.
            GameData.getInstance().isCancelled = true;
        }

        byte lineIndex = 0;
        byte attackMin;
        byte attackMax;
        byte magicMin;
        byte magicMax;
        byte defense;
        byte hpBonus;
        byte mpBonus;
        byte statIndex;
        // tier picks which attrLevels entries hold the bonus levels. 0 means no bonuses. 1 (up to
        // four entries) uses index 1 for defense and index 2 for resistances. 2 (five or more)
        // uses 3 and 4. A tier-1 array therefore needs at least two entries for a defense bonus
        // and three for a resistance bonus.
        if (item.attrLevels == null) {
            tier = 0;
        } else {
            if ((item.attrLevels).length <= 4) {
                tier = 1;
            } else {
                tier = 2;
            }

            // Attribute lines come before the base stats, and each becomes its own group.
            lines = this.buildAttributeLines(item.attrLevels, item.flags, item.inventory);
            if (lines != null && !lines.isEmpty()) {
                for (lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
                    group = new Vector(1, 1);
                    segment = new TextSegment();
                    segment.size = 16762434;
                    segment.text = (String) lines.elementAt(lineIndex);
                    segment.kind = 1;
                    group.addElement(segment);
                    this.appendGroup(group);
                }
            }
        }

        StringBuffer text = new StringBuffer();
        // indexOf gives the position of a flag in item.flags, or -1. That position indexes
        // item.inventory, so the two arrays run in parallel. Only the minimum flag is tested, so
        // an item carrying flag 25 must also carry 26.
        attackMin = this.indexOf((byte) 25, item.flags);
        attackMax = this.indexOf((byte) 26, item.flags);
        if (attackMin != -1) {
            group = new Vector(1, 1);
            text.append("Công kích vật lý: ");
            text.append(item.inventory[attackMin]);
            text.append("-");
            text.append(item.inventory[attackMax]);
            // All wrapped rows of this stat go into a single group, unlike the one-row groups used
            // for most other lines.
            String[] wrapped = TextPager.wrapText(text.toString(), TextPager.getMaxTextWidth());
            for (byte i = 0; i < wrapped.length; i = (byte) (i + 1)) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        // Here flag 42 is the minimum and 41 the maximum. As with physical attack, 41 must be
        // present whenever 42 is.
        magicMin = this.indexOf((byte) 42, item.flags);
        magicMax = this.indexOf((byte) 41, item.flags);
        if (magicMin != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Công kích pháp thuật: ");
            text.append(item.inventory[magicMin]);
            text.append("-");
            text.append(item.inventory[magicMax]);
            String[] wrapped = TextPager.wrapText(text.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        defense = this.indexOf((byte) 19, item.flags);
        if (defense != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Phòng ngự vật lý: ");
            text.append(item.inventory[defense]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 1 : 3] > 0) {
                // Bonus from the attribute level, rounded
                int bonus = (item.attrLevels[tier == 1 ? 1 : 3] * item.inventory[defense] * 10 + 50) / 100;
                text.append("(");
                text.append(bonus);
                text.append(")");
            }

            String[] wrapped = TextPager.wrapText(text.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        hpBonus = this.indexOf((byte) 13, item.flags);
        if (hpBonus != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Hp +  ");
            text.append(item.inventory[hpBonus]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        mpBonus = this.indexOf((byte) 14, item.flags);
        if (mpBonus != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Mp\t+  ");
            text.append(item.inventory[mpBonus]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        statIndex = this.indexOf((byte) 39, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Cự ly công kích: ");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte attackSpeed = this.indexOf((byte) 40, item.flags);
        if (attackSpeed != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Tốc độ công kích：");
            // Prints the whole and tenths parts of one integer and truncates the rest. 1250 prints
            // as "1.2 giây", 800 as "0.8 giây".
            text.append(item.inventory[attackSpeed] / 1000);
            text.append(".");
            text.append(item.inventory[attackSpeed] % 1000 / 100);
            text.append(" giây");
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        group = new Vector(1, 1);
        text = new StringBuffer();
        // Durability shows spawnX / spawnY and is skipped when spawnY is zero.
        if (item.spawnY != 0) {
            group = new Vector(1, 1);
            text.append("Độ bền: ");
            text.append(item.spawnX);
            text.append("/");
            text.append(item.spawnY);
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        text = new StringBuffer();
        text.append("Cần cấp đạt được: ");
        text.append(item.hp);
        text.append(" cấp");
        // The level requirement row is always shown. Its size switches only when item.hp exceeds
        // the hero's level, so an equal level counts as met.
        segment.size = item.hp > Hero.instance.level ? 16711680 : 16762434;
        segment.text = text.toString();

        segment.kind = 0;
        group.addElement(segment);
        this.appendGroup(group);
        statIndex = this.indexOf((byte) 9, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Sức  +  ");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte agility = this.indexOf((byte) 11, item.flags);
        if (agility != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Nhanh  +  ");
            text.append(item.inventory[agility]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte constitution = this.indexOf((byte) 7, item.flags);
        if (constitution != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Thể  +  ");
            text.append(item.inventory[constitution]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte intellect = this.indexOf((byte) 8, item.flags);
        if (intellect != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Trí  +  ");
            text.append(item.inventory[intellect]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte spirit = this.indexOf((byte) 10, item.flags);
        if (spirit != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Tinh thần  +  ");
            text.append(item.inventory[spirit]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte luck = this.indexOf((byte) 12, item.flags);
        if (luck != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("May mắn  +  ");
            text.append(item.inventory[luck]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte physicalCrit = this.indexOf((byte) 15, item.flags);
        if (physicalCrit != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Vật lý bạo kích  +  ");
            text.append(item.inventory[physicalCrit]);
            text.append("%");
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte magicCrit = this.indexOf((byte) 16, item.flags);
        if (magicCrit != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Ma pháp bạo kích  +  ");
            text.append(item.inventory[magicCrit]);
            text.append("%");
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte dodge = this.indexOf((byte) 18, item.flags);
        if (dodge != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Cấp né tránh  +  ");
            text.append(item.inventory[dodge]);
            text.append("%");
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte holyMin = this.indexOf((byte) 27, item.flags);
        byte holyMax = this.indexOf((byte) 32, item.flags);
        if (holyMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Thần Thánh");
            resistText.append(item.inventory[holyMin]);
            resistText.append("-");
            resistText.append(item.inventory[holyMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                // Bonus on the average resistance, rounded
                int average = (item.inventory[holyMin] + item.inventory[holyMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte shadowMin = this.indexOf((byte) 28, item.flags);
        byte shadowMax = this.indexOf((byte) 33, item.flags);
        if (shadowMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Ám Ảnh：");
            resistText.append(item.inventory[shadowMin]);
            resistText.append("-");
            resistText.append(item.inventory[shadowMax]);
            // All five elements read the same resistance level entry, so their bonuses differ only
            // by their ranges.
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[shadowMin] + item.inventory[shadowMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte fireMin = this.indexOf((byte) 29, item.flags);
        byte fireMax = this.indexOf((byte) 34, item.flags);
        if (fireMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Hỏa：");
            resistText.append(item.inventory[fireMin]);
            resistText.append("-");
            resistText.append(item.inventory[fireMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[fireMin] + item.inventory[fireMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte waterMin = this.indexOf((byte) 30, item.flags);
        byte waterMax = this.indexOf((byte) 35, item.flags);
        if (waterMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Thủy：");
            resistText.append(item.inventory[waterMin]);
            resistText.append("-");
            resistText.append(item.inventory[waterMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[waterMin] + item.inventory[waterMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte earthMin = this.indexOf((byte) 31, item.flags);
        byte earthMax = this.indexOf((byte) 36, item.flags);
        if (earthMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Thổ：");
            resistText.append(item.inventory[earthMin]);
            resistText.append("-");
            resistText.append(item.inventory[earthMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[earthMin] + item.inventory[earthMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        // Extra resistance lines follow the five fixed ones, one group each.
        lines = this.buildResistanceLines(item.attrLevels, item.flags, item.inventory);
        if (lines != null && !lines.isEmpty()) {
            for (byte i = 0; i < lines.size(); ++i) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = (String) lines.elementAt(i);
                segment.kind = 1;
                group.addElement(segment);
                this.appendGroup(group);
            }
        }

        statIndex = this.indexOf((byte) 81, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Bộ：");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        statIndex = this.indexOf((byte) 82, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Mô tả: ");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        // Counterpart to the price at the top. At most one of the two can appear, since they test
        // opposite values of exp.
        if (item.exp == -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Giá bán ra: ");
            text.append(item.time);
            text.append(" sò");
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        if (item.note != null && !item.note.equals("")) {
            // This empty segment puts a blank row before the note. The note's wrapped rows then
            // share one group.
            group = new Vector(1, 1);
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = "";
            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
            group = new Vector(1, 1);
            String[] wrapped = TextPager.wrapText(item.note, TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 4217288;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        // Runs last, so its output follows every line built above.
        this.buildDetails(GameData.getInstance().eventTable, item, false);
    }
}
