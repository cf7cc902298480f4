package text;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lib.EmulatorDevice;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The emulator's device, for fonts and images, and a fresh in-memory RMS on every start: RMS
 * works outside the emulator once MIDletBridge has a MicroEmulator that hands out a record store
 * manager.
 */
final class Emulator {
    private Emulator() {
    }

    static void start() {
        EmulatorDevice.install();
        final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(),
                new Class[]{MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getRecordStoreManager")) {
                            return rms;
                        }
                        if (method.getReturnType() == int.class) {
                            return new Integer(0);
                        }
                        if (method.getReturnType() == boolean.class) {
                            return Boolean.FALSE;
                        }
                        return null;
                    }
                }));
    }
}
