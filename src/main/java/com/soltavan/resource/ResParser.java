/*
 * Reads a whole resource XML document into four maps keyed by id, one each for image, button,
 * group and ani. Parser walks the events from the current position to the end of the document and
 * hands each matching start tag to the matching resource class, whose own Parser consumes that
 * element. The aniitem and groupitem tags are consumed there, so this loop does not see them.
 */
package com.soltavan.resource;

import android.content.res.XmlResourceParser;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResParser
{
	XmlResourceParser mXml = null;
	private HashMap<String,ImgResource> mImageList = new HashMap<String, ImgResource>();
	private HashMap<String,ButtonResource> mButtonList = new HashMap<String, ButtonResource>();
	private HashMap<String,GroupResource> mGroupList = new HashMap<String, GroupResource>();
	private HashMap<String,AniResource> mAniList = new HashMap<String, AniResource>();

	public ResParser( XmlResourceParser xml )
	{
		mXml = xml;
	}

	public HashMap<String,AniResource> getAniList()
	{
		return mAniList;
	}
	public HashMap<String,ButtonResource> getButtonList()
	{
		return mButtonList;
	}

	public HashMap<String,ImgResource> getImageList()
	{
		return mImageList;
	}

	public HashMap<String,GroupResource> getGroupList()
	{
		return mGroupList;
	}

	/**
	 * Returns false only when no parser was supplied. An exception stops the walk and prints its
	 * stack trace, yet the result stays true and the maps keep what was parsed before it.
	 */
	public boolean Parser()
	{
		boolean result = true ;
		if( mXml == null )
		{
			result = false;
		}
		else
		{
			try
			{
				int eventCode = mXml.getEventType();

				while( XmlPullParser.END_DOCUMENT != eventCode )
				{
					switch( eventCode )
					{
						case XmlPullParser.START_TAG:
						{
							if( mXml.getName().equals("ani") )
							{
								// The id is read before the sub-parser runs, because the ani and
								// group parsers move off the start tag; a repeated id replaces the
								// earlier entry in the map.
								String id = mXml.getAttributeValue( null, "id");
								AniResource aniRes = (AniResource) new AniResource().Parser( mXml );
								if( aniRes != null )
									mAniList.put( id, aniRes );
							}

							if( mXml.getName().equals("group") )
							{
								String id = mXml.getAttributeValue( null, "id");
								GroupResource groupRes = (GroupResource) new GroupResource().Parser( mXml );
								if( groupRes != null )
									mGroupList.put( id, groupRes );
							}

							if( mXml.getName().equals("image") )
							{
								String id = mXml.getAttributeValue( null, "id");
								ImgResource imgRes = (ImgResource) new ImgResource().Parser( mXml );

								if( imgRes != null )
									mImageList.put( id, imgRes );
							}

							if( mXml.getName().equals("button") )
							{
								String id = mXml.getAttributeValue( null, "id");
								ButtonResource btnRes = (ButtonResource) new ButtonResource().Parser( mXml );

								if( btnRes != null )
									mButtonList.put( id, btnRes );

							}
						}
						break;
						
						default:
							break;
					}
					eventCode = mXml.next();
				}
			}
			catch( XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

			// Closes the parser after the walk, whether it ended normally or through an exception.
			mXml.close();
		}

		return result;
	}
}
