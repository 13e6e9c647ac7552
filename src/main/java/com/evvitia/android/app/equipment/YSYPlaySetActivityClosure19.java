package com.evvitia.android.app.equipment;

class YSYPlaySetActivityClosure19 implements Runnable {
    final YSYPlaySetActivity activity;

    YSYPlaySetActivityClosure19(YSYPlaySetActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.updateData(false);
    }
}
