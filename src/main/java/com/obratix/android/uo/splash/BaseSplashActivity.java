/*
 * Shows each image file under the bs_splash asset folder in turn, fading it in and out, then hands
 * control to the subclass through onSplashStop. onCreate first lets an optional SDK proxy from
 * loadGameSdkProxy take over, then queues one AssetSplash per file, all drawing into one shared
 * full-screen ImageView. onResume starts the chain, and each splash's end polls the next until the
 * queue is empty. Every lifecycle callback is forwarded to the proxy, when there is one, after the
 * superclass call.
 */
package com.obratix.android.uo.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obratix.android.uo.GameSdkProxyCommonImp;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

abstract public class BaseSplashActivity extends Activity {
    /**
     * Consumed by poll, so each splash plays once; entries are added only in onCreate.
     */
    private Queue<AssetSplash> mSplashList = new LinkedList<AssetSplash>();
    /**
     * Must already be true when onCreate reaches its check, which comes after the proxy's
     * onSplashCreate, to skip the images and call onSplashStop directly.
     */
    protected boolean notShowSplash = false;    //是否不显示闪屏
    private boolean mSplashPlaying = false;    //一个闪屏正在播放
    protected GameSdkProxyCommonImp commonImp;

    /**
     * Returns null by default, which turns off all proxy forwarding below; subclasses override it
     * to supply a proxy.
     */
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return null;
    }
    /**
     * Fills the container behind the image, so this color shows once the last splash hides the
     * image.
     */
    protected int getBackgroundColor(){
    	return Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        commonImp=loadGameSdkProxy();
        if(commonImp !=null){
          // A true result returns before any view is built or any splash is queued.
          boolean shouldStop = commonImp.onSplashCreate(this,savedInstanceState);
          if(shouldStop){
        	  return;
          }
        }
        if(!notShowSplash){
        FrameLayout container = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(image, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(getBackgroundColor());
        
        String[] splashs = null;
        try {
            splashs = getAssets().list("bs_splash");
        } catch (IOException e) {
            // ignore
        }
        // A listing failure is treated like an empty folder: onSplashStop runs at once and no
        // content view is set.
        if (splashs == null || splashs.length==0) {
            onSplashStop();
        } else {
            for (String splash : splashs) {
                // Paths keep the folder prefix, so a file logo.png becomes bs_splash/logo.png, and
                // files queue in the order list returns them.
                mSplashList.add(new AssetSplash(image, "bs_splash/" + splash));
            }
            setContentView(container);
        }
        }else{
        	onSplashStop();
        }
    }

    abstract protected void onSplashStop();

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(commonImp!=null){
			commonImp.onSplashActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(commonImp!=null){
			commonImp.onSplashDestroy(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(commonImp!=null){
			commonImp.onSplashNewIntent(this, intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(commonImp!=null){
			commonImp.onSplashPause(this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(commonImp!=null){
			commonImp.onSplashRestart(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(commonImp!=null){
			commonImp.onSplashSaveInstanceState(this, outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(commonImp!=null){
			commonImp.onSplashStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(commonImp!=null){
			commonImp.onSplashStop(this);
		}
	}

	@Override
    protected void onResume() {

        super.onResume();
        // Skipped once finishing, so an onSplashStop that calls finish() is not re-entered from
        // here, and while a splash plays, so that its chain goes on alone.
        if(!isFinishing() && !mSplashPlaying){
        playSplash();
        }
        if(commonImp!=null){
      	  commonImp.onSplashResume(this);
        }
    }

    /**
     * Recurses through the listener: each finished or skipped splash calls playSplash again, so
     * three files give three splashes followed by one onSplashStop.
     */
    private void playSplash() {

        AssetSplash splash = mSplashList.poll();
        if (splash == null) {
            onSplashStop();
        } else {
            mSplashPlaying = true;
            splash.play(this, new SplashListener() {
                @Override
                public void onStop() {
                    mSplashPlaying = false;
                    playSplash();
                }
            });
        }
    }

    private static class AssetSplash {
        String path;
        ImageView image;

        AssetSplash(ImageView image, String path) {
            this.path = path;
            this.image = image;
        }

        /**
         * Decodes the image on a background thread, then in onPostExecute on the main thread sets
         * it and starts the animation. The listener fires when the animation ends, or at once if
         * no drawable was produced.
         */
        void play(final Activity context, final SplashListener listener) {
            new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... params) {
                    // Looks the file up through the class loader under the assets/ prefix, not
                    // through getAssets().
                    try (InputStream in = this.getClass().getClassLoader()
                                    .getResourceAsStream("assets/" + path)) {
                        return Drawable.createFromStream(in, null);
                    } catch (IOException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Drawable result) {
                    // A null result, such as from a read error, skips straight to the next splash
                    // instead of stalling the chain.
                    if (result == null) {
                        listener.onStop();
                    } else {
                        image.setImageDrawable(result);
                        Animation animation = getSplashAnimation();
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hiding the shared ImageView exposes the background color; the
                                // next splash makes it visible again before it animates.
                                image.setVisibility(View.GONE);
                                listener.onStop();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        image.setVisibility(View.VISIBLE);
                        image.startAnimation(animation);
                    }

                }
            }.execute();
        }

        /**
         * Fades in over the first 500 ms and fades out from 1500 ms to 2000 ms, so each splash
         * lasts 2 seconds. AnimationSet(false) lets each child keep its own interpolator.
         */
        Animation getSplashAnimation() {
            AlphaAnimation showAnimation = new AlphaAnimation(0f, 1f);
            showAnimation.setInterpolator(new DecelerateInterpolator());
            showAnimation.setDuration(500);

            AlphaAnimation hideAnimation = new AlphaAnimation(1f, 0f);
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            hideAnimation.setStartOffset(1500);
            hideAnimation.setDuration(500);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(showAnimation);
            animationSet.addAnimation(hideAnimation);
            return animationSet;
        }
    }


    interface SplashListener {
        public void onStop();
    }
}
