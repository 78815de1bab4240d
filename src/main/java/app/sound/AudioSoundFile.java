package app.sound;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * An MP3 file split into its frames: the byte range of each frame, for cutting, and one gain per
 * frame (the RMS of its decoded samples), for drawing the waveform.
 */
public class AudioSoundFile {

    public interface ProgressListener {
        boolean onProgress(double fractionComplete);
    }

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] RATES_V1 = {44100, 48000, 32000};

    public byte[] data;
    public int numFrames;
    public int[] frameOffsets;
    public int[] frameLens;
    public int[] frameGains;
    public int sampleRate;
    public int samplesPerFrame;

    /**
     * Returns null when the file is not an MP3 with at least one MPEG audio layer III frame. When
     * the listener returns false, decoding stops and the frames decoded so far are kept.
     */
    public static AudioSoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.getName().toLowerCase(Locale.ENGLISH).endsWith(".mp3") || !file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
        } finally {
            in.close();
        }
        AudioSoundFile soundFile = new AudioSoundFile();
        soundFile.data = bytes;
        if (!soundFile.scanFrames() || !soundFile.decodeGains(listener)) {
            return null;
        }
        return soundFile;
    }

    // Finds the frames by their headers, after an ID3v2 tag if there is one. A first frame that
    // only holds a Xing/Info header (no audio) is not counted, so a cut never copies its totals.
    private boolean scanFrames() {
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        int[] offsets = new int[1024];
        int[] lens = new int[1024];
        int count = 0;
        while (pos + 4 <= data.length) {
            int len = frameLength(pos);
            if (len <= 0 || pos + len > data.length) {
                if (count > 0 && len > 0) break;
                pos++;
                continue;
            }
            if (count == offsets.length) {
                offsets = java.util.Arrays.copyOf(offsets, count * 2);
                lens = java.util.Arrays.copyOf(lens, count * 2);
            }
            offsets[count] = pos;
            lens[count] = len;
            count++;
            pos += len;
        }
        if (count == 0) {
            return false;
        }
        int first = isInfoFrame(offsets[0], lens[0]) ? 1 : 0;
        numFrames = count - first;
        frameOffsets = java.util.Arrays.copyOfRange(offsets, first, count);
        frameLens = java.util.Arrays.copyOfRange(lens, first, count);
        return numFrames > 0;
    }

    // Length in bytes of the layer III frame whose header starts at pos, or 0 if there is none.
    private int frameLength(int pos) {
        int b1 = data[pos] & 0xff, b2 = data[pos + 1] & 0xff, b3 = data[pos + 2] & 0xff;
        if (b1 != 0xff || (b2 & 0xe0) != 0xe0 || (b2 & 0x06) != 0x02) {
            return 0;
        }
        int version = (b2 >> 3) & 3;
        int bitrateIndex = b3 >> 4, rateIndex = (b3 >> 2) & 3, padding = (b3 >> 1) & 1;
        if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int rate = RATES_V1[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        if (sampleRate == 0) {
            sampleRate = rate;
            samplesPerFrame = version == 3 ? 1152 : 576;
        }
        return (version == 3 ? 144 : 72) * bitrate / rate + padding;
    }

    private boolean isInfoFrame(int offset, int len) {
        String text = new String(data, offset, Math.min(len, 64), java.nio.charset.StandardCharsets.ISO_8859_1);
        return text.contains("Xing") || text.contains("Info");
    }

    private boolean decodeGains(ProgressListener listener) {
        frameGains = new int[numFrames];
        Bitstream bitstream = new Bitstream(new ByteArrayInputStream(data, frameOffsets[0], data.length - frameOffsets[0]));
        Decoder decoder = new Decoder();
        int i = 0;
        try {
            for (; i < numFrames; i++) {
                Header header = bitstream.readFrame();
                if (header == null) {
                    numFrames = i;
                    break;
                }
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] samples = buffer.getBuffer();
                int length = buffer.getBufferLength();
                double sum = 0;
                for (int j = 0; j < length; j++) {
                    sum += samples[j] * (double) samples[j];
                }
                frameGains[i] = length == 0 ? 0 : (int) Math.sqrt(sum / length);
                bitstream.closeFrame();
                if (listener != null && !listener.onProgress((i + 1) / (double) numFrames)) {
                    break;
                }
            }
        } catch (Exception e) {
            // A damaged frame ends the file there.
            numFrames = i;
        }
        return numFrames > 0;
    }

    /** Writes frames [startFrame, startFrame + numFrames) as they are, which is a playable MP3. */
    public void saveSegment(File outFile, int startFrame, int numFrames) throws IOException {
        int start = Math.max(0, Math.min(startFrame, this.numFrames));
        int end = Math.max(start, Math.min(startFrame + numFrames, this.numFrames));
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            for (int i = start; i < end; i++) {
                out.write(data, frameOffsets[i], frameLens[i]);
            }
        } finally {
            out.close();
        }
    }
}
