/*
 * Writes a list of beans into a new spreadsheet file. Titles go in row 0, then one row per bean,
 * with each cell filled from the bean's getter for the field its title maps to. The constructor
 * picks the format from the file name and creates a single sheet. export() clears the error list,
 * builds the title row, then the content rows, and finally writes the workbook to the file and
 * closes it.
 */
package cn.lanvovo.common.excel.export.asyn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AsynExportExcel<T> {

    /**
     * excel文件
     */
    private File file;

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
    private Map<String, String> map;

    /**
     * 转换错误的数据
     */
    private List<T> errors;

    /**
     * No copies are made: titleList fixes the column order, and map must hold a field name for
     * every title.
     */
    public AsynExportExcel(File file, Class<T> clazz, List<T> dataList, List<String> titleList, Map<String, String> map) {
        errors = new ArrayList<>();
        this.file = file;
        this.clazz = clazz;
        this.dataList = dataList;
        this.titleList = titleList;
        this.map = map;
        init();
    }

    private void init() {
        // (?i) makes the extension test case-insensitive: "a.XLS" gets the legacy HSSF format,
        // while "a.xlsx" or a name without an extension gets XSSF.
        boolean is03Excel = file.getName().matches("^.+\\.(?i)(xls)$");
        workbook = is03Excel ? new HSSFWorkbook() : new XSSFWorkbook();
        sheet = workbook.createSheet();
    }

    public void export() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException {
        clearErrors();
        createTitleRow();
        createContentRow();
        saveToFile();
    }

    private void createTitleRow(){
        Row row = sheet.createRow(0);
        for (int i=0; i<titleList.size(); i++) {
            createCell(row, i, titleList.get(i));
        }
    }

    private void  createContentRow() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{
        for (int i=0; i<dataList.size(); i++) {
            createRow(i);
        }
    }

    private void saveToFile() throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        // The stream overwrites any existing contents; the stream and workbook are closed even
        // when the write throws.
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            workbook.write(outputStream);
        } finally {
            outputStream.close();
            workbook.close();
        }
    }

    /**
     * Row 0 holds the titles, so bean num goes to row num+1; for example, dataList index 0 lands
     * in row 1.
     */
    private void createRow(int num) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Row row = sheet.createRow(num + 1);

        T t = dataList.get(num);
        for (int j=0; j< titleList.size(); j++) {
            // A title missing from map yields a null field name, which getFieldValue rejects with
            // a NullPointerException when copying it.
            String fieldName = map.get(titleList.get(j));
            // The getter name capitalizes only the first letter ("name" becomes getName), and its
            // result is cast to String, so a getter returning another non-null type throws
            // ClassCastException.
            String fieldValue = getFieldValue(t, fieldName);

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
     * @param fieldName 字段名
     * @return 字段值
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    private String getFieldValue(T t, String fieldName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        //复制字符串
        StringBuffer stringBuffer = new StringBuffer(fieldName);
        //拼接get方法的名称
        String methodName = "get"+stringBuffer.substring(0, 1).toUpperCase()+stringBuffer.substring(1);
        //获取方法
        Method method = clazz.getMethod(methodName);

        //传入对象和获取方法获取返回值
        return String.class.cast(method.invoke(t));
    }

    private void addErrors(T t) {
        errors.add(t);
    }

    private void clearErrors() {
        errors.clear();
    }
}
