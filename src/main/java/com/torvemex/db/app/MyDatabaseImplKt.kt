package com.torvemex.db.app

import com.torvemex.db.MyDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * Exposes the internal schema through MyDatabase::class, for driver setup.
 */
public val KClass<MyDatabase>.schema: SqlDriver.Schema
  get() = MyDatabaseImpl.Schema

public fun KClass<MyDatabase>.newInstance(driver: SqlDriver): MyDatabase =
    MyDatabaseImpl(driver)
