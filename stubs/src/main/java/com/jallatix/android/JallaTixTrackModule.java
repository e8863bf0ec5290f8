/* Stand-in for the JallaTix SNS SDK (not served): the tracking module only records each action. */
package com.jallatix.android;

import java.util.ArrayList;
import java.util.List;

public class JallaTixTrackModule {

	private static final JallaTixTrackModule instance = new JallaTixTrackModule();

	/** The recorded actions, each as its code and its action, in order. */
	public final List<Integer> codes = new ArrayList<Integer>();
	public final List<JallaTixAction> actions = new ArrayList<JallaTixAction>();

	public static JallaTixTrackModule getInstance() {
		return instance;
	}

	public synchronized void pushJallaTixAction(int code, JallaTixAction action) {
		codes.add(code);
		actions.add(action);
	}
}
