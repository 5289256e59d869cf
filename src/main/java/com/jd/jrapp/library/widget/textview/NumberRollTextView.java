/*
 * Shows a money amount that rolls up to a target over successive draws. It optionally plays a
 * rustle sound during the roll and a tinkle at the end, both gated by a sound switch stored in
 * SharedPreferences. The setAmount methods set the target and a per-frame increment and clear
 * placeholderShown. Each following onDraw then adds the increment and sets the new text, and the
 * roll stops once the target is passed. Every text change also refits the font size by a binary
 * search between the original and minimum sizes, so the size can change frame by frame.
 */
package com.jd.jrapp.library.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字滚动动画和声音
 */
@SuppressLint("AppCompatCustomView")
public class NumberRollTextView extends TextView {

    /**
     * 滚动动画的回调
     */
    public interface OnAnimationListener {
        public void onAnimationUpdate(String currentAmount);

        public void onAnimationEnd(String currentAmount);
    }

    /**
     * Name of the SharedPreferences file that holds the "soundSwitch" flag.
     */
    public final static String KEY = "SOUNDSWITCH";

    /**
     * Static, so shared by all instances: the last amount started through setAmountForWidth for
     * each caller key.
     */
    private static HashMap<String, Float> valueCache = new HashMap<>();
    /**
     * Groups the integer part in threes and always shows two decimals, e.g. 1234567.8 becomes
     * "1,234,567.80".
     */
    private static DecimalFormat amountFormat = new DecimalFormat(",###,##0.00");
    /**
     * Keys into soundIds and streamIds; 1 is also the id that playSound and the load listener
     * treat as the rustle.
     */
    private final int rustleSoundType = 1;
    private final int tinkleSoundType = 2;

    /**
     * Milliseconds after the tinkle before the sound pool is released.
     */
    private final int releaseDelay = 2000;

    private SoundPool soundPool;// soundpool
    /**
     * soundIds maps a sound type to its loaded sample id; streamIds maps a type to its last
     * playing stream so stopSound can stop it.
     */
    private HashMap<Integer, Integer> soundIds, streamIds;// 存放声音id与streamid
    private Context context;
    private float originalTextSize;
    private OnAnimationListener listener;
    private Paint measurePaint;// off screen paint
    private float minTextSize;// Minimum text size for this text view

    /**
     * Added to currentAmount on each draw; it is the target divided by frameCount, or by
     * fastFrameCount for setAmountForWidth.
     */
    private BigDecimal increment = new BigDecimal("0.00");// 增长值
    private BigDecimal currentAmount = new BigDecimal("0.00");// 当前值
    private BigDecimal frameCount = new BigDecimal("30.00");// 帧数
    private BigDecimal fastFrameCount = new BigDecimal("40.00");
    private BigDecimal targetAmount = new BigDecimal("0.00");// 目标值
    /**
     * While true, onDraw does not advance the roll.
     */
    private boolean placeholderShown = false;// 为true时不执行滚动动画
    private boolean hideAmount = false;// 隐藏滚动动画

    private Handler handler = new Handler();
    private boolean soundEnabled;// 数字滚动的声音
    /**
     * Set when a rustle is requested, so that a sample finishing its load afterwards is played.
     */
    private boolean pendingSound = false;// 声音即将播放标记

    public NumberRollTextView(Context context) {
        this(context, null);
    }

    public NumberRollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public NumberRollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        measurePaint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        a.recycle();
        originalTextSize = getTextSize();

        // initialize sound pool
        initSounds();
    }

    /**
     * 获取声音开关状态
     */
    public boolean getSoundState() {

        // Read afresh on every call; false when there is no context or the read throws.
        boolean state = false;
        try {
            if (context != null) {
                SharedPreferences splashSpf = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
                state = splashSpf.getBoolean("soundSwitch", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drives the animation: each setText below triggers another draw, which adds the next
        // increment. A hidden amount ends its animation at once, reporting the amount once.
        if (placeholderShown || hideAmount || increment.doubleValue() == 0.0f) {
            if (listener != null && !placeholderShown && increment.signum() != 0) {
                placeholderShown = true;
                listener.onAnimationEnd(targetAmount.toString());
            }
            return;
        }

        // A sum of exactly zero shows zero and ends the roll at once.
        currentAmount = currentAmount.add(increment);
        if (currentAmount.doubleValue() == 0.0) {
            setText(formatAmount(currentAmount));
            if (listener != null) {
                listener.onAnimationEnd(increment.toString());
            }
            return;
        }

        // Worked case: target 10 with increment 0.33333333. After 30 draws currentAmount is
        // 9.9999999, which is shown as "10.00". The 31st draw exceeds the target, so the exact
        // target is shown and the roll ends.
        if (currentAmount.doubleValue() <= targetAmount.doubleValue()) {
            setText(formatAmount(currentAmount));
            if (listener != null) {
                listener.onAnimationUpdate(currentAmount.toString());
            }
        } else {
            setText(formatAmount(targetAmount));
            placeholderShown = true;
            if (soundEnabled) {
                // The tinkle plays on a separate thread after 300 ms. The pool is released
                // releaseDelay later through handler, which is bound to the thread that built the
                // view. The null check lets playSound rebuild the pool later.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        playSound(tinkleSoundType, 0);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (soundPool != null) {
                                    soundPool.setOnLoadCompleteListener(null);
                                    soundPool.release();
                                    soundPool = null;
                                }
                            }
                        }, releaseDelay);
                    }
                }).start();

                // Runs at once on the drawing thread, before the delayed tinkle starts.
                stopSound(rustleSoundType);
            }
            if (listener != null) {
                listener.onAnimationEnd(targetAmount.toString());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each fit starts from originalTextSize and minTextSize, because fitTextToWidth keeps its
        // bounds local.
        if (w != oldw) {
            String text = getText().toString();
            fitTextToWidth(text, w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Runs for every animation frame as well, since each frame sets new text.
        fitTextToWidth(text.toString(), getWidth());
    }

    /**
     * Only read on the next draw; no redraw is requested here.
     */
    public void setHideAmount(boolean hideAmount) {
        this.hideAmount = hideAmount;
    }

    public void setMinTextSize(float minSize) {
        minTextSize = minSize;
    }

    public void setOnAnimationListener(OnAnimationListener istener) {
        this.listener = istener;
    }

    /**
     * 设置数字和带有中文的字符 动画过程不会有声音
     */
    public void setShowText(String amount) {

        // Every branch sets placeholderShown, so text set here never animates. Text without
        // Chinese or commas is formatted when it parses as a number and shown as it is otherwise.
        if (TextUtils.isEmpty(amount)) {
            placeholderShown = true;
            super.setText(amount);
        } else {
            placeholderShown = true;
            if (containsChinese(amount)) {
                super.setText(amount);
            } else {// 不含中文的字符
                if (amount.contains(",")) {
                    super.setText(amount);// 字符
                } else {
                    try {
                        super.setText(formatAmount(new BigDecimal(amount)));
                    } catch (NumberFormatException e) {
                        super.setText(amount);
                    }
                }
            }
        }
    }

    /**
     * 设置声音开关
     *
     * @param status true:设置声音  false:关闭声音
     */
    public void setSoundSwitch(boolean status) {

        // commit writes synchronously; playSound and stopSound read the flag on every call.
        if (context != null) {

            SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("soundSwitch", status);
            editor.commit();
        }
    }

    /**
     * placeholderShown is set before setText so the draw that follows does not advance a roll.
     */
    public void setZanWuText(CharSequence text) {
        placeholderShown = true;
        setText(text);
    }

    /**
     * Throws NumberFormatException for text that is not a number. The roll restarts from zero when
     * hasTinkleSound is true or the formatted amount differs from the shown text; otherwise the
     * amount is shown directly. The rustle here depends on soundEnabled as last set by
     * setAmountWithSound.
     */
    public void setAmount(String amount, boolean hasTinkleSound) {

        BigDecimal bigDecimal = new BigDecimal(amount);
        if (hasTinkleSound || !formatAmount(bigDecimal).equals(getText())) {// 数字不一样
            if (bigDecimal.doubleValue() < 0.1) {// 对0的处理
                placeholderShown = true;
                super.setText(formatAmount(bigDecimal));
                return;
            }
            if (soundEnabled) {
                playSound(rustleSoundType, 0);
            }
            targetAmount = bigDecimal;
            increment = bigDecimal.divide(frameCount, 8, BigDecimal.ROUND_HALF_UP);
            placeholderShown = false;
            currentAmount = new BigDecimal("0.00");
            setText(formatAmount(currentAmount));
        } else {
            placeholderShown = true;
            super.setText(formatAmount(bigDecimal));
        }
    }

    /**
     * Stores soundEnabled, then rolls from zero for any amount of 0.1 or more.
     */
    public void setAmountWithSound(String amount, boolean soundEnabled) {

        BigDecimal bigDecimal = new BigDecimal(amount);
        this.soundEnabled = soundEnabled;
        if (bigDecimal.doubleValue() < 0.1) {// 对0的处理
            placeholderShown = true;
            super.setText(formatAmount(bigDecimal));
            return;
        }
        placeholderShown = false;
        if (soundEnabled) {
            playSound(rustleSoundType, 0);
        }
        targetAmount = bigDecimal;
        currentAmount = new BigDecimal("0.00");
        increment = targetAmount.divide(frameCount, 8, BigDecimal.ROUND_HALF_UP);
        setText(formatAmount(currentAmount));
    }

    /**
     * The float becomes its exact binary value in BigDecimal, so for example 1.1f is slightly
     * above 1.1, and the two-decimal format hides the difference. The cache is updated only when a
     * roll starts.
     */
    public void setAmountForWidth(String key, float decimatAmount) {

        BigDecimal bigDecimal = new BigDecimal(decimatAmount);
        Float amountCache = valueCache.get(key);
        if (amountCache != null && amountCache.floatValue() == decimatAmount) {
            placeholderShown = true;
            setText(formatAmount(bigDecimal));
            return;
        }
        if (decimatAmount <= 0.1) {// 对0的处理
            placeholderShown = true;
            setText(formatAmount(bigDecimal));
            return;
        }
        // The roll goes on from the current value, in steps of a 40th of the target; a draw is
        // asked for to start it.
        playSound(rustleSoundType, 0);
        targetAmount = bigDecimal;
        increment = bigDecimal.divide(fastFrameCount, 8, BigDecimal.ROUND_HALF_UP);
        valueCache.put(key, decimatAmount);
        placeholderShown = false;
        invalidate();
    }

    /**
     * SoundPool with up to 4 streams on the music stream. A failed load is caught and leaves
     * soundIds without that type, which playSound checks.
     */
    public void initSounds() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<Integer, Integer>();
        streamIds = new HashMap<Integer, Integer>();
        try {
            soundIds.put(rustleSoundType,
                    soundPool.load(context, R.raw.rustle, 1));
            soundIds.put(tinkleSoundType,
                    soundPool.load(context, R.raw.tinkle, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Covers a rustle requested before its sample finished loading.
                if (sampleId == 1 && status == 0 && pendingSound) {// sound load success
                    pendingSound = false;
                    playSound(rustleSoundType, 0);// 声音加载成功之后播放
                }
            }
        });
    }

    /**
     * Volume is the music stream's current level over its maximum, e.g. 7/15 ≈ 0.47 on both
     * channels. SoundPool.play returns 0 on failure, and that result is not stored.
     */
    public void playSound(int id, int loop) {

        // 标识开关为关闭的
        if (!getSoundState()) {
            return;
        }

        // A pool released after an earlier animation is built and loaded again.
        if (soundPool == null) {
            initSounds();
        }
        if (id == 1) {
            pendingSound = true;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volume = volumeCurrent / audioMaxVolume;
        int streamId = 0;
        if (soundIds.get(id) != null) {
            streamId = soundPool.play(soundIds.get(id), volume, volume, 1,
                    loop, 1);
        }
        if (streamId != 0) {
            streamIds.put(id, streamId);
        }
    }

    /**
     * Stops only the last stream recorded for this type, and nothing when the switch is off.
     */
    public void stopSound(int id) {
        // 标识开关为关闭的
        if (!getSoundState()) {
            return;
        }

        Integer streamId = streamIds.get(id);
        if (streamId != null && soundPool != null) {
            soundPool.stop(streamId);
        }
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    private void fitTextToWidth(String text, int width) {
        // Binary search for the largest size whose measured width stays under the available width,
        // stopping once the bounds are within 0.5 px. For example, bounds 40 and 10 take 6
        // halvings (30, 15, 7.5, 3.75, 1.875, 0.94, 0.47). The result is minTextSize if no tested
        // size fits, or if the bounds start within 0.5 px of each other.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int availableWidth = width - pl - pr;

        float upperBound = originalTextSize;
        float lowerBound = minTextSize;

        measurePaint.set(this.getPaint());

        while ((upperBound - lowerBound) > 0.5f) {
            float testSize = (upperBound + lowerBound) / 2;
            measurePaint.setTextSize(testSize);

            if (measurePaint.measureText(text) >= availableWidth) {
                upperBound = testSize; // Too big
            } else {
                lowerBound = testSize; // Too small, continue search
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBound);
    }

    /**
     * 是否包含汉字
     */
    public static boolean containsChinese(String str) {
        try {
            String all = "[\u4e00-\u9fa5]";
            Matcher m = Pattern.compile(all).matcher(
                    str);
            return !(!m.find());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 金额展示: 整数部分,每三位加一个逗号, 小数部分显示两位
     *
     * @return 格式化后的金额, money为null时返回"0.00"
     */
    public static String formatAmount(BigDecimal money) {

        // BigDecimal values are rounded half-even by DecimalFormat's default, so 2.345 gives
        // "2.34".
        if (money == null) {
            return "0.00";
        }
        return amountFormat.format(money);
    }
}
