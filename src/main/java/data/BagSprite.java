/*
 * Actor that shows a bag on the map. initBag places it on a tile, loads the shared "bag" animation
 * and leaves it hidden. setOpened and startClosing pick the animation sequence, and refreshAnim
 * applies it to the sprite. Each update advances the sprite. Once the closing sequence has played
 * through, updateStates discards the sprite, drops its image-cache entry and clears the hero's
 * selection if the schedule points at this bag.
 */
package data;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game3.GameData;
import text.ResourceLoader;

public final class BagSprite extends Actor {

    // ---- Public API ----

    public final void initBag(int roleId, byte tx, byte ty, byte kind) {
        this.roleId = roleId;
        actorKind   = 4;
        this.kind      = kind;
        // The bag starts hidden, and renderAt draws nothing until setOpened(true) sets ready.
        ready       = false;
        // Tile coordinates must be set before pixelXCalc and pixelYCalc run, since both are
        // derived from them.
        tileX   = tx; tileY   = ty;
        prevState = 1;
        pixelX  = pixelXCalc();
        pixelY  = pixelYCalc();
        sprite  = ResourceLoader.loadAnimation(3, fullKey("bag"),
                       "bag", "bag", "ingame", false, false);
        rangeMaxX = 0; rangeH = 0;
        actionQueue = new Vector(1, 1);
        stateDirty  = true;
        setStateSimple((byte) -1, facing);
        updateTick(0);
    }

    public final void setOpened(boolean b) {
        // Only a real change acts: closing sets sequence 1 and hides the bag, opening sets
        // sequence 2 and shows it, and passing the current value changes nothing but the field.
        if (opened && !b) {
            animState = 1;
            ready     = false;
        } else if (!opened && b) {
            animState = 2;
            ready     = true;
        }
        opened = b;
    }

    public final void startClosing(boolean b) {
        // The argument is ignored, and the closing sequence is always 3.
        animState = 3;
        refreshAnim();
    }

    @Override
    public final void refreshAnim() {
        animState = animState;
        if (sprite != null && animState != -1) {
            if (animState == 3) {
                // Playing the sequence only once lets isFinished become true, which updateStates
                // needs before it removes the bag.
                sprite.setRepeatCount(1);
            }
            sprite.setSequence(animState);
        }
    }

    @Override
    public final int attackValue(int state, int direction) {
        // Returns the current sequence whatever arguments are passed.
        return animState;
    }

    @Override
    public final void updateStates() {
        if (sprite != null && animState != -1) {
            sprite.advance();
            // drop the bag once its closing animation has finished
            if (sprite.getSequence() == 3 && sprite.isFinished()) {
                animState = -1;
                sprite    = null;
                ready     = false;
                // Image-cache entries are keyed by the boxed roleId.
                GameData.getInstance().imageCache.remove(new Integer(roleId));
                if (GameData.getInstance().scheduleByte == 4
                 && GameData.getInstance().scheduleIndex == roleId) {
                    Hero.instance.clearSelection();
                }
            }
        }
    }

    @Override
    public final void render(Graphics g) {
        // Subtracts the camera offset to turn world pixels into screen pixels.
        renderAt(g, pixelX - GameData.getInstance().screenX, pixelY - GameData.getInstance().screenY);
    }

    @Override
    public final void renderAt(Graphics g, int px, int py) {
        if (ready && sprite != null && animState != -1) {
            sprite.draw(g, px, py);
        }
    }

    // ---- Fields ----

    public int     count;
    public boolean opened;
    public boolean locked;
    public byte    kind;
}
