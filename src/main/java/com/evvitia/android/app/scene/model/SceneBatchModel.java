/*
 * Batch-operation data: a device category with the commands that can be applied to all its devices
 * at once. Each command pairs a model code and value with display names. Like ParamJsonObjBean,
 * this class does not extend BaseModel.
 */
package com.evvitia.android.app.scene.model;

import java.util.List;

/**
 * 批量操作:设备分类及其指令
 */
public class SceneBatchModel {
    private String className;
    private String classId;
    /**
     * The commands for this category. It can be null when none were supplied.
     */
    private List<CmdBean> cmd;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<CmdBean> getCmd() {
        return cmd;
    }

    public void setCmd(List<CmdBean> cmd) {
        this.cmd = cmd;
    }

    /**
     * One command. modelCode and modelValue are the data sent for the command, and instructName
     * and modelValueDesc are the text shown to the user.
     */
    public static class CmdBean {
        private String instructName;
        private String modelCode;
        /**
         * Kept as a string whatever the property's data type, so callers convert it as needed.
         */
        private String modelValue;
        private String modelValueDesc;

        public String getInstructName() {
            return instructName;
        }

        public void setInstructName(String instructName) {
            this.instructName = instructName;
        }

        public String getModelCode() {
            return modelCode;
        }

        public void setModelCode(String modelCode) {
            this.modelCode = modelCode;
        }

        public String getModelValue() {
            return modelValue;
        }

        public void setModelValue(String modelValue) {
            this.modelValue = modelValue;
        }

        public String getModelValueDesc() {
            return modelValueDesc;
        }

        public void setModelValueDesc(String modelValueDesc) {
            this.modelValueDesc = modelValueDesc;
        }
    }
}
