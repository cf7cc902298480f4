package data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.ui.Static;

/**
 * Counts which actors use each shared skill effect and each body or weapon part, keyed
 * "image/data" (KeyCounter). Part changes are queued by setBody/setWeapon and applied by flush;
 * a key nobody uses any more is dropped.
 */
public final class Effects {
    static {
        Static.regClass(6);
        cinitclone();
    }

    private static Effects instance;
    private Hashtable effects = new Hashtable();
    private Hashtable bodies = new Hashtable();
    private Hashtable weapons = new Hashtable();
    private Vector pendingBodies = new Vector();
    private Vector pendingWeapons = new Vector();

    public static Effects getInstance() {
        if (instance == null) {
            instance = new Effects();
        }
        return instance;
    }

    /** The base part {image, data} of a body type, used when its own files are missing. */
    public static short[] defaultBodyParts(byte bodyType) {
        return new short[] { bodyType, bodyType };
    }

    /** The base part {image, data} of a weapon type, used when its own files are missing. */
    public static short[] defaultWeaponParts(byte weaponType) {
        return new short[] { weaponType, weaponType };
    }

    /** Drops every counter, e.g. when a new map is loaded. */
    public static void clearCache() {
        if (instance != null) {
            instance.effects.clear();
            instance.bodies.clear();
            instance.weapons.clear();
            instance.pendingBodies.removeAllElements();
            instance.pendingWeapons.removeAllElements();
        }
    }

    /** Adds the effect to target and counts target as one of its users. */
    public final void play(Actor target, Actor source, UnitData effect) {
        if (target == null || effect == null) {
            return;
        }
        use(effects, new short[] { effect.startX, effect.startY }, target.roleId, (byte) 0);
        target.addSkill(effect);
    }

    /** actor stopped using effect key (skill id, animation id) for tid; an unused key is dropped. */
    public final void play(byte tid, Actor actor, short[] key) {
        release(effects, KeyCounter.toKey(key), actor.roleId, tid);
    }

    /** The debug path of a hero cast: the skill plays on the hero and is counted for the target. */
    public final void addEffect(Actor caster, Actor target, UnitData skill) {
        play(caster, target, skill);
    }

    public final void setBody(DuelEntry player, short image, short data) {
        change(bodies, pendingBodies, player, image, data, (byte) 1);
    }

    public final void setWeapon(DuelEntry player, short image, short data) {
        change(weapons, pendingWeapons, player, image, data, (byte) 2);
    }

    /** Applies the queued part changes: type 1 bodies (part 2), type 2 weapons (part 4). */
    public final void flush(byte type) {
        Vector pending = type == 1 ? pendingBodies : pendingWeapons;
        Hashtable counters = type == 1 ? bodies : weapons;
        for (int i = 0; i < pending.size(); i++) {
            Object[] change = (Object[]) pending.elementAt(i);
            DuelEntry player = (DuelEntry) change[0];
            short[] parts = (short[]) change[1];
            player.setPart(type == 1 ? 2 : 4, parts[0], parts[1]);
        }
        pending.removeAllElements();
        Enumeration keys = counters.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (((KeyCounter) counters.get(key)).total <= 0) {
                counters.remove(key);
            }
        }
    }

    private void change(Hashtable counters, Vector pending, DuelEntry player, short image, short data, byte type) {
        int part = type == 1 ? 2 : 4;
        release(counters, KeyCounter.toKey(new short[] { player.partIds[part][0], player.partIds[part][1] }), player.roleId, type);
        short[] parts = new short[] { image, data };
        if (image >= 0 && data >= 0) {
            use(counters, new short[] { image, data }, player.roleId, type);
        }
        pending.addElement(new Object[] { player, parts });
    }

    private void use(Hashtable counters, short[] key, int id, byte tid) {
        String label = KeyCounter.toKey(key);
        KeyCounter counter = (KeyCounter) counters.get(label);
        if (counter == null) {
            counters.put(label, counter = new KeyCounter(this, key));
        }
        counter.put(id, tid, 1);
    }

    private void release(Hashtable counters, String label, int id, byte tid) {
        KeyCounter counter = (KeyCounter) counters.get(label);
        if (counter != null && counter.remove(id, tid) && counter.total <= 0) {
            counters.remove(label);
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
