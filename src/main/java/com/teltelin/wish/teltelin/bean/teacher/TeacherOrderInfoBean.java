/*
 * Carries the teacher-side details of one offline tutoring order: status, creation time, student
 * name, subject category id, time-of-day slot, date, address, order type and price in fen.
 * DatasBean implements Parcelable so the whole detail set can go into a Bundle. Its Parcel
 * constructor and writeToParcel must list the nine fields in the same order, with matching read
 * and write methods.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltelin.wish.teltelin.bean.BaseBean;

/**
 * 老师端 线下辅导订单详情
 */
public class TeacherOrderInfoBean extends BaseBean {

    /**
     * datas : {"orderStatus":4,"addTime":1553241600000,"studentName":"李华","classInfo":12,"location":1,"orderDate":"2019-03-22","address":"上课地址","orderType":4,"price":12000}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * 通过 Bundle 传给订单详情页面
     */
    public static class DatasBean implements Parcelable {

        private int orderStatus;
        /**
         * long, since the sample value has 13 digits; it travels with writeLong and readLong, and
         * using the int pair instead would shift every field after it.
         */
        private long addTime;
        private String studentName;
        /**
         * 科目 categoryId
         */
        private int classInfo;
        /**
         * 1 上午 2 下午 3 晚上
         */
        private int location;
        /**
         * Kept as text in year-month-day form, as the sample sends it; nothing here parses it.
         */
        private String orderDate;
        private String address;
        private int orderType;
        /**
         * 价格, 单位分
         */
        private int price;

        /**
         * Needed alongside the Parcel constructor, which removes Java's implicit no-arg
         * constructor.
         */
        public DatasBean() {
        }

        /**
         * The read sequence must match writeToParcel: int, long, String, int, int, String, String,
         * int, int. readString gives back null for a string written as null, so a missing name or
         * address survives the trip.
         */
        protected DatasBean(Parcel in) {
            orderStatus = in.readInt();
            addTime = in.readLong();
            studentName = in.readString();
            classInfo = in.readInt();
            location = in.readInt();
            orderDate = in.readString();
            address = in.readString();
            orderType = in.readInt();
            price = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(orderStatus);
            dest.writeLong(addTime);
            dest.writeString(studentName);
            dest.writeInt(classInfo);
            dest.writeInt(location);
            dest.writeString(orderDate);
            dest.writeString(address);
            dest.writeInt(orderType);
            dest.writeInt(price);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild DatasBean from
         * a Parcel; renaming or removing it breaks unparceling.
         */
        public static final Creator<DatasBean> CREATOR = new Creator<DatasBean>() {
            @Override
            public DatasBean createFromParcel(Parcel in) {
                return new DatasBean(in);
            }

            @Override
            public DatasBean[] newArray(int size) {
                return new DatasBean[size];
            }
        };

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public int getClassInfo() {
            return classInfo;
        }

        public void setClassInfo(int classInfo) {
            this.classInfo = classInfo;
        }

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        /**
         * The sample 12000 fen shows as 120.00 after dividing by 100.
         */
        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
