package com.cytelix.union.common;

/**
 * Picks the channel AESDK talks to: the third-party channel aaee.channel.AE3rdChannel when the
 * channel params (CHParams key "bigun.channel") say this build is that channel's, else the
 * self-publish AEDefaultChannel. The choice is made once the Application is known (AESDK.appInit);
 * until then the default answers.
 */
public final class AEChannelManager {

    public static final String CHANNEL_KEY = "bigun.channel";
    private static final String THIRD_CHANNEL = "AE3rdChannel";
    private static final AEChannelManager INSTANCE = new AEChannelManager();
    private AEDefaultChannel mChannel;
    private boolean mChosen;

    public static AEChannelManager getInstance() {
        return INSTANCE;
    }

    public synchronized AEDefaultChannel Channel() {
        if (!mChosen && AESession.getApplication() != null) {
            mChosen = true;
            if (THIRD_CHANNEL.equals(CHParams.getParams(CHANNEL_KEY))) {
                try {
                    mChannel = (AEDefaultChannel) Class.forName("aaee.channel." + THIRD_CHANNEL).newInstance();
                } catch (Throwable e) {
                    AELog.e("渠道创建失败:" + e);
                }
            }
        }
        if (mChannel == null) mChannel = new AEDefaultChannel();
        return mChannel;
    }
}
