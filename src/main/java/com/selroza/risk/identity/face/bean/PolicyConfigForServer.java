/*
 * Holds the server's verification policy as public fields grouped into nested classes for the
 * verification flow, the face engine and the ID-card OCR engines. It has no logic: consumers read
 * the fields directly and parse them themselves. Most settings, counts and timeouts included, are
 * kept as strings, so a missing value shows up as null.
 */
package com.selroza.risk.identity.face.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The verification policy the server hands out (the "data" of the policy answer). Its JSON is
 * also the OCR SDK's server_data.
 */
public class PolicyConfigForServer implements Serializable {

    public String promptMsg;
    /**
     * Version of the whole policy; both face trackers report it as config_ver.
     */
    public String allInOneVersion;
    public Extra extra;
    public VerificationSdk verificationSdk;
    public FaceSdk faceSdk;
    /**
     * Two OCR settings blocks of the same shape; which one applies is decided outside this class.
     */
    public OcrSdk idcardOcrSdk;
    public OcrSdk idcardOcrSdkDowngraded;

    public static class Extra implements Serializable {
        public String userId;
    }

    public static class VerificationSdk implements Serializable {
        public VerificationConfig config;
    }

    public static class VerificationConfig implements Serializable {
        /** 1 face, 2 OCR, 3 OCR then face. */
        public String sdk_verification_strategy;
        /** 1 full screen, 2 invisible, 3 non-full screen. */
        public String authentication_mode;
        /**
         * Stored as text like the other settings below, so readers convert it before using it as a
         * number.
         */
        public String sdk_verification_retry_count;
        public String sdk_face_detection_timeout;
        public String sdk_face_identify_strategy;
        /**
         * The only boolean setting in this block, so it is false when the policy leaves it out.
         */
        public boolean sdk_verification_report_enable;
        public String sdk_verification_report_thumbnail_interval;
        public String resolutionImageFlag;
        public String openmp_flag;
        public String nosense_timeout;
        public String delay_frame_flag;
        public String delay_frame_size;
        public String imageCrcFlag;
        /**
         * Address of the guide page, the kind of url VerifyFAQWebActivity shows.
         */
        public String new_guide_link;
        public String sdk_idcard_detection_timeout;
        public String sdk_idcard_strategy;
        public String sdk_idcard_detection_degradation_time;
        public String sdk_idcard_report_enable;
        public String sdk_idcard_report_thumbnail_interval;
    }

    public static class FaceSdk implements Serializable {
        public FaceConfig config;
    }

    public static class FaceConfig implements Serializable {
        /**
         * Each rule carries its own list of action names as strings.
         */
        public List<FaceActionRule> face_action_rules;
        /**
         * The suffixes 1002 to 1005 match the action types that TipTextHelper gives tips for, so
         * there is one timeout per action.
         */
        public String face_action_timeout_1002;
        public String face_action_timeout_1003;
        public String face_action_timeout_1004;
        public String face_action_timeout_1005;
    }

    public static class FaceActionRule implements Serializable {
        public List<String> face_actions;
    }

    public static class OcrSdk implements Serializable {
        /**
         * Free-form key/value settings, kept as a map instead of typed fields.
         */
        public Map<String, String> config;
    }
}
