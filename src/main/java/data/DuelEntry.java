package data;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import game.ui2.GameScreen;
import game3.GameConfig;
import game3.GameData;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

import app.ui.Static;

/**
 * A player character: the hero and every other player on the map (actor kind 2). On top of
 * Actor it keeps the avatar parts (head, body, weapon, aura, ...), the stall a player may open,
 * the cast and target state the hero drives, and the hooks Hero overrides.
 */
public class DuelEntry extends Actor {
    static {
        Static.regClass(2);
        cinitclone();
    }

    /** Part slots: 2 is the body (/equip/, bank 5), 4 the weapon (/weapon/, bank 6), 5 the aura. */
    public static final int PART_COUNT = 10;

    public static int selectedItemId;
    public static int feedingPetId;
    public static int lastEquipUid;
    public static int petId;

    public Sprite[] parts = new Sprite[PART_COUNT];
    public short[][] partIds = new short[PART_COUNT][2];
    public short bodyImage;
    public short bodyData;
    public byte bodyType;
    public short weaponImage;
    public short weaponData;
    public short bodyId;
    public short weaponId;
    public boolean hasAura;
    public boolean auraVisible;

    public boolean locked;
    public String stallName;
    public boolean needsRefresh;
    public short entryX;
    public short entryY;
    public int attackTarget = -1;
    public boolean idle;

    public boolean autoAttack;
    public boolean busy;
    public boolean chained;
    public boolean skillReady;
    public int hitDelay;
    public byte targetType;
    public int targetRole;
    public boolean[] effectFlags = new boolean[5];
    public Pet pet;
    public byte phase;
    public UnitData currentSkill;
    public byte camp;
    public byte actionId;
    public short effectKey;
    public byte altNameA;
    public byte portraitId;
    public Sprite slotImage;
    public byte selectedSlot = -1;
    private Hashtable skillSprites = new Hashtable(2);

    public DuelEntry() {
        this.actorKind = 2;
        // Four ticks a tile, as monsters walk; with none a step never arrives on its tile.
        this.prevFacing = 4;
        this.actionQueue = new java.util.Vector(1, 1);
        this.ready = true;
        this.visible = true;
        this.effectsA = new java.util.Vector();
        this.effectsB = new java.util.Vector();
        this.effectsC = new java.util.Vector();
    }

    /**
     * Loads part type from image id a and data id b; a negative id empties the slot. Returns
     * the part's sprite, or null when it is empty or its files are missing.
     */
    public final Sprite setPart(int type, short a, short b) {
        if (type < 0 || type >= PART_COUNT) {
            return null;
        }
        partIds[type][0] = a;
        partIds[type][1] = b;
        if (a < 0 || b < 0) {
            parts[type] = null;
            return null;
        }
        int bank = type == 4 || type == 9 ? 6 : 5;
        String folder = bank == 6 ? "weapon" : "equip";
        Sprite part = ResourceLoader.loadSprite(bank, ResourceLoader.makeKey(String.valueOf(a), String.valueOf(b)), String.valueOf(b), String.valueOf(a), folder);
        parts[type] = part;
        if (part != null && animState >= 0) {
            part.setSequence(animState);
        }
        return part;
    }

    /** Applies one entry of the default appearance tables (Tables.dgTypes / dhTypes). */
    public final void setValues(short type, short a, short b) {
        setPart(type, a, b);
    }

    /** Reads the body and weapon ids: type byte, image short and data short for each. */
    public final void readAppearance(DataInputStream stream) throws IOException {
        bodyType = stream.readByte();
        bodyImage = stream.readShort();
        bodyData = stream.readShort();
        weaponType = stream.readByte();
        weaponImage = stream.readShort();
        weaponData = stream.readShort();
        setPart(2, bodyImage, bodyData);
        setPart(4, weaponImage, weaponData);
    }

    /** A new entry with the same name, class and parts, for the preview and view panels. */
    public final DuelEntry copyAppearance() {
        DuelEntry copy = new DuelEntry();
        copy.roleId = roleId;
        copy.name = name;
        copy.nick = nick;
        copy.level = level;
        copy.dirCount = dirCount;
        copy.weaponType = weaponType;
        copy.armorType = armorType;
        copy.bodyType = bodyType;
        for (int i = 0; i < PART_COUNT; i++) {
            if (parts[i] != null) {
                copy.setPart(i, partIds[i][0], partIds[i][1]);
            }
        }
        return copy;
    }

    public final DuelEntry createView() {
        return copyAppearance();
    }

    /** Shows state action facing dir; restart 1 starts the sequences over. */
    public final void setAnimation(byte action, byte dir, byte restart) {
        this.stateId = action;
        this.facing = dir;
        refreshAnimFlag(restart == 1);
        for (int i = 0; i < PART_COUNT; i++) {
            if (parts[i] != null && animState >= 0 && (restart == 1 || parts[i].getSequence() != animState)) {
                parts[i].setSequence(animState);
            }
        }
    }

    public final void setAnimation(byte style) {
        this.animIndex = style;
        refreshAnim();
        // The label is name + nick: name is the prefix of the "Hiện tên người chơi" mode
        // (UiText.rankingColumns), none under "Tên" and "Thanh máu", which draws a bar.
        switch (style) {
            case 1:
                this.name = new StringBuffer("LV ").append(this.level).append(' ').toString();
                break;
            case 2:
                this.name = this.guild == null || this.guild.equals("") ? "" : this.guild + " ";
                break;
            case 3:
                this.name = Actor.statusName(this.dirCount).equals("") ? "" : Actor.statusName(this.dirCount) + " ";
                break;
            default:
                this.name = "";
                break;
        }
    }

    public final void setFrame(int frame) {
        this.animFrame = (byte) frame;
    }

    /** Advances every part one frame. */
    public final void update() {
        if (sprite != null) {
            sprite.advance();
        }
        for (int i = 0; i < PART_COUNT; i++) {
            if (parts[i] != null) {
                parts[i].advance();
            }
        }
    }

    public void updateStates() {
        super.updateStates();
        if (targetFx != null) {
            targetFx.advance();
        }
        if (hitFx != null) {
            hitFx.advance();
        }
    }

    public void renderAt(Graphics g, int x, int y) {
        super.renderAt(g, x, y);
        if (targetFx != null) {
            targetFx.draw(g, x, y);
        }
        if (hitFx != null) {
            hitFx.draw(g, x, y);
        }
        for (int i = 0; i < PART_COUNT; i++) {
            if (parts[i] != null && (i != 5 || hasAura)) {
                parts[i].draw(g, x, y);
            }
        }
    }

    public final void openShop(String name) {
        this.locked = true;
        this.stallName = name;
    }

    public final void closeShop() {
        this.locked = false;
        this.stallName = null;
    }

    /** Skill sprites of players are kept here, not in Actor's map. */
    public final Sprite loadSkillSprite(int kindClass, int skillId, int animId) {
        String key = skillKey(skillId);
        Sprite skill = (Sprite) skillSprites.get(key);
        if (skill == null && (skill = ResourceLoader.loadSprite(7, key, String.valueOf(animId), String.valueOf(skillId), "skill")) != null) {
            skillSprites.put(key, skill);
        }
        if (skill != null) {
            skill.setRepeatCount(1);
            skill.setSequence(0);
        }
        return skill;
    }

    /** Frames of the player's skill sprite stored under key, for loop passes. */
    protected final byte calcMaxAge(int state, String key, int loop) {
        return skillPower((Sprite) skillSprites.get(key), loop);
    }

    public final boolean isInBattle() {
        return pet != null;
    }

    /** True once no part is still playing its sequence (a part with no art counts as played). */
    public final boolean isCastDone() {
        for (int i = 0; i < PART_COUNT; i++) {
            if (!isFxDone(parts[i])) {
                return false;
            }
        }
        return isFxDone(sprite);
    }

    /** A walk ending on a blocked tile waits there until the tile is free. */
    public final boolean isWaitOver() {
        return moveBlocked;
    }

    public final boolean isLongName() {
        return name != null && TextPager.getMaxTextWidth() < (name.length() + nick.length()) * GameConfig.fontSize;
    }

    public final void setSelection(boolean cleared) {
        if (cleared) {
            selectedSlot = -1;
            slotImage = null;
        }
    }

    public final void clearMotion() {
        clearQueue();
        skillSprites.clear();
        phase = 0;
    }

    protected void onTileEnter() {
    }

    /**
     * Action 5: the player falls and stays down (state 5) until a revival (1040) stands it up;
     * then onRespawn, the hook in which Hero brings up its death pop-up, runs.
     */
    protected void onDie(byte direction) {
        setState((byte) 5);
        this.facing = direction;
        this.ageTicks = 0;
        this.dead = true;
        refreshAnim();
        onRespawn(direction);
    }

    protected void onRespawn(byte direction) {
    }

    /** State 2, a swing, plays once: the player stands once its parts have played it. */
    protected void tickIdle() {
        if (isCastDone()) {
            stateDirty = true;
            startStand(facing);
        }
    }

    /** State 5: once 1040 has marked the player revived (needsRefresh), it stands. */
    protected void tickEnd() {
        if (needsRefresh) {
            needsRefresh = false;
            dead = false;
            startStand(facing);
        }
    }

    /** Action 3 holds state 3 with the given phase (1 warp, 3 level-up) until its effect ends. */
    protected void onTick(byte status) {
        setState((byte) 3);
        this.phase = status;
        this.stepCount = 0;
        this.stateDirty = false;
        if (status == 3) {
            targetFx = ResourceLoader.loadSprite(3, "levelup", "levelup", "levelup", "ingame");
            fxCount++;
        } else if (status == 1) {
            hitFx = ResourceLoader.loadSprite(3, "OutJumptransport2", "transport2", "transport2", "ingame");
            hitFxCount++;
        }
        Sprite fx = status == 3 ? targetFx : status == 1 ? hitFx : null;
        if (fx != null) {
            fx.setRepeatCount(1);
            fx.setSequence(0);
        }
        refreshAnim();
    }

    /** An effect with no art (no sprite, or no animation data) counts as played. */
    protected static boolean isFxDone(Sprite fx) {
        return fx == null || fx.isFinished() || fx.getData() == null;
    }

    protected void tickWait() {
        stepCount++;
        if (phase == 3 && isFxDone(targetFx)) {
            phase = 0;
            clearFx();
            startStand(facing);
        } else if (phase == 1 && isFxDone(hitFx)) {
            phase = 0;
            clearHitFx();
            startStand(facing);
        }
    }

    public void resetAction() {
        clearAllSkills();
        stateDirty = true;
    }

    /** Draws the name, or the stall name over a player who has a stall open. */
    public void renderAux(Graphics g, byte style) {
        int x = pixelX - GameData.getInstance().screenX;
        int y = pixelY + barOffsetY - GameData.getInstance().screenY - 8;
        if (locked && stallName != null) {
            TextPager.drawOutlinedText(g, 0, 16776960, stallName, x, y, 33);
        } else if (style == 4) {
            // "Thanh máu" draws the health bar in place of the name, as Hero's does.
            GameScreen.drawHealthBar(g, x, y, hp, hpMax, 516456, 429586);
        } else {
            if (animIndex != style) {
                setAnimation(style);
            }
            TextPager.drawOutlinedText(g, 0, 15326509, new StringBuffer().append(name).append(nick).toString(), x, y, 33);
        }
    }

    /** Shows text in a bubble over the player. */
    public void showMessage(String text) {
        this.labels = new String[] { text };
        this.idleTick = 0;
    }

    public static void cinitclone() {
        selectedItemId = 0;
        feedingPetId = 0;
        lastEquipUid = 0;
        petId = 0;
    }

    public static void clears() {
        cinitclone();
    }

    public int barWidth;
    public boolean changed;
    public int effectKind;
    public int effectLevel;
    public int effectSign;
    public boolean hasShadow;
    public int muteFlag;
    public int zoneState;
    public int atkValue;
    public int defValue;
    public int hpValue;
    public int mpValue;
    public Sprite emote;
    public Sprite speechBubble;
    public Sprite titleSprite;
    public byte kind;
    public short score;
    public int teamId;
}
