/*
 * Adds a resources list to the meta-code response by extending YSYPlayApiBaseModel, so one object
 * carries both getMeta().getCode() and getResources().
 */
package com.evvitia.android.app.equipment.model;

import java.util.List;

/**
 * 萤石设备资源（云台）返回：meta + resources
 */
public class YSYPlayApiResourcesModel extends YSYPlayApiBaseModel {

    /**
     * Null when the response has no resources, so check it before iterating.
     */
    private List<ResourcesBean> resources;

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    public static class ResourcesBean {

        /**
         * Each item ties a device serial to a resource id and a local index.
         */
        private String deviceSerial;
        private String resourceId;
        /**
         * Kept as text, so parse it before any numeric use.
         */
        private String localIndex;

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getLocalIndex() {
            return localIndex;
        }

        public void setLocalIndex(String localIndex) {
            this.localIndex = localIndex;
        }
    }
}
