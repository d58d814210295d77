/*
 * Carries the list of emoticon packages as EmoticonPkgInfo entries.
 */
package com.brivivan.miao.entity;

import java.util.List;

/**
 * 表情api
 */
public class EmoticonPkgEntity extends BaseInfo
{

	/**
	 * Fixed serialVersionUID, so Java serialization keeps the same stream version when members are
	 * added.
	 */
	private static final long serialVersionUID = -4027834505239307486L;
	private List<EmoticonPkgInfo> list;

	public List<EmoticonPkgInfo> getList()
	{
		return list;
	}

	public void setList(List<EmoticonPkgInfo> list)
	{
		this.list = list;
	}
	
}
