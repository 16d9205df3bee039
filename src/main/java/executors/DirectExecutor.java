package executors;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int type;

    public DirectExecutor(int type) {
        this.type = type;
    }

    // Type 0 runs tasks inline on the calling thread; any other type drops them
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.type) {
            case 0:
                // Runs synchronously, so exceptions from the task reach the caller of execute.
                runnable.run();
                return;
            default:
                return;
        }
    }
}
