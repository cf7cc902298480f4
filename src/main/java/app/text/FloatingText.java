/*
 * Animates a short-lived number or caption that rises from a point and falls back. A constructor
 * sets the start point and the starting velocities from the static drift and launch speeds. The
 * caller then calls update once per frame, drops the object once it returns false, and calls draw
 * with its own origin. Number popups take a number style from their type, event types 2 and 3 add
 * a glyph, and captions (type 5, side 13) use a gentler gravity.
 */
package app.text;

import app.ui.Static;
import app.game2.GameWorld;
import app.game2.MathUtil;
import app.ui4.GameScreen;

import javax.microedition.lcdui.Graphics;

public final class FloatingText {
    private byte eventType;
    private byte type;
    private byte numberStyle;
    private int value;
    private int x;
    private int y;
    private int offsetX;
    private int offsetY;
    private int velocityX;
    private int velocityY;
    private int baseY;
    private byte side;
    private String text;
    private int lifetime = 12;
    private int gravity = -5;
    private int textGravity = -2;
    /**
     * Set to 8 and 15 by cinitclone and to 0 by clears; they are read only when a number popup is
     * built, so popups made after clears start with a launch speed of zero.
     */
    private static int maxDriftX;
    private static int launchSpeed;

    public FloatingText(byte type, byte side, byte eventType, int value, int x, int y) {
        // 设置各参数值
        this.type = type;
        this.value = value;
        this.x = x;
        this.y = y;
        this.eventType = eventType;
        this.side = side;
        // Event type 3 forces the centred case: no sideways drift and no number style, so draw
        // shows only glyph 0.
        if (this.eventType == 3) {
            this.side = 13;
        }
        // Direction 13 keeps the popup vertical, side 3 gives direction 2 with a positive
        // velocityX, and any other side gives a negative one.
        byte direction = this.side == 13 ? (byte)13 : (byte)(side == 3 ? 2 : 1);
        if (direction != 13) {
            // Event type 2 always drifts by the full maxDriftX; other events take their drift from
            // MathUtil.random.
            if (eventType == 2) {
                this.velocityX = direction == 1 ? -maxDriftX : maxDriftX;
            } else {
                this.velocityX = direction == 1 ? -MathUtil.random(0, maxDriftX + 1) : MathUtil.random(0, maxDriftX + 1);
            }
        }
        this.velocityY = launchSpeed;
        // offsetY is still 0 here, so baseY records the start height that update compares against.
        this.baseY = this.offsetY;
        // Types other than 2, 3, 11 and 21 leave numberStyle at 0, which draw renders with no
        // number.
        if (this.eventType != 3) {
            if (this.type == 2) {
                this.numberStyle = 2;
            } else if (this.type == 3) {
                this.numberStyle = 1;
            } else if (this.type == 11) {
                this.numberStyle = 3;
            } else if (this.type == 21) {
                this.numberStyle = 4;
            }
        }
    }

    public FloatingText(byte type, byte font, String text, int x, int y) {
        this.type = 5;
        this.side = 13;
        this.x = x;
        this.y = y;
        this.velocityY = this.lifetime;
        this.text = text;
    }

    /**
     * Returns true while the popup should stay alive. A caption stops once its speed reaches zero:
     * 12, 10, ... 0 after six updates. A number launched at 15 reaches offsetY -15, -25, -30, -30,
     * -25, -15, 0 and then 20, so the eighth update returns false once it has fallen below baseY.
     */
    public final boolean update() {
        this.offsetX += this.velocityX;
        this.offsetY -= this.velocityY;
        this.velocityY += this.type == 5 && this.side == 13 ? this.textGravity : this.gravity;
        if (this.type == 5 && this.side == 13 && this.velocityY <= 0) {
            return false;
        }
        if (this.offsetY <= this.baseY) {
            return true;
        }
        return false;
    }

    /**
     * Captions add the stored position and the offsets to the caller's origin. Numbers and glyphs
     * add this.x and offsetX horizontally but only offsetY vertically. Number style 1 to 4 chooses
     * the style and the panel passed to drawNumber.
     */
    public final void draw(Graphics g, int x, int y, int baseColor) {
        if (this.type == 5) {
            TextPager.drawShadowText(g, this.text, x + this.x + this.offsetX, y + this.y + this.offsetY, 16719432, 6029586, baseColor);
        } else {
            switch (this.numberStyle) {
                case 1: {
                    GameScreen.getInstance().drawNumber(g, this.value, x + this.x + this.offsetX, y + this.offsetY, (byte)1, GameWorld.getInstance().petPanel);
                    break;
                }
                case 2: {
                    GameScreen.getInstance().drawNumber(g, this.value, x + this.x + this.offsetX, y + this.offsetY, (byte)2, GameWorld.getInstance().skillPanel);
                    break;
                }
                case 3: {
                    GameScreen.getInstance().drawNumber(g, this.value, x + this.x + this.offsetX, y + this.offsetY, (byte)3, GameWorld.getInstance().equipPanel);
                    break;
                }
                case 4: {
                    GameScreen.getInstance().drawNumber(g, this.value, x + this.x + this.offsetX, y + this.offsetY, (byte)4, GameWorld.getInstance().statusPanel);
                    break;
                }
            }
            if (this.eventType == 2) {
                GameScreen.getInstance().drawGlyph(g, 1, x + this.x + this.offsetX, y + this.offsetY, GameWorld.getInstance().mailPanel);
            } else if (this.eventType == 3) {
                GameScreen.getInstance().drawGlyph(g, 0, x + this.x + this.offsetX, y + this.offsetY, GameWorld.getInstance().mailPanel);
            }
        }
    }

    public static void cinitclone() {
        maxDriftX = 8;
        launchSpeed = 15;
    }
    public static void clears() {
        launchSpeed = maxDriftX = 0;
    }

    static {
        Static.regClass(43);
        cinitclone();
    }
}
