/*
 * Exercises MainActivity's native method channel and two demo channels under Robolectric, reading
 * each answer synchronously through call. The tests cover device facts, stored values, battery,
 * network, audio routing, the call foreground service and the keep-screen-on flag, each checked
 * against Robolectric shadows. Where Android would act on its own, as with starting a service, the
 * test does that step itself before checking.
 */
package com.norrira.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.view.WindowManager
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import uuid.DeviceUuidProvider

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * setup runs the activity through create, start and resume, so the engine and its channels
     * exist before a test calls them.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val dart = activity.flutterEngine.dartExecutor

    /** A call on the native channel: its success value, or "error CODE", or "notImplemented". */
    private fun call(method: String, args: Any? = null): Any? {
        // The answer must come back during invokeMethod itself. If nothing replies synchronously,
        // call returns the string "no reply".
        var reply: Any? = "no reply"
        dart.invokeMethod("com.norrira.app/native", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error $errorCode" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        return reply
    }

    @Test
    fun deviceInfo() {
        // The model is set on the shadow. sdkInt and version are expected as 35 and "15".
        ShadowBuild.setModel("Pixel 9")
        val info = call("getDeviceInfo") as Map<*, *>
        assertEquals("Android", info["platform"])
        assertEquals("Pixel 9", info["model"])
        assertEquals(35, info["sdkInt"])
        assertEquals("15", info["version"])
        assertEquals("Pixel 9", call("getDeviceModel"))
        assertEquals("15", call("getSystemVersion"))
        assertEquals("Android", call("getPlatformInfo"))
    }

    @Test
    fun deviceUuidIsMadeOnceAndKept() {
        // 36 characters is the length of a hyphenated UUID string. A second call and a new
        // activity both get the same value, so it persists across activities.
        val uuid = call("getDeviceUuid") as String
        assertEquals(36, uuid.length)
        assertEquals(uuid, call("getDeviceUuid"))
        val other = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(uuid, DeviceUuidProvider.getUuid(other))
    }

    @Test
    fun batteryLevelFromTheStickyBroadcast() {
        // With no battery broadcast sent yet, the level is -1. A level of 45 on a scale of 50
        // gives 90 percent.
        assertEquals(-1, call("getBatteryLevel"))
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        assertEquals(90, call("getBatteryLevel"))
    }

    @Test
    fun networkType() {
        // The shadow's default network counts as cellular and connected.
        assertEquals("CELLULAR", call("getNetworkType"))
        assertEquals("CELLULAR", call("getNetBearType"))
        assertEquals(true, call("isNetworkConnected"))

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        // With both cellular and wifi transports present, WIFI wins.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertEquals("WIFI", call("getNetworkType"))

        // With no networks left, the type is NONE and isNetworkConnected is false.
        shadowOf(cm).clearAllNetworks()
        assertEquals("NONE", call("getNetworkType"))
        assertEquals(false, call("isNetworkConnected"))
    }

    @Test
    fun wifiNameLosesItsQuotes() {
        val info = ShadowWifiInfo.newInstance()
        // The quote sits inside the SSID, not around it, and the reply has it removed all the
        // same.
        shadowOf(info).setSSID("Home\"Net")
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
        assertEquals("HomeNet", call("getWifiName"))
    }

    @Test
    fun callAudio() {
        val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // There is no SCO output yet, so no Bluetooth audio channel.
        assertEquals(false, call("checkBluetoothAudioChannel"))

        // The speaker route sets communication mode and turns speakerphone on.
        assertEquals(true, call("setAudioRoute", mapOf("useSpeaker" to true)))
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.mode)
        assertTrue(am.isSpeakerphoneOn)

        shadowOf(am).setOutputDevices(listOf(
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()))
        // With "yes", which is not a boolean, and a SCO output present, the route moves to SCO
        // with speakerphone off.
        assertEquals(true, call("setAudioRoute", mapOf("useSpeaker" to "yes")))
        assertFalse(am.isSpeakerphoneOn)
        assertTrue(am.isBluetoothScoOn)
        assertEquals(true, call("checkBluetoothAudioChannel"))
    }

    @Test
    fun keyValueStorage() {
        assertEquals(true, call("saveData", mapOf("key" to "k", "value" to "v")))
        // getData takes the key either as a plain string or inside a map.
        assertEquals("v", call("getData", "k"))
        assertEquals("v", call("getData", mapOf("key" to "k")))
        assertEquals(true, call("removeData", "k"))
        assertNull(call("getData", "k"))
        call("saveData", mapOf("key" to "a", "value" to "1"))
        assertEquals(true, call("clearAllData"))
        assertNull(call("getData", "a"))
        // initialize answers null.
        assertNull(call("initialize"))

        // A non-string value, a map without "key", or no argument at all each give
        // INVALID_ARGUMENT.
        assertEquals("error INVALID_ARGUMENT", call("saveData", mapOf("key" to "k", "value" to 1)))
        assertEquals("error INVALID_ARGUMENT", call("getData", mapOf("other" to "k")))
        assertEquals("error INVALID_ARGUMENT", call("removeData"))
    }

    @Test
    fun callForegroundService() {
        // Without RECORD_AUDIO, no service is started and the call answers false.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(false, call("startCallForegroundService"))
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(true, call("startCallForegroundService"))
        val started = shadowOf(app).nextStartedService
        assertEquals(CallForegroundService::class.java.name, started.component?.className)

        // Robolectric does not run started services itself, so the test builds the service from
        // the recorded intent and starts it.
        val service = Robolectric.buildService(CallForegroundService::class.java, started).create().startCommand(0, 1)
        assertEquals(true, call("isCallForegroundServiceRunning"))
        val notification = shadowOf(service.get()).lastForegroundNotification
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The foreground notification is ongoing, and its channel has been created in
        // NotificationManager.
        assertTrue(notification.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        assertTrue(nm.getNotificationChannel(notification.channelId) != null)

        assertEquals(true, call("stopCallForegroundService"))
        assertEquals(CallForegroundService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
        // After the service is destroyed, the running check answers false.
        assertEquals(false, call("isCallForegroundServiceRunning"))
    }

    @Test
    fun keepScreenOn() {
        val flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertEquals(true, call("enableWakelock"))
        // enableWakelock sets FLAG_KEEP_SCREEN_ON on the window, and disableWakelock clears it.
        assertTrue(activity.window.attributes.flags and flag != 0)
        assertEquals(true, call("disableWakelock"))
        assertEquals(0, activity.window.attributes.flags and flag)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals("notImplemented", call("noSuchMethod"))
    }

    @Test
    fun basicMessagesAreAnsweredByParityOrEchoed() {
        val replies = mutableListOf<Any?>()
        // 4, 7L and 2.0 are answered by parity, so 2.0 counts as even. A string or null is echoed
        // back with a prefix.
        listOf(4, 7L, 2.0, "hi", null).forEach { dart.sendMessage("flutter_demo/basic_message", it) { r -> replies.add(r) } }
        assertEquals(listOf("run with if case.", "run with else case", "run with if case.", "received: hi", "received: null"), replies)
    }

    @Test
    fun eventChannelSaysConnectedOnListen() {
        val events = mutableListOf<Any?>()
        val sink = object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }
        // Listening emits one event, and cancelling adds none.
        dart.listen("flutter_demo/event_channel", null, sink)
        dart.cancel("flutter_demo/event_channel", null)
        assertEquals(listOf("Event channel connected"), events)
    }
}
