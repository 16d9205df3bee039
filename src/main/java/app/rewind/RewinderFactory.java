package app.rewind;

import android.os.ParcelFileDescriptor;

import bytes.TaggedRewinder;

import com.bumptech.glide.load.data.f_2;
import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.data.h_2;

import java.nio.ByteBuffer;

/**
 * a() and b() switch on kind the same way, so the declared data type always matches the object b()
 * wraps.
 */
public final class RewinderFactory implements f_2 {
    // 0 = ByteBuffer, 1 = par défaut, autre = ParcelFileDescriptor
    public final int kind;

    public RewinderFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Class a() {
        switch (this.kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public final g_2 b(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be a ByteBuffer here, otherwise the cast throws ClassCastException.
                return new TaggedRewinder(4, (ByteBuffer) obj);
            case 1:
                return new h_2(obj);
            default:
                // Every kind other than 0 and 1 lands here, matching the ParcelFileDescriptor
                // class that a() returns.
                return new h_2((ParcelFileDescriptor) obj);
        }
    }
}
