/*
 * Floating-window video player built on the GSY standard player: it schedules its own preparation
 * shortly after construction, plays through a media manager looked up under the key "float", and
 * reports close, back-to-app and play-end events to an OnFloatWindowListener. Preparation makes
 * this view the manager's listener, takes audio focus and keeps the screen on; completion and
 * auto-completion undo those steps. A screen-off receiver and audio-focus losses pause playback,
 * and release() stops a pending start and unregisters that receiver.
 */
package com.example.fz_video_player_plugin.floating;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.fz_video_player_plugin.R;
import com.example.fz_video_player_plugin.custom.CustomManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class FloatingVideo extends StandardGSYVideoPlayer {
    /**
     * Start position passed to seekTo once prepared; it defaults to 0, but the three-argument
     * constructor overwrites it with the caller's value.
     */
    Long seekTime = 0L;
    private OnFloatWindowListener onFloatWindowListener;
    private BroadcastReceiver screenStateReceiver;
    /**
     * Guards registerScreenOffReceiver so the receiver is registered at most once per instance.
     */
    private boolean isReceiverRegistered = false;

    public FloatingVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingVideo(Context context, Long seekTime,boolean isMute) {
        super(context);
        this.seekTime = seekTime;
        this.isMute = isMute;
        // Preparation is posted rather than run here, so the creator's following setUp call has
        // stored the URL before startPrepare reads mUrl.
        postDelayed(this::startPrepare, 600);
    }

    @Override
    protected void init(Context context) {
        // getActivityContext() returns getContext(), so mContext is the view's own context; the
        // else branch runs only if that is null.
        if (getActivityContext() != null) {
            mContext = getActivityContext();
        } else {
            mContext = context;
        }
        initInflate(mContext);
        mTextureViewContainer = findViewById(R.id.surface_container);
        ViewGroup viewGroup = findViewById(R.id.touch_container);
        if (viewGroup != null) {
            // Each touch flips the control bars between shown and cleared, based on the bottom
            // bar's visibility; returning false leaves the event unconsumed.
            viewGroup.setOnTouchListener((view, event) -> {
                if (mBottomContainer.getVisibility() == VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
                return false;
            });
        }
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        findViewById(R.id.close).setOnClickListener(view -> {
            if(onFloatWindowListener != null){
                onFloatWindowListener.onTapClose();
            }
        });

        findViewById(R.id.backtoapp).setOnClickListener(view -> {
            if(onFloatWindowListener != null){
                onFloatWindowListener.onTapBackToApp();
            }
        });

        // Layout-editor previews stop here, before system services, the receiver and the callbacks
        // are set up.
        if (isInEditMode())  //in editor mode,just return
            return;
        mScreenWidth = getActivityContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getActivityContext().getResources().getDisplayMetrics().heightPixels;
        cAudioManager = (AudioManager) getActivityContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mStartButton = findViewById(com.shuyu.gsyvideoplayer.R.id.start);
        mStartButton.setOnClickListener(view -> clickStartIcon());

        registerScreenOffReceiver();


        setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {
                // Resuming from the start icon requests transient focus again, so the focus
                // listener can pause on a later loss.
                cAudioManager.requestAudioFocus(cAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });
    }

    private void registerScreenOffReceiver() {
        if (isReceiverRegistered) {
            return;
        }
        isReceiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        screenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked even though only screen-off is registered; the pause is
                // deferred by 400 ms through the view's message queue.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // 屏幕熄灭时暂停视频
                    postDelayed(()-> onVideoPause() , 400);
                }
            }
        };

        // From API 33 the overload that takes an export flag marks the receiver as not exported,
        // so other apps cannot send to it, while the system's screen-off broadcast still arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(screenStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(screenStateReceiver, filter);
        }
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton != null && mStartButton instanceof ImageView) {
            // Playing shows the pause icon; the error state and every other state show the play
            // icon.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                ((ImageView) mStartButton).setImageResource(R.mipmap.pause);

            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                ((ImageView) mStartButton).setImageResource(R.mipmap.play);

            } else {
                ((ImageView) mStartButton).setImageResource(R.mipmap.play);

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_floating_video;
    }

    boolean hasRelease = false;

    @Override
    protected void startPrepare() {
        // release() sets this flag, so the delayed start posted by the constructor does nothing
        // once the player has been released.
        if(hasRelease){
            return;
        }
        // Whatever view last held the shared manager is told onCompletion first, so it resets
        // before this view takes over as listener.
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        cAudioManager.requestAudioFocus(cAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // The cast fails when the context is not an Activity; the exception is swallowed and
        // playback goes on without keeping the screen on.
        try {
            ((Activity) getActivityContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        // Resets the saved buffering state, then prepares with the stored URL, headers, looping,
        // speed and cache settings before showing the preparing UI.
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, null);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    @Override
    public void onAutoCompletion() {
        // Follows onCompletion's teardown, but sets the auto-complete state, clears only the
        // manager's last listener, and then reports the end to both callback channels.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setLastListener(null);
        }
        cAudioManager.abandonAudioFocus(cAudioFocusChangeListener);
        try {
            ((Activity) getActivityContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        releaseNetWorkState();

        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }

        // onPlayEnd is passed the duration the manager reports at this point.
        if(onFloatWindowListener != null){
            onFloatWindowListener.onPlayEnd(getGSYVideoManager().getDuration());
        }
    }


    /**
     * True while the keyguard restricts input; onPrepared uses it to keep playback paused on a
     * locked screen.
     */
    private boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
    /**
     * Applied to the manager in onPrepared; only the three-argument constructor sets it.
     */
    private boolean isMute;

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Fetched once here; getGSYVideoManager always returns a CustomManager, which the mute
        // cast below relies on.
        GSYVideoViewBridge gsyVideoManager = getGSYVideoManager();
        // A seek runs only when playback starts before seekTime; muting and the locked-screen
        // pause run either way. A null seekTime throws here on unboxing.
        if(gsyVideoManager.getCurrentPosition() < seekTime){
            gsyVideoManager.seekTo(seekTime);
        }
        ((CustomManager)gsyVideoManager).setNeedMute(isMute);
        // A prepare that completes while the screen is locked is paused at once, because the
        // screen-off receiver only reacts to the moment the screen turns off.
        if(isScreenLocked()){
            onVideoPause();
        }
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        // An explicit resume asks for full AUDIOFOCUS_GAIN, while startPrepare and the start-icon
        // resume ask only for transient gain.
        cAudioManager.requestAudioFocus(cAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    protected AudioManager cAudioManager;
    /**
     * Gain resumes playback through onGankAudio; any loss, including transient and duckable ones,
     * pauses; other codes are ignored.
     */
    protected AudioManager.OnAudioFocusChangeListener cAudioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                onGankAudio();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                onVideoPause();
                break;
            default:
                break;
        }
    };

    @Override
    public void onCompletion() {
        // Also reached when another instance's startPrepare takes over the shared manager; it puts
        // this view back into the normal state and clears the texture surface.
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        // Outside fullscreen the manager drops this view as listener and last listener, and the
        // stored video size is zeroed for the next source.
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        getGSYVideoManager().setCurrentVideoHeight(0);
        getGSYVideoManager().setCurrentVideoWidth(0);
        cAudioManager.abandonAudioFocus(cAudioFocusChangeListener);
        try {
            ((Activity) getActivityContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        releaseNetWorkState();
    }


    @Override
    protected Context getActivityContext() {
        // Returning the view's own context means every Activity cast in this class depends on the
        // view having been created with an Activity context.
        return getContext();
    }

    @Override
    public void release() {
        // Marks the instance released and unregisters the screen-off receiver; a pending
        // startPrepare then returns early.
        hasRelease = true;
        if (screenStateReceiver != null) {
            getContext().unregisterReceiver(screenStateReceiver);
        }
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Each call initialises the "float" manager with the application context before returning
        // it, so it is given that context rather than the view's.
        CustomManager.getCustomManager("float").initContext(getContext().getApplicationContext());
        return CustomManager.getCustomManager("float");
    }

    public void setOnFloatWindowPlayEndListener(OnFloatWindowListener onFloatWindowListener) {
        this.onFloatWindowListener = onFloatWindowListener;
    }

    @Override
    protected boolean isShowNetConfirm() {
        // Returning false makes the base player skip its network confirmation before starting
        // playback.
        return false;
    }

}
