/*
 * Builds and updates the menu panels that read the shared GameWorld singleton and the hero's game
 * state. It writes status text into fields for the character tabs and lays out a detail panel from
 * the first Definition in GameWorld.soundQueue. It also removes handled entries from soundQueue or
 * dropList and sends the chosen action through PacketSender. Most methods finish by calling
 * setCommand with a count, a command code and a mode. openPanel, refreshProperties and applyAction
 * all read soundQueue element 0 as a Definition, so soundQueue must be filled first, for example
 * by setItems with stockFlag true.
 */
package app.ui4;

import app.game2.GameConfig;
import app.game2.GameWorld;
import app.net.PacketSender;
import app.text.TextLine;
import app.text.TextPager;
import app.text.TextWrapper;
import app.ui3.BoardGrid;
import app.ui3.GridLayout;
import app.ui3.Rect;
import game.sprite2.Actor;
import game.sprite2.Actor2;
import game.sprite2.Definition;
import game.sprite2.Hero;
import game.sprite2.LevelData;
import game.sprite2.Profile;
import game.sprite2.SaveData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class MenuScreen implements Screen {
    public boolean active;
    public boolean visible2;
    /**
     * Row of the highlighted entry within the visible window. removeItem moves it up one row, or
     * moves scrollOffset2 up one row when it is already at the top.
     */
    public short selectedIndex;
    public short scrollOffset2;
    public byte mode2;
    private boolean compactLayout = false;
    private byte tabIndex;
    public byte state;
    public byte mode3;
    public byte menuType;
    private byte animCounter;
    public String title2 = "";
    private String title = "";
    private String message = "";
    /**
     * Reset to 0 by buildInfoText. openPanel sets it to colorForLevel of the definition's weight.
     */
    private int itemCount;
    private String[] options;
    private String[] lines;
    public short itemCount2;
    private byte lineCount;
    private String hint;
    public boolean hasMore;
    public byte level;
    public int width;
    private short mode;
    public WaitScreen dialog;
    private boolean loaded = false;
    private boolean loaded2;
    public Vector items;
    /**
     * Reused across openPanel calls, so it is only allocated the first time. clearState drops it.
     */
    private TextWrapper selectedObject;
    private short selectedObject2;
    private GridLayout layout;
    private int halfWidth;
    private int paneIX;
    private int paneIY;
    private int columnX;
    private int paneIH;
    private int innerWidth;
    private int propH;
    private int tipY;
    private int propY;
    private int titleX;
    private String buttonText;
    /**
     * Taken from the properties table of soundQueue element 0 by openPanel and drawn as the
     * effectPlayer grid. listMap comes from the same definition's extras table and becomes the
     * musicPlayer grid.
     */
    private Hashtable buttonMap;
    private Hashtable listMap;
    private String[] hintLines;
    private int listTop2;

    /**
     * Acts only when the actor's kind equals the hero's race. It removes the first Profile in
     * soundQueue whose id equals item.targetId and then returns, so at most one entry goes per
     * call. Removing the last entry nulls soundQueue. In that case setCommand is called twice,
     * ending with a count of 0.
     */
    public void removeItem(Actor item) {
        if(item.kind == Hero.gameState.race) {
            for(short index = 0; index < GameWorld.getInstance().soundQueue.size(); index++) {
                Profile form = (Profile)GameWorld.getInstance().soundQueue.elementAt(index);
                if(form.id == item.targetId) {
                    handleAction2();
                    GameWorld.getInstance().soundQueue.removeElementAt(index);
                    if(GameWorld.getInstance().soundQueue.isEmpty()) {
                        itemCount2 = 0;
                        GameWorld.getInstance().soundQueue = null;
                        setCommand(1, 100, 2);
                    } else {
                        itemCount2 = (short)GameWorld.getInstance().soundQueue.size();
                        // Keeps the highlight on the same entry after the removal. Example:
                        // selectedIndex 3 with scrollOffset2 0, remove index 1, and selectedIndex
                        // becomes 2. At selectedIndex 0 the scroll offset moves instead.
                        if(index <= getSelectedIndex()) {
                            if(selectedIndex > 0) {
                                selectedIndex--;
                            } else if(scrollOffset2 > 0) {
                                scrollOffset2--;
                            }
                        }
                    }

                    setCommand(itemCount2, getSelectedIndex(), (short)mode2);
                    return;
                }
            }

        }
    }
    /**
     * Type 0 gives vitals plus guild info, type 1 attributes and combat stats, type 3 kill and
     * duel record, and type 4 another player's profile from worldLoader. Any other type, such as
     * 2, changes no text, though isDead and itemCount are still reset.
     */
    private void buildInfoText(int type) {
        GameWorld.getInstance().isDead = false;
        itemCount = 0;
        StringBuffer builder = new StringBuffer();
        switch(type) {
            case 0:
                // The compact layout puts the five identity lines into the wrapped text. hintLines
                // below is filled with the same five values in either layout.
                if(compactLayout) {
                    builder.append("Tên：");
                    builder.append(Hero.gameState.playerName);
                    builder.append("\n");
                    builder.append("Phái：");
                    builder.append(Actor2.getRaceName(Hero.gameState.faction));
                    builder.append("\n");
                    builder.append("Cấp：");
                    builder.append(Hero.gameState.level);
                    builder.append("\n");
                    builder.append("Giới tính: ");
                    builder.append(Hero.gameState.gender == 1 ? "Nam" : "Nữ");
                    builder.append("\n");
                    builder.append("Tộc：");
                    builder.append(Hero.gameState.race == 1 ? "Truyền Nhân Rồng" : "Ác Ma");
                    builder.append("\n");
                }

                builder.append("HP：");
                builder.append(Hero.gameState.hp);
                builder.append("/");
                builder.append(Hero.gameState.maxHp);
                builder.append("\n");
                builder.append("MP：");
                builder.append(Hero.gameState.mp);
                builder.append("/");
                builder.append(Hero.gameState.maxMp);
                builder.append("\n");
                builder.append("Exp：");
                builder.append(Hero.gameState.exp);
                builder.append("/");
                builder.append(Hero.gameState.maxExp);
                builder.append("\n");
                builder.append("Sò：");
                builder.append(Hero.money);
                builder.append("\n");
                appendGuildInfo(builder, Hero.gameState);

                // hint keeps the unwrapped text, and lines holds it wrapped to width listTop2.
                hint = builder.toString();
                lines = TextPager.wrapText(builder.toString(), listTop2);
                // Five values in this order: name, faction name, level as text, gender label, race
                // label. Gender 1 and race 1 pick the first label, and any other value picks the
                // second.
                hintLines = new String[] {
                        Hero.gameState.playerName, Actor2.getRaceName(Hero.gameState.faction),
                        new StringBuffer().append(Hero.gameState.level).toString(),
                        Hero.gameState.gender == 1 ? "Nam" : "Nữ",
                        Hero.gameState.race == 1 ? "Truyền Nhân Rồng" : "Ác Ma"
                };
                break;

            case 1:
                builder.append("Sức：");
                builder.append(Hero.gameState.strength);
                builder.append("\n");
                builder.append("Nhanh：");
                builder.append(Hero.gameState.agility);
                builder.append("\n");
                builder.append("Thể lực：");
                builder.append(Hero.gameState.vitality);
                builder.append("\n");
                builder.append("Trí：");
                builder.append(Hero.gameState.intellect);
                builder.append("\n");
                builder.append("Tinh thần：");
                builder.append(Hero.gameState.spirit);
                builder.append("\n");
                builder.append("May mắn：");
                builder.append(Hero.gameState.luck);
                builder.append("\n");
                builder.append("Tấn công vật lý：");
                builder.append(Hero.gameState.minAtk);
                builder.append("-");
                builder.append(Hero.gameState.maxAtk);
                builder.append("\n");
                builder.append("Nhanh nhẹn vật lý：");
                builder.append(Hero.gameState.physAgility);
                builder.append("\n");
                builder.append("Cấp bạo kích vật lý：");
                builder.append(Hero.gameState.physCritLevel);
                builder.append("\n");
                builder.append("Chính xác vật lý：");
                builder.append(Hero.gameState.physAccuracy);
                builder.append("\n");
                builder.append("Né tránh vật lý：");
                builder.append(Hero.gameState.physDodge);
                builder.append("\n");
                builder.append("Phòng ngự vật lý：");
                builder.append(Hero.gameState.physDefense);
                builder.append("\n");
                builder.append("Công kích phép thuật：");
                builder.append(Hero.gameState.magicAttack);
                builder.append("\n");
                builder.append("Cấp bạo kích phép thuật：");
                builder.append(Hero.gameState.magicCritLevel);
                builder.append("\n");
                builder.append("Chính xác phép thuật：");
                builder.append(Hero.gameState.magicAccuracy);
                builder.append("\n");
                builder.append("Kháng Thần Thánh：");
                builder.append(Hero.gameState.holyResist);
                builder.append("\n");
                builder.append("Kháng Ám Ảnh：");
                builder.append(Hero.gameState.darkResist);
                builder.append("\n");
                builder.append("Kháng Tự Nhiên：");
                builder.append(Hero.gameState.natureResist);
                builder.append("\n");
                builder.append("Kháng Băng Sương: ");
                builder.append(Hero.gameState.iceResist);
                builder.append("\n");
                builder.append("Kháng Hỏa Diễm：");
                builder.append(Hero.gameState.fireResist);
                builder.append("\n");

                hint = builder.toString();
                lines = TextPager.wrapText(builder.toString(), listTop2);
                break;

            case 3:
                builder.append("Số lần bị giết：");
                builder.append(Hero.gameState.deaths);
                builder.append("\n");
                builder.append("Số địch bị giết：");
                builder.append(Hero.gameState.kills);
                builder.append("\n");
                builder.append("Giao đấu thắng：");
                builder.append(Hero.gameState.duelWins);
                builder.append("\n");
                builder.append("Số lần giao đấu：");
                builder.append(Hero.gameState.duelCount);
                builder.append("\n");
                hint = builder.toString();
                lines = TextPager.wrapText(builder.toString(), listTop2);
                break;

            case 4:
                // With no worldLoader the method returns before anything is built, so title2,
                // message, lines and the command stay unchanged.
                if(GameWorld.getInstance().worldLoader == null) {
                    return;
                }

                title2 = GameWorld.getInstance().worldLoader.playerName;
                message = "Trạng thái";
                builder.append("Tên：");
                builder.append(GameWorld.getInstance().worldLoader.playerName);
                builder.append("\n");
                builder.append("Phái：");
                builder.append(Actor2.getRaceName(GameWorld.getInstance().worldLoader.faction));
                builder.append("\n");
                builder.append("Cấp：");
                builder.append(GameWorld.getInstance().worldLoader.level);
                builder.append("\n");
                builder.append("Giới tính: ");
                builder.append(GameWorld.getInstance().worldLoader.gender == 1 ? "Nam" : "Nữ");
                builder.append("\n");
                builder.append("Tộc：");
                builder.append(GameWorld.getInstance().worldLoader.race == 1 ? "Truyền Nhân Rồng" : "Ác Ma");
                builder.append("\n");
                appendGuildInfo(builder, GameWorld.getInstance().worldLoader);
                // Wraps to GameConfig.typeShort instead of listTop2, leaves hint untouched, and
                // sets command 4.
                lines = TextPager.wrapText(builder.toString(), GameConfig.typeShort);
                setCommand(1, 4, 2);
                break;
        }
    }
    /**
     * Appends five lines: guild, guild rank, spouse, master and pupil, each ending in a newline. A
     * field that is null or equals "" gets the same placeholder text. Both the hero (type 0) and
     * the player in worldLoader (type 4) go through here, so both show the same five lines.
     */
    private static void appendGuildInfo(StringBuffer buffer, Actor2 player) {
        buffer.append("Bang：");
        if(player.titleLine != null && !player.titleLine.equals("")) {
            buffer.append(player.titleLine);
        } else {
            buffer.append("Tạm chưa có");
        }

        buffer.append("\n");
        buffer.append("Chức vụ bang：");
        if(player.guildName != null && !player.guildName.equals("")) {
            buffer.append(player.guildName);
        } else{
            buffer.append("Tạm chưa có");
        }

        buffer.append("\n");
        buffer.append("Bạn đời：");
        if(player.displayName != null && !player.displayName.equals("")) {
            buffer.append(player.displayName);
        } else {
            buffer.append("Tạm chưa có");
        }

        buffer.append("\n");
        buffer.append("Sư phụ：");
        if(player.animName != null && !player.animName.equals("")) {
            buffer.append(player.animName);
        } else{
            buffer.append("Tạm chưa có");
        }

        buffer.append("\n");
        buffer.append("Đệ tử: ");
        if(player.petName != null && !player.petName.equals("")) {
            buffer.append(player.petName);
        } else {
            buffer.append("Tạm chưa có");
        }

        buffer.append("\n");
    }
    public void openPanel(short row) {
        initLayout();
        TextPager.enabled = true;
        // Subtraction binds tighter than the shift, so this is (weightShort - 68) / 2. Example:
        // weightShort 240 gives 86, then columnX 126, innerWidth 84, and propH 158 minus the font
        // height.
        halfWidth = GameConfig.weightShort - 38 - 30 >> 1;
        paneIX = 10;
        paneIY = 40;
        columnX = 38 + halfWidth + 2;
        Rect cell = layout.getCell(2, 1);
        // Inner pane height is the layout cell at (2, 1) minus 20.
        paneIH = cell.height - 12 - 8;
        innerWidth = halfWidth - 2;
        propY = 24;
        // Y of the first grid. Example: 240 wide with font height 16 gives propH 142 and tipY 142
        // + 24 + 16 = 182.
        propH = columnX + innerWidth - 44 - GameConfig.fontHeightByte - 8;
        tipY = propH + propY + GameConfig.fontHeightByte;
        titleX = columnX;
        int textStart = paneIX + 4;
        // On screens 240 or narrower the grids move: in the example propH becomes 150 and tipY
        // 174. Text also starts after the width of buttonText.
        if(GameConfig.weightShort <= 240) {
            propH = propH + GameConfig.fontHeightByte - 8;
            tipY = propH + propY;
            textStart += GameConfig.uiFont.stringWidth(buttonText);
        }
        buttonMap = ((Definition)GameWorld.getInstance().soundQueue.elementAt(0)).properties;
        listMap = ((Definition)GameWorld.getInstance().soundQueue.elementAt(0)).extras;
        // Rows are propY (24) high, so the grid height is the entry count times 24. One image is
        // cached per entry, keyed by the SaveData width value under "prop".
        if(listMap != null && listMap.size() != 0) {
            GameWorld.getInstance().musicPlayer = new BoardGrid(textStart, propH, listMap.size() * propY, propY, listMap.size(), false);
            GameWorld.getInstance().musicPlayer.setItemCount(listMap.size());
            GameWorld.resourceLoader.setVisible(true);
            if(listMap != null) {
                for(Enumeration e = listMap.elements(); e.hasMoreElements();) {
                    SaveData info = (SaveData)e.nextElement();
                    String image = info.nick;
                    short imageId = info.width;
                    GameScreen.getInstance();
                    GameScreen.cacheImage(imageId, "prop");
                }

            }
        }
        // The second grid is placed at tipY, so the extra font height added to propH here does not
        // move it.
        if(buttonMap != null && buttonMap.size() != 0) {
            if(GameConfig.weightShort <= 240) {
                propH = propH + GameConfig.fontHeightByte;
            }

            GameWorld.getInstance().effectPlayer = new BoardGrid(textStart, tipY, buttonMap.size() * propY, propY, buttonMap.size(), false);
            GameWorld.getInstance().effectPlayer.setItemCount(buttonMap.size());
            GameWorld.resourceLoader.setVisible(true);
            if(buttonMap != null) {
                for(Enumeration e = buttonMap.elements(); e.hasMoreElements();) {
                    SaveData info = (SaveData)e.nextElement();
                    String image = info.nick;
                    short imageId = info.width;
                    GameScreen.getInstance();
                    GameScreen.cacheImage(imageId, "prop");
                }

            }
        }
        Definition info = (Definition)GameWorld.getInstance().soundQueue.elementAt(0);
        // The "Cấp" line below shows info.weight, and itemCount holds colorForLevel of that same
        // value.
        itemCount = colorForLevel(info.weight);
        title = info.name;
        String description = TextPager.parseTags(info.description);
        if(selectedObject == null) {
            selectedObject = new TextWrapper();
        }

        // The description has its tags parsed and is wrapped to the text width minus 12. lineCount
        // starts at the number of wrapped segments.
        selectedObject.wrapPlain((new StringBuffer()).append("Cấp: ").append(info.weight).append("\n").append(description).toString(), 0, TextPager.getTextWidth() - 12);
        lineCount = (byte)selectedObject.segmentCount;
        // Each label is wrapped to full text width, and every wrapped line becomes a TextLine.
        // When dataA[i] is 1, each line of label i gets the "[Kết Thúc]" suffix and the style
        // GameConfig.armorColors[0]; otherwise style 0 is used.
        GameWorld.getInstance().notifyList = new Vector(1, 1);
        if(info.labels != null) {
            for(byte i = 0; i < info.labels.length; i++) {
                String lines[] = TextPager.wrapText(info.labels[i], TextPager.getTextWidth());
                for(byte j = 0; j < lines.length; j++) {
                    TextLine textLine = new TextLine();
                    textLine.text = new StringBuffer().append(lines[j]).append(info.dataA[i] != 1 ? "" : "[Kết Thúc]").toString();
                    textLine.style = info.dataA[i] != 1 ? 0 : GameConfig.armorColors[0];
                    GameWorld.getInstance().notifyList.addElement(textLine);
                }
            }
            // Adds one per label plus one, not one per wrapped line. The sum is cast to byte, so
            // totals above 127 wrap negative.
            lineCount = (byte)(lineCount + info.labels.length + 1);
        }
        // The reward line exists only when money or exp is nonzero. Otherwise options keeps its
        // previous value.
        if(info.maxValue != 0 || info.minValue != 0) {
            options = new String[1];
            options[0] = "Thưởng: ";
            if(info.maxValue != 0) {
                options[0] = new StringBuffer().append(options[0]).append("Sò ").append(info.maxValue).append(" ").toString();
            }
            if(info.minValue != 0) {
                int exp;
                // A hero below or at the quest level gets the full value. Example: minValue 100,
                // quest level 10, hero level 13 gives 100 * 0.76 = 76. At hero level 25 the factor
                // is -0.2, giving -20, which is raised to 10.
                if(Hero.gameState.level < info.weight) {
                    exp = info.minValue;
                } else {
                    // Reward shrinks by 8% per level above the quest level, but never below 10
                    exp = (int)((float)info.minValue * (1.0F - 0.08F * (Hero.gameState.level - info.weight)));
                    if(exp < 10) {
                        exp = 10;
                    }
                }
                options[0] = new StringBuffer().append(options[0]).append(" Exp ").append(exp).toString();
            }
        }
        // Tier 1 gives command 12 and tier 2 gives 13. Without dataA, or when dataA[0] is 1, the
        // command is 100. Otherwise it is 20, whatever dataB[0] holds.
        if(info.tier == 1) {
            setCommand(1, 12, 2);
        } else if(info.tier == 2) {
            setCommand(1, 13, 2);
        } else if(info.dataA == null || info.dataA[0] == 1){
            setCommand(1, 100, 2);
        } else {
            if(info.dataB[0] != 1) {
                setCommand(1, 20, 2);
            } else {
                setCommand(1, 20, 2);
            }
        }

        // resetState runs first, and then state is forced to 0 for the newly opened panel.
        resetState();
        state = 0;
    }
    /**
     * Undoes openPanel and nulls the shared GameWorld lists, including soundQueue. After this,
     * openPanel, refreshProperties and applyAction need a new queue before they can run.
     */
    private void clearState() {
        options = null;
        lines = null;
        GameWorld.getInstance().notifyList = null;
        GameWorld.getInstance().soundQueue = null;
        buttonMap = null;
        listMap = null;
        GameWorld.getInstance().musicPlayer = null;
        GameWorld.getInstance().effectPlayer = null;
        GameWorld.resourceLoader.setVisible(false);
        if(selectedObject != null) {
            selectedObject = null;
        }
    }
    /**
     * Resets the selection and caches the image of every entry in the definition's three tables.
     * Each table is looked up by Integer keys 0 through size - 1, so a gap in the keys gives null
     * from get, and the width read then fails.
     */
    public void refreshProperties(short type) {
        selectedIndex = 0;
        short imageId;
        Definition info = (Definition)GameWorld.getInstance().soundQueue.elementAt(0);
        Hashtable soundA = info.properties;
        Hashtable soundB = info.extras;
        Hashtable guildA = info.lookup;
        if(soundA != null) {
            byte count = (byte)soundA.size();
            for(byte j = 0; j < count; j++) {
                SaveData info2 = (SaveData)soundA.get(new Integer(j));
                imageId = info2.width;
                GameScreen.getInstance();
                GameScreen.cacheImage(imageId, "prop");
            }

        }
        if(soundB != null) {
            byte count = (byte)soundB.size();
            for(byte j = 0; j < count; j++) {
                SaveData info2 = (SaveData)soundB.get(new Integer(j));
                imageId = info2.width;
                GameScreen.getInstance();
                GameScreen.cacheImage(imageId, "prop");
            }

        }
        if(guildA != null) {
            byte count = (byte)guildA.size();
            for(byte k = 0; k < count; k++) {
                SaveData info2 = (SaveData)guildA.get(new Integer(k));
                imageId = info2.width;
                GameScreen.getInstance();
                GameScreen.cacheImage(imageId, "prop");
            }

        }
    }
    /**
     * The last dropList element is the entry being handled. Mode 0 sends its flagC and count with
     * a true flag. Any other mode sends either 0, when the definition has no properties, or the
     * flags of the property at the given index.
     */
    public void applyAction(byte mode, byte index) {
        if(GameWorld.getInstance().dropList == null) {
            return;
        }
        LevelData info = (LevelData)GameWorld.getInstance().dropList.elementAt(GameWorld.getInstance().dropList.size() - 1);
        if(mode == 0) {
            PacketSender.instance.sendIntByteIntFlag(GameWorld.getInstance().audioManager.roleId, info.flagC, info.count, true);
        } else {
            Definition info2 = (Definition)GameWorld.getInstance().soundQueue.elementAt(0);
            if(info2.properties == null) {
                PacketSender.instance.sendIntByteIntInt(GameWorld.getInstance().audioManager.roleId, info.flagC, info.count, 0);
            } else {
                SaveData info3 = (SaveData)info2.properties.get(new Integer(index));
                PacketSender.instance.sendIntByteIntByte(GameWorld.getInstance().audioManager.roleId, info.flagC, info.count, info3.flags);
            }
        }
        // Rebuild the first entry's arrays without the entry that was just handled
        LevelData info4 = (LevelData)GameWorld.getInstance().dropList.elementAt(0);
        int values[] = info4.values;
        String names[] = info4.names;
        short flags[] = info4.indices;
        LevelData extras[][] = info4.children;
        int newValues[] = null;
        String newNames[] = null;
        short newFlags[] = null;
        LevelData newExtras[][] = null;
        itemCount2 = 0;
        // With one value or none, all four arrays become null and itemCount2 stays 0.
        if(values != null && values.length > 1) {
            itemCount2 = (short)(values.length - 1);
            newValues = new int[values.length - 1];
            newNames = new String[values.length - 1];
            newFlags = new short[values.length - 1];
            newExtras = new LevelData[values.length - 1][];
            byte newIndex = 0;
            for(byte k = 0; k < values.length; k++) {
                if(values[k] != info.count) {
                    newValues[newIndex] = values[k];
                    newNames[newIndex] = names[k];
                    newFlags[newIndex] = flags[k];
                    newExtras[newIndex] = extras[k];
                    newIndex++;
                }
            }

        }
        info4.values = newValues;
        info4.names = newNames;
        info4.indices = newFlags;
        info4.children = newExtras;
        // The list now shows the remaining names before the screen is popped.
        options = newNames;
        setCommand(1, 100, 100);
        popScreen();
    }
    /**
     * Resets stockCount and rewardShort to 1 and counts the new entries into itemCount2.
     */
    public void setItems(Vector newItems, boolean stockFlag) {
        GameWorld.getInstance().stockCount = 1;
        GameWorld.getInstance().rewardShort = 1;
        itemCount2 = 0;
        // With stockFlag true the vector becomes soundQueue. Menu types -31 and -48 use
        // updatePageCount, and other types use updateBagPageCount. Otherwise the vector becomes
        // items.
        if(stockFlag) {
            GameWorld.getInstance().soundQueue = newItems;
            if(GameWorld.getInstance().soundQueue != null) {
                itemCount2 = (short)GameWorld.getInstance().soundQueue.size();
                if(menuType == -31 || menuType == -48) {
                    updatePageCount();
                } else {
                    updateBagPageCount();
                }

            }
        } else {
            items = newItems;
            if(items != null) {
                itemCount2 = (short)items.size();
                updatePageCount();
            }
        }
        // In the stockFlag path items is not touched, so a value left from an earlier call decides
        // this branch.
        if(menuType == -48 && items == null) {
            setCommand(1, 100, 2);
        } else {
            setCommand(1, 4, 2);
        }
        // Set after any call, even when the vector given was null.
        loaded2 = true;
    }
}
