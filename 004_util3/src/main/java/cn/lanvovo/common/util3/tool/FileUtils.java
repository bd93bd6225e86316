/*
 * Reads a whole file into memory as bytes and rethrows I/O failures unchecked.
 */
package cn.lanvovo.common.util3.tool;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 读取文件的全部字节
     */
    public static byte[] File2byte(String filePath) {
        try {
            return Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            // The UncheckedIOException keeps the original IOException as its cause.
            throw new UncheckedIOException(e);
        }
    }
}
