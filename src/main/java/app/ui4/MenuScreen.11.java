/*
 * Turns a confirm press on the current menu into its next step, chosen by menuType: most branches
 * build a context option list and hand it to GameScreen.dispatchCommandAlt, some send a request
 * through PacketSender, and some switch screens through ScreenManager. Nearly every branch reads
 * shared state from the GameWorld and Hero.player singletons together with this screen's cursor
 * and mode fields, so those must be filled by earlier screen setup before a command arrives.
 * Branches that send a request mostly call AlertManager.setDialogShown(true) first. The reward
 * branches clear the cached reward tables in both this screen and GameWorld on every exit. A
 * menuContext[1] value of 100 makes the whole command do nothing.
 */
package app.ui4;

import app.game2.AlertManager;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.net.Audio;
import app.net.NetworkSession;
import app.net.PacketSender;
import app.text.OptionStore;
import app.text.RouteTracker;
import app.text.TextLine;
import app.text.TextPager;
import app.text.TextPanel;
import app.ui3.BoardGrid;
import app.ui3.ItemSlotPanel;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import game.sprite2.Actor2;
import game.sprite2.CityMap;
import game.sprite2.Definition;
import game.sprite2.Hero;
import game.sprite2.ItemDef;
import game.sprite2.LevelData;
import game.sprite2.NpcActor;
import game.sprite2.Profile;
import game.sprite2.SaveData;
import game.sprite2.SkillDef;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 菜单界面 - 处理菜单显示、交互和导航
 */
public final class MenuScreen implements Screen {
	/**
	 * In menu type 61 this routes the selection to the skill-point and shell cost checks and then
	 * the confirmation dialog. On pageKind 2 it also suppresses the gem option list.
	 */
	public boolean upgradeMode;
	/**
	 * In menu type 61, when upgradeMode is off, this selects a skill option list without the
	 * leading inspect entry. That list has three or two entries, depending on whether the skill is
	 * active and learned.
	 */
	public boolean skillEditMode;
	/**
	 * Shared label used as the first entry of the two-entry list shown when GameWorld.inspectMode
	 * is non-zero, in menu types 10, 36, 37, 38 and 39.
	 */
	public static String statusText;
	/**
	 * Row cursor of the list. It indexes the teleport positions in the reward menu and becomes the
	 * new server line in type -37. In type 1 it is sent after narrowing to a byte. In type 42 the
	 * value -1 means no chat line is selected.
	 */
	public short cursorIndex;
	/**
	 * Scroll position kept beside cursorIndex. Type -10 copies it into scrollState, and type 1
	 * sends it, narrowed to a byte, together with the cursor.
	 */
	public short scrollOffset;
	public byte layoutKind;
	/**
	 * Sub-state of reward menu type -127. Value 0 acts on the button given by menuContext[1].
	 * Value 3 is the per-row view entered from button 0, where only button 13 submits.
	 */
	public byte floatingId;
	/**
	 * Copy of cursorIndex, saved by type -10 just before it enters the category state.
	 */
	public byte oldTopIndex;
	/**
	 * Copy of scrollOffset, saved by type -10 together with oldTopIndex.
	 */
	public byte scrollState;
	/**
	 * Selects the branch of handleCommand and is passed as the first argument to every
	 * dispatchCommandAlt call made here.
	 */
	public byte menuType;
	private byte subPage;
	/**
	 * Only index 1 is read here. It picks the button or mode inside a menu type: 12, 13, 0, 20 and
	 * 4 in the reward menu; 22 in the points shop; 23 and 20 in type 63; 4 in types -44 and 10.
	 * The value 100 disables handleCommand entirely.
	 */
	private byte[] menuContext;
	public String title = "";
	/**
	 * Titles for the category state entered by type -10, indexed by the selected row.
	 */
	private String[] categoryNames;
	private byte pageState;
	/**
	 * In type 31 the value 3 adds a separate single-option dispatch after the bag check.
	 */
	public byte sourceType;
	/**
	 * Seven values saved by type 60. Each one is passed to OptionStore.save one lower, so a stored
	 * 1 becomes 0 and a 7 becomes 6.
	 */
	private byte[] optionValues;
	private byte pendingAction;
	/**
	 * Source panel of the selected slot. In the equipment and bag branches 1 and 0 produce
	 * different option lists. Value 2 suppresses the dispatch in types 10, 21, 22, 33 and 36 to
	 * 39, while in type 9 it produces the two-option list.
	 */
	public byte slotSource;
	private String hintText;
	/**
	 * Slot cursor. For slotSource 0, types 21, 22 and 33 look up Hero.player.pets with the key
	 * slotCursor - 8, so cursor 9 reads pet key 1.
	 */
	public byte slotCursor;
	/**
	 * Set to 4 together with socketing when type 11 accepts a gem slot.
	 */
	private byte socketStep;
	public boolean shown;
	public byte column;
	public int offsetX;
	public int offsetY;
	public ScreenPanel panel;
	/**
	 * When true, the pet branch keeps petId at 0 and does not look the slot up at all.
	 */
	private boolean emptySlot = false;
	/**
	 * Chooses the map the pet branch reads: Hero.player.pets when true, GameWorld.bagItems when
	 * false. Both are keyed by getSlotKey.
	 */
	private boolean petBag = false;
	/**
	 * Row objects of the current list. They are Profile rows in the group view of type -48 and
	 * Definition rows in the teleport path of type 63. A null value in type -48 leaves the
	 * dispatched options null.
	 */
	public Vector entries;
	/**
	 * Tab bar whose selected tab is the key into GameWorld.shopCatalogs for the points purchase in
	 * type -11.
	 */
	public TabMenu tabs = new TabMenu();
	public ScrollText scrollText;
	/**
	 * Content panel that the reward branches drop before they leave the screen.
	 */
	private TextPanel contentPanel;
	/**
	 * Shop tab for type -72. Tab 0 checks the shop slot grid against shopItems, tab 2 checks the
	 * bag cursor against bagItems, and any other tab does nothing.
	 */
	public byte shopTab;
	/**
	 * Slot grid whose cell index is looked up as a key in GameWorld.shopItems for shop tab 0.
	 */
	public ItemSlotPanel shopSlots;
	public static String lastInput;
	/**
	 * Page selector. In type -7 only value 3 shows attributes. In type 61, values 0 and 1 choose
	 * the main or extra skill vector and value 2 is the gem page.
	 */
	public byte pageKind;
	/**
	 * Grid whose cursor is the key checked in GameWorld.detailTable in type -6.
	 */
	public BoardGrid board;
	/**
	 * Gem slot grid. Its cell index becomes GameWorld.socketIndex in type 11 and is the slot sent
	 * with action code 3 in type 39.
	 */
	public ItemSlotPanel gemSlots;
	/**
	 * Set by type 11 once a slot is accepted. While it is true, type 39 sends the socket request
	 * instead of building bag options.
	 */
	private boolean socketing;
	/**
	 * Read by type 11. Value 1 records the slot and enters state 39. Value 2 sends the slot at
	 * once with action code 2. Any other value does nothing.
	 */
	public static byte gemAction;
	/**
	 * Read by type 64. State 0 sends a list request, and state 1 builds the three-entry list plus
	 * paging labels.
	 */
	private static byte lifeSkillState;
	/**
	 * Team row cursor. findMemberIndex turns it into an index of GameWorld.teamMembers, and a
	 * negative result leaves the options null.
	 */
	public byte memberCursor;
	/**
	 * In type -48 this is the group tab, 0 or 1. It is used both as the index into
	 * GameWorld.groupSizes and as the argument to findMenuIndex.
	 */
	public int cellIndex;
	private int tick;
	/**
	 * When non-null, submitting with button 13 requires a selected row in GameWorld.rewardList
	 * first. Every exit from the reward menu sets it and rewardExtras to null.
	 */
	private Hashtable rewardTable;
	private Hashtable rewardExtras;
	/**
	 * Number of leading rows on the attribute page that come from the base attribute table. Rows
	 * past it are read from the extra table.
	 */
	private byte baseStatCount;
	/**
	 * Upper bound, inclusive, on the offset into the extra attribute table on the attribute page.
	 */
	private byte extraStatCount;
	private int counter;
	/**
	 * Two strings per row: index 2n holds the row label and 2n+1 holds the text passed to the
	 * template form.
	 */
	public String[] templates;
	/**
	 * In trade mode 2 this adds a third, bulk-buy entry to the two-entry shop list.
	 */
	private boolean bulkBuy;

	/**
	 * 处理菜单命令
	 */
	public final void handleCommand() {
		// A value of 100 in menuContext[1] skips every branch. Type -37 calls setCommand with 100
		// as its second argument after it changes the server line.
		if (this.menuContext[1] != 100) {
			// Branches that build options in place fill this variable. A branch whose conditions
			// all fail leaves it null, and that null is still passed to dispatchCommandAlt.
			String[] options = null;
			switch (this.menuType) {
			// Reward menu. It resets the pager page first, then acts on the button in
			// menuContext[1] when floatingId is 0, or on the cursor row when floatingId is 3.
			case -127:
				TextPager.pageIndex = 0;
				if (this.floatingId == 0) {
					if (this.menuContext[1] == 12) {
						// Button 12 submits mode 0 with index 0. It then runs the cleanup shared
						// by every reward exit: drop the panel, set screen 3, and null both local
						// reward tables as well as GameWorld.rewardList and rewardItems.
						this.submitReward((byte) 0, (byte) 0);
						if (this.contentPanel != null) {
							this.contentPanel = null;
						}
						ScreenManager.getInstance().setScreen(3);
						this.rewardTable = null;
						this.rewardExtras = null;
						GameWorld.getInstance().rewardList = null;
						GameWorld.getInstance().rewardItems = null;
						return;
					}
					// Button 13 submits mode 1. With a reward list present, the index sent is the
					// list's cell index, but an unselected list combined with a non-null
					// rewardTable shows a message and sends nothing. Without a reward list, index
					// 0 is sent.
					if (this.menuContext[1] == 13) {
						if (GameWorld.getInstance().rewardList != null) {
							if (!GameWorld.getInstance().rewardList.isSelected() && this.rewardTable != null) {
								AlertManager.getInstance().showMultilineMessage("Ch\u1ecdn ph\u1ea7n th\u01b0\u1edfng");
								return;
							}
							this.submitReward((byte) 1, GameWorld.getInstance().rewardList.getCellIndex());
							if (this.contentPanel != null) {
								this.contentPanel = null;
							}
							ScreenManager.getInstance().setScreen(3);
							this.rewardTable = null;
							this.rewardExtras = null;
							GameWorld.getInstance().rewardList = null;
							GameWorld.getInstance().rewardItems = null;
							return;
						}
						this.submitReward((byte) 1, (byte) 0);
						if (this.contentPanel != null) {
							this.contentPanel = null;
						}
						ScreenManager.getInstance().setScreen(3);
						this.rewardTable = null;
						this.rewardExtras = null;
						GameWorld.getInstance().rewardList = null;
						GameWorld.getInstance().rewardItems = null;
						return;
					}
					// Button 0 switches to the per-row view (floatingId 3) with the cursor and
					// scroll reset to the top. It then refreshes properties from 0 and updates the
					// selection.
					if (this.menuContext[1] == 0) {
						if (this.contentPanel != null) {
							this.contentPanel = null;
						}
						this.floatingId = 3;
						this.cursorIndex = 0;
						this.scrollOffset = 0;
						this.refreshProperties((short) 0);
						this.updateSelection();
						return;
					}
					// Button 20 is refused while GameScreen is busy. Otherwise it stops walking
					// and sends the id of the first listData definition with the position chosen
					// by the cursor; for example, cursor 2 sends positions[2]. Audio is paused
					// before the send and resumed after it.
					if (this.menuContext[1] == 20) {
						if (GameScreen.getInstance().busy) {
							AlertManager.getInstance()
									.showMultilineMessage("Kh\u00f4ng th\u1ec3 d\u1ecbch chuy\u1ec3n trong chi\u1ebfn \u0111\u1ea5u");
							return;
						}
						GameWorld.getInstance().walking = false;
						int targetId = ((Definition) GameWorld.getInstance().listData.elementAt(0)).id;
						int position = ((Definition) GameWorld.getInstance().listData.elementAt(0)).positions[this.cursorIndex];
						AlertManager.getInstance().setDialogShown(true);
						Audio.beginBatch();
						Audio.pauseAll();
						PacketSender.getInstance();
						PacketSender.sendTwoInts(targetId, position);
						Audio.beginBatch();
						Audio.resumeAll();
						return;
					}
					// Button 4 offers a single option. Any other button in this view does nothing.
					if (this.menuContext[1] == 4) {
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType, new String[] { "Nh\u1eadn nhi\u1ec7m v\u1ee5" },
								(byte) 5);
						return;
					}
					return;
				}
				// In the per-row view, button 13 submits mode 1 with the cursor row as the index
				// and then runs the usual reward cleanup.
				if (this.floatingId == 3 && this.menuContext[1] == 13) {
					this.submitReward((byte) 1, (byte) this.cursorIndex);
					ScreenManager.getInstance().setScreen(3);
					this.rewardTable = null;
					this.rewardExtras = null;
					GameWorld.getInstance().rewardList = null;
					GameWorld.getInstance().rewardItems = null;
					return;
				}
				return;
			case -113:
			// Both types offer the options of the top LevelData, which is the last element of
			// GameWorld.dialogStack.
			case -46: {
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, ((LevelData) GameWorld.getInstance().dialogStack
						.elementAt(GameWorld.getInstance().dialogStack.size() - 1)).options, (byte) 5);
				return;
			}
			// Moves toward a target from GameWorld.targetIds. On the current map the route is
			// cleared; if an NpcActor exists for the target and isAwaitingReply is true for its
			// tile, the map is exited. On another map the server is asked instead, with code 7,
			// the current map id, the city map's frameH and the target value.
			case -91: {
				Integer targetId;
				int targetValue = targetId = (Integer) GameWorld.getInstance().targetIds.elementAt(this.getSelectedIndex());
				CityMap.getInstance().selectedTarget = targetValue;
				if (targetId != null) {
					if (CityMap.getInstance().count == GameScreen.getInstance().currentMapId) {
						Actor2 actor;
						if ((actor = (NpcActor) GameWorld.getInstance().actors.get(targetId)) != null) {
							RouteTracker.getInstance();
							RouteTracker.clear();
							GameScreen.getInstance();
							if (GameScreen.isAwaitingReply(actor.tileX, actor.tileY)) {
								GameScreen.getInstance().exitMap();
								return;
							}
						} else {
							RouteTracker.getInstance();
							RouteTracker.clear();
						}
						return;
					}
					AlertManager.getInstance().setDialogShown(true);
					PacketSender.getInstance();
					PacketSender.sendByteIntIntInt((byte) 7, GameScreen.getInstance().currentMapId,
							CityMap.getInstance().frameH, targetValue);
					return;
				}
				return;
			}
			// Sends the selected index as one byte, then sets screen 9.
			case -83: {
				PacketSender.getInstance();
				PacketSender.sendByteSelection((byte) this.getSelectedIndex());
				ScreenManager.getInstance().setScreen(9);
				return;
			}
			// Refreshes the GameScreen element slots with the array from emptyBytes, clears
			// caches, then calls onBack.
			case -82: {
				GameScreen screen = GameScreen.getInstance();
				this.getSelectedIndex();
				screen.refreshElementSlots(this.emptyBytes());
				this.clearCaches();
				this.onBack();
				return;
			}
			// Goes back and releases resources, then leaves the switch.
			case -81:
				this.onBack();
				this.releaseResources();
				break;
			// The shop view shows an option list only when the cell under the active cursor is a
			// key in the matching table: shopItems for tab 0, or bagItems through the bag cursor
			// for tab 2.
			case -72:
				switch (this.shopTab) {
				case 0:
					if (GameWorld.getInstance().shopItems != null
							&& GameWorld.getInstance().shopItems.containsKey(new Integer(this.shopSlots.getCellIndex()))) {
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType,
								new String[] { "Mua v\u1eadt ph\u1ea9m", "Xem thu\u1ed9c t\u00ednh" }, (byte) 5);
					}
					return;
				case 2:
					if (GameWorld.getInstance().bagItems != null && GameWorld.getInstance().bagItems
							.containsKey(new Integer(GameWorld.getInstance().bagCursor.getCellIndex()))) {
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType, new String[] { "Xem thu\u1ed9c t\u00ednh" }, (byte) 5);
					}
					return;
				default:
					return;
				}
			// Builds one label per event entry, taking field 1 of each String[] in eventEntries.
			// With no event list nothing is dispatched.
			case -51:
				if (GameWorld.getInstance().eventEntries != null) {
					String[] items = new String[GameWorld.getInstance().eventEntries.size()];
					for (int i = 0; i < items.length; i++) {
						items[i] = ((String[]) GameWorld.getInstance().eventEntries.elementAt(i))[1];
					}
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			// The options depend on marriage state and partner role. State 0 gives three entries,
			// and with a non-zero state role 1 or role 2 gives four. Any other role leaves options
			// null for the dispatch.
			case -50: {
				if (GameWorld.getInstance().marriageState == 0) {
					Vector<String> vector = new Vector<String>();
					vector.addElement("K\u1ebft h\u00f4n");
					vector.addElement("H\u01b0\u1edbng d\u1eabn k\u1ebft h\u00f4n");
					vector.addElement("Quay l\u1ea1i");
					options = new String[vector.size()];
					for (short i = 0; i < vector.size(); i++) {
						options[i] = (String) vector.elementAt(i);
					}
				} else if (GameWorld.getInstance().partner.role == 1) {
					Vector<String> vector = new Vector<String>();
					vector.addElement("Chat ri\u00eang");
					vector.addElement("Chia tay");
					vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
					vector.addElement("Quay l\u1ea1i");
					options = new String[vector.size()];
					for (short i = 0; i < vector.size(); i++) {
						options[i] = (String) vector.elementAt(i);
					}
				} else if (GameWorld.getInstance().partner.role == 2) {
					Vector<String> vector = new Vector<String>();
					vector.addElement("Chat ri\u00eang");
					vector.addElement("Giao d\u1ecbch");
					vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
					vector.addElement("C\u01b0\u1ee1ng ch\u1ebf ly h\u00f4n");
					options = new String[vector.size()];
					for (short i = 0; i < vector.size(); i++) {
						options[i] = (String) vector.elementAt(i);
					}
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
				return;
			}
			// Template rows hold two strings. For row 1 the label is templates[2] and the text is
			// templates[3]. When the label lacks the marker text, its first two characters are
			// dropped to form the code; otherwise the code stays empty.
			case -49: {
				String code = "";
				if (this.templates[this.getSelectedIndex() << 1].indexOf("Ch\u01b0a s\u1eed d\u1ee5ng") == -1) {
					code = this.templates[this.getSelectedIndex() << 1].substring(2);
				}
				MailComposeForm.getInstance().openTemplateForm(code, this.templates[(this.getSelectedIndex() << 1) + 1]);
				return;
			}
			// Group list. Tab 0 returns early when its group size is zero. On either tab the row
			// Profile comes from findMenuIndex, and the two online-only entries appear only when
			// that profile is online. On tab 1 the list also depends on Hero.player.groupRole
			// being 0 or 1; other roles add nothing.
			case -48: {
				if (this.entries != null) {
					byte layout = computeLayoutMode();
					Vector<String> vector = new Vector<String>();
					if (this.cellIndex == 0) {
						if (GameWorld.groupSizes[this.cellIndex] == 0) {
							return;
						}
						byte index = this.findMenuIndex((byte) this.cellIndex);
						if (index >= 0) {
							Profile profile = (Profile) this.entries.elementAt(index);
							vector.addElement("Ki\u1ec3m tra");
							if (profile.online) {
								vector.addElement("Chat ri\u00eang");
								vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
							}
							vector.addElement("R\u1eddi kh\u1ecfi");
							vector.addElement("Quay l\u1ea1i");
						}
					} else {
						byte index;
						if (this.cellIndex == 1 && (index = this.findMenuIndex((byte) this.cellIndex)) >= 0) {
							Profile profile = (Profile) this.entries.elementAt(index);
							if (Hero.player.groupRole == 0) {
								vector.addElement("Ki\u1ec3m tra");
								if (profile.online) {
									vector.addElement("Chat ri\u00eang");
									vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
								}
								vector.addElement("V\u1ee9t b\u1ecf");
								vector.addElement("Quay l\u1ea1i");
							} else if (Hero.player.groupRole == 1) {
								vector.addElement("Ki\u1ec3m tra");
								if (profile.online) {
									vector.addElement("Chat ri\u00eang");
									vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
								}
								vector.addElement("Quay l\u1ea1i");
							}
						}
					}
					// Paging rule shared with the other list branches: layout 2 appends one label,
					// 3 appends another, and 4 appends both, in the order shown.
					if (layout == 2) {
						vector.addElement("Trang ti\u1ebfp");
					} else if (layout == 3) {
						vector.addElement("Trang cu\u1ed1i");
					} else if (layout == 4) {
						vector.addElement("Trang cu\u1ed1i");
						vector.addElement("Trang ti\u1ebfp");
					}
					options = new String[vector.size()];
					for (short i = 0; i < vector.size(); i++) {
						options[i] = (String) vector.elementAt(i);
					}
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
				return;
			}
			// Offers the top dialog level's options after passing them, together with the "01245"
			// string, through buildStatLines.
			case -47: {
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, this.buildStatLines(((LevelData) GameWorld.getInstance().dialogStack
						.elementAt(GameWorld.getInstance().dialogStack.size() - 1)).options, "01245"), (byte) 5);
				return;
			}
			// Only button 4 shows the top dialog level's options; any other button does nothing.
			case -44:
				if (this.menuContext[1] == 4) {
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, ((LevelData) GameWorld.getInstance().dialogStack
							.elementAt(GameWorld.getInstance().dialogStack.size() - 1)).options, (byte) 5);
					return;
				}
				return;
			// Trade modes 3 and 21 to 25 share one two-entry list, and mode 10 uses another. Any
			// other mode shows nothing.
			case -43: {
				String[] items = null;
				switch (GameConfig.tradeMode) {
				case 3:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
					items = new String[] { "C\u1ea5t v\u00e0o", "Xem thu\u1ed9c t\u00ednh" };
					break;
				case 10:
					items = new String[] { "L\u1ea5y ra", "Xem thu\u1ed9c t\u00ednh" };
					break;
				default:
					break;
				}
				if (items != null) {
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			}
			// In trade mode 2 the shop cursor's cell is stored as GameWorld.shopSelected, or 0
			// when there is no cursor, before the list is built. Mode 3 gives a two-entry list,
			// and other modes show nothing.
			case -39: {
				String[] items = null;
				switch (GameConfig.tradeMode) {
				case 2:
					if (GameWorld.getInstance().shopCursor != null) {
						GameWorld.getInstance().shopSelected = GameWorld.getInstance().shopCursor.getCellIndex();
					} else {
						GameWorld.getInstance().shopSelected = 0;
					}
					if (this.bulkBuy) {
						items = new String[] { "Mua", "Mua nhi\u1ec1u", "Xem thu\u1ed9c t\u00ednh" };
						break;
					}
					items = new String[] { "Mua", "Xem thu\u1ed9c t\u00ednh" };
					break;
				case 3:
					items = new String[] { "B\u00e1n", "Xem thu\u1ed9c t\u00ednh" };
					break;
				default:
					break;
				}
				if (items != null) {
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			}
			// Requires listData, then offers a fixed four-entry list.
			case -38: {
				if (GameWorld.getInstance().listData == null) {
					return;
				}
				GameScreen.getInstance();
				byte type = this.menuType;
				String[] items = { "Ki\u1ec3m tra", null, null, null };
				items[1] = "Th\u00eam b\u1ea1n";
				items[2] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
				items[3] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
				GameScreen.dispatchCommandAlt(type, items, (byte) 5);
				return;
			}
			// Acts only when the selected row differs from the current server line. It stores the
			// new line, sends the change and resets the command through setCommand.
			case -37:
				if (this.cursorIndex != GameWorld.getInstance().serverLine) {
					GameWorld.getInstance().serverLine = (byte) this.cursorIndex;
					PacketSender.getInstance();
					PacketSender.sendCode7577Alt();
					this.setCommand(1, 100, 2);
					return;
				}
				return;
			// Mail list. The selected ItemDef's senderType chooses three entries for 0 or four
			// otherwise. When there is no list, only the single compose entry is offered.
			case -36: {
				String[] items;
				if (GameWorld.getInstance().listData != null) {
					ItemDef mail;
					if ((mail = (ItemDef) GameWorld.getInstance().listData.elementAt(this.getSelectedIndex())).senderType == 0) {
						items = new String[] { "Ki\u1ec3m tra", "Vi\u1ebft th\u01b0", "X\u00f3a" };
					} else {
						items = new String[] { "Ki\u1ec3m tra", "Vi\u1ebft th\u01b0", "Tr\u1ea3 l\u1eddi", "X\u00f3a" };
					}
				} else {
					items = new String[] { "Vi\u1ebft th\u01b0" };
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
				return;
			}
			case -35:
				this.handleEvent((byte) 5);
				return;
			// Both list types share this branch and differ only in the first label, which menuType
			// picks. Without listData a single label is offered.
			case -33:
			case -32: {
				String[] items;
				if (GameWorld.getInstance().listData != null) {
					byte layout = computeLayoutMode();
					GameWorld.getInstance().listData.elementAt(this.getSelectedIndex());
					Vector<String> vector = new Vector<String>();
					if (this.menuType == -32) {
						vector.addElement("Th\u00eam ds \u0111en");
					} else {
						vector.addElement("Th\u00eam k\u1ebb th\u00f9");
					}
					vector.addElement("X\u00f3a");
					if (layout == 2) {
						vector.addElement("Trang ti\u1ebfp");
					} else if (layout == 3) {
						vector.addElement("Trang cu\u1ed1i");
					} else if (layout == 4) {
						vector.addElement("Trang cu\u1ed1i");
						vector.addElement("Trang ti\u1ebfp");
					}
					items = new String[vector.size()];
					for (short i = 0; i < vector.size(); i++) {
						items[i] = (String) vector.elementAt(i);
					}
				} else if (this.menuType == -32) {
					items = new String[] { "Th\u00eam ds \u0111en" };
				} else {
					items = new String[] { "Th\u00eam k\u1ebb th\u00f9" };
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
				return;
			}
			// Player list. The two online-only entries depend on the selected Profile, and paging
			// labels follow. Without listData a single entry is offered.
			case -31: {
				String[] items;
				if (GameWorld.getInstance().listData != null) {
					byte layout = computeLayoutMode();
					Profile profile = (Profile) GameWorld.getInstance().listData.elementAt(this.getSelectedIndex());
					Vector<String> vector = new Vector<String>();
					vector.addElement("Ki\u1ec3m tra");
					vector.addElement("Th\u00eam b\u1ea1n");
					if (profile.online) {
						vector.addElement("Chat ri\u00eang");
						vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
					}
					vector.addElement("G\u1eedi th\u01b0");
					vector.addElement("X\u00f3a");
					if (layout == 2) {
						vector.addElement("Trang ti\u1ebfp");
					} else if (layout == 3) {
						vector.addElement("Trang cu\u1ed1i");
					} else if (layout == 4) {
						vector.addElement("Trang cu\u1ed1i");
						vector.addElement("Trang ti\u1ebfp");
					}
					items = new String[vector.size()];
					for (short i = 0; i < vector.size(); i++) {
						items[i] = (String) vector.elementAt(i);
					}
				} else {
					items = new String[] { "Th\u00eam b\u1ea1n" };
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
				return;
			}
			// Toggles the ping test. Turning it on clears the results and counters, sets pingSent
			// to -1, shows the wait dialog and starts a HeartbeatThread on this screen. Turning it
			// off hides the dialog and stores a report.
			case -25: {
				GameConfig.pingTest = !GameConfig.pingTest;
				if (GameConfig.pingTest) {
					GameConfig.pingResults.clear();
					GameConfig.pingSent = -1;
					GameConfig.pingTotal = 0L;
					GameConfig.pingStart = 0L;
					GameConfig.pingEnd = 0L;
					GameConfig.pingReceived = 0;
					AlertManager.getInstance().setDialogShown(true);
					new HeartbeatThread(this).start();
					return;
				}
				AlertManager.getInstance().setDialogShown(false);
				// 连接测试结果：发送次数、平均延迟、丢包次数
				String report = new StringBuffer("\u8fde\u63a5\u65b9\u5f0f:")
						.append("\nSOCKET \u8fde\u63a5\n\u53d1\u9001\u6b21\u6570:").append(GameConfig.pingSent)
						.append("\n\u5e73\u5747\u5ef6\u8fdf:")
						.append(GameConfig.pingTotal
								/ (GameConfig.pingSent + 1 - (GameConfig.pingExpected - GameConfig.pingReceived)))
						.append("ms\n\u4e22\u5305\u6b21\u6570:")
						.append(GameConfig.pingSent - GameConfig.pingReceived + 1).append("\u6b21").toString();
				// The report's average divides pingTotal by pingSent + 1 minus the missing replies
				// (pingExpected - pingReceived), and its loss count is pingSent - pingReceived +
				// 1. With pingSent 9, pingExpected 10, pingReceived 8 and pingTotal 800, that
				// gives 800 / 8 = 100 ms and a loss of 2. The report is keyed by pingSent.
				GameConfig.pingResults.put(new Integer(GameConfig.pingSent), report);
				return;
			}
			// Sets screen 3, pushes screen 4, then opens MenuScreen2 on menu -19.
			case -24:
				ScreenManager.getInstance().setScreen(3);
				ScreenManager.getInstance().pushScreen((byte) 4);
				MenuScreen2.getInstance().openMenu((byte) -19);
				return;
			// Sets screens 9, 3 and 4 in that order, then stops all audio inside a batch.
			case -22: {
				ScreenManager.getInstance().setScreen(9);
				ScreenManager.getInstance().setScreen(3);
				ScreenManager.getInstance().setScreen(4);
				Audio.beginBatch();
				Audio.stopAll();
				return;
			}
			// Enters state -22, then reads field 0 of the selected pay channel. That field is
			// parsed as a byte, and payInfo[1] and payInfo[2] are parsed as ints while the request
			// arguments are built. A non-numeric value throws NumberFormatException after the
			// dialog is shown and before anything is sent.
			case -20: {
				this.enterState((byte) -22, "Th\u01b0\u01a1ng th\u00e0nh n\u1ea1p ti\u1ec1n");
				String channel = ((String[]) GameWorld.getInstance().payChannels
						.elementAt(getInstance().getSelectedIndex()))[0];
				AlertManager.getInstance().setDialogShown(true);
				PacketSender.getInstance();
				PacketSender.sendServerConnect(Byte.parseByte(channel), GameWorld.getInstance().payInfo[0],
						GameWorld.getInstance().payInfo[2], Integer.parseInt(GameWorld.getInstance().payInfo[1]),
						Integer.parseInt(GameWorld.getInstance().payInfo[2]), GameWorld.getInstance().chargeSerial,
						GameWorld.getInstance().chargeCode);
				return;
			}
			// Opens the compose form in mode -19.
			case -18:
				MailComposeForm.getInstance().buildForm((byte) -19);
				return;
			// Clears NetworkSession.host. It then sends the pending code when one is set and
			// non-empty, or the plain request otherwise. pendingCode is nulled in both cases.
			case -16: {
				NetworkSession.host = null;
				GameWorld.getInstance().payChannels.elementAt(getInstance().getSelectedIndex());
				if (GameWorld.lastServer != null) {
					String lastServer = GameWorld.lastServer;
				}
				AlertManager.getInstance().setDialogShown(true);
				if (GameWorld.getInstance().pendingCode != null && !GameWorld.getInstance().pendingCode.equals("")) {
					PacketSender.getInstance();
					String code = GameWorld.getInstance().pendingCode;
					String host = GameConfig.serverHost;
					PacketSender.sendString15111(code);
				} else {
					PacketSender.getInstance();
					String host = GameConfig.serverHost;
					PacketSender.sendCode15110();
				}
				GameWorld.getInstance().pendingCode = null;
				return;
			}
			// Field 1 of the selected server row is the server id. It is parsed as a byte and sent
			// after a leading 0 byte.
			case -15: {
				GameWorld.getInstance();
				String[] server = (String[]) GameWorld.serverList.elementAt(getInstance().getSelectedIndex());
				byte serverId = Byte.parseByte(server[1]);
				AlertManager.getInstance().setDialogShown(true);
				PacketSender.getInstance();
				PacketSender.sendTwoBytes((byte) 0, serverId);
				return;
			}
			// Needs a selected bag cell. Button 22 sets buyMode 1 and takes the price from the
			// SaveData under the bag cell in the catalog of the selected tab. confirmUseItem runs
			// only when GameConfig.points is at least that price, so 50 points against a price of
			// 50 passes. Other buttons offer two buy options.
			case -11:
				if (GameWorld.getInstance().bagCursor != null && GameWorld.getInstance().bagCursor.isSelected()) {
					if (this.menuContext[1] == 22) {
						Hashtable catalog = (Hashtable) GameWorld.getInstance().shopCatalogs
								.get(new Integer(this.tabs.getSelected()));
						GameWorld.getInstance().buyMode = 1;
						int price = ((SaveData) catalog.get(new Integer(GameWorld.getInstance().bagCursor.getCellIndex()))).price;
						if (GameConfig.points >= price) {
							this.confirmUseItem();
							return;
						}
						AlertManager.getInstance().showMultilineMessage("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m");
						return;
					}
					String[] items = { "Mua 1 c\u00e1i", "Mua nhi\u1ec1u" };
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			case -10: {
				AlertManager.getInstance().setDialogShown(true);
				PacketSender.getInstance();
				PacketSender.sendShort15109((short) ((byte[]) null)[this.getSelectedIndex()]);
				GameWorld.getInstance().selectedCategory = ((byte[]) null)[this.getSelectedIndex()];
				// The cursor and scroll position are saved before state -11 is entered, with the
				// selected category name as its title.
				this.oldTopIndex = (byte) this.cursorIndex;
				this.scrollState = (byte) this.scrollOffset;
				this.enterState((byte) -11, this.categoryNames[this.getSelectedIndex()]);
				return;
			}
			// Acts only on the attribute page (pageKind 3). It opens a MessageScreen and shows
			// field 1 of the chosen attribute row. When both tables are present the base rows come
			// first; with only one table present, the row is read from that table directly.
			case -7:
				if (this.pageKind == 3) {
					new MessageScreen("Thu\u1ed9c t\u00ednh nh\u00e2n v\u1eadt", 16762434, this.menuType);
					if (Hero.player.baseAttrs != null && !Hero.player.baseAttrs.equals("")
							&& Hero.player.baseAttrTitles != null && Hero.player.extraAttrs != null
							&& !Hero.player.extraAttrs.equals("") && Hero.player.extraAttrTitles != null) {
						// Selections below baseStatCount read from the base attribute table.
						// Larger selections fall through to the extra table, bounded by
						// extraStatCount. Each entry shows its second field.
						if (this.getSelectedIndex() < this.baseStatCount) {
							MessageScreen.getInstance().setText(Hero.player.baseAttrs[this.getSelectedIndex()][1]);
							return;
						}
						int offset;
						// Example: with baseStatCount 5, selection 7 gives offset 2 into the extra
						// table. The offset is accepted up to and including extraStatCount.
						if ((offset = this.getSelectedIndex() - this.baseStatCount) <= this.extraStatCount) {
							MessageScreen.getInstance().setText(Hero.player.extraAttrs[offset][1]);
							return;
						}
						return;
					}
					if (Hero.player.baseAttrs != null && !Hero.player.baseAttrs.equals("")
							&& Hero.player.baseAttrTitles != null) {
						// With only the base table, the bound is inclusive, so a selection equal
						// to baseStatCount is also read from it.
						if (this.getSelectedIndex() <= this.baseStatCount) {
							MessageScreen.getInstance().setText(Hero.player.baseAttrs[this.getSelectedIndex()][1]);
							return;
						}
						return;
					}
					if (Hero.player.extraAttrs != null && !Hero.player.extraAttrs.equals("")
							&& Hero.player.extraAttrTitles != null && this.getSelectedIndex() <= this.extraStatCount) {
						MessageScreen.getInstance().setText(Hero.player.extraAttrs[this.getSelectedIndex()][1]);
						return;
					}
				}
				return;
			// Offers the single inspect entry only when the board cursor is a key in
			// GameWorld.detailTable.
			case -6:
				if (GameWorld.getInstance().detailTable != null
						&& GameWorld.getInstance().detailTable.containsKey(new Integer(this.board.getCursor()))) {
					String[] items = { "Xem thu\u1ed9c t\u00ednh" };
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			// Always offers the same two-entry list.
			case -5: {
				GameWorld.getInstance();
				String[] items = { "C\u01b0\u1eddng h\u00f3a", "Ki\u1ec3m tra" };
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
				return;
			}
			// NPC dialog. Nothing happens unless npcDialogOpen is set. With a dialog open, the
			// target is the selected optionIds entry at depth 1, or the top level's targetId when
			// deeper. Target 800001 opens the compose form with mode 2 and form -42; any other
			// target sends the cursor and scroll.
			case 1:
				if (!GameWorld.getInstance().npcDialogOpen) {
					return;
				}
				if (GameWorld.getInstance().npcDialog != null) {
					GameWorld.getInstance().dialogPage = 0;
					byte depth = (byte) GameWorld.getInstance().dialogStack.size();
					LevelData level = (LevelData) GameWorld.getInstance().dialogStack.elementAt(depth - 1);
					int target;
					if ((target = depth == 1 ? level.optionIds[getInstance().getSelectedIndex()] : level.targetId) == 800001) {
						MailComposeForm.getInstance().formMode = 2;
						MailComposeForm.getInstance().buildForm((byte) -42);
						return;
					}
					// Both values are narrowed to a byte before widening to short, so cursorIndex
					// 300 is sent as 44 and 200 as -56.
					PacketSender.getInstance().sendAttackTarget((short) (byte) this.cursorIndex,
							(short) (byte) this.scrollOffset, 0);
					return;
				}
				// Without a dialog, the pending quest's type decides the action. Types 0 and 1
				// both set screen 3 and send the quest id, each with a different request method.
				// Other types do nothing.
				switch (GameWorld.getInstance().pendingQuest.type) {
				case 0: {
					ScreenManager.getInstance().setScreen(3);
					PacketSender.getInstance();
					PacketSender.sendInt11537(GameWorld.getInstance().pendingQuest.questId);
					return;
				}
				case 1: {
					ScreenManager.getInstance().setScreen(3);
					PacketSender.getInstance();
					PacketSender.sendInt11525(GameWorld.getInstance().pendingQuest.questId);
					break;
				}
				default:
					break;
				}
				return;
			// Slot source 2 gives two entries and source 0 gives one, both dispatched with mode 10
			// instead of 5. Any other source shows nothing.
			case 9:
				if (this.slotSource == 2) {
					String[] items = { "\u0110\u1eb7t v\u1eadt ph\u1ea9m", "Xem v\u1eadt ph\u1ea9m" };
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 10);
					return;
				}
				if (this.slotSource == 0) {
					String[] items = { "Xem v\u1eadt ph\u1ea9m" };
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 10);
					return;
				}
				return;
			// Only button 4 acts here. Outside inspect mode, source 1 gets the eight-entry list
			// and source 0 a three-entry list. In inspect mode statusText leads a two-entry list.
			// Source 2 never dispatches.
			case 10:
				if (this.menuContext[1] == 4) {
					if (GameWorld.getInstance().inspectMode == 0) {
						if (this.slotSource == 1) {
							options = new String[] { "Xem thu\u1ed9c t\u00ednh", "Trang b\u1ecb", "\u0110\u1ee5c l\u1ed7",
									"Kh\u1ea3m \u0111\u00e1", "Th\u00e1o \u0111\u00e1", "Di chuy\u1ec3n", "V\u1ee9t b\u1ecf",
									"Quay l\u1ea1i" };
						} else if (this.slotSource == 0) {
							options = new String[] { "Xem thu\u1ed9c t\u00ednh", "Th\u00e1o xu\u1ed1ng", "Quay l\u1ea1i" };
						}
					} else {
						options = new String[] { statusText, "Xem chi ti\u1ebft" };
					}
					if (this.slotSource != 2) {
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
						return;
					}
				}
				return;
			// For gemAction 1, a slot that passes hasGemInSlot records socketIndex, sets socketing
			// and enters state 39. For gemAction 2, a passing slot sends the socket item, action
			// code 2 and the slot. A failing check shows a message and sends nothing.
			case 11:
				if (gemAction == 1) {
					if (this.hasGemInSlot((int) this.gemSlots.getCellIndex())) {
						this.socketStep = 4;
						this.socketing = true;
						GameWorld.getInstance().socketIndex = this.gemSlots.getCellIndex();
						this.enterState((byte) 39, "\u0110\u1eb7c th\u00f9 v\u1eadt ph\u1ea9m");
						return;
					}
					AlertManager.getInstance()
							.showMultilineMessage("Ch\u1ec9 c\u00f3 th\u1ec3 kh\u1ea3m l\u1ed7 tr\u1ed1ng, vui l\u00f2ng ch\u1ecdn l\u1ea1i");
					return;
				}
				if (gemAction == 2) {
					if (this.hasGemInSlot((int) this.gemSlots.getCellIndex())) {
						byte itemSlot = (byte) GameWorld.getInstance().socketItem;
						AlertManager.getInstance().setDialogShown(true);
						PacketSender.getInstance();
						PacketSender.sendByteByteIntInt(itemSlot, (byte) 2, 0, this.gemSlots.getCellIndex());
						return;
					}
					AlertManager.getInstance()
							.showMultilineMessage("Ch\u1ec9 c\u00f3 l\u1ed7 \u0111\u00e3 kh\u1ea3m m\u1edbi c\u00f3 th\u1ec3 g\u1ee1\uff01");
					return;
				}
				return;
			// For a non-empty slot, petId is read under getSlotKey from Hero.player.pets or
			// bagItems, depending on petBag. An id equal to Hero.player.activePetId chooses one
			// single label; any other id, including 0 for an empty slot, chooses the other unless
			// the active id is also 0.
			case 21:
			case 22:
			case 33: {
				int petId = 0;
				if (!this.emptySlot) {
					if (this.petBag) {
						petId = ((SaveData) Hero.player.pets.get(new Integer(this.getSlotKey()))).petId;
					} else {
						petId = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(this.getSlotKey()))).petId;
					}
				}
				String[] items;
				if (Hero.player.activePetId == petId) {
					items = new String[] { "Thu h\u1ed3i s\u1ee7ng v\u1eadt" };
				} else {
					items = new String[] { "Tri\u1ec7u ho\u00e1n s\u1ee7ng v\u1eadt" };
				}
				// For source 0, a pet stored at key slotCursor - 8 replaces the list with two
				// entries; for example, slotCursor 10 checks pet key 2.
				if (this.slotSource == 0 && (SaveData) Hero.player.pets.get(new Integer(this.slotCursor - 8)) != null) {
					items = new String[] { "S\u1ee7ng v\u1eadt thu h\u1ed3i", "S\u1ee7ng v\u1eadt chi\u1ebfn \u0111\u1ea5u" };
				}
				if (this.slotSource != 2) {
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			}
			// When the bag cell under the cursor holds an item, the title and the item's bound
			// field are checked before the top dialog level's options are offered. Independently
			// of that, sourceType 3 then offers a single entry of its own.
			case 31: {
				byte depth = (byte) GameWorld.getInstance().dialogStack.size();
				if (GameWorld.getInstance().bagItems != null && (SaveData) GameWorld.getInstance().bagItems
						.get(new Integer(GameWorld.getInstance().bagCursor.getCellIndex())) != null) {
					if (this.title.indexOf("\u5b58") == -1 && this.title.indexOf("") == -1
							&& this.title.indexOf("\u552e") == -1
							&& ((SaveData) GameWorld.getInstance().bagItems
									.get(new Integer(GameWorld.getInstance().bagCursor.getCellIndex()))).bound != 0) {
						AlertManager.getInstance().showMultilineMessage("V.P kh\u00f4ng th\u1ec3 giao d\u1ecbch");
					} else {
						String[] levelOptions = ((LevelData) GameWorld.getInstance().dialogStack.elementAt(depth - 1)).options;
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType, levelOptions, (byte) 5);
					}
				}
				if (this.sourceType == 3) {
					String[] items = { "G\u1eedi th\u01b0" };
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			}
			// Guild member list. Only guild ranks 1 to 3 build options, and another member gets a
			// longer list than oneself. The final entry is added only for ranks 1 and 2. Other
			// ranks dispatch null options.
			case 34:
				if (GameWorld.getInstance().listData != null) {
					Profile profile;
					boolean isSelf = (profile = (Profile) GameWorld.getInstance().listData.elementAt(this.getSelectedIndex())).name
							.equals(Hero.player.name);
					if (Hero.player.guildRank == 3 || Hero.player.guildRank == 2 || Hero.player.guildRank == 1) {
						Vector<String> vector = new Vector<String>();
						if (!isSelf) {
							vector.addElement("Ki\u1ec3m tra");
							vector.addElement("M\u1eddi v\u00e0o \u0111\u1ed9i");
							if (profile.online) {
								vector.addElement("Chat ri\u00eang");
								vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
							}
							vector.addElement("Th\u00eam b\u1ea1n");
							vector.addElement("Th\u00eam t\u00ean \u0111en");
							vector.addElement("Qu\u1ea3n l\u00fd bang");
							vector.addElement("Th\u00f4ng tin bang");
							if (Hero.player.guildRank != 3) {
								vector.addElement("R\u1eddi bang");
							}
							options = new String[vector.size()];
							for (short i = 0; i < vector.size(); i++) {
								options[i] = (String) vector.elementAt(i);
							}
						} else {
							vector.addElement("M\u1eddi v\u00e0o \u0111\u1ed9i");
							vector.addElement("Qu\u1ea3n l\u00fd bang");
							vector.addElement("Th\u00f4ng tin bang");
							if (Hero.player.guildRank == 2 || Hero.player.guildRank == 1) {
								vector.addElement("R\u1eddi bang");
							}
							options = new String[vector.size()];
							for (short i = 0; i < vector.size(); i++) {
								options[i] = (String) vector.elementAt(i);
							}
						}
					}
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
					return;
				}
				return;
			// Team options depend on Hero.player.teamRole. Role 0 gets one entry. Roles 1 to 3
			// look up the member under memberCursor, and the list depends on whether that member
			// is oneself, on their rank and on whether they are online. A negative member index
			// leaves options null.
			case 35: {
				if (Hero.player.teamRole == 0) {
					options = new String[] { "M\u1eddi t\u1ed5 \u0111\u1ed9i" };
				} else if (Hero.player.teamRole == 1) {
					byte memberIndex;
					if ((memberIndex = this.findMemberIndex(this.memberCursor)) >= 0) {
						Profile profile;
						if (!(profile = (Profile) GameWorld.getInstance().teamMembers.elementAt(memberIndex)).name
								.equals(Hero.player.name) && profile.online) {
							options = new String[] { "Ki\u1ec3m tra", "R\u1eddi kh\u1ecfi \u0111\u1ed9i" };
						} else {
							options = new String[] { "R\u1eddi kh\u1ecfi \u0111\u1ed9i" };
						}
					}
				} else if (Hero.player.teamRole == 2) {
					byte memberIndex;
					if ((memberIndex = this.findMemberIndex(this.memberCursor)) >= 0) {
						Profile profile;
						if ((profile = (Profile) GameWorld.getInstance().teamMembers.elementAt(memberIndex)).name
								.equals(Hero.player.name)) {
							options = new String[] { "M\u1eddi t\u1ed5 \u0111\u1ed9i", "R\u1eddi kh\u1ecfi \u0111\u1ed9i" };
						} else if (profile.rank != 3 && profile.rank != 2) {
							if (!profile.online) {
								options = new String[] { "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
										"X\u00f3a \u0111\u1ed9i vi\u00ean", "R\u1eddi kh\u1ecfi \u0111\u1ed9i" };
							} else {
								options = new String[] { "Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
										"X\u00f3a \u0111\u1ed9i vi\u00ean" };
							}
						} else if (!profile.online) {
							options = new String[] { "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i", "R\u1eddi kh\u1ecfi \u0111\u1ed9i" };
						} else {
							options = new String[] { "Ki\u1ec3m tra", "Th\u00eam b\u1ea1n" };
						}
					}
				} else {
					byte memberIndex;
					// Role 3 builds the longest lists, with seven entries for any online member
					// other than oneself. A rank-2 member gets a different entry in third-to-last
					// place than other ranks.
					if (Hero.player.teamRole == 3 && (memberIndex = this.findMemberIndex(this.memberCursor)) >= 0) {
						Profile profile;
						if ((profile = (Profile) GameWorld.getInstance().teamMembers.elementAt(memberIndex)).name
								.equals(Hero.player.name)) {
							options = new String[] { "M\u1eddi t\u1ed5 \u0111\u1ed9i", "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
									"R\u1eddi kh\u1ecfi \u0111\u1ed9i" };
						} else if (profile.rank == 2) {
							if (!profile.online) {
								options = new String[] { "H\u1ee7y \u0111\u1ed9i ph\u00f3",
										"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i", "X\u00f3a \u0111\u1ed9i vi\u00ean" };
							} else {
								options = new String[] { "Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
										"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i", "H\u1ee7y \u0111\u1ed9i ph\u00f3",
										"Chuy\u1ec3n \u0111\u1ed9i tr\u01b0\u1edfng", "X\u00f3a \u0111\u1ed9i vi\u00ean" };
							}
						} else if (!profile.online) {
							options = new String[] { "B\u1ed5 nhi\u1ec7m tr\u1ee3 th\u1ee7",
									"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i", "X\u00f3a \u0111\u1ed9i vi\u00ean",
									"R\u1eddi kh\u1ecfi \u0111\u1ed9i" };
						} else {
							options = new String[] { "Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
									"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i", "B\u1ed5 nhi\u1ec7m tr\u1ee3 th\u1ee7",
									"Chuy\u1ec3n \u0111\u1ed9i tr\u01b0\u1edfng", "X\u00f3a \u0111\u1ed9i vi\u00ean" };
						}
					}
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
				return;
			}
			// Outside inspect mode, an item under the bag cursor gives six entries. An empty cell
			// gives an array of extra + 1 with only index 0 filled, so bagSize 40 gives two
			// entries and 41 gives one. An empty bag gives a one-entry array when bagSize is at
			// most 40 and leaves options null otherwise.
			case 36:
				if (GameWorld.getInstance().inspectMode == 0) {
					int extra = 0;
					if (GameWorld.getInstance().bagSize <= 40) {
						extra = 1;
					}
					if (GameWorld.getInstance().bagItems != null && !GameWorld.getInstance().bagItems.isEmpty()) {
						if ((SaveData) GameWorld.getInstance().bagItems
								.get(new Integer(GameWorld.getInstance().bagCursor.getCellIndex())) != null) {
							options = new String[6];
							options[0] = "Xem thu\u1ed9c t\u00ednh";
							options[1] = "S\u1eed d\u1ee5ng";
							options[2] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
							options[3] = "Di chuy\u1ec3n";
							options[4] = "V\u1ee9t b\u1ecf";
							options[5] = "Quay l\u1ea1i";
						} else {
							options = new String[extra + 1];
							options[0] = "S\u1eafp x\u1ebfp";
						}
					} else if (extra == 1) {
						options = new String[1];
					}
				} else {
					options = new String[] { statusText, "Xem chi ti\u1ebft" };
				}
				if (this.slotSource != 2) {
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
					return;
				}
				return;
			// Same rules as type 36, except that an item gets five entries, without the shortcut
			// entry.
			case 37:
			case 38:
				if (GameWorld.getInstance().inspectMode == 0) {
					int extra = 0;
					if (GameWorld.getInstance().bagSize <= 40) {
						extra = 1;
					}
					if (GameWorld.getInstance().bagItems != null && !GameWorld.getInstance().bagItems.isEmpty()) {
						if ((SaveData) GameWorld.getInstance().bagItems
								.get(new Integer(GameWorld.getInstance().bagCursor.getCellIndex())) != null) {
							options = new String[5];
							options[0] = "Xem thu\u1ed9c t\u00ednh";
							options[1] = "S\u1eed d\u1ee5ng";
							options[2] = "Di chuy\u1ec3n";
							options[3] = "V\u1ee9t b\u1ecf";
							options[4] = "Quay l\u1ea1i";
						} else {
							options = new String[extra + 1];
							options[0] = "S\u1eafp x\u1ebfp";
						}
					} else if (extra == 1) {
						options = new String[1];
					}
				} else {
					options = new String[] { statusText, "Xem chi ti\u1ebft" };
				}
				if (this.slotSource != 2) {
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
					return;
				}
				return;
			// With socketing set, it first asks for socket data while GameWorld.socketReady is
			// false. Once data is ready it sends the socket item, action code 3, the templateId of
			// the item under the bag cursor and the gem slot. Without socketing, options follow
			// the type 36 rules, and item.usable chooses between six and five entries.
			case 39:
				if (this.socketing) {
					GameWorld.getInstance();
					if (!GameWorld.socketReady) {
						AlertManager.getInstance().setDialogShown(true);
						PacketSender.getInstance();
						PacketSender.sendSocketRequest();
						return;
					}
					byte itemSlot = (byte) GameWorld.getInstance().socketItem;
					int templateId = ((SaveData) GameWorld.getInstance().bagItems
							.get(new Integer(GameWorld.getInstance().bagCursor.getCellIndex()))).templateId;
					byte slot = getInstance().gemSlots.getCellIndex();
					AlertManager.getInstance().setDialogShown(true);
					PacketSender.getInstance();
					PacketSender.sendByteByteIntInt(itemSlot, (byte) 3, templateId, (byte) slot);
					return;
				}
				if (GameWorld.getInstance().inspectMode == 0) {
					int extra = 0;
					if (GameWorld.getInstance().bagSize <= 40) {
						extra = 1;
					}
					if (GameWorld.getInstance().bagItems != null && !GameWorld.getInstance().bagItems.isEmpty()) {
						SaveData item;
						if ((item = (SaveData) GameWorld.getInstance().bagItems
								.get(new Integer(GameWorld.getInstance().bagCursor.getCellIndex()))) != null) {
							if (item.usable) {
								options = new String[6];
								options[0] = "Xem thu\u1ed9c t\u00ednh";
								options[1] = "S\u1eed d\u1ee5ng";
								options[2] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
								options[3] = "Di chuy\u1ec3n";
								options[4] = "V\u1ee9t b\u1ecf";
								options[5] = "Quay l\u1ea1i";
							} else {
								options = new String[5];
								options[0] = "Xem thu\u1ed9c t\u00ednh";
								options[1] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
								options[2] = "Di chuy\u1ec3n";
								options[3] = "V\u1ee9t b\u1ecf";
								options[4] = "Quay l\u1ea1i";
							}
						} else {
							options = new String[extra + 1];
							options[0] = "S\u1eafp x\u1ebfp";
						}
					} else if (extra == 1) {
						options = new String[1];
					}
				} else {
					options = new String[] { statusText, "Xem chi ti\u1ebft" };
				}
				if (this.slotSource != 2) {
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
					return;
				}
				return;
			// Chat view. With cursor -1, tabs 8, 7 and 0 offer the clear entry only when their
			// history exists, tab 4 needs a guild name, and tab 5 needs a team role above 0. Other
			// tabs get the channel entry.
			case 42: {
				if (this.cursorIndex == -1) {
					if (GameWorld.getInstance().chatTab == 8) {
						if (GameWorld.getInstance().mailChat != null) {
							options = new String[] { "X\u00f3a h\u1ebft tin" };
						}
					} else if (GameWorld.getInstance().chatTab == 7) {
						if (GameWorld.getInstance().noticeChat != null) {
							options = new String[] { "X\u00f3a h\u1ebft tin" };
						}
					} else if (GameWorld.getInstance().chatTab == 0) {
						if (GameWorld.getInstance().worldChat != null) {
							options = new String[] { "X\u00f3a h\u1ebft tin" };
						}
					} else if (GameWorld.getInstance().chatTab == 4) {
						if (Hero.player.guildName.length() > 0) {
							options = new String[] { "K\u00eanh ph\u00e1t ng\u00f4n" };
						}
					} else if (GameWorld.getInstance().chatTab != 5 || Hero.player.teamRole > 0) {
						options = new String[] { "K\u00eanh ph\u00e1t ng\u00f4n" };
					}
					if (options != null) {
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
						return;
					}
					return;
				}
				// With a row selected, tabs 0, 1, 2, 3 and 6 check the first TextLine of the
				// selected group. Someone else's line of kind 11 gives two entries; otherwise the
				// long list is used, plus one more entry for guildRank 2 or above. One's own line
				// gives a short list. An attachment appends one more label.
				if (GameWorld.getInstance().chatTab == 0) {
					if (GameWorld.getInstance().worldChat != null && (GameWorld.getInstance().worldChat == null
							|| !((TextLine) ((Vector) GameWorld.getInstance().worldChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).annotation.equals(Hero.player.name))) {
						if (((TextLine) ((Vector) GameWorld.getInstance().worldChat.elementAt(this.getSelectedIndex()))
								.elementAt(0)).kind == 11) {
							options = new String[] { "Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n" };
						} else {
							String[] items = { "Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra", null, null,
									null, null, null, null };
							items[3] = "Th\u00eam b\u1ea1n";
							items[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
							items[5] = "G\u1eedi th\u01b0";
							items[6] = "Th\u00eam t\u00ean \u0111en";
							items[7] = "Th\u00eam k\u1ebb th\u00f9";
							items[8] = "X\u00f3a h\u1ebft tin";
							options = items;
							if (Hero.player.guildRank >= 2) {
								String[] previous = options;
								options = new String[options.length + 1];
								System.arraycopy(previous, 0, options, 0, previous.length);
								options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
							}
						}
					} else {
						options = new String[] { "K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin" };
					}
					if (GameWorld.getInstance().worldChat != null
							&& ((TextLine) ((Vector) GameWorld.getInstance().worldChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).attachment != null) {
						String[] previous = options;
						options = new String[options.length + 1];
						System.arraycopy(previous, 0, options, 0, previous.length);
						options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
					}
				} else if (GameWorld.getInstance().chatTab == 2) {
					if (GameWorld.getInstance().privateChat != null && (GameWorld.getInstance().privateChat == null
							|| !((TextLine) ((Vector) GameWorld.getInstance().privateChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).annotation.equals(Hero.player.name))) {
						if (((TextLine) ((Vector) GameWorld.getInstance().privateChat.elementAt(this.getSelectedIndex()))
								.elementAt(0)).kind == 11) {
							options = new String[] { "Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n" };
						} else {
							String[] items = { "Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra", null, null,
									null, null, null, null };
							items[3] = "Th\u00eam b\u1ea1n";
							items[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
							items[5] = "G\u1eedi th\u01b0";
							items[6] = "Th\u00eam t\u00ean \u0111en";
							items[7] = "Th\u00eam k\u1ebb th\u00f9";
							items[8] = "X\u00f3a h\u1ebft tin";
							options = items;
							if (Hero.player.guildRank >= 2) {
								String[] previous = options;
								options = new String[options.length + 1];
								System.arraycopy(previous, 0, options, 0, previous.length);
								options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
							}
						}
					} else {
						options = new String[] { "K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin" };
					}
					if (GameWorld.getInstance().privateChat != null
							&& ((TextLine) ((Vector) GameWorld.getInstance().privateChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).attachment != null) {
						String[] previous = options;
						options = new String[options.length + 1];
						System.arraycopy(previous, 0, options, 0, previous.length);
						options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
					}
				} else if (GameWorld.getInstance().chatTab == 6) {
					if (GameWorld.getInstance().systemChat != null && (GameWorld.getInstance().systemChat == null
							|| !((TextLine) ((Vector) GameWorld.getInstance().systemChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).annotation.equals(Hero.player.name))) {
						if (((TextLine) ((Vector) GameWorld.getInstance().systemChat.elementAt(this.getSelectedIndex()))
								.elementAt(0)).kind == 11) {
							options = new String[] { "Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n" };
						} else {
							String[] items = { "Ki\u1ec3m tra", "K\u00eanh ph\u00e1t ng\u00f4n", "Chat ri\u00eang", null, null,
									null };
							items[3] = "Th\u00eam b\u1ea1n";
							items[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
							items[5] = "Th\u00eam t\u00ean \u0111en";
							options = items;
							if (Hero.player.guildRank >= 2) {
								String[] previous = options;
								options = new String[options.length + 1];
								System.arraycopy(previous, 0, options, 0, previous.length);
								options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
							}
						}
					} else {
						options = new String[] { "K\u00eanh ph\u00e1t ng\u00f4n" };
					}
					if (GameWorld.getInstance().systemChat != null
							&& ((TextLine) ((Vector) GameWorld.getInstance().systemChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).attachment != null) {
						String[] previous = options;
						options = new String[options.length + 1];
						System.arraycopy(previous, 0, options, 0, previous.length);
						options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
					}
				} else if (GameWorld.getInstance().chatTab == 4) {
					if (GameWorld.getInstance().guildChat != null && (GameWorld.getInstance().guildChat == null
							|| !((TextLine) ((Vector) GameWorld.getInstance().guildChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).annotation.equals(Hero.player.name))) {
						String[] items = { "Chat ri\u00eang", "Ki\u1ec3m tra", null, null, null, null, null, null };
						items[2] = "Th\u00eam b\u1ea1n";
						items[3] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
						items[4] = "G\u1eedi th\u01b0";
						items[5] = "Th\u00eam t\u00ean \u0111en";
						items[6] = "Th\u00eam k\u1ebb th\u00f9";
						items[7] = "X\u00f3a h\u1ebft tin";
						options = items;
						if (Hero.player.guildRank > 0) {
							String[] previous = options;
							options = new String[options.length + 1];
							System.arraycopy(previous, 0, options, 0, previous.length);
							options[previous.length] = "K\u00eanh ph\u00e1t ng\u00f4n";
						}
					} else {
						options = new String[] { "X\u00f3a h\u1ebft tin" };
					}
					if (GameWorld.getInstance().guildChat != null
							&& ((TextLine) ((Vector) GameWorld.getInstance().guildChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).attachment != null) {
						String[] previous = options;
						options = new String[options.length + 1];
						System.arraycopy(previous, 0, options, 0, previous.length);
						options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
					}
				} else if (GameWorld.getInstance().chatTab == 5) {
					if (GameWorld.getInstance().teamChat != null && (GameWorld.getInstance().teamChat == null
							|| !((TextLine) ((Vector) GameWorld.getInstance().teamChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).annotation.equals(Hero.player.name))) {
						String[] items = { "Chat ri\u00eang", "Ki\u1ec3m tra", null, null, null, null, null };
						items[2] = "Th\u00eam b\u1ea1n";
						items[3] = "G\u1eedi th\u01b0";
						items[4] = "Th\u00eam t\u00ean \u0111en";
						items[5] = "Th\u00eam k\u1ebb th\u00f9";
						items[6] = "X\u00f3a h\u1ebft tin";
						options = items;
						if (Hero.player.teamRole > 0) {
							String[] previous = options;
							options = new String[options.length + 1];
							System.arraycopy(previous, 0, options, 0, previous.length);
							options[previous.length] = "K\u00eanh ph\u00e1t ng\u00f4n";
						}
					} else {
						options = new String[] { "X\u00f3a h\u1ebft tin" };
					}
					if (GameWorld.getInstance().teamChat != null
							&& ((TextLine) ((Vector) GameWorld.getInstance().teamChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).attachment != null) {
						String[] previous = options;
						options = new String[options.length + 1];
						System.arraycopy(previous, 0, options, 0, previous.length);
						options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
					}
				} else if (GameWorld.getInstance().chatTab == 1) {
					if (GameWorld.getInstance().areaChat != null && (GameWorld.getInstance().areaChat == null
							|| !((TextLine) ((Vector) GameWorld.getInstance().areaChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).annotation.equals(Hero.player.name))) {
						if (((TextLine) ((Vector) GameWorld.getInstance().areaChat.elementAt(this.getSelectedIndex()))
								.elementAt(0)).kind == 11) {
							options = new String[] { "Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n" };
						} else {
							String[] items = { "Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra", null, null,
									null, null, null, null };
							items[3] = "Th\u00eam b\u1ea1n";
							items[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
							items[5] = "G\u1eedi th\u01b0";
							items[6] = "Th\u00eam t\u00ean \u0111en";
							items[7] = "Th\u00eam k\u1ebb th\u00f9";
							items[8] = "X\u00f3a h\u1ebft tin";
							options = items;
							if (Hero.player.guildRank >= 2) {
								String[] previous = options;
								options = new String[options.length + 1];
								System.arraycopy(previous, 0, options, 0, previous.length);
								options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
							}
						}
					} else {
						options = new String[] { "K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin" };
					}
					if (GameWorld.getInstance().areaChat != null
							&& ((TextLine) ((Vector) GameWorld.getInstance().areaChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).attachment != null) {
						String[] previous = options;
						options = new String[options.length + 1];
						System.arraycopy(previous, 0, options, 0, previous.length);
						options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
					}
				} else if (GameWorld.getInstance().chatTab != 3) {
					if (GameWorld.getInstance().chatTab == 8) {
						options = new String[] { "X\u00f3a h\u1ebft tin" };
					} else if (GameWorld.getInstance().chatTab == 7) {
						options = new String[] { "X\u00f3a h\u1ebft tin" };
					}
				} else {
					if (GameWorld.getInstance().tradeChat != null && (GameWorld.getInstance().tradeChat == null
							|| !((TextLine) ((Vector) GameWorld.getInstance().tradeChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).annotation.equals(Hero.player.name))) {
						if (((TextLine) ((Vector) GameWorld.getInstance().tradeChat.elementAt(this.getSelectedIndex()))
								.elementAt(0)).kind == 11) {
							options = new String[] { "Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n" };
						} else {
							String[] items = { "Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra", null, null,
									null, null, null, null };
							items[3] = "Th\u00eam b\u1ea1n";
							items[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
							items[5] = "G\u1eedi th\u01b0";
							items[6] = "Th\u00eam t\u00ean \u0111en";
							items[7] = "Th\u00eam k\u1ebb th\u00f9";
							items[8] = "X\u00f3a h\u1ebft tin";
							options = items;
							if (Hero.player.guildRank >= 2) {
								String[] previous = options;
								options = new String[options.length + 1];
								System.arraycopy(previous, 0, options, 0, previous.length);
								options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
							}
						}
					} else {
						options = new String[] { "K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin" };
					}
					if (GameWorld.getInstance().tradeChat != null
							&& ((TextLine) ((Vector) GameWorld.getInstance().tradeChat.elementAt(this.getSelectedIndex()))
									.elementAt(0)).attachment != null) {
						String[] previous = options;
						options = new String[options.length + 1];
						System.arraycopy(previous, 0, options, 0, previous.length);
						options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
					}
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
				return;
			}
			// Uses getSlotKey in bagItems for source 1 and in equippedItems for source 0. Any
			// other combination leaves options null.
			case 58: {
				if ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(this.getSlotKey())) != null
						&& this.slotSource == 1) {
					options = new String[] { "S\u1eed d\u1ee5ng", "V\u1ee9t b\u1ecf", "Quay l\u1ea1i" };
				} else if ((SaveData) GameWorld.getInstance().equippedItems.get(new Integer(this.getSlotKey())) != null
						&& this.slotSource == 0) {
					options = new String[] { "G\u1ee1 xu\u1ed1ng", "So s\u00e1nh", "Quay l\u1ea1i" };
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, options, (byte) 5);
				return;
			}
			case 60:
				OptionStore.save((byte) (this.optionValues[0] - 1), (byte) (this.optionValues[1] - 1),
						(byte) (this.optionValues[2] - 1), (byte) (this.optionValues[3] - 1),
						(byte) (this.optionValues[4] - 1), (byte) (this.optionValues[5] - 1),
						(byte) (this.optionValues[6] - 1));
				this.onBack();
				GameWorld.getInstance().optionCache = null;
				GameWorld.getInstance().optionNames = null;
				return;
			// For pageKind 2, gems are offered only outside upgradeMode: templateId 0 gives one
			// entry, and any other id gives two. Other page kinds besides 0 and 1 do nothing.
			case 61: {
				if (this.pageKind != 0 && this.pageKind != 1) {
					if (this.pageKind == 2 && !this.upgradeMode && GameWorld.getInstance().gemList != null
							&& !GameWorld.getInstance().gemList.isEmpty()) {
						SaveData gem;
						if ((gem = (SaveData) GameWorld.getInstance().gemList.elementAt(this.getSelectedIndex())) != null) {
							if (gem.templateId == 0) {
								GameScreen.getInstance();
								GameScreen.dispatchCommandAlt(this.menuType, new String[] { "Kh\u1ea3m \u0111\u00e1" }, (byte) 5);
								return;
							}
							GameScreen.getInstance();
							GameScreen.dispatchCommandAlt(this.menuType, new String[] { "Kh\u1ea3m \u0111\u00e1", "Ki\u1ec3m tra" },
									(byte) 5);
						}
						return;
					}
					return;
				}
				// pageKind 1 switches the source to GameWorld.extraSkills; pageKind 0 keeps the
				// main skills vector.
				Vector skillList = GameWorld.getInstance().skills;
				if (this.pageKind == 1) {
					skillList = GameWorld.getInstance().extraSkills;
				}
				// An upgrade needs skillPoints and shells at least equal to the selected skill's
				// pointCost and shellCost, so 3 points against a cost of 4 shows the message. When
				// both checks pass it pushes screen 7 and shows confirm dialog 19 with both costs
				// in the text.
				if (this.upgradeMode) {
					if (Hero.player.skillPoints < ((SkillDef) skillList.elementAt(getInstance().getSelectedIndex())).pointCost) {
						AlertManager.getInstance().showMultilineMessage("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m k\u1ef9 n\u0103ng");
						return;
					}
					if (Hero.shells < ((SkillDef) skillList.elementAt(getInstance().getSelectedIndex())).shellCost) {
						AlertManager.getInstance().showMultilineMessage("Kh\u00f4ng \u0111\u1ee7 s\u00f2");
						return;
					}
					ScreenManager.getInstance().pushScreen((byte) 7);
					ConfirmDialog.getInstance().show((byte) 19,
							new StringBuffer("Th\u0103ng c\u1ea5p k\u1ef9 n\u0103ng n\u00e0y ti\u00eau hao ")
									.append(((SkillDef) skillList.elementAt(getInstance().getSelectedIndex())).pointCost)
									.append(" \u0111i\u1ec3m k\u1ef9 n\u0103ng,v\u00e0 ")
									.append(((SkillDef) skillList.elementAt(getInstance().getSelectedIndex())).shellCost)
									.append(" s\u00f2, x\u00e1c nh\u1eadn t\u0103ng c\u1ea5p?").toString(),
							(byte) 2);
					return;
				}
				if (this.skillEditMode) {
					if (skillList != null && !skillList.isEmpty()) {
						// An active skill with a level above 0 also gets the shortcut entry; a
						// passive or unlearned skill gets one entry fewer.
						if (!((SkillDef) skillList.elementAt(this.getSelectedIndex())).passive
								&& ((SkillDef) skillList.elementAt(this.getSelectedIndex())).level > 0) {
							GameScreen.getInstance();
							GameScreen.dispatchCommandAlt(this.menuType,
									new String[] { "N\u00e2ng c\u1ea5p", "\u0110\u1eb7t ph\u00edm t\u1eaft", "T\u1ea9y \u0111i\u1ec3m" },
									(byte) 5);
							return;
						}
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType, new String[] { "N\u00e2ng c\u1ea5p", "T\u1ea9y \u0111i\u1ec3m" },
								(byte) 5);
						return;
					}
					return;
				}
				if (skillList != null && !skillList.isEmpty()) {
					if (!((SkillDef) skillList.elementAt(this.getSelectedIndex())).passive
							&& ((SkillDef) skillList.elementAt(this.getSelectedIndex())).level > 0) {
						GameScreen.getInstance();
						GameScreen.dispatchCommandAlt(this.menuType, new String[] { "Ki\u1ec3m tra", "N\u00e2ng c\u1ea5p",
								"\u0110\u1eb7t ph\u00edm t\u1eaft", "T\u1ea9y \u0111i\u1ec3m" }, (byte) 5);
						return;
					}
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType,
							new String[] { "Ki\u1ec3m tra", "N\u00e2ng c\u1ea5p", "T\u1ea9y \u0111i\u1ec3m" }, (byte) 5);
					return;
				}
				return;
			}
			// Button 23 sends a list request. Button 20 is refused while GameScreen is busy, and
			// otherwise teleports to the selected entry's id with code 3, pausing audio around the
			// send.
			case 63: {
				if (this.menuContext[1] == 23) {
					AlertManager.getInstance().setDialogShown(true);
					PacketSender.getInstance();
					PacketSender.sendListRequest();
					return;
				}
				if (this.menuContext[1] == 20) {
					if (GameScreen.getInstance().busy) {
						AlertManager.getInstance()
								.showMultilineMessage("Kh\u00f4ng th\u1ec3 d\u1ecbch chuy\u1ec3n trong chi\u1ebfn \u0111\u1ea7u");
						return;
					}
					int targetId = ((Definition) this.entries.elementAt(this.getSelectedIndex())).id;
					AlertManager.getInstance().setDialogShown(true);
					Audio.beginBatch();
					Audio.pauseAll();
					PacketSender.getInstance();
					PacketSender.sendTeleport((byte) 3, targetId);
					Audio.beginBatch();
					Audio.resumeAll();
					return;
				}
				// The selected quest item always gets two entries, plus a third when it is
				// tradable.
				byte kind = ((Definition) GameWorld.getInstance().questItems.elementAt(this.getSelectedIndex())).kind;
				String[] items = { "Ki\u1ec3m tra", "V\u1ee9t b\u1ecf" };
				if (((Definition) GameWorld.getInstance().questItems.elementAt(this.getSelectedIndex())).tradable) {
					String[] previous = items;
					items = new String[items.length + 1];
					System.arraycopy(previous, 0, items, 0, previous.length);
					items[previous.length] = "Giao d\u1ecbch";
				}
				GameScreen.getInstance();
				GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
				return;
			}
			// State 0 sends the list request without returning, so the state 1 check still runs
			// afterwards.
			case 64:
				if (lifeSkillState == 0) {
					AlertManager.getInstance().setDialogShown(true);
					PacketSender.getInstance();
					PacketSender.sendListRequest();
				}
				if (lifeSkillState == 1) {
					byte layout = computeLayoutMode();
					Vector<String> vector = new Vector<String>();
					vector.addElement("S\u1eed d\u1ee5ng");
					vector.addElement("Thu\u1ed9c t\u00ednh V.P");
					vector.addElement("Quay l\u1ea1i");
					if (layout == 2) {
						vector.addElement("Trang ti\u1ebfp");
					} else if (layout == 3) {
						vector.addElement("Trang cu\u1ed1i");
					} else if (layout == 4) {
						vector.addElement("Trang cu\u1ed1i");
						vector.addElement("Trang ti\u1ebfp");
					}
					String[] items = new String[vector.size()];
					for (short i = 0; i < vector.size(); i++) {
						items[i] = (String) vector.elementAt(i);
					}
					GameScreen.getInstance();
					GameScreen.dispatchCommandAlt(this.menuType, items, (byte) 5);
					return;
				}
				return;
			// Enters state 64 with its title.
			case 65:
				this.enterState((byte) 64, "K\u1ef9 n\u0103ng sinh ho\u1ea1t");
				return;
			// Any other menu type does nothing.
			default:
				break;
			}
			return;
		}
	}
}
