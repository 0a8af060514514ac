/*
 * Reads a heartbeat response: the delay before the next beat, a lamp announcement with its layout,
 * colours and visibility flags, the identity-verification flag and minor login restriction
 * settings. Announcement fields sit under data.lamp, minor settings under
 * data.showMinorForbiddenNotice and data.showMinorLoginNotice. Each getter falls back to a fixed
 * default when a key is missing, and openNotify combines title and content to decide whether an
 * announcement exists.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import android.graphics.Color;
import android.text.TextUtils;

public class JsonHeartBeat extends JsonCode {

    /**
     * 返回下一次心跳包多久发
     *
     * @return
     */
    public int getInterval() {
        // Any failure, such as an interval that is not an Integer, is printed and answered with
        // the same 60 as the default.
        try {
            Integer number = get(60, "data", "interval");
            return number.intValue();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return 60;
    }

    /**
     * 获取提示框中间偏上位置
     *
     * @return
     */
    public float getNotifyTop() {
        // The position arrives as text; the default parses to 0.15f, while a non-numeric value
        // throws NumberFormatException to the caller.
        return Float.parseFloat(get("0.15", "data", "lamp", "positionTop"));
    }

    /**
     * 获取提示框宽度 <0为适配 >0为占屏氏比
     *
     * @return
     */
    public float getNotifyWidth() {
        return Float.parseFloat(get("0.8", "data", "lamp", "positionWidth"));
    }

    /**
     * 公告的标题
     *
     * @return
     */
    public String getNotifyTitle() {
        return get("", "data", "lamp", "title");
    }

    /**
     * 公告的内容
     *
     * @return
     */
    public String getNotifyContent() {
        return get("", "data", "lamp", "content");
    }

    /**
     * 提示框背景色
     *
     * @return
     */
    public int getBackgroundColor() {
        // parseColor accepts #RRGGBB or #AARRGGBB; an unparsable string falls through to the same
        // value the default string encodes.
        String color = get("#75000000", "data", "lamp", "backgroundColor");
        try {
            return Color.parseColor(color);
        } catch (Throwable e) {
        }
        return 0x75000000;
    }

    /**
     * 提示框文字颜色
     *
     * @return
     */
    public int getTextColor() {
        String color = get("#ffffff", "data", "lamp", "textColor");
        try {
            return Color.parseColor(color);
        } catch (Throwable e) {
        }
        // Opaque white, the value parseColor gives for the default #ffffff.
        return Color.WHITE;
    }

    /**
     * 是否需要开启公告 根据title和content判断
     *
     * @return
     */
    public boolean openNotify() {
        // Both must be non-empty; a title without content, or content without a title, keeps the
        // announcement off.
        return !TextUtils.isEmpty(getNotifyTitle()) && !TextUtils.isEmpty(getNotifyContent());
    }

    /**
     * 获取公告ID
     *
     * @return
     */
    public int getNotifyId() {
        return get(-1, "data", "lamp", "id");
    }

    /**
     * 获取公告是否弹窗
     *
     * @return
     */
    public boolean isShow() {
        return get(false, "data", "lamp", "isShow");
    }

    /**
     * 获取弹窗时，是否判断在白名单列表
     *
     * @return
     */
    public boolean isWhiteUser() {
        return get(false, "data", "lamp", "whiteUserList");
    }

    /**
     * 是否需要实名认证
     *
     * @return
     */
    public int showIdentify() {
        return get(0, "data", "showIdentify");
    }

    /**
     * 获取公告结束时间
     *
     * @return
     */
    public long getEndTime() {
        return get(-1, "data", "lamp", "endTime");
    }

    /**
     * 是否显示未成年用户禁止登录通知
     *
     * @return
     */
    public boolean showForbiddenNotice() {
        // Any non-zero value counts as true, so 2 shows the notice just as 1 does.
        return get(0,"data","showMinorForbiddenNotice","showForbiddenNotice") != 0;
    }

    /**
     * 获取未成年用户登录限制时间
     *
     * @return
     */
    public int getForbiddenStart(){
        return get(0,"data","showMinorForbiddenNotice","forbiddenStart");
    }

    /**
     * 获取未成年用户登录解禁时间
     *
     * @return
     */
    public int getForbiddenEnd(){
        return get(0,"data","showMinorForbiddenNotice","forbiddenEnd");
    }

    /**
     * 是否显示未成年限时通知
     *
     * @return
     */
    public boolean showMinorNotice(){
        // Reads the same flag shape as showForbiddenNotice, but under showMinorLoginNotice.
        return get(0,"data","showMinorLoginNotice","showMinorNotice") != 0;
    }

    /**
     * 获取未成年用户限时通知时长
     *
     * @return
     */
    public int getLimitTime(){
        return get(0,"data","showMinorLoginNotice","limitTime");
    }

}
