/*
 * Reads a video's metadata with MediaMetadataRetriever and saves one frame as a JPEG thumbnail,
 * returning both in a MediaInfo. It also copies a time range of an mp4 with MediaExtractor and
 * MediaMuxer, sample by sample. Each method releases its native reader and writer in finally
 * blocks whatever the outcome.
 */
package com.brivivan.miao.ui.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.ThumbnailUtils;

import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Video helpers of the album video upload: a video's details with a thumbnail saved as a file,
 * and cutting a time range out of an mp4 without re-encoding.
 */
public class VideoUtil {

    /**
     * The video's path, size, duration and a width x height thumbnail saved in the app's picture
     * folder; null when the file is missing or cannot be read.
     */
    public static MediaInfo getVideoThumbnail(Context context, String videoPath, int width, int height, int kind) {
        if (videoPath == null || !new File(videoPath).exists())
            return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            MediaInfo info = new MediaInfo();
            info.setResource(videoPath);
            info.setName(new File(videoPath).getName());
            // Every result of this method gets type 2.
            info.setType(2);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Missing metadata counts as 0. A non-numeric value throws NumberFormatException,
            // which the catch below turns into a null result.
            info.setDuration(duration == null ? 0 : Long.parseLong(duration));
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.setWidth(w == null ? 0 : Integer.parseInt(w));
            info.setHeight(h == null ? 0 : Integer.parseInt(h));
            // With no argument the retriever picks a frame at any time position; when none is
            // available, the info is returned without a thumbnail.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                // extractThumbnail scales and centre-crops the frame to exactly width x height.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(frame, width, height);
                File dir = FileUtils.createDirIfNotExist(FileUtils.getFilePath(context, "/LieHuo/Picture/VideoTemp"));
                // The file name is the current time in milliseconds plus ".jpg".
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // JPEG at quality 80; the stream is closed even when compress throws.
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                info.setThumb(file.getAbsolutePath());
            }
            return info;
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                // A failure while releasing is swallowed so it cannot replace the value already
                // being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies the part of src between startMs and endMs into dst (mp4), stream by stream,
     * starting at the key frame at or before startMs.
     */
    public static void startTrim(File src, File dst, long startMs, long endMs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src.getAbsolutePath());
            muxer = new MediaMuxer(dst.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track index to its muxer track index, because samples arrive
            // interleaved and tagged with the extractor's index.
            int[] tracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any track declares, so a
            // sample of such a track fits the buffer.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so audio and video are both copied.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
            // The muxer has to start after all addTrack calls and before the first
            // writeSampleData.
            muxer.start();
            // The extractor works in microseconds. For example, startMs 2500 seeks to 2,500,000
            // µs, and the previous key frame may be at 2,000,000 µs, where copying then begins.
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // Stops at end of stream (a negative size) or at the first sample later than
                // endMs, which is not written.
                if (info.size < 0 || time > endMs * 1000)
                    break;
                if (firstUs < 0)
                    firstUs = time;
                info.offset = 0;
                info.presentationTimeUs = time - firstUs;
                // The extractor's sync flag becomes the muxer's key-frame flag, so the copied key
                // frames keep their marking.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (IllegalStateException | IllegalArgumentException e) {
            // State and argument errors from the extractor or muxer reach the caller as
            // IOException with the cause attached.
            throw new IOException("trim failed: " + e.getMessage(), e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // A release that fails after an earlier failure is ignored, so it does not
                    // hide the exception already being thrown.
                    muxer.release();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }
}
