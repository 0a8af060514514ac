/*
 * Splash activity that, when TYRSDK's splash ends, opens the activity named by the bigun.sactivity
 * parameter and closes itself.
 */
package aaee.channel;

import android.content.Intent;
import android.os.Bundle;

import com.cytelix.union.common.AELog;
import com.cytelix.union.common.CHParams;
import com.tygrm.sdk.core.TYRSplashActivity;

public class AESActivity extends TYRSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void splashFinish() {
        String mainName = CHParams.getParams("bigun.sactivity");

        Class mainClz = null;
        try {
            // Any exception, including a null or unknown class name, is printed and the splash
            // stays open because finish is skipped.
            mainClz = Class.forName(mainName);
            startActivity(new Intent(this, mainClz));
            finish();
            AELog.e("触发天宇闪屏");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
