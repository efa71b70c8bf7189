// Stand-in for Forge's FMLClientSetupEvent: enqueueWork hands work to the loader's queue; no parallel dispatch or mod container.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final Executor workQueue;

    /** Host: {@code workQueue} receives the enqueued work; the loader runs it after the event. */
    public FMLClientSetupEvent(Executor workQueue) {
        this.workQueue = workQueue;
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        workQueue.execute(() -> {
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException | Error e) {
                done.completeExceptionally(e);
                throw e;
            }
        });
        return done;
    }
}
