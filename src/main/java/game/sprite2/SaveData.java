/*
 * Stores a character record as a fixed-order binary layout through DataOutputStream and
 * DataInputStream. `toBytes` writes the fields in one sequence and the byte-array constructor
 * reads them back in the same sequence, so the two must change together. Two variable-length
 * arrays follow the fixed fields, each prefixed with an int count.
 */
package game.sprite2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public  final class SaveData {
    

    public int mapId;

    public int flags;

    public short width;

    public int seed;

    public int slot = -1;

    public short hp;

    public short mp;

    public short atk;

    public short def;

    public short agi;

    public short luck;

    public short speed;

    public String name = "";

    public String nick = "";

    public String title = "";

    public String job = "";

    public String tag = "";

    public String note = "";

    public String memo = "";

    public int exp = 0;

    public byte stage;

    public boolean active;

    public int pendingItem = -1;

    public short posX;

    public short posY;

    public String url = "";

    public String host = "";

    public String cardA = "";

    public String cardB = "";

    public byte tier;

    public byte slotB;

    private short reserved;

    public String label;

    public byte grade = 1;

    public byte type = 0;

    public byte rank = 1;

    public byte weaponSlot = -1;

    public byte armorSlot = -1;

    public byte tool = -1;

    public byte mood;

    public byte slotA = -1;

    public byte[] payload;

    public byte[] bytesA;

    public byte spareSlot = -1;

    public byte[] bytesB;

    public short version = 1;

    public byte classCode = 0;

    public byte sex = 0;

    public int gold = 0;

    public short counter;

    public short[] shortsA;

    public SaveData() {

	}

    /**
     * Reads fields in exactly the order toBytes writes them.
     */
    public SaveData(byte[] b) {
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);

        try {
            this.mapId = dis.readInt();
            this.flags = dis.readInt();
            this.width = dis.readShort();
            this.seed = dis.readInt();
            // slot is an int but stored in 16 bits, so only values from -32768 to 32767 come back
            // unchanged; 70000 reads back as 4464.
            this.slot = dis.readShort();
            this.hp = dis.readShort();
            this.mp = dis.readShort();
            this.atk = dis.readShort();
            this.def = dis.readShort();
            this.agi = dis.readShort();
            this.luck = dis.readShort();
            this.reserved = dis.readShort();

            this.speed = dis.readShort();
            this.name = dis.readUTF();
            this.nick = dis.readUTF();
            this.title = dis.readUTF();
            this.classCode = dis.readByte();
            this.job = dis.readUTF();
            this.sex = dis.readByte();
            this.tag = dis.readUTF();
            this.note = dis.readUTF();
            this.memo = dis.readUTF();
            this.version = dis.readShort();
            this.grade = dis.readByte();
            this.exp = dis.readInt();
            this.type = dis.readByte();
            this.rank = dis.readByte();
            this.stage = dis.readByte();

            this.active = dis.readBoolean();
            this.weaponSlot = dis.readByte();
            this.armorSlot = dis.readByte();
            this.pendingItem = dis.readInt();
            this.tool = dis.readByte();
            this.gold = dis.readInt();
            this.posX = dis.readShort();
            this.posY = dis.readShort();
            this.mood = dis.readByte();
            this.url = dis.readUTF();
            this.host = dis.readUTF();
            this.tier = dis.readByte();
            this.slotA = dis.readByte();
            this.slotB = dis.readByte();
            this.cardA = dis.readUTF();
            this.cardB = dis.readUTF();
            // A zero or negative count leaves the array null and reads nothing, so an empty array
            // written by toBytes comes back as null.
            int size = dis.readInt();
            if (size > 0) {
                bytesA = new byte[size];
            }
            for (int i = 0; i < size; i++) {
				bytesA[i] = dis.readByte();
			}
            size = dis.readInt();
            if (size > 0) {
                shortsA = new short[size];
            }
            for (int i = 0; i < size; i++) {
				shortsA[i] = dis.readShort();
			}
            this.spareSlot = dis.readByte();
            this.counter = dis.readShort();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null if any write fails. For example, writeUTF throws for a null string or one whose
     * modified UTF-8 form exceeds 65535 bytes, and that exception is caught here. label, payload
     * and bytesB are not part of the record.
     */
    public final byte[] toBytes() {
        byte[] b = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(this.mapId);
            dos.writeInt(this.flags);
            dos.writeShort(this.width);
            dos.writeInt(this.seed);
            dos.writeShort(this.slot);
            dos.writeShort(this.hp);
            dos.writeShort(this.mp);
            dos.writeShort(this.atk);
            dos.writeShort(this.def);
            dos.writeShort(this.agi);
            dos.writeShort(this.luck);

            dos.writeShort(this.reserved);
            dos.writeShort(this.speed);
            dos.writeUTF(this.name);
            dos.writeUTF(this.nick);
            dos.writeUTF(this.title);
            dos.writeByte(this.classCode);
            dos.writeUTF(this.job);
            dos.writeByte(this.sex);
            dos.writeUTF(this.tag);
            dos.writeUTF(this.note);
            dos.writeUTF(this.memo);
            dos.writeShort(this.version);
            dos.writeByte(this.grade);
            dos.writeInt(this.exp);
            dos.writeByte(this.type);
            dos.writeByte(this.rank);
            dos.writeByte(this.stage);

            dos.writeBoolean(this.active);
            dos.writeByte(this.weaponSlot);
            dos.writeByte(this.armorSlot);
            dos.writeInt(this.pendingItem);
            dos.writeByte(this.tool);
            dos.writeInt(this.gold);
            dos.writeShort(this.posX);
            dos.writeShort(this.posY);
            dos.writeByte(this.mood);
            dos.writeUTF(this.url);
            dos.writeUTF(this.host);

            dos.writeByte(this.tier);
            dos.writeByte(this.slotA);
            dos.writeByte(this.slotB);
            dos.writeUTF(this.cardA);
            dos.writeUTF(this.cardB);
            // A null array is written as count 0, matching the reader's handling of zero.
            int size = 0;
            if (bytesA != null) {
                size = bytesA.length;
            }
            dos.writeInt(size);
            for (int i = 0; i < size; i++) {
                dos.writeByte(bytesA[i]);
            }
            size = 0;
            if (shortsA != null) {
                size = shortsA.length;
            }
            dos.writeInt(size);
            for (int i = 0; i < size; i++) {
                dos.writeShort(shortsA[i]);
            }
            dos.writeByte(this.spareSlot);
            dos.writeShort(this.counter);

            // The bytes are taken before the streams are closed.
            b = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

}
