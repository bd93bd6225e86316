/*
 * Decides whether a string looks like script injection. It lowercases and URL-decodes the value
 * and rejects any angle bracket or quote outright. It then tries a series of regular expressions
 * for script tags, eval, javascript: and vbscript: schemes, alert and event handlers. Null input
 * counts as harmless.
 */
package cn.lanvovo.common.util3.untils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * @description: xss 防护工具
 */
public class XssUtils {
    /**
     * 判断是否含有xss化攻击
     * @param value
     * @return true : 有攻击  false: 安全
     */
    public static boolean checkXss(String value) {

        if (value != null) {
            try {
                // Lowercasing first lets every pattern below be written in lowercase only.
                value = value.toLowerCase();
                //解码时+会变成空格，先转义以保留原字符
                value = value.replace("+", "%2B");
                // For example, "%3Cb%3E" becomes "<b>" and is caught by the bracket test. A
                // malformed escape such as "%zz" throws, and the lowercased text is then checked
                // without decoding.
                value = URLDecoder.decode(value, "utf-8"); // 按utf-8解码
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            }

            // Any one of these four characters is enough to return true.
            if (value.contains("<") || value.contains(">") || value.contains("'") || value.contains("\"")) {
                return true;
            }
            // Strips NUL characters so that "java\0script:" still matches the scheme check below.
            value = value.replaceAll("\0", "");
            Pattern scriptPattern = Pattern.compile("<script>(.*?)</script>");
            if (scriptPattern.matcher(value).matches()) {
                return true;
            }

            scriptPattern = Pattern.compile("src\\s*=\\s*[('.*?')|(\".*?\")]");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }

            scriptPattern = Pattern.compile("</script>");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            scriptPattern = Pattern.compile("<script(.*?)>");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            scriptPattern = Pattern.compile("eval\\((.*?)\\)");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            scriptPattern = Pattern.compile("e\u00adxpression\\((.*?)\\)");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            scriptPattern = Pattern.compile("javascript:");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            // These are plain substring checks: any text containing "alert" or "onclick", even
            // inside an ordinary word, is reported.
            scriptPattern = Pattern.compile("alert");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            scriptPattern = Pattern.compile("onclick");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            // Requires exactly one whitespace character before "=", so "onload =" matches but
            // "onload=" does not.
            scriptPattern = Pattern.compile("onload\\s=");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }
            scriptPattern = Pattern.compile("vbscript\\s*:\\s*");
            if (scriptPattern.matcher(value).find()) {
                return true;
            }

        }
        return false;
    }


    /**
     * Prints true, since "<" is rejected by the bracket test.
     */
    public static void main(String[] args) {
        System.out.println(checkXss("<"));
    }
}
