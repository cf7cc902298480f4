package lib;

import java.util.Vector;

/**
 * Drives the static resets of every registered class, in the order the classes registered:
 * clearAll after the program is destroyed, cinitAll before it starts again in the same class space.
 */
public abstract class Stack {
    private final Vector ids;

    protected Stack(Vector ids) {
        this.ids = ids;
    }

    public abstract void cinitclones(int id);

    public abstract void clears(int id);

    public final void clearAll() {
        for(int i = this.ids.size() - 1; i >= 0; i--) {
            clears(((Integer)this.ids.elementAt(i)).intValue());
        }
    }

    public final void cinitAll() {
        for(int i = 0; i < this.ids.size(); i++) {
            cinitclones(((Integer)this.ids.elementAt(i)).intValue());
        }
    }
}
