/*
 * Plays a video file in a full-size VideoView laid over the activity's main view and tells the
 * game when playback ends. init posts UI-thread work that builds the overlay once, loads the path
 * and attaches completion and touch handlers; play then starts the video. Finishing, a touch on
 * the video, or play finding no view each remove the overlay and call nativeOnPlayCompletion,
 * which sets g_PlayCompletion and starts a new UpateViewController. When
 * AngelicaActivity.isSkipMoviePlayerUnShowMP4Logo is set, init reports completion at once and play
 * does nothing.
 */
package com.dordenix.angelica;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class AMediaPlayer {

    private RelativeLayout m_VideoViewParentLayout;
    private VideoView m_VideoView;

    //PlayCompletion globle variable.
    public static boolean g_PlayCompletion = false;

    //IgnoreVideo globle variable.
    public static boolean g_IgnoreVideo = false;

    public static AMediaPlayer mThis;

    /**
     * Each call replaces UpateViewController.mThis with a new instance and then runs its init and
     * start in that order.
     */
    public static void nativeOnPlayCompletion() {

        g_PlayCompletion = true;

        UpateViewController.mThis = new UpateViewController();
        UpateViewController.mThis.init();
        UpateViewController.mThis.start();
    }

    public static boolean isPlayCompletion() {
        return g_PlayCompletion;
    }

    /**
     * Always returns true, because the setup is only posted to the UI thread and runs later. The
     * anonymous Runnable's init runs right away on the calling thread, so it copies the path and
     * clears g_PlayCompletion before any UI work starts.
     */
    public boolean init(final String strFilePath) {

        AngelicaActivity.mThis.runOnUiThread(new Runnable() {
            String m_strFilePath;
            public Runnable init(final String strFilePath) {
                this.m_strFilePath = strFilePath;

                g_PlayCompletion = false;
                return this;
            }

            public void run() {

                if (AngelicaActivity.isSkipMoviePlayerUnShowMP4Logo) {
                    nativeOnPlayCompletion();
                } else {

                    // The overlay is built only on the first call; later calls reuse the VideoView
                    // and just load a new path. The wrapper layout is added to the main view's
                    // parent, so the MATCH_PARENT, centred video covers the main view.
                    if (m_VideoView == null) {
                        Context context = AngelicaActivity.mThis.mView.getContext();

                        m_VideoViewParentLayout = new RelativeLayout(context);
                        ViewGroup viewGroup = (ViewGroup) AngelicaActivity.mThis.mView.getParent();
                        viewGroup.addView(m_VideoViewParentLayout);

                        RelativeLayout.LayoutParams VideoViewLayoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        VideoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        m_VideoView = new VideoView(AngelicaActivity.mThis.mView.getContext());
                        m_VideoViewParentLayout.addView(m_VideoView, VideoViewLayoutParams);

                        // A null controller leaves the video without on-screen playback controls.
                        m_VideoView.setMediaController(null);

                    }
                    m_VideoView.setVideoPath(m_strFilePath);
                    // A VideoView draws on its own surface, and placing that surface on top keeps
                    // the game's view from covering the video.
                    m_VideoView.setZOrderOnTop(true);
                    m_VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                            // Removes the video from its wrapper, then the wrapper from the main
                            // view's parent. The null check skips removal when the overlay is
                            // already gone, but completion is still reported.
                            if(m_VideoViewParentLayout  != null) {

                                m_VideoViewParentLayout.removeView(m_VideoView);
                                m_VideoView = null;

                                ViewGroup viewGroup = (ViewGroup) AngelicaActivity.mThis.mView.getParent();
                                viewGroup.removeView(m_VideoViewParentLayout);
                                m_VideoViewParentLayout = null;

                            }

                            nativeOnPlayCompletion();
                        }
                    });

                    // Any touch on the video skips it with the same teardown as completion.
                    // Returning false leaves the touch event unconsumed.
                    m_VideoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if(m_VideoViewParentLayout  != null) {
                                m_VideoViewParentLayout.removeView(m_VideoView);
                                m_VideoView = null;

                                ViewGroup viewGroup = (ViewGroup) AngelicaActivity.mThis.mView.getParent();
                                viewGroup.removeView(m_VideoViewParentLayout);
                                m_VideoViewParentLayout = null;

                            }

                            nativeOnPlayCompletion();
                            return false;
                        }
                    });
                }
            }
        }.init(strFilePath));

        return true;
    }

    /**
     * Posted to the UI thread. If a VideoView exists, it starts playback and takes focus. If the
     * view was already removed by a skip or a finish, it reports completion again instead.
     */
    public void play() {

        AngelicaActivity.mThis.runOnUiThread(new Runnable() {
            public void run() {

                if (!AngelicaActivity.isSkipMoviePlayerUnShowMP4Logo) {
                    if (m_VideoView != null) {
                        m_VideoView.start();
                        m_VideoView.requestFocus();
                    } else {

                        if(m_VideoViewParentLayout  != null) {

                            m_VideoViewParentLayout.removeView(m_VideoView);

                            m_VideoView = null;

                            ViewGroup viewGroup = (ViewGroup) AngelicaActivity.mThis.mView.getParent();
                            viewGroup.removeView(m_VideoViewParentLayout);

                            m_VideoViewParentLayout = null;

                        }

                        nativeOnPlayCompletion();
                    }
                }
            }
        });

    }

    /**
     * Declared native, so a loaded native library implements it and receives this player object.
     */
    public static native void  nativeSetMediaPlayerObject(AMediaPlayer pMediaPlayer);

}
