/*
 * Holds one stream's samples in time order with a read cursor (`position`) and a list of gaps
 * marking holes between buffered runs. A new sample is appended when it continues the buffer end,
 * put in front or behind with a new gap when it lies outside the buffer, placed inside a gap when
 * one covers its time, dropped when its time is already buffered, and otherwise refused. Reading
 * advances the cursor and `lastEndTime`. `seekTo` moves the cursor to a sync sample, and
 * `trimToSize`, `discardBefore` and `removeRange` remove samples while adjusting the cursor, the
 * bounds and the gaps. The synchronized wrappers lock the buffer; the unsynchronized methods leave
 * locking to the caller.
 */
package com.valsafen.android.internal.o2;

import com.valsafen.android.internal.i2.TimeUtil;
import com.valsafen.android.internal.stream.SurfaceEvents;
import com.valsafen.android.internal.m2.FormatSegment;

import java.util.ArrayList;
import java.util.List;

public class SampleBuffer implements SampleStore {
    public static final boolean DEBUG_ENABLED = true;
    public static final boolean VERBOSE = false;
    public static final String TAG = "SampleBuffer";
    /**
     * `SAMPLE_TOLERANCE` is used to test whether a time is already buffered or lies in a gap.
     * `CONTINUITY_TOLERANCE` decides whether a sample continues the end of the buffer or the end
     * of a gap's start sample. `SEEK_TOLERANCE` limits how far before the first sample a seek time
     * can be pulled forward to that sample.
     */
    public static final long SAMPLE_TOLERANCE = 5000;
    public static final long CONTINUITY_TOLERANCE = 100000;
    public static final long SEEK_TOLERANCE = 700000;
    public final RendererType renderer;
    /**
     * Index of the next sample `nextSample` returns; it equals the sample count when everything
     * has been read.
     */
    public int position;
    /**
     * Start time of the first sample and end time (time plus duration) of the last sample; both
     * are -1 when the buffer is empty.
     */
    public long bufferStart;
    public long bufferEnd;
    public long bufferedSize;
    /**
     * End time of the last sample returned. It is set to the start time by the first append and by
     * a successful seek, and is -1 when the buffer is empty.
     */
    public long lastEndTime;
    public ArrayList<Sample> samples;
    /**
     * In start order. A gap's `gapStart` and `gapDuration` are the time and duration of the sample
     * before the hole, and `gapEnd` is the time of the sample after it.
     */
    public ArrayList<Gap> gaps;

    public SampleBuffer(RendererType rendererType) {
        this.renderer = rendererType;
        reset();
    }

    private void reset() {
        this.position = 0;
        this.bufferStart = -1;
        this.bufferEnd = -1;
        this.lastEndTime = -1;
        this.samples = new ArrayList<>();
        this.gaps = new ArrayList<>();
        this.bufferedSize = 0;
    }

    @Override
    public synchronized void clean() {
        clearBuffer();
    }

    public int getSampleCount() {
        return samples.size();
    }

    public void clearBuffer() {
        SurfaceEvents.logInfo(TAG, "Cleaning current buffer");
        reset();
    }

    public synchronized void addFiller() {
        addFillerSample();
    }

    /**
     * The filler is placed at `bufferEnd` without changing `bufferEnd` or the buffered size.
     */
    public void addFillerSample() {
        Sample sample = new FillerSample(bufferEnd);
        samples.add(sample);
    }

    /**
     * Swaps the sample whose time is closest to the new one and adjusts the size by the
     * difference. For example, replacing a 300-byte sample with a 500-byte one adds 200.
     * `bufferEnd` moves only when the last sample is replaced.
     */
    public final int replaceSample(Sample sample) {
        int index = findClosestIndex(sample.getTime());
        logState("Inserting sample time: " + sample.getTime(), samples.get(index));
        bufferedSize += sample.getSize() - samples.remove(index).getSize();
        samples.add(index, sample);
        if (index == samples.size() - 1) {
            bufferEnd = sample.getTime() + sample.getDuration();
        }
        return 0;
    }

    public Sample nextSample() {
        if (hasMoreSamples()) {
            Sample sample = samples.get(position);

            if (isGapStart(sample)) {
                logState("Jumping gap: ", sample);
            }

            lastEndTime = sample.getTime() + sample.getDuration();
            position++;
            return sample;
        }
        return null;
    }

    public long getBufferedSize() {
        return bufferedSize;
    }

    /**
     * Reports the span not yet read. For example, with `bufferEnd` at 10000000 and `lastEndTime`
     * at 4000000, it returns 6000000.
     */
    public long getBufferedDuration() {
        if (isEmpty()) {
            return 0;
        } else {
            return (lastEndTime == -1) ? bufferEnd : (bufferEnd - lastEndTime);
        }
    }

    public long getBufferStart() {
        return bufferStart;
    }

    public long getBufferEnd() {
        return bufferEnd;
    }

    @Override
    public synchronized long seek(long seekTime) {
        return seekTo(seekTime);
    }

    public boolean hasSamples() {
        return !samples.isEmpty();
    }

    public synchronized int append(Sample sample) {
        return addSample(sample);
    }

    /**
     * Frees at least `aSize` bytes by dropping whole groups from the front, each group ending
     * before the next sync sample. It stops when no later sync sample exists or when the cursor
     * has not yet passed the group. For example, with groups of 400 and 600 bytes both read,
     * asking for 500 drops both groups and returns true.
     */
    public boolean trimToSize(long aSize) {
        long sizeBefore = bufferedSize;
        while (sizeBefore - bufferedSize < aSize) {
            int syncIndex = findNextSyncIndex();

            if (syncIndex == -1 || position < syncIndex) {
                break;
            } else {
                skipSamples(syncIndex);

                // The cursor moves back by the number of samples removed so that it still points
                // at the same sample.
                position -= syncIndex;
            }
        }

        return sizeBefore - bufferedSize >= aSize;
    }

    /**
     * Removes the front sample and moves the cursor back one so it keeps pointing at the same
     * sample.
     */
    public void discardCurrentSample() {
        removeFirstSample();

        if (position > 0) {
            position--;
        }
    }

    @Override
    public synchronized List<Long> getRanges() {
        return getRangeTimes();
    }

    @Override
    public synchronized Sample getNextSample() {
        return nextSample();
    }

    /**
     * Returns without change when the buffer is empty, the range is reversed, or the range does
     * not touch the buffer. A range covering the whole buffer empties it. A range that starts at
     * or before `bufferStart` and ends by `lastEndTime` trims from the front. Any other range
     * trims from the back.
     */
    public void removeRange(long start, long end) {
        SurfaceEvents.logInfo(TAG, "Removing from: " + start + " to end: " + end);
        if (samples.isEmpty()) return;
        if (start > end) return;
        if (start > bufferEnd) return;
        if (end < bufferStart) return;

        if (start <= bufferStart && end >= bufferEnd) {
            reset();
            return;
        } else if (start <= bufferStart && end <= lastEndTime) {
            // Front samples are removed until the first one starts at or after `end`, or lies
            // beyond `lastEndTime`.
            while (hasSamples() && position >= 0) {
                long pos = getBufferStart();
                if (pos >= end || pos > lastEndTime) {
                    break;
                } else {
                    discardCurrentSample();
                }
            }
        } else {
            // The last sample is removed while it ends within the range and at least one unread
            // sample remains. Trimming stops once only read samples are left.
            while (hasSamples() && getBufferEnd() <= end && position < getSampleCount() && start < getBufferEnd()) {
                removeLastSample();
            }
        }
        if (samples.isEmpty()) {
            reset();
        }
        SurfaceEvents.logInfo(TAG, "End removing from: " + start + " to end: " + end);
    }

    /**
     * Drops already-read groups before the sync sample that starts at or after timeLine, while the
     * buffered span exceeds maxSpan.
     */
    public void discardBefore(long maxSpan, long timeLine) {
        while (maxSpan < (bufferEnd - bufferStart)) {
            int syncIndex = findNextSyncIndex();
            // The scan also stops once the next group starts at or after `timeLine`, so samples
            // from that point on are kept.
            if (syncIndex == -1 || position < syncIndex || samples.get(syncIndex).getTime() >= timeLine) {
                break;
            } else {
                skipSamples(syncIndex);
                position -= syncIndex;
            }
        }
    }

    @Override
    public void destroy() {
        clean();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Starts at index 1, so a sync sample at the front is ignored. The result is the start of the
     * second group, which is also the number of samples in the first group.
     */
    public final int findNextSyncIndex() {
        for (int i = 1; i < samples.size(); ++i) {
            Sample s = samples.get(i);

            if (s.isSync()) {
                return i;
            }
        }

        return -1;
    }

    public final boolean isEmpty() {
        return samples.isEmpty();
    }

    public final boolean hasMoreSamples() {
        return position < samples.size();
    }

    /**
     * A gap that starts at the removed sample goes with it; `bufferStart` moves to the new first
     * sample, or everything resets when nothing is left.
     */
    public final void removeFirstSample() {
        if (samples.isEmpty()) {
            return;
        }
        if (!gaps.isEmpty()) {
            Gap gap = gaps.get(0);
            if (gap.gapStart == bufferStart) {
                gaps.remove(0);
            }
        }
        Sample removed = samples.remove(0);
        bufferedSize -= removed.getSize();
        if (samples.isEmpty()) {
            reset();
        } else {
            bufferStart = samples.get(0).getTime();
        }
    }

    /**
     * If a gap started at the new last sample, the hole after it is now past the end of the
     * buffer, so that gap is dropped.
     */
    public final void removeLastSample() {
        if (samples.isEmpty()) {
            return;
        }
        Sample removed = samples.remove(samples.size() - 1);
        bufferedSize -= removed.getSize();
        if (samples.isEmpty()) {
            reset();
        } else {
            Sample newLast = samples.get(samples.size() - 1);
            if (!gaps.isEmpty()) {
                if (gaps.get(gaps.size() - 1).gapStart == newLast.getTime()) {
                    gaps.remove(gaps.size() - 1);
                }
            }
            bufferEnd = newLast.getTime() + newLast.getDuration();
        }
    }

    public enum RendererType {
        AUDIO,
        VIDEO,
        AUDIO_RENDER
    }

    public static class Gap {
        public long gapStart;
        public long gapDuration;
        public long gapEnd;
    }

    /**
     * Returns 0 when the sample is stored or already covered, and 2 when it lies inside the buffer
     * but fits neither the end nor a gap. The branches are checked in order: empty buffer,
     * continues the end, before the start, after the end, inside a gap, time already buffered.
     */
    public int addSample(Sample sample) {
        if (samples.isEmpty()) {
            logState("Adding sample to the empty buffer", sample);
            appendSampleInternal(sample);
        } else if (isContinuous(sample)) {
            appendSampleInternal(sample);
        } else if (sample.getTime() < bufferStart) {
            prependGapSample(sample);
        } else if (sample.getTime() > bufferEnd) {
            createGapAfterEnd(sample);
        } else if (fillGap(sample)) {
            return 0;
        } else if (isTimeBuffered(sample.getTime())) {
            return 0;
        } else {
            logState("Adding discontinues sample", sample);
            return 2;
        }
        return 0;
    }

    /**
     * An empty buffer accepts anything as continuous. For example, with `bufferEnd` at 1000000, a
     * sample at 1050000 continues the buffer, while one at 1300000 is past the end and opens a
     * gap.
     */
    public final boolean isContinuous(Sample sample) {
        if (hasSamples()) {
            return TimeUtil.isNear(sample.getTime(), bufferEnd, CONTINUITY_TOLERANCE);
        }
        return true;
    }

    /**
     * Returns false when no gap covers the sample's time, or when no sample starts exactly at the
     * gap's start. Otherwise the sample either extends the gap's start sample or splits the gap.
     */
    public final boolean fillGap(Sample sample) {
        Gap gap = findGapFor(sample);

        if (gap == null) {
            return false;
        }

        int index = findGapIndex(gap);
        if (index == -1) {
            return false;
        } else if (overlapsGap(sample, gap)) {
            return addToGap(sample, gap, index);
        } else {
            return insertIntoGap(sample, gap, index);
        }
    }

    public final boolean isGapStart(Sample sample) {
        for (Gap g : gaps) {
            if (sample.getTime() == g.gapStart) {
                return true;
            }
        }
        return false;
    }

    public final boolean isTimeBuffered(long time) {
        if (hasSamples()) {
            return TimeUtil.isWithin(time, bufferStart, bufferEnd, SAMPLE_TOLERANCE);
        } else {
            return false;
        }
    }

    /**
     * The first sample also sets `bufferStart` and `lastEndTime`.
     */
    public final void appendSampleInternal(Sample sample) {
        bufferedSize += sample.getSize();
        bufferEnd = sample.getTime() + sample.getDuration();
        if (samples.isEmpty()) {
            bufferStart = sample.getTime();
            lastEndTime = sample.getTime();
        }
        samples.add(sample);
    }

    /**
     * The new sample becomes the front, with a gap running from it up to the old first sample. A
     * cursor still at the start now points at the new sample and `lastEndTime` follows it; any
     * other cursor is moved up one to keep its sample.
     */
    public final void prependGapSample(Sample sample) {
        logState("Starting create gap before start", sample);
        Gap gap = new Gap();
        gap.gapStart = sample.getTime();
        gap.gapDuration = sample.getDuration();
        gap.gapEnd = samples.get(0).getTime();
        samples.add(0, sample);
        bufferStart = sample.getTime();
        //we shifted current position
        if (position <= 0) {
            //current position points to the new sample
            lastEndTime = bufferStart;
        } else {
            //compensate for inserted new sample
            position++;
        }
        bufferedSize += sample.getSize();
        gaps.add(0, gap);
        logState("Created gap before start", sample);
    }

    /**
     * `index` is the sample that starts the gap. The new sample goes right after it, and the gap
     * is split: the old gap now ends at the new sample, and a new gap runs from the new sample to
     * the old end. The new gap is dropped if the new sample already closes it.
     */
    public final boolean insertIntoGap(Sample sample, Gap gap, int index) {
        logState("Starting created gap inside gap", sample);

        int gapIndex = gaps.indexOf(gap);
        Gap newGap = new Gap();

        newGap.gapStart = sample.getTime();
        newGap.gapDuration = sample.getDuration();
        newGap.gapEnd = gap.gapEnd;

        gap.gapEnd = newGap.gapStart;

        samples.add(index + 1, sample);

        if (position > index) {
            position += 1;
        }

        bufferedSize += sample.getSize();

        gaps.add(gapIndex + 1, newGap);

        logState("Created gap inside gap", sample);

        removeGapIfFilled(newGap, index + 2);

        return true;
    }

    /**
     * The gap starts at the current last sample and ends at the new sample, which becomes the new
     * last sample.
     */
    public final void createGapAfterEnd(Sample sample) {
        logState("Starting create gap after end", sample);

        Gap gap = new Gap();

        gap.gapStart = samples.get(samples.size() - 1).getTime();
        gap.gapDuration = samples.get(samples.size() - 1).getDuration();
        gap.gapEnd = sample.getTime();

        samples.add(sample);
        bufferEnd = sample.getTime() + sample.getDuration();
        bufferedSize += sample.getSize();

        gaps.add(gap);

        logState("Created gap after end", sample);
    }

    /**
     * Lists start and end pairs of the buffered runs. For example, with start 0, one gap whose
     * start sample is at 2000000 lasting 40000 with `gapEnd` 3000000, and end 5000000, the result
     * is [0, 2040000, 3000000, 5000000].
     */
    public List<Long> getRangeTimes() {
        ArrayList<Long> rangeTimes = new ArrayList<>();
        if (!hasSamples()) {
            return rangeTimes;
        }

        rangeTimes.add(bufferStart);

        for (Gap gap : gaps) {
            rangeTimes.add((gap.gapStart + gap.gapDuration));
            rangeTimes.add(gap.gapEnd);
        }

        rangeTimes.add(bufferEnd);

        return rangeTimes;
    }

    /**
     * Binary search on sample midpoints that narrows the range to at most two neighbours, then
     * returns whichever start time is closer to `time`, preferring the left one on a tie.
     */
    public final int findClosestIndex(long time) {
        int left = 0;
        int right = samples.size() - 1;

        while ((right - left) >= 2) {
            int middle = (right - left) / 2;

            Sample middleSample = samples.get(left + middle);

            long middleTime = middleSample.getTime() + (middleSample.getDuration()  / 2);

            if (middleTime <= time) {
                left += middle;
            } else {
                right -= middle;
            }
        }

        if (left == right) {
            return left;
        }

        return (time - samples.get(left).getTime()) <= (samples.get(right).getTime() - time) ? left : right;
    }

    /**
     * A seek time before the first sample is pulled forward to it when within `SEEK_TOLERANCE`.
     * For example, with the first sample at 1000000, a seek to 500000 returns 1000000.
     */
    public final long clampSeekTime(long time) {
        if (!hasSamples()) {
            return time;
        }

        long startTime = samples.get(0).getTime();
        long diff = time - startTime;

        if (diff < 0 && (-diff) <= SEEK_TOLERANCE) {
            return startTime;
        }

        return time;
    }

    /**
     * Scans from the front, remembering the latest sync sample. A non-sync sample whose format
     * differs from that sync sample's format clears the remembered sync. The scan stops at the
     * first sample within half its duration of the target. The cursor goes to the remembered sync
     * sample, or to the matched sample when there is none, and the returned value is that sample's
     * start time; -1 means nothing suitable was found.
     */
    public long seekTo(long time) {
        SurfaceEvents.logInfo(TAG, "Start seeking to: " + time);

        time = clampSeekTime(time);

        if (!isTimeBuffered(time)) {
            SurfaceEvents.logInfo(TAG, "Time: " + time + "Is out of buffer");
            return -1;
        }

        int index = -1;

        boolean near = false;

        int syncIndex = -1;

        FormatSegment syncFormat = null;

        long syncTime = -1;

        for (Sample sample : samples) {
            ++index;

            long currentTime = sample.getTime();

            //check for synchro point
            if (sample.isSync()) {
                syncFormat = sample.getFormat();
                syncIndex = index;
                syncTime = currentTime;
            } else if (sample.getFormat() != syncFormat) {
                syncIndex = -1;
            }

            if (TimeUtil.isNear(currentTime, time, (sample.getDuration() / 2))) {
                near = true;
                break;
            }
        }

        // A time inside a gap that no sample is near has nothing to seek to.
        if (syncIndex == -1 && index >= samples.size() - 1 || !near && isInGap(time)) {
            SurfaceEvents.logInfo(TAG, "No seeking time in buffer");
            return -1;
        } else {
            position = syncIndex == -1 ? index : syncIndex;

            lastEndTime = syncIndex == -1 ? samples.get(index).getTime() : syncTime;

            SurfaceEvents.logInfo(TAG, "Found seeking times");

            return lastEndTime;
        }
    }

    /**
     * A time counts as inside a gap only when it is strictly after the gap's start sample ends and
     * strictly before `gapEnd`.
     */
    public final boolean isInGap(long time) {
        for (Gap gap : gaps) {
            if (time > gap.gapStart + gap.gapDuration && time < gap.gapEnd) {
                return true;
            }
        }
        return false;
    }

    public final Gap findGapFor(Sample sample) {
        for (Gap gap : gaps) {
            if (TimeUtil.isWithin(sample.getTime(), gap.gapStart, gap.gapEnd,
                    SAMPLE_TOLERANCE)) {
                return gap;
            }
        }

        return null;
    }

    /**
     * Returns -1 when no sample starts exactly at `gapStart`.
     */
    public final int findGapIndex(Gap gap) {
        int index = findClosestIndex(gap.gapStart);

        if (samples.get(index).getTime() != gap.gapStart) {
            return -1;
        }

        return index;
    }

    /**
     * Decides between extending the gap's start sample (`addToGap`) and splitting the gap
     * (`insertIntoGap`).
     */
    public final boolean overlapsGap(Sample sample, Gap gap) {
        return TimeUtil.isNear(sample.getTime(),
                gap.gapStart + gap.gapDuration,
                CONTINUITY_TOLERANCE);
    }

    /**
     * The new sample becomes the gap's start, so the hole shrinks from the front. A cursor past
     * `index` moves up one so it keeps pointing at the same sample.
     */
    public final boolean addToGap(Sample sample, Gap gap, int index) {
        gap.gapStart = sample.getTime();
        gap.gapDuration = sample.getDuration();

        if (position > index) {
            position += 1;
        }

        samples.add(index + 1, sample);
        bufferedSize += sample.getSize();

        logState("Added to gap", sample);

        removeGapIfFilled(gap, index + 2);

        return true;
    }

    /**
     * A gap is removed once its start sample ends at or past `gapEnd`, or within
     * `SAMPLE_TOLERANCE` of it. `index` is used only to pick the sample shown in the log message.
     */
    public final void removeGapIfFilled(Gap gap, int index) {
        long endOfGapTime = gap.gapStart + gap.gapDuration;

        if (endOfGapTime > gap.gapEnd || TimeUtil.isNear(endOfGapTime, gap.gapEnd, SAMPLE_TOLERANCE)) {
            logState("Gap disappered", samples.get(index));

            gaps.remove(gap);
        }
    }

    public final void logState(String message, Sample s) {
        message = message + " State: " + describeState();
        message = message + " Sample: " + describeSample(s);
        SurfaceEvents.logInfo(TAG, message);
    }

    /**
     * "UNDEF" is printed when the cursor is past the last sample.
     */
    public final String describeState() {
        String out = "";

        if (renderer == RendererType.VIDEO) {
            out += " VIDEO ";
        } else if (renderer == RendererType.AUDIO) {
            out += " AUDIO ";
        } else {
            out += " RENDERER ";
        }

        out += " Start: " + bufferStart;
        out += " End: " + bufferEnd;
        out += " Size: " + samples.size();
        out += " CurrentPosition: " + position;
        out += " CurrentTime: " + lastEndTime;
        out += " = " + ((position != -1) && (position < samples.size()) ? samples.get(position).getTime() : "UNDEF");
        out += " Gaps: " + gaps.size();

        out += " [ ";
        for (Gap gap : gaps) {
            out += " Gap start:  " + gap.gapStart;
            out += " Gap End: " + gap.gapEnd;
            out += " :: ";
        }
        out += " ] ";

        return out;
    }

    public final String describeSample(Sample sample) {
        if (sample == null) {
            return "";
        }

        String out = "";

        out += " sample time: " + sample.getTime();
        out += " Pts: " + sample.getPts();
        out += " Dur: " + sample.getDuration();
        out += " Synchro: " + sample.isSync();
        out += " Data: " + sample.getSize();

        return out;
    }

    /**
     * Removes `syncIndex` samples from the front one by one, so the gaps and `bufferStart` are
     * kept up to date; the caller adjusts `position`.
     */
    public final void skipSamples(int syncIndex) {
        for (int i = 0; i < syncIndex; ++i) {
            removeFirstSample();
        }
    }
}
