/*
 * Holds the last class list handed to it and returns that same list reference.
 */
package com.cyvorio.teacher.base.services.updateclass;

import com.cyvorio.teacher.base.database.bean.ClassInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the teacher's classes as the home screen last loaded them.
 */
public class UpdateClassService {

    private List<ClassInfoItem> classes = new ArrayList<>();

    public void updateClasses(List<ClassInfoItem> classes) {
        // Stores the list passed in, not a copy, so later changes to it show through getClasses; a
        // null list is stored as is.
        this.classes = classes;
    }

    public List<ClassInfoItem> getClasses() {
        return classes;
    }
}
