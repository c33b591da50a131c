package com.valsafen.android.internal.m2;

import com.valsafen.android.internal.o2.InitSegment;
import com.valsafen.android.internal.o2.MediaSegment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Tracks where a track's init stands by scanning a segment's top-level boxes: fresh, pending (no
 * whole moov ahead of the media yet), failed (a malformed box), ready (a whole moov found) and
 * initialized (init applied; media goes straight to the demuxer).
 */
public class SampleParser {
    private static final int FRESH = 0;
    private static final int PENDING = 1;
    private static final int FAILED = 2;
    private static final int READY = 3;
    private static final int INITIALIZED = 4;
    /**
     * Each scan restarts at PENDING. Only finishInitSegment sets INITIALIZED, and only reset sets
     * FRESH.
     */
    private int state;
    /** Index in the scanned data where the init ends. */
    private int initEnd;
    private boolean mediaFollows;

    public SampleParser() {
        reset();
    }

    public void reset() {
        state = FRESH;
        mediaFollows = false;
    }

    public void onInitSegment(MediaSegment segment) {
        scan(segment.getData());
    }

    /** Scans a segment for an init at its head; returns that init part alone, or null. */
    public InitSegment extractInitSegment(MediaSegment segment) {
        scan(segment.getData());
        if (state != READY) {
            return null;
        }
        ByteBuffer init = segment.getData().duplicate();
        // The slice runs from the data's position to the end of the moov, so it holds only the
        // init boxes.
        init.limit(initEnd);
        return new InitSegment(0, init.slice(), segment.getTimestamp());
    }

    public boolean isInitReady() {
        return state == READY;
    }

    public boolean hasMediaData() {
        return mediaFollows;
    }

    /** Moves the segment's data past the init, so only the media is left. */
    public void consumeMediaData(MediaSegment segment) {
        // initEnd is only set by a scan that found a moov.
        segment.getData().position(initEnd);
    }

    public void finishInitSegment() {
        state = INITIALIZED;
    }

    public boolean isInitialized() {
        return state == INITIALIZED;
    }

    public boolean hasFailed() {
        return state == FAILED;
    }

    public boolean isPending() {
        return state == PENDING;
    }

    private void scan(ByteBuffer data) {
        state = PENDING;
        mediaFollows = false;
        int end = data.limit();
        for (int pos = data.position(); pos + 8 <= end; ) {
            long size = boxSize(data, pos);
            String type = boxType(data, pos);
            // A size smaller than the header cannot be a box, so the scan stops as FAILED.
            if (size < 8) {
                state = FAILED;
                return;
            }
            // Media before any moov, or a box cut off at the end, leaves the state PENDING.
            if (type.equals("moof") || type.equals("mdat") || pos + size > end) {
                return;
            }
            pos += (int) size;
            if (type.equals("moov")) {
                state = READY;
                initEnd = pos;
                // Media follows when bytes remain after the moov, as with ftyp+moov+moof+mdat in
                // one segment.
                mediaFollows = pos < end;
                return;
            }
        }
    }

    static long boxSize(ByteBuffer d, int pos) {
        long size = uint(d, pos);
        // Size 1 means a 64-bit size follows the type. Size 0 means the box runs to the buffer
        // limit.
        return size == 1 ? d.getLong(pos + 8) : size == 0 ? d.limit() - pos : size;
    }

    /** The end of the box at pos, which must be whole and within end. */
    static int boxEnd(ByteBuffer d, int pos, int end) {
        long size = boxSize(d, pos);
        // After this check pos + size is at most end, which is an int, so the cast keeps every
        // bit.
        if (size < 8 || pos + size > end) {
            throw new IllegalStateException("Malformed box at " + pos);
        }
        return (int) (pos + size);
    }

    static String boxType(ByteBuffer d, int pos) {
        // ISO-8859-1 maps each byte to one char, so any four bytes give a four-character type.
        return new String(bytes(d, pos + 4, 4), StandardCharsets.ISO_8859_1);
    }

    static long uint(ByteBuffer d, int pos) {
        // Unsigned: 0xFFFFFFFF reads as 4294967295, not -1.
        return d.getInt(pos) & 0xffffffffL;
    }

    static byte[] bytes(ByteBuffer d, int pos, int length) {
        byte[] out = new byte[length];
        // Reads from a duplicate, so the caller's position is unchanged. Throws if fewer than
        // length bytes remain.
        ByteBuffer source = d.duplicate();
        source.position(pos);
        source.get(out);
        return out;
    }
}
