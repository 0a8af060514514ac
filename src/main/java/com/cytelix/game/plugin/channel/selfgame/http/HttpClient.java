/*
 * Wraps the channel server's REST endpoints behind a single process-wide instance. Each public
 * method starts a ChannelRequest, puts the user token in its header side and the other inputs in
 * its body side, then passes the buildHeader (or buildH5header) map and the buildBody map to the
 * matching HttpApi method. Retrofit turns that method into a URL-encoded form POST, a GET with a
 * query string, or a multipart upload against Constants.Channel.getHost(). The Jackson converter
 * parses responses into the Json* types. Every method except listen returns the Publisher for its
 * caller to schedule and subscribe; listen subscribes itself and discards the outcome.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import android.text.TextUtils;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.json.JsonBind;
import com.cytelix.game.plugin.channel.selfgame.json.JsonClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonClientMessage;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonDiscount;
import com.cytelix.game.plugin.channel.selfgame.json.JsonGift;
import com.cytelix.game.plugin.channel.selfgame.json.JsonHeartBeat;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrder;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrderList;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPayWay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.plugin.channel.selfgame.util.BitmapUtils;
import com.cytelix.game.retrofit2.converter.jackson.JacksonsConverterFactory;
import com.cytelix.game.rxlite.Publisher;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.union.common.AESession;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * HttpClient can only be built by its private constructor, so callers reach it through manager()
 * and share one HttpApi proxy and its two OkHttpClient instances. Each request method starts from
 * its own ChannelRequest.create() and stores nothing in fields.
 */
public class HttpClient {

    /**
     *
     *
     * 登录
     *
     * @param name 用户名
     * @param password 密码
     * @return Publisher<JsonUser> 用户信息
     */
    public Publisher<JsonUser> login(String name, String password) {
        // The password is added with putSecret and the name with put, so the two go through
        // different ChannelRequest methods. nameRegister, mobileRegister and both password resets
        // use the same split for every password.
        ChannelRequest request = ChannelRequest.create()
                .put("name", name)
                .putSecret("password", password);
        // Retrofit rejects a null key or value in a FieldMap or HeaderMap. If a null reaches
        // either built map, the call fails rather than sending an empty field.
        return mHttpApi.login(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 自动登录
     *
     * @param uid 用户Id
     * @param token 用户 Token
     * @return Publisher<JsonUser> 用户信息
     */
    public Publisher<JsonUser> auto(String uid, String token) {
        // The uid becomes a form field, but the token goes through putHeader and so ends up in
        // buildHeader's map. Every method in this class that sends a token puts it in a header
        // under the key token.
        ChannelRequest request = ChannelRequest.create()
                .put("uid", uid)
                .putHeader("token", token);
        return mHttpApi.auto(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 实名认证
     *
     * @param realname 真实姓名
     * @param idNo  身份证号
     * @param userToken userToken
     * @return Publisher<JsonCode>
     */
    public Publisher<JsonCode> realName(String realname,String idNo,String userToken){
        // Both identity values are added with put, not putSecret, and are form-encoded into the
        // POST to v2/own/user/real-name together with the token header.
        ChannelRequest request = ChannelRequest.create()
                .put("realname", realname)
                .put("idNo", idNo)
                .putHeader("token",userToken);
        return mHttpApi.realName(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 用户注册
     *
     * @param name 用户名
     * @param password 密码
     * @return Publisher<JsonUser> 用户信息
     */
    public Publisher<JsonUser> nameRegister(String name, String password) {
        // Builds the same request shape as login and differs only in the endpoint, register/name;
        // both parse the reply as JsonUser.
        ChannelRequest request = ChannelRequest.create()
                .put("name", name)
                .putSecret("password", password);
        return mHttpApi.nameRegister(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 手机注册
     *
     * @param mobile 手机号
     * @param code 验证码
     * @param password 密码
     * @return Publisher<JsonUser> 用户信息
     */
    public Publisher<JsonUser> mobileRegister(String mobile, String code, String password) {
        // Takes the same three fields as resetPasswordByMobile below. The two differ only in
        // endpoint (register/mobile versus password/reset-by-mobile) and in reply type.
        ChannelRequest request = ChannelRequest.create()
                .put("code", code)
                .putSecret("password", password)
                .put("mobile", mobile);
        return mHttpApi.mobileRegister(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 验证码重置密码
     *
     * @param mobile 手机号
     * @param code 验证码
     * @param password 新密码
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> resetPasswordByMobile(String mobile, String code, String password) {
        ChannelRequest request = ChannelRequest.create()
                .put("code", code)
                .putSecret("password", password)
                .put("mobile", mobile);
        return mHttpApi.resetPasswordByMobile(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 心跳
     * @param uid 未使用
     * @param userToken 用户 Token
     */
    public Publisher<JsonHeartBeat> heartBeat(String uid, String userToken) {
        // The heartbeat carries only the token header. Because HttpApi.heartBeat is a GET,
        // whatever buildBody holds is sent as query parameters.
        ChannelRequest request = ChannelRequest.create()
                .putHeader("token", userToken);
        return mHttpApi.heartBeat(request.buildHeader(), request.buildBody());
    }



    /**
     *
     *
     * 老密码重置密码
     *
     * @param originalPassword 老密码
     * @param newPassword 新密码
     * @param userToken 用户 Token
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> resetPasswordWithOldPassword(String originalPassword, String newPassword, String userToken) {
        // Both passwords go through putSecret under the keys __originalPassword and __newPassword.
        // The token header identifies the account for the password/change endpoint.
        ChannelRequest request = ChannelRequest.create()
                .putSecret("__originalPassword", originalPassword)
                .putSecret("__newPassword", newPassword)
                .putHeader("token", userToken);
        return mHttpApi.resetPasswordWithOldPassword(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 发送手机注册验证码
     *
     * @param mobile 手机号
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> getMobileRegisterPhoneCheckCode(String mobile) {
        // getMobileRegisterPhoneCheckCode and getResetPasswordPhoneCheckCode send only the mobile
        // and set no token header. They differ only in endpoint, sms/register/send versus
        // sms/forgot-password/send.
        ChannelRequest request = ChannelRequest.create()
                .put("mobile", mobile);
        return mHttpApi.getMobileRegisterPhoneCheckCode(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 发送找回密码验证码
     *
     * @param mobile 手机号
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> getResetPasswordPhoneCheckCode(String mobile) {
        ChannelRequest request = ChannelRequest.create()
                .put("mobile", mobile);
        return mHttpApi.getResetPasswordPhoneCheckCode(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 获取绑定手机验证码
     *
     * @param mobile 手机号
     * @param userToken 用户 Token
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> getBindMobileCode(String mobile, String userToken) {
        // Requests the code on bind-mobile/send with just the mobile. bindMobile below then posts
        // the mobile plus that code to bind-mobile; both need the token header.
        ChannelRequest request = ChannelRequest.create()
                .put("mobile", mobile)
                .putHeader("token", userToken);
        return mHttpApi.getBindMobileCode(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 绑定手机
     *
     * @param mobile 手机号
     * @param code 验证码
     * @param userToken 用户 Token
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> bindMobile(String mobile, String code, String userToken) {
        ChannelRequest request = ChannelRequest.create()
                .put("mobile", mobile)
                .put("code", code)
                .putHeader("token", userToken);
        return mHttpApi.bindMobile(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 查询订单历史
     *
     * @param page 页数
     * @param userToken 用户 Token
     * @return Publisher<JsonOrderList> 订单列表
     */
    public Publisher<JsonOrderList> orderHistory(String userToken,String page) {
        // Callers pass the token first and the page second. Because this is a GET, the page is
        // sent in the query string as page=<value>, with the token in the header.
        ChannelRequest request = ChannelRequest.create()
                .put("page",page)
                .putHeader("token", userToken);
        return mHttpApi.orderHistory(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 游戏下载状态
     *
     * @param downStatus 结果
     * @param uid 用户 Id
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> downloadState(String uid, int downStatus){
        // The fields are added with separate statements instead of a chain. downStatus is turned
        // into text by concatenation, so 2 becomes "2".
        ChannelRequest request = ChannelRequest.create();
        request.put("uid", uid);
        request.put("downStatus", downStatus + "");
        return mHttpApi.downloadState(request.buildHeader(), request.buildBody());
    }

    /**
     * 微信登录
     */


    public Publisher<JsonUser>  wechat(String code,String state) {
        // TextUtils.isEmpty is true for null and for "". A missing state therefore leaves the key
        // out of the form entirely instead of sending an empty value.
        ChannelRequest request = ChannelRequest.create()
                .put("code", code);
        if (!TextUtils.isEmpty(state)){
            request.put("state", state );
        }
        return mHttpApi.wechat(request.buildHeader(), request.buildBody());
    }
    /**
     * 微信绑定
     */


    public Publisher<JsonBind>  wechatBind(String code,String token) {
        // The token follows the same optional rule. Without one, the bind request goes out with no
        // token header and only the code field.
        ChannelRequest request = ChannelRequest.create()
                .put("code", code);
        if (!TextUtils.isEmpty(token)){
            request.putHeader("token", token );
        }
        return mHttpApi.wechatBind(request.buildHeader(), request.buildBody());
    }
    /**
     * 微信unionID登录
     */


    public Publisher<JsonUser>  unionIdLogin(String unionID) {
        // No token is sent. The argument unionID travels under the form key unionId.
        ChannelRequest request = ChannelRequest.create()
                .put("unionId", unionID);

        return mHttpApi.unionIdLogin(request.buildHeader(), request.buildBody());
    }

    /**
     * 创建订单
     * @param request 请求参数
     * @return Publisher<JsonPay>
     */
    public Publisher<JsonPay> payment(final ChannelRequest request) {
        // payment and postAdsInfo take a request the caller has already filled, including any
        // token header, and only build it here. Both parse the reply as JsonPay, although they
        // post to payment/generate and ads/generate respectively.
        return mHttpApi.payment(request.buildHeader(), request.buildBody());
    }

    /**
     * 广告任务
     * @param request 请求参数
     * @return Publisher<JsonPay>
     */
    public Publisher<JsonPay> postAdsInfo(final ChannelRequest request) {
        return mHttpApi.postAdsInfo(request.buildHeader(), request.buildBody());
    }

    /**
     * 用户取消
     * @param token 用户Token
     * @param oid 订单 Id
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> cancelOrder(String token,String oid) {
        // cancelOrder maps onto HttpApi.cancelPayment, the payment/order/close endpoint.
        // continuePayment below sends the same oid and token to order/continuepay but expects
        // JsonPay rather than JsonCode.
        ChannelRequest request = ChannelRequest.create()
                .put("oid", oid)
                .putHeader("token",token);
        return mHttpApi.cancelPayment(request.buildHeader(), request.buildBody());
    }

    /**
     * 继续付款
     * @param token 用户Token
     * @param oid 订单 Id
     * @return Publisher<JsonPay>
     */
    public Publisher<JsonPay> continuePayment(String token,String oid) {
        ChannelRequest request = ChannelRequest.create()
                .put("oid", oid)
                .putHeader("token",token);
        return mHttpApi.continuePayment(request.buildHeader(), request.buildBody());
    }

    /**
     * 退出登陆
     * @param token 用户Token
     * @return Publisher<JsonCode>
     */

    public Publisher<JsonCode> exit(String token){
        // The token is optional here. With an empty token, no token header is set, and no body
        // fields are added by this method.
        ChannelRequest request = ChannelRequest.create();
        if (!TextUtils.isEmpty(token)){
            request.putHeader("token", token);
        }
        return mHttpApi.exit(request.buildHeader(), request.buildBody());
    }
    /**
     * 查询订单状态
     * @param token 用户Token
     * @return Publisher<JsonOrder>
     */
    public Publisher<JsonOrder> queryPayment(String token,String oid) {
        // HttpApi.queryPayment is a GET, so the oid goes in the query string rather than a form
        // body, with the token in the header.
        ChannelRequest request = ChannelRequest.create()
                .put("oid", oid)
                .putHeader("token",token);
        return mHttpApi.queryPayment(request.buildHeader(), request.buildBody());
    }

    //提交游戏角色信息
    public Publisher<JsonCode> submitRole(String uid, String token, Map<String,String> args){
        // The token header is read from AESession.getUserParam() rather than from the arguments,
        // and is skipped when that returns null. getUserParam is called once for the check and
        // again for the token.
        ChannelRequest request = ChannelRequest.create();

        if (AESession.getUserParam() != null){
            request.putHeader("token", AESession.getUserParam().getUserToken());
        }
        // The caller's map supplies the role fields; nothing else is added to the body here. Its
        // keys and values become form fields, so none may be null.
        request.put(args);
        return mHttpApi.submitRole(request.buildHeader(), request.buildBody());
    }
    /**
     * 发送广告反馈
     * @param oid 订单 Id
     * @param state 请求 Code
     * @param extension 请求错误数据
     * @return Publisher<JsonCode>
     */
    public Publisher<JsonCode> sendAdsError(String oid,int state,String extension) {
        // state is converted by concatenation, so 0 becomes "0". extension is added only when
        // non-empty. The endpoint is a GET, so all of these go in the query string.
        ChannelRequest request = ChannelRequest.create();
        request.put("oid", oid);
        request.put("state",state+"");
        if (!TextUtils.isEmpty(extension)){
            request.put("extension", extension);
        }
        // This token comes from UserConfig.getToken(), which is read twice. The header is set only
        // when the value is non-empty.
        if(!TextUtils.isEmpty(UserConfig.getToken())){
            request.putHeader("token",UserConfig.getToken());
        }
        return mHttpApi.sendAdsError(request.buildHeader(), request.buildBody());
    }

    /**
     * 发送广告奖励
     * @param oid 订单 Id
     * @param money 奖励金额
     * @return Publisher<JsonCode>
     */
    public Publisher<JsonCode> postAdsReward(String oid, int money) {
        // oid is optional, price is always sent, and no token header is set. money is converted by
        // concatenation, so 500 becomes "500".
        ChannelRequest request = ChannelRequest.create();
        if (!TextUtils.isEmpty(oid)) {
            request.put("oid", oid);
        }
        request.put("price",money+"");
        return mHttpApi.postAdsReward(request.buildHeader(), request.buildBody());
    }
    /**
     *
     *
     * 发送客服文字消息
     * @param content 内容
     * @param userToken 用户 Token
     * @return Publisher<JsonCode> 结果
     */

    public Publisher<JsonCode> sendMessage(String content,String userToken){
        // Maps onto HttpApi.sendText, a form POST to cs-message/send-text carrying the content
        // field and the token header.
        ChannelRequest request = ChannelRequest.create()
                .put("content", content)
                .putHeader("token", userToken);
        return mHttpApi.sendText(request.buildHeader(), request.buildBody());
    }

    /**
     *
     *
     * 发送图片
     * @param filePath 文件路径
     * @param userToken 用户 Token
     * @return Publisher<JsonCode> 结果
     */
    public Publisher<JsonCode> sendPicture(String filePath,String userToken){
        // compressImage takes the source path and returns a path, which is wrapped in a File. The
        // upload reads the file at that returned path, not the one at filePath.
        File file = new File(BitmapUtils.compressImage(filePath));
        ChannelRequest request = ChannelRequest.create()
                .putHeader("token", userToken);
        // The image part is typed image/jpg. Its bytes are read from the file when OkHttp writes
        // the request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        Map<String, RequestBody> bodyMap = new HashMap<>();
        // Each body field becomes its own text/plain part so it travels in the multipart form
        // beside the image. buildBody is called again for every value, so this loop relies on each
        // call returning the same keys and values.
        Iterator<String> iterator = request.buildBody().keySet().iterator();
        for(;iterator.hasNext(); ) {
            String key = iterator.next();
            String value = request.buildBody().get(key);
            RequestBody rb = RequestBody.create(MediaType.parse("text/plain"), value);
            bodyMap.put(key, rb);
        }
        // Retrofit's PartMap writes each key into Content-Disposition as form-data; name="<key>".
        // This key, with its embedded quotes, therefore yields form-data; name="image";
        // filename="question.jpg", which gives the image both a field name and a file name.
        bodyMap.put("image\"; filename=\"question.jpg\"", requestBody);
        return mHttpApi.sendPicture(request.buildHeader(), bodyMap);
    }

    public Publisher<JsonGift> deliverGift(String token,int id){
        // Like every v2/h5 endpoint here, this uses buildH5header instead of buildHeader. The int
        // id is converted with String.valueOf, so 7 becomes "7".
        ChannelRequest request = ChannelRequest.create();
        request.putHeader("token",token);
        request.put("giftId",String.valueOf(id));
        return mHttpApi.deliverGift(request.buildH5header(), request.buildBody());
    }

    /**
     *
     *
     * 手机客服列表
     * @param  userToken
     * @return Publisher<JsonClient> 结果
     */
    public Publisher<JsonClient> clientMessageList(String userToken,String page){
        // Paged the same way as orderHistory: a GET whose page value goes in the query string,
        // with the token in the header.
        ChannelRequest request = ChannelRequest.create()
                .put("page", page)
                .putHeader("token", userToken);
        return mHttpApi.clientMessageList(request.buildHeader(), request.buildBody());
    }


    /**
     * 查询优惠券
     * @param token 用户Token
     * @return Publisher<JsonDiscount>
     */
    public Publisher<JsonDiscount> getDiscount(String token){
        // getDiscount, getGiftList and getClientMessage send only a header map. Their HttpApi
        // methods declare no query or body parameter, so anything put into the body for them would
        // not be sent.
        ChannelRequest request = ChannelRequest.create();
        request.putHeader("token",token);
        return mHttpApi.getDiscount(request.buildH5header());
    }

    public Publisher<JsonDiscount> getPayDiscount(String token,String fee){
        // Unlike getDiscount, this calls the own coupon/onpay endpoint with buildHeader. fee is
        // passed as given and goes in the query string of the GET.
        ChannelRequest request = ChannelRequest.create();
        request.putHeader("token",token);
        request.put("fee",fee);
        return mHttpApi.getPayDiscount(request.buildHeader(), request.buildBody());
    }

    public Publisher<JsonGift> getGiftList(String token){
        ChannelRequest request = ChannelRequest.create();
        request.putHeader("token",token);
        return mHttpApi.getGiftList(request.buildH5header());
    }

    /**
     *
     *
     * 客服消息
     * @param  userToken
     * @return Publisher<JsonClientMessage> 结果
     */
    public Publisher<JsonClientMessage> getClientMessage(String userToken){
        ChannelRequest request = ChannelRequest.create()
                .putHeader("token", userToken);
        return mHttpApi.getClientMessage(request.buildH5header());
    }

    /**
     * 查询支付方式
     * @param token 用户Token
     * @return Publisher<JsonPayWay>
     */
    public Publisher<JsonPayWay> getPayWay(String token, String price){
        // Both inputs are optional. An empty token drops the header and an empty price drops the
        // field, so the form may go out with no fields added by this method.
        ChannelRequest request = ChannelRequest.create();
        if (!TextUtils.isEmpty(token)){
            request.putHeader("token", token);
        }
        if (!TextUtils.isEmpty(price)){
            request.put("price",price);
        }
        return mHttpApi.getPayWay(request.buildHeader(), request.buildBody());
    }




    /**
     * Reports a method's status and returns nothing. Both callbacks are empty, so neither the
     * reply nor a failure ever reaches the caller.
     */
    public void listen(String method,String code,String message){
        /**
         *
         *上报调用状态，结果忽略
         *
         */
        try {
            ChannelRequest request = ChannelRequest.create()
                    .put("method", method)
                    .put("status", code);
            if (!TextUtils.isEmpty(message)) {
                request.put("error", message);
            } else {
                // A null or empty message is sent as the literal text "null", so the error key is
                // present in every report.
                request.put("error", "null");
            }
            // The request runs on the io scheduler and its empty callbacks run on the Android main
            // thread. listen returns right after subscribing.
            mHttpApi.listen(request.buildHeader(), request.buildBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonCode>() {
                        @Override
                        public void accept(JsonCode jsonCode) {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    });

        }catch (Throwable t){
            // Anything thrown while building the request or subscribing is printed here and then
            // dropped, so listen does not throw to its caller.
            t.printStackTrace();
        }
    }

    /**
     * 第授权登录
     *
     * @param openId
     * @param hardcoreName
     */
    public Publisher<JsonUser> auth(final String hardcoreName, final String openId) {
        // openId and hardcoreName are plain form fields with no token header. Callers pass
        // hardcoreName first.
        ChannelRequest request = ChannelRequest.create()
                .put("openId", openId)
                .put("hardcoreName", hardcoreName);
        return mHttpApi.auth(request.buildHeader(), request.buildBody());
    }

    private HttpClient() {
        // This client has 60-second connect, read and write timeouts and is not given to Retrofit;
        // it is only handed out through getOkHttpClient. At BASIC level, each client logs the
        // request line and the response status line with its timing.
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // This 10-second client backs every HttpApi call. A request whose connect, read or write
        // phase takes longer than 10 seconds times out.
        mRetrofitClient = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Relative paths such as v2/own/user/login resolve under Constants.Channel.getHost(),
        // whose path must end in / or baseUrl throws. /v2/server/devicelisten and
        // /v2/server/downloadstatus start with a slash, so they resolve from the host root
        // instead.
        mHttpApi = new Retrofit.Builder()
                .baseUrl(Constants.Channel.getHost())
                .addCallAdapterFactory(RxCrashCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .client(mRetrofitClient)
                .build()
                .create(HttpApi.class);
    }



    /**
     * The JVM initializes Holder, and so runs the private constructor, only on the first call.
     * Class initialization is locked, so concurrent first calls still build just one instance.
     */
    public static HttpClient manager() {
        return Holder.holder;
    }

    /**
     * Returns the 60-second client, which HttpApi calls do not use. getRetrofitClient returns the
     * 10-second client that they do use.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public OkHttpClient getRetrofitClient() {
        return mRetrofitClient;
    }

    private static class Holder {
        private static final HttpClient holder = new HttpClient();
    }

    /**
     * All three fields are assigned only in the constructor and never reassigned.
     */
    private HttpApi mHttpApi;

    private OkHttpClient mOkHttpClient;

    private OkHttpClient mRetrofitClient;
    interface HttpApi{

        /**
         * Because this is a GET, listen's method, status and error values all appear in the query
         * string.
         */
        @GET("/v2/server/devicelisten")
        Publisher<JsonCode> listen(@HeaderMap Map<String, String> header,
                                   @QueryMap Map<String, String> requestBody);


        @FormUrlEncoded
        @POST("v2/own/user/login")
        Publisher<JsonUser> login(@HeaderMap Map<String, String> header,
                                  @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/login/auto")
        Publisher<JsonUser> auto(@HeaderMap Map<String, String> header,
                                 @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/real-name")
        Publisher<JsonCode> realName(@HeaderMap Map<String, String> header,
                                     @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/register/name")
        Publisher<JsonUser> nameRegister(@HeaderMap Map<String, String> header,
                                         @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/register/mobile")
        Publisher<JsonUser> mobileRegister(@HeaderMap Map<String, String> header,
                                           @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/password/reset-by-mobile")
        Publisher<JsonCode> resetPasswordByMobile(@HeaderMap Map<String, String> header,
                                                  @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/password/change")
        Publisher<JsonCode> resetPasswordWithOldPassword(@HeaderMap Map<String, String> header,
                                                         @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/sms/register/send")
        Publisher<JsonCode> getMobileRegisterPhoneCheckCode(@HeaderMap Map<String, String> header,
                                                            @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/sms/forgot-password/send")
        Publisher<JsonCode> getResetPasswordPhoneCheckCode(@HeaderMap Map<String, String> header,
                                                           @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/bind-mobile/send")
        Publisher<JsonCode> getBindMobileCode(@HeaderMap Map<String, String> header,
                                              @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/bind-mobile")
        Publisher<JsonCode> bindMobile(@HeaderMap Map<String, String> header,
                                       @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/payment/generate")
        Publisher<JsonPay> payment(@HeaderMap Map<String, String> header,
                                   @FieldMap Map<String, String> requestBody);
        @FormUrlEncoded
        @POST("v2/own/ads/generate")
        Publisher<JsonPay> postAdsInfo(@HeaderMap Map<String, String> header,
                                      @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/payment/order/continuepay")
        Publisher<JsonPay> continuePayment(@HeaderMap Map<String, String> header,
                                           @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/payment/order/close")
        Publisher<JsonCode> cancelPayment(@HeaderMap Map<String, String> header,
                                          @FieldMap Map<String, String> requestBody);

        @GET("v2/own/payment/order/status")
        Publisher<JsonOrder> queryPayment(@HeaderMap Map<String, String> header,
                                          @QueryMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/role-info")
        Publisher<JsonCode> submitRole(@HeaderMap Map<String, String> header,
                                 @FieldMap Map<String, String> requestBody);

        @GET("v2/own/ads/stats")
        Publisher<JsonCode> sendAdsError(@HeaderMap Map<String, String> header,
                                   @QueryMap Map<String, String> requestBody);
        @GET("v2/own/user/orders")
        Publisher<JsonOrderList> orderHistory(@HeaderMap Map<String, String> header,
                                              @QueryMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/server/ad-nofity-client/fengfei/async")
        Publisher<JsonCode> postAdsReward(@HeaderMap Map<String, String> header,
                                          @FieldMap Map<String, String> requestBody);
        @FormUrlEncoded
        @POST("v2/server/ad-nofity-client/fengfei/async")
        Publisher<JsonCode> cancelAccount(@HeaderMap Map<String, String> header,
                                          @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/cs-message/send-text")
        Publisher<JsonCode> sendText(@HeaderMap Map<String, String> header,
                                     @FieldMap Map<String, String> requestBody);

        @Multipart
        @POST("v2/own/cs-message/send-image")
        Publisher<JsonCode> sendPicture(@HeaderMap Map<String, String> header,
                                        @PartMap Map<String, RequestBody> params);


        /**
         * Only a header map is declared, so the request carries no query or body values.
         */
        @GET("v2/h5/msg/list")
        Publisher<JsonClientMessage> getClientMessage(@HeaderMap Map<String, String> header);

        @GET("v2/own/cs-message/list")
        Publisher<JsonClient> clientMessageList(@HeaderMap Map<String, String> header,
                                                @QueryMap Map<String, String> requestBody);

        @GET("v2/own/user/heart-beat")
        Publisher<JsonHeartBeat> heartBeat(@HeaderMap Map<String, String> header,
                                           @QueryMap Map<String, String> requestBody);


        @POST("v2/h5/gift/deliver")
        Publisher<JsonGift> deliverGift(@HeaderMap Map<String, String> header,
                                        @QueryMap Map<String, String> requestBody);

        /**
         * getDiscount and getGiftList, like getClientMessage, declare only the header map.
         */
        @GET("v2/h5/coupon/list")
        Publisher<JsonDiscount> getDiscount(@HeaderMap Map<String, String> header);

        @GET("v2/h5/gift/list")
        Publisher<JsonGift> getGiftList(@HeaderMap Map<String, String> header);

        /**
         * Like orderHistory and clientMessageList, this GET carries its fields, here fee, as query
         * parameters.
         */
        @GET("v2/own/coupon/onpay/list")
        Publisher<JsonDiscount> getPayDiscount(@HeaderMap Map<String, String> header,
                                               @QueryMap Map<String, String> requestBody);

        /**
         * getPayWay is a form POST, so a token-only call still posts a form, with no fields added
         * by getPayWay.
         */
        @FormUrlEncoded
        @POST("v2/own/payment/payway-list")
        Publisher<JsonPayWay> getPayWay(@HeaderMap Map<String, String> header,
                                        @FieldMap Map<String, String> requestBody);
        @FormUrlEncoded
        @POST("v2/addons/normal-exit")
        Publisher<JsonCode> exit(@HeaderMap Map<String, String> header,
                                        @FieldMap Map<String, String> requestBody);

        /**
         * 游戏下载状态
         */
        @FormUrlEncoded
        @POST("/v2/server/downloadstatus")
        Publisher<JsonCode> downloadState(@HeaderMap Map<String, String> header,
                                          @FieldMap Map<String, String> requestBody);

        /**
         * The wechat, unionIdLogin and auth endpoints all return JsonUser. wechatBind returns
         * JsonBind instead.
         */
        @FormUrlEncoded
        @POST("v2/own/user/login/wechat")
        Publisher<JsonUser> wechat(@HeaderMap Map<String, String> header,
                                       @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/own/user/login/wechat-unionid")
        Publisher<JsonUser> unionIdLogin(@HeaderMap Map<String, String> header,
                                       @FieldMap Map<String, String> requestBody);
        @FormUrlEncoded
        @POST("v2/own/user/bind-wechat")
        Publisher<JsonBind> wechatBind(@HeaderMap Map<String, String> header,
                                       @FieldMap Map<String, String> requestBody);

        @FormUrlEncoded
        @POST("v2/hardcore/login/openid")
        Publisher<JsonUser> auth(@HeaderMap Map<String, String> header,
                                 @FieldMap Map<String, String> requestBody);
    }

}
