/*
 * Maps a Firebase Realtime Database record into one Int key and five optional strings.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

/**
 * Stored keys with no matching property are skipped rather than failing.
 */
@IgnoreExtraProperties
data class FSCreator(var fbkey:Int?=null,
                     var instagram:String?=null,
                     var instagramURL:String?=null,
                     var name:String?=null,
                     var profileImageURL:String?=null,
                     var youtubeURL:String?=null)
