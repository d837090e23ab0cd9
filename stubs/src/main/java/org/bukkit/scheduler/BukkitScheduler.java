// Stand-in for the Bukkit/Paper API, not the real server: only what ZenlaRex, its console and tests call.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.java.JavaPlugin;

/** Tasks wait for the server's next tick, as for a server's main thread. */
public class BukkitScheduler {
    private final Queue<Runnable> queued = new ArrayDeque<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        queued.add(task);
    }

    public void runQueuedTasks() {
        Runnable task;
        while ((task = queued.poll()) != null) {
            task.run();
        }
    }
}
