/*
 * Runs as a task that writes beans to a spreadsheet file while publishing a JSON status record to
 * a Redis hash. The constructor takes the first bean's class, asks ExcelHelper for its fields in
 * order, and uses each field's @Excel name as a column title, then picks the file format from the
 * extension. run() stores the status under the job's uuid at start, after every 1000 rows, and at
 * the end with progress 100, or with available false if anything throws. Cell text comes from the
 * field's getter, passed through a registered converter when one supports the value's class.
 */
package cn.lanvovo.common.excel.export.sync;

import cn.lanvovo.common.excel.annotation.Excel;
import cn.lanvovo.common.excel.convert.Converter;
import cn.lanvovo.common.excel.convert.ConverterAdapter;
import cn.lanvovo.common.excel.helper.ExcelHelper;
import cn.lanvovo.common.excel.runnable.ExcelRunnable;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Data;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.Assert;

public class SyncExportExcel<T> extends ExcelRunnable {

    /**
     * All export jobs share this one hash; each job's status is a field keyed by its uuid and is
     * overwritten by every update.
     */
    public static final String redisHashKey = "excel_export_hash_key";

    private RedisTemplate redisTemplate;

    /**
     * excel文件
     */
    private File file;


    private SyncExportExcel.AsynData asynData;

    /**
     * POI Workbook
     */
    private Workbook workbook;

    /**
     * POI Sheet
     */
    private Sheet sheet;

    /**
     * 数据类型
     */
    private Class<T> clazz;

    /**
     * 数据列表
     */
    private List<T> dataList;

    /**
     * 标题列表
     */
    private List<String> titleList;

    /**
     * 标题：字段的映射
     */
    private Map<String, Field> map;

    private ConverterAdapter converterAdapter;

    public SyncExportExcel(RedisTemplate redisTemplate, SyncExportExcel.AsynData asynData, List<T> dataList) {
        Assert.notNull(redisTemplate, "redisTemplate must not be null");
        Assert.notNull(dataList, "dataList must not be null");
        converterAdapter = ConverterAdapter.getInstance();

        this.redisTemplate = redisTemplate;
        this.file = new File(asynData.file);
        this.asynData = asynData;
        this.dataList = dataList;
        // For an empty list clazz stays null and is still passed to ExcelHelper.
        if (dataList.size() > 0) {
            // All rows are read through the first element's class, so getters are looked up on
            // that class only.
            this.clazz = (Class<T>) dataList.get(0).getClass();
        }

        titleList = new ArrayList<>();

        map = new HashMap<>();

        List<Field> fieldList = ExcelHelper.getDeclaredFieldsOrder(clazz);

        for (Field field : fieldList) {
            // Each returned field is expected to carry @Excel; two fields with the same name give
            // two columns that both show the later field.
            Excel excel = field.getAnnotation(Excel.class);
            titleList.add(excel.name());
            map.put(excel.name(), field);
        }

        boolean is03Excel = file.getName().matches("^.+\\.(?i)(xls)$");

        workbook = is03Excel ? new HSSFWorkbook() : new XSSFWorkbook();
        sheet = workbook.createSheet();
    }

    /**
     * 添加类型转换
     * @param sourceClass 源类型
     * @param targetClass 目标类型
     * @param converter 转换器
     */
    public void addConvert(Class sourceClass, Class targetClass, Class<? extends Converter> converter) {
        // Registrations go to the adapter from ConverterAdapter.getInstance(), which getFieldValue
        // consults for every non-String value.
        converterAdapter.addConvert(sourceClass, targetClass, converter);
    }

    @Override
    public void run() {
        // The whole export runs on the calling thread; any failure surfaces as a RuntimeException
        // after the status is updated.
        export();
    }

    private void export() {

        try {
            // Initial status is available, progress 0, with the start time set; it is stored
            // before any row is written so the record exists from the start.
            asynData.setAvailable(true);
            asynData.setProgressBar(0);
            asynData.setStartDate(new Date());
            redisTemplate.opsForHash().put(redisHashKey, asynData.getUuid(), JSONObject.toJSONString(asynData));

            createTitleRow();
            createContentRow();
            saveToFile();

            asynData.setProgressBar(100);
            asynData.setEndDate(new Date());
            redisTemplate.opsForHash().put(redisHashKey, asynData.getUuid(), JSONObject.toJSONString(asynData));

        } catch (Throwable e) {
            asynData.setAvailable(false);
            asynData.setEndDate(new Date());
            redisTemplate.opsForHash().put(redisHashKey, asynData.getUuid(), JSONObject.toJSONString(asynData));
            throw new RuntimeException(e);
        }

    }

    private void createTitleRow() {
        Row row = sheet.createRow(0);
        for (int i=0; i<titleList.size(); i++) {
            createCell(row, i, titleList.get(i));
        }
    }

    private void  createContentRow(){
        int count = 0;
        for (int i=0; i<dataList.size(); i++) {
            createRow(i);
            // 每1000行更新一次进度
            if (++count == 1000) {
                count = 0;
                // Progress uses the index of the row just written: with 2500 rows it is set to 39
                // at i=999 and 79 at i=1999, and 100 is written only after the file is saved.
                asynData.setProgressBar((int) (((double)i / dataList.size()) * 100));
                redisTemplate.opsForHash().put(redisHashKey, asynData.getUuid(), JSONObject.toJSONString(asynData));
            }
        }
    }

    private void saveToFile() throws IOException {

        FileOutputStream outputStream = null;
        try {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                // Missing parent directories are created so the output stream can open the path.
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            workbook.write(outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            workbook.close();
        }
    }

    private void createRow(int num) {
        // Row 0 holds the titles, so element num goes to row num+1.
        Row row = sheet.createRow(num + 1);

        T t = dataList.get(num);
        for (int j=0; j< titleList.size(); j++) {
            Field field = map.get(titleList.get(j));
            String fieldValue = getFieldValue(t, field);

            createCell(row, j, fieldValue);

        }
    }
    private void createCell(Row row, int colNum, String value) {
        Cell cell = row.createCell(colNum);
        cell.setCellValue(value);
    }

    /**
     * Java反射获取字段的值
     * @param t 数据对象
     * @param field 字段
     * @return 字段值的字符串形式
     */
    private String getFieldValue(T t, Field field) {
        try {

            // The getter name is "get" plus the capitalized field name, so amount becomes
            // getAmount; a field with no such public getter fails with NoSuchMethodException,
            // wrapped below.
            String fieldName = field.getName();
            //复制字符串
            StringBuilder stringBuilder = new StringBuilder(fieldName);
            //拼接get方法的名称
            String methodName = "get"+stringBuilder.substring(0, 1).toUpperCase()+stringBuilder.substring(1);


            //获取方法
            Method method = clazz.getMethod(methodName);


            //传入对象和获取方法获取返回值
            Object obj = method.invoke(t);

            // A null value gives an empty cell string.
            if (obj == null) {
                return "";
            }
            // This local clazz is the value's runtime class and shadows the element-class field.
            Class clazz = obj.getClass();

            if (clazz == String.class) {
                return String.class.cast(obj);
            }
            // A supporting converter that yields no value also gives an empty string.
            if (converterAdapter.isSupport(clazz, String.class)) {
                Optional<String> optional = converterAdapter.convert(clazz, String.class, obj);
                if (optional.isPresent()) {
                    return optional.get();
                }
                return "";
            }
            // Without a converter the value's toString is used, so an Integer 42 gives "42".
            return obj.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Data
    public static class AsynData {

        private String uuid;
        private String file;
        private Integer progressBar;

        private Boolean available;

        private Date startDate;
        private Date endDate;
        private Boolean download;

        public AsynData() {
        }

        /**
         * Starts at progress 0, not available and not downloaded; the no-arg constructor leaves
         * every field null.
         */
        public AsynData(String uuid, String file) {
            this.uuid = uuid;
            this.file = file;
            this.progressBar = 0;
            this.available = false;
            this.download = false;
        }

    }
}
