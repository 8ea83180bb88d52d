/*
 * Holds a ring of elements that are handed out and released oldest first, and runs the per-frame
 * interactions between its elements and those of another pool. The ring indices work as in
 * ElementGroupPool: equal means full, and -1 as first used means empty. Each apply method pairs
 * every used element that generates an effect with every used element of the impacted pool, lets
 * the generator decide the effect, and applies it to the impacted element. The speed pass also
 * folds the multipliers into one value and triggers video effects. Scratch fields are shared by
 * the methods, so one call overwrites what another left there.
 */
package org.renlafen.game.engine;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ElementPool {
	
	private final static String TAG = "ElementPool";

	ArrayList<Element> mElementList;
	
	private int mFirstUsedIdx = -1; // Index for the first used element in the mElementList array.
	private int mFirstFreeIdx = 0; // Index for the first free element in the mElementList array.
	
	/* Temporary variables to be reused on different functions. */
	
	Element oElement;
	Element oImpactedElement;
	Force oForce;
	int oDIdx;
	int oDIdx2;
	int oFreeSpots;
	GelloEffectGenerator oGelloEffectGenerator;
	ForceGenerator oForceGenerator;
	/**
	 * These three lists are parallel: one index holds the generator, the element it hit and the
	 * multiplier of a single hit.
	 */
	ArrayList<Element> oElementsGeneratingImpact = new ArrayList<Element>();
	ArrayList<Element> oImpactedElements = new ArrayList<Element>(); // the element each multiplier hit
	ArrayList<SpeedMultiplier> oSpeedMultipliers = new ArrayList<SpeedMultiplier>();
	float oMultiplier;
	float oZAuxRed;
	float oZAuxMissed;
	Element oElementWithSlowerMultiplier;
	float oGelloEffectImpact;
	GelloEffect oGelloEffect;
	SpeedMultiplier oSpeedMultiplier;
	SpeedMultiplier oSlowerSpeedMultiplier;
	SpeedMultiplierGenerator oSpeedMultiplierGenerator;
	boolean oHasPositiveMultipliers = false;
	/**
	 * Z of the impacted pool's first element at the last speed-up hit; a miss penalty needs that
	 * element to be more than 20 units away from it.
	 */
	float mLastPositiveImpactZ = -10000;
	int oMissedCount = 0;
	/**
	 * Center X and width of the element behind the last speed-up, slowdown or penalised miss, read
	 * through the getters below.
	 */
	float mLastImpactCenterX = -1;
	float oLastImpactCenterX = -1;
	float mLastImpactWidth = 0;
	float oLastImpactWidth = 0;
	
	/* Class constructors. */
	
	public ElementPool(int capacity, int elementType) {
		mElementList = new ArrayList<Element>(capacity);
		
		/* Create many elements of the given type in order to fill the pool. */
		for(int i = 0; i < capacity; i++) {
			switch(elementType) {
			case 0:
				DynamicElement ud = new DynamicElement();
				ud.mForceGenerator = new SpeederForceGenerator();
				mElementList.add(ud);
				break;
			case 1:
				DynamicElement pd = new DynamicElement();
				mElementList.add(pd);
				break;
			}
		}
	}
	
	public ElementPool(ArrayList<Element> elementList) {
		mElementList = elementList;
		mFirstUsedIdx = 0;
		mFirstFreeIdx = 0;
	}
	
	public ElementPool() {
		mElementList = new ArrayList<Element>();
	}
	
	/**
	 * Walks the whole list, released slots included, so every element gets reloaded.
	 */
	public void reload(GL10 gl) {
		for(oDIdx = mElementList.size() - 1; oDIdx >= 0; oDIdx--)
			mElementList.get(oDIdx).reload(gl);
	}

	/* Element managing functions. */
	
	public Element getElement(int idx) {
		if(mFirstUsedIdx < 0)
			return null;
		
		oRealIdx = (mFirstUsedIdx + idx) % mElementList.size();
		return mElementList.get(oRealIdx);
	}
	
	int oRealIdx;
	
	public int freeCount() {
		if(mFirstFreeIdx == mFirstUsedIdx) return 0;
		else if(mFirstUsedIdx < 0) return mElementList.size();
		else if(mFirstFreeIdx > mFirstUsedIdx) return mElementList.size() - (mFirstFreeIdx - mFirstUsedIdx);
		else return mFirstUsedIdx - mFirstFreeIdx;
	}
	
	public int usedCount() {
		return mElementList.size() - freeCount();
	}
	
	public Element obtainFreeElement() {
		if(mFirstFreeIdx == mFirstUsedIdx) {
			return null;
		} else {
			return mElementList.get(mFirstFreeIdx);
		}
	}
	
	/**
	 * Releases the count oldest elements without checking count against usedCount; if no used
	 * element is left, the ring is marked empty with -1.
	 */
	public void removeMany(int count) {
			mFirstUsedIdx += count;
			mFirstUsedIdx %= mElementList.size();
			if(count > 0 && mFirstUsedIdx == mFirstFreeIdx) mFirstUsedIdx = -1; // all released: empty, not full
	}
	
	public void addedOne() {
		if(mFirstUsedIdx < 0) mFirstUsedIdx = mFirstFreeIdx;
		mFirstFreeIdx++;
		mFirstFreeIdx %= mElementList.size();
	}
	
	/**
	 * Appends the element and claims the new last slot; afterwards first free always wraps to 0.
	 */
	public boolean addElement(Element e) {
		boolean b = mElementList.add(e);
		if(b) {
			mFirstFreeIdx = mElementList.size() - 1; // the new element sits at the end of the list
			addedOne();
		}
		
		return b;
	}

	public void applyForces(ElementPool impactedElements) {
		// Visits the used elements only, in ring order; released ones keep their state but act no more.
		for(oDIdx =  0; oDIdx < usedCount(); oDIdx++) {
			oElement = getElement(oDIdx);
			
			if(oElement != null && oElement.generatesForce()) {
			
				for(oDIdx2 = 0; oDIdx2 < impactedElements.usedCount(); oDIdx2++) {
					oImpactedElement = impactedElements.getElement(oDIdx2);
					
					/* Static elements can generate a force over dynamic elements. The intensity and direction of the force is set by the static elements themselves. */ 
					oForce = oElement.getImpactForce(oImpactedElement);
					
					if(oForce != null) {
						oImpactedElement.applyForce(oForce);
					}
				}
			}
		}
	}
	
	/**
	 * Collects every hit first and applies them afterwards, so no impacted element changes speed
	 * until every pair has been checked.
	 */
	public float applySpeedMultipliers(ElementPool impactedElements, VideoProducer videoProducer) {
		oElementsGeneratingImpact.clear();
		oImpactedElements.clear();
		oSpeedMultipliers.clear();
		oMissedCount = 0;
		
		oMultiplier = 1;
		
		// Start far beyond any real Z, so the first candidate always becomes the nearest.
		oZAuxMissed = 1000000000;
		oZAuxRed = 1000000000;
		
		for(oDIdx =  0; oDIdx < usedCount(); oDIdx++) {
			oElement = getElement(oDIdx);
			if(oElement != null && oElement.multipliesSpeed()) {
				for(oDIdx2 = 0; oDIdx2 < impactedElements.usedCount(); oDIdx2++) {
					oImpactedElement = impactedElements.getElement(oDIdx2);
					
					/* Static elements can generate a multiplication over dynamic elements. The intensity and direction of the multiplication is set by the static elements themselves. */ 
					oSpeedMultiplier = oElement.getSpeedMultiplier(oImpactedElement);
					
					if(oSpeedMultiplier != null) {
						oElementsGeneratingImpact.add(oElement);
						oImpactedElements.add(oImpactedElement);
						oSpeedMultipliers.add(oSpeedMultiplier);
					} else {
						// A positive element that the impacted element passed without hitting
						// counts as a miss; the nearest such element supplies the candidate X and
						// width.
						if(oElement.isPositiveAndHasBeenMissed(oImpactedElement)) {
							oMissedCount++;
							
							if(oElement.mCenterZ < oZAuxMissed) {
								oZAuxMissed = oElement.mCenterZ;
								oLastImpactCenterX = oElement.mCenterX;
								oLastImpactWidth = oElement.mShape.mWidth;
							}
						}
					}
				}
			}
		}
		
		oSlowerSpeedMultiplier = null;
		oElementWithSlowerMultiplier = null;
		oHasPositiveMultipliers = false;
		
		for(oDIdx = 0; oDIdx < oElementsGeneratingImpact.size(); oDIdx++) {
			oSpeedMultiplier = oSpeedMultipliers.get(oDIdx);
			oElement = oElementsGeneratingImpact.get(oDIdx);
			/* Get acceleration multipliers. */
			oImpactedElements.get(oDIdx).applySpeedMultiplier(oSpeedMultiplier);
			// Combines multipliers in hit order: speed-ups above 1 are added and the rest
			// multiply. Example starting from 1: hits of 1.5 then 0.5 give 2.5 then 1.25, while
			// 0.5 then 1.5 give 0.5 then 2.0.
			if(oSpeedMultiplier.mMultiplierZ > 1) {
				oMultiplier += oSpeedMultiplier.mMultiplierZ;
			} else {
				oMultiplier *= oSpeedMultiplier.mMultiplierZ;
			}
			/* Find the smallest of the deceleration multipliers. */
			if(oSlowerSpeedMultiplier == null) {
				oSlowerSpeedMultiplier = oSpeedMultiplier;
				oElementWithSlowerMultiplier = oElement;
			} else {
				if(oSpeedMultiplier.mMultiplierZ < oSlowerSpeedMultiplier.mMultiplierZ) {
					oSlowerSpeedMultiplier = oSpeedMultiplier;
					oElementWithSlowerMultiplier = oElement;
				}
			}
			
			// A speed-up records the Z of the impacted pool's first element and its generator's X
			// and width at once; a slowdown becomes the candidate only if its Z is the nearest so
			// far.
			if(oSpeedMultiplier.mMultiplierZ > 1) {
				mLastPositiveImpactZ = impactedElements.getElement(0).mCenterZ;
				oHasPositiveMultipliers = true;
				mLastImpactCenterX = oElement.mCenterX;
				mLastImpactWidth = oElement.mShape.mWidth;
			} else {
				if(oElement.mCenterZ < oZAuxRed) {
					oZAuxRed = oElement.mCenterZ;
					oLastImpactCenterX = oElement.mCenterX;
					oLastImpactWidth = oElement.mShape.mWidth;
				}
			}
		}
		
		// A null slowest multiplier means there was no hit at all. Misses then turn the result
		// into -1 and add an obstacle effect, but only if the impacted pool's first element is
		// more than 20 units from the last speed-up: with that speed-up at 1000, a position of
		// 1015 is spared and 1030 is not.
		if(!oHasPositiveMultipliers && oSlowerSpeedMultiplier == null && oMissedCount > 0) {
			if(Math.abs(impactedElements.getElement(0).mCenterZ - mLastPositiveImpactZ) > 20) {
				oMultiplier = -1;
				mLastImpactCenterX = oLastImpactCenterX;
				mLastImpactWidth = oLastImpactWidth;
				videoProducer.addObstacleEffect(true, 0.33f, 1, 1, .4f, .8f, 150);
			}
		}
		
		
		// A slowdown below 1 with no speed-up shows an effect scaled by the slowest multiplier and
		// tinted with its element's fill color.
		if(oSlowerSpeedMultiplier != null && oSlowerSpeedMultiplier.mMultiplierZ < 1 && !oHasPositiveMultipliers) {
			videoProducer.addObstacleEffect(
					true,
					oSlowerSpeedMultiplier.mMultiplierZ,
					oElementWithSlowerMultiplier.mFillRed,
					oElementWithSlowerMultiplier.mFillGreen,
					oElementWithSlowerMultiplier.mFillBlue,
					0.8f,
					-1
			);
			mLastImpactCenterX = oLastImpactCenterX;
			mLastImpactWidth = oLastImpactWidth;
		} else if(!oHasPositiveMultipliers) {
		}
			
		// The result is 1 when nothing hit and no penalty applied.
		return oMultiplier;
	}
	
	/**
	 * The values come from the last applySpeedMultipliers call; before any hit they are -1 and 0.
	 */
	public float getLastSpeedMultiplicationElementCenterX() {
		return mLastImpactCenterX;
	}
	
	public float getLastSpeedMultiplicationElementWidth() {
		return mLastImpactWidth;
	}
	
	/**
	 * Multiplies the time-speed factors of every gello effect and shows one effect each, with
	 * strength 1 minus its factor. Example: factors 0.8 and 0.5 return 0.4, with strengths 0.2 and
	 * 0.5.
	 */
	public float applyGelloEffectGenerators(ElementPool impactedElements, VideoProducer videoProducer) {
		oGelloEffectImpact = 1;
		for(oDIdx =  0; oDIdx < usedCount(); oDIdx++) {
			oElement = getElement(oDIdx);
			if(oElement != null && oElement.gelloes()) {
				for(oDIdx2 = 0; oDIdx2 < impactedElements.usedCount(); oDIdx2++) {
					oImpactedElement = impactedElements.getElement(oDIdx2);
					
					/* Static elements can generate a gello effect over dynamic elements. The intensity of the effect is set by the static elements themselves. */ 
					oGelloEffect = oElement.getGelloEffect(oImpactedElement);
					
					if(oGelloEffect != null) {
						oImpactedElement.applyGelloEffect(oGelloEffect);
						oGelloEffectImpact *= oGelloEffect.mTSpeedMultiplication;
						videoProducer.addObstacleEffect(
								true,
								1 - oGelloEffect.mTSpeedMultiplication,
								oElement.mFillRed,
								oElement.mFillGreen,
								oElement.mFillBlue,
								oElement.mFillAlpha,
								-1
						);
					}
				}
			}
		}
		
		return oGelloEffectImpact;
	}
	
	/**
	 * Walks the whole list rather than the used ring, so released dynamic elements keep updating
	 * too; unlike updateSize it does no null check.
	 */
	public void updateState(double elapsedTime, Brake brake) {
		for(oDIdx = 0; oDIdx < mElementList.size(); oDIdx++) {
			oElement = mElementList.get(oDIdx);
			if(oElement.isDynamic()) {
				mElementList.get(oDIdx).updateDynamicState(elapsedTime, brake);
			}
		}
	}
		
	public void updateSize(double elapsedTime) {
		for(oDIdx = 0; oDIdx < mElementList.size(); oDIdx++) {
			oElement = mElementList.get(oDIdx);
			if(oElement != null && oElement.isDynamic()) {
				mElementList.get(oDIdx).updateSize(elapsedTime);
			}
		}
	}
	
	/**
	 * Draws used elements from logical index min(usedCount - 1, 100) down to 0, so at most 101 of
	 * them, and only those from 150 behind to 500 ahead of the player. An empty ring starts at -1
	 * and draws nothing. An exception from one element is caught and printed, so the rest still
	 * draw.
	 */
	public void draw(GL10 gl, TrackCamera c, VideoProducer videoProducer, float playerZ) {
		for(oDIdx = Math.min(usedCount() - 1, 100); oDIdx >= 0; oDIdx--) {
			try {
				if(
					getElement(oDIdx).mCenterZ > playerZ - 150
					&& getElement(oDIdx).mCenterZ < playerZ + 500
				) {
					getElement(oDIdx).draw(gl, c, videoProducer, false);
				}
			} catch(Exception e) { e.printStackTrace(); }
		}
	}
}
