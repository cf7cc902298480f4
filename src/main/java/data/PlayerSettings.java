/*
 * Mutable record of player preferences, records and status values, kept in public fields with a
 * single setter. The constructor sets playerName to an empty string and sets language, gamma,
 * fontSize, lastSave, bestScore, bestTime and lives to -1, so those fields hold -1 until assigned.
 * Every other field keeps its Java default.
 */
package data;

public final class PlayerSettings {
    public byte zone;
    public String token;
    public byte fontSize;
    public boolean debug;
    public byte quality;
    public int bestScore;
    public int seed;
    public int bestTime;
    public byte difficulty;
    public int mode;
    public short volume;
    public boolean muted;
    public byte gamma;
    public String playerName;
    /**
     * Stores d unchanged; the cast has no effect because d is already a byte.
     */
    public final void setDifficulty(byte d) {
        this.difficulty = (byte)d;
    }

    public byte retries;
    public byte language;
    public int lives;
    public boolean vibrate;
    public int lastSave;
    public int total;
    public int id;
    public String name;
    public short level;
    public boolean online;
    public byte role;
    public byte rank;
    public boolean male;
    public byte status;
    public byte iconIndex;
    public byte relation;
    public byte rankIndex;
    public int score;
    public String extraText;
    public PlayerSettings() {
        this.playerName = "";
        this.language = (byte)-1;
        this.gamma = (byte)-1;
        this.fontSize = (byte)-1;
        this.lastSave = -1;
        this.bestScore = -1;
        this.bestTime = -1;
        this.lives = -1;
    }

    public boolean highlighted;
    public int hp;
    public int mp;
    public boolean running;
    public int state;
    public int teamNumber;
    public int avatar;
    public int bagType;
    public int listType;
    public int code;
    public int maxHp;
    public int maxMp;
    public boolean ready;
    public int team;
}
