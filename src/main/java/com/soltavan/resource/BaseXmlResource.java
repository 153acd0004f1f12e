/*
 * Common base for the parsed layout resources: it stores an id and a type code, and each subclass
 * sets mResType to its own constant in its constructor.
 */
package com.soltavan.resource;

public abstract class BaseXmlResource implements IParser
{
	public static final int RESOURCE_TYPE_UNKNOW     = -1;
	public static final int RESOURCE_TYPE_IMAGE      = 1;
	public static final int RESOURCE_TYPE_BUTTON     = 2;
	public static final int RESOURCE_TYPE_GROUP      = 3;
	public static final int RESOURCE_TYPE_GROUP_ITEM = 4;
	public static final int RESOURCE_TYPE_ANI = 5;
	public static final int RESOURCE_TYPE_ANI_ITEM = 6;
	
	
	protected int   mResType = RESOURCE_TYPE_UNKNOW;  //默认的资源类型为－1
	/**
	 * setId stores whatever it is given, so an absent id attribute leaves null here.
	 */
	protected String mResId  = "";

	public BaseXmlResource() {}

	public String getId()
	{
		return mResId;
	}

	public void setId( String id )
	{
		mResId = id;
	}

	public int getType()
	{
		return mResType;
	}
}
