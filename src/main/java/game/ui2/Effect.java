package game.ui2;

import game3.ArrayUtil;
import game3.GameConfig;

import javax.microedition.lcdui.Graphics;

/**
 * A full-screen particle layer (the title screen's two layers, the weather the server turns on and
 * off). The kind sets how many particles there are, the variant whether they fall straight or
 * drift sideways. Particles leaving the screen come back on the opposite edge.
 */
public final class Effect {
    private byte kind;
    private byte variant;
    /**
     * One row per particle: x, y, size, speed.
     */
    private int[][] particles;
    private int elapsed;

    public Effect() {
    }

    public final void setup(byte kind, byte variant) {
        this.kind = kind;
        this.variant = variant;
        this.elapsed = 0;
        this.particles = new int[kind * 6][];
        for (int i = 0; i < this.particles.length; ++i) {
            // Few particles are near and big, many are far and small.
            int size = ArrayUtil.randomInt(1, 12 / kind + 2);
            this.particles[i] = new int[]{ArrayUtil.randomInt(0, GameConfig.screenWidth), ArrayUtil.randomInt(0, GameConfig.screenHeight), size, size + 1};
        }
    }

    public final void start(byte type, byte value) {
        this.setup(type, value);
    }

    public final void stop() {
        this.particles = null;
    }

    /**
     * Moves each particle by its speed once per 100 ms elapsed.
     */
    public final void update(int dt) {
        if (this.particles == null) {
            return;
        }
        this.elapsed += dt;
        for (; this.elapsed >= 100; this.elapsed -= 100) {
            for (int i = 0; i < this.particles.length; ++i) {
                int[] p = this.particles[i];
                p[1] += p[3];
                if (this.variant == 1) {
                    p[0] -= p[3] >> 1;
                }
                if (p[1] > GameConfig.screenHeight) {
                    p[1] -= GameConfig.screenHeight + p[2];
                }
                if (p[0] < -p[2]) {
                    p[0] += GameConfig.screenWidth + p[2];
                }
            }
        }
    }

    public final void setSequence(int dt) {
        this.update(dt);
    }

    public final void render(Graphics g) {
        if (this.particles == null) {
            return;
        }
        g.setColor(16777215);
        for (int i = 0; i < this.particles.length; ++i) {
            int[] p = this.particles[i];
            g.fillArc(p[0], p[1], p[2], p[2], 0, 360);
        }
    }
}
