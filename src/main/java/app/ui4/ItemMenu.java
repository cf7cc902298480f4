/*
 * Drives a list of item levels. Each frame, update reads key and pointer input and moves a
 * row/column cursor through moveUp and moveDown. Every move calls showTooltip with the row plus
 * the column as a slot. showTooltip reads that slot's level from the shared itemData and builds a
 * detail text from four stat builders. The builders look stat codes up in itemData.bytesA and read
 * the matching values from itemData.shortsA; the text then goes to TextPager and tooltipTimer
 * restarts. itemData must be non-null before update or a move runs, and reset drops it together
 * with the cached instance.
 */
package app.ui4;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.GameScreen;
import game.sprite2.SaveData;
import app.text.TextPager;
import app.ui3.ScrollText;

public final class ItemMenu {
    /**
     * Item shown by the menu. Its payload bytes are per-slot levels, and the payload length sets
     * both how the cursor wraps and how tall the tappable list is. tier picks the tooltip layout.
     * bytesA holds stat codes and shortsA holds their values at the same index, which is how every
     * builder pairs a code with its value.
     */
    private SaveData itemData;
    private byte cursorRow;     // selected row
    private byte cursorCol;     // selected column
    /**
     * Counts down by dt in update while positive, so it can end below zero by less than dt: 10
     * minus a dt of 30 leaves -20. showTooltip sets it to 3000, in the same unit as dt.
     */
    private int tooltipTimer;  // tooltip timer

    private static ItemMenu instance;
    public static ItemMenu getInstance() { return null; }
    /**
     * Drops both the cached instance and the item. update returns right after calling this,
     * because every later step there dereferences itemData.
     */
    public final void reset() { instance = null; itemData = null; }

    static { Static.regClass(37); cinitclone(); }

    // ==========================================================
    // Move cursor up
    // ==========================================================

    private void moveUp() {
        // At the top row the move carries into the column instead. The column steps back, and
        // stepping below zero wraps it to the payload length, or to 0 when the payload is empty.
        int len = itemData.payload.length;
        if(cursorRow <= 0) {
            cursorRow = 0;
            --cursorCol;
            if(cursorCol < 0) {
                cursorCol = (byte)(len > 0 ? len : 0);
                if(len <= 0) { cursorRow = 0; } else { cursorRow = (byte)(len > 0 ? -1 : len - 1); }
            }
        } else {
            --cursorRow;
        }
        // The tooltip slot is the sum of row and column, so row 1 in column 2 shows the level held
        // at payload[3].
        this.showTooltip((byte)(cursorRow + cursorCol));
        GameScreen.getInstance().gridColumns = 1;
    }

    // ==========================================================
    // Move cursor down
    // ==========================================================

    private void moveDown() {
        // The row advances only while it is below max. Otherwise the cursor carries into the next
        // column and the row is set to -1.
        int len = itemData.payload.length;
        int max = len > 0 ? -1 : len - 1;
        if(cursorRow < max) {
            ++cursorRow;
        } else {
            cursorRow = -1;
            ++cursorCol;
            // The column wraps once it reaches len + 1: with three payload entries, column 4 sends
            // both row and column back to 0.
            if(cursorCol >= len + 1) {
                cursorCol = 0;
                cursorRow = 0;
            }
        }
        this.showTooltip((byte)(cursorRow + cursorCol));
        GameScreen.getInstance().gridColumns = 2;
    }

    // ==========================================================
    // Per-frame key and pointer handling
    // ==========================================================

    public final void update(int dt) {
        // Decremented only while positive, so a finished countdown is not pushed further down each
        // frame.
        if(tooltipTimer > 0) tooltipTimer -= dt;

        // The key tests form one else-if chain, so at most one key action is handled per frame and
        // a release wins over a press. The masks 65536 and 262144 both drive the left-key style.
        if((GameScreen.getInstance().isReleased(65536)) || (GameScreen.getInstance().isReleased(262144))) {
            GameScreen.getInstance().leftKeyStyle = 0;
        } else if((GameScreen.getInstance().isPressed(65536)) || (GameScreen.getInstance().isPressed(262144))) {
            GameScreen.getInstance().leftKeyStyle = 1;
        } else if(GameScreen.getInstance().isReleased(131072)) {
            GameScreen.getInstance().rightKeyStyle = 0;
            reset();
            return;
        } else if(GameScreen.getInstance().isPressed(131072)) {
            GameScreen.getInstance().rightKeyStyle = 1;
        } else if(GameScreen.getInstance().isPressed(4096)) {
            this.moveUp();
        } else if(GameScreen.getInstance().isPressed(8192)) {
            this.moveDown();
        }

        // Pointer input is handled only while the pointer is down and not on the bottom-left area.
        // A hit on the bottom-right area closes the menu the same way the right key does.
        if(GameScreen.getInstance().hasPointer && GameScreen.getInstance().pointerDown && !GameScreen.getInstance().clickBottomLeft()) {
            if(GameScreen.getInstance().clickBottomRight()) { reset(); return; }

            int len = itemData.payload.length;
            if(len != 0) len = itemData.payload.length;
            if(len <= 0) len = 0;
            // The list area starts 12 px in and one font line plus 16 px down, with one font line
            // per payload entry. The height is one pixel short, so a tap on the last pixel cannot
            // map to a row past the end.
            if(GameScreen.getInstance().consumeTapInRect(12, GameConfig.fontHeightByte + 16, TextPager.getTextWidth(), len * GameConfig.fontHeightByte - 1)) {
                // Row comes from the tap's offset below the list top. With fontHeightByte 12, tapY
                // 45 gives (45 - 12 - 16) / 12 = 1, the second row. The column is kept, so only
                // the row changes.
                cursorRow = (byte)((GameScreen.getInstance().tapY - GameConfig.fontHeightByte - 16) / GameConfig.fontHeightByte);
                this.showTooltip((byte)(cursorRow + cursorCol));
            }
            if(GameScreen.getInstance().scrollBarVisible) {
                byte scrollTh = app.ui3.ScrollText.margin;
                byte scrollPad = app.ui3.ScrollText.padding;
                int scrollLeft = GameScreen.getInstance().scrollBarX - scrollTh;
                // The scroll bar is split into upper and lower halves, each grown by the padding.
                // With top 100, bottom 200 and padding 4, half is 50, scrollMid is 146 and each
                // height is 54. The upper box spans y 96 to 150 and the lower box spans 146 to
                // 200.
                int scrollMid = GameScreen.getInstance().scrollBarTop + (GameScreen.getInstance().scrollBarBottom - GameScreen.getInstance().scrollBarTop >> 1) - scrollPad;
                int scrollWidth = scrollTh * 3;
                int scrollHeight = (GameScreen.getInstance().scrollBarBottom - GameScreen.getInstance().scrollBarTop >> 1) + scrollPad;
                // Drags are tested before taps, and the upper half before the lower, so the
                // overlap between the boxes goes to the upper half. A hit in the upper half calls
                // moveDown and a hit in the lower half calls moveUp.
                if(GameScreen.getInstance().consumeDragInRect(scrollLeft, GameScreen.getInstance().scrollBarTop - scrollPad, scrollWidth, scrollHeight)) {
                    this.moveDown();
                } else if(GameScreen.getInstance().consumeDragInRect(scrollLeft, scrollMid, scrollWidth, scrollHeight)) {
                    this.moveUp();
                } else if(GameScreen.getInstance().consumeTapInRect(scrollLeft, GameScreen.getInstance().scrollBarTop - scrollPad, scrollWidth, scrollHeight)) {
                    this.moveDown();
                } else if(GameScreen.getInstance().consumeTapInRect(scrollLeft, scrollMid, scrollWidth, scrollHeight)) {
                    this.moveUp();
                }
            }
        }
    }

    // ==========================================================
    // Build and show the item detail text
    // ==========================================================

    private void showTooltip(byte slot) {
        String text;

        // Items of tier 10 or more use a layout with up to six slots. Lower tiers map only slots
        // 0, 1 and 2, to base, attack and defense text; any other slot gets just the level line.
        if(itemData.tier >= 10) {
            StringBuffer sb = new StringBuffer();

            byte level;
            // An empty payload gives level 0 and no level prefix. The text then stays empty unless
            // the url/host fallback below applies.
            if(itemData.payload.length == 0) {
                level = 0;
            } else {
                sb.append("C\u1ea5p\uff1a");
                level = itemData.payload[slot];
                sb.append(level);
            }

            int nameCount = itemData.payload.length;
            // With a nonzero level, a null bytesA adds nothing after the level line, since every
            // builder searches bytesA.
            if(level != 0) {
                sb.append("\n");

                int halfNames = 0;
                // With six or more payload entries, slots 0 and 1 show itemData.url and
                // itemData.host. Slot 2 then shows base stats and slot 3 defense. With fewer
                // entries, slot 0 is base, 1 defense, 2 physical plus resist and 3 attack. Slots 4
                // and 5 do not depend on this flag.
                if(nameCount >= 6) {
                    halfNames = 1;
                }

                if(itemData.bytesA != null) {
                    switch(slot) {
                        case 0:
                            if(halfNames != 0) {
                                sb.append(itemData.url);
                            } else {
                                sb.append(this.buildBaseStats(level));
                            }
                            break;
                        case 1:
                            if(halfNames != 0) {
                                sb.append(itemData.host);
                            } else {
                                sb.append(this.buildDefenseStats(level));
                            }
                            break;
                        case 2:
                            if(halfNames != 0) {
                                sb.append(this.buildBaseStats(level));
                            } else {
                                byte attackIdx = GameState.getInstance().indexOfValue((byte)25, itemData.bytesA);
                                byte magicIdx = GameState.getInstance().indexOfValue((byte)26, itemData.bytesA);

                                if(attackIdx != -1) {
                                    int bi;
                                    // The physical bonus averages the value for code 25 with the
                                    // value for code 26, or with itself when 26 is absent, then
                                    // scales like the other bonuses. Values 9 and 6 at level 4
                                    // give 15 / 2 = 7, 7 * 4 = 28, and (280 + 50) / 100 = 3.
                                    bi = itemData.shortsA[attackIdx] + itemData.shortsA[magicIdx != -1 ? magicIdx : attackIdx];
                                    bi = bi / 2 * level;
                                    bi = bi * 10 + 50;
                                    bi = bi / 100;

                                    // A bonus of zero or less, including one from a negative
                                    // level, adds no line.
                                    if(bi > 0) {
                                        sb.append("+");
                                        sb.append(bi);
                                        sb.append(" \u7269\u7406\u653b\u51fb\u529b");
                                        sb.append("\n");
                                    }
                                }

                                sb.append(this.buildResistStats(level));
                            }
                            break;
                        case 3:
                            if(halfNames != 0) {
                                sb.append(this.buildDefenseStats(level));
                            } else {
                                sb.append(this.buildAttackStats(level));
                            }
                            break;
                        case 4:
                                // Slot 4 always takes the physical-plus-resist text, whatever the
                                // payload length.
                                byte attackIdx = GameState.getInstance().indexOfValue((byte)25, itemData.bytesA);
                                byte magicIdx = GameState.getInstance().indexOfValue((byte)26, itemData.bytesA);
                                if(attackIdx != -1) {
                                    int bi = 0;
                                    bi = itemData.shortsA[attackIdx] + itemData.shortsA[magicIdx != -1 ? magicIdx : attackIdx];
                                    bi = bi / 2 * level;
                                    bi = bi * 10 + 50;
                                    bi = bi / 100;
                                    if(bi > 0) { sb.append("+"); sb.append(bi); sb.append(" \u7269\u7406\u653b\u51fb\u529b"); sb.append("\n"); }
                                }
                                sb.append(this.buildResistStats(level));
                            break;
                        case 5:
                            sb.append(this.buildAttackStats(level));
                            break;
                    }
                }
            } else if(nameCount > 4) {
                sb.append("\n");

                if(slot == 0) {
                    sb.append(itemData.url);
                } else if(slot == 1) {
                    sb.append(itemData.host);
                }
            }

            text = sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            byte level2;
            if(itemData.payload.length == 0) {
                level2 = 0;
            } else {
                sb.append("C\u1ea5p\uff1a");
                level2 = itemData.payload[slot];
                sb.append(level2);
            }
            if(level2 != 0) {
                sb.append("\n");
                if(itemData.bytesA != null) {
                    switch(slot) {
                        case 0: sb.append(this.buildBaseStats(level2)); break;
                        case 1: sb.append(this.buildAttackStats(level2)); break;
                        case 2: sb.append(this.buildDefenseStats(level2)); break;
                    }
                }
            }
            text = sb.toString();
        }
        // The text is rewrapped to the pager width and the timer restarted on every cursor move or
        // row tap.
        TextPager.wrapText(text, TextPager.getTextWidth());
        tooltipTimer = 3000;
    }

    // ==========================================================
    // Base attribute bonuses (8 stats)
    // ==========================================================

    private String buildBaseStats(byte level) {
        // Each of eight stat codes is looked up in bytesA. A code that is absent (index -1), or
        // whose rounded bonus is zero or less, adds nothing, so the result may be empty.
        StringBuffer sb = new StringBuffer();
        byte statIdx;
        int bonusVal;

        // 1. HP (slot 13); bonus is level * value / 10, rounded
        statIdx = GameState.getInstance().indexOfValue((byte)13, itemData.bytesA);
        if(statIdx != -1) {
            // The bonus is level times value divided by 10, rounded half up: level 3 with value 7
            // gives (210 + 50) / 100 = 2. A byte times a short times 10 stays far inside int
            // range.
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" HP");
                sb.append("\n");
            }
        }

        // 2. MP (slot 14)
        statIdx = GameState.getInstance().indexOfValue((byte)14, itemData.bytesA);
        if(statIdx != -1) {
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" Mp");
                sb.append("\n");
            }
        }

        // 3. Str (slot 9)
        statIdx = GameState.getInstance().indexOfValue((byte)9, itemData.bytesA);
        if(statIdx != -1) {
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" S\u1ee9c m\u1ea1nh");
                sb.append("\n");
            }
        }

        // 4. Sta (slot 7) -- Thể lực
        statIdx = GameState.getInstance().indexOfValue((byte)7, itemData.bytesA);
        if(statIdx != -1) {
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" Th\u1ec3 l\u1ef1c");
                sb.append("\n");
            }
        }

        // 5. Agi (slot 11) -- Nhanh nhẹn
        statIdx = GameState.getInstance().indexOfValue((byte)11, itemData.bytesA);
        if(statIdx != -1) {
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" Nhanh nh\u1eb9n");
                sb.append("\n");
            }
        }

        // 6. Int (slot 8) -- Trí lực
        statIdx = GameState.getInstance().indexOfValue((byte)8, itemData.bytesA);
        if(statIdx != -1) {
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" Trí lực");
                sb.append("\n");
            }
        }

        // 7. Spi (slot 10) -- Tinh thần
        statIdx = GameState.getInstance().indexOfValue((byte)10, itemData.bytesA);
        if(statIdx != -1) {
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" Tinh thần");
                sb.append("\n");
            }
        }

        // 8. slot 12 -- Nhanh nhẹn
        statIdx = GameState.getInstance().indexOfValue((byte)12, itemData.bytesA);
        // The last entry appends no trailing newline, so the section ends without a line break.
        if(statIdx != -1) {
            bonusVal = (level * itemData.shortsA[statIdx] * 10 + 50) / 100;
            if(bonusVal > 0) {
                sb.append("+");
                sb.append(bonusVal);
                sb.append(" Nhanh nh\u1eb9n");
            }
        }
        return sb.toString();
    }
    /** Resistance bonuses, each averaged over two stat slots (5 resistances) */
    private String buildResistStats(byte level) {
        // Each resistance pairs a code with the code five above it, 27 with 32 through 31 with 36,
        // and both values are read from shortsA.
        StringBuffer sb = new StringBuffer();
        byte idxA;
        byte idxB;
        int bonus;

        // 1. 神圣抗性
        idxA = GameState.getInstance().indexOfValue((byte)27, itemData.bytesA);
        idxB = GameState.getInstance().indexOfValue((byte)32, itemData.bytesA);
        if(idxA != -1) {
            // The halving is integer division before scaling. Values 8 and 5 at level 4 give 13 /
            // 2 = 6, then 24, then (240 + 50) / 100 = 2.
            bonus = (itemData.shortsA[idxA] + itemData.shortsA[idxB]) / 2 * level;
            bonus = bonus * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kh\u00e1ng Th\u1ea7n Th\u00e1nh");
                sb.append("\n");
            }
        }

        // 2. 暗影抗性
        idxA = GameState.getInstance().indexOfValue((byte)28, itemData.bytesA);
        idxB = GameState.getInstance().indexOfValue((byte)33, itemData.bytesA);
        if(idxA != -1) {
            bonus = (itemData.shortsA[idxA] + itemData.shortsA[idxB]) / 2 * level;
            bonus = bonus * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kh\u00e1ng \u00c1m \u1ea2nh");
                sb.append("\n");
            }
        }

        // 3. 火抗性
        idxA = GameState.getInstance().indexOfValue((byte)29, itemData.bytesA);
        idxB = GameState.getInstance().indexOfValue((byte)34, itemData.bytesA);
        if(idxA != -1) {
            bonus = (itemData.shortsA[idxA] + itemData.shortsA[idxB]) / 2 * level;
            bonus = bonus * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kh\u00e1ng H\u1ecfa");
                sb.append("\n");
            }
        }

        // 4. 水抗性
        idxA = GameState.getInstance().indexOfValue((byte)30, itemData.bytesA);
        idxB = GameState.getInstance().indexOfValue((byte)35, itemData.bytesA);
        if(idxA != -1) {
            bonus = (itemData.shortsA[idxA] + itemData.shortsA[idxB]) / 2 * level;
            bonus = bonus * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kh\u00e1ng Th\u1ee7y");
                sb.append("\n");
            }
        }

        // 5. 土抗性
        idxA = GameState.getInstance().indexOfValue((byte)31, itemData.bytesA);
        idxB = GameState.getInstance().indexOfValue((byte)36, itemData.bytesA);
        // Like the base stats, the final resistance line has no trailing newline.
        if(idxA != -1) {
            bonus = (itemData.shortsA[idxA] + itemData.shortsA[idxB]) / 2 * level;
            bonus = bonus * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kh\u00e1ng Th\u1ed5");
            }
        }
        return sb.toString();
    }

    /** Critical and HP level bonuses (3 stats) */
    private String buildAttackStats(byte level) {
        StringBuffer sb = new StringBuffer();
        byte idx;
        int bonus;

        // 1. 物理暴击
        idx = GameState.getInstance().indexOfValue((byte)15, itemData.bytesA);
        if(idx != -1) {
            // Same rounding as the base stats: level 2 with value 4 gives (80 + 50) / 100 = 1, so
            // the bonus shows only once level times value reaches 5.
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Cấp bạo kích vật lý");
                sb.append("\n");
            }
        }

        // 2. 魔法暴击
        idx = GameState.getInstance().indexOfValue((byte)16, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Cấp bạo kích ma pháp");
                sb.append("\n");
            }
        }

        // 3. HP level
        idx = GameState.getInstance().indexOfValue((byte)17, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Cấp hp");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /** Defense bonuses (7 defense stats) */
    private String buildDefenseStats(byte level) {
        StringBuffer sb = new StringBuffer();
        byte idx;
        int bonus;

        // 1. 物理防御
        idx = GameState.getInstance().indexOfValue((byte)19, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Phòng ngự vật lý");
                sb.append("\n");
            }
        }

        // 2. 闪避
        idx = GameState.getInstance().indexOfValue((byte)18, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Cấp né tránh");
                sb.append("\n");
            }
        }

        // 3. 神圣抗性
        idx = GameState.getInstance().indexOfValue((byte)20, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kháng Thần Thánh");
                sb.append("\n");
            }
        }

        // 4. 暗影抗性
        idx = GameState.getInstance().indexOfValue((byte)21, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kháng Ám Ảnh");
                sb.append("\n");
            }
        }

        // 5. 火抗性
        idx = GameState.getInstance().indexOfValue((byte)22, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kháng Hỏa");
                sb.append("\n");
            }
        }

        // 6. 水抗性
        idx = GameState.getInstance().indexOfValue((byte)23, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kháng Thủy");
                sb.append("\n");
            }
        }

        // 7. 土抗性
        idx = GameState.getInstance().indexOfValue((byte)24, itemData.bytesA);
        if(idx != -1) {
            bonus = level * itemData.shortsA[idx] * 10 + 50;
            bonus /= 100;
            if(bonus > 0) {
                sb.append("+");
                sb.append(bonus);
                sb.append(" Kháng Thổ");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    // ==========================================================
    // Static string tables
    // ==========================================================

    public static void cinitclone() {

        // Equipment part names (8 slots, slot 4 empty)
        String[][] bodyPartNames = {
            {"\u5e3d\u9876", "\u5e3d\u6a90", "\u8d28\u5730"},       // 帽顶/帽檐/质地
            {"\u8863\u886c", "\u8863\u8896", "\u8d28\u5730"},       // 衣衬/衣袖/质地
            {"\u62a4\u638c", "\u62a4\u6307", "\u8d28\u5730"},       // 护掌/护指/质地
            {"\u9774\u9762", "\u9774\u8ddf", "\u8d28\u5730"},       // 靴面/靴跟/质地
            new String[0],
            {"\u9879\u5708", "\u6302\u5760", "\u8d28\u5730"},       // 项圈/挂坠/质地
            {"\u6307\u5708", "\u5b9d\u77f3", "\u8d28\u5730"},       // 指圈/宝石/质地
            {"\u624b\u5708", "\u96d5\u7eb9", "\u8d28\u5730"},       // 手圈/雕纹/质地
        };

        // Weapon type component names (6 types x 4 components)
        // Type 0 (矛): 矛身, 矛柄, 矛刃, 矛缨
        // Type 1 (锤): 锤身, 锤柄, 锤头, 沉铁
        // Type 2 (杖): 杖身, 手柄, 宝石, 雕纹
        // Type 3 (弓): 弓身, 弓弦, 箭刃, 箭羽
        // Type 4 (剑): 剑身, 剑柄, 剑刃, 剑气
        // Type 5 (纸): 纸张, 木轴, 墨迹, 咒文
        String[][] weaponComponents = {
            {"\u77db\u8eab", "\u77db\u67c4", "\u77db\u5203", "\u77db\u7f28"},   // 矛身/矛柄/矛刃/矛缨
            {"\u9524\u8eab", "\u9524\u67c4", "\u9524\u5934", "\u6c89\u94c1"},   // 锤身/锤柄/锤头/沉铁
            {"\u6756\u8eab", "\u624b\u67c4", "\u5b9d\u77f3", "\u96d5\u7eb9"},   // 杖身/手柄/宝石/雕纹
            {"\u5f13\u8eab", "\u5f13\u5f26", "\u7bad\u5203", "\u7bad\u7fbd"},   // 弓身/弓弦/箭刃/箭羽
            {"\u5251\u8eab", "\u5251\u67c4", "\u5251\u5203", "\u5251\u6c14"},   // 剑身/剑柄/剑刃/剑气
            {"\u7eb8\u5f20", "\u6728\u8f74", "\u58a8\u8ff9", "\u5492\u6587"},   // 纸张/木轴/墨迹/咒文
        };
        // Called from the static initialiser right after the class is registered, so the class
        // starts with no cached instance.
        instance = null;
    }

    /**
     * Clears only the static instance; unlike reset it needs no object, and it leaves any
     * instance's itemData as it was.
     */
    public static void clears() { instance = null; }
}
