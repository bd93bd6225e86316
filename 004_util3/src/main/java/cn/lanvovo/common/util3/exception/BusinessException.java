/*
 * Unchecked exception that carries an Integer error code beside its message, built from an
 * ExceptionCode or from a code and a message.
 */
package cn.lanvovo.common.util3.exception;

/**
 * 业务异常, 携带错误码与错误信息
 */
public class BusinessException extends RuntimeException {

    private final Integer code;

    public BusinessException(ExceptionCode exceptionCode) {
        this(exceptionCode.getCode(), exceptionCode.getMessage());
    }

    public BusinessException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
