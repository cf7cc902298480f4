/*
 * SaveData is a flat record that toBytes writes and the byte-array constructor reads back through
 * Data streams, field by field in one fixed order, so the two lists have to change together.
 * Strings use writeUTF, and the flags and inventory arrays are each preceded by an int count. Only
 * the fields from version through territoryId are in that stream; the other fields declared here
 * are neither read nor written by these two methods. A read error is printed and stops parsing,
 * leaving later fields at their defaults, and a failed write returns null.
 */
package data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveData {
	public int version;
	public int seed;

	public short width;
	public int pawnCount;
	/**
	 * Declared as int but stored as a short, so 70000 is written as 4464. readShort sign-extends,
	 * so 40000 comes back as -25536.
	 */
	public int pawnCount2 = -1;
	public short hp;
	public short mp;
	public short attack;
	public short defense;
	public short speed;
	public short level;
	/**
	 * Private, but still part of the stream, so it round-trips even though callers cannot see it.
	 */
	private short assetCount;
	public short height;
	
	public String stringA = "";
	public String stringB = "";
	public String description = "";
	
	public byte recipeMode = 0;
	public String recipeResult = "";
	public byte recipeResultcode = 0;
	public String mapKey = "";
	public String mapDisplayName = "";
	public String tipString = "";
	public short mapKey2 = 1;
	public byte mapDisplayType = 1;
	public int mapName = 0;
	public byte moveLocal = 0;
	public byte moveGlobal = 1;
	public byte recipeStatus;
	public boolean flag1;
	public byte param9 = -1;
	public byte param10 = -1;
	public int custom1 = -1;
	public byte param12 = -1;
	public int counter = 0;
	public short soldierTypeParam;
	public short troopNameIndex;
	public byte inventorySpacing;
	public byte[] extraBytes;
	public String loginField1 = "";
	public String loginField2 = "";
	public byte terrainEffect;
	public byte eliteForceType = -1;
	public byte unitCoreIndex;
	public String displayName = "";
	public String dynasty = "";
	public byte[] flags;
	public short[] inventory;
	public byte leaderState = -1;
	public short territoryId;
	public byte[] reserved;
	public String territory;
	public int slot;
	public int itemId;
	public int uid;
	public int color;
	public byte kind;
	public short magic;
	public short durability;
	public byte position;
	public int lockedSlot;
	public int lastLogin;
	public int partner;
	public int subRank;
	public byte[] slotData;
	
	public SaveData() {}
	
	/**
	 * Any exception, such as an EOFException from an array that is too short, ends parsing at that
	 * point. Fields read earlier keep their values, and the rest keep their initializers.
	 */
	public SaveData(byte[] ba) {
		ByteArrayInputStream bas = new ByteArrayInputStream(ba);
		DataInputStream dataInput = new DataInputStream(bas);
		try {
			this.version = dataInput.readInt();
			this.seed = dataInput.readInt();
			this.width = dataInput.readShort();
			this.pawnCount = dataInput.readInt();
			this.pawnCount2 = dataInput.readShort();
			this.hp = dataInput.readShort();
			this.mp = dataInput.readShort();
			this.attack = dataInput.readShort();
			this.defense = dataInput.readShort();
			this.speed = dataInput.readShort();
			this.level = dataInput.readShort();
			this.assetCount = dataInput.readShort();
			this.height = dataInput.readShort();
			this.stringA = dataInput.readUTF();
			this.stringB = dataInput.readUTF();
			this.description = dataInput.readUTF();
			this.recipeMode = dataInput.readByte();
			this.recipeResult = dataInput.readUTF();
			this.recipeResultcode = dataInput.readByte();
			this.mapKey = dataInput.readUTF();
			this.mapDisplayName = dataInput.readUTF();
			this.tipString = dataInput.readUTF();
			this.mapKey2 = dataInput.readShort();
			this.mapDisplayType = dataInput.readByte();
			this.mapName = dataInput.readInt();
			this.moveLocal = dataInput.readByte();
			this.moveGlobal = dataInput.readByte();
			this.recipeStatus = dataInput.readByte();
			this.flag1 = dataInput.readBoolean();
			this.param9 = dataInput.readByte();
			this.param10 = dataInput.readByte();
			this.custom1 = dataInput.readInt();
			this.param12 = dataInput.readByte();
			this.counter = dataInput.readInt();
			this.soldierTypeParam = dataInput.readShort();
			this.troopNameIndex = dataInput.readShort();
			this.inventorySpacing = dataInput.readByte();
			this.loginField1 = dataInput.readUTF();
			this.loginField2 = dataInput.readUTF();
			this.terrainEffect = dataInput.readByte();
			this.eliteForceType = dataInput.readByte();
			this.unitCoreIndex = dataInput.readByte();
			this.displayName = dataInput.readUTF();
			this.dynasty = dataInput.readUTF();
			
			// A count of 0 or less leaves flags null and reads nothing, so an empty array written
			// by toBytes comes back as null.
			int rn = dataInput.readInt();
			if (rn > 0) {
				this.flags = new byte[rn];
			}
			for (int i = 0; i < rn; ++i) {
				flags[i] = dataInput.readByte();
			}
			// The inventory follows the same count rule, with two bytes per entry.
			rn = dataInput.readInt();
			if (rn > 0) {
				this.inventory = new short[rn];
			}
			for (int i = 0; i < rn; ++i) {
				inventory[i] = dataInput.readShort();
			}
			
			this.leaderState = dataInput.readByte();
			this.territoryId = dataInput.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * writeUTF throws on a null string or on one longer than 65535 encoded bytes. The catch then
	 * prints the error and null is returned instead of a partial array.
	 */
	public final byte[] toBytes() {
		byte[] ba = null;
		try {
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(bas);
			
			dataOutput.writeInt(this.version);
			dataOutput.writeInt(this.seed);
			dataOutput.writeShort(this.width);
			dataOutput.writeInt(this.pawnCount);
			dataOutput.writeShort(this.pawnCount2);
			dataOutput.writeShort(this.hp);
			dataOutput.writeShort(this.mp);
			dataOutput.writeShort(this.attack);
			dataOutput.writeShort(this.defense);
			dataOutput.writeShort(this.speed);
			dataOutput.writeShort(this.level);
			dataOutput.writeShort(this.assetCount);
			dataOutput.writeShort(this.height);
			dataOutput.writeUTF(this.stringA);
			dataOutput.writeUTF(this.stringB);
			dataOutput.writeUTF(this.description);
			dataOutput.writeByte(this.recipeMode);
			dataOutput.writeUTF(this.recipeResult);
			dataOutput.writeByte(this.recipeResultcode);
			dataOutput.writeUTF(this.mapKey);
			dataOutput.writeUTF(this.mapDisplayName);
			dataOutput.writeUTF(this.tipString);
			dataOutput.writeShort(this.mapKey2);
			dataOutput.writeByte(this.mapDisplayType);
			dataOutput.writeInt(this.mapName);
			dataOutput.writeByte(this.moveLocal);
			dataOutput.writeByte(this.moveGlobal);
			dataOutput.writeByte(this.recipeStatus);
			dataOutput.writeBoolean(this.flag1);
			dataOutput.writeByte(this.param9);
			dataOutput.writeByte(this.param10);
			dataOutput.writeInt(this.custom1);
			dataOutput.writeByte(this.param12);
			dataOutput.writeInt(this.counter);
			dataOutput.writeShort(this.soldierTypeParam);
			dataOutput.writeShort(this.troopNameIndex);
			dataOutput.writeByte(this.inventorySpacing);
			dataOutput.writeUTF(this.loginField1);
			dataOutput.writeUTF(this.loginField2);
			dataOutput.writeByte(this.terrainEffect);
			dataOutput.writeByte(this.eliteForceType);
			dataOutput.writeByte(this.unitCoreIndex);
			dataOutput.writeUTF(this.displayName);
			dataOutput.writeUTF(this.dynasty);
			
			// A null array is written as count 0, which the reader turns back into null.
			int rn = 0;
			if (this.flags != null) {
				rn = this.flags.length;
			}
			
			dataOutput.writeInt(rn);
			for (int i = 0; i < rn; ++i) {
				dataOutput.writeByte(this.flags[i]);
			}
			
			int rn2 = 0;
			if (this.inventory != null) {
				rn2 = this.inventory.length;
			}
			
			dataOutput.writeInt(rn2);
			for (int i = 0; i < rn2; ++i) {
				dataOutput.writeShort(this.inventory[i]);
			}
			
			dataOutput.writeByte(this.leaderState);
			dataOutput.writeShort(this.territoryId);
			// The bytes are taken before the streams close. Closing a ByteArrayOutputStream does
			// not discard them.
			ba = bas.toByteArray();
			bas.close();
			dataOutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ba;
	}

	/**
	 * From here on, the fields are outside the stream format.
	 */
	public byte aliveFlag;
	public int amount;
	public byte[] attrLevels;
	public byte bagSize;
	public byte bindType;
	public int countB;
	public String desc;
	public int exp;
	public String job;
	public byte mode;
	public int money;
	public byte mood;
	public short nameIndex;
	public String note;
	public short offsetX;
	public short offsetY;
	public byte petMode;
	public short petState;
	public int playTime;
	public short posX;
	public short posY;
	public boolean premium;
	public int price;
	public int rank;
	public byte skin;
	public int slotState;
	public byte sourceSlot;
	public int spawnX;
	public int spawnY;
	public short stage;
	public int status;
	public int time;
	public int trackId;
	public boolean usable;
	public int value;
	public byte vip;
	public int xp;
	public String areaName;
	public byte countMax;
	public byte difficulty;
	public byte gender;
	public String guild;
	public int lastSeen;
	public String map;
	public String motto;
	public int plusLevel;
	public int power;
	public String tag;
	public String title;
	public byte category;
}
