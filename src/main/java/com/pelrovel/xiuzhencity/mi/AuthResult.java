/*
 * Copies the resultStatus, resultCode and authCode entries of a result map into final fields read
 * through getters; a key the map lacks leaves its field null.
 */
package com.pelrovel.xiuzhencity.mi;

import java.util.Map;

/** 授权结果：渠道 SDK 返回的结果表。 */
public class AuthResult {

    private final String resultStatus;
    private final String resultCode;
    private final String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        resultCode = rawResult.get("resultCode");
        authCode = rawResult.get("authCode");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
