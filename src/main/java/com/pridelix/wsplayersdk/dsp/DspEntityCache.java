package com.pridelix.wsplayersdk.dsp;

import android.content.Context;

import java.util.List;

/**
 * Keeps a play-log record that is still in progress (the current play) in the store, so a failed
 * upload does not lose it; a record stored already is replaced.
 */
public class DspEntityCache {
    public static void cacheEntity(Context context, DspEntity entity) {
        synchronized (DspEntityDao.class) {
            List<DspEntity> list = DspEntityDao.queryAll(context);
            long max = 0;
            for (int i = list.size() - 1; i >= 0; i--) {
                max = Math.max(max, list.get(i).getId());
                if (entity.getId() != 0 && list.get(i).getId() == entity.getId()) {
                    list.remove(i);
                }
            }
            if (entity.getId() == 0) {
                entity.setId(max + 1);
            }
            list.add(entity);
            DspEntityDao.save(context, list);
        }
    }
}
