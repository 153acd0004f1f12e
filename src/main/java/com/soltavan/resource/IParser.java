/*
 * Contract for turning the parser's current element into a resource object.
 */
package com.soltavan.resource;

import android.content.res.XmlResourceParser;

public interface IParser
{
	public abstract BaseXmlResource Parser( XmlResourceParser xml );
}
