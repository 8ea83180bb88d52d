/*
 * Keeps a run's score: a timer, a streak counter that picks multiplier tiers at set thresholds,
 * and counts of greens, reds, gelloes and misses. Each streak change recomputes the forward and
 * sideways speed multipliers and passes them to SpeedZ and SpeedX. getMultiplier maps the streak
 * to a tier of 1, 2, 4, 8 or 888 and latches mReachedZen at the top tier. Once that tier is
 * stored, step makes the timer count down instead of up. getPercentage turns the counts and the
 * braking time into a score fraction.
 */
package org.renlafen.game.engine;

public class GameScore {

    /**
     * These are the streak values at which tiers 2, 4, 8 and the top tier start. The Z and X
     * arrays below give the speed multiplier at the start of each of the first four tiers.
     */
    final static int[] STREAK = { 12, 24, 50, 100 };
    final static float[] SPEED_MUL_Z = { 1, 1.6f, 2.128f, 2.5536f };
    /**
     * Evaluates to 1, 1.125, about 1.266 and about 1.361.
     */
    final static float[] SPEED_MUL_X = {
        1,
        (float) Math.pow(1.125, 1), (float) Math.pow(1.125, 2),
        (float) Math.pow(1.125, 2) * (float) Math.pow(1.075f, 1) };

    // timer, while not a score per se, is needed here due to game logic
    public double mTime = 0;

    // actual score part
    public int mPoints = 0;
    public double mBestTime = 12345;
    public int mMultiplier = 1;
    public int mCurrentStreak = 0;
    public int mMaximumStreak = 0;

    private int mGelloes = 0;
    private int mMissedGreens = 0;
    private int mCollectedGreens = 0;
    private int mCollectedReds = 0;
    private boolean mReachedZen = false;
    private double mBrakingTime = 0;
    public boolean hasBestTime() {
        // True for any positive value, including the starting value.
        return mBestTime > 0;
    }
    public int getGreenCount() {
        return mCollectedGreens;
    }
    public int getMissedGreenCount() {
        return mMissedGreens;
    }
    public int getRedCount() {
        return mCollectedReds;
    }
    public int getGelloCount() {
        return mGelloes;
    }
    public double getBrakeTime() {
        return mBrakingTime;
    }
    public boolean getReachedZen() {
        return mReachedZen;
    }
    public void addGello(int tot) {
        mGelloes += tot;
    }
    public void addMissedGreen(int tot) {
        mMissedGreens += tot;
    }
    public void addCollectedGreen(int tot) {
        mCollectedGreens += tot;
    }
    public void addCollectedRed(int tot) {
        mCollectedReds += tot;
    }
    float oPercent;
    /**
     * Collected greens divided by a weighted total (reds and gelloes count 12, missed greens 4),
     * minus a braking penalty capped at 50, floored at 0. For example, 30 greens, 1 red and 3
     * missed give 30/54 ≈ 0.556. Braking 10000 subtracts 0.1, leaving ≈ 0.456. With nothing
     * counted yet it is 0.
     */
    public float getPercentage(Brake brake) {
        // Also stores the brake's total here, so getBrakeTime reports the value from the last
        // getPercentage call.
        mBrakingTime = brake.mTotalBrakingTime;
        oPercent = Math.max(0,
                ((float) mCollectedGreens) /
                Math.max(1, mCollectedGreens +
                        mCollectedReds * 12 +
                        mGelloes * 12 +
                        mMissedGreens * 4  ) -
                        (float)Math.min((mBrakingTime*(0.001f) * 0.01f),50));
        return oPercent;
    }

    public void addEmpPenalty(float time) {
        // Adds straight to the timer, whatever the tier.
        mTime += time;
    }

    public void step(double time) {
        // The timer rises while the stored tier is below 10 and falls once it is the top tier, and
        // it never goes below 0.
        if (mMultiplier < 10) {
            mTime += time;
        } else {
            mTime -= time;
        }
        mTime = Math.max(mTime, 0);
    }

    public int increaseStreak(int tot) {
        mCurrentStreak += tot;
        if (mCurrentStreak > mMaximumStreak) {
            mMaximumStreak = mCurrentStreak;
        }
        // Runs before mMultiplier is updated, so on the call that crosses a threshold the speeds
        // are still interpolated with the previous tier's values.
        updateMaxSpeeds();
        // Returns 1 when the tier changed and 0 otherwise; a streak going from 11 to 12 returns 1.
        if (getMultiplier() != mMultiplier) {
            mMultiplier = getMultiplier();
            return 1;
        } else {
            return 0;
        }

    }

    private void updateMaxSpeeds() {
        float speedMZ = 1;
        float speedMX = 1;
        // Within a tier, speeds rise linearly from that tier's start value but cover only a third
        // of the gap to the next value by its end. At tier 1 with streak 6, Z is 1 + 0.6 × 0.33 ×
        // 0.5 ≈ 1.099. Tier 8 and anything above it use the last values unchanged, and any other
        // value leaves both multipliers at 1.
        switch (mMultiplier) {
            case 1:
                speedMZ = SPEED_MUL_Z[0] + (SPEED_MUL_Z[1] - SPEED_MUL_Z[0]) *
                        0.33f * ((float) mCurrentStreak / STREAK[0]);
                speedMX = SPEED_MUL_X[0] + (SPEED_MUL_X[1] - SPEED_MUL_X[0]) *
                        0.33f * ((float) mCurrentStreak / STREAK[0]);
                break;
            case 2:
                speedMZ = SPEED_MUL_Z[1] + (SPEED_MUL_Z[2] - SPEED_MUL_Z[1]) *
                        0.33f * ((float) (mCurrentStreak - STREAK[0]) /
                        (STREAK[1] - STREAK[0]));
                speedMX = SPEED_MUL_X[1] + (SPEED_MUL_X[2] - SPEED_MUL_X[1]) *
                        0.33f * ((float) (mCurrentStreak - STREAK[0]) /
                        (STREAK[1] - STREAK[0]));
                break;
            case 4:
                speedMZ = SPEED_MUL_Z[2] + (SPEED_MUL_Z[3] - SPEED_MUL_Z[2]) *
                        0.33f * ((float) (mCurrentStreak - STREAK[1]) /
                        (STREAK[2] - STREAK[1]));
                speedMX = SPEED_MUL_X[2] + (SPEED_MUL_X[3] - SPEED_MUL_X[2]) *
                        0.33f * ((float) (mCurrentStreak - STREAK[1]) /
                        (STREAK[2] - STREAK[1]));
                break;
            case 8:
                speedMZ = SPEED_MUL_Z[3];
                speedMX = SPEED_MUL_X[3];
                break;
            default:
                if (mMultiplier > 8) {
                    speedMZ = SPEED_MUL_Z[3];
                    speedMX = SPEED_MUL_X[3];
                }
                break;
        }
        SpeedZ.applyMultiplier(speedMZ);
        SpeedX.applyMultiplier(speedMX);
    }

    public boolean isZen() {
        return mMultiplier > 8;
    }

    public void decreaseStreak(int tot) {
        mCurrentStreak -= tot;
        // The streak never goes below 0.
        mCurrentStreak = Math.max(0, mCurrentStreak);
        mMultiplier = getMultiplier();
        updateMaxSpeeds();
    }

    public void clearStreak() {
        mCurrentStreak = 0;
        mMultiplier = getMultiplier();
        updateMaxSpeeds();
    }

    /**
     * Drops the streak back into a lower tier: 12–23 becomes 8 (tier 1) and 24–49 becomes 20 (tier
     * 2). Both 50–99 and 100 or more end in tier 4, at 40 and 48. Below 12 the streak is zeroed,
     * mMultiplier is not reassigned and false is returned.
     */
    public boolean decreaseMultiplier() {
        boolean changed = false;
        if (mCurrentStreak < STREAK[0]) {
            mCurrentStreak = 0;
            updateMaxSpeeds();
        } else if (mCurrentStreak < STREAK[1]) {
            mCurrentStreak = 8;
            mMultiplier = getMultiplier();
            updateMaxSpeeds();
            changed = true;
        } else if (mCurrentStreak < STREAK[2]) {
            mCurrentStreak = 20;
            mMultiplier = getMultiplier();
            updateMaxSpeeds();
            changed = true;
        } else if (mCurrentStreak < STREAK[3]) {
            mCurrentStreak = 40;
            mMultiplier = getMultiplier();
            updateMaxSpeeds();
            changed = true;
        } else {
            mCurrentStreak = 48;
            mMultiplier = getMultiplier();
            updateMaxSpeeds();
            changed = true;
        }
        return changed;
    }

    public float getMultiplierProgress() {
        // Gives the fraction of the way through the current tier; streak 30 gives (30 − 24)/26 ≈
        // 0.23, and 100 or more gives 1.
        return mCurrentStreak < STREAK[0] ?
                ((float) mCurrentStreak / STREAK[0])
                :
                mCurrentStreak < STREAK[1] ?
                        ((float) (mCurrentStreak - STREAK[0]) /
                        (STREAK[1] - STREAK[0])) :
                        mCurrentStreak < STREAK[2] ?
                                ((float) (mCurrentStreak - STREAK[1]) /
                                (STREAK[2] - STREAK[1])) :
                                mCurrentStreak < STREAK[3] ?
                                        ((float) (mCurrentStreak - STREAK[2]) /
                                        (STREAK[3] - STREAK[2])) :
                                        1;
    }

    public int getMultiplierSequential() {
        // Tier index from 0 to 4, using the same thresholds.
        return mCurrentStreak < STREAK[0] ?
                0
                :
                mCurrentStreak < STREAK[1] ?
                        1
                        :
                        mCurrentStreak < STREAK[2] ?
                                2
                                :
                                mCurrentStreak < STREAK[3] ?
                                        3
                                        :
                                        4;
    }

    public int getMultiplier() {
        int multiplier =
                mCurrentStreak < STREAK[0] ?
                        1
                        :
                        mCurrentStreak < STREAK[1] ?
                                2
                                :
                                mCurrentStreak < STREAK[2] ?
                                        4
                                        :
                                        mCurrentStreak < STREAK[3] ?
                                                8
                                                :
                                                888;
        // Reading the tier has a side effect: reaching the top tier sets mReachedZen, and nothing
        // in this class clears it.
        if (multiplier > 16) {
            mReachedZen = true;
        }
        return multiplier;
    }
}
