/*
 * Holds the outcome of one diagnostic check: which check ran, its result type, a message and
 * suggestion for display, and an IItemResult with check-specific details that can later write
 * itself into a JSON report. A check item such as SelfCheckDnsItem creates it, fills it through
 * the setters and returns it.
 */
package com.bytedance.topgo.base.diagnose;

import java.io.Serializable;

public class DiagnoseItemResult implements Serializable {
    /**
     * isChecked and failCount are public fields that callers set directly; both constructors start
     * them at false and 0.
     */
    public boolean isChecked;
    public int failCount;
    private String msg;
    private DiagnoseResultType result;
    private String suggest;
    private DiagnoseCheckType type;
    private IItemResult info;

    //检测类型的枚举 NET(网络)，PROXY(代理)，VPN(VPN),
    //PUBLIC_NETWORK(外网访问),PRIVATE_NETWORK(内网访问),DNS_SELFCHECK自侦察DNS,ACCESS_SELFCHECK自侦察访问

    public DiagnoseItemResult(){
        isChecked = false;
        failCount = 0;
    }

    public DiagnoseItemResult(DiagnoseCheckType type){
        isChecked = false;
        failCount = 0;
        this.type = type;
    }

    /**
     * Copies every field from other by plain assignment, so info ends up as the same object in
     * both results rather than a duplicate.
     */
    public void copyFrom(DiagnoseItemResult other){
        this.type = other.type;
        this.result = other.result;
        this.msg = other.msg;
        this.suggest = other.suggest;
        this.info = other.info;
        this.isChecked = other.isChecked;
        this.failCount = other.failCount;
    }

    public IItemResult getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    public DiagnoseResultType getResult() {
        return result;
    }

    public String getSuggest() {
        return suggest;
    }

    public DiagnoseCheckType getType() {
        return type;
    }

    public void setInfo(IItemResult info) {
        this.info = info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(DiagnoseResultType result) {
        this.result = result;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setType(DiagnoseCheckType type) {
        this.type = type;
    }

    /**
     * Leaves out isChecked and failCount.
     */
    @Override
    public String toString() {
        return "DiagnoseItemResult{" +
                "type=" + type +
                ", result=" + result +
                ", msg='" + msg + '\'' +
                ", suggest='" + suggest + '\'' +
                ", info=" + info +
                '}';
    }
}
