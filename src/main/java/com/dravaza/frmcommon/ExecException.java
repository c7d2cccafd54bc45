/*
 * Checked exception whose type is fixed by the constructor used. A code alone or with data gives
 * BUSINESS_ERROR, a code with a sequence number gives SYSTEM_ERROR, and a code with a
 * verify-result collection gives VERIFY_ERROR. The shorter constructors delegate to the
 * three-argument forms with an empty data array. Fields that do not belong to the chosen type,
 * such as seqNo for a business error, stay null, and the nested exception is only set through
 * setEmbed.
 */
package com.dravaza.frmcommon;

import java.util.Collection;

public class ExecException extends Exception {

    private final static transient String mark =
        "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885"; // NOI18N

    public final static String NAME = "execError";

    /**
     * 系统错误
     */
    public final static int SYSTEM_ERROR = 1;
    
    /**
     * 业务要求不满足
     */
    public final static int BUSINESS_ERROR = 2;

    /**
     * 输入验证错误
     */
    public final static int VERIFY_ERROR = 3;

    //检验结果的分类
    private int errorTp;
    
    private String code;
    
    private String seqNo;
    
    //提供往前端传递检查结果的信息，主要用于在Action和Service之间的通信
    private Collection verifyResults;
    
    //提供往前端传递提示信息用的容器
    private Object[] data = new Object[0];

    private Exception embed;
    
    private ExecException(){}

    //业务要求不满足
    public ExecException(String code) {
        // Delegates with an empty array, so getData returns a zero-length array rather than null.
        this(code, new Object[0]);
    }

    //业务要求不满足
    public ExecException(String code, Object[] data) {
    	// A call passing a literal null as the second argument does not compile, because the
    	// Object[], String and Collection two-argument overloads all match.
    	super(code);
        this.errorTp = BUSINESS_ERROR;
        this.code = code;
        // Replaces the empty default, so a null passed here makes getData return null.
        this.data = data;
    }
    
    //系统错误
    public ExecException(String code, String seqNo) {
        this(code, seqNo, new Object[0]);
    }
    
    //系统错误
    public ExecException(String code, String seqNo, Object[] data) {
    	super(code);
        this.errorTp = SYSTEM_ERROR;
        this.code = code;
        this.seqNo = seqNo;
        this.data = data;
    }
    
    //输入验证不合格
    public ExecException(String code, Collection verifyResults) {
        this(code, verifyResults, new Object[0]);
    }

    //输入验证不合格
    public ExecException(String code, Collection verifyResults, Object[] data) {
    	super(code);
        this.errorTp = VERIFY_ERROR;
        this.code = code;
        this.verifyResults = verifyResults;
        this.data = data;
    }
    
    public int getType() {
        return this.errorTp;
    }
    
    public String getCode() {
        return this.code;
    }
    
    //获得跟踪码
    public String getSeqNo() {
        return this.seqNo;
    }
    
    //检验错误的信息
    public Collection getVerifyResults() {
        return this.verifyResults;
    }
    
    //获得提示信息
    public Object[] getData() {
        return this.data;
    }

    public Exception getEmbed() {
        return embed;
    }

    public void setEmbed(Exception embed) {
        this.embed = embed;
    }
}
