package com.pridelix.wsplayersdk.dsp;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pridelix.component.util.JsonListFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The stored DspEntity records, kept as a JSON list in the app's file dsp_entity.json; a record is known by
 * its id.
 */
public class DspEntityDao {
    private static final JsonListFile<DspEntity> FILE =
            new JsonListFile<>("dsp_entity.json", new TypeToken<List<DspEntity>>() {
            }.getType());

    public static synchronized List<DspEntity> queryAll(Context context) {
        return FILE.read(context);
    }

    /**
     * Removes the stored records with the ids of the given ones; answers how many were removed.
     */
    public static synchronized int deleteEntities(Context context, List<DspEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        Set<Long> ids = new HashSet<>();
        for (DspEntity entity : entities) {
            ids.add(entity.getId());
        }
        List<DspEntity> list = queryAll(context);
        int removed = 0;
        Iterator<DspEntity> it = list.iterator();
        while (it.hasNext()) {
            if (ids.contains(it.next().getId())) {
                it.remove();
                removed++;
            }
        }
        save(context, list);
        return removed;
    }

    static synchronized void save(Context context, List<DspEntity> list) {
        FILE.write(context, list);
    }
}
