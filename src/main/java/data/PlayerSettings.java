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
    public final void setDifficulty(byte d) {
        this.difficulty = (byte)d;
    }

    public byte retries;
    public byte language;
    public int lives;
    public boolean vibrate;
    public int lastSave;
    public int total;
    /**
     * playerName starts empty, not null. Language, gamma, font size, last save, best score, best
     * time and lives start at -1.
     */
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
}
