/*
 * Tests that ServletUtils.getMap converts each request parameter by its name: list names become
 * Integer arrays, number names Integer, time names a Date from epoch milliseconds, other names
 * String, and empty values null. The request is a Mockito mock backed by an ordered map.
 */
package cn.lanvovo.common.util3.untils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class ServletUtilsTest {

    private static HttpServletRequest request(String... namesAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // Arguments alternate name, value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getParameterNames()).thenReturn(Collections.enumeration(params.keySet()));
        params.forEach((name, value) -> when(request.getParameter(name)).thenReturn(value));
        return request;
    }

    @Test
    void typesEachParameterByItsName() {
        Map<String, Object> map = ServletUtils.getMap(request("bookingNoList", "[3, 4,x]", "storeNo", "101",
                "status", "-1", "pageSize", "20", "startTime", "86400000", "receiver", "李雷", "storeName", ""));

        // Elements are expected to be trimmed and parsed, with one that is not a number becoming
        // null instead of failing.
        assertArrayEquals(new Integer[]{3, 4, null}, (Integer[]) map.get("bookingNoList"));
        assertEquals(101, map.get("storeNo"));
        assertEquals(-1, map.get("status"));
        assertEquals(20, map.get("pageSize"));
        // 86400000 ms after the epoch is exactly one day in.
        assertEquals(new Date(86400000L), map.get("startTime"));
        assertEquals("李雷", map.get("receiver"));
        // The empty value stays as a key mapped to null, so the size is still 7.
        assertNull(map.get("storeName"));
        assertEquals(7, map.size());
    }

    @Test
    void rejectsANonNumberForANumberName() {
        // A non-number under a number name must throw, unlike inside a list.
        assertThrows(NumberFormatException.class, () -> ServletUtils.getMap(request("pageNo", "first")));
    }
}
