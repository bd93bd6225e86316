package cn.lanvovo.common.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovo.common.excel.annotation.Excel;
import cn.lanvovo.common.excel.convert.Converter;
import cn.lanvovo.common.excel.export.asyn.AsynExportExcel;
import cn.lanvovo.common.excel.export.sync.SyncExportExcel;
import cn.lanvovo.common.excel.load.asyn.AsynParseExcel;
import cn.lanvovo.common.excel.load.sync.SyncParseExcel;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

class ExcelReadWriteTest {

    /**
     * Shared by all tests, created once in connect and destroyed in close.
     */
    private static JedisConnectionFactory factory;
    private static RedisTemplate<String, Object> redisTemplate;

    /**
     * JUnit injects a fresh directory for each test; a second sheet() call within one test
     * overwrites items.xlsx there.
     */
    @TempDir
    File dir;

    /** Sheet row: a name and a count, the count parsed as a number. */
    public static class Item {
        /**
         * With the orders 1, 2 and 3 below, ExcelHelper yields the columns in the sequence count,
         * name, day.
         */
        @Excel(name = "名称", order = 2)
        private String name;
        @Excel(name = "数量", order = 1)
        private Integer count;
        @Excel(name = "日期", order = 3)
        private Date day;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getCount() {
            return count;
        }

        /**
         * Parses its text argument, so "two" or "12345678901" throws NumberFormatException; the
         * tests expect such rows to be reported as failed, not returned.
         */
        public void setCount(String count) {
            this.count = Integer.valueOf(count);
        }

        /**
         * day has no setter, so the export test assigns the field directly.
         */
        public Date getDay() {
            return day;
        }
    }

    /** The same columns read back as text. */
    public static class Line {
        /**
         * Every field is a String, so no cell can fail to convert; the sync test relies on this to
         * read row 4's oversized count as text.
         */
        private String name;
        private String count;
        private String day;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }
    }

    /**
     * Registered for Date to String in the export test; a date parsed from "2026-12-20" in the
     * default zone formats back to "2026-12-20".
     */
    public static class DayConverter implements Converter<Date, String> {
        @Override
        public String convert(Date source) {
            return new SimpleDateFormat("yyyy-MM-dd").format(source);
        }
    }

    /**
     * Maps sheet titles to bean property names. 备注 has no entry, and the tests expect its cell to
     * be skipped without failing the row.
     */
    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("名称", "name");
        COLUMNS.put("数量", "count");
        COLUMNS.put("日期", "day");
    }

    @BeforeAll
    static void connect() {
        // Assumes a local server on the default port; database 15 is selected.
        RedisStandaloneConfiguration config = new RedisStandaloneConfiguration("127.0.0.1", 6379);
        config.setDatabase(15);
        factory = new JedisConnectionFactory(config);
        // afterPropertiesSet must run before use because the factory and template are built
        // outside a Spring container.
        factory.afterPropertiesSet();
        redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(factory);
        // Only keys get a String serializer; hash values keep the template default, and the tests
        // cast them to String and parse them as JSON.
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.afterPropertiesSet();
    }

    @AfterAll
    static void close() {
        factory.destroy();
    }

    /** Rows: 1 good, 2 a count that is no number, 3 blank, 4 a count past Integer, 5 missing, 6 good. */
    private File sheet() throws Exception {
        File file = new File(dir, "items.xlsx");
        try (Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            Row title = sheet.createRow(0);
            title.createCell(0).setCellValue("名称");
            title.createCell(1).setCellValue("数量");
            // 备注 is a title that COLUMNS does not map.
            title.createCell(2).setCellValue("备注");
            Row row = sheet.createRow(1);
            row.createCell(0).setCellValue("跑步机");
            row.createCell(1).setCellValue("2");
            row.createCell(2).setCellValue("not mapped");
            row = sheet.createRow(2);
            row.createCell(0).setCellValue("瑜伽垫");
            row.createCell(1).setCellValue("two");
            // Row 3 has only an empty name cell; the tests expect it to be neither returned nor
            // reported as failed.
            sheet.createRow(3).createCell(0).setCellValue("");
            row = sheet.createRow(4);
            row.createCell(0).setCellValue("哑铃");
            // This is a numeric cell. Read as Line, its count is expected as the text 12345678901;
            // read as Item, the value overflows Integer.
            row.createCell(1).setCellValue(12345678901.0);
            // Sheet index 5 is never created. Row 6 has a name but no count cell, and Item is
            // still expected to accept it with count left null.
            row = sheet.createRow(6);
            row.createCell(0).setCellValue("跳绳");
            workbook.write(out);
        }
        return file;
    }

    /** How many of this process's open file handles point at the file. */
    private static long openHandles(File file) throws Exception {
        // Works only on Linux, because it reads the /proc/self/fd links; a link that cannot be
        // read counts as no match.
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.filter(handle -> {
                try {
                    return Files.readSymbolicLink(handle).equals(file.toPath().toAbsolutePath());
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    private static List<String> names(List<Item> items) {
        return items.stream().map(Item::getName).collect(Collectors.toList());
    }

    @Test
    void asynParseReadsGoodRowsAndReportsTheBadOne() throws Exception {
        File file = sheet();
        AsynParseExcel<Item> parser = new AsynParseExcel<>(file, Item.class, COLUMNS);
        // Asserted right after construction, so the parser is expected to have read and closed the
        // file before parse runs.
        assertEquals(0, openHandles(file), "the file is closed once read");
        List<Item> items = parser.parse();
        assertEquals(Arrays.asList("跑步机", "跳绳"), names(items));
        // Compared as sets, so the order of asynchronous failures does not matter; 2 and 4 are the
        // rows holding "two" and the overflowing count.
        assertEquals(new TreeSet<>(Arrays.asList(2, 4)), new TreeSet<>(parser.getErrors()));

        List<Integer> sizes = new ArrayList<>();
        // With batch size 1, each good row arrives as its own batch, so the two good rows give
        // sizes [1, 1]; the failed indices come back as the return value, in order.
        List<Integer> failed = new AsynParseExcel<>(sheet(), Item.class, COLUMNS).parseBatchExec(batch -> sizes.add(batch.size()), 1);
        assertEquals(Arrays.asList(1, 1), sizes);
        assertEquals(Arrays.asList(2, 4), failed);
    }

    @Test
    void syncParseReadsGoodRowsAndReportsTheBadOne() throws Exception {
        File file = sheet();
        SyncParseExcel<Line> lines = new SyncParseExcel<>(file, Line.class, COLUMNS);
        assertEquals(0, openHandles(file), "the file is closed once read");
        List<Line> parsed = lines.parse();
        // Reading into Line nothing fails, so only the blank row 3 is dropped.
        assertEquals(Arrays.asList("跑步机", "瑜伽垫", "哑铃", "跳绳"), parsed.stream().map(Line::getName).collect(Collectors.toList()));
        // The numeric cell 12345678901.0 is expected as plain digits, with no decimal point or
        // exponent.
        assertEquals("12345678901", parsed.get(2).getCount());

        List<Item> items = new ArrayList<>();
        // The callback receives each good row one at a time; the return value lists the failed row
        // indices in order.
        List<Integer> failed = new SyncParseExcel<>(sheet(), Item.class, COLUMNS).parseEachExec(items::add);
        assertEquals(Arrays.asList("跑步机", "跳绳"), names(items));
        assertEquals(Arrays.asList(2, 4), failed);
    }

    @Test
    void syncExportWritesTheAnnotatedColumnsAndItsProgress() throws Exception {
        Item item = new Item();
        item.setName("跑步机");
        item.setCount("3");
        // The nested class's private field can be reached from the enclosing test class.
        item.day = new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-20");
        // The out subdirectory is not created here, so the test relies on the export to make it.
        File file = new File(dir, "out/items.xls");
        String uuid = UUID.randomUUID().toString();
        // The second, empty Item has no name, count or day; the size check below expects it to
        // read back as a blank row that the parser skips.
        SyncExportExcel<Item> export = new SyncExportExcel<>(redisTemplate, new SyncExportExcel.AsynData(uuid, file.getPath()), Arrays.asList(item, new Item()));
        // Registered before run so the day cell is written as 2026-12-20 text, which Line reads
        // back unchanged.
        export.addConvert(Date.class, String.class, DayConverter.class);
        export.run();

        SyncParseExcel<Line> parser = new SyncParseExcel<>(file, Line.class, COLUMNS);
        List<Line> lines = parser.parse();
        assertEquals(1, lines.size(), "the empty item gives a blank row");
        assertEquals("3", lines.get(0).getCount());
        assertEquals("跑步机", lines.get(0).getName());
        assertEquals("2026-12-20", lines.get(0).getDay());
        // Progress is stored as JSON in a Redis hash under the task's uuid; a finished run is
        // expected to show 100 and available true.
        SyncExportExcel.AsynData progress = JSONObject.parseObject((String) redisTemplate.opsForHash().get(SyncExportExcel.redisHashKey, uuid), SyncExportExcel.AsynData.class);
        assertEquals(100, progress.getProgressBar());
        assertTrue(progress.getAvailable());
        // Removes this run's entry so the shared hash does not grow from one run to the next.
        redisTemplate.opsForHash().delete(SyncExportExcel.redisHashKey, uuid);
    }

    @Test
    void syncExportMarksAFailedTaskUnavailable() throws Exception {
        File blocker = new File(dir, "blocker");
        assertTrue(blocker.createNewFile());
        String uuid = UUID.randomUUID().toString();
        // The target's parent is a plain file, so no directory can be made there and the write
        // fails.
        SyncExportExcel<Line> export = new SyncExportExcel<>(redisTemplate, new SyncExportExcel.AsynData(uuid, new File(blocker, "x.xls").getPath()), new ArrayList<>());
        // run is expected to throw, yet still record the task, as checked below.
        assertThrows(RuntimeException.class, export::run);
        SyncExportExcel.AsynData progress = JSONObject.parseObject((String) redisTemplate.opsForHash().get(SyncExportExcel.redisHashKey, uuid), SyncExportExcel.AsynData.class);
        assertFalse(progress.getAvailable());
        redisTemplate.opsForHash().delete(SyncExportExcel.redisHashKey, uuid);
    }

    @Test
    void asynExportWritesTheGivenTitles() throws Exception {
        Line line = new Line();
        line.setName("瑜伽垫");
        line.setCount("2");
        File file = new File(dir, "lines.xlsx");
        Map<String, String> titles = new HashMap<>();
        titles.put("名称", "name");
        titles.put("数量", "count");
        // The titles are given explicitly in the sequence 数量, 名称, and the map turns each title
        // into a property name; the Line's day is not written.
        new AsynExportExcel<>(file, Line.class, Arrays.asList(line), Arrays.asList("数量", "名称"), titles).export();

        // Read back with COLUMNS, whose extra 日期 entry has no matching column in this file.
        List<Line> lines = new AsynParseExcel<>(file, Line.class, COLUMNS).parse();
        assertEquals(1, lines.size());
        assertEquals("瑜伽垫", lines.get(0).getName());
        assertEquals("2", lines.get(0).getCount());
    }
}
