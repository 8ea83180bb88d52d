/*
 * Keeps dynamic elements in a list and, in list order, updates each one with the same time step
 * and brake and draws each one uncached. The list constructor stores the caller's list itself, so
 * later additions are shared by both.
 */
package org.renlafen.game.engine;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class DynamicElementPool{
	
	ArrayList<DynamicElement> mDynamicElementList = new ArrayList<DynamicElement>();
	
	int elementIndex = 0;
	
	public DynamicElementPool(ArrayList<DynamicElement> dynamicElementList){
		mDynamicElementList = dynamicElementList;
	}

	public DynamicElementPool() {
	}

	/**
	 * Returns the result of ArrayList.add, which is always true.
	 */
	public boolean addElement(DynamicElement d){
    	return mDynamicElementList.add(d);	    	
    }

	public void updateState(double deltaT, Brake brake){
		for(elementIndex = 0; elementIndex < mDynamicElementList.size(); elementIndex++){
			mDynamicElementList.get(elementIndex).updateDynamicState(deltaT, brake);
		}		
	}
	
	public void draw(GL10 gl, TrackCamera camera, VideoProducer v){
    	for(elementIndex = 0; elementIndex < mDynamicElementList.size(); elementIndex++){
    		if( elementIndex>1 ){
    			mDynamicElementList.get(elementIndex).draw(gl, camera, v, false);
    		}else{
    			mDynamicElementList.get(elementIndex).draw(gl, camera, v, false);
    		}
    	}
	}
}
