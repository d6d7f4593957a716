package com.pridelix.wscommontv.model.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stored report records (DspData), kept as a JSON list in the app's file dsp_data.json.
 */
public class DspDao {
    static final String FILE_NAME = "dsp_data.json";
    /** cleanUp keeps this many of the newest records. */
    private static final int MAX_RECORDS = 5000;

    public static synchronized List<DspData> queryAll(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<DspData> list = new Gson().fromJson(in, new TypeToken<List<DspData>>() {
            }.getType());
            return list == null ? new ArrayList<DspData>() : list;
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static synchronized void deleteByType(Context context, String type) {
        List<DspData> list = queryAll(context);
        Iterator<DspData> it = list.iterator();
        while (it.hasNext()) {
            if (type.equals(it.next().getType())) {
                it.remove();
            }
        }
        save(context, list);
    }

    /**
     * Keeps the store bounded: only the newest MAX_RECORDS records stay (the list is in the order
     * they were stored).
     */
    public static synchronized void cleanUp(Context context) {
        List<DspData> list = queryAll(context);
        if (list.size() > MAX_RECORDS) {
            save(context, new ArrayList<>(list.subList(list.size() - MAX_RECORDS, list.size())));
        }
    }

    private static void save(Context context, List<DspData> list) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)), "UTF-8")) {
            new Gson().toJson(list, out);
        } catch (IOException ignored) {
        }
    }
}
