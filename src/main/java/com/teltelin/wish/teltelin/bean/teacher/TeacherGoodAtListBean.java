/*
 * Carries a teacher's subject-and-price settings: datas.list holds one ListBean per subject, with
 * its setting id, category id and price in fen. ListBean implements Parcelable so one entry can be
 * put in an Intent. writeToParcel writes its three ints, and the Parcel constructor reads them
 * back in the same order.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.util.List;

/**
 * 老师设置的擅长科目及价格
 */
public class TeacherGoodAtListBean extends BaseBean {

    /**
     * datas : {"list":[{"settingId":1,"categoryId":12,"setPrice":3000}]}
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
         * 通过 Intent 传给编辑页面
         */
        public static class ListBean implements Parcelable {

            private int settingId;
            private int categoryId;
            /**
             * 价格, 单位分
             */
            private int setPrice;

            /**
             * Kept because declaring the Parcel constructor removes Java's implicit no-arg one.
             */
            public ListBean() {
            }

            /**
             * Reads must mirror writeToParcel one for one. All three fields are ints, so a swapped
             * pair would not fail; it would silently put one value in the other field.
             */
            protected ListBean(Parcel in) {
                settingId = in.readInt();
                categoryId = in.readInt();
                setPrice = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(settingId);
                dest.writeInt(categoryId);
                dest.writeInt(setPrice);
            }

            @Override
            public int describeContents() {
                // 0 means no file descriptors are written, which holds since only ints are.
                return 0;
            }

            /**
             * Android finds this public static field by the name CREATOR when unparceling;
             * renaming or removing it makes that fail at run time.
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

            public int getSettingId() {
                return settingId;
            }

            public void setSettingId(int settingId) {
                this.settingId = settingId;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public int getSetPrice() {
                return setPrice;
            }

            public void setSetPrice(int setPrice) {
                this.setPrice = setPrice;
            }
        }
    }
}
