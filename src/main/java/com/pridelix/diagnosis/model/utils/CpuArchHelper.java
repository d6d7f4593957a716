/*
 * Loads the CPU_ARCH native library when the class initializes, exposes a JNI call for the CPU
 * architecture, and tests ABI strings.
 */
package com.pridelix.diagnosis.model.utils;

public class CpuArchHelper {
    /**
     * 使用JNI获取cpu信息
     */
    public native String cpuArchFromJNI();

    static {
        System.loadLibrary("CPU_ARCH");
    }

    /**
     * The check is case-sensitive, so only an ABI containing uppercase ARM passes.
     */
    public boolean isArm(String CPU_ABI){
        return CPU_ABI.contains("ARM");
    }

    public boolean isV7(String CPU_ABI){
        return CPU_ABI.contains("v7");
    }
}
