/*
 * Builds a MicroEmulator J2SE device by hand and installs it through DeviceFactory, so lcdui code
 * can run in a plain JUnit JVM with no window. Test setup calls install before any font or canvas
 * work; each call makes a fresh device and replaces the installed one.
 */
package lib;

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

/**
 * lcdui classes (fonts, images, canvases) need the emulator's device: this sets one
 * up as MicroEmulator does for a running MIDlet, without a window.
 */
public final class EmulatorDevice {
    private EmulatorDevice() {
    }

    public static void install() {
        System.setProperty("java.awt.headless", "true");
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        // The display needs the context and the context hands out the display, so a one-element
        // array breaks the cycle: the context is built first and reads display[0] only when asked,
        // after it is filled.
        final DeviceDisplay[] display = new DeviceDisplay[1];
        EmulatorContext context = new EmulatorContext() {
            // No display component, as the device is headless.
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources are looked up on the test class path.
            public InputStream getResourceAsStream(String name) { return EmulatorDevice.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
    }
}
