/*
 * Supplies Retrofit instances that share one OkHttpClient and the RxJava2 call adapter, together
 * with the server status codes and message strings that HttpHelper checks. Two instances target
 * BASE_URL: one parses JSON with Gson and one returns raw strings through the scalars converter.
 * Two more target a caller-given base URL for outside services. Each Retrofit is built on first
 * request and reused afterwards.
 */
package com.teltelin.wish.teltelin.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {
    /**
     * Read once when the class loads. Setting the teltelin.baseUrl system property before that
     * overrides the built-in address.
     */
    public static final String BASE_URL = System.getProperty("teltelin.baseUrl", "https://app-server.example/phone/");

    /**
     * Value of the code field that handleSuccess treats as success; the codes 101 and 102 below
     * trigger its token handling.
     */
    public static final int REQUEST_SUCCESS = 1;
    /**
     * 状态码 token 失效
     */
    public static final int REQUEST_TOKEN_FAIL = 101;
    /**
     * 状态码 token 不一致
     */
    public static final int REQUEST_TOKEN_UNEQUAL = 102;



    //参数错误
    public static final String ERROR_MSG_PARAM_ERROR = "PARAM_ERROR";
    //用户重复登录
    public static final String ERROR_MSG_LOGIN_REPEAT = "LOGIN_REPEAT";
    //token 过期
    public static final String ERROR_MSG_TOKEN_OVERTIME = "TOKEN_OVERTIME";
    /**
     * Created eagerly during class initialization, so getInstance needs no locking.
     */
    private static RetrofitManager ourInstance = new RetrofitManager();
    /**
     * 包含json 解析
     */
    private Retrofit jsonRetrofit, stringRetrofit;
    /**
     * 第三方接口
     */
    private Retrofit thirdPartyStringRetrofit;
    private Retrofit thirdPartyJsonRetrofit;
    /**
     * Connect and read timeouts both end at 20 seconds, since the later connectTimeout call sets
     * the value.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            // 请求体含密码和token，不记录内容
            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            .build();

    private RetrofitManager() {

    }

    public static RetrofitManager getInstance() {
        return ourInstance;
    }

    /**
     * 默认入口
     */
    public Retrofit getJsonRetrofit() {
        // Built on the first call and returned unchanged afterwards; there is no locking around
        // the null check.
        if (jsonRetrofit == null) {
            jsonRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(mOkHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return jsonRetrofit;
    }

    /**
     * Same server as getJsonRetrofit, but bodies come back as plain strings through
     * ScalarsConverterFactory.
     */
    public Retrofit getStringRetrofit() {
        if (stringRetrofit == null) {
            stringRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(mOkHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return stringRetrofit;
    }

    /**
     * 第三方接口
     */
    public Retrofit getThirdPartyStringRetrofit(String baseUrl) {
        // Only the baseUrl from the first call is used; later calls get the same instance whatever
        // URL they pass. Example: calling with host A and then host B still returns the Retrofit
        // bound to A.
        if (thirdPartyStringRetrofit == null) {
            thirdPartyStringRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mOkHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return thirdPartyStringRetrofit;
    }

    public Retrofit getThirdPartyJsonRetrofit(String baseUrl) {
        // Same caching rule as the string variant, but responses are parsed with Gson.
        if (thirdPartyJsonRetrofit == null) {
            thirdPartyJsonRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mOkHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return thirdPartyJsonRetrofit;
    }
}
