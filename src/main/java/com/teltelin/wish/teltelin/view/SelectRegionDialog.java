/*
 * Builds a two-spinner region picker. The Builder inflates the layout, parses the bundled
 * region.txt JSON with Gson, and lists the entries whose pid is 0 as provinces. Picking a province
 * refills the city spinner with the entries whose pid equals that province's id, and the listeners
 * keep the current province and city in Builder fields. The confirm button hands both to
 * OnCompleteListener and dismisses the dialog, which callers get from create() and show
 * themselves.
 */
package com.teltelin.wish.teltelin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.RegionBean;
import com.teltelin.wish.teltelin.bean.RegionBean.CityBean;
import com.teltelin.wish.teltelin.util.AssetsUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/*
* 自定义布局对话框 -- 选择地区
* */
public class SelectRegionDialog extends AlertDialog {

    /**
     * The constructors are private, so only code inside this class, namely the Builder, creates
     * the dialog.
     */
    private SelectRegionDialog(@NonNull Context context) {
        super(context);
    }

    private SelectRegionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private SelectRegionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private SelectRegionDialog dialog;
        private View layout;
        private OnCompleteListener onCompleteListener;
        private CityBean province;
        private CityBean city;
        /**
         * mProvince and mProvinceName are filled in the same loop and share indices, as do mCity
         * and mCityName, so a spinner position indexes both lists of a pair.
         */
        private List<CityBean> mProvince = new ArrayList<>();
        private List<CityBean> mCity = new ArrayList<>();
        private List<String> mProvinceName = new ArrayList<>();
        private List<String> mCityName = new ArrayList<>();
        private List<CityBean> mAllCity;
        @BindView(R.id.spinner_province)
        Spinner mSpinnerProvince;
        @BindView(R.id.spinner_city)
        Spinner mSpinnerCity;

        //设置监听回调
        public Builder(Context context, OnCompleteListener onCompleteListener) {
            //创建对象
            dialog = new SelectRegionDialog(context);
            // Inflating with a null root means the root view's XML layout params are not applied,
            // and setView then hosts the view in the dialog.
            layout = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_select_region, null);
            //绑定
            ButterKnife.bind(this, layout);
            // May be null; onViewClicked checks before calling it.
            this.onCompleteListener = onCompleteListener;
            dialog.setView(layout);
            //获取本地资源json数据
            String strRegion = AssetsUtil.readAssetsTxt(context, "region.txt");
            Gson gson = new Gson();
            RegionBean regionBean = gson.fromJson(strRegion, RegionBean.class);
            mAllCity = regionBean.getCity();
            // Example: entries {id 1, pid 0} and {id 5, pid 1} give one province (id 1), while id
            // 5 stays only in mAllCity for the city filter.
            for (int i = 0; i < mAllCity.size(); i++) {
                if (mAllCity.get(i).getPid() == 0) {
                    mProvince.add(mAllCity.get(i));
                    mProvinceName.add(mAllCity.get(i).getName());
                }
            }
            // Once laid out, the spinner reports its initial position 0, which runs the listener
            // below and fills the cities without a user tap.
            mSpinnerProvince.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, mProvinceName));
            //省点击监听
            mSpinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Both lists are cleared first, so repeated province picks never pile up
                    // cities.
                    mCity.clear();
                    mCityName.clear();
                    for (int i = 0; i < mAllCity.size(); i++) {
                        // Example: picking province id 1 keeps only the entries with pid 1, such
                        // as id 5.
                        if (mAllCity.get(i).getPid() == mProvince.get(position).getId()) {
                            mCity.add(mAllCity.get(i));
                            mCityName.add(mAllCity.get(i).getName());
                        }
                    }
                    // city is reset with the province. The city spinner reports the new first city,
                    // and a province with no cities leaves it null.
                    province = mProvince.get(position);
                    city = null;
                    mSpinnerCity.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, mCityName));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            //市点击监听
            mSpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // mCity.get(position) lines up with the shown item because the city adapter
                    // was built over mCityName, which is filled in step with mCity.
                    city = mCity.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        /**
         * Every call returns the same instance, built in the constructor.
         */
        public SelectRegionDialog create() {
            return dialog;
        }

        //点击监听事件
        @OnClick(R.id.btn_dialog_positive)
        public void onViewClicked(View view) {
            // Only the confirm button's id is acted on; any other view passed in does nothing.
            switch (view.getId()) {
                case R.id.btn_dialog_positive:
                    if (onCompleteListener != null) {
                        // province stays null if the province spinner has not reported a selection
                        // before the tap.
                        onCompleteListener.onComplete(province, city);
                    }
                    // Dismissal comes after the callback, so the listener runs while the dialog is
                    // still showing.
                    dialog.dismiss();
                    break;
            }
        }
    }

    //接口回调
    public interface OnCompleteListener {
        /**
         * Either argument may be null, as onViewClicked allows.
         */
        void onComplete(CityBean province, CityBean city);
    }
}
