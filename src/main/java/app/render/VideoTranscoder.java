/*
 * Re-encodes a video file through a render pipeline. The constructor opens the source with
 * MediaExtractor and picks the first video and first audio track. When a video track exists, it
 * builds an ExportTransitionRenderer inside a new VideoRenderSession. transcode writes an MP4
 * whose video comes from a TrackTranscoder given the shared extractor and that renderer; when
 * audio is present, this class decodes it and re-encodes it as AAC in a polling loop. The audio
 * codec calls use a zero timeout, so the loop alternates between the video step and the audio
 * stages and sleeps 10 ms when nothing moved. transcode releases the extractor on each path that
 * returns normally.
 */
package app.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.util.ArrayDeque;

import codec.CodecUtils;
import muxer.MuxerWrapper;
import app.utils.StringUtils;

@TargetApi(18)
public final class VideoTranscoder {

    /**
     * Holds the chosen track indexes and formats; null when the source has neither a video nor an
     * audio track.
     */
    public CodecUtils.TrackInfo trackInfo;
    public MediaExtractor extractor;
    public VideoRenderSession renderPipeline;
    public ExportTransitionRenderer renderer;
    public String sourcePath;
    public int transitionType;
    public int imageCount;
    public int framesPerImage;
    public Context context;
    /**
     * Counts loop passes in the video-only branch of transcode, one per pass whether or not that
     * pass advanced.
     */
    public int processedFrames;

    public VideoTranscoder(Context context, String sourcePath, int transitionType, int imageCount, int framesPerImage) {
        int rotation;
        this.sourcePath = sourcePath;
        this.context = context;
        this.transitionType = transitionType;
        this.imageCount = imageCount;
        this.framesPerImage = framesPerImage;
        this.extractor = new MediaExtractor();
        try {
            this.extractor.setDataSource(this.sourcePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CodecUtils.TrackInfo info = new CodecUtils.TrackInfo();
        info.videoTrack = -1;
        info.audioTrack = -1;
        int trackCount = extractor.getTrackCount();
        int trackIndex = 0;
        // Keeps the first track whose mime starts with video/ and the first whose mime starts with
        // audio/, and stops as soon as both are found. Example: tracks audio, video, audio give
        // audioTrack 0 and videoTrack 1, and the scan ends at index 1.
        while (true) {
            if (trackIndex >= trackCount) {
                break;
            }
            MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
            String mime = trackFormat.getString("mime");
            if (info.videoTrack >= 0 || !mime.startsWith("video/")) {
                if (info.audioTrack < 0 && mime.startsWith("audio/")) {
                    info.audioTrack = trackIndex;
                    info.audioFormat = trackFormat;
                }
            } else {
                info.videoTrack = trackIndex;
                info.videoFormat = trackFormat;
            }
            if (info.videoTrack >= 0 && info.audioTrack >= 0) {
                break;
            } else {
                trackIndex++;
            }
        }
        boolean hasTracks = false;
        if (info.videoTrack >= 0 || info.audioTrack >= 0) {
            hasTracks = true;
        }
        if (!hasTracks) {
            info = null;
        }
        this.trackInfo = info;

        // The renderer and session are built only for a source with a video track; without one,
        // transcode only releases the extractor.
        if (this.trackInfo != null && this.trackInfo.videoFormat != null) {
            this.trackInfo.videoFormat.getInteger("width");
            this.trackInfo.videoFormat.getInteger("height");
            // Rotation comes from the track format when present, otherwise from the file's
            // metadata. A missing or unparsable value fails parseInt, and rotation stays 0.
            if (this.trackInfo.videoFormat.containsKey("rotation-degrees")) {
                rotation = this.trackInfo.videoFormat.getInteger("rotation-degrees");
            } else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                rotation = 0;
                try {
                    mediaMetadataRetriever.setDataSource(this.sourcePath);
                    rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        // A failure while releasing the retriever propagates unchanged out of the
                        // constructor.
                        throw rethrowUnchecked(e);
                    }
                }
            }
            renderer = new ExportTransitionRenderer(this.context, this.transitionType, this.imageCount, this.framesPerImage);
            renderPipeline = new VideoRenderSession();
            renderPipeline.init(null, null);
            renderPipeline.setRenderer(renderer);
        }
    }

    /**
     * Returns defaultValue when audioFormat is null, the key is missing, or reading it throws
     * anything else.
     */
    public final int getAudioInt(String key, int defaultValue) {
        try {
            return this.trackInfo.audioFormat.getInteger(key);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public final void transcode(String outputPath, int width, int height) throws IOException, MediaCodec.CodecException {
        if (trackInfo != null && trackInfo.videoFormat != null) {
            // The session renders at width by height, while the encoder frame size and bitrate
            // below use the CodecUtils.align results.
            renderPipeline.setOutputSize(null, width, height);
            renderPipeline.ready = true;
            int alignedWidth = CodecUtils.align(width);
            int alignedHeight = CodecUtils.align(height);
            int encoderWidth = CodecUtils.align(alignedWidth);
            int encoderHeight = CodecUtils.align(alignedHeight);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", encoderWidth, encoderHeight);
            // COLOR_FormatSurface: the encoder takes its input from a Surface.
            mediaFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // The bitrate is four bits per aligned pixel each second; an aligned 720 by 1280 frame
            // gives 720 * 4.0 * 1280 = 3686400.
            mediaFormat.setInteger("bitrate", (int) (alignedWidth * 4.0d * alignedHeight));
            // 20 frames per second, with a key frame requested every second, since
            // i-frame-interval is given in seconds.
            mediaFormat.setInteger("frame-rate", 20);
            mediaFormat.setInteger("i-frame-interval", 1);
            MediaMuxer mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MuxerWrapper muxerWrapper = new MuxerWrapper(mediaMuxer);
            // Without audio, the muxer wrapper gets trackMode 1 and only the video transcoder
            // runs. Otherwise it gets trackMode 0, and this method handles the audio.
            if (trackInfo.audioFormat == null) {
                muxerWrapper.trackMode = 1;
                TrackTranscoder videoTranscoder = new TrackTranscoder(this.extractor, trackInfo.videoTrack, mediaFormat, muxerWrapper, this.renderer);
                videoTranscoder.start();
                // The loop runs until the video track has finished. It sleeps 10 ms after a pass
                // that made no progress.
                while (true) {
                    if (!videoTranscoder.finished) {
                        this.processedFrames++;
                        if (!videoTranscoder.advance()) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException unused) {
                            }
                        }
                    } else {
                        // Teardown order: the render session finishes, then the video transcoder
                        // is released, the muxer is stopped and released, and the shared extractor
                        // is released last.
                        renderPipeline.finish();
                        videoTranscoder.release();
                        mediaMuxer.stop();
                        mediaMuxer.release();
                        this.extractor.release();
                        return;
                    }
                }
            } else {
                // The audio settings copy the source's sample rate and channel layout, falling
                // back to 44100, 12 and 2. The output is AAC at 96000 bit/s, with input buffers of
                // up to 262144 bytes.
                int sampleRate = getAudioInt("sample-rate", 44100);
                int channelMask = getAudioInt("channel-mask", 12);
                int channelCount = getAudioInt("channel-count", 2);
                MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
                audioFormat.setInteger("aac-profile", 2);
                audioFormat.setInteger("channel-mask", channelMask);
                audioFormat.setInteger("channel-count", channelCount);
                audioFormat.setInteger("bitrate", 96000);
                audioFormat.setInteger("max-input-size", 262144);
                muxerWrapper.trackMode = 0;
                TrackTranscoder videoTranscoder = new TrackTranscoder(this.extractor, this.trackInfo.videoTrack, mediaFormat, muxerWrapper, this.renderer);
                int audioTrack = this.trackInfo.audioTrack;
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                videoTranscoder.start();
                // The video transcoder is started before the audio track is selected on the same
                // extractor, which then returns samples of both tracks.
                extractor.selectTrack(audioTrack);
                MediaCodec encoder = MediaCodec.createEncoderByType(audioFormat.getString("mime"));
                encoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                MediaFormat trackFormat = extractor.getTrackFormat(audioTrack);
                MediaCodec decoder = MediaCodec.createDecoderByType(trackFormat.getString("mime"));
                decoder.configure(trackFormat, null, null, 0);
                decoder.start();
                // Queue of decoded output buffers, each stored as long[]{index, size,
                // presentationTimeUs, end-of-stream flag}.
                ArrayDeque pendingInput = new ArrayDeque();
                boolean encoderDone = false;
                boolean decoderDone = false;
                MediaFormat encoderOutputFormat = null;
                boolean extractorDone = false;
                // Runs until the video transcoder has finished and the audio encoder has emitted
                // end of stream. The audio stages run only on passes where advance made no video
                // progress.
                while (!videoTranscoder.finished || !encoderDone) {
                    if (!videoTranscoder.advance()) {
                        boolean busy = false;
                        // drain the audio encoder output
                        while (true) {
                            // Result 0 stops this drain, 1 means a status change or a config
                            // buffer was handled, and 2 means a sample buffer was handled; any
                            // nonzero result sets busy and loops again.
                            int result;
                            if (!encoderDone) {
                                int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0L);
                                // Only INFO_TRY_AGAIN_LATER stops this drain.
                                if (outputIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                            result = 0;
                                        } else {
                                            // A data buffer that arrives before the format change
                                            // throws, because the muxer track must be set up
                                            // before any sample is written.
                                            if (encoderOutputFormat == null) {
                                                throw new RuntimeException("Could not determine actual output format.");
                                            }
                                            int flags = bufferInfo.flags;
                                            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                                // The end-of-stream buffer is reset to size 0, so it
                                                // sets encoderDone without writing any data.
                                                bufferInfo.set(0, 0, 0L, flags);
                                                encoderDone = true;
                                            }
                                            // Codec-config buffers are released without being
                                            // written; the muxer gets the codec setup through the
                                            // format passed to setOutputFormat.
                                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                                if (bufferInfo.size > 0) {
                                                    muxerWrapper.writeSampleData(MuxerWrapper.AUDIO, encoder.getOutputBuffer(outputIndex), bufferInfo);
                                                }
                                                encoder.releaseOutputBuffer(outputIndex, false);
                                                result = 2;
                                            } else {
                                                encoder.releaseOutputBuffer(outputIndex, false);
                                                result = 1;
                                            }
                                        }
                                    } else {
                                        // The first format change registers the AAC track with the
                                        // muxer wrapper; a second one throws.
                                        if (encoderOutputFormat != null) {
                                            throw new RuntimeException("Audio output format changed twice.");
                                        }
                                        encoderOutputFormat = encoder.getOutputFormat();
                                        muxerWrapper.setOutputFormat(MuxerWrapper.AUDIO, encoderOutputFormat);
                                        result = 1;
                                    }
                                } else {
                                    result = 1;
                                }
                            } else {
                                result = 0;
                            }
                            if (result == 0) {
                                break;
                            }
                            busy = true;
                        }
                        // drain the audio decoder output
                        int decoderResult;
                        do {
                            // Result codes match the encoder drain, but this loop repeats only
                            // after a status change (1). After one decoded buffer (2) it moves on,
                            // so at most one decoded buffer is queued per pass.
                            if (!decoderDone) {
                                int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 0L);
                                if (outputIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                                decoderDone = true;
                                            }
                                            // The decoded buffer, end of stream included, waits
                                            // for an encoder input buffer.
                                            pendingInput.add(new long[]{outputIndex, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM});
                                            decoderResult = 2;
                                        } else {
                                            decoderResult = 0;
                                        }
                                    } else {
                                        // On the decoder's format change, the output must keep the
                                        // encoder's sample rate, and both sides must have 1 or 2
                                        // channels. For example, a 48000 Hz decode against a 44100
                                        // Hz encoder throws UnsupportedOperationException.
                                        MediaFormat outputFormat = decoder.getOutputFormat();
                                        if (outputFormat.getInteger("sample-rate") != audioFormat.getInteger("sample-rate")) {
                                            throw new UnsupportedOperationException("Audio sample rate conversion not supported yet.");
                                        }
                                        int inputChannels = outputFormat.getInteger("channel-count");
                                        int outputChannels = audioFormat.getInteger("channel-count");
                                        if (inputChannels != 1 && inputChannels != 2) {
                                            throw new UnsupportedOperationException(StringUtils.concat("Input channel count (",
                                                    inputChannels, ") not supported."));
                                        }
                                        if (outputChannels != 1 && outputChannels != 2) {
                                            throw new UnsupportedOperationException(StringUtils.concat("Output channel count (",
                                                    outputChannels, ") not supported."));
                                        }
                                        decoderResult = 1;
                                    }
                                } else {
                                    decoderResult = 1;
                                }
                            } else {
                                decoderResult = 0;
                            }
                            if (decoderResult != 0) {
                                busy = true;
                            }
                        } while (decoderResult == 1);
                        int encoderInput;
                        // Each decoded buffer is copied into the encoder's input and then given
                        // back to the decoder.
                        while (!pendingInput.isEmpty() && (encoderInput = encoder.dequeueInputBuffer(0L)) >= 0) {
                            long[] decoded = (long[]) pendingInput.poll();
                            encoder.getInputBuffer(encoderInput).put(decoder.getOutputBuffer((int) decoded[0]));
                            // Only the end-of-stream bit of the decoded flags is passed on, so the
                            // encoder sees end of stream with the decoder's last buffer.
                            encoder.queueInputBuffer(encoderInput, 0, (int) decoded[1], decoded[2], (int) decoded[3]);
                            // The decoder buffer is given back only after its data has been
                            // copied, since the decoder may reuse it once released.
                            decoder.releaseOutputBuffer((int) decoded[0], false);
                            busy = true;
                        }
                        // feed extracted audio samples to the decoder
                        while (true) {
                            int feedResult;
                            if (!extractorDone) {
                                int sampleTrackIndex = extractor.getSampleTrackIndex();
                                // A negative index means the extractor has no samples left. A
                                // sample from another track stops feeding and is left in the
                                // extractor.
                                if (sampleTrackIndex < 0 || sampleTrackIndex == audioTrack) {
                                    int inputIndex = decoder.dequeueInputBuffer(0L);
                                    if (inputIndex >= 0) {
                                        if (sampleTrackIndex >= 0) {
                                            // Reads one sample straight into the decoder's input
                                            // buffer with its timestamp, maps the extractor's sync
                                            // flag to BUFFER_FLAG_KEY_FRAME, then advances the
                                            // extractor.
                                            decoder.queueInputBuffer(inputIndex, 0, extractor.readSampleData(decoder.getInputBuffer(inputIndex), 0), extractor.getSampleTime(),
                                                    (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                                            extractor.advance();
                                            feedResult = 2;
                                        } else {
                                            // With no samples left, an empty end-of-stream buffer
                                            // is queued once, and feeding stops for good.
                                            decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            extractorDone = true;
                                            feedResult = 0;
                                        }
                                    } else {
                                        feedResult = 0;
                                    }
                                } else {
                                    feedResult = 0;
                                }
                            } else {
                                feedResult = 0;
                            }
                            if (feedResult == 0) {
                                break;
                            }
                            busy = true;
                        }
                        // A pass where no audio stage did anything sleeps 10 ms so the loop does
                        // not spin.
                        if (!busy) {
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException unused) {
                            }
                        }
                    }
                }
                // Both codecs are stopped before release, and the muxer is stopped only after
                // encoder end of stream has ended the loop.
                renderPipeline.finish();
                videoTranscoder.release();
                decoder.stop();
                decoder.release();
                encoder.stop();
                encoder.release();
                mediaMuxer.stop();
                mediaMuxer.release();
                this.extractor.release();
            }
        } else {
            // A source without a video track produces no output file contents here; only the
            // extractor is released.
            this.extractor.release();
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked at runtime, so the original exception propagates as is.
        throw (T) thrown;
    }
}
