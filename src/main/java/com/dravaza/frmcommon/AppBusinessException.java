/*
 * Checked exception for a failed business check. It carries a failure code, which is also its
 * message, and a style that tells registration failures from input-verification failures. It can
 * also carry verify results, a nested exception and message arguments. The constructor chosen
 * fixes the style: the one taking a result collection gives VERIFY_STYLE, and every other public
 * one goes through the code-only constructor and gives REG_STYLE with an empty result list.
 * Callers read everything back through getters, and only the nested exception can be changed
 * afterwards.
 */
package com.dravaza.frmcommon;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 应用商业逻辑检查失败异常。
 *
 */
public class AppBusinessException extends Exception {

    private final static transient String mark =
        "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885"; // NOI18N

    /**
     * 校验样式：业务注册校验失败。
     */
    public final static int REG_STYLE = 1;
    
    /**
     * 校验样式：系统输入校验失败。
     */
    public final static int VERIFY_STYLE = 2;
    
    /**
     * 校验样式。有两种，有输入校验失败和业务注册校验失败两种。
     * - REG_STYLE, VERIFY_STYLE
     */
    protected int style;
    
    /**
     * code, 业务校验失败码。
     */
    protected String code;

    /**
     * embed, 嵌套的异常
     */
    protected Exception embed;

    /**
     * verifyResults 验证结果集。
     * {访问码}:{字段}?time={联合字段号},{错误位置},{紧急等级},{纠正码}?seq={联合字段号},0,0,{纠正码}
     */
    protected Collection verifyResults;

    /**
     * Stays null unless the Object[] constructor is used.
     */
    private Object[] arguments = null;
    
    /**
     * 应用商业逻辑检查失败异常构造子。
     */
    private AppBusinessException() {
        // 无操作！
    }

    /**
     * 应用商业逻辑检查失败异常构造子。
     *
     * @param code
     *            业务校验失败码。
     */
    public AppBusinessException(String code) {
    	super(code);
        this.code = code;
        // Starts as an empty list, so getVerifyResults is non-null for any exception built through
        // this constructor.
        this.verifyResults = new ArrayList();
        this.style = REG_STYLE;
    }

    /**
     * 应用商业逻辑检查失败异常构造子。
     *
     * @param code
     *            业务校验失败码。
     * @param verifyResults
     *            验证结果集。{访问码}:{字段}?time={联合字段号},{错误位置},{紧急等级},{纠正码}?seq={联合字段号},0,0,{纠正码}
     */
    public AppBusinessException(String code, Collection verifyResults) {
    	super(code);
        this.code = code;
        // Keeps the caller's collection itself, which may be null, so later changes to it show
        // through getVerifyResults.
        this.verifyResults = verifyResults;
        this.style = VERIFY_STYLE;
    }

    /**
     * 应用商业逻辑检查失败异常构造子。
     *
     * @param code
     *            业务校验失败码。
     * @param embed
     *            被嵌套的异常。
     */
    public AppBusinessException(String code, Exception embed) {
        this(code);
        this.embed = embed;
    }

    /**
     * Message arguments for the code; the style is REG_STYLE and the nested exception stays null
     * until setEmbed.
     */
    public AppBusinessException(String code, Object[] arguments) {
        this(code);
        this.arguments = arguments;
    }    
    
    /**
     * 取得校验样式。
     *
     * @return -
     */
    public int getStyle() {
        return style;
    }

    /**
     * 取得业务检验失败码。
     *
     * @return 业务检验失败码。
     */
    public String getCode() {
        return code;
    }

    /**
     * 取得被嵌套的异常。
     *
     * @return 被嵌套的异常。
     */
    public Exception getEmbed() {
        return embed;
    }

    /**
     * 取得验证结果集。
     *
     * @return 验证结果集。
     */
    public Collection getVerifyResults() {
        return verifyResults;
    }

    public Object[] getArguments() {
        return arguments;
    }
    
    /**
     * 设置被嵌套的异常。
     *
     * @param embed
     *            被嵌套的异常。
     */
    public void setEmbed(Exception embed) {
        this.embed = embed;
    }

}
