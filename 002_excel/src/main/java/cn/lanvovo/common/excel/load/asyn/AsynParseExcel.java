/*
 * Turns the data rows of a workbook's first sheet into beans, reading row 0 as titles and calling,
 * for each titled cell, the String setter of the field that title maps to. Itr walks the rows
 * lazily from row 1, skipping rows that are absent or set no field, and yielding null for rows
 * whose parsing threw. parse keeps only the beans, while parseEachExec and parseBatchExec hand
 * beans to a consumer and return the sheet row numbers of failed rows. parseOneRow also appends
 * each failed row number to the shared errors list that getErrors copies out.
 */
package cn.lanvovo.common.excel.load.asyn;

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
import java.util.Queue;
import java.util.function.Consumer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.StringUtils;

public class AsynParseExcel<T> {

    /**
     * Serves as the sheet index for getSheetAt and, plus one, as Itr's first data row; TITLE_ROW
     * names the title row.
     */
    private static final int SHEET_ROW = 0;
    private static final int TITLE_ROW = 0;

    /**
     * POI Workbook
     */
    private Workbook workbook;

    /**
     * POI Sheet
     */
    private Sheet sheet;

    /**
     * 标题行
     */
    private Row title;

    /**
     * excel文件
     */
    private File file;

    /**
     * 数据类型
     */
    private Class<T> clazz;

    /**
     * 标题：字段的映射
     */
    private Map<String, String> map;

    /**
     * 转换失败的行
     */
    private List<Integer> errors;

    public AsynParseExcel(File file, Class<T> clazz, Map<String, String> map) throws IOException {
        this.errors = new ArrayList<>();
        this.file = file;
        this.clazz = clazz;
        this.map = map;
        init();
    }

    public AsynParseExcel(String fileName, InputStream inputStream, Class<T> clazz, Map<String, String> map) throws IOException {
        this.errors = new ArrayList<>();
        this.clazz = clazz;
        this.map = map;
        init(fileName, inputStream);
    }

    private void init() throws IOException {

        // A case-insensitive .xls selects HSSF; any other name, including .xlsx, selects XSSF.
        boolean is03Excel = file.getName().matches("^.+\\.(?i)(xls)$");

        // The workbook is read whole into memory, so the file is closed right after.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            workbook = is03Excel ? new HSSFWorkbook(inputStream) : new XSSFWorkbook(inputStream);
        }
        sheet = workbook.getSheetAt(SHEET_ROW);
        // A sheet with no row 0 leaves title null, and parseOneRow then fails on every row that
        // has cells.
        title = sheet.getRow(TITLE_ROW);
    }

    private void init(String fileName, InputStream inputStream) throws IOException {
        boolean is03Excel = fileName.matches("^.+\\.(?i)(xls)$");

        // Unlike init(), this path leaves inputStream open; closing it stays with the caller.
        workbook = is03Excel ? new HSSFWorkbook(inputStream) : new XSSFWorkbook(inputStream);
        sheet = workbook.getSheetAt(SHEET_ROW);
        title = sheet.getRow(TITLE_ROW);
    }

    /**
     * 解析Excel，转为数据列表
     * 对每一条记录执行一个操作
     *
     * @param action 对每一条记录的操作
     * @return 转换失败的记录行号列表
     */
    public List<Integer> parseEachExec(Consumer<? super T> action) {
        List<Integer> errors = new ArrayList<>();
        Itr itr = (Itr)iterator();
        while (itr.hasNext()) {
            T t = itr.next();
            if (t != null) {
                action.accept(t);
            } else {
                // lastRet is the sheet row number of the value next just returned, so it names the
                // failed row.
                errors.add(itr.lastRet);
            }
        }
        return errors;
    }

    /**
     * 解析Excel，转为数据列表
     * 对批量记录执行操作
     * @param action 对批量数据的操作
     * @param batchCount 批量数据记录个数
     * @return 错误行号列表
     */
    public List<Integer> parseBatchExec(Consumer<List<? extends T>> action, int batchCount) {
        List<Integer> errors = new ArrayList<>();
        List<T> list = new ArrayList<>();
        Itr itr = (Itr)iterator();
        while (itr.hasNext()) {
            T t = itr.next();

            if (t != null) {
                list.add(t);
            } else {
                errors.add(itr.lastRet);
            }
            // Null (failed) rows are left out of batches and reported. Each batch is a fresh list, so the
            // consumer may keep it.
            if (list.size() == batchCount) {
                // A negative batchCount never matches, so all beans arrive in the single call
                // after the loop.
                action.accept(list);
                list = new ArrayList<>();
            }
        }
        // Passes on the remainder; for example, 25 beans with batchCount 10 give calls of 10, 10
        // and 5.
        if (list.size() != 0) {
            action.accept(list);
        }
        return errors;
    }

    /**
     * 解析Excel，转为数据列表
     * @return 数据列表
     */
    public List<T> parse() {
        // Cleared so that getErrors reflects only this parse; parseOneRow records each failed row.
        clearErrors();
        List<T> list = new LinkedList<>();
        Itr itr = (Itr)iterator();
        while (itr.hasNext()) {
            T t = itr.next();
            if (t != null) {
                // Failed rows come back as null and are dropped here; only getErrors reports them.
                list.add(t);
            }
        }
        return list;
    }

    /**
     * 解析一行数据
     * @param row
     * @return
     */
    private DataWrapper<T> parseOneRow(Row row) {
        if (row == null) {
            return new DataWrapper<>(null, true);
        }
        // flag records whether any setter ran, so a row whose mapped cells are all empty or
        // unsupported is skipped rather than returned.
        boolean flag = false;
        T t = null;
        try {
            t = clazz.newInstance();
            // getLastCellNum is one past the last cell index (and -1 for a row without cells), so
            // j covers every cell position.
            for (int j=0; j< row.getLastCellNum(); j++) {
                Cell titleCell = title.getCell(j);
                if (titleCell != null) {
                    // A title cell that is not text throws here, which marks the whole row as
                    // failed.
                    String fieldName = map.get(titleCell.getStringCellValue());
                    if (!StringUtils.isEmpty(fieldName)) {
                        //复制字符串
                        StringBuilder stringBuilder = new StringBuilder(fieldName);
                        //拼接set方法的名称
                        String methodName = "set"+stringBuilder.substring(0, 1).toUpperCase()+stringBuilder.substring(1);
                        //获取方法
                        Method method = clazz.getMethod(methodName, String.class);
                        //传入对象和参数进行调用
                        String fieldValue = cellValueToString(row.getCell(j));
                        if (!StringUtils.isEmpty(fieldValue)) {
                            method.invoke(t, fieldValue);
                            flag = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside a setter, records the row number and
            // returns a non-skipped null, which Itr hands out.
            e.printStackTrace();
            addErrors(row.getRowNum());
            return new DataWrapper<>(null, false);
        }
        // Success wraps the bean; a row that set nothing yields skip, so Itr moves past it.
        return flag ? new DataWrapper<>(t, true) : new DataWrapper<>(null, true);
    }

    /**
     * 单元格内容获取
     */
    private String cellValueToString(Cell cell) {
        if (cell == null) {
            return null;
        }

        switch(cell.getCellTypeEnum()) {
            case NUMERIC:
                // Numbers go through BigDecimal to avoid exponent notation: 1.0E10 becomes
                // "10000000000", while 42 stays "42.0".
                String s = String.valueOf(cell.getNumericCellValue());
                BigDecimal decimal = new BigDecimal(s);
                return decimal.toPlainString();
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
        // Returns a copy, so callers cannot change the recorded list.
        List<Integer> list = new ArrayList<>();
        list.addAll(errors);
        return list;
    }

    public Iterator<T> iterator() {
        return new  Itr();
    }

    private class Itr implements Iterator<T> {

        /**
         * cursor is the next sheet row to parse, and lastRet is the row of the last value returned
         * or skipped.
         */
        int cursor = SHEET_ROW + 1;
        int lastRet = -1;

        Queue<T> queue = new LinkedList<>();

        @Override
        public boolean hasNext() {
            if (queue.size() > 0) {
                return true;
            }
            return peek();
        }

        @Override
        public T next() {
            if (cursor > sheet.getLastRowNum()) {
                throw new NoSuchElementException();
            }
            // peek parses ahead and queues one value without moving cursor, so next advances
            // cursor past the row it returns.
            if (queue.size() > 0 || peek()) {
                lastRet = cursor;
                cursor++;
                return queue.poll();
            }
            throw new NoSuchElementException();
        }

        public boolean peek() {
            while(cursor <= sheet.getLastRowNum()) {
                DataWrapper<T> dataWrapper = parseOneRow(sheet.getRow(cursor));
                // A failed row (null, not skipped) is queued too, so next can return null.
                if (dataWrapper.t != null || !dataWrapper.skip) {
                    queue.add(dataWrapper.t);
                    return true;
                } else {
                    lastRet = cursor;
                    cursor++;
                }
            }
            return false;
        }

        @Override
        public void remove() {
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
                if (t != null) {
                    action.accept(t);
                }
            }
        }
    }

    /**
     * skip=true with a null t means the row is passed over; skip=false with a null t marks a
     * failed row that is still yielded.
     */
    private class DataWrapper<T> {
        protected T t;
        protected boolean skip;

        public DataWrapper(T t, boolean skip) {
            this.t = t;
            this.skip = skip;
        }
    }
}
