/*
 * Wraps the init response and exposes its data section: real-name flags, login mode, notice text,
 * user protocol link, target package update details, channel plugins, contact fields through
 * Client, and analytics settings through Analysis. Each getter reads one key path, and most catch
 * any Throwable and fall back to an empty string, false, 1 or a fresh default object, so callers
 * rarely see a parse error. Analysis is filled once from data.stats, while Client reads from the
 * wrapper it holds on every call.
 */
package com.cytelix.game.channel.json;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CJInit extends CJCode {
    /**
     * Value holder for three analytics integrations; the setters return this so getAnalysis can
     * fill it in one chain.
     */
    public static class Analysis {
        /**
         * All three integrations start disabled, so an Analysis built without data, such as the
         * one getAnalysis returns on failure, reports every integration as off.
         */
        private boolean disableReyun = true,
                disableToutiao = true,
                disableGdt = true;

        private String reyunAppKey = "";

        private String toutiaoName = "",
                toutiaoAppId = "",
                toutiaoAppKey = "";

        private String gdtUserSetId = "",
                gdtAppSecretKey = "",
                gdtAccessToken = "",
                gdtAccountId = "";

        public String getGdtAccessToken() {
            return gdtAccessToken;
        }

        public String getGdtAccountId() {
            return gdtAccountId;
        }

        public String getGdtAppSecretKey() {
            return gdtAppSecretKey;
        }

        public String getGdtUserSetId() {
            return gdtUserSetId;
        }

        public String getReyunAppKey() {
            return reyunAppKey;
        }

        public String getToutiaoAppId() {
            return toutiaoAppId;
        }

        public String getToutiaoAppKey() {
            return toutiaoAppKey;
        }

        public String getToutiaoName() {
            return toutiaoName;
        }

        /**
         * Disabled when the flag is set or a required key is blank; e.g. disableGdt false with an
         * empty gdtAppSecretKey still returns true. The access token and account id are not
         * checked here.
         */
        public boolean isDisableGdt() {
            return disableGdt
                    || TextUtils.isEmpty(gdtUserSetId)
                    || TextUtils.isEmpty(gdtAppSecretKey);
        }

        /**
         * Only the app key is required, so a blank key disables the integration even when the flag
         * is false.
         */
        public boolean isDisableReyun() {
            return disableReyun
                    || TextUtils.isEmpty(reyunAppKey);
        }

        /**
         * Only the app id is required; the app name and app key may be empty without disabling it.
         */
        public boolean isDisableToutiao() {
            return disableToutiao
                    || TextUtils.isEmpty(toutiaoAppId);
        }

        public Analysis setDisableGdt(boolean disableGdt) {
            this.disableGdt = disableGdt;

            return this;
        }

        public Analysis setDisableReyun(boolean disableReyun) {
            this.disableReyun = disableReyun;

            return this;
        }

        public Analysis setDisableToutiao(boolean disableToutiao) {
            this.disableToutiao = disableToutiao;

            return this;
        }

        public Analysis setGdtAccessToken(String gdtAccessToken) {
            this.gdtAccessToken = gdtAccessToken;

            return this;
        }

        public Analysis setGdtAccountId(String gdtAccountId) {
            this.gdtAccountId = gdtAccountId;

            return this;
        }

        public Analysis setGdtAppSecretKey(String gdtAppSecretKey) {
            this.gdtAppSecretKey = gdtAppSecretKey;

            return this;
        }

        public Analysis setGdtUserSetId(String gdtUserSetId) {
            this.gdtUserSetId = gdtUserSetId;

            return this;
        }

        public Analysis setReyunAppKey(String reyunAppKey) {
            this.reyunAppKey = reyunAppKey;

            return this;
        }

        public Analysis setToutiaoAppId(String toutiaoAppId) {
            this.toutiaoAppId = toutiaoAppId;

            return this;
        }

        public Analysis setToutiaoAppKey(String toutiaoAppKey) {
            this.toutiaoAppKey = toutiaoAppKey;

            return this;
        }

        public Analysis setToutiaoName(String toutiaoName) {
            this.toutiaoName = toutiaoName;

            return this;
        }
    }

    /**
     * Reads contact and social fields from the wrapped CJInit on each call rather than copying
     * them, and every getter turns any failure into an empty string.
     */
    public static class Client {
        private CJInit jsonInit;

        public Client(CJInit jsonInit) {
            this.jsonInit = jsonInit;
        }

        public String getClientQQIntentView() {
            try {
                return jsonInit.get("", "data", "servicePPUrl");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getClientQQNumber() {
            try {
                return jsonInit.get("", "data", "servicePP");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getClientQQNumberName() {
            try {
                return jsonInit.get("", "data", "servicePPName");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getClientQQunIntentView() {
            try {
                return jsonInit.get("", "data", "gamePPGroupUrl");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getClientQQunNumber() {
            try {
                return jsonInit.get("", "data", "gamePPGroup");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getSinaIntentView() {
            try {
                return jsonInit.get("", "data", "weiboUrl");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getSinaName() {
            try {
                return jsonInit.get("", "data", "weiboName");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getSinaUid() {
            try {
                return jsonInit.get("", "data", "weiboUid");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getWechatPublishName() {
            try {
                return jsonInit.get("", "data", "wPublicAccountName");
            } catch(Throwable error) {
                return "";
            }
        }

        public String getWechatPublishNumber() {
            try {
                return jsonInit.get("", "data", "wPublicAccount");
            } catch(Throwable error) {
                return "";
            }
        }
    }

    /**
     * Plain descriptor for one channel plugin entry, built only by getPlugins with the version
     * already parsed to an int.
     */
    public static class Plugin {
        private String md5;

        private String name;

        private long size;

        private String url;

        private int version;

        public Plugin(String name, int version, String url, String md5, long size) {
            this.name = name;
            this.version = version;
            this.url = url;
            this.md5 = md5;
            this.size = size;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }
    }

    /**
     * Any non-zero forceAvoidIndulge counts as true, and a failure reading it counts as false.
     */
    public boolean forceRealName() {
        try {
            int forceAvoidIndulge = get(0, "data", "forceAvoidIndulge");
            return forceAvoidIndulge != 0;
        } catch(Throwable error) {
            return false;
        }
    }

    /**
     * A failure anywhere in the chain discards the values already read and returns an all-defaults
     * Analysis, so all three integrations come back disabled rather than partly filled.
     */
    public Analysis getAnalysis() {
        try {
            Analysis analysis = new Analysis();

            // The JSON key names differ from the setter names (for example reyunAppkey with a
            // lowercase k, gdtUserActionSetId feeding setGdtUserSetId), so check them against the
            // server format before renaming anything.
            analysis
                    .setDisableReyun(get(true, "data", "stats", "disableReyun"))
                    .setDisableToutiao(get(true, "data", "stats", "disableToutiao"))
                    .setDisableGdt(get(true, "data", "stats", "disableGdt"))
                    .setReyunAppKey(get("", "data", "stats", "reyunAppkey"))
                    .setToutiaoName(get("", "data", "stats", "toutiaoAppName"))
                    .setToutiaoAppId(get("", "data", "stats", "toutiaoAppId"))
                    .setToutiaoAppKey(get("", "data", "stats", "toutiaoAppkey"))
                    .setGdtUserSetId(get("", "data", "stats", "gdtUserActionSetId"))
                    .setGdtAppSecretKey(get("", "data", "stats", "gdtAppSecretKey"))
                    .setGdtAccessToken(get("", "data", "stats", "gdtAccessToken"))
                    .setGdtAccountId(get("", "data", "stats", "gdtAccountId"));

            return analysis;
        } catch(Throwable error) {
            return new Analysis();
        }
    }

    /**
     * Builds a new Client on each call, all sharing this wrapper, so they read the same data.
     */
    public Client getClient() {
        return new Client(this);
    }

    /**
     * Unlike most getters here it has no catch, so a read error reaches the caller; switchLogin
     * depends on it.
     */
    public int getLoginWay() {
        return get(1, "data", "loginWay");
    }

    public String getNotify() {
        try {
            return get("", "data", "notice");
        } catch(Throwable e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Returns a new list on each call. If any entry fails, for example a non-numeric version or a
     * missing size, the loop stops and only the plugins collected before that entry are returned,
     * so one bad entry also drops every later one.
     */
    public List<Plugin> getPlugins() {
        List<Plugin> plugins = new ArrayList<Plugin>();

        try {
            List<Map<String, Object>> pluginSrcs =
                    get(
                            new ArrayList<Map<String, Object>>(),
                            "data", "channelPlugins");

            if (pluginSrcs != null) {
                for (Map<String, Object> jPlugin : pluginSrcs ) {
                    String name = (String)jPlugin.get("name");
                    // The version arrives as a string and is parsed later with Integer.parseInt.
                    String version = (String)jPlugin.get("version");
                    String url = (String)jPlugin.get("url");
                    String md5 = (String)jPlugin.get("md5");
                    // The size must be a JSON number: a missing size throws NullPointerException
                    // and a string throws ClassCastException, both ending the loop.
                    long size = ((Number)jPlugin.get("size")).longValue();

                    plugins.add(
                            new Plugin(
                                    name,
                                    Integer.parseInt(version),
                                    url,
                                    md5,
                                    size));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return plugins;
    }

    /**
     * Falls back to 1 rather than 0, both when the field is absent and when reading throws.
     */
    public long getTargetPackageSize() {
        try {
            return get(1L, "data", "package", "size");
        } catch (Throwable e) {
            e.printStackTrace();

            return 1L;
        }
    }

    /**
     * Same fallback of 1 as the package size, but a failure is not printed here.
     */
    public int getTargetVersionCode() {
        try {
            return get(1, "data", "package", "versionCode");
        } catch (Throwable e) {
            return 1;
        }
    }

    public String getTargetVersionDownload() {
        try {
            return get("", "data", "package", "url");
        } catch (Throwable e) {
            e.printStackTrace();

            return "";
        }
    }

    public String getTargetVersionInformation() {
        try {
            return get("", "data", "package", "description");
        } catch (Throwable e) {
            e.printStackTrace();

            return "";
        }
    }

    public String getTargetVersionName() {
        try {
            return get("", "data", "package", "versionName");
        } catch (Throwable e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Has no catch, so a read error reaches the caller; note the key is spelled userProtocalUrl.
     */
    public String getUserProtocolUrl() {
        return get("", "data", "userProtocalUrl");
    }

    /**
     * Only exactly 1 forces the update, unlike the real-name flags that accept any non-zero value;
     * e.g. 2 yields false here.
     */
    public boolean isForceUpdate() {
        try {
            int forceUpdate = get(0, "data", "package", "forceUpdate");
            return forceUpdate == 1;
        } catch (Throwable e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Reads avoidIndulge, a separate flag from the forceAvoidIndulge read by forceRealName; any
     * non-zero value counts as true.
     */
    public boolean needRealName() {
        try {
            int avoidIndulge = get(0, "data", "avoidIndulge");
            return avoidIndulge != 0;
        } catch(Throwable error) {
            return false;
        }
    }

    /**
     * True only when loginWay is 0; the fallback passed for loginWay is 1, so an absent value
     * gives false.
     */
    public boolean switchLogin() {
        return getLoginWay() == 0;
    }
}
