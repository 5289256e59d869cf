/*
 * Holds the file type and learn id shared by LessonDetail and LessonSimple.
 */
package com.jd.jr.nj.android.bean;

public class LessonBase {
    private String fileType;
    private String learnId;

    public String getFileType() {
        return fileType;
    }

    public String getLearnId() {
        return learnId;
    }
}
