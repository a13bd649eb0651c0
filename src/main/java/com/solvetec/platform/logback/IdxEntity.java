/*
 * Holds the string fields of one transaction record and turns them into a single log line through
 * toString, in the form LOG-IDX:{TRANDATE:...|TRANCODE:...|...|TRANOTHER:...}. Every field starts
 * as an empty string and is read or replaced only through its getter and setter. The main method
 * prints the line for an empty instance.
 */
package com.solvetec.platform.logback;

public class IdxEntity
{

    private String mobile = "";

    /**
     * Written under the TRANCODE label by toString.
     */
    private String jym    = "";

    private String userId = "";

    private String respCode = "";

    private String respMsg = "";

    private String other = "";

    /**
     * payAcct and payeeAcct have accessors but are not part of the toString output.
     */
    private String payAcct = "";//付款账号

    private String payeeAcct = "";//收款账号

    /**
     * Written under the TRANAMT label by toString.
     */
    private String money = "";   //转账金额

    private String tranDate = "";//交易时间

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getPayAcct() {
        return payAcct;
    }

    public void setPayAcct(String payAcct) {
        this.payAcct = payAcct;
    }

    public String getPayeeAcct() {
        return payeeAcct;
    }

    public void setPayeeAcct(String payeeAcct) {
        this.payeeAcct = payeeAcct;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJym() {
        return jym;
    }

    public void setJym(String jym) {
        this.jym = jym;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String toString()
    {
        // Labels and order are fixed, so the line keeps the same shape whichever fields are set.
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("LOG-IDX:{");
        // tranDate and jym are appended without a null check, so a null set on them prints as the
        // text null; the guarded fields below print as empty on null.
        sbuffer.append( "TRANDATE:" + tranDate );
        sbuffer.append("|");
        sbuffer.append( "TRANCODE:" + jym );
        sbuffer.append("|");
        sbuffer.append( "TRANMOBILE:" + (mobile==null?"":mobile) );
        sbuffer.append("|");
        sbuffer.append( "USERID:" + (userId==null?"":userId) );
        sbuffer.append("|");
        sbuffer.append( "TRANAMT:" + (money==null?"":money) );
        sbuffer.append("|");
        sbuffer.append( "TRANRESPCODE:" + (respCode==null?"":respCode) );
        sbuffer.append("|");
        sbuffer.append( "TRANRESPMSG:" + (respMsg==null?"":respMsg) );
        sbuffer.append("|");
        sbuffer.append( "TRANOTHER:" + (other==null?"":other) );
        sbuffer.append("}");
        return sbuffer.toString();
    }

    /**
     * For a fresh instance this prints
     * LOG-IDX:{TRANDATE:|TRANCODE:|TRANMOBILE:|USERID:|TRANAMT:|TRANRESPCODE:|TRANRESPMSG:|TRANOTHER:}.
     */
    public static void main(String[] args) {
        IdxEntity id = new IdxEntity();
        System.err.println(id.toString());
    }
}
