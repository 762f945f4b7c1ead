package cn.v6.sixrooms.router;

/**
 * Runs one registered route. getRouter() is the route name it is registered under; T is the type
 * the route's param JSON is decoded into (read from the implementing class's type argument).
 */
public interface IRouterExecutor<T extends RouterParam> {
    String getRouter();

    RouterResult<Object> execute(T params);
}
