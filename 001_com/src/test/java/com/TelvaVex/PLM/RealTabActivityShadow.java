package com.TelvaVex.PLM;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Lets TabActivity run its own code (its TabHost from the tab_content layout, with a tab content
 * view) in place of Robolectric's ShadowTabActivity, whose getTabHost() hands out a detached
 * TabHost with no content view. Registered for every test in robolectric.properties.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {
}
