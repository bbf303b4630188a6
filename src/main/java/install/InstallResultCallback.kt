/*
 * Receives profile install results, as a code with an optional serializable extra, and notices
 * that a profile is compressed.
 */
package install

import java.io.Serializable

interface InstallResultCallback {
    fun onProfileInstallResult(resultCode: Int, extra: Serializable?)

    fun logProfileCompressed()
}
