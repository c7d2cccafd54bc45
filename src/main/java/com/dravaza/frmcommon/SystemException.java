package com.dravaza.frmcommon;

import com.dravaza.frmcommon.util.CommUtilFactory;
import com.dravaza.frmcommon.util.DateTimeUtil;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * ICMZ系统异常。
 *
 * 
 */
public class SystemException extends RuntimeException {

    private final static transient String mark =
        "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885"; // NOI18N


    public final static int SEVERE = 0;

    public final static int WARNING = 1;

    /**
     * 联合字段号。 自动生成，用于在Log文件中查找提示信息。
     * - 系统运行时间查找凭证，由时间部分与三位随机数组成。
     */
    private String seqNo;

    /**
     * 错误编码。
     */
    private String code;

    /**
     * 被嵌套的异常。
     */
    private Throwable embedded;

    /**
     * 系统异常错误级别。
     */
    private int level;

    /**
     * 错误信息对应的参数。
     */
    private Object[] data;

    /**
     * 把一个SQL异常作为系统异常使用。代码可以自动根据SQL错误码转换为Level Servere或者Warning
     * 的系统异常。注意参数合法性的校验。
     *
     * @param embedded
     *            - 被嵌套的SQL异常. Not null!
     */
    public SystemException(SQLException embedded) {
        // The null selects the (String, SQLException) overload, so no SQL text is stored and data
        // stays null.
        this(null, embedded);
    }

    /**
     * 把一个SQL异常作为系统异常使用。代码可以自动根据SQL错误码转换为Level Servere或者Warning
     * 的系统异常。注意参数合法性的校验。
     *
     * @param sql
     *            - SQL调用时的SQL语句. Option
     * @param embedded
     *            - 被嵌套的SQL异常. Not null!
     */
    public SystemException(String sql, SQLException embedded) {
        this.embedded = embedded;
        this.seqNo = generateSeqNo();
        // data is filled only when SQL text is given. Otherwise getData returns null.
        if (sql != null) {
            this.data = new String[] { sql };
        }
        // embedded must not be null here, since its error code is read. Level 0 from the
        // translator maps to severe code E00005; any other value maps to warning W00003.
        if (CommUtilFactory.getSqlCodeTranslator()
                .getErrorLevel(embedded.getErrorCode()) == 0) {            
            this.code = "E00005";
            this.level = SystemException.SEVERE;
        } else {
            this.code = "W00003";
            this.level = SystemException.WARNING;
        }
    }

    /**
     * 把一个异常作为系统异常使用。注意参数合法性的校验。
     *
     * @param embedded
     *            - 被嵌套的异常. Not null!
     * @param level
     *            - Level.Severe| Level.Warning
     */
    public SystemException(Throwable embedded, int level) {
        this(null, embedded, level);
    }

    /**
     * 抛出一个系统异常。注意参数合法性的校验。
     *
     * @param code
     *            异常编码。 - NotNull
     * @param level
     *            - Level.Severe| Level.Warning
     */
    public SystemException(String code, int level) {
        this(code, null, level);
    }

    /**
     * 把一个异常作为系统异常使用。注意参数合法性的校验。
     *
     * @param code
     *            - 异常编码
     * @param embedded
     *            - 被嵌套的异常
     * @param level
     *            - Level.Severe| Level.Warning
     */
    public SystemException(String code, Throwable embedded, int level) {
        this.code = code;
        this.embedded = embedded;
        this.level = level;
        // No message is passed to the superclass. getMessage below supplies it from code or
        // embedded.
        this.seqNo = generateSeqNo();
    }

    /**
     * 把一个异常作为系统异常使用。注意参数合法性的校验。
     *
     * @param code
     *            - 异常编码
     * @param data
     *            - 错误信息对应的参数
     * @param embedded
     *            - 被嵌套的异常
     * @param level
     *            - Level.Severe| Level.Warning
     */
    public SystemException(String code, Object[] data, Throwable embedded, int level) {
        this.code = code;
        this.data = data;
        this.embedded = embedded;
        this.level = level;
        this.seqNo = generateSeqNo();
    }    
    
    /**
     * 取得被嵌套的异常。 - SQLException, Exception.
     *
     * @return 被嵌套的异常。
     */
    public Throwable getEmbeddedException() {
        return this.embedded;
    }

    /**
     * 取得联合字符号。 - 用系统时间和伪随机数生成.
     *
     * @return 联合字符号。
     */
    public String getSeqNo() {
        return this.seqNo;
    }

    /**
     * 取得异常的错误码。
     *
     * @return 异常的错误码。
     */
    public String getCode() {
        return this.code;
    }

    public Object[] getData() {
        return data;
    }
    
    /**
     * 取得异常的错误级别。 - Severe| Level.Warning
     *
     * @return 异常的错误级别。
     */
    public int getLevel() {
        return (this.level);
    }

    /**
     * 异常信息。注意不要和被嵌套的异常的信息混淆。 - Nullable.
     *
     * @return 异常信息。
     */
    public String getMessage() {
        // Falls back to the nested exception's message only when no code was given. Returns null
        // when both are null.
        if (this.code == null && this.embedded != null) {
            return (this.embedded.getMessage());
        }
        return (this.code);
    }

    /**
     * 取得被嵌套的异常。 - SQLException, Exception.
     *
     * @return 被嵌套的异常。
     */
    public Throwable getCause() {
        return (this.embedded);
    }

    /**
     * 生成联合字段号。 - 用系统时间和伪随机数生成.
     *
     * @return 联合字段号。
     */
    private String generateSeqNo() {
        // PLAIN_TIME text is followed by a three-digit random number from 100 to 999:
        // Math.random()*900+100 lies in [100, 1000) and the cast truncates. Two exceptions in the
        // same time unit can still get the same number.
        Calendar calendar = Calendar.getInstance();
        return DateTimeUtil.format(calendar, DateTimeUtil.PLAIN_TIME) +
            (int) (Math.random() * 900 + 100);
    }

}
