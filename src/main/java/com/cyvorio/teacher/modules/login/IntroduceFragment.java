/*
 * Hosts the first screen a visitor sees: a view pager of child fragments. Unless the stored flag
 * for returning from login or registration is set, it opens with an image introduction. A subject
 * selection page follows, opened in visitor mode. The pages are built once the view exists, the
 * back key closes the whole app, and the pager's views are released when the view is torn down.
 */
package com.cyvorio.teacher.modules.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cyvorio.teacher.modules.base.SimpleStatePagerAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BaseApp;
import com.cyvorio.teacher.App;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.utils.SharedPrefs;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.profile.MainSelectSubjectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description:用来显示引导页
 *
 *
 */
public class IntroduceFragment extends BaseUIFragment<FragmentPresenter> {

    private ViewPager viewPager;
    private SimpleStatePagerAdapter<BaseUIFragment> adapter;

        @Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
        }

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            // Inflated with no parent, so no container applies layout parameters to the root at
            // this point.
            return View.inflate(getActivity(), R.layout.layout_introduce, null);
        }
	
	@Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Height is derived from the screen width in integer arithmetic: a width of 1080 gives
        // 1080 * 571 / 750 = 822, and 822 remains after the cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = (int) ((screenWidth * 571 / 750) + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The child fragment manager is used so the page fragments belong to this fragment and are
        // removed along with it.
        adapter = new SimpleStatePagerAdapter<BaseUIFragment>(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.answer_viewpager);
        viewPager.setAdapter(adapter);
        List<BaseUIFragment> fragmentList = new ArrayList<BaseUIFragment>();
        // These arguments open the subject page in visitor mode, with a subject_from value of 1.
        Bundle args = new Bundle();
        args.putBoolean("is_virtual_visiter", true);
        args.putInt("subject_from", 1);
        MainSelectSubjectFragment subjectFragment = (MainSelectSubjectFragment) BaseUIFragment.newFragment(getActivity(), MainSelectSubjectFragment.class, args);
        // The image introduction is skipped when coming back from login or registration
        if (!SharedPrefs.getBoolValue("back_fromloginorregist", false)) {
            IntroduceImageFragment imageFragment = (IntroduceImageFragment) BaseUIFragment.newFragment(getActivity(), IntroduceImageFragment.class, null);
            fragmentList.add(imageFragment);
        }
        fragmentList.add(subjectFragment);
        // Items are set after the adapter is attached, so notifyDataSetChanged is needed for the
        // pager to build its one or two pages.
        adapter.setItems(fragmentList);
        adapter.notifyDataSetChanged();
        // Page 0 is the image introduction when it was added, and the subject page otherwise.
        viewPager.setCurrentItem(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        switch (keyCode) {
            // Back is always consumed here. The app is exited and the activity finished, rather
            // than returning to an earlier screen. If the activity is already gone, nothing is
            // done, but the key is still reported as handled.
            case KeyEvent.KEYCODE_BACK:
                if (getActivity() != null) {
                    ((App) BaseApp.getAppContext()).exitApp();
                    getActivity().finish();
                }
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The null check guards against a repeated call. Clearing the field lets the pager and its
        // detached views be collected.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
    }
	
}
