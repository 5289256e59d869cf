/*
 * Base callback for resource downloads. It captures the type argument its subclass declares and
 * hands tasks to the downloader of the linked ResourceRequest. The link runs from callback to
 * ResourceSpec to ResourceRequest and must be in place before deliver. ResourceSpec sets it up
 * through attachResources when a request adopts the spec. The DownloadCallback methods are empty,
 * so subclasses override only what they need next to the abstract typed handlers.
 */
package app.resource.loader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import delivery.download.DownloadCallback;
import delivery.download.DownloadTask;
import delivery.download.DownloadBridge;

public abstract class ResourceCallback<T> implements DownloadCallback {

    private final String tag = ResourceCallback.class.getSimpleName();
    private Type type;
    private ResourceSpec resources;

    public Type getType() {
        return type;
    }

    // Resolves the generic type argument declared by the concrete subclass.
    public ResourceCallback() {
        try {
            // For an anonymous new ResourceCallback<String>(){} this yields String. A raw
            // subclass, or a class two levels down, is not parameterized here and falls back to
            // Object.
            Type genericSuperclass = this.getClass().getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                Type[] typeArgs = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
                type = typeArgs[0];
            }else{
                type = Object.class;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            type = Object.class;
        }
    }

    public void deliver(DownloadTask task) {
        ResourceRequest request = this.resources.getHandler();
        if (request != null) {
            DownloadBridge downloader = request.getDownloader();
            if (downloader != null) {
                // The callback passes itself, so download events reach the empty handlers below
                // unless a subclass overrides them.
                downloader.download(task, this);
            }else{
                // Outside debug mode a missing downloader drops the task silently.
                if(request.isDebug()){
                    throw new RuntimeException("Resource Deliverer downloader is null , please compile 'com.jd.jrapp.library:downloader' or customize Downloader and set it");
                }
            }
        }
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onProgress(String url, long contentLength, long progress) {
    }

    @Override
    public void onSuccess(String identifier, String fName) {
    }

    @Override
    public void onError(String url,int code,String msg) {
    }

    protected void attachResources(ResourceSpec mResources) {
        resources = mResources;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(int reqCode, int stateCode, String errMsg, Exception e);

}
