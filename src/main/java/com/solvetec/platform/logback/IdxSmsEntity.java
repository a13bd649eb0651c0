/*
 * Holds the string fields of one short-message transaction and turns them into a single log line
 * through toString, in the form LOG-IDX:{TRANDATE:...|TRANCODE:...|SRC:...|...}. Every field
 * starts as an empty string and is changed only through its setter. The line uses the same LOG-IDX
 * prefix as IdxEntity, so the two kinds of record differ only in their labels. The main method
 * prints the line for an empty instance.
 */
package com.solvetec.platform.logback;

public class IdxSmsEntity
{
    private String src = "";//源号码
    /**
     * Written under the TRANCODE label by toString.
     */
    private String jym = "";//交易码
    private String dst = "";//目的号码
    private String format ="";//短信内容编码格式
    private String content ="";//短信内容
    private String respcode = "";//返回代码
    private String respmsg = "";//返回描述
    private String other = "";//其他描述
    private String tranDate = "";//交易时间
    /**
     * Written under the MOBILETYPE label, between FORMAT and CONTENT.
     */
    private String mobileType = "";//运营商

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getJym() {
        return jym;
    }

    public void setJym(String jym) {
        this.jym = jym;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRespcode() {
        return respcode;
    }

    public void setRespcode(String respcode) {
        this.respcode = respcode;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String toString()
    {
        // None of the fields is null-checked here, so a field set to null prints as the text null;
        // the empty-string defaults print as nothing after the label.
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("LOG-IDX:{");
        sbuffer.append( "TRANDATE:" + tranDate );
        sbuffer.append("|");
        sbuffer.append( "TRANCODE:" + jym );
        sbuffer.append("|");
        sbuffer.append( "SRC:" + src );
        sbuffer.append("|");
        sbuffer.append( "DST:" + dst );
        sbuffer.append("|");
        sbuffer.append( "FORMAT:" + format );
        sbuffer.append("|");
        sbuffer.append( "MOBILETYPE:" + mobileType );
        sbuffer.append("|");
        // The content is inserted as given, so a value containing | or } can make the line harder
        // to split back into fields.
        sbuffer.append( "CONTENT:" + content );
        sbuffer.append("|");
        sbuffer.append( "TRANRESPCODE:" + respcode );
        sbuffer.append("|");
        sbuffer.append( "TRANRESPMSG:" + respmsg );
        sbuffer.append("|");
        sbuffer.append( "TRANOTHER:" + other );
        sbuffer.append("}");
        return sbuffer.toString();
    }

    /**
     * For a fresh instance this prints
     * LOG-IDX:{TRANDATE:|TRANCODE:|SRC:|DST:|FORMAT:|MOBILETYPE:|CONTENT:|TRANRESPCODE:|TRANRESPMSG:|TRANOTHER:}.
     */
    public static void main(String[] args) {
        IdxSmsEntity id = new IdxSmsEntity();
        System.err.println(id.toString());
    }
}
