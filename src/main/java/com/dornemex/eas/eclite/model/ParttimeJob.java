package com.dornemex.eas.eclite.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A part-time post of a person: the department (orgId, its name) and the job title there.
 */
public class ParttimeJob implements Serializable {

    public String orgId;
    public String department;
    public String jobTitle;

    /**
     * Reads the "parttimejob" array of a person's data; entries that are not objects are skipped.
     */
    public static List<ParttimeJob> getParttimejobFromJson(JSONArray array) {
        List<ParttimeJob> jobs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ParttimeJob job = new ParttimeJob();
            job.orgId = item.optString("orgId");
            job.department = item.optString("department");
            job.jobTitle = item.optString("jobTitle");
            jobs.add(job);
        }
        return jobs;
    }
}
