// Stand-in for Minecraft's BlockableEventLoop: one side's thread. Work runs "on" a side through
// executeBlocking; packets for it queue up until runAllTasks.
package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class BlockableEventLoop {
    private static final ThreadLocal<BlockableEventLoop> CURRENT = new ThreadLocal<>();
    private final Deque<Runnable> pending = new ArrayDeque<>();

    public boolean isSameThread() {
        return CURRENT.get() == this;
    }

    public void executeBlocking(Runnable task) {
        BlockableEventLoop previous = CURRENT.get();
        CURRENT.set(this);
        try {
            task.run();
        } finally {
            CURRENT.set(previous);
        }
    }

    public void execute(Runnable task) {
        pending.add(task);
    }

    public void runAllTasks() {
        executeBlocking(() -> {
            Runnable task;
            while ((task = pending.poll()) != null) {
                task.run();
            }
        });
    }
}
