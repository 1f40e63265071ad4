package com.sysavio.helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * grid的ajax函数所用的json数据格式，统一返回 totalProperty 和 data 属性，便于解析。
 */

public class GridJsonData<T extends Serializable> {

	// java 统计分页的总条目数
	private long totalProperty;
	// java处理数据
	private List<T> data = new ArrayList<T>();

	/**
	 * 默认构造函数
	 */
	public GridJsonData() {
	}

	/**
	 * 构造函数 根据 totalCount 以及 json 的List
	 */
	public GridJsonData(long totalCount, List<T> list) {
		// The list is stored by reference, not copied; a null list replaces the default empty one.
		this.totalProperty = totalCount;
		this.data = list;
	}

	// 一些get set 方法
	public long getTotalProperty() {
		return totalProperty;
	}

	public List<T> getData() {
		return data;
	}

	public void setTotalProperty(long totalProperty) {
		this.totalProperty = totalProperty;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

}
