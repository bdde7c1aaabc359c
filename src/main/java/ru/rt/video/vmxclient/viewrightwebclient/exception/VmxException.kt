/*
 * Open base exception named in the native wrapper's @Throws declarations.
 */
package ru.rt.video.vmxclient.viewrightwebclient.exception

open class VmxException : Exception()
