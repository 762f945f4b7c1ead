/*
 * The name keys the registry lookup; the parameter JSON may be null.
 */
package cn.v6.sixrooms.router

data class RouterRequest(val routerName: String, val routerParamJson: String?)
