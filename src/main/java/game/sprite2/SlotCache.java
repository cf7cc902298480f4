/*
 * Resource cache split into eight slots. Each slot pairs a Vector of CacheEntry records, kept in
 * descending priority order, with a Hashtable mapping each key to its loaded Resource. addEntry
 * either raises an existing key's priority or loads a new resource through ImageLoader, evicting
 * the last, lowest-priority entry when the slot is at its limit. getEntry returns a resource only
 * when both structures know the key, and checkConsistency reports through DebugLog when they
 * disagree. The static block builds limits, which addEntry reads.
 */
package game.sprite2;

import app.ui.Static;
import app.game2.GameConfig;
import app.text.DebugLog;
import app.text.ImageLoader;
import app.text.Resource;

import java.util.Hashtable;
import java.util.Vector;

public final class SlotCache {
	private static SlotCache instance;
	/**
	 * Maximum entry count per slot, indexed like slots; the last three limits come from
	 * GameConfig.counts.
	 */
	public static int[] limits;
	
	static {
		Static.regClass(5);
		cinitclone();
	}
	
	/**
	 * Per-slot entries ordered highest priority first, with ties kept in arrival order by
	 * reinsertEntry.
	 */
	private Vector[] slots; // Cache slots
	/**
	 * Per-slot map from key to Resource; it is meant to hold the same keys as the matching slot
	 * Vector.
	 */
	private Hashtable[] lookup;
	
	private SlotCache() {
		initSlots();
	}
	
	/**
	 * Creates the singleton lazily. Because cinitclone and clears null it, the next call builds
	 * fresh empty slots.
	 */
	public static synchronized SlotCache getInstance() {
		if (instance == null)
			instance = new SlotCache();
		
		return instance;
	}
	
	private void initSlots() {
		slots = new Vector[8];
		lookup = new Hashtable[8];
		
		for (int i = 0; i < 8; i++) {
			slots[i] = new Vector(1);
			lookup[i] = new Hashtable(1);
		}
	}
	
	/**
	 * Linear scan that returns true only when the key is in the slot Vector and also in the lookup
	 * table.
	 */
	public final boolean hasEntry(int slotIndex, String key) {
		for (int i = 0; i < slots[slotIndex].size(); i++) {
			CacheEntry entry;
			if ((entry = (CacheEntry)slots[slotIndex].elementAt(i)).key.equals(key) && this.lookup[slotIndex].containsKey(key)) {
				return true;
			}
		}
		
		return false;
	}
	
	public final synchronized Resource getEntry(int slotIndex, String key) {
		return this.hasEntry(slotIndex, key) ? (Resource)this.lookup[slotIndex].get(key) : null;
	}
	
	/**
	 * An existing key gains the extra priority and moves to its new rank. A new key is loaded only
	 * for type 1 or 2. When the slot is at its limit, the new key is admitted only if its priority
	 * is at least that of the last entry, which is evicted first. Otherwise the method
	 * returns false.
	 */
	public final synchronized boolean addEntry(int slotIndex, String key, int priority, byte type) {
		boolean success = false;
		
		for (int i = 0; i < this.slots[slotIndex].size(); i++) {
			this.checkConsistency(slotIndex, key);
			CacheEntry entry;
			if ((entry = (CacheEntry)this.slots[slotIndex].elementAt(i)).key.equals(key)) {
				entry.priority += priority;
				this.reinsertEntry(slotIndex, i);
				success = true;
			}
		}
		
		if (!success) {
			if (this.slots[slotIndex].size() < limits[slotIndex]) {
				int insertPos;
				if ((insertPos = this.insertNew(slotIndex, key, priority, type)) >= 0) {
					this.reinsertEntry(slotIndex, insertPos);
					success = true;
				}
			} else if (priority < ((CacheEntry)this.slots[slotIndex].lastElement()).priority) {
				DebugLog.getInstance();
				DebugLog.report();
			} else {
				// Removes the last entry from both structures before loading. For example, with
				// limit 10 and a last priority of 5, a new priority of 5 evicts it, since ties are
				// admitted.
				boolean removed = false;
				if (!this.slots[slotIndex].isEmpty()) {
					CacheEntry entry;
					if ((entry = (CacheEntry)this.slots[slotIndex].lastElement()) != null) {
						this.checkConsistency(slotIndex, entry.key);
						if (this.containsKey2(slotIndex, entry.key)) {
							this.lookup[slotIndex].remove(entry.key);
							this.slots[slotIndex].removeElementAt(this.slots[slotIndex].size() - 1);
							this.checkConsistency(slotIndex, entry.key);
							removed = true;
						} else {
							DebugLog.getInstance();
							DebugLog.report();
						}
					} else {
						DebugLog.getInstance();
						DebugLog.report();
					}
				}
				
				if (removed) {
					int insertPos;
					if ((insertPos = this.insertNew(slotIndex, key, priority, type)) >= 0) {
						this.reinsertEntry(slotIndex, insertPos);
						success = true;
					}
				} else {
					DebugLog.getInstance();
					DebugLog.report();
				}
			}
		}
		
		return success;
	}
	
	private boolean containsKey2(int slotIndex, String key) {
		return this.lookup[slotIndex].containsKey(key);
	}
	
	/**
	 * Finds the first entry with the key and compares its presence against the lookup. It returns
	 * false and reports when exactly one structure holds the key.
	 */
	private boolean checkConsistency(int slotIndex, String key) {
		int idx = -1;
		
		for (int i = 0; i < this.slots[slotIndex].size(); i++) {
			CacheEntry entry;
			if ((entry = (CacheEntry)this.slots[slotIndex].elementAt(i)).key.equals(key)) {
				idx = i;
				break;
			}
		}
		
		boolean inSlot = idx >= 0;
		boolean inLookup = this.containsKey2(slotIndex, key);
		boolean ok = true;
		
		if (inSlot != inLookup) {
			String errMsg = "Xác nhận lỗi!";
			if (inSlot && !inLookup) {
				new StringBuffer().append(errMsg).append("Key tồn tại, res không tồn tại");
			} else if (!inSlot && inLookup) {
				new StringBuffer().append(errMsg).append("Key không tồn tại, res tồn tại");
			}
			
			DebugLog.getInstance();
			DebugLog.report();
			ok = false;
		}
		
		return ok;
	}
	
	/**
	 * Takes the entry out and reinserts it before the first other entry with strictly lower
	 * priority, or at the end. For example, [9,5,3] with a moved entry of priority 6 puts it at
	 * index 1, and an equal priority goes after existing ones.
	 */
	private void reinsertEntry(int slotIndex, int oldPos) {
		CacheEntry entry = (CacheEntry)this.slots[slotIndex].elementAt(oldPos);
		this.slots[slotIndex].removeElementAt(oldPos);
		if (this.slots[slotIndex].isEmpty()) {
			this.slots[slotIndex].addElement(entry);
		} else {
			for (int i = 0; i < this.slots[slotIndex].size(); i++) {
				CacheEntry current;
				if (!(current = (CacheEntry)this.slots[slotIndex].elementAt(i)).key.equals(entry.key)) {
					if (entry.priority > current.priority) {
						this.slots[slotIndex].insertElementAt(entry, i);
						break;
					}
					
					if (i == this.slots[slotIndex].size() - 1) {
						this.slots[slotIndex].addElement(entry);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Type 2 loads through loadImage, type 1 through loadRawImage, and any other type loads
	 * nothing. It returns the appended index, or -1 when the key already exists or loading gives
	 * null.
	 */
	private int insertNew(int slotIndex, String key, int priority, byte type) {
		int pos = -1;
		this.checkConsistency(slotIndex, key);
		if (!this.containsKey2(slotIndex, key)) {
			Resource res = null;
			if (type == 2) {
				res = ImageLoader.loadImage(slotIndex, key);
			} else if (type == 1) {
				res = ImageLoader.loadRawImage(slotIndex, key);
			}
			
			if (res != null) {
				this.lookup[slotIndex].put(key, res);
				CacheEntry entry = new CacheEntry(this, key, priority, type);
				this.slots[slotIndex].addElement(entry);
				pos = this.slots[slotIndex].size() - 1;
				this.checkConsistency(slotIndex, key);
			}
		} else {
			Object existing = null;
			DebugLog.getInstance();
			DebugLog.report();
		}
		
		return pos;
	}
	
	/**
	 * Empties the Vector and the Hashtable of one slot; clearSlotTable ignores its Hashtable
	 * argument.
	 */
	public final void clearSlot(int slotIndex) {
		this.clearSlotTable(slotIndex, (Hashtable)null);
	}
	
	private synchronized void clearSlotTable(int slotIndex, Hashtable result) {
		this.slots[slotIndex].removeAllElements();
		this.lookup[slotIndex].clear();
	}
	
	/**
	 * Resets the singleton and rebuilds limits from GameConfig.counts, so those counts must be set
	 * first. For example, counts[0] = 5 gives slot 7 a limit of 10.
	 */
	public static void cinitclone() {
		instance = null;
		limits = (new int[]{16, 30, 10, 100, 60, GameConfig.counts[1] + 1 + 1 + 2, GameConfig.counts[2] + 1 + 5 + 5, GameConfig.counts[0] << 1});
	}
	
	/**
	 * After this, cinitclone must run again before addEntry reads limits.
	 */
	public static void clears() {
		instance = null;
		limits = null;
	}
}
