/*
 * Places a static scenery animation on the tile grid. init stores the tile coordinates and height
 * layer, derives pixel coordinates and sets up the action queue. initDecor then stores resource
 * ids, loads the animation from the decorate directory and queues one action so the sprite draws
 * once. getValue returns the fixed animIndex for every action and direction.
 */
package game.sprite;

import java.util.Vector;

import app.grid.ResourceLoader;

// 场景装饰物
public final class DecorSprite extends BattleUnit {

    // 高度层
    private byte height2;

    // 设置方格坐标与高度层，并准备绘制状态
    public final void init(byte tileX, byte tileY, byte height2) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.height2 = height2;
        pixelX = calcPixelX();
        pixelY = calcPixelY();
        active = true;
        actionQueue = new Vector<>(1, 1);
        dirty = true;
    }

    // 设置资源编号并加载装饰物动画
    public final void initDecor(int roleId, short pngId, short anuId, int animIndex) {
        this.roleId = roleId;
        this.pngId = pngId;
        this.anuId = anuId;
        this.animIndex = animIndex;
        sprite = ResourceLoader.loadAnimation(
                3,
                ResourceLoader.resourceKey(String.valueOf(roleId), String.valueOf(pngId)),
                String.valueOf(anuId), String.valueOf(pngId), "decorate");
        queueAction((byte) -1, direction);
        updateActions(0);
    }

    // 方格X换算为像素X（格子中心）
    @Override
    public final short calcPixelX() {
        // Tiles are 16 pixels wide and the point sits mid-tile: tileX 3 gives 3*16+8 = 56.
        return (short) ((this.tileX << 4) + 8);
    }

    // 方格Y与高度层换算为像素Y
    @Override
    public final short calcPixelY() {
        // Uses the bottom edge of the tile, lifted one tile per height layer: tileY 5 with height2
        // 1 gives (5+1-1)*16 = 80.
        return (short) (((this.tileY + 1 - height2) << 4));
    }

    // 装饰物的帧索引与动作、方向无关
    @Override
    public final int getValue(int i, int i2) {
        return animIndex;
    }
}
