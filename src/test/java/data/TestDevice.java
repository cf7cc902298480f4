package data;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import game3.GameData;

/**
 * GameConfig measures its font when it loads, which needs the emulator's device; GameData reads
 * GameConfig when it is built. This sets both up with a 176 x 208 view on a 10 x 10 open map.
 */
final class TestDevice {
    static void install() {
        System.setProperty("java.awt.headless", "true");
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        final DeviceDisplay[] display = new DeviceDisplay[1];
        EmulatorContext context = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return TestDevice.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
    }

    static TileMap openMap() {
        install();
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
