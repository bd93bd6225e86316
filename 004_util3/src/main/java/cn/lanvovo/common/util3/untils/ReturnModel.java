/*
 * Response envelope holding a status code, a message and an optional payload. data() and ok()
 * build fresh success envelopes with code 0 and message "ok", and Jackson leaves out null fields
 * when serializing.
 */
package cn.lanvovo.common.util3.untils;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 返回指定的数据结构
 * **/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReturnModel {
    private Integer returnValue;
    private String returnMsg;
    private Object Data;

    public ReturnModel(Integer returnValue, String returnMsg, Object data) {
        this.returnValue = returnValue;
        this.returnMsg = returnMsg;
        Data = data;
    }

    //成功数据
    public ReturnModel data(Object data){
        // Builds a new object and leaves the receiver unchanged, so any instance can serve as a
        // factory.
        ReturnModel returnModel = new ReturnModel();
        returnModel.setReturnValue(0);
        returnModel.setReturnMsg("ok");
        returnModel.setData(data);
        return returnModel;
    }
    //简单的ok
    public ReturnModel ok(){
        // Data stays null here, so the serialized form carries only the code and message.
        ReturnModel returnModel = new ReturnModel();
        returnModel.setReturnValue(0);
        returnModel.setReturnMsg("ok");
        return returnModel;
    }

    public ReturnModel() {
    }

    public Integer getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Integer returnValue) {
        this.returnValue = returnValue;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
