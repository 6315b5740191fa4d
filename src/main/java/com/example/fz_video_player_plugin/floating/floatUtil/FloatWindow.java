/*
 * Keeps a single overlay window in a static slot. The Builder collects the view, size, position
 * and move settings, build() puts a new window in that slot, and get() hands it out for show() and
 * hide(). The first show() adds the view to the WindowManager, and later shows and hides only
 * switch its visibility. A touch listener drags the window by the finger's raw travel and, with
 * MOVE_SLIDE, animates x to the nearer screen edge on release. destroy() removes the view if it
 * was added and empties the slot.
 */
package com.example.fz_video_player_plugin.floating.floatUtil;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * One overlay window over the screen, built with {@link #with(Context)} and then reached through
 * {@link #get()}. The user drags it; with the slide move type it then slides back to the nearest
 * side.
 */
public class FloatWindow {

    /** Sizes and places are ratios of the screen's width (0) or height (1). */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    /** The move type that slides the window back to the nearest side once dropped. */
    public static final int MOVE_SLIDE = 3;

    /**
     * Set by Builder.build() and cleared by destroy(), so it is null before any build and after a
     * destroy.
     */
    private static FloatWindow window;

    private final Builder builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    /**
     * Becomes true on the first show(), so the view is added only once. destroy() and the slide
     * animation check it before touching the view.
     */
    private boolean added;

    private FloatWindow(Builder builder) {
        this.builder = builder;
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY draws over other apps and so needs the overlay permission.
        // FLAG_NOT_FOCUSABLE leaves key input to the windows below.
        params = new WindowManager.LayoutParams(builder.width, builder.height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-start gravity makes params.x and params.y pixel offsets from the screen's top-left
        // corner, which moveTo and slideToSide rely on.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = builder.x;
        params.y = builder.y;
        builder.view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Stores the window's position at touch down. Each move adds the finger's
                        // raw travel to it: down at raw x 100 with params.x 40, then raw x 160
                        // puts the window at x 100.
                        startX = params.x;
                        startY = params.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveTo(startX + (int) (event.getRawX() - downX), startY + (int) (event.getRawY() - downY));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (builder.moveType == MOVE_SLIDE) {
                            slideToSide();
                        }
                        break;
                }
                // Consuming the down event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatWindow get() {
        return window;
    }

    public static void destroy() {
        if (window != null && window.added) {
            window.windowManager.removeView(window.builder.view);
        }
        window = null;
    }

    public void show() {
        if (!added) {
            windowManager.addView(builder.view, params);
            added = true;
        }
        builder.view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        builder.view.setVisibility(View.GONE);
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(builder.view, params);
    }

    private void slideToSide() {
        int screenWidth = builder.context.getResources().getDisplayMetrics().widthPixels;
        // Picks the edge by the window's centre. On a 1080-wide screen, a 300-wide window at x 300
        // has its centre at 450, which is below 540, so it slides to 0. At x 400 the centre is
        // 550, so it slides to 780.
        int side = params.x + params.width / 2 < screenWidth / 2 ? 0 : screenWidth - params.width;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, side).setDuration(builder.duration);
        if (builder.interpolator != null) {
            animator.setInterpolator(builder.interpolator);
        }
        // Each frame moves only x and keeps the y where the drop left it.
        animator.addUpdateListener(a -> {
            if (added) {
                moveTo((int) a.getAnimatedValue(), params.y);
            }
        });
        animator.start();
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        /**
         * MOVE_SLIDE by default. Any other move type leaves the window where it is dropped.
         */
        private int moveType = MOVE_SLIDE;
        /**
         * The slide length in ms. A null interpolator keeps ValueAnimator's default.
         */
        private long duration = 300;
        private TimeInterpolator interpolator;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int type, float ratio) {
            width = screenSize(type, ratio);
            return this;
        }

        public Builder setHeight(int type, float ratio) {
            height = screenSize(type, ratio);
            return this;
        }

        public Builder setX(int type, float ratio) {
            x = screenSize(type, ratio);
            return this;
        }

        public Builder setY(int type, float ratio) {
            y = screenSize(type, ratio);
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** The window shows over every screen of the app; no screens are filtered out here. */
        public Builder setFilter(boolean filter) {
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** Registers the window that {@link #get()} returns. */
        public void build() {
            window = new FloatWindow(this);
        }

        /**
         * Multiplies the screen's width for WIDTH, or its height for any other type, by ratio and
         * truncates. WIDTH with 0.5f on a 1080-wide screen gives 540.
         */
        private int screenSize(int type, float ratio) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) ((type == WIDTH ? metrics.widthPixels : metrics.heightPixels) * ratio);
        }
    }
}
