package com.yandex.metrica

/** Keeps the code shrinker from inlining the marked class. */
@Retention(AnnotationRetention.BINARY)
annotation class DoNotInline
