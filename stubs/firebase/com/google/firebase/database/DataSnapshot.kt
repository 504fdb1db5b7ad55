// Stand-in for the Firebase Realtime Database client: it serves a local JSON file instead of the
// online database.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.TreeMap

/**
 * One node of the tree, read-only. An inner node is held as a map sorted in database key order,
 * a leaf as String, Long, Double or Boolean, and an absent node as null.
 */
class DataSnapshot internal constructor(val key: String?, private val node: Any?) {

    /**
     * The node as plain values: a leaf, a Map in key order, or a List when every key is an index
     * and more than half of the indexes up to the largest are present (missing ones are null).
     * Null when the node is absent.
     */
    val value: Any?
        get() = plain(node)

    /** The child nodes in key order: integer keys numerically first, then the others as strings. */
    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()

    /** The node at a relative path such as "en/package"; an absent node gives an empty snapshot. */
    fun child(path: String): DataSnapshot =
        path.split('/').filter { it.isNotEmpty() }.fold(this) { snapshot, name ->
            DataSnapshot(name, (snapshot.node as? Map<*, *>)?.get(name))
        }

    /**
     * Maps the value onto valueType by property name; unknown keys are skipped and missing ones
     * keep their defaults. Null when the node is absent.
     */
    fun <T> getValue(valueType: Class<T>): T? {
        val value = value ?: return null
        return gson.fromJson(gson.toJsonTree(value), valueType)
    }

    internal companion object {
        val gson = Gson()

        private fun index(key: String): Int? = key.toIntOrNull()?.takeIf { it.toString() == key }

        private val keyOrder = Comparator<String> { a, b ->
            val x = index(a)
            val y = index(b)
            when {
                x != null && y != null -> x.compareTo(y)
                x != null -> -1
                y != null -> 1
                else -> a.compareTo(b)
            }
        }

        /** Turns parsed JSON into a node. Nulls and empty objects or arrays give no node, as the database stores none. */
        fun node(element: JsonElement): Any? = when {
            element.isJsonObject -> branch(element.asJsonObject.entrySet().map { it.key to it.value })
            element.isJsonArray -> branch(element.asJsonArray.mapIndexed { i, e -> i.toString() to e })
            element.isJsonPrimitive -> element.asJsonPrimitive.let {
                when {
                    it.isBoolean -> it.asBoolean
                    it.isString -> it.asString
                    else -> it.asString.toLongOrNull() ?: it.asDouble
                }
            }
            else -> null
        }

        private fun branch(entries: List<Pair<String, JsonElement>>): Map<String, Any>? {
            val map = TreeMap<String, Any>(keyOrder)
            for ((key, element) in entries) {
                node(element)?.let { map[key] = it }
            }
            return map.takeIf { it.isNotEmpty() }
        }

        private fun plain(node: Any?): Any? {
            if (node !is Map<*, *>) return node
            val indexes = node.keys.map { index(it as String) ?: -1 }
            if (indexes.all { it >= 0 } && indexes.max() < 2 * indexes.size) {
                val list = arrayOfNulls<Any>(indexes.max() + 1)
                for ((key, child) in node) list[(key as String).toInt()] = plain(child)
                return list.toList()
            }
            return node.entries.associate { (key, child) -> key as String to plain(child) }
        }
    }
}
