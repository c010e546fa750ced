/*
 * Shows a list of saved addresses, one row each, and reports edit, delete and make-default actions
 * to one listener. Region names come from a region list that the constructor parses from an asset
 * file. Each row looks up its province and city ids in that list to build its address text.
 * setData replaces the whole list and redraws every row; until it is called the list is empty.
 */
package com.teltelin.wish.teltelin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.RegionBean;
import com.teltelin.wish.teltelin.bean.student.AddressListBean;
import com.teltelin.wish.teltelin.util.AssetsUtil;
import com.google.gson.Gson;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Holds the list being shown; it is null until setData is called, and getItemCount treats null
     * as zero rows.
     */
    private AddressListBean.DatasBean mDatasBean;
    private OnChangeListener mOnChangeListener;
    /**
     * City entries parsed from region.txt, searched by id for both the province part and the city
     * part of each address.
     */
    private List<RegionBean.CityBean> mAllCity;

    /**
     * Reads and parses the whole asset on the calling thread each time an adapter is created.
     */
    public AddressListAdapter(Context context) {
        mContext = context;
        String regionStr = AssetsUtil.readAssetsTxt(context, "region.txt");
        RegionBean regionBean = (new Gson()).fromJson(regionStr, RegionBean.class);
        mAllCity = regionBean.getCity();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_info, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Reached only after mDatasBean is set, because getItemCount reports zero rows before
        // then.
        final AddressListBean.DatasBean.ListBean listBean = mDatasBean.getList().get(position);
        // Tapping cannot uncheck the default row. The default changes only when another row is
        // checked. The listener of the holder's previous row is detached first, so setChecked here
        // reports nothing.
        holder.mCbDefault.setOnCheckedChangeListener(null);
        // A setDefault of 1 marks the default row; any other value shows an unchecked box that can
        // be tapped.
        if (listBean.getSetDefault() == 1) {
            holder.mCbDefault.setChecked(true);
            holder.mCbDefault.setClickable(false);
        } else {
            holder.mCbDefault.setChecked(false);
            holder.mCbDefault.setClickable(true);
        }
        holder.mTvPhoneNumber.setText(listBean.getPhone());
        // Province name, city name and street text are joined with no separator. An id missing
        // from the region list adds an empty string; for example, an unknown city id gives the
        // province name followed directly by the address info.
        holder.mTvAddress.setText(String.format("%s%s%s", getRegionName(listBean.getProvinceId()),
                getRegionName(listBean.getCityId()), listBean.getAddressInfo()));
        // Attached after setChecked, so only user taps reach it. Only a change to checked is
        // reported, and the item is captured at bind time, so a recycled holder always reports its
        // current row.
        holder.mCbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnChangeListener != null) {
                    if (isChecked) {
                        mOnChangeListener.onDefaultAddressChange(listBean);
                    }
                }
            }
        });
        // Edit and delete pass the bound item rather than its position, and do nothing while no
        // listener is set.
        holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChangeListener != null) {
                    mOnChangeListener.onEditAddress(listBean);
                }
            }
        });
        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChangeListener != null) {
                    mOnChangeListener.onDeleteAddress(listBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mDatasBean != null) {
            return mDatasBean.getList().size();
        }
        return 0;
    }

    /**
     * Replaces the list reference and refreshes every row without comparing old and new data;
     * passing null empties the list.
     */
    public void setData(AddressListBean.DatasBean datasBean) {
        mDatasBean = datasBean;
        notifyDataSetChanged();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_default)
        CheckBox mCbDefault;
        @BindView(R.id.tv_address)
        TextView mTvAddress;
        @BindView(R.id.tv_phone_number)
        TextView mTvPhoneNumber;
        @BindView(R.id.tv_edit)
        TextView mTvEdit;
        @BindView(R.id.tv_delete)
        TextView mTvDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnChangeListener {
        void onDeleteAddress(AddressListBean.DatasBean.ListBean listBean);

        void onEditAddress(AddressListBean.DatasBean.ListBean listBean);

        void onDefaultAddressChange(AddressListBean.DatasBean.ListBean listBean);
    }

    /**
     * Scans the city list in order and returns the name of the first entry whose id matches, or an
     * empty string when none does.
     */
    private String getRegionName(int id) {
        for (int i = 0; i < mAllCity.size(); i++) {
            if (mAllCity.get(i).getId() == id) {
                return mAllCity.get(i).getName();
            }
        }
        return "";
    }

}
