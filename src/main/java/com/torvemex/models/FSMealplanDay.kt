/*
 * Pairs a name with a list of FSMealplanDayMeal, and either may be null.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSMealplanDay(var meals:List<FSMealplanDayMeal>?=null, var name:String?=null)
