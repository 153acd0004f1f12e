/*
 * Parses a group element: a background id, its size, a scale flag and a list of positioned items.
 * Parser reads the group's attributes, then walks its children and turns each groupitem start tag
 * into a GroupItemResource holding an image id, a scale type and x and y offsets. Numbers are kept
 * as text and parsed on each getter call, with null or unparseable text giving 0.
 */
package com.soltavan.resource;

import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class GroupResource extends BaseXmlResource
{
	private ArrayList<GroupItemResource> mGroupItemList = new ArrayList<GroupItemResource>();

	private String mID_Background; // background 资源ID
	private String mBG_Width;      // background 的宽度
	private String mBG_Height;     // background 的高度
	private String mScale;

	public GroupResource()
	{
		mResType = RESOURCE_TYPE_GROUP;
	}

	/**
	 * width="320" gives 320; a missing width attribute gives 0, and text such as "320px" prints a
	 * stack trace and also gives 0.
	 */
	public int getBGWidth()
	{
		int result = 0;
		if( mBG_Width == null)
		{
			result = 0;
		}
		else
		{
			try
			{
				result = Integer.parseInt(mBG_Width);
			}
			catch( Exception e)
			{
				e.printStackTrace();
				result = 0;
			}
		}
		return result;
	}

	public int getBGHeight()
	{
		int result = 0;
		if( mBG_Height == null)
		{
			result = 0;
		}
		else
		{
			try
			{
				result = Integer.parseInt(mBG_Height);
			}
			catch( Exception e)
			{
				e.printStackTrace();
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Inner class, so each item is created from an enclosing GroupResource; the field defaults
	 * hold only until Parser runs.
	 */
	public class GroupItemResource extends BaseXmlResource
	{
		public static final String SCALE_LEFT_TOP       = "left_top";
		public static final String SCALE_LEFT_CENTER     = "left_center";
		public static final String SCALE_LEFT_BOTTOM    = "left_bottom";
		public static final String SCALE_CENTER_TOP     = "center_top";
		public static final String SCALE_CENTER_CENTER   = "center_center";
		public static final String SCALE_CENTER_BOTTOM  = "center_bottom";
		public static final String SCALE_RIGHT_TOP      = "right_top";
		public static final String SCALE_RIGHT_CENTER    = "right_center";
		public static final String SCALE_RIGHT_BOTTOM   = "right_bottom";

		public String mID_Src         = ""; // cell资源ID
		public String mSrc_ScaleType  = SCALE_LEFT_CENTER; // 缩放的类型
		public String mOffset_X       = "0"; // X 方向偏移
		public String mOffset_Y       = "0"; // Y 方向偏移

		public GroupItemResource()
		{
			mResType = RESOURCE_TYPE_GROUP_ITEM;
		}

		public void SetScaleType( String scaleType )
		{
			mSrc_ScaleType = scaleType;
		}

		public String getScaleType()
		{
			return mSrc_ScaleType;
		}

		public String getSrc()
		{
			return mID_Src;
		}

		/**
		 * Every field is overwritten with the raw attribute, so a missing scaletype leaves null
		 * instead of left_center, and missing offsets leave null, which the offset getters turn
		 * into 0.
		 */
		@Override
		public BaseXmlResource Parser( XmlResourceParser xml )
		{
			setId( xml.getAttributeValue( null, "id" ) );
			mID_Src        = xml.getAttributeValue(null, "src"       ) ;
			mSrc_ScaleType = xml.getAttributeValue(null, "scaletype" ) ;
			mOffset_X      = xml.getAttributeValue(null, "offsetx"   ) ;
			mOffset_Y      = xml.getAttributeValue(null, "offsety"   ) ;

			return this;
		}

		/**
		 * offsetx="-12" gives -12; null or non-numeric text gives 0.
		 */
		public int getOffsetX()
		{
			int result = 0;
			if( mOffset_X == null )
			{
				result = 0;
			}
			else
			{
				try
				{
					result = Integer.parseInt( mOffset_X );
				}
				catch( Exception e)
				{
					e.printStackTrace();
					result = 0;
				}
			}
			return result;
		}

		public int getOffsetY()
		{
			int result = 0;
			if( mOffset_Y == null )
			{
				result = 0;
			}
			else
			{
				try
				{
					result = Integer.parseInt( mOffset_Y );
				}
				catch( Exception e)
				{
					e.printStackTrace();
					result = 0;
				}
			}
			return result;
		}
	}

	public void AddGroupItem( GroupItemResource item )
	{
		if( item != null )
			mGroupItemList.add(item);
	}

	public ArrayList<GroupItemResource> getGroupItemList()
	{
		return mGroupItemList;
	}

	public void setBackground( String id )
	{
		mID_Background = id;
	}

	public String getBackground()
	{
		return mID_Background;
	}

	/**
	 * True whenever Parser saw a scale attribute, whatever its value: scale="0" still sets mScale
	 * to "1". False before Parser runs or when the attribute was absent.
	 */
	public boolean isHorizontalScale()
	{
		if( mScale == null || mScale.equals("0") )
		{
			return false;
		}else
			return true;
	}

	@Override
	public BaseXmlResource Parser( XmlResourceParser xml )
	{
		try
		{
			int BaseDepth = xml.getDepth();
			int nEventType = xml.getEventType();

			setId( xml.getAttributeValue(null, "id" ) );
			mID_Background = xml.getAttributeValue( null, "background" );
			mBG_Width =  xml.getAttributeValue( null, "width" );
			mBG_Height = xml.getAttributeValue( null, "height" );

			// Only whether the attribute is present is kept, reduced to "1" or "0".
			String s = xml.getAttributeValue(null, "scale" );

			if( s==null )
			{
				mScale = "0";
			}else
			{
				mScale = "1";
			}

			// Stops at the END_TAG at the group's own depth and leaves the parser on that closing
			// tag for ResParser to step past. Events at that depth are skipped, and any exception
			// ends the walk and keeps the items already added.
			while ( !( ( nEventType == XmlResourceParser.END_TAG ) && ( xml.getDepth() == BaseDepth )))
			{
				if( BaseDepth == xml.getDepth())
				{
					nEventType = xml.next();
					continue;
				}

				if( xml.getName().equals( "groupitem") && nEventType == XmlResourceParser.START_TAG )
				{
					GroupItemResource groupItem = (GroupItemResource) new GroupItemResource().Parser( xml );
					if( groupItem != null )
						mGroupItemList.add( groupItem );
				}

				nEventType = xml.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return this;
	}
}
