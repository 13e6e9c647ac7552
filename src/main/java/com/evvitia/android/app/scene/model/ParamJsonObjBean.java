/*
 * Parameter definitions from a thing model, split into input and output lists. Each entry names a
 * parameter, its data type, and either its allowed values or a numeric range. Unlike the other
 * models, this class does not extend BaseModel.
 */
package com.evvitia.android.app.scene.model;

import java.util.List;
import java.util.Map;

/**
 * 物模型参数
 */
public class ParamJsonObjBean {
    /**
     * Either list can be null when the source has no parameters in that direction.
     */
    private List<IntOutParamBean> intParam; //输入参数
    private List<IntOutParamBean> outParam; //输出参数

    public List<IntOutParamBean> getIntParam() {
        return intParam;
    }

    public void setIntParam(List<IntOutParamBean> intParam) {
        this.intParam = intParam;
    }

    public List<IntOutParamBean> getOutParam() {
        return outParam;
    }

    public void setOutParam(List<IntOutParamBean> outParam) {
        this.outParam = outParam;
    }

    /**
     * Describes one parameter. Which value field applies depends on dataType: valueLenList for
     * bool or enum, valueRangeList for int.
     */
    public static class IntOutParamBean {
        private String paramCode;
        private String paramName;
        private String dataType; //bool enum int
        /**
         * Each map pairs a value with its description. The raw Map type leaves key and value types
         * unchecked.
         */
        private List<Map> valueLenList; //bool/enum 取值 {值:描述}
        /**
         * Read by position as minimum, maximum and step. For example, [0,100,1] allows the
         * integers 0 through 100. Elements are Object, so callers must convert them to numbers.
         */
        private List<Object> valueRangeList; //int 取值 [最小,最大,步长]
        /**
         * No meaning is set for these two fields in this class. They are stored as received.
         */
        private String type;
        private String code;

        public String getParamCode() {
            return paramCode;
        }

        public void setParamCode(String paramCode) {
            this.paramCode = paramCode;
        }

        public String getParamName() {
            return paramName;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public List<Map> getValueLenList() {
            return valueLenList;
        }

        public void setValueLenList(List<Map> valueLenList) {
            this.valueLenList = valueLenList;
        }

        public List<Object> getValueRangeList() {
            return valueRangeList;
        }

        public void setValueRangeList(List<Object> valueRangeList) {
            this.valueRangeList = valueRangeList;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
