/*
 * Declares an abstract Runnable that adds no members of its own.
 */
package cn.lanvovo.common.excel.runnable;

public abstract class ExcelRunnable implements Runnable{

}
