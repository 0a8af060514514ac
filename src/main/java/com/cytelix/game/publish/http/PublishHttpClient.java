/*
 * Provides one lazily created client for the publish backend. The constructor reads the host once,
 * builds an OkHttp client whose first interceptor hands each call to the reflective plugin and
 * whose second logs basic request lines, and wires it into a Retrofit proxy for the private Api
 * interface. Each public method creates a PublishRequest tagged with an action name and optionally
 * merges caller headers and body fields. It then passes the built header and body maps to the
 * matching endpoint. Results arrive as Publisher streams decoded into PJ response types.
 */
package com.cytelix.game.publish.http;

import com.cytelix.game.Constants;
import com.cytelix.game.publish.json.PJActive;
import com.cytelix.game.publish.json.PJInit;
import com.cytelix.game.publish.json.PJPay;
import com.cytelix.game.publish.json.PJRole;
import com.cytelix.game.publish.json.PJUser;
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
import retrofit2.http.QueryMap;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class PublishHttpClient {

    /**
     * Holder idiom: the JVM initialises Holder only on the first httpClient() call, so the
     * constructor and its network setup run once, lazily, under class-initialisation locking.
     */
    private final static class Holder {
        private final static PublishHttpClient holder = new PublishHttpClient();
    }

    public final static PublishHttpClient httpClient() {
        return Holder.holder;
    }

    /**
     * Meta-data keys read by PublishRequest.device to fill the gameid and pkgid headers; the same
     * applies to PKG_ID below.
     */
    public final static String GAME_ID = "com.cytelix.game.id";

    public final static String PKG_ID = "com.cytelix.game.package.id";

    /**
     * Assigned once in the constructor; every request method goes through this Retrofit proxy.
     */
    private Api mApi;

    private PublishHttpClient() {
        // The host is read only here, so the singleton never sees a later change; Retrofit rejects
        // a base URL whose path does not end in '/', and the relative Api paths resolve against
        // it.
        String host = Constants.Publish.getHost();
        initOkHttpClientAndRetrofit2(host);
    }

    private void initOkHttpClientAndRetrofit2(String host) {
        // Built but never installed on the client; default certificate checks apply.
        final TrustManager[] trustManager = {
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[]{};
                    }
                }
        };

        OkHttpClient client = new OkHttpClient.Builder()
                /* 拦截器 */
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return PublishHttpPlugin.intercept(chain);
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        mApi = new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxLiteCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(PublishHttpClient.Api.class);
    }

    public Publisher<PJActive> active() {
        // active and init send only what PublishRequest builds itself; no caller maps are merged.
        PublishRequest request = PublishRequest.create("publish-active");
        return mApi.active(request.buildHeader(), request.buildBody());
    }

    public Publisher<PJInit> init() {
        PublishRequest request = PublishRequest.create("publish-init");
        return mApi.init(request.buildHeader(), request.buildBody());
    }

    /**
     * ext entries become request headers and sdk entries become body fields. Java evaluates the
     * call arguments left to right, so buildHeader() runs before buildBody(); keep that order in
     * mind if either build step writes into the other map.
     */
    public Publisher<PJUser> login(Map<String, String> ext, Map<String, String> sdk) {
        PublishRequest request = PublishRequest.create("publish-login");
        request.putHeader(ext);
        request.put(sdk);
        return mApi.login(request.buildHeader(), request.buildBody());
    }

    public Publisher<PJPay> pay(Map<String, String> ext, Map<String, String> sdk) {
        PublishRequest request = PublishRequest.create("publish-pay");
        request.putHeader(ext);
        request.put(sdk);
        return mApi.pay(request.buildHeader(), request.buildBody());
    }

    public Publisher<PJRole> role(Map<String, String> ext, Map<String, String> sdk) {
        PublishRequest request = PublishRequest.create("publish-role");
        request.putHeader(ext);
        request.put(sdk);
        return mApi.role(request.buildHeader(), request.buildBody());
    }

    /**
     * Paths are relative to the host. Init is a GET whose body map becomes query parameters, while
     * the other endpoints post form fields. Retrofit throws IllegalArgumentException when a
     * header, field or query map is null or holds a null key or value.
     */
    private interface Api {

        String URL_ACTIVE = "v2/publish/active";
        String URL_INIT = "v2/publish/android/init";
        String URL_LOGIN = "v2/publish/login";
        String URL_START_PAY = "v2/publish/pay-order/generate";
        String URL_SUBMIT_ROLE = "v2/publish/role-info";

        @FormUrlEncoded
        @POST(URL_ACTIVE)
        Publisher<PJActive> active(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

        @GET(URL_INIT)
        Publisher<PJInit> init(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> body);

        @FormUrlEncoded
        @POST(URL_LOGIN)
        Publisher<PJUser> login(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @POST(URL_START_PAY)
        Publisher<PJPay> pay(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @POST(URL_SUBMIT_ROLE)
        Publisher<PJRole> role(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

    }

}
