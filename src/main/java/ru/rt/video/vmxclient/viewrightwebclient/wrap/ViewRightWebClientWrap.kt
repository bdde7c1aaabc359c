/*
 * Exposes a native client library as a singleton of external functions. The initializer loads the
 * shared library on first use of the object, so every call below binds to it only after that load.
 * Most calls carry @Throws, which lets Java callers see VmxException as a checked exception.
 */
package ru.rt.video.vmxclient.viewrightwebclient.wrap

import ru.rt.video.vmxclient.viewrightwebclient.exception.VmxException

object ViewRightWebClientWrap {
    init {
        // If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // object fails to initialize.
        System.loadLibrary("view-right-web-client-wrap")
    }

    @Throws(VmxException::class)
    external fun connectAndProvisionDevice()

    @Throws(VmxException::class)
    external fun verifyHandshake()

    @Throws(VmxException::class)
    external fun checkVCASConnection()

    @Throws(VmxException::class)
    external fun setUniqueIdentifier(uniqueIdentifier: String)

    @Throws(VmxException::class)
    external fun initializeCommonResources()

    external fun setLogging(enabled: Boolean)

    @Throws(VmxException::class)
    external fun isDeviceProvisioned(deviceId: String, storePath: String, companyName: String): Boolean

    @Throws(VmxException::class)
    external fun setVCASCommunicationHandlerSettings(vdid: String, host: String, endPoint: String)

    @Throws(VmxException::class)
    external fun decryptHLS(data: ByteArray, dataLength: Long, method: String, keyFileUrl: String, keyIV: ByteArray): Int

    external fun setOfflineMode(offline: Boolean)
}
