/*
 * Builds a wrapped text tip for one entry of a save record's level bytes and moves between entries
 * on key presses, list taps and scroll bar touches. update runs once per frame: it counts down the
 * tip timer, handles the soft keys and the up and down keys, and, when touch is on, maps a touch
 * on the list area or on one half of the scroll bar to a row or a step. moveUp, moveDown and the
 * list tap all end in showTip with the index row + col. showTip reads that entry's level and, by
 * index, record version and entry count, appends bonus lines from the four build helpers, then
 * hands the text to TextPager and restarts the timer. release drops itemData, so no code may read
 * it later in the same call.
 */
package game.ui2;

import app.ui.ScrollBar;
import data.SaveData;
import game3.GameCanvas;
import game3.GameConfig;
import text.TextPager;
import app.ui.Static;

/**
 * Panel that shows one level-and-bonus tip per entry of itemData.extraBytes. Navigation moves row and
 * col, and the tip shown is for entry row + col.
 */
public final class EquipPanel {

    /** 装备数据 */
    private SaveData itemData;
    /**
     * One half of the entry index row + col. With any entries, moveDown keeps it at -1 and moveUp
     * steps it back toward 0, while a list tap sets it from the touch height.
     */
    private byte row;
    /**
     * Other half of the index. moveDown raises it up to the entry count and moveUp lowers it, each
     * wrapping at the ends, while a list tap leaves it as it is.
     */
    private byte col;
    /** 提示显示计时 */
    private int messageTimer;

    /**
     * Static holder; the code here only ever stores null in it, from release, cinitclone and
     * clears.
     */
    private static EquipPanel instance;

    static {
        // Registers the class with Static under 37 before cinitclone resets the holder.
        Static.regClass(37);
        cinitclone();
    }
    
    public static EquipPanel getInstance() {
        return null;
    }

 
    /**
     * Clears both the holder and the record. Every navigation, tip and bonus method reads
     * itemData, so after this call the caller has to return at once, as both close paths in update
     * do.
     */
    public final void release() {
        instance = null;
        this.itemData = null;
    }

    /**
     * Steps the index back one entry and wraps from the first entry to the last. Above row 0 only
     * row drops. Otherwise row is set to 0 and col drops, and if col goes below 0 it becomes the
     * entry count with row -1, so row + col lands on the last entry. Example with 3 entries at row
     * 0, col 0: col becomes -1, then col 3 and row -1, giving index 2.
     */
    private void moveUp() {
    	int temp = (this.itemData).extraBytes.length;
    	if(this.row <= 0) {
    		
    		this.row = 0;
    	    this.col = (byte) (this.col - 1);
    	    if(this.col <  0) {
    	    	this.col = (byte) ((temp) > 0 ? (temp) : 0);
    	    	// With no entries both stay 0, so showTip gets index 0 and, finding the array
    	    	// empty, reads no byte.
    	    	if(temp <= 0) {
    	    		this.row = 0;
    	    	} else {
    	    		this.row = (byte) (temp > 0 ? -1 : (temp - 1));
    	    	}
    	    }
    	} else {
    		// Only row changes here; after a list tap has set row, each press walks back one entry
    		// until row reaches 0.
    		this.row = (byte) (this.row - 1);
    	}

        showTip((byte) (this.row + this.col));
        // moveUp leaves columns at 1 and moveDown sets it to 2, so the canvas field shows which of
        // the two ran last.
        GameCanvas.getInstance().columns = 1;
    }

    /**
     * Steps forward through the entries and wraps back to the top. The test below needs row below
     * -1, which the shown moves never set, so the else branch runs: row is pinned at -1 and col
     * rises, giving index col - 1. Example with 3 entries from row 0, col 0: presses give col 1,
     * 2, 3 (indices 0, 1, 2), then col 4 reaches temp + 1, both reset to 0, and the index is 0
     * again.
     */
    private void moveDown() {
        int temp = (this.itemData).extraBytes.length;
        if (this.row < (temp > 0 ? -1 : (temp - 1))) {
            row = (byte) (this.row + 1);
        } else {
            this.row = -1;
            this.col = (byte) (this.col + 1);
            // With no entries col reaches 1, which equals temp + 1, on the first press and resets
            // at once, so the index stays 0.
            if (this.col >= temp + 1) { //返回最上方
                this.col = 0;
                this.row = 0;
            }
        }
        showTip((byte) (this.row + this.col));
        GameCanvas.getInstance().columns = 2;
    }

    /**
     * Takes the time elapsed since the last frame. The timer only counts down while it is
     * positive, so it can stop below zero: with dt 70 it goes from 3000 down to 60 and then to
     * -10, where it stays.
     */
    public final void update(int dt) {
        if (this.messageTimer > 0) {
            this.messageTimer -= dt;
        }
        // Key codes 65536 and 262144 share one style flag. Firing either clears leftStyle, holding
        // either sets it to 1, and while either is held the close and move keys below are not
        // checked at all.
        if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
            GameCanvas.getInstance().leftStyle = 0;
        } else if (!(GameCanvas.getInstance().isKeyDown(65536) || GameCanvas.getInstance().isKeyDown(262144))) {
            // The close key 131072 is tested first with isKeyFired and sets rightStyle to 1 only
            // while held. The up and down keys, 4096 and 8192, are checked only when it is neither
            // fired nor held.
            if (GameCanvas.getInstance().isKeyFired(131072)) {
                GameCanvas.getInstance().rightStyle = 0;
                // Return at once, because itemData is now null and the pointer block below reads it.
                release();
                return;
            } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                GameCanvas.getInstance().rightStyle = 1;
            } else if (GameCanvas.getInstance().isKeyDown(4096)) {
                moveUp();
            } else if (GameCanvas.getInstance().isKeyDown(8192)) {
                moveDown();
            }
        } else {
            GameCanvas.getInstance().leftStyle = 1;
        }

        int equipLength;

        // Touch is handled only when the canvas has a pointer, a touch is in progress and it is
        // not on the left button.
        if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching
                && !GameCanvas.getInstance().isTapLeftButton()) {
            if (GameCanvas.getInstance().isTapRightButton()) {
                // A tap on the right button closes the panel the way the close key does, and the
                // return keeps the code below from reading the cleared record.
                release();
                return;
            }
            // Local aliases of this and its record; the two branches after them give equipLength
            // the same value, the entry count, with 0 for an empty array.
            EquipPanel panel = this;
            SaveData data = this.itemData;
            if (data.extraBytes.length != 0) {
                equipLength = data.extraBytes.length;
            } else {
                equipLength = 0;
            }
            GameCanvas canvas = GameCanvas.getInstance();
            // The list area starts 12 pixels in and one line plus 16 pixels down. It is as wide as
            // the pager's text and one line tall per entry, less one pixel.
            int startX = 12;
            int startY = GameConfig.fontSize + 16;
            int width = TextPager.getMaxTextWidth();
            int height = (byte) (equipLength > 0 ? equipLength : 0) * GameConfig.fontSize - 1;
            if (canvas.consumeTouchIn((int) startX, (int) startY, (int) width, (int) height)) {
                // Turns the touch height into a row by removing the same one-line-plus-16 top
                // offset and dividing by the line height. Example with fontSize 12 and hitY 58:
                // (58 - 12 - 16) / 12 = 2, so row becomes 2 and the tip shown is for entry 2 +
                // col.
                panel.row = (byte) ((int) ((GameCanvas.getInstance().hitY - GameConfig.fontSize) - 16) / GameConfig.fontSize);
                panel.showTip((byte) (panel.row + panel.col));
            }
            // The scroll bar is split into two stacked regions. Each is three bar widths wide,
            // starting one bar width left of scrollX, and each is half the track tall plus
            // barMargin.
            if (GameCanvas.getInstance().scrollVisible) {
                byte barWidth = ScrollBar.barWidth;
                byte barHeight = ScrollBar.barMargin;
                short scrollX = GameCanvas.getInstance().scrollX;
                short scrollY = GameCanvas.getInstance().scrollTop;
                // Half the track height, truncated. Example: scrollTop 40 and scrollBottom 140
                // give 50, so the first region starts at 40 - barMargin and the second at 90 -
                // barMargin, each 50 + barMargin tall.
                int halfRange = (GameCanvas.getInstance().scrollBottom - GameCanvas.getInstance().scrollTop) >> 1;
                int startX1 = (scrollX - barWidth);
                int startY1 = (scrollY - barHeight);
                int width1 = barWidth * 3;
                int height1 = (halfRange + barHeight);
                // A tap in the upper region calls moveDown and a tap in the lower calls moveUp.
                // The consumeTouchIn tests that follow use the same two rectangles and run only
                // when neither tap test matched.
                if (GameCanvas.getInstance().isTapIn(startX1, startY1, width1, height1)) {
                    panel.moveDown();
                } else if (GameCanvas.getInstance().isTapIn((scrollX - barWidth), (scrollY + halfRange) - barHeight, (barWidth * 3), halfRange + barHeight)) {
                    panel.moveUp();
                } else if (GameCanvas.getInstance().consumeTouchIn((scrollX - barWidth), (scrollY - barHeight), (barWidth * 3), halfRange + barHeight)) {
                    panel.moveDown();
                } else if (GameCanvas.getInstance().consumeTouchIn((scrollX - barWidth), (scrollY + halfRange) - barHeight, (barWidth * 3), halfRange + barHeight)) {
                    panel.moveUp();
                }
            }
        }
    }
 
    /**
     * Builds the tip for one entry, passes it to TextPager, then restarts the timer at 3000 in the
     * units update subtracts. When extraBytes is not empty, tipIndex must lie inside it, since the
     * level is read from it directly. The level heads the text and scales every bonus line.
     * Records of version 10 or above use a six-case switch whose layout depends on the entry
     * count, and older records use three cases.
     */
    private void showTip(byte tipIndex) {
        int equipType;
        byte ratio;
        int equipLength;
        String tip;
        SaveData data;
        int index;
        EquipPanel panel;
        StringBuffer buffer;

        if (this.itemData.version >= 10) {
            data = this.itemData;
            index = tipIndex;
            panel = this;
            buffer = new StringBuffer();
            // An empty array leaves the level at 0 and the buffer empty, and the later test needs
            // more than four entries, so the tip is blank.
            if (data.extraBytes.length == 0) {
                ratio = 0;
            } else {
                buffer.append("Cấp：");
                // The level is a signed byte. A negative level still prints, but every scaled
                // bonus then comes out at 0 or less and is dropped.
                ratio = (byte) data.extraBytes[index];
                buffer.append(ratio);
            }

            equipLength = data.extraBytes.length;
            if (ratio != 0) {
                buffer.append("\n");
                equipType = 0;
                // Six or more entries switch cases 0 to 3 to a second layout. Entries 0 and 1 then
                // show the login fields instead of bonuses, and entries 2 and 3 show stat and
                // defense bonuses. Cases 4 and 5 are the same in both layouts.
                if (equipLength >= 6) {
                    equipType = 1;
                }
                // With no flags array no slot can be looked up, so the tip ends after the level
                // line and its newline.
                if (data.flags == null) {
                } else {
                    switch (index) {
                        case 0:
                            if (equipType != 0) {
                                buffer.append(panel.itemData.loginField1);
                                break;
                            }
                            buffer.append((String) panel.buildStatBonuses((byte) ratio));
                            break;
                        case 1:
                            if (equipType != 0) {
                                buffer.append(panel.itemData.loginField2);
                                break;
                            }
                            buffer.append((String) panel.buildDefenseBonuses((byte) ratio));
                            break;
                        case 2:
                            if (equipType != 0) {
                                buffer.append((String) panel.buildStatBonuses((byte) ratio));
                                break;
                            }
                            GameScreen.getInstance();
                            // Looks up codes 25 and 26 in flags. A missing 26 falls back to the 25
                            // value, while a missing 25 skips the line but still adds resistances.
                            int windSlot = GameScreen.indexOf((byte) 25, panel.itemData.flags);
                            GameScreen.getInstance();
                            int fireSlot = GameScreen.indexOf((byte) 26, panel.itemData.flags);
                            if (windSlot != -1) {
                                // The position found in flags indexes inventory, so the two arrays
                                // are read as parallel, here and in every helper below.
                                int windAttack = panel.itemData.inventory[windSlot];
                                int fireAttack = fireSlot != -1 ? panel.itemData.inventory[fireSlot] : windAttack;
                                int avgElemental = (windAttack + fireAttack) / 2;
                                // Level times the average value, divided by 10 and rounded half
                                // up. Example: level 3 with values 16 and 18 gives average 17, and
                                // (3 * 17 * 10 + 50) / 100 = 5.
                                int bonus = (((ratio * avgElemental) * 10) + 50) / 100;
                                if (bonus > 0) {
                                    GameScreen.getInstance().getClass();
                                    buffer.append("+");
                                    buffer.append(bonus);
                                    buffer.append(" 物理攻击力");
                                    buffer.append("\n");
                                }
                            }
                            buffer.append((String) panel.buildResistances((byte) ratio));
                            break;
                        case 3:
                            if (equipType != 0) {
                                buffer.append((String) panel.buildDefenseBonuses((byte) ratio));
                                break;
                            }
                            buffer.append((String) panel.buildDamageBonuses((byte) ratio));
                            break;
                        // Same elemental attack line as the short layout of entry 2, followed by
                        // resistances, whatever the entry count.
                        case 4:
                            GameScreen.getInstance();
                            int windSlot2 = GameScreen.indexOf((byte) 25, panel.itemData.flags);
                            GameScreen.getInstance();
                            int fireSlot2 = GameScreen.indexOf((byte) 26, panel.itemData.flags);
                            if (windSlot2 != -1) {
                                int windAttack2 = panel.itemData.inventory[windSlot2];
                                int fireAttack2 = fireSlot2 != -1 ? panel.itemData.inventory[fireSlot2] : windAttack2;
                                int avgElemental2 = (windAttack2 + fireAttack2) / 2;
                                int bonus2 = (((ratio * avgElemental2) * 10) + 50) / 100;
                                if (bonus2 > 0) {
                                    GameScreen.getInstance().getClass();
                                    buffer.append("+");
                                    buffer.append(bonus2);
                                    buffer.append(" 物理攻击力");
                                    buffer.append("\n");
                                }
                            }
                            buffer.append((String) panel.buildResistances((byte) ratio));
                            break;
                        case 5:
                            buffer.append((String) panel.buildDamageBonuses((byte) ratio));
                            break;
                    }
                }
            } else if (equipLength > 4) {
                buffer.append("\n");
                if (index == 0) {
                    buffer.append(panel.itemData.loginField1);
                } else if (index == 1) {
                    buffer.append(panel.itemData.loginField2);
                }
            }
            
            tip = buffer.toString();
        } else {
            data = this.itemData;
            index = tipIndex;
            panel = this;
            buffer = new StringBuffer();
            if (data.extraBytes.length == 0) {
                ratio = 0;
            } else {
                buffer.append("Cấp：");
                ratio = (byte) data.extraBytes[index];
                buffer.append(ratio);
            }
            if (ratio != 0) {
                buffer.append("\n");
                if (data.flags == null) {
                } else {
                    switch (index) {
                        case 0:
                            buffer.append((String) panel.buildStatBonuses((byte) ratio));
                            break;
                        case 1:
                            buffer.append((String) panel.buildDamageBonuses((byte) ratio));
                            break;
                        case 2:
                            buffer.append((String) panel.buildDefenseBonuses((byte) ratio));
                            break;
                    }
                }
            }
           
            tip = buffer.toString();
        }
        TextPager.wrapText(tip, TextPager.getMaxTextWidth());
        this.messageTimer = 3000;
    }

    /**
     * Appends one line for each stat code found in flags, in the order 13, 14, 9, 7, 11, 8, 10,
     * 12. An absent code, or a bonus of 0 or less, adds nothing, so a level of 0 or below returns
     * an empty string.
     */
    private String buildStatBonuses(byte level) {
        StringBuffer result = new StringBuffer();
        GameScreen.getInstance();
        int hpSlot = GameScreen.indexOf((byte) 13, this.itemData.flags);
        if (hpSlot != -1) {
            int hpValue = this.itemData.inventory[hpSlot];
            // The value scaled by level tenths and rounded half up. Example: value 25 at level 2
            // gives (25 * 2 * 10 + 50) / 100 = 5; value 4 at level 1 gives 90 / 100 = 0, so no
            // line.
            int hpBonus = (hpValue * level * 10 + 50) / 100;
            if (hpBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(hpBonus);
                result.append(" HP");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int mpSlot = GameScreen.indexOf((byte) 14, this.itemData.flags);
        if (mpSlot != -1) {
            int mpValue = this.itemData.inventory[mpSlot];
            int mpBonus = (mpValue * level * 10 + 50) / 100;
            if (mpBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(mpBonus);
                result.append(" Mp");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int strengthSlot = GameScreen.indexOf((byte) 9, this.itemData.flags);
        if (strengthSlot != -1) {
            int strengthValue = this.itemData.inventory[strengthSlot];
            int strengthBonus = (strengthValue * level * 10 + 50) / 100;
            if (strengthBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(strengthBonus);
                result.append(" Sức mạnh");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int vitalitySlot = GameScreen.indexOf((byte) 7, this.itemData.flags);
        if (vitalitySlot != -1) {
            int vitalityValue = this.itemData.inventory[vitalitySlot];
            int vitalityBonus = (vitalityValue * level * 10 + 50) / 100;
            if (vitalityBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(vitalityBonus);
                result.append(" Thể lực");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int dexteritySlot = GameScreen.indexOf((byte) 11, this.itemData.flags);
        if (dexteritySlot != -1) {
            int dexterityValue = this.itemData.inventory[dexteritySlot];
            int dexterityBonus = (dexterityValue * level * 10 + 50) / 100;
            if (dexterityBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(dexterityBonus);
                result.append(" Nhanh nhẹn");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int intelligenceSlot = GameScreen.indexOf((byte) 8, this.itemData.flags);
        if (intelligenceSlot != -1) {
            int intelligenceValue = this.itemData.inventory[intelligenceSlot];
            int intelligenceBonus = (intelligenceValue * level * 10 + 50) / 100;
            if (intelligenceBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(intelligenceBonus);
                result.append(" Trí lực");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int spiritSlot = GameScreen.indexOf((byte) 10, this.itemData.flags);
        if (spiritSlot != -1) {
            int spiritValue = this.itemData.inventory[spiritSlot];
            int spiritBonus = (spiritValue * level * 10 + 50) / 100;
            if (spiritBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(spiritBonus);
                result.append(" Tinh thần");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        // Unlike the seven lines before it, this one ends without a newline, so it closes the
        // returned text without a line break.
        int agilitySlot = GameScreen.indexOf((byte) 12, this.itemData.flags);
        if (agilitySlot != -1) {
            int agilityValue = this.itemData.inventory[agilitySlot];
            int agilityBonus = (agilityValue * level * 10 + 50) / 100;
            if (agilityBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(agilityBonus);
                result.append(" Nhanh nhẹn");
            }
        }
        return result.toString();
    }

    /**
     * Appends one line for each of five code pairs: 27/32, 28/33, 29/34, 30/35 and 31/36. Only the
     * first code of a pair decides whether the line is tried. Both values are averaged with
     * truncation, then scaled like every other bonus. Example at level 4 with values 10 and 15:
     * average 12, and (12 * 4 * 10 + 50) / 100 = 5.
     */
    private String buildResistances(byte level) {
        StringBuffer result = new StringBuffer();
        GameScreen.getInstance();
        int windDefenseSlot = GameScreen.indexOf((byte) 27, this.itemData.flags);
        GameScreen.getInstance();
        int doubleWindDefenseSlot = GameScreen.indexOf((byte) 32, this.itemData.flags);
        if (windDefenseSlot != -1) {
            int defense1 = this.itemData.inventory[windDefenseSlot];
            int defense2 = this.itemData.inventory[doubleWindDefenseSlot];
            int avgDefense = (defense1 + defense2) / 2;
            int bonus = (avgDefense * level * 10 + 50) / 100;
            if (bonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(bonus);
                result.append(" Kháng Thần Thánh");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int fireDefenseSlot = GameScreen.indexOf((byte) 28, this.itemData.flags);
        GameScreen.getInstance();
        int doubleFireDefenseSlot = GameScreen.indexOf((byte) 33, this.itemData.flags);
        if (fireDefenseSlot != -1) {
            int defense3 = this.itemData.inventory[fireDefenseSlot];
            int defense4 = this.itemData.inventory[doubleFireDefenseSlot];
            int avgDefense2 = (defense3 + defense4) / 2;
            int bonus2 = (avgDefense2 * level * 10 + 50) / 100;
            if (bonus2 > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(bonus2);
                result.append(" Kháng Ám Ảnh");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int windAttackSlot = GameScreen.indexOf((byte) 29, this.itemData.flags);
        GameScreen.getInstance();
        int doubleWindAttackSlot = GameScreen.indexOf((byte) 34, this.itemData.flags);
        if (windAttackSlot != -1) {
            int attack1 = this.itemData.inventory[windAttackSlot];
            int attack2 = this.itemData.inventory[doubleWindAttackSlot];
            int avgAttack = (attack1 + attack2) / 2;
            int bonus3 = (avgAttack * level * 10 + 50) / 100;
            if (bonus3 > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(bonus3);
                result.append(" Kháng Hỏa");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int fireAttackSlot = GameScreen.indexOf((byte) 30, this.itemData.flags);
        GameScreen.getInstance();
        int doubleFireAttackSlot = GameScreen.indexOf((byte) 35, this.itemData.flags);
        if (fireAttackSlot != -1) {
            int attack3 = this.itemData.inventory[fireAttackSlot];
            int attack4 = this.itemData.inventory[doubleFireAttackSlot];
            int avgAttack2 = (attack3 + attack4) / 2;
            int bonus4 = (avgAttack2 * level * 10 + 50) / 100;
            if (bonus4 > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(bonus4);
                result.append(" Kháng Thủy");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int earthAttackSlot = GameScreen.indexOf((byte) 31, this.itemData.flags);
        GameScreen.getInstance();
        int doubleEarthAttackSlot = GameScreen.indexOf((byte) 36, this.itemData.flags);
        // The last pair's line has no trailing newline, so the returned text ends without a break
        // when this line is present.
        if (earthAttackSlot != -1) {
            int attack5 = this.itemData.inventory[earthAttackSlot];
            int attack6 = this.itemData.inventory[doubleEarthAttackSlot];
            int avgAttack3 = (attack5 + attack6) / 2;
            int bonus5 = (avgAttack3 * level * 10 + 50) / 100;
            if (bonus5 > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(bonus5);
                result.append(" Kháng Thổ");
            }
        }
        return result.toString();
    }

    /**
     * Appends up to three lines for codes 15, 16 and 17, each with the shared rounded scaling and
     * a trailing newline. With none of the codes present, or no positive bonus, the result is
     * empty.
     */
    private String buildDamageBonuses(byte level) {
        StringBuffer result = new StringBuffer();
        GameScreen.getInstance();
        int damageAttackSlot = GameScreen.indexOf((byte) 15, this.itemData.flags);
        if (damageAttackSlot != -1) {
            int damageValue = this.itemData.inventory[damageAttackSlot];
            int damageBonus = (damageValue * level * 10 + 50) / 100;
            if (damageBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(damageBonus);
                result.append(" Cấp bạo kích vật lý");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int magicDamageSlot = GameScreen.indexOf((byte) 16, this.itemData.flags);
        if (magicDamageSlot != -1) {
            int magicDamageValue = this.itemData.inventory[magicDamageSlot];
            int magicDamageBonus = (magicDamageValue * level * 10 + 50) / 100;
            if (magicDamageBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(magicDamageBonus);
                result.append(" Cấp bạo kích ma pháp");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int healthDamageSlot = GameScreen.indexOf((byte) 17, this.itemData.flags);
        if (healthDamageSlot != -1) {
            int healthDamageValue = this.itemData.inventory[healthDamageSlot];
            int healthDamageBonus = (healthDamageValue * level * 10 + 50) / 100;
            if (healthDamageBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(healthDamageBonus);
                result.append(" Cấp hp");
                result.append("\n");
            }
        }
        return result.toString();
    }

    /**
     * Appends up to seven lines, for codes 19 and 18 and then 20 to 24, with the shared scaling
     * and a newline after each. Codes 20 to 24 carry the same five labels that buildResistances
     * gives its pairs.
     */
    private String buildDefenseBonuses(byte level) {
        StringBuffer result = new StringBuffer();
        GameScreen.getInstance();
        int physicalDefenseSlot = GameScreen.indexOf((byte) 19, this.itemData.flags);
        if (physicalDefenseSlot != -1) {
            int physicalDefenseValue = this.itemData.inventory[physicalDefenseSlot];
            int physicalDefenseBonus = (physicalDefenseValue * level * 10 + 50) / 100;
            if (physicalDefenseBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(physicalDefenseBonus);
                result.append(" Phòng ngự vật lý");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int dodgeSlot = GameScreen.indexOf((byte) 18, this.itemData.flags);
        if (dodgeSlot != -1) {
            int dodgeValue = this.itemData.inventory[dodgeSlot];
            int dodgeBonus = (dodgeValue * level * 10 + 50) / 100;
            if (dodgeBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(dodgeBonus);
                result.append(" Cấp né tránh");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int windAttackSlot = GameScreen.indexOf((byte) 20, this.itemData.flags);
        if (windAttackSlot != -1) {
            int windAttackValue = this.itemData.inventory[windAttackSlot];
            int windAttackBonus = (windAttackValue * level * 10 + 50) / 100;
            if (windAttackBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(windAttackBonus);
                result.append(" Kháng Thần Thánh");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int fireAttackSlot = GameScreen.indexOf((byte) 21, this.itemData.flags);
        if (fireAttackSlot != -1) {
            int fireAttackValue = this.itemData.inventory[fireAttackSlot];
            int fireAttackBonus = (fireAttackValue * level * 10 + 50) / 100;
            if (fireAttackBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(fireAttackBonus);
                result.append(" Kháng Ám Ảnh");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int earthAttackSlot = GameScreen.indexOf((byte) 22, this.itemData.flags);
        if (earthAttackSlot != -1) {
            int earthAttackValue = this.itemData.inventory[earthAttackSlot];
            int earthAttackBonus = (earthAttackValue * level * 10 + 50) / 100;
            if (earthAttackBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(earthAttackBonus);
                result.append(" Kháng Hỏa");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int waterAttackSlot = GameScreen.indexOf((byte) 23, this.itemData.flags);
        if (waterAttackSlot != -1) {
            int waterAttackValue = this.itemData.inventory[waterAttackSlot];
            int waterAttackBonus = (waterAttackValue * level * 10 + 50) / 100;
            if (waterAttackBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(waterAttackBonus);
                result.append(" Kháng Thủy");
                result.append("\n");
            }
        }
        GameScreen.getInstance();
        int voodooAttackSlot = GameScreen.indexOf((byte) 24, this.itemData.flags);
        if (voodooAttackSlot != -1) {
            int voodooAttackValue = this.itemData.inventory[voodooAttackSlot];
            int voodooAttackBonus = (voodooAttackValue * level * 10 + 50) / 100;
            if (voodooAttackBonus > 0) {
                GameScreen.getInstance().getClass();
                result.append("+");
                result.append(voodooAttackBonus);
                result.append(" Kháng Thổ");
                result.append("\n");
            }
        }
        return result.toString();
    }

    /**
     * Called from the static initializer once the class is registered; the only state it changes
     * is the static holder, which it resets.
     */
    public static void cinitclone() {
        String[][] armorNames = {
            {"帽顶", "帽檐", "质地"},
            {"衣衬", "衣袖", "质地"},
            {"护掌", "护指", "质地"},
            {"靴面", "靴跟", "质地"},
            new String[0],
            {"项圈", "挂坠", "质地"},
            {"指圈", "宝石", "质地"},
            {"手圈", "雕纹", "质地"}
        };
        
        String[][] weaponNames = {
            {"矛身", "矛柄", "矛刃", "矛缨"},
            {"锤身", "锤柄", "锤头", "沉铁"},
            {"杖身", "手柄", "宝石", "雕纹"},
            {"弓身", "弓弦", "箭刃", "箭羽"},
            {"剑身", "剑柄", "剑刃", "剑气"},
            {"纸张", "木轴", "墨迹", "咒文"}
        };
        
        instance = null;
    }

    /**
     * Resets only the static holder; unlike release, it leaves any panel's record in place.
     */
    public static void clears() {
        instance = null;
    }
}
