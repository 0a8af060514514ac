/*
 * Wraps the channel's login and payment HTTP calls for the SDK layer. Each call copies a string
 * map into a HardGameRequest, sends it through HardGameHttpClient on the io scheduler and delivers
 * the result on the Android main thread. A login result becomes a uid/token map, is stored through
 * the delegate SDK and is reported to an AEListener. Payment either hands the raw HJPay to the
 * caller's consumers, or, when a token is given, first expands the map into PayParam fields and
 * reports a response map. Listener failures always arrive as an empty map with false.
 */
package com.cytelix.union.common;

import com.cytelix.game.channel.hardgame.http.HardGameHttpClient;
import com.cytelix.game.channel.hardgame.http.HardGameRequest;
import com.cytelix.game.channel.hardgame.json.HJPay;
import com.cytelix.game.channel.hardgame.json.HJUser;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AEHelper {

    /**
     * Callbacks run on the main thread because of observeOn. Success needs a non-null user whose
     * success() is true; anything else, including a transport error, yields an empty map and
     * false.
     */
    public static void chLogin(Map<String, String> param, final AEListener listener){
        HardGameRequest request = HardGameRequest.createHardGame();
        for (String key : param.keySet()) {
            request.put(key, param.get(key));
        }
        HardGameHttpClient.httpClient().login(request.buildHeader(), request.buildBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HJUser>() {
                    @Override
                    public void accept(HJUser user) {
                        if (user != null && user.success()){
                            Map<String, String> map = new HashMap<>();
                            map.put("uid", user.getUserId());
                            map.put("token", user.getToken());

                            // The user is stored before the listener fires, so code run from
                            // onFinish already sees the saved user.
                            saveUser(user);

                            listener.onFinish(map, true);
                        } else {
                            listener.onFinish(new HashMap<String, String>(), false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        listener.onFinish(new HashMap<String, String>(), false);
                    }
                });
    }

    /**
     * This lower-level order call gives the caller's own consumers the HJPay or the error on the
     * main thread, with no mapping or logging.
     */
    public static void chOrder(Map<String, String> param, Consumer<HJPay> consumer, Consumer<Throwable> errConsumer){
        HardGameRequest request = HardGameRequest.createHardGame();
        for (String key : param.keySet()) {
            request.put(key, param.get(key));
        }
        HardGameHttpClient.httpClient().payment(request.buildHeader(), request.buildBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errConsumer);
    }

    public static void chOrder(Map<String, String> param, String token, final AEListener listener){
        // Adds the keys from PayParam.toMap into the caller's map, so the map passed in is
        // modified and same-named keys are replaced. map2PayParam also throws if product_amount or
        // buy_count is missing or not an integer.
        param.putAll(map2PayParam(param).toMap());
        HardGameRequest request = HardGameRequest.createHardGame();
        for (String key : param.keySet()) {
            request.put(key, param.get(key));
        }
        // The token goes in a header rather than the body, unlike every other field.
        request.putHeader("token", token);
        HardGameHttpClient.httpClient().payment(request.buildHeader(), request.buildBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HJPay>() {
                    @Override
                    public void accept(HJPay pay) {
                        AELog.e("硬核渠道下单返回："+pay.getOrderId());
                        // The listener reads these fixed key names: oid, callback_url, attch,
                        // payment_url and product_id.
                        Map<String, String> responseMap = new HashMap<>();
                        responseMap.put("oid", pay.getOrderId());
                        responseMap.put("callback_url", pay.getCallbackUrl());
                        responseMap.put("attch", pay.getAttach());
                        responseMap.put("payment_url", pay.getPaymentUrl());
                        responseMap.put("product_id", pay.getProductId());
                        listener.onFinish(responseMap, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        AELog.e("硬核渠道下单失败："+e.getMessage());
                        listener.onFinish(new HashMap<String, String>(), false);
                    }
                });
    }

    /**
     * Reads fixed snake_case keys from the map, and absent keys simply become null fields. The
     * exceptions are product_amount and buy_count, which are parsed as integers and throw
     * NumberFormatException when missing or non-numeric.
     */
    public static PayParam map2PayParam(Map<String, String> param){
        String orderId = param.get("order_id");
        String productId = param.get("product_id");
        String productName = param.get("product_name");
        String productDes = param.get("product_des");
        String productAmount = param.get("product_amount");
        String buyCount = param.get("buy_count");
        String notifyUrl = param.get("notify_url");
        String extension = param.get("ext");
        String cpUserId = param.get("cpuser_id");
        String serverId = param.get("server_id");
        String serverName = param.get("server_name");
        String roleId = param.get("role_id");
        String roleName = param.get("role_name");
        String roleLevel = param.get("role_level");
        String roleSex = param.get("role_sex");
        String rolePower = param.get("role_power");
        String roleTicketCount = param.get("role_ticket_count");
        String roleMoneyCount = param.get("role_money_count");
        String roleProfessionId = param.get("role_profession_id");
        String roleProfessionName = param.get("role_profession_name");
        String vipLevel = param.get("vip_level");
        String unionId = param.get("union_id");
        String unionName = param.get("union_name");

        //金额：product_amount 金额（单位元必须取办两位小数,例如5.00元）,money 分
        String amountJson = String.format("%.2f", (Integer.parseInt(productAmount) / 100f));

        PayParam pay = new PayParam()
                .setOrderId(orderId)
                .setProductId(productId)
                .setProductName(productName)
                .setProductDescription(productDes)
                .setProductAmount(amountJson)
                .setBuyCount(Integer.parseInt(buyCount))
                .setNotifyUrl(notifyUrl)
                .setExtension(extension);

        // Role and server fields are set in a second chain on the same object, so both chains fill
        // one PayParam.
        pay.setCpUserId(cpUserId)
                .setServerId(serverId)
                .setServerName(serverName)
                .setRoleId(roleId)
                .setRoleName(roleName)
                .setRoleLevel(roleLevel)
                .setRoleSex(roleSex)
                .setRolePower(rolePower)
                .setRoleTicketCount(roleTicketCount)
                .setRoleMoneyCount(roleMoneyCount)
                .setRoleProfessionId(roleProfessionId)
                .setRoleProfessionName(roleProfessionName)
                .setVipLevel(vipLevel)
                .setUnionId(unionId)
                .setUnionName(unionName);

        return pay;
    }

    /**
     * 保存用户信息到基类
     */
    private static void saveUser(HJUser hjUser){
        UserParam user = new UserParam();
        user.setUserId(hjUser.getUserId());
        user.setUserToken(hjUser.getToken());
        // Any non-zero register flag counts as a new registration.
        user.setRegister(hjUser.getIsRegister() != 0);
        user.put("userName", hjUser.getUserName());
        DelegateGame.defaultSdk().saveUserWithRoleInfo(user, null);
    }
}
