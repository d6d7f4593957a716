/*
 * Stand-in for the native libraries of the network-diagnosis SDK (libCPU_ARCH, which
 * com.pridelix.diagnosis.model.utils.CpuArchHelper loads, and its loader), which can't be had for
 * this machine: it loads nothing and answers false ("not loaded"). The diagnosis screens only log
 * the answer; their probes (DNS, echo, downloads) are Java and run for real.
 */
package com.pridelix.diagnosis.model.utils;

import android.content.Context;

public class NativeLibLoader {

    /** The libraries of the full diagnosis (DiagnosisActivity). */
    public static boolean loadLibraries(Context context) {
        return false;
    }

    /** The library of the short diagnosis (SimpleDiagnosisActivity). */
    public static boolean loadLibrary(Context context) {
        return false;
    }
}
