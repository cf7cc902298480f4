/*
 * Animates one short-lived floating label: either a number drawn through Hud, optionally with a
 * digit beside it, or a shadowed text string. The owner calls update once per frame to move it and
 * calls draw to paint it at the owner's origin plus the label's base and offset, until update
 * returns false. Motion uses integer velocities with a constant pull back down. Number labels take
 * their upward speed and drift limit from two static values that cinitclone sets and clears
 * zeroes.
 */
package app.grid;

import b.Static;
import app.game.AppLauncher;
import app.game.GameState;
import app.menu.Hud;

import javax.microedition.lcdui.Graphics;

public final class FloatingText {

    /**
     * Drift limit and upward start speed of number labels, in pixels per update: 8 and 15 after
     * cinitclone.
     */
    private static int maxDrift;
    private static int initialVelocity;
    private int startVelocity = 12;
    /**
     * Pull subtracted from velocityY on each update: gravity for number labels, textGravity for
     * text labels.
     */
    private int gravity = -5;
    private int textGravity = -2;
    private byte kind;
    private byte iconType;
    private int iconIndex;
    private int baseX;
    private int baseY;
    private int offsetX;
    private int offsetY;
    private int stopY;
    private int velocityX;
    private int velocityY;
    private byte style;
    private String text;
    private byte mode;

    static {
        Static.regClass(43);
        cinitclone();
    }

    public FloatingText(final byte kind, final byte style, final byte mode, final int iconIndex, final int baseX, final int baseY) {
        this.kind = kind;
        this.iconIndex = iconIndex;
        this.baseX = baseX;
        this.baseY = baseY;
        this.mode = mode;
        this.style = style;
        // Mode 3 forces style 13, which means no horizontal drift and no number.
        if (this.mode == 3) {
            this.style = 13;
        }
        // drift 13 keeps velocityX at 0, 2 (style 3) moves right and 1 moves left. Mode 2 uses the
        // full maxDrift; other modes use a random speed from AppLauncher.randomInt(0, maxDrift +
        // 1).
        int drift;
        if (this.style == 13) {
            drift = 13;
        } else {
            drift = 1;
            if (style == 3) {
                drift = 2;
            }
        }
        if (drift != 13) {
            if (mode == 2) {
                if (drift == 1) {
                    this.velocityX = -FloatingText.maxDrift;
                } else {
                    this.velocityX = FloatingText.maxDrift;
                }
            } else {
                if (drift == 1) {
                    this.velocityX = -AppLauncher.randomInt(0, FloatingText.maxDrift + 1);
                } else {
                    this.velocityX = AppLauncher.randomInt(0, FloatingText.maxDrift + 1);
                }
            }
        }
        this.velocityY = FloatingText.initialVelocity;
        this.stopY = this.offsetY;
        // Kinds other than these four, and mode 3, leave iconType at 0, so draw paints no number.
        if (this.mode != 3) {
            if (this.kind == 2) {
                this.iconType = 2;
            } else if (this.kind == 3) {
                this.iconType = 1;
            } else if (this.kind == 11) {
                this.iconType = 3;
            } else if (this.kind == 21) {
                this.iconType = 4;
            }
        }
    }

    public FloatingText(final byte kindHint, final byte styleHint, final String text, final int baseX, final int baseY) {
        this.kind = 5;
        this.style = 13;
        this.baseX = baseX;
        this.baseY = baseY;
        this.velocityY = this.startVelocity;
        this.text = text;
    }

    /**
     * A text label rises 12, 10, 8, 6, 4 and 2 pixels and returns false on the sixth call, 42
     * pixels up, when velocityY reaches 0. A number label climbs to 30 pixels up, is back at
     * offsetY 0 and still returns true on the seventh call, then returns false on the eighth, 20
     * pixels below its start.
     */
    public boolean update() {
        this.offsetX += this.velocityX;
        this.offsetY -= this.velocityY;
        this.velocityY += ((this.kind == 5 && this.style == 13) ? this.textGravity : this.gravity);
        if (this.kind == 5 && this.style == 13 && this.velocityY <= 0) {
            return false;
        }
        return this.offsetY <= this.stopY;
    }

    /**
     * Numbers are placed at the caller's baseY plus offsetY; only text adds the stored baseY, and
     * only text uses anchor.
     */
    public void draw(final Graphics g, final int baseX, final int baseY, final int anchor) {
        if (this.kind != 5) {
            switch (this.iconType) {
                case 1: {
                    Hud.getInstance();
                    Hud.drawNumberAligned(g, this.iconIndex, baseX + this.baseX + this.offsetX, baseY + this.offsetY, (byte) 1, GameState.getInstance().buttonNext);
                    break;
                }
                case 2: {
                    Hud.getInstance();
                    Hud.drawNumberAligned(g, this.iconIndex, baseX + this.baseX + this.offsetX, baseY + this.offsetY, (byte) 2, GameState.getInstance().buttonCancel);
                    break;
                }
                case 3: {
                    Hud.getInstance();
                    Hud.drawNumberAligned(g, this.iconIndex, baseX + this.baseX + this.offsetX, baseY + this.offsetY, (byte) 3, GameState.getInstance().buttonBack);
                    break;
                }
                case 4: {
                    Hud.getInstance();
                    Hud.drawNumberAligned(g, this.iconIndex, baseX + this.baseX + this.offsetX, baseY + this.offsetY, (byte) 4, GameState.getInstance().buttonOk);
                    break;
                }
            }
            if (this.mode == 2) {
                Hud.getInstance();
                Hud.drawDigit(g, 1, baseX + this.baseX + this.offsetX, baseY + this.offsetY, GameState.getInstance().buttonPrev);
            } else if (this.mode == 3) {
                Hud.getInstance();
                Hud.drawDigit(g, 0, baseX + this.baseX + this.offsetX, baseY + this.offsetY, GameState.getInstance().buttonPrev);
            }
        } else {
            TextRenderer.drawShadowText(g, this.text, baseX + this.baseX + this.offsetX, baseY + this.baseY + this.offsetY, 16719432, 6029586, anchor);
        }
    }

    public static void cinitclone() {
        FloatingText.maxDrift = 8;
        FloatingText.initialVelocity = 15;
    }

    public static void clears() {
        FloatingText.maxDrift = 0;
        FloatingText.initialVelocity = 0;
    }
}
