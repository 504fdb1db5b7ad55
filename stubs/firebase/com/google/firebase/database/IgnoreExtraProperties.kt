// Stand-in for the Firebase Realtime Database client: it serves a local JSON file instead of the
// online database.
package com.google.firebase.database

/**
 * Marks a model class whose unknown database keys are skipped. The stand-in always skips them, so
 * this is only a marker.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreExtraProperties
