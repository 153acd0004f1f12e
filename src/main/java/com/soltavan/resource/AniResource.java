/*
 * Parses an animation element into a list of frames. ResParser hands over the parser at the ani
 * start tag; Parser records the id and then builds an AniItemResource, holding an image id and a
 * frame time, for each aniitem start tag inside the element.
 */
package com.soltavan.resource;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class AniResource extends BaseXmlResource {

	private ArrayList<AniItemResource> mAniItemList = new ArrayList<AniItemResource>();

	public AniResource() {
		mResType = RESOURCE_TYPE_ANI;
	}

	public ArrayList<AniItemResource> getAniItemList() {
		return mAniItemList;
	}

	public void AddAniItem(AniItemResource item) {
		if (item != null)
			mAniItemList.add(item);
	}

	public class AniItemResource extends BaseXmlResource {
		private static final int DEFAULT_DURATION = 500;

		private String mSrcId; // 图片资源ID
		private String mDuration; // 帧时长

		public AniItemResource() {
			mResType = RESOURCE_TYPE_ANI_ITEM;
		}

		public String getSrc() {
			return mSrcId;
		}

		/**
		 * Parses the time text on each call: time="120" gives 120, while a missing value
		 * (parseInt(null) throws) or text such as "fast" logs an error and falls back to 500.
		 */
		public int getDuration() {
			try {
				return Integer.parseInt(mDuration);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("游戏视图", "ani item getDuration error: aniId = " + getId());
			}

			return DEFAULT_DURATION;
		}

		@Override
		public BaseXmlResource Parser(XmlResourceParser xml) {
			setId(xml.getAttributeValue(null, "id"));
			mSrcId = xml.getAttributeValue(null, "src");
			mDuration = xml.getAttributeValue(null, "time");

			return this;
		}
	}

	@Override
	public BaseXmlResource Parser(XmlResourceParser xml) {
		try {
			// The loop ends at the END_TAG found at the starting depth, so the parser is left on
			// this element's closing tag, and events at that depth are skipped. Any exception ends
			// the walk quietly and keeps the frames added so far.
			int BaseDepth = xml.getDepth();
			int nEventType = xml.getEventType();

			setId(xml.getAttributeValue(null, "id"));

			while ((!((nEventType == XmlResourceParser.END_TAG) && (xml
					.getDepth() == BaseDepth)))) {
				if (BaseDepth == xml.getDepth()) {
					nEventType = xml.next();
					continue;
				}

				if (xml.getName().equals("aniitem")
						&& nEventType == XmlResourceParser.START_TAG) {
					AniItemResource aniItem = (AniItemResource) (new AniItemResource())
							.Parser(xml);
					AddAniItem(aniItem);
				}

				nEventType = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
