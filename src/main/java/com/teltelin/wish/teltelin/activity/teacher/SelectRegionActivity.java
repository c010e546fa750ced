/*
 * Lets a teacher pick a province and then a city, and saves that city as the teacher's region. The
 * region list is read as JSON from the region.txt asset. Entries with pid 0 are provinces, and a
 * city's pid equals its province's id. Choosing a province rebuilds the city spinner from the
 * entries with that pid, and choosing a city records its position. Confirm sends the chosen city
 * id and the teacher id to the server. On success it writes the city into the teacher record
 * passed in the intent, saves that record and opens TeacherHomeActivity.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.BaseBean;
import com.teltelin.wish.teltelin.bean.RegionBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.http.TeacherHttpApi;
import com.teltelin.wish.teltelin.util.AssetsUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectRegionActivity extends AppCompatActivity {

    /**
     * Intent extra key under which actionStart passes the teacher record, and onCreate reads it
     * back with getSerializableExtra.
     */
    public static final String TEACHER_INFO = "teacher_info";

    @BindView(R.id.spinner_province)
    Spinner mSpinnerProvince;

    @BindView(R.id.spinner_city)
    Spinner mSpinnerCity;

    /**
     * Holds every region entry from the asset. mProvince and mCity are filtered from it, and
     * mProvinceName and mCityName hold the matching display names in the same order, so a spinner
     * position indexes both lists.
     */
    private List<RegionBean.CityBean> mAllCity;
    private List<RegionBean.CityBean> mProvince = new ArrayList<>();
    private List<RegionBean.CityBean> mCity = new ArrayList<>();
    private List<String> mProvinceName = new ArrayList<>();
    private List<String> mCityName = new ArrayList<>();
    private TeacherBean.DatasBean mDatasBean;

    /**
     * Position of the chosen city in mCity. The city spinner sets it, and confirm reads it.
     */
    private int selectIndex = 0;

    public static void actionStart(Context context, TeacherBean.DatasBean bean) {
        Intent intent = new Intent(context, SelectRegionActivity.class);
        intent.putExtra(TEACHER_INFO, bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        ButterKnife.bind(this);

        // The cast expects the record that actionStart put in the intent, and onViewClicked later
        // reads the user's teacher id from it.
        mDatasBean = (TeacherBean.DatasBean) getIntent().getSerializableExtra(TEACHER_INFO);

        String json = AssetsUtil.readAssetsTxt(this, "region.txt");
        Gson gson = new Gson();
        // Region entries are listed under the JSON's city list whether they are provinces or
        // cities. The pid value tells the two apart.
        mAllCity = gson.fromJson(json, RegionBean.class).getCity();
        for (int i = 0; i < mAllCity.size(); i++) {
            // For example, an entry with pid 0 and id 5 is a province, and the entries with pid 5
            // become its cities once it is chosen.
            if (mAllCity.get(i).getPid() == 0) {
                mProvince.add(mAllCity.get(i));
                mProvinceName.add(mAllCity.get(i).getName());
            }
        }

        ArrayAdapter<String> adapter;
        //创建ArrayAdapter对象
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mProvinceName);
        mSpinnerProvince.setAdapter(adapter);
        mSpinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both city lists are cleared first so cities of a previously chosen province do
                // not stay behind.
                mCity.clear();
                mCityName.clear();
                for (int j = 0; j < mAllCity.size(); j++) {
                    // Position i in the province spinner indexes mProvince because mProvince and
                    // mProvinceName were filled in the same loop.
                    if (mAllCity.get(j).getPid() == mProvince.get(i).getId()) {
                        mCity.add(mAllCity.get(j));
                        mCityName.add(mAllCity.get(j).getName());
                    }
                }
                ArrayAdapter<String> adapter2;
                //创建ArrayAdapter对象
                adapter2 = new ArrayAdapter<>(SelectRegionActivity.this, android.R.layout.simple_list_item_1, mCityName);
                mSpinnerCity.setAdapter(adapter2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the position is stored, and the city id is looked up from mCity on confirm.
                selectIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // Nothing is sent while the city list is empty, for example for a province with no city
        // entries.
        if (mCity.size() <= 0) {
            return;
        }
        // id is final so the success callback can write it into the teacher record after the
        // request returns.
        final int id = mCity.get(selectIndex).getId();
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the UI
        // and startActivity calls below happen on the main thread.
        TeacherHttpApi.getInstance()
                .setTeacherRegion(id, mDatasBean.getUser().getTeacherId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        // 设置保存cityID
                        mDatasBean.getUser().setCityId(id + "");
                        // The city id is stored as a string in the record, and the updated record
                        // is saved through ObjectUtil before the home screen is opened.
                        ObjectUtil.getInstance().setTeacherInfo(SelectRegionActivity.this, mDatasBean);
                        Intent intent = new Intent(SelectRegionActivity.this, TeacherHomeActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen, so pressing back from the home screen
                        // does not return to region selection.
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the user is told, and the screen stays open for another try.
                        e.printStackTrace();
                        ToastUtil.showSingleShortToast("网络异常请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
}
