/*
 * Turns exceptions thrown from controllers into responses. A BusinessException or an
 * IllegalArgumentException becomes a JSON body holding returnMsg, returnValue and the request's
 * servlet path under Data. Any other Throwable is logged with that path and rethrown. Spring
 * chooses the handler whose exception type is the closest match, so the Throwable handler only
 * receives exceptions the other two do not cover.
 */
package cn.lanvovo.decathlon.deliveryservice.exception;

import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;

import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 定义全局异常处理器
 *
 */
@ControllerAdvice
public class GlobalExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	/*
	 * 对自定义异常返回自定义错误
	 */
	@SuppressWarnings("unchecked")
	@ExceptionHandler(value = BusinessException.class)
	@ResponseBody
	public JSONObject defaultErrorHandler(HttpServletRequest req, BusinessException e) throws Exception {
		JSONObject object=new JSONObject();
		object.put("returnMsg", e.getMessage());
		object.put("returnValue", e.getCode());
		object.put("Data", req.getServletPath());
		
		return object;
	}
	@SuppressWarnings("unchecked")
	@ExceptionHandler(value = IllegalArgumentException.class)
	@ResponseBody
	public JSONObject illegalArgumentExceptionHandler(HttpServletRequest req, IllegalArgumentException e) throws Exception {
		JSONObject object=new JSONObject();
		// The exception's own message is dropped, so every IllegalArgumentException gets the same
		// fixed DELIVERY_ILLEGAL_ARGUMENT message and code.
		object.put("returnMsg", ExceptionCode.DELIVERY_ILLEGAL_ARGUMENT.getMessage());
		object.put("returnValue", ExceptionCode.DELIVERY_ILLEGAL_ARGUMENT.getCode());
		object.put("Data", req.getServletPath());
		
		return object;
	}
	@ExceptionHandler(value = Throwable.class)
	public JSONObject exceptionHandle(HttpServletRequest req, Throwable e) throws  Throwable  {
		// The trailing exception argument makes SLF4J log the stack trace. Rethrowing it leaves
		// the response to the default error processing.
		logger.error("uri=[{}]", req.getServletPath(), e);
		throw e;
	}
}
