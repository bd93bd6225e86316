/*
 * Turns the first sheet of an Excel workbook into objects of a given class, using row 0 as the
 * header and a header-to-property map to pick a String setter for each column. An inner iterator
 * parses one data row at a time: rows with no usable value are passed over, and rows whose parsing
 * throws come out as null with their row numbers recorded. Each parse method drives that iterator
 * and delivers objects singly, in batches or as one list.
 */
package cn.lanvovo.common.excel.load.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.function.Consumer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.StringUtils;

public class SyncParseExcel<T> {
    private static final int SHEET_ROW = 0;
    private static final int TITLE_ROW = 0;
    private Workbook workbook;
    private Sheet sheet;
    private Row title;
    private File file;
    private Class<T> clazz;
    /**
     * Keys are header cell texts; values are property names, each needing a public setter taking
     * one String.
     */
    private Map<String, String> map;
    private List<Integer> errors = new ArrayList<>();

    public SyncParseExcel(File file, Class<T> clazz, Map<String, String> map) throws IOException {
        this.file = file;
        this.clazz = clazz;
        this.map = map;
        init();
    }

    public SyncParseExcel(String fileName, InputStream inputStream, Class<T> clazz, Map<String, String> map) throws IOException {
        this.clazz = clazz;
        this.map = map;
        init(fileName, inputStream);
    }

    private void init() throws IOException {
        // Only names ending in .xls, in any case such as "a.XLS", select the HSSF reader; every
        // other name, including .xlsx, goes to XSSF.
        boolean is03Excel = file.getName().matches("^.+\\.(?i)(xls)$");
        // The workbook is read whole into memory, so the file is closed right after.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            workbook = is03Excel ? new HSSFWorkbook(inputStream) : new XSSFWorkbook(inputStream);
        }
        // Only the first sheet is read, and its first row is the header for every later row.
        sheet = workbook.getSheetAt(SHEET_ROW);
        title = sheet.getRow(TITLE_ROW);
    }

    private void init(String fileName, InputStream inputStream) throws IOException {
        boolean is03Excel = fileName.matches("^.+\\.(?i)(xls)$");
        workbook = is03Excel ? new HSSFWorkbook(inputStream) : new XSSFWorkbook(inputStream);
        sheet = workbook.getSheetAt(SHEET_ROW);
        title = sheet.getRow(TITLE_ROW);
    }

    /**
     * 解析excel数据,返回解析失败的行数
     * 每解析完一行，作用到Consumer中进行过滤
     *
     * @param action 处理解析成功的数据
     * @return 失败的行数
     */
    public List<Integer> parseEachExec(Consumer<? super T> action) {
        List<Integer> errors = new ArrayList<>();
        // The cast gives access to lastRet, the zero-based sheet row of the record just returned.
        Itr itr = (Itr) iterator();
        while (itr.hasNext()) {
            T t = itr.next();
            if (Objects.nonNull(t)) {
                action.accept(t);
            } else {
                // A null record is a row whose parsing threw, which parseOneRow has also added to
                // the shared error list.
                errors.add(itr.lastRet);
            }
        }
        return errors;
    }

    /**
     * 批量解析数据，批量过滤
     *
     * @param action     对解析得到的数据按batchCount个一组进行过滤
     * @param batchCount 批量数量
     * @return 失败的行数
     */
    public List<Integer> parseBatchExec(Consumer<List<? extends T>> action, int batchCount) {
        List<Integer> errors = new ArrayList<>();
        List<T> list = new ArrayList<>();
        Itr itr = (Itr) iterator();
        while (itr.hasNext()) {
            T t = itr.next();
            if (Objects.nonNull(t)) {
                list.add(t);
            } else {
                errors.add(itr.lastRet);
            }
            // Failed rows do not count toward a batch; five good rows with batchCount 2 reach the
            // consumer as lists of 2, 2 and then 1.
            if (list.size() == batchCount) {
                action.accept(list);
                list = new ArrayList<>();
            }
        }
        // 执行剩余数据
        if (list.size() != 0) {
            action.accept(list);
        }
        return errors;
    }

    public List<T> parse() {
        // Only parse() resets the shared error list. The other parse methods let it grow, and
        // parseOneRow records each failed row in it.
        clearErrors();
        List<T> list = new LinkedList<>();
        Itr itr = (Itr) iterator();
        while (itr.hasNext()) {
            T t = itr.next();
            // Failed rows come back as null and are left out; their numbers are available through
            // getErrors.
            if (Objects.nonNull(t)) {
                list.add(t);
            }
        }
        return list;
    }

    private DataWrapper<T> parseOneRow(Row row) {
        // A missing row is passed over like an empty one, not counted as an error.
        if (row == null) {
            return new DataWrapper<>(null, true);
        }
        T instance = null;
        boolean flag = false;
        try {
            instance = clazz.newInstance();
            // getLastCellNum is one past the last cell index, so every cell is visited; cells
            // without a header cell are ignored.
            for (int j = 0; j < row.getLastCellNum(); j++) {
                Cell titleCell = title.getCell(j);
                if (titleCell != null) {
                    // Header texts not in the map are ignored; a header cell that is not text
                    // throws here and fails the row.
                    String fieldName = map.get(titleCell.getStringCellValue());
                    if (!StringUtils.isEmpty(fieldName)) {
                        // For a property "name" this looks up setName(String); if that public
                        // method is absent the lookup throws and the row fails.
                        String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                        Method method = clazz.getMethod(methodName, String.class);
                        String fieldValue = cellValueToString(row.getCell(j));
                        if (!StringUtils.isEmpty(fieldValue)) {
                            method.invoke(instance, fieldValue);
                            flag = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            addErrors(row.getRowNum());
            return new DataWrapper<>(null, false);
        }
        // A row that set no property, such as an all-blank one, yields no object and is passed
        // over.
        return flag ? new DataWrapper<>(instance, true) : new DataWrapper<>(null, true);
    }

    private String cellValueToString(Cell cell) {
        if (cell == null) {
            return null;
        }
        switch (cell.getCellTypeEnum()) {
            case NUMERIC:
                // Numeric cells, date cells included, become plain decimal text: 12345678901 reads
                // as 1.2345678901E10 from String.valueOf and toPlainString gives "12345678901",
                // while 3 stays "3.0".
                String s = String.valueOf(cell.getNumericCellValue());
                BigDecimal bigDecimal = new BigDecimal(s);
                return bigDecimal.toPlainString();
            case STRING:
                return cell.getStringCellValue();
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            // Blank, formula and error cells give null, so they set nothing.
            default:
                return null;
        }
    }

    private void addErrors(int num) {
        errors.add(num);
    }

    private void clearErrors() {
        errors.clear();
    }

    public List<Integer> getErrors() {
        List<Integer> list = new ArrayList<>();
        list.addAll(errors);
        return list;
    }

    public Iterator<T> iterator() {
        return new Itr();
    }

    /**
     * peek parses ahead into the queue so hasNext can answer, and next hands the queued record
     * out; records are null for failed rows.
     */
    private class Itr implements Iterator<T> {

        /**
         * 解析下一条记录的行号
         */
        int cursor = TITLE_ROW + 1;

        /**
         * 上一条处理的记录行号
         */
        int lastRet = -1;

        /**
         * 暂存peek()预先解析出的记录
         */
        Queue<T> queue = new LinkedList<>();

        @Override
        public boolean hasNext() {
            if (queue.size() > 0) {
                return true;
            } else {
                return peek();
            }
        }

        @Override
        public T next() {
            if (cursor > sheet.getLastRowNum()) {
                throw new NoSuchElementException();
            }
            // peek does not advance on a hit, so cursor still points at the queued record's row
            // and lastRet becomes that row.
            if (queue.size() > 0 || peek()) {
                lastRet = cursor;
                cursor++;
                return queue.poll();
            } else {
                throw new NoSuchElementException();
            }
        }

        /**
         * 查看下一条记录，有数据或解析失败的记录放入队列
         * @return 是否有下一条记录
         */
        public boolean peek() {
            while (cursor <= sheet.getLastRowNum()) {
                DataWrapper<T> dataWrapper = parseOneRow(sheet.getRow(cursor));
                // Only rows that produced an object or failed are handed out; the queue accepts
                // null, so a failure is queued as null.
                if (dataWrapper.t != null || !dataWrapper.skip) {
                    queue.add(dataWrapper.t);
                    return true;
                }
                lastRet = cursor;
                cursor++;
            }
            return false;
        }

        @Override
        public void remove() {
            // Advances past the row at cursor without parsing it, throwing once that moves beyond
            // the last row.
            lastRet = cursor;
            cursor++;
            if (cursor > sheet.getLastRowNum()) {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void forEachRemaining(Consumer<? super T> action) {
            while (hasNext()) {
                T t = next();
                // Unlike next, null records from failed rows are not passed to the action.
                if (Objects.nonNull(t)) {
                    action.accept(t);
                }
            }
        }
    }

    private class DataWrapper<T> {
        protected T t;
        /**
         * True for a row to pass over silently; false with a null t marks a failed row.
         */
        protected boolean skip;

        public DataWrapper(T t, boolean skip) {
            this.t = t;
            this.skip = skip;
        }
    }
}
