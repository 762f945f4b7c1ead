package cn.v6.sixrooms.router

/**
 * The param of routes that take none.
 */
class EmptyRouterParam : RouterParam()
