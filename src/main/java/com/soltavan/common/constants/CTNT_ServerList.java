/*
 * Gives counts for modules, genders and faces, plus kind id 255 for the active kind.
 */
package com.soltavan.common.constants;

public final class CTNT_ServerList
{
	public final static int O_MODULE_COUNT = 9;		            //模块个数
	public final static int O_GENDER_COUNT = 3;		            //性别个数
	public final static int O_FACE_COUNT = 24;		            //头像数目
	public final static int O_ACTIVE_KIND_ID = 255;            //激活种类
}
