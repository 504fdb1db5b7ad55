/*
 * Video entry mapped from Firebase Realtime Database; unknown stored properties are ignored, and
 * defaults allow empty construction.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSYoutubeVideo(
    var fbkey: Int? = null,
    var creator: String? = null,
    var sourceUrl: String? = null,
    var thumbnailUrl: String? = null,
    var title: String? = null
)
