/*
 * Decodes one binary server message and applies it to the client's shared state. The message is a
 * big-endian short request code followed by fields whose layout depends on that code. handlePacket
 * reads the code and records a timing entry when it matches the awaited response, then runs one
 * switch branch. Each branch reads its fields in wire order and writes into singletons such as
 * GameWorld, GameScreen, MenuScreen, CityMap, GameConfig and Hero.player, often also opening a
 * screen or refreshing a list. Most branches return at once; codes 11574 and 11007 fall through to
 * a trailing resource-table section. Any read or runtime failure is caught, and the code read so
 * far is returned with earlier updates kept.
 */
package app.net;

import game.sprite2.Actor;
import game.sprite2.Actor2;
import game.sprite2.CityMap;
import game.sprite2.FriendData;
import game.sprite2.Hero;
import game.sprite2.LevelData;
import game.sprite2.Monster;
import game.sprite2.Npc;
import game.sprite2.QuestObject;
import game.sprite2.SaveData;
import game.sprite2.UnitData;
import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.text.Config;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.text.RmsStore;
import app.ui3.ResourceTable;
import app.ui4.GameScreen;
import app.ui4.Guide;
import app.ui4.ItemInfoPopup;
import app.ui4.MailComposeForm;
import app.ui4.MenuScreen;
import app.ui4.MenuScreen2;
import app.ui4.TradeScreen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds only static members, so all calls go through the class itself and every bit of state lives
 * in the singletons it writes to.
 */
public final class PacketHandler {

	/**
	 * Reads a 4-byte length prefix and checks it against the bytes still unread before a caller
	 * allocates an array of that size; because the stream wraps a byte array, available() is
	 * exactly the remaining payload.
	 */
	private static int readLength(DataInputStream dis) throws IOException {
		int length = dis.readInt();
		// For example, with 10 bytes left a length of 12 or -1 throws EOFException, which
		// handlePacket's catch turns into a plain return of the request code.
		if (length < 0 || length > dis.available()) {
			throw new EOFException();
		}
		return length;
	}

	/**
	 * Parses one server packet and applies it to the game state.
	 *
	 * @return the request code read from the packet, or -1 if none could be read
	 */
	public static short handlePacket(byte[] data) {
		// Stays -1 only when the first two bytes cannot be read, such as for an array shorter than
		// two bytes; once the short is read, every exit returns that value even after a later
		// failure.
		short requestCode = -1;
		String queueEntry;

		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// The code is read as a big-endian signed short, so bytes 0x1D 0x99 give 29 * 256 +
			// 153 = 7577.
			requestCode = dis.readShort();

			// When the reply matches the awaited response code, auto play is switched off, the
			// arrival time is stamped, and an entry "R:<request>><response>=T:<ms>" is built from
			// lastLoginMs minus lastLogoutMs; for example request 10, response 7577, logout stamp
			// 1000 and arrival 1250 give "R:10>7577=T:250".
			if (GameConfig.responseCodeShort == requestCode) {
				GameConfig.isAutoPlay = false;
				GameConfig.lastLoginMs = System.currentTimeMillis();
				queueEntry = new StringBuffer("R:").append(GameConfig.requestCodeShort)
						.append(">").append(GameConfig.responseCodeShort)
						.append("=T:").append(GameConfig.lastLoginMs - GameConfig.lastLogoutMs)
						.toString();
				// The queue is emptied whole rather than trimmed, so it holds at most six entries:
				// at five entries the new one is appended to make six, and the next match clears
				// it and restarts at one.
				if (GameConfig.messageQueue.size() > 5) {

					GameConfig.messageQueue.removeAllElements();
				}

				GameConfig.messageQueue.addElement(queueEntry);
			}

			switch (requestCode) {
				// Fills three parallel int arrays for the dialog, each preceded by a signed count
				// byte that is also kept in dialogType, dialogState or dialogLevel; a negative
				// count throws NegativeArraySizeException and ends the packet through the catch.
				case 7577: {
					GameWorld.getInstance();
					// The visible flag is lowered while the arrays are replaced and raised again
					// only after the third list is read, just before the message text.
					GameWorld.isDialogVisible = false;

					byte k = dis.readByte();
					GameWorld.getInstance().dialogType = k;
					GameWorld.getInstance().dialogValues = new int[k];
					for (int m = 0; m < k; m++) {
						int n = dis.readInt();
						GameWorld.getInstance().dialogValues[m] = n;
					}
					k = dis.readByte();
					GameWorld.getInstance().dialogState = k;
					GameWorld.getInstance().dialogCosts = new int[k];
					for (int m = 0; m < k; m++) {
						int n = dis.readInt();
						GameWorld.getInstance().dialogCosts[m] = n;
					}
					k = dis.readByte();
					GameWorld.getInstance().dialogLevel = k;
					GameWorld.getInstance().dialogIndices = new int[k];
					for (int m = 0; m < k; m++) {
						int n = dis.readInt();
						GameWorld.getInstance().dialogIndices[m] = n;
					}
					GameWorld.getInstance();
					GameWorld.isDialogVisible = true;
					GameWorld.getInstance().dialogMessage = dis.readUTF();
					return requestCode;
				}
				// Builds one new record from the wire fields and passes it to
				// FrameRenderer.addRecord.
				case 7446: {
					SaveData record = new SaveData();
					record.flags = dis.readShort();
					record.nick = dis.readUTF();
					record.type = dis.readByte();
					// exp is looked up in GameConfig.armorColors by the type byte, so a type
					// outside that array throws and the record is never added.
					record.exp = GameConfig.armorColors[record.type];
					record.version = (short) dis.readByte();
					record.width = dis.readShort();
					record.title = dis.readUTF();
					record.tier = dis.readByte();
					// The same int is stored as both mapId and id.
					record.mapId = record.id = dis.readInt();
					record.hp = dis.readShort();
					// When a menu is open, the screen is switched to MenuScreen's direction2
					// before the record is added.
					if (GameCanvas.getInstance().activeMenu != null) {
						ScreenManager.getInstance().switchScreen((int) MenuScreen.getInstance().direction2);
					}
					FrameRenderer.getInstance().addRecord(record);

					return requestCode;
				}
				case 7456: {
					// Looks up the record for the current optionIndex; if the table has no entry,
					// the gemText assignment further down throws and the catch returns the code
					// with the earlier removal already applied.
					SaveData record = (SaveData) GameWorld.getInstance().optionTable.get(new Integer(GameWorld.getInstance().optionIndex));
					byte removed = dis.readByte();
					// A flag of 1 means the item is gone: the pet-cache entry at the audio
					// manager's index is dropped, the low-health check runs, and on screen 10 the
					// menu list is redrawn.
					if (removed == 1) {
						GameWorld.getInstance().petCache
								.remove(new Integer(GameWorld.getInstance().audioManager.getIndex()));

						GameScreen.getInstance().checkLowHealth();

						GameScreen.getInstance();
						if (GameScreen.isScreen(10)) {

							MenuScreen.getInstance().showEntry(GameWorld.getInstance().mapMonsters,
									MenuScreen.getInstance().cursor2);
						}

					}
					// These four values are read only to move past them in the stream.
					dis.readInt();
					dis.readByte();
					dis.readShort();
					dis.readShort();
					record.gemText = dis.readUTF();

					byte gemCount = dis.readByte();

					// A count of zero or less leaves record.gems as it was instead of emptying it.
					if (gemCount > 0) {
						record.gems = new byte[gemCount];
						for (int j = 0; j < gemCount; j++) {

							record.gems[j] = dis.readByte();
						}

					}

					// A pending refresh is applied once to the scroll bar when the menu kind is
					// 11, then the flag is cleared whatever the kind.
					if (GameWorld.getInstance().refreshPending) {

						if (MenuScreen.getInstance().getKind() == 11) {
							MenuScreen.getInstance().scrollBar.refresh();
						}
						GameWorld.getInstance().refreshPending = false;
					}
					return requestCode;
				}

				case 6662: {
					// Removes one entry from a client-side list, but only when the active role is
					// the current target and the newest drop-list entry carries the same slot
					// byte; otherwise the three values are read and ignored.
					byte slot = dis.readByte();
					byte action = dis.readByte();
					int index = dis.readInt();
					LevelData amountData;
					if (GameWorld.getInstance().activeRoleId == GameWorld.getInstance().activeTarget.roleId
							&& (amountData = (LevelData) GameWorld.getInstance().dropList
									.elementAt(GameWorld.getInstance().dropList.size() - 1)).slotId == slot) {
						FrameRenderer.getInstance().clearPending();

						// action 0 removes by list position, any other value removes by id
						switch (amountData.menuType) {
							// Removing by position first remembers the removed entry's count, then
							// deletes the first MenuScreen item with that count; when that empties
							// the item list it is set to null and the same reset command used for
							// every emptied list is issued.
							case -12: {
								if (GameWorld.getInstance().soundQueue != null) {
									if (action == 0) {
										int m = ((UnitData) GameWorld.getInstance().soundQueue.elementAt(index)).count;
										GameWorld.getInstance().soundQueue.removeElementAt(index);
										MenuScreen.getInstance().consumePending();
										for (int i = 0; i < MenuScreen.getInstance().items.size(); i++) {
											if (m == ((UnitData) MenuScreen.getInstance().items.elementAt(i)).count) {
												MenuScreen.getInstance().items.removeElementAt(i);
												if (MenuScreen.getInstance().items.isEmpty()) {

													MenuScreen.getInstance().items = null;
													MenuScreen.getInstance().setCommand(1, 100, 2);
													return requestCode;
												}

												MenuScreen.getInstance().itemCount2 = (short) MenuScreen.getInstance().items.size();
												MenuScreen.getInstance().setCommand(MenuScreen.getInstance().itemCount2,
														MenuScreen.getInstance().getSelectedIndex(),
														(short) MenuScreen.getInstance().mode2);
												return requestCode;
											}
										}
										return requestCode;
									}

									// Removing by id deletes the first sound-queue entry whose
									// count equals index and, when consumePending reports true,
									// resyncs the menu's item count; the same id is then removed
									// from MenuScreen.items.
									int i = 0;
									while (i < GameWorld.getInstance().soundQueue.size()) {
										if (((UnitData) GameWorld.getInstance().soundQueue.elementAt(i)).count != index) {
											i++;
											continue;
										}
										GameWorld.getInstance().soundQueue.removeElementAt(i);
										if (MenuScreen.getInstance().consumePending()) {
											MenuScreen.getInstance().itemCount2 = (short) GameWorld.getInstance().soundQueue.size();
											MenuScreen.getInstance().setCommand(MenuScreen.getInstance().itemCount2,
													MenuScreen.getInstance().getSelectedIndex(),
													(short) MenuScreen.getInstance().mode2);
										}
										break;
									}
									for (int j = 0; j < MenuScreen.getInstance().items.size(); j++) {
										if (((UnitData) MenuScreen.getInstance().items.elementAt(j)).count == index) {
											MenuScreen.getInstance().items.removeElementAt(j);
											if (MenuScreen.getInstance().items.isEmpty()) {

												MenuScreen.getInstance().items = null;
												MenuScreen.getInstance().setCommand(1, 100, 2);
												return requestCode;
											}

											MenuScreen.getInstance().itemCount2 = (short) MenuScreen.getInstance().items.size();
											MenuScreen.getInstance().setCommand(MenuScreen.getInstance().itemCount2,
													MenuScreen.getInstance().getSelectedIndex(),
													(short) MenuScreen.getInstance().mode2);
											return requestCode;
										}
									}
									return requestCode;
								}
								return requestCode;
							}
							// Only removal by position changes anything here; for any other action
							// the queue is left as it was.
							case 12: {
								if (GameWorld.getInstance().soundQueue != null) {
									if (action == 0) {
										GameWorld.getInstance().soundQueue.removeElementAt(index);
										if (MenuScreen.getInstance().consumePending()) {

											MenuScreen.getInstance().itemCount2 = (short) GameWorld.getInstance().soundQueue.size();
											MenuScreen.getInstance().setCommand(MenuScreen.getInstance().itemCount2,
													MenuScreen.getInstance().getSelectedIndex(),
													(short) MenuScreen.getInstance().mode2);

										}
										return requestCode;
									}
									GameWorld.getInstance().soundQueue.size();
								}
								return requestCode;
							}
							// This list is keyed by id in petCache, so only action 1 removes
							// anything; when the cache empties it becomes null and the menu is
							// reset.
							case 13: {
								if (GameWorld.getInstance().petCache != null
										&& !GameWorld.getInstance().petCache.isEmpty() && action == 1) {
									GameWorld.getInstance().petCache.remove(new Integer(index));
									if (GameWorld.getInstance().petCache.isEmpty()) {
										GameWorld.getInstance().petCache = null;
										MenuScreen.getInstance().setCommand(1, 100, 2);
										return requestCode;
									}
								}
								return requestCode;
							}
							// Removal by id matches FriendData.id rather than a count field, and
							// only the first match is removed.
							case 17: {
								if (GameWorld.getInstance().soundQueue != null) {
									if (action == 0) {
										GameWorld.getInstance().soundQueue.removeElementAt(index);
										if (MenuScreen.getInstance().consumePending()) {

											MenuScreen.getInstance().itemCount2 = (short) GameWorld.getInstance().soundQueue.size();
											MenuScreen.getInstance().setCommand(MenuScreen.getInstance().itemCount2,
													MenuScreen.getInstance().getSelectedIndex(),
													(short) MenuScreen.getInstance().mode2);

										}
										return requestCode;
									}
									for (int i = 0; i < GameWorld.getInstance().soundQueue.size(); i++) {
										if (((FriendData) GameWorld.getInstance().soundQueue.elementAt(i)).id == index) {
											GameWorld.getInstance().soundQueue.removeElementAt(i);
											MenuScreen.getInstance().consumePending();
											return requestCode;
										}
									}
									return requestCode;
								}
								return requestCode;
							}
							// Every other menu type removes by position when the queue is
							// non-empty; a non-zero action leaves it unchanged.
							default: {

								if (GameWorld.getInstance().soundQueue != null
										&& !GameWorld.getInstance().soundQueue.isEmpty()) {
									if (action == 0) {
										GameWorld.getInstance().soundQueue.removeElementAt(index);
										if (MenuScreen.getInstance().consumePending()) {

											MenuScreen.getInstance().itemCount2 = (short) GameWorld.getInstance().soundQueue.size();
											MenuScreen.getInstance().setCommand(MenuScreen.getInstance().itemCount2,
													MenuScreen.getInstance().getSelectedIndex(),
													(short) MenuScreen.getInstance().mode2);

										}
										return requestCode;
									}
									GameWorld.getInstance().soundQueue.size();
								}
								return requestCode;
							}
						}

					}

					return requestCode;
				}
				case 3588: {
					FontHolder.getInstance();

					FontHolder.reset();

					// Type 1 updates an entry in pendingActions and any other type updates an
					// entry in actorList, each matched by its tag string; when no tag matches, the
					// remaining fields stay unread and only the tab reload runs.
					byte type = dis.readByte();
					String technicalName = dis.readUTF();
					FontHolder.getInstance();
					new StringBuffer("\u6280\u80fd_name:").append(technicalName);
					FontHolder.reset();
					if (type == 1) {
						if (GameWorld.getInstance().pendingActions != null) {
							for (int i = 0; i < GameWorld.getInstance().pendingActions.size(); i++) {
								UnitData des = (UnitData) GameWorld.getInstance().pendingActions.elementAt(i);

								if (des.tag.equals(technicalName)) {

									des.count = dis.readInt();

									des.width = dis.readByte();
									des.height = dis.readByte();
									des.description = dis.readUTF();

									byte hasExtra = dis.readByte();
									if (hasExtra == 1) {
										des.extraText = dis.readUTF();
									} else {
										des.extraText = "";
									}

									des.experience = dis.readShort();
									des.requiredExp = dis.readInt();

									des.mode = dis.readByte();
									// Hero.player.heroCode is overwritten by every matching
									// update, whichever entry it belongs to.
									Hero.player.heroCode = dis.readShort();
									// The wire value is multiplied by 1000, so 5 becomes 5000, and
									// price is then capped at that cost.
									des.cost = dis.readInt() * 1000;

									if (des.price > des.cost) {
										des.price = des.cost;
									}
									des.power = dis.readShort();

									UnitData.updateDirection(des);
									des.slot = dis.readByte();

									des.speed = dis.readByte();
									des.damage = dis.readShort();
									short attack = dis.readShort();
									byte magic = dis.readByte();
									byte gift = dis.readByte();

									// armor takes the first non-zero of attack, magic and gift,
									// and kind records which one was used as 0, 1 or 2; when all
									// three are zero both fields keep their old values.
									if (attack != 0) {
										des.armor = attack;
										des.kind = 0;
									} else if (magic != 0) {
										des.armor = magic;
										des.kind = 1;
									} else if (gift != 0) {
										des.armor = gift;
										des.kind = 2;
									}
									// An entry with a group other than -1 mirrors its count, price
									// and cost into that row of scoreMatrix, so the group must
									// index a valid row.
									if (des.group != -1) {
										GameWorld.getInstance().scoreMatrix[des.group][0] = des.count;
										GameWorld.getInstance().scoreMatrix[des.group][1] = des.price;
										GameWorld.getInstance().scoreMatrix[des.group][2] = des.cost;
									}
									des.posX = dis.readShort();
									des.posY = dis.readShort();

									FontHolder.getInstance();
									new StringBuffer("\u4e3b\u52a8\u6280\u80fdpng id :").append(des.posX);
									FontHolder.reset();
									FontHolder.getInstance();
									new StringBuffer("\u4e3b\u52a8\u6280\u80fdanu id :").append(des.posY);
									FontHolder.reset();

									des.index = dis.readByte();

									FontHolder.getInstance();
									new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u5bf9\u5e94\u4eba\u7269\u52a8\u4f5c :").append(des.index);
									FontHolder.reset();

									des.maxLevel = dis.readByte();

									FontHolder.getInstance();
									new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u663e\u793a\u5c42\u7ea7(1 \u4e0a 2 \u4e0b) :").append(des.maxLevel);
									FontHolder.reset();

									des.minLevel = dis.readByte();

									FontHolder.getInstance();
									new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u663e\u793a\u504f\u79fb\u7c7b\u578b :").append(des.minLevel);
									FontHolder.reset();

									// Only a byte of exactly 1 enables the entry.
									des.enabled = (dis.readByte() == 1);

									break;
								}
							}
						}
					} else if (GameWorld.getInstance().actorList != null) {
						for (int i = 0; i < GameWorld.getInstance().actorList.size(); i++) {
							UnitData des = (UnitData) GameWorld.getInstance().actorList.elementAt(i);

							if (des.tag.equals(technicalName)) {
								des.count = dis.readInt();

								des.width = dis.readByte();
								des.height = dis.readByte();
								des.description = dis.readUTF();

								byte hasExtra = dis.readByte();
								if (hasExtra == 1) {
									des.extraText = dis.readUTF();
								} else {
									des.extraText = "";
								}
								des.experience = dis.readShort();
								des.requiredExp = dis.readInt();
								des.mode = dis.readByte();
								Hero.player.heroCode = dis.readShort();
								break;
							}
						}
					}
					// The tabs are reloaded even when no entry matched.
					MenuScreen.getInstance().loadTabs();

					return requestCode;
				}
				case 1059: {
					// Stores the gift timer scaled by 1000 and its serial; the two strings are
					// read only to reach the serial.
					int dur = dis.readInt();

					String message = dis.readUTF();
					String tip = dis.readUTF();
					short serial = dis.readShort();
					FontHolder.getInstance();

					new StringBuffer("get gift: Time:").append(dur);

					FontHolder.reset();

					// A value of 30 becomes 30000; values above 2147483 overflow the int product
					// and wrap negative.
					GameWorld.giftTime = dur * 1000;

					GameWorld.giftSerial = serial;

					return requestCode;
				}

				// Compares the local version string with the offered one using String.compareTo,
				// which is lexicographic: "1.9" against "1.10" compares '9' with '1' and counts as
				// the newer or equal version.
				case 755: {
					String t2 = dis.readUTF();

					String downLoadVersion = dis.readUTF();
					GameConfig.titleText = dis.readUTF();
					// When the local version is not lower, message kind 120 is shown; otherwise
					// kind 110 is shown; both switch to screen 7 first and include the first
					// string received.
					if (GameConfig.versionString.compareTo(downLoadVersion) >= 0) {

						String urlMsg = new StringBuffer("C\u00f3 m\u1ed9t phi\u00ean b\u1ea3n m\u1edbi \u0111\u1ec3 t\u1ea3i xu\u1ed1ng, s\u1ed1 phi\u00ean b\u1ea3n\uff1a").append(t2).toString();

						ScreenManager.getInstance().setScreen((byte) 7);

						TradeScreen.getInstance().openMessage((byte) 120, urlMsg, (byte) 2);

						return requestCode;
					}

					String urlMsg = new StringBuffer("B\u1ea1n c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i sau khi t\u1ea3i phi\u00ean b\u1ea3n m\u1edbi, s\u1ed1 phi\u00ean b\u1ea3n m\u1edbi nh\u1ea5t\uff1a")
							.append(t2).toString();

					ScreenManager.getInstance().setScreen((byte) 7);

					TradeScreen.getInstance().openMessage((byte) 110, urlMsg, (byte) 2);

					return requestCode;
				}
				case 756: {
					String title = dis.readUTF();

					String contentUrl = dis.readUTF();

					// Activates Config before asking it to open the received address with the
					// received title under its default path.
					Config.setActive(true);
					Config.openUrl(title, contentUrl, Config.defaultPath);

					return requestCode;
				}
				case 6659: {
					// Replaces one pet-cache entry with a fresh record, but only while the screen
					// named in the packet is showing and the cache exists; its image is cached
					// under "prop" before it is stored under its id.
					byte screen = dis.readByte();
					SaveData record = FrameRenderer.getInstance().readRecordFlag(dis, true);
					GameScreen.getInstance();
					if (GameScreen.isScreen(screen) && GameWorld.getInstance().petCache != null) {

						FrameRenderer.getInstance().clearPending();
						GameWorld.getInstance().petCache.remove(new Integer(record.id));
						GameScreen.getInstance();
						GameScreen.cacheImage(record.width, "prop");

						GameWorld.getInstance().petCache.put(new Integer(record.id), record);

					}
					return requestCode;
				}
				case 3586: {

					// A non-zero first count rebuilds pendingActions from scratch through
					// readSkill; a zero count leaves the existing list untouched.
					short size = dis.readShort();
					if (size != 0) {
						GameWorld.getInstance().pendingActions = new Vector(1, 1);
						for (short i = 0; i < size; i++) {

							FrameRenderer.getInstance().readSkill(dis);
						}
						MenuScreen.getInstance().loadTabs();
					}
					// The second count rebuilds actorList through readItem, but here a zero count
					// sets the list to null.
					size = dis.readShort();
					if (size == 0) {
						GameWorld.getInstance().actorList = null;
					} else {
						GameWorld.getInstance().actorList = new Vector(1, 1);
						for (short i = 0; i < size; i++) {

							FrameRenderer.getInstance().readItem(dis);
						}
						MenuScreen.getInstance().loadTabs();
					}
					// The slots are resynced and despawnList replaced on every such packet, before
					// the status entries are read by readStatus.
					GameScreen.getInstance().syncSlots();
					GameWorld.getInstance().despawnList = new Vector();
					byte statusCount = dis.readByte();
					if (statusCount != 0) {
						for (int i = 0; i < statusCount; i++) {

							FrameRenderer.getInstance().readStatus(dis);
						}
					}

					return requestCode;
				}

				case 10769: {
					// Every building shares one overlay image loaded by the map's screen width,
					// and its width and height are stored in minY and minX; a negative count
					// throws before anything is read.
					byte count = dis.readByte();
					CityMap.getInstance().buildingIds = new short[count];
					CityMap.getInstance().buildingImages = new Image[count];
					CityMap.getInstance().buildingIds = new short[count];

					CityMap.getInstance().buildingSizes = new short[count][2];

					CityMap.getInstance().overlayImage = ImageLoader.loadImage(String.valueOf(CityMap.getInstance().screenWidth), "building");
					CityMap.getInstance().minY = (short) CityMap.getInstance().overlayImage.getWidth();
					CityMap.getInstance().minX = (short) CityMap.getInstance().overlayImage.getHeight();

					short maxHeight = 0;
					for (byte i = 0; i < count; i++) {
						CityMap.getInstance().buildingIds[i] = dis.readShort();
						CityMap.getInstance().buildingImages[i] = CityMap.getInstance().overlayImage;
						// Since every slot holds the same image, maxHeight ends up as that image's
						// height; for example a height of 40 gives 40 / 16 + 1 = 3 rows, and an
						// exact 32 also gives 3.
						if (CityMap.getInstance().buildingImages[i] != null) {
							CityMap.getInstance().buildingSizes[i][0] = CityMap.getInstance().minY;
							CityMap.getInstance().buildingSizes[i][1] = CityMap.getInstance().minX;
							if (CityMap.getInstance().buildingSizes[i][1] > maxHeight) {
								maxHeight = CityMap.getInstance().buildingSizes[i][1];
							}
						}
					}

					// rows of 16-pixel tiles covered by the tallest building
					CityMap.getInstance().spareA = (byte) (maxHeight / 16 + 1);

					// Each path point takes three shorts, so a count of 4 reads 12 values before
					// loadPaths runs.
					int totalPoints = dis.readShort();
					short[] points = new short[totalPoints * 3];
					for (int i = 0; i < points.length; i++) {
						points[i] = dis.readShort();
					}
					CityMap.getInstance().loadPaths(points, CityMap.getInstance().buildingIds);
					// The tile-type block length is a plain signed short, so a negative length
					// throws from the array allocation and ends the packet.
					int areaBytes = dis.readShort();
					byte[] bytes = new byte[areaBytes];
					dis.readFully(bytes);
					CityMap.getInstance().loadTileTypes(bytes);

					return requestCode;
				}
				case 10765: {
					// NPCs on the map
					byte ck = dis.readByte();
					// Sprites and the NPC list are read only when the sprite count is positive, so
					// a packet with no sprites carries no NPC section either.
					if (ck > 0) {

						ScreenManager.getInstance();
						// reserveSlots returns the first of ck reserved blocker rows; NPC number i
						// writes row slotIndex + i, so the NPC count may not exceed the rows
						// reserved.
						short slotIndex = ScreenManager.reserveSlots((short) ck);

						for (byte i = 0; i < ck; i++) {
							// Index 2 of the sprite descriptor is left at zero; the other five
							// values are filled in wire order.
							short[] customid = new short[6];
							customid[0] = dis.readShort();
							customid[1] = dis.readShort();
							customid[3] = dis.readByte();
							customid[4] = dis.readShort();
							customid[5] = dis.readByte();

							ImageLoader.prepare();
							ImageLoader.addSprite(customid);
						}

						byte npcTemplateCount = dis.readByte();
						for (byte i = 0; i < npcTemplateCount; i++) {
							Npc npc = new Npc();
							int roleId = dis.readInt();
							// Y is sent before x, and init takes them in that order.
							byte y = dis.readByte();
							byte x = dis.readByte();
							npc.init(roleId, y, x);
							npc.roleId = roleId;
							npc.note = dis.readUTF();

							npc.load((short) roleId, (short) roleId, false);
							npc.showName = true;
							npc.visible = false;
							npc.nickName = "Bi\u1ec3n B\u00e1o";
							CityMap.getInstance().blockers[slotIndex + i][0] = x;
							CityMap.getInstance().blockers[slotIndex + i][1] = y;
							GameScreen.getInstance().addNpc(npc);
						}

					}
					byte floatCount = dis.readByte();
					if (floatCount > 0) {
						// The cache table and the zone-flag grid sized rows by cols are created
						// together, only on the first floating object since the table was last
						// cleared.
						if (GameWorld.getInstance().cacheTable == null) {
							GameWorld.getInstance().cacheTable = new Hashtable();
							CityMap.getInstance().zoneFlags = new byte[CityMap.getInstance().rows][CityMap.getInstance().cols];
						}
						for (byte i = 0; i < floatCount; i++) {

							QuestObject floatObject = new QuestObject();

							floatObject.roleId = dis.readInt();
							floatObject.kind = (byte) 2;

							byte y = dis.readByte();
							byte x = dis.readByte();
							floatObject.nickName = dis.readUTF();
							floatObject.initPosition2(y, x);
							floatObject.setupFromCode((short) 1);

							GameScreen.getInstance();
							GameScreen.addVehicle(floatObject);
						}

					}

					// Two icon groups follow; each group's effect list is present only when that
					// group has icons, and readEffect is told whether it belongs to the first
					// group.
					for (byte i = 0; i < 2; i++) {
						FontHolder.getInstance();

						FontHolder.reset();

						byte groupCount = dis.readByte();
						if (groupCount > 0) {
							for (byte j = 0; j < groupCount; j++) {
								short[] array = new short[6];
								short groupId = dis.readShort();
								short animId = dis.readShort();
								byte status = dis.readByte();
								short height = dis.readShort();
								byte showText = dis.readByte();

								// The group id fills both of the first two descriptor entries.
								array[0] = groupId;
								array[1] = groupId;
								array[2] = animId;
								array[3] = (short) status;
								array[4] = height;
								array[5] = (short) showText;

								FontHolder.getInstance();

								new StringBuffer("pic/anu = ").append(groupId).append("/").append(animId);

								FontHolder.reset();

								ImageLoader.prepare();
								ImageLoader.addIcon(array);

							}
							byte effectCount = dis.readByte();
							for (int k = 0; k < effectCount; k++) {
								FrameRenderer.getInstance();
								FrameRenderer.readEffect(dis, i == 0);
							}

						}

					}
					return requestCode;
				}
				case 10770: {
					// The tile is unlocked only when the index matches the current map count, so
					// messages for another map are ignored.
					short index = dis.readShort();
					short tile = dis.readShort();
					if (index == CityMap.getInstance().count) {
						CityMap.getInstance().unlockSlot(tile);
					}
					return requestCode;
				}
				case 10771: {
					// The text is skipped; both screen switches may run, in this order, and the
					// dialog check runs last.
					dis.readUTF();
					if (TradeScreen.getInstance() != null && TradeScreen.getInstance().actionCode == 10) {
						ScreenManager.getInstance().switchScreen(7);
					}
					if (GameCanvas.getInstance().activeDialog != null) {
						ScreenManager.getInstance().switchScreen(6);

					}
					return requestCode;
				}

				case 10772: {
					// The two tile bytes are read only when the guide is enabled; a tileX of 0
					// means no guide is shown.
					if (Config.guideEnabled) {
						GameWorld.getInstance().guide = null;
						byte tileX = dis.readByte();
						byte tileY = dis.readByte();

						if (Config.guideEnabled) {
							if (tileX != 0) {
								if (GameWorld.getInstance().guide == null) {

									GameWorld.getInstance().guide = new Guide();
								}

								GameWorld.getInstance().guide.show(tileX, tileY);
								return requestCode;
							}
							if (GameWorld.getInstance().guide != null) {

								GameWorld.getInstance().guide.hide();
							}
							return requestCode;
						}
					}
					return requestCode;
				}

				case 11570: {
					// The update applies only to the current map count; command 1 adds a sprite
					// descriptor, laid out as in 10765, before the stats.
					short index = dis.readShort();
					if (index == CityMap.getInstance().count) {
						byte cmd = dis.readByte();
						if (cmd == 1) {
							short[] customid = new short[6];
							customid[0] = dis.readShort();
							customid[1] = dis.readShort();
							customid[3] = dis.readByte();
							customid[4] = dis.readShort();
							customid[5] = dis.readByte();

							ImageLoader.prepare();
							ImageLoader.updateSprite(customid);
						}
						dis.readInt();
						int hp = dis.readInt();
						int mhp = dis.readInt();
						int mp = dis.readInt();
						int mps = dis.readInt();

						short patrolCounter = dis.readShort();
						dis.readShort();
						// The monster is looked up by the fourth int, the same value stored into
						// its mana, and then plays animation 3, 4.
						Monster floatObject = (Monster) GameWorld.getInstance().petTable.get(new Integer(mp));
						if (floatObject != null) {
							floatObject.hitPoints = hp;
							floatObject.maxHitPoints = mhp;
							floatObject.mana = mp;
							floatObject.maxMana = mps;
							floatObject.power = patrolCounter;

							floatObject.playAnim((byte) 3, (byte) 4);
							return requestCode;
						}
					}

					return requestCode;
				}
				case 11572: {
					// Stores the two ints, the flag and the text, then shows the stored text as
					// message kind -8.
					int paramA = dis.readInt();
					int paramB = dis.readInt();
					byte paramC = dis.readByte();
					String msgText = dis.readUTF();
					GameWorld.getInstance().lastMessageTime = paramA;
					GameWorld.getInstance().lastUpdateTime = paramB;
					GameWorld.getInstance().updateFlag = paramC;
					GameWorld.getInstance().serverMessage = msgText;

					GameScreen.getInstance().showMessage((byte) -8, GameWorld.getInstance().serverMessage);
					return requestCode;
				}
				case 11573: {
					// Keeps the connect time and ping value, then opens the status text as message
					// kind -10 on screen 7.
					int connectTime = dis.readInt();
					GameWorld.getInstance().connectTime = connectTime;
					short pingShort = dis.readShort();
					GameWorld.getInstance().pingShort = pingShort;
					String statusMsg = dis.readUTF();

					ScreenManager.getInstance().setScreen((byte) 7);

					TradeScreen.getInstance().openMessage((byte) -10, statusMsg, (byte) 2);

					return requestCode;
				}
				case 11574: {
					// Records the connection stage and shows the text as message kind -9; unlike
					// most branches it breaks so that the resource table is read.
					byte connectMode = dis.readByte();
					String arrivalMsg = dis.readUTF();
					GameWorld.getInstance().connectStage = connectMode;
					GameWorld.getInstance().serverMessage = arrivalMsg;
					GameScreen.getInstance().showMessage((byte) -9, GameWorld.getInstance().serverMessage);

					// continues with the resource table read after the switch
					break;
				}
				case 11281:
				case 11285: {
					// Builds the stall listing: a positive count brings a title string, then per
					// item a source byte (1 for readRecord, any other for readRecordFlag) and a
					// price int.
					byte submode = dis.readByte();
					FontHolder.getInstance();

					new StringBuffer("\u4e2a\u4eba\u5546\u5e97\u7684\u7269\u54c1\u6570\u91cf = ").append(submode);

					FontHolder.reset();
					Hashtable skillCache = null;
					String slot = "";
					if (submode > 0) {
						slot = dis.readUTF();
						skillCache = new Hashtable(submode);
						for (byte i = 0; i < submode; i++) {
							SaveData record;
							byte type = dis.readByte();
							if (type == 1) {
								record = FrameRenderer.getInstance().readRecord(dis);
								record.source = type;
							} else {
								record = FrameRenderer.getInstance().readRecordFlag(dis, false);
								record.source = type;
							}
							record.price = dis.readInt();
							// Entries are keyed by record id, so a repeated id keeps only the last
							// one read.
							skillCache.put(new Integer(record.id), record);
						}
					}

					if (skillCache != null) {
						Enumeration ms = skillCache.elements();
						while (ms.hasMoreElements()) {

							GameScreen.getInstance();
							GameScreen.cacheImage(((SaveData) ms.nextElement()).width, "prop");
						}

					}
					// With no items the title becomes an empty string and skillCache becomes null,
					// which also clears imageCache.
					MenuScreen.getInstance().shopTitle = slot;

					FrameRenderer.getInstance().clearPending();

					GameWorld.getInstance().skillCache = skillCache;

					GameScreen.getInstance();
					if (GameScreen.isScreen(-72)) {
						MenuScreen.getInstance().showEntry(GameWorld.getInstance().skillCache, MenuScreen.getInstance().target.getIndex());

					}

					if (GameWorld.getInstance().skillCache == null) {
						GameWorld.getInstance().imageCache = null;
					}

					// Only code 11281, with the menu enabled and not yet confirmed, restores the
					// saved state flag and opens stall panel -35; 11285 updates the data silently.
					if (requestCode == 11281 && !MenuScreen.getInstance().confirmed && MenuScreen.getInstance().enabled) {
						GameWorld.getInstance().stateFlag = GameWorld.getInstance().savedStateFlag;

						GameScreen.getInstance();
						GameScreen.openPanel((byte) -35, "C\u1eeda h\u00e0ng c\u00e1 nh\u00e2n");

						ActionHelper.getInstance();
						ActionHelper.activate((byte) 1);
					}

					return requestCode;
				}
				case 11282: {
					// The first byte picks the record reader, the second sets the bag capacity (0
					// keeps the current one), and the third is the item count.
					byte by = dis.readByte();

					byte unit_amount = dis.readByte();

					FontHolder.getInstance();

					new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(unit_amount);

					FontHolder.reset();

					GameWorld.getInstance().stateFlag = unit_amount == 0 ? GameWorld.getInstance().stateFlag : unit_amount;

					if (GameWorld.getInstance().audioManager != null) {
						GameWorld.getInstance().audioManager.setCapacity(GameWorld.getInstance().stateFlag);
					}

					byte size = dis.readByte();

					Hashtable fieldName = new Hashtable();
					SaveData des;
					if (by == 1) {
						for (byte i = 0; i < size; i++) {
							des = FrameRenderer.getInstance().readRecord(dis);
							des.source = by;
							fieldName.put(new Integer(des.id), des);
						}
					} else {

						for (byte i = 0; i < size; i++) {
							des = FrameRenderer.getInstance().readRecordFlag(dis, false);
							des.source = by;
							fieldName.put(new Integer(des.id), des);
						}

					}
					// The bag is applied only while a menu is open; otherwise the parsed table is
					// dropped.
					if (GameCanvas.getInstance().activeMenu != null) {
						Enumeration ms;
						SaveData di;
						SaveData dr;
						int checkResult;

						ms = fieldName.elements();
						while (ms.hasMoreElements()) {
							di = (SaveData) ms.nextElement();
							checkResult = -1;
							// subtract what is already on the stall from the bag entry
							if (GameWorld.getInstance().skillCache != null) {

								int itemId = di.id;
								Enumeration evx = GameWorld.getInstance().skillCache.elements();
								while (evx.hasMoreElements()) {

									dr = (SaveData) evx.nextElement();

									// A stall entry matches a bag item when its ownerSlot equals
									// the item's id and their flags agree; only an exact zero
									// removes the item, so 5 minus 2 minus 3 removes it while 2
									// minus 3 leaves -1.
									if (itemId == dr.ownerSlot && di.flags == dr.flags) {
										di.version -= dr.version;

										if (di.version == 0) {
											fieldName.remove(new Integer(di.id));
											checkResult = 0;
										}

									}
								}

							}

							// Items removed that way are not image-cached.
							if (checkResult != 0) {
								GameScreen.getInstance();
								GameScreen.cacheImage(di.width, "prop");
							}
						}
						if (GameCanvas.getInstance().activeMenu != null) {

							FrameRenderer.getInstance().clearPending();
							GameWorld.getInstance().petCache = fieldName;
							GameScreen.getInstance();
							if (GameScreen.isScreen(-35)) {
								MenuScreen.getInstance().showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().audioManager.getIndex());

							}
							return requestCode;
						}

						GameWorld.getInstance().imageCache = null;
					}

					return requestCode;
				}
				case 11283: {
					// Opens or closes the stall of the given role: state 1 carries the stall text,
					// any other state means closed.
					int id = dis.readInt();
					String rawData = "";
					byte shopState = dis.readByte();
					if (shopState == 1) {
						rawData = dis.readUTF();
					}
					// For the local player an open stall updates the text and leaves screen -35,
					// while a closed one clears it, shows a fixed notice, goes to screen 3 and
					// restarts automatic actions.
					if (Hero.player.roleId == id) {

						if (shopState == 1) {
							Hero.player.setText(rawData);
							GameScreen.getInstance();
							if (GameScreen.isScreen(-35)) {
								ScreenManager.getInstance().switchScreen(3);
							}
						} else {
							Hero.player.clear();
							GameCanvas.getInstance().showMultilineMessage("C\u1eeda h\u00e0ng \u0111\u00e3 \u0111\u00f3ng");
							ScreenManager.getInstance().switchScreen(3);
							GameScreen.getInstance().chooseAutoAction();
						}
					}
					Actor stv;

					// The same role is then updated in shopTable when present, so the player's own
					// actor may be updated twice.
					if (GameWorld.getInstance().shopTable != null && (stv = (Actor) GameWorld.getInstance().shopTable.get(new Integer(id))) != null) {
						if (shopState == 1) {

							stv.setText(rawData);
							return requestCode;
						}
						stv.clear();
						ScreenManager.getInstance().switchScreen(3);

					}
					return requestCode;
				}

				case 7463: {
					GameWorld.getInstance().equipTable.get(new Integer(4));
					dis.readInt();
					// Only the byte is kept as the collection level; the int before it and the
					// short after it are read to move past them.
					byte value = dis.readByte();
					GameConfig.collectLevel = value;
					dis.readShort();

					return requestCode;
				}

				case 11298: {
					// isConnected is true only for mode 2; the timer and text are stored before
					// dialog 18 opens.
					byte modeD = dis.readByte();
					int dur = dis.readInt();
					String message = dis.readUTF();

					GameWorld.getInstance().isConnected = modeD == 2;
					GameWorld.getInstance().auctionTime = dur;
					GameWorld.getInstance().auctionMessage = message;

					GameScreen.getInstance().showDialog((byte) 18);
					return requestCode;
				}

				case 11557: {
					// Sets a pet's movement mode and speed and plays animation 3, 5; unknown ids
					// are ignored.
					int id = dis.readInt();
					byte mode = dis.readByte();
					byte speed = dis.readByte();
					Monster pet;
					if ((pet = (Monster) GameWorld.getInstance().petTable.get(new Integer(id))) != null) {
						pet.moveMode = mode;
						pet.moveSpeed = speed;

						pet.playAnim((byte) 3, (byte) 5);
					}

					return requestCode;
				}
				case 11552: {
					// Puts the received text on the pet with that id, if present.
					int id = dis.readInt();
					String stMessage = dis.readUTF();

					Monster pet2;
					if ((pet2 = (Monster) GameWorld.getInstance().petTable.get(new Integer(id))) != null) {
						pet2.setText(stMessage);

					}

					return requestCode;
				}
				case 14869: {
					FontHolder.getInstance();

					FontHolder.reset();

					// Stores the pet's walk speed and path bytes in GameConfig.
					int id = dis.readInt();
					FontHolder.getInstance();

					new StringBuffer("\u5ba0\u7269ID :").append(id);

					FontHolder.reset();
					byte speed = GameConfig.petWalkSpeed = dis.readByte();

					FontHolder.getInstance();

					new StringBuffer("\u5ba0\u7269\u884c\u8d70\u901f\u5ea6:").append(speed);

					FontHolder.reset();

					byte lenght = dis.readByte();

					FontHolder.getInstance();

					new StringBuffer("\u884c\u8d70\u8def\u5f84length:").append(lenght);

					FontHolder.reset();
					byte[] path = new byte[lenght];
					// rawBytes is assigned inside the loop, so a zero length keeps the previous
					// path array, and a negative length throws.
					for (int i = 0; i < lenght; i++) {

						path[i] = dis.readByte();
						GameConfig.rawBytes = path;
					}

					return requestCode;
				}
				case 14870: {
					// Builds the pet-bag table keyed by the slot byte; each entry's image is
					// cached, and the list is shown only on screen 33.
					dis.readByte();
					byte unit_amount = dis.readByte();
					Hashtable fieldName = new Hashtable();
					SaveData npsd;
					for (int i = 0; i < unit_amount; i++) {
						npsd = new SaveData();
						npsd.id = dis.readByte();
						npsd.petId = dis.readInt();
						npsd.level = dis.readShort();
						dis.readShort();
						npsd.grade = dis.readShort();
						dis.readByte();
						npsd.width = dis.readShort();
						npsd.nick = dis.readUTF();
						int feed = dis.readInt();
						npsd.feedValue = feed;
						FontHolder.getInstance();

						new StringBuffer("\u5305\u88f9\u91cc\u9762\u7684\u9972\u517b\u6b96:").append(feed);

						FontHolder.reset();
						npsd.quality = dis.readShort();
						npsd.skillCount = dis.readShort();
						GameScreen.getInstance();
						GameScreen.cacheImage(npsd.width, "prop");
						fieldName.put(new Integer(npsd.id), npsd);

					}
					GameWorld.getInstance().petCache = fieldName;
					GameScreen.getInstance();
					if (GameScreen.isScreen(33)) {
						MenuScreen.getInstance().showEntries(GameWorld.getInstance().petCache);
					}

					return requestCode;

				}

				case 14871: {

					FontHolder.getInstance();

					FontHolder.reset();
					dis.readByte();
					byte unit_amount = dis.readByte();
					// Uses the same entry layout as 14870 but stores the table in the player's
					// skillTable; mapGrid is reset to a 2 by 4 zero grid each time.
					GameWorld.mapGrid = new int[2][4];
					Hashtable fieldName = new Hashtable();
					SaveData npsd;
					for (int i = 0; i < unit_amount; i++) {
						npsd = new SaveData();
						byte slot = dis.readByte();
						npsd.id = slot;
						int petId = dis.readInt();
						npsd.petId = petId;
						short level = dis.readShort();
						npsd.level = level;
						dis.readShort();
						npsd.grade = dis.readShort();
						dis.readByte();
						npsd.width = dis.readShort();
						npsd.nick = dis.readUTF();
						int cb = dis.readInt();
						npsd.feedValue = cb;

						npsd.quality = dis.readShort();
						npsd.skillCount = dis.readShort();

						// The entry in slot 8 copies its pet id, feed value and level into row 0,
						// columns 0, 1 and 3.
						if (slot == 8) {
							GameWorld.mapGrid[0][0] = petId;
							GameWorld.mapGrid[0][1] = cb;
							GameWorld.mapGrid[0][3] = level;
						}
						GameScreen.getInstance();
						GameScreen.cacheImage(npsd.width, "prop");
						fieldName.put(new Integer(npsd.id), npsd);

					}

					Hero.player.skillTable = fieldName;

					MenuScreen.getInstance();
					MenuScreen.reloadSelection();

					return requestCode;

				}

				case 14872: {
					// The first list sends two ints per entry, and only the first of each pair is
					// kept in timeStamps; the second list is read and dropped.
					dis.readInt();
					byte length = dis.readByte();

					GameConfig.timerInt = length;
					GameConfig.timeStamps = new int[length];

					for (int i = 0; i < length; i++) {

						int id = dis.readInt();
						dis.readInt();
						GameConfig.timeStamps[i] = id;

					}
					length = dis.readByte();
					for (int i = 0; i < length; i++) {

						dis.readInt();
					}

					return requestCode;

				}

				case 10497: {

					// Each record row holds a name and a label string built from a fixed prefix,
					// the number and a suffix; the third column stays null.
					short unit_amount = dis.readShort();

					String[][] npsd = null;
					if (unit_amount > 0) {
						npsd = new String[unit_amount][3];
						for (int i = 0; i < unit_amount; i++) {
							npsd[i][0] = dis.readUTF();

							int h = dis.readInt();
							String str = dis.readUTF();
							npsd[i][1] = new StringBuffer("S\u1ed1 hi\u1ec7u\uff1a").append(h).append(str).toString();

						}
					}

					// The list is used only on screen -34: no records shows a fixed notice,
					// otherwise notifyList is rebuilt in wire order and the branch list opens.
					GameScreen.getInstance();
					if (GameScreen.isScreen(-34)) {
						if (npsd == null) {
							GameCanvas.getInstance().showMultilineMessage("Hi\u1ec7n t\u1ea1i kh\u00f4ng c\u00f3 h\u1ed3 s\u01a1 sao ch\u00e9p");
							return requestCode;
						}

						GameWorld.getInstance().notifyList = new Vector(1, 1);
						for (int i = 0; i < unit_amount; i++) {
							GameWorld.getInstance().notifyList.addElement(npsd[i]);
						}

						MenuScreen.getInstance().openBranchList();

					}

					return requestCode;
				}
				case 10499: {
					// The three shorts go to rowShort, columnShort and countShort, then message
					// kind -20 opens with a fixed prompt.
					short serial = dis.readShort();
					short copyColumn = dis.readShort();
					short time = dis.readShort();

					GameConfig.columnShort = copyColumn;
					GameConfig.countShort = time;
					GameConfig.rowShort = serial;

					ScreenManager.getInstance().setScreen((byte) 7);

					TradeScreen.getInstance().openMessage((byte) -20, "Vui l\u00f2ng ch\u1ecdn ch\u1ebf \u0111\u1ed9 sao ch\u00e9p", (byte) 2);
					return requestCode;

				}
				case 23318: {
					// Sets the player's shown title; the leading int is skipped.
					dis.readInt();
					String value = dis.readUTF();
					Hero.player.displayTitle = value;

					return requestCode;
				}

				case 3592: {
					// Updates the power of the first pendingActions entry whose count equals each
					// id; this requires pendingActions to be non-null, since otherwise the loop
					// throws and the rest of the packet is lost.
					short size = dis.readShort();
					for (int i = 0; i < size; i++) {
						int id = dis.readInt();
						short time = dis.readShort();
						for (int p = 0; p < GameWorld.getInstance().pendingActions.size(); p++) {
							UnitData des = (UnitData) GameWorld.getInstance().pendingActions.elementAt(p);
							if (des != null && id == des.count) {
								des.power = time;
								break;
							}
						}

					}
					return requestCode;

				}
				case 11007: {
					// the resource table is read after the switch
					break;
				}

				case 5121: {

					// Marks the client disconnected and shows the troop indicator with its current
					// text.
					String challengeMsg = dis.readUTF();

					GameWorld.getInstance().disconnected = true;
					TroopIndicator.getInstance().show(TroopIndicator.getInstance().text);

					// When GameConfig.isConnected is not 1, a fixed message replaces the server
					// text; otherwise the mail form, if present, is reset before the server text
					// is shown; both use message kind 7.
					if (GameConfig.isConnected != 1) {
						ScreenManager.getInstance().setScreen((byte) 7);

						TradeScreen.getInstance().openMessage((byte) 7, "\u0110\u00e3 ng\u1eaft k\u1ebft n\u1ed1i kh\u1ecfi m\u00e1y ch\u1ee7", (byte) 2);
						return requestCode;
					}

					if (MailComposeForm.getInstance() != null) {

						MailComposeForm.getInstance().resetFields();
					}

					ScreenManager.getInstance().setScreen((byte) 7);

					TradeScreen.getInstance().openMessage((byte) 7, challengeMsg, (byte) 2);

					return requestCode;
				}
				case 7682: {
					// Queues a timed message of prefix and list, with the int as its second
					// argument; a type other than 1 is appended after "*", so "A", "B" and type 3
					// give "AB*3".
					String prefix = dis.readUTF();
					String matchList = dis.readUTF();
					int serial = dis.readInt();
					byte type = dis.readByte();
					if (type == 1) {
						GameCanvas.getInstance().addTimedMessage(new StringBuffer().append(prefix).append(matchList).toString(), serial);
						return requestCode;
					}
					GameCanvas.getInstance().addTimedMessage(new StringBuffer().append(prefix).append(matchList).append("*").append(type).toString(), serial);

					return requestCode;
				}

				case 7459: {
					// Always shows a fixed notice; when the pet-cache entry at that slot has flags
					// equal to the int, its stage is reset to 0 and the list is redrawn.
					byte slot = dis.readByte();

					int matchCounter = dis.readInt();
					GameCanvas.getInstance().showMultilineMessage("C\u1ed5 l\u00e3o phong \u1ea5n d\u1ea7n d\u1ea7n t\u00e1n \u0111i");

					if (GameCanvas.getInstance().activeMenu != null && GameWorld.getInstance().petCache != null
							&& GameWorld.getInstance().petCache.containsKey(new Integer(slot))
							&& ((SaveData) GameWorld.getInstance().petCache.get(new Integer(slot))).flags == matchCounter) {

						((SaveData) GameWorld.getInstance().petCache.get(new Integer(slot))).stage = 0;

						MenuScreen.getInstance().showEntry(GameWorld.getInstance().petCache, MenuScreen.getInstance().getScrollOffset());

					}

					return requestCode;
				}
				case 7460: {
					// Builds form 44 and then records the received byte as its pending mode.
					byte id = dis.readByte();

					MailComposeForm.getInstance().buildForm((byte) 44);
					MailComposeForm.getInstance().pendingMode = id;

					return requestCode;
				}
				case 11284: {
					dis.readByte();
					// The second byte is the stall key; the third chooses between a price change
					// (1) and removal (anything else).
					byte lock = dis.readByte();
					int price = 0;
					byte bx = dis.readByte();
					// Changes apply only while stall list -35 or -72 is open; the price int is
					// read only in that case.
					if (GameCanvas.getInstance().activeMenu != null && (MenuScreen.getInstance().listType == -35 || MenuScreen.getInstance().listType == -72)) {
						if (bx == 1) {
							price = dis.readInt();

							SaveData des;
							if (GameWorld.getInstance().skillCache != null && (des = (SaveData) GameWorld.getInstance().skillCache.get(new Integer(lock))) != null) {

								des.price = price;

								MenuScreen.getInstance().showEntry(GameWorld.getInstance().skillCache, MenuScreen.getInstance().target.getIndex());
							}
							return requestCode;
						}
						if (GameWorld.getInstance().skillCache != null) {

							// When removal empties the stall, skillCache becomes null and the list
							// is redrawn from null.
							GameWorld.getInstance().skillCache.remove(new Integer(lock));
							if (GameWorld.getInstance().skillCache.isEmpty()) {
								GameWorld.getInstance().skillCache = null;

							}
							MenuScreen.getInstance().showEntry(GameWorld.getInstance().skillCache, MenuScreen.getInstance().target.getIndex());
							return requestCode;
						}

					}

					return requestCode;
				}

				case 11571: {
					// Type 1 marks a target by id and any other type marks an area using a second
					// byte; both pass the position and 3000 to CityMap.
					byte x = dis.readByte();
					byte y = dis.readByte();
					byte type = dis.readByte();
					byte typeId;

					if (type == 1) {
						typeId = dis.readByte();
						int targetId = dis.readInt();
						CityMap.getInstance().setTarget(typeId, targetId, x, y, (short) 3000);
						return requestCode;
					}

					typeId = dis.readByte();
					byte targetX = dis.readByte();
					CityMap.getInstance().setArea(typeId, targetX, x, y, (short) 3000, 1144385017);

					return requestCode;
				}

				case 23827: {
					// Kind 2 looks the id up in shopTable and updates its task progress, while
					// kind 3 looks it up in petTable.
					byte kind = dis.readByte();
					int id = dis.readInt();
					Actor2 stv = null;
					int hp = dis.readInt();
					if (kind == 2 && GameWorld.getInstance().shopTable != null) {

						GameScreen.getInstance();
						GameScreen.updateTaskProgress((Actor) GameWorld.getInstance().shopTable.get(new Integer(id)), hp, -1);
						stv = (Actor2) GameWorld.getInstance().shopTable.get(new Integer(id));
					} else if (kind == 3 && GameWorld.getInstance().petTable != null) {

						stv = (Actor2) GameWorld.getInstance().petTable.get(new Integer(id));
					}

					// The max-HP int is read only when the actor exists, and mana and max mana
					// only when it is also selected, so later fields depend on client state.
					if (stv != null) {
						stv.hitPoints = hp;
						stv.maxHitPoints = dis.readInt();
						if (stv.isSelected) {

							stv.mana = dis.readInt();
							if (kind == 2 && GameWorld.getInstance().shopTable != null) {

								GameScreen.getInstance();
								GameScreen.updateTaskRange((Actor) GameWorld.getInstance().shopTable.get(new Integer(id)), stv.mana, -1);
								stv = (Actor2) GameWorld.getInstance().shopTable.get(new Integer(id));
							}

							stv.maxMana = dis.readInt();
						}
					}

					return requestCode;
				}

				case 23829: {
					// Stores the serial, value and text for dialog -21, then opens it.
					int serial = dis.readInt();
					int value = dis.readInt();

					String flow = dis.readUTF();
					GameWorld.getInstance().gmSerial = serial;
					GameWorld.getInstance().gmValue = value;
					GameWorld.getInstance().gmMessage = flow;
					GameScreen.getInstance().showDialog((byte) -21);

					return requestCode;
				}

				case 7461: {
					// Stores the menu and sub-menu indexes before opening dialog 16.
					byte index = dis.readByte();

					byte id = dis.readByte();
					GameWorld.getInstance().menuIndex = index;
					GameWorld.getInstance().subMenuIndex = id;
					GameScreen.getInstance().showDialog((byte) 16);
					return requestCode;
				}
				case 14867: {
					// Appends skills to the vector for this role, creating the table and the
					// vector on first use; earlier entries for the role are kept.
					if (GameWorld.getInstance().pendingTable == null) {
						GameWorld.getInstance().pendingTable = new Hashtable();
					}
					Vector vector;
					int roleId = dis.readInt();
					if (GameWorld.getInstance().pendingTable.containsKey(new Integer(roleId))) {

						vector = (Vector) GameWorld.getInstance().pendingTable.get(new Integer(roleId));
					} else {
						vector = new Vector();
						GameWorld.getInstance().pendingTable.put(new Integer(roleId), vector);
					}

					UnitData des;
					int skillCount = dis.readInt();
					for (int i = 0; i < skillCount; i++) {
						des = new UnitData();
						des.count = dis.readInt();
						des.tag = dis.readUTF();
						// The width is sent as an int and cut to a byte, so 300 becomes 44.
						des.width = (byte) dis.readInt();
						des.iconId = dis.readShort();
						des.posX = dis.readShort();
						des.posY = dis.readShort();

						vector.addElement(des);
					}

					return requestCode;
				}
				case 23828: {
					String message = dis.readUTF();

					GameScreen.getInstance().showMessage((byte) 5, message);

					return requestCode;
				}
				case 14868: {

					FontHolder.getInstance();

					FontHolder.reset();
					// Unlike 14867, this replaces the pet's skill vector with a new one.
					if (GameWorld.getInstance().pendingTable == null) {
						GameWorld.getInstance().pendingTable = new Hashtable();
					}

					int petId = dis.readInt();
					FontHolder.getInstance();

					new StringBuffer("cid").append(petId);

					FontHolder.reset();
					Vector vector;

					vector = new Vector();
					GameWorld.getInstance().pendingTable.put(new Integer(petId), vector);
					UnitData des;
					int intIndex;
					// The active-skill count is checked by readLength, so it cannot exceed the
					// bytes left; timerInt and the newly sized timeStamps take that count, though
					// their values are not filled here.
					GameConfig.timerInt = intIndex = readLength(dis);
					GameConfig.timeStamps = new int[intIndex];
					FontHolder.getInstance();

					new StringBuffer("zzzz\u4e3b\u52a8\u6280\u80fd\u6570\u91cfzzzz:").append(intIndex);

					FontHolder.reset();

					for (int i = 0; i < intIndex; i++) {
						des = new UnitData();
						des.count = dis.readInt();
						des.tag = dis.readUTF();
						des.width = (byte) dis.readInt();

						des.iconId = dis.readShort();

						// A skill is locked unless its flag byte is exactly 1.
						des.locked = dis.readByte() != 1;

						des.description = dis.readUTF();
						des.cost = dis.readInt();
						des.price = dis.readInt();
						des.radius = dis.readByte();
						des.slot = dis.readByte();
						des.speed = dis.readByte();

						// The damage, target, restore and cost values and the damage type are read
						// to reach the position shorts; only posX and posY are kept from this
						// tail.
						int magicDamage = dis.readInt();
						FontHolder.getInstance();

						new StringBuffer("\u9b54\u6cd5\u4f24\u5bb3\u751f\u547d\u503c:").append(magicDamage);

						FontHolder.reset();

						int physicalDamage = dis.readInt();
						FontHolder.getInstance();

						new StringBuffer("\u7269\u7406\u4f24\u5bb3\u751f\u547d\u503c:").append(physicalDamage);

						FontHolder.reset();

						byte targetCount = dis.readByte();
						FontHolder.getInstance();

						new StringBuffer("\u76ee\u6807\u8303\u56f4\u6570\u91cf:").append(targetCount);

						FontHolder.reset();

						int recipeCount = dis.readInt();
						FontHolder.getInstance();

						new StringBuffer("\u6062\u590d\u751f\u547d\u503c:").append(recipeCount);

						FontHolder.reset();

						int requirementCount = dis.readInt();

						FontHolder.getInstance();

						new StringBuffer("\u6062\u590d\u9b54\u6cd5\u503c:").append(requirementCount);

						FontHolder.reset();

						int cost = dis.readInt();
						FontHolder.getInstance();

						new StringBuffer("\u6d88\u8017\u9b54\u6cd5\u503c:").append(cost);

						FontHolder.reset();

						String damageType = dis.readUTF();
						FontHolder.getInstance();

						new StringBuffer("\u9b54\u6cd5\u4f24\u5bb3\u5c5e\u6027\u7c7b\u578b:").append(damageType);

						FontHolder.reset();
						des.posX = dis.readShort();
						des.posY = dis.readShort();

						vector.addElement(des);
					}
					// The passive count is a plain int, so a negative value simply adds no passive
					// skills.
					intIndex = dis.readInt();

					FontHolder.getInstance();

					new StringBuffer("bbbbb\u5ba0\u7269\u88ab\u52a8\u6280\u80fd\u6570\u91cfbbbbb:").append(intIndex);

					FontHolder.reset();

					for (int i = 0; i < intIndex; i++) {
						des = new UnitData();
						des.count = dis.readInt();
						des.tag = dis.readUTF();
						des.width = (byte) dis.readInt();

						des.iconId = dis.readShort();

						des.description = dis.readUTF();

						vector.addElement(des);
					}

					return requestCode;
				}
				case 7449: {
					// Stores four sizes, then copies the one matching the current screen (10, 36,
					// 37 or 39) into stateFlag.
					GameWorld.getInstance().hpBarHeight = dis.readByte();
					GameWorld.getInstance().mpBarHeight = dis.readByte();
					GameWorld.getInstance().expBarHeight = dis.readByte();
					GameWorld.getInstance().iconSize = dis.readByte();
					GameScreen.getInstance();
					if (GameScreen.isScreen(10)) {
						GameWorld.getInstance().stateFlag = GameWorld.getInstance().hpBarHeight;
						// With a menu open, no pet cache and a chosen value of at least 40, the
						// menu is reset; for example screen 36 with an mpBarHeight of 48 triggers
						// it.
						if (GameCanvas.getInstance().activeMenu != null && GameWorld.getInstance().petCache == null && GameWorld.getInstance().stateFlag >= 40) {
							MenuScreen.getInstance().setCommand(1, 100, 2);

						}
						return requestCode;
					}

					GameScreen.getInstance();
					if (GameScreen.isScreen(36)) {
						GameWorld.getInstance().stateFlag = GameWorld.getInstance().mpBarHeight;
						if (GameCanvas.getInstance().activeMenu != null && GameWorld.getInstance().petCache == null && GameWorld.getInstance().stateFlag >= 40) {

							MenuScreen.getInstance().setCommand(1, 100, 2);

						}
						return requestCode;
					}

					GameScreen.getInstance();
					if (GameScreen.isScreen(37)) {
						GameWorld.getInstance().stateFlag = GameWorld.getInstance().expBarHeight;
						if (GameCanvas.getInstance().activeMenu != null && GameWorld.getInstance().petCache == null && GameWorld.getInstance().stateFlag >= 40) {

							MenuScreen.getInstance().setCommand(1, 100, 2);

						}
						return requestCode;
					}

					GameScreen.getInstance();
					if (GameScreen.isScreen(39)) {
						GameWorld.getInstance().stateFlag = GameWorld.getInstance().iconSize;
						if (GameCanvas.getInstance().activeMenu != null && GameWorld.getInstance().petCache == null && GameWorld.getInstance().stateFlag >= 40) {

							MenuScreen.getInstance().setCommand(1, 100, 2);
							return requestCode;
						}
					}

					return requestCode;
				}
				case 3858: {
					FontHolder.getInstance();

					FontHolder.reset();
					// Status 0 carries no fields, 1 carries host, path, region, label and type,
					// and 2 carries note, level and label.
					if ((GameWorld.worldStatus = dis.readByte()) != 0) {
						if (GameWorld.worldStatus == 1) {
							GameWorld.worldHost = dis.readUTF();
							GameWorld.worldPath = dis.readUTF();
							GameWorld.worldRegion = dis.readUTF();
							GameWorld.worldLabel = dis.readUTF();
							GameWorld.worldTypeByte = dis.readByte();
						} else if (GameWorld.worldStatus == 2) {
							GameWorld.worldNote = dis.readUTF();
							GameWorld.worldLevelByte = dis.readByte();
							GameWorld.worldLabel = dis.readUTF();
						}
					}
					// The lock flag is set on every packet, so the notice opens only when
					// isWorldOpen was already set; both flags are then cleared.
					GameWorld.isWorldLocked = true;
					GameWorld.getInstance();
					if (GameWorld.isWorldOpen && GameWorld.isWorldLocked) {

						ActionHelper.getInstance();
						ActionHelper.openWorldNotice();

						GameWorld.getInstance();
						GameWorld.isWorldOpen = false;
						GameWorld.isWorldLocked = false;
					}

					return requestCode;
				}

				case 23825: {

					dis.readByte();
					// State 0 removes effect 1 and clears hasMouse; any other state adds the
					// effect and sets it.
					byte state = dis.readByte();

					if (state == 0) {

						GameScreen.getInstance().removeEffect((short) 1);
						GameScreen.getInstance().hasMouse = false;
						return requestCode;
					}

					GameScreen.getInstance().addEffect((short) 1);
					GameScreen.getInstance().hasMouse = true;

					return requestCode;
				}

				case 23826: {

					// The chat line is added at once when the screen is not busy; otherwise only
					// the last sender and text are kept, overwriting any earlier ones.
					String sender = dis.readUTF();
					String text = dis.readUTF();

					if (!GameScreen.getInstance().busy) {

						FrameRenderer.getInstance().addChat(sender, text);
					} else {
						GameWorld.getInstance().lastWhisper = sender;
						GameWorld.getInstance().lastSystemNote = text;

					}
					if (!GameWorld.getInstance().hasBoss) {
						GameWorld.getInstance().hasBoss = true;
					}

					return requestCode;
				}

				case 7476: {
					// Opens message kind 113 for id 0 and 112 for any other id.
					byte id = dis.readByte();
					String msg = dis.readUTF();

					ScreenManager.getInstance().setScreen((byte) 7);
					if (id == 0) {

						TradeScreen.getInstance().openMessage((byte) 113, msg, (byte) 2);
						return requestCode;
					}

					TradeScreen.getInstance().openMessage((byte) 112, msg, (byte) 2);

					return requestCode;
				}
				case 7464: {
					dis.readByte();

					String name = dis.readUTF();

					byte id = dis.readByte();
					// The id becomes stateFlag and the count becomes storageSize; each entry
					// starts with version 1.
					GameWorld.getInstance().stateFlag = id;

					byte count;
					GameConfig.storageSize = (short) (count = dis.readByte());

					Hashtable skillCache;

					skillCache = new Hashtable();
					SaveData des;
					for (int i = 0; i < count; i++) {

						des = new SaveData();

						des.version = 1;

						des.id = dis.readByte();

						des.flags = dis.readInt();

						des.width = dis.readShort();
						des.nick = dis.readUTF();

						dis.readByte();

						// The description bytes use a validated length and are read one at a time,
						// then dropped like the surrounding byte and int.
						byte[] desC = new byte[readLength(dis)];
						for (int j = 0; j < desC.length; j++) {

							desC[j] = dis.readByte();
						}
						dis.readByte();

						dis.readInt();
						GameScreen.getInstance();
						GameScreen.cacheImage(des.width, "prop");
						skillCache.put(new Integer(des.id), des);

					}
					GameScreen.getInstance();
					// The table is kept only on screen 58; elsewhere imageCache is cleared.
					if (GameScreen.isScreen(58)) {
						GameWorld.getInstance().petCache = skillCache;
						MenuScreen.getInstance().updateAvailability();
						return requestCode;
					}

					GameWorld.getInstance().imageCache = null;
					return requestCode;
				}

				case 15366: {
					// Records delivery timing per code: with now 5000, deadline 4200 and
					// receivedAt 4900 the entry reads "D:100/T:800ms".
					int tempCode = dis.readInt();

					long deadline = dis.readLong();
					long sentAt = dis.readLong();
					long receivedAt = dis.readLong();
					String description = dis.readUTF();
					long d2 = System.currentTimeMillis();
					String labeledTimes = new StringBuffer()
								.append(tempCode).append(" .U:")
								.append(sentAt).append("/D:")
								.append(d2 - receivedAt).append("/T:")
								.append(d2 - deadline)
								.append("ms\n")
								.toString();

					// deadlineMs accumulates now minus deadline across packets, and errorCode
					// counts the entries before the stats view is refreshed.
					GameConfig.deadlineMs += d2 - deadline;
					GameConfig.cacheTable.put(new Integer(tempCode), labeledTimes);
					GameConfig.errorCode++;
					MenuScreen.getInstance().statsView.refresh();

					return requestCode;
				}

				case 7475: {
					// On confirmation the prompt names the pet at the audio manager's index and
					// the dialogCosts value at the scroll bar index, so dialogCosts from 7577 must
					// already hold that index.
					byte confirm = dis.readByte();
					if (confirm == 1) {

						String serverStat = ((SaveData) GameWorld.getInstance().petCache.get(new Integer(GameWorld.getInstance().audioManager.getIndex()))).nick;
						byte index2 = MenuScreen.getInstance().scrollBar.getIndex();
						int total = GameWorld.getInstance().dialogCosts[index2];
						ScreenManager.getInstance().setScreen((byte) 7);
						TradeScreen.getInstance().openMessage((byte) 101, new StringBuffer("X\u00e1c nh\u1eadn d\u00f9ng ").append(serverStat).append(" v\u00e0 ").append(total).append(" s\u00f2 \u0111\u1ec3 kh\u1ea3m \u0111\u00e1\uff1f").toString(), (byte) 2);
					}
					return requestCode;
				}

				case 7457: {
					// Stores the turn and sub-menu index, opens screen 3 when no menu is open,
					// clears isDead, and opens panel -5.
					GameWorld.getInstance().battleTurn = dis.readInt();

					GameWorld.getInstance().subMenuIndex = dis.readByte();
					FrameRenderer.getInstance().clearPending();
					if (GameCanvas.getInstance().activeMenu == null) {
						ScreenManager.getInstance().setScreen((byte) 3);
					}
					GameWorld.getInstance().isDead = false;
					MenuScreen.getInstance().openPanel((byte) -5, "\u5f3a\u5316");

					return requestCode;
				}
				case 7458: {
					// Updates the two kill counters of the mapMonsters entry under key 4, only
					// when its flags equal the received id.
					int skillRoleId = dis.readInt();

					SaveData desc;
					if ((desc = ((SaveData) GameWorld.getInstance().mapMonsters.get(new Integer(4)))).flags == skillRoleId) {
						StringBuffer sb = new StringBuffer();
						dis.readInt();
						int enemyCount = dis.readInt();
						byte min_vict = dis.readByte();
						sb.append("Th\u0169 l\u0129nh gi\u1ebft\uff1a").append(min_vict).append("/").append(enemyCount);

						// An extra text line follows the count only when the count byte is
						// positive.
						if (min_vict > 0) {
							String line = dis.readUTF();
							sb.append("\n").append(line);

						}
						desc.url = sb.toString();

						// A timed message is shown only when the count differs from the one stored
						// in payload, which is then updated.
						if (desc.payload[0] != min_vict) {

							GameCanvas.getInstance().addTimedMessage(new StringBuffer("\u0110\u1ed3 ma \u0111\u1eb3ng c\u1ea5p t\u0103ng l\u00ean ").append(min_vict).append(" c\u1ea5p").toString(), 16642234);
						}

						desc.payload[0] = min_vict;
						sb = new StringBuffer();
						int killed = dis.readInt();
						int required = dis.readInt();
						byte zom = dis.readByte();

						sb.append("Th\u1ecb t\u1ed9c gi\u1ebft\uff1a").append(killed).append("/").append(required);
						if (zom > 0) {
							String line = dis.readUTF();
							sb.append("\n").append(line);

						}

						desc.host = sb.toString();
						if (((SaveData) GameWorld.getInstance().mapMonsters.get(new Integer(4))).payload[1] != zom) {

							GameCanvas.getInstance().addTimedMessage(new StringBuffer("Gi\u1ebft ch\u00f3c \u0111\u1eb3ng c\u1ea5p t\u0103ng l\u00ean t\u1edbi ").append(zom).append(" c\u1ea5p").toString(), 16642234);
						}

						desc.payload[1] = zom;

					}

					return requestCode;
				}

				case 16657: {
					// Mode 1 makes the unit speak and turns a positive chance negative; any other
					// mode stops the speech and turns a negative chance positive, so the sign of
					// chance follows the speech state.
					byte mode = dis.readByte();
					int serial = dis.readInt();
					Npc desNPC;

					if (mode == 1) {
						String avatar = dis.readUTF();
						if (GameWorld.getInstance().questTable != null) {
							GameScreen.getInstance();
							if ((desNPC = GameScreen.findUnit(serial)) != null) {
								desNPC.setText(avatar);
								desNPC.speechMode = 1;
								if (GameScreen.getInstance().chance > 0) {
									GameScreen.getInstance().chance = (byte) -GameScreen.getInstance().chance;
								}
								return requestCode;
							}
						}
						return requestCode;
					}

					if (GameWorld.getInstance().questTable != null) {
						GameScreen.getInstance();
						if ((desNPC = GameScreen.findUnit(serial)) != null) {
							desNPC.speechMode = 0;
							desNPC.lines = null;
							if (GameScreen.getInstance().chance < 0) {
								GameScreen.getInstance().chance = (byte) -GameScreen.getInstance().chance;
							}
							return requestCode;
						}
					}

					return requestCode;
				}

				case 14850: {

					// State 2 reads two more values and leaves the actor unchanged; any other
					// state resets it.
					int id = dis.readInt();
					byte state = dis.readByte();
					Actor stv;

					if (GameWorld.getInstance().shopTable != null && (stv = (Actor) GameWorld.getInstance().shopTable.get(new Integer(id))) != null) {
						if (state == 2) {
							dis.readShort();
							dis.readByte();
							return requestCode;
						}
						stv.reset();

					}

					return requestCode;
				}

				case 3080: {
					// Applies health to the task entry and mana to the range entry for the role,
					// only when shopTable exists.
					int roleId = dis.readInt();
					int hitPoints = dis.readInt();
					int maxHitPoints = dis.readInt();
					int mana = dis.readInt();
					int maxMana = dis.readInt();

					if (GameWorld.getInstance().shopTable != null) {
						GameScreen.getInstance();
						GameScreen.updateTaskById(roleId, hitPoints, maxHitPoints);
						GameScreen.getInstance();
						GameScreen.updateTaskRangeById(roleId, mana, maxMana);
					}

					return requestCode;
				}
				case 14865: {
					// Overwrites the pet stats in GameConfig in wire order; the unnamed values are
					// read and dropped.
					dis.readInt();
					dis.readInt();
					dis.readInt();
					GameConfig.petStrength = dis.readInt();
					GameConfig.petAgility = dis.readInt();
					GameConfig.petIntellect = dis.readInt();
					GameConfig.petStamina = dis.readInt();
					GameConfig.petLuck = dis.readInt();
					dis.readShort();
					dis.readByte();
					GameConfig.petGrade = dis.readShort();
					dis.readUTF();
					GameConfig.petHealth = dis.readInt();
					dis.readInt();
					GameConfig.petBattleExp = dis.readInt();
					GameConfig.petAttack = dis.readInt();
					GameConfig.petDefense = dis.readInt();
					GameConfig.petMagicAttack = dis.readInt();
					GameConfig.petMagicDefense = dis.readInt();
					GameConfig.petHit = dis.readInt();
					GameConfig.petDodge = dis.readInt();
					GameConfig.petCrit = dis.readInt();
					GameConfig.petParry = dis.readInt();
					dis.readInt();
					return requestCode;
				}
				case 3587: {

					// Adds one entry, with 1 meaning a skill and anything else an item, creating
					// the target list if needed instead of rebuilding it as 3586 does.
					byte subCode = dis.readByte();
					if (subCode == 1) {
						if (GameWorld.getInstance().pendingActions == null) {
							GameWorld.getInstance().pendingActions = new Vector(1, 1);
						}
						FrameRenderer.getInstance().readSkill(dis);
					} else {

						if (GameWorld.getInstance().actorList == null) {
							GameWorld.getInstance().actorList = new Vector(1, 1);
						}
						FrameRenderer.getInstance().readItem(dis);
					}
					MenuScreen.getInstance().loadTabs();
					return requestCode;
				}

				case 23042: {
					byte type = dis.readByte();
					// The pending flag is cleared before readMenu, so panel -50 opens here only if
					// reading the menu sets it again; a count of zero opens an empty panel with a
					// fixed notice.
					GameWorld.getInstance().partnerCount = type;
					GameWorld.getInstance().partnerPanelPending = false;
					if (type > 0) {

						GameWorld.getInstance().menuView = FrameRenderer.getInstance().readMenu(dis, type);

						if (GameWorld.getInstance().menuView != null) {

							GameWorld.getInstance().menuView.setLayout((byte) 0, (byte) 2, (byte) 1);
						}

						if (GameWorld.getInstance().partnerPanelPending) {

							GameScreen.getInstance();
							GameScreen.openPanel((byte) -50, "");
							GameWorld.getInstance().partnerPanelPending = false;
						}
						return requestCode;
					}
					GameScreen.getInstance();
					GameScreen.openPanel((byte) -50, "");
					GameCanvas.getInstance().showMultilineMessage("B\u1ea1n kh\u00f4ng c\u00f3 \u0111\u1ed1i t\u00e1c");

					return requestCode;
				}

				case 24834: {
					// Sub-type 1 is a duel invite kept in frameNumber, 2 starts the duel, 3 ends
					// it; other values read nothing more.
					byte k = dis.readByte();
					if (k == 1) {
						int memberRole = dis.readInt();

						String strRoom = dis.readUTF();

						GameWorld.getInstance().frameNumber = memberRole;
						if (GameScreen.getInstance().canOpenDialog((byte) 13, (byte) 2)) {

							TradeScreen.getInstance().openMessage((byte) 13, new StringBuffer().append(strRoom).append("\u0110\u00e3 g\u1eedi cho b\u1ea1n l\u1eddi khi\u00eau chi\u1ebfn, ch\u1ea5p nh\u1eadn\uff1f").toString(), (byte) 2);
						}
						return requestCode;
					}
					if (k == 2) {
						int position = dis.readInt();
						byte first = dis.readByte();
						byte type = dis.readByte();
						short radius = dis.readShort();

						GameScreen.getInstance().startDuel(position, first, type, radius);
						return requestCode;

					}
					if (k == 3) {
						dis.readByte();
						GameScreen.getInstance().endDuel(true);

					}

					return requestCode;
				}

				case 15109: {
					FontHolder.getInstance();
					new StringBuffer("8026\u83b7\u5f97\u5546\u57ce\u6570\u636e\u89e3\u6790\uff1a").append(System.currentTimeMillis());
					FontHolder.reset();

					// Flag 1 means fresh mall data: the stores named by the previous serverNames
					// are cleared first, then the new lists are read.
					byte clear = dis.readByte();

					if (clear == 1) {
						FontHolder.getInstance();
						new StringBuffer("8026\u66f4\u65b0\u89e3\u6790\u5f00\u59cb\uff1a").append(System.currentTimeMillis());
						FontHolder.reset();
						if (GameWorld.serverNames != null) {
							for (int i = 0; i < GameWorld.serverNames.length; i++) {
								RmsStore.clearStore(GameWorld.serverNames[i]);
							}
						}

						GameWorld.loginAttempts = dis.readShort();

						int num = dis.readByte();

						GameWorld.serverQueue = new Vector(1, 1);
						for (int i = 0; i < num; i++) {
							String s_t = dis.readUTF();
							FontHolder.getInstance();
							new StringBuffer("MALL_EXTEND_LIST: ").append(s_t);
							FontHolder.reset();
							// Each extra list entry becomes a pair of its string and its byte
							// turned into text.
							String[] netErr = new String[] { new StringBuffer().append(s_t).toString(),

									new StringBuffer().append(dis.readByte()).toString() };

							GameWorld.serverQueue.addElement(netErr);
						}

						int magIndex = dis.readByte();

						GameWorld.serverCode = dis.readUTF();

						if (magIndex > 0) {

							Hashtable magIndexHashList = new Hashtable(magIndex);

							GameWorld.serverNames = new String[magIndex];

							GameWorld.serverBytes = new byte[magIndex];
							for (int i = 0; i < magIndex; i++) {

								String magName = dis.readUTF();
								GameWorld.serverNames[i] = magName;

								// For example 13 items give (12 / 8 + 1) << 3 = 16 and 8 items
								// give 8; since Java division truncates, 0 items give (-1 / 8 + 1)
								// << 3 = 8.
								short unitAmount = dis.readShort();

								// page size rounded up to a multiple of 8
								GameWorld.getInstance().stateFlag = (byte) ((unitAmount - 1) / 8 + 1 << 3);
								GameWorld.serverBytes[i] = GameWorld.getInstance().stateFlag;

								Hashtable shopItemHashList = new Hashtable(unitAmount);
								if (unitAmount > 0) {

									for (short j = 0; j < unitAmount; j++) {

										SaveData producteDesc = new SaveData();

										// Each product keeps its category index as id, is keyed by
										// its position in the category, and is appended to the
										// store named after that category.
										producteDesc.id = i;
										producteDesc.flags = dis.readInt();
										producteDesc.nick = dis.readUTF();

										producteDesc.type = dis.readByte();
										producteDesc.exp = GameConfig.armorColors[producteDesc.type];
										producteDesc.width = dis.readShort();
										producteDesc.title = dis.readUTF();

										producteDesc.price = dis.readInt();
										producteDesc.hp = dis.readShort();
										producteDesc.ownerSlot = dis.readByte();

										producteDesc.version = dis.readShort();

										shopItemHashList.put(new Integer(j), producteDesc);
										RmsStore.save(magName, producteDesc.toBytes());

									}
								}

								RmsStore.close(magName);

								magIndexHashList.put(new Integer(i), shopItemHashList);
							}
							// Config is given the new lists only when at least one category
							// arrived; with none, the old names are kept even though their stores
							// were cleared.
							Config.open("XJMALL");
							Config.configure(GameWorld.loginAttempts,

									GameWorld.serverCode, GameWorld.serverNames, GameWorld.serverBytes,

									GameWorld.serverQueue);
							GameWorld.getInstance().cacheImage = magIndexHashList;

						} else {
							GameCanvas.getInstance().showMultilineMessage("T\u1ea1m th\u1eddi ch\u01b0a c\u00f3 th\u01b0\u01a1ng ph\u1ea9m");
						}

						FontHolder.getInstance();
						new StringBuffer("8026\u66f4\u65b0\u89e3\u6790\u7ed3\u675f\uff1a").append(System.currentTimeMillis());
						FontHolder.reset();

					} else {

						// no update: reload the mall from the record stores
						FontHolder.getInstance();
						new StringBuffer("8026\u4e0d\u66f4\u65b0\u8bfbRMS\u5f00\u59cb\uff1a").append(System.currentTimeMillis());
						FontHolder.reset();
						// Without an update each category is loaded back from its store by name,
						// and nothing is loaded when no names are known yet.
						if (GameWorld.serverNames != null) {
							int loginEntryCount = GameWorld.serverNames.length;

							GameWorld.getInstance().cacheImage = new Hashtable(loginEntryCount);

							for (int i = 0; i < loginEntryCount; i++) {
								String magName = GameWorld.serverNames[i];

								Hashtable magIndexHashList = RmsStore.load(magName);

								GameWorld.getInstance().cacheImage.put(new Integer(i), magIndexHashList);

								RmsStore.close(magName);

							}
						}
						FontHolder.getInstance();
						new StringBuffer("8026\u4e0d\u66f4\u65b0\u8bfbRMS\u7ed3\u675f\uff1a").append(System.currentTimeMillis());
						FontHolder.reset();
					}

					FontHolder.getInstance();
					new StringBuffer("8026\u663e\u793a\u5546\u57ce\u7ed3\u675f\uff1a").append(System.currentTimeMillis());
					FontHolder.reset();
					return requestCode;

				}
				case 15105: {
					// Passes three longs to formatDuration unchanged.
					long delta = dis.readLong();
					long duration = dis.readLong();
					long deadline = dis.readLong();
					GameScreen.getInstance().formatDuration(delta, duration, deadline);
					return requestCode;
				}
				case 15106: {
					// Stores the index for later use.
					GameConfig.selectedIndex = dis.readInt();
					return requestCode;
				}
				case 15112: {

					// The block list follows only when the friend list is non-empty, and each list
					// replaces its vector only when its count is non-zero.
					byte listLength = dis.readByte();
					if (listLength != 0) {
						String[] b;
						GameWorld.getInstance().friendList = new Vector(2, 2);
						for (int i = 0; i < listLength; i++) {
							b = new String[6];

							byte tA = dis.readByte();
							String nick = dis.readUTF();
							String v = dis.readUTF();
							// Friend rows fill only columns 2, 3 and 5, so their other columns are
							// null; block rows fill all six.
							b[2] = new StringBuffer().append(tA).toString();
							b[3] = nick;
							b[5] = v;
							GameWorld.getInstance().friendList.addElement(b);
						}
						listLength = dis.readByte();

						if (listLength != 0) {
							GameWorld.getInstance().blockList = new Vector(3, 1);
							for (int i = 0; i < listLength; i++) {
								b = new String[6];
								byte firstType = dis.readByte();
								String firstName = dis.readUTF();
								byte secondType = dis.readByte();
								String secondName = dis.readUTF();
								int distance = dis.readInt();
								String v = dis.readUTF();
								b[0] = new StringBuffer().append(firstType).toString();
								b[1] = firstName;
								b[2] = new StringBuffer().append(secondType).toString();
								b[3] = secondName;
								b[4] = new StringBuffer().append(distance).toString();
								b[5] = v;
								GameWorld.getInstance().blockList.addElement(b);
							}
						}
					}

					GameScreen.getInstance();
					// Menu -18 opens only in NPC state -16 or -30.
					if (!GameScreen.isNpcState(-16)) {
						GameScreen.getInstance();
						if (!GameScreen.isNpcState(-30)) {
							return requestCode;
						}
					}
					FrameRenderer.getInstance().clearPending();

					MenuScreen2.getInstance().openMenu((byte) -18);

					return requestCode;
				}

				case 15110: {
					// Builds a six-field form whose last field is the account from the mailbox
					// entry at the menu's selected index; the panel opens only on screen -16.
					final String info = dis.readUTF();
					final int amount = dis.readInt();

					final int points = dis.readInt();
					final byte cardType = dis.readByte();
					final short cardValue = dis.readShort();

					String[] form;
					String account = ((String[]) GameWorld.getInstance().mailboxList.elementAt(MenuScreen.getInstance().getSelectedIndex()))[1];
					form = new String[] { info, new StringBuffer().append(amount).toString(), new StringBuffer().append(points).toString(), new StringBuffer().append(cardType).toString(), new StringBuffer().append(cardValue).toString(), account };

					GameWorld.getInstance().inputHistory = form;

					GameScreen.getInstance();
					if (GameScreen.isScreen(-16)) {

						MenuScreen.getInstance().openPanel((byte) -18, "\u70b9\u6570\u5145\u503c");

					}
					return requestCode;
				}
				case 3593: {
					// Updates the first pending skill with a matching count, scaling cost and
					// price by 1000; armor and kind take the first non-zero of attack, magic and
					// gift as in 3588.
					int skillId = dis.readInt();

					if (GameWorld.getInstance().pendingActions != null) {
						UnitData des;
						for (int i = 0; i < GameWorld.getInstance().pendingActions.size(); i++) {
							des = (UnitData) GameWorld.getInstance().pendingActions.elementAt(i);
							if (des.count == skillId) {

								des.cost = dis.readInt() * 1000;
								des.price = dis.readInt() * 1000;
								des.power = dis.readShort();

								des.speed = dis.readByte();

								des.damage = dis.readShort();

								short attack = dis.readShort();
								byte magic = dis.readByte();
								byte gift = dis.readByte();

								if (attack != 0) {
									des.armor = attack;
									des.kind = 0;
									return requestCode;
								}
								if (magic != 0) {
									des.armor = magic;
									des.kind = 1;
									return requestCode;
								}
								if (gift != 0) {
									des.armor = gift;
									des.kind = 2;
								}
								return requestCode;
							}
						}
						return requestCode;
					}
					return requestCode;
				}

				case 3590: {

					int id = dis.readInt();

					// Mode 1 rewrites the matching sound-queue entry in place with a new id and
					// fields; any other mode removes it, nulling the queue when it empties or else
					// resizing the menu.
					byte modeC = dis.readByte();

					if (modeC == 1) {
						int newId = dis.readInt();
						String newTag = dis.readUTF();

						byte newWidth = dis.readByte();

						short iconId = dis.readShort();
						String description = dis.readUTF();
						int price = dis.readInt();
						if (GameWorld.getInstance().soundQueue != null) {
							UnitData descA;
							for (short colum = 0; colum < GameWorld.getInstance().soundQueue.size(); colum++) {
								descA = (UnitData) GameWorld.getInstance().soundQueue.elementAt(colum);
								if (descA.count == id) {
									descA.count = newId;
									descA.iconId = iconId;
									descA.tag = newTag;
									descA.description = description;
									descA.width = newWidth;
									descA.price = price;
									break;
								}
							}

						}
					} else if (GameWorld.getInstance().soundQueue != null) {
						for (short colum = 0; colum < GameWorld.getInstance().soundQueue.size(); colum++) {
							if (((UnitData) GameWorld.getInstance().soundQueue.elementAt(colum)).count == id) {

								GameWorld.getInstance().soundQueue.removeElementAt(colum);
								if (GameWorld.getInstance().soundQueue.isEmpty()) {

									GameWorld.getInstance().soundQueue = null;
									break;
								}

								MenuScreen.getInstance().setCommand(GameWorld.getInstance().soundQueue.size(),

										MenuScreen.getInstance().getSelectedIndex(),

										(short) MenuScreen.getInstance().mode2);
								break;
							}
						}

					}

					// The thread view reopens whenever a menu is open, even when nothing matched.
					if (GameCanvas.getInstance().activeMenu != null) {

						MenuScreen.getInstance().openThread();
					}

					return requestCode;
				}

				case 1033: {
					// Both health fields take the received value, max mana changes only for a
					// selected actor, and mana always does; the local player also gets a message
					// with the rank name.
					int roleId = dis.readInt();
					byte rank = dis.readByte();
					int hitPoints = dis.readInt();
					int mana = dis.readInt();
					Actor2 actor;
					if (GameWorld.getInstance().shopTable != null && (actor = (Actor) GameWorld.getInstance().shopTable.get(new Integer(roleId))) != null) {
						actor.rank = rank;
						actor.maxHitPoints = hitPoints;
						actor.hitPoints = hitPoints;
						if (actor.isSelected) {
							actor.maxMana = mana;
						}
						actor.mana = mana;
						actor.playAnim((byte) 3, (byte) 3);
						if (actor.roleId == Hero.player.roleId) {
							GameCanvas.getInstance().addTimedMessage(new StringBuffer("B\u1ea1n \u0111\u00e3 tr\u1edf th\u00e0nh  ")
									.append(Actor2.rankName(rank)).toString(), 16642234);
							return requestCode;
						}
					}
					return requestCode;
				}
				case 1040: {
					int roleId = dis.readInt();
					dis.readInt();
					int hitPoints = dis.readInt();
					int mana = dis.readInt();
					int maxMana = dis.readInt();
					byte x = dis.readByte();
					byte y = dis.readByte();
					Actor actor;
					// Only an actor in state 5 is restored and moved; the local player also
					// recenters the map and clears the reviver name, and every found actor loses
					// its target.
					if ((actor = (Actor) GameWorld.getInstance().shopTable.get(new Integer(roleId))) != null) {
						if (actor.state == 5) {
							actor.hitPoints = hitPoints;
							actor.maxHitPoints = hitPoints;
							actor.mana = mana;
							actor.maxMana = maxMana;
							actor.setPosition(x, y);
							if (actor.roleId == Hero.player.roleId) {
								CityMap.getInstance().centerOn(Hero.player.tileX, Hero.player.tileY);
								GameScreen.getInstance().reviverName = null;
							}
							actor.needsRedraw = true;
						}
						actor.targetIndex = -1;
					}
					return requestCode;
				}
				case 1041: {
					// Clears the screen stack before switching to screen 7 and refreshing the
					// scene.
					ScreenManager.getInstance().clearScreens();
					ScreenManager.getInstance().switchScreen(7);
					ActionHelper.getInstance();
					ActionHelper.refreshScene();
					return requestCode;
				}
				case 1042: {
					// Reads 26 skill-bar slots whose rows hold id, the second time, the cooldown,
					// a short and the kind; kinds outside 1 to 3 leave the row at zero.
					int[][] slots = new int[26][5];
					short[] icons = new short[26];
					String[] names = new String[26];
					for (int i = 0; i < 26; i++) {
						byte kind = dis.readByte();
						if (kind == 1) {
							slots[i][4] = 1;
							slots[i][0] = dis.readInt();
						} else if (kind == 2) {
							slots[i][4] = 2;
							slots[i][0] = dis.readInt();
						} else if (kind == 3) {
							slots[i][4] = 3;
							slots[i][0] = dis.readInt();
							names[i] = dis.readUTF();
							icons[i] = dis.readShort();
							int cooldown = dis.readInt();
							// Times follow only for a positive cooldown and are scaled by 1000, so
							// 5 becomes 5000.
							if (cooldown > 0) {
								slots[i][2] = cooldown * 1000;
								slots[i][1] = dis.readInt() * 1000;
								slots[i][3] = dis.readShort();
							}
						}
					}
					GameScreen.getInstance().loadSkillBar(slots, icons, names);
					return requestCode;
				}
				case 1049: {
					// All four values are read and dropped.
					dis.readInt();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					return requestCode;
				}
				case 1056: {
					// Skips an int, opens panel 61, resets the view and sets page mode 2.
					dis.readInt();
					GameScreen.getInstance();
					GameScreen.openPanel((byte) 61, "K\u1ef9 n\u0103ng chi\u1ebfn \u0111\u1ea5u");
					MenuScreen.getInstance().resetView();
					MenuScreen.getInstance().pageMode = 2;
					return requestCode;
				}
				case 1057: {
					// Entries are keyed by position from 0, and petCache is replaced even when
					// empty; the dialog opens only on list 61, tab 2, with at least one entry.
					Hashtable table = new Hashtable();
					byte count = dis.readByte();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							SaveData item = new SaveData();
							item.flags = dis.readInt();
							item.width = dis.readShort();
							item.stock = dis.readShort();
							item.type = dis.readByte();
							item.nick = dis.readUTF();
							item.title = dis.readUTF();
							GameScreen.getInstance();
							GameScreen.cacheImage(item.width, "prop");
							table.put(new Integer(i), item);
						}
					}
					GameWorld.getInstance().petCache = table;
					if (GameCanvas.getInstance().activeMenu != null && MenuScreen.getInstance().listType == 61 && MenuScreen.getInstance().tabIndex == 2
							&& !GameWorld.getInstance().petCache.isEmpty()) {
						MenuScreen.getInstance().openDialog("\u9576\u5d4c\u5929\u4e66", (short) 0, 0);
						MenuScreen.getInstance().bookView.setItems(GameWorld.getInstance().petCache);
					}
					return requestCode;
				}
				case 3332: {
					// Kind 2 looks up a player and kind 3 a pet; a speed type below 3 adds a slow
					// effect, otherwise a fast one, and only players also store the speed type.
					byte kind = dis.readByte();
					FontHolder.getInstance();
					FontHolder.reset();
					int id = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("_type:").append(kind).append(" _id:").append(id);
					FontHolder.reset();
					Actor2 actor = null;
					if (kind == 2 && GameWorld.getInstance().shopTable != null) {
						actor = (Actor2) GameWorld.getInstance().shopTable.get(new Integer(id));
					} else if (kind == 3 && GameWorld.getInstance().petTable != null) {
						actor = (Actor2) GameWorld.getInstance().petTable.get(new Integer(id));
					}
					if (actor != null) {
						byte speedType = dis.readByte();
						FontHolder.getInstance();
						new StringBuffer("_speed type:").append(speedType);
						FontHolder.reset();
						if (speedType < 3) {
							actor.addSlowEffect((byte) 5);
						} else {
							actor.addFastEffect((byte) 5);
						}
						if (kind == 2) {
							actor.setSpeedType(speedType);
							return requestCode;
						}
					}
					return requestCode;
				}
				case 3601: {
					String name = dis.readUTF();
					byte tileX = dis.readByte();
					byte tileY = dis.readByte();
					dis.readInt();
					int cost = dis.readInt();
					short seconds = dis.readShort();
					// The offer applies only while the player is in state 5; the timeout and
					// remaining time both take seconds times 1000, so 30 gives 30000, counted from
					// now.
					if (Hero.player.state == 5) {
						GameWorld.reviveStartMs = System.currentTimeMillis();
						GameWorld.reviveTimeout = GameWorld.reviveRemaining = seconds * 1000;
						GameWorld.reviveMessage = new StringBuffer(String.valueOf(name))
								.append("Mu\u1ed1n ph\u1ee5c sinh b\u1ea1n, \u0111\u1ed3ng \u00fd\uff1f").toString();
						GameScreen.getInstance().reviverName = name;
						GameScreen.getInstance().reviveTileX = tileX;
						GameScreen.getInstance().reviveTileY = tileY;
						GameScreen.getInstance().reviveSeconds = seconds;
						GameScreen.getInstance().reviveCost = cost;
						GameScreen.getInstance().showDialog((byte) 6);
					}
					return requestCode;
				}
				case 6661: {
					// Only asks FrameRenderer to refresh the bag.
					FrameRenderer.getInstance().refreshBag();
					return requestCode;
				}
				case 7462: {
					SaveData item = new SaveData();
					item.nick = dis.readUTF();
					byte detailed = dis.readByte();
					// Detailed items are read by readRecordDetail and shown with previewing set
					// only during showItem; otherwise a title and a price line are shown as text.
					if (detailed == 1) {
						FrameRenderer.getInstance();
						FrameRenderer.readRecordDetail(dis, item);
						item.bindFlag = dis.readByte();
						item.stage = (short) dis.readByte();
						item.durability = dis.readShort();
						item.mapId = dis.readInt();
						GameWorld.getInstance().previewing = true;
						GameScreen.getInstance().showItem(item);
						GameWorld.getInstance().previewing = false;
						new ItemInfoPopup(item.nick, item.exp, (byte) 42);
						ItemInfoPopup.getInstance().show();
						return requestCode;
					}
					item.type = dis.readByte();
					item.title = dis.readUTF();
					item.mapId = dis.readInt();
					StringBuffer buffer = new StringBuffer();
					buffer.append(item.title);
					buffer.append("\n");
					buffer.append("Gi\u00e1 b\u00e1n\uff1a");
					buffer.append(item.mapId);
					new ItemInfoPopup(item.nick, item.exp, (byte) 42);
					ItemInfoPopup.getInstance().showText(buffer.toString());
					return requestCode;
				}
				case 14851: {
					byte count;
					// Each pet's level and grade are also written to GameConfig, so those fields
					// end up holding the last pet's values.
					GameConfig.petCount = count = dis.readByte();
					Hashtable table = new Hashtable();
					for (byte i = 0; i < count; i++) {
						SaveData pet = new SaveData();
						pet.id = i;
						int petId = dis.readInt();
						short level = dis.readShort();
						pet.level = level;
						GameConfig.petLevel = level;
						dis.readShort();
						short grade = dis.readShort();
						pet.grade = grade;
						GameConfig.petGrade = grade;
						dis.readByte();
						pet.petId = petId;
						pet.width = dis.readShort();
						GameScreen.getInstance();
						GameScreen.cacheImage(pet.width, "prop");
						pet.quality = dis.readShort();
						pet.skillCount = dis.readShort();
						pet.nick = dis.readUTF();
						pet.feedValue = dis.readInt();
						FontHolder.getInstance();
						new StringBuffer("_po.value:").append(pet.feedValue);
						FontHolder.reset();
						table.put(new Integer(pet.id), pet);
					}
					// The selected pet byte is 1-based on the wire and is read only when pets
					// exist; 1 becomes index 0.
					if (count > 0) {
						GameWorld.getInstance().selectedPetIndex = (byte) (dis.readByte() - 1);
					} else {
						GameCanvas.getInstance().showMultilineMessage("Kh\u00f4ng c\u00f3 s\u1ee7ng v\u1eadt");
					}
					GameScreen.getInstance();
					// The table is kept only on screen 33; elsewhere imageCache is cleared.
					if (GameScreen.isScreen(33)) {
						GameWorld.getInstance().petCache = table;
						MenuScreen.getInstance().showPetList();
						return requestCode;
					}
					GameWorld.getInstance().imageCache = null;
					return requestCode;
				}
				case 14852: {
					int petId = dis.readInt();
					// The id, level, stage and skin are kept; a stage of 1 sends a level of -1 to
					// setPet.
					dis.readInt();
					dis.readByte();
					dis.readShort();
					dis.readShort();
					short petLevel = dis.readShort();
					short petStage = dis.readShort();
					dis.readByte();
					dis.readUTF();
					dis.readInt();
					short petSkin = dis.readShort();
					dis.readShort();
					FontHolder.getInstance();
					new StringBuffer("_petStage:").append(petStage);
					FontHolder.reset();
					if (petStage == 1) {
						petLevel = -1;
					}
					Hero.player.setPet(petId, petLevel, petStage, petSkin);
					return requestCode;
				}
				case 14854: {
					// Reads the values and keeps none of them.
					dis.readInt();
					dis.readInt();
					byte value = dis.readByte();
					FontHolder.getInstance();
					new StringBuffer().append(value);
					FontHolder.reset();
					return requestCode;
				}
				case 14856: {
					// Reads the values and keeps none of them.
					dis.readInt();
					dis.readInt();
					dis.readByte();
					dis.readUTF();
					return requestCode;
				}
				case 14858: {
					FontHolder.getInstance();
					FontHolder.reset();
					// Level 2 carries two more ints for magic defense and dodge; when the owner is
					// known, the current pet id is set and the pet is stored in the owner's
					// skillTable.
					SaveData pet = new SaveData();
					int roleId = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u73a9\u5bb6ID\uff1a").append(roleId);
					FontHolder.reset();
					Actor2 owner = null;
					if (GameWorld.getInstance().shopTable != null) {
						owner = (Actor) GameWorld.getInstance().shopTable.get(new Integer(roleId));
					}
					int petId = dis.readInt();
					pet.petId = petId;
					FontHolder.getInstance();
					new StringBuffer("\u8981\u5582\u517b\u7684\u5ba0\u7269ID\uff1a").append(petId);
					FontHolder.reset();
					byte alive = dis.readByte();
					pet.alive = alive;
					FontHolder.getInstance();
					new StringBuffer("\u662f\u5426\u6b7b\u4ea1 (1:\u6d3b\u7740  0:\u6b7b\u4ea1) \u6b7b\u4ea1\u540e\u5ba0\u7269\u4e0d\u518d\u663e\u793a\uff1a")
							.append(alive);
					FontHolder.reset();
					byte expression = dis.readByte();
					FontHolder.getInstance();
					new StringBuffer("\u5ba0\u7269\u8868\u60c5id\uff1a").append(expression);
					FontHolder.reset();
					int feedValue = dis.readInt();
					pet.feedValue = feedValue;
					FontHolder.getInstance();
					new StringBuffer("\u9972\u517b\u503c\uff1a").append(feedValue);
					FontHolder.reset();
					short level = dis.readShort();
					pet.level = level;
					if (level == 2) {
						GameConfig.petMagicDefense = dis.readInt();
						GameConfig.petDodge = dis.readInt();
					}
					if (owner != null) {
						Actor.currentPetId = petId;
						owner.skillTable.put(new Integer(pet.id), pet);
					}
					return requestCode;
				}
				case 14860: {
					FontHolder.getInstance();
					FontHolder.reset();
					// Stores growth points and battle experience in GameConfig; both ids are read
					// and not kept.
					int roleId = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u73a9\u5bb6ID\uff1a").append(roleId);
					FontHolder.reset();
					int petId = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u5ba0\u7269ID\uff1a").append(petId);
					FontHolder.reset();
					int growthPoints;
					GameConfig.petGrowthPoints = growthPoints = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u6210\u957f\u70b9").append(growthPoints);
					FontHolder.reset();
					int battleExp;
					GameConfig.petBattleExp = battleExp = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u6218\u6597\u7ecf\u9a8c\uff1a").append(battleExp);
					FontHolder.reset();
					return requestCode;
				}
				case 14861: {
					// Reads the values and keeps none of them.
					dis.readInt();
					dis.readInt();
					dis.readShort();
					dis.readShort();
					dis.readByte();
					dis.readInt();
					return requestCode;
				}
				case 14863: {
					FontHolder.getInstance();
					FontHolder.reset();
					// Reads the ids, slot and points and keeps none of them.
					int roleId = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u73a9\u5bb6ID\uff1a").append(roleId);
					FontHolder.reset();
					int petId = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u5ba0\u7269ID\uff1a").append(petId);
					FontHolder.reset();
					byte slotIndex = dis.readByte();
					FontHolder.getInstance();
					new StringBuffer("\u80fd\u529b\u69fd\u7f16\u53f7:").append(slotIndex);
					FontHolder.reset();
					int points = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u7ed9\u8be5\u80fd\u529b\u69fd\u5206\u914d\u8fdb\u5316\u70b9\u540e\u7684\u70b9\u6570\uff1a")
							.append(points);
					FontHolder.reset();
					return requestCode;
				}
				case 14864: {
					// Reads the values and keeps none of them.
					dis.readInt();
					dis.readInt();
					dis.readByte();
					dis.readInt();
					dis.readInt();
					return requestCode;
				}
				case 14866: {
					// Overwrites the pet's health and base stats in GameConfig; the first int is
					// skipped.
					dis.readInt();
					GameConfig.petHealth = dis.readInt();
					GameConfig.petMaxHealth = dis.readInt();
					GameConfig.petStrength = dis.readInt();
					GameConfig.petAgility = dis.readInt();
					GameConfig.petIntellect = dis.readInt();
					GameConfig.petStamina = dis.readInt();
					int luck;
					GameConfig.petLuck = luck = dis.readInt();
					FontHolder.getInstance();
					new StringBuffer("\u5ba0\u7269\u5e78\u8fd0\u503c").append(luck);
					FontHolder.reset();
					return requestCode;
				}
				case 15124: {
					// Stores the text, then opens panel -26.
					String detail = dis.readUTF();
					GameWorld.getInstance().detailText = detail;
					if (detail != null) {
						GameScreen.getInstance();
						GameScreen.openPanel((byte) -26, "\u660e\u7ec6\u67e5\u8be2");
					}
					return requestCode;
				}
				case 24082: {
					// Mode 0 and any other value are both stored in duelMode as received.
					byte mode = dis.readByte();
					if (mode == 0) {
						GameScreen.getInstance().duelMode = 0;
						return requestCode;
					}
					GameScreen.getInstance().duelMode = mode;
					return requestCode;
				}
				case 24083: {
					// Stores the score as received.
					GameScreen.getInstance().duelScore = dis.readInt();
					return requestCode;
				}

				// Unknown codes are left unread and returned as they are.
				default: {
					return requestCode;
				}
			}

			// Only the break branches, 11574 and 11007, reach this trailing section.
			FontHolder.getInstance();

			FontHolder.reset();
			int count = dis.readInt();

			// The table is overwritten only when the count equals its length; otherwise the rows
			// are left unread and unchanged.
			if (ResourceTable.resources.length == count) {
				for (int i = 0; i < count; i++) {
					String label = dis.readUTF();
					String key = dis.readUTF();
					String detail = dis.readUTF();

					// Each row arrives as label, key, detail but is stored in columns 1, 0 and 2.
					ResourceTable.resources[i][1] = label;
					ResourceTable.resources[i][0] = key;
					ResourceTable.resources[i][2] = detail;

				}
			}
			return requestCode;

		}

		catch (Exception ex) {

			// A failure partway through keeps every change made before it and still returns the
			// code, so the caller cannot tell a partial packet from a complete one.
			ex.printStackTrace();
			return requestCode;
		}
	}
}
