package com.calnetec.app.ui

/** The kind of input a prompt asks for. */
enum class Kind { TEXT, NUMBER, DECIMAL, PASSWORD, CODE, LATIN }
