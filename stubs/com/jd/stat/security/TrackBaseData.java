// Stand-in for the risk-control SDK's com.jd.stat.security.TrackBaseData and its builder.
package com.jd.stat.security;

public class TrackBaseData {

    public static class TrackBaseDataBuilder {

        public TrackBaseDataBuilder useRemoteConfig(boolean useRemoteConfig) {
            return this;
        }

        public TrackBaseData build() {
            return new TrackBaseData();
        }
    }
}
