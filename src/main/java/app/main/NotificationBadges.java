package app.main;

import app.resources.DrawableIds;
import app.resources.RawIds;
import app.resources.StringIds;
import app.ui.ChatClient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import de.garritra.android.model.chat.ChatConfig;
import de.garritra.android.model.chat.ChatRoomInfo;
import de.garritra.android.model.game.SyncDataNotification;
import de.garritra.android.view.activity.GameActivity;

public class NotificationBadges {
    private static final String logTag = "m";
    private boolean notifiedMessage = false;
    private boolean notifiedReport = false;
    private GameActivity activity;
    private long lastMessageNotify;
    private long lastReportNotify;
    private NotificationManager notificationManager;
    private Uri soundUri;
    private TextView messageBadge;
    private TextView reportBadge;
    private TextView chatBadge;
    private ChatConfig chatConfig;
    private TextView messageOverlay;

    public NotificationBadges(GameActivity activity, ChatConfig chatConfig){
        this.activity = activity;
        this.chatConfig = chatConfig;
        lastMessageNotify = System.currentTimeMillis();
        lastReportNotify = System.currentTimeMillis();
        createChannel();
    }

    private void showNotification(String actionName, String actionValue, String title, String message){
        if(notificationManager == null) {
            createChannel();
        }
        Intent intent = new Intent(activity.getIntent());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle b = new Bundle();
        b.putString(actionName, actionValue);
        intent.putExtras(b);
        // separate request codes keep message and report notifications apart
        int requestCode = actionName.equals("N_READ_ACTION_MSG") ? 1000 : 2000;
        PendingIntent pIntent = PendingIntent.getActivity(activity.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder mBuilder = (new Notification.Builder(activity)).setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), DrawableIds.notificationLargeIcon))
                .setSmallIcon(DrawableIds.notificationSmallIcon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("hega_01");
        }
        if (!activity.isFocused() && notificationManager != null){
            notificationManager.notify(requestCode, mBuilder.build());
        }
    }

    private void createChannel(){
        try {
            notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
            soundUri = Uri.parse("android.resource://" + activity.getApplicationContext().getPackageName() + "/" + RawIds.notificationSound);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence channelName = activity.getString(StringIds.notificationChannelName);
                String channelDescription = activity.getString(StringIds.notificationChannelDescription);
                NotificationChannel notificationChannel = new NotificationChannel("hega_01", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                AudioAttributes audioAttributes = (new AudioAttributes.Builder()).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
                notificationChannel.setSound(soundUri, audioAttributes);
                notificationChannel.enableVibration(true);
                long[] vibrationPattern = new long[]{0L, 500L, 0L, 500L};
                notificationChannel.setVibrationPattern(vibrationPattern);
                notificationManager.createNotificationChannel(notificationChannel);
            }

        } catch (Exception e) {
            Log.e(logTag, "Failed initialize channel for notifications", e);
        }
    }

    public void updateChatBadge(ChatClient chatClient){
        if (chatClient != null) {
            if (chatConfig.isActive() == 1 && chatClient.isConnected()) {
                int notReadMessages = 0;
                SparseArray rooms = chatClient.getRooms();
                for(int i = 0; i < rooms.size(); ++i) {
                    ChatRoomInfo room = (ChatRoomInfo)rooms.valueAt(i);
                    if (room.getLastSeenInfo() != null) {
                        notReadMessages += room.getLastSeenInfo().getMissed();
                    }
                }

                if (notReadMessages > 0) {
                    chatBadge.setText(notReadMessages > 9 ? "9+" : String.valueOf(notReadMessages));
                    chatBadge.setVisibility(View.VISIBLE);
                    chatBadge.bringToFront();
                } else {
                    chatBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    public void updateBadges(SyncDataNotification syncDataNotification){
        int msg = 0;
        int newInfoReportCount = 0;
        int newReportCount = 0;

        if (syncDataNotification != null) {
            msg = syncDataNotification.getMsg();
            newInfoReportCount = syncDataNotification.getReport().getWarning();
            newReportCount = syncDataNotification.getReport().getInfo() + newInfoReportCount;
        }

        try {
            long timeout;
            if (msg == 0) {
                messageBadge.setVisibility(View.GONE);
                messageOverlay.setVisibility(View.GONE);
                notifiedMessage = false;
            } else {
                if (!notifiedMessage) {
                    timeout = System.currentTimeMillis() - 600000L;
                    if (timeout > lastMessageNotify) {
                        notifiedMessage = true;
                        Log.i(logTag, "notify send.");
                        lastMessageNotify = System.currentTimeMillis();
                        showNotification("N_READ_ACTION_MSG", "count=" + msg, activity.getString(StringIds.notificationTitle), msg + " neue Nachricht" + (msg == 1 ? "" : "en"));
                    }
                }

                messageBadge.setText(msg > 9 ? "9+" : String.valueOf(msg));
                messageBadge.setBackgroundResource(DrawableIds.messageBadgeBackground);
                messageBadge.setVisibility(View.VISIBLE);
                messageBadge.bringToFront();
                messageOverlay.setVisibility(View.VISIBLE);
                messageOverlay.setText(msg > 9 ? "+" : String.valueOf(msg));
            }

            if (newReportCount == 0) {
                if (msg == 0) {
                    messageBadge.setVisibility(View.GONE);
                }

                reportBadge.setVisibility(View.GONE);
                notifiedReport = false;
            } else {
                if (!notifiedReport) {
                    timeout = System.currentTimeMillis() - 900000L;
                    if (timeout > lastReportNotify) {
                        notifiedReport = true;
                        lastReportNotify = System.currentTimeMillis();
                        showNotification("N_READ_ACTION_REPORT", "count=" + newReportCount, activity.getString(StringIds.notificationTitle), newReportCount + " neue" + (newReportCount == 1 ? "r" : "") + " Bericht" + (newReportCount == 1 ? "" : "e"));
                    }
                }

                int value = msg + newReportCount;
                messageBadge.setText(value > 9 ? "9+" : String.valueOf(value));
                String reportText = newReportCount > 9 ? "+" : String.valueOf(newReportCount);
                reportBadge.setVisibility(View.VISIBLE);
                reportBadge.setText(reportText);
                if (newInfoReportCount > 0) {
                    messageBadge.setBackgroundResource(DrawableIds.warningBadgeBackground);
                    reportBadge.setBackgroundResource(DrawableIds.warningBadgeBackground);
                } else {
                    messageBadge.setBackgroundResource(DrawableIds.infoBadgeBackground);
                    reportBadge.setBackgroundResource(DrawableIds.infoBadgeBackground);
                }

                messageBadge.setVisibility(View.VISIBLE);
                messageBadge.bringToFront();
            }
        } catch (Exception e) {
            Log.e(logTag, "Error handle notifications for UI", e);
        }
    }

    public void setMessageBadge(TextView messageBadge) {
        this.messageBadge = messageBadge;
    }

    public void setChatBadge(TextView chatBadge) {
        this.chatBadge = chatBadge;
    }

    public void setReportBadge(TextView reportBadge) {
        this.reportBadge = reportBadge;
    }

    public void setMessageOverlay(TextView messageOverlay) {
        this.messageOverlay = messageOverlay;
    }
}
