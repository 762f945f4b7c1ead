package cn.v6.sixrooms.router

/**
 * Answers a route that is empty: nothing to run, so an empty-route failure.
 */
class DefaultRouterExecutor : IRouterExecutor<EmptyRouterParam> {

    override fun getRouter(): String = "router://ad/acivity/module/default"

    override fun execute(params: EmptyRouterParam): RouterResult<Any> = RouterResultGenerator.generateEmptyRoute()
}
