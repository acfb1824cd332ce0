package io.github.welvonix.navease.internal.runtime.deeplink

/**
 * Holds the regex and the argument names of a query parameter pattern.
 */
internal class QueryParamPattern {
    var paramRegex: String? = null
    /**
     * Names are kept in the order they are added.
     */
    val arguments = mutableListOf<String>()
    var isUnnamedParams = false

    fun addArgumentName(name: String) {
        arguments.add(name)
    }
}
