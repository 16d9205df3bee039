package com.evdeto;

import static com.evdeto.StandInBackend.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.evdeto.ui.activities.LivePlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.dvb.DvbAppInfoDecoder;
import metadata.IcyDecoder;
import metadata.EmsgMetadataDecoder;

/** Images load through the app's Glide module; the metadata decoders decode real bytes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    /**
     * A new rule instance per test gives each test its own server; server.url() is the base that
     * the logo path below is appended to.
     */
    @Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void liveChannelLogoLoadsThroughTheAppsGlideModule() {
        // The session is seeded before setup() drives the activity through its lifecycle, so the
        // screen's start-up finds it.
        backend.seedSession();
        LivePlayerActivity live = Robolectric.buildActivity(LivePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)).setup().get();

        // The logo arrives asynchronously, so idleUntil keeps idling until the drawable is a
        // BitmapDrawable; a null or placeholder drawable fails the instanceof.
        assertTrue(idleUntil(() -> live.channelIcon.getDrawable() instanceof BitmapDrawable));
        // A width above zero shows a bitmap was actually decoded, which relies on the native
        // graphics mode set on the class.
        assertTrue(((BitmapDrawable) live.channelIcon.getDrawable()).getBitmap().getWidth() > 0);
        // EvdetoGlideModule replaced Glide's URL loader with OkHttp's.
        GlideUrl logo = new GlideUrl(backend.server.url() + "/logo/chn/101");
        // get(0) is the first loader the registry offers for a GlideUrl, which is the one Glide
        // tries first.
        assertTrue(Glide.get(live).getRegistry().getModelLoaders(logo).get(0) instanceof OkHttpUrlLoader);
    }

    @Test
    public void emsgBoxDecodesToAnEventMessage() throws Exception {
        // The box body is a zero-terminated scheme id, a zero-terminated value, two 64-bit
        // numbers, and then the payload up to the end.
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        box.write("urn:scte:scte35:2014:bin\0".getBytes(StandardCharsets.US_ASCII));
        box.write("1\0".getBytes(StandardCharsets.US_ASCII));
        // ByteBuffer writes big-endian by default, and 16 bytes hold exactly the two longs: 3000
        // is read back as durationMs and 42 as id.
        box.write(ByteBuffer.allocate(16).putLong(3000).putLong(42).array());
        box.write(new byte[]{7, 8, 9});

        // decode returns a Metadata holding the entries; the first one is cast to the Media3
        // EventMessage type.
        EventMessage message = (EventMessage) new EmsgMetadataDecoder().decode(input(box.toByteArray())).get(0);

        assertEquals("urn:scte:scte35:2014:bin", message.schemeIdUri);
        assertEquals("1", message.value);
        assertEquals(3000, message.durationMs);
        assertEquals(42, message.id);
        assertArrayEquals(new byte[]{7, 8, 9}, message.messageData);
    }

    @Test
    public void icyTextDecodesTitleAndUrlInUtf8OrTheFallbackCharset() {
        IcyDecoder parser = new IcyDecoder();
        // The en dash takes several bytes in UTF-8, so the title only matches if the decoder reads
        // these bytes as UTF-8.
        IcyInfo utf8 = (IcyInfo) parser.decode(input(
                "StreamTitle='Tidewater Radio – Tide Song';StreamUrl='http://radio.example/';"
                        .getBytes(StandardCharsets.UTF_8))).get(0);
        assertEquals("Tidewater Radio – Tide Song", utf8.title);
        assertEquals("http://radio.example/", utf8.url);

        // 0xE9 alone is not UTF-8: the text is read as ISO-8859-1.
        IcyInfo latin1 = (IcyInfo) parser.decode(input(
                "StreamTitle='Café Hour';".getBytes(StandardCharsets.ISO_8859_1))).get(0);
        assertEquals("Café Hour", latin1.title);
        // With no StreamUrl key in the text, url comes back null.
        assertEquals(null, latin1.url);
    }

    @Test
    public void dvbApplicationInformationTableDecodesEachApplicationsUrl() throws Exception {
        byte[] base = "http://ait.example/".getBytes(StandardCharsets.US_ASCII);
        byte[] page = "index.html".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream descriptors = new ByteArrayOutputStream();
        // transport protocol descriptor: HTTP (3), label, the URL base, no extensions
        descriptors.write(new byte[]{0x02, (byte) (5 + base.length), 0x00, 0x03, 0x00, (byte) base.length});
        descriptors.write(base);
        descriptors.write(0);
        // simple application location descriptor: the page
        descriptors.write(new byte[]{0x15, (byte) page.length});
        descriptors.write(page);
        ByteArrayOutputStream app = new ByteArrayOutputStream();
        // Four identifier bytes and two more come ahead of the control code; 0xF0 fills the high
        // bits of the descriptor-loop length, and 38 fits in the low byte. The application entry
        // is 9 + 38 = 47 bytes.
        app.write(new byte[]{0, 0, 0, 1, 0, 1, /* control code */ 0x01, (byte) 0xF0, (byte) descriptors.size()});
        app.write(descriptors.toByteArray());

        // Counts every byte after the three-byte header: 7 header bytes, the 2-byte loop length,
        // the 47-byte application, and the 4 CRC bytes, giving 60.
        int sectionLength = 7 + 2 + app.size() + 4;
        ByteArrayOutputStream section = new ByteArrayOutputStream();
        // Table id 0x74, then the length split across the low four bits of the second byte and all
        // of the third; 60 leaves the high part zero.
        section.write(new byte[]{0x74, (byte) (0xF0 | sectionLength >> 8), (byte) sectionLength});
        section.write(new byte[7]); // version, section numbers, no common descriptors
        // Application loop length with the same 0xF0 high bits; 47 fits in the low byte.
        section.write(new byte[]{(byte) 0xF0, (byte) app.size()});
        section.write(app.toByteArray());
        section.write(new byte[4]); // CRC

        Metadata metadata = new DvbAppInfoDecoder().decode(input(section.toByteArray()));

        assertEquals(1, metadata.length());
        AppInfoTable table = (AppInfoTable) metadata.get(0);
        assertEquals(1, table.controlCode);
        // The decoded URL is the transport descriptor's base followed by the location descriptor's
        // page.
        assertEquals("http://ait.example/index.html", table.url);
    }

    /**
     * Wraps bytes as a decoder input: ensureSpaceForWrite sizes data for them, and flip() sets the
     * limit to the written length and the position to 0, so the decoder reads from the first byte.
     */
    private static MetadataInputBuffer input(byte[] bytes) {
        MetadataInputBuffer buffer = new MetadataInputBuffer();
        buffer.ensureSpaceForWrite(bytes.length);
        buffer.data.put(bytes).flip();
        return buffer;
    }
}
