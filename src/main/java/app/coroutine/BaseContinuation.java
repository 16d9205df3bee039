package app.coroutine;

import kotlin.coroutines.Continuation;

/**
 * The base RestrictedContinuation extends: a Continuation that keeps the one it completes. It stands
 * for kotlin-stdlib's BaseContinuationImpl, which is internal to Kotlin, not public API.
 */
public abstract class BaseContinuation implements Continuation<Object> {
    public final Continuation<Object> completion;

    public BaseContinuation(Continuation<Object> completion) {
        this.completion = completion;
    }
}
