package cn.v6.sixrooms.router

/**
 * Base of the params a route's JSON is decoded into.
 */
open class RouterParam
