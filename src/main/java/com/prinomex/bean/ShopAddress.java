/*
 * Holds a shopping delivery address as public fields, with both numeric codes and names for
 * province, city and district. It is Serializable, can be duplicated field by field, and can
 * render one display line from its parts.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 购物车收获地址
 */
public class ShopAddress implements Serializable {
    public long ID;
    public int Address_id;
    public String Name;
    public String Phone_no;
    public String IDCard_No = "";
    public int Province;
    public String Province_name;
    public int City;
    public String City_name;
    public int District;
    public String District_name;
    public String Address;


    /**
     * Copies every field into a new instance, so later assignments to the copy's fields leave this
     * object unchanged.
     */
    public ShopAddress cloneNew() {
        ShopAddress shopAddress = new ShopAddress();
        shopAddress.ID = ID;
        shopAddress.Address_id = Address_id;
        shopAddress.Name = Name;
        shopAddress.Phone_no = Phone_no;
        shopAddress.IDCard_No = IDCard_No;

        shopAddress.Province = Province;
        shopAddress.Province_name = Province_name;

        shopAddress.City = City;
        shopAddress.City_name = City_name;

        shopAddress.District = District;
        shopAddress.District_name = District_name;

        shopAddress.Address = Address;
        return shopAddress;
    }

    /**
     * Joins the parts with no separator, leaving out a level whose name equals the level above.
     * Example: province "A", city "A", district "B", address "C" gives "ABC".
     */
    public String getWholeAddress(){
        String address = Province_name;

        // TextUtils.equals treats two nulls as equal, so a null city after a null province is
        // skipped.
        if(!TextUtils.equals(Province_name,City_name)) {
            address += City_name;
        }

        if(!TextUtils.equals(City_name,District_name)) {
            address += District_name;
        }

        address += Address;

        return address;
    }
}
