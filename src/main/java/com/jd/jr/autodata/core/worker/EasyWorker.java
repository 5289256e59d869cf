/*
 * Hooks an activity's view tree for tracking by swapping every click, long-click and AdapterView
 * item listener for the wrapper the IViewBinder returns, and repeats that swap whenever the
 * window's layout changes. onBind posts its work to the main thread, records the activity in a
 * static field, attaches one ViewGlobalListener to the decor view and walks the tree once straight
 * away. Each layout change then queues a RebindWorker on the main-looper handler, and a pending
 * rebind blocks another from being queued for the same listener. Listeners are kept in a map keyed
 * by genHash, which lets addGlobalListener reuse one and removeGlobalListener detach it on
 * onDestroy.
 */
package com.jd.jr.autodata.core.worker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.core.view.ViewExtension;
import com.jd.jr.autodata.qidian.WhiteListManger;
import com.jd.jr.autodata.qidian.visual.VisualViewManger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * EasyWork, uses a layout change listener to rebind views that are created or deleted dynamically
 */
public class EasyWorker implements IWatchWork {


    private static int eventCounter;
    /**
     * Main-looper handler; listener attachment, binding and every rebind walk are posted through
     * it.
     */
    private Handler mUIHandler;
    /**
     * Static and shared by every instance. It holds the activity most recently bound on the main
     * thread, and depth passes it to VisualViewManger.
     */
    private static WeakReference<Activity> mCurrentActivity;

    /**
     * One entry per decor view, keyed by the class-name-and-hashCode string from genHash.
     */
    public HashMap<String, ViewGlobalListener> mGlobalListenerMap = null;

    public EasyWorker(Handler workHandler , IViewBinder binder) {

        this.binder = binder;
        mUIHandler = new Handler(Looper.getMainLooper());
        mGlobalListenerMap = new HashMap<>();
    }


    /**
     * Pre-order walk that replaces each found listener with the binder's wrapper. On rebinds, the
     * getters return the stubs installed by the previous pass, so those stubs are handed to binder
     * again. It runs on the main thread.
     */
    public static void depth(IViewBinder binder , View child) {
        // A null child ends this branch of the walk without doing anything.
        if(child != null) {

            // A TabLayout is handed to QiDianTrace, and the walk still goes on into its children
            // and listeners.
            if (child instanceof TabLayout){
                QiDianTrace.getInstance().setTabView(child);
            }

            OnClickListener onClickListener = ViewExtension.getOnClickListener(child);
            if(onClickListener != null) {
                OnClickListener stub = binder.injectOnClick(child, onClickListener);
                // For classes on the white list the stub is written into the field by reflection
                // instead of through the view's own setter.
                if (WhiteListManger.getsInstance().isCustomView(child.getClass().getName())) {
                    ViewExtension.setOnClickListener(child, stub);
                } else {
                    child.setOnClickListener(stub);
                }
                // Registers the view against the static mCurrentActivity, which is null until the
                // first onBind has run.
                VisualViewManger.getInstance().addVisualView(mCurrentActivity,child);
            }

            OnLongClickListener onLongClickListener = ViewExtension.getOnLongClickListener(child);
            if(onLongClickListener != null) {
                // Long-click stubs always go through the public setter; there is no white-list
                // branch here.
                child.setOnLongClickListener(binder.injectOnLongClickListener(child, onLongClickListener));
            }

            // AdapterView listeners are read with the public getters, so no reflection is needed
            // to find them.
            if(child instanceof AdapterView) {
                AdapterView adapterView = (AdapterView) child;
                AdapterView.OnItemClickListener onItemClickListener = adapterView.getOnItemClickListener();
                if(onItemClickListener != null) {
                    AdapterView.OnItemClickListener stub = binder.injectOnItemClickListener(adapterView, onItemClickListener);
                    if (WhiteListManger.getsInstance().isCustomView(child.getClass().getName())) {
                        ViewExtension.setOnItemClickListener(adapterView, stub);
                    } else {
                        adapterView.setOnItemClickListener(stub);
                    }
                    VisualViewManger.getInstance().addVisualView(mCurrentActivity,child);
                }

                AdapterView.OnItemLongClickListener onItemLongClickListener = adapterView.getOnItemLongClickListener();
                if(onItemLongClickListener != null) {
                    adapterView.setOnItemLongClickListener(binder.injectOnItemLongClickListener(adapterView, onItemLongClickListener));
                }

                AdapterView.OnItemSelectedListener onItemSelectedListener = adapterView.getOnItemSelectedListener();
                if(onItemSelectedListener != null) {
                    adapterView.setOnItemSelectedListener(binder.injectOnItemSelectedListener(adapterView, onItemSelectedListener));
                }
            }

            // Recursion is pre-order: a group's own listeners are wrapped before any of its
            // children.
            if(child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                int count = group.getChildCount();
                for(int i = 0 ; i < count ; i++) {
                    View subChild = group.getChildAt(i);
                    depth(binder ,  subChild);
                }
            }
        }
    }

    /**
     * If a listener already exists for this decor view it is reused and the binder argument is not
     * used; either way an attach is posted to the main thread.
     */
    public void addGlobalListener(final View decorView , IViewBinder binder) {
        String hash = genHash(decorView);

        // prevent duplicate active
        ViewGlobalListener globalListener = null;
        if(mGlobalListenerMap.containsKey(hash)) {
            globalListener = mGlobalListenerMap.get(hash);
        } else {
            globalListener = new ViewGlobalListener(new WeakReference<View>(decorView), binder , mUIHandler);
            mGlobalListenerMap.put(hash, globalListener);
        }
        Timber.d("add global listener");
        // Attaching is posted to the main thread.
        addGlobalListenerOnMain(globalListener , decorView);

    }

    public void addGlobalListenerOnMain(final ViewGlobalListener listener ,final View decor) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                decor.addOnLayoutChangeListener(listener);
            }
        });
    }

    /**
     * Builds the key as simple class name, "#", then hashCode in decimal; a FrameLayout whose
     * hashCode is 42 maps to "FrameLayout#42".
     */
    public String genHash(View decorView) {
        String name = decorView.getClass().getSimpleName();
        int hash = decorView.hashCode();
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("#").append(hash);
        return builder.toString();
    }

    /**
     * Set once in the constructor and used by onBind for both the listener and the first walk.
     */
    private IViewBinder binder;
    @Override
    public void onBind(final WeakReference<Activity> activity){
            // By the time this runs the activity may have been collected; activity1 is then null,
            // and the resulting exception is caught and logged below.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCurrentActivity=activity;
                        Activity activity1 = activity.get();
                        // peekDecorView does not create a decor view, so an activity without one
                        // yet is left unbound.
                        View decorView = activity1.getWindow().peekDecorView();
                        if (decorView != null) {
                            // The layout listener is attached before the first walk, so later
                            // layout passes keep rebinding.
                            addGlobalListener(decorView, binder);
                            depth(binder, decorView);

                        }
                    } catch (Throwable e) {
                        Timber.e(e, "bind view error");
                    }
                }
            });

    }

    @Override
    public void onDestroy(WeakReference<Activity> activity){
        // Unlike onBind this runs on the calling thread; a collected activity throws here and is
        // only logged.
        try {
            View decorView = activity.get().getWindow().peekDecorView();
            if(decorView != null) {
                removeGlobalListener(decorView);
            }
        } catch(Throwable e) {
            Timber.e(e, "onDestroy crash");
        }
    }

    /**
     * Detaches the listener and drops its map entry.
     */
    public void removeGlobalListener(View decorView) {
        // Lookup needs the same decor view instance that was bound, because the key includes its
        // hashCode.
        String hash = genHash(decorView);
        if(mGlobalListenerMap.containsKey(hash)) {
            Timber.d("remove global listener");
            // Map.remove returns the stored listener, so the map entry and the attachment are
            // dropped in one step.
            decorView.removeOnLayoutChangeListener(mGlobalListenerMap.remove(hash));
        }
    }

    /**
     * Shared by every ViewGlobalListener on the same handler.
     */
    private final static int MSG_REBINDER = 1;

    /**
     * Layout-change listener on one decor view; it keeps the decor view weakly and queues rebind
     * walks on the handler it is given, which here is the main-looper handler.
     */
    private static class ViewGlobalListener implements View.OnLayoutChangeListener {
        final private WeakReference<View> decorView;
        final private IViewBinder binder;
        final private Handler workHandler;
        final private RebindWorker rebindWorker;

        public ViewGlobalListener(WeakReference<View> decorView , IViewBinder binder , Handler workHandler) {
            this.decorView = decorView;
            this.binder = binder;
            this.workHandler = workHandler;
            // One RebindWorker per listener; the same instance serves as the message object that
            // the duplicate check looks for.
            rebindWorker = new RebindWorker();
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                // The worker becomes the message callback, so the handler runs it instead of
                // dispatching by what; obj is set so hasMessages can match it.
                Message msg = Message.obtain(workHandler, rebindWorker);
                msg.what = MSG_REBINDER;
                msg.obj = rebindWorker;
                // only one pending rebind at a time
                if(workHandler.hasMessages(MSG_REBINDER, rebindWorker)) {
                    Timber.d("already exist message");
                } else {
                    msg.sendToTarget();
                }

            } catch(Throwable e) {
                Timber.e(e, "onLayoutChange crash");
            }
        }




        /**
         * Runs a full depth walk from the decor view each time a queued rebind message is handled.
         */
        final class RebindWorker implements Runnable {
            @Override
            public void run() {
                try {
                    // The decor view is held weakly; once it has been collected the rebind is
                    // skipped and only logged.
                    View decor = decorView.get();
                    if (decor == null) {
                        Timber.d("cache decor view is null");
                    } else {


                        long startTime = System.currentTimeMillis();
                        depth(binder, decor);
                        long endTime = System.currentTimeMillis();

                    }
                } catch(Throwable e) {
                    Timber.e(e, "RebindWorker crash");
                }
            }
        }
    }
}
