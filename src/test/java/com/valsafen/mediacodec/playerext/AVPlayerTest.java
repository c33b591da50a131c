/*
 * Runs AVPlayer, VideoPlayer and VideoDecoder against Robolectric's shadow MediaCodec and
 * AudioTrack. setUp registers fake AVC and AAC decoders that copy input to output, with the video
 * decoder counting frames, and records every AudioTrack that receives data. Each track is a
 * PlayerSegmentBuffer wired to the player through hand-written callbacks and fed a whole fMP4 file
 * as a single init segment with a time offset. Tests then poll the player's clock and state with
 * waitFor, and tearDown removes the audio listener and destroys the shared synchronizer.
 */
package com.valsafen.mediacodec.playerext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.valsafen.android.api.settings.DecoderSelectionHelper;
import com.valsafen.android.api.settings.DecoderType;
import com.valsafen.android.internal.k2.DrmSessionManager;
import com.valsafen.android.internal.m2.FormatSegment;
import com.valsafen.android.internal.o2.InitSegment;
import com.valsafen.android.internal.o2.PlayerBase;
import com.valsafen.android.internal.o2.PlayerCallbacks;
import com.valsafen.android.internal.o2.PlayerSegmentBuffer;
import com.valsafen.android.internal.o2.Sample;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AVPlayerTest {
    /**
     * Incremented by the shadow video decoder for every buffer it processes.
     */
    private final AtomicInteger videoFrames = new AtomicInteger();
    private final List<AudioTrack> audioTracks = new CopyOnWriteArrayList<>();
    private final DrmSessionManager drm = new DrmSessionManager();
    private final AVSynchronizer sync = new AVSynchronizer();
    /**
     * Adds the track on every write, so the list can hold one track many times; tests only check
     * that it is not empty and read its first entry.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> audioTracks.add(track);

    @Before
    public void setUp() {
        addCodec("c2.test.avc", MediaFormat.createVideoFormat("video/avc", 64, 64));
        addCodec("c2.test.aac", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        // Both shadow decoders pass input straight through to output, so every decoded frame is
        // exactly the sample that went in.
        ShadowMediaCodec.addDecoder("c2.test.avc", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            videoFrames.incrementAndGet();
            out.put(in);
        }));
        ShadowMediaCodec.addDecoder("c2.test.aac", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        ShadowAudioTrack.addAudioDataListener(audioListener);
        // The app's hook needs its React Native module, which these tests do not start.
        DecoderSelectionHelper.setInstance(new DecoderSelectionHelper());
    }

    @After
    public void tearDown() {
        // The audio listener is registered statically, so it must be removed to keep later tests
        // from writing into this test's list.
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        sync.destroy();
    }

    @Test
    public void playsSeeksAndEndsTheStream() throws Exception {
        AVPlayer player = new AVPlayer(sync, drm);
        player.setSurface(new Surface(new SurfaceTexture(false)));
        PlayerSegmentBuffer video = track(player, "video");
        PlayerSegmentBuffer audio = track(player, "audio");
        // Both tracks are fully appended and marked at end of stream before play, so playback can
        // run through to the end.
        append(video, "video.mp4", 0);
        video.markEndOfStream();
        append(audio, "audio.mp4", 0);
        audio.markEndOfStream();
        player.play();
        waitFor("clock moving", () -> player.getCurrentTime() > 400_000);
        int frames = videoFrames.get();
        // Frames are decoded as the clock reaches them: at most the codec's ten buffers ahead.
        assertTrue(frames > 0 && frames <= player.getCurrentTime() / 40_000 + 12);
        waitFor("audio written", () -> !audioTracks.isEmpty());

        AtomicLong seeked = new AtomicLong(-1);
        // The callback receives the time where the seek landed. seeked starts at -1, so any value
        // of 0 or more means the seek finished.
        player.seek(1_000_000, seeked::set, true);
        waitFor("seek done", () -> seeked.get() >= 0);
        assertEquals(1_000_000, seeked.get(), 30_000);
        waitFor("clock moving after the seek", () -> player.getCurrentTime() > 1_100_000);

        // The end is reached when the clock is past 1,500,000 and reads the same twice, 100 ms
        // apart.
        waitFor("clock stopped at the end", () -> {
            long time = player.getCurrentTime();
            sleep(100);
            return time > 1_500_000 && time == player.getCurrentTime();
        });
        assertEquals(2_030_000, player.getCurrentTime(), 50_000);
        assertTrue(videoFrames.get() >= 50);
        player.destroy();
    }

    @Test
    public void playAndPauseAreRefusedInTheWrongState() throws Exception {
        VideoPlayer videoPlayer = new VideoPlayer(sync, drm, callbacks(pool("video")));
        videoPlayer.pause();
        // Pausing before any play leaves the player in state 2.
        assertEquals(2, videoPlayer.player_state);
        videoPlayer.seek();
        videoPlayer.play();
        videoPlayer.pause();
        assertEquals(3, videoPlayer.player_state);
        videoPlayer.destroy();
        videoPlayer.play();
        assertEquals(4, videoPlayer.player_state);

        AVPlayer player = new AVPlayer(sync, drm);
        player.destroy();
        // AVPlayer's destroy completes asynchronously, so the test waits for state 4 before
        // checking that play changes nothing.
        waitFor("player quit", () -> player.getState() == 4);
        player.play();
        assertEquals(4, player.getState());
    }

    @Test
    public void rateStopsAtOneTenthAndIsClampedToTwo() throws Exception {
        AVPlayer player = new AVPlayer(sync, drm);
        player.setPlaybackRate(3.0);
        append(track(player, "audio"), "audio.mp4", 0);
        player.play();
        waitFor("audio written", () -> !audioTracks.isEmpty());
        assertEquals(3.0, player.getPlaybackRate(), 0);
        // getPlaybackRate reports the requested 3.0, while the AudioTrack's speed is clamped to
        // 2.0.
        assertEquals(2.0f, audioTracks.get(0).getPlaybackParams().getSpeed(), 0f);
        long start = player.getCurrentTime();
        sleep(200);
        // At normal speed 200 ms would advance the clock by about 200,000 µs, so more than 300,000
        // shows it running faster than real time.
        assertTrue(player.getCurrentTime() - start > 300_000);

        player.setPlaybackRate(0.1);
        long stopped = player.getCurrentTime();
        sleep(100);
        // At a rate of 0.1 the clock reads the same 100 ms later, so it has stopped.
        assertEquals(stopped, player.getCurrentTime());
        player.setPlaybackRate(1.0);
        sleep(100);
        assertTrue(player.getCurrentTime() > stopped);
        player.destroy();
    }

    @Test
    public void volumeIsClampedAndUnmutingRestoresIt() throws Exception {
        AVPlayer player = new AVPlayer(sync, drm);
        track(player, "audio");
        // audioPlayer is private, and the muted volume can only be seen there, so reflection reads
        // it.
        Field field = AVPlayer.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        AudioPlayer audioPlayer = (AudioPlayer) field.get(player);
        player.setVolume(1.5);
        assertEquals(1.0, player.getVolume(), 0);
        player.setVolume(0.4);
        player.setMuted(true);
        assertEquals(0.0, audioPlayer.getVolume(), 0);
        // Muting sets the audio player's volume to 0 while AVPlayer still reports the 0.4 that
        // unmuting restores.
        assertEquals(0.4, player.getVolume(), 0);
        player.setMuted(false);
        assertEquals(0.4, audioPlayer.getVolume(), 0);
        player.destroy();
    }

    @Test
    public void seekOutsideTheBufferWaitsForData() throws Exception {
        AVPlayer player = new AVPlayer(sync, drm);
        player.setSurface(new Surface(new SurfaceTexture(false)));
        PlayerSegmentBuffer video = track(player, "video");
        append(video, "video.mp4", 0);
        // The player is never started; the test only waits until the appended file is buffered up
        // to 1,960,000.
        waitFor("buffered", () -> video.sampleBuffer.getBufferEnd() >= 1_960_000);
        AtomicLong seeked = new AtomicLong(-1);
        player.seek(5_000_000, seeked::set, true);
        sleep(100);
        assertEquals(-1, seeked.get());
        // The target lies beyond the buffered data, so the seek stays pending while the clock
        // already reports 5,000,000.
        assertEquals(5_000_000, player.getCurrentTime());
        // The same file appended with a 4,000,000 offset covers the target, and only then does the
        // seek complete.
        append(video, "video.mp4", 4_000_000);
        waitFor("seek done", () -> seeked.get() >= 0);
        // Decoding starts at the sync frame before the target.
        assertEquals(4_800_000, seeked.get());
        player.destroy();
    }

    @Test
    public void decoderIsChosenThroughTheHook() {
        addCodec("c2.second.avc", MediaFormat.createVideoFormat("video/avc", 64, 64));
        List<String> asked = new ArrayList<>();
        // A one-element-per-flag array lets the test change what the hook answers after it is
        // installed: index 0 refuses every decoder, and index 1 is the override flag.
        boolean[] refuseAll = {false, false};
        DecoderSelectionHelper.setInstance(new DecoderSelectionHelper() {
            @Override
            public boolean shouldUseDecoder(DecoderType type, String name, MediaCodecInfo info) {
                asked.add(type + " " + name);
                return !refuseAll[0] && !name.equals("c2.test.avc");
            }

            @Override
            public boolean shouldOverrideBuiltInDecoderSelectionLogic() {
                return refuseAll[1];
            }
        });
        VideoDecoder decoder = decoder();
        // decodeSample answers 0 here. The hook is asked about both decoders in registration
        // order, and it refuses c2.test.avc, so c2.second.avc opens.
        assertEquals(0, decoder.decodeSample(sample()));
        assertEquals("c2.second.avc", decoder.codec.getName());
        assertEquals(List.of("VIDEO c2.test.avc", "VIDEO c2.second.avc"), asked);

        refuseAll[0] = true;
        decoder = decoder();
        // Even though the hook refuses every decoder, one still opens on c2.test.avc, and
        // decodeSample answers 0.
        assertEquals(0, decoder.decodeSample(sample()));
        assertEquals("c2.test.avc", decoder.codec.getName());
        refuseAll[1] = true;
        // With the override flag also set, decodeSample answers 6 instead of 0.
        assertEquals(6, decoder().decodeSample(sample()));
    }

    private VideoDecoder decoder() {
        // Each call builds a new decoder with its own surface, so each assertion sees a fresh
        // decoder choice.
        VideoDecoder decoder = new VideoDecoder(sync, drm);
        decoder.setDecoderSurface(new Surface(new SurfaceTexture(false)));
        return decoder;
    }

    private static Sample sample() {
        Sample sample = new Sample(new byte[] {0, 0, 0, 1, 0x65}, 0, 0, 40_000, true);
        sample.setFormat(new FormatSegment(MediaFormat.createVideoFormat("video/avc", 64, 64)));
        return sample;
    }

    private static void addCodec(String name, MediaFormat format) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(name.endsWith("aac") ? null : new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    private PlayerSegmentBuffer pool(String name) {
        // Events are dropped, but the real synchronizer is passed in so the buffer shares the
        // players' clock.
        return new PlayerSegmentBuffer(name, event -> { }, sync, new DrmRequestEventHelper()) { };
    }

    private PlayerSegmentBuffer track(AVPlayer player, String name) {
        PlayerSegmentBuffer pool = pool(name);
        if (name.equals("video")) {
            // The player receives callbacks whose getSampleSourcePool returns this buffer, which
            // is how it finds its samples.
            player.createVideoPlayer(callbacks(pool));
        } else {
            player.createAudioPlayer(callbacks(pool));
        }
        return pool;
    }

    private static void append(PlayerSegmentBuffer pool, String file, long offsetUs) throws Exception {
        byte[] data = AVPlayerTest.class.getResourceAsStream("/fmp4/" + file).readAllBytes();
        // The whole file is given as one init segment, and the buffer parses the media that
        // follows moov. Listener id 0 is never registered, so the answer is not waited for, and
        // offsetUs shifts every sample time.
        pool.addSegment(new InitSegment(0, ByteBuffer.wrap(data), offsetUs));
    }

    private static PlayerCallbacks callbacks(PlayerBase pool) {
        PlayerCallbacks callbacks = new PlayerCallbacks() {
            public PlayerBase getSampleSourcePool() { return pool; }
            // Forwards the listener to the buffer so the player hears about newly parsed samples.
            public void addSamplesListener(SamplesListener listener) { pool.setSamplesListener(listener); }
            public long getCurrentTime() { return 0; }
            public void setVideoDuration(long duration) { }
            public void setAudioDuration(long duration) { }
            public void videoInitSegmentArrived() { }
            public void audioInitSegmentArrived() { }
            public void setVideoEndOfStream() { }
            public void setAudioEndOfStream() { }
            public void resetVideoEndOfStream() { }
            public void resetAudioEndOfStream() { }
        };
        // The buffer calls back through the same object, so it is wired in both directions.
        pool.callbacks = callbacks;
        return callbacks;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails with the waited-for description once ten seconds pass without the condition
            // becoming true.
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns the checked InterruptedException into an AssertionError so that the
            // BooleanSupplier lambdas passed to waitFor can call sleep.
            throw new AssertionError(e);
        }
    }
}
