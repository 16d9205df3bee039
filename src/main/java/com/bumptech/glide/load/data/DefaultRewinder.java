package com.bumptech.glide.load.data;

/**
 * The rewinder app.rewind.RewinderFactory's kind 1 builds: it hands the data back as it is, like
 * Glide's DataRewinderRegistry.DefaultRewinder, which is not public.
 */
public final class DefaultRewinder implements DataRewinder<Object> {
    private final Object data;

    public DefaultRewinder(Object data) {
        this.data = data;
    }

    @Override
    public Object rewindAndGet() {
        return data;
    }

    @Override
    public void cleanup() {
    }
}
