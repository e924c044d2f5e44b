/*
 * Base screen for the info fragments: it inflates a shared layout and offers showInfo, which sets
 * both the title bar and the body text. Subclasses call showInfo once their view exists.
 */
package com.cyvorio.teacher.modules.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;

/**
 * A screen of one text under its title.
 */
public class InfoFragment extends BaseUIFragment<FragmentPresenter> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_info, null);
    }

    public void showInfo(String title, String text) {
        // getView is null before the view is created, so this must be called from
        // onViewCreatedImpl or later.
        getPresenter().getTitleBar().setTitle(title);
        ((TextView) getView().findViewById(R.id.info_text)).setText(text);
    }
}
