/*
 * Collects the device step's text and its one warning on the io scheduler. getDeviceInfo builds a
 * deferred Observable, so nothing is read until it is subscribed. It then reads the memory and
 * data-partition figures, writes the multi-line info with the app fields from DiagnosisConfig, and
 * compares free space against the configured limits.
 */
package com.pridelix.diagnosis.model.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.pridelix.diagnosis.model.entity.DeviceResult;
import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.vms.ConfigInfoResEntity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The device step, on the io scheduler: the box's model, system, CPU, free memory and storage,
 * and the app. Free memory or storage below the config's avaible_ram_size / avaible_rom_size (MB,
 * checked only when set) is what is wrong with it.
 */
public class DeviceInfoProvider {

    public static Observable<DeviceResult> getDeviceInfo(final Context context) {
        return Observable.fromCallable(new Callable<DeviceResult>() {
            @Override
            public DeviceResult call() {
                DiagnosisConfig diagnosisConfig = DiagnosisConfig.getInstance();
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
                // Storage is measured on the data partition, where apps keep their data.
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                // Whole megabytes by integer division, rounded down: 1610612736 bytes gives 1536.
                long freeRamMb = memory.availMem / 1024 / 1024;
                long freeRomMb = stat.getAvailableBytes() / 1024 / 1024;

                DeviceResult result = new DeviceResult();
                // SUPPORTED_ABIS exists only from API 21, so older systems report the single
                // CPU_ABI. App fields the host never set print as null.
                result.setInfo("型号: " + Build.MODEL + "\n厂商: " + Build.MANUFACTURER
                        + "\n系统: Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                        + "\nCPU: " + (Build.VERSION.SDK_INT >= 21 ? Arrays.toString(Build.SUPPORTED_ABIS) : Build.CPU_ABI)
                        + "\n可用内存: " + freeRamMb + "MB / " + memory.totalMem / 1024 / 1024 + "MB"
                        + "\n可用存储: " + freeRomMb + "MB / " + stat.getTotalBytes() / 1024 / 1024 + "MB"
                        + "\n应用: " + diagnosisConfig.getAppPackageName() + " " + diagnosisConfig.getVersionName()
                        + " (" + diagnosisConfig.getChannel() + ")");
                ConfigInfoResEntity config = diagnosisConfig.getConfig();
                // Memory is checked first and only one message is kept, so low storage is reported
                // only when memory is fine or unchecked. A null limit skips its check.
                if (config.getAvaible_ram_size() != null && freeRamMb < config.getAvaible_ram_size()) {
                    result.setErrorMessage("可用内存不足" + config.getAvaible_ram_size().intValue() + "MB，请关闭其他应用后重试");
                } else if (config.getAvaible_rom_size() != null && freeRomMb < config.getAvaible_rom_size()) {
                    result.setErrorMessage("可用存储空间不足" + config.getAvaible_rom_size().intValue() + "MB，请清理存储空间");
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
