package com.cytelix.game.analysis.plugin;

import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.core.param.UserParam;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.publish.json.PJUser;

/**
 * What the analysis lifecyclers read: the server's analysis switches and the logged-in user.
 */
public final class App {

    /**
     * The switches of the last init answer. Throws while no init has been read, which the
     * lifecyclers take as "disabled".
     */
    public static CJInit.Analysis getAnalysis() {
        return JacksonManager.manager().get(CJInit.class).getAnalysis();
    }

    public static String getUserId(UserParam userParam) {
        return userParam.getUserId();
    }

    /**
     * Whether the last server login was a registration; false when there was none.
     */
    public static boolean isRegister() {
        PJUser user = JacksonManager.manager().get(PJUser.class);
        return user != null && user.isRegister();
    }
}
