/*
 * Decodes metadata from a buffer holding one emsg box. It reads two null-terminated strings and
 * two 64-bit values. Everything left up to the buffer's limit becomes the message data, and the
 * result is one EventMessage wrapped in Metadata.
 */
package metadata;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes a buffer holding a single emsg box into {@link EventMessage} metadata.
 */
public final class EmsgMetadataDecoder extends SimpleMetadataDecoder {

    public static EventMessage readEventMessage(ParsableByteArray emsgData) {
        String schemeIdUri = emsgData.readNullTerminatedString();
        // getClass throws NullPointerException if the read returned null.
        schemeIdUri.getClass();
        String value = emsgData.readNullTerminatedString();
        value.getClass();
        long timescale = emsgData.readLong();
        // Both longs are read big-endian and passed as the EventMessage constructor's third and
        // fourth arguments.
        long presentationTimeDelayUs = emsgData.readLong();
        // Copies the bytes from the current read position up to the limit, so the message data may
        // be empty.
        byte[] messageData = Arrays.copyOfRange(emsgData.getData(), emsgData.getPosition(), emsgData.limit());
        return new EventMessage(
                schemeIdUri, value, timescale, presentationTimeDelayUs, messageData);
    }

    @Override
    protected final Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // array() needs an array-backed buffer. Reading starts at array index 0 whatever the
        // buffer's position is.
        ParsableByteArray emsgData = new ParsableByteArray(buffer.array(), buffer.limit());
        return new Metadata(readEventMessage(emsgData));
    }
}
