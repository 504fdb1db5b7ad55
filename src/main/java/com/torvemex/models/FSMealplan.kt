/*
 * Wraps a single FSMealplanLang read from the stored key en, which is null when that key is
 * absent.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSMealplan(var en:FSMealplanLang?=null)
