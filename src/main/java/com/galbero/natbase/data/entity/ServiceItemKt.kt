/*
 * Null-safe status checks that return false for a missing item or Indent; the status match ignores
 * case, so "ON" counts.
 */
@file:JvmName("ServiceItemKt")

package com.galbero.natbase.data.entity

fun ServiceItem?.isStatusOn() = this != null && indent.isStatusOn()

fun ServiceItem?.isStatusSuspend() = this != null && indent.isStatusSuspend()

fun Indent?.isStatusOn() = this != null && status.equals("on", true)

fun Indent?.isStatusSuspend() = this != null && status.equals("suspend", true)
