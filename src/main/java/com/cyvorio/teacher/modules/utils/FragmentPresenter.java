/*
 * Presenter for the app's BaseUIFragment screens. They reach it through getPresenter(), for
 * example for the title bar. It adds nothing to BaseUIFragmentHelper.
 */
package com.cyvorio.teacher.modules.utils;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.BaseUIFragmentHelper;

/**
 * The title bar, empty view and loading view of the app's screens.
 */
public class FragmentPresenter extends BaseUIFragmentHelper {

    public FragmentPresenter(BaseUIFragment<?> fragment) {
        super(fragment);
    }
}
