/*
 * Wraps the base network client for gateway requests and holds process-wide state: a queue of
 * pending request/callback pairs and an on/off flag for gateway mode. Every static accessor is
 * synchronized on the class, so changes made through them are serialized across threads.
 * requestSync turns the asynchronous sendRequest into a blocking call by waiting on a latch until
 * the callback finishes.
 */
package net.dalsalio;

import android.content.Context;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.PendingRequest;
import com.jd.jrapp.library.libnetworkbase.ICall;
import com.jd.jrapp.library.libnetworkbase.IJRResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import app.net.facade.ClientConstants;
import app.net.facade.ClientHub;
import app.network.gateway.interceptor.GatewayResponse;
import app.network.request.NetworkWrapper;
import network.request.interceptor.ApiRequest;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

public class GatewayClient extends NetworkWrapper<GatewayResponse> {

	/**
	 * 挂起请求队列
	 */
	private static volatile LinkedList<PendingRequest> sPendingRequests = new LinkedList<PendingRequest>();
	/**
	 * 是否启用网关模式
	 */
	private static volatile boolean sIsEnable = true;

    public GatewayClient(Context context) {
        super(context);
    }

	/**
	 * 获取挂起请求队列
	 */
	public static synchronized LinkedList<PendingRequest> getPendingRequests() {
		// Hands out the live list itself, so callers that modify or iterate it act on the same
		// queue that enqueueRequest and clearPendingRequests use.
		return sPendingRequests;
	}

	/**
	 * 是否已启用
	 * @return true：启用 false：非启用
	 */
	public static synchronized boolean isEnabled(){
		return sIsEnable;
	}

	/**
	 * 同步请求，阻塞直到请求结束
	 */
	@Deprecated
	public GateWayResultBean requestSync(ApiRequest apiRequest, final Class clazz){
		final CountDownLatch latch = new CountDownLatch(1);
		final GateWayResultBean[] response = new GateWayResultBean[]{null};
		sendRequest(apiRequest, new GatewayResponseCallback(clazz) {

			@Override
			protected boolean interceptResponse(ICall icall, JRResponse jrResponse) {
				if(jrResponse instanceof GatewayResponse){
					GatewayResponse gatewayResponse = (GatewayResponse) jrResponse;
					// Captures the parsed bean before the base handling runs; a response of any
					// other type leaves the slot null.
					response[0] = gatewayResponse.getBean();
				}
				return super.interceptResponse(icall, jrResponse);
			}

			@Override
			public void onFinish(boolean fromCache) {
				super.onFinish(fromCache);
				latch.countDown();
			}

		});

		try {
			// Blocks the caller until onFinish runs, which releases the latch on failure as well
			// as on success; if onFinish is delivered on this same thread, the wait never ends.
			latch.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Null when no gateway response arrived, or when the wait was interrupted before one did.
		return response[0];
	}

	/**
	 * 发送网络请求
	 */
	@Override
	public ICall sendRequest(JRRequest jrRequest, IJRResponseCallback cb){
		return super.sendRequest(jrRequest, cb);
	}

	/**
	 * 入队请求
	 */
	public static synchronized void enqueueRequest(JRRequest request, @SuppressWarnings("rawtypes") GatewayResponseCallback cb){
		// Logs, for example, main(1)--> followed by the request URL, naming the enqueuing thread
		// and its id.
		ClientHub.logMessage(ClientConstants.LOG_TAG, Thread.currentThread().getName()+"("+Thread.currentThread().getId()+")-->"+request.getUrl());
		sPendingRequests.add(new PendingRequest(request, cb));
	}


	/**
	 * 清除等待请求
	 */
	public static synchronized void clearPendingRequests() {
		sPendingRequests.clear();
	}

	/**
	 * 切换网关模式
	 * @param enable true：启用 false：不启用
	 */
	public static synchronized void setEnabled(boolean enable){
		sIsEnable = enable;
	}
}
