/*
 * Text view that applies one of four bundled typefaces, chosen by the name held in the first
 * FontView styled attribute. Only the constructors that receive an AttributeSet change the
 * typeface and font padding; the code-only constructor passes null and keeps the defaults. Each
 * view builds its own Fonts holder, which loads all four files from assets before the name is
 * looked up.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evtetec.stickers.R;

/**
 * Text view whose typeface is picked by name from the bundled fonts
 * through the first FontView styled attribute (defaults to "fontMedium").
 */
public class FontView extends AppCompatTextView
{
    public FontView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public FontView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public FontView(Context context)
    {
        super(context);
        // With no attributes init does nothing, so this view keeps the default typeface and font
        // padding.
        init(null);
    }

    private void init(AttributeSet attrs)
    {
        if (attrs != null)
        {
            // Index 0 is read positionally, so it depends on the order of attributes declared in
            // the FontView styleable.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
            String fontName = ta.getString(0);
            if (fontName == null || fontName.equals(""))
            {
                fontName = "fontMedium";
            }
            Fonts fonts = new Fonts();
            fonts.setAssets(getContext().getAssets());
            // An unrecognised name makes getFont return null, and that null is passed straight to
            // setTypeface.
            setTypeface(fonts.getFont(fontName));

            setIncludeFontPadding(false);
            // The TypedArray is recycled only after every value has been read from it.
            ta.recycle();
        }
    }

    /**
     * Holds the four typefaces; setAssets must run before getFont, or every lookup returns null.
     */
    private static class Fonts
    {
        private Typeface fontBold;
        private Typeface fontDemiBold;
        private Typeface fontMedium;
        private Typeface fontRegular;

        public Fonts()
        {

        }

        /**
         * Each call creates four new Typeface objects from the asset files.
         */
        public void setAssets(AssetManager asset)
        {
            fontBold = Typeface.createFromAsset(asset, "fonts/AvenirNext-Bold.ttf");
            fontDemiBold = Typeface.createFromAsset(asset, "fonts/AvenirNext-DemiBold.ttf");
            fontMedium = Typeface.createFromAsset(asset, "fonts/AvenirNext-Medium.ttf");
            fontRegular = Typeface.createFromAsset(asset, "fonts/AvenirNext-Regular.ttf");
        }

        public Typeface getFont(String font)
        {
            // Matching is exact and case-sensitive; calling equals on the literal keeps a null
            // name from throwing.
            if ("fontBold".equals(font)) return fontBold;
            if ("fontDemiBold".equals(font)) return fontDemiBold;
            if ("fontMedium".equals(font)) return fontMedium;
            if ("fontRegular".equals(font)) return fontRegular;
            return null;

        }

    }
}
