/*
 * Reads a whole text file into one string. On any Throwable it logs the stack trace and returns an
 * empty string instead.
 */
package com.telrelia.liteforbiugo.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class JsonFileManager {

    public static String readJsonFile(String filePath) {
        String json;
        try {
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            // readLine strips line terminators, so lines are joined with no separator. JSON split
            // across lines still parses, since newlines there are only whitespace.
            for (String line; (line = bufferedReader.readLine()) != null; ) {
                total.append(line);
            }
            inputStream.close();
            json = total.toString();

        } catch (Throwable e) {
            Log.e("FileException>>>>", Log.getStackTraceString(e));
            return "";
        }
        return json;
    }
}
