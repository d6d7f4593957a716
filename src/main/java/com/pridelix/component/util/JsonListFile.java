package com.pridelix.component.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of records kept as JSON in one of the app's files, for the stores that keep theirs so
 * (DspDao, DspEntityDao, DataReportDao). A missing or unreadable file reads as an empty list.
 */
public class JsonListFile<T> {
    private final String fileName;
    private final Type listType;

    public JsonListFile(String fileName, Type listType) {
        this.fileName = fileName;
        this.listType = listType;
    }

    public List<T> read(Context context) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<T> list = new Gson().fromJson(in, listType);
            return list == null ? new ArrayList<T>() : list;
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public void write(Context context, List<T> list) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), fileName)), "UTF-8")) {
            new Gson().toJson(list, out);
        } catch (IOException ignored) {
        }
    }
}
