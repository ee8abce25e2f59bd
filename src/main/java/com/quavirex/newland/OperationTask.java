package com.quavirex.newland;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs reader tasks one after another, off the calling thread.
 */
public class OperationTask {

    private static final OperationTask INSTANCE = new OperationTask();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static OperationTask getInstance() {
        return INSTANCE;
    }

    public void start(Runnable task) {
        executor.execute(task);
    }
}
