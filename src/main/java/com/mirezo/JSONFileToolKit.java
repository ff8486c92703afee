/*
 * Reads and writes UTF-8 text files named by a folder path plus a name with ".json" appended, and
 * reads a whole input stream into one string. I/O errors are printed rather than thrown, except
 * when writing, where they are rethrown.
 */
package com.mirezo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Scanner;

/**
 * json 文件操作Toolkit
 *
 */

public class JSONFileToolKit {

    public static String getDatafromFile(String filePath, String fileName) {
        // No separator is added, so filePath must end with one: "/data/" and "cfg" give
        // "/data/cfg.json".
        filePath = filePath + fileName + ".json";
        BufferedReader buffRead = null;
        InputStreamReader readStream;
        FileInputStream fListupdate;
        StringBuilder stringbuffer;
        stringbuffer = new StringBuilder();
        try {
            fListupdate = new FileInputStream(filePath);
            readStream = new InputStreamReader(fListupdate, "UTF-8");
            buffRead = new BufferedReader(readStream);
            String line;
            // readLine drops line breaks, so a multi-line file comes back joined into one line. On
            // a read error the text gathered so far, possibly empty, is returned.
            while ((line = buffRead.readLine()) != null) {
                stringbuffer.append(line);
            }
            buffRead.close();
            // Cleared after closing so the finally block does not close it a second time.
            buffRead = null;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (buffRead != null){
                try {
                    buffRead.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringbuffer.toString();
    }

    public static void saveDataToFile(String filePath, String fileName, String data) throws Exception {
        filePath = filePath + fileName + ".json";
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            // Opened with append false, so any existing content is replaced.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 从输入流中获取数据
     *
     * @param inputStream 输入流
     * @return 如果输入流有数据，则返回数据，否则返回null
     */
    public static String getDatafromInputStream(InputStream inputStream) {
        String readResult = null;
        Scanner scanner;
        try {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one token; an empty stream leaves readResult null.
            scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) {
                readResult = scanner.next();
            }
            // The caller's stream is closed here.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return readResult;
    }
}
