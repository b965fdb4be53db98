package unnamed;

import java.lang.reflect.Proxy;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** Gives RecordStore MicroEmulator's in-memory store when no MIDlet has been started in this JVM. */
public class MemoryRms {
    public static void install() {
        if (MIDletBridge.getMicroEmulator() != null) return;
        MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MemoryRms.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (p, m, a) -> m.getName().equals("getRecordStoreManager") ? rms : null));
    }
}
