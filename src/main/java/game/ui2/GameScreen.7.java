package game.ui2;

import app.ui.UiConstants;
import data.Actor;
import data.DuelEntry;
import data.Hero;
import data.Npc;
import data.PlayerSettings;
import data.SaveData;
import data.ScriptData;
import data.UnitData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import net.PacketSender;
import text.FloatingText;
import text.ResourceLoader;
import text.TextPager;
import text.TextSegment;

public final class GameScreen implements UiConstants, Screen {
	public int lastResult;
	public byte mode;
	public byte[] buffer;
	private static GameScreen instance;
	private Vector chatLines;
	public byte bonusLevel;
	private int offsetY;
	private short[] buffIds;
	private Hashtable cache;
	private byte cursorRow;
	private int gridW;
	private Vector effects;
	private boolean cleared;
	
	private void removeFinishedEffects() {
		if(this.effects != null) {
			int index = 0;
			// The index advances only when the effect is kept, because removing an element shifts
			// the later ones down into the same index. An effect is dropped when update() returns
			// false, and each removal sets cleared back to false.
			while(index < this.effects.size()) {
				if(((FloatingText)this.effects.elementAt(index)).update()) {
					index++;
				} else {
					this.effects.removeElementAt(index);
					this.cleared = false;
				}
			}

		}
	}
	public final void addChatMessage(String msg, byte type) {
		int color = 0;
		// Types outside 1..4 keep color 0.
		switch(type) {
		case 0:
			break;
		case 1:
			color = 16711680;
			break;
		case 4:
			color = 255;
			break;
		case 2:
			color = 5642007;
			break;
		case 3:
			color = 91905;
		}

		String[] lines = TextPager.wrapText(msg, GameConfig.goldShort);
		TextSegment richLine;
		if(this.chatLines == null) {
			this.chatLines = new Vector<>(1, 1);
		}
		byte lineIndex;
		for(lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
			richLine = new TextSegment();
			richLine.size = color;
			richLine.text = lines[lineIndex];
			this.chatLines.addElement(richLine);
		}

		// keep only the newest 10 lines
		lineIndex = (byte)(this.chatLines.size() - 10);
		for(byte i = 0; i < lineIndex; ++i) {
			this.chatLines.removeElementAt(0);
		}

		if(GameData.getInstance().guildList == null) {
			GameData.getInstance().guildList = new Vector<>(1, 1);
		}

		richLine = new TextSegment();
		richLine.size = color;
		richLine.text = msg;
		GameData.getInstance().guildList.addElement(richLine);
		// guildList keeps the unwrapped message. At most one element is removed per call, which
		// keeps the size capped at playerRank because each call adds exactly one.
		if(GameData.getInstance().guildList.size() > GameConfig.playerRank) {
			GameData.getInstance().guildList.removeElementAt(0);
		}

		if(GameCanvas.getInstance().layer3 != null) {
			GameCanvas.getInstance().setPanelOpen(false);
			// When the panel closes while the stats screen is in state 42, that screen is reset
			// and reopened with code 20.
			if(PlayerStats.getInstance().getState() == 42) {
				PlayerStats.getInstance().active = false;
				PlayerStats.getInstance().reset();
				PlayerStats.getInstance().open((byte)20);
			}
		}

	}
	public final void handlePacket(ScriptData packet) {
		try {
			GameData.getInstance().isDragging = false;
			// lastResult is kept only for counts 200000 and 700000; every other packet resets it
			// to 0.
			if(packet.count != 200000 && packet.count != 700000) {
				this.lastResult = 0;
			}

			byte lastType;
			if(GameData.getInstance().bulletList == null) {
				GameData.getInstance().bulletList = new Vector<>(1, 1);
			} else {
				// a pending dialog packet is replaced by the new one
				if((lastType = ((ScriptData)GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).type) == 12 || lastType == 13 || lastType == 16 || lastType == 17 || lastType == 15 || lastType == -12 || lastType == 14 || lastType == 22) {
					GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
				}
			}

			GameData.getInstance().bulletList.addElement(packet);
			PlayerStats.getInstance().refresh();
			switch(packet.type) {
			case -12:
				PlayerStats.getInstance().addMessage((byte)-113, PlayerStats.getInstance().title2);
				PlayerStats.getInstance().handleCode((byte)-113);
				break;
			case 0:
				break;
			default:
				// Any packet type not listed below also calls useSlot(0, 0, 0).
				PacketSender.instance.useSlot((short)0, (short)0, 0);
				break;
			case 10:
				PlayerStats.getInstance().closeDialog();
				break;
			case 16: {
				PlayerStats.getInstance().addMessage((byte)-47, PlayerStats.getInstance().title2);
				PlayerStats stats = PlayerStats.getInstance();
				// advance() runs before confirmSelection() on the same stats instance.
				PlayerStats.getInstance().advance();
				stats.confirmSelection();
				break;
			}
			case 15:
				PlayerStats.getInstance().addMessage((byte)-127, PlayerStats.getInstance().title2);
				PlayerStats.getInstance().select((short)0);
				PlayerStats.getInstance().state = 0;
				break;
			case 17:
				PlayerStats.getInstance().addMessage((byte)-44, GameData.getInstance().userName);
				GameData.getInstance().touchMode = 3;
				break;
			case 23:
				GameData.getInstance().password = packet.text;
				GameData.getInstance().avatarData = packet.bytes;
				GameData.getInstance().serverNames = packet.items;
				Cell.getInstance().show((byte)21);
				break;
			case 12:
				PlayerStats.getInstance().addMessage((byte)-46, PlayerStats.getInstance().title2);
				PlayerStats.getInstance().showLast();
				break;
			case 13:
				if(PlayerStats.getInstance().mailMode) {
					PlayerStats.getInstance().addMessage((byte)31, "Gửi sò qua thư");
				} else {
					// flagC values 10 and 21..25 pick message -43; all others pick -39.
					if(packet.flagC != 10 && packet.flagC != 21 && packet.flagC != 22 && packet.flagC != 23 && packet.flagC != 24 && packet.flagC != 25) {
						PlayerStats.getInstance().addMessage((byte)-39, GameData.getInstance().userName);
					} else {
						PlayerStats.getInstance().addMessage((byte)-43, GameData.getInstance().userName);
					}
				}
				break;
			case 11:
			case 14:
			case 22:
				if(PlayerStats.getInstance().mailMode) {
					PlayerStats.getInstance().closeDialog();
					PacketSender.instance.useSlot((short)0, (short)0, 0);
					PlayerStats.getInstance().addMessage((byte)31, "Gửi sò qua thư");
				} else {
					PlayerStats.getInstance().addMessage((byte)1, GameData.getInstance().userName);
					PlayerStats.getInstance().closeDialog();
				}

				PlayerStats.getInstance().refresh();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs after the try block even when a packet throws, because the catch only prints
		// the trace. That means isDragging, set false at the start, is always restored.
		GameData.getInstance().isDragging = true;
	}
	
	public static Npc findItemById(int id) {
		synchronized(GameData.getInstance().effectCache) {
			// Lookups hold the effectCache lock. An absent id gives null.
			return (Npc) GameData.getInstance().effectCache.get(new Integer(id));
		}
	}

	private void advanceRound() {
		Random rand = new Random();
		int roll;
		byte target;
		// The chance is bonusLevel * 10 percent. For example, bonusLevel 3 fires when roll < 30.
		// When bonusLevel is 0, roll < 0 never holds, so the modulo by bonusLevel below is never
		// reached.
		if((roll = Math.abs(rand.nextInt()) % 100) < this.bonusLevel * 10) {
			// target is in 0..bonusLevel-1. The target-th eligible npc, in Hashtable enumeration
			// order, gets bubbleMode 1. If there are fewer eligible npcs than target + 1, nothing
			// changes.
			target = (byte)(Math.abs(rand.nextInt()) % this.bonusLevel);
			byte count = 0;
			if(GameData.getInstance().effectCache != null && !GameData.getInstance().effectCache.isEmpty()) {
				Enumeration e = GameData.getInstance().effectCache.elements();
				while(e.hasMoreElements()) {
					Npc npc;
					if((npc = (Npc)e.nextElement()).lines != null && npc.bubbleMode == 0) {
						if(count >= target) {
							npc.bubbleMode = 1;
							this.offsetY = npc.roleId;
							return;
						}
						count++;
					}
				}

			}
		}
	}
	public final boolean isCurrentTarget(int index, int result) {
		// Returns false when there is no httpClient. Otherwise both the schedule index and the
		// last result must match.
		return (GameData.getInstance().httpClient == null) ? false : ((GameData.getInstance().scheduleIndex != index) ? false : (this.lastResult == result));
	}

	public static boolean isPlayerState(int state) {
		return PlayerStats.instance == null ? false : PlayerStats.getInstance().getState() == state;
	}

	public static boolean isActive(int id) {
		return GameCanvas.getInstance().layer4 == null ? false : Bounds.getInstance().currentId == id;
	}

	public final void setSlotItem(int poolIndex, byte slotIndex) {
		UnitData unit = (UnitData)GameData.getInstance().pendingOrders.elementAt(poolIndex);
		int id = unit.index;
		short icon = unit.offset;
		String itemName = unit.name;
		if(unit.group != -1) {
			// A unit already placed in another slot is removed from it first. Column layout of
			// scoreTable: [0] id, [1] current cooldown, [2] max cooldown, [3] group or pool index,
			// [4] kind (2 item, 3 skill).
			clearSlot(unit.group);
		}

		clearSlot(slotIndex);
		GameData.getInstance().scoreTable[slotIndex][0] = id;
		GameData.getInstance().scoreTable[slotIndex][1] = 0;
		GameData.getInstance().scoreTable[slotIndex][2] = 0;
		if(poolIndex != -1) {
			GameData.getInstance().scoreTable[slotIndex][3] = poolIndex;
		}

		GameData.getInstance().levelTable[slotIndex] = icon;
		GameData.getInstance().badgeImages[slotIndex] = ResourceLoader.loadImage(String.valueOf(icon), ScreenManager.getDisplayType());
		GameData.getInstance().titleNames[slotIndex] = itemName;
		GameData.getInstance().scoreTable[slotIndex][4] = 2;
		unit.group = slotIndex;
		PacketSender.sendByteIntByte((byte)2, unit.index, slotIndex);
	}

	public final void setSlotSkill(Integer channelKey, byte slotIndex) {
		SaveData save;
		// Nothing happens when the skill already sits in slotIndex. Otherwise its previous slot is
		// cleared first, so a skill never occupies two slots.
		if((save = (SaveData)GameData.getInstance().eventTable.get(channelKey)).skin != slotIndex) {
			int id = save.seed;
			short icon = save.width;
			String name = save.job;
			if(save.skin != -1) {
				clearSlot(save.skin);
			}

			// && binds tighter than ||. The target slot is cleared when it holds an item (kind 2),
			// or when it holds a skill (kind 3) while the player is in state 36, 38 or 39.
			if(GameData.getInstance().scoreTable[slotIndex][4] == 2 || GameData.getInstance().scoreTable[slotIndex][4] == 3 && (isPlayerState(36) || isPlayerState(38) || isPlayerState(39))) {
				clearSlot(slotIndex);
			}

			GameData.getInstance().scoreTable[slotIndex][0] = id;
			GameData.getInstance().scoreTable[slotIndex][1] = 0;
			GameData.getInstance().scoreTable[slotIndex][2] = 0;
			GameData.getInstance().scoreTable[slotIndex][3] = 0;
			// An icon of -1 keeps the slot's existing icon and image.
			if(icon != -1) {
				GameData.getInstance().levelTable[slotIndex] = icon;
				GameData.getInstance().badgeImages[slotIndex] = ResourceLoader.loadImage(String.valueOf(icon), ScreenManager.getDisplayType());
			}

			GameData.getInstance().titleNames[slotIndex] = name;
			GameData.getInstance().scoreTable[slotIndex][4] = 3;
			save.skin = slotIndex;
			PacketSender.sendByteIntByte((byte)3, save.seed, slotIndex);
		}
	}
	public final void assignSlot(byte slotIndex, byte skillId) {
		assignSlot2(slotIndex, skillId);
		PacketSender.sendByteIntByte((byte)1, skillId, slotIndex);
	}
	public final void loadStateImage(short iconId) {
		Image image;
		if(cache == null) {
			cache = new Hashtable<>(1);
		}
		// An image is cached only when it loads as non-null, and each id is loaded at most once.
		if(!instance.cache.containsKey(new Short(iconId)) && (image = ResourceLoader.loadImage(String.valueOf(iconId), "states")) != null) {
			instance.cache.put(new Short(iconId), image);
		}

	}
	public static Image getStateImage(short buffId) {
		Image img = null;
		// Returns null for ids that were never cached.
		if(instance.cache.containsKey(new Short(buffId))) {
			img = (Image)instance.cache.get(new Short(buffId));
		}

		return img;
	}
	public final void addState(short stateIndex) {
		short buffId = UiConstants.levelSizes[stateIndex];
		if(this.buffIds == null) {
			this.buffIds = new short[]{buffId};
		} else {
			for(int i = 0; i < this.buffIds.length; ++i) {
				if(this.buffIds[i] == buffId) {
					return;
				}
			}

			// state 5 is shown first, all others are appended
			if(stateIndex == 5) {
				short[] old = this.buffIds;
				this.buffIds = new short[old.length + 1];
				System.arraycopy(old, 0, this.buffIds, 1, old.length);
				this.buffIds[0] = buffId;
			} else {
				short[] old = this.buffIds;
				this.buffIds = new short[old.length + 1];
				System.arraycopy(old, 0, this.buffIds, 0, old.length);
				this.buffIds[this.buffIds.length - 1] = buffId;
			}
		}

		loadStateImage(buffId);
	}
	public final void removeState(short stateIndex) {
		short buffId = UiConstants.levelSizes[stateIndex];
		if(buffIds != null) {
			// Removing the last remaining id leaves null, not an empty array.
			if(buffIds.length == 1 && buffIds[0] == buffId) {
				buffIds = null;
			} else {
				for(int i = 0; i < buffIds.length; ++i) {
					if(buffIds[i] == buffId) {
						short[] old = buffIds;
						buffIds = new short[buffIds.length - 1];
						if(i != 0) {
							System.arraycopy(old, 0, buffIds, 0, i);
						}

						if(i != old.length - 1) {
							// This copies the tail after i. For example, [a,b,c] minus b gives [a]
							// + [c] = [a,c]. Only the first match is removed; addState never
							// stores duplicates.
							System.arraycopy(old, i + 1, buffIds, i, old.length - i - 1);
						}

						// drop the cached icon of the removed state
						short iconId = buffId;
						if(cache == null) {
							cache = new Hashtable<>(1);
						}

						if(cache != null && instance.cache.containsKey(new Short(iconId))) {
							ResourceLoader.loadImage(String.valueOf(iconId), "states");
							instance.cache.remove(new Short(iconId));
						}
						break;
					}
				}

			}
		}
	}
	public static void startSlotCooldown(int id) {
		byte slot = 0;

		while(true) {
			if(slot < 26) {
				if(GameData.getInstance().scoreTable[slot][4] != 3 || GameData.getInstance().scoreTable[slot][0] != id) {
					++slot;
					continue;
				}

				// This starts the cooldown: current ([1]) = max ([2]). When the group ([3]) is
				// non-zero, every skill slot with the same group and the same id restarts too.
				GameData.getInstance().scoreTable[slot][1] = GameData.getInstance().scoreTable[slot][2];
				if(GameData.getInstance().scoreTable[slot][3] != 0) {
					for(byte other = 0; other < 26; ++other) {
						if(GameData.getInstance().scoreTable[other][4] == 3 && GameData.getInstance().scoreTable[other][3] == GameData.getInstance().scoreTable[slot][3] && GameData.getInstance().scoreTable[other][0] == id) {
							GameData.getInstance().scoreTable[other][1] = GameData.getInstance().scoreTable[other][2];
						}
					}
				}
			}

			// This is set whenever the method returns, even when no slot holds the id.
			Hero.instance.cooldownLeft = 1500;
			return;
		}
	}
	public static void clearSlotCooldown(int id) {
		byte slot = 0;

		while(true) {
			if(slot < 26) {
				if(GameData.getInstance().scoreTable[slot][4] != 3 || GameData.getInstance().scoreTable[slot][0] != id) {
					++slot;
					continue;
				}

				GameData.getInstance().scoreTable[slot][1] = 0;
				if(GameData.getInstance().scoreTable[slot][3] != 0) {
					for(byte other = 0; other < 26; ++other) {
						// Unlike startSlotCooldown, this clears every skill slot in the same group
						// regardless of its id.
						if(GameData.getInstance().scoreTable[other][4] == 3 && GameData.getInstance().scoreTable[other][3] == GameData.getInstance().scoreTable[slot][3]) {
							GameData.getInstance().scoreTable[other][1] = 0;
						}
					}
				}
			}

			return;
		}
	}
	public static void startItemCooldown(int id) {
		short group = 0;

		int i;
		UnitData item;
		for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
			if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).index == id) {
				// A rate of 0 means the item shares no cooldown group. Otherwise every item with
				// the same rate restarts.
				group = item.rate;
				item.extra = item.value;
				break;
			}
		}

		if(group != 0) {
			for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
				if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).rate == group) {
					item.extra = item.value;
				}
			}
		}

	}
	public static void clearItemCooldown(int id) {
		short group = 0;

		int i;
		UnitData item;
		for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
			if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).index == id) {
				group = item.rate;
				item.extra = 0;
				break;
			}
		}

		if(group != 0) {
			for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
				if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).rate == group) {
					item.extra = 0;
				}
			}
		}

	}
	public static void addQuest(PlayerSettings quest) {
		if(GameData.getInstance().pendingTasks != null) {
			byte insertAt = 0;

			// keep the list sorted by quality
			for(byte i = 0; i < GameData.getInstance().pendingTasks.size() && ((PlayerSettings)GameData.getInstance().pendingTasks.elementAt(i)).quality <= quest.quality; ++i) {
				++insertAt;
			}

			GameData.getInstance().pendingTasks.insertElementAt(quest, insertAt);
		}

	}
	public static void setTaskVisible(String questName, boolean visible) {
		Enumeration entries = GameData.getInstance().menuCache.elements();

		while(entries.hasMoreElements()) {
			DuelEntry entry = (DuelEntry)entries.nextElement();
			// Only the first entry with that name is changed.
			if(questName.equals(entry.name)) {
				entry.changed = visible;
				break;
			}
		}

	}
	public static void refreshQuestList() {
		byte count = 0;
		// At most four matching task indices fit here.
		byte[] questIds = new byte[4];
		byte i;
		if(GameData.getInstance().pendingTasks != null) {
			for(i = 0; i < GameData.getInstance().pendingTasks.size(); ++i) {
				String playerName = ((PlayerSettings)GameData.getInstance().pendingTasks.elementAt(i)).playerName;
				byte quality = ((PlayerSettings)GameData.getInstance().pendingTasks.elementAt(i)).quality;
				// Only tasks not owned by the hero's own name and whose quality equals the hero's
				// stance are listed.
				if(!playerName.equals(Hero.instance.name) && quality == Hero.instance.stance) {
					questIds[count] = i;
					count++;
				}
			}
		}

		if(count != -1) {
			GameData.getInstance().inputBuffer = new byte[count];

			for(i = 0; i < count; ++i) {
				GameData.getInstance().inputBuffer[i] = questIds[i];
			}

			for(i = 0; i < GameData.getInstance().inputBuffer.length; ++i) {
				PlayerSettings quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(GameData.getInstance().inputBuffer[i]);
				Enumeration entries = GameData.getInstance().menuCache.elements();

				while(entries.hasMoreElements()) {
					Actor actor;
					// Every menu entry with the quest's name is copied, so the last match wins. A
					// zero hpMax marks the quest with debug = true.
					if((actor = (DuelEntry)entries.nextElement()).name.equals(quest.playerName)) {
						if(actor.hpMax == 0) {
							quest.debug = true;
						} else {
							quest.debug = false;
						}

						quest.lastSave = actor.hpMax;
						quest.bestScore = actor.mpMax;
						quest.bestTime = actor.hp;
						quest.lives = actor.mp;
					}
				}
			}

		} else {
			GameData.getInstance().inputBuffer = null;
		}
	}
	public static void updateQuestProgress(DuelEntry entry, int progress, int limit) {
		if(entry != null && GameData.getInstance().inputBuffer != null) {
			for(byte i = 0; i < GameData.getInstance().inputBuffer.length; ++i) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).playerName.equals(entry.name) && quest.quality == Hero.instance.stance) {
					if(progress == 0) {
						quest.debug = true;
					} else {
						quest.debug = false;
					}

					quest.lastSave = progress;
					if(limit != -1) {
						quest.bestScore = limit;
					}

					// A bestScore of -1 means no cap. Otherwise progress is clamped; for example,
					// progress 12 with limit 10 stores 10. A limit of -1 keeps the previous
					// bestScore.
					if(quest.bestScore != -1 && quest.lastSave > quest.bestScore) {
						quest.lastSave = quest.bestScore;
					}

					entry.changed = true;
					break;
				}
			}

		}
	}
	public static void updateQuestLimit(DuelEntry entry, int progress, int limit) {
		if(entry != null && GameData.getInstance().inputBuffer != null) {
			for(byte i = 0; i < GameData.getInstance().inputBuffer.length; ++i) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).playerName.equals(entry.name) && quest.quality == Hero.instance.stance) {
					quest.bestTime = progress;
					if(limit != -1) {
						quest.lives = limit;
					}

					// A lives value of -1 means no cap; otherwise bestTime is clamped to lives.
					if(quest.lives != -1 && quest.bestTime > quest.lives) {
						quest.bestTime = quest.lives;
					}

					entry.changed = true;
					break;
				}
			}

		}
	}
	public static void updateQuestById(int id, int progress, int limit) {
		byte i = 0;

		while(true) {
			// inputBuffer is read without a null check, so refreshQuestList must have run first.
			// Only the first task whose mode equals id is updated.
			if(i < GameData.getInstance().inputBuffer.length) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).mode != id) {
					++i;
					continue;
				}

				if(progress == 0) {
					quest.debug = true;
				} else {
					quest.debug = false;
				}

				quest.lastSave = progress;
				if(limit != -1) {
					quest.bestScore = limit;
				}

				if(quest.bestScore != -1 && quest.lastSave > quest.bestScore) {
					quest.lastSave = quest.bestScore;
				}
			}

			return;
		}
	}
	public static void updateQuestLimitById(int id, int progress, int limit) {
		byte i = 0;

		while(true) {
			if(i < GameData.getInstance().inputBuffer.length) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).mode != id) {
					++i;
					continue;
				}

				quest.bestTime = progress;
				if(limit != -1) {
					quest.lives = limit;
				}

				if(quest.lives != -1 && quest.bestTime > quest.lives) {
					quest.bestTime = quest.lives;
				}
			}

			return;
		}
	}
	public final void checkHealthLow() {
		Enumeration e = GameData.getInstance().playerStats.elements();
		while(e.hasMoreElements()) {
			SaveData data;
			// The ratio is a percentage. For example, spawnX 30 with spawnY 200 gives 15, which is
			// at most 20, so state 0 is added. One such entry is enough; otherwise state 0 is
			// removed.
			if((data = (SaveData)e.nextElement()).spawnX * 100 / data.spawnY <= 20) {
				addState((short) 0);
				return;
			}
		}

		removeState((short) 0);
	}
	public final void updateAutoSkill() {
		// The branches are tested in order and the first match wins; nothing runs unless mode is
		// 0.
		if(this.mode != 0) {
			;
		} else if(GameData.getInstance().scheduleIndex < 0) {
			if(!Hero.instance.attacking) {
				this.setColor(this.buffer[0], 100, 3);
			} else {
				this.setColor(this.buffer[0], 1, 3);
			}
		} else if(GameData.getInstance().scheduleByte == 1) {
			if(GameData.getInstance().httpClient.visible4) {
				if(GameData.getInstance().httpClient.hasMount && GameData.getInstance().httpClient.hasTask) {
					Npc target = GameData.getInstance().httpClient;
					this.setColor(0, 17, 2);
				} else {
					this.setColor(0, 100, 2);
				}
			} else {
				this.setColor(0, 7, 2);
			}
		} else if (GameData.getInstance().scheduleByte == 4) {
			if(GameData.getInstance().socketClient.taskStage) {
				this.setColor(0, 14, 2);
			} else {
				this.setColor(0, 100, 2);
			}
		} else if(GameData.getInstance().scheduleByte == 5) {
			// Without a task, scheduleByte 5 leaves the color unchanged.
			if(GameData.getInstance().soundClient.hasTask) {
				if(GameData.getInstance().soundClient.taskStage == 0) {
					this.setColor(0, 4, 2);
				} else {
					this.setColor(0, 14, 2);
				}
			}
		} else if(!GameData.getInstance().networkClient.alive) {
			if(GameData.getInstance().scheduleByte == 3) {
				this.setColor(0, 100, 2);
			} else if(GameData.getInstance().networkClient.armorType == Hero.instance.armorType) {
				this.setColor(0, 4, 2);
			} else {
				this.setColor(0, 100, 2);
			}
		} else if(Hero.instance.attackTimer > 0 && Hero.instance.charging) {
			this.setColor(0, 100, 2);
		} else if(GameData.getInstance().networkClient.stateId == 5) {
			this.setColor(0, 100, 2);
		} else {
			this.setColor(0, 5, 2);
		}

	}
	public static void reset2() {
	}
}
