/*
 * Form screen that creates a student address or edits the one passed as the ADDRESS_INFO
 * parcelable extra. initView picks the mode by whether that extra exists, prefills fields and
 * resolves province and city from their ids. The region picker stores the chosen province and city
 * and posts MSG_REFRESH_ADDRESS to HelperHandler, which writes their names into mTvRegion. Save
 * runs checkInput, then sends an edit or add request with this activity as callback, and onSuccess
 * matches the request id, sets RESULT_OK and finishes.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.RegionBean;
import com.teltelin.wish.teltelin.bean.student.AddressListBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.http.RetrofitManager;
import com.teltelin.wish.teltelin.http.StudentHttpService;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.RegionUtils;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class AddOrEditAddressActivity extends BaseActivity {
	/**
	 * Extra key under which callers pass the address to edit; without it the screen opens in add
	 * mode.
	 */
	public static final String ADDRESS_INFO = "address_info";

	private static final String TAG = AddOrEditAddressActivity.class.getSimpleName();
	@BindView(R.id.tb_mian)
	MainToolBar mMainToolBar;
	@BindView(R.id.tv_region)
	TextView mTvRegion;
	@BindView(R.id.et_detailed_address)
	EditText mEtDetailedAddress;
	@BindView(R.id.et_phone_number)
	EditText mEtPhoneNumber;
	@BindView(R.id.cb_default_address)
	CheckBox mCbDefaultAddress;
	/**
	 * Passed with each request and handed back to onSuccess to tell which call returned.
	 */
	private static final int REQUEST_ID_ADD_ADDRESS = 1;
	private static final int REQUEST_ID_EDIT_ADDRESS = 2;

	/**
	 * Null means add mode; non-null means edit mode, and btn_save dispatches on this.
	 */
	private AddressListBean.DatasBean.ListBean mAddress;
	/**
	 * Province and city must both be set before saving; they come from the stored address or from
	 * the picker.
	 */
	private RegionBean.CityBean mProvince;
	private RegionBean.CityBean mCity;
	/**
	 * Logged-in student profile; its user id goes with each request, and its city id is updated
	 * after a successful add.
	 */
	private StudentBean.DatasBean mDatasBean;
	private HelperHandler mHelperHandler;

	@Override
	protected int getContentView() {
		return R.layout.activity_add_or_edit_address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTvRegion = findViewById(R.id.tv_region);
		// The no-argument Handler binds to the looper of the thread running onCreate, so its
		// messages run on the main thread.
		mHelperHandler = new HelperHandler();
		initView();
	}

	@Override
	protected void initTitleBar() {
		mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
		mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		// getParcelableExtra returns null when the extra is absent, which selects add mode.
		mAddress = getIntent().getParcelableExtra(ADDRESS_INFO);
		if (mAddress == null) {
			mMainToolBar.setMainTitle(getString(R.string.add_address));
		} else {
			mMainToolBar.setMainTitle(getString(R.string.edit_address));
			mEtDetailedAddress.setText(mAddress.getAddressInfo());
			mEtPhoneNumber.setText(mAddress.getPhone());
			// Only a value of 1 checks the box; any other value leaves it unchecked.
			mCbDefaultAddress.setChecked(mAddress.getSetDefault() == 1);
			mProvince = RegionUtils.getInstance().getRegion(mContext, mAddress.getProvinceId());
			mCity = RegionUtils.getInstance().getRegion(mContext, mAddress.getCityId());
			// The names are joined with no separator, so province "A" and city "B" display as
			// "AB".
			mTvRegion.setText(String.format("%s%s", mProvince.getName(), mCity.getName()));
		}

		// Loaded in both modes, since add and edit both send the user id.
		mDatasBean = ObjectUtil.getInstance().getStudentInfo(this);
	}

	@OnClick({R.id.rl_region_container, R.id.btn_save})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.rl_region_container:
				// The county passed to the callback is ignored; only province and city are kept.
				RegionUtils.getInstance().showRegionPick(mContext, new RegionUtils.RegionOnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(RegionBean.CityBean province, RegionBean.CityBean city, RegionBean.CityBean county) {
						mProvince = province;
						mCity = city;
						LogUtil.d(TAG, "mTvRegion==null=" + (mTvRegion == null)
								+ "mProvince==null" + (mProvince == null)
								+ "mCity==null" + (mCity == null));
						// The label is updated through the handler rather than directly, so the
						// text change runs as a message on the main looper.
						if (mHelperHandler != null) {
							mHelperHandler.sendEmptyMessage(HelperHandler.MSG_REFRESH_ADDRESS);
						}
					}
				}, false);
				break;
			case R.id.btn_save:
				// checkInput has already shown a toast for the first missing input, so this only
				// stops.
				if (!checkInput()) {
					return;
				}
				if (mAddress != null) {
					editAddress();
				} else {
					addAddress();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccess(Object result, int requestId) {
		super.onSuccess(result, requestId);
		LogUtil.d(TAG, "requestId=" + requestId);
		switch (requestId) {
			case REQUEST_ID_ADD_ADDRESS:
				// The cast assumes the add request delivers an AddressListBean.
				AddressListBean addressListBean = (AddressListBean) result;
				// Only code 1 counts as success; otherwise the server message is shown and the
				// screen stays open.
				if (addressListBean.getCode() != 1) {
					Toast.makeText(this, addressListBean.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					// The saved profile's city id follows the new address and is persisted before
					// the caller gets RESULT_OK.
					mDatasBean.getUser().setCityId(mCity.getId());
					ObjectUtil.getInstance().setStudentInfo(mContext, mDatasBean);
					setResult(RESULT_OK);
					finish();
				}

				break;
			case REQUEST_ID_EDIT_ADDRESS:
				// The edit result is not checked for a code; any success callback closes the
				// screen.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(Throwable result, int requestId) {
		super.onFailure(result, requestId);
		// Failures are only logged; the form stays open so the user can try again.
		LogUtil.d(TAG, "requestId=" + requestId);
	}

	/**
	 * 添加地址
	 */
	private void addAddress() {
		// The default flag is sent as 1 when checked and 0 otherwise.
		StudentRequestManager.getInstance().addAddress(TAG, REQUEST_ID_ADD_ADDRESS, mDatasBean.getUser().getUserId(), mEtDetailedAddress.getText().toString(),
				mProvince.getId(), mCity.getId(), mCbDefaultAddress.isChecked() ? 1 : 0, mEtPhoneNumber.getText().toString(), this);
	}

	/**
	 * 编辑地址
	 */
	private void editAddress() {
		LogUtil.d(TAG, String.valueOf(mAddress.getAddressId()) + "," + mDatasBean.getUser().getUserId()
				+ "," + mEtDetailedAddress.getText().toString()
				+ "," + mProvince.getId()
				+ "," + mCity.getId()
				+ "," + (mCbDefaultAddress.isChecked() ? 1 : 0)
				+ "," + mEtPhoneNumber.getText().toString());
		RetrofitManager.getInstance().getJsonRetrofit().create(StudentHttpService.class);
		// The address id is sent as a string, while the other ids are passed as they are stored.
		StudentRequestManager.getInstance().editAddress(TAG, REQUEST_ID_EDIT_ADDRESS, String.valueOf(mAddress.getAddressId()),
				mDatasBean.getUser().getUserId(), mEtDetailedAddress.getText().toString()
				, mProvince.getId(), mCity.getId(), (mCbDefaultAddress.isChecked() ? 1 : 0),
				mEtPhoneNumber.getText().toString(), this);

	}

	/**
	 * 检查是否填写好了
	 */
	private boolean checkInput() {
		// Checks run in order region, detail, phone; the first that fails shows its toast and
		// returns false.
		if (mProvince == null || mCity == null) {
			Toast.makeText(this, getString(R.string.please_select_region), Toast.LENGTH_SHORT).show();
			return false;
		}

		// TextUtils.isEmpty is true for null or zero length, so text made only of spaces passes.
		if (TextUtils.isEmpty(mEtDetailedAddress.getText())) {
			Toast.makeText(this, getString(R.string.please_enter_detailed_address), Toast.LENGTH_SHORT).show();
			return false;
		}

		if (TextUtils.isEmpty(mEtPhoneNumber.getText())) {
			Toast.makeText(this, getString(R.string.please_enter_phone_number), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tag passed to dispose matches the TAG each request in this screen was made with.
		StudentRequestManager.getInstance().dispose(TAG);
	}


	/**
	 * Inner, non-static class: it reads the outer activity's mProvince, mCity and mTvRegion when a
	 * message arrives.
	 */
	class HelperHandler extends Handler {
		public static final int MSG_REFRESH_ADDRESS = 0x01;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_REFRESH_ADDRESS:
					// mProvince and mCity are set before the message is sent, so only the view is
					// checked here.
					if (mTvRegion != null) {
						mTvRegion.setText(String.format("%s%s", mProvince.getName(), mCity.getName()));
					}
					break;
				default:
					break;
			}
		}

	}
}
