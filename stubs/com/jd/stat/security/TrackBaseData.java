// Stand-in for the risk-control SDK's com.jd.stat.security.TrackBaseData and its builder.
package com.jd.stat.security;

public class TrackBaseData {

    private final boolean useRemoteConfig;

    private TrackBaseData(boolean useRemoteConfig) {
        this.useRemoteConfig = useRemoteConfig;
    }

    public boolean isUseRemoteConfig() {
        return useRemoteConfig;
    }

    public static class TrackBaseDataBuilder {
        private boolean useRemoteConfig;

        public TrackBaseDataBuilder useRemoteConfig(boolean useRemoteConfig) {
            this.useRemoteConfig = useRemoteConfig;
            return this;
        }

        public TrackBaseData build() {
            return new TrackBaseData(useRemoteConfig);
        }
    }
}
