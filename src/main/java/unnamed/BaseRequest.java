/*
 * Base for HTTP requests that run on a worker thread: subclasses supply execute and onFinish. A
 * caller blocks in waitForResult until it is notified or until GlobalConfig.connectTimeout passes.
 * A failure stored in error is then rethrown to that caller under its own type. buildPostData
 * turns parallel key and value vectors into a URL-encoded form body with device fields appended.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public abstract class BaseRequest implements Runnable {
    protected int status = -1;
    protected Exception error = null;
    protected Thread worker = null;
    protected HttpRequest response = null;
    protected ResponseListener listener = null;

    abstract protected void onFinish();

    protected synchronized void waitForResult() throws IOException {
        try {
            // wait releases this object's monitor; a timeout with error still null returns
            // normally, just like a notified success.
            wait(GlobalConfig.connectTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (error != null) {
            if (error instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException)error;
            } else if (error instanceof SecurityException) {
                throw (SecurityException)error;
            } else if (error instanceof IOException) {
                throw (IOException)error;
            } else if (error instanceof IllegalArgumentException) {
                throw (IllegalArgumentException)error;
            } else {
                throw (RuntimeException)error;
            }
        }
    }

    abstract protected void execute(HttpRequest request);

    protected String buildPostData(Vector keys, Vector values) {
        StringBuffer data = new StringBuffer(50);
        String key = null;
        String value = null;
        // Keys are read at the same index as values, and a null value drops its key: keys a,b,c
        // with values "1",null,"2" give "a=1&c=2&".
        int count = values.size();
        for (int i = 0; i < count; ++i) {
            value = (String)values.elementAt(i);
            if (value != null) {
                key = (String)keys.elementAt(i);
                data.append(key);
                data.append("=");
                data.append(UrlEncoder.encode(value, "utf-8"));
                data.append("&");
            }
        }
        if (!"".equals(GlobalConfig.userId)) {
            data.append("iminfo=").append(UrlEncoder.encode(GlobalConfig.userId, "utf-8"));
        }
        if (!"".equals(GlobalConfig.channelId)) {
            value = "";
            data.append("&phoneinfo=").append(UrlEncoder.encode("Nokia_S60v3_2.1.01", "utf-8"));
        }
        // "".equals(null) is false, so the null check is what excludes a missing cellId.
        if (!"".equals(GlobalConfig.cellId) && null != GlobalConfig.cellId) {
            data.append("&cellid=").append(UrlEncoder.encode(GlobalConfig.cellId, "utf-8"));
        }
        String post = data.toString();
        System.out.println("post data:" + post);
        data = null;
        return post;
    }
}
