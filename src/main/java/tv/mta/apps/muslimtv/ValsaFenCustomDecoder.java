/*
 * Hooks decoder selection so that decoders named in the module's comma-separated exclusion list
 * are rejected outright. Every other candidate triggers a "ValsaFenDecoder" event that carries the
 * decoder name and device build fields to JavaScript, after which the base class makes the actual
 * decision. The other two overrides defer to the base class unchanged.
 */
package tv.mta.apps.muslimtv;

import android.media.MediaCodecInfo;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.valsafen.android.api.settings.DecoderSelectionHelper;
import com.valsafen.android.api.settings.DecoderType;

import java.util.Arrays;
import java.util.List;

public class ValsaFenCustomDecoder extends DecoderSelectionHelper {
    /**
     * Read on every call to reach appNativeModule, which must already be set because it is
     * dereferenced without a check.
     */
    private final MainAppPackage mainAppPackage;

    public ValsaFenCustomDecoder(MainAppPackage mainAppPackage) {
        this.mainAppPackage = mainAppPackage;
    }    
    
    @Override
    public boolean shouldUseDecoder(DecoderType decoderType, String decoderName, MediaCodecInfo decoderInfo ) {
        if (!this.mainAppPackage.appNativeModule.blacklistedDecoders.isEmpty()) {
            // Matching is exact and nothing is trimmed: "a,b" yields [a, b] and rejects b, but "a,
            // b" yields " b", which does not match b.
            List<String> decoderNameList = Arrays.asList(this.mainAppPackage.appNativeModule.blacklistedDecoders.split(","));
            if (decoderNameList.contains(decoderName)) {
                // A rejected decoder returns before the event, so only candidates that pass the
                // list are logged.
                return false;
            }
        }

        // A fresh map for each candidate, so each call emits its own event.
        WritableMap eventParams = Arguments.createMap();
        eventParams.putString("decoderName", decoderName);
        eventParams.putString("code", mainAppPackage.appNativeModule.deviceCode);
        eventParams.putString("build.hardware", Build.HARDWARE);
        eventParams.putString("build.device", Build.DEVICE);
        eventParams.putString("build.brand", Build.BRAND);
        eventParams.putString("build.model", Build.MODEL);
        eventParams.putString("build.product", Build.PRODUCT);
        eventParams.putString("build.manufacturer", Build.MANUFACTURER);
        eventParams.putString("build.version.codename", Build.VERSION.CODENAME);
        eventParams.putString("build.version.base_os", Build.VERSION.BASE_OS);
        // SDK_INT is an int and is converted so that every field is written as a string.
        eventParams.putString("build.version.sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        eventParams.putString("build.version.release", Build.VERSION.RELEASE);
        this.mainAppPackage.appNativeModule.logEvent("ValsaFenDecoder", eventParams);
        // Logging has no effect on the outcome; the base class makes the final choice.
        return super.shouldUseDecoder(decoderType, decoderName, decoderInfo);
    }

    @Override
    public boolean shouldOverrideBuiltInDecoderSelectionLogic() {
        // Keeps the base class's answer on whether the built-in selection is replaced.
        return super.shouldOverrideBuiltInDecoderSelectionLogic();
    }

    @Override
    public boolean shouldApplySecureExtensionWorkaround( DecoderType decoderType, String decoderName, MediaCodecInfo decoderInfo ) {
        // The workaround decision is passed to the base class unchanged.
        return super.shouldApplySecureExtensionWorkaround(decoderType, decoderName, decoderInfo);
    }
}
