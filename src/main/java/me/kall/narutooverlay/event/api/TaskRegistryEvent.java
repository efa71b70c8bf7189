/*
 * Runs periodic client tasks. Callers register through INSTANCE, giving an interval supplier, an
 * active flag and a runnable. On each client tick END, every task counts active checks and runs
 * once its count reaches the current interval, then starts counting again. Both suppliers are read
 * on every check, so changes to the configuration take effect without registering again.
 */
package me.kall.narutooverlay.event.api;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import org.jetbrains.annotations.NotNull;

public final class TaskRegistryEvent extends Event implements IModBusEvent {

    public static final TaskRegistryEvent INSTANCE = new TaskRegistryEvent();

    /**
     * Static list shared by every instance. Tasks are only ever appended, and they are checked in
     * registration order.
     */
    private static final List<Task> TASKS = new ObjectArrayList<>();

    public void register(IntSupplier interval, BooleanSupplier active, Runnable task) {
        TASKS.add(new Task(task, interval, active));
    }

    public static void update(TickEvent.@NotNull ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (Task task : TASKS) {
            if (task.check()) task.run();
        }
    }

    static final class Task implements Runnable {

        final Runnable task;
        final IntSupplier interval;
        final BooleanSupplier active;
        int cooldown;

        Task(Runnable task, IntSupplier interval, BooleanSupplier active) {
            this.task = task;
            this.interval = interval;
            this.active = active;
        }

        /**
         * Returns true when the task is due. An inactive task returns false, and its counter is
         * parked near the top of the int range.
         */
        boolean check() {
            if (!active.getAsBoolean()) {
                // 未启用时置为极大值，重新启用后的下一次检查立即执行
                cooldown = Integer.MAX_VALUE - 1;
                return false;
            }
            // With interval 20, the task runs on the 20th active check after its last run. An
            // interval of 0 or less makes it run on every check.
            return ++cooldown >= interval.getAsInt();
        }

        @Override
        public void run() {
            // The counter is reset before the task runs, so the next run comes one full interval
            // later.
            cooldown = 0;
            this.task.run();
        }
    }
}
