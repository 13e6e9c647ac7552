/*
 * Keeps per-step timeouts in milliseconds in one lazily created, process-wide instance, keyed by
 * integer node codes. Node 102 reads and writes the FindDevice holder, which starts at 60000 ms,
 * and node 101 the BindDevice holder, which starts at DEFAULT_TIMEOUT (30000 ms). setParam ignores
 * any other code, and getParam returns DEFAULT_TIMEOUT for it. A value set here is seen by every
 * later getParam caller, such as BindDeviceAction's timeout.
 */
package com.ralsadex.libsoftap.action;

public class ActionTimeOutParam {

    public static final long DEFAULT_TIMEOUT = 30 * 1000L;
    private static volatile ActionTimeOutParam instance;
    private BindDevice bindDevice;
    private FindDevice findDevice;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked recheck stops two threads from each creating one.
     */
    public static ActionTimeOutParam get() {
        if (instance == null) {
            synchronized (ActionTimeOutParam.class) {
                if (instance == null) {
                    instance = new ActionTimeOutParam();
                }
            }
        }
        return instance;
    }

    private ActionTimeOutParam() {
        bindDevice = new BindDevice();
        findDevice = new FindDevice();
    }

    public void setParam(int node, long param) {
        switch (node) {
            case 102:
                findDevice.setTimeOut(param);
                break;
            case 101:
                bindDevice.setTimeOut(param);
                break;
            default:
                break;
        }
    }

    public long getParam(int node) {
        switch (node) {
            case 102:
                return findDevice.getTimeOut();
            case 101:
                return bindDevice.getTimeOut();
            default:
                return DEFAULT_TIMEOUT;
        }
    }

    public static class FindDevice {

        private long timeOut = 60 * 1000L;

        public void setTimeOut(long timeOut) {
            this.timeOut = timeOut;
        }

        public long getTimeOut() {
            return timeOut;
        }
    }

    public static class BindDevice {
        private long timeOut = DEFAULT_TIMEOUT;

        public void setTimeOut(long timeOut) {
            this.timeOut = timeOut;
        }

        public long getTimeOut() {
            return timeOut;
        }
    }
}
