/*
 * Builds one shared Retrofit client against the channel host and exposes the hardcore login,
 * order, payment and role endpoints, plus an async payment-notify endpoint, as form-encoded POSTs
 * that return Publisher streams. The instance is created on the first call to httpClient(),
 * through the holder class. Its constructor runs initOkHttpClientAndRetrofit2, so mApi is set
 * before any endpoint method can be reached. Each public method passes the caller's header and
 * field maps to Retrofit unchanged, so the caller builds them. Every request goes through the
 * plugin interceptor first and then basic logging.
 */
package com.cytelix.game.channel.hardgame.http;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.hardgame.json.HJPay;
import com.cytelix.game.channel.hardgame.json.HJRole;
import com.cytelix.game.channel.hardgame.json.HJUser;
import com.cytelix.game.channel.http.ChannelHttpPlugin;
import com.cytelix.game.retrofit2.adapter.rxlite.RxLiteCallAdapterFactory;
import com.cytelix.game.retrofit2.converter.jackson.JacksonsConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.cytelix.game.rxlite.Publisher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.io.IOException;
import java.util.Map;

public class HardGameHttpClient {

    interface Api {

        /**
         * Unlike the other paths, this one starts with a slash, so Retrofit resolves it from the
         * host root and drops any path segment in the base URL.
         */
        @FormUrlEncoded
        @POST("/v2/server/payment-nofity/huawei/async")
        Publisher<HJPay> huaweiOrder(@HeaderMap Map<String, String> header,
                                     @FieldMap Map<String, String> param);
        @FormUrlEncoded
        @POST("v2/hardcore/login")
        Publisher<HJUser> login(@HeaderMap Map<String, String> header,
                                @FieldMap Map<String, String> param);

        @FormUrlEncoded
        @POST("v2/hardcore/ysdk/pay")
        Publisher<HJPay> order(@HeaderMap Map<String, String> header,
                               @FieldMap Map<String, String> param);

        @FormUrlEncoded
        @POST("v2/hardcore/payment")
        Publisher<HJPay> payment(@HeaderMap Map<String, String> header,
                                 @FieldMap Map<String, String> param);

        @FormUrlEncoded
        @POST("v2/hardcore/role-info")
        Publisher<HJRole> role(@HeaderMap Map<String, String> header,
                               @FieldMap Map<String, String> param);

    }

    /**
     * Replaced on every initOkHttpClientAndRetrofit2 call, so calls made afterwards use the newest
     * base URL.
     */
    private Api mApi;

    private HardGameHttpClient() {
        initOkHttpClientAndRetrofit2(Constants.Channel.getHost());
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation runs the
     * constructor once, even when threads race.
     */
    public static final HardGameHttpClient httpClient() {
        return Holder.holder;
    }

    public Publisher<HJPay> huaweiOrder(Map<String, String> header, Map<String, String> param) {
        return mApi.huaweiOrder(header, param);
    }

    /**
     * Public, so it can be called again to point the client at another host. Retrofit rejects a
     * baseUrl whose path does not end in '/', because the relative endpoint paths are appended
     * after it.
     */
    public void initOkHttpClientAndRetrofit2(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return ChannelHttpPlugin.intercept(chain);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        // Converters are asked in the order they are registered, so the Jackson factory gets the
        // first chance at every body and response type, ahead of scalars.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl).addCallAdapterFactory(RxLiteCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();
        mApi = retrofit.create(Api.class);
    }

    public Publisher<HJUser> login(Map<String, String> header, Map<String, String> param) {
        return mApi.login(header, param);
    }

    public Publisher<HJPay> order(Map<String, String> header, Map<String, String> param) {
        return mApi.order(header, param);
    }

    public Publisher<HJPay> payment(Map<String, String> header, Map<String, String> param) {
        return mApi.payment(header, param);
    }

    public Publisher<HJRole> role(Map<String, String> header, Map<String, String> param) {
        return mApi.role(header, param);
    }

    /**
     * Lazy singleton holder, whose field is built only when httpClient() first touches this class.
     */
    private static final class Holder {
        private static final HardGameHttpClient holder = new HardGameHttpClient();
    }

}
