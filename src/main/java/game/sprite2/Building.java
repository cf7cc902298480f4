/*
 * Places a fixed map object on a tile and derives its pixel anchor from the tile and its level.
 * setup must run before setupSprite, because setup creates the action queue that setupSprite
 * fills.
 */
package game.sprite2;

import java.util.Vector;

public final class Building extends Actor2 {
  private byte level;

  public final void setup(byte tileX, byte tileY, byte level) {
    this.tileX = tileX;
    this.tileY = tileY;
    this.level = level;
    this.pixelX = getPixelX();
    this.pixelY = getPixelY();
    initialized = true;
    actionQueue = new Vector(1, 1);
    needRefresh = true;
  }

  public final void setupSprite(int roleId, short pngId, short animId, int frameIndex) {
    this.roleId = roleId;
    this.pngId = pngId;
    this.animId = animId;
    this.frameIndex = frameIndex;
    mainEffect = app.text.ImageLoader.loadSprite(
        3,
        app.text.ImageLoader.buildPath(String.valueOf(roleId), String.valueOf(pngId)),
        String.valueOf(animId),
        String.valueOf(pngId),
        "decorate");
    queueAction((byte) -1, facing);
    updateState(0);
  }

  @Override
  public final short getPixelX() {
    // The anchor is the tile's horizontal centre at 16 px per tile; e.g. tileX 3 gives 8 + 48 =
    // 56.
    return (short) (8 + (tileX << 4));
  }

  @Override
  public final short getPixelY() {
    // Each level lifts the anchor one tile; e.g. tileY 5 with level 1 gives 16 * 5 = 80.
    return (short) (16 * (1 + tileY - level));
  }

  @Override
  public final int getAttackBonus(int attacker, int target) {
    // Returns frameIndex whatever the arguments are.
    return frameIndex;
  }
}
