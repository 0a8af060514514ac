/*
 * Shows a read-only debug list of the request header and body key/value pairs built by
 * ChannelRequest, followed by analysis settings from the stored CJInit. setup() turns these into
 * Text rows, with bold-style section headers, in one Items list that a MultiTypeAdapter renders
 * through TextBinder. Tapping a value row copies its value to the clipboard. onCreate must find
 * the RecyclerView before setup() runs, because setup configures it directly.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.channel.json.CJInit;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.rv.LinearLayoutManager;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.rv.multitype.ItemViewBinder;
import com.cytelix.game.rv.multitype.Items;
import com.cytelix.game.rv.multitype.MultiTypeAdapter;
import com.cytelix.game.util.BGUIHelper;

import java.util.Map;

public class DebugActivity extends BaseActivity {

    /**
     * Assigned in onCreate from the layout; setup() relies on it being set first.
     */
    RecyclerView mRecyclerView;
    MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    /**
     * Holds headers and value rows in display order; the adapter reads this same list.
     */
    Items mItems = new Items();

    /**
     * Builds rows in a fixed order (Header section, Body section, Analysis section), skipping any
     * section whose source is null.
     */
    private void setup() {
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        mAdapter.register(Text.class, new TextBinder());
        ChannelRequest request = ChannelRequest.create();
        // One variable is reused for both maps; each if both fetches and null-checks its map in a
        // single step.
        Map<String, String> values = null;
        if ((values = request.getHeader()) != null) {
            mItems.add(new Text("Header", true));
            for (String key : values.keySet()) {
                String value = values.get(key);
                mItems.add(new Text(key, value));
            }
        }
        if ((values = request.getBody()) != null) {
            mItems.add(new Text("Body", true));
            for (String key : values.keySet()) {
                String value = values.get(key);
                mItems.add(new Text(key, value));
            }
        }
        // Reading the config sits in its own try so a failure here still leaves the header and
        // body rows shown.
        try {
            CJInit cjInit = JacksonManager.manager().get(CJInit.class);
            if (cjInit != null) {
                mItems.add(new Text("Analysis", true));
                // Each provider's disable flag is always listed as "true"/"false"; its keys and
                // ids appear only when that provider is enabled.
                mItems.add(new Text("reyun disable", cjInit.getAnalysis().isDisableReyun() + ""));
                if (!cjInit.getAnalysis().isDisableReyun()) {
                    mItems.add(new Text("reyun appkey", cjInit.getAnalysis().getReyunAppKey()));
                }
                mItems.add(new Text("gdt disable", cjInit.getAnalysis().isDisableGdt() + ""));
                if (!cjInit.getAnalysis().isDisableGdt()) {
                    mItems.add(new Text("gdt accountid", cjInit.getAnalysis().getGdtAccountId()));
                    mItems.add(new Text("gdt accesstoken", cjInit.getAnalysis().getGdtAccessToken()));
                    mItems.add(new Text("gdt usersetid", cjInit.getAnalysis().getGdtUserSetId()));
                    mItems.add(new Text("gdt appsecretkey", cjInit.getAnalysis().getGdtAppSecretKey()));
                }
                mItems.add(new Text("toutiao disable", cjInit.getAnalysis().isDisableToutiao() + ""));
                if (!cjInit.getAnalysis().isDisableToutiao()) {
                    mItems.add(new Text("toutiao appid", cjInit.getAnalysis().getToutiaoAppId()));
                    mItems.add(new Text("toutiao appkey", cjInit.getAnalysis().getToutiaoAppKey()));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The adapter is given the full list and attached only after all rows are added, so the
        // first layout already shows everything.
        mAdapter.setItems(mItems);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_debug"));
        mRecyclerView = findViewById(BGUIHelper.ID("recyclerView"));
        findViewById(BGUIHelper.ID("closeDebug")).setOnClickListener(v -> finish());
        try {
            // Orientation is forced in a try so a failure there cannot stop setup() from running.
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Any exception while building rows is only printed, so the screen can open with a
            // partial list.
            setup();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * One row of the list: either a section header (header true, name only) or a name/value pair.
     */
    public static class Text {
        String name;
        String value;
        boolean header;

        public Text(String name, String value) {
            this.name = name;
            this.value = value;
            this.header = false;
        }

        /**
         * The header constructor leaves value null; the binder hides the value view for headers,
         * so the null is never shown.
         */
        public Text(String name, boolean header) {
            this.name = name;
            this.header = header;
        }
    }

    /**
     * Holds the two text views created in onCreateViewHolder, so binding does not have to look
     * them up again.
     */
    public static class TextHolder extends RecyclerView.ViewHolder {

        TextView key;
        TextView val;

        public TextHolder(View itemView, TextView key, TextView val) {
            super(itemView);
            this.key = key;
            this.val = val;
        }
    }

    /**
     * Styles every row on each bind, because recycled holders may previously have shown the other
     * row kind.
     */
    public static class TextBinder extends ItemViewBinder<Text, TextHolder> {
        @Override
        protected void onBindViewHolder(TextHolder holder, Text item) {
            holder.key.setSingleLine();
            holder.val.setSingleLine();
            holder.key.setPadding(ResourcesCompat.dp(16), 0, ResourcesCompat.dp(16), 0);
            holder.val.setPadding(ResourcesCompat.dp(16), ResourcesCompat.dp(2), ResourcesCompat.dp(16), 0);
            // Header rows hide the value line and use a larger, darker name; value rows restore
            // the value's visibility, which a recycled header holder may have set to GONE.
            if (item.header) {
                holder.key.setTextColor(Color.parseColor("#ff333333"));
                holder.val.setVisibility(View.GONE);
                holder.key.setTextSize(18);
                holder.key.setText(item.name);
            } else {
                holder.val.setVisibility(View.VISIBLE);
                holder.key.setTextColor(Color.parseColor("#ff999999"));
                holder.val.setTextColor(Color.parseColor("#ff0000ff"));
                holder.key.setTextSize(14);
                holder.val.setTextSize(13);
                holder.key.setText(item.name);
                holder.val.setText(item.value);
            }
            // The click listener is cleared for headers so a recycled holder does not keep copying
            // an earlier row's value.
            if (item.header) {
                holder.itemView.setTag("");
                holder.itemView.setOnClickListener(null);
            } else {
                holder.itemView.setTag(item.value);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copying is guarded so a missing clipboard service only prints a stack
                        // trace instead of crashing the click.
                        try {
                            //获取剪贴板管理器：
                            ClipboardManager clipboardManager = (ClipboardManager) Constants.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData clip = ClipData.newPlainText("Label", item.value);
                            // 将ClipData内容放到系统剪贴板里。
                            clipboardManager.setPrimaryClip(clip);
                            ToastCompat.longShow("复制成功");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // The outer container is the holder's item view; the inner vertical layout has a fixed
            // 40dp height and centers the two lines vertically within it.
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout view = new LinearLayout(parent.getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, ResourcesCompat.dp(40));
            view.setGravity(Gravity.CENTER_VERTICAL);
            TextView key = new TextView(parent.getContext());
            TextView val = new TextView(parent.getContext());
            view.addView(key);
            view.addView(val);
            // These starting colors are always overwritten in onBindViewHolder.
            key.setTextColor(Color.parseColor("#ff333333"));
            val.setTextColor(Color.parseColor("#ff999999"));
            return new TextHolder(container, key, val);
        }
    }

}
