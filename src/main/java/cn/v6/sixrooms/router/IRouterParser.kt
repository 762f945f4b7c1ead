package cn.v6.sixrooms.router

/**
 * Turns one route scheme's string into the route name and its param JSON.
 */
interface IRouterParser {
    fun parse(router: String): RouterRequest
}
