/*
 * Keeps a ring of element groups that are handed out and released oldest first, on top of one
 * element pool that all groups draw from. mFirstUsedIdx and mFirstFreeIdx mark the used run of
 * slots: equal indices mean the ring is full, and -1 as first used means it is empty. Callers peek
 * a slot with obtainFreeElement, fill it, then claim it with addedOne; removeMany releases the
 * oldest groups together with their elements in the shared pool. Force, speed, gello, size and
 * draw calls forward to the element pool, while position updates walk the used groups themselves.
 */
package org.renlafen.game.engine;

import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ElementGroupPool {
	
	private final static String TAG = "ElementGroupPool";
	
	ArrayList<ElementGroup> mElementGroupList;
	
	/**
	 * Element pool shared by every group built in the capacity constructor; the other constructors
	 * leave it unset.
	 */
	ElementPool mElementPool;
	
	/**
	 * -1 means no group is in use: none has been added yet, or all were freed. getElementGroup
	 * then returns null, and freeCount reports the whole list as free.
	 */
	private int mFirstUsedIdx = -1; // Index for the first used element group in the mElementGroupList array.
	/**
	 * When it catches up with mFirstUsedIdx the ring is full: freeCount is 0 and obtainFreeElement
	 * returns null.
	 */
	private int mFirstFreeIdx = 0; // Index for the first free element group in the mElementGroupList array.
	
	/* Temporary variables to be reused on different functions. */
	
	Element oClosestElement;
	/**
	 * Starts far beyond any distance ahead, so the first element that qualifies in
	 * findNextHighlightableObstacle beats it.
	 */
	float oClosestZ = 1E10f;
	
	Element oElement;
	
	Element oImpactedElement;
	
	Force oForce;
	
	int oDIdx;
	int oDIdx2;
	
	int oFreeSpots;
	
	ElementGroup oGroup;
	ElementGroup oGroupToRemove;
	
	ForceGenerator oForceGenerator;
	
	/* Class constructors. */
	
	public ElementGroupPool() {
		mElementGroupList = new ArrayList<ElementGroup>();
	}
	
	/**
	 * Adopts the given list with both indices at 0, which freeCount reads as a full ring, so every
	 * group in the list counts as used. No element pool is set here.
	 */
	public ElementGroupPool(ArrayList<ElementGroup> elementGroupList) {
		mElementGroupList = elementGroupList;
		mFirstUsedIdx = 0;
		mFirstFreeIdx = 0;
	}
	
	/**
	 * Builds the shared element pool and fills the ring with groups that all take elements from
	 * it; the ring starts empty.
	 */
	public ElementGroupPool(Scenario s, int elementGroupsCapacity, int elementsPoolCapacity, int elementType) {
		mElementPool = new ElementPool(elementsPoolCapacity, elementType);
		mElementGroupList = new ArrayList<ElementGroup>(elementGroupsCapacity);
		
		for(int i = 0; i < elementGroupsCapacity; i++) {
			ElementGroup elementGroup = new ElementGroup(s, mElementPool);
			mElementGroupList.add(elementGroup);
		}
	}
	
	/* ElementGroup managing functions. */
	
	public ElementGroup getElementGroup(int idx) {
		if(mFirstUsedIdx < 0)
			return null;
		
		// The index counts from the oldest used group. Example: 10 slots with first used 8 and idx
		// 3 give slot 1.
		oRealIdx = (mFirstUsedIdx + idx) % mElementGroupList.size();
		return mElementGroupList.get(oRealIdx);
	}
	
	int oRealIdx;
	
	public int innerPoolFreeCount() {
		return mElementPool.freeCount();
	}

	public int freeCount() {
		// Example with 10 slots: first used 3 and first free 7 leave 6 free; first used 7 and a
		// wrapped first free of 3 leave 4 free.
		if(mFirstFreeIdx == mFirstUsedIdx) return 0;
		else if(mFirstUsedIdx < 0) return mElementGroupList.size();
		else if(mFirstFreeIdx > mFirstUsedIdx) return mElementGroupList.size() - (mFirstFreeIdx - mFirstUsedIdx);
		else return mFirstUsedIdx - mFirstFreeIdx;
	}
	
	public int usedCount() {
		return mElementGroupList.size() - freeCount();
	}
	
	/**
	 * Only peeks at the next slot, which stays free until addedOne claims it.
	 */
	public ElementGroup obtainFreeElement() {
		if(mFirstFreeIdx == mFirstUsedIdx) {
			return null;
		} else {
			return mElementGroupList.get(mFirstFreeIdx);
		}
	}
	
	int oElementCount;
	int oIdx;
	
	/**
	 * Releases the count oldest groups. Their elements are released from the shared pool as one
	 * total, which matches only if the groups took their elements from that pool in the same
	 * order. count must not exceed usedCount.
	 */
	public void removeMany(int count) {
		oElementCount = 0;
		
		for(oIdx = 0; oIdx < count; oIdx++) {
			oGroupToRemove = mElementGroupList.get((mFirstUsedIdx + oIdx) % mElementGroupList.size());
			oElementCount += oGroupToRemove.getElementCount();
		}
		
		mElementPool.removeMany(oElementCount);
		// With count 0 nothing moves, and an empty ring keeps -1, because Java's % keeps the sign
		// of -1.
		mFirstUsedIdx += count;
		mFirstUsedIdx %= mElementGroupList.size();
		if(count > 0 && mFirstUsedIdx == mFirstFreeIdx) mFirstUsedIdx = -1; // all freed: empty, not full
	}
	
	/**
	 * Claims the slot given by obtainFreeElement. A claim on an empty ring also makes that slot
	 * the first used.
	 */
	public void addedOne() {
		if(mFirstUsedIdx < 0) mFirstUsedIdx = mFirstFreeIdx;
		mFirstFreeIdx++;
		mFirstFreeIdx %= mElementGroupList.size();
	}
	
	/**
	 * Grows the ring by one slot and claims it at once. Starting from the no-argument constructor,
	 * each call leaves the ring full with first used at 0: after a second add there are 2 slots
	 * and first free wraps from 2 to 0.
	 */
	public boolean addElementGroup(ElementGroup e) {
		boolean b = mElementGroupList.add(e);
		if(b) {
			mFirstFreeIdx = mElementGroupList.size() - 1; // the new group sits at the end of the list
			addedOne();
		}
		
		return b;
	}

	/**
	 * Forces act between the elements of both element pools; the groups themselves play no part.
	 */
	public void applyForces(ElementGroupPool impactedElements) {
		mElementPool.applyForces(impactedElements.mElementPool);
	}
	
	public void applyForces(ElementPool impactedElements) {
		mElementPool.applyForces(impactedElements);
	}
	
	public float applySpeedMultipliers(ElementPool impactedElements, VideoProducer producer) {
		return mElementPool.applySpeedMultipliers(impactedElements, producer);
	}
	
	/**
	 * Drops the combined multiplier that the element pool computes; the ElementPool overload
	 * returns it.
	 */
	public void applySpeedMultipliers(ElementGroupPool impactedElements, VideoProducer producer) {
		mElementPool.applySpeedMultipliers(impactedElements.mElementPool, producer);
	}
	
	public float applyGelloEffectGenerators(ElementPool impactedElements, VideoProducer producer) {
		return mElementPool.applyGelloEffectGenerators(impactedElements, producer);
	}
	
	public void applyGelloEffectGenerators(ElementGroupPool impactedElements, VideoProducer producer) {
		mElementPool.applyGelloEffectGenerators(impactedElements.mElementPool, producer);
	}
	
	public void updateState(double elapsedTime, Brake brake) {
		mElementPool.updateState(elapsedTime, brake);
	}
	
	/**
	 * Walks only the used groups in ring order and updates those whose initial Z is less than 500
	 * ahead of the player, which also takes in groups already behind. The used count is read once
	 * before the loop.
	 */
	public void updatePositionAndBoost(double elapsedTime, float playerZ) {
		oUsedCount = usedCount();
		
		for(oIdx = 0; oIdx < oUsedCount; oIdx++) {			
			oGroup = mElementGroupList.get((mFirstUsedIdx + oIdx) % mElementGroupList.size());
			if(oGroup.getInitialZ() - playerZ < 500) {
				oGroup.updatePositionAndBoost(elapsedTime, playerZ);
			}
		}
	}
	
	int oUsedCount;
	
	public void updateSize(double elapsedTime) {
		mElementPool.updateSize(elapsedTime);	
	}

	/**
	 * Scans the element pool's used elements in ring order and returns the first one at least 50
	 * units ahead of the player; since oClosestZ starts at 1E10, that first match is returned at
	 * once. It is also kept in oClosestElement, and null comes back when nothing qualifies.
	 */
	public Element findNextHighlightableObstacle(float playerZ) {
		oClosestZ = 1E10f;
		
		for(oIdx = 0; oIdx < mElementPool.usedCount(); oIdx++) {
			oElement = mElementPool.getElement(oIdx);
			
			Log.i(TAG, "Distance: " + (oElement.mCenterZ - playerZ));
			
			if(
					oElement.mCenterZ - playerZ < oClosestZ
					&& oElement.mCenterZ - playerZ >= 50
			) {
				oClosestZ = oElement.mCenterZ - playerZ;
				this.oClosestElement = oElement;
				return oClosestElement;
			}
		}
		
		return null;
	}
	
	public void draw(GL10 gl, TrackCamera c, VideoProducer videoProducer, float playerZ) {
		mElementPool.draw(gl, c, videoProducer, playerZ);
	}
}
