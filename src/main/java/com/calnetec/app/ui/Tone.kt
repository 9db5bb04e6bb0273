package com.calnetec.app.ui

/** Semantic tone for status text. */
enum class Tone { PLAIN, GOOD, WARN, BAD, INFO }
