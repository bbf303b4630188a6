/*
 * Caps custom exception events per session; the default settings use 8.
 */
package model

data class SessionSettings(@JvmField val maxCustomExceptionEvents: Int)
