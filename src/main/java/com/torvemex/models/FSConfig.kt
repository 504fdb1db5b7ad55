/*
 * Holds four optional strings that are filled from a Firebase Realtime Database node by matching
 * field names.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSConfig(var iapcanceltext: String?=null, var iapmonthlycta: String?=null, var iapoffer: String?=null, var iapyearlycta: String?=null)
