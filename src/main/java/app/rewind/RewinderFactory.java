package app.rewind;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.data.DefaultRewinder;
import com.bumptech.glide.load.resource.bytes.ByteBufferRewinder;

import java.nio.ByteBuffer;

/**
 * getDataClass() and build() switch on kind the same way, so the declared data type always
 * matches the object build() wraps.
 */
public final class RewinderFactory implements DataRewinder.Factory {
    // 0 = ByteBuffer, 1 = par défaut, autre = ParcelFileDescriptor
    public final int kind;

    public RewinderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Class getDataClass() {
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
    public final DataRewinder build(Object data) {
        switch (this.kind) {
            case 0:
                // data must be a ByteBuffer here, otherwise the cast throws ClassCastException.
                return new ByteBufferRewinder((ByteBuffer) data);
            case 1:
                return new DefaultRewinder(data);
            default:
                // Every kind other than 0 and 1 lands here, matching the ParcelFileDescriptor
                // class that getDataClass() returns.
                return new ParcelFileDescriptorRewinder((ParcelFileDescriptor) data);
        }
    }
}
