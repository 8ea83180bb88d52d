/*
 * An Element that does nothing on its own: drawing and the force, speed-multiplier and gello hooks
 * are all empty, so a subclass such as Roof must override draw to show anything.
 */
package org.renlafen.game.engine;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.modelrenderers.ModelRenderer;

public class Platform extends Element {

	ArrayList<ModelRenderer> mModelRendererList = new ArrayList<ModelRenderer>();
	
	@Override
	void applyForce(Force f) {
		
	}

	@Override
	public void draw(GL10 gl, TrackCamera c, VideoProducer p,
			boolean useCachedPointers) {
	}

	@Override
	void applySpeedMultiplier(SpeedMultiplier sm) {
		
	}

	@Override
	void applyGelloEffect(GelloEffect gelloEffect) {
		
	}

}
