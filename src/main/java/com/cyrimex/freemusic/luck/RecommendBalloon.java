/*
 * Shows a popup that plays the falling-image animation while a random song is fetched, then either
 * dismisses itself or reveals a recommendation card. The FlakeView runs until SongLoader calls
 * back. With a song, the card animates in and the flakes stop and hide. A touch on the content
 * then closes the popup, the play button starts that song, and the try button replaces the popup
 * with a fresh one.
 */
package com.cyrimex.freemusic.luck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.PopupHelper;
import com.cyrimex.freemusic.listener.SongListener;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

public class RecommendBalloon {



    /**
     * Each call inflates its own layout and FlakeView, so nothing is shared between successive
     * popups.
     */
    public static void showRecommendBalloon(final Context context, final View anchor) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.luch_layout, null);
        final RelativeLayout recommendLayout = (RelativeLayout) contentView.findViewById(R.id.recommend_layout);

        final LinearLayout container = (LinearLayout) contentView.findViewById(R.id.container);
        final TextView nameText = (TextView) contentView.findViewById(R.id.music_balloon_name);
        final TextView playMusic = (TextView) contentView.findViewById(R.id.music_balloon_play);
        final TextView tryBalloon = (TextView) contentView.findViewById(R.id.music_balloon_try);

        final FlakeView flakeView = new FlakeView(context);
        container.addView(flakeView);
        // start() begins ticking now, and the view's first onSizeChanged restarts the clock once
        // it has a size.
        flakeView.start();



        final PopupWindow popupWindow = PopupHelper.showPopup(anchor, contentView, null, false);

        tryBalloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Dismisses first, then recurses to build a new popup with another random song.
                showRecommendBalloon(context, anchor);
            }
        });

        SongLoader.getInstance().getRandomSong(new SongListener() {
            @Override
            public void onSongLoaded(final SongBean bean) {
                // No song was returned, so the popup closes without showing the card.
                if (bean == null){
                    flakeView.stop();
                    flakeView.setVisibility(View.INVISIBLE);
                    popupWindow.dismiss();
                }else{
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.recommond_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The card becomes visible when its entrance animation begins, not
                            // before.
                            recommendLayout.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    recommendLayout.startAnimation(animation);

                    // stop() only cancels the animator, so hiding the view is what removes the
                    // frozen flakes from sight.
                    flakeView.stop();
                    flakeView.setVisibility(View.INVISIBLE);

                    // This listener is set only once a song is loaded, so touches before that do
                    // not dismiss through it. Returning false leaves the event unconsumed.
                    contentView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            popupWindow.dismiss();
                            return false;
                        }
                    });

                    nameText.setText(bean.getTitle());
                    playMusic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            UiToServiceUtil.getInstance().playSong(bean);
                        }
                    });
                }
            }

        });

    }
}
