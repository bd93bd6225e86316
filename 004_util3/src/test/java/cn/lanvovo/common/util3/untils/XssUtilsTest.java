/*
 * Tests that checkXss flags script tags, their URL-encoded form, javascript: URLs, eval calls, src
 * attributes and on-event handlers in any letter case, and passes plain text and null.
 */
package cn.lanvovo.common.util3.untils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XssUtilsTest {

    @Test
    void flagsScriptTextInItsForms() {
        assertTrue(XssUtils.checkXss("<script>alert(1)</script>"));
        assertTrue(XssUtils.checkXss("%3Cscript%3E"));
        assertTrue(XssUtils.checkXss("JavaScript:void(0)"));
        assertTrue(XssUtils.checkXss("x eval(document.cookie)"));
        assertTrue(XssUtils.checkXss("img src='a'"));
        assertTrue(XssUtils.checkXss("ONCLICK=steal"));
    }

    @Test
    void passesPlainTextAndNull() {
        assertFalse(XssUtils.checkXss("北京市海淀区中关村大街1号 3+2"));
        // A lone percent sign must not be taken for an encoded tag.
        assertFalse(XssUtils.checkXss("100%"));
        assertFalse(XssUtils.checkXss(null));
    }
}
