/*
 * Holds the diagnosis interval and start and end time strings; only the interval has a default.
 */
package com.pridelix.diagnosis.model.vms;

import java.io.Serializable;

public class DiagnosisModelEntity implements Serializable {
    private Double diagnosisInterval;
    private String end_time;
    private String start_time;

    public Double getDiagnosisInterval() {
        // A missing interval reads as 60. The time strings below are returned as they are and may
        // be null.
        return (diagnosisInterval == null) ? 60 : diagnosisInterval;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_time() {
        return start_time;
    }
}
