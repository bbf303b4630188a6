package rules

import collections.StringList

/** Origins, event names and parameter names that are kept for the analytics SDK itself. */
object EventRules {
    @JvmField
    val BLOCKED_ORIGINS: Set<String> = setOf("am", "auto")

    @JvmField
    val BLOCKED_EVENTS: Set<String> = setOf("_f", "_v", "_s")

    @JvmField
    val RESERVED_PARAMS = StringList(listOf("_o", "_c", "_et"))
}
