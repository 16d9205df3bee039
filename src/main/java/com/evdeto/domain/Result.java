package com.evdeto.domain;

/**
 * Outcome of a use case: either data (which may be null) or an error message.
 */
public class Result<T> {

    public final T data;
    public final String error;

    private Result(T data, String error) {
        this.data = data;
        this.error = error;
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(data, null);
    }

    public static <T> Result<T> error(String msg) {
        return new Result<>(null, msg);
    }

    /**
     * True for every success, including one that carries null data.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public interface Callback<T> {
        void onResult(Result<T> result);
    }
}
