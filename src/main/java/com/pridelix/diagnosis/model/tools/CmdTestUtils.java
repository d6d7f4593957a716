package com.pridelix.diagnosis.model.tools;

import android.text.TextUtils;

import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DiagnosisResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The command test: while the other steps run, the commands of the config's cmd_list (one per
 * line) run one after another on a thread of their own, their output kept line by line; stop ends
 * it and hands the lines to the diagnosis result.
 */
public class CmdTestUtils {
    private final List<String> lines = new ArrayList<>();
    private Thread thread;
    private volatile Process process;
    private volatile boolean stopped;

    public synchronized void start() {
        final String cmdList = DiagnosisConfig.getInstance().getConfig().getCmd_list();
        if (thread != null || TextUtils.isEmpty(cmdList)) {
            return;
        }
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String cmd : cmdList.split("\n")) {
                    cmd = cmd.trim();
                    if (stopped) {
                        return;
                    }
                    if (!cmd.isEmpty()) {
                        runCommand(cmd);
                    }
                }
            }
        }, "diagnosis-cmd");
        thread.start();
    }

    private void runCommand(String cmd) {
        add("$ " + cmd);
        try {
            process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    add(line);
                }
            }
            process.waitFor();
        } catch (Exception e) {
            add(cmd + ": " + e);
        }
    }

    private void add(String line) {
        synchronized (lines) {
            lines.add(line);
        }
    }

    public synchronized void stop(DiagnosisResult result) {
        stopped = true;
        if (process != null) {
            process.destroy();
        }
        thread = null;
        synchronized (lines) {
            result.setCmdResultList(new ArrayList<>(lines));
        }
    }
}
