/*
 * Exercises order creation end to end. A valid order yields a bookingId and a single tracker
 * entry, while an unknown store or a missing delivery date fails with its own return code.
 * Script-like text anywhere in the body, nested fields included, is refused with code 10000.
 */
package cn.lanvovo.decathlon.deliveryservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class CreateOrderTest extends DeliveryTestBase {

    @Test
    void createOrderRecordsItAndItsFirstTrackerEntry() throws Exception {
        JSONObject created = (JSONObject) ok(create(9001, orderBody(101, receiver(), "FEE01")));

        // The bookingId must be twelve digits, the fixed run 010102, then four digits; the id is
        // passed as the message so a mismatch shows it.
        assertTrue(created.getString("bookingId").matches("\\d{12}010102\\d{4}"), created.getString("bookingId"));
        JSONArray entries = tracker(created.getIntValue("bookingNo"));
        assertEquals(1, entries.size());
        // The single entry has status 1 and carries the creating customer's name as its operator.
        assertEquals(1, entries.getJSONObject(0).getIntValue("status"));
        assertEquals("李雷", entries.getJSONObject(0).getString("operatorName"));
    }

    @Test
    void createOrderRejectsBadInputWithItsCode() throws Exception {
        // Store number 999 is refused with 20602, while the same body with store 101 succeeds.
        assertEquals(20602, call(create(9001, orderBody(999, receiver(), "FEE01"))).getIntValue("returnValue"));

        JSONObject noDate = orderBody(101, receiver(), "FEE01");
        noDate.remove("deliveryDateMs");
        JSONObject answer = call(create(9001, noDate));
        assertEquals(20301, answer.getIntValue("returnValue"));
        assertTrue(answer.getString("returnMsg").endsWith("deliveryDateMs can't be null"));
    }

    @Test
    void xssGuardRejectsScriptText() throws Exception {
        JSONObject body = orderBody(101, "<script>x</script>", "FEE01");
        assertEquals(10000, call(create(9001, body)).getIntValue("returnValue"));
        // The receiver is reset to plain text first, so only the nested itemName can trigger the
        // second refusal.
        body.put("receiver", receiver());
        body.getJSONObject("deliverGoods").put("itemName", "javascript:alert(1)");
        assertEquals(10000, call(create(9001, body)).getIntValue("returnValue"), "nested objects are checked too");
    }
}
