// Stands in for ChinaUMS pay's com.chinaums.pppay.unify.UnifyPayRequest (not served): a pay request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    /** "04": Alipay mini program. */
    public String payChannel;
    public String payData;
}
