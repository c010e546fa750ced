package com.teltelin.wish.teltelin.util;

import android.content.Context;

import com.google.gson.Gson;
import com.teltelin.wish.teltelin.TelteLinApplication;
import com.teltelin.wish.teltelin.bean.RegionBean;
import com.teltelin.wish.teltelin.bean.RegionBean.CityBean;
import com.teltelin.wish.teltelin.config.Config;
import com.teltelin.wish.teltelin.view.SelectRegionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市表 from assets/region.txt (flat list, provinces have pid 0). Parsed once and kept.
 */
public class RegionUtils {
    private static final RegionUtils INSTANCE = new RegionUtils();
    private List<CityBean> mAllCity;

    private RegionUtils() {
    }

    public static RegionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Every province and city. Empty if the asset cannot be read.
     */
    public synchronized List<CityBean> getAllCity(Context context) {
        if (mAllCity == null) {
            String json = AssetsUtil.readAssetsTxt(context != null ? context : TelteLinApplication.getContext(), Config.REGION_FILE_NAME);
            RegionBean regionBean = new Gson().fromJson(json, RegionBean.class);
            if (regionBean == null || regionBean.getCity() == null) {
                return new ArrayList<>();
            }
            mAllCity = regionBean.getCity();
        }
        return mAllCity;
    }

    /**
     * The province or city with this id, or null.
     */
    public CityBean getRegion(Context context, int id) {
        for (CityBean bean : getAllCity(context)) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The name for this id, or "" if unknown.
     */
    public String getRegionName(Context context, int id) {
        CityBean bean = getRegion(context, id);
        return bean == null ? "" : bean.getName();
    }

    /**
     * Shows the province/city spinner dialog (view/SelectRegionDialog) and calls back on confirm.
     * The table has no third level, so area is always null and showArea has no effect.
     * When a spinner has not reported yet, the entry it shows (the first one) is used, and a city
     * left over from another province is replaced by the first city of the chosen province.
     */
    public void showRegionPick(final Context context, final RegionOnOptionsSelectListener listener, boolean showArea) {
        new SelectRegionDialog.Builder(context, new SelectRegionDialog.OnCompleteListener() {
            @Override
            public void onComplete(CityBean province, CityBean city) {
                if (province == null) {
                    province = firstChild(context, 0);
                }
                if (province != null && (city == null || city.getPid() != province.getId())) {
                    city = firstChild(context, province.getId());
                }
                if (listener != null && province != null && city != null) {
                    listener.onOptionsSelect(province, city, null);
                }
            }
        }).create().show();
    }

    private CityBean firstChild(Context context, int pid) {
        for (CityBean bean : getAllCity(context)) {
            if (bean.getPid() == pid) {
                return bean;
            }
        }
        return null;
    }

    public interface RegionOnOptionsSelectListener {
        void onOptionsSelect(CityBean province, CityBean city, CityBean area);
    }
}
