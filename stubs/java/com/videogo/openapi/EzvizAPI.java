// Stand-in for the EZVIZ open SDK (com.videogo), not served: GET on the in-memory open platform.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.RestfulUtils;

public class EzvizAPI {
    private static EzvizAPI sInstance;

    public static synchronized EzvizAPI getInstance() {
        if (sInstance == null) {
            sInstance = new EzvizAPI();
        }
        return sInstance;
    }

    public Object get(String url, ApiResponse response) throws BaseException {
        return RestfulUtils.getInstance().get(url, response, true);
    }
}
