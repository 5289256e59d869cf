/*
 * Holds request parameters, a ResourceCallback and a type code, all built through its Builder,
 * plus the ResourceRequest it is attached to. attachHandler links the request and then links the
 * callback back to this spec. That completes the chain the callback follows to find a downloader.
 */
package app.resource.loader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResourceSpec {
    private Map<String, Object> params;
    private ResourceCallback callback;
    private int type;
    private ResourceRequest handler;

    public ResourceRequest getHandler() {
        return handler;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public ResourceCallback getCallback() {
        return callback;
    }

    public int getType() {
        return this.type;
    }

    private ResourceSpec(Builder builder) {
        // The builder's map is kept as is, not copied, so params put through the same Builder
        // after build also appear here.
        this.params = builder.params;
        this.callback = builder.callback;
        this.type = builder.type;
    }

    protected void attachHandler(ResourceRequest handler) {
        this.handler = handler;
        if (this.callback != null) {
            callback.attachResources(this);
        }
    }

    /**
     * type stays 0 unless setType is called, and ResourceRequest.start rejects a spec whose type
     * is 0.
     */
    public static class Builder {
        private Map<String, Object> params;
        private ResourceCallback callback;
        private int type;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder() {
            // The map is synchronized, so single put, remove and clear calls from different
            // threads do not corrupt it.
            params = Collections.synchronizedMap(new HashMap());
        }

        public Builder clearParams() {
            params.clear();
            return this;
        }

        public Builder putParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder removeParam(String k) {
            params.remove(k);
            return this;
        }


        public Builder setCallback(ResourceCallback callback) {
            this.callback = callback;
            return this;
        }


        public ResourceSpec build() {
            return new ResourceSpec(this);
        }
    }

}
