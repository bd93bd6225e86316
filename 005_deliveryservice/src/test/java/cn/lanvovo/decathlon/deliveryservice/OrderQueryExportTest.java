/*
 * Checks the read side of the service: paged and filtered order queries, the review list, and
 * export counts and rows. It also covers status statistics, asynchronous Excel export with
 * progress polling and a single download, Excel import that hands over marked rows, the PDF of
 * delivery slips, and the scheduled cleanup of old exports. Each test builds its own orders under
 * a fresh receiver and filters by it, so results can be compared against known counts. The
 * statistics test cannot filter that way, so it compares counts before and after. Generated files
 * are read back with POI and a PDF reader to check their content.
 */
package cn.lanvovo.decathlon.deliveryservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.lanvovo.common.excel.export.sync.SyncExportExcel;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryBookingMapper;
import cn.lanvovo.decathlon.deliveryservice.schedule.ScheduleClearExcel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class OrderQueryExportTest extends DeliveryTestBase {

    @Autowired
    DeliveryBookingMapper deliveryBookingMapper;
    @Autowired
    ScheduleClearExcel scheduleClearExcel;
    @Autowired
    RedisTemplate redisTemplate;

    /**
     * Collects the distinct values of one key across result rows, so store names can be compared
     * regardless of row order.
     */
    private static Set<String> column(JSONArray rows, String key) {
        Set<String> values = new HashSet<>();
        rows.forEach(row -> values.add(((JSONObject) row).getString(key)));
        return values;
    }

    @Test
    void queryPagesAndFiltersByStoreName() throws Exception {
        String receiver = receiver();
        int first = paidOrder(101, receiver, "8500001", "8500002");
        int second = createOrder(9001, 102, receiver);
        int third = createOrder(9001, 103, receiver);

        // pageNo starts at 0: page 0 of size 2 holds two orders and page 1 the remaining one,
        // while count reports all three on each page.
        JSONObject page = (JSONObject) ok(get("/order/query").param("receiver", receiver).param("pageNo", "0").param("pageSize", "2"));
        assertEquals(3, page.getIntValue("count"));
        assertEquals(2, page.getJSONArray("list").size());
        JSONObject last = (JSONObject) ok(get("/order/query").param("receiver", receiver).param("pageNo", "1").param("pageSize", "2"));
        assertEquals(1, last.getJSONArray("list").size());
        JSONArray all = page.getJSONArray("list");
        all.addAll(last.getJSONArray("list"));
        // Only the union of both pages is checked, not the order within or across pages.
        assertEquals(new HashSet<>(Arrays.asList(first, second, third)), new HashSet<>(all.toJavaList(JSONObject.class).stream().map(o -> o.getIntValue("bookingNo")).collect(Collectors.toList())));
        JSONObject paid = all.toJavaList(JSONObject.class).stream().filter(o -> o.getIntValue("bookingNo") == first).findFirst().get();
        assertEquals(2, paid.getJSONArray("goodsList").size());
        assertEquals("北京五棵松店", paid.getString("storeName"));

        // storeName matches on part of the name: 上海 finds the orders of stores 102 and 103, whose
        // names both contain it.
        JSONObject shanghai = (JSONObject) ok(get("/order/query").param("receiver", receiver).param("storeName", "上海"));
        assertEquals(2, shanghai.getIntValue("count"));
        assertEquals(new HashSet<>(Arrays.asList("上海浦东店", "上海虹桥店")), column(shanghai.getJSONArray("list"), "storeName"));
        // Only the paid order has status 3, and 深圳 matches the store of none of these orders.
        assertEquals(1, ((JSONObject) ok(get("/order/query").param("receiver", receiver).param("status", "3"))).getIntValue("count"));
        assertEquals(0, ((JSONObject) ok(get("/order/query").param("receiver", receiver).param("storeName", "深圳"))).getIntValue("count"));
    }

    @Test
    void reviewListAndExportCountAndList() throws Exception {
        String receiver = receiver();
        int bookingNo = paidOrder(102, receiver, "8500001");
        createOrder(9001, 101, receiver);

        // With 上海 the review list returns just the paid order in store 102, since the other order
        // is in store 101.
        JSONArray review = (JSONArray) ok(get("/order/list/query").param("receiver", receiver).param("storeName", "上海"));
        assertEquals(1, review.size());
        assertEquals(bookingNo, review.getJSONObject(0).getIntValue("bookingNo"));
        assertEquals(3, review.getJSONObject(0).getIntValue("status"));

        assertEquals(2, ok(post("/order/export/count").contentType(MediaType.APPLICATION_JSON).content("{\"receiver\":\"" + receiver + "\"}")));
        // An empty bookingNoList selects nothing rather than everything, so the count falls to 0.
        assertEquals(0, ok(post("/order/export/count").contentType(MediaType.APPLICATION_JSON).content("{\"receiver\":\"" + receiver + "\",\"bookingNoList\":[]}")));
        JSONArray rows = (JSONArray) ok(post("/order/export/list").contentType(MediaType.APPLICATION_JSON)
                .content("{\"receiver\":\"" + receiver + "\",\"storeName\":\"上海浦东\"}"));
        assertEquals(1, rows.size());
        JSONObject row = rows.getJSONObject(0);
        assertEquals("上海浦东店", row.getString("storeName"));
        // Status 3 is exported as the text 未交接, and paymentName is the staff name of the paying
        // admin.
        assertEquals("未交接", row.getString("status"));
        assertEquals("wang.li", row.getString("paymentName"));
        assertEquals("8500001", row.getString("itemCode"));
    }

    @Test
    void statisticsCountByStatusStoreAndTime() throws Exception {
        // Statistics count across all orders in the database, so the test records the counts first
        // and checks that the two new orders raise them.
        int unconfirmed = (Integer) ok(get("/order/statistics").param("status", "1"));
        int inStore = (Integer) ok(get("/order/statistics").param("status", "1").param("storeNo", "103"));
        String start = String.valueOf(System.currentTimeMillis() - 1000);
        // startTime is in epoch milliseconds, one second before now, so only orders created
        // afterwards add to this count.
        int sinceNow = (Integer) ok(get("/order/statistics").param("deliveryType", "2").param("startTime", start));
        createOrder(9001, 103, receiver());
        createOrder(9001, 101, receiver());

        assertEquals(unconfirmed + 2, ok(get("/order/statistics").param("status", "1")));
        assertEquals(inStore + 1, ok(get("/order/statistics").param("status", "1").param("storeNo", "103")));
        // Both new orders count under deliveryType 2.
        assertEquals(sinceNow + 2, ok(get("/order/statistics").param("deliveryType", "2").param("startTime", start)));
        // With only storeNo and neither status nor deliveryType, the count is 0, even though store
        // 103 has just gained an order.
        assertEquals(0, ok(get("/order/statistics").param("storeNo", "103")));
    }

    private JSONObject finishedExport(String uuid) throws Exception {
        // Polls up to 100 times at 100 ms intervals, about ten seconds, until progressBar reaches
        // 100; the finished progress object carries the file path.
        for (int i = 0; i < 100; i++) {
            JSONObject progress = (JSONObject) ok(get("/order/excel/progress").param("uuid", uuid));
            if (progress.getIntValue("progressBar") == 100) {
                return progress;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("export " + uuid + " did not finish");
    }

    private List<String> downloadedBookingIds(String uuid) throws Exception {
        byte[] file = mvc.perform(get("/order/excel/download").param("uuid", uuid)).andReturn().getResponse().getContentAsByteArray();
        List<String> ids = new ArrayList<>();
        try (Workbook workbook = new HSSFWorkbook(new ByteArrayInputStream(file))) {
            Sheet sheet = workbook.getSheetAt(0);
            int idColumn = 0;
            // Finds the booking-id column by its header in the first row, so the sheet must
            // contain that header.
            while (!"送货单号".equals(sheet.getRow(0).getCell(idColumn).getStringCellValue())) {
                idColumn++;
            }
            // getLastRowNum is the zero-based index of the last row, so the loop reads every data
            // row after the header.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                ids.add(sheet.getRow(i).getCell(idColumn).getStringCellValue());
            }
        }
        return ids;
    }

    private String bookingId(int bookingNo) throws Exception {
        // Looks the order up by its number and takes bookingId from the first row of the page.
        JSONObject page = (JSONObject) ok(get("/order/query").param("bookingNo", String.valueOf(bookingNo)));
        return page.getJSONArray("list").getJSONObject(0).getString("bookingId");
    }

    @Test
    void excelExportAllOrSelectedThenDownloadOnce() throws Exception {
        String receiver = receiver();
        int first = createOrder(9001, 101, receiver);
        int second = paidOrder(102, receiver, "8500001");

        // allFlag 1 exports every order matching the filters and returns the uuids of the jobs
        // started, one here.
        List<String> uuids = ((JSONArray) ok(get("/order/excel").param("allFlag", "1").param("receiver", receiver))).toJavaList(String.class);
        assertEquals(1, uuids.size());
        assertTrue(finishedExport(uuids.get(0)).getString("file").endsWith(uuids.get(0) + ".xls"));
        assertEquals(new HashSet<>(Arrays.asList(bookingId(first), bookingId(second))), new HashSet<>(downloadedBookingIds(uuids.get(0))));
        // A file can be downloaded only once; a second request for the same uuid gets 20317.
        assertEquals(20317, call(get("/order/excel/download").param("uuid", uuids.get(0))).getIntValue("returnValue"));

        // allFlag 0 exports only the orders in bookingNoList, which is passed as JSON array text.
        String selected = ((JSONArray) ok(get("/order/excel").param("allFlag", "0").param("bookingNoList", "[" + second + "]"))).getString(0);
        finishedExport(selected);
        assertEquals(Arrays.asList(bookingId(second)), downloadedBookingIds(selected));

        // allFlag 2 starts no export and returns an empty list; progress for an unknown uuid gives
        // 20316.
        assertTrue(((JSONArray) ok(get("/order/excel").param("allFlag", "2"))).isEmpty());
        assertEquals(20316, call(get("/order/excel/progress").param("uuid", "0-3-1-1")).getIntValue("returnValue"));
    }

    @Test
    void importHandsOverTheRowsMarkedHandedOver() throws Exception {
        int paid = paidOrder(101, receiver(), "8500001");
        int other = paidOrder(101, receiver(), "8500001");
        ByteArrayOutputStream sheet = new ByteArrayOutputStream();
        try (Workbook workbook = new HSSFWorkbook()) {
            Sheet rows = workbook.createSheet();
            // A header row comes first, then a paid order marked handed over, an id that matches
            // no order, and a second paid order marked not handed over.
            String[][] cells = {{"送货单号", "预约单状态"}, {bookingId(paid), "已交接"}, {"20000101000000000000", "已交接"}, {bookingId(other), "未交接"}};
            for (int i = 0; i < cells.length; i++) {
                Row row = rows.createRow(i);
                row.createCell(0).setCellValue(cells[i][0]);
                row.createCell(1).setCellValue(cells[i][1]);
            }
            workbook.write(sheet);
        }
        // adminNo 502 is sent as a parameter alongside the 501 header from staff. The hand-over
        // operator turns out to be zhang.wei rather than the wang.li seen for 501 elsewhere, so
        // the parameter is the one used.
        JSONObject result = (JSONObject) ok(staff(multipart("/order/import/excel")
                .file(new MockMultipartFile("file", "orders.xls", "application/vnd.ms-excel", sheet.toByteArray())).param("adminNo", "502")));

        // All three data rows count toward the total, and only the unknown id fails and is listed.
        // The row marked not handed over is neither failed nor applied, so that order stays at
        // status 3.
        assertEquals(3, result.getIntValue("totalCount"));
        assertEquals(1, result.getIntValue("failCount"));
        assertEquals(Arrays.asList("20000101000000000000"), result.getJSONArray("bookingIdList").toJavaList(String.class));
        assertEquals(4, (int) deliveryBookingMapper.selectByPrimaryKey(paid).getStatus());
        assertEquals(3, (int) deliveryBookingMapper.selectByPrimaryKey(other).getStatus());
        assertEquals("zhang.wei", tracker(paid).getJSONObject(3).getString("operatorName"));

        // A CSV upload is refused with 20225.
        assertEquals(20225, call(multipart("/order/import/excel").file(new MockMultipartFile("file", "orders.csv", "text/csv", "a,b".getBytes()))
                .param("adminNo", "502")).getIntValue("returnValue"));
    }

    /** Checks the PDF's page count and gives its page contents, where the slips' text stands in UTF-16BE. */
    private String pdf(int pages, String... params) throws Exception {
        MockHttpServletRequestBuilder request = get("/order/pdf");
        // Parameters come as name, value pairs, so params must have an even length.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        byte[] pdf = mvc.perform(request).andReturn().getResponse().getContentAsByteArray();
        PdfReader reader = new PdfReader(pdf);
        try {
            assertEquals(pages, reader.getNumberOfPages());
            StringBuilder content = new StringBuilder();
            for (int page = 1; page <= pages; page++) {
                // ISO-8859-1 maps each byte to one char, so the raw content stream becomes a
                // string that can be searched byte for byte.
                content.append(new String(reader.getPageContent(page), StandardCharsets.ISO_8859_1));
            }
            return content.toString();
        } finally {
            reader.close();
        }
    }

    private String bookingIdInPdf(int bookingNo) throws Exception {
        // Encodes the id as UTF-16BE and reads those bytes back as Latin-1, matching how the id
        // appears in the page content; a digit 1 becomes the two chars U+0000 and 1.
        return new String(bookingId(bookingNo).getBytes(StandardCharsets.UTF_16BE), StandardCharsets.ISO_8859_1);
    }

    @Test
    void pdfHasOneSlipPerGoodsItemOfEachSelectedOrderTwoToAPage() throws Exception {
        String receiver = receiver();
        // Three goods lines in all, at two slips to a page, make two pages for both the selected
        // export and the by-receiver export.
        int two = paidOrder(101, receiver, "8500001", "8500002");
        int one = paidOrder(101, receiver, "8500003");

        String selected = pdf(2, "allFlag", "0", "bookingNoList", "[" + two + "," + one + "]", "storeNo", "101");
        // split gives one piece more than there are slips of the order
        assertEquals(3, selected.split(bookingIdInPdf(two), -1).length);
        assertEquals(2, selected.split(bookingIdInPdf(one), -1).length);
        pdf(2, "allFlag", "1", "receiver", receiver);
        // allFlag 2 is refused with 20313 instead of producing a PDF.
        assertEquals(20313, call(get("/order/pdf").param("allFlag", "2")).getIntValue("returnValue"));
    }

    @Test
    void scheduleClearsExportsOlderThanADay() throws Exception {
        // A real temp file backs the stale export so its deletion can be observed; the fresh entry
        // has no file.
        File old = File.createTempFile("export", ".xls");
        SyncExportExcel.AsynData stale = new SyncExportExcel.AsynData(UUID.randomUUID().toString(), old.getPath());
        // Start dates of a day and a minute ago and of now put the two entries on either side of
        // the one-day limit.
        stale.setStartDate(new Date(System.currentTimeMillis() - DAY - 60000));
        SyncExportExcel.AsynData fresh = new SyncExportExcel.AsynData(UUID.randomUUID().toString(), null);
        fresh.setStartDate(new Date());
        for (SyncExportExcel.AsynData data : Arrays.asList(stale, fresh)) {
            // Each entry is written to both hashes, and the job must remove the stale one from
            // both.
            redisTemplate.opsForHash().put("excel_delivery_export_hash_key", data.getUuid(), JSONObject.toJSONString(data));
            redisTemplate.opsForHash().put("excel_export_hash_key", data.getUuid(), JSONObject.toJSONString(data));
        }

        scheduleClearExcel.clearDeliveryOrderExcel();

        assertFalse(old.exists());
        assertFalse(redisTemplate.opsForHash().hasKey("excel_delivery_export_hash_key", stale.getUuid()));
        assertFalse(redisTemplate.opsForHash().hasKey("excel_export_hash_key", stale.getUuid()));
        assertTrue(redisTemplate.opsForHash().hasKey("excel_delivery_export_hash_key", fresh.getUuid()));
        // The fresh entry is removed by hand so it does not linger in Redis after the test.
        redisTemplate.opsForHash().delete("excel_delivery_export_hash_key", fresh.getUuid());
        redisTemplate.opsForHash().delete("excel_export_hash_key", fresh.getUuid());
    }
}
