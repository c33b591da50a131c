/*
 * Walks the boxes of an ISO BMFF init segment recursively and fills one TrackInfo per trak: the id
 * and durations from tkhd and mdhd, the H.264 size and parameter sets from avc1 and avcC, and the
 * AAC channel count, sample rate and AudioSpecificConfig from mp4a and esds. parseTracks starts
 * the walk and, once the walk returns, applies the trex fragment defaults recorded along the way.
 * The movie timescale and duration stay in fields, so getDuration reports the last moov read.
 * Container boxes recurse with the same track, a trak recurses with a fresh one, and every other
 * box is skipped by its size.
 */
package com.valsafen.android.internal.m2;

import android.media.MediaFormat;

import com.valsafen.mediacodec.event.DrmRequestEventHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.valsafen.android.internal.m2.SampleParser.uint;

/** Reads the tracks of an init segment's moov (clear H.264 and AAC). */
public class InitParser {
    /**
     * Annex B start code written in front of each SPS and PPS, so the csd buffers hold the same
     * start-code form as the demuxed samples.
     */
    private static final byte[] START_CODE = {0, 0, 0, 1};
    /**
     * Set by mvhd and used to convert the mehd and tkhd durations; since boxes are read in order,
     * those conversions use it only after mvhd has been read.
     */
    private long movieTimescale;
    private long duration;
    /** The trex bodies of the moov being read; applied once all its traks are read. */
    private final List<Integer> trexBodies = new ArrayList<>();

    public InitParser(DrmRequestEventHelper drmEventHelper) {
    }

    /** The movie's duration in microseconds, from mehd or else mvhd. */
    public long getDuration() {
        return duration;
    }

    /** The tracks by id, or null when there are none; media boxes after the moov are skipped. */
    public Map<Long, TrackInfo> parseTracks(ByteBuffer data) {
        Map<Long, TrackInfo> tracks = new HashMap<>();
        // Cleared on every call because the recorded offsets point into this call's buffer.
        trexBodies.clear();
        parseBoxes(data, data.position(), data.limit(), null, tracks);
        // mvex may come before or after the traks, so the defaults are applied once all are read.
        for (int body : trexBodies) {
            // A trex body holds version and flags, track_ID at 4, the default sample description
            // index at 8, then the default duration at 12, size at 16 and flags at 20.
            TrackInfo defaults = tracks.get(uint(data, body + 4));
            if (defaults != null) {
                defaults.defaultDuration = uint(data, body + 12);
                defaults.defaultSize = uint(data, body + 16);
                defaults.defaultFlags = data.getInt(body + 20);
            }
        }
        return tracks.isEmpty() ? null : tracks;
    }

    private void parseBoxes(ByteBuffer d, int pos, int end, TrackInfo track, Map<Long, TrackInfo> tracks) {
        // A box needs at least its 8-byte size and type header, so a shorter tail is ignored;
        // boxEnd throws on a box whose size is under 8 or that runs past end.
        while (pos + 8 <= end) {
            int next = SampleParser.boxEnd(d, pos, end);
            int body = pos + 8;
            // The first body byte is the full-box version, and the next > body check keeps an
            // empty box from being read past its end. Version 1 widens the time fields to 64 bits,
            // which shifts the later fields by 8.
            boolean v1 = next > body && d.get(body) == 1;
            switch (SampleParser.boxType(d, pos)) {
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                case "mvex":
                    parseBoxes(d, body, next, track, tracks);
                    break;
                case "trak":
                    TrackInfo trak = new TrackInfo();
                    parseBoxes(d, body, next, trak, tracks);
                    // A trak without a tkhd is stored under id 0.
                    tracks.put(trak.id, trak);
                    break;
                case "mvhd":
                    // In mvhd v0 the creation and modification times take 4 bytes each after
                    // version and flags, putting the timescale at 12 and the duration at 16; in v1
                    // both times take 8 bytes, giving 20 and 24.
                    movieTimescale = uint(d, body + (v1 ? 20 : 12));
                    duration = TrackInfo.toUs(v1 ? d.getLong(body + 24) : uint(d, body + 16), movieTimescale);
                    break;
                case "mehd":
                    // When mehd follows mvhd, its fragment duration replaces the mvhd duration.
                    duration = TrackInfo.toUs(v1 ? d.getLong(body + 4) : uint(d, body + 4), movieTimescale);
                    break;
                case "trex":
                    trexBodies.add(body);
                    break;
                case "tkhd":
                    // tkhd places track_ID after the two times and a 4-byte reserved field before
                    // the duration, hence 12 and 20 in v0, 20 and 28 in v1.
                    track.id = uint(d, body + (v1 ? 20 : 12));
                    track.duration = TrackInfo.toUs(v1 ? d.getLong(body + 28) : uint(d, body + 20), movieTimescale);
                    break;
                case "mdhd":
                    track.timescale = uint(d, body + (v1 ? 20 : 12));
                    track.mediaDuration = TrackInfo.toUs(v1 ? d.getLong(body + 24) : uint(d, body + 16), track.timescale);
                    break;
                case "stsd":
                    // Skips the stsd version, flags and entry count to reach the sample entries.
                    parseBoxes(d, body + 8, next, track, tracks);
                    break;
                case "avc1":
                case "avc3":
                    track.mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                    // In the visual sample entry, width and height follow 24 bytes of reserved and
                    // index fields; the fixed fields end at 78, where avcC and the other child
                    // boxes start.
                    track.width = d.getShort(body + 24) & 0xffff;
                    track.height = d.getShort(body + 26) & 0xffff;
                    parseBoxes(d, body + 78, next, track, tracks);
                    break;
                case "avcC":
                    parseAvcConfig(d, body, track);
                    break;
                case "mp4a":
                    track.mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                    // In the audio sample entry the channel count is at 16 and the integer half of
                    // the 16.16 sample rate at 24; child boxes start at 28.
                    track.channels = d.getShort(body + 16) & 0xffff;
                    track.sampleRate = d.getShort(body + 24) & 0xffff;
                    parseBoxes(d, body + 28, next, track, tracks);
                    break;
                case "esds":
                    // Skips the esds version and flags to reach the first descriptor.
                    track.csd0 = findDecoderSpecificInfo(d, body + 4, next);
                    break;
                default:
                    break;
            }
            pos = next;
        }
    }

    /** SPS into csd0 and PPS into csd1, each with a start code. */
    private static void parseAvcConfig(ByteBuffer d, int body, TrackInfo track) {
        // lengthSizeMinusOne is the low two bits of the fifth avcC byte, so a value of 3 means
        // 4-byte NAL lengths.
        track.nalLengthSize = (d.get(body + 4) & 3) + 1;
        int p = body + 5;
        for (int set = 0; set < 2; set++) {
            // The SPS count is the low five bits of its byte; the PPS count is the whole byte that
            // follows the last SPS.
            int count = d.get(p++) & (set == 0 ? 0x1f : 0xff);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                int length = d.getShort(p) & 0xffff;
                out.write(START_CODE, 0, 4);
                out.write(SampleParser.bytes(d, p + 2, length), 0, length);
                p += 2 + length;
            }
            if (set == 0) {
                track.csd0 = out.toByteArray();
            } else {
                track.csd1 = out.toByteArray();
            }
        }
    }

    /** The AudioSpecificConfig inside the ES descriptor, or null. */
    private static byte[] findDecoderSpecificInfo(ByteBuffer d, int p, int end) {
        while (p < end) {
            // Each descriptor is a tag byte and then a length in 7-bit groups, the high bit set on
            // every group but the last; for example, 0x80 0x80 0x80 0x22 gives 34.
            int tag = d.get(p++);
            int length = 0;
            int b;
            do {
                b = d.get(p++);
                length = (length << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
            // ES_Descriptor (tag 3) contains its children, so only its own fields are skipped: the
            // 2-byte ES_ID and the flags byte, then the dependsOn id, URL and OCR id, each only
            // when its flag bit is set.
            if (tag == 3) {
                int flags = d.get(p + 2);
                p += 3 + ((flags & 0x80) != 0 ? 2 : 0);
                if ((flags & 0x40) != 0) {
                    p += 1 + (d.get(p) & 0xff);
                }
                p += (flags & 0x20) != 0 ? 2 : 0;
            } else if (tag == 4) {
                // DecoderConfigDescriptor (tag 4): its 13 fixed bytes are skipped, and the walk
                // continues into the nested descriptors.
                p += 13;
            } else if (tag == 5) {
                // DecoderSpecificInfo (tag 5) carries the AudioSpecificConfig itself.
                return SampleParser.bytes(d, p, length);
            } else {
                p += length;
            }
        }
        return null;
    }
}
