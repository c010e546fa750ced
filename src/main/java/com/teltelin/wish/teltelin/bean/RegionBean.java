package com.teltelin.wish.teltelin.bean;

import java.util.List;

/**
 * 省/市表, parsed by Gson from assets/region.txt: {"city":[{id, pid, name}, ...]}.
 * One flat list: a province has pid 0, a city has its province's id as pid.
 */
public class RegionBean {

    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private int id;
        private int pid;
        private String name;

        public int getId() {
            return id;
        }

        public int getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }
    }
}
