/*
 * Shows a bag on a tile, whose animation is set directly through animIndex rather than derived
 * from state and direction. init loads the sprite and leaves the bag hidden. setSelected switches
 * between animations 1 and 2 and toggles whether the bag is painted. refreshState(boolean) starts
 * animation 3 for one loop, and updateEffects advances it and, when it ends, drops the sprite and
 * the bag's skill table entry.
 */
package game.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.GameState;
import app.grid.ResourceLoader;

/**
 * Bag sprite placed on a tile; once its closing animation has finished it removes itself.
 */
public final class BagSprite extends Actor2 {

    public boolean selected;
    public boolean visible3;
    public int count;
    public byte kind2;

    /**
     * roleId stores skillId, which later serves as the key removed from skillTable and the value
     * compared with frameCounter.
     */
    public final void init(int skillId, byte startX, byte startY, byte kind2) {
        this.roleId = skillId;
        this.kind = 4;
        this.kind2 = kind2;
        // The bag starts inactive, so drawAt paints nothing until setSelected(true).
        this.active = false;
        this.tileX = startX;
        this.tileY = startY;
        this.stepCount = 1;
        // The pixel position comes from the tile set just above, so tileX and tileY must be
        // assigned first.
        this.pixelX = calcPixelX();
        this.pixelY = calcPixelY();
        this.sprite = ResourceLoader.load(3,
                resourcePath("bag"), "bag", "bag", "ingame", false, false);
        this.boundX = 0;
        this.boundY = 0;
        this.actionQueue = new Vector<>(1, 1);
        this.dirty = true;
        queueAction((byte) -1, this.direction);
        updateActions(0);
    }

    public final void setSelected(boolean on) {
        // This acts only on a change, so repeated calls with the same value leave animIndex and
        // active untouched. It sets animIndex but does not call setAnimation.
        if (this.selected && !on) {
            this.animIndex = 1;
            this.active = false;
        } else if (!this.selected && on) {
            this.animIndex = 2;
            this.active = true;
        }
        this.selected = on;
    }

    public final void refreshState(boolean visible) {
        // The parameter is ignored; forcing 3 works because getValue returns animIndex unchanged.
        this.animIndex = 3;
        refreshState();
    }

    @Override
    public final void refreshState() {
        this.animIndex = getValue(this.state, this.direction - 1);
        if (this.sprite != null && this.animIndex != -1) {
            // animation 3 plays once; updateEffects removes the bag when it ends
            if (this.animIndex == 3) {
                this.sprite.setLoopCount(1);
            }
            this.sprite.setAnimation(this.animIndex);
        }
    }

    @Override
    public final int getValue(int state, int direction) {
        return this.animIndex;
    }

    @Override
    public final void updateEffects() {
        if (this.sprite != null && this.animIndex != -1) {
            this.sprite.nextFrame();
            if (this.sprite.getAnimation() == 3 && this.sprite.isFinished()) {
                this.animIndex = -1;
                this.sprite = null;
                this.active = false;
                // The boxed roleId removes the bag's entry by value.
                GameState.getInstance().skillTable.remove(
                        new Integer(this.roleId));
                if (GameState.getInstance().frameState == 4
                        && GameState.getInstance().frameCounter == this.roleId) {
                    Hud.instance.onTargetRemoved();
                }
            }
        }
    }

    @Override
    public final void draw(Graphics g) {
        drawAt(g,
                this.pixelX - GameState.getInstance().posX,
                this.pixelY - GameState.getInstance().posY);
    }

    @Override
    public final void drawAt(Graphics g, int x, int y) {
        // Nothing is painted while inactive, or after the finished animation has cleared the
        // sprite.
        if (this.active && this.sprite != null && this.animIndex != -1) {
            this.sprite.paint(g, x, y);
        }
    }
}
