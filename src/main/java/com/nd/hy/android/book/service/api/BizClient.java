/*
 * Holds the single BizProtocol proxy, built in the static initializer on a RestAdapter with the
 * JSON converter, error handler and request interceptor defined alongside. Each request passes
 * through the interceptor, which adds User-Agent and terminalCode headers. When there is no
 * network and the query holds offline=true, it also stores the request in the database. It then
 * appends the access token as a query parameter. The same initializer registers
 * RetrofitErrConverter with SimpleOperation.
 */
package com.nd.hy.android.book.service.api;

import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.book.base.AuthProvider;
import com.nd.hy.android.book.base.Config;
import com.nd.hy.android.book.data.model.OfflineRequest;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.device.UserAgentUtils;
import com.nd.hy.android.commons.util.net.NetStateManager;
import com.nd.hy.android.hermes.frame.action.SimpleOperation;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.UrlConnectionClient;
import retrofit.mime.FormUrlEncodedTypedOutput;

public enum  BizClient {

    INSTANCE;

    /**
     * Assigned once in the static block below; getApi hands out this shared proxy.
     */
    private static BizProtocol api;
    private static String sUserAgent;

    public BizProtocol getApi() {

        return api;
    }


    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // Computed on the first request, then reused for every later one.
            if(sUserAgent==null) {
                sUserAgent = UserAgentUtils.get(AppContextUtil.getContext());
            }
            request.addHeader("User-Agent", sUserAgent);

            // Tablets send terminalCode 3002, other devices 3001.
            if(AndroidUtil.isTabletDevice()){
                request.addHeader(BizProtocol.BKEY_TERMINAL_CODE,BizProtocol.BKEY_TERMINAL_CODE_PAD);
            }else{
                request.addHeader(BizProtocol.BKEY_TERMINAL_CODE,BizProtocol.BKEY_TERMINAL_CODE_PHONE);
            }

            //离线缓存
            if (!NetStateManager.onNet()) {
                // Runs before the token is added below, so the saved query string holds no
                // accessToken; the request is not stopped here and still goes out.
                handleOfflineRequest(request);
            }

            String token = AuthProvider.INSTANCE.getUserAccessToken();
            if (token != null) {
                request.addQueryParam(BizProtocol.TOKEN, token);
            }
        }
    };
    /**
     * Retrofit's internal request builder class; if it cannot be loaded this stays null and
     * handleOfflineRequest saves nothing.
     */
    private static Class CLS_BUILDER = null;

    static {
        try {
            CLS_BUILDER = Class.forName("retrofit.RequestBuilder");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (api == null) {
            // The FULL log level writes headers and bodies through Logger under the tag mooc, and
            // only where that tag is loggable at DEBUG: the URLs carry the access token.
            RestAdapter adapter = new RestAdapter.Builder()
                    .setClient(new UrlConnectionClient())
                    .setEndpoint(Config.API_URL)
                    .setLog(new Logger())
                    .setConverter(new JsonConverter(ObjectMapperUtils.getMapperInstance()))
                    .setLogLevel(Log.isLoggable("mooc", Log.DEBUG) ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(interceptor)
                    .setErrorHandler(new BasicErrorHandler())
                    .build();
            api = adapter.create(BizProtocol.class);
            SimpleOperation.setConverter(new RetrofitErrConverter());
        }
    }

    // 无网络时，将带 offline=true 参数的请求保存到数据库，待同步时再提交
    private static void handleOfflineRequest(RequestInterceptor.RequestFacade requestFacade) {
        // Only the concrete retrofit.RequestBuilder is handled, because its private fields are
        // read by name through reflection; a field that is not found comes back as null.
        if (requestFacade.getClass().equals(CLS_BUILDER)) {
            StringBuilder query = getField(CLS_BUILDER, requestFacade, "queryParams");
            String queryUrl = query == null ? "" : query.toString();
            // Plain substring test on the encoded query: sendStudyRecord(id, true) yields
            // offline=true and is saved, while offline=false or no offline parameter skips saving.
            if (queryUrl.contains("offline=true")) {
                String url = getField(CLS_BUILDER, requestFacade, "apiUrl");
                String relativeUrl = getField(CLS_BUILDER, requestFacade, "relativeUrl");
                String method = getField(CLS_BUILDER, requestFacade, "requestMethod");
                List<Header> headerList = getField(CLS_BUILDER, requestFacade, "headers");
                // Full address, e.g. Config.API_URL followed by /v1/book/record; an empty relative
                // URL leaves just the base.
                String realUrl = url + (TextUtils.isEmpty(relativeUrl) ? "" : relativeUrl);
                String uid = String.valueOf(AuthProvider.INSTANCE.getUserId());
                ByteArrayOutputStream bos;
                String bodyString = null;
                // Only a form-encoded body is written out; a null body or another body type throws
                // inside this try and bodyString stays null.
                try {
                    FormUrlEncodedTypedOutput body = getField(CLS_BUILDER, requestFacade, "body");
                    bos = new ByteArrayOutputStream();
                    body.writeTo(bos);
                    bodyString = bos.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OfflineRequest temp = OfflineRequest.build(uid, realUrl, queryUrl, method, headerList, bodyString);
                temp.save();
                Log.d("offline", temp.toString());
            }
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a missing or inaccessible field prints
     * its stack trace and yields null.
     */
    private static <T> T getField(Class clazz, Object object, String fieldName) {
        try {
            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return (T) declaredField.get(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private static class Logger implements RestAdapter.Log {

        @Override
        public void log(String s) {
            Log.d("mooc", s);
        }
    }
}
