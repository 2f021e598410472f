package compat.sun.awt;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the JDK's sun.awt.ScreenUpdater, which JDK 17 no longer has (see README).
 * Calls a client's updateClient once its delay has passed; notifies that arrive while the client
 * waits merge into that one call, at the earliest time asked for.
 */
public class ScreenUpdater implements Runnable
{
    public static final ScreenUpdater updater = new ScreenUpdater();

    private final Map<UpdateClient, Long> waiting = new HashMap<>();

    private ScreenUpdater() {
        Thread thread = new Thread(this, "ScreenUpdater");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void notify(UpdateClient client, long ms) {
        long when = System.currentTimeMillis() + ms;
        Long due = waiting.get(client);
        if (due == null || when < due)
            waiting.put(client, when);
        notifyAll();
    }

    public synchronized void removeClient(UpdateClient client) {
        waiting.remove(client);
    }

    public void run() {
        while (true) {
            UpdateClient ready = null;
            synchronized (this) {
                long now = System.currentTimeMillis();
                long next = Long.MAX_VALUE;
                for (Map.Entry<UpdateClient, Long> e : waiting.entrySet()) {
                    if (e.getValue() <= now) {
                        ready = e.getKey();
                        break;
                    }
                    next = Math.min(next, e.getValue());
                }
                if (ready != null)
                    waiting.remove(ready);
                else {
                    try {
                        wait(next == Long.MAX_VALUE ? 0 : next - now);
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (ready != null)
                ready.updateClient(null);
        }
    }
}
