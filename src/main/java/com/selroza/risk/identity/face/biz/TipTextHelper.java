/*
 * Maps engine event codes to the Chinese tip text shown on the liveness screen, with "" for any
 * code it does not know.
 */
package com.selroza.risk.identity.face.biz;

/**
 * Tip texts of the liveness screen for the engine's action types and still-phase results.
 */
public class TipTextHelper {

    /**
     * Codes 1002 to 1005 are the four actions, the same numbers that key the policy's action
     * timeouts.
     */
    public String getTipTextByActionType(int actionType) {
        switch (actionType) {
            case 1002:
                return "请眨眨眼";
            case 1003:
                return "请张张嘴";
            case 1004:
                return "请缓慢摇头";
            case 1005:
                return "请缓慢点头";
            default:
                return "";
        }
    }

    /**
     * Codes 1011 and 1012 are results of the still phase; any other code shows no tip.
     */
    public String getSilentTipTextByCallbackType(int resultType) {
        switch (resultType) {
            case 1011:
                return "请保持不动";
            case 1012:
                return "请将人脸移入框内";
            default:
                return "";
        }
    }
}
