/*
 * Holds a list of Treatment records in one private field annotated for Gson.
 */
package cn.sysarel.de.patient.model;

import cn.sysarel.de.database.Treatment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList {
	@SerializedName("")
	private List<Treatment> tList;

}
