/*
 * Starts a one-to-one video call with the user id passed in the intent and supplies names and
 * avatars for that call. initData loads the stored student or teacher profile by login type,
 * registers a user info provider, starts the call and installs a call listener that only logs. The
 * provider always returns null and instead fills the RongIM user cache: the call peer is fetched
 * from the server, while any other id is filled from the local profile. The profile must be loaded
 * before the provider is registered, because the provider reads it.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.BaseImInfoBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;

import io.reactivex.functions.Consumer;
import io.rong.callkit.RongCallCustomerHandlerListener;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity {

	private static final String TAG = VideoActivity.class.getSimpleName();
	/**
	 * Read from the "targetId" extra; it is both the call peer and the id that decides whether a
	 * lookup goes to the server.
	 */
	private String mTargetId;
	private StudentBean.DatasBean mStudentInfo;
	private TeacherBean.DatasBean mTeacherInfo;

	/**
	 * The "targetId" key written here must match the one read in initBundle.
	 */
	public static void actionStart(Context context, String targetId) {
		Intent intent = new Intent(context, VideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("targetId", targetId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected boolean initBundle(Bundle bundle) {
		// Bundle.getString returns null when the extra is absent.
		mTargetId = bundle.getString("targetId");
		return super.initBundle(bundle);
	}

	@Override
	protected void initData() {
		super.initData();
		// login type 1 = student, 2 = teacher
		if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT) {
			// Only one of mStudentInfo and mTeacherInfo gets set; the other stays null, and
			// getCurrentUserInfo reads only the one matching the login type.
			mStudentInfo = ObjectUtil.getInstance().getStudentInfo(mContext);
		} else {
			mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
		}
		// The provider is registered before the call starts so the call screen can already ask for
		// user info.
		setUserInfo();
		RongCallKit.startSingleCall(mContext, mTargetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
		addListener();
	}

	private void setUserInfo() {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {
				LogUtil.d(TAG, "userId=" + userId);
				return getCurrentUserInfo(userId);
			}
		}, false);
	}

	/**
	 * Always returns null; data reaches the SDK via refreshUserInfoCache instead, asynchronously
	 * for the peer. Example: a student is logged in and asked for mTargetId, so the server is
	 * queried with type 2; for any other id the student's own name and head are cached under that
	 * id.
	 */
	private UserInfo getCurrentUserInfo(String userId) {
		if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT) {
			// userId.equals requires a non-null userId.
			if (userId.equals(mTargetId)) {
				getBaseImInfo(mTargetId, 2);
			} else {
				UserInfo userInfo = new UserInfo(userId, mStudentInfo.getUser().getUserName(), Uri.parse(mStudentInfo.getUser().getUserHead()));
				RongIM.getInstance().refreshUserInfoCache(userInfo);
			}
		} else if (AccountUtils.getLoginType() == AccountUtils.LOGIN_TEACHER) {
			if (userId.equals(mTargetId)) {
				getBaseImInfo(mTargetId, 1);
			} else {
				UserInfo userInfo = new UserInfo(userId, mTeacherInfo.getUser().getTeacherName(), Uri.parse(mTeacherInfo.getUser().getTeacherHead()));
				RongIM.getInstance().refreshUserInfoCache(userInfo);
			}
		}
		return null;
	}

	/**
	 * type is passed straight to getImInfo: 2 when a student asks about the peer, 1 when a teacher
	 * does.
	 */
	private void getBaseImInfo(String id, int type) {
		CommonRequestManager.getInstance().getImInfo(TAG, id, type, new Consumer<BaseImInfoBean>() {
			@Override
			public void accept(BaseImInfoBean baseImInfoBean) throws Exception {
				// Only code 1 counts as success; any other code shows the server message and
				// leaves the cache unchanged.
				if (baseImInfoBean.getCode() != 1) {
					ToastUtil.showSingleShortToast(baseImInfoBean.getMsg());
				} else {
					UserInfo userInfo = new UserInfo(id, baseImInfoBean.getDatas().getName(), Uri.parse(baseImInfoBean.getDatas().getHead()));
					RongIM.getInstance().refreshUserInfoCache(userInfo);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// Request errors are only printed; the peer keeps no cached info.
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Every callback only logs, and handleActivityResult returns null.
	 */
	private void addListener() {
		RongCallKit.setCustomerHandlerListener(new RongCallCustomerHandlerListener() {
			@Override
			public List<String> handleActivityResult(int i, int i1, Intent intent) {
				return null;
			}

			@Override
			public void addMember(Context context, ArrayList<String> arrayList) {
				LogUtil.d(TAG, "addMember");
			}

			@Override
			public void onRemoteUserInvited(String s, RongCallCommon.CallMediaType callMediaType) {
				LogUtil.d(TAG, "onRemoteUserInvited");
			}

			@Override
			public void onCallConnected(RongCallSession rongCallSession, SurfaceView surfaceView) {
				LogUtil.d(TAG, "onCallConnected");
			}

			@Override
			public void onCallDisconnected(RongCallSession rongCallSession, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
				LogUtil.d(TAG, "onCallDisconnected");
			}
		});

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_video;
	}

	/**
	 * Left empty; the call screen sets no title bar here.
	 */
	@Override
	protected void initTitleBar() {

	}
}
