/*
 * Producers report each encoder's format through setOutputFormat and pass every encoded sample to
 * writeSampleData. Until the needed formats arrive, samples are copied into pending; the call that
 * completes the set adds the tracks, starts the muxer and replays the queue in arrival order.
 */
package muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Adds the tracks to the muxer and starts it once every expected format is known (video only for
 * trackMode 1, video and audio for 0). Samples written before that are kept and written after the
 * start.
 */
public final class MuxerWrapper {
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;

    public final MediaMuxer muxer;
    /**
     * Defaults to 0, so audio is awaited unless the caller sets 1.
     */
    public int trackMode;
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    public int videoTrackIndex = -1;
    public int audioTrackIndex = -1;
    public boolean started;
    public final ArrayList<Object[]> pending = new ArrayList<>();

    public MuxerWrapper(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    public void setOutputFormat(int type, MediaFormat format) {
        if (type == AUDIO) {
            audioFormat = format;
        } else {
            videoFormat = format;
        }
        // The video format is always required; with trackMode 1 an audio format that came in first
        // is still added as a track.
        if (videoFormat == null || (trackMode == 0 && audioFormat == null)) {
            return;
        }
        videoTrackIndex = muxer.addTrack(videoFormat);
        if (audioFormat != null) {
            audioTrackIndex = muxer.addTrack(audioFormat);
        }
        muxer.start();
        // started is set before the replay so those writes go to the muxer instead of back into
        // pending while it is being iterated.
        started = true;
        for (Object[] sample : pending) {
            writeSampleData((Integer) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
        }
        pending.clear();
    }

    public void writeSampleData(int type, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!started) {
            // The bytes from offset to offset+size are copied so the queued sample does not depend
            // on the caller's buffer after return; data's position and limit are left changed.
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            data.position(info.offset);
            data.limit(info.offset + info.size);
            copy.put(data);
            copy.flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            pending.add(new Object[]{type, copy, copyInfo});
            return;
        }
        // Any type other than AUDIO goes to the video track.
        muxer.writeSampleData(type == AUDIO ? audioTrackIndex : videoTrackIndex, data, info);
    }
}
