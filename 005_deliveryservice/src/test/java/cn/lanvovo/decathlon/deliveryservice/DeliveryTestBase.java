/*
 * Boots the full application with a mock MVC client and the live data source, and supplies request
 * builders for each order step. Every answer is an envelope whose returnValue is 0 on success and
 * whose data holds the payload. call returns the envelope, and ok asserts success and unwraps
 * data. Orders move through createOrder, confirm, pay and handOver, and paidOrder chains the first
 * three. backdate rewrites timestamps in the database so time-based rules can be tested without
 * waiting.
 */
package cn.lanvovo.decathlon.deliveryservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.lanvovo.decathlon.deliveryservice.startup.DeliveryStartup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole service on the machine's MariaDB, Redis and the stand-in started by setup.sh,
 * driven through its HTTP layer. Every test makes its own orders, with receivers unique to the run.
 */
@SpringBootTest(classes = DeliveryStartup.class)
@AutoConfigureMockMvc
public abstract class DeliveryTestBase {

    /**
     * One day in milliseconds, 86,400,000; being a long, multiples such as 3 * DAY stay in long
     * arithmetic.
     */
    protected static final long DAY = 24 * 3600 * 1000L;

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected DataSource dataSource;

    /**
     * Gives R followed by an eight-digit number from 10000000 to 99999998, the upper bound being
     * exclusive. Tests that filter by receiver therefore see only their own orders unless two
     * draws collide.
     */
    protected static String receiver() {
        return "R" + ThreadLocalRandom.current().nextInt(10000000, 99999999);
    }

    /**
     * Reads the body as UTF-8 and parses it whatever the HTTP status, so refusals are checked
     * through returnValue rather than status.
     */
    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        byte[] body = mvc.perform(request).andReturn().getResponse().getContentAsByteArray();
        return JSON.parseObject(new String(body, StandardCharsets.UTF_8));
    }

    protected Object ok(MockHttpServletRequestBuilder request) throws Exception {
        JSONObject answer = call(request);
        // The whole envelope is the failure message, so a refused step shows both its code and its
        // message.
        assertEquals(0, answer.getIntValue("returnValue"), answer.toJSONString());
        return answer.get("data");
    }

    protected static MockHttpServletRequestBuilder staff(MockHttpServletRequestBuilder request) {
        // Marks the request as a staff action by adding adminNo 501 as a header and setting a JSON
        // content type.
        return request.header("adminNo", 501).contentType(MediaType.APPLICATION_JSON);
    }

    protected static JSONObject orderBody(int storeNo, String receiver, String feeCode) {
        // The order-preserving JSONObject keeps the fields in insertion order in the serialized
        // body.
        JSONObject body = new JSONObject(true);
        body.put("receiver", receiver);
        body.put("receiverPhone", "13812345678");
        body.put("receiverAddr", "北京市海淀区中关村大街1号院3号楼502室");
        body.put("storeNo", storeNo);
        body.put("elevatorFlag", true);
        body.put("duplexFlag", false);
        JSONObject fee = new JSONObject();
        fee.put("itemCode", feeCode);
        fee.put("itemName", "配送费");
        fee.put("salesPrice", 3000);
        body.put("deliverGoods", fee);
        // Three days ahead, so the date is still in the future when the request is handled.
        body.put("deliveryDateMs", System.currentTimeMillis() + 3 * DAY);
        return body;
    }

    protected static MockHttpServletRequestBuilder create(int customerNo, JSONObject body) {
        // The three headers identify the ordering customer, its scene type and its app id; body
        // and headers are both required by the create endpoint.
        return post("/order/create").contentType(MediaType.APPLICATION_JSON).content(body.toJSONString())
                .header("customerNo", customerNo).header("scenType", 1).header("appId", "wx01");
    }

    /** Creates an order and gives its bookingNo. */
    protected int createOrder(int customerNo, int storeNo, String receiver) throws Exception {
        return ((JSONObject) ok(create(customerNo, orderBody(storeNo, receiver, "FEE01")))).getIntValue("bookingNo");
    }

    protected static MockHttpServletRequestBuilder confirm(int bookingNo, String receiver, String... itemCodes) {
        // Starts from a create body so the receiver and date fields are present, then drops
        // storeNo and adds the booking number and a membership id.
        JSONObject body = orderBody(0, receiver, "FEE01");
        body.remove("storeNo");
        body.put("bookingNo", bookingNo);
        body.put("membershipId", "2090012345678");
        JSONArray goods = new JSONArray();
        for (int i = 0; i < itemCodes.length; i++) {
            JSONObject item = new JSONObject();
            item.put("itemCode", itemCodes[i]);
            item.put("itemName", "商品" + itemCodes[i]);
            // Counts run 1, 2, 3 in argument order, which the confirm test reads back as 8500001:1
            // and 8500002:2.
            item.put("itemCount", i + 1);
            goods.add(item);
        }
        body.put("goodsList", goods);
        return staff(post("/order/confirm")).content(body.toJSONString());
    }

    protected static MockHttpServletRequestBuilder pay(int bookingNo) {
        // Only the booking number is sent, with no membership id; the payment test relies on this
        // to see the membership id cleared.
        return staff(post("/order/payment")).content("{\"bookingNo\":" + bookingNo + "}");
    }

    protected static MockHttpServletRequestBuilder handOver(int bookingNo) {
        return staff(post("/order/handOver")).param("bookingNo", String.valueOf(bookingNo));
    }

    /** Creates an order and takes it through confirm and pay, ready to be handed over. */
    protected int paidOrder(int storeNo, String receiver, String... itemCodes) throws Exception {
        // Always created as customer 9001, so every chained order shares that customer's name as
        // its first tracker operator.
        int bookingNo = createOrder(9001, storeNo, receiver);
        ok(confirm(bookingNo, receiver, itemCodes));
        ok(pay(bookingNo));
        return bookingNo;
    }

    protected JSONArray tracker(int bookingNo) throws Exception {
        return (JSONArray) ok(get("/order/tracker/query").param("bookingNo", String.valueOf(bookingNo)));
    }

    /** Moves a column of an order's row back in time, as if it had been written days ago. */
    protected void backdate(String table, String column, int bookingNo, long millisAgo) {
        // Table and column become part of the SQL text, so they must be plain identifiers; the
        // time and the booking number are bound parameters. Example: a millisAgo of DAY + 60000
        // sets the column to a day and a minute before now.
        new JdbcTemplate(dataSource).update("UPDATE " + table + " SET " + column + " = ? WHERE booking_no = ?",
                new Date(System.currentTimeMillis() - millisAgo), bookingNo);
    }
}
