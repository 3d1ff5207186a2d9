/*
 * Bridges a Flutter method channel to Android classic Bluetooth: permission and adapter checks,
 * timed discovery filtered by device name, pairing, an RFCOMM byte link, and forwarding of
 * connection broadcasts. handleMethodCall dispatches each call; pairing, connecting, ensuring and
 * sending run on their own threads and post replies through runOnUiThread. connectSocket fills one
 * shared connection record (socket, both streams, device, UUID), which closeExistingConnection and
 * disconnectDevice empty under lock. Volatile flags let cancelConnection abort a connect and let
 * connectionReceiver hide the broadcasts that connect causes. registerChannel must come first, and
 * a connect must precede sendData or startDataListener.
 */
package com.norrira.app

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/**
 * One instance holds all Bluetooth state for the given Activity. The activity supplies system
 * services, shows the permission and enable dialogs, registers both broadcast receivers and
 * provides the UI thread that background work posts its channel replies to. The fields below are
 * read from the main thread, from receiver callbacks and from worker threads alike.
 */
class BluetoothModule(private val activity: Activity) {

    /**
     * Null until registerChannel runs. Callbacks are invoked through a null check or a safe call,
     * so events raised before registration are logged or dropped rather than queued.
     */
    private var channel: MethodChannel? = null
    /**
     * Tracks whether scanReceiver is registered. startScan registers it once and keeps it across
     * scans, and stopScan or destroy unregister it only when this is set.
     */
    private var scanReceiverRegistered = false
    /**
     * Resolved on first access and then reused. It is null on hardware without a Bluetooth
     * adapter, and most entry points turn that into an UNAVAILABLE error.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        val manager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        manager.adapter
    }
    /**
     * Holds the enableBluetooth reply across the system dialog. requestEnableBluetooth answers it
     * at once when the adapter is missing or already on; otherwise onActivityResult answers it and
     * clears it.
     */
    private var pendingEnableResult: MethodChannel.Result? = null  // 待处理的蓝牙启用请求

    // 设备连接相关 - App自己的Socket连接
    private var bluetoothSocket: BluetoothSocket? = null
    /**
     * Both streams always come from bluetoothSocket, are assigned only after connect() succeeds,
     * and are nulled together with it. sendData treats a non-null outputStream plus socket as
     * connected, and startDataListener treats a non-null inputStream plus socket the same way.
     */
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null
    /**
     * The device whose socket is open. isAppSocketConnected compares its address with the queried
     * one before it checks anything else.
     */
    private var connectedDevice: BluetoothDevice? = null
    private var connectedUuid: UUID? = null  // 连接所用的UUID（反射方式连接时为null）

    // 连接取消标志 - 用于中断连接过程
    @Volatile
    private var connectionCancelled = false
    /**
     * Set by connectDevice and cleared in connectInBackground's finally block. cancelConnection
     * interrupts it, so a Thread.sleep on the worker throws InterruptedException, which
     * connectInBackground answers as CANCELLED when the exception reaches its catch.
     */
    private var connectionThread: Thread? = null  // 保存连接线程，用于取消时中断

    // 已发现的目标设备列表
    private val discoveredDevices = mutableListOf<BluetoothDevice>()
    // 各设备最近一次上报的时间戳 (address -> time)，用于防抖
    private val deviceLastSeen = mutableMapOf<String, Long>()
    /**
     * Example: a device reported at t=0 and seen again at t=600 is suppressed. Seen at t=1200,
     * 1200-0 > 1000, so it is reported and its timestamp becomes 1200. A gap of exactly 1000 ms is
     * still suppressed because the test is strictly greater.
     */
    private val DEBOUNCE_MS = 1000L  // 同一设备两次上报的最小间隔
    // 扫描超时处理
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Discovery is cut short after this delay instead of running for the full system inquiry. The
     * timer is armed only when startDiscovery returns true.
     */
    private val SCAN_TIMEOUT_MS = 5000L  // 5秒超时
    /**
     * Runs on the main looper. Its cancelDiscovery produces ACTION_DISCOVERY_FINISHED, and because
     * ignoreNextDiscoveryFinished is not set on this path, scanReceiver reports that broadcast to
     * Flutter as onDiscoveryFinished.
     */
    private val scanTimeoutRunnable = Runnable {
        Log.d("BluetoothScan", "扫描超时(${SCAN_TIMEOUT_MS}ms)，主动停止")
        bluetoothAdapter?.cancelDiscovery()
    }

    // 主动取消旧扫描时置位，用于忽略随之而来的 DISCOVERY_FINISHED
    @Volatile
    private var ignoreNextDiscoveryFinished = false

    // 去重相关（防止抖动）
    private var lastConnectionAddress: String? = null
    /**
     * Connection and disconnection keep separate last-address and last-time pairs, so a disconnect
     * never suppresses a connect for the same address, and a connect never suppresses a
     * disconnect.
     */
    private var lastConnectionTime = 0L
    private var lastDisconnectionAddress: String? = null
    private var lastDisconnectionTime = 0L
    /**
     * Example: ACL_CONNECTED for address A at t=0 is sent, an A2DP connected transition for A at
     * t=300 is dropped, and one at t=600 is sent. Only the most recent address is remembered, so
     * the sequence A, B, A inside 500 ms sends all three events.
     */
    private val DEDUPE_WINDOW_MS = 500L  // 500ms去重窗口

    // 主动连接标志与目标地址 - 用于抑制连接过程中的二次广播
    @Volatile
    private var isConnecting = false
    /**
     * isConnecting and connectingAddress are set together by connectDevice on the caller thread.
     * They are cleared together on each non-cancel exit of connectInBackground and by
     * cancelConnection. While they are set, only ACTION_ACL_CONNECTED for that one address is
     * suppressed; A2DP and Headset connected transitions still pass.
     */
    @Volatile
    private var connectingAddress: String? = null

    // 数据接收线程
    private var listenerThread: Thread? = null
    /**
     * True while a read loop should run. A listener thread sets it to false when its loop ends,
     * stopListener clears it so the loop ends at its next check, and isAppSocketConnected reports
     * false whenever it is false.
     */
    private var isListening = false

    /**
     * 注册 MethodChannel 并设置回调
     */
    fun registerChannel(messenger: BinaryMessenger) {
        // The channel name must match the one the Dart side opens. Incoming calls and outgoing
        // callbacks such as onDeviceFound, onDataReceived and onBluetoothStateChanged all use this
        // single channel.
        val ch = MethodChannel(messenger, "bluetooth_scan")
        channel = ch

        // Flutter delivers method calls on the platform main thread, so handlers that block must
        // move their work to another thread, as connectDevice, ensureConnection, sendData and
        // pairDevice's wait do.
        ch.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }
    }

    /**
     * 统一处理所有 MethodChannel 调用
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch either answers result itself or passes it on to a method that answers it
        // later. Methods that need a device read a String address from a map argument, and when it
        // is absent they reply INVALID_ARGUMENT without touching Bluetooth.
        when (call.method) {
            "enableBluetooth" -> {
                // 请求用户开启蓝牙
                pendingEnableResult = result
                // The field is written before the request because requestEnableBluetooth answers
                // only through pendingEnableResult and needs a result to answer.
                requestEnableBluetooth()
            }
            "requestBluetoothPermissions" -> {
                requestBluetoothPermissions(result)
            }
            "checkBluetoothPermissions" -> {
                checkBluetoothPermissions(result)
            }
            "isBluetoothEnabled" -> {
                result.success(isBluetoothEnabled())
            }
            "isLocationServiceEnabled" -> {
                result.success(isLocationServiceEnabled())
            }
            "openBluetoothSettings" -> {
                openBluetoothSettings()
                // true means only that the settings screen was launched. The user's choice on that
                // screen is not reported back; the same holds for location settings below.
                result.success(true)
            }
            "openLocationSettings" -> {
                openLocationSettings()
                result.success(true)
            }
            "startScan" -> {
                startScan(result)
            }
            "stopScan" -> {
                stopScan(result)
            }
            "getScanResults" -> {
                reportScanResults(result)
            }
            "connectDevice" -> {
                // A null argument, a non-map argument, and a missing or non-String address all
                // become null here and fall through to INVALID_ARGUMENT.
                val args = call.arguments as? Map<*, *>
                val address = args?.get("address") as? String
                if (address != null) {
                    connectDevice(address, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Device address is required", null)
                }
            }
            "disconnectDevice" -> {
                disconnectDevice(result)
            }
            "cancelConnection" -> {
                cancelConnection(result)
            }
            "ensureConnection" -> {
                val args = call.arguments as? Map<*, *>
                val address = args?.get("address") as? String
                if (address != null) {
                    ensureConnection(address, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Device address is required", null)
                }
            }
            "isAppSocketConnected" -> {
                val args = call.arguments as? Map<*, *>
                val address = args?.get("address") as? String
                if (address != null) {
                    isAppSocketConnected(address, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Device address is required", null)
                }
            }
            "isDeviceConnected" -> {
                val args = call.arguments as? Map<*, *>
                val address = args?.get("address") as? String
                if (address != null) {
                    isDeviceConnected(address, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Device address is required", null)
                }
            }
            "getPairedDevices" -> {
                // getPairedDevices and getBondedDevices are aliases and return the same list.
                getBondedDevices(result)
            }
            "getBondedDevices" -> {
                getBondedDevices(result)
            }
            "pairDevice" -> {
                val args = call.arguments as? Map<*, *>
                val address = args?.get("address") as? String
                if (address != null) {
                    pairDevice(address, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Device address is required", null)
                }
            }
            "getBondState" -> {
                val args = call.arguments as? Map<*, *>
                val address = args?.get("address") as? String
                if (address != null) {
                    getBondState(address, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Device address is required", null)
                }
            }
            "getRemoteDeviceName" -> {
                val args = call.arguments as? Map<*, *>
                val address = args?.get("address") as? String
                if (address != null) {
                    getRemoteDeviceName(address, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Device address is required", null)
                }
            }
            "startConnectionMonitor" -> {
                startConnectionMonitor(result)
            }
            "startDataListener" -> {
                startDataListener(result)
            }
            "sendData" -> {
                val args = call.arguments as? Map<*, *>
                val dataList = args?.get("data") as? List<*>
                if (dataList != null) {
                    // Each element is narrowed with Number.toByte, which keeps the low eight bits:
                    // 255 becomes -1 and 256 becomes 0. Dart can therefore send unsigned byte
                    // values 0..255.
                    val byteArray = dataList.map { (it as Number).toByte() }.toByteArray()
                    sendData(byteArray, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Data is required", null)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 检查蓝牙是否开启
     */
    private fun isBluetoothEnabled(): Boolean {
        // False both when the adapter is missing and when it is switched off.
        return bluetoothAdapter?.isEnabled == true
    }

    /**
     * 检查定位服务是否开启（GPS或网络定位）
     */
    private fun isLocationServiceEnabled(): Boolean {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        // True when either the GPS provider or the network provider is enabled; if only the
        // passive provider is available, this reports false.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
               locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
    }

    /**
     * 跳转到蓝牙设置
     */
    private fun openBluetoothSettings() {
        val intent = android.content.Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
        // The flag lets the settings screen open as a new task. The method returns as soon as the
        // activity is started.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * 跳转到位置设置
     */
    private fun openLocationSettings() {
        val intent = android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * 检查所有必需的权限是否已授予（动态适配Android版本）
     * 
     * Android 12+ (API 31+): BLUETOOTH_CONNECT + BLUETOOTH_SCAN
     * Android 11- (API 30-): BLUETOOTH + BLUETOOTH_ADMIN + ACCESS_FINE_LOCATION
     */
    private fun checkBluetoothPermissions(result: MethodChannel.Result) {
        try {
            // VERSION_CODES.S is API 31. From that level on, the two newer Bluetooth runtime
            // permissions are checked; below it, the legacy pair plus fine location are checked.
            val hasAllPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31+)
                val hasConnect = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                val hasScan = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                Log.d("BluetoothModule", "Android 12+ 权限检查: BLUETOOTH_CONNECT=$hasConnect, BLUETOOTH_SCAN=$hasScan")
                hasConnect && hasScan
            } else {
                // Android 11- (API 30-)
                val hasBT = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                val hasAdmin = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                val hasLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                Log.d("BluetoothModule", "Android 11- 权限检查: BLUETOOTH=$hasBT, BLUETOOTH_ADMIN=$hasAdmin, LOCATION=$hasLocation")
                hasBT && hasAdmin && hasLocation
            }
            // Only reports the current grant state and never prompts the user.
            result.success(hasAllPermissions)
        } catch (e: Exception) {
            result.error("ERROR", "检查蓝牙权限失败: ${e.message}", null)
        }
    }

    /**
     * 请求所有必需的权限（动态适配Android版本）
     */
    private fun requestBluetoothPermissions(result: MethodChannel.Result) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31+)
                val permissions = arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                Log.d("BluetoothModule", "Android 12+ 请求权限: BLUETOOTH_CONNECT, BLUETOOTH_SCAN")
                // requestPermissions is asynchronous and shows the system dialog later, so the
                // success(true) below means the request was issued, not that it was granted. Dart
                // must call checkBluetoothPermissions afterwards to learn the outcome.
                ActivityCompat.requestPermissions(activity, permissions, 1002)
            } else {
                // Android 11- (API 30-)
                val permissions = arrayOf(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                Log.d("BluetoothModule", "Android 11- 请求权限: BLUETOOTH, BLUETOOTH_ADMIN, ACCESS_FINE_LOCATION")
                ActivityCompat.requestPermissions(activity, permissions, 1002)
            }
            result.success(true)
        } catch (e: Exception) {
            result.error("ERROR", "请求蓝牙权限失败: ${e.message}", null)
        }
    }

    /**
     * 请求用户开启蓝牙
     */
    private fun requestEnableBluetooth() {
        if (bluetoothAdapter == null) {
            pendingEnableResult?.error("UNAVAILABLE", "蓝牙不可用", null)
            pendingEnableResult = null
            return
        }

        // In this branch pendingEnableResult stays set until onActivityResult delivers request
        // code 1001.
        if (!bluetoothAdapter!!.isEnabled) {
            // 蓝牙未开启，显示系统对话框请求开启
            val enableBtIntent = android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE)
            activity.startActivityForResult(enableBtIntent, 1001)
            // 结果由 onActivityResult 处理
        } else {
            // 蓝牙已开启
            pendingEnableResult?.success(true)
            pendingEnableResult = null
        }
    }

    /**
     * 处理Activity的onActivityResult回调
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // Other request codes are ignored, so the host activity can forward all its results here.
        // After a 1001 result the pending reply is answered and cleared, so a second 1001 result
        // finds nothing to answer.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                pendingEnableResult?.success(true)
            } else {
                pendingEnableResult?.error("USER_DENIED", "User denied Bluetooth enable request", null)
            }
            pendingEnableResult = null
        }
    }

    /**
     * 开始扫描
     */
    private fun startScan(result: MethodChannel.Result) {
        // Checks run in a fixed order: adapter, switch, then permissions, so the first missing
        // precondition decides the error code. Only after all of them pass is any earlier
        // discovery cancelled, the receiver registered, old results cleared and a new discovery
        // started.
        try {
            val androidVersion = android.os.Build.VERSION.SDK_INT
            Log.d("BluetoothScan", "开始扫描，SDK版本: $androidVersion")

            if (bluetoothAdapter == null) {
                Log.e("BluetoothScan", "蓝牙适配器为空")
                result.error("UNAVAILABLE", "蓝牙不可用", null)
                return
            }

            // 1. 检查蓝牙是否开启
            if (!bluetoothAdapter!!.isEnabled) {
                Log.e("BluetoothScan", "蓝牙未开启")
                result.error("BLUETOOTH_DISABLED", "蓝牙未开启", null)
                return
            }

            // 2. 检查权限是否授予（动态适配Android版本）
            if (androidVersion >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31+)
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("BluetoothScan", "缺少BLUETOOTH_SCAN权限")
                    result.error("PERMISSION_DENIED", "需要蓝牙扫描权限，请授予BLUETOOTH_SCAN权限", null)
                    return
                }
            } else {
                // Android 11- (API 30-)
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("BluetoothScan", "缺少蓝牙权限")
                    result.error("PERMISSION_DENIED", "需要蓝牙权限", null)
                    return
                }
                // Android 11-：需要位置权限才能扫描蓝牙
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("BluetoothScan", "Android 11-: 缺少位置权限")
                    result.error("PERMISSION_DENIED", "需要位置权限才能扫描蓝牙设备", null)
                    return
                }
            }
            Log.d("BluetoothScan", "权限检查通过")

            // 3. 如果正在扫描，先取消，并忽略随之而来的扫描完成广播
            if (bluetoothAdapter!!.isDiscovering) {
                Log.d("BluetoothScan", "取消之前的扫描")
                ignoreNextDiscoveryFinished = true
                bluetoothAdapter!!.cancelDiscovery()
            }

            // 4. 注册广播接收器
            if (!scanReceiverRegistered) {
                val filter = IntentFilter().apply {
                    addAction(BluetoothDevice.ACTION_FOUND)
                    addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                    addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                }
                // Registered once and left registered across scans. The filter covers found
                // devices plus discovery start and finish, and onReceive runs on the main thread
                // because no Handler is given.
                activity.registerReceiver(scanReceiver, filter)
                scanReceiverRegistered = true
                Log.d("BluetoothScan", "注册广播接收器成功")
            }

            // 5. 清空扫描结果和防抖记录
            discoveredDevices.clear()
            // Clearing both lets every device that passes the name filter count as new in this
            // scan, so its first sighting is reported even if it was seen seconds earlier in a
            // previous scan.
            deviceLastSeen.clear()
            Log.d("BluetoothScan", "清空设备列表和防抖记录")

            // 6. 启动扫描
            val startResult = bluetoothAdapter!!.startDiscovery()
            // startDiscovery returns false when discovery could not begin. In that case no timeout
            // is armed, and Dart receives false rather than an error.
            Log.d("BluetoothScan", "开始扫描结果: $startResult")
            // 启动扫描超时
            if (startResult) {
                // Removing before posting keeps at most one pending timeout, measured from the
                // latest successful start.
                mainHandler.removeCallbacks(scanTimeoutRunnable)
                mainHandler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MS)
                Log.d("BluetoothScan", "已设置${SCAN_TIMEOUT_MS}ms扫描超时")
            }
            result.success(startResult)
        } catch (e: Exception) {
            Log.e("BluetoothScan", "扫描失败", e)
            result.error("ERROR", "开始扫描失败: ${e.message}", null)
        }
    }

    /**
     * 停止扫描
     */
    private fun stopScan(result: MethodChannel.Result) {
        try {
            if (bluetoothAdapter == null) {
                result.error("UNAVAILABLE", "蓝牙不可用", null)
                return
            }

            // 取消超时
            mainHandler.removeCallbacks(scanTimeoutRunnable)

            // 取消蓝牙扫描
            if (bluetoothAdapter!!.isDiscovering) {
                bluetoothAdapter!!.cancelDiscovery()
            }

            // 注销广播接收器
            if (scanReceiverRegistered) {
                try {
                    activity.unregisterReceiver(scanReceiver)
                    scanReceiverRegistered = false
                    Log.d("BluetoothScan", "注销广播接收器成功")
                } catch (e: Exception) {
                    Log.w("BluetoothScan", "注销广播接收器失败: ${e.message}")
                }
            }

            // 清空设备列表
            discoveredDevices.clear()
            // Only the device list is cleared here; deviceLastSeen is cleared by the next
            // startScan. getScanResults returns an empty list until new devices are found.
            Log.d("BluetoothScan", "清空设备列表")

            result.success(true)
        } catch (e: Exception) {
            result.error("ERROR", "停止扫描失败: ${e.message}", null)
        }
    }

    /**
     * 获取配对设备列表
     */
    private fun getBondedDevices(result: MethodChannel.Result) {
        try {
            if (bluetoothAdapter == null) {
                result.error("UNAVAILABLE", "蓝牙不可用", null)
                return
            }

            // 检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    result.error("PERMISSION_DENIED", "需要蓝牙连接权限", null)
                    return
                }
            } else {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    result.error("PERMISSION_DENIED", "需要蓝牙权限", null)
                    return
                }
            }

            // On API 31+ bondedDevices needs BLUETOOTH_CONNECT, which is why the permission is
            // checked before this call. Every returned entry is marked bonded, and a null name is
            // replaced by a placeholder.
            val pairedDevices = bluetoothAdapter!!.bondedDevices
            val deviceList = pairedDevices.map { device ->
                mapOf(
                    "name" to (device.name ?: "未知设备"),
                    "address" to device.address,
                    "bonded" to true
                )
            }

            result.success(deviceList)
        } catch (e: Exception) {
            result.error("ERROR", "获取配对设备失败: ${e.message}", null)
        }
    }

    /**
     * 获取当前扫描结果
     * 从已发现设备列表读取，RSSI 固定为 -100
     */
    private fun reportScanResults(result: MethodChannel.Result) {
        try {
            // The list holds only devices that passed scanReceiver's name filter, in the order
            // they were first seen. Live RSSI values reach Dart only through onDeviceFound
            // callbacks.
            val devices = discoveredDevices.map { device ->
                mapOf(
                    "name" to (device.name ?: "未知设备"),
                    "address" to device.address,
                    "rssi" to -100
                )
            }
            result.success(devices)
        } catch (e: Exception) {
            result.error("ERROR", "获取扫描结果失败: ${e.message}", null)
        }
    }

    /**
     * 蓝牙扫描广播接收器（带设备防抖）
     */
    private val scanReceiver = object : BroadcastReceiver() {
        // Runs on the main thread. discoveredDevices and deviceLastSeen are changed only here and
        // in startScan and stopScan, which are also called on that thread.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    // 发现新设备
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    if (device != null) {
                        // 优先使用设备缓存名，回退到广播里的名字
                        var deviceName = device.name ?: ""
                        if (deviceName.isEmpty()) {
                            deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME) ?: ""
                        }
                        
                        // 完全无名的设备直接丢弃（不传给Flutter）
                        if (deviceName.isEmpty()) {
                            return
                        }
                        
                        // 仅推送目标型号设备给Flutter
                        if (!deviceName.contains("BM420") && !deviceName.contains("BM410") && !deviceName.contains("BM405")) {
                            // Names that fail the case-sensitive substring test end here. For
                            // example, "XY-BM410 L" passes, while "bm410" and "BM-410" do not.
                            // Filtered devices never enter discoveredDevices.
                            return
                        }
                        
                        // Short.MIN_VALUE (-32768) is the fallback when the broadcast carries no
                        // RSSI, and it is forwarded to Dart unchanged.
                        val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE)
                        // Devices are matched by address, not by object identity, so a second
                        // BluetoothDevice instance for the same hardware is still recognized as
                        // already listed.
                        val isNew = discoveredDevices.none { it.address == device.address }
                        val now = System.currentTimeMillis()
                        val lastSeen = deviceLastSeen[device.address] ?: 0L

                        // Trace for one address: the first sighting is new, so it is stored,
                        // timestamped and sent. A repeat 400 ms later fails both tests and is
                        // dropped. A repeat 1500 ms after the last send is sent again but is not
                        // added to the list a second time.
                        if (isNew || now - lastSeen > DEBOUNCE_MS) {
                            deviceLastSeen[device.address] = now
                            if (isNew) {
                                discoveredDevices.add(device)
                            }

                            Log.d("BluetoothReceiver", if (isNew) "发现目标设备: $deviceName - ${device.address}, RSSI: $rssi" else "目标设备已存在: $deviceName - ${device.address}, RSSI: $rssi")

                            // 新设备或超过防抖间隔时回调 Flutter
                            activity.runOnUiThread {
                                // onReceive already runs on the main thread, so this block runs
                                // right away. The null check guards callbacks that arrive before
                                // registerChannel.
                                if (channel == null) {
                                    Log.e("BluetoothReceiver", "⚠️ bluetoothChannel 为 null，无法发送 onDeviceFound 回调")
                                } else {
                                    Log.d("BluetoothReceiver", "✅ 发送 onDeviceFound 回调到 Flutter: $deviceName")
                                    channel!!.invokeMethod("onDeviceFound", mapOf(
                                        "name" to deviceName,
                                        "address" to device.address,
                                        "rssi" to rssi.toInt()
                                    ))
                                }
                            }
                        }
                    }
                }

                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    Log.d("BluetoothReceiver", "扫描开始")
                    activity.runOnUiThread {
                        if (channel == null) {
                            Log.e("BluetoothReceiver", "⚠️ bluetoothChannel 为 null，无法发送 onDiscoveryStarted 回调")
                        } else {
                            channel!!.invokeMethod("onDiscoveryStarted", null)
                        }
                    }
                }

                // However discovery ended, the pending timeout is disarmed first so that it cannot
                // cancel a later scan.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    // 撤销超时（如果还没触发）
                    mainHandler.removeCallbacks(scanTimeoutRunnable)

                    // 由主动取消旧扫描引起的完成事件不上报
                    if (ignoreNextDiscoveryFinished) {
                        // The flag is one-shot. The first finished broadcast after startScan
                        // cancelled an older discovery clears it and is not reported; the next
                        // one, which ends the new scan, is reported.
                        ignoreNextDiscoveryFinished = false
                        Log.d("BluetoothReceiver", "忽略 cancelDiscovery 触发的 onDiscoveryFinished")
                        return
                    }
                    
                    Log.d("BluetoothReceiver", "扫描完成，发现设备数: ${discoveredDevices.size}")
                    activity.runOnUiThread {
                        if (channel == null) {
                            Log.e("BluetoothReceiver", "⚠️ bluetoothChannel 为 null，无法发送 onDiscoveryFinished 回调")
                        } else {
                            channel!!.invokeMethod("onDiscoveryFinished", null)
                        }
                    }
                }
            }
        }
    }

    /**
     * 连接状态监听
     */
    private var connectionReceiverRegistered = false
    /**
     * Forwards link, profile and adapter-switch broadcasts to Dart after suppression and
     * deduplication. It is registered by startConnectionMonitor and unregistered only by destroy.
     */
    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    // 设备连接
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    if (device != null) {
                        Log.d("BluetoothMonitor", "ACL连接: ${device.name} - ${device.address}")

                        // 主动连接目标设备的过程中，抑制其连接事件
                        if (isConnecting && device.address == connectingAddress) {
                            Log.d("BluetoothMonitor", "主动连接中，抑制 ACL 连接事件: ${device.address}")
                            // connectInBackground sends its own onDeviceConnected on success, so
                            // dropping this broadcast avoids a second event. A different address
                            // that connects meanwhile is still reported.
                            return
                        }

                        // 去重检查（去重窗口内同地址只发送一次）
                        if (shouldEmitConnection(device.address)) {
                            // Sent directly rather than through runOnUiThread, because onReceive
                            // already runs on the main thread. The shared dedupe state means an
                            // ACL event and a profile event for the same address within 500 ms
                            // reach Dart only once.
                            channel?.invokeMethod("onDeviceConnected", device.address)
                        }
                    }
                }
                // Disconnects are not suppressed while isConnecting is set, so a link that drops
                // during connectDevice still reaches Dart as onDeviceDisconnected.
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    // 设备断开
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    if (device != null) {
                        Log.d("BluetoothMonitor", "ACL断开: ${device.name} - ${device.address}")

                        // 去重检查（去重窗口内同地址只发送一次）
                        if (shouldEmitDisconnection(device.address)) {
                            channel?.invokeMethod("onDeviceDisconnected", device.address)
                        }
                    }
                }
                // Only STATE_ON and STATE_OFF are forwarded. The turning-on and turning-off
                // states, and the ERROR fallback for a missing extra, are ignored.
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // 蓝牙开关状态变化，通知Flutter
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    Log.d("BluetoothMonitor", "蓝牙适配器状态: $state")
                    when (state) {
                        BluetoothAdapter.STATE_ON -> {
                            Log.d("BluetoothMonitor", "蓝牙已开启")
                            channel?.invokeMethod("onBluetoothStateChanged", mapOf("state" to "poweredOn"))
                        }
                        BluetoothAdapter.STATE_OFF -> {
                            Log.d("BluetoothMonitor", "蓝牙已关闭")
                            channel?.invokeMethod("onBluetoothStateChanged", mapOf("state" to "poweredOff"))
                        }
                    }
                }
                // 监听A2DP连接状态变化
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    // Both states default to STATE_DISCONNECTED when absent, so an intent that
                    // lacks them matches neither transition below and emits nothing.
                    val newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    val prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    
                    if (device != null) {
                        Log.d("BluetoothMonitor", "A2DP状态: ${device.name} - $prevState -> $newState")
                        
                        // 只在状态从非DISCONNECTED变为DISCONNECTED时发送断开事件
                        if (newState == BluetoothProfile.STATE_DISCONNECTED && prevState != BluetoothProfile.STATE_DISCONNECTED) {
                            // Any move into DISCONNECTED from another state counts. A profile that
                            // fails while it is still connecting therefore also yields
                            // onDeviceDisconnected, not only one that was fully connected.
                            Log.d("BluetoothMonitor", "A2DP断开(prevState=$prevState)")
                            if (shouldEmitDisconnection(device.address)) {
                                Log.d("BluetoothMonitor", "A2DP断开，发送断开事件到Flutter")
                                activity.runOnUiThread {
                                    channel?.invokeMethod("onDeviceDisconnected", device.address)
                                }
                            }
                        }
                        
                        // A2DP连接事件（从非CONNECTED变为CONNECTED）
                        if (newState == BluetoothProfile.STATE_CONNECTED && prevState != BluetoothProfile.STATE_CONNECTED) {
                            Log.d("BluetoothMonitor", "A2DP连接")
                            if (shouldEmitConnection(device.address)) {
                                Log.d("BluetoothMonitor", "A2DP连接，发送连接事件到Flutter")
                                activity.runOnUiThread {
                                    channel?.invokeMethod("onDeviceConnected", device.address)
                                }
                            }
                        }
                    }
                }
                // 监听Headset连接状态变化
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // Handled exactly like the A2DP branch and with the same shared dedupe state,
                    // so a headset transition and an A2DP transition for one device within 500 ms
                    // produce one event.
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    val newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    val prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    
                    if (device != null) {
                        Log.d("BluetoothMonitor", "Headset状态: ${device.name} - $prevState -> $newState")
                        
                        // Headset断开事件
                        if (newState == BluetoothProfile.STATE_DISCONNECTED && prevState != BluetoothProfile.STATE_DISCONNECTED) {
                            Log.d("BluetoothMonitor", "Headset断开(prevState=$prevState)")
                            if (shouldEmitDisconnection(device.address)) {
                                Log.d("BluetoothMonitor", "Headset断开，发送断开事件到Flutter")
                                activity.runOnUiThread {
                                    channel?.invokeMethod("onDeviceDisconnected", device.address)
                                }
                            }
                        }
                        
                        // Headset连接事件
                        if (newState == BluetoothProfile.STATE_CONNECTED && prevState != BluetoothProfile.STATE_CONNECTED) {
                            Log.d("BluetoothMonitor", "Headset连接")
                            if (shouldEmitConnection(device.address)) {
                                Log.d("BluetoothMonitor", "Headset连接，发送连接事件到Flutter")
                                activity.runOnUiThread {
                                    channel?.invokeMethod("onDeviceConnected", device.address)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Repeated calls only answer true again. The receiver stays registered, so connection events
     * keep flowing until destroy unregisters it.
     */
    private fun startConnectionMonitor(result: MethodChannel.Result) {
        try {
            if (!connectionReceiverRegistered) {
                val filter = IntentFilter().apply {
                    addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                    addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                    // 添加A2DP和Headset状态监听
                    addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and later the exported flag is passed explicitly so that the
                    // system's Bluetooth broadcasts are delivered to this receiver.
                    activity.registerReceiver(connectionReceiver, filter, Context.RECEIVER_EXPORTED)
                } else {
                    activity.registerReceiver(connectionReceiver, filter)
                }
                connectionReceiverRegistered = true
                Log.d("BluetoothMonitor", "连接监听已启动（ACL+A2DP+Headset+State）")
            }
            result.success(true)
        } catch (e: Exception) {
            result.error("ERROR", "启动连接监听失败: ${e.message}", null)
        }
    }

    /**
     * 断开设备连接
     */
    private fun disconnectDevice(result: MethodChannel.Result) {
        // Runs on the main thread under lock, so it waits while sendData or ensureConnection holds
        // the lock. It does not stop the listener: closing the input stream makes a blocked read
        // throw, which ends that loop and logs an error because isListening is still true.
        synchronized(lock) {
            try {
                Log.d("BluetoothDisconnect", "正在断开蓝牙连接...")

                // 关闭所有资源
                inputStream?.close()
                outputStream?.close()
                bluetoothSocket?.close()

                // 重置状态
                inputStream = null
                outputStream = null
                bluetoothSocket = null
                connectedDevice = null
                connectedUuid = null

                Log.d("BluetoothDisconnect", "✓ 蓝牙连接已断开")
                result.success(true)
            } catch (e: Exception) {
                Log.e("BluetoothDisconnect", "✗ 断开连接失败: ${e.message}")
                result.error("ERROR", "断开连接失败: ${e.message}", null)
            }
        }
    }

    /**
     * 取消正在进行的连接
     */
    private fun cancelConnection(result: MethodChannel.Result) {
        // Order matters. The cancel flag is raised first so the connect thread's polling loops
        // stop at their next check, the suppression flags are cleared so broadcasts flow again,
        // the thread is interrupted to break out of Thread.sleep, and the stored socket is closed
        // last under lock. This replies true at once, and connectDevice's pending result is
        // answered separately by its worker.
        Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        Log.d("BluetoothConnect", "用户请求取消连接")
        // 设置取消标志
        connectionCancelled = true
        // 清除主动连接标志，避免后续广播被抑制
        isConnecting = false
        connectingAddress = null
        // 中断连接线程
        connectionThread?.interrupt()
        // 关闭可能已建立的 socket
        synchronized(lock) { 
            try { 
                bluetoothSocket?.close() 
            } catch (_: Exception) {} 
            bluetoothSocket = null 
        }
        Log.d("BluetoothConnect", "连接已取消")
        Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        result.success(true)
    }

    /**
     * 去重：连接事件（去重窗口内同地址只发送一次）
     */
    private fun shouldEmitConnection(address: String): Boolean {
        // Called only from connectionReceiver, so it runs on the main thread and needs no locking.
        // It returns false only for the same address as the last emitted connection within 500 ms,
        // and each true result moves the window to the current time.
        val now = System.currentTimeMillis()
        if (address == lastConnectionAddress && now - lastConnectionTime < DEDUPE_WINDOW_MS) {
            Log.d("BluetoothMonitor", "连接事件去重: $address (距上次${now - lastConnectionTime}ms)")
            return false
        }
        lastConnectionAddress = address
        lastConnectionTime = now
        return true
    }

    /**
     * 去重：断开事件（去重窗口内同地址只发送一次）
     */
    private fun shouldEmitDisconnection(address: String): Boolean {
        // Mirrors shouldEmitConnection but keeps its own fields. A dropped event does not extend
        // the window, so repeats every 300 ms are sent at 0, 600 and 1200 ms and dropped at 300
        // and 900 ms.
        val now = System.currentTimeMillis()
        if (address == lastDisconnectionAddress && now - lastDisconnectionTime < DEDUPE_WINDOW_MS) {
            Log.d("BluetoothMonitor", "断开事件去重: $address (距上次${now - lastDisconnectionTime}ms)")
            return false
        }
        lastDisconnectionAddress = address
        lastDisconnectionTime = now
        return true
    }

    /**
     * 在后台线程发送数据，必要时先恢复数据监听
     */
    private fun sendData(bytes: ByteArray, result: MethodChannel.Result) {
        // The checks, the optional listener restart and the write all happen inside one
        // synchronized block on a worker thread. Sends are therefore serialized with each other
        // and with ensureConnection's probe and closeExistingConnection. return@Thread leaves the
        // block and releases the lock.
        Thread {
            try {
                synchronized(lock) {
                    // 详细的发送前状态检查
                    Log.d("BluetoothSend", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Log.d("BluetoothSend", "发送前状态检查:")
                    Log.d("BluetoothSend", "  bluetoothSocket: ${if (bluetoothSocket == null) "null" else "非null"}")
                    Log.d("BluetoothSend", "  outputStream: ${if (outputStream == null) "null" else "非null"}")
                    Log.d("BluetoothSend", "  inputStream: ${if (inputStream == null) "null" else "非null"}")
                    Log.d("BluetoothSend", "  connectedDevice: ${connectedDevice?.address ?: "null"}")
                    
                    // Missing fields are checked first, then isConnected. Both failures answer
                    // NOT_CONNECTED on the UI thread without writing anything.
                    if (outputStream == null || bluetoothSocket == null) {
                        Log.e("BluetoothSend", "✗ 发送前检查失败: Socket或Stream为null")
                        activity.runOnUiThread {
                            result.error("NOT_CONNECTED", "蓝牙未连接，无法发送数据", null)
                        }
                        return@Thread
                    }

                    Log.d("BluetoothSend", "  socket.isConnected: ${bluetoothSocket!!.isConnected}")
                    if (!bluetoothSocket!!.isConnected) {
                        Log.e("BluetoothSend", "✗ 发送前检查失败: Socket已断开")
                        activity.runOnUiThread {
                            result.error("NOT_CONNECTED", "蓝牙连接已断开", null)
                        }
                        return@Thread
                    }
                    
                    // 监听器未运行时，在发送前重新启动
                    if (listenerThread == null || !listenerThread!!.isAlive) {
                        // A listener that has ended, for example after a read error, is restarted
                        // before writing so the device's reply to this data is not lost. It is
                        // restarted only if the input stream still exists and the socket still
                        // reports connected.
                        Log.w("BluetoothSend", "⚠ 监听器未运行，尝试重新启动...")
                        // 重置监听状态，准备重新启动
                        isListening = false
                        listenerThread = null
                        
                        // 确保有有效的InputStream才重新启动监听器
                        if (inputStream != null && bluetoothSocket?.isConnected == true) {
                            isListening = true
                            // Same loop as in startDataListener, but with a 4096-byte buffer; its
                            // exit clears isListening in the same way.
                            listenerThread = Thread {
                                val buffer = ByteArray(4096)
                                Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                Log.d("BluetoothListener", "✓ 数据接收监听已重新启动（发送前自动恢复）")
                                Log.d("BluetoothListener", "  设备: ${connectedDevice?.name} (${connectedDevice?.address})")
                                Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                
                                while (isListening && inputStream != null && bluetoothSocket?.isConnected == true) {
                                    try {
                                        val bytesRead = inputStream!!.read(buffer)
                                        
                                        if (bytesRead > 0) {
                                            val data = buffer.copyOfRange(0, bytesRead)
                                            // Masking with 0xFF turns signed bytes into 0..255, so
                                            // -1 arrives in Dart as 255. This is the inverse of
                                            // the toByte conversion in handleMethodCall.
                                            val intArray = data.map { it.toInt() and 0xFF }
                                            
                                            Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                            Log.d("BluetoothListener", "📥 收到耳机响应: $bytesRead 字节")
                                            Log.d("BluetoothListener", "   数据内容: ${data.joinToString(" ") { it.toString() }}")
                                            Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                            
                                            activity.runOnUiThread {
                                                channel?.invokeMethod("onDataReceived", intArray)
                                            }
                                        } else if (bytesRead == -1) {
                                            // -1 means end of stream and ends the loop without
                                            // logging. A socket closed underneath the read instead
                                            // goes through the exception path.
                                            break
                                        }
                                    } catch (e: Exception) {
                                        if (isListening) {
                                            Log.e("BluetoothListener", "✗ 读取数据失败: ${e.message}")
                                        }
                                        break
                                    }
                                }
                                isListening = false
                            }
                            // The 50 ms pause after start happens while the lock is held, giving
                            // the new thread time to reach its blocking read before the write goes
                            // out. Other users of the lock wait meanwhile.
                            listenerThread!!.start()
                            // 给监听线程一点时间进入循环
                            Thread.sleep(50)
                            Log.d("BluetoothSend", "✓ 监听器已重新启动")
                        }
                    }
                    
                    Log.d("BluetoothSend", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Log.d("BluetoothSend", "📡 目标蓝牙设备信息:")
                    Log.d("BluetoothSend", "   设备名称: ${connectedDevice?.name ?: "未知"}")
                    Log.d("BluetoothSend", "   设备地址: ${connectedDevice?.address ?: "未知"}")
                    Log.d("BluetoothSend", "   连接UUID: ${connectedUuid?.toString() ?: "反射方式连接(无UUID)"}")
                    
                    // 显示配对状态
                    val bondStateText = when (connectedDevice?.bondState) {
                        BluetoothDevice.BOND_BONDED -> "已配对(12)"
                        BluetoothDevice.BOND_BONDING -> "配对中(11)"
                        BluetoothDevice.BOND_NONE -> "未配对(10)"
                        else -> "未知(${connectedDevice?.bondState})"
                    }
                    Log.d("BluetoothSend", "   配对状态: $bondStateText")
                    
                    // 显示监听器状态
                    val wasListening = listenerThread?.isAlive == true
                    Log.d("BluetoothSend", "   监听器状态: ${if (wasListening) "运行中" else "已停止"}")
                    Log.d("BluetoothSend", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    // write blocks until the bytes are handed to the socket. Any IOException, for
                    // example from a link that dropped after the checks above, is caught below and
                    // answered as SEND_ERROR.
                    Log.d("BluetoothSend", "📤 发送数据: ${bytes.size} 字节")
                    Log.d("BluetoothSend", "   数据内容: ${bytes.joinToString(" ") { it.toString() }}")
                    
                    // 发送数据给耳机
                    outputStream!!.write(bytes)
                    outputStream!!.flush()
                    Log.d("BluetoothSend", "✓ 数据发送成功")
                }
                activity.runOnUiThread {
                    result.success(true)
                }
            } catch (e: Exception) {
                Log.e("BluetoothSend", "✗ 发送数据失败: ${e.message}", e)
                activity.runOnUiThread {
                    result.error("SEND_ERROR", "发送数据失败: ${e.message}", null)
                }
            }
        }.start()
    }

    /**
     * 启动数据接收监听
     */
    private fun startDataListener(result: MethodChannel.Result) {
        // Runs on the main thread without taking lock. A live thread with the flag set answers
        // true without starting a second reader; a set flag with a dead thread is stale and is
        // reset before the connection checks.
        try {
            val threadAlive = listenerThread?.isAlive == true
            if (isListening && threadAlive) {
                Log.d("BluetoothListener", "✓ 数据监听器已在运行（线程存活）")
                result.success(true)
                return
            }
            if (isListening && !threadAlive) {
                Log.w("BluetoothListener", "⚠ 监听线程已死但标志位未更新，重置状态")
                isListening = false
                listenerThread = null
            }

            // Both fields are filled only by a successful connectSocket and nulled by the close
            // paths, so this rejects calls made before connecting or after disconnecting.
            if (inputStream == null || bluetoothSocket == null) {
                Log.e("BluetoothListener", "✗ 蓝牙未连接，无法启动监听")
                result.error("NOT_CONNECTED", "蓝牙未连接，无法启动监听", null)
                return
            }

            if (bluetoothSocket?.isConnected != true) {
                Log.e("BluetoothListener", "✗ Socket 未连接，无法启动监听")
                result.error("NOT_CONNECTED", "Socket 未连接", null)
                return
            }

            isListening = true
            listenerThread = Thread {
                // The stream can split or merge device messages: a burst longer than 1024 bytes
                // arrives as several onDataReceived calls, and two short replies read together
                // arrive as one.
                val buffer = ByteArray(1024)
                Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                Log.d("BluetoothListener", "✓ 数据接收监听已启动")
                Log.d("BluetoothListener", "  Socket连接: ${bluetoothSocket?.isConnected}")
                Log.d("BluetoothListener", "  InputStream: ${inputStream != null}")
                Log.d("BluetoothListener", "  设备: ${connectedDevice?.name} (${connectedDevice?.address})")
                Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

                // The loop stops on a cleared flag, a nulled stream, a socket that reports
                // disconnected, end of stream or any read exception. The stream and socket checks
                // run only between reads, because read blocks.
                while (isListening && inputStream != null && bluetoothSocket?.isConnected == true) {
                    try {
                        val bytesRead = inputStream!!.read(buffer)

                        if (bytesRead > 0) {
                            val data = buffer.copyOfRange(0, bytesRead)
                            val intArray = data.map { it.toInt() and 0xFF }

                            Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                            Log.d("BluetoothListener", "📥 收到耳机响应: $bytesRead 字节")
                            Log.d("BluetoothListener", "   数据内容: ${data.joinToString(" ") { it.toString() }}")
                            Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

                            activity.runOnUiThread {
                                channel?.invokeMethod("onDataReceived", intArray)
                            }
                        } else if (bytesRead == -1) {
                            Log.w("BluetoothListener", "⚠ 连接已断开（read返回-1）")
                            break
                        }
                    } catch (e: Exception) {
                        if (isListening) {
                            Log.e("BluetoothListener", "✗ 读取数据失败: ${e.message}")
                        }
                        break
                    }
                }

                Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                Log.d("BluetoothListener", "⚠ 数据接收监听已停止")
                Log.d("BluetoothListener", "  原因: active=$isListening, stream=${inputStream != null}, socket=${bluetoothSocket?.isConnected}")
                Log.d("BluetoothListener", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                isListening = false
            }
            listenerThread!!.start()
            Log.d("BluetoothListener", "✓ startDataListener 调用成功，监听线程已启动")
            result.success(true)
        } catch (e: Exception) {
            Log.e("BluetoothListener", "✗ 启动监听失败: ${e.message}")
            // Clears the flag so that a later call is not treated as already running.
            isListening = false
            result.error("ERROR", "启动数据监听失败: ${e.message}", null)
        }
    }

    /**
     * 停止数据接收监听
     */
    private fun stopListener() {
        // Interrupting does not unblock a socket read, so the loop actually ends at its next flag
        // check or when the stream is closed. Both callers pair this with closeExistingConnection.
        isListening = false
        listenerThread?.interrupt()
        listenerThread = null
    }

    /**
     * 确保蓝牙连接有效（如果连接断开则重新连接）
     */
    private fun ensureConnection(address: String, result: MethodChannel.Result) {
        // Answers true when the existing link passes a probe; otherwise it tears the link down and
        // reconnects with two connectSocket rounds. It neither resets connectionCancelled nor sets
        // isConnecting, so a cancel flag left over from an earlier connect makes connectSocket
        // return false at once, and connect broadcasts during the reconnect are not suppressed.
        Thread {
            try {
                Log.d("BluetoothEnsure", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                Log.d("BluetoothEnsure", "正在确保连接: $address")

                synchronized(lock) {
                    // 检查现有连接是否有效
                    if (bluetoothSocket?.isConnected == true && 
                        inputStream != null && 
                        outputStream != null) {
                        try {
                            Log.d("BluetoothEnsure", "正在验证 Socket 连接有效性...")
                            // 写入0字节数据来测试连接，连接已断开时会抛出异常
                            val testData = ByteArray(0)
                            // The probe is a zero-length write plus flush. If either throws, the
                            // catch below falls through to reconnecting; if both succeed, the link
                            // is accepted without any data reaching the device.
                            outputStream!!.write(testData)
                            outputStream!!.flush()
                            
                            Log.d("BluetoothEnsure", "✓ Socket 连接有效")
                            
                            // 检查listener状态
                            if (listenerThread == null || !listenerThread!!.isAlive) {
                                Log.w("BluetoothEnsure", "⚠ 监听器未运行，需要重新启动")
                                // 重置监听状态，交由 sendData 恢复监听
                                isListening = false
                                listenerThread = null
                            } else {
                                Log.d("BluetoothEnsure", "✓ 监听器正常运行")
                            }
                            
                            Log.d("BluetoothEnsure", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                            activity.runOnUiThread {
                                result.success(true)
                            }
                            return@Thread
                        } catch (e: Exception) {
                            // Socket 已失效，继续到下面的重连逻辑
                            Log.w("BluetoothEnsure", "Socket 已失效: ${e.message}，需要重新连接")
                        }
                    }
                }

                // 如果连接无效或不存在，重新创建连接
                Log.d("BluetoothEnsure", "需要重新建立连接: $address")
                
                // 使用统一的关闭方法清理资源
                closeExistingConnection()
                // The streams are closed just before the listener flag drops, so a reader blocked
                // on the old socket is released by its failing read and exits.
                stopListener()
                
                // 尝试重新连接（最多2轮）
                val device = bluetoothAdapter?.getRemoteDevice(address)
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // the outer catch answers as ERROR. The null branch covers only a missing adapter.
                if (device == null) {
                    Log.e("BluetoothEnsure", "✗ 设备未找到: $address")
                    activity.runOnUiThread {
                        result.error("DEVICE_NOT_FOUND", "设备未找到: $address", null)
                    }
                    return@Thread
                }

                // Two rounds rather than connectDevice's three: the worst case is 2n UUID
                // attempts, one 3 s wait and the ten reflective channels in the second round.
                val connected = connectSocket(device, attempts = 2)
                if (connected) {
                    Log.d("BluetoothEnsure", "✓ 重新连接成功")
                    Log.d("BluetoothEnsure", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    activity.runOnUiThread {
                        result.success(true)
                    }
                } else {
                    Log.e("BluetoothEnsure", "✗ 重新连接失败")
                    Log.d("BluetoothEnsure", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    activity.runOnUiThread {
                        result.error("CONNECTION_FAILED", "无法重新建立连接", null)
                    }
                }
            } catch (e: Exception) {
                Log.e("BluetoothEnsure", "✗ 确保连接失败: ${e.message}", e)
                activity.runOnUiThread {
                    result.error("ERROR", "确保连接失败: ${e.message}", null)
                }
            }
        }.start()
    }

    /**
     * 检查App自己的Socket连接状态
     * 返回App是否成功连接到该设备（而非系统配对状态）
     */
    private fun isAppSocketConnected(address: String, result: MethodChannel.Result) {
        // Stricter than isDeviceConnected: the address must match connectedDevice, all three
        // connection fields must be set, the socket must report connected and the listener flag
        // must be on. For example, a live socket whose reader ended after a read error answers
        // false until startDataListener or sendData restarts the reader.
        try {
            // 检查是否是当前连接的设备
            if (connectedDevice?.address != address) {
                Log.d("BluetoothCheck", "App Socket 未连接: 不是当前连接的设备 (当前: ${connectedDevice?.address}, 查询: $address)")
                result.success(false)
                return
            }
            
            // 检查Socket是否有效
            if (bluetoothSocket == null || inputStream == null || outputStream == null) {
                Log.d("BluetoothCheck", "App Socket 未连接: Socket或Stream为null")
                result.success(false)
                return
            }

            try {
                // 检查是否仍然连接
                if (!bluetoothSocket!!.isConnected) {
                    Log.d("BluetoothCheck", "App Socket 未连接: socket.isConnected=false")
                    result.success(false)
                    return
                }
                
                if (!isListening) {
                    Log.d("BluetoothCheck", "App Socket 未连接: 数据监听线程未运行")
                    result.success(false)
                    return
                }
                
                // 尝试获取流状态（如果已断开会抛异常）
                val available = inputStream?.available() ?: -1
            
            // 检查流是否有效（通过尝试获取可用字节数）
            if (available < 0) {
                    // available() does not return a negative count on a live stream, so this case
                    // is reached through the -1 fallback when inputStream was null. An exception
                    // from available() is answered as false below.
                    Log.d("BluetoothCheck", "App Socket 未连接: InputStream返回异常 (available=$available)")
                result.success(false)
                return
                }
                
                Log.d("BluetoothCheck", "App Socket 已连接: address=$address, available=$available, listener=$isListening")
                result.success(true)
            } catch (e: Exception) {
                Log.d("BluetoothCheck", "App Socket 未连接: 验证时发生异常 ${e.message}")
                result.success(false)
            }
        } catch (e: Exception) {
            Log.e("BluetoothCheck", "检查 App Socket 状态失败: ${e.message}")
            result.success(false)
        }
    }

    /**
     * 检查设备连接状态：
     * 先看 App 的 Socket 连接，再通过反射查询系统级连接
     */
    private fun isDeviceConnected(address: String, result: MethodChannel.Result) {
        // Answers from the app's own link first and from the system's link state second. The
        // device must be bonded; then any non-null socket with both streams counts as connected,
        // without checking isConnected; otherwise the hidden BluetoothDevice.isConnected is called
        // reflectively.
        try {
            if (bluetoothAdapter == null) {
                result.success(false)
                return
            }

            val bondedDevices = bluetoothAdapter!!.bondedDevices
            val device = bondedDevices.find { it.address == address }
            if (device == null) {
                Log.d("BluetoothCheck", "设备未配对: $address")
                result.success(false)
                return
            }
            
            // 检查 App 的 Socket 连接状态
            val isAppConnected = bluetoothSocket != null && 
                                  inputStream != null && 
                                  outputStream != null
            
            if (isAppConnected) {
                Log.d("BluetoothCheck", "App Socket 已连接")
                result.success(true)
                return
            }
            // 回退到系统级连接（需反射，兼容不同 ROM/版本）
            try {
                // isConnected is looked up by name. If it is absent or throws, the catch below
                // falls back to whether an app socket object exists.
                val isConnectedMethod = device.javaClass.getMethod("isConnected")
                val connected = isConnectedMethod.invoke(device) as Boolean

                if (connected) {
                    val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    // getProfileConnectionState is adapter-wide, so these states describe any
                    // device on the profile. They are only logged, and the reply is the reflective
                    // result alone.
                    val a2dpState = bluetoothManager.adapter?.getProfileConnectionState(BluetoothProfile.A2DP)
                    val headsetState = bluetoothManager.adapter?.getProfileConnectionState(BluetoothProfile.HEADSET)
                    val isA2dpConnected = a2dpState == BluetoothProfile.STATE_CONNECTED
                    val isHeadsetConnected = headsetState == BluetoothProfile.STATE_CONNECTED
                    val profileCheck = isA2dpConnected || isHeadsetConnected
                    Log.d(
                        "BluetoothCheck",
                        "系统级连接状态: $connected, A2DP: $a2dpState, Headset: $headsetState, ProfileConnected: $profileCheck, address: $address, name: ${device.name}"
                    )
                    result.success(connected)
                    return
                }
                Log.d(
                    "BluetoothCheck",
                    "系统级连接状态: $connected, address: $address, name: ${device.name}"
                )
                result.success(connected)
            } catch (reflectionError: Exception) {
                Log.w("BluetoothCheck", "反射调用 isConnected 失败: ${reflectionError.message}")
                // 兜底：若查不到系统态，则用 App Socket 是否存在近似
                val isAppConnectedFallback = bluetoothSocket != null
                Log.d(
                    "BluetoothCheck",
                    "兜底检查设备连接状态: $isAppConnectedFallback, address: $address"
                )
                result.success(isAppConnectedFallback)
            }
        } catch (e: Exception) {
            Log.e("BluetoothCheck", "检查连接状态失败: ${e.message}")
            result.error("ERROR", "检查连接状态失败: ${e.message}", null)
        }
    }

    // 用于连接操作的同步锁，防止并发连接
    private val lock = Any()

    /**
     * 连接设备：
     * 1. 先确保配对（如果未配对）
     * 2. 再建立 SPP 连接
     * 3. 已配对设备验证 Profile 连接
     */
    private fun connectDevice(address: String, result: MethodChannel.Result) {
        // 重置取消标志
        connectionCancelled = false
        // 标记主动连接开始，抑制后续广播
        isConnecting = true
        // The suppression flags are set on the caller thread before the worker starts, so an ACL
        // broadcast triggered by the connect cannot slip through. Resetting connectionCancelled
        // lets a new attempt run after an earlier cancel.
        connectingAddress = address
        Log.d("BluetoothConnect", "设置主动连接标志: $address")
        
        // Only the worker answers result; this method returns without replying.
        connectionThread = Thread {
            connectInBackground(address, result)
        }.also { it.start() }
    }

    /**
     * Steps run in order: adapter and permission checks, stopping discovery, closing any old link,
     * bonding if needed, three connectSocket rounds, then profile verification for bonded devices.
     * connectionCancelled is checked again between steps, and each such check answers CANCELLED.
     */
    private fun connectInBackground(address: String, result: MethodChannel.Result) {
        try {
            val adapter = bluetoothAdapter
            if (adapter == null) {
                isConnecting = false
                connectingAddress = null
                activity.runOnUiThread {
                    result.error("UNAVAILABLE", "蓝牙不可用", null)
                }
                return
            }

            if (connectionCancelled) {
            Log.d("BluetoothConnect", "连接已被用户取消(初始检查)")
            activity.runOnUiThread {
                result.error("CANCELLED", "连接已取消", null)
            }
            return
        }

        // 检查权限（统一处理Android 12+和旧版本）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                isConnecting = false
                connectingAddress = null
                activity.runOnUiThread {
                    result.error("PERMISSION_DENIED", "需要蓝牙连接权限", null)
                }
                return
            }
        } else {
                // Android 11-
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                isConnecting = false
                connectingAddress = null
                activity.runOnUiThread {
                    result.error("PERMISSION_DENIED", "需要蓝牙权限", null)
                }
                return
                }
            }

            // 1. 停止扫描（如果正在扫描）
            try {
                if (adapter.isDiscovering) {
                    // Discovery is stopped before connecting because an ongoing inquiry slows
                    // socket connection. A failure here is ignored and does not block the connect.
                    adapter.cancelDiscovery()
                }
            } catch (e: Exception) {
                // 忽略异常
            }

            // 2. 关闭现有连接（确保使用干净的 socket）
            closeExistingConnection()

            // getRemoteDevice throws for a malformed address, and the generic catch below answers
            // ERROR in that case.
            val device = adapter.getRemoteDevice(address)
            Log.d("BluetoothConnect", "尝试连接设备: ${device.name} - $address")
            Log.d("BluetoothConnect", "设备配对状态: ${device.bondState}")

            // 检查取消
            if (connectionCancelled) {
                Log.d("BluetoothConnect", "连接已被用户取消(配对前)")
                activity.runOnUiThread {
                    result.error("CANCELLED", "连接已取消", null)
                }
                return
            }

            // 3. 确保配对（只要未配对就配对）
            if (device.bondState != BluetoothDevice.BOND_BONDED) {
                // Bonding can take up to 30 s. A false result is answered as CANCELLED when the
                // flag explains it; otherwise the flags are cleared and BONDING_FAILED is
                // returned.
                val bondSuccess = ensureBonded(device, address)
                if (!bondSuccess) {
                    // 检查是否因为取消导致的失败
                    if (connectionCancelled) {
                        activity.runOnUiThread {
                            result.error("CANCELLED", "连接已取消", null)
                        }
                    } else {
                        isConnecting = false
                        connectingAddress = null
                        activity.runOnUiThread {
                            result.error("BONDING_FAILED", "配对超时，请确保设备处于配对模式", null)
                        }
                    }
                    return
                }
            }

            // 检查取消
            if (connectionCancelled) {
                Log.d("BluetoothConnect", "连接已被用户取消(配对后)")
                activity.runOnUiThread {
                    result.error("CANCELLED", "连接已取消", null)
                }
                return
            }

            // 4. 建立 SPP 连接（最多3轮）
            var success = connectSocket(device, attempts = 3)

            // 检查取消
            if (connectionCancelled) {
                Log.d("BluetoothConnect", "连接已被用户取消(连接后)")
                // A cancel that arrived while connectSocket was blocked can still leave a freshly
                // opened socket, so it is closed before CANCELLED is sent.
                closeExistingConnection()
                activity.runOnUiThread {
                    result.error("CANCELLED", "连接已取消", null)
                }
                return
            }

            // 5. Profile 连接验证（仅已配对设备）
            if (success && device.bondState == BluetoothDevice.BOND_BONDED && !verifyProfileConnection(device, address)) {
                Log.e("BluetoothConnect", "Profile 连接验证失败")
                success = false
            }

        // The shared success and failure branches below clear isConnecting and connectingAddress,
        // as the earlier failure returns do. The cancel returns leave them to cancelConnection,
        // which clears them.
        if (success) {
                // 连接成功，清除主动连接标志，允许后续二次广播触发 onDeviceConnected
                isConnecting = false
                connectingAddress = null
                Log.d("BluetoothConnect", "连接成功，清除主动连接标志并发送连接事件: $address")
            activity.runOnUiThread {
                    // Sent before the reply and directly, not through shouldEmitConnection,
                    // because the ACL broadcast for this address was suppressed while connecting.
                    channel?.invokeMethod("onDeviceConnected", address)
                    result.success(true)
                }
            } else {
                // 连接失败也要清除标志
                isConnecting = false
                connectingAddress = null
                activity.runOnUiThread {
                    result.error("CONNECTION_FAILED", "无法连接到设备，请确保设备已开机并在范围内", null)
                }
            }
        } catch (_: InterruptedException) {
            // 线程被中断（取消连接），立即清除标志
            Log.d("BluetoothConnect", "连接线程被中断(用户取消)")
            // Reached when cancelConnection interrupts the worker during a Thread.sleep that is
            // not wrapped in an inner catch. The flags are cleared here, and cancelConnection also
            // clears them.
            isConnecting = false
            connectingAddress = null
            activity.runOnUiThread {
                result.error("CANCELLED", "连接已取消", null)
            }
        } catch (e: Exception) {
            // 连接失败或取消，立即清除标志
            isConnecting = false
            connectingAddress = null
            // 如果是用户取消的，返回CANCELLED错误
            if (connectionCancelled) {
                Log.d("BluetoothConnect", "连接异常但已取消: ${e.message}")
                activity.runOnUiThread {
                    result.error("CANCELLED", "连接已取消", null)
                }
            } else {
                Log.e("BluetoothConnect", "连接失败: ${e.message}", e)
                activity.runOnUiThread {
                    result.error("ERROR", "连接设备失败: ${e.message}", null)
                }
            }
        } finally {
            // Cleared on every exit, so cancelConnection never interrupts a finished thread; a
            // later connectDevice stores its own thread.
            connectionThread = null
        }
    }

    /**
     * 验证 Profile（A2DP/Headset）连接。
     * 超时未连接时清除配对并重新配对、重新连接。
     */
    private fun verifyProfileConnection(device: BluetoothDevice, address: String): Boolean {
        // Polls both profiles every 500 ms for 3 s, which is about six checks. Because the state
        // is adapter-wide, another connected headset also passes. On timeout the bond is rebuilt,
        // which can cost up to 3 s of removal wait, 30 s of bonding, two connect rounds and 5 s of
        // profile waiting.
        Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        Log.d("BluetoothConnect", "开始验证 Profile 连接状态...")
        val startTime = System.currentTimeMillis()

        while (System.currentTimeMillis() - startTime < 3000L) {
            if (connectionCancelled) {
                Log.d("BluetoothConnect", "Profile 验证过程中用户取消")
                return false
            }

            try {
                val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val a2dpState = bluetoothManager.adapter?.getProfileConnectionState(BluetoothProfile.A2DP)
                val headsetState = bluetoothManager.adapter?.getProfileConnectionState(BluetoothProfile.HEADSET)

                val isConnected = (a2dpState == BluetoothProfile.STATE_CONNECTED) ||
                                  (headsetState == BluetoothProfile.STATE_CONNECTED)

                Log.d("BluetoothConnect", "Profile 状态检查: A2DP=$a2dpState, Headset=$headsetState, 已连接=$isConnected")

                if (isConnected) {
                    Log.d("BluetoothConnect", "✓ Profile 连接验证成功，配对密钥有效")
                    Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    return true
                }
            } catch (e: Exception) {
                Log.w("BluetoothConnect", "检查 Profile 状态失败: ${e.message}")
            }

            Thread.sleep(500)
        }

        Log.w("BluetoothConnect", "⚠ Profile 连接超时，配对密钥可能失效（耳机可能已重置）")
        Log.d("BluetoothConnect", "开始清除配对并重新配对...")

        try {
            val removeBond = device.javaClass.getMethod("removeBond")
            // removeBond is hidden API reached by reflection. A false result takes the branch
            // further down that keeps the current connection and returns true.
            val removed = removeBond.invoke(device) as Boolean
            if (removed) {
                // The socket is closed only once the bond is removed; the rebond path below opens
                // a new one. When the bond can't be removed, the current connection is kept.
                closeExistingConnection()
                Log.d("BluetoothConnect", "✓ 配对已清除，等待系统处理...")
                // 最多等待3秒，直到配对状态变为 BOND_NONE
                val removeStart = System.currentTimeMillis()
                // Waits at most 3 s in 200 ms steps. If BOND_NONE never shows, the code proceeds
                // to re-pairing anyway.
                while (System.currentTimeMillis() - removeStart < 3000L) {
                    if (device.bondState == BluetoothDevice.BOND_NONE) {
                        Log.d("BluetoothConnect", "✓ 配对状态已变为 BOND_NONE")
                        break
                    }
                    Thread.sleep(200)
                }

                Log.d("BluetoothConnect", "重新发起配对请求...")
                // ensureBonded returns true at once if the device still reads BONDED, so a removal
                // that has not yet completed skips re-pairing and goes straight to reconnecting.
                if (ensureBonded(device, address)) {
                    Log.d("BluetoothConnect", "✓ 重新配对成功，尝试重新连接...")
                    val reconnected = connectSocket(device, attempts = 2)
                    Log.d("BluetoothConnect", "重新 SPP 连接结果: $reconnected")
                    if (reconnected) {
                        Log.d("BluetoothConnect", "等待 Profile 连接完成...")
                        // waitForProfileConnected also answers true on timeout, so profileOk is
                        // false only when the user cancelled during the wait.
                        val profileOk = waitForProfileConnected(5000L)
                        Log.d("BluetoothConnect", "Profile 连接结果: $profileOk")
                        Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                        return profileOk
                    }
                    Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    return false
                }
                Log.e("BluetoothConnect", "重新配对失败")
                Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                return false
            }
            Log.w("BluetoothConnect", "清除配对失败，继续使用当前连接")
            Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            return true
        } catch (e: Exception) {
            Log.e("BluetoothConnect", "清除配对异常: ${e.message}", e)
            Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            // true only while the current connection is kept: an exception in the rebond path
            // comes after closeExistingConnection.
            return bluetoothSocket != null
        }
    }

    /**
     * 确保设备已配对
     */
    private fun ensureBonded(device: BluetoothDevice, address: String): Boolean {
        // Any state other than BONDED, including BONDING, goes to createBond. A false result from
        // createBond fails immediately without polling.
        val bondState = device.bondState
        Log.d("BluetoothConnect", "设备配对状态: $bondState (10=未配对 11=配对中 12=已配对)")

        return when (bondState) {
            BluetoothDevice.BOND_BONDED -> {
                Log.d("BluetoothConnect", "✓ 设备已配对，直接连接SPP")
                true
            }

            else -> {
                Log.d("BluetoothConnect", "设备未配对，开始发起配对请求...")
                if (device.createBond()) {
                    Log.d("BluetoothConnect", "配对请求已发送，等待配对完成...")
                    
                    // 等待配对完成（最多30秒）
                    val startTime = System.currentTimeMillis()
                    var lastBondState = device.bondState
                    
                    // Example: 30000 ms at 500 ms per poll gives up to 60 checks. The sleep comes
                    // before each check, so a bond that completes instantly is still seen only
                    // after 500 ms. Cancel is checked on every pass, and an interrupt during the
                    // sleep propagates as InterruptedException.
                    while (System.currentTimeMillis() - startTime < 30000) {
                        if (connectionCancelled) {
                            Log.d("BluetoothConnect", "配对过程中用户取消")
                            return false
                        }
                        
                        Thread.sleep(500)  // 每500ms检查一次
                        val currentBondState = device.bondState
                        
                        // 状态变化时日志
                        if (currentBondState != lastBondState) {
                            Log.d("BluetoothConnect", "配对状态变化: $lastBondState -> $currentBondState")
                            lastBondState = currentBondState
                        }
                        
                        if (currentBondState == BluetoothDevice.BOND_BONDED) {
                            Log.d("BluetoothConnect", "✓ 配对成功")
                            return true
                        }
                    }
                    
                    // 超时后最后一次检查
                    val finalBondState = device.bondState
                    // One extra read after the deadline catches a bond that completed during the
                    // last sleep.
                    if (finalBondState == BluetoothDevice.BOND_BONDED) {
                        Log.d("BluetoothConnect", "✓ 超时后发现已配对")
                        return true
                    }
                    
                    Log.e("BluetoothConnect", "配对超时，最终状态: $finalBondState")
                    false
                } else {
                    Log.e("BluetoothConnect", "createBond()调用失败")
                    false
                }
            }
        }
    }

    /**
     * 等待 Profile 连接建立
     */
    private fun waitForProfileConnected(timeoutMs: Long): Boolean {
        // Unlike verifyProfileConnection, it never rebonds. It polls every 300 ms and returns
        // false only on cancel; it returns true both for a connected profile and on timeout.
        Log.d("BluetoothConnect", "开始等待 Profile 连接，超时时间: ${timeoutMs}ms")
        val startTime = System.currentTimeMillis()
        
        while (System.currentTimeMillis() - startTime < timeoutMs) {
            if (connectionCancelled) {
                Log.d("BluetoothConnect", "等待 Profile 连接过程中用户取消")
                return false
            }
            
            try {
                val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val a2dpState = bluetoothManager.adapter?.getProfileConnectionState(BluetoothProfile.A2DP)
                val headsetState = bluetoothManager.adapter?.getProfileConnectionState(BluetoothProfile.HEADSET)
                
                val isConnected = (a2dpState == BluetoothProfile.STATE_CONNECTED) ||
                                  (headsetState == BluetoothProfile.STATE_CONNECTED)
                
                Log.d("BluetoothConnect", "等待 Profile: A2DP=$a2dpState, Headset=$headsetState, 已连接=$isConnected")
                
                if (isConnected) {
                    Log.d("BluetoothConnect", "✓ Profile 连接成功")
                    return true
                }
            } catch (e: Exception) {
                Log.w("BluetoothConnect", "检查 Profile 状态失败: ${e.message}")
            }
            
            Thread.sleep(300)
        }
        
        Log.w("BluetoothConnect", "⚠ 等待 Profile 连接超时")
        return true  // 超时也返回 true
    }

    /**
     * 连接Socket（支持多UUID尝试）
     */
    private fun connectSocket(device: BluetoothDevice, attempts: Int): Boolean {
        // 打印设备广播的UUID列表
        val deviceUuids = device.uuids
        // device.uuids is the locally cached service list and can be null or empty. It only feeds
        // the fallback UUIDs and the log.
        if (deviceUuids != null && deviceUuids.isNotEmpty()) {
            Log.d("BluetoothConnect", "设备支持的UUID列表:")
            for (i in deviceUuids.indices) {
                Log.d("BluetoothConnect", "  [$i] ${deviceUuids[i].uuid}")
            }
        } else {
            Log.d("BluetoothConnect", "无法获取设备UUID列表")
        }

        // The build order fixes the try order: the fef0 UUID, then the standard SPP UUID, then
        // each advertised UUID not already present. Example: a device that advertises SPP and one
        // other UUID X gives [fef0, SPP, X].
        val uuidList = mutableListOf<UUID>()

        // 优先级 1：厂家指定 UUID (0000fef0)
        val sopleUuid = UUID.fromString("0000fef0-0000-1000-8000-00805F9B34FB")
        uuidList.add(sopleUuid)
        Log.d("BluetoothConnect", "✓ 优先级1: 音频厂家指定UUID: $sopleUuid")

        // 优先级 2：标准 SPP UUID
        val sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        if (!uuidList.contains(sppUuid)) {
            uuidList.add(sppUuid)
            Log.d("BluetoothConnect", "✓ 优先级2: 标准SPP UUID: $sppUuid")
        }

        // 优先级 3+：设备广播的自定义 UUID（最后）
        if (deviceUuids != null) {
            for (uuid in deviceUuids) {
                val customUuid = uuid.uuid
                if (!uuidList.contains(customUuid)) {
                    Log.d("BluetoothConnect", "✓ 后备UUID: $customUuid（设备广播）")
                    uuidList.add(customUuid)
                }
            }
        }

        Log.d("BluetoothConnect", "将尝试以下UUID: ${uuidList.size}个")

        // 循环尝试连接（attempts 轮）
        for (attemptNum in 0 until attempts) {
            // 检查取消
            if (connectionCancelled) {
                Log.d("BluetoothConnect", "连接重试前检测到取消")
                return false
            }

            // Rounds after the first wait 3 s in six 500 ms slices so a cancel is noticed quickly,
            // then close whatever link remains. With three rounds and n UUIDs the worst case is 3n
            // socket attempts, 6 s of waiting and ten reflective channels.
            if (attemptNum > 0) {
                Log.d("BluetoothConnect", "重试连接，第 ${attemptNum + 1} 次")
                // 每次重试前等待 3 秒（6 次 * 500ms），期间检查取消标志
                for (i in 0 until 6) {
                    if (connectionCancelled) {
                        Log.d("BluetoothConnect", "重试等待期间用户取消")
                        return false
                    }
                    Thread.sleep(500)
                }
                closeExistingConnection()
                
                // 重试前尝试停止discovery，释放蓝牙资源
                try {
                    val adapter = bluetoothAdapter
                    if (adapter!!.isDiscovering) {
                        adapter.cancelDiscovery()
                    }
                } catch (e: Exception) {
                    // 忽略异常
                }
            }

            // 对每个 UUID 尝试连接
            for ((uuidIndex, uuid) in uuidList.withIndex()) {
                // 尝试前再次检查取消
                if (connectionCancelled) {
                    Log.d("BluetoothConnect", "UUID尝试前检测到取消")
                    return false
                }

                var socket: BluetoothSocket? = null
                try {
                    Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Log.d("BluetoothConnect", "尝试UUID $uuidIndex: $uuid")
                    when {
                        uuid.toString().contains("fef0", ignoreCase = true) -> {
                            Log.d("BluetoothConnect", "   类型: 音频厂家指定UUID")
                        }

                        uuid.toString().contains("1101", ignoreCase = true) -> {
                            Log.d("BluetoothConnect", "   类型: 标准SPP UUID")
                        }

                        else -> {
                            Log.d("BluetoothConnect", "   类型: 设备自定义UUID")
                        }
                    }

                    // 再次停止discovery，确保无后台任务干扰
                    try {
                        val adapter = bluetoothAdapter
                        if (adapter!!.isDiscovering) {
                            adapter.cancelDiscovery()
                        }
                    } catch (e: Exception) {
                        // 忽略异常
                    }

                    // createRfcommSocketToServiceRecord resolves the UUID through SDP when
                    // connecting. connect blocks until the link is up or throws, and the shared
                    // fields are written only after it succeeds.
                    socket = device.createRfcommSocketToServiceRecord(uuid)
                    socket.connect()
                    bluetoothSocket = socket
                    inputStream = socket.inputStream
                    outputStream = socket.outputStream
                    connectedDevice = device
                    connectedUuid = uuid
                    Log.d("BluetoothConnect", "✓ 连接成功，使用UUID: $uuid")
                    return true
                } catch (e: Exception) {
                    Log.d("BluetoothConnect", "UUID $uuidIndex 连接失败: ${e.message}")
                    // A failed attempt closes its own socket and resets bluetoothSocket before the
                    // next UUID is tried.
                    try {
                        socket?.close()
                    } catch (_: Exception) {
                    }
                    bluetoothSocket = null
                }
            }

            // 最后一轮尝试反射方式
            if (attemptNum == attempts - 1) {
                Log.d("BluetoothConnect", "尝试反射方式连接...")
                // Inside this loop, channel is the RFCOMM channel number and shadows the
                // MethodChannel property of the same name.
                for (channel in 1..10) {
                    var socket: BluetoothSocket? = null
                    try {
                        socket = device.javaClass.getMethod(
                            "createRfcommSocket",
                            Int::class.javaPrimitiveType
                        ).invoke(device, channel) as BluetoothSocket

                        // 反射连接前也要停止discovery
                        try {
                            val adapter = bluetoothAdapter
                            if (adapter!!.isDiscovering) {
                                adapter.cancelDiscovery()
                            }
                        } catch (_: Exception) {
                        }
                        socket.connect()
                        bluetoothSocket = socket
                        inputStream = socket.inputStream
                        outputStream = socket.outputStream
                        connectedDevice = device
                        connectedUuid = null
                        Log.d("BluetoothConnect", "✓ 反射方式连接成功，通道: $channel")
                        return true
                    } catch (e: Exception) {
                        Log.d("BluetoothConnect", "反射通道 $channel 失败: ${e.message}")
                        try {
                            socket?.close()
                        } catch (_: Exception) {
                        }
                        bluetoothSocket = null
                    }
                }
            }
        }

        return false
    }

    /**
     * 关闭现有的蓝牙连接
     * 统一管理Socket生命周期，确保资源清理和状态一致性
     */
    private fun closeExistingConnection() {
        // Closes the input stream, then the output stream, then the socket, all under lock. If any
        // close throws, the remaining closes are skipped, but the finally block still nulls all
        // five fields, so the record is always empty afterwards. Listener flags are left
        // untouched.
        synchronized(lock) {
            try {
                Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                Log.d("BluetoothConnect", "正在关闭现有连接...")
                Log.d("BluetoothConnect", "关闭前状态:")
                Log.d("BluetoothConnect", "  bluetoothSocket: ${if (bluetoothSocket == null) "null" else "非null (${if (bluetoothSocket!!.isConnected) "已连接" else "未连接"})"}")
                Log.d("BluetoothConnect", "  outputStream: ${if (outputStream == null) "null" else "非null"}")
                Log.d("BluetoothConnect", "  inputStream: ${if (inputStream == null) "null" else "非null"}")
                Log.d("BluetoothConnect", "  connectedDevice: ${connectedDevice?.address ?: "null"}")
                // Logs the first eight stack frames to show which path asked for the close.
                Log.d("BluetoothConnect", "调用堆栈: ${Thread.currentThread().stackTrace.take(8).joinToString("\\n  ")}")
                
                // 关闭所有流和socket，释放资源
            inputStream?.close()
            outputStream?.close()
            bluetoothSocket?.close()
            } catch (e: Exception) {
                Log.w("BluetoothConnect", "关闭现有连接失败: ${e.message}")
            } finally {
                // 无论是否异常，都要清空所有状态
                inputStream = null
                outputStream = null
                bluetoothSocket = null
                connectedDevice = null
                connectedUuid = null
                Log.d("BluetoothConnect", "现有连接已关闭")
                Log.d("BluetoothConnect", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            }
        }
    }

    /**
     * 获取设备配对状态
     */
    private fun getBondState(address: String, result: MethodChannel.Result) {
        // Performs no permission check; any exception from getRemoteDevice or bondState is
        // answered as ERROR.
        try {
            if (bluetoothAdapter == null) {
                result.error("UNAVAILABLE", "蓝牙不可用", null)
                return
            }

            val device = bluetoothAdapter!!.getRemoteDevice(address)
            if (device == null) {
                result.error("DEVICE_NOT_FOUND", "设备不存在", null)
                return
            }

            val bondState = device.bondState
            Log.d("BluetoothBond", "设备 $address 配对状态: $bondState")
            
            // 返回状态码：10=NONE, 11=BONDING, 12=BONDED
            result.success(bondState)
        } catch (e: Exception) {
            Log.e("BluetoothBond", "获取配对状态失败: ${e.message}")
            result.error("ERROR", "获取配对状态失败: ${e.message}", null)
        }
    }

    /**
     * 配对设备，配对成功后建立SPP连接
     */
    private fun pairDevice(address: String, result: MethodChannel.Result) {
        // An existing bond answers true without opening a socket, whereas a fresh bond made here
        // is followed by an SPP connect in waitForPairing. BONDING answers an error instead of
        // waiting.
        try {
            if (bluetoothAdapter == null) {
                result.error("UNAVAILABLE", "蓝牙不可用", null)
                return
            }

            val device = bluetoothAdapter!!.getRemoteDevice(address)
            if (device == null) {
                result.error("DEVICE_NOT_FOUND", "设备不存在", null)
                return
            }

            // 检查配对状态
            val bondState = device.bondState
            if (bondState == BluetoothDevice.BOND_BONDING) {
                Log.d("BluetoothPair", "设备配对中")
                result.error("BONDING", "设备配对中，请稍后", null)
                return
            }

            if (bondState == BluetoothDevice.BOND_BONDED) {
                Log.d("BluetoothPair", "设备已配对")
                result.success(true)
                return
            }

            // 发起配对请求
            Log.d("BluetoothPair", "开始配对设备: $address")
            val createBondResult = device.createBond()
            
            if (createBondResult) {
                Log.d("BluetoothPair", "配对请求已发送，等待用户确认")
                
                // 等待配对完成（用户需要在耳机上操作）
                Thread {
                    // The wait blocks for up to 30 s, so it runs on its own thread and answers
                    // result from there.
                    waitForPairing(device, result)
                }.start()
            } else {
                Log.e("BluetoothPair", "createBond()调用失败")
                result.error("PAIR_FAILED", "无法启动配对流程", null)
            }
        } catch (e: Exception) {
            Log.e("BluetoothPair", "配对异常: ${e.message}")
            result.error("ERROR", "配对失败: ${e.message}", null)
        }
    }
    
    /**
     * 等待配对完成
     * 
     * 流程：轮询配对状态，配对成功后建立SPP连接
     */
    private fun waitForPairing(device: BluetoothDevice, result: MethodChannel.Result) {
        // Polls every 500 ms for up to 30 s, which is about 60 checks. On BONDED it closes any old
        // link and runs three connectSocket rounds on this same thread before answering.
        val maxWaitTime = 30000L // 30秒（用户需要在耳机上确认配对）
        val checkInterval = 500L  // 每500ms检查一次
        val startTime = System.currentTimeMillis()
        var lastBondState = device.bondState
        
        while (System.currentTimeMillis() - startTime < maxWaitTime) {
            Thread.sleep(checkInterval)
            
            val currentBondState = device.bondState
            
            // 状态变化时日志
            if (currentBondState != lastBondState) {
                Log.d("BluetoothPair", "配对状态变化: $lastBondState -> $currentBondState")
                lastBondState = currentBondState
            }
            
            if (currentBondState == BluetoothDevice.BOND_BONDED) {
                // 配对成功，立即建立SPP连接
                Log.d("BluetoothPair", "配对成功")
                Log.d("BluetoothPair", "配对成功，开始建立SPP连接...")
                
                // 关闭现有连接
                closeExistingConnection()
                
                // 尝试 SPP 连接（最多3轮）
                val connectSuccess = connectSocket(device, attempts = 3)
                
                if (connectSuccess) {
                    Log.d("BluetoothPair", "✓ 配对并连接成功")
                    activity.runOnUiThread {
                        result.success(true)
                    }
                } else {
                    Log.e("BluetoothPair", "配对成功但SPP连接失败")
                    activity.runOnUiThread {
                        result.error("CONNECTION_FAILED", 
                            "配对成功但无法建立SPP连接，请重试", null)
                    }
                }
                return
            }
        }
        
        // 配对超时
        val finalBondState = device.bondState
        Log.e("BluetoothPair", "配对超时，最终状态: $finalBondState")
        
        activity.runOnUiThread {
            // A timeout with BOND_NONE usually means the request wasn't confirmed. BONDING means
            // it is still in progress. BONDED means the bond completed right at the end; its connect
            // blocks, so it runs on a thread of its own and replies from there.
            when (finalBondState) {
                BluetoothDevice.BOND_NONE -> {
                    result.error("PAIR_TIMEOUT", "配对超时：请在耳机上确认配对请求", null)
                }
                BluetoothDevice.BOND_BONDING -> {
                    result.error("PAIR_TIMEOUT", "配对超时：仍在配对中，请重试", null)
                }
                BluetoothDevice.BOND_BONDED -> Thread {
                    // 超时后发现已配对，补救建立SPP连接
                    Log.d("BluetoothPair", "超时后发现已配对，尝试连接SPP...")
                    closeExistingConnection()
                    val connectSuccess = connectSocket(device, attempts = 3)
                    activity.runOnUiThread {
                        if (connectSuccess) {
                            Log.d("BluetoothPair", "✓ 补救连接成功")
                            result.success(true)
                        } else {
                            result.error("CONNECTION_FAILED", "配对成功但SPP连接失败", null)
                        }
                    }
                }.start()
                else -> {
                    // Any other final state, such as an unexpected value, answers PAIR_FAILED with
                    // that value in the message.
                    result.error("PAIR_FAILED", "配对失败，状态: $finalBondState", null)
                }
            }
        }
    }

    /**
     * 获取远程设备名称
     */
    private fun getRemoteDeviceName(address: String, result: MethodChannel.Result) {
        // Permissions are checked before the adapter here, unlike the other device queries. The
        // reply is the cached name, which can be null when no name is known.
        try {
            // 检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) 
                    != PackageManager.PERMISSION_GRANTED) {
                    result.error("PERMISSION_DENIED", "需要蓝牙连接权限", null)
                    return
                }
            } else {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) 
                    != PackageManager.PERMISSION_GRANTED) {
                    result.error("PERMISSION_DENIED", "需要蓝牙权限", null)
                    return
                }
            }

            if (bluetoothAdapter == null) {
                result.error("UNAVAILABLE", "蓝牙不可用", null)
                return
            }

            val device = bluetoothAdapter!!.getRemoteDevice(address)
            
            // 从 BluetoothDevice 获取名称
            val deviceName = device.name
            
            Log.d("BluetoothModule", "查询设备名称: address=$address, name=$deviceName")
            
            result.success(deviceName)
        } catch (e: Exception) {
            Log.e("BluetoothModule", "查询设备名称失败: ${e.message}", e)
            result.error("ERROR", "查询设备名称失败: ${e.message}", null)
        }
    }

    /**
     * 停止数据监听、关闭连接并注销广播接收器
     */
    fun destroy() {
        // stopListener runs first, so when closeExistingConnection makes the blocked read throw,
        // the loop exits without an error log because isListening is already false.
        stopListener()
        closeExistingConnection()
        
        // Each receiver is unregistered only if its flag is set, and a failure is logged rather
        // than thrown, so destroy can be called twice without error.
        if (scanReceiverRegistered) {
            try {
                activity.unregisterReceiver(scanReceiver)
                scanReceiverRegistered = false
            } catch (e: Exception) {
                Log.w("BluetoothModule", "注销广播接收器失败: ${e.message}")
            }
        }

        if (connectionReceiverRegistered) {
            try {
                activity.unregisterReceiver(connectionReceiver)
                connectionReceiverRegistered = false
            } catch (e: Exception) {
                Log.w("BluetoothModule", "注销连接监听器失败: ${e.message}")
            }
        }
    }

}
