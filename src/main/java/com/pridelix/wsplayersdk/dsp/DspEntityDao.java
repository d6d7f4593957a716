package com.pridelix.wsplayersdk.dsp;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The stored DspEntity records, kept as a JSON list in the app's file dsp_entity.json; a record is known by
 * its id.
 */
public class DspEntityDao {
    static final String FILE_NAME = "dsp_entity.json";

    public static synchronized List<DspEntity> queryAll(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<DspEntity> list = new Gson().fromJson(in, new TypeToken<List<DspEntity>>() {
            }.getType());
            return list == null ? new ArrayList<DspEntity>() : list;
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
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
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)), "UTF-8")) {
            new Gson().toJson(list, out);
        } catch (IOException ignored) {
        }
    }
}
