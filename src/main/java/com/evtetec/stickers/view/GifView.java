/*
 * Plays a GIF decoded into a Movie and redraws it frame by frame in software rendering. setSticker
 * and setGifSrc load the movie and its size, reusing a decoded movie cached under the gif id.
 * start makes the view visible and requests layout; onMeasure derives a scale and centring
 * offsets; onDraw picks a frame from elapsed uptime and schedules the next draw. The visibility
 * callbacks keep the visible flag current, and that flag decides whether drawing keeps looping.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.evtetec.diteccommon.cache.ContextCacheService;
import com.evtetec.stickers.service.Sticker;

public class GifView extends View
{
    private static final String TAG = GifView.class.getSimpleName();
    private String gifId;
    private Movie movie;
    private int movieWidth;
    private int movieHeight;
    private int movieDuration;

    /**
     * Zero means no frame has been drawn yet. setGifSrc does not reset it, so a new gif continues
     * from the first start time.
     */
    private long movieStart;
    private int currentAnimationTime = 0;

    private float left;
    private float top;

    /**
     * Set only by the sizing branch of onMeasure; an earlier return keeps the previous value,
     * initially 0.
     */
    private float scale;
    private int measuredMovieWidth;
    private int measuredMovieHeight;
    private boolean visible = true;

    public GifView(Context context) 
    {
        super(context);
        disableHardwareAcceleration();
    }

    private void disableHardwareAcceleration()
    {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setSticker(Sticker sticker)
    {
        setGifSrc(sticker.getID(), sticker.getBytes(getContext()));

    }

    // gif handling helpers
    public void setGifSrc(@Nullable String id, byte[] bytes)
    {
        // Everything is cleared first, so a null id leaves the view with no movie and zero size.
        gifId = null;
        movie = null;
        movieWidth = 0;
        movieHeight = 0;
        movieDuration = 0;

        if ( id != null )
        {
            gifId = id;

            // Movies are stored under the gif id, so two views showing the same sticker share one
            // decoded Movie.
            ContextCacheService cache = ContextCacheService.getInstance(getContext(), GifView.class, 40, 16, 8);

            // look for this GifView's previous gif movie
            movie = (Movie) cache.get(gifId);
            if ( movie == null && bytes != null )
            {
                // Gif wasn't cached by id so decode it
                movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                if ( movie != null )
                {
                    // Cache movie object for later re-use
                    cache.put(gifId, movie);
                }
            }

            if ( movie != null )
            {
                movieWidth = movie.width();
                movieHeight = movie.height();
                movieDuration = movie.duration();

                // A zero-sized movie falls back to 50x50 with a 4 ms duration, so it still gets
                // measured and animated.
                if ( movieWidth == 0 || movieHeight == 0 )
                {
                    Log.e(TAG, "setGifSrc; Zero Movie w|h:" + movieWidth + "x" + movieHeight + " id:" + gifId);
                    movieWidth = 50;
                    movieHeight = 50;
                    movieDuration = 4;
                }
            }
            else
            {
                Log.e(TAG, "setGifSrc; Null Movie:" + gifId);
            }
        }
    }

    public void start()
    {
        setVisibility(View.VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // With no usable movie the view simply takes the sizes it was offered.
        if(movie == null || movieWidth == 0 || movieHeight == 0)
        {
            if ( gifId != null )
            {
                Log.e(TAG, "Null movie for gif id:" + gifId);
            }
            if ( movie != null && ( movieWidth == 0 || movieHeight == 0 ) )
            {
                Log.e(TAG, "Zero Movie w|h:" + movieWidth + "x" + movieHeight);
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            return;
        }

        // An unspecified dimension leaves the view's default measurement in place; scale, left and
        // top are not updated.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
            || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Dividing by the larger ratio fits the whole movie inside and keeps its aspect ratio. For
        // example, a 200x100 movie offered 400x400 gives ratios 0.5 and 0.25 and a scale of 2. It
        // is drawn at 400x200 with left 0 and top 100.
        int requestedMovieWidth = MeasureSpec.getSize(widthMeasureSpec);
        float widthRatio = (float)movieWidth / (float)requestedMovieWidth;

        int requestedMovieHeight = MeasureSpec.getSize(heightMeasureSpec);
        float heightRatio = (float)movieHeight / (float)requestedMovieHeight;

        scale = 1.0f / Math.max(widthRatio, heightRatio);
        // The casts truncate, so the scaled size can be up to one pixel smaller than the exact
        // product.
        measuredMovieWidth = (int)(movieWidth * scale);
        measuredMovieHeight = (int)(movieHeight * scale);

        // Center the scaled movie in the view
        left = (requestedMovieWidth - measuredMovieWidth) / 2.0f;
        top = (requestedMovieHeight - measuredMovieHeight) / 2.0f;

        // A zero size would have made a ratio infinite and scale 0, so such specs are handed to
        // the default measurement instead.
        if (requestedMovieHeight != 0 && requestedMovieWidth != 0)
        {
            setMeasuredDimension(requestedMovieWidth, requestedMovieHeight);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass re-reads the current visibility.
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (movie != null)
        {
            updateAnimationTime();
            // Movie.setTime takes milliseconds within the loop computed just above.
            movie.setTime(currentAnimationTime);

            try
            {
                // Saving and restoring confines the scale to the movie drawing.
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.scale(scale, scale);
                // Offsets are in view pixels, so they are divided by scale to land correctly in
                // scaled coordinates: top 100 at scale 2 becomes 50.
                movie.draw(canvas, left / scale, top / scale);
                canvas.restore();
                // Each drawn frame requests the next one, so the animation continues only while
                // visible is true.
                invalidateView();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private void invalidateView()
    {
        if (visible)
        {
            // On API 16 and later the redraw is posted for the next display frame instead of being
            // requested at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                postInvalidateOnAnimation();
            }
            else
            {
                invalidate();
            }
        }
    }

    private void updateAnimationTime()
    {
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0)
        {
            movieStart = now;
        }

        // A zero duration becomes 1000 ms so the modulo below never divides by zero.
        if(movieDuration == 0)
        {
            movieDuration = 1000;
        }

        // Elapsed time wraps at the duration: 2500 ms elapsed with a 1000 ms duration gives frame
        // time 500.
        currentAnimationTime = (int) ((now - movieStart) % movieDuration);
    }

    @Override
    public void onScreenStateChanged(int screenState)
    {
        super.onScreenStateChanged(screenState);
        // Each visibility callback overwrites the flag, so the most recent event decides; a false
        // flag stops frame scheduling.
        visible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateView();
    }

}
