/*
 * Runs a foreground service with an ongoing, low-importance notification so the app can keep using
 * the microphone during a call. The companion's start checks RECORD_AUDIO first and only then asks
 * the system to start the service. onStartCommand then creates the channel and promotes the
 * service to the foreground with the microphone type. The running flag is set there and cleared in
 * onDestroy, and isRunning reads it. stop ends the service.
 */
package com.norrira.app

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/**
 * 通话前台服务: keeps the app's microphone in use during an ongoing call, with an ongoing
 * notification on a channel of its own.
 */
class CallForegroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "call_foreground_service"
        private const val NOTIFICATION_ID = 1001

        /**
         * Volatile so that a read through isRunning on another thread sees the value last written
         * by the service's callbacks.
         */
        @Volatile
        private var running = false

        /**
         * Returns false without starting when RECORD_AUDIO, which the microphone service type
         * needs, is not granted.
         */
        fun start(context: Context): Boolean {
            // Without this permission the platform refuses a microphone-type foreground service,
            // so the check lets the caller learn of it from the return value.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            // This call obliges the service to call startForeground shortly after, which
            // onStartCommand does on every start.
            ContextCompat.startForegroundService(context, Intent(context, CallForegroundService::class.java))
            // True means only that the start was requested; running becomes true once
            // onStartCommand has run.
            return true
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, CallForegroundService::class.java))
        }

        fun isRunning(): Boolean = running
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification channels exist only from API 26, and creating a channel with an existing ID
        // again does no harm on repeated starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Call", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Call in progress")
            .setSmallIcon(android.R.drawable.stat_sys_phone_call)
            .setOngoing(true)
            .build()
        // The foreground service type argument exists only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        running = true
        // If the process is killed, the system does not recreate the service, so the call has to
        // start it again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }
}
