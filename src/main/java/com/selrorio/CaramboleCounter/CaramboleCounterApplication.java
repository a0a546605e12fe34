/*
 * Sets up process-wide state once at start. It publishes itself through getApp, hands GameManager
 * the private preferences file and loads three ball sounds into a SoundPool. Pro status is read
 * from BillingStandIn on every call, so hasPro and showAds follow a purchase at once, with nothing
 * cached here.
 */
package com.selrorio.CaramboleCounter;

import android.app.Application;
import android.content.Context;
import android.media.SoundPool;

import com.android.vending.billing.BillingStandIn;

import java.util.Random;

/**
 * The manifest's application: it hands GameManager the app's preferences, answers whether the
 * user has Pro and plays the ball sounds.
 */
public class CaramboleCounterApplication extends Application {

	public static final String PRO_SKU = "pro";

	private static CaramboleCounterApplication app;

	private SoundPool soundPool;
	private int[] ballSounds;
	private Random random = new Random();

	public static CaramboleCounterApplication getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getApp returns null until this line has run.
		app = this;

		// AppTestCase.prefs opens the same file name, so tests read what GameManager stores.
		GameManager.getInstance().setSharedPreferences(
				getSharedPreferences("com.selrorio.CaramboleCounter", Context.MODE_PRIVATE));

		// At most two ball sounds play at the same time.
		soundPool = new SoundPool.Builder().setMaxStreams(2).build();
		ballSounds = new int[] { soundPool.load(this, R.raw.ball_sound_1, 1),
				soundPool.load(this, R.raw.ball_sound_2, 1),
				soundPool.load(this, R.raw.ball_sound_3, 1) };
	}

	public boolean hasPro() {
		return BillingStandIn.isPurchased(PRO_SKU);
	}

	public boolean showAds() {
		return !hasPro();
	}

	public void playRandomBallsSound() {
		// nextInt(3) picks index 0, 1 or 2 with equal chance. The sound plays at volume 1 on both
		// sides, priority 0, with no loop and at normal rate.
		soundPool.play(ballSounds[random.nextInt(ballSounds.length)], 1, 1, 0, 0, 1);
	}
}
