/* Stand-in for Minecraft 1.12.2's client (stubs/): its player, its session and its main thread. */
package net.minecraft.client;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.Session;

public class Minecraft {
    private static Minecraft instance;
    private final Session session;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public EntityPlayerSP field_71439_g = new EntityPlayerSP();

    public Minecraft(String userName) {
        session = new Session(userName);
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public Session func_110432_I() {
        return session;
    }

    /** Schedules the task on the main thread. */
    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    /** The main thread's loop: runs the scheduled tasks one by one. */
    public void run() {
        try {
            while (true) {
                tasks.take().run();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
