/*
 * Copies the resultStatus and result entries of a result map into final fields; a missing key
 * gives null from its getter.
 */
package com.pelrovel.xiuzhencity.mi;

import java.util.Map;

/** 支付结果：渠道 SDK 返回的结果表。 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
