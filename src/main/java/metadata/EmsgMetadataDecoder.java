package metadata;

import android.support.v4.media.session.i_2;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import app.extractor.IcyInput;
import app.io.ByteArrayReader;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes a buffer holding a single emsg box into {@link EventMessage} metadata.
 */
public final class EmsgMetadataDecoder extends i_2 {

    /**
     * Reads, in order, two strings, two longs, then everything left up to the limit as message
     * data; each read advances the reader's position.
     */
    public static EventMessage readEventMessage(ByteArrayReader emsgData) {
        String schemeIdUri = emsgData.readString();
        // Throws NullPointerException if no string could be read, before any EventMessage is
        // built.
        schemeIdUri.getClass();
        String value = emsgData.readString();
        value.getClass();
        long timescale = emsgData.readLong();
        long presentationTimeDelayUs = emsgData.readLong();
        // Copies from the current position to the limit, so an emsg with no payload yields an
        // empty array, not null.
        byte[] messageData = Arrays.copyOfRange(emsgData.data, emsgData.position, emsgData.limit);
        return new EventMessage(
                schemeIdUri, value, timescale, presentationTimeDelayUs, messageData);
    }

    @Override
    public final Metadata n(IcyInput inputBuffer, ByteBuffer buffer) {
        // Only bytes below buffer.limit() are read, even if the backing array is longer.
        ByteArrayReader emsgData = new ByteArrayReader(buffer.array(), buffer.limit());
        return new Metadata(readEventMessage(emsgData));
    }
}
