/*
 * Holds one group name and its car series list. The class itself never assigns either field, so
 * secbrand starts null and carlist starts empty.
 */
package com.renroria.ChangeCar.Bean;

import java.util.ArrayList;
import java.util.List;

//车系分组：分组名与该组下的车系
public class ChooseSecBean {

    private String secbrand;//分组名称
    private List<ChooseSecBrandBean> carlist = new ArrayList<>();//车系列表

    public String getSecbrand() {
        return secbrand;
    }

    public List<ChooseSecBrandBean> getCarlist() {
        return carlist;
    }
}
