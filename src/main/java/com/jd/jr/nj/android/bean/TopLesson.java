/*
 * Names one applicationSubName and holds its list of LessonSimple entries; the getter returns the
 * held list itself.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class TopLesson {
    private String applicationSubName;
    private List<LessonSimple> learnInfos;

    public String getApplicationSubName() {
        return applicationSubName;
    }

    public List<LessonSimple> getLearnInfos() {
        return learnInfos;
    }
}
