/*
 * Holds a controller reference of any type, possibly null.
 */
package startup

class ControllerRef(@JvmField val controller: Any?)
