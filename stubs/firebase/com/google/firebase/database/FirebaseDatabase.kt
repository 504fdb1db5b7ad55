// Stand-in for the Firebase Realtime Database client: it serves a local JSON file instead of the
// online database. See DatabaseReference for which file.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    /** The root of the tree. */
    val reference: DatabaseReference
        get() = DatabaseReference()

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance(): FirebaseDatabase = instance
    }
}
