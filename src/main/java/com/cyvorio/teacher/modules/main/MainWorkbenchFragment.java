/*
 * Drives the teacher home screen: a pull-to-refresh list of active classes with their recent
 * homework and statistics, header rows for classes being handed over, an optional red-packet card,
 * and a closable new-task card at the bottom. Data arrives through numbered service requests
 * started with loadData and answered in onProcess, onGet, onFail and onCacheLoaded: 1 is the class
 * list, 2 the task card, 4 a transfer accept or reject, 5 the red-packet info and 6 the earn-gold
 * entry. For a signed-in user the first show requests 6, whose success or failure requests 5,
 * which in turn requests 1, and a finished 1 may request 2. Login, homework-change and local
 * broadcast events re-enter this chain, and the listeners and receiver registered during creation
 * are removed in onDestroyImpl.
 */
package com.cyvorio.teacher.modules.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.cache.CacheTask;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.BaseObject;
import com.hyena.framework.network.DataAcquirer;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.MsgCenter;
import com.cyvorio.base.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.teacher.R;
import com.cyvorio.teacher.base.bean.ClassListInfo;
import com.cyvorio.teacher.base.bean.EarnGoldInfo;
import com.cyvorio.teacher.base.bean.HomeworkParams;
import com.cyvorio.teacher.base.bean.NewTaskInfo;
import com.cyvorio.teacher.base.bean.RedPkgInfo;
import com.cyvorio.teacher.base.database.bean.ClassInfoItem;
import com.cyvorio.teacher.base.database.bean.CourseInfoItem;
import com.cyvorio.teacher.base.database.bean.HomeworkInfoItem;
import com.cyvorio.teacher.base.database.bean.UserInfo;
import com.cyvorio.teacher.base.database.table.CourseTable;
import com.cyvorio.teacher.base.online.api.ApiUrls;
import com.cyvorio.teacher.base.services.updateclass.UpdateClassService;
import com.cyvorio.teacher.base.utils.ActionUtils;
import com.cyvorio.teacher.base.utils.NumberUtils;
import com.cyvorio.teacher.base.utils.SharedPrefs;
import com.cyvorio.teacher.modules.activities.ActivityOpenRedPkgFragment;
import com.cyvorio.teacher.modules.activities.MainEarngoldFragment;
import com.cyvorio.teacher.modules.homework.HomeworkOverviewFragment;
import com.cyvorio.teacher.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.teacher.modules.homework.services.HomeworkService;
import com.cyvorio.teacher.modules.homework.services.MakeHomeworkService;
import com.cyvorio.teacher.modules.homework.services.OnHomeworkChangeListener;
import com.cyvorio.teacher.modules.login.services.LoginService;
import com.cyvorio.teacher.modules.login.services.LoginStateListener;
import com.cyvorio.teacher.modules.profile.ActivityWebViewFragment;
import com.cyvorio.teacher.modules.profile.AddGradeClassFragment;
import com.cyvorio.teacher.modules.profile.classes.ClassTransferProcessFragment;
import com.cyvorio.teacher.modules.students.MainClassFragment;
import com.cyvorio.teacher.modules.utils.DialogUtils;
import com.cyvorio.teacher.modules.utils.FragmentPresenter;
import com.cyvorio.teacher.modules.utils.GradeUtils;
import com.cyvorio.teacher.modules.utils.StatisticsAgent;
import com.cyvorio.teacher.modules.utils.ToastUtils;
import com.cyvorio.teacher.modules.utils.UserSession;
import com.cyvorio.teacher.modules.utils.VisitorUtils;
import com.cyvorio.teacher.widgets.AccuracListView;
import com.hyena.framework.utils.RoundDisplayer;
import com.cyvorio.teacher.widgets.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainWorkbenchFragment extends BaseUIFragment<FragmentPresenter> {
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private ListView listView;
    private ClassListAdapter adapter;
    private RelativeLayout bottomLayout;
    private ImageView cardIcon;
    private ImageView cardCloseButton;
    private TextView cardTitle;
    private TextView cardDesc;
    private TextView cardButton;
    /**
     * Set when the user closes the task card. It lives only in memory for this fragment instance
     * and stops further task-card requests until the fragment is recreated; the persisted close
     * count limits the card across launches.
     */
    private boolean taskCardClosed;
    /**
     * False while a class-list request is running (cleared in onPreAction) and true once it
     * succeeds or fails. checkNewTaskCard requests the task card only when this is true, so the
     * card request comes after the class list.
     */
    private boolean dataLoaded = false;
    private HomeworkService homeworkService;
    private MakeHomeworkService homeworkManager;
    private LoginService loginService;
    private LinearLayout transferContainer;
    /**
     * At most one handover dialog is kept: showTransferDialog dismisses a showing one before
     * building a new one, and onDestroyImpl dismisses it when the fragment goes away.
     */
    private Dialog transferDialog;
    /**
     * Last answer from service 5, null until that request succeeds. renderClasses reads it to
     * decide whether the red-packet card goes into the header, which is why the load chain fetches
     * it before the class list.
     */
    private RedPkgInfo redPkgInfo;
    private LinearLayout headerContainer;
    private ClassListInfo classData;


    /**
     * 登录状态的变化
     */
    LoginStateListener loginListener = new LoginStateListener() {
        @Override
        public void onLogout(UserInfo userInfo) {
        }

        @Override
        public void onLogin(UserInfo userInfo) {
            // Runs the reload through the UI thread handler instead of directly on the thread that
            // delivered the login callback.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadData(1, 2);
                }
            });
        }
    };

    /**
     * 作业的变化
     */
    private OnHomeworkChangeListener homeworkListener = new OnHomeworkChangeListener() {

        // Any add, delete or change of a homework reloads the whole class list, because each class
        // row embeds its latest homework items.
        @Override
        public void onHomeworkAdd(String classId) {
            loadData(1, 2);
        }

        @Override
        public void onHomeworkDelete(String classId) {
            loadData(1, 2);
        }

        @Override
        public void onHomeworkChanged(String itemId, boolean success) {
            loadData(1, 2);
        }

    };


    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to a reload. Homework and class-info changes request the class list
            // with type 1, group and transfer changes with type 2. An opened red packet restarts
            // at service 5, so the card state is fetched again before the class list is redrawn.
            String action = intent.getAction();

            if ("com.cyvorio.teacher_homework_refresh".equals(action)) {
                // 作业列表更新
                loadData(1, 1);

            } else if ("com.cyvorio.teacher_classgroupchange".equals(action)) {
                loadData(1, 2);
            } else if ("com.cyvorio.teacher_class_transfer_changed".equals(action)) {
                loadData(1, 2);
            } else if ("com.cyvorio.teacher_classinfo_changed".equals(action)) {

                // The extra defaults to false, so a class-info broadcast without it only reloads.
                // When it is true, removeAllFragment runs before the reload.
                boolean needDeleteClass = intent.getBooleanExtra("class_delete", false);
                if (needDeleteClass) {
                    removeAllFragment();
                }
                loadData(1, 1);
            } else if ("com.cyvorio.teacher_redpkg_opened".equals(action)) {
                loadData(5, 2);
            }
        }
    };
    private View redPkgCard;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // Both homework services and the login service are looked up by string name through the
        // activity. The listeners added here are removed in onDestroyImpl, so any new add call
        // needs a matching remove there.
        homeworkManager = (MakeHomeworkService) getActivity().getSystemService("com.cyvorio.teacher_makehomework");
        homeworkService = (HomeworkService) getActivity().getSystemService("com.cyvorio.wb_homeworkservice");
        homeworkService.getObserver().addHomeworkListener(homeworkListener);

        loginService = (LoginService) getActivity().getSystemService("com.cyvorio.wb.teacher_login_service");
        loginService.getObserver().addLoginStateListener(loginListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_main_workbench, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getPresenter().getTitleBar().setTitle("首页");
        getPresenter().getTitleBar().setBackBtnVisible(false);
        // The left title text opens class creation, the same action as the create button on the
        // empty view; visitors are sent to login instead.
        getPresenter().getTitleBar().setLeftMoreTxt("建班", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createClassGroup();
            }
        });

        // Puts the gold coin icon at the left of the left title text with 5dp between icon and
        // text.
        getPresenter().getTitleBar().getTitleLeftText().setCompoundDrawablePadding(UIUtils.dip2px(5));
        getPresenter().getTitleBar().getTitleLeftText().setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.icon_gold_coin), null, null, null);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.workbench_swipe);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_app));
        // The refresh listener, defined at the end of the class, restarts loading at service 5
        // rather than at the class list.
        refreshLayout.setOnRefreshListener(onRefreshListener);

        emptyView = view.findViewById(R.id.workbench_empty);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.homework_bottom_layout);
        cardIcon = (ImageView) view.findViewById(R.id.homework_card_icon);
        cardCloseButton = (ImageView) view.findViewById(R.id.homework_card_close);
        cardTitle = (TextView) view.findViewById(R.id.homework_card_title);
        cardDesc = (TextView) view.findViewById(R.id.homework_card_desc);
        cardButton = (TextView) view.findViewById(R.id.homework_card_btn);

        listView = (ListView) view.findViewById(R.id.workbench_listview);
        adapter = new ClassListAdapter();

        // Two header containers: transferContainer holds the handover rows, headerContainer holds
        // the red-packet card. They are added in this order, so handover rows sit above the card.
        // Only their children are replaced later; the containers stay attached.
        transferContainer = new LinearLayout(getActivity());
        headerContainer = new LinearLayout(getActivity());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // Headers and the footer are added before setAdapter. Older ListView versions throw if a
        // header is added after the adapter is set.
        listView.addHeaderView(transferContainer);
        listView.addHeaderView(headerContainer);

        // The red-packet card is inflated once and reused. renderClasses attaches it to
        // headerContainer only when the latest red-packet info has isShow set.
        redPkgCard = View.inflate(getActivity(), R.layout.layout_redpkg_card, null);
        redPkgCard.setBackgroundColor(getResources().getColor(R.color.color_main_background));
        redPkgCard.setPadding(UIUtils.dip2px(13), UIUtils.dip2px(18), UIUtils.dip2px(13), UIUtils.dip2px(5));
        redPkgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until service 5 has returned info with isShow set.
                if (redPkgInfo == null || !redPkgInfo.isShow) {
                    return;
                }

                StatisticsAgent.onEvent("b_main_redpkg_card", null);
                Bundle bundle = new Bundle();
                bundle.putString("pkgId", redPkgInfo.pkgId);
                bundle.putString("desc", redPkgInfo.desc);
                bundle.putString("totalcoin", redPkgInfo.totalCoin);
                bundle.putBoolean("isfrommain", true);
                ActivityOpenRedPkgFragment fragment = (ActivityOpenRedPkgFragment) ActivityOpenRedPkgFragment.newFragment(getActivity(),
                        ActivityOpenRedPkgFragment.class, bundle, BaseUIFragment.AnimType.ANIM_NONE);
                showFragment(fragment);
            }
        });


        View emptyFooter = View.inflate(getActivity(), R.layout.layout_basket_footer_empty, null);
        listView.addFooterView(emptyFooter);
        listView.setAdapter(adapter);

        view.findViewById(R.id.workbench_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.onEvent("b_main_makeout_homework", null);
                // Starts homework creation with the fixed arguments 1 and an empty string; no
                // class from the list is passed along.
                ActionUtils.makeHomework(1, "");
            }
        });

        // Visitors get the login prompt and no network request. Signed-in users start the chain at
        // service 6, which leads to 5 and then to the class list.
        if (VisitorUtils.getInstance(getActivity()).isVisitor()) {
            showLoginEmptyView();
        } else {
            loadData(6, 2);
        }

        // Courses are loaded from the local CourseTable into the homework manager before
        // ensureHomeworkCards runs, because that method reads them back through getCourses.
        CourseTable database = DataBaseManager.getInstance().getTable(CourseTable.class);
        homeworkManager.setCourses(database.queryAll());

        ensureHomeworkCards();

        // 关注作业列表刷新通知
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvorio.teacher_homework_refresh");
        intentFilter.addAction("com.cyvorio.teacher_classgroupchange");
        intentFilter.addAction("com.cyvorio.teacher_class_transfer_changed");
        intentFilter.addAction("com.cyvorio.teacher_classinfo_changed");
        intentFilter.addAction("com.cyvorio.teacher_redpkg_opened");

        // Registered with the local message center; the matching unRegisterLocalReceiver is in
        // onDestroyImpl.
        MsgCenter.registerLocalReceiver(refreshReceiver, intentFilter);
    }

    /**
     * 为缺少出题参数的科目补上参数
     */
    private void ensureHomeworkCards() {
        // Returns early on a null or empty course list. Only selected courses are handled, and
        // existing params are never replaced, so a repeated call adds nothing for courses already
        // covered. A new params object carries only the courseId, with every other field at its
        // default.
        List<CourseInfoItem> courses = homeworkManager.getCourses();
        if (courses == null || courses.size() <= 0) {
            return;
        }

        for (int i = 0; i < courses.size(); i++) {
            CourseInfoItem course = courses.get(i);
            if (course.selected) {
                String courseId = course.courseId;
                if (homeworkManager.getHomeworkParams(courseId) != null) {
                    continue;
                }

                HomeworkParams homeworkParams = new HomeworkParams();
                homeworkParams.courseId = courseId;
                homeworkManager.setHomeworkParams(courseId, homeworkParams);
            }
        }
    }

    /**
     * 显示登录提示
     */
    private void showLoginEmptyView() {
        // Both empty-view helpers reuse the same view and child widgets and overwrite text, image
        // and click handler, so whichever runs last decides what is shown. The null check covers
        // calls made before onViewCreatedImpl has found the view.
        if (emptyView != null) {
            Button emptyButton = (Button) emptyView.findViewById(R.id.empty_button);
            ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.emtpy_image);
            TextView emptyHint = (TextView) emptyView.findViewById(R.id.empty_hint);
            TextView emptyHint2 = (TextView) emptyView.findViewById(R.id.empty_hint2);
            emptyButton.setText("免注册登录");
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.login();
                }
            });
            emptyHint.setText("各类考卷真题、教材同步题库");
            emptyHint2.setText("轻松出题、高效批改");
            emptyImage.setImageResource(R.drawable.icon_empty_nodata);
            emptyHint2.setVisibility(View.VISIBLE);
            emptyButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示新建班级按钮
     */
    private void showCreateClassEmptyView() {
        if (emptyView != null) {
            Button emptyButton = (Button) emptyView.findViewById(R.id.empty_button);
            ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.emtpy_image);
            TextView emptyHint = (TextView) emptyView.findViewById(R.id.empty_hint);
            TextView emptyHint2 = (TextView) emptyView.findViewById(R.id.empty_hint2);
            emptyButton.setText("创建班群");
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createClassGroup();
                }
            });
            emptyHint.setText("建班群 邀学生 留作业");
            emptyHint2.setText("作业盒子用起来");
            emptyImage.setImageResource(R.drawable.icon_empty_nodata);
            emptyHint2.setVisibility(View.VISIBLE);
            emptyButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 渲染班级数据
     */
    private void renderClasses(ClassListInfo classInfo) {
        // Splits classes by transferStatus: 0 goes to the main list, while 2 and 1 go to the
        // header rows. The two passes put every status-2 class before every status-1 class
        // whatever the server order; other values land in neither list. Example: statuses [1, 0,
        // 2] give a main list with the 0 class and header rows ordered 2 class, then 1 class.
        List<ClassInfoItem> classList = new ArrayList<>();
        List<ClassInfoItem> transferClassList = new ArrayList<>();
        for (int i = 0; i < classInfo.classes.size(); i++) {
            ClassInfoItem item = classInfo.classes.get(i);
            // 待接收的班级
            if (item.transferStatus == 2) {
                transferClassList.add(item);
            }

            // 班级列表显示
            if (item.transferStatus == 0) {
                classList.add(item);
            }
        }

        for (int i = 0; i < classInfo.classes.size(); i++) {
            ClassInfoItem item = classInfo.classes.get(i);
            // 转移中的班级
            if (item.transferStatus == 1) {
                transferClassList.add(item);
            }
        }

        if (adapter != null) {
            adapter.setClasses(classList);
        }

        ((UpdateClassService) getSystemService("com.cyvorio.wb_updateclasses")).updateClasses(classInfo.classes);

        this.classData = classInfo;

        renderTransferClasses(transferClassList);

        // The empty hint depends on the unfiltered count. A teacher whose only classes are in
        // transfer therefore sees no hint and an empty main list, with the handover rows still
        // shown.
        if (classInfo.classes.size() == 0) {
            showCreateClassEmptyView();
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The container is cleared before the shared red-packet card is added again; a View can
        // have only one parent, so adding it while it is still attached would throw.
        headerContainer.removeAllViews();

        if (redPkgInfo != null && redPkgInfo.isShow) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            headerContainer.addView(redPkgCard, params);
        }
    }

    /**
     * 渲染转交班级
     */
    private void renderTransferClasses(List<ClassInfoItem> transfers) {
        // Old rows are cleared first, so a null or empty list simply removes the previous handover
        // rows.
        if (transferContainer != null) {
            transferContainer.removeAllViews();
        } else {
            return;
        }

        if (transfers == null || transfers.size() == 0) {
            return;
        }

        // Each handover row is a freshly inflated layout; the click handler captures its own final
        // class item.
        transferContainer.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < transfers.size(); i++) {
            final ClassInfoItem classItem = transfers.get(i);
            RelativeLayout transferItem = (RelativeLayout) View.inflate(getActivity(),
                    R.layout.layout_workbench_transter_class, null);

            TextView codeView = (TextView) transferItem.findViewById(R.id.workbench_item_header_code);
            TextView nameView = (TextView) transferItem.findViewById(R.id.workbench_item_header_name);
            ImageView headView = (ImageView) transferItem.findViewById(R.id.workbench_item_header_head);
            TextView transferStatus = (TextView) transferItem.findViewById(R.id.workbench_item_transferstatus);

            codeView.setText("班群号:" + classItem.classCode);
            nameView.setText(classItem.className);

            ImageFetcher.getInstance().loadImage(classItem.headPhoto, headView, R.drawable.icon_transferclas_default,
                    new RoundDisplayer());

            // Status 2 reads as awaiting acceptance and status 1 as in transfer. The click goes
            // through onClassClick, which picks the dialog or the transfer-process screen by the
            // same status.
            if (classItem.transferStatus == 2) {
                // 待接收
                transferStatus.setText("待接收 >");
            } else if (classItem.transferStatus == 1) {
                // 转移中
                transferStatus.setText("转移中 >");
            }

            transferItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClassClick(classItem);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row gets 17dp side margins and 13dp above it, so the rows stack with a gap.
            params.leftMargin = UIUtils.dip2px(17);
            params.rightMargin = UIUtils.dip2px(17);
            params.topMargin = UIUtils.dip2px(13);

            transferContainer.addView(transferItem, params);
        }
    }

    private void checkNewTaskCard() {
        // Requests the task card (service 2) only when all hold: the card has been closed at most
        // once across launches, it was not closed in this instance, the user is not a visitor, and
        // the last class-list request has finished. Example: after one close the count is 1 and
        // the card can still come back; after a second close it is 2 and the method returns here
        // every time.
        int count = SharedPrefs.getIntValue("prefs_task_close_count");
        if (count > 1) {
            return;
        }

        if (taskCardClosed) {
            return;
        }

        if (VisitorUtils.getInstance(getActivity()).isVisitor()) {
            return;
        }

        if (dataLoaded) {
            loadData(2, 2);
        }
    }

    /**
     * 解析新作业卡片
     *
     * @param task 任务
     */
    private void renderTaskCard(final NewTaskInfo task) {
        // A null task, null inner task or empty title hides the card, even when other fields are
        // filled.
        if (task == null || task.task == null || TextUtils.isEmpty(task.task.title)) {
            // 无数据时隐藏卡片
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);
        cardTitle.setText(task.task.title);
        if (!TextUtils.isEmpty(task.task.desc)) {
            cardDesc.setText(task.task.desc);
            cardDesc.setVisibility(View.VISIBLE);
        } else {
            cardDesc.setVisibility(View.GONE);
        }

        // The task URL is also written to shared prefs under new_task_url and overwritten on every
        // render.
        SharedPrefs.setStringValue("new_task_url", task.task.url);

        if (!TextUtils.isEmpty(task.task.iconUrl)) {
            // With no icon URL the icon view keeps whatever image it already shows.
            ImageFetcher.getInstance().loadImage(task.task.iconUrl, cardIcon, R.drawable.icon_card_task);
        }

        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.onEvent("b_main_click_new_task", null);
                Bundle args = new Bundle();
                args.putString("url", task.task.url);
                ActivityWebViewFragment fragment = (ActivityWebViewFragment) ActivityWebViewFragment.newFragment(getActivity(),
                        ActivityWebViewFragment.class, args);
                showFragment(fragment);

            }
        });

        // Closing hides the card, sets taskCardClosed to block requests in this instance, and adds
        // one to the persisted count that checkNewTaskCard reads. Example: a stored 0 becomes 1
        // after the first close.
        cardCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.onEvent("b_main_close_new_task", null);
                bottomLayout.setVisibility(View.GONE);
                taskCardClosed = true;

                int count = SharedPrefs.getIntValue("prefs_task_close_count", 0);
                SharedPrefs.setIntValue("prefs_task_close_count", count + 1);
            }
        });
    }

    /**
     * 创建班群
     */
    private void createClassGroup() {
        // Visitors are sent to login; signed-in users open the add-class screen with type 1.
        if (VisitorUtils.getInstance(getActivity()).isVisitor()) {
            ActionUtils.login();
        } else {
            StatisticsAgent.onEvent("b_main_create_classgroup", null);
            Bundle args = new Bundle();
            args.putInt("type", 1);
            BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(getActivity(), AddGradeClassFragment.class.getName(), args);
            showFragment(fragment);
        }
    }


    class ClassListAdapter extends BaseAdapter {
        /**
         * setClasses replaces this list object rather than copying into it; renderClasses builds a
         * fresh list for every render.
         */
        public List<ClassInfoItem> classes = new ArrayList<>();

        public void setClasses(List<ClassInfoItem> classes) {
            this.classes = classes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final WorkbenchClassHolder holder;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.layout_workbench_class_item, null);
                holder = new WorkbenchClassHolder();
                holder.homeworkList = (AccuracListView) view.findViewById(R.id.workbench_listview);
                holder.footerView = view.findViewById(R.id.workbench_item_footer);
                holder.headerView = view.findViewById(R.id.workbench_item_header);
                holder.classCode = (TextView) view.findViewById(R.id.workbench_item_header_code);
                holder.className = (TextView) view.findViewById(R.id.workbench_item_header_name);
                holder.classInfo = (TextView) view.findViewById(R.id.workbench_item_header_info);

                holder.dataOne = (TextView) view.findViewById(R.id.workbench_item_header_static_data_1);
                holder.dataTwo = (TextView) view.findViewById(R.id.workbench_item_header_static_data_2);

                holder.dataOneName = (TextView) view.findViewById(R.id.workbench_item_header_static_name_1);
                holder.dataTwoName = (TextView) view.findViewById(R.id.workbench_item_header_static_name_2);

                holder.totalView = (TextView) view.findViewById(R.id.workbench_item_header_static_total);
                holder.totalName = (TextView) view.findViewById(R.id.workbench_item_header_static_total_name);

                holder.dataOnePercent = (TextView) view.findViewById(R.id.workbench_item_header_static_data_1_per);
                holder.dataTwoPercent = (TextView) view.findViewById(R.id.workbench_item_header_static_data_2_per);
                holder.footerText = (TextView) view.findViewById(R.id.workbench_item_footer_text);

                holder.classHeadImage = (ImageView) view.findViewById(R.id.workbench_item_header_head);
                holder.headBg = (RoundedImageView) view.findViewById(R.id.item_head_bg);
                view.setTag(holder);
            } else {
                holder = (WorkbenchClassHolder) view.getTag();
            }

            final ClassInfoItem item = (ClassInfoItem) getItem(i);
            holder.classCode.setText("班群号:" + item.classCode);
            holder.className.setText(item.className);

            ImageFetcher.getInstance().loadImage(item.headPhoto, holder.classHeadImage, R.drawable.icon_class_item_default_head,
                    new RoundDisplayer(Color.WHITE, 1), new ImageFetcher.ImageFetcherListener() {
                @Override
                public void onLoadComplete(String url, Bitmap bitmap, Object object) {
                    if (bitmap != null) {
                        holder.headBg.setImageBitmap(bitmap);
                    } else {
                        holder.headBg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_default_bg));
                    }
                }
            });

            // statistics needs at least three entries. Indexes 0 and 2 are rates shown as whole
            // percentages, and index 1 is a count. An empty value shows "--" and hides the
            // matching percent view. Example: "0.856" becomes 0.856 * 100 = 85.6, cast to 85.
            List<NameValuePair> extra = item.statistics;

            if (TextUtils.isEmpty(extra.get(0).getValue())) {
                holder.dataOne.setText("--");
                holder.dataOnePercent.setVisibility(View.GONE);
            } else {
                holder.dataOnePercent.setVisibility(View.VISIBLE);
                float per = Float.parseFloat(extra.get(0).getValue());
                holder.dataOne.setText("" + (int) (per * 100));
            }

            if (TextUtils.isEmpty(extra.get(2).getValue())) {
                holder.dataTwo.setText("--");
                holder.dataTwoPercent.setVisibility(View.GONE);
            } else {
                holder.dataTwoPercent.setVisibility(View.VISIBLE);
                float per = Float.parseFloat(extra.get(2).getValue());
                holder.dataTwo.setText("" + (int) (per * 100));
            }

            // Labels come from the names of the same pairs, so the server decides what each number
            // means.
            holder.dataOneName.setText(extra.get(0).getName());
            holder.dataTwoName.setText(extra.get(2).getName());

            holder.totalName.setText(extra.get(1).getName());
            if (TextUtils.isEmpty(extra.get(1).getValue())) {
                holder.totalView.setText("--");
            } else {
                // The value must parse as an int. Counts above 10000 go through
                // NumberUtils.formatNumber, while 10000 and below show the raw string. Example:
                // "25000" is formatted, "9800" shows as is.
                int totalOther = Integer.parseInt(extra.get(1).getValue());
                if (totalOther > 10000) {
                    holder.totalView.setText(NumberUtils.formatNumber(totalOther));
                } else {
                    holder.totalView.setText(extra.get(1).getValue());
                }
            }

            // The footer shows the unpublished count only when it is non-zero.
            if (item.unpublishedCount != 0) {
                holder.footerText.setText("全部作业(待发布" + item.unpublishedCount + ")");
            } else {
                holder.footerText.setText("全部作业");
            }

            // A new HomeworkListAdapter is built on every bind, so a recycled row never keeps the
            // previous class's homework or click target.
            final HomeworkListAdapter homeworkAdapter = new HomeworkListAdapter(getActivity());
            homeworkAdapter.setFragment(MainWorkbenchFragment.this);
            homeworkAdapter.setShowClassName(false);
            holder.homeworkList.setAdapter(homeworkAdapter);
            holder.homeworkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeworkInfoItem homework = homeworkAdapter.getItem(position);
                    openHomework(homework);
                }
            });

            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClassClick(item);
                }
            });

            holder.footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsAgent.onEvent("b_main_all_homework", null);
                    openClassHomework(item);
                }
            });

            // 最后一个班级作业不足两个时补一个虚拟体验作业
            if (i == getCount() - 1 && item.homeworks.size() < 2) {
                // Copies into a new list so the virtual item is not added to the class's own
                // homework list. Example: a last class with one homework shows it plus the virtual
                // item; with two or more, none is added.
                List<HomeworkInfoItem> homeworks = new ArrayList<>();
                homeworks.addAll(item.homeworks);
                homeworks.add(buildVirtualHomework());
                homeworkAdapter.setItems(homeworks);
            } else {
                homeworkAdapter.setItems(item.homeworks);
            }


            // Classes other than the last hide their inner list when they have no homework. The
            // last class always shows it, because it then holds at least the virtual item.
            if (i != getCount() - 1 && item.homeworks.size() == 0) {
                holder.homeworkList.setVisibility(View.GONE);
            } else {
                holder.homeworkList.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Routes by transferStatus: 1 opens the transfer-process screen with the other teacher's info,
     * 0 opens the class screen, and 2 opens the accept-or-reject dialog. Any other value does
     * nothing. The class is always passed as a Parcelable under "class".
     */
    private void onClassClick(ClassInfoItem classInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("class", classInfo);

        if (classInfo.transferStatus == 1) {
            bundle.putSerializable("teacherInfo", classInfo.teacherInfo);
            BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(getActivity(),
                    ClassTransferProcessFragment.class.getName(), bundle);
            showFragment(fragment);
        } else if (classInfo.transferStatus == 0) {
            StatisticsAgent.onEvent("b_main_to_class_info", null);
            MainClassFragment fragment = (MainClassFragment) MainClassFragment.newFragment(getActivity(), MainClassFragment.class, bundle);
            showFragment(fragment);
        } else if (classInfo.transferStatus == 2) {
            showTransferDialog(classInfo);
        }
    }

    private void showTransferDialog(final ClassInfoItem item) {
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.dismiss();
        }

        // Title and message are built from the sending teacher's name, the grade name and the
        // class name, so teacherInfo must be non-null for status-2 classes.
        String sub = item.teacherInfo.teacherName + "老师将" + GradeUtils.getGradeName(item.grade) + item.className + "转交于您，确认接收后开始和学生们一起使用作业盒子吧！";
        String title = GradeUtils.getGradeName(item.grade) + item.className + "转交";
        transferDialog = DialogUtils.getMessageDialog(getActivity(), title, "接收", "拒绝",
                sub, R.drawable.icon_class_transfer_tip, new DialogUtils.OnDialogListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int which) {
                        // Button 0 is the accept label and sends status "1"; button 1 is reject
                        // and sends "0". The dialog is dismissed either way.
                        if (which == 0) {
                            sendTransferResult(item, "1");
                        } else if (which == 1) {
                            sendTransferResult(item, "0");
                        }

                        transferDialog.dismiss();
                    }
                });

        transferDialog.show();
    }

    private void sendTransferResult(ClassInfoItem classInfo, String status) {
        // Arguments are positional and read back by service 4 in onProcess as to_teacher_id,
        // class_id, status and is_my_class, so their order must match. This screen always sends
        // "0" for is_my_class.
        loadData(4, 2, classInfo.teacherInfo.teacherId, classInfo.classId, status, "0");
    }

    static class WorkbenchClassHolder {
        public View headerView;
        public AccuracListView homeworkList;
        public View footerView;
        public TextView classCode;
        public TextView className;
        public TextView classInfo;

        public TextView dataOne;
        public TextView dataTwo;

        public TextView dataOneName;
        public TextView dataTwoName;

        public TextView totalView;
        public TextView totalName;

        public TextView dataOnePercent;
        public TextView dataTwoPercent;
        public TextView footerText;
        public ImageView classHeadImage;
        public RoundedImageView headBg;
    }

    private void openClassHomework(ClassInfoItem classItem) {
        Bundle args = new Bundle();
        args.putParcelable("class", classItem);
        MainHomeworkFragment fragment = (MainHomeworkFragment) MainHomeworkFragment.newFragment(getActivity(), MainHomeworkFragment.class, args);
        showFragment(fragment);
    }

    /**
     * Builds a placeholder homework flagged isVirtual with fixed sample values (20 students, 5
     * submitted, published). openHomework checks the flag for its statistics events and stores it
     * in prefs.
     */
    private HomeworkInfoItem buildVirtualHomework() {
        HomeworkInfoItem homework = new HomeworkInfoItem();
        homework.isVirtual = true;
        homework.title = "虚拟体验作业";
        homework.addTime = 1467270000L;
        homework.subject = "8";
        homework.bookName = "布克体验版";
        homework.studentCount = 20;
        homework.submitCount = 5;
        homework.isPublished = true;
        homework.endTime = 1483081200L;
        return homework;
    }


    /**
     * Null items show a toast and disabled ones are ignored. The isVirtual flag is saved under
     * prefs_virtual_homework before the overview opens, overwriting the previous value each time.
     * Any exception is printed and swallowed, so a failed open leaves the user on this screen.
     */
    private void openHomework(HomeworkInfoItem homework) {
        try {
            if (homework == null) {
                ToastUtils.showShortToast(getActivity(), "数据异常");
                return;
            }

            if (homework.isDisabled) {
                return;
            }

            if (homework.isVirtual) {
                // 虚拟体验作业
                StatisticsAgent.onEvent("b_main_virtual_homework", null);
            } else {
                StatisticsAgent.onEvent("b_main_homework_item", null);
            }
            Bundle args = new Bundle();
            args.putSerializable("homeworkItem", homework);
            SharedPrefs.setBoolValue("prefs_virtual_homework", homework.isVirtual);
            BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(getActivity(),
                    HomeworkOverviewFragment.class.getName(), args);
            showFragment(fragment);
            if (homework.isVirtual) {
                StatisticsAgent.onEvent("b_virtual_homework_test_correct", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibleToUser(boolean show) {
        super.setVisibleToUser(show);
        // Each time the page becomes visible, the task-card check reruns after 150 ms; becoming
        // hidden triggers nothing.
        if (show) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkNewTaskCard();
                }
            }, 150L);
        }
    }

    @Override
    public void onPreAction(int serviceId, int type) {
        // Service 1 shows the refresh spinner and clears dataLoaded; onGet and onFail for 1 stop
        // the spinner and set the flag again. Service 4 shows the presenter's loading view.
        if (serviceId == 1) {
            refreshLayout.setRefreshing(true);
            dataLoaded = false;
        } else if (serviceId == 4) {
            getPresenter().getLoadingView().showLoading();
        }
    }

    @Override
    public CacheTask buildCacheTask(int serviceId, int type, Object... objects) {
        CacheTask webRequestTask = null;
        if (serviceId == 1) {
            String url = ApiUrls.getClassListUrl(UserSession.getToken());
            webRequestTask = new CacheTask(url, new ClassListInfo());
        } else {
            webRequestTask = super.buildCacheTask(serviceId, type, objects);
        }
        return webRequestTask;
    }

    @Override
    public BaseObject onProcess(int serviceId, int type, Object... objects) {
        BaseObject webRequest = null;
        if (serviceId == 1) {
            // The base onProcess runs first for the class list, but its return value is discarded
            // in favour of the request below.
            super.onProcess(serviceId, type, objects);
            String url = ApiUrls.getClassListUrl(UserSession.getToken());
            DataAcquirer<ClassListInfo> webRequestHelper = new DataAcquirer<>();
            webRequest = webRequestHelper.acquire(url, new ClassListInfo(),
                    -1L);
        } else if (serviceId == 2) {
            String url = ApiUrls.getNewTaskUrl(UserSession.getToken());
            DataAcquirer<NewTaskInfo> webRequestHelper = new DataAcquirer<>();
            webRequest = webRequestHelper.get(url, new NewTaskInfo());
        } else if (serviceId == 4) {
            String url = ApiUrls.getTransferClassUrl(UserSession.getToken());
            JSONObject jsonObject = new JSONObject();
            // Values are cast to String by position from the loadData(4, ...) call in
            // sendTransferResult. A failing put is printed, and the object built so far is still
            // posted.
            try {
                jsonObject.put("to_teacher_id", (String) objects[0]);
                jsonObject.put("class_id", (String) objects[1]);
                jsonObject.put("status", (String) objects[2]);
                jsonObject.put("is_my_class", (String) objects[3]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String postObject = jsonObject.toString();
            if (TextUtils.isEmpty(postObject)) {
                return null;
            }

            DataAcquirer<BaseObject> webRequestHelper = new DataAcquirer<>();
            webRequest = webRequestHelper.post(url, postObject, new BaseObject());
        } else if (serviceId == 5) {
            String url = ApiUrls.getRedPkgUrl(UserSession.getToken());
            DataAcquirer<RedPkgInfo> webRequestHelper = new DataAcquirer<RedPkgInfo>();
            webRequest = webRequestHelper.get(url, new RedPkgInfo());
        } else if (serviceId == 6) {
            String url = ApiUrls.getEarnGoldEntryUrl(UserSession.getToken());
            DataAcquirer<EarnGoldInfo> webRequestHelper = new DataAcquirer<EarnGoldInfo>();
            webRequest = webRequestHelper.get(url, new EarnGoldInfo());
        } else {
            // Service ids other than 1, 2, 4, 5 and 6 fall through to the base class.
            webRequest = super.onProcess(serviceId, type, objects);
        }
        return webRequest;
    }

    @Override
    public void onCacheLoaded(int serviceId, int type, BaseObject result) {
        // The cached class list is rendered at once; the network answer in onGet renders over it
        // again.
        super.onCacheLoaded(serviceId, type, result);
        if (serviceId == 1) {
            ClassListInfo classData = (ClassListInfo) result;
            renderClasses(classData);
        }
    }

    @Override
    public void onGet(int serviceId, int type, BaseObject result, Object... objects) {
        // After the class list renders, dataLoaded is true, so checkNewTaskCard can now request
        // the task card.
        if (serviceId == 1) {
            super.onGet(serviceId, type, result, objects);
            refreshLayout.setRefreshing(false);
            dataLoaded = true;

            ClassListInfo classData = (ClassListInfo) result;
            renderClasses(classData);
            // 检查是否显示新任务卡片
            checkNewTaskCard();
        } else if (serviceId == 2) {
            NewTaskInfo task = (NewTaskInfo) result;
            renderTaskCard(task);
        } else if (serviceId == 4) {
            // A successful transfer answer shows a toast and reloads the class list, so the header
            // rows reflect the new transfer state.
            super.onGet(serviceId, type, result, objects);
            ToastUtils.showShortToast(BaseApp.getAppContext(), "操作成功");
            loadData(1, 2);
        } else if (serviceId == 5) {
            super.onGet(serviceId, type, result, objects);
            // redPkgInfo is stored before the class-list reload, so renderClasses sees it when it
            // rebuilds the header.
            redPkgInfo = (RedPkgInfo) result;
            loadData(1, 2);
        } else if (serviceId == 6) {
            super.onGet(serviceId, type, result, objects);
            // The right title entry is added only when showEntry is true; a false answer leaves
            // the title bar as it was.
            if (((EarnGoldInfo) result).showEntry) {
                getPresenter().getTitleBar().setRightMoreTxt("赚金币", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsAgent.onEvent("b_earn_gold_entry", null);
                        showFragment(BaseUIFragment.newFragment(getActivity(), MainEarngoldFragment.class, null));
                    }
                });
            }

            // Whether or not the entry is shown, the chain continues to service 5; onFail for 6
            // does the same.
            loadData(5, 2);
        }
    }

    @Override
    public void onFail(int serviceId, int type, BaseObject result, Object... objects) {
        super.onFail(serviceId, type, result, objects);
        if (serviceId == 1) {
            // dataLoaded becomes true even when the class list fails, so this check and later
            // visibility checks can still request the task card.
            refreshLayout.setRefreshing(false);
            dataLoaded = true;
            checkNewTaskCard();
        } else if (serviceId == 5) {
            // A failed red-packet request keeps the previous redPkgInfo and still loads the class
            // list.
            loadData(1, 2);
        } else if (serviceId == 6) {
            loadData(5, 2);
        }
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Undoes what creation set up: the dialog, the local receiver from onViewCreatedImpl and
        // the two listeners from onCreateImpl.
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.dismiss();
        }

        MsgCenter.unRegisterLocalReceiver(refreshReceiver);
        if (loginService != null) {
            loginService.getObserver().removeLoginStateListener(loginListener);
        }

        if (homeworkService != null) {
            homeworkService.getObserver().removeHomeworkListener(homeworkListener);
        }
    }

    /**
     * Pull-to-refresh starts at service 5 rather than 1, so the red-packet state is fetched again
     * and its result then reloads the class list. The earn-gold entry is not fetched again.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(5, 1);
        }
    };
}
