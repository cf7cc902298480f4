/*
 * Decodes one inbound server packet. It reads a 16-bit opcode from the byte array, then runs the
 * matching case, which reads that packet's fields in wire order and writes them into shared
 * singletons and static state: GameConfig, GameState, Player.current, LoginScreen, the two
 * GameScreen classes, MenuScreen, TileMap and SoundPlayer. Many cases look units up by role id in
 * the GameState tables (mailTable, friendTable, petTable, npcTable, decorTable, blockerTable), and
 * several screens reuse GameState.listData as their list model. Some cases send follow-up requests
 * through PacketSender or open screens through ScreenManager. Ordering matters: each case must
 * read exactly the bytes it consumes, and the reward half of opcode 3856 fills in the task that
 * its detail half stored earlier in listData.
 */
package app.protocol;

import app.grid.ScreenMetrics;
import app.grid.SharedFont;
import app.grid.Sprite;
import app.grid.TextLine;
import app.menu.ComposeForm;
import game.ui.HotbarPanel;
import game.ui.Painter;
import app.ui.PlaceHolder;
import game.sprite.Assets;
import game.sprite.BattleUnit;
import game.sprite.Blocker;
import game.sprite.Effects;
import game.sprite.ItemData;
import game.sprite.ItemInfo;
import game.sprite.MapDecoration;
import game.sprite.MapSwitch;
import game.sprite.MonsterSprite;
import game.sprite.NpcSprite;
import game.sprite.NpcSprite2;
import game.sprite.PetSprite;
import game.sprite.Player;
import game.sprite.PlayerEntry;
import game.sprite.PlayerSave;
import game.sprite.ResourceCache;
import game.sprite.TaskInfo;
import game.sprite.TileMap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds no fields of its own; every value the dispatcher produces is written into other classes'
 * static fields or singletons, so calling it is purely a side effect plus the returned opcode.
 */
public final class PacketHandler2 {

	/**
	 * Handles one complete packet per call and returns its opcode, so the caller can tell which
	 * message arrived. A handler that throws, for example on a truncated buffer or a missing table
	 * entry, is caught at the bottom; the opcode still comes back, and whatever state was written
	 * before the failure stays written.
	 */
	public static short dispatch(final byte[] data) {
		// Keeps the value -1 only when the buffer is too short to hold even the two-byte opcode;
		// after that it always holds the opcode just read.
		short result = -1;
		try {
			// A fresh stream over this packet's bytes is made on every call, so a handler that
			// returns early without reading trailing fields leaves nothing behind to corrupt the
			// next packet.
			final DataInputStream retryLoop = new DataInputStream(new ByteArrayInputStream(data));
			result = retryLoop.readShort();
			// When this opcode is the reply the client was waiting for, the wait flag is cleared
			// and the round-trip time is measured against requestTime, which the sending side is
			// expected to have set.
			if (app.game.GameConfig.expectedReply == result)
			{
				app.game.GameConfig.waitingReply = false;
				app.game.GameConfig.replyTime = System.currentTimeMillis();
				// The log entry is the request command, a '>' and the reply opcode, followed
				// directly by the elapsed milliseconds.
				final String logLine = new StringBuffer("").append(app.game.GameConfig.requestCommand).append(">").append(app.game.GameConfig.expectedReply).append("").append(((app.game.GameConfig.replyTime - app.game.GameConfig.requestTime))).toString();
				// The queue is emptied before adding once it holds more than five lines, so it
				// never grows past six: at size 5 a sixth line is added, and the next arrival
				// clears it back down to one.
				if (app.game.GameConfig.messageQueue.size() > 5)
					app.game.GameConfig.messageQueue.removeAllElements();
				app.game.GameConfig.messageQueue.addElement(logLine);
			}
			switch (result) {

			// Login handshake reply: it marks the session linked, stores the session id and builds
			// the server list, then starts a login with either the typed or the saved credentials.
			case 735: {
				ServerSession.getInstance().linked = true;
				StateGroupB.speedTable = SoundPlayer.getInstance().protocol;
				app.menu.LoginScreen.getInstance().rememberPassword = true;
				// The session id is stored before the report URL is built, because that URL
				// appends it straight after the game server address.
				app.game.GameConfig.sessionId = retryLoop.readInt();
				final String sessionKey = retryLoop.readUTF();
				// The report is only sent when logging is enabled and a game server URL has
				// already been received (see opcode 780); otherwise the key is read and dropped.
				if (app.game.ScreenManager.getInstance().logEnabled && app.game.GameState.gameServerUrl != null) {
					ServerSession.reportUrl(new StringBuffer().append(app.game.GameState.gameServerUrl).append(app.game.GameConfig.sessionId).append(sessionKey).toString());
				}
				// The count is a signed byte, so more than 127 servers would come out negative and
				// the array allocation would throw; in that case the catch below ends the handler
				// before any list is stored.
				final byte serverCount = retryLoop.readByte();
				// All four arrays are indexed together, so index k in each describes the same
				// server; LoginScreen reads them as parallel columns.
				app.game.GameConfig.serverNames = new String[serverCount];
				app.game.GameConfig.serverIds = new short[serverCount];
				app.game.GameConfig.serverOpen = new boolean[serverCount];
				app.game.GameConfig.serverStates = new byte[serverCount];
				// This is scratch space indexed by the 1-based slot each entry carries. A slot of
				// 0 would index -1 and throw, which ends the handler through the catch.
				final short[] ids = new short[serverCount];
				// Counts the list positions already used from 1 upward. Position 0 is held back
				// for the last used server.
				byte next = 0;
				for (byte i = 0; i < serverCount; i++) {
					final byte slot = retryLoop.readByte();
					// The test depends only on lastServerId and the count, never on the entry, so
					// the same branch is taken for every entry of one packet. It checks the stored
					// id against the count, not against the ids sent.
					if (app.grid.InitGroupAe.lastServerId >= 0 && app.grid.InitGroupAe.lastServerId < serverCount) {
						ids[slot - 1] = retryLoop.readShort();
						// the last used server is moved to the top of the list; when the list lacks
						// it, the entry that would run past the end takes the top
						if (ids[slot - 1] == app.grid.InitGroupAe.lastServerId || next == serverCount - 1) {
							app.game.GameConfig.serverIds[0] = ids[slot - 1];
							app.game.GameConfig.serverNames[0] = retryLoop.readUTF();
							app.game.GameConfig.serverOpen[0] = retryLoop.readByte() == 1;
							app.game.GameConfig.serverStates[0] = retryLoop.readByte();
						} else {
							next++;
							app.game.GameConfig.serverIds[next] = ids[slot - 1];
							app.game.GameConfig.serverNames[next] = retryLoop.readUTF();
							app.game.GameConfig.serverOpen[next] = retryLoop.readByte() == 1;
							app.game.GameConfig.serverStates[next] = retryLoop.readByte();
						}
					} else {
						// Without a usable last server id, each entry is stored at the position
						// given by its own 1-based slot, so the sender's order is kept.
						app.game.GameConfig.serverIds[slot - 1] = retryLoop.readShort();
						app.game.GameConfig.serverNames[slot - 1] = retryLoop.readUTF();
						app.game.GameConfig.serverOpen[slot - 1] = retryLoop.readByte() == 1;
						app.game.GameConfig.serverStates[slot - 1] = retryLoop.readByte();
					}
				}
				// The list flag is raised before login starts, so the login screen can render
				// servers while the login reply is still pending.
				app.menu.LoginScreen.getInstance().serverListReady = true;
				// Credentials typed on the login screen win over the saved set. The two branches
				// call setAutoLogin and loginWith in opposite order, so code relying on the
				// auto-login flag during loginWith sees different values depending on the branch.
				if (!app.menu.LoginScreen.getInstance().accountName.equals("")) {
					app.grid.InitGroupAe.setAutoLogin(app.menu.LoginScreen.getInstance().autoLogin);
					app.grid.InitGroupAe.loginWith(app.menu.LoginScreen.getInstance().accountName, app.menu.LoginScreen.getInstance().password, app.menu.LoginScreen.getInstance().rememberPassword);
				} else {
					app.grid.InitGroupAe.loginWith(app.grid.InitGroupAe.savedName, app.grid.InitGroupAe.savedPassword, app.grid.InitGroupAe.savedRemember);
					app.grid.InitGroupAe.setAutoLogin(app.grid.InitGroupAe.savedAutoLogin);
				}
				// Languages are requested only once per run: the list stays null until opcode 784
				// stores a non-empty one.
				if (app.game.GameState.getInstance().languageNames == null) {
					PacketSender.getInstance();
					PacketSender.requestLanguages();
				}
				return result;
			}

			// Status reply from the login flow. Depending on the text, it is shown either as a
			// status line on the login screen or as a bubble, after which the login screen's
			// dialog is dropped and panel 0 is opened.
			case 736: {
				final String reply = retryLoop.readUTF();
				if (reply.indexOf("") != -1) {
					app.menu.LoginScreen.getInstance().showStatus(reply, (byte) 0, (byte) -1);
					return result;
				}
				app.menu.LoginScreen.getInstance().dialog = null;
				app.game.GameScreen.getInstance().showBubble(reply);
				app.menu.LoginScreen.getInstance().openPanel((byte) 0, (byte) -1, (byte) 1);
				return result;
			}

			// Server-group reply. Clearing runs before each read, so groups and recent servers are
			// replaced and never merged; the read order (groups, then recent servers) must match
			// the packet layout.
			case 738: {
				app.game.GameScreen.getInstance();
				app.game.GameScreen.clearServerGroups();
				app.game.GameScreen.getInstance();
				app.game.GameScreen.readServerGroups(retryLoop);
				app.game.GameScreen.getInstance();
				app.game.GameScreen.clearRecentServers();
				app.game.GameScreen.getInstance();
				app.game.GameScreen.readRecentServers(retryLoop);
				app.menu.LoginScreen.getInstance().pendingRegister = true;
				app.menu.LoginScreen.getInstance().refreshList();
				// The loading screen may not exist yet at this point, hence the null check before
				// pushing the progress bar to 100.
				if (app.menu.LoadingScreen.getInstance() != null) {
					app.menu.LoadingScreen.getInstance().setTargetProgress(100);
				}
				return result;
			}

			// Character list for the account: the packet carries a count, then that many slot
			// bytes, then one record per character in the same order. Each record becomes an
			// Assets kept in LoginScreen.characters keyed by its slot.
			case 750: {
				StateGroupB.speedTable = SoundPlayer.getInstance().protocol;
				retryLoop.readShort();
				// This byte is the number of characters; zero or a negative value skips the whole
				// list, but the login screen is still reset and the entry request still sent.
				final byte gcircleId = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("").append(gcircleId);
				SharedFont.release();

				// Characters are re-initialised before filling, so a shorter list from the server
				// leaves no stale slot from an earlier reply.
				app.menu.LoginScreen.getInstance().initCharacters();
				if (gcircleId > 0) {

					// All slot bytes come first in the packet, ahead of the records, so they are
					// read in a separate loop; record i is then stored under slot[i].
					final byte[] slot = new byte[gcircleId];
					for (byte i = 0; i < gcircleId; i++)
						slot[i] = retryLoop.readByte();
					for (byte i = 0; i < gcircleId; i++) {

						final int charId = retryLoop.readInt();

						final String charName = retryLoop.readUTF();
						SharedFont.getInstance();
						new StringBuffer("_name:").append(charName);
						SharedFont.release();

						final byte charLevel = retryLoop.readByte();
						SharedFont.getInstance();
						new StringBuffer("_vocationDesc:").append(charLevel);
						SharedFont.release();

						final byte charClass = retryLoop.readByte();
						final byte charRank = retryLoop.readByte();
						final short charGuild = retryLoop.readShort();
						final Assets character = new Assets();
						app.menu.LoginScreen.getInstance();
						// Note the argument order: level is passed before guild and rank before
						// class, which differs from the order the fields arrive in.
						app.menu.LoginScreen.fillCharacter(character, charId, charName, charLevel, charGuild, charRank, charClass);
						character.readState(retryLoop);
						// When either the equipment image or its data is missing from resource
						// group 5, default armour offsets for the equipment kind are applied to
						// part 2, so the preview still draws something.
						if (Sprite.fetchImage(5, new StringBuffer("/equip/").append(character.equipName).append(".png").toString()) == null || Sprite.fetchData(5, new StringBuffer("/equip/").append(character.equipId).append("").toString()) == null) {
							Effects.getInstance();
							final short[] theta = Effects.getArmorOffsets(character.equipKind);
							character.setPart(2, theta[0], theta[1]);
						}
						// The same fallback for weapons, using resource group 6, weapon offsets
						// for the weapon kind and part 4.
						if (Sprite.fetchImage(6, new StringBuffer("/weapon/").append(character.weaponName).append(".png").toString()) == null || Sprite.fetchData(6, new StringBuffer("/weapon/").append(character.weaponId).append("").toString()) == null) {
							Effects.getInstance();
							final short[] theta = Effects.getWeaponOffsets(character.weaponKind);
							character.setPart(4, theta[0], theta[1]);
						}
						// Every listed character is put into the same idle pose and flag so the
						// selection screen shows all of them uniformly.
						character.setPose((byte) 0, (byte) 2, (byte) 1);
						character.setFlag(0);
						app.menu.LoginScreen.getInstance().characters.put(new Integer(slot[i]), character);
					}
				}
				app.game.GameScreen.getInstance().setPanelOpen(true);
				// Once the list is stored, the status line is shown and the entry request is sent
				// at once; the next packets are expected to load the chosen character.
				app.menu.LoginScreen.getInstance().showStatus("\u0110ang t\u1ea3i d\u1eef li\u1ec7u nh\u00e2n v\u1eadt", (byte) -1, (byte) -1);
				PacketSender.getInstance();
				PacketSender.sendEntry();
				return result;
			}

			// Connection details for the game server: the speed table value, the HTTP address, the
			// HTTP context and the socket URL arrive in that order. The socket connection is
			// opened right after they are stored.
			case 751: {
				StateGroupB.speedTable = retryLoop.readInt();
				final String ip = retryLoop.readUTF();
				final String url = retryLoop.readUTF();
				final String remain = retryLoop.readUTF();
				SharedFont.getInstance();
				new StringBuffer("_httpURLAddr:").append(ip);
				SharedFont.release();
				SharedFont.getInstance();
				new StringBuffer("_httpURLContext:").append(url);
				SharedFont.release();
				SharedFont.getInstance();
				new StringBuffer("_socketUrl:").append(remain);
				SharedFont.release();
				SharedFont.getInstance();
				new StringBuffer("Rms.blnSelectHttp:").append(false);
				SharedFont.release();
				// These three statics must be set before connect below, which receives only the
				// socket URL but may read the others.
				app.game.GameState.httpUrl = ip;
				app.game.GameState.httpContext = url;
				app.game.GameState.socketUrl = remain;
				// The session's URL mode is reset to its own protocol value before the new
				// connection starts, and urlsReady is raised only after all three addresses are
				// stored.
				ServerSession.getInstance().setUrl(ServerSession.getInstance().protocol);
				app.game.GameState.urlsReady = true;
				ServerSession.getInstance().connect((byte) 2, remain);
				PacketSender.getInstance();
				PacketSender.sendFlagBlock();
				return result;
			}

			// Character deletion confirmation: the character with the given role id is removed
			// from slots 0 to 2, and the selection moves back to the first saved choice.
			case 752: {
				final int roleId = retryLoop.readInt();
				// Only slots 0, 1 and 2 are searched, and the loop stops at the first match, so a
				// role id repeated in two slots would remove just the lower one.
				for (byte i = 0; i < 3; i++) {
					if (app.menu.LoginScreen.getInstance().characters.containsKey(new Integer(i))
							&& ((Assets) app.menu.LoginScreen.getInstance().characters.get(new Integer(i))).roleId == roleId) {
						app.menu.LoginScreen.getInstance().characters.remove(new Integer(i));
						break;
					}
				}
				app.menu.LoginScreen.getInstance().dialog = null;
				app.menu.LoginScreen.getInstance().selectCharacter((short) app.menu.LoginScreen.getInstance().savedChoices[0]);
				return result;
			}

			// Character creation result: the new character is built from the packet and stored
			// under the slot number carried in the first byte.
			case 753: {
				final byte id = retryLoop.readByte();
				final int gcircleId = retryLoop.readInt();
				final String nick = retryLoop.readUTF();
				final byte classCode = retryLoop.readByte();
				final byte colorCode = retryLoop.readByte();
				final byte combatClass = retryLoop.readByte();
				final short levelId = retryLoop.readShort();

				final Assets character = new Assets();
				app.menu.LoginScreen.getInstance();
				// As in opcode 750, level (classCode here) is passed before guild and rank before
				// class, so the parameter names of fillCharacter do not line up with the local
				// names.
				app.menu.LoginScreen.fillCharacter(character, gcircleId, nick, classCode, levelId, combatClass, colorCode);
				character.readState(retryLoop);

				// Selection is refreshed before the new character is put into the map, so the
				// selection call sees the map without the newly created entry.
				app.menu.LoginScreen.getInstance().pendingRegister = true;
				app.menu.LoginScreen.getInstance().selectCharacter((short) app.menu.LoginScreen.getInstance().savedChoices[0]);
				app.menu.LoginScreen.getInstance().dialog = null;
				character.setPose((byte) 0, (byte) 2, (byte) 1);
				character.setFlag(0);
				app.menu.LoginScreen.getInstance().characters.put(new Integer(id), character);
				return result;
			}

			// Game server address reply. It also carries an optional list of fallback addresses;
			// when at least one is present, the version check is sent.
			case 780: {
				// Unlike the generic reply timing at the top, this stores the elapsed milliseconds
				// in replyTime instead of a timestamp.
				app.game.GameConfig.replyTime = (int) (System.currentTimeMillis() - app.game.GameConfig.requestTime);
				app.game.GameState.gameServerUrl = retryLoop.readUTF();
				if (app.game.ScreenManager.getInstance().logEnabled) {
					final String now = new StringBuffer("").append((int) System.currentTimeMillis()).toString();
					ServerSession.reportUrl(new StringBuffer().append(app.game.GameState.gameServerUrl).append(now).toString());
				}

				// The version request is sent only when a fallback list arrives, so a reply with a
				// zero count stores the main URL and leaves the fallback list unchanged.
				final byte fallbackCount = retryLoop.readByte();
				if (fallbackCount > 0) {

					final String[] urls = new String[fallbackCount];
					for (byte j = 0; j < fallbackCount; j++)
						urls[j] = retryLoop.readUTF();
					app.game.GameState.getInstance().fallbackUrls = urls;
					PacketSender.getInstance();
					PacketSender.sendVersion();
				}
				return result;
			}

			// Download list message. Sub-type 1 carries a shared prefix and id, then name and path
			// pairs; one ActionTimer is constructed for each pair. Other sub-types are ignored.
			case 782: {
				final byte gcircleId = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("\u83b7\u53d6 \u6e38\u620f\u5305\u4e0b\u8f7d\u5730\u5740").append(gcircleId);
				SharedFont.release();

				switch (gcircleId) {
				case 1: {
					final byte sLen = retryLoop.readByte();
					// Every pair uses the same prefix and id, read once before the loop.
					if (sLen > 0) {
						final String pre = retryLoop.readUTF();
						final int pid = retryLoop.readInt();
						for (int i = 0; i < sLen; i++) {
							final String sName = retryLoop.readUTF();
							final String path = retryLoop.readUTF();
							new ActionTimer(sName, path, pre, pid);
						}
					}
					return result;
				}
				default:
					return result;
				}
			}

			// Account credentials sent by the server. They are stored, auto-login is switched on,
			// a login is started, and screen 7 opens popup 22 showing the token text.
			case 783: {
				final String name = retryLoop.readUTF();
				final String pw = retryLoop.readUTF();
				app.game.GameState.getInstance().accountName = name;
				app.game.GameState.getInstance().accountPassword = pw;
				final String token = retryLoop.readUTF();
				app.grid.InitGroupAe.setAutoLogin(true);
				app.grid.InitGroupAe.loginWith(name, pw, true);
				app.menu.LoginScreen.getInstance().dialog = null;
				app.game.ScreenManager.getInstance().switchTo((byte) 7);
				final String userMsg = token;
				app.menu.TradeScreen.getInstance().openPopup((byte) 22, userMsg, (byte) 2);
				return result;
			}

			// Language list. The window mode, the brightness value and the names are only stored
			// when the count is non-zero; a zero count leaves languageNames as it was, so opcode
			// 735 keeps requesting the list.
			case 784: {
				final byte wm = retryLoop.readByte();
				final short len = retryLoop.readShort();
				if (len != 0) {
					app.game.GameState.getInstance().windowMode = wm;
					// The same short that sizes the name list is also stored as brightness.
					app.game.GameState.getInstance().brightness = len;
					app.game.GameState.getInstance().languageNames = new String[len];
					for (int i = 0; i < len; i++)
						app.game.GameState.getInstance().languageNames[i] = retryLoop.readUTF();
				}
				return result;
			}

			// Full stat refresh for the local player. It is skipped entirely when no player
			// exists, and the fields must be read in this exact order.
			case 1025: {
				if (Player.current != null) {
					Player.current.experience = retryLoop.readInt();
					Player.current.mana = retryLoop.readInt();
					Player.current.energy = retryLoop.readInt();
					Player.current.stamina = retryLoop.readInt();
					Player.current.hpValue = retryLoop.readInt();
					Player.current.hpMax = retryLoop.readInt();
					// Current HP is clamped to the maximum as soon as both are known, so a server
					// value of 1200 against a maximum of 1000 is stored as 1000. MP further down
					// gets no such clamp.
					if (Player.current.hpValue > Player.current.hpMax)
						Player.current.hpValue = Player.current.hpMax;
					Player.current.mpValue = retryLoop.readInt();
					Player.current.mpMax = retryLoop.readInt();
					Player.current.strength = retryLoop.readShort();
					Player.current.agility = retryLoop.readShort();
					Player.current.intellect = retryLoop.readShort();
					Player.current.vitality = retryLoop.readShort();
					Player.current.luck = retryLoop.readShort();
					Player.current.spirit = retryLoop.readShort();
					Player.current.bonusA = retryLoop.readInt();
					Player.current.bonusB = retryLoop.readInt();
					Player.current.bonusC = retryLoop.readInt();
					Player.current.damageA = retryLoop.readInt();
					Player.current.damageB = retryLoop.readInt();
					Player.current.damageC = retryLoop.readInt();
					Player.current.damageD = retryLoop.readInt();
					Player.current.bonusD = retryLoop.readInt();
					Player.current.bonusE = retryLoop.readInt();
					Player.current.bonusF = retryLoop.readInt();
					Player.current.bonusG = retryLoop.readInt();
					Player.current.bonusH = retryLoop.readInt();

					Player.current.hitRateText = retryLoop.readUTF();
					Player.current.dodgeRateText = retryLoop.readUTF();
					Player.current.blockRateText = retryLoop.readUTF();
					Player.current.bonusI = retryLoop.readUTF();

					Player.current.resistA = retryLoop.readInt();
					Player.current.resistB = retryLoop.readInt();
					Player.current.resistC = retryLoop.readInt();
					Player.current.resistD = retryLoop.readInt();
					Player.current.resistE = retryLoop.readInt();
					Player.current.resistF = retryLoop.readInt();

					Player.current.rateText = retryLoop.readUTF();

					Player.current.attackCooldownMax = retryLoop.readShort();

					Player.current.name = retryLoop.readUTF();
					Player.current.attackRange = retryLoop.readByte();

					Player.current.guildName = retryLoop.readUTF();
					Player.current.titleName = retryLoop.readUTF();
					Player.current.guildTitle = retryLoop.readUTF();
					Player.current.guildNotes = retryLoop.readUTF();
					Player.current.skillRange = retryLoop.readShort();

					// Screen type -7 advances to its next stage whenever stats change while a menu
					// is open; the same check follows several later stat updates.
					if (app.game.GameScreen.getInstance().activeMenu != null && app.menu.MenuScreen.getInstance().getType() == -7)
						app.menu.MenuScreen.getInstance().advanceStage();

					// The hotbar stat array is rebuilt only while the second menu exists, so it is
					// not rebuilt when that menu is closed.
					if (app.menu.MenuScreen.getInstance().menu2 != null) {
						HotbarPanel.statValues = new int[] { Player.current.strength, Player.current.agility, Player.current.intellect, Player.current.vitality, Player.current.intellect, Player.current.luck,
								Player.current.spirit };
						return result;
					}
				}
				return result;
			}

			// Level-up notice for any player unit: it plays the level-up state, refills HP to the
			// new maximum, and updates either the local player's badge and messages or the badge
			// for another player.
			case 1026: {
				final int roleId = retryLoop.readInt();
				final short level = retryLoop.readShort();
				final int newHpMax = retryLoop.readInt();
				final int newMpMax = retryLoop.readInt();
				final short range = retryLoop.readShort();
				BattleUnit unit;
				// The unit is looked up in mailTable by role id; a missing table or entry skips
				// the whole update, and the fields already read are dropped.
				if (app.game.GameState.getInstance().mailTable != null && (unit = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(roleId))) != null) {
					unit.setState((byte) 3, (byte) 3);
					unit.level = level;
					unit.hpMax = newHpMax;
					unit.hpValue = newHpMax;
					unit.titleWidth = -1;
					// The MP maximum is changed only for units that use mana, but current MP is
					// set to the new maximum either way.
					if (unit.hasMana) {
						unit.mpMax = newMpMax;
					}
					unit.mpValue = newMpMax;
					// Player.current must exist here, because it is read without a null check.
					if (unit.roleId == Player.current.roleId) {
						Player.current.skillRange = range;
						final app.menu.GameScreen screen = app.menu.GameScreen.getInstance();
						app.menu.GameScreen.getInstance();
						screen.selfLevelBadge = app.menu.GameScreen.levelBadge((int) unit.level);
						app.game.GameScreen.getInstance().showMessage(new StringBuffer("").append(level).append("").toString(), 16642234);
						app.menu.GameScreen.getInstance().addMessage(new StringBuffer("").append(level).append("").toString(), (byte) 4);
						if (app.game.GameScreen.getInstance().activeMenu != null && app.menu.MenuScreen.getInstance().getType() == -7) {
							app.menu.MenuScreen.getInstance().advanceStage();
						}
						return result;
					}
					final app.menu.GameScreen screen = app.menu.GameScreen.getInstance();
					app.menu.GameScreen.getInstance();
					screen.otherLevelBadge = app.menu.GameScreen.levelBadge((int) unit.level);
				}
				return result;
			}

			// Currency change message. Type 1 shows an experience-style popup, and type 2 shows a
			// gain or a spend message depending on the sign. Any other type shows nothing but
			// still changes the counter.
			case 1027: {
				final byte MsgType = retryLoop.readByte();
				final int Value = retryLoop.readInt();
				if (MsgType == 1)
				{
					app.menu.GameScreen.getInstance().addExpPopup(Value, 1);
				} else if (MsgType == 2)
				{
					if (Value > 0) {
						app.game.GameScreen.getInstance().showMessage((new StringBuffer("Nh\u1eadn ")).append(Value).append("").toString(), 16642234);
					} else {
						app.game.GameScreen.getInstance().showMessage((new StringBuffer("Ti\u00eau ")).append(-Value).append("").toString(), 16642234);
					}
				}
				// The running counter never goes below zero: at 10, a value of -25 gives -15,
				// which is reset to 0.
				Player.sessionCount += Value;
				if (Player.sessionCount < 0)
					Player.sessionCount = 0;
				return result;
			}

			// Experience gain: an optional popup or message, a log line, and then new totals for
			// experience and energy.
			case 1028: {
				final byte itemFlag = retryLoop.readByte();
				final int itemValue = retryLoop.readInt();
				final int itemExp = retryLoop.readInt();

				if (itemFlag == 1)
				{
					app.menu.GameScreen.getInstance().addExpPopup(itemValue, 0);
				} else if (itemFlag == 2)
				{
					app.game.GameScreen.getInstance().showMessage("" + itemValue, 16642234);
				}
				app.menu.GameScreen.getInstance().addMessage("" + itemValue, (byte) 0);

				// The value shown on screen and the stored total are separate fields; the total
				// replaces experience outright instead of being added to it.
				Player.current.experience = itemExp;
				Player.current.energy = retryLoop.readInt();

				if (app.game.GameScreen.getInstance().activeMenu != null && app.menu.MenuScreen.getInstance().getType() == -7)
					app.menu.MenuScreen.getInstance().advanceStage();
				return result;
			}

			// Final step of entering the game. The sound bank is loaded, the map view is centred
			// on the player, the loading bar finishes, and the game stage is set to 1. Opcodes
			// 1030 and 10754 branch on that stage.
			case 1029: {
				SoundPlayer.getInstance();
				SoundPlayer.loadSoundBank(retryLoop);
				app.menu.LoadingScreen.getInstance().setTargetProgress(90);
				TileMap.getInstance().setViewCenter(Player.current.mapX, Player.current.mapY);
				app.menu.LoadingScreen.getInstance().setTargetProgress(100);
				app.game.GameConfig.gameStage = 1;
				// The reconnect interval is set to 1000 once the player is in game, before the
				// login and close messages go out.
				ServerSession.getInstance().reconnectInterval = 1000;
				PacketSender.getInstance();
				PacketSender.sendLogin();
				PacketSender.getInstance();
				PacketSender.sendClose((byte) 0);
				return result;
			}

			// Disconnect notice. Both branches open popup 7 on screen 7; the only difference is
			// that inside the game (stage 1) the compose form's fields are released first.
			case 1030: {
				if (app.game.GameConfig.gameStage == 1) {
					if (ComposeForm.getInstance() != null)
						ComposeForm.getInstance().releaseFields();

					app.game.ScreenManager.getInstance().switchTo((byte) 7);
					final String msg = "";
					app.menu.TradeScreen.getInstance().openPopup((byte) 7, msg, (byte) 2);
				} else {
					app.game.ScreenManager.getInstance().switchTo((byte) 7);
					final String auth_com = "";
					app.menu.TradeScreen.getInstance().openPopup((byte) 7, auth_com, (byte) 2);
				}
				// The URL mode is reset and the sound player cleared, so the next connection
				// starts from a clean state.
				ServerSession.getInstance().setUrl(ServerSession.getInstance().protocol);

				SoundPlayer.getInstance().reset();
				return result;
			}

			// State flag update for a player unit. Every flag byte is applied as a type-1 state
			// and the unit is then given pose 7; the flags are read even when the unit is unknown,
			// so the pose bytes line up.
			case 1032: {
				final int roleId = retryLoop.readInt();
				// This byte is read only to keep the stream aligned; its value is not used.
				retryLoop.readByte();
				final byte[] flags = new byte[retryLoop.readByte()];
				retryLoop.readFully(flags);
				final byte pose = retryLoop.readByte();
				final byte poseDirection = retryLoop.readByte();
				BattleUnit unit;
				if (app.game.GameState.getInstance().mailTable != null && (unit = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(roleId))) != null) {
					for (int i = 0; i < flags.length; i++) {
						unit.setState((byte) 1, flags[i]);
					}
					unit.setPose((byte) 7, pose, poseDirection);
				}
				return result;
			}

			case 1043: {
				final String text = retryLoop.readUTF();
				app.menu.TextScreen.getInstance().setText(text);
				return result;
			}

			// Shortcut value update. Each entry names a page, a slot and an item id, and the new
			// value lands in column 5 of the shortcut row, but only when that row still holds the
			// same item.
			case 1058: {
				final byte count = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("").append(count);
				SharedFont.release();
				for (int i = 0; i < count; i++) {
					final byte page = retryLoop.readByte();
					SharedFont.getInstance();
					new StringBuffer("").append(page);
					SharedFont.release();
					final byte slot = retryLoop.readByte();
					SharedFont.getInstance();
					new StringBuffer("").append(slot);
					SharedFont.release();
					final int itemId = retryLoop.readInt();
					SharedFont.getInstance();
					new StringBuffer("").append(itemId);
					SharedFont.release();
					final short value = retryLoop.readShort();
					SharedFont.getInstance();
					new StringBuffer("").append(value);
					SharedFont.release();
					// eight shortcut slots per page
					if (app.game.GameState.getInstance().shortcutData[slot + (page - 1 << 3)][0] == itemId) {
						app.game.GameState.getInstance().shortcutData[slot + (page - 1 << 3)][5] = value;
					}
				}
				return result;
			}

			// Guild state value for the local player, stored without checks.
			case 2562: {
				final byte state = retryLoop.readByte();
				Player.current.guildState = state;
				return result;
			}

			// Leaving a guild: the guild state and name are cleared, the title width is reset so
			// the title is measured again, and the guild screen (34) is closed if it is showing.
			case 2563: {
				app.game.GameScreen.getInstance().showBubble("");
				Player.current.guildState = 0;
				Player.current.guildName = "";
				Player.current.titleWidth = -1;
				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(34)) {
					app.game.ScreenManager.getInstance().closeScreen((int) app.menu.MenuScreen.getInstance().parentScreen);
				}
				return result;
			}

			// Guild overview page: member ids and icons, level, state, member counts and one page
			// of member entries. The entries are sorted through SoundPlayer.insertEntry and shared
			// with MenuScreen and listData.
			case 2564: {
				final byte idCount = retryLoop.readByte();
				Player.current.guildIds = new int[idCount];
				for (byte i = 0; i < idCount; i++) {
					Player.current.guildIds[i] = retryLoop.readInt();
				}
				final byte iconCount = retryLoop.readByte();
				Player.current.guildIcons = new short[iconCount];
				for (int i = 0; i < iconCount; i++) {
					Player.current.guildIcons[i] = retryLoop.readShort();
				}
				Player.current.guildLevel = retryLoop.readByte();
				Player.current.guildState = retryLoop.readByte();
				final short memberCount = retryLoop.readShort();
				Player.current.guildMemberCount = memberCount;
				final short maxMembers = retryLoop.readShort();
				final byte page = retryLoop.readByte();
				// This byte is read only to keep the stream aligned; its value is not used.
				retryLoop.readByte();
				Player.current.guildMaxMembers = maxMembers;
				final byte entryCount = retryLoop.readByte();
				final Vector members = new Vector<>(1, 1);
				byte b;
				for (b = 0; b < entryCount; b++) {
					final PlayerEntry entry = new PlayerEntry();
					entry.id = retryLoop.readInt();
					entry.name = retryLoop.readUTF();
					entry.rank = retryLoop.readByte();
					entry.online = retryLoop.readByte() == 1;
					if (entry.online) {
						entry.setVocation(retryLoop.readByte());
						entry.status = 1;
						entry.level = retryLoop.readShort();
						entry.sameCamp = retryLoop.readByte() == 1;
					}
					// Entries go through insertEntry, not addElement, so the order in the list is
					// whatever that method produces.
					SoundPlayer.getInstance().insertEntry(members, entry);
				}
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.setScreenTitle((byte) 34, Player.current.guildName);
				SoundPlayer.getInstance();
				SoundPlayer.refreshView();
				app.game.GameState.getInstance().currentPage = (short) page;
				// After the loop, b equals entryCount, so pageCount holds the number of entries on
				// this page, not a number of pages.
				app.game.GameState.getInstance().pageCount = (short) b;
				app.menu.MenuScreen.getInstance().setMembers(members);
				app.game.GameState.getInstance().listData = members;
				return result;
			}

			// Guild invitation. Only if dialog 12 can open are the guild and inviter ids stored
			// for the reply and the popup shown; otherwise the invitation is dropped.
			case 2565: {
				final int inviterId = retryLoop.readInt();
				final String inviterName = retryLoop.readUTF();
				final int guildId = retryLoop.readInt();
				final String guildName = retryLoop.readUTF();
				if (app.menu.GameScreen.getInstance().canOpenDialog((byte) 12, (byte) 2)) {
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();
					app.game.GameState.getInstance().guildInviteId = guildId;
					app.game.GameState.getInstance().guildInviterId = inviterId;
					final StringBuffer buffer = new StringBuffer();
					buffer.append(inviterName);
					buffer.append("");
					buffer.append(guildName);
					buffer.append("");
					app.menu.TradeScreen.getInstance().openPopup((byte) 12, buffer.toString(), (byte) 2);
				}
				return result;
			}

			// Guild name change for one player unit. The unit is found by scanning mailTable, and
			// if it is the local player, the local guild state follows the change.
			case 2566: {
				final int roleId = retryLoop.readInt();
				final byte hasGuild = retryLoop.readByte();
				// The name is read only when the flag byte is 1; otherwise it stays empty, which
				// is also what the unit shows once it leaves a guild.
				String guildName = "";
				if (hasGuild == 1) {
					guildName = retryLoop.readUTF();
				}
				if (app.game.GameState.getInstance().mailTable != null) {
					final Enumeration e = app.game.GameState.getInstance().mailTable.elements();
					BattleUnit unit;
					// Scans the table values for the matching role id and returns as soon as the
					// enumeration runs out, so an unknown id changes nothing.
					do {
						if (!e.hasMoreElements()) {
							return result;
						}
					} while ((unit = (BattleUnit) e.nextElement()).roleId != roleId);
					unit.guildName = guildName;
					unit.titleWidth = -1;
					// Joining a guild on the local player sets state 1 and shows the new name.
					// Leaving clears the local guild fields and closes screen 34 the same way
					// opcode 2563 does.
					if (hasGuild == 1 && roleId == Player.current.roleId) {
						Player.current.guildState = 1;
						app.game.GameScreen.getInstance().showMessage(new StringBuffer("").append(guildName).toString(), 12368827);
						return result;
					}
					if (roleId == Player.current.roleId) {
						Player.current.guildState = 0;
						Player.current.guildName = "";
						Player.current.titleWidth = -1;
						app.menu.GameScreen.getInstance();
						if (app.menu.GameScreen.isScreen(34)) {
							app.game.ScreenManager.getInstance().closeScreen((int) app.menu.MenuScreen.getInstance().parentScreen);
						}
						return result;
					}
					return result;
				}
				return result;
			}

			// Guild list changed: while the guild screen (34) is showing, page data is requested
			// again for the current page.
			case 2567: {
				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(34)) {
					PacketSender.getInstance();
					PacketSender.sendPage((byte) 1, (byte) app.game.GameState.getInstance().currentPage, 1);
				}
				return result;
			}

			// Guild information screen. The four values are stored on the player before the text
			// screen is created, because the text built next reads them back from there.
			case 2568:
				Player.current.guildInfoName = retryLoop.readUTF();
				Player.current.guildTitle = retryLoop.readUTF();
				Player.current.guildLevel = retryLoop.readByte();
				Player.current.guildMemberCount = retryLoop.readShort();
				// Creates a new text screen of type 34; the next line reaches it through
				// getInstance, so the constructor is expected to register itself as that instance.
				new app.menu.TextScreen("Th\u00f4ng tin bang", 0, (byte) 34);
				app.menu.TextScreen.getInstance().setText(new StringBuffer("").append(Player.current.guildInfoName).append("").append(Player.current.guildTitle).append("").append(Player.current.guildLevel)
						.append("\nTh\u00e0nh vi\u00ean bang h\u1ed9i: ").append(Player.current.guildMemberCount).append("").toString());
				return result;

			// Refreshes only the guild level and member count, with no screen update.
			case 2569:
				Player.current.guildLevel = retryLoop.readByte();
				Player.current.guildMemberCount = retryLoop.readShort();
				return result;

			// Team invitation. The inviter's name is stored first so a later reply can use it;
			// when the player has turned off team invites, the invitation is declined at once and
			// no dialog opens.
			case 3074: {
				final String inviter = retryLoop.readUTF();
				app.game.GameState.getInstance().teamInviteFrom = inviter;
				if (!app.grid.InitGroupAe.acceptTeamInvites) {
					PacketSender.getInstance();
					PacketSender.sendDelete((byte) 0);
					return 3074;
				}
				if (app.menu.GameScreen.getInstance().canOpenDialog((byte) 11, (byte) 2)) {
					app.menu.TradeScreen.getInstance().openPopup((byte) 11, new StringBuffer().append(inviter).append("").toString(), (byte) 2);
				}
				return result;
			}

			// Full team roster. It replaces teamMembers, syncs the local player's stance and mode
			// from the entry with the player's own name, marks every member's name, and gives each
			// entry a colour index.
			case 3075: {
				final byte entryId = retryLoop.readByte();
				// The byte read here is the member count, and it also sizes the Vector's initial
				// capacity.
				final Vector copy = new Vector<>(entryId, 1);
				for (byte b = 0; b < entryId; b++) {
					final PlayerEntry entry = new PlayerEntry();
					entry.stance = retryLoop.readByte();
					entry.id = retryLoop.readInt();
					entry.name = retryLoop.readUTF();
					entry.setVocation(retryLoop.readByte());
					entry.sameCamp = retryLoop.readByte() == 1;
					entry.level = retryLoop.readShort();
					entry.rank = retryLoop.readByte();
					entry.online = retryLoop.readByte() == 1;
					copy.addElement(entry);
					// The local player is matched by nickname, not by id, so a renamed player
					// would not pick up the stance and mode.
					if (entry.name.equals(Player.current.nickname)) {
						Player.current.stance = entry.stance;
						Player.current.mode = entry.rank;
					}

					app.menu.GameScreen.getInstance();
					app.menu.GameScreen.setTaskFlag(entry.name, true);

					// Colour index rule: a local camp of 1 gives 0 for same-camp members and 1 for
					// others; any other camp gives 2 and 3. For example, camp 2 with a member from
					// another camp gives 3.
					if (Player.current.campByte == 1) {
						if (entry.sameCamp)
							entry.colorIndex = 0;
						else
							entry.colorIndex = 1;
					} else {
						if (entry.sameCamp)
							entry.colorIndex = 2;
						else
							entry.colorIndex = 3;
					}
				}
				app.game.GameState.getInstance().teamMembers = copy;
				SoundPlayer.getInstance();
				SoundPlayer.refreshMembers();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.rebuildIndexList();
				app.game.GameScreen.getInstance().showBubble("Tham gia nh\u00f3m");
				SoundPlayer.getInstance();
				SoundPlayer.refreshPanel();
				return result;
			}

			// One member joined the team. The entry is built like a roster record, except it is
			// always online and its online byte is not sent; it is then inserted sorted, and every
			// team view is refreshed.
			case 3076: {
				final PlayerEntry entry = new PlayerEntry();
				entry.stance = retryLoop.readByte();
				entry.id = retryLoop.readInt();
				entry.name = retryLoop.readUTF();
				entry.setVocation(retryLoop.readByte());
				entry.sameCamp = retryLoop.readByte() == 1;
				entry.level = retryLoop.readShort();
				entry.rank = retryLoop.readByte();
				entry.online = true;

				if (Player.current.campByte == 1) {
					if (entry.sameCamp)
						entry.colorIndex = 0;
					else
						entry.colorIndex = 1;
				} else {
					if (entry.sameCamp)
						entry.colorIndex = 2;
					else
						entry.colorIndex = 3;
				}

				SoundPlayer.getInstance();
				SoundPlayer.refreshView();
				app.game.GameScreen.getInstance().showMessage((new StringBuffer()).append(entry.name).append(" \u0111\u00e3 tham gia nh\u00f3m").toString(), 0xffffff);
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.insertSortedEntry(entry);
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.setTaskFlag(entry.name, true);
				SoundPlayer.getInstance();
				SoundPlayer.refreshMembers();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.rebuildIndexList();
				SoundPlayer.getInstance();
				SoundPlayer.refreshPanel();
				return result;
			}

			// Member left the team: only the first entry with the id is removed. The views are
			// refreshed only when a match is found.
			case 3077: {
				final int PlayerId = retryLoop.readInt();
				// teamMembers is read without a null check, so this message assumes a roster from
				// opcode 3075 already exists; otherwise the catch ends the handler.
				for (byte i = 0; i < app.game.GameState.getInstance().teamMembers.size(); i++) {
					if (((PlayerEntry) app.game.GameState.getInstance().teamMembers.elementAt(i)).id == PlayerId) {
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.setTaskFlag(((PlayerEntry) app.game.GameState.getInstance().teamMembers.elementAt(i)).name, false);
						app.game.GameState.getInstance().teamMembers.removeElementAt(i);
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.rebuildIndexList();
						SoundPlayer.getInstance();
						SoundPlayer.refreshMembers();
						SoundPlayer.getInstance();
						SoundPlayer.refreshPanel();
						return result;
					}
				}
				return result;
			}

			// Team member attribute change. The type byte picks what changes, and the same short
			// value is reused as stance (1), rank (2), online flag (3), level (4) or vocation (5).
			case 3078: {
				final byte type = retryLoop.readByte();

				final int PlayerId = retryLoop.readInt();
				final short _tradetype = retryLoop.readShort();
				// Without a roster nothing is changed. The member is looked up by id; only case 1
				// checks that it was found, and the other cases use it directly.
				if (app.game.GameState.getInstance().teamMembers != null) {
					PlayerEntry current_entry = null;
					for (byte i = 0; i < app.game.GameState.getInstance().teamMembers.size(); i++) {
						if (((PlayerEntry) app.game.GameState.getInstance().teamMembers.elementAt(i)).id == PlayerId) {
							current_entry = (PlayerEntry) app.game.GameState.getInstance().teamMembers.elementAt(i);
							break;
						}
					}
					SoundPlayer.getInstance();
					SoundPlayer.refreshBars();
					switch (type) {
					case 1:
					{
						if (current_entry != null) {
							current_entry.stance = (byte) _tradetype;
							if (current_entry.name.equals(Player.current.nickname)) {
								Player.current.stance = current_entry.stance;
								app.game.GameScreen.getInstance().showMessage(new StringBuffer("").append(current_entry.stance).toString(), 16642234);
							}
							SoundPlayer.getInstance();
							SoundPlayer.refreshMembers();
						}

						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.rebuildIndexList();
						break;
					}
					case 2:
					{
						if (current_entry.name.equals(Player.current.nickname)) {
							String team_msg = "";
							// When the local player's own rank changes, the branch compares the
							// old rank with the new one to pick the bubble text, and stores the
							// new rank as the player's mode.
							if (current_entry.rank < _tradetype) {
								if (_tradetype == 2) {
									team_msg = "";
								} else if (_tradetype == 3) {
									team_msg = "";
								}
							} else if (_tradetype == 1 && current_entry.rank == 2) {
								team_msg = "";
							} else {
								team_msg = "";

							}
							Player.current.mode = (byte) _tradetype;
							app.game.GameScreen.getInstance().showBubble(team_msg);
						} else {
							if (_tradetype == 1 && current_entry.rank == 2) {
								app.game.GameScreen.getInstance().showMessage((new StringBuffer()).append(current_entry.name).append("").toString(), 0xffffff);
							} else if (_tradetype == 2) {
								app.game.GameScreen.getInstance().showMessage((new StringBuffer()).append(current_entry.name).append("").toString(), 0xffffff);
							} else if (_tradetype == 3) {
								app.game.GameScreen.getInstance().showMessage((new StringBuffer()).append(current_entry.name).append(" tr\u1edf th\u00e1nh \u0111\u1ed9i tr\u01b0\u1edfng").toString(), 0xffffff);
							}
						}
						// The rank is written after the messages, because the branches above
						// compare against the old rank.
						current_entry.rank = (byte) _tradetype;
						break;
					}
					case 3:
					{
						// The online flag comes from the value: 1 means online, anything else
						// offline. The bubble then shows the name with the matching word.
						current_entry.online = (_tradetype == 1) ? true : false;
						app.game.GameScreen.getInstance().showBubble((new StringBuffer()).append(current_entry.name).append((current_entry.online) ? "Online" : "Offline").toString());
					}
						break;
					case 4:
					{
						current_entry.level = _tradetype;
					}
						break;
					case 5:
					{
						current_entry.setVocation((byte) _tradetype);
					}
						break;
					default:
						break;
					}
					SoundPlayer.getInstance();
					SoundPlayer.refreshPanel();
					return result;
				}
				return result;
			}

			// Team disbanded. The server's message is shown, the local mode and stance are reset,
			// every member's name mark is cleared while the roster still exists, and then both
			// team fields are set to null.
			case 3079: {
				String team_msg = retryLoop.readUTF();
				String msg = team_msg;
				app.game.GameScreen.getInstance().showBubble(msg);
				Player.current.mode = 0;
				Player.current.stance = 0;
				if (app.game.GameState.getInstance().teamMembers != null) {
					for (byte i = 0; i < app.game.GameState.getInstance().teamMembers.size(); i++) {
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.setTaskFlag(((PlayerEntry) app.game.GameState.getInstance().teamMembers.elementAt(i)).name, false);
					}
					SoundPlayer.getInstance();
					SoundPlayer.refreshMembers();
				}
				app.game.GameState.getInstance().teamMembers = null;
				app.game.GameState.getInstance().teamData = null;
				SoundPlayer.getInstance();
				SoundPlayer.refreshPanel();
				return result;
			}

			// Text refresh for an open menu, applied only when the menu's type equals the type
			// sent and a text screen exists.
			case 3081: {
				final byte type1 = retryLoop.readByte();
				final String token_com1 = retryLoop.readUTF();
				if (app.game.GameScreen.getInstance().activeMenu != null) {

					if (app.menu.MenuScreen.getInstance().getType() == type1) {
						if (app.menu.TextScreen.getInstance() != null)
							app.menu.TextScreen.getInstance().setText(token_com1);
					}

				}
				return result;
			}

			// Buff or debuff added to a unit. Type 2 looks in mailTable and type 3 in friendTable;
			// when no unit is found, the rest of the packet is left unread.
			case 3329: {
				SharedFont.getInstance();
				SharedFont.release();
				final byte unitType = retryLoop.readByte();
				final int unitId = retryLoop.readInt();
				BattleUnit buffUnit = null;
				if (unitType == 2 && app.game.GameState.getInstance().mailTable != null) {
					buffUnit = (BattleUnit) app.game.GameState.getInstance().mailTable.get(new Integer(unitId));
				} else if (unitType == 3 && app.game.GameState.getInstance().friendTable != null) {
					buffUnit = (BattleUnit) app.game.GameState.getInstance().friendTable.get(new Integer(unitId));
				}
				if (buffUnit != null) {
					final int _buffID = retryLoop.readInt();
					SharedFont.getInstance();
					new StringBuffer("_buffID=").append(_buffID);
					SharedFont.release();

					final int _sourcePlayerId = retryLoop.readInt();
					SharedFont.getInstance();
					new StringBuffer("_playerId=").append(_sourcePlayerId);
					SharedFont.release();

					final byte curSkillNumber = retryLoop.readByte();
					SharedFont.getInstance();
					new StringBuffer("_buffType=").append(curSkillNumber);
					SharedFont.release();

					// This byte is read only to keep the stream aligned; its value is not used.
					retryLoop.readByte();
					int _duration_;
					// The duration arrives in seconds and is stored in milliseconds, with negative
					// results clamped to 0: 30 gives 30000, and -5 gives -5000, which becomes 0.
					if ((_duration_ = retryLoop.readShort() * 1000) < 0)
						_duration_ = 0;

					final short _icon = retryLoop.readShort();
					SharedFont.getInstance();
					new StringBuffer("_buff icon=").append(_icon);
					SharedFont.release();

					final String _skillname = retryLoop.readUTF();
					SharedFont.getInstance();
					new StringBuffer("_name=").append(_skillname);
					SharedFont.release();

					final String _description = retryLoop.readUTF();
					final byte planeType = retryLoop.readByte();
					final short partId = retryLoop.readShort();
					final short partFrame = retryLoop.readShort();

					// Plane type 1 on a player unit sets attachment part 5. Wings are shown only
					// when setPart returns a sprite, and the placeholder labels are refreshed on
					// success.
					if (planeType == 1 && unitType == 2) {
						final Sprite weapon_go = ((Assets) buffUnit).setPart(5, partId, partFrame);
						if (weapon_go != null) {
							((Assets) buffUnit).showWings = true;
							((Assets) buffUnit).wingsHidden = false;
							PlaceHolder.labels[0] = "--";
							PlaceHolder.labels[1] = "--";
							PlaceHolder.labels[2] = String.valueOf(Player.current.powerValue);
						} else {
							((Assets) buffUnit).showWings = false;
							((Assets) buffUnit).wingsHidden = false;
						}
						app.menu.GameScreen.getInstance();
						// While one of the listed screens is open and the left panel shows the
						// local player, that panel is rebuilt so the new appearance appears there.
						if (app.menu.GameScreen.isScreen(10) || app.menu.GameScreen.isScreen(36) || app.menu.GameScreen.isScreen(37) || app.menu.GameScreen.isScreen(38)
								|| app.menu.GameScreen.isScreen(-70) || app.menu.GameScreen.isScreen(39) || app.menu.GameScreen.isScreen(33) || app.menu.GameScreen.isScreen(21)
								|| app.menu.GameScreen.isScreen(22)) {
							if (app.game.GameState.getInstance().leftPanel != null && app.game.GameState.getInstance().leftPanel.nickname.equals(Player.current.nickname)) {
								app.game.GameState.getInstance().leftPanel = Player.current.createPanel();
								final byte n = (byte) HotbarPanel.defaultSpacing;
								app.game.GameState.getInstance().leftPanel.setPose((byte) 0, n, (byte) 1);
							}
						}
						((Assets) buffUnit).setPose(((Assets) buffUnit).action, ((Assets) buffUnit).direction, (byte) 1);
					}
					// The shared 8x8 buff frame is created only once and reused by later buffs.
					if (app.game.GameState.getInstance().buffFrame == null) {
						app.game.GameState.getInstance().buffFrame = Painter.filledArray(8, 8, -1721473948);
					}
					// Kind 1 adds a buff and kind 2 a debuff; any other kind reads the whole
					// packet but adds nothing.
					if (curSkillNumber == 1) {
						SharedFont.getInstance();
						SharedFont.release();
						buffUnit.addBuff(_buffID, _duration_, _icon, _skillname, _description, _sourcePlayerId, 1);
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.noOp();
						return result;
					}
					if (curSkillNumber == 2) {
						SharedFont.getInstance();
						SharedFont.release();
						buffUnit.addDebuff(_buffID, _duration_, _icon, _skillname, _description, _sourcePlayerId, 1);
						return result;
					}
				}
				return result;
			}

			// Buff or debuff removed from a unit. The lookup and the part update follow opcode
			// 3329, and removal is keyed by the buff id together with the source player id read
			// here.
			case 3330: {
				SharedFont.getInstance();
				SharedFont.release();
				final byte type = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("_type=").append(type);
				SharedFont.release();

				final int _playerId = retryLoop.readInt();
				SharedFont.getInstance();
				new StringBuffer("player _id=").append(_playerId);
				SharedFont.release();

				BattleUnit curBuffUnit = null;
				if (type == 2 && app.game.GameState.getInstance().mailTable != null) {
					curBuffUnit = (BattleUnit) app.game.GameState.getInstance().mailTable.get(new Integer(_playerId));
				} else if (type == 3 && app.game.GameState.getInstance().friendTable != null) {
					curBuffUnit = (BattleUnit) app.game.GameState.getInstance().friendTable.get(new Integer(_playerId));
				}
				if (curBuffUnit != null) {
					final int _closePlayerId = retryLoop.readInt();
					SharedFont.getInstance();
					new StringBuffer("_playerId=").append(_closePlayerId);
					SharedFont.release();

					final int _buffID = retryLoop.readInt();
					SharedFont.getInstance();
					new StringBuffer("_buffID=").append(_buffID);
					SharedFont.release();

					final byte curSkillNumber = retryLoop.readByte();
					SharedFont.getInstance();
					new StringBuffer("_buffType=").append(curSkillNumber);
					SharedFont.release();

					final short _index = retryLoop.readShort();
					SharedFont.getInstance();
					new StringBuffer("_buff icon=").append(_index);
					SharedFont.release();

					final byte planeType = retryLoop.readByte();
					final short partId = retryLoop.readShort();
					final short partFrame = retryLoop.readShort();

					// The unit's pose is set again after part 5 changes, both here and at the end
					// of the block, so the unit is redrawn with the new attachment.
					if (planeType == 1 && type == 2) {
						final Sprite weapon_go = ((Assets) curBuffUnit).setPart(5, partId, partFrame);
						((Assets) curBuffUnit).setPose(((Assets) curBuffUnit).action, ((Assets) curBuffUnit).direction, (byte) 1);

						if (weapon_go == null) {
							((Assets) curBuffUnit).showWings = false;
							((Assets) curBuffUnit).wingsHidden = false;

							PlaceHolder.labels[0] = "--";
							PlaceHolder.labels[1] = "--";
							PlaceHolder.labels[2] = String.valueOf(Player.current.powerValue);
						}
						app.menu.GameScreen.getInstance();
						// On screen -6 an existing left panel is rebuilt from the main viewport
						// unit when there is one. On other screens the panel is rebuilt from the
						// local player only when there is no viewport unit.
						if (app.menu.GameScreen.isScreen(-6)) {
							if (app.game.GameState.getInstance().leftPanel != null) {
								if (app.game.GameState.getInstance().mainViewport != null) {
									app.game.GameState.getInstance().leftPanel = ((Assets) app.game.GameState.getInstance().mainViewport).createPanel();
								} else {
									app.game.GameState.getInstance().leftPanel = Player.current.createPanel();
								}
								final byte n = (byte) HotbarPanel.defaultSpacing;
								app.game.GameState.getInstance().leftPanel.setPose((byte) 0, n, (byte) 1);
							}
						} else if (app.game.GameState.getInstance().mainViewport == null) {
							app.game.GameState.getInstance().leftPanel = Player.current.createPanel();
							final byte n = (byte) HotbarPanel.defaultSpacing;
							app.game.GameState.getInstance().leftPanel.setPose((byte) 0, n, (byte) 1);
						}
						((Assets) curBuffUnit).setPose(((Assets) curBuffUnit).action, ((Assets) curBuffUnit).direction, (byte) 1);
					}
					// Kind 1 removes a buff and kind 2 a debuff. Both use the buff id and the
					// closing player id, not the icon index read above.
					if (curSkillNumber == 1) {
						SharedFont.getInstance();
						new StringBuffer("").append(_buffID).append(" ").append(_index);
						SharedFont.release();
						curBuffUnit.removeBuff(_buffID, _closePlayerId);
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.noOpStatic();
						return result;
					}
					if (curSkillNumber == 2) {
						SharedFont.getInstance();
						new StringBuffer("").append(_buffID);
						SharedFont.release();
						curBuffUnit.removeDebuff(_buffID, _closePlayerId);
						return result;
					}
				}
				return result;
			}

			// Status effect with a numeric value added to a unit. The lookup and appearance
			// handling follow opcode 3329, and the value and kind are passed on to addStatus or
			// addNegativeStatus.
			case 3331: {
				SharedFont.getInstance();
				SharedFont.release();

				final byte _htpye = retryLoop.readByte();

				final int _playerId = retryLoop.readInt();

				SharedFont.getInstance();
				new StringBuffer("player _id=").append(_playerId);
				SharedFont.release();

				BattleUnit levelUnit = null;
				if (_htpye == 2 && app.game.GameState.getInstance().mailTable != null) {
					levelUnit = (BattleUnit) app.game.GameState.getInstance().mailTable.get(new Integer(_playerId));
				} else if (_htpye == 3 && app.game.GameState.getInstance().friendTable != null) {
					levelUnit = (BattleUnit) app.game.GameState.getInstance().friendTable.get(new Integer(_playerId));
				}
				if (levelUnit != null) {
					final int statusId = retryLoop.readInt();
					final int sourceId = retryLoop.readInt();
					final int statusValue = retryLoop.readInt();
					final byte curSkillNumber = retryLoop.readByte();
					final short statusKind = retryLoop.readShort();
					// This byte is read only to keep the stream aligned; its value is not used.
					retryLoop.readByte();
					// The duration is converted from seconds to milliseconds here, but clamped to
					// zero further down, after the appearance update.
					int _duration_ = retryLoop.readShort() * 1000;
					final short _anOnWhichToDraw = retryLoop.readShort();

					SharedFont.getInstance();
					new StringBuffer("_buff icon=").append(_anOnWhichToDraw);
					SharedFont.release();

					final String _skillname = retryLoop.readUTF();
					final byte planeType = retryLoop.readByte();
					final short partId = retryLoop.readShort();
					final short partFrame = retryLoop.readShort();

					if (planeType == 1 && _htpye == 2) {
						final Sprite weapon_go = ((Assets) levelUnit).setPart(5, partId, partFrame);

						if (weapon_go != null) {
							((Assets) levelUnit).showWings = true;
							((Assets) levelUnit).wingsHidden = false;

							PlaceHolder.labels[0] = "--";
							PlaceHolder.labels[1] = "--";
							PlaceHolder.labels[2] = String.valueOf(Player.current.powerValue);

						} else {
							((Assets) levelUnit).showWings = false;
							((Assets) levelUnit).wingsHidden = false;
						}
						// Any existing left panel is rebuilt from the local player regardless of
						// whose status changed, keeping its current direction.
						if (app.game.GameState.getInstance().leftPanel != null) {
							app.game.GameState.getInstance().leftPanel = Player.current.createPanel();
							app.game.GameState.getInstance().leftPanel.setPose((byte) 0, app.game.GameState.getInstance().leftPanel.direction, (byte) 1);
						}

						((Assets) levelUnit).setPose(((Assets) levelUnit).action, ((Assets) levelUnit).direction, (byte) 1);
					}
					if (_duration_ < 0)
						_duration_ = 0;

					if (curSkillNumber == 1) {
						SharedFont.getInstance();
						SharedFont.release();
						levelUnit.addStatus(statusId, sourceId, statusValue, _duration_, statusKind, _anOnWhichToDraw, _skillname);
						return result;
					}
					if (curSkillNumber == 2) {
						SharedFont.getInstance();
						SharedFont.release();
						levelUnit.addNegativeStatus(statusId, sourceId, statusValue, _duration_, statusKind, _anOnWhichToDraw, _skillname);
						return result;
					}
				}
				return result;
			}

			// A message carrying a single id, which is passed to GameScreen.clearGroup.
			case 3589: {
				final int mid = retryLoop.readInt();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.clearGroup(mid);
				return result;
			}

			// Key and time pairs. An int count is followed by pairs of ints, collected into two
			// parallel arrays and passed on together.
			case 3591: {
				final int len = retryLoop.readInt();
				final int[] keys = new int[len];
				final int[] times = new int[len];
				// A negative count makes the array allocation throw before the loop, and the catch
				// then ends the handler.
				for (int i = 0; i < len; i++) {
					keys[i] = retryLoop.readInt();
					times[i] = retryLoop.readInt();
				}
				SoundPlayer.getInstance();
				SoundPlayer.setSoundPairs(keys, times);
				return result;
			}

			case 3600: {
				SoundPlayer.getInstance();
				SoundPlayer.updateSounds(retryLoop);
				return result;
			}

			// Task list for an NPC. A count of zero leaves the list null. The list is handed to
			// whichever task screen is showing: screen 63 reopens the quest list, and screen 64
			// reloads its list.
			case 3843:
			{
				final byte taskCount = retryLoop.readByte();
				Vector<TaskInfo> taskList = null;
				if (taskCount > 0) {
					taskList = new Vector<>(1, 1);
					for (byte b = 0; b < taskCount; b++) {
						final TaskInfo task = new TaskInfo();
						task.id = retryLoop.readInt();
						task.name = retryLoop.readUTF();
						task.description = retryLoop.readUTF();
						taskList.addElement(task);
					}
				}

				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(63)) {
					app.menu.MenuScreen.getInstance().taskList = taskList;
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();

					app.menu.MenuScreen.getInstance().openQuestList();
				}
				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(64)) {
					app.menu.MenuScreen.getInstance().taskList = taskList;
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();

					app.menu.MenuScreen.getInstance().reloadList();
				}
				return result;
			}

			// Task state for one NPC: the NPC's action and its stored task state are both set to
			// the value sent.
			case 3846: {
				final int id = retryLoop.readInt();
				final byte target = retryLoop.readByte();
				app.menu.GameScreen.getInstance();
				NpcSprite2 npc = app.menu.GameScreen.getById(id);

				SharedFont.getInstance();
				new StringBuffer("").append(id).append("_task = ").append(target);
				SharedFont.release();
				if (npc != null) {
					npc.setAction(target);
					npc.taskState = target;
				}
				return result;
			}

			// The accepted task list replaces the previous one completely; a count of zero stores
			// null, not an empty list.
			case 3847: {
				final byte size = retryLoop.readByte();

				Vector<TaskInfo> accept_TaskList = null;
				if (size > 0) {
					accept_TaskList = new Vector<>(size);
					for (byte b = 0; b < size; b++) {
						final TaskInfo curTask = new TaskInfo();

						curTask.id = retryLoop.readInt();
						curTask.type = retryLoop.readShort();
						curTask.name = retryLoop.readUTF();
						curTask.completed = retryLoop.readByte() == 1;
						curTask.kind = retryLoop.readByte();
						accept_TaskList.addElement(curTask);

					}
				}
				app.game.GameState.getInstance().acceptedTasks = accept_TaskList;
				return result;
			}

			// Task target progress. The target's text and state are updated in the open task view
			// (screen -127), and then a trailing byte marks the task as complete in the accepted
			// list.
			case 3848: {
				final int npcId = retryLoop.readInt();
				final int taskId = retryLoop.readInt();
				final byte _curTaskState = retryLoop.readByte();
				final String token = retryLoop.readUTF();
				app.game.GameScreen.getInstance().showBubble(token);

				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(-127) && app.game.GameState.getInstance().listData != null) {
					// Only the first task whose id matches is updated, and within it only the
					// first target with the matching id. The done flag ends the outer loop after
					// such an update.
					for (int i = 0; i < app.game.GameState.getInstance().listData.size(); i++) {
						final TaskInfo task = (TaskInfo) app.game.GameState.getInstance().listData.elementAt(i);
						if (task.id == npcId) {
							boolean done = false;
							for (int j = 0; j < task.targetTexts.length; j++) {
								if (task.targetIds[j] == taskId) {
									task.targetTexts[j] = token;
									task.targetStates[j] = _curTaskState;
									app.menu.MenuScreen.getInstance().refreshTask((short) 0);
									done = true;
									break;
								}
							}
							if (done)
								break;
						}

					}
				}
				// This byte is read whether or not the view was updated, so the stream stays
				// aligned for every screen state.
				final byte _curGuildTaskState = retryLoop.readByte();
				// When the flag is 1, the first accepted task with the id is marked completed and
				// its name is shown in a bubble.
				if (_curGuildTaskState == 1 && app.game.GameState.getInstance().acceptedTasks != null) {
					for (byte j = 0; j < app.game.GameState.getInstance().acceptedTasks.size(); j++) {
						if (((TaskInfo) app.game.GameState.getInstance().acceptedTasks.elementAt(j)).id == npcId) {
							String f_text = new StringBuffer("'").append(((TaskInfo) app.game.GameState.getInstance().acceptedTasks.elementAt(j)).name).append("' ho\u00e0n th\u00e0nh").toString();
							app.game.GameScreen.getInstance().showBubble(f_text);
							((TaskInfo) app.game.GameState.getInstance().acceptedTasks.elementAt(j)).completed = true;
							return result;
						}
					}
					return result;
				}
				return result;
			}

			case 3849: {
				final byte len = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("NPC\u63a5\u6536\u4efb\u52a1\u5c0f\u56fe\u6807:").append(len);
				SharedFont.release();
				for (byte b = 0; b < len; b++) {
					final int npcId = retryLoop.readInt();
					final byte newState = retryLoop.readByte();
					app.menu.GameScreen.getInstance();
					NpcSprite2 npc = app.menu.GameScreen.getById(npcId);

					SharedFont.getInstance();
					new StringBuffer("").append(npcId).append("_type = ").append(newState);
					SharedFont.release();
					if (npc != null) {
						npc.setAction(newState);
					}
				}
				return result;
			}

			// Task details in two parts. Part 1 builds a task with its targets and stores it as
			// the only entry of listData. The other part reads rewards into that stored task and
			// refreshes the menu, so part 1 must come first.
			case 3856: {
				final byte type1 = retryLoop.readByte();
				final int taskId = retryLoop.readInt();
				final TaskInfo task = new TaskInfo();
				// The name and type are copied from the accepted task with the same id, because
				// the detail packet does not carry them.
				if (app.game.GameState.getInstance().acceptedTasks != null) {
					for (byte i = 0; i < app.game.GameState.getInstance().acceptedTasks.size(); i++) {
						final TaskInfo ot = (TaskInfo) app.game.GameState.getInstance().acceptedTasks.elementAt(i);
						if (ot.id == taskId) {
							task.name = ot.name;
							task.type = ot.type;
							break;
						}
					}
				}
				task.id = taskId;
				if (type1 == 1) {
					task.description = retryLoop.readUTF();
					task.rewardMoney = retryLoop.readInt();
					task.rewardExp = retryLoop.readInt();
					final byte len = retryLoop.readByte();
					if (len > 0) {
						task.targetIds = new int[len];
						task.targetTexts = new String[len];
						task.targetStates = new byte[len];
						task.targetKinds = new byte[len];
						for (byte b = 0; b < len; b++) {
							task.targetIds[b] = retryLoop.readInt();
							task.targetStates[b] = retryLoop.readByte();
							task.targetTexts[b] = retryLoop.readUTF();
							task.targetKinds[b] = retryLoop.readByte();
						}
					}
					task.selected = 0;
					app.game.GameState.getInstance().listData = new Vector<>(1, 1);
					app.game.GameState.getInstance().listData.addElement(task);
					return result;
				}
				// The reward part does not build a new task; it fills listData[0] from the earlier
				// part 1. With listData missing, ot stays null, and the first reward write throws
				// into the catch.
				TaskInfo ot = null;
				if (app.game.GameState.getInstance().listData != null) {
					ot = (TaskInfo) app.game.GameState.getInstance().listData.elementAt(0);
				}
				final byte len = retryLoop.readByte();

				if (len > 0) {
					ot.rewardItems = new Hashtable<>(len);
					for (byte i1 = 0; i1 < len; i1++) {
						final PlayerSave vo = new PlayerSave();
						vo.uid = retryLoop.readInt();
						vo.name = retryLoop.readUTF();
						vo.quality = retryLoop.readByte();
						// The colour is looked up by the quality byte, so the quality must be a
						// valid index into rarityColors.
						vo.color = app.game.GameConfig.rarityColors[vo.quality];
						vo.iconId = retryLoop.readShort();
						vo.description = retryLoop.readUTF();
						// Reward counts travel as one byte and are widened to short for
						// PlayerSave.
						vo.count = (short) retryLoop.readByte();
						ot.rewardItems.put(new Integer(i1), vo);
					}
				}
				final byte len2 = retryLoop.readByte();
				if (len2 > 0) {
					ot.optionalItems = new Hashtable<>(len2);
					for (byte i1 = 0; i1 < len2; i1++) {
						final PlayerSave vo = new PlayerSave();
						vo.name = retryLoop.readUTF();
						vo.quality = retryLoop.readByte();
						vo.color = app.game.GameConfig.rarityColors[vo.quality];
						vo.iconId = retryLoop.readShort();

						vo.description = retryLoop.readUTF();

						vo.count = (short) retryLoop.readByte();

						ot.optionalItems.put(new Integer(i1), vo);
					}
				}
				// At most one special item is read, and it is stored under key 1. Its presence is
				// signalled by a full int.
				final int c1 = retryLoop.readInt();
				if (c1 > 0) {
					ot.specialItem = new Hashtable<>(1);
					final PlayerSave cr = new PlayerSave();
					cr.name = retryLoop.readUTF();
					cr.iconId = retryLoop.readShort();
					cr.description = retryLoop.readUTF();

					ot.specialItem.put(new Integer(1), cr);
				}
				// listData is replaced by a fresh single-entry list holding the same task, and the
				// menu then rebuilds from it.
				app.game.GameState.getInstance().listData = new Vector<>(1, 1);
				app.game.GameState.getInstance().listData.addElement(ot);
				app.menu.MenuScreen.getInstance().applyEntries((short) 0x0000);
				app.menu.MenuScreen.getInstance().updateSelection();
				return result;
			}

			// Task accepted, completed or abandoned. Type 1 appends a new task to the accepted
			// list, creating the list if needed; any other type removes the first task with the id
			// and sets the list to null once it is empty.
			case 3857: {
				final byte type1 = retryLoop.readByte();
				final int taskId = retryLoop.readInt();
				String taskName = retryLoop.readUTF();

				if (type1 == 1) {
					app.game.GameScreen.getInstance().showBubble((new StringBuffer("Nh\u1eadn nhi\u1ec7m v\u1ee5 '")).append(taskName).append("'").toString());
					final short taskType = retryLoop.readShort();
					final boolean state = retryLoop.readByte() == 1;
					final byte t_type = retryLoop.readByte();
					final TaskInfo task = new TaskInfo();
					task.id = taskId;
					task.name = taskName;
					task.type = taskType;
					task.completed = state;
					task.kind = t_type;
					if (app.game.GameState.getInstance().acceptedTasks == null) {
						app.game.GameState.getInstance().acceptedTasks = new Vector<>(1, 1);
					}

					app.game.GameState.getInstance().acceptedTasks.addElement(task);
					app.menu.GameScreen.getInstance();
					// The quest list on screen 63 is reopened both after accepting and after
					// removing, so it shows the changed list.
					if (app.menu.GameScreen.isScreen(63)) {
						SoundPlayer.getInstance();
						SoundPlayer.refreshView();

						app.menu.MenuScreen.getInstance().openQuestList();
					}
					return result;
				}
				// Type 3 and every other non-1 type share the same removal path; the two differ
				// only in the bubble text.
				if (type1 == 3) {
					app.game.GameScreen.getInstance().showBubble((new StringBuffer("")).append(taskName).append("'").toString());
				} else {
					app.game.GameScreen.getInstance().showBubble((new StringBuffer("Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5 '")).append(taskName).append("'").toString());
				}

				if (app.game.GameState.getInstance().acceptedTasks != null) {

					for (int i = 0; i < app.game.GameState.getInstance().acceptedTasks.size(); i++) {
						if (((TaskInfo) app.game.GameState.getInstance().acceptedTasks.elementAt(i)).id == taskId) {
							app.game.GameState.getInstance().acceptedTasks.removeElementAt(i);
							if (app.game.GameState.getInstance().acceptedTasks.isEmpty()) {
								app.game.GameState.getInstance().acceptedTasks = null;
							}

							app.menu.GameScreen.getInstance();
							if (app.menu.GameScreen.isScreen(63)) {
								SoundPlayer.getInstance();
								SoundPlayer.refreshView();

								app.menu.MenuScreen.getInstance().openQuestList();
							}
							return result;
						}
					}
					return result;
				}
				return result;
			}

			// Kill count and rank values, stored for display elsewhere.
			case 3859: {

				final int _killCount = retryLoop.readInt();
				final int _rankInfo = retryLoop.readInt();
				app.game.GameState.getInstance().killCount = _killCount;
				app.game.GameState.getInstance().rankInfo = _rankInfo;
				return result;
			}

			case 6657:
				SoundPlayer.getInstance().readSoundFlags(retryLoop);
				return result;

			case 6658:
				SoundPlayer.getInstance().readSoundAlt(retryLoop);
				return result;

			// Clears the popup data and closes the open menu's parent screen.
			case 6660:
				app.game.GameState.getInstance().popupData = null;
				if (app.game.GameScreen.getInstance().activeMenu != null) {
					app.game.ScreenManager.getInstance().closeScreen((int) app.menu.MenuScreen.getInstance().parentScreen);
				}
				return result;

			// Unit state change. For a player unit (flag 2), sub-code 1 hides, 2 shows, 3 waits
			// for revive, 4 plays death, 5-9 add buff marks and 10-14 add debuff marks. For a
			// monster (flag 3), a smaller set applies.
			case 7185: {
				final byte flag = retryLoop.readByte();
				final int id = retryLoop.readInt();
				final byte sub = retryLoop.readByte();

				if (flag == 2 && app.game.GameState.getInstance().mailTable != null) {
					Assets unit;
					if ((unit = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(id))) != null) {
						if (sub == 1) {
							app.menu.GameScreen.getInstance();
							app.menu.GameScreen.hideUnit(unit);
							return result;
						}
						if (sub == 2) {
							app.menu.GameScreen.getInstance();
							app.menu.GameScreen.showUnit(unit);
							return result;
						}
						if (sub == 3) {
							// A revive time of -1 with the waiting flag raised puts the unit into
							// revive-wait. For the local player, any open revive dialog is
							// dropped.
							unit.reviveTime = -1;
							unit.waitingRevive = true;
							if (unit.roleId == Player.current.roleId) {
								app.menu.GameScreen.getInstance().reviveDialog = null;
							}
							return result;
						}
						if (sub == 4) {
							// Death is applied only once: a unit already in action 5 or state 5 is
							// left alone. The two value setters are called with 0 and the unit's
							// HP and MP maximums.
							if (unit.action != 5 && !unit.hasState((byte) 5)) {
								unit.setState((byte) 5, unit.direction);
								app.menu.GameScreen.getInstance();
								app.menu.GameScreen.setMinValue(unit, 0, unit.hpMax);
								app.menu.GameScreen.getInstance();
								app.menu.GameScreen.setMaxValue(unit, 0, unit.mpMax);
								if (id == Player.current.roleId) {
									app.menu.GameScreen.getInstance().addMessage("", (byte) 1);
									return result;
								}
							}
							return result;
						}
						if (sub >= 5 && sub <= 9) {
							// Sub-codes map onto marks 1 to 5: sub 7 adds buff mark 3. Below, sub
							// 12 adds debuff mark 3. The local player's stat view is refreshed
							// after either.
							unit.addBuffMark((byte) (sub - 4));
							if (unit.roleId == Player.current.roleId) {
								SoundPlayer.getInstance();
								SoundPlayer.refreshStats();
							}
							return result;
						}
						if (sub >= 10 && sub <= 14) {
							unit.addDebuffMark((byte) (sub - 9));
							if (unit.roleId == Player.current.roleId) {
								SoundPlayer.getInstance();
								SoundPlayer.refreshStats();
							}
							return result;
						}
					}
					return result;
				}
				BattleUnit mv;
				// Monsters come from friendTable and are cast to MonsterSprite; sub 2 for a
				// monster plays state 3 rather than showing it.
				if (flag == 3 && app.game.GameState.getInstance().friendTable != null
						&& (mv = (MonsterSprite) app.game.GameState.getInstance().friendTable.get(new Integer(id))) != null) {
					if (sub == 2) {
						mv.setState((byte) 3, (byte) 4);
						return result;
					}
					if (sub == 4) {
						SharedFont.getInstance();
						new StringBuffer("").append(id).append("Name").append(mv.nickname);
						SharedFont.release();
						mv.setState((byte) 5, mv.direction);
						return result;
					}
					if (sub >= 5 && sub <= 9) {
						mv.addBuffMark((byte) (sub - 4));
						return result;
					}
					if (sub >= 10 && sub <= 14) {
						mv.addDebuffMark((byte) (sub - 9));
						return result;
					}
				}
				return result;
			}

			// HP change by a signed amount. The new value is clamped to between 0 and the maximum,
			// and then heal, critical or normal damage text is shown when the display flag is 1.
			case 7186: {
				final byte flag = retryLoop.readByte();
				final int id = retryLoop.readInt();
				final int hpLimit = retryLoop.readInt();
				final int len = retryLoop.readInt();
				final byte type_hp = retryLoop.readByte();
				final byte type = retryLoop.readByte();

				BattleUnit cre = null;
				if (flag == 2 && app.game.GameState.getInstance().mailTable != null) {
					app.menu.GameScreen.getInstance();
					// For player units, the value setter also receives the limit sent with the
					// packet, before the HP change is applied.
					app.menu.GameScreen.setMinValue((Assets) app.game.GameState.getInstance().mailTable.get(new Integer(id)), hpLimit, -1);
					cre = (BattleUnit) app.game.GameState.getInstance().mailTable.get(new Integer(id));
				} else if (flag == 3 && app.game.GameState.getInstance().friendTable != null) {
					cre = (BattleUnit) app.game.GameState.getInstance().friendTable.get(new Integer(id));
				}
				if (cre != null) {
					// Worked clamp: HP 50 with -80 gives -30, stored as 0; HP 950 with +100
					// against a maximum of 1000 gives 1050, stored as 1000.
					int i = cre.hpValue + len;
					if (i <= 0)
						cre.hpValue = 0;
					else
						cre.hpValue = i;

					if (cre.hpValue > cre.hpMax)
						cre.hpValue = cre.hpMax;
					if (type_hp == 1) {
						// A positive amount is a heal. Otherwise type 1 marks a critical hit, and
						// the damage is shown as a positive number (for -len).
						if (len > 0) {
							cre.showHeal(len);
							if (id == Player.current.roleId) {
								app.menu.GameScreen.getInstance().addMessage("" + Math.abs(len) + "", (byte) 3);
							} else {
								app.menu.GameScreen.getInstance().addMessage("" + cre.nickname + " " + Math.abs(len) + "", (byte) 4);
							}
						} else if (type == 1) {
							cre.showDamage(-len, (byte) 2);
							if (id == Player.current.roleId) {
								app.menu.GameScreen.getInstance().addMessage("" + Math.abs(len) + " \u0111i\u1ec3m s\u00e1t th\u01b0\u01a1ng (b\u1ea1o k\u00edch)", (byte) 2);
							} else {
								app.menu.GameScreen.getInstance().addMessage("" + cre.nickname + " " + Math.abs(len) + " \u0111i\u1ec3m s\u00e1t th\u01b0\u01a1ng (B\u1ea1o k\u00edch)", (byte) 1);
							}
						} else {
							cre.showDamage(-len, (byte) 1);
							if (id == Player.current.roleId) {
								app.menu.GameScreen.getInstance().addMessage("" + Math.abs(len) + "", (byte) 2);

							} else {
								app.menu.GameScreen.getInstance().addMessage("" + cre.nickname + " " + Math.abs(len) + "", (byte) 1);
							}
						}
					}
				}

				if (app.game.GameScreen.getInstance().activeMenu != null && app.menu.MenuScreen.getInstance().getType() == -7)
					app.menu.MenuScreen.getInstance().advanceStage();

				return result;
			}

			// Miss notice: a line is logged for the unit, and a zero-damage number of type 3 is
			// shown on it.
			case 7187: {
				final byte flag = retryLoop.readByte();
				final int const_v = retryLoop.readInt();
				BattleUnit cre = null;
				if (flag == 2 && app.game.GameState.getInstance().mailTable != null) {
					cre = (BattleUnit) app.game.GameState.getInstance().mailTable.get(new Integer(const_v));
					// The unit is used right after the lookup without a null check, so an unknown
					// id throws into the catch and no miss is shown.
					if (cre.nickname.equals(Player.current.nickname)) {
						app.menu.GameScreen.getInstance().addMessage("", (byte) 2);
					} else {
						app.menu.GameScreen.getInstance().addMessage("" + cre.nickname, (byte) 1);
					}
				} else if (flag == 3 && app.game.GameState.getInstance().friendTable != null) {
					cre = (BattleUnit) app.game.GameState.getInstance().friendTable.get(new Integer(const_v));
					app.menu.GameScreen.getInstance().addMessage("" + cre.nickname, (byte) 1);
				}
				if (cre != null)
					cre.showDamage(0, (byte) 3);
				return result;
			}

			// MP update. The value sent is the new current MP, not a change; a rise is shown as a
			// mana gain only when the display flag is 1.
			case 7189: {
				final byte flag = retryLoop.readByte();
				final int const_v = retryLoop.readInt();
				final int len = retryLoop.readInt();
				final byte type_hp = retryLoop.readByte();

				BattleUnit cre = null;
				if (flag == 2 && app.game.GameState.getInstance().mailTable != null) {
					app.menu.GameScreen.getInstance();
					app.menu.GameScreen.setMaxValue((Assets) app.game.GameState.getInstance().mailTable.get(new Integer(const_v)), len, -1);
					cre = (BattleUnit) app.game.GameState.getInstance().mailTable.get(new Integer(const_v));
				} else if (flag == 3 && app.game.GameState.getInstance().friendTable != null) {
					cre = (BattleUnit) app.game.GameState.getInstance().friendTable.get(new Integer(const_v));
				}
				if (cre != null) {
					if (len > cre.mpValue) {
						// Worked example: MP 40 set to 65 shows a gain of 25. Setting it to 30
						// shows nothing.
						int i = len - cre.mpValue;
						if (i > 0 && type_hp == 1) {

							cre.showManaGain(i);
						}
					}
					cre.mpValue = len;

					if (cre.mpValue > cre.mpMax)
						cre.mpValue = cre.mpMax;
				}

				if (app.game.GameScreen.getInstance().activeMenu != null && app.menu.MenuScreen.getInstance().getType() == -7)
					app.menu.MenuScreen.getInstance().advanceStage();

				return result;
			}

			// Attack or cast. The attacker comes from the table chosen by flag (2 players, 3
			// monsters, 4 pets), and the target from the table chosen by the second type. Another
			// unit's attacker is turned to face its target.
			case 7190: {
				final byte flag = retryLoop.readByte();
				final int id = retryLoop.readInt();
				final byte type2 = retryLoop.readByte();
				final int curtable_id = retryLoop.readInt();
				final short shortValueCurskillId = retryLoop.readShort();
				final short shortValueAttackerSkillId = retryLoop.readShort();

				BattleUnit cre = null;
				if (flag == 2 && app.game.GameState.getInstance().mailTable != null) {
					cre = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(id));
				} else if (flag == 3 && app.game.GameState.getInstance().friendTable != null) {
					cre = (MonsterSprite) app.game.GameState.getInstance().friendTable.get(new Integer(id));
				} else if (flag == 4 && app.game.GameState.getInstance().petTable != null) {
					cre = (PetSprite) app.game.GameState.getInstance().petTable.get(new Integer(id));
				}
				if (cre != null) {
					BattleUnit cre2 = null;
					if (type2 == 2 && app.game.GameState.getInstance().mailTable != null) {
						cre2 = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(curtable_id));
						// When a player attacks the local player and nothing is targeted yet
						// (targetId -1), the attacker becomes the local player's target.
						if (curtable_id == Player.current.roleId && app.game.GameState.getInstance().targetId == -1) {
							Player.current.setTarget(cre);
						}
					} else if (type2 == 3 && app.game.GameState.getInstance().friendTable != null) {
						cre2 = (MonsterSprite) app.game.GameState.getInstance().friendTable.get(new Integer(curtable_id));
					}
					// The skill effect is played only when a player unit attacks a player or
					// monster. In high-resolution mode it goes through Effects; otherwise it is
					// attached to the target directly.
					if (cre2 != null && flag == 2 && (type2 == 3 || type2 == 2)) {
						ItemData skillItem = new ItemData(shortValueCurskillId, shortValueAttackerSkillId, (byte) 1);
						skillItem.loopMode = 1;
						skillItem.frameDelay = 2;

						skillItem.scale = 1;
						skillItem.layer = 1;
						skillItem.followTarget = false;

						if (type2 == 3) {
							if (app.game.GameConfig.isHighRes) {
								Effects.getInstance().playSkill(cre2, null, skillItem);
							} else {
								((MonsterSprite) cre2).applyItem(skillItem);
							}
						} else if (type2 == 2) {
							if (app.game.GameConfig.isHighRes) {
								Effects.getInstance().playSkill(cre2, null, skillItem);
							} else {
								((Assets) cre2).applyItem(skillItem);
							}
						}
					}
					// The local player's own attacker unit is not given the attack state here, so
					// only other units are turned and animated.
					if (id != Player.current.roleId) {
						if (cre2 != null) {
							app.menu.GameScreen.getInstance();
							cre.setState((byte) 2, app.menu.GameScreen.calcHitDirection(cre.mapX, cre.mapY, cre.layer, cre2.mapX, cre2.mapY, cre2.layer));
							return result;
						}
						cre.setState((byte) 2, cre.direction);
						return result;
					}
				}
				return result;
			}

			// Event mode on or off, kept in sync with active state 5. A title queued while the
			// event ran is shown and cleared once the event ends.
			case 7200: {
				final byte enter = retryLoop.readByte();
				app.menu.GameScreen.getInstance().inEvent = enter == 1 ? true : false;

				if (app.menu.GameScreen.getInstance().inEvent)
					app.menu.GameScreen.getInstance().addActiveState((short) 5);

				else
					app.menu.GameScreen.getInstance().removeActiveState((short) 5);
				if (!app.menu.GameScreen.getInstance().inEvent && app.game.GameState.getInstance().pendingTitle != null) {
					SoundPlayer.getInstance();
					SoundPlayer.showTitle(app.game.GameState.getInstance().pendingTitle, app.game.GameState.getInstance().pendingSubtitle);
					app.game.GameState.getInstance().pendingTitle = null;
					app.game.GameState.getInstance().pendingSubtitle = null;
				}
				return result;
			}

			// Bag contents. The type byte sets the shop type and is passed to readItemTable; a
			// null table leaves the bag as it was.
			case 7425:
			{
				final byte buyRight = retryLoop.readByte();
				retryLoop.readUTF();
				app.game.GameState.getInstance().shopType = buyRight;
				retryLoop.readByte();
				final Hashtable temp = SoundPlayer.getInstance().readItemTable(retryLoop, buyRight);
				if (temp != null) {
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();

					app.game.GameState.getInstance().bagItems = temp;
					app.menu.GameScreen.getInstance().updateActiveState();
				}
				return result;
			}

			// Bag view contents. The bag size is always stored, but item counts are adjusted and
			// icons cached only while the bag screen (10) is showing.
			case 7426: {
				SharedFont.getInstance();
				SharedFont.release();
				final byte bagType = retryLoop.readByte();
				retryLoop.readUTF();
				SharedFont.getInstance();
				new StringBuffer("").append(bagType);
				SharedFont.release();
				final byte bagSize = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(bagSize);
				SharedFont.release();
				app.game.GameState.getInstance().bagSize = bagSize;
				final Hashtable bagGoods = SoundPlayer.getInstance().readItemTable(retryLoop, bagType);
				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(10)) {
					app.game.GameState.getInstance().bagSize = bagSize;
					if (bagGoods != null) {
						final Enumeration e = bagGoods.elements();
						while (e.hasMoreElements()) {
							PlayerSave curgood = (PlayerSave) e.nextElement();
							if (app.game.GameState.getInstance().pendingItems != null) {
								final int itemId = curgood.itemId;
								final Enumeration pending = app.game.GameState.getInstance().pendingItems.elements();
								while (pending.hasMoreElements()) {
									final PlayerSave pendingGood = (PlayerSave) pending.nextElement();
									// Counts still pending in another transaction are subtracted
									// from the stack whose item id matches the pending source: 10
									// in the bag with 3 pending shows 7.
									if (itemId == pendingGood.sourceId) {
										curgood.count -= pendingGood.count;
									}
								}
							}
							app.menu.GameScreen.getInstance();
							app.menu.GameScreen.cacheImage(curgood.iconId, "prop");
						}
					}
					app.menu.GameScreen.getInstance();
					if (!app.menu.GameScreen.isScreen(10)) {
						app.menu.GameScreen.getInstance();
						if (!app.menu.GameScreen.isScreen(33)) {
							app.game.GameState.getInstance().iconCache = null;
							return result;
						}
					}
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();
					app.game.GameState.getInstance().shopItems = bagGoods;
					app.menu.MenuScreen.getInstance().showBag();
				}
				return result;
			}

			// Four shop opcodes share one reader, mapped to screens as 7427 to 36, 7430 to 37,
			// 7429 to 38 and 7444 to 39. Shop menu type -81 on tab 1 (for 7427) or tab 4 (for
			// 7444) also counts as showing.
			case 7427:
			case 7429:
			case 7430:
			case 7444: {
				final byte _buyType = retryLoop.readByte();
				retryLoop.readUTF();

				app.game.GameState.getInstance().shopType = _buyType;

				final byte _goodsCount = retryLoop.readByte();

				boolean f = false;
				if (result == 7427) {
					app.menu.GameScreen.getInstance();
					f = app.menu.GameScreen.isScreen(36);
					if (app.menu.MenuScreen.getInstance().getType() == -81 && app.menu.MenuScreen.shopTab == 1) {
						f = true;
					}
				} else if (result == 7430) {
					app.menu.GameScreen.getInstance();
					f = app.menu.GameScreen.isScreen(37);
				} else if (result == 7429) {
					app.menu.GameScreen.getInstance();
					f = app.menu.GameScreen.isScreen(38);
				} else if (result == 7444) {
					app.menu.GameScreen.getInstance();
					f = app.menu.GameScreen.isScreen(39);
					if (app.menu.MenuScreen.getInstance().getType() == -81 && app.menu.MenuScreen.shopTab == 4) {
						f = true;
					}
				}
				// The item table is read only while the matching screen is showing; otherwise the
				// rest of the packet is left unread.
				if (f) {
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();

					final Hashtable lastShopGoods = SoundPlayer.getInstance().readItemTable(retryLoop, _buyType);

					app.game.GameState.getInstance().bagSize = _goodsCount;

					// The goods count becomes the animator index everywhere except the -81 shop
					// menu.
					if (app.menu.MenuScreen.getInstance().getType() != -81) {

						app.game.GameState.getInstance().animator.setIndex(_goodsCount);
					}

					if (lastShopGoods != null) {
						for (Enumeration e = lastShopGoods.elements(); e.hasMoreElements();) {
							final PlayerSave curgood = (PlayerSave) e.nextElement();

							if (app.game.GameState.getInstance().pendingItems != null) {
								int dK = curgood.itemId;
								final Enumeration dJ = app.game.GameState.getInstance().pendingItems.elements();

								while (dJ.hasMoreElements()) {
									final PlayerSave dL = (PlayerSave) dJ.nextElement();
									if (dK == dL.sourceId) {
										curgood.count = (short) (curgood.count - dL.count);
									}
								}
							}
							app.menu.GameScreen.getInstance();
							app.menu.GameScreen.cacheImage(curgood.iconId, "prop");
						}
					}
					// The screen check is repeated after the icon loop. The items are shown only
					// if the screen still matches; otherwise the icon cache is set to null.
					if (result == 7427) {
						app.menu.GameScreen.getInstance();
						f = app.menu.GameScreen.isScreen(36);
						if (app.menu.MenuScreen.getInstance().getType() == -81 && app.menu.MenuScreen.shopTab == 1) {
							f = true;
						}
					} else if (result == 7430) {
						app.menu.GameScreen.getInstance();
						f = app.menu.GameScreen.isScreen(37);
					} else if (result == 7429) {
						app.menu.GameScreen.getInstance();
						f = app.menu.GameScreen.isScreen(38);
					} else if (result == 7444) {
						app.menu.GameScreen.getInstance();
						f = app.menu.GameScreen.isScreen(39);
						if (app.menu.MenuScreen.getInstance().getType() == -81 && app.menu.MenuScreen.shopTab == 4) {
							f = true;
						}
					}
					if (f) {
						app.game.GameState.getInstance().shopItems = lastShopGoods;
						app.menu.MenuScreen.getInstance().showShop(app.game.GameState.getInstance().shopItems, app.menu.MenuScreen.getInstance().currentTab());
						return result;
					}
					app.game.GameState.getInstance().iconCache = null;
				}
				return result;
			}

			// Socket count update for bag items, keyed by slot. Zero sockets resets the colour to
			// rarity 0, and any other count uses the item's own quality colour.
			case 7431: {
				final byte n = retryLoop.readByte();
				for (byte i = 0; i < n; i++) {
					final byte bagSlot = retryLoop.readByte();
					final short buleSlotCount = retryLoop.readShort();
					// bagItems must already exist from opcode 7425, because it is read without a
					// null check.
					final PlayerSave pri = (PlayerSave) app.game.GameState.getInstance().bagItems.get(new Integer(bagSlot));
					if (pri != null) {
						pri.socketCount = buleSlotCount;
						if (pri.socketCount == 0) {
							pri.color = app.game.GameConfig.rarityColors[0];
						} else {
							pri.color = app.game.GameConfig.rarityColors[pri.quality];
						}
					}

				}
				app.menu.GameScreen.getInstance().updateActiveState();
				return result;
			}

			case 7435:
			{
				SoundPlayer.getInstance();
				SoundPlayer.readSoundItem(retryLoop);
				return result;
			}

			case 7436:
			{
				final int id = retryLoop.readInt();
				final byte typ = retryLoop.readByte();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.removeBuildingAt(id, typ, (byte) 1);
				return result;
			}

			case 7437: {
				final int id = retryLoop.readInt();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.clearCooldown(id);
				return result;
			}

			// Equip or unequip on a player unit. A status of 0 equips the package index (0 helmet
			// part 1, 1 armour parts 2 and 7, 4 weapon parts 4 and 9); any other status clears
			// those parts to -1. The left panel is then rebuilt.
			case 7440:
			{
				SharedFont.getInstance();
				SharedFont.release();
				final int _userID = retryLoop.readInt();
				final byte _pkgIdx = retryLoop.readByte();

				final byte _statue = retryLoop.readByte();

				SharedFont.getInstance();
				new StringBuffer("UserID:").append(_userID).append("").append(_pkgIdx).append(" _statue: ").append(_statue);
				SharedFont.release();
				if (_statue == 0) {
					Assets cre;
					if (app.game.GameState.getInstance().mailTable != null && (cre = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(_userID))) != null) {
						// Package 4 carries part 8 and the weapon kind ahead of the shared fields;
						// every other package carries one byte in their place. The shared five
						// shorts follow in both cases.
						if (_pkgIdx == 4) {
							cre.setPart(8, retryLoop.readShort(), retryLoop.readShort());

							final short _wp = retryLoop.readShort();
							cre.weaponKind = BattleUnit.toShort(_wp);

							SharedFont.getInstance();
							new StringBuffer("\u6b66\u5668_weaponType:").append(_wp);
							SharedFont.release();
						} else {
							final byte _vipLv = retryLoop.readByte();

							SharedFont.getInstance();
							new StringBuffer("").append(_vipLv);
							SharedFont.release();

						}

						final short _nuqtas = retryLoop.readShort();
						final short _kwans = retryLoop.readShort();
						final short _Nthelms = retryLoop.readShort();
						final short _amuls = retryLoop.readShort();
						final short _ArmKind = retryLoop.readShort();
						if (_pkgIdx == 0) {
							cre.setPart(1, _kwans, _Nthelms);
						} else if (_pkgIdx == 1) {
							cre.armorId = _nuqtas;
							// In offline mode armour goes through Effects, and in low-memory mode
							// weapons do; otherwise setPart is called directly. Opcode 10755
							// starts the same Effects channels 1 and 2.
							if (app.game.GameConfig.isOfflineMode) {
								Effects.getInstance().play(cre, _kwans, _Nthelms);
								Effects.getInstance().start((byte) 1);
							} else {
								cre.setPart(2, _kwans, _Nthelms);
							}
							cre.setPart(7, _amuls, _ArmKind);
						} else if (_pkgIdx == 4) {
							cre.weaponItemId = _nuqtas;
							if (app.game.GameConfig.isLowMemory) {
								Effects.getInstance().playAt(cre, _kwans, _Nthelms);
								Effects.getInstance().start((byte) 2);
							} else {
								cre.setPart(4, _kwans, _Nthelms);
							}
							cre.setPart(9, _amuls, _ArmKind);
						}

						cre.setPose((byte) 0, cre.direction, (byte) 1);
					}
				} else {
					Assets cre;
					if (app.game.GameState.getInstance().mailTable != null && (cre = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(_userID))) != null) {
						if (_pkgIdx == 0) {
							// The first short is read only to keep the stream aligned before the
							// helmet part and frame.
							retryLoop.readShort();
							cre.setPart(1, retryLoop.readShort(), retryLoop.readShort());
						} else if (_pkgIdx == 1) {
							cre.armorId = retryLoop.readShort();
							final short texdir = retryLoop.readShort();
							final short texIndex = retryLoop.readShort();
							if (app.game.GameConfig.isOfflineMode) {
								Effects.getInstance().play(cre, texdir, texIndex);
								Effects.getInstance().start((byte) 1);
							} else {
								cre.setPart(2, texdir, texIndex);
							}
							cre.setPart(7, (short) -1, (short) -1);
						} else if (_pkgIdx == 4) {

							cre.weaponItemId = 0;
							if (app.game.GameConfig.isLowMemory) {
								Effects.getInstance().playAt(cre, (short) -1, (short) -1);
								Effects.getInstance().start((byte) 2);
							} else {
								cre.setPart(4, (short) -1, (short) -1);
							}
							cre.setPart(8, (short) -1, (short) -1);
							cre.setPart(9, (short) -1, (short) -1);
							cre.weaponKind = -1;
						}

						cre.setPose((byte) 0, cre.direction, (byte) 1);
					}
				}
				app.menu.GameScreen.getInstance();
				// When none of the listed screens is showing, the left panel is rebuilt whoever
				// changed equipment, and the handler returns; it uses the viewport unit when
				// present, otherwise the local player. When one of those screens is showing,
				// control falls through to the check below.
				if (!app.menu.GameScreen.isScreen(10)) {
					app.menu.GameScreen.getInstance();
					if (!app.menu.GameScreen.isScreen(36)) {
						app.menu.GameScreen.getInstance();
						if (!app.menu.GameScreen.isScreen(37)) {
							app.menu.GameScreen.getInstance();
							if (!app.menu.GameScreen.isScreen(38)) {
								app.menu.GameScreen.getInstance();
								if (!app.menu.GameScreen.isScreen(-70)) {
									app.menu.GameScreen.getInstance();
									if (!app.menu.GameScreen.isScreen(39)) {
										app.menu.GameScreen.getInstance();
										if (!app.menu.GameScreen.isScreen(10)) {
											app.menu.GameScreen.getInstance();
											if (!app.menu.GameScreen.isScreen(33)) {
												app.menu.GameScreen.getInstance();
												if (!app.menu.GameScreen.isScreen(21)) {
													app.menu.GameScreen.getInstance();
													if (!app.menu.GameScreen.isScreen(22)) {
														app.menu.GameScreen.getInstance();
														if (app.menu.GameScreen.isScreen(-7)) {

															if (app.game.GameState.getInstance().leftPanel != null) {
																if (app.game.GameState.getInstance().mainViewport != null) {
																	app.game.GameState.getInstance().leftPanel = ((Assets) app.game.GameState.getInstance().mainViewport).createPanel();
																} else {
																	app.game.GameState.getInstance().leftPanel = Player.current.createPanel();
																}
																byte n = (byte) HotbarPanel.defaultSpacing;
																app.game.GameState.getInstance().leftPanel.setPose((byte) 0, n, (byte) 1);
															}
															return result;
														}
														if (app.game.GameState.getInstance().leftPanel != null) {
															if (app.game.GameState.getInstance().mainViewport != null) {
																app.game.GameState.getInstance().leftPanel = ((Assets) app.game.GameState.getInstance().mainViewport).createPanel();
															} else {
																app.game.GameState.getInstance().leftPanel = Player.current.createPanel();
															}

															byte n = (byte) HotbarPanel.defaultSpacing;
															app.game.GameState.getInstance().leftPanel.setPose((byte) 0, n, (byte) 1);
														}
														return result;
													}

												}
											}

										}
									}

								}

							}

						}

					}
				}

				// With one of the listed screens open, the panel is rebuilt only when the change
				// belongs to the local player.
				if (_userID == Player.current.roleId && app.game.GameState.getInstance().leftPanel != null) {
					if (app.game.GameState.getInstance().mainViewport != null) {
						app.game.GameState.getInstance().leftPanel = ((Assets) app.game.GameState.getInstance().mainViewport).createPanel();
					} else {
						app.game.GameState.getInstance().leftPanel = Player.current.createPanel();
					}
					byte n = (byte) HotbarPanel.defaultSpacing;
					app.game.GameState.getInstance().leftPanel.setPose((byte) 0, n, (byte) 1);
				}

				return result;
			}

			// Storage contents, read and shown only while screen -6 is showing. The displayed
			// table is also kept in storageItems.
			case 7442: {
				SharedFont.getInstance();
				SharedFont.release();
				final byte nPresent = retryLoop.readByte();

				retryLoop.readUTF();

				app.game.GameState.getInstance().shopType = nPresent;
				final byte num = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(num);
				SharedFont.release();
				app.menu.GameScreen.getInstance();
				boolean flag = app.menu.GameScreen.isScreen(-6);

				if (flag) {
					final Hashtable allBullets = SoundPlayer.getInstance().readItemTable(retryLoop, nPresent);
					if (allBullets != null) {
						app.menu.MenuScreen.getInstance().showStorage(allBullets);
						app.game.GameState.getInstance().storageItems = allBullets;
					}
				}

				return result;
			}

			// Timer start. The start and end values arrive in seconds and are passed on in
			// milliseconds: 120 becomes 120000.
			case 7445: {
				final byte timerType = retryLoop.readByte();
				final int startTime = retryLoop.readInt() * 1000;
				final int endTime = retryLoop.readInt() * 1000;
				final short icon = retryLoop.readShort();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.startTimer(timerType, startTime, endTime, icon);
				return result;
			}

			// A map switch was closed. The switch matching the row, kind 1 and the id is found;
			// its tile counter is decremented if it was occupying, it is closed, and it is dropped
			// as the target if the player had it selected.
			case 7447: {
				final int switchId = retryLoop.readInt();
				final byte row = retryLoop.readByte();
				if (app.game.GameState.getInstance().switchTable != null && !app.game.GameState.getInstance().switchTable.isEmpty()) {
					final Enumeration e = app.game.GameState.getInstance().switchTable.elements();
					MapSwitch mapSwitch;
					do {
						if (!e.hasMoreElements()) {
							return result;
						}
					} while ((mapSwitch = (MapSwitch) e.nextElement()).mapY != row || 1 != mapSwitch.kind
							|| switchId != mapSwitch.roleId);
					if (mapSwitch.occupying) {
						TileMap.getInstance().switchCounts[mapSwitch.mapY][mapSwitch.mapX]--;
					}
					mapSwitch.setOpen(false);
					if (app.game.GameState.getInstance().targetType == 4 && app.game.GameState.getInstance().targetId == switchId) {
						Player.current.clearTarget();
						return result;
					}
				}
				return result;
			}

			// Repeats the single-item reader of opcode 7435 once per count.
			case 7448: {
				final byte count = retryLoop.readByte();
				for (byte i = 0; i < count; i++) {
					SoundPlayer.getInstance();
					SoundPlayer.readSoundItem(retryLoop);
				}
				return result;
			}

			// Chat line. The channel byte picks the colour and camp label. Channel 0 carries an
			// extra name string, channel 1 is dropped unless attack messages are enabled, and
			// channels 5 and 12 go to the notice feed and return early.
			case 7681: {
				final byte _attackerType = retryLoop.readByte();
				// The channel is used as an index into channelColors before anything else, so a
				// channel outside that table throws into the catch.
				final int color = app.game.GameConfig.channelColors[_attackerType];
				final String tmpStr = retryLoop.readUTF();
				String str = tmpStr;
				if (tmpStr.indexOf("") != -1 || tmpStr.indexOf("") != -1) {
					str = (new StringBuffer("")).append(tmpStr).toString();
				}
				// Only channel 0 reads the second string, which replaces str; other channels keep
				// the first string, so the field layout depends on the channel.
				if (_attackerType == 0 && ((str = retryLoop.readUTF()).indexOf("") != -1 || str.indexOf("") != -1)) {
					str = (new StringBuffer("")).append(str).toString();
				}
				final String _content = retryLoop.readUTF();
				final StringBuffer sb = new StringBuffer();
				SharedFont.getInstance();
				new StringBuffer("_attackerType").append(_attackerType);
				SharedFont.release();
				SharedFont.getInstance();
				new StringBuffer("_str").append(str);
				SharedFont.release();
				switch (_attackerType) {
				case 0:
					sb.append("");
					sb.append(app.game.GameConfig.campNames[_attackerType]);
					sb.append("");
					// The first string is compared with the local nickname, so the player's own
					// lines on channel 0 get extra marks around the name.
					if (tmpStr.equals(Player.current.nickname)) {
						sb.append("");
						sb.append(str);
						sb.append("");
						sb.append(_content);
					} else {
						sb.append(str);
						sb.append("");
						sb.append(_content);
					}
					app.menu.GameScreen.getInstance().refreshChat();
					break;
				// Channel 1 falls through into the shared format of channels 2, 3, 4 and 10 when
				// attack messages are enabled.
				case 1:
					if (!app.grid.InitGroupAe.showAttackMsgs)
						return 7681;
				case 2:
				case 3:
				case 4:
				case 10:
					sb.append("");
					sb.append(app.game.GameConfig.campNames[_attackerType]);
					sb.append("");
					sb.append(str);
					sb.append("");
					sb.append(_content);
					app.menu.GameScreen.getInstance().refreshChat();
					break;
				case 5:
					sb.append(_content);
					app.game.GameScreen.getInstance().addMessage(sb.toString());
					app.game.GameScreen.getInstance().pushNotice(_content);
					return 7681;
				case 12:
					sb.append(_content);
					app.game.GameScreen.getInstance().addMessage(sb.toString());
					app.game.GameScreen.getInstance().pushNotice(_content);
					return 7681;
				// Unknown channels use the shared format and are also pushed to the notice feed.
				// They still need an entry in campNames and channelColors.
				default:
					sb.append("");
					sb.append(app.game.GameConfig.campNames[_attackerType]);
					sb.append("");
					sb.append(str);
					sb.append("");
					sb.append(_content);
					app.menu.GameScreen.getInstance().refreshChat();
					app.game.GameScreen.getInstance().pushNotice(sb.toString());

					break;
				}
				app.menu.GameScreen.getInstance();
				// Only the cases that reach here add the line to the chat view with its colour,
				// channel and sender name.
				app.menu.GameScreen.showMessage(sb.toString(), color, _attackerType, tmpStr, 0);
				return result;
			}

			// Game entry confirmed. The loading and game screens are switched, the session is
			// marked linked with reconnect disabled, local RMS data is loaded, and the delete
			// request is sent with the stored reconnect delay.
			case 10753: {
				StateGroupB.speedTable = SoundPlayer.getInstance().protocol;
				// When no login view exists, screen 1 is closed and screen 6 opened first, and
				// then screen 2 is opened in every case.
				if (app.game.GameScreen.getInstance().loginView == null) {
					app.game.ScreenManager.getInstance().closeScreen(1);
					app.game.ScreenManager.getInstance().switchTo((byte) 6);
				}
				app.game.ScreenManager.getInstance().switchTo((byte) 2);

				app.game.ScreenManager.getInstance().refresh();
				ServerSession.getInstance().canReconnect = false;
				ServerSession.getInstance().linked = true;
				app.game.GameScreen.getInstance().setPanelOpen(true);
				SharedFont.getInstance();
				new StringBuffer("8026\u5f00\u59cb\u83b7\u53d6RMS\u6570\u636e\uff1a").append(System.currentTimeMillis());
				SharedFont.release();

				app.grid.InitGroupAe.loadRmsData();
				SharedFont.getInstance();
				new StringBuffer("").append(System.currentTimeMillis());
				SharedFont.release();
				PacketSender.getInstance();
				PacketSender.sendDelete(app.game.GameState.reconnectDelay);
				return result;
			}

			// Scene data arrives. Load flag bit 1 is set (opcode 10763 sets bit 2); when already
			// in game, image caches of five resource types and all effects are cleared and the
			// scene is reset before the sounds load.
			case 10754: {
				app.game.GameConfig.loadFlags |= 1;

				if (app.game.GameConfig.gameStage == 1) {
					ResourceCache.getInstance().clearType(3);
					ResourceCache.getInstance().clearType(4);
					ResourceCache.getInstance().clearType(7);
					ResourceCache.getInstance().clearType(5);
					ResourceCache.getInstance().clearType(6);
					Effects.getInstance();
					Effects.reset();
				}
				app.game.GameState.getInstance().sceneData = null;
				if (app.game.GameConfig.gameStage == 1) {
					app.menu.GameScreen.getInstance().resetScene();
				}
				app.menu.LoadingScreen.getInstance().setTargetProgress(80);

				SoundPlayer.getInstance();
				SoundPlayer.loadSounds(retryLoop);

				SoundPlayer.getInstance();
				SoundPlayer.playSounds();

				app.menu.GameScreen.getInstance().setColor(0, 100, 3);
				// Active state 3 is added when the shop flag is off.
				if (!app.grid.InitGroupAe.hasShop) {
					app.menu.GameScreen.getInstance().addActiveState((short) 3);
				}
				return result;
			}

			// Loads the sound flags and restarts the Effects channels used for armour (1) in
			// offline mode and for weapons (2) in low-memory mode.
			case 10755: {
				SoundPlayer.getInstance();
				SoundPlayer.loadSoundsFlag(retryLoop, false);
				if (app.game.GameConfig.isOfflineMode) {
					Effects.getInstance().start((byte) 1);
				}
				if (app.game.GameConfig.isLowMemory) {
					Effects.getInstance().start((byte) 2);
				}
				return result;
			}

			// Unit removal. Flag 2 applies the last values to a player unit and then removes it,
			// flag 3 removes a monster, and flag 1 removes an NPC. The four values are read
			// whatever the flag is.
			case 10758: {
				final byte flag = retryLoop.readByte();
				final int id = retryLoop.readInt();
				final int index_cur = retryLoop.readInt();
				final int index_max = retryLoop.readInt();
				final int indexHparg_cur = retryLoop.readInt();
				final int indexHparg_max = retryLoop.readInt();
				if (flag == 2) {
					if (app.game.GameState.getInstance().mailTable != null) {
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.setMinValue((Assets) app.game.GameState.getInstance().mailTable.get(new Integer(id)), index_cur, index_max);
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.setMaxValue((Assets) app.game.GameState.getInstance().mailTable.get(new Integer(id)), indexHparg_cur, indexHparg_max);
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.removeUnit((Assets) app.game.GameState.getInstance().mailTable.get(new Integer(id)));
					}
				} else if (flag == 3) {
					if (app.game.GameState.getInstance().friendTable != null) {

						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.removeTrap((MonsterSprite) app.game.GameState.getInstance().friendTable.get(new Integer(id)));

					}
				} else if (flag == 1) {
					if (app.game.GameState.getInstance().npcTable != null) {
						NpcSprite2 npcUnit = (NpcSprite2) app.game.GameState.getInstance().npcTable.get(new Integer(id));
						if (npcUnit != null) {
							app.menu.GameScreen.getInstance();
							app.menu.GameScreen.removeItem(npcUnit);
						}
					}
				}
				return result;
			}

			// Player stats arrive. Load flag bit 2 is set, the stats are read, and the player
			// recalculates derived values.
			case 10763: {
				app.game.GameConfig.loadFlags |= 2;
				SoundPlayer.getInstance().readStats(retryLoop);
				Player.current.updateStats();
				return result;
			}

			// Map decorations: an id, a position and two shorts per entry. An existing NpcSprite
			// with the same id is moved; otherwise a new one is created and added as an effect.
			case 10764: {
				final byte count = retryLoop.readByte();

				app.game.GameState.getInstance().decorCount = count;

				// The table is created when missing, so the null check inside the loop always
				// passes after this point.
				if (app.game.GameState.getInstance().decorTable == null) {
					app.game.GameState.getInstance().decorTable = new Hashtable<>();
				}
				for (byte i = 0; i < count; i++) {
					final int npcID = retryLoop.readInt();
					final byte x = retryLoop.readByte();
					final byte attackerX = retryLoop.readByte();
					final short direction = retryLoop.readShort();
					final short attackerDirection = retryLoop.readShort();

					boolean bF = false;
					if (app.game.GameState.getInstance().decorTable != null) {
						// Every entry with the id is moved, not just the first, and a new sprite
						// is created only when no entry matched.
						for (Enumeration e = app.game.GameState.getInstance().decorTable.elements(); e.hasMoreElements();) {
							final BattleUnit curDecoy = (NpcSprite) e.nextElement();
							if (curDecoy.roleId == npcID) {
								curDecoy.mapX = x;
								curDecoy.mapY = attackerX;
								bF = true;
							}
						}

						if (bF == false) {
							final NpcSprite curDecoy = new NpcSprite();
							curDecoy.setPosition(x, attackerX);
							curDecoy.init(npcID, attackerDirection, direction);
							app.menu.GameScreen.getInstance();
							app.menu.GameScreen.addEffect(curDecoy);
						}
					}

				}
				return result;
			}

			case 10766: {
				final byte count = retryLoop.readByte();
				for (byte c = 0; c < count; c++) {
					SoundPlayer.getInstance();
					SoundPlayer.readSoundEntry(retryLoop);
				}
				return result;
			}

			// Map objects: each becomes a MapDecoration whose id is its position in this packet,
			// counting from 0.
			case 10773: {
				retryLoop.readShort();
				final byte count = retryLoop.readByte();
				app.game.GameState.getInstance().objectCount = count;
				if (app.game.GameState.getInstance().objectTable == null) {
					app.game.GameState.getInstance().objectTable = new Hashtable<>();
				}
				for (int i = 0; i < count; i++) {
					final short posX = retryLoop.readShort();
					final short posY = retryLoop.readShort();
					// This byte is read only to keep the stream aligned; its value is not used.
					retryLoop.readByte();
					final byte frame = retryLoop.readByte();
					final byte layer = retryLoop.readByte();
					final byte kind = retryLoop.readByte();
					final MapDecoration decoration = new MapDecoration();
					decoration.setup(kind, frame, layer);
					decoration.init(i, posX, posY, kind);
					app.menu.GameScreen.getInstance();
					app.menu.GameScreen.addMapObject(decoration);
				}
				return result;
			}

			// Equipment details for a player. Each item is stored under its slot, and the table
			// replaces the owner's equipment when the owner is known.
			case 10774: {
				final int roleId = retryLoop.readInt();
				BattleUnit owner = null;
				if (app.game.GameState.getInstance().mailTable != null) {
					owner = (Assets) app.game.GameState.getInstance().mailTable.get(new Integer(roleId));
				}
				final byte count = retryLoop.readByte();
				final Hashtable equipment = new Hashtable<>();
				byte slot;
				// The counter is set to the slot just read plus one instead of being incremented.
				// With count 3 and slots 0, 1, 2, three items are read; with slots 0 then 4, the
				// loop stops after two.
				for (byte i = 0; i < count; i = (byte) (slot + 1)) {
					final PlayerSave item = new PlayerSave();
					slot = retryLoop.readByte();
					item.slotIndex = slot;
					final int equipId = retryLoop.readInt();
					item.equipId = equipId;
					// The last equipment id read is also kept in a static on Assets.
					Assets.lastEquipId = equipId;
					item.attack = retryLoop.readShort();
					item.defense = retryLoop.readShort();
					item.durability = retryLoop.readShort();
					item.maxDurability = retryLoop.readShort();
					// This short is read only to keep the stream aligned; its value is not used.
					retryLoop.readShort();
					equipment.put(new Integer(item.slotIndex), item);
				}
				if (owner != null) {
					owner.equipment = equipment;
				}
				return result;
			}

			// Map information. Kind 0 is only a text bubble. Kind 1 loads size, origin, type and
			// NPC and exit points into TileMap; kind 1 then opens the map and other kinds close
			// it.
			case 10775: {
				final byte kind = retryLoop.readByte();
				if (kind == 0) {
					final String text = retryLoop.readUTF();
					app.game.GameScreen.getInstance().showBubble(text);
				} else if (kind == 1) {
					final String mapName = retryLoop.readUTF();
					final byte mapType = retryLoop.readByte();
					final short originX = retryLoop.readShort();
					final short originY = retryLoop.readShort();
					final short mapWidth = retryLoop.readShort();
					final short mapHeight = retryLoop.readShort();
					TileMap.getInstance().mapWidth = mapWidth;
					TileMap.getInstance().mapHeight = mapHeight;
					TileMap.getInstance().originX = originX;
					TileMap.getInstance().originY = originY;
					TileMap.getInstance().mapType = mapType;
					final byte pointCount = retryLoop.readByte();
					// All four point arrays are sized by the same count, so index i in each
					// describes one point.
					TileMap.getInstance().npcPositions = new short[pointCount][2];
					TileMap.getInstance().exitPositions = new short[pointCount][2];
					TileMap.getInstance().npcIds = new short[pointCount];
					TileMap.getInstance().npcNames = new String[pointCount];
					TileMap.getInstance().mapName = mapName;
					for (byte i = 0; i < pointCount; i++) {
						final short npcX = retryLoop.readShort();
						final short npcY = retryLoop.readShort();
						final short npcId = retryLoop.readShort();
						final String npcName = retryLoop.readUTF();
						final short exitX = retryLoop.readShort();
						final short exitY = retryLoop.readShort();
						TileMap.getInstance().npcPositions[i][0] = npcX;
						TileMap.getInstance().npcPositions[i][1] = npcY;
						TileMap.getInstance().npcIds[i] = npcId;
						TileMap.getInstance().npcNames[i] = npcName;
						TileMap.getInstance().exitPositions[i][0] = exitX;
						TileMap.getInstance().exitPositions[i][1] = exitY;
					}
					TileMap.getInstance().mapLoaded = true;
				}
				// In map mode 1, with the trade screen in mode 4, screen 7 is closed first, and
				// the map opens only for kind 1.
				if (app.menu.GameScreen.getInstance().mapMode == 1 && app.menu.TradeScreen.getInstance() != null && app.menu.TradeScreen.getInstance().mode == 4) {
					app.game.ScreenManager.getInstance().closeScreen(7);
					if (kind == 1) {
						app.menu.GameScreen.getInstance().openMap();
					}
				}
				if (kind != 1) {
					app.menu.GameScreen.getInstance().closeMap();
				}
				return result;
			}

			// Region text. It is stored only for the current map, and an open region text screen
			// (type -90) is refreshed in map mode 1.
			case 10776: {
				final short mapId = retryLoop.readShort();
				final String text = retryLoop.readUTF();
				if (mapId == app.menu.GameScreen.getInstance().mapId) {
					app.game.GameConfig.regionText = text;
				}
				if (app.menu.GameScreen.getInstance().mapMode == 1 && app.menu.TextScreen.getInstance() != null && app.menu.TextScreen.getInstance().type == -90) {
					app.menu.TextScreen.getInstance().setText(app.game.GameConfig.regionText);
				}
				return result;
			}

			// Search results for a map. Both result lists are replaced at once; the count and the
			// entries are read only when the map id matches the current one, so for other maps the
			// lists stay empty.
			case 10777: {
				final short mapId = retryLoop.readShort();
				app.game.GameState.getInstance().searchResults = new Vector<>(1);
				app.game.GameState.getInstance().searchIds = new Vector<>(1);
				short count;
				if (mapId == app.menu.GameScreen.getInstance().mapId && (count = retryLoop.readShort()) > 0) {
					for (byte i = 0; i < count; i++) {
						final int id = retryLoop.readInt();
						final String name = retryLoop.readUTF();
						final String place = retryLoop.readUTF();
						retryLoop.readByte();
						final short posX = retryLoop.readShort();
						final short posY = retryLoop.readShort();
						// Each result line joins the place, the name and the coordinates, ending
						// in ")"; the ids go to a parallel list at the same index.
						final String line = new StringBuffer().append(place).append("").append(name).append("")
								.append(posX).append(",").append(posY).append(")").toString();
						app.game.GameState.getInstance().searchResults.addElement(line);
						app.game.GameState.getInstance().searchIds.addElement(new Integer(id));
					}
				}
				if (app.menu.GameScreen.getInstance().mapMode == 1 && app.game.GameScreen.getInstance().activeMenu != null && app.menu.MenuScreen.getInstance().getType() == -91) {
					app.menu.MenuScreen.getInstance().setListItems(app.game.GameState.getInstance().searchResults, 38);
					if (app.game.GameState.getInstance().searchResults.size() > 0) {
						// The cursor is placed only when the list on menu type -91 has at least
						// one line.
						app.menu.MenuScreen.getInstance().setCursor(1, 26, 2);
						return result;
					}
				}
				return result;
			}

			// Area map data. The first byte and each point's leading byte are read only to keep
			// the stream aligned; point ids are numbered from 1 by position, not taken from the
			// stream.
			case 10784: {
				retryLoop.readByte();
				final String areaName = retryLoop.readUTF();
				final short areaX = retryLoop.readShort();
				final short areaY = retryLoop.readShort();
				final short areaWidth = retryLoop.readShort();
				final short areaHeight = retryLoop.readShort();
				TileMap.getInstance().areaWidth = areaWidth;
				TileMap.getInstance().areaHeight = areaHeight;
				TileMap.getInstance().areaX = areaX;
				TileMap.getInstance().areaY = areaY;
				final byte pointCount = retryLoop.readByte();
				TileMap.getInstance().pointPositions = new short[pointCount][2];
				TileMap.getInstance().pointIds = new short[pointCount];
				TileMap.getInstance().pointNames = new String[pointCount];
				TileMap.getInstance().areaName = areaName;
				for (byte i = 0; i < pointCount; i++) {
					final byte pointId = (byte) (i + 1);
					retryLoop.readByte();
					final String pointName = retryLoop.readUTF();
					final short pointX = retryLoop.readShort();
					final short pointY = retryLoop.readShort();
					TileMap.getInstance().pointPositions[i][0] = pointX;
					TileMap.getInstance().pointPositions[i][1] = pointY;
					TileMap.getInstance().pointIds[i] = (short) pointId;
					TileMap.getInstance().pointNames[i] = pointName;
				}
				TileMap.getInstance().areaLoaded = true;
				// Mirrors the map opener of opcode 10775 for map mode 2.
				if (app.menu.GameScreen.getInstance().mapMode == 2 && app.menu.TradeScreen.getInstance() != null && app.menu.TradeScreen.getInstance().mode == 4) {
					app.game.ScreenManager.getInstance().closeScreen(7);
					app.menu.GameScreen.getInstance().openMap();
				}
				return result;
			}

			// Friend list. The first byte is the entry count, and a zero or negative count shows a
			// bubble and leaves the list null; offline entries omit the vocation, level and camp
			// fields.
			case 11299:
			{
				Vector<PlayerEntry> curBank = null;
				final byte buyRight = retryLoop.readByte();
				if (buyRight <= 0) {
					app.game.GameScreen.getInstance().showBubble("");
				} else {
					Player.current.friendPoints = retryLoop.readInt();
					Player.current.friendSlots = retryLoop.readByte();
					curBank = new Vector<>(1, 1);
					PlayerEntry curFriend = null;
					for (byte i = 0; i < buyRight; i++) {
						curFriend = new PlayerEntry();
						curFriend.id = retryLoop.readInt();
						curFriend.name = retryLoop.readUTF();
						curFriend.online = (retryLoop.readByte() == 1);
						if (curFriend.online) {
							curFriend.setVocation(retryLoop.readByte());

							curFriend.level = retryLoop.readShort();
							curFriend.sameCamp = (retryLoop.readByte() == 1);
						}
						curFriend.relation = retryLoop.readByte();
						curBank.addElement(curFriend);
					}
					SoundPlayer.getInstance();
					SoundPlayer.setSoundList(curBank);
				}

				// The page flag is looked up with the menu's alternate index, so that index must
				// be within pageFlags.
				if (app.game.GameState.pageFlags[app.menu.MenuScreen.getInstance().alternateIndex] == 0) {
					app.game.GameScreen.getInstance().showBubble("");
				}

				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(-48)) {
					app.menu.MenuScreen.getInstance().setData(curBank, false);
				}

				return result;
			}

			case 11522:
				SoundPlayer.getInstance().readMapExtras(retryLoop);
				return result;

			// NPC visibility change. The colour is set first when the NPC is the one currently
			// selected.
			case 11523: {
				final int npcId = retryLoop.readInt();
				final byte hiddenFlag = retryLoop.readByte();
				app.menu.GameScreen.getInstance();
				NpcSprite2 npcUnit;
				if ((npcUnit = app.menu.GameScreen.getById(npcId)) != null) {
					if (app.game.GameState.getInstance().selectedNpc != null && npcId == app.game.GameState.getInstance().selectedNpc.roleId) {
						app.menu.GameScreen.getInstance().setColor(0, 100, 2);
					}
					npcUnit.hidden = hiddenFlag == 1;
				}
				return result;
			}

			// Blocker open or close, for both opcodes. The first blocker matching the row and id
			// is set; when it closes while targeted (type 5), a menu of type 1 is closed and the
			// target cleared.
			case 11538:
			case 11541: {
				final int _id = retryLoop.readInt();
				final byte _x = retryLoop.readByte();
				final boolean flag = retryLoop.readByte() == 1;
				if (app.game.GameState.getInstance().blockerTable != null && !app.game.GameState.getInstance().blockerTable.isEmpty()) {
					for (Enumeration e = app.game.GameState.getInstance().blockerTable.elements(); e.hasMoreElements();) {
						Blocker curN = (Blocker) e.nextElement();
						if (curN.mapY == _x && curN.roleId == _id) {
							curN.setOpen(flag);
							if (!flag && app.game.GameState.getInstance().targetType == 5 && app.game.GameState.getInstance().targetId == _id) {
								if (app.game.GameScreen.getInstance().activeMenu != null && app.menu.MenuScreen.getInstance().getType() == 1) {
									app.game.ScreenManager.getInstance().closeScreen((int) app.menu.MenuScreen.getInstance().parentScreen);
								}
								Player.current.clearTarget();
								return result;
							}
							return result;
						}
					}
					return result;
				}
				return result;
			}

			case 11539:
			{
				SoundPlayer.getInstance();
				SoundPlayer.readSoundEntry(retryLoop);
				return result;
			}

			case 11540:
			{
				final int targetId = retryLoop.readInt();
				final byte targetX = retryLoop.readByte();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.removeBuildingAt(targetId, targetX, (byte) 2);
				return result;
			}

			case 11542: {
				final int targetId = retryLoop.readInt();
				final byte targetX = retryLoop.readByte();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.removeBlockerAt(targetId, targetX);
				return result;
			}

			// A blocker is added. The first blocker creates the table and a block flag grid the
			// size of the tile map, before the blocker is registered.
			case 11543: {
				if (app.game.GameState.getInstance().blockerTable == null) {
					app.game.GameState.getInstance().blockerTable = new Hashtable<>();
					TileMap.getInstance().blockFlags = new byte[TileMap.getInstance().rows][TileMap.getInstance().cols];
				}
				Blocker n = new Blocker();
				n.roleId = retryLoop.readInt();
				n.nickname = retryLoop.readUTF();
				n.kind = 1;
				n.setPosition(retryLoop.readByte(), retryLoop.readByte());
				n.setImage(retryLoop.readShort());
				final byte isVisible = retryLoop.readByte();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.addBlocker(n);

				// Visibility is applied after registration, so addBlocker always sees the blocker
				// before its open state is set.
				n.setOpen(isVisible == 1 ? true : false);
				return result;
			}

			// NPC state flags. An NPC is registered only once: the first message raises the map's
			// NPC count and clears the NPC's tiles, and zero flag bytes are skipped.
			case 11544: {

				final int id = retryLoop.readInt();
				final byte flagCount = retryLoop.readByte();
				final byte[] flags = new byte[flagCount];
				retryLoop.readFully(flags);
				app.menu.GameScreen.getInstance();
				NpcSprite2 npcUnit = app.menu.GameScreen.getById(id);
				if (npcUnit != null) {
					if (!npcUnit.registered) {
						npcUnit.register();
						TileMap.getInstance().npcCount++;
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.clearItemTiles(npcUnit);
					}

					for (int i = 0; i < flagCount; i++) {
						if (flags[i] != 0) {
							npcUnit.setState((byte) 1, flags[i]);
						}
					}
				}
				return result;
			}

			// Monster action and flags. The action goes through onAction before the non-zero flags
			// are applied as type-1 states.
			case 11545: {
				final int id = retryLoop.readInt();
				final byte state = retryLoop.readByte();
				final byte flagCount = retryLoop.readByte();

				final byte[] stateArr = new byte[flagCount];
				retryLoop.readFully(stateArr);

				MonsterSprite monster;

				if (app.game.GameState.getInstance().friendTable != null && (monster = (MonsterSprite) app.game.GameState.getInstance().friendTable.get(new Integer(id))) != null) {
					monster.onAction(state);
					for (int i = 0; i < flagCount; i++) {
						if (stateArr[i] != 0) {
							monster.setState((byte) 1, stateArr[i]);
						}
					}
				}

				return result;
			}

			case 11553: {
				final int id = retryLoop.readInt();
				final byte state = retryLoop.readByte();
				final byte mp = retryLoop.readByte();

				app.menu.GameScreen.getInstance();
				NpcSprite2 npcUnit = app.menu.GameScreen.getById(id);
				if (npcUnit != null) {

					npcUnit.setActionLevel(state, mp);
				}
				return result;
			}

			// NPC entry for a map, applied only for the current map, with the next free slot as
			// its limit.
			case 11554: {

				final short _mapID = retryLoop.readShort();
				if (_mapID == TileMap.getInstance().mapId) {
					app.game.ScreenManager.getInstance();
					final short CURRENT_NPC_MAX_LIMIT = app.game.ScreenManager.nextSlot((short) 1);
					SoundPlayer.getInstance();
					final NpcSprite2 c = SoundPlayer.readNpcEntry(retryLoop, CURRENT_NPC_MAX_LIMIT);
					if (c != null) {
						return result;
					}
				}

				return result;
			}

			// Unit table for the current map. The table is created if missing before the entries
			// are read into it.
			case 11555: {
				final short _mapID = retryLoop.readShort();
				if (_mapID == TileMap.getInstance().mapId) {
					if (app.game.GameState.getInstance().friendTable == null) {
						app.game.GameState.getInstance().friendTable = new Hashtable<>(1);
					}

					SoundPlayer.getInstance().readPlayerTable(retryLoop, false);
				}
				return result;
			}

			// Monster type and level change, followed by a state-3 animation.
			case 11556: {
				final int id = retryLoop.readInt();
				final byte type = retryLoop.readByte();
				final byte level = retryLoop.readByte();

				MonsterSprite mon;
				if (app.game.GameState.getInstance().friendTable != null && (mon = (MonsterSprite) app.game.GameState.getInstance().friendTable.get(new Integer(id))) != null) {
					mon.monsterType = type;
					mon.monsterLevel = level;
					mon.setState((byte) 3, (byte) 1);
				}
				return result;
			}

			// Flags for a decoration sprite. The table is locked while it is scanned, so other
			// threads that lock it cannot change it meanwhile; only the first matching sprite gets
			// the non-zero flags.
			case 11569:
			{
				final int id = retryLoop.readInt();
				retryLoop.readShort();
				final byte len = retryLoop.readByte();
				final byte[] flags = new byte[len];
				retryLoop.readFully(flags);

				if (app.game.GameState.getInstance().decorTable != null && !app.game.GameState.getInstance().decorTable.isEmpty()) {
					synchronized (app.game.GameState.getInstance().decorTable) {
						final Enumeration e = app.game.GameState.getInstance().decorTable.elements();
						BattleUnit curNpc;
						do {
							if (!e.hasMoreElements()) {
								return result;
							}
						} while ((curNpc = (NpcSprite) e.nextElement()).roleId != id);
						for (short su = 0; su < flags.length; su++) {
							if (flags[su] != 0) {
								curNpc.setState((byte) 1, flags[su]);
							}
						}
						return result;
					}
				}
				return result;
			}

			// Auto-play toggle. State 0 clears the start time and active state 4; any other value
			// records the current time and adds the state.
			case 15361: {
				final byte state = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("").append(state);
				SharedFont.release();
				if (state == 0) {
					app.game.GameState.getInstance().hangStartTime = 0;
					app.menu.GameScreen.getInstance().removeActiveState((short) 4);
					return result;
				}
				// currentTimeMillis is cast to int, so the stored start time keeps only the low 32
				// bits of the clock.
				app.game.GameState.getInstance().hangStartTime = (int) System.currentTimeMillis();
				app.menu.GameScreen.getInstance().addActiveState((short) 4);
				return result;
			}

			// Arena chat line. Score and rank are updated from fields between the sender and the
			// content, and the line is shown on channel 11 with that channel's colour.
			case 15362: {
				final String sender = retryLoop.readUTF();
				String shown = sender;
				if (sender.indexOf("") != -1 || sender.indexOf("") != -1) {
					shown = new StringBuffer("").append(sender).toString();
				}
				app.game.GameState.getInstance().arenaScore = retryLoop.readInt();
				app.game.GameState.getInstance().arenaRank = retryLoop.readInt();
				final String content = retryLoop.readUTF();
				app.menu.GameScreen.getInstance().refreshChat();
				app.menu.GameScreen.getInstance();
				app.menu.GameScreen.showMessage(new StringBuffer().append(shown).append(":").append(content).toString(), app.game.GameConfig.channelColors[11],
						(byte) 11, sender, 0);
				return result;
			}

			// Arena opened. The arena score is stored, screens 3 and 9 are closed while a menu is
			// open, screen 9 is opened and MenuScreen then shows the arena.
			case 15363:
				app.game.GameState.getInstance().arenaScore = retryLoop.readInt();
				if (app.game.GameScreen.getInstance().activeMenu != null) {
					app.game.ScreenManager.getInstance().closeScreen(3);
					app.game.ScreenManager.getInstance().closeScreen(9);
				}
				app.game.ScreenManager.getInstance().switchTo((byte) 9);
				app.menu.MenuScreen.getInstance().openArena();
				return result;

			// Server event. Types 0 to 4 add extra fields by type; a prompt flag of 1 shows a
			// prompt, otherwise a bubble or a popup on screen 7. Types 2 to 4 use a choice popup
			// with the option byte.
			case 23809: {
				final byte eventType = retryLoop.readByte();
				final String text = retryLoop.readUTF();
				final byte asPrompt = retryLoop.readByte();
				if (eventType == 0) {
					if (asPrompt == 1) {
						app.game.ScreenManager.getInstance();
						app.game.ScreenManager.showPrompt("", text, (byte) 102, new byte[] {});
					} else {
						app.game.GameScreen.getInstance().showBubble(text);
					}
				} else if (eventType == 1) {
					if (asPrompt == 1) {
						app.game.ScreenManager.getInstance();
						app.game.ScreenManager.showPrompt("", text, (byte) 102, new byte[] {});
					} else {
						app.game.ScreenManager.getInstance().switchTo((byte) 7);
						app.menu.TradeScreen.getInstance().openPopup((byte) 102, text, (byte) 2);
					}
				} else if (eventType == 2) {
					final byte option = retryLoop.readByte();
					if (asPrompt == 1) {
						app.game.ScreenManager.getInstance();
						app.game.ScreenManager.showPrompt("", text, (byte) 102, new byte[] {});
					} else {
						app.game.ScreenManager.getInstance().switchTo((byte) 7);
						app.menu.TradeScreen.getInstance().openPopupChoice((byte) 102, option, text, (byte) 2);
					}
				} else if (eventType == 3) {
					final byte option = retryLoop.readByte();
					app.game.GameState.eventValue = retryLoop.readInt();
					// The countdown starts only for a positive number of seconds: 90 gives 90000
					// milliseconds total and remaining, starting now.
					final short seconds = retryLoop.readShort();
					if (seconds > 0) {
						app.game.GameState.countdownStart = System.currentTimeMillis();
						app.game.GameState.countdownTotal = app.game.GameState.countdownLeft = seconds * 1000;
						app.game.GameState.countdownText = text;
					}
					if (asPrompt == 1) {
						app.game.ScreenManager.getInstance();
						app.game.ScreenManager.showPrompt("", text, (byte) 102, new byte[] {});
					} else {
						app.game.ScreenManager.getInstance().switchTo((byte) 7);
						app.menu.TradeScreen.getInstance().openPopupChoice((byte) 102, option, text, (byte) 2);
					}
				} else if (eventType == 4) {
					final byte option = retryLoop.readByte();
					app.game.GameState.eventCount = retryLoop.readShort();
					if (asPrompt == 1) {
						app.game.ScreenManager.getInstance();
						app.game.ScreenManager.showPrompt("", text, (byte) 102, new byte[] {});
					} else {
						app.game.ScreenManager.getInstance().switchTo((byte) 7);
						app.menu.TradeScreen.getInstance().openPopupChoice((byte) 102, option, text, (byte) 2);
					}
				}
				// The notice flag is raised only while a menu is open.
				if (app.game.GameScreen.getInstance().activeMenu != null && !app.game.GameState.getInstance().hasNotice) {
					app.game.GameState.getInstance().hasNotice = true;
				}
				return result;
			}

			// Trade session step, chosen by sub-type: 1 invite, 2 money, 4 item added, 5 and 9
			// notices and confirmation, 6 to 8 end the trade, 11 item removed. The view is
			// refreshed after every step.
			case 23812: {
				final byte readType = retryLoop.readByte();
				switch (readType) {
				case 1:
				{
					final String name = retryLoop.readUTF();
					final int _type = retryLoop.readInt();
					// When the player cannot talk yet, the invitation is declined at once with the
					// inviter's id.
					if (!app.grid.InitGroupAe.talkReady) {
						PacketSender.getInstance();
						PacketSender.sendTypeInt((byte) 6, _type);
						return 23812;
					}
					app.game.GameState.getInstance().tradePartnerName = name;
					app.game.GameState.getInstance().tradePartnerId = _type;
					// mailTable is read without a null check. The inviter becomes the target only
					// when present, and stage 0 is sent back with the partner id.
					if (app.game.GameState.getInstance().mailTable.containsKey(new Integer(app.game.GameState.getInstance().tradePartnerId))) {
						Player.current.setTarget((BattleUnit) app.game.GameState.getInstance().mailTable.get(new Integer(app.game.GameState.getInstance().tradePartnerId)));
					}
					app.game.GameState.getInstance().tradeStage = 0;
					PacketSender.getInstance();
					PacketSender.sendIntByte(app.game.GameState.getInstance().tradePartnerId, app.game.GameState.getInstance().tradeStage);

				}
					break;
				case 2:
				{
					final int _type = retryLoop.readInt();
					app.game.GameState.getInstance().tradeMoney = _type;
				}
					break;
				case 4:
				{
					final byte nPresent = retryLoop.readByte();
					final PlayerSave vo = new PlayerSave();
					vo.slot = -1;
					// The two item layouts differ: type 0 gives the name, icon, count, quality and
					// description, while other types give the icon, name and count, then a skipped
					// byte, then SoundPlayer's item reader.
					if (nPresent == 0) {
						vo.name = retryLoop.readUTF();

						vo.iconId = retryLoop.readShort();
						vo.count = retryLoop.readShort();
						vo.quality = retryLoop.readByte();
						vo.color = app.game.GameConfig.rarityColors[vo.quality];
						vo.description = retryLoop.readUTF();

					} else {
						vo.iconId = retryLoop.readShort();

						vo.name = retryLoop.readUTF();
						vo.count = retryLoop.readShort();
						retryLoop.readByte();

						SoundPlayer.getInstance().readItemEntry(retryLoop, vo);
					}
					if (app.game.GameScreen.getInstance().activeTrade != null && app.menu.TradeScreen.getInstance().mode == 9) {
						if (app.game.GameState.getInstance().tradeItems == null)
							app.game.GameState.getInstance().tradeItems = new Hashtable<>();
						// At most six items are held, and further items are ignored while the
						// trade screen is in mode 9.
						if (app.game.GameState.getInstance().tradeItems.size() < 6) {
							app.menu.TradeScreen.getInstance();
							app.menu.TradeScreen.addItemCopy(app.game.GameState.getInstance().tradeItems, vo, vo.count);
						}
					}
				}
					break;
				case 5:
				{
					app.game.GameScreen.getInstance().showMessage((new StringBuffer()).append(app.game.GameState.getInstance().tradePartnerName).append("").toString(), 0xffffff);
				}
					break;
				case 6:
					app.game.GameScreen.getInstance().showBubble("");
					// A cancel closes screen 7 and any open menu's parent, then clears outgoing
					// items; a completed or busy trade closes only screen 7.
					if (app.game.GameScreen.getInstance().activeTrade != null && app.menu.TradeScreen.getInstance().mode == 9) {
						app.game.ScreenManager.getInstance().closeScreen(7);
						if (app.game.GameScreen.getInstance().activeMenu != null)
							app.game.ScreenManager.getInstance().closeScreen((int) app.menu.MenuScreen.getInstance().parentScreen);

						SoundPlayer.getInstance();
						SoundPlayer.clearOutgoing();
					}
					break;
				case 7:
					app.game.GameScreen.getInstance().showBubble("Giao d\u1ecbch ho\u00e0n th\u00e0nh");
					if (app.game.GameScreen.getInstance().activeTrade != null && app.menu.TradeScreen.getInstance().mode == 9) {
						app.game.ScreenManager.getInstance().closeScreen(7);
						SoundPlayer.getInstance();
						SoundPlayer.clearOutgoing();
					}
					break;

				case 8:
					app.game.GameScreen.getInstance().showBubble("\u0110\u1ed1i ph\u01b0\u01a1ng \u0111ang b\u1eadn");
					if (app.game.GameScreen.getInstance().activeTrade != null && app.menu.TradeScreen.getInstance().mode == 9) {
						app.game.ScreenManager.getInstance().closeScreen(7);
						SoundPlayer.getInstance();
						SoundPlayer.clearOutgoing();
					}
					break;
				case 9:
					app.menu.TradeScreen.getInstance().confirmed = true;

					break;
				// The position is a short key; removing an absent key changes nothing.
				case 11: {
					final short pos = retryLoop.readShort();
					if (app.game.GameState.getInstance().tradeItems != null && app.game.GameState.getInstance().tradeItems.containsKey(new Integer(pos))) {
						app.game.GameState.getInstance().tradeItems.remove(new Integer(pos));
					}
				}
					break;
				default:
					break;
				}
				SoundPlayer.getInstance();
				SoundPlayer.refreshView();

				return result;
			}

			// Trade partner items. The table type is 6 when the read type is 0 and 7 otherwise;
			// icons are cached, and screen 9 opens when no trade screen exists.
			case 23813: {
				final byte _readType = retryLoop.readByte();
				SharedFont.getInstance();
				new StringBuffer("_readType :").append(_readType);
				SharedFont.release();
				final byte nPresent = retryLoop.readByte();

				SharedFont.getInstance();
				new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(nPresent);
				SharedFont.release();
				final Hashtable lastShopGoods = SoundPlayer.getInstance().readItemTable(retryLoop, (byte) ((_readType == 0) ? 6 : 7));
				app.game.GameState.getInstance().tradeStage = _readType;
				app.game.GameState.getInstance().bagSize = nPresent;

				if (lastShopGoods != null) {
					for (Enumeration e = lastShopGoods.elements(); e.hasMoreElements();) {
						app.menu.GameScreen.getInstance();
						app.menu.GameScreen.cacheImage(((PlayerSave) e.nextElement()).iconId, "prop");
					}
				}
				app.game.GameState.getInstance().shopItems = lastShopGoods;
				if (app.menu.TradeScreen.current == null) {
					app.menu.GameScreen.getInstance().openScreen((byte) 9);
				}

				return result;
			}

			// Mail list. A count of zero shows a bubble and stores null; otherwise each mail keeps
			// its type, id, sender, title, time, content and unread flag.
			case 23817: {
				final byte count = retryLoop.readByte();
				Vector<ItemInfo> tempMailInfos = null;
				if (count > 0)
				{
					tempMailInfos = new Vector<>(1, 1);
					ItemInfo mi = null;
					for (byte i = 0; i < count; i++) {
						final byte itemCount = retryLoop.readByte();
						final int mid = retryLoop.readInt();
						final String text = retryLoop.readUTF();
						final String text1 = retryLoop.readUTF();
						final String text2 = retryLoop.readUTF();
						final String text3 = retryLoop.readUTF();
						final byte hot = retryLoop.readByte();

						// This byte is read only to keep the stream aligned; its value is not
						// used.
						retryLoop.readByte();

						mi = new ItemInfo();
						mi.type = itemCount;
						mi.id = mid;
						mi.sender = text1;
						mi.title = text;
						mi.time = text2;
						mi.content = text3;
						mi.unread = hot == 1;

						tempMailInfos.addElement(mi);
					}
				} else
				{
					app.game.GameScreen.getInstance().showBubble("");
				}

				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(-36)) {
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();

					app.game.GameState.getInstance().listData = tempMailInfos;
					app.menu.MenuScreen.getInstance().showMailList((short) 0);
				}
				return result;
			}

			// Downloaded resource file. The bytes are saved and registered under the path, loaded
			// as a sheet or frames according to its slot, and numbered icons are reloaded for the
			// prop and states categories.
			case 23831: {

				final String original = retryLoop.readUTF();
				final String category = app.grid.ResourceLoader.getCategory(original);

				final short n2 = retryLoop.readShort();
				// The length is a signed short, so a payload over 32767 bytes reads as negative
				// and the allocation throws into the catch.
				final byte[] payload = new byte[n2];
				retryLoop.readFully(payload);

				app.grid.ResourceLoader.save(original, payload);

				app.grid.ResourceLoader.register(original);

				final int[] n3 = app.grid.ResourceLoader.getSlot(original);
				// A slot is an index and a kind: kind 2 loads a sheet, kind 1 loads frames, and
				// negative values skip loading.
				if (n3 != null && n3[0] >= 0 && n3[1] >= 0) {
					if (n3[1] == 2) {

						app.grid.ResourceLoader.loadSheet(n3[0], original);
					} else if (n3[1] == 1) {

						app.grid.ResourceLoader.loadFrames(n3[0], original);
					}
				}
				if (category.equals("prop") || category.equals("")) {
					// The number is taken from after the last '/' up to the first '.', so
					// "/prop/123.png" gives 123. A parse failure is caught here, so release below
					// still runs.
					final String s2 = original.substring(original.lastIndexOf(47) + 1, original.indexOf(46));
					try {
						final short shValue = (short) Integer.parseInt(s2);
						final Image image = app.grid.ResourceLoader.loadImage(String.valueOf(shValue), category);
						// The image is cached only if the icon cache exists, since opcodes 7426
						// and 7427 set it to null when their screens close.
						if (image != null && app.game.GameState.getInstance().iconCache != null) {
							app.game.GameState.getInstance().iconCache.put(new Integer(shValue), image);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (category.equals("states")) {
					final String s3 = original.substring(original.lastIndexOf(47) + 1, original.indexOf(46));
					try {
						final short n4 = (short) Integer.parseInt(s3);
						if (app.menu.GameScreen.getInstance() != null) {

							app.menu.GameScreen.getInstance().loadStateIcon(n4);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				app.grid.ResourceLoader.release(original, n3);
				return result;
			}

			// Ranking: column titles first, then entries, each with a rank index, a name, a
			// detail, a score, an id and an online flag. The ranking opens once both are stored.
			case 23840: {

				final byte _type4 = retryLoop.readByte();
				app.game.GameState.getInstance().rankTitles = new String[_type4];
				for (byte i = 0; i < _type4; i++) {
					app.game.GameState.getInstance().rankTitles[i] = retryLoop.readUTF();
				}

				final byte _count2 = retryLoop.readByte();
				app.game.GameState.getInstance().rankEntries = new Vector<>(1, 1);
				for (int i = 0; i < _count2; i++) {
					final PlayerEntry entry = new PlayerEntry();
					entry.rankIndex = retryLoop.readByte();
					entry.name = retryLoop.readUTF();
					entry.detail = retryLoop.readUTF();
					entry.score = retryLoop.readInt();
					entry.id = retryLoop.readInt();
					entry.online = retryLoop.readByte() == 1;

					app.game.GameState.getInstance().rankEntries.addElement(entry);
				}
				if ((app.game.GameState.getInstance().rankEntries != null) && (app.game.GameState.getInstance().rankTitles != null)) {
					app.menu.MenuScreen.getInstance().showRanking();
				}

				return result;
			}

			// Dungeon listing, three levels deep. Each dungeon may list levels, and each level may
			// list monsters; tables map dungeon ids to level lists and level ids to monster lists.
			case 23841: {
				final byte _type4 = retryLoop.readByte();
				app.game.GameState.getInstance().dungeonList = new Vector<>(1, 1);
				Hashtable tmpHashtable = new Hashtable<>();
				for (int i = 0; i < _type4; i++) {
					final String[] _s4 = new String[4];
					final byte _type5 = retryLoop.readByte();
					final String _taskName = retryLoop.readUTF();
					final byte _agency = retryLoop.readByte();
					final byte _count2 = retryLoop.readByte();

					_s4[0] = (new StringBuffer()).append(_type5).toString();
					_s4[1] = _taskName;
					_s4[2] = (new StringBuffer()).append(_agency).toString();
					_s4[3] = (new StringBuffer()).append(_count2).toString();

					app.game.GameState.getInstance().dungeonList.addElement(_s4);

					// Levels are read only when the fourth field is 1, and monsters only when a
					// level's fourth field is positive; the field layout nests on these values.
					if (_count2 == 1) {
						final byte _taskType2 = retryLoop.readByte();
						app.game.GameState.getInstance().dungeonLevels = new Vector<>(1, 1);

						Hashtable tmpHashtable2 = new Hashtable<>();
						for (int j = 0; j < _taskType2; j++) {
							final String[] _s2 = new String[4];
							final byte _level1 = retryLoop.readByte();
							final String _title2 = retryLoop.readUTF();
							final byte _agency2 = retryLoop.readByte();
							final byte _AKT = retryLoop.readByte();

							_s2[0] = (new StringBuffer()).append(_level1).toString();
							_s2[1] = _title2;
							_s2[2] = (new StringBuffer()).append(_agency2).toString();
							_s2[3] = (new StringBuffer()).append(_AKT).toString();

							app.game.GameState.getInstance().dungeonLevels.addElement(_s2);
							if (_AKT > 0) {
								final byte _strEnemyLen = retryLoop.readByte();
								app.game.GameState.getInstance().dungeonMonsters = new Vector<>(1, 1);

								for (int k = 0; k < _strEnemyLen; k++) {
									final String[] _s22 = new String[3];
									final byte _lvl = retryLoop.readByte();
									final String _enemyName = retryLoop.readUTF();
									final byte _Round = retryLoop.readByte();

									_s22[0] = (new StringBuffer()).append(_lvl).toString();
									_s22[1] = _enemyName;
									_s22[2] = (new StringBuffer()).append(_Round).toString();

									app.game.GameState.getInstance().dungeonMonsters.addElement(_s22);
								}

								tmpHashtable2.put(new Integer(_level1), app.game.GameState.getInstance().dungeonMonsters);
							}
						}
						// The level-to-monster table is replaced for each dungeon with levels, so
						// after the loop it holds only the last such dungeon's levels.
						app.game.GameState.getInstance().levelMonsterMap = tmpHashtable2;
						tmpHashtable.put(new Integer(_type5), app.game.GameState.getInstance().dungeonLevels);
					}
					app.game.GameState.getInstance().dungeonLevelMap = tmpHashtable;
				}

				// The navigator opens only when a dungeon list, a level list and a monster list
				// are all present; otherwise a bubble is shown.
				if ((app.game.GameState.getInstance().dungeonMonsters != null) && (app.game.GameState.getInstance().dungeonLevels != null) && (app.game.GameState.getInstance().dungeonList != null)) {
					SoundPlayer.getInstance();
					SoundPlayer.refreshView();

					app.menu.NavigatorScreen.getInstance().open((byte) -15);
					return result;
				}
				app.game.GameScreen.getInstance().showBubble("");
				return result;
			}

			// Activity list. A positive count builds the list and opens it as a popup; a count of
			// zero or less requests the list again instead.
			case 23845: {

				final int listSize = retryLoop.readInt();

				if (listSize > 0) {
					app.game.GameState.getInstance().activityList = new Vector<>();
					for (int ii = 0; ii < listSize; ii++) {
						final TextLine obj = new TextLine();
						final int yyc_gcircle = retryLoop.readInt();
						final String yyc_name = retryLoop.readUTF();
						final int yyc_active = retryLoop.readInt();

						obj.id = yyc_gcircle;
						obj.text = yyc_name;
						obj.value = yyc_active;

						app.game.GameState.getInstance().activityList.addElement(obj);
					}

					if (app.game.GameState.getInstance().activityList != null) {
						app.game.ScreenManager.getInstance().closeScreen(4);
						app.game.ScreenManager.getInstance().switchTo((byte) 7);
						app.menu.TradeScreen.getInstance().openPopupList((byte) -53, "", app.game.GameState.getInstance().activityList, (byte) 3);
					}
					return result;
				}
				PacketSender.getInstance();
				PacketSender.requestActivities();
				return result;
			}

			// Appends the text to the current text screen and sets its colour; a text screen must
			// already exist.
			case 23846: {
				final String byMsg1 = retryLoop.readUTF();
				app.menu.TextScreen.getInstance().appendText(byMsg1);
				app.menu.TextScreen.getInstance().setColor(1, 100, 2);
				return result;
			}

			// Social list: type 1 friends (screen -31), 2 and 3 the other two lists (-32 and -33).
			// Offline entries still carry the byte and short, which are skipped so every record
			// has the same layout.
			case 24322: {
				SharedFont.getInstance();
				SharedFont.release();
				final byte listType = retryLoop.readByte();
				final short count = retryLoop.readShort();
				SharedFont.getInstance();
				new StringBuffer("").append(count);
				SharedFont.release();
				Vector<PlayerEntry> curBank = null;
				if (count > 0) {
					curBank = new Vector<>(1, 1);
					for (byte i = 0; i < count; i++) {
						final PlayerEntry curFriend = new PlayerEntry();
						curFriend.id = retryLoop.readInt();
						curFriend.name = retryLoop.readUTF();
						curFriend.online = (retryLoop.readByte() == 1);
						if (curFriend.online) {
							curFriend.setVocation(retryLoop.readByte());
							curFriend.level = retryLoop.readShort();
							curFriend.sameCamp = (retryLoop.readByte() == 1);
						} else {
							retryLoop.readByte();
							retryLoop.readShort();
						}
						SoundPlayer.getInstance();
						SoundPlayer.addEntry(curBank, curFriend);
					}
				}
				int screenId = 0;
				if (listType == 1) {
					app.menu.GameScreen.getInstance();
					if (app.menu.GameScreen.isScreen(-31)) {
						app.menu.MenuScreen.getInstance().setData(curBank, true);
					}
					// For friends the list is pushed at once; an empty list returns here, so the
					// generic screen check below does not run for it.
					if (count == 0) {
						return 24322;
					}
				} else if (listType == 2) {
					screenId = -32;
				} else if (listType == 3) {
					screenId = -33;
				}
				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(screenId)) {
					app.menu.MenuScreen.getInstance().setData(curBank, true);
				}
				return result;
			}

			// One player added to a social list. A message is shown for its type, and the entry is
			// appended when that list's screen is showing.
			case 24323: {
				final byte listType = retryLoop.readByte();
				PlayerEntry curFriend = new PlayerEntry();
				curFriend.id = retryLoop.readInt();
				curFriend.name = retryLoop.readUTF();
				curFriend.online = true;
				curFriend.setVocation(retryLoop.readByte());
				curFriend.level = retryLoop.readShort();
				curFriend.sameCamp = (retryLoop.readByte() == 1);
				int screenId = 0;
				if (listType == 1) {
					screenId = -31;
					app.game.GameScreen.getInstance().showMessage(new StringBuffer("").append(curFriend.name).append("").toString(), 16642234);
				} else if (listType == 2) {
					screenId = -32;
					app.game.GameScreen.getInstance().showMessage(new StringBuffer("").append(curFriend.name).append("").toString(), 16642234);
				} else if (listType == 3) {
					screenId = -33;
					app.game.GameScreen.getInstance().showMessage(new StringBuffer("").append(curFriend.name).append(" v\u00e0o danh s\u00e1ch truy n\u00e3").toString(), 16642234);
				}
				app.menu.GameScreen.getInstance();
				if (app.menu.GameScreen.isScreen(screenId)) {
					if (app.game.GameState.getInstance().listData == null) {
						app.game.GameState.getInstance().listData = new Vector<>(1, 1);
					}
					// twenty entries per page
					app.game.GameState.getInstance().pageCount = (short) ((app.game.GameState.getInstance().listData.size() - 1) / 20 + 1);
					if (app.game.GameState.getInstance().listFrame == null) {
						// The row background is made once, as wide as the screen and one font line
						// high, and reused later.
						app.game.GameState.getInstance().listFrame = Painter.filledArray(ScreenMetrics.getWidth(), (short) app.game.GameConfig.fontHeight, 1144385017);
					}
					app.game.GameState.getInstance().listData.addElement(curFriend);

					// online entries are moved to the top
					if (curFriend.online) {
						curFriend = (PlayerEntry) app.game.GameState.getInstance().listData.elementAt(app.game.GameState.getInstance().listData.size() - 1);
						app.game.GameState.getInstance().listData.removeElementAt(app.game.GameState.getInstance().listData.size() - 1);
						app.game.GameState.getInstance().listData.insertElementAt(curFriend, 0);
					}

					app.game.GameState.getInstance().pageCount = (short) ((app.game.GameState.getInstance().listData.size() - 1) / 20 + 1);
					// The visible row count is capped at 20, matching the page size.
					app.menu.MenuScreen.getInstance().visibleRows = (short) ((app.game.GameState.getInstance().listData.size() > 20) ? 20 : app.game.GameState.getInstance().listData.size());
				}
				return result;
			}

			default:
				return result;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			return result;
		}
	}

}
