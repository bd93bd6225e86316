/*
 * Turns an HTTP request into Java data. getMap reads each form or query parameter and picks a type
 * from its name, using StringToIntegerLst for list values, while getJSONObject parses the request
 * body as JSON with fastjson.
 */
package cn.lanvovo.common.util3.untils;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * @description:  获取request对象相关值
 */
public class ServletUtils {

    /**
     * 遍历request.getParameterNames()是没有序列化的，值都是定死的，需要判断类型
     * 遍历request参数列表转换为map
     * **/
    public static Map<String,Object> getMap(HttpServletRequest request)
    {
        // 参数Map
        Enumeration em = request.getParameterNames();
        // 返回值Map
        Map<String,Object> map = new HashMap<>();
        while (em.hasMoreElements()) {
            String name = (String) em.nextElement();
            String value = request.getParameter(name);
            //判断有没有值，没有则放入null
            if (value == null || "".equals(value)) {
                map.put(name,null);
                continue;
            }
            //判断是否是list 类型参数，去掉首尾字符后按逗号拆分
            if(name.contains("List")){
                map.put(name,StringToIntegerLst(Arrays.asList(value.substring(1,value.length()-1).split(","))));
                continue;
            }
            //判断是否是int 类型参数但不是list类型
            if(name.contains("No")||name.contains("Type")||name.contains("status")||name.contains("page")){
                map.put(name,Integer.parseInt(value));
                continue;
            }
            //判断date类型
            if(name.contains("Time")){
                map.put(name,new Date(Long.parseLong(value)));
                continue;
            }
            //普通字符串
            map.put(name,value);
        }
        return map;
    }
    //字符串转化成Integer类型的集合
    public static  Integer[] StringToIntegerLst(List<String> inList)
    {
        // The array keeps the input length. Elements are trimmed, so ["1"," 2","3"] gives [1, 2, 3].
        // Parsing stops at the first bad element and later slots stay null.
        Integer[] list =new  Integer[inList.size()];
        try {
            for (int i = 0; i < inList.size(); i++) {
                list[i] =Integer.parseInt(inList.get(i).trim());
            }
        } catch (Exception e) {
          }
        return list;
    }

    /**
     * 获取request中的body集
     * **/
    public static JSONObject getJSONObject(HttpServletRequest request){
        // Read from request
        StringBuffer jb = new StringBuffer();
        String line = null;
        try {
            BufferedReader reader = request.getReader();
            // Lines are joined without their line breaks. A read error is swallowed, and whatever
            // was read so far is parsed.
            while ((line = reader.readLine()) != null)
                jb.append(line);
        } catch (Exception e) { }

        return JSONObject.parseObject(jb.toString());
    }


}
