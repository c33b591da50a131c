/*
 * Walks the top-level boxes of a media segment and, for each traf inside a moof, reads tfhd, tfdt
 * and trun to cut the mdat payload into Sample objects, which are handed to the SegmentSink one at
 * a time. Each sample's duration, size and flags come from the trun when present, else from tfhd,
 * else from the trex defaults that InitParser stored in TrackInfo. H.264 payloads with 4-byte NAL
 * lengths are rewritten to start codes in place, and times are converted to microseconds and
 * shifted by the segment timestamp. A refusal by the sink stops the whole parse at once.
 */
package com.valsafen.android.internal.m2;

import com.valsafen.android.internal.i2.TrackNaming;
import com.valsafen.android.internal.o2.Sample;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;

import java.nio.ByteBuffer;
import java.util.Map;

import static com.valsafen.android.internal.m2.SampleParser.uint;

/**
 * Turns the moof/mdat pairs of a media segment into samples for the sink, in decode order; other
 * top-level boxes are skipped.
 */
public class SegmentDemuxer {
    /**
     * The sample_is_non_sync_sample bit of the sample flags; a video sample without it counts as
     * sync.
     */
    private static final int NON_SYNC_SAMPLE = 0x10000;
    private final Map<Long, TrackInfo> tracks;
    private final boolean audio;
    private final SegmentSink sink;

    public SegmentDemuxer(Map<Long, TrackInfo> tracks, String mediaType, SegmentSink sink, DrmRequestEventHelper drmEventHelper) {
        this.tracks = tracks;
        // Audio samples skip the sync-flag check, so every audio sample is marked sync.
        this.audio = TrackNaming.isAudio(mediaType);
        this.sink = sink;
    }

    /**
     * Sample times are the decode times in microseconds plus timestamp; returns false once the
     * sink refuses a sample, which ends the parse.
     */
    public boolean parse(ByteBuffer data, long timestamp) {
        int end = data.limit();
        for (int pos = data.position(); pos + 8 <= end; ) {
            // boxEnd throws IllegalStateException on a box shorter than its header or running past
            // the limit, which aborts the parse.
            int next = SampleParser.boxEnd(data, pos, end);
            if (SampleParser.boxType(data, pos).equals("moof")) {
                // Only the traf children of a moof are parsed; mfhd and the other children are
                // stepped over by size.
                for (int child = pos + 8; child < next; child = SampleParser.boxEnd(data, child, next)) {
                    if (SampleParser.boxType(data, child).equals("traf")
                            && !parseTrackFragment(data, pos, child + 8, SampleParser.boxEnd(data, child, next), timestamp)) {
                        return false;
                    }
                }
            }
            pos = next;
        }
        return true;
    }

    private boolean parseTrackFragment(ByteBuffer d, int moofStart, int pos, int end, long timestamp) {
        TrackInfo track = null;
        // Without an explicit base offset, data offsets count from the moof's index, which is
        // measured from buffer index 0, not from the buffer's position.
        long base = moofStart;
        long decodeTime = 0;
        long defaultDuration = 0;
        long defaultSize = 0;
        int defaultFlags = 0;
        // -1 means no trun has set a data position yet; after that, a trun without a data offset
        // continues where the previous trun ended.
        long dataPos = -1;
        for (int next; pos < end; pos = next) {
            next = SampleParser.boxEnd(d, pos, end);
            int body = pos + 8;
            String type = SampleParser.boxType(d, pos);
            if (type.equals("tfhd")) {
                int flags = d.getInt(body) & 0xffffff;
                track = tracks.get(uint(d, body + 4));
                if (track == null) {
                    // A track id missing from the init skips this traf, while the other trafs are
                    // still parsed.
                    return true;
                }
                defaultDuration = track.defaultDuration;
                defaultSize = track.defaultSize;
                defaultFlags = track.defaultFlags;
                int p = body + 8;
                if ((flags & 0x1) != 0) {
                    // An explicit base offset counts from the start of the appended data.
                    base = d.getLong(p);
                    p += 8;
                }
                // The sample description index is skipped unread.
                p += (flags & 0x2) != 0 ? 4 : 0;
                if ((flags & 0x8) != 0) {
                    defaultDuration = uint(d, p);
                    p += 4;
                }
                if ((flags & 0x10) != 0) {
                    defaultSize = uint(d, p);
                    p += 4;
                }
                if ((flags & 0x20) != 0) {
                    defaultFlags = d.getInt(p);
                }
            } else if (type.equals("tfdt")) {
                // tfdt v1 holds a 64-bit base decode time and v0 a 32-bit one, both after version
                // and flags.
                decodeTime = d.get(body) == 1 ? d.getLong(body + 4) : uint(d, body + 4);
            } else if (type.equals("trun") && track != null) {
                int flags = d.getInt(body) & 0xffffff;
                int count = d.getInt(body + 4);
                int p = body + 8;
                if ((flags & 0x1) != 0) {
                    dataPos = base + d.getInt(p);
                    p += 4;
                } else if (dataPos < 0) {
                    dataPos = base;
                }
                // first_sample_flags replaces the default for sample 0 only, for example marking a
                // leading keyframe in a run whose default flags are non-sync.
                int firstFlags = defaultFlags;
                if ((flags & 0x4) != 0) {
                    firstFlags = d.getInt(p);
                    p += 4;
                }
                for (int i = 0; i < count; i++) {
                    long duration = defaultDuration;
                    long size = defaultSize;
                    int sampleFlags = i == 0 ? firstFlags : defaultFlags;
                    long offset = 0;
                    if ((flags & 0x100) != 0) {
                        duration = uint(d, p);
                        p += 4;
                    }
                    if ((flags & 0x200) != 0) {
                        size = uint(d, p);
                        p += 4;
                    }
                    if ((flags & 0x400) != 0) {
                        sampleFlags = d.getInt(p);
                        p += 4;
                    }
                    if ((flags & 0x800) != 0) {
                        // Read as signed, so the presentation time may come before the decode
                        // time.
                        offset = d.getInt(p);
                        p += 4;
                    }
                    // The payload is copied by absolute index, so every data offset must resolve
                    // inside this buffer.
                    byte[] payload = SampleParser.bytes(d, (int) dataPos, (int) size);
                    dataPos += size;
                    if (track.nalLengthSize == 4) {
                        // Only 4-byte lengths are rewritten, because a start code is also 4 bytes
                        // and can replace each length in place.
                        toStartCodes(payload);
                    }
                    // Example: timescale 90000, decodeTime 180000, duration 3000 and timestamp
                    // 1000000 give time 3000000; the next decode time, 183000, maps to 3033333, so
                    // sampleDuration is 33333.
                    long time = timestamp + TrackInfo.toUs(decodeTime, track.timescale);
                    long pts = timestamp + TrackInfo.toUs(decodeTime + offset, track.timescale);
                    decodeTime += duration;
                    // Taken as the difference of the rounded start and end, so consecutive
                    // durations add up without rounding drift.
                    long sampleDuration = timestamp + TrackInfo.toUs(decodeTime, track.timescale) - time;
                    boolean sync = audio || (sampleFlags & NON_SYNC_SAMPLE) == 0;
                    if (!sink.appendSample(new Sample(payload, time, pts, sampleDuration, sync))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Replaces each 4-byte NAL unit length with a start code, as MediaCodec takes H.264. */
    private static void toStartCodes(byte[] payload) {
        // Example: 00 00 00 05 plus 5 bytes, then 00 00 00 03 plus 3 bytes, becomes two start-code
        // NAL units as p steps 0, 9, 16; a tail shorter than 4 bytes is left unchanged.
        for (int p = 0; p + 4 <= payload.length; ) {
            int length = ByteBuffer.wrap(payload, p, 4).getInt();
            payload[p] = 0;
            payload[p + 1] = 0;
            payload[p + 2] = 0;
            payload[p + 3] = 1;
            p += 4 + length;
        }
    }

    /**
     * Receives each sample in decode order; returning false stops the parse.
     */
    public interface SegmentSink {
        boolean appendSample(Sample sample);
    }
}
