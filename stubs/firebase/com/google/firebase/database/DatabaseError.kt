// Stand-in for the Firebase Realtime Database client: it serves a local JSON file instead of the
// online database.
package com.google.firebase.database

class DatabaseError internal constructor(val message: String)
