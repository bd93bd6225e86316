/*
 * Drives single orders through the service's state machine and checks the results both through the
 * HTTP answers and directly through the mappers. The statuses seen are 1 after creation, 2 after
 * confirm, 3 after payment, 4 after hand-over, 6 after review and -1 after cancellation. A step
 * taken out of order is refused with its own return code. Other tests cover remarks, latest
 * customer info, the delivery-fee check, deletion across tables and the external request log, and
 * the two timeout jobs, which are invoked directly.
 */
package cn.lanvovo.decathlon.deliveryservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.lanvovo.decathlon.deliveryservice.dao.BookingOrderMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryBookingMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.PurchaseItemDetailMapper;
import cn.lanvovo.decathlon.deliveryservice.schedule.ScheduleDeliveryOrder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class OrderLifecycleTest extends DeliveryTestBase {

    @Autowired
    BookingOrderMapper bookingOrderMapper;
    @Autowired
    DeliveryBookingMapper deliveryBookingMapper;
    @Autowired
    PurchaseItemDetailMapper purchaseItemDetailMapper;
    @Autowired
    ScheduleDeliveryOrder scheduleDeliveryOrder;

    /**
     * Reads the status straight from the table. A deleted row comes back null and this throws, so
     * deleted orders are checked with the mappers directly.
     */
    private short status(int bookingNo) {
        return deliveryBookingMapper.selectByPrimaryKey(bookingNo).getStatus();
    }

    @Test
    void confirmWritesGoodsAndConfirmTimeOnce() throws Exception {
        String receiver = receiver();
        int bookingNo = createOrder(9001, 101, receiver);
        ok(confirm(bookingNo, receiver, "8500001", "8500002"));

        assertEquals(2, status(bookingNo));
        assertNotNull(deliveryBookingMapper.selectByPrimaryKey(bookingNo).getConfirmTime());
        assertEquals("2090012345678", bookingOrderMapper.selectByPrimaryKey(bookingNo).getMembershipId());
        // Goods rows come back in confirm order, with the counts 1 and 2 set by the helper.
        assertEquals(Arrays.asList("8500001:1", "8500002:2"), purchaseItemDetailMapper.selectByBookingNo(bookingNo).stream()
                .map(goods -> goods.getItemCode() + ":" + goods.getItemCount()).collect(Collectors.toList()));
        // A second confirm of a status 2 order is refused with 20305.
        assertEquals(20305, call(confirm(bookingNo, receiver, "8500003")).getIntValue("returnValue"));
        assertEquals(2, purchaseItemDetailMapper.selectByBookingNo(bookingNo).size(), "a refused confirm writes no goods");

        int next = createOrder(9001, 101, receiver);
        ok(confirm(next, receiver, "8500001"));
        // Two lines from the first order plus one from the second must give three distinct
        // purchasedodr_id values across both orders.
        assertEquals(3, new HashSet<>(new JdbcTemplate(dataSource).queryForList("SELECT purchasedodr_id FROM tbl_om_purchaseitemdetail"
                + " WHERE booking_no IN (?, ?)", Integer.class, bookingNo, next)).size(), "no two goods lines share an id");
    }

    @Test
    void payOnlyAConfirmedOrder() throws Exception {
        String receiver = receiver();
        int bookingNo = createOrder(9001, 101, receiver);
        // Paying a status 1 order is refused with 20306 before any confirm.
        assertEquals(20306, call(pay(bookingNo)).getIntValue("returnValue"));
        ok(confirm(bookingNo, receiver, "8500001"));
        ok(pay(bookingNo));
        assertEquals(3, status(bookingNo));
        assertNotNull(deliveryBookingMapper.selectByPrimaryKey(bookingNo).getPayTime());
        assertNull(bookingOrderMapper.selectByPrimaryKey(bookingNo).getMembershipId(), "payment without a membership id clears it");
    }

    @Test
    void handOverStoresTheIntervalThatTheStoreAverages() throws Exception {
        int bookingNo = paidOrder(104, receiver(), "8500001");
        // Backdating confirm_time by 2 days and 1 hour fixes the gap that hand-over measures; the
        // gap is stored as 20. The store average of exactly 2.0 assumes no other handed-over order
        // in store 104.
        backdate("tbl_om_deliverybooking", "confirm_time", bookingNo, 2 * DAY + 3600 * 1000L);
        ok(handOver(bookingNo));

        assertEquals(4, status(bookingNo));
        assertEquals(20, bookingOrderMapper.selectByPrimaryKey(bookingNo).getTimeInterval());
        assertEquals(2.0, ((Number) ok(get("/order/time/interval").param("storeNo", "104"))).doubleValue());
        // A second hand-over of a status 4 order is refused with 20307.
        assertEquals(20307, call(handOver(bookingNo)).getIntValue("returnValue"));
    }

    @Test
    void cancelOnlyAnUnconfirmedOrder() throws Exception {
        int bookingNo = createOrder(9002, 102, receiver());
        // The endpoint path is spelled cancle; the order drops to -1 and gets a cancel time.
        ok(staff(post("/order/cancle")).param("bookingNo", String.valueOf(bookingNo)));
        assertEquals(-1, status(bookingNo));
        assertNotNull(deliveryBookingMapper.selectByPrimaryKey(bookingNo).getCancleTime());
        // Cancelling again, or cancelling a paid order, gives 20305, the same code as a repeated
        // confirm.
        assertEquals(20305, call(staff(post("/order/cancle")).param("bookingNo", String.valueOf(bookingNo))).getIntValue("returnValue"));
        assertEquals(20305, call(staff(post("/order/cancle")).param("bookingNo", String.valueOf(paidOrder(101, receiver(), "1")))).getIntValue("returnValue"));
    }

    @Test
    void missingBookingNoIsRefused() throws Exception {
        // Each endpoint takes bookingNo differently, as a form parameter, a query parameter or a
        // JSON field, and each reports its absence with 20401.
        assertEquals(20401, call(staff(post("/order/handOver"))).getIntValue("returnValue"));
        assertEquals(20401, call(get("/order/tracker/query")).getIntValue("returnValue"));
        assertEquals(20401, call(staff(post("/order/payment")).content("{}")).getIntValue("returnValue"));
    }

    @Test
    void trackerListsEachStepWithItsOperator() throws Exception {
        int bookingNo = paidOrder(101, receiver(), "8500001");
        ok(handOver(bookingNo));
        JSONArray entries = tracker(bookingNo);
        // The tracker lists one entry per step in order. The first operator is the customer's name
        // from creation, and the next three are the staff name tied to adminNo 501.
        assertEquals(Arrays.asList(1, 2, 3, 4), entries.stream().map(e -> ((JSONObject) e).getIntValue("status")).collect(Collectors.toList()));
        assertEquals(Arrays.asList("李雷", "wang.li", "wang.li", "wang.li"), entries.stream().map(e -> ((JSONObject) e).getString("operatorName")).collect(Collectors.toList()));
    }

    @Test
    void reviewOnlyAHandedOverOrderThenDeleteIt() throws Exception {
        int bookingNo = paidOrder(101, receiver(), "8500001");
        // Review of a paid but not yet handed-over order is refused with 20210.
        assertEquals(20210, call(get("/order/review").param("bookingNo", String.valueOf(bookingNo))).getIntValue("returnValue"));
        ok(handOver(bookingNo));
        ok(get("/order/review").param("bookingNo", String.valueOf(bookingNo)));
        assertEquals(6, status(bookingNo));

        // Deleting removes the order's rows from the booking, order, goods and tracker tables. It
        // also sends a delete request to another service, which is checked through that service's
        // request log file.
        ok(delete("/order/delete").param("bookingNoList", String.valueOf(bookingNo)));
        assertNull(deliveryBookingMapper.selectByPrimaryKey(bookingNo));
        assertNull(bookingOrderMapper.selectByPrimaryKey(bookingNo));
        assertTrue(purchaseItemDetailMapper.selectByBookingNo(bookingNo).isEmpty());
        assertTrue(tracker(bookingNo).isEmpty());
        List<String> log = Files.readAllLines(Paths.get("/tmp/othermng.log"));
        // The trailing space keeps booking number 12 from matching a log line for 123.
        assertTrue(log.stream().anyMatch(line -> line.contains("DELETE /delivery/delete?bookingNos=" + bookingNo + " ")), "the review is deleted in reviewmng");
    }

    @Test
    void remarkIsShownWithTheOrder() throws Exception {
        String receiver = receiver();
        int bookingNo = createOrder(9001, 101, receiver);
        ok(staff(post("/order/remark")).param("bookingNo", String.valueOf(bookingNo)).param("staffComment", "请提前电话"));
        JSONObject page = (JSONObject) ok(get("/order/query").param("receiver", receiver));
        assertEquals("请提前电话", page.getJSONArray("list").getJSONObject(0).getString("staffComment"));
        // A 51-character comment is refused with 20311, and a missing comment with 20302.
        assertEquals(20311, call(staff(post("/order/remark")).param("bookingNo", String.valueOf(bookingNo))
                .param("staffComment", String.join("", Collections.nCopies(51, "x")))).getIntValue("returnValue"));
        assertEquals(20302, call(staff(post("/order/remark")).param("bookingNo", String.valueOf(bookingNo))).getIntValue("returnValue"));
    }

    @Test
    void latestCustomerInfoIsTheNewestBooking() throws Exception {
        // Two bookings for the same customer and store; the answer must be the later one.
        createOrder(9002, 103, receiver());
        String latest = receiver();
        createOrder(9002, 103, latest);
        JSONObject info = (JSONObject) ok(get("/order/latest/customerInfo").param("storeNo", "103").param("customerNo", "9002").param("bookingType", "2"));
        assertEquals(latest, info.getString("receiver"));
        // Leaving out bookingType is refused with 20312.
        assertEquals(20312, call(get("/order/latest/customerInfo").param("storeNo", "103").param("customerNo", "9002")).getIntValue("returnValue"));
    }

    @Test
    void deliveryFeeCheckFindsTheFeeItemJustUsed() throws Exception {
        // A fee code unique to the run, so the check can only find this order's fee item.
        String feeCode = "FEE" + receiver();
        ok(create(9001, orderBody(102, receiver(), feeCode)));
        assertEquals(true, ok(get("/order/deliveryfee/orderCheck").param("itemCode", feeCode).param("storeNo", "102")));
        // The same code in another store, or a different code in the same store, is not found.
        assertEquals(false, ok(get("/order/deliveryfee/orderCheck").param("itemCode", feeCode).param("storeNo", "103")));
        assertEquals(false, ok(get("/order/deliveryfee/orderCheck").param("itemCode", feeCode + "X").param("storeNo", "102")));
    }

    @Test
    void scheduleCancelsOrdersLeftUnconfirmedADayOrUnpaidTwoDays() throws Exception {
        String receiver = receiver();
        int staleUnconfirmed = createOrder(9001, 101, receiver);
        int freshUnconfirmed = createOrder(9001, 101, receiver);
        int staleUnpaid = createOrder(9001, 101, receiver);
        int youngUnpaid = createOrder(9001, 101, receiver);
        ok(confirm(staleUnpaid, receiver, "1"));
        ok(confirm(youngUnpaid, receiver, "1"));
        // Creation times are pushed back by a day and a minute for the unconfirmed order and two
        // days and a minute for one confirmed order. The other confirmed order gets only a day and
        // a minute, past the unconfirmed limit but short of the unpaid one.
        backdate("tbl_om_bookingorder", "creation_time", staleUnconfirmed, DAY + 60000);
        backdate("tbl_om_bookingorder", "creation_time", staleUnpaid, 2 * DAY + 60000);
        backdate("tbl_om_bookingorder", "creation_time", youngUnpaid, DAY + 60000);

        // The jobs are called directly instead of on their schedule. youngUnpaid, already
        // confirmed and over a day old, survives the first job, which shows that job leaves
        // confirmed orders alone.
        scheduleDeliveryOrder.cancleNotConfirmDeliveryOrder();
        scheduleDeliveryOrder.cancleNotPaymentDeliveryOrder();

        assertEquals(-1, status(staleUnconfirmed));
        assertEquals(1, status(freshUnconfirmed));
        assertEquals(-1, status(staleUnpaid));
        assertEquals(2, status(youngUnpaid));
        // Index 2 is the third entry after creation and confirm: the cancellation, recorded with
        // the system timeout operator name.
        JSONObject last = tracker(staleUnpaid).getJSONObject(2);
        assertEquals(-1, last.getIntValue("status"));
        assertEquals("系统超时", last.getString("operatorName"));
        assertFalse(tracker(youngUnpaid).stream().anyMatch(e -> ((JSONObject) e).getIntValue("status") == -1));
    }
}
