/*
 * Caches lightning strikes in a small SQLite file with one lightning table holding position, time,
 * type code and id. open must be called before write, which silently does nothing while no
 * database is open. open discards a file more than four hours old and recreates the table. Writes
 * replace rows by id and, at most once every ten minutes, prune rows older than the retention
 * window.
 */
package com.soltanex.android.location.maps.lightning

import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.maps.model.LatLngBounds
import java.io.File

class LightningDatabase : SQLiteOpenHelper(ResourceHelper.appContext(), DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "lgtgCache.sql"
        private const val DATABASE_VERSION = 1
        private val purgeIntervalMillis: Long = DateHelper.MILLIS_PER_MINUTE * 10
        private val retentionSeconds: Long = 8100000L

        private var cache: HashMap<*, *>? = null
    }

    private var database: SQLiteDatabase? = null

    /**
     * This is set at construction, so the first prune happens only after ten minutes have passed.
     */
    private var lastPurgeTime: Long = System.currentTimeMillis()

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Compares each row's timeStamp, in seconds, with the current time in seconds minus
     * retentionSeconds. VACUUM runs only when rows were deleted, to shrink the file.
     */
    private fun purgeOldStrikes() {
        if (DateHelper.currentTimeMillis() - lastPurgeTime > purgeIntervalMillis) {
            lastPurgeTime = DateHelper.currentTimeMillis()

            val c = ((DateHelper.currentTimeMillis() / DateHelper.MILLIS_PER_SECOND) - retentionSeconds).toString()
            val changed = database?.delete("lightning", "timeStamp < ?", arrayOf(c))

            if (changed != null && changed > 0) {
                database?.execSQL("VACUUM")
            }
        }
    }

    /**
     * Synchronized with write, so the handle cannot be closed in the middle of a write batch;
     * SQLite errors on close are ignored.
     */
    @Synchronized
    override fun close() {
        try {
            database?.close()
            database = null
        } catch (e: SQLiteException) {
        }
    }

    fun delete(inContext: Context) {
        inContext.deleteDatabase(DATABASE_NAME)
    }

    @Throws(SQLException::class)
    fun open() {
        // Any RuntimeException is printed and leaves database null, after which write returns at
        // once; the in-memory cache map is still created.
        try {
            val context = ResourceHelper.appContext()

            if (context != null) {
                val path = context.getDatabasePath(DATABASE_NAME)
                val dir = path.parent
                if (dir != null)
                    FileHelper.getOrCreateDirectory(dir)
                val filePath = path.absolutePath

                if (FileHelper.fileExistsAtPath(filePath)) {
                    val file = File(filePath)
                    val fileAge = System.currentTimeMillis() - file.lastModified()
                    // Age is taken from the file's last-modified time. Beyond four hours the file
                    // is deleted and the in-memory cache cleared, so a fresh empty table is
                    // created below.
                    if (fileAge > DateHelper.MILLIS_PER_HOUR * 4) {
                        file.delete()
                        cache?.clear()
                    }
                }

                database = SQLiteDatabase.openOrCreateDatabase(filePath, null)

                database?.apply {
                    var c = rawQuery("PRAGMA journal_mode=OFF", null)
                    c?.close()

                    c = rawQuery("PRAGMA cache_size=1", null)
                    c?.close()

                    execSQL("CREATE TABLE IF NOT EXISTS lightning (lat REAL, lon REAL, timeStamp INT, type INT, id TEXT)")
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        if (cache == null) {
            cache = HashMap<Any?, Any?>()
        }
    }

    fun read(inBounds: LatLngBounds): Set<LightningStrike>? {
        return null
    }

    @Synchronized
    fun write(inStrikes: Set<LightningStrike>) {
        if (database == null) return

        purgeOldStrikes()

        inStrikes.forEach {
            val location = it.position
            val timeStamp = it.timeStamp
            val type: Int
            // Stored type codes are 1 for CLOUD, 2 for GROUND and 0 for anything else.
            when (it.type) {
                LightningStrike.EnumStrikeType.CLOUD -> type = 1
                LightningStrike.EnumStrikeType.GROUND -> type = 2
                else -> type = 0
            }
            val identifier = it.identifier

            try {
                // Deleting any row with the same id first makes each insert replace an earlier
                // copy of the strike. SQLite or state errors skip only that strike.
                database?.delete("lightning", "id=?", arrayOf(identifier))

                val cv = ContentValues()
                cv.put("lat", location.latitude)
                cv.put("lon", location.longitude)
                cv.put("timeStamp", timeStamp)
                cv.put("type", type)
                cv.put("id", identifier)

                database?.apply {
                    insert("lightning", null, cv)
                }
            } catch (se: SQLiteException) {
            } catch (ise: IllegalStateException) {
            }
        }
    }
}
