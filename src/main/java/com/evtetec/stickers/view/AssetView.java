/*
 * Shows one sticker as a single child that fills this layout: a GifView for animated stickers, an
 * ImageView with a decoded bitmap otherwise. setSticker stores the sticker, start builds and adds
 * the child, and stop removes it again. start reads the stored sticker, so setSticker must be
 * called with a non-null sticker first. The layout stays invisible from construction or reset
 * until start has added a child.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtetec.stickers.service.Sticker;

/**
 * Displays sticker images and gifs.
 */
public class AssetView extends RelativeLayout
{

    private GifView gifView;
    private ImageView imageView;
    private Sticker sticker;

    public AssetView(Context context)
    {
        super(context);
        commonInit();
    }

    public AssetView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        commonInit();
    }

    public AssetView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        commonInit();
    }

    /**
     * reset and make ready to start the initialization process
     */
    private void commonInit()
    {
        reset();
    }

    private void reset()
    {
        // Hiding first means the view shows nothing while it has no child; constructors, sticker
        // replacement and stop all pass through here.
        this.setVisibility(View.INVISIBLE);
        if (gifView != null)
        {
            this.removeView(gifView);
            // Passing a null id clears the GifView's movie and dimensions before the child is
            // discarded.
            gifView.setGifSrc(null, null);
            gifView = null;
        }
        if (imageView != null)
        {
            this.removeView(imageView);
            imageView.setImageBitmap(null);
            imageView = null;
        }
    }


    public void setSticker(Sticker sticker)
    {
        // Only a replacement tears down the current child; the new sticker is not shown until
        // start is called again.
        if (this.sticker != null)
        {
            reset();
        }
        this.sticker = sticker;
    }

    public void start()
    {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (sticker.isGif())
        {
            gifView = new GifView(getContext());
            gifView.setSticker(sticker);
            gifView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            this.addView(gifView, layoutParams);
            gifView.start();
        }
        else
        {
            imageView = new ImageView(getContext());
            // Static stickers are decoded here on each start, not cached like the gif path.
            byte[] stickerBytes = sticker.getBytes(getContext());
            if (stickerBytes == null)
            {
                // Returning here skips addView and setVisibility, so a sticker without bytes
                // leaves the layout invisible and empty.
                return;
            }
            Bitmap assetBmp = BitmapFactory.decodeByteArray(stickerBytes, 0, stickerBytes.length);
            imageView.setImageBitmap(assetBmp);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.addView(imageView, layoutParams);
        }
        // Reached only after a child was added on either branch.
        this.setVisibility(VISIBLE);
    }

    public void stop()
    {
        reset();
    }
}
