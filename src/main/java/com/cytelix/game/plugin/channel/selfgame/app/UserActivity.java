/*
 * Drives a user-center screen: a tab bar and a stack of pages inside one FrameLayout, with show()
 * making exactly one child visible by index. The recharge-history, customer-service, coupon, gift
 * and message pages each build their list the first time they are shown, and a tag on the page
 * view records that this has happened. Form pages for password reset, mobile binding and real-name
 * checks pass their input to the presenter, which reports back through a Consumer<Boolean>. List
 * data comes either from the presenter followed by a JacksonManager lookup, or from HttpClient
 * observables that run on the io scheduler and deliver on the main thread. Each paged list keeps a
 * page counter, an in-flight flag and a loaded-all flag, and a scroll listener calls its load-more
 * method once the last row is visible and scrolling has stopped.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytelix.game.Constants;
import com.cytelix.game.animation.AnimatorCreator;
import com.cytelix.game.animation.LambdaAnimator;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.AlertApple;
import com.cytelix.game.app.AlertLoading;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.app.Rctivity;
import com.cytelix.game.bus.EventPublisher;
import com.cytelix.game.compat.KeyBoardCompat;
import com.cytelix.game.compat.ResourceCompat;
import com.cytelix.game.compat.ResourcesCompat;
import com.cytelix.game.compat.ToastCompat;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.jackson.JacksonManager;
import com.squareup.picasso.Picasso;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.UserConfig;
import com.cytelix.game.plugin.channel.selfgame.component.user.UserContract;
import com.cytelix.game.plugin.channel.selfgame.component.user.UserPresenter;
import com.cytelix.game.plugin.channel.selfgame.http.HttpClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonClient;
import com.cytelix.game.plugin.channel.selfgame.json.JsonDiscount;
import com.cytelix.game.plugin.channel.selfgame.json.JsonGift;
import com.cytelix.game.plugin.channel.selfgame.json.JsonOrderList;
import com.cytelix.game.plugin.channel.selfgame.util.BitmapUtils;
import com.cytelix.game.plugin.channel.selfgame.util.StringUtils;
import com.cytelix.game.plugin.channel.selfgame.viewholder.CardInfoHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.ClientHeaderHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.ClientHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.EmptyHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.FooterItemHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.OrderInfoHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.PictureHolder;
import com.cytelix.game.plugin.channel.selfgame.viewholder.TextHolder;
import com.cytelix.game.plugin.channel.selfgame.widget.GameCenterLayout;
import com.cytelix.game.plugin.channel.selfgame.widget.InputLayout;
import com.cytelix.game.preference.Preferences;
import com.cytelix.game.rv.LinearLayoutManager;
import com.cytelix.game.rv.RecyclerView;
import com.cytelix.game.rv.multitype.ClassLinker;
import com.cytelix.game.rv.multitype.ItemViewBinder;
import com.cytelix.game.rv.multitype.Items;
import com.cytelix.game.rv.multitype.MultiTypeAdapter;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.cytelix.game.util.BGUIHelper;
import com.cytelix.game.v4.widget.SwipeRefreshLayout;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter-backed activity whose presenter comes from createPresenter(). Presenter calls return
 * results through Consumer callbacks, and through the showToast, showLoading and hideLoading view
 * methods below. Slide animations run on entry and exit, and mAnimating gates them so that a close
 * cannot start while one is playing.
 */
public class UserActivity extends PresenterActivity<UserContract.Presenter>
		implements UserContract.View {

	/**
	 * Pads every row by space pixels on the left, right and bottom, and pads only the first row on
	 * top, so neighbouring rows are separated by one space rather than two. With space 8 the first
	 * row gets 8 on all four sides, and each later row gets 8 on three sides.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			outRect.left = space;
			outRect.right = space;
			outRect.bottom = space;

			// Only the row at adapter position 0 receives the top gap. Every other row's upper gap
			// comes from the bottom padding of the row above it.
			if (parent.getChildPosition(view) == 0) {
				outRect.top = space;
			}
		}
	}
	/**
	 * These values are child indexes into mPageContainer, so the layout's children must follow
	 * this order: 0 home, 1 reset password, 2 bind mobile, 3 real name, 4 recharge history, 5
	 * contact, 6 gift, 7 card, 8 message. show() uses them directly with getChildAt.
	 */
	private final int USER_CENTER_PAGE = 0;
	private final int REAL_NAME_PAGE = 3;
	private final int BIND_MOBILE_PAGE = 2;
	private final int RESET_PASSWORD_PAGE = 1;
	private final int RECHARGE_HISTORY_PAGE = 4;
	private final int CONNECT_US_PAGE = 5;
	private final int GIFT_PAGE = 6;
	private final int CARD_PAGE = 7;
	private final int MSG_PAGE = 8;

	/**
	 * Counts taps on the SDK version label. Ten taps start a countdown toast, and the fifteenth
	 * tap turns on debug mode. The count is never reset.
	 */
	private int mCount = 0;
	/**
	 * True while the entry or exit slide runs. finish() returns at once while it is set, so a
	 * repeated close request is dropped instead of starting a second exit animation.
	 */
	private boolean mAnimating = false;

	private String rimUserId;

	/**
	 * Root view that the entry and exit animations move. onCreate keeps it invisible until the
	 * entry animation starts.
	 */
	GameCenterLayout mContainer;
	// 充值记录
	SwipeRefreshLayout mPayHistoryRefreshLayout;
	RecyclerView mPayHistoryRecyclerView;
	private MultiTypeAdapter mRechargeHistoryAdapter = new MultiTypeAdapter();
	/**
	 * Rows shown by the recharge-history adapter. It starts with one EmptyItem placeholder and can
	 * end with mRechargeFooter when more pages exist.
	 */
	private RechargeItems mRechargeItems = new RechargeItems();
	/**
	 * Set only by loadMoreRechargeHistory while a page request is in flight.
	 * refreshRechargeHistory checks it so a refresh and a load-more never run at the same time.
	 */
	private boolean mIsLoadingRechargeHistory = false;
	private boolean mIsLoadRechargeHistoryAll = false;
	/**
	 * Next page that load-more will request. refreshRechargeHistory sets it to 2 when the first
	 * page reports a next-page URL, and each successful load-more that reports another URL adds
	 * one.
	 */
	private int mRechargeHistoryPage = 1;
	/**
	 * One shared footer instance. It is removed before a new page is appended and added back after
	 * it, so it always stays the last row.
	 */
	private FooterItem mRechargeFooter = new FooterItem();

	// 联系客服
	SwipeRefreshLayout mClientRefreshLayout;
	RecyclerView mClientRecyclerView;
	/**
	 * Row list for the chat adapter. The header sits at index 0, and older pages of messages are
	 * inserted right after it.
	 */
	ClientItems mClientItems = new ClientItems();
	MultiTypeAdapter mClientAdapter = new MultiTypeAdapter();
	private boolean mIsLoadingClient = false;
	private boolean mIsLoadClientAll = false;
	private int mClientPage = 1;
	private HeaderItem mClientHeader = new HeaderItem();
	// 我的卡券
	SwipeRefreshLayout mCardRefreshLayout;
	RecyclerView mCardRecyclerView;
	/**
	 * Checked by the card scroll listener's size test and appended to by loadMoreCardList. The
	 * list set on mCardAdapter is cardInfoItem.
	 */
	private Items mCardItems = new Items();
	private MultiTypeAdapter mCardAdapter = new MultiTypeAdapter();
	private boolean mIsLoadingCard = false;
	private boolean mIsLoadCardAll = false;
	private int mCardPage = 1;
	/**
	 * Row list that mCardAdapter displays. loadCardInfo appends to it, and refreshCardList clears
	 * and refills it.
	 */
	private CardInfoItem cardInfoItem = new CardInfoItem();
	// 我的礼包
	SwipeRefreshLayout mGiftRefreshLayout;
	RecyclerView mGiftRecyclerView;
	private GiftItem mGiftItems = new GiftItem();
	private MultiTypeAdapter mGiftAdapter = new MultiTypeAdapter();
	private boolean mIsLoadingGift = false;
	private boolean mIsLoadGiftAll = false;
	private int mGiftPage = 1;
	// 消息中心
	SwipeRefreshLayout mMessageRefreshLayout;
	RecyclerView mMessageRecyclerView;
	/**
	 * Row list for the message adapter. loadMessageList puts a single EmptyItem placeholder in it.
	 */
	private Items mMessageItems = new Items();
	private MultiTypeAdapter mMessageAdapter = new MultiTypeAdapter();
	private boolean mIsLoadingMessage = false;
	private boolean mIsLoadMessageAll = false;
	private int mMessagePage = 1;

	EditText mPlayerInput;
	// 修改密码
	InputLayout mEdtOldPassword;
	InputLayout mEdtNewPassword;
	InputLayout mEdtNewPassword1;
	// 绑定手机
	InputLayout mMobile;
	InputLayout mMobileCode;
	// 实名认证
	InputLayout mRealName;
	InputLayout mRealNameCard;

	ViewGroup mBtnOpenRealName;
	ViewGroup mBtnOpenBindMobile;

	View mBtnOpenDebug;
	TextView mTvSdkVersion;
	FrameLayout mPageContainer;
	TextView mTvUserName;
	RadioGroup mRadioGroup;
	View mCloseWindow;

	/**
	 * Keyboard-height binding, created only in portrait. It stays null in landscape, which is why
	 * onDestroy checks it before unbinding.
	 */
	private KeyBoardCompat mKeyboard;


	/**
	 * Sets up the coupon page the first time it is shown. It wires pull-to-refresh, fetches the
	 * discount list, and adds a scroll listener for paging. The layout manager, binder
	 * registration and adapter assignment all run inside the loop, once for each coupon that is
	 * kept. If no coupon passes the status filter, the recycler is never given an adapter on this
	 * path.
	 */
	private void loadCardInfo() {
		mCardRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
		mCardRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshCardList();
			}
		});
		HttpClient.manager().getDiscount(UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonDiscount>() {
			@Override
			public void accept(JsonDiscount discount) {
				JsonDiscount.Message message = null;
				Iterator iterator = discount.getData().iterator();
				while (iterator.hasNext()) {
					message = (JsonDiscount.Message) iterator.next();
					// Keeps only coupons whose status is 1 or 4. For statuses [1, 2, 4], the first
					// and third coupons are shown.
					if (message.getStatus()!=1 && message.getStatus()!=4) {
						continue;
					}

					mCardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
					mCardAdapter.register(JsonDiscount.Message.class, new DiscountBinder());
					mCardRecyclerView.setAdapter(mCardAdapter);
					mCardAdapter.setItems(cardInfoItem);
					cardInfoItem.add(message);
				}
				// Both the success and the error callbacks stop the spinner, so it never stays on
				// after a response or a failure.
				mCardRefreshLayout.setRefreshing(false);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				mCardRefreshLayout.setRefreshing(false);
			}
		});
		// Shows the spinner until one of the two callbacks above stops it.
		mCardRefreshLayout.setRefreshing(true);
		mCardRecyclerView.addOnScrollListener(new  RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int itemCount = recyclerView.getAdapter().getItemCount();
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				int childCount = recyclerView.getChildCount();
				// Paging trigger: scrolling has come to rest, the last visible row is the
				// adapter's last row, and the list has child views. With 12 rows, a last visible
				// position of 11 passes this test.
				if(newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount -1 && childCount >0){
					// Does nothing once everything is loaded or when fewer than 5 rows are held. A
					// short list that fits on one screen therefore never asks for more.
					if(mIsLoadCardAll || mCardItems.size() < 5) return;
					//还需要灌注数据
					loadMoreCardList();
				}
			}
		});
	}



	@Override
	public void showToast(String message) {
		// A null or empty message falls back to a fixed "unknown error" text, so the toast is
		// never blank.
		ToastCompat.longShow(!TextUtils.isEmpty(message) ? message : "未知的错误");
	}

	@Override
	protected UserContract.Presenter createPresenter() {
		return new UserPresenter();
	}

	/**
	 * Plays the exit slide before the real finish. The end listener clears mAnimating and then
	 * calls finish on that. Without mContainer it finishes straight away. The soft keyboard is
	 * hidden first so it does not linger over the closing window.
	 */
	@Override
	public void finish() {
		if (mAnimating) {
			return;
		}
		// hide input
		KeyBoardCompat.hideInput(getActivity());
		// do animation
		mAnimating = true;
		if (mContainer != null) {
			// Portrait slides out toward the bottom and landscape toward the left, mirroring the
			// entry slide in onCreate.
			LambdaAnimator lambdaAnimator = LambdaAnimator.with(ResourcesCompat.isPortrait(getActivity())
					? AnimatorCreator.createBottomOutAnim(mContainer) : AnimatorCreator.createLeftOutAnim(mContainer));
			lambdaAnimator.setDuration(200)
					.addEndListener(new LambdaAnimator.Listener() {
						@Override
						public void listen(Animator animator) {
							mAnimating = false;
							that.finish();
						}
					})
					.start();
		} else {
			that.finish();
		}
	}

	/**
	 * Loading dialog, created on the first showLoading call and reused after that. hideLoading
	 * does nothing while it is still null.
	 */
	private AlertLoading mDialog;

	@Override
	public void hideLoading() {
		// Any error thrown while dismissing is printed and swallowed, so hideLoading never throws
		// to the presenter.
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the same discount list again with no page argument. It keeps only status-1 coupons,
	 * appends them to mCardItems and notifies no adapter. Errors are ignored.
	 */
	private void loadMoreCardList() {
		HttpClient.manager().getDiscount(UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonDiscount>() {
			@Override
			public void accept(JsonDiscount discount) {
				JsonDiscount.Message message = null;
				Iterator iterator = discount.getData().iterator();
				while (iterator.hasNext()) {
					message = (JsonDiscount.Message) iterator.next();
					if (message.getStatus()!=1) {
						continue;
					}
					mCardItems.add(message);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
			}
		});

	}

	/**
	 * Sets up the customer-service chat the first time that page is shown. It registers a header
	 * binder and a three-way message binder, puts the header row in place, attaches the paging
	 * scroll listener, and then asks for the first page.
	 */
	private void loadConnectUs() {
		mClientRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
		mClientRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mClientRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshClientList();
			}
		});

		mClientAdapter.register(HeaderItem.class, new HeaderBinder());
		// One message class maps to three binders. The ClassLinker below chooses a binder per row
		// by returning its class.
		mClientAdapter.register(JsonClient.Message.class)
				.to(new ClientBinder(), new TextBinder(), new PictureBinder())
				.withClassLinker(new ClassLinker<JsonClient.Message>() {
					@Override
					public Class<? extends ItemViewBinder<JsonClient.Message, ?>> index(int position, JsonClient.Message message) {
						// Messages this screen sends are built with from 1, type 1 for text and
						// type 2 for a picture. Examples: from 1 and type 2 goes to PictureBinder,
						// from 1 and type 1 goes to TextBinder, and any other from value goes to
						// ClientBinder regardless of type.
						if (message.getFrom() == 1) {
							if (message.getType() == 2) {
								return PictureBinder.class;
							} else {
								return TextBinder.class;
							}
						} else {
							return ClientBinder.class;
						}
					}
				});
		// The header must be at index 0 before any messages arrive, because
		// ClientItems.addFirstAll inserts at index 1.
		mClientItems.add(mClientHeader);
		mClientAdapter.setItems(mClientItems);
		mClientRecyclerView.setAdapter(mClientAdapter);

		mClientRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int itemCount = recyclerView.getAdapter().getItemCount();
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				int childCount = recyclerView.getChildCount();
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount - 1 && childCount > 0) {
					// Uses the same rule as the other lists: no paging once all pages are loaded
					// or while fewer than 5 rows are shown. The header counts as one of those
					// rows.
					if (mIsLoadClientAll || mClientItems.size() < 5) return;
					loadMoreClientList();
				}
			}
		});

		// The spinner alone loads nothing: the first page is asked for here.
		mClientRefreshLayout.setRefreshing(true);
		refreshClientList();
	}

	/**
	 * Sets up the gift page the first time it is shown. It fetches gifts, keeps the ones with
	 * status 1 or 2, and attaches a paging scroll listener. As on the coupon page, the adapter is
	 * attached inside the loop, so a response with no kept gifts, or with null data, leaves the
	 * list without an adapter while the spinner still stops.
	 */
	private void loadGiftInfo() {
		mGiftRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
		mGiftRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshGiftList();
			}
		});
		HttpClient.manager().getGiftList(UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonGift>() {
			@Override
			public void accept(final JsonGift gift) {
				JsonGift.Message message = null;
				if(gift.getData()!=null) {
					// One decoration for the list, whatever the number of gifts.
					mGiftRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
					Iterator iterator = gift.getData().iterator();
					while (iterator.hasNext()) {
						message = (JsonGift.Message) iterator.next();
						// Statuses 1 and 2 are the only two cases that GiftViewBinder draws: 1
						// shows a claim button and 2 shows the code already claimed.
						if (message.getStatus() != 1 && message.getStatus() != 2) {
							continue;
						}
						mGiftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
						mGiftAdapter.register(JsonGift.Message.class, new GiftViewBinder());
						mGiftRecyclerView.setAdapter(mGiftAdapter);
						mGiftAdapter.setItems(mGiftItems);
						mGiftItems.add(message);
					}
				}
				mGiftRefreshLayout.setRefreshing(false);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				mGiftRefreshLayout.setRefreshing(false);
			}
		});
		mGiftRefreshLayout.setRefreshing(true);
		mGiftRecyclerView.addOnScrollListener(new  RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int itemCount = recyclerView.getAdapter().getItemCount();
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				int childCount = recyclerView.getChildCount();
				if(newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount -1 && childCount >0){
					// Skips load-more when all gifts are loaded or fewer than 5 rows are held.
					if(mIsLoadGiftAll || mGiftItems.size() < 5) return;
					//还需要灌注数据
					loadMoreGiftList();
				}
			}
		});
	}


	/**
	 * Loads the next, older page of chat messages. Pull-to-refresh is disabled until the callback
	 * arrives so that a refresh cannot replace the list mid-load. After a success, the parsed
	 * response is read back from JacksonManager. A page with no messages leaves both the page
	 * counter and the loaded-all flag as they were.
	 */
	private void loadMoreClientList() {
		if (mIsLoadingClient) return;
		mClientRefreshLayout.setEnabled(false);
		mIsLoadingClient = true;
		getPresenter().loadClientMessage(UserConfig.getToken(), mClientPage + "", new Consumer<Boolean>() {
			@Override
			public void accept(Boolean success) {
				mIsLoadingClient = false;
				mClientRefreshLayout.setEnabled(true);
				if (!success) return;

				JsonClient client = JacksonManager.manager().get(JsonClient.class);
				if (client != null) {
					if (client.getMessages() != null && client.getMessages().size() > 0) {

						// Inserts the page after the header in reversed order. A page [m1, m2, m3]
						// lands as [header, m3, m2, m1, …rows already shown].
						mClientItems.addFirstAll(client.getMessages());
						mClientAdapter.notifyDataSetChanged();

						// Loaded-all stays true unless the response carries a next-page URL. In
						// that case the next call asks for the following page number.
						mIsLoadClientAll = true;
						if (!TextUtils.isEmpty(client.getNextPageUrl())) {
							mIsLoadClientAll = false;
							mClientPage++;
						}
					}
				}
			}
		});

	}

	private void loadMoreGiftList() {
		if (mIsLoadingGift) return;
		mIsLoadingGift = true;
	}

	/**
	 * Sets up the message page with a single EmptyItem showing a no-messages text, then runs
	 * refreshMessageList. That method sets mIsLoadMessageAll, so the scroll listener below returns
	 * before it reaches loadMoreMessageList.
	 */
	private void loadMessageList() {
		mMessageRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
		mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mMessageRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshMessageList();
			}
		});
		mMessageAdapter.register(EmptyItem.class, new EmptyViewBinder());
		mMessageItems.add(new EmptyItem("暂无消息"));
		mMessageAdapter.setItems(mMessageItems);
		mMessageRecyclerView.setAdapter(mMessageAdapter);

		mMessageRefreshLayout.setRefreshing(true);
		refreshMessageList();

		mMessageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int itemCount = recyclerView.getAdapter().getItemCount();
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				int childCount = recyclerView.getChildCount();
				if(newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount -1 && childCount >0){
					if(mIsLoadMessageAll || mMessageItems.size() < 5) return;
					loadMoreMessageList();
				}
			}
		});
	}

	private void loadMoreMessageList() {

	}

	/**
	 * Sets up the recharge history. It registers binders for the empty placeholder, the paging
	 * footer and order rows, starts with one EmptyItem so an empty history still shows the empty
	 * view, attaches the paging listener, then loads page 1. If page 1 holds no orders, the
	 * placeholder stays.
	 */
	private void loadRechargeHistory() {
		mPayHistoryRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
		mPayHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mPayHistoryRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshRechargeHistory();
			}
		});
		mRechargeHistoryAdapter.register(EmptyItem.class, new EmptyViewBinder());
		mRechargeHistoryAdapter.register(FooterItem.class, new FooterItemViewBinder());
		mRechargeHistoryAdapter.register(JsonOrderList.OrderInfo.class, new OrderInfoBinder());
		mRechargeItems.add(new EmptyItem());
		mRechargeHistoryAdapter.setItems(mRechargeItems);
		mPayHistoryRecyclerView.setAdapter(mRechargeHistoryAdapter);

		mPayHistoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int itemCount = recyclerView.getAdapter().getItemCount();
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				int childCount = recyclerView.getChildCount();
				if(newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount -1 && childCount >0){
					// Paging stops once all history is loaded or while fewer than 5 rows are held.
					// The placeholder and the footer both count as rows.
					if(mIsLoadRechargeHistoryAll || mRechargeItems.size() < 5) return;
					loadMoreRechargeHistory();
				}
			}
		});
		mPayHistoryRefreshLayout.setRefreshing(true);
		refreshRechargeHistory();
	}

	/**
	 * Fetches the next history page. Refresh is disabled and the in-flight flag is set until the
	 * callback arrives, and a second call in the meantime returns at once.
	 */
	private void loadMoreRechargeHistory() {
		if (mIsLoadingRechargeHistory) return;
		mPayHistoryRefreshLayout.setEnabled(false);
		mIsLoadingRechargeHistory = true;
		getPresenter().loadPayHistory(UserConfig.getToken(), mRechargeHistoryPage + "", new Consumer<Boolean>() {
			@Override
			public void accept(Boolean success) {
				mIsLoadingRechargeHistory = false;
				mPayHistoryRefreshLayout.setEnabled(true);
				if (!success) return;

				JsonOrderList orderList = JacksonManager.manager().get(JsonOrderList.class);
				if (orderList != null) {
					if (orderList.getOrderInfos() != null && orderList.getOrderInfos().size() > 0) {
						// The footer is taken out before appending so that it ends up last. Trace:
						// [o1…o10, footer] plus page 2 [o11…o20] gives [o1…o20], then the footer
						// is appended again only if a next-page URL came back, and the page number
						// goes from 2 to 3.
						mRechargeItems.remove(mRechargeFooter);
						mRechargeItems.addAll(orderList.getOrderInfos());
						mRechargeHistoryAdapter.notifyDataSetChanged();

						mIsLoadRechargeHistoryAll = true;
						if (!TextUtils.isEmpty(orderList.getNextPageUrl())) {
							mIsLoadRechargeHistoryAll = false;
							mRechargeItems.add(mRechargeFooter);
							mRechargeHistoryPage++;
						}else{
							mIsLoadRechargeHistoryAll = true;
						}
					}
				}
			}
		});
	}

	private void refreshCardList() {
		// Marks the card list as fully loaded, which keeps scroll load-more off. The error path
		// clears the flag again. Results replace the shown cards.
		mIsLoadCardAll = true;
		// The refresh spinner stops at once instead of when the response arrives.
		mCardRefreshLayout.setRefreshing(false);
		HttpClient.manager().getDiscount(UserConfig.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonDiscount>() {
			@Override
			public void accept(JsonDiscount discount) {
				JsonDiscount.Message message = null;
				// Rebuilds from scratch using the same status 1-or-4 filter as the first load,
				// then notifies the adapter once.
				cardInfoItem.clear();
				Iterator iterator = discount.getData().iterator();
				while (iterator.hasNext()) {
					message = (JsonDiscount.Message) iterator.next();
					if (message.getStatus()!=1 && message.getStatus()!=4) {
						continue;
					}
					cardInfoItem.add(message);
				}
				mCardAdapter.notifyDataSetChanged();
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				mIsLoadCardAll = false;
				mCardRefreshLayout.setRefreshing(false);
			}
		});
	}
	/**
	 * Sends no request. It only marks the message list as fully loaded and stops the spinner.
	 */
	private void refreshMessageList() {
		mIsLoadMessageAll = true;
		mMessageRefreshLayout.setRefreshing(false);
	}

	/**
	 * Sends no request. It only marks the gift list as fully loaded, which stops scroll paging,
	 * and stops the spinner.
	 */
	private void refreshGiftList() {
		mIsLoadGiftAll = true;
		mGiftRefreshLayout.setRefreshing(false);
	}

	/**
	 * Reloads chat page 1 and rebuilds the list: header first, then the reversed messages. While a
	 * load-more is in flight it just stops the spinner and returns, so two requests never race. An
	 * empty or failed response leaves the current rows and flags untouched.
	 */
	private void refreshClientList() {
		if (mIsLoadingClient) {
			mClientRefreshLayout.setRefreshing(false);
			return;
		}
		getPresenter().loadClientMessage(UserConfig.getToken(), "1", new Consumer<Boolean>() {
			@Override
			public void accept(Boolean success) {
				mClientRefreshLayout.setRefreshing(false);
				if (!success) return;

				JsonClient client = JacksonManager.manager().get(JsonClient.class);
				if (client != null) {
					if (client.getMessages() != null && client.getMessages().size() > 0) {
						mClientItems.clear();
						mClientItems.add(mClientHeader);
						mClientItems.addFirstAll(client.getMessages());
						mClientAdapter.notifyDataSetChanged();

						mIsLoadClientAll = true;
                        if (!TextUtils.isEmpty(client.getNextPageUrl())) {
                            // 重置下page
							mClientPage = 1;
                            mIsLoadClientAll = false;
                            // Resetting to 1 and then incrementing leaves 2, so the next load-more
                            // asks for page 2 whatever page the counter had reached.
                            mClientPage++;
                        }
					}
				}
			}
		});

	}
	/**
	 * Reloads recharge history from page 1. It returns early while a load-more is running. On a
	 * non-empty result, clear() drops the placeholder, old rows and footer, the new orders go in,
	 * and the footer is appended only when there is a next page.
	 */
	private void refreshRechargeHistory() {
		if (mIsLoadingRechargeHistory) {
			mPayHistoryRefreshLayout.setRefreshing(false);
			return;
		}
		getPresenter().loadPayHistory(UserConfig.getToken(), "1", new Consumer<Boolean>() {
			@Override
			public void accept(Boolean success) {
				mPayHistoryRefreshLayout.setRefreshing(false);

				if (!success) return;

				JsonOrderList orderList = JacksonManager.manager().get(JsonOrderList.class);
				if (orderList != null) {
					if (orderList.getOrderInfos() != null && orderList.getOrderInfos().size() > 0) {
						mRechargeItems.clear();
						mRechargeItems.addAll(orderList.getOrderInfos());
						mRechargeHistoryAdapter.notifyDataSetChanged();

						mIsLoadRechargeHistoryAll = true;
						if (!TextUtils.isEmpty(orderList.getNextPageUrl())) {
							// 重置下page
							mRechargeHistoryPage = 1;
							mIsLoadRechargeHistoryAll = false;
							mRechargeItems.add(mRechargeFooter);
							// Same reset as the chat list: the counter becomes 2, so the first
							// scroll load-more asks for page 2.
							mRechargeHistoryPage++;
						}
					}
				}
			}
		});
	}



	/**
	 * Opens PictureActivity to preview the chosen image, with the "send" extra set. Only if that
	 * screen returns OK does the presenter upload the file. After a successful upload, a local
	 * picture row (from 1, type 2, file URI content) is appended and scrolled into view, and
	 * PictureBinder draws it. 0x7002 keeps this request code apart from the picker's 0x7001.
	 */
	final void sendPicture(final String path) {
		Intent intent = Dctivity.dynamicIntent(that, PictureActivity.class);
		intent.putExtra("url", path);
		intent.putExtra("send", true);
		Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
			@Override
			public void accept(Rctivity.ActivityResult result) {
				if (result != null && result.isOk()) {
					getPresenter().sendPicture(path, UserConfig.getToken(), new Consumer<Boolean>() {
						@Override
						public void accept(Boolean success) {
							if (success) {
								mClientItems.add(new JsonClient.Message().setContent(Uri.fromFile(new File(path)).toString()).setType(2).setFrom(1));
								mClientAdapter.notifyDataSetChanged();
								mClientRecyclerView.scrollToPosition(mClientItems.size() - 1);
							}
						}
					});
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
			}
		}).startActivityForResult(that, intent, 0x7002);
	}

	/**
	 * Hides the keyboard, makes only the child at index visible, and runs the matching page loader
	 * the first time that page appears. A page without a tag is seen as not yet loaded: the tag is
	 * set before the loader runs, so showing page 4 twice calls loadRechargeHistory once. Pages 0
	 * to 3 have no loader.
	 */
	final void show(int index) {
		KeyBoardCompat.hideInput(getActivity());
		try {
			int tagIndex = 0;
			View tagView;
			while (tagIndex < mPageContainer.getChildCount()) {
				tagView = mPageContainer.getChildAt(tagIndex);
				tagView.setVisibility(tagIndex == index ? View.VISIBLE : View.GONE);
				tagIndex++;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (index == RECHARGE_HISTORY_PAGE && mPageContainer.getChildAt(index).getTag() == null) {
			mPageContainer.getChildAt(index).setTag("rechargeHistoryFirstShow");
			loadRechargeHistory();

		} else if (index == CONNECT_US_PAGE && mPageContainer.getChildAt(index).getTag() == null) {
			mPageContainer.getChildAt(index).setTag("connectUsFirstShow");
			loadConnectUs();

		} else if (index == CARD_PAGE && mPageContainer.getChildAt(index).getTag() == null) {
			mPageContainer.getChildAt(index).setTag("cardFirstShow");
			loadCardInfo();

		} else if (index == GIFT_PAGE && mPageContainer.getChildAt(index).getTag() == null) {
			mPageContainer.getChildAt(index).setTag("giftFirstShow");
			loadGiftInfo();

		} else if (index == MSG_PAGE && mPageContainer.getChildAt(index).getTag() == null) {
			mPageContainer.getChildAt(index).setTag("messageFirstShow");
			loadMessageList();
		}
	}


	/**
	 * Looks up every view by resource name through BGUIHelper.ID and wires all click and tab
	 * listeners. It has to run after setContentView, and onCreate calls it right after that.
	 */
	private void viewInit() {
		// amimation node
		mContainer = findViewById(BGUIHelper.ID("ll_container_user_center"));
		mRadioGroup = findViewById(BGUIHelper.ID("user_center_tabview"));
		// page container
		mPageContainer = findViewById(BGUIHelper.ID("userCenterPageContainer"));

		mTvUserName = findViewById(BGUIHelper.ID("tvUserName"));
		// recharge-history
		mPayHistoryRefreshLayout = findViewById(BGUIHelper.ID("payHistorySwipeRefreshLayout"));
		mPayHistoryRecyclerView = findViewById(BGUIHelper.ID("payHistoryRecyclerView"));
		//我的卡券
		mCardRefreshLayout = findViewById(BGUIHelper.ID("cardSwipeRefreshLayout"));
		mCardRecyclerView = findViewById(BGUIHelper.ID("cardRecyclerView"));
		// 联系客服
		mClientRecyclerView = findViewById(BGUIHelper.ID("clientRecyclerView"));
		mClientRefreshLayout = findViewById(BGUIHelper.ID("clientRefreshLayout"));
		//我的礼包
		mGiftRefreshLayout = findViewById(BGUIHelper.ID("giftSwipeRefreshLayout"));
		mGiftRecyclerView = findViewById(BGUIHelper.ID("giftRecyclerView"));

		//消息中心
		mMessageRefreshLayout = findViewById(BGUIHelper.ID("msgSwipeRefreshLayout"));
		mMessageRecyclerView = findViewById(BGUIHelper.ID("msgRecyclerView"));

		mPlayerInput = findViewById(BGUIHelper.ID("playerInput"));
		// bind mobile
		mMobile = findViewById(BGUIHelper.ID("userMobileNumber"));
		mMobileCode = findViewById(BGUIHelper.ID("userMobileNumberCode"));
		// real name
		mRealName = findViewById(BGUIHelper.ID("edtRealName"));
		mRealNameCard = findViewById(BGUIHelper.ID("edtRealNameCard"));
		// reset password
		mEdtNewPassword1 = findViewById(BGUIHelper.ID("edtNewPassword1"));
		mEdtNewPassword = findViewById(BGUIHelper.ID("edtNewPassword"));
		mEdtOldPassword = findViewById(BGUIHelper.ID("edtOldPassword"));
		// get real name
		mBtnOpenRealName = findViewById(BGUIHelper.ID("btnOpenRealName"));
		// get bind mobile view
		mBtnOpenBindMobile = findViewById(BGUIHelper.ID("btnOpenBindMobile"));
		// show sdk version
		mTvSdkVersion = findViewById(BGUIHelper.ID("tvSdkVersion"));
		// debug button
		mBtnOpenDebug = findViewById(BGUIHelper.ID("btnOpenDebug"));
		// close handle
		mCloseWindow = findViewById(BGUIHelper.ID("v_close_user_center"));

		//get bind mobile code
		findViewById(BGUIHelper.ID("userMobileNumberCode")).setOnClickListener((view) -> {
			// Asks for a binding code for the number currently typed into the mobile field.
			// Nothing changes unless the presenter reports success.
			getPresenter().getBindMobileCode(mMobile.editText().getText().toString(), new Consumer<Boolean>() {
				@Override
				public void accept(Boolean success) {
					if (success) {
						ToastCompat.shortShow("验证码获取成功");
						// Starts a 60 s countdown with 1 s ticks, the label disabled until onFinish
						// restores and enables it.
						mMobileCode.textView().setEnabled(false);
						timer(new BaseActivity.TimerEvent() {
							@Override
							public void onFinish() {
								mMobileCode.textView().setText("获取验证码");
								mMobileCode.textView().setEnabled(true);
							}

							@Override
							public void onTick(long millisUntilFinished) {
								// The seconds shown are whole and truncated. 59500 ms left shows
								// 59, and 999 ms shows 0.
								mMobileCode.textView().setText("剩余" + ((int) (millisUntilFinished / 1000)) + "秒");
							}
						}, 60 * 1000, 1000);
					}
				}
			});
		});

		//get reset password button
		findViewById(BGUIHelper.ID("btnResetPassword")).setOnClickListener((view) -> {
			// Sends the old password and the new password twice to the presenter. On success the
			// sequence is toast, SDK logout, RESULT_OK, the animated finish, then event 13 on
			// EventPublisher. setResult comes before finish so the result reaches the caller.
			getPresenter().resetPassword(mEdtOldPassword.editText().getText().toString(),
					mEdtNewPassword.editText().getText().toString(),
					mEdtNewPassword1.editText().getText().toString(),
					new Consumer<Boolean>() {
						@Override
						public void accept(Boolean success) {
							if (!success) return;

							ToastCompat.shortShow("密码修改成功，即将退出登录");

							DelegateGame.defaultSdk().logout(getActivity(), null, null, null);

							setResult(Activity.RESULT_OK);
							finish();

							EventPublisher.instance().publish(13);
						}
					});
		});

		findViewById(BGUIHelper.ID("btnCancelaccount")).setOnClickListener((view) -> {
		});

		// bind mobile
		findViewById(BGUIHelper.ID("startBindMobile")).setOnClickListener((view) -> {
			// On success the bound number is stored in UserConfig, which makes the bind-mobile
			// entry show its "already bound" toast from then on, and the screen returns to the
			// home page.
			getPresenter().bindMobile(mMobile.editText().getText().toString(), mMobileCode.editText().getText().toString(), new Consumer<Boolean>() {
				@Override
				public void accept(Boolean success) {
					if (!success) return;
					// 成功跳转到主页面
					UserConfig.setMobile(mMobile.editText().getText().toString());
					show(USER_CENTER_PAGE);
					ToastCompat.shortShow("手机绑定成功");
					mBtnOpenBindMobile.getChildAt(0).setTag(null);
				}
			});
		});

		//get bind real name button
		findViewById(BGUIHelper.ID("btnBindRealName")).setOnClickListener((view) -> {
			// The name is trimmed before sending and the ID card text is not. After success the
			// card number goes into UserConfig, so the real-name entry refuses to open again.
			getPresenter().realName(mRealName.editText().getText().toString().trim(), mRealNameCard.editText().getText().toString(), new Consumer<Boolean>() {
				@Override
				public void accept(Boolean success) {
					if (!success) return;

					UserConfig.setIdentityCard(mRealNameCard.editText().getText().toString());
					show(USER_CENTER_PAGE);
					ToastCompat.shortShow("实名认证成功");
					mBtnOpenRealName.getChildAt(0).setTag(null);
				}
			});
		});
		//get send to client  button
		findViewById(BGUIHelper.ID("btnSendText")).setOnClickListener((view) -> {
			// Sends the trimmed input text. On success it appends a from 1, type 1 row, drawn by
			// TextBinder, with content read from the input again at callback time and not trimmed.
			// It then scrolls to the row and clears the input.
			getPresenter().sendMessage(mPlayerInput.getText().toString().trim(), UserConfig.getToken(), new Consumer<Boolean>() {
				@Override
				public void accept(Boolean result) {
					if (result) {
						mClientItems.add(new JsonClient.Message().setFrom(1).setType(1).setContent(mPlayerInput.getText().toString()));
						mClientAdapter.notifyDataSetChanged();
						mClientRecyclerView.scrollToPosition(mClientItems.size() - 1);
						mPlayerInput.setText("");
					}
				}
			});
		});

		// on click close user center
		findViewById(BGUIHelper.ID("v_close_user_center")).setOnClickListener(view -> {
			// Disables the close control so a second tap cannot start another exit. finish() also
			// ignores calls while mAnimating is set.
			view.setClickable(false);
			finish();
		});

		// on click to logout
		findViewById(BGUIHelper.ID("btnOpenExitLogin")).setOnClickListener((view) -> {
			(new AlertApple())
					.setTitle("退出登录")
					.setAlpha(0.5f)
					.setContent("是否要退出当前账号?")
					.setPositiveButton("确定", new Alert.OnAlertClickListener() {
						// Confirming runs the same steps as after a password reset: logout,
						// RESULT_OK, animated finish, event 13.
						@Override
						public void onClick(View v, Alert d) {
							DelegateGame.defaultSdk().logout(getActivity(), null, null, null);
							setResult(Activity.RESULT_OK);
							finish();
							EventPublisher.instance().publish(13);
						}
					})
					.setNegativeButton("取消", new Alert.OnAlertClickListener() {
						@Override
						public void onClick(View v, Alert d) {
						}
					})
					.show(getActivity(), "game_activity_user_center_logout_dialog_fragment");
		});

		//get to reset password
		findViewById(BGUIHelper.ID("btnOpenResetPassword")).setOnClickListener((view) -> show(RESET_PASSWORD_PAGE));

		findViewById(BGUIHelper.ID("tvSdkVersion")).setOnClickListener((view) -> {
			// Once debugMode is stored as true, further taps do nothing.
			if (Preferences.system().getBoolean(false, "debugMode"))
				return;

			mCount++;
			// Tap 10 shows "5 more", tap 14 shows "1 more", and tap 15 stores debugMode and shows
			// the debug button.
			if (mCount >= 15) {
				ToastCompat.shortShow("调试模式已经打开");
				Preferences.system().setBoolean(true, "debugMode");
				mBtnOpenDebug.setVisibility(View.VISIBLE);
			} else if (mCount >= 10) {
				ToastCompat.shortShow("只需要再执行" + (15 - mCount) + "步操作即可进入调试模式");
			}
		});

		findViewById(BGUIHelper.ID("btnOpenDebug")).setOnClickListener((view) -> {
			try {
				// A failure to start the debug activity is printed and swallowed.
				startActivity(Dctivity.dynamicIntent(that, DebugActivity.class));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		});

		findViewById(BGUIHelper.ID("btnOpenBindMobile")).setOnClickListener((view) -> {
			// Opens the bind page only when UserConfig holds no mobile number. Otherwise the user
			// gets an "already bound" toast.
			if (TextUtils.isEmpty(UserConfig.getMobile())) {
				show(BIND_MOBILE_PAGE);
			} else {
				ToastCompat.shortShow("您已绑定过手机号");
			}
		});

		findViewById(BGUIHelper.ID("btnOpenRealName")).setOnClickListener((view) -> {
			// Opens the real-name page only when no identity card is stored. Otherwise the user
			// gets an "already verified" toast.
			if (TextUtils.isEmpty(UserConfig.getIdentityCard())) {
				show(REAL_NAME_PAGE);
			} else {
				ToastCompat.shortShow("您已完成实名认证");
			}
		});

		findViewById(BGUIHelper.ID("sendPicture")).setOnClickListener((view) -> {
			// Opens the system image picker. The chosen URI is turned into a file path by
			// BitmapUtils.getUriPath. An empty path shows an upload-failed toast, and any other
			// path goes on to sendPicture for preview and upload.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

			Rctivity.Builder.waitForResult(new Consumer<Rctivity.ActivityResult>() {
				@Override
				public void accept(Rctivity.ActivityResult result) {
					if (result != null && result.isOk() && result.getData() != null) {
						String uriPath = BitmapUtils.getUriPath(getActivity(), result.getData().getData());
						if (TextUtils.isEmpty(uriPath)) {
							ToastCompat.shortShow("图片上传失败");
							return;
						}
						sendPicture(uriPath);
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable e) {
				}
			}).startActivityForResult(that, intent, 0x7001);
		});

		// The pay-history entry switches to page 4, which loads its list the first time it is
		// shown.
		findViewById(BGUIHelper.ID("btnOpenPayHistory")).setOnClickListener((view) -> show(RECHARGE_HISTORY_PAGE));

		// All the back buttons on the sub-pages lead to the home page (index 0).
		findViewById(BGUIHelper.ID("btnBackToHome")).setOnClickListener((view) -> show(USER_CENTER_PAGE));
		findViewById(BGUIHelper.ID("btnBackToHome1")).setOnClickListener((view) -> show(USER_CENTER_PAGE));
		findViewById(BGUIHelper.ID("btnBackToHome2")).setOnClickListener((view) -> show(USER_CENTER_PAGE));
		findViewById(BGUIHelper.ID("btnBackToHome3")).setOnClickListener((view) -> show(USER_CENTER_PAGE));
		// btnBackToHomeInCard
		findViewById(BGUIHelper.ID("btnBackToHomeInCard")).setOnClickListener((view) -> show(USER_CENTER_PAGE));
		// btnBackToHomeInGift
		findViewById(BGUIHelper.ID("btnBackToHomeInGift")).setOnClickListener((view) -> show(USER_CENTER_PAGE));
		// btnBackToHomeInMsg
		findViewById(BGUIHelper.ID("btnBackToHomeInMsg")).setOnClickListener((view) -> show(USER_CENTER_PAGE));
		//to home
		((RadioButton) findViewById(BGUIHelper.ID("user_center_tabitem_home"))).setOnCheckedChangeListener((button, checked) -> {
			// RadioGroup calls this for the tab being unchecked too, so only the checked call
			// switches pages.
			if (checked)
				show(USER_CENTER_PAGE);
		});
		//to client
		((RadioButton) findViewById(BGUIHelper.ID("user_center_tabitem_client"))).setOnCheckedChangeListener((button, checked) -> {
			if (checked) {
				try {
					// Before switching, the firstStartGame preference is cleared and the tab
					// button redrawn. Errors there are printed and do not stop the page switch.
					Preferences.system().setBoolean(false, "firstStartGame");
					button.invalidate();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				show(CONNECT_US_PAGE);
			}
		});
		//我的礼包
		((RadioButton) findViewById(BGUIHelper.ID("user_center_tabitem_gift"))).setOnCheckedChangeListener((button, checked) -> {
			if (checked) {
				show(GIFT_PAGE);
			}
		});
		//我的卡券
		((RadioButton) findViewById(BGUIHelper.ID("user_center_tabitem_card"))).setOnCheckedChangeListener((button, checked) -> {
			if (checked) {
				show(CARD_PAGE);
			}
		});
		((RadioButton) findViewById(BGUIHelper.ID("user_center_tabitem_message"))).setOnCheckedChangeListener((button, checked) -> {
			if (checked) {
				show(MSG_PAGE);
			}
		});

	}


	/**
	 * Order matters here. Window mode and orientation come first, then the portrait or landscape
	 * layout, then view lookup, then the keyboard binding (portrait only), debug and tab-bar
	 * visibility, the entry animation, and finally resetUserInfo, which selects the home tab.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set adjust
		try {
			// With ADJUST_NOTHING the window is not resized for the keyboard. In portrait the
			// keyboard listener below resizes the content view instead.
			that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			try {
				// Orientation follows what ResourcesCompat.isPortrait reports for
				// Constants.getActivity(), and the layout choice below uses the same test, so the
				// two always agree.
				that.setRequestedOrientation(ResourcesCompat.isPortrait(Constants.getActivity()) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// set layout
		setContentView(BGUIHelper.layoutID(ResourcesCompat.isPortrait(Constants.getActivity()) ? "aaee_user_center" : "aaee_user_center_land"));

		// init view
		viewInit();
		// adjust soft height
		if (ResourcesCompat.isPortrait(Constants.getActivity())) {
			mKeyboard = KeyBoardCompat.bind(that, new KeyBoardCompat.KeyboardListener() {
				@Override
				public void onHeightChanged(int height) {
					// MATCH_PARENT is -1. Trace: at -1, a report of 1200 takes the else branch and
					// pins 1200. A later report of 1800 sees 1200 < 1800 and resets to -1. A
					// report of 1000 while at -1 pins 1000.
					FrameLayout content = that.findViewById(android.R.id.content);
					// If the reported height is larger than a fixed content height, the content goes
					// back to full size. Otherwise it is pinned to the reported height.
					if (content.getLayoutParams().height < height && content.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
						content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
						content.requestLayout();
					} else {
						content.getLayoutParams().height = height;
						content.requestLayout();
					}
				}
			});
		}
		//如果调试模式打开，显示debug
		if (Preferences.system().getBoolean(false, "debugMode")) {
			mBtnOpenDebug.setVisibility(View.VISIBLE);
		}

		try {
			// When Constants.Channel.isHardGame() is true the whole tab bar is hidden, leaving
			// only page navigation through buttons. Any exception here is ignored.
			if (Constants.Channel.isHardGame()) {
				mRadioGroup.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
		}

		// block closing until the enter animation ends
		mCloseWindow.setClickable(false);

		// Blocks finish() and keeps the root invisible until the slide starts. post defers the
		// animation until after onCreate returns.
		mAnimating = true;
		mContainer.setVisibility(View.INVISIBLE);
		mContainer.post(new Runnable() {
			@Override
			public void run() {
				LambdaAnimator lambdaAnimator = LambdaAnimator.with(ResourcesCompat.isPortrait(getActivity())
						? AnimatorCreator.createBottomInAnim(mContainer) : AnimatorCreator.createLeftInAnim(mContainer));
				lambdaAnimator.setDuration(200).addStartListener(new LambdaAnimator.Listener() {
					@Override
					public void listen(Animator animator) {
						// Visibility is set at the start of the slide so the view does not flash
						// at its final position before it moves.
						mContainer.setVisibility(View.VISIBLE);
					}
				}).addEndListener(new LambdaAnimator.Listener() {
					@Override
					public void listen(Animator animator) {
						mContainer.setVisibility(View.VISIBLE);
						mAnimating = false;
						// Closing becomes possible only after the entry slide ends. Both
						// mAnimating and the close view's clickable state were blocking it until
						// now.
						mCloseWindow.setClickable(true);
					}
				}).start();
			}
		});

		// set sdk version
		mTvSdkVersion.setText("1.0.0");
		// reset user info
		resetUserInfo();
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mKeyboard != null) {
				mKeyboard.unbind();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checking the home radio fires its listener, which calls show(USER_CENTER_PAGE) when home was
	 * not already checked. The name label is refreshed from UserConfig.
	 */
	public void resetUserInfo() {
		mRadioGroup.check(BGUIHelper.ID("user_center_tabitem_home"));

		// set user name
		mTvUserName.setText(UserConfig.getUserName());
	}

	@Override
	public void showLoading(String title) {
		try {
			// The dialog is created once with back press and outside touch disabled. Later calls
			// only update the title and show it again under the same tag. Errors are printed and
			// swallowed.
			if (mDialog == null) {
				mDialog = new AlertLoading();
				mDialog.setTitle(title)
						.setAlpha(0.5f)
						.setBackPressable(false)
						.setCanceledOnTouchOutside(false);
			}
			mDialog.setTitle(title);
			mDialog.show(that, "user_activity_loading_dialog");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	/**
	 * Asks for confirmation before cancelling order oid. When the presenter's callback arrives, a
	 * toast is shown and the recharge history reloads from page 1, unless a load-more is in
	 * flight, in which case the spinner just stops.
	 */
	private void cancelOrder(final String oid) {
					(new AlertApple())
					.setTitle("取消订单")
					.setAlpha(0.5f)
					.setContent("确定要取消订单吗?")
					.setPositiveButton("取消订单", new Alert.OnAlertClickListener() {
						@Override
						public void onClick(View v, Alert d) {
							getPresenter().cancelPay(UserConfig.getToken(),oid, new Consumer<Void>() {
								@Override
								public void accept(Void result) {
									showToast("订单取消成功");
									// After a cancel, the recharge history is loaded again.
									mPayHistoryRefreshLayout.setRefreshing(true);
									refreshRechargeHistory();
								}
							});
						}
					})
					.setCanceledOnTouchOutside(true)
					.setBackPressable(true)
					.show(that, "user_activity_cancel_order_dialog");
		}


	/**
	 * Items list for recharge history. addFooter moves item to the end: [a, footer, b] becomes [a,
	 * b, footer]. contains and remove use equals, which for FooterItem is identity.
	 */
	public class RechargeItems extends Items {
		public void addFooter(Object item) {
			if (contains(item)) {
				remove(item);
			}

			add(item);
		}

	}

	/**
	 * Marker row with no data. Its class alone selects HeaderBinder, and identity equality lets
	 * the same instance be added again after clear().
	 */
	public class HeaderItem {

	}
	/**
	 * Marker row for the "more pages" footer. The single instance kept in mRechargeFooter is added
	 * and removed by identity.
	 */
	public class FooterItem {

	}

	/**
	 * Row list type for the coupon adapter.
	 */
	public static class CardInfoItem extends Items {
	}

	public class ClientItems extends Items {
		/**
		 * Reverses the caller's list in place, then inserts it at index 1. This depends on the
		 * header already being at index 0, so older messages always land between the header and
		 * the rows already shown.
		 */
		void addFirstAll(List list) {
			Collections.reverse(list);
			addAll(1, list);
		}
	}

	public class HeaderBinder extends ItemViewBinder<HeaderItem, ClientHeaderHolder> {
		@Override
		protected ClientHeaderHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
			// The inflater is cloned with the plugin context and the layout id is resolved by name
			// through ResourceCompat, so the row is built from the plugin's own resources. Every
			// binder below inflates its row the same way.
			return new ClientHeaderHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_header"), parent, false));
		}

		@Override
		protected void onBindViewHolder(ClientHeaderHolder holder, HeaderItem item) {

		}
	}
	/**
	 * Draws chat rows the linker routes here (from 1, not type 2) as plain text in the right-side
	 * text layout.
	 */
	public class TextBinder extends ItemViewBinder<JsonClient.Message, TextHolder> {
		@Override
		protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
			return new TextHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_right_text"), parent, false));
		}

		@Override
		protected void onBindViewHolder(TextHolder holder, JsonClient.Message message) {
			holder.mTextView.setText(message.getContent());
		}
	}
	public class PictureBinder extends ItemViewBinder<JsonClient.Message, PictureHolder> {
		@Override
		protected PictureHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
			return new PictureHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_right_picture"), parent, false));
		}

		@Override
		protected void onBindViewHolder(PictureHolder holder, JsonClient.Message message) {
			// Content is either a remote URL or, for pictures sent from this screen, a file URI.
			// Picasso decodes it in RGB_565 and center-crops it to a 100dp square.
			Picasso.with(getActivity())
					.load(message.getContent())
					.config(Bitmap.Config.RGB_565)
					.resize(ResourcesCompat.dp(100), ResourcesCompat.dp(100))
					.centerCrop()
					.into(holder.imageView);

			holder.imageView.setTag(message.getContent());
		}
	}

	/**
	 * Fallback binder for any message whose from value is not 1, using the left-side text layout.
	 */
	public class ClientBinder extends ItemViewBinder<JsonClient.Message, ClientHolder> {
		@Override
		protected ClientHolder onCreateViewHolder( LayoutInflater inflater, ViewGroup parent) {
			return new ClientHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_client_left_text"), parent, false));
		}

		@Override
		protected void onBindViewHolder( ClientHolder holder, JsonClient.Message message) {
			holder.textView.setText(message.getContent());
		}
	}
	/**
	 * Placeholder row. An empty message, the default, makes the binder keep the text the layout
	 * already has.
	 */
	public class EmptyItem {
		private String message = "";

		public EmptyItem() {
		}

		public EmptyItem(String message) {
			this.message = message;
		}
	}
	public class FooterItemViewBinder extends ItemViewBinder<FooterItem, FooterItemHolder> {
		@Override
		protected FooterItemHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
			return new FooterItemHolder(layoutInflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_footer"), viewGroup, false));
		}

		@Override
		protected void onBindViewHolder(FooterItemHolder footerItemHolder, FooterItem item) {

		}
	}
	/**
	 * Draws one recharge order. Status 1 swaps the status label for a cancel button, and every
	 * other status shows the label in the colour getStatusColor() returns. Tapping the row copies
	 * a CRLF-separated summary with the numeric status to the clipboard.
	 */
	public class OrderInfoBinder extends ItemViewBinder<JsonOrderList.OrderInfo, OrderInfoHolder> {
		@Override
		protected OrderInfoHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
			return new OrderInfoHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_order_info"), parent, false));
		}

		@Override
		protected void onBindViewHolder( final OrderInfoHolder holder, final JsonOrderList.OrderInfo item) {
			holder.orderId.setText("订单号:" + item.getOid());
			holder.orderTime.setText("交易时间:" + item.getCreatedAt());
			holder.orderState.setText(item.getStatusText());
			holder.orderPrice.setText("￥" + item.getFee());
			holder.orderState.setTextColor(item.getStatusColor());
			// Both views get their visibility set in each branch, so a recycled holder never keeps
			// the other state's layout.
			if(item.getStatus()==1){
				holder.orderState.setVisibility(View.GONE);
				holder.cancelOrder.setVisibility(View.VISIBLE) ;
			}else{
				holder.orderState.setVisibility(View.VISIBLE) ;
				holder.cancelOrder.setVisibility(View.GONE);
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText("订单号:" + item.getOid() + "\r\n交易时间:" + item.getCreatedAt() + "\r\n金额:￥" + item.getFee() + "\r\n状态:" + item.getStatus());
					showToast("订单号复制成功");
				}
			});
			holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The cancel button confirms first through cancelOrder, and the list reloads
                    // once the cancel is done.
                    cancelOrder(item.getOid());
				}
			});
		}
	}

	/**
	 * Draws a coupon according to its type. Type 1 shows an amount off above a threshold. Type 2
	 * shows a discount above a threshold. Type 4 shows a discount with no threshold and
	 * "permanently valid" in place of the end date. Other types get only the title and end date.
	 */
	public class DiscountBinder extends ItemViewBinder<JsonDiscount.Message, CardInfoHolder> {

        @Override
        protected CardInfoHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            return new CardInfoHolder(layoutInflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_zygames_vourcher_item"), viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(CardInfoHolder cardInfoHolder, JsonDiscount.Message item) {
            cardInfoHolder.tv_title.setText(item.getCouponName());
			cardInfoHolder.tv_time.setText("有效期至 "+ item.getEndTime().toString());
			if(item.getCouponType()==1){
				cardInfoHolder.tv_condition.setText("使用条件：充值满"+ String.valueOf(item.getFeeLimit()) +"减" + String.valueOf(item.getDiscountValue()) );
				cardInfoHolder.tv_money.setText("¥" + String.valueOf(item.getDiscountValue()));
			}else if(item.getCouponType()==2) {
				cardInfoHolder.tv_condition.setText("使用条件：充值满" + String.valueOf(item.getFeeLimit()) +"享受" +String.valueOf(item.getOffValue()/10) +"折优惠");
				// BigDecimal division by 10 always terminates, so divide without a rounding mode
				// cannot throw here. An offValue of 85 becomes "8.5" and 80 becomes "8".
				cardInfoHolder.tv_money.setText(new BigDecimal(item.getOffValue()).divide(new BigDecimal(10)).toString() +"折券");
			}else if(item.getCouponType()==4){
				cardInfoHolder.tv_condition.setText("充值享受" + new BigDecimal(item.getOffValue()).divide(new BigDecimal(10)).toString() +"折优惠");
				cardInfoHolder.tv_money.setText(new BigDecimal(item.getOffValue()).divide(new BigDecimal(10)).toString() +"折券");
				// Overwrites the end-date text set above, since type 4 coupons are shown as having
				// no expiry.
				cardInfoHolder.tv_time.setText("有效期至 "+ "永久有效");
			}
		}
	}

	/**
	 * Field initializers run right after super(itemView), so these lookups rely on the superclass
	 * having set itemView by then.
	 */
	public class GiftHolder extends RecyclerView.ViewHolder {
		TextView giftName = (TextView) itemView.findViewById(BGUIHelper.ID("giftname"));
		TextView giftContent = (TextView) itemView.findViewById(BGUIHelper.ID("giftcontent"));
		Button giftdraw       		= (Button) itemView.findViewById(BGUIHelper.ID("giftdraw"));
		TextView  giftcode   		 = (TextView) itemView.findViewById(BGUIHelper.ID("giftcode"));
		Button giftcodecopy = (Button) itemView.findViewById(BGUIHelper.ID("giftcodecopy"));
		/**
		 * Gift id of the row currently bound. The claim click reads it at click time, so a
		 * recycled holder always claims the gift it now shows.
		 */
		public int giftId;
		public GiftHolder(View itemView) {
            super(itemView);
        }
    }

	/**
	 * Draws one gift. Status 1 shows name, content and a claim button. Claiming calls deliverGift
	 * and, when it succeeds, reveals the returned code with a copy button. Status 2 hides the
	 * claim button and shows the code already held. Gift failures are ignored.
	 */
	private class GiftViewBinder extends ItemViewBinder<JsonGift.Message, GiftHolder> {

		@Override
		protected GiftHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
			return new GiftHolder(inflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_user_gift_item"), viewGroup, false));
		}

		@Override
		protected void onBindViewHolder( GiftHolder holder, JsonGift.Message item) {
			if(item.getStatus() == 1){
				Log.e("item",item.toString());
				holder.giftName.setVisibility(View.VISIBLE);
				holder.giftName.setText(item.getGiftName());

				holder.giftContent.setVisibility(View.VISIBLE);
				holder.giftContent.setText(item.getGiftContent());

				holder.giftdraw.setVisibility(View.VISIBLE);
				// A recycled holder may still show a claimed gift's code.
				holder.giftcode.setVisibility(View.GONE);
				holder.giftcodecopy.setVisibility(View.GONE);
				holder.giftId=item.getGiftId();
				holder.giftdraw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HttpClient.manager().deliverGift(UserConfig.getToken(),holder.giftId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonGift>() {
							@Override
							public void accept(final JsonGift gift) {
								holder.giftcode.setVisibility(View.VISIBLE);
								// The code is shown on this holder only. The row's data item is
								// not updated, so rebinding it shows status 1 again until the list
								// reloads.
								holder.giftcode.setText("礼包码："+gift.getGiftCode().toString());
								holder.giftcodecopy.setVisibility(View.VISIBLE);

								holder.giftcodecopy.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
										// Strips the label prefix so that only the code itself
										// reaches the clipboard: "礼包码：X" becomes "X".
										clipboard.setText(holder.giftcode.getText().toString().replace("礼包码：",""));
										showToast("礼包码已复制到剪切板，请到游戏内粘贴兑换");
									}
								});
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable e) {
							}
						});

					}
				});

			}else if(item.getStatus() == 2){
				// For claimed gifts the code comes from getUserCode, not from a deliverGift
				// response.
				holder.giftName.setVisibility(View.VISIBLE);
				holder.giftdraw.setVisibility(View.GONE);

				holder.giftContent.setVisibility(View.VISIBLE);
				holder.giftName.setText(item.getGiftName());
				holder.giftContent.setText(item.getGiftContent());
				holder.giftcode.setVisibility(View.VISIBLE);
				holder.giftcode.setText("礼包码："+item.getUserCode().toString());
				holder.giftcodecopy.setVisibility(View.VISIBLE);
				holder.giftcodecopy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(holder.giftcode.getText().toString().replace("礼包码：",""));
						showToast("礼包码已复制到剪切板，请到游戏内粘贴兑换");
					}
				});
			}
		}
	}
	/**
	 * Row list type for the gift adapter.
	 */
	private class  GiftItem extends Items {

	}

	/**
	 * Draws the empty-state row. Only a non-empty message replaces the layout's default text.
	 */
	public class EmptyViewBinder extends ItemViewBinder<EmptyItem, EmptyHolder> {
		@Override
		protected EmptyHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
			return new EmptyHolder(layoutInflater.cloneInContext(getPluginContext()).inflate(ResourceCompat.getLayout(getPluginContext(), "R.layout.aaee_holder_empty"), viewGroup, false));
		}

		@Override
		protected void onBindViewHolder(EmptyHolder emptyHolder, EmptyItem item) {
			if (StringUtils.length(item.message) > 0) {
				emptyHolder.mEmptyText.setText(item.message);
			}
		}
	}


}
