package com.pridelix.wscommontv.model.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of screens the user went through, reported with plays and purchases. A relay page
 * saves the path before it hands over (savePath), and a screen started with
 * "finish_need_restore_path" puts the saved path back when it is left (restorePath).
 */
public class ReportPath {
    /** Path reporting is on (set from the VMS report config). */
    public static boolean enabled = false;

    private static final List<String> path = new ArrayList<>();
    private static final List<List<String>> saved = new ArrayList<>();

    public static synchronized void savePath() {
        saved.add(new ArrayList<>(path));
    }

    public static synchronized void restorePath() {
        if (!saved.isEmpty()) {
            path.clear();
            path.addAll(saved.remove(saved.size() - 1));
        }
    }
}
