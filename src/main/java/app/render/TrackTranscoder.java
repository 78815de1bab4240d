package app.render;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import Jni.FFmpegCmd;
import app.callback.EditorCallback;
import muxer.MuxerWrapper;

/**
 * Stands in for the video track transcoder (decoder on the renderer's SurfaceTexture, the
 * renderer drawing each frame into the H.264 encoder's input surface, the encoder's output
 * muxed), whose codecs and EGL surfaces cannot run on a JVM. It does only the codec's part: each
 * advance is one encoded output frame, for which the renderer advances and draws (its GL draws no
 * pixels here, so the frames are blank). After Config.frameLimit frames, FFmpeg encodes that many
 * blank frames at the output format's size and frame rate into an MP4, whose bytes go to the
 * muxer as one sample; the host's muxer writes samples as they come, so the output file is that
 * MP4. The carrier's samples are not read.
 */
public final class TrackTranscoder {
    public final MediaFormat outputFormat;
    public final MuxerWrapper muxer;
    public final ExportTransitionRenderer renderer;
    public SurfaceFrameListener frameListener;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public int frame;
    public boolean finished;

    public TrackTranscoder(MediaExtractor extractor, int trackIndex, MediaFormat outputFormat, MuxerWrapper muxer, ExportTransitionRenderer renderer) {
        this.outputFormat = outputFormat;
        this.muxer = muxer;
        this.renderer = renderer;
    }

    public void start() {
        frameListener = new SurfaceFrameListener(renderer);
        muxer.setOutputFormat(MuxerWrapper.VIDEO, outputFormat);
    }

    public boolean advance() throws IOException {
        if (finished) {
            return false;
        }
        renderer.advanceFrame();
        renderer.render();
        frame++;
        if (frame >= Config.frameLimit) {
            finished = true;
            writeEncodedFrames();
        }
        return true;
    }

    /** The encoder's output for the frames drawn: that many blank frames, encoded by FFmpeg. */
    public void writeEncodedFrames() throws IOException {
        File encoded = File.createTempFile("frames", ".mp4");
        String size = outputFormat.getInteger(MediaFormat.KEY_WIDTH) + "x" + outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        FFmpegCmd.exec(new String[]{"-y", "-f", "lavfi", "-i", "color=c=black:s=" + size + ":r=" + outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE),
                "-frames:v", String.valueOf(frame), "-c:v", "libx264", "-pix_fmt", "yuv420p", encoded.getPath()}, 0, new EditorCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                throw new IllegalStateException("FFmpeg could not encode the frames");
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        byte[] bytes = new byte[(int) encoded.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(encoded));
        in.readFully(bytes);
        in.close();
        encoded.delete();
        bufferInfo.set(0, bytes.length, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        muxer.writeSampleData(MuxerWrapper.VIDEO, ByteBuffer.wrap(bytes), bufferInfo);
    }

    public void release() {
        if (frameListener != null) {
            frameListener.surface.release();
            frameListener.surfaceTexture.setOnFrameAvailableListener(null);
        }
    }
}
