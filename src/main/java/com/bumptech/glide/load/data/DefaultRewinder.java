package com.bumptech.glide.load.data;

/**
 * The rewinder app.rewind.RewinderFactory's kind 1 builds, under the shrinker's name: it hands the
 * data back as it is, like Glide's DataRewinderRegistry.DefaultRewinder, which is not public.
 */
public final class h_2 implements DataRewinder<Object> {
    private final Object data;

    public h_2(Object data) {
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
