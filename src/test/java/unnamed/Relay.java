package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A proxy of the test's own between the app and the stand-in: it passes each request on and sends the reply back
 * as HTTP/1.0, closing the connection after it, with no length, or with its length but cut short, after a delay.
 */
class Relay {
    enum Reply { WHOLE, NO_LENGTH, CUT }
    static volatile Reply reply;
    static volatile long delay;
    /** Requests held at once: now, and the most since use. */
    static final AtomicInteger open = new AtomicInteger(), most = new AtomicInteger();
    static ServerSocket socket;

    /** Sends the app's requests through the relay from now on. */
    static synchronized void use(Reply form, long millis) throws Exception {
        reply = form;
        delay = millis;
        most.set(0);
        if (socket == null) {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (true) try {
                    Socket s = socket.accept();
                    new Thread(() -> serve(s)).start();
                } catch (Exception e) {
                    return;
                }
            });
            t.setDaemon(true);
            t.start();
        }
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    /** Sends them straight to the stand-in again. */
    static void leave() {
        System.setProperty("http.proxyPort", String.valueOf(App.server.getAddress().getPort()));
    }

    static void serve(Socket s) {
        most.accumulateAndGet(open.incrementAndGet(), Math::max);
        try (Socket c = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            HttpURLConnection up = (HttpURLConnection) new URL(in.readLine().split(" ")[1])
                    .openConnection(new Proxy(Proxy.Type.HTTP, App.server.getAddress()));
            for (String h; !(h = in.readLine()).isEmpty(); ) {
                if (h.regionMatches(true, 0, "X-Online-Host:", 0, 14)) up.setRequestProperty("X-Online-Host", h.substring(14).trim());
            }
            byte[] body = up.getInputStream().readAllBytes();
            Thread.sleep(delay);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + up.getContentType()
                    + (reply == Reply.NO_LENGTH ? "" : "\r\nContent-Length: " + body.length) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body, 0, reply == Reply.CUT ? body.length - 10 : body.length);
        } catch (Exception e) {
            // the stand-in's not-found: the app sees the connection end with no reply
        } finally {
            open.decrementAndGet();
        }
    }
}
