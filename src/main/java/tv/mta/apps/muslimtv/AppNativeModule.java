/*
 * React Native module that gives JavaScript the device code, lets it set a decoder exclusion list,
 * and looks up an AVC decoder. The exclusion string and device code are public fields read
 * directly by the decoder selection helper, and logEvent pushes events from Java back to
 * JavaScript listeners.
 */
package tv.mta.apps.muslimtv;

import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AppNativeModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext context;

    /**
     * Built once per instance from Build.DEVICE and Build.MODEL joined by a colon.
     */
    public String deviceCode = Build.DEVICE + ":" + Build.MODEL;
    /**
     * Read by ValsaFenCustomDecoder. Empty means no decoder is excluded.
     */
    public String blacklistedDecoders = "";

    AppNativeModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @ReactMethod
    public void getDeviceCode(Callback successCallback) {
        successCallback.invoke(deviceCode);
    }

    @ReactMethod
    public void blacklistDecoders(String decoderList) {
        // Stored raw and split on commas by the reader; it must not be null, because the reader
        // calls isEmpty on it.
        blacklistedDecoders = decoderList;
    }

    @ReactMethod
    public void getAllCodecs(Callback successCallback) {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        // Width 1080 and height 720; findDecoderForFormat returns a decoder name, or null if none
        // matches, and that value reaches the callback unchanged.
        MediaFormat fmt =  MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1080, 720);

        successCallback.invoke(mediaCodecList.findDecoderForFormat(fmt));
    }

    /**
     * Accepts JavaScript's listener bookkeeping calls and ignores them; logEvent emits regardless
     * of registrations.
     */
    @ReactMethod
    public void addListener(String eventName) {

    }

    @ReactMethod
    public void removeListeners(Integer count) {

    }

    @Override
    public String getName() {
        // JavaScript looks up the module under this name.
        return "AppNativeModule";
    }

    public void logEvent(String eventName, WritableMap eventParams) {
        // Delivered to every JavaScript listener subscribed to eventName on the device event
        // emitter.
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, eventParams);
    }
}
