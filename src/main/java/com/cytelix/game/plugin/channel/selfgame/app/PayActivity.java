/*
 * Runs an in-game checkout screen with three pages, each a child of one container: order info, a
 * coupon list, and a waiting page with a 15-minute countdown. On create it copies the incoming
 * SDKParam into a PayParam, requests the usable coupons and the offered pay ways, and fills four
 * name/price label pairs. A pay button sends the payment map through the presenter, and a returned
 * payment URL opens H5PayActivity in a new task. The static sAction lets the order state be
 * queried afterwards, which leads to onPaySuccess once the order is paid. Other exits go through
 * the overridden finish, which reports a failure to DelegateGame, while coupon choices flow from
 * DiscountBinder rows into the activity's coupon fields.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.channel.http.ChannelRequest;
import com.cytelix.game.compat.ResourceCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.compat.UiThreadCompat;
import com.cytelix.game.core.param.PayParam;
import com.cytelix.game.core.param.SDKParam;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.component.pay.PayContract;
import com.cytelix.game.plugin.channel.selfgame.component.pay.PayPresenter;
import com.cytelix.game.plugin.channel.selfgame.dialog.AlertLoad;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonDiscount;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonPayWay;
import com.cytelix.game.plugin.channel.selfgame.json.JsonUser;
import com.cytelix.game.plugin.channel.selfgame.viewholder.PayDiscountHolder;
import com.cytelix.game.rv.LinearLayoutManager;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.rv.multitype.ItemViewBinder;
import com.cytelix.game.rv.multitype.Items;
import com.cytelix.game.rv.multitype.MultiTypeAdapter;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.util.BGUIHelper;

import java.math.BigDecimal;
import java.util.Map;

public class PayActivity extends PresenterActivity<PayContract.Presenter> implements PayContract.View {

    public static final String UID = "uidBundle";

    /**
     * Intent extra keys. TOKEN holds the token that every presenter and HttpClient call here
     * sends; PAYMENT holds the serialized SDKParam read in onCreate.
     */
    public static final String TOKEN = "tokenBundle";
    public static final String PAYMENT = "paymentBundle";
    /**
     * Static so it can be reached outside this instance; openH5Pay sets it to an action that
     * queries the current order's state.
     */
    public static Action sAction;

    /**
     * Page numbers are child indexes of mContainer, so show and onBackPressed depend on the layout
     * keeping its children in this order.
     */
    final int PAGE_PAY_INFO = 0;

    final int PAGE_PAY_DISCOUNT = 1;

    final int PAGE_PAY_RESULT = 2;

    TextView mPaymentName;

    TextView mPaymentPrice;

    TextView mPaymentName2;

    TextView mPaymentPrice2;


    ViewGroup mBtnDoWxPay;

    private AlertLoading mDialog;


    Button mContinuePay;

    TextView mPaymentName1;

    TextView mPaymentPrice1;
    TextView mPaymentName3;
    TextView mPaymentPrice3;

    TextView mPaymentDiscount;

    TextView mPaymentDiscount1;

    TextView mTvContinueTimer;

    ViewGroup mContainer;

    /**
     * Set only in onCreate when both params exist. The pay buttons write payWay into it before
     * sending its map.
     */
    private PayParam mPayment;

    /**
     * Set by openH5Pay. Continuing, cancelling and querying the order all read it, so they can
     * only refer to an order once a payment URL has been opened.
     */
    private String mOrderId;

    /**
     * Read by openH5Pay into the intent extra, so the WeChat handlers must set it before that
     * call.
     */
    boolean mIsWechatPay = false;

    /**
     * Created at most once, when the result page is first shown. Any path that closes the screen
     * cancels it so onFinish cannot run later.
     */
    private CountDownTimer mTimer;

    //折扣相关
    TextView btnOpenDiscountPage1;
    RecyclerView payDiscountRecyclerView;

    SDKParam sdkParam;
    PayParam payParam;
    /**
     * The coupon adapter. onCreate registers the binder and attaches it to the list once an active
     * coupon arrives.
     */
    private MultiTypeAdapter payDiscountAdapter = new MultiTypeAdapter();

    private DiscountItems discountItems = new DiscountItems();
    /**
     * cancelOrder reads this. When it is null or empty, the screen closes at once without asking.
     */
    private String mDiscountCard;
    /**
     * discountValue, discountId and couponFee copy the highlighted row and are written only during
     * binding in DiscountBinder. appliedDiscountId takes discountId once the selection is
     * confirmed, and a value of 0 means no coupon is sent.
     */
    private int discountValue = 0;
    private int discountId = 0;
    private int appliedDiscountId = 0;
    private int couponFee = 0;

    /**
     * Adds space on the left, right and bottom of each row, and above the first row only. With
     * space 8, the gap between two rows is a single 8 rather than 16.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // only the first item gets a top spacing
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }

        }
    }

    /**
     * Closes the screen. When a card value is present, a confirmation dialog comes first, and the
     * order is cancelled on the server before finish.
     */
    private void cancelOrder() {
        if (TextUtils.isEmpty(mDiscountCard)) {
            finish();
        } else {
            // Confirming calls cancelPay with the token and order id, and closes only inside the
            // callback. The other button has an empty handler, so the order stays open.
            new AlertApple().setTitle("取消订单").setContent("确定要取消订单吗?").setPositiveButton("取消订单", new Alert.OnAlertClickListener() {
                @Override
                public void onClick(View view, Alert alert) {
                    getPresenter().cancelPay(getIntent().getStringExtra(TOKEN), getOrderId(), new Consumer<Void>() {
                        @Override
                        public void accept(Void aVoid) {
                            finish();
                        }
                    });
                }
            }).setNegativeButton("继续支付", new Alert.OnAlertClickListener() {
                @Override
                public void onClick(View view, Alert alert) {
                }
            }).setAlpha(0.5f).setCanceledOnTouchOutside(true).setBackPressable(true).show(that, "pay_activity_cancel_order_dialog");
        }
    }


    private String getOrderId() {
        return mOrderId;
    }


    /**
     * Reads the host value under data from the pay response, to pass to H5PayActivity. Any
     * exception thrown by the lookup is printed and turned into an empty string.
     */
    final String getReferer(JsonPay payEntity) {
        try {
            return payEntity.get("", "data", "host");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            return "";
        }
    }


    /**
     * Ends the screen as a success. Cancelling the timer first stops a later onFinish from closing
     * it again.
     */
    private void onPaySuccess() {
        if (mTimer != null) try {
            mTimer.cancel();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        // Calls super.finish directly, bypassing the overridden finish, so the failure callback is
        // not fired on a paid order.
        super.finish();
        try {
            // The success callback is given null. A missing or failing callback only prints the
            // exception, after the screen has already closed.
            DelegateGame.sOnPaySucc.accept(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the order id so later continue, cancel and query calls use it, then opens the payment
     * URL in H5PayActivity.
     */
    final void openH5Pay(String orderId, String url, String referer) {
        mOrderId = orderId;
        Intent intent = Dctivity.dynamicIntent(that, H5PayActivity.class);
        intent.putExtra("urlBundle", url);
        // The WeChat flag and the referer go along as extras, so mIsWechatPay must already hold
        // its value here.
        intent.putExtra("wechatBundle", mIsWechatPay);
        intent.putExtra("refererBundle", referer);
        try {
            // Replaces any earlier action, so only the most recently opened order can be queried
            // this way.
            sAction = new Action() {
                @Override
                public void run() {
                    try {
                        queryOrderState();

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            // The activity is started from the application context, and Android requires
            // FLAG_ACTIVITY_NEW_TASK for that.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Constants.getApplication().startActivity(intent);
        } catch (Throwable e) {
            // If building the action or starting the activity throws, the exception message is
            // shown as a long toast. Errors from the toast itself are ignored.
            try {
                Toast.makeText(Constants.getApplication(), e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Posts the query through UiThreadCompat.runNow, so the presenter call and its callback run
     * with UI access even when sAction is run from elsewhere.
     */
    private void queryOrderState() {
        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                getPresenter().queryOrderState(getIntent().getStringExtra(TOKEN), mOrderId, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isPaid) {
                        // An unpaid order does nothing, so the screen stays open and can be
                        // queried again or left to time out.
                        if (isPaid) {
                            setResult(Activity.RESULT_OK);
                            onPaySuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the price again: the applied coupon's price while appliedDiscountId keeps a coupon,
     * else the product amount.
     */
    private void resetDiscountInfo() {
        // With no applied coupon and a product amount of 6, every price label reads "6元". With a
        // coupon whose couponFee is 45, they read "45元".
        String price = (appliedDiscountId != 0 ? new BigDecimal(couponFee).toString() : mPayment.getProductAmount()) + "元";
        mPaymentName.setText(mPayment.getProductName());
        mPaymentPrice.setText(price);
        mPaymentName1.setText(mPayment.getProductName());
        mPaymentPrice1.setText(price);

        mPaymentName2.setText(mPayment.getProductName());
        mPaymentPrice2.setText(price);

        mPaymentName3.setText(mPayment.getProductName());
        mPaymentPrice3.setText(price);

    }

    /**
     * Makes the requested child visible and hides every other child. A page number outside the
     * child range hides them all.
     */
    final void show(int page) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
        // The mTimer check keeps a second visit to the result page from restarting the countdown.
        if (page == PAGE_PAY_RESULT && mTimer == null) {
            // 15 × 60 × 1000 = 900000 ms in total, with a tick every second.
            mTimer = new CountDownTimer(15 * 60 * 1000L, 1000L) {
                @Override
                public void onFinish() {
                    try {
                        // When time runs out, the continue button stops taking clicks and the
                        // screen closes through finish, which reports a failure.
                        mContinuePay.setClickable(false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        finish();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTick(long millisecond) {
                    try {
                        // For 125000 ms left, min is 2 and sec is 5, so the label reads "2:5"
                        // because seconds are not zero-padded.
                        long min = millisecond / 60000L;
                        long sec = millisecond % 60000L / 1000L;
                        mTvContinueTimer.setText(min + ":" + sec);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Looks up every view by its resource name through BGUIHelper and wires every button. onCreate
     * must call this after setContentView and before it fills any label.
     */
    private void viewInit() {

        mContainer = findViewById(BGUIHelper.ID("layoutPayContainer"));
        mBtnDoWxPay = findViewById(BGUIHelper.ID("btnDoWxPay"));
        mPaymentName = findViewById(BGUIHelper.ID("tvPaymentName"));
        mPaymentPrice = findViewById(BGUIHelper.ID("tvPaymentPrice"));

        mPaymentName2 = findViewById(BGUIHelper.ID("tvPaymentName2"));
        mPaymentPrice2 = findViewById(BGUIHelper.ID("tvPaymentPrice2"));

        mPaymentDiscount = findViewById(BGUIHelper.ID("tvPaymentDiscount"));
        mContinuePay = findViewById(BGUIHelper.ID("btnDoContinuePay"));

        mPaymentName1 = findViewById(BGUIHelper.ID("tvPaymentName1"));
        mPaymentPrice1 = findViewById(BGUIHelper.ID("tvPaymentPrice1"));

        mPaymentName3 = findViewById(BGUIHelper.ID("tvPaymentName3"));
        mPaymentPrice3 = findViewById(BGUIHelper.ID("tvPaymentPrice3"));

        mPaymentDiscount1 = findViewById(BGUIHelper.ID("tvPaymentDiscount1"));
        mTvContinueTimer = findViewById(BGUIHelper.ID("tvContinueTimer"));
        btnOpenDiscountPage1 = findViewById(BGUIHelper.ID("btnOpenDiscountPage1"));
        payDiscountRecyclerView = findViewById(BGUIHelper.ID("payDiscountRecyclerView"));

        // Both discount buttons only switch pages. The coupon list was already filled by the
        // request in onCreate.
        findViewById(BGUIHelper.ID("btnOpenDiscountPage")).setOnClickListener(v -> show(PAGE_PAY_DISCOUNT));
        findViewById(BGUIHelper.ID("btnClosePay")).setOnClickListener(v -> finish());

        // Applies the highlighted coupon: its id becomes appliedDiscountId and couponFee becomes the
        // shown price. If nothing has been highlighted, both are still 0, so the prices read "0元".
        findViewById(BGUIHelper.ID("selector_discount_button")).setOnClickListener(v -> {
                    appliedDiscountId = discountId;
                    mPaymentName.setText(mPayment.getProductName());
                    mPaymentPrice.setText(new BigDecimal(couponFee).toString() + "元");
                    mPaymentName1.setText(mPayment.getProductName());
                    mPaymentPrice1.setText(new BigDecimal(couponFee).toString() + "元");
                    mPaymentName2.setText(mPayment.getProductName());
                    mPaymentPrice2.setText(new BigDecimal(couponFee).toString() + "元");
                    mPaymentName3.setText(mPayment.getProductName());
                    mPaymentPrice3.setText(new BigDecimal(couponFee).toString() + "元");
                    show(PAGE_PAY_INFO);
                }
        );
        // Reuses the stored order instead of creating a new one, and opens the returned URL only
        // when it is not empty. The handler reacts only while the button is enabled.
        findViewById(BGUIHelper.ID("btnDoContinuePay")).setOnClickListener(v -> {
            if (mContinuePay.isEnabled()) {
                getPresenter().continuePay(getIntent().getStringExtra(TOKEN), getOrderId(), new Consumer<JsonPay>() {
                    @Override
                    public void accept(JsonPay payEntity) {
                        if (!TextUtils.isEmpty(payEntity.getPaymentUrl()))
                            openH5Pay(payEntity.getOrderId(), payEntity.getPaymentUrl(), getReferer(payEntity));
                    }
                });
            }

        });

        // Each pay button has two branches that differ only in whether the coupon field is sent.
        findViewById(BGUIHelper.ID("btnDoAlipay")).setOnClickListener(v -> {
            mPayment.put("payWay", "alipay");
            if (appliedDiscountId != 0) {
                // The price sent is always the product amount, and the discount travels only as
                // the coupon id. The quantity is the buy count as a string, and the token goes in
                // a header.
                getPresenter().startPay(ChannelRequest.create().put(mPayment.toMap()).put(
                                "price", mPayment.getProductAmount()).put(
                                "quantity", mPayment.getBuyCount() + "").put(
                                "coupon", appliedDiscountId + "").putHeader(
                                "token", getIntent().getStringExtra(TOKEN)),
                        new Consumer<JsonPay>() {
                            @Override
                            public void accept(JsonPay payEntity) {
                                if (!TextUtils.isEmpty(payEntity.getPaymentUrl())) {
                                    // The result page is shown before the URL opens, which starts
                                    // the countdown. An empty URL leaves the page unchanged.
                                    show(PAGE_PAY_RESULT);
                                    openH5Pay(payEntity.getOrderId(), payEntity.getPaymentUrl(), getReferer(payEntity));
                                }
                            }
                        });
            } else {
                getPresenter().startPay(ChannelRequest.create().put(mPayment.toMap()).put(
                                "price", mPayment.getProductAmount()).put(
                                "quantity", mPayment.getBuyCount() + "").putHeader(
                                "token", getIntent().getStringExtra(TOKEN)),
                        new Consumer<JsonPay>() {
                            @Override
                            public void accept(JsonPay payEntity) {
                                if (!TextUtils.isEmpty(payEntity.getPaymentUrl())) {
                                    show(PAGE_PAY_RESULT);
                                    openH5Pay(payEntity.getOrderId(), payEntity.getPaymentUrl(), getReferer(payEntity));
                                }
                            }
                        });
            }
        });

        // Same request as the other pay button, but with payWay set to "wechat".
        findViewById(BGUIHelper.ID("btnDoWxPay")).setOnClickListener(v -> {
            mPayment.put("payWay", "wechat");
            if (appliedDiscountId != 0) {
                getPresenter().startPay(ChannelRequest.create().put(mPayment.toMap()).put(
                                "price", mPayment.getProductAmount()).put(
                                "quantity", mPayment.getBuyCount() + "").put(
                                "coupon", appliedDiscountId + "").putHeader(
                                "token", getIntent().getStringExtra(TOKEN)),
                        new Consumer<JsonPay>() {
                            @Override
                            public void accept(JsonPay payEntity) {
                                if (!TextUtils.isEmpty(payEntity.getPaymentUrl())) {
                                    show(PAGE_PAY_RESULT);
                                    // Set before openH5Pay so the intent carries true.
                                    mIsWechatPay = true;
                                    openH5Pay(payEntity.getOrderId(), payEntity.getPaymentUrl(), getReferer(payEntity));
                                }
                            }
                        });
            } else {
                getPresenter().startPay(ChannelRequest.create().put(mPayment.toMap()).put(
                                "price", mPayment.getProductAmount()).put(
                                "quantity", mPayment.getBuyCount() + "").putHeader(
                                "token", getIntent().getStringExtra(TOKEN)),
                        new Consumer<JsonPay>() {
                            @Override
                            public void accept(JsonPay payEntity) {
                                if (!TextUtils.isEmpty(payEntity.getPaymentUrl())) {
                                    show(PAGE_PAY_RESULT);
                                    mIsWechatPay = true;
                                    openH5Pay(payEntity.getOrderId(), payEntity.getPaymentUrl(), getReferer(payEntity));
                                }
                            }
                        });
            }

        });

        // Leaving the coupon page without confirming restores prices from appliedDiscountId. A
        // coupon highlighted but never confirmed does not show.
        findViewById(BGUIHelper.ID("btnBackToPayInfo")).setOnClickListener(v -> {
            resetDiscountInfo();
            show(PAGE_PAY_INFO);


        });

        // Both cancel buttons take the same path.
        findViewById(BGUIHelper.ID("btnCancelPay")).setOnClickListener(v -> cancelOrder());

        findViewById(BGUIHelper.ID("btnCancelPay1")).setOnClickListener(v -> cancelOrder());
        findViewById(BGUIHelper.ID("btnOpenDiscountPage1")).setOnClickListener(v -> show(PAGE_PAY_DISCOUNT));
    }

    @Override
    protected PayContract.Presenter createPresenter() {
        return new PayPresenter();
    }


    /**
     * Every close except onPaySuccess passes through here, so the back button, close button,
     * cancel dialog and timer expiry all report a failure after closing.
     */
    @Override
    public void finish() {
        if (mTimer != null) try {
            mTimer.cancel();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        // The timer is cancelled before the screen closes so it cannot fire afterwards. The
        // failure callback runs next, and its errors are ignored.
        super.finish();
        try {
            DelegateGame.sOnPayFailed.accept("用户取消");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Finds the visible page by scanning the container. The info page closes the screen, the
     * coupon page returns to info with the prices reset, and the result page goes through
     * cancelOrder.
     */
    @Override
    public void onBackPressed() {
        // Stays -1 when no child is visible; no case matches, so back does nothing.
        int currentPage = -1;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                currentPage = i;
                break;
            }
        }
        switch (currentPage) {
            case PAGE_PAY_INFO: {
                finish();
                break;
            }
            case PAGE_PAY_DISCOUNT: {
                resetDiscountInfo();
                show(PAGE_PAY_INFO);
                break;
            }
            case PAGE_PAY_RESULT: {
                cancelOrder();
                break;
            }
        }

    }

    /**
     * Reads the payment parameters, starts the coupon and pay-way requests, then builds the views
     * and fills the labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sdkParam = (SDKParam) getIntent().getSerializableExtra(PAYMENT);
        // Copies the SDKParam entries into a new PayParam, so the payWay later added to mPayment
        // does not touch the extra's object.
        payParam = (PayParam) new PayParam().putAll(sdkParam);
        // The coupon request uses the product amount. Its callback touches btnOpenDiscountPage1
        // and payDiscountRecyclerView, which viewInit assigns later in this method.
        String token = getIntent().getStringExtra(TOKEN);
        //享受的折扣
        HttpClient.manager().getPayDiscount(token, payParam.getProductAmount()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonDiscount>() {
                    @Override
                    public void accept(JsonDiscount jsonDiscount) {
                        // Only coupons whose activation flag equals 1 are listed. With none, the
                        // entry button and list are left as the layout defines them.
                        for (JsonDiscount.Message discount : jsonDiscount.getCouponData()) {
                            if (!(discount.getIsCouponActived() == 1)) {
                                continue;
                            }
                            // These setup steps repeat for each active coupon. Registering and
                            // attaching the same adapter again only replaces the earlier setup.
                            btnOpenDiscountPage1.setVisibility(View.VISIBLE);
                            payDiscountRecyclerView.setLayoutManager(new LinearLayoutManager(getPluginContext()));
                            payDiscountAdapter.register(JsonDiscount.Message.class, new DiscountBinder());
                            payDiscountRecyclerView.setAdapter(payDiscountAdapter);
                            payDiscountAdapter.setItems(discountItems);
                            discountItems.add(discount);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed coupon request is ignored, so payment goes on without coupons.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        setContentView(BGUIHelper.layoutID("aaee_pay"));
        viewInit();

        // Labels are filled only when both params exist. Otherwise mPayment stays null.
        if (sdkParam != null && payParam != null) {
            mPayment = payParam;
            mPaymentName.setText(payParam.getProductName());
            mPaymentPrice.setText(mPayment.getProductAmount() + "元");

            mPaymentName1.setText(mPayment.getProductName());
            mPaymentPrice1.setText(mPayment.getProductAmount() + "元");

            mPaymentName2.setText(mPayment.getProductName());
            mPaymentPrice2.setText(mPayment.getProductAmount() + "元");

            mPaymentName3.setText(mPayment.getProductName());
            mPaymentPrice3.setText(mPayment.getProductAmount() + "元");

        }

        try {
            // Shows a blocking loading alert while the available pay ways are fetched. The alert
            // is dismissed on both success and error.
            com.cytelix.game.plugin.channel.selfgame.dialog.Alert loading = new AlertLoad(getActivity()).setTitle("正在生成订单信息").setBackPressable(false).setBackPressedOnTouchOutside(false).showAlert();
            //当前支持哪些支付方式
            HttpClient.manager().getPayWay(token, mPayment.getProductAmount()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonPayWay>() {
                @Override
                public void accept(JsonPayWay payWay) {
                    loading.dismissAlert();
                    // The WeChat button is hidden unless the response allows it. The other pay
                    // button always stays visible.
                    if (!payWay.showWxChatPay()) {
                        mBtnDoWxPay.setVisibility(View.GONE);
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    loading.dismissAlert();

                }
            });
        } catch (Throwable e) {
            // An exception thrown while building the alert or request is only printed, and the
            // screen stays open.
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The catch also covers the case where no timer was ever started.
            mTimer.cancel();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void showIdentity() {
        // Marks the cached user's data.user map with showIdentify set to 1, then asks the default
        // SDK to show identity on this activity. The casts assume data and user are both maps.
        JsonUser item = JacksonManager.manager().get(JsonUser.class);
        Map user = (Map) ((Map) item.getContainer().get("data")).get("user");
        user.put("showIdentify", 1);//显示
        DelegateGame.defaultSdk().showIdentity(that);
    }

    @Override
    public void showLoading(String msg) {
        try {
            // The dialog is built once and reused. Each call updates its title before showing it
            // again.
            if (mDialog == null) {
                mDialog = (AlertLoading) new AlertLoading()
                        .setTitle(msg)
                        .setAlpha(0.5f)
                        .setCanceledOnTouchOutside(false)
                        .setBackPressable(false);
            }
            mDialog.setTitle(msg);
            mDialog.show(that, "login_activity_loading_dialog");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String message) {
        // A null or empty message becomes a fixed fallback text, so a toast is always shown.
        if (TextUtils.isEmpty(message)) message = "未知的错误";
        ToastCompat.longShow(message);
    }


    /**
     * Single-selection list. A click records the position and rebinds every row, and only the row
     * at mPosition copies its values into the activity's coupon fields.
     */
    public class DiscountBinder extends ItemViewBinder<JsonDiscount.Message, PayDiscountHolder> {
        /**
         * Adapter position of the highlighted row. -1 means none, so no row writes the activity's
         * coupon fields.
         */
        private int mPosition = -1;

        @Override
        protected void onBindViewHolder(PayDiscountHolder holder, JsonDiscount.Message value) {
            holder.tv_title.setText(value.getCouponName());
            // An empty end time is shown as never expiring. A null end time fails equals and goes
            // to the else branch.
            if ("".equals(value.getEndTime())) {
                holder.tv_time.setText("有效期至: 永久有效");
            } else {
                holder.tv_time.setText("有效期至 " + value.getEndTime().toString());
            }
            // Type 1 shows a spend threshold and the amount off. Types 2 and 4 show offValue
            // divided by 10, and any other type leaves both texts as they were.
            if (value.getCouponType() == 1) {
                holder.tv_condition.setText("使用条件：满" + String.valueOf(value.getFeeLimit()) + "减" + String.valueOf(value.getDiscountValue()));
                holder.tv_money.setText("¥" + String.valueOf(value.getDiscountValue()));
            } else if (value.getCouponType() == 2) {
                // Dividing by 10 always has a finite decimal result, so divide needs no rounding
                // mode. An offValue of 85 gives "8.5".
                holder.tv_condition.setText("充值享受" + new BigDecimal(value.getOffValue()).divide(new BigDecimal(10)).toString() + "折优惠");
                // Here the badge uses integer division, so an offValue of 85 shows "8折券", while
                // type 4 would show "8.5折券".
                holder.tv_money.setText(String.valueOf(value.getOffValue() / 10) + "折券");
            } else if (value.getCouponType() == 4) {
                holder.tv_condition.setText("充值享受" + new BigDecimal(value.getOffValue()).divide(new BigDecimal(10)).toString() + "折优惠");
                holder.tv_money.setText(new BigDecimal(value.getOffValue()).divide(new BigDecimal(10)).toString() + "折券");
            }
            // The holder keeps the row's values so the checked branch can copy them into the
            // activity.
            holder.discountValue = value.getDiscountValue();
            holder.id = value.getId();
            holder.couponFee = value.getCouponFee();

            // Only the row at mPosition is checked, and only it copies its values into the
            // activity. A selection therefore takes effect only once that row is bound again.
            if (holder.getAdapterPosition() == mPosition) {
                holder.tv_money.setChecked(true);
                discountValue = holder.discountValue;
                discountId = holder.id;
                couponFee = holder.couponFee;
            } else {
                holder.tv_money.setChecked(false);
            }
        }

        @Override
        protected PayDiscountHolder onCreateViewHolder(LayoutInflater
                                                               inflater, ViewGroup root) {
            // The inflater is cloned onto the plugin context, which is also the context used to
            // resolve the row layout.
            final PayDiscountHolder holder = new PayDiscountHolder(inflater.cloneInContext(getPluginContext()).inflate(
                    ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_paydiscountitem"), root, false));
            holder.tv_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's current place in
                    // the list.
                    mPosition = holder.getAdapterPosition();
                    // The rebind right after resets the checked state from mPosition, so tapping
                    // the highlighted coupon again leaves it checked.
                    holder.tv_money.toggle();
                    // A full rebind unchecks every other row and makes the tapped row write
                    // discountValue, discountId and couponFee.
                    payDiscountAdapter.notifyDataSetChanged();
                }
            });
            return holder;
        }
    }

    /**
     * Its own type for the coupon rows that onCreate appends.
     */
    public class DiscountItems extends Items {
    }

}
