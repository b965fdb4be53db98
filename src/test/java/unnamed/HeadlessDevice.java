/*
 * Installs MicroEmulator's default device without a window, so tests can create Canvas, Font and
 * Image with no screen. install does nothing if a device is already set; otherwise it forces AWT
 * into headless mode and builds the device through DeviceImpl.create, with this object as its
 * context. The context returns its four fixed display, input and font objects and loads resources
 * through this class.
 */
package unnamed;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's default device without a window (as org.microemu.app.Headless sets it up): enough for Canvas, Font and Image. */
public class HeadlessDevice implements EmulatorContext {
    private final DisplayComponent component = new NoUiDisplayComponent();
    private final InputMethod input = new J2SEInputMethod();
    private final DeviceDisplay display = new J2SEDeviceDisplay(this);
    private final FontManager fonts = new J2SEFontManager();

    /**
     * synchronized together with the null check ensures the device is set up at most once, even
     * when test classes call this from several threads.
     */
    public static synchronized void install() {
        if (DeviceFactory.getDevice() != null) return;
        // The property is set before the device is created, so the AWT work it triggers runs
        // headless.
        System.setProperty("java.awt.headless", "true");
        try {
            DeviceFactory.setDevice(DeviceImpl.create(new HeadlessDevice(), HeadlessDevice.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        } catch (java.io.IOException e) {
            // An IOException while creating the device is rethrown unchecked, so the test setup
            // fails at once.
            throw new IllegalStateException(e);
        }
    }

    public DisplayComponent getDisplayComponent() { return component; }
    public InputMethod getDeviceInputMethod() { return input; }
    public DeviceDisplay getDeviceDisplay() { return display; }
    public FontManager getDeviceFontManager() { return fonts; }
    public InputStream getResourceAsStream(String name) { return HeadlessDevice.class.getResourceAsStream(name); }
    /**
     * Requests to open a URL are always refused by returning false.
     */
    public boolean platformRequest(String url) { return false; }
}
