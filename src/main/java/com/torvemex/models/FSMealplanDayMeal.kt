/*
 * Holds one meal entry mapped from Firebase Realtime Database; every field is nullable and stored
 * keys without a matching field are skipped.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSMealplanDayMeal(
    var hint:String?=null,
    var leftovers:Boolean?=null,
    var mealtype:String?=null,
    var recipes:List<Int>?=null,
    var servings:Int?=null)
