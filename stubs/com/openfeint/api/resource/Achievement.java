// Stand-in for the OpenFeint SDK's achievements: unlocks are recorded here and answered through
// the callback, newly unlocked the first time only.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.List;

public class Achievement {
	public static final List<String> sUnlocked = new ArrayList<String>();

	public abstract static class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}

	private final String mId;

	public Achievement(String id) {
		mId = id;
	}

	public void unlock(UnlockCB cb) {
		boolean isNew = !sUnlocked.contains(mId);
		if (isNew)
			sUnlocked.add(mId);
		System.out.println("openfeint: achievement " + mId + " unlocked" + (isNew ? "" : " again"));
		cb.onSuccess(isNew);
	}
}
