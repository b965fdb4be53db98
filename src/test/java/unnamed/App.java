package unnamed;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import mapsite.MapSiteServer;

/** Starts the map-site stand-in and main.Main headless in this JVM, once, with the proxy pointed at the stand-in. */
public class App {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        server = MapSiteServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "main.Main"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The screen shown: a toolkit screen is shown inside ScreenManager's canvas. */
    public static Displayable current() {
        Displayable shown = display().getCurrent();
        return shown instanceof ScreenManager ? ((ScreenManager) shown).currentDisplayable : shown;
    }

    /** Waits until the stand-in has seen no new request for a second. */
    public static void settle() throws InterruptedException {
        for (int seen = -1; seen != MapSiteServer.requests.size(); Thread.sleep(1000)) {
            seen = MapSiteServer.requests.size();
        }
    }

    /** Presses and releases a key on the current screen, as the phone's keypad does, and waits until the app has handled it. */
    public static void key(int code) throws InterruptedException {
        hold(code, 0);
    }

    /** Holds a key down for a while, as the map's panning wants, and waits until the app has handled the release. */
    public static void hold(int code, long millis) throws InterruptedException {
        await("the screen laid out before a key", App::laidOut); // it gives a new page its first focus
        DisplayAccess display = display(); // the press may end the MIDlet, and its display with it
        display.keyPressed(code);
        if (millis > 0) Thread.sleep(millis);
        display.keyReleased(code);
        onEventThread(() -> {});
        onEventThread(() -> {}); // a screen the key showed is switched to by an event queued while the key was handled
    }

    /** Runs r on the event thread after the keys and calls queued before it, as the app's own code runs, and waits for it. */
    public static void onEventThread(Runnable r) throws InterruptedException {
        if (MIDletBridge.getCurrentMIDlet() != GlobalConfig.midlet) return; // it has exited: no more events
        java.util.concurrent.CompletableFuture<Object> done = new java.util.concurrent.CompletableFuture<>();
        GlobalConfig.display.callSerially(() -> {
            try {
                r.run();
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            try {
                done.get(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                return;
            } catch (java.util.concurrent.ExecutionException e) {
                throw new AssertionError(e.getCause());
            } catch (java.util.concurrent.TimeoutException e) {
                if (MIDletBridge.getCurrentMIDlet() != GlobalConfig.midlet) return; // it exited before getting to r
                if (System.currentTimeMillis() > end) throw new AssertionError("the event thread did not get to the call");
            }
        }
    }

    /** Whether the shown screen, where it is a toolkit one, is laid out as it is, asked on the event thread, where layouts run. */
    public static boolean laidOut() {
        boolean[] ready = {true};
        try {
            onEventThread(() -> ready[0] = !(current() instanceof Surface) || ((Surface) current()).content.ready);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return ready[0];
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
        }
    }
}
