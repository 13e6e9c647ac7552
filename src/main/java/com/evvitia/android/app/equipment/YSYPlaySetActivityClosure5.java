package com.evvitia.android.app.equipment;

class YSYPlaySetActivityClosure5 implements Runnable {
    final YSYPlaySetActivity activity;

    YSYPlaySetActivityClosure5(YSYPlaySetActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.updateData(true);
    }
}
