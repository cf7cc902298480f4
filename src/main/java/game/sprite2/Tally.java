/*
 * Keeps a running total over weighted entries, each a four-element Vector of value, type, scale
 * and a zero byte. addValue appends a new entry or updates an existing one by value and type,
 * adjusting total by the change in scale. removeValue deletes a match and subtracts its scale.
 * Both methods act only while entries exists and label is non-empty.
 */
package game.sprite2;

import app.text.DebugLog;

import java.util.Vector;

public final class Tally {
	String label;
	short[] pair;
	/**
	 * Sum of the scale of every entry, kept in step by addValue and removeValue.
	 */
	int total;
	Vector entries;
	
	public Tally(Effects effects, short[] pair) {
		this.pair = pair;
		this.total = 0;
		this.entries = new Vector(1);
		// formatPair writes the clamping into the caller's array itself; for example, {-3, 7}
		// becomes {0, 7} with label 0/7.
		this.label = formatPair(pair);
	}
	
	/**
	 * A value and type already present only has its share of total replaced; otherwise a new entry
	 * is appended.
	 */
	public final void addValue(int value, byte type, int scale) {
		if (this.entries != null && this.label != null && !this.label.equals("")) {
			if (this.entries.isEmpty()) {
				Vector entry;
				(entry = new Vector(4)).addElement(new Integer(value));
				entry.addElement(new Byte(type));
				entry.addElement(new Integer(scale));
				entry.addElement(new Byte((byte)0));
				this.entries.addElement(entry);
				this.total += scale;
			} else {
				for (int i = 0; i < this.entries.size(); i++) {
					Vector entry;
					Integer keyInt = (Integer)(entry = (Vector)this.entries.elementAt(i)).elementAt(0);
					Byte keyType = (Byte)entry.elementAt(1);
					Integer keyScale = (Integer)entry.elementAt(2);
					// When keys differ, a new entry is appended only after the last entry has been
					// checked without a match.
					if (keyInt.intValue() != value || keyType.byteValue() != type) {
						if (i == this.entries.size() - 1) {
							Vector newEntry;
							(newEntry = new Vector(4)).addElement(new Integer(value));
							newEntry.addElement(new Byte(type));
							newEntry.addElement(new Integer(scale));
							newEntry.addElement(new Byte((byte)0));
							this.entries.addElement(newEntry);
							this.total += scale;
							break;
						}
					} else {
						// For a matching value and type, an old scale of 4 and a new scale of 10
						// raise total by 6 and store 10.
						this.total -= keyScale.intValue();
						this.total += scale;
						entry.setElementAt(new Integer(scale), 2);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Removes only the first entry matching both value and type. With no match, total stays
	 * unchanged and the method returns false.
	 */
	public final boolean removeValue(int value, byte type) {
		boolean removed = false;
		
		if (this.entries != null && this.label != null && !this.label.equals("")) {
			for (int i = 0; i < this.entries.size(); i++) {
				Vector entry;
				Integer keyInt = (Integer)(entry = (Vector)this.entries.elementAt(i)).elementAt(0);
				Byte keyType = (Byte)entry.elementAt(1);
				Integer keyScale = (Integer)entry.elementAt(2);
				if (keyInt.intValue() == value && keyType.byteValue() == type) {
					this.entries.removeElementAt(i);
					this.total -= keyScale.intValue();
					removed = true;
					break;
				}
			}
		} else {
			DebugLog.getInstance();
			DebugLog.report();
		}
		
		return removed;
	}
	
	public static String formatPair(short[] values) {
		if (values[0] <= 0) {
			values[0] = 0;
		}
		
		if (values[1] <= 0) {
			values[1] = 0;
		}
		
		return new String(new StringBuffer().append(values[0]).append("/").append(values[1]).toString());
	}
}
