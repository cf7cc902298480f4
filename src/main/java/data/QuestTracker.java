/*
 * An Actor placed on a tile that loads a main sprite and a second "questitem" sprite from quest
 * data, advances both on each update, and draws them with a shadowed nick label. setup fixes
 * position, kind and the action queue, while loadQuest fills the sprites and ranges and marks the
 * actor ready. setEnabled controls whether the second sprite and the label are updated and drawn.
 * release disables the actor and drops both sprites, after which updateStates and render do
 * nothing.
 */
package data;

import game3.GameData;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

public final class QuestTracker extends Actor {
    private Sprite questItem;
    private int progress;
    public byte priority;
    public boolean completed;
    public boolean active;
    public String description;
    public String title3;
    public final void setup(byte tx, byte ty) {
        this.tileX = tx;
        this.tileY = ty;
        // Pixel position is derived from the tile through pixelXCalc and pixelYCalc, so the tile
        // fields are assigned first.
        this.pixelX = this.pixelXCalc();
        this.pixelY = this.pixelYCalc();
        this.actorKind = (byte)5;
        this.actionQueue = new Vector(1, 1);
        this.stateDirty = true;
    }

    public final void loadQuest(short as) {
        this.prevState = (byte)ResourceLoader.getQuestField(as, 3);
        this.levelTick = (byte)ResourceLoader.getQuestField(as, 5);
        // Field 4 becomes rangeH, the height above the sprite at which render draws the label.
        short z = ResourceLoader.getQuestField(as, 4);
        this.picId = (byte)ResourceLoader.getQuestField(as, 1);
        this.animId = (byte)ResourceLoader.getQuestField(as, 2);
        String meta = ResourceLoader.spritePath(String.valueOf(this.picId), String.valueOf(this.picId));
        this.sprite = ResourceLoader.loadSprite(3, meta, String.valueOf(this.picId), String.valueOf(this.animId), "task", false, false);
        this.questItem = ResourceLoader.loadSprite(3, this.fullKey("questitem"), "questitem", "questitem", "ingame", false, false);
        this.animState = 1;
        this.sprite.setSequence(this.animState);
        // Shifting left by 4 multiplies prevState by 16, and the shift by 0 changes nothing; for
        // example, prevState 3 gives rangeMaxX 48.
        this.rangeMaxX = (short)((this.prevState << 4) >> 0);
        this.rangeH = z;
        this.completed = false;
        this.ready = true;
        this.setStateSimple((byte)-1, this.facing);
        this.updateTick(0);
    }

    public final void release() {
        this.setEnabled(false);
        this.questItem = null;
        this.sprite = null;
        this.ready = false;
    }

    public final void setEnabled(boolean on) {
        // Switching on from inactive also marks the actor ready; switching off leaves ready as it
        // was.
        if (!this.active && on) {
            this.ready = true;
        }
        this.active = on;
    }

    @Override
    public final void updateStates() {
        if (this.ready && this.sprite != null && this.animState != -1) {
            this.sprite.advance();
            if (this.active && this.questItem != null) {
                // render skips the questitem sprite while its sequence is -1, so here it is
                // restarted at sequence 0 and progress is reset.
                if (this.questItem.getSequence() == -1) {
                    this.progress = 0;
                    this.questItem.setSequence(0);
                }
                this.questItem.advance();
            }
        }
    }

    @Override
    public final void render(Graphics g) {
        // Screen position is the world pixel position minus the camera offset held by GameData.
        int px = this.pixelX - GameData.getInstance().screenX;
        int py = this.pixelY - GameData.getInstance().screenY;
        if (!this.ready || this.sprite == null) {
            return;
        }
        this.sprite.draw(g, px, py);
        if (!this.active) {
            return;
        }
        if (this.questItem != null && this.questItem.getSequence() != -1) {
            this.questItem.draw(g, px, py);
        }
        // The label is drawn rangeH pixels above the sprite's anchor point.
        TextPager.drawShadowText(g, this.nick, px, py - this.rangeH, 2424772, 682828, 33);
    }

    @Override
    public final int attackValue(int power, int rnd) {
        return 1;
    }

    public boolean enabled;
    public boolean hasTask;
    public int taskStage;
}
