/*
 * Starts MainActivity under Robolectric and checks what start-up leaves behind and what the
 * activity broadcasts. The first test reads the React host owned by the application: one started
 * component, one native module, the media volume stream and the installed decoder helper. The
 * second registers an in-app receiver for both actions, then triggers a user-leave hint and a
 * picture-in-picture change.
 */
package tv.mta.apps.muslimtv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Looper
import com.valsafen.android.api.settings.DecoderSelectionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOttWithAppNativeModule() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val react = (activity.application as MainApplication).reactNativeHost.reactInstanceManager
        val modules = react.nativeModuleRegistry.moduleNames
        println("Started component '${react.startedComponents.joinToString()}' with native modules $modules")
        assertEquals(listOf("ott"), react.startedComponents)
        assertEquals(setOf("AppNativeModule"), modules)
        assertEquals(AudioManager.STREAM_MUSIC, activity.volumeControlStream)
        // Start-up must have made the shared helper instance a ValsaFenCustomDecoder.
        assertTrue(DecoderSelectionHelper.getInstance() is ValsaFenCustomDecoder)
    }

    @Test
    fun broadcastsLeaveHintAndPictureInPictureChange() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val received = mutableListOf<Intent>()
        controller.get().application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent
            }
        }, IntentFilter("onUserLeaveHint").apply { addAction("onPictureInPictureModeChanged") }, Context.RECEIVER_NOT_EXPORTED)

        // userLeaving runs onUserLeaveHint, so its broadcast comes first in received.
        controller.userLeaving()
        controller.get().onPictureInPictureModeChanged(true, Configuration())
        // The broadcasts are delivered through the main looper; without idling it, received would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("onUserLeaveHint", "onPictureInPictureModeChanged"), received.map { it.action })
        assertTrue(received[1].getBooleanExtra("isInPictureInPictureMode", false))
        // The manifest lets the device put the launcher activity in picture-in-picture.
        assertTrue(controller.get().packageManager.getActivityInfo(controller.get().componentName, 0).supportsPictureInPicture())
    }
}
