/*
 * Collects monitoring records on a dedicated HandlerThread and uploads them in timed batches,
 * grouped by record type. start() creates the thread and schedules the first MSG_DELAY_UPLOAD.
 * Callers then post MSG_ADD_QUEUE messages through sendAddQueueMessage or sendFrontQueueMessage.
 * handleMessage routes those to addData2Queue, which stamps device fields and either uploads the
 * record at once or appends it to monitorQueue. Each MSG_DELAY_UPLOAD drains at most
 * mPerUploadMaxNum queued records into per-type lists, uploads each list through ApmManager, and
 * reschedules itself either immediately or after mDelay. stop() and destroy() remove pending
 * messages, and destroy() also quits the thread.
 */
package com.jd.jrapp.library.sgm.upload;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.bean.ApmQueueBean;
import com.jd.jrapp.library.sgm.config.ApmSwitch;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmErrorRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmMemoryRequestInfo;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.manager.ApmManager;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 队列处理类
 */
@SuppressLint("NewApi")
public class ApmQueueHandlerThread implements Handler.Callback{

    /**
     * Worker thread created by start() and set to null by destroy(). Every message handler here
     * runs on it, so in the code shown the request lists and monitorQueue are only touched from
     * this one thread.
     */
    private HandlerThread mInternalThread;
    /**
     * Handler bound to the worker looper, with this class as its callback. While it is null
     * (before start() or after destroy()), the send, restart and stop methods do nothing and
     * getLooper returns null.
     */
    private Handler mInternalHandler;
    /**
     * Timer message: each delivery uploads one batch and schedules the next delivery.
     */
    private static final int MSG_DELAY_UPLOAD = 100;
    /**
     * Public so callers can build messages with this what value. Its obj must be an ApmQueueBean,
     * or addData2Queue ignores the message.
     */
    public static final int MSG_ADD_QUEUE = 101;
    /**
     * Interval in milliseconds between upload cycles, as passed to sendEmptyMessageDelayed. It is
     * replaced by the server's logInterval whenever that value is positive.
     */
    private long mDelay;
    /**
     * Largest number of records polled in one cycle. It is replaced by logBatchMax whenever that
     * value is positive.
     */
    private int mPerUploadMaxNum = 10;
    /**
     * Cap on the number of ApmManager.init() calls the upload timer makes when init info is
     * missing.
     */
    private final int INIT_RETRY_MAX = 50;
    /**
     * Counts those calls. It is never reset here, so one instance retries init at most 50 times in
     * total.
     */
    private int initRetryIndex = 0;
    // 需要上传的网络数据
    private List<ApmBaseRequestInfo> requestNetInfoList;
    // 需要上传的冷启动数据
    private List<ApmBaseRequestInfo> requestAppLaunchInfoList;
    // 需要上传的web数据
    private List<ApmBaseRequestInfo> requestWebViewInfoList;
    // 需要上传的error数据
    private List<ApmBaseRequestInfo> requestErrorInfoList;
    // 需要上传的活动页启动数据
    private List<ApmBaseRequestInfo> requestActivityLaunchInfoList;
    // 需要上传的自定义冷启动数据
    private List<ApmBaseRequestInfo> requestAppLaunchCustomInfoList;
    // 需要上传的卡顿数据
    private List<ApmBaseRequestInfo> requestBlockList;
    // 需要上传内存数据
    private List<ApmBaseRequestInfo> requestMemoryList;
    // 需要上传自定义耗时数据
    private List<ApmBaseRequestInfo> requestCustomCostList;
    // 需要上传崩溃捕获数据
    private List<ApmBaseRequestInfo> requestCrashList;
    // 队列
    private Queue<ApmQueueBean> monitorQueue;

    /**
     * Only prepares the per-type lists and the queue; no thread exists and nothing is scheduled
     * until start() is called. delay is the first upload interval in milliseconds.
     */
    public ApmQueueHandlerThread(long delay) {
        mDelay = delay;
        requestNetInfoList = new ArrayList<>();
        requestAppLaunchInfoList = new ArrayList<>();
        requestWebViewInfoList = new ArrayList<>();
        requestErrorInfoList = new ArrayList<>();
        requestActivityLaunchInfoList = new ArrayList<>();
        requestAppLaunchCustomInfoList = new ArrayList<>();
        requestBlockList = new ArrayList<>();
        requestMemoryList = new ArrayList<>();
        requestCustomCostList = new ArrayList<>();
        requestCrashList = new ArrayList<>();
        monitorQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Runs on the worker thread for MSG_ADD_QUEUE. It rejects the record when more than 5000 are
     * already queued, then stamps device fields and type-specific extras. Types 1 and 6, and beans
     * flagged isImmediatelyUpload, go straight to immediatelyUpload; other valid beans are queued.
     * Any failure is swallowed, so a bad message drops only that record.
     */
    private void addData2Queue(Message msg){
        try{
            if(monitorQueue == null){
                return;
            }
            //必须前置检测
            if(monitorQueue.size() > 5000){
                // The cap is checked before any work on the bean. Once 5001 or more records are
                // waiting, even immediate-upload types are dropped here.
                if(APM.isDebugAble()){
                    ApmLogger.e("队列数据为超过最大值5000，不能继续采集");
                }
                return;
            }

            // A message whose obj is not an ApmQueueBean, or whose bean has no apmRequestInfo, is
            // ignored without logging.
            if(msg.obj != null && msg.obj instanceof ApmQueueBean){
                ApmQueueBean queueBean = (ApmQueueBean)msg.obj;
                if(queueBean.apmRequestInfo != null){

                    try{
                        // Device fields are stamped at enqueue time. An exception in this block
                        // skips the remaining extras, but the record is still uploaded or queued
                        // below.
                        queueBean.apmRequestInfo.cpu = ApmUtils.getCpuName();
                        queueBean.apmRequestInfo.mf = ApmUtils.getManufacturer();
                        queueBean.apmRequestInfo.mod = ApmUtils.getDeviceModel();
                        queueBean.apmRequestInfo.osv = ApmUtils.getOsVersion();
                        queueBean.apmRequestInfo.sdi = ApmUtils.getAndroidSdkInt();
                        // rot is 1 for a rooted device and 0 otherwise.
                        if(ApmUtils.isRoot()){
                            queueBean.apmRequestInfo.rot = 1;
                        }else{
                            queueBean.apmRequestInfo.rot = 0;
                        }

                        //如果是内存指标，则获取当前activity的深度
                        if(queueBean.type == 8){
                            // Activity depth is read now, when the record is added, not when the
                            // batch is uploaded later. A type 8 bean of another class gets no
                            // depth.
                            if(queueBean.apmRequestInfo instanceof ApmMemoryRequestInfo){
                                ((ApmMemoryRequestInfo) queueBean.apmRequestInfo).dep = ApmUtils.getActivityDeep();
                            }
                        }
                        else if(queueBean.type == 10){

                        }
                        else if(queueBean.type == 4){
                            if(queueBean.apmRequestInfo instanceof ApmErrorRequestInfo){
                                ApmErrorRequestInfo apmRequestInfo = (ApmErrorRequestInfo) queueBean.apmRequestInfo;
                                // Host resolution runs only when three conditions hold: the
                                // IS_GET_HOST_ADDRESS switch is on, lc holds a value, and typ is 1
                                // or 101. An empty lookup result leaves erm untouched.
                                if(ApmSwitch.IS_GET_HOST_ADDRESS && !TextUtils.isEmpty(apmRequestInfo.lc)){
                                    if(apmRequestInfo.typ == 1 || apmRequestInfo.typ == 101){
                                        String hostAddress = ApmUtils.getUrl2Ip(apmRequestInfo.lc);
                                        if(!TextUtils.isEmpty(hostAddress)){
                                            if(!TextUtils.isEmpty(apmRequestInfo.erm)){
                                                // The address is appended to an existing message
                                                // with a double-colon separator, so erm "timeout"
                                                // becomes "timeout::hostAddress=" followed by the
                                                // address. An empty erm gets just the hostAddress=
                                                // part.
                                                apmRequestInfo.erm += "::hostAddress=" + hostAddress;
                                            }
                                            else{
                                                apmRequestInfo.erm = "hostAddress=" + hostAddress;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    catch(Throwable ex){
                    }

                    // Types 1 and 6 always bypass batching, as does any bean with
                    // isImmediatelyUpload set.
                    if(queueBean.type == 1
                            || queueBean.type == 6
                            || queueBean.isImmediatelyUpload){
                        //发起立即上报
                        immediatelyUpload(queueBean);
                    }
                    else{
                        // Queued records wait for the next MSG_DELAY_UPLOAD cycle.
                        monitorQueue.add(queueBean);
                    }
                }
            }
        }
        catch(Throwable ex){
        }
    }

    /**
     * Uploads one record by itself when init info is complete and the network is up. Otherwise the
     * record falls back to monitorQueue, so the timer can send it in a later batch. A null bean is
     * ignored.
     */
    private void immediatelyUpload(ApmQueueBean immediatelyBean){
        if(immediatelyBean == null){
            return;
        }

        // reportDomain, secret and token must all be non-empty. Any gap, or no network, sends the
        // record to the fallback branch.
        ApmInitResponseBean initResponse = ApmInstance.getInstance().getInitInfo();
        if(initResponse == null || initResponse.config == null || TextUtils.isEmpty(initResponse.config.reportDomain) || TextUtils.isEmpty(initResponse.secret) || TextUtils.isEmpty(initResponse.token) || !ApmUtils.isNetworkAvailable()){
            //初始化信息没有获取到，或者没有网络，只能重新添加数据到队列
            if(monitorQueue != null){
                // This re-add comes after the cap check in addData2Queue, so the 5000 limit is not
                // applied again here.
                monitorQueue.add(immediatelyBean);
            }
        }
        else{
            //直接上报数据
            if(immediatelyBean.apmRequestInfo != null){
                if(APM.isDebugAble()){
                    ApmLogger.i("立即上传数据,type=" + immediatelyBean.type);
                }
                // A one-item list is sent with the bean's own type, so single records and batches
                // go through the same uploadQueueTrace path.
                List<ApmBaseRequestInfo> lists = new ArrayList<>();
                lists.add(immediatelyBean.apmRequestInfo);
                ApmManager.uploadQueueTrace(lists,immediatelyBean.type);
            }
        }
    }


    /**
     * Removes pending messages, quits the looper and drops both references. Afterwards every send
     * method and restart return without doing anything, and getLooper returns null. A second call
     * runs stop(), finds the thread null and returns. Failures are passed to crashReport.
     */
    public void destroy(){
        try{
            stop();
            if(mInternalThread == null){
                return;
            }
            // quit() discards messages still in the looper, so records still waiting as add
            // messages are lost. Records already in monitorQueue stay in memory, but nothing sends
            // them until start() is called again.
            mInternalThread.quit();
            mInternalThread = null;
            mInternalHandler = null;
        }
        catch(Throwable ex){
            ApmUtils.crashReport(ex);
        }
    }

    /**
     * Null before start() and after destroy().
     */
    public Handler getHandler(){
        return mInternalHandler;
    }

    /**
     * Returns the worker looper, or null when the handler is not set up.
     */
    public Looper getLooper(){
        if(mInternalHandler == null){
            return null;
        }
        return mInternalHandler.getLooper();
    }

    /**
     * Dispatches the two message kinds on the worker thread; any other what value is ignored. It
     * always returns false, so the Handler's own handleMessage is also called after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(msg == null){
            return false;
        }

        try{
            // Upload cycle: it needs network and init info, drains one batch, then schedules the
            // next cycle either at once or after mDelay.
            if(msg.what == MSG_DELAY_UPLOAD){

                // 上报后队列中剩余的数据量，未上报时为0
                int queueSize = 0;
                // Errors inside this block are swallowed so that the rescheduling after it still
                // runs and the timer does not stop.
                try{
                    //没网，不上报
                    if(!ApmUtils.isNetworkAvailable()){
                        if(APM.isDebugAble()){
                            ApmLogger.e("网络不通，不能发送数据");
                        }
                    }
                    else {
                        //校验初始化的数据
                        ApmInitResponseBean initInfo = ApmInstance.getInstance().getInitInfo();
                        //如果获取不到初始化信息,则重新操作
                        if(initInfo== null || initInfo.config == null){
                            // Missing init info triggers ApmManager.init(), and nothing is
                            // uploaded in this cycle. Once 50 retries are used up, each later
                            // cycle only logs and reschedules.
                            if(initRetryIndex < INIT_RETRY_MAX){
                                initRetryIndex++;
                                if(APM.isDebugAble()){
                                    ApmLogger.e("init失败,重新执行init操作,第" + initRetryIndex + "次");
                                }
                                ApmManager.init();
                            }
                            else{
                                if(APM.isDebugAble()){
                                    ApmLogger.e("init重试次数到上线,此次APM不能生效");
                                }
                            }
                        }
                        else{
                            // Server config is re-read every cycle. Zero or negative values keep
                            // the previous batch size and interval.
                            if(initInfo.config.logBatchMax > 0){
                                mPerUploadMaxNum = initInfo.config.logBatchMax;
                            }
                            if(initInfo.config.logInterval > 0){
                                mDelay = initInfo.config.logInterval ;
                            }

                            if(monitorQueue != null){
                                // Every add to monitorQueue happens on this same thread, so the
                                // size read here cannot change before the poll loop runs.
                                int size = monitorQueue.size();
                                if(APM.isDebugAble()){
                                    ApmLogger.i("当前队列size=" + size);
                                }
                                if(size > 0){
                                    if(requestNetInfoList == null){
                                        requestNetInfoList = new ArrayList<>();
                                    }
                                    if(requestAppLaunchInfoList == null){
                                        requestAppLaunchInfoList = new ArrayList<>();
                                    }
                                    if(requestWebViewInfoList == null){
                                        requestWebViewInfoList = new ArrayList<>();
                                    }
                                    if(requestErrorInfoList == null){
                                        requestErrorInfoList = new ArrayList<>();
                                    }
                                    if(requestActivityLaunchInfoList == null){
                                        requestActivityLaunchInfoList = new ArrayList<>();
                                    }
                                    if(requestAppLaunchCustomInfoList == null){
                                        requestAppLaunchCustomInfoList = new ArrayList<>();
                                    }
                                    if(requestBlockList == null){
                                        requestBlockList = new ArrayList<>();
                                    }
                                    if(requestMemoryList == null){
                                        requestMemoryList = new ArrayList<>();
                                    }
                                    if(requestCustomCostList == null){
                                        requestCustomCostList = new ArrayList<>();
                                    }
                                    if(requestCrashList == null){
                                        requestCrashList = new ArrayList<>();
                                    }

                                    // The same list objects are reused every cycle and cleared
                                    // here, so each upload call below sees only this batch's
                                    // records.
                                    requestNetInfoList.clear();
                                    requestAppLaunchInfoList.clear();
                                    requestWebViewInfoList.clear();
                                    requestErrorInfoList.clear();
                                    requestActivityLaunchInfoList.clear();
                                    requestAppLaunchCustomInfoList.clear();
                                    requestBlockList.clear();
                                    requestMemoryList.clear();
                                    requestCustomCostList.clear();
                                    requestCrashList.clear();

                                    //每次最多上报mPerUploadMaxNum条数据
                                    int uploadSize = size > mPerUploadMaxNum ? mPerUploadMaxNum : size;
                                    // uploadSize is the smaller of size and mPerUploadMaxNum. With
                                    // 23 queued and a batch max of 10, 10 are polled and 13
                                    // remain.
                                    ApmQueueBean tempBean;
                                    for (int i = 0; i < uploadSize; i++) {
                                        // poll removes each record from the queue before it is
                                        // sent. A null bean, or one without apmRequestInfo, still
                                        // uses up a slot, so a batch may hold fewer than
                                        // uploadSize records.
                                        tempBean = monitorQueue.poll();
                                        //有效数据按类型加入对应的列表
                                        if (tempBean != null && tempBean.apmRequestInfo != null) {

                                            try{
                                                // Common fields are filled at batch time, and only
                                                // where the record left them empty. The app name
                                                // comes from ApmConstants; version, uuid, account
                                                // and channel come from the APM config. An empty
                                                // config value leaves its field empty.
                                                if(APM.getApmConfig() != null){
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.ap)){
                                                        if(!TextUtils.isEmpty(ApmConstants.getAppName())){
                                                            tempBean.apmRequestInfo.ap = ApmConstants.getAppName();
                                                        }
                                                    }
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.apv)){
                                                        if(!TextUtils.isEmpty(APM.getApmConfig().getVersionName())){
                                                            tempBean.apmRequestInfo.apv = APM.getApmConfig().getVersionName();
                                                        }
                                                    }
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.amv)){
                                                        if(!TextUtils.isEmpty(APM.getApmConfig().getVersionCode())){
                                                            tempBean.apmRequestInfo.amv = APM.getApmConfig().getVersionCode();
                                                        }
                                                    }
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.dev)){
                                                        if(!TextUtils.isEmpty(APM.getApmConfig().getUuid())){
                                                            tempBean.apmRequestInfo.dev = APM.getApmConfig().getUuid();
                                                        }
                                                    }
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.uid)){
                                                        if(!TextUtils.isEmpty(APM.getApmConfig().getAccountId())){
                                                            tempBean.apmRequestInfo.uid = APM.getApmConfig().getAccountId();
                                                        }
                                                    }
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.ch)){
                                                        if(!TextUtils.isEmpty(APM.getApmConfig().getChannel())){
                                                            tempBean.apmRequestInfo.ch = APM.getApmConfig().getChannel();
                                                        }
                                                    }
                                                }

                                                // Network type, carrier and screen size also fill
                                                // only empty fields. They are skipped while no
                                                // application context is available.
                                                if(APM.getApplication() != null && APM.getApplication().getApplicationContext() != null){
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.ne)){
                                                        tempBean.apmRequestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
                                                    }
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.ca)){
                                                        tempBean.apmRequestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
                                                    }
                                                    if(TextUtils.isEmpty(tempBean.apmRequestInfo.res)){
                                                        // Resolution is written as width*height, for example
                                                        // 1080*2340.
                                                        tempBean.apmRequestInfo.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
                                                    }
                                                }
                                            }
                                            catch(Throwable ex){

                                            }


                                            // Records are sorted by type 1 to 10. A type outside
                                            // that range is polled but added to no list, so it is
                                            // never uploaded.
                                            if (tempBean.type == 2) {
                                                requestNetInfoList.add(tempBean.apmRequestInfo);
                                            } else if (tempBean.type == 1) {
                                                requestAppLaunchInfoList.add(tempBean.apmRequestInfo);
                                            }
                                            else if (tempBean.type == 3) {
                                                requestWebViewInfoList.add(tempBean.apmRequestInfo);
                                            }
                                            else if (tempBean.type == 4) {
                                                requestErrorInfoList.add(tempBean.apmRequestInfo);
                                            }
                                            else if (tempBean.type == 5) {
                                                requestActivityLaunchInfoList.add(tempBean.apmRequestInfo);
                                            }
                                            else if (tempBean.type == 6) {
                                                requestAppLaunchCustomInfoList.add(tempBean.apmRequestInfo);
                                            }
                                            else if (tempBean.type == 7) {
                                                requestBlockList.add(tempBean.apmRequestInfo);
                                            }
                                            else if (tempBean.type == 8) {
                                                requestMemoryList.add(tempBean.apmRequestInfo);
                                            }
                                            else if (tempBean.type == 9) {
                                                requestCustomCostList.add(tempBean.apmRequestInfo);
                                            }
                                            else if(tempBean.type == 10){
                                                requestCrashList.add(tempBean.apmRequestInfo);
                                            }

                                        }


                                    }

                                    //上报冷启动数据
                                    ApmManager.uploadQueueTrace(requestAppLaunchInfoList, 1);
                                    //上报自定义冷启动数据
                                    ApmManager.uploadQueueTrace(requestAppLaunchCustomInfoList, 6);
                                    //上报网络数据
                                    ApmManager.uploadQueueTrace(requestNetInfoList, 2);
                                    //上报web加载数据
                                    ApmManager.uploadQueueTrace(requestWebViewInfoList, 3);
                                    //上报error log数据
                                    ApmManager.uploadQueueTrace(requestErrorInfoList, 4);
                                    //上报activity加载数据
                                    ApmManager.uploadQueueTrace(requestActivityLaunchInfoList, 5);
                                    //上报卡顿数据
                                    ApmManager.uploadQueueTrace(requestBlockList, 7);
                                    //上报内存数据
                                    ApmManager.uploadQueueTrace(requestMemoryList, 8);
                                    //上报自定义耗时数据
                                    ApmManager.uploadQueueTrace(requestCustomCostList, 9);
                                    //上报崩溃捕获数据
                                    ApmOkHttpTag apmOkHttpTag = new ApmOkHttpTag();
                                    // Crash records are uploaded with a tag of type 10 that
                                    // carries their und values.
                                    apmOkHttpTag.type = 10;
                                    List<String> tempList = new ArrayList<>();
                                    // Only ApmCrashRequestInfo entries contribute an und value, in
                                    // list order. Any other entry in the crash list is uploaded
                                    // without one.
                                    for(ApmBaseRequestInfo baseRequestInfo:requestCrashList){
                                        if(baseRequestInfo!= null && baseRequestInfo instanceof ApmCrashRequestInfo){
                                            tempList.add(((ApmCrashRequestInfo) baseRequestInfo).und);
                                        }
                                    }
                                    apmOkHttpTag.uniqueIdList = tempList;
                                    ApmManager.uploadQueueTrace(requestCrashList, apmOkHttpTag, 10);

                                    // Records left after the poll. If there are still at least
                                    // this batch's size, another full batch is ready.
                                    queueSize = monitorQueue.size();
                                    //如果此时队列中的数据量已经大于最大值了，应该立即做发送数据
                                    if(mInternalHandler != null && queueSize >= uploadSize){
                                        // For example, 23 queued with a batch of 10 leaves 13, so
                                        // the next cycle is posted at once. That cycle leaves 3,
                                        // which is below 10, so it falls back to the delayed
                                        // schedule.
                                        if(APM.isDebugAble()){
                                            ApmLogger.i("数据又攒够了，执行立即上报数据指令,当前队列size=" + queueSize);
                                        }
                                        mInternalHandler.sendEmptyMessage(MSG_DELAY_UPLOAD);
                                        // Returning here skips the delayed send below, so this
                                        // cycle posts only one follow-up message.
                                        return false;
                                    }
                                }
                            }
                        }

                    }
                }
                catch(Throwable ex){

                }

                // Reached after no network, missing init info, an empty queue, a partial batch or
                // a swallowed error. queueSize is still 0 when nothing was uploaded.
                if(mInternalHandler != null){
                    if(APM.isDebugAble()){
                        ApmLogger.i("执行延迟上报数据指令,当前队列size=" + queueSize);
                    }
                    // Uses the mDelay just refreshed from config, so a new logInterval takes
                    // effect from this cycle on.
                    mInternalHandler.sendEmptyMessageDelayed(MSG_DELAY_UPLOAD,mDelay);
                }
            }
            else if(msg.what == MSG_ADD_QUEUE){
                // Records are enriched and routed on this thread in message order.
                addData2Queue(msg);
            }
        }
        catch(Exception ex){
            // Both catch branches report the failure through crashReport, and the method still
            // returns false.
            ApmUtils.crashReport(ex);
        }
        catch(Throwable ex){
            ApmUtils.crashReport(ex);
        }
        return false;
    }

    /**
     * 为了定时上报,准备重启
     */
    public void restart(){
        // Does nothing before start() or after destroy().
        if(mInternalHandler == null){
            return;
        }
        // Pending upload messages are not removed first. After stop() this leaves one timer chain;
        // calling it while the timer is running leaves two.
        mInternalHandler.sendEmptyMessageDelayed(MSG_DELAY_UPLOAD,mDelay);
    }

    /**
     * 发送消息到队列中
     * @param msg
     */
    public void sendAddQueueMessage(Message msg){
        // Each check returns silently. A message sent before start(), after destroy(), or after
        // the worker thread has died is dropped without notice.
        if(mInternalHandler == null){
            return;
        }
        if(mInternalHandler.getLooper() == null){
            return;
        }
        if(mInternalHandler.getLooper().getThread() == null){
            return;
        }
        if(!mInternalHandler.getLooper().getThread().isAlive()){
            return;
        }
        if(msg == null){
            return;
        }
        // Delivered after the messages already pending, in normal order.
        mInternalHandler.sendMessage(msg);
    }

    /**
     * 发送消息到消息队列的最前面
     * @param msg
     */
    public void sendFrontQueueMessage(Message msg){
        // Same guards as sendAddQueueMessage. The debug log runs even when the message is then
        // dropped.
        if(APM.isDebugAble()){
            ApmLogger.i("sendFrontQueueMessage");
        }
        if(mInternalHandler == null){
            return;
        }
        if(mInternalHandler.getLooper() == null){
            return;
        }
        if(mInternalHandler.getLooper().getThread() == null){
            return;
        }
        if(!mInternalHandler.getLooper().getThread().isAlive()){
            return;
        }
        if(msg == null){
            return;
        }
        // Posting at the front makes this record handled before messages already waiting,
        // including a due upload cycle.
        mInternalHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * 开启
     */
    public void start(){
        // Creates and starts the worker thread named sgmWorkTimer, with priority value 1.
        // HandlerThread.getLooper blocks until the looper is ready, so the handler can be built
        // right away.
        mInternalThread = new HandlerThread("sgmWorkTimer", 1);
        mInternalThread.start();

        mInternalHandler = new Handler(mInternalThread.getLooper(), this);
        // The first upload cycle runs after mDelay; later cycles reschedule themselves from
        // handleMessage.
        mInternalHandler.sendEmptyMessageDelayed(MSG_DELAY_UPLOAD,mDelay);
    }

    /**
     * 停止
     */
    public void stop(){
        // Does nothing before start() or after destroy().
        if(mInternalHandler == null){
            return;
        }
        // Removing both kinds stops the timer chain and discards records still waiting as add
        // messages. monitorQueue and the thread are kept, so restart() can resume uploads.
        mInternalHandler.removeMessages(MSG_DELAY_UPLOAD);
        mInternalHandler.removeMessages(MSG_ADD_QUEUE);
    }
}
