/*
 * Passes homework changes to registered listeners, in the order they were added, through one
 * shared observer. Callers get the observer from getObserver, add listeners to it, and call the
 * notify methods after a change.
 */
package com.cyvorio.teacher.modules.homework.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners of homework added, deleted or changed.
 */
public class HomeworkService {

    private final HomeworkObserver observer = new HomeworkObserver();

    public HomeworkObserver getObserver() {
        return observer;
    }

    public static class HomeworkObserver {
        /**
         * Duplicates are allowed: a listener added twice is called twice, and each remove drops
         * one occurrence.
         */
        private final List<OnHomeworkChangeListener> listeners = new ArrayList<>();

        public void addHomeworkListener(OnHomeworkChangeListener listener) {
            listeners.add(listener);
        }

        public void removeHomeworkListener(OnHomeworkChangeListener listener) {
            listeners.remove(listener);
        }

        public void notifyHomeworkAdd(String classId) {
            // Loops over a copy, so a listener may add or remove listeners during its callback
            // without breaking the loop; such changes take effect from the next notification.
            for (OnHomeworkChangeListener listener : new ArrayList<>(listeners)) {
                listener.onHomeworkAdd(classId);
            }
        }

        public void notifyHomeworkDelete(String classId) {
            for (OnHomeworkChangeListener listener : new ArrayList<>(listeners)) {
                listener.onHomeworkDelete(classId);
            }
        }

        public void notifyHomeworkChanged(String itemId, boolean success) {
            for (OnHomeworkChangeListener listener : new ArrayList<>(listeners)) {
                listener.onHomeworkChanged(itemId, success);
            }
        }
    }
}
