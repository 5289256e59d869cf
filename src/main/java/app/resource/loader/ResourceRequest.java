/*
 * Fluent setup for fetching release resources. Callers set an app code and a ResourceSpec,
 * optionally a handler, downloader and debug flag, then call start. start fills in a
 * DefaultNetwork and a DefaultDownloader when none were set and initializes the handler with this
 * request. It then checks the spec and asks the handler to fetch release data.
 * ResourceCallback.deliver later runs downloads through the downloader chosen here.
 */
package app.resource.loader;

import android.content.Context;
import android.text.TextUtils;

import delivery.download.DefaultDownloader;
import delivery.download.DownloadBridge;
import delivery.network.AbstractNetwork2;
import delivery.network.DefaultNetwork;

public class ResourceRequest {
    private Context context;
    private String appCode;
    private AbstractNetwork2 handler;
    private ResourceSpec resources;
    private String module;
    private String extra;
    private String key;
    private DownloadBridge downloader;
    private boolean debug = false;
    private int type;


    public ResourceRequest(Context context) {
        this.context = context;
    }

    /**
     * Links the spec back to this request before storing it, which also links the spec's callback
     * so it can reach this request's downloader. Passing null just clears the spec.
     */
    public ResourceRequest setResources(ResourceSpec mResources) {
        if (mResources != null) {
            mResources.attachHandler(this);
        }
        resources = mResources;
        return this;
    }


    public ResourceRequest setAppCode(String appCode) {
        this.appCode = appCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public ResourceRequest setKey(String mKey) {
        this.key = mKey;
        return this;
    }

    public String getKey() {
        return key;
    }

    public DownloadBridge getDownloader() {
        return this.downloader;
    }

    public ResourceSpec getResources() {
        return this.resources;
    }


    public boolean isDebug() {
        return debug;
    }

    // Validates the configuration, creating default handler and downloader when none are set,
    // then fetches the release data. In debug mode misconfiguration throws instead of returning.
    public void start() {
        // The app code is checked first, so nothing else is created when it is null or empty.
        if (TextUtils.isEmpty(appCode)) {
            if(isDebug()){
                throw new RuntimeException("Deliverer appCode is null");
            }else{
                return;
            }
        }
        // A handler given through setHandler is kept. The default is created only when none is set
        // and is reused on later start calls.
        if (handler == null) {
            try {
                handler = new DefaultNetwork(context);
            }catch (Throwable e){
                if(isDebug()){
                    // In debug mode the original throwable is rethrown unchanged.
                    throw e;
                }
                return;
            }
        }
        // init runs before the downloader and spec checks, so the handler is initialized even when
        // start later returns without fetching.
        handler.init(this);
        if (downloader == null) {
            try {
                downloader = new DefaultDownloader();
            } catch (Throwable e) {
                if(isDebug()){
                    throw e;
                }
                return;
            }
        }
        if(resources == null){
            if(isDebug()){
                throw new RuntimeException("Deliverer mResources is null");
            }else{
                return;
            }
        }
        // This checks the spec's own type, where 0 is the unset default; this request's own type
        // field is not consulted here.
        if(resources.getType() == 0){
            if(isDebug()){
                throw new RuntimeException("Deliverer mResources.type is null");
            }else{
                return;
            }
        }
        handler.fetchReleaseData();
    }

    public String getAppCode() {
        return appCode;
    }

    public ResourceRequest setExtra(String mExtra) {
        this.extra = mExtra;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public ResourceRequest setModule(String mModule) {
        this.module = mModule;
        return this;
    }

    public String getModule() {
        return module;
    }

    public ResourceRequest setHandler(AbstractNetwork2 handler) {
        this.handler = handler;
        return this;
    }

    public ResourceRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
    public ResourceRequest setDownloader(DownloadBridge downloader) {
        this.downloader = downloader;
        return this;
    }


    public ResourceRequest setType(int reqType) {
        this.type = reqType;
        return this;
    }


}
