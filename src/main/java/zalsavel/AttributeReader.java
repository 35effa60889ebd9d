/*
 * Reads float, int and color values from a TypedArray only when the XML element being parsed
 * declares the named attribute in the Android namespace; otherwise each reader returns the
 * caller's default without touching the TypedArray.
 */
package zalsavel;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

final class AttributeReader
{
    public static float getFloatAttribute(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt, float paramFloat)
    {
        // The parser check uses the attribute name while the TypedArray lookup uses the styleable
        // index, so both arguments must refer to the same attribute; if the name is absent the
        // default is returned even when the index would resolve.
        if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", paramString) != null) {
            return paramTypedArray.getFloat(paramInt, paramFloat);
        }
        return paramFloat;
    }

    public static int getIntAttribute(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt1, int paramInt2)
    {
        if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", paramString) != null) {
            return paramTypedArray.getInt(paramInt1, paramInt2);
        }
        return paramInt2;
    }

    /**
     * Same presence check as the other readers, with the value resolved as a color int.
     */
    public static int getColorAttribute(TypedArray paramTypedArray, XmlPullParser paramXmlPullParser, String paramString, int paramInt1, int paramInt2)
    {
        if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", paramString) != null) {
            return paramTypedArray.getColor(paramInt1, paramInt2);
        }
        return paramInt2;
    }
}
