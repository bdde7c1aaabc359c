/*
 * A VmxException subtype whose code property is always zero.
 */
package ru.rt.video.vmxclient.viewrightwebclient.exception

class ViewRightWebClientException : VmxException() {
    val code = 0
}
