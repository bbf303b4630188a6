/*
 * An empty class with no state and no members.
 */
package host

class ComponentHost
