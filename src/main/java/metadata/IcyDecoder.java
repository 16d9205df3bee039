/*
 * Turns one ICY metadata buffer into an IcyInfo. The bytes are decoded as UTF-8, or as ISO-8859-1
 * when that fails. The text is then scanned for key='value'; pairs, matching keys
 * case-insensitively and keeping the last StreamTitle and StreamUrl found. The raw bytes are
 * copied into every returned result.
 */
package metadata;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import com.google.common.base.Ascii;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes ICY (SHOUTcast) stream metadata, StreamTitle and StreamUrl, into {@link IcyInfo}, like
 * media3's own IcyDecoder.
 */
public final class IcyDecoder extends SimpleMetadataDecoder {
    /**
     * With DOTALL, keys and values may span line breaks; the lazy groups end at the first
     * =' and at the first '; after it.
     */
    public static final Pattern keyValuePattern = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);
    /**
     * Each use of a decoder is followed by reset() and a rewind of the buffer, so the same bytes
     * can be read again for the raw copy.
     */
    public final CharsetDecoder primaryDecoder = StandardCharsets.UTF_8.newDecoder();
    public final CharsetDecoder fallbackDecoder = StandardCharsets.ISO_8859_1.newDecoder();

    @Override // SimpleMetadataDecoder
    protected final Metadata decode(MetadataInputBuffer icyInput, ByteBuffer byteBuffer) {
        String charBuffer;
        try {
            charBuffer = this.primaryDecoder.decode(byteBuffer).toString();
            this.primaryDecoder.reset();
            byteBuffer.rewind();
        } catch (CharacterCodingException e) {
            this.primaryDecoder.reset();
            byteBuffer.rewind();
            // Retry with the fallback charset; give up on text if that fails too
            try {
                charBuffer = this.fallbackDecoder.decode(byteBuffer).toString();
            } catch (CharacterCodingException fallbackError) {
                // Null text means only the raw bytes are returned, with no title or URL.
                charBuffer = null;
            } finally {
                this.fallbackDecoder.reset();
                byteBuffer.rewind();
            }
        } catch (Throwable throwable) {
            this.primaryDecoder.reset();
            byteBuffer.rewind();
            // Any other error is rethrown after the decoder and buffer are restored.
            throw throwable;
        }
        // Copies from position 0 up to the limit, which is why every path rewinds first.
        byte[] rawBytes = new byte[byteBuffer.limit()];
        byteBuffer.get(rawBytes);
        if (charBuffer == null) {
            return new Metadata(new IcyInfo(rawBytes, null, null));
        }
        String title = null;
        String url = null;
        Matcher matcher = keyValuePattern.matcher(charBuffer);
        int position = 0;
        // Each search starts where the last match ended, and a later match of the same key
        // overwrites an earlier one; for example, StreamTitle='A';StreamUrl='u'; gives title A and
        // URL u.
        while (matcher.find(position)) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if (key != null) {
                // Ascii.toLowerCase changes only A to Z, so key matching does not depend on the
                // locale.
                String normalizedKey = Ascii.toLowerCase(key);
                if (normalizedKey.equals("streamurl")) {
                    url = value;
                } else if (normalizedKey.equals("streamtitle")) {
                    title = value;
                }
            }
            position = matcher.end();
        }
        return new Metadata(new IcyInfo(rawBytes, title, url));
    }
}
