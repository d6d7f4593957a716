package com.pridelix.wsplayersdk.dsp;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pridelix.component.util.JsonListFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The stored DataReportEntity records, kept as a JSON list in the app's file data_report.json; a record is known by
 * its id.
 */
public class DataReportDao {
    private static final JsonListFile<DataReportEntity> FILE =
            new JsonListFile<>("data_report.json", new TypeToken<List<DataReportEntity>>() {
            }.getType());

    public static synchronized List<DataReportEntity> queryAll(Context context) {
        return FILE.read(context);
    }

    /**
     * Removes the stored records with the ids of the given ones; answers how many were removed.
     */
    public static synchronized int deleteEntities(Context context, List<DataReportEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        Set<Long> ids = new HashSet<>();
        for (DataReportEntity entity : entities) {
            ids.add(entity.getId());
        }
        List<DataReportEntity> list = queryAll(context);
        int removed = 0;
        Iterator<DataReportEntity> it = list.iterator();
        while (it.hasNext()) {
            if (ids.contains(it.next().getId())) {
                it.remove();
                removed++;
            }
        }
        save(context, list);
        return removed;
    }

    static synchronized void save(Context context, List<DataReportEntity> list) {
        FILE.write(context, list);
    }
}
