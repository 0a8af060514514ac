/*
 * Shows a rounded, translucent banner with an icon and a scrolling title as a floating window over
 * an activity, driven by heartbeat data. The static show(Activity, JsonHeartBeat) uses the beat
 * and a per-notification day stored in preferences to decide whether to add, keep or remove the
 * banner, and keeps one shared instance in a static field. The setters only store values or set
 * child views. The instance show() turns the stored fractions into pixel position and size and
 * adds the view to the window manager. Tapping the banner opens a web view activity with the
 * content string and removes the banner.
 */
package com.cytelix.game.plugin.channel.selfgame.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelix.game.app.Dctivity;
import com.cytelix.game.compat.DateCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.squareup.picasso.Picasso;
import com.cytelix.game.plugin.channel.selfgame.app.WebViewActivity;
import com.cytelix.game.plugin.channel.selfgame.json.JsonHeartBeat;
import com.cytelix.game.preference.Preferences;

public class Notify extends LinearLayout {

    /**
     * PNG data URI that Picasso decodes into the icon view.
     */
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAYAAADDPmHLAAAOTElEQVR4Xu2dedAcRRXAf2+TgMUlQYECQVSOoChQFldxGFBuAogUQimgEQS0CIcETMi3s7uzCaCAXCXKKXIoYgkoiICAgKJyFSCCqCCHgFCiYqgCFb591nR2w2Z3Zrpn76O76vvn2zc9/d77zZuePl4Lvoy1BWSstffK4wEYcwg8AB6AMbfAmKvvI4AHYMwtMObq+wjgARhzC4y5+j4CeADG3AJjrr6PAB6AMbfAmKvvI4AHYDwtoEV2JMdeCOsBt0ieS8bREmMXAbRIjhznAEcv43Dhh5Ln0+MGwVgBoEU2rjp/1wRHz5eA08YJgrEBQMvsg5on/30pDn5UAjb1AIyYBTRkLnC6i1oSjNcaiZGOAFpkBaZwNsoXXZwfyXgAXC014HJaZHNynA3MzNJUD0AWaw2orIamNx85f62sTfQAZLXYgMlryARQdmjWncCOjXK9AKAanbYF7pGARxza2jWRkekD6KlM53+cg3CI1VpKCTGvhp4DoGVmoVwBrFpt5/VUKEmRh63t7oLASACgRT5Gjq8DW1ts9DJwnARcrSG/6AsAIT8B9m5o56tASQLz2uppGXoAtMxXURYCU1Mtp9yNGOc/FMn1EQBNaWfPo8HQAqAhHwHj+H2sj4xyEcpxUuT1mmwfAXgCmJHS5p5Gg6EEQEscSY4yyupW58MJEvCNRrk+AjAPONWh3WdLwPEOcm2JDBUAupB1UeP4zzlo/aR56gv8NE62XwCY10+ZTwIFlM1T9RCukjwHO+jassjQAFD9to9C/oZWbYWrgLzkeTpJtp8AGAiKrEqOQtQptehzqwTsZtW5RYGBB0CLrISwEOFYBx3/BUxIwPk22X4DsLQv4hYN7pSAnWw6tfL7QAOgZXat9vC3dFAuCvX5Wi/fJj8oANRFg2im8tDEdgtXSD7ld5vCCb8PJAAmPArHISZE2kr0WRU99afYBOt/HyQAlkaD0MxYRjOXSeVECTgji5422YEDQEPzTpwDfMDW+GgoFWFC8kTDupnKIAJgokGJYir4whGS56JMyqYIOwOgBXYlRzR+3b2SY19rz3jp48LpvEJezuO/rTRoUAFwgiDHwTJhOrptFycArFS23YxMFdyPskgK/DjTVQ3CgwyAgaDMlSifTdQxxw4ywa/asUF0rRUAPYmVWYlo9Grtdm/W9vXKIl5lkZzFG+3WNegAVCF4EOWjCbreJAF7tWsHOwBLlk9HEyf9LLdSYZEUubtTjRgKAIqsRs5MF68Tq7dytBT4Zjs2GXQAngfOihvKbUdp83T1aTYwa7u1zO6oed0tF3Pt80xjB5nPM1nrrckPJgDC71G+S4XLpMgrrSqXdl23ADDD1TlWlpN5vFPtrn4ZnZVQ34UScGSr92oXgJ8Dj6H8u9UGNFz3AjleYJJbpchbHaozPnp2IQI0QPUYcL7LqKSLnhpyHZg5hOai7CMFbnCpp1GmHQBuk4BdWrnpIFzT6QiQ8qV0KVOZJyfz93b0ri4ji/pitZVE9dXdLAF7tFJ/6wAol0iBw1u56SBc03EAQjPruGeCbo8gzJM8N7eje+qrQDlICvwga/3tAFCSAsWsNxwU+S4A8DXgpFT9hKMkzwXt2EBDE+pnxdRxlwTNaxxt9/IANFio1VXBWmYGFW5E2CDV6EpbD46W2A/h2oR7zJaAy2xOr//dA9AhAGrVaMiL1v0Iwi6S57YsjqqX1ZA7IHZ6+H4J2CpLvR6ADgMQVafp/YEld5xkSynxQBZn1UEWrRKKlpY3F2VnKXC7a70egC4AYCAomUUsCxIdITzMJDtJkWgRaOaiJe5FYp/20yRgvmuFHoAuAWAgKPMplB+lOKPlhZ9aYg7CuTF1Z3oNeAC6CEAVghPQlEUcwn6S53rXJ3bpa6DM+1H+CExrujbH+2SCZ13q9AB0GYBqn+BGSJi5Ex6QPC5L3pr8qaH5GtgvxtFHSsCFHoAUC3R6HMBmbA35HZjNLHHlEAm40lZH4+8a8gWITW51rQTs71KfjwA9iAAmCixkezNOAO+McUxLw+paZA1y5jXQODz8kgRuW+M9AD0CoPoq+DIkzN8Le7QyVJz4GsjxXpngr7Yo4AHoJQCnsDpv8RdgpeYXOmdKIXVFcKwvEyehhP0lnzhiuLQuD0APAahGgW8BR8V48xEJLFvFYi5KGRp2Gg/wAPQagPQldttIwL22sF3/u5ZZH+XJmGvukIBP2OryAPQYgGoUiBy2foxzjpUgdnAn1Y8a8k9geoPQaxKwigcgwQK9/gxc5qlN3vxxpQQOKW4adErShQrTbUPNPgL0IwKUOATh8hg2n5CAD9qe2sbfNTSfl81LxIWNJM+f0+rzAPQDgIVsS4V7Yh1TYVrW9ZBa5mqUA5vqy7GdTPBrD0Bc77kLi0Jdn1xdxJpM8lKs/FTWyLp+UMtcjHJYU30O8ww+AvQhAlQ7gq/FjgdUmCFF/uQKU7WuaGv5MU3XKEdIIX0jqQegXwCUiBaKxmUmz/4pGLIIODkGmgW2bfMegH4BUOahhJ3Q2QEocQoSuwjkeFvuQQ9AvwAIidLZNK/xn8aGMj92YCfxraAlzkVMToXGYp1l9AD0AYDqLF6UtbS5VHiXFM3AjnPREpcizI7pA+wuBW7xXwGD9hWwkK2oxA/5trIsXctcg3JAjJpbSMCDHoBBA6DEgQhXxzTrQQnYwvnRrwpqyE0QszXMYWmYfwX04xWwJL9x3OFULe301RL3IzHgVFixPj1uHFgegH4AUOKXCNvHOMR5LV/9tRqaPEmN+QNelID32KKJB6DHAGjJHFYZjd03l0k2k5JZO+hcdBGbMhl76MQNEtgTaXsAeg1AaLJ7fSamx/6kFBzS4DZcqEkTS457ED0APQSgmuI+/glXzpNCzHCuJRZoUnJJYW/JJ0Saujo9AL0FIEoTH6WLby7KnlLgZ86xv/YFUOYWlOaTUKewtizgb7b6PAA9AkDLfBw1SSTe0eSUFs8t1lPZgDdj5/udT0D1APQKgJA/ABvHPpE5ZspE9hR4WmYOGrOETDlHCtY09KYpHoAeAKChCe27J4TjiyVwP9m0vo7EAaAM+Qc8AF0GoHqoVdKJ5M9QMVvEM+f560T49xGgy+cGJn6ivQ1d5pQutUsTwz847Qeo1eMjQJciQMoETe2Ol0kQM4Nn67bXev/JCSK2lyBhvWFM3R6ADgOgC1mPikmu3dzbf/tet1NhlhT5j6O/lxHT0Bwk1ZwiRrlPCtbDM5epywPQQQA05GjgPKtTK6wlxYRFodaLTQ6i+CRRyjFScLh/3T08AB0CQEscgHCN1X8VtpYi91nlEgRS9gI+zSSbS4nFWer2AHQOgKRFnrU7PMdU9mg3iXRiokihKHlKWZzvvwI6+BWgIWlnAl9HhcOzLvVqdGbKK2YxwuZp5yQmgdF6BIDHJODDWYkbFPlO7w3U+FPBwXFWzmYXLbIxOXM41ppNssJ5ks8+kdReBHi7FZlP7LIpi3IXOZ6lwnNZkh5a660T6DgAZWahpmdeW+n7FMqJUjBp3tsuKWcILWYKM2UBD7dyk3YiQCv3a+WaGxAudJnazFJ5pwGI7l1N6b4tylNU+E3WDllS+zXk88B3Yn8X5kqeM7PoXi87DADU2ns9FUpSbI30mPdplHt/x8b/t7Iqt1Xju1ynSyJLlA6uOR8gtHxOQO3ewwRA1OYorWrJttvFybB93Bzq0j4TUZZk/4jyCTdvIBHeZJIdpZi++9d2LzsAg3Rs3NvatB0NuvEKsBk76+8aEh2aFb+wUwgkTzlrnU0Rz6WCATs4stbktqLBoAOgZR5FE7+ynBNB2vxrjQC1CjpydGwOpWJZg7BEZl0kZr97vDaXM5W5mffUD/ArIDHlS6S/cCuT7Gdb729zvHMfwLWiTstpid0Qjgd2c6j7IZb0hqMxcqcyiBFAiyxHzuzla+qcVpV6malsIifzDyclHYScI4BDXV0R0TKHRWcFxw6ALHvHt1DmSoEoWYK1DBoAWmAdpphxhCTng2P2T6vydQIDD0DUVg3ZDEzK9Z2tyimXsDwnyLz0swwHCQCNcgdO4cyUc4JhCpvJgmybRqy2clkT6FJJL2S0SA7hjOprwXbLe8kxN+107UEBwKmDvWTZWOdHXIcJgKWd0RKzDQiwmoWC16v9gig1a1PpNwDmqc9RSA35Uau76Pyo+qF4BTR6TwtswRQDwUxbKCBhjVw/AXB66uEVKhzQrSe/ZrehBMD0C+awPKsbCKJVOLbybQn4Ur1QvwDQkO8DB1kaHJ0BcFiWtX02AyT9PrQALH0lhBwBnA7WvLhXU2F2bR1ePwDQIquSM7mB0sr3ECZamdtvBYKhB8BEg4VsQ8VEg+0sRri5CsFLfQEgNGcDJS0HW4wykXVNXytOr79mJAAwEJzOirzB+cChqUYRfssks8kRdQ57Ohuoc1mRVUxuoE0a2ngLk0y0epBkOxCMDAB1r4RobvwrFqNEO3Giv54CYEA9hQ/xllk8GkHwIspF/TyEe+QAMEYOzRbsaCt25tKL9QBaZAVyzGCSpzq1aCSzotULRhKAKgSHQ3qe3Dij9QKAVp3VjetGFgADQYl9ES4G3u1qPA+Aq6WGRE5D82UQQRC/N79BDw/AkDg2SzO1yEbkDAQ72K7zANgsNKS/66lM501zzGrcWbs1rZxTqwypGZqaPdJ9gDgnacgFYEYP48p8CWIzeI6Kvz0A1S+E5gMWWkzUNOxkjF0EqDlMS+yCmEya66E8LoWE9G3D7mFL+8cWgBH3q7N6HgBnU42moAdgNP3qrJUHwNlUoynoARhNvzpr5QFwNtVoCnoARtOvzlp5AJxNNZqCHoDR9KuzVh4AZ1ONpqAHYDT96qyVB8DZVKMp6AEYTb86a+UBcDbVaAr+HzLqdMwjAmjZAAAAAElFTkSuQmCC";

    /**
     * Banner shared across calls to the static show(). It is replaced when the calling activity
     * differs, and stays set after removal so later calls can reattach or remove it.
     */
    private static Notify mNotify;

    /**
     * Banner width as a fraction of window width, read by show(). It is 0.8 unless setWidth
     * changes it.
     */
    private float x = 0.8f;
    /**
     * Vertical position as a fraction of the height left over beside the banner. It is 0.12 unless
     * setTop changes it.
     */
    private float y = 0.12f;
    /**
     * Window manager of the constructing context; every add and remove of this banner goes through
     * it.
     */
    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    /**
     * Kept so setBackgroundStyle can recolor the same background after construction.
     */
    GradientDrawable mDrawable;

    public Notify(Context context) {
        this(context, null);
    }

    public Notify(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Notify(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lp = new WindowManager.LayoutParams();
        // A format with alpha lets the partly transparent background blend over the activity.
        lp.format = PixelFormat.RGBA_8888;
        // LEFT|TOP gravity makes lp.x and lp.y offsets from the window's top-left corner, which
        // show() relies on to center the banner horizontally.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable, so key input and focus stay with the activity below while the banner
        // floats over it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ResourcesCompat.dp(20.0F));
        // An alpha of 0x65 leaves the black fill partly transparent until setBackgroundStyle
        // replaces the color.
        drawable.setColor(0x65000000);
        setBackgroundDrawable(drawable);
        mDrawable = drawable;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Right padding keeps the text clear of the rounded right edge; the icon sits flush left
        // in its own padded cell.
        setPadding(0, 0, ResourcesCompat.dp(20.0F), 0);

        // The 40dp square cell with 10dp padding on each side leaves a 20dp area, matching the
        // size Picasso resizes the icon to.
        ImageView imageView = new ImageView(context);
        imageView.setPadding(ResourcesCompat.dp(10.0F), ResourcesCompat.dp(10.0F),
                ResourcesCompat.dp(10.0F), ResourcesCompat.dp(10.0F));
        addView(imageView, ResourcesCompat.dp(40.0F), ResourcesCompat.dp(40.0F));
        Picasso.with(context).load(IMAGE).resize(ResourcesCompat.dp(20.0F), ResourcesCompat.dp(20.0F))
                .into(imageView);

        TextView textView = new MarqueeTextView(context);
        // The text must stay child 1, because setTitle and setTextColor look it up by that index.
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // White is the default until setTextColor applies the beat's color.
        textView.setTextColor(0xFFFFFFFF);
    }

    /**
     * Private chained setter, called only from the static show(); any exception is swallowed and
     * the chain continues.
     */
    private Notify setBackgroundStyle(int argb) {
        try {
            mDrawable.setColor(argb);
        } catch (Throwable ignored) {
        }
        return this;
    }

    /**
     * Same child-index lookup as setTitle; a missing or differently typed child is ignored.
     */
    private Notify setTextColor(int color) {
        try {
            ((TextView) getChildAt(1)).setTextColor(color);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public static void show(final Activity activity, final JsonHeartBeat beat) {
        try {
            // the day this notification was last handled; shown at most once a day unless forced
            long lastDay = Preferences.system().getLong(0L, "notify" + beat.getNotifyId());
            // The day is written before the comparison, so lastDay must be read first; otherwise
            // the check would always see today.
            Preferences.system().setLong(DateCompat.today(), "notify" + beat.getNotifyId());

            // When the beat succeeds and asks to show, 0 takes the place of the stored day, so the
            // daily limit no longer depends on the last handled day. Example: if lastDay equals
            // today and isShow is false, the banner is removed; on the same day with isShow true,
            // the code goes on to the open check.
            if ((beat.success() && beat.isShow() ? 0L : lastDay) != DateCompat.today()) {
                if (beat.success() && beat.openNotify()) {
                    // One instance is shared by the calls from one activity. Another activity gets
                    // a new one, with that activity's context and window manager.
                    if (mNotify == null || mNotify.getContext() != activity)
                        mNotify = new Notify(activity);
                    // getParent is null while the banner is not attached to a window, so a banner
                    // already on screen keeps its current text and style instead of being added
                    // twice.
                    if (mNotify.getParent() == null)
                        mNotify.setTitle(beat.getNotifyTitle())
                                .setContent(beat.getNotifyContent())
                                .setWidth(beat.getNotifyWidth())
                                .setTop(beat.getNotifyTop())
                                .setTextColor(beat.getTextColor())
                                .setBackgroundStyle(beat.getBackgroundColor())
                                .show();
                } else {
                    // This branch takes down a shown banner when the beat does not ask to open one.
                    if (mNotify.getParent() != null) {
                        // Immediate removal detaches the view synchronously from this instance's
                        // window manager.
                        mNotify.wm.removeViewImmediate(mNotify);
                    }
                }
            } else {
                try {
                    // Reached when the notification was already handled today. It removes any
                    // banner, and the inner catch ignores a failure such as the banner not being
                    // attached.
                    if (mNotify != null)
                        mNotify.wm.removeViewImmediate(mNotify);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable e) {
            // Any other failure, including one from preferences or the beat, is only printed, so
            // the caller continues.
            e.printStackTrace();
        }
    }

    public Notify setContent(final String content) {
        // Each call replaces the previous listener, so only the latest content is used on tap.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent =
                            Dctivity.dynamicIntent(v.getContext(), WebViewActivity.class);
                    // The content string travels under this key for the web view activity to read.
                    intent.putExtra("userAgentUrl", content);
                    v.getContext().startActivity(intent);
                    try {
                        // Removing the banner after starting the activity keeps it from staying
                        // over the new screen; a failure here is printed and the started activity
                        // is unaffected.
                        wm.removeViewImmediate(Notify.this);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return this;
    }

    public Notify setTitle(String title) {
        // Index 1 is the text view added after the icon; a missing or differently typed child is
        // ignored.
        try {
            ((TextView) getChildAt(1)).setText(title);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public Notify setTop(float y) {
        // Only stored; it takes effect on the next show().
        this.y = y;
        return this;
    }

    public Notify setWidth(float x) {
        // Only stored; show() multiplies the window width by it.
        this.x = x;
        return this;
    }

    public Notify show() {
        // Example: a 1080-pixel window with x 0.8 gives a width of 864 and lp.x (1080 - 864) / 2 =
        // 108, centering the banner.
        int width = (int) (ResourcesCompat.getWindowWidth() * x);
        int height = ResourcesCompat.dp(40.0F);
        lp.x = (ResourcesCompat.getWindowWidth() - width) / 2;
        // y scales the free height, so 0 puts the top edge at the window top and 1 puts the bottom
        // edge at the window bottom. With a 1920-pixel window, a 120-pixel height and y 0.12, lp.y
        // is 1800 * 0.12 = 216.
        lp.y =  (int) ((ResourcesCompat.getWindowHeight() - height) * y);
        lp.width = width;
        lp.height = height;
        try {
            // A failure to add, for example when the banner is already attached, is printed and
            // this is still returned for chaining.
            wm.addView(this, lp);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return this;
    }

}
