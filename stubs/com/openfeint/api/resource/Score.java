// Stand-in for the OpenFeint SDK's score: submissions are recorded here, keeping each board's
// best, and answered through the callback.
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

public class Score {
	public static final Map<String, Long> sBest = new HashMap<String, Long>();

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	private final long mScore;

	public Score(long score, String displayText) {
		mScore = score;
	}

	public void submitTo(Leaderboard board, SubmitToCB cb) {
		Long best = sBest.get(board.resourceID);
		boolean isNew = best == null || mScore > best;
		if (isNew)
			sBest.put(board.resourceID, mScore);
		System.out.println("openfeint: score " + mScore + " submitted to leaderboard " + board.resourceID);
		cb.onSuccess(isNew);
	}
}
