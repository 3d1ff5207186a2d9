package uuid

import android.content.Context
import java.util.UUID

/**
 * 设备唯一标识: a random UUID made on the first call after install and kept in
 * SharedPreferences, so every later call returns the same value.
 */
object DeviceUuidProvider {
    private const val PREFS_NAME = "device_uuid_prefs"
    private const val KEY_UUID = "device_uuid"

    @Synchronized
    fun getUuid(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_UUID, null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_UUID, uuid).apply()
        return uuid
    }
}
