/*
 * Shows a tooltip with the level of each equipment slot and lets the player move the selection
 * with keys, list taps and a scroll bar. update reads key and pointer state from the GameScreen
 * singleton and turns it into moveLeft, moveRight or a direct row pick. Each of these calls
 * showTooltip with the slot col + row. showTooltip reads that slot's level from
 * data.inventoryBytes and, depending on the slot and data.flagA, appends bonus lines from the
 * build helpers, which find attributes through GameState.findAttrIndex in data.itemCounts and read
 * their values from data.skillLevels. Every path reads data, so it must be non-null until
 * clearState drops it.
 */
package app.menu;

import b.Static;
import app.game.GameConfig;
import app.core.GameScreen;
import game.sprite.PlayerSave;
import app.grid.TextRenderer;
import game.ui.TextScroller;

/**
 * 装备面板
 * 按部位显示等级及对应的属性加成提示
 */
public final class EquipPanel {

    /**
     * Set to null by clearState, cinitclone and clears.
     */
    private static EquipPanel instance;
    /**
     * col and row together pick the slot, because every tooltip call passes col + row. moveRight
     * holds col at -1 and steps row, while a list tap sets col to the tapped row and keeps row as
     * an offset.
     */
    private byte col;
    private byte row;
    /**
     * Countdown in the same units as update's dt. showTooltip sets it to 3000 and update subtracts
     * dt while it is positive, so it can end slightly below zero.
     */
    private int timer;
    /**
     * Player save whose inventoryBytes holds one level per slot; its length is the slot count used
     * for wrapping the selection and sizing the list's hit box.
     */
    private PlayerSave data;

    public static EquipPanel getInstance() {
        return null;
    }

    /**
     * After this, moveLeft, moveRight and showTooltip must not run on this object until data is
     * non-null again, since each of them reads data directly.
     */
    public void clearState() {
        instance = null;
        data = null;
    }

    /**
     * Steps the selection back one slot and wraps from the first slot to the last. When col is
     * above zero only col drops. Otherwise row drops, and if row goes below zero it becomes the
     * slot count and col becomes -1. Example with 6 slots, col 0 and row 0: row becomes -1, so row
     * is set to 6 and col to -1, which gives slot 5. With no slots, row and col both end at 0.
     */
    private void moveLeft() {
        int listLen = this.data.inventoryBytes.length;
        if (this.col <= 0) {
            this.col = 0;
            this.row--;
            if (this.row < 0) {
                this.row = listLen > 0 ? (byte) listLen : (byte) 0;
                if (listLen <= 0) {
                    this.col = 0;
                } else {
                    this.col = (byte) (listLen > 0 ? -1 : (listLen - 1));
                }
            }
        } else {
            this.col--;
        }
        // Shows the tooltip for the new slot; panelSide 1 marks the last move as leftward, and
        // moveRight writes 2.
        showTooltip((byte) (this.col + this.row));
        GameScreen.getInstance().panelSide = 1;
    }

    /**
     * Steps the selection forward one slot, holding col at -1 and advancing row, and wraps past
     * the last slot to slot 0. Example with 6 slots from col 0 and row 0: col becomes -1 and row
     * 1, which gives slot 0. Each later call raises row, reaching slot 5 at row 6. The next call
     * makes row 7, which meets the limit of 7, so row and col reset to 0 and slot 0 shows again.
     */
    private void moveRight() {
        int listLen = this.data.inventoryBytes.length;
        // With any slots the limit is -1, so col only climbs when it is below -1; from -1 or
        // above, the else branch runs.
        if (this.col < (listLen > 0 ? -1 : (listLen - 1))) {
            this.col++;
        } else {
            this.col = (byte) -1;
            this.row++;
            if (this.row >= listLen + 1) {
                this.row = 0;
                this.col = 0;
            }
        }
        showTooltip((byte) (this.col + this.row));
        GameScreen.getInstance().panelSide = 2;
    }

    /**
     * Per-frame input handler that first subtracts dt from timer. Keys are tested in one else-if
     * chain, so at most one key action runs per frame, and a release of key 65536 or 262144 comes
     * before every other key.
     */
    public void update(int dt) {
        if (this.timer > 0) {
            this.timer -= dt;
        }
        if (!GameScreen.getInstance().isKeyReleased(65536)) {
            if (!GameScreen.getInstance().isKeyReleased(262144)) {
                // Holding either of those two keys sets panelStyle to 1; releasing either one sets
                // it back to 0 above.
                if (GameScreen.getInstance().isKeyPressed(65536)
                        || GameScreen.getInstance().isKeyPressed(262144)) {
                    GameScreen.getInstance().panelStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                    GameScreen.getInstance().buttonStyle = 0;
                    clearState();
                } else if (GameScreen.getInstance().isKeyPressed(131072)) {
                    GameScreen.getInstance().buttonStyle = 1;
                } else if (GameScreen.getInstance().isKeyPressed(4096)) {
                    moveLeft();
                } else if (GameScreen.getInstance().isKeyPressed(8192)) {
                    moveRight();
                }
            } else {
                GameScreen.getInstance().panelStyle = 0;
            }
        } else {
            GameScreen.getInstance().panelStyle = 0;
        }
        // Pointer handling runs after the keys in the same frame, and only while a press is down
        // outside the close area. A hit on isOtherHit closes the panel and skips both the list and
        // the scroll bar.
        if (GameScreen.getInstance().hasPointer
                && GameScreen.getInstance().pointerDown
                && !GameScreen.getInstance().isCloseHit()) {
            if (GameScreen.getInstance().isOtherHit()) {
                clearState();
                return;
            }
            EquipPanel panel = this;
            int count;
            // count is the slot count. The list's hit box is count rows tall, so with no slots its
            // height is -1.
            if (panel.data.inventoryBytes.length != 0) {
                count = panel.data.inventoryBytes.length;
            } else {
                count = 0;
            }
            // 点击列表行时按触点纵坐标选中对应行
            if (GameScreen.getInstance().consumeTouchInside(
                    12, GameConfig.fontHeight + 16,
                    TextRenderer.getContentWidth(),
                    (byte) (count > 0 ? count : 0) * GameConfig.fontHeight - 1)) {
                // The tapped row is the distance below the list top (16 pixels plus one font
                // height) divided by the font height. Example with fontHeight 16: touchY 70 gives
                // (70 - 16 - 16) / 16 = 2. row is left as it is, so the tooltip shows slot 2 +
                // row.
                panel.col = (byte) ((GameScreen.getInstance().touchY
                        - GameConfig.fontHeight - 16) / GameConfig.fontHeight);
                panel.showTooltip((byte) (panel.col + panel.row));
            }
            // 滚动条上半区向后翻，下半区向前翻；先处理拖动再处理点击
            if (GameScreen.getInstance().barVisible) {
                // The scroll bar's hit area is three bar widths wide, starts one width left of
                // barX, and is split into halves, each padded by barMargin. Example with barTop0
                // 0, barBottom 100 and a margin of 4: the upper zone runs from y -4 to 50 and the
                // lower zone from 46 to 100. The overlap from 46 to 50 goes to the upper zone
                // because it is tested first.
                byte barWidth = TextScroller.barWidth;
                byte barMargin = TextScroller.barMargin;
                short barX = GameScreen.getInstance().barX;
                short barTop = GameScreen.getInstance().barTop0;
                int barHeight = GameScreen.getInstance().barBottom
                        - GameScreen.getInstance().barTop0;
                int hitWidth = barWidth * 3;
                // Drags are checked before taps and each hit returns, so one frame moves the
                // selection by at most one slot.
                if (GameScreen.getInstance().consumeDragInside(
                        barX - barWidth, barTop - barMargin, hitWidth, (barHeight >> 1) + barMargin)) {
                    panel.moveRight();
                    return;
                }
                if (GameScreen.getInstance().consumeDragInside(
                        barX - barWidth, barTop + (barHeight >> 1) - barMargin, hitWidth, (barHeight >> 1) + barMargin)) {
                    panel.moveLeft();
                    return;
                }
                if (GameScreen.getInstance().consumeTouchInside(
                        barX - barWidth, barTop - barMargin, hitWidth, (barHeight >> 1) + barMargin)) {
                    panel.moveRight();
                    return;
                }
                if (GameScreen.getInstance().consumeTouchInside(
                        barX - barWidth, barTop + (barHeight >> 1) - barMargin, hitWidth, (barHeight >> 1) + barMargin)) {
                    panel.moveLeft();
                }
            }
        }
    }

    /**
     * Builds the tooltip for one slot and wraps it to the content width. slot must be a valid
     * index into inventoryBytes whenever that array is non-empty. When data.flagA is 10 or more,
     * slots 0 to 5 have bonus text; below 10, only slots 0 to 2 do. A slot at level 0 shows only
     * the level label, and in the first branch with more than four slots, slots 0 and 1 also show
     * noteA or noteB.
     */
    private void showTooltip(byte slot) {
        String text;
        if (this.data.flagA >= 10) {
            EquipPanel panel = this;
            byte index = slot;
            StringBuffer buffer = new StringBuffer();
            byte level;
            // With no slots nothing is indexed, level stays 0 and the text ends up empty.
            if (panel.data.inventoryBytes.length == 0) {
                level = 0;
            } else {
                buffer.append("C\u1ea5p\uff1a");
                level = panel.data.inventoryBytes[index];
                buffer.append(level);
            }
            int count = panel.data.inventoryBytes.length;
            if (level != 0) {
                buffer.append("\n");
                boolean useNotes = false;
                // With six or more slots useNotes is set and slots 0 to 3 change their source.
                // They show noteA, noteB, base stats and defense instead of base stats, defense,
                // the attack bonus with resistances, and crit. Slots 4 and 5 are the same either
                // way.
                if (count >= 6) {
                    useNotes = true;
                }
                // No bonus lines are built when itemCounts is null, since every attribute lookup
                // searches it.
                if (panel.data.itemCounts != null) {
                    switch (index) {
                        case 0:
                            if (useNotes) {
                                buffer.append(panel.data.noteA);
                            } else {
                                buffer.append(panel.buildBaseStats(level));
                            }
                            break;
                        case 1:
                            if (useNotes) {
                                buffer.append(panel.data.noteB);
                            } else {
                                buffer.append(panel.buildDefenseText(level));
                            }
                            break;
                        case 2:
                            if (useNotes) {
                                buffer.append(panel.buildBaseStats(level));
                            } else {
                                // The attack bonus averages attributes 25 and 26 with integer
                                // division. It uses attribute 25 alone when 26 is absent and is
                                // skipped when 25 is absent. Example with level 3 and values 20
                                // and 31: the average is 25, and (3 * 25 * 10 + 50) / 100 = 8.
                                byte first = GameState.getInstance().findAttrIndex((byte) 25, panel.data.itemCounts);
                                byte second = GameState.getInstance().findAttrIndex((byte) 26, panel.data.itemCounts);
                                if (first != -1) {
                                    int firstValue = panel.data.skillLevels[first];
                                    int secondValue = second != -1 ? panel.data.skillLevels[second] : firstValue;
                                    int bonus = (level * ((firstValue + secondValue) / 2) * 10 + 50) / 100;
                                    if (bonus > 0) {
                                        buffer.append("+");
                                        buffer.append(bonus);
                                        buffer.append(" 物理攻击力");
                                        buffer.append("\n");
                                    }
                                }
                                buffer.append(panel.buildResistText(level));
                            }
                            break;
                        case 3:
                            if (useNotes) {
                                buffer.append(panel.buildDefenseText(level));
                            } else {
                                buffer.append(panel.buildCritText(level));
                            }
                            break;
                        case 4: {
                            // Same attack bonus as slot 2 without notes, followed by the
                            // resistance lines.
                            byte first = GameState.getInstance().findAttrIndex((byte) 25, panel.data.itemCounts);
                            byte second = GameState.getInstance().findAttrIndex((byte) 26, panel.data.itemCounts);
                            if (first != -1) {
                                int firstValue = panel.data.skillLevels[first];
                                int secondValue = second != -1 ? panel.data.skillLevels[second] : firstValue;
                                int bonus = (level * ((firstValue + secondValue) / 2) * 10 + 50) / 100;
                                if (bonus > 0) {
                                    buffer.append("+");
                                    buffer.append(bonus);
                                    buffer.append(" 物理攻击力");
                                    buffer.append("\n");
                                }
                            }
                            buffer.append(panel.buildResistText(level));
                            break;
                        }
                        case 5:
                            buffer.append(panel.buildCritText(level));
                            break;
                        default:
                            break;
                    }
                }
            } else if (count > 4) {
                buffer.append("\n");
                if (index == 0) {
                    buffer.append(panel.data.noteA);
                } else if (index == 1) {
                    buffer.append(panel.data.noteB);
                }
            }
            text = buffer.toString();
        } else {
            // Same level label as the branch above, but with no notes and no slot-count check;
            // each of slots 0, 1 and 2 takes one helper: base stats, crit or defense.
            EquipPanel panel = this;
            byte index = slot;
            StringBuffer buffer = new StringBuffer();
            byte level;
            if (panel.data.inventoryBytes.length == 0) {
                level = 0;
            } else {
                buffer.append("C\u1ea5p\uff1a");
                level = panel.data.inventoryBytes[index];
                buffer.append(level);
            }
            if (level != 0) {
                buffer.append("\n");
                if (panel.data.itemCounts != null) {
                    switch (index) {
                        case 0:
                            buffer.append(panel.buildBaseStats(level));
                            break;
                        case 1:
                            buffer.append(panel.buildCritText(level));
                            break;
                        case 2:
                            buffer.append(panel.buildDefenseText(level));
                            break;
                        default:
                            break;
                    }
                }
            }
            text = buffer.toString();
        }

        // The text is laid out to the content width, and timer restarts at 3000 and counts down in
        // update.
        TextRenderer.wrapText(text, TextRenderer.getContentWidth());
        this.timer = 3000;
    }

    // 加成值 = 等级 × 属性值 × 10%，四舍五入
    private String buildBaseStats(byte level) {
        // Appends one signed line for each of attributes 13, 14, 9, 7, 11, 8, 10 and 12 that
        // findAttrIndex finds in itemCounts, reading the value from skillLevels at the returned
        // index. Adding 50 before dividing by 100 rounds halves up: level 5 with value 7 gives
        // (350 + 50) / 100 = 4. Attributes that are absent or round to 0 add nothing, and the last
        // attribute appends no newline.
        StringBuffer buffer = new StringBuffer();
        byte index = GameState.getInstance().findAttrIndex((byte) 13, this.data.itemCounts);
        int bonus;
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" HP");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 14, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Mp");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 9, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" S\u1ee9c m\u1ea1nh");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 7, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Th\u1ec3 l\u1ef1c");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 11, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Nhanh nh\u1eb9n");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 8, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Tr\u00ed l\u1ef1c");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 10, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Tinh th\u1ea7n");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 12, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Nhanh nh\u1eb9n");
            }
        }
        return buffer.toString();
    }

    // 每项抗性取两个属性值的平均
    private String buildResistText(byte level) {
        // Pairs attribute 27 with 32, 28 with 33, and so on up to 31 with 36, which gives five
        // resistance lines. The average truncates: values 7 and 8 give 7, so level 4 yields (4 * 7
        // * 10 + 50) / 100 = 3. As in buildBaseStats, the last line has no newline.
        StringBuffer buffer = new StringBuffer();
        byte first = GameState.getInstance().findAttrIndex((byte) 27, this.data.itemCounts);
        byte second = GameState.getInstance().findAttrIndex((byte) 32, this.data.itemCounts);
        int bonus;
        if (first != -1) {
            int firstValue = this.data.skillLevels[first];
            int secondValue = this.data.skillLevels[second];
            bonus = (level * ((firstValue + secondValue) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng Th\u1ea7n Th\u00e1nh");
                buffer.append("\n");
            }
        }
        first = GameState.getInstance().findAttrIndex((byte) 28, this.data.itemCounts);
        second = GameState.getInstance().findAttrIndex((byte) 33, this.data.itemCounts);
        if (first != -1) {
            int firstValue = this.data.skillLevels[first];
            int secondValue = this.data.skillLevels[second];
            bonus = (level * ((firstValue + secondValue) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng \u00c1m \u1ea2nh");
                buffer.append("\n");
            }
        }
        first = GameState.getInstance().findAttrIndex((byte) 29, this.data.itemCounts);
        second = GameState.getInstance().findAttrIndex((byte) 34, this.data.itemCounts);
        if (first != -1) {
            int firstValue = this.data.skillLevels[first];
            int secondValue = this.data.skillLevels[second];
            bonus = (level * ((firstValue + secondValue) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng H\u1ecfa");
                buffer.append("\n");
            }
        }
        first = GameState.getInstance().findAttrIndex((byte) 30, this.data.itemCounts);
        second = GameState.getInstance().findAttrIndex((byte) 35, this.data.itemCounts);
        if (first != -1) {
            int firstValue = this.data.skillLevels[first];
            int secondValue = this.data.skillLevels[second];
            bonus = (level * ((firstValue + secondValue) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng Th\u1ee7y");
                buffer.append("\n");
            }
        }
        first = GameState.getInstance().findAttrIndex((byte) 31, this.data.itemCounts);
        second = GameState.getInstance().findAttrIndex((byte) 36, this.data.itemCounts);
        if (first != -1) {
            int firstValue = this.data.skillLevels[first];
            int secondValue = this.data.skillLevels[second];
            bonus = (level * ((firstValue + secondValue) / 2) * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng Th\u1ed5");
            }
        }
        return buffer.toString();
    }

    /**
     * Three lines from attributes 15, 16 and 17, each computed as level * value / 10 rounded half
     * up and skipped when absent or 0. Example: level 2 with value 12 gives (240 + 50) / 100 = 2.
     */
    private String buildCritText(byte level) {
        StringBuffer buffer = new StringBuffer();
        byte index = GameState.getInstance().findAttrIndex((byte) 15, this.data.itemCounts);
        int bonus;
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" C\u1ea5p b\u1ea1o k\u00edch v\u1eadt l\u00fd");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 16, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" C\u1ea5p b\u1ea1o k\u00edch ma ph\u00e1p");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 17, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" C\u1ea5p hp");
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * Seven lines, checked in the order 19, 18 and then 20 to 24, each using the single-value
     * rounding of buildBaseStats. Attributes 20 to 24 each use one value here, not the pair
     * average that buildResistText uses.
     */
    private String buildDefenseText(byte level) {
        StringBuffer buffer = new StringBuffer();
        byte index = GameState.getInstance().findAttrIndex((byte) 19, this.data.itemCounts);
        int bonus;
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Ph\u00f2ng ng\u1ef1 v\u1eadt l\u00fd");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 18, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" C\u1ea5p n\u00e9 tr\u00e1nh");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 20, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng Th\u1ea7n Th\u00e1nh");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 21, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng \u00c1m \u1ea2nh");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 22, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng H\u1ecfa");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 23, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng Th\u1ee7y");
                buffer.append("\n");
            }
        }
        index = GameState.getInstance().findAttrIndex((byte) 24, this.data.itemCounts);
        if (index != -1) {
            int value = this.data.skillLevels[index];
            bonus = (level * value * 10 + 50) / 100;
            if (bonus > 0) {
                buffer.append("+");
                buffer.append(bonus);
                buffer.append(" Kh\u00e1ng Th\u1ed5");
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    static {
        // Passes 37 to Static.regClass before cinitclone runs; both run once, when the class is
        // initialized.
        Static.regClass(37);
        cinitclone();
    }

    /**
     * Builds two local tables, then resets instance. armorParts has eight rows of three strings,
     * one of them empty, and weaponParts has six rows of four.
     */
    public static void cinitclone() {
        String[][] armorParts = new String[][]{
                {"\u5e3d\u9876", "\u5e3d\u6a90", "\u8d28\u5730"},
                {"\u8863\u886c", "\u8863\u8896", "\u8d28\u5730"},
                {"\u62a4\u638c", "\u62a4\u6307", "\u8d28\u5730"},
                {"\u9774\u9762", "\u9774\u8ddf", "\u8d28\u5730"},
                new String[0],
                {"\u9879\u5708", "\u6302\u5760", "\u8d28\u5730"},
                {"\u6307\u5708", "\u5b9d\u77f3", "\u8d28\u5730"},
                {"\u624b\u5708", "\u96d5\u7eb9", "\u8d28\u5730"}
        };
        String[][] weaponParts = new String[][]{
                {"\u77db\u8eab", "\u77db\u67c4", "\u77db\u5203", "\u77db\u7f28"},
                {"\u9524\u8eab", "\u9524\u67c4", "\u9524\u5934", "\u6c89\u94c1"},
                {"\u6756\u8eab", "\u624b\u67c4", "\u5b9d\u77f3", "\u96d5\u7eb9"},
                {"\u5f13\u8eab", "\u5f13\u5f26", "\u7bad\u5203", "\u7bad\u7fbd"},
                {"\u5251\u8eab", "\u5251\u67c4", "\u5251\u5203", "\u5251\u6c14"},
                {"\u7eb8\u5f20", "\u6728\u8f74", "\u58a8\u8ff9", "\u5492\u6587"}
        };
        instance = null;
    }

    /**
     * Resets only the static instance. Unlike clearState it leaves data in place and needs no
     * object.
     */
    public static void clears() {
        instance = null;
    }
}
