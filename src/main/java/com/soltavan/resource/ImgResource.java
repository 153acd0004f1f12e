/*
 * Describes an image region inside a source image. Parser reads the source id, the region's left,
 * top, width and height, an optional display size and a scale flag from the current element's
 * attributes. getRect builds the region rectangle, and getWidth and getHeight fall back to the
 * region size when no display size was given.
 */
package com.soltavan.resource;

import android.content.res.XmlResourceParser;
import android.graphics.Rect;

public class ImgResource extends BaseXmlResource
{
	private String srcId;
	private int imgLeft;
	private int imgTop;
	private int imgWidth;
	private int imgHeight;
	private int width;
	private int height;
	private String scale;

	@Override
	public BaseXmlResource Parser( XmlResourceParser xml )
	{
		setId( xml.getAttributeValue( null, "id" ) );
		setSrcId( xml.getAttributeValue( null, "resId" ) );
		// These four attributes are required: Integer.valueOf throws NumberFormatException for
		// null or non-numeric text, which escapes Parser and, when ResParser is the caller, ends
		// the whole walk.
		setImgLeft(   xml.getAttributeValue( null, "imgLeft" ) );
		setImgTop(    xml.getAttributeValue( null, "imgTop"  ) );
		setImgWidth(  xml.getAttributeValue( null, "imgWidth"    ) );
		setImgHeight( xml.getAttributeValue( null, "imgHeight"   ) );
		setWidth(     xml.getAttributeValue( null, "width"       ) );
		setHeight(    xml.getAttributeValue( null, "height"      ) );
		setScale(     xml.getAttributeValue( null, "scale"       ) );

		return this;
	}

	private void setScale(String value) 
	{
		if( value == null )
		{
			scale = "0";
		}else
			scale = "1";
	}

	public boolean isHorizontalScale()
	{
		if( scale == null || scale.equals("0"))
		{
			return false;
		}else
			return true;
	}

	public ImgResource()
	{
		mResType = RESOURCE_TYPE_IMAGE;
	}

	public Rect getRect()
	{
		// Right and bottom are derived from the size: imgLeft 10, imgTop 20, imgWidth 30 and
		// imgHeight 40 give Rect(10, 20, 40, 60).
		return new Rect( imgLeft, imgTop, imgLeft + imgWidth, imgTop + imgHeight );
	}

	public String getSrcId()
	{
		return srcId;
	}

	public void setSrcId( String id )
	{
		srcId = id;
	}

	public int getImgLeft()
	{
		return imgLeft;
	}

	public void setImgLeft( String imgLeft )
	{
		this.imgLeft = Integer.valueOf( imgLeft );
	}

	public int getImgTop()
	{
		return imgTop;
	}

	public void setImgTop( String imgTop )
	{
		this.imgTop = Integer.valueOf( imgTop );
	}

	public int getImgWidth()
	{
		return imgWidth;
	}

	public void setImgWidth( String imgWidth )
	{
		this.imgWidth = Integer.valueOf( imgWidth );
	}

	public int getImgHeight()
	{
		return imgHeight;
	}

	public void setImgHeight( String imgHeight )
	{
		this.imgHeight = Integer.valueOf( imgHeight );
	}

	public int getWidth()
	{
		// A width of 0 means none was set: imgWidth 40 with no width attribute gives 40, while
		// width="80" gives 80.
		return width == 0 ? imgWidth : width;
	}

	public void setWidth( String width )
	{
		if( width != null )
		{
			this.width = Integer.valueOf( width );
		}
	}

	public int getHeight()
	{
		return height == 0 ? imgHeight : height;
	}

	public void setHeight( String height )
	{
		if( height != null )
		{
			this.height = Integer.valueOf( height );
		}
	}
}
