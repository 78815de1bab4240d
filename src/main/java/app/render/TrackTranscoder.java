package app.render;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import app.media.DeviceUtils;
import muxer.MuxerWrapper;

/**
 * Stands in for the video track transcoder (decoder on the renderer's SurfaceTexture, the
 * renderer drawing each decoded frame into the H.264 encoder's input surface, the encoder's output
 * muxed), whose codecs and EGL surfaces cannot run on a JVM. Each advance is one output frame: the
 * next sample of the carrier track is read in place of the decoded frame, the renderer advances
 * and draws the frame (the app's own per-frame schedule), and in place of the encoder's output the
 * carrier sample goes to the muxer at frame / frameRate seconds. The file it writes therefore holds
 * the carrier's own samples, not rendered pixels. finished is set after Config.frameLimit frames.
 */
public final class TrackTranscoder {
    public final MediaExtractor extractor;
    public final int trackIndex;
    public final MediaFormat outputFormat;
    public final MuxerWrapper muxer;
    public final TransitionRenderer renderer;
    public SurfaceFrameListener frameListener;
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public int frameRate;
    public int frame;
    public boolean finished;

    public TrackTranscoder(MediaExtractor extractor, int trackIndex, MediaFormat outputFormat, MuxerWrapper muxer, TransitionRenderer renderer) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.outputFormat = outputFormat;
        this.muxer = muxer;
        this.renderer = renderer;
    }

    public void start() {
        extractor.selectTrack(trackIndex);
        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
        int size = inputFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? inputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
        buffer = ByteBuffer.allocate(size);
        frameRate = outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        frameListener = new SurfaceFrameListener(renderer);
        muxer.setOutputFormat(MuxerWrapper.VIDEO, outputFormat);
    }

    public boolean advance() {
        if (finished) {
            return false;
        }
        renderer.advanceFrame();
        renderer.render();
        buffer.clear();
        int size = extractor.readSampleData(buffer, 0);
        if (size > 0) {
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            bufferInfo.set(0, size, frame * 1000000L / frameRate, flags);
            muxer.writeSampleData(MuxerWrapper.VIDEO, buffer, bufferInfo);
            extractor.advance();
        }
        frame++;
        DeviceUtils.touchStdoutAlt();
        if (frame >= Config.frameLimit) {
            finished = true;
        }
        return true;
    }

    public void release() {
        if (frameListener != null) {
            frameListener.surface.release();
            frameListener.surfaceTexture.setOnFrameAvailableListener(null);
        }
    }
}
