/*
 * Maps grades "1" to "9" onto Chinese grade names. The same array feeds the grade spinner when a
 * class is created.
 */
package com.cyvorio.teacher.modules.utils;

import com.hyena.framework.utils.MathUtils;

public class GradeUtils {

    public static final String[] GRADE_NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "七年级", "八年级", "九年级"};

    /**
     * Grades "1" to "9"; any other gives "".
     */
    public static String getGradeName(String grade) {
        // Example: "3" gives index 2, which is "三年级". "10" gives index 9, which is out of range.
        int index = MathUtils.parseInt(grade) - 1;
        return index >= 0 && index < GRADE_NAMES.length ? GRADE_NAMES[index] : "";
    }
}
