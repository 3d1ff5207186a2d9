/*
 * Exposes Android device facts (battery, network type, Wi-Fi name, build details, device UUID),
 * audio routing, key-value storage in SharedPreferences, call foreground service control and the
 * keep-screen-on flag to Dart. Requests arrive on the MethodChannel "com.norrira.app/native" and
 * are answered inside configureFlutterEngine's handler. That method first builds the preferences
 * and the BluetoothModule, then registers the channels, so every later handler and lifecycle
 * callback relies on those lateinit fields already being set. A BasicMessageChannel answers
 * numbers by parity and echoes everything else. An EventChannel keeps its current sink in
 * eventSink between listen and cancel.
 */
package com.norrira.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.util.Log
import android.view.WindowManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import uuid.DeviceUuidProvider

class MainActivity : FlutterActivity() {
    /**
     * Assigned in configureFlutterEngine; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Created and registered in configureFlutterEngine; onActivityResult and onDestroy dereference
     * it and therefore depend on that having run.
     */
    private lateinit var bluetoothModule: BluetoothModule
    /**
     * Non-null only between onListen and onCancel, that is, while a Dart listener is attached.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Passing a null receiver returns the last sticky battery intent without registering anything.
     * Percent is level / scale * 100 in float, so level 3 with scale 4 gives 75 rather than 0 from
     * integer division. Returns -1 when the intent or either extra is missing.
     */
    fun getBatteryLevel(): Int {
        // 通过 ACTION_BATTERY_CHANGED 粘性广播获取当前电量
        val intent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        return if (level != -1 && scale != -1) {
            (level / scale.toFloat() * 100).toInt()
        } else {
            -1
        }
    }

    /**
     * Alias: returns exactly the string that getNetworkType produces.
     */
    fun getNetBearType(): String {
        return getNetworkType()
    }

    /**
     * Result is one of "WIFI", "CELLULAR", "ETHERNET", "UNKNOWN" or "NONE".
     */
    fun getNetworkType(): String {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val caps = connectivityManager.getNetworkCapabilities(network)
            // No active network gives null capabilities and maps to "NONE".
            if (caps == null) "NONE" else {
                // The first matching transport wins, so a network that reports both Wi-Fi and
                // cellular is returned as "WIFI".
                when {
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                    else -> "UNKNOWN"
                }
            }
        } else {
            // On pre-M devices, unrecognised types and a null NetworkInfo both map to "NONE"; this
            // path never yields "UNKNOWN".
            @Suppress("DEPRECATION")
            val info = connectivityManager.activeNetworkInfo
            when (info?.type) {
                ConnectivityManager.TYPE_WIFI -> "WIFI"
                ConnectivityManager.TYPE_MOBILE -> "CELLULAR"
                ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
                else -> "NONE"
            }
        }
    }

    /**
     * The platform reports the SSID wrapped in double quotes, so "\"Home\"" comes back as Home.
     */
    fun getWifiName(): String {
        @Suppress("DEPRECATION")
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val ssid = wifiManager.connectionInfo.ssid
        // 去掉 SSID 中的引号
        return ssid.replace("\"", "")
    }

    /**
     * True only when the active network carries a Wi-Fi, cellular or Ethernet transport; other
     * transports count as not connected.
     */
    fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            // No capabilities for the active network means no connection, so this returns false
            // early.
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            // A null NetworkInfo compares unequal to true and yields false.
            return networkInfo?.isConnected == true
        }
    }
    
    /**
     * Order matters: preferences and the Bluetooth module must exist before any channel handler
     * can be invoked.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        
        // Initialize SharedPreferences
        sharedPreferences = getSharedPreferences("flutter_demo_prefs", Context.MODE_PRIVATE)
        
        // 初始化 Bluetooth 模块
        bluetoothModule = BluetoothModule(this)
        // BluetoothModule registers its own channel on the same messenger that the channels below
        // use.
        bluetoothModule.registerChannel(flutterEngine.dartExecutor.binaryMessenger)
        
        // Set up MethodChannel for communication with Flutter
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.norrira.app/native").setMethodCallHandler {
            // Each branch answers exactly once through success, error or notImplemented.
            call, result ->
            when (call.method) {
                "getBatteryLevel" -> {
                    // getBatteryLevel reports missing data as -1, so Dart receives success(-1) in
                    // that case; only a thrown exception becomes "UNAVAILABLE".
                    try {
                        result.success(getBatteryLevel())
                    } catch (e: Exception) {
                        result.error("UNAVAILABLE", "Battery level not available.", e.message)
                    }
                }
                "getNetBearType" -> {
                    result.success(getNetBearType())
                }
                "getNetworkType" -> {
                    result.success(getNetworkType())
                }
                "getWifiName" -> {
                    result.success(getWifiName())
                }
                "isNetworkConnected" -> {
                    result.success(isNetworkConnected())
                }
                "getDeviceModel" -> {
                    result.success(Build.MODEL)
                }
                "checkBluetoothAudioChannel" -> {
                    // Answers true only when an SCO output device is present and SCO is also on. A
                    // paired headset whose SCO link was never started gives hasDevice=true,
                    // scoOn=false, which returns false.
                    try {
                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // API 23+ 通过 AudioManager.getDevices() 检查蓝牙 SCO 输出设备（TYPE_BLUETOOTH_SCO）
                        val hasScoDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                            devices.any { 
                                it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO 
                            }
                        } else {
                            // 旧版本回退：检查 SCO 是否可用
                            @Suppress("DEPRECATION")
                            audioManager.isBluetoothScoAvailableOffCall
                        }
                        // 同时检查 SCO 是否开启，两者都满足才认为蓝牙音频通道已连接
                        @Suppress("DEPRECATION")
                        val isScoOn = audioManager.isBluetoothScoOn
                        val audioConnected = hasScoDevice && isScoOn
                        Log.d("MainActivity", "checkBluetoothAudioChannel: hasDevice=$hasScoDevice, scoOn=$isScoOn, connected=$audioConnected")
                        result.success(audioConnected)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Failed to check audio channel: ${e.message}")
                        result.error("AUDIO_ERROR", "Failed to check audio channel: ${e.message}", null)
                    }
                }
                "setAudioRoute" -> {
                    // A missing map, a missing key or a non-Boolean value all default useSpeaker
                    // to false, which selects the non-speaker route.
                    val args = call.arguments as? Map<*, *>
                    val useSpeaker = args?.get("useSpeaker") as? Boolean ?: false

                    try {
                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // Communication mode is set first and is not restored afterwards; the
                        // speaker and SCO settings below act within that mode.
                        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

                        // 检测蓝牙 SCO 设备（API 23+ 使用 AudioManager.getDevices()）
                        val hasBtDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                            devices.any { 
                                it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                            }
                        } else {
                            @Suppress("DEPRECATION")
                            audioManager.isBluetoothScoAvailableOffCall
                        }

                        // Speaker route: SCO is stopped first, with any failure ignored, then the
                        // SCO flag is cleared and speakerphone is enabled.
                        if (useSpeaker) {
                            try {
                                audioManager.stopBluetoothSco()
                            } catch (_: Exception) {}
                            @Suppress("DEPRECATION")
                            audioManager.isBluetoothScoOn = false
                            audioManager.isSpeakerphoneOn = true
                        } else {
                            // Otherwise speakerphone is turned off, and SCO is started only when
                            // an SCO output device was detected; without one, SCO is shut down.
                            audioManager.isSpeakerphoneOn = false
                            if (hasBtDevice) {
                                audioManager.startBluetoothSco()
                                @Suppress("DEPRECATION")
                                audioManager.isBluetoothScoOn = true
                            } else {
                                @Suppress("DEPRECATION")
                                audioManager.isBluetoothScoOn = false
                                try {
                                    audioManager.stopBluetoothSco()
                                } catch (_: Exception) {}
                            }
                        }

                        // Reads the flags back after the changes, so the log shows the resulting
                        // state rather than the requested one.
                        Log.i(
                            "MainActivity",
                            "setAudioRoute useSpeaker=$useSpeaker, hasBluetoothScoDevice=$hasBtDevice, speakerOn=${audioManager.isSpeakerphoneOn}, scoOn=${audioManager.isBluetoothScoOn}"
                        )
                        // Returns true whenever no exception was thrown; it does not confirm that
                        // the requested route actually took effect.
                        result.success(true)
                    } catch (e: Exception) {
                        result.error("AUDIO_ERROR", "Failed to set audio route: ${e.message}", null)
                    }
                }

                "initialize" -> {
                    // Allow initialization if needed
                    result.success(null)
                }
                "saveData" -> {
                    // Both "key" and "value" must be Strings in a map; a numeric value, for
                    // example, fails the cast and is rejected with INVALID_ARGUMENT.
                    val arguments = call.arguments as? Map<*, *>
                    val key = arguments?.get("key") as? String
                    val data = arguments?.get("value") as? String
                    if (key != null && data != null) {
                        // apply() commits in memory immediately and writes to disk asynchronously,
                        // so getData sees the value even before it is persisted.
                        sharedPreferences.edit().putString(key, data).apply()
                        result.success(true)
                    } else {
                        result.error("INVALID_ARGUMENT", "Key and value must not be null", null)
                    }
                }
                "getData" -> {
                    // Accepts either a bare String or a map holding "key"; anything else is
                    // treated as a missing key.
                    val key = when (val args = call.arguments) {
                        is String -> args
                        is Map<*, *> -> args["key"] as? String
                        else -> null
                    }
                    if (key != null) {
                        // An absent key returns null to Dart rather than an error.
                        val data = sharedPreferences.getString(key, null)
                        result.success(data)
                    } else {
                        result.error("INVALID_ARGUMENT", "Key must not be null", null)
                    }
                }
                "removeData" -> {
                    val key = when (val args = call.arguments) {
                        is String -> args
                        is Map<*, *> -> args["key"] as? String
                        else -> null
                    }
                    if (key != null) {
                        // Removing a key that does not exist still reports true.
                        sharedPreferences.edit().remove(key).apply()
                        result.success(true)
                    } else {
                        result.error("INVALID_ARGUMENT", "Key must not be null", null)
                    }
                }
                "clearAllData" -> {
                    // Clears every entry in the "flutter_demo_prefs" file, not only those written
                    // through saveData.
                    sharedPreferences.edit().clear().apply()
                    result.success(true)
                }
                "startCallForegroundService" -> {
                    try {
                        // A false result is returned as success(false), not as an error; only a
                        // thrown exception produces SERVICE_ERROR.
                        val started = CallForegroundService.start(this)
                        if (started) {
                            Log.i("MainActivity", "CallForegroundService started")
                        } else {
                            Log.w("MainActivity", "CallForegroundService start failed (permission not granted)")
                        }
                        result.success(started)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Failed to start CallForegroundService: ${e.message}")
                        result.error("SERVICE_ERROR", "Failed to start service: ${e.message}", null)
                    }
                }
                "stopCallForegroundService" -> {
                    try {
                        CallForegroundService.stop(this)
                        Log.i("MainActivity", "CallForegroundService stopped")
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Failed to stop CallForegroundService: ${e.message}")
                        result.error("SERVICE_ERROR", "Failed to stop service: ${e.message}", null)
                    }
                }
                "isCallForegroundServiceRunning" -> {
                    result.success(CallForegroundService.isRunning())
                }
                "getPlatformInfo" -> {
                    result.success("Android")
                }
                "getDeviceInfo" -> {
                    val model = Build.MODEL
                    val manufacturer = Build.MANUFACTURER
                    val device = Build.DEVICE
                    val display = Build.DISPLAY
                    // All values are Strings except sdkInt, which is an Int; StandardMessageCodec
                    // delivers the map to Dart as-is.
                    val deviceInfo = mapOf(
                        "platform" to "Android",
                        "model" to model,
                        "manufacturer" to manufacturer,
                        "version" to Build.VERSION.RELEASE,
                        "sdkInt" to Build.VERSION.SDK_INT,
                        "device" to device,
                        "brand" to Build.BRAND,
                        "display" to display
                    )
                    Log.d("MainActivity", "getDeviceInfo: manufacturer=$manufacturer, device=$device, model=$model, display=$display")
                    result.success(deviceInfo)
                }
                "getDeviceUuid" -> {
                    result.success(DeviceUuidProvider.getUuid(this))
                }
                "getSystemVersion" -> {
                    result.success(Build.VERSION.RELEASE)
                }
                "enableWakelock" -> {
                    try {
                        // The window flag keeps the screen on only while this activity's window is
                        // visible; no PowerManager wake lock is taken.
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        Log.i("MainActivity", "Wakelock enabled")
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Failed to enable wakelock: ${e.message}")
                        result.error("WAKELOCK_ERROR", "Failed to enable wakelock: ${e.message}", null)
                    }
                }
                "disableWakelock" -> {
                    try {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        Log.i("MainActivity", "Wakelock disabled")
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Failed to disable wakelock: ${e.message}")
                        result.error("WAKELOCK_ERROR", "Failed to disable wakelock: ${e.message}", null)
                    }
                }
                else -> {
                    // Any method name not listed above is reported back to Dart as not
                    // implemented.
                    result.notImplemented()
                }
            }
        }
        
        // Set up BasicMessageChannel for message communication with Flutter
        val messageChannel = BasicMessageChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "flutter_demo/basic_message",
            StandardMessageCodec.INSTANCE
        )
        
        // Numbers are truncated by toInt before the parity test: 4 gives the "if" reply, 7 and 3.9
        // (which becomes 3) give the "else" reply, and -3 % 2 is -1, so it also takes the else
        // branch. A null message is echoed as "received: null".
        messageChannel.setMessageHandler { message, reply ->
            try {
                // Numbers are answered by parity, anything else is echoed back
                val response = when (message) {
                    is Number -> if (message.toInt() % 2 == 0) "run with if case." else "run with else case"
                    else -> "received: $message"
                }
                reply.reply(response)
            } catch (e: Exception) {
                // Failures are returned as a normal reply string, so the Dart side never sees a
                // channel error from this handler.
                reply.reply("error: $e")
            }
        }
        
        // Set up EventChannel for event communication
        val eventChannel = EventChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "flutter_demo/event_channel"
        )
        
        // Keeps only one sink at a time; a new onListen replaces the previous one.
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // Stored so that code holding the activity can push further events until onCancel
                // clears it.
                eventSink = events
                // Send initial event
                events?.success("Event channel connected")
            }
            
            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })
    }
    
    /**
     * Forwards only the request and result codes; the returned Intent is not passed to the
     * Bluetooth module.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        bluetoothModule.onActivityResult(requestCode, resultCode)
    }

    /**
     * The Bluetooth module is torn down after the activity's own destruction; this relies on
     * configureFlutterEngine having initialised it.
     */
    override fun onDestroy() {
        super.onDestroy()
        bluetoothModule.destroy()
    }
}
