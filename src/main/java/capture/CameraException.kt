/*
 * An Exception subclass that carries a message and no cause.
 */
package capture

class CameraException(message: String) : Exception(message)
