/*
 * Singleton holding HttpRequests in queue with synchronized add, lookup and removal. enqueue skips
 * duplicate URLs, dequeue peeks at the newest request whose state is -1 without removing it, and
 * remove resets GlobalConfig flags once the queue is empty.
 */
package unnamed;

public class RequestQueue implements RequestChannel {
  private static RequestQueue instance = null;

  private RequestQueue() {}

  public static synchronized RequestQueue getInstance() {
    if (instance == null)
      instance = new RequestQueue();

    return instance;
  }

  public synchronized void enqueue(HttpRequest req) {
    HttpRequest r = null;

    boolean found = false;

    // Any queued request with an equal URL blocks the new one, whatever its state.
    for (int i = queue.size(); i > 0; i--) {
      r = (HttpRequest) queue.elementAt(i - 1);

      if (req.getUrl().equals(r.getUrl())) {
        found = true;

        break;
      }
    }
    if (!found) {
      queue.addElement(req);

      // mark pending requests only when enabled
      if (GlobalConfig.enabledFlag)
        GlobalConfig.pendingFlag = true;
    }
  }

  public synchronized void clear() {
    HttpRequest r = null;

    for (int i = queue.size(); i > 0; i--) {
      r = (HttpRequest) queue.elementAt(i - 1);
      r.setState((byte) 3);
    }

    r = null;
    queue.removeAllElements();
  }

  public synchronized HttpRequest dequeue() {
    int i = queue.size();

    HttpRequest r = null;

    while (i > 0) {
      r = (HttpRequest) queue.elementAt(i - 1);

      // The scan runs from the end, so the most recently added pending request is returned; it
      // stays queued until remove.
      if (r.getState() == -1)
        return r;

      i--;
    }

    return null;
  }

  public int size() {
    return queue.size();
  }

  public synchronized void remove(HttpRequest req) {
    queue.removeElement(req);

    // Removing the last request resets pendingFlag and tileKb.
    if (size() < 1) {
      GlobalConfig.pendingFlag = false;
      GlobalConfig.tileKb        = 0;
    }
  }
}
