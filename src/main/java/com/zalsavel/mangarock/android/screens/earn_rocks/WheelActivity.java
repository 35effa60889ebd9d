package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.views.wheel.GLWheelView;
import com.zalsavel.mangarock.android.views.wheel.WheelReceiveRockView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import zalsavel.InterstitialAdManager;
import zalsavel.RocksCountHandler;
import zalsavel.SchedulerTransformers;
import zalsavel.SlotOffer;
import zalsavel.TagLogger;
import zalsavel.TransactionResult;
import zalsavel.WheelErrorDialog;
import zalsavel.WheelErrorHandler;
import zalsavel.WheelFreeRocksHandler;
import zalsavel.WheelManager;
import zalsavel.WheelResetHandler;
import zalsavel.WheelResultRunnable;
import zalsavel.WheelRetryDialog;
import zalsavel.WheelRewardErrorHandler;
import zalsavel.WheelScrollCallback;
import zalsavel.WheelSpinCounter;
import zalsavel.WheelSpinCounterHandler;
import zalsavel.WheelSpinIndexHandler;
import zalsavel.WheelSpinResultHandler;
import zalsavel.WheelStopHandler;

/**
 * The lucky wheel (J26). The server decides every spin (PF spinWheel: one spin used, a slot
 * picked) and gives its prize (PF confirmWheelTransaction); spins refill on the server's timer
 * (rofmrNoOfSpin, rofmrNextSpinAddTime), so the spin button only works while the server counts
 * spins left. An "ads" slot shows an interstitial before its prize is confirmed.
 */
public class WheelActivity extends BaseActivity implements WheelScrollCallback {
    public static final TagLogger LOG = TagLogger.builder().tag("WheelActivity").build();

    /** Loads counted before the wheel is ready: spins left, spin timer, settings, rocks, next spin time. */
    private static final int LOADS = 5;
    /** Wheel speed while spinning, in degrees per millisecond. */
    private static final float SPEED = 0.72f;
    /** Length of the ease-out that lands on the slot. */
    private static final long LANDING_MS = 2500L;
    private static final int SLOT_COUNT = 10;
    /** How long the wheel waits for the server's answer: seconds, one WheelSpinCounter tick each. */
    private static final int SPIN_WAIT_TICKS = 5;

    public Button mBtnSpin;
    public TextView mTxtNumberRocks;
    public TextView mTxtSpins;
    public GLWheelView mWheelView;
    private TextView mTxtNextSpin;
    private WheelReceiveRockView mReceiveView;

    public final Handler handler = new Handler();
    public final AtomicInteger spinCount = new AtomicInteger();
    public final AtomicInteger loadCounter = new AtomicInteger();
    public TransactionResult spinResult;
    public int spinsLeft;
    /** When the next spin is added, in seconds since the epoch (from the server's spin timer). */
    public int targetSlot;

    private boolean spinning;
    private Subscription spinTimeout;

    /** Posted on the event bus when an "ads" slot's interstitial is dismissed. */
    public static final class ResultEvent {
        public final TransactionResult result;

        public ResultEvent(TransactionResult result) {
            this.result = result;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Lucky wheel");
        setContentView(buildContent());
        mWheelView.setWheelListener(this);
        mBtnSpin.setOnClickListener(v -> startSpin());
        try {
            InterstitialAdManager.startAds(this, 1);
        } catch (Throwable e) {
            LOG.error(e, "Could not start interstitial ads");
        }
        loadWheel();
    }

    private View buildContent() {
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(padding, padding, padding, padding);

        mTxtNumberRocks = new TextView(this);
        mTxtNumberRocks.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mTxtNumberRocks.setText("0");
        column.addView(mTxtNumberRocks, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView rocksLabel = new TextView(this);
        rocksLabel.setText("rocks");
        column.addView(rocksLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWheelView = new GLWheelView(this);
        column.addView(mWheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mTxtSpins = new TextView(this);
        mTxtSpins.setGravity(Gravity.CENTER);
        column.addView(mTxtSpins, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTxtNextSpin = new TextView(this);
        mTxtNextSpin.setGravity(Gravity.CENTER);
        column.addView(mTxtNextSpin, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mBtnSpin = new Button(this);
        mBtnSpin.setText("SPIN THE WHEEL");
        mBtnSpin.setEnabled(false);
        column.addView(mBtnSpin, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mReceiveView = new WheelReceiveRockView(this);
        mReceiveView.setVisibility(View.GONE);
        root.addView(mReceiveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWheelView.onResume();
    }

    @Override
    protected void onPause() {
        mWheelView.onPause();
        InterstitialAdManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cancelSpinTimeout();
        InterstitialAdManager.destroy();
        super.onDestroy();
    }

    /**
     * (Re)loads the spins left, the spin timer, the wheel settings, the rock balance and the next
     * spin time; the wheel is ready once all five have arrived.
     */
    private void loadWheel() {
        showProgress(0, com.zalsavel.mangarock.android.R.string.loading, false);
        loadCounter.set(0);
        AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
        // the spin timer first: the server adds spins whose time has come
        SchedulerTransformers.<Boolean>applySchedulers().call(this.<Boolean>bindToLifecycle().call(repository.canSpin()))
                .doOnNext(WheelStopHandler.getInstance())
                .subscribe(new WheelSpinCounterHandler(this), new WheelErrorDialog(this), () -> loadSpins(repository));
        SchedulerTransformers.<Boolean>applySchedulers().call(this.<Boolean>bindToLifecycle().call(
                RepositoryManager.getInstance().getConfigRepository().refreshWheelSettings(false)))
                .subscribe(new WheelSpinCounterHandler(this), e -> {
                    LOG.error(e, "Could not refresh the wheel settings");
                    new WheelSpinCounterHandler(this).call(Boolean.FALSE);
                });
        refreshRocks(true);
    }

    private void loadSpins(AccountRepository repository) {
        SchedulerTransformers.<Integer>applySchedulers().call(this.<Integer>bindToLifecycle().call(repository.getSpinCount()))
                .subscribe(new WheelSpinResultHandler(this), new WheelErrorDialog(this));
        SchedulerTransformers.<Integer>applySchedulers().call(this.<Integer>bindToLifecycle().call(repository.getNextSpinTime()))
                .subscribe(new WheelSpinIndexHandler(this), e -> {
                    LOG.error(e, "Could not read the spin timer");
                    new WheelSpinIndexHandler(this).call(Integer.valueOf(0));
                });
    }

    public void refreshRocks() {
        refreshRocks(false);
    }

    private void refreshRocks(boolean countAsLoad) {
        Observable<Integer> rocks = SchedulerTransformers.<Integer>applySchedulers().call(
                this.<Integer>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().getRockCount()))
                .doOnNext(new RocksCountHandler(this));
        if (countAsLoad) {
            rocks.subscribe(new WheelSpinCounterHandler(this), new WheelErrorDialog(this));
        } else {
            rocks.subscribe(count -> { }, e -> LOG.error(e, "Could not read the rock balance"));
        }
    }

    /** All loads are in: the wheel can be used (when spins are left). */
    public void finishLoading() {
        hideProgress();
        if (spinsLeft > 0 && !spinning) {
            mBtnSpin.setEnabled(true);
        }
        showNextSpinTime();
    }

    /** No spin is left: the button stays off until the server's timer adds one. */
    public void disableSpin() {
        mBtnSpin.setEnabled(false);
        mBtnSpin.setText("NO SPINS LEFT");
        showNextSpinTime();
    }

    private void showNextSpinTime() {
        if (spinsLeft >= WheelManager.getMaxSpin() || targetSlot <= 0) {
            mTxtNextSpin.setText("");
            return;
        }
        mTxtNextSpin.setText("Next spin: " + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(targetSlot * 1000L)));
    }

    private void startSpin() {
        if (spinning || spinsLeft <= 0) {
            return;
        }
        spinning = true;
        spinResult = null;
        mBtnSpin.setEnabled(false);
        spinCount.set(0);
        // keep the wheel turning while the server picks the slot; give up after five seconds
        spin();
        spinTimeout = Observable.interval(1, TimeUnit.SECONDS).take(SPIN_WAIT_TICKS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WheelSpinCounter(this));
        SchedulerTransformers.<TransactionResult>applySchedulers().call(this.<TransactionResult>bindToLifecycle()
                .call(RepositoryManager.getInstance().getAccountRepository().spinWheel()))
                .subscribe(this::onSpinResult, e -> {
                    cancelSpinTimeout();
                    new WheelErrorHandler(this).call(e);
                });
    }

    /** Keeps the wheel turning at spin speed from where it stands. */
    public void spin() {
        if (mWheelView.state == GLWheelView.DRAGGING || mWheelView.state == GLWheelView.SPINNING) {
            return;
        }
        mWheelView.speed = SPEED;
        mWheelView.reversed = false;
        mWheelView.baseAngle = mWheelView.angle;
        mWheelView.setState(GLWheelView.DRAGGING);
    }

    /** Stops the wheel where it stands (no answer in time, or an error). */
    public void stopSpinning() {
        cancelSpinTimeout();
        if (mWheelView.state == GLWheelView.DRAGGING || mWheelView.state == GLWheelView.SPINNING) {
            mWheelView.baseAngle = mWheelView.angle;
            mWheelView.setState(GLWheelView.IDLE);
        }
        if (spinning && spinResult == null) {
            spinning = false;
            mBtnSpin.setActivated(false);
            if (spinsLeft > 0) {
                mBtnSpin.setEnabled(true);
            }
        }
    }

    private void cancelSpinTimeout() {
        if (spinTimeout != null) {
            spinTimeout.unsubscribe();
            spinTimeout = null;
        }
    }

    private void onSpinResult(TransactionResult result) {
        cancelSpinTimeout();
        if (!result.approved || result.slot == null) {
            // the server gave no spin (none left)
            spinResult = null;
            spinning = false;
            new WheelRetryDialog(this).call(result);
            onSpinFinished();
            return;
        }
        spinResult = result;
        // an answer after the timeout still lands: the button stays off until the spin is over
        spinning = true;
        mBtnSpin.setEnabled(false);
        land(slotAngle(result.slot));
    }

    private float slotAngle(SlotOffer slot) {
        float angle;
        try {
            angle = WheelManager.pickSlotAngle(slot);
        } catch (RuntimeException e) {
            // the slot is not on the wheel shown here: land anywhere
            LOG.error(e, "Slot %s is not on the wheel", WheelManager.slotKey(slot));
            angle = (float) (Math.random() * 360);
        }
        mWheelView.currentSlot = Math.round(angle / (360f / SLOT_COUNT)) % SLOT_COUNT;
        return angle;
    }

    /**
     * Turns on at spin speed until the wheel lines up with the ease-out that ends on the slot.
     */
    private void land(float slotAngle) {
        float start = mWheelView.angle;
        float travel = (float) (SPEED * LANDING_MS * (1 - 2 / Math.PI));
        float target = ((slotAngle - travel) % 360 + 360) % 360;
        float delta = ((target - start) % 360 + 360) % 360 + 720;
        mWheelView.speed = SPEED;
        mWheelView.reversed = false;
        mWheelView.baseAngle = start;
        mWheelView.targetAngle = target;
        mWheelView.endAngle = slotAngle;
        mWheelView.duration = LANDING_MS;
        mWheelView.spinDuration = (long) (delta / SPEED);
        mWheelView.setState(GLWheelView.SPINNING);
    }

    @Override
    public void onScrollStart() {
        LOG.debug("Wheel ready");
    }

    /** The wheel has landed (timer thread): give the prize of the slot. */
    @Override
    public void onScrollStop() {
        runOnUiThread(() -> {
            TransactionResult result = spinResult;
            if (result == null || "ads".equals(result.slot.type)) {
                // an "ads" prize is confirmed once its interstitial is dismissed (ResultEvent)
                new WheelResultRunnable(this).run();
                return;
            }
            showProgress(0, com.zalsavel.mangarock.android.R.string.loading, false);
            SchedulerTransformers.<TransactionResult>applySchedulers().call(this.<TransactionResult>bindToLifecycle()
                    .call(RepositoryManager.getInstance().getAccountRepository().confirmSpin(result.transactionId)))
                    .subscribe(confirmed -> {
                        hideProgress();
                        new WheelResultRunnable(this).run();
                    }, e -> {
                        new WheelRewardErrorHandler(this).call(e);
                        onSpinFinished();
                    });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(ResultEvent event) {
        if (event.result == null) {
            return;
        }
        showProgress(0, com.zalsavel.mangarock.android.R.string.loading, false);
        SchedulerTransformers.<TransactionResult>applySchedulers().call(this.<TransactionResult>bindToLifecycle()
                .call(RepositoryManager.getInstance().getAccountRepository().confirmSpin(event.result.transactionId)))
                .subscribe(new WheelFreeRocksHandler(this, event.result.slot), new WheelRewardErrorHandler(this));
    }

    /** The spin is over: read the spins left and the timer again; they set the button anew. */
    public void onSpinFinished() {
        spinning = false;
        mBtnSpin.setActivated(false);
        AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
        loadCounter.set(LOADS - 2);
        SchedulerTransformers.<Integer>applySchedulers().call(this.<Integer>bindToLifecycle().call(repository.getSpinCount()))
                .subscribe(new WheelSpinResultHandler(this), e -> new WheelResetHandler(this).call(e));
        SchedulerTransformers.<Integer>applySchedulers().call(this.<Integer>bindToLifecycle().call(repository.getNextSpinTime()))
                .subscribe(new WheelSpinIndexHandler(this), e -> LOG.error(e, "Could not read the spin timer"));
    }

    /** Shows the prize panel: icon, amount and message. */
    public void showReward(int iconRes, String amount, String message) {
        WheelReceiveRockView view = mReceiveView;
        view.resetViews();
        view.setIcon(iconRes);
        view.setPrimaryText(amount);
        view.setSecondaryText(message);
        view.mViewContainer.setAlpha(1f);
        view.mViewContainer.setTranslationY(0);
        view.setVisibility(View.VISIBLE);
        view.animating = true;
        view.backgroundSpring.setCurrentValue(0).setEndValue(1);
        view.primaryInfoSpring.setCurrentValue(0).setEndValue(1);
        view.primaryTextSpring.setCurrentValue(0).setEndValue(1);
        view.iconAlphaSpring.setCurrentValue(0).setEndValue(1);
        view.iconScaleSpring.setCurrentValue(0.5).setEndValue(1);
        // the flip's end starts the second phase (rock info, ad) and then allows collapse()
        view.iconFlipSpring.setCurrentValue(0).setEndValue(360);
    }

    public static void onWheelStopped() {
        LOG.debug("Spin timer checked");
    }
}
