package com.zalnonor.returnzero;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The host's part of the sound pool: a sample loaded from an asset gets the asset's length as its
 * id (the app's sounds differ in length), and each play is handed to the host, so the start can
 * name the sounds played.
 */
@Implements(SoundPool.class)
public class ShadowSoundPoolAssets extends ShadowSoundPool {
	@Implementation
	protected int load(AssetFileDescriptor afd, int priority) {
		return (int) afd.getLength();
	}

	@Override
	@Implementation
	protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
		if (GameHost.current != null)
			GameHost.current.played(soundId, loop);
		return super._play(soundId, left, right, priority, loop, rate);
	}
}
