/*
 * Shows the in-race heads-up display and the end-of-level score screen with OpenGL ES 1.x, and
 * records the result of a finished run. The constructor loads the stored best result for the
 * level. The first draw call, or the first one after reload, builds the textures and quads through
 * init, and later draws reuse them. While the run is active, step advances the GameScore and draw
 * shows the running time, the best time and any multiplier. triggerFinish sets mFinished, saves a
 * better record, adds to the stored xp and submits to OpenFeint; after that, step drives three
 * timed animation phases whose positions draw reads, and processTouch maps taps to the Done and
 * get-full buttons.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.zalnonor.returnzero.Config;
import com.zalnonor.returnzero.ConstantsWorlds;
import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.Utils;
import com.zalnonor.returnzero.beta.R;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.level.Level;
import org.renlafen.game.openfeint.OFLeaderboards;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class HUD {
	private static final String TAG = null;
	final float TEXT_SHADOW_OFFSET_X = 2.0f;
	final float TEXT_SHADOW_OFFSET_Y = 2.0f;
    private static final float SPACING_FACTOR = 1f;
    /**
     * SIZE_FACTOR is the world height of one glyph quad, and times whRatio it gives the glyph
     * width (0.33 × 0.5 = 0.165). A BM_WIDTH × BM_HEIGHT glyph bitmap (32 × 64) has the same 1:2
     * shape, so textures map onto quads without stretching.
     */
    private static final float SIZE_FACTOR = 0.33f;
    private static final int BM_HEIGHT = 64;

    private static final int BM_WIDTH = 32;

    /**
     * Texture ids of the ten digit glyphs, indexed by digit value. The array is static, so every
     * HUD instance shares it and each instance's init overwrites it.
     */
    static int[] mTextIds = new int[10];

    int mTwoDotsTextId;
    int mDotTextId;
    static int mMultiplierTextId;
    static int mPercentTextId;
    int mTimeTextId;
    /**
     * Paint text size in pixels, used when drawing text into the 64-pixel-high bitmaps.
     */
    final float TEXT_SIZE = 35.2f;
    final int BEST_TIME_W_FACTOR = 16;
    final int DONE_W_FACTOR = 4;
    final int mColorForeground = Color.argb(255, 64, 255, 64);
    final int mColorBackground = Color.argb(255, 224, 224, 224);
    final int mColorBest = Color.argb(255, 160, 160, 160);
    /**
     * The components of mColorBest scaled to 0..1 for setFillColor: alpha 1.0, and 160/255 ≈ 0.627
     * for each colour.
     */
    final float mColorBestRed = Color.red(mColorBest) / 255.0f;
    final float mColorBestGreen = Color.green(mColorBest) / 255.0f;
    final float mColorBestBlue = Color.blue(mColorBest) / 255.0f;
    final float mColorBestAlpha = Color.alpha(mColorBest) / 255.0f;
    /**
     * Start and end values for the time display. While finishing, step moves mCenterY from 1.525
     * to 0.4, mYOffset from 0.125 to 0.3, and the camera distance mCenterZ from 4 to 2.75.
     */
    final float CENTER_Y = 1.525f;
    final float CENTER_Y_FINISHED = 0.400f;
    final float Y_OFFSET = 0.125f;
    final float Y_OFFSET_FINISHED = 0.300f;
    final float CENTER_Z = 4f;
    final float CENTER_Z_FINISHED = 2.75f;
    /**
     * Current positions read by draw. They start at the in-race values.
     */
    float mCenterY = CENTER_Y;
    float mYOffset = Y_OFFSET;
    float mCenterZ = CENTER_Z;

    final float CENTER_IY_SECSCORE = 3.75f;
    final float CENTER_TY_SECSCORE = 0.75f;
    final float CENTER_IZ_SECSCORE = 12.5f;
    final float CENTER_TZ_SECSCORE = 2.5f;
    float mCenterYSecScore = CENTER_IY_SECSCORE;
    float mCenterZSecScore = CENTER_IZ_SECSCORE;
    
    /**
     * The Done label moves from y -1.0 to -0.25. Its camera distance begins and ends at 4.
     */
    final float CENTER_IY_DONE = -1.00f;
    final float CENTER_TY_DONE = -0.25f;
    final float CENTER_Z_DONE = 4.00f;
    float mCenterYDone = CENTER_IY_DONE;
    float mCenterZDone = CENTER_Z_DONE;
    
    /**
     * The get-full button is drawn at both +mCenterXGetFull and -mCenterXGetFull, so this x value
     * sets how far each copy sits from the centre.
     */
    final float CENTER_IX_GET_FULL = -3.00f;
    final float CENTER_TX_GET_FULL = 1.20f;
    
    final float CENTER_IY_GET_FULL = 1.20f;
    final float CENTER_TY_GET_FULL = 1.20f;
    final float CENTER_Z_GET_FULL = 4.00f;
    float mCenterXGetFull = CENTER_TX_GET_FULL;
    float mCenterYGetFull = CENTER_TY_GET_FULL;
    float mCenterZGetFull = CENTER_Z_GET_FULL;
    /**
     * World size of the get-full quad, with a 4:1 width-to-height ratio.
     */
    float mWidthGetFull = 1.25f;
    float mHeightGetFull = 0.3125f;
    
    
    /**
     * With its default factor, DecelerateInterpolator maps t to 1 - (1 - t)² for the finishing
     * phase. The overshoot interpolator uses tension 1 × 1: it first dips below 0, then passes 1
     * before settling, which gives the fly-in phases their bounce.
     */
    final DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
    final AnticipateOvershootInterpolator mOvershootInterpolator = new AnticipateOvershootInterpolator(1.0f, 1.0f);
    /**
     * Scratch values for the percentage display, set on each draw while the score is shown.
     */
    int oSecScorePercentage;
	int oSecScoreDigits;
	
    GameScore mScore = new GameScore();
    boolean mIsZen = false;
    private boolean mIsNewHigh = false;
    /**
     * Progress of the new-high crossfade, from 0 to 1. draw multiplies the best-time alpha by 1 -
     * fraction and the new-high overlay alpha by the fraction.
     */
    private float mNewHighInFraction = 0.0f;
    private double mNewHighDuration = 1500;
    private double mNewHighCounter = 0;
    /**
     * Phase lengths and elapsed counters used by step. Each counter is clamped to its duration,
     * and each phase begins only after the phase before it has reached its end.
     */
    float FINISHING_DURATION = 1000.0f;
    float mFinishingCounter = 0.0f;
    float SECONDARY_SCORE_DURATION = 666.0f;
    float mSecScoreCounter = 0.0f;
    float DONE_LEVEL_DURATION = 666.0f;
    float mDoneLevelCounter = 0.0f;
    private boolean mInit = false;
    private boolean mFinished = false;
    private Context mContext;
    private Level mLevel;
    /**
     * mTimeFactor is the gap, in glyph widths, that draw leaves after the TIME label. mTimeFactor2
     * is one term of mTimeWidth.
     */
    float mTimeFactor = 1.5f;
    float mTimeFactor2 = 0.33f;
    Handler mEventHandler;
    Achievements mAchievements;
    Typeface mCustomFont;
	Typeface mCustomFontBold;
    private HighScore mHighscore;
    HighScore mHighScore;
    HudFx mHudFx;
    /**
     * Producer for HUD-wide fades and for the best time, multiplier, score and buttons. The
     * animated time digits and the TIME label are drawn through HudFx's own producer instead.
     */
    VideoProducer mVideoProducer;
    float mTimeWidth;
    TriFanOptimalRenderer mTimeRenderer;
    TriFanOptimalRenderer mBestTimeRenderer;
    DynamicElement mVehicle;
    Brake mBrake;

    /**
     * Loads the stored best result for the level's world and level ids only when a level is given;
     * otherwise mHighscore stays null, and every later comparison treats null as "no record". Both
     * typefaces are loaded from the app's assets.
     */
    public HUD(Context ctx, Level level, Handler eventHandler) {

        mContext = ctx;
        mLevel = level;
        mEventHandler = eventHandler;

        mAchievements = new Achievements();
        if (mLevel != null) {
            mHighscore = HighScore.load(mContext, mLevel.mWorldId, mLevel.mLevelId);
        }
        mHudFx = new HudFx(mLevel, 6);
        mVideoProducer = new VideoProducer();

        mCustomFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/orbitron-medium.otf");
        mCustomFontBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/orbitron-bold.otf");
    }

    /**
     * Sets the new-high flag and restarts its crossfade timer with the given duration. Clearing
     * the flag also resets the fraction to 0, so the best-time texture is drawn at full alpha
     * again.
     */
    public void setNewHighScore(boolean isNew, int duration) {
        mIsNewHigh = isNew;

        if (mIsNewHigh) {
            mNewHighDuration = duration;
            mNewHighCounter = 0;
        } else {
            mNewHighDuration = duration;
            mNewHighCounter = 0;
            mNewHighInFraction = 0.0f;
        }
    }
    
    /**
     * Only clears mInit, so the next draw rebuilds every texture through init. New texture ids are
     * needed whenever the earlier ones no longer belong to the current GL context.
     */
    public void reload(GL10 gl) {
        mInit = false;
    }
    
    /**
     * Starts the HudFx plus5 effect with 1.5 × 1000 and adds 5 × 1000 to the GameScore penalty, in
     * whatever units those two classes use.
     */
    public void addEmpPenalty() {
    	mHudFx.plus5(1.5 * 1000.0);
    	mScore.addEmpPenalty(5.0f * 1000.0f);
    }

    /**
     * Advances the HUD effects; once finished, animates the score screen elements in sequence.
     */
    public void step(double dt) {
        // HudFx advances in both the racing and the finished state.
        mHudFx.step(dt);

        if (mFinished) {

            // The HUD producer's fades, such as the one started by triggerFadeOut, advance only
            // here, once the run has finished.
            mVideoProducer.step(dt);

            // The crossfade runs only for a new high. Example: with a duration of 2000 and 500
            // elapsed, the fraction is 0.25.
            if (mIsNewHigh && mNewHighCounter < mNewHighDuration) {
                mNewHighCounter += dt;
                mNewHighCounter = Math.min(mNewHighDuration, mNewHighCounter);
                mNewHighInFraction = (float) (mNewHighCounter / mNewHighDuration);
            }

            // Phase 1 moves the time display. Example: at 500 of 1000 the decelerate value is 1 -
            // 0.5² = 0.75, so mCenterZ = 4 + (2.75 - 4) × 0.75 = 3.0625 and mCenterY = 1.525 -
            // 1.125 × 0.75 = 0.68125.
            if (mFinishingCounter < FINISHING_DURATION) {
                mFinishingCounter += dt;
                mFinishingCounter = Math.min(mFinishingCounter, FINISHING_DURATION);
                mCenterZ = (CENTER_Z + (CENTER_Z_FINISHED - CENTER_Z)
                        * mInterpolator.getInterpolation(mFinishingCounter / FINISHING_DURATION));
                mYOffset = (Y_OFFSET + (Y_OFFSET_FINISHED - Y_OFFSET)
                        * mInterpolator.getInterpolation(mFinishingCounter / FINISHING_DURATION));
                mCenterY = (CENTER_Y + (CENTER_Y_FINISHED - CENTER_Y)
                        * mInterpolator.getInterpolation(mFinishingCounter / FINISHING_DURATION));
            } else {
                // Pins the exact end values, so later frames do not depend on the last
                // interpolated step.
                mCenterZ = CENTER_Z_FINISHED;
                mCenterY = CENTER_Y_FINISHED;
                mYOffset = Y_OFFSET_FINISHED;
                
                // Phase 2 flies in the percentage score. draw shows the score only once this
                // counter is above 0, so it appears right after phase 1 ends.
                if (mSecScoreCounter < SECONDARY_SCORE_DURATION) {
                    mSecScoreCounter += dt;
                    mSecScoreCounter = Math.min(mSecScoreCounter, SECONDARY_SCORE_DURATION);

                    mCenterZSecScore = CENTER_IZ_SECSCORE + (CENTER_TZ_SECSCORE - CENTER_IZ_SECSCORE)
                            * mOvershootInterpolator.getInterpolation(mSecScoreCounter / SECONDARY_SCORE_DURATION);
                    mCenterYSecScore = (CENTER_IY_SECSCORE + (CENTER_TY_SECSCORE - CENTER_IY_SECSCORE)
                            * mOvershootInterpolator.getInterpolation(mSecScoreCounter / SECONDARY_SCORE_DURATION));
                } else if (mDoneLevelCounter < DONE_LEVEL_DURATION) {
                	// Phase 3 starts after phase 2 reaches its full 666 and lifts the Done label
                	// from y -1.0 toward -0.25, with an overshoot.
                	mDoneLevelCounter += dt;
                	mDoneLevelCounter = Math.min(mDoneLevelCounter, DONE_LEVEL_DURATION);
                	
                	mCenterZDone = (CENTER_Z_DONE - CENTER_Z_DONE)
                            * mOvershootInterpolator.getInterpolation(mDoneLevelCounter / DONE_LEVEL_DURATION)
                            + CENTER_Z_DONE;
                	mCenterYDone = (CENTER_IY_DONE + (CENTER_TY_DONE - CENTER_IY_DONE)
                            * mOvershootInterpolator.getInterpolation(mDoneLevelCounter / DONE_LEVEL_DURATION));
                }
            }    
        } else {
            // While racing, only the GameScore is stepped. The score-screen positions keep their
            // start values until triggerFinish sets mFinished.
            mScore.step(dt);
        }
    }

    public void closeScore() {
    	// Fades both producers out over 666, then posts MODE_SCORE with arg1 MODE_MENU_LEVEL. The
    	// 750 ms delay lets the fade finish before the handler switches screens.
    	triggerFadeOut(666.0f);
    	final Message m = mEventHandler.obtainMessage();
        m.what = LauncherActivity.MODE_SCORE;
        m.arg1 = LauncherActivity.MODE_MENU_LEVEL;
        mEventHandler.sendMessageDelayed(m, 750L);
    }
    
    /**
     * Returns if a scene closing is in need.
     */
    public boolean processTouch(GameTouchEvent event, float viewportWidth, float viewportHeight, float left, float right, float top, float bottom,
			float centerZ) {
    	// Maps the touch pixel to world coordinates on the HUD plane. y is flipped because pixel
    	// rows grow downward. Example: on a 480-pixel-high view with bottom -1 and top 1, a touch
    	// at row 120 gives ty = -1 + (360/480) × 2 = 0.5.
    	final float ty = bottom + ((viewportHeight - event.mY) / viewportHeight) * (top - bottom);
    	final float tx = left + (event.mX / viewportWidth) * (right - left);
    	float dy = Math.abs(ty - mCenterYDone);
    	float dx = Math.abs(tx - 0.0f);
    	// Done hit box: within 64 pixels vertically of the label's current y and within 128 pixels
    	// horizontally of x 0. The pixel sizes are converted to world units with the same scale as
    	// the touch.
    	if (dy < (64.0f / viewportHeight) * (top - bottom) && dx < (128.0f / viewportWidth * (right - left))) {
    		closeScore();
    		return true;
    	} else {
    		// Otherwise the tap is tested against the get-full row. The x test accepts either
    		// mirrored copy, because |mCenterXGetFull + tx| is the distance to -mCenterXGetFull.
    		// Only the free version acts on it, and this path never reports a scene close.
    		dy = Math.abs(ty - mCenterYGetFull);
    		if (dy < (64.0f / viewportHeight) * (top - bottom)) {
    			
    			dx = Math.abs(tx - mCenterXGetFull);
    			if (dx < (128.0f / viewportWidth) * (right - left) || Math.abs(mCenterXGetFull + tx) < (128.0f / viewportWidth) * (right - left)) {
    				if (Config.mIsFreeVersion) {
    					Utils.getFullVersion(mContext);
    				}
    			}
    		}
    		return false;
    	}
	}

    /**
     * For that classy finish level fade out :/
     */
    public void triggerFadeOut(float duration) {
        // Fades both producers to 0 over the same duration, so the HUD and the animated digits
        // fade together.
        mVideoProducer.fade(duration, 0.0f);
        mHudFx.getVideoProducer().fade(duration, 0.0f);
    }

    public GameScore getScore() {
        return mScore;
    }

    public void setZen(boolean isZen) {
        // Forwards the state only when it changes, so repeated calls with the same value leave
        // HudFx alone.
        if (mIsZen != isZen) {
            mIsZen = isZen;

            mHudFx.setZen(mIsZen);
        }
    }

    private void submitOFScore(HighScore result) {
        try {
            // Only the world index of the given record is used: the world's total percentage is
            // read from ConstantsWorlds and submitted × 100, truncated (0.8537 becomes 85). A
            // failed submission shows a toast; exceptions while building the submission are
            // printed and not rethrown.
            final float total = ConstantsWorlds.WORLDS[result.getWorldIdx()].getWorldTotalPercentage(mContext);
            final long score = (int) (total *100f);
            final Score s = new Score(score, null);
            final Leaderboard myLeaderboard = new Leaderboard(OFLeaderboards.WORLD_LB[result.getWorldIdx()]);

            s.submitTo(myLeaderboard, new Score.SubmitToCB() {
                @Override
                public void onSuccess(boolean newHighScore) {
                }

                @Override
                public void onFailure(String exceptionMessage) {
                    Toast.makeText(mContext, ("Error (" + exceptionMessage + ") posting score."), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void submitOFXp(float xp) {
    	// The xp is submitted × 100 and truncated, so 4.05 becomes 405. It goes to the single XP
    	// leaderboard, with the same failure handling as submitOFScore.
    	final long score = (int) (xp * 100f);
    	try {
            final Score s = new Score(score, null);
            final Leaderboard myLeaderboard = new Leaderboard(OFLeaderboards.XP_LB);

            s.submitTo(myLeaderboard, new Score.SubmitToCB() {
                @Override
                public void onSuccess(boolean newHighScore) {
                }

                @Override
                public void onFailure(String exceptionMessage) {
                    Toast.makeText(mContext, ("Error (" + exceptionMessage + ") posting score."), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public HighScore triggerFinish(Brake b) {
    	mHudFx.setZen(false);
    	
        // mBrake must be set before compileScore, because the percentage is computed with it.
        // mFinished switches step and draw to the score-screen path from the next frame.
        this.mBrake = b;
        mFinished = true;
    	final HighScore result = compileScore();
        HighScore hs = compileHighScore();
        // Only a better run is flagged and saved. hs is the merged best record, and it is the
        // value returned to the caller.
        if (isHighScore(mBrake)) {
            setNewHighScore(true, 2000);
            hs = compileHighScore();
            hs.save(mContext);
        }
        
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // xp accumulates across runs in the default preferences. Example: a stored 3.2 plus a run
        // percent of 0.85 gives 4.05. commit writes synchronously.
        float xp = preferences.getFloat("xp", 0.0f);
        xp += result.mPercent;
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putFloat("xp", xp).commit();

        // Achievements, xp and the world score are submitted only when the game uses OpenFeint and
        // a user is logged in.
        if (Config.useOpenFeint(mContext)) {
            if (OpenFeint.isUserLoggedIn()) {
            	mAchievements.submitAchievements(mContext, result);
            	submitOFXp(xp);
            	if (hs != null) {
            		submitOFScore(hs);	
            	}
            }
        }
        
        return hs;
    }

    private HighScore compileScore() {
        // This run's values alone, stamped with the current time. They are used for the xp gain
        // and achievements.
        double t = mScore.mTime;
        final float p = mScore.getPercentage(mBrake);

        final HighScore hs = new HighScore(mLevel.mWorldId, mLevel.mLevelId, t, p, mScore.getGreenCount(),
                mScore.getMissedGreenCount(), mScore.getRedCount(), mScore.getGelloCount(), mScore.getReachedZen(),
                mScore.getBrakeTime(), System.currentTimeMillis());
        
        return hs;
    }

    private HighScore compileHighScore() {
        // Merges the best time and the best percentage separately. Example: a record of 60000 /
        // 0.7 and a run of 55000 / 0.6 give 55000 / 0.7. The counts and zen flag always come from
        // this run.
        double t = (mHighscore == null || mScore.mTime < mHighscore.mTime) ? mScore.mTime : mHighscore.mTime;
        float p = (mHighscore == null || mScore.getPercentage(mBrake) > mHighscore.mPercent) ? mScore.getPercentage(mBrake)
                : mHighscore.mPercent;

        final HighScore hs = new HighScore(mLevel.mWorldId, mLevel.mLevelId, t, p, mScore.getGreenCount(),
                mScore.getMissedGreenCount(), mScore.getRedCount(), mScore.getGelloCount(), mScore.getReachedZen(),
                mScore.getBrakeTime(), System.currentTimeMillis());

        return hs;
    }

    private boolean isHighScore(Brake b) {
        // Either a faster time or a higher percentage is enough, so a faster run with a lower
        // percentage still counts. No stored record also counts.
        return (mHighscore == null || mScore.mTime < mHighscore.mTime || mScore
                .getPercentage(b) > mHighscore.mPercent);
    }

    private void init(GL10 gl) {
        initNumbers(gl);
    }

    private void initNumbers(GL10 gl) {
    	// useAssets is true here, so the glyphs come from drawables. mInit is set last, so draw
    	// retries the whole build if it never gets that far.
    	final boolean useAssets = true;
        createMainTime(gl, useAssets);
        createBestTime(gl, useAssets);
        createNewHighscore(gl, useAssets);

        createDone(gl);
        
        if (Config.mIsFreeVersion) {
        	createGetFull(gl);
        }

        mInit = true;
    }

    private void createNewHighscore(GL10 gl, boolean useAssets) {
    	// Decodes the new-high image as ARGB_8888 and binds it. draw uses it as an overlay texture
    	// on the best-time quad.
    	if (useAssets) {
    		final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inDither = true;
					
    		Bitmap bm = BitmapFactory
                    .decodeResource(mContext.getResources(), R.drawable.new_highscore, opts);
    		
    		mNewHighscoreTexId = TextureUtils.bindTexture(gl, bm, false);
    	}
	}

    int mNewHighscoreTexId;
    
	TriFanOptimalRenderer mDoneRenderer;
    int mDoneTextId;
	private void createDone(GL10 gl) {
		// A 128 × 64 bitmap on a 0.66 × 0.33 quad, the same 2:1 shape.
		Bitmap bm = Bitmap.createBitmap(BM_WIDTH * DONE_W_FACTOR, BM_HEIGHT, Bitmap.Config.ARGB_8888); 
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p.setTextSize(TEXT_SIZE);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(mCustomFont);
		p.setColor(Color.WHITE);
		Rect r = new Rect(); 
		Canvas c = new Canvas(bm);
		float yoff = 0.0f;
		Model m = new ModelRectangleZPlane(DONE_W_FACTOR * whRatio * SIZE_FACTOR, SIZE_FACTOR, 1.0f, 1.0f);
		mDoneRenderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
		p.getTextBounds("Done", 0, 4, r);
		// Centres the baseline vertically. Example: text bounds 26 pixels high give a baseline of
		// 64 - (64 - 26) × 0.5 = 45.
		c.drawText("Done", c.getWidth() * 0.5f, (c.getHeight() - (c.getHeight() - r.height()) * 0.5f) + yoff, p);
		mDoneTextId = TextureUtils.bindTexture(gl, bm, false);
		bm.recycle();
		p.setTextAlign(Paint.Align.LEFT);
	}
	
	TriFanOptimalRenderer mGetFullRenderer;
	int mGetFullTextId;
	private void createGetFull(GL10 gl) {
		// The get-full image is placed on a 1.25 × 0.3125 quad. Its texture id is shared by both
		// mirrored copies that draw renders.
		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.get_full);
		Model m = new ModelRectangleZPlane(mWidthGetFull, mHeightGetFull, 1.0f, 1.0f);
		mGetFullRenderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
		mGetFullTextId = TextureUtils.bindTexture(gl, bm, false);
		bm.recycle();
	}

	/**
	 * Width-to-height ratio of one glyph quad.
	 */
	float whRatio = 0.5f;
    private void createMainTime(GL10 gl, boolean useAssets) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inDither = true; 
        
        Bitmap bm = Bitmap.createBitmap(BM_WIDTH, BM_HEIGHT, Bitmap.Config.ARGB_8888); 
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p.setTextSize(TEXT_SIZE);
		Rect r = new Rect(); 
		Canvas c = new Canvas();
		
		// One shared 0.165 × 0.33 quad. draw swaps its texture for each glyph.
		Model m = new ModelRectangleZPlane(whRatio * SIZE_FACTOR, SIZE_FACTOR, 1.0f, 1.0f);
		mTimeRenderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
			
		p.setTypeface(mCustomFontBold);

		for (int i = 0; i < 10; i++) {
			if (!useAssets) {
				bm.eraseColor(Color.TRANSPARENT);
				c.setBitmap(bm);
	        	p.getTextBounds(String.valueOf(i), 0, 1, r);
	        	p.setShadowLayer(0f, 0f, 0f, mColorBackground);
	        	p.setColor(mColorBackground);
	        	c.drawText(String.valueOf(i), ((bm.getWidth() - r.width()) * 0.5f) + TEXT_SHADOW_OFFSET_X, 
	            		(bm.getHeight() - (bm.getHeight() - r.height()) * 0.5f) + TEXT_SHADOW_OFFSET_Y, p);
	        	p.setShadowLayer(0f, 0f, 0f, mColorForeground);
	        	p.setColor(mColorForeground);
	        	c.drawText(String.valueOf(i), (bm.getWidth() - r.width()) * 0.5f, (bm.getHeight() - (bm.getHeight() - r.height()) * 0.5f), p);
	        	int textId = TextureUtils.bindTexture(gl, bm, false) ;
	        	mTextIds[i] = textId;
			} else {
				try {
					// Looks up R.drawable fields ng_0 to ng_9 by name, so index i gets the texture
					// of digit i.
					bm = BitmapFactory
                    .decodeResource(mContext.getResources(), 
                    		R.drawable.class.getField("ng_" + i).getInt(null), 
                    		opts);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				int textId = TextureUtils.bindTexture(gl, bm, false) ;
	        	mTextIds[i] = textId;
	        	bm.recycle();
			}
		}
		
		if (!useAssets) {
			bm.eraseColor(Color.TRANSPARENT);
			c.setBitmap(bm);
			p.getTextBounds(":", 0, 1, r);
        	p.setColor(mColorBackground);
        	c.drawText(":", (bm.getWidth() - r.width()) * 0.5f + TEXT_SHADOW_OFFSET_X, 
            		(bm.getHeight() - (bm.getHeight() - r.height()) * 0.5f) + TEXT_SHADOW_OFFSET_Y, p);
        	p.setColor(mColorForeground);
        	c.drawText(":", (bm.getWidth() - r.width()) * 0.5f, (bm.getHeight() - (bm.getHeight() - r.height()) * 0.5f), p);
        	mTwoDotsTextId = TextureUtils.bindTexture(gl, bm, false) ;
		} else {
			bm = BitmapFactory
            .decodeResource(mContext.getResources(), 
            		R.drawable.ng_pp, 
            		opts);
			mTwoDotsTextId = TextureUtils.bindTexture(gl, bm, false) ;
			bm.recycle();
		}
		
		if (!useAssets) {
			bm.eraseColor(Color.TRANSPARENT);
			c.setBitmap(bm);
			p.getTextBounds(".", 0, 1, r);
        	p.setColor(mColorBackground);
        	c.drawText(".", (bm.getWidth() - r.width()) * 0.5f + TEXT_SHADOW_OFFSET_X, 
            		(bm.getHeight() - (bm.getHeight() - r.height()) * 0.285f) + TEXT_SHADOW_OFFSET_Y, p);
        	p.setColor(mColorForeground);
        	c.drawText(".", (bm.getWidth() - r.width()) * 0.5f, (bm.getHeight() - (bm.getHeight() - r.height()) * 0.285f), p);
        	mDotTextId = TextureUtils.bindTexture(gl, bm, false) ;
		} else {
			bm = BitmapFactory
            .decodeResource(mContext.getResources(), 
            		R.drawable.ng_p, 
            		opts);
			mDotTextId = TextureUtils.bindTexture(gl, bm, false) ;
			bm.recycle();
		}
		
		if (!useAssets) {
			bm.eraseColor(Color.TRANSPARENT);
			c.setBitmap(bm);
			p.getTextBounds("x", 0, 1, r);
        	p.setColor(mColorBackground);
        	c.drawText("x", (bm.getWidth() - r.width()) * 0.5f + TEXT_SHADOW_OFFSET_X, 
            		(bm.getHeight() - (bm.getHeight() - r.height()) * 0.5f) + TEXT_SHADOW_OFFSET_Y, p);
        	p.setColor(mColorForeground);
        	c.drawText("x", (bm.getWidth() - r.width()) * 0.5f, (bm.getHeight() - (bm.getHeight() - r.height()) * 0.5f), p);
        	mMultiplierTextId = TextureUtils.bindTexture(gl, bm, false) ;
		} else {
			bm = BitmapFactory
            .decodeResource(mContext.getResources(), 
            		R.drawable.ng_x, 
            		opts);
			mMultiplierTextId = TextureUtils.bindTexture(gl, bm, false) ;
			bm.recycle();
		}
		
		if (!useAssets) {
			bm.eraseColor(Color.TRANSPARENT);
			c.setBitmap(bm);
			p.getTextBounds("%", 0, 1, r);
        	p.setColor(mColorBackground);
        	p.setTextSize(TEXT_SIZE * 0.75f);
        	c.drawText("%", (bm.getWidth() - r.width()) * 0.5f + TEXT_SHADOW_OFFSET_X, 
            		(bm.getHeight() - (bm.getHeight() - r.height() * 0.75f) * 0.5f) + TEXT_SHADOW_OFFSET_Y, p);
        	p.setColor(mColorForeground);
        	c.drawText("%", (bm.getWidth() - r.width()) * 0.5f, (bm.getHeight() - (bm.getHeight() - r.height() * 0.75f) * 0.5f), p);
        	mPercentTextId = TextureUtils.bindTexture(gl, bm, false) ;
        	p.setTextSize(TEXT_SIZE);
		} else {
			bm = BitmapFactory
            .decodeResource(mContext.getResources(), 
            		R.drawable.ng_perc, 
            		opts);
			mPercentTextId = TextureUtils.bindTexture(gl, bm, false) ;
			bm.recycle();
		}
        
        if (!useAssets) {
	        p.setTypeface(mCustomFont);
	        bm.recycle();
	        bm = Bitmap.createBitmap(BM_WIDTH * 8, BM_HEIGHT, Bitmap.Config.ARGB_8888);
	        bm.eraseColor(Color.TRANSPARENT);
			c.setBitmap(bm);
			p.getTextBounds("TIME", 0, 1, r);
        	p.setColor(mColorBackground);
        	c.drawText("TIME", (bm.getWidth() - r.width()) * 0.5f , 
            		(bm.getHeight() - (bm.getHeight() - r.height()) * 0.5f), p);
        	mTimeTextId = TextureUtils.bindTexture(gl, bm, false);
        	
        	
        } else {
        	// The TIME label comes from its own drawable and is stretched onto the quad by draw.
        	bm = BitmapFactory.decodeResource(mContext.getResources(), 
            		R.drawable.time, 
            		opts);
        	mTimeTextId = TextureUtils.bindTexture(gl, bm, false) ;
        }
        
        // total width of the time label and its digits, used to center the time display
        mTimeWidth = mTimeFactor2 * SIZE_FACTOR * whRatio * SPACING_FACTOR +
    		(4 * SIZE_FACTOR * whRatio * SPACING_FACTOR) +
    		0.9f * (SIZE_FACTOR * whRatio * SPACING_FACTOR)  +
    		0.772f * (SIZE_FACTOR * whRatio * SPACING_FACTOR) +
    		1.32f * (SIZE_FACTOR * whRatio * SPACING_FACTOR) ;
        bm.recycle();
	}
    
    int mBestTimeTexId;
	private void createBestTime(GL10 gl, boolean useAssets) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inDither = true; 
        
        // A 512 × 64 bitmap on a 2.64 × 0.33 quad, the same 8:1 shape.
        Bitmap bm = Bitmap.createBitmap(BM_WIDTH * BEST_TIME_W_FACTOR, BM_HEIGHT, Bitmap.Config.ARGB_8888); 
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p.setTextSize(TEXT_SIZE);
		Rect r = new Rect(); 
		Rect r2 = new Rect();
		Canvas c = new Canvas(bm);
		
		Model m = new ModelRectangleZPlane(BEST_TIME_W_FACTOR * whRatio * SIZE_FACTOR, SIZE_FACTOR, 1.0f, 1.0f);
		mBestTimeRenderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
		
		p.setTypeface(mCustomFont);
		
		if (useAssets) {
			final Bitmap bmBest = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.best, opts);
			// Estimated width of the composed strip: the best image, plus 8 × 17.6, plus a fixed
			// 50.688. The translate centres it; for example, a 100-pixel best image gives (512 -
			// 291.488) / 2 ≈ 110.3.
			final float textWidth = bmBest.getWidth() + (8 * (TEXT_SIZE * 0.5f)) + 50.688004f;
        	
        	float offsetWidth = 0;
        	offsetWidth = (c.getWidth() - textWidth) * 0.5f;
        	c.translate(offsetWidth, 0);
        	
        	c.drawBitmap(bmBest, 0, 0, p);
        	
        	// Canvas translations accumulate. Each glyph is drawn at the current origin, which
        	// then moves right by that glyph's width.
        	c.translate(bmBest.getWidth(), 0);
        	try {
        		Bitmap bmChar = null;
                for (oIdx = 0; oIdx < 8; oIdx++) {
    				switch (oIdx) {
    				case 0 :
    					if (mHighscore != null) {
        					// The time digits come from milliseconds. Example: 754321 ms gives 1,
        					// 2, 3, 4, then 3 and 2 in cases 6 and 7, so the strip reads 12:34.32.
        					digit = (int) (mHighscore.mTime / (10.0 * 60.0 *1000.0) % 6);
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.class.getField("ng_" + digit).getInt(null), 
        	                		opts);
        				} else {
        					// With no record, each digit position shows the ng__ placeholder
        					// image.
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.ng__, 
        	                		opts);
        				}
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth(), 0);
						break;
    				case 1 :
    					if (mHighscore != null) {
        					digit = (int) (mHighscore.mTime / (1.0 * 60.0 *1000.0) % 10);
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.class.getField("ng_" + digit).getInt(null), 
        	                		opts);
        				} else {
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.ng__, 
        	                		opts);
        				}
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth(), 0);
						break;
    				case 2 :
    					// The colon overlaps the previous glyph by 30% and advances only 70% of
    					// its own width, which keeps it tight between the digits.
    					c.translate(-bmChar.getWidth() * 0.30f, 0);
    					bmChar = BitmapFactory
	                    .decodeResource(mContext.getResources(), 
	                    		R.drawable.ng_pp, 
	                    		opts);
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth() * 0.7f, 0);
						break;
    				case 3 :
    					if (mHighscore != null) {
        					digit = (int) (mHighscore.mTime / (10.0 * 1000.0) % 6);
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.class.getField("ng_" + digit).getInt(null), 
        	                		opts);
        				} else {
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.ng__, 
        	                		opts);
        				}
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth(), 0);
						break;
    				case 4 :
    					if (mHighscore != null) {
        					digit = (int) (mHighscore.mTime / (1.0 * 1000.0) % 10);
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.class.getField("ng_" + digit).getInt(null), 
        	                		opts);
        				} else {
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.ng__, 
        	                		opts);
        				}
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth(), 0);
						break;
    				case 5 :
    					// The dot shifts down 24% and back 30%. The 0.66 scale persists, so the
    					// two digits after it are also drawn at 66%.
    					c.translate(0, bmChar.getHeight() * 0.24f);
    					c.translate(-bmChar.getWidth() * 0.30f, 0);
    					c.scale(0.66f, 0.66f);
    					bmChar = BitmapFactory
	                    .decodeResource(mContext.getResources(), 
	                    		R.drawable.ng_p, 
	                    		opts);
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth() * 0.7f, 0);
						break;
    				case 6 :
    					if (mHighscore != null) {
        					digit = (int) (mHighscore.mTime / (10.0 * 10.0) % 10);
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.class.getField("ng_" + digit).getInt(null), 
        	                		opts);
        				} else {
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.ng__, 
        	                		opts);
        				}
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth(), 0);
						break;
    				case 7 :
    					if (mHighscore != null) {
        					digit = (int) (mHighscore.mTime / (10.0) % 10);
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.class.getField("ng_" + digit).getInt(null), 
        	                		opts);
        				} else {
        					bmChar = BitmapFactory.decodeResource(mContext.getResources(), 
        	                		R.drawable.ng__, 
        	                		opts);
        				}
    					c.drawBitmap(bmChar, 0, 0, p);
                    	c.translate(bmChar.getWidth(), 0);
						break;
					default:
						break;
                    }
    			}
        	} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
        	// The texture is uploaded after every glyph has been composed, so the whole best-time
        	// line is a single texture.
        	mBestTimeTexId = TextureUtils.bindTexture(gl, bm, false) ;
			mBestTimeRenderer.setTexture(mBestTimeTexId);
			bm.recycle();
		} else {
			String minsSecsPart = "BEST  ";
			String s = ".";
			if (mHighscore == null) {
				minsSecsPart += "--:--"; 
				s += "--";
			} else {
				for (oIdx = 0; oIdx < 7; oIdx++) {
    				switch (oIdx) {
    					case 0 :
    						minsSecsPart += String.valueOf((int) (mHighscore.mTime / (10.0 * 60.0 *1000.0) % 6));
    						break;
    					case 1 :
    						minsSecsPart += String.valueOf((int) (mHighscore.mTime / (1.0 * 60.0 *1000.0) % 10));
    						break;
    					case 2 :
    						minsSecsPart += ":";
    						break;
    					case 3 :
    						minsSecsPart += String.valueOf((int) (mHighscore.mTime / (10.0 * 1000.0) % 6));
    						break;
    					case 4 :
    						minsSecsPart += String.valueOf((int) (mHighscore.mTime / (1.0 * 1000.0) % 10));
    						break;
    					case 5 :
    						s += String.valueOf((int) (mHighscore.mTime / (10.0 * 10.0) % 10));
    						break;
    					case 6 :
    						s += String.valueOf((int) (mHighscore.mTime / (10.0) % 10));
    						break;
    				}
				}
			}
			p.getTextBounds(minsSecsPart, 0, minsSecsPart.length(), r);
			p.getTextBounds(s, 0, s.length(), r2);
			
			final float textWidth = r.width() + 0.66f * r2.width();
        	
        	float offsetWidth = 0;
        	offsetWidth = (c.getWidth() - textWidth) * 0.5f;
			
			p.setColor(mColorBest);
			c.drawText(minsSecsPart, offsetWidth, c.getHeight() - (c.getHeight() - r.height()) * 0.5f, p);
        	p.setTextSize(TEXT_SIZE * 0.66f);
        	c.drawText(s, offsetWidth + r.width() + TEXT_SIZE * 0.1f, c.getHeight() - (c.getHeight() - r.height()) * 0.5f, p);
			
			mBestTimeTexId = TextureUtils.bindTexture(gl, bm, false) ;
			mBestTimeRenderer.setTexture(mBestTimeTexId);
			bm.recycle();
		}
	}

    int digit;
	int oIdx;
	public void draw(GL10 gl, VideoProducer vp, TrackCamera camera) {
		// Lazy build: it runs on the first frame and after reload, on the thread that owns gl.
		if (!mInit) {
            init(gl);
        }

        // Lighting is turned off, and GL_MODULATE multiplies each texture by the fill colour,
        // which is what the alpha fades and tints rely on.
        mVideoProducer.setLighting(gl, false);
        mVideoProducer.setTextureEnvMode(gl, GLES10.GL_MODULATE);
        mVideoProducer.setColorEngineer(gl, false);

        mHudFx.getVideoProducer().setLighting(gl, false);
        mHudFx.getVideoProducer().setTextureEnvMode(gl, GLES10.GL_MODULATE);
        mHudFx.getVideoProducer().setColorEngineer(gl, true);
        mHudFx.getVideoProducer().setColorEngineer(gl, false);

        // Each element resets the modelview matrix because transforms accumulate. With the camera
        // on -z looking at the origin, +x appears on the left of the screen, so the row starts at
        // +mTimeWidth/2 and steps toward -x to move right.
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, -mCenterZ, 0, 0, 0, 0, 1, 0);
        
        gl.glTranslatef(mTimeWidth * 0.5f, mCenterY, 0);
        
        // The TIME label is drawn on the glyph quad stretched 8× (1.32 units wide). The scale is
        // then undone and the pen moves 1.5 glyph widths past the label.
        gl.glScalef(8, 1, 1);
        mTimeRenderer.setTexture(mTimeTextId);
        mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
        gl.glScalef(1 / 8.0f, 1, 1);
        gl.glTranslatef(-mTimeFactor * SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
        
        mHudFx.getVideoProducer().setColorEngineer(gl, true);   
        
        // Each glyph steps one width (0.165) along the row. It is tilted about x by its HudFx
        // angle and then rotated back, so each flip affects only its own glyph. The colon shares
        // angle 1 with the minute digit, and the dot shares angle 3 with the seconds digit.
        for (oIdx = 0; oIdx < 8; oIdx++) {
        	switch (oIdx) {
            	case 0 :
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
            		digit = (int) (mScore.mTime / (10.0 * 60.0 *1000.0) % 6);
            		mTimeRenderer.setTexture(mTextIds[digit]);
            		gl.glRotatef(mHudFx.getAngle(0), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(0), -1, 0, 0);
            		break;
            	case 1 :
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
            		digit = (int) (mScore.mTime / (1.0 * 60.0 *1000.0) % 10);
            		mTimeRenderer.setTexture(mTextIds[digit]);
            		gl.glRotatef(mHudFx.getAngle(1), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(1), -1, 0, 0);
            		break;
            	case 2 :
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR * 0.7f, 0, 0);
            		mTimeRenderer.setTexture(mTwoDotsTextId);
            		gl.glRotatef(mHudFx.getAngle(1), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(1), -1, 0, 0);
            		gl.glTranslatef(SIZE_FACTOR * whRatio * SPACING_FACTOR * 0.2f, 0, 0);
            		break;
            	case 3 :
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
            		digit = (int) (mScore.mTime / (10.0 * 1000.0) % 6);
            		mTimeRenderer.setTexture(mTextIds[digit]);
            		gl.glRotatef(mHudFx.getAngle(2), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(2), -1, 0, 0);
            		break;
            	case 4 :
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
            		digit = (int) (mScore.mTime / (1.0 * 1000.0) % 10);
            		mTimeRenderer.setTexture(mTextIds[digit]);
            		gl.glRotatef(mHudFx.getAngle(3), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(3), -1, 0, 0);
            		break;
            	case 5 :
            		// The dot is drawn lower and at 0.66 scale. That scale stays in effect for the
            		// two hundredths digits and for the translations after it.
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR * 0.64f, -0.025f, 0);
            		gl.glScalef(0.66f, 0.66f, 0.66f);
            		mTimeRenderer.setTexture(mDotTextId);
            		gl.glRotatef(mHudFx.getAngle(3), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(3), -1, 0, 0);
            		gl.glTranslatef(SIZE_FACTOR * whRatio * SPACING_FACTOR * 0.2f, 0, 0);
            		break;
            	case 6 :
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
            		digit = (int) (mScore.mTime / (10.0 * 10.0) % 10);
            		mTimeRenderer.setTexture(mTextIds[digit]);
            		gl.glRotatef(mHudFx.getAngle(4), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(4), -1, 0, 0);
            		break;
            	case 7 :
            		gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
            		digit = (int) (mScore.mTime / (10.0) % 10);
            		mTimeRenderer.setTexture(mTextIds[digit]);
            		gl.glRotatef(mHudFx.getAngle(5), 1, 0, 0);
            		mTimeRenderer.draw(gl, mHudFx.getVideoProducer(), false);
            		gl.glRotatef(mHudFx.getAngle(5), -1, 0, 0);
            		break;
            }
        }
        
        mHudFx.getVideoProducer().setColorEngineer(gl, true);
        
        gl.glLoadIdentity();
        // The best time uses a camera 0.125 farther away, sits mYOffset below the time row, and is
        // scaled to 0.8.
        GLU.gluLookAt(gl, 0, 0, -mCenterZ - 0.125f, 0, 0, 0, 0, 1, 0);
        gl.glTranslatef(0, mCenterY - mYOffset, 0);
        gl.glScalef(0.8f, 0.8f, 0.8f);
        mBestTimeRenderer.setTexture(mBestTimeTexId);
        mBestTimeRenderer.setFill(true);
        mBestTimeRenderer.setFillColor(mColorBestRed, mColorBestGreen, mColorBestBlue, mColorBestAlpha * (1.0f - mNewHighInFraction));
        mBestTimeRenderer.draw(gl, mVideoProducer, false);
        
        if (mIsNewHigh) {
        	mBestTimeRenderer.setFill(true);
        	// The new-high image is drawn over the same quad with alpha equal to the crossfade
        	// fraction, while the line underneath fades by the complement.
        	mBestTimeRenderer.setFillColor(1.0f, 1.0f, 1.0f, mNewHighInFraction);
        	mBestTimeRenderer.setTexture(mNewHighscoreTexId);
        	mBestTimeRenderer.draw(gl, mVideoProducer, false);
        }
        
        // The multiplier is shown only during the race and only when it is not 1. Taking it modulo
        // 10 keeps the index within the ten digit textures.
        if (!mFinished && mScore.mMultiplier != 1) {
	        gl.glLoadIdentity();
	        GLU.gluLookAt(gl, 0, 0, -mCenterZ, 0, 0, 0, 0, 1, 0);
	        gl.glTranslatef(1.55f, mCenterY - 0.0875f, 0);
	        mTimeRenderer.setTexture(mTextIds[mScore.mMultiplier % 10]);
	        mTimeRenderer.draw(gl, mVideoProducer, false);
	        gl.glTranslatef(SIZE_FACTOR * whRatio * SPACING_FACTOR * 0.825f, 0, 0);
	        mTimeRenderer.setTexture(mMultiplierTextId);
	        gl.glScalef(0.66f, 0.66f, 0.66f);
	    	mTimeRenderer.draw(gl, mVideoProducer, false);
        }
    	/**
    	 * Shows score, which is percentage done
    	 */
        if (mFinished && mSecScoreCounter > 0) {
	        gl.glLoadIdentity();
	        GLU.gluLookAt(gl, 0, 0, -mCenterZSecScore, 0, 0, 0, 0, 1, 0);
	        gl.glTranslatef(0, mCenterYSecScore, 0);
	        // Turns the percentage fraction into a whole-number percent and counts the slots to
	        // draw, including the % sign. Example: 0.57 → 57 → 3 slots.
	        oSecScorePercentage = (int) (getScore().getPercentage(mBrake) * 100.0f);
	        if (oSecScorePercentage >= 100) {
	        	oSecScoreDigits = 4;
	        } else if (oSecScorePercentage >= 10) {
	        	oSecScoreDigits = 3;
	        } else {
	        	oSecScoreDigits = 2;
	        }
	        // Centres the row. For 3 slots the shift is (1.5 - 0.5) = 1 glyph width, after which
	        // each slot steps one width to the right on screen.
	        gl.glTranslatef(SIZE_FACTOR * whRatio * SPACING_FACTOR * (oSecScoreDigits * 0.5f - 0.5f), 0, 0);
	        for (oIdx = 0; oIdx < oSecScoreDigits; oIdx++) {
	        	if (oIdx == oSecScoreDigits - 1) {
	        		// percent sign
	        		mTimeRenderer.setTexture(mPercentTextId);
	        		mTimeRenderer.draw(gl, mVideoProducer, false);	
	        	} else {
	        		// Picks the digit for each slot. For 57 with 3 slots: slot 0 gives (57 % 100)
	        		// / 10 = 5, and slot 1 gives (57 % 10) / 1 = 7.
	        		digit = (int) (((int)(oSecScorePercentage % Math.pow(10, oSecScoreDigits - oIdx -1))) / Math.pow(10, oSecScoreDigits - oIdx - 2));
	        		mTimeRenderer.setTexture(mTextIds[digit]);
	        		mTimeRenderer.draw(gl, mVideoProducer, false);
	        	}
	        	gl.glTranslatef(-SIZE_FACTOR * whRatio * SPACING_FACTOR, 0, 0);
	        }
        }
        
        if (mFinished) {
	        // The counter starts at 0, so the Done label shows from the moment the run finishes,
	        // resting at y -1.0 until phase 3 moves it.
	        if (mDoneLevelCounter >= 0) {
	        	gl.glLoadIdentity();
		        GLU.gluLookAt(gl, 0, 0, -mCenterZDone, 0, 0, 0, 0, 1, 0);
		        gl.glTranslatef(0, mCenterYDone, 0);
		        mDoneRenderer.setTexture(mDoneTextId);
		        mDoneRenderer.draw(gl, mVideoProducer, false);
	        }
	        
	        // The get-full buttons appear only after the Done phase has fully completed, and only
	        // in the free version.
	        if (mDoneLevelCounter >= DONE_LEVEL_DURATION) {
		        if (Config.mIsFreeVersion) {
			        gl.glLoadIdentity();
			        GLU.gluLookAt(gl, 0, 0, -mCenterZGetFull, 0, 0, 0, 0, 1, 0);
			        gl.glTranslatef(mCenterXGetFull, mCenterYGetFull, 0);
			        mGetFullRenderer.setTexture(mGetFullTextId);
			        mGetFullRenderer.draw(gl, mVideoProducer, false);
		        	
			        // The second copy is mirrored at -mCenterXGetFull, which processTouch also
			        // accepts as a hit.
			        gl.glLoadIdentity();
			        GLU.gluLookAt(gl, 0, 0, -mCenterZGetFull, 0, 0, 0, 0, 1, 0);
			        gl.glTranslatef(-mCenterXGetFull, mCenterYGetFull, 0);
			        mGetFullRenderer.setTexture(mGetFullTextId);
			        mGetFullRenderer.draw(gl, mVideoProducer, false);
		        }
	        }
        }
	}
	
}
