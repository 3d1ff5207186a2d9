package com.norrira.app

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
import java.util.function.BiConsumer

/**
 * The start: MainActivity set up under Robolectric with the Flutter stand-in, which plays the Dart
 * side from standard input, a line each:
 *   `<channel> <method> [JSON arguments]` for a method channel,
 *   `<channel> <JSON value>` for a basic message channel,
 *   `<channel> listen|cancel` for an event channel.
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
        dart.onSend = BiConsumer { channel, message ->
            val call = message as MethodCall
            println("-> $channel ${call.method} ${json(call.arguments)}")
        }
        System.`in`.bufferedReader().forEachLine { line ->
            if (line.isNotBlank()) {
                try {
                    play(dart, line.trim())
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
        val end = System.currentTimeMillis() + REPLY_WAIT_MS
        while (!replied && System.currentTimeMillis() < end) {
            idle()
            if (!replied) Thread.sleep(10)
        }
        if (!replied) println("(no reply yet)")
    }
}
