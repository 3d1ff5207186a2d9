/*
 * Runs MainActivity under Robolectric as an interactive harness. The single test reads commands
 * from standard input and sends each one either to the channel's registered handler or to Device,
 * which changes shadow state and sends system broadcasts. Every reply and every call the app sends
 * to Dart is printed. After each line, the main looper is idled and Device.settle does what
 * Android would do with started and stopped services and with new bonds. The two shadows add what
 * the scripted device needs: discovery broadcasts and a socket the device side can reach.
 */
package com.norrira.app

import android.app.Activity
import android.app.Service
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration
import java.util.function.BiConsumer

/**
 * The start: MainActivity set up under Robolectric with the Flutter stand-in, which plays the Dart
 * side from standard input, a line each:
 *   `<channel> <method> [JSON arguments]` for a method channel,
 *   `<channel> <JSON value>` for a basic message channel,
 *   `<channel> listen|cancel` for an event channel,
 *   `device ...` for the device's side (Bluetooth, battery, network, audio, services, time),
 *   played with Robolectric's shadows (see README.md, Start).
 * Replies, and the calls and events that the app sends to Dart, are printed. At the end of input
 * the activity is destroyed. Given a class name, it runs that class's main inside Robolectric
 * instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Start.DiscoveringAdapter::class, Start.DeviceSocket::class])
class Start {
    /**
     * The adapter as on Android: starting and ending a discovery send their broadcasts, after the call
     * returns, to the receivers registered then.
     */
    @Implements(BluetoothAdapter::class)
    class DiscoveringAdapter : ShadowBluetoothAdapter() {
        @Implementation
        override fun startDiscovery() = announce(true) { super.startDiscovery() }

        @Implementation
        override fun cancelDiscovery() = announce(false) { super.cancelDiscovery() }

        /**
         * Reads the state before the change, so a broadcast is posted only on a transition.
         * Starting while already discovering, or cancelling while idle, sends nothing.
         */
        private fun announce(discovering: Boolean, change: () -> Boolean): Boolean {
            val was = isDiscovering()
            return change().also {
                if (was != discovering) Handler(Looper.getMainLooper()).post {
                    RuntimeEnvironment.getApplication().sendBroadcast(Intent(
                        if (discovering) BluetoothAdapter.ACTION_DISCOVERY_STARTED else BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
                }
            }
        }
    }

    /** An RFCOMM socket: once connected, it is the one the device talks to; as on Android, closing it ends a read. */
    @Implements(BluetoothSocket::class)
    class DeviceSocket : ShadowBluetoothSocket() {
        @Implementation
        override fun connect() {
            super.connect()
            // Recorded only after super.connect returns, so a blocked or throwing connect leaves
            // the previous socket in place.
            connected = this
        }

        @Implementation
        override fun close() {
            super.close()
            inputStreamFeeder.close()
        }

        companion object {
            /**
             * Written by whichever thread connects and read by the harness thread, hence the
             * Volatile.
             */
            @Volatile
            var connected: DeviceSocket? = null
        }
    }

    companion object {
        /**
         * Real time allowed for a reply before the harness prints that none has come and moves on.
         */
        private const val REPLY_WAIT_MS = 40_000L

        @JvmStatic
        fun main(args: Array<String?>) {
            // The first non-blank argument names the class to run. A system property carries it
            // into run, because JUnitCore passes run no arguments.
            args.firstOrNull { !it.isNullOrBlank() }?.let { System.setProperty("start.class", it) }
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // Exits with 0 when the test passed and 1 otherwise, after printing each failure's
            // trace.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }

        /**
         * Blank text means no argument, so a method line without JSON passes null.
         */
        fun parse(text: String?): Any? =
            if (text.isNullOrBlank()) null else plain(JSONTokener(text).nextValue())

        /**
         * Turns parsed JSON into plain Kotlin values, recursively: objects become maps, arrays
         * become lists, and JSON null becomes null.
         */
        private fun plain(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
            else -> value
        }

        /**
         * Strings are quoted by hand because JSONObject.wrap hands a String back unchanged, which
         * would print unquoted.
         */
        fun json(value: Any?): String = when (value) {
            null -> "null"
            is String -> JSONObject.quote(value)
            else -> JSONObject.wrap(value).toString()
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Set in run before any input is read, and used by play to count enable requests.
     */
    private lateinit var device: Device

    @Test
    fun run() {
        // With a class named, run only calls that class's main inside the Robolectric environment,
        // then returns.
        System.getProperty("start.class")?.let {
            Class.forName(it).getMethod("main", Array<String>::class.java).invoke(null, arrayOf<String>())
            return
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = controller.get().flutterEngine.dartExecutor
        device = Device(controller.get(), dart)
        // Prints each call the app sends to Dart as it happens, marked with an outgoing arrow.
        dart.onSend = BiConsumer { channel, message ->
            val call = message as MethodCall
            println("-> $channel ${call.method} ${json(call.arguments)}")
        }
        System.`in`.bufferedReader().forEachLine { line ->
            if (line.isNotBlank()) {
                try {
                    // Device lines are split on whitespace with the "device" word dropped, and
                    // other lines go to play. An exception is printed as a bad line, and the loop
                    // continues.
                    if (line.startsWith("device ")) device.play(line.trim().split(Regex("\\s+")).drop(1)) else play(dart, line.trim())
                } catch (e: Exception) {
                    println("bad line: $line ($e)")
                }
                // Idling and then settling after every line puts broadcasts, posted work, services
                // and bonds in place before the next line.
                idle()
                device.settle()
            }
        }
        idle()
        controller.pause().stop().destroy()
    }

    private fun play(dart: DartExecutor, line: String) {
        // Appending "" gives a line without a space two parts all the same: "ch" yields channel
        // "ch" and rest "".
        val (channel, rest) = (line.split(" ", limit = 2) + "").let { it[0] to it[1].trim() }
        var replied = false
        // Counted before the call, so the wait also ends when the call raises a new enable
        // request.
        val asked = device.requests().size
        // The kind of handler registered on the channel decides how the rest of the line is read.
        when (dart.getHandler(channel)) {
            is MethodChannel.MethodCallHandler -> {
                // A method line splits into method and optional JSON: "ch m [1]" gives method "m"
                // and arguments [1].
                val (method, args) = (rest.split(" ", limit = 2) + "").let { it[0] to it[1] }
                dart.invokeMethod(channel, method, parse(args), object : MethodChannel.Result {
                    override fun success(result: Any?) = answer("<- $method success ${json(result)}")
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        answer("<- $method error $errorCode ${json(errorMessage)}")
                    override fun notImplemented() = answer("<- $method not implemented")
                    private fun answer(text: String) {
                        println(text)
                        replied = true
                    }
                })
            }
            is BasicMessageChannel.MessageHandler<*> -> dart.sendMessage(channel, parse(rest)) {
                println("<- reply ${json(it)}")
                replied = true
            }
            is EventChannel.StreamHandler -> {
                // An event line counts as answered at once, and events print whenever the app
                // emits them.
                replied = true
                if (rest == "cancel") dart.cancel(channel, null) else dart.listen(channel, null, object : EventChannel.EventSink {
                    override fun success(event: Any?) = println("<- event $channel ${json(event)}")
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        println("<- event $channel error $errorCode ${json(errorMessage)}")
                    override fun endOfStream() = println("<- event $channel end")
                })
            }
            else -> {
                println("no handler for $channel")
                // A channel with no handler gets no wait.
                return
            }
        }
        // A call that waits on the user's answer to a request (`device enable`) is answered later.
        if (!waitFor(REPLY_WAIT_MS) { replied || device.requests().size > asked }) println("(no reply yet)")
    }

    /** Idles the main looper until [done] holds or [ms] of real time have passed. */
    private fun waitFor(ms: Long, done: () -> Boolean): Boolean {
        // Bounded by real time, not looper time, so idling here never moves the app's clock.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            // Sleeps only while still not done, which gives background threads time and lets a
            // finished wait return at once.
            if (!done()) Thread.sleep(10)
        }
        return done()
    }

    /** The device's side: the adapter, the permissions, a remote device and the phone, on the shadows. */
    private inner class Device(val activity: Activity, val dart: DartExecutor) {
        val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        /**
         * Fails with a message when the app has not connected a socket yet.
         */
        val socket get() = checkNotNull(DeviceSocket.connected) { "no socket connected yet" }
        /**
         * Enable requests taken from the activity and not answered yet, oldest first.
         */
        private val unanswered = mutableListOf<ShadowActivity.IntentForResult>()
        private val services = mutableMapOf<String, ServiceController<Service>>()
        /** Devices that accept the app's bond requests. */
        private val bonding = mutableSetOf<BluetoothDevice>()

        /** The app's requests to turn Bluetooth on, not answered yet; a permission request is none. */
        fun requests() = unanswered.apply {
            // nextStartedActivityForResult removes each entry it returns, so this drains the
            // queue. Entries for other actions are dropped.
            addAll(generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .filter { it.intent.action == BluetoothAdapter.ACTION_REQUEST_ENABLE })
        }

        /** What Android does after the app's calls: runs the services started and stopped, keeps the bonds made. */
        fun settle() {
            val app = shadowOf(activity.application)
            generateSequence { app.nextStartedService }.forEach { intent ->
                @Suppress("UNCHECKED_CAST")
                services.getOrPut(intent.component!!.className) {
                    Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create()
                }.startCommand(0, 1)
            }
            // A stopped service is destroyed and forgotten, so a later start builds a new one.
            generateSequence { app.nextStoppedService }.forEach { services.remove(it.component!!.className)?.destroy() }
            // For each device that accepts bonds, the adapter's bonded set follows the device's
            // bond state: added when BONDED, removed otherwise.
            for (dev in bonding) {
                val bonded = adapter.bondedDevices.orEmpty()
                shadowOf(adapter).setBondedDevices(if (dev.bondState == BluetoothDevice.BOND_BONDED) bonded + dev else bonded - dev)
            }
        }

        fun play(w: List<String>) {
            when (w[0]) {
                "adapter" -> {
                    // The broadcast carries the adapter's state after the change.
                    shadowOf(adapter).setEnabled(w[1] == "on")
                    activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, adapter.state))
                }
                "enable" -> {
                    // Answers the oldest pending request, or prints a message and does nothing
                    // when there is none.
                    val request = requests().removeFirstOrNull() ?: run { println("no request to answer"); return }
                    if (w[1] == "accept") {
                        // Accepting turns the adapter on and idles, so the state change reaches
                        // the app before the result does.
                        play(listOf("adapter", "on"))
                        idle()
                    }
                    shadowOf(activity).receiveResult(request.intent, if (w[1] == "accept") Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
                }
                "grant" -> shadowOf(activity.application).grantPermissions(
                    *w.drop(1).ifEmpty { listOf("BLUETOOTH_CONNECT", "BLUETOOTH_SCAN") }.map { "android.permission.$it" }.toTypedArray())
                "discovery" -> adapter.cancelDiscovery()
                "sends" -> {
                    val before = dart.sent.size
                    socket.inputStreamFeeder.run { write(w.drop(1).map { it.toInt().toByte() }.toByteArray()); flush() }
                    // The app reads the bytes off the main thread, so this waits up to 2 s of real
                    // time for it to send something to Dart.
                    waitFor(2000) { dart.sent.size > before }
                }
                "received" -> {
                    val sink = socket.outputStreamSink
                    // Bytes are printed unsigned, so a 255 written by the app shows as 255, not
                    // -1.
                    println("device received ${json(ByteArray(sink.available()).also { sink.read(it) }.map { it.toInt() and 0xFF })}")
                }
                "battery" -> activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, w[1].toInt()).putExtra(BatteryManager.EXTRA_SCALE, w[2].toInt()))
                "network" -> {
                    val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // "none" clears the active network. wifi, cellular and ethernet set both the
                    // network info and a capabilities object with that one transport. An unknown
                    // name throws, and run prints it as a bad line.
                    val (type, transport) = if (w[1] == "none") null to null else mapOf(
                        "wifi" to (ConnectivityManager.TYPE_WIFI to NetworkCapabilities.TRANSPORT_WIFI),
                        "cellular" to (ConnectivityManager.TYPE_MOBILE to NetworkCapabilities.TRANSPORT_CELLULAR),
                        "ethernet" to (ConnectivityManager.TYPE_ETHERNET to NetworkCapabilities.TRANSPORT_ETHERNET)).getValue(w[1])
                    shadowOf(connectivity).setActiveNetworkInfo(type?.let {
                        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
                    })
                    // Capabilities are set only for a real network.
                    if (transport != null) shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
                        ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) })
                }
                // WifiInfo gives the SSID in double quotes, as on Android.
                "wifi" -> shadowOf(activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                    .setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(w[1]) })
                "location" -> (activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let { locations ->
                    for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                        // Both providers are switched on or off together.
                        shadowOf(locations).setProviderEnabled(provider, w[1] == "on")
                    }
                }
                "wait" -> {
                    // The main looper's clock follows real time, so the app's threads keep pace with it.
                    val (start, ms) = System.currentTimeMillis() to w[1].toLong()
                    var moved = 0L
                    while (moved < ms) {
                        Thread.sleep(10)
                        // Each step is the real time elapsed so far, capped at ms, minus what has
                        // already moved. For "wait 25", sleeps ending at 12 ms and 26 ms move the
                        // clock 12 and then 13.
                        val step = minOf(System.currentTimeMillis() - start, ms) - moved
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
                        moved += step
                    }
                }
                "state" -> println("device state ${json(mapOf(
                    "keepScreenOn" to (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0),
                    "speakerphone" to audio.isSpeakerphoneOn, "bluetoothSco" to audio.isBluetoothScoOn, "mode" to audio.mode))}")
                else -> remote(adapter.getRemoteDevice(w[0]), w.drop(1))
            }
        }

        private fun remote(dev: BluetoothDevice, w: List<String>) {
            val extra = BluetoothDevice.EXTRA_DEVICE
            when (w[0]) {
                "found" -> {
                    // Names the device on its shadow too, and starts a discovery when none is
                    // running, idling so the start broadcast arrives first.
                    shadowOf(dev).setName(w[1])
                    if (!adapter.isDiscovering && adapter.startDiscovery()) idle()
                    activity.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(extra, dev)
                        .putExtra(BluetoothDevice.EXTRA_NAME, w[1]).putExtra(BluetoothDevice.EXTRA_RSSI, w[2].toShort()))
                }
                "bonded" -> {
                    shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED)
                    // Adds the device to the bonded set for good, unlike "bonds", whose entry
                    // settle keeps in line with the bond state.
                    shadowOf(adapter).setBondedDevices(adapter.bondedDevices.orEmpty() + dev)
                }
                "bonds" -> {
                    // Makes createBond succeed for this device, and registers it so settle tracks
                    // its bond state.
                    shadowOf(dev).setCreatedBond(true)
                    bonding.add(dev)
                }
                "a2dp", "headset" -> {
                    val profile = if (w[0] == "a2dp") BluetoothProfile.A2DP else BluetoothProfile.HEADSET
                    val state = if (w[1] == "connected") BluetoothProfile.STATE_CONNECTED else BluetoothProfile.STATE_DISCONNECTED
                    // Read before the new state is set, so the broadcast carries the actual
                    // from-to pair.
                    val previous = adapter.getProfileConnectionState(profile)
                    shadowOf(adapter).setProfileConnectionState(profile, state)
                    if (w[0] == "headset") {
                        // The headset's call audio is a Bluetooth SCO output while it is connected.
                        val others = audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS).filter { it.type != AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                        // The SCO output is removed on disconnect and added back on connect, with
                        // other outputs kept as they are.
                        shadowOf(audio).setOutputDevices(if (state == BluetoothProfile.STATE_DISCONNECTED) others
                            else others + AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build())
                    }
                    val action = if (w[0] == "a2dp") BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED else BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                    activity.sendBroadcast(Intent(action).putExtra(extra, dev)
                        .putExtra(BluetoothProfile.EXTRA_STATE, state).putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous))
                }
                "acl" -> {
                    // The system connection state and the broadcast both follow the same word,
                    // "connected" or anything else.
                    shadowOf(dev).setConnected(w[1] == "connected")
                    activity.sendBroadcast(Intent(if (w[1] == "connected") BluetoothDevice.ACTION_ACL_CONNECTED
                        else BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(extra, dev))
                }
                else -> println("no device line: ${w[0]}")
            }
        }
    }
}
