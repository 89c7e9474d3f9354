/*
 * Sends asynchronous HTTP requests through one shared OkHttp client and hands each result to a
 * listener. sendRequest reads the listener's declared type argument and picks a text path,
 * optionally parsed into a JSONObject, or a byte path. Both paths build their Request through
 * buildRequest from a RequestEntity. Each call is kept in a shared list until its callback
 * finishes, so cancelPendingRequest can cancel whatever is still in flight. An interceptor adds
 * the phone-info header to every outgoing request.
 */
package com.baidu.naviapi.okhttp;

import android.util.Log;

import com.baidu.naviapi.okhttp.log.BNLogUtil;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可支持 http(s) 协议的请求；
 *  支持的功能点：
 * 1.get  post  delete 请求
 */

public class OkHttpManager extends HttpClient {

    /**
     * Seconds, applied separately to connect, write and read, so one call can take longer than 30
     * seconds in total.
     */
    private static final int TIMEOUT = 30;
    private OkHttpClient mClient;
    /**
     * Calls enqueued but not yet finished; every access synchronizes on this list because OkHttp
     * callbacks remove entries from their own threads.
     */
    private final List<Call> calls = new LinkedList<>();

    private String mOnlineHost;
    private int mOnlinePort;

    /**
     * The JVM initializes this holder once, when getInstance first touches it, so every caller
     * shares one manager and one OkHttpClient.
     */
    public static class LazyHolder {
        public static final OkHttpManager MANAGER = new OkHttpManager();

        private LazyHolder() {
        }
    }

    /**
     * Singleton Holder
     *
     * @return Instance
     */
    public static OkHttpManager getInstance() {
        return LazyHolder.MANAGER;
    }

    private OkHttpManager() {
        // 在线服务器地址及端口
        mOnlineHost = HttpConfig.HOST;
        mOnlinePort = HttpConfig.PORT;
        BNLogUtil.logE("OkHttpManager", "mOnlineHost:" + mOnlineHost + ",mOnlinePort:" + mOnlinePort);
        Log.e("OkHttpManager", "mOnlineHost:" + mOnlineHost + ",mOnlinePort:" + mOnlinePort);
        // Every call made through mClient passes through HttpCommonHeader.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new HttpCommonHeader());
        mClient = builder.build();
    }

    public static class HttpCommonHeader implements Interceptor {

        private HttpCommonHeader() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Rebuilds the request with the same method, body and URL, then appends X-Phone-Info.
            // HttpConfig.phoneInfo is read at send time, so a later change applies to later
            // requests.
            Request request = chain.request();
            String url = request.url().toString();
            Request.Builder builder = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(url);
            builder.addHeader("X-Phone-Info", HttpConfig.phoneInfo);
            return chain.proceed(builder.build());
        }
    }


    /**
     * Listener calls are posted to the main thread through TaskExecutor.ui.
     */
    private void stringRequest(RequestEntity requestEntity, final HttpResponseListener<String> listener) {
        Request request = buildRequest(requestEntity);
        Call newCall = mClient.newCall(request);
        // The call is tracked so cancelPendingRequest() can cancel it, before it is enqueued so
        // that its own callback always finds it to remove. Access is guarded by the calls monitor
        // because callbacks run on OkHttp threads.
        synchronized (calls) {
            calls.add(newCall);
        }
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A null listener still lets the call run and be untracked afterwards.
                if (null != listener) {
                    TaskExecutor.ui(() -> listener.onError(e.getMessage()));
                }
                synchronized (calls) {
                    calls.remove(call);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body here, on the OkHttp thread, before posting, so no
                // network read happens on the main thread. With a null body the listener hears
                // nothing. OkHttp reaches onResponse for any HTTP status, so an error status still
                // arrives here.
                if (null != listener && response.body() != null) {
                    String result = response.body().string();
                    TaskExecutor.ui(() -> listener.onResponse(result));
                }
                synchronized (calls) {
                    calls.remove(call);
                }
            }
        });
    }

    /**
     * Unlike stringRequest, the listener runs directly on the OkHttp callback thread, not the main
     * thread.
     */
    private void byteRequest(RequestEntity requestEntity, final HttpResponseListener listener) {
        Request request = buildRequest(requestEntity);
        Call newCall = mClient.newCall(request);
        synchronized (calls) {
            calls.add(newCall);
        }
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                listener.onError(e.getMessage());
                synchronized (calls) {
                    calls.remove(call);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] result = response.body().bytes();
                listener.onResponse(result);
                synchronized (calls) {
                    calls.remove(call);
                }
            }
        });
    }


    /**
     * Copies the URL and headers, then sets the method. A POST with null params gets no body, so
     * Request.Builder keeps its default GET. getMethod() must be non-null, because a switch on a
     * null enum throws NullPointerException.
     */
    private Request buildRequest(final RequestEntity requestEntity) {
        final Request.Builder requestBuilder = new Request.Builder().url(requestEntity.getUrl());

        if (requestEntity.getHeaders() != null) {
            Map<String, String> headers = requestEntity.getHeaders();
            Iterator<String> it = headers.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = headers.get(key);
                // addHeader appends, so these sit beside the X-Phone-Info header that the
                // interceptor adds later.
                requestBuilder.addHeader(key, value);
            }
        }

        // 获取请求方式
        switch (requestEntity.getMethod()) {
            case GET:
                requestBuilder.get();
                break;
            case POST:
                if (null != requestEntity.getParams()) {
                    final FormBody.Builder bodyBuilder = new FormBody.Builder();
                    // Keys and values must be Strings. A cast failure stops the loop and is only
                    // printed, and the form is sent with the pairs added before it.
                    try {
                        Map params = requestEntity.getParams();
                        Set set = params.keySet();
                        Iterator iterator = set.iterator();
                        while (iterator.hasNext()) {
                            Object key = iterator.next();
                            bodyBuilder.add((String) key, (String) params.get(key));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    final FormBody postBody = bodyBuilder.build();
                    requestBuilder.post(postBody);
                }
                break;
            case DELETE:
                requestBuilder.delete();
                break;
        }
        return requestBuilder.build();
    }

    /**
     * 获取参数的类型
     */
    private static Class<?> getClass(Type type, int i) {
        // A parameterized type yields its i-th argument, a type variable its first bound (Object
        // when unbounded), and anything else is cast to Class.
        if (type instanceof ParameterizedType) { // 处理泛型类型
            return getGenericClass((ParameterizedType) type, i);
        } else if (type instanceof TypeVariable) {
            return getClass(((TypeVariable) type).getBounds()[0], 0); // 处理泛型擦拭对象
        } else {// class本身也是type，强制转型
            return (Class<?>) type;
        }
    }

    /**
     * For an argument List<String> this returns List. A GenericArrayType returns its component
     * type cast to Class.
     */
    private static Class<?> getGenericClass(ParameterizedType parameterizedType, int i) {
        Object genericClass = parameterizedType.getActualTypeArguments()[i];
        if (genericClass instanceof ParameterizedType) { // 处理多级泛型
            return (Class<?>) ((ParameterizedType) genericClass).getRawType();
        } else if (genericClass instanceof GenericArrayType) { // 处理数组泛型
            return (Class<?>) ((GenericArrayType) genericClass).getGenericComponentType();
        } else if (genericClass instanceof TypeVariable) { // 处理泛型擦拭对象
            return getClass(((TypeVariable) genericClass).getBounds()[0], 0);
        } else {
            return (Class<?>) genericClass;
        }
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    @Override
    public void sendRequest(RequestEntity requestEntity, HttpResponseListener listener) {
        // Only the first interface that the listener's own class declares is read, so that class
        // must name HttpResponseListener<X> first, as an anonymous class does. A class declaring
        // no interfaces makes this index throw. Example: new HttpResponseListener<JSONObject>()
        // {...} gives HttpResponseListener<JSONObject>, and argument 0 resolves to JSONObject,
        // which selects the first branch.
        Type type = listener.getClass().getGenericInterfaces()[0];
        Class<?> targetClass = getClass(type, 0);
        String targetClassName = targetClass.getName();
        if (targetClassName.contentEquals("org.json.JSONObject")) {
            // The body is read as text and handed on parsed.
            stringRequest(requestEntity, new HttpResponseListener<String>() {
                @Override
                public void onResponse(String content) {
                    // Runs on the main thread, where stringRequest posted it; a body that is not a
                    // JSON object becomes onError with the parser's message.
                    try {
                        listener.onResponse(new JSONObject(content));
                    } catch (JSONException e) {
                        listener.onError(e.getMessage());
                    }
                }

                @Override
                public void onError(String errMsg) {
                    listener.onError(errMsg);
                }
            });
        } else if (targetClassName.contentEquals("java.lang.String")) {
            stringRequest(requestEntity, listener);
        } else if (targetClassName.contentEquals("byte")) {
            byteRequest(requestEntity, listener);
        } else {
            // Any other type argument, including Object from an unbounded type variable, throws
            // before a request is made.
            throw new IllegalArgumentException("wrong listener type");
        }
    }

    @Override
    public void cancelPendingRequest(String tag) {

    }

    @Override
    public void cancelPendingRequest() {
        BNLogUtil.logI("cancelPendingRequest");
        // Cancelling an enqueued call makes OkHttp report it through onFailure, so listeners may
        // still get onError. Their later remove finds nothing, because the list is cleared here.
        synchronized (calls) {
            for (Call call : calls) {
                if (call == null) {
                    continue;
                }
                call.cancel();
            }
            calls.clear();
        }
    }

    /**
     * Only updates the stored values that the two getters below return.
     */
    public void setOnlineHost(String host, int port) {
        mOnlineHost = host;
        mOnlinePort = port;
    }

    public String getOnlineHost() {
        return mOnlineHost;
    }

    public int getOnlinePort() {
        return mOnlinePort;
    }
}
