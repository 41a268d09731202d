/*
 * Small file helpers that create a directory path level by level, write a byte array to a file,
 * and close a stream while ignoring errors.
 */
package cn.org.bjca.signet.component.core.ui;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
    /**
     * Splits on "/" and creates each prefix in turn: "/a/b" gives "", "a", "b", so it makes "/a"
     * and then "/a/b". The first segment itself is never created, and a failed mkdir is not
     * reported.
     */
    public static void createDirectories(String path) {
        String pathSegments[] = path.split("/");
        String curPath = "";
        for (int i = 1; i < pathSegments.length; i++) {
            curPath+= "/" + pathSegments[i];
            File dir = new File(pathSegments[0] + curPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
    }
    public static void writeBytes(byte[] bytes, String filePath) throws Exception {
        FileOutputStream fileOutputStream =null;
        try {
            File file = new File(filePath);
            // Opening the stream on the canonical path replaces any existing content of that file.
            fileOutputStream=new FileOutputStream(file.getCanonicalPath());
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
        } catch (Exception exception) {
            throw exception;
        } finally {
            try {
                if(fileOutputStream!=null){
                    fileOutputStream.close();
                }
            } catch (Exception exception) {
                throw exception;
            }
        }
    }

    /**
     * Null is skipped and any exception thrown by close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }
}
