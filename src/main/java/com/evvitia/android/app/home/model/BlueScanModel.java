/*
 * Extends BaseModel with one private name field and no accessors.
 */
package com.evvitia.android.app.home.model;

import com.evvitia.android.app.common.ui.BaseModel;

public class BlueScanModel extends BaseModel {
    private String name;
}
