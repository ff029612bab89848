/*
 * Keeps one app-wide interstitial ad: setAd builds it once, which initializes the ads SDK and
 * starts the first load, and tryShowing shows it only when it has loaded. The listener reloads
 * after each close and runs an optional callback on close or on load failure. In retry mode it
 * also schedules a reload, through a handler, five minutes after a failure.
 */
package com.alvevel.notepad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Ad {
    private InterstitialAd mInterstitialAd;
    /**
     * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that builds Ad.
     */
    private MyHandler handler= new MyHandler();
    private boolean retry_mode;
    private static Ad ad=null;
    /**
     * Later calls keep the existing instance and ignore their arguments.
     */
    public static void setAd(Context context,String ad_app_id,String ad_interstitial_id,boolean retry_mode){
        if(ad!=null)
            return ;

        ad=new Ad(context,ad_app_id,ad_interstitial_id,retry_mode);
    }
    public static Ad getAd(){
        return ad;
    }
    private Ad(Context context,String ad_app_id,String ad_interstitial_id,boolean retry_mode){

        this.retry_mode=retry_mode;
        MobileAds.initialize(context,ad_app_id);
        mInterstitialAd=new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(ad_interstitial_id);
        setAdListener(null);
        set_and_load();

    }
    private void set_and_load(){
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * False when nothing has loaded yet, so the caller can go on without an ad.
     */
    public boolean tryShowing(){
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            return true;
        }
        else
            return false;
    }
    /**
     * Replaces the previous listener; after_ad runs on close and on failure, so callers continue
     * either way.
     */
    public void setAdListener(final Runnable after_ad){
        mInterstitialAd.setAdListener(new AdListener(){
            boolean isRunning=false;
            @Override
            public void onAdClosed(){
                set_and_load();
                if(after_ad!=null)
                    after_ad.run();
            }
            @Override
            public void onAdFailedToLoad(int errorCode){
                if(after_ad!=null)
                    after_ad.run();

                if(!isRunning)
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        isRunning=true;
                        if(retry_mode){
                            try{
                                Thread.sleep(5*60*1000);
                            }
                            catch (Exception e){}
                        // Posts instead of loading here so set_and_load runs on the handler's
                        // thread, not this background one.
                        handler.sendEmptyMessage(0);
                        }
                        isRunning=false;
                    }
                }).start();
            }
            public void onAdLeftApplication(){}
            public void onAdOpened(){}
            public void onAdLoaded(){}

        });
    }
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            if(ad==null)
                return ;
            set_and_load();
        }
    }
}
