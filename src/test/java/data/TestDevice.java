package data;

import game3.GameData;

/**
 * A 176 x 208 view at the origin over a 10 x 10 open map, with the emulator's device installed
 * (GameData reads GameConfig, which measures its font).
 */
final class TestDevice {
    static TileMap openMap() {
        lib.EmulatorDevice.install();
        GameData data = new GameData();
        data.screenX = 0;
        data.screenY = 0;
        TileMap map = new TileMap();
        map.columns = 10;
        map.rows = 10;
        map.cells = new short[10][10];
        map.viewWidth = 176;
        map.viewHeight = 208;
        return map;
    }
}
