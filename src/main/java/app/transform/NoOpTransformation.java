package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import s4.k_2;

import u4.w_2;

public final class NoOpTransformation implements k_2 {

    /**
     * Returns the input resource unchanged for any size and writes nothing to the digest.
     */
    public static final NoOpTransformation INSTANCE = new NoOpTransformation();

    @Override
    public w_2 b(Context context, w_2 resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void a(MessageDigest messageDigest) {
    }
}
