package codec;

import android.media.MediaFormat;

public final class CodecUtils {

    /** Rounds up to a multiple of 16, the macroblock size encoders want; aligned values stay. */
    public static int align(int size) {
        return (size + 15) / 16 * 16;
    }

    /** The first video and audio track of a file; -1 when absent. */
    public static final class TrackInfo {
        public int videoTrack;
        public int audioTrack;
        public MediaFormat videoFormat;
        public MediaFormat audioFormat;
    }
}
