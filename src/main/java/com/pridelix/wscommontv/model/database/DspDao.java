package com.pridelix.wscommontv.model.database;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pridelix.component.util.JsonListFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stored report records (DspData), kept as a JSON list in the app's file dsp_data.json.
 */
public class DspDao {
    private static final JsonListFile<DspData> FILE =
            new JsonListFile<>("dsp_data.json", new TypeToken<List<DspData>>() {
            }.getType());
    /** cleanUp keeps this many of the newest records. */
    private static final int MAX_RECORDS = 5000;

    public static synchronized List<DspData> queryAll(Context context) {
        return FILE.read(context);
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
        FILE.write(context, list);
    }
}
