/*
 * Keeps one draggable floating icon per activity and wires up its touch and accelerometer
 * handling. bind creates a Floater for an activity once and stores it in a static map. show
 * registers the single shared accelerometer listener and displays the floater; hide unregisters
 * the listener and hides the floater; unbind hides it and drops the map entry. MoveListener turns
 * raw touch events into move deltas, a drag end, or a click that opens UserActivity. Turning the
 * device face down and back up runs the callback set by the latest show, toggling that floater,
 * and the static mHiddenBySystem flag keeps a floater hidden across show calls until a flip clears
 * it.
 */
package com.cytelix.game.plugin.channel.selfgame.floater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cytelix.game.Constants;
import com.cytelix.game.app.Alert;
import com.cytelix.game.app.Dctivity;
import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.plugin.channel.selfgame.DelegateGame;
import com.cytelix.game.plugin.channel.selfgame.app.UserActivity;
import com.cytelix.union.common.AEChannelManager;

import java.util.HashMap;
import java.util.Map;

public class FloaterIcon {

	static Alert alertCustom;

	public interface Callback<T> {
		void call(T p);
	}

	/**
	 * Replaced by every show of a bound activity; the sensor listener runs it on each completed
	 * flip, and it stays null until that first show.
	 */
	private static Callback<Void> mCallback;

	private static SensorEventListener sensorEventListener = new SensorEventListener() {

		// Set when the device is seen face down and cleared when it comes back up, so one flip
		// gives exactly one callback.
		private boolean mIsRotate = false;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float x, y, z;
				float values[] = event.values;// 这三个方向的重力加速度值
				x = values[0];
				y = values[1];
				z = values[2];

				// Example: z readings 9.8, -9.4, -2.0, 1.5 set the flag at -9.4, ignore -2.0 and
				// fire the callback at 1.5.
				if (z <= -9) {
					mIsRotate = true;
				}
				if (z >= 0 && mIsRotate) {
					mIsRotate = false;
					if (mCallback != null) {
						mCallback.call(null);
					}
				}
			}
		}
	};

	public static abstract class MoveListener implements View.OnTouchListener {

		/**
		 * Raw screen coordinates: down* come from ACTION_DOWN and last* from the previous event,
		 * so change* is the delta since the previous move, not since the press.
		 */
		float downX, downY, upX, upY, lastX, lastY, changeX, changeY;

		boolean mOnTouch;

		/**
		 * Read once per listener, so Constants.getApplication() must return a context by the time
		 * the listener is constructed.
		 */
		int mSlop = ViewConfiguration.get(Constants.getApplication())
				.getScaledTouchSlop();

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				changeX = event.getRawX() - lastX;
				changeY = event.getRawY() - lastY;
				lastX = event.getRawX();
				lastY = event.getRawY();
				onActionMove(changeX, changeY, v, event);
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getRawX();
				upY = event.getRawY();

				// Example: with a slop of 8 px, a press at (100,100) released at (105,103) counts
				// as a click, and one released at (120,100) counts as a drag end.
				mOnTouch = Math.abs(upX - downX) > mSlop
						|| Math.abs(upY - downY) > mSlop;

				if (mOnTouch) {
					onActionUp(event.getRawX(), event.getRawY(), v, event);
				} else {
					onClick(v, event);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				mOnTouch = false;
				downX = event.getRawX();
				downY = event.getRawY();
				lastX = event.getRawX();
				lastY = event.getRawY();
				onActionDown(event.getRawX(), event.getRawY(), v, event);
				break;
			}
			// False for a down and for the moves that follow it; true only on an up that travelled
			// past the slop.
			return mOnTouch;
		}

		protected abstract void onActionMove(float x, float y, View v,
				MotionEvent event);

		protected abstract void onActionDown(float x, float y, View v,
				MotionEvent event);

		protected abstract void onActionUp(float x, float y, View v,
				MotionEvent event);

		protected abstract void onClick(View v, MotionEvent event);
	}

	public static Sensor getDefaultSensor(Activity activity) {
		SensorManager sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	private static boolean mHiddenBySystem = false;

	/**
	 * Keyed by activity instance; an entry stays, and keeps its activity referenced, until unbind
	 * removes it.
	 */
	private static Map<Activity, Floater> views = new HashMap<Activity, Floater>();

	public static void bind(final Activity activity) {
		// A repeated bind keeps the first floater.
		if (!views.containsKey(activity)) {
			views.put(activity, create(activity));
		}
	}

	private static Floater create(final Activity activity) {
		Floater floater = new Floater(activity);
		floater.setOnTouchListener(new MoveListener() {

			float translationX = 0;

			protected void onActionUp(float x, float y, View v, MotionEvent event) {
				floater.reset();
			}

			protected void onActionMove(float x, float y, View v,
					MotionEvent event) {
				floater.move(x, y, true);
			}

			protected void onActionDown(float x, float y, View v,
					MotionEvent event) {
				translationX = floater.getChildAt(0).getTranslationX();
				floater.start();
			}

			// Reached when the release stays within the slop; any failure to start UserActivity is
			// printed and swallowed.
			protected void onClick(View v, MotionEvent event) {
				floater.reset();
				Intent intent = Dctivity.dynamicIntent(activity, UserActivity.class);
				try {
					activity.startActivity(intent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		return floater;
	}

	public static void hide(Activity activity) {
		// Both hide and show do nothing while DelegateGame.isDanJiGame() is true.
		if (DelegateGame.isDanJiGame()) {
			return;
		}
		if (views.containsKey(activity)) {
			// The listener is one static object shared by all activities; once hide unregisters
			// it, only a later show registers it again.
			sensorManager(activity).unregisterListener(sensorEventListener);
			views.get(activity).hide();
		}
	}

	public static SensorManager sensorManager(Activity activity) {
		return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	public static void setHiddenBySystem() {
		mHiddenBySystem = true;
	}

	public static void show(final Activity activity) {
		if (DelegateGame.isDanJiGame()) {
			return;
		}
		// A channel whose runtime class has the simple name AE3rdChannel gets no floater; show
		// logs an error and returns before registering the sensor.
		if (AEChannelManager.getInstance().Channel().getClass().getSimpleName()
				.equals("AE3rdChannel")) {
			LogCompat.e("当前为三方渠道，不显示悬浮窗！");
			return;
		}
		// Activities that were never bound are ignored, so bind must run first.
		if (views.containsKey(activity)) {
			// Made again on each show, so a flip toggles the floater of the activity shown last.
			mCallback = new Callback<Void>() {
				@Override
				public void call(Void p) {
					mHiddenBySystem = false;
					// A floater with no parent is treated as not shown: the flip shows it and
					// leaves mHiddenBySystem false; otherwise it hides it and sets the flag so
					// later show calls keep it hidden.
					if (views.get(activity).getParent() == null) {
						views.get(activity).show();
					} else {
						mHiddenBySystem = true;
						views.get(activity).hide();
					}
				}
			};
			sensorManager(activity).registerListener(sensorEventListener,
					getDefaultSensor(activity), SensorManager.SENSOR_DELAY_UI);

			// Skipped after setHiddenBySystem or after a flip that hid the floater; the sensor is
			// still registered, so another flip can bring it back.
			if (!mHiddenBySystem) {
				views.get(activity).show();
			}
		}
	}

	public static void unbind(Activity activity) {
		if (views.containsKey(activity)) {
			// hide returns early when isDanJiGame() is true, but the entry is still removed.
			hide(activity);
			views.remove(activity);
		}
	}
}
