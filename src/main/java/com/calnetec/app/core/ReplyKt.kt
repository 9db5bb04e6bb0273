/*
 * Reads fields from org.json objects so that an absent key and JSON null give the same empty
 * default: "", false, 0, null or an empty list. Date text also gets non-breaking spaces.
 */
@file:JvmName("ReplyKt")

package com.calnetec.app.core

import org.json.JSONObject

fun JSONObject.str(name: String): String = if (isNull(name)) "" else optString(name)
fun JSONObject.flag(name: String): Boolean = !isNull(name) && optBoolean(name, false)
fun JSONObject.num(name: String): Long = if (isNull(name)) 0L else optLong(name, 0L)
fun JSONObject.obj(name: String): JSONObject? = if (isNull(name)) null else optJSONObject(name)
/**
 * Elements that are not objects are dropped, so the list can be shorter than the array.
 */
fun JSONObject.list(name: String): List<JSONObject> {
    val a = (if (isNull(name)) null else optJSONArray(name)) ?: return emptyList()
    return List(a.length()) { i -> a.optJSONObject(i) }.filterNotNull()
}
/**
 * JvmName keeps each Java-facing twin from clashing with the same-named extension, which compiles
 * to an identical JVM signature.
 */
@JvmName("strOf") fun str(o: JSONObject, name: String): String = o.str(name)
@JvmName("flagOf") fun flag(o: JSONObject, name: String): Boolean = o.flag(name)
@JvmName("numOf") fun num(o: JSONObject, name: String): Long = o.num(name)
@JvmName("objOf") fun obj(o: JSONObject, name: String): JSONObject? = o.obj(name)
@JvmName("listOf") fun list(o: JSONObject, name: String): List<JSONObject> = o.list(name)
fun JSONObject.strings(name: String): List<String> {
    val a = (if (isNull(name)) null else optJSONArray(name)) ?: return emptyList()
    return List(a.length()) { i -> a.optString(i) }
}

/** A time or date field, either a plain string or an object with "datetime" / "date". */
fun JSONObject.time(name: String): String = whole((obj(name)?.str("datetime") ?: str(name)))
@JvmName("timeOf") fun time(o: JSONObject, name: String): String = o.time(name)
fun JSONObject.day(name: String): String  = whole((obj(name)?.str("date") ?: str(name)))

// Keeps day, month and year of a Persian date together with non-breaking spaces.
private val DAY = Regex("([0-9]{1,2}) (فروردین|اردیبهشت|خرداد|تیر|مرداد|شهریور|مهر|آبان|آذر|دی|بهمن|اسفند) ([0-9]{4})")
/**
 * Both spaces in each day, month, year match become U+00A0, so the three parts never wrap apart.
 */
private fun whole(s: String) = DAY.replace(s) { m -> "${m.groupValues[1]}\u00A0${m.groupValues[2]}\u00A0${m.groupValues[3]}" }
