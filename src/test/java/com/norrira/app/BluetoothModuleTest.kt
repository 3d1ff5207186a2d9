/*
 * Drives MainActivity's bluetooth_scan method channel end to end under Robolectric. Each test
 * invokes methods through the engine's Dart executor, plays the remote device and the system
 * through shadows and broadcasts, then checks both the replies and the calls the app sends back to
 * Dart. Pending holds a reply that may arrive after several looper turns or from another thread,
 * and until pumps the main looper until it lands. Shared helpers set up an enabled adapter with
 * permissions, a bonded device and a connected app socket, and read the bytes that reach the
 * device's end of that socket.
 */
package com.norrira.app

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.provider.Settings
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice
import java.time.Duration
import java.util.UUID

/**
 * The bluetooth_scan channel through MainActivity's engine, with Robolectric's Bluetooth shadows as
 * the device. The app's package is instrumented so that its System.currentTimeMillis follows
 * Robolectric's clock: a timed wait ends when a test moves the clock, and the 500 ms and 1000 ms
 * windows stay shut until it does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.norrira.app"])
class BluetoothModuleTest {
    /**
     * An error or notImplemented reply reduced to its code, so a test can compare it by equality
     * with an expected Err.
     */
    data class Err(val code: String)

    inner class Pending {
        /**
         * The reply starts as the Pending itself, a value no channel reply can be. This lets await
         * tell "no answer yet" apart from a null success.
         */
        var reply: Any? = this
        /**
         * Waits through until for the reply to change. With clock set, each round also moves the
         * looper clock a second, which is how the app's timed waits reach their end.
         */
        fun await(clock: Boolean = false): Any? {
            until(clock) { reply !== this }
            return reply
        }
    }

    /**
     * setup runs the activity through create, start and resume, so the Flutter engine exists
     * before any test calls into it.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val dart = activity.flutterEngine.dartExecutor
    private val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * The device at ADDR, whose shadow the tests set up for bond state, name and connection.
     */
    private val dev = adapter.getRemoteDevice(ADDR)
    /**
     * The argument map taken by the methods that need an address.
     */
    private val at = mapOf("address" to ADDR)

    // The shadows hand out one socket for every device and UUID.
    private val socket get() = dev.createRfcommSocketToServiceRecord(UUID.randomUUID())

    @After
    fun tearDown() {
        // Takes the activity through its teardown after each test, since each test builds a new
        // one in these field initializers.
        controller.pause().stop().destroy()
    }

    /**
     * Sends a call without waiting for it. The Result writes into the returned Pending, so a test
     * can act first (answer a request, block a socket, move the clock) and await the reply
     * afterwards.
     */
    private fun start(method: String, args: Any? = null) = Pending().also { p ->
        dart.invokeMethod("bluetooth_scan", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { p.reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { p.reply = Err(errorCode) }
            override fun notImplemented() { p.reply = Err("notImplemented") }
        })
    }

    /**
     * start followed by await, without moving the clock. It suits replies that need only looper
     * work and background threads.
     */
    private fun call(method: String, args: Any? = null) = start(method, args).await()

    /** Idles the main looper (moving the clock on by a second each time if asked) until done. */
    private fun until(clock: Boolean = false, done: () -> Boolean) {
        // Gives up after 1000 rounds of idling plus a 10 ms sleep, failing the test instead of
        // hanging. The sleep leaves real time for the app's background threads.
        repeat(1000) {
            // idle runs only the tasks already due, while idleFor also moves the clock a second,
            // which lets delayed timeouts fire.
            shadowOf(getMainLooper()).run { if (clock) idleFor(Duration.ofSeconds(1)) else idle() }
            if (done()) return
            Thread.sleep(10)
        }
        fail("no answer")
    }

    /**
     * Every call sent to Dart so far, as a pair of method and arguments. Element 1 of each
     * recorded send is the MethodCall.
     */
    private fun events() = dart.sent.map { (it[1] as MethodCall).let { c -> c.method to c.arguments } }

    /**
     * Idles after the broadcast so that the registered receivers have run before the test checks
     * events.
     */
    private fun send(intent: Intent) {
        activity.sendBroadcast(intent)
        shadowOf(getMainLooper()).idle()
    }

    /**
     * An enabled adapter plus both runtime permissions. The errors test shows these as the first
     * two checks most methods make.
     */
    private fun ready() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(activity.application).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
    }

    /**
     * Marks dev bonded both on the device and in the adapter's bonded set. With false, the A2DP
     * profile stays disconnected, the case both bond-removal tests build on.
     */
    private fun bonded(profileConnected: Boolean = true) {
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(dev))
        if (profileConnected) shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED)
    }

    /**
     * The full path to an app socket: enabled, permitted, bonded with A2DP up, then connectDevice
     * must answer true.
     */
    private fun connect() {
        ready()
        bonded()
        assertEquals(true, call("connectDevice", at))
    }

    /**
     * Writes bytes into the socket's input as if the device had sent them. The flush wakes a
     * reader waiting on the pipe.
     */
    private fun deviceSends(vararg bytes: Int) =
        shadowOf(socket).inputStreamFeeder.run { write(bytes.map { it.toByte() }.toByteArray()); flush() }

    /**
     * Drains whatever the app has written to the socket so far, as signed bytes, so a later call
     * sees only newer writes.
     */
    private fun received() = shadowOf(socket).outputStreamSink.let { sink -> ByteArray(sink.available()).also { sink.read(it) }.toList() }

    /**
     * Sends ACTION_FOUND. A null RSSI leaves the extra out entirely, which the discovery test
     * expects to arrive as -32768.
     */
    private fun found(device: BluetoothDevice, name: String?, rssi: Short?) = send(Intent(BluetoothDevice.ACTION_FOUND)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, name)
        .also { if (rssi != null) it.putExtra(BluetoothDevice.EXTRA_RSSI, rssi) })

    /**
     * A profile-state broadcast carrying both the new state and the previous one, so a test can
     * send a real transition or a non-transition.
     */
    private fun profile(action: String, device: BluetoothDevice, state: Int, previous: Int) = send(Intent(action)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, state)
        .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, previous))

    @Test
    fun stateAndPermissionsAndSettings() {
        // Before ready() the adapter is off and no permission has been granted.
        assertEquals(false, call("isBluetoothEnabled"))
        assertEquals(false, call("checkBluetoothPermissions"))
        // The request answers true at once, and the shadow records both permissions under request
        // code 1002.
        assertEquals(true, call("requestBluetoothPermissions"))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(BLUETOOTH_CONNECT, BLUETOOTH_SCAN), request.requestedPermissions.toList())
        assertEquals(1002, request.requestCode)
        // One of the two permissions is not enough, so the check stays false.
        shadowOf(activity.application).grantPermissions(BLUETOOTH_CONNECT)
        assertEquals(false, call("checkBluetoothPermissions"))
        ready()
        assertEquals(true, call("isBluetoothEnabled"))
        assertEquals(true, call("checkBluetoothPermissions"))

        val locations = shadowOf(activity.getSystemService(LocationManager::class.java))
        // Location counts as on when either provider is enabled: both off gives false, and the
        // network provider alone gives true.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        assertEquals(false, call("isLocationServiceEnabled"))
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        assertEquals(true, call("isLocationServiceEnabled"))

        // Each settings method answers true and starts a plain activity with the matching settings
        // action.
        assertEquals(true, call("openBluetoothSettings"))
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(true, call("openLocationSettings"))
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun enableBluetoothIsAnsweredThroughTheActivityResult() {
        // Runs once per outcome. The reply stays pending until the activity result for request
        // 1001 comes back: OK answers true, CANCELED answers USER_DENIED.
        for ((resultCode, answer) in listOf(Activity.RESULT_OK to true, Activity.RESULT_CANCELED to Err("USER_DENIED"))) {
            val pending = start("enableBluetooth")
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.action)
            assertEquals(1001, started.requestCode)
            shadowOf(activity).receiveResult(started.intent, resultCode, null)
            assertEquals(answer, pending.await())
        }
        // With the adapter already on, no request activity is started and the answer is true at
        // once.
        shadowOf(adapter).setEnabled(true)
        assertEquals(true, call("enableBluetooth"))
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun discoveryForwardsTheTargetModelsOnly() {
        ready()
        assertEquals(true, call("startScan"))
        assertTrue(adapter.isDiscovering)
        send(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        // The name comes from the device's shadow when the broadcast carries none. Of the five
        // sightings, the repeat, "Speaker" and the nameless device produce no event.
        shadowOf(dev).setName("BM420-1")
        found(dev, null, -50)
        found(dev, null, -40) // seen again within 1000 ms
        found(adapter.getRemoteDevice(OTHER), "BM405-B", null) // named by the broadcast only, no RSSI
        found(adapter.getRemoteDevice("00:11:22:33:44:03"), "Speaker", -30)
        found(adapter.getRemoteDevice("00:11:22:33:44:04"), null, -30)
        send(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        // A sighting without an RSSI extra arrives with rssi -32768.
        assertEquals(listOf(
            "onDiscoveryStarted" to null,
            "onDeviceFound" to mapOf("name" to "BM420-1", "address" to ADDR, "rssi" to -50),
            "onDeviceFound" to mapOf("name" to "BM405-B", "address" to OTHER, "rssi" to -32768),
            "onDiscoveryFinished" to null), events())
        // getScanResults lists each forwarded device once, with rssi -100 in place of the measured
        // value. OTHER's entry carries a fixed name instead of the one its broadcast carried.
        assertEquals(listOf(
            mapOf("name" to "BM420-1", "address" to ADDR, "rssi" to -100),
            mapOf("name" to "未知设备", "address" to OTHER, "rssi" to -100)), call("getScanResults"))

        // Moving the clock past 1000 ms reopens the window, so the same device is forwarded again
        // with its new RSSI.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1001))
        found(dev, null, -45)
        assertEquals("onDeviceFound" to mapOf("name" to "BM420-1", "address" to ADDR, "rssi" to -45), events().last())

        assertEquals(true, call("stopScan"))
        assertFalse(adapter.isDiscovering)
        // stopScan also clears the collected results.
        assertEquals(emptyList<Any>(), call("getScanResults"))
        found(dev, null, -45) // the receiver is gone
        // Five events: the four above plus the one after the window. The sighting after stopScan
        // adds none.
        assertEquals(5, events().size)
    }

    @Test
    fun aRestartDropsTheCancelledScansFinishAndTheScanTimesOut() {
        ready()
        assertEquals(true, call("startScan"))
        // The second startScan restarts discovery. The finish broadcast of the cancelled first
        // scan is swallowed, and only the next one is reported.
        assertEquals(true, call("startScan"))
        send(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        assertEquals(emptyList<Any>(), events())
        send(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        assertEquals(listOf("onDiscoveryFinished" to null), events())

        assertEquals(true, call("startScan"))
        // Discovery is still running at 4900 ms and has stopped at 5000 ms, so the scan ends on
        // its own after five seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertTrue(adapter.isDiscovering)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(adapter.isDiscovering)
    }

    @Test
    fun bonding() {
        ready()
        shadowOf(dev).setName("BM420-1")
        // Until setCreatedBond is called, the shadow's createBond fails, which the app reports as
        // PAIR_FAILED.
        assertEquals(BluetoothDevice.BOND_NONE, call("getBondState", at))
        assertEquals(Err("PAIR_FAILED"), call("pairDevice", at))
        shadowOf(dev).setCreatedBond(true) // the device accepts the bond request
        // With the bond accepted, pairDevice answers true and leaves the device bonded with an app
        // socket connected.
        assertEquals(true, call("pairDevice", at))
        assertTrue(socket.isConnected)
        assertEquals(BluetoothDevice.BOND_BONDED, call("getBondState", at))
        // An already bonded device answers true again, while a device still BONDING gives the
        // BONDING error.
        assertEquals(true, call("pairDevice", at))
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDING)
        assertEquals(Err("BONDING"), call("pairDevice", at))

        // Both list methods read the adapter's bonded set and return the same entries.
        shadowOf(adapter).setBondedDevices(setOf(dev))
        val list = listOf(mapOf("name" to "BM420-1", "address" to ADDR, "bonded" to true))
        assertEquals(list, call("getPairedDevices"))
        assertEquals(list, call("getBondedDevices"))
        assertEquals("BM420-1", call("getRemoteDeviceName", at))
    }

    @Test
    fun pairingTimesOutWhenTheBondNeverCompletes() {
        ready()
        shadowOf(dev).setCreatedBond(true)
        // createBond succeeds but the state is held at BONDING, so only a wait that moves the
        // clock reaches PAIR_TIMEOUT.
        val pending = start("pairDevice", at)
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDING)
        assertEquals(Err("PAIR_TIMEOUT"), pending.await(clock = true))
    }

    /** A device whose bond completes just after the app's bond state read that ends its 30 s pairing wait. */
    @Implements(BluetoothDevice::class)
    class BondsAtTheTimeout : ShadowBluetoothDevice() {
        /**
         * Taken when this shadow is made along with the device. SystemClock follows Robolectric's
         * clock, so the mark lies 30 s of looper time after setup.
         */
        private val timeout = SystemClock.uptimeMillis() + 30_000

        /**
         * Returns the state as read, then flips it to BONDED once the mark is reached. The read
         * that ends the app's wait still sees BONDING, and only later reads see BONDED.
         */
        @Implementation
        override fun getBondState() =
            super.getBondState().also { if (SystemClock.uptimeMillis() >= timeout) setBondState(BluetoothDevice.BOND_BONDED) }
    }

    @Test
    @Config(shadows = [BondsAtTheTimeout::class])
    fun aBondCompletedAtThePairingTimeoutConnectsOffTheMainThread() {
        ready()
        shadowOf(dev).setCreatedBond(true)
        val pending = start("pairDevice", at)
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDING)
        // Every connect on the shared socket now blocks until unblocked, holding the app's connect
        // attempt.
        val device = shadowOf(socket).apply { blockConnect() }
        // Moves the main looper exactly to the 30 s pairing mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        Thread { Thread.sleep(2000); device.unblockConnect() }.start() // the device takes the connection 2 s later
        // until idles without moving the clock while the other thread releases the connect after 2
        // s.
        until { socket.isConnected } // the app connects
        assertTrue(pending.reply === pending) // and the main thread is free meanwhile
        assertEquals(true, pending.await())
    }

    @Test
    fun connection() {
        connect()
        assertEquals(listOf("onDeviceConnected" to ADDR), events())
        assertEquals(false, call("isAppSocketConnected", at)) // no listener yet
        assertEquals(true, call("startDataListener"))
        assertEquals(true, call("isAppSocketConnected", at))
        // The check is per address: OTHER is not the device the app connected to.
        assertEquals(false, call("isAppSocketConnected", mapOf("address" to OTHER)))
        assertEquals(true, call("isDeviceConnected", at))
        assertEquals(true, call("ensureConnection", at))
        assertTrue(socket.isConnected)

        assertEquals(true, call("disconnectDevice"))
        assertFalse(socket.isConnected)
        assertEquals(false, call("isAppSocketConnected", at))
        // After disconnectDevice, this answer follows the system's connection state of the device,
        // which setConnected turns on below.
        assertEquals(false, call("isDeviceConnected", at)) // the system's link, now
        shadowOf(dev).setConnected(true)
        assertEquals(true, call("isDeviceConnected", at))
        // Once disconnected, sendData fails even though the system link is up.
        assertEquals(Err("NOT_CONNECTED"), call("sendData", mapOf("data" to listOf(1))))
    }

    @Test
    fun connectingUnbondedDeviceBondsItFirst() {
        ready()
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED)
        // The device is unbonded and createBond is refused, so the connect fails with
        // BONDING_FAILED.
        assertEquals(Err("BONDING_FAILED"), call("connectDevice", at))
        shadowOf(dev).setCreatedBond(true)
        // Once createBond succeeds, connectDevice bonds the device and then connects the socket.
        assertEquals(true, call("connectDevice", at))
        assertEquals(BluetoothDevice.BOND_BONDED, dev.bondState)
        assertTrue(socket.isConnected)
    }

    @Test
    fun cancelConnectionStopsAConnectInProgress() {
        ready()
        bonded()
        assertEquals(true, call("startConnectionMonitor"))
        // Blocks the socket's connect so the app's connect attempt stays in progress.
        shadowOf(socket).blockConnect()
        val pending = start("connectDevice", at)
        send(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev))
        assertEquals(emptyList<Any>(), events()) // held back while the app connects to it
        assertEquals(true, call("cancelConnection"))
        // cancelConnection ends the blocked connect, which answers CANCELLED. After that, the same
        // ACL event is forwarded.
        assertEquals(Err("CANCELLED"), pending.await())
        send(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev))
        assertEquals(listOf("onDeviceConnected" to ADDR), events())
    }

    @Test
    fun dataBothWays() {
        // Without a connection, both calls fail with NOT_CONNECTED.
        assertEquals(Err("NOT_CONNECTED"), call("startDataListener"))
        assertEquals(Err("NOT_CONNECTED"), call("sendData", mapOf("data" to listOf(1))))
        connect()
        assertEquals(true, call("startDataListener"))
        // Starting the listener a second time is accepted.
        assertEquals(true, call("startDataListener"))
        deviceSends(9, 200)
        // The bytes are read off the main thread, so the test waits for the event. 200 arrives as
        // 200, unsigned.
        until { events().contains("onDataReceived" to listOf(9, 200)) }
        assertEquals(true, call("sendData", mapOf("data" to listOf(1, 2, 255))))
        // 255 goes out as the byte -1.
        assertEquals(listOf<Byte>(1, 2, -1), received())
    }

    @Test
    fun sendDataStartsTheListenerItFindsStopped() {
        connect()
        // No listener was started. The reply covers the write, and the event below shows a
        // listener running after sendData.
        assertEquals(true, call("sendData", mapOf("data" to listOf(7))))
        assertEquals(listOf<Byte>(7), received())
        deviceSends(5)
        until { events().contains("onDataReceived" to listOf(5)) }
    }

    @Test
    fun connectionMonitor() {
        assertEquals(true, call("startConnectionMonitor"))
        // Starting the monitor twice is accepted.
        assertEquals(true, call("startConnectionMonitor"))
        val other = adapter.getRemoteDevice(OTHER)
        val (on, off) = BluetoothProfile.STATE_CONNECTED to BluetoothProfile.STATE_DISCONNECTED
        send(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev))
        profile(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, dev, on, off) // within 500 ms of the ACL event
        profile(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, other, on, off)
        profile(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, other, on, on) // no transition
        send(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev))
        profile(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, other, off, BluetoothProfile.STATE_CONNECTING)
        // TURNING_OFF produces no event, while ON and OFF map to poweredOn and poweredOff.
        for (state in listOf(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF)) {
            send(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        }
        // dev is reported connected once despite its ACL and A2DP events, the on-to-on broadcast
        // adds nothing, and a disconnect out of CONNECTING is still reported.
        assertEquals(listOf(
            "onDeviceConnected" to ADDR, "onDeviceConnected" to OTHER,
            "onDeviceDisconnected" to ADDR, "onDeviceDisconnected" to OTHER,
            "onBluetoothStateChanged" to mapOf("state" to "poweredOn"),
            "onBluetoothStateChanged" to mapOf("state" to "poweredOff")), events())

        // Once 500 ms have passed, a further ACL disconnect for OTHER is forwarded as a new event.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
        send(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other))
        assertEquals("onDeviceDisconnected" to OTHER, events().last())
    }

    @Test
    fun errors() {
        // Each address-taking method rejects a non-string address with INVALID_ARGUMENT. sendData
        // without data does the same, and an unknown method is notImplemented.
        for (method in listOf("connectDevice", "ensureConnection", "isAppSocketConnected", "isDeviceConnected",
                "pairDevice", "getBondState", "getRemoteDeviceName")) {
            assertEquals(method, Err("INVALID_ARGUMENT"), call(method, mapOf("address" to 1)))
        }
        assertEquals(Err("INVALID_ARGUMENT"), call("sendData", at))
        assertEquals(Err("notImplemented"), call("scanLe"))

        // The checks come in order: the adapter being off first, then missing permissions.
        assertEquals(Err("BLUETOOTH_DISABLED"), call("startScan"))
        shadowOf(adapter).setEnabled(true)
        for (method in listOf("startScan", "getPairedDevices", "getBondedDevices", "getRemoteDeviceName", "connectDevice")) {
            assertEquals(method, Err("PERMISSION_DENIED"), call(method, at))
        }
        shadowOf(activity.application).grantPermissions(BLUETOOTH_CONNECT)
        // startScan needs BLUETOOTH_SCAN as well as BLUETOOTH_CONNECT.
        assertEquals(Err("PERMISSION_DENIED"), call("startScan"))

        // A string that is not a valid address gives the generic ERROR code.
        val bad = mapOf("address" to "not-an-address")
        for (method in listOf("connectDevice", "pairDevice", "getBondState", "getRemoteDeviceName")) {
            assertEquals(method, Err("ERROR"), call(method, bad))
        }
    }

    @Test
    fun keepsTheConnectionWhenTheBondCannotBeRemoved() {
        ready()
        bonded(profileConnected = false) // the profile never connects, and removeBond fails
        // Moving the clock lets the app's timed wait for the profile run out. The connection still
        // answers true and carries data.
        assertEquals(true, start("connectDevice", at).await(clock = true))
        assertEquals(listOf("onDeviceConnected" to ADDR), events())
        assertEquals(true, call("sendData", mapOf("data" to listOf(3))))
        assertEquals(listOf<Byte>(3), received())
    }

    @Test
    fun closesTheConnectionWhereTheBondIsRemoved() {
        ready()
        bonded(profileConnected = false)
        shadowOf(dev).setCreatedBond(true) // removeBond succeeds; the new bond then fails
        // The bond is removed and the new bond fails, so the call fails, the device ends unbonded
        // and the socket is closed.
        assertEquals(Err("CONNECTION_FAILED"), start("connectDevice", at).await(clock = true))
        assertEquals(BluetoothDevice.BOND_NONE, dev.bondState)
        assertFalse(socket.isConnected)
        assertEquals(Err("NOT_CONNECTED"), call("sendData", mapOf("data" to listOf(3))))
    }

    companion object {
        /**
         * ADDR is the device under test, and OTHER is a second device for the per-device checks.
         */
        const val ADDR = "00:11:22:33:44:01"
        const val OTHER = "00:11:22:33:44:02"
    }
}
