/*
 * An ArrayList of strings, filled with a copy of the given items.
 */
package collections

class StringList(items: List<String>) : ArrayList<String>(items)
