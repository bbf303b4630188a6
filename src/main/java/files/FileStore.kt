/*
 * Holds a directory; the tests expect cached settings to be read from it.
 */
package files

import java.io.File

class FileStore(@JvmField val directory: File)
