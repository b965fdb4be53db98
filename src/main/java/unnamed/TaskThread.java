/*
 * Runs one background thread that, every 100 ms, calls update on each registered BaseItem and
 * repaints those whose update returns true; register adds an item only once and starts the thread
 * when it is first needed.
 */
package unnamed;

import java.util.Vector;

/**
 * Ticks the registered items about ten times a second and repaints those that changed.
 */
public class TaskThread extends Thread {
    private static final Vector items = new Vector();

    public static void register(BaseItem item) {
        synchronized (items) {
            if (!items.contains(item)) {
                items.addElement(item);
            }
            // Checked inside the lock, so two first registrations at the same time still start
            // only one thread.
            if (Theme.taskThread == null) {
                Theme.taskThread = new TaskThread();
                Theme.taskThread.start();
            }
        }
    }

    public static void unregister(BaseItem item) {
        synchronized (items) {
            items.removeElement(item);
        }
    }

    public void run() {
        while (true) {
            BaseItem[] now;
            // Copying under the lock lets update and repaint run unlocked while other threads
            // register or unregister items.
            synchronized (items) {
                now = new BaseItem[items.size()];
                items.copyInto(now);
            }
            for (int i = 0; i < now.length; i++) {
                if (now[i].update()) {
                    now[i].repaint();
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
