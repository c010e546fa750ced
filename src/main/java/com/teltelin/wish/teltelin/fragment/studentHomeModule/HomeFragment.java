/*
 * Builds the student home page: a two-image banner, a list of up to five tutors for one subject
 * and city, shortcut buttons to other pages, and an address selector. initData loads the stored
 * student info and requests the tutor list and the latest version info. On first use it also
 * checks for an unpaid order, and every reply comes back to onSuccess, where the request id
 * selects the branch. Picking a city posts a message to HelperHandler, which updates the address
 * text and requests the list again. A newer version shows an update dialog, and a tap on download
 * leads through a storage permission check to the download.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.adapter.GlideImageLoader;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.adapter.student.TutorOrderAdapter;
import com.teltelin.wish.teltelin.bean.RegionBean;
import com.teltelin.wish.teltelin.bean.VersionBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.student.TakeOrderBean;
import com.teltelin.wish.teltelin.bean.student.TeacherListBean;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.AppUtils;
import com.teltelin.wish.teltelin.util.Constants;
import com.teltelin.wish.teltelin.util.DialogHelper;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.PermissionUtils;
import com.teltelin.wish.teltelin.util.RegionUtils;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.util.SystemUtils;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生首页
 */
public class HomeFragment extends HomeBaseFragment implements TutorOrderAdapter.ItemClickObserver {
    public static final String TAG = "HomeFragment";

    @BindView(R.id.ll_title_container)
    RelativeLayout mLlTitleContainer;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tb_title)
    MainToolBar mMainToolBar;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.rv)
    CommonRecyclerView mRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main thread too.
     */
    private HelperHandler mHelperHandler;
    private TutorOrderAdapter mHomeAdapter;
    /**
     * Set by the region picker callback and read by HelperHandler to build the address text.
     */
    private RegionBean.CityBean mProvince;
    private RegionBean.CityBean mCity;

    /**
     * Taken from the version reply and used later when the download starts.
     */
    private String mDownloadUrl;
    private static final int REQUEST_CODE_SDK_PERMISSION_REQUEST = 6;
    private static final int REQUEST_ID_GET_VERSION_INFO = 2;
    private static final int REQUEST_ID_GET_UNPAY_CHECK = 5;
    private static final int REQUEST_ID_TUTOR_OFFLINE = 10;
    private static final int REQUEST_ID_DOWN_APK = 7;
    /**
     * Page index for the tutor request; pull-to-refresh resets it to 1.
     */
    private int mStartIndex = 1;
    private StudentBean.DatasBean mStudentBean;
    private int mCategoryId;
    /**
     * Used when the student has no saved city; replaced by the saved city or by a picked one.
     */
    private int mCityId = 2;
    /**
     * Subject used for the tutor request, read from AccountUtils or, failing that, from the first
     * subject of the student's category.
     */
    private int mLastTutorCategoryId;
    /**
     * True only when the student has no saved city, which is the only case where tapping the
     * address opens the picker.
     */
    private boolean canSelectAddress;

    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelperHandler = new HelperHandler();
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle(getString(R.string.app_name));
    }

    @Override
    public void initView() {
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        List<Integer> images = new ArrayList<>(2);
        images.add(R.drawable.home_page_banner);
        images.add(R.drawable.student_home_page_banner);
        // Two local drawables rotate, three seconds each.
        mBanner.setImages(images);
        mBanner.setDelayTime(3000);// 轮播时长

        mRv.setLayoutManager(new LinearLayoutManager(mActivity));
        mRv.addItemDecoration(new SpaceItemDecoration(1));
        mHomeAdapter = new TutorOrderAdapter(mContext, false);
        mHomeAdapter.setOnItemClickObserver(this);
        mRv.setAdapter(mHomeAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mStartIndex = 1;
                getTeacherList();
            }
        });
        // Load-more is off, so only refresh ever requests the list.
        mRefreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must be loaded before getTeacherList, because initBaseInfo reads the user's category and
        // city from it.
        mStudentBean = ObjectUtil.getInstance().getStudentInfo(mContext);
        getTeacherList();
        //查询版本信息
        CommonRequestManager.getInstance().getVersionInfo(TAG, REQUEST_ID_GET_VERSION_INFO, this);
        if (!AccountUtils.getStudentHomePageIsShowUnPayCheck()) { // true表示至少显示过一次了
            StudentRequestManager.getInstance().getOrderUnpayCheck(TAG, REQUEST_ID_GET_UNPAY_CHECK, mStudentBean.getUser().getUserId(), this);
            // The flag is set as soon as the request is sent, so the unpaid-order check runs at
            // most once even if that request fails.
            AccountUtils.putStudentHomePageShowUnPayCheck(true);
        }
    }

    @Override
    public void onSuccess(Object object, int requestId) {
        super.onSuccess(object, requestId);
        if (requestId == REQUEST_ID_TUTOR_OFFLINE) {
            mRefreshLayout.finishRefresh();
            TeacherListBean.DatasBean.PageBean pageBean = ((TeacherListBean) object).getDatas().getPage();
            // Caps the gold list at five: a total of 3 passes all rows, while a total of 12 keeps
            // only the first five returned rows.
            if (pageBean.getTotal() <= 5) {
                mHomeAdapter.setGoldTutorList(pageBean.getRows());
            } else {
                List<TeacherListBean.DatasBean.PageBean.RowsBean> goldTutorList = pageBean.getRows().subList(0, 5);
                mHomeAdapter.setGoldTutorList(goldTutorList);
            }
            if (mHomeAdapter.isEmpty()) {
                mRv.showEmpty();
            }
        } else if (requestId == REQUEST_ID_GET_VERSION_INFO) {
            VersionBean versionBean = (VersionBean) object;
            mDownloadUrl = versionBean.getDatas().getLastVersion().getDownloadUrl();
            int updateCode = versionBean.getDatas().getLastVersion().getVersionCode();
            int curVersionCode = AppUtils.getLocalVersion(mContext);
            LogUtil.d(TAG, "updateCode=" + updateCode + " curVersionCode=" + curVersionCode);
            // Prompts only when the server's code is higher; for example, 15 against a local 14
            // shows the dialog, and 14 against 14 does not.
            if (updateCode > curVersionCode) {
                showDownLoadApkDialog(versionBean);
            }
        } else if (requestId == REQUEST_ID_GET_UNPAY_CHECK) {
            TakeOrderBean takeOrderBean = (TakeOrderBean) object;
            String orderNo = takeOrderBean.getDatas().getOrderNo();
            LogUtil.d(TAG, "未支付订单orderNo＝" + orderNo);
            // An unpaid order, if one exists, opens its detail screen straight away.
            if (!TextUtils.isEmpty(orderNo)) {
                UIHelper.showAskQuestionDetailActivity(mContext, orderNo);
            }
        }
    }

    private void showDownLoadApkDialog(VersionBean versionBean) {
        VersionBean.DatasBean.LastVersion lastVersion = versionBean.getDatas().getLastVersion();
        AlertDialog.Builder builder = DialogHelper.getDialog(mContext);
        builder.setTitle("更新提示");
        builder.setMessage(lastVersion.getVersionDesc());
        // 是否强制更新 1强制更新
        if (!"1".equals(lastVersion.getIsFocus())) { //不强制用户使用新版本
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // In both branches, download goes through checkPermission rather than straight to
            // downLoadApk.
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkPermission();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else { //强制用户使用新版本
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkPermission();
                }
            });

            // 设置该对话框不能取消
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            // Together with setCancelable(false), neither back nor an outside tap closes the
            // forced-update dialog.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    private void checkPermission() {
        if (PermissionUtils.isHasPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
            downLoadApk();
        } else {
            // The result returns to onRequestPermissionsResult under
            // REQUEST_CODE_SDK_PERMISSION_REQUEST, which starts the download if access is granted.
            PermissionUtils.requestPermissions(this, REQUEST_CODE_SDK_PERMISSION_REQUEST, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    private void downLoadApk() {
        // No onSuccess branch matches this request id, so only the base class sees the
        // completion.
        CommonRequestManager.getInstance().downloadApk(TAG, Constants.REQUEST_ID_DOWNLOAD_APK, mDownloadUrl, this);
    }

    @Override
    public void onFailure(Throwable t, int requestId) {
        super.onFailure(t, requestId);
        if (requestId == REQUEST_ID_TUTOR_OFFLINE) {
            // On a failed tutor request both lists are cleared and both refresh indicators are
            // stopped, so the spinner does not hang.
            mHomeAdapter.setGoldTutorList(null);
            mHomeAdapter.setAllTutorList(null);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    private void initBaseInfo() {
        mCategoryId = mStudentBean.getUser().getUserCategory();
        mLastTutorCategoryId = AccountUtils.getTutorCategoryId();
        // A value of -1 means no tutor subject has been saved yet.
        if (mLastTutorCategoryId == -1) { // 如果没有查看过tutorlist
            mLastTutorCategoryId = SubjectUtil.getInstance().getFirstSubject(mContext, mCategoryId);
        }
        // A saved city overrides mCityId and locks the address selector.
        if (mStudentBean.getUser().getCityId() > 0) {
            mCityId = mStudentBean.getUser().getCityId();
            canSelectAddress = false;
        } else { // 用户没有设定默认地址, 可以选择地址查询辅导员
            canSelectAddress = true;
        }
        // Runs on every resume and every list request, so a picked city survives only while the
        // student has no saved city, and the label is reset to the region name of mCityId.
        mTvAddress.setText(RegionUtils.getInstance().getRegionName(mContext, mCityId));
        mTvSubject.setText(SubjectUtil.getInstance().getSubjectName(mContext, mLastTutorCategoryId));
    }

    private void getTeacherList() {
        initBaseInfo();
        LogUtil.d(TAG, "mCityId=" + mCityId + " cityName=" + mTvAddress.getText() + "mLastTutorCategoryId=" + mLastTutorCategoryId);
        // Requests page mStartIndex with a page size of 10.
        StudentRequestManager.getInstance().getTeacherList(TAG, REQUEST_ID_TUTOR_OFFLINE, mLastTutorCategoryId, mCityId, mStartIndex, 10, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and stopped in onStop, so the banner only rotates while the page is
        // visible.
        mBanner.start();
        initBaseInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        mBanner.stopAutoPlay();
    }

    @OnClick({R.id.btn_home_ask, R.id.btn_home_tutor, R.id.btn_online_video, R.id.tv_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_home_ask:
                mStudentActivity.changePage(1);
                break;
            case R.id.btn_home_tutor:
            case R.id.btn_online_video: {
                // The tutor and online-video buttons both open page 2.
                mStudentActivity.changePage(2);
                break;
            }
            case R.id.tv_address:
                if (!canSelectAddress) {
                    ToastUtil.showSingleShortToast("请在-我的-地址管理中修改默认地址才能生效");
                    return;
                }
                // Ignores rapid repeat taps so the picker is not opened twice.
                if (SystemUtils.isFastClick()) {
                    return;
                }
                RegionUtils.getInstance().showRegionPick(mContext, new RegionUtils.RegionOnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(RegionBean.CityBean province, RegionBean.CityBean city, RegionBean.CityBean area) {
                        mProvince = province;
                        mCity = city;
                        // Only a pick with both a province and a city counts; the area argument is
                        // not used.
                        if (mCity != null && mProvince != null) {
                            // 地址回调  onOptionsSelect
                            LogUtil.d(TAG, "mcity id= " + mCity.getId());
                            mCityId = mCity.getId();
                            if (mHelperHandler != null) {
                                // The label update and the new request happen in handleMessage
                                // rather than directly in this callback.
                                mHelperHandler.sendEmptyMessage(HelperHandler.MSG_REFRESH_ADDRESS);
                            }
                        }
                    }
                }, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // denied is true when the first permission was denied, or the request was cancelled and
        // brought no results.
        boolean denied = (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED);
        switch (requestCode) {
            case REQUEST_CODE_SDK_PERMISSION_REQUEST:
                if (denied) {
                    // On refusal only a toast is shown, and the download is not attempted.
                    ToastUtil.showSingleShortToast("请开始sd卡权限");
                } else {
                    downLoadApk();
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    class HelperHandler extends Handler {
        public static final int MSG_REFRESH_ADDRESS = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_ADDRESS:
                    // Skipped once the view is gone; the label reads ProvinceName/CityName.
                    if (mTvAddress != null) {
                        mTvAddress.setText(String.format("%s/%s", mProvince.getName(), mCity.getName()));
                        //request online teacher
                        StudentRequestManager.getInstance().getTeacherList(TAG, REQUEST_ID_TUTOR_OFFLINE, mLastTutorCategoryId, mCityId, mStartIndex, 10, HomeFragment.this);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRefreshLayout.finishRefresh();
        // Every request on this page is sent with TAG, so disposing by TAG covers both managers'
        // work when the view goes away.
        CommonRequestManager.getInstance().dispose(TAG);
        StudentRequestManager.getInstance().dispose(TAG);
    }

    @Override
    public void onItemClick(TeacherListBean.DatasBean.PageBean.RowsBean tutorBean) {
        // Without a saved city the student is sent to address management instead of a reservation.
        if (mStudentBean.getUser().getCityId() <= 0) {  // 用户没有设定默认地址, 可以选择地址查询辅导员
            UIHelper.showAddressManagementActivity(mContext);
            return;
        }
        // Books the tapped tutor under the subject currently shown.
        UIHelper.showStudentReservationActivity(mContext, mLastTutorCategoryId, tutorBean.getTeacherId());
    }
}
