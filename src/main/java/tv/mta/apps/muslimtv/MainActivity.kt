package tv.mta.apps.muslimtv

import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.google.android.gms.cast.framework.CastContext

class MainActivity : ReactActivity() {
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the saved state means any previous fragment or view state is not
        // restored after recreation.
        super.onCreate(null)
        // Explicitly set volume control stream to MUSIC
        // so the hardware volume keys control media playback
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        
        // CastContext.getSharedInstance can throw, for example when Google Play services are
        // unavailable.
        try {
            // Initialize Cast framework
            CastContext.getSharedInstance(this)
        } catch (e: Exception) {
            // Cast initialization failure is non-fatal - app works without casting
        }
    }

    override fun onUserLeaveHint() {
        // Broadcast that the user is leaving the activity (e.g. Home button pressed)
        val intent = Intent("onUserLeaveHint")
        sendBroadcast(intent)
        super.onUserLeaveHint()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        // Picture-in-picture callbacks exist only from API 26, so the super call is gated there;
        // the broadcast still goes out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        }
        // Broadcast the PIP mode state
        val intent = Intent("onPictureInPictureModeChanged")
        intent.putExtra("isInPictureInPictureMode", isInPictureInPictureMode)
        sendBroadcast(intent)
    }

    /**
     * Must match the component name registered on the JavaScript side.
     */
    override fun getMainComponentName(): String = "ott"
}
