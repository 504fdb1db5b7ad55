/*
 * Pairs the cta and link strings of a meal-plan video for Firebase mapping, ignoring extra keys.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSMealplanVideo(
    var cta:String?=null,
    var link:String?=null
)
