package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnonor.returnzero.beta.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleXPlane;
import org.renlafen.threed.ModelRectangleYPlane;
import org.renlafen.threed.modelrenderers.ModelRenderer;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

/***
 * This class represents the scenario. It has several elements that can be turned
 * on or off according to the context. If the ground element is not initiated for
 * instance, then the ground will not be drawn.
 * 
 * This class also has a speed limiting component. Bottomline: it makes sure your
 * car stays within the bounds.
 */
public class Scenario
{
	private static final String TAG = "Scenario";
	Background mBackground;
	/**
 	 * The current obstacle color caching boolean.
 	 */
	boolean cacheObstacleColor;
	/**
	 * The current x world position of the viewer.
	 */
	float mCurrentX;
	/**
	 * The current y world position of the viewer.
	 */
	float mCurrentY;
	/**
	 * The current z world position of the viewer.
	 */
	float mCurrentZ;
	/***
	 * The scenario cage object.
	 */
	ScenarioCage mScenarioCage;
	/***
	 * A list of scheduled scenario changes.
	 */
	ArrayList<ScenarioChangeNg> mScheduledScenarioChanges;
	/**
	 * The further information of a scheduled scenario change.
	 */
	public class ScenarioChangeNg
	{
		/**
		 * The z position where the scenario cage change is scheduled for.
		 */
		float mZ;
		/**
		 * The type of scenary cage to then have
		 */
		String mType;
		/**
		 * The duration of the transition.
		 */
		float mTransitionTime;		
	}
	/***
	 * The maximum number of different blurred textures for each cage config.
	 */
	static final int MAX_CAGE_BLUR_LEVELS = 3;
	/***
	 * The maximum number of different cage type textures supported.
	 */	
	static final int MAX_CAGE_TEXTURES = 2;
	/***
	 * Is the cage texture's inited?
	 */
	boolean mCageTexturesInit;
	/***
	 * Cage textures. Used to texture both the side and the top and bottom.
	 * 
	 * The first dimension is the type of cage. The second dimension is the blur level.
	 */
	int [][] mCageTextures;
	/***
	 * The context.
	 */
	Context mContext;
	/***
	 * The current z blur level.
	 */
	int mBlurLevel;
	/***
	 * The vertical elements' separator.
	 */
	Element mDividerSide;
	/***
	 * The horizontal elements' separator (top).
	 */
	Element mDividerTop;
	/***
	 * The vertical elements' separator (single quad element).
	 */
	Element mDividerSideSingle;
	/***
	 * The horizontal elements' separator (top) (single quad element).
	 */
	Element mDividerTopSingle;
	/***
	 * The textured ground element.
	 */
	Element mTexturedGround;
	/***
	 * A speed limiter for a commander.
	 */
	SpeedLimiter mSpeedLimiter;
	/***
	 * The ground element.
	 */
	Ground mGround;
	/***
	 * The roof element.
	 */
	Roof mRoof;
	/***
	 * The left wall element.
	 */
	Wall mLeftWall;
	/***
	 * The right wall element.
	 */
	Wall mRightWall;
	/***
	 * A copy of the scenario cage's transition fraction to the next cage.
	 */
	float nextCageFraction;
	/***
	 * The scenario element's height indicator's height, in world coordinates.
	 */
	private static final float HEIGHT_INDICATOR_HEIGHT = 1;	
	/***
	 * The scenario element's height indicator's width, in world coordinates.
	 */
	private static final float HEIGHT_INDICATOR_WIDTH = 5;
	float mLanes;
	float mLevels;
	float mDepth;	
/***
 * The default constructor.
 * 
 * @param context the context, in case any resources need to be loaded
 * @param lanes the number of lanes in the scenario
 * @param levels the number of levels in the scenario
 * @param depth the depth of the scenario
 */
	Scenario(Context context, float lanes, float levels, float depth)
	{
		mCurrentZ = 0;
		// The viewer starts at y 0.5 and at x and z 0.
		mCurrentY = 0.5f;
		mCurrentX = 0;
		mBlurLevel = 0;
		mCageTexturesInit = false;
		mScheduledScenarioChanges = new ArrayList<Scenario.ScenarioChangeNg>();
		// The table is indexed by cage type first and blur level second. It is filled by
		// initCageTextures().
		mCageTextures = new int [MAX_CAGE_TEXTURES][MAX_CAGE_BLUR_LEVELS];
		nextCageFraction = 0.0f;
		mContext = context;
		mLanes = lanes;
		mLevels = levels;
		mDepth = depth;
		
		//make the cage, the roof and the ground
		mScenarioCage = new ScenarioCage();
		mRoof = new Roof(mLevels, mLanes, mDepth);
		mGround = new Ground(mContext, 0, mLanes, mDepth);
		mLeftWall = new Wall(0, mLevels, mDepth, Wall.LEFT_WALL);
		mRightWall = new Wall(mLanes, mLevels, mDepth, Wall.RIGHT_WALL);
		initDividers();
		
		//init speed limiter
		mSpeedLimiter = new SpeedLimiter();
		// The horizontal position is bounded to the lane span, from 0 to lanes.
		mSpeedLimiter.setXPositionBounds(0, lanes, -0.00000001f*(lanes*0.5f));
		mSpeedLimiter.setYPositionBounds(2,0, 0);
	
	}
/***
 * The scenario width (horizontal position bound).
 */
	public float getWidth()
	{
		return mLanes;
	}
/***
 * The scenario height (vertical position bound).
 */
	public float getHeight()
	{
		return mLevels;
	}
	
	/**
	 * To be called when the GL context is no longer valid, so that the GL
	 * resources get recreated.
	 */
	public void reload(GL10 gl10)
	{
		
		//reload split walls
		initDividers();
		
		//reload the cage textures and reset the ground's GL state
		mCageTexturesInit = false;
		// Cage textures are rebound at once with the new context instead of waiting for the next
		// draw.
		initCageTextures(gl10);
		// Clearing these makes the ground rebuild its GL state on its next draw.
		mGround.mInitGl = false;
		mGround.mLaneRenderer = null;
	}

	/***
	 * Inits the divider elements.
	 */
	private void initDividers()
	{
		mDividerTopSingle = new DynamicElement();
		ArrayList<ModelRenderer> renderers = new ArrayList<ModelRenderer>(1);
		// The quad length depends on the cage's stripe interval, so mScenarioCage must exist
		// before this method runs. The constructor creates the cage first for that reason.
		TriFanOptimalRenderer renderer1 = new TriFanOptimalRenderer (new ModelRectangleYPlane(1,1,1, mDepth/mScenarioCage.mOuterCageStripeInterval), 6);
		renderers.add(renderer1);
		mDividerTopSingle.mModelRenderer = renderers;
		
		mDividerSideSingle = new DynamicElement();
		ArrayList<ModelRenderer> renderers2 = new ArrayList<ModelRenderer>(1);
		TriFanOptimalRenderer renderer2 = new TriFanOptimalRenderer (new ModelRectangleXPlane(1,1,1, mDepth/mScenarioCage.mOuterCageStripeInterval), 6);
		renderers2.add(renderer2);
		mDividerSideSingle.mModelRenderer = renderers2;
		
	}
	/***
	 * Creates the background object based on the passed parameters.
	 * 
	 * @param context the context
	 * @param backgroundImageId the resource id of the background
	 * @param commander the element that acts as the reference for this background
	 */
	public void createBackground(Context context, int backgroundImageId, float widthPx, float heightPx, float left, float right, float top, float bottom, float zNear, DynamicElement commander)
	{

		mBackground = new Background(context, backgroundImageId, widthPx, heightPx, left, right, top, bottom, zNear);
		// The background takes its position from this element in updateCurrentPosition().
		mBackground.setVehicle(commander);
	}
	/***
	 * Bounds the speed of the passed element according to the scenario's boundaries.
	 * 
	 * @param element the element whose speed is to be bounded
	 * @return did the speed get bounded?
	 */
	public boolean boundSpeed(DynamicElement element) 
	{
		// If there is no limiter, nothing is bounded and false is returned.
		if (mSpeedLimiter != null)
		{
			return mSpeedLimiter.boundSpeed(element);
		}
		return false;
	}
	/***
	 * Bounds the position of the passed element according to the scenario's boundaries.
	 * 
	 * @param element the element whose position is to be bounded
	 * @return did the position get bounded?
	 */
	public boolean boundPosition(DynamicElement element) 
	{
		if (mSpeedLimiter != null)
		{
			return mSpeedLimiter.boundPosition(element);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * These are kept as fields and reused on every step() call, and zOffset is shared the same way
	 * between draw methods.
	 */
	int index;
	ScenarioChangeNg scenarioChange;
	/***
	 * Steps the scenario.
	 * 
	 * Make sure updateCurrentPosition() is called before this.
	 * 
	 * @param dt
	 */
	public void step(double dt)
	{
		//update the cage
		for (index=0; index < mScheduledScenarioChanges.size(); index++)
		{
			scenarioChange = mScheduledScenarioChanges.get(index);
			// Each change whose z the viewer has reached is applied and then removed from the
			// list, so it fires only once.
			if (mCurrentZ >= scenarioChange.mZ)
			{
				this.setScenarioCage(scenarioChange.mType, scenarioChange.mTransitionTime);
				mScheduledScenarioChanges.remove(index--);
			}
		}
		// The cage is stepped only while a transition is still running.
		if (!mScenarioCage.isDone())
		{
			mScenarioCage.step(dt);
		}
	}
	
	/***
	 * Switches to another scenario cage configuration.
	 * 
	 * @param transition
	 */
	public void nextScenarioCage(float transition)
	{
		mScenarioCage.randomizeNext(transition, 10000,true);
	}
	
	/***
	 * Changes to the scenary cage configuration denoted by the passed string.
	 * 
	 * @param nextConfig
	 * @param trantitionTime
	 */
	public void setScenarioCage(String nextConfig, float trantitionTime)
	{
		mScenarioCage.changeToScenarioConfigNg(nextConfig, trantitionTime);
	}
	/***
	 * Schedules a scenario cage change at the specified z.
	 * 
	 * @param type the type of the scenary cage configuration
	 * @param z the z to schedule the scenario cage change for
	 * @param transitionTime the duration in seconds of the cage scenario transition
	 */
	public void scheduleScenarioCage(String type, float z, float transitionTime)
	{
		ScenarioChangeNg change = new ScenarioChangeNg();
		change.mType = type;
		change.mZ = z;
		change.mTransitionTime = transitionTime;
		mScheduledScenarioChanges.add(change);
	}
	
	/***
	 * Updates the current position of the viewer relative to the scenario.
	 * 
	 * @param position the element that acts as this position reference.
	 */
	public void updateCurrentPosition(Element position)
	{
		// step() reads mCurrentZ, so this must run first in each frame.
		mCurrentZ = position.mCenterZ;
		mCurrentY = position.mCenterY;
		mCurrentX = position.mCenterX;
		
		//these are all their own elements
		if (mBackground != null)
		{
			mBackground.updatePositionFromVehicle(position);
		}
		if (mRoof != null)
		{
			mRoof.updateCurrentZ(mCurrentZ); 
		}
		if (mGround != null)
		{
			mGround.updateCurrentZ(mCurrentZ);
			mGround.updateGeometry(mCurrentZ);
		}
		if (mLeftWall != null)
		{
			mLeftWall.updateCurrentZ(mCurrentZ);
		}
		if (mRightWall != null)
		{
			mRightWall.updateCurrentZ(mCurrentZ);
		}
		// The dividers follow the viewer's Z rotation, scaled by the cage's desync factor.
		mDividerTopSingle.mAngleZ = position.mAngleZ * mScenarioCage.mOuterCageRotationDesyncFactor; 
		mDividerSideSingle.mAngleZ = position.mAngleZ * mScenarioCage.mOuterCageRotationDesyncFactor; 
		
	}

	float zOffset;
	
	/***
	 * Draw itself.
	 */
	public void draw(GL10 gl, TrackCamera camera, VideoProducer videoPipeline)
	{
		if (!mCageTexturesInit)
		{
			initCageTextures(gl);
		}
		
		
		//draw background first
		if (mBackground != null)
		{
			// The background is drawn with obstacle colouring turned off. The caller's setting is
			// saved and then restored, so later draws are unaffected.
			cacheObstacleColor = videoPipeline.isObstacleColorEnabled();
			videoPipeline.setObstacleColor(false);
			mBackground.draw(gl, camera, videoPipeline, false);
			videoPipeline.setObstacleColor(cacheObstacleColor);
		}
		
		// The cage dividers are drawn after the background and before the ground, using
		// BLEND_TRANSLUCENCY.
		if (mDividerTopSingle != null || mDividerSideSingle != null)
		{
			videoPipeline.setBlendingMode(gl, VideoProducer.BLEND_TRANSLUCENCY);
			videoPipeline.setTextureEnvMode(gl, GL10.GL_MODULATE);
			drawDividersSingle(gl, camera, videoPipeline);		
		}
	
	
		//draw ground, if any
		if (mGround != null)
		{
			videoPipeline.setBlendingMode(gl, VideoProducer.BLEND_TRANSPARENCY);
			videoPipeline.setTextureEnvMode(gl, GL10.GL_MODULATE);
			mGround.draw(gl, camera, videoPipeline, false);
		}
		
		//restore blending and texture mode
		videoPipeline.setBlendingMode(gl, VideoProducer.BLEND_TRANSPARENCY);
		videoPipeline.setTextureEnvMode(gl, GL10.GL_MODULATE);
	}
	
	/***
	 * Inits the textures for the cage.
	 */
	private void initCageTextures(GL10 gl)
	{
		int cageResourceId;
		Bitmap bmp;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decode at 32 bits per pixel, so the cage textures keep full colour and alpha.
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		boolean useMipmap = true;
		for (int t=1; t <= MAX_CAGE_TEXTURES; t++)
		{
			for (int level=0; level <  MAX_CAGE_BLUR_LEVELS; level++)
			{
				try
				{
					// Resource names are built as "cage<type>_<level>", with the type counted from
					// 1, for example cage1_0 up to cage2_2. The texture is stored at type-1. A
					// missing resource only prints the stack trace and leaves that slot at 0.
					cageResourceId = R.drawable.class.getField("cage"+t+"_"+level).getInt(null);
					bmp = BitmapFactory.decodeResource(mContext.getResources(), cageResourceId, opts);
					mCageTextures[t-1][level] = TextureUtils.bindTexture(gl,bmp, useMipmap);
					// The pixels have already been handed to GL by bindTexture, so the bitmap's
					// own memory can be freed right away.
					bmp.recycle();
				} 
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (SecurityException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				}
			}
		}
		// This flag is set even if some textures failed to load, so no retry happens until
		// reload() clears it.
		mCageTexturesInit = true;		
	}

	
	/**
	 * Draws the height indicator for the scenario situation element(s).
	 */
	@SuppressWarnings("unused")
	private void drawHeightIndicator(GL10 gl, TrackCamera camera, VideoProducer videoPipeline)
	{
		//draw left side
		zOffset = (mCurrentZ % mScenarioCage.mOuterCageStripeInterval);
		mDividerSideSingle.mPreRotateY = 180f;
		mDividerSideSingle.setBounds(mCurrentX-2.5f, mCurrentX-2.5f, mCurrentY+0.5f, mCurrentY-0.5f, mCurrentZ - zOffset+10f, mCurrentZ - zOffset +mDepth+10f);
		mDividerSideSingle.setFillColor(1.0f, 1.0f, 1.0f, 1.0f);
		mDividerSideSingle.setFill(true);
    	//we don't need the model's texture
		mDividerSideSingle.mModelRenderer.get(0).disableTexture();
		mDividerSideSingle.draw(gl, camera, videoPipeline, false);
		
		//draw right side
		mDividerSideSingle.mPreRotateY = 0f;
		mDividerSideSingle.setBounds(mCurrentX+2.5f, mCurrentX+2.5f, mCurrentY+0.5f, mCurrentY-0.5f,  mCurrentZ - zOffset + 10f, mCurrentZ - zOffset +mDepth+10f);
		mDividerSideSingle.setFillColor(1.0f, 1.0f, 1.0f, 1.0f);
		mDividerSideSingle.setFill(true);
    	//we don't need the model's texture
		mDividerSideSingle.mModelRenderer.get(0).disableTexture();		
		mDividerSideSingle.draw(gl, camera, videoPipeline, false);
	}	
	
	
	/***
	 * Draw single quad dividers, cross-fading to the next cage while a
	 * transition is in progress.
	 */
	private void drawDividersSingle(GL10 gl, TrackCamera camera, VideoProducer videoPipeline)
	{
		zOffset = (mCurrentZ % mScenarioCage.mOuterCageStripeInterval);
		// The dividers are snapped back to the stripe grid so the texture pattern stays fixed in
		// world space while the viewer moves. For example, with a stripe interval of 4 and z at
		// 10.5, zOffset is 2.5 and the quads start at z 8 and span mDepth from there.
		nextCageFraction = mScenarioCage.getTransitionFractionToNextNgCage();
		//left side divider
		mDividerSideSingle.mPreRotateY = 180f;
		// The cage is wider than the lanes by mLanes*(widthFactor-1) on each side. For example,
		// with 3 lanes and a factor of 2, the left wall sits at x -3 and the right wall at x 6,
		// around the lane span 0..3. The height grows the same way, so the top is at
		// mLevels*heightFactor and the bottom at -mLevels*(heightFactor-1).
		mDividerSideSingle.setBounds(0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), 0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), mLevels*mScenarioCage.mOuterCageSizeHeightFactor, 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
		mDividerSideSingle.setFillColor(1.0f, 1.0f, 1.0f, 1.0f-nextCageFraction);
		mDividerSideSingle.setFill(true);
		// The texture index comes from the cage config, and mBlurLevel selects the column. Both
		// must stay inside the bounds of mCageTextures: types 0..MAX_CAGE_TEXTURES-1 and levels
		// 0..MAX_CAGE_BLUR_LEVELS-1.
		mDividerSideSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mCurrentCageConfigNg.mTexSide][mBlurLevel]);
		mDividerSideSingle.draw(gl, camera, videoPipeline, false);
		
		
		//right side divider
		mDividerSideSingle.mPreRotateY = 0f;
		mDividerSideSingle.setBounds(mLanes*mScenarioCage.mOuterCageSizeWidthFactor, mLanes*mScenarioCage.mOuterCageSizeWidthFactor, mLevels*mScenarioCage.mOuterCageSizeHeightFactor, 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
		mDividerSideSingle.setFillColor(1.0f, 1.0f, 1.0f,1.0f-nextCageFraction);
		mDividerSideSingle.setFill(true);
		mDividerSideSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mCurrentCageConfigNg.mTexSide][mBlurLevel]);		
		mDividerSideSingle.draw(gl, camera, videoPipeline, false);
		
		//top divider	
		mDividerTopSingle.mPreRotateZ = 180f;
		mDividerTopSingle.setBounds(0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), mLanes*mScenarioCage.mOuterCageSizeWidthFactor, mLevels*mScenarioCage.mOuterCageSizeHeightFactor, mLevels*mScenarioCage.mOuterCageSizeHeightFactor, mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
		mDividerTopSingle.setFillColor(1.0f, 1.0f, 1.0f, 1.0f-nextCageFraction);
		mDividerTopSingle.setFill(true);
		mDividerTopSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mCurrentCageConfigNg.mTexTopBottom][mBlurLevel]);		
		mDividerTopSingle.draw(gl, camera, videoPipeline, false);

		//bottom divider
		mDividerTopSingle.mPreRotateZ = 0f;
		mDividerTopSingle.setBounds(0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), mLanes*mScenarioCage.mOuterCageSizeWidthFactor, 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
		mDividerTopSingle.setFillColor(1.0f, 1.0f, 1.0f, 1.0f-nextCageFraction);
		mDividerTopSingle.setFill(true);
		mDividerTopSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mCurrentCageConfigNg.mTexTopBottom][mBlurLevel]);		
		mDividerTopSingle.draw(gl, camera, videoPipeline, false);
		
		
	
		//if the other cage is being showed
		if (nextCageFraction > 0)
		{
			//next left side divider
			mDividerSideSingle.mPreRotateY = 180f;
			mDividerSideSingle.setBounds(0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), 0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), mLevels*mScenarioCage.mOuterCageSizeHeightFactor, 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
			mDividerSideSingle.setFillColor(1.0f, 1.0f, 1.0f, nextCageFraction);
			mDividerSideSingle.setFill(true);
			mDividerSideSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mNextCageConfigNg.mTexSide][mBlurLevel]);		
			mDividerSideSingle.draw(gl, camera, videoPipeline, false);
			
			
			//next right side divider
			mDividerSideSingle.mPreRotateY = 0f;
			mDividerSideSingle.setBounds(mLanes*mScenarioCage.mOuterCageSizeWidthFactor, mLanes*mScenarioCage.mOuterCageSizeWidthFactor, mLevels*mScenarioCage.mOuterCageSizeHeightFactor, 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
			mDividerSideSingle.setFillColor(1.0f, 1.0f, 1.0f, nextCageFraction);
			mDividerSideSingle.setFill(true);
			mDividerSideSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mNextCageConfigNg.mTexSide][mBlurLevel]);		
			mDividerSideSingle.draw(gl, camera, videoPipeline, false);
			
			//top divider	
			mDividerTopSingle.mPreRotateZ = 180f;
			mDividerTopSingle.setBounds(0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), mLanes*mScenarioCage.mOuterCageSizeWidthFactor, mLevels*mScenarioCage.mOuterCageSizeHeightFactor, mLevels*mScenarioCage.mOuterCageSizeHeightFactor, mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
			mDividerTopSingle.setFillColor(1.0f, 1.0f, 1.0f, nextCageFraction);
			mDividerTopSingle.setFill(true);
			mDividerTopSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mNextCageConfigNg.mTexTopBottom][mBlurLevel]);		
			mDividerTopSingle.draw(gl, camera, videoPipeline, false);

			//bottom divider
			mDividerTopSingle.mPreRotateZ = 0f;
			mDividerTopSingle.setBounds(0-mLanes*(mScenarioCage.mOuterCageSizeWidthFactor-1), mLanes*mScenarioCage.mOuterCageSizeWidthFactor, 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), 0-mLevels*(mScenarioCage.mOuterCageSizeHeightFactor-1), mCurrentZ - zOffset, mCurrentZ - zOffset +mDepth);
			mDividerTopSingle.setFillColor(1.0f, 1.0f, 1.0f, nextCageFraction);
			mDividerTopSingle.setFill(true);
			mDividerTopSingle.mModelRenderer.get(0).setTexture(mCageTextures[mScenarioCage.mNextCageConfigNg.mTexTopBottom][mBlurLevel]);		
			mDividerTopSingle.draw(gl, camera, videoPipeline, false);		
		}
	}
	/***
	 * Set the z blurring level, used to pick the cage texture.
	 * 
	 * 0 will turn blurring off
	 * 1-2 are higher blurring levels
	 */
	public void setZBlurLevel(int level)
	{
		// The value is not range-checked here. It is used directly as the second index into
		// mCageTextures, so it must lie between 0 and MAX_CAGE_BLUR_LEVELS-1.
		mBlurLevel = level;
	}
	/***
	 * Set the x blurring level of the ground.
	 */	
	public void setXBlurLevel(int level)
	{
		// Only the ground is affected. Cage blur is set separately through setZBlurLevel().
		mGround.setBlurLevel(level);
		
	}
}
