/*
 * A Glide Transformation that hands back the given resource unchanged, shared through the single
 * INSTANCE. It adds nothing to the disk cache key.
 */
package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

public final class NoOpTransformation implements Transformation {

    public static final NoOpTransformation INSTANCE = new NoOpTransformation();

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
