package io.reactivex

/**
 * The project's own marker for beans whose parse or delivery errors are ignored.
 */
interface IgnoreError
