/*
 * Describes a button as an id, optional text and up to four state image ids, all taken from
 * attributes of the current element; Parser only reads attributes and does not move the XML
 * parser.
 */
package com.soltavan.resource;

import android.content.res.XmlResourceParser;

public class ButtonResource extends BaseXmlResource
{
	public String btn_imgid_normal;     // 普通状态下的image--->normal
	public String btn_imgid_pressed;    // 按下时候的image--->pressed
	public String btn_imgid_focused;    // 聚焦时候的image--->focused
	public String btn_imgid_enablefalse;// 不可用状态下的image--->enablefalse
	/**
	 * Starts as an empty string, but Parser overwrites it, so a button with no text attribute ends
	 * up with null here.
	 */
	public String btn_text = "";// 按钮上的文字--->text

	@Override
	public BaseXmlResource Parser( XmlResourceParser xml )
	{
		// getAttributeValue returns null for an absent attribute, and every setter stores that
		// null unchanged.
		setId(             xml.getAttributeValue( null, "id"         ) );
		setButtonText(     xml.getAttributeValue( null, "text"       ) );
		setImgid_enablefalse( xml.getAttributeValue( null, "enablefalse") );
		setImgid_focused(     xml.getAttributeValue( null, "focused"    ) );
		setImgid_normal(      xml.getAttributeValue( null, "normal"     ) );
		setImgid_pressed(     xml.getAttributeValue( null, "pressed"    ) );

		return this;
	}

	public ButtonResource()
	{
		mResType = RESOURCE_TYPE_BUTTON;
	}

	public void setImgid_normal( String id_normal ) // normal状态下的资源图片id
	{
		btn_imgid_normal = id_normal;
	}

	public void setImgid_pressed( String id_pressed ) // pressed状态下的资源图片id
	{
		btn_imgid_pressed = id_pressed;
	}

	public void setImgid_focused( String id_focused ) // focused状态下的资源图片id
	{
		btn_imgid_focused = id_focused;
	}

	public void setImgid_enablefalse( String id_enablefalse ) // enable false状态下的资源图片id
	{
		btn_imgid_enablefalse = id_enablefalse;
	}

	public void setButtonText( String text ) // 设置按钮上的文字
	{
		btn_text = text;
	}
}
