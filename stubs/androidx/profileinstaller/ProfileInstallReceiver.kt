// Stand-in for androidx.profileinstaller's receiver: it keeps the last result code it is given.
package androidx.profileinstaller

class ProfileInstallReceiver {
    @JvmField
    var resultCode = 0

    fun setResultCode(code: Int) {
        resultCode = code
    }
}
