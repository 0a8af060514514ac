/*
 * Builds one shared Retrofit client against the channel host for channel activation, init, order
 * creation and fetching a host data file. The first three wrap their arguments in a ChannelRequest
 * and send its built header and body maps. The holder class creates the instance on the first call
 * to httpClient(), and its constructor sets mApi before any endpoint method can run. Requests pass
 * through the plugin interceptor and then basic logging. Responses are converted by Jackson before
 * scalars and come back as Publisher streams.
 */
package com.cytelix.game.channel.http;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.json.CJActive;
import com.cytelix.game.channel.json.CJHost;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.channel.json.CJOrder;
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
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.io.IOException;
import java.util.Map;

public class ChannelHttpClient {

    private interface Api {

        /**
         * The {field} placeholder is filled by the active and init methods.
         */
        String URL_ACTIVE = "v2/{field}/active";
        String URL_INIT = "v2/{field}/android/init";
        /**
         * Fixed to the hardcore segment; unlike active and init, order has no own variant.
         */
        String URL_ORDER_CREATE = "v2/hardcore/order";

        @FormUrlEncoded
        @POST(URL_ACTIVE)
        Publisher<CJActive> active(@Path("field") String field,
                                   @HeaderMap Map<String, String> header,
                                   @FieldMap Map<String, String> param);

        @GET
        Publisher<CJHost> host(@Url String url);

        @GET(URL_INIT)
        Publisher<CJInit> init(@Path("field") String field,
                               @HeaderMap Map<String, String> header,
                               @QueryMap Map<String, String> param);

        @FormUrlEncoded
        @POST(URL_ORDER_CREATE)
        Publisher<CJOrder> order(@HeaderMap Map<String, String> header,
                                 @FieldMap Map<String, String> param);

    }

    /**
     * Holds the same metadata key string that ChannelRequest.device reads for the pkgid header.
     */
    public static final String PKG_ID = "com.cytelix.game.package.id";
    private Api mApi;

    private ChannelHttpClient() {
        initOkHttpClientAndRetrofit2(Constants.Channel.getHost());
    }
    public static final ChannelHttpClient httpClient() {
        return Holder.holder;
    }

    /**
     * pkgId becomes the pkgid header. It is set after create, which is where the request gets
     * its base headers.
     */
    public Publisher<CJActive> active(String pkgId, boolean hardCore) {
        // The request is named by api so that RequestMap can apply its setup for that name.
        ChannelRequest request = ChannelRequest.create("channel-active");
        request.putHeader("pkgid", pkgId);
        // hardCore picks the path segment: true gives v2/hardcore/active, false gives
        // v2/own/active.
        return mApi.active(hardCore ? "hardcore" : "own", request.buildHeader(), request.buildBody());
    }

    public Publisher<CJHost> host(String channelPath) {
        // The path gets /data.json appended; for example, a channelPath of "cdn/abc" requests
        // "cdn/abc/data.json" relative to the host.
        return mApi.host(channelPath + "/data.json");
    }

    public Publisher<CJInit> init(String pkgId, boolean hardCore) {
        ChannelRequest request = ChannelRequest.create("channel-init");
        request.putHeader("pkgid", pkgId);
        // Because init is a GET, the body map is sent as query parameters:
        // v2/hardcore/android/init or v2/own/android/init.
        return mApi.init(hardCore ? "hardcore" : "own", request.buildHeader(), request.buildBody());
    }

    /**
     * Called from the constructor and can be called again to switch hosts. Retrofit rejects a
     * baseUrl whose path does not end in '/'.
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
        // Converters are asked in the order they are registered, so Jackson handles a type before
        // scalars gets a chance.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl).addCallAdapterFactory(RxLiteCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build();
        mApi = retrofit.create(Api.class);
    }

    public Publisher<CJOrder> order(String pkgId, Map<String, String> headers, Map<String, String> params) {
        // The pkgid is put first, then the caller's headers and params are merged in, and the
        // header and body maps are built last, so they include everything added.
        ChannelRequest request = ChannelRequest.create("channel-order-creater");
        request.putHeader("pkgid", pkgId);
        request.putHeader(headers);
        request.put(params);
        return mApi.order(request.buildHeader(), request.buildBody());
    }

    /**
     * Lazy singleton holder, initialised once by the JVM on the first call to httpClient().
     */
    private static final class Holder {
        private static final ChannelHttpClient holder = new ChannelHttpClient();
    }

}
