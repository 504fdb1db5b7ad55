/*
 * Carries one card's Boolean flag, two Int fields and five text fields as read from Firebase
 * Realtime Database.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

/**
 * Every parameter defaults to null, so Kotlin emits the no-argument constructor that Firebase
 * needs to create instances.
 */
@IgnoreExtraProperties
data class FSFeaturedCard(var active:Boolean?=null,
                     var created_at:Int?=null,
                     var imageUrl:String?=null,
                     var index:Int?=null,
                     var sourceUrl:String?=null,
                     var subtitle:String?=null,
                     var title:String?=null,
                     var type:String?=null)
