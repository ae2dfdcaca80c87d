/*
 * The host's audio decoder for the HLS streams: registers an "audio/mp4a-latm" (AAC) decoder with
 * Robolectric's ShadowMediaCodecList and ShadowMediaCodec, so that media3's MediaCodecAudioRenderer
 * finds and opens one. Robolectric has no real codecs, and media3's own Robolectric test utilities
 * are not available here. The decoder is a stand-in: each AAC access unit it is given comes out as
 * 1024 frames of 16-bit PCM silence (for the channel count it was configured with), which
 * Robolectric's ShadowAudioTrack takes, so playback moves on.
 *
 * Call register() in each test that plays a stream: Robolectric resets both shadows after every test.
 */
package hls.standin;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

public final class HlsCodecs {
    private static final String NAME = "standin.aac.decoder";
    private static final int MAX_CHANNELS = 8;

    private HlsCodecs() {}

    /** Adds the AAC decoder (once per test) and drops media3's cached decoder lists. */
    public static void register() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos())
            if (info.getName().equals(NAME)) return;
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        CodecProfileLevel lc = new CodecProfileLevel();
        lc.profile = CodecProfileLevel.AACObjectLC;
        lc.level = 0;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
            .setName(NAME)
            .setIsEncoder(false)
            .setIsSoftwareOnly(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(aac)
                .setProfileLevels(new CodecProfileLevel[] {lc})
                .build())
            .build());
        ShadowMediaCodec.addDecoder(NAME, new ShadowMediaCodec.CodecConfig(64 * 1024, 1024 * MAX_CHANNELS * 2, new Silence()));
        // MediaCodecList keeps the list it read first (above, or earlier in the test); media3 keeps its own
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /** Turns each non-empty input buffer into 1024 frames of silence. */
    private static final class Silence implements ShadowMediaCodec.CodecConfig.Codec {
        private volatile int channels = 2;

        @Override public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
                channels = Math.min(MAX_CHANNELS, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        }

        @Override public void process(ByteBuffer in, ByteBuffer out) {
            if (!in.hasRemaining()) return;
            in.position(in.limit());
            out.put(new byte[1024 * channels * 2]);
        }
    }
}
