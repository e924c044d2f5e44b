/*
 * Shows a swipeable series of introduction pages, each pairing a picture with a description image.
 * Below them sits a bottom background sized from the screen width, and a row of dot indicators
 * follows the selected page. View setup fills the resource arrays first and then builds the
 * adapter, which decodes every page's bitmaps up front and keeps the inflated page views for
 * reuse. A page change listener moves the focus dot and shows or hides the dot row, while
 * currentDot carries the previously focused dot from one callback to the next.
 */
package com.cyvorio.teacher.modules.login;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class IntroduceImageFragment extends BaseUIFragment<FragmentPresenter> {

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private LinearLayout docZone;
    private ImageView bottomBgView;
    private List<View> docViews;
    /**
     * Pictures and descriptions are paired by index, so the constructor of the adapter needs
     * descIds to be at least as long as imageIds.
     */
    private int[] imageIds;
    private int[] descIds;
    /**
     * Index of the dot currently drawn as focused. It starts at 0 and changes only in
     * onPageSelected.
     */
    private int currentDot;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_introduce_image, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Both arrays must be filled before the adapter is created below, because its constructor
        // reads them.
        imageIds = new int[]{R.drawable.introduce_show_1, R.drawable.introduce_show_2,
                R.drawable.introduce_show_3, R.drawable.introduce_show_4};
        descIds = new int[]{R.drawable.introduce_showdesc_1, R.drawable.introduce_showdesc_2,
                R.drawable.introduce_showdesc_3, R.drawable.introduce_showdesc_4};
        bottomBgView = (ImageView) view.findViewById(R.id.introduce_buttom_bg);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // A 1080-pixel-wide screen gives 1080 * 571 / 750 = 822 in integer division, so the
        // background is 1080 by 822 and pinned to the bottom.
        int screenHeight = (int) ((screenWidth * 571 / 750) + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBgView.setLayoutParams(params);
        bottomBgView.setImageResource(R.drawable.introduce_bg_buttom);
        docZone = (LinearLayout) view.findViewById(R.id.doc_zone);
        // Dots are listed in on-screen order, and a dot is chosen by page index.
        docViews = new ArrayList<View>();
        docViews.add(view.findViewById(R.id.doc_1));
        docViews.add(view.findViewById(R.id.doc_2));
        docViews.add(view.findViewById(R.id.doc_3));
        docViews.add(view.findViewById(R.id.doc_4));
        docViews.add(view.findViewById(R.id.doc_5));
        adapter = new ImagePagerAdapter();
        viewPager = (ViewPager) view.findViewById(R.id.answer_viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo by the dot count keeps the lookup in range. For example, when page 2
                // is selected, the old dot is reset to the normal image, dot 2 gets the focus
                // image, and currentDot becomes 2.
                int index = i % docViews.size();
                docViews.get(currentDot).setBackgroundResource(R.drawable.dot_nomal_img);
                docViews.get(index).setBackgroundResource(R.drawable.dot_focus_img);
                currentDot = index;
                // The whole dot row is hidden only while the last dot is focused, and it is shown
                // for every other dot.
                if (index == (docViews.size() - 1)) {
                    docZone.setVisibility(View.GONE);
                } else {
                    docZone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Adapter over a fixed list of page views created once in the constructor, one per entry in
     * the enclosing fragment's imageIds.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public ImagePagerAdapter() {
            pageViews = new ArrayList<View>();
            for (int i = 0; i < imageIds.length; i++) {
                View view = View.inflate(getActivity(), R.layout.layout_introduce_viewpager_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.instroduce_image);
                ImageView descImg = (ImageView) view.findViewById(R.id.instroduce_image_desc);
                // A failed decode, including an out-of-memory error, is caught per page, so that
                // page is still added, just without its images.
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), imageIds[i]));
                    descImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), descIds[i]));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                pageViews.add(view);
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key returned by instantiateItem is the view itself, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions are wrapped by the page count. A cached view is added only when it has no
            // parent, since adding a view that already has one throws.
            position = position % pageViews.size();
            View v = pageViews.get(position);
            if (v.getParent() == null) {
                ((ViewPager) container).addView(v);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. It stays in pageViews and is added again when that page
            // is next instantiated.
            position = position % pageViews.size();
            ((ViewPager) container).removeView(pageViews.get(position));
        }
    }

}
