/*
 * Maps one stored entry with hint, recipe_id, servings and mealtype, each possibly null.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSMealPrep(var hint:String?=null, var recipe_id:Int?=null, var servings:Int?=null, var mealtype:String?=null)
