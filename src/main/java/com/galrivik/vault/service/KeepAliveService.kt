/*
 * Runs a foreground service with a minimum-priority, ongoing notification, started and stopped
 * through the companion's start and stop helpers. On Android 12 and later, start first checks that
 * the app looks foreground, then calls startForegroundService and logs any exception instead of
 * throwing it. Each onStartCommand promotes the service with startForeground. It uses the
 * special-use type on Android 14 and later, and it rebuilds the notification and its channel on
 * every call.
 */
package com.galrivik.vault.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.galrivik.vault.R
import com.galrivik.vault.common.utils.LogUtil

/**
 * 前台服务保活
 * 提升进程优先级，降低被系统杀掉的概率
 */
class KeepAliveService : Service() {
    companion object {
        /**
         * The same ID names the channel in createNotificationChannel and is passed to the builder,
         * so the two must match.
         */
        private const val CHANNEL_ID = "keep_alive_channel"
        /**
         * A fixed ID means repeated startForeground calls replace one notification instead of
         * adding more.
         */
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_NAME = "后台服务"
        
        /**
         * 启动前台服务
         * 只有在应用在前台时才启动，避免后台启动限制（Android 12+）
         */
        fun start(context: Context) {
            // Android 12+ 限制：后台启动前台服务会抛出 ForegroundServiceStartNotAllowedException
            // 检查应用是否在前台，如果不在前台则跳过启动
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
                // Counts as foreground if the app has any task, or if this package's process
                // reports IMPORTANCE_FOREGROUND. A missing ActivityManager or list makes the
                // comparison with true yield false.
                val isInForeground = activityManager?.appTasks?.isNotEmpty() == true ||
                        activityManager?.runningAppProcesses?.any { 
                            it.processName == context.packageName && 
                            it.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND 
                        } == true
                
                if (!isInForeground) {
                    LogUtil.d("KeepAliveService", "应用不在前台，跳过启动前台服务")
                    return
                }
            }
            
            try {
                val intent = Intent(context, KeepAliveService::class.java)
                // Below Android 12 there is no foreground check, and this call is made directly.
                context.startForegroundService(intent)
            } catch (e: Exception) {
                // 捕获系统限制异常（如ForegroundServiceStartNotAllowedException）
                // 这些异常不应该影响应用正常运行
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
            }
        }
        
        /**
         * 停止前台服务
         */
        fun stop(context: Context) {
            val intent = Intent(context, KeepAliveService::class.java)
            // Ends the service whether or not its startForeground call succeeded.
            context.stopService(intent)
        }
    }
    
    override fun onCreate() {
        super.onCreate()
    }
    
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 提升为前台服务，显示通知栏，防止被系统杀掉
        // Android 14+ 必须指定 foregroundServiceType
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                startForeground(
                    NOTIFICATION_ID, 
                    createNotification(),
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                )
            } catch (e: Exception) {
                // 捕获系统限制异常，不影响应用启动
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
            }
        } else {
            try {
                startForeground(NOTIFICATION_ID, createNotification())
            } catch (e: Exception) {
                // 捕获系统限制异常，不影响应用启动
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
            }
        }
        // 返回 START_STICKY，系统杀掉后会自动重启
        return START_STICKY
    }
    
    /**
     * The service is start-only, so binding returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null
    
    /**
     * 创建前台服务通知
     */
    private fun createNotification(): Notification {
        // On Android 8.0 and later a notification needs its channel to exist, so the channel is
        // created before the notification is built.
        createNotificationChannel()
        
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("应用运行中")
            .setContentText("点击返回应用")
            .setSmallIcon(R.mipmap.ic_launcher)  // 使用应用图标
            .setPriority(NotificationCompat.PRIORITY_MIN)  // 最低优先级
            .setOngoing(true)  // 持续通知，无法滑动删除
            .build()
    }
    
    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_MIN
        ).apply {
            description = "保持应用后台运行"
            setShowBadge(false)  // 不显示角标
        }
        
        val notificationManager = getSystemService(NotificationManager::class.java)
        // Creating a channel whose ID already exists is allowed, so calling this on every start
        // command does not fail.
        notificationManager.createNotificationChannel(channel)
    }
}
