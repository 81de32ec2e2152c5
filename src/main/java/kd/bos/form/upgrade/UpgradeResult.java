/*
 * Carries the outcome of an upgrade plugin hook as four parts: a success flag, a log, a prompt
 * text and error details. A result can be built from a map and turned back into a map with the
 * same four keys, so it can travel as plain data between callers. Its annotated accessors also
 * expose the four fields to scripts.
 */
package kd.bos.form.upgrade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.script.annotations.KSInsertMethod;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkPublic;

/** 实现IUpgradePlugin后的执行点返回
 */

@SdkPublic
@KSObject(name = "UpgradeResult")
public class UpgradeResult implements Serializable {

    private static final long serialVersionUID = -2047292066126319462L;
    
    private boolean success;
    private String log;    
    private String el;
    /**
     * errorInfo starts as an empty string, while log and el start as null.
     */
    private String errorInfo = "";
    
    /**
     * A result built with no data counts as successful.
     */
    public UpgradeResult() {
        this.success = true;
    }
    
    /**
     * A null map gives a successful result with log and el left null and errorInfo empty. Missing
     * keys fall back to true or to empty strings. getOrDefault uses the default only when a key is
     * absent, so a key that is present with a null value keeps that null.
     */
    public UpgradeResult(Map<String, Object> data) {
        if (data == null) {
            this.success = true;
            return;
        }
        this.success = (Boolean)data.getOrDefault("success", true);
        this.log = (String)data.getOrDefault("log", "");
        this.el = (String)data.getOrDefault("el", "");
        this.errorInfo = (String)data.getOrDefault("errorInfo", "");
    }
    
    /**
     * All four keys are written even when a value is null. Passing this map back to the map
     * constructor therefore restores the same field values.
     */
    public Map<String, Object> toMap(){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("success", this.success);
        data.put("log", this.log);
        data.put("el", this.el);
        data.put("errorInfo", this.errorInfo);
        return data;
    }

    /** 获取执行结果
     * @return true：成功，false：失败
     */
    @KSMethod
    @KSInsertMethod
    public boolean isSuccess() {
        return success;
    }

    /** 成功或失败
     * @param success  true:成功，false：失败
     */
    @KSMethod
    @KSInsertMethod
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** 获取返回的执行过程数据
     * @return 执行过程
     */
    @KSMethod
    @KSInsertMethod
    public String getLog() {
        return log;
    }

    /** 设置返回的执行过程数据
     * @param log 执行过程日志
     */
    @KSMethod
    @KSInsertMethod
    public void setLog(String log) {
        this.log = log;
    }

    /** 获取返回的提示内容
     * @return 提示内容
     */
    @KSMethod
    @KSInsertMethod
    public String getEl() {
        return el;
    }

    /** 设置返回的提示内容
     * @param el 提示内容
     */
    @KSMethod
    @KSInsertMethod
    public void setEl(String el) {
        this.el = el;
    }

    /** 获取返回的错误信息
     * @return 错误信息
     */
    @KSMethod
    @KSInsertMethod
    public String getErrorInfo() {
        return errorInfo;
    }

    /** 设置返回的错误信息
     * @param errorInfo 错误信息
     */
    @KSMethod
    @KSInsertMethod
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
