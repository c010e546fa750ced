/*
 * Reply listing a student's addresses: datas.list holds entries with an address id, province and
 * city ids, detail text, phone and a default flag. Each entry is Parcelable so it can be put in an
 * Intent. Its Parcel constructor and writeToParcel read and write the six fields in the same
 * order, and the two must change together.
 */
package com.teltelin.wish.teltelin.bean.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.util.List;

/**
 * 学生的地址列表
 */
public class AddressListBean extends BaseBean {

    /**
     * datas : {"list":[{"addressId":1,"provinceId":11,"cityId":1101,"addressInfo":"详细地址","phone":"13800000000","setDefault":1}]}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 通过 Intent 传给编辑地址页面
         */
        public static class ListBean implements Parcelable {

            private int addressId;
            /**
             * Numeric ids, not names: 11 and 1101 in the sample.
             */
            private int provinceId;
            private int cityId;
            private String addressInfo;
            private String phone;
            /**
             * 1 默认地址
             */
            private int setDefault;

            /**
             * No-argument constructor for building or parsing an entry without a Parcel.
             */
            public ListBean() {
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them: three ints, two
             * strings, one int. Reordering either side shifts every later value; for example,
             * provinceId would land in addressId.
             */
            protected ListBean(Parcel in) {
                addressId = in.readInt();
                provinceId = in.readInt();
                cityId = in.readInt();
                addressInfo = in.readString();
                phone = in.readString();
                setDefault = in.readInt();
            }

            /**
             * flags is not used; every field is written unconditionally, and a null string passes
             * through writeString and comes back null from readString.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(addressId);
                dest.writeInt(provinceId);
                dest.writeInt(cityId);
                dest.writeString(addressInfo);
                dest.writeString(phone);
                dest.writeInt(setDefault);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Lets Android rebuild single entries and arrays from a Parcel; the field must be
             * public static and named CREATOR.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            public int getAddressId() {
                return addressId;
            }

            public void setAddressId(int addressId) {
                this.addressId = addressId;
            }

            public int getProvinceId() {
                return provinceId;
            }

            public void setProvinceId(int provinceId) {
                this.provinceId = provinceId;
            }

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public String getAddressInfo() {
                return addressInfo;
            }

            public void setAddressInfo(String addressInfo) {
                this.addressInfo = addressInfo;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            /**
             * An int flag, not a boolean, so a default check compares it with 1.
             */
            public int getSetDefault() {
                return setDefault;
            }

            public void setSetDefault(int setDefault) {
                this.setDefault = setDefault;
            }
        }
    }
}
