/*
 * Builds the game screen in code: four text fields, one button per DroidSdk.Game call and a log
 * view, all inside a ScrollView. Each Activity callback is forwarded to the DroidSdk.Activity
 * method of the same name right after super. Each button's action reads the fields at click time,
 * so edits made before a press go into that call. Every answer, success or failure, goes through
 * log to standard output and to the on-screen log.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytelix.game.core.DroidSdk;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.RoleParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Consumer;

/**
 * The game's main Activity: it forwards its lifecycle to DroidSdk.Activity and has a button for
 * each DroidSdk.Game call, printing every answer.
 */
public class GameActivity extends Activity {

    /**
     * Holds every answer line; ExampleLauncher reads its text to tell when a call has been
     * answered.
     */
    TextView mLog;
    /**
     * These fields are read at each press, not at creation: mAmount becomes the pay amount,
     * mServer and mRole the server and role names, and mFunction the execute function.
     */
    EditText mAmount;
    EditText mServer;
    EditText mRole;
    EditText mFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mAmount = field(layout, "6.00");
        mServer = field(layout, "一区");
        mRole = field(layout, "勇者");
        mFunction = field(layout, "advert");
        button(layout, "init", () -> DroidSdk.Game.init(this, new SDKParam(), succ("init"), failed("init")));
        button(layout, "login", () -> DroidSdk.Game.login(this, new SDKParam(), succ("login"), failed("login")));
        // The order id is "cp" plus the current time in milliseconds. Server id "1", role id
        // "10001" and buy count 1 are fixed, and with the default field text the amount is "6.00".
        button(layout, "pay", () -> DroidSdk.Game.pay(this, new PayParam().setOrderId("cp" + System.currentTimeMillis())
                .setProductId("diamond60").setProductName("60钻石").setProductDescription("60钻石")
                .setProductAmount(mAmount.getText().toString()).setBuyCount(1)
                .setServerId("1").setServerName(mServer.getText().toString())
                .setRoleId("10001").setRoleName(mRole.getText().toString()), succ("pay"), failed("pay")));
        button(layout, "role", () -> DroidSdk.Game.role(this, new RoleParam().setServerId("1")
                .setServerName(mServer.getText().toString()).setRoleId("10001")
                .setRoleName(mRole.getText().toString()).setRoleLevel("1"), succ("role"), failed("role")));
        button(layout, "logout", () -> DroidSdk.Game.logout(this, new SDKParam(), succ("logout"), failed("logout")));
        button(layout, "exit", () -> DroidSdk.Game.exit(this, new SDKParam(), succ("exit"), failed("exit")));
        button(layout, "execute", () -> DroidSdk.Game.execute(this,
                new SDKParam().setFunction(mFunction.getText().toString()), succ("execute"), failed("execute")));
        // The log view is added after the buttons so it sits below them. log dereferences it, so
        // it must exist before any callback logs.
        mLog = new TextView(this);
        layout.addView(mLog);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
        // The SDK receives onCreate only after the content view has been set.
        DroidSdk.Activity.onCreate(this);
    }

    private EditText field(LinearLayout layout, String text) {
        EditText edit = new EditText(this);
        edit.setText(text);
        layout.addView(edit);
        return edit;
    }

    private void button(LinearLayout layout, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
    }

    /**
     * The "[game] " prefix goes only to standard output, so each on-screen line starts with the
     * call name that ExampleLauncher matches.
     */
    void log(String line) {
        System.out.println("[game] " + line);
        mLog.append(line + "\n");
    }

    /**
     * Returns a callback that logs "<call> succ " followed by the returned param's string form,
     * for example "pay succ ...".
     */
    private Consumer<SDKParam> succ(String call) {
        return param -> log(call + " succ " + param);
    }

    /**
     * The failure callback logs the SDK's message after "<call> failed ".
     */
    private Consumer<String> failed(String call) {
        return message -> log(call + " failed " + message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DroidSdk.Activity.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DroidSdk.Activity.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DroidSdk.Activity.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DroidSdk.Activity.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DroidSdk.Activity.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DroidSdk.Activity.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DroidSdk.Activity.onNewIntent(this, intent);
    }

    /**
     * Results of activities that the SDK starts reach it through this forward.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DroidSdk.Activity.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DroidSdk.Activity.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DroidSdk.Activity.onConfigurationChanged(this, newConfig);
    }
}
