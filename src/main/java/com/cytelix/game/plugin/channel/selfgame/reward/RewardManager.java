/*
 * Turns a server ad configuration into per-product rewarded-video players and runs them for the
 * game. init calls getAdInfos, which reads adList from the loaded init JSON into mAdItems and
 * mAdChannels. It then creates one RewardPlayer per recognised network name and maps each product
 * position to its network's player. exec later answers an advert query from mAdItems or, for
 * video, finds the product's item and player, asks the server for order info behind a loading
 * dialog, and hands the result to the player. The static post*Event methods turn callback names
 * into numeric codes and report each code at most once a minute per order.
 */
package com.cytelix.game.plugin.channel.selfgame.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonCode;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import com.cytelix.game.plugin.channel.selfgame.reward.channel.GDTInit;
import com.cytelix.game.plugin.channel.selfgame.reward.channel.MTInit;
import com.cytelix.game.plugin.channel.selfgame.reward.channel.TTInit;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardManager {

    /**
     * Each of these maps an order id to a map from event code to the time in milliseconds when
     * that code was last reported; the tt map serves postEvent, gdt postGdtEvent and mt
     * postMtEvent. They are static plain HashMaps with no locking, and nothing in this class
     * removes entries.
     */
    private static Map<String, Map<Integer, Long>> mTtOrderTimeMap = new HashMap<>();
    private static Map<String, Map<Integer, Long>> mMtOrderTimeMap = new HashMap<>();
    private static Map<String, Map<Integer, Long>> mGdtOrderTimeMap = new HashMap<>();
    /**
     * Parsed init JSON; getAdInfos sets it only after the ad list was parsed, so init treats null
     * as failure.
     */
    Jackson mJackson;
    /**
     * Product position to the player of that product's network, filled at the end of init;
     * processVideoExec rejects products missing here.
     */
    Map<String, RewardPlayer> mProductPlayers = new HashMap<>();
    /**
     * Network name to the player created for it in init; a player whose init threw is still stored
     * here.
     */
    Map<String, RewardPlayer> mPlayers = new HashMap<>();
    /**
     * Network name to its app credentials, one entry per distinct name; null until getAdInfos
     * succeeds.
     */
    Map<String, AdChannelInfo> mAdChannels;
    /**
     * Accepted ad items in adList order; the advert branch of exec reports them and
     * processVideoExec searches them by productId.
     */
    List<AdItemInfo> mAdItems = new ArrayList<>();
    /**
     * Starts true, so exec runs even before init; init sets it false when a player init or the
     * setup loop throws, after which exec fails every call.
     */
    boolean mInitSucc = true;
    /**
     * Created lazily by showDialog and set back to null by hideDialog.
     */
    private AlertLoad mLoading;

    RewardManager() {
    }

    /**
     * The Holder class is initialised on the first call, so the instance is created lazily and
     * class-initialisation locking makes that happen once.
     */
    public static RewardManager player() {
        return Holder.holder;
    }

    private static class Holder {

        private static final RewardManager holder = new RewardManager();
    }

    /**
     * Reports a named ad callback for an order: the name becomes a code from 101 to 117, the
     * report is throttled through mTtOrderTimeMap, and the code goes out with sendAdsError. Every
     * exception, including the one a null message causes in the string switch, is caught and
     * printed, so callers never see a failure.
     */
    public static void postEvent(String orderId, String message) {
        try {
            int key = -1;
            // Names not listed leave key at -1, which the next switch also maps to -1.
            switch (message) {
                case "onError":
                    key = 0;
                    break;
                case "onRewardVideoCached":
                    key = 1;
                    break;
                case "onRewardVideoAdLoad":
                    key = 2;
                    break;
                case "onAdShow":
                    key = 3;
                    break;
                case "onAdVideoBarClick":
                    key = 4;
                    break;
                case "onAdClose":
                    key = 5;
                    break;
                case "onVideoComplete":
                    key = 6;
                    break;
                case "onVideoError":
                    key = 7;
                    break;
                case "onRewardVerify":
                    key = 8;
                    break;
                case "onSkippedVideo":
                    key = 9;
                    break;
                case "onIdle":
                    key = 10;
                    break;
                case "onDownloadActive":
                    key = 11;
                    break;
                case "onDownloadPaused":
                    key = 12;
                    break;
                case "onDownloadFailed":
                    key = 13;
                    break;
                case "onDownloadFinished":
                    key = 14;
                    break;
                case "onInstalled":
                    key = 15;
                    break;
                case "onRewardVerifyFalse":
                    key = 16;
                    break;
            }

            // Shifts the index into 101 to 117; for example onAdShow gives 3 and then 104,
            // onRewardVerifyFalse gives 16 and then 117.
            switch (key) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 104;
                    break;
                case 4:
                    key = 105;
                    break;
                case 5:
                    key = 106;
                    break;
                case 6:
                    key = 107;
                    break;
                case 7:
                    key = 108;
                    break;
                case 8:
                    key = 109;
                    break;
                case 9:
                    key = 110;
                    break;
                case 10:
                    key = 111;
                    break;
                case 11:
                    key = 112;
                    break;
                case 12:
                    key = 113;
                    break;
                case 13:
                    key = 114;
                    break;
                case 14:
                    key = 115;
                    break;
                case 15:
                    key = 116;
                    break;
                case 16:
                    key = 117;
                    break;
                default:
                    key = -1;
                    break;
            }

            // Unknown names stop here, before any timestamp is stored or anything is logged.
            if (key <= 0) {
                return;
            }

            // 同一订单的同一事件 60 秒内只上报一次
            Map<Integer, Long> orderMap = mTtOrderTimeMap.get(orderId);
            // The first event for an order creates its inner map; a null orderId is a valid
            // HashMap key, so it gets one too.
            if(orderMap == null){
                orderMap = new HashMap<>();
                mTtOrderTimeMap.put(orderId, orderMap);
            }
            Long time = orderMap.get(key);
            long tempTime = System.currentTimeMillis();
            // Example: a report at 1,000,000 ms stores that time; the same code at 1,030,000 ms
            // differs by 30,000, not over 60,000, so it returns without touching the time; at
            // 1,070,001 ms the gap is 70,001 and it is reported again. A stored 0 counts as no
            // entry.
            if(time == null || time == 0 || tempTime - time > 60000) {
                orderMap.put(key, tempTime);
            }else {
                return;
            }

            LogCompat.e(message);

            // Empty or null order ids are throttled and logged but never sent; key > 0 always
            // holds here because of the earlier return.
            if (!TextUtils.isEmpty(orderId) && key > 0) {
                // Sent on an IO thread with results delivered on the main thread; both the
                // response and any error are ignored, so a failed send is not retried and its
                // timestamp stays recorded.
                HttpClient.manager()
                        .sendAdsError(orderId, key, "")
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

            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same flow as postEvent for another set of callback names, with codes 301 to 311 and its own
     * map mGdtOrderTimeMap.
     */
    public static void postGdtEvent(String orderId, String message) {
        try {
            int key = -1;
            switch (message) {
                case "onAdLoad":
                    key = 0;
                    break;
                case "adExpire":
                    key = 1;
                    break;
                case "adIsShown":
                    key = 2;
                    break;
                case "onVideoCached":
                    key = 3;
                    break;
                case "onADShow":
                    key = 4;
                    break;
                case "onADExpose":
                    key = 5;
                    break;
                case "onReward":
                    key = 6;
                    break;
                case "onADClick":
                    key = 7;
                    break;
                case "onVideoComplete":
                    key = 8;
                    break;
                case "onADClose":
                    key = 9;
                    break;
                case "onError":
                    key = 10;
                    break;
            }

            // For example onADClose gives 9 and then 310; onVideoComplete here becomes 309, not
            // the 107 that postEvent sends for the same name.
            switch (key) {
                case 0:
                    key = 301;
                    break;
                case 1:
                    key = 302;
                    break;
                case 2:
                    key = 303;
                    break;
                case 3:
                    key = 304;
                    break;
                case 4:
                    key = 305;
                    break;
                case 5:
                    key = 306;
                    break;
                case 6:
                    key = 307;
                    break;
                case 7:
                    key = 308;
                    break;
                case 8:
                    key = 309;
                    break;
                case 9:
                    key = 310;
                    break;
                case 10:
                    key = 311;
                    break;
                default:
                    key = -1;
                    break;
            }

            if (key <= 0) {
                return;
            }

            // Throttled separately from the other two methods, so the same order id reporting
            // there does not affect this window.
            Map<Integer, Long> orderMap = mGdtOrderTimeMap.get(orderId);
            if(orderMap == null){
                orderMap = new HashMap<>();
                mGdtOrderTimeMap.put(orderId, orderMap);
            }
            Long time = orderMap.get(key);
            long tempTime = System.currentTimeMillis();
            if(time == null || time == 0 || tempTime - time > 60000) {
                orderMap.put(key, tempTime);
            }else {
                return;
            }

            LogCompat.e(message);

            if (!TextUtils.isEmpty(orderId) && key > 0) {
                HttpClient.manager()
                        .sendAdsError(orderId, key, "")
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

            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Third variant, with codes 201 to 209 and mMtOrderTimeMap.
     */
    public static void postMtEvent(String orderId, String message) {
        try {
            int key = -1;
            // Indices here are not in case order: onLoadSuccess is 0 and onVideoLoadSuccess 1,
            // onVideoAdClicked 6 and onVideoComplete 7, giving 201, 202, 207 and 208.
            switch (message) {
                case "onVideoLoadSuccess":
                    key = 1;
                    break;
                case "onLoadSuccess":
                    key = 0;
                    break;
                case "onVideoLoadFail":
                    key = 2;
                    break;
                case "onShowFail":
                    key = 3;
                    break;
                case "onAdShow":
                    key = 4;
                    break;
                case "onAdClose":
                    key = 5;
                    break;
                case "onVideoComplete":
                    key = 7;
                    break;
                case "onVideoAdClicked":
                    key = 6;
                    break;
                case "onEndcardShow":
                    key = 8;
                    break;
            }

            switch (key) {
                case 0:
                    key = 201;
                    break;
                case 1:
                    key = 202;
                    break;
                case 2:
                    key = 203;
                    break;
                case 3:
                    key = 204;
                    break;
                case 4:
                    key = 205;
                    break;
                case 5:
                    key = 206;
                    break;
                case 6:
                    key = 207;
                    break;
                case 7:
                    key = 208;
                    break;
                case 8:
                    key = 209;
                    break;
                default:
                    key = -1;
                    break;
            }

            // There is no early return for unknown names in this method, so key -1 reaches the
            // throttle, gets a timestamp under -1 and is logged; only the key > 0 test below keeps
            // it from being sent.
            Map<Integer, Long> orderMap = mMtOrderTimeMap.get(orderId);
            if(orderMap == null){
                orderMap = new HashMap<>();
                mMtOrderTimeMap.put(orderId, orderMap);
            }
            Long time = orderMap.get(key);
            long tempTime = System.currentTimeMillis();
            if(time == null || time == 0 || tempTime - time > 60000) {
                orderMap.put(key, tempTime);
            }else {
                return;
            }

            LogCompat.e(message);

            if (!TextUtils.isEmpty(orderId) && key > 0) {
                HttpClient.manager()
                        .sendAdsError(orderId, key, "")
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

            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Handles a video request: the productId must be non-empty, have a player from init and a
     * matching item in mAdItems, each failing with the same not-found message. Then the item's
     * adId is added to sdkParam, order info is requested, and the player runs with the updated
     * parameters.
     */
    private void processVideoExec(final Activity activity, SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        final String productId = sdkParam.get("productId", "");
        if (TextUtils.isEmpty(productId)) {
            failed.accept("未找到该商品");
            return;
        }

        final RewardPlayer player = mProductPlayers.get(productId);
        if (player == null) {
            failed.accept("未找到该商品");
            return;
        }

        AdItemInfo itemInfo = null;
        // mAdItems is empty when getAdInfos found no config.
        for (AdItemInfo item : mAdItems) {
            // The first item with this position wins when several share it, while mProductPlayers
            // holds the player of the last such item.
            if (item.productId.equals(productId)) {
                itemInfo = item;
                break;
            }
        }

        if (itemInfo == null) {
            failed.accept("未找到该商品");
            return;
        }
        // Stored as a decimal string, for example adId 42 becomes "42"; an item without an ads id
        // has 0.
        sdkParam.put("adId", itemInfo.adId + "");
        final AdItemInfo finalItemInfo = itemInfo;
        try {
            // player.exec runs only after the server returned order info; request failures go
            // straight to failed, and exceptions thrown while starting the request are reported
            // through failed as well.
            requestAds(activity, sdkParam, new Consumer<SDKParam>() {
                @Override
                public void accept(SDKParam param) {
                    player.exec(activity, param, succ, failed, finalItemInfo);
                }
            }, failed);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            failed.accept(throwable.getMessage());
        }
    }

    /**
     * Asks the server for order info before playback. The loading dialog stays up until a
     * response, an error or an exception; on success the server's data map is added to sdkParam as
     * serverOrderInfo and sdkParam is passed to succ on the main thread.
     */
    private void requestAds(final Activity activity, final SDKParam sdkParam, final Consumer<SDKParam> succ, final Consumer<String> failed) {
        try {
            showDialog(activity);
            // Copies all values into a PayParam so its product amount and id accessors supply the
            // price and goodsId fields.
            PayParam payParam = (PayParam) new PayParam().putAll(sdkParam);
            // Sends every sdkParam entry plus price, goodsId and quantity, where quantity is the
            // string form of buyCount, with the user token as a header.
            ChannelRequest request = ChannelRequest.create()
                    .put(sdkParam.toMap())
                    .put("price", payParam.getProductAmount())
                    .put("goodsId", payParam.getProductId())
                    .put("quantity", payParam.get("buyCount").toString())
                    .putHeader("token", UserConfig.getToken());

            HttpClient.manager()
                    .postAdsInfo(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonPay>() {
                        @Override
                        public void accept(JsonPay jsonPay) {
                            hideDialog();
                            // A response that is not a success passes the server's message to
                            // failed, so exactly one of the two callbacks runs per response.
                            if (jsonPay.success()) {
                                Map<String, Object> map = jsonPay.get(new HashMap<String, Object>(), "data");
                                succ.accept(sdkParam.put("serverOrderInfo", map));
                            } else {
                                failed.accept(jsonPay.message());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            hideDialog();
                            failed.accept(throwable.getMessage());
                        }
                    });
        } catch (Throwable throwable) {
            // Reached when building or subscribing the request throws; the dialog is closed so it
            // is not left on screen.
            hideDialog();
            failed.accept(throwable.getMessage());
        }
    }

    /**
     * Reuses an existing dialog; otherwise builds one bound to this activity that back presses and
     * outside touches cannot dismiss. Errors are only printed.
     */
    private void showDialog(Activity activity) {
        try {
            if (mLoading == null) {
                mLoading = (AlertLoad) new AlertLoad(activity)
                        .setTitle("正在寻找广告")
                        .setBackPressable(false)
                        .setBackPressedOnTouchOutside(false);
            }
            mLoading.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            if (mLoading != null) {
                mLoading.dismiss();
            }
            // Cleared even when there was nothing to dismiss, so the next showDialog builds a
            // fresh dialog for whatever activity it receives.
            mLoading = null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Dispatches on the function name in sdkParam. advert answers at once; video answers later, on
     * the main thread, after the server replies; any other name returns without calling either
     * callback.
     */
    public void exec(final Activity activity,
                     SDKParam sdkParam,
                     final Consumer<SDKParam> succ,
                     final Consumer<String> failed) {

        LogCompat.printMethod();

        // Once a failed init has set this false, every call fails with the same message.
        if(!mInitSucc){
            failed.accept("执行失败");
            return;
        }

        Log.e("TAG", sdkParam.toString());

        try {
            LogCompat.e(sdkParam.getSdkFunction());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (sdkParam == null) {
            return;
        }

        try {
            Log.e("TAG1", sdkParam.getSdkFunction());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        switch (sdkParam.getSdkFunction()) {
            // Builds parallel lists in mAdItems order, so productIds[i] and maxNums[i] describe
            // the same item; items (p1, 3) and (p2, 0) give [p1, p2] and ["3", "0"]. With no
            // config both lists are empty and succ still runs.
            case "advert":
                final SDKParam newSdkParam = new SDKParam();
                List<String> productIds = new ArrayList<>();
                List<String> maxNums = new ArrayList<>();
                for (AdItemInfo info : mAdItems) {
                    productIds.add(info.productId);
                    maxNums.add(info.maxCount + "");
                }
                newSdkParam.put("productIds", productIds);
                newSdkParam.put("maxNums", maxNums);
                sdkParam.putAll(newSdkParam);
                succ.accept(sdkParam);
                break;
            // Exceptions escaping processVideoExec are reported through failed instead of reaching
            // the caller.
            case "video":
                try {
                    processVideoExec(activity, sdkParam, succ, failed);
                } catch (Throwable throwable) {
                    failed.accept(throwable.getMessage());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the ad list from the loaded init JSON and replaces mAdItems, mAdChannels and mJackson
     * together at the end. A missing JSON or list, or any exception before then, returns early and
     * leaves all three as they were.
     */
    private void getAdInfos() {
        try {

            // Looks the init data up by CJInit first and, if absent, by a class loaded by name; a
            // missing class is swallowed and ends in the null check below.
            Jackson jacksonInfo = null;
            try {
                jacksonInfo = JacksonManager.manager().get(CJInit.class);
                if (jacksonInfo == null) {
                    // 尝试下发包的类
                    Class cls = Class.forName("com.cytelix.game.publish.json.PJInit");
                    jacksonInfo = JacksonManager.manager().get(cls);
                }
            } catch (Throwable throwable) {
            }

            if (jacksonInfo == null) {
                return;
            }

            List<AdItemInfo> itemInfoList = new ArrayList<>();
            Map<String, AdChannelInfo> channelNames = new HashMap<>();
            // The placements sit under data.adList, one map per placement.
            List<Map<String, Object>> list = jacksonInfo.get(new ArrayList<Map<String, Object>>(), "data", "adList");
            if (list == null) {
                return;
            }
            for (Map<String, Object> item : list) {
                AdJson adJson = new AdJson();
                adJson.container = item;

                AdItemInfo info = new AdItemInfo();
                // Each path is read with AdJson.get, so a missing field yields the default given:
                // empty strings, showStyle 1, maxCount 0, adId 0. The product id comes from the
                // position field.
                info.name = adJson.get("", "platform", "name");
                info.appId = adJson.get("", "platform", "config", "appId");
                info.appKey = adJson.get("", "platform", "config", "appKey");
                info.codeId = adJson.get("", "platform", "ads", "codeId");
                info.codeKey = adJson.get("", "platform", "ads", "key");
                info.showStyle = adJson.get(1, "showStyle");
                info.maxCount = adJson.get(0, "maxNum");
                info.productId = adJson.get("", "position");
                info.adId = adJson.get(0L, "platform", "ads", "id");

                // Items failing the per-network check are dropped and add nothing to either the
                // item list or the channel map.
                if (!info.isEmpty()) {

                    itemInfoList.add(info);

                    AdChannelInfo channelInfo = new AdChannelInfo();
                    channelInfo.appId = info.appId;
                    channelInfo.appKey = info.appKey;
                    channelInfo.name = info.name;
                    // Keyed by network name, so when several items use one network the last item's
                    // appId and appKey are the ones that network's init receives.
                    channelNames.put(info.name, channelInfo);
                }
            }
            // Assigned only after the loop completes, so an exception from any single item
            // discards the whole list.
            mAdItems = itemInfoList;
            mAdChannels = channelNames;
            mJackson = jacksonInfo;
        } catch (Throwable throwable) {

        }
    }

    /**
     * Loads the config and creates the players; video requests find no product until this has run.
     * Returns false only when no config was loaded; player or setup errors still return true but
     * set mInitSucc false.
     */
    public boolean init(Activity activity) {
        getAdInfos();
        if (mJackson == null) {
            return false;
        }

        if (mAdChannels == null) {
            return true;
        }
        try {

            for (String key : mAdChannels.keySet()) {
                AdChannelInfo channelInfo = mAdChannels.get(key);
                RewardPlayer player = null;
                // Only these three names get a player; any other network name in the config, gdt
                // included, is skipped.
                switch (key) {
                    case "chuanshanjia":
                        player = new TTInit();
                        break;
                    case "mintegral":
                        player = new MTInit();
                        break;
                    case "fengfei":
                        player = new GDTInit();
                        break;
                }

                // The player is registered even if its init threw, but mInitSucc then blocks every
                // exec call.
                if (player != null) {
                    try {
                        player.init(activity, channelInfo);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        mInitSucc = false;
                    }

                    mPlayers.put(key, player);
                }

            }

            // Items whose network got no player stay unmapped, so processVideoExec reports them as
            // not found. Calling init again overwrites entries by key but keeps earlier ones.
            for (AdItemInfo item : mAdItems) {
                String name = item.name;
                RewardPlayer player = mPlayers.get(name);
                if (player == null) {
                    continue;
                }
                mProductPlayers.put(item.productId, player);
            }

        } catch (Throwable throwable) {
            // Setup failures still return true below; callers see them only through exec failing.
            mInitSucc = false;
        }
        return true;
    }

    /**
     * App credentials of one ad network, handed to RewardPlayer.init.
     */
    public static class AdChannelInfo {

        public String appId;

        public String appKey;

        public String name;
    }

    /**
     * One placement from adList: the network name and credentials, the code id and key of the ad
     * unit, the product position it serves, and its display style and maximum count.
     */
    public static class AdItemInfo {

        public long adId;
        public String name;
        public String appId;
        public String appKey;
        public String codeId;
        public int showStyle;
        public int maxCount;
        public String productId;
        public String codeKey;

        /**
         * Returns true when the item lacks a field its network needs; mintegral also requires
         * appKey, while gdt and fengfei do not require productId. A name outside the four cases
         * leaves the result true, so the item is dropped.
         */
        public boolean isEmpty() {
            boolean isEmpty = true;
            switch (name) {
                case "chuanshanjia":
                    isEmpty = TextUtils.isEmpty(name) ||
                            TextUtils.isEmpty(appId) ||
                            TextUtils.isEmpty(codeId) ||
                            TextUtils.isEmpty(productId);
                    break;
                case "mintegral":
                    isEmpty = TextUtils.isEmpty(name) ||
                            TextUtils.isEmpty(appId) ||
                            TextUtils.isEmpty(appKey) ||
                            TextUtils.isEmpty(codeId) ||
                            TextUtils.isEmpty(productId);
                    break;
                // An item named gdt can pass here, but init creates no player for that name.
                case "gdt":
                    isEmpty = TextUtils.isEmpty(name) ||
                            TextUtils.isEmpty(appId) ||
                            TextUtils.isEmpty(codeId);
                    break;
                case "fengfei":
                    isEmpty = TextUtils.isEmpty(name) ||
                            TextUtils.isEmpty(appId) ||
                            TextUtils.isEmpty(codeId);
                    break;
            }
            return isEmpty;
        }
    }

    /**
     * Reads typed values from one parsed JSON object by key path.
     */
    public static class AdJson {

        Map<String, Object> container;

        /**
         * Returns the value of the last key looked up, converted to fit defValue; a null container
         * or any other exception returns defValue.
         */
        public final <T> T get(T defValue, String... key) {
            try {
                // 逐级查找，遇到非 Map 的值时仍在当前层级继续查找后续的 key
                Map<String, Object> current = container;
                Object value = null;
                // A missing key sets value to null without moving down, so the next key is looked
                // up at the same level; platform, config, appId on {platform: {config: {appId:
                // a}}} gives a.
                for (String k : key) {
                    value = current.get(k);
                    if (value instanceof Map) {
                        current = (Map) value;
                    }
                }
                if (value == null) {
                    return defValue;
                } else if (value instanceof Number) {
                    Object converted = null;
                    if (defValue instanceof Float) {
                        converted = ((Number) value).floatValue();
                    } else if (defValue instanceof Integer) {
                        converted = ((Number) value).intValue();
                    } else if (defValue instanceof Double) {
                        converted = ((Number) value).doubleValue();
                    } else if (defValue instanceof Long) {
                        converted = ((Number) value).longValue();
                    } else if (defValue instanceof Byte) {
                        converted = ((Number) value).byteValue();
                    } else if (defValue instanceof Short) {
                        converted = ((Number) value).shortValue();
                    }
                    return (T) converted;
                } else {
                    if (defValue == null) {
                        return (T) value;
                    } else {
                        // Other values must have exactly defValue's class, otherwise defValue is
                        // returned; with a null defValue any value comes back as is.
                        if (value.getClass().getName().equals(defValue.getClass().getName())) {
                            return (T) value;
                        }
                        return defValue;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return defValue;
            }
        }

        /**
         * Returns the backing map itself, so changes made through it affect later lookups.
         */
        public final Map<String, Object> getContainer() {
            return container;
        }
    }

}
