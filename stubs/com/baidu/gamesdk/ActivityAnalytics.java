// Stand-in for Baidu's game SDK: analytics; records nothing, its lifecycle calls do nothing.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
    public ActivityAnalytics(Activity activity) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
