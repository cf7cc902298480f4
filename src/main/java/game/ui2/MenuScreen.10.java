package game.ui2;

import app.ui.Cell;
import app.ui.Grid;
import app.ui.ItemGrid;
import data.Actor;
import data.CatalogEntry;
import data.DuelEntry;
import data.Hero;
import data.PlayerSettings;
import data.SaveData;
import data.ScriptData;
import game3.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.TextLayout;
import text.TextPager;
import text.TextSegment;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Menu screen holding the info pages, the catalog entry page and the item lists. Many of its
 * methods read and replace shared lists on the GameData singleton.
 */
public final class MenuScreen implements Screen {

	public boolean paused;
	public boolean visible;

	public short selectedIndex;
	public short pageOffset;
	public byte visibleRows;

	private boolean compactLayout = false;
	private byte pageSize;

	public byte state;
	public byte mode2;

	public byte panelType;

	private byte extraState;

	public String title2 = "";
	private String checkText = "";
	private String message = "";
	private int frameCounter;
	private String[] itemNames;
	private String[] detailLines;
	public short itemCount3;
	private byte frameInset;
	private String detailText;
	public boolean active3;
	public byte column;
	public int cursorY;
	private short listTop;
	public Dialog2 popup;
	private boolean busy = false;
	private boolean hasData;
	public Vector items;

	private TextLayout activeSelector;
	private short panelHeight;
	private Grid layout;

	private int panelX2;
	private int boxX2;
	private int boxY2;
	private int contentX;
	private int bottomY;
	private int boxHeight;
	private int startY;
	private int effectY;
	private int rowHeight;
	private int contentTop;
	private String headerText;
	private Hashtable effects;
	private Hashtable blockItems;
	private String[] summaryFields;
	// wrap width for the info text
	private int labelY;


	/**
	 * Acts only when the item's kind equals the hero's armorType. Only the first actorList entry
	 * whose mode equals the item id is removed, because the method returns right after it.
	 */
	public final void removeItem(DuelEntry armItem) {
	    if(armItem.kind
	            == Hero.instance.armorType) {
	        for(short i = 0; i
	                < GameData.getInstance().actorList.size(); i++) {
	            PlayerSettings magic =
	                    (PlayerSettings) GameData.getInstance().actorList.elementAt(i);
	            if(magic.mode
	                    == armItem.id) {
	                // This runs before the entry is removed, so it still sees the list at its old
	                // size.
	                handleAction();
	                GameData.getInstance().actorList.removeElementAt(i);
	                if(GameData.getInstance().actorList.isEmpty()) {
	                    itemCount3 = 0;
	                    // An emptied list is replaced by null, not left empty, so any later reader
	                    // of actorList has to check for null.
	                    GameData.getInstance().actorList = null;
	                    setBytes(1, 100, 2);
	                } else {
	                    itemCount3 = (short) GameData.getInstance().actorList.size();
	                    // keep the cursor on the same entry after removing one above it
	                    if(i <= getCursorIndex()) {
	                        if(selectedIndex > 0) {
	                            selectedIndex--;
	                        } else if(pageOffset > 0) {
	                            pageOffset--;
	                        }
	                    }
	                }
	                // Re-sends the count, cursor and row count after the removal. In the emptied
	                // case this follows the earlier setBytes(1, 100, 2).
	                setBytes(
	                        itemCount3, getCursorIndex(),
	                        (short) visibleRows);
	                return;
	            }
	        }
	    }
	}

	// Builds the text of one info page: 0 own character, 1 attributes, 3 combat record, 4 another character.
	private void buildInfoText(int menuID) {
	    GameData.getInstance().isAttacking = false;
	    frameCounter = 0;
	    StringBuffer sb = new StringBuffer();
	    switch(menuID) {
	        case 0:
	            {
	                if(compactLayout) {
	                    sb.append("T\u00ean\uff1a").append(Hero.instance.nick).append("\n");
	                    sb.append("Ph\u00e1i\uff1a").append(Actor.statusName(Hero.instance.dirCount)).append("\n");
	                    sb.append("C\u1ea5p\uff1a").append(Hero.instance.level).append("\n");
	                    sb.append("Gi\u1edbi t\u00ednh: ").append(Hero.instance.weaponType == 1 ? "Nam" : "N\u1eef").append("\n");
	                    sb.append("T\u1ed9c\uff1a").append(Hero.instance.armorType == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma").append("\n");
	                }
	                sb.append("HP\uff1a").append(Hero.instance.hpMax).append("/").append(Hero.instance.mpMax).append("\n");
	                sb.append("MP\uff1a").append(Hero.instance.hp).append("/").append(Hero.instance.mp).append("\n");
	                sb.append("Exp\uff1a").append(Hero.instance.bonusHp).append("/").append(Hero.instance.bonusMp).append("\n");
	                sb.append("S\u00f2\uff1a").append(Hero.sessionTick).append("\n");
	                appendGuildInfo(sb, Hero.instance);
	                detailText = sb.toString();
	                detailLines = TextPager.wrapText(sb.toString(), labelY);
	                // Holds the same five values as the compact header lines, whether or not
	                // compactLayout printed them.
	                summaryFields = new String[]{
	                    Hero.instance.nick,
	                    Actor.statusName(Hero.instance.dirCount),
	                    Hero.instance.level + "",
	                    Hero.instance.weaponType == 1 ? "Nam" : "N\u1eef",
	                    Hero.instance.armorType == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma",
	           };
	                break;
	            }
	        case 1:
	            {
	                sb.append("S\u1ee9c\uff1a").append(Hero.instance.strength).append("\n");
	                sb.append("Nhanh\uff1a").append(Hero.instance.agility).append("\n");
	                sb.append("Th\u1ec3 l\u1ef1c\uff1a").append(Hero.instance.intellect).append("\n");
	                sb.append("Tr\u00ed\uff1a").append(Hero.instance.stamina).append("\n");
	                sb.append("Tinh th\u1ea7n\uff1a").append(Hero.instance.luck).append("\n");
	                sb.append("May m\u1eafn\uff1a").append(Hero.instance.spirit).append("\n");
	                sb.append("T\u1ea5n c\u00f4ng v\u1eadt l\u00fd\uff1a").append(Hero.instance.baseDef).append("-").append(Hero.instance.baseAtk).append("\n");
	                sb.append("Nhanh nh\u1eb9n v\u1eadt l\u00fd\uff1a").append(Hero.instance.title).append("\n");
	                sb.append("C\u1ea5p b\u1ea1o k\u00edch v\u1eadt l\u00fd\uff1a").append(Hero.instance.hpText).append("\n");
	                sb.append("Ch\u00ednh x\u00e1c v\u1eadt l\u00fd\uff1a").append(Hero.instance.expText).append("\n");
	                sb.append("N\u00e9 tr\u00e1nh v\u1eadt l\u00fd\uff1a").append(Hero.instance.rateText).append("\n");
	                sb.append("Ph\u00f2ng ng\u1ef1 v\u1eadt l\u00fd\uff1a").append(Hero.instance.killCount).append("\n");
	                sb.append("C\u00f4ng k\u00edch ph\u00e9p thu\u1eadt\uff1a").append(Hero.instance.baseHp).append("\n");
	                sb.append("C\u1ea5p b\u1ea1o k\u00edch ph\u00e9p thu\u1eadt\uff1a").append(Hero.instance.magicCritLevel).append("\n");
	                sb.append("Ch\u00ednh x\u00e1c ph\u00e9p thu\u1eadt\uff1a").append(Hero.instance.levelText).append("\n");
	                sb.append("Kh\u00e1ng Th\u1ea7n Th\u00e1nh\uff1a").append(Hero.instance.gold).append("\n");
	                sb.append("Kh\u00e1ng \u00c1m \u1ea2nh\uff1a").append(Hero.instance.deathCount).append("\n");
	                sb.append("Kh\u00e1ng T\u1ef1 Nhi\u00ean\uff1a").append(Hero.instance.streak).append("\n");
	                sb.append("Kh\u00e1ng B\u0103ng S\u01b0\u01a1ng: ").append(Hero.instance.rankPoints).append("\n");
	                sb.append("Kh\u00e1ng H\u1ecfa Di\u1ec5m\uff1a").append(Hero.instance.honor).append("\n");
	                detailText = sb.toString();
	                detailLines = TextPager.wrapText(sb.toString(), labelY);
	                break;
	            }
	        case 3:
	            {
	                sb.append("S\u1ed1 l\u1ea7n b\u1ecb gi\u1ebft\uff1a").append(Hero.instance.winCount).append("\n");
	                sb.append("S\u1ed1 \u0111\u1ecbch b\u1ecb gi\u1ebft\uff1a").append(Hero.instance.lossCount).append("\n");
	                sb.append("Giao \u0111\u1ea5u th\u1eafng\uff1a").append(Hero.instance.drawCount).append("\n");
	                sb.append("S\u1ed1 l\u1ea7n giao \u0111\u1ea5u\uff1a").append(Hero.instance.moveSpeed).append("\n");
	                detailText = sb.toString();
	                detailLines = TextPager.wrapText(sb.toString(), labelY);
	                break;
	            }
	        case 4:
	            {
	                if(GameData.getInstance().networkClient == null) {
	                    return;
	                }
	                title2 = GameData.getInstance().networkClient.nick;
	                message = "Tr\u1ea1ng th\u00e1i";
	                sb.append("T\u00ean\uff1a").append(GameData.getInstance().networkClient.nick).append("\n");
	                sb.append("Ph\u00e1i\uff1a").append(Actor.statusName(GameData.getInstance().networkClient.dirCount)).append("\n");
	                sb.append("C\u1ea5p\uff1a").append(GameData.getInstance().networkClient.level).append("\n");
	                sb.append("Gi\u1edbi t\u00ednh: ").append(GameData.getInstance().networkClient.weaponType == 1 ? "Nam" : "N\u1eef").append("\n");
	                sb.append("T\u1ed9c\uff1a").append(GameData.getInstance().networkClient.armorType == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma").append("\n");
	                appendGuildInfo(sb, GameData.getInstance().networkClient);
	                // Case 4 ends with setBytes(1, 4, 2). The other cases leave that step to the
	                // caller.
	                detailLines = TextPager.wrapText(sb.toString(), GameConfig.goldShort);
	                setBytes(1, 4, 2);
	                return;
	            }
	        default:
	            break;
	    }
	}

	// Appends guild, guild rank, partner, master and disciple, each with a placeholder when empty.
	private static void appendGuildInfo(StringBuffer sb, Actor actor) {
	    sb.append("Bang\uff1a");
	    if (actor.status == null || actor.status.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.status);
	    }

	    sb.append("\n");
	    sb.append("Ch\u1ee9c v\u1ee5 bang\uff1a");
	    if (actor.guild == null || actor.guild.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.guild);
	    }

	    sb.append("\n");
	    sb.append("B\u1ea1n \u0111\u1eddi\uff1a");
	    if (actor.title2 == null || actor.title2.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.title2);
	    }

	    sb.append("\n");
	    sb.append("S\u01b0 ph\u1ee5\uff1a");
	    if (actor.titleName == null || actor.titleName.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.titleName);
	    }

	    sb.append("\n");
	    sb.append("\u0110\u1ec7 t\u1eed: ");
	    if (actor.clan == null || actor.clan.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.clan);
	    }

	    sb.append("\n");
	}

	/**
	 * Needs actorList to be non-empty with a CatalogEntry at index 0, because every section below
	 * reads that element.
	 */
	public final void layoutPage(short menuItemID) {
	    createLayout();
	    TextPager.showArrows = true;
	    // Subtraction binds tighter than the shift, so this is (diamondShort - 68) / 2. At
	    // diamondShort 240 that gives 86, so contentX is 126 and boxHeight is 84.
	    panelX2 = GameConfig.diamondShort - 38 - 30 >> 1;
	    boxX2 = 10;
	    boxY2 = 40;
	    contentX = 38 + panelX2 + 2;
	    Cell infoPanel = layout.getCell(2, 1);
	    bottomY = infoPanel.width - 12 - 8;
	    boxHeight = panelX2 - 2;
	    rowHeight = 24;
	    // With fontSize 16, startY = 126 + 84 - 24 - 20 - 16 - 8 = 142, and effectY = 142 + 24 +
	    // 16 = 182.
	    startY = contentX + boxHeight - rowHeight - 20 - GameConfig.fontSize - 8;
	    effectY = startY + rowHeight + GameConfig.fontSize;
	    contentTop = contentX;
	    int listX = boxX2 + 4;
	    // small screens put the lists below their headers
	    if(GameConfig.diamondShort <= 240) {
	        startY = startY + GameConfig.fontSize - 8;
	        effectY = startY + rowHeight;
	        // On these screens headerText is measured, so it has to be set before this runs.
	        listX = listX + GameConfig.mainFont.stringWidth(headerText);
	    }
	    effects = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byCode;
	    blockItems = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byName;
	    if(blockItems != null && blockItems.size() != 0) {
	        // Each list is one row per entry, so its height is size * rowHeight. The byName
	        // entries go to soundPlayer and the byCode entries go to musicPlayer.
	        GameData.getInstance().soundPlayer = new ItemGrid(listX, startY, (blockItems.size() * rowHeight), rowHeight, blockItems.size(), false);
	        GameData.getInstance().soundPlayer.setItemCount(blockItems.size());
	        GameData.renderer.setVisible(true);
	        if(blockItems != null) {
	            Enumeration elements = blockItems.elements();
	            while(elements.hasMoreElements()) {
	                SaveData effectItem;
	                String itemImg = (effectItem = (SaveData)elements.nextElement()).job;
	                short noun = effectItem.width;
	                GameState.getInstance();
	                GameState.addProp(noun, "prop");
	            }
	        }
	    }
	    if(effects != null && effects.size() != 0) {
	        if(GameConfig.diamondShort <= 240) {
	            startY += GameConfig.fontSize;
	        }
	        GameData.getInstance().musicPlayer = new ItemGrid(listX, effectY, (effects.size() * rowHeight), rowHeight, effects.size(), false);
	        GameData.getInstance().musicPlayer.setItemCount(effects.size());
	        GameData.renderer.setVisible(true);
	        if(effects != null) {
	            Enumeration elements = effects.elements();
	            while(elements.hasMoreElements()) {
	                SaveData effectItem;
	                String itemImg = (effectItem = (SaveData)elements.nextElement()).job;
	                short noun = effectItem.width;
	                GameState.getInstance();
	                GameState.addProp(noun, "prop");
	            }
	        }
	    }

	    CatalogEntry activeEntry = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0));
	    // The entry's cost is shown as its level ("Cấp"), and its colour comes from the same
	    // value.
	    frameCounter = levelColor(activeEntry.cost);
	    checkText = activeEntry.name;
	    String descriptionText = TextPager.expandMarkup(activeEntry.description);
	    if(activeSelector == null) {
	        activeSelector = new TextLayout();
	    }
	    // The first block is the level line followed by the expanded description, wrapped 12
	    // pixels narrower than the maximum text width.
	    activeSelector.layoutTextMeasured(new StringBuffer("C\u1ea5p: ").append(activeEntry.cost).append("\n").append(descriptionText).toString(), 0, TextPager.getMaxTextWidth() - 12);
	    frameInset = (byte) activeSelector.blockCount;
	    // This is rebuilt for every entry, so segments from an earlier entry never carry over.
	    GameData.getInstance().mailList = new Vector(1, 1);
	    if(activeEntry.options != null) {
	        for(byte optIdx = 0; optIdx < activeEntry.options.length; optIdx++) {
	            String[] expSeg = TextPager.wrapText(activeEntry.options[optIdx], TextPager.getMaxTextWidth());
	            for(byte segIdx = 0; segIdx < expSeg.length; segIdx++) {
	                TextSegment seg;
	                (seg = new TextSegment()).text = new StringBuffer().append(expSeg[segIdx])
	                        .append(activeEntry.costs[optIdx] == 1 ? "[K\u1ebft Th\u00fac]" : "").toString();
	                seg.size = activeEntry.costs[optIdx] == 1 ? GameConfig.rarityColors[0] : 0;
	                GameData.getInstance().mailList.addElement(seg);
	            }
	        }
	        // Adds one row per option plus one more, on top of the description blocks.
	        frameInset += (byte) (activeEntry.options.length + 1);
	    }
	    if(activeEntry.maxValue != 0 || activeEntry.minValue != 0) {
	        itemNames = new String[1];
	        itemNames[0] = "Th\u01b0\u1edfng: ";
	        if(activeEntry.maxValue != 0) {
	            itemNames[0] = new StringBuffer().append(itemNames[0]).append("S\u00f2 ").append(activeEntry.maxValue).append(" ").toString();
	        }
	        if(activeEntry.minValue != 0) {
	            // exp shrinks by 8% per level above the entry's level, never below 10
	            int expReward;
	            // A hero below the entry's level gets the full minValue. At the entry's level or
	            // above, the reward drops by 8% of minValue per level, is truncated toward zero,
	            // and never falls below 10. For example, minValue 200 and 5 levels above gives 200
	            // * 0.6 = 120. At 15 levels above, the result would be -40, so it becomes 10.
	            int expBase = Hero.instance.level < activeEntry.cost ? activeEntry.minValue : ((expReward = (int) (activeEntry.minValue * (1.0F - 0.08F * (Hero.instance.level - activeEntry.cost)))) < 10 ? 10 : expReward);
	            itemNames[0] = new StringBuffer().append(itemNames[0]).append(" Exp ").append(expBase).toString();
	        }
	    }
	    // maxLevel 1 and 2 pick their own setBytes codes. Otherwise code 20 is used when costs[0]
	    // is not 1, and 100 when costs is null or costs[0] is 1.
	    if(activeEntry.maxLevel == 1) {
	        setBytes(1, 12, 2);
	    } else if(activeEntry.maxLevel == 2) {
	        setBytes(1, 13, 2);
	    } else if((activeEntry.costs != null) && (activeEntry.costs[0] != 1)) {
	        if(activeEntry.levels[0] != 1) {
	            setBytes(1, 20, 2);
	        } else {
	            setBytes(1, 20, 2);
	        }
	    } else {
	        setBytes(1, 100, 2);
	    }
	    resetState3();
	    state = 0;
	}

	/**
	 * Drops every list this screen built and hides the renderer, so the next layoutPage starts
	 * empty.
	 */
	private void resetState2() {
	    itemNames = null;
	    detailLines = null;
	    GameData.getInstance().mailList = null;
	    GameData.getInstance().actorList = null;
	    effects = null;
	    blockItems = null;
	    GameData.getInstance().soundPlayer = null;
	    GameData.getInstance().musicPlayer = null;
	    GameData.renderer.setVisible(false);
	    if(activeSelector != null) {
	        activeSelector = null;
	    }
	}

	/**
	 * Each group must be keyed by Integer 0 to size-1, since entries are fetched by index rather
	 * than enumerated. The byte counters limit a group to 127 entries.
	 */
	public final void refreshProperties(short menuItemID) {
	    selectedIndex = 0;
	    CatalogEntry activeEntry;
	    Hashtable propertyGroup = (activeEntry = (CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byCode;
	    Hashtable extensionGroup = activeEntry.byName;
	    Hashtable unlockGroup = activeEntry.byKey;
	    if(propertyGroup != null) {
	        byte itemCount = (byte) propertyGroup.size();
	        for(byte i = 0; i < itemCount; i++) {
	            short noun = ((SaveData) propertyGroup.get(new Integer(i))).width;
	            GameState.getInstance();
	            GameState.addProp(noun, "prop");
	        }
	    }
	    if(extensionGroup != null) {
	        byte itemCount = (byte) extensionGroup.size();
	        for(byte i = 0; i < itemCount; i++) {
	            short noun = ((SaveData) extensionGroup.get(new Integer(i))).width;
	            GameState.getInstance();
	            GameState.addProp(noun, "prop");
	        }
	    }
	    if(unlockGroup != null) {
	        byte itemCount = (byte) unlockGroup.size();
	        for(byte i = 0; i < itemCount; i++) {
	            short noun = ((SaveData) unlockGroup.get(new Integer(i))).width;
	            GameState.getInstance();
	            GameState.addProp(noun, "prop");
	        }
	    }
	}

	/**
	 * The action is taken on the last bulletList script, while the first script keeps the arrays
	 * the list is drawn from. Nothing happens when bulletList is null.
	 */
	public final void removeSelected(byte armorID, byte deltaItem) {
	    if(GameData.getInstance().bulletList != null) {
	        ScriptData flagB = (ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1);
	        if(armorID == 0) {
	            // armorID 0 sends the flag form. Any other id sends the int form, using the seed
	            // of byCode entry deltaItem, or 0 when the entry has no byCode table.
	            PacketSender.instance.sendItemActionFlag(GameData.getInstance().httpClient.id, flagB.flagC,
	                    flagB.count,
		       true);
	        } else {
	            CatalogEntry activeEntry;
	            if((activeEntry = (CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byCode == null) {
	                PacketSender.instance.sendItemActionInts(GameData.getInstance().httpClient.id, flagB.flagC, flagB.count,
		       0);
	            } else {
	                SaveData targetData = (SaveData) activeEntry.byCode.get(new Integer(deltaItem));
	                PacketSender.instance.sendItemActionInts(GameData.getInstance().httpClient.id, flagB.flagC, flagB.count,
	                        targetData.seed);
	            }
	        }
	        // drop the handled entry from the first script's parallel arrays
	        ScriptData firstFlagB;
	        int[] captures = (firstFlagB = (ScriptData) GameData.getInstance().bulletList.elementAt(0)).values;
	        String[] extras = firstFlagB.names;
	        short[] unlockNames = firstFlagB.shorts;
	        ScriptData[][] subFlags = firstFlagB.children;
	        int[] updatedCaptures = null;
	        String[] updatedExtras = null;
	        short[] updatedUnlocks = null;
	        ScriptData[][] updatedSubFlags = null;
	        itemCount3 = 0;
	        // A null or single-element array leaves all four arrays null and the count at 0.
	        if(captures != null) {
	            if(captures.length > 1) {
	                itemCount3 = (short) (captures.length - 1);
	                // The new arrays are one shorter, so values must contain flagB.count exactly
	                // once. names, shorts and children must be at least as long as values. The
	                // byte index limits this to 127 entries.
	                updatedCaptures = new int[captures.length - 1];
	                updatedExtras = new String[captures.length - 1];
	                updatedUnlocks = new short[captures.length - 1];
	                updatedSubFlags = new ScriptData[captures.length - 1][];
	                byte newIndex = 0;
	                for(byte i = 0; i < captures.length; i++) {
	                    if(captures[i] != flagB.count) {
	                        updatedCaptures[newIndex] = captures[i];
	                        updatedExtras[newIndex] = extras[i];
	                        updatedUnlocks[newIndex] = unlockNames[i];
	                        updatedSubFlags[newIndex] = subFlags[i];
	                        newIndex++;
	                    }
	                }
	            }
	        }
	        firstFlagB.values = updatedCaptures;
	        firstFlagB.names = updatedExtras;
	        firstFlagB.shorts = updatedUnlocks;
	        firstFlagB.children = updatedSubFlags;
	        // The visible names now share the rebuilt array with the script.
	        itemNames = updatedExtras;
	        setBytes(1, 100, 100);
	        popScreen();
	    }
	}

	/**
	 * When inventory is true the list replaces actorList. Otherwise it goes to items. A null list
	 * leaves the count at 0 and skips paging.
	 */
	public final void setItems(Vector itemList, boolean inventory) {
	    GameData.getInstance().modeCode = 1;
	    GameData.getInstance().channelId = 1;
	    itemCount3 = 0;
	    if(inventory) {
	        GameData.getInstance().actorList = itemList;
	        if(GameData.getInstance().actorList != null) {
	            itemCount3 = (short) (GameData.getInstance().actorList.size());

	            // Panel types -31 and -48 page directly. Every other panel pages through
	            // updatePagingFromBank.
	            if((panelType != -31) && (panelType != -48)) {
	                updatePagingFromBank();
	            } else {
	                updatePaging();
	            }
	        }
	    } else {
	        items = itemList;
	        if(items != null) {
	            itemCount3 = (short) (items.size());
	            updatePaging();
	        }
	    }
	    // For panel -48 this tests items, not the list just passed in, so an inventory call keeps
	    // the code 100 path while items is null.
	    if(((panelType == -48)) && (items == null)) {
	        setBytes(1, 100, 2);
	    } else {
	        setBytes(1, 4, 2);
	    }
	    // hasData is set even when the list was null.
	    hasData = true;
	}
}
