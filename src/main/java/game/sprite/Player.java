/*
 * Runs the local player's character: it turns taps and shortcut commands into target selection,
 * interaction and attack requests, and drives per-frame stepping, skill casting and countdown
 * timers. Selecting a target writes one of four shared GameState slots (mainViewport, dialogView,
 * listView, hudView); frameState records which kind is active and frameCounter holds its roleId,
 * and the action handlers read these back. When a target is out of reach, handlers store
 * pendingTarget and pendingRange and raise GameConfig.pathRequested; the walk then starts, and
 * updateMove checks each finished step for arrival. Finished steps are buffered in moveHistory and
 * sent in one packet by flushHistory, which updateTimers calls once saveTimer passes 1000 ms. The
 * static current holds the most recently constructed instance, and many methods act through it.
 */
package game.sprite;

import b.Static;

import app.game.AppLauncher;
import app.game.GameConfig;
import app.game.GameState;
import app.game.MainPanel;
import app.game.ScreenManager;
import app.grid.FloatingText;
import app.grid.PathFinder;
import app.grid.PlayOptions;
import app.grid.SharedFont;
import app.grid.TextRenderer;
import app.menu.GameScreen;
import app.menu.MenuScreen;
import app.menu.OptionMenu;
import app.menu.OptionMenu2;
import app.protocol.PacketSender;
import app.protocol.ServerSession;
import app.protocol.SoundPlayer;
import game.ui.Painter;
import game.ui.UiConstants;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position, direction, frame counters, partner and slot flags are inherited from Assets; this
 * subclass adds the input, targeting, attack and cast logic that updates them.
 */
public final class Player extends Assets {
	public short skillRange;
	/**
	 * Counted down by updateTimers; while positive, useSkillSlot refuses a primary slot and shows
	 * the whole seconds left as cooldownMs / 1000 + 1.
	 */
	public int cooldownMs;
	/**
	 * Set to 1500 whenever startSkill begins a skill; useSkill refuses while it is positive, and
	 * updateTimers only counts it down when spawnQueue exists.
	 */
	public int globalCooldownMs;
	public short skillLevel;
	/**
	 * Remaining cast time in ms, loaded from the skill's attack value in startSkill and reduced by
	 * wall-clock deltas in updateSkill; a positive value also blocks useSkill.
	 */
	public short castTimer;
	/**
	 * spawnQueue index chosen by useSkill and consumed by startSkill when queued action 4 runs; -1
	 * means nothing pending.
	 */
	private int pendingSkill;
	/**
	 * spawnQueue index of the skill being cast, -1 when idle; updateSkill leaves the cast state at
	 * once when it is negative.
	 */
	private int activeSkill;
	/**
	 * Counters bumped by tryPath for monster, pet and portal or object hits; startMove and
	 * clearTarget zero all three.
	 */
	private byte stepCountA;
	private byte stepCountB;
	private byte stepCountC;
	/**
	 * Tile pair {x, y} that a walk should head for; consumed and set back to null once startPath
	 * is called.
	 */
	public byte[] pendingTarget;
	/**
	 * Tile distance at which updateMove treats an active walk as arrived.
	 */
	private byte pendingRange;
	/**
	 * Skill index that updateMove fires on arrival in place of useSkillShortcut; -1 when none.
	 */
	private int queuedSkill;
	/**
	 * Last positive tile code stood on, lowered by 101 or 201 in applyTileEffect; after the 201
	 * case updateAnimation uses it as a row of TileMap.objectList.
	 */
	public short tileEvent;
	public byte attackRange;
	/**
	 * Value attackTimer is reloaded with at the start of every basic attack cycle.
	 */
	public short attackCooldownMax;
	public String name;
	/**
	 * ms left in the current basic attack cycle; updateTimers counts it down except while casting
	 * (state 4), and updateSkill lowers it only while it stays positive.
	 */
	public short attackTimer;
	/**
	 * Set to 500 when an attack starts; once attackTimer falls to this value, updateTimers sends
	 * the attack packet for monster-kind targets before the cycle ends.
	 */
	private short attackDelay;
	/**
	 * True while repeated basic attacks on mainViewport should continue; cleared by setTarget and
	 * clearTarget.
	 */
	public boolean attacking;
	/**
	 * Marks an attack that could not go ahead; updateTimers retries it every tick after
	 * attackTimer runs out.
	 */
	private boolean attackPending;
	/**
	 * Scratch buffer that findPath overwrites on each call; checkAttackStatus sets it to null
	 * after a successful check.
	 */
	private byte[] pathDirections;
	/**
	 * Integer directions of completed steps, in walking order, awaiting flushHistory.
	 */
	private Vector moveHistory;
	/**
	 * ms since the last flush, accumulated by updateTimers; a flush follows once it exceeds 1000.
	 */
	private short saveTimer;
	/**
	 * Tile where the last step ended; flushHistory sends it after the step list.
	 */
	private byte lastX;
	private byte lastY;
	/**
	 * Gates basic attacks in useSkillShortcut and updateTimers; onRespawn turns it back on.
	 */
	public boolean skillsEnabled;
	public boolean moveEnabled;
	/**
	 * When false, useSkill refuses skills whose element is 1.
	 */
	public boolean itemsEnabled;
	public boolean canRotate;
	/**
	 * Start of the current cast from currentTimeMillis truncated to int; only differences are
	 * used, and int subtraction keeps them correct across wrap-around for spans under about 24
	 * days.
	 */
	private int skillStartTime;
	public int experience;
	public int mana;
	public int energy;
	public int stamina;
	public static int sessionCount;
	public short strength;
	public short agility;
	public short intellect;
	public short vitality;
	public short luck;
	public short spirit;
	public int bonusA;
	public int bonusB;
	public int bonusC;
	public int bonusD;
	public int bonusE;
	public int bonusF;
	public int bonusG;
	public int bonusH;
	public String hitRateText;
	public String critRateText;
	public String dodgeRateText;
	public String blockRateText;
	public int resistA;
	public int resistB;
	public int resistC;
	public int resistD;
	public int resistE;
	public int resistF;
	public String rateText;
	public int damageA;
	public int damageB;
	public int damageC;
	public int damageD;
	public byte classType;
	public short level;
	public short maxLevel;
	public String title;
	public byte rank;
	public int[] skillIds;
	public short[] skillLevels;
	public byte mode;
	public byte stance;
	public byte targetType;
	public int goldAmount;
	/**
	 * ms accumulated toward the once-a-second partner loot search in updateTimers.
	 */
	private short hitCount;
	/**
	 * While set, a blocked step far from the goal triggers a fresh PathFinder route in updateMove;
	 * onMoveEnd clears it when no move action (1) is left queued.
	 */
	public boolean autoAttack;
	/**
	 * Tile that updateMove measures arrival and auto-walk distance against.
	 */
	public byte pathStartX;
	public byte pathStartY;
	/**
	 * Set whenever one of the find methods selects or re-taps a target.
	 */
	public boolean targetTouched;
	public boolean waiting;
	public int waitTime;
	public long lastUpdate;
	/**
	 * Most recently constructed Player; set in the constructor and reset to null by clears.
	 */
	public static Player current;

	static {
		Static.regClass(3);
		cinitclone();
	}

	/**
	 * Fills display and level defaults, then registers itself as current before clearTarget so
	 * that the reset of the shared target slots runs against this instance; -1 marks "none" for
	 * targetType and both skill indices.
	 */
	public Player() {
		hitRateText = "0.00%";
		critRateText = "0.00%";
		dodgeRateText = "0.00%";
		blockRateText = "0.00%";
		rateText = "0.00%";
		level = 1;
		maxLevel = 200;
		targetType = -1;
		pendingSkill = -1;
		queuedSkill = -1;
		lastUpdate = 1000L;
		current = this;
		clearTarget();
		hasShadow = true;
		activeSkill = -1;
		castTimer = 0;
		// Starts with room for 5 steps and grows one slot at a time.
		moveHistory = new Vector(5, 1);
		moveEnabled = true;
		itemsEnabled = true;
		skillsEnabled = true;
		canAct = true;
	}

	/**
	 * Performs the context action for the current target, chosen by GameScreen.colorRgb[1]: 1
	 * sends command 17, 4 opens a player menu or an item panel, 7 and 17 open a dialog target, 14
	 * picks up loot, and 5 starts a basic attack. Any branch that finds its target out of reach
	 * only stores pendingTarget and pendingRange; the shared tail at the end starts the walk.
	 */
	public final void useSkillShortcut() {
		// For these action codes an auto-walk or wait in progress is stopped first, by removing
		// queued move actions and queuing an idle action in the current facing.
		boolean needsRangeCheck = GameScreen.getInstance().colorRgb[1] == 7 || GameScreen.getInstance().colorRgb[1] == 17
				|| GameScreen.getInstance().colorRgb[1] == 14 || GameScreen.getInstance().colorRgb[1] == 5
				|| GameScreen.getInstance().colorRgb[1] == 1;
		if (needsRangeCheck) {
			if (current.autoAttack || current.waiting) {
				current.removeMoveActions((byte) 1);
				current.queueAction((byte) 0, current.direction);
				current.waiting = false;
				current.waitTime = -1;
			}
		}
		switch (GameScreen.getInstance().colorRgb[1]) {
		case 1: {
			GameScreen.getInstance().handleCommand((byte) 17);
			break;
		}
		case 4: {
			// frameState 2 means mainViewport holds the target, because setTarget copies the
			// unit's kind into frameState.
			if (GameState.getInstance().frameState == 2) {
				short playerVal = ((Assets) GameState.getInstance().mainViewport).sortKey;
				String[] baseOptions = new String[] { "Kiểm tra", "Chat riêng", "Thêm bạn", "Giao dịch", "Quyết đấu",
						"Thêm vào sổ đen" };
				String[] menuItems;
				// In mode 1 the team invite entry is left out; every other mode appends it after
				// the six base entries.
				if (mode == 1) {
					menuItems = baseOptions;
				} else {
					menuItems = new String[baseOptions.length + 1];
					System.arraycopy(baseOptions, 0, menuItems, 0, baseOptions.length);
					menuItems[baseOptions.length] = "Mời vào đội";
				}
				// sortKey is compared between target and player: a target at 50 and the player at
				// 25 give a gap of 25 ≥ 20 with the target ≥ 30, so the first entry is added;
				// because of else-if, at most one of the two entries ever appears.
				if (playerVal - current.sortKey >= 20 && playerVal >= 30) {
					String[] prevItems = menuItems;
					menuItems = new String[menuItems.length + 1];
					System.arraycopy(prevItems, 0, menuItems, 0, prevItems.length);
					menuItems[prevItems.length] = "Bái sư";
				} else if (current.sortKey >= 30 && current.sortKey - playerVal >= 20) {
					String[] prevItems = menuItems;
					menuItems = new String[menuItems.length + 1];
					System.arraycopy(prevItems, 0, menuItems, 0, prevItems.length);
					menuItems[prevItems.length] = "Nhận đệ tử";
				}
				if (current.classType >= 2) {
					String[] prevItems = menuItems;
					menuItems = new String[menuItems.length + 1];
					System.arraycopy(prevItems, 0, menuItems, 0, prevItems.length);
					int lastIndex = prevItems.length;
					MenuScreen.getInstance().getClass();
					menuItems[lastIndex] = "Mời vào bang";
				}
				// A dead target gets the shop entry at the front; arraycopy with destination
				// offset 1 moves every other entry one place right.
				if (((Assets) GameState.getInstance().mainViewport).isDead) {
					String[] prevItems = menuItems;
					menuItems = new String[menuItems.length + 1];
					System.arraycopy(prevItems, 0, menuItems, 1, prevItems.length);
					menuItems[0] = "Mở cửa hàng";
				}
				GameScreen.getInstance();
				GameScreen.openDialog((byte) -1, menuItems, (byte) 5);
			} else if (GameState.getInstance().frameState == 5) {
				// canHit measures 4 tiles plus half the target's odd-made size from the player's
				// tile.
				if (canHit(GameState.getInstance().hudView, (byte) 4)) {
					ScreenManager.getInstance().showScreen((byte) 3);
					MenuScreen.getInstance().showInfo(GameState.getInstance().hudView.nickname,
							GameState.getInstance().hudView.depth);
					MenuScreen.getInstance().showLines(new String[] { GameState.getInstance().hudView.title }, "",
							(byte) 0);
					GameState.getInstance().hudLayer = true;
				} else {
					// Out of reach: store the target tile with range 4 and let the tail of this
					// method start the walk.
					GameConfig.pathRequested = true;
					current.pendingTarget = new byte[] { GameState.getInstance().hudView.tileX,
							GameState.getInstance().hudView.tileY };
					current.pendingRange = 4;
				}
			}
			break;
		}
		case 7:
		case 17: {
			if (GameState.getInstance().frameState == 1) {
				if (GameState.getInstance().dialogView != null
						&& canHit(GameState.getInstance().dialogView, (byte) 4)) {
					// Movement is halted before the dialog opens, so the player does not keep
					// walking behind it.
					current.removeMoveActions((byte) 1);
					current.queueAction((byte) 0, current.direction);
					ScreenManager.getInstance().showScreen((byte) 3);
					String displayName = GameState.getInstance().dialogView.getDisplayName();
					MenuScreen.getInstance().showInfo(displayName,
							GameState.getInstance().dialogView.title);
					// For targets that open a panel, the layer limit is reset, the panel is opened
					// and the target's roleId is sent to the server.
					if (GameState.getInstance().dialogView.opensPanel) {
						GameScreen.getInstance().layerLimit = 0;
						MainPanel.getInstance().setPanelOpen(true);
						PacketSender.sendInt(GameState.getInstance().dialogView.roleId);
					}
					break;
				} else {
					GameConfig.pathRequested = true;
					current.pendingTarget = new byte[] { GameState.getInstance().dialogView.tileX,
							GameState.getInstance().dialogView.tileY };
					current.pendingRange = 4;
				}
			}
			break;
		}
		case 14: {
			if (GameState.getInstance().frameState == 4) {
				if (canHit(GameState.getInstance().listView, (byte) 4)) {
					// claimed is set before either packet, so the partner loot search in
					// updateTimers skips this item; lootType 1 sends a delete and any other type a
					// remove.
					if (GameState.getInstance().listView.lootType == 1) {
						GameState.getInstance().listView.claimed = true;
						PacketSender.sendDelete(GameState.getInstance().listView.roleId);
					} else {
						GameState.getInstance().listView.claimed = true;
						PacketSender.sendRemove(GameState.getInstance().listView.roleId);
					}
					clearTarget();
				} else {
					GameConfig.pathRequested = true;
					current.pendingTarget = new byte[] { GameState.getInstance().listView.tileX,
							GameState.getInstance().listView.tileY };
					current.pendingRange = 4;
				}
			} else if (GameState.getInstance().frameState == 5) {
				if (canHit(GameState.getInstance().hudView, (byte) 4)) {
					PacketSender.sendDrop(GameState.getInstance().hudView.roleId);
				} else {
					GameConfig.pathRequested = true;
					current.pendingTarget = new byte[] { GameState.getInstance().hudView.tileX,
							GameState.getInstance().hudView.tileY };
					current.pendingRange = 4;
				}
			}
			break;
		}
		case 5: {
			// attacking is set even when tryAttack fails, so updateTimers keeps retrying the
			// attack cycle.
			if (canInteract) {
				if (skillsEnabled) {
					attacking = true;
					if (tryAttack()) {
						// Buffered steps are sent before the attack packet, so the server has the
						// player's latest tile when it handles the attack.
						flushHistory();
						PacketSender.sendByteInt(GameState.getInstance().mainViewport.kind,
								GameState.getInstance().mainViewport.roleId);
						GameConfig.lastAttackKind = GameState.getInstance().mainViewport.kind;
						GameConfig.lastAttackTarget = GameState.getInstance().mainViewport.roleId;
						// Starts a fresh cycle: the early packet in updateTimers fires once
						// attackTimer has fallen to 500.
						attackDelay = 500;
						attackTimer = attackCooldownMax;
						GameScreen.getInstance().setColor(0, 100, 2);
					} else {
						GameConfig.attackQueued = false;
					}
				} else {
					GameScreen.getInstance().showMessage("Không thể tấn công");
				}
			}
			break;
		}
		}
		// Shared tail: a walk requested by any branch is started once, pathActive makes updateMove
		// check for arrival, and pendingTarget is consumed; a request with no stored tile only
		// clears the flag.
		if (GameConfig.pathRequested) {
			GameConfig.pathRequested = false;
			if (current.pendingTarget != null) {
				GameConfig.pathActive = true;
				GameScreen.getInstance();
				GameScreen.startPath(current.pendingTarget[0], current.pendingTarget[1]);
				current.pendingTarget = null;
			}
		}
	}
	/**
	 * Dispatches on GameScreen.colorRgb[2]. Code 2 drops the target when one is selected
	 * (frameCounter ≥ 0) or, if GameScreen.state is non-zero, resets it to 0 and refreshes the
	 * action bar; code 3 opens the option menu, but only in state 0 and while the player is alive.
	 */
	public final void handleStateTwo() {
		switch (GameScreen.getInstance().colorRgb[2]) {
		case 2: {
			if (GameScreen.getInstance().state == 0) {
				if (GameState.getInstance().frameCounter >= 0) {
					clearTarget();
				}
			} else {
				GameScreen.getInstance().state = 0;
				GameScreen.getInstance().chooseAction();
			}
			break;
		}
		case 3: {
			if (GameScreen.getInstance().state == 0) {
				if (current.isDead) {
					break;
				}
				// A fresh banner queue and the blocked flag are set before switching screens, so
				// the menu starts from an empty queue.
				GameState.getInstance().bannerQueue = new Vector(1, 1);
				GameScreen.getInstance().blockedFlag = 1;
				ScreenManager.getInstance().showScreen((byte) 4);
				OptionMenu2.getInstance().openMenu((byte) 0);
			}
			break;
		}
		}
	}
	/**
	 * Each hitboxes row holds the secondary skill index in column 3, the primary id in column 0
	 * and the remaining cooldown in ms in column 1; a negative slot, index or id does nothing.
	 * With 2500 ms left the message shows 2500 / 1000 + 1 = 3.
	 */
	public final void useSkillSlot(final boolean secondary, final byte slot) {
		if (slot >= 0) {
			if (secondary) {
				if (GameState.getInstance().hitboxes[slot][3] >= 0) {
					useSkill(GameState.getInstance().hitboxes[slot][3]);
				}
			} else if (GameState.getInstance().hitboxes[slot][0] >= 0) {
				if (GameState.getInstance().hitboxes[slot][1] > 0) {
					GameScreen.getInstance().showMessage(new StringBuffer()
							.append(GameState.getInstance().hitboxes[slot][1] / 1000 + 1).append("Thời gian hồi chiêu")
							.toString());
				} else if (cooldownMs > 0) {
					GameScreen.getInstance().showMessage(
							new StringBuffer().append(cooldownMs / 1000 + 1).append("Thời gian hồi chiêu").toString());
				} else {
					// In frame states 1 to 3 the packet carries the target's kind and roleId
					// (frameCounter); otherwise zeros, meaning no target.
					if (GameState.getInstance().frameState == 2 || GameState.getInstance().frameState == 3
							|| GameState.getInstance().frameState == 1) {
						PacketSender.sendIntByteInt(GameState.getInstance().hitboxes[slot][0],
								GameState.getInstance().frameState, GameState.getInstance().frameCounter);
					} else {
						PacketSender.sendIntByteInt(GameState.getInstance().hitboxes[slot][0], (byte) 0, 0);
					}
					GameScreen.getInstance();
					// Called only after the packet is sent, so a refused use leaves the slot
					// untouched.
					GameScreen.markSlotUsed(GameState.getInstance().hitboxes[slot][0]);
				}
			}
		}
	}
	/**
	 * After each step, checks the tile the player now stands on against each object kind in turn
	 * with touch off, stopping at the first that matches; this can select a unit just by walking
	 * beside it. findNpcAt takes the row first, and the pet search runs last with its result
	 * ignored.
	 */
	private void tryMove() {
		final byte y = tileY;
		final byte x = tileX;
		if (findMonsterAt(x, y, false, false, (byte) 0) || findPortalAt(x, y, false, false, (byte) 0)
				|| findObjectAt(x, y, false, false, (byte) 0) || findNpcAt(y, x, false, false, (byte) 0)) {
			return;
		}
		findPetAt(x, y, false, false, (byte) 0);
	}
	/**
	 * Drops the target once it leaves the visible area; only the first non-null slot, in the order
	 * mainViewport, dialogView, listView, is checked.
	 */
	public final void checkTarget() {
		if (GameState.getInstance().frameCounter >= 0) {
			if (GameState.getInstance().mainViewport != null) {
				if (!GameScreen.getInstance()
						.isAreaVisible(GameState.getInstance().mainViewport.tileX,
								GameState.getInstance().mainViewport.tileY, false)) {
					clearTarget();
				}
			} else if (GameState.getInstance().dialogView != null) {
				if (!GameScreen.getInstance()
						.isAreaVisible(GameState.getInstance().dialogView.tileX,
								GameState.getInstance().dialogView.tileY, false)) {
					clearTarget();
				}
			} else if (GameState.getInstance().listView != null
					&& !GameScreen.getInstance()
							.isAreaVisible(GameState.getInstance().listView.tileX,
									GameState.getInstance().listView.tileY, false)) {
				clearTarget();
			}
		}
	}
	/**
	 * Tile codes 101 to 200 become 0 to 99, reset saveTimer and insert action 3 ahead of the
	 * queue; codes 201 to 9999 become 0 to 9798, send command 1 and stop any auto-walk. For
	 * example code 205 leaves tileEvent at 4, later read as objectList[4] by updateAnimation;
	 * codes of 10000 and above are kept unchanged.
	 */
	@Override
	protected final void applyTileEffect() {
		final short tile;
		if ((tile = TileMap.instance.tileMap[tileY][tileX]) > 0) {
			tileEvent = tile;
			if (tileEvent > 0) {
				if (tileEvent >= 101 && tileEvent < 201) {
					saveTimer = 0;
					tileEvent -= 101;
					insertAction((byte) 3, (byte) 1);
				} else if (tileEvent >= 201 && tileEvent < 10000) {
					tileEvent -= 201;
					GameScreen.getInstance().handleCommand((byte) 1);
					if (autoAttack) {
						current.removeMoveActions((byte) 1);
					}
				}
			}
		}
	}
	/**
	 * autoAttack is cleared only when no move action (1) is still queued, so a route in progress
	 * keeps it.
	 */
	@Override
	protected final void onMoveEnd(final byte newDirection) {
		super.onMoveEnd(newDirection);
		if (!hasAction((byte) 1)) {
			autoAttack = false;
		}
		refreshState();
	}
	/**
	 * Starts a one-tile step: direction 1 is up, 2 down, 3 left and 4 right. The tile moves at
	 * once when walkable; otherwise moving stays false, so updateMove plays the step without pixel
	 * motion and records no history. moveSpeed 16 is the pixel distance of one tile, and a
	 * non-zero pendingDir replaces the step length in frames.
	 */
	@Override
	protected final void startMove(final byte newDirection) {
		stepCountA = 0;
		stepCountB = 0;
		stepCountC = 0;
		direction = newDirection;
		moving = false;
		setState((byte) 1);
		frameTick = 0;
		moveSpeed = 16;
		if (pendingDir != 0) {
			moveTotal = pendingDir;
		}
		if (direction == 1) {
			if (TileMap.instance.isWalkable(tileX, tileY - 1)) {
				shiftPosition(0, -1);
				moving = true;
			}
		} else if (direction == 2) {
			if (TileMap.instance.isWalkable(tileX, tileY + 1)) {
				shiftPosition(0, 1);
				moving = true;
			}
		} else if (direction == 3) {
			if (TileMap.instance.isWalkable(tileX - 1, tileY)) {
				shiftPosition(-1, 0);
				moving = true;
			}
		} else if (direction == 4) {
			if (TileMap.instance.isWalkable(tileX + 1, tileY)) {
				shiftPosition(1, 0);
				moving = true;
			}
		}
		refreshState();
	}
	/**
	 * Called each frame during a step. When frameTick reaches moveTotal the step is complete:
	 * history, arrival and tile checks run; one frame later the move ends. Pixel motion splits
	 * moveSpeed over the frames left, so the last frame takes the rest: with moveTotal 3 and 16
	 * pixels, steps are 16/3 = 5, 11/2 = 5 and 6/1 = 6, totalling 16.
	 */
	@Override
	protected final void updateMove() {
		++frameTick;
		if (frameTick == moveTotal) {
			if (moving) {
				lastX = tileX;
				lastY = tileY;
				// Only steps that actually moved are recorded and reported by flushHistory.
				moveHistory.addElement(new Integer(direction));
				if (GameConfig.pathActive) {
					// Size 1 adds nothing, since 1 / 2 is 0, so arrival means being within exactly
					// pendingRange tiles of the goal; the walk is then cancelled and the waiting
					// action performed.
					if (isWithinRange(pathStartX, pathStartY, current.pendingRange, (byte) 1)) {
						GameConfig.pathActive = false;
						current.waiting = false;
						autoAttack = false;
						current.removeMoveActions((byte) 1);
						current.queueAction((byte) 0, current.direction);
						// A skill that useSkill put off for range takes priority over the normal
						// context action.
						if (current.queuedSkill >= 0) {
							current.useSkill(current.queuedSkill);
							current.queuedSkill = -1;
						} else {
							current.useSkillShortcut();
						}
					}
				}
			} else if (autoAttack && !isWithinRange(pathStartX, pathStartY, (byte) 4, (byte) 1)) {
				current.removeMoveActions((byte) 1);
				final byte[] path;
				if ((path = new PathFinder(current.tileX, current.tileY, pathStartX, pathStartY, (byte) 0,
						(byte) 0).findPath()) != null) {
					for (int i = 0; i < path.length; ++i) {
						current.queueAction((byte) 1, path[i]);
					}
				} else {
					autoAttack = false;
				}
			}
			// The player can act again once each step has finished, before the tile checks below
			// run.
			canInteract = true;
			if (!PlayOptions.skipMove) {
				tryMove();
			}
			applyTileEffect();
		} else if (frameTick > moveTotal) {
			if (isMoveBlocked()) {
				onSpecial(direction);
				return;
			}
			onMoveEnd(direction);
			return;
		}
		if (moving) {
			final int step;
			moveSpeed -= (step = moveSpeed / (moveTotal - frameTick + 1));
			if (direction == 1) {
				pixelY -= step;
				// The camera scrolls only when the sprite passes the view centre in the direction
				// of travel; half the sprite bounds shift the centre point.
				if (pixelY - boundY / 2 < GameState.getInstance().posY + TileMap.instance.viewH / 2) {
					TileMap.instance.scrollCamera(0, -step);
				}
			} else if (direction == 2) {
				pixelY += step;
				if (pixelY - boundY / 2 > GameState.getInstance().posY + TileMap.instance.viewH / 2) {
					TileMap.instance.scrollCamera(0, step);
				}
			} else if (direction == 4) {
				pixelX += step;
				if (pixelX + boundX / 2 > GameState.getInstance().posX + TileMap.instance.viewW / 2) {
					TileMap.instance.scrollCamera(step, 0);
				}
			} else if (direction == 3) {
				pixelX -= step;
				if (pixelX + boundX / 2 < GameState.getInstance().posX + TileMap.instance.viewW / 2) {
					TileMap.instance.scrollCamera(-step, 0);
				}
			}
		}
	}
	/**
	 * Besides the base respawn, drops the target and attack state, turns auto mode off, re-enables
	 * movement, items and skills, and records the time before sending command 6.
	 */
	@Override
	protected final void onRespawn(final byte code) {
		super.onRespawn(code);
		clearTarget();
		attackPending = false;
		attackPending = false;
		GameScreen.getInstance().autoMode = false;
		GameScreen.getInstance().removeActiveState((short) 5);
		moveEnabled = true;
		itemsEnabled = true;
		skillsEnabled = true;
		GameState.lastLoginTime = System.currentTimeMillis();
		GameScreen.getInstance().handleCommand((byte) 6);
		refreshState();
	}
	/**
	 * Enters cast state 4 with the skill queued by useSkill. A positive cast time (the skill's
	 * attack value) means a timed cast whose packet updateSkill sends near the end; zero means
	 * instant, so the packet goes out here with target kind, id and facing. speed 9 marks a held
	 * skill. If the queue has no entry at that index, all pending cast state is cleared.
	 */
	@Override
	protected final void startSkill(final byte direction) {
		setState((byte) 4);
		this.direction = direction;
		canInteract = true;
		frameTick = 0;
		moving = false;
		stateTicks = 0;
		target = null;
		ItemData itemData = null;
		if (pendingSkill >= 0) {
			if ((itemData = (ItemData) GameState.getInstance().spawnQueue
					.elementAt(pendingSkill)) != null) {
				// skillStartTime and lastTime are taken together so that updateSkill measures both
				// the cast progress and per-frame deltas from this moment.
				skillStartTime = (int) System.currentTimeMillis();
				activeSkill = pendingSkill;
				pendingSkill = -1;
				warnTime = 500;
				castTimer = itemData.attack;
				skillLevel = castTimer;
				lastTime = (int) System.currentTimeMillis();
				globalCooldownMs = 1500;
				// High-resolution mode plays the effect through NetSender's spawnEffect; other
				// modes call castSkill directly.
				if (GameConfig.isHighRes) {
					NetSender.getInstance().spawnEffect(this,
							GameState.getInstance().mainViewport, itemData);
				} else {
					castSkill(itemData);
				}
				// A timed cast returns here, leaving the packet and group restore to updateSkill.
				if (castTimer > 0) {
					target = itemData;
					updateAnim(true);
					skillReady = true;
					if (speed == 9) {
						holdSkill = true;
					}
					stateMax = calcStateLimit(2, skillKey(animId), 1);
					return;
				}
				SharedFont.getInstance();
				new StringBuffer("玩家自身发送技能skill id / png id").append(itemData.level).append("/")
						.append(itemData.posX);
				SharedFont.release();
				// Instant skills are reported right away with the target fixed by useSkill.
				PacketSender.sendIntByteIntByte(itemData.level, targetKind, targetId, this.direction);
				GameScreen.getInstance();
				GameScreen.restoreGroup(itemData.level);
				globalCooldownMs = 1500;
				target = itemData;
				updateAnim(true);
				if (speed == 9) {
					holdSkill = true;
				}
				if (holdSkill) {
					stateMax = calcStateLimit(2, skillKey(animId), 1);
				}
				resetSkill(target, 1);
				return;
			}
			pendingSkill = -1;
			target = null;
			skillReady = holdSkill = false;
		}
	}
	/**
	 * Runs each frame in state 4 and measures time with the wall clock (now - lastTime), not the
	 * frame count. attackTimer is lowered only while it would stay positive: with 300 left and a
	 * 400 ms delta it stays at 300, so the attack cycle cannot end during a cast.
	 */
	@Override
	protected final void updateSkill() {
		final int now;
		if (attackTimer - ((now = (int) System.currentTimeMillis()) - lastTime) > 0) {
			attackTimer -= now - lastTime;
		}
		++stateTicks;
		// Without an active skill the cast state ends at once and the player goes back to idle
		// facing the same way.
		if (activeSkill < 0) {
			resetAction();
			canInteract = true;
			queueAction((byte) 0, direction);
			return;
		}
		final ItemData itemData;
		if ((itemData = (ItemData) GameState.getInstance().spawnQueue.elementAt(activeSkill)) != null) {
			if (castTimer > 0) {
				castTimer -= now - lastTime;
				// The cast ends once the timer runs out: the end animation plays, cast state is
				// cleared and an idle action is queued.
				if (castTimer <= 0) {
					frameTick = 0;
					onRespawn(skillKey(itemData.posX));
					resetAction();
					canInteract = true;
					queueAction((byte) 0, direction);
				} else if (warnTime > 0 && castTimer <= warnTime) {
					final int skillId = itemData.level;
					final short castTime = itemData.attack;
					final int time = (int) System.currentTimeMillis();
					if (time - skillStartTime >= castTime - 100 - warnTime) {
						PacketSender.sendIntByteIntByte(skillId, targetKind, targetId, direction);
					}
					warnTime = 0;
					GameScreen.getInstance();
					GameScreen.restoreGroup(skillId);
				}
				if (isAllSlotsEmpty()) {
					slotFlags[0] = false;
					slotFlags[1] = false;
					slotFlags[3] = false;
					slotFlags[4] = false;
					slotFlags[2] = false;
				}
			} else {
				// An instant held skill lets go once every slot is empty, and the cast ends when
				// BattleUnit.isSkillDone reports the skill finished.
				if (holdSkill && isAllSlotsEmpty()) {
					slotFlags[0] = false;
					slotFlags[1] = false;
					slotFlags[3] = false;
					slotFlags[4] = false;
					slotFlags[2] = false;
					holdSkill = false;
				}
				if (!holdSkill && BattleUnit.isSkillDone(itemData)) {
					onRespawn(skillKey(itemData.posX));
					resetAction();
					canInteract = true;
					queueAction((byte) 0, direction);
				}
			}
		}
		// Saved for the next frame's delta; reached only while a skill is active.
		lastTime = now;
	}
	/**
	 * Counts frames and finishes two effects: effectState 3 ends the hit effect and the move, and
	 * effectState 1 ends the die effect. That second case flushes the step history and reports the
	 * map object at tileEvent (columns 2, 0, 1 of its objectList row) between stopping and
	 * restarting sound, so it relies on applyTileEffect having set tileEvent to that row.
	 */
	@Override
	protected final void updateAnimation() {
		++frameTick;
		if (effectState == 3 && hitEffect.isFinished()) {
			effectState = 0;
			canInteract = true;
			onMoveEnd(direction);
			clearHitEffect();
		}
		if (effectState == 1 && dieEffect.isFinished()) {
			effectState = 0;
			clearDieEffect();
			current.flushHistory();
			SoundPlayer.init();
			SoundPlayer.stopAll();
			PacketSender.sendShortTriple(TileMap.instance.objectList[current.tileEvent][2],
					TileMap.instance.objectList[current.tileEvent][0],
					TileMap.instance.objectList[current.tileEvent][1]);
			SoundPlayer.init();
			SoundPlayer.playNext();
			canInteract = true;
			onMoveEnd(direction);
		}
	}
	/**
	 * frameTick is frozen while auto mode is on.
	 */
	@Override
	protected final void tickTimer() {
		if (!GameScreen.getInstance().autoMode) {
			++frameTick;
		}
	}
	@Override
	protected final void onStop(final byte code) {
		super.onStop(code);
	}
	/**
	 * Per-tick bookkeeping with elapsed ms: per-skill cooldowns (a skill's maxHp, which useSkill
	 * refuses while positive), global and own cooldowns, the 26 slot cooldowns, the basic attack
	 * cycle, the history flush and the partner loot search. The whole body sits in one try block,
	 * so an exception skips the rest of that tick's work after printing its trace.
	 */
	@Override
	protected final void updateTimers(final int elapsed) {
		try {
			if (GameState.getInstance().spawnQueue != null) {
				for (byte index = 0; index < GameState.getInstance().spawnQueue.size(); ++index) {
					final ItemData itemData;
					if ((itemData = (ItemData) GameState.getInstance().spawnQueue
							.elementAt(index)).maxHp > 0) {
						itemData.maxHp -= elapsed;
					}
				}
				if (globalCooldownMs > 0) {
					globalCooldownMs -= elapsed;
				}
			}
			if (cooldownMs > 0) {
				cooldownMs -= elapsed;
			}
			for (byte slot = 0; slot < 26; ++slot) {
				if (GameState.getInstance().hitboxes[slot][1] > 0) {
					final int[] entry;
					(entry = GameState.getInstance().hitboxes[slot])[1] = entry[1] - elapsed;
				}
			}
			// Attack cycle: while attackTimer is positive and no cast runs, it counts down. If the
			// cycle starts at 1200 ms, the early packet goes out for a kind 2 or 3 target when 500
			// remain, about 700 ms in, and the next swing is tried at 0. A failed check on such a
			// target marks the attack pending when the target's isPlayer is set.
			if (attackTimer > 0) {
				if (state != 4 && skillsEnabled) {
					attackTimer -= elapsed;
					if (attacking) {
						if (attackDelay > 0 && attackTimer <= attackDelay
								&& GameState.getInstance().mainViewport != null && (GameState.getInstance().mainViewport.kind == 2
										|| GameState.getInstance().mainViewport.kind == 3)) {
							attackDelay = 0;
							if (checkAttackStatus() == 0) {
								if (GameScreen.getInstance().colorRgb[1] == 5) {
									GameScreen.getInstance().setColor(0, 100, 2);
								}
								PacketSender.sendByteInt(GameState.getInstance().mainViewport.kind,
										GameState.getInstance().mainViewport.roleId);
							} else if (GameState.getInstance().mainViewport.isPlayer) {
								attackPending = true;
							}
						}
						// At the end of the cycle the next swing is tried; a refusal marks it
						// pending for the branch below.
						if (attackTimer <= 0 && !attackPending) {
							if (!tryAttack()) {
								attackPending = true;
							}
						}
					}
				}
			} else if (attackPending) {
				if (skillsEnabled) {
					if (checkAttackStatus() == 0) {
						attackPending = false;
						tryAttack();
						attackDelay = 500;
						attackTimer = attackCooldownMax;
						if (GameScreen.getInstance().colorRgb[1] == 5) {
							GameScreen.getInstance().setColor(0, 100, 2);
						}
						PacketSender.sendByteInt(GameState.getInstance().mainViewport.kind,
								GameState.getInstance().mainViewport.roleId);
					}
				} else {
					GameScreen.getInstance().showMessage("Không thể tấn công");
				}
			}
			// saveTimer keeps growing between flushes; flushHistory resets it to 0.
			if ((saveTimer += elapsed) > 1000) {
				flushHistory();
			}
			if (mode == 0 && partner != null && (hitCount += elapsed) > 1000) {
				hitCount = 0;
				// Once a second the partner walks to the first loot found near the player and picks it up
				if (GameState.getInstance().skillTable != null && partner != null) {
					// Scans rows tileY-4 to tileY+4 and accepts loot in columns tileX-3 to tileX+4
					// that is in view, selected and not yet claimed; every row rescans the whole
					// table, and a row with no match moves on to the next.
					rows: for (byte row = (byte) (tileY - 4); row < tileY + 5; ++row) {
						if (row >= 0 && row < TileMap.instance.mapRows && GameState.getInstance().skillTable != null
								&& !GameState.getInstance().skillTable.isEmpty()) {
							final Enumeration enumeration = GameState.getInstance().skillTable.elements();
							BagSprite bagSprite;
							do {
								if (!enumeration.hasMoreElements()) {
									continue rows;
								}
							} while ((bagSprite = (BagSprite) enumeration.nextElement()).tileX <= tileX - 4
									|| bagSprite.tileX >= tileX + 5 || bagSprite.tileY != row
									|| !bagSprite.inView || !bagSprite.selected
									|| bagSprite.claimed);
							final byte[] path;
							if ((path = new PathFinder(tileX, tileY, bagSprite.tileX, bagSprite.tileY, (byte) 4,
									(byte) 1).findPath()) != null && path.length > 1) {
								// All but the last step are queued, so the partner stops next to
								// the loot; with no route or a single step it is placed on the
								// loot tile directly.
								for (int i = 0; i < path.length - 1; ++i) {
									partner.queueAction((byte) 1, path[i]);
								}
							} else {
								partner.placeAt(bagSprite.tileX, bagSprite.tileY);
								partner.queueAction((byte) 0, partner.direction);
							}
							// The first match is claimed and the method returns, so at most one
							// item is taken per second.
							bagSprite.claimed = true;
							if (bagSprite.lootType == 1) {
								PacketSender.sendDelete(bagSprite.roleId);
								return;
							}
							if (bagSprite.lootType == 2) {
								PacketSender.sendRemove(bagSprite.roleId);
							}
							return;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Sends buffered steps as packet 1031: a count byte, one direction byte per step, then lastX
	 * and lastY. The history is cleared before writing, so steps are not resent if the write
	 * fails, and saveTimer resets even when nothing was buffered.
	 */
	public final void flushHistory() {
		if (!moveHistory.isEmpty()) {
			final byte[] steps = new byte[moveHistory.size()];
			for (int i = 0; i < moveHistory.size(); ++i) {
				steps[i] = ((Integer) moveHistory.elementAt(i)).byteValue();
			}
			moveHistory.removeAllElements();
			try {
				final DataOutputStream stream;
				(stream = ServerSession.createPacket((short) 1031)).writeByte((byte) steps.length);
				for (int i = 0; i < steps.length; ++i) {
					stream.writeByte(steps[i]);
				}
				stream.writeByte(lastX);
				stream.writeByte(lastY);
				ServerSession.getInstance().flushPacket();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		saveTimer = 0;
	}
	/**
	 * Checks in order: the skill exists, element 1 needs itemsEnabled, no cast is active or
	 * pending, its own cooldown (maxHp) and the global one are over, enough resource for its
	 * quality, a matching weapon and enough HP (score ≥ cost). Targeted skills (speed 1) then
	 * resolve a target by rank; on success pendingSkill is stored and action 4 queued, which
	 * reaches startSkill.
	 */
	public final boolean useSkill(final int skillIndex) {
		final ItemData itemData;
		if ((itemData = (ItemData) GameState.getInstance().spawnQueue.elementAt(skillIndex)) == null) {
			return false;
		}
		if (!itemsEnabled && itemData.element == 1) {
			GameScreen.getInstance().showMessage("Không thể dùng phép");
			return false;
		}
		if (activeSkill != -1 || castTimer > 0 || pendingSkill >= 0) {
			GameScreen.getInstance().showMessage("Thi triển phép");
			return false;
		}
		if (itemData.maxHp > 0) {
			GameScreen.getInstance().showMessage("Chưa hồi chiêi");
			return false;
		}
		if (globalCooldownMs > 0) {
			GameScreen.getInstance().showMessage("Chưa hồi chiêi");
			return false;
		}
		if (itemData.quality == 0 && cooldown < itemData.price) {
			GameScreen.getInstance().showMessage("Không đủ MP");
			return false;
		}
		if (itemData.quality == 1 && cooldown < itemData.price) {
			GameScreen.getInstance().showMessage("Không đủ lực");
			return false;
		}
		// Quality 2 checks 100 - cooldown: at 70 only 30 is left, so a price of 40 is refused.
		if (itemData.quality == 2 && 100 - cooldown < itemData.price) {
			GameScreen.getInstance().showMessage("Không đủ khi chất");
			return false;
		}
		boolean hasWeapon = false;
		// A frames list of just {0} accepts any weapon; otherwise weaponType must equal one entry,
		// for example 3 or 5 when frames is {3, 5}.
		for (int i = 0; i < itemData.frames.length; ++i) {
			if ((itemData.frames.length == 1 && itemData.frames[i] == 0)
					|| itemData.frames[i] == weaponType) {
				hasWeapon = true;
				break;
			}
		}
		if (!hasWeapon) {
			GameScreen.getInstance().showMessage("Không có vũ khí");
			return false;
		}
		if (score < itemData.cost) {
			GameScreen.getInstance().showMessage("Không đủ HP");
			return false;
		}
		// Clears any earlier target id and kind, so the checks below start from targetId 0.
		resetAction();
		targetCheck: {
			if (itemData.speed == 1) {
				// Rank 1 needs a kind 2 or 3 target whose isPlayer is set and whose state is not
				// 5.
				if (itemData.rank == 1) {
					if (GameState.getInstance().frameCounter > 0
							&& (GameState.getInstance().frameState == 2
									|| GameState.getInstance().frameState == 3)
							&& GameState.getInstance().mainViewport.isPlayer
							&& GameState.getInstance().mainViewport.state != 5) {
						// Out of range: the skill is remembered in queuedSkill and a walk
						// requested; in range but with no clear straight line, a message is shown
						// instead.
						if (!isTargetInRange(itemData.defense)) {
							GameConfig.pathRequested = true;
							current.pendingTarget = new byte[] {
									GameState.getInstance().mainViewport.tileX,
									GameState.getInstance().mainViewport.tileY };
							current.pendingRange = itemData.defense;
							current.queuedSkill = skillIndex;
						} else {
							if (findPath(GameState.getInstance().mainViewport.tileX,
									GameState.getInstance().mainViewport.tileY,
									GameState.getInstance().mainViewport.stepCount)) {
								break targetCheck;
							}
							GameScreen.getInstance().showMessage("Vượt quá phạm vi");
						}
					} else {
						GameScreen.getInstance().showMessage("Sai mục tiêu");
					}
				} else if (itemData.rank == 2) {
					// Rank 2 targets the selection only when it is kind 2 with isPlayer unset and
					// the same campByte; in every other case the player targets itself.
					if (GameState.getInstance().frameCounter <= 0
							|| GameState.getInstance().frameState != 2
							|| GameState.getInstance().mainViewport.isPlayer
							|| GameState.getInstance().mainViewport.campByte != campByte) {
						targetId = roleId;
						targetKind = 2;
						break targetCheck;
					}
					if (!isTargetInRange(itemData.defense)) {
						GameScreen.getInstance().showMessage("Khoảng cách quá xa");
						GameConfig.pathRequested = true;
						current.pendingTarget = new byte[] {
								GameState.getInstance().mainViewport.tileX,
								GameState.getInstance().mainViewport.tileY };
						current.pendingRange = itemData.defense;
						current.queuedSkill = skillIndex;
					} else {
						if (findPath(GameState.getInstance().mainViewport.tileX,
								GameState.getInstance().mainViewport.tileY,
								GameState.getInstance().mainViewport.stepCount)) {
							break targetCheck;
						}
						GameScreen.getInstance().showMessage("Vượt quá phạm vi");
					}
				} else {
					if (itemData.rank != 3) {
						break targetCheck;
					}
					// Rank 3 needs a kind 2 target of the same campByte whose state is 5.
					if (GameState.getInstance().frameCounter > 0
							&& GameState.getInstance().frameState == 2
							&& GameState.getInstance().mainViewport.campByte == campByte
							&& GameState.getInstance().mainViewport.state == 5) {
						if (!isTargetInRange(itemData.defense)) {
							GameConfig.pathRequested = true;
							current.pendingTarget = new byte[] {
									GameState.getInstance().mainViewport.tileX,
									GameState.getInstance().mainViewport.tileY };
							current.pendingRange = itemData.defense;
							current.queuedSkill = skillIndex;
						} else {
							if (findPath(GameState.getInstance().mainViewport.tileX,
									GameState.getInstance().mainViewport.tileY,
									GameState.getInstance().mainViewport.stepCount)) {
								break targetCheck;
							}
							GameScreen.getInstance().showMessage("Vượt quá phạm vi");
						}
					} else {
						GameScreen.getInstance().showMessage("Sai mục tiêu");
					}
				}
				// Every refused branch ends here: cast state is cleared, any requested walk is
				// started, and queuedSkill makes updateMove retry the skill on arrival.
				resetAction();
				if (GameConfig.pathRequested) {
					GameConfig.pathRequested = false;
					if (current.pendingTarget != null) {
						GameConfig.pathActive = true;
						GameScreen.getInstance();
						GameScreen.startPath(current.pendingTarget[0], current.pendingTarget[1]);
						current.pendingTarget = null;
					}
				}
				return false;
			}
			// Untargeted skills send the buffered steps and then target the player itself.
			flushHistory();
			targetId = roleId;
			targetKind = 2;
		}
		byte facing = direction;
		// Targeted skills that passed their checks still have targetId 0, so they take
		// mainViewport's id and kind, and speed 1 skills turn to face it.
		if (targetId == 0 && GameState.getInstance().mainViewport != null) {
			targetId = GameState.getInstance().mainViewport.roleId;
			targetKind = GameState.getInstance().mainViewport.kind;
			if (itemData.speed == 1) {
				GameScreen.getInstance();
				facing = GameScreen.calcHitDirection(tileX, tileY, stepCount,
						GameState.getInstance().mainViewport.tileX,
						GameState.getInstance().mainViewport.tileY,
						GameState.getInstance().mainViewport.stepCount);
			}
		}
		pendingSkill = skillIndex;
		queueAction((byte) 4, facing);
		return true;
	}
	/**
	 * Clears every piece of cast state before the base reset, so useSkill and startSkill see an
	 * idle player.
	 */
	@Override
	public final void resetAction() {
		activeSkill = -1;
		pendingSkill = -1;
		targetId = 0;
		targetKind = 0;
		castTimer = 0;
		warnTime = 0;
		target = null;
		stateTicks = 0;
		stateMax = 0;
		resetAnimation(true);
		skillReady = holdSkill = false;
		target = null;
		super.resetAction();
	}
	/**
	 * With no mainViewport selected there is nothing to measure, so the check passes.
	 */
	private boolean isTargetInRange(final byte range) {
		if (GameState.getInstance().mainViewport != null) {
			return isWithinRange(GameState.getInstance().mainViewport.tileX,
					GameState.getInstance().mainViewport.tileY, range,
					GameState.getInstance().mainViewport.stepCount);
		}
		return true;
	}
	/**
	 * Kind 2 units can only be selected when PlayOptions.allowAll is on. Attack flags are cleared
	 * so a running cycle does not carry over, keyStates gets the digits of the unit's sortKey, and
	 * frameState takes the unit's kind; the other three slots are emptied so only one slot is ever
	 * set.
	 */
	public final void setTarget(final BattleUnit mainViewport) {
		if (!isDead && mainViewport != null && (PlayOptions.allowAll || mainViewport.kind != 2)) {
			attackPending = false;
			attacking = false;
			final GameScreen instance = GameScreen.getInstance();
			GameScreen.getInstance();
			instance.keyStates = GameScreen.digitsOf((int) mainViewport.sortKey);
			GameState.getInstance().frameCounter = mainViewport.roleId;
			GameState.getInstance().mainViewport = mainViewport;
			GameState.getInstance().dialogView = null;
			GameState.getInstance().listView = null;
			GameState.getInstance().hudView = null;
			GameState.getInstance().frameState = mainViewport.kind;
			GameScreen.getInstance().chooseAction();
		}
	}
	/**
	 * Selects loot: frameState 4 with listView set and the other slots emptied.
	 */
	public final void setTargetNpc(final BagSprite listView) {
		if (!isDead && listView != null) {
			GameState.getInstance().frameCounter = listView.roleId;
			GameState.getInstance().listView = listView;
			GameState.getInstance().mainViewport = null;
			GameState.getInstance().dialogView = null;
			GameState.getInstance().hudView = null;
			GameState.getInstance().frameState = 4;
			GameScreen.getInstance().chooseAction();
		}
	}
	/**
	 * Selects an item object: frameState 5 with hudView set and the other slots emptied.
	 */
	public final void setTargetItem(final HudView hudView) {
		if (!isDead && hudView != null) {
			GameState.getInstance().frameCounter = hudView.roleId;
			GameState.getInstance().hudView = hudView;
			GameState.getInstance().listView = null;
			GameState.getInstance().mainViewport = null;
			GameState.getInstance().dialogView = null;
			GameState.getInstance().frameState = 5;
			GameScreen.getInstance().chooseAction();
		}
	}
	/**
	 * Selects a dialog target: frameState 1 with dialogView set and the other slots emptied.
	 */
	public final void setTargetPlayer(final NpcSprite2 dialogView) {
		if (!isDead && dialogView != null) {
			GameState.getInstance().frameCounter = dialogView.roleId;
			GameState.getInstance().dialogView = dialogView;
			GameState.getInstance().listView = null;
			GameState.getInstance().mainViewport = null;
			GameState.getInstance().hudView = null;
			GameState.getInstance().frameState = 1;
			GameScreen.getInstance().chooseAction();
		}
	}
	/**
	 * Screens 5 and 8 are closed only when the open panel belongs to the target being dropped
	 * (frameState 2 with OptionMenu state -1, or 4 with -2). frameCounter -1 marks no selection,
	 * which checkTarget and handleStateTwo test with ≥ 0.
	 */
	public final void clearTarget() {
		if (MainPanel.getInstance().activePanel != null) {
			if (GameState.getInstance().frameState == 2
					&& OptionMenu.getInstance().state == -1) {
				ScreenManager.getInstance().hideScreen(5);
				ScreenManager.getInstance().hideScreen(8);
			} else if (GameState.getInstance().frameState == 4
					&& OptionMenu.getInstance().state == -2) {
				ScreenManager.getInstance().hideScreen(5);
				ScreenManager.getInstance().hideScreen(8);
			}
		}
		GameState.getInstance().frameCounter = -1;
		GameState.getInstance().frameState = 0;
		GameState.getInstance().listView = null;
		GameState.getInstance().dialogView = null;
		GameState.getInstance().mainViewport = null;
		GameState.getInstance().hudView = null;
		GameScreen.getInstance().keyStates = null;
		attacking = false;
		attackPending = false;
		stepCountA = 0;
		stepCountB = 0;
		stepCountC = 0;
		GameScreen.getInstance();
		GameScreen.eventCounter = -1;
		GameScreen.getInstance().chooseAction();
	}
	/**
	 * Tap handler: each finder is called with touch on, in the order monster, NPC, pet, portal,
	 * object, and the first hit wins. Any stored walk goal is dropped first, so only the tap's own
	 * result can set a new one.
	 */
	public final boolean tryPath(final byte x, final byte y, final boolean touch, final boolean exact,
			final byte filter) {
		pendingTarget = null;
		pendingRange = 0;
		if (findMonsterAt(x, y, true, false, (byte) 0)) {
			++stepCountA;
			return true;
		}
		if (findNpcAt(y, x, true, false, (byte) 0)) {
			return true;
		}
		if (findPetAt(x, y, true, false, (byte) 0)) {
			++stepCountB;
			return true;
		}
		if (findPortalAt(x, y, true, false, (byte) 0)) {
			++stepCountC;
			return true;
		}
		if (findObjectAt(x, y, true, false, (byte) 0)) {
			++stepCountC;
			return true;
		}
		return false;
	}
	/**
	 * Runs only when PlayOptions.allowAll is on. Units with the player's own roleId or attackMode
	 * 2 are skipped; filter 0 accepts any unit, 1 only units with hasShadow, and 2 only those
	 * without.
	 */
	private boolean findMonsterAt(final int x, final int y, final boolean touch, final boolean exact,
			final byte filter) {
		if (!PlayOptions.allowAll) {
			return false;
		}
		if (GameState.getInstance().mailTable == null
				|| GameState.getInstance().mailTable.isEmpty()) {
			return false;
		}
		if (GameState.getInstance().mailTable == null) {
			return false;
		}
		for (final Enumeration enumeration = GameState.getInstance().mailTable.elements(); enumeration
				.hasMoreElements();) {
			final BattleUnit battleUnit;
			final int unitId;
			if ((unitId = (battleUnit = (Assets) enumeration.nextElement()).roleId) != roleId
					&& battleUnit.attackMode != 2
					&& inRange(x, y, battleUnit.tileX, battleUnit.tileY, battleUnit.stepCount,
							battleUnit.boundX, battleUnit.boundY, touch, exact)
					&& (filter == 0 || (filter == 1 && battleUnit.hasShadow)
							|| (filter == 2 && !battleUnit.hasShadow))) {
				// A unit that is not already the selection is selected; tapping the selected unit
				// again performs its context action instead.
				if (GameState.getInstance().frameState != 2 || unitId != GameState.getInstance().frameCounter) {
					setTarget(battleUnit);
					targetTouched = true;
					return true;
				}
				// Without touch, hitting the current selection again does nothing and the search
				// goes on.
				if (!touch) {
					continue;
				}
				targetTouched = true;
				current.useSkillShortcut();
				return true;
			}
		}
		return false;
	}
	// Takes the row before the column, unlike the other finders
	private boolean findNpcAt(final int y, final int x, final boolean touch, final boolean exact,
			final byte filter) {
		if (GameState.getInstance().questTable == null
				|| GameState.getInstance().questTable.isEmpty()) {
			return false;
		}
		for (final Enumeration enumeration = GameState.getInstance().questTable.elements(); enumeration
				.hasMoreElements();) {
			final NpcSprite2 npcSprite2;
			final int unitId = (npcSprite2 = (NpcSprite2) enumeration.nextElement()).roleId;
			if (inRange(x, y, npcSprite2.tileX, npcSprite2.tileY, npcSprite2.stepCount,
					npcSprite2.boundX, npcSprite2.boundY, touch, exact)
					&& (filter == 0 || (filter == 2 && !npcSprite2.hasShadow) || filter == 3)) {
				if (GameState.getInstance().frameState != 1 || unitId != GameState.getInstance().frameCounter) {
					setTargetPlayer(npcSprite2);
					targetTouched = true;
					return true;
				}
				if (!touch) {
					return false;
				}
				targetTouched = true;
				// A re-tapped NPC in reach gets its context action; otherwise only the walk goal
				// is stored, without raising GameConfig.pathRequested.
				if (canHit(npcSprite2, (byte) 4)) {
					current.useSkillShortcut();
					return true;
				}
				pendingTarget = new byte[] { GameState.getInstance().dialogView.tileX,
						GameState.getInstance().dialogView.tileY };
				current.pendingRange = 4;
				return true;
			}
		}
		return false;
	}
	private boolean findPortalAt(final int x, final int y, final boolean touch, final boolean exact,
			final byte filter) {
		if (GameState.getInstance().skillTable == null
				|| GameState.getInstance().skillTable.isEmpty()) {
			return false;
		}
		for (final Enumeration enumeration = GameState.getInstance().skillTable.elements(); enumeration
				.hasMoreElements();) {
			final BagSprite bagSprite;
			final int unitId = (bagSprite = (BagSprite) enumeration.nextElement()).roleId;
			if (inRange(x, y, bagSprite.tileX, bagSprite.tileY, bagSprite.stepCount,
					bagSprite.boundX, bagSprite.boundY, touch, exact)
					&& bagSprite.selected && filter != 2) {
				if (GameState.getInstance().frameState != 4 || unitId != GameState.getInstance().frameCounter) {
					setTargetNpc(bagSprite);
					targetTouched = true;
					return true;
				}
				if (!touch) {
					continue;
				}
				targetTouched = true;
				if (canHit(bagSprite, (byte) 4)) {
					current.useSkillShortcut();
					return true;
				}
				pendingTarget = new byte[] { GameState.getInstance().listView.tileX,
						GameState.getInstance().listView.tileY };
				current.pendingRange = 4;
				return true;
			}
		}
		return false;
	}
	private boolean findObjectAt(final int x, final int y, final boolean touch, final boolean exact,
			final byte filter) {
		if (GameState.getInstance().itemTable == null
				|| GameState.getInstance().itemTable.isEmpty()) {
			return false;
		}
		for (final Enumeration enumeration = GameState.getInstance().itemTable.elements(); enumeration
				.hasMoreElements();) {
			final HudView hudView;
			final int unitId = (hudView = (HudView) enumeration.nextElement()).roleId;
			if (inRange(x, y, hudView.tileX, hudView.tileY, hudView.stepCount,
					hudView.boundX, hudView.boundY, touch, exact)
					&& hudView.visible && filter != 2) {
				if (GameState.getInstance().frameState != 5 || unitId != GameState.getInstance().frameCounter) {
					setTargetItem(hudView);
					targetTouched = true;
					return true;
				}
				if (!touch) {
					continue;
				}
				targetTouched = true;
				if (canHit(hudView, (byte) 4)) {
					current.useSkillShortcut();
					return true;
				}
				pendingTarget = new byte[] { GameState.getInstance().hudView.tileX,
						GameState.getInstance().hudView.tileY };
				current.pendingRange = 4;
				return true;
			}
		}
		return false;
	}
	private boolean findPetAt(final int x, final int y, final boolean touch, final boolean exact,
			final byte filter) {
		if (GameState.getInstance().friendTable == null
				|| GameState.getInstance().friendTable.isEmpty()) {
			return false;
		}
		for (final Enumeration enumeration = GameState.getInstance().friendTable.elements(); enumeration
				.hasMoreElements();) {
			final BattleUnit pet;
			final int unitId = (pet = (PetUnit) enumeration.nextElement()).roleId;
			// Pets with attackMode 2 or in state 5 are skipped; the filter values work as in
			// findMonsterAt.
			if (pet.attackMode != 2 && pet.state != 5
					&& inRange(x, y + 4, pet.tileX, (byte) (pet.tileY + 4),
							pet.stepCount, pet.boundX, pet.boundY, touch, exact)
					&& (filter == 0 || (filter == 2 && !pet.hasShadow)
							|| (filter == 1 && pet.hasShadow))) {
				if (GameState.getInstance().frameState != 3 || unitId != GameState.getInstance().frameCounter) {
					setTarget(pet);
					targetTouched = true;
					return true;
				}
				if (!touch) {
					continue;
				}
				// A re-tapped pet gets its context action and an attack try; if the attack is
				// refused, the walk goal is set to attackRange.
				targetTouched = true;
				current.useSkillShortcut();
				if (!tryAttack()) {
					pendingTarget = new byte[] { GameState.getInstance().mainViewport.tileX,
							GameState.getInstance().mainViewport.tileY };
					current.pendingRange = attackRange;
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Three tests: touch compares pixels (a tile is 16 px, via << 4), exact compares tiles, and
	 * the default accepts a box of half the odd-made size plus one around the unit. In touch mode
	 * a unit at (10, 20) with width 32 and height 48 covers x 9 to 11 and y 17 to 20, since y * 16
	 * must lie within 48 px above row 20.
	 */
	private static boolean inRange(final int x, final int y, final byte unitX, final byte unitY,
			final byte size, final short width, final short height, final boolean touch, final boolean exact) {
		if (touch) {
			if (x << 4 >= (unitX << 4) - width / 2 && x << 4 <= (unitX << 4) + width / 2 && y <= unitY
					&& y << 4 >= (unitY << 4) - height) {
				return true;
			}
		} else if (exact) {
			if (x == unitX && y == unitY) {
				return true;
			}
		} else if (x >= unitX - BattleUnit.makeOdd(size) / 2 - 1
				&& x <= unitX + BattleUnit.makeOdd(size) / 2 + 1
				&& y >= unitY - BattleUnit.makeOdd(size) / 2 - 1
				&& y <= unitY + BattleUnit.makeOdd(size) / 2 + 1) {
			return true;
		}
		return false;
	}
	// Tries to walk a diagonal-then-straight line to any column of the target's width
	private boolean findPath(final byte targetX, final byte targetY, final byte size) {
		for (byte offset = 0; offset < size; ++offset) {
			boolean clear = true;
			byte x = tileX;
			byte y = tileY;
			final byte destX = (byte) (targetX + offset);
			// Java division truncates toward zero, so a gap of -5 gives half -2 and remainder -1,
			// and the remainder step covers the odd tile either way.
			final byte halfX = (byte) ((destX - x) / 2);
			final byte restX = (byte) ((destX - x) % 2);
			final byte halfY = (byte) ((targetY - y) / 2);
			final byte restY = (byte) ((targetY - y) % 2);
			final byte steps = (byte) Math.abs(Math.abs(halfX) >= Math.abs(halfY) ? (int) halfX : (int) halfY);
			final byte midX = (byte) (halfX + x);
			final byte midY = (byte) (halfY + y);
			pathDirections = new byte[steps];
			for (byte i = 0; i < steps; ++i) {
				int dx = 0;
				int dy = 0;
				if (x > midX) {
					dx = -1;
				} else if (x < midX) {
					dx = 1;
				}
				if (y > midY) {
					dy = -1;
				} else if (y < midY) {
					dy = 1;
				}
				if (!canStep(x, y, (byte) dx, (byte) dy)) {
					clear = false;
					break;
				}
				x += dx;
				y += dy;
				final byte slot = (byte) (steps - i - 1);
				if (dx == 0) {
					if (dy == 1) {
						// Directions 0 to 7 run clockwise from up: 0 up, 1 up-right, 2 right, 3
						// down-right, 4 down, 5 down-left, 6 left, 7 up-left.
						pathDirections[slot] = 4;
					} else if (dy == -1) {
						pathDirections[slot] = 0;
					}
				} else if (dx == 1) {
					if (dy == 1) {
						pathDirections[slot] = 3;
					} else if (dy == -1) {
						pathDirections[slot] = 1;
					} else if (dy == 0) {
						pathDirections[slot] = 2;
					}
				} else if (dx == -1) {
					if (dy == 1) {
						pathDirections[slot] = 5;
					} else if (dy == -1) {
						pathDirections[slot] = 7;
					} else if (dy == 0) {
						pathDirections[slot] = 6;
					}
				}
			}
			if (clear) {
				if (restX != 0 || restY != 0) {
					if (!canStep(x, y, restX, restY)) {
						continue;
					}
					x += restX;
					y += restY;
				}
				for (byte i = 0; i < steps; ++i) {
					int dx = 0;
					int dy = 0;
					if (pathDirections[i] == 0) {
						dy = -1;
					} else if (pathDirections[i] == 1) {
						dx = 1;
						dy = -1;
					} else if (pathDirections[i] == 2) {
						dx = 1;
					} else if (pathDirections[i] == 3) {
						dx = 1;
						dy = 1;
					} else if (pathDirections[i] == 4) {
						dy = 1;
					} else if (pathDirections[i] == 5) {
						dx = -1;
						dy = 1;
					} else if (pathDirections[i] == 6) {
						dx = -1;
					} else if (pathDirections[i] == 7) {
						dx = -1;
						dy = -1;
					}
					// A blocked step in the second half stops further movement but lets the loop
					// finish, and clear stays false.
					if (!canStep(x, y, (byte) dx, (byte) dy)) {
						clear = false;
					}
					if (clear) {
						x += dx;
						y += dy;
					}
				}
				if (clear) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * A step passes when at least one of its single-axis neighbours is passable and, for a
	 * diagonal, the diagonal tile is passable too; a zero step always fails because neither axis
	 * counts.
	 */
	private static boolean canStep(final byte x, final byte y, final byte dx, final byte dy) {
		boolean horizontal = true;
		boolean vertical = true;
		if (dx == 0 || !TileMap.instance.isPassable(x + dx, y)) {
			horizontal = false;
		}
		if (dy == 0 || !TileMap.instance.isPassable(x, y + dy)) {
			vertical = false;
		}
		if (!horizontal && !vertical) {
			return false;
		}
		if (dx != 0 && dy != 0 && !TileMap.instance.isPassable(x + dx, y + dy)) {
			return false;
		}
		return true;
	}
	/**
	 * Uses a fixed reach of 4 tiles plus half the target's odd-made size.
	 */
	private boolean canHit(final BattleUnit battleUnit, final byte range) {
		return isWithinRange(battleUnit.tileX, battleUnit.tileY, (byte) 4,
				BattleUnit.makeOdd(battleUnit.stepCount));
	}
	/**
	 * Range 0 means unlimited. Otherwise the squared distance must not exceed (range + size / 2)
	 * squared: range 4 and size 3 give radius 5, so an offset of (3, 4) passes (25 ≤ 25) and (4,
	 * 4) fails (32).
	 */
	public final boolean isWithinRange(final byte x, final byte y, final byte range, final byte size) {
		if (range == 0) {
			return true;
		}
		if (AppLauncher.pow(tileX - x, 2) + AppLauncher.pow(tileY - y, 2) <= AppLauncher
				.pow(range + size / 2, 2)) {
			return true;
		}
		return false;
	}
	/**
	 * Returns 0 when a basic attack can go ahead, 1 when the target is beyond attackRange, 2 when
	 * no straight line reaches it, and 5 when no kind 2 or 3 target is selected or the target's
	 * isPlayer is unset.
	 */
	private byte checkAttackStatus() {
		if (GameState.getInstance().frameCounter > 0
				&& (GameState.getInstance().frameState == 2
						|| GameState.getInstance().frameState == 3)) {
			if (!GameState.getInstance().mainViewport.isPlayer) {
				return 5;
			}
			if (!isWithinRange(GameState.getInstance().mainViewport.tileX,
					GameState.getInstance().mainViewport.tileY, attackRange,
					GameState.getInstance().mainViewport.stepCount)) {
				return 1;
			}
			if (!findPath(GameState.getInstance().mainViewport.tileX,
					GameState.getInstance().mainViewport.tileY,
					GameState.getInstance().mainViewport.stepCount)) {
				return 2;
			}
			// The route buffer is released once the check passes.
			pathDirections = null;
			return 0;
		} else {
			return 5;
		}
	}
	/**
	 * Needs a target not in state 5 and an expired attackTimer. On success it queues action 2
	 * facing the target and restarts both timers; status 1 stores a walk goal at attackRange and
	 * raises pathRequested for the caller to start.
	 */
	private boolean tryAttack() {
		if (GameState.getInstance().mainViewport != null && attackTimer <= 0
				&& GameState.getInstance().mainViewport.state != 5) {
			final byte status;
			if ((status = checkAttackStatus()) == 0) {
				attackDelay = 500;
				GameScreen.getInstance();
				queueAction((byte) 2, GameScreen.calcHitDirection(tileX, tileY, stepCount,
						GameState.getInstance().mainViewport.tileX,
						GameState.getInstance().mainViewport.tileY,
						GameState.getInstance().mainViewport.stepCount));
				attackTimer = attackCooldownMax;
				return true;
			}
			if (status == 1) {
				GameConfig.pathRequested = true;
				current.pendingTarget = new byte[] { GameState.getInstance().mainViewport.tileX,
						GameState.getInstance().mainViewport.tileY };
				current.pendingRange = attackRange;
				return false;
			}
			if (status == 2) {
				GameScreen.getInstance().showMessage("Vượt quá phạm vi");
				return false;
			}
			if (status == 3) {
				GameScreen.getInstance().showMessage("Không thể tấn công");
				return false;
			}
			if (status == 4) {
				GameScreen.getInstance().showMessage("Cần trang bị vũ khí để đánh thường");
				return false;
			}
			if (status == 5) {
				GameScreen.getInstance().showMessage("Sai mục tiêu");
				return false;
			}
		}
		return false;
	}
	/**
	 * Clears all movement, cache and target state for a fresh start; buffered steps are discarded
	 * rather than sent, and the partner link is dropped.
	 */
	public final void resetState() {
		saveTimer = 0;
		moveHistory.removeAllElements();
		flushCache();
		if (state != 0 && state != 5) {
			onMoveEnd(direction);
		}
		skillMap.clear();
		attackX = null;
		attackFlags = null;
		moveX = null;
		targetIndex = -1;
		targetRef = null;
		clearTarget();
		partner = null;
	}
	@Override
	public final void drawBars(final Graphics graphics, final short x, final short y) {
		if (buffs != null) {
			int left = x;
			graphics.setColor(10309913);
			for (int i = 0; i < buffNames.length; ++i) {
				if ((buffs[i][1] > 5000 || buffs[i][1] / 300 % 3 < 2) && buffs[i][3] != 0) {
					final short iconId = (short) buffs[i][2];
					GameScreen.getInstance();
					final Image stateImage;
					if ((stateImage = GameScreen.getStateImage(iconId)) != null) {
						Painter.drawImage(stateImage, left, y, 20);
					}
					if (buffs[i][1] != 0) {
						final int filled = (buffs[i][1] << 3) / buffs[i][3];
						graphics.drawRGB(GameState.getInstance().yOffsets, 0, 8, left, y, 8, 8 - filled, true);
					}
					graphics.drawRect(left - 1, y - 1, 9, 9);
				}
				// left advances even for hidden entries, so icons keep their places while
				// blinking.
				left += 9;
			}
		}
		if (debuffs != null) {
			final short rowY = (short) (y + 9);
			int left = x;
			graphics.setColor(10309913);
			for (int j = 0; j < debuffNames.length; ++j) {
				if ((debuffs[j][1] > 5000 || debuffs[j][1] / 300 % 3 < 2) && debuffs[j][3] != 0) {
					final short iconId = (short) debuffs[j][2];
					GameScreen.getInstance();
					Painter.drawImage(GameScreen.getStateImage(iconId), left, rowY, 20);
					if (debuffs[j][1] != 0) {
						final int filled = (debuffs[j][1] << 3) / debuffs[j][3];
						graphics.drawRGB(GameState.getInstance().yOffsets, 0, 8, left, rowY, 8, 8 - filled, true);
					}
					graphics.drawRect(left - 1, rowY - 1, 9, 9);
				}
				left += 9;
			}
		}
	}
	@Override
	public final void drawSprite(final Graphics graphics) {
		// Screen position is the world pixel position minus the camera offset held in
		// GameState.posX and posY.
		drawAttackEffects(graphics, pixelX - GameState.getInstance().posX,
				pixelY + barOffsetY - GameState.getInstance().posY);
	}
	@Override
	public final void drawEffects(final Graphics graphics) {
		// Floating texts are anchored 14 px right of and 10 px above the sprite's screen point.
		final int x = pixelX - GameState.getInstance().posX + 14;
		final int y = pixelY + barOffsetY - GameState.getInstance().posY - 10;
		final BattleUnit battleUnit = this;
		for (int i = 0; i < battleUnit.moveEffects.size(); ++i) {
			((FloatingText) battleUnit.moveEffects.elementAt(i)).draw(graphics, x, y, 0);
		}
	}
	@Override
	public final void drawOverlay(final Graphics graphics) {
		drawCureEffects(graphics, pixelX - GameState.getInstance().posX + 14,
				pixelY + barOffsetY - GameState.getInstance().posY - 10);
	}
	public final void refresh() {
		onMoveEnd(direction);
		if (partner != null) {
			partner.useSkillShortcut();
		}
	}
	/**
	 * Snaps the player to a tile and turns to face the first map object found within two tiles,
	 * scanning column by column from the left; the object's kind value becomes the direction. The
	 * partner is moved to the same tile and added to the screen again.
	 */
	public final void setPosition(final byte x, final byte y) {
		tileX = x;
		tileY = y;
		pixelX = calcPixelX();
		pixelY = calcPixelY();
		final TileMap tileMap = TileMap.instance;
		final byte centerX = tileX;
		final byte centerY = tileY;
		// Face the first map object found within two tiles
		byte facing = 0;
		search: for (byte col = (byte) (centerX - 2); col < centerX + 3; ++col) {
			for (byte row = (byte) (centerY - 2); row < centerY + 3; ++row) {
				if (col >= 0 && col < tileMap.mapCols && row >= 0 && row < tileMap.mapRows) {
					byte objectKind;
					lookup: {
						final short tile;
						if ((tile = tileMap.tileMap[row][col]) > 0 && tile >= 201 && tile < 10000) {
							for (int i = 0; i < tileMap.objectList.length; ++i) {
								if (col == tileMap.objectList[i][0] && row == tileMap.objectList[i][1]) {
									objectKind = tileMap.objectKinds[i];
									break lookup;
								}
							}
						}
						objectKind = 0;
					}
					if (objectKind != 0) {
						facing = objectKind;
						break search;
					}
				}
			}
		}
		if (facing != 0) {
			direction = facing;
		}
		// Only an idle player (state 0) is reset to its standing pose in the new facing.
		if (state == 0) {
			onMoveEnd(direction);
		}
		if (partner != null) {
			partner.setPosition(tileX, tileY);
			GameScreen.getInstance();
			GameScreen.addUnit(partner);
		}
	}
	/**
	 * Labels sit 8 px above the sprite, or 33 px when showTall holds. While alive, an optional
	 * bracketed text line goes above the label, and style 4 draws a score bar in place of the
	 * name; a dead player draws idleFrame for even styles and nickname for odd ones.
	 */
	@Override
	public final void drawCharacter(final Graphics graphics, final byte style) {
		if (lastFacing != style) {
			updateFacing(style);
		}
		int lift = 8;
		if (showTall()) {
			lift = 33;
		}
		if (!isDead) {
			if (text != null && !text.equals("")) {
				TextRenderer.drawOutlineText(graphics, 0, UiConstants.profileColors[0],
						new StringBuffer("<").append(text).append("> ").append(iconPath).toString(),
						pixelX - GameState.getInstance().posX,
						pixelY + barOffsetY - GameState.getInstance().posY - lift - GameConfig.fontHeight,
						33);
			}
			if (style == 4) {
				GameScreen.getInstance();
				GameScreen.drawProgressBar(graphics,
						pixelX - GameState.getInstance().posX,
						pixelY + barOffsetY - GameState.getInstance().posY - lift, score, kills, 516456,
						429586);
			} else {
				TextRenderer.drawOutlineText(graphics, 0, 15326509,
						new StringBuffer().append(nameText).append(shownName).toString(),
						pixelX - GameState.getInstance().posX,
						pixelY + barOffsetY - GameState.getInstance().posY - lift, 33);
			}
		} else if (style % 2 == 0) {
			super.drawExtra(graphics, idleFrame);
		} else {
			super.drawExtra(graphics, nickname);
		}
	}
	@Override
	public final void onMessage(final String message) {
		// The target is dropped before the base handler runs, and the action bar is refreshed
		// afterwards to match.
		clearTarget();
		super.onMessage(message);
		GameScreen.getInstance().chooseAction();
	}
	public final void onEvent(final byte code) {
	}
	public static void cinitclone() {
	}
	/**
	 * Resets the static state, so a later session starts without a current player.
	 */
	public static void clears() {
		Player.current = null;
		Player.sessionCount = 0;
	}
}
