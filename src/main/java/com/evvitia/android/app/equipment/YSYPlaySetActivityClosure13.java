package com.evvitia.android.app.equipment;

class YSYPlaySetActivityClosure13 implements Runnable {
    final YSYPlaySetActivity activity;

    YSYPlaySetActivityClosure13(YSYPlaySetActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.updateData(false);
    }
}
