/*
 * Rejects non-GET controller calls whose arguments contain XSS content, before the controller
 * method runs. The before advice first asks isRequestMethodGet whether a direct RequestMapping
 * annotation limits the method to GET, and skips the check if so. Otherwise hasXss walks the
 * arguments recursively: collections are flattened, objects whose class name matches ^cn.lanvovo
 * are expanded into their field values, and plain strings go to XssUtils.checkXss. The first hit
 * throws BusinessException with XSS_ERROR.
 */
package cn.lanvovo.common.aop;

import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.common.util3.untils.ReflexUtils;
import cn.lanvovo.common.util3.untils.XssUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 校验参数时使用的切面
 */
@Aspect
@Component
public class XSSAop {

  /**
   * Only controller methods under cn.lanvovo.decathlon with RequestMapping, PostMapping or
   * PutMapping are intercepted, so GetMapping handlers never reach this check.
   */
  @Pointcut("execution(* cn.lanvovo.decathlon.*.controller..*(..)) && " +
    "(@annotation(org.springframework.web.bind.annotation.RequestMapping) || " +
    "@annotation(org.springframework.web.bind.annotation.PostMapping) ||" +
    "@annotation(org.springframework.web.bind.annotation.PutMapping))")
  public void controllerPointcut() {
  }

  @Before("controllerPointcut()")
  public void before(JoinPoint joinPoint) {
    // Skipping here stops a RequestMapping declared with method = GET from being checked, even
    // though the pointcut matches it.
    if(isRequestMethodGet(joinPoint)) {
      return;
    }
    if (hasXss(joinPoint.getArgs())) {
      throw new BusinessException(ExceptionCode.XSS_ERROR);
    }
  }

  /**
   * @return 如果方法直接注解给出requestMethod = METHOD.GET, 则返回true
   */
  private boolean isRequestMethodGet(JoinPoint joinPoint) {
    Object[] args = joinPoint.getArgs();
    if (args == null || args.length == 0) {
      return false;
    }
    try {
      // The method is looked up by name alone, so with overloads the first match found decides.
      String methodName = joinPoint.getSignature().getName();
      Class targetClass = joinPoint.getTarget().getClass();
      Method method = ReflectionUtils.findMethod(targetClass, methodName, null);
      if (method != null && method.isAnnotationPresent(RequestMapping.class)) {
        RequestMapping annotation = method.getAnnotation(RequestMapping.class);
        RequestMethod[] requestMethods = annotation.method();
        if (requestMethods == null || requestMethods.length == 0) {
          return false;
        }
        // The result is true only if every listed method is GET, e.g. {GET, POST} gives false and
        // the arguments are checked.
        return Arrays.stream(requestMethods).allMatch(RequestMethod.GET::equals);
      }
    } catch (Throwable e) {
      // catch不用处理
      return false;
    }
    return false;
  }

  /**
   * @return 存在xss return true
   */
  private boolean hasXss(Object... args) {
    // Empty or null arguments return false, e.g. a controller method with no arguments.
    if (ObjectUtils.isEmpty(args)) {
      return false;
    }

    for (Object obj : args) {
      // ObjectUtils.isEmpty also skips empty strings and empty collections.
      if (!ObjectUtils.isEmpty(obj)) {
        // 集合类, 递归
        if (isCollection(obj)) {
          if (hasXss(collection2Objects(obj))) {
            return true;
          }
        }
        // 自定义类
        else if (isCustomizedObject(obj)) {
          // 使用反射获取类的所有字段捞出来递归函数
          if (hasXss(ReflexUtils.getAllFieldValue(obj, obj.getClass()))) {
            return true;
          }
        }

        // 字符串
        else if (isXss(obj)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Only an object whose class is exactly String is checked.
   */
  private boolean isXss(Object obj) {
    if (obj.getClass().equals(String.class)) {
      String value = (String) obj;
      if (XssUtils.checkXss(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 是否是自定义对象
   */
  private boolean isCustomizedObject(Object object) {
    String name = object.getClass().getName();
    Pattern pattern = Pattern.compile("^cn.lanvovo");
    if (pattern.matcher(name).find()) {
      return true;
    }
    return false;
  }

  /**
   * 判断是否是集合
   */
  private boolean isCollection(Object obj) {
    if (obj instanceof Collection) {
      return true;
    }
    return false;
  }

  /**
   * 集合转换成数组
   */
  private Object[] collection2Objects(Object obj) {
    Collection collection = (Collection) obj;
    return collection.toArray();
  }

}
