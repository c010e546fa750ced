/*
 * Teacher home screen with an auto-playing image banner, a pull-to-refresh list of waiting orders,
 * three navigation buttons and an app update check. initData loads the teacher profile, then sends
 * the wait-list and version requests with this fragment as the callback, and onSuccess and
 * onFailure route each reply by its request id. When the server reports a newer version code, an
 * update dialog opens. Its download button goes through a storage permission check, which may
 * finish in onRequestPermissionsResult, before downLoadApk uses the URL saved from that same
 * reply. Every request is tagged with TAG, and onDestroy uses that tag to dispose of both
 * managers' work.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.teacher.OrderDetailActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.adapter.GlideImageLoader;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.adapter.teacher.OrderRemindAdapter;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.VersionBean;
import com.teltelin.wish.teltelin.bean.student.OfflineOrderListBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.AppUtils;
import com.teltelin.wish.teltelin.util.Constants;
import com.teltelin.wish.teltelin.util.DialogHelper;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.PermissionUtils;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TeacherHomeFragment extends BaseFragment implements OrderRemindAdapter.OnItemClickListener {
    public static final String TAG = TeacherHomeFragment.class.getSimpleName();
    /**
     * Request ids let the shared callbacks tell replies apart, so the wait-list and version ids
     * must differ from each other.
     */
    private static final int REQUEST_ID_TEACHER_GET_WAIT_LIST = 1;
    private static final int REQUEST_ID_GET_VERSION_INFO = 2;
    private static final int REQUEST_CODE_SDK_PERMISSION_REQUEST = 6;   //SDK申请权限后返回的code
    private static final int REQUEST_ID_DOWN_APK = 7;
    private TeacherHomeActivity mActivity;
    private FragmentManager mFragmentManager;
    /**
     * Loaded in initData. getAppointemtList dereferences it, so a list request sent before
     * initData would fail on null.
     */
    private TeacherBean.DatasBean mTeacherInfo;
    private OrderRemindAdapter mAdapter;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.rv_tutor)
    CommonRecyclerView mRvTutor;
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Set from the version reply before the update dialog appears, and read later by downLoadApk.
     */
    private String mDownloadUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (TeacherHomeActivity) context;
        this.mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    protected void initTitleBar() {
        this.mMainToolBar.setMainTitle(getString(R.string.app_name));
    }

    @Override
    protected void initView() {
        //BannerView
        mBanner.setImageLoader(new GlideImageLoader());
        // The banner shows two local drawables and changes page every 3000 ms.
        List<Integer> images = new ArrayList<>(2);
        images.add(R.drawable.student_home_page_banner);
        images.add(R.drawable.home_page_banner);
        mBanner.setImages(images);
        mBanner.setDelayTime(3000);

        mRvTutor.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new OrderRemindAdapter(mActivity);
        mAdapter.setOnItemClickListener(this);
        mRvTutor.setAdapter(mAdapter);
        mRvTutor.addItemDecoration(new SpaceItemDecoration(10));

        // Pulling to refresh reloads the wait list; both onSuccess and onFailure call
        // finishRefresh so the spinner stops.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getAppointemtList();
            }
        });
        // Only refresh is used; load-more is switched off, and no paging request is made from this
        // fragment.
        mRefreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The profile has to be loaded before getAppointemtList, which reads the teacher id from
        // it.
        mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mActivity);
        getAppointemtList();
        // The version check runs once for each initData call and does not depend on the wait-list
        // request.
        CommonRequestManager.getInstance().getVersionInfo(TAG,REQUEST_ID_GET_VERSION_INFO,this);
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        if (requestId == REQUEST_ID_TEACHER_GET_WAIT_LIST) {
            // The cast relies on the manager delivering an OfflineOrderListBean for this id.
            OfflineOrderListBean listBean = (OfflineOrderListBean) data;
            mAdapter.setData(listBean.getDatas().getList());
            // Calling finishRefresh on both success and failure means the refresh indicator never
            // keeps spinning.
            mRefreshLayout.finishRefresh();
        }else if (requestId == REQUEST_ID_GET_VERSION_INFO){
            VersionBean versionBean = (VersionBean) data;
            mDownloadUrl = versionBean.getDatas().getLastVersion().getDownloadUrl();
            int updateCode = versionBean.getDatas().getLastVersion().getVersionCode();
            // Example: a server versionCode of 12 against a local 11 opens the dialog; a server
            // value of 11 or lower does nothing.
            int curVersionCode = AppUtils.getLocalVersion(mContext);
            LogUtil.d(TAG, "updateCode="+updateCode+" curVersionCode="+curVersionCode);
            if(updateCode>curVersionCode){
                showDownLoadApkDialog(versionBean);
            }
        }
    }

    private void showDownLoadApkDialog(VersionBean versionBean) {
        VersionBean.DatasBean.LastVersion lastVersion = versionBean.getDatas().getLastVersion();
        AlertDialog.Builder builder = DialogHelper.getDialog(mContext);
        builder.setTitle("更新提示");
        builder.setMessage(lastVersion.getVersionDesc());
        // "1" marks a forced upgrade: no cancel button and the dialog cannot be dismissed
        if("1".equals(lastVersion.getIsFocus())){
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both download buttons dismiss the dialog first and then start the permission
                    // check.
                    dialog.dismiss();
                    checkPermission();
                }
            });
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }else {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkPermission();
                }
            });
            builder.create().show();
        }
    }

    private void checkPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // If the permission is already granted the download starts at once; otherwise the answer
        // comes back through onRequestPermissionsResult with the code declared above.
        if (PermissionUtils.isHasPermissions(permission)) {
            downLoadApk();
        } else {
            PermissionUtils.requestPermissions(this, REQUEST_CODE_SDK_PERMISSION_REQUEST,
                    permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because exactly one permission is requested. A denial
        // or a different code does nothing, and the update dialog is not shown again.
        if (requestCode == REQUEST_CODE_SDK_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downLoadApk();
        }
    }

    private void downLoadApk() {
        // Uses the request id from Constants; apart from super.onSuccess, this fragment's
        // onSuccess has no branch for that id.
        CommonRequestManager.getInstance().downloadApk(TAG,Constants.REQUEST_ID_DOWNLOAD_APK,mDownloadUrl,this);
    }


    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
        // A failed version check gets only the base handling; a failed wait-list request empties
        // the list and stops the spinner.
        if (requestId == REQUEST_ID_TEACHER_GET_WAIT_LIST) {
            mAdapter.setData(null);
            mRefreshLayout.finishRefresh();
        }
    }

    private void getAppointemtList() {
        // The teacher id from the stored profile selects whose wait list is fetched.
        TeacherRequestManager.getInstance().getWaitList(TAG,REQUEST_ID_TEACHER_GET_WAIT_LIST,mTeacherInfo.getUser().getTeacherId(),this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay starts on every resume and stops in onStop, so the banner does not cycle while
        // the fragment is stopped.
        mBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    @OnClick({R.id.btn_online_video, R.id.btn_home_counseling, R.id.btn_home_reservation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_online_video:
                UIHelper.showTeacherOnlineTutor(mContext);
                break;
            case R.id.btn_home_counseling:
                // Unlike the other two buttons, which call UIHelper, this one asks the host
                // activity to switch to page 1.
                mActivity.changePage(1);
                break;
            case R.id.btn_home_reservation:
                UIHelper.showTeacherOfflineTutor(mContext);
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_teacher_home;
    }

    @Override
    public void onDestroy() {
        // Disposes of the work registered under TAG, the tag every request in this fragment is
        // sent with, before calling super.onDestroy.
        mRefreshLayout.finishRefresh();
        TeacherRequestManager.getInstance().dispose(TAG);
        CommonRequestManager.getInstance().dispose(TAG);
        super.onDestroy();
    }

    @Override
    public void onItemClick(@NotNull OfflineOrderListBean.DatasBean.ListBean listBean) {
        // Opens the order details screen with the order number stored under the extra key
        // order_id.
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", listBean.getOrderNo());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
