/*
 * Maps a meal-plan record from Firebase Realtime Database, nesting FSMealplanDay and FSMealPrep
 * lists and an FSMealplanVideo. Defaults give Firebase a no-argument constructor, and unknown keys
 * are ignored.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSMealplanLang(
    var fbkey: Int?=null,
    var active: Boolean?=null,
    var days:List<FSMealplanDay>?=null,
    var description: String?=null,
    var duration: String?=null,
    var image: String?=null,
    var name: String?=null,
    var statement: String?=null,
    var instructionVideo: FSMealplanVideo?=null,
    var durationInDays: Int?=null,
    var about: String?=null,
    var caloriesPerDay: String?=null,
    var mealprep: List<FSMealPrep>?=null
)
