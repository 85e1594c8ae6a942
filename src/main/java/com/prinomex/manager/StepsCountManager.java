/*
 * Counts steps from the accelerometer during a walk or run and derives distance, calories, speed
 * and cadence, which it publishes through EventBus. start takes a location, sets up a new session
 * and registers the listener. Each sensor event runs detectStep, bumps the counters on a detected
 * step, then recalculates the averages and posts a change event. Per-minute buckets in stepHistory
 * drive an automatic stop when too few steps come in over ten minutes; a four-hour active-time
 * limit also stops the session. status, pauseStartTime and pauseDuration track pauses, and
 * save/initFromCache persist these values so a session can resume.
 */
package com.prinomex.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseManager;
import com.prinomex.bean.SportInfo;
import com.prinomex.event.CCXEvent.SportEvent;
import com.prinomex.system.LocationHelper;
import com.prinomex.system.NotificationDispatcher;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import de.greenrobot.event.EventBus;

/**
 * 计步管理类
 */
@EBean(scope = EBean.Scope.Singleton)
public class StepsCountManager extends BaseManager implements SensorEventListener {

    /**
     * Filled in by the subclass's initBean; unregisterSensor null-checks it before unregistering.
     */
    @SystemService
    SensorManager sensorManager;

    @RootContext
    Context context;

    /**
     * Session state: 0 stopped, 1 paused, 2 counting. unregisterSensor reads it to decide whether
     * to record a pause start, so it must be set before that call.
     */
    private int status = 0;

    private Sensor stepSensor;

    /**
     * Calories-per-step factor; initSport replaces it with walkingFactor or runningFactor
     * according to sportType.
     */
    private double stepFactor = 0.708;
    /**
     * Metres per step; each step adds stepLength / 1000 km to distance, so 0.6 gives 0.0006 km.
     */
    private double stepLength = 0.6;
    private double weight = 70; //体重
    private int sportType = 1; //1: 散步 2:跑步
    private double calories = 0; //卡路里
    private double averageSpeed = 0; //平均速度
    /**
     * Total steps. save stores the counter object itself; initFromCache reads it back as a Number,
     * which AtomicInteger is.
     */
    private AtomicInteger steps = new AtomicInteger();
    private double distance = 0;
    private double speed = 0;
    /**
     * Steps per minute over active time, computed in calcAverageValue.
     */
    private int stepsFrequency = 0;
    /**
     * Step count captured at the last sampling instant lastTime; saved and restored so the
     * snapshot survives a pause.
     */
    private int lastTimeSteps = 0;
    private double latitude;
    private double longitude;
    private SportInfo sportInfo;

    //运动开始时的时间
    private long startTime;
    //保存每次计算speed,steps时候的时间，用于判断是否需要马上计算以及执行计算的间隔
    private long lastTime;
    //运动暂停了的时间
    private long pauseDuration = 0;
    //运动暂停时的时间，为0表示还没有暂停
    private long pauseStartTime = 0;

    /**
     * Minimum peak-to-peak swing, in filtered units, that detectStep accepts as a step; reloaded
     * from the STEP_SENSITIVITY parameter on each registration.
     */
    public static float stepSensitivity = 10f;

    /**
     * 最大持续时间，加入超过最大持续时间则需要自动停止
     */
    private long maxDuration = 4 * 60 * 60;

    /**
     * 每分钟步数记录 < minute ,steps>
     */
    private LinkedHashMap<Long, Integer> stepHistory;
    /**
     * Total the retained minute buckets must reach to avoid an automatic stop.
     */
    private final int minStepsForCheck = 300;
    /**
     * addNumToList evicts the oldest bucket only when the size exceeds this value, so up to 11
     * minutes can be held.
     */
    private final int maxHistorySize = 10;
    //多久时间内没有下一步就停止，这里设置为默认10分钟
    private final int stopTimeoutMillis = 10 * 60 * 1000;

    /**
     * 默认值为1，每一秒会处理一次步数和速度
     */
    private static int samplingSeconds = 1;

    /**
     * 散步每作一次平均消耗0.708焦耳
     * 小步慢跑每作一次平均消耗1.02784823焦耳
     */
    private static double runningFactor = 1.02784823;
    /**
     * Chosen when sportType is 1; any other type uses runningFactor.
     */
    private static double walkingFactor = 0.708;
    public static int defaultLevel = 0;


    /**
     * Uses the current or default location as the session coordinates and gives initSport a fresh
     * history and start time before listening. Type 1 is walking; other values count as running.
     */
    public void start(int type) {
        BDLocation location = LocationHelper.getInstanceAndLocate(false).getLocationOrDefault();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        sportType = type;

        initSport();
        registerListenr();
    }

    /**
     * Sessions younger than one minute are skipped, and isOutOfOneMin clears the cache in that
     * case. Otherwise the current snapshot goes to FitnessRecordManager.
     */
    public void submit() {
        if (!isOutOfOneMin()) {
            log.d("不到一分钟");
            return;
        }
        log.e("自动关闭后准备要提交的数据");
        final SportInfo sportInfo = getSportInfo();
        log.e("自动关闭后要提交的数据" + sportInfo.sportToRecord());
        FitnessRecordManager_.getInstance_(CCXApplication.getInstance()).submit(sportInfo.sportToRecord());
    }

    /**
     * Detector state per slot. Only slot 0 is used, because the three axes are averaged into one
     * value. avgHistory holds the last filtered value and lastTrend its direction. peakHistory[0]
     * and [1] hold the last minimum and maximum, and lastAmplitude the last swing between them.
     */
    private float avgHistory[] = new float[6],
            filterCoefficients[] = new float[2], lastTrend[] = new float[6],
            peakHistory[][] = new float[][]{new float[6], new float[6]},
            lastAmplitude[] = new float[6], baseOffset;

    /**
     * Extremum type (0 minimum, 1 maximum) that ended the last accepted step; -1 initially and
     * after a large swing that failed the shape checks.
     */
    private int lastPeakIndex = -1;

    /**
     * baseOffset becomes 240 and filterCoefficients[1] about -4, so detectStep maps each axis
     * value a to roughly 240 - 4a.
     */
    private void initFilter() {
        baseOffset = 0.5f * 480;
        filterCoefficients[0] = -(0.05098581f * baseOffset);
        filterCoefficients[1] = -(0.016666668f * baseOffset);
    }

    /**
     * Timestamps for the 200 ms gap between accepted steps; being static, they keep their values
     * across sessions.
     */
    private static long currentStepTime;
    private static long lastStepTime;

    /**
     * Falls back to "10.00" when the parameter is empty; Float.valueOf throws
     * NumberFormatException on a non-numeric stored value.
     */
    private void loadSensitivity() {
        String sensitivity = CCXUtil.getPara("STEP_SENSITIVITY", context);
        if (TextUtils.isEmpty(sensitivity)) {
            sensitivity = "10.00";
        }
        stepSensitivity = Float.valueOf(sensitivity);
    }

    public void registerListenr() {
        log.e("registerListenr .......");
        loadSensitivity();

        // The current auto-rotate setting is stored under APP_HAS_OPEN_ORINTATION so
        // unregisterSensor can put it back.
        int orintationState = Settings.System.getInt(CCXApplication.getInstance().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        CCXUtil.savePara(CCXApplication.getInstance(), "APP_HAS_OPEN_ORINTATION", String.valueOf(orintationState));

        // Auto-rotate is switched off only if it was on; writing system settings requires the app
        // to hold that permission.
        if (orintationState == 1) {
            Settings.System.putInt(CCXApplication.getInstance().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }

        // Must run before events arrive, because detectStep depends on baseOffset and
        // filterCoefficients.
        initFilter();
        // The accelerometer is looked up once and reused on later registrations.
        if (stepSensor == null) {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        status = 2;

    }

    /**
     * Persists every field initFromCache reads, plus the minute history, under two cache keys; the
     * map keys here must match the ones read back there.
     */
    public void save() {
        log.d("保存计步数据到cache");
        HashMap<String, Object> map = new HashMap<>();
        map.put("calories", calories);
        map.put("averageSpeed", averageSpeed);
        map.put("steps", steps);
        map.put("distance", distance);
        map.put("speed", speed);
        map.put("stepsFre", stepsFrequency);
        map.put("startTime", startTime);
        map.put("lat", latitude);
        map.put("lon", longitude);
        //暂停后保存需要保存lastTime
        map.put("lastTime", lastTime);
        //上次计算时候的步数，暂停后恢复需要lastTimeSteps保持一致
        map.put("lastTimeSteps", lastTimeSteps);
        //保存暂停了多久
        map.put("elapsedTimeInPause", pauseDuration);
        //保存最后一次暂停的时间,用于后续计算恢复后暂停了多长时间
        map.put("lastPauseTime", pauseStartTime);
        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "STEP_MANAGER_FACTOR", map);
        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "STEP_HISTORY_LIST", stepHistory);
        log.d("成功保存计步数据到cache");
    }

    /**
     * 判断是否已经一分钟
     */
    public boolean isOutOfOneMin() {
        // startTime 0 means no session is running: initSport sets it and onDestroy zeroes it.
        if (startTime == 0) return false; //说明还没真正开始
        //少于1分钟
        if (System.currentTimeMillis() - startTime < 60 * 1000) {
            //清除缓存
            CacheUtil.saveDataToCache(CCXApplication.getInstance(), "STEP_MANAGER_FACTOR", "");
            // A session under a minute is discarded by overwriting both cache entries with empty
            // strings, which initFromCache then treats as "no record" because they are not
            // HashMaps.
            CacheUtil.saveDataToCache(CCXApplication.getInstance(), "STEP_HISTORY_LIST", "");
            return false;
        }
        return true;
    }

    /**
     * 根据cache初始化状态，重新开始的时候，需要先获得上次停止的时间的数据
     */
    @SuppressWarnings("unchecked")
    public void initFromCache() {
        log.d("从cache读取计步数据...");
        Object cached = CacheUtil.getDataFromCache(CCXApplication.getInstance(), "STEP_MANAGER_FACTOR");
        if (cached == null || !(cached instanceof HashMap)) {
            log.d("cache中没有计步记录");
            return;
        }

        sportInfo = new SportInfo();
        HashMap<String, Object> map = (HashMap<String, Object>) cached;
        // Every value is unboxed through Number, so a missing key throws NullPointerException.
        calories = ((Number) map.get("calories")).doubleValue();
        averageSpeed = ((Number) map.get("averageSpeed")).doubleValue();
        distance = ((Number) map.get("distance")).doubleValue();
        latitude = ((Number) map.get("lat")).doubleValue();
        longitude = ((Number) map.get("lon")).doubleValue();
        speed = ((Number) map.get("speed")).doubleValue();
        steps.set(((Number) map.get("steps")).intValue());
        stepsFrequency = ((Number) map.get("stepsFre")).intValue();
        lastTimeSteps = ((Number) map.get("lastTimeSteps")).intValue();
        startTime = ((Number) map.get("startTime")).longValue();
        lastTime = ((Number) map.get("lastTime")).longValue();
        pauseDuration = ((Number) map.get("elapsedTimeInPause")).longValue();
        pauseStartTime = ((Number) map.get("lastPauseTime")).longValue();
        stepHistory = (LinkedHashMap<Long, Integer>) CacheUtil.getDataFromCache(CCXApplication.getInstance(), "STEP_HISTORY_LIST");
        if (stepHistory == null) {
            log.d("cache 中没有list数据，重新实例化一个");
            stepHistory = new LinkedHashMap<Long, Integer>();
        }

        // Makes sure the current minute has a bucket (0 if new) without counting a step.
        addNumToList(true);
        log.d("init 数据 成功从cache");

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Locks on the instance so a detected step's counters and the derived averages are updated
        // as one unit per event.
        synchronized (this) {
            if (detectStep(event)) {
                calcStepValue();
            }

            // Runs on every event, step or not, so the stop checks and a change event happen at
            // sensor rate.
            calcAverageValue();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Finds turning points of the mean filtered acceleration. A step is counted when the swing
     * between a minimum and a maximum is large enough and similar in size to the previous swing.
     */
    private Boolean detectStep(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float vSum = 0;
            for (int i = 0; i < 3; i++) {
                // With initFilter's values each axis becomes 240 - 4a. For a = (0, 0, 9.8) the sum
                // is 680.8 and the mean below is about 226.9.
                final float v = baseOffset + event.values[i] * filterCoefficients[1];

                vSum += v;
            }
            int k = 0;
            float v = vSum / 3;

            // Direction relative to the previous filtered value: 1 rising, -1 falling, 0
            // unchanged.
            float direction = (v > avgHistory[k] ? 1 : (v < avgHistory[k] ? -1 : 0));
            if (direction == -lastTrend[k]) {
                // Direction changed
                int extType = (direction > 0 ? 0 : 1); // minumum or maximum?
                // Turning up after falling makes the previous value a minimum (type 0), and
                // turning down a maximum (type 1). The swing is measured against the last extremum
                // of the other type.
                peakHistory[extType][k] = avgHistory[k];
                float diff = Math.abs(peakHistory[extType][k] - peakHistory[1 - extType][k]);

                if (diff > stepSensitivity) {
                    // With a previous swing of 15 and a new swing of 12, both checks pass: 12 >
                    // 15*2/3 = 10 and 15 > 12/3 = 4.
                    boolean isAlmostAsLargeAsPrevious = diff > (lastAmplitude[k] * 2 / 3);
                    boolean isPreviousLargeEnough = lastAmplitude[k] > (diff / 3);
                    // A swing is rejected when the last accepted step ended on the opposite
                    // extremum type.
                    boolean isNotContra = (lastPeakIndex != 1 - extType);

                    if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {

                        currentStepTime = System.currentTimeMillis();
                        // Peaks closer than 200 ms apart are ignored, which caps counting at five
                        // steps per second. A too-early peak falls through to update
                        // lastAmplitude.
                        if (currentStepTime - lastStepTime > 200L) {
                            lastPeakIndex = extType;
                            lastStepTime = currentStepTime;
                            return true;
                        }
                    } else {
                        lastPeakIndex = -1;
                    }
                }

                // Stores this swing for the next comparison. An accepted step returns before this
                // line, so the earlier amplitude is kept.
                lastAmplitude[k] = diff;

            }

            // Trend and last value are updated on every sample.
            lastTrend[k] = direction;

            avgHistory[k] = v;
        }

        return false;
    }

    /**
     * Truncates the current local time to the start of its minute, e.g. 10:15:42.350 becomes
     * 10:15:00.000; the result is the history key.
     */
    private Long minuteStartMillis() {
        Calendar current = Calendar.getInstance();
        //get second and millisecond
        long seconds = current.get(Calendar.SECOND);
        long millisecond = current.get(Calendar.MILLISECOND);
        //get millis
        return current.getTimeInMillis() - (seconds * 1000) - millisecond;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 每分钟保存步数
     *
     * @param checkExist 是否已经有了，一种是加步数发生的阶段,另外一种时候是初始化的时候
     */
    public void addNumToList(boolean checkExist) {
        // Does nothing when the history is null, as after onDestroy.
        if (stepHistory != null) {
            // Drops the first-inserted, and therefore oldest, minute before adding.
            if (stepHistory.size() > maxHistorySize) {
                stepHistory.remove(stepHistory.keySet().iterator().next());
            }

            Long key = minuteStartMillis();
            boolean exist = stepHistory.containsKey(key);
            // With checkExist true, an existing bucket is left alone and a new one starts at 0.
            // With false, the current minute's count rises by one, starting at 1.
            if (exist && checkExist) {
                return;
            } else if (exist) {
                int timeSteps = stepHistory.get(key);
                stepHistory.put(key, timeSteps + 1);
            } else {
                stepHistory.put(key, checkExist ? 0 : 1);
            }

        }
    }

    /**
     * 是否已经走够步数
     */
    private boolean hasEnoughSteps() {
        if (stepHistory == null || stepHistory.isEmpty()) return false;
        int totalSteps = 0;
        for (int step : stepHistory.values()) {
            totalSteps += step;
        }

        if (totalSteps >= minStepsForCheck) {
            return true;
        }

        return false;
    }

    /**
     * 是否应该自动停止
     */
    private boolean checkAutoStop() {
        if (stepHistory == null || stepHistory.isEmpty())
            return false;

        boolean shouldStop = false;

        // Measured from the oldest retained minute. With oldest key 10:00 and current minute
        // 10:10, a total of 250 steps stops the session; 320 does not.
        boolean hasNoSteps = minuteStartMillis() - stepHistory.keySet().iterator().next() >= stopTimeoutMillis;
        boolean enoughSteps = hasEnoughSteps();

        if (hasNoSteps && !enoughSteps) {
            shouldStop = true;
        }

        if (shouldStop) {
            // A system notice is posted each time a stop is decided, with "type" in the text
            // replaced.
            NotificationDispatcher.showSystemNotice(
                    CCXApplication.getInstance().getString(R.string.tips_title),
                    CCXApplication.getInstance().getString(R.string.tips_had_stop_sport).replace("type", "散步/跑步"));
        }

        return shouldStop;
    }

    /**
     * 判断是否需要停止，停止的原因包括：
     * 1. 最近10分钟还没有走够步数
     * 2. 超过某一个时间限制
     */
    public void toggleIsNeedStop() {
        // Active time excludes accumulated pauses; toSeconds truncates, and maxDuration of 14400
        // seconds is four hours.
        long times = System.currentTimeMillis() - startTime - pauseDuration;
        double seconds = TimeUnit.MILLISECONDS.toSeconds(times);
        // Adds an empty bucket for the current minute, so idle minutes count toward the ten-minute
        // span even when no step arrives.
        addNumToList(true);

        // On stop: submit (only if at least a minute long), then set status to 0 before
        // unregisterSensor so no pause start is recorded, then post the stop event.
        if (checkAutoStop() || seconds >= maxDuration) {
            log.e("超过10min");
            submit();
            status = 0;
            unregisterSensor();
            SportEvent sportEvent = SportEvent.EVENT_STEP_STOP;
            final Message msg = Message.obtain();
            msg.obj = times;
            sportEvent.setMessage(msg);
            postSportEvent(sportEvent);
            return;
        }
    }


    public void calcAverageValue() {
        long curTime = System.currentTimeMillis();
        long times = curTime - startTime - pauseDuration;
        double seconds = TimeUnit.MILLISECONDS.toSeconds(times);

        /* 如果已超过最大持续时间，则自动结束*/
        if (checkAutoStop() || seconds >= maxDuration) {
            log.e("超过10min");
            submit();
            status = 0;
            unregisterSensor();

            postSportEvent(SportEvent.EVENT_STEP_STOP);
            return;
        }

        long timegap = curTime - lastTime;
        long totalGap = TimeUnit.MILLISECONDS.toSeconds(timegap);
        //距离上次取样已有samplingSeconds秒时，记录取样时间和步数
        if (lastTime == 0 || totalGap >= samplingSeconds) {
            lastTimeSteps = steps.get();
            lastTime = curTime;
        }

        // distance is in km, so this is km/h. Example: 1000 steps = 0.6 km over 600 s gives 3.6
        // km/h.
        speed = seconds == 0 ? 0 : (distance * 3600) / (seconds);
        // Metres per minute; the same example gives 60.
        averageSpeed = seconds == 0 ? 0 : ((distance * 1000) / (seconds)) * 60;
        // Steps per minute: 1000 steps over 600 s gives 100. The seconds == 0 guard keeps all
        // three values at 0 during the first second.
        stepsFrequency = seconds == 0 ? 0 : (int) (steps.get() / seconds * samplingSeconds * 60);

        postSportEvent(SportEvent.EVENT_STEP_CHANGE);
    }

    /**
     * Wraps a fresh getSportInfo snapshot in a Message on the event constant and posts it; the
     * snapshot is null when no session object exists.
     */
    private void postSportEvent(SportEvent sportEvent) {
        final Message msg = Message.obtain();
        msg.obj = getSportInfo();
        sportEvent.setMessage(msg);
        EventBus.getDefault().post(sportEvent);
    }

    public void calcStepValue() {
        // With 70 kg walking, each step adds 0.0006 km and 70*0.708*0.6/1000 ≈ 0.0297 calories.
        steps.addAndGet(1);
        log.e("step is " + steps.get());
        distance += stepLength / 1000;
        calories += weight * stepFactor * stepLength / 1000;
        addNumToList(false);
    }

    /**
     * Creates the session object and an empty history with the current minute at 0. Steps,
     * distance and calories are not reset here; onDestroy zeroes them.
     */
    private void initSport() {
        sportInfo = new SportInfo();
        stepHistory = new LinkedHashMap<Long, Integer>();
        addNumToList(true);
        startTime = System.currentTimeMillis();
        stepFactor = sportType == 1 ? walkingFactor : runningFactor;
        String weightStr = CCXUtil.getPara("TARGET_WEIGHT", CCXApplication.getInstance());
        if (!TextUtils.isEmpty(weightStr)) {
            // TARGET_WEIGHT must be an integer string; Integer.valueOf throws on a value such as
            // "70.5".
            weight = Integer.valueOf(weightStr);
        }
    }

    /**
     * Fills the single shared SportInfo and returns that same object, so a later call changes what
     * earlier callers hold.
     */
    public SportInfo getSportInfo() {
        if (sportInfo == null) {
            log.e("sportInfo is null");
            return null;
        }
        sportInfo.calories = roundTwo(calories);
        sportInfo.averageSpeed = roundTwo(averageSpeed);
        sportInfo.distance = roundTwo(distance);
        sportInfo.lat = latitude;
        sportInfo.lon = longitude;
        sportInfo.startTime = startTime;
        sportInfo.elapsedTimeInPause = pauseDuration;
        // Pause time in whole minutes, rounded: 90000 ms gives 2.
        sportInfo.pauseTime = Math.round(pauseDuration / (1000 * 60f));
        sportInfo.speed = roundTwo(speed);
        sportInfo.steps = steps.get();
        sportInfo.frequency = stepsFrequency;
        return sportInfo;
    }

    private double roundTwo(double value) {
        if (value == 0) {
            return 0;
        }
        // Example: 3.14159 becomes 314 hundredths, then 3.14.
        long hundredths = Math.round(value * 100);
        return hundredths / 100.0;
    }

    public void onPause() {
        log.d("step is onPause");
        // status must be 1 before unregisterSensor runs so the pause start time is recorded.
        status = 1;
        unregisterSensor();
    }

    /**
     * 恢复某些系统状态，如果是onPause时需要调用
     */
    private void unregisterSensor() {
        log.e("unregisterSensor .......");

        if (sensorManager != null) {
            // A paused session records when the pause began; a stop or destroy (status 0) clears
            // the value.
            pauseStartTime = status == 1 ? System.currentTimeMillis() : 0;
            sensorManager.unregisterListener(this);
        }

        // Restores the rotation setting saved at registration, if one was stored.
        String orintationState = CCXUtil.getPara("APP_HAS_OPEN_ORINTATION", CCXApplication.getInstance());
        if (!TextUtils.isEmpty(orintationState)) {
            int orintationState_Int = Integer.valueOf(orintationState);
            Settings.System.putInt(CCXApplication.getInstance().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, orintationState_Int);
        }
    }

    /**
     * 一般是从暂停状态恢复的状态
     */
    public void onRestart() {
        log.d("step is onRestart");

        // Clearing the minute history restarts the ten-minute check after resuming.
        if (stepHistory != null) {
            //也要清除 为了计算这一分钟的步数
            stepHistory.clear();
        }
        status = 2;

        // Call only after onPause, which set pauseStartTime. The elapsed pause is added to the
        // time deducted from active time.
        pauseDuration += (System.currentTimeMillis() - pauseStartTime);

        pauseStartTime = 0;
        registerListenr();
    }

    /**
     * Zeroes the session values and history and blanks the StepCalendar cache entry and
     * StepCalendarStatus parameter. It then unregisters with status 0 so no pause is recorded, and
     * restores rotation.
     */
    public void onDestroy() {
        log.d("StepsCountManager is destroy");

        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "StepCalendar", "");
        CCXUtil.savePara(CCXApplication.getInstance(), "StepCalendarStatus", "");

        status = 0;
        calories = 0;
        averageSpeed = 0;
        steps.set(0);
        distance = 0;
        speed = 0;
        latitude = 0;
        longitude = 0;
        lastTimeSteps = 0;
        startTime = 0;
        pauseDuration = 0;
        pauseStartTime = 0;
        sportInfo = null;

        if (stepHistory != null) {
            stepHistory.clear();
            stepHistory = null;
        }

        unregisterSensor();
    }
}
