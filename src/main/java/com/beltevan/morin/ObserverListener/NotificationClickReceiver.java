/*
 * Handles broadcasts whose action names a player command. It first cancels the notification whose
 * id arrives in the type extra, if one was sent, then maps the action string to a MusicService
 * call. A like adds the current online song to the favourites through playerActivity and refreshes
 * the player info. notification_cancelled closes the notification and returns early.
 */
package com.beltevan.morin.ObserverListener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltevan.morin.OnlineMusic.MusicInfo;
import com.beltevan.morin.Service.MusicService;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.myVar;

public class NotificationClickReceiver extends BroadcastReceiver {
    private int postion;
    private int endIndex;
    private Context context;
    /**
     * Extra key for a notification id. A value of -1 from getIntExtra means no id was sent, so
     * nothing is cancelled.
     */
    public static final String TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {//接受其它广播并进行处理
        String action = intent.getAction();
        this.context = context;
        endIndex = myVar.PlayingListNum;
        //关闭通知
        int type = intent.getIntExtra(TYPE, -1);
        if (type != -1) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(type);
        }

        if (action.equals("stop")) {
            MusicService.getInstace().playClick();
        } else if (action.equals("next")) {
            MusicService.getInstace().NextSong();
        } else if (action.equals("last")) {
            MusicService.getInstace().PreviousSong();
        } else if (action.equals("like")) {

            // Skipped for local tracks or when no position (-1) is set. Otherwise the item at
            // PlayingPosition is cast to MusicInfo, which assumes that a non-local playing list
            // holds only MusicInfo entries.
            if(myVar.isPlayLocalMusic||myVar.PlayingPosition==-1){
                return;
            }
            MusicInfo musicInfo= (MusicInfo) myVar.PlayingList_List.get(myVar.PlayingPosition);


            playerActivity.getInstace().AddMyHeart(context, musicInfo);
            MusicService.getInstace().mainPlayInfoUpdate();

        } else if (action.equals("notification_cancelled")) {
            MusicService.getInstace().closeNotifi();
            return;
        }
        playerActivity.getInstace();

    }


}
