package com.norrira.app

import android.app.Activity
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.function.BiConsumer

/**
 * The start: MainActivity set up under Robolectric with the Flutter stand-in, which plays the Dart
 * side from standard input, a line each:
 *   `<channel> <method> [JSON arguments]` for a method channel,
 *   `<channel> <JSON value>` for a basic message channel,
 *   `<channel> listen|cancel` for an event channel,
 *   `device ...` for the Bluetooth device's side, played with Robolectric's shadows (see
 *   README.md, Start).
 * Replies, and the calls and events that the app sends to Dart, are printed. At the end of input
 * the activity is destroyed. Given a class name, it runs that class's main inside Robolectric
 * instead.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    companion object {
        private const val REPLY_WAIT_MS = 40_000L

        @JvmStatic
        fun main(args: Array<String?>) {
            args.firstOrNull { !it.isNullOrBlank() }?.let { System.setProperty("start.class", it) }
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }

        fun parse(text: String?): Any? =
            if (text.isNullOrBlank()) null else plain(JSONTokener(text).nextValue())

        private fun plain(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
            else -> value
        }

        fun json(value: Any?): String = when (value) {
            null -> "null"
            is String -> JSONObject.quote(value)
            else -> JSONObject.wrap(value).toString()
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun run() {
        System.getProperty("start.class")?.let {
            Class.forName(it).getMethod("main", Array<String>::class.java).invoke(null, arrayOf<String>())
            return
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = controller.get().flutterEngine.dartExecutor
        val device = Device(controller.get(), dart)
        dart.onSend = BiConsumer { channel, message ->
            val call = message as MethodCall
            println("-> $channel ${call.method} ${json(call.arguments)}")
        }
        System.`in`.bufferedReader().forEachLine { line ->
            if (line.isNotBlank()) {
                try {
                    if (line.startsWith("device ")) device.play(line.trim().split(Regex("\\s+")).drop(1)) else play(dart, line.trim())
                } catch (e: Exception) {
                    println("bad line: $line ($e)")
                }
                idle()
            }
        }
        idle()
        controller.pause().stop().destroy()
    }

    private fun play(dart: DartExecutor, line: String) {
        val (channel, rest) = (line.split(" ", limit = 2) + "").let { it[0] to it[1].trim() }
        var replied = false
        when (dart.getHandler(channel)) {
            is MethodChannel.MethodCallHandler -> {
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
                return
            }
        }
        if (!waitFor(REPLY_WAIT_MS) { replied }) println("(no reply yet)")
    }

    /** Idles the main looper until [done] holds or [ms] of real time have passed. */
    private fun waitFor(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            if (!done()) Thread.sleep(10)
        }
        return done()
    }

    /** The device's side: the adapter, the permissions and a remote device, on the shadows. */
    private inner class Device(val activity: Activity, val dart: DartExecutor) {
        val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The shadows hand out one socket for every device and UUID.
        val socket get() = shadowOf(adapter.getRemoteDevice("00:00:00:00:00:00")
            .createRfcommSocketToServiceRecord(UUID.randomUUID()))

        fun play(w: List<String>) {
            when (w[0]) {
                "adapter" -> {
                    shadowOf(adapter).setEnabled(w[1] == "on")
                    activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, adapter.state))
                }
                "grant" -> shadowOf(activity.application).grantPermissions(
                    *w.drop(1).ifEmpty { listOf("BLUETOOTH_CONNECT", "BLUETOOTH_SCAN") }.map { "android.permission.$it" }.toTypedArray())
                "sends" -> {
                    val before = dart.sent.size
                    socket.inputStreamFeeder.run { write(w.drop(1).map { it.toInt().toByte() }.toByteArray()); flush() }
                    waitFor(2000) { dart.sent.size > before }
                }
                "received" -> {
                    val sink = socket.outputStreamSink
                    println("device received ${json(ByteArray(sink.available()).also { sink.read(it) }.map { it.toInt() and 0xFF })}")
                }
                else -> remote(adapter.getRemoteDevice(w[0]), w.drop(1))
            }
        }

        private fun remote(dev: BluetoothDevice, w: List<String>) {
            val extra = BluetoothDevice.EXTRA_DEVICE
            when (w[0]) {
                "found" -> {
                    shadowOf(dev).setName(w[1])
                    activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
                    activity.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(extra, dev)
                        .putExtra(BluetoothDevice.EXTRA_NAME, w[1]).putExtra(BluetoothDevice.EXTRA_RSSI, w[2].toShort()))
                    adapter.cancelDiscovery()
                    activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
                }
                "bonded" -> {
                    shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED)
                    shadowOf(adapter).setBondedDevices(adapter.bondedDevices.orEmpty() + dev)
                }
                "bonds" -> shadowOf(dev).setCreatedBond(true)
                "a2dp", "headset" -> {
                    val profile = if (w[0] == "a2dp") BluetoothProfile.A2DP else BluetoothProfile.HEADSET
                    val state = if (w[1] == "connected") BluetoothProfile.STATE_CONNECTED else BluetoothProfile.STATE_DISCONNECTED
                    val previous = adapter.getProfileConnectionState(profile)
                    shadowOf(adapter).setProfileConnectionState(profile, state)
                    val action = if (w[0] == "a2dp") BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED else BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                    activity.sendBroadcast(Intent(action).putExtra(extra, dev)
                        .putExtra(BluetoothProfile.EXTRA_STATE, state).putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous))
                }
                "acl" -> {
                    shadowOf(dev).setConnected(w[1] == "connected")
                    activity.sendBroadcast(Intent(if (w[1] == "connected") BluetoothDevice.ACTION_ACL_CONNECTED
                        else BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(extra, dev))
                }
                else -> println("no device line: ${w[0]}")
            }
        }
    }
}
