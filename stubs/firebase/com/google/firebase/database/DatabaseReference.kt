// Stand-in for the Firebase Realtime Database client: it serves a local JSON file instead of the
// online database.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.File

/**
 * The root reference. The tree is read from the JSON file named by the system property
 * "firebase.database.file", by default stubs/firebase/sample-db.json relative to the working
 * directory.
 */
class DatabaseReference internal constructor() {

    /**
     * Like the real client, the listener runs later on the main thread, never before this returns.
     * The file is read at that time, so each call sees the file as it is then. A file that cannot
     * be read or parsed ends in onCancelled.
     */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post {
            val snapshot = try {
                readSnapshot()
            } catch (e: Exception) {
                listener.onCancelled(DatabaseError("Cannot read the database file: $e"))
                return@post
            }
            listener.onDataChange(snapshot)
        }
    }

    companion object {
        internal const val FILE_PROPERTY = "firebase.database.file"
        internal const val DEFAULT_FILE = "stubs/firebase/sample-db.json"

        private val elementAdapter: TypeAdapter<JsonElement> = DataSnapshot.gson.getAdapter(JsonElement::class.java)

        /** Reads the whole file as the root snapshot; throws if it is unreadable or not one JSON value. */
        internal fun readSnapshot(): DataSnapshot {
            val file = File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE))
            val tree = JsonReader(file.reader(Charsets.UTF_8)).use { reader ->
                val element = elementAdapter.read(reader)
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw IllegalArgumentException("$file: more than one JSON value")
                }
                element
            }
            return DataSnapshot(null, DataSnapshot.node(tree))
        }
    }
}
