package com.zalnonor.returnzero;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the host needs to play the app's looping tracks: at the end of a loop Robolectric's
 * media player both restarts playback and schedules the next playback event again, so each loop
 * doubles the pending events until the main looper never empties. A start drops the playback
 * events still pending, so that playback goes on from one schedule.
 */
@Implements(MediaPlayer.class)
public class ShadowLoopingMediaPlayer extends ShadowMediaPlayer {
	@Override
	public void doStart() {
		for (Object event : getMediaInfo().events.values())
			getHandler().removeMessages(MEDIA_EVENT, event);
		super.doStart();
	}
}
