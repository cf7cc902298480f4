/*
 * Holds one player save record and converts it to and from bytes with DataInputStream and
 * DataOutputStream. The byte constructor reads the fields in exactly the order serialize writes
 * them: fixed numbers, modified-UTF strings, then two length-prefixed arrays and two trailing
 * values. Adding or reordering a field means changing both methods together.
 */
package game.sprite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PlayerSave {
    public int saveId;
    public int saveVersion;
    public short flags;
    public int timestamp;
    /**
     * Written and read as a short, so only values in short range survive a round trip. For
     * example, 70000 reads back as 4464.
     */
    public int lastSavedTick = -1;
    public short hp;
    public short mp;
    public short str;
    public short agi;
    public short intel;
    public short vit;
    /**
     * Private, but still saved and restored with the other stats.
     */
    private short luck;
    public short gold;
    public String mapName = "";
    public String cityName = "";
    public String guildName = "";
    public byte classId = 0;
    public String titleText = "";
    public byte rankId = 0;
    public String questA = "";
    public String questB = "";
    public String questC = "";

    public short stage = 1;
    public byte mode = 1;
    public int exp = 0;
    public byte difficulty = 0;
    public byte slot = 1;
    public byte sex = 0;
    public boolean tutorialDone = false;

    public byte weaponId = -1;
    public byte armorId = -1;
    public int petId = -1;
    public byte mountId = -1;

    public int money2 = 0;
    public short posX = 0;
    public short posY = 0;
    public byte dir = 0;
    /**
     * inventoryBytes, reserved and profileName are neither written nor read by the byte format.
     */
    public byte[] inventoryBytes = null;
    public String noteA = "";
    public String noteB = "";
    public byte flagA = 0;
    public byte flagB = -1;
    public byte flagC = 0;
    public String memoA = "";
    public String memoB = "";
    public byte[] itemCounts = null;
    public short[] skillLevels = null;
    public byte extra = -1;
    public short checksum = 0;
    public byte[] reserved = null;

    public String profileName = null;

    // 无参构造器
    public PlayerSave() {
    }

    // 从字节数组读取存档
    public PlayerSave(byte[] array) {
        // A truncated or malformed array throws inside the try. Fields read before the failure
        // keep their new values, and the rest keep their declared defaults.
        ByteArrayInputStream bais = new ByteArrayInputStream(array);
        DataInputStream dis = new DataInputStream(bais);
        try {
            saveId = dis.readInt();
            saveVersion = dis.readInt();
            flags = dis.readShort();
            timestamp = dis.readInt();
            lastSavedTick = dis.readShort();
            hp = dis.readShort();
            mp = dis.readShort();
            str = dis.readShort();
            agi = dis.readShort();
            intel = dis.readShort();
            vit = dis.readShort();
            luck = dis.readShort();
            gold = dis.readShort();

            mapName = dis.readUTF();
            cityName = dis.readUTF();
            guildName = dis.readUTF();
            classId = dis.readByte();
            titleText = dis.readUTF();
            rankId = dis.readByte();
            questA = dis.readUTF();
            questB = dis.readUTF();
            questC = dis.readUTF();

            stage = dis.readShort();
            mode = dis.readByte();
            exp = dis.readInt();
            difficulty = dis.readByte();
            slot = dis.readByte();
            sex = dis.readByte();
            tutorialDone = dis.readBoolean();

            weaponId = dis.readByte();
            armorId = dis.readByte();
            petId = dis.readInt();
            mountId = dis.readByte();

            money2 = dis.readInt();
            posX = dis.readShort();
            posY = dis.readShort();
            dir = dis.readByte();

            noteA = dis.readUTF();
            noteB = dis.readUTF();
            flagA = dis.readByte();
            flagB = dis.readByte();
            flagC = dis.readByte();

            memoA = dis.readUTF();
            memoB = dis.readUTF();

            // A count of zero or less leaves itemCounts null and reads no bytes, and the loop is
            // skipped. skillLevels follows the same rule.
            int invLen = dis.readInt();
            if (invLen > 0) {
                itemCounts = new byte[invLen];
            }
            for (int i2 = 0; i2 < invLen; i2++) {
                itemCounts[i2] = dis.readByte();
            }
            int skLen = dis.readInt();
            if (skLen > 0) {
                skillLevels = new short[skLen];
            }
            for (int i2 = 0; i2 < skLen; i2++) {
                skillLevels[i2] = dis.readShort();
            }
            extra = dis.readByte();
            checksum = dis.readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 序列化为字节数组，失败时返回null
    public final byte[] serialize() {
        // writeUTF throws on a null string field, and that exception is caught below, so serialize
        // then returns null. Strings longer than 65535 encoded bytes fail the same way.
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(saveId);
            dos.writeInt(saveVersion);
            dos.writeShort(flags);
            dos.writeInt(timestamp);
            dos.writeShort(lastSavedTick);
            dos.writeShort(hp);
            dos.writeShort(mp);
            dos.writeShort(str);
            dos.writeShort(agi);
            dos.writeShort(intel);
            dos.writeShort(vit);
            dos.writeShort(luck);
            dos.writeShort(gold);

            dos.writeUTF(mapName);
            dos.writeUTF(cityName);
            dos.writeUTF(guildName);
            dos.writeByte(classId);
            dos.writeUTF(titleText);
            dos.writeByte(rankId);
            dos.writeUTF(questA);
            dos.writeUTF(questB);
            dos.writeUTF(questC);

            dos.writeShort(stage);
            dos.writeByte(mode);
            dos.writeInt(exp);
            dos.writeByte(difficulty);
            dos.writeByte(slot);
            dos.writeByte(sex);
            dos.writeBoolean(tutorialDone);

            dos.writeByte(weaponId);
            dos.writeByte(armorId);
            dos.writeInt(petId);
            dos.writeByte(mountId);

            dos.writeInt(money2);
            dos.writeShort(posX);
            dos.writeShort(posY);
            dos.writeByte(dir);

            dos.writeUTF(noteA);
            dos.writeUTF(noteB);
            dos.writeByte(flagA);
            dos.writeByte(flagB);
            dos.writeByte(flagC);

            dos.writeUTF(memoA);
            dos.writeUTF(memoB);

            // A null array is written as length 0, and the reader turns length 0 back into null,
            // so null round-trips.
            final int invLen = itemCounts != null ? itemCounts.length : 0;
            dos.writeInt(invLen);
            for (int i2 = 0; i2 < invLen; i2++) {
                dos.writeByte(itemCounts[i2]);
            }
            final int skLen = skillLevels != null ? skillLevels.length : 0;
            dos.writeInt(skLen);
            for (int i2 = 0; i2 < skLen; i2++) {
                dos.writeShort(skillLevels[i2]);
            }
            dos.writeByte(extra);
            dos.writeShort(checksum);

            // The bytes are copied out before the streams are closed.
            result = baos.toByteArray();
            baos.close();
            dos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
