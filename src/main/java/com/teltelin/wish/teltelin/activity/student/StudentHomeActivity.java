/*
 * Runs the student's main screen. A radio group swaps the single content frame between four pages,
 * replacing whatever is there with a fresh fragment, but only after a login check. A nested page,
 * such as the reservation-time page, can be laid over the current page with a named back-stack
 * entry, then popped as a group. The back button exits only when pressed twice within one second.
 * A static flag tracks that window; a Timer resets it, and onStop also resets it.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.fragment.studentHomeModule.AskQuestionFragment;
import com.teltelin.wish.teltelin.fragment.studentHomeModule.HomeFragment;
import com.teltelin.wish.teltelin.fragment.studentHomeModule.ReservationTimeFragment;
import com.teltelin.wish.teltelin.fragment.studentHomeModule.TutorFragment;
import com.teltelin.wish.teltelin.fragment.studentHomeModule.UserInfoFragment;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class StudentHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	@BindView(R.id.radioGroup)
	RadioGroup mRadioGroup;
	@BindView(R.id.rbtn_ask)
	RadioButton mRbtnAsk;
	@BindView(R.id.rbtn_tutor)
	RadioButton mRbtnTutor;
	private UserInfoFragment mUserInfoFragment;
	private HomeFragment mHomeFragment;
	private AskQuestionFragment mAskQuestionFragment;
	private TutorFragment mTutorFragment;

	private Timer tExit = null;
	/**
	 * Static, so the flag is shared by every instance of this activity in the process. It is true
	 * only in the second after a first back press.
	 */
	private static Boolean isExit = false;
	private FragmentManager fragmentManager;

	//fragment的子fragment 层叠
	private static final String  INNER_2_FRAGMENT_TAG    = "inner_2_fragment_tag";
	/**
	 * Shared by addToBackStack in displayHeadInner2Fragment and popBackStack in
	 * exitHeadInner2Fragment, so the pop finds the entry that the push created.
	 */
	private static final String  INNER_2_BACK_STACK_PREFS    = "inner_2_back_stack_prefs";

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, StudentHomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initControl();
	}

	/**
	 * If mHomeFragment is not yet set, a new home page is added under its tag. Otherwise the
	 * existing instance is shown again.
	 */
	private void initControl() {
		fragmentManager = getSupportFragmentManager();
		// Recreated (e.g. after rotation): the fragment manager has put the pages back already.
		if (fragmentManager.findFragmentById(R.id.flayout_content) != null) {
			return;
		}
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
			fragmentManager.beginTransaction().add(R.id.flayout_content, mHomeFragment, HomeFragment.TAG).commit();
		} else {
			fragmentManager.beginTransaction().show(mHomeFragment).commit();
		}
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initListener() {
		super.initListener();
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_home;
	}


	@Override
	public void onBackPressed() {
		if (!isExit) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			isExit = true;
			if (tExit != null) {
						tExit.cancel();
				}
			// The old timer is cancelled before a new one starts, so only one reset is ever
			// pending. Example: a first press at 0 s sets the flag. A second press at 0.6 s exits.
			// A second press at 1.2 s finds the flag reset and shows the toast again.
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 1000);
		} else {
			finish();
			// finish alone would close only this activity; System.exit(0) then ends the whole
			// process.
			System.exit(0);
		}
	}

	@Override
	protected void onStop() {
		// Stops a pending reset from running after the activity leaves the screen, and resets the
		// flag itself, so a back press on return starts a new window.
		super.onStop();
		if (tExit != null) {
			tExit.cancel();
		}
		isExit = false;
	}

	/**
	 * 切换页面
	 *
	 * @param position ：索引
	 *
	 */
	public void changePage(int position) {
		// 1 selects the ask tab and 2 the tutor tab; any other value does nothing. performClick
		// checks the button, and onCheckedChanged fires only if the checked button actually
		// changes.
		if (position == 1) {
			mRbtnAsk.performClick();
		} else if (position == 2) {
			mRbtnTutor.performClick();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// A user who is not logged in is sent to the login module, and this activity closes
		// without swapping the content.
		if (!AccountUtils.isLogin()) {
			UIHelper.showLoginModuleActivity(this);
			finish();
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Each case builds a new fragment and replaces every fragment in the frame, including a
		// stacked inner page, so no page keeps its state between tab switches.
		switch (checkedId) {
			case R.id.rbtn_ask:
				mAskQuestionFragment = new AskQuestionFragment();
				transaction.replace(R.id.flayout_content,
						mAskQuestionFragment, AskQuestionFragment.TAG);
				break;
			case R.id.rbtn_home:
				mHomeFragment = new HomeFragment();
				transaction.replace(R.id.flayout_content,
						mHomeFragment, HomeFragment.TAG);
				break;
			case R.id.rbtn_setting:
				mUserInfoFragment = new UserInfoFragment();
				transaction.replace(R.id.flayout_content,
						mUserInfoFragment, UserInfoFragment.TAG);
				break;
			case R.id.rbtn_tutor:
				mTutorFragment = new TutorFragment();
				transaction.replace(R.id.flayout_content,
						mTutorFragment, TutorFragment.TAG);
				break;
			default:
				// An unknown id leaves the transaction empty, and committing it changes nothing.
				break;
		}

		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 隐藏当前fragment 并叠加显示fragment的子fragment
	 */
	public void displayHeadInner2Fragment(Fragment curFragment, Fragment newFragment){
		// Hiding instead of removing keeps curFragment alive underneath. Popping the back-stack
		// entry, by the back button or exitHeadInner2Fragment, removes newFragment and shows
		// curFragment again.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(curFragment);
		transaction.add(R.id.flayout_content,newFragment,INNER_2_FRAGMENT_TAG);
		transaction.addToBackStack(INNER_2_BACK_STACK_PREFS);
		transaction.commit();
	}

	/**
	 * 进入预约时间fragment
	 */
	public void showReservationTimeFragment(final Fragment curFragment, final int categoryId, final String teacherId){
		//先切换到导师页面fragment
		changePage(2);
		//然后进入预约时间fragment
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 叠在导师页面上: 从别的页面来时 changePage(2) 已用新的 mTutorFragment 替换 curFragment;
				// 已在导师页面时 (页面重建后 mTutorFragment 为 null) curFragment 就是导师页面
				displayHeadInner2Fragment(mTutorFragment != null ? mTutorFragment : curFragment,
						ReservationTimeFragment.newInstance(categoryId,teacherId));
			}
		});
	}

	/**
	 * 退出当前的二级fragment
	 */
	public void exitHeadInner2Fragment(){
		// The inclusive pop removes the named entry and every entry above it.
		fragmentManager.popBackStack(INNER_2_BACK_STACK_PREFS, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
