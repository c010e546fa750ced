/*
 * Plain data holder for a teacher timetable reply. It carries the inherited code and msg, plus a
 * datas object holding a nowDate and a list of records. Each record has an id, a teacherId, a
 * recordDate, three status and order pairs, a recordStatus and a showDate string. Nothing is
 * validated or computed: getters return the stored values, and the toString methods print every
 * field for logging.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.util.List;

public class TeacherTimetableBean extends BaseBean {

    /**
     * Null until setDatas is called; toString then prints datas=null.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        // code and msg are read from BaseBean, msg is printed in single quotes, and datas is
        // printed through DatasBean.toString.
        return "TeacherTimetableBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", datas=" + datas +
                '}';
    }

    public static class DatasBean {

        /**
         * Kept as a raw long; no conversion or formatting happens in this class.
         */
        private long nowDate;
        /**
         * getList returns this same list reference, so changes a caller makes to it show up in the
         * bean.
         */
        private List<ListBean> list;

        public long getNowDate() {
            return nowDate;
        }

        public void setNowDate(long nowDate) {
            this.nowDate = nowDate;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            // Prints list before nowDate, the reverse of the field order; each record in the list
            // prints through ListBean.toString.
            return "DatasBean{" +
                    "list=" + list +
                    ", nowDate=" + nowDate +
                    '}';
        }

        /**
         * One timetable record. Each setter overwrites its own field, and nothing checks a status
         * against its matching order value.
         */
        public static class ListBean {

            private int recordId;
            private String teacherId;
            private long recordDate;
            /**
             * When never set, the three status ints and recordStatus stay 0 and the three order
             * Strings stay null.
             */
            private int firstStatus;
            private String firstOrder;
            private int secendStatus;
            private String secendOrder;
            private int thirdStatus;
            private String thirdOrder;
            private int recordStatus;
            /**
             * showDate is stored as text beside the numeric recordDate, and setting one never
             * updates the other.
             */
            private String showDate;

            public int getRecordId() {
                return recordId;
            }

            public void setRecordId(int recordId) {
                this.recordId = recordId;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public long getRecordDate() {
                return recordDate;
            }

            public void setRecordDate(long recordDate) {
                this.recordDate = recordDate;
            }

            public int getFirstStatus() {
                return firstStatus;
            }

            public void setFirstStatus(int firstStatus) {
                this.firstStatus = firstStatus;
            }

            public String getFirstOrder() {
                return firstOrder;
            }

            public void setFirstOrder(String firstOrder) {
                this.firstOrder = firstOrder;
            }

            public int getSecendStatus() {
                return secendStatus;
            }

            public void setSecendStatus(int secendStatus) {
                this.secendStatus = secendStatus;
            }

            public String getSecendOrder() {
                return secendOrder;
            }

            public void setSecendOrder(String secendOrder) {
                this.secendOrder = secendOrder;
            }

            public int getThirdStatus() {
                return thirdStatus;
            }

            public void setThirdStatus(int thirdStatus) {
                this.thirdStatus = thirdStatus;
            }

            public String getThirdOrder() {
                return thirdOrder;
            }

            public void setThirdOrder(String thirdOrder) {
                this.thirdOrder = thirdOrder;
            }

            public int getRecordStatus() {
                return recordStatus;
            }

            public void setRecordStatus(int recordStatus) {
                this.recordStatus = recordStatus;
            }

            public String getShowDate() {
                return showDate;
            }

            public void setShowDate(String showDate) {
                this.showDate = showDate;
            }

            @Override
            public String toString() {
                // String fields are wrapped in single quotes, so a null one prints as 'null' while
                // a null int field cannot occur.
                return "ListBean{" +
                        "recordId=" + recordId +
                        ", teacherId='" + teacherId + '\'' +
                        ", recordDate=" + recordDate +
                        ", firstStatus=" + firstStatus +
                        ", firstOrder='" + firstOrder + '\'' +
                        ", secendStatus=" + secendStatus +
                        ", secendOrder='" + secendOrder + '\'' +
                        ", thirdStatus=" + thirdStatus +
                        ", thirdOrder='" + thirdOrder + '\'' +
                        ", recordStatus=" + recordStatus +
                        ", showDate='" + showDate + '\'' +
                        '}';
            }
        }
    }
}
